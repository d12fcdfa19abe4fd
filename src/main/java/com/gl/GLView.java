/*
 * Hosts GLRenderer on an OpenGL ES 2.0 surface that renders only on request; once resume runs, a
 * timer requests a frame about every 33 ms. The constructor also makes the activity window
 * fullscreen and keeps the screen on, so LoongActivity.instance must exist first. Touch, key and
 * fling callbacks forward straight to World, log any exception, and then report the event as
 * handled.
 */
package com.gl;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;

import java.util.Timer;
import java.util.TimerTask;

public class GLView extends GLSurfaceView implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	public static long lastCycleTime;

	public static long lastRunTime = 0;
	public static GLView instance = null;
	GLRenderer renderer;
	
	public Timer timer = new Timer();
	
	TimerTask task = new TimerTask()
	{
		@Override
		public void run()
		{
			requestRender();
		}
		
	};
	
	boolean hadscheduled = false;

	public GLView(Context context)
	{
		super(context);

		// The client version has to be set before setRenderer, and the render mode after it.
		setEGLContextClientVersion(2);

		if (gl.canUseVBO())
		{
		}

		renderer = new GLRenderer(context, this);
		this.setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		instance = this;
		setFocusableInTouchMode(true);
		setClickable(true);

		Window window = LoongActivity.instance.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setOnTouchListener(this);

		setLongClickable(true);
	}

	/**
	 * Math.round(1000/30.0f) gives 33, which is roughly 30 frames per second.
	 */
	long frameTime = (long)Math.round(1000/30.0f);
	
	boolean running = true;
	public void resume()
	{
		try
		{
			// A TimerTask can be scheduled only once, so this flag keeps a second resume from
			// throwing.
			if(!hadscheduled)
			{
				hadscheduled = true;
				
			    // Uses fixed-delay scheduling: the first request comes after 1 ms, then each run
			    // starts 33 ms after the previous run actually started, so a late run pushes later
			    // ones back.
			    timer.schedule(task, 1, frameTime);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			return World.instance.onFling(e1, e2, velocityX, velocityY);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		try
		{
			return World.instance.onKeyDown(keyCode, event);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		try
		{
			// If World returns true here, Android does not call onTouchEvent for the same event.
			return World.instance.onTouch(view, event);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			return World.instance.onTouchEvent(event);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	RectF touchTL, touchTR, touchBL, touchBR;
}
