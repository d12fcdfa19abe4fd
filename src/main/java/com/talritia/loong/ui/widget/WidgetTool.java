package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

public class WidgetTool {

	/**
	 * The intersection of two rectangles; its width or height is 0 when they do not overlap.
	 */
	public static Rectangle getMinRect(Rectangle a, Rectangle b) {
		int x = Math.max(a.x, b.x);
		int y = Math.max(a.y, b.y);
		int right = Math.min(a.x + a.width, b.x + b.width);
		int bottom = Math.min(a.y + a.height, b.y + b.height);
		return new Rectangle(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
	}

	/**
	 * Whether the point lies inside or on the edge of the triangle (x1,y1) (x2,y2) (x3,y3), whichever
	 * way round its corners are given.
	 */
	public static boolean inTriangle(int px, int py, int x1, int y1, int x2, int y2, int x3, int y3) {
		long d1 = cross(px, py, x1, y1, x2, y2);
		long d2 = cross(px, py, x2, y2, x3, y3);
		long d3 = cross(px, py, x3, y3, x1, y1);
		boolean hasNeg = d1 < 0 || d2 < 0 || d3 < 0;
		boolean hasPos = d1 > 0 || d2 > 0 || d3 > 0;
		return !(hasNeg && hasPos);
	}

	private static long cross(int px, int py, int ax, int ay, int bx, int by) {
		return (long) (bx - ax) * (py - ay) - (long) (by - ay) * (px - ax);
	}
}
