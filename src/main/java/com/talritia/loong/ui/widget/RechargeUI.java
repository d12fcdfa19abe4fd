/*
 * Builds and runs the in-game recharge screen. It is a full-screen composite with a VIP progress
 * bar, a monthly-pass button or day count, and eight amount buttons whose images depend on the
 * distribution channel and CommonData.showUIState. Constructing the class loads images, builds the
 * widget tree, pushes it onto the UI panel and registers it as a message handler; close() undoes
 * all three and clears the static instance. Clicking an amount turns it into a price with
 * ChargeRate and passes it to openChargeUI, which branches by channel to a shop form, a plugin
 * charge call or a server request. On JianWan, requestCreateOrder asks the server for an order,
 * and handleSegment receives the reply and passes it to openChargeWithOrder.
 */
package com.talritia.loong.ui.widget;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.Order;
import com.talritia.chlplugins.common.PlayerInfo;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmCmccMMShop;
import com.talritia.loong.ui.frm.FrmCmccMMSmsShop;
import com.talritia.loong.ui.frm.FrmCmccShop;
import com.talritia.loong.ui.frm.FrmRechargeUI;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevel;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.datareport.jianwan.JianwanDataReport;
import com.galvoria.loong.jodoplay.JodoPlayHelper;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements IMessageHandler so that handleSegment receives server segments while registered,
 * which is from the end of init until close.
 */
public class RechargeUI implements IMessageHandler {

	/** 单例 */
	public static RechargeUI instance;
	/** 包月充值金额 */
	private static int chargeMonth = 300;
	/** 充值比率 */
	private static int ChargeRate = 10;

	/** 容器 */
	private UIContainer container;

	/** 背景图 */
	private Image imgBg;

	/**
	 * Monthly-pass button image. Most buttons here swap in the _p variant when pressed and swap
	 * back on release.
	 */
	private Image imgBaoyue;
	private Image imgBaoyue_p;

	private Image imgVIP;
	private Image imgVIP_p;

	/**
	 * Panel and button images for the monthly-pass popup built by openBaoyueUI. imgBaoyueBg_91
	 * replaces the panel on the 91 channel, but layout sizes still come from imgBaoyueBg.
	 */
	private Image imgBaoyueBg;
	private Image imgBaoyueBg_91;
	private Image imgBaoyueBtn;
	private Image imgBaoyueBtn_p;

	/** 1图片 */
	private Image[] img_1;
	private Image[] img_1_p;

	/** 2图片 */
	private Image[] img_2;
	private Image[] img_2_p;

	/** 3图片 */
	private Image[] img_3;
	private Image[] img_3_p;

	/** 91平台 1图片 */
	private Image[] img_91_1;
	private Image[] img_91_1_p;

	/** 91平台 2图片 */
	private Image[] img_91_2;
	private Image[] img_91_2_p;

	/** 91平台 3图片 */
	private Image[] img_91_3;
	private Image[] img_91_3_p;

	/** CYou平台 1图片 */
	private Image[] img_cy_1;
	private Image[] img_cy_1_p;

	/** CYou平台 2图片 */
	private Image[] img_cy_2;
	private Image[] img_cy_2_p;

	/** CYou平台 3图片 */
	private Image[] img_cy_3;
	private Image[] img_cy_3_p;

	/** 标题图 */
	private Image[] img_title;

	private Image imgExit;

	private Image imgExit_p;

	/**
	 * Eight amount buttons, index-aligned with chargeAmount and the image arrays; refreshUI
	 * re-skins them in place.
	 */
	private Button[] rechargeBtn;
	/**
	 * Kept as a field so refreshUI can change the title image when showUIState changes.
	 */
	private Label lblTitle;
	private Composite mainComposite;

	/** 充值金额 */
	private int[] chargeAmount = { 10, 30, 100, 200, 500, 1000, 2000, 5000 };
	/**
	 * Used by openCharge instead of chargeAmount on the 91 channel, indexed by the same
	 * culSelItemIndex.
	 */
	private int[] chargeAmount91 = { 100, 300, 1000, 2000, 5000, 10000 };
	/**
	 * Index of the last chosen amount button, or 1 after the monthly-pass charge on 91, Xiaomi and
	 * 360. openCharge reads it to pick the amount.
	 */
	private int culSelItemIndex;

	/** UniPay充值价格 */
	public static float UniPayprice = 10;

	/**
	 * Order id that doCharge passes to payCyou on the CYou channel.
	 */
	public String orderIdCYou;

	public String orderIdBaidu;
	/**
	 * Order id that doCharge passes to payCyou on the Baidu2 channel.
	 */
	public String orderIdBaidu2;

	public String userId;
	public String paymentId;
	public String token;

	public String cooOrderSerial91;

	/**
	 * Re-entry guard for doCharge. It is set on entry and cleared before doCharge returns, so it
	 * only blocks calls made while doCharge is still running.
	 */
	private boolean chargeActivityOpened = false;
	public byte miIsSuccess;
	public String miPaymentId;
	static {
		// JianWan uses 500 instead of 10. Each amount button then asks for 500 times its table
		// value, and requestCreateOrder divides by 500 again.
		if (CommonData.isJianWanVersion()) {
			ChargeRate = 500;
		}
	}

	/**
	 * Order matters: instance is set first, and images must be loaded before init builds widgets
	 * sized from them.
	 */
	public RechargeUI() {
		instance = this;
		initImg();
		init();
	}

	/**
	 * Tears down in reverse of init: clears the singleton, stops segment delivery, closes the
	 * container and drops image and button references. rechargeBtn is null afterwards, so
	 * refreshUI must not run after this.
	 */
	private void close() {
		instance = null;
		CommonProcessor.unloadMessageHandler(this);
		container.close();

		imgBg = null;
		imgBaoyue = null;
		imgBaoyue_p = null;
		imgVIP = null;
		imgVIP_p = null;
		imgBaoyueBg = null;
		imgBaoyueBtn = null;
		imgBaoyueBtn_p = null;
		img_1 = null;
		img_1_p = null;
		img_2 = null;
		img_2_p = null;
		img_3 = null;
		img_3_p = null;
		img_91_1 = null;
		img_91_1_p = null;
		img_91_2 = null;
		img_91_2_p = null;
		img_91_3 = null;
		img_91_3_p = null;
		img_cy_1 = null;
		img_cy_1_p = null;
		img_cy_2 = null;
		img_cy_2_p = null;
		img_cy_3 = null;
		img_cy_3_p = null;
		img_title = null;
		imgExit = null;
		imgExit_p = null;
		rechargeBtn = null;
	}

	/**
	 * Closes the main container only; unlike close(), it leaves instance set and the handler
	 * registered.
	 */
	@SuppressWarnings("unused")
	private void closeChargeList() {
		container.close();
	}

	/**
	 * Lays out the 800x480 main screen and returns it, also storing mainComposite, rechargeBtn and
	 * lblTitle in fields. It reads player VIP data, channel flags and showUIState from CommonData,
	 * so those must be set before construction.
	 */
	private Composite createComposite() {

		mainComposite = new Composite();
		mainComposite.setStyle(Widget.STYLE_NONE);
		mainComposite.setBound(new Rectangle(0, 0, 800, 480));

		Label lblBg = new Label("");
		lblBg.setScaled(true);
		lblBg.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblBg.setbackgroudImage(imgBg);
		lblBg.setStyle(Widget.STYLE_ANCHOR_TOP);
		lblBg.setStyle(Widget.STYLE_HCENTER);
		lblBg.setBound(new Rectangle(0, 0, imgBg.getWidth(), imgBg.getHeight()));
		mainComposite.addChild(lblBg);

		final Button exit = new Button("exit", "");
		exit.setbackgroudImage(imgExit);
		exit.setScaled(true);
		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				// Event 3 closes the whole recharge screen and is the only case returning true;
				// 32768 and 32769 switch between the pressed and normal exit images.
				if (event.event == 3) {
					close();
					return true;

				}

				else if (event.event == 32768) {
					exit.setbackgroudImage(imgExit_p);
				}

				else if (event.event == 32769) {
					exit.setbackgroudImage(imgExit);
				}

				return false;
			}
		});

		mainComposite.addChild(exit, new Rectangle(World.viewWidth - imgExit.getWidth(), 3, imgExit.getWidth(), imgExit.getHeight()));
		final Button vip = new Button("vip", "");
		vip.setbackgroudImage(imgVIP);
		vip.setScaled(true);
		vip.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// Opens the VIP form only when no container named frmVIP is already on the
					// panel, so repeated taps do not stack copies. When one exists, the tap falls
					// through and returns false.
					if (CommonComponent.getUIPanel().findUIContainer("frmVIP") == null) {
						new FrmRechargeUI();
						return true;
					}

				}

				else if (event.event == 32768) {
					vip.setbackgroudImage(imgVIP_p);
				}

				else if (event.event == 32769) {
					vip.setbackgroudImage(imgVIP);
				}

				return false;
			}
		});
		mainComposite.addChild(vip, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(25), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(0), imgVIP.getWidth(), imgVIP.getHeight()));

		ColorLabel llVip = new ColorLabel("");
		llVip.setScaled(true);
		llVip.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(25), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(125), 350, 30));
		llVip.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// Tencent and MSDK builds use their own wording for the VIP level line.
		if (CommonData.isTencentVersion() || CommonData.isMsdkVersion())
			llVip.setTitle(Utilities.getLocalizeString(R.string.RechargeUI_vipLevelTX, String.valueOf(CommonData.player.vipLevel)));
		else {

			llVip.setTitle(Utilities.getLocalizeString(R.string.RechargeUI_vipLevel, String.valueOf(CommonData.player.vipLevel)));
		}
		mainComposite.addChild(llVip);

		byte vipLevel = CommonData.player.vipLevel;
		long totalChargePoints = CommonData.player.totalCharge;
		// Looks up the level above the player's. When there is none, the bar is shown full and the
		// text shows only the total.
		VIPLevel vl = CommonData.vipLevels.get(vipLevel + 1);

		int rate = 0;
		String str;
		if (vl != null) {
			// Percentage of the next level's min, truncated. For example, totalCharge 150 and min
			// 500 give 30 and the text 150/500; a total above min gives more than 100.
			rate = (int) (totalChargePoints * 100.0 / vl.min);
			str = totalChargePoints + "/" + vl.min;
		} else {
			str = String.valueOf(totalChargePoints);
		}

		ProgressRecharge progress = new ProgressRecharge();
		progress.setScaled(true);
		progress.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(210), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(125), ResolutionHelper.sharedResolutionHelper().toScaledPixel(240), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(28)));
		progress.setProgress(rate);
		// Overrides the rate set just above whenever there is no next level.
		if (vl == null) {
			progress.setProgress(100);
		}
		mainComposite.addChild(progress);

		Label lblMoney = new Label("");
		lblMoney.setTitle(str);
		lblMoney.setScaled(true);
		lblMoney.setStyle(Widget.STYLE_HCENTER);
		lblMoney.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(126), ResolutionHelper.sharedResolutionHelper().toScaledPixel(240), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(25)));
		mainComposite.addChild(lblMoney);

		final Button baoyue = new Button("month", "");
		baoyue.setbackgroudImage(imgBaoyue);
		baoyue.setScaled(true);
		baoyue.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					openBaoyueUI();
					return true;
				}

				else if (event.event == 32768) {
					baoyue.setbackgroudImage(imgBaoyue_p);
				}

				else if (event.event == 32769) {
					baoyue.setbackgroudImage(imgBaoyue);
				}

				return false;
			}
		});
		mainComposite.addChild(baoyue, new Rectangle(World.viewWidth - imgBaoyue.getWidth(), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(393), imgBaoyue.getWidth(), imgBaoyue.getHeight()));
		
		
		ColorLabel countdownLabel = new ColorLabel("");
		countdownLabel.setScaled(true);
		countdownLabel.setStyle(Widget.STYLE_IGNORE_EVENT);
		countdownLabel.setFtColor(0xFFFF00);
		mainComposite.addChild(countdownLabel, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(650), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(400), imgBaoyue.getWidth(), imgBaoyue.getHeight()));
		// isShowMonthBtn 0 shows the monthly-pass button. Any other value hides it and, when
		// mouthday is non-zero, shows a yellow day-count label near it instead; mouthday 0 hides
		// both.
		if (CommonData.isShowMonthBtn == 0) {
			baoyue.setVisible(true);
			countdownLabel.setVisible(false);
		} else {
			if (CommonData.mouthday == 0) {
				baoyue.setVisible(false);
				countdownLabel.setVisible(false);
			} else {
				baoyue.setVisible(false);
				countdownLabel.setVisible(true);
				countdownLabel.setTitle(Utilities.getLocalizeString(R.string.RechargeUI_baoyue, String.valueOf(CommonData.mouthday)));
			}
		}

		// Two rows of four buttons start at scaled (25,165), with the second row 150 scaled pixels
		// lower. Every cell uses the size of img_1[0].
		rechargeBtn = new Button[8];
		int monthPosX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(25);
		int monthPosY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(165);

		for (int i = 0; i < rechargeBtn.length; i++) {
			final int index = i;
			rechargeBtn[i] = new Button("recharge" + i, "");
			rechargeBtn[i].setScaled(true);

			if (i < 4) {
				rechargeBtn[i].setBound(new Rectangle(monthPosX, monthPosY, img_1[0].getWidth(), img_1[0].getHeight()));
			} else {
				rechargeBtn[i].setBound(new Rectangle(monthPosX, monthPosY + ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
						img_1[0].getWidth(), img_1[0].getHeight()));
			}

			// Each channel picks one of three image sets by showUIState. Tencent and MSDK share
			// set 3 for states 2 and 3, and any other state leaves the button without an image.
			if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()){
				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_1[i]);
					break;
				case 2:
				case 3:
					rechargeBtn[i].setbackgroudImage(img_3[i]);
					break;
				default:
					break;
				}
			}
			// 91
			else if (CommonData.is91Version()) {
				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_91_1[i]);
					break;
				case 2:
					rechargeBtn[i].setbackgroudImage(img_91_2[i]);
					break;
				case 3:
					rechargeBtn[i].setbackgroudImage(img_91_3[i]);
					break;
				default:
					break;
				}
			}

			// CYou
			else if (CommonData.isCYouVersion()) {

				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_cy_1[i]);
					break;
				case 2:
					rechargeBtn[i].setbackgroudImage(img_cy_2[i]);

					break;
				case 3:
					rechargeBtn[i].setbackgroudImage(img_cy_3[i]);

					break;
				default:
					break;
				}
			} else {

				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_1[i]);
					break;
				case 2:
					rechargeBtn[i].setbackgroudImage(img_2[i]);

					break;
				case 3:
					rechargeBtn[i].setbackgroudImage(img_3[i]);

					break;
				default:
					break;
				}
			}

			rechargeBtn[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					if (event.event == 3) {

						culSelItemIndex = index;
						// The price is the table amount times ChargeRate. Button 2 gives 100 * 10
						// = 1000, or 100 * 500 = 50000 on JianWan.
						openChargeUI(chargeAmount[culSelItemIndex] * ChargeRate);

						return true;
					}

					else if (event.event == 32768) {

						// Pressed state uses the same channel and state lookup as the layout, but
						// with the _p arrays.
						if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_1_p[index]);
								break;
							case 2:
							case 3:
								rechargeBtn[index].setbackgroudImage(img_3_p[index]);
								break;
							default:
								break;
							}
						}

						// 91
						else if (CommonData.is91Version()) {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_91_1_p[index]);
								break;
							case 2:
								rechargeBtn[index].setbackgroudImage(img_91_2_p[index]);
								break;

							case 3:
								rechargeBtn[index].setbackgroudImage(img_91_3_p[index]);
								break;
							default:
								break;
							}
						}

						// cYou
						else if (CommonData.isCYouVersion()) {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_cy_1_p[index]);
								break;
							case 2:
								rechargeBtn[index].setbackgroudImage(img_cy_2_p[index]);
								break;

							case 3:
								rechargeBtn[index].setbackgroudImage(img_cy_3_p[index]);
								break;
							default:
								break;
							}
						} else {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_1_p[index]);
								break;
							case 2:
								rechargeBtn[index].setbackgroudImage(img_2_p[index]);
								break;

							case 3:
								rechargeBtn[index].setbackgroudImage(img_3_p[index]);
								break;
							default:
								break;
							}
						}

					}
					else if (event.event == 32769) {

						// Released state restores the normal image chosen by the same lookup.
						if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_1[index]);
								break;
							case 2:
							case 3:
								rechargeBtn[index].setbackgroudImage(img_3[index]);
								break;
							default:
								break;
							}
						}
						// 91
						else if (CommonData.is91Version()) {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_91_1[index]);
								break;
							case 2:
								rechargeBtn[index].setbackgroudImage(img_91_2[index]);
								break;

							case 3:
								rechargeBtn[index].setbackgroudImage(img_91_3[index]);
								break;
							default:
								break;
							}
						}

						// CYou
						else if (CommonData.isCYouVersion()) {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_cy_1[index]);
								break;
							case 2:
								rechargeBtn[index].setbackgroudImage(img_cy_2[index]);
								break;

							case 3:
								rechargeBtn[index].setbackgroudImage(img_cy_3[index]);
								break;
							default:
								break;
							}
						} else {
							switch (CommonData.showUIState) {
							case 1:
								rechargeBtn[index].setbackgroudImage(img_1[index]);
								break;
							case 2:
								rechargeBtn[index].setbackgroudImage(img_2[index]);
								break;

							case 3:
								rechargeBtn[index].setbackgroudImage(img_3[index]);
								break;
							default:
								break;
							}
						}

					}
					return false;
				}
			});

			mainComposite.addChild(rechargeBtn[i]);
			// Advances one cell; after every fourth button x returns to the left margin. With cell
			// width w, button 4 sits at x 25 and button 5 at x 25 + w on the second row.
			monthPosX += img_1[0].getWidth();
			if ((i + 1) % 4 == 0) {
				monthPosX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(25);
			}

		}

		lblTitle = new Label("");
		lblTitle.setScaled(true);
		lblTitle.setStyle(Widget.STYLE_IGNORE_EVENT);

		// Title image by state. Tencent and MSDK use image 0 for state 1 and image 2 for states 2
		// and 3; other channels map state n to image n - 1. refreshUI repeats this mapping, so
		// change both together.
		if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
			switch (CommonData.showUIState) {
			case 1:
				lblTitle.setbackgroudImage(img_title[0]);
				break;
			case 2:
			case 3:
				lblTitle.setbackgroudImage(img_title[2]);
				break;
			}
		} else {
			switch (CommonData.showUIState) {
			case 1:
				lblTitle.setbackgroudImage(img_title[0]);
				break;
			case 2:
				lblTitle.setbackgroudImage(img_title[1]);
				break;
			case 3:
				lblTitle.setbackgroudImage(img_title[2]);
				break;
			}

		}

		// Centered using img_title[0]'s size, whichever title image is shown.
		lblTitle.setBound(new Rectangle(World.viewWidth / 2 - img_title[0].getWidth() / 2, 0, img_title[0].getWidth(), img_title[0]
				.getHeight()));
		mainComposite.addChild(lblTitle);

		return mainComposite;
	}

	/** 执行充值 */
	private void doCharge(int amount) {
		// Only CYou and Baidu2 actually pay here, through payCyou with the stored order id. The
		// 91, Xiaomi, 360 and Baidu channels, and any other channel, only get their message
		// dialogues cleared. The amount comes from openCharge.
		if (chargeActivityOpened) {
			return;
		}
		chargeActivityOpened = true;
		// Removes any open message dialogue before the payment flow starts.
		CommonComponent.getUIPanel().clearMessageDialogue();
		// 91、小米、360和百度渠道不在这里充值
		if (!CommonData.is91Version() && !CommonData.isXIAOMIVersion() && !CommonData.is360Version()
				&& !CommonData.isBaiduVersion()) {
			if (CommonData.isCYouVersion()) {
				payCyou(orderIdCYou, amount);
			} else if (CommonData.isBaiduVersion2()) {
				payCyou(orderIdBaidu2, amount);
			}
		}

		Log.d("doCharge", "this doCharge 1");
		chargeActivityOpened = false;

	}

	/**
	 * Wraps the composite in the conRecharge container, shows it, and registers for segments last.
	 * The first-charge tip appears only while CommonData.firstChargeTipOpened is false, then sets
	 * that flag; it never appears on Tencent or MSDK.
	 */
	private void init() {

		container = new UIContainer("conRecharge", createComposite(), "");
		CommonComponent.getUIPanel().pushUI(container);

		if (CommonData.player.isFirstCharge())
			if (!CommonData.firstChargeTipOpened && !CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
				CommonData.firstChargeTipOpened = true;
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmVIPUI_FristChargeTip), null);
			}
		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * Loads images by name from ImageManager into the title array and into sets 1 and 3 with their
	 * pressed variants, eight each. For example, index 4 of set 3 gets recharge_3_5 and
	 * recharge_3_5_p.
	 */
	private void initImg() {

		imgBg = ImageManager.getImage("recharge_bg");
		imgBaoyue = ImageManager.getImage("recharge_baoyue");
		imgBaoyue_p = ImageManager.getImage("recharge_baoyue_p");
		imgVIP = ImageManager.getImage("recharge_vip");
		imgVIP_p = ImageManager.getImage("recharge_vip_p");
		imgBaoyueBg = ImageManager.getImage("recharge_baoyue_ui");
		imgBaoyueBtn = ImageManager.getImage("recharge_baoyuebtn");
		imgBaoyueBtn_p = ImageManager.getImage("recharge_baoyuebtn_p");
		imgExit = ImageManager.getImage("cha");
		imgExit_p = ImageManager.getImage("cha_anxia");
		imgBaoyueBg_91 = ImageManager.getImage("recharge_baoyue_ui_91");

		// 标题图片
		img_title = new Image[3];
		// recharge_title_1 to recharge_title_3 go to indexes 0 to 2.
		for (int j = 1; j <= 3; j++) {
			img_title[j - 1] = ImageManager.getImage("recharge_title_" + j);
		}

		/** 1图片 */
		img_1 = new Image[8];
		img_1_p = new Image[8];

		/** 2图片 */
		img_2 = new Image[8];
		img_2_p = new Image[8];

		/** 3图片 */
		img_3 = new Image[8];
		img_3_p = new Image[8];

		/** 91平台 1图片 */
		img_91_1 = new Image[6];
		img_91_1_p = new Image[6];

		/** 91平台 2图片 */
		img_91_2 = new Image[6];
		img_91_2_p = new Image[6];

		/** 91平台 3图片 */
		img_91_3 = new Image[6];
		img_91_3_p = new Image[6];

		/** CYou平台 1图片 */
		img_cy_1 = new Image[6];
		img_cy_1_p = new Image[6];

		/** CYou平台 2图片 */
		img_cy_2 = new Image[6];
		img_cy_2_p = new Image[6];

		/** CYou平台 3图片 */
		img_cy_3 = new Image[6];
		img_cy_3_p = new Image[6];

		String str1 = "recharge_1_";
		String str3 = "recharge_3_";

		for (int i = 1; i <= 8; i++) {
			img_1[i - 1] = ImageManager.getImage(str1 + i);
			img_1_p[i - 1] = ImageManager.getImage(str1 + i + "_p");

			img_3[i - 1] = ImageManager.getImage(str3 + i);
			img_3_p[i - 1] = ImageManager.getImage(str3 + i + "_p");

		}

	}

	/**
	 * Pushes a popup container over the recharge screen. It holds a panel, a close button that
	 * closes only the popup, and a button that charges the chargeMonth amount.
	 */
	private void openBaoyueUI() {
		final Composite cmp = new Composite() {

			// Dims the whole view with black at alpha 125, then restores full alpha so later
			// drawing is unaffected.
			@Override
			public void paintBackground(Graphics g) {
				g.setColor(0);
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(125);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(255);
			}
		};
		cmp.setStyle(Widget.STYLE_NORMAL);
		cmp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		cmp.setBound(new Rectangle(0, 0, 380, 400));

		final UIContainer con = new UIContainer("container", cmp, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setBound(new Rectangle(230, 70, 350, 350));
		con.setTransparent(true);

		Button bg = new Button("", "");
		if (CommonData.is91Version()) {
			bg.setbackgroudImage(imgBaoyueBg_91);
		} else {
			bg.setbackgroudImage(imgBaoyueBg);
		}
		bg.setScaled(true);
		cmp.addChild(bg, new Rectangle(-ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), -ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(15), imgBaoyueBg.getWidth(), imgBaoyueBg.getHeight()));

		final Button exit = new Button("cha", "");
		exit.setbackgroudImage(imgExit);
		exit.setScaled(true);
		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					con.close();
					return true;
				}

				else if (event.event == 32768) {
					exit.setbackgroudImage(imgExit_p);
				}

				else if (event.event == 32769) {
					exit.setbackgroudImage(imgExit);
				}

				return false;
			}
		});
		cmp.addChild(exit, new Rectangle(imgBaoyueBg.getWidth() - imgExit.getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(48), imgExit.getWidth(), imgExit.getHeight()));

		final Button charge = new Button("", "");
		charge.setbackgroudImage(imgBaoyueBtn);
		charge.setScaled(true);
		charge.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// 91、小米和360渠道选中第二档金额
					if (CommonData.is91Version() || CommonData.isXIAOMIVersion() || CommonData.is360Version()) {
						// Index 1 makes a later openCharge pick the second amount: 300 from
						// chargeAmount91 on 91, 30 on Xiaomi, and 30 * 100 = 3000 on 360.
						culSelItemIndex = 1;
					}
					// chargeMonth is passed without scaling by ChargeRate, unlike the amount
					// buttons.
					openChargeUI(chargeMonth);
					return true;
				}

				else if (event.event == 32768) {
					charge.setbackgroudImage(imgBaoyueBtn_p);
				}

				else if (event.event == 32769) {
					charge.setbackgroudImage(imgBaoyueBtn);
				}

				return false;
			}
		});
		cmp.addChild(charge, new Rectangle(imgBaoyueBg.getHeight() / 2 - imgBaoyueBtn.getWidth() / 2 - ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(30), imgBaoyueBg.getHeight() - imgBaoyueBtn.getHeight()
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(85), imgBaoyueBtn.getWidth(), imgBaoyueBtn.getHeight()));

		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Starts a channel plugin payment for an order the server created, as received in
	 * handleSegment. The order goes to the player's server and carries the channel, id, price and
	 * product text from the reply. The player's account, id, level, name and VIP level go along as
	 * PlayerInfo.
	 */
	private void openChargeWithOrder(String mChannel, String orderId, String chargeContent, int amount) {

		Order order = new Order();
		order.setDstId(CommonData.account.serverId);
		order.setOrderChannel(mChannel);
		order.setOrderId(orderId);
		order.setOrderPrice(amount);
		order.setProduct(chargeContent);
		// The callback text is "talritiaId,serverId".
		order.setOrderCallback(CommonData.account.talritiaId + "," + CommonData.account.serverId);

		PlayerInfo player = new PlayerInfo();
		player.setAccountId(CommonData.account.talritiaId);
		player.setChannelUId(CommonData.account.name);
		player.setId(CommonData.player.id);
		// level is read through the Player cast, so CommonData.player must be a Player here.
		player.setLevel(((Player) CommonData.player).level);
		player.setName(CommonData.player.name);
		player.setVipLevel(CommonData.player.vipLevel);

		Map<String, String> infoMap = new HashMap<String, String>();
		// Only JianWan sends role data; other channels send an empty map.
		if (CommonData.isJianWanVersion()) {
			infoMap = JianwanDataReport.makeRoleInfo(CommonData.player, false);
		}

		TalritiaChannelPlugins.inst().charge(LoongActivity.instance, order, player, infoMap, new IChargeCallback() {

			@Override
			public void onSuccess(String msg) {
				// Both outcomes only toast the plugin's message when it is non-empty; no game
				// state changes here.
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(String msg) {
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Calls the plugin charge entry that takes separate fields. It passes a display label, the
	 * player name, the amount as price, the server id and a per-channel app name.
	 */
	private void payCyou(String orderId, int jinbi) {
		String app_id = LoongActivity.instance.getResources().getString(R.string.app_name);

		//CYou版和百度版替换应用名
		if (CommonData.isCYouVersion()) {
			app_id = LoongActivity.instance.getResources().getString(R.string.app_name_cyou);
		} else if (CommonData.isBaiduVersion2()) {
			app_id = LoongActivity.instance.getResources().getString(R.string.app_name_baidu2);
		}
		
		// Label is the coin count plus the localized money word. Baidu2 shows ten times the count,
		// so 30 becomes 300, while payment_price stays 30.
		String payment_id = jinbi + Utilities.getLocalizeString(R.string.GetItem_money);

		//百度版金币数量乘以10
		if (CommonData.isBaiduVersion2()) {
			payment_id = ((jinbi * 10) + Utilities.getLocalizeString(R.string.GetItem_money));
		}

		String extra = "";
		String app_uid = CommonData.player.name;
		float payment_price = jinbi;
		// Sends only the server id as user id, unlike openChargeUI, which sends talritiaId and
		// server id.
		String app_user_id = "" + CommonData.account.serverId;

		TalritiaChannelPlugins.inst().charge(LoongActivity.instance, orderId, payment_id, extra, app_uid, payment_price, app_user_id, new IChargeCallback() {

			@Override
			public void onSuccess(String msg) {
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(String msg) {
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}, app_id);
	}

	/**
	 * Shows a waiting message and asks the account center with segment 16/18 carrying the server
	 * id. It is static, so no screen instance is needed.
	 */
	public static void requestBDPay() {
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmVIPUI_openMsg), null);
		UWAPSegment segment = new UWAPSegment((byte) 16, (byte) 18);
		segment.dstId = CommonData.accountCenterId;
		try {
			// A write failure is only printed, and the request is still sent.
			segment.writeInt(CommonData.account.serverId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utilities.sendRequest(segment);
	}

	/**
	 * Asks the account center to create an order, whose reply is handled as segment 18/2 in
	 * handleSegment. It sends channel, server id, a text label and a coin count; amount 50000 on
	 * JianWan gives the label 50000 plus the currency suffix and a count of 50000 / 500 = 100.
	 */
	private void requestCreateOrder(int amount) {
		try {
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.order_request), null);

			UWAPSegment segment = new UWAPSegment((byte) 18, (byte) 1);

			segment.writeString(CommonData.channel);
			segment.writeInt(CommonData.account.serverId);
			segment.writeString(amount + "天币");
			// Integer division drops any remainder of amount / ChargeRate.
			segment.writeInt(amount / ChargeRate);

			segment.dstId = CommonData.accountCenterId;
			Utilities.sendRequest(segment);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes only main type 18, subtype 2, and returns false for everything else. Fields must be
	 * read in the order they were written: channel, order id, product text, price.
	 */
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 18) {

			switch (segment.subType) {
			case 2:
				// Clears the order-request message before continuing.
				CommonComponent.getUIPanel().clearMessageDialogue();
				String m_channel = segment.readString();
				String orderId = segment.readString();
				String chargeContent = segment.readString();
				int count = segment.readInt();

				// Other channels read the reply and drop it.
				if (CommonData.isJianWanVersion()) {
					openChargeWithOrder(m_channel, orderId, chargeContent, count);
				}

				break;

			default:
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Charges the last chosen button's amount through doCharge, by channel. 91 uses
	 * chargeAmount91, 360 multiplies by 100 (index 2 gives 10000), and Xiaomi, Baidu, CYou and
	 * Baidu2 use chargeAmount as is. ChargeRate is not applied, and other channels do nothing.
	 */
	public void openCharge() {
		if (CommonData.is91Version()) {
			doCharge(chargeAmount91[culSelItemIndex]);
		} else if (CommonData.isXIAOMIVersion()) {
			doCharge(chargeAmount[culSelItemIndex]);
		} else if (CommonData.is360Version()) {
			doCharge(chargeAmount[culSelItemIndex] * 100);
		} else if (CommonData.isBaiduVersion()) {
			doCharge(chargeAmount[culSelItemIndex]);
		} else if (CommonData.isCYouVersion()) {
			doCharge(chargeAmount[culSelItemIndex]);
		} else if (CommonData.isBaiduVersion2()) {
			doCharge(chargeAmount[culSelItemIndex]);
		}
	}

	public void openChargeUI() {
		// Default amount of 100.
		openChargeUI(100);
	}

	/**
	 * Routes a charge request by channel, and chargeState 0 shows CommonData.chargeMsg and stops.
	 * Several channels return without action, CMCC channels open a shop form, and the rest start a
	 * payment or send a server request. The checks run in order, so a build matching more than one
	 * channel takes the first branch.
	 */
	public void openChargeUI(float count) {

		if (CommonData.chargeState == 0) {
			MessageDialogue.openInfo("", CommonData.chargeMsg, null);
			return;
		}

		// Tencent without MSDK stops here; MSDK builds continue.
		if (CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
			return;
		}

		if (CommonData.isUCVersion()) {
			return;
		}

		if (CommonData.is360Version()) {
			return;
		}

		if (CommonData.isXIAOMIVersion()) {
			return;
		}

		if (CommonData.is91Version()) {
			return;
		}

		if (CommonData.isGatewayVersion()) {
			return;
		}

		if (CommonData.isCMCCVersion()) {
			new FrmCmccShop();
		} else if (CommonData.isCMCCMMVersion()) {
			// Picks the MM shop when the channel's sixth character is 0 and the SMS shop
			// otherwise. The channel must be at least five characters long, and exactly five
			// selects the SMS shop.
			if (CommonData.channel.substring(5).startsWith("0")) {
				new FrmCmccMMShop();
			} else {
				new FrmCmccMMSmsShop();
			}
		} else if (CommonData.isJodoPlayVersion()) {
			// count is passed on unchanged.
			JodoPlayHelper.getInstance().requestpayorderId(count);
		} else if (CommonData.isXinMeiVersion()) {
			return;
		}

		else if (CommonData.isBaiduVersion()) {
			return;
		}

		else if (CommonData.isCYouVersion()) {

			// CYou asks the account center for an order with segment 16/89; the amount is not
			// sent.
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmVIPUI_openMsg), null);
			UWAPSegment segment = new UWAPSegment((byte) 16, (byte) 89);
			segment.dstId = CommonData.accountCenterId;
			try {
				segment.writeInt(CommonData.account.serverId);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Utilities.sendRequest(segment);

			return;
		}

		else if (CommonData.isUniPayVersion()) {
			CommonData.channel.substring(5);
			// UniPay only stores count in the static UniPayprice; no request is made here.
			UniPayprice = count;

		} else if (CommonData.isBaiduVersion2()) {
			requestBDPay();
			Log.d("doCharge", "this openChargeUI request 1");
		} else if (CommonData.isJianWanVersion()) {
			// The float is truncated, so 1000.9 becomes 1000.
			requestCreateOrder((int) count);
		} else {

			// Any other channel pays through the plugin with an empty order id, a label built from
			// count, and the user id talritiaId,serverId.
			String app_id = LoongActivity.instance.getResources().getString(R.string.app_name);

			if (CommonData.isCYouVersion()) {
				app_id = LoongActivity.instance.getResources().getString(R.string.app_name_cyou);
			} else if (CommonData.isBaiduVersion2()) {
				app_id = LoongActivity.instance.getResources().getString(R.string.app_name_baidu2);
			}

			String payment_id = ((int) count) + Utilities.getLocalizeString(R.string.GetItem_money);
			String extra = "";
			String app_uid = CommonData.player.name;
			float payment_price = count;
			String app_user_id = CommonData.account.talritiaId + "," + CommonData.account.serverId;
			if (CommonData.isBaiduVersion2()) {
				app_user_id = CommonData.account.talritiaId + "_" + CommonData.account.serverId;
			}
			TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", payment_id, extra, app_uid, payment_price, app_user_id, new IChargeCallback() {

				@Override
				public void onSuccess(String msg) {
					// MSDK reports success with a 48/98 request instead of a toast.
					if (CommonData.isMsdkVersion()) {
						Utilities.sendRequest((byte) 48, (byte) 98);
					} else {
						if (!TextUtils.isEmpty(msg)) {
							Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFail(String msg) {
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}, app_id);
		}
	}

	/**
	 * Re-applies the title and button images for the current showUIState, using the same mapping
	 * as createComposite. Null elements are skipped, but the rechargeBtn array itself must exist,
	 * so call this only between construction and close.
	 */
	public void refreshUI() {
		if (lblTitle != null) {

			if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
				switch (CommonData.showUIState) {
				case 1:
					lblTitle.setbackgroudImage(img_title[0]);
					break;
				case 2:
				case 3:
					lblTitle.setbackgroudImage(img_title[2]);
					break;
				}
			} else {
				switch (CommonData.showUIState) {
				case 1:
					lblTitle.setbackgroudImage(img_title[0]);
					break;
				case 2:
					lblTitle.setbackgroudImage(img_title[1]);
					break;
				case 3:
					lblTitle.setbackgroudImage(img_title[2]);
					break;
				}

			}
		}
		for (int i = 0; i < 8; i++) {
			if (rechargeBtn[i] != null) {
				if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
					switch (CommonData.showUIState) {
					case 1:
						rechargeBtn[i].setbackgroudImage(img_1[i]);
						break;
					case 2:
					case 3:
						rechargeBtn[i].setbackgroudImage(img_3[i]);
						break;
					default:
						break;
					}
				}
				// 91
				else if (CommonData.is91Version()) {
					switch (CommonData.showUIState) {
					case 1:
						rechargeBtn[i].setbackgroudImage(img_91_1[i]);
						break;
					case 2:
						rechargeBtn[i].setbackgroudImage(img_91_2[i]);
						break;

					case 3:
						rechargeBtn[i].setbackgroudImage(img_91_3[i]);

						break;
					default:
						break;
					}
				}

				// CYou
				else if (CommonData.isCYouVersion()) {
					switch (CommonData.showUIState) {
					case 1:
						rechargeBtn[i].setbackgroudImage(img_cy_1[i]);
						break;
					case 2:
						rechargeBtn[i].setbackgroudImage(img_cy_2[i]);
						break;

					case 3:
						rechargeBtn[i].setbackgroudImage(img_cy_3[i]);
						break;
					default:
						break;
					}
				}

				else {
					switch (CommonData.showUIState) {
					case 1:
						rechargeBtn[i].setbackgroudImage(img_1[i]);
						break;
					case 2:
						rechargeBtn[i].setbackgroudImage(img_2[i]);
						break;

					case 3:
						rechargeBtn[i].setbackgroudImage(img_3[i]);
						break;
					default:
						break;
					}

				}
			}
		}
	}

}
