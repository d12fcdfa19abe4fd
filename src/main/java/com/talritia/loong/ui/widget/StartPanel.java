/*
 * Draws showCount copies of one animated start image in a row centred inside the widget.
 * setShowMode rebuilds the shared ImageSequences from the small or large frame set and sets the
 * step width.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.image.ImageSequences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StartPanel
	extends Widget
{

	private ImageSequences startImgSeq;

	/**
	 * 0 selects the small frame set; any other value selects the large one.
	 */
	private int showMode = 0; // 0 使用小图

	private int showCount = 0; // 显示的个数

	private int startWidth = 0;

	private int startHeight = 0;

	public int getShowCount()
	{
		return showCount;
	}

	public int getShowMode()
	{
		return showMode;
	}

	public int getStartHeight()
	{
		return startHeight;
	}

	public StartPanel()
	{
		this("");
	}

	public StartPanel( String name )
	{
		super(name, "", STYLE_NONE);
		setShowMode(0);
	}

	@Override
	public void paintWidget( Graphics g )
	{
		if ( showCount != 0 )
		{
			// Example: three copies with a step of 40 take up 120 px, so in a 200-wide widget they
			// begin 40 px in.
			int w = startWidth * showCount;
			int displacementX = ( getWidth() - w ) / 2;
			for ( int i = 0; i < showCount; i++ )
			{
				startImgSeq.draw(g, getX() + startWidth * i + displacementX,
						getY() + getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
			}
			// Advanced once per paint, after all copies are drawn, so every copy shows the same
			// frame.
			startImgSeq.cycle((int) World.lastRunTime);
		}
	}

	@Override
	public void release()
	{
		super.release();
		if ( startImgSeq != null )
		{
			startImgSeq.release();
		}
	}

	public void setShowCount( int showCount )
	{
		this.showCount = showCount;
	}

	public void setShowMode( int showMode )
	{
		this.showMode = showMode;
		startImgSeq = new ImageSequences(100);
		String fire = "ani_start_";
		if ( showMode == 0 )
		{
			fire = "ani_start_small_";
		}
		Image frame0 = Image.createImage(LoongActivity.instance, fire + "0");
		// The first frame is held for 3000 before frames 1 to 3 follow with the sequence's default
		// timing.
		startImgSeq.addImage(frame0, 3000);
		Image[] frames = new Image[3];
		for ( int i = 0; i < frames.length; i++ )
		{
			frames[i] = Image.createImage(LoongActivity.instance, fire
					+ ( i + 1 ));
			// The step is two thirds of a frame's width, so neighbouring copies overlap. For
			// example, a 60-wide frame gives a 40-pixel step. The last frame's width is the one
			// kept.
			startWidth = (int) ( frames[i].getWidth() / 3.0 * 2.0 );
		}
		startImgSeq.addImages(frames);
		startHeight = frames[0].getHeight();
		startImgSeq.play();
	}
}
