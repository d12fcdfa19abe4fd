/*
 * Drives the ranking menu from the home screen and checks it through the form's private mrd array
 * rather than its widgets. It opens the list and expects three rows with Swift Crane first. It
 * switches to the second tab and waits for the first row's value to change, then taps that row and
 * checks that the sheet opened is for the row's player id.
 */
package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.GlobalVar;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.TabPanel;

import standin.Game;

/** Rankings (the ranking menu): a tab per ranking, a row per player, each row the player's sheet. */
@RunWith(standin.HostRunner.class)
public class RankingTest {

	/**
	 * Reads the field again on every call, so the tests see the array a tab switch puts in place.
	 */
	static MyReadData[] rows(Object form) throws Exception {
		return (MyReadData[]) Game.field(form, "mrd");
	}

	@Test
	public void rankingsShowThePlayersAndTheirSheets() throws Exception {
		Game game = Game.shared().backHome();
		game.run(1000);
		game.tap("gridmenu", "gridmenu_ranking");
		assertTrue(game.waitFor(() -> Game.find("frmRankingList") != null, 5000));
		FrmRankingList form = FrmRankingList.instance;
		assertTrue(game.waitFor(() -> rows(form) != null && rows(form).length == 3, 5000));
		assertEquals("Swift Crane", rows(form)[0].playername);
		int power = rows(form)[0].value;
		// the second ranking: another value per player
		game.tap(((TabPanel) Game.find("frmRankingList").findWidget("yeQian")).getWidgetWithParam("1"));
		// Waiting for no top dialog as well means the tab's reply is handled before a row is
		// tapped.
		assertTrue(game.waitFor(() -> rows(form)[0].value != power && CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
		// a row opens that player's sheet
		game.tap(((ListPanel) Game.find("frmRankingList").findWidget("rankingList")).getWidgetWithParam("0"));
		assertNotNull(Game.find("frmPlayerDetailUI"));
		assertEquals(rows(form)[0].playerID, GlobalVar.getGlobalObject("PlayerID"));
	}
}
