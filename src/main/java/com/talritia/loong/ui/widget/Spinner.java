/*
 * Draws a numeric spinner: a left arrow, a centred input box and a right arrow laid out across the
 * widget, with the current value shown as the widget title. The handler for event 3 lowers or
 * raises the value by one, or opens an InputActivity with a digits-only listener when the box is
 * hit. Values set through setTitle or setRang are kept within min and max. Arrows are drawn gray
 * at the limits or when the widget is disabled.
 */
package com.talritia.loong.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.method.DigitsKeyListener;
import android.view.inputmethod.InputMethodManager;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.activity.InputActivity;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Spinner extends Widget
{

	/**
	 * Loaded once in initImage; the left, disabled and right-pressed images are derived from other
	 * loaded images by name.
	 */
	private Image spinner_right;
	private Image spinner_left;
	private Image spinner_left_disable;
	private Image spinner_right_disable;
	private Image spinner_input_bg;
	private Image spinner_left_pressed;
	private Image spinner_right_pressed;

	
	/**
	 * Built lazily by refreshRects on the next paint and cleared by computeSize, so they always
	 * match the current widget bounds.
	 */
	private Rectangle leftArrow = null;
	private Rectangle rightArrow = null;
	private Rectangle inputBox = null;
	/**
	 * Last event position, shared by the event handler and paintWidget to choose which arrow to
	 * draw pressed.
	 */
	private Point mousePoint = new Point(0, 0);
	
	/**
	 * Changed only by the arrow clicks, setRang and setTitle, each of which keeps it within
	 * min..max.
	 */
	private int currValue = 0;                    //数值输入框的当前值
	private int min = 0;                        //数值输入框的最小值
	private int max = 99999;                   //数值输入框的最大值
	
	public Spinner(String name)
	{
		this(name,"0");
		initImage();
	}

	public Spinner(String name, String title)
	{
		super(name, title, STYLE_NORMAL);
		initImage();
		initHandler();
	}

	private void initImage()
	{
		spinner_right = ImageManager.getImage("arrow");
		// 2: mirrored image
		spinner_left = ImageManager.getTransImage(spinner_right.getName(), 2);
		spinner_left_disable = ImageManager.getGrayImage(spinner_left.getName());
		spinner_right_disable = ImageManager.getGrayImage(spinner_right.getName());
		spinner_input_bg = ImageManager.getImage("guajishurukuang");
		
		spinner_left_pressed = ImageManager.getImage("arrow_pressed");
		spinner_right_pressed = ImageManager.getTransImage(spinner_left_pressed.getName(), 2);
	}
	
	private void refreshRects()
	{
		if ( leftArrow == null )
		{
			leftArrow = new Rectangle(getX(), getY(), spinner_left.getWidth(), spinner_left.getHeight());
			// Example: with x 0, width 200 and arrows 40 wide, the right arrow starts at 160, and
			// the box starts at 45 and is 200 - 80 - 10 = 110 wide, leaving a 5-pixel gap on each
			// side.
			rightArrow = new Rectangle(getX() + getWidth() - spinner_left.getWidth(), getY(), spinner_left.getWidth(),
					spinner_left.getHeight());
			inputBox = new Rectangle(getX() + spinner_left.getWidth() + 5,
					getY(), getWidth() - spinner_left.getWidth() * 2 - 10, spinner_left.getHeight());
		}
	}
	
	@Override
	public void computeSize()
	{
		super.computeSize();
		// Dropping the rectangles makes the next refreshRects rebuild them from the new size, not
		// keep the old layout.
		leftArrow = null;
		rightArrow = null;
		inputBox = null;
	}
	
	/**
	 * 初始化事件处理方法
	 */
	public void initHandler()
	{
		EventHandler handler = new EventHandler()
		{
			@Override
			public boolean handleEvent(Event event)
			{
				switch (event.event)
				{
					// Only a focused spinner reacts. The box is tested first, then the arrows, so
					// an overlapping hit counts as a click on the box.
					case 3:
						if ( hasFocus() )
						{
							mousePoint = new Point(event.param.eventX, event.param.eventY);
							if ( inputBox.containsPoint(mousePoint) )
							{
								String clickInputString = Utilities.getLocalizeString(R.string.Spinner_clickInput);
								// An empty name falls back to the localized click-input prompt.
								// The input is limited to 20 digits and is expected to come back
								// through setTitle, where it is clamped.
								InputActivity.init(Spinner.this, !name.equals("") ? name : clickInputString, title, 20, new DigitsKeyListener());
								InputActivity.open();
							}
							else if ( leftArrow.containsPoint(mousePoint) )
							{
								if( currValue > min )
								{
									currValue--;
									// Calls the parent setTitle directly because the new value is
									// already known to be in range, so the override's parse and
									// clamp are not needed.
									Spinner.super.setTitle(String.valueOf(currValue));
								}
							}
							else if ( rightArrow.containsPoint(mousePoint) )
							{
								if( currValue < max )
								{
									currValue++;
									Spinner.super.setTitle(String.valueOf(currValue));
								}
							}
						}
						break;
					case 32768:
						// Only records the position so that paintWidget can show the arrow under
						// it as pressed.
						mousePoint = new Point(event.param.eventX, event.param.eventY);
						break;
					default:
						break;
				}
				// Returning false in every case leaves the event free for other handlers.
				return false;
			}
		};
		addEventHandler(handler);
	}
	

	public void openInputMethod(){
		final Timer alarm = new Timer();
		alarm.schedule(new TimerTask(){
			@Override
			public void run()
			{
				InputMethodManager imm = (InputMethodManager)LoongActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				alarm.cancel();
			}
		}, 1000);
	}
	
	@Override
	public void paintBackground(Graphics g)
	{
		// 不绘制背景
	}
	
	@Override
	public void paintBorder(Graphics g)
	{
		//不绘制边框
	}
	
	
	
	@Override
	public void paintWidget(Graphics g)
	{
		refreshRects();
		ftColor = 0x000000;
		bgColor = 0xFFFFFF;
		g.setColor(ftColor);
		boolean bLeftEnabled = true;
		boolean bRightEnabled = true;
		String title = this.title;
		Image leftImage = spinner_left;
		Image rightImage = spinner_right;
		if( isEnabled() )
		{
			// An arrow at its limit is drawn gray and cannot show as pressed, which matches the
			// handler ignoring clicks past min or max.
			if(currValue == min )
			{
				bLeftEnabled = false;
				leftImage = spinner_left_disable;
			}
			if(currValue == max )
			{
				bRightEnabled = false;
				rightImage = spinner_right_disable;
			}
			if ( isShowPress() )
			{
				if ( leftArrow.containsPoint(mousePoint) && bLeftEnabled )
				{
					leftImage = spinner_left_pressed;
				}
				else if ( rightArrow.containsPoint(mousePoint) && bRightEnabled )
				{
					rightImage = spinner_right_pressed;
				}
			}
		}
		else
		{
			leftImage = spinner_left_disable;
			rightImage = spinner_right_disable;
		}
		
		// The arrows are anchored to the outer edges of their rectangles and centred vertically,
		// so images of a different size still line up at the sides.
		g.drawImage(leftImage, leftArrow.x, leftArrow.y + ( leftArrow.height >> 1 ), Graphics.LEFT | Graphics.VCENTER );
		g.drawImage(rightImage, rightArrow.x + rightArrow.width, rightArrow.y + ( rightArrow.height >> 1 ), Graphics.RIGHT | Graphics.VCENTER );
		g.drawImage(spinner_input_bg, inputBox.x + ( inputBox.width >> 1 ), inputBox.y + ( inputBox.height >> 1 ),
				Graphics.VCENTER | Graphics.HCENTER );
		// 数值的绘制
		int titleWidth = getFont().stringWidth(title);
		// Example: with a box 110 wide and a title 30 wide, the text starts 40 px into the box.
		// With a height of 40 and a font height of 20, y is getY() + 30.
		Tool.draw3DString(g, title, inputBox.x + ( inputBox.width - titleWidth >> 1 ), getY() + getHeight() - ( getHeight() - getFont().getHeight() >> 1 ),
				ftColor, bgColor, 0x24);
	}
	
	@Override
	public void release()
	{
		super.release();
	}

	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		if( b )
		{
			removeStyleFlag(STYLE_GRAY);
		}
		else
		{
			addStyleFlag(STYLE_GRAY);
		}
	}
	
	/**
	 * Resets the value to the new minimum. The bounds themselves are not checked against each
	 * other.
	 */
	public void setRang(int min,int max)
	{
		this.min = min;
		this.max = max;
		this.currValue = min;
		super.setTitle(String.valueOf(this.currValue));
	}

	@Override
	public void setTitle(String title)
	{
		try
		{
			// Text that is not a number leaves the value and the title unchanged. Numbers outside
			// the range are clamped, so 120 with a range of 0..99 shows 99.
			int nValue = Integer.parseInt(title);
			if( nValue < min )
			{
				nValue = min;
			}
			if( nValue > max )
			{
				nValue = max;
			}
			currValue = nValue;
			super.setTitle(String.valueOf(nValue));
		}
		catch( NumberFormatException e )
		{
		}
	}
}
