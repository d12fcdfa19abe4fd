/*
 * Shows one guild's war roster as a paged ten-row table and lets the player place a bet on that
 * guild. requestGuildWarFrm stores the guild value and round label, then sends a main type 80
 * request. handleSegment later reads the main type 80, subtype 4 reply into the member list and
 * opens the form. openFrmGuildWarInfo and initFrm build the widgets and page count. refresh then
 * turns the list into column strings and sets the button states. The container's paint event draws
 * the table, and the page buttons change currentConst and call refresh again.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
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

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Works as a lazily created single instance that is registered as a segment handler; close clears
 * the instance, so the next open starts with an empty member list.
 */
public class FrmGuildWarsInfo implements IMessageHandler {
	private long guildValue;
	private String gamebleStr;
	private byte gambleState;
	private String gamebleMsg;
	private int gamebleNeedMoney;
	/**
	 * Set by getFrmGruildWarInfo and cleared by close.
	 */
	public static FrmGuildWarsInfo instance;
	/**
	 * Holds one roster row as parsed from a member block in handleSegment.
	 */
	class FrmGuildWarsInfoData {
		private String name;
		private int vipLevel;
		private int level;
		private int totalPower; // 总战力
		private int duties; // 身份 0 帮主 1 帮众
		
		public int getDuties() {
			return duties;
		}
		public int getLevel() {
			return level;
		}
		public String getName() {
			return name;
		}
		public int getTotalPower() {
			return totalPower;
		}
		public int getVipLevel() {
			return vipLevel;
		}
		public void setDuties(int duties) {
			this.duties = duties;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setTotalPower(int totalPower) {
			this.totalPower = totalPower;
		}
		public void setVipLevel(int vipLevel) {
			this.vipLevel = vipLevel;
		}

		
	}
	/**
	 * Filled by handleSegment and read by reData; it is only appended to, never cleared, for the
	 * life of an instance.
	 */
	private List<FrmGuildWarsInfoData> listDatas=new ArrayList<FrmGuildWarsInfoData>();
	private int guildID;// 帮派ID
	private UIContainer con = null;
	/**
	 * One-based page number; page n shows entries (n-1)*10 up to n*10-1.
	 */
	private int currentConst = 1; // 当前页数
	private int maxConst = 1; // 最大页数
	private Button btnLeft; // 左箭头
	private Button btnRight;// 右箭头
	private Widget drawLineWidget;// paint
	private Widget inputWidget; // 页码显示
	private Button btnGamble;// 下注
	private String guildNameString = ""; // 帮派名字
	private int guildLvInt; // 帮派等级
	private int headcountInt; // 总人数
	/**
	 * Column headers in drawing order. Index 1 is replaced in initFrm with the header for the
	 * current version.
	 */
	private String[] title = { Utilities
			.getLocalizeString(R.string.FrmGuildWarsInfo_ChuZhanJiaoSe),
	/* 出战角色 */
	Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi),
	/* VIP等级 */
	Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_JiBie),
	/* 级别 */
	Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_GeRenZhanLi),
	/* 个人战力 */
	Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ZhiWei)
	/* 职位 */};
	private String playerNameStrings[] = new String[] {}; // 出战人物名字
	private String playerVIPLvStrings[] = new String[] {}; // VIP等级
	private String playerLvStrings[] = new String[] {}; // 级别
	private String playerSumupSword[] = new String[] {}; // 个人战力
	private String playerPost[] = new String[] {}; // 职位
	private ColorLabel lblGamebel;

	/**
	 * Wires the previous-page arrow: the click event lowers the page but not below 1, and the
	 * press and release events swap between the pressed and normal images.
	 */
	private void btnLeftListener() {
		btnLeft.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					if (currentConst > 1) {
						currentConst--;
					} else {
						currentConst = 1;
					}
					refresh();
					break;
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage("arrow1");
					break;
				}
				return false;
			}
		});
	}

	private void btnRightListener() {
		btnRight.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				// The click event advances the page only while it is below maxConst; refresh runs
				// either way, so the arrow states are recomputed.
				switch (event.event) {
				case 3:
					if (currentConst < maxConst) {
						currentConst++;
					}
					refresh();
					break;
				case 32768:
					btnRight.setbackgroudImage("arrow_pressed");
					break;

				case 32769:
					btnRight.setbackgroudImage("arrow");
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Draws eleven dashed row separators 25 scaled pixels apart, starting 72 scaled pixels below
	 * the paint widget and inset 20 scaled pixels on each side, so each text row at 74 + i*25 sits
	 * just under a separator.
	 */
	private void drawLine(Graphics g) {
		int y2 = 0;// 第二个点在屏幕中的y坐标
		int h = ResolutionHelper.sharedResolutionHelper().toScaledPixel(25);// 相距25像素
		int width = drawLineWidget.getWidth();
		for (int i = 0; i < 11; i++) {
			y2 = h * i + drawLineWidget.getY()
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(72);
			g.setColor(0xb27f5a);
			g.drawDashLine(
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)
							+ drawLineWidget.getX(), y2,
					width
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(20) + drawLineWidget.getX(),
					y2, 2);
		}

	}

	/**
	 * Draws one column at design x. A list of ten or fewer is drawn in full. For a longer list,
	 * page 1 shows indexes 0 to 9, and other pages map loop position j to index j % 10 +
	 * (currentConst - 1) * 10, using row j % 10.
	 */
	private void drawListString(String[] str, int x, Graphics g) {
		if (str == null || str.length == 0)
			return;
		if (str.length <= 10) {
			for (int i = 0; i < str.length; i++) {
				drawStr(str[i], px(x), py(i * 25 + 74), g);
			}
		} else {
			for (int j = 0; j < str.length; j++) {
				if (currentConst == 1) {
					if (j < 10) {
						drawStr(str[j], px(x), py(j * 25 + 74), g);
					}
				} else {
					if (j >= 10) {
						// For example, on page 3 with j = 12 the index is 2 + 20 = 22, drawn on
						// row 2.
						int index = j % 10 + (currentConst - 1) * 10;
						// the last page may hold fewer than 10 entries
						if (index < str.length) {
							drawStr(str[index], px(x),
									py(j % 10 * 25 + 74), g);
						}
					}
				}
			}
		}
	}

	private void drawStr(String str, int x, int y, Graphics g) {
		Tool.draw3DString(g, str, x, y, -1, 0);
	}

	/**
	 * Enables the bet button only when the server sent state 1; any other state grays it out and
	 * disables it. The server's message replaces the tip label text only when it is not null.
	 */
	private void gambleBtnState() {
		if (gambleState == 1) {
			btnGamble.setbackgroudImage("gamble");
			btnGamble.setEnabled(true);
		} else {
			btnGamble.addStyleFlag(Widget.STYLE_GRAY);
			btnGamble.setEnabled(false);
		}
		if (gamebleMsg != null) {
			lblGamebel.setTitle(gamebleMsg);
		}

	}

	/**
	 * Must run before refresh, because gambleBtnState uses btnGamble.
	 */
	private void gamebleListener() {
		btnGamble = (Button) con.findWidget("btnBet");
		btnGamble.setbackgroudImage("gamble");
		btnGamble.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				// The click builds an OK/Cancel confirmation from the formatted stake, the round
				// label from requestGuildWarFrm and a trailing localized string. Cancel does
				// nothing.
				case 3:
					String needMoney = Utilities.getLocalizeString(
							R.string.FrmGuildWarInfo_xiazhutip, Utilities
									.getMoneyString(gamebleNeedMoney));
					final MessageDialogue msg = new MessageDialogue(
							"needmoney", needMoney
									+ gamebleStr
									+ Utilities
											.getLocalizeString(R.string.FrmGuildWarInfo_xiazhutimes),
							true, MessageDialogue.MSG_BUTTON_OK
									| MessageDialogue.MSG_BUTTON_CANCEL, null);
					msg.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int buttonID) {
							if (buttonID == MessageDialogue.MSG_BUTTON_OK) {
								// The stake is checked against the player's money on the client
								// before any request is sent; if it is too high, only an error
								// dialog is shown.
								if (gamebleNeedMoney > CommonData.player.money) {
									MessageDialogue msgb = new MessageDialogue(
											"", Utilities
													.getLocalizeString(R.string.FrmGuildWarInfo_nomoney),
											true, MessageDialogue.MSG_BUTTON_OK, null);
									msgb.adjustPosition();
									CommonComponent.getUIPanel()
											.pushMessageDialog(msgb);
								} else {
									MessageDialogue
											.openSystemMsg(
													"",
													Utilities
															.getLocalizeString(R.string.FrmGuildWarInfo_xiazhuing),
													null);
									// Sends the bet for this guild as main type 80, subtype 17,
									// then closes the form without waiting for a reply.
									Utilities
											.sendRequest(
													(byte) 80,
													(byte) 17,
													0, guildID, 0);
									FrmGuildWarsInfo.this.close();
								}
							}
						}
					});
					msg.adjustPosition();
					msg.open();
					break;
				case 32768:
					btnGamble.setbackgroudImage("gamble_p");
					break;
				case 32769:
					btnGamble.setbackgroudImage("gamble");
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Registers the handler on every call, not only when a new instance is created, and returns
	 * the shared instance.
	 */
	public static FrmGuildWarsInfo getFrmGruildWarInfo() {
		if (instance == null) {
			instance = new FrmGuildWarsInfo();
		}
		CommonProcessor.registerMessageHandler(instance);
		return instance;
	}

	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Resets the current guild type to 0 before closing, so it happens only
					// through this button and not on every close.
					CommonData.curGuildType = (byte) 0;
					FrmGuildWarsInfo.this.close();
					break;
				case 32768:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage(
								"cha_anxia");
					break;
				case 32769:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha");
					break;
				}

				return false;
			}
		});
	}

	/**
	 * Caches the paint widget, which px, py and drawLine all use as their origin. The handler
	 * casts the event parameter to Graphics and paints the whole table.
	 */
	private void initLabelPaint() {
		drawLineWidget = con.findWidget("labelPaint");
		drawLineWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 13) {
					Graphics g = (Graphics) event.param.eventParam;
					labelPaint(g);
				}
				return false;
			}
		});
	}

	/**
	 * Both arrows start grayed; refresh then re-enables them through pageButtonState when there is
	 * more than one page.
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
	 * Draws the guild name and level at the top, the five headers at design y 40, then each column
	 * at a fixed design x. The VIP column sits at 190 in the Tencent version and at 200 otherwise.
	 */
	private void labelPaint(Graphics g) {
		drawLine(g);
		g.setColor(-1);
		g.drawDashLine(-100, -100, -100, -100, 1);
		g.setFont(Font.getFont(0, 0, 22));
		drawStr(guildNameString, px(40), py(2), g);
		drawStr(
				guildLvInt
						+ Utilities
								.getLocalizeString(R.string.FrmGuildWarsInfo_BangJi),
				px(160), py(2), g);

		drawStr(title[0], px(20), py(40), g);

		drawStr(title[1], px(180), py(40), g);

		drawStr(title[2], px(280), py(40), g);

		drawStr(title[3], px(350), py(40), g);

		drawStr(title[4], px(458), py(40), g);
		g.setFont(Font.getFont(0, 0, 18));
		drawListString(playerNameStrings, 20, g);
		if (CommonData.isTencentVersion()) {
			drawListString(playerVIPLvStrings, 190, g);
		} else {
			drawListString(playerVIPLvStrings, 200, g);
		}

		drawListString(playerLvStrings, 280, g);

		drawListString(playerSumupSword, 350, g);

		drawListString(playerPost, 460, g);
	}

	/**
	 * Grays the right arrow on the last page and the left arrow on page 1. With a single page,
	 * both stay disabled.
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
	 * Converts a design x to screen x by scaling it and adding the paint widget's x. For example,
	 * if scaling doubles, px(20) is 40 plus the widget x.
	 */
	private int px(int x) {
		x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(x)
				+ drawLineWidget.getX();
		return x;
	}

	private int py(int y) {
		y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(y)
				+ drawLineWidget.getY();
		return y;
	}

	/**
	 * Rebuilds all five column arrays from listDatas, so row i of each column describes the same
	 * member. When the list is empty, the previous arrays stay in place.
	 */
	private void reData() {
		if (listDatas.size() > 0) {
			headcountInt = listDatas.size();
			playerNameStrings = new String[headcountInt];
			playerVIPLvStrings = new String[headcountInt];
			playerLvStrings = new String[headcountInt];
			playerSumupSword = new String[headcountInt];
			playerPost = new String[headcountInt];
			for (int i = 0; i < headcountInt; i++) {
				playerNameStrings[i] = listDatas.get(i).getName();
				
				// The Tencent version wraps the level in localized text; other versions prefix it
				// with "VIP".
				if(CommonData.isTencentVersion()){
					playerVIPLvStrings[i] ="天将"+ listDatas.get(i).getVipLevel() + "级" ;
				}else{
					playerVIPLvStrings[i] ="VIP"+ listDatas.get(i).getVipLevel();
				}
				
				playerLvStrings[i] = listDatas.get(i).getLevel() + "";
				playerSumupSword[i] = listDatas.get(i).getTotalPower() + "";

				// Duty 0 gets the BangZhu string, and any other value gets BangZhong.
				if (listDatas.get(i).getDuties() == 0) {// 0帮主
					playerPost[i] = Utilities
							.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhu);
				} else {
					playerPost[i] = Utilities
							.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhong);
				}
			}
		}
		// Shows the guild value stored by requestGuildWarFrm, whether or not there are members.
		con.findWidget("lblCurPrice").setTitle(Utilities.getLocalizeString(R.string.FrmGuildStrideWarInfo_shenjia) + Utilities.getMoneyString(guildValue));

	}

	/**
	 * Paints "current/max" centered in the page box. Subtraction binds before the shift, so a
	 * width of 100 and a text width of 30 give an x offset of 35. A height of 40 and a font height
	 * of 20 give y + 30.
	 */
	private void refreashInput() {
		inputWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 13:
					Graphics g = (Graphics) event.param.eventParam;
					String str = currentConst + "/" + maxConst;
					int strWidth = inputWidget.getFont().stringWidth(str);
					int stringX = (inputWidget.getWidth() - strWidth >> 1)
							+ inputWidget.getX();
					int stringY = inputWidget.getY()
							+ inputWidget.getHeight()
							- (inputWidget.getHeight() - inputWidget.getFont()
									.getHeight() >> 1);
					Tool.draw3DString(g, str, stringX, stringY, 0xffffff,
							0, 36);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Unregisters before closing the container, and clears the instance so getFrmGruildWarInfo
	 * builds a fresh one next time.
	 */
	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}

	@Override
	public boolean handleSegment(UWAPSegment seg) {
		// The read order must match the reply exactly: guild id, level, name, one skipped int and
		// one skipped string, a short member count, one byte block per member, then the bet state,
		// the bet message and the stake.
		if (seg.mainType == 80) {
			switch (seg.subType) {
			case 4:
				int guildId=seg.readInt();//帮派ID
				int guildLv=seg.readInt();//等级
				String guildName=seg.readString();//名字
				seg.readInt();
				seg.readString();
				 short guildSize=seg.readShort();
				 headcountInt=guildSize;
				// Each member block is parsed on its own stream as a skipped int, a UTF name and
				// four ints. A block that throws IOException is not added to the list.
				for (int i = 0; i < guildSize; i++) {
					ByteArrayInputStream byteArrayInputStream;
					byteArrayInputStream = new ByteArrayInputStream(seg.readBytes());
					DataInputStream in = new DataInputStream(byteArrayInputStream);
					try {
						in.readInt();
						String name = in.readUTF();// 昵称
						int vipLevel = in.readInt();// vip等级
						int level = in.readInt();// 等级
						int totalPower = in.readInt();// 总战力
						int duties = in.readInt();// 身份 0 帮主 1 帮众
						FrmGuildWarsInfoData dataTemp=new FrmGuildWarsInfoData();
						dataTemp.setName(name);
						dataTemp.setVipLevel(vipLevel);
						dataTemp.setLevel(level);
						dataTemp.setTotalPower(totalPower);
						dataTemp.setDuties(duties);
						listDatas.add(dataTemp);
					} catch (IOException e) {
					}
				}
				// The guild fields are assigned only after all members are read, just before the
				// form is opened.
				gambleState=seg.readByte();
				gamebleMsg=seg.readString();
				gamebleNeedMoney=seg.readInt();
				guildNameString=guildName;
				guildLvInt=guildLv;
				guildID=guildId;
				
				// Opening here means initFrm computes the page count from the headcount that was
				// just read.
				openFrmGuildWarInfo();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}
		return false;
	}

	/**
	 * Must run after con is created, because every widget lookup uses it. It sets the input
	 * widget, arrows, tip label and bet button before refresh, which uses them all.
	 */
	public void initFrm() {
		if (CommonData.isTencentVersion()) {
			title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi_QQ);/* VIP等级 */
		}else{
			title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi);/* VIP等级 */
		}
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		refreashInput();
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		
		con.findWidget("lblServerName").setVisible(false);
		con.findWidget("btnTitleText").setbackgroudImage(
				"guildinfo_imgtitle");
		// The page count is the ceiling of headcount / 10. For example, 23 members give 2 + 1 = 3
		// pages, 20 give 2, and 7 give 1.
		if (headcountInt > 10) {
			if (headcountInt % 10 == 0) {
				maxConst = headcountInt / 10;
			} else {
				maxConst = headcountInt / 10 + 1;
			}
		} else {
			maxConst = 1;
		}
		con.findWidget("lblCurPrice").setTitle("");
		con.findWidget("lblCurPrice").setStyle(Widget.STYLE_IGNORE_EVENT);
		lblGamebel = (ColorLabel) con.findWidget("lblCurTip");
		lblGamebel.setTitle("");
		btnLeftListener();
		btnRightListener();
		initLeftRight();
		initLabelPaint();
		initClose();
		gamebleListener();
		refresh();
	}

	/**
	 * Builds the form only when no container named "frmGuildWarsInfo" is already on the panel, so
	 * a repeated reply does not stack a second copy.
	 */
	public void openFrmGuildWarInfo() {
		if (CommonComponent.getUIPanel().findUIContainer(
				"frmGuildWarsInfo") == null) {
			byte[] src = CommonComponent.getUIPanel().loadForm(
					"frmGuildWarsInfo");
			con = CommonComponent.getUIPanel().createFromFile(src, null, null);
			con.setTransparent(true);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
		}
	}
	/**
	 * Order matters: reData fills the arrays and the value label before the page and bet button
	 * states are set, and then any pending message dialogue is cleared.
	 */
	public void refresh() {
		reData();
		pageButtonState();
		gambleBtnState();
		CommonComponent.getUIPanel().clearMessageDialogue();
	}
	
	/**
	 * Sends the main type 80, subtype 3 request with juesai as its first argument, and stores the
	 * value for reData.
	 */
	public void requestGuildWarFrm(int guildID,long value,int size,int roundType,int juesai){
		MessageDialogue.openSystemMsg(
				"",
				Utilities
						.getLocalizeString(R.string.FrmGuildWarsInfo_ZhengZaiDaKaiBPXXQSH),
				null);
		Utilities.sendRequest(
				(byte) 80,
				(byte) 3, juesai, guildID, 0);
		guildValue=value;
		// Chooses the round label from roundType and size. For example, roundType 3 with size 6
		// gives the FrmGuildWarInfo_banjuesai string. Combinations not listed leave gamebleStr as
		// it was.
		switch (roundType) {
		case 1:
			if(size==8){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 2:
			if(size==6){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			}else if(size==8){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 3:
			if(size==4){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
			}else if(size==6){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			}else if(size==8){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 4:
			if(size==8){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}else if(size==6){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			}else if(size==4){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
			}else if(size==2){
				gamebleStr=Utilities.getLocalizeString(R.string.FrmGuildWarInfo_8juesai);
			}
			break;
		}
	}
}
