/*
 * Moves a node linearly by a fixed offset while adding a given number of parabolic hops of a set
 * height on the y axis.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 跳动动作
 * 
 */
public class JGActionJumpBy extends JGActionInterval {

	private PointF startPosition;
	private PointF position;
	private float height;
	private int jump;

	public JGActionJumpBy(float duration, PointF position, float height, int jump) {
		super(duration);
		this.position = position;
		this.height = height;
		this.jump = jump;
	}

	@Override
	public JGActionInterval reverse() {
		JGActionJumpBy action = new JGActionJumpBy(duration, new PointF(
				-position.x, -position.y), height, jump);
		return action;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		this.startPosition = new PointF(target.getPosition().x, target
				.getPosition().y);
	}

	@Override
	public void update(float percent) {
		if (target != null) {
			// frac is the position within the current hop, and 4·height·frac·(1−frac) is zero at
			// both ends of a hop and peaks at height in the middle. Example: jump 2 at percent
			// 0.25 gives frac 0.5 and full height, while percent 1 gives frac 0 and lands exactly
			// on the offset.
			float frac = (jump * percent) % 1.0f;
			float y = height * 4 * frac;
			y *= 1 - frac;
			target.setPosition(startPosition.x + position.x * percent, /* X */
					startPosition.y + y + position.y * percent); /* Y */
		}
	}

}
