/*
 * Shows the server selection form once the server list arrives. The constructor registers the
 * handler and asks for the list. The 17/4 reply goes to CommonProcessor.processIpdSegment, and the
 * form is then built from the shared CommonData arrays serverNum, serverName and
 * loginBakForServerID. One tab shows a recommended server plus four quick buttons, the other a
 * grid of every server. Any choice sets UWAPSegment.defaultDstId to a server number and calls
 * requestLoginGame, and serverNum and serverName are always read with the same index.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;

public class FrmServerSelect implements IMessageHandler {

	private UIContainer con;
	private GridPanel gp;
	private TabPanel tabPanel;

	private int[] loginID = new int[4];
	private int loginCount = -1;

	/**
	 * 请求服务器列表，收到后再创建界面
	 */
	public FrmServerSelect() {
		// The handler is registered before the list request so the 17/4 reply reaches
		// handleSegment, which builds the form.
		CommonProcessor.registerMessageHandler(this);
		GameFunction.getLogo().initServerListRequest();
	}

	private void initFrm() {
		con.findWidget("btnTitleText").setbackgroudImage("servertitle");

		// Entry 0 of the server list is the recommended server, the same one the big
		// btnRecommendServer button logs into.
		con.findWidget("caiSeRecommend").setTitle(CommonData.serverName[0]);
		con.findWidget("caiSeRecommend").setFont(Font.getFont(0, 0, 30));
		con.findWidget("caiSeRecommend").addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		con.findWidget("btnImage").setbackgroudImage("serverpic");
		con.findWidget("imageRecommend").setbackgroudImage("serverlbl");

		/* 登录过的服务器提示 */
		con.findWidget("promptText").setFont(Font.getFont(0, 0, 18));

		// An empty login history selects the othersever prompt, otherwise the useserver prompt;
		// the four quick slots below follow the same split.
		if (CommonData.loginBakForServerID.length == 0) {
			con.findWidget("promptText").setTitle(Utilities.getLocalizeString(R.string.FrmServerSelect_othersever));
		} else {
			con.findWidget("promptText").setTitle(Utilities.getLocalizeString(R.string.FrmServerSelect_useserver));
		}

		/* 初始化表格 */
		gp = (GridPanel) con.findWidget("bagGrid");
		// The grid starts hidden because tab 0, the recommend window, is the first view; the tab
		// handler swaps the two.
		con.findWidget("bagGrid").setVisible(false);
		gp.useServerlistPanel();

		/* 初始化标签 */
		tabPanel = (TabPanel) con.findWidget("yeQian");

		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					close();
					break;
				case 32768:
					con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					con.findWidget("btnClose").setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		con.findWidget("btnRecommendServer").setbackgroudImage("serverpic_big");
		con.findWidget("btnRecommendServer").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Event 3 sets defaultDstId to serverNum[0] and requests login; 32768 and
					// 32769 swap serverpic_big_p and serverpic_big.
					UWAPSegment.defaultDstId = CommonData.serverNum[0];
					GameFunction.getLogo().requestLoginGame();
					break;
				case 32768:
					con.findWidget("btnRecommendServer").setbackgroudImage("serverpic_big_p");
					break;
				case 32769:
					con.findWidget("btnRecommendServer").setbackgroudImage("serverpic_big");
					break;
				}
				return false;
			}
		});

		// Fills labels caiSeText1 to caiSeText4. With a login history, label i gets the name of
		// the server whose number equals history entry i-1, and labels past the history length
		// keep their form text. For example, history {7, 3} with serverNum {3, 5, 7} puts
		// serverName[2] on label 1 and serverName[0] on label 2. Without a history the labels show
		// serverName[1] to serverName[4], skipping the recommended entry.
		for (int i = 1; i < 5; i++) {

			if (CommonData.loginBakForServerID.length != 0) {
				for (int j = 0; j < CommonData.serverNum.length; j++) {
					if (CommonData.loginBakForServerID.length >= i && CommonData.loginBakForServerID[i - 1] == CommonData.serverNum[j]) {
						con.findWidget("caiSeText" + i).setTitle(CommonData.serverName[j]);
					}
				}
			} else {
				// With fewer than five servers, labels with no entry are blanked; for example,
				// three servers fill labels 1 and 2 and empty labels 3 and 4.
				if (CommonData.serverNum.length < 5) {
					if (CommonData.serverNum.length > i && CommonData.serverNum.length >= 2) {
						con.findWidget("caiSeText" + i).setTitle(CommonData.serverName[i]);
					} else {
						con.findWidget("caiSeText" + i).setTitle("");
					}

				} else {
					// Five or more servers always cover indexes 1 to 4.
					con.findWidget("caiSeText" + i).setTitle(CommonData.serverName[i]);
				}
			}
			con.findWidget("caiSeText" + i).addStyleFlag(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("caiSeText" + i).addStyleFlag(Widget.STYLE_HCENTER);
		}

		con.findWidget("btnOldServer1").setbackgroudImage("serverpic_small");

		// Slot k uses history entry k-1 when the history has that many entries, otherwise
		// serverNum[k] when there is no history and the list is that long. In any other case a tap
		// does nothing. Slot 1 therefore picks loginBakForServerID[0] or serverNum[1], matching
		// label 1.
		con.findWidget("btnOldServer1").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:

					if (CommonData.loginBakForServerID.length != 0) {
						if (CommonData.loginBakForServerID.length >= 1) {
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[0];
							GameFunction.getLogo().requestLoginGame();
						}
					} else {
						if (CommonData.serverNum.length >= 2) {
							UWAPSegment.defaultDstId = CommonData.serverNum[1];
							GameFunction.getLogo().requestLoginGame();
						}
					}

					break;
				case 32768:
					con.findWidget("btnOldServer1").setbackgroudImage("serverpic_small_p");

					break;
				case 32769:
					con.findWidget("btnOldServer1").setbackgroudImage("serverpic_small");
					break;
				}
				return false;
			}
		});

		con.findWidget("btnOldServer2").setbackgroudImage("serverpic_small");
		// Slot 2: loginBakForServerID[1] or serverNum[2], by the rule given for slot 1.
		con.findWidget("btnOldServer2").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:

					if (CommonData.loginBakForServerID.length != 0) {
						if (CommonData.loginBakForServerID.length >= 2) {
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[1];
							GameFunction.getLogo().requestLoginGame();
						}
					} else {

						if (CommonData.serverNum.length >= 3) {
							UWAPSegment.defaultDstId = CommonData.serverNum[2];
							GameFunction.getLogo().requestLoginGame();
						}
					}

					break;
				case 32768:
					con.findWidget("btnOldServer2").setbackgroudImage("serverpic_small_p");

					break;
				case 32769:
					con.findWidget("btnOldServer2").setbackgroudImage("serverpic_small");
					break;
				}
				return false;
			}
		});

		con.findWidget("btnOldServer3").setbackgroudImage("serverpic_small");
		// Slot 3: loginBakForServerID[2] or serverNum[3].
		con.findWidget("btnOldServer3").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:

					if (CommonData.loginBakForServerID.length != 0) {
						if (CommonData.loginBakForServerID.length >= 3) {
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[2];
							GameFunction.getLogo().requestLoginGame();
						}
					} else {

						if (CommonData.serverNum.length >= 4) {
							UWAPSegment.defaultDstId = CommonData.serverNum[3];
							GameFunction.getLogo().requestLoginGame();
						}
					}

					break;
				case 32768:
					con.findWidget("btnOldServer3").setbackgroudImage("serverpic_small_p");

					break;
				case 32769:
					con.findWidget("btnOldServer3").setbackgroudImage("serverpic_small");
					break;
				}
				return false;
			}
		});

		con.findWidget("btnOldServer4").setbackgroudImage("serverpic_small");
		// Slot 4: loginBakForServerID[3] or serverNum[4].
		con.findWidget("btnOldServer4").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:

					if (CommonData.loginBakForServerID.length != 0) {
						if (CommonData.loginBakForServerID.length >= 4) {
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[3];
							GameFunction.getLogo().requestLoginGame();
						}
					} else {

						if (CommonData.serverNum.length >= 5) {
							UWAPSegment.defaultDstId = CommonData.serverNum[4];
							GameFunction.getLogo().requestLoginGame();
						}
					}

					break;
				case 32768:
					con.findWidget("btnOldServer4").setbackgroudImage("serverpic_small_p");

					break;
				case 32769:
					con.findWidget("btnOldServer4").setbackgroudImage("serverpic_small");
					break;
				}
				return false;
			}
		});

		// Both content providers are installed before refreshPanel so the first refresh draws the
		// tab titles and server names.
		initTab();
		initGrid();

		refreshPanel();
	}

	private void initGrid() {
		gp.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Events 8 and 9 both take eventX as the tapped grid index and use it for
				// serverNum and serverName. Unlike the quick buttons, this path also stores the
				// chosen name in CommonData.loginSeverName, after the login request is sent.
				if (event.event == 9 || event.event == 8) {
					int index = event.param.eventX;

					UWAPSegment.defaultDstId = CommonData.serverNum[index];
					GameFunction.getLogo().requestLoginGame();
					CommonData.loginSeverName=CommonData.serverName[index];
				}
				return false;
			}
		});

		// Grid size and open size are both the server count, so every server gets a cell. Only
		// titles are supplied, and getGridTitle returns an empty string for an index past the
		// list.
		gp.setContentProvider(new GridContentProvider() {

			public int initGridSize() {
				return CommonData.serverNum.length;
			}

			public int initOpenSize() {
				return CommonData.serverNum.length;
			}

			public int getGridTitleColor(int index) {
				return 0;
			}

			public Object getGridData(int index) {
				return null;
			}

			public ImageSet getGridIcon(int index) {
				return null;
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

			public String getGridTitle(int index) {

				return index < CommonData.serverNum.length ? CommonData.serverName[index] : "";
			}
		});
	}

	private void initTab() {

		tabPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {

				// Tab 0 shows the recommend window and any other tab index shows the grid; both
				// panels are then refreshed.
				if (event.event == 8) {
					switch (event.event) {
					case 8:
						if (event.param.eventX == 0) {
							con.findWidget("winRecommend").setVisible(true);
							con.findWidget("bagGrid").setVisible(false);
						} else {
							con.findWidget("winRecommend").setVisible(false);
							con.findWidget("bagGrid").setVisible(true);
						}
						refreshPanel();
						break;
					}
				}
				return false;
			}
		});

		// Two columns, one per tab, titled from FrmServerSelect_tab1 and FrmServerSelect_tab2; the
		// remaining methods return empty or null data.
		tabPanel.setContentProvider(new ContentProvider() {

			public ImageSet getImage(int index) {
				return null;
			}

			public int getColumnCount() {

				return 2;
			}

			public int getImageColumnWidth() {
				return 2;
			}

			public Object getDataObject(int index) {
				return null;
			}

			public String getPlayerLevel(int index) {
				return null;
			}

			public String getPlayerName(int index) {
				return null;
			}

			public String getSubTitle1(int index) {
				return "";
			}

			public String getSubTitle2(int index) {
				return "";
			}

			public String getTitle(int index) {

				if (index == 0) {
					return Utilities.getLocalizeString(R.string.FrmServerSelect_tab1);
				} else if (index == 1) {
					return Utilities.getLocalizeString(R.string.FrmServerSelect_tab2);
				}

				return "";
			}

			public int getTitleColor(int index) {

				return 0xffffffff;
			}

			public String getValue(int index) {
				return null;
			}

			public Object[] getRankImage(int index) {

				return null;
			}

			public Object[] getFrontImage(int index) {
				return null;
			}
		});
	}

	private void refreshPanel() {
		gp.refresh();
		tabPanel.refresh();
	}

	public void close() {
		// Unregistering first means later 17/4 replies no longer rebuild this form.
		CommonProcessor.unloadMessageHandler(this);
		// closeAllUI runs only if the form was built, and it is called instead of closing con
		// alone.
		if (con != null) {
			CommonComponent.getUIPanel().closeAllUI();
		}
	}

	public boolean handleSegment(UWAPSegment seg) {

		// Only main type 17 is handled; anything else returns false.
		if (seg.mainType != 17) {
			return false;
		}
		switch (seg.subType) {

		// Sub type 4 carries the server list. processIpdSegment runs before the form is built
		// because initFrm reads the CommonData arrays, and each such reply builds and pushes a new
		// form. This is the only path that returns true.
		case 4:
			CommonComponent.getUIPanel().clearMessageDialogue();
			CommonProcessor.processIpdSegment(seg);
			byte[] temp = CommonComponent.getUIPanel().loadForm("frmServerSelect");
			con = CommonComponent.getUIPanel().createFromFile(temp, null, null);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
			return true;
		}
		return false;
	}
}
