package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.chat.ChatData;
import com.jianwan.tcxjxyb.my.R;

import standin.Game;

/**
 * C1 chat and C2 a player met in chat. The chat form's channel tabs and its sending belong to its
 * script (not part of this source): the tests pick the world channel as its tab does.
 */
@RunWith(standin.HostRunner.class)
public class ChatTest {

	/** The chat form on the world channel, and a tap on Wild Hare's line. */
	static void tapWildHare(Game game) throws Exception {
		game.run(1000);
		game.tap("gridmenu", "gridmenuitem_chat");
		ChatPanel panel = (ChatPanel) Game.find("frmChat").findWidget("chatpanel");
		panel.setCurrChannel(-1);
		// where the panel lays the line out, and how far it is scrolled
		java.lang.reflect.Method layout = ChatPanel.class.getDeclaredMethod("calcChatBound");
		layout.setAccessible(true);
		layout.invoke(panel);
		java.lang.reflect.Field scroll = ChatPanel.class.getDeclaredField("scrollY");
		scroll.setAccessible(true);
		for (ChatData d : Chat.getChannelList(-1)) {
			if (d.getInfoName().equals("Wild Hare")) {
				com.talritia.loong.graphics.data.Rectangle b = d.getBound();
				game.tap(b.x + b.width / 2, b.y + (Integer) scroll.get(panel) + b.height / 2);
			}
		}
		assertNotNull(CommonComponent.getUIPanel().getTopMessageDialog());
	}

	static String text(int id) {
		return Utilities.getLocalizeString(id);
	}

	@Test
	public void worldLinesAreShownAndTheirSenderAddedAsFriend() throws Exception {
		Game game = Game.shared().backHome();
		boolean found = false;
		for (ChatData d : Chat.getChannelList(-1)) {
			found |= d.getInfoName().equals("Iron Lotus");
		}
		assertTrue(found);
		tapWildHare(game);
		game.tapDialog(text(R.string.ChatPanel_addfriend));
		assertTrue(game.waitFor(() -> "friend".equals(game.server.valueWhere("friend", "name", "Wild Hare", "owner")), 5000));
	}

	/** Block puts the sender on the ignore list; spar asks the price first; profile opens the sheet. */
	@Test
	public void senderIsBlockedChallengedOrLookedAt() throws Exception {
		Game game = Game.shared().backHome();
		tapWildHare(game);
		game.tapDialog(text(R.string.ChatPanel_QieCuo));
		// the server's price (49/53): 5 gold
		assertTrue(game.waitFor(() -> Game.describe().contains("5" + text(R.string.ChatPanel_TianBi)), 5000));
		game.tapDialog("btnCancel");
		game.backHome();
		tapWildHare(game);
		game.tapDialog(text(R.string.ChatPanel_attribute));
		assertNotNull(Game.find("frmPlayerDetailUI"));
		game.backHome();
		tapWildHare(game);
		game.tapDialog(text(R.string.ChatPanel_pingbi));
		assertTrue(game.waitFor(() -> "ignore".equals(game.server.valueWhere("friend", "name", "Wild Hare", "owner")), 5000));
		assertEquals("Wild Hare", com.galvoria.loong.common.CommonData.ignoreFriendName);
	}
}
