/*
 * Tracks one of eight orientation codes, where 0 is unchanged, 2 a left-right mirror, 3, 5 and 6
 * rotations of 180, 90 and 270, and 1, 4 and 7 mirror-plus-rotate forms, together with separate X
 * and Y scale factors. transform() folds each new code into the current one through a fixed lookup
 * table, so orientations accumulate. applyTransform rotates the shared model matrix in gl to match
 * a code. The scale setters and getters swap axes while the orientation is a quarter turn.
 */
package com.gl;

import android.opengl.Matrix;

import javax.microedition.lcdui.Graphics;

/**
 * 管理当前transform的
 * 变换是累计的
 */

public class Transform {

	/**
	 * 计算两个transform合并之后的结果
	 */
	public static int mergeTransform( int currTransform , int transform ) {
		// Code 0 is the identity on either side, so merging with 0 returns the other code, and a
		// code outside 1 to 7 leaves the current code as it is.
		int r = currTransform;
		if (currTransform == 0) {
			r =  transform;
		}
		else if (transform != 0) {
			// Each row gives the code that results from applying transform after currTransform.
			// For example, mergeTransform(5, 5) gives 3 because two 90° turns make 180°, and
			// mergeTransform(2, 2) gives 0 because two mirrors cancel.
			switch( currTransform )
			{
				case 1://mirror + rotate 180
					switch(transform) {
					case 1:
						r = 0 ;
						break;
					case 2:
						r = 3 ;
						break;
					case 3:
						r = 2 ;
						break;
					case 4:
						r = 5 ;
						break;
					case 5:
						r = 4 ;
						break;
					case 6:
						r = 7 ;
						break;
					case 7:
						r = 6 ;
						break;
					}
					break;
				case 2://left right
					switch(transform) {
					case 1:
						r = 3 ;
						break;
					case 2:
						r = 0 ;
						break;
					case 3:
						r = 1 ;
						break;
					case 4:
						r = 6 ;
						break;
					case 5:
						r = 7 ;
						break;
					case 6:
						r = 4 ;
						break;
					case 7:
						r = 5 ;
						break;
					}
					break;
				case 3://rotate 180
					switch(transform) {
					case 1:
						r = 2 ;
						break;
					case 2:
						r = 1 ;
						break;
					case 3:
						r = 0 ;
						break;
					case 4:
						r = 7 ;
						break;
					case 5:
						r = 6 ;
						break;
					case 6:
						r = 5 ;
						break;
					case 7:
						r = 4 ;
						break;
					}
					break;
				case 4://mirror + rotate
					switch(transform) {
					case 1:
						r = 6 ;
						break;
					case 2:
						r = 5 ;
						break;
					case 3:
						r = 7 ;
						break;
					case 4:
						r = 0 ;
						break;
					case 5:
						r = 2 ;
						break;
					case 6:
						r = 1 ;
						break;
					case 7:
						r = 3 ;
						break;
					}
					break;
				case 5://rotate 90
					switch(transform) {
					case 1:
						r = 7 ;
						break;
					case 2:
						r = 4 ;
						break;
					case 3:
						r = 6 ;
						break;
					case 4:
						r = 1 ;
						break;
					case 5:
						r = 3 ;
						break;
					case 6:
						r = 0 ;
						break;
					case 7:
						r = 2 ;
						break;
					}
					break;
				case 6://rotate 270
					switch(transform) {
					case 1:
						r = 4 ;
						break;
					case 2:
						r = 7 ;
						break;
					case 3:
						r = 5 ;
						break;
					case 4:
						r = 2 ;
						break;
					case 5:
						r = 0 ;
						break;
					case 6:
						r = 3 ;
						break;
					case 7:
						r = 1 ;
						break;
					}
					break;
				case 7://mirror + rotate
					switch(transform) {
					case 1:
						r = 5 ;
						break;
					case 2:
						r = 6 ;
						break;
					case 3:
						r = 4 ;
						break;
					case 4:
						r = 3 ;
						break;
					case 5:
						r = 1 ;
						break;
					case 6:
						r = 2 ;
						break;
					case 7:
						r = 0 ;
						break;
					}
					break;
			  }
		}
		return r;
	}
	
	/**
	 * Stored scales are in unrotated axes, which is why the getters and setters swap them when the
	 * orientation is a quarter turn.
	 */
	private int currTransform = 0;
	private float scaleX = 1.0f, scaleY = 1.0f;
	
	/**
	 * Changes gl.currMatrix in place, so the caller normally brackets this with glPushMatrix and
	 * glPopMatrix. Code 0, or any code outside 1 to 7, leaves the matrix untouched.
	 */
	public static void applyTransform( int currTransform ) {
		switch( currTransform )
		{
			case 1://mirror + rotate 180
				// A 180° turn about Y flips X, giving the mirror, and the Z turn then supplies the
				// rotation part.
				Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);
				Matrix.rotateM(gl.currMatrix, 0, -180, 0, 0, 1);			
				break;
			case 2://left right
				Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);			
				break;
			case 3://rotate 180
				Matrix.rotateM(gl.currMatrix, 0, 180, 0, 0, 1);			
				break;
			case 4://mirror + rotate
				Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);
				Matrix.rotateM(gl.currMatrix, 0, -270, 0, 0, 1);
				break;
			case 5://rotate 90
				Matrix.rotateM(gl.currMatrix, 0, 90, 0, 0, 1);
				break;
			case 6://rotate 270
				Matrix.rotateM(gl.currMatrix, 0, 270, 0, 0, 1);
				break;
			case 7://mirror + rotate
				Matrix.rotateM(gl.currMatrix, 0, 180, 0, 1, 0);
				Matrix.rotateM(gl.currMatrix, 0, -90, 0, 0, 1);
				break;
		  }
	}

	public Transform copy() {
		Transform t = new Transform();
		copyTo(t);
		return t;
	}

	public void copyTo( Transform t ) {
		t.scaleX = scaleX;
		t.scaleY = scaleY;
		t.currTransform = currTransform;
	}
	
	public float getScaleH() {
		// With a quarter turn the drawn horizontal axis is the stored Y axis, so the factors are
		// read swapped.
		return isRotate90() ? scaleY : scaleX;
	}

	public float getScaleV() {
		return isRotate90() ? scaleX : scaleY;
	}

	public int getTransform() {
		return currTransform;
	}
	
	public boolean isRotate90() {
		return Graphics.isRotate90(currTransform);
	}
	public void reset() {
		scaleX = 1.0f;
		scaleY = 1.0f;
		currTransform = 0;
	}
	/**
	 * Scales along the drawn axis: while rotated 90 or 270, a horizontal scale lands on stored
	 * scaleY.
	 */
	public Transform scaleX( float s ) {
		if (isRotate90()) {
			scaleY *= s;
		}
		else {
			scaleX *= s;
		}

		return this;
	}
	public Transform scaleY( float s ) {
		if (isRotate90()) {
			scaleX *= s;
		}
		else {
			scaleY *= s;
		}
		return this;
	}
	
	public void transform( int trans ) {
		currTransform = mergeTransform(currTransform, trans);
	}
}
