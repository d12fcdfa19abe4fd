/*
 * Displays one image set frame, centred or bottom-anchored when STYLE_ANCHOR_BOTTOM is set, over
 * an optional background image. It can add a translucent grey cover, a decoration near the
 * top-left corner and a count in the bottom-right corner. The default background and border
 * painting are turned off, and everything is drawn in paintWidget from state set through the
 * setters.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.ImageSet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片显示容器
 * <p>
 * 
 * 默认居中显示，设置STYLE_ANCHOR_BOTTOM样式时底部对齐。
 */
public class ImageViewer extends Widget {
	
	private ImageSet image;
	
	private Image decoration = null;
	
	/**
	 * Default -1 hides the number; only positive values are drawn.
	 */
	private int showCount = -1;
	
	private boolean isGray = false;
	
	/**
	 * 构造图片容器的时候进行样式的初始化
	 * <p>
	 */
	public ImageViewer(String name) {
		super(name, "", STYLE_NORMAL);
	}
	
	public boolean getGray(){
		return isGray;
	}
	
	public ImageSet getImage() {
		return image;
	}
	
	public int getShowCount() {
		return showCount;
	}
	
	public void paintBackground(Graphics g) {
	}
	
	public void paintBorder(Graphics g) {
	}
	
	public void paintWidget(Graphics g) {
		int x = getX() + (getWidth() >> 1);
		int y = getY() + (getHeight() >> 1);
		
		int hv = Graphics.HCENTER | Graphics.VCENTER;
		
		// With bottom anchoring, y moves to the bottom edge and the images sit on it.
		if (this.testStyleFlag(STYLE_ANCHOR_BOTTOM)) {
			hv = Graphics.HCENTER | Graphics.BOTTOM;
			y = getY() + getHeight();
		}
		
		if (backgroudImage != null) {
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			g.drawImage(backgroudImage, x, y, hv);
		}
		
		if (image != null) {

			// With a parent the clip is inset 2 pixels at the top-left and 1 at the bottom-right;
			// without one it is the full bounds.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX() + 2, getY() + 2,
						getWidth() - 3, getHeight() - 3));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			image.drawFrame(g, 0, x, y, 0, hv);
			// A black cover at alpha 125 over an inset area, for example a 60x60 viewer gets a
			// 44x52 rectangle from (x+10, y+5); alpha is reset to 255 afterwards.
			if(isGray){
				g.setColor(0x000000);
				g.setClip(getX()+10,getY()+5,getWidth()-16,getHeight()-8);
				g.setAlphaValue(125);
				g.fillRect(getX()+10,getY()+5,getWidth()-16,getHeight()-8);
				g.setAlphaValue(255);
			}
		}
		
		if(decoration != null){
			// The clip is widened to the whole view so the decoration, centred on (x+5, y+8), can
			// spill outside the widget.
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.drawImage(decoration, getX()+5, getY()+8, Graphics.HCENTER|Graphics.VCENTER);
		}
		
		if (showCount > 0) {
			int x0 = getX();
			int w = getWidth();
			int y0 = getY();
			int h = getHeight();

			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			Tool.draw3DString(g, String.valueOf(showCount), x0 + w - 3, y0 + h
					- 3, 0xffffff, 0, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	public void release() {
		super.release();
	}
	
	public void setDecoration(Image d){
		this.decoration = d;
	}
	
	public void setGray(boolean isG){
		this.isGray = isG;
	}
	
	public void setImage(ImageSet imageSet) {
		image = imageSet;
	}
	
	public void setShowCount(int count) {
		this.showCount = count;
	}
	
	/**
	 * The name goes to the superclass, then the inherited hasBackgroudImage flag is cleared;
	 * paintWidget draws backgroudImage itself when it is set.
	 */
	public void setbackgroudImage(String imgName) {
		super.setbackgroudImage(imgName);
		hasBackgroudImage = false;
	}
	
}
