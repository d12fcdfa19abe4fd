package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;

import standin.Game;

/** The guild wars: in the server and across servers, matches, line-ups, bets. */
@RunWith(standin.HostRunner.class)
public class GuildWarTest {
	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared();
		game.backHome();
		// backHome drops the forms from the screen; their singletons go as their close buttons do
		FrmGuildWarsCheck.instance = null;
		FrmGuildWarsInfo.instance = null;
		FrmGuildStrideWarInfo.instance = null;
	}

	/** The hall's war button leads to the bracket of the server's war; its rules; exit to the hall. */
	@Test
	public void inServerWarShowsTheBracketAndItsRules() throws Exception {
		openWar("commonWar");
		game.tap("guildWarFunction", "prize");
		assertTrue(game.waitFor(() -> FrmFullText.instance != null && Game.find("frmFullText") != null, 5000));
		game.tap("frmFullText", "btnClose");
		assertTrue(game.waitFor(() -> FrmFullText.instance == null, 5000));
		game.tap("guildWarFunction", "exit");
		assertTrue(game.waitFor(() -> Game.module() == GameFunction.getGuild(), 20000));
	}

	/** The cross-server war shows its bracket and switches between guild and server names. */
	@Test
	public void crossServerWarSwitchesToServerNames() throws Exception {
		openWar("strideWar");
		assertTrue(game.waitFor(() -> Game.describe().contains("River Guard"), 5000));
		game.tap("guildStrideWarFunction", "changename");
		assertTrue(game.waitFor(() -> Game.describe().contains("Cloud Valley"), 5000));
		game.tap("guildStrideWarFunction", "exit");
		assertTrue(game.waitFor(() -> Game.module() == GameFunction.getGuild(), 20000));
	}

	/** A finished match lists its fights; one of them plays as a battle. */
	@Test
	public void watchingAMatchPlaysItsFight() throws Exception {
		openWar("commonWar");
		assertTrue(game.waitFor(() -> Game.find("guildWarFunction").findWidget("btnWarOne_0").isVisable(), 5000));
		game.tap("guildWarFunction", "btnWarOne_0");
		assertTrue(game.waitFor(() -> Game.find("frmGuildWarsCheck") != null
				&& Game.find("frmGuildWarsCheck").findWidget("btn0").getTitle().endsWith("Swift Crane vs Moss Finch"), 20000));
		game.tap("frmGuildWarsCheck", "btn0");
		assertTrue(game.waitFor(() -> Game.module() == GameFunction.getBattle(), 30000));
		assertEquals("Moss Finch", GameFunction.getGuildWar().getLosePlayerName());
	}

	/** A guild's line-up lists its fighters; a bet on it is paid and kept. */
	@Test
	public void lineUpListsFightersAndTakesABet() throws Exception {
		openWar("commonWar");
		game.tap("guildWarFunction", "btnWar_0");
		assertTrue(game.waitFor(() -> Game.find("frmGuildWarsInfo") != null, 20000));
		assertTrue(Arrays.asList((String[]) Game.field(FrmGuildWarsInfo.instance, "playerNameStrings")).contains("Swift Crane"));
		long money = CommonData.player.money;
		game.tap("frmGuildWarsInfo", "btnBet");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> dialogText().equals("Your bet on Jade Gate is placed."), 20000));
		assertTrue(game.waitFor(() -> CommonData.player.money == money - 1000, 5000));
	}

	/** The cross-server line-up also names the guild's server; its bets are closed. */
	@Test
	public void crossServerLineUpNamesTheServer() throws Exception {
		openWar("strideWar");
		game.tap("guildStrideWarFunction", "btnWar_0");
		assertTrue(game.waitFor(() -> Game.find("frmGuildWarsInfo") != null, 20000));
		assertEquals("Jade Peak", Game.find("frmGuildWarsInfo").findWidget("lblServerName").getTitle());
		assertTrue(!Game.find("frmGuildWarsInfo").findWidget("btnBet").isEnabled());
	}

	/** The bet record lists the player's bets. */
	@Test
	public void betRecordListsThePlayersBets() throws Exception {
		openWar("commonWar");
		game.tap("guildWarFunction", "betRecord");
		assertTrue(game.waitFor(() -> Game.find("frmGuildBetRecord") != null
				&& ((List<?>) Game.field(FrmGuildBetRecord.instance, "strBetRecord")).contains("Red Banner"), 20000));
	}

	/** From the home screen: the guild hall, its war button, then the war of that kind. */
	private void openWar(String kind) throws Exception {
		GuildTest.openHall(game, 1, "Elder");
		game.tap("guildFunction", "GuildWars");
		assertTrue(game.waitFor(() -> Game.find("type") != null, 5000));
		game.tap("type", kind);
		boolean common = kind.equals("commonWar");
		GameFunction war = common ? GameFunction.getGuildWar() : GameFunction.getGuildStrideWar();
		assertTrue(game.waitFor(() -> Game.module() == war && Game.find(common ? "guildWarFunction" : "guildStrideWarFunction") != null
				&& Game.describe().contains("Jade Gate"), 20000));
	}

	private void pressDialog(String id) throws Exception {
		assertTrue(game.waitFor(() -> {
			MessageDialogue d = CommonComponent.getUIPanel().getTopMessageDialog();
			return d != null && d.findWidget(id) != null;
		}, 20000));
		game.tapDialog(id);
	}

	private static String dialogText() throws Exception {
		MessageDialogue d = CommonComponent.getUIPanel().getTopMessageDialog();
		Object text = d == null ? null : Game.field(d, "msg");
		return text == null ? "" : ((com.talritia.loong.stringdraw.StringDraw) text).getSource().trim();
	}
}
