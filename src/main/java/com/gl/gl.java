/*
 * Wraps GLES20 with a fixed-function-style matrix API: a model matrix (currMatrix) with a 16-level
 * push/pop stack, plus view and projection matrices, all in static shared arrays. Rotations,
 * scales and translations change currMatrix in place, and getModelViewMatrix multiplies projection
 * × view × model for the shaders. checkOpenGLVersion reads the device's GLES version and API level
 * to decide whether GL rendering is used and whether buffer objects are allowed. It must run after
 * World's view size is known, since the size is part of that test.
 */
package com.gl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;

/**
 * 让人熟悉的gl20接口
 */

@SuppressLint("NewApi")
public class gl extends GLES20 {
	public static boolean enable = true;
	public static int version = 0x20000;
	/**
	 * Remains 8 until checkOpenGLVersion stores the real SDK level, so canUseVBO returns false
	 * before that call.
	 */
	private static int apiLevel = 8;
	
	public static final String res_battle = "battle:";
	public static final String res_flyingString = "flyingString:";
	public static final String res_itemIcon = "";
	public static final String res_normal = "";
	public static final String res_portraitResource = "portraitResource:";
	public static final String res_activity = "activity:";
	public static final String res_world = "world:";
	public static final String res_scale9 = "scale9:";
	public static final String res_newStage = "pkgCache:";
	public static final String res_pip_simple = "pipSimple:";
	
	public static final String res_pip_fullbuffer = "pipFullbuffer:";
	public static final String res_pip_make = "pipMake:";
	
	public static final String res_cannot_restore = "cannot_restore:";
	
	public static boolean canUseVBO() {
		return apiLevel > 8;
	}

	public static final String TAG = "gl20";

	/**
	 * 取得opengl版本,判断是否启用gl
	 */
	public static void checkOpenGLVersion( Context context ) {
        ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
        // reqGlEsVersion packs the major version in the high 16 bits and the minor version in the
        // low bits, for example 0x20000 for 2.0.
        version = am.getDeviceConfigurationInfo().reqGlEsVersion;
        Log.i(TAG, "OpenGL es version:" + gl.getOpenGLVersionString());
        
        // Rendering is turned off for a 1.x major version, for a 480×320 view in either
        // orientation, or for a matching device model.
        if( (version>>16) == 1 ) {
        	enable = false;
        }
        
        apiLevel = Build.VERSION.SDK_INT;

        //小宇宙
        if((World.viewWidth ==480 && World.viewHeight ==320 ) ||
           (World.viewWidth ==320 && World.viewHeight ==480 ) ||
           (CommonData.DEVICE_MODEL!=null && CommonData.DEVICE_MODEL.indexOf("小宇宙")!=-1)) {
        	enable = false;
        }
	}
	
	/**
	 * Sixteen saved 4×4 matrices; topIdx -1 means empty. Every glPopMatrix must follow a matching
	 * glPushMatrix, and nesting may go at most 16 deep.
	 */
	private static float[][] stack = new float[16][16];
	private static int topIdx = -1;
	
	//模型、视图、投影矩阵
	public static final float[] mMVPMatrix = new float[ 16 ];
	public static final float[] mProjMatrix = new float[ 16 ];
	public static final float[] currMatrix = new float[ 16 ];
	public static final float[] mVMatrix = new float[ 16 ];
	private static final float[] mTmpMatrix = new float[ 16 ];
	
	public static float[] getModelMatrix() {
		return gl.currMatrix;
	}
	
	public static float[] getModelViewMatrix() {
		// Computes P × V × M through mTmpMatrix. The result goes into the shared mMVPMatrix array,
		// which the next call overwrites.
		Matrix.multiplyMM(mTmpMatrix, 0, mVMatrix, 0, currMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mTmpMatrix, 0);
		return mMVPMatrix;
	}

	public static String getOpenGLVersionString() {
		// Shifts off the major version and keeps the low byte as the minor, so 0x30001 gives
		// "3.1".
		return Integer.toHexString(version >> 16) + "." + Integer.toHexString(version & 0xFF);
	}

	public static float[] getProjMatrix() {
		return mProjMatrix;
	}
	
	public static float[] getViewMatrix() {
		return mVMatrix;
	}
	
	public static void glDrawElements(int size, int count, int type, int offset) {
		GLES20.glDrawElements(size, count, type, offset);
	}
	
	public static void glFrustum(float left, float right, float bottom, float top, float near, float far) {
		Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}
	
	public static void glLoadIdentity() {
		Matrix.setIdentityM(currMatrix, 0);
	}
	
	public static void glLoadMatrixf( float[] mat ) {
		System.arraycopy(mat, 0, currMatrix, 0, 16);
	}
	
	public static void glOrtho(float left, float right, float bottom, float top, float zNear, float zFar) {
		Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, zNear, zFar);
	}
	
	public static void glPopMatrix() {
		// Replaces currMatrix with the saved copy, discarding any transforms applied since the
		// matching push.
		System.arraycopy(stack[topIdx], 0, currMatrix, 0, 16);
		topIdx--;
	}
	
	public static void glPushMatrix() {
		topIdx++;
		System.arraycopy(currMatrix, 0, stack[topIdx], 0, 16);
	}
	
	public static void glRotatef(float angle, float x, float y, float z) {
		Matrix.rotateM( currMatrix , 0 , angle, x, y, z);
	}
	
	public static void glScalef(float x, float y, float z) {
		Matrix.scaleM(currMatrix, 0, x, y, z);
	}
	
	public static void glTranslatef(float x, float y, float z) {
		Matrix.translateM(currMatrix, 0, x, y, z);
	}
	
	public static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int ptr) {
		GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
	}	

	public static void gluLookAt(float ex, float ey, float ez, float cx, float cy, float cz, float ux, float uy, float uz) {
		Matrix.setLookAtM(mVMatrix, 0, ex, ey, ez, cx, cy, cz, ux, uy, uz);
	}
	
	/**
	 * GPU信息
	 */
	public static String GPUInfo = "";
}
