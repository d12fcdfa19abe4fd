/*
 * Draws a recharge progress bar from two images. The background is centred in the widget, and the
 * fill is clipped to curr/max of its width, starting at the background's left edge. inc and
 * setProgress cap curr at max, while initProgress stores both values unchecked. Image load errors
 * are swallowed, and release skips any image that did not load.
 */
package com.talritia.loong.ui.widget;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressRecharge extends Widget {
    private Image img_bg;
    private Image img;
    private int max = 100;
    private int curr = 0;

    public ProgressRecharge() {
        this("");
    }

    public ProgressRecharge(String id) {
        super(id);
        setStyle(STYLE_NONE);
        try {
            this.img_bg = Image.createImage(LoongActivity.instance, R.drawable.recharge_process1);
            this.img = Image.createImage(LoongActivity.instance, R.drawable.recharge_process2);
        } catch (IOException e) {
        }
    }

    public void inc(int inc) {
        this.curr += inc;
        if (this.curr > this.max) {
            this.curr = this.max;
        }
    }

    /**
     * Neither value is checked, so a curr above max is drawn until the next inc or setProgress
     * caps it.
     */
    public void initProgress(int max, int curr) {
        this.max = max;
        this.curr = curr;
    }

    public void paintWidget(Graphics g) {
        int x = getX() + (getWidth() - this.img_bg.getWidth()) / 2;
        g.drawImage(this.img_bg, x, getY());
        // The fill width scales with curr/max and is 0 for non-positive curr. Example: curr 50,
        // max 100 and a 120-pixel image give 60.
        int w = (int) ((((double) this.curr) > 0.0d ? ((double) this.curr) * 1.0d / ((double) this.max) : 0.0d) * ((double) this.img.getWidth()));
        // Unlike ProgressBar, the clip and fill begin at x with no inset, so both images are
        // assumed to share a left edge.
        g.setClip(x, getY(), w, getHeight());
        g.drawImage(this.img, x, getY() + ((getHeight() - this.img.getHeight()) / 2));
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
    }

    /**
     * Releases the widget first, then each image that loaded.
     */
    public void release() {
        super.release();
        if (this.img_bg != null) {
            this.img_bg.release();
        }
        if (this.img != null) {
            this.img.release();
        }
    }

    public void setProgress(int curr) {
        this.curr = curr;
        if (this.curr > this.max) {
            this.curr = this.max;
        }
    }
}
