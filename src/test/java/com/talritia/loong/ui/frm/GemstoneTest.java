package com.talritia.loong.ui.frm;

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
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/**
 * Gem synthesis (the gems menu) and gem inlay (home building 8), and the equipment menu
 * (EquipUI) that leads to both and to the upgrade form.
 */
@RunWith(standin.HostRunner.class)
public class GemstoneTest {

	/** Gems of a kind in the gem bag. */
	static int gems(int itemId) {
		int n = 0;
		for (GameItem it : CommonData.player.gemstoneBag) {
			n += it.itemId == itemId ? it.count : 0;
		}
		return n;
	}

	static boolean idle() {
		return CommonComponent.getUIPanel().getTopMessageDialog() == null;
	}

	@Test
	public void fiveShardsMakeAGem() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "gridmenu_gemstone");
		assertTrue(game.waitFor(() -> Game.find("frmGemstone") != null && idle(), 5000));
		int shards = gems(4001);
		int rubies = gems(4003);
		int money = CommonData.player.money;
		int batches = shards / 5;
		game.tap("frmGemstone", "btnSynthetic");
		assertTrue(game.waitFor(() -> gems(4003) == rubies + batches
				&& shards - 5 * batches == gems(4001), 5000));
		assertTrue(game.waitFor(() -> CommonData.player.money == money - 100 * batches, 5000));
	}

	/** A locked row asks the price of unlocking it first; the unlock costs ingots. */
	@Test
	public void lockedKindIsUnlockedForIngots() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "gridmenu_gemstone");
		assertTrue(game.waitFor(() -> Game.find("frmGemstone") != null && idle(), 5000));
		int currency = CommonData.player.currency;
		ListPanel list = (ListPanel) Game.find("frmGemstone").findWidget("gemstoneList");
		// the list's row areas are counted from a header row: "1" is the second row, the sapphire
		game.tap(list.getWidgetWithParam("1"));
		assertTrue(game.waitFor(() -> Game.describe().contains(Utilities.getLocalizeString(R.string.FrmGemstone_costtip, "30", "1")), 5000));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.currency == currency - 30, 5000));
		assertEquals("0", game.server.value("gemRecipe", null, "state"));
	}

	@Test
	public void gemIsInlaidRaisedAndTakenOut() throws Exception {
		Game game = Game.shared().backHome();
		game.tapBuilding(8);
		assertNotNull(Game.find("frmGemstoneInlaid"));
		GameItem sword = CommonData.player.items[0];
		// the second socket is empty: a shard from the bag goes in
		int shards = gems(4001);
		game.tap("frmGemstoneInlaid", "griditem0");
		game.tapDialog(Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_xiangqian));
		assertTrue(game.waitFor(() -> CommonData.player.items[0].stoneValue[1] == 4001 && gems(4001) == shards - 1, 5000));
		// the first one is raised a level with another shard
		game.tap("frmGemstoneInlaid", "stone0");
		game.tapDialog(Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_hecheng));
		assertTrue(game.waitFor(() -> CommonData.player.items[0].stoneLevel[0] == 2, 5000));
		// and taken out for copper
		int money = CommonData.player.money;
		game.tap("frmGemstoneInlaid", "stone0");
		game.tapDialog(Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_quxia));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.items[0].stoneValue[0] == 0, 5000));
		assertTrue(game.waitFor(() -> CommonData.player.money == money - 200, 5000));
		assertTrue(sword.id == CommonData.player.items[0].id);
	}

	@Test
	public void lockedSocketIsOpenedForIngots() throws Exception {
		Game game = Game.shared().backHome();
		game.tapBuilding(8);
		int currency = CommonData.player.currency;
		game.tap("frmGemstoneInlaid", "stone2");
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> CommonData.player.items[0].stoneValue[2] == 0
				&& currency - 10 == CommonData.player.currency, 5000));
	}

	@Test
	public void equipmentMenuLeadsToTheThreeForms() throws Exception {
		Game game = Game.shared().backHome();
		String[] buttons = { "btnUpEquip", "btnStone", "btnStoneInlaid" };
		String[] forms = { "frmUpgradeEquip", "frmGemstone", "frmGemstoneInlaid" };
		for (int k = 0; k < 3; k++) {
			game.backHome();
			// a menu button takes one tap a second
			game.run(1000);
			game.tap("gridmenu", "gridmenu_equip");
			assertNotNull(Game.find("equipUI"));
			game.tap((Widget) Game.field(com.talritia.loong.ui.widget.EquipUI.instance, buttons[k]));
			assertNotNull(forms[k], Game.find(forms[k]));
			assertEquals(null, Game.find("equipUI"));
		}
	}
}
