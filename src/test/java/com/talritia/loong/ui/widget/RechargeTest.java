package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowDialog;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.MessageDialogue;

import standin.Game;

/** VIP screen and recharge, charge gifts: billing always answers unpaid. */
@RunWith(standin.HostRunner.class)
public class RechargeTest {

	/** The status bar's VIP button; its widgets have no ids. */
	public static Widget vipButton() throws Exception {
		return (Widget) Game.field(CommonComponent.getUIPanel().vipui, "btnVipNum");
	}

	/** Closes the info dialogs on top (the first-charge tip shows once a run). */
	public static void dismiss(Game game) throws Exception {
		while (CommonComponent.getUIPanel().getTopMessageDialog() != null) {
			game.tapDialog("btnOk");
		}
	}

	/**
	 * The JianWan channel's top-up: the tier tapped is ordered (18/1, 18/2) and the order is handed to
	 * the channel's payment, which answers that nothing was paid.
	 */
	@Test
	public void vipButtonOpensTheNewRechargePageAndATopUpIsOrderedUnpaid() throws Exception {
		Game game = Game.shared().backHome();
		long currency = CommonData.player.currency;
		game.tap(vipButton());
		assertTrue(game.waitFor(() -> Game.find("conRecharge") != null, 5000));
		dismiss(game);
		game.tap("conRecharge", "vip");
		assertEquals(String.valueOf(CommonData.player.vipLevel), Game.find("frmVIP").findWidget("VIPLblCurr").getTitle());
		game.tap("frmVIP", "btn1");
		// the third tier, 100 (50000 at the channel's rate of 500)
		game.tap("conRecharge", "recharge2");
		assertTrue(game.waitFor(() -> Game.describe().contains("sdk dialog: "), 5000));
		assertEquals("100", game.server.value("order", null, "count"));
		assertTrue(game.server.value("order", null, "content").startsWith("50000"));
		assertTrue(Game.describe(), Game.describe().contains("sdk dialog: Nothing was paid for order "
				+ game.server.value("order", null, "id") + " (" + game.server.value("order", null, "content") + ", amount 100.00)"));
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(currency, CommonData.player.currency);
		assertEquals("300", game.server.value("player", null, "currency"));
	}

	@Test
	public void chargeGiftIsRefusedBeforeAnyCharge() throws Exception {
		Game game = Game.shared().backHome();
		game.tap(vipButton());
		dismiss(game);
		game.tap("conRecharge", "vip");
		game.tap("frmVIP", "btnLiubei");
		assertNotNull(Game.find("frmChargePrize"));
		game.tap("frmChargePrize", "charge_prize_get_1");
		assertTrue(game.waitFor(() -> Game.describe().contains("Charge 10 first."), 5000));
		dismiss(game);
		assertTrue(Game.find("frmChargePrize").findWidget("charge_prize_get_1").isEnabled());
		assertEquals("0", game.server.value("chargePrize", 1, "state"));
		game.tap("frmChargePrize", "btnExit");
		assertEquals(null, Game.find("frmChargePrize"));
	}

	/** The server's flags: 0 picks the old VIP screen, whose top-up goes to the channel unpaid; 58/7 state 0 closes top-ups. */
	@Test
	public void oldVipScreenAndClosedTopUps() throws Exception {
		Game game = Game.shared().backHome();
		CommonData.isOpenNewCharage = 0;
		try {
			game.tap(vipButton());
			assertNotNull(Game.find("frmVIP"));
			dismiss(game);
			game.tap("frmVIP", "btnCharge");
			game.backHome();
			// the channel's own way in
			LoongActivity.instance.openChargeUIHandler.sendEmptyMessage(0);
			assertTrue(game.waitFor(() -> Game.find("frmVIP") != null, 5000));
		} finally {
			CommonData.isOpenNewCharage = 1;
		}
		game.backHome();
		CommonData.chargeState = 0;
		try {
			game.tap(vipButton());
			dismiss(game);
			game.tap("conRecharge", "recharge0");
			MessageDialogue d = CommonComponent.getUIPanel().getTopMessageDialog();
			assertTrue(Game.describe(), d != null && Game.describe().contains(CommonData.chargeMsg));
		} finally {
			CommonData.chargeState = 1;
		}
	}

	/** A gift is granted once the server counts enough charged: the button locks and the prize is kept as taken. */
	@Test
	public void chargeGiftGrantedLocksItsButton() throws Exception {
		Game game = Game.shared().backHome();
		game.server.setValue("player", null, "totalCharge", 10);
		try {
			game.tap(vipButton());
			dismiss(game);
			game.tap("conRecharge", "vip");
			game.tap("frmVIP", "btnLiubei");
			game.tap("frmChargePrize", "charge_prize_get_1");
			Widget get = Game.find("frmChargePrize").findWidget("charge_prize_get_1");
			assertTrue(game.waitFor(() -> !get.isEnabled(), 5000));
			assertEquals(1, CommonData.getChargePrizes().get(0).getState());
			assertEquals("1", game.server.value("chargePrize", 1, "state"));
		} finally {
			game.server.setValue("player", null, "totalCharge", 0);
			game.server.setValue("chargePrize", 1, "state", 0);
		}
	}
}
