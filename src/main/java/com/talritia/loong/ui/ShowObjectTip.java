/*
 * Collects text rows and separators for an item or player tip, measures them and draws them with
 * an optional icon at the top-right. ShowObjectDialog lays out around the sizes from getWidth and
 * getHeight, and draw paints at a given point using those same sizes.
 */
package com.talritia.loong.ui;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.ImageSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 物品，人物的Tip
 */
public class ShowObjectTip {
	public static final int SHOW_MODE_ITEM = 0;
	public static final int SHOW_MODE_PLAYER = 1;
	public ImageSet icon;
	public int mode = SHOW_MODE_ITEM;
	/**
	 * Both images are loaded for each tip instance; tip_icon frames the icon in item mode and
	 * iconBg in player mode.
	 */
	private Image tip_icon = ImageManager.getImage("tip_icon");
	private Image iconBg = ImageManager.getImage("weixuandi1");
	public List<ShowObjectTipItem> items = new ArrayList<ShowObjectTipItem>();
	
	public void addItem(String text, Font font, int ftColor, int bgColor, int rowSpacing){
		ShowObjectTipItem tipItem = new ShowObjectTipItem();
		tipItem.text = text;
		tipItem.font = font;
		tipItem.ftColor = ftColor;
		tipItem.bgColor = bgColor;
		tipItem.rowSpacing = rowSpacing;
		items.add(tipItem);
	}
	
	public void addSeparator(int rowSpacing){
		ShowObjectTipItem tipItem = new ShowObjectTipItem();
		tipItem.type = 1;
		tipItem.rowSpacing = rowSpacing;
		items.add(tipItem);
	}
	
	public void draw(Graphics g, int x, int y){
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		// The clip reaches 15 above y and 15 below the measured height, so the icon frame drawn at
		// y-15 is not cut off.
		g.setClip(x, y-15, getWidth(), getHeight()+30);
		
		if(icon != null){
			if(this.mode == SHOW_MODE_ITEM){
				g.drawImage(tip_icon, getWidth()+x-5, y-15, Graphics.RIGHT|Graphics.TOP);
				icon.drawFrame(g, 0, getWidth()+ x -5 - tip_icon.getWidth()/2, y-15 + tip_icon.getHeight()/2, 0, Graphics.HCENTER|Graphics.VCENTER);
			}else if(this.mode == SHOW_MODE_PLAYER){
				// Player mode opens the clip to the whole view, so the portrait may extend outside
				// the tip area.
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.drawImage(iconBg, getWidth()+x -5, y-15, Graphics.TOP|Graphics.RIGHT);
				icon.drawFrame(g, 0, getWidth()+ x -5 - iconBg.getWidth()/2, y-15 + iconBg.getHeight(), 0, Graphics.BOTTOM|Graphics.HCENTER);
			}
		}
		
		ShowObjectTipItem tipItem;
		y = y + 5;
		for (Iterator<ShowObjectTipItem> iter = items.iterator(); iter.hasNext();) {
			tipItem = (ShowObjectTipItem) iter.next();
			
			if(tipItem.type == 0){
				g.setFont(tipItem.font);
				Tool.draw3DString(g, tipItem.text, x + 5, y, tipItem.ftColor, tipItem.bgColor);
				// A text row advances by its spacing plus the height of the font just set; a
				// separator advances by its spacing only.
				y += tipItem.rowSpacing + g.getFont().getHeight();
			}else{
				y += tipItem.rowSpacing;
			}
		}
		
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}
	

	public int getHeight(){
		int height = 0;
		for (ShowObjectTipItem tip : this.items) {
			height += tip.getHeight();
		}
		// The icon's first frame sets a minimum height, and 10 is then added as padding.
		if(icon != null && height < icon.getFrameHeight(0)){
			height = icon.getFrameHeight(0);
		}
		return height + 10;
	}

	public int getWidth(){
		int width = 0;
		for (ShowObjectTipItem tip : this.items) {
			if(tip.getWidth() > width){
				width = tip.getWidth();
			}
		}
		if(icon != null){
			// Widest row plus the icon frame and a 10-pixel gap, e.g. rows 120 and 90 wide with a
			// 48-wide icon give 178.
			width += icon.getFrameWidth(0) + 10;
		}
		return width;
	}
}
