/*
 * Moves a node by a fixed offset from wherever it stands when started, interpolating linearly with
 * percent. reverse negates the offset.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

/**
 * 相对方式移动动画
 * 
 * 
 */
public class JGActionMoveBy extends JGActionInterval {

	private PointF startPosition;

	/**
	 * 占位距离
	 */
	private PointF delta;

	public JGActionMoveBy(float duration, PointF delta) {
		super(duration);
		this.delta = delta;
	}

	@Override
	public JGActionInterval reverse() {

		JGActionMoveBy action = new JGActionMoveBy(duration, new PointF(
				-delta.x, -delta.y));
		return action;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		this.startPosition = new PointF(target.getPosition().x, target
				.getPosition().y);
	}

	@Override
	public void stopped() {

	}

	@Override
	public void update(float percent) {
		if (target != null) {
			// Example: delta (100, 0) at percent 0.25 puts the node 25 to the right of its start.
			target.setPosition(startPosition.x + delta.x * percent, startPosition.y+delta.y*percent);
		}
	}
}
