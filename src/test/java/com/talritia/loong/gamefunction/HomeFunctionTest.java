package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Pet;

import standin.Game;

/** The home city: its buildings, the player and companions, and the pop-ups of entering it. */
@RunWith(standin.HostRunner.class)
public class HomeFunctionTest {

	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared().backHome();
	}

	/** A building opens its module: the recruit hall. */
	@Test
	public void buildingOpensItsModule() throws Exception {
		game.tapBuilding(1);
		assertTrue(game.waitFor(() -> Game.module() instanceof RecruitFunction && Game.module().isPrepared(), 15000));
	}

	/** A building whose function is not open shows its item's message and opens nothing. */
	@Test
	public void closedBuildingShowsItsOpenMessage() throws Exception {
		GameFunction.getOpenFunctions().remove(Byte.valueOf((byte) 13));
		try {
			game.tapBuilding(5);
			assertTrue(game.waitFor(() -> Game.describe().contains("The farm opens at level 12."), 5000));
			assertTrue(Game.module() instanceof HomeFunction);
		} finally {
			GameFunction.openFunction(13);
		}
	}

	/** The player opens the character sheet; a companion opens it for that companion. */
	@Test
	public void playerAndCompanionOpenTheirDetails() throws Exception {
		int[] box = CommonData.player.getCollisionBox();
		game.tap(box[0], box[1] + box[3] / 2);
		assertTrue(game.waitFor(() -> Game.find("frmPlayerDetailUI") != null, 5000));
		assertEquals(0, GameFunction.getHome().selectedNum);

		game.backHome();
		Pet pet = CommonData.player.getPet(CommonData.player.formationSlots[0]);
		game.tap(pet.pixelX, pet.pixelY - 50);
		assertTrue(game.waitFor(() -> Game.find("frmPlayerDetailUI") != null, 5000));
		assertEquals(pet.id, GameFunction.getHome().selectedNum);
	}

	/** A function a battle opened (Battle sets it) pops up once on the way home: the equipment upgrade, item 5. */
	@Test
	public void openedFunctionPopsUpOnReturn() throws Exception {
		GameFunction.getHome().setPopFuncWhenOpen(5);
		GameFunction.switchToFunction(99);
		assertTrue(game.waitFor(() -> Game.find("frmUpgradeEquip") != null, 15000));
		game.backHome();
		GameFunction.switchToFunction(99);
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 15000));
		assertTrue(Game.find("frmUpgradeEquip") == null);
	}

	/** The server's system message pops up on entering home, keeps the menus off until closed, and shows once. */
	@Test
	public void systemMessagePopsUpOnce() throws Exception {
		CommonData.player.systemMsg = "The server restarts at noon.";
		GameFunction.switchToFunction(99);
		assertTrue(game.waitFor(() -> Game.find("frmPKInfo") != null, 15000));
		assertTrue(Game.describe().contains("The server restarts at noon."));
		assertFalse(CommonComponent.getUIPanel().enableMenuUI);

		game.tap("frmPKInfo", "btnclose");
		assertTrue(game.waitFor(() -> Game.find("frmPKInfo") == null, 5000));
		assertTrue(CommonComponent.getUIPanel().enableMenuUI);
		assertEquals("", CommonData.player.systemMsg);
	}
}
