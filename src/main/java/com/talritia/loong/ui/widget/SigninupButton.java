/*
 * Draws one sign-in day cell: a background chosen by status, the day index on the left and a
 * status marker on the right. The status is a byte set from outside through setSigninupStatus; it
 * starts at 0 (not yet reached) because the field is never assigned in the constructor. Background
 * and border painting are overridden to do nothing, so paintWidget alone draws the cell.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SigninupButton extends Widget {
	
	public static final byte SIGNINUP_STATUS_NOTSIGNINUP = 0;//未到
	public static final byte SIGNINUP_STATUS_CANSIGNINUP = 1;//可以领取
	public static final byte SIGNINUP_STATUS_SIGNINUP = 2;   //已经签到~已经领取
	public static final byte SIGNINUP_STATUS_OVERTIME = 3;   //超时
	
	/**
	 * Holds one of the four SIGNINUP_STATUS constants; any other value draws with bg0 and no
	 * marker.
	 */
	private byte signinupStatus;
	
	private int index;
	
	private Image signinupBtn_bg0;
	private Image signinupBtn_bg1;
	private Image signinupBtn_bg2;
	private Image icon_error;
	private Image icon_right;
	private Image signinup_prize;
		
	public SigninupButton(int index) {
		super("signinup_btn_" + index);
		
		this.index = index;
		setFont(Utilities.font);
		initImage();
	}
	
	private void initImage() {
		signinupBtn_bg0 = ImageManager.getImage("signinup_btn_bg0");
		signinupBtn_bg1 = ImageManager.getImage("signinup_btn_bg1");
		signinupBtn_bg2 = ImageManager.getImage("signinup_btn_bg2");
		icon_error = ImageManager.getImage("icon_error");
		icon_right = ImageManager.getImage("icon_right");
		signinup_prize = ImageManager.getImage("signinup_prize");
	}
	
	public int getIndex() {
		return index;
	}

	/**
	 * 当前签到领取的状态
	 */
	public byte getSigninupStatus() {
		return signinupStatus;
	}
	
	public void paintBackground(Graphics g) 
	{
		
	}
	
	public void paintBorder(Graphics g) 
	{
		
	}
	
	public void paintWidget(Graphics g) 
	{
		// bg0 stays only for the overtime status or an unknown value; not-yet and can-claim share
		// bg1, and signed uses bg2.
		Image img = signinupBtn_bg0;
		
		//未到
		if(signinupStatus == SIGNINUP_STATUS_NOTSIGNINUP)
		{
			img = signinupBtn_bg1;
		}
		//可以领取
		else if(signinupStatus == SIGNINUP_STATUS_CANSIGNINUP)
		{
			img = signinupBtn_bg1;
		}
		//已经签到~已经领取
		else if(signinupStatus == SIGNINUP_STATUS_SIGNINUP)
		{
			img = signinupBtn_bg2;
		}

		g.drawImage(img, getX() + getWidth() / 2, getY() + getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		
		// The index sits 5 px in from the left edge, with its y set half a font height below the
		// cell's center.
		Tool.draw3DString(g, String.valueOf(index), getX() + 5, getY() + getHeight() / 2 + getFont().getHeight() / 2, 0xffffff,
				0, 36);
		
		// The not-yet status shows no marker; the prize image sits 2 px from the right edge, while
		// the two icons sit 5 px in.
		if(signinupStatus == SIGNINUP_STATUS_OVERTIME)
		{
			g.drawImage(icon_error, getX() + getWidth() - 5, getY() + getHeight()/2, Graphics.VCENTER  | Graphics.RIGHT);
		}
		else if(signinupStatus == SIGNINUP_STATUS_SIGNINUP)
		{
			g.drawImage(icon_right, getX() + getWidth() - 5, getY() + getHeight()/2, Graphics.VCENTER  | Graphics.RIGHT);
		}
		else if(signinupStatus == SIGNINUP_STATUS_CANSIGNINUP)
		{
			g.drawImage(signinup_prize, getX() + getWidth() - 2, getY() + getHeight()/2, Graphics.VCENTER  | Graphics.RIGHT);
		}
		
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setSigninupStatus(byte _signinupStatus) {
		this.signinupStatus = _signinupStatus;
	}
}
