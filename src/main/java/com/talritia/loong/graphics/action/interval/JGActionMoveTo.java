/*
 * Moves a node in a straight line to an absolute point. The offset is computed from the node's
 * position at start and then interpolated with percent.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 到达指定点移动动作
 * 
 */
public class JGActionMoveTo extends JGActionInterval {

	/** 起始点 */
	private PointF startPosition;

	/** 占绝对位置距离 */
	private PointF delta;
	/** 需要移动到的点 */
	private PointF position;

	public JGActionMoveTo(float duration, PointF position) {
		super(duration);
		this.position = position;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		this.startPosition = new PointF(target.getPosition().x, target
				.getPosition().y);
		// Example: start (10, 10) and destination (30, 50) give delta (20, 40), so percent 0.5
		// places the node at (20, 30).
		this.delta = new PointF(position.x - this.startPosition.x, position.y
				- this.startPosition.y);
	}


	@Override
	public void update(float percent) {
		if (target != null) {
			target.setPosition(startPosition.x + delta.x * percent,
					startPosition.y + delta.y * percent);
		}
	}

}
