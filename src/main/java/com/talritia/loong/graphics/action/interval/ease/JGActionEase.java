/*
 * Wraps another interval action with the same duration and forwards both start and each progress
 * update to it, so subclasses can reshape the progress value before passing it on.
 */
package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.base.JGNode;

public class JGActionEase extends JGActionInterval {
	protected JGActionInterval targetAction;

	public JGActionEase(JGActionInterval action) {
		super(action.getDuration());

		targetAction = action;
	}

	@Override
	public JGActionInterval reverse() {
		return new JGActionEase(targetAction.reverse());
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);

		targetAction.startWithTarget(target);
	}

	@Override
	public void update(float dt) {
		targetAction.update(dt);
	}
}
