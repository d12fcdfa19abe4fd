package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.widget.TabPanel;

import standin.Game;

/**
 * The friends list (the friends menu, a server item naming FrmFriendUI): friends (Swift Crane,
 * Iron Lotus), requests (Quiet Pine, Red Kite) and the blocked (Loud Crow, Grey Wolf), five a page.
 */
@RunWith(standin.HostRunner.class)
public class FriendsTest {

	static void open(Game game, int tab) throws Exception {
		// a menu button takes one tap a second
		game.run(1000);
		game.tap("gridmenu", "gridmenu_friend");
		assertTrue(game.waitFor(() -> Game.find("frmFriend") != null && idle()
				&& !Game.find("frmFriend").findWidget("line1name").getTitle().isEmpty(), 5000));
		if (tab > 0) {
			game.tap(((TabPanel) Game.find("frmFriend").findWidget("friendTab")).getWidgetWithParam(String.valueOf(tab)));
			assertTrue(game.waitFor(() -> idle(), 5000));
		}
	}

	static boolean idle() {
		return CommonComponent.getUIPanel().getTopMessageDialog() == null;
	}

	static String owner(Game game, String name) {
		return game.server.valueWhere("friend", "name", name, "owner");
	}

	@Test
	public void staminaIsSentAndTaken() throws Exception {
		Game game = Game.shared().backHome();
		open(game, 0);
		assertEquals("Swift Crane (M)", Game.find("frmFriend").findWidget("line1name").getTitle());
		// Iron Lotus: send her stamina
		game.tap("frmFriend", "line2btn2");
		assertTrue(game.waitFor(() -> "1".equals(game.server.valueWhere("friend", "name", "Iron Lotus", "powerState")), 5000));
		game.waitFor(() -> idle(), 5000);
		game.backHome();
		// Swift Crane sent some: take it
		int power = CommonData.player.physicalPower;
		open(game, 0);
		game.tap("frmFriend", "line1btn2");
		assertTrue(game.waitFor(() -> CommonData.player.physicalPower == power + 2, 5000));
	}

	@Test
	public void requestsAreAcceptedOrRejected() throws Exception {
		Game game = Game.shared().backHome();
		open(game, 1);
		assertEquals("Quiet Pine", Game.find("frmFriend").findWidget("line1name").getTitle().replaceAll(" \\(.\\)$", ""));
		game.tap("frmFriend", "line1btn1");
		assertTrue(game.waitFor(() -> "friend".equals(owner(game, "Quiet Pine")), 5000));
		game.waitFor(() -> idle(), 5000);
		game.backHome();
		open(game, 1);
		game.tap("frmFriend", "line1btn2");
		assertTrue(game.waitFor(() -> owner(game, "Red Kite") == null, 5000));
	}

	/** A friend's row offers to delete them; a blocked one's row to unblock them. */
	@Test
	public void friendIsDeletedAndBlockedOneUnblocked() throws Exception {
		Game game = Game.shared().backHome();
		open(game, 2);
		game.tap("frmFriend", "btnLine1");
		game.tapDialog(Utilities.getLocalizeString(R.string.FrmFriendUI_pingbicancel));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> owner(game, "Loud Crow") == null, 5000));
		game.backHome();
		open(game, 0);
		String name = Game.find("frmFriend").findWidget("line2name").getTitle().replaceAll(" \\(.\\)$", "");
		game.tap("frmFriend", "btnLine2");
		game.tapDialog(Utilities.getLocalizeString(R.string.FrmFriendUI_menu_delete));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> owner(game, name) == null, 5000));
	}
}
