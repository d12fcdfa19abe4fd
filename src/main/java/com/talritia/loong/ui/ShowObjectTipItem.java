/*
 * One tip row: type 0 is a text line measured with its font, and any other type is a spacer that
 * adds only rowSpacing and no width; text rows need a non-null font.
 */
package com.talritia.loong.ui;

import javax.microedition.lcdui.Font;

public class ShowObjectTipItem {
	public int type = 0;
	public String text = "";
	public Font font;
	public int ftColor;
	public int bgColor;
	
	public int rowSpacing;

	public int getHeight() {
		int height = rowSpacing;
		if(this.type == 0){
			height += font.getHeight();
		}
		return height;
	}

	public int getWidth() {
		int width = 0;
		if(this.type == 0){
			width = 5 + font.stringWidth(this.text)+5;
		}
		return width;
	}
}
