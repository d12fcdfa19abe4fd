package com.talritia.loong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;

import com.galvoria.loong.common.CommonComponent;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.ui.MessageDialogue;

import standin.Game;

/** The client upgrade: a client older than the server's newest version is asked to update on entering. */
@RunWith(standin.HostRunner.class)
public class UpgradeActivityTest {

	/** Waits for the update prompt of the game server's login reply (48/2). */
	private static void prompt(Game game) throws Exception {
		assertTrue(game.waitFor(() -> {
			MessageDialogue d = CommonComponent.getUIPanel().getTopMessageDialog();
			return d != null && d.findWidget("btnconfirm") != null;
		}, 30000));
	}

	/** "Later" goes on into the game; after a reconnect, "update" opens the update page in the browser. */
	@Test
	public void olderClientIsAskedToUpdate() throws Exception {
		Game game = Game.launch(0);
		game.server.setValue("upgrade", null, "version", "9.0.0");
		game.login();
		prompt(game);
		game.tapDialog("btnExit");
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 30000));

		GameFunction.switchToFunction(91);
		game.login();
		prompt(game);
		game.tapDialog("btnconfirm");
		Intent view = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(game.server.value("upgrade", null, "url"), view.getDataString());
	}
}
