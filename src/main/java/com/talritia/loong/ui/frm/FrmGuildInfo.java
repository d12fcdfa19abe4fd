/*
 * Shows one guild's detail screen and holds its data. Reply 122/5 in handleSegment stores the
 * guild fields and member and applicant rows, then openFrmGuildInfo builds the form and
 * initFrmGuildInfo wires its widgets. A tab panel switches between members (tab 0), activities
 * (tab 1, asked for with 82/1 and filled by 82/2) and, for the host, applicants (tab 2). Each tab
 * pages five rows at a time through shared arrows and row buttons, so list index equals page times
 * five plus row. Actions send a request and finish in handleSegment when the matching subtype
 * arrives.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.PlayerShowable;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.GuildInputActivity;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Friends;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registered with CommonProcessor as a message handler so handleSegment sees incoming segments;
 * the UI part and the network part share the same fields, so a reply can redraw rows directly.
 */
public class FrmGuildInfo implements IMessageHandler
{

	/**
	 * Sent as the last argument of request 122/10 by the applicant popup: APPLY_AGREE from its
	 * third button and APPLE_REFUSE from its fourth.
	 */
	private static int APPLY_AGREE = 1;
	private static int APPLE_REFUSE = 2;
	/**
	 * Static instance created lazily by getFrmGruildInfo and set back to null by close, so the
	 * next lookup gets a new object with empty lists and unset guild fields.
	 */
	public static FrmGuildInfo instance;
	/**
	 * Activity chosen by a join button; kept so the confirm dialog of the 82/4 reply can send the
	 * same ID on with 82/5.
	 */
	private int activityID;
	/**
	 * Activities from the last 82/2 reply, in the order sent; page currentConst shows entries
	 * (currentConst - 1) * 5 to (currentConst - 1) * 5 + 4.
	 */
	private List<GuildActivityData> guildActivityData;
	/**
	 * Entry count announced by the 82/2 reply; page count and last-page row count are derived from
	 * it rather than from the list size.
	 */
	private int activityListLength;
	private Widget btnLookAt0;
	private Widget btnLookAt1;
	private Widget btnLookAt2;
	private Widget btnLookAt3;
	private Widget btnLookAt4;
	private Widget btnPageLeft;
	private Widget btnPageRight;
	/**
	 * Container built by openFrmGuildInfo; every widget lookup goes through it, so any method that
	 * finds or refreshes widgets needs it set first.
	 */
	private UIContainer con;
	/**
	 * One-based page number on the activity tab, set to 1 by each 82/2 reply and kept between 1
	 * and maxConst by the arrows.
	 */
	private int currentConst;
	/**
	 * List index of the member picked for dismissal; stored before request 122/19 goes out so the
	 * reply can name and remove that same entry.
	 */
	private int dismissLocationInList;
	private Font font20;
	private Font font22;
	private int guildApplicantsInPage;
	/**
	 * Applicant total as sent by the server, which can exceed the rows loaded so far; the right
	 * arrow compares the list size with it to decide between local paging and a new request.
	 */
	private int guildApplicantsMax;
	/**
	 * Server-side page counter from replies 5 and 14; requsetApplicantsPage asks for this value
	 * plus one.
	 */
	private int guildApplicantsPageCurrent;
	private List<GuildApplicantsData> guildApplicantsData;
	private String guildBulletin;
	/**
	 * Guild ID that page requests are sent for; requestSearchGuild sets it, and a value of 0 is
	 * replaced with guildID just before a page request.
	 */
	private int guildCurrentHostID;
	private long guildExp;
	private String guildHost;
	private int guildID;
	private int guildLevel;
	private String guildName;
	/**
	 * Experience needed for the next level; -1 makes the header show the level-max text instead of
	 * a current/next pair.
	 */
	private long guildNextLevelExp;
	/**
	 * Stored from replies 5 and 13 and readable through its getter; the paging code itself does
	 * not use it.
	 */
	private int guildPlayersInPage;
	/**
	 * Used as the member total: it drives the last page index, the size text in the header and the
	 * full-guild test on approval.
	 */
	private int guildPlayersMax;
	/**
	 * Server-side member page counter; requsetPlayersPage asks for this value plus one. It is
	 * separate from pageCurrentInPlayers, the page being shown.
	 */
	private int guildPlayersPageCurrent;
	private int guildSize;
	private int guildSizeMax;
	private List<GuildPlayersData> guildPlayersData;
	private Widget inputPage;
	private Image imgGuildLevel;
	/**
	 * Number of activity pages; 1 for up to five entries and also for an empty list.
	 */
	private int maxConst;
	/**
	 * Zero-based applicant page on screen; row i maps to list index page * 5 + i.
	 */
	private int pageCurrentInApplicants;
	/**
	 * Zero-based member page on screen; row i maps to list index page * 5 + i, so page 2 row 3 is
	 * index 13.
	 */
	private int pageCurrentInPlayers;
	/**
	 * Last valid zero-based applicant page, recomputed whenever the applicant total changes.
	 */
	private int pageMaxInApplicants;
	/**
	 * Last valid zero-based member page, recomputed whenever guildPlayersMax changes.
	 */
	private int pageMaxInPlayers;
	/**
	 * 0 for members, 1 for activities, 2 for applicants; the row buttons, arrows, page label and
	 * refreshes all branch on it.
	 */
	private int tabIDCrrent;
	private TabPanel tp;
	private Widget txtBulletin;
	/**
	 * Set when subtype 9 removes an applicant; the next subtype 13 reply then empties the member
	 * list before adding rows and keeps the current page instead of moving forward.
	 */
	private boolean applyAgreeClearPlayerData;
	/**
	 * Set by requsetPlayersPage so the subtype 13 reply redraws the member rows; reset there after
	 * the redraw.
	 */
	private boolean isPageChange;
	/**
	 * Value from reply 122/5 inserted into the leave text with a percent sign and into the dismiss
	 * text as a plain number.
	 */
	private int donateData;
	/**
	 * Chooses wait and result texts for request 122/17: 1 after confirming deletion, 2 after a
	 * host confirms leaving a guild with other members, 0 otherwise.
	 */
	private int deleteGuildTip;
	/**
	 * Flag from reply 122/5 read by the delete button when the host is the only member: 0 offers
	 * deletion, 1 shows a refusal notice. It starts at -1 until that reply arrives.
	 */
	private byte isDelGuild;

	/**
	 * Only allocates the three empty lists and two fonts; widgets stay null until initFrmGuildInfo
	 * runs on a built container, and guild fields stay unset until a 122/5 reply.
	 */
	public FrmGuildInfo()
	{
		this.con = null;
		this.guildPlayersData = new ArrayList<FrmGuildInfo.GuildPlayersData>();
		this.guildApplicantsData = new ArrayList<FrmGuildInfo.GuildApplicantsData>();
		this.guildActivityData = new ArrayList<FrmGuildInfo.GuildActivityData>();
		this.activityListLength = 0;
		this.currentConst = 0;
		this.maxConst = 0;
		this.tp = null;
		this.txtBulletin = null;
		this.btnLookAt0 = null;
		this.btnLookAt1 = null;
		this.btnLookAt2 = null;
		this.btnLookAt3 = null;
		this.btnLookAt4 = null;
		this.btnPageLeft = null;
		this.btnPageRight = null;
		this.inputPage = null;
		// font20 is created with size 18 and font22 with size 20; font20 styles the header labels
		// and font22 the column titles of the member and applicant lists.
		this.font20 = Font.getFont(0, 0, 18);
		this.font22 = Font.getFont(0, 0, 20);
		this.applyAgreeClearPlayerData = false;
		this.isPageChange = false;
		this.donateData = 0;
		this.deleteGuildTip = 0;
		this.isDelGuild = -1;
	}

	/**
	 * Gives each of the five row buttons a handler that, on event 3, passes its fixed row number
	 * to the member popup on tab 0 or the applicant popup on tab 2; tab 1 does nothing. The list
	 * index is computed later from the page current at that moment, so one button serves every
	 * page. Each handler returns false.
	 */
	private void addBtnLookAt()
	{
		// Row 0; the handlers for rows 1 to 4 below differ only in the row number they pass on.
		this.btnLookAt0.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(final Event event)
			{
				switch (event.event)
				{
					case 3:
					{
						if (FrmGuildInfo.this.tabIDCrrent == 0)
						{
							FrmGuildInfo.this.btnLookAtInPlayersClick(event, 0);
							break;
						}
						if (FrmGuildInfo.this.tabIDCrrent == 2)
						{
							FrmGuildInfo.this.btnLookAtInApplicantsClick(event, 0);
							break;
						}
						break;
					}
				}
				return false;
			}
		});
		this.btnLookAt1.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(final Event event)
			{
				switch (event.event)
				{
					case 3:
					{
						if (FrmGuildInfo.this.tabIDCrrent == 0)
						{
							FrmGuildInfo.this.btnLookAtInPlayersClick(event, 1);
							break;
						}
						if (FrmGuildInfo.this.tabIDCrrent == 2)
						{
							FrmGuildInfo.this.btnLookAtInApplicantsClick(event, 1);
							break;
						}
						break;
					}
				}
				return false;
			}
		});
		this.btnLookAt2.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(final Event event)
			{
				switch (event.event)
				{
					case 3:
					{
						if (FrmGuildInfo.this.tabIDCrrent == 0)
						{
							FrmGuildInfo.this.btnLookAtInPlayersClick(event, 2);
							break;
						}
						if (FrmGuildInfo.this.tabIDCrrent == 2)
						{
							FrmGuildInfo.this.btnLookAtInApplicantsClick(event, 2);
							break;
						}
						break;
					}
				}
				return false;
			}
		});
		this.btnLookAt3.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(final Event event)
			{
				switch (event.event)
				{
					case 3:
					{
						if (FrmGuildInfo.this.tabIDCrrent == 0)
						{
							FrmGuildInfo.this.btnLookAtInPlayersClick(event, 3);
							break;
						}
						if (FrmGuildInfo.this.tabIDCrrent == 2)
						{
							FrmGuildInfo.this.btnLookAtInApplicantsClick(event, 3);
							break;
						}
						break;
					}
				}
				return false;
			}
		});
		this.btnLookAt4.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(final Event event)
			{
				switch (event.event)
				{
					case 3:
					{
						if (FrmGuildInfo.this.tabIDCrrent == 0)
						{
							FrmGuildInfo.this.btnLookAtInPlayersClick(event, 4);
							break;
						}
						if (FrmGuildInfo.this.tabIDCrrent == 2)
						{
							FrmGuildInfo.this.btnLookAtInApplicantsClick(event, 4);
							break;
						}
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Receives every event of the left arrow and acts for the current tab. On tabs 0 and 2 it
	 * returns at once on the first page, so there even the image swap of events 32768 and 32769 is
	 * skipped. Event 3 steps back one page and redraws from rows already loaded, with no request.
	 */
	private void addBtnPageLeft(final Event event)
	{
		if (this.tabIDCrrent == 0)
		{
			if (this.getPageCurrentInPlayers() == 0)
			{
				return;
			}
			switch (event.event)
			{
				case 3:
				{
					// Keeps the member page at 0 or above.
					if (this.getPageCurrentInPlayers() - 1 >= 0)
					{
						this.setPageCurrentInPlayers(this.getPageCurrentInPlayers() - 1);
					}
					// refrashPlayers also calls refrashBtnPage, so reaching page 0 grays and
					// disables this arrow.
					this.refrashPlayers();
					break;
				}
				case 32768:
				{
					this.btnPageLeft.setbackgroudImage("arrow1_pressed");
					break;
				}
				case 32769:
				{
					this.btnPageLeft.setbackgroudImage("arrow1");
					break;
				}
			}
		}
		else if (this.tabIDCrrent == 2)
		{
			// Same early return for applicants; it guarantees the page is at least 1 before the
			// unchecked decrement below.
			if (this.getPageCurrentInApplicants() == 0)
			{
				return;
			}
			switch (event.event)
			{
				case 3:
				{
					this.setPageCurrentInApplicants(this.getPageCurrentInApplicants() - 1);
					this.refrashApplicants();
					break;
				}
				case 32768:
				{
					this.btnPageLeft.setbackgroudImage("arrow1_pressed");
					break;
				}
				case 32769:
				{
					this.btnPageLeft.setbackgroudImage("arrow1");
					break;
				}
			}
		}
		else if (this.tabIDCrrent == 1)
		{
			// The activity tab has no early return, so events 32768 and 32769 swap the image on
			// every page.
			switch (event.event)
			{
				case 3:
				{
					// Clamps at 1: from page 3 event 3 gives 2, while on page 1 it stays 1 and
					// only redraws.
					if (this.currentConst > 1)
					{
						--this.currentConst;
					}
					else
					{
						this.currentConst = 1;
					}
					this.refreshActivityInfo();
					break;
				}
				case 32768:
				{
					this.btnPageLeft.setbackgroudImage("arrow1_pressed");
					break;
				}
				case 32769:
				{
					this.btnPageLeft.setbackgroudImage("arrow1");
					break;
				}
			}
		}
	}

	/**
	 * Mirrors the left arrow. On tabs 0 and 2 it stops at the last page index; otherwise event 3
	 * either moves forward locally, when the list already holds as many rows as the server total,
	 * or asks for the next page and lets the reply append rows and advance the view.
	 */
	private void addBtnPageRight(final Event event)
	{
		if (this.tabIDCrrent == 0)
		{
			// Compares with the last valid index, so on a single page (index 0 of 0) nothing below
			// runs.
			if (this.getPageCurrentInPlayers() == this.getPageMaxInPlayers())
			{
				return;
			}
			switch (event.event)
			{
				case 3:
				{
					// Example: 12 members with 5 loaded, on page 0: 5 < 12, so requsetPlayersPage
					// goes out and subtype 13 later moves the view to page 1. With all 12 loaded
					// the page just becomes 1 here.
					if (this.guildPlayersData.size() >= this.getGuildPlayersMax())
					{
						this.setPageCurrentInPlayers(this.getPageCurrentInPlayers() + 1);
						this.refrashPlayers();
						break;
					}
					this.requsetPlayersPage();
					break;
				}
				case 32768:
				{
					this.btnPageRight.setbackgroudImage("arrow_pressed");
					break;
				}
				case 32769:
				{
					this.btnPageRight.setbackgroudImage("arrow");
					break;
				}
			}
		}
		else if (this.tabIDCrrent == 2)
		{
			// Applicant paging follows the same rule; the request path ends in subtype 14, which
			// appends rows and adds one to the page.
			if (this.getPageCurrentInApplicants() == this.getPageMaxInApplicants())
			{
				return;
			}
			switch (event.event)
			{
				case 3:
				{
					if (this.guildApplicantsData.size() >= this.getGuildApplicantsMax())
					{
						this.setPageCurrentInApplicants(this.getPageCurrentInApplicants() + 1);
						this.refrashApplicants();
						break;
					}
					this.requsetApplicantsPage();
					break;
				}
				case 32768:
				{
					this.btnPageRight.setbackgroudImage("arrow_pressed");
					break;
				}
				case 32769:
				{
					this.btnPageRight.setbackgroudImage("arrow");
					break;
				}
			}
		}
		else if (this.tabIDCrrent == 1)
		{
			switch (event.event)
			{
				case 3:
				{
					// Stops at maxConst; with 12 activities maxConst is 3, so event 3 on page 3
					// only redraws.
					if (this.currentConst < this.maxConst)
					{
						++this.currentConst;
					}
					this.refreshActivityInfo();
					break;
				}
				case 32768:
				{
					this.btnPageRight.setbackgroudImage("arrow_pressed");
					break;
				}
				case 32769:
				{
					this.btnPageRight.setbackgroudImage("arrow");
					break;
				}
			}
		}
	}

	/**
	 * Opens the action popup for the applicant on row btnID of the current page when that row
	 * holds data. The list index is page * 5 + btnID, so page 1 row 2 is index 7 and needs at
	 * least eight loaded applicants. The popup offers view, whisper, agree and refuse as ids 1 to
	 * 4.
	 */
	private void btnLookAtInApplicantsClick(final Event event, final int btnID)
	{
		if (this.getApplicantsDataID(btnID) < this.guildApplicantsData.size())
		{
			final PlayerShowable ps = new PlayerShowable(this.guildApplicantsData
					.get(this.getApplicantsDataID(btnID)).getGuildApplicantsID(),
					this.guildApplicantsData.get(this.getApplicantsDataID(btnID))
							.getGuildApplicantsName(),
					this.guildApplicantsData.get(this.getApplicantsDataID(btnID))
							.getGuildApplicantsSex(),
					this.guildApplicantsData.get(this.getApplicantsDataID(btnID))
							.getGuildApplicantsLevel(),
					(byte) this.guildApplicantsData.get(this.getApplicantsDataID(btnID))
							.getGuildApplicantsVip(),
					(byte) this.guildApplicantsData.get(this.getApplicantsDataID(btnID))
							.getGuildApplicantsJob(), (byte) 3, "", "");
			final String lookAt = Utilities.getLocalizeString(R.string.GuildInfo_btnLookAt);
			final String whisper = Utilities.getLocalizeString(R.string.GuildInfo_btnWhisper);
			final String agree = Utilities.getLocalizeString(R.string.GuildInfo_btnAgree);
			final String refuse = Utilities.getLocalizeString(R.string.GuildInfo_btnRefuse);
			// A position below the top of the third row is moved up to the top of the second row,
			// so popups for the lower rows open at that height.
			int locationY = event.param.pointY;
			if (locationY > this.btnLookAt2.getY())
			{
				locationY = this.btnLookAt1.getY();
			}
			// The dialog gets the event's X, the adjusted Y, the button ids and their labels in
			// matching order; the PlayerShowable built above supplies the applicant's data.
			final ShowObjectDialog msgShowObject = new ShowObjectDialog("", ps, -1,
					MessageDialogue.MSG_BUTTON_OK, new int[] {1, 2, 3, 4}, new String[] {lookAt,
							whisper, agree, refuse}, event.param.pointX, locationY, null);
			CommonComponent.getUIPanel().pushMessageDialog(msgShowObject);
			msgShowObject.setButtonHandler(new MsgButtonHandler()
			{
				// The handler runs later and re-reads the applicant through getApplicantsDataID,
				// so its index uses the page current when the button is pressed.
				public void buttonPressed(final int buttonId)
				{
					switch (buttonId)
					{
						case 1:
						{
							// Stores the applicant ID under the global key "PlayerID" and then
							// pushes the detail form built from frmPlayerDetailUI.
							GlobalVar
									.setGlobalValue(
											"PlayerID",
											FrmGuildInfo.this.guildApplicantsData
													.get(
															FrmGuildInfo.this
																	.getApplicantsDataID(btnID))
													.getGuildApplicantsID());
							final UIContainer con = CommonComponent.getUIPanel()
									.createFromFile("frmPlayerDetailUI", "ui_netplayerui");
							CommonComponent.getUIPanel().pushUI(con);
							break;
						}
						case 2:
						{
							// The chat form is pushed first; the whisper call below runs only if
							// the pushed container has a script VM.
							final UIContainer con = CommonComponent.getUIPanel()
									.createFromFile("frmChat", "ui_chat");
							CommonComponent.getUIPanel().pushUI(con);
							if (con.getVm() != null)
							{
								final String name = FrmGuildInfo.this.guildApplicantsData
										.get(FrmGuildInfo.this.getApplicantsDataID(btnID)).guildApplicantsName;
								// Keeps the part before the first dot of the name; "abc.s2"
								// becomes "abc", and a name without a dot is used whole. The
								// string passed to split is a regex escape for a literal dot.
								final String splitName = (name.indexOf(".") != -1) ? name
										.split("\\u002E")[0] : name;
								con.getVm().call("export_whisper", 1, new Object[] {splitName});
								Chat.unreadPrivateCount = 0;
							}
							break;
						}
						case 3:
						{
							// Approval is refused locally once the member total reaches the size
							// limit; with 30 of 30 the noapplyMsg notice opens and no request is
							// sent.
							if (FrmGuildInfo.this.getGuildPlayersMax() >= FrmGuildInfo.this
									.getGuildSizeMax())
							{
								final MessageDialogue md = new MessageDialogue("",
										Utilities
												.getLocalizeString(R.string.FrmGuildInfo_noapplyMsg),
										true, MessageDialogue.MSG_BUTTON_OK, null);
								md.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(md);
								break;
							}
							// A wait message stays until a reply clears dialogs; the subtype 9
							// case in handleSegment removes an applicant by ID and clears them.
							MessageDialogue.openSystemMsg("", Utilities
									.getLocalizeString(R.string.GuildInfo_Approvaling), null);
							// Request 122/10 carries the guild ID, the applicant ID and the result
							// code for agreeing.
							Utilities
									.sendRequest(
											(byte) 122,
											(byte) 10,
											FrmGuildInfo.this.getGuildID(),
											FrmGuildInfo.this.guildApplicantsData
													.get(
															FrmGuildInfo.this
																	.getApplicantsDataID(btnID))
													.getGuildApplicantsID(),
											FrmGuildInfo.APPLY_AGREE);
							break;
						}
						case 4:
						{
							// Refusing sends the same request with APPLE_REFUSE as the result
							// code; no local size check applies.
							MessageDialogue.openSystemMsg("", Utilities
									.getLocalizeString(R.string.GuildInfo_Approvaling), null);
							Utilities.sendRequest(
									(byte) 122,
									(byte) 10,
									FrmGuildInfo.this.getGuildID(),
									FrmGuildInfo.this.guildApplicantsData
											.get(
													FrmGuildInfo.this
															.getApplicantsDataID(btnID))
											.getGuildApplicantsID(),
									FrmGuildInfo.APPLE_REFUSE);
							break;
						}
					}
				}
			});
		}
	}

    /**
     * Opens the action popup for the member on row btnID. Its buttons depend on two tests: whether
     * the row is the local player (ID match) and whether the local player counts as host (their
     * name ends with guildHost). Self and not host: view, leave. Self and host: view. Other and
     * host: view, whisper, dismiss, add friend. Other and not host: view, whisper, add friend. Add
     * friend is dropped when Friends.isMyFriend returns non-null.
     */
    private void btnLookAtInPlayersClick(final Event event, final int btnID) {
        if (this.getPlayersDataID(btnID) < this.guildPlayersData.size()) {
            // The row is fetched once to build the popup; the button handlers fetch it again by
            // index when pressed.
            final GuildPlayersData gpd = this.guildPlayersData.get(this.getPlayersDataID(btnID));
            final PlayerShowable ps = new PlayerShowable(gpd.getGuildPlayersID(),
                    gpd.getGuildPlayersName(), gpd.getGuildPlayersSex(),
                    gpd.getGuildPlayersLevel(), gpd.getGuildPlayerVIPLevel(),
                    (byte) gpd.getGuildPlayersJob(), (byte) 3, "", "");
            // Same height adjustment as in the applicant popup.
            int locationY = event.param.pointY;
            if (locationY > this.btnLookAt2.getY()) {
                locationY = this.btnLookAt1.getY();
            }
            // Ordinary member viewing their own row: view and leave.
            if (gpd.getGuildPlayersID() == CommonData.player.id
                    && !CommonData.player.name.endsWith(this.getGuildHost())) {
                final String lookAt = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnLookAt);
                final String outGuild = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnOutGuild);
                final ShowObjectDialog msgShowObject = new ShowObjectDialog("", ps, -1,
                        MessageDialogue.MSG_BUTTON_OK, new int[] {1, 2},
                        new String[] {lookAt, outGuild}, event.param.pointX, locationY, null);
                CommonComponent.getUIPanel().pushMessageDialog(msgShowObject);
                msgShowObject.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(final int buttonId) {
                        switch (buttonId) {
                            case 1: {
                                GlobalVar
                                        .setGlobalValue(
                                                "PlayerID",
                                                FrmGuildInfo.this.guildPlayersData
                                                        .get(
                                                                FrmGuildInfo.this
                                                                        .getPlayersDataID(btnID))
                                                        .getGuildPlayersID());
                                final UIContainer con = CommonComponent.getUIPanel()
                                        .createFromFile("frmPlayerDetailUI", "ui_netplayerui");
                                CommonComponent.getUIPanel().pushUI(con);
                                break;
                            }
                            case 2: {
                                // The confirm is named "outGuild" and opened only when none with
                                // that name is showing, so repeated presses do not stack confirm
                                // dialogs.
                                if (CommonComponent.getUIPanel().findDialogue("outGuild") == null) {
                                    // The leave text is filled with donateData and a percent sign;
                                    // a value of 20 gives "20%".
                                    final MessageDialogue md = new MessageDialogue(
                                            "outGuild",
                                            Utilities
                                                    .getLocalizeString(R.string.GuildInfo_plyaerOutGuild,
                                                            FrmGuildInfo.this.donateData + "%"),
                                            true, MessageDialogue.MSG_BUTTON_OK
                                                    | MessageDialogue.MSG_BUTTON_CANCEL, null);
                                    md.setButtonHandler(new MsgButtonHandler() {
                                        public void buttonPressed(final int buttonId) {
                                            // Only OK sends the leave request; requestOutGuild and
                                            // reply 18 choose their texts from deleteGuildTip as
                                            // it stands, which this path does not set.
                                            if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                                FrmGuildInfo.this.requestOutGuild(FrmGuildInfo.this
                                                        .getGuildID());
                                            }
                                        }
                                    });
                                    md.adjustPosition();
                                    md.open();
                                }
                                break;
                            }
                        }
                    }
                });
            } else if (gpd.getGuildPlayersID() == CommonData.player.id
                    && CommonData.player.name.endsWith(this.getGuildHost())) {
                // Host viewing their own row: only the view button, so a host cannot leave from
                // here.
                final String lookAt = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnLookAt);
                final ShowObjectDialog msgShowObject = new ShowObjectDialog("", ps, -1,
                        MessageDialogue.MSG_BUTTON_OK, new int[] {1},
                        new String[] {lookAt}, event.param.pointX, locationY, null);
                CommonComponent.getUIPanel().pushMessageDialog(msgShowObject);
                msgShowObject.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(final int buttonId) {
                        switch (buttonId) {
                            case 1: {
                                GlobalVar
                                        .setGlobalValue(
                                                "PlayerID",
                                                FrmGuildInfo.this.guildPlayersData
                                                        .get(
                                                                FrmGuildInfo.this
                                                                        .getPlayersDataID(btnID))
                                                        .getGuildPlayersID());
                                final UIContainer con = CommonComponent.getUIPanel()
                                        .createFromFile("frmPlayerDetailUI", "ui_netplayerui");
                                CommonComponent.getUIPanel().pushUI(con);
                                break;
                            }
                        }
                    }
                });
            } else if (gpd.getGuildPlayersID() != CommonData.player.id
                    && CommonData.player.name.endsWith(this.getGuildHost())) {
                // Host viewing another member: view, whisper, dismiss and, for non-friends, add
                // friend.
                final String lookAt = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnLookAt);
                final String whisper = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnWhisper);
                final String outGuild = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnDismissGuild);
                final String addFriend = Utilities.getLocalizeString(R.string.ChatPanel_addfriend);
                String[] temp;
                int[] tempInt;
                // Ids follow label order, so dismiss is id 3 in both layouts and add friend exists
                // as id 4 only for a member who is not yet a friend.
                if (Friends.isMyFriend(this.guildPlayersData.get(this.getPlayersDataID(btnID))
                        .getGuildPlayersID()) != null) {
                    tempInt = new int[] {1, 2, 3};
                    temp = new String[] {lookAt, whisper, outGuild};
                } else {
                    tempInt = new int[] {1, 2, 3, 4};
                    temp = new String[] {lookAt, whisper, outGuild, addFriend};
                }
                final ShowObjectDialog msgShowObject = new ShowObjectDialog(
                        "",
                        ps,
                        -1,
                        MessageDialogue.MSG_BUTTON_OK,
                        tempInt,
                        temp, event.param.pointX, locationY, null);
                CommonComponent.getUIPanel().pushMessageDialog(msgShowObject);
                msgShowObject.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(final int buttonId) {
                        switch (buttonId) {
                            case 1: {
                                GlobalVar
                                        .setGlobalValue(
                                                "PlayerID",
                                                FrmGuildInfo.this.guildPlayersData
                                                        .get(
                                                                FrmGuildInfo.this
                                                                        .getPlayersDataID(btnID))
                                                        .getGuildPlayersID());
                                final UIContainer con = CommonComponent.getUIPanel()
                                        .createFromFile("frmPlayerDetailUI", "ui_netplayerui");
                                CommonComponent.getUIPanel().pushUI(con);
                                break;
                            }
                            case 2: {
                                final UIContainer con = CommonComponent.getUIPanel()
                                        .createFromFile("frmChat", "ui_chat");
                                CommonComponent.getUIPanel().pushUI(con);
                                if (con.getVm() != null) {
                                    final String name = FrmGuildInfo.this.guildPlayersData
                                            .get(FrmGuildInfo.this.getPlayersDataID(btnID)).getGuildPlayersName();
                                    final String splitName = (name.indexOf(".") != -1) ? name
                                            .split("\\u002E")[0] : name;
                                    con.getVm().call("export_whisper", 1, new Object[] {splitName});
                                    Chat.unreadPrivateCount = 0;
                                }
                                break;
                            }
                            case 3: {
                                if (CommonComponent.getUIPanel().findDialogue("outGuild") == null) {
                                    // The dismiss text joins two localized parts; the first gets
                                    // the member's name and donateData as a plain number, without
                                    // the percent sign used in the leave text.
                                    final String s = Utilities
                                            .getLocalizeString(
                                                    R.string.GuildInfo_dismiss1,
                                                    FrmGuildInfo.this.guildPlayersData
                                                            .get(
                                                                    FrmGuildInfo.this
                                                                            .getPlayersDataID(btnID))
                                                            .getGuildPlayersName(),
                                                    String
                                                            .valueOf(FrmGuildInfo.this.donateData));
                                    // Shares the name "outGuild" with the leave confirm, so either
                                    // one blocks the other from opening while shown.
                                    final MessageDialogue md = new MessageDialogue(
                                            "outGuild",
                                            s
                                                    + Utilities
                                                            .getLocalizeString(R.string.GuildInfo_dismiss2),
                                            true, MessageDialogue.MSG_BUTTON_OK
                                                    | MessageDialogue.MSG_BUTTON_CANCEL,
                                            null);
                                    md.setButtonHandler(new MsgButtonHandler() {
                                        public void buttonPressed(final int buttonId) {
                                            if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                                // The index is saved before the request because the
                                                // subtype 20 reply arrives later and uses it to name
                                                // and remove the member.
                                                FrmGuildInfo.this.dismissLocationInList = FrmGuildInfo.this
                                                        .getPlayersDataID(btnID);
                                                FrmGuildInfo.this
                                                        .requestDismissGuild(FrmGuildInfo.this.guildPlayersData
                                                                .get(
                                                                        FrmGuildInfo.this
                                                                                .getPlayersDataID(btnID))
                                                                .getGuildPlayersID(),
                                                                FrmGuildInfo.this.getGuildID());
                                            }
                                        }
                                    });
                                    md.adjustPosition();
                                    md.open();
                                }
                                break;
                            }
                            case 4: {
                                // Friend request goes by name, not ID.
                                Friends.requestAddFriend(FrmGuildInfo.this.guildPlayersData
                                        .get(FrmGuildInfo.this.getPlayersDataID(btnID))
                                        .getGuildPlayersName());
                                break;
                            }
                        }
                    }
                });
            } else {
                // Other members viewing someone else: view, whisper and, for non-friends, add
                // friend.
                final String lookAt = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnLookAt);
                final String whisper = Utilities
                        .getLocalizeString(R.string.GuildInfo_btnWhisper);
                final String addFriend = Utilities.getLocalizeString(R.string.ChatPanel_addfriend);
                String[] temp;
                int[] tempInt;
                // Without dismiss, add friend takes id 3 here, matching case 3 of the handler
                // below.
                if (Friends.isMyFriend(this.guildPlayersData.get(this.getPlayersDataID(btnID))
                        .getGuildPlayersID()) != null) {
                    tempInt = new int[] {1, 2};
                    temp = new String[] {lookAt, whisper};
                } else {
                    tempInt = new int[] {1, 2, 3};
                    temp = new String[] {lookAt, whisper, addFriend};
                }
                final ShowObjectDialog msgShowObject = new ShowObjectDialog("", ps, -1,
                        MessageDialogue.MSG_BUTTON_OK, tempInt, temp, event.param.pointX,
                        locationY, null);
                CommonComponent.getUIPanel().pushMessageDialog(msgShowObject);
                msgShowObject.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(final int buttonId) {
                        switch (buttonId) {
                            case 1: {
                                GlobalVar
                                        .setGlobalValue(
                                                "PlayerID",
                                                FrmGuildInfo.this.guildPlayersData
                                                        .get(
                                                                FrmGuildInfo.this
                                                                        .getPlayersDataID(btnID))
                                                        .getGuildPlayersID());
                                final UIContainer con = CommonComponent.getUIPanel()
                                        .createFromFile("frmPlayerDetailUI", "ui_netplayerui");
                                CommonComponent.getUIPanel().pushUI(con);
                                break;
                            }
                            case 2: {
                                final UIContainer con = CommonComponent.getUIPanel()
                                        .createFromFile("frmChat", "ui_chat");
                                CommonComponent.getUIPanel().pushUI(con);
                                if (con.getVm() != null) {
                                    final String name = FrmGuildInfo.this.guildPlayersData
                                            .get(FrmGuildInfo.this.getPlayersDataID(btnID))
                                            .getGuildPlayersName();
                                    final String splitName = (name.indexOf(".") != -1) ? name
                                            .split("\\u002E")[0] : name;
                                    con.getVm().call("export_whisper", 1, new Object[] {splitName});
                                    Chat.unreadPrivateCount = 0;
                                }
                                break;
                            }
                            // Id 3 here is add friend, unlike the host popup where id 3 is
                            // dismiss.
                            case 3: {
                                Friends.requestAddFriend(FrmGuildInfo.this.guildPlayersData
                                        .get(FrmGuildInfo.this.getPlayersDataID(btnID))
                                        .getGuildPlayersName());
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports a dismissal from a result code. 1 opens a dialog whose OK removes the member at
     * dismissLocationInList, lowers the member total, recomputes the last page index and redraws;
     * other values show a failure notice naming that member. The logic matches subtype 20 in
     * handleSegment.
     */
    private void dismissGuildResult(final int result) {
        // Removes the wait message opened by requestDismissGuild before any result dialog is
        // shown.
        CommonComponent.getUIPanel().clearMessageDialogue();
        if (result == 1) {
            // Skipped while a dialog named "outGuildResult" is showing, so a second result does
            // not stack a second dialog.
            if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {
                final String dismiss0 = Utilities
                        .getLocalizeString(R.string.GuildInfo_dismissResult0);
                final String dismiss1 = Utilities
                        .getLocalizeString(R.string.GuildInfo_dismissResult1);
                final MessageDialogue md = new MessageDialogue(
                        "outGuildResult",
                        dismiss0
                                + this.guildPlayersData.get(this.dismissLocationInList)
                                        .getGuildPlayersName() + dismiss1, true,
                        MessageDialogue.MSG_BUTTON_OK, null);
                md.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(final int buttonId) {
                        if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                            // Removal happens on OK, not on arrival, so the row stays listed while
                            // the dialog is open.
                            FrmGuildInfo.this.guildPlayersData.remove(FrmGuildInfo.this
                                    .dismissLocationInList);
                            FrmGuildInfo.this.setGuildPlayersMax(FrmGuildInfo.this
                                    .getGuildPlayersMax() - 1);
                            // Dropping from 6 to 5 members sets the last index to 5 / 5 - 1 = 0
                            // and moves page 1 back to 0; dropping from 8 to 7 gives 7 / 5 = 1 and
                            // leaves the current page as it is.
                            if (FrmGuildInfo.this.getGuildPlayersMax() >= 5
                                    && FrmGuildInfo.this.getGuildPlayersMax() % 5 == 0) {
                                FrmGuildInfo.this.setPageMaxInPlayers(FrmGuildInfo.this
                                        .getGuildPlayersMax() / 5 - 1);
                                if (FrmGuildInfo.this.getPageCurrentInPlayers() - 1 >= 0) {
                                    FrmGuildInfo.this
                                            .setPageCurrentInPlayers(FrmGuildInfo.this
                                                    .getPageCurrentInPlayers() - 1);
                                }
                            } else {
                                FrmGuildInfo.this.setPageMaxInPlayers(FrmGuildInfo.this
                                        .getGuildPlayersMax() / 5);
                            }
                            FrmGuildInfo.this.refrashPlayers();
                            FrmGuildInfo.this.refrashGuildInfo();
                        }
                    }
                });
                md.adjustPosition();
                md.open();
            }
        } else {
            // The failure text joins two localized parts around the member's name.
            final String outGuildResult2 = Utilities
                    .getLocalizeString(R.string.GuildInfo_dismissResult2);
            final String outGuildResult3 = Utilities
                    .getLocalizeString(R.string.GuildInfo_dismissResult3);
            MessageDialogue.openInfo(
                    "",
                    outGuildResult2
                            + this.guildPlayersData.get(this.dismissLocationInList)
                                    .getGuildPlayersName() + outGuildResult3,
                    null);
        }
    }

    /**
     * Maps a row of the visible applicant page to a list index: page 2, row 3 gives 13. There is
     * no bounds check; callers compare the result with the list size.
     */
    private int getApplicantsDataID(final int btnID) {
        return this.getPageCurrentInApplicants() * 5 + btnID;
    }

    /**
     * Returns the static instance, creating one if close has cleared it. It registers with
     * CommonProcessor on every call, not only on creation; close unregisters it.
     */
    public static FrmGuildInfo getFrmGruildInfo() {
        if (FrmGuildInfo.instance == null) {
            FrmGuildInfo.instance = new FrmGuildInfo();
        }
        CommonProcessor.registerMessageHandler(FrmGuildInfo.instance);
        return FrmGuildInfo.instance;
    }

    /**
     * Maps a row of the visible member page to a list index the same way: page 1, row 4 gives 9.
     */
    private int getPlayersDataID(final int btnID) {
        return this.getPageCurrentInPlayers() * 5 + btnID;
    }

    /**
     * Wires the five join buttons of the activity tab and sets their normal image. Event 3 records
     * the chosen activity and sends 82/3; events 32768 and 32769 swap between the "_p" and plain
     * images.
     */
    private void guildActivityJoinBtnEvent() {
        for (int i = 0; i < 5; ++i) {
            this.con.findWidget("guildInfoActBtn" + i)
                    .setbackgroudImage("guildjoinactivtiy");
            // Anonymous handlers can only capture final locals, so the row number is copied into
            // index for each button.
            final int index = i;
            this.con.findWidget("guildInfoActBtn" + i).addEventHandler(
                    new EventHandler() {
                        public boolean handleEvent(final Event event) {
                            switch (event.event) {
                                case 3: {
                                    // Acts only on the activity tab with a loaded list; otherwise
                                    // the event is consumed without effect.
                                    if (FrmGuildInfo.this.tabIDCrrent == 1
                                            && FrmGuildInfo.this.guildActivityData
                                                    .size() > 0) {
                                        // A player outside this guild gets the acttip notice and
                                        // no request is sent.
                                        if (CommonData.player.guildId != FrmGuildInfo.this
                                                .getGuildID()) {
                                            final MessageDialogue md = new MessageDialogue(
                                                    "",
                                                    Utilities
                                                            .getLocalizeString(R.string.FrmGuildInfo_acttip),
                                                    true,
                                                    MessageDialogue.MSG_BUTTON_OK,
                                                    null);
                                            md.adjustPosition();
                                            CommonComponent.getUIPanel()
                                                    .pushMessageDialog(md);
                                            return true;
                                        }
                                        // Example: activity page 2, row 1 picks entry (2 - 1) * 5
                                        // + 1 = 6.
                                        FrmGuildInfo.this.activityID = FrmGuildInfo.this.guildActivityData
                                                .get((FrmGuildInfo.this.currentConst - 1)
                                                        * 5 + index)
                                                .getActivityId();
                                        MessageDialogue
                                                .openSystemMsg(
                                                        "",
                                                        Utilities
                                                                .getLocalizeString(R.string.StageFunction_loading),
                                                        null);
                                        // Request 82/3 carries the activity ID; the 82/4 case in
                                        // handleSegment can then offer to send activityID on with
                                        // 82/5.
                                        Utilities
                                                .sendRequest(
                                                        (byte) 82,
                                                        (byte) 3,
                                                        Integer.valueOf(FrmGuildInfo.this.activityID));
                                    }
                                    return true;
                                }
                                // Returning true above ends event 3 here; the image events below
                                // fall through to the final return false.
                                case 32768: {
                                    FrmGuildInfo.this.con
                                            .findWidget(
                                                    "guildInfoActBtn"
                                                            + index)
                                            .setbackgroudImage(
                                                    "guildjoinactivtiy_p");
                                    break;
                                }
                                case 32769: {
                                    FrmGuildInfo.this.con
                                            .findWidget(
                                                    "guildInfoActBtn"
                                                            + index)
                                            .setbackgroudImage(
                                                    "guildjoinactivtiy");
                                    break;
                                }
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Sets up the widgets of a freshly built container and must run after con is assigned and
     * before anything refreshes. It resets both page indexes and selects tab 0, wires the header
     * and action buttons according to host and membership checks, stores the row and arrow widgets
     * in fields, and only then calls the refresh methods that read them.
     */
    private void initFrmGuildInfo() {
        // A reopened form starts on the first page of members and applicants; the lists themselves
        // keep whatever rows were loaded.
        this.setPageCurrentInPlayers(0);
        this.setPageCurrentInApplicants(0);
        this.tabIDCrrent = 0;
        this.con.findWidget("guildInfoTitle").setbackgroudImage(
                "guildinfo_imgtitle");
        // The line widget ignores events and only paints: on event 13 its eventParam is cast to
        // Graphics and paintLine draws the five separators.
        final Widget drawLine = this.con.findWidget("drawline");
        drawLine.setStyle(Widget.STYLE_IGNORE_EVENT);
        drawLine.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 13: {
                        for (int i = 0; i < 5; ++i) {
                            FrmGuildInfo.this.paintLine(
                                    (Graphics) event.param.eventParam, i);
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // The guild name is set once here; refrashGuildInfo does not touch it.
        final Widget guildNameTitle = this.con.findWidget("guildInfoTitleGuildName");
        guildNameTitle.setFont(this.font20);
        guildNameTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        guildNameTitle
                .setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildName));
        final Widget guildNameText = this.con.findWidget("guildInfoTxtGuildName");
        guildNameText.setFont(this.font20);
        guildNameText.setStyle(Widget.STYLE_IGNORE_EVENT);
        guildNameText.setFtColor(16776960);
        guildNameText.setTitle(this.getGuildName());
        final Widget bulletinTitle = this.con.findWidget("guildInfoTitleBulletin");
        bulletinTitle.setFont(this.font20);
        bulletinTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        bulletinTitle.setStyle(Widget.STYLE_HCENTER);
        bulletinTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_Bulletin));
        // The bulletin edit button gets a handler only for the host; for everyone else it does
        // nothing.
        if (CommonData.player.name.endsWith(this.getGuildHost())) {
            final Widget btnInputBulletin = this.con
                    .findWidget("guildInfoBtnInputBulletin");
            btnInputBulletin.addEventHandler(new EventHandler() {
                public boolean handleEvent(final Event event) {
                    switch (event.event) {
                        case 3: {
                            final String title = Utilities
                                    .getLocalizeString(R.string.GuildInfo_inputName);
                            // The input activity is given the button widget, a title and the
                            // current bulletin as the starting text.
                            GuildInputActivity.init(btnInputBulletin, title,
                                    FrmGuildInfo.this
                                            .getGuildBulletin(),
                                    10, null);
                            GuildInputActivity.open();
                            break;
                        }
                    }
                    return false;
                }
            });
        }
        // Guild list button: event 3 closes this form and opens FrmGuildList unless one is already
        // on the UI stack.
        final Widget btnList = this.con.findWidget("guildInfoBtnList");
        btnList.setbackgroudImage("guildinfo_btnrank");
        btnList.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 3: {
                        // close unregisters this form and clears instance before the list form is
                        // created.
                        FrmGuildInfo.this.close();
                        if (CommonComponent.getUIPanel().findUIContainer(
                                "frmGuildList") == null)
                            new FrmGuildList();
                        break;
                    }
                    case 32768: {
                        btnList.setbackgroudImage(
                                "guildinfo_btnrank_p");
                        break;
                    }
                    case 32769: {
                        btnList
                                .setbackgroudImage("guildinfo_btnrank");
                        break;
                    }
                }
                return false;
            }
        });
        // Sends 122/48 with the guild ID on event 3 and shows a wait message; dialogs are cleared
        // by the bonus path after the switch in handleSegment.
        final Widget btnTanHe = this.con.findWidget("guildInfoBtnTanHe");
        btnTanHe.setbackgroudImage("guildinfo_btntanhe");
        btnTanHe.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 3: {
                        Utilities.sendRequest((byte) 122, (byte) 48,
                                FrmGuildInfo.this.getGuildID());
                        MessageDialogue.openSystemMsg("",
                                Utilities
                                        .getLocalizeString(R.string.ChatPanel_QingShaoHou),
                                null);
                        break;
                    }
                    case 32768: {
                        btnTanHe.setbackgroudImage("guildinfo_btntanhe_p");
                        break;
                    }
                    case 32769: {
                        btnTanHe.setbackgroudImage("guildinfo_btntanhe");
                        break;
                    }
                }
                return false;
            }
        });
        // The delete button covers both leaving and deleting; which one depends on the host test,
        // the member total and isDelGuild.
        final Widget btnDeleteGuild = this.con.findWidget("btnDeleteGuild");
        btnDeleteGuild.setbackgroudImage("guilddelete");
        btnDeleteGuild.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 3: {
                        // Host path; each branch returns true so the image cases below are not
                        // reached from event 3.
                        if (CommonData.player.name.endsWith(FrmGuildInfo.this
                                .getGuildHost())) {
                            // A host with other members can only leave: deleteGuildTip 2 makes
                            // requestOutGuild and reply 18 use the host-leave texts.
                            if (FrmGuildInfo.this.getGuildPlayersMax() > 1) {
                                final MessageDialogue md = new MessageDialogue(
                                        "outGuildMasterNoPlayer",
                                        Utilities
                                                .getLocalizeString(R.string.FrmGuildInfo_leaveTip),
                                        true,
                                        MessageDialogue.MSG_BUTTON_OK
                                                | MessageDialogue.MSG_BUTTON_CANCEL,
                                        null);
                                md.setButtonHandler(new MsgButtonHandler() {
                                    public void buttonPressed(final int buttonId) {
                                        if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                            FrmGuildInfo.this.deleteGuildTip = 2;
                                            FrmGuildInfo.this.requestOutGuild(FrmGuildInfo.this.getGuildID());
                                        }
                                    }
                                });
                                md.adjustPosition();
                                md.open();
                                return true;
                            }
                            // With no other members, isDelGuild from reply 5 decides: 0 offers
                            // deletion with deleteGuildTip 1, 1 shows the nodelGuild notice, and
                            // any other value, such as the initial -1, opens nothing.
                            if (FrmGuildInfo.this.isDelGuild == 0) {
                                final MessageDialogue md = new MessageDialogue(
                                        "outGuildMasterNoPlayer",
                                        Utilities.getLocalizeString(R.string.FrmGuildInfo_delGuild),
                                        true,
                                        MessageDialogue.MSG_BUTTON_OK
                                                | MessageDialogue.MSG_BUTTON_CANCEL,
                                        null);
                                md.setButtonHandler(new MsgButtonHandler() {
                                    public void buttonPressed(final int buttonId) {
                                        if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                            FrmGuildInfo.this.deleteGuildTip = 1;
                                            FrmGuildInfo.this.requestOutGuild(
                                                    FrmGuildInfo.this.getGuildID());
                                        }
                                    }
                                });
                                md.adjustPosition();
                                md.open();
                                return true;
                            }
                            if (FrmGuildInfo.this.isDelGuild == 1) {
                                final MessageDialogue md = new MessageDialogue(
                                        "outGuildMasterNoPlayer",
                                        Utilities
                                                .getLocalizeString(R.string.FrmGuildInfo_nodelGuild),
                                        true, MessageDialogue.MSG_BUTTON_OK, null);
                                md.adjustPosition();
                                md.open();
                            }
                            return true;
                        } else {
                            // Non-host: the same leave confirm as the member popup, sending
                            // requestOutGuild on OK without setting deleteGuildTip.
                            final MessageDialogue md = new MessageDialogue(
                                    "outGuild",
                                    Utilities
                                            .getLocalizeString(R.string.GuildInfo_plyaerOutGuild,
                                                    FrmGuildInfo.this.donateData + "%"),
                                    true, MessageDialogue.MSG_BUTTON_OK
                                            | MessageDialogue.MSG_BUTTON_CANCEL,
                                    null);
                            md.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(final int buttonId) {
                                    if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                        FrmGuildInfo.this.requestOutGuild(
                                                FrmGuildInfo.this.getGuildID());
                                    }
                                }
                            });
                            md.adjustPosition();
                            md.open();
                            return true;
                        }
                    }
                    case 32768: {
                        btnDeleteGuild.setbackgroudImage(
                                "guilddelete_press");
                        break;
                    }
                    case 32769: {
                        btnDeleteGuild.setbackgroudImage("guilddelete");
                        break;
                    }
                }
                return false;
            }
        });
        // Donate button: event 3 closes this form and opens FrmGuildContribution only when that
        // form is not already present; otherwise nothing happens.
        final Widget btnDonate = this.con.findWidget("guildInfoBtnDonate");
        btnDonate
                .setbackgroudImage("guildinfo_btndonate_normal");
        btnDonate.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 3: {
                        if (CommonComponent.getUIPanel().findUIContainer(
                                "frmGuildContribution") == null) {
                            FrmGuildInfo.this.close();
                            new FrmGuildContribution();
                        }
                        return true;
                    }
                    case 32768: {
                        btnDonate.setbackgroudImage(
                                "guildinfo_btndonate_selected");
                        break;
                    }
                    case 32769: {
                        btnDonate.setbackgroudImage(
                                "guildinfo_btndonate_normal");
                        break;
                    }
                }
                return false;
            }
        });
        // Shop and management buttons below both show the Unopened notice on event 3.
        final Widget btnShop = this.con.findWidget("guildInfoBtnShop");
        btnShop
                .setbackgroudImage("guildinfo_btnshop_normal");
        btnShop.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 3: {
                        MessageDialogue.openInfo("", Utilities
                                .getLocalizeString(R.string.GuildInfo_Unopened),
                                null);
                        break;
                    }
                    case 32768: {
                        btnShop.setbackgroudImage(
                                "guildinfo_btnshop_selected");
                        break;
                    }
                    case 32769: {
                        btnShop.setbackgroudImage(
                                "guildinfo_btnshop_normal");
                        break;
                    }
                }
                return false;
            }
        });
        // Right after wiring, the shop button is given the ignore-event style and then the
        // invisible style.
        btnShop.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnShop.setStyle(Widget.STYLE_INVISIBLE);
        // Management is handled the same way as the shop button, including the two styles set
        // after wiring.
        final Widget btnManagement = this.con.findWidget("guildInfoBtnManagement");
        btnManagement.setbackgroudImage("guild_get");
        btnManagement.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 3: {
                        MessageDialogue.openInfo("", Utilities
                                .getLocalizeString(R.string.GuildInfo_Unopened),
                                null);
                        break;
                    }
                    case 32768: {
                        btnManagement.setbackgroudImage(
                                "guild_get_p");
                        break;
                    }
                    case 32769: {
                        btnManagement.setbackgroudImage("guild_get");
                        break;
                    }
                }
                return false;
            }
        });
        btnManagement.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnManagement.setStyle(Widget.STYLE_INVISIBLE);
        // Viewing another guild hides every action button except exit and the row buttons.
        if (CommonData.player.guildId != this.guildID) {
            btnList.setVisible(false);
            btnDonate.setVisible(false);
            btnShop.setVisible(false);
            btnManagement.setVisible(false);
            btnDeleteGuild.setVisible(false);
            btnTanHe.setVisible(false);
        }
        // Exit only closes this form; unlike the list and donate buttons it opens nothing else.
        final Widget exitBtn = this.con.findWidget("guildInfoBtnExit");
        exitBtn.setbackgroudImage("cha");
        exitBtn.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 3: {
                        FrmGuildInfo.this.close();
                        break;
                    }
                    case 32768: {
                        FrmGuildInfo.this.con.findWidget("guildInfoBtnExit").setbackgroudImage(
                                "cha_anxia");
                        break;
                    }
                    case 32769: {
                        FrmGuildInfo.this.con.findWidget("guildInfoBtnExit").setbackgroudImage(
                                "cha");
                        break;
                    }
                }
                return false;
            }
        });
        // These fields must be filled before addBtnLookAt wires them and before paintLine or
        // refrashPlayers read their positions.
        this.btnLookAt0 = this.con.findWidget("guildInfoBtnLookAt0");
        this.btnLookAt1 = this.con.findWidget("guildInfoBtnLookAt1");
        this.btnLookAt2 = this.con.findWidget("guildInfoBtnLookAt2");
        this.btnLookAt3 = this.con.findWidget("guildInfoBtnLookAt3");
        this.btnLookAt4 = this.con.findWidget("guildInfoBtnLookAt4");
        this.addBtnLookAt();
        // The left arrow's handler hands every event to addBtnPageLeft; the right arrow below does
        // the same with addBtnPageRight.
        this.btnPageLeft = this.con.findWidget("guildInfoBtnPageLeft");
        this.btnPageLeft.setbackgroudImage("arrow1");
        this.btnPageLeft.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                FrmGuildInfo.this.addBtnPageLeft(event);
                return false;
            }
        });
        this.btnPageRight = this.con.findWidget("guildInfoBtnPageRight");
        this.btnPageRight.setbackgroudImage("arrow");
        this.btnPageRight.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                FrmGuildInfo.this.addBtnPageRight(event);
                return false;
            }
        });
        // Both arrows exist now, and with tab 0 and page 0 the left one is grayed and disabled.
        this.refrashBtnPage();
        (this.inputPage = this.con.findWidget("guildInfoInputPage")).addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
        // The page label widget ignores its own text and draws "page/last" through paintInputPage
        // on event 13.
        this.inputPage.addEventHandler(new EventHandler() {
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 13: {
                        FrmGuildInfo.this.paintInputPage((Graphics) event.param.eventParam);
                        break;
                    }
                }
                return false;
            }
        });
        // Header and member rows are drawn once here; later redraws come from tab changes, arrows
        // and replies.
        this.refrashGuildInfo();
        this.refrashPlayers();
        // Join buttons are wired even though the activity panel stays hidden until tab 1 is
        // chosen.
        this.guildActivityJoinBtnEvent();
        (this.tp = (TabPanel) this.con.findWidget("guildInfoTab")).addEventHandler(new EventHandler() {
            // Event 8 gives the chosen tab in param.eventX. Tabs 0 and 2 enable the row buttons
            // and draw their lists at once; tab 1 disables them and only asks with 82/1, the list
            // being drawn when 82/2 arrives. Afterwards arrows, header and tab panel are refreshed
            // for whichever tab is now current.
            public boolean handleEvent(final Event event) {
                switch (event.event) {
                    case 8: {
                        final int i = event.param.eventX;
                        if (i == 0) {
                            FrmGuildInfo.this.tabIDCrrent = 0;
                            FrmGuildInfo.this.btnLookAt0.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt1.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt2.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt3.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt4.setEnabled(true);
                            FrmGuildInfo.this.refrashPlayers();
                        }
                        if (i == 1) {
                            FrmGuildInfo.this.tabIDCrrent = 1;
                            FrmGuildInfo.this.btnLookAt0.setEnabled(false);
                            FrmGuildInfo.this.btnLookAt1.setEnabled(false);
                            FrmGuildInfo.this.btnLookAt2.setEnabled(false);
                            FrmGuildInfo.this.btnLookAt3.setEnabled(false);
                            FrmGuildInfo.this.btnLookAt4.setEnabled(false);
                            MessageDialogue
                                    .openSystemMsg(
                                            "",
                                            Utilities
                                                    .getLocalizeString(R.string.FrmGuildInfo_ZhengZaiQingQiu),
                                            null);
                            Utilities.sendRequest((byte) 82, (byte) 1);
                        }
                        // Tab 2 is honoured only for the host; for others tabIDCrrent keeps its
                        // previous value.
                        if (CommonData.player.name.endsWith(FrmGuildInfo.this.getGuildHost()) && i == 2) {
                            FrmGuildInfo.this.tabIDCrrent = 2;
                            FrmGuildInfo.this.btnLookAt0.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt1.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt2.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt3.setEnabled(true);
                            FrmGuildInfo.this.btnLookAt4.setEnabled(true);
                            FrmGuildInfo.this.refrashApplicants();
                        }
                        // refrashBtnPage runs for the new tab; on tab 1 it still sees the previous
                        // activity counters until 82/2 resets them.
                        FrmGuildInfo.this.refrashBtnPage();
                        FrmGuildInfo.this.refrashGuildInfo();
                        FrmGuildInfo.this.refrash();
                        break;
                    }
                }
                return false;
            }
        });
        // Supplies only the column count and titles; the other methods return null, empty strings
        // or 0.
        this.tp.setContentProvider(new ContentProvider() {
            // The host gets 3 columns, a member of this guild 2 and anyone else 1.
            public int getColumnCount() {
                int resultInt = 2;
                if (!CommonData.player.name.endsWith(FrmGuildInfo.this.getGuildHost()))
                    resultInt = CommonData.player.guildId != FrmGuildInfo.this.guildID ? 1
                            : 2;
                else
                    resultInt = 3;
                return resultInt;
            }

            // The remaining provider methods return null, empty text or 0.
            public Object getDataObject(final int col) {
                return null;
            }

            public Object[] getFrontImage(final int col) {
                return null;
            }

            public ImageSet getImage(final int col) {
                return null;
            }

            public int getImageColumnWidth() {
                return 0;
            }

            public String getPlayerLevel(final int col) {
                return null;
            }

            public String getPlayerName(final int col) {
                return null;
            }

            public Object[] getRankImage(final int col) {
                return null;
            }

            public String getSubTitle1(final int col) {
                return "";
            }

            public String getSubTitle2(final int col) {
                return "";
            }

            // Column 0 always has a title; column 1 is titled only for the host or a member,
            // matching the count of 1 for anyone else; column 2 only for the host.
            public String getTitle(final int col) {
                String resultString = "";
                if (col == 0) {
                    resultString = Utilities
                            .getLocalizeString(R.string.GuildInfo_Tab0);
                } else if (col == 1) {
                    if (CommonData.player.name.endsWith(FrmGuildInfo.this.getGuildHost())) {
                        resultString = Utilities
                                .getLocalizeString(R.string.GuildInfo_Tab1);
                    } else if (CommonData.player.guildId == FrmGuildInfo.this.guildID) {
                        resultString = Utilities
                                .getLocalizeString(R.string.GuildInfo_Tab1);
                    }
                } else if (CommonData.player.name.endsWith(FrmGuildInfo.this.getGuildHost()) && col == 2) {
                    resultString = Utilities
                            .getLocalizeString(R.string.GuildInfo_Tab2);
                }
                return resultString;
            }

            // Every title uses the same colour value.
            public int getTitleColor(final int col) {
                return 16777215;
            }

            public String getValue(final int col) {
                return null;
            }
        });
    }

    /**
     * Draws the page label centred in inputPage. Members and applicants show zero-based indexes
     * plus one, so page 0 of last index 2 reads "1/3"; the activity tab shows its one-based
     * counters as they are, such as "2/3".
     */
    private void paintInputPage(final Graphics g) {
        if (this.tabIDCrrent == 0) {
            // String concatenation runs left to right, so page + 1 is added as a number before "/"
            // joins, giving "1" rather than "01".
            final String str = this.getPageCurrentInPlayers() + 1 + "/"
                    + (this.getPageMaxInPlayers() + 1);
            final int strWidth = this.inputPage.getFont().stringWidth(str);
            // The shift binds after the subtraction, so x is the left edge plus half the spare
            // width: width 100 and text 40 give 30. y is the bottom raised by half the spare
            // height: height 40 and font 20 give y + 30.
            Tool.draw3DString(g, str, this.inputPage.getX()
                    + (this.inputPage.getWidth() - strWidth >> 1), this.inputPage
                    .getY()
                    + this.inputPage.getHeight()
                    - (this.inputPage.getHeight() - this.inputPage.getFont()
                            .getHeight() >> 1), 16777215, 0, 36);
        } else if (this.tabIDCrrent == 2) {
            final String str = this.getPageCurrentInApplicants() + 1 + "/"
                    + (this.getPageMaxInApplicants() + 1);
            final int strWidth = this.inputPage.getFont().stringWidth(str);
            Tool.draw3DString(g, str, this.inputPage.getX()
                    + (this.inputPage.getWidth() - strWidth >> 1), this.inputPage
                    .getY()
                    + this.inputPage.getHeight()
                    - (this.inputPage.getHeight() - this.inputPage.getFont()
                            .getHeight() >> 1), 16777215, 0, 36);
        } else if (this.tabIDCrrent == 1) {
            // currentConst and maxConst are already one-based, so no + 1 here.
            final String str = this.currentConst + "/" + this.maxConst;
            final int strWidth = this.inputPage.getFont().stringWidth(str);
            Tool.draw3DString(g, str, this.inputPage.getX()
                    + (this.inputPage.getWidth() - strWidth >> 1), this.inputPage
                    .getY()
                    + this.inputPage.getHeight()
                    - (this.inputPage.getHeight() - this.inputPage.getFont()
                            .getHeight() >> 1), 16777215, 0, 36);
        }
    }

    private void paintLine(final Graphics g, final int lineID) {
        g.setColor(11698010);
        // Positions come from the row button widgets, so the lines follow the buttons wherever the
        // form places them.
        if (lineID == 0) {
            g.drawDashLine(this.btnLookAt0.getX() + 10, this.btnLookAt0.getY(),
                    this.btnLookAt0.getX() + this.btnLookAt0.getWidth() - 10,
                    this.btnLookAt0.getY(), 2);
        }
        if (lineID == 1) {
            g.drawDashLine(
                    this.btnLookAt0.getX() + 10,
                    this.btnLookAt0.getY() + this.btnLookAt0.getHeight() - 2,
                    this.btnLookAt0.getX() + this.btnLookAt0.getWidth() - 10,
                    this.btnLookAt0.getY() + this.btnLookAt0.getHeight() - 2, 2);
        }
        if (lineID == 2) {
            g.drawDashLine(
                    this.btnLookAt1.getX() + 10,
                    this.btnLookAt1.getY() + this.btnLookAt1.getHeight() - 2,
                    this.btnLookAt1.getX() + this.btnLookAt1.getWidth() - 10,
                    this.btnLookAt1.getY() + this.btnLookAt1.getHeight() - 2, 2);
        }
        if (lineID == 3) {
            g.drawDashLine(
                    this.btnLookAt2.getX() + 10,
                    this.btnLookAt2.getY() + this.btnLookAt2.getHeight() - 2,
                    this.btnLookAt2.getX() + this.btnLookAt2.getWidth() - 10,
                    this.btnLookAt2.getY() + this.btnLookAt2.getHeight() - 2, 2);
        }
        if (lineID == 4) {
            g.drawDashLine(
                    this.btnLookAt3.getX() + 10,
                    this.btnLookAt3.getY() + this.btnLookAt3.getHeight() - 2,
                    this.btnLookAt3.getX() + this.btnLookAt3.getWidth() - 10,
                    this.btnLookAt3.getY() + this.btnLookAt3.getHeight() - 2, 2);
        }
    }

    /**
     * Reports a leave from a result code. 1 clears the local player's guild name, ID and job and
     * opens a dialog naming the guild, whose OK closes this form and opens the guild list; other
     * values show the outGuildResult3 notice. The same work is done by subtype 18 in
     * handleSegment.
     */
    private void playerOutGuildResult(final int result) {
        // Removes the wait message from requestOutGuild before any result is shown.
        CommonComponent.getUIPanel().clearMessageDialogue();
        if (result == 1) {
            if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {
                // The player's guild fields are reset only when no "outGuildResult" dialog is
                // already showing.
                CommonData.player.guild = "";
                CommonData.player.guildId = 0;
                CommonData.player.guildJob = "";
                final String outGuildResult0 = Utilities
                        .getLocalizeString(R.string.GuildInfo_outGuildResult0);
                final String outGuildResult1 = Utilities
                        .getLocalizeString(R.string.GuildInfo_outGuildResult1);
                final MessageDialogue md = new MessageDialogue("outGuildResult",
                        outGuildResult0 + this.getGuildName()
                                + outGuildResult1, true,
                        MessageDialogue.MSG_BUTTON_OK, null);
                // The form stays open behind the dialog and closes only on OK.
                md.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(final int buttonId) {
                        if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                            FrmGuildInfo.this.close();
                            if (CommonComponent.getUIPanel().findUIContainer(
                                    "frmGuildList") == null)
                                new FrmGuildList();
                        }
                    }
                });
                md.adjustPosition();
                md.open();
            }
        } else {
            MessageDialogue.openInfo("",
                    Utilities
                            .getLocalizeString(R.string.GuildInfo_outGuildResult3),
                    null);
        }
    }

    /**
     * Shows the applicant panel and hides the other two, refreshes the arrows, then fills five
     * rows from list index page * 5 + row; rows past the end are blanked. It only reads loaded
     * rows and sends nothing.
     */
    private void refrashApplicants() {
        this.con.findWidget("guildInfoPlayers").setVisible(false);
        this.con.findWidget("guildInfoApplicants").setVisible(true);
        this.con.findWidget("guildInfoActivity").setVisible(false);
        this.refrashBtnPage();
        final Widget levelTitle = this.con.findWidget("guildInfoTitleApplicantsLevel");
        levelTitle.setFont(this.font22);
        levelTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        levelTitle.setStyle(Widget.STYLE_HCENTER);
        levelTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_PlayerLevel));
        final Widget nameTitle = this.con.findWidget("guildInfoTitleApplicantsName");
        nameTitle.setFont(this.font22);
        nameTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        nameTitle.setStyle(Widget.STYLE_HCENTER);
        nameTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_PlayerName));
        final Widget vipTitle = this.con.findWidget("guildInfoTitleApplicantsVip");
        vipTitle.setFont(this.font22);
        vipTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        vipTitle.setStyle(Widget.STYLE_HCENTER);
        // The build check on CommonData picks one of two localized VIP titles; the row text below
        // follows the same check.
        if (CommonData.isTencentVersion()) {
            vipTitle.setTitle(Utilities
                    .getLocalizeString(R.string.GuildInfo_ApplicantsVip_QQ));
        } else {
            vipTitle.setTitle(Utilities
                    .getLocalizeString(R.string.GuildInfo_ApplicantsVip));
        }
        final Widget dateTitle = this.con.findWidget("guildInfoTitleApplicantsDate");
        dateTitle.setFont(this.font22);
        dateTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        dateTitle.setStyle(Widget.STYLE_HCENTER);
        dateTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_ApplicantsDate));
        // Each row's four cells are styled on every call before their text is set.
        for (int i = 0; i < 5; ++i) {
            this.con.findWidget("guildInfoTxtApplicantsLevel" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtApplicantsName" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtApplicantsVip" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtApplicantsDate" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtApplicantsLevel" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoTxtApplicantsName" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoTxtApplicantsVip" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoTxtApplicantsDate" + i).setStyle(Widget.STYLE_HCENTER);
            // A row is filled only when its index is inside the loaded list; page 1 of a list of 7
            // fills rows 0 and 1 (indexes 5 and 6) and blanks rows 2 to 4.
            if (this.getApplicantsDataID(i) < this.guildApplicantsData.size()
                    && this.guildApplicantsData.size() != 0) {
                this.con.findWidget("guildInfoTxtApplicantsLevel" + i).setFtColor(16777215);
                this.con.findWidget("guildInfoTxtApplicantsName" + i).setFtColor(16777215);
                this.con.findWidget("guildInfoTxtApplicantsVip" + i).setFtColor(16777215);
                this.con.findWidget("guildInfoTxtApplicantsDate" + i).setFtColor(16777215);
                this.con
                        .findWidget("guildInfoTxtApplicantsLevel" + i)
                        .setTitle(String.valueOf(this.guildApplicantsData
                                .get(this.getApplicantsDataID(i))
                                .getGuildApplicantsLevel()));
                this.con.findWidget("guildInfoTxtApplicantsName" + i)
                        .setTitle(this.guildApplicantsData
                                .get(this.getApplicantsDataID(i))
                                .getGuildApplicantsName());
                // One build shows the VIP number between two fixed strings; the other shows "VIP"
                // and the number, such as "VIP3".
                if (CommonData.isTencentVersion()) {
                    this.con
                            .findWidget("guildInfoTxtApplicantsVip" + i)
                            .setTitle(
                                    "\u5929\u5c06"
                                            + String.valueOf(this.guildApplicantsData
                                                    .get(this.getApplicantsDataID(i))
                                                    .getGuildApplicantsVip())
                                            + "\u7ea7");
                } else {
                    this.con
                            .findWidget("guildInfoTxtApplicantsVip" + i)
                            .setTitle(
                                    "VIP"
                                            + String.valueOf(this.guildApplicantsData
                                                    .get(this.getApplicantsDataID(i))
                                                    .getGuildApplicantsVip()));
                }
                this.con
                        .findWidget("guildInfoTxtApplicantsDate" + i)
                        .setTitle(
                                String.valueOf(this.guildApplicantsData
                                        .get(this.getApplicantsDataID(i))
                                        .getGuildApplicantsDate()));
            } else {
                // Empty rows get empty text but keep the colour set when they last held data.
                this.con.findWidget("guildInfoTxtApplicantsLevel" + i)
                        .setTitle("");
                this.con.findWidget("guildInfoTxtApplicantsName" + i).setTitle(
                        "");
                this.con.findWidget("guildInfoTxtApplicantsVip" + i).setTitle(
                        "");
                this.con.findWidget("guildInfoTxtApplicantsDate" + i)
                        .setTitle("");
            }
        }
    }

    /**
     * Grays and disables an arrow at either end of the current tab's range, and otherwise restores
     * its normal image and enables it. Members and applicants compare zero-based pages with 0 and
     * the last index; activities compare currentConst with 1 and maxConst. With a single page both
     * arrows end disabled.
     */
    private void refrashBtnPage() {
        if (this.tabIDCrrent == 0) {
            if (this.getPageCurrentInPlayers() <= 0) {
                this.btnPageLeft.setStyle(Widget.STYLE_GRAY);
                this.btnPageLeft.setEnabled(false);
            } else {
                this.btnPageLeft.setbackgroudImage("arrow1");
                this.btnPageLeft.setEnabled(true);
            }
            // Equality, not greater-or-equal: the paging code keeps the page at or below this
            // index.
            if (this.getPageCurrentInPlayers() == this.getPageMaxInPlayers()) {
                this.btnPageRight.setStyle(Widget.STYLE_GRAY);
                this.btnPageRight.setEnabled(false);
            } else {
                this.btnPageRight.setbackgroudImage("arrow");
                this.btnPageRight.setEnabled(true);
            }
        } else if (this.tabIDCrrent == 2) {
            if (this.getPageCurrentInApplicants() <= 0) {
                this.btnPageLeft.setStyle(Widget.STYLE_GRAY);
                this.btnPageLeft.setEnabled(false);
            } else {
                this.btnPageLeft.setbackgroudImage("arrow1");
                this.btnPageLeft.setEnabled(true);
            }
            if (this.getPageCurrentInApplicants() == this.getPageMaxInApplicants()) {
                this.btnPageRight.setStyle(Widget.STYLE_GRAY);
                this.btnPageRight.setEnabled(false);
            } else {
                this.btnPageRight.setbackgroudImage("arrow");
                this.btnPageRight.setEnabled(true);
            }
        } else if (this.tabIDCrrent == 1) {
            // With 12 activities on page 3 of 3 the right arrow is disabled; on page 2 both arrows
            // are enabled. Here the gray style is added with addStyleFlag, while tabs 0 and 2 use
            // setStyle.
            if (this.currentConst == this.maxConst) {
                this.btnPageRight.addStyleFlag(Widget.STYLE_GRAY);
                this.btnPageRight.setEnabled(false);
            } else {
                this.btnPageRight.setbackgroudImage("arrow");
                this.btnPageRight.setEnabled(true);
            }
            if (this.currentConst == 1) {
                this.btnPageLeft.addStyleFlag(Widget.STYLE_GRAY);
                this.btnPageLeft.setEnabled(false);
            } else {
                this.btnPageLeft.setbackgroudImage("arrow1");
                this.btnPageLeft.setEnabled(true);
            }
        }
    }

    /**
     * Redraws the header from stored fields: level image, host, experience, member count and
     * bulletin. Called after tab changes, page replies and member removals, so it has to be safe
     * to run repeatedly.
     */
    private void refrashGuildInfo() {
        // An existing level image is released before the next is loaded from "num_" plus the
        // level, such as "num_4", so repeated refreshes do not hold old images.
        if (this.imgGuildLevel == null) {
            this.imgGuildLevel = ImageManager.getImage("num_" + this.getGuildLevel());
        } else {
            this.imgGuildLevel.release();
            this.imgGuildLevel = ImageManager.getImage("num_" + this.getGuildLevel());
        }
        final Widget levelTitle = this.con.findWidget("guildInfoTitleGuildLevel");
        levelTitle.setFont(this.font20);
        levelTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        levelTitle
                .setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildLevel));
        this.con.findWidget("guildInfoImageGuildLevelNum").setbackgroudImage(this.imgGuildLevel);
        final Widget hostTitle = this.con.findWidget("guildInfoTitleGuildHost");
        hostTitle.setFont(this.font20);
        hostTitle.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildHost));
        final Widget hostText = this.con.findWidget("guildInfoTxtGuildHost");
        hostText.setFont(this.font20);
        hostText.setStyle(Widget.STYLE_IGNORE_EVENT);
        hostText.setFtColor(16777215);
        hostText.setTitle(this.getGuildHost());
        final Widget expTitle = this.con.findWidget("guildInfoTitleGuildExp");
        expTitle.setFont(this.font20);
        expTitle.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildExp));
        final Widget expText = this.con.findWidget("guildInfoTxtGuildExp");
        expText.setFont(this.font20);
        expText.setStyle(Widget.STYLE_IGNORE_EVENT);
        String titleStr;
        // -1 shows the LevelMax text; any other value gives "current/next", such as "350/1000".
        if (this.getGuildNextLevelExp() == -1L) {
            titleStr = Utilities.getLocalizeString(R.string.GuildInfo_LevelMax);
        } else {
            final long tmpCurrent = this.getGuildExp();
            final long tmpMax = this.getGuildNextLevelExp();
            titleStr = String.valueOf(tmpCurrent) + "/"
                    + String.valueOf(tmpMax);
        }
        expText.setStyle(Widget.STYLE_HCENTER);
        expText.setTitle(titleStr);
        final Widget sizeTitle = this.con.findWidget("guildInfoTitleGuildSize");
        sizeTitle.setFont(this.font20);
        sizeTitle.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildSize));
        final Widget sizeText = this.con.findWidget("guildInfoTxtGuildSize");
        sizeText.setFont(this.font20);
        sizeText.setStyle(Widget.STYLE_IGNORE_EVENT);
        // Shows the member total over the size limit, such as "18/30"; it follows guildPlayersMax
        // as removals lower it.
        sizeText.setTitle(String.valueOf(this.getGuildPlayersMax()) + "/"
                + String.valueOf(this.getGuildSizeMax()));
        (this.txtBulletin = this.con.findWidget("guildInfoTxtBulletin")).setFont(this.font20);
        this.txtBulletin.setStyle(Widget.STYLE_IGNORE_EVENT);
        this.txtBulletin.setStyle(Widget.STYLE_ANCHOR_TOP);
        String str = "";
        // equals is called on guildBulletin, so it must be non-null here; an empty bulletin shows
        // a prompt for the host and a default text for everyone else.
        if (this.getGuildBulletin().equals("")) {
            if (CommonData.player.name.endsWith(this.getGuildHost())) {
                str = Utilities
                        .getLocalizeString(R.string.GuildInfo_BulletinHost);
            } else {
                str = Utilities
                        .getLocalizeString(R.string.GuildInfo_BulletinDefault);
            }
        } else {
            str = this.getGuildBulletin();
        }
        this.txtBulletin.setTitle(str);
    }

    /**
     * Shows the member panel and hides the other two, refreshes the arrows, then fills five rows
     * from list index page * 5 + row; rows past the end are blanked. It only reads loaded rows and
     * sends nothing.
     */
    private void refrashPlayers() {
        this.con.findWidget("guildInfoPlayers").setVisible(true);
        this.con.findWidget("guildInfoApplicants").setVisible(false);
        this.con.findWidget("guildInfoActivity").setVisible(false);
        this.refrashBtnPage();
        final Widget levelTitle = this.con.findWidget("guildInfoTitlePlayerLevel");
        levelTitle.setFont(this.font22);
        levelTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        levelTitle.setStyle(Widget.STYLE_HCENTER);
        levelTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_PlayerLevel));
        final Widget nameTitle = this.con.findWidget("guildInfoTitlePlayerName");
        nameTitle.setFont(this.font22);
        nameTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        nameTitle.setStyle(Widget.STYLE_HCENTER);
        nameTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_PlayerName));
        final Widget donateAllTitle = this.con.findWidget("guildInfoTitleDonateAll");
        donateAllTitle.setFont(this.font22);
        donateAllTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        donateAllTitle.setStyle(Widget.STYLE_HCENTER);
        donateAllTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_DonateAll));
        final Widget donateTodayTitle = this.con.findWidget("guildInfoTitleDonateToday");
        donateTodayTitle.setFont(this.font22);
        donateTodayTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        donateTodayTitle.setStyle(Widget.STYLE_HCENTER);
        donateTodayTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_DonateToday));
        final Widget lastLoginTitle = this.con.findWidget("guildInfoTitleLastLogin");
        lastLoginTitle.setFont(this.font22);
        lastLoginTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
        lastLoginTitle.setStyle(Widget.STYLE_HCENTER);
        lastLoginTitle.setTitle(Utilities
                .getLocalizeString(R.string.GuildInfo_LastLogin));
        // Each row's six cells are styled on every call before colours and text are set.
        for (int i = 0; i < 5; ++i) {
            this.con.findWidget("guildInfoTxtPlayerLevel" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildjob" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtPlayerName" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtDonateAll" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtDonateToday" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtLastLogin" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            this.con.findWidget("guildInfoTxtPlayerLevel" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildjob" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoTxtPlayerName" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoTxtDonateAll" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoTxtDonateToday" + i).setStyle(Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoTxtLastLogin" + i).setStyle(Widget.STYLE_HCENTER);
            // The colour checks repeat the bounds test with a lower bound; the text below is set
            // whenever this outer test holds.
            if (this.getPlayersDataID(i) < this.guildPlayersData.size()) {
                if (this.guildPlayersData.size() > 0
                        && this.getPlayersDataID(i) < this.guildPlayersData.size()
                        && this.getPlayersDataID(i) >= 0) {
                    // Login state 1 gets 16776960 for the local player's row and 16777215 for
                    // others; any other state gets 8421504 for the whole row.
                    if (this.guildPlayersData.get(this.getPlayersDataID(i))
                            .getGuildLoginState() == 1) {
                        if (this.guildPlayersData.get(this.getPlayersDataID(i))
                                .getGuildPlayersID() == CommonData.player.id) {
                            this.con.findWidget("guildInfoTxtPlayerLevel" + i)
                                    .setFtColor(16776960);
                            this.con.findWidget("guildjob" + i).setFtColor(16776960);
                            this.con.findWidget("guildInfoTxtPlayerName" + i)
                                    .setFtColor(16776960);
                            this.con.findWidget("guildInfoTxtDonateAll" + i)
                                    .setFtColor(16776960);
                            this.con.findWidget("guildInfoTxtDonateToday" + i)
                                    .setFtColor(16776960);
                            this.con.findWidget("guildInfoTxtLastLogin" + i)
                                    .setFtColor(16776960);
                        } else {
                            this.con.findWidget("guildInfoTxtPlayerLevel" + i)
                                    .setFtColor(16777215);
                            this.con.findWidget("guildjob" + i).setFtColor(16777215);
                            this.con.findWidget("guildInfoTxtPlayerName" + i)
                                    .setFtColor(16777215);
                            this.con.findWidget("guildInfoTxtDonateAll" + i)
                                    .setFtColor(16777215);
                            this.con.findWidget("guildInfoTxtDonateToday" + i)
                                    .setFtColor(16777215);
                            this.con.findWidget("guildInfoTxtLastLogin" + i)
                                    .setFtColor(16777215);
                        }
                    } else {
                        this.con.findWidget("guildInfoTxtPlayerLevel" + i)
                                .setFtColor(8421504);
                        this.con.findWidget("guildjob" + i).setFtColor(8421504);
                        this.con.findWidget("guildInfoTxtPlayerName" + i)
                                .setFtColor(8421504);
                        this.con.findWidget("guildInfoTxtDonateAll" + i)
                                .setFtColor(8421504);
                        this.con.findWidget("guildInfoTxtDonateToday" + i)
                                .setFtColor(8421504);
                        this.con.findWidget("guildInfoTxtLastLogin" + i)
                                .setFtColor(8421504);
                    }
                }
                // The job cell shows the job info string, not the numeric job passed to the popup.
                this.con.findWidget("guildInfoTxtPlayerLevel" + i).setTitle(
                        String.valueOf(this.guildPlayersData
                                .get(this.getPlayersDataID(i))
                                .getGuildPlayersLevel()));
                this.con.findWidget("guildjob" + i).setTitle(
                        String.valueOf(this.guildPlayersData
                                .get(this.getPlayersDataID(i))
                                .getGuildPlayersJobInfo()));
                this.con.findWidget("guildInfoTxtPlayerName" + i).setTitle(
                        this.guildPlayersData.get(this.getPlayersDataID(i))
                                .getGuildPlayersName());
                this.con.findWidget("guildInfoTxtDonateAll" + i).setTitle(
                        String.valueOf(this.guildPlayersData
                                .get(this.getPlayersDataID(i))
                                .getGuildPlayersDonateAll()));
                this.con.findWidget("guildInfoTxtDonateToday" + i).setTitle(
                        String.valueOf(this.guildPlayersData
                                .get(this.getPlayersDataID(i))
                                .getGuildPlayersDonateToday()));
                this.con.findWidget("guildInfoTxtLastLogin" + i).setTitle(
                        this.guildPlayersData.get(this.getPlayersDataID(i))
                                .getGuildPlayersLastLogin());
            } else {
                // Rows past the loaded data get empty text and keep their previous colour.
                this.con.findWidget("guildInfoTxtPlayerLevel" + i).setTitle("");
                this.con.findWidget("guildjob" + i).setTitle("");
                this.con.findWidget("guildInfoTxtPlayerName" + i).setTitle("");
                this.con.findWidget("guildInfoTxtDonateAll" + i).setTitle("");
                this.con.findWidget("guildInfoTxtDonateToday" + i).setTitle("");
                this.con.findWidget("guildInfoTxtLastLogin" + i).setTitle("");
            }
        }
    }

    /**
     * Shows the activity panel, refreshes the arrows, styles the titles and rows, then fills rows
     * from list index (currentConst - 1) * 5 + row. Each filled row's join button is enabled only
     * when its state byte is 1 and otherwise grayed and disabled. The layout depends on whether
     * activityListLength is a multiple of five.
     */
    private void refreshActivityInfo() {
        this.con.findWidget("guildInfoPlayers").setVisible(false);
        this.con.findWidget("guildInfoApplicants").setVisible(false);
        this.con.findWidget("guildInfoActivity").setVisible(true);
        this.refrashBtnPage();
        final Widget actNameTitle = this.con.findWidget("guildInfoTitleActivity0");
        // A new font object is requested for each title and row cell on every call; this method
        // does not use font20 or font22.
        actNameTitle.setFont(Font.getFont(0, 0, 18));
        actNameTitle.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
        actNameTitle
                .setTitle(Utilities
                        .getLocalizeString(R.string.FrmGuildInfo_actName));
        final Widget actConditionTitle = this.con.findWidget("guildInfoTitleActivity1");
        actConditionTitle.setFont(Font.getFont(0, 0, 18));
        actConditionTitle.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
        actConditionTitle
                .setTitle(Utilities
                        .getLocalizeString(R.string.FrmGuildInfo_actTiaojian));
        final Widget rewardTitle = this.con.findWidget("guildInfoTitleActivity2");
        rewardTitle.setFont(Font.getFont(0, 0, 18));
        rewardTitle.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
        rewardTitle.setTitle(Utilities
                .getLocalizeString(R.string.TaskPanel_reward));
        // Styling runs for all five rows before any row is filled or hidden.
        for (int i = 0; i < 5; ++i) {
            this.con.findWidget("guildInfoActName" + i).setFtColor(16776960);
            this.con.findWidget("guildInfoActName" + i).setFont(
                    Font.getFont(0, 0, 22));
            this.con.findWidget("guildInfoActName" + i).setStyle(
                    Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoActOpen" + i).setFtColor(16777215);
            this.con.findWidget("guildInfoActOpen" + i).setFont(
                    Font.getFont(0, 0, 18));
            this.con.findWidget("guildInfoActOpen" + i).setStyle(
                    Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
            this.con.findWidget("guildInfoPrize" + i).setFtColor(16776960);
            this.con.findWidget("guildInfoPrize" + i).setFont(
                    Font.getFont(0, 0, 18));
            this.con.findWidget("guildInfoPrize" + i).setStyle(
                    Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
        }
        // Length not a multiple of five. Up to five entries fill rows 0 to length - 1 and hide the
        // rest; longer lists fill full pages and, on the last page, only length % 5 rows. Example:
        // 12 entries, page 3 fills rows 0 and 1 with entries 10 and 11 and hides rows 2 to 4.
        if (this.activityListLength % 5 != 0) {
            for (int i = 0; i < 5; ++i) {
                // With 3 entries only page 1 exists, so index i is used directly: rows 0 to 2 are
                // filled and rows 3 and 4 hidden.
                if (this.activityListLength <= 5) {
                    if (i <= this.activityListLength - 1) {
                        this.con
                                .findWidget("guildInfoActName" + i)
                                .setTitle(
                                        this.guildActivityData
                                                .get((this.currentConst - 1) * 5 + i)
                                                .getActivityName());
                        this.con
                                .findWidget("guildInfoActOpen" + i)
                                .setTitle(
                                        this.guildActivityData
                                                .get((this.currentConst - 1) * 5 + i)
                                                .getActivityCondition());
                        this.con
                                .findWidget("guildInfoPrize" + i)
                                .setTitle(
                                        this.guildActivityData
                                                .get((this.currentConst - 1) * 5 + i)
                                                .getActivityReward());
                        this.con.findWidget("guildInfoActBtn" + i).setVisible(
                                true);
                        if (this.guildActivityData.get(
                                (this.currentConst - 1) * 5 + i)
                                .getActivityBtnState() == 1) {
                            this.con.findWidget("guildInfoActBtn" + i)
                                    .removeStyleFlag(Widget.STYLE_SHOWGRAY);
                            this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                    true);
                        } else {
                            this.con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
                            this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                    false);
                        }
                    } else {
                        this.con.findWidget("guildInfoActBtn" + i).setVisible(
                                false);
                        this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                false);
                        this.con.findWidget("guildInfoActName" + i).setVisible(
                                false);
                        this.con.findWidget("guildInfoActOpen" + i).setVisible(
                                false);
                        this.con.findWidget("guildInfoPrize" + i).setVisible(
                                false);
                    }
                } else if (this.currentConst == this.maxConst) {
                    // On the last page rows at or past length % 5 are hidden and disabled; with 7
                    // entries page 2 keeps rows 0 and 1.
                    if (i + 1 > this.activityListLength % 5) {
                        this.con.findWidget("guildInfoActBtn" + i).setVisible(
                                false);
                        this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                false);
                        this.con.findWidget("guildInfoActName" + i).setVisible(
                                false);
                        this.con.findWidget("guildInfoActOpen" + i).setVisible(
                                false);
                        this.con.findWidget("guildInfoPrize" + i).setVisible(
                                false);
                    } else {
                        this.con
                                .findWidget("guildInfoActName" + i)
                                .setTitle(
                                        this.guildActivityData
                                                .get((this.currentConst - 1) * 5 + i)
                                                .getActivityName());
                        this.con
                                .findWidget("guildInfoActOpen" + i)
                                .setTitle(
                                        this.guildActivityData
                                                .get((this.currentConst - 1) * 5 + i)
                                                .getActivityCondition());
                        this.con
                                .findWidget("guildInfoPrize" + i)
                                .setTitle(
                                        this.guildActivityData
                                                .get((this.currentConst - 1) * 5 + i)
                                                .getActivityReward());
                        this.con.findWidget("guildInfoActBtn" + i).setVisible(
                                true);
                        if (this.guildActivityData.get(
                                (this.currentConst - 1) * 5 + i)
                                .getActivityBtnState() == 1) {
                            this.con.findWidget("guildInfoActBtn" + i)
                                    .removeStyleFlag(Widget.STYLE_SHOWGRAY);
                            this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                    true);
                        } else {
                            this.con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
                            this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                    false);
                        }
                    }
                } else {
                    // Pages before the last are full, so all five rows are filled.
                    this.con
                            .findWidget("guildInfoActName" + i)
                            .setTitle(
                                    this.guildActivityData
                                            .get((this.currentConst - 1) * 5 + i)
                                            .getActivityName());
                    this.con
                            .findWidget("guildInfoActOpen" + i)
                            .setTitle(
                                    this.guildActivityData
                                            .get((this.currentConst - 1) * 5 + i)
                                            .getActivityCondition());
                    this.con
                            .findWidget("guildInfoPrize" + i)
                            .setTitle(
                                    this.guildActivityData
                                            .get((this.currentConst - 1) * 5 + i)
                                            .getActivityReward());
                    this.con.findWidget("guildInfoActBtn" + i)
                            .setVisible(true);
                    if (this.guildActivityData.get(
                            (this.currentConst - 1) * 5 + i)
                            .getActivityBtnState() == 1) {
                        this.con.findWidget("guildInfoActBtn" + i)
                                .removeStyleFlag(Widget.STYLE_SHOWGRAY);
                        this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                true);
                    } else {
                        this.con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
                        this.con.findWidget("guildInfoActBtn" + i).setEnabled(
                                false);
                    }
                }
            }
        } else {
            // Length a multiple of five, 0 included: every page is full, so all five rows are
            // filled when the list has entries; an empty list changes nothing here.
            for (int i = 0; i < 5; ++i) {
                if (this.guildActivityData.size() > 0) {
                    this.con
                            .findWidget("guildInfoActName" + i)
                            .setTitle(
                                    this.guildActivityData
                                            .get((this.currentConst - 1) * 5 + i)
                                            .getActivityName());
                    this.con
                            .findWidget("guildInfoActOpen" + i)
                            .setTitle(
                                    this.guildActivityData
                                            .get((this.currentConst - 1) * 5 + i)
                                            .getActivityCondition());
                    this.con
                            .findWidget("guildInfoPrize" + i)
                            .setTitle(
                                    this.guildActivityData
                                            .get((this.currentConst - 1) * 5 + i)
                                            .getActivityReward());
                    this.con.findWidget("guildInfoActBtn" + i).setVisible(true);
                    if (this.guildActivityData.get(
                            (this.currentConst - 1) * 5 + i)
                            .getActivityBtnState() == 1) {
                        this.con.findWidget("guildInfoActBtn" + i)
                                .removeStyleFlag(Widget.STYLE_SHOWGRAY);
                        this.con.findWidget("guildInfoActBtn" + i).setEnabled(true);
                    } else {
                        this.con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
                        this.con.findWidget("guildInfoActBtn" + i).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Shows a wait message and sends 122/19 with the member's ID and the guild ID; the subtype 20
     * case clears the message and reports the result.
     */
    private void requestDismissGuild(final int playerID, final int guildID) {
        MessageDialogue.openSystemMsg("", Utilities
                .getLocalizeString(R.string.GuildInfo_dismissGuildIing), null);
        Utilities.sendRequest((byte) 122, (byte) 19, Integer.valueOf(playerID),
                Integer.valueOf(guildID));
    }

    /**
     * Picks the wait text from deleteGuildTip (1 deleting, 2 host leaving, otherwise plain
     * leaving) and sends 122/17 with the guild ID; subtype 18 uses the same flag to choose its
     * result text.
     */
    private void requestOutGuild(final int guildID) {
        if (this.deleteGuildTip == 1) {
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildInfo_delingGuild), null);
        } else if (this.deleteGuildTip == 2) {
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildInfo_leavingGuild), null);
        } else {
            MessageDialogue.openSystemMsg("", Utilities
                    .getLocalizeString(R.string.GuildInfo_playerOutGuildIng), null);
        }
        Utilities.sendRequest((byte) 122, (byte) 17, Integer.valueOf(guildID));
    }

    /**
     * Asks for the next server page of applicants: 122/11 with the target guild ID, the value 3 (2
     * in the member request) and the server page counter plus one. The wait message is cleared by
     * the subtype 14 case.
     */
    private void requsetApplicantsPage() {
        MessageDialogue.openSystemMsg("", Utilities
                .getLocalizeString(R.string.GuildInfo_Open), null);
        // Before any search the target guild ID is 0, so the guild on screen is used.
        if (this.getGuildCurrentHostID() == 0) {
            this.setGuildCurrentHostID(this.getGuildID());
        }
        Utilities
                .sendRequest((byte) 122, (byte) 11, Integer.valueOf(this
                        .getGuildCurrentHostID()), Integer.valueOf(3), Integer
                        .valueOf(this.getGuildApplicantsPageCurrent() + 1));
    }

    /**
     * Asks for the next server page of members with the same request, the value 2 and the member
     * page counter plus one; subtype 13 appends the rows.
     */
    private void requsetPlayersPage() {
        MessageDialogue.openSystemMsg("", Utilities
                .getLocalizeString(R.string.GuildInfo_Open), null);
        // Tells the subtype 13 reply to redraw the member rows, which it does only when this flag
        // is set.
        this.isPageChange = true;
        if (this.getGuildCurrentHostID() == 0) {
            this.setGuildCurrentHostID(this.getGuildID());
        }
        Utilities
                .sendRequest((byte) 122, (byte) 11, Integer.valueOf(this
                        .getGuildCurrentHostID()), Integer.valueOf(2), Integer
                        .valueOf(this.getGuildPlayersPageCurrent() + 1));
    }

    /**
     * Shows a loading message and sends 82/5 with the activity ID; subtype 82/6 handles the
     * answer.
     */
    private void sendStartActivity(final int activityID) {
        MessageDialogue.openSystemMsg("", Utilities
                .getLocalizeString(R.string.StageFunction_loading), null);
        Utilities.sendRequest((byte) 82, (byte) 5, Integer.valueOf(activityID));
    }

    /**
     * Appends with no duplicate check; replies 5 and 14 call it once per parsed applicant, and
     * only close empties the list.
     */
    public void addGuildApplicantsData(final GuildApplicantsData applicantsData) {
        this.guildApplicantsData.add(applicantsData);
    }

    /**
     * Appends with no duplicate check; replies 5 and 13 call it once per parsed member. The list
     * is emptied by close and by subtype 13 when applyAgreeClearPlayerData is set.
     */
    public void addGuildPlayersData(final GuildPlayersData playersData) {
        this.guildPlayersData.add(playersData);
    }

    /**
     * Unregisters the static instance, empties the lists, closes the container and drops instance,
     * so the next getFrmGruildInfo starts with no rows. con must be set, as close is called on it.
     */
    public void close() {
        CommonProcessor.unloadMessageHandler(FrmGuildInfo.instance);
        this.guildPlayersData.clear();
        this.guildApplicantsData.clear();
        this.con.close();
        FrmGuildInfo.instance = null;
        // Clearing only a non-empty list has the same result as clearing it unconditionally.
        if (this.guildActivityData.size() > 0) {
            this.guildActivityData.clear();
        }
    }

    public int getGuildApplicantsInPage() {
        return this.guildApplicantsInPage;
    }

    public int getGuildApplicantsMax() {
        return this.guildApplicantsMax;
    }

    public int getGuildApplicantsPageCurrent() {
        return this.guildApplicantsPageCurrent;
    }

    public String getGuildBulletin() {
        return this.guildBulletin;
    }

    public int getGuildCurrentHostID() {
        return this.guildCurrentHostID;
    }

    public long getGuildExp() {
        return this.guildExp;
    }

    public String getGuildHost() {
        return this.guildHost;
    }

    public int getGuildID() {
        return this.guildID;
    }

    public int getGuildLevel() {
        return this.guildLevel;
    }

    public String getGuildName() {
        return this.guildName;
    }

    /**
     * -1 marks the top level for refrashGuildInfo.
     */
    public long getGuildNextLevelExp() {
        return this.guildNextLevelExp;
    }

    public int getGuildPlayersInPage() {
        return this.guildPlayersInPage;
    }

    /**
     * Member total used for paging, the header count and the approval limit; the size cap itself
     * is guildSizeMax.
     */
    public int getGuildPlayersMax() {
        return this.guildPlayersMax;
    }

    public int getGuildPlayersPageCurrent() {
        return this.guildPlayersPageCurrent;
    }

    public int getGuildSize() {
        return this.guildSize;
    }

    /**
     * Upper limit compared with the member total before an applicant is approved.
     */
    public int getGuildSizeMax() {
        return this.guildSizeMax;
    }

    public int getPageCurrentInApplicants() {
        return this.pageCurrentInApplicants;
    }

    public int getPageCurrentInPlayers() {
        return this.pageCurrentInPlayers;
    }

    public int getPageMaxInApplicants() {
        return this.pageMaxInApplicants;
    }

    public int getPageMaxInPlayers() {
        return this.pageMaxInPlayers;
    }

    /**
     * Receives segments while registered and returns false in every path. Main type 122 carries
     * guild replies and 82 activity replies; other types are ignored. Unused fields are still read
     * and discarded, so each case must read in the sender's field order. Subtypes 46 and 49 leave
     * the switch with break and continue into the shared bonus block after it.
     */
    public boolean handleSegment(final UWAPSegment seg) {
        // Guild replies; each case either returns or breaks into the bonus block.
        if (seg.mainType == 122) {
            switch (seg.subType) {
                // Leave result for request 122/17.
                case 18: {
                    // The first int is discarded; fee equal to 1 takes the success path and gold
                    // is put into the result text.
                    seg.readInt();
                    final int fee = seg.readInt();
                    final long gold = seg.readLong();
                    if (fee == 1) {
                        // Deletion confirmed earlier: the player's guild fields are reset and the
                        // delete text shows the amount; OK closes this form and opens the guild
                        // list.
                        if (this.deleteGuildTip == 1) {
                            CommonData.player.guild = "";
                            CommonData.player.guildId = 0;
                            CommonData.player.guildJob = "";
                            final MessageDialogue md = new MessageDialogue(
                                    "outguild",
                                    Utilities.getLocalizeString(R.string.FrmGuildInfo_delGuildtip,
                                            String.valueOf(gold)),
                                    true,
                                    MessageDialogue.MSG_BUTTON_OK, null);
                            md.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(final int id) {
                                    if (id == MessageDialogue.MSG_BUTTON_OK) {
                                        FrmGuildInfo.this.close();
                                        if (CommonComponent.getUIPanel().findUIContainer(
                                                "frmGuildList") == null)
                                            new FrmGuildList();
                                    }
                                }
                            });
                            md.adjustPosition();
                            md.open();
                            return false;
                        } else if (this.deleteGuildTip == 2) {
                            // Host leaving a guild with other members: same reset, with the leave
                            // text and the amount.
                            CommonData.player.guild = "";
                            CommonData.player.guildId = 0;
                            CommonData.player.guildJob = "";
                            final MessageDialogue md = new MessageDialogue(
                                    "outguild",
                                    Utilities.getLocalizeString(R.string.FrmGuildInfo_leaveGuildTip,
                                            String.valueOf(gold)),
                                    true,
                                    MessageDialogue.MSG_BUTTON_OK, null);
                            md.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(final int id) {
                                    if (id == MessageDialogue.MSG_BUTTON_OK) {
                                        FrmGuildInfo.this.close();
                                        if (CommonComponent.getUIPanel().findUIContainer(
                                                "frmGuildList") == null)
                                            new FrmGuildList();
                                    }
                                }
                            });
                            md.adjustPosition();
                            md.open();
                            return false;
                        }
                        // Plain leave: runs only while no "outGuildResult" dialog is showing, and
                        // the text names the guild and the amount.
                        if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {
                            CommonData.player.guild = "";
                            CommonData.player.guildId = 0;
                            CommonData.player.guildJob = "";
                            final String outGuildResult0 = Utilities
                                    .getLocalizeString(R.string.GuildInfo_outGuild,
                                            FrmGuildInfo.this.getGuildName(),
                                            String.valueOf(gold));
                            final MessageDialogue md = new MessageDialogue("outguild",
                                    outGuildResult0, true,
                                    MessageDialogue.MSG_BUTTON_OK, null);
                            md.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(final int id) {
                                    if (id == MessageDialogue.MSG_BUTTON_OK) {
                                        FrmGuildInfo.this.close();
                                        if (CommonComponent.getUIPanel().findUIContainer(
                                                "frmGuildList") == null)
                                            new FrmGuildList();
                                    }
                                }
                            });
                            md.adjustPosition();
                            md.open();
                        }
                        return false;
                    } else {
                        // Any other result shows the outGuildResult3 notice and keeps the player's
                        // guild fields.
                        MessageDialogue
                                .openInfo("",
                                        Utilities
                                                .getLocalizeString(R.string.GuildInfo_outGuildResult3),
                                        null);
                        return false;
                    }
                }
                // Dismissal result for request 122/19; it mirrors dismissGuildResult.
                case 20: {
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    seg.readInt();
                    seg.readInt();
                    // Two ints are discarded; the value named size is the result flag, 1 taking
                    // the success path, and myGuild is a long inserted into the success text.
                    final int size = seg.readInt();
                    final long myGuild = seg.readLong();
                    if (size == 1) {
                        if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {
                            // The text names the member saved in dismissLocationInList, the guild
                            // and that long value.
                            final String ok = Utilities
                                    .getLocalizeString(R.string.GuildInfo_CoutGuild,
                                            FrmGuildInfo.this.guildPlayersData
                                                    .get(FrmGuildInfo.this.dismissLocationInList)
                                                    .getGuildPlayersName(),
                                            FrmGuildInfo.this.getGuildName(),
                                            String.valueOf(myGuild));
                            final MessageDialogue md = new MessageDialogue("outguild",
                                    ok, true,
                                    MessageDialogue.MSG_BUTTON_OK, null);
                            md.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(final int buttonId) {
                                    if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                        // On OK the member is removed, the total lowered and the
                                        // last page index recomputed, exactly as in
                                        // dismissGuildResult.
                                        FrmGuildInfo.this.guildPlayersData
                                                .remove(FrmGuildInfo.this
                                                        .dismissLocationInList);
                                        FrmGuildInfo.this.setGuildPlayersMax(FrmGuildInfo.this
                                                .getGuildPlayersMax() - 1);
                                        // From 11 members to 10 the last index becomes 1 and a
                                        // current page above 0 moves back one; from 9 to 8 the
                                        // last index is 8 / 5 = 1 and the page stays.
                                        if (FrmGuildInfo.this
                                                .getGuildPlayersMax() >= 5
                                                && FrmGuildInfo.this
                                                        .getGuildPlayersMax() % 5 == 0) {
                                            FrmGuildInfo.this
                                                    .setPageMaxInPlayers(FrmGuildInfo.this
                                                            .getGuildPlayersMax() / 5
                                                            - 1);
                                            if (FrmGuildInfo.this
                                                    .getPageCurrentInPlayers() - 1 >= 0) {
                                                FrmGuildInfo.this
                                                        .setPageCurrentInPlayers(FrmGuildInfo.this
                                                                .getPageCurrentInPlayers() - 1);
                                            }
                                        } else {
                                            FrmGuildInfo.this
                                                    .setPageMaxInPlayers(FrmGuildInfo.this
                                                            .getGuildPlayersMax() / 5);
                                        }
                                        FrmGuildInfo.this.refrashPlayers();
                                        FrmGuildInfo.this.refrashGuildInfo();
                                    }
                                }
                            });
                            md.adjustPosition();
                            md.open();
                        }
                        return false;
                    }
                    // A failed dismissal only reports; the list and total are unchanged.
                    final String dismissFail0 = Utilities
                            .getLocalizeString(R.string.GuildInfo_dismissResult2);
                    final String dismissFail1 = Utilities
                            .getLocalizeString(R.string.GuildInfo_dismissResult3);
                    MessageDialogue
                            .openInfo("",
                                    dismissFail0
                                            + FrmGuildInfo.this.guildPlayersData.get(
                                                    FrmGuildInfo.this
                                                            .dismissLocationInList)
                                                    .getGuildPlayersName() + dismissFail1,
                                    null);
                    return false;
                }
                // Full guild snapshot: header fields, member arrays, applicant arrays, donateData,
                // the delete flag and finally the member login states. All arrays are read before
                // any row is built because the login states come last. Rows are appended to the
                // lists, then paging is computed and the form is opened.
                case 5: {
                    final int guildID = seg.readInt();
                    final int guildLevel = seg.readInt();
                    final String guildName = seg.readString();
                    final String guildHost = seg.readString();
                    final long guildExp = seg.readLong();
                    final long guildNextLevelExp = seg.readLong();
                    final int guildSize = seg.readInt();
                    final int guildSizeMax = seg.readInt();
                    final String guildBulletin = seg.readString();
                    final int guildPlayersMax = seg.readInt();
                    final int guildPlayersInPage = seg.readInt();
                    final int guildPlayersPageCurrent = seg.readInt();
                    // The member arrays are parallel: entry i of each belongs to member i.
                    final int[] readPIDs = seg.readInts();
                    final int[] readPLevels = seg.readInts();
                    final String[] readPNames = seg.readStrings();
                    final long[] readPDonateAll = seg.readLongs();
                    final long[] readPDonateToday = seg.readLongs();
                    final String[] readPLastLogin = seg.readStrings();
                    final byte[] readPSexs = seg.readBytes();
                    final int[] readPJobs = seg.readInts();
                    final byte[] readPVipLevels = seg.readBytes();
                    final String[] readPJobInfos = seg.readStrings();
                    final int guildApplicantsMax = seg.readInt();
                    final int guildApplicantsInPage = seg.readInt();
                    final int guildApplicantsPageCurrent = seg.readInt();
                    final int[] readAPIDs = seg.readInts();
                    final String[] readANames = seg.readStrings();
                    final int[] readALevels = seg.readInts();
                    final int[] readAVips = seg.readInts();
                    final String[] readALastLogin = seg.readStrings();
                    final byte[] readASexs = seg.readBytes();
                    final int[] readAJobs = seg.readInts();
                    final int readDonateData = seg.readInt();
                    final byte readDelGuild = seg.readByte();
                    // Login states arrive after the applicant block and the two single values, yet
                    // belong to the member rows built below.
                    final byte[] readPStates = seg.readBytes();
                    // donateData and isDelGuild take effect before the form is built, so the
                    // popups and delete button see them.
                    FrmGuildInfo.this.donateData = readDonateData;
                    FrmGuildInfo.this.isDelGuild = readDelGuild;
                    FrmGuildInfo.this.setGuildID(guildID);
                    FrmGuildInfo.this.setGuildLevel(guildLevel);
                    FrmGuildInfo.this.setGuildName(guildName);
                    FrmGuildInfo.this.setGuildHost(guildHost);
                    FrmGuildInfo.this.setGuildExp(guildExp);
                    FrmGuildInfo.this.setGuildNextLevelExp(guildNextLevelExp);
                    FrmGuildInfo.this.setGuildSize(guildSize);
                    FrmGuildInfo.this.setGuildSizeMax(guildSizeMax);
                    FrmGuildInfo.this.setGuildBulletin(guildBulletin);
                    FrmGuildInfo.this.setGuildPlayersMax(guildPlayersMax);
                    FrmGuildInfo.this.setGuildPlayersInPage(guildPlayersInPage);
                    FrmGuildInfo.this
                            .setGuildPlayersPageCurrent(guildPlayersPageCurrent);
                    FrmGuildInfo.this.setGuildApplicantsMax(guildApplicantsMax);
                    FrmGuildInfo.this
                            .setGuildApplicantsInPage(guildApplicantsInPage);
                    FrmGuildInfo.this
                            .setGuildApplicantsPageCurrent(guildApplicantsPageCurrent);
                    // The loop runs over readPIDs.length, so every other member array must be at
                    // least that long.
                    for (int i = 0; i < readPIDs.length; ++i) {
                        final GuildPlayersData gpd = new GuildPlayersData();
                        gpd.setGuildPlayersID(readPIDs[i]);
                        gpd.setGuildPlayersLevel(readPLevels[i]);
                        gpd.setGuildPlayersName(readPNames[i]);
                        gpd.setGuildPlayersDonateAll(readPDonateAll[i]);
                        gpd.setGuildPlayersDonateToday(readPDonateToday[i]);
                        gpd.setGuildPlayersLastLogin(readPLastLogin[i]);
                        gpd.setGuildPlayersSex(readPSexs[i]);
                        gpd.setGuildPlayersJob(readPJobs[i]);
                        gpd.setGuildPlayerVIPLevel(readPVipLevels[i]);
                        gpd.setGuildPlayersJobInfo(readPJobInfos[i]);
                        gpd.setGuildLoginState(readPStates[i]);
                        FrmGuildInfo.this.addGuildPlayersData(gpd);
                    }
                    // Applicant rows are built the same way over readAPIDs.length; the date is
                    // taken from the string array read in that slot.
                    for (int i = 0; i < readAPIDs.length; ++i) {
                        final GuildApplicantsData gad = new GuildApplicantsData();
                        gad.setGuildApplicantsID(readAPIDs[i]);
                        gad.setGuildApplicantsName(readANames[i]);
                        gad.setGuildApplicantsLevel(readALevels[i]);
                        gad.setGuildApplicantsVip(readAVips[i]);
                        gad.setGuildApplicantsDate(readALastLogin[i]);
                        gad.setGuildApplicantsSex(readASexs[i]);
                        gad.setGuildApplicantsJob(readAJobs[i]);
                        FrmGuildInfo.this.addGuildApplicantsData(gad);
                    }
                    // Last member page index: 10 members give 10 / 5 - 1 = 1 (pages 0 and 1), 12
                    // give 12 / 5 = 2, 3 give 0.
                    if (FrmGuildInfo.this.getGuildPlayersMax() >= 5
                            && FrmGuildInfo.this.getGuildPlayersMax() % 5 == 0) {
                        FrmGuildInfo.this.setPageMaxInPlayers(FrmGuildInfo.this
                                .getGuildPlayersMax() / 5 - 1);
                    } else {
                        FrmGuildInfo.this.setPageMaxInPlayers(FrmGuildInfo.this
                                .getGuildPlayersMax() / 5);
                    }
                    // Last applicant page index: 10 give (10 - 1) / 5 = 1, 11 give 2, and 4 or
                    // fewer give 0. For totals of five or more this matches the member formula.
                    if (guildApplicantsMax >= 5) {
                        FrmGuildInfo.this
                                .setPageMaxInApplicants((guildApplicantsMax - 1) / 5);
                    } else {
                        FrmGuildInfo.this.setPageMaxInApplicants(0);
                    }
                    // Builds the form only when it is not already on the UI stack; otherwise only
                    // the stored data changes.
                    FrmGuildInfo.this.openFrmGuildInfo();
                    return false;
                }
                // Removes an applicant after an approval or refusal.
                case 9: {
                    // The first int is the applicant ID to remove; the second is discarded.
                    final int applyNum = seg.readInt();
                    seg.readInt();
                    for (int i = 0; i < FrmGuildInfo.this.guildApplicantsData
                            .size(); ++i) {
                        // Each match lowers the total, recomputes the last index, redraws the
                        // applicant rows and sets applyAgreeClearPlayerData so the next subtype 13
                        // reply replaces the member list rather than adding to it.
                        if (FrmGuildInfo.this.guildApplicantsData.get(i)
                                .getGuildApplicantsID() == applyNum) {
                            FrmGuildInfo.this.guildApplicantsData.remove(i);
                            FrmGuildInfo.this
                                    .setGuildApplicantsMax(FrmGuildInfo.this
                                            .getGuildApplicantsMax() - 1);
                            // When the total drops onto a multiple of five, a page disappears, so
                            // the last page index moves back one and so does the current page if it can. For
                            // example, 11 applicants becoming 10 lower the last index from 2 to 1.
                            // A total that drops to 0 leaves the last index at 0.
                            if (FrmGuildInfo.this.getGuildApplicantsMax() >= 5
                                    && FrmGuildInfo.this
                                            .getGuildApplicantsMax() % 5 == 0) {
                                FrmGuildInfo.this
                                        .setPageMaxInApplicants(FrmGuildInfo.this
                                                .getGuildApplicantsMax() / 5 - 1);
                                if (FrmGuildInfo.this.getPageCurrentInApplicants() - 1 >= 0) {
                                    FrmGuildInfo.this
                                            .setPageCurrentInApplicants(FrmGuildInfo.this
                                                    .getPageCurrentInApplicants() - 1);
                                }
                            } else {
                                FrmGuildInfo.this
                                        .setPageMaxInApplicants(FrmGuildInfo.this
                                                .getGuildApplicantsMax() / 5);
                            }
                            FrmGuildInfo.this.refrashApplicants();
                            FrmGuildInfo.this.applyAgreeClearPlayerData = true;
                        }
                    }
                    // Dialogs are cleared whether or not any applicant matched.
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    return false;
                }
                // One int is discarded, then the result; 1 refreshes the tab panel and closes this
                // form. Either way break leads into the bonus block after the switch.
                case 46: {
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    seg.readInt();
                    final int result = seg.readInt();
                    if (result == 1) {
                        FrmGuildInfo.this.refrash();
                        FrmGuildInfo.this.close();
                        break;
                    }
                    break;
                }
                // Reads nothing of its own and goes straight to the bonus block.
                case 49:
                    break;
                // Applicant page reply to requsetApplicantsPage: updates the totals and the server
                // page counter, appends the rows, recomputes the last index and moves the view one
                // page forward.
                case 14: {
                    final int applicantsMax = seg.readInt();
                    final int applicantsInPage = seg.readInt();
                    final int applicantsPageCurrent = seg.readInt();
                    final int[] aPIDs = seg.readInts();
                    final String[] aNames = seg.readStrings();
                    final int[] aLevels = seg.readInts();
                    final int[] aVips = seg.readInts();
                    final String[] aLastLogin = seg.readStrings();
                    final byte[] aSexs = seg.readBytes();
                    final int[] aJobs = seg.readInts();
                    FrmGuildInfo.this.setGuildApplicantsMax(applicantsMax);
                    FrmGuildInfo.this.setGuildApplicantsInPage(applicantsInPage);
                    FrmGuildInfo.this
                            .setGuildApplicantsPageCurrent(applicantsPageCurrent);
                    for (int i = 0; i < aPIDs.length; ++i) {
                        final GuildApplicantsData gad = new GuildApplicantsData();
                        gad.setGuildApplicantsID(aPIDs[i]);
                        gad.setGuildApplicantsName(aNames[i]);
                        gad.setGuildApplicantsLevel(aLevels[i]);
                        gad.setGuildApplicantsVip(aVips[i]);
                        gad.setGuildApplicantsDate(aLastLogin[i]);
                        gad.setGuildApplicantsSex(aSexs[i]);
                        gad.setGuildApplicantsJob(aJobs[i]);
                        FrmGuildInfo.this.addGuildApplicantsData(gad);
                    }
                    // Same last-index rule as in the snapshot: 11 applicants give 2.
                    if (applicantsMax >= 5) {
                        FrmGuildInfo.this
                                .setPageMaxInApplicants((applicantsMax - 1) / 5);
                    } else {
                        FrmGuildInfo.this.setPageMaxInApplicants(0);
                    }
                    // Completes the right-arrow step: page 0 becomes 1 once the rows for page 1
                    // are in the list.
                    FrmGuildInfo.this
                            .setPageCurrentInApplicants(FrmGuildInfo.this
                                    .getPageCurrentInApplicants() + 1);
                    FrmGuildInfo.this.refrashApplicants();
                    FrmGuildInfo.this.refrashGuildInfo();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    return false;
                }
                // Member page reply. Without applyAgreeClearPlayerData the view moves one page
                // forward and the rows are appended; with it the list is emptied first and the
                // page stays.
                case 13: {
                    int currentPage = FrmGuildInfo.this.getPageCurrentInPlayers() + 1;
                    if (FrmGuildInfo.this.applyAgreeClearPlayerData) {
                        FrmGuildInfo.this.applyAgreeClearPlayerData = false;
                        FrmGuildInfo.this.guildPlayersData.clear();
                        // currentPage starts at page + 1, so it is at least 1 and the decrement
                        // always runs: from page 0 it goes back to 0, from page 2 back to 2.
                        if (currentPage != 0 && --currentPage <= 0) {
                            currentPage = 0;
                        }
                    }
                    // Field order matches the member block of the snapshot, with the login states
                    // directly after the job info here.
                    final int playersMax = seg.readInt();
                    final int playersInPage = seg.readInt();
                    final int playersPageCurrent = seg.readInt();
                    final int[] slaveID = seg.readInts();
                    final int[] readSlaveLevelData = seg.readInts();
                    final String[] readSlaveNameData = seg.readStrings();
                    final long[] readSlaveDonateAllData = seg.readLongs();
                    final long[] readSlaveDonateTodayData = seg.readLongs();
                    final String[] readSlaveLastLogin = seg.readStrings();
                    final byte[] readSlaveSexData = seg.readBytes();
                    final int[] readSlaveJobData = seg.readInts();
                    final byte[] readSlaveVipLevels = seg.readBytes();
                    final String[] readSlaveJobInfos = seg.readStrings();
                    final byte[] readSlaveStates = seg.readBytes();
                    FrmGuildInfo.this.setGuildPlayersMax(playersMax);
                    FrmGuildInfo.this.setGuildPlayersInPage(playersInPage);
                    FrmGuildInfo.this.setGuildPlayersPageCurrent(playersPageCurrent);
                    // Rows are appended at the end of the list, so the loaded pages must arrive in
                    // order for index page * 5 + row to be right.
                    for (int j = 0; j < slaveID.length; ++j) {
                        final GuildPlayersData gpd2 = new GuildPlayersData();
                        gpd2.setGuildPlayersID(slaveID[j]);
                        gpd2.setGuildPlayersLevel(readSlaveLevelData[j]);
                        gpd2.setGuildPlayersName(readSlaveNameData[j]);
                        gpd2.setGuildPlayersDonateAll(readSlaveDonateAllData[j]);
                        gpd2.setGuildPlayersDonateToday(readSlaveDonateTodayData[j]);
                        gpd2.setGuildPlayersLastLogin(readSlaveLastLogin[j]);
                        gpd2.setGuildPlayersSex(readSlaveSexData[j]);
                        gpd2.setGuildPlayersJob(readSlaveJobData[j]);
                        gpd2.setGuildPlayerVIPLevel(readSlaveVipLevels[j]);
                        gpd2.setGuildPlayersJobInfo(readSlaveJobInfos[j]);
                        gpd2.setGuildLoginState(readSlaveStates[j]);
                        FrmGuildInfo.this.addGuildPlayersData(gpd2);
                    }
                    if (FrmGuildInfo.this.getGuildPlayersMax() >= 5
                            && FrmGuildInfo.this.getGuildPlayersMax() % 5 == 0) {
                        FrmGuildInfo.this.setPageMaxInPlayers(FrmGuildInfo.this
                                .getGuildPlayersMax() / 5 - 1);
                    } else {
                        FrmGuildInfo.this.setPageMaxInPlayers(FrmGuildInfo.this
                                .getGuildPlayersMax() / 5);
                    }
                    // Set even when the member rows are not redrawn below, so the next redraw
                    // shows this page.
                    FrmGuildInfo.this.setPageCurrentInPlayers(currentPage);
                    // Only replies to an arrow request redraw the rows; the header is refreshed in
                    // every case.
                    if (FrmGuildInfo.this.isPageChange) {
                        FrmGuildInfo.this.refrashPlayers();
                        FrmGuildInfo.this.isPageChange = false;
                    }
                    FrmGuildInfo.this.refrashGuildInfo();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    return false;
                }
                default:
                    return false;
            }

            // Bonus block shared by subtypes 46 and 49: a discarded int, then getBonus, isHost,
            // curDonte, myRank and allRank, read from the rest of the same segment.
            seg.readInt();
            final int getBonus = seg.readInt();
            final int isHost = seg.readInt();
            final int curDonte = seg.readInt();
            final int myRank = seg.readInt();
            final int allRank = seg.readInt();
            CommonComponent.getUIPanel().clearMessageDialogue();
            // With getBonus 1 a host gets a confirm showing curDonte whose OK sends 122/45 with
            // the guild ID, and a non-host gets a notice with allRank; otherwise a notice shows
            // myRank and allRank.
            if (getBonus == 1) {
                if (isHost == 1) {
                    final MessageDialogue md = new MessageDialogue(
                            "",
                            Utilities.getLocalizeString(R.string.FrmGuildInfo_NinDeBangZhu,
                                    curDonte + ""),
                            true,
                            MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                    md.setButtonHandler(new MsgButtonHandler() {
                        public void buttonPressed(final int buttonId) {
                            if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                Utilities.sendRequest((byte) 122,
                                        (byte) 45,
                                        FrmGuildInfo.this.getGuildID());
                                MessageDialogue
                                        .openSystemMsg("",
                                                Utilities
                                                        .getLocalizeString(R.string.ChatPanel_QingShaoHou),
                                                null);
                            }
                        }
                    });
                    md.adjustPosition();
                    md.open();
                } else {
                    final MessageDialogue md = new MessageDialogue(
                            "",
                            Utilities.getLocalizeString(R.string.FrmGuildInfo_ZhiYouZongBangG, allRank + ""),
                            true,
                            MessageDialogue.MSG_BUTTON_OK, null);
                    md.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(md);
                }
            } else {
                final MessageDialogue md = new MessageDialogue(
                        "",
                        Utilities.getLocalizeString(R.string.FrmGuildInfo_RuGuo, myRank + "", allRank + ""),
                        true,
                        MessageDialogue.MSG_BUTTON_OK, null);
                md.adjustPosition();
                CommonComponent.getUIPanel().pushMessageDialog(md);
            }
        } else if (seg.mainType == 82) {
            // Activity replies; each case clears dialogs first and then breaks to the final
            // return.
            switch (seg.subType) {
                // Replaces the activity list with length entries, each a byte block parsed as an
                // int ID, three UTF strings for name, condition and reward, and a state byte.
                case 2: {
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    final short length = seg.readShort();
                    FrmGuildInfo.this.guildActivityData.clear();
                    for (int i = 0; i < length; ++i) {
                        try {
                            final ByteArrayInputStream byteIn = new ByteArrayInputStream(
                                    seg.readBytes());
                            final DataInputStream dis = new DataInputStream(
                                    byteIn);
                            final int id1 = dis.readInt();
                            final String content1 = dis.readUTF();
                            final String content2 = dis.readUTF();
                            final String content3 = dis.readUTF();
                            final byte isOpen = dis.readByte();
                            final GuildActivityData tmpData = new GuildActivityData();
                            tmpData.setActivityId(id1);
                            tmpData.setActivityName(content1);
                            tmpData.setActivityCondition(content2);
                            tmpData.setActivityReward(content3);
                            tmpData.setActivityBtnState(isOpen);
                            FrmGuildInfo.this.guildActivityData.add(tmpData);
                        } catch (IOException e) {
                            // An entry whose block fails to parse is left out of the list after
                            // the stack trace, while activityListLength below still takes the
                            // announced count.
                            e.printStackTrace();
                        }
                    }
                    // Every new list starts on page 1.
                    FrmGuildInfo.this.activityListLength = length;
                    FrmGuildInfo.this.currentConst = 1;
                    // Page count: up to 5 entries give 1, 12 give 12 / 5 + 1 = 3, 10 give 2. An
                    // empty list also gives 1, so the label reads "1/1".
                    if (FrmGuildInfo.this.activityListLength <= 5) {
                        FrmGuildInfo.this.maxConst = 1;
                    } else if (FrmGuildInfo.this.activityListLength % 5 != 0) {
                        FrmGuildInfo.this.maxConst = FrmGuildInfo.this.activityListLength / 5 + 1;
                    } else {
                        FrmGuildInfo.this.maxConst = FrmGuildInfo.this.activityListLength / 5;
                    }
                    // Arrows are updated even for an empty list, which leaves both disabled on
                    // page 1 of 1.
                    FrmGuildInfo.this.refrashBtnPage();
                    // Rows are drawn only for a non-empty list; with none the panel keeps its
                    // previous state.
                    if (FrmGuildInfo.this.activityListLength != 0) {
                        FrmGuildInfo.this.refreshActivityInfo();
                    }
                    break;
                }
                // Answer to a join request: a flag byte and a server-supplied text.
                case 4: {
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    final byte iscantgain = seg.readByte();
                    final String Doyouwanttogain = seg.readString();
                    // Flag 1 turns the text into a confirm whose OK sends the stored activityID
                    // with 82/5; any other flag shows the text with only an OK button.
                    if (iscantgain == 1) {
                        final MessageDialogue md = new MessageDialogue(
                                "",
                                Doyouwanttogain,
                                true,
                                MessageDialogue.MSG_BUTTON_OK
                                        | MessageDialogue.MSG_BUTTON_CANCEL,
                                null);
                        md.setButtonHandler(new MsgButtonHandler() {
                            public void buttonPressed(final int buttonId) {
                                if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                    FrmGuildInfo.this
                                            .sendStartActivity(FrmGuildInfo.this
                                                    .activityID);
                                }
                            }
                        });
                        md.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(md);
                        break;
                    }
                    final MessageDialogue md = new MessageDialogue("",
                            Doyouwanttogain, true,
                            MessageDialogue.MSG_BUTTON_OK, null);
                    md.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(md);
                    break;
                }
                // Answer to 82/5: result 1 closes this form and calls
                // GameFunction.switchToFunction(4); any other result shows the server text.
                case 6: {
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    final byte result2 = seg.readByte();
                    final String tip = seg.readString();
                    if (result2 == 1) {
                        FrmGuildInfo.this.close();
                        GameFunction.switchToFunction(4);
                        break;
                    }
                    final MessageDialogue md2 = new MessageDialogue("", tip,
                            true, MessageDialogue.MSG_BUTTON_OK, null);
                    md2.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(md2);
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Clears dialogs, then builds the form only when no container named "frmGuildInfo" is on the
     * UI stack: loads the form bytes, creates con, runs initFrmGuildInfo and pushes the container.
     * If the form is already shown nothing is rebuilt.
     */
    public void openFrmGuildInfo() {
        CommonComponent.getUIPanel().clearMessageDialogue();
        // initFrmGuildInfo runs before pushUI, so the form is fully wired when it first appears.
        if (CommonComponent.getUIPanel().findUIContainer("frmGuildInfo") == null) {
            final byte[] data = CommonComponent.getUIPanel().loadForm(
                    "frmGuildInfo");
            this.con = CommonComponent.getUIPanel().createFromFile(data, null, null);
            this.initFrmGuildInfo();
            CommonComponent.getUIPanel().pushUI(this.con);
        }
    }

    /**
     * Refreshes the tab panel; tp exists only after initFrmGuildInfo.
     */
    public void refrash() {
        this.tp.refresh();
    }

    /**
     * Stores and shows the new bulletin, sends 122/21 with the guild ID and the text, then redraws
     * the header. The form must be built, as txtBulletin is used directly.
     */
    public void requestAnnouncement(final String guildBulletin) {
        this.setGuildBulletin(guildBulletin);
        // The text is shown at once, before any reply arrives.
        this.txtBulletin.setTitle(this.getGuildBulletin());
        Utilities.sendRequest((byte) 122, (byte) 21, this.getGuildID(),
                this.getGuildBulletin());
        // refrashGuildInfo finds txtBulletin again in con and sets the same text, or the host
        // prompt if the bulletin is empty.
        this.refrashGuildInfo();
    }

    /**
     * Opens a wait message and sends 122/3 with the value 2; subtype 5 in handleSegment is the
     * case that stores guild data and opens the form.
     */
    public void requestOpenGuild() {
        MessageDialogue.openSystemMsg("", Utilities
                .getLocalizeString(R.string.GuildInfo_Open), null);
        Utilities.sendRequest((byte) 122, (byte) 3, 2);
    }

    /**
     * Opens a wait message and sends 122/16 with the given guild ID.
     */
    public void requestSearchGuild(final int guildID) {
        MessageDialogue.openSystemMsg("", Utilities
                .getLocalizeString(R.string.GuildInfo_Open), null);
        Utilities.sendRequest((byte) 122, (byte) 16, guildID);
        // Later page requests go to this guild through guildCurrentHostID.
        this.setGuildCurrentHostID(guildID);
    }

    public void setGuildApplicantsInPage(final int guildApplicantsInPage) {
        this.guildApplicantsInPage = guildApplicantsInPage;
    }

    public void setGuildApplicantsMax(final int guildApplicantsMax) {
        this.guildApplicantsMax = guildApplicantsMax;
    }

    public void setGuildApplicantsPageCurrent(
            final int guildApplicantsPageCurrent) {
        this.guildApplicantsPageCurrent = guildApplicantsPageCurrent;
    }

    public void setGuildBulletin(final String guildBulletin) {
        this.guildBulletin = guildBulletin;
    }

    /**
     * 0 means unset; the page request methods then use guildID instead.
     */
    public void setGuildCurrentHostID(final int guildCurrentHostID) {
        this.guildCurrentHostID = guildCurrentHostID;
    }

    public void setGuildExp(final long guildExp) {
        this.guildExp = guildExp;
    }

    public void setGuildHost(final String guildHost) {
        this.guildHost = guildHost;
    }

    public void setGuildID(final int guildID) {
        this.guildID = guildID;
    }

    public void setGuildLevel(final int guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildName(final String guildName) {
        this.guildName = guildName;
    }

    public void setGuildNextLevelExp(final long guildNextLevelExp) {
        this.guildNextLevelExp = guildNextLevelExp;
    }

    public void setGuildPlayersInPage(final int guildPlayersInPage) {
        this.guildPlayersInPage = guildPlayersInPage;
    }

    /**
     * Callers recompute pageMaxInPlayers after changing this value; the setter does not.
     */
    public void setGuildPlayersMax(final int guildPlayersMax) {
        this.guildPlayersMax = guildPlayersMax;
    }

    public void setGuildPlayersPageCurrent(final int guildPlayersPageCurrent) {
        this.guildPlayersPageCurrent = guildPlayersPageCurrent;
    }

    public void setGuildSize(final int guildSize) {
        this.guildSize = guildSize;
    }

    public void setGuildSizeMax(final int guildSizeMax) {
        this.guildSizeMax = guildSizeMax;
    }

    /**
     * No range check; callers keep the value between 0 and pageMaxInApplicants.
     */
    public void setPageCurrentInApplicants(final int pageCurrentInApplicants) {
        this.pageCurrentInApplicants = pageCurrentInApplicants;
    }

    public void setPageCurrentInPlayers(final int pageCurrentInPlayers) {
        this.pageCurrentInPlayers = pageCurrentInPlayers;
    }

    /**
     * Callers derive this from the applicant total with (total - 1) / 5, or 0 below five.
     */
    public void setPageMaxInApplicants(final int pageMaxInApplicants) {
        this.pageMaxInApplicants = pageMaxInApplicants;
    }

    /**
     * Callers derive this from guildPlayersMax: total / 5 - 1 for a non-zero multiple of five,
     * total / 5 otherwise.
     */
    public void setPageMaxInPlayers(final int pageMaxInPlayers) {
        this.pageMaxInPlayers = pageMaxInPlayers;
    }

    /**
     * One row of the activity tab, built only from an 82/2 entry.
     */
    class GuildActivityData
    {
        /**
         * 1 enables the row's join button; any other value grays and disables it.
         */
        private byte activityBtnState;
        private String activityCondition;
        /**
         * Sent with 82/3 when the row's join button gets event 3, and later with 82/5.
         */
        private int activityId;
        private String activityName;
        private String activityReward;

        public byte getActivityBtnState() {
            return this.activityBtnState;
        }

        public String getActivityCondition() {
            return this.activityCondition;
        }

        public int getActivityId() {
            return this.activityId;
        }

        public String getActivityName() {
            return this.activityName;
        }

        public String getActivityReward() {
            return this.activityReward;
        }

        public void setActivityBtnState(final byte activityBtnState) {
            this.activityBtnState = activityBtnState;
        }

        public void setActivityCondition(final String activityCondition) {
            this.activityCondition = activityCondition;
        }

        public void setActivityId(final int activityId) {
            this.activityId = activityId;
        }

        public void setActivityName(final String activityName) {
            this.activityName = activityName;
        }

        public void setActivityReward(final String activityReward) {
            this.activityReward = activityReward;
        }
    }

    /**
     * One applicant row built from the parallel arrays of subtypes 5 and 14; the popup turns its
     * ID, name, sex, level, VIP and job into a PlayerShowable.
     */
    class GuildApplicantsData
    {
        /**
         * Filled from the string array read in the date slot and shown unchanged in the date
         * column.
         */
        private String guildApplicantsDate;
        private int guildApplicantsID;
        private int guildApplicantsJob;
        private int guildApplicantsLevel;
        private String guildApplicantsName;
        private byte guildApplicantsSex;
        /**
         * Stored as an int, cast to byte for PlayerShowable, and shown as a number in the VIP
         * column.
         */
        private int guildApplicantsVip;

        public String getGuildApplicantsDate() {
            return this.guildApplicantsDate;
        }

        public int getGuildApplicantsID() {
            return this.guildApplicantsID;
        }

        public int getGuildApplicantsJob() {
            return this.guildApplicantsJob;
        }

        public int getGuildApplicantsLevel() {
            return this.guildApplicantsLevel;
        }

        public String getGuildApplicantsName() {
            return this.guildApplicantsName;
        }

        public byte getGuildApplicantsSex() {
            return this.guildApplicantsSex;
        }

        public int getGuildApplicantsVip() {
            return this.guildApplicantsVip;
        }

        public void setGuildApplicantsDate(final String guildApplicantsDate) {
            this.guildApplicantsDate = guildApplicantsDate;
        }

        public void setGuildApplicantsID(final int guildApplicantsID) {
            this.guildApplicantsID = guildApplicantsID;
        }

        public void setGuildApplicantsJob(final int guildApplicantsJob) {
            this.guildApplicantsJob = guildApplicantsJob;
        }

        public void setGuildApplicantsLevel(final int guildApplicantsLevel) {
            this.guildApplicantsLevel = guildApplicantsLevel;
        }

        public void setGuildApplicantsName(final String guildApplicantsName) {
            this.guildApplicantsName = guildApplicantsName;
        }

        public void setGuildApplicantsSex(final byte guildApplicantsSex) {
            this.guildApplicantsSex = guildApplicantsSex;
        }

        public void setGuildApplicantsVip(final int guildApplicantsVip) {
            this.guildApplicantsVip = guildApplicantsVip;
        }
    }

    /**
     * One member row built from the parallel arrays of subtypes 5 and 13.
     */
    class GuildPlayersData
    {
        /**
         * 1 gives the row the normal colours; any other value the 8421504 colour.
         */
        private byte guildLoginState;
        /**
         * Passed to PlayerShowable as a byte without a cast.
         */
        private byte guildPlayerVIPLevel;
        /**
         * Shown in the guildjob column; the numeric guildPlayersJob is the value cast to byte for
         * the popup.
         */
        private String guildPlayerJobInfo;
        private long guildPlayersDonateAll;
        private long guildPlayersDonateToday;
        private int guildPlayersID;
        /**
         * Numeric job, used only when building the popup.
         */
        private int guildPlayersJob;
        private String guildPlayersLastLogin;
        private int guildPlayersLevel;
        /**
         * Used for the row text, for the dismiss texts, for friend requests and, cut at its first
         * dot, for whispers.
         */
        private String guildPlayersName;
        private byte guildPlayersSex;

        public long getGuildPlayersDonateAll() {
            return this.guildPlayersDonateAll;
        }

        public long getGuildPlayersDonateToday() {
            return this.guildPlayersDonateToday;
        }

        public int getGuildPlayersID() {
            return this.guildPlayersID;
        }

        public int getGuildPlayersJob() {
            return this.guildPlayersJob;
        }

        public String getGuildPlayersLastLogin() {
            return this.guildPlayersLastLogin;
        }

        public int getGuildPlayersLevel() {
            return this.guildPlayersLevel;
        }

        public String getGuildPlayersName() {
            return this.guildPlayersName;
        }

        public byte getGuildPlayersSex() {
            return this.guildPlayersSex;
        }

        public void setGuildPlayersDonateAll(
                final long guildPlayersDonateAll) {
            this.guildPlayersDonateAll = guildPlayersDonateAll;
        }

        public void setGuildPlayersDonateToday(
                final long guildPlayersDonateToday) {
            this.guildPlayersDonateToday = guildPlayersDonateToday;
        }

        public void setGuildPlayersID(final int guildPlayersID) {
            this.guildPlayersID = guildPlayersID;
        }

        public void setGuildPlayersJob(final int guildPlayersJob) {
            this.guildPlayersJob = guildPlayersJob;
        }

        public void setGuildPlayersLastLogin(
                final String guildPlayersLastLogin) {
            this.guildPlayersLastLogin = guildPlayersLastLogin;
        }

        public void setGuildPlayersLevel(final int guildPlayersLevel) {
            this.guildPlayersLevel = guildPlayersLevel;
        }

        public void setGuildPlayersName(final String guildPlayersName) {
            this.guildPlayersName = guildPlayersName;
        }

        public void setGuildPlayersSex(final byte guildPlayersSex) {
            this.guildPlayersSex = guildPlayersSex;
        }

        public byte getGuildPlayerVIPLevel() {
            return this.guildPlayerVIPLevel;
        }

        public void setGuildPlayerVIPLevel(final byte playerVIPLevel) {
            this.guildPlayerVIPLevel = playerVIPLevel;
        }

        /**
         * Job info pair on one line each; they read and write guildPlayerJobInfo.
         */
        public String getGuildPlayersJobInfo() { return this.guildPlayerJobInfo; }

        public void setGuildPlayersJobInfo(final String playerJobInfo) { this.guildPlayerJobInfo = playerJobInfo; }

        /**
         * Login state from the last byte array of subtypes 5 and 13.
         */
        public byte getGuildLoginState() {
            return this.guildLoginState;
        }

        public void setGuildLoginState(final byte state) {
            this.guildLoginState = state;
        }
    }
}
