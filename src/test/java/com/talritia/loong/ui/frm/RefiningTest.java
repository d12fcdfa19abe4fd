/*
 * Opens the refining form from home building 6 and checks three paid actions on the first soul
 * slot: a star-up paid in item 3005, a refine that uses a free turn, and a row activated for
 * ingots. A fourth test locks row 0 and zeroes the free turns and ingots to reach the top-up
 * offer. It restores both before refining for real.
 */
package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.frm.data.RefiningData;

import standin.Game;

/** Refining: the player's five soul slots, from home building 6. */
@RunWith(standin.HostRunner.class)
public class RefiningTest {

	/** The player's first soul slot, as the form shows it. */
	static RefiningData slot() {
		return CommonData.player.getRecruitRefingData().getRefiningData(0);
	}

	static void open(Game game) throws Exception {
		// Building 6 must open frmRecruit; every test starts here.
		game.tapBuilding(6);
		assertNotNull(Game.find("frmRecruit"));
	}

	@Test
	public void slotStarsUpForStonesAndDonation() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		int level = slot().getCurLevel();
		int stones = CommonData.player.findAllItemCount(3005);
		game.tap("frmRecruit", "btnSoulUpStar");
		assertTrue(game.waitFor(() -> slot().getCurLevel() == level + 1, 5000));
		// The stone cost grows with the new level: from level 2 to 3, six stones (2 × 3) are
		// taken.
		assertTrue(game.waitFor(() -> CommonData.player.findAllItemCount(3005) == stones - 2 * (level + 1), 5000));
		// No dialog is left open after a star-up that had enough stones.
		assertEquals(null, CommonComponent.getUIPanel().getTopMessageDialog());
	}

	@Test
	public void refiningChangesTheFreeRowsAndUsesAFreeTurn() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		int value = slot().getPropertyData(0).getValue();
		int free = CommonData.player.getRefiningFreeCount();
		game.tap("frmRecruit", "btnRefinery");
		// Row 0 gains 5 and its label shows the new value, so a value of 12 must become 17 and
		// read "+17".
		assertTrue(game.waitFor(() -> slot().getPropertyData(0).getValue() == value + 5
				&& CommonData.player.getRefiningFreeCount() == free - 1
				&& ("+" + (value + 5)).equals(Game.find("frmRecruit").findWidget("txtPropertyUpRange0").getTitle()), 5000));
	}

	@Test
	public void rowIsActivatedForIngots() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		long currency = CommonData.player.currency;
		game.tap("frmRecruit", "btn_JiHuo1");
		// Activation asks first; confirming costs 10 ingots and sets the row's state to 1.
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> slot().getPropertyData(1).getState() == 1, 5000));
		assertTrue(game.waitFor(() -> CommonData.player.currency == currency - 10, 5000));
	}

	/** A locked row keeps its value; with no free turns and too few ingots the top-up is offered instead. */
	@Test
	public void lockedRowsAndTooFewIngots() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		game.tap("frmRecruit", "imgLockBox0");
		assertEquals(1, slot().getPropertyData(0).getLock());
		int value = slot().getPropertyData(0).getValue();
		int free = CommonData.player.getRefiningFreeCount();
		// With no free turns and no ingots, refining cannot be paid and the top-up is offered.
		CommonData.player.setRefiningFreeCount(0);
		int currency = CommonData.player.currency;
		CommonData.player.currency = 0;
		try {
			game.tap("frmRecruit", "btnRefinery");
			assertNotNull(CommonComponent.getUIPanel().getTopMessageDialog().findWidget("btncharge"));
		} finally {
			CommonData.player.currency = currency;
			CommonData.player.setRefiningFreeCount(free);
		}
		game.tapDialog("btnExit");
		game.tap("frmRecruit", "btnRefinery");
		assertTrue(game.waitFor(() -> CommonData.player.getRefiningFreeCount() == free - 1, 5000));
		// The refine used a free turn, yet locked row 0 kept its value.
		assertEquals(value, slot().getPropertyData(0).getValue());
	}
}
