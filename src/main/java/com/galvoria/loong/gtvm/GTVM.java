package com.galvoria.loong.gtvm;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.item.GameItem;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.UIContainer;

import java.io.IOException;
import java.util.List;

import javax.microedition.rms.SharedPreferencesHelper;

/**
 * Stand-in for the script VM. The compiled .ui scripts and their bytecode are not part of this
 * source, so this class keeps only the Java-facing surface its callers use and runs no script:
 * entries and exports do nothing, and no export is found. Forms built with a script open with
 * their widgets and do nothing more. The RMS storage and the bag query are real.
 */
public class GTVM {

	/** The form the script belongs to (null for a VMUI without a form) */
	protected UIContainer uiContainer;

	public GTVM(UIContainer owner) {
		uiContainer = owner;
	}

	/** Takes the inflated script module; the stand-in does not read it. */
	public void init(byte[] module) throws IOException {
		if (module == null) {
			throw new IOException("no script module");
		}
	}

	public void setUiContainer(UIContainer container) {
		uiContainer = container;
	}

	/** Entry 0 runs when the VM is attached to its form, entry 2 for a network segment. */
	public void execute(int entry) {
	}

	public void call(String function, int argc, Object[] args) {
	}

	/** As for a function that is not exported: 0. */
	public int callWithRet(String function, int argc, Object[] args) {
		return 0;
	}

	/** Only script calls hand out handles, so none can be followed. */
	public Object followPointer(int handle) {
		return null;
	}

	/** -1: not exported. */
	public int findFunction(String function) {
		return -1;
	}

	/**
	 * Taken from the current activity each time, so a new activity never sees a stale store; once
	 * the game has quit, from the notice service (the store is the app's, whichever context opens it).
	 */
	private static SharedPreferencesHelper getRMS() {
		return new SharedPreferencesHelper(LoongActivity.instance != null ? LoongActivity.instance : NotifyService.context, "rms");
	}

	/** Null when nothing was saved under the key. */
	public static synchronized byte[] loadRMSFile(String key) {
		return getRMS().getData(key);
	}

	public static synchronized void saveRMSFile(String key, byte[] data) {
		getRMS().saveData(key, data);
	}

	/**
	 * Ids of the items in a bag of the player's. The only bag asked for is -29, the equipment in
	 * the bag that no unit wears (the last tab of the gem inlay screen).
	 */
	public static int[] getGameItemBag(int bag) {
		CommonData.player.refreshBagInfo();
		List<GameItem> items = CommonData.player.gameItemEquipBag;
		int[] ids = new int[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).id;
		}
		return ids;
	}
}
