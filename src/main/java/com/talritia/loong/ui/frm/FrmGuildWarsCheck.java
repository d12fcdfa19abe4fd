/*
 * Shows a paged list of guild battle records, twelve per page, and starts the replay of a chosen
 * battle. requestGuildWarCheckFrm stores the war kind and sends request 80/5. The 80/6 reply
 * reaches handleSegment, which parses each record into listDatas, opens the form once through
 * openFrmGuildWarCheck and initFrm, then calls refresh. refresh rebuilds the titles, fills the
 * twelve buttons for currentConst and sets the arrow states. A slot click sends 80/7 with the
 * battle id, switches function and calls close, which drops the singleton and unregisters the
 * handler.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

public class FrmGuildWarsCheck implements IMessageHandler {

	/**
	 * Set by getFrmGruildWarCheck and cleared by close, so the next call builds a fresh object
	 * with an empty list and fresh page state.
	 */
	public static FrmGuildWarsCheck instance;

	/**
	 * Entry count that initFrm uses to compute maxConst; handleSegment sets it from the reply
	 * count before the form opens, and reData later resets it to the list size.
	 */
	private int headcountInt;

	private UIContainer con = null;

	private Button btnLeft;
	private Button btnRight;

	private int currentConst = 1;// 当前页
	private int maxConst = 1;// 最大页
	private int guildType; // 0 帮战，其他 跨服

	private Scale9Image panelImage;
	private Scale9Image panelImage_p;

	/**
	 * Twelve slots, which also act as the page size in every index calculation: entry index is
	 * (currentConst - 1) * 12 + slot.
	 */
	private Button[] btn = new Button[12];

	/**
	 * Parsed reply records in arrival order; handleSegment appends to it and close empties it, and
	 * checkBattleInfoStrings holds one title per entry at the same index.
	 */
	private List<FrmGuildWarsCheckData> listDatas = new ArrayList<FrmGuildWarsCheckData>();
	private String[] checkBattleInfoStrings = new String[0];

	private Widget inputWidget; // 输入框
	// 为1时显示等待提示
	private byte nodatatip = (byte) 0;

	/**
	 * Event 32768 shows the pressed arrow image, 32769 restores the normal one, and 3 moves back
	 * one page, never below page 1, then redraws through refresh.
	 */
	private void btnLeftListener() {
		btnLeft.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage("arrow1");

					break;
				case 3:
					if (currentConst > 1) {
						currentConst--;
					} else {
						currentConst = 1;
					}
					refresh();
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * Works like the left arrow but advances, capped at maxConst; refresh runs even when the page
	 * did not change.
	 */
	private void btnRightListener() {
		btnRight.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 32768:
					btnRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769:
					btnRight.setbackgroudImage("arrow");

					break;
				case 3:
					if (currentConst < maxConst) {
						currentConst++;
					}
					refresh();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Creates the shared instance if needed and registers it for segments on every call, so
	 * handleSegment can receive the 80/6 reply before the form exists.
	 */
	public static FrmGuildWarsCheck getFrmGruildWarCheck() {
		if (instance == null) {
			instance = new FrmGuildWarsCheck();
		}
		CommonProcessor.registerMessageHandler(instance);
		return instance;
	}

	private void init12Button() {
		for (int i = 0; i < btn.length; i++) {
			btn[i] = (Button) con.findWidget("btn" + i);
			btn[i].setFtColor(-1);
			btn[i].setFont(Utilities.font18);
			btn[i].setStyle(Widget.STYLE_FORCE_DRAWTITLE);
			btn[i].setbackgroudImage(panelImage.getImage());
			// Copied into a final local so each anonymous handler keeps its own slot number.
			final int index = i;
			btn[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					switch (event.event) {
					case 32768:
						btn[index].setbackgroudImage(panelImage_p.getImage());
						break;
					case 32769:
						btn[index].setbackgroudImage(panelImage.getImage());

						break;
					// Picks the clicked entry from the current page, e.g. page 2 slot 3 gives
					// index 15. Kind 0 uses the guild war function, return function 19 and
					// curGuildType 1; any other kind uses the stride war function, 16 and 2. Both
					// send 80/7 with guildType and the entry's battle id, then close the form.
					case 3:
						if (guildType == 0) {
							GameFunction.getGuildWar().setLosePlayerName(
									listDatas.get(
											(currentConst - 1) * btn.length
													+ index).getLoseName());
							GameFunction.switchToFunction(2);
							GameFunction
									.getBattle()
									.setReturnFunction(19);
							Utilities.sendRequest(
									(byte) 80,
									(byte) 7,
									guildType,
									listDatas
											.get((currentConst - 1)
													* btn.length + index)
											.getBattleid());
							CommonData.curGuildType = 1;
						} else {
							GameFunction
									.getGuildStrideWar()
									.setLosePlayerName(
											listDatas
													.get((currentConst - 1)
															* btn.length
															+ index)
													.getLoseName());
							GameFunction.switchToFunction(2);
							GameFunction
									.getBattle()
									.setReturnFunction(16);
							Utilities.sendRequest(
									(byte) 80,
									(byte) 7,
									guildType,
									listDatas
											.get((currentConst - 1)
													* btn.length + index)
											.getBattleid());
							CommonData.curGuildType = 2;
						}
						close();
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	}

	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 32768:
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage(
								"cha_anxia");
					}
					break;
				case 32769:
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha");
					}
					break;
				case 3:
					// Closing with the cross resets curGuildType to 0, whereas a slot click leaves
					// it at 1 or 2.
					CommonData.curGuildType = 0;
					close();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * The right arrow starts disabled; pageButtonState, run by refresh, then sets the final state
	 * of both arrows.
	 */
	private void initLeftRight() {
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
		if (currentConst == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);

	}

	/**
	 * Disables the right arrow on the last page and the left arrow on the first, so with a single
	 * page both are disabled.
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
	 * On the last page only (length - 1) % 12 + 1 slots are shown: 25 entries give one slot on
	 * page 3, while 24 give twelve. With no entries (length - 1) % 12 is -1 in Java, so nothing is
	 * filled and all twelve buttons are hidden.
	 */
	private void re12Button() {
		if (currentConst == maxConst) {
			for (int i = 0; i <= (checkBattleInfoStrings.length - 1)
					% btn.length; i++) {
				btn[i].setVisible(true);
				btn[i]
						.setTitle(checkBattleInfoStrings[(currentConst - 1)
								* btn.length + i]);
			}
			for (int i = (checkBattleInfoStrings.length - 1) % btn.length + 1; i < btn.length; i++) {
				btn[i].setVisible(false);
			}

		} else {
			for (int i = 0; i < btn.length; i++) {
				btn[i].setVisible(true);
				btn[i].setTitle(checkBattleInfoStrings[(currentConst - 1)
						* btn.length + i]);
			}

		}
	}

	/**
	 * Rebuilds titles only when the list has entries; each title joins two localized strings
	 * around the 1-based position and the entry name, and an empty list keeps the previous titles.
	 */
	private void reData() {

		if (listDatas.size() > 0) {
			headcountInt = listDatas.size();
			checkBattleInfoStrings = new String[headcountInt];
			for (int i = 0; i < listDatas.size(); i++) {
				checkBattleInfoStrings[i] = Utilities
						.getLocalizeString(R.string.FrmGuildWarsCheck_Di)
						+ (i + 1)
						+ Utilities
								.getLocalizeString(R.string.FrmGuildWarsCheck_Chang)
						+ listDatas.get(i).getName();
			}
		}
	}
	/**
	 * On event 13 the event carries a Graphics, and the page label, such as 2/3, is drawn centred
	 * in the input widget. The bottom edge sits at y + height - (height - fontHeight) / 2, e.g.
	 * height 40 and font 20 put it at y + 30, which centres the text vertically.
	 */
	private void refreashInput() {
		inputWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 13:
					Graphics g = (Graphics) event.param.eventParam;
					String current = currentConst + "/" + maxConst;
					int currentWidth = inputWidget.getFont()
							.stringWidth(current);
					int x = inputWidget.getX();
					Tool.draw3DString(
							g,
							current,
							x
									+ ((inputWidget.getWidth() - currentWidth) >> 1),
							inputWidget.getY()
									+ inputWidget.getHeight()
									- (((inputWidget.getHeight() - inputWidget
											.getFont().getHeight()) >> 1)),
							0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);

					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Clearing instance and unregistering stop further segments from reaching this object. The
	 * images are released and the list emptied, and startRequest is set back to its initial value,
	 * undoing the 0 set when the reply arrived.
	 */
	public void close() {
		instance = null;
		CommonProcessor.unloadMessageHandler(this);

		con.close();
		if (panelImage != null) {
			panelImage.release();
		}
		if (panelImage_p != null) {
			panelImage_p.release();
		}if(listDatas.size()>0)
		{
			listDatas.clear();
		}
		
		GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 80) {

			switch (segment.subType) {
			case 6:// 回复

				GameFunction.getGuildStrideWar().startRequest = 0;// 停止发请求
				segment.readInt(); // 过滤类型，没用到
				short count = segment.readShort();

				headcountInt = count;
				for (int i = 0; i < count; i++) {
					byte[] buf = segment.readBytes();
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(buf));

					try {
						int battleid = dis.readInt();
						String guildStrideWarNameStr = dis.readUTF();
						String guildStrideWarLoseNameStr = dis.readUTF();
						FrmGuildWarsCheckData checkData = new FrmGuildWarsCheckData();
						checkData.setBattleid(battleid);
						checkData.setName(guildStrideWarNameStr);
						checkData.setLoseName(guildStrideWarLoseNameStr);
						listDatas.add(checkData);

					} catch (IOException e) {
					}

				}
				// Opens and initialises the form only if it is not already on the panel, so
				// initFrm and maxConst are computed once per opening.
				openFrmGuildWarCheck();
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}

		return false;
	}

	/**
	 * Requires con to have been set by openFrmGuildWarCheck. Both panel images are sized to btn0
	 * so all twelve slots share them, and the listeners are attached before the final refresh
	 * runs.
	 */
	public void initFrm() {
		panelImage = new Scale9Image("gameitempanel", -1, -1);
		panelImage.setWidthAndHeight(con.findWidget("btn0").getWidth(), con
				.findWidget("btn0").getHeight());
		panelImage_p = new Scale9Image("gameitempanel_sel", -1, -1);
		panelImage_p.setWidthAndHeight(con.findWidget("btn0").getWidth(), con
				.findWidget("btn0").getHeight());

		con.findWidget("btnTitleText").setbackgroudImage("guild_look");
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		con.findWidget("lblnodatatip").setVisible(false);
		con.findWidget("lblnodatatip1").setVisible(false);
		if (nodatatip == 1) {
			con.findWidget("lblnodatatip").setVisible(true);
			con.findWidget("lblnodatatip").setStyle(Widget.STYLE_HCENTER);
			con.findWidget("lblnodatatip").setTitle(
					Utilities.getLocalizeString(R.string.FrmGuildWarCheck_waiting));
			con.findWidget("lblnodatatip1").setVisible(true);
			con.findWidget("lblnodatatip1").setStyle(Widget.STYLE_HCENTER);
			con.findWidget("lblnodatatip1").setTitle(
					Utilities.getLocalizeString(R.string.FrmGuildWarCheck_waiting2));

		}
		// The page count is the ceiling of headcountInt / 12: 24 gives 2, 25 gives 3, and 12 or
		// fewer, including 0, gives 1.
		if(headcountInt>12)
		{	
			if(headcountInt % 12 == 0)
			{
			maxConst=headcountInt/12;
		}else
		{
			maxConst=headcountInt/12+1;
		}
		}
		else
		{
			maxConst=1;
		}
		currentConst=1;
		btnLeftListener();// 添加事件
		initClose();
		initLeftRight();
		btnRightListener();
		init12Button();
		refreashInput();
			refresh();
	}

	public void openFrmGuildWarCheck() {
		if (CommonComponent.getUIPanel().findUIContainer("frmGuildWarsCheck") == null) {
			byte[] content = CommonComponent.getUIPanel().loadForm(
					"frmGuildWarsCheck");
			con = CommonComponent.getUIPanel().createFromFile(content, null,
					null);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
		}
	}

	public void refresh() {
		reData();
		re12Button();
		pageButtonState();
		CommonComponent.getUIPanel().clearMessageDialogue();

	}

	/**
	 * The guildType kept here later decides which war function a slot click uses, and it is sent
	 * again with request 80/7.
	 */
	public void requestGuildWarCheckFrm(int kind, int guildid)
	{
		guildType = kind;
		Utilities.sendRequest((byte) 80,
				(byte) 5, kind, guildid);
		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.FrmGuildWarCheck_tip), null);

	}

	/**
	 * Makes initFrm show the two waiting labels; it takes effect only if called before the form is
	 * created.
	 */
	public void setOpenNodatatip() {
		nodatatip = 1;
	}

	/**
	 * One reply record: battleid is sent with request 80/7, name builds the slot title, and
	 * loseName goes to setLosePlayerName.
	 */
	class FrmGuildWarsCheckData {
		private int battleid;
		private String name;
		private String loseName;

		public int getBattleid() {
			return battleid;
		}

		public String getLoseName() {
			return loseName;
		}

		public String getName() {
			return name;
		}

		public void setBattleid(int battleid) {
			this.battleid = battleid;
		}

		public void setLoseName(String loseName) {
			this.loseName = loseName;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
