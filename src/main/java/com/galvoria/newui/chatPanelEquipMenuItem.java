/*
 * Shows a bag window loaded from the frmChatEquipBag form, with three tabs and a grid; selecting a
 * grid slot opens a ShowObjectDialog for the item in that slot. The constructor loads the form,
 * and initFrm looks up the widgets by name, attaches the handlers and calls refresh. seleTabIndex
 * is state shared by three parts: the tab handler sets it, refresh uses it to choose which player
 * bag the grid shows, and the grid handler uses it to choose which bag to read the selected slot
 * from. The static instance points at the latest window until its exit button clears it.
 */
package com.galvoria.newui;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

public class chatPanelEquipMenuItem {

	/**
	 * Set at the end of the constructor and reset to null only by the exit button; the confirm
	 * button closes the form but leaves it set.
	 */
	public static chatPanelEquipMenuItem instance;

	private UIContainer frmCon = null;
	private Widget btnExit;
	private Widget btnConfirm;
	private TabPanel tabPanel;
	private GridPanel gridPanel;

	/**
	 * 0 selects the props bag, 1 the equipment bag and 2 the fate bag. It starts at 0, so the
	 * first refresh shows the props bag.
	 */
	private int seleTabIndex;

	public chatPanelEquipMenuItem() {
		byte[] bytes = CommonComponent.getUIPanel().loadForm("frmChatEquipBag");
		frmCon = CommonComponent.getUIPanel().createFromFile(bytes, null, null);
		frmCon.setTransparent(true);
		initFrm();

		// Assigned only after initFrm has found the widgets and attached the handlers, so the
		// window is fully set up before it is published.
		instance = this;
	}

	private void initButtons() {
		btnExit.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				// Event 3 closes the window and clears instance; 32768 and 32769 switch between
				// the cha_anxia and cha backgrounds.
				case 3:
					frmCon.close();
					instance = null;
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		btnConfirm.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					frmCon.close();
					break;
				case 32768:
					btnConfirm.setbackgroudImage("queding_x");
					break;
				case 32769:
					btnConfirm.setbackgroudImage("queding");
					break;
				}
				return false;
			}
		});
	}

	private void initGridPanel() {
		gridPanel.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				// Events 8 and 9 both treat eventX as the slot index and place the dialog at
				// pointX and pointY. A null item from the bag means nothing is shown. Only the
				// props tab also stores the item id in the CHAT_PROPBAG_ID global before showing
				// it.
				if (event.event == 9 || event.event == 8) {
					int item = event.param.eventX;
					// Every dialog built here gets these empty command and button-name arrays.
					int[] cmd = new int[0];
					String[] btnname = new String[0];
					if (seleTabIndex == 0) {
						GameItem gameItem = CommonData.player.gameItemPropBag
								.get(item);
						if (gameItem != null) {
							GlobalVar.setGlobalValue("CHAT_PROPBAG_ID",
									String.valueOf(gameItem.id));
							ShowObjectDialog sod = new ShowObjectDialog(
									"gridChat", gameItem, gameItem.id,
									MessageDialogue.MSG_BUTTON_OK, cmd,
									btnname, event.param.pointX,
									event.param.pointY, null);
							CommonComponent.getUIPanel().pushMessageDialog(sod);
						}
					} else if (seleTabIndex == 1) {
						GameItem gameItem = CommonData.player.gameItemEquipBag
								.get(item);
						if (gameItem != null) {
							ShowObjectDialog sod = new ShowObjectDialog(
									"gridChat", gameItem, gameItem.id,
									MessageDialogue.MSG_BUTTON_OK, cmd,
									btnname, event.param.pointX,
									event.param.pointY, null);
							CommonComponent.getUIPanel().pushMessageDialog(sod);
						}
					} else if (seleTabIndex == 2) {
						Fate fate = CommonData.player.fateBag
								.get(item);
						if (fate != null) {
							ShowObjectDialog sod = new ShowObjectDialog(
									"gridChat", fate, fate.id,
									MessageDialogue.MSG_BUTTON_OK, cmd,
									btnname, event.param.pointX,
									event.param.pointY, null);
							CommonComponent.getUIPanel().pushMessageDialog(sod);
						}
					}
				}
				return false;
			}
		});
	}

	private void initTabPanel() {
		tabPanel.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 8:
					// Only indexes 0 to 2 change seleTabIndex. Any other index keeps the current
					// tab, but refresh still runs.
					int index = event.param.eventX;
					if (index == 2) {
						seleTabIndex = 2;
					} else if (index == 1) {
						seleTabIndex = 1;
					} else if (index == 0) {
						seleTabIndex = 0;
					}
					refresh();
					break;
				}
				return false;
			}
		});

		// Reports three columns. getTitle returns a fixed escaped title for indexes 0 to 2 and an
		// empty string for any other index, and most of the other callbacks return null or empty
		// text.
		tabPanel.setContentProvider(new ContentProvider() {

			public String getPlayerName(int index) {
				return null;
			}

			public String getSubTitle1(int index) {
				return "";
			}

			public ImageSet getImage(int index) {
				return null;
			}

			public String getPlayerLevel(int index) {
				return null;
			}

			public int getTitleColor(int index) {
				return 0xFFFFFFFF;
			}

			public Object[] getFrontImage(int index) {
				return null;
			}

			public Object[] getRankImage(int index) {
				return null;
			}

			public String getSubTitle2(int index) {
				return "";
			}

			public int getColumnCount() {
				return 3;
			}

			public String getTitle(int index) {
				return index == 0 ? "\u00b5\u00c0\u00be\u00df" : index == 1 ? "\u00d7\u00b0\u00b1\u00b8" : index == 2 ? "\u00cf\u00c9\u00c6\u00f7"
						: "";
			}

			public int getImageColumnWidth() {
				return 2;
			}

			public Object getDataObject(int index) {
				return null;
			}

			public String getValue(int index) {
				return null;
			}
		});
	}

	public UIContainer getChatPanelEquipFrm() {
		return frmCon;
	}

	public void initFrm() {

		// The widget lookups come before the init handler methods, which use btnExit, btnConfirm,
		// tabPanel and gridPanel. The refreshBagInfo call and setBagMode(1) here match what
		// refresh does for the default tab 0.
		frmCon.findWidget("title").setbackgroudImage("chat_bagtitle");

		btnExit = frmCon.findWidget("exit");
		btnExit.setbackgroudImage("cha");

		btnConfirm = frmCon.findWidget("confirm");
		btnConfirm.setbackgroudImage("queding");

		tabPanel = (TabPanel) frmCon.findWidget("yeqian");
		tabPanel.refresh();

		CommonData.player.refreshBagInfo();

		gridPanel = (GridPanel) frmCon.findWidget("bagGrid");
		gridPanel.addStyleFlag(Widget.STYLE_DROP_TARGET);
		gridPanel.setBagMode(1);

		initButtons();
		initTabPanel();
		initGridPanel();

		refresh();
	}

	/**
	 * Tabs 0 and 1 both reload bag info and differ only in the grid bag mode, 1 or 2. Tab 2
	 * reloads fate info and switches the grid to fate mode. Both panels are refreshed after the
	 * data reload.
	 */
	public void refresh() {
		if (seleTabIndex == 0) {
			CommonData.player.refreshBagInfo();
			gridPanel.setBagMode(1);
		} else if (seleTabIndex == 1) {
			CommonData.player.refreshBagInfo();
			gridPanel.setBagMode(2);

		} else if (seleTabIndex == 2) {
			CommonData.player.refreshFateInfo();
			gridPanel.setFateBagMode();
		}
		tabPanel.refresh();
		gridPanel.refresh();
	}

}
