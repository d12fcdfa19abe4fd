/*
 * Loops a child action endlessly by forwarding each time step to it and restarting it whenever it
 * is done. It finishes only after setDone is called.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 无限循环执行动作
 * 
 * 
 */
public class JGActionRepeatForever extends JGActionInterval {

	private JGActionInterval action;

	private boolean isDone = false;

	public JGActionRepeatForever(JGActionInterval action) {
		super();
		this.action = action;
	}

	public JGActionInterval getAction() {
		return action;
	}

	@Override
	public boolean isDone() {
		return isDone;
	}

	@Override
	public JGActionInterval reverse() {
		return super.reverse();
	}

	public void setDone() {
		this.isDone = true;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		action.startWithTarget(target);
	}

	@Override
	public void step(float time) {
		action.step(time);
		if (action.isDone()) {
			// Overshoot past the child's end carries over: step(0) consumes the first-tick reset,
			// then step(diff) resumes the new cycle. For example, elapsed 1.2 on a 1s child
			// restarts 0.2 in.
			float diff = action.elapsed - action.duration;
			action.startWithTarget(target);
			action.step(0.0f);
			action.step(diff);
		}
	}

}
