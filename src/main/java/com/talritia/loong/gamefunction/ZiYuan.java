/*
 * Draws a base image with a button image bobbing above it, moving one pixel per paint, or every
 * second paint while gl.enable is true.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ZiYuan{
	private int cont = 0;
	private int step = 1;
	private boolean bolSlowDown = false;

	public ZiYuan(){
		
	}
	
	public void paint(Image imgBase,Image imgButton,int px,int py,int anchor,Graphics g) {
		if (gl.enable) {
			if (bolSlowDown) {
				bolSlowDown = false;
			} else {
				// cont runs 1, 0, -1 … -11 and back, flipping step once it passes 0 or -10.
				if (cont > 0 || cont < -10)
					step = -step;
				cont += step;
				bolSlowDown = true;
			}
		} else {
			if (cont > 0 || cont < -10)
				step = -step;
			cont += step;
		}
		g.drawImage(imgBase, px, py + (imgBase.getHeight() >> 1), anchor);
		g.drawImage(imgButton, px, py + cont, anchor);
	}
}
