/*
 * Plays the bounce curve mirrored in time and value by passing 1 − bounceTime(1 − progress), so
 * progress 0 yields 0 and progress 1 yields 1.
 */
package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

public class JGEaseBounceIn extends JGEaseBounce {

	public JGEaseBounceIn(JGActionInterval def) {
		super(def);
	}

	@Override
	public JGActionInterval reverse() {
		return new JGEaseBounceIn(targetAction.reverse());
	}

	@Override
	public void update(float dt) {
		dt = 1 - dt;
		super.update(1 - bounceTime(dt));
	}

}
