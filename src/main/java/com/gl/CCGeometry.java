/*
 * Static factories for points, sizes and rects, plus mapping a point through a CCAffineTransform.
 */
package com.gl;

public class CCGeometry
{
	public static final float FLT_EPSILON = 0.0000001192092895508f;

	public static CCPoint CCPointMake(float x, float y)
	{
		return new CCPoint(x, y);
	}

	public static CCSize CCSizeMake(float width, float height)
	{
		return new CCSize(width, height);
	}

	public static CCRect CCRectMake(float x, float y, float width, float height)
	{
		return new CCRect(x, y, width, height);
	}

	public static CCPoint CCPointApplyAffineTransform(CCPoint point, CCAffineTransform t) 
	{
		CCPoint p = new CCPoint();
		// Computes x' = a*x + c*y + tx in double, then narrows to float; e.g. a=2, c=0, tx=5 maps
		// x=3 to 11.
		p.x = (float) ((double) t.a * point.x + (double) t.c * point.y + t.tx);
		p.y = (float) ((double) t.b * point.x + (double) t.d * point.y + t.ty);
		return p;
	}
}
