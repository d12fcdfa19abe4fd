package com.talritia.loong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.widget.ExitViewTest;

import standin.Game;

/** The notices the player gets from the game's server while the game is closed. */
@RunWith(standin.HostRunner.class)
public class NotifyServiceTest {

	/** After quitting, the service asks the client's server for this player's notices and posts them. */
	@Test
	public void quitPostsThePlayersNotices() throws Exception {
		Game game = Game.shared().backHome();
		int player = CommonData.player.id;
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.waitFor(() -> Game.find("exitview") != null, 5000));
		game.tap(ExitViewTest.buttons("queding").get(0));
		Intent start = shadowOf(game.activity).getNextStartedService();
		// the game ends as the program ends it: its loop stops and lets the activity go
		game.activity.destroyApp(true);
		assertTrue(game.waitFor(() -> LoongActivity.instance == null, 10000));

		ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1);
		NotifyService service = controller.get();
		// the service asks every 30 minutes, the first time 30 minutes after it starts: as if they had passed
		assertTrue(game.waitFor(() -> (Long) Game.field(service, "endTime") >= 0, 10000));
		Field time = NotifyService.class.getDeclaredField("currTime");
		time.setAccessible(true);
		time.setLong(service, time.getLong(service) - 30 * 60 * 1000);

		// the world's notices for this player, one notification each from id 1000 on
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(game.waitFor(() -> shadowOf(nm).getNotification(1001) != null, 20000));
		assertEquals("socket://127.0.0.1:" + game.server.getPort(), CommonData.csbAddress);
		Bundle first = shadowOf(nm).getNotification(1000).extras;
		assertEquals(game.server.valueWhere("notice", "player", player, "title"), first.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(game.server.valueWhere("notice", "player", player, "text"), first.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("World boss", shadowOf(nm).getNotification(1001).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		controller.destroy();
	}
}
