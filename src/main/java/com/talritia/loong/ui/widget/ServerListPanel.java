/*
 * A bordered panel that draws a nine-slice background, using the selected variant when selected,
 * with its title centred near the bottom edge.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

public class ServerListPanel extends Widget{

	public ServerListPanel(String name) {
		super(name, "", STYLE_BORDER);
	}
	
	@Override
	public void paintBorder(Graphics g) {
		super.paintBorder(g);
	}

	@Override
	public void paintWidget(Graphics g) {
		Scale9Image panel = ImageManager.gameitem_panel_bg;
		// Both panel images are shared static fields, so they draw at whatever size the latest
		// setBound on any panel gave them.
		if(isSelected()) panel = ImageManager.gameitem_panel_bg_sel;
		g.drawImage(panel.getImage(),getX(),getY());
		if(title!=null && !title.equals("")){
			Font old = g.getFont();
			g.setFont(Utilities.font);
			String tt = title;
			int xx = getX();
			// The title is drawn 15 pixels above the bottom edge and the caller's font is restored
			// afterwards.
			Tool.draw3DString(g, tt, xx+getWidth()/2, getY()+getHeight()-15,0xffffff,0,Graphics.HCENTER);
			g.setFont(old);
		}
	}
	
	@Override
	public void release() {
		super.release();
	}

	@Override
	public void setBound(Rectangle rect) {
		super.setBound(rect);
		// Resizes the shared images to this panel so paintWidget can draw them at its bound.
		ImageManager.gameitem_panel_bg.setWidthAndHeight(getWidth(), getHeight());
		ImageManager.gameitem_panel_bg_sel.setWidthAndHeight(getWidth(), getHeight());
	}
	
	
}
