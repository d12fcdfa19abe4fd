/*
 * Runs child actions in parallel over the longest child's duration, padding shorter ones with
 * trailing delays so one percent drives them all. Endless repeats are given that duration instead
 * and stepped by elapsed seconds.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 并发执行动作
 * 
 *
 */
public class JGActionSpawn extends JGActionInterval {
	private float lastTime;
	private JGActionInterval[] actions;
	public JGActionSpawn(JGActionInterval... actions) {
		this.actions = actions;
		
		this.duration = -1;
		for (JGActionInterval one : actions) {
			if(one.getDuration() > this.duration){
				this.duration = one.getDuration();
			}
		}
		
		for (JGActionInterval one : actions) {
			if (one instanceof JGActionRepeatForever) {
				// Setting the duration here keeps endless repeats out of the padding loop below.
				one.duration = this.duration;
			}
		}

		for (int i = 0; i < actions.length; ++i) {
			JGActionInterval one = actions[i];
			if (one.getDuration() != this.duration) {
				actions[i] = new JGActionSequence(actions[i], new JGActionDelay(
						this.duration - one.getDuration()));
			}
		}
	}
	
	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		lastTime = 0;
		for (JGActionInterval one : actions) {
			one.startWithTarget(target);
		}
	}

	@Override
	public void update(float time) {
		for (JGActionInterval one : actions) {
			if (one instanceof JGActionRepeatForever) {
				// Turns the change in percent since the last update into seconds. Example:
				// duration 4 with percent going from 0.25 to 0.5 steps 1 second.
				one.step(getDuration() * (time - lastTime));
			}else {
				one.update(time);
			}
		}
		lastTime = time;
	}

	
}
