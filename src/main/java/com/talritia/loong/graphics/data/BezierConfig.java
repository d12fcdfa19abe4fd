package com.talritia.loong.graphics.data;

import android.graphics.PointF;

public class BezierConfig {

	// Endpoint of Bezier
	private PointF endPosition = new PointF(0, 0);
	// Bezier's control point 1
	private PointF controlPoint_1 = new PointF(0, 0);
	// Bezier's control point 2
	private PointF controlPoint_2 = new PointF(0, 0);

	public BezierConfig() {

	}

	
	/**
	 * The given PointF objects are stored as they are, so these setters and the caller's own
	 * points change each other.
	 */
	public BezierConfig(PointF endPos, PointF controlPoint1, PointF controlPoint2) {
		super();
		endPosition = endPos;
		controlPoint_1 = controlPoint1;
		controlPoint_2 = controlPoint2;
		
	}

	/**
	 * @return the controlPoint_1
	 */
	public PointF getControlPoint_1() {
		return controlPoint_1;
	}

	/**
	 * @return the controlPoint_2
	 */
	public PointF getControlPoint_2() {
		return controlPoint_2;
	}

	/**
	 * @return the endPosition
	 */
	public PointF getEndPosition() {
		return endPosition;
	}

	/**
	 * Sets the position of controlPoint_1.
	 */
	public void setControlPoint_1(float x, float y) {
		
		// The setters write into the existing PointF, so any point already obtained from a getter
		// sees the new values.
		controlPoint_1.x = x;
		controlPoint_1.y = y;
	}

	/**
	 * Sets the position of controlPoint_2.
	 */
	public void setControlPoint_2(float x, float y) {
		controlPoint_2.x = x;
		controlPoint_2.y = y;
	}

	/**
	 * Sets the position of endPosition.
	 */
	public void setEndPosition(float x, float y) {
		endPosition.x = x;
		endPosition.y = y;
	}

}
