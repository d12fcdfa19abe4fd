package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/** Recruit companions (home building 1) and treasure appraisal, reached from it. */
@RunWith(standin.HostRunner.class)
public class RecruitFunctionTest {

	static void open(Game game) throws Exception {
		game.tapBuilding(1);
		assertTrue(game.waitFor(() -> Game.module() instanceof RecruitFunction && Game.module().isPrepared()
				&& Game.find("recruit") != null, 20000));
	}

	/** The recruit button (the legend button next to it carries the same id). */
	static Widget recruitButton() throws Exception {
		java.lang.reflect.Field f = RecruitFunction.class.getDeclaredField("btnZhaomu");
		f.setAccessible(true);
		return (Widget) f.get(Game.module());
	}

	@Test
	public void companionJoinsForCopper() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		int pets = CommonData.player.getPetIDs().length;
		int money = CommonData.player.money;
		game.tap("recruit", "btnRecruit503");
		assertTrue(recruitButton().isEnabled());
		game.tap(recruitButton());
		assertTrue(game.waitFor(() -> CommonData.player.getPetIDs().length == pets + 1, 5000));
		assertTrue(Game.describe().contains("Cloud Sage has joined your team."));
		assertTrue(game.waitFor(() -> CommonData.player.money == money - 5000, 5000));
		// the new companion has its soul slots for refining
		int id = CommonData.player.getPetIDs()[pets];
		assertNotNull(CommonData.player.getPet(id).getRecruitRefingData().getRefiningData(0));
		game.tapDialog("btnOk");
		assertFalse(recruitButton().isEnabled());
	}

	/** A companion shown but not yet recruitable (more prestige needed) cannot be recruited. */
	@Test
	public void companionNotYetRecruitable() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		game.tap("recruit", "btnRecruit504");
		assertFalse(recruitButton().isEnabled());
	}

	@Test
	public void platesAreFlippedForJade() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		game.tap("recruit", "jianbao");
		assertTrue(game.waitFor(() -> Game.module() instanceof TreasureCabinetFunction && Game.module().isPrepared()
				&& Game.find("TreasureCabinetFunction") != null, 20000));
		int jade = CommonData.player.getJadeCount((byte) 0);
		int money = CommonData.player.money;
		game.tap("TreasureCabinetFunction", "treasure_0");
		// the plates are dealt (the buttons wait for it)
		assertTrue(game.waitFor(() -> dealt(), 15000));
		game.tap("TreasureCabinetFunction", "plate_1");
		assertTrue(game.waitFor(() -> CommonData.player.getJadeCount((byte) 0) == jade + 2, 5000));
		assertEquals(money - 1000, CommonData.player.money);
		// the plates turn over and are dealt again (the buttons wait for it), then the way back
		assertTrue(game.waitFor(() -> !Game.find("TreasureCabinetFunction").findWidget("exit").isEnabled(), 5000));
		assertTrue(game.waitFor(() -> dealt(), 15000));
		game.tap("TreasureCabinetFunction", "exit");
		assertTrue(game.waitFor(() -> Game.module() instanceof RecruitFunction && Game.module().isPrepared(), 20000));
	}

	/**
	 * The plates are dealt and still: each frame enables the buttons and disables them again while
	 * a deal or flip plays, so the button alone can read enabled in the middle of a frame.
	 */
	private static boolean dealt() throws Exception {
		return !(Boolean) Game.field(Game.module(), "startFlipMovie") && !(Boolean) Game.field(Game.module(), "startDealMovie")
				&& Game.find("TreasureCabinetFunction").findWidget("exit").isEnabled();
	}
}
