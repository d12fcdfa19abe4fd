package com.gl;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * An input event queued for GLRenderer.dispatchEvents; only the fields of its type are set.
 */
public class Event {
	public enum Type {
		onTouch, onTouchEvent, onKeyDown, onFling
	}

	public Type type;
	public MotionEvent onTouch;
	public MotionEvent onTouchEvent;
	public KeyEvent onKeyDownEvent;
	public int keyCode;
	public MotionEvent fme1;
	public MotionEvent fme2;
	public float velocityX;
	public float velocityY;
}
