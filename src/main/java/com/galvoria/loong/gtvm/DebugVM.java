package com.galvoria.loong.gtvm;

import com.talritia.loong.ui.UIContainer;

import java.io.IOException;

/**
 * Stand-in (see GTVM) for the VM of DEBUG builds, which also takes the script's .etd debug data.
 * It runs no script, so the debug data is not read.
 */
public class DebugVM extends GTVM {

	public DebugVM(UIContainer owner) {
		super(owner);
	}

	public void init(byte[] ui, byte[] etd) throws IOException {
		init(ui);
	}
}
