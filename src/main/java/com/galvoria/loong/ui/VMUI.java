package com.galvoria.loong.ui;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.gtvm.DebugVM;
import com.galvoria.loong.gtvm.GTVM;
import com.talritia.loong.ui.UIContainer;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A screen drawn and run by its own script, opened through UIManagerPanel.startLoading. The script
 * VM is a stand-in that runs no script (see GTVM), so such a screen draws nothing and reacts to
 * nothing until it is closed.
 */
public class VMUI {

	public String ID;

	/** A form the script may open for this screen; the stand-in opens none. */
	public UIContainer form;

	private byte[] script;
	private byte[] etd;
	private GTVM vm;
	private boolean closed;

	public VMUI(String id, byte[] uiScript, byte[] etd) {
		this.ID = id;
		this.script = uiScript;
		this.etd = etd;
	}

	/** Builds the VM as UIManagerPanel.createFromFile does and runs entry 0. */
	public void initGTVM() throws IOException {
		if (etd != null && LoongActivity.DEBUG) {
			vm = new DebugVM(form);
			((DebugVM) vm).init(script, etd);
		} else {
			vm = new GTVM(form);
			vm.init(script);
		}
		vm.execute(0);
	}

	/** Every frame; the frame work is the script's. */
	public void cycle() {
	}

	/** Every frame for the topmost screen only; input is the script's. */
	public void cycleUI() {
	}

	public void draw(Graphics g) {
	}

	public void processPacket() {
		if (vm != null) {
			vm.execute(2);
		}
	}

	/** Nothing is drawn, so nothing below is hidden. */
	public boolean isFullScreen() {
		return false;
	}

	public boolean isTransparent() {
		return true;
	}

	public boolean isClearKeyStatus() {
		return false;
	}

	public boolean isClosed() {
		return closed;
	}

	/** Marks the screen; UIManagerPanel.cycle destroys and removes it. */
	public void close() {
		closed = true;
	}

	public void destroy() {
		vm = null;
		form = null;
	}
}
