/*
 * Draws a loading bar from two images. The background is centred horizontally, and the fill image
 * is clipped to the fraction curr/max of its width, starting 18 pixels in. curr is capped at max
 * by inc and setProgress, but initProgress sets both values as given. Image load errors are
 * ignored, so release checks each image for null.
 */
package com.talritia.loong.ui.widget;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressBar extends Widget {
    private Image img_loading_bg;
    private Image img_loading;
    private int max = 100;
    private int curr = 0;

    public ProgressBar() {
        this("");
    }

    public ProgressBar(String id) {
        super(id);
        setStyle(STYLE_NONE);
        try {
            this.img_loading_bg = Image.createImage(LoongActivity.instance, R.drawable.zairu);
            this.img_loading = Image.createImage(LoongActivity.instance, R.drawable.zairu1);
        } catch (IOException e) {
        }
    }

    /**
     * Only the upper bound is enforced. A negative increment can take curr below 0, and
     * paintWidget then draws no fill.
     */
    public void inc(int inc) {
        this.curr += inc;
        if (this.curr > this.max) {
            this.curr = this.max;
        }
    }

    public void initProgress(int max, int curr) {
        this.max = max;
        this.curr = curr;
    }

    public void paintWidget(Graphics g) {
        int x = getX() + (getWidth() - this.img_loading_bg.getWidth()) / 2;
        g.drawImage(this.img_loading_bg, x, getY());
        // The fill width is curr/max times the image width, or 0 when curr is not positive.
        // Example: curr 30, max 100 and a 200-pixel image give 60.
        int w = (int) ((((double) this.curr) > 0.0d ? ((double) this.curr) * 1.0d / ((double) this.max) : 0.0d) * ((double) this.img_loading.getWidth()));
        g.setClip(x + 18, getY(), w, getHeight());
        g.drawImage(this.img_loading, x + 18, getY() + ((getHeight() - this.img_loading.getHeight()) / 2));
        // The clip is reset to the full view so later drawing is not cut to the bar.
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
    }

    public void release() {
        super.release();
        if (this.img_loading_bg != null) {
            this.img_loading_bg.release();
        }
        if (this.img_loading != null) {
            this.img_loading.release();
        }
    }

    /**
     * Caps at max but does not clamp below zero.
     */
    public void setProgress(int curr) {
        this.curr = curr;
        if (this.curr > this.max) {
            this.curr = this.max;
        }
    }
}
