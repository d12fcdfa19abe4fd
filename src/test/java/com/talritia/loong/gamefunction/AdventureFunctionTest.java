package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.Battle;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.talritia.loong.gamefunction.data.AdventureData;
import com.talritia.loong.gamefunction.data.AdventureTableData;
import com.talritia.loong.ui.frm.FrmLuckyBoxUI;
import com.talritia.loong.ui.frm.data.LuckyBoxItem;

import standin.Game;

/** The adventure: a track of tables with fights and a lucky box. */
@RunWith(standin.HostRunner.class)
public class AdventureFunctionTest {

	/** The middle of the table the player stands at (800x480 layout scaled to the screen). */
	private static final int TABLE_X = 264, TABLE_Y = 174;

	/** A field of the program's own state. */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The table the player stands at, once landed there. */
	static AdventureTableData table(AdventureFunction a) throws Exception {
		AdventureTableData t = (AdventureTableData) field(a, "aTableData");
		return AdventureFunction.eventOpen && !(Boolean) field(a, "moving_player") ? t : null;
	}

	/**
	 * The server has the player at gate index with the gates before it passed; the adventure is
	 * opened from its menu item (the home screen drops the layer seen before, so it is asked for).
	 */
	static AdventureFunction enter(Game game, int index) throws Exception {
		game.server.setValue("adventure", null, "index", index);
		for (int k = 1; k <= 2; k++) {
			game.server.setValue("gate", k, "passed", k < index ? 1 : 0);
		}
		StageFunctionTest.openMap(game, "topmenu_adventure", AdventureFunction.class);
		return GameFunction.getAdventure();
	}

	/** From the blank slot a swipe walks onto the first gate, and a tap on it starts its fight. */
	static void fightFirstGate(Game game, AdventureFunction a) throws Exception {
		assertEquals(0, ((AdventureData) field(a, "adventure")).getCurrTableIndex());
		assertTrue(game.waitFor(() -> (Boolean) field(a, "show_ani_go"), 10000));
		game.drag(400, 200, 100, 200);
		assertTrue(game.waitFor(() -> table(a) != null && table(a).getIndex() == 1, 10000));
		game.tap(TABLE_X, TABLE_Y);
	}

	/**
	 * The first gate's guard is fought; the win passes the gate and the battle returns to the
	 * adventure, with the gate's copper added to the layer's prizes.
	 */
	@Test
	public void gateFightIsWonAndPassesTheGate() throws Exception {
		Game game = Game.shared();
		AdventureFunction a = enter(game, 1);
		AdventureData layer = (AdventureData) field(a, "adventure");
		fightFirstGate(game, a);
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmBattleResultUI") != null, 30000));
		assertTrue(Game.module() instanceof Battle);
		game.tap("frmBattleResultUI", "btnTuichu");
		assertTrue(Game.describe(), game.waitFor(() -> Game.module() == a && (Boolean) field(a, "show_ani_go"), 20000));
		assertTrue(layer.getAdventureTableDataByIndex(1).isPassed());
		assertEquals("1", game.server.value("gate", 1, "passed"));
		assertEquals(500, layer.getJiangLis().get(0).cont);
	}

	/** A lost gate fight ends at home with the gate still closed. */
	@Test
	public void lostGateFightKeepsTheGateClosed() throws Exception {
		Game game = Game.shared();
		game.server.setValue("gate", 1, "power", 99999);
		try {
			AdventureFunction a = enter(game, 1);
			fightFirstGate(game, a);
			assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmBattleFailUI") != null, 30000));
			game.tap("frmBattleFailUI", "btnFanhui");
			assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 20000));
			assertEquals("0", game.server.value("gate", 1, "passed"));
			assertFalse(((AdventureData) field(a, "adventure")).getAdventureTableDataByIndex(1).isPassed());
		} finally {
			game.server.setValue("gate", 1, "power", 1000);
		}
	}

	/**
	 * The box table opens the lucky box; after the shuffle a picked box shows its card, which
	 * goes to the bag, and the box table is passed.
	 */
	@Test
	public void luckyBoxCardGoesToTheBag() throws Exception {
		Game game = Game.shared();
		AdventureFunction a = enter(game, 2);
		assertTrue(game.waitFor(() -> table(a) != null && table(a).getIndex() == 2, 10000));
		int bag = CommonData.player.itemBag.size();
		game.tap(TABLE_X, TABLE_Y);
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmLuckyBox") != null && luckyBox() != null
				&& !((List<?>) field(luckyBox(), "boxList")).isEmpty(), 10000));
		FrmLuckyBoxUI box = luckyBox();
		game.tap("frmLuckyBox", "btnCanvas");
		assertTrue(game.waitFor(() -> (Integer) field(box, "status") == 2, 15000));
		LuckyBoxItem first = (LuckyBoxItem) ((List<?>) field(box, "boxList")).get(0);
		game.tap(first.getPoint().x + 10, first.getPoint().y + 10);
		assertTrue(Game.describe(), game.waitFor(() -> first.isFront() && Game.describe().contains("put in your bag"), 10000));
		AdventureTableData boxTable = ((AdventureData) field(a, "adventure")).getAdventureTableDataByIndex(2);
		assertTrue(game.waitFor(() -> CommonData.player.itemBag.size() == bag + 1 && boxTable.isPassed(), 5000));
	}

	/** The open lucky box (it listens to the server while open). */
	static FrmLuckyBoxUI luckyBox() {
		synchronized (CommonProcessor.messageHandler) {
			for (Object h : CommonProcessor.messageHandler) {
				if (h instanceof FrmLuckyBoxUI) {
					return (FrmLuckyBoxUI) h;
				}
			}
		}
		return null;
	}
}
