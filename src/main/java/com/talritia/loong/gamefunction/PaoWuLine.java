/*
 * Animates one image thrown from a given point. It falls to the bottom edge of the view, bounces
 * there once at half speed, fades while resting and then flags itself finished. The motion is the
 * same as the ground-bounce version with two differences: the landing line is World.viewHeight
 * rather than the start y, and the random launch ranges are wider. logic() advances it once per
 * tick and paint() draws it, and both stop once bolDie is set.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 概述：对象会进行跳跃或移动动画.与PaoWu基本相同，落点为视图底部
 */

class PaoWuLine {

    private Image image;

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
    public PaoWuLine(Image image, float originX, float originY, int anchor) {
        this.originX = originX;
        this.x = originX;
        this.originY = originY;
        this.y = originY;
        // Overwrites the ground line after y was set. The image therefore starts at the given y,
        // but every landing test and reset uses the view height.
        this.originY = World.viewHeight;
        this.image = image;
        this.anchor = anchor;

        // The sideways draw lies between -15 and 15. Multiplied by 0.4, that allows up to 6 pixels
        // per tick before scaling.
        int sudu1 = Utilities.random(-15, 15);
        originSuDuX = sudu1 * 0.4f;
        suDuX = originSuDuX;

        // Launch speed is scalePixel(draw) * 0.1, so a draw of 200 gives 20 per tick when scaling
        // leaves pixels unchanged.
        int sudu2 = Utilities.random(80, 200);
        originSuDuY = scalePixel(sudu2) * 0.1f;
        suDuY = originSuDuY;

        // Scaling passes through the int-only helper as hundredths to keep two decimals, so 1.1
        // goes in as 110.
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
        // Because y starts away from the view bottom, x moves from the first tick. It stops once
        // the image rests on the bottom line.
        if (y != originY) {
            x += suDuX;
        }
        y -= suDuY;
        suDuY -= shuaiJianY;

        // Alpha falls by 10 per tick only after the bounce is used. 255 reaches -5 after 26 ticks
        // and is then held at 0.
        if (fanTanCont < 1) {
            if (alphaCont >= 0)
                alphaCont -= 10;
            else
                alphaCont = 0;
        }

        // Any y at or below the bottom line counts as a landing. The first landing halves the
        // speeds and relaunches from the line; later ones pin the image to it.
        if (y >= originY) {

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
                // Puts image alpha back to 255 because GL-mode painting writes alpha onto the
                // image.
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
            if (gl.enable)
                image.setAlpha(alphaCont);
            else
                g.setAlphaValue(alphaCont);
        }
        g.drawImage(image, (int) x, (int) y, anchor);
        // Without GL, alpha is set on the Graphics, so it is restored to 255 after this draw.
        if (!gl.enable) {
            g.setAlphaValue(255);
        }
    }

    public void setBolDie(boolean bolDie) {
        this.bolDie = bolDie;
    }
}
