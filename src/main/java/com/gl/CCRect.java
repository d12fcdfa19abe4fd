/*
 * Axis-aligned rectangle stored as an origin point plus a size. Each constructor allocates its own
 * origin and size and copies values into them, so a copy does not alias its source. The Min and
 * Max getters treat origin as the lower corner.
 */
package com.gl;

public class CCRect
{
	public CCPoint origin;
	public CCSize size;

	public CCRect()
	{
		origin = new CCPoint();
		size = new CCSize();
		setRect(0, 0, 0, 0);
	}

	public CCRect(float x, float y, float width, float height)
	{
		origin = new CCPoint();
		size = new CCSize();
		setRect(x, y, width, height);
	}

	public CCRect(CCRect other) 
	{
		origin = new CCPoint();
		size = new CCSize();
		setRect(other.origin.x, other.origin.y, other.size.width, other.size.height);
	}

	public void setRect(float x, float y, float width, float height) 
	{
		origin.x = x;
		origin.y = y;

		size.width = width;
		size.height = height;
	}

	public float getMinX() 
	{
		return origin.x;
	}

	public float getMidX() 
	{
		return (float) (origin.x + size.width / 2.0);
	}

	public float getMaxX() 
	{
		// With a negative width, this is smaller than getMinX, and containsPoint then rejects
		// every point.
		return origin.x + size.width;
	}

	public float getMinY() 
	{
		return origin.y;
	}

	public float getMidY() 
	{
		return (float) (origin.y + size.height / 2.0);
	}

	public float getMaxY() 
	{
		return origin.y + size.height;
	}

	boolean containsPoint(CCPoint point) 
	{
		boolean bRet = false;

		// Edges are inclusive, so a point on the border counts as inside.
		if (point.x >= getMinX() && point.x <= getMaxX() && point.y >= getMinY() && point.y <= getMaxY()) 
		{
			bRet = true;
		}

		return bRet;
	}

	boolean intersectsRect(CCRect rect) 
	{
		// Touching edges count as intersecting, since only a strict gap on some axis rules it out.
		return !(getMaxX() < rect.getMinX() ||
				rect.getMaxX() < getMinX() ||
				getMaxY() < rect.getMinY() ||
				rect.getMaxY() < getMinY());
	}

	public CCRect operatorAssign(final CCRect rect) 
	{
		setRect(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
		return this;
	}

	public boolean equals(CCRect rect) 
	{
		// Both origin and size compare each component within FLT_EPSILON.
		return (origin.equals(rect.origin) && size.equals(rect.size));
	}
}
