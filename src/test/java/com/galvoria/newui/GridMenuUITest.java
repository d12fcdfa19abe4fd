package com.galvoria.newui;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.gamefunction.StageFunction;

import standin.Game;

/** The menus of the home screen: the server's items and the fixed chat and boss buttons. */
@RunWith(standin.HostRunner.class)
public class GridMenuUITest {

	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared().backHome();
	}

	/** Each kind of item opens its target: a form and script, a "class:" item, the chat, a module. */
	@Test
	public void itemsOpenTheirTargets() throws Exception {
		game.tap("gridmenu", "Role");
		assertTrue(game.waitFor(() -> Game.find("frmPlayerDetailUI") != null, 5000));
		game.backHome();
		game.tap("gridmenu", "gridmenu_shop");
		assertTrue(game.waitFor(() -> Game.find("frmShopUI") != null, 5000));
		game.backHome();
		game.tap("gridmenu", "gridmenuitem_chat");
		assertTrue(game.waitFor(() -> Game.find("frmChat") != null, 5000));
		game.backHome();
		game.tap("gridmenu", "gridmenu_stage");
		assertTrue(game.waitFor(() -> Game.module() instanceof StageFunction && Game.module().isPrepared(), 15000));
	}

	/** Below the world boss's level the boss button only says so. */
	@Test
	public void bossButtonNeedsTheBossLevel() throws Exception {
		HomeFunction home = GameFunction.getHome();
		int level = home.getBossBattleLevel();
		home.setBossBattleLevel(CommonData.player.level + 1);
		try {
			game.tap("gridmenu", "topmenu_boss");
			assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() != null, 5000));
			assertTrue(Game.describe().contains(String.valueOf(CommonData.player.level + 1)));
			assertTrue(Game.module() instanceof HomeFunction);
		} finally {
			home.setBossBattleLevel(level);
		}
	}
}
