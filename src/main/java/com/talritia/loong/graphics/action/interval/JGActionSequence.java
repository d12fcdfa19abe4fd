/*
 * Runs child actions one after another within one timeline. The constructor stores each child's
 * share of the total duration, and update maps the overall percent to the active child and its
 * local percent, finishing any children it skips.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 顺序执行动作序列
 * 
 * 
 */
public class JGActionSequence extends JGActionInterval {

	private JGActionInterval[] actions;

	private int currentAction = -1;

	private float passed = 0;

	private float[] actionTime;

	public JGActionSequence(JGActionInterval... actions) {
		float total = 0;

		for (JGActionInterval one : actions) {
			total += one.getDuration();
		}

		this.duration = total;
		// Avoids a zero divisor when the fractions are computed below.
		if (this.duration == 0) {
			this.duration = 0.001f;
		}
		this.actions = actions;
		actionTime = new float[actions.length];
		for (int i = 0; i < actions.length; ++i) {
			actionTime[i] = actions[i].getDuration() / this.duration;
		}
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		passed = 0;
		currentAction = -1;
	}

	@Override
	public void stopped() {
		super.stopped();
	}

	@Override
	public void update(float percent) {
		if (target != null) {

			int index = -1;
			{
				float time = 0.0f;
				for (int i = 0; i < actionTime.length; i++) {
					time += actionTime[i];
					// The strict compare means a percent exactly on a boundary belongs to the next
					// child. A percent past the last sum falls to the last child.
					if (percent < time) {
						index = i;
						break;
					}
				}
			}

			if (index == -1) {
				index = actionTime.length - 1;
			}

			if (index != currentAction) {
				// Finishes every child passed since the last update, starting any never started.
				// RepeatForever is stepped because its update does
				// nothing.
				for (int currentActionTmp = Math.max(currentAction, 0); currentActionTmp < index; currentActionTmp++) {

					// Only children whose target is still unset get started here, so the current
					// child is not restarted before it is finished.
					if (actions[currentActionTmp].getTarget() == null) {
						actions[currentActionTmp].startWithTarget(target);
					}
					if (actions[currentActionTmp] instanceof JGActionRepeatForever) {
						actions[currentActionTmp].step(1);
					} else {
						actions[currentActionTmp].update(1.0f);
						actions[currentActionTmp].stopped();
					}
					passed += actionTime[currentActionTmp];
				}
				this.actions[index].startWithTarget(target);
				currentAction = index;
			}

			// Example: durations 1 and 3 give fractions 0.25 and 0.75. Percent 0.5 selects child 1
			// with passed 0.25, so its local percent is 0.25 / 0.75 ≈ 0.33.
			float tmpPercent = ((percent - this.passed) / actionTime[currentAction]);
			// 无限循环支持
			if (actions[currentAction] instanceof JGActionRepeatForever) {
				actions[currentAction].step(Math.min(1.0f, tmpPercent));
				return;
			}
			this.actions[currentAction].update(Math.min(1.0f, tmpPercent));
		}
	}
}
