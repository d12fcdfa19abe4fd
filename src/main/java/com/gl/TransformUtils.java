package com.gl;

/**
 * Angle helpers and the 2D affine to GL matrix conversion used by JGNode.
 */
public class TransformUtils {

	public static float CC_DEGREES_TO_RADIANS(float degrees) {
		return degrees * (float) Math.PI / 180f;
	}

	public static float cosf(float radians) {
		return (float) Math.cos(radians);
	}

	public static float sinf(float radians) {
		return (float) Math.sin(radians);
	}

	/**
	 * Writes t as a column-major 4x4 matrix: x' = a*x + c*y + tx, y' = b*x + d*y + ty, z kept.
	 */
	public static void CGAffineToGL(CCAffineTransform t, float[] m) {
		m[2] = m[3] = m[6] = m[7] = m[8] = m[9] = m[11] = m[14] = 0f;
		m[10] = m[15] = 1f;
		m[0] = t.a;
		m[1] = t.b;
		m[4] = t.c;
		m[5] = t.d;
		m[12] = t.tx;
		m[13] = t.ty;
	}
}
