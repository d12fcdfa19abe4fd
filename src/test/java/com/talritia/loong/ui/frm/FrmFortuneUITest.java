/*
 * Drives the divination screen from the home menu. Opening it waits until the first draw button is
 * enabled, and each test then taps that button and confirms. A good draw should show the slip, add
 * 30 credit and leave the server with 2 draws. With the server's draws set to zero, the test
 * expects the server's refusal text and no slip.
 */
package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;

import standin.Game;

/** Divination - draw a slip and read it. */
@RunWith(standin.HostRunner.class)
public class FrmFortuneUITest {

	static Game open() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "gridmenu_fortune");
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmFortuneUI") != null
				&& Game.find("frmFortuneUI").findWidget("btnQiuqian1").isEnabled(), 5000));
		return game;
	}

	/** A confirmed draw shows the slip after the wait and pays its credit. */
	@Test
	public void drawShowsTheSlip() throws Exception {
		Game game = open();
		int credit = CommonData.player.credit;
		game.tap("frmFortuneUI", "btnQiuqian1");
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> Game.find("frmFortuneResult") != null, 10000));
		assertEquals("Great Fortune", Game.find("frmFortuneResult").findWidget("lblTitle").getTitle());
		// The result form appears only after the draw's wait, which the 10-second window covers,
		// so the credit has been paid by the time it is read here.
		assertEquals(credit + 30, CommonData.player.credit);
		assertEquals("2", game.server.value("fortune", null, "left"));
	}

	/** With no draws left the server's reason is shown and no slip opens. */
	@Test
	public void drawWithNoneLeftIsRefused() throws Exception {
		// The game is taken without going home first, so the server's counts can be changed before
		// the screen opens and reads them.
		Game game = Game.shared();
		// The old values are saved here and restored in finally, so later tests on the shared game
		// see the same draws.
		String left = game.server.value("fortune", null, "left");
		String drawn = game.server.value("fortune", null, "drawn");
		game.server.setValue("fortune", null, "left", 0);
		game.server.setValue("fortune", null, "drawn", 0);
		try {
			open();
			game.tap("frmFortuneUI", "btnQiuqian1");
			game.tapDialog("btnOk");
			assertTrue(game.waitFor(() -> Game.describe().contains("No draws left today."), 5000));
			assertNull(Game.find("frmFortuneResult"));
		} finally {
			game.server.setValue("fortune", null, "left", left);
			game.server.setValue("fortune", null, "drawn", drawn);
		}
	}
}
