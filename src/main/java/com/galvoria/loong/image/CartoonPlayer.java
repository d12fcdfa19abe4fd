package com.galvoria.loong.image;

import com.galvoria.loong.World;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a PipAnimateSet. Each nextFrame is one game update
 * (World.MILLIS_PRE_UPDATE); a frame is shown for its milliseconds. At the end a looping player
 * starts over, any other sets die and stays on its last frame.
 */
public class CartoonPlayer {
	public boolean die;
	public boolean loop;
	/**
	 * The anchor point of the last draw (or the start position).
	 */
	public int drawX;
	public int drawY;
	private PipAnimateSet animate;
	private int animateIndex;
	private int frameIndex;
	private int frameTime;

	/**
	 * Returns null for a null set.
	 */
	public static CartoonPlayer playCartoon(PipAnimateSet set, int animateIndex, int x, int y, boolean loop) {
		if (set == null) {
			return null;
		}
		CartoonPlayer p = new CartoonPlayer();
		p.animate = set;
		p.animateIndex = animateIndex;
		p.drawX = x;
		p.drawY = y;
		p.loop = loop;
		return p;
	}

	public void draw(Graphics g, int x, int y) {
		drawX = x;
		drawY = y;
		animate.drawFrame(g, animateIndex, frameIndex, x, y);
	}

	public PipAnimateSet getAnimate() {
		return animate;
	}

	public int getAnimateIndex() {
		return animateIndex;
	}

	public int getHeight() {
		return animate.getHeight(animateIndex, frameIndex);
	}

	public int getHeight(int anim, int frame) {
		return animate.getHeight(anim, frame);
	}

	public int getPosX() {
		return drawX;
	}

	public int getPosY() {
		return drawY;
	}

	public int getWidth(int anim, int frame) {
		return animate.getWidth(anim, frame);
	}

	/**
	 * The start of the current frame, in milliseconds from the start of the animation.
	 */
	public int indexToMillisecond() {
		int ms = 0;
		for (int i = 0; i < frameIndex; i++) {
			ms += animate.getFrameMillis(animateIndex, i);
		}
		return ms;
	}

	public void nextFrame() {
		if (die) {
			return;
		}
		frameTime += World.MILLIS_PRE_UPDATE;
		if (frameTime < animate.getFrameMillis(animateIndex, frameIndex)) {
			return;
		}
		frameTime = 0;
		if (frameIndex + 1 < animate.getFrameCount(animateIndex)) {
			frameIndex++;
		} else if (loop) {
			frameIndex = 0;
		} else {
			die = true;
		}
	}

	/**
	 * Setting the animation already playing changes nothing, so callers may set it every frame;
	 * another one starts at its first frame.
	 */
	public void setAnimateIndex(int index) {
		if (index != animateIndex) {
			animateIndex = index;
			frameIndex = 0;
			frameTime = 0;
			die = false;
		}
	}

	public void setFrameIndex(int index) {
		frameIndex = index;
		frameTime = 0;
	}
}
