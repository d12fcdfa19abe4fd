/*
 * Grid menu entry for the seven-login activity form, built with a fixed name and fixed icons.
 * openUI opens FrmActivitySevenLogin only when no "frmActivitySevenLogin" container exists. Each
 * paint re-reads two global ints: one sets the badge count, the other decides the item's
 * visibility. The badge is drawn the same way as ActivityMainItem's when the count is at least 1.
 */
package com.galvoria.newui;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.frm.FrmActivitySevenLogin;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.GlobalVar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ActivitySevenLoginMenuItem extends GridMenuItem {

	private int lingQuCont = 0;
	private int functionOpen = 0;

	public ActivitySevenLoginMenuItem() {
		super("activitySevenLoginMenuItem", "activity_seven", "activity_seven_p");
	}

	public int getLingQuCont() {
		return lingQuCont;
	}

	public void openUI() {
		if (CommonComponent.getUIPanel().findUIContainer("frmActivitySevenLogin") == null)
			new FrmActivitySevenLogin();
	}

	public void paintWidget(Graphics g) {
		super.paintWidget(g);
		lingQuCont = GlobalVar.getGlobalInt("ActivitySevenLoginMenuItem_LingQuCont");
		functionOpen = GlobalVar.getGlobalInt("ActivitySevenLoginMenuItem_FunctionOpen");
		// Only 0 shows the item and any other value hides it, though the badge below is still
		// drawn during this same paint call.
		if(functionOpen == 0){
			this.setVisible(true);
		}else{
			this.setVisible(false);
		}
		if( lingQuCont >= 1){
			g.setFont(Font.getFontWithSize(18));
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			float scale = ResolutionHelper.sharedResolutionHelper()
					.getImageScale().x;
			// The badge sits 15 px times the image scale right of and below the item's top-left
			// corner, e.g. 30 px at scale 2.0.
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
