/*
 * Holds a 4×4 matrix, identity at creation, that can be multiplied onto gl's shared model matrix.
 */
package com.gl;

import android.opengl.Matrix;

public class kmMat4 {
	public float[] mat = null;
	private static final float[] mTmpMatrix = new float[ 16 ];
	
	public kmMat4() {
		 mat = new float[ 16 ];
		 Matrix.setIdentityM(mat, 0);
	}
	
	public static void kmGLMultMatrix ( kmMat4 pIn ) {
		// Computes currMatrix × mat and writes the result into both pIn.mat and gl.currMatrix.
		Matrix.multiplyMM(mTmpMatrix, 0, gl.currMatrix, 0, pIn.mat, 0);
		System.arraycopy(mTmpMatrix, 0, pIn.mat, 0, 16);
		System.arraycopy(mTmpMatrix, 0, gl.currMatrix, 0, 16);
	}
	
	public void reset() {
		Matrix.setIdentityM(mat, 0);
	}
}
