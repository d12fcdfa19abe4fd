/*
 * Mutable width/height pair with value-returning arithmetic and equality within a fixed tolerance.
 */
package com.gl;

import android.util.Log;

public class CCSize
{
	/**
	 * This has the same value as CCGeometry.FLT_EPSILON, but equals below uses the CCGeometry one.
	 */
	public static final float FLT_EPSILON = 0.0000001192092895508f;

	public float width;
	public float height;

	public CCSize()
	{
		width = 0;
		height = 0;
	}

	public CCSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public CCSize(CCPoint point)
	{
		width = point.x;
		height = point.y;
	}

	public CCSize(CCSize other) 
	{
		width = other.width;
		height = other.height;
	}

	void setSize(float w, float h) 
	{
		width = w;
		height = h;
	}

	CCSize operatorDivide(float s) 
	{
		// Dividing by zero logs an error and returns null, so callers must null-check; CCPoint
		// returns zero instead.
		if (s == 0) 
		{
			Log.e("gl20","CCSize division by 0.");
			return null;
		}
		return new CCSize(width / s, height / s);
	}

	public CCSize operatorMinus(final CCSize v) 
	{
		return new CCSize(width - v.width, height - v.height);
	}

	public CCSize operatorMultiply(float a)
	{
		return new CCSize(width * a, height * a);
	}

	public CCSize operatorPlus(final CCSize v) 
	{
		return new CCSize(width + v.width, height + v.height);
	}

	boolean equals(CCSize target) 
	{
		// Each dimension must differ by less than FLT_EPSILON, an absolute tolerance that does not
		// scale with magnitude.
		return ((Math.abs(width - target.width) < CCGeometry.FLT_EPSILON)
				&& (Math.abs(height - target.height) < CCGeometry.FLT_EPSILON));
	}
}
