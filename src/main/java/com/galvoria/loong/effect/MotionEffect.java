/*
 * Base for timed screen effects: cycle turns elapsed world time into a frame index for the
 * subclass, and paint only delegates once startTime exceeds -1.
 */
package com.galvoria.loong.effect;

import com.galvoria.loong.World;

import javax.microedition.lcdui.Graphics;

public abstract class MotionEffect {

	public int frameIndexAdd = 0;
	public int currentIdx = 0;	
	public boolean die;
	public long startTime = -1;
	public int time;
	
	// 字体颜色
	public int color = 0xff00;
	
	public final void cycle() {
		if(die) {
			return;
		}
		// Every 25 ms adds a sub-step and every 3 sub-steps advance currentIdx; e.g. 160 ms gives
		// 6 sub-steps (10 ms kept), so currentIdx grows by 2.
		time += World.lastRunTime;
		int flm = 25;
		frameIndexAdd += time / flm;
		time = time % flm;
		logic();
		int frames = 3;
		if(frameIndexAdd >= frames){
			int fadd = frameIndexAdd/frames;
			currentIdx += fadd;
			frameIndexAdd %= frames;
		}
	}
	
	public final void paint(Graphics g) {
		if(startTime>-1){
			doPaint(g);
		}
	}
	
	public abstract void logic();
	
	public abstract void doPaint(Graphics g);
}
