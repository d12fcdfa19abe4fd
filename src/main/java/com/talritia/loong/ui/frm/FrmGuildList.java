/*
 * Shows the server's guild list as pages of five rows and lets a player without a guild apply to
 * join one or create one. The constructor builds the form, wires every button, registers for
 * server segments and sends the list request. Replies reach handleSegment, which fills
 * guildAllData and guildData, works out the page count and refreshes the five row slots. Paging
 * and search change currentConst or filter guildData, then run refreshData, isVisibleAddSee and
 * rebtnAddSeeListener in that order. Apply buttons send the row's guild id and keep the slot in
 * userdown so the later reply can mark that row; close unregisters and clears the static instance.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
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
 * Implements IMessageHandler so that CommonProcessor hands it server segments from the
 * constructor's registration until close unregisters it.
 */
public class FrmGuildList implements IMessageHandler {
	/**
	 * Set by the constructor after initFrm has built the widgets, and set back to null by close.
	 */
	public static FrmGuildList instance;
	
	private UIContainer con = null;

	private Button btnLeft;

	private Button btnRight;

	/**
	 * One apply button per visible row, filled from widgets btnAdd1..btnAdd5 by initFrm; slot i on
	 * page p stands for guildData index (p-1)*5+i.
	 */
	private Button[] btnApply = new Button[5];

	/**
	 * One view button per visible row, filled from widgets btnSee1..btnSee5, with the same
	 * slot-to-index mapping as btnApply.
	 */
	private Button[] btnSearch = new Button[5];

	private Button btnCreateButton;

	/**
	 * 1-based number of the page on screen; it stays 0 until the first list reply or search sets
	 * it.
	 */
	private int currentConst = 0;

	/**
	 * Number of pages, the ceiling of the guild count over five with a minimum of 1.
	 */
	private int maxConst = 0;

	/**
	 * Rows that paging and the row buttons index into; a search replaces it with a filtered copy
	 * of guildAllData.
	 */
	private List<GuildListData> guildData = new ArrayList<GuildListData>();
	
	/**
	 * Every guild received from list replies, kept unfiltered so a cleared search can restore the
	 * full list.
	 */
	private List<GuildListData> guildAllData = new ArrayList<GuildListData>();

	/**
	 * Guild count that refreshData uses to decide how many rows to fill; set from the reply's
	 * total or from the filtered list size.
	 */
	private int listLength = 0;

	private Button btnClose;

	/**
	 * Column header texts. The initFrm loop that assigns them also fills btnApply and btnSearch,
	 * so this array's length sets how many of the five button slots are filled.
	 */
	private String[] titleStr = LoongActivity.instance.getResources().getStringArray(R.array.FrmGuildList_title);

	/**
	 * Sent as the int argument of the list request in openGuildListRequest.
	 */
	private static int LIST_REQUEST = 1;

	private static int LIST_MYQUEST = 2;

	private UIContainer createCon = null;

	private Widget btnCreateConfirm;

	/**
	 * Minimum level to create a guild, copied from the latest list reply and checked by the create
	 * confirm button.
	 */
	private int createNeedLevel;

	/**
	 * Cost of creating a guild, copied from the latest list reply; shown in the create form and
	 * compared with the player's money when the create dialog's OK is pressed.
	 */
	private long createNeedMoney;

	private int curPageRefresh = 0;

	private boolean isOpenFrm = true;

	private int curTotalPeopleCount = 0;

	/**
	 * Minimum player level to apply to a guild, copied from the latest list reply.
	 */
	private int applyNeedLevel = 0;

	/**
	 * Id of the guild in the latest apply request; the apply reply overwrites it with the id it
	 * carries.
	 */
	private int thenApplyID = -1;

	/**
	 * Value from the list reply, raised by one for each apply sent; once it reaches 5,
	 * rebtnAddSeeListener greys all apply buttons and makes them ignore events.
	 */
	private int guildCount = 0;

	/**
	 * Row slot (0–4, not the list index) of the latest apply; the apply reply adds the current
	 * page offset to find the guild to mark.
	 */
	private int userdown = 0;

	/**
	 * Active search text; empty means no filter. The search button switches between setting it
	 * from the text field and clearing it.
	 */
	private String keyworld = "";
	
	/**
	 * inputWidget paints the page indicator and drawLineWidget paints the dashed row separators,
	 * both through draw event handlers.
	 */
	private Widget inputWidget;
	private Widget drawLineWidget;
	
	/**
	 * Rows whose rank painter is already attached; each row gets one painter for the form's life.
	 */
	private boolean[] rankPainted = new boolean[5];
	
	/**
	 * Digit image names; rank() puts entry 9 at index 0 and entry k at index k+1, so rankNum[d] is
	 * the image for digit d.
	 */
	private static final String[] NUMBER = {"num_1","num_2","num_3","num_4","num_5","num_6","num_7","num_8","num_9","num_0",};

	/**
	 * initFrm must run first so the widgets exist before any reply reaches handleSegment;
	 * registration comes before the request so the reply is not missed.
	 */
	public FrmGuildList() {
		initFrm();
		instance = this;
		CommonProcessor.registerMessageHandler(this);
		openGuildListRequest();
	}

	/**
	 * Clicking closes the form. When the player still has no guild and the guild function is
	 * current, it also switches to function 99 and closes the other frames and dialogs.
	 */
	private void btnCloseListener() {
		btnClose.setbackgroudImage("cha");
		btnClose.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: // 点击btn
					FrmGuildList.this.close();
					if (CommonData.player.guildId == 0 && GameFunction.getCurrentFunction() == GameFunction.getGuild()) {
						GameFunction.switchToFunction(99);
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					break;
				case 32768: // 按下
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage(
								"cha_anxia");
					}

					break;
				case 32769: // 抬起
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha");

					}
					break;
				
				}

				return false;
			}
		});
	}
	/**
	 * Checks run in this order: player level against createNeedLevel, then name length, then a
	 * confirmation dialog. Money is checked only when OK is pressed, and only then is the name
	 * sent as request 122/1.
	 */
	private void btnCreateConfirmListener(){
		btnCreateConfirm.setbackgroudImage("queding");
		btnCreateConfirm.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: // 点击btn
					// The level check comes first, so a player below createNeedLevel gets the
					// level message even when the name is also invalid.
					if (((Player) CommonData.player).level >= createNeedLevel) {
						// Length counts Java chars: a two-character name passes, a six-character
						// name opens the tip dialog instead.
						if (createCon.findWidget("input").getTitle().length() >= 2
								&& createCon.findWidget("input").getTitle().length() <= 5) {
							MessageDialogue msd = new MessageDialogue(
									"guildcreate",
									Utilities.getLocalizeString(R.string.FrmGuildCreate_BangPaiMingCheng)
											+ "<cFFFF00>"
											+ createCon.findWidget("input")
													.getTitle()
											+ "</c>"			
											+ " \n"
											+ Utilities.getLocalizeString(R.string.FrmGuildCreate_HuaFei)
											+ Utilities
													.getMoneyString(createNeedMoney)
											+ Utilities.getLocalizeString(R.string.FrmGuildCreate_TongQian),
									true,
									MessageDialogue.MSG_BUTTON_OK
											| MessageDialogue.MSG_BUTTON_CANCEL,
									null);
							msd.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_PLAIN, 20));
							msd.adjustPosition();
							msd.setButtonHandler(new MsgButtonHandler() {
								@Override
								public void buttonPressed(int id) {
									if (id == MessageDialogue.MSG_BUTTON_OK) {
										// Money is read when OK is pressed, not when the dialog
										// opened, so spending in between is taken into account.
										if (CommonData.player.money < createNeedMoney) { // 钱不够
											MessageDialogue msd = new MessageDialogue(
													"guildcreate",
													Utilities
															.getLocalizeString(R.string.FrmGuildCreate_ShenShang)
															+ Utilities
																	.getMoneyString(createNeedMoney)
															+ Utilities
																	.getLocalizeString(R.string.FrmGuildCreate_ZaiLai),
													true,
													MessageDialogue.MSG_BUTTON_OK,
													null);
											msd.setFont(Font.getFont(
													Font.FACE_SYSTEM,
													Font.STYLE_PLAIN, 20));
											msd.adjustPosition();
											CommonComponent.getUIPanel()
													.pushMessageDialog(msd);
										} else { // 申请建立新帮派
											
											// The waiting message stays up until case 2 of
											// handleSegment clears message dialogues.
											MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildList_Createing), null);
											Utilities.sendRequest((byte)122, (byte)1,createCon
													.findWidget("input")
													.getTitle());
										}
									}
								}
							});
							CommonComponent.getUIPanel().pushMessageDialog(msd);
						} else {
							MessageDialogue msd = new MessageDialogue(
									"guildcreate",
									Utilities.getLocalizeString(R.string.FrmGuildCreate_TiShi),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							msd.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_PLAIN, 20));
							msd.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msd);
						}
					} else {

						MessageDialogue msd = new MessageDialogue("guildcreate",
								Utilities.getLocalizeString(R.string.FrmGuildCreate_ChuangJian)+
								createNeedLevel+
								Utilities.getLocalizeString(R.string.FrmGuildCreate_JiYiHou), true,
								MessageDialogue.MSG_BUTTON_OK, null);
						msd.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, 20));
						msd.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(
								msd);
					}
					break;
				case 32768: // 按下
					btnCreateConfirm.setbackgroudImage(
							"queding_x");
					break;
				case 32769: // 抬起
					btnCreateConfirm.setbackgroudImage(
							"queding");
					break;
				
				}

				return false;
			}
		});
	}
	/**
	 * Besides wiring the create button, it hides all five apply and view buttons so that empty
	 * rows show none until data arrives.
	 */
	private void btnCreateListener() {
		btnCreateButton.setbackgroudImage("btn_create");
		btnCreateButton.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: // 点击btn
					createGuild();
					break;
				case 32768: // 按下
					if (con != null) {
						btnCreateButton.setbackgroudImage("btn_create_p");
					}
					break;
				case 32769: // 抬起
					if (con != null) {
						btnCreateButton.setbackgroudImage("btn_create");
					}
					break;

				}

				return false;
			}
		});
		// Runs after initFrm has filled both arrays, so every slot set by the title loop is
		// present here.
		for (int i = 0; i < 5; i++) {
			btnApply[i].setVisible(false);
			btnSearch[i].setVisible(false);
		}
	}
	/**
	 * Clicking moves back one page, never below 1. refreshData then writes the rows and arrow
	 * states, isVisibleAddSee sets which buttons show, and rebtnAddSeeListener sets their images
	 * and styles.
	 */
	private void btnLeftListener(){
		btnLeft.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: // 点击btn
					if (currentConst > 1) {
						currentConst--;
					} else {
						currentConst = 1;
					}
					refreshData();
					isVisibleAddSee();
					rebtnAddSeeListener();
					break;
				case 32768: // 按下
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769: // 抬起
					btnLeft.setbackgroudImage("arrow1");
					break;
				}

				return false;
			}
		});
	}
	/**
	 * Clicking moves forward one page; on the last page currentConst stays at maxConst and the
	 * rows are just redrawn.
	 */
	private void btnRightListener(){
		btnRight.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32768: // 按下
					btnRight.setbackgroudImage("arrow_pressed");
					break;
				case 3: // 点击btn
					// The bound check means an enabled-looking arrow on the last page cannot move
					// past maxConst.
					if (currentConst < maxConst) {
						currentConst++;
					} 
					refreshData();
					isVisibleAddSee();
					rebtnAddSeeListener();
					break;
				case 32769: // 抬起
					btnRight.setbackgroudImage("arrow");
					break;
				}

				return false;
			}
		});
	}

	/**
	 * Builds a new create form on each call. Its texts use createNeedLevel and createNeedMoney
	 * from the latest list reply.
	 */
	private void createGuild() {
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGuildCreate");
		createCon = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		Widget buttonTitleText = createCon.findWidget("btnTitleText");
		buttonTitleText.setbackgroudImage("guild_rank");
		final Widget close = (Button) createCon.findWidget("btnClose");
		close.setbackgroudImage("cha");
		close.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: // 点击btn
					createCon.close();
					break;
				case 32768: // 按下
					close.setbackgroudImage("cha_anxia");
					break;
				case 32769: // 抬起
					close.setbackgroudImage("cha");
					break;
				
				}

				return false;
			}
		});
		
		// Must be assigned before btnCreateConfirmListener runs, because that method attaches its
		// handler to this field.
		btnCreateConfirm = (Button) createCon.findWidget("btnOK");
		
		createCon.findWidget("cText1").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		createCon.findWidget("cText1").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_ctext1));
		
		createCon.findWidget("text2").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		createCon.findWidget("text2").setFtColor(0xffff00);
		createCon.findWidget("text2").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_text2,String.valueOf(createNeedLevel)));
		
		createCon.findWidget("text3").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		createCon.findWidget("text3").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_text3));
		
		
		createCon.findWidget("text31").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		createCon.findWidget("text31").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_text31));
		
		createCon.findWidget("text4").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		createCon.findWidget("text4").setFtColor(0xffff00);
		createCon.findWidget("text4").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_text4,Utilities.getMoneyString(createNeedMoney)));
		
		createCon.findWidget("cTextInput").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
		createCon.findWidget("cTextInput").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_ctext5));
		
		
		// Uses the full width of the emperor_0 image and crops it to a height of 257 scaled pixels
		// from the top.
		Image img = Image.createImage(ImageManager.getImage("emperor_0"), 0, 0, ImageManager.getImage("emperor_0").getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(257), 0);
		createCon.findWidget("img").setbackgroudImage(img);
		createCon.findWidget("input").setName(Utilities.getLocalizeString(R.string.FrmGuildCreate_popText));
		// Wires the confirm button of this create form, which was just stored in btnCreateConfirm.
		btnCreateConfirmListener();

		createCon.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(createCon);
	}
	
	/**
	 * Returns a new list, so later changes to guildData do not affect guildAllData.
	 */
	private List<GuildListData> getGuildListDatas(String keyWorld){
		List<GuildListData> datas = new ArrayList<GuildListData>();
		// An empty keyword copies every guild in the order received.
		if(keyWorld.equals("")){
			for (GuildListData data : guildAllData) {
				datas.add(data);
			}
		}else{
			for (GuildListData data : guildAllData) {
				// Case-sensitive substring match through String.indexOf: the keyword "Dragon"
				// keeps "Red Dragon" but not "red dragon".
				if(data.getName().indexOf(keyWorld)!=-1){
					datas.add(data);
				}
			}
		}
		return datas;
	}

	/**
	 * Loads the list form, caches its widgets and attaches every handler. pushUI is called last,
	 * so the form is shown fully wired.
	 */
	private void initFrm() {
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGuildList");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		drawLineWidget = con.findWidget("Draw");
		drawLineWidget.setScaled(true);
		drawLineWidget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: // 绘制
					Graphics g = (Graphics)e.param.eventParam;
					paintList(g);
					break;
				}
				return false;
			}
		});
		
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
		// currentConst is still 0 during construction, so both arrows start grey and disabled
		// until pageButtonState runs after a reply.
		if (currentConst == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}
		// The right arrow is disabled here in every case; pageButtonState enables it later when
		// more than one page exists.
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);
		
		Widget btnTitleText = con.findWidget("btnTitleText");
		btnTitleText.setbackgroudImage("guild_rank");
		btnClose = (Button) con.findWidget("btnClose");
		// Header widgets and button widgets are numbered from 1, while the arrays are 0-based,
		// hence the i - 1.
		for (int i = 1; i <= titleStr.length; i++) {
			con.findWidget("cTextTitle" + i).setTitle(titleStr[i - 1]);
			con.findWidget("cTextTitle" + i).setStyle(
					Widget.STYLE_HCENTER);
			btnApply[i - 1] = (Button) con.findWidget("btnAdd" + i);
			this.btnSearch[i - 1] = (Button) con.findWidget("btnSee" + i);
		}
		btnCreateButton = (Button) con.findWidget("btnCreate");

		// A player who already has a guild cannot create one, so the create button is hidden.
		if (CommonData.player.guildId != 0) {
			btnCreateButton.setVisible(false);
		}

		// listLength is 0 at this point, so all five row widgets start hidden while no data is
		// loaded.
		if (listLength == 0) {
			for (int i = 0; i < 5; i++) {
				con.findWidget("btnRanking" + (i + 1)).setVisible(false);
				con.findWidget("cTextLevel" + (i + 1)).setVisible(false);
				con.findWidget("cTextGuildName" + (i + 1)).setVisible(false);
				con.findWidget("cTextPlayerName" + (i + 1))
						.setVisible(false);
				con.findWidget("cTextQuantity" + (i + 1)).setVisible(false);

			}
		}
		
		TextField input  = (TextField) con.findWidget("txtSearchKeyword");
		input.setTipMsg(Utilities.getLocalizeString(R.string.FrmGuildList_txtSearchKeyword));
		// Local name; it hides the btnSearch array field inside this handler.
		final Widget btnSearch = con.findWidget("btnSearch");
		btnSearch.setbackgroudImage("guild_search");
		btnSearch.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: // 点击btn
					
					// First click takes the field text as the keyword, the next click clears both
					// keyword and field. If the field is empty on the first click, the keyword
					// stays empty and the icon does not change.
					if (keyworld.equals("")) {
						keyworld = con.findWidget("txtSearchKeyword").getTitle();
					} else {
						keyworld = "";
						con.findWidget("txtSearchKeyword").setTitle("");
					}
					if (keyworld.equals("")) {
						btnSearch.setbackgroudImage("guild_search");
					} else {
						btnSearch.setbackgroudImage("friend_search_cancel");
					}
					
					// Filters, then resets to page 1 and recomputes maxConst from the filtered
					// size before refreshData reads them.
					guildData = getGuildListDatas(keyworld);
					updateGuildListData(guildData);
					refreshData();
					isVisibleAddSee();
					rebtnAddSeeListener();
					break;
				case 32768: // 按下
					if (keyworld.equals("")) {
						btnSearch.setbackgroudImage("guild_search_p");
					} else {
						btnSearch.setbackgroudImage("friend_search_cancel_p");
					}
					break;
				case 32769: // 抬起
					if (keyworld.equals("")) {
						btnSearch.setbackgroudImage("guild_search");
					} else {
						btnSearch.setbackgroudImage("friend_search_cancel");
					}
					break;
				
				}

				return false;
			}
		});
		
		// The page-indicator painter is attached here, once for the form's life.
		refreashInput();
		btnLeftListener();
		btnRightListener();
		btnAddSeeListener();
		btnCloseListener();
		btnCreateListener();

		// Shown only after every handler above is attached.
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Returns the highest slot that has a guild on the current page, or -1 when there are none. On
	 * other pages it returns 4 and shows all five view buttons; apply buttons show only when the
	 * player has no guild.
	 */
	private int isVisibleAddSee() {
		int m = -1;
		// On the last page only the trailing empty slots are hidden; filled slots keep the
		// visibility they already had.
		if (currentConst == maxConst) {
			if (guildData.size() >= 1) {

				// Example: 12 guilds gives (12-1)%5 = 1, so slots 2–4 are hidden and 1 is
				// returned. With 10 guilds it gives 4 and nothing is hidden.
				m = (guildData.size() - 1) % 5;
				for (int i = m + 1; i < 5; i++) {
					btnApply[i].setVisible(false);
					btnSearch[i].setVisible(false);
				}
			} else {
				for (int i = 0; i < 5; i++) {
					btnApply[i].setVisible(false);
					btnSearch[i].setVisible(false);
				}
			}
		} else {

			// Not the last page, so all five slots hold a guild.
			for (int i = 0; i <= 4; i++) {
				if (CommonData.player.guildId == 0) {
					btnApply[i].setVisible(true);
				} else {
					btnApply[i].setVisible(false);
				}
				btnSearch[i].setVisible(true);
			}
			m = 4;

		}
		return m;
	}

	/**
	 * Shows a waiting message, then sends request 122/3 with LIST_REQUEST.
	 */
	private void openGuildListRequest() {
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildList_open), null);
		// The waiting message stays until handleSegment clears message dialogues after its
		// replies.
		Utilities.sendRequest((byte) 122, (byte) 3, LIST_REQUEST);
	}

	/**
	 * At either end the arrow gets STYLE_GRAY and is disabled; otherwise its normal image is set
	 * and it is enabled. With a single page both arrows end disabled.
	 */
	private void pageButtonState() {
		if (currentConst == maxConst) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		} else {
			btnRight.setbackgroudImage("arrow");
			btnRight.setEnabled(true);
		}
		if (currentConst == 1) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		} else {
			btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);
		}
	}
	
	/**
	 * Attaches a draw handler to inputWidget that paints "currentConst/maxConst", so the indicator
	 * follows page changes on each repaint.
	 */
	private void refreashInput() {
		inputWidget.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: // 绘制

					Graphics g = (Graphics) e.param.eventParam;

					// Example: page 2 of 3 paints "2/3"; before the first reply it paints "0/0".
					String str = currentConst + "/" + maxConst;
					int w = inputWidget.getFont().stringWidth(str);
					int xx = inputWidget.getX();					
					// Subtraction binds tighter than >>, so x is left + (width - w)/2: a 100-pixel
					// widget and 20-pixel text start the text 40 pixels in. The y value sits half
					// the spare height above the bottom.
					Tool.draw3DString(g, str, xx+(inputWidget.getWidth()-w>>1), inputWidget.getY()+inputWidget.getHeight()-(inputWidget.getHeight()-inputWidget.getFont().getHeight()>>1), 0xffffff, 0x000000, 0x24);
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Draws a header separator 45 scaled pixels below the widget top, then four row separators,
	 * each inset 20 scaled pixels from both sides.
	 */
	private void paintList(Graphics g){
		int pH = 55;
		g.setColor(0xb27f5a);
		// Separator under the column titles.
		g.drawDashLine(drawLineWidget.getX()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(45), drawLineWidget.getX()+ drawLineWidget.getWidth()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(45), 2);
		for (int i = 0; i < 4; i++) {
			g.setColor(0xb27f5a);
			// Row separators at scaled 100, then each one scaled 55 lower (100, 155, 210, 265
			// before scaling), one between each pair of the five rows.
			g.drawDashLine(drawLineWidget.getX()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(100)+ResolutionHelper.sharedResolutionHelper().toScaledPixel(pH)*i, drawLineWidget.getX()+ drawLineWidget.getWidth()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(100)+ResolutionHelper.sharedResolutionHelper().toScaledPixel(pH)*i, 2);
		}
		
	}

	/**
	 * Returns true only on the first call for a row index and records it, so refreshData attaches
	 * at most one rank painter per row.
	 */
	private boolean firstRankPaint(int i) {
		boolean first = !rankPainted[i];
		rankPainted[i] = true;
		return first;
	}

	/**
	 * Draws the overall rank of row i as digit images centered over the row's btnRanking widget.
	 * It is called at paint time, so it uses the currentConst of that moment.
	 */
	private void rank(Graphics g,int i) {
		Image[] rankNum = new Image[10];
		for (int j = 0; j <= 8; j++) {
			rankNum[j + 1] = ImageManager.getImage(NUMBER[j]);
		}
		rankNum[0] = ImageManager.getImage(NUMBER[9]);
		// 1-based overall rank: row 1 on page 3 gives 1 + 1 + 10 = 12.
		int a = i + 1 + (currentConst - 1) * 5;
		// Half the width of the digit-zero image; each digit is given two of these units, so all
		// digit images are taken to have that width.
		int j = rankNum[0].getWidth() >> 1;
		int w = con.findWidget("btnRanking" + (i + 1)).getWidth();// 显示区域的宽度
		int x = con.findWidget("btnRanking" + (i + 1)).getX();// 显示区域的X坐标
		// Digit count q; for rank 12, q = 2.
		int q = String.valueOf(a).length(); // 需要显示的字符串的长度
		for (int k = 0; k < String.valueOf(a).length(); k++) {
			// Digit k is drawn at x + w/2 - j*q + 2*j*k, so the run of q digits, 2*j*q wide, is
			// centered on x + w/2.
			g.drawImage(
					rankNum[Integer.parseInt(""
							+ String.valueOf(a).charAt(k))], j * 2 * k
							+ (x - j * (q - 1)) + (w >> 1) - j, con
							.findWidget("btnRanking" + (i + 1)).getY());
		}
	}
	/**
	 * Resets to page 1 and sets listLength and maxConst from a list, used after a search filter.
	 */
	private void updateGuildListData(List<GuildListData> datas){
		currentConst = 1;
		listLength=datas.size();
		// Example: 0 or 5 guilds give 1 page, 10 give 2, 12 give 12/5 + 1 = 3.
		if (listLength <= 5) {
			maxConst = 1;
		} else {
			if ((listLength) % 5 != 0) {
				maxConst = listLength / 5 + 1;
			} else {
				maxConst = listLength / 5;
			}
		}
	}

	/**
	 * One guild row. loadGuildListData fills the first ten fields from the row's own bytes;
	 * handleSegment copies the remaining fields from the reply header, so they are the same for
	 * every row of one reply.
	 */
	class GuildListData {
		private int id;

		private String name;

		private int level;

		private int idGuildMaster;

		private String masterName;

		private int idCreateGuild;

		private int curPeopleNum;

		private int maxPeopleNum;

		private int state;
		
		private int masterOnline;

		private int guildTotalCount;

		private int page;

		private int showPageCount;

		private long needMoney;

		private int isHasGuild;

		private int createNeedLevel;

		private int applyNeddLevel;

		public int getApplyNeddLevel() {
			return applyNeddLevel;
		}

		public int getCreateNeedLevel() {
			return createNeedLevel;
		}

		public int getCurPeopleNum() {
			return curPeopleNum;
		}

		public int getGuildTotalCount() {
			return guildTotalCount;
		}

		public int getId() {
			return id;
		}

		public int getIdCreateGuild() {
			return idCreateGuild;
		}

		public int getIdGuildMaster() {
			return idGuildMaster;
		}

		public int getIsHasGuild() {
			return isHasGuild;
		}

		public int getLevel() {
			return level;
		}

		public String getMasterName() {
			return masterName;
		}

		public int getMasterOnline() {
			return masterOnline;
		}

		public int getMaxPeopleNum() {
			return maxPeopleNum;
		}

		public String getName() {
			return name;
		}

		public long getNeedMoney() {
			return needMoney;
		}

		public int getPage() {
			return page;
		}

		public int getShowPageCount() {
			return showPageCount;
		}

		public int getState() {
			return state;
		}

		/**
		 * Reads fields in a fixed order with DataInputStream (big-endian ints, length-prefixed
		 * modified UTF-8 strings); the order must match the row bytes the server sends. Too few
		 * bytes raise an IOException.
		 */
		public void loadGuildListData(byte[] gdata) throws IOException {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					gdata));
			id = in.readInt();
			name = in.readUTF();
			level = in.readInt();
			idGuildMaster = in.readInt();
			masterName = in.readUTF();
			idCreateGuild = in.readInt();
			curPeopleNum = in.readInt();
			maxPeopleNum = in.readInt();
			state = in.readInt();
			masterOnline = in.readInt();

		}

		public void setApplyNeddLevel(int applyNeddLevel) {
			this.applyNeddLevel = applyNeddLevel;
		}

		public void setCreateNeedLevel(int createNeedLevel) {
			this.createNeedLevel = createNeedLevel;
		}

		public void setCurPeopleNum(int curPeopleNum) {
			this.curPeopleNum = curPeopleNum;
		}

		public void setGuildTotalCount(int guildTotalCount) {
			this.guildTotalCount = guildTotalCount;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIdCreateGuild(int idCreateGuild) {
			this.idCreateGuild = idCreateGuild;
		}

		public void setIdGuildMaster(int idGuildMaster) {
			this.idGuildMaster = idGuildMaster;
		}

		public void setIsHasGuild(int isHasGuild) {
			this.isHasGuild = isHasGuild;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public void setMasterName(String masterName) {
			this.masterName = masterName;
		}

		public void setMasterOnline(int masterOnline) {
			this.masterOnline = masterOnline;
		}

		public void setMaxPeopleNum(int maxPeopleNum) {
			this.maxPeopleNum = maxPeopleNum;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNeedMoney(long needMoney) {
			this.needMoney = needMoney;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public void setShowPageCount(int showPageCount) {
			this.showPageCount = showPageCount;
		}

		public void setState(int state) {
			this.state = state;
		}

	}

	/**
	 * Attaches the apply and view handlers once per slot. Each handler works out its guild index
	 * from j and currentConst at click time, so one handler serves every page.
	 */
	public void btnAddSeeListener() {
		for (int i = 0; i <= 4; i++) {
			// Final copy of the loop index so the handlers each capture their own slot.
			final int j = i;
			btnApply[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3: // 点击btn
						// When the row's masterOnline is 2, a confirmation dialog comes first;
						// otherwise the same checks run directly and an extra info message follows
						// the request.
						if (guildData.get(j + (currentConst - 1) * 5) != null
								&& guildData.get(j + (currentConst - 1) * 5)
										.getMasterOnline() == 2) {
							MessageDialogue msd = new MessageDialogue(
									"outGuildMasterNoPlayer",
									Utilities.getLocalizeString(R.string.FrmGuildList_shenqingtip), true,
									MessageDialogue.MSG_BUTTON_OK
											| MessageDialogue.MSG_BUTTON_CANCEL,
									null);
							msd.setButtonHandler(new MsgButtonHandler() {
								@Override
								public void buttonPressed(int id) {
									if (id == MessageDialogue.MSG_BUTTON_OK) {
										// Each check that fails shows its own dialog and clears a,
										// so only the first failing check is reported and no
										// request is sent.
										boolean a = true;
										if (((Player) CommonData.player).level < applyNeedLevel) {
											MessageDialogue msd = new MessageDialogue(
													"",
													Utilities
															.getLocalizeString(R.string.FrmGuildList_JiaoSeDaDao,"" + applyNeedLevel),
													true,
													MessageDialogue.MSG_BUTTON_OK,
													null);
											msd.adjustPosition();
											CommonComponent.getUIPanel()
													.pushMessageDialog(msd);
											a = false;
										}
										// A full guild blocks the apply: for example 30/30
										// members.
										if (a
												&& guildData.get(
														j
																+ (currentConst - 1)
																* 5)
														.getCurPeopleNum() >= guildData
														.get(
																j
																		+ (currentConst - 1)
																		* 5)
														.getMaxPeopleNum()) {
											MessageDialogue msd = new MessageDialogue(
													"",
													Utilities
															.getLocalizeString(R.string.FrmGuildList_RenShuYiMan),
													true,
													MessageDialogue.MSG_BUTTON_OK,
													null);
											msd.adjustPosition();
											CommonComponent.getUIPanel()
													.pushMessageDialog(msd);
											a = false;
										}
										if (a) {
											MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
											UWAPSegment uwap = new UWAPSegment((byte) 122, (byte) 8);
											try {
												// If writeInt throws, the error is only printed and
												// the segment is still sent.
												thenApplyID = guildData.get(
														j + (currentConst - 1) * 5)
														.getId();
												uwap.writeInt(thenApplyID);
											} catch (IOException e2) {
												e2.printStackTrace();
											}
											Utilities.sendRequest(uwap);
											// Keeps the slot, not the list index; case 9 of
											// handleSegment adds the page offset of the moment the
											// reply arrives.
											userdown = j;
											// Reaching 5 applies calls rebtnAddSeeListener, which
											// then greys out and locks every apply button on
											// screen.
											guildCount++;
											if (guildData != null
													&& guildData.size() >= 1) {
												if (guildCount >= 5) {
													rebtnAddSeeListener();
												}
											}
										}
									}
								}
							});
							msd.adjustPosition();
							msd.open();
						} else {
							boolean a = true;
							if (((Player) CommonData.player).level < applyNeedLevel) {
								MessageDialogue msd = new MessageDialogue(
										"",
										Utilities
												.getLocalizeString(R.string.FrmGuildList_JiaoSeDaDao,"" + applyNeedLevel),
										true, MessageDialogue.MSG_BUTTON_OK,
										null);
								msd.adjustPosition();
								CommonComponent.getUIPanel()
										.pushMessageDialog(msd);
								a = false;
							}
							if (a
									&& guildData.get(
											j + (currentConst - 1) * 5)
											.getCurPeopleNum() >= guildData
											.get(j + (currentConst - 1) * 5)
											.getMaxPeopleNum()) {
								MessageDialogue msd = new MessageDialogue(
										"",
										Utilities
												.getLocalizeString(R.string.FrmGuildList_RenShuYiMan),
										true, MessageDialogue.MSG_BUTTON_OK,
										null);
								msd.adjustPosition();
								CommonComponent.getUIPanel()
										.pushMessageDialog(msd);
								a = false;
							}
							if (a) {
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
								UWAPSegment uwap = new UWAPSegment((byte) 122, (byte) 8);
								try {
									thenApplyID = guildData.get(
											j + (currentConst - 1) * 5)
											.getId();
									uwap.writeInt(thenApplyID);
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								Utilities.sendRequest(uwap);
								userdown = j;
								guildCount++;
								if (guildData != null && guildData.size() >= 1) {
									if (guildCount >= 5) {
										rebtnAddSeeListener();
									}
								}
								MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmGuildList_shenqingmsg), null);
							}
						}
						break;
					case 32768: // 按下
						if (con != null) {
							btnApply[j].setbackgroudImage("guild_add_p");
						}

						break;
					case 32769: // 抬起
						if (con != null) {
							btnApply[j].setbackgroudImage("guild_add");
						}
						break;
					
					}

					return false;
				}
			});
			btnSearch[i].setbackgroudImage("guild_see");
			btnSearch[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3: // 点击btn
						// Asks FrmGuildInfo to look up the guild by the row's idGuildMaster value.
						FrmGuildInfo.getFrmGruildInfo().requestSearchGuild(
								guildData.get(
										(currentConst - 1) * 5 + j)
										.getIdGuildMaster());
						break;
					case 32768: // 按下
						if (con != null) {
							btnSearch[j].setbackgroudImage("guild_see_p");
						}

						break;
					case 32769: // 抬起
						if (con != null) {
							btnSearch[j].setbackgroudImage("guild_see");
						}
						break;
					
					}

					return false;
				}
			});
		}
	}

	/**
	 * Unregisters first so no later segment acts on cleared data. guildData is emptied but
	 * guildAllData is not, and the create form is not closed here.
	 */
	public void close() {
		// After this, handleSegment receives no more segments for this form.
		CommonProcessor.unloadMessageHandler(this);
		// Empties the list the row handlers index into.
		guildData.clear();
		con.close();
		instance=null;
	}

	/**
	 * Acts only on main type 122, handling subtypes 2, 4 and 9; every path returns false.
	 */
	@Override
	public boolean handleSegment(UWAPSegment uWAPSegment) {
		if (uWAPSegment.mainType == 122) {
			switch (uWAPSegment.subType) {
			
			// Create reply: reads guild id, name, job and a state. Only state 1 stores them on the
			// player and offers an OK that closes both forms and opens the guild info.
			case (byte) 2:

				CommonComponent.getUIPanel().clearMessageDialogue(); // 关闭等待窗口
				int id = uWAPSegment.readInt();
				String name = uWAPSegment.readString();
				String guildJob = uWAPSegment.readString();
				int state = uWAPSegment.readInt();
				// Any other state only clears the waiting message, so the create form stays open.
				if (state == 1) {
					CommonData.player.guildId = id;
					CommonData.player.guild = name;
					CommonData.player.guildJob = guildJob;
					MessageDialogue msd = new MessageDialogue(
							"guildcreate",Utilities.getLocalizeString(R.string.FrmGuildList_CreateOK), true,
							MessageDialogue.MSG_BUTTON_OK, null);
					msd.adjustPosition();
					msd.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int id) {
							if (id == MessageDialogue.MSG_BUTTON_OK) {
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
								FrmGuildList.this.close();
								// The create form is open here, since the create request is sent
								// from it.
								createCon.close();
								FrmGuildInfo.getFrmGruildInfo().requestOpenGuild();
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(msd);
				}
				break;
			// List reply: a header shared by all rows, then a short row count and one byte block
			// per guild. Rows are appended to both lists without clearing them first.
			case (byte) 4:
				GuildListData guild;
				int totalCount = uWAPSegment.readInt();
				int showPageCount = uWAPSegment.readInt();
				int page = uWAPSegment.readInt();
				// Overwrites the local apply count with the server's value, so the apply lock
				// follows the server.
				guildCount=uWAPSegment.readInt();
				long needMoney = uWAPSegment.readLong();
				int hasGuild = uWAPSegment.readInt();
				int needCreateLevel = uWAPSegment.readInt();
				int needApplyLevel = uWAPSegment.readInt();
				short num = uWAPSegment.readShort();
				// A count of 0 adds nothing, but the header values are still stored below.
				for (int i = 0; i < num; i++) {
					guild = new GuildListData();
					try {
						guild.loadGuildListData(uWAPSegment.readBytes());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					guild.setGuildTotalCount(totalCount);
					guild.setShowPageCount(showPageCount);
					guild.setPage(page);
					guild.setNeedMoney(needMoney);
					guild.setIsHasGuild(hasGuild);
					guild.setCreateNeedLevel(needCreateLevel);
					guild.setApplyNeddLevel(needApplyLevel);
					// The same object goes into both lists, so setState from the apply reply shows
					// in guildAllData and survives a search reset.
					guildData.add(guild);
					guildAllData.add(guild);
				}
				// Paging uses the reply's total, not guildData.size(), so both must agree for the
				// row indexes to stay within the list.
				listLength = totalCount;
				createNeedLevel = needCreateLevel;
				createNeedMoney = needMoney;
				curPageRefresh = page;
				curTotalPeopleCount = guildData.size();
				applyNeedLevel = needApplyLevel;
				// Shows the page the server says this reply holds.
				currentConst = page;

				// Example: a total of 23 gives 23/5 + 1 = 5 pages; a total of 20 gives 4.
				if (totalCount <= 5) {
					maxConst = 1;
				} else {
					if ((totalCount) % 5 != 0) {
						maxConst = totalCount / 5 + 1;
					} else {
						maxConst = totalCount / 5;
					}
				}
				pageButtonState();
				// With no guilds the rows stay hidden as initFrm left them, and only the arrow
				// state changes.
				if (listLength != 0) {
					refreshData();
					rebtnAddSeeListener();
				}
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			// Apply reply: reads the guild id and a result. Only result 1 marks the stored slot as
			// applied; the waiting message is cleared either way.
			case (byte) 9:
				thenApplyID = uWAPSegment.readInt();
				int result = uWAPSegment.readInt();
				if (result == 1) {
					// The stored slot gets the applied image and stops responding, so the same
					// guild cannot be applied to twice from this row.
					btnApply[userdown].setbackgroudImage("guild_ok");
					btnApply[userdown].setStyle(Widget.STYLE_IGNORE_EVENT);
					// State 2 makes rebtnAddSeeListener keep the applied image on later redraws of
					// this page.
					guildData.get(userdown + (currentConst - 1) * 5).setState(2);
					MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmGuildList_Add), null);
				}
				// Clears the waiting message opened when the apply was sent.
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Sets the images and styles of apply and view buttons for slots 0 to the value returned by
	 * isVisibleAddSee; it attaches no handlers. A return of -1 skips the loop.
	 */
	public void rebtnAddSeeListener() {
		int mostA = isVisibleAddSee();
		for (int i = 0; i <= mostA; i++) {
			// A player who already has a guild gets no apply buttons on any row.
			if (CommonData.player.guildId == 0) {
				if (guildData.size() >= 1) {
						if ((currentConst - 1) * 5 + i < guildData.size()) {
							// Under 5 applies, guilds with state 2 show as applied and locked, and
							// all others become clickable again.
							if (guildCount < 5) {
								if (guildData.get(
										(currentConst - 1) * 5 + i).getState() == 2) {
									btnApply[i].setbackgroudImage("guild_ok");
									btnApply[i].setStyle(Widget.STYLE_IGNORE_EVENT);
								}
								else {
									btnApply[i].setbackgroudImage("guild_add");
									btnApply[i].setStyle(Widget.STYLE_NONE);
								}
							} else {
								// At 5 or more applies, guilds with state 2 keep the applied image
								// and the rest get the grey image.
								if (guildData.get(
										(currentConst - 1) * 5 + i).getState() == 2) {
									btnApply[i].setbackgroudImage("guild_ok");
								} else {
									btnApply[i]
											.setbackgroudImage("guild_hui");
								}
								// Locks every apply slot on screen; it runs again for each row,
								// with the same result.
								for (int j = 0; j <= mostA; j++) {
									btnApply[j].setStyle(Widget.STYLE_IGNORE_EVENT);
								}
							}
						}
				}
			} else {
				// Hidden for players in a guild, whatever the row's state.
				btnApply[i].setVisible(false);
			}
			// View buttons are reset to their normal image and style on every call, whatever the
			// guild count.
			btnSearch[i].setbackgroudImage("guild_see");
			btnSearch[i].setStyle(Widget.STYLE_NONE);
		}
	}

	/**
	 * Restores row widget styles, then fills or hides the five rows from listLength and
	 * currentConst; filled rows read guildData at (currentConst-1)*5+i. Rank painters are attached
	 * once per row through firstRankPaint.
	 */
	public void refreshData() {
		pageButtonState();

		// Widget names are 1-based, so i runs from 1 to 5.
		for (int i = 1; i <= 5; i++) {
			con.findWidget("btnRanking" + i).setStyle(Widget.STYLE_NONE);
			con.findWidget("cTextLevel" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("cTextGuildName" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("cTextPlayerName" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("cTextQuantity" + i).setStyle(Widget.STYLE_HCENTER);
		}

		// listLength is 0 or not a multiple of 5, so the last page is partial or empty.
		if (listLength % 5 != 0 || listLength == 0) {
			// One pass per row slot, whether it is filled or hidden.
			for (int i = 0; i < 5; i++) {
				// A single page: the first listLength rows are filled and the others hidden.
				if (listLength <= 5) {
					// Example: listLength 3 fills rows 0–2 and hides rows 3–4; listLength 0 hides
					// all five.
					if (i <= listLength - 1) {
						final int j = i;
						// The painter is added only the first time a row is filled; later
						// refreshes reuse it because rank reads currentConst when it paints.
						if (firstRankPaint(i))
						con.findWidget("btnRanking" + (i + 1)).addEventHandler(
								new EventHandler() {
									public boolean handleEvent(Event e) {
										switch (e.event) {
										case 13: // 绘制

											Graphics g = (Graphics) e.param.eventParam;
											rank(g, j);
											break;
										default:
											break;
										}
										return false;
									}
								});
						con.findWidget("cTextLevel" + (i + 1))
								.setTitle(String.valueOf(guildData.get(
										(currentConst - 1) * 5 + i)
										.getLevel()));
						con.findWidget("cTextGuildName" + (i + 1))
								.setTitle(String.valueOf(guildData.get(
										(currentConst - 1) * 5 + i).getName()));
						con.findWidget("cTextPlayerName" + (i + 1)).setTitle(guildData.get(
								(currentConst - 1) * 5 + i).getMasterName());
						con.findWidget("cTextQuantity" + (i + 1))
								.setTitle(
										String.valueOf(guildData.get(
												(currentConst - 1) * 5 + i)
												.getCurPeopleNum())
												+ "/"
												+ String.valueOf(guildData
														.get(
																(currentConst - 1)
																		* 5 + i)
														.getMaxPeopleNum()));
					} else {
						btnApply[i].setVisible(false);
						btnSearch[i].setVisible(false);
						con.findWidget("btnRanking" + (i + 1)).setVisible(
								false);
						con.findWidget("cTextLevel" + (i + 1)).setVisible(
								false);
						con.findWidget("cTextGuildName" + (i + 1)).setVisible(
								false);
						con.findWidget("cTextPlayerName" + (i + 1))
								.setVisible(false);
						con.findWidget("cTextQuantity" + (i + 1)).setVisible(
								false);
					}
				} else {
					// Several pages with a partial last page: only the last page hides its
					// trailing rows.
					if (currentConst == maxConst) {
						// Example: listLength 12 on page 3 gives 12%5 = 2, so rows 0–1 are filled
						// and rows 2–4 are hidden.
						if (i + 1 > listLength % 5) {
							btnApply[i].setVisible(false);
							btnSearch[i].setVisible(false);
							con.findWidget("btnRanking" + (i + 1)).setVisible(
									false);
							con.findWidget("cTextLevel" + (i + 1)).setVisible(
									false);
							con.findWidget("cTextGuildName" + (i + 1))
									.setVisible(false);
							con.findWidget("cTextPlayerName" + (i + 1))
									.setVisible(false);
							con.findWidget("cTextQuantity" + (i + 1)).setVisible(
									false);
						} else {
							final int j = i;
							if (firstRankPaint(i))
							con.findWidget("btnRanking" + (i + 1))
									.addEventHandler(new EventHandler() {
										public boolean handleEvent(Event e) {
											switch (e.event) {
											case 13: // 绘制

												Graphics g = (Graphics) e.param.eventParam;
												rank(g, j);
												break;
											default:
												break;
											}
											return false;
										}
									});
							con.findWidget("cTextLevel" + (i + 1))
									.setTitle(
											String.valueOf(guildData.get(
													(currentConst - 1) * 5 + i)
													.getLevel()));
							con.findWidget("cTextGuildName" + (i + 1))
									.setTitle(
											String.valueOf(guildData
													.get(
															(currentConst - 1)
																	* 5 + i)
													.getName()));
							con.findWidget("cTextPlayerName" + (i + 1))
									.setTitle(guildData.get((currentConst - 1) * 5 + i).getMasterName());
							con.findWidget("cTextQuantity" + (i + 1))
									.setTitle(
											String.valueOf(guildData.get(
													(currentConst - 1) * 5 + i)
													.getCurPeopleNum())
													+ "/"
													+ String.valueOf(guildData
															.get(
																	(currentConst - 1)
																			* 5
																			+ i)
															.getMaxPeopleNum()));
						}
					} else {
						// Any page before the last has all five rows filled.
						final int j = i;
						if (firstRankPaint(i))
						con.findWidget("btnRanking" + (i + 1)).addEventHandler(
								new EventHandler() {
									public boolean handleEvent(Event e) {
										switch (e.event) {
										case 13: // 绘制

											Graphics g = (Graphics) e.param.eventParam;
											rank(g, j);
											break;
										default:
											break;
										}
										return false;
									}
								});
						con.findWidget("cTextLevel" + (i + 1)).setTitle(
								String.valueOf(guildData.get(
										(currentConst - 1) * 5 + i).getLevel()));
						con.findWidget("cTextGuildName" + (i + 1))
								.setTitle(
										String.valueOf(guildData.get(
												(currentConst - 1) * 5 + i)
												.getName()));
						con.findWidget("cTextPlayerName" + (i + 1))
								.setTitle(guildData.get((currentConst - 1) * 5 + i).getMasterName());
						con.findWidget("cTextQuantity" + (i + 1)).setTitle(
								String.valueOf(guildData.get(
										(currentConst - 1) * 5 + i)
										.getCurPeopleNum())
										+ "/"
										+ String.valueOf(guildData.get(
												(currentConst - 1) * 5 + i)
												.getMaxPeopleNum()));
					}
				}
			}
		} else if (listLength != 0) {
			// listLength is a non-zero multiple of 5, so every page is full: for example 10 guilds
			// fill pages 1 and 2 completely.
			for (int i = 0; i < 5; i++) {
				final int j = i;
				if (firstRankPaint(i))
				con.findWidget("btnRanking" + (i + 1)).addEventHandler(
						new EventHandler() {
							public boolean handleEvent(Event e) {
								switch (e.event) {
								case 13: // 绘制
									Graphics g = (Graphics) e.param.eventParam;
									rank(g, j);
									break;
								default:
									break;
								}
								return false;
							}
						});
				con.findWidget("cTextLevel" + (i + 1)).setTitle(
						String.valueOf(guildData.get((currentConst - 1) * 5 + i)
								.getLevel()));
				con.findWidget("cTextGuildName" + (i + 1))
						.setTitle(
								String.valueOf(guildData.get(
										(currentConst - 1) * 5 + i).getName()));
				con.findWidget("cTextPlayerName" + (i + 1))
						.setTitle(guildData.get((currentConst - 1) * 5 + i).getMasterName());
				con.findWidget("cTextQuantity" + (i + 1)).setTitle(
						String.valueOf(guildData.get((currentConst - 1) * 5 + i)
								.getCurPeopleNum())
								+ "/"
								+ String.valueOf(guildData.get(
										(currentConst - 1) * 5 + i)
										.getMaxPeopleNum()));
			}
		}
	}
}
