package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.gamefunction.GuildFunction;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/**
 * Power tower: from the guild hall, one companion passes its experience, deity beasts or soul
 * to another (Azure Fox, level 18, to Stone Monk, level 16).
 */
@RunWith(standin.HostRunner.class)
public class ChangeEquipTest {

	/** The guild hall (home building 4), its power tower, and Stone Monk chosen on the right. */
	static void open(Game game) throws Exception {
		game.tapBuilding(4);
		assertTrue(game.waitFor(() -> Game.module() instanceof GuildFunction && Game.module().isPrepared(), 20000));
		Widget tower = (Widget) Game.field(Game.module(), "btnPowerTower");
		assertTrue(game.waitFor(() -> tower.isEnabled(), 5000));
		game.tap(tower);
		assertNotNull(Game.find("frmChangeEquip"));
		game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000);
		game.tap(((TabPanel) Game.find("frmChangeEquip").findWidget("rightTab")).getWidgetWithParam("1"));
		assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
	}

	@Test
	public void experienceIsInheritedForGuildDonation() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		game.tap("frmChangeEquip", "btnInherit");
		// the new level reaches the companion when the inheritance has played
		assertTrue(game.waitFor(() -> CommonData.player.getPet(102).level == 17, 15000));
		assertTrue(Game.find("frmChangeEquip").findWidget("icnInheritRight").isVisable());
		assertEquals("17", game.server.value("pet", 102, "level"));
		assertEquals("1300", game.server.value("player", null, "guildDonate"));
		// once is all: the second try is refused by the server
		game.tap("frmChangeEquip", "btnInherit");
		assertEquals("17", game.server.value("pet", 102, "level"));
	}

	@Test
	public void deityBeastsAndSoulPassForIngots() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		byte[] fox = CommonData.player.getPet(101).deityBeastLevel.clone();
		game.tap("frmChangeEquip", "btnDeityBeast");
		assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
		game.tap("frmChangeEquip", "btnChange");
		assertTrue(game.waitFor(() -> java.util.Arrays.equals(fox, CommonData.player.getPet(102).deityBeastLevel), 10000));
		assertArrayEquals(new byte[4], CommonData.player.getPet(101).deityBeastLevel);
		assertEquals("0, 0, 0, 0", game.server.value("pet", 101, "deityBeasts"));
		int currency = CommonData.player.currency;
		game.tap("frmChangeEquip", "btnSoul");
		assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
		game.tap("frmChangeEquip", "btnChange");
		assertTrue(game.waitFor(() -> CommonData.player.currency == currency - 20, 10000));
	}
}
