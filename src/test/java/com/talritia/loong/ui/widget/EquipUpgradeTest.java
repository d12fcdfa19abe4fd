package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.jianwan.tcxjxyb.my.R;

import standin.Game;

/**
 * Equipment upgrade. The form's equipment list is filled by its script (not part of this
 * source), so the tests hand the panel the item as a tap on that list does (setEquip).
 */
@RunWith(standin.HostRunner.class)
public class EquipUpgradeTest {

	/** The upgrade form from its menu, with the player's weapon (Iron Sword, level 3) chosen. */
	static EquipUpgradePanel open(Game game) throws Exception {
		game.tap("gridmenu", "Upgrade");
		EquipUpgradePanel panel = (EquipUpgradePanel) Game.find("frmUpgradeEquip").findWidget("upgradePanel");
		panel.setEquip(CommonData.player.items[0]);
		Widget btn = Game.find("frmUpgradeEquip").findWidget("btnUpgrade");
		assertTrue(game.waitFor(() -> btn.isEnabled(), 5000));
		return panel;
	}

	static String dialogText() throws Exception {
		return CommonComponent.getUIPanel().getTopMessageDialog() == null ? "" : Game.describe();
	}

	@Test
	public void upgradeRaisesTheLevelForCopper() throws Exception {
		Game game = Game.shared().backHome();
		GameItem sword = CommonData.player.items[0];
		int level = sword.level;
		int money = CommonData.player.money;
		EquipUpgradePanel panel = open(game);
		game.tap(Game.find("frmUpgradeEquip").findWidget("btnUpgrade"));
		assertTrue(game.waitFor(() -> sword.level == level + 1, 5000));
		int cost = (level + 1) * 500;
		assertTrue(game.waitFor(() -> CommonData.player.money == money - cost, 5000));
		assertEquals(String.valueOf(level + 1), game.server.value("item", sword.id, "level"));
	}

	/** The checks before a request: copper, the owner's level, the quality's cap. */
	@Test
	public void upgradeIsRefusedWithoutCopperOrAboveTheCaps() throws Exception {
		Game game = Game.shared().backHome();
		GameItem sword = CommonData.player.items[0];
		int level = sword.level;
		EquipUpgradePanel panel = open(game);
		int money = CommonData.player.money;
		CommonData.player.money = 0;
		try {
			game.tap(Game.find("frmUpgradeEquip").findWidget("btnUpgrade"));
			assertTrue(dialogText().contains(Utilities.getLocalizeString(R.string.EquipUpgradePanel_noMoney)));
		} finally {
			CommonData.player.money = money;
		}
		game.tapDialog("btnOk");
		int cap = EquipUpgradePanel.EQMAX[sword.quanlity];
		assertTrue("the login snapshot sets the caps", cap > 0);
		sword.level = (short) cap;
		try {
			game.tap(Game.find("frmUpgradeEquip").findWidget("btnUpgrade"));
			assertTrue(dialogText().contains(Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueMsg)));
		} finally {
			sword.level = (short) level;
		}
		assertEquals(String.valueOf(level), game.server.value("item", sword.id, "level"));
	}
}
