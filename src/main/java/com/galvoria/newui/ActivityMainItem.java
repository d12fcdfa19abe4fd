/*
 * Grid menu entry that opens the activity form and overlays a count badge on its icon. openUI
 * creates a FrmActivity only when the panel has no container named "frmActivity", so repeated taps
 * do not stack copies. paintWidget draws the base widget first, then re-reads the count from the
 * global int "ActivityMainItem_LingQuCont". When that count is at least 1, it draws a badge image
 * with the number on top.
 */
package com.galvoria.newui;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.frm.FrmActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.GlobalVar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 主界面活动栏所属的菜单项
 */
public class ActivityMainItem extends GridMenuItem {
	
	/**
	 * Overwritten from GlobalVar on every paint, so a value passed to setLingQuCont lasts only
	 * until the next paintWidget call.
	 */
	private int lingQuCont = 0;

	public ActivityMainItem(String name, String icon, String iconPressed) {
		super(name, icon, iconPressed);
	}
	
	public int getLingQuCont() {
		return lingQuCont;
	}

	public void openUI() {		
		
		if (CommonComponent.getUIPanel().findUIContainer("frmActivity") == null) {
			new FrmActivity();
		}

	}
	
	public void paintWidget(Graphics g) {
		super.paintWidget(g);
		lingQuCont = GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont");
		if( lingQuCont >= 1){
			g.setFont(Font.getFontWithSize(18));
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			float scale = ResolutionHelper.sharedResolutionHelper()
					.getImageScale().x;
			// The offset scales with the image scale: at scale 2.0 it is 30, so the badge is
			// centered 30 px right of getX(). Its image top sits one font height above getY()+30,
			// and the digits sit half a font height above that same line.
			int positionOffset = (int) (15 * scale);
			int x = getX() + positionOffset;
			int y = getY() + positionOffset;
			javax.microedition.lcdui.Image bg = ImageManager.getImage("tip_number_bg");
			g.drawImage(bg, x, y - g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffffff);	
			g.drawString("" + lingQuCont, x, y - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void setLingQuCont(int lingQuCont) {
		this.lingQuCont = lingQuCont;
	}

}
