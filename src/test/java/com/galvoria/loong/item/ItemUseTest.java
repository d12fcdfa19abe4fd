package com.galvoria.loong.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmLuckyBoxKnapsackUI;
import com.talritia.loong.ui.frm.FrmRecallOldUserReg;

import standin.Game;

/**
 * Item making, use a bag item, lucky box. GameItem.use() is called by the bag, which
 * lives in the character sheet's script (not part of this source); no Java form (the storage's
 * tips only move items between bag and bank) calls it, so the tests open the character sheet and
 * call it as its bag does.
 */
@RunWith(standin.HostRunner.class)
public class ItemUseTest {

	/** The character sheet (the Role menu), whose bag uses items. */
	static Game bag() throws Exception {
		Game game = Game.shared().backHome();
		// a menu button takes one tap a second
		game.run(1000);
		game.tap("gridmenu", "Role");
		assertNotNull(Game.find("frmPlayerDetailUI"));
		return game;
	}

	static GameItem bagItem(int id) {
		return CommonData.player.findItem(id, false);
	}

	static boolean idle() {
		return CommonComponent.getUIPanel().getTopMessageDialog() == null;
	}

	@Test
	public void blueprintOpensItemMaking() throws Exception {
		Game game = bag();
		GameItem blueprint = bagItem(590);
		blueprint.use();
		assertNotNull(Game.find("frmMakeItem"));
		assertSame(blueprint, GlobalVar.getGlobalObject("StageFunction_GameItem_blueprint"));
	}

	@Test
	public void nameCardRenamesThePlayer() throws Exception {
		Game game = bag();
		bagItem(506).use();
		assertNotNull(Game.find("frmUserRename"));
		// what the player typed in the system's input box
		Game.find("frmUserRename").findWidget("input").setTitle("Swift Hero");
		game.tap("frmUserRename", "btnOK");
		assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().findDialogue("userrename") != null, 5000));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> "Swift Hero".equals(CommonData.player.name), 5000));
		assertEquals("Swift Hero", game.server.value("player", null, "name"));
		assertTrue(game.waitFor(() -> bagItem(506) == null, 5000));
	}

	/** A gift pack (48/102) and a herb pack (56/18) are opened on the server; both are used up. */
	@Test
	public void packsAreOpened() throws Exception {
		Game game = bag();
		int money = CommonData.player.money;
		int pouches = bagItem(505).count;
		bagItem(505).use();
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 5000, 5000));
		assertTrue(game.waitFor(() -> bagItem(505).count == pouches - 1 && idle(), 5000));
		int herbs = bagItem(591).count;
		bagItem(591).use();
		assertTrue(game.waitFor(() -> bagItem(591).count == herbs - 1 && idle(), 5000));
	}

	@Test
	public void luckyBoxGivesACard() throws Exception {
		Game game = bag();
		int items = CommonData.player.itemBag.size();
		bagItem(507).use();
		assertTrue(game.waitFor(() -> Game.find("frmLuckyBox") != null && idle(), 5000));
		// the first tap deals the cards face down, the second turns one over
		game.tap("frmLuckyBox", "btnCanvas");
		JGNode cards = (JGNode) Game.field(FrmLuckyBoxKnapsackUI.fkUi, "sprites");
		assertTrue(game.waitFor(() -> (Integer) Game.field(FrmLuckyBoxKnapsackUI.fkUi, "status") == 2, 10000));
		com.talritia.loong.graphics.data.Rectangle r = ((JGClickSprite) cards.getChildren().get(0)).getRealRect();
		game.tap(r.x + r.width / 2, r.y + r.height / 2);
		// the box is used up and its prize is in the bag
		assertTrue(game.waitFor(() -> bagItem(507) == null && CommonData.player.itemBag.size() == items, 10000));
	}

	/** A recall letter shows the server's conditions; a wrong code is refused, the friend's code registers and uses the letter. */
	@Test
	public void recallLetterRegisters() throws Exception {
		Game game = bag();
		bagItem(592).use();
		assertTrue(game.waitFor(() -> FrmRecallOldUserReg.instance != null && idle(), 5000));
		UIContainer form = Game.find("frmGuildCreate");
		assertEquals("Level 20 or above", form.findWidget("text31").getTitle());
		form.findWidget("input").setTitle("NOBODY-1");
		game.tap("frmGuildCreate", "btnOK");
		assertTrue(game.waitFor(() -> idle(), 5000));
		assertNotNull(bagItem(592));
		form.findWidget("input").setTitle("CRANE-77");
		game.tap("frmGuildCreate", "btnOK");
		assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().findDialogue("recallreg") != null, 5000));
		assertTrue(game.waitFor(() -> bagItem(592) == null, 5000));
		assertNull(Game.find("frmGuildCreate"));
	}
}
