/*
 * Mutable 2D vector with value-returning arithmetic. operatorAssign and setPoint change the point
 * in place, while the other operators allocate a new one. Rotation treats points as complex
 * numbers, and equality uses the FLT_EPSILON tolerance from CCGeometry.
 */
package com.gl;

public class CCPoint 
{
	/**
	 * This is one shared instance, so writing its fields changes it for every user.
	 */
	public static CCPoint CCPointZero = new CCPoint();
	
	public float x;	// x-coordinate of point 
	public float y;	// y-coordinate of point

	public CCPoint()
	{
		x = 0;
		y = 0;
	}

	public CCPoint(float xx, float yy) 
	{
		x = xx;
		y = yy;
	}

	public CCPoint(CCPoint other) 
	{
		x = other.x;
		y = other.y;
	}

	public CCPoint(CCSize size) 
	{
		x = size.width;
		y = size.height;
	}

	public static CCPoint forAngle(float a)
	{
		return new CCPoint((float) Math.cos(a), (float) Math.sin(a));
	}

	public CCPoint operatorMinus() 
	{
		return new CCPoint(-x, -y);
	}

	public void setPoint(float xx, float yy) 
	{
		x = xx;
		y = yy;
	}

	public CCPoint operatorPlus(CCPoint v) 
	{
		CCPoint result = new CCPoint();
		result.setPoint(x + v.x, y + v.y);
		return result;
	}

	public CCPoint operatorMinus(CCPoint v)
	{
		CCPoint result = new CCPoint();
		result.setPoint(x - v.x, y - v.y);
		return result;
	}

	public CCPoint operatorMultiply(float a)
	{
		CCPoint result = new CCPoint();
		result.setPoint(x * a, y * a);
		return result;
	}

	public CCPoint operatorAssign(CCPoint v) 
	{
		x = v.x;
		y = v.y;
		return this;
	}

	public CCPoint operatorAssign(CCSize size) 
	{
		x = size.width;
		y = size.height;
		return this;
	}

	public CCPoint operatorDivide(float a) 
	{
		// Division by zero yields (0,0) rather than infinities.
		if (a == 0) return new CCPoint();
		return new CCPoint(x / a, y / a);
	}

	public float dot(CCPoint v)
	{
		return x * v.x + y * v.y;
	}

	public float cross(CCPoint v)
	{
		return x * v.y - y * v.x;
	}

	public CCPoint rotate(CCPoint v) 
	{
		// This is complex multiplication: with v a unit vector from forAngle, it rotates the point
		// by v's angle.
		return new CCPoint(x * v.x - y * v.y, x * v.y + y * v.x);
	}

	public CCPoint normalize()
	{
		float length = getLength();
		// A zero-length vector normalizes to (1,0), so callers always get a unit vector back.
		if (length == 0.) 
		{
			return new CCPoint(1.f, 0);
		}
		return operatorDivide(getLength());
	}

	public float getLength() 
	{
		return (float) Math.sqrt(x * x + y * y);
	}

	public float getAngle(CCPoint other) 
	{
		CCPoint a2 = normalize();
		CCPoint b2 = other.normalize();
		// Gives the signed angle from this to other in radians, within (-pi, pi]; magnitudes under
		// FLT_EPSILON snap to 0.
		float angle = (float) Math.atan2(a2.cross(b2), a2.dot(b2));
		if (Math.abs(angle) < CCGeometry.FLT_EPSILON) return 0.f;
		return angle;
	}

	public CCPoint rotateByAngle(CCPoint pivot, float angle) 
	{
		// Shifts so the pivot is at the origin, rotates, then shifts back; e.g. (1,0) about (0,0)
		// by pi/2 gives (0,1), up to float rounding.
		return pivot.operatorPlus(operatorMinus(pivot).rotate(CCPoint.forAngle(angle)));
	}

	public boolean equals(CCPoint target) 
	{
		return (Math.abs(x - target.x) < CCGeometry.FLT_EPSILON) && (Math.abs(y - target.y) < CCGeometry.FLT_EPSILON);
	}

	public boolean fuzzyEquals(CCPoint b, float variance) 
	{
		// This is a per-axis box test with inclusive edges, not a distance check.
		if (x - variance <= b.x && b.x <= x + variance && y - variance <= b.y && b.y <= y + variance)
			return true;
		else
			return false;
	}

	public static CCPoint ccp(float x, float y) 
	{
		return new CCPoint(x, y);
	}
}
