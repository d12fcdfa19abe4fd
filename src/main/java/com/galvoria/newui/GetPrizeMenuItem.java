/*
 * Grid menu entry for a daily prize with a countdown. setInfo takes the remaining time, prize
 * type, amount and raw bytes, picks the icons and visibility, and decodes the bytes by type into
 * an item, a fate or companion fields. checkTime counts remainingTime down and marks the entry
 * active on reaching zero, and paintWidget draws "get now" or the time left under the icon. openUI
 * builds the "frmPrizeEveryday" form, adds widgets for the prize type and pushes the form; its
 * claim button sends a request and closes the form.
 */
package com.galvoria.newui;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.StartPanel;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class GetPrizeMenuItem extends GridMenuItem {
	public static final int	PRIZE_EVERYDAY_TYPE_COIN			= 0;
	public static final int	PRIZE_EVERYDAY_TYPE_CURRENCY_NOVIP	= 1;
	public static final int	PRIZE_EVERYDAY_TYPE_CURRENCY		= 2;
	public static final int	PRIZE_EVERYDAY_TYPE_CREDIT			= 3;
	public static final int	PRIZE_EVERYDAY_TYPE_ITEM			= 4;
	public static final int	PRIZE_EVERYDAY_TYPE_COMPANION		= 5;
	public static final int	PRIZE_EVERYDAY_TYPE_RESOURCE		= 6;
	public static final int	PRIZE_EVERYDAY_TYPE_PHYSICALPOWER	= 7;
	public static final int	PRIZE_EVERYDAY_TYPE_FATE			= 8;

	/**
	 * Countdown value, divided by 1000 before display. 0 means claimable now, -1 uses the timer
	 * icon and the "tomorrow" title, and -2 hides the entry and blocks openUI.
	 */
	private int				remainingTime;
	private byte			prizeType;
	private int				prizeCount;
	private byte[]			prizeData;
	private GameItem		item;
	private String			compHead;
	private String			compName;
	private byte			compQuality;
	private Fate			fate;

	public GetPrizeMenuItem(String name) {
		super(name, "", "");
		// Starts at -2, so a new entry stays hidden and ignores taps until setInfo supplies a real
		// time.
		setInfo(-2, (byte) 0, 0, null);
	}

	/**
	 * Called from setInfo and when checkTime reaches zero; only a remaining time of exactly 0 sets
	 * the first-actived flag.
	 */
	public void checkActive() {
		if (remainingTime == 0)
			setFirstActived(true);
	}

	public void checkTime(int deltaTime) {
		// Only positive values count down, so the -1 and -2 states are left untouched. Overshoot
		// is clamped: 500 minus a step of 700 gives -200, which is stored as 0.
		if (this.remainingTime > 0) {
			this.remainingTime -= deltaTime;

			if (this.remainingTime <= 0) {
				this.remainingTime = 0;
				checkActive();
			}
		}
	}

	public void openUI() {
		// Ignores the tap while pressCooldown is under 1000 or while the entry is in the hidden -2
		// state.
		if (pressCooldown < 1000 || remainingTime == -2)
			return;

		// UI input is switched off while the dialog is up; both close paths below switch it back
		// on before closing the form.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] data = CommonComponent.getUIPanel().loadForm("frmPrizeEveryday");
		UIContainer con = CommonComponent.getUIPanel().createFromFile(data, null, null);
		Composite wholePanel = con.getContainer();

		// 添加按钮的背景图片
		con.findWidget("btnTitle").setbackgroudImage("prize_title");
		con.findWidget("lblPrizeTitle").addStyleFlag(STYLE_HCENTER);
		con.findWidget("lblPrizeTitle").setFtColor(0xffff00);

		// 关闭窗口的按钮响应事件
		con.findWidget("btn1").setbackgroudImage("cha");
		con.findWidget("btn1").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Event 32768 swaps in the "cha_anxia" image and 32769 restores "cha". Event 3
				// re-enables the UI and closes the form, and other events return false so they are
				// not consumed.
				if (event.event == 32769) {
					con.findWidget("btn1").setbackgroudImage("cha");
				} else if (event.event == 32768) {
					con.findWidget("btn1").setbackgroudImage("cha_anxia");
				} else if (event.event == 3) {
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					con.close();
				} else {
					return false;
				}
				return true;
			}
		});

		// The claim button starts disabled unless the prize is claimable now; the lblNext handler
		// below can enable it once the countdown reaches 0.
		if (remainingTime != 0) {
			con.findWidget("button").setEnabled(false);
		}
		con.findWidget("button").addStyleFlag(STYLE_GRAY);
		con.findWidget("button").setbackgroudImage("task_con_get");
		con.findWidget("button").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 32769) {
					con.findWidget("button").setbackgroudImage("task_con_get");
				} else if (event.event == 32768) {
					con.findWidget("button").setbackgroudImage("task_con_get_pressed");
				} else if (event.event == 3) {
					// Claiming plays a sound, sends request bytes 48 and 47, and closes the form.
					// This code leaves remainingTime unchanged; only a later setInfo call resets
					// it.
					MediaManager.getInstance().playSound(0, 0);
					Utilities.sendRequest((byte) 48, (byte) 47);
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					con.close();
				} else {
					return false;
				}
				return true;
			}
		});

		con.setTransparent(true);
		// Countdown states (0 or more) get the daily title and a live countdown; -1 gets the
		// "tomorrow" title and an empty next-time line.
		if (remainingTime >= 0) {
			con.findWidget("lblPrizeTitle").setTitle(Utilities.getLocalizeString(R.string.Prize_Everyday_title));
			con.findWidget("lblNext").addStyleFlag(STYLE_HCENTER);
			con.findWidget("lblNext").addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					// On event 12 the label re-reads the shared remainingTime, so while checkTime
					// keeps counting down, the text and the button's enabled state follow it. At 0
					// the text clears and the button is enabled.
					if (event.event == 12) {
						if (remainingTime > 0) {
							con.findWidget("lblNext").setTitle(
									"<cffff00>" + Utilities.getLocalizeString(R.string.Prize_Everyday_next) + "</c>" + "<cff00>"
											+ Utilities.getTimeString(remainingTime / 1000) + "</c>");
							con.findWidget("button").setEnabled(false);
						} else {
							con.findWidget("lblNext").setTitle("");
							con.findWidget("button").setEnabled(true);
						}
					} else
						return false;
					return true;
				}
			});
		} else {
			con.findWidget("lblPrizeTitle").setTitle(Utilities.getLocalizeString(R.string.Prize_Everyday_tomorrow));
			con.findWidget("lblNext").setTitle("");
		}

		ColorLabel lbl;

		// Coin, both currency types, credit and physical power share one layout: a 65x35 icon at
		// (120,62) with the amount label beside it at (190,62). Item and companion types build
		// their own layouts, and resource and fate add no prize widgets.
		switch (prizeType) {
		case PRIZE_EVERYDAY_TYPE_COIN:
			Button imgCoin = new Button("", "");
			imgCoin.setbackgroudImage("task_bonus_money");
			imgCoin.setBound(new Rectangle(120, 62, 65, 35));
			wholePanel.addChild(imgCoin);
			lbl = new ColorLabel(Utilities.getMoneyString(prizeCount));
			lbl.setBound(new Rectangle(190, 62, 150, 35));
			wholePanel.addChild(lbl);
			break;

		case PRIZE_EVERYDAY_TYPE_CURRENCY_NOVIP:
		case PRIZE_EVERYDAY_TYPE_CURRENCY:
			Button imgCurrency = new Button("", "");
			imgCurrency.setbackgroudImage("icon_currency");
			imgCurrency.setBound(new Rectangle(120, 62, 65, 35));
			wholePanel.addChild(imgCurrency);
			lbl = new ColorLabel(Utilities.getMoneyString(prizeCount));
			lbl.setBound(new Rectangle(190, 62, 150, 35));
			wholePanel.addChild(lbl);
			break;
		case PRIZE_EVERYDAY_TYPE_CREDIT:
			Button imgCredit = new Button("", "");
			imgCredit.setbackgroudImage("credit");
			imgCredit.setBound(new Rectangle(120, 62, 65, 35));
			wholePanel.addChild(imgCredit);
			lbl = new ColorLabel(Utilities.getMoneyString(prizeCount));
			lbl.setBound(new Rectangle(190, 62, 150, 35));
			wholePanel.addChild(lbl);
			break;
		case PRIZE_EVERYDAY_TYPE_PHYSICALPOWER:
			Button imgPhys = new Button("", "");
			imgPhys.setbackgroudImage("icon_physicalpower");
			imgPhys.setBound(new Rectangle(120, 62, 65, 35));
			wholePanel.addChild(imgPhys);
			lbl = new ColorLabel(Utilities.getMoneyString(prizeCount));
			lbl.setBound(new Rectangle(190, 62, 150, 35));
			wholePanel.addChild(lbl);
			break;
		case PRIZE_EVERYDAY_TYPE_ITEM:
			ImageViewer imgItem = new ImageViewer("");
			imgItem.setbackgroudImage("beibaogekong");
			if ((item != null) && (item.getIcon() != null))
				imgItem.setImage(item.getIcon());
			imgItem.setBound(new Rectangle(155, 35, 70, 70));
			wholePanel.addChild(imgItem);
			// Tapping the slot opens a ShowObjectDialog for the item at the tap coordinates; the
			// tap is consumed even when no item was decoded.
			imgItem.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event event) {
					if (event.event == 3) {
						if (item != null) {
							GameItem itm = item;
							int x = event.param.eventX;
							int y = event.param.eventY;
							new ShowObjectDialog("", itm, -1, -1, new int[0], new String[0], x, y, null).open();
						}
						return true;
					}

					return false;
				}
			});

			// The label reads like "name x 3", colored by the item's quality and centered across
			// the panel below the slot.
			if (item != null) {
				lbl = new ColorLabel(item.name + " x " + prizeCount);
				lbl.setFtColor(Tool.getQuanlityColor(item.quanlity));
				lbl.addStyleFlag(STYLE_HCENTER);
				lbl.setBound(new Rectangle(5, 110, 370, 35));
				wholePanel.addChild(lbl);
			}
			break;

		case PRIZE_EVERYDAY_TYPE_COMPANION:
			// 白板
			Button ibtnWhite = new Button("", "");
			ibtnWhite.setbackgroudImage("weixuandi1");
			// The frame's right edge sits at x 190 and its vertical center at y 100, so an 80x80
			// image gets the bound (110, 60, 80, 80).
			ibtnWhite.setBound(new Rectangle(190 - ibtnWhite.getBackgroudImage().getWidth(), 85
					- ibtnWhite.getBackgroudImage().getHeight() / 2 + 15, ibtnWhite.getBackgroudImage().getWidth(),
					ibtnWhite.getBackgroudImage().getHeight()));
			wholePanel.addChild(ibtnWhite);
			// 头像
			if (compHead != null) {
				Button ibtnRole = new Button("", "");
				ibtnRole.setbackgroudImage("portrait:" + compHead);

				// The portrait is placed 2 px left of the frame and bottom-aligned with it: with
				// an 80 px frame its bottom edge is at 100 + 40 = 140.
				ibtnRole.setBound(new Rectangle(190 - ibtnWhite.getBackgroudImage().getWidth() - 2, ibtnWhite.getBackgroudImage()
						.getHeight() / 2 + 85 + 15 - ibtnRole.getBackgroudImage().getHeight(), ibtnRole.getBackgroudImage()
						.getWidth(), ibtnRole.getBackgroudImage().getHeight()));
				wholePanel.addChild(ibtnRole);
			}

			// 星星
			StartPanel panel = new StartPanel();
			// The stars start 10 px above the frame's bottom edge, span the frame width and show
			// compQuality stars.
			panel.setBound(new Rectangle(190 - ibtnWhite.getBackgroudImage().getWidth(), ibtnWhite.getBackgroudImage().getHeight()
					/ 2 + 85 + 5, ibtnWhite.getBackgroudImage().getWidth(), 30));
			panel.setShowMode(0);
			panel.setShowCount(compQuality);
			wholePanel.addChild(panel);

			// 获得
			ColorLabel lble = new ColorLabel(Utilities.getLocalizeString(R.string.GetPrizeMenuItem_GetComp));
			lble.addStyleFlag(STYLE_HCENTER);
			lble.setBound(new Rectangle(190, 55, 190, 30));

			wholePanel.addChild(lble);

			// 将领名称
			ColorLabel name = new ColorLabel(compName);
			name.addStyleFlag(STYLE_HCENTER);
			name.setBound(new Rectangle(190, 90, 190, 30));
			name.setFtColor(Tool.getQuanlityColor(compQuality));
			wholePanel.addChild(name);

			break;

		}

		CommonComponent.getUIPanel().pushUI(con);
	}

	public void paintWidget(Graphics g) {
		if (remainingTime == -2)
			return;

		super.paintWidget(g);

		// 使用修剪
		g.setClip(0, 0, World.viewWidth, World.viewHeight);

		// Only 0 and positive times draw text; -1 draws just the base widget.
		if (remainingTime == 0) {

			String text = Utilities.getLocalizeString(R.string.ArenaFunction_arenaGetNow);
			int x = getX();

			// The text is centered under the icon, 5 px below its bottom edge.
			Tool.draw3DString(g, text, x + getWidth() / 2, getY() + getHeight() + 5, 0xffff00, 0, Graphics.TOP | Graphics.HCENTER);
		} else if (remainingTime > 0) {
			// For example, 65000 passes 65 to getTimeString.
			String text = Utilities.getTimeString(remainingTime / 1000);

			int x = getX();

			Tool.draw3DString(g, text, x + getWidth() / 2, getY() + getHeight() + 5, 0xffff00, 0, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void setInfo(int remainingTime, byte prizeType, int prizeCount, byte[] prizeData) {
		// Decoded values are cleared first so a prize of a different type does not show the
		// previous item or companion data.
		compHead = null;
		compName = null;
		item = null;

		this.remainingTime = remainingTime;
		this.prizeType = (byte) prizeType;
		this.prizeCount = prizeCount;
		this.prizeData = prizeData;

		// Only -1 selects the timer icons; every other value, including -2, uses the normal prize
		// icons.
		if (remainingTime >= 0) {
			icon = "prize_get_btn";
			iconPressed = "prize_get_btn_p";
		} else if (remainingTime == -1) {
			icon = "prize_get_tmr_btn";
			iconPressed = "prize_get_tmr_btn_p";
		} else {
			icon = "prize_get_btn";
			iconPressed = "prize_get_btn_p";
		}

		// 时间为 -2 时不显示
		this.setVisible(remainingTime != -2);
		this.setbackgroudImage(icon);

		checkActive();

		// An item is decoded only from non-empty bytes; otherwise item stays null and openUI shows
		// an empty slot with no name label.
		if ((prizeType == PRIZE_EVERYDAY_TYPE_ITEM) && (prizeData != null) && (prizeData.length > 0)) {
			item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(prizeData)));
		} else if (prizeType == PRIZE_EVERYDAY_TYPE_FATE) {
			fate = new Fate();
			fate.load(prizeData);
		} else if ((prizeType == PRIZE_EVERYDAY_TYPE_COMPANION) && (prizeData.length > 0)) {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(prizeData));

			try {
				compName = dis.readUTF();
				// The portrait key is "head_" plus the int read here, e.g. 12 gives "head_12",
				// later drawn as "portrait:head_12". If the stream ends early the exception is
				// swallowed, so compName may be set while compHead stays null, and openUI then
				// skips the portrait.
				compHead = "head_" + dis.readInt();
				compQuality = dis.readByte();
			} catch (IOException ex) {
			}
		}
	}
}
