package com.talritia.loong.gamefunction;

import static standin.Game.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.TabPanel;

import standin.Game;

/**
 * The start as a player goes through it against the stand-in
 * server: one start of the game, its steps in order (the title is met once per start).
 */
@RunWith(standin.HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	private static Game game;

	/** The launcher leads to the title, which asks for a tap. */
	@Test
	public void s1_title() throws Exception {
		game = Game.launch(0);
		assertTrue(game.waitFor(() -> Game.module() instanceof LogoFunction && (Integer) field(Game.module(), "state") == 1, 60000));
		JGSprite press = (JGSprite) field(GameFunction.getLogo(), "press");
		assertEquals(Utilities.getLocalizeString(R.string.LogoFunction_clickStartGame), ((JGSpriteFrame) field(press, "frame")).getFrameId());
		assertTrue(((JGNode) field(GameFunction.getLogo(), "logo")).isVisible());
	}

	/** A refused sign-in (the server's account has another password) shows the server's message. */
	@Test
	public void s2_refusedLoginShowsTheServersMessage() throws Exception {
		String password = game.server.value("account", null, "password");
		game.server.setValue("account", null, "password", "changed");
		game.tap(World.viewWidth / 2, World.viewHeight / 2);
		assertTrue(game.waitFor(() -> Game.describe().contains("dialog : Unknown account or wrong password."), 20000));
		game.server.setValue("account", null, "password", password);
		game.tapDialog("btnOk");
		assertNull(field(GameFunction.getLogo(), "loginKey"));
	}

	/** The login button signs in through the channel; the server's key comes back, then the server list. */
	@Test
	public void s3_loginThroughTheChannelSignIn() throws Exception {
		tapTitleButton(LogoFunction.LoginBtnHandler.class);
		assertTrue(game.waitFor(() -> game.server.value("account", null, "key") != null
				&& game.server.value("account", null, "key").equals(field(GameFunction.getLogo(), "loginKey"))
				&& titleButton(LogoFunction.EnterBtnHandler.class) != null, 20000));
		assertEquals("Jade Peak", CommonData.serverName[CommonData.loginServerIDIndex]);
	}

	/** The enter button enters the world on the server played last: the home screen with the player. */
	@Test
	public void s4_enterTheWorld() throws Exception {
		tapTitleButton(LogoFunction.EnterBtnHandler.class);
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 30000));
		assertEquals(CommonData.serverNum[CommonData.loginServerIDIndex], UWAPSegment.defaultDstId);
		assertEquals(game.server.value("player", null, "name"), CommonData.player.name);
	}

	/**
	 * The server drops the connection; the relogin screen has no saved account to sign in with
	 * (the channel signed in), so it asks the player to sign in again and goes back to the title.
	 */
	@Test
	public void s5_reloginAfterTheConnectionDrops() throws Exception {
		game.server.dropConnections();
		assertTrue(Game.describe(), game.waitFor(() -> Game.module() instanceof ReloginFunction
				&& Game.describe().contains("dialog : " + Utilities.getLocalizeString(R.string.ReloginFunction_msg3)), 20000));
		// each of its dialogs (a retry counts as one more failure) is answered with its button
		for (int k = 0; k < 5 && !(Game.module() instanceof LogoFunction); k++) {
			assertTrue(game.waitFor(() -> Game.module() instanceof LogoFunction
					|| CommonComponent.getUIPanel().getTopMessageDialog() != null, 20000));
			if (!(Game.module() instanceof LogoFunction)) {
				game.tapDialog("btnOk");
			}
		}
		assertTrue(game.waitFor(() -> Game.module() instanceof LogoFunction && (Integer) field(Game.module(), "state") == 1, 60000));
	}

	/** The server name opens the server list; the other server is picked and entered. */
	@Test
	public void s6_serverListAndChoice() throws Exception {
		game.tap(World.viewWidth / 2, World.viewHeight / 2);
		assertTrue(game.waitFor(() -> titleButton(LogoFunction.EnterBtnHandler.class) != null, 20000));
		game.run(1500);
		tap((JGClickSprite) field(GameFunction.getLogo(), "serverbg"));
		assertTrue(game.waitFor(() -> Game.find("frmServerSelect") != null, 20000));
		// the full list is the second tab; its second cell is the other server
		UIContainer list = Game.find("frmServerSelect");
		TabPanel tabs = (TabPanel) list.findWidget("yeQian");
		Rectangle t = tabs.getAbsoluteBound();
		Rectangle tab = tabs.getWidgetWithParam("1").getBound();
		game.tap(t.x + t.width / 2, t.y + tab.y - tabs.getY() + tab.height / 2);
		assertTrue(game.waitFor(() -> list.findWidget("bagGrid").isVisable() && list.findWidget("griditem1") != null, 10000));
		game.tap(list.findWidget("griditem1"));
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 30000));
		assertEquals("Cloud Valley", CommonData.loginSeverName);
		assertEquals(CommonData.serverNum[1], UWAPSegment.defaultDstId);
	}

	/** The guild building leads through the loading screen to the guild hall. */
	@Test
	public void s7_loadingScreenBetweenModules() throws Exception {
		game.backHome();
		game.tapBuilding(4);
		assertTrue(game.waitFor(() -> Game.module() instanceof LoadingFunction, 10000));
		assertTrue(game.waitFor(() -> Game.module() instanceof GuildFunction, 30000));
	}

	/** An error packet on the module being loaded shows its message; its button rolls the loading back home. */
	@Test
	public void s8_errorOnAModuleRollsTheLoadingBack() throws Exception {
		game.backHome();
		// the server no longer holds the player's guild: the guild hall request gets the error packet
		String guild = game.server.value("player", null, "guildId");
		game.server.setValue("player", null, "guildId", 99);
		game.tapBuilding(4);
		assertTrue(game.waitFor(() -> Game.module() instanceof LoadingFunction
				&& Game.describe().contains("Not available on this server."), 20000));
		game.server.setValue("player", null, "guildId", guild);
		game.tapDialog("btnOk");
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction, 20000));
	}

	private static JGClickSprite titleButton(Class<?> handler) throws Exception {
		if ((Integer) field(GameFunction.getLogo(), "state") != 3) {
			return null;
		}
		for (JGNode node : ((JGNode) field(GameFunction.getLogo(), "btns")).getChildren()) {
			if (node instanceof JGClickSprite && node.isVisible() && handler.isInstance(field(node, "eventHandler"))) {
				return (JGClickSprite) node;
			}
		}
		return null;
	}

	private void tapTitleButton(Class<?> handler) throws Exception {
		assertTrue(game.waitFor(() -> titleButton(handler) != null, 20000));
		game.run(1500); // the buttons finish coming in
		tap(titleButton(handler));
	}

	private void tap(JGClickSprite s) throws Exception {
		Rectangle r = s.getRealRect();
		game.tap(r.x + r.width / 2, r.y + r.height / 2);
	}
}
