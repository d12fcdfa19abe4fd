package com.galvoria.newui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmActivityTest;

import standin.Game;

/** Daily sign-in (the menu item and the pop-up at login), the daily gift. */
@RunWith(standin.HostRunner.class)
public class SigninupMenuItemTest {

	private static Boolean poppedAtLogin;

	static Game game() throws Exception {
		Game game = Game.shared();
		if (poppedAtLogin == null) {
			poppedAtLogin = Game.find("frmSigninup") != null;
		}
		return game.backHome();
	}

	static SigninupMenuItem item() {
		return CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem();
	}

	/** The top form of this id (the sign-in form and the prize form share the panel's stack). */
	static UIContainer top(String id) {
		UIContainer ui = CommonComponent.getUIPanel().getTopUI();
		return ui != null && id.equals(ui.getId()) ? ui : null;
	}

	@Test
	public void signinPopsUpAtLoginUntilSigned() throws Exception {
		game();
		assertTrue(poppedAtLogin);
	}

	/** Signing in marks today, pays the day's copper and shows the prize; the form reopens signed. */
	@Test
	public void signingInMarksToday() throws Exception {
		Game game = game();
		long money = CommonData.player.money;
		FrmActivityTest.tapTopItem(game, "idSigninup");
		assertTrue(item().checkOpen());
		game.tap("frmSigninup", "btnSignup");
		assertTrue(game.waitFor(() -> top("frmPrizeEveryday") != null, 5000));
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 1000, 5000));
		assertFalse(item().checkOpen());
		assertNotNull(Game.find("frmSigninup"));
	}

	/** A reached streak prize is taken once: its preview then has the claim button off. */
	@Test
	public void streakPrizeIsTakenOnce() throws Exception {
		Game game = game();
		long money = CommonData.player.money;
		FrmActivityTest.tapTopItem(game, "idSigninup");
		game.tap("frmSigninup", "btn_getprize_0");
		assertTrue(top("frmPrizeEveryday").findWidget("button").isEnabled());
		game.tap("frmPrizeEveryday", "button");
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 5000, 5000));
		assertTrue(game.waitFor(() -> top("frmSigninup") != null, 5000));
		game.tap("frmSigninup", "btn_getprize_0");
		assertFalse(top("frmPrizeEveryday").findWidget("button").isEnabled());
	}

	/** A make-up sign-in signs a missed day once; with none left its button is off. */
	@Test
	public void makeUpSignInIsUsedOnce() throws Exception {
		Game game = game();
		FrmActivityTest.tapTopItem(game, "idSigninup");
		assertTrue(Game.find("frmSigninup").findWidget("btnSignup2").isEnabled());
		game.tap("frmSigninup", "btnSignup2");
		assertTrue(game.waitFor(() -> "0".equals(game.server.value("signin", null, "makeUps"))
				&& Game.find("frmSigninup") != null && !Game.find("frmSigninup").findWidget("btnSignup2").isEnabled(), 5000));
		assertTrue(game.server.value("signin", null, "signed").contains("2"));
	}

	/** The daily gift is taken when ready; then the item waits for tomorrow. */
	@Test
	public void dailyGiftIsTakenOnce() throws Exception {
		Game game = game();
		long money = CommonData.player.money;
		FrmActivityTest.tapTopItem(game, "idGetPrize");
		assertTrue(top("frmPrizeEveryday").findWidget("button").isEnabled());
		game.tap("frmPrizeEveryday", "button");
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 2000, 5000));
		FrmActivityTest.tapTopItem(game, "idGetPrize");
		assertFalse(top("frmPrizeEveryday").findWidget("button").isEnabled());
	}
}
