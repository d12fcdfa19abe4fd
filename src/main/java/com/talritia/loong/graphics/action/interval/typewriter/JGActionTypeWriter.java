/*
 * Reveals a text sprite's characters over the action's duration by interpolating the shown length
 * from its value at start toward endLength.
 */
package com.talritia.loong.graphics.action.interval.typewriter;

import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.base.JGTextSprite;

public class JGActionTypeWriter extends JGActionInterval {
	private int endLength;
	private int startLength;
	private int detla;

	public JGActionTypeWriter(float duration, int endLength) {
		super(duration);
		this.endLength = endLength;
	}

	@Override
	public void startWithTarget(JGNode target) {
		// Any other node type is skipped entirely, including the base start call.
		if (target instanceof JGTextSprite) {
			super.startWithTarget(target);
			startLength = ((JGTextSprite) target).getShowLength();
			detla = endLength - startLength;
		}
	}

	@Override
	public void update(float dt) {
		if (target != null && target instanceof JGTextSprite) {
			// The cast truncates toward zero, so going from 0 to 10 at progress 0.55 shows 5
			// characters.
			int length = (int) (startLength + detla * dt);
			((JGTextSprite) target).setShowLength(length);
		}
	}

}
