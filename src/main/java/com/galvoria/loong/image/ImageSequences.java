/*
 * Plays a list of frames, advancing when the time accumulated from cycle passes the current
 * frame's delay; a delay of zero falls back to the shared commonDelay. After the last frame, a
 * hold counter keeps that frame on screen before the sequence wraps to the first. With lock set,
 * reaching the end instead resets to frame 0 and stops playback.
 */
package com.galvoria.loong.image;

import java.util.Iterator;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画，支持帧延迟
 */
public class ImageSequences {
	private int currentFrame;
	private int timeRemaining;
	/**
	 * timePause counts down the hold on the last frame; hangtime is the value it is re-armed with
	 * after each wrap.
	 */
	private int timePause, hangtime;
	private boolean play = true;
	private boolean pause = false;
	private int commonDelay = 0;
	private Vector sequenceItems = new Vector();
	private boolean lock = false;
	private class SequenceItem {
		private Image image; // 图片
		private int delay; // 帧延迟时间

		public SequenceItem(Image image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	public ImageSequences(int commonDelay) {
		this.commonDelay = commonDelay;
		currentFrame = 0;
	}

	public void addImage(Image image, int delay) {
		sequenceItems.add(new SequenceItem(image, delay));
	}

	public void addImages(Image[] image) {
		for (int i = 0; i < image.length; i++)
			sequenceItems.add(new SequenceItem(image[i], 0));
	}

	public void addImages(Image[] image, int timePause) {
		for (int i = 0; i < image.length; i++)
			sequenceItems.add(new SequenceItem(image[i], 0));
		// Here the argument is multiplied by 1000, while setTimePause stores its argument
		// unchanged.
		this.timePause = timePause * 1000;
		this.hangtime = timePause * 1000;
	}

	public void addImages(Image[] image, int[] delay) {
		for (int i = 0; i < image.length; i++)
			sequenceItems.add(new SequenceItem(image[i], delay[i]));
	}

	public void cycle(int elapsedTime) {
		if (play && sequenceItems.size() > 0) {
			timeRemaining += elapsedTime;
			int delay = ((SequenceItem) sequenceItems.elementAt(currentFrame)).delay;
			if (delay == 0) {
				delay = commonDelay;
			}
			// Strictly greater: with delay 100, an accumulated 100 keeps the frame, while 101
			// advances it and carries 1 over; at most one frame advances per call.
			if (delay < timeRemaining) {
				timeRemaining -= delay;
				currentFrame++;
				if (currentFrame >= sequenceItems.size()) {
					// With a hold of 1000 and delay 100, each further advance clamps back to the
					// last frame and subtracts 100, so the wrap comes about ten delays later.
					if (timePause > 0) {
						timePause -= delay;
						currentFrame = sequenceItems.size() - 1;
					} else {
						currentFrame = 0;
						timePause = hangtime;
						// Leftover time is discarded on wrap and the hold is re-armed.
						timeRemaining = 0;
					}
					if (lock) {
						currentFrame = 0;
						play = false;
					}
				}
			}
		}
	}

	public void draw(Graphics g, int x, int y, int alignment) {
		// This guard keeps an empty sequence from drawing.
		if (currentFrame < sequenceItems.size())
			g.drawImage(((SequenceItem) sequenceItems.elementAt(currentFrame)).image, x, y, alignment);
	}

	public int getCommonDelay() {
		return commonDelay;
	}

	public boolean isPlay() {
		return play;
	}

	public void play() {
		play = true;
	}

	public void release() {
		for (Iterator iter = sequenceItems.iterator(); iter.hasNext();) {
			SequenceItem item = (SequenceItem) iter.next();
			// Only images with no name are released here.
			if (item.image != null && item.image.getName() == null)
				item.image.release();
		}
	}

	public void setCommonDelay(int commonDelay) {
		this.commonDelay = commonDelay;
	}

	public void setLock() {
		this.lock = true;
	}

	public void setTimePause(int timePause) {
		// Both the live hold and its reset value are set, unscaled.
		this.hangtime = timePause;
		this.timePause = timePause;
	}

	public void stop() {
		play = false;
	}
}
