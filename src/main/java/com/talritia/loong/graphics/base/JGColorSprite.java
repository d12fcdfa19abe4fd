/*
 * Solid rectangle node that fills its content size from the local origin in one color at the
 * node's alpha, then restores only the previous color.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Point;

import javax.microedition.lcdui.Graphics;

/**
 * 
 * <p>
 * Title: JGColorSprite
 * </p>
 * <p>
 * Description: 用于填充给定区域的纯色矩形图块。
 * </p>
 */
public class JGColorSprite extends JGNode {
    private int color;

    public JGColorSprite(int color, int width, int height) {
        this.color = color;
        setContentSize(new Point(width, height));
    }

    @Override
    public void draw(Graphics g) {
        int oldColor = g.getColor();

        g.setColor(color);
        g.setAlphaValue(alpha);
        g.fillRect(0, 0, contentSize.x, contentSize.y);

        g.setColor(oldColor);
    }
}
