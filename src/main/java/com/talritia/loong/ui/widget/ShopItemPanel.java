/*
 * Draws one shop entry: a background that changes with selection, an item slot with the item's
 * icon, and a text column to its right with the name, an optional upgrade line, the price and the
 * price tip. Callers fill it through setItem and setPrice. Until an item is set, paintWidget draws
 * only the background and the empty slot. setBound resizes the two panel backgrounds, which are
 * static images held by ImageManager, so every panel using them shares one size.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class ShopItemPanel extends Widget {

	private Image itembg;

	private GameItem item = null;
	
	private String price = "";
	
	private String priceTip = "";

	public ShopItemPanel(String name) {
		super(name, "", STYLE_BORDER);

		initImage();
	}

	private void initImage() {
		itembg = ImageManager.getImage("beibaogekong");
	}

	public void paintBorder(Graphics g) {
		super.paintBorder(g);

	}

	public void paintWidget(Graphics g) {
		int x = getX();
		int y = getY();
		int h = getHeight();
		
		Scale9Image imgBorder = isSelected() ? ImageManager.gameitem_panel_bg_sel : ImageManager.gameitem_panel_bg;
		g.drawImage(imgBorder.getImage(), getX(), getY());
		
		x += 4;
		y += 4;
		x += 6;
		
		// text column starts right of the item slot
		int ix = x + (itembg.getWidth()) + 2;
		
		// Moves x from the slot's left edge (10 px in from the panel) to its center, because the
		// slot and icon are drawn with HCENTER; ix was taken first, so the text still starts 2 px
		// past the slot's right edge.
		x += itembg.getWidth() >> 1;
		
		// Centers the slot vertically; for example, a height of 60 gives y = top + 4 + 25.
		y += (h - 9) >> 1;
		g.drawImage(itembg, x, y, Graphics.VCENTER | Graphics.HCENTER);
		
		int iy = getY() + 4;
		
		if (item != null) {
			item.drawIcon(g, x, y, Graphics.HCENTER | Graphics.VCENTER);
			
			// Text is clipped to the panel bounds so long names or tips stay inside the entry.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			
			g.setFont(Utilities.font);
			
			if(CommonData.isCMCCMMVersion() == true){
				Tool.draw3DString(g, item.name, ix, iy, 0xffff00, 0);
			}else{
				Tool.draw3DString(g, item.name, ix, iy, Tool
						.getQuanlityColor(item.quanlity), 0);
			}
			g.setFont(Utilities.fontSmall);
			
			// Type 29 items get an extra white upgrade line under the name, which pushes the price
			// and tip down by one small-font line.
			if(item.type == 29){
				iy += Utilities.font.getHeight() + 4;
				
				Tool.draw3DString(g, item.getUpgradeStr(), ix, iy,
						0xffffff, 0);
				iy += Utilities.fontSmall.getHeight() + 4;
			}else{
				iy += Utilities.font.getHeight() + 5;
			}
			
			Tool.draw3DString(g, String.valueOf(price), ix + 0, iy, 
					0x00ff00, 0);
			
			// fontSmall was set above, so the tip's spacing follows the small font's height.
			int fontHeight = g.getFont().getHeight();
			
			iy += fontHeight + 5;
			Tool.draw3DString(g, priceTip, ix, iy, 0xffffff, 0);
			
		}
	}

	public void release() {
		super.release();

		if (itembg != null) {

		}
	}

	
	public void setBound(Rectangle bound) {
		super.setBound(bound);
		
		ImageManager.gameitem_panel_bg.setWidthAndHeight(getWidth(), getHeight());
		ImageManager.gameitem_panel_bg_sel.setWidthAndHeight(getWidth(), getHeight());
	}

	public void setItem(GameItem item) {
		this.item = item;
	}
	
	public void setPrice(String price, String priceTip) {
		this.price = price;
		this.priceTip = priceTip;
	}

}
