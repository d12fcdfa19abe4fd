/*
 * Widget in normal style that draws nothing: the background hook only sets the colour to bgColor,
 * and the border and content hooks are empty.
 */
package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * UI中的物品格子
 * <p>
 * 
 * 本身不绘制边框和内容
 */
public class ItemPanel extends Widget {
	public ItemPanel() {
		setStyle(STYLE_NORMAL);
	}
	
	public void paintBackground(Graphics g) {
		g.setColor(bgColor);
	}
	
	public void paintBorder(Graphics g) {
	}
	
	public void paintWidget(Graphics g) {
	}
}
