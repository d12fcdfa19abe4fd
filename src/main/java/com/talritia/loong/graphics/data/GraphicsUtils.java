/*
 * Static helpers for PointF math that add two points or negate one, each returning a new PointF.
 */
package com.talritia.loong.graphics.data;

import android.graphics.PointF;

public class GraphicsUtils {

	// 点+点
	public static PointF pointAdd(PointF pointA, PointF pointB) {
		return new PointF(pointA.x + pointB.x, pointA.y + pointB.y);
	}
	
	// 取-点
	public static PointF pointNeg(PointF point) {
		return new PointF(-point.x, -point.y);
	}
	
}
