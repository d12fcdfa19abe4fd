/*
 * Grid menu entry whose openUI creates a new FrmActivityUI on each call, with no check for an
 * already open one.
 */
package com.galvoria.newui;

import com.talritia.loong.ui.frm.FrmActivityUI;

public class ActivityMenuItem extends GridMenuItem {

	public ActivityMenuItem(String name, String icon, String iconPressed) {
		super(name, icon, iconPressed);
	}

	public void openUI() {
		new FrmActivityUI();
	}

}
