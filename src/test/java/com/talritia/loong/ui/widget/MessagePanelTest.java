package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.common.data.MessageData;
import com.talritia.loong.graphics.data.Rectangle;

import standin.Game;

/** Mail and prizes: the scroll button opens the inbox, and a prize's button claims it (48/56). */
@RunWith(standin.HostRunner.class)
public class MessagePanelTest {

	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared().backHome();
	}

	/** With no messages the inbox opens on the prizes; the one at the top is claimed and its coins added. */
	@Test
	public void prizeIsClaimed() throws Exception {
		game.tap("gridmenu", "scrollButton");
		assertTrue(game.waitFor(() -> Game.find("frmMessagePrizeUI") != null, 5000));
		assertEquals(1, ((TabPanel) Game.find("frmMessagePrizeUI").findWidget("tabPanel")).getSelection());

		List<MessageData> prizes = Message.getChannelList(Message.CHANNEL_PRIZE);
		int count = prizes.size();
		int money = CommonData.player.money;
		String title = game.server.value("mailPrize", null, "title");
		int coins = Integer.parseInt(game.server.value("mailPrize", null, "resources").split(",")[0].trim());
		MessageData top = prizes.get(count - 1);
		assertTrue(game.waitFor(() -> top.getButtonBound() != null, 5000));
		Rectangle b = top.getButtonBound();
		game.tap(b.x + b.width / 2, b.y + b.height / 2);

		assertTrue(game.waitFor(() -> Message.getChannelList(Message.CHANNEL_PRIZE).size() == count - 1
				&& money + coins == CommonData.player.money, 5000));
		assertTrue(!title.equals(game.server.value("mailPrize", null, "title")));
	}
}
