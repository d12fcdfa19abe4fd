/*
 * Base for bounce easings: maps progress in 0..1 onto four parabolic arcs, each reaching 1 where
 * the next begins, and subclasses feed the result to the wrapped action.
 */
package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

public class JGEaseBounce extends JGActionEase {

	public JGEaseBounce(JGActionInterval def) {
		super(def);
	}

	protected float bounceTime(float time) {
		if (time < 4.0 / 11.0) {
			return 7.5625f * time * time;
		} else if (time < 8.0 / 11.0) {
			time -= 6f / 11f;
			return 7.5625f * time * time + 0.75f;
		} else if (time < 10.0 / 11.0) {
			time -= 9f / 11f;
			return 7.5625f * time * time + 0.9375f;
		}

		// Last arc: at time 1 this gives 7.5625 × (1/22)² + 0.984375 = 1, just as the first arc
		// gives 0 at time 0.
		time -= 21f / 22f;
		return 7.5625f * time * time + 0.984375f;
	}

}
