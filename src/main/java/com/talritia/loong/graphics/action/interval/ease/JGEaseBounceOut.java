/*
 * Passes bounceTime(progress) straight to the wrapped action, so the value rises to 1 and bounces
 * back against it before settling at progress 1.
 */
package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

public class JGEaseBounceOut extends JGEaseBounce {
	public JGEaseBounceOut(JGActionInterval def) {
		super(def);
	}

	@Override
	public JGActionInterval reverse() {
		return new JGEaseBounceOut(targetAction.reverse());
	}

	@Override
	public void update(float dt) {
		super.update(bounceTime(dt));
	}

}
