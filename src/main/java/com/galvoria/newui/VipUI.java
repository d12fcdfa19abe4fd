/*
 * Builds a 280 by 75 status panel that shows the player's currency, money and physical power next
 * to a round VIP button, and keeps it in step with CommonData.player. The constructor lays out the
 * child widgets once. After that, cycle() rewrites the three labels from player data on each call
 * and advances the VIP animation. Player attribute 97 picks one of two looks: above zero,
 * getVipImage loads an animated image sequence and shows the VIP level; at zero, it loads a still
 * image and a rotating light sprite that paintWidget draws. The VIP button's handler flips
 * isClick, and both paint methods read it to choose between the normal and the alternate image.
 */
package com.galvoria.newui;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.VIPLabel;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class VipUI extends UIContainer {
	private final static String[] ATTR_TEXT = LoongActivity.instance.getResources().getStringArray(R.array.VipUI_MenuItem);

	private static String[] MENU_ITEMS = ATTR_TEXT;

	private static int[] MENU_SIZE = { 30, 30, 70, 70, 70 };

	/**
	 * Read by paintBackground: true draws the normal VIP image, false draws imageVipPressed. Only
	 * btnVipNum's handler changes it, setting false on event 32768 and true on 32769.
	 */
	private boolean isClick = true;

	private Label lblPhysical = null;
	private Label lblMoney = null;
	private Label lblCurrency = null;
	/**
	 * Upper bound of the power display. The label shows power over this value, the fill width is
	 * power divided by it with a cap at full, and btnAddTili hides once power reaches it.
	 */
	private int physicalPowerMax = 200;
	private Button btnAddTili;

	private VIPLabel lblVip = null;
	private Label lblViptxt = null;

	int viplevel = 0;
	/**
	 * Design-space centre of the VIP image, scaled with toScaledPixel at paint time. getVipImage
	 * sets it to (33, 37) on the attribute-97 path and to (38, 40) otherwise.
	 */
	private int vipX;
	private int vipY;
	private boolean isVIP0 = false;

	private Button yuanbiankuang = null;

	private Button btnYuanbao = null;
	private Button btnTongqian = null;
	private Label txtTili = null;
	private Button btnTiliIcon = null;
	private Button btnVipNum = null;
	private ImageSequences imagesequence;
	private Image imageVipFirst;
	private Image imageVipPressed;
	/**
	 * Pixel width of the visible power fill, recomputed on every paintBackground.
	 */
	private int showWidth;
	private Composite comp;
	/**
	 * Rotating light that is drawn only while attribute 97 is zero. firstLightAction is kept so
	 * getVipImage can remove it from the shared action manager when the panel switches to the VIP
	 * look.
	 */
	private JGSprite firstLightSprite;
	private JGAction firstLightAction;

	public VipUI() {
		// 面板样式
		setStyle(STYLE_BACKGROUND);
		// 设置大小
		setBound(new Rectangle(0, 0, 280, 75));
		// 设置container
		comp = new Composite();
		comp.setStyle(STYLE_NONE);
		comp.setSizeMode(SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0));
		// initItems adds every child through getContainer(), so the composite has to be installed
		// before it runs.
		setContainer(comp);
		// 初始化
		initItems();
	}

	private void initItems() {
		int x = 0;
		int y = 0;
		getWidth();
		// 元宝
		btnYuanbao = new Button(MENU_ITEMS[0], MENU_ITEMS[0]);
		btnYuanbao.setBound(new Rectangle(x + 60, y + 3, 56, 30));
		btnYuanbao.setbackgroudImage("yuanbao_home");
		// 通钱
		// 标签
		btnTongqian = new Button(MENU_ITEMS[1], MENU_ITEMS[1]);
		// 用铜钱图标
		btnTongqian.setBound(new Rectangle(x + 155, y + 3, 56, 30));
		btnTongqian.setbackgroudImage("tongqian_home");
		// VIP 当前铜钱数值
		lblMoney = new Label(CommonData.player.money + "");
		lblMoney.setBound(new Rectangle(x + 190, y + 10, 80, 20));

		// Starts from player.currency, and cycle() then sets this title from player.currency on every
		// call.
		lblCurrency = new Label(CommonData.player.currency + "");
		lblCurrency.setBound(new Rectangle(x + 95, y + 10, 80, 20));

		// Both branches build the same two widgets and differ only in their bounds and in the
		// background of lblViptxt. In both, the widgets are flagged to ignore events.
		if (CommonData.isTencentVersion()) {
			lblVip = new VIPLabel("");
			lblVip.setBound(new Rectangle(19, 37, 80, 25));
			lblVip.addStyleFlag(STYLE_IGNORE_EVENT);
			lblViptxt = new Label("");
			lblViptxt.setBound(new Rectangle(15, 14, 51, 28));
			lblViptxt.setbackgroudImage("tianjianglbl");
			lblViptxt.addStyleFlag(STYLE_IGNORE_EVENT);
		}
		else{
			lblVip = new VIPLabel("");
			lblVip.setBound(new Rectangle(10, 18, 80, 25));
			lblVip.addStyleFlag(STYLE_IGNORE_EVENT);
			lblViptxt = new Label("");
			lblViptxt.setBound(new Rectangle(14, 40, 44, 26));
			lblViptxt.setbackgroudImage("chongzhi");
			lblViptxt.addStyleFlag(STYLE_IGNORE_EVENT);
		}

		// vip圆边框
		String vipCircle = Utilities.getLocalizeString(R.string.VipUI_circle);
		yuanbiankuang = new Button(vipCircle, vipCircle);
		yuanbiankuang.setBound(new Rectangle(x, 0, 282, 102));
		yuanbiankuang.setbackgroudImage("dichen");
		yuanbiankuang.addStyleFlag(STYLE_IGNORE_EVENT);

		// 体力文本
		txtTili = new Label("");
		txtTili.setBound(new Rectangle(96, 35, 196, 27));

		// 体力数值
		lblPhysical = new Label("");
		lblPhysical.setBound(new Rectangle(x + 93, y + 35, 196, 27));
		lblPhysical.setFtColor(0xff000000);
		// Filled once here from the VipUI_power format, then again on every cycle() with the
		// current power and the 200 maximum.
		String strPower = Utilities.getLocalizeString(R.string.VipUI_power,
				String.valueOf(CommonData.player.physicalPower), String.valueOf(physicalPowerMax));
		lblPhysical.setTitle(strPower);
		lblPhysical.addStyleFlag(STYLE_IGNORE_EVENT);

		// 体力图标
		btnTiliIcon = new Button("","");
		btnTiliIcon.setBound(new Rectangle(72, 35, 28, 24));
		btnTiliIcon.setbackgroudImage("tili_home");

		// 购买体力
		btnAddTili = new Button("","");
		btnAddTili.setBound(new Rectangle(x + 162, y + 1, 111, 71));
		btnAddTili.setbackgroudImage("addpower");
		btnAddTili.setSizeMode(SIZEMODE_ABSOLUTE);

		btnAddTili.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Event 3 opens the physical power dialog, while 32768 and 32769 swap between the
				// addpowerx and addpower backgrounds. The handler returns false in every case.
				if (event.event == 3) {
					MessageDialogue.openPhysicalPowerDilaog();

				} else if (event.event == 32768) {
					btnAddTili.setbackgroudImage("addpowerx");
				} else if (event.event == 32769) {
					btnAddTili.setbackgroudImage("addpower");
				}
				return false;
			}
		});

		if (CommonData.isTencentVersion()) {
			String vipButton = Utilities.getLocalizeString(R.string.VipUI_vipButton_QQ);
			btnVipNum = new Button(vipButton, "");
		} else {
			String vipButton = Utilities.getLocalizeString(R.string.VipUI_vipButton);
			btnVipNum = new Button(vipButton, "");
		}

		// vip按钮
		btnVipNum.setBound(new Rectangle(8, 5, 65, 65));
		btnVipNum.setStyle(STYLE_NONE);

		btnVipNum.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Event 3 plays sound 1, then opens FrmVIPUI when CommonData.isOpenNewCharage is 0
				// and RechargeUI for any other value; this is the only path that returns true.
				// Events 32768 and 32769 clear and set isClick, which decides whether
				// paintBackground draws imageVipPressed or the normal image.
				if (event.event == 3) {
					// 播放音乐
					MediaManager.getInstance().playSound(1, 0);

					if (CommonData.isOpenNewCharage == 0) {
						new FrmVIPUI();
					} else {
						new RechargeUI();
					}
					return true;

				} else if (event.event == 32768) {
					isClick = false;
				} else if (event.event == 32769) {
					isClick = true;
				}
				return false;
			}
		});

		getContainer().addChild(btnTiliIcon);
		getContainer().addChild(btnVipNum);
		getContainer().addChild(yuanbiankuang);
		getContainer().addChild(btnTongqian);
		getContainer().addChild(btnYuanbao);
		getContainer().addChild(lblMoney);
		getContainer().addChild(lblCurrency);
		getContainer().addChild(txtTili);
		getContainer().addChild(lblPhysical);
		getContainer().addChild(lblVip);
		getContainer().addChild(lblViptxt);
		getContainer().addChild(btnAddTili);

		// 获取VIP按钮图片
		getVipImage();
	}

	/**
	 * Advances imagesequence to World.lastRunTime only when the VIP path has created one, then
	 * rewrites the power, money and currency labels so they follow later changes to
	 * CommonData.player.
	 */
	public void cycle() {
		if (imagesequence != null) {
			imagesequence.cycle((int) World.lastRunTime);
		}

		String strPower = Utilities.getLocalizeString(R.string.VipUI_power,
				String.valueOf(CommonData.player.physicalPower), String.valueOf(physicalPowerMax));
		lblPhysical.setTitle(strPower);

		lblMoney.setTitle(Utilities.getMoneyString(CommonData.player.money) + "");

		lblCurrency.setTitle(Utilities.getMoneyString(CommonData.player.currency) + "");

	}

	// 获取VIP图片
	public void getVipImage() {
		// 获取玩家VIP等级
		if (CommonData.player.getAttribute((byte) 97) > 0) {
			imagesequence = new ImageSequences(100);
			Image vip1 = ImageManager.getImage("vip1");
			Image vip2 = ImageManager.getImage("vip2");
			Image vip3 = ImageManager.getImage("vip3");
			Image vip4 = ImageManager.getImage("vip4");
			Image vip5 = ImageManager.getImage("vip5");
			Image vip6 = ImageManager.getImage("vip6");
			imageVipPressed = ImageManager.getImage("vip7");

			imagesequence.addImages(new Image[] { vip1, vip2, vip3, vip4, vip5, vip6 }, 2000);
			isVIP0 = true;
			viplevel = CommonData.player.vipLevel;
			lblVip.setTitle(String.valueOf(viplevel));
			lblVip.setVisible(true);
			lblViptxt.setVisible(true);
			vipX = 33;
			vipY = 37;
			if (firstLightSprite!=null) {
				firstLightSprite.release();
				firstLightSprite=null;
			}
			if(firstLightAction!=null){
				 JGActionManager.sharedJGActionManager().removeAction(firstLightAction);
				firstLightAction=null;
			}
		} else {
			imageVipFirst = ImageManager.getImage("vip_null");
			firstLightSprite=JGSprite.create(JGSpriteFrame.create("vip_null_light"));
			
			imageVipPressed = ImageManager.getImage("vip_null_down");
			isVIP0 = false;
			lblVip.setVisible(false);
			lblViptxt.setVisible(false);
			vipX = 38;
			vipY = 40;
			// The design point (38, 40) is first scaled to pixels, then converted to points for
			// the sprite system. The action spins the sprite a full 360 degrees every 1.0 duration
			// unit and repeats forever.
			firstLightSprite.setPosition(ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(vipX),ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(vipY))));
			firstLightAction=new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1.0F, 360)));
			firstLightSprite.runAction(firstLightAction);
			
		}
	}

	@Override
	public void paintBackground(Graphics g) {
		// Attribute 97 is read again on every paint instead of being cached, so the branch follows
		// its current value. Anchor 3, which is HCENTER | VCENTER in lcdui Graphics, centres each
		// image on the scaled (vipX, vipY).
		if (CommonData.player.getAttribute((byte) 97) > 0) {
			// 裁切剪地大小
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			if (isClick) {
				if (imagesequence != null) {
					imagesequence.draw(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX),
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY),
							3);
				}
			} else {
				g.drawImage(imageVipPressed,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY), 3);
			}
		} else {
			if (isClick) {
			
				g.drawImage(imageVipFirst,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY), 3);
				
			} else {
			
				g.drawImage(imageVipPressed,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY), 3);
			}
		}
		// 体力底图位置
		int tilidiX = 63;
		int tilidiY = 36;
		// Both coordinates use the x image scale. With a scale of 1.5, the bar base lands at (94,
		// 54).
		tilidiX = (int) (tilidiX * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
		tilidiY = (int) (tilidiY * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
		// 体力底图
		g.drawImage(ImageManager.tilidi, tilidiX, tilidiY);
		g.setClip(0, 0, 280, 77);
		// Fraction of the bar to fill, capped at 1. For example, 150 power over 200 gives 0.75, so
		// a 100-pixel-wide fill image shows 75 pixels, while 250 power still shows exactly 100.
		double scale = (double) CommonData.player.physicalPower / (double) physicalPowerMax;
		if (scale > 1) {
			scale = 1.0;
		}
		showWidth = (int) (scale * ImageManager.tilitianchong.getWidth());
		// 体力填充部分
		g.setClip(tilidiX, tilidiY, showWidth, ImageManager.tilitianchong.getHeight() + 5);
		g.drawImage(ImageManager.tilitianchong, tilidiX, tilidiY);

		// Checked on every paint, so the buy button is visible only while power is below 200.
		if (CommonData.player.physicalPower < physicalPowerMax) {
			btnAddTili.setVisible(true);
		} else {
			btnAddTili.setVisible(false);
		}
	}

	@Override
	public void paintWidget(Graphics g) {
		super.paintWidget(g);
		// paintBackground leaves the clip narrowed to the power fill, so it is reset to the full
		// view before the spinning light is drawn over the widgets. On the attribute-97 path
		// getVipImage sets this sprite to null, so it is drawn only when the attribute is zero.
		if (CommonData.player.getAttribute((byte) 97) == 0) {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			firstLightSprite.visit(g);
		}
	}
}
