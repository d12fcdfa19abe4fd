package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;

import standin.Game;

/** Gem seek - seek, double the rate, reap. */
@RunWith(standin.HostRunner.class)
public class GemSeekFunctionTest {

	static Game open() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "topmenu_gemseek");
		assertTrue(game.waitFor(() -> Game.module() instanceof GemSeekFunction && Game.find("guildFunction") != null
				&& Game.find("guildFunction").findWidget("btnMain").isEnabled(), 10000));
		return game;
	}

	static int world(Game game, String key) {
		return Integer.parseInt(game.server.value("gemSeek", null, key));
	}

	/** The screen shows found gems to reap (the double button is out) and takes a touch. */
	static boolean reaping() {
		return Game.find("guildFunction").findWidget("btnDouble").isVisable()
				&& Game.find("guildFunction").findWidget("btnMain").isEnabled();
	}

	/** Seeks: the gem flies in, then the server's find shows the rate. */
	static void seek(Game game) throws Exception {
		game.tap("guildFunction", "btnMain");
		assertTrue(game.waitFor(() -> world(game, "pending") == 1 && reaping(), 10000));
	}

	/** Reaps: the gems fall, then the screen is ready to seek again. */
	static void reap(Game game) throws Exception {
		game.tap("guildFunction", "btnMain");
		assertTrue(game.waitFor(() -> world(game, "pending") == 0 && !reaping(), 15000));
	}

	@Test
	public void seekAndReapGems() throws Exception {
		Game game = open();
		int seeks = world(game, "seeks");
		int reaped = world(game, "reaped");
		seek(game);
		assertEquals(seeks - 1, world(game, "seeks"));
		reap(game);
		assertEquals(reaped + 3, world(game, "reaped"));
	}

	/** A double costs its ingots and doubles what the reaping gives. */
	@Test
	public void doubleRaisesTheRate() throws Exception {
		Game game = open();
		int reaped = world(game, "reaped");
		seek(game);
		long currency = CommonData.player.currency;
		game.tap("guildFunction", "btnDouble");
		assertTrue(game.waitFor(() -> world(game, "rate") == 2 && CommonData.player.currency == currency - 10, 5000));
		assertTrue(game.waitFor(() -> Game.find("guildFunction").findWidget("btnMain").isEnabled(), 10000));
		reap(game);
		assertEquals(reaped + 6, world(game, "reaped"));
	}
}
