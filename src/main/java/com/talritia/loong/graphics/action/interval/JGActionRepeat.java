/*
 * Repeats a child action a set number of times over one longer timeline. It maps the overall
 * percent to the child's percent and restarts the child at each repetition boundary, and done is
 * judged by the repetition count rather than elapsed time.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionRepeat extends JGActionInterval {
	private JGActionInterval action;
	private int repeat_total;/* 重复总次数 */
	private int repeated = 0;
	private float nextTime = 0;

	public JGActionRepeat(JGActionInterval action, int times) {
		this.action = action;
		this.repeat_total = Math.max(1, times); /* 设置重复次数最小值为1 */
		this.duration = action.getDuration() * this.repeat_total;// 总时间是动作执行时间乘以重复次数;
	}

	@Override
	public boolean isDone() {
		return repeated == this.repeat_total;
	}

	@Override
	public void startWithTarget(JGNode target) {
		if (action != null) {
			super.startWithTarget(target);
			this.action.startWithTarget(target);
			this.repeated = 0;
			// nextTime is the overall percent where the current repetition ends. A 2s child
			// repeated 3 times gives 6s, with boundaries at 1/3, 2/3 and 1.
			this.nextTime = action.duration / this.duration;
		}
	}

	@Override
	public void stopped() {
		super.stopped();
	}

	@Override
	public void update(float percent) {
		if (target != null) {
			if (percent >= this.nextTime) {
				while (percent > this.nextTime
						&& this.repeated < this.repeat_total) {
					this.action.update(1.0f);
					this.repeated++;
					this.action.stopped();
					this.action.startWithTarget(this.target);
					this.nextTime += action.duration / this.duration;
				}
				// The loop above needs percent strictly past a boundary, so an exact final percent
				// of 1 counts the last repetition here.
				if (percent >= 1.0f && this.repeated < this.repeat_total) {
					this.repeated++;
				}
				if (this.isDone()) {
					this.action.update(1);
					this.action.stopped();
				} else {
					// Example: percent 0.5 with the first boundary at 1/3 gives (0.5 − 1/3) × 3 =
					// 0.5 into the second repetition.
					this.action.update((percent
							- (this.nextTime - action.duration / this.duration)) * this.repeat_total);
				}
			} else {
				this.action
						.update((this.repeat_total * percent) % 1.0f);
			}
		}
	}

}
