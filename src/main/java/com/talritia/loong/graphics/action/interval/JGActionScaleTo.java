/*
 * Scales a node from its scale at start to fixed target x and y scales, interpolating the
 * difference linearly.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 放缩指定比例
 * 
 * 
 */
public class JGActionScaleTo extends JGActionInterval {
	private PointF endScale;
	private PointF startScale;

	private PointF deltaScale;

	public JGActionScaleTo(float duration, float sx, float sy) {
		super(duration);
		endScale = new PointF(sx, sy);
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		this.startScale = new PointF(target.getScale().x, target.getScale().y);
		// Computed at start so the end scale holds wherever the node started. Example: start 1,
		// end 2 and percent 0.25 give 1.25.
		this.deltaScale = new PointF(this.endScale.x - this.startScale.x,
				this.endScale.y - this.startScale.y);
	}

	@Override
	public void update(float percent) {
		if (this.target != null) {
			this.target.setScale(this.startScale.x + this.deltaScale.x
					* percent, this.startScale.y + this.deltaScale.y * percent);
		}
	}

}
