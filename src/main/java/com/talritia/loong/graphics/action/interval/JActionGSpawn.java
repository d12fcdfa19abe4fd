/*
 * Runs several interval actions in parallel on one target by passing the same percent to each
 * child. The constructor pads every shorter child with a trailing delay so that all share the
 * longest duration.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JActionGSpawn extends JGActionInterval {

	private JGActionInterval[] actions;

	public JActionGSpawn(JGActionInterval... actions) {
		this.actions = actions;
		duration = -1;
		for (JGActionInterval one : actions) {
			if (one.getDuration() > duration) {
				duration = one.getDuration();
			}
		}
		for (int i = 0; i < actions.length; ++i) {
			JGActionInterval one = actions[i];
			if (one.getDuration() != duration) {
				// Example: durations 1 and 3 turn this child into Sequence(child, Delay 2), so it
				// finishes at percent 1/3 and then idles.
				actions[i] = new JGActionSequence(actions[i], new JGActionDelay(
						duration - one.getDuration()));
			}
		}
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		for (JGActionInterval one : actions) {
			one.startWithTarget(target);
		}
	}

	@Override
	public void update(float percent) {
		for (JGActionInterval one : actions) {
			one.update(percent);
		}
	}

}
