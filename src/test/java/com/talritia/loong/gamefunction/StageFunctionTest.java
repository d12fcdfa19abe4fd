package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.Battle;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.common.CommonData;

import standin.Game;

/** The stage maps (campaign, elite, event) and the fights started from them. */
@RunWith(standin.HostRunner.class)
public class StageFunctionTest {

	/** Opens a module from its menu item and waits until it is shown. */
	public static void openMap(Game game, String menuItem, Class<?> module) throws Exception {
		game.backHome();
		// the menus take a press only a second after the last one
		game.run(1200);
		game.tap("gridmenu", menuItem);
		assertTrue(Game.describe(), game.waitFor(() -> module.isInstance(Game.module()) && Game.module().isPrepared(), 20000));
	}

	/** Taps an instance of the map and fights from the card it opens; waits for the result form. */
	public static String fight(Game game, StageItems instance, String card, String button) throws Exception {
		int[] box = instance.getCollisionBox();
		game.tap(box[0], box[1] + box[3] / 2);
		assertTrue(Game.describe(), game.waitFor(() -> Game.find(card) != null, 10000));
		game.tap(card, button);
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmBattleResultUI") != null
				|| Game.find("frmBattleFailUI") != null, 30000));
		return Game.find("frmBattleResultUI") != null ? "frmBattleResultUI" : "frmBattleFailUI";
	}

	/** A fight from the map is won, its prizes come in and Leave goes back to the map. */
	@Test
	public void fightFromTheStageMap() throws Exception {
		Game game = Game.shared();
		openMap(game, "gridmenu_stage", StageFunction.class);
		int money = CommonData.player.money;
		int power = CommonData.player.physicalPower;
		StageItems first = CommonData.player.stageInfo.getCurrentStage().getInstance(1);
		String card = first.isPass ? "frmStagePluginNew" : "frmStageInfoNew";
		assertEquals("frmBattleResultUI", fight(game, first, card, "btnKaizhan"));
		assertTrue(Game.module() instanceof Battle);
		// the form is filled on the game's thread just after it shows
		assertTrue(game.waitFor(() -> "300".equals(Game.find("frmBattleResultUI").findWidget("numTongbi").getTitle()), 5000));
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 300
				&& power - 5 == CommonData.player.physicalPower, 5000));
		game.tap("frmBattleResultUI", "btnTuichu");
		assertTrue(game.waitFor(() -> Game.module() == GameFunction.getStage() && Game.module().isPrepared(), 20000));
	}

	/**
	 * Winning the last step of a stage clears it: the map shows the new function and the
	 * clearance rewards, and the next visit from home plays the next stage's intro first.
	 */
	@Test
	public void clearingAStageShowsItsRewardsThenTheNextStageIntro() throws Exception {
		Game game = Game.shared();
		openMap(game, "gridmenu_stage", StageFunction.class);
		StageItems last = CommonData.player.stageInfo.findStage(1).getInstance(3);
		assertFalse(last.isPass);
		fight(game, last, "frmStageInfoNew", "btnKaizhan");
		game.tap("frmBattleResultUI", "btnTuichu");
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmNewFunction") != null, 20000));
		assertTrue(last.isPass);
		// its OK button is the script's; closed as the player closes it
		Game.find("frmNewFunction").close();
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmStageClearanceReward") != null, 10000));
		assertEquals(0x20101, CommonData.player.stageIntroId);
		game.backHome();
		game.run(1200);
		game.tap("gridmenu", "gridmenu_stage");
		assertTrue(Game.describe(), game.waitFor(() -> Game.module() instanceof StageIntroFunction, 20000));
		assertTrue(Game.describe(), game.waitFor(() -> Game.module() == GameFunction.getStage(), 30000));
		assertEquals(2, CommonData.player.stageInfo.getCurrentStage().stageId);
	}

	/** An elite instance is fought from its card and the battle returns to the elite map. */
	@Test
	public void eliteFightReturnsToTheEliteMap() throws Exception {
		Game game = Game.shared();
		openMap(game, "topmenu_elitestage", StageFunction.class);
		assertTrue(Game.module() == GameFunction.getEliteStage());
		StageItems gate = CommonData.player.eliteStageInfo.findStage(101).getInstance(1);
		assertEquals("frmBattleResultUI", fight(game, gate, "frmEliteStage", "btnFight"));
		game.tap("frmBattleResultUI", "btnTuichu");
		assertTrue(game.waitFor(() -> Game.module() == GameFunction.getEliteStage() && Game.module().isPrepared(), 20000));
	}

	/** An event stage instance is fought and the battle returns to the event map. */
	@Test
	public void eventStageFightReturnsToTheEventMap() throws Exception {
		Game game = Game.shared();
		openMap(game, "topmenu_activitystage", StageActivityFunction.class);
		StageItems cave = CommonData.player.activityStageInfo.findStage(201).getInstance(1);
		assertEquals("frmBattleResultUI", fight(game, cave, "frmEliteStage", "btnFight"));
		game.tap("frmBattleResultUI", "btnTuichu");
		assertTrue(game.waitFor(() -> Game.module() == GameFunction.getStageActivity() && Game.module().isPrepared(), 20000));
	}
}
