/*
 * Runs a timed escort activity screen. init loads images, builds one full-screen composite of
 * buttons and labels, and pushes it. addSendInfo and the per-frame cycle keep a sorted vector of
 * escort entries whose X position follows each entry's progress between startPosX and endPosX.
 * cycle also drops finished entries, refreshes money and VIP counters from CommonData, counts the
 * static cooldown CDtime down once per wall-clock second, and throttles info requests. paint draws
 * the entries and enables or disables the escort button. Tapping an entry sends request 0x3e/0x0e
 * and opens a dialog whose button sends 0x3e/0x09 and switches to function 2. The public setters
 * let incoming responses update the cooldown, counters, chat lines and rewards.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.ShowObjectTip;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 天界寻宝的活动界面
 */
public class EverydayActivityFindGold extends GameFunction {

	// 运宝按钮
	private Button btnXunbao = null;
	// 提示消息
	public MessageDialogue mdpre;
	// 寻宝成功获得的金钱物品技能的数目
	private int winMoney;

	/**
	 * Written only by setWinCredit and read back by getWinCredit; no other code in this class uses
	 * it.
	 */
	private int winCredit;
	// 寻宝成功的消息
	private String winMsg;
	/**
	 * These images are loaded in init and are either drawn by paint or used as button backgrounds;
	 * release nulls all of them except title.
	 */
	private Image tianjiexunbao;
	private Image picExitToHome;
	private Image picExitToHomex;
	private Image heidichenImg;
	private Image dichenImg;
	private Image title;
	// 左边的金钱的数目
	private Label lblMoney = null;
	// 左边的金钱的数目
	private Label lblCurrency = null;
	// 左边的金钱的数目
	private Label lblCredit = null;
	// 右边的时间
	private Label lbltime = null;
	// 可打劫的次数
	private Label lbllootedtimes = null;

	/**
	 * Shows either the ready text or the cooldown as minutes and seconds; init creates it, and
	 * cycle and setTime retitle it, so setTime needs init to have run first.
	 */
	private Label lootedtimesMsg = null;
	// 左边的次数
	private Label lblchargetimes = null;
	// 是否已经运宝
	private boolean isYunbao = false;
	// 我的运送剩余时长
	private int startMyselfTime = -1;

	// 点击查看信息后的冷却计时（毫秒）
	private static int clickPlayerInfo = 0;
	// 是否是点击查看信息
	private static boolean isclickRequest = true;
	// 最开始的X坐标
	private int startPosX = 20;
	// 最后的X坐标
	private int endPosX = 750;
	// 打劫的次数
	private int lootedtimes = -1;

	/**
	 * Cooldown in seconds, where 0 means ready; it is static, so it keeps counting across new
	 * instances of this screen. For example, 125 is shown as 2 minutes and 5 seconds (125 / 60 and
	 * 125 % 60).
	 */
	private static int CDtime;
	// 充值的次数
	private int chargetimes = -1;

	/**
	 * Written as the only int of the 0x31/0x06 request that EnterBattleResponse sends when its OK
	 * button is pressed.
	 */
	private int battleFriendID;

	/**
	 * Entries drawn as icons, at most one per (myselfID, qualityValue) pair, kept in
	 * TotalPlayerInfo's natural order by orderInfos after every add.
	 */
	private Vector<TotalPlayerInfo> vecPlayerInfo = new Vector<TotalPlayerInfo>();
	private int movePosX;
	/**
	 * Last Calendar second seen by cycle, so CDtime drops once each time the wall-clock second
	 * changes rather than once per frame.
	 */
	private int ss;
	private boolean prepared = false;
	// 聊天消息
	private Vector<StringDraw> chatMsg = new Vector<StringDraw>();
	private int myselfTime;

	/**
	 * Only passes the function ID on to GameFunction.
	 */
	public EverydayActivityFindGold(int newID) {
		super(newID);
	}

	@Override
	public void prepare() {
		// The same list request the refresh button sends; isPrepared returns true at once, so the
		// screen does not wait for the reply.
		Utilities.sendRequest(new UWAPSegment((byte) 0x3e, (byte) 0x01));
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	private void initImage() {

	}

	/**
	 * paint draws entries in vector order, so later entries appear over earlier ones; the tap
	 * handler searches from the end so it hits the topmost icon first.
	 */
	private void orderInfos() {
		Collections.sort(vecPlayerInfo);
	}

	/**
	 * Shows msg with a single OK button; on OK it switches to function 2, sets the battle's return
	 * function to 4, and only then sends 0x31/0x06 carrying battleFriendID.
	 */
	public void EnterBattleResponse(String msg) {
		MessageDialogue msgdlg = new MessageDialogue(
				"enterbattleresponse",
				msg,
				true,
				MessageDialogue.MSG_BUTTON_OK,
				null);
		msgdlg.adjustPosition();
		msgdlg.setButtonHandler(new MsgButtonHandler() {

			@Override
			public void buttonPressed(int n) {

				if (n == MessageDialogue.MSG_BUTTON_OK) {
					switchToFunction(2);
					getBattle().setReturnFunction(4);
					UWAPSegment seg = new UWAPSegment(
							(byte) 0x31,
							(byte) 0x06);
					try {
						seg.writeInt(battleFriendID);
					} catch (IOException e) {
						// A write failure is only logged, and the request is still sent.
						e.printStackTrace();
					}
					Utilities.sendRequest(seg);
				}

			}
		});

		CommonComponent.getUIPanel().pushMessageDialog(msgdlg);
	}

	/**
	 * Sets the entry's X from its progress and its Y from a random row, or from the row of an
	 * existing entry with the same id and quality, then replaces that entry and re-sorts. Example
	 * with unscaled bounds 20 and 750: a runtime of 30000 out of a total of 60000 gives 0.5 * 730
	 * = 365; the fraction scales the span but is not added to startPosX.
	 */
	public void addSendInfo(TotalPlayerInfo playerInfo) {

		// 随机计算Y坐标
		int r = (int) (Math.random() * 250.0);

		// 原始坐标
		int randomY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(65) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(r);

		// 玩家任务当前的X坐标
		int originX;
		// Quality 5 entries use the god runtime/total pair, all others the normal pair. If a total
		// is 0, the double division gives Infinity or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		if (playerInfo.qualityValue == 5) {
			originX = (int) (1.0 * playerInfo.getGodRuntime() / playerInfo.geteGodTotalTime() * (endPosX - startPosX));

			// 运行的百分比改为实际的坐标
			playerInfo.updateBound(originX, playerInfo.bound.y);

		} else {
			originX = (int) (1.0 * playerInfo.getRuntime() / playerInfo.getTotalTime() * (endPosX - startPosX));

			// 运行的百分比改为实际的坐标
			playerInfo.updateBound(originX, playerInfo.bound.y);
		}

		// 更新Y坐标
		TotalPlayerInfo info = findInfo(playerInfo.myselfID, playerInfo.qualityValue);
		// Reusing the old Y stops a refreshed entry from jumping to a new random row; the old
		// object is removed so the pair stays unique.
		if (info != null) {
			randomY = info.bound.y;
			vecPlayerInfo.remove(info);
		}
		playerInfo.updateBound(originX, randomY);

		// 增加新的
		vecPlayerInfo.add(playerInfo);

		orderInfos();
	}

	/**
	 * Empties the entries only; chat lines are left alone.
	 */
	public void cleanDataStream() {
		vecPlayerInfo.clear();
	}

	/**
	 * Empties the chat lines only; entries are left alone.
	 */
	public void clear() {
		chatMsg.clear();
	}

	@Override
	public void cycle() {

		// 获取需要移除的
		List<TotalPlayerInfo> removeList = new ArrayList<TotalPlayerInfo>();

		for (TotalPlayerInfo playerInfo : vecPlayerInfo) {
			// 执行一帧，更新运行时长
			playerInfo.cycle((int) World.lastRunTime);

			if (playerInfo.qualityValue == 5) {
				// 玩家任务当前的X坐标
				int originX = (int) (1.0 * playerInfo.getGodRuntime() / playerInfo.geteGodTotalTime() * (endPosX - startPosX));

				// 运行的百分比改为实际的坐标
				playerInfo.updateBound(originX, playerInfo.bound.y);
			} else {

				// 玩家任务当前的X坐标
				int originX = (int) (1.0 * playerInfo.getRuntime() / playerInfo.getTotalTime() * (endPosX - startPosX));

				// 运行的百分比改为实际的坐标
				playerInfo.updateBound(originX, playerInfo.bound.y);

			}

			// 如果为0了，要去除
			if (playerInfo.surplusTime < 0) {
				// Entries are collected here and removed after the loop, because removing from the
				// Vector while the for-each runs over it would throw
				// ConcurrentModificationException.
				removeList.add(playerInfo);
			}
		}

		for (TotalPlayerInfo info : removeList) {
			vecPlayerInfo.remove(info);
		}

		lblMoney.setTitle("" + Utilities.getMoneyString(CommonData.player.money));
		lblCurrency.setTitle("" + Utilities.getMoneyString(CommonData.player.currency));
		VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_SEND);
		// When the VIP record exists, its pay count overrides whatever setChargetimes or
		// setLootedtimes stored; otherwise the last set value, initially -1, stays.
		if (vipInfo != null) {
			chargetimes = vipInfo.getPayCount();
		}
		vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_LOOT);
		if (vipInfo != null) {
			lootedtimes = vipInfo.getPayCount();
		}
		lblchargetimes.setTitle(String.valueOf(chargetimes) + Utilities.getLocalizeString(R.string.common_tims));
		if (CDtime == 0) {
			// The loot count label is only refreshed while there is no cooldown.
			lbllootedtimes.setTitle(String.valueOf(lootedtimes) + Utilities.getLocalizeString(R.string.common_tims));
		} else {
			lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayActivityFindGold_CDtime, "" + CDtime / 60, "" + CDtime % 60));

			int nowss = Calendar.getInstance().get(Calendar.SECOND);

			// Counts one second each time the wall-clock second differs from ss, for example from
			// 59 to 0, however many frames fall in between.
			if (ss != nowss) {
				ss = nowss;
				CDtime--;
				// Clamps to 0 and restores the ready text; on the next frame the branch above
				// refreshes the loot count label.
				if (CDtime <= 0) {
					CDtime = 0;
					lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayAcitityFind_msg1));
				}
			}
		}

		TotalPlayerInfo info = getMyInfo();
		// With no own entry, startMyselfTime returns to -1, which is what lets paint enable the
		// escort button again.
		if (info == null) {
			lbltime.setTitle("");
			isYunbao = false;
			startMyselfTime = -1;
		} else {
			startMyselfTime = info.surplusTime;
			// surplusTime is in milliseconds and is divided by 1000 for the time string.
			lbltime.setTitle(Utilities.getTimeString(info.surplusTime / 1000) + Utilities.getLocalizeString(R.string.EverydayActFindGold_yunsongtip));
		}

		// While a player-info request is pending, frame time in milliseconds is added here. Once
		// the count passes 5000, or when nothing is pending, the cooldown resets to 0 and requests
		// are allowed again. The counter is static, so it is shared by every instance.
		if (clickPlayerInfo <= 5000 && !isclickRequest) {
			clickPlayerInfo += World.lastRunTime;

		} else {
			clickPlayerInfo = 0;
			isclickRequest = true;

		}
		if (EverydayActivitySelectEscort.instance != null) {
			// Passes the frame on to the escort-selection screen while its static instance exists.
			EverydayActivitySelectEscort.instance.cycle();
		}
	}

	/**
	 * 绘制右边的聊天信息
	 * 
	 * @param g
	 */
	public void drawRightMsg(Graphics g) {
		// Lines start at viewHeight minus a scaled 80 and go down by each line's height, starting
		// at a scaled 240 from the right edge. Index 0 is the newest line, because setChatMsg
		// inserts at the front.
		int rightMsgWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(240);
		int bottom = World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(80);
		int left = World.viewWidth - rightMsgWidth;
		int nextHeight = bottom;
		g.setFont(Utilities.font);
		for (int i = 0; i < chatMsg.size(); ++i) {
			final StringDraw strDraw = (StringDraw) chatMsg.get(i);
			strDraw.draw(
					g,
					left,
					nextHeight,
					0xffffff);
			nextHeight += strDraw.getTotalHeight();
		}
	}

	/**
	 * Matches on both id and quality, so one player can own a quality 5 entry and another entry at
	 * the same time.
	 */
	public TotalPlayerInfo findInfo(int myselfID, int quality) {
		for (TotalPlayerInfo playerInfo : vecPlayerInfo) {
			if (playerInfo.myselfID == myselfID && playerInfo.qualityValue == quality)
				return playerInfo;
		}
		return null;
	}

	/**
	 * Returns the first entry of the local player that is not quality 5, or null if there is none.
	 */
	public TotalPlayerInfo getMyInfo() {
		for (TotalPlayerInfo playerInfo : vecPlayerInfo) {
			if (playerInfo.myselfID == CommonData.player.id && playerInfo.qualityValue != 5)
				return playerInfo;
		}
		return null;
	}

	/**
	 * 通过打劫获得的点况
	 */
	public int getWinCredit() {
		return winCredit;
	}

	/**
	 * 通过打劫获得的铜币
	 */
	public int getWinMoney() {
		return winMoney;
	}

	/**
	 * 通过打劫获得的物品名字
	 */
	public String getWinMsg() {
		return winMsg;
	}

	@Override
	public void init() {
		// Pauses all media, then plays track 1, before anything is loaded.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);
		try {
			tianjiexunbao = Image.createFullScreenImage(LoongActivity.instance, R.drawable.tianjiexunbao);
			title = ImageManager.getImage("tianjiexunbao_title");
			picExitToHome = ImageManager.getImage("tianjie");
			picExitToHomex = ImageManager.getImage("tianjieanxia");
			heidichenImg = ImageManager.getImage("tianjiexunbaoheidichen");
			dichenImg = ImageManager.getImage("tianjiexunbaodichen");
		} catch (IOException e) {

			// Load failures are only logged; the layout below reads dichenImg's size, so a missing
			// dichenImg fails there.
			e.printStackTrace();
		}

		// Recomputes both bounds in scaled pixels, replacing the field defaults of 20 and 750
		// before any progress is mapped to X.
		startPosX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(20);
		endPosX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(750);

		// 关闭UIPanel的各种状态
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		Composite composite = new Composite();
		composite.setStyle(Widget.STYLE_NONE);
		composite.setScaled(true);
		composite.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));
		composite.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Event 3 is consumed even when no entry is hit, because the handler returns true
				// after the loop.
				if (e.event == 3) {
					EventParam param = ((EventParam) e.param);
					int x = param.eventX;
					int y = param.eventY;
					int msgButton;
					for (int i = vecPlayerInfo.size() - 1; i >= 0; --i) {
						if (vecPlayerInfo.get(i).bound.containsPoint(
								x,
								y)) {
							final TotalPlayerInfo info = vecPlayerInfo.elementAt(i);
							String[] buttonNames;
							// 符合资格
							if (info.canrobberytimes != 0 && info.myselfID != CommonData.player.id && !info.lootByMyself) {
								if (CDtime == 0)
									buttonNames = new String[] {
											Utilities.getLocalizeString(R.string.EverydayActivityFind_btn)
									};
								else
									buttonNames = new String[] {};
							}
							// 品质为5且不是帮主时也可打劫
							else if (info.qualityValue == 5 && info.getBangzhu() != 1) {
								if (CDtime == 0)
									buttonNames = new String[] {
											Utilities.getLocalizeString(R.string.EverydayActivityFind_btn)
									};
								else
									buttonNames = new String[] {};
							} else {
								buttonNames = new String[] {};
							}
							// 冷却结束时才请求查看信息
							if (clickPlayerInfo == 0) {
								isclickRequest = false;
								UWAPSegment seg = new UWAPSegment(
										(byte) 0x3e,
										(byte) 0x0e);
								try {
									seg.writeInt(info.myselfID);
									seg.writeInt(info.canrobberytimes);
									// The third int is 1 for quality 5 entries and 0 otherwise,
									// the same flag the action request sends later.
									if (info.qualityValue == 5) {
										seg.writeInt(1);

									} else {
										seg.writeInt(0);

									}

								} catch (IOException e2) {
									e2.printStackTrace();
								}
								Utilities.sendRequest(seg);

							}
							msgButton = MessageDialogue.MSG_BUTTON_OK;

							// 显示对话框
							int pointerX = ((EventParam) e.param).pointX;
							int pointerY = ((EventParam) e.param).pointY;
							MessageDialogue dialog = null;
							// The dialog is placed at the pointer position taken from the event;
							// it is pushed before its button handler is set.
							dialog = new ShowObjectDialog("gridChat", info, -1, msgButton, new int[] {}, buttonNames, pointerX, pointerY, null);

							final ShowObjectDialog osd = (ShowObjectDialog) dialog;

							CommonComponent.getUIPanel().pushMessageDialog(osd);
							osd.setButtonHandler(new MsgButtonHandler() {
								@Override
								public void buttonPressed(int n) {

									// The button index n is ignored. Quality 5 entries skip the
									// loot-count check, while others need lootedtimes above 0 or
									// get the no-times message instead.
									if (info.qualityValue == 5) {
										switchToFunction(2);
										getBattle().setReturnFunction(4);
										Utilities.sendRequest((byte) 0x3e, (byte) 0x09, Integer.valueOf(info.myselfID), Integer.valueOf(1));
									} else {
										if (lootedtimes > 0) {
											switchToFunction(2);
											getBattle().setReturnFunction(4);

											Utilities.sendRequest((byte) 0x3e, (byte) 0x09, Integer.valueOf(info.myselfID), Integer.valueOf(0));
										} else {
											MessageDialogue msgdlg = new MessageDialogue(
													"",
													Utilities.getLocalizeString(R.string.EverydayActivityFind_notimes),
													true,
													MessageDialogue.MSG_BUTTON_OK,
													null);
											msgdlg.adjustPosition();
											CommonComponent.getUIPanel().pushMessageDialog(msgdlg);
										}
									}

								}
							});

							// Stops after the first hit, so one tap opens only one dialog.
							break;
						}
					}
					return true;
				} else
					return false;
			}
		});

		final Button exit = new Button(
				"exit",
				Utilities.getLocalizeString(R.string.IgbCreator_btnBack));
		exit.setbackgroudImage(picExitToHome);
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Acts only when this find-gold function is the current one: it sends
					// 0x3e/0x0c and then switches to function 99.
					if (GameFunction.getCurrentFunction() == getFindGold()) {
						Utilities.sendRequest(new UWAPSegment(
								(byte) 0x3e,
								(byte) 0x0c));
						switchToFunction(99);
					}
					return true;
				} else if (e.event == 32768) {
					exit.setbackgroudImage(picExitToHomex);
				} else if (e.event == 32769) {
					exit.setbackgroudImage(picExitToHome);
				}
				return false;
			}
		});
		final Button gz = new Button(
				"rule",
				"");
		gz.setScaled(true);
		gz.setBound(new Rectangle(
				(int) (World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(325)),
				5,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));
		gz.setbackgroudImage("findgoldrule");
		gz.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(final Event e) {
				if (e.event == 3) {
					// Reuses the frmPlayerPropertyInfo form as a rules popup: it retitles the text
					// widget with the rules string, makes btn1 close the popup, and hides
					// btnclose.
					final byte[] data = CommonComponent.getUIPanel().loadForm("frmPlayerPropertyInfo");

					final UIContainer con = CommonComponent.getUIPanel().createFromFile(data, null, null);
					con.getContainer();
					con.findWidget("btnTitle").setbackgroudImage("activityshuoming");
					con.findWidget("playerproperty").addStyleFlag(Widget.STYLE_ANCHOR_TOP);
					con.findWidget("playerproperty").setFtColor(0xffff00);
					con.findWidget("playerproperty").setTitle(
							Utilities.getLocalizeString(R.string.everydayActFindGold_guize));
					con.findWidget("btn1").setbackgroudImage("cha");
					con.findWidget("btn1").addEventHandler(new EventHandler() {
						@Override
						public boolean handleEvent(final Event e) {
							if (e.event == 32769) {
								con.findWidget("btn1").setbackgroudImage("cha");
							} else if (e.event == 32768) {
								con.findWidget("btn1").setbackgroudImage("cha_anxia");
							} else if (e.event == 3) {
								con.close();
							} else
								return false;
							return true;
						}
					});

					con.findWidget("btnclose").setVisible(false);
					con.setTransparent(true);
					CommonComponent.getUIPanel().pushUI(
							con);
					return true;
				} else if (e.event == 32768) {
					gz.setbackgroudImage("findgoldrule_p");
				} else if (e.event == 32769) {
					gz.setbackgroudImage("findgoldrule");
				}
				return false;
			}
		});
		final Button shuaxin = new Button(
				"refresh",
				"");
		shuaxin.setScaled(true);
		shuaxin.setBound(new Rectangle(
				(int) (World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(220)),
				5,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(134),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));
		shuaxin.setbackgroudImage("songbao_shuaxin");
		shuaxin.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {

				if (e.event == 3) {
					// Shows a system message and plays a sound, then resends the same 0x3e/0x01
					// list request as prepare.
					MessageDialogue.openSystemMsg(
							"",
							Utilities.getLocalizeString(R.string.EverydayActivityFindGold_Refresh),
							null);
					MediaManager.getInstance().playSound(0, 0);
					Utilities.sendRequest(new UWAPSegment((byte) 0x3e, (byte) 0x01));
					return true;
				} else if (e.event == 32768) {
					shuaxin.setbackgroudImage("songbao_shuaxinanxia");
				} else if (e.event == 32769) {
					shuaxin.setbackgroudImage("songbao_shuaxin");
				}
				return false;
			}
		});

		Button yuanbao = new Button(
				"btnYuanbao",
				"");
		// These icons and the two money labels use fixed unscaled rectangles. lblCurrency at x 66
		// sits beside the yuanbao icon, and lblMoney at x 208 beside the tongqian icon.
		yuanbao.setBound(new Rectangle(10, 10, 62, 30));
		yuanbao.setbackgroudImage("yuanbao");
		Button tongqian = new Button(
				"btnTongqian",
				"");
		tongqian.setBound(new Rectangle(146, 10, 62, 30));
		tongqian.setbackgroudImage("tongqian");
		// 钱的数目
		lblMoney = new Label(
				"" + CommonData.player.money);
		lblMoney.setBound(new Rectangle(208, 10, 140, 30));

		lblCurrency = new Label(
				"" + CommonData.player.currency);
		lblCurrency.setBound(new Rectangle(66, 10, 140, 30));

		// 充值
		final Label lblshuoming4 = new Label(Utilities.getLocalizeString(R.string.EverydayActivityFind_msg2));
		lblshuoming4.setFont(Font.getFont(
				0,
				0,
				18));
		lblshuoming4.setScaled(true);
		// The four bottom labels form two columns, at scaled 145 and 35 left of centre, and rows
		// at scaled 95, 65 and 41 above the bottom. Each is half the view wide and two font lines
		// high, and ignores events.
		lblshuoming4.setBound(new Rectangle(
				World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(145),
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(95),
				World.viewWidth >> 1,
				lblshuoming4.getFont().getHeight() << 1));
		lblshuoming4.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// 打劫提示或冷却时间
		if (CDtime == 0)
			lootedtimesMsg = new Label(Utilities.getLocalizeString(R.string.EverydayAcitityFind_msg1));
		else
			lootedtimesMsg = new Label(Utilities.getLocalizeString(R.string.EverydayActivityFindGold_CDtime, "" + CDtime / 60, "" + CDtime % 60));
		lootedtimesMsg.setFont(Font.getFont(
				0,
				0,
				18));
		lootedtimesMsg.setScaled(true);
		lootedtimesMsg.setBound(new Rectangle(
				World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(145),
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(65),
				World.viewWidth >> 1,
				lootedtimesMsg.getFont().getHeight() << 1));
		lootedtimesMsg.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// 已充值N次
		lblchargetimes = new Label(
				String.valueOf(chargetimes));
		lblchargetimes.setFont(Font.getFont(
				0,
				0,
				18));
		lblchargetimes.setScaled(true);
		lblchargetimes.setBound(new Rectangle(
				World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(35),
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(95),
				World.viewWidth >> 1,
				lblchargetimes.getFont().getHeight() << 1));
		lblchargetimes.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// 可打劫N次

		if (CDtime == 0)
			lbllootedtimes = new Label(String.valueOf(lootedtimes));
		else
			lbllootedtimes = new Label("");

		lbllootedtimes.setFont(Font.getFont(
				0,
				0,
				18));
		lbllootedtimes.setScaled(true);
		lbllootedtimes.setBound(new Rectangle(
				World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(35),
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(65),
				World.viewWidth >> 1,
				lbllootedtimes.getFont().getHeight() << 1));
		lbllootedtimes.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		// Skips id 0 and quality 5 entries, and has no break, so the last own entry wins, whereas
		// getMyInfo takes the first.
		for (int l = 0; l < vecPlayerInfo.size(); l++) {
			TotalPlayerInfo info1 = vecPlayerInfo.elementAt(l);
			if (info1.myselfID != 0 && info1.myselfID == CommonData.player.id && info1.qualityValue != 5) {
				startMyselfTime = info1.surplusTime;
			}
		}
		String surplusTime = "";
		if (startMyselfTime != -1) {
			surplusTime = Utilities.getTimeString(startMyselfTime / 1000);
		}
		// 运送剩余时间
		lbltime = new Label(surplusTime);
		lbltime.setFont(Font.getFont(
				0,
				0,
				18));
		lbltime.setScaled(true);
		lbltime.setBound(new Rectangle(
				World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(145),
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(41),
				World.viewWidth >> 1,
				lbltime.getFont().getHeight() << 1));
		lbltime.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// An invisible tap area, scaled 240 by 80 at the bottom-left, that opens the chat UI on
		// event 3.
		Label rightContent = new Label("");
		rightContent.setScaled(true);
		rightContent.setBound(new Rectangle(
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(85),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(240),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80)));
		rightContent.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					UIContainer container = CommonComponent.getUIPanel().createFromFile(
							"frmChat",
							"ui_chat");
					CommonComponent.getUIPanel().pushUI(container);
					return true;
				}
				return false;
			}
		});
		final Button button = new Button(
				"dichen",
				"");
		button.setScaled(true);
		// Bottom strip as tall as dichenImg and as wide as the view; it only shows the image and
		// ignores events.
		button.setBound(new Rectangle(
				0,
				World.viewHeight - dichenImg.getHeight(),
				World.viewWidth,
				dichenImg.getHeight()));
		button.setbackgroudImage(dichenImg);
		button.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// 运宝按钮
		btnXunbao = new Button(
				"xuanbaoid",
				"");
		btnXunbao.setScaled(true);
		int h = World.viewWidth;

		int w = dichenImg.getWidth();
		int datPoint = ResolutionHelper.sharedResolutionHelper().toScaledPixel(90);
		// X is the view centre plus half of dichenImg's width minus a scaled 90. For example, a
		// view width of 800, an image width of 800 and a scaled value of 90 give 400 + 400 - 90 =
		// 710.
		btnXunbao.setBound(new Rectangle(
				(h >> 1) + w / 2 - datPoint,
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(78),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(76)));
		btnXunbao.setbackgroudImage("tianjiexunbao_start");
		// Starts greyed; paint decides each frame whether the button is enabled.
		btnXunbao.addStyleFlag(Widget.STYLE_GRAY);
		btnXunbao.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(final Event event) {

				if (event.event == 3) {
					MediaManager.getInstance().playSound(0, 0);
					// Creating the escort-selection screen sets its static instance, which cycle
					// then drives.
					new EverydayActivitySelectEscort();
					return true;
				} else if (event.event == 32768) {
					btnXunbao.setbackgroudImage("tianjiexunbao_startpress");
				} else if (event.event == 32769) {
					btnXunbao.setbackgroudImage("tianjiexunbao_start");
				}
				return false;
			}
		});

		// 寻宝退出按钮
		exit.setScaled(true);
		// Added with an explicit rectangle in the top-right corner, unlike the other children,
		// which use their own bounds.
		composite.addChild(
				exit,
				new Rectangle(
						World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
						3,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));
		composite.addChild(button);
		composite.addChild(tongqian);
		composite.addChild(yuanbao);
		composite.addChild(shuaxin);
		composite.addChild(gz);
		composite.addChild(lblMoney);
		composite.addChild(lblCurrency);
		composite.addChild(lbltime);
		composite.addChild(lblchargetimes);
		composite.addChild(lbllootedtimes);
		composite.addChild(lblshuoming4);
		composite.addChild(lootedtimesMsg);
		composite.addChild(rightContent);
		composite.addChild(btnXunbao);
		UIContainer container = new UIContainer(
				"everydayActivityFindGold",
				composite,
				"");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		// The container is transparent, so paint's background and entries show through the
		// widgets.
		CommonComponent.getUIPanel().pushUI(
				container);
	}

	/**
	 * Pushes a separate transparent container holding only an empty title button, using relative
	 * size mode and fixed bounds centred vertically on the view.
	 */
	public void initPlantTypeUI() {
		Composite composite = new Composite();
		composite.setStyle(Widget.STYLE_NORMAL);
		composite.setBound(new Rectangle(
				34,
				60,
				40,
				40));
		composite.setSizeMode(Widget.SIZEMODE_RELATIVE);
		composite.setColorType(1);
		Button title = new Button("title", "");

		title.setBound(new Rectangle(
				110,
				-70,
				152,
				31));
		composite.addChild(title);
		final UIContainer container = new UIContainer(
				"planttype",
				composite,
				"");
		container.setStyle(Widget.STYLE_NORMAL);
		container.setSizeMode(Widget.SIZEMODE_RELATIVE);
		container.setBound(new Rectangle(
				180,
				World.viewHeight / 2 - 140,
				445,
				280));
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(
				container);

	}

	@Override
	public void onClick(EventParam param) {

	}

	@Override
	public void paint(Graphics g) {

		// Draw order is background, title, tiled bottom strip, entry icons, then chat, so later
		// layers cover earlier ones.
		g.drawImage(
				tianjiexunbao,
				World.viewWidth >> 1,
				World.viewHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		// 标题

		g.drawImage(title, World.viewWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);

		// 绘制平铺的黑底
		for (int i = 0; heidichenImg.getWidth() * i < World.viewWidth; i++)
			g.drawImage(
					heidichenImg,
					heidichenImg.getWidth() * i,
					World.viewHeight - heidichenImg.getHeight());

		// 绘制玩家信息
		for (int i = 0; i < vecPlayerInfo.size(); i++) {
			TotalPlayerInfo info = vecPlayerInfo.elementAt(i);
			g.drawImage(
					info.icon,
					info.bound.x,
					info.bound.y);
		}

		// 没有运宝次数、已在运宝或已有自己的运送时，禁用运宝按钮
		if (chargetimes == 0 || isYunbao || startMyselfTime != -1) {
			btnXunbao.setStyle(Widget.STYLE_SHOWGRAY);
			btnXunbao.setEnabled(false);
		} else {
			// Re-enabling also resets the background image, which can otherwise be left on the
			// pressed image.
			if (!btnXunbao.isEnabled() || startMyselfTime == -1) {
				btnXunbao.setbackgroudImage("tianjiexunbao_start");
				btnXunbao.setEnabled(true);
			}
		}

		// Draws the chat overlay with an offset of four line heights of the current font, before
		// the right-hand lines.
		Chat.drawEverydayActivityMsg(
				g,
				g.getFont().getHeight() * 4);
		drawRightMsg(g);
	}

	/**
	 * Drops the image references; init must run again before paint, which draws them.
	 */
	@Override
	public void release() {
		tianjiexunbao = null;
		picExitToHome = null;
		picExitToHomex = null;
		heidichenImg = null;
		dichenImg = null;
	}

	@Override
	public void reset() {
		// Only clears the prepared flag; entries, chat and the static cooldown are kept.
		prepared = false;
	}

	public void setChargetimes(int chargetimes) {
		this.chargetimes = chargetimes;
	}

	/**
	 * Wraps each line to a scaled width of 240 and inserts it at the front, then trims to four.
	 * For example, [a, b, c] plus [x, y] becomes [y, x, a, b].
	 */
	public void setChatMsg(String[] msg) {
		int rightMsgWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(240);
		synchronized (chatMsg) {
			for (int i = 0; i < msg.length; ++i) {
				StringDraw strDraw = new StringDraw(msg[i], rightMsgWidth, 0xffffffff);
				chatMsg.insertElementAt(strDraw, 0);
			}
			while (chatMsg.size() > 4) {
				chatMsg.remove(chatMsg.size() - 1);
			}
		}
	}

	public void setLootedtimes(int lootedtimes) {
		this.lootedtimes = lootedtimes;
	}

	public void setPrepared(boolean prepare) {
		prepared = prepare;
	}

	/**
	 * Stores the cooldown in seconds and copies it into ss. cycle's first comparison is therefore
	 * against that value, not against a real clock second.
	 */
	public void setTime(int time) {
		CDtime = time;
		ss = CDtime;

		if (CDtime == 0)
			lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayAcitityFind_msg1));
		else {
			lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayActivityFindGold_CDtime, "" + CDtime / 60, "" + CDtime % 60));

		}
	}

	/**
	 * 通过打劫获得的点况
	 * 
	 * @param winCredit
	 */
	public void setWinCredit(int winCredit) {
		this.winCredit = winCredit;
	}

	/**
	 * 通过打劫获得的铜币
	 * 
	 * @param winMoney
	 */
	public void setWinMoney(int winMoney) {
		this.winMoney = winMoney;
	}

	/**
	 * 通过打劫获得的物品
	 * 
	 * @param winMsg
	 */
	public void setWinMsg(String winMsg) {
		this.winMsg = winMsg;
	}

	public void setYunbaoBtnEnabled(boolean s) {
		// true makes paint disable the escort button, and cycle resets it to false whenever the
		// player has no own entry.
		isYunbao = s;
	}

	/**
	 * 运送中的玩家信息，用于显示提示
	 */
	public class PlayerInfo implements IShowable {
		private byte quality;
		private int id;
		private String name;
		private int level;
		private int remainingTime;
		private int remainingRobTimes;
		private long money;
		private long credit;

		public PlayerInfo(byte quality, int id, String name, int level, int remainingTime, int remainingRobTimes, long money,
				long credit) {
			this.quality = (byte) quality;
			this.id = id;
			this.name = name;
			this.level = level;
			this.remainingTime = remainingTime;
			this.remainingRobTimes = remainingRobTimes;
			this.money = money;
			this.credit = credit;
		}

		@Override
		public boolean isNeedUpdate() {
			// Always false, and setNeedUpdate below does nothing, so the tip is never marked for
			// update.
			return false;
		}

		@Override
		public void setNeedUpdate(boolean needUpdate) {

		}

		@Override
		public ShowObjectTip toTip(AbstractUnit unit) {
			ShowObjectTip tip = new ShowObjectTip();
			int quanlityColor = Tool.getQuanlityColor(quality);
			tip.addItem(name + "  " + level + Utilities.getLocalizeString(R.string.ListPanel_level), Utilities.fontBig,
					0xffff00, 0, 5);
			// 运送目标
			String target = Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget);
			// Qualities 0 to 4 append their own target text; any other quality shows only the
			// prefix.
			switch (quality) {
				case 0:
					target = target + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget1);
					break;
				case 1:
					target = target + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget2);
					break;
				case 2:
					target = target + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget3);
					break;
				case 3:
					target = target + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget4);
					break;
				case 4:
					target = target + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget5);
					break;
				default:
					break;
			}
			tip.addItem(target, Utilities.fontBig, quanlityColor, 0, 2);
			// remainingTime is in milliseconds and is divided by 1000 for the time string.
			tip.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingTime)
					+ Utilities.getTimeString(remainingTime / 1000), Utilities.font18, 0xffffff, 0, 5);
			// 打劫奖励
			tip.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_robPrize), Utilities.font18, 0xffffff,
					0, 5);
			tip.addItem(String.valueOf(money) + Utilities.getLocalizeString(R.string.FarmFunction_money),
					Utilities.fontBig, 0x00ff00, 0, 5);
			String creditText = String.valueOf(credit) + Utilities.getLocalizeString(R.string.BuyPrice_credit);
			if (credit != 0L) {
				tip.addItem(creditText, Utilities.fontBig, 0xffffff, 0, 5);
			}
			// 剩余可被打劫次数
			switch (remainingRobTimes) {
				case 0:
					tip.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip1),
							Utilities.font18, 0xff0000, 0, 5);
					break;
				case 1:
					tip.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip2),
							Utilities.font18, 0xff00ff, 0, 5);
					break;
				case 2:
					tip.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip3),
							Utilities.font18, 0x00ffff, 0, 5);
					break;
				default:
					break;
			}
			return tip;
		}
	}

}
