/*
 * Fills its duration without changing the target, for example as padding in sequences.
 */
package com.talritia.loong.graphics.action.interval;

/**
 * 延时动作
 * 
 * 
 */
public class JGActionDelay extends JGActionInterval {

	public JGActionDelay(float duration) {
		super(duration);
	}

	@Override
	public void update(float time) {

	}
}
