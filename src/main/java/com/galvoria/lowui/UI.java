package com.galvoria.lowui;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the old low-level screens such as QmeLogo: cycled and painted once a frame until closed.
 */
public abstract class UI {

	protected boolean closed;

	public abstract void cycle();

	public abstract void paint(Graphics g);

	public void close() {
		closed = true;
	}

	/** A small translucent tip box with a light border; type 0 is the only style. */
	public static void drawSmallTip(Graphics g, int x, int y, int w, int h, int type) {
		g.setColor(0xa0000000);
		g.fillRoundRect(x, y, w, h, 6, 6);
		g.setColor(0xffffff);
		g.drawRoundRect(x, y, w, h, 6, 6);
	}
}
