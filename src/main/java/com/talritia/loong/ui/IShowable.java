package com.talritia.loong.ui;

import com.galvoria.loong.common.data.AbstractUnit;

/**
 * Something ShowObjectDialog can show as a tip card.
 */
public interface IShowable {
	boolean isNeedUpdate();

	void setNeedUpdate(boolean needUpdate);

	ShowObjectTip toTip(AbstractUnit owner);
}
