package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.newui.GridMenuItem;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.ListPanel;

import standin.Game;

/** The world boss, its ranking and its prizes. */
@RunWith(standin.HostRunner.class)
public class BossFunctionTest {

	/** B11: the boss button enters the fight under way; its state and damage ranking come in. */
	@Test
	public void bossButtonEntersTheFight() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "topmenu_boss", BossFunction.class);
		assertTrue(Game.describe(), game.waitFor(() -> Game.describe().contains("Flame Dragon"), 10000));
		assertTrue(Game.describe(), !Game.describe().contains("dialog"));
	}

	/** B13: the prize box of the fight shows the reward tiers with their items. */
	@Test
	public void prizeBoxShowsTheRewardTiers() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "topmenu_boss", BossFunction.class);
		game.tap("BossFunction", "btnAWard");
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmBossPrizeList") != null, 10000));
		assertTrue(Game.describe(), Game.describe().contains("[colorText1: Ranks 4-10]"));
		assertTrue(Game.find("frmBossPrizeList").findWidget("GridPanel0").isVisable());
	}

	/** B12: once the boss is slain its button shows the damage ranking, whose info button shows the rules. */
	@Test
	public void slainBossShowsTheRankingAndTheRules() throws Exception {
		Game game = Game.shared();
		game.backHome();
		String blood = game.server.value("boss", null, "blood");
		game.server.setValue("boss", null, "blood", 0);
		try {
			game.run(1200);
			((GridMenuItem) Game.find("gridmenu").findWidget("topmenu_boss")).openUI();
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
