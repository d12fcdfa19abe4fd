package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.chat.ChatData;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.activity.BugFeedBackActivity;

import standin.Game;

/** Chat, a player met in chat and the bug report, all from the home menu's chat button. */
@RunWith(standin.HostRunner.class)
public class ChatTest {

	/** The chat form on the general tab, and a tap on Wild Hare's line. */
	static void tapWildHare(Game game) throws Exception {
		game.run(1000);
		game.tap("gridmenu", "gridmenuitem_chat");
		ChatPanel panel = (ChatPanel) Game.find("frmChat").findWidget("chatpanel");
		// where the panel lays the line out (the general tab: all channels), and how far it is scrolled
		java.lang.reflect.Method layout = ChatPanel.class.getDeclaredMethod("calcChatBound");
		layout.setAccessible(true);
		layout.invoke(panel);
		java.lang.reflect.Field scroll = ChatPanel.class.getDeclaredField("scrollY");
		scroll.setAccessible(true);
		com.talritia.loong.graphics.data.Rectangle p = panel.getAbsoluteBound();
		Callable<Boolean> still = () -> {
			Object y = scroll.get(panel);
			game.run(200);
			return y.equals(scroll.get(panel));
		};
		for (ChatData d : Chat.getChannelList(-9999)) {
			if (d.getInfoName().equals("Wild Hare")) {
				com.talritia.loong.graphics.data.Rectangle b = d.getBound();
				// the panel shows the newest lines: the line is dragged towards its middle, as a player does
				for (int k = 0; k < 3; k++) {
					game.waitFor(still, 5000);
					int shift = p.y + p.height / 2 - (b.y + (Integer) scroll.get(panel) + b.height / 2);
					if (Math.abs(shift) < p.height / 2 - 20) {
						break;
					}
					int y0 = shift > 0 ? p.y + 20 : p.y + p.height - 20;
					game.drag(p.x + p.width / 2, y0, p.x + p.width / 2, y0 + shift);
				}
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

	/** Sends what is typed in the chat form's field on the current tab. */
	static void send(Game game, String field, String line) throws Exception {
		Game.find("frmChat").findWidget(field).setTitle(line);
		game.tap("frmChat", "btnSend");
	}

	static boolean shown(int channel, String line) {
		for (ChatData d : Chat.getChannelList(channel)) {
			if (d.getChatMsg().equals(line)) {
				return true;
			}
		}
		return false;
	}

	/** A general line and a private line reach the server and come back into the chat panel. */
	@Test
	public void linesAreSentOnTheGeneralAndThePrivateTab() throws Exception {
		Game game = Game.shared().backHome();
		game.run(1000);
		game.tap("gridmenu", "gridmenuitem_chat");
		send(game, "input", "Hello all");
		assertTrue(game.waitFor(() -> shown(-1, "Hello all") && shown(-9999, "Hello all"), 5000));
		assertEquals("-1", game.server.valueWhere("chat", "text", "Hello all", "channel"));
		game.tap(((TabPanel) Game.find("frmChat").findWidget("yeqian")).getWidgetWithParam("1"));
		assertTrue(Game.find("frmChat").findWidget("inputName").isVisable());
		Game.find("frmChat").findWidget("inputName").setTitle("Swift Crane");
		send(game, "inputtalk", "Tower at eight?");
		assertTrue(game.waitFor(() -> shown(-8, "Tower at eight?"), 5000));
		assertEquals("Swift Crane", Chat.getChannelList(-8).get(0).getDstName());
		assertEquals("Swift Crane", game.server.valueWhere("chat", "text", "Tower at eight?", "to"));
	}

	/** An empty line is refused by the form; a private line to no player of the world by the server. */
	@Test
	public void emptyLinesAndUnknownNamesAreRefused() throws Exception {
		Game game = Game.shared().backHome();
		game.run(1000);
		game.tap("gridmenu", "gridmenuitem_chat");
		game.tap(((TabPanel) Game.find("frmChat").findWidget("yeqian")).getWidgetWithParam("1"));
		Game.find("frmChat").findWidget("inputName").setTitle("Nobody");
		send(game, "inputtalk", "Are you there?");
		assertTrue(game.waitFor(() -> Game.describe().contains("No player is called Nobody."), 5000));
		game.tapDialog("btnOk");
		game.tap(((TabPanel) Game.find("frmChat").findWidget("yeqian")).getWidgetWithParam("0"));
		send(game, "input", "");
		assertTrue(Game.describe().contains(text(R.string.chatPanelMenuItem_context)));
		assertNull(game.server.valueWhere("chat", "text", "", "from"));
		assertNull(game.server.valueWhere("chat", "text", "Are you there?", "from"));
	}

	/** The bug button opens the bug report; a report sent there reaches the server, whose answer is shown. */
	@Test
	public void bugReportIsSent() throws Exception {
		Game game = Game.shared().backHome();
		game.run(1000);
		game.tap("gridmenu", "gridmenuitem_chat");
		game.tap("frmChat", "btnBug");
		Intent next = Shadows.shadowOf(game.activity).getNextStartedActivity();
		assertEquals(BugFeedBackActivity.class.getName(), next.getComponent().getClassName());
		BugFeedBackActivity screen = Robolectric.buildActivity(BugFeedBackActivity.class, next).setup().get();
		screen.edtxt.setText("The tower gate stays shut");
		screen.btnsend.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(game.waitFor(() -> Game.describe().contains(text(R.string.CommonProcessor_bugMsg)), 5000));
		assertNotNull(game.server.valueWhere("bugReport", "text", "The tower gate stays shut", "text"));
	}
}
