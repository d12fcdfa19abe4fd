package com.talritia.loong.ui.widget;

import com.galvoria.loong.gtvm.GTVM;

/**
 * A widget that takes the VM of the form it is loaded into.
 */
public interface InitVM {
	void initVM(GTVM vm);
}
