package com.gl;

/**
 * Row-major 2D affine transform: a point maps to (a*x + c*y + tx, b*x + d*y + ty), as in
 * CCGeometry.CCPointApplyAffineTransform. A new instance is the identity.
 */
public class CCAffineTransform
{
	public float a, c, tx,
			b, d, ty;

	public CCAffineTransform()
	{
		CCAffineTransformMakeIdentity(this);
	}

	public static float min(float a, float b)
	{
		return Math.min(a, b);
	}

	public static float max(float a, float b)
	{
		return Math.max(a, b);
	}

	/**
	 * The arguments run a, b, c, d, then e and f for tx and ty, which is not the field declaration
	 * order.
	 */
	public static void __CCAffineTransformMake(CCAffineTransform ret, float a, float b, float c, float d, float e, float f)
	{
		ret.a = a;
		ret.b = b;
		ret.c = c;
		ret.d = d;
		ret.tx = e;
		ret.ty = f;
	}

	/*
	 * Set all elements of an affine transform. a, b, c and d are the
	 * non-translation elements, tx and ty the translation elements.
	 */
	public static void CCAffineTransformMake(CCAffineTransform ret, float a, float b, float c, float d, float tx, float ty)
	{
		__CCAffineTransformMake(ret, a, b, c, d, tx, ty);
	}

	/*
	 * Set the affine transform to the identity affine transform.
	 */
	public static void CCAffineTransformMakeIdentity(CCAffineTransform ret)
	{
		__CCAffineTransformMake(ret, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
	}

	/*
	 * Apply a translation to an affine transform in place. @param inout The
	 * affine transform on which to operate. @param inx The distance to
	 * translate in the x direction. @param iny The distance to translate in the
	 * y direction.
	 */
	public static void CCAffineTransformTranslate(CCAffineTransform inout, float inx, float iny)
	{
		CCAffineTransform ret = inout;
		CCAffineTransform t = new CCAffineTransform();
		__CCAffineTransformMake(t, inout.a, inout.b, inout.c, inout.d, inout.tx, inout.ty);

		// The offset passes through the current linear part, so it is applied in local space.
		// Example: with a = 2 and d = 2, translating by (3, 1) adds (6, 2) to (tx, ty).
		ret.tx = t.tx + t.a * inx + t.c * iny;
		ret.ty = t.ty + t.b * inx + t.d * iny;
	}

	/*
	 * Apply a scaling to an affine transform in place. @param inout The affine
	 * transform on which to operate. @param sx The scale factor to apply in the
	 * x direction. @param sy The scale factor to apply in the y direction.
	 */
	public static void CCAffineTransformScale(CCAffineTransform inout, float sx, float sy)
	{
		// Columns are scaled and tx, ty are kept, so the scale acts before the existing transform,
		// around the local origin.
		__CCAffineTransformMake(inout, inout.a * sx, inout.b * sx, inout.c * sy, inout.d * sy,
				inout.tx, inout.ty);
	}

	/*
	 * Apply a rotation to an affine transform in place. @param inout The affine
	 * transform on which to operate. @param radians The angle of rotation in
	 * radians.
	 */
	public static void CCAffineTransformRotate(CCAffineTransform inout, float radians)
	{
		CCAffineTransform ret = inout;
		float fSin = (float) Math.sin(radians);
		float fCos = (float) Math.cos(radians);

		// The old values are saved because each new element reads two of them.
		float mt0 = ret.a;
		float mt1 = ret.c;
		float mt2 = ret.b;
		float mt3 = ret.d;

		ret.a = mt0 * fCos + mt1 * fSin;
		ret.c = mt0 * -fSin + mt1 * fCos;
		ret.b = mt2 * fCos + mt3 * fSin;
		ret.d = mt2 * -fSin + mt3 * fCos;
	}

	/*
	 * Concatenate two affine transforms. @param inout The first affine
	 * transform, which receives the result. @param t2 The second affine
	 * transform.
	 */
	public static void CCAffineTransformConcat(CCAffineTransform inout, CCAffineTransform t2)
	{
		// The result applies inout first and t2 second. Every argument below is read before any
		// field is written, so t2 may be inout itself.
		CCAffineTransform t1 = new CCAffineTransform();
		t1.a = inout.a;
		t1.b = inout.b;
		t1.c = inout.c;
		t1.d = inout.d;
		t1.tx = inout.tx;
		t1.ty = inout.ty;

		CCAffineTransform ret = inout;
		__CCAffineTransformMake(ret, t1.b * t2.c + t1.a * t2.a, t1.b * t2.d + t1.a * t2.b,
				t1.d * t2.c + t1.c * t2.a, t1.d * t2.d + t1.c * t2.b,
				t1.tx * t2.a + t1.ty * t2.c + t2.tx, t1.tx * t2.b + t1.ty * t2.d + t2.ty);
	}

	/*
	 * Return true if an affine transform equals to another, false otherwise.
	 */
	public static boolean CCAffineTransformEqualToTransform(CCAffineTransform t1, CCAffineTransform t2)
	{
		// Exact float comparison with no epsilon, unlike CCPoint.equals.
		return ((t1.a == t2.a) && (t1.b == t2.b) && (t1.c == t2.c)
				&& (t1.d == t2.d) && (t1.tx == t2.tx) && (t1.ty == t2.ty));
	}

	/*
	 * Invert an affine transform in place.
	 */
	public static void CCAffineTransformInvert(CCAffineTransform inout)
	{
		// Holds the reciprocal of ad - bc. Example: a uniform scale of 2 gives 1/4, so a and d
		// become 0.5. When ad - bc is 0 the result is not finite.
		float determinant = 1 / (inout.a * inout.d - inout.b * inout.c);

		__CCAffineTransformMake(inout, determinant * inout.d, -determinant * inout.b, -determinant
				* inout.c, determinant * inout.a, determinant * (inout.c * inout.ty - inout.d * inout.tx), determinant
				* (inout.b * inout.tx - inout.a * inout.ty));
	}

	/*
	 * Apply an affine transform to a rect. @param rect The source rect. @param
	 * anAffineTransform The affine transform to apply to rect. @return The
	 * bounding rect of the four transformed corners of rect.
	 */
	public static CCRect CCRectApplyAffineTransform(CCRect rect, CCAffineTransform anAffineTransform)
	{
		float top = rect.getMinY();
		float left = rect.getMinX();
		float right = rect.getMaxX();
		float bottom = rect.getMaxY();

		CCPoint topLeft = CCGeometry.CCPointApplyAffineTransform(CCGeometry.CCPointMake(left, top), anAffineTransform);
		CCPoint topRight = CCGeometry.CCPointApplyAffineTransform(CCGeometry.CCPointMake(right, top), anAffineTransform);
		CCPoint bottomLeft = CCGeometry.CCPointApplyAffineTransform(CCGeometry.CCPointMake(left, bottom),
				anAffineTransform);
		CCPoint bottomRight = CCGeometry.CCPointApplyAffineTransform(CCGeometry.CCPointMake(right, bottom),
				anAffineTransform);

		// All four corners are needed because a rotation can make any of them extreme. Example:
		// (0, 0, 2, 1) turned 90 degrees gives a 1 by 2 box.
		float minX = min(min(topLeft.x, topRight.x), min(bottomLeft.x, bottomRight.x));
		float maxX = max(max(topLeft.x, topRight.x), max(bottomLeft.x, bottomRight.x));
		float minY = min(min(topLeft.y, topRight.y), min(bottomLeft.y, bottomRight.y));
		float maxY = max(max(topLeft.y, topRight.y), max(bottomLeft.y, bottomRight.y));

		return CCGeometry.CCRectMake(minX, minY, (maxX - minX), (maxY - minY));
	}
}
