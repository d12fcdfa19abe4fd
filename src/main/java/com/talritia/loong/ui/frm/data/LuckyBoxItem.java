/*
 * Represents one card on a lucky-box board: a prize GameItem, a board index and position, screen
 * coordinates and a front or back status. getItemImage builds the card face lazily on the first
 * call by drawing the front image, the prize icon on a frame, the prize count and the prize name
 * onto a new image of the same size. Later calls return the cached image. flip toggles between the
 * two status values, and isFront reads them.
 */
package com.talritia.loong.ui.frm.data;

import android.graphics.Point;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LuckyBoxItem {
    public static final int ITEM_STATUS_BACK = 1;// ITEM 反面

    public static final int ITEM_STATUS_FRONT = 2;// ITEM 正面

    private int index;
    private int position;
    private GameItem prizeItem;
    /**
     * Every card starts with its front side up.
     */
    private int status = ITEM_STATUS_FRONT;
    private Point point = new Point(0, 0);// 屏幕上的坐标
    public Image itemImage = null;
    private Image itemBgImage = null;

    /**
     * Also loads itemBgImage; the icon is centred horizontally, with its centre at half the first
     * frame's height plus 15 scaled pixels.
     */
    private void createImage() {
        Image front = ImageManager.getImage("xj_adventure_lucky_front");

        itemImage = Image.createImage(front.getWidth(), front.getHeight());
        itemBgImage = ImageManager.getImage("smallkuang");
        Graphics g = itemImage.getGraphics();
        g.drawImage(front, 0, 0);

        if (prizeItem != null) {
            ImageSet img = prizeItem.getIcon();
            int x = itemImage.getWidth() / 2;
            if (img != null) {
                int y = img.getFrameHeight(0) / 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);
                g.drawImage(itemBgImage, x, y, Graphics.VCENTER | Graphics.HCENTER);
                prizeItem.drawIcon(g, x, y, Graphics.VCENTER | Graphics.HCENTER);
            }

            int color = Tool.getQuanlityColor(prizeItem.quanlity);
            // The count is truncated to an int before it becomes text.
            String s = "" + (int) prizeItem.count;
            int countX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(75);
            int countY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(75);
            // Counts of three or more digits shift left by the scaled product of the digit count
            // and the font width, for example toScaledPixel(3 * width) for "100".
            if (s.length() > 2) {
                countX = countX - ResolutionHelper.sharedResolutionHelper().toScaledPixel(s.length() * g.getFont().getWidth());
            }
            Tool.draw3DString(g, s, countX, countY, 0xFFFFFFFF, 0x000000, Graphics.HCENTER | Graphics.BOTTOM);

            // The name is drawn in the prize's quality colour with its bottom 10 pixels above the
            // image's lower edge.
            Tool.draw3DString(g, prizeItem.name, x, itemImage.getHeight() - 10, color, 0x000000, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    public void flip() {
        if (status == ITEM_STATUS_BACK) {
            status = ITEM_STATUS_FRONT;
        } else {
            status = ITEM_STATUS_BACK;
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Because the image is cached, setting a different prize after the first call does not change
     * the picture.
     */
    public Image getItemImage() {
        if (itemImage == null) {
            createImage();
        }
        return itemImage;
    }

    public Point getPoint() {
        return point;
    }

    public int getPosition() {
        return position;
    }

    public GameItem getPrizeItem() {
        return prizeItem;
    }

    public boolean isFront() {
        return status == ITEM_STATUS_FRONT;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Updates the same Point in place, so any reference returned by getPoint sees the new
     * coordinates.
     */
    public void setPoint(int x, int y) {
        point.set(x, y);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrizeItem(GameItem prizeItem) {
        this.prizeItem = prizeItem;
    }

}
