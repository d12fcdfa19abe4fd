package com.galvoria.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/** The status bar: VIP, copper, ingots and stamina, the VIP button and the stamina "+". */
@RunWith(standin.HostRunner.class)
public class VipUITest {

	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared().backHome();
	}

	/** The "+" buys stamina after it is confirmed (free first); the bar shows the new amount. */
	@Test
	public void plusBuysStamina() throws Exception {
		int power = CommonData.player.physicalPower;
		// the "+" is the last widget VipUI adds
		Widget plus = Game.find("vipui").getContainer().getChildren().lastElement();
		game.tap(plus);
		assertTrue(game.waitFor(() -> Game.describe().contains("stamina for free"), 5000));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.physicalPower > power, 5000));
		assertEquals(CommonData.player.physicalPower, Integer.parseInt(game.server.value("player", null, "physicalPower")));
		assertTrue(game.waitFor(() -> Game.describe().contains(CommonData.player.physicalPower + "/"), 5000));
	}

	/** The VIP button opens the top-up. */
	@Test
	public void vipButtonOpensTopUp() throws Exception {
		game.tap("vipui", "VIP");
		assertTrue(game.waitFor(() -> {
			UIContainer top = CommonComponent.getUIPanel().getTopUI();
			return top != null && (top.getId().equals("conRecharge") || top.getId().equals("frmVIP"));
		}, 5000));
	}
}
