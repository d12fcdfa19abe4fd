package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;

import standin.Game;

/** The farm: its nine fields as the server keeps them, and what a tap on a field does by its state. */
@RunWith(standin.HostRunner.class)
public class FarmFunctionTest {

	private Game game;

	@Before
	public void farm() throws Exception {
		game = Game.shared().backHome();
		// the farm task counts as done, so no harvest here pops the task form up (see TaskPanelTest)
		game.server.setValue("task", 13, "have", 1);
		game.tapBuilding(5);
		assertTrue(game.waitFor(() -> Game.module() instanceof FarmFunction && Game.module().isPrepared(), 15000));
	}

	/** Taps the first field in this state; returns its index (the server's field id). */
	private int tapField(Predicate<FarmFunction.Field> state) throws Exception {
		for (int i = 0; i < FarmFunction.getFields().size(); i++) {
			FarmFunction.Field f = FarmFunction.getFields().get(i);
			if (state.test(f)) {
				game.tap(f.x + f.width / 2, f.y + f.height / 2);
				return i;
			}
		}
		throw new AssertionError("no such field");
	}

	private static int value(Game game, String kind, Object id, String key) {
		return Integer.parseInt(game.server.value(kind, id, key));
	}

	/** A ripe money tree is harvested: the copper of its yield. */
	@Test
	public void ripeFieldIsHarvested() throws Exception {
		int money = CommonData.player.money;
		int i = tapField(f -> f.isplanted && f.time <= 0);
		int gain = value(game, "field", i, "yield");
		assertTrue(game.waitFor(() -> CommonData.player.money == money + gain, 5000));
		assertTrue(Game.describe().contains("got " + gain));
		assertFalse(FarmFunction.getFields().get(i).isplanted);
		assertEquals(money + gain, value(game, "player", null, "money"));
	}

	/** A growing tree is finished for ingots after the price is confirmed, then harvested. */
	@Test
	public void growingFieldIsFinishedForIngots() throws Exception {
		int currency = CommonData.player.currency;
		int i = tapField(f -> f.isplanted && f.time > 0);
		assertTrue(game.waitFor(() -> Game.describe().contains("Finish growing now for"), 5000));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> !FarmFunction.getFields().get(i).isplanted, 5000));
		assertTrue(CommonData.player.currency < currency);
		assertEquals(CommonData.player.currency, value(game, "player", null, "currency"));
	}

	/** A field for sale is bought for copper after confirming, and can then be planted. */
	@Test
	public void fieldForSaleIsBought() throws Exception {
		int money = CommonData.player.money;
		int i = tapField(f -> f.canbuy);
		assertTrue(game.waitFor(() -> Game.describe().contains("Open this field?"), 5000));
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> FarmFunction.getFields().get(i).candig
				&& money - value(game, "farm", null, "fieldPrice") == CommonData.player.money, 5000));
	}

	/** An empty field offers the two trees (the money tree's seeds, the exp tree's companions); a locked one the VIP hint. */
	@Test
	public void emptyAndLockedFields() throws Exception {
		tapField(f -> f.candig);
		assertTrue(game.waitFor(() -> Game.find("planttype") != null, 5000));
		game.tap("planttype", "plantMoney");
		assertTrue(game.waitFor(() -> Game.find("frmSeedUI") != null, 5000));
		Game.find("frmSeedUI").close();
		game.tap("planttype", "plantExp");
		assertTrue(game.waitFor(() -> Game.find("frmPetList") != null, 5000));
		Game.find("frmPetList").close();
		game.tap("planttype", "exit");
		assertTrue(game.waitFor(() -> Game.find("planttype") == null, 5000));

		tapField(f -> !f.canbuy && !f.candig && !f.isplanted);
		assertTrue(game.waitFor(() -> Game.describe().contains("can open 4 more fields for free"), 5000));
	}
}
