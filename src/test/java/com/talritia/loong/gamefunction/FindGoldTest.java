package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.Battle;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;

import standin.Game;

/** Treasure hunt: watch and rob caravans; start an escort. */
@RunWith(standin.HostRunner.class)
public class FindGoldTest {

	static Game open() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "topmenu_findgold");
		// the caravans are on the map once placed on their road
		assertTrue(game.waitFor(() -> Game.module() instanceof EverydayActivityFindGold && caravan(203) != null
				&& caravan(203).bound.x > 0, 10000));
		return game;
	}

	/** The caravan of this player on the map, or null. */
	static TotalPlayerInfo caravan(int id) throws Exception {
		Field f = EverydayActivityFindGold.class.getDeclaredField("vecPlayerInfo");
		f.setAccessible(true);
		for (TotalPlayerInfo info : (List<TotalPlayerInfo>) f.get(GameFunction.getFindGold())) {
			if (info.myselfID == id) {
				return info;
			}
		}
		return null;
	}

	/** A tapped caravan is robbed in a fight; what it carried is won and it cannot be robbed again. */
	@Test
	public void caravanIsRobbed() throws Exception {
		Game game = open();
		long money = CommonData.player.money;
		TotalPlayerInfo mule = caravan(203);
		game.tap(mule.bound.x + mule.bound.width / 2, mule.bound.y + mule.bound.height / 2);
		game.tapDialog(Utilities.getLocalizeString(R.string.EverydayActivityFind_btn));
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmPKWinUI") != null, 30000));
		assertTrue(Game.module() instanceof Battle);
		// the form is filled on the game's thread just after it shows
		assertTrue(game.waitFor(() -> "300".equals(Game.find("frmPKWinUI").findWidget("numTongbi").getTitle()), 5000));
		assertEquals(money + 300, CommonData.player.money);
		game.tap("frmPKWinUI", "btnTuichu");
		assertTrue(game.waitFor(() -> Game.module() instanceof EverydayActivityFindGold && caravan(203) != null
				&& caravan(203).lootByMyself, 10000));
		assertEquals("3", game.server.value("findGold", null, "robTimes"));
	}

	/** A caravan of good quality is sent off guarded by a guild escort picked from the list; it then runs on the map. */
	@Test
	public void caravanSetsOffGuarded() throws Exception {
		Game game = open();
		String quality = game.server.value("findGold", null, "quality");
		game.server.setValue("findGold", null, "quality", 3);
		try {
			game.tap("everydayActivityFindGold", "xuanbaoid");
			assertTrue(game.waitFor(() -> Game.find("frmEverydayGiveTreasure") != null
					&& Game.find("frmEverydayGiveTreasure").findWidget("btnHusong").isEnabled(), 5000));
			game.tap("frmEverydayGiveTreasure", "btnHusong");
			assertTrue(game.waitFor(() -> Game.find("frmEscortList") != null
					&& CommonComponent.getUIPanel().getTopMessageDialog() == null, 5000));
			Rectangle list = Game.find("frmEscortList").findWidget("list").getAbsoluteBound();
			game.tap(list.x + list.width / 2, list.y + 15);
			// the list closes before the treasure form is refreshed
			assertTrue(game.waitFor(() -> Game.find("frmEscortList") == null
					&& "Swift Crane".equals(Game.find("frmEverydayGiveTreasure").findWidget("lblHusongName").getTitle()), 5000));
			game.tap("frmEverydayGiveTreasure", "btnSongbao");
			assertTrue(game.waitFor(() -> caravan(CommonData.player.id) != null && Game.find("frmEverydayGiveTreasure") == null, 5000));
			assertEquals("Swift Crane", caravan(CommonData.player.id).friendName);
			assertEquals("2", game.server.value("findGold", null, "escortTimes"));
		} finally {
			game.server.setValue("findGold", null, "quality", quality);
		}
	}
}
