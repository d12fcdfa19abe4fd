/*
 * Moves a node along a cubic Bézier curve whose control points and end are offsets from the node's
 * position at start, so the curve always begins where the node is. Each update evaluates the curve
 * at the percent and sets the position.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.BezierConfig;
import com.talritia.loong.graphics.data.GraphicsUtils;

/**
 * 贝塞尔移动动作
 * 
 * 
 */
public class JGActionBezierBy extends JGActionInterval {
	private PointF startPosition;
	private BezierConfig config;

	public JGActionBezierBy(float t, BezierConfig c) {
		super(t);
		this.config = c;
	}

	/** 贝塞尔函数 */
	private float bezierat(float a, float b, float c, float d, float percent) {
		// This is the cubic Bernstein form. At percent 0.5 the four weights are 0.125, 0.375,
		// 0.375 and 0.125.
		return (float) (Math.pow(1 - percent, 3) * a + 3 * percent
				* Math.pow(1 - percent, 2) * b + 3 * Math.pow(percent, 2)
				* (1 - percent) * c + Math.pow(percent, 3) * d);
	}

	@Override
	public JGActionInterval reverse() {
		BezierConfig config = new BezierConfig();
		/* 终点 */
		PointF r = GraphicsUtils.pointNeg(this.config.getEndPosition());
		config.setEndPosition(r.x, r.y);

		/* 第二个控制点 */
		PointF p2 = GraphicsUtils.pointAdd(this.config.getControlPoint_2(), r);

		/* 第一个控制点 */
		PointF p1 = GraphicsUtils.pointAdd(this.config.getControlPoint_1(), r);

		// Subtracting the old end from each control point and swapping them retraces the same path
		// backwards. Example: end (10,0) with controls (0,5) and (10,5) gives end (-10,0) with
		// controls (0,5) and (-10,5).
		config.setControlPoint_1(p2.x, p2.y);
		config.setControlPoint_2(p1.x, p1.y);

		JGActionBezierBy action = new JGActionBezierBy(duration, config);
		return action;
	}

	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		startPosition = new PointF(target.getPosition().x,
				target.getPosition().y);
	}

	@Override
	public void update(float percent) {
		if (target != null) {
			// The first three locals are the x coordinates, and the next three the y coordinates,
			// of control point 1, control point 2 and the end.
			float x = config.getControlPoint_1().x;
			float y = config.getControlPoint_2().x;
			float z = config.getEndPosition().x;

			float a = config.getControlPoint_1().y;
			float b = config.getControlPoint_2().y;
			float c = config.getEndPosition().y;

			float xa = 0;
			float xb = x;
			float xc = y;
			float xd = z;

			float ya = 0;
			float yb = a;
			float yc = b;
			float yd = c;

			float dx = bezierat(xa, xb, xc, xd, percent);
			float dy = bezierat(ya, yb, yc, yd, percent);
			target.setPosition(startPosition.x + dx, startPosition.y + dy);
		}
	}

}
