/*
 * Builds the shop form from frmShopUI with ui_shop and pushes it onto the UI panel as soon as it
 * is constructed.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.common.CommonComponent;

/**
 * 商店
 * 
 */
public class FrmShopUI {
	public FrmShopUI() {
		UIContainer con = CommonComponent.getUIPanel().createFromFile("frmShopUI", "ui_shop");
		CommonComponent.getUIPanel().pushUI(con);
	}
}
