package com.galvoria.loong.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;

import standin.Game;

/** The blue-diamond perks of the build with the Tencent SDK (CHANNEL_CODE holding AM and TENCENT). */
@RunWith(standin.HostRunner.class)
public class TencentBlueDiamondTest {

	/** The shared game, launched once as that channel's build: the manifest's channel setting. */
	static Game game() throws Exception {
		return Game.shared("AMTENCENT").backHome();
	}

	/** The home screen's SDK button (left, above the chat button) opens the perks, filled by 83/2. */
	static UIContainer open(Game game) throws Exception {
		game.tap(20, 240);
		assertTrue(game.waitFor(() -> Game.find("frmBlueDiamond") != null && CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
		return Game.find("frmBlueDiamond");
	}

	/** The level gifts are taken in order, then the daily one; each pays its copper once. */
	@Test
	public void levelAndDailyGiftsAreTaken() throws Exception {
		Game game = game();
		assertTrue(CommonData.account.tencentBlueInfo.isVip());
		UIContainer form = open(game);
		long money = CommonData.player.money;
		game.tap(form.findWidget("btnPrizeRes"));
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 3000, 5000));
		assertTrue(form.findWidget("btnPrizeRes").isEnabled());
		game.tap(form.findWidget("btnPrizeRes"));
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 11000 && !form.findWidget("btnPrizeRes").isEnabled(), 5000));
		game.tap(form.findWidget("btnPrize"));
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 12500 && !form.findWidget("btnPrize").isEnabled(), 5000));
		game.tap(form.findWidget("exit"));
		assertEquals(null, Game.find("frmBlueDiamond"));
		// reopened, both show taken
		UIContainer again = open(game);
		assertFalse(again.findWidget("btnPrizeRes").isEnabled());
		assertFalse(again.findWidget("btnPrize").isEnabled());
	}
}
