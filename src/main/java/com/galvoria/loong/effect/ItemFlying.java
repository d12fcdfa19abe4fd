/*
 * A motion effect whose logic and paint hooks are empty, so it draws nothing.
 */
package com.galvoria.loong.effect;

import javax.microedition.lcdui.Graphics;

public class ItemFlying extends MotionEffect {

	public ItemFlying() {
	}

	@Override
	public void doPaint(Graphics g) {
	}

	@Override
	public void logic() {
	}
}
