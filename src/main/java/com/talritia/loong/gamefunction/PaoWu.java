/*
 * Animates one image thrown upward from a ground point. It falls back under a fixed slowdown per
 * tick, bounces once at half speed, then fades out while resting and marks itself finished. The
 * owner calls logic() each tick to advance position, speed and alpha, and calls paint() to draw at
 * the truncated coordinates. Both calls do nothing once bolDie is set. originY is both the start
 * height and the ground line that ends each fall.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 概述：对象会进行跳跃或移动动画
 */

class PaoWu {

    private Image image;

    /**
     * Subtracted from suDuY every tick. The constructor rescales it: 1.1 goes in as 110 and comes
     * back as 0.01 * scalePixel(110), which is 1.1 when scaling leaves pixels unchanged.
     */
    private float shuaiJianY = 1.1f; // 跳跃的减速
    private int anchor;
    private float originX;
    private float originY;
    private float originSuDuX;
    private float originSuDuY;
    private float x;
    private float y;
    private float suDuX;
    private float suDuY;
    /**
     * Bounces left before fading starts. The first landing uses it up, and from then on alpha
     * drops every tick.
     */
    private final int FAN_TAN = 1; // 跳跃次数
    private int fanTanCont = FAN_TAN;
    private int alphaCont = 255;
    private int cont; // 动画执行次数
    private boolean bolDie = false; // 完毕

    /**
     * @param image: 图像
     * @param originX: 初始X
     * @param originY: 初始Y
     * @param anchor: 锚点
     */
    public PaoWu(Image image, float originX, float originY, int anchor) {
        this.originX = originX;
        this.x = originX;
        this.originY = originY;
        this.y = originY;

        this.image = image;
        this.anchor = anchor;

        int sudu1 = Utilities.random(-5, 5);
        originSuDuX = sudu1 * 0.4f;
        suDuX = originSuDuX;

        int sudu2 = Utilities.random(60, 170);
        // Upward launch speed in pixels per tick. A draw of 100 gives scalePixel(100) * 0.1, which
        // is 10 when scaling leaves pixels unchanged.
        originSuDuY = scalePixel(sudu2) * 0.1f;
        suDuY = originSuDuY;

        // Values pass through the int-only scalePixel as hundredths, so two decimals survive. The
        // (int) cast truncates toward zero, so a speed of -0.8 goes in as -80.
        shuaiJianY = 0.01f * scalePixel((int) (100 * shuaiJianY));

        originSuDuX = 0.01f * scalePixel((int) (100 * originSuDuX));
        suDuX = originSuDuX;
    }

    private int scalePixel(int pixel) {
        ResolutionHelper resHelper = ResolutionHelper.sharedResolutionHelper();
        return resHelper.toScaledPixel(pixel);
    }

    public boolean isBolDie() {
        return bolDie;
    }

    /**
     * 动画逻辑
     */
    public void logic() {
        if (bolDie) {
            return;
        }
        cont++;
        // x advances only while airborne. On the first tick, and while resting, y equals originY,
        // so the image does not slide along the ground.
        if (y != originY) {
            x += suDuX;
        }
        // Screen y grows downward, so subtracting lifts the image. Once suDuY drops below zero,
        // the same line moves it down.
        y -= suDuY;
        suDuY -= shuaiJianY;

        // Fading runs only after the bounce is used. 255 falls by 10 to 5 after 25 ticks and to -5
        // after 26, and is then held at 0.
        if (fanTanCont < 1) {
            if (alphaCont >= 0)
                alphaCont -= 10;
            else
                alphaCont = 0;
        }

        if (y >= originY) {

            // First landing: halve the stored launch speed and the sideways speed, then step up at
            // once so the image leaves the ground line.
            if (fanTanCont > 0) {
                fanTanCont--;
                suDuY = originSuDuY /= 2;
                suDuX /= 2;
                y = originY;
                y -= suDuY;
            } else
                y = originY;

            if (fanTanCont <= 0 && alphaCont <= 0) {
                alphaCont = 0;
                bolDie = true;
                // Restores full opacity because paint() writes alpha onto the image itself in GL
                // mode.
                image.setAlpha(255);
            }

        }

    }

    /**
     * @param g : 画笔
     */
    public void paint(Graphics g) {
        if (bolDie) {
            return;
        }
        if (fanTanCont < 1) {
            if (alphaCont <= 0)
                alphaCont = 0;
            // In GL mode alpha goes on the image. Otherwise it goes on the Graphics, which is put
            // back to 255 after the draw so later drawing is unaffected.
            if (gl.enable)
                image.setAlpha(alphaCont);
            else
                g.setAlphaValue(alphaCont);
        }
        g.drawImage(image, (int) x, (int) y, anchor);
        if (!gl.enable) {
            g.setAlphaValue(255);
        }
    }

    public void setBolDie(boolean bolDie) {
        this.bolDie = bolDie;
    }

}
