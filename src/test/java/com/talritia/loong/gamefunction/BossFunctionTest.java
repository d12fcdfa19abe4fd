package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/** The world boss, its ranking and its prizes. */
@RunWith(standin.HostRunner.class)
public class BossFunctionTest {

	/** Taps the boss button and waits for the fight's state to come in. */
	private static Game enter() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "topmenu_boss", BossFunction.class);
		assertTrue(Game.describe(), game.waitFor(() -> Game.describe().contains("Flame Dragon"), 10000));
		return game;
	}

	/**
	 * An attack, a drag over the boss, wins a fight that lowers its blood and ranks the player;
	 * after a paid relive a second one ranks him by both (10%: second of three fighters) and moves
	 * his damage to level 1 once the bar has played.
	 */
	@Test
	public void attackLowersTheBloodAndRanksThePlayer() throws Exception {
		Game game = enter();
		assertTrue(Game.describe(), !Game.describe().contains("dialog") && !Game.describe().contains(": Hero]"));
		String blood = game.server.value("boss", null, "blood");
		try {
			attack(game);
			assertTrue(Game.describe(), game.waitFor(() -> Game.describe().contains("75000/100000")
					&& Game.describe().contains(": Hero]") && Game.describe().contains("第3名") && settled(), 60000));
			int currency = CommonData.player.currency;
			game.tap("BossFunction", "relife_immediatly");
			assertTrue(Game.describe(), game.waitFor(() -> CommonData.player.currency == currency - 20
					&& !Game.describe().contains("dialog"), 10000));
			attack(game);
			assertTrue(Game.describe(), game.waitFor(() -> Game.describe().contains("70000/100000")
					&& Game.describe().contains("人数：3") && Game.describe().contains("第2名")
					&& Game.describe().contains(": Hero]") && settled() && Game.describe().contains("LV 1]"), 60000));
		} finally {
			game.server.setValue("boss", null, "blood", blood);
			game.server.setValue("boss", null, "hurt", 0);
			game.server.setValue("boss", null, "hurtBefore", "");
			game.server.setValue("boss", null, "dead", 0);
		}
	}

	/** The hurt bar has played the last damage (the player looks at it before fighting again). */
	private static boolean settled() throws Exception {
		return !(Boolean) Game.field(Game.module(), "isPaintNewHurt");
	}

	/** A drag over the boss, the won fight, and Leave back to the boss screen. */
	private static void attack(Game game) throws Exception {
		Rectangle r = ((Widget) Game.field(Game.module(), "lbl_scroll")).getAbsoluteBound();
		game.drag(r.x + 20, r.y + r.height * 3 / 4, r.x + r.width / 2, r.y + r.height * 3 / 4);
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmPKWinUI") != null, 30000));
		game.tap("frmPKWinUI", "btnTuichu");
		assertTrue(Game.describe(), game.waitFor(() -> Game.module() instanceof BossFunction && Game.module().isPrepared(), 20000));
	}

	/** A boost bought with copper takes its cost from the player's money. */
	@Test
	public void copperBoostIsPaidWithMoney() throws Exception {
		Game game = enter();
		int cost = Integer.parseInt(game.server.value("boss", null, "copperCost"));
		int money = CommonData.player.money;
		game.tap("BossFunction", "tongbiguwu");
		assertTrue(Game.describe(), game.waitFor(() -> CommonData.player.money == money - cost
				&& (Short) Game.field(Game.module(), "usedInspriteCount") == 1, 10000));
	}

	/** An ingot boost costing more than the player has is refused with the recharge message. */
	@Test
	public void ingotBoostIsRefusedForWantOfIngots() throws Exception {
		Game game = Game.shared();
		String cost = game.server.value("boss", null, "ingotCost");
		game.server.setValue("boss", null, "ingotCost", CommonData.player.currency + 1);
		try {
			enter();
			game.tap("BossFunction", "tianbiguwu");
			assertTrue(Game.describe(), game.waitFor(() -> Game.describe()
					.contains(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg)), 5000));
		} finally {
			game.server.setValue("boss", null, "ingotCost", cost);
		}
	}

	/** The prize box of the fight shows the reward tiers with their items. */
	@Test
	public void prizeBoxShowsTheRewardTiers() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "topmenu_boss", BossFunction.class);
		game.tap("BossFunction", "btnAWard");
		assertTrue(Game.describe(), game.waitFor(() -> Game.describe().contains("[colorText1: Ranks 4-10]"), 10000));
		assertTrue(Game.find("frmBossPrizeList").findWidget("GridPanel0").isVisable());
	}

	/** Once the boss is slain its button shows the damage ranking, whose info button shows the rules. */
	@Test
	public void slainBossShowsTheRankingAndTheRules() throws Exception {
		Game game = Game.shared();
		game.backHome();
		String blood = game.server.value("boss", null, "blood");
		game.server.setValue("boss", null, "blood", 0);
		try {
			game.run(1200);
			game.tap("gridmenu", "topmenu_boss");
			assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmBossRankingList") != null, 10000));
			Field f = ListPanel.class.getDeclaredField("contentProvider");
			f.setAccessible(true);
			ContentProvider rows = (ContentProvider) f.get(Game.find("frmBossRankingList").findWidget("ranklist"));
			assertEquals(2, rows.getColumnCount());
			assertTrue(rows.getTitle(0), rows.getTitle(0).startsWith("Swift CraneVIP3"));
			game.tap("frmBossRankingList", "btnInfo");
			assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmBossInfo") != null, 5000));
		} finally {
			game.server.setValue("boss", null, "blood", blood);
		}
	}
}
