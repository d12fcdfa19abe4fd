/*
 * Text button whose background, text color and border depend on whether it is enabled and pressed,
 * and whose title is drawn centered in its bounds.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 按钮
 * 
 *
 */
public class Button extends Widget {

	public Button( String name, String title ) {
		super( name, title,STYLE_NORMAL );
	}

	@Override
	public void paintBackground(Graphics g) {
		// The colors must be set before super.paintBackground so that the base paint uses them.
		if ( isEnabled() ) {
			if ( isShowPress() ) {
				bgColor = 0x000000;
				ftColor = 0xFFFFFF;
			} else {
				bgColor = 0xFF0000;
				ftColor = 0xFFFFFF;
			}
		} else {
			ftColor = 0x000000;
			bgColor = 0x888888;
		}
		super.paintBackground( g );
	}

	@Override
	public void paintBorder(Graphics g) {
		if ( isEnabled() ) {
			Tool.drawBlurRect( g, getX(), getY(), getWidth(), getHeight(), 1, true, false );
		} else {
			Tool.drawBlurRect( g, getX(), getY(), getWidth(), getHeight(), 0, true, false );
		}
	}

	@Override
	public void paintWidget(Graphics g) {
		// With a background image the title is skipped unless STYLE_FORCE_DRAWTITLE is set.
		if ( hasBackgroudImage && !testStyleFlag( STYLE_FORCE_DRAWTITLE ) ) {
			return;
		}

		g.setFont( font );
		g.setColor( ftColor );

		int titleWidth = font.stringWidth( title );

		int up = getX();
		// Centering offsets: a width of 100 with a title width of 40 gives down = 30, which is
		// added to the x position held in up.
		int down = ( getWidth() - titleWidth ) / 2;
		int left = getY();
		int right = ( getHeight() - font.getHeight() ) / 2;

		g.drawString( title, up + down, left + right, Graphics.TOP | Graphics.LEFT );
	}
}
