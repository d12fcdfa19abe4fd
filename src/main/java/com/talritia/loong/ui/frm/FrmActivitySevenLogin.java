/*
 * Builds and drives a seven-day login reward form from the static loginData parsed by
 * addMainActivity. The constructor loads the form layout, and initFrm then builds a scrolling
 * strip of per-day panels, a prize grid, and claim and close buttons before pushing the form onto
 * the UI panel. Selecting a day calls refreshAllActData, which sets the static selectedDay,
 * restyles the claim button, highlights that day and points the grid's static lists at that day's
 * prizes. Claiming sends request 124/20, and handleSegment shows the 124/21 result. Static fields
 * let addMainActivity refresh an open form, and close clears most of them.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivitySevenLoginData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ScrollActivityComposite;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class FrmActivitySevenLogin implements IMessageHandler {

	/**
	 * Set by the constructor and nulled by close, so addMainActivity refreshes the form only while
	 * it is open.
	 */
	public static FrmActivitySevenLogin instance;

	private ScrollActivityComposite composite;

	/**
	 * Prize list of the selected day, read by the grid content provider on every refresh.
	 */
	private static List<IShowable> lists;

	private UIContainer con = null;
	private static ActivitySevenLoginData loginData;

	private GridPanel gpl;
	private Button leftButton;
	private Button rightButton;

	/**
	 * One transparent overlay button per day, in the order panels are created, with id
	 * "btnstate_<day>"; the selected day's overlay gets the highlight image.
	 */
	private static Vector<Button> activitySelecState = new Vector<Button>();
	/**
	 * Received stamp per day, added in day order 1 to 7, so refreshAllActData finds day d at index
	 * d - 1.
	 */
	private static Vector<Button> prizeState = new Vector<Button>();

	/**
	 * The handler is registered only after the form is built, so a reply segment never reaches a
	 * half-built form.
	 */
	public FrmActivitySevenLogin() {
		instance = this;
		byte[] bytes = CommonComponent.getUIPanel().loadForm(
				"frmActivitySevenLogin");
		con = CommonComponent.getUIPanel()
				.createFromFile(bytes, null, null);
		initFrm();

		CommonProcessor.registerMessageHandler(this);

	}

	/**
	 * Replaces loginData with freshly parsed data; if the form is open and the new data has an
	 * entry for selectedDay, that day is redrawn from it.
	 */
	public static void addMainActivity(UWAPSegment seg) {
		loginData = new ActivitySevenLoginData();
		loginData.loadPrizeInfo(seg);
		if (instance != null) {
			ActivitySevenLoginData.ActivitySevenLoginItemData data = (ActivitySevenLoginData.ActivitySevenLoginItemData) loginData.getPrizeData().get(
					String.valueOf(selectedDay));
			if (data != null) {
				instance.refreshAllActData(selectedDay);

				lists = data.getList();
			}

		}
	}

	public static void clearAllActDatas() {
		loginData = null;
	}

	/**
	 * Stacks three buttons in a 120x220 panel: the day art, the received stamp and a full-size
	 * transparent overlay that refreshAllActData swaps to the highlight image. It reads loginData,
	 * so it must be called only after initActData has checked it.
	 */
	private Composite createActivityPanel(final byte day) {

		Composite comp = new Composite();
		comp.setId("compActivity_" + day);

		comp.setBound(new Rectangle(0, 0, 120, 220));
		// 去掉背景，边框
		comp.removeStyleFlag(Widget.STYLE_BACKGROUND);
		comp.removeStyleFlag(Widget.STYLE_BORDER);
		Button button = new Button("activity_" + day, "");
		button.setbackgroudImage("login_day_" + day);
		comp.addChild(button, new Rectangle(0, 5, 120, 215));
		
		Button imageBtn = new Button("prize_recevied_" + day, "");
		imageBtn.setbackgroudImage("seven_login_prize_recevied");
		ActivitySevenLoginData.ActivitySevenLoginItemData prizedata = (ActivitySevenLoginData.ActivitySevenLoginItemData) loginData.getPrizeData().get(String.valueOf(day));
		// State 2 means already received, so the stamp shows from the start.
		if (prizedata.getActivityBtn() == 2) {
			imageBtn.setVisible(true);
		} else {
			imageBtn.setVisible(false);
		}
		prizeState.addElement(imageBtn);
		comp.addChild(imageBtn, new Rectangle(12, 50, 95, 115));

		Button stateBtn = new Button("btnstate_" + day, "");
		stateBtn.setbackgroudImage("alpha0");
		activitySelecState.addElement(stateBtn);
		comp.addChild(stateBtn, new Rectangle(0, 5, 120, 215));

		comp.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {

				// Event 3 selects this day; the final day value is captured per panel.
				if (event.event == 3) {
					refreshAllActData(day);

					return true;
				} else if (event.event == 13) {

					// 未选中的天数加一层半透明遮罩
					if (day != selectedDay) {
						Graphics g = (Graphics) event.param.eventParam;

						// Event 13 carries the Graphics to draw with; every day other than the
						// selected one gets a black fill at alpha 76 of 255, about 30 percent,
						// which dims it.
						g.setColor(0xff000000);
						g.setAlphaValue(76);
						g.fillRect(event.source.getX(), event.source.getY(),
								event.source.getWidth(), event.source
										.getHeight());
						// Restores full opacity so later drawing with the same Graphics is not
						// translucent.
						g.setAlphaValue(255);
					}

					return true;
				}

				return false;
			}
		});

		return comp;
	}

	/**
	 * Does nothing unless exactly seven days of data exist, so a partial payload leaves the strip
	 * empty. Otherwise it starts from the server's current day, adds one panel per day and then
	 * selects and scrolls to the chosen day.
	 */
	private void initActData() {
		if (loginData == null || loginData.getPrizeData() == null
				|| loginData.getPrizeData().size() != 7) {
			return;
		}

		selectedDay= loginData.getCurrentDay();

		for (Byte i = 1; i <= 7; i++) {
			ActivitySevenLoginData.ActivitySevenLoginItemData data = (ActivitySevenLoginData.ActivitySevenLoginItemData) loginData.getPrizeData()
					.get(String.valueOf(i));

			if (data != null) {
				addActivityData(data.getDay());
			}
			// The first claimable day (state 1) replaces the current day, and later days are then
			// skipped because selectedDay no longer equals it. Example: with current day 3 and
			// days 2 and 4 claimable, day 2 is selected.
			if (data.getActivityBtn() == 1
					&& selectedDay == loginData.getCurrentDay()) {
				selectedDay= data.getDay();
			}
		}

		ActivitySevenLoginData.ActivitySevenLoginItemData data = (ActivitySevenLoginData.ActivitySevenLoginItemData) loginData.getPrizeData().get(
				String.valueOf(selectedDay));
		if (data != null) {
			refreshAllActData(data.getDay());
		}
		composite.scrollOverToChild(selectedDay);
	}

	private void initClose() {

		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {

				switch (event.event) {

				// Events 32769 and 32768 switch the close button between "cha" and "cha_anxia";
				// event 3 closes the form.
				case 32769:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha");
					break;

				case 32768:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage(
								"cha_anxia");
					break;

				case 3:
					close();
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed for other handling.
				return false;
			}

		});
	}

	private void initGridPanel() {
		gpl = ((GridPanel) con.findWidget("gridPanelPrize"));

		gpl.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				// Events 9 and 8 use eventX as an index into lists and open a detail dialog for
				// that prize at the touch point.
				if (event.event == 9
						|| event.event == 8) {
					int x = event.param.eventX;
					if (lists != null && x < lists.size()) {
						IShowable node = lists.get(x);
						if (node != null) {
							int btnOK = MessageDialogue.MSG_BUTTON_OK;
							int iX = event.param.pointX;
							int iY = event.param.pointY;
							ShowObjectDialog dlg = new ShowObjectDialog("show",
									node, -1, btnOK, new int[] {},
									new String[] {}, iX, iY, null);
							CommonComponent.getUIPanel().pushMessageDialog(dlg);
						}
					}
				}
				return false;
			}
		});

		gpl.setContentProvider(new GridContentProvider() {

			// An empty or missing list still yields one cell.
			public int initGridSize() {
				if (lists != null && lists.size() != 0) {
					return lists.size();
				}

				return 1;
			}

			public String getGridTitle(int index) {

				return "";
			}

			public int getGridTitleColor(int index) {
				return 0xffffff;
			}

			public String getGridSubTitle1(int index) {
				return null;
			}

			public int getGridSubTitle1Color(int index) {
				return 0;
			}

			public String getGridSubTitle2(int index) {
				return null;
			}

			public int getGridSubTitle2Color(int index) {
				return 0;
			}

			public ImageSet getGridIcon(int index) {
				if(lists == null || lists.size() == 0)
					return null;
				
				if (lists.get(index) instanceof GameItem) {
					if (index < lists.size()) {
						return ((GameItem) lists.get(index)).getIcon();
					}
				} else if (lists.get(index) instanceof Fate) {
					if (index < lists.size()) {
						return ((Fate) lists.get(index)).icon;
					}
				} else if (lists.get(index) instanceof CompanionData) {
					if (index < lists.size()) {
						return ((CompanionData) lists.get(index)).getIcon();
					}
				}
				
				return null;
			}

			// Only GameItem entries among the first five show a count; any other entry shows 0.
			public int getGridItemCount(int index) {
				if(lists == null || lists.size() == 0)
					return 0;
				
				final int maxCount = 5;
				int nSize = 0;

				if (lists.size() < 5) {
					nSize = lists.size();
				} else {
					nSize = maxCount;
				}
				if (lists.get(index) instanceof GameItem) {
					if (index < nSize) {
						return ((GameItem) lists.get(index)).count;
					}
				}

				return 0;
			}

			public Object getGridData(int index) {
				return null;
			}

			// Caps the visible cells at five, so 7 prizes open 5, 3 prizes open 3 and an empty
			// list opens 1.
			public int initOpenSize() {
				final int maxCount = 5;
				if (lists != null && lists.size() != 0) {

					if (lists.size() < 5) {
						return lists.size();
					} else {
						return maxCount;
					}
				} else {
					return 1;
				}
			}

		});
	}

	/**
	 * The grid then falls back to one empty cell until a day is selected again.
	 */
	private void reLists() {

		lists = null;
	}

	
	/**
	 * Day shown in the form, from 1 to 7; it stays 0 until initActData or a day selection sets it,
	 * and it is the day sent with the claim request.
	 */
	static byte selectedDay;
	/**
	 * Needs loginData to hold an entry for the day. State 0 disables the claim button, state 1
	 * enables it, and any other state disables it and shows the stamp at prizeState index day - 1
	 * (day 1 maps to index 0).
	 */
	final void refreshAllActData(byte day) {
		selectedDay = day;

		con.findWidget("btnReceive").setVisible(true);

		ActivitySevenLoginData.ActivitySevenLoginItemData data = (ActivitySevenLoginData.ActivitySevenLoginItemData) loginData.getPrizeData().get(String.valueOf(day));
		byte actionStatus = data.getActivityBtn();

		if (actionStatus == 0) {
			con.findWidget("btnReceive").setEnabled(false);
			con.findWidget("btnReceive").setbackgroudImage(
					"seven_login_receive_disable");
		} else if (actionStatus == 1) {
			con.findWidget("btnReceive").setEnabled(true);
			con.findWidget("btnReceive").setbackgroudImage(
					"seven_login_receive");
		} else {
			con.findWidget("btnReceive").setEnabled(false);
			con.findWidget("btnReceive").setbackgroudImage(
					"seven_login_received");

			// 设置已领取
			prizeState.elementAt(day - 1).setVisible(true);
			prizeState.elementAt(day - 1).computeSize();
		}

		// Only the overlay whose id matches the day gets the highlight image, and every other
		// overlay reverts to transparent.
		for (int i = 0; i < activitySelecState.size(); i++) {
			Button btn = activitySelecState.elementAt(i);
			if (btn.getId().equals("btnstate_" + day)) {
				btn.setbackgroudImage("seven_login_day_press");
			} else {
				btn.setbackgroudImage("alpha0");
			}
		}

		lists = ((ActivitySevenLoginData.ActivitySevenLoginItemData) loginData.getPrizeData().get(String.valueOf(day))).getList();

		// The claim button is hidden with the grid when the day has no prizes, even though it was
		// made visible above.
		if (gpl != null) {
			gpl.refresh();
			if (lists != null && lists.size() != 0) {
				gpl.setVisible(true);
				con.findWidget("btnReceive").setVisible(true);
			} else {
				gpl.setVisible(false);
				con.findWidget("btnReceive").setVisible(false);
			}
		}
	}

	/**
	 * Adds the day's panel to the strip and resizes the strip so scrolling covers the new panel.
	 */
	public void addActivityData(byte day) {
		Composite comp = createActivityPanel(day);
		composite.addChild(comp);
		composite.computeSize();
	}

	public void btnReceive() {

		con.findWidget("btnReceive").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				switch (event.event) {
				case 3:

					// A full bag stops the request and shows a notice instead.
					if (CommonData.player.isBagFull()) {
						MessageDialogue dlg = new MessageDialogue("",
								Utilities.getLocalizeString(R.string.FrmSevenActivityLogin_bagfull), true,
								MessageDialogue.MSG_BUTTON_OK, null);
						dlg.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(dlg);
						break;
					}
					// The system message stays up until handleSegment clears it on reply; the
					// request carries selectedDay, so the claim is for the highlighted day.
					MessageDialogue.openSystemMsg("", Utilities
							.getLocalizeString(R.string.FrmActivityLogin_lingQu), null);
					// 发送领取礼物命令
					Utilities.sendRequest((byte) 124,
							(byte) 20, selectedDay);

					break;

				case 32768:
					if (con != null)
						con.findWidget("btnReceive").setbackgroudImage(
								"seven_login_receive_p");
					break;

				case 32769:
					if (con != null)
						con.findWidget("btnReceive").setbackgroudImage(
								"seven_login_receive");
					break;

				default:
					break;
				}

				return false;
			}

		});

	}

	/**
	 * Clears the shared statics so a later instance starts with empty button vectors; loginData
	 * and selectedDay are kept for reopening.
	 */
	public void close() {

		CommonProcessor.unloadMessageHandler(this);
		lists = null;
		instance = null;
		composite = null;
		prizeState.removeAllElements();
		activitySelecState.removeAllElements();
		con.close();

	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {

		// Consumes only segment 124/21: result 0 shows the success dialog, 1 shows the failure
		// dialog, and any other result just clears the pending message.
		if (segment.mainType == 124) {

			switch (segment.subType) {

			case 21:

				byte result = segment.readByte();

				// Removes the system message opened when the claim was sent.
				CommonComponent.getUIPanel().clearMessageDialogue();
				if (result == 0) {
					MessageDialogue dlg = new MessageDialogue(
							"",
							Utilities
									.getLocalizeString(R.string.FrmActivityLogin_ok),
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dlg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dlg);

				} else if (result == 1) {
					MessageDialogue dlg = new MessageDialogue("",
							Utilities.getLocalizeString(R.string.FrmActivityLogin_fail), true,
							MessageDialogue.MSG_BUTTON_OK, null);
					dlg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dlg);
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * The widgets used by refreshAllActData (the claim button and gpl) must be set up before
	 * initActData runs, because it selects a day at once.
	 */
	public void initFrm() {

		Composite panel = con.getContainer();
		composite = new ScrollActivityComposite();
		composite.setScaled(true);
		// Layout values are in base pixels and are scaled to the current resolution.
		composite.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(270), ResolutionHelper.sharedResolutionHelper().toScaledPixel(75), ResolutionHelper.sharedResolutionHelper().toScaledPixel(497), ResolutionHelper.sharedResolutionHelper().toScaledPixel(220)));
		composite.setStyle(Widget.STYLE_HIDE_OUTSIDE);

		// 左按钮
		leftButton = new Button("FrmActivity_left", "");
		leftButton.setbackgroudImage("arrow1");
		leftButton.setScaled(true);
		leftButton.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(250), ResolutionHelper.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper.sharedResolutionHelper().toScaledPixel(38), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));

		rightButton = new Button("FrmActivity_right", "");
		rightButton.setbackgroudImage("arrow");
		rightButton.setScaled(true);
		// The right arrow is placed relative to the panel's width, not at a fixed x.
		rightButton.setBound(new Rectangle(panel.getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(28), ResolutionHelper.sharedResolutionHelper().toScaledPixel(160),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(38), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));
		composite.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				// On each paint the arrows are grayed and disabled when the strip reports being at
				// its left or right end; this handler always returns true.
				if (event.event == 13) {

					if (composite.isBolLeftOver() == true) {
						leftButton.addStyleFlag(Widget.STYLE_GRAY);
						leftButton.setEnabled(false);
					} else {
						leftButton.setbackgroudImage("arrow1");
						leftButton.setEnabled(true);
					}
					if (composite.isBolRightOver() == true) {
						rightButton.addStyleFlag(Widget.STYLE_GRAY);
						rightButton.setEnabled(false);
					} else {
						rightButton.setbackgroudImage("arrow");
						rightButton.setEnabled(true);
					}

				}
				return true;
			}
		});


		con.findWidget("btnTitleText").setbackgroudImage("activity_seven_title");
		
		if(CommonData.is91Version())
		{
			con.findWidget("imageCharacter").setbackgroudImage("seven_login_character_91");
		}
		else
		{
			con.findWidget("imageCharacter").setbackgroudImage("seven_login_character");
		}
		
		con.findWidget("imagePublicity").setbackgroudImage(
				"seven_login_publicity");

		con.findWidget("btnReceive").setbackgroudImage("seven_login_receive");
		con.findWidget("panelPrize")
				.setbackgroudImage("seven_login_prize_panel");

		btnReceive();
		initClose();
		initGridPanel();
		initActData();

		// 要在initActData();后面
		panel.addChild(composite);
		panel.addChild(leftButton);
		panel.addChild(rightButton);

		CommonComponent.getUIPanel().pushUI(con);

		if (composite != null) {
			// With four or more panels the strip starts at its left end with the right arrow
			// active; with fewer, both ends count as reached. Seven panels give left over true and
			// right over false.
			if (composite.getChildren().size() >= 4) {
				composite.setBolLeftOver(true);
				composite.setBolRightOver(false);
			} else {
				composite.setBolLeftOver(true);
				composite.setBolRightOver(true);
			}
		}
	}

	/**
	 * Also drops the prize list, so the grid empties until a day is reselected.
	 */
	public void refresh() {
		composite.refresh();
		reLists();
	}

}
