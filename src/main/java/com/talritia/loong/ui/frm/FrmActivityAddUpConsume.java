/*
 * Subclass of FrmActivityAddUpPay that keeps all of its behaviour and only swaps in two other
 * localized strings, one for the activity name and one for the colored lower text.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.common.Utilities;

public class FrmActivityAddUpConsume extends FrmActivityAddUpPay{

	@Override
	protected String getActivityNameString(){
		return Utilities.getLocalizeString(R.string.FrmActivityAddUpConsume_JiangLi);
	}
	
	@Override
	protected String getColorTextDownStrings()
	{
		return Utilities.getLocalizeString(R.string.FrmActivityAddUpConsume_LeiJi);
	}
	
}
