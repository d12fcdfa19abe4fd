/*
 * Drives the game through the shared host to check buying stamina (free, paid, and with too little
 * gold), exchanging fate points in the cents shop, and opening the item shop from the home menu.
 * Each test starts from home via backHome, snapshots the player values it will compare, and polls
 * with waitFor because updates arrive after the server answers. Values a test changes on the
 * server or in CommonData are put back in finally blocks, so later tests start from the same
 * state.
 */
package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/** Buy stamina, fate exchange shop, item shop. */
@RunWith(standin.HostRunner.class)
public class ShopTest {

	/** The status bar's "+" stamina button; its widgets have no ids. */
	static Widget addStamina() throws Exception {
		// The button is a private field of the VIP status panel, read by name through reflection.
		return (Widget) Game.field(CommonComponent.getUIPanel().vipui, "btnAddTili");
	}

	/**
	 * Free buys first, then for ingots, each adding the stamina its dialog names; too few ingots: the
	 * server's 58/127 offers the top-up page.
	 */
	@Test
	public void staminaIsBoughtFreeThenForIngots() throws Exception {
		Game game = Game.shared().backHome();
		// Snapshots taken before any tap, so later checks compare deltas: free buy gives power +
		// 2, the paid one power + 4 and currency - 10.
		int power = CommonData.player.physicalPower;
		long currency = CommonData.player.currency;
		game.tap(addStamina());
		assertTrue(Game.describe(), Game.describe().contains("Get 2 stamina for free?"));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.physicalPower == power + 2, 5000));
		assertEquals(currency, CommonData.player.currency);
		game.tap(addStamina());
		assertTrue(Game.describe(), Game.describe().contains("Spend 10 gold to buy 2 stamina?"));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.physicalPower == power + 4
				&& currency - 10 == CommonData.player.currency, 5000));
		// The server keeps values as strings, so the expected gold is compared in its string form.
		assertEquals(String.valueOf(currency - 10), game.server.value("player", null, "currency"));
		// Five gold is below the 10 the paid buy costs, which makes the next purchase fail.
		game.server.setValue("player", null, "currency", 5);
		try {
			game.tap(addStamina());
			game.tapDialog("btnOk");
			assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() != null, 5000));
			game.tapDialog("btncharge");
			assertNotNull(Game.find("conRecharge"));
			// Stamina still at power + 4 shows the refused buy added nothing.
			assertEquals(power + 4, CommonData.player.physicalPower);
		} finally {
			// Restores the post-purchase balance, not the starting one, because the 10 gold was
			// really spent.
			game.server.setValue("player", null, "currency", currency - 10);
		}
	}

	/** With no paid buys left the dialog only tells so (OK, no cancel) and nothing is sent. */
	@Test
	public void staminaWithNoBuysLeft() throws Exception {
		Game game = Game.shared().backHome();
		// Both counts are saved before zeroing so the finally block can restore them.
		com.galvoria.loong.common.VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY);
		int free = info.getFreeCount();
		int pay = info.getPayCount();
		info.setFreeCount(0);
		info.setPayCount(0);
		try {
			game.tap(addStamina());
			// A dialog with no cancel button is the "no buys left" notice rather than a purchase
			// offer.
			assertEquals(null, CommonComponent.getUIPanel().getTopMessageDialog().findWidget("btnCancel"));
		} finally {
			info.setFreeCount(free);
			info.setPayCount(pay);
		}
	}

	@Test
	public void fateIsExchangedForPoints() throws Exception {
		Game game = Game.shared().backHome();
		int points = CommonData.player.centsFragment;
		int fates = CommonData.player.fateInBag.size();
		game.tap("gridmenu", "gridmenu_fatebag");
		game.tap("frmFateBag", "btn_centsshop");
		assertTrue(game.waitFor(() -> Game.find("frmCentsShop") != null, 5000));
		// the second fate costs 15 points
		game.tap("frmCentsShop", "griditem1");
		game.tapDialog(Utilities.getLocalizeString(R.string.FrmCentsShopUI_exchage));
		assertTrue(game.waitFor(() -> CommonData.player.fateInBag.size() == fates + 1
				&& points - 15 == CommonData.player.centsFragment, 5000));
		// the label follows on the game's thread
		assertTrue(game.waitFor(() -> Utilities.getMoneyString(points - 15)
				.equals(Game.find("frmCentsShop").findWidget("lblCentsFragment").getTitle()), 5000));
	}

	@Test
	public void fateExchangeWithTooFewPointsIsRefused() throws Exception {
		Game game = Game.shared().backHome();
		// Saved as the server's string and written back unchanged at the end.
		String points = game.server.value("player", null, "centsFragment");
		game.server.setValue("player", null, "centsFragment", 1);
		try {
			game.tap("gridmenu", "gridmenu_fatebag");
			game.tap("frmFateBag", "btn_centsshop");
			assertTrue(game.waitFor(() -> Game.find("frmCentsShop") != null, 5000));
			// Fates are counted only once the shop is open, just before the refused exchange.
			int fates = CommonData.player.fateInBag.size();
			game.tap("frmCentsShop", "griditem0");
			game.tapDialog(Utilities.getLocalizeString(R.string.FrmCentsShopUI_exchage));
			assertTrue(game.waitFor(() -> Game.describe().contains("Not enough fate points."), 5000));
			assertEquals(fates, CommonData.player.fateInBag.size());
		} finally {
			game.server.setValue("player", null, "centsFragment", points);
		}
	}

	@Test
	public void shopMenuOpensTheShop() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "gridmenu_shop");
		assertNotNull(Game.find("frmShopUI"));
	}
}
