/*
 * Plays a lost stage fight through the shared game: the stage map is opened, instance 2 of stage 1
 * is fought and must end on the failure form, then Return must reach a prepared home screen with
 * the player's money unchanged.
 */
package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.gamefunction.StageFunction;
import com.talritia.loong.gamefunction.StageFunctionTest;

import standin.Game;

/** Battle playback and its results. */
@RunWith(standin.HostRunner.class)
public class BattleTest {

	/** A fight against stronger foes is lost: no prizes, and Return goes home. */
	@Test
	public void lostFightReturnsHome() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "gridmenu_stage", StageFunction.class);
		// Read before the fight so the last check can show the loss paid nothing.
		int money = CommonData.player.money;
		StageItems bridge = CommonData.player.stageInfo.findStage(1).getInstance(2);
		assertEquals("frmBattleFailUI", StageFunctionTest.fight(game, bridge, "frmStagePluginNew", "btnKaizhan"));
		game.tap("frmBattleFailUI", "btnFanhui");
		// Waits up to 20 seconds for home to be both current and prepared; on timeout
		// Game.describe() gives the message.
		assertTrue(Game.describe(), game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 20000));
		assertEquals(money, CommonData.player.money);
	}
}
