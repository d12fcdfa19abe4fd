package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.jianwan.tcxjxyb.my.R;

import standin.Game;

/** The lottery wheel. */
@RunWith(standin.HostRunner.class)
public class LotteryFunctionTest {

	static Game open() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "topmenu_lottery");
		assertTrue(game.waitFor(() -> Game.module() instanceof LotteryFunction && Game.find("lotteryUI") != null
				&& Game.find("lotteryUI").findWidget("luck").isEnabled(), 10000));
		return game;
	}

	/** A spin costs its price, stops on the won slot and shows the prize, which is in the bag. */
	@Test
	public void spinWinsAPrize() throws Exception {
		Game game = open();
		long currency = CommonData.player.currency;
		int items = CommonData.player.itemBag.size();
		game.tap("lotteryUI", "luck");
		String won = Utilities.getLocalizeString(R.string.GetItem_getitem);
		// Both conditions are polled together because the prize dialog and the ingot count can
		// change on different frames; with a price of 10, 100 ingots must read 90.
		assertTrue(game.waitFor(() -> Game.describe().contains(won)
				&& currency - 10 == CommonData.player.currency, 30000));
		assertEquals(items + 1, CommonData.player.itemBag.size());
		game.tapDialog("btnOk");
		// The luck button being enabled again marks the wheel as idle before exit is tapped.
		assertTrue(game.waitFor(() -> Game.find("lotteryUI").findWidget("luck").isEnabled(), 5000));
		game.tap("lotteryUI", "exit");
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction, 10000));
	}

	/** Too few ingots: the server refuses the spin and the button can be pressed again. */
	@Test
	public void spinWithoutIngotsIsRefused() throws Exception {
		Game game = open();
		String currency = game.server.value("player", null, "currency");
		// 5 is below the price of 10 that spinWinsAPrize expects. The finally block restores the
		// saved value even if an assertion fails, so later tests see the original balance.
		game.server.setValue("player", null, "currency", 5);
		try {
			int items = CommonData.player.itemBag.size();
			game.tap("lotteryUI", "luck");
			// The refusal shows only as the button coming back, with no new item and no message
			// dialog left open.
			assertTrue(game.waitFor(() -> Game.find("lotteryUI").findWidget("luck").isEnabled(), 5000));
			assertEquals(items, CommonData.player.itemBag.size());
			assertEquals(null, CommonComponent.getUIPanel().getTopMessageDialog());
		} finally {
			game.server.setValue("player", null, "currency", currency);
		}
	}
}
