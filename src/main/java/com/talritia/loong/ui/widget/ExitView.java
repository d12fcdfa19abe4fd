/*
 * Builds and shows a dimmed exit overlay. It lists six daily activities with their remaining
 * counts, plus go-to buttons, buttons to exit, return to the main menu or cancel, and music and
 * vibration toggles. Call init() first. It reads the saved sound and vibration settings, sets the
 * layout numbers, loads the images, string ids and VIP data, then calls createComposite(), which
 * reads all of those fields, and pushes the result as a UI container. Button handlers remove that
 * container and call release(), which clears the static instance so the next getExitView() starts
 * fresh. Both toggles are saved as a two-byte record named "SETTING_SWITCHSTATUS".
 */
package com.talritia.loong.ui.widget;

import android.content.Intent;
import android.os.Message;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.IExitCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmActivity;
import com.talritia.loong.ui.frm.FrmActivityAddUpPay;
import com.talritia.loong.ui.frm.FrmActivityExchange;
import com.talritia.loong.ui.frm.FrmActivityLevel;
import com.talritia.loong.ui.frm.FrmActivityLogin;
import com.talritia.loong.ui.frm.FrmActivityPay;
import com.talritia.loong.ui.frm.FrmRankingList;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class ExitView {

	private Image imgXQCry;
	private Image imgXQTalk;
	private Image imgFontBgCenter;
	private Button btnXQCry;
	private Button btnXQTalk;

	private Button btnConfirm;
	private Button btnReconnect;
	private Button btnCancel;
	private Button btnMusic;
	private Button btnVibrate;

	private Image btnConfirmNormal;
	private Image btnConfirmSelected;
	private Image btnCancelNormal;
	private Image btnCancelSelected;
	private Image btnReconnectNormal;
	private Image btnReconnectSelected;
	private Image btnGoToNormal;
	private Image btnGoToSelected;

	private Image voice_1;
	private Image voice_2;
	private Image voice_3;

	private Image shock_1;
	private Image shock_2;
	private Image shock_3;

	private Button[] btnFontBgCenter;
	private ColorLabel[] labelGoTo;
	private Button[] btnGoTo;
	private Composite innerComposite;
	private Composite mainComposite;

	private byte baseY;// 第一个边框的垂直高度
	/**
	 * Rows are spaced by this gap. With baseY 40 and gap 56, row i's background starts at y = 38 +
	 * 56i, so 38, 94 … 318 for the six rows.
	 */
	private byte commonGap;// 每个文字边框之间的垂直间隔
	private int viewW;// 界面的宽度
	private int viewH;// 界面的垂直高度
	private Font textFont;// 边框内文字的字体
	private byte mustDoMax;// 文字边框的个数
	/**
	 * Holds all six templates. Each takes its row's value from strValue as the argument to
	 * Utilities.getLocalizeString.
	 */
	private int[] txtMustDoID;// 文字边框中的文字可以有国际化表示（例如是中国话或者台湾话）
	/**
	 * Only indices 0 to 3 are filled in init; rows 4 and 5 always use txtMustDoID, so the other
	 * two entries are never read.
	 */
	private int[] txtUnLockID;

	/** Vip数据 */
	private VIPInfo vipInfoArena;
	/**
	 * Each VIP record gives a free count and a pay count. Their sum is the row's displayed value
	 * and gates its go-to button.
	 */
	private VIPInfo vipInfoMoneyTree;
	private VIPInfo vipInfoFindGold;
	private VIPInfo vipInfoFarm;
	private VIPInfo vipInfoBuyBun;

	// 是否有语音或者震动操作的标志
	private boolean soundPause = false;
	/**
	 * Loaded from and saved to the settings record. It is copied into Utilities.IS_SHOCK_OFF
	 * whenever it changes.
	 */
	private boolean isShockOff;

	/**
	 * Pushed onto the UI panel in init. The go-to and cancel handlers remove it by this field.
	 */
	private UIContainer container;

	/**
	 * Decimal strings, one per row, that fill the localized templates; built in init before
	 * createComposite reads them.
	 */
	private String[] strValue;

	/**
	 * Lazily created by getExitView and reset to null by release.
	 */
	public static ExitView instance = null;
	private final byte GOTO_ID_ARENA = 0; // 竞技
	private final byte GOTO_ID_MONEYTREE = 1; // 摇钱树
	private final byte GOTO_ID_FINDGOLD = 2; // 寻金探宝
	private final byte GOTO_ID_FARM = 3; // 农田
	private final byte GOTO_ID_BUYBUN = 4;// 购买体力
	private final byte GOTO_ID_BUN = 5;// 已有体力

	/**
	 * 有效性标志
	 */
	private static boolean enable = true;

	public ExitView() {
	}

	/**
	 * Reads every field that init sets, so it must not run before init. It builds the panel in
	 * fixed order: backdrop, character images, row backgrounds, labels, go-to buttons, then the
	 * bottom and side buttons.
	 */
	private Composite createComposite() {
		mainComposite = new Composite() {
			@Override
			public void paintBackground(Graphics g) {
				// Fills the whole screen with black at alpha 125 of 255 to dim the game behind.
				// Alpha is reset to 255 so the children paint opaque.
				g.setColor(0);
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(125);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(255);
			}
		};

		// Centers the panel in an 800x480 layout: with viewW 655 and viewH 480 it lands at x = 72,
		// y = 0.
		mainComposite.setBound(new Rectangle((800 - viewW) / 2, (480 - viewH)
				/ 2, viewW, viewH));
		mainComposite.setColorType(1);

		innerComposite = new Composite();
		// Insets the inner frame by 5 px on each side, giving 645x470.
		innerComposite.setBound(new Rectangle(5, 5, viewW - 10, viewH - 10));
		innerComposite.setColorType(2);

		mainComposite.addChild(innerComposite);

		btnXQCry = new Button("", "");
		btnXQCry.setbackgroudImage(imgXQCry);
		btnXQCry.setBound(new Rectangle(12, viewH - 286, 168, 214));
		mainComposite.addChild(btnXQCry);

		btnXQTalk = new Button("", "");
		btnXQTalk.setbackgroudImage(imgXQTalk);
		btnXQTalk.setBound(new Rectangle(15, viewH - 373, 207, 154));
		mainComposite.addChild(btnXQTalk);

		btnFontBgCenter = new Button[mustDoMax];

		for (int i = 0; i < mustDoMax; i++) {
			btnFontBgCenter[i] = new Button("", "");
			btnFontBgCenter[i].setbackgroudImage(imgFontBgCenter);
			// The 2 px offset puts the 38 px high background just above the label, whose y is 42 +
			// 56i.
			btnFontBgCenter[i].setBound(new Rectangle(220, baseY - 2 + commonGap * i, 423, 38));
			mainComposite.addChild(btnFontBgCenter[i]);
		}
		
		labelGoTo = new ColorLabel[mustDoMax];
		// Rows 0, 1 and 3 show the count template only when functions 1, 9 and 13 are open. Row 2
		// needs player level 36 or more. Otherwise the row shows its unlock hint with no count.
		// Rows 4 and 5 always show counts.
		if (GameFunction.isFunctionOpened(1)) {
			labelGoTo[0] = new ColorLabel(Utilities.getLocalizeString(txtMustDoID[0], strValue[0]));	
		}else{
			labelGoTo[0] = new ColorLabel(Utilities.getLocalizeString(txtUnLockID[0]));
		}
		if (GameFunction.isFunctionOpened(9)) {
			labelGoTo[1] = new ColorLabel(Utilities.getLocalizeString(txtMustDoID[1], strValue[1]));		
		}else{
			labelGoTo[1] = new ColorLabel(Utilities.getLocalizeString(txtUnLockID[1]));	
		}
		if (((Player) CommonData.player).level >= 36) {
			labelGoTo[2] = new ColorLabel(Utilities.getLocalizeString(txtMustDoID[2], strValue[2]));		
		}else{
			labelGoTo[2] = new ColorLabel(Utilities.getLocalizeString(txtUnLockID[2]));
		}
		if (GameFunction.isFunctionOpened(13)) {
			labelGoTo[3] = new ColorLabel(Utilities.getLocalizeString(txtMustDoID[3], strValue[3]));	
		}else{
			labelGoTo[3] = new ColorLabel(Utilities.getLocalizeString(txtUnLockID[3]));
		}
		labelGoTo[4] = new ColorLabel(Utilities.getLocalizeString(txtMustDoID[4], strValue[4]));
		labelGoTo[5] = new ColorLabel(Utilities.getLocalizeString(txtMustDoID[5], strValue[5]));
		
		for (int i = 0; i < labelGoTo.length; i++) {
			labelGoTo[i].setFont(textFont);
			// Label positions use the literals 42 and 56, not baseY and commonGap, so changing
			// those fields moves the backgrounds and buttons but not the labels.
			mainComposite.addChild(labelGoTo[i], new Rectangle(242, 42 + i * 56,
					300, 30));
		}

		btnGoTo = new Button[mustDoMax];
		// Builds only indices 0 to 3 (length 6 minus 2). Index 4 is built below with its own
		// visibility rule, and index 5, the current-power row, gets no button.
		for (int i = 0; i < btnGoTo.length - 2; i++) {
			btnGoTo[i] = new Button("", "");
			btnGoTo[i].setbackgroudImage(btnGoToNormal);
			// Right-aligned in the panel: x = 655 − 85 = 570, y = 30 + 56i.
			btnGoTo[i].setBound(new Rectangle(viewW - 85, baseY - 10 + commonGap
					* i, 60, 46));
			mainComposite.addChild(btnGoTo[i]);
		}

		// 竞技
		if (GameFunction.isFunctionOpened(1) && vipInfoArena.getFreeCount() + vipInfoArena.getPayCount() > 0) {
			btnGoTo[0].addEventHandler(new EventHandler() {
				public boolean handleEvent(Event event) {
					// Starts false, and only the focus, blur and click cases set it true, so any
					// other event is reported as unhandled.
					boolean isHandle = false;
					switch (event.event) {
					case 32768: // 获得焦点
						btnGoTo[0].setbackgroudImage(btnGoToSelected);
						isHandle = true;
						break;
					case 32769: // 失去焦点
						btnGoTo[0].setbackgroudImage(btnGoToNormal);
						isHandle = true;
						break;
					case 3: // 点击
						// The function switch happens before the overlay is removed.
						GameFunction.switchToFunction(1);
						CommonComponent.getUIPanel().removeUI(container);
						isHandle = true;
						break;
					}
					return isHandle;
				}
			});
		} else {
			btnGoTo[0].setVisible(false);
		}

		// 摇钱树
		if (GameFunction.isFunctionOpened(9) && vipInfoMoneyTree.getFreeCount() + vipInfoMoneyTree.getPayCount() > 0) {
			btnGoTo[1].addEventHandler(new EventHandler() {
				public boolean handleEvent(Event event) {
					boolean isHandle = true;
					switch (event.event) {
					case 32768: // 获得焦点
						btnGoTo[1].setbackgroudImage(btnGoToSelected);
						break;
					case 32769: // 失去焦点
						btnGoTo[1].setbackgroudImage(btnGoToNormal);
						break;
					case 3: // 点击
						// When already at the home function, it only swaps this overlay for the
						// money-tree UI. Otherwise it first switches to function 99, then opens
						// the same UI.
						if (GameFunction.getCurrentFunction() == GameFunction.getHome()) {
							CommonComponent.getUIPanel().removeUI(container);
							// This local shadows the field. The removeUI call just above still
							// uses the field, because the local is declared after it.
							UIContainer container = CommonComponent
									.getUIPanel().createFromFile(
											"frmMoneyTreeUI",
											"ui_moneytree");
							CommonComponent.getUIPanel().pushUI(container);
						} else {
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction
									.switchToFunction(99);
							UIContainer container = CommonComponent
									.getUIPanel().createFromFile(
											"frmMoneyTreeUI",
											"ui_moneytree");
							CommonComponent.getUIPanel().pushUI(container);
						}
						break;
					default:
						isHandle = false;
						break;
					}
					return isHandle;
				}
			});
		} else {
			btnGoTo[1].setVisible(false);
		}

		// 寻金探宝
		if (((Player) CommonData.player).level >= 36 && vipInfoFindGold.getFreeCount() + vipInfoFindGold.getPayCount() > 0) {
			btnGoTo[2].addEventHandler(new EventHandler() {
				public boolean handleEvent(Event event) {
					boolean isHandle = true;
					switch (event.event) {
					case 32768: // 获得焦点
						btnGoTo[2].setbackgroudImage(btnGoToSelected);
						break;
					case 32769: // 失去焦点
						btnGoTo[2].setbackgroudImage(btnGoToNormal);
						break;
					case 3: // 点击
						GameFunction.switchToFunction(4);
						CommonComponent.getUIPanel().removeUI(container);
						break;
					default:
						isHandle = false;
						break;
					}
					return isHandle;
				}
			});
		} else {
			btnGoTo[2].setVisible(false);
		}

		// 农田
		if (GameFunction.isFunctionOpened(13) && vipInfoFarm.getFreeCount() + vipInfoFarm.getPayCount() > 0) {
			btnGoTo[3].addEventHandler(new EventHandler() {
				public boolean handleEvent(Event event) {
					boolean isHandle = true;
					switch (event.event) {
					case 32768: // 获得焦点
						btnGoTo[3].setbackgroudImage(btnGoToSelected);
						break;
					case 32769: // 失去焦点
						btnGoTo[3].setbackgroudImage(btnGoToNormal);
						break;
					case 3: // 点击
						GameFunction.switchToFunction(13);
						CommonComponent.getUIPanel().removeUI(container);
						break;
					default:
						isHandle = false;
						break;
					}
					return isHandle;
				}
			});
		} else {
			btnGoTo[3].setVisible(false);
		}

		// 购买体力
		btnGoTo[4] = new Button("", "");
		// 体力小于200且还可购买时显示
		if(CommonData.player.physicalPower  < 200 && vipInfoBuyBun.getPayCount() > 0){
			btnGoTo[4].setVisible(true);
		}else{
			btnGoTo[4].setVisible(false);
		}
		btnGoTo[4].setbackgroudImage(btnGoToNormal);
		btnGoTo[4].setBound(new Rectangle(viewW - 85, baseY - 10 + commonGap * 4, 60, 46));
		mainComposite.addChild(btnGoTo[4]);
		// A hidden button gets no handler at all, so it reacts to nothing even if made visible
		// later.
		if (btnGoTo[4].isVisable()) {
			btnGoTo[4].addEventHandler(new EventHandler() {
				public boolean handleEvent(Event event) {
					boolean isHandle = true;
					switch (event.event) {
					case 32768: // 获得焦点
						btnGoTo[4].setbackgroudImage(btnGoToSelected);
						break;
					case 32769: // 失去焦点
						btnGoTo[4].setbackgroudImage(btnGoToNormal);
						break;
					case 3: // 点击
						CommonComponent.getUIPanel().removeUI(container);
						MessageDialogue.openPhysicalPowerDilaog();
						break;
					default:
						isHandle = false;
						break;
					}
					return isHandle;
				}
			});
		}

		btnConfirm = new Button("", "");
		btnConfirm.setbackgroudImage(btnConfirmNormal);
		btnConfirm.setBound(new Rectangle(117, viewH - 75, 166, 60));
		mainComposite.addChild(btnConfirm);
		btnConfirm.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				boolean isHandle = false;
				switch (event.event) {
				case 32768: // 获得焦点
					btnConfirm.setbackgroudImage(btnConfirmSelected);
					isHandle = true;
					break;
				case 32769: // 失去焦点
					btnConfirm.setbackgroudImage(btnConfirmNormal);
					isHandle = true;
					break;
				case 3: // 点击
					// Before leaving, starts NotifyService explicitly by class. It passes the
					// default destination id, the player id and openNotifyService = 2.
					Intent mServiceIntent = new Intent(
							"com.talritia.loong.service.NotifyService");
					mServiceIntent.putExtra("dstId", UWAPSegment.defaultDstId);
					mServiceIntent.putExtra("notifyPlayerId",
							CommonData.player.id);
					mServiceIntent.putExtra("openNotifyService", 2);
					mServiceIntent.setClass(LoongActivity.instance,
							NotifyService.class);
					LoongActivity.instance.startService(mServiceIntent);
					// One path only posts a Message with what = 0 to the channel plugin. The other
					// asks the plugin for its exit flow: onExit and no3rdExit finish the activity,
					// while onCancel does nothing, so the overlay stays up.
					if(CommonData.isCMCCVersion()){
						Message msg = new Message();
						msg.what = 0;
						TalritiaChannelPlugins.inst().sendMessage(msg);
					}else{
						TalritiaChannelPlugins.inst().on3rdExit(
								LoongActivity.instance, new IExitCallback() {
									@Override
									public void onCancel() {
									}

									@Override
									public void onExit() {
										LoongActivity.instance.finish();
									}

									@Override
									public void no3rdExit() {
										LoongActivity.instance.finish();
									}
								});
					}
					isHandle = true;
					break;
				default:
					break;
				}
				return isHandle;
			}
		});

		btnReconnect = new Button("", "");
		btnReconnect.setbackgroudImage(btnReconnectNormal);
		// Lays out the three bottom buttons, each 166 wide at y = 480 − 75 = 405. Confirm sits at
		// x = 117, this one at 655 − 186 − 166 − 10 = 293, and cancel at 655 − 186 = 469.
		btnReconnect.setBound(new Rectangle(viewW - 186 - 166 - 10, viewH - 75,
				166, 60));
		mainComposite.addChild(btnReconnect);
		btnReconnect.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				boolean isHandle = false;
				switch (event.event) {
				case 32768: // 获得焦点
					btnReconnect.setbackgroudImage(btnReconnectSelected);
					isHandle = true;
					break;
				case 32769: // 失去焦点
					btnReconnect.setbackgroudImage(btnReconnectNormal);
					isHandle = true;
					break;
				case 3: // 点击
					// Tears down the session in order: close the connection, switch to function
					// 91, flag the logo to reload its server list, then close the connection to
					// it. It then empties the message cache and its counter and nulls the static
					// form instances so each is rebuilt next session, and finally calls release().
					Utilities.closeConnection();
					GameFunction.switchToFunction(91);
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
					com.galvoria.loong.common.data.Message.msgCache.clear();
					com.galvoria.loong.common.data.Message.newCount = 0;
					FrmActivity.instance = null;
					FrmActivityLevel.instance = null;
					FrmActivityLogin.instance = null;
					FrmActivityPay.instance = null;
					FrmActivityAddUpPay.instance = null;
					FrmActivityExchange.instance = null;
					FrmRankingList.instance = null;
					release();
					isHandle = true;
					break;
				default:
					break;
				}
				return isHandle;
			}
		});

		btnMusic = new Button("", "");
		// voice_1 shows sound on and voice_3 shows paused. voice_2 is the focused image, shown
		// whatever the state.
		if (!soundPause)
			btnMusic.setbackgroudImage(voice_1);
		else
			btnMusic.setbackgroudImage(voice_3);
		btnMusic.setBound(new Rectangle(viewW, viewH - 90, 60, 60));
		mainComposite.addChild(btnMusic);
		btnMusic.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				boolean isHandle = false;

				switch (event.event) {
				case 32768: // 获得焦点
					btnMusic.setbackgroudImage(voice_2);
					isHandle = true;
					break;
				case 32769: // 失去焦点
					if (!soundPause)
						btnMusic.setbackgroudImage(voice_1);
					else
						btnMusic.setbackgroudImage(voice_3);
					isHandle = true;
					break;
				case 3: // 点击
					// Pausing turns the background flag off and pauses all media. Resuming turns
					// it back on, resumes and plays sound 1 as feedback. Either way the new state
					// is saved at once.
					if (!soundPause) {
						soundPause = true;
						MediaManager.getInstance().setOpenBgState(false);
						MediaManager.getInstance().pauseAllMedia();

					} else {
						soundPause = false;
						MediaManager.getInstance().setOpenBgState(true);
						MediaManager.getInstance().resumeMedia();
						MediaManager.getInstance().playSound(1, 0);

					}
					// The release (32769) comes before the click, so the icon is set again here.
					if (!soundPause)
						btnMusic.setbackgroudImage(voice_1);
					else
						btnMusic.setbackgroudImage(voice_3);
					// 保存声音设置信息
					saveSwitchStatus();
					isHandle = true;
					break;
				}
				return isHandle;
			}
		});

		btnVibrate = new Button("", "");
		// Same three-image scheme as the music button: shock_1 on, shock_2 focused, shock_3 off.
		if (!isShockOff)
			btnVibrate.setbackgroudImage(shock_1);
		else
			btnVibrate.setbackgroudImage(shock_3);
		btnVibrate.setBound(new Rectangle(viewW, viewH - 165, 60, 60));
		mainComposite.addChild(btnVibrate);
		btnVibrate.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				boolean isHandle = false;

				switch (event.event) {
				case 32768: // 获得焦点
					btnVibrate.setbackgroudImage(shock_2);
					isHandle = true;
					break;
				case 32769: // 失去焦点

					if (!isShockOff)
						btnVibrate.setbackgroudImage(shock_1);
					else
						btnVibrate.setbackgroudImage(shock_3);
					isHandle = true;
					break;
				case 3: // 点击
					// Plays sound 1 before toggling, in both directions.
					MediaManager.getInstance().playSound(1, 0);

					if (!isShockOff) {
						isShockOff = true;
						// The shared flag is updated together with the field, so other code sees
						// the change before it is saved.
						Utilities.IS_SHOCK_OFF = true;
					} else {
						isShockOff = false;
						Utilities.IS_SHOCK_OFF = false;
					}
					if (!isShockOff)
						btnVibrate.setbackgroudImage(shock_1);
					else
						btnVibrate.setbackgroudImage(shock_3);

					// 保存震动设置信息
					saveSwitchStatus();
					isHandle = true;
					break;
				}
				return isHandle;
			}
		});

		btnCancel = new Button("", "");
		btnCancel.setbackgroudImage(btnCancelNormal);
		btnCancel.setBound(new Rectangle(viewW - 186, viewH - 75, 166, 60));
		mainComposite.addChild(btnCancel);
		btnCancel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				boolean isHandle = true;
				switch (event.event) {
				case 32768: // 获得焦点
					btnCancel.setbackgroudImage(btnCancelSelected);
					break;
				case 32769: // 失去焦点
					btnCancel.setbackgroudImage(btnCancelNormal);
					break;
				case 3: // 点击
					// Removes the overlay first, then drops the singleton so the next
					// getExitView() returns a new object that needs init() again.
					CommonComponent.getUIPanel().removeUI(container);
					release();
					break;
				default:
					isHandle = false;
					break;
				}
				return isHandle;
			}
		});

		return mainComposite;

	}

	/**
	 * Only creates the object. Nothing is shown until init() is called on it.
	 */
	public static ExitView getExitView() {
		if (instance == null) {
			instance = new ExitView();
		}
		return instance;
	}

	public static boolean isEnable() {
		return enable;
	}

	/**
	 * Clears the loaded images, some widget references and the static instance. It does not remove
	 * the container from the UI panel; callers do that themselves.
	 */
	private void release() {
		imgXQCry = null;
		imgXQTalk = null;
		imgFontBgCenter = null;

		btnXQCry = null;
		btnXQTalk = null;
		btnConfirmNormal = null;
		btnConfirmSelected = null;
		btnCancelNormal = null;
		btnCancelSelected = null;
		btnReconnectNormal = null;
		btnReconnectSelected = null;
		btnGoToNormal = null;
		btnGoToSelected = null;
		btnFontBgCenter = null;
		instance = null;
	}

	/**
	 * Only sets the static flag read by isEnable(); nothing else here reads it.
	 */
	public static void setEnable(boolean enable) {
		ExitView.enable = enable;
	}

	public void init() {

		// 从记录中读取音频和震动的设置
		loadSwitchStatus();

		// viewW and viewH give the panel size. baseY and commonGap place the rows, and mustDoMax
		// fixes six rows for every array built below.
		viewW = 655;
		viewH = 480;
		baseY = 40;
		commonGap = 56;
		mustDoMax = 6;
		// Uses face 0 and style 0, which in this Font API are the system face and plain style, at
		// size argument 20.
		textFont = Font.getFont(0, 0, 20);

		imgXQCry = ImageManager.getImage("exit_img_xq_cry");
		imgXQTalk = ImageManager.getImage("exit_img_xq_talk");
		imgFontBgCenter = ImageManager.getImage("exit_img_fontbg");
		txtMustDoID = new int[mustDoMax];
		txtMustDoID[0]=R.string.ExitView_MustDo_1;
		txtMustDoID[1]=R.string.ExitView_MustDo_2;
		txtMustDoID[2]=R.string.ExitView_MustDo_3;
		txtMustDoID[3]=R.string.ExitView_MustDo_4;
		txtMustDoID[4]=R.string.ExitView_MustDo_5;
		txtMustDoID[5]=R.string.ExitView_MustDo_6;
		txtUnLockID = new int[mustDoMax];
		txtUnLockID[0] = R.string.ExitView_UnLock_1;
		txtUnLockID[1] = R.string.ExitView_UnLock_2;
		txtUnLockID[2] = R.string.ExitView_UnLock_3;
		txtUnLockID[3] = R.string.ExitView_UnLock_4;

		vipInfoArena = CommonData.findVipInfoById(CommonData.VIP_ID_ARENA_TIME);
		vipInfoMoneyTree = CommonData
				.findVipInfoById(CommonData.VIP_ID_MONEYTREE);
		vipInfoFindGold = CommonData
				.findVipInfoById(CommonData.VIP_ID_TREASURE_SEND);
		vipInfoFarm = CommonData
				.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CION_TIME);
		vipInfoBuyBun = CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY);

		strValue = new String[mustDoMax];
		// Each count is free plus pay; for example, free 3 and pay 2 give "5". The outer
		// String.valueOf gets a String and passes it through unchanged.
		strValue[0] = String.valueOf(String.valueOf(vipInfoArena.getFreeCount()
				+ vipInfoArena.getPayCount()));
		strValue[1] = String.valueOf(String.valueOf(vipInfoMoneyTree
				.getFreeCount() + vipInfoMoneyTree.getPayCount()));
		strValue[2] = String.valueOf(String.valueOf(vipInfoFindGold
				.getFreeCount() + vipInfoFindGold.getPayCount()));
		strValue[3] = String.valueOf(String.valueOf(vipInfoFarm.getFreeCount()
				+ vipInfoFarm.getPayCount()));
		strValue[4] = String.valueOf(String.valueOf(vipInfoBuyBun.getFreeCount() + vipInfoBuyBun.getPayCount()));
		// The last row shows the player's current physical power instead of a VIP count.
		strValue[5] = String.valueOf(String.valueOf(CommonData.player.physicalPower));
		btnConfirmNormal = ImageManager.getImage("queding");
		btnConfirmSelected = ImageManager.getImage("queding_x");

		btnCancelNormal = ImageManager.getImage("btn_return_to_game_up");
		btnCancelSelected = ImageManager.getImage("btn_return_to_game_down");
		btnReconnectNormal = ImageManager.getImage("btn_return_to_mainmenu_up");
		btnReconnectSelected = ImageManager
				.getImage("btn_return_to_mainmenu_down");
		btnGoToNormal = ImageManager.getImage("exit_btn_goto_normal");
		btnGoToSelected = ImageManager.getImage("exit_btn_goto_selected");

		voice_1 = ImageManager.getImage("voice_1");
		voice_2 = ImageManager.getImage("voice_2");
		voice_3 = ImageManager.getImage("voice_3");

		shock_1 = ImageManager.getImage("shock_1");
		shock_2 = ImageManager.getImage("shock_2");
		shock_3 = ImageManager.getImage("shock_3");

		// createComposite runs here, after every field it reads has been set. The finished
		// container is then pushed onto the UI panel.
		container = new UIContainer("exitview", createComposite(), "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);
	}

	/*
	 * 将目前声音或者震动的状态加载到游戏中
	 */
	public void loadSwitchStatus() {
		// Byte 0 is sound paused and byte 1 is vibration off; 1 means true. If no record exists,
		// both flags keep their current values and media state is untouched.
		byte[] resource = GTVM.loadRMSFile("SETTING_SWITCHSTATUS");
		if (resource != null) {
			soundPause = resource[0] == 1;
			isShockOff = resource[1] == 1;
			// Paused applies the same media calls as the music toggle. Not paused only re-enables
			// background sound, with no resume call.
			if (soundPause) {
				MediaManager.getInstance().setOpenBgState(false);
				MediaManager.getInstance().pauseAllMedia();
			} else {
				MediaManager.getInstance().setOpenBgState(true);
			}

			if (isShockOff)
				Utilities.IS_SHOCK_OFF = true;
			else
				Utilities.IS_SHOCK_OFF = false;
		}
	}

	/**
	 * Draws nothing; the panel is drawn through the container pushed in init.
	 */
	public void paint(Graphics g) {

	}

	/**
	 * Writes the same two-byte layout that loadSwitchStatus reads: sound paused with vibration on
	 * gives {1, 0}.
	 */
	public void saveSwitchStatus() {
		byte[] data = new byte[] { (byte) (soundPause ? 1 : 0),
				(byte) (isShockOff ? 1 : 0) };
		GTVM.saveRMSFile("SETTING_SWITCHSTATUS", data);
	}

}
