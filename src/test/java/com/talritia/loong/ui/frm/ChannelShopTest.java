package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

import javax.microedition.rms.SharedPreferencesHelper;

/**
 * The channel top-up shops, in a CMCC build (CHANNEL_CODE ACCMCC0): the VIP screen's top-up
 * button opens the channel's shop, whose packs come from the server; a purchase goes to the
 * channel and nothing is paid. The CMCC MM and LoveGame builds are the same app with another
 * CHANNEL_CODE: their tests set the channel as the start sets it from that code.
 */
@RunWith(standin.HostRunner.class)
public class ChannelShopTest {

	static Game game() throws Exception {
		// the sound question of a CMCC build's first start (CmccFirstFunctionTest) was answered before
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "rms").saveData("SETTING_SWITCHSTATUS", new byte[] { 0, 0 });
		return Game.shared("ACCMCC0").backHome();
	}

	/** Another channel build, as CommonData.initGlobalVars reads its CHANNEL_CODE. */
	static void channel(String code) {
		CommonData.channel = code;
		CommonData.versionString = CommonData.version + "-" + code;
	}

	/** The VIP screen (these builds use the old one) and its top-up button. */
	static void topUp(Game game) throws Exception {
		Widget vip = com.talritia.loong.ui.widget.RechargeTest.vipButton();
		game.tap(vip);
		assertNotNull(Game.find("frmVIP"));
		com.talritia.loong.ui.widget.RechargeTest.dismiss(game);
		game.tap("frmVIP", "btnCharge");
		assertTrue(game.waitFor(() -> Game.find("frmCmccShopUI") != null
				&& CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
	}

	@Test
	public void cmccShopListsPacksAndChargesNothing() throws Exception {
		Game game = game();
		assertTrue(CommonData.isCMCCVersion());
		assertEquals(0, CommonData.isOpenNewCharage);
		int currency = CommonData.player.currency;
		topUp(game);
		buy(game);
		game.run(500);
		assertEquals(currency, CommonData.player.currency);
	}

	/** MM (channel digit 0): the server allows the phone payment; it goes to the channel, nothing is paid. */
	@Test
	public void mmShopPaysThroughTheChannel() throws Exception {
		Game game = game();
		channel("ACCMM0");
		try {
			int currency = CommonData.player.currency;
			topUp(game);
			buy(game);
			game.run(500);
			assertEquals(currency, CommonData.player.currency);
			assertEquals("300", game.server.value("player", null, "currency"));
		} finally {
			channel("ACCMCC0");
		}
	}

	/** The first pack of the shop (a tip with a buy button: the pack is there) is bought. */
	static void buy(Game game) throws Exception {
		game.tap("frmCmccShopUI", "griditem0");
		game.tapDialog("购买");
	}

	/** The SMS build (another digit) sells fixed packs; LoveGame orders through the server, refused unpaid. */
	@Test
	public void smsAndLoveGameShops() throws Exception {
		Game game = game();
		channel("ACCMM1");
		try {
			topUp(game);
			game.tap("frmCmccShopUI", "griditem0");
			assertNotNull(CommonComponent.getUIPanel().getTopMessageDialog().findWidget("购买"));
			game.backHome();
			channel("LOVEGMS");
			topUp(game);
			buy(game);
			assertTrue(game.waitFor(() -> Game.describe().contains("nothing was charged"), 5000));
		} finally {
			channel("ACCMCC0");
		}
	}
}
