/*
 * Plays a frame animation on a sprite. Each frame's time becomes a fraction of the total, and
 * update walks those fractions to pick the frame for the current percent, re-initialising the
 * sprite only when the frame changes.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;

public class JGActionAnimate extends JGActionInterval {
	private JGActionAnimation animation;
	private JGSpriteFrame currFrame;
	private float[] actionTime;

	public JGActionAnimate(JGActionAnimation animation) {
		super(animation.getTotalDuration());
		this.animation = animation;
		this.actionTime = new float[animation.getFrames().size()];
		for (int i = 0; i < animation.getFrames().size(); i++) {
			// Example: frame times 0.2, 0.3 and 0.5 give fractions 0.2, 0.3 and 0.5. A percent of
			// 0.4 passes 0.2 and stops at the cumulative 0.5, which selects frame 1.
			actionTime[i] = animation.getDuration().get(i) / this.duration;
		}
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		// Clearing the cached frame makes the first update after a restart apply its frame even if
		// it matches the last one shown.
		currFrame = null;
	}

	@Override
	public void update(float percent) {
		if (target == null || animation == null
				|| animation.getFrames().size() <= 0) {
			return;
		}

		int index = Math.max(0, actionTime.length - 1);
		{
			float time = 0.0f;
			for (int i = 0; i < actionTime.length; i++) {
				time += actionTime[i];
				if (percent <= time) {
					index = i;
					break;
				}
			}
		}

		if (index >= animation.getFrames().size()) {
			return;
		}

		JGSpriteFrame frame = animation.getFrames().get(index);

		// update the sprite frame
		if (frame != currFrame) {
			currFrame = frame;

			if (target instanceof JGSprite) {
				((JGSprite) target).init(currFrame);
			}
		}
	}

}
