/*
 * Widget that draws a CartoonPlayer animation and, when cycling, moves it one frame ahead on every
 * paint. setPlayer replaces the player and both flags at once.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Point;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.image.CartoonPlayer;

import javax.microedition.lcdui.Graphics;

/**
 * 播放帧动画的LABEL
 * 
 *
 */
public class AnimatePlayer extends Widget {
	
	private CartoonPlayer player;
	/** 是否循环播放 */
	private boolean cycle;
	private boolean isDrawPlayer;

	public AnimatePlayer( String name, CartoonPlayer p, boolean _cycle ) {
		super( name );
		player = p;
		cycle = _cycle;
		isDrawPlayer = true;
		this.setStyle( STYLE_NONE );
	}
	
	public CartoonPlayer getPlayer(){
		return player;
	}

	@Override
	public void paintWidget(Graphics g) {
		if ( player != null ) {
			final Point point = ResolutionHelper.sharedResolutionHelper().getViewSize();
			g.setClip( 0, 0, point.x, point.y);
			if(isDrawPlayer){
				// Anchored at the horizontal center, 10 pixels above the bottom edge: x=20,
				// width=60, y=100, height=80 draws at (50, 170).
				player.draw( g, getX() + getWidth() / 2, getHeight() + getY() - 10 );
			}
			
			// The frame still advances when drawing is turned off.
			if ( cycle ) {
				player.nextFrame();
			}
		}
	}
	
	public void setAniIndex(int index){
		if(player != null){
			player.setAnimateIndex(index);
		}
	}

	public void setPlayer(CartoonPlayer p,boolean _cycle,boolean isDrawPlayer) {
		player = p;
		cycle = _cycle;
		this.isDrawPlayer =  isDrawPlayer;
	}
}
