package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.base.JGNode;

/**
 * 间隔动作基类，间隔动作有起始和结束
 * 
 * 
 */
public abstract class JGActionInterval extends JGAction {

	/** 已执行时间 */
	protected float elapsed;

	protected boolean isFirstTick = true;

	/**
	 * Subclasses that assign this directly skip the 0.1 minimum.
	 */
	protected float duration;

	public JGActionInterval(float duration) {
		this.duration = duration;
		// Non-positive durations become 0.1 so step never divides by zero.
		if (this.duration <= 0) {
			this.duration = 0.1f;
		}
		this.isFirstTick = true;
	}

	public JGActionInterval() {
		this.duration = 0.1f;
		this.isFirstTick = true;
	}

	/**
	 * 获取动作总时间
	 * 
	 * @return
	 */
	public float getDuration() {
		return this.duration;
	}

	@Override
	public boolean isDone() {
		return (this.elapsed >= this.duration);
	}


	public JGActionInterval reverse() {
		return null;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		this.isFirstTick = true;
	}

	@Override
	public void step(float dt) {
		// The first step after start ignores dt, so update(0) always runs first.
		if (this.isFirstTick) {
			this.isFirstTick = false;
			this.elapsed = 0.0f;
		} else {
			this.elapsed += dt;
		}

		/**
		 * <p>
		 * to prevent "elapsed" is bigger than "duration", the percent must
		 * be within [0, 1]
		 * </p>
		 */
		float percent = Math.max(0, Math.min(
				this.elapsed / duration, 1));

		this.update(percent);

		// Runs on every step once elapsed reaches duration, not only the first.
		if (this.elapsed >= this.duration) {
			this.stopped();
		}
	}

	@Override
	public void stopped() {

	};

	/**
	 * called once per frame. </br>
	 * 
	 * @param percent
	 *            : the percent range in [0, 1]. 0 is beginning, 1 is end.
	 * 
	 */
	@Override
	public void update(float percent) {

	}

}
