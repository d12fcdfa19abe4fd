/*
 * Rotates a node by a whole number of degrees relative to its rotation at start. reverse negates
 * the angle.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 旋转动作
 * 
 *
 */
public class JGActionRotateBy extends JGActionInterval {

	private int startRotation;
	private int deltaAngle;

	public JGActionRotateBy(float duration, int deltaAngle) {
		super(duration);
		this.deltaAngle = deltaAngle;
	}

	@Override
	public JGActionInterval reverse() {
		JGActionRotateBy action = new JGActionRotateBy(duration, -deltaAngle);
		return action;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		startRotation = target.getRotation();
	}

	@Override
	public void update(float percent) {
		if (target != null) {
			// The cast truncates toward zero, so delta 90 at percent 0.33 gives 29, not 30.
			target.setRotation(startRotation
					+ (int) (deltaAngle * percent));
		}
	}
}
