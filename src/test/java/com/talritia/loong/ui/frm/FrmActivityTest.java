package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.function.RecallOldUser;
import com.talritia.loong.ui.widget.TabPanel;

import standin.Game;

/** The activity centre, gift codes, tiered rewards, exchange, seven-day login, everyday list. */
@RunWith(standin.HostRunner.class)
public class FrmActivityTest {

	/** Taps a top-row menu item. */
	public static void tapTopItem(Game game, String id) throws Exception {
		game.run(300);
		game.tap("gridmenu", id);
	}

	/** Opens the activity centre on a tab (0 all, 1 new server, 2 festival, 4 special, 5 codes) and picks a card. */
	static Game open(int tab, int activityId) throws Exception {
		Game game = Game.shared().backHome();
		tapTopItem(game, "activityMainItem");
		assertNotNull(Game.find("frmActivity"));
		((TabPanel) Game.find("frmActivity").findWidget("yeQian")).setSelection(tab);
		game.tap("frmActivity", "btnstate_" + activityId);
		return game;
	}

	/** Joins the picked activity and waits for the screen its reply names. */
	static void join(Game game, java.util.concurrent.Callable<Boolean> opened) throws Exception {
		game.tap("frmActivity", "btnJoin");
		assertTrue(Game.describe(), game.waitFor(() -> opened.call() && Game.find("frmActivity") == null, 5000));
	}

	static int count(String name) {
		int n = 0;
		for (Object it : CommonData.player.itemBag) {
			n += ((GameItem) it).name.equals(name) ? ((GameItem) it).count : 0;
		}
		return n;
	}

	static boolean dialogSays(int text) throws Exception {
		return Game.describe().contains(Utilities.getLocalizeString(text));
	}

	@Test
	public void joiningOpensTheScreenTheReplyNames() throws Exception {
		Game game = open(0, 1);
		join(game, () -> FrmActivityLogin.instance != null);
		assertNotNull(Game.find("frmActivityLogin"));
	}

	/** A reached tier is claimed once; its prize goes to the bag. */
	@Test
	public void loginTierIsClaimed() throws Exception {
		Game game = open(0, 1);
		join(game, () -> FrmActivityLogin.instance != null);
		int pills = count("Healing Pill");
		game.tap("frmActivityLogin", "btnGet0");
		assertTrue(game.waitFor(() -> dialogSays(R.string.FrmActivityLogin_ok), 5000));
		assertTrue(game.waitFor(() -> count("Healing Pill") == pills + 5, 5000));
		assertTrue(!Game.find("frmActivityLogin").findWidget("btnGet0").isEnabled());
	}

	/** Each tier screen opens from its join reply: a reached tier is claimed, an unreached one (top-ups: never paid here) is off. */
	@Test
	public void levelPayAndCumulativeTiers() throws Exception {
		Game game = open(1, 2);
		join(game, () -> FrmActivityLevel.instance != null);
		game.tap("frmActivityLogin", "btnGet0");
		assertTrue(game.waitFor(() -> dialogSays(R.string.FrmActivityLogin_ok), 5000));
		assertTrue(!Game.find("frmActivityLogin").findWidget("btnGet1").isEnabled());
		game = open(2, 3);
		join(game, () -> FrmActivityPay.instance != null);
		assertTrue(!Game.find("frmActivityLogin").findWidget("btnGet0").isEnabled());
		game = open(4, 4);
		join(game, () -> FrmActivityAddUpPay.instance != null && !(FrmActivityAddUpPay.instance instanceof FrmActivityAddUpConsume));
		assertTrue(!Game.find("frmActivityAddUpPay").findWidget("btnGet0").isEnabled());
		game = open(4, 5);
		join(game, () -> FrmActivityAddUpPay.instance instanceof FrmActivityAddUpConsume);
		int pills = count("Healing Pill");
		game.tap("frmActivityAddUpPay", "btnGet0");
		assertTrue(game.waitFor(() -> dialogSays(R.string.FrmActivityLogin_ok) && count("Healing Pill") == pills + 5, 5000));
	}

	/** A good code gives its gift once; a used code gets the server's message. */
	@Test
	public void giftCodeIsRedeemedOnce() throws Exception {
		Game game = open(5, 7);
		int pouches = count("Silver Pouch");
		Game.find("frmActivity").findWidget("serialNumInput").setTitle("JADE-2024");
		game.tap("frmActivity", "serialNumGetPrize");
		assertTrue(game.waitFor(() -> dialogSays(R.string.FrmActivity_GongXi), 5000));
		assertTrue(game.waitFor(() -> count("Silver Pouch") == pouches + 1, 5000));
		game.tapDialog("btnOk");
		assertNull(Game.find("frmActivity"));
		game = open(5, 7);
		Game.find("frmActivity").findWidget("serialNumInput").setTitle("JADE-2024");
		game.tap("frmActivity", "serialNumGetPrize");
		assertTrue(Game.describe(), game.waitFor(() -> Game.describe().contains("This gift code is not valid."), 5000));
		assertEquals(pouches + 1, count("Silver Pouch"));
	}

	/** An exchange row trades a pill from the bag for a ring. */
	@Test
	public void exchangeTradesAnItem() throws Exception {
		Game game = open(2, 6);
		join(game, () -> FrmActivityExchange.instance != null);
		int pills = count("Healing Pill");
		int rings = count("Jade Ring");
		game.tap("frmActivityExchange", "btnGet0");
		assertTrue(game.waitFor(() -> count("Jade Ring") == rings + 1, 5000));
		assertEquals(pills - 1, count("Healing Pill"));
		assertTrue(dialogSays(R.string.FrmActivityLogin_ok));
	}

	/** Today's gift of the seven-day login is taken; then the day shows it taken. */
	@Test
	public void sevenDayGiftIsTaken() throws Exception {
		Game game = Game.shared().backHome();
		tapTopItem(game, "activitySevenLoginMenuItem");
		assertTrue(Game.find("frmActivitySevenLogin").findWidget("btnReceive").isEnabled());
		int pills = count("Healing Pill");
		game.tap("frmActivitySevenLogin", "btnReceive");
		assertTrue(game.waitFor(() -> dialogSays(R.string.FrmActivityLogin_ok), 5000));
		assertTrue(game.waitFor(() -> count("Healing Pill") == pills + 5, 5000));
		assertTrue(game.waitFor(() -> !Game.find("frmActivitySevenLogin").findWidget("btnReceive").isEnabled(), 5000));
	}

	/** An everyday activity opens the screen its entry names (the money tree's lucky hour). */
	@Test
	public void everydayActivityOpensItsScreen() throws Exception {
		Game game = Game.shared().backHome();
		tapTopItem(game, "activityMenuItem");
		assertNotNull(Game.find("frmEverydayActivity"));
		game.tap("frmEverydayActivity", "btnActivity");
		assertNotNull(Game.find("frmMoneyTreeUI"));
		assertNull(Game.find("frmEverydayActivity"));
	}

	/** Joining the recall activity opens its board with the server's text, prize tiers and recalled friends. */
	@Test
	public void recallShowsItsPrizes() throws Exception {
		Game game = open(1, 8);
		join(game, () -> RecallOldUser.instance != null);
		RecallOldUser board = RecallOldUser.instance;
		// the board asks for its data (124/25) and shows it when the reply comes
		assertTrue(Game.describe(), game.waitFor(() -> !"".equals(Game.field(board, "strTime"))
				&& CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
		assertEquals(2, ((java.util.Map<?, ?>) Game.field(board, "prizeListInfo")).size());
		assertEquals(java.util.Arrays.asList("Old Crane"), Game.field(board, "recallUserName"));
		assertEquals("Recall an old friend and both of you get a prize.", Game.field(board, "strText"));
		assertEquals("Ends in 20 days", Game.field(board, "strTime"));
		String shown = Game.describe();
		assertTrue(shown, shown.contains("Recall 3 friends"));
	}
}
