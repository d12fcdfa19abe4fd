/*
 * Builds the ui_moneytree screen from its layout file and pushes it onto the UI panel when
 * constructed.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.common.CommonComponent;

/**
 * 摇钱树
 */
public class FrmMoneyTreeUI 
{
	public FrmMoneyTreeUI()
	{
		UIContainer con = CommonComponent.getUIPanel().createFromFile("frmMoneyTreeUI", "ui_moneytree");
		CommonComponent.getUIPanel().pushUI(con);
	}
}
