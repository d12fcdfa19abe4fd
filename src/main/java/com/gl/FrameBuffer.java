/*
 * Wraps one GL framebuffer name generated at construction; bind makes it the current
 * GL_FRAMEBUFFER target.
 */
package com.gl;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

public class FrameBuffer
{
	private int id[] = new int[1];
	List<Integer> texIds = new ArrayList<Integer>();
	
	public FrameBuffer()
	{
		// This needs a current GL context on the calling thread.
		gl.glGenFramebuffers(1, id, 0);
	}
	
	public void bind()
	{
		gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id[0]);
	}
	
	public void attachTexture(Texture texture)
	{
		
	}
	
	public int getId()
	{
		return id[0];
	}
}
