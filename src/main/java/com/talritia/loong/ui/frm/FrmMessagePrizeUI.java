/*
 * Builds a two-tab message window: a MessagePanel is added to the loaded form, a content provider
 * titles the two tabs, and the form is pushed. Selecting a tab maps tab 0 to channel -1 and any
 * other to -2 and passes it on to the panel. Both panels are static so the static refresh can
 * update whichever window is open; pressing exit clears tabPanel, after which refresh does
 * nothing.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.MessagePanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.image.ImageSet;

public class FrmMessagePrizeUI {
	private UIContainer con;
	/**
	 * Static and shared, so the most recently built window replaces these values.
	 */
	private static TabPanel tabPanel;
	private static MessagePanel msgPanel;
	private int currChannel;

	public FrmMessagePrizeUI() {
		byte[] data = CommonComponent.getUIPanel().loadForm("frmMessagePrizeUI");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);

		initFrm();
	}

	private void initTab() {

		tabPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
					case 8 :
						// eventX 0 selects channel -1, and any other value selects -2.
						if(event.param.eventX == 0) {
							changeChannel(-1);
						} else {
							changeChannel(-2);
						}

						break;
				}

				return false;
			}
		});

		tabPanel.setContentProvider(new ContentProvider() {

			@Override
			public int getColumnCount() {
				// Two columns, matching the two tab titles given by getTitle.
				return 2;
			}

			@Override
			public Object getDataObject(int index) {
				return null;
			}

			@Override
			public Object[] getFrontImage(int index) {
				return null;
			}

			@Override
			public ImageSet getImage(int colomn) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 2;
			}

			@Override
			public String getPlayerLevel(int index) {
				return null;
			}

			@Override
			public String getPlayerName(int index) {
				return null;
			}

			@Override
			public Object[] getRankImage(int index) {
				return null;
			}

			@Override
			public String getSubTitle1(int index) {
				return "";
			}

			@Override
			public String getSubTitle2(int index) {
				return "";
			}

			@Override
			public String getTitle(int index) {

				// Index 0 gets the message title, 1 the prize title and any other index an empty
				// string.
				return index == 0 ? Utilities.getLocalizeString(R.string.FrmMessagePrizeUI_message) : index == 1 ? Utilities.getLocalizeString(R.string.FrmMessagePrizeUI_prize) : "";
			}

			@Override
			public int getTitleColor(int index) {
				return -1;
			}

			@Override
			public String getValue(int index) {

				return null;
			}
		});
	}

	public static void refresh() {
		if(tabPanel != null) {
			tabPanel.refresh();
			// Guarded only by tabPanel, which initFrm sets right after msgPanel, so msgPanel is
			// set whenever this line runs.
			msgPanel.setDisableClick(false);
		}
	}

	public void changeChannel(int channel) {

		this.currChannel = channel;
		if(msgPanel != null) {
			msgPanel.setCurrChannel(currChannel);
		}
	}

	public void initFrm() {

		final Widget title = con.findWidget("btnTitle");
		title.setbackgroudImage("chattitlemsg");

		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if(event.event == 32769) {
					con.findWidget("btnExit").setbackgroudImage("cha");
				} else if(event.event == 32768) {
					con.findWidget("btnExit").setbackgroudImage("cha_anxia");
				} else if(event.event == 3) {
					// Resets the new-message count and clears tabPanel so later refresh calls skip
					// the closed window; msgPanel is kept.
					Message.newCount = 0;
					tabPanel = null;
					con.close();

				} else {
					return false;
				}

				// True is returned only for the three handled events; any other event returns
				// false.
				return true;
			}
		});

		msgPanel = new MessagePanel();
		msgPanel.setScaled(true);
		// The panel fills a 660x360 area at the container's origin, with both converted to scaled
		// pixels.
		msgPanel.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), ResolutionHelper.sharedResolutionHelper().toScaledPixel(660), ResolutionHelper.sharedResolutionHelper().toScaledPixel(360)));
		msgPanel.setStyle(Widget.STYLE_HIDE_OUTSIDE);
		msgPanel.load();
		con.getContainer().addChild(msgPanel);
		tabPanel = (TabPanel)con.findWidget("tabPanel");
		initTab();
		refresh();
		// When the panel reports a prize message, the window opens on the prize tab with channel
		// -2, the same pair the tab handler uses for tab 1.
		if(msgPanel.isOpenPrizeMessage()) {
			tabPanel.setSelection(1);
			changeChannel(-2);
		}

		CommonComponent.getUIPanel().pushUI(con);
	}
}
