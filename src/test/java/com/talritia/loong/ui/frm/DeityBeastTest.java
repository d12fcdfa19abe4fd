/*
 * Drives the deity beast altar, reached through home building 7 of the shared game. The first test
 * taps a beast's level-up button and confirms, then expects that beast one level higher on both
 * client and server and five souls spent. The second test empties the soul count first and expects
 * the localized shortage text with the level unchanged.
 */
package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.jianwan.tcxjxyb.my.R;

import standin.Game;

/** Deity beasts: the altar (home building 7) levels the player's four beasts for souls and copper. */
@RunWith(standin.HostRunner.class)
public class DeityBeastTest {

	@Test
	public void beastLevelsUpForSoulsAndCopper() throws Exception {
		Game game = Game.shared().backHome();
		game.tapBuilding(7);
		assertNotNull(Game.find("frmDeityBeast"));
		// Beast 1's level is read before the tap, so the wait below checks a rise of exactly one,
		// such as 3 becoming 4.
		int level = CommonData.player.deityBeastLevel[1];
		int souls = CommonData.player.deityBeastResCount;
		game.tap("frmDeityBeast", "btnshengxing1");
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.deityBeastLevel[1] == level + 1, 5000));
		assertTrue(game.waitFor(() -> CommonData.player.deityBeastResCount == souls - 5, 5000));
		// The server keeps all four levels in one comma-separated string, so element 1 of the
		// split matches the beast tapped.
		assertEquals(String.valueOf(level + 1), game.server.value("player", null, "deityBeasts").split(", ")[1]);
	}

	/** Too few beast souls: the altar says so and sends nothing. */
	@Test
	public void beastNeedsSouls() throws Exception {
		Game game = Game.shared().backHome();
		game.tapBuilding(7);
		int level = CommonData.player.deityBeastLevel[0];
		int souls = CommonData.player.deityBeastResCount;
		// Only the client's count is zeroed. The finally block puts the old count back so that
		// later tests on the shared game keep their souls.
		CommonData.player.deityBeastResCount = 0;
		try {
			game.tap("frmDeityBeast", "btnshengxing0");
			game.tapDialog("btnOk");
			assertTrue(Game.describe().contains(Utilities.getLocalizeString(R.string.FrmDeityBeast_shouhunbuzu)));
		} finally {
			CommonData.player.deityBeastResCount = souls;
		}
		// Running for half a second lets any late reply arrive before the test checks that the
		// level stayed the same.
		game.run(500);
		assertEquals(level, CommonData.player.deityBeastLevel[0]);
		assertEquals(null, CommonComponent.getUIPanel().findDialogue(""));
	}
}
