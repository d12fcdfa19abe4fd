/*
 * Draws a VIP level badge from its title text, using a filled rounded box with a black outline as
 * its border.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.image.ImageManager;

import javax.microedition.lcdui.Graphics;

/**
 * VIP 标识
 * 
 */
public class VIPLabel extends Widget {

	public VIPLabel(String title) {
		this.title = title;
		this.setStyle(Widget.STYLE_TITLE);
		bgColor = 0x97633c;
		ftColor = 0xffffff;
	}

	@Override
	public void paintBorder(Graphics g) {
		// 背景色
		g.setColor(0x97633c);
		g.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
		// 边框
		g.setColor(-16777216);
		g.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
	}

	@Override
	public void paintWidget(Graphics g) {
		// 显示VIP标志
		if (!getTitle().equals("-1")) {
			int level = 0;
			try {
				// A title that is not an integer falls back to level 0; only "-1" skips drawing.
				level = Integer.parseInt(getTitle());
			} catch (NumberFormatException e) {
			}
			ImageManager.drawVipLevel(g, level, getX(), getY());
		}
	}
}
