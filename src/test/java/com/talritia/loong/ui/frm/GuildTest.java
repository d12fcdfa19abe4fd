package com.talritia.loong.ui.frm;

import static standin.Game.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.EverydayActivityFindGold;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.activity.GuildInputActivity;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/** The guild: list, hall, info and management, activities, donation, storage, prizes, rename. */
@RunWith(standin.HostRunner.class)
public class GuildTest {
	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared();
		game.backHome();
		// backHome drops the forms from the screen; their singletons go as their close buttons do
		FrmGuildInfo.instance = null;
	}

	/** Without a guild the guild building opens the list; the player applies to one and creates one. */
	@Test
	public void guildListAppliesAndCreates() throws Exception {
		inGuild(game, 0, "");
		tapGuildBuilding(game);
		assertTrue(game.waitFor(() -> title("frmGuildList", "cTextGuildName2").equals("Red Banner"), 20000));
		game.tap("frmGuildList", "btnAdd2");
		assertTrue(game.waitFor(() -> widget("frmGuildList", "btnAdd2").testStyleFlag(Widget.STYLE_IGNORE_EVENT), 20000));

		long money = CommonData.player.money;
		game.tap("frmGuildList", "btnCreate");
		assertTrue(game.waitFor(() -> Game.find("frmGuildCreate") != null, 5000));
		widget("frmGuildCreate", "input").setTitle("Oaks");
		game.tap("frmGuildCreate", "btnOK");
		pressDialog("btnOk");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoTxtGuildName").equals("Oaks")
				&& "Oaks".equals(CommonData.player.guild), 20000));
		assertNull(Game.find("frmGuildList"));
		assertTrue(game.waitFor(() -> CommonData.player.money == money - 20000, 5000));
	}

	/** A name of the wrong length is refused before anything is sent or paid. */
	@Test
	public void createRefusesANameOfTheWrongLength() throws Exception {
		inGuild(game, 0, "");
		tapGuildBuilding(game);
		assertTrue(game.waitFor(() -> title("frmGuildList", "cTextGuildName1").length() > 0, 20000));
		game.tap("frmGuildList", "btnCreate");
		widget("frmGuildCreate", "input").setTitle("A");
		game.tap("frmGuildCreate", "btnOK");
		assertEquals(Utilities.getLocalizeString(R.string.FrmGuildCreate_TiShi), waitDialog());
		pressDialog("btnOk");
		assertEquals(0, CommonData.player.guildId);
		assertTrue(Game.find("frmGuildCreate") != null);
	}

	/** A guild seen from the list shows its members but none of a member's actions. */
	@Test
	public void anotherGuildIsShownWithoutActions() throws Exception {
		inGuild(game, 0, "");
		tapGuildBuilding(game);
		assertTrue(game.waitFor(() -> title("frmGuildList", "cTextGuildName2").equals("Red Banner"), 20000));
		game.tap("frmGuildList", "btnSee2");
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoTxtGuildName").equals("Red Banner"), 20000));
		assertEquals("Iron Lotus", title("frmGuildInfo", "guildInfoTxtPlayerName0"));
		assertFalse(widget("frmGuildInfo", "btnDeleteGuild").isVisable());
		assertFalse(widget("frmGuildInfo", "guildInfoBtnDonate").isVisable());
	}

	/** A search for a name no guild has leaves the list empty, not showing the guilds found before. */
	@Test
	public void searchMatchingNothingEmptiesTheList() throws Exception {
		inGuild(game, 0, "");
		tapGuildBuilding(game);
		assertTrue(game.waitFor(() -> title("frmGuildList", "cTextGuildName2").equals("Red Banner")
				&& CommonComponent.getUIPanel().getTopMessageDialog() == null, 20000));
		assertTrue(widget("frmGuildList", "cTextGuildName1").isVisable());
		widget("frmGuildList", "txtSearchKeyword").setTitle("Silent Moor");
		game.tap("frmGuildList", "btnSearch");
		if (!game.waitFor(() -> {
			for (int i = 1; i <= 5; i++) {
				if (widget("frmGuildList", "cTextGuildName" + i).isVisable()
						|| widget("frmGuildList", "cTextPlayerName" + i).isVisable()
						|| widget("frmGuildList", "btnRanking" + i).isVisable()) {
					return false;
				}
			}
			return true;
		}, 5000)) {
			fail("the guilds listed before still show\n" + Game.describe());
		}
	}

	/** With a guild the building opens the hall: its level, prize button and champion; exit goes home. */
	@Test
	public void guildBuildingOpensTheHall() throws Exception {
		openHall(game, 1, "Elder");
		assertTrue(game.waitFor(() -> GameFunction.getGuild().guildLevel == 3, 20000));
		assertTrue(game.waitFor(() -> widget("guildFunction", "guildPrize").isVisable(), 5000));
		game.tap("guildFunction", "exit");
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction, 20000));
	}

	/** A member sees the members and leaves; the guild list follows. */
	@Test
	public void memberLeavesTheGuild() throws Exception {
		openInfo(1, "Elder");
		assertEquals("Swift Crane", title("frmGuildInfo", "guildInfoTxtPlayerName0"));
		assertEquals("Hero", title("frmGuildInfo", "guildInfoTxtPlayerName1"));
		game.tap("frmGuildInfo", "guildInfoBtnLookAt1");
		pressDialog(Utilities.getLocalizeString(R.string.GuildInfo_btnOutGuild));
		pressDialog("btnOk");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> Game.find("frmGuildList") != null, 20000));
		assertEquals(0, CommonData.player.guildId);
		assertNull(Game.find("frmGuildInfo"));
	}

	/** The leader takes one applicant in, refuses the other and removes a member. */
	@Test
	public void leaderAnswersApplicantsAndRemovesAMember() throws Exception {
		openInfo(3, "Leader");
		TabPanel tabs = (TabPanel) widget("frmGuildInfo", "guildInfoTab");
		tabs.setSelection(2);
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoTxtApplicantsName0").equals("Amber Heron"), 5000));
		game.tap("frmGuildInfo", "guildInfoBtnLookAt0");
		pressDialog(Utilities.getLocalizeString(R.string.GuildInfo_btnAgree));
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoTxtApplicantsName0").equals("Reed Lark"), 20000));
		game.tap("frmGuildInfo", "guildInfoBtnLookAt0");
		pressDialog(Utilities.getLocalizeString(R.string.GuildInfo_btnRefuse));
		assertTrue(game.waitFor(() -> !widget("frmGuildInfo", "guildInfoTxtApplicantsName0").isVisable()
				|| title("frmGuildInfo", "guildInfoTxtApplicantsName0").isEmpty(), 20000));

		tabs.setSelection(0);
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoTxtPlayerName2").equals("Amber Heron"), 5000));
		game.tap("frmGuildInfo", "guildInfoBtnLookAt0");
		pressDialog(Utilities.getLocalizeString(R.string.GuildInfo_btnDismissGuild));
		pressDialog("btnOk");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoTxtPlayerName0").equals("Hero"), 20000));
	}

	/** The leader writes the notice in the input screen; the server keeps it. */
	@Test
	public void leaderPostsTheNotice() throws Exception {
		openInfo(3, "Leader");
		game.tap("frmGuildInfo", "guildInfoBtnInputBulletin");
		// the input screen the tap asks for, with the title the tap gave it
		GuildInputActivity screen = Robolectric.buildActivity(GuildInputActivity.class,
				new Intent(game.activity, GuildInputActivity.class)).setup().get();
		assertEquals(Utilities.getLocalizeString(R.string.GuildInfo_inputName),
				((TextView) screen.findViewById(com.jianwan.tcxjxyb.my.R.id.guildinput_title)).getText().toString());
		((EditText) screen.findViewById(com.jianwan.tcxjxyb.my.R.id.guildinput_edit)).setText("Meet at the tower.");
		screen.findViewById(com.jianwan.tcxjxyb.my.R.id.guildinput_send).performClick();
		assertTrue(screen.isFinishing());
		game.tap("frmGuildInfo", "guildInfoBtnExit");
		game.tap("guildFunction", "guildInfo");
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoTxtBulletin").equals("Meet at the tower."), 20000));
	}

	/** The leader hands out the guild's prize; the ranks follow and the form closes. */
	@Test
	public void leaderHandsOutTheGuildPrize() throws Exception {
		openInfo(3, "Leader");
		game.tap("frmGuildInfo", "guildInfoBtnTanHe");
		assertEquals(Utilities.getLocalizeString(R.string.FrmGuildInfo_NinDeBangZhu, "100"), waitDialog());
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> FrmGuildInfo.instance == null, 20000));
		String[] ranks = Utilities.getLocalizeString(R.string.FrmGuildInfo_RuGuo, "\u0000", "5").split("\u0000");
		String text = waitDialog();
		assertTrue(text, text.startsWith(ranks[0]) && text.endsWith(ranks[1]));
	}

	/** A leader alone in the guild disbands it and is back at the guild list. */
	@Test
	public void soleLeaderDisbandsTheGuild() throws Exception {
		openInfo(4, "Leader");
		game.tap("frmGuildInfo", "btnDeleteGuild");
		assertEquals(Utilities.getLocalizeString(R.string.FrmGuildInfo_delGuild), waitDialog());
		pressDialog("btnOk");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> Game.find("frmGuildList") != null, 20000));
		assertEquals(0, CommonData.player.guildId);
		assertTrue(game.waitFor(() -> title("frmGuildList", "cTextGuildName1").length() > 0, 20000));
		for (int i = 1; i <= 5; i++) {
			assertFalse(title("frmGuildList", "cTextGuildName" + i).equals("Willow Hall"));
		}
	}

	/** The activity tab lists the guild's activities; starting the gold hunt leads to it. */
	@Test
	public void activityTabStartsTheGoldHunt() throws Exception {
		openInfo(1, "Elder");
		((TabPanel) widget("frmGuildInfo", "guildInfoTab")).setSelection(1);
		assertTrue(game.waitFor(() -> title("frmGuildInfo", "guildInfoActName0").equals("Gold Hunt"), 20000));
		assertFalse(widget("frmGuildInfo", "guildInfoActBtn1").isEnabled());
		game.tap("frmGuildInfo", "guildInfoActBtn0");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> Game.module() instanceof EverydayActivityFindGold, 30000));
		assertNull(FrmGuildInfo.instance);
	}

	/** A copper donation adds to the player's contribution and greys the donations of the day. */
	@Test
	public void donationAddsContribution() throws Exception {
		openHall(game, 1, "Elder");
		game.tap("guildFunction", "donate");
		assertTrue(game.waitFor(() -> title("frmGuildContribution", "label_tq").length() > 0, 20000));
		long before = Long.parseLong(title("frmGuildContribution", "label1"));
		long money = CommonData.player.money;
		game.tap("frmGuildContribution", "btn0");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> title("frmGuildContribution", "label1").equals("" + (before + 10)), 20000));
		assertTrue(game.waitFor(() -> CommonData.player.money == money - 10000, 5000));
		assertFalse(widget("frmGuildContribution", "btn1").isEnabled());
	}

	/** Storage moves a bag item into the bank, and sorting reloads both. */
	@Test
	public void storageMovesAnItemToTheBank() throws Exception {
		openHall(game, 1, "Elder");
		game.tap("guildFunction", "storage");
		assertTrue(game.waitFor(() -> Game.find("frmStorage") != null, 5000));
		GameItem first = (GameItem) CommonData.player.itemBag.get(0);
		int banked = CommonData.player.bank.size();
		tapCell((GridPanel) widget("frmStorage", "gridding_Bag"), 0);
		pressDialog(Utilities.getLocalizeString(R.string.FrmStorage_save));
		assertTrue(game.waitFor(() -> CommonData.player.bank.size() == banked + 1, 20000));
		assertTrue(banks(first.id));
		game.tap("frmStorage", "btn_ZhengLi");
		assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() == null
				&& banked + 1 == CommonData.player.bank.size(), 20000));
	}

	/** The leader gives a prize to a member; it shows that member from then on. */
	@Test
	public void leaderGivesAPrize() throws Exception {
		openHall(game, 3, "Leader");
		assertTrue(game.waitFor(() -> widget("guildFunction", "guildPrize").isVisable(), 5000));
		game.tap("guildFunction", "guildPrize");
		// the reply shows the button a moment before it takes the waiting message away
		assertTrue(game.waitFor(() -> widget("frmGuildPrize", "btnPrize0").isVisable()
				&& CommonComponent.getUIPanel().getTopMessageDialog() == null, 20000));
		assertEquals("Swift Crane", title("frmGuildPrize", "lblSecondName"));
		game.tap("frmGuildPrize", "btnPrize0");
		assertTrue(game.waitFor(() -> FrmGuildPrizeList.instance != null && Game.find("frmEscortList") != null, 20000));
		assertTrue(game.waitFor(() -> !((java.util.List<?>) field(FrmGuildPrizeList.instance, "prizeList")).isEmpty(), 20000));
		String member = (String) field(((java.util.List<?>) field(FrmGuildPrizeList.instance, "prizeList")).get(0), "name");
		Rectangle list = widget("frmEscortList", "list").getAbsoluteBound();
		game.tap(list.x + list.width / 2, list.y + 10);
		game.tap(list.x + list.width / 2, list.y + 10);
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 20000));
		game.backHome();
		tapGuildBuilding(game);
		assertTrue(game.waitFor(() -> Game.find("guildFunction") != null, 20000));
		game.tap("guildFunction", "guildPrize");
		assertTrue(game.waitFor(() -> title("frmGuildPrize", "lblfirstname").equals(member), 20000));
		assertFalse(widget("frmGuildPrize", "btnPrize0").isVisable());
	}

	/**
	 * The guild charter renames the guild. Nothing in the program calls GameItem.use() (the
	 * bag that would is a script form, and no Java form has a "use" button), so the test uses the
	 * item itself.
	 */
	@Test
	public void guildCharterRenamesTheGuild() throws Exception {
		inGuild(game, 3, "Leader");
		GameItem charter = null;
		for (Object o : CommonData.player.itemBag) {
			charter = ((GameItem) o).id == 510 ? (GameItem) o : charter;
		}
		int currency = CommonData.player.currency;
		charter.use();
		assertTrue(game.waitFor(() -> FrmGuildRename.instance != null && Game.find("frmUserRename") != null, 5000));
		widget("frmUserRename", "input").setTitle("Cedar Hall");
		game.tap("frmUserRename", "btnOK");
		pressDialog("btnOk");
		assertTrue(game.waitFor(() -> dialogText().equals(Utilities.getLocalizeString(R.string.FrmGuildRename_chargeSuccess)), 20000));
		pressDialog("btnOk");
		assertNull(FrmGuildRename.instance);
		assertTrue(game.waitFor(() -> "Cedar Hall".equals(CommonData.player.guild), 5000));
		assertTrue(game.waitFor(() -> CommonData.player.currency == currency - 50, 5000));
	}

	/** A name another guild has is refused and nothing is paid. */
	@Test
	public void renameToATakenNameIsRefused() throws Exception {
		inGuild(game, 3, "Leader");
		int currency = CommonData.player.currency;
		new FrmGuildRename();
		widget("frmUserRename", "input").setTitle("Red Banner");
		game.tap("frmUserRename", "btnOK");
		assertEquals(Utilities.getLocalizeString(R.string.FrmGuildRename_nameUsed), waitDialog());
		assertEquals("", title("frmUserRename", "input"));
		assertEquals(currency, CommonData.player.currency);
		pressDialog("btnOk");
		game.tap("frmUserRename", "btnClose");
		assertNull(FrmGuildRename.instance);
	}

	/** Puts the player in a guild (0: none) through the server, as when a guild takes them in. */
	static void inGuild(Game game, int id, String job) throws Exception {
		game.server.joinGuild(id, job);
		assertTrue(game.waitFor(() -> CommonData.player.guildId == id && CommonData.player.guildJob.equals(job), 20000));
		if (id == 0) {
			// a player without a guild is taken home: wait for that to begin and end
			assertTrue(game.waitFor(() -> !(Game.module() instanceof HomeFunction), 5000));
			assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.module().isPrepared(), 20000));
		}
		game.backHome();
	}

	/** The guild building of the home screen, where the buildings strip shows it. */
	static void tapGuildBuilding(Game game) throws Exception {
		HomeFunction home = (HomeFunction) Game.module();
		Rectangle r = ((Rectangle[]) field(home, "func_rect"))[3];
		int offset = (Integer) field(home, "offsetX") / 2;
		game.tap(r.x + offset + 10, r.y + r.height / 2);
	}

	static void openHall(Game game, int id, String job) throws Exception {
		inGuild(game, id, job);
		tapGuildBuilding(game);
		assertTrue(game.waitFor(() -> Game.module() == GameFunction.getGuild() && Game.find("guildFunction") != null, 20000));
	}

	private void openInfo(int id, String job) throws Exception {
		openHall(game, id, job);
		game.tap("guildFunction", "guildInfo");
		assertTrue(game.waitFor(() -> Game.find("frmGuildInfo") != null && FrmGuildInfo.instance.getGuildID() == id, 20000));
	}

	/** Waits for the top dialog to have the button, then taps it. */
	private void pressDialog(String id) throws Exception {
		if (!game.waitFor(() -> {
			MessageDialogue d = CommonComponent.getUIPanel().getTopMessageDialog();
			return d != null && d.findWidget(id) != null;
		}, 20000)) {
			fail("no dialog button " + id + "\n" + Game.describe());
		}
		game.tapDialog(id);
	}

	private static boolean banks(int id) {
		for (GameItem it : CommonData.player.bank) {
			if (it.id == id) {
				return true;
			}
		}
		return false;
	}

	private void tapCell(GridPanel grid, int index) throws Exception {
		Rectangle r = grid.getGridItems()[index].getAbsoluteBound();
		game.tap(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** The text of the dialog on top, once one is shown. */
	private String waitDialog() throws Exception {
		// the waiting message has no buttons
		assertTrue(game.waitFor(() -> CommonComponent.getUIPanel().getTopMessageDialog() != null
				&& CommonComponent.getUIPanel().getTopMessageDialog().findWidget("btnOk") != null, 20000));
		return dialogText();
	}

	private static String dialogText() throws Exception {
		MessageDialogue d = CommonComponent.getUIPanel().getTopMessageDialog();
		Object text = d == null ? null : field(d, "msg");
		return text == null ? "" : ((com.talritia.loong.stringdraw.StringDraw) text).getSource().trim();
	}

	private static Widget widget(String form, String id) {
		return Game.find(form).findWidget(id);
	}

	private static String title(String form, String id) {
		if (Game.find(form) == null) {
			return "";
		}
		String t = widget(form, id).getTitle();
		return t == null ? "" : t;
	}
}
