/*
 * Shows one line of talk in a mode chosen by typeTalk: mode 0 draws a half-body portrait, speaker
 * name and wrapped text through ImageManager.drawTalkDialog, and mode 1 blacks out the whole view,
 * centres the text and shows a finger hint that alternates between two images. init must run
 * before painting; the portrait and background are loaded on the first paint, and release frees
 * them along with the finger images.
 */
package com.talritia.loong.ui.widget;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Player;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalkDialog extends Widget {
    public static int TYPE_LEFT = 0;
    public static int TYPE_RIGHT = 1;

    private int halfPhotoId;

    private int typeTalk;

    private int type;

    private String content;

    private StringDraw contentStringDraw;

    private String monsterName;

    private Image halfPhoto;

    private Image backImage;

    /**
     * Rises and falls with World.tick, giving the hint a bobbing offset.
     */
    private int tipYadd;

    private Image fingerdown;

    private Image fingerup;

    /**
     * Cycles through 0..50 to alternate the finger images in mode 1.
     */
    public int count;

    public TalkDialog() {
        super();
    }

    public TalkDialog(String id) {
        super(id);
    }

    public TalkDialog(String id, String name, int style) {
        super(id, name, style);
    }

    /**
     * Only mode 0 loads anything. halfPhotoId -1 picks the player's own portrait from job and sex;
     * any other id is read from the portrait resource. If no data comes back, halfPhoto stays null
     * and the next paint tries again.
     */
    private void loadHalfPhoto() {
        if (typeTalk == 0) {
            if (this.halfPhotoId == -1) {
                String imageName = "half_" + CommonData.player.jobId + "_" + (int) ((Player) CommonData.player).sex;
                halfPhoto = Image.createImage(LoongActivity.instance, imageName);
                if (this.type == 0)
                    halfPhoto = Image.createTransImage(halfPhoto, 2);

            } else {
                try {

                    byte[] data = ImageManager.portraitResource.getResourceData("half_" + this.halfPhotoId);
                    if (data != null) {
                        halfPhoto = Image.createImage(new ByteArrayInputStream(data), "portraitResource:" + "half_" + this.halfPhotoId);
                        if (this.type == 0)
                            halfPhoto = Image.createTransImage(halfPhoto, 2);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The background image is loaded only once.
            if (backImage == null)
                backImage = Image.createImage(LoongActivity.instance, "duihuakuang", false);
        }
    }

    /**
     * Text is wrapped to a scaled width of 400. In mode 0 with id -1 the player's name is the
     * speaker, to match the player's portrait.
     */
    public void init(int type, String monsterName, String talkContent, int halfPhotoId, int typeTalk) {
        try {
            this.halfPhotoId = halfPhotoId;
            this.typeTalk = typeTalk;
            this.type = type;
            this.content = talkContent;
            contentStringDraw = new StringDraw(content, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), -1);
            this.monsterName = monsterName;
            if (this.typeTalk == 0 && this.halfPhotoId == -1)
                this.monsterName = CommonData.player.name;
            fingerdown = Image.createImage(LoongActivity.instance, R.drawable.fingerdown);
            fingerup = Image.createImage(LoongActivity.instance, R.drawable.fingerup);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void paintWidget(Graphics g) {
        // In mode 1 nothing is loaded, so this call repeats on each frame without effect.
        if (halfPhoto == null)
            loadHalfPhoto();

        if (typeTalk == 0) {
            ImageManager.drawTalkDialog(g, type, backImage, halfPhoto, monsterName, contentStringDraw, tipYadd);

            // tipYadd rises for 8 ticks and falls for 8, so it oscillates.
            if (World.tick % 16 < 8)
                tipYadd++;
            else
                tipYadd--;
        } else if (typeTalk == 1) {
            g.setClip(0, 0, World.viewWidth, World.viewHeight);
            g.setColor(0);
            g.fillRect(0, 0, World.viewWidth, World.viewHeight);
            // The shared font is enlarged for the message and set back to 20 afterwards.
            font.setSize(40);
            g.setFont(font);
            g.setColor(0xffffff);
            g.drawString(content, World.viewWidth / 2, World.viewHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            font.setSize(20);
            if (World.tick % 16 < 8)
                tipYadd++;
            else
                tipYadd--;
            if (tipYadd != Integer.MAX_VALUE) {
                // count runs 1..25 for fingerdown and 26..50 for fingerup, and 51 resets it to 0,
                // skipping the finger for that frame.
                count++;
                if (count > 50) {
                    count = 0;
                } else {
                    if (count > 25) {
                        g.drawImage(fingerup, (int) ((double) World.viewWidth * 0.7), World.viewHeight - fingerup.getHeight() - 15);
                    } else if (count >= 0) {
                        g.drawImage(fingerdown, (int) ((double) World.viewWidth * 0.7), World.viewHeight - fingerdown.getHeight() - 15);
                    }
                }

            }
        }

    }

    public void release()
    {
        // Each image is released only if it was loaded.
        super.release();
        if(halfPhoto!=null)
            halfPhoto.release();
        if(backImage!=null)
            backImage.release();
        if(fingerdown!=null)
            fingerdown.release();
        if(fingerup!=null)
            fingerup.release();
    }

}
