/*
 * Label draws a single-line title in a brown box with a black rounded outline. The constructor
 * fixes the title style and colors. paintWidget then places the text from the style flags: left,
 * right or centered. It draws it plain or with a 3D effect, and only when the widget has no
 * background image.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

public class Label extends Widget {
	private int countWidth;
	private int countHeight;
	
	public Label(String title) {
		this.title = title;
		setStyle(STYLE_TITLE);
		this.bgColor = 0x97633C;
		this.ftColor = 0xFFFFFF;
	}
	
	/**
	 * The fill color is fixed, so it does not follow later changes to bgColor; the outline is one
	 * pixel inside the widget's width and height.
	 */
	public void paintBorder(Graphics g){
		g.setColor(0x97633C);
		g.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
		g.setColor(0xFF000000);
		g.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
	}

	public void paintWidget(Graphics g) {
		if (!hasBackgroudImage) {
			g.setFont(font);
			g.setColor(ftColor);
			
	        // By default the text sits 5 px in from the left edge, with its bottom on the widget's
	        // bottom edge.
	        int x = getX() + 5;
	        int y = getY() + getHeight();
	        int anchor = Graphics.BOTTOM | Graphics.LEFT;
	        if (testStyleFlag(STYLE_HCENTER)) {
	            // Centering uses the measured string width, e.g. width 100 and text 40 give x =
	            // getX() + 30.
	            x = getX() + ((getWidth() - getFont().stringWidth(title)) >> 1);
	        } else if (testStyleFlag(STYLE_ANCHOR_RIGHT)) {
	            x = getX() + getWidth() - getFont().stringWidth(title) - 5;
	        }
	        // Horizontal centering also centers vertically: the anchor switches to TOP so that y
	        // can be the top of a font-height band.
	        if (testStyleFlag(STYLE_HCENTER)) {
	            anchor = Graphics.TOP | Graphics.LEFT;
	            y = getY() + ((getHeight() - getFont().getHeight()) >> 1);
	        }

	        if(testStyleFlag(STYLE_3DTITLE)) {
	        	Tool.draw3DString(g, title, x, y, ftColor, bgColor, anchor);
	        } else {
	        	g.drawString(title, x, y, anchor);
	        }
		}
	}
}
