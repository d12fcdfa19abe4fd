package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.view.KeyEvent;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.gtvm.GTVM;
import com.talritia.loong.gamefunction.FarmFunction;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.gamefunction.LogoFunction;
import com.talritia.loong.service.NotifyService;

import standin.Game;

/** The exit panel of the Back key: quick links, the sound switch, reconnect, back to the game and quit. */
@RunWith(standin.HostRunner.class)
public class ExitViewTest {

	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared().backHome();
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.waitFor(() -> Game.find("exitview") != null, 5000));
	}

	/** The panel's buttons by their image (they have no ids), in the order the panel adds them. */
	public static List<Widget> buttons(String image) {
		List<Widget> a = new ArrayList<Widget>();
		for (Widget w : Game.find("exitview").getContainer().getChildren()) {
			if (w.getBackgroudImage() != null && image.equals(w.getBackgroudImage().getName())) {
				a.add(w);
			}
		}
		return a;
	}

	/** Back opens the panel with today's counts; the farm row's link goes to the farm. */
	@Test
	public void quickLinkGoesToTheFarm() throws Exception {
		assertTrue(Game.describe().contains("Current stamina: " + CommonData.player.physicalPower));
		game.tap(buttons("exit_btn_goto_normal").get(3));
		assertTrue(game.waitFor(() -> Game.module() instanceof FarmFunction && Game.module().isPrepared(), 15000));
		assertTrue(Game.find("exitview") == null);
	}

	/** The sound switch is kept in the settings; "back to the game" closes the panel. */
	@Test
	public void soundSwitchIsKeptAndPanelCloses() throws Exception {
		byte[] saved = GTVM.loadRMSFile("SETTING_SWITCHSTATUS");
		int before = saved == null ? 0 : saved[0];
		Widget sound = buttons(before == 1 ? "voice_3" : "voice_1").get(0);
		game.tap(sound);
		assertEquals(1 - before, GTVM.loadRMSFile("SETTING_SWITCHSTATUS")[0]);
		game.tap(sound);
		assertEquals(before, GTVM.loadRMSFile("SETTING_SWITCHSTATUS")[0]);

		game.tap(buttons("btn_return_to_game_up").get(0));
		assertTrue(game.waitFor(() -> Game.find("exitview") == null, 5000));
		assertTrue(Game.module() instanceof HomeFunction);
	}

	/** Reconnect goes back to the title, from where the player logs in again. */
	@Test
	public void reconnectGoesBackToTheTitle() throws Exception {
		game.tap(buttons("btn_return_to_mainmenu_up").get(0));
		assertTrue(game.waitFor(() -> Game.module() instanceof LogoFunction, 15000));
		game.enterHome();
	}

	/** Quit starts the offline notices for this player and ends the game. */
	@Test
	public void quitStartsTheNoticesAndEnds() throws Exception {
		game.tap(buttons("queding").get(0));
		Intent service = shadowOf(game.activity).getNextStartedService();
		assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
		assertEquals(CommonData.player.id, service.getIntExtra("notifyPlayerId", -1));
		assertTrue(game.activity.isFinishing());
	}
}
