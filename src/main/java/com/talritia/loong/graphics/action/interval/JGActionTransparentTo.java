/*
 * Fades a node's integer alpha from its value at start to a fixed end value, linearly with
 * percent.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 渐变透明度动作
 * 
 * 
 */
public class JGActionTransparentTo extends JGActionInterval {
	private int startTransparency;

	private int endTransparency;

	private int delta;

	public JGActionTransparentTo(float duration, int endTransparency) {
		super(duration);
		this.endTransparency = endTransparency;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		startTransparency = target.getAlpha();
		delta = this.endTransparency - startTransparency;
	}

	@Override
	public void update(float percent) {
		if (target != null) {
			// The cast truncates, so start 255, end 0 and percent 0.5 give 127.5, which is set as
			// 127.
			target.setAlpha((int) (startTransparency + delta * percent));
		}
	}

}
