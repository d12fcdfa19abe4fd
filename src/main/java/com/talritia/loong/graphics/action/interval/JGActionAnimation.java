/*
 * Holds an animation as two parallel lists, sprite frames and their per-frame play times, which
 * stay aligned by index because addFrame appends to both together. The total duration is the sum
 * of the times.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGObject;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画类
 * 
 */
public class JGActionAnimation extends JGObject {
	/**
	 * 每一帧的播放时间
	 */
	private List<Float> duration = new ArrayList<Float>();
	private List<JGSpriteFrame> frames = new ArrayList<JGSpriteFrame>();

	public void addFrame(JGSpriteFrame frame, float times) {
		frames.add(frame);
		duration.add(times);
	}

	public List<Float> getDuration() {
		return duration;
	}

	public List<JGSpriteFrame> getFrames() {
		return frames;
	}

	public float getTotalDuration() {
		float result = 0;
		for (Float f : duration) {
			result += f;
		}
		return result;
	}
}
