/*
 * Renders each frame on the GL thread. onSurfaceCreated sets up the projection, an optional
 * offscreen texture and World, then starts either World's own thread or GLView's render timer.
 * onDrawFrame advances World when the GL thread drives it, paints it directly or through the
 * offscreen texture, and recycles textures on even ticks. dispatchEvents forwards queued input to
 * World.
 */
package com.gl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.image.PipAnimateSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

@SuppressLint("WrongCall")
public class GLRenderer implements GLSurfaceView.Renderer
{
	GLView view;
	public static volatile long createTransCount = 0, createMemoryCount = 0, freemem = 0, totalmem = 0;
	
	/**
	 * True only while onDrawFrame is running its clear and paint steps.
	 */
	public boolean lock;
	
	/**
	 * When true, World advances inside onDrawFrame; when false, it runs on its own thread started
	 * in onSurfaceCreated.
	 */
	public static boolean drivingByGLThread = true;

	private static final boolean drawFps = false;

	private long fps = 0, lastFrmCount = 0, frmCount = 0;

	boolean frmCountStart = false;
	public static GLRenderer instance;
	
	public static Graphics g;
	
	/**
	 * This list is shared with producer threads, so every access must synchronize on it, as
	 * dispatchEvents does.
	 */
	public List<Event> eventQueue = new ArrayList<Event>();

	Timer timer = new Timer();

	TimerTask task = new TimerTask()
	{
		@Override
		public void run()
		{

			// The first run only seeds lastFrmCount, so it reports 0 fps instead of the whole
			// count so far.
			if (lastFrmCount == 0){
				lastFrmCount = frmCount;
			}
			fps = frmCount - lastFrmCount;
			lastFrmCount = frmCount;

			GLRenderer.freemem = Runtime.getRuntime().freeMemory() / 1024;
			GLRenderer.totalmem = Runtime.getRuntime().totalMemory() / 1024;
		}
		
	};

	public boolean drawBg = true;
	public boolean drawBg1_4 = false;
	public boolean drawTxt = false;
	public boolean drawAct = false;

	public GLRenderer(Context context, GLView view)
	{
		instance = this;
		this.view = view;
	}

	public float getDisplayHeight()
	{
		return viewHeight;
	}

	public float getDisplayWidth()
	{
		return viewWidth;
	}
	
	PipAnimateSet[] male = new PipAnimateSet[4];

	boolean hasInitSprite = false;
	
	public static boolean useFBOTexture = false;
	public void checkNeedUseFBO()
	{
		// Offscreen rendering is switched on for one device model string only.
		if(Build.MODEL.equals("M9"))
			useFBOTexture = true;
	}
	
	public void onDraw()
	{
		try
		{
			// Exceptions from painting are printed and swallowed, so the frame still finishes and
			// lock is reset.
			World.instance.paint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	Texture bg,txt,quadRec,rec,fbo;
	Image act,actTrans,actTrans2,background,background4_1;

	@Override
	public void onDrawFrame(GL10 gl10)
	{
		lock = true;
		tick++;
		
		if (drivingByGLThread)
			World.instance.cycleByGLThread();
		
		gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		
		if(useFBOTexture)
		{
			// World is painted into the texture's framebuffer, then framebuffer 0 is rebound so
			// the copy goes to the screen.
			gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo.frameBuffer);
			onDraw();
			gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			
			gl.glPushMatrix();
			// The two 180-degree rotations together negate y and z while keeping x, which mirrors
			// the texture vertically about the translated centre; drawing at minus half its size
			// centres it there.
			gl.glTranslatef(fbo.range.width() / 2.0f, fbo.range.height() / 2.0f, 0);
			gl.glRotatef(180, 0, 1, 0);
			gl.glRotatef(180, 0, 0, 1);
			fbo.draw(0, 0,fbo.range.width(),fbo.range.height(), 0, -fbo.range.width() / 2.0f,-fbo.range.height()/2.0f,World.viewWidth,World.viewHeight, Graphics.TOP|Graphics.LEFT, null);
			gl.glPopMatrix();
		}
		else
		{
			onDraw();
		}
		
		lock = false;

		// recycle textures every other frame
		if ((tick & 1) == 0)
		{
			Texture.recycle();
		}
	}
	
	long tick = 0;

	float angle = 0;

	Paint paint = new Paint();

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height)
	{
		// These are stored only for getDisplayWidth and getDisplayHeight; onSurfaceCreated sizes
		// the projection from World.viewWidth and World.viewHeight instead.
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig config)
	{
		gl.GPUInfo = "\nGPU:" + gl.glGetString(GLES20.GL_RENDERER);
		gl.GPUInfo += "\nVendor:" + gl.glGetString(GLES20.GL_VENDOR);
		gl.GPUInfo += "\nOpenGL ES:" + gl.glGetString(GLES20.GL_VERSION);
		gl.GPUInfo += "\nManufacture:" + Build.MANUFACTURER;
		gl.GPUInfo += "\nModel:" + Build.MODEL;
		gl.GPUInfo += "\n" + Build.PRODUCT;
		Log.i("gl20", gl.GPUInfo);

		gl.glClearColor(0, 0, 0, 1);

		ResolutionHelper.sharedResolutionHelper().init(new Point(World.viewWidth, World.viewHeight));

		int w = World.viewWidth;
		int h = World.viewHeight;

		// With the eye at z=-512 looking along +z and up along -y, world x runs 0..w left to right
		// and y runs 0..h top to bottom, and z from -511 to 512 stays visible.
		gl.glOrtho(0, w, -h, 0, 1, 1024);
		gl.gluLookAt(0, 0, -512, 0, 0, 0, 0, -1, 0);
		gl.glViewport(0, 0, w, h);
		
		checkNeedUseFBO();
		
		if(useFBOTexture)
		{
			if(fbo != null)
			{
				fbo.delete();
				fbo = null;
			}
			
			fbo = Texture.createForFBO(w, h);
			// If the offscreen texture cannot be made, drawing falls back to the direct path.
			if(fbo == null)
				useFBOTexture = false;
			else
				gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
		
		gl.glEnable(GL10.GL_BLEND); // 这个对于alpha动画是必须的
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		World.instance.init();
		
		if(!drivingByGLThread)
		{
			new Thread(World.instance, "WorldRunThreadGLVersion").start();
		}
		else
		{
			// This timer is what calls requestRender, since the view renders only when dirty.
			GLView.instance.resume();
		}

		if (!frmCountStart)
		{
			frmCountStart = true;
		}
	}

	private float viewHeight, viewWidth;

	public void dispatchEvents()
	{
		synchronized (eventQueue)
		{
			Iterator<Event> it = eventQueue.iterator();
			while (it.hasNext())
			{
				Event e = it.next();
				switch (e.type)
				{
					case onTouch:
						try
						{
							// A failing handler is only logged, and the event is still removed
							// below, so one bad event cannot stall the queue.
							World.instance.onTouch(GLView.instance, e.onTouch);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						break;			
					case onTouchEvent:
						try
						{
							World.instance.onTouchEvent(e.onTouchEvent);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						break;		
					case onKeyDown:
						try
						{
							World.instance.onKeyDown(e.keyCode, e.onKeyDownEvent);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						break;	
					case onFling:
						try
						{
							World.instance.onFling(e.fme1, e.fme2, e.velocityX, e.velocityY);
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						break;
				}
				// Removing through the iterator avoids ConcurrentModificationException; events of
				// unmatched types are removed too.
				it.remove();
			}
		}
	}
}
