/*
 * Tests the fate bag, opened from the home grid menu and from the hunt building's bag button. The
 * name searches follow a fate between the bag list and the hero's equipped slots, while the
 * assertions also check the server's record and the bag count after swallowing and tidying.
 */
package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;
import com.jianwan.tcxjxyb.my.R;

import standin.Game;

/** The fate bag: fates are equipped on the hero, taken off, swallowed and tidied. */
@RunWith(standin.HostRunner.class)
public class FateBagTest {

	/**
	 * Returns the bag position of the first fate with this name, or -1. The bag's grid widgets are
	 * named "griditem" plus this position.
	 */
	static int indexOf(String name) {
		for (int k = 0; k < CommonData.player.fateInBag.size(); k++) {
			if (CommonData.player.fateInBag.get(k).name.equals(name)) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * Returns the equipped slot holding this name, skipping empty (null) slots, or -1.
	 */
	static int equipped(String name) {
		for (int k = 0; k < CommonData.player.equipFates.length; k++) {
			Fate f = CommonData.player.equipFates[k];
			if (f != null && f.name.equals(name)) {
				return k;
			}
		}
		return -1;
	}

	@Test
	public void fateIsEquippedAndTakenOff() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "gridmenu_fatebag");
		assertNotNull(Game.find("frmFateBag"));
		game.tap("frmFateBag", "griditem" + indexOf("Star of Vigour"));
		game.tapDialog(Utilities.getLocalizeString(R.string.HuntFateBag_Equip));
		assertTrue(game.waitFor(() -> equipped("Star of Vigour") >= 0, 5000));
		assertEquals(-1, indexOf("Star of Vigour"));
		assertEquals("player", game.server.value("fate", 703, "owner"));
		// Equip widgets count from one while slots count from zero, hence the +1.
		game.tap("frmFateBag", "equipfate" + (equipped("Star of Vigour") + 1));
		game.tapDialog(Utilities.getLocalizeString(R.string.HuntFateBag_Unload));
		assertTrue(game.waitFor(() -> indexOf("Star of Vigour") >= 0, 5000));
		assertEquals(-1, equipped("Star of Vigour"));
	}

	/** From the hunt screen's bag button; the best fate swallows the others, then the bag is tidied. */
	@Test
	public void bestFateSwallowsTheRest() throws Exception {
		Game game = Game.shared().backHome();
		game.tapBuilding(2);
		assertTrue(game.waitFor(() -> Game.module() instanceof HuntFunction && Game.module().isPrepared()
				&& Game.find("huntFunction") != null, 20000));
		game.tap("huntFunction", "btnBag");
		assertNotNull(Game.find("frmFateBag"));
		int fates = CommonData.player.fateInBag.size();
		assertTrue(fates > 1);
		// After the confirmation, the other fates are swallowed, so the bag is expected to drop
		// from more than one fate to exactly one.
		game.tap("frmFateBag", "btnTunshi");
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.fateInBag.size() == 1, 5000));
		game.tap("frmFateBag", "btnZhengli");
		// Tidying must close any message dialog and leave the single fate in place.
		assertTrue(game.waitFor(() -> com.galvoria.loong.common.CommonComponent.getUIPanel().getTopMessageDialog() == null
				&& 1 == CommonData.player.fateInBag.size(), 5000));
	}
}
