/*
 * Builds and drives an equipment upgrade panel that shows an item's icon, up to three attribute
 * rows, success probability, coin cost and cooldown, and sends the upgrade request for the
 * selected item. The constructor picks one of three layouts from VIP pricing data; each layout
 * calls initWidget first and then wires its own upgrade-button handler. Data comes in through
 * setEquip, which fills the labels from equipDataCache or from placeholders and asks the server
 * for fresh info. updateInfo applies that info, and upgradeSuccess or upgradeFailed end a pending
 * upgrade by re-enabling the lstEquip and tabPlayers widgets found through the root composite. The
 * cooldown field is shared by the display, the icon's tick handler and the upgrade handlers. The
 * sprites node carries the hammer and result animations, which paintWidget draws on top.
 */
package com.talritia.loong.ui.widget;

import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionAnimate;
import com.talritia.loong.graphics.action.interval.JGActionAnimation;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CooldownData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class EquipUpgradePanel extends Composite {

	/**
	 * Per-quality level cap indexed by GameItem.quanlity; an entry of -1 means no cap, and every
	 * comparison here tests for -1 first. It must be assigned before an item is shown, because
	 * showText, animationResult and the upgrade handlers index it directly.
	 */
	public static int[] EQMAX;

	private ImageViewer iconEquip;
	/**
	 * Built by all three layouts but attached to the panel only in createContent.
	 */
	private ColorLabel lblVipDesc;
	/**
	 * Probability text rewritten by updateProbDisplay; in the free-lock and no-cooldown layouts it
	 * is created but never attached, so those updates go to an off-screen label.
	 */
	private ColorLabel lblProb;

	private ColorLabel lblForce;

	/**
	 * Lock option read by every upgrade request and by updateProbDisplay; while it is selected the
	 * shown probability is forced to 100, and a request needs player currency of at least 2.
	 */
	private CheckBox cbForce;

	/**
	 * Cost text: the money string for a known cost, or the loading text while cost is -1.
	 */
	private ColorLabel lblCost;

	/**
	 * Cooldown text written only by updateCooldownDisplay, including in the no-cooldown layout,
	 * where it is created but not attached.
	 */
	private ColorLabel lblCoolDown;

	/**
	 * Remaining cooldown in milliseconds, taken as server seconds times 1000. The sign matters: a
	 * negative value makes the upgrade button offer a paid clear first, zero or positive lets the
	 * request go straight out, and the display paints negative red and positive green.
	 */
	private int cooldown;

	/**
	 * Coin cost from the last updateInfo for the shown item; -1 while unknown, and compared
	 * against player money before any request is sent.
	 */
	private int cost;

	/**
	 * Success percentage; -1 means not yet known and leaves the label without a number. updateInfo
	 * only overwrites it with values other than -1, so a placeholder refresh keeps the last known
	 * figure.
	 */
	private int prob;

	/**
	 * Four parallel arrays of three labels each, one entry per attribute row; initWidget lays them
	 * out and updateInfo fills them.
	 */
	private ColorLabel[] lblAttr;

	private ColorLabel[] lblAttrCurr;

	private ColorLabel[] lblAttrArrow;

	private ColorLabel[] lblAttrAdd;

	/**
	 * Looping hammer sprite shown while a request is pending; null whenever no such animation is
	 * live.
	 */
	private JGSprite imgUpgrading;

	/**
	 * Sprite for the last upgrade result, replaced on each result and detached by
	 * animationRelease.
	 */
	private JGSprite result;

	private Button btnUpgrade;

	/**
	 * Shown in the button's place while a request is pending; hidden again when success or failure
	 * arrives.
	 */
	private ColorLabel lblUpgradeTip;
	
	private Button lblVip;

	/**
	 * Item currently shown, null until setEquip receives one. Its id filters the incoming
	 * updateInfo, upgradeSuccess and upgradeFailed replies.
	 */
	private GameItem upgradeEquip;
	
	boolean loading = false;
	
	/**
	 * Both background images are loaded once in the constructor, drawn before the children in
	 * paintWidget and freed in release().
	 */
	private Image upgradeBg = null;
	private Image upgradeBgSpace = null;
	//用来进行缓存的接口;
	private Map<Integer, Object[]> equipDataCache = new HashMap<Integer, Object[]>();

	/**
	 * Its title is set only by showText, from the times value and the EQMAX cap.
	 */
	private ColorLabel cltimes;// 升级到几级;

	private int times; // 显示升级到几级的整形数据；

	/**
	 * Set just before each upgrade request so upgradeSuccess can subtract it from the new level
	 * and get the number of levels gained.
	 */
	public int equipOldLevel;// 原来的等级;

	/**
	 * Set by showText when the level gap for a capped quality comes out negative.
	 */
	private boolean blueEqMaxMsg = false;// 显示蓝装超出最大等级；
	
	/**
	 * Fixed icon bounds passed to addChild in initWidget; these are raw pixels, unlike most label
	 * positions, which go through toScaledPixel.
	 */
	private int iconEquipX = 50;
	private int iconEquipY = 40;
	
	private int iconEquipW = 70;
	private int iconEquipH = 70;
	//装备次数
	private int ciShu = 1;
	
	//是否显示装备次数
	private boolean  bolShowCiShu = false;

	/**
	 * Parent of the animation sprites. paintWidget visits it after everything else, so animations
	 * sit above the child widgets.
	 */
	private JGNode sprites;
	
	/**
	 * Loads the two background images, marks prob as unknown and builds one of three layouts
	 * before attaching the cooldown tick handler to iconEquip. The handler has to come after the
	 * layout call because initWidget, called by each layout, is what creates iconEquip.
	 */
	public EquipUpgradePanel() {
		sprites = new JGNode();
		sprites.setPosition(265f, 80f);
		
		upgradeBg = Image.createImage(LoongActivity.instance, "upgrade_bg");
		upgradeBgSpace = Image.createImage(LoongActivity.instance, "beibaogekong");
		prob = -1;
		setColorType(2);

		//装备强化内容变化 (0: 普通, 1: 免费锁定, 2: 无冷却)
		int type = 1; 
		// type starts at 1 and drops to 0 when the rate VIP entry is missing or has a positive pay
		// cost. A cooldown VIP entry with a pay count of 0 then overrides either value with 2.
		// Example: rate cost 0 and cooldown count 0 give 2; rate cost 5 and no cooldown entry give
		// 0.
		VIPInfo vipPriceInfo = CommonData.findVipInfoById(CommonData.VIP_ID_EQUIP_UPGRADE_RATE);
		
		if (vipPriceInfo == null) {
			type = 0;
		} else {
			if (vipPriceInfo.getPayCost() > 0) {
				type = 0;
			} else {
				type = 1;
			}

		}
		
		vipPriceInfo = CommonData.findVipInfoById(CommonData.VIP_ID_EQUIP_UPGRADE_CD);
		if (vipPriceInfo != null && vipPriceInfo.getPayCount() == 0) {
			type = 2;
		}
		// 0 builds the standard layout with probability and lock; 1 builds the free-lock layout; 2
		// builds the layout without cooldown rows or the clear-cooldown step.
		switch (type) {
		case 0:
			createContent();
			break;
		case 1:
			createContentFreeLock();
			break;

		case 2:
			createContentNoCD();
			break;
		default:
			break;
		}
		
		iconEquip.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				// Counts the cooldown magnitude down by event.param.eventX, stopping at zero and
				// keeping the original sign. Example: cooldown -90000 with eventX 1000 becomes
				// -89000; cooldown 500 with eventX 1000 clamps to 0.
				if(event.event == 12){
					int remainTime = Math.abs(cooldown);
					// A zero cooldown is left unchanged, but the event is still reported as
					// handled.
					if (remainTime > 0) {
						int coolTime = remainTime - event.param.eventX;
						if (coolTime < 0) {
							coolTime = 0;
						}

						if (cooldown > 0) {
							cooldown = coolTime;
						} else {
							cooldown = -coolTime;
						}
						updateCooldownDisplay();
					}

					handled = true;
				}
				return handled;
			}
		});

	}
	/**
	 * Detaches, frees and nulls both animation sprites so a new animation never stacks on an old
	 * one; each animation method calls it first.
	 */
	private void animationRelease(){
		if (imgUpgrading != null) {
			imgUpgrading.setVisible(false);
			sprites.removeChild(imgUpgrading);
			imgUpgrading.release();
			imgUpgrading = null;
		}

		if (result != null) {
			result.setVisible(false);
			sprites.removeChild(result);
			result.release();
			result = null;
		}
	}
	
	/**
	 * level is the number of levels gained, with 0 meaning failure. It is clamped to 3 because the
	 * sound table below has four entries and the result frame names are built from the clamped
	 * value.
	 */
	private void animationResult(int level) {
		if (level > 3) {
			level = 3;
		}
		animationRelease();

		// Pauses the looping media that animationUpgrading started, before the result sound plays.
		MediaManager.getInstance().pauseMedia(11);
		final int soundId[] = { 16, 15, 15, 17 };
		MediaManager.getInstance().playSound(soundId[level], 0);

		result = new JGSprite();
		result.setVisible(true);
		
		int rang;
		// rang is the remaining headroom: the EQMAX entry minus the item level when the quality is
		// capped, otherwise the player level minus the item level; with no item it is 0.
		if(upgradeEquip != null){
			rang = ((Player) CommonData.player).level - upgradeEquip.level;
			if (EQMAX[upgradeEquip.quanlity] != -1 ) 
				rang = EQMAX[upgradeEquip.quanlity] - upgradeEquip.level;
			
		} else {
			
			rang = 0;
		}

		// Integer division makes this true only when rang is 20 or more. Example: cap 60 and item
		// level 35 give rang 25, and 25/10 = 2, so any gain shows the cheng_gong frame. A rang of
		// 19 gives 1, and a gain then uses the numbered result frame.
		if (upgradeEquip != null && rang / 10 >1) {
			if (level >= 1) {
				result = JGSprite.create(JGSpriteFrame.create("cheng_gong"));
			} else {
				result = JGSprite.create(JGSpriteFrame.create("equip_upgrad_result" + level));
			}
		} else {
			result = JGSprite.create(JGSpriteFrame.create("equip_upgrad_result" + level));
		}

		sprites.addChild(result);

		// The second sequence is declared first so the first sequence's callback can capture it
		// and start it; the last callback in the chain hides the sprite.
		if (level == 3) {
			final JGActionSequence actionTransparent = new JGActionSequence(new JGActionShow(),
					new JGActionSpawn(new JGActionScaleTo(0.5f, 1.0f, 1.0f)), new JGActionCallback(new IActionCallback() {
						public void anctionCallback(JGNode node) {
							result.setVisible(false);
						}
					}));

			final JGActionSequence action = new JGActionSequence(new JGActionShow(), new JGActionSpawn(new JGActionScaleTo(0.3f,
					1.5f, 1.5f)), new JGActionCallback(new IActionCallback() {
				public void anctionCallback(JGNode node) {
					result.runAction(actionTransparent);
				}
			}));
			// The three-level result starts at scale 0.01, slightly above the node origin, so the
			// first scale action grows it from nearly nothing before its callback runs the second
			// step.
			result.setScale(0.01f);
			result.setPosition(0, -10);
			result.runAction(action);
		} else {

			// Same two-step chain for smaller results, driven by transparency instead of scale:
			// the sprite fades in from alpha 0 toward 254, then runs the 255 step, and is then
			// hidden.
			final JGActionSequence actionAlpha = new JGActionSequence(new JGActionShow(), new JGActionTransparentTo(0.5f, 255),
					new JGActionCallback(new IActionCallback() {
						public void anctionCallback(JGNode node) {
							result.setVisible(false);
						}
					}));

			final JGActionSequence action = new JGActionSequence(new JGActionShow(), new JGActionTransparentTo(0.5f, 254),
					new JGActionCallback(new IActionCallback() {
						public void anctionCallback(JGNode node) {
							result.runAction(actionAlpha);
						}
					}));
			result.setAlpha(0);
			result.setPosition(0, -10);
			result.runAction(action);
		}
	}

	/**
	 * Clears any earlier sprite, starts the looping media that animationResult later pauses, and
	 * loops the four frames tiechui1 to tiechui4 at 0.1 each until animationRelease removes the
	 * sprite.
	 */
	private void animationUpgrading() {

		animationRelease();
		MediaManager.getInstance().playMedia(11);

		imgUpgrading = new JGSprite();
		imgUpgrading.setVisible(true);
		sprites.addChild(imgUpgrading);

		JGActionAnimation giftAnimation = new JGActionAnimation();

		for (int i = 1; i < 5; i++) {
			giftAnimation.addFrame(JGSpriteFrame.create("tiechui" + i), 0.1f);
		}
		final JGActionRepeatForever actionSeq = new JGActionRepeatForever(new JGActionSequence(new JGActionAnimate(giftAnimation)));
		if (imgUpgrading != null) {
			imgUpgrading.runAction(actionSeq);
		}
	}

	/**
	 * Standard layout: probability and lock checkbox on the description row, cost and cooldown
	 * rows with their icons, and an upgrade button that starts gray and disabled until setEquip or
	 * updateInfo enables it.
	 */
	private void createContent() {

		initWidget();

		Composite descPanel = new Composite();
		descPanel.setStyle(STYLE_NONE);
		addChild(descPanel, new Rectangle(5, 170, 400, 80));
		if (CommonData.isTencentVersion()) {
			// A build-variant check from CommonData picks between two localized texts; the same
			// check repeats for every VIP string in all three layouts.
			lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc_QQ));
		} else {
			lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc));
		}
		lblVipDesc.setFtColor(0xffff00);
		lblVipDesc.setFont(Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 18));
		lblVipDesc.setScaled(true);
		// lblVipDesc goes one lblProb row below the top: 15 scaled pixels plus one font height
		// plus 10 scaled pixels of padding.
		descPanel.addChild(lblVipDesc, new Rectangle(5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(15) + lblVipDesc.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				Utilities.fontBig.stringWidth(lblVipDesc.getTitle()) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), lblVipDesc.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

		lblProb = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob));
		lblProb.setFont(Utilities.fontBig);
		lblProb.setScaled(true);
		
		descPanel.addChild(lblProb, new Rectangle(5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(15), ResolutionHelper.sharedResolutionHelper().toScaledPixel(165), lblProb.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
		lblForce = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_force));
		lblForce.setFont(Utilities.fontBig);
		lblForce.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		 lblForce.setScaled(true);
		descPanel.addChild(lblForce, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(165), ResolutionHelper.sharedResolutionHelper().toScaledPixel(15), ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), lblProb.getFont().getHeight() + 8));
		cbForce = new CheckBox("", false);
		cbForce.setScaled(true);
		descPanel.addChild(cbForce, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(325), ResolutionHelper.sharedResolutionHelper().toScaledPixel(7), 0, 0));
		
		//封装物品消耗
		Composite compositeCoin = new Composite(); 
		compositeCoin.setStyle(STYLE_NONE);
		compositeCoin.setBound(new Rectangle(5, 270, 220, 80));
		this.addChild(compositeCoin);
		
		ColorLabel clPayName = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_pay));
		clPayName.setScaled(true);
		compositeCoin.addChild(clPayName, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), 0, ResolutionHelper.sharedResolutionHelper().toScaledPixel(110), clPayName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
		ColorLabel clTimeName = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_time));
		clTimeName.setScaled(true);
		compositeCoin.addChild(clTimeName, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(110), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
		
		Button btnCoin = new Button("","");
		btnCoin.setbackgroudImage("tongqian");
		compositeCoin.addChild(btnCoin,new Rectangle(115, 0, 62, 30));
		
		lblCost = new ColorLabel("");
		lblCost.setScaled(true);
		compositeCoin.addChild(lblCost, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), 0, ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), lblCost.getFont().getHeight() + 8));
		
		Button btnCoolDown = new Button("","");
		btnCoolDown.setbackgroudImage("shalou");
		btnCoolDown.setScaled(true);
		compositeCoin.addChild(btnCoolDown,new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(115), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(30), ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
		
		lblCoolDown = new ColorLabel("");
		lblCoolDown.setScaled(true);
		compositeCoin.addChild(lblCoolDown, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(150), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), lblCoolDown.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));
		ColorLabel vipTime;
		if (CommonData.isTencentVersion()) {
			vipTime = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime_QQ));
		} else {
			vipTime = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime));
		}
		vipTime.setFtColor(0xffff00);
		vipTime.setBgColor(0x000000);
		vipTime.setFont(Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 18));
		vipTime.setScaled(true);
		// The VIP note is the third row of the cost block, at twice the height of one padded text
		// row.
		compositeCoin.addChild(vipTime,new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), (clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10))*2, ResolutionHelper.sharedResolutionHelper().toScaledPixel(260), ResolutionHelper.sharedResolutionHelper().toScaledPixel(24)));
		
		btnUpgrade = new Button("btnUpgrade", "");
		btnUpgrade.setbackgroudImage("upgrade");
		btnUpgrade.addStyleFlag(Widget.STYLE_GRAY);
		addChild(btnUpgrade, new Rectangle(245, 271, 166, 82));

		lblUpgradeTip = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_upgrade));
		lblUpgradeTip.setFont(Utilities.fontBig);
		addChild(lblUpgradeTip, new Rectangle(245, 293, 166, 60));
		lblUpgradeTip.setVisible(false);

		btnUpgrade.setEnabled(false);

		// Ticking the lock opens a confirmation; any answer other than OK removes the checked
		// style again. Every path ends in updateProbDisplay, so the label switches between the
		// server probability and 100%. Returning false leaves the event unhandled.
		cbForce.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					if (cbForce.isSelected()) {
						String message = Utilities.getLocalizeString(R.string.EquipUpgradePanel_upSucMsg);
						System.out.println(message);
						MessageDialogue dialog = MessageDialogue.openConfirm("", message, null);
						dialog.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int buttonId) {
								if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
									updateProbDisplay();
								} else {
									cbForce.removeStyleFlag(Widget.STYLE_CHECKED);
									updateProbDisplay();
								}
							}
						});
					} else {
						updateProbDisplay();
					}
				}

				return false;
			}
		});

		// The checks run in a fixed order, and the first one that fails stops the request: no item
		// closes the panel; then cost above money; lock chosen with currency under 2; item at its
		// EQMAX cap; item at or above the owner's or player's level; and finally a negative
		// cooldown, which asks the player to pay for clearing it. Only when all pass does the
		// plain request go out.
		btnUpgrade.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				if (event.event == 3) {

					if (upgradeEquip == null) {
						close();
					} else {
						// Looked up by name in the root container. They are disabled while a
						// request is pending and re-enabled in upgradeSuccess or upgradeFailed.
						final Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
						final Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
						if (cost > CommonData.player.money) {
							MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_noMoney), null);
						} else if (CommonData.player.currency < 2 && cbForce.isSelected()) {
							MessageDialogue msgDialogue = new MessageDialogue(
									Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE,
									(byte) 0);

							msgDialogue.adjustPosition();
							msgDialogue.open();

							msgDialogue.setButtonHandler(new MsgButtonHandler() {
								@Override
								public void buttonPressed(int buttonId) {
									if (buttonId == MessageDialogue.MSG_BUTTON_CHARGE) {
										// isOpenNewCharage 0 opens FrmVIPUI and any other value
										// opens RechargeUI; the same choice repeats in every
										// recharge prompt in this class.
										if (CommonData.isOpenNewCharage == 0) {
											new FrmVIPUI();
										} else {
											new RechargeUI();
										}
									}

								}
							});
						} else {
							// The level limit is the owner's level for an equipped item and the
							// player's level otherwise.
							int level = ((Player)CommonData.player).level;
							if (upgradeEquip.owner != null) {
								level = ((AbstractUnit) upgradeEquip.owner).level;
							}

							// An entry of -1 means no cap, so the second test keeps uncapped
							// qualities from being blocked here. Example: EQMAX entry 40 and item
							// level 40 show the cap message; an entry of -1 skips this branch.
							if (upgradeEquip.level >= EQMAX[upgradeEquip.quanlity]  && EQMAX[upgradeEquip.quanlity] != -1) {
								MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueMsg),
										null);
							} else if (upgradeEquip.level >= level) {
								// The inner tests repeat the outer comparison against the same
								// level, so one message is always shown in this branch; the
								// player-specific text is used when the owner is the player.
								if (upgradeEquip.owner != null) {
									if (upgradeEquip.level >= ((AbstractUnit) upgradeEquip.owner).level) {
										String message = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msg);
										MessageDialogue.openInfo(
												"idMoney",
												upgradeEquip.owner == CommonData.player ? Utilities
														.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer) : message, null);
									}
								} else {
									if (upgradeEquip.level >= ((Player)CommonData.player).level) {
										MessageDialogue.openInfo("idMoney",
												Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer), null);
									}
								}

							} else if (cooldown < 0) {

								// Rounds the remaining seconds up to whole minutes for pricing.
								// Example: cooldown -61000 is 61 s, and (61 + 59) / 60 = 2
								// minutes.
								int minutes = (Math.abs(cooldown / 1000) + 59) / 60;
								final int tCost = getClearCDPrice(minutes);

								MessageDialogue.openConfirm(
										"idCD",
										Utilities.getLocalizeString(R.string.EquipUpgradePanel_clean,
												Utilities.getTimeString(Math.abs(cooldown / 1000)), String.valueOf(tCost)), null)
										.setButtonHandler(new MsgButtonHandler() {
											@Override
											public void buttonPressed(int buttonId) {
												if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
													// Currency is checked again when the player
													// confirms, against the price worked out before the
													// dialog opened.
													if (CommonData.player.currency >= tCost) {
														equipOldLevel = upgradeEquip.level;
														// This path passes true where the direct path passes
														// false, sends the lock choice as well, locks the UI
														// and reports tCost through the helper; unlike the
														// direct path, it does not start the hammer
														// animation.
														Utilities.sendRequest((byte) 53, (byte) 21,
																upgradeEquip.id, true, cbForce.isSelected());
														lstEquips.setEnabled(false);
														tabPlayers.setEnabled(false);
														btnUpgrade.setVisible(false);
														lblUpgradeTip.setVisible(true);
														TalkingDataHelper.getHelper().consume_equip_upgrade_clearcd(tCost);
													} else {
														MessageDialogue msgDialogue = new MessageDialogue(
																Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
																MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);

														msgDialogue.adjustPosition();
														msgDialogue.open();

														msgDialogue.setButtonHandler(new MsgButtonHandler() {
															@Override
															public void buttonPressed(int buttonId) {
																if (buttonId == MessageDialogue.MSG_BUTTON_CHARGE) {
																	if (CommonData.isOpenNewCharage == 0) {
																		new FrmVIPUI();
																	} else {
																		new RechargeUI();
																	}
																}

															}
														});
													}
												}
											}
										});
							} else {
								// equipOldLevel is recorded before sending so upgradeSuccess can
								// compute the gain. The UI then stays locked and the hammer
								// animation runs until a reply arrives.
								equipOldLevel = upgradeEquip.level;
								Utilities.sendRequest((byte) 53, (byte) 21,
										upgradeEquip.id, false, cbForce.isSelected());
								lstEquips.setEnabled(false);
								tabPlayers.setEnabled(false);
								btnUpgrade.setVisible(false);
								lblUpgradeTip.setVisible(true);
								animationUpgrading();
							}
						}
					}
					handled = true;
				} else if (event.event == 32768) {
					btnUpgrade.setbackgroudImage("upgrade_p");
					handled = true;
				} else if (event.event == 32769) {
					btnUpgrade.setbackgroudImage("upgrade");
					handled = true;
				}
				return handled;
			}
		});

	}

	/**
	 * Layout used when locking is free: the description row shows two VIP lines instead of the
	 * probability and checkbox. lblVipDesc, lblProb, lblForce and cbForce are still created so
	 * updateProbDisplay and the handlers have objects to read, but none of them is attached.
	 */
	private void createContentFreeLock() {

		initWidget();

		Composite descPanel = new Composite();
		descPanel.setStyle(STYLE_NONE);
		addChild(descPanel, new Rectangle(5, 170, 400, 80));
		if (CommonData.isTencentVersion()) {
			lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc_QQ));
		} else {
			lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc));
		}
		lblVipDesc.setFtColor(0xffff00);
		lblVipDesc.setFont(Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 18));

		lblProb = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob));

		lblForce = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_force));
		cbForce = new CheckBox("", false);
		
		String cdTitle ;
		
		if (CommonData.isTencentVersion()) {
			cdTitle = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip_QQ);
		} else {
			cdTitle = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip);
		}
		
		ColorLabel lblLockFree = new ColorLabel(cdTitle);
		
		lblLockFree.setFtColor(0xffff00);
		lblLockFree.addStyleFlag(STYLE_HCENTER);
		lblLockFree.setScaled(true);
		descPanel.addChild(lblLockFree, new Rectangle(5, 5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), lblLockFree.getFont()
				.getHeight() + 10));
		
		String title = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipLock);
		
		ColorLabel lblLockFree1 = new ColorLabel(title);
		
		lblLockFree1.setFtColor(0xffff00);
		lblLockFree1.addStyleFlag(STYLE_HCENTER);
		lblLockFree1.setFont(Font.getFontWithSize(30));
		lblLockFree1.setScaled(true);
		descPanel.addChild(lblLockFree1, new Rectangle(5, lblLockFree1.getFont().getHeight() + 5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), lblLockFree1.getFont()
				.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
		
		// 封装物品消耗
		Composite compositeCoin = new Composite();
		compositeCoin.setStyle(STYLE_NONE);
		compositeCoin.setBound(new Rectangle(5, 270, 220, 80));
		this.addChild(compositeCoin);

		ColorLabel clPayName = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_pay));
		clPayName.setScaled(true);
		compositeCoin.addChild(clPayName, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), 0, ResolutionHelper.sharedResolutionHelper().toScaledPixel(110), clPayName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
		ColorLabel clTimeName = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_time));
		clTimeName.setScaled(true);
		// The time label's x is a raw 10 here, while the pay label uses a scaled 10.
		compositeCoin.addChild(clTimeName, new Rectangle(10, clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(110), clTimeName.getFont()
				.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

		Button btnCoin = new Button("", "");
		btnCoin.setbackgroudImage("tongqian");
		compositeCoin.addChild(btnCoin, new Rectangle(115, 0, 62, 30));

		lblCost = new ColorLabel("");
		lblCost.setScaled(true);
		compositeCoin.addChild(lblCost, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), 0, ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), lblCost.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));

		Button btnCoolDown = new Button("", "");
		btnCoolDown.setbackgroudImage("shalou");
		btnCoolDown.setScaled(true);
		compositeCoin.addChild(btnCoolDown, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(115), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(30), ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));

		lblCoolDown = new ColorLabel("");
		lblCoolDown.setScaled(true);
		compositeCoin.addChild(lblCoolDown, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(150), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), lblCoolDown.getFont()
				.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));

		ColorLabel vipTime;

		if (CommonData.isTencentVersion()) {
			vipTime = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime_QQ));
		} else {
			vipTime = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime));
		}
		vipTime.setFtColor(0xffff00);
		vipTime.setBgColor(0x000000);
		vipTime.setFont(Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 18));
		vipTime.setScaled(true);
		compositeCoin.addChild(vipTime, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), (clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)) * 2, ResolutionHelper.sharedResolutionHelper().toScaledPixel(360), ResolutionHelper.sharedResolutionHelper().toScaledPixel(24)));

		btnUpgrade = new Button("btnUpgrade", "");
		btnUpgrade.setbackgroudImage("upgrade");
		btnUpgrade.addStyleFlag(Widget.STYLE_GRAY);
		addChild(btnUpgrade, new Rectangle(245, 271, 166, 82));

		lblUpgradeTip = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_upgrade));
		lblUpgradeTip.setFont(Utilities.fontBig);
		addChild(lblUpgradeTip, new Rectangle(245, 293, 166, 60));
		lblUpgradeTip.setVisible(false);

		btnUpgrade.setEnabled(false);

		// Uses the same checks, in the same order, as the standard layout's handler, including the
		// paid clear-cooldown prompt when cooldown is negative.
		btnUpgrade.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				if (event.event == 3) {
					final Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
					final Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
					if (cost > CommonData.player.money) {
						MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_noMoney), null);
					} else if (CommonData.player.currency < 2 && cbForce.isSelected()) {
						MessageDialogue msgDialogue = new MessageDialogue(
								Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE,
								(byte) 0);

						msgDialogue.adjustPosition();
						msgDialogue.open();

						msgDialogue.setButtonHandler(new MsgButtonHandler() {
							@Override
							public void buttonPressed(int buttonId) {
								if (buttonId == MessageDialogue.MSG_BUTTON_CHARGE) {
									if (CommonData.isOpenNewCharage == 0) {
										new FrmVIPUI();
									} else {
										new RechargeUI();
									}
								}

							}
						});
					} else {
						int level = ((Player)CommonData.player).level;
						if (upgradeEquip.owner != null) {
							level = ((AbstractUnit) upgradeEquip.owner).level;
						}

						if (upgradeEquip.level >= EQMAX[upgradeEquip.quanlity] && EQMAX[upgradeEquip.quanlity] != -1) {
							MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueMsg),
									null);
						} else if (upgradeEquip.level >= level) {
							if (upgradeEquip.owner != null) {
								if (upgradeEquip.level >= ((AbstractUnit) upgradeEquip.owner).level) {
									String message = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msg);
									MessageDialogue.openInfo(
											"idMoney",
											upgradeEquip.owner == CommonData.player ? Utilities
													.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer) : message, null);
								}
							} else {
								if (upgradeEquip.level >= ((Player) CommonData.player).level) {
									MessageDialogue.openInfo("idMoney",
											Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer), null);
								}
							}

						} else if (cooldown < 0) {

							int minutes = (Math.abs(cooldown / 1000) + 59) / 60;
							final int tCost = getClearCDPrice(minutes);

							MessageDialogue.openConfirm(
									"idCD",
									Utilities.getLocalizeString(R.string.EquipUpgradePanel_clean,
											Utilities.getTimeString(Math.abs(cooldown / 1000)), String.valueOf(tCost)), null)
									.setButtonHandler(new MsgButtonHandler() {
										@Override
										public void buttonPressed(int buttonId) {
											if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
												if (CommonData.player.currency >= tCost) {
													equipOldLevel = upgradeEquip.level;
													Utilities.sendRequest((byte) 53,
															(byte) 21, upgradeEquip.id, true,
															cbForce.isSelected());
													lstEquips.setEnabled(false);
													tabPlayers.setEnabled(false);
													btnUpgrade.setVisible(false);
													lblUpgradeTip.setVisible(true);
													TalkingDataHelper.getHelper().consume_equip_upgrade_clearcd(tCost);
												} else {
													MessageDialogue msgDialogue = new MessageDialogue(
															Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
															MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);

													msgDialogue.adjustPosition();
													msgDialogue.open();

													msgDialogue.setButtonHandler(new MsgButtonHandler() {
														@Override
														public void buttonPressed(int buttonId) {
															if (buttonId == MessageDialogue.MSG_BUTTON_CHARGE) {
																if (CommonData.isOpenNewCharage == 0) {
																	new FrmVIPUI();
																} else {
																	new RechargeUI();
																}
															}

														}
													});
												}
											}
										}
									});
						} else {
							equipOldLevel = upgradeEquip.level;
							Utilities.sendRequest((byte) 53, (byte) 21, upgradeEquip.id, false, cbForce.isSelected());
							lstEquips.setEnabled(false);
							tabPlayers.setEnabled(false);
							btnUpgrade.setVisible(false);
							lblUpgradeTip.setVisible(true);
							animationUpgrading();
						}
					}
					handled = true;
				} else if (event.event == 32768) {
					btnUpgrade.setbackgroudImage("upgrade_p");
					handled = true;
				} else if (event.event == 32769) {
					btnUpgrade.setbackgroudImage("upgrade");
					handled = true;
				}
				return handled;
			}
		});

	}

	/**
	 * Layout used when the cooldown entry's pay count is 0: one combined title line plus a second
	 * VIP line, and only the cost row. lblCoolDown is created but not attached, so
	 * updateCooldownDisplay still has a target, and this handler has no clear-cooldown branch.
	 */
	private void createContentNoCD() {

		initWidget();

		Composite descPanel = new Composite();
		descPanel.setStyle(STYLE_NONE);
		addChild(descPanel, new Rectangle(5, 170, 400, 80));
		if (CommonData.isTencentVersion()) {
			lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc_QQ));
		} else {
			lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc));
		}
		lblVipDesc.setFtColor(0xffff00);
		lblVipDesc.setFont(Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 18));

		lblProb = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob));

		lblForce = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_force));
		cbForce = new CheckBox("", false);
		String cdTitle ;
		if (CommonData.isTencentVersion()) {
			cdTitle = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip_QQ);
		} else {
			cdTitle = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip);
		}
		
		String title = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipLock);
		
		ColorLabel lblLockFree = new ColorLabel(cdTitle + title);
		
		lblLockFree.setFtColor(0xffff00);
		lblLockFree.addStyleFlag(STYLE_HCENTER);
		lblLockFree.setScaled(true);
		descPanel.addChild(lblLockFree, new Rectangle(5, 5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), lblLockFree.getFont()
				.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
		if (CommonData.isTencentVersion()) {
			cdTitle = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip3_QQ);
		} else {
			cdTitle = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip3);
		}
		ColorLabel lblLockFree3 = new ColorLabel(cdTitle);
		
		lblLockFree3.setFtColor(0xffff00);
		lblLockFree3.addStyleFlag(STYLE_HCENTER);
		lblLockFree3.setScaled(true);
		descPanel.addChild(lblLockFree3, new Rectangle(5, lblLockFree3.getFont().getHeight() + 5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), lblLockFree3.getFont()
				.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

		// 封装物品消耗
		Composite compositeCoin = new Composite();
		compositeCoin.setStyle(STYLE_NONE);
		compositeCoin.setBound(new Rectangle(5, 270, 220, 80));
		this.addChild(compositeCoin);

		ColorLabel clPayName = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_pay));
		clPayName.setScaled(true);
		compositeCoin.addChild(clPayName, new Rectangle(10, clPayName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(110), clPayName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
		// clTimeName is never attached; only its font height is used, to place the coin icon and
		// cost on the second row.
		ColorLabel clTimeName = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_time));

		Button btnCoin = new Button("", "");
		btnCoin.setbackgroudImage("tongqian");
		btnCoin.setScaled(true);
		compositeCoin.addChild(btnCoin, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(115), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(62), ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));

		lblCost = new ColorLabel("");
		lblCost.setScaled(true);
		compositeCoin.addChild(lblCost, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), clTimeName.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), lblCost.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));

		lblCoolDown = new ColorLabel("");

		btnUpgrade = new Button("btnUpgrade", "");
		btnUpgrade.setbackgroudImage("upgrade");
		btnUpgrade.addStyleFlag(Widget.STYLE_GRAY);
		addChild(btnUpgrade, new Rectangle(245, 271, 166, 82));

		lblUpgradeTip = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_upgrade));
		lblUpgradeTip.setFont(Utilities.fontBig);
		addChild(lblUpgradeTip, new Rectangle(245, 293, 166, 60));
		lblUpgradeTip.setVisible(false);

		btnUpgrade.setEnabled(false);
		
		
		// Here the item is checked only after the money and lock checks, and the level-limit
		// branches return true right after showing their message.
		btnUpgrade.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				if (event.event == 3) {
					final Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
					final Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
					if (cost > CommonData.player.money) {
						MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_noMoney), null);
					} else if (CommonData.player.currency < 2 && cbForce.isSelected()) {
						MessageDialogue msgDialogue = new MessageDialogue(
								Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE,
								(byte) 0);

						msgDialogue.adjustPosition();
						msgDialogue.open();

						msgDialogue.setButtonHandler(new MsgButtonHandler() {
							@Override
							public void buttonPressed(int buttonId) {
								if (buttonId == MessageDialogue.MSG_BUTTON_CHARGE) {
									if (CommonData.isOpenNewCharage == 0) {
										new FrmVIPUI();
									} else {
										new RechargeUI();
									}
								}

							}
						});
					} else {
						int level = ((Player)CommonData.player).level;
						
						if (upgradeEquip == null) {
							close();
						} else {
							if (upgradeEquip.owner != null) {
								level = ((AbstractUnit) upgradeEquip.owner).level;
							}
		
							if (upgradeEquip.level >= EQMAX[upgradeEquip.quanlity] && EQMAX[upgradeEquip.quanlity] != -1) {
								
								MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueMsg),null);
								
							} else if (upgradeEquip.level >= level) {
								if (upgradeEquip.owner != null) {
									if (upgradeEquip.level >= ((AbstractUnit) upgradeEquip.owner).level) {
										final String message = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msg);
										MessageDialogue
												.openInfo("idMoney", upgradeEquip.owner == CommonData.player ? Utilities
														.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer) : message, null);
										return true;
									}
								} else {
									if (upgradeEquip.level >= ((Player) CommonData.player).level) {
										MessageDialogue.openInfo("idMoney",
												Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer), null);
										return true;
									}
								}
					
							} else {
								
								CooldownData cdDatas = CommonData.cdMap.get((byte) 0);
		
								// equipOldLevel is recorded before sending so upgradeSuccess can
								// compute the gain that animationResult shows.
								equipOldLevel = upgradeEquip.level;
								Log.d("up", "原来的等级" + equipOldLevel);
								
								Utilities.sendRequest((byte) 53, (byte) 21,
										upgradeEquip.id, false, cbForce.isSelected());
								lstEquips.setEnabled(false);
								tabPlayers.setEnabled(false);
								btnUpgrade.setVisible(false);
								lblUpgradeTip.setVisible(true);
								animationUpgrading();
							}
						}
					}
					handled = true;
				} else if (event.event == 32768) {
					btnUpgrade.setbackgroudImage("upgrade_p");
					handled = true;
				} else if (event.event == 32769) {
					btnUpgrade.setbackgroudImage("upgrade");
					handled = true;
				}
				return handled;
			}
		});
		
	}
	
	/**
	 * The price is the cooldown VIP entry's pay cost times the minutes, divided by 100 and
	 * truncated toward zero. Example: pay cost 250 and 2 minutes give 500 / 100 = 5.
	 */
	private int getClearCDPrice(int minutes) {
		return (int) (CommonData.findVipInfoById(CommonData.VIP_ID_EQUIP_UPGRADE_CD).getPayCost() * minutes / 100d);
	}

	/**
	 * Creates iconEquip, the line showing how many levels can still be gained, and the three
	 * attribute rows; every layout calls this first, so later code can rely on these fields.
	 */
	private void initWidget() {
		iconEquip = new ImageViewer("iconEquip");
		addChild(iconEquip, new Rectangle(iconEquipX, iconEquipY, iconEquipW, iconEquipH));

		lblAttr = new ColorLabel[3];
		lblAttrCurr = new ColorLabel[3];
		lblAttrArrow = new ColorLabel[3];
		lblAttrAdd = new ColorLabel[3];

		Font fontColor = Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 25);

		cltimes = new ColorLabel("");
		cltimes.setFtColor(0xffff00);
		cltimes.setBgColor(0x000000);
		cltimes.setFont(Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 16));
		
		addChild(cltimes, new Rectangle(35, 130, 200, 30));
		
		// Each row takes two lines: the name, then current value, arrow and added value. y resets
		// on every pass, so with a scaled base of 10 and a font height plus 3 equal to 30, names
		// land at 10, 70 and 130, and values at 40, 100 and 160.
		for (int i = 0; i < 3; i++) {
			int x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(200);
			int y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
			lblAttr[i] = new ColorLabel("");
			lblAttrCurr[i] = new ColorLabel("");
			lblAttrArrow[i] = new ColorLabel("");
			lblAttrAdd[i] = new ColorLabel("");
			lblAttr[i].setFont(fontColor);
			lblAttrCurr[i].setFont(fontColor);
			lblAttrArrow[i].setFont(fontColor);
			lblAttrAdd[i].setFont(fontColor);
			lblAttr[i].setScaled(true);
			lblAttrCurr[i].setScaled(true);
			lblAttrArrow[i].setScaled(true);
			lblAttrAdd[i].setScaled(true);
			lblAttrAdd[i].setStyle(Widget.STYLE_HCENTER);
			lblAttrCurr[i].setStyle(Widget.STYLE_HCENTER);
			lblAttrArrow[i].setStyle(Widget.STYLE_HCENTER);
			addChild(lblAttr[i], new Rectangle(x, y + (lblAttr[i].getFont().getHeight() + 3) * i * 2, ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), lblAttr[i]
					.getFont().getHeight() + 3));
			y = y + (lblAttr[i].getFont().getHeight() + 3);
			addChild(lblAttrCurr[i], new Rectangle(x, y + (lblAttrCurr[i].getFont().getHeight() + 3) * i * 2, ResolutionHelper.sharedResolutionHelper().toScaledPixel(90), lblAttrCurr[i]
					.getFont().getHeight() + 3));
			lblAttrArrow[i].setFtColor(0x00ff00);
			// The arrow is placed 4 scaled pixels higher than the value labels, in a box 5 pixels
			// taller.
			addChild(lblAttrArrow[i], new Rectangle(x + ResolutionHelper.sharedResolutionHelper().toScaledPixel(77), y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(4)
					+ (lblAttrArrow[i].getFont().getHeight() + 3) * i * 2, ResolutionHelper.sharedResolutionHelper().toScaledPixel(45), lblAttrArrow[i].getFont().getHeight() + 8));
			addChild(lblAttrAdd[i], new Rectangle(x + ResolutionHelper.sharedResolutionHelper().toScaledPixel(105), y + (lblAttrAdd[i].getFont().getHeight() + 3) * i * 2, ResolutionHelper.sharedResolutionHelper().toScaledPixel(100), lblAttrAdd[i]
					.getFont().getHeight() + 3));
		}
	}
    
	//向服务器请求装备强化信息;
	private void requestUpdateInfo() {
		// Hides the ciShu text until it is turned on again through setBolShowCiShu, then asks the
		// server for this item's upgrade data by id.
		if(upgradeEquip != null){
			bolShowCiShu = false;
			Utilities.sendRequest((byte) 53, (byte) 7, upgradeEquip.id);
		}
	}
	
	//显示升级到几级;
	private void showText() {
		
		
        // Sets times to the levels the item can still gain: the limit minus the item level. The
        // limit is the owner's level for equipped items and the player's level otherwise, and it
        // drops to the EQMAX entry when that entry is not -1 and is lower.
        if (upgradeEquip.owner != null) {
			
        	if (EQMAX[upgradeEquip.quanlity] != -1 ) {
				
				// Example: owner level 50, EQMAX entry 40 and item level 38 give times 2; an owner
				// at level 30 with the same entry gives 30 - 38 = -8, which is clamped to 0 and
				// sets blueEqMaxMsg.
				if (((AbstractUnit) upgradeEquip.owner).level  > EQMAX[upgradeEquip.quanlity]) {
					times = EQMAX[upgradeEquip.quanlity] - upgradeEquip.level;
				} else {
					times = ((AbstractUnit) upgradeEquip.owner).level - upgradeEquip.level;
				}
				
				if (times <= -1) {
					times = 0;
					blueEqMaxMsg = true;
				}
				
				// At zero, EquipUpgradePanel_eqMsg is used while the owner is below the cap, and
				// EquipUpgradePanel_blueEq once the owner has reached or passed it.
				if (times == 0) {
					
					if ( ((AbstractUnit) upgradeEquip.owner).level < EQMAX[upgradeEquip.quanlity]) {
						
						cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
					} else {
						cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueEq));
					}
				} else {
					cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
				}
				
			} else  {
				// Uncapped quality: only the owner's level limits the gap, and a negative gap is
				// clamped to 0 without setting blueEqMaxMsg.
				times = ((AbstractUnit) upgradeEquip.owner).level - upgradeEquip.level;
				if (times <= -1) {
					times = 0;
				}
				if (times == 0) {
					cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
				} else {
					cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
				}
			}

			
			
		} else {
			//upgradeEquip.owner 为空 装备背包里的装备;
			if (EQMAX[upgradeEquip.quanlity] != -1 ) {
				
				
				// The same rules as for equipped items, with the player's level as the limit for
				// items that have no owner.
				if (((Player) CommonData.player).level > EQMAX[upgradeEquip.quanlity]) {
					times = EQMAX[upgradeEquip.quanlity] - upgradeEquip.level;
				} else {
					times = ((Player) CommonData.player).level - upgradeEquip.level;
				}
				
				if (times <= -1) {
					times = 0;
					blueEqMaxMsg = true;
				}
				
				if (times == 0) {
					if ( ((Player) CommonData.player).level < EQMAX[upgradeEquip.quanlity]) {
						cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
					} else {
						cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueEq));
					}
				} else {
					cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
				}
				
			} else {
				times = ((Player) CommonData.player).level - upgradeEquip.level;
				if (times <= -1) {
					times = 0;
				}
				if (times == 0) {
					cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
				} else {
					cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
				}
			}
		}
	}
	
	/**
	 * Formats cooldown for lblCoolDown: exactly -1 keeps the loading text in white, 0 shows
	 * nothing, and any other value shows whole seconds as a time string, red when negative and
	 * green when positive. Example: -125000 shows 125 seconds in red.
	 */
	private void updateCooldownDisplay() {
		int cdTime = Math.abs(cooldown) / 1000;

		String msg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_loading);
		if (cooldown == -1) {
			lblCoolDown.setFtColor(0xffffff);
		} else if (cooldown == 0) {
			msg = "";
		} else {
			msg = Utilities.getTimeString(cdTime);
			if (cooldown < 0) {
				lblCoolDown.setFtColor(0xff0000);
			} else {
				lblCoolDown.setFtColor(0x00ff00);
			}
		}
		lblCoolDown.setTitle(msg);
	}

	/**
	 * On a cache miss, the item's own attribute ids are shown with -1 placeholders, so values go
	 * blank and cost shows the loading text, while prob and cooldown keep their earlier values.
	 * The button is set after updateInfo because updateInfo always enables it, and the miss path
	 * has to disable it again until real data arrives.
	 */
	private void updateEquipInfo() {
		Object[] infos = equipDataCache.get(upgradeEquip.id);
		if (infos == null) {
			int[] values = new int[upgradeEquip.attrAdd.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = -1;
			}
			updateInfo(upgradeEquip.id, upgradeEquip.attrAdd, values, -1, -1, -1, false);
			btnUpgrade.setEnabled(false);

		} else {
			// Unpacks the tuple in the order updateInfo stores it; passing false for cache avoids
			// writing the same entry back.
			updateInfo((Integer) infos[0], (byte[]) infos[1], (int[]) infos[2], (Integer) infos[3], (Integer) infos[4],
					(Integer) infos[5], false);
			btnUpgrade.setEnabled(true);
		}
	}

	/**
	 * While the lock is ticked the shown value is 100 whatever prob holds, and the label switches
	 * to fontBig in gold. Example: prob 35 unticked shows the prob text followed by 35%; prob -1
	 * unticked shows the text alone.
	 */
	private void updateProbDisplay() {
		String probMsg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob);
		int tProb = prob;
		if (cbForce.isSelected()) {
			tProb = 100;
		}

		if (tProb == -1) {
			probMsg += "";
		} else {
			probMsg += tProb + "%";
		}

		if (cbForce.isSelected()) {
			lblProb.setFtColor(0xffe63a);
			lblProb.setFont(Utilities.fontBig);
		} else {
			lblProb.setFtColor(0xffffff);
			lblProb.setFont(Utilities.font);
		}
		lblProb.setTitle(probMsg);
	}

	//获取装备次数
	public int getCiShu() {
		return ciShu;
	}
	//是否显示装备次数
	public boolean isBolShowCiShu() {
		return bolShowCiShu;
	}

	@Override
	public void load(DataInputStream stream) {
		// Hands the stream to load0 and reads no extra fields of its own.
		load0(stream);
	}

	@Override
	public void paintWidget(Graphics g) {
		
		// The backgrounds are drawn before super.paintWidget so the child widgets appear over
		// them.
		g.drawImage(upgradeBg, getX()+getWidth()/2, getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), Graphics.HCENTER | Graphics.TOP);
		g.drawImage(upgradeBgSpace, getX()+getWidth()/4 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(40), Graphics.HCENTER | Graphics.TOP);
		
		super.paintWidget(g);
		// Drawing is clipped to the panel for the two separators, and the clip is then reset to
		// the whole view for the text and sprites.
		g.setClip(getX(), getY(), getWidth(), getHeight());
		int x = getX()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(5);
		int y = getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(160);
		g.setColor(0x703C10);

		// Each separator is two dark lines with a lighter line between them that runs slightly
		// past both ends.
		g.drawLine(x, y, getWidth() + x - 11, y);
		g.drawLine(x, y + 2, getWidth() + x - 11, y + 2);
		
		g.setColor(0xB88C58);

		g.drawLine(x - 1, y + 1, getWidth() + x - 11 + 2, y + 1);		
		
		y = getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(245);
		g.setColor(0x703C10);

		g.drawLine(x, y, getWidth() + x - 11, y);
		g.drawLine(x, y + 2, getWidth() + x - 11, y + 2);
		
		
		g.setColor(0xB88C58);

		g.drawLine(x - 1, y + 1, getWidth() + x - 11 + 2, y + 1);
		
		g.setClip(0, 0, World.viewWidth, World.viewHeight);
		
		// The text reuses y from the second separator, so it sits just below that line; the
		// "+ciShu" suffix appears only while bolShowCiShu is true.
		if (upgradeEquip!=null){
			Font font = Font.getFont(Font.STYLE_PLAIN, Font.FACE_SYSTEM, 18);
			g.setFont(font);
			Tool.draw3DString(g,  Utilities.getLocalizeString(R.string.EquipUpgradePanel_MeiCi), x + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), -1, 0);
			if (bolShowCiShu) {
				Tool.draw3DString(g,"+"+ciShu,  x +ResolutionHelper.sharedResolutionHelper().toScaledPixel(85), y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), 0XFFFF00, 0);
			}
		}
		// Visited last so the hammer and result sprites cover the widgets and text.
		sprites.visit(g);

	}

	@Override
	public void release() {
		// The base class is released first, then the two images loaded in the constructor.
		super.release();

		if (upgradeBg != null) {
			upgradeBg.release();
		}
		if (upgradeBgSpace != null) {
			upgradeBgSpace.release();
		}
	}

	/**
	 * Read in paintWidget; requestUpdateInfo resets it to false on every request.
	 */
	public void setBolShowCiShu(boolean bolShowCiShu) {
		this.bolShowCiShu = bolShowCiShu;
	}

	//设置显示的装备次数
	public void setCiShu(int ciShu) {
		this.ciShu = ciShu;
	}

	/**
	 * A null item clears the icon and disables the button. Otherwise the button is enabled first,
	 * updateEquipInfo may disable it again on a cache miss, the server is asked for fresh data,
	 * and the item is stored in GlobalVar under a fixed key.
	 */
	public void setEquip(GameItem upgradeEquip) {
	
		this.upgradeEquip = upgradeEquip;
		if (this.upgradeEquip == null) {
			iconEquip.setImage(null);
			btnUpgrade.setEnabled(false);
		} else {
			iconEquip.setImage(this.upgradeEquip.getIcon());
			btnUpgrade.setEnabled(true);
			updateEquipInfo();
			requestUpdateInfo();
			GlobalVar.setGlobalValue("EquipUpgradePanel_GameItem", this.upgradeEquip);
		}
	}

	/**
	 * Applies one info record. With cache true the record is stored under upEquipId even when
	 * another item is shown, so switching back later shows it at once; the display changes only
	 * when the id matches. A cd or prob of -1 keeps the earlier value, while a cost of -1 is
	 * stored and shows the loading text.
	 */
	public void updateInfo(int upEquipId, byte[] attr, int[] attrValue, int prob, int cost, int cd, boolean cache) {
		if (cache) {
			equipDataCache.put(upEquipId, new Object[] { upEquipId, attr, attrValue, prob, cost, cd });
		}
		if (upEquipId == upgradeEquip.id) {
			if (cd != -1){
				// cd arrives in seconds and is kept in milliseconds.
				cooldown =cd*1000;
			}
			
			this.cost = cost;
			if (prob != -1) {
				this.prob = prob;
			}
			
			// There are always three slots; slots past attr.length keep empty strings, which
			// clears rows left over from an item with more attributes.
			String[] attrName = new String[] { "", "", "" };
			String[] attrAdd = new String[] { "", "", "" };
			String[] attrCurr = new String[] { "", "", "" };
			String[] attrArrow = new String[] { "", "", "" };

			for (int i = 0; i < attr.length; i++) {
				attrName[i] = AbstractUnit.ATTR_NAME_MAP.get(attr[i]);
				attrAdd[i] = String.valueOf(upgradeEquip.getAttrAdd(attr[i]));
				if (attrValue[i] == -1) {
					attrCurr[i] = "";
				} else {
					attrCurr[i] = String.valueOf(attrValue[i]);
				}
				attrArrow[i] = "→";
			}

			// lblAttrCurr, left of the arrow, gets the item's getAttrAdd value, and lblAttrAdd,
			// right of the arrow, gets attrValue, which is left blank when it is -1.
			for (int i = 0; i < attrName.length; i++) {
				lblAttr[i].setTitle(attrName[i]);
				lblAttrAdd[i].setTitle(attrCurr[i]);
				lblAttrCurr[i].setTitle(attrAdd[i]);
				lblAttrArrow[i].setTitle(attrArrow[i]);
			}

			updateProbDisplay();

			String costMsg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_loading);
			if (cost != -1) {
				costMsg = Utilities.getMoneyString(cost);
			}
			lblCost.setTitle(costMsg);

			updateCooldownDisplay();

			// Enabled unconditionally here; on its placeholder path updateEquipInfo disables the
			// button again right after this call.
			btnUpgrade.setEnabled(true);
			
			showText();
			
		}

	}
	
	/**
	 * Unlocks the list, tabs and button whatever the id, sets the new cooldown, and plays the
	 * failure result only for the shown item. With currency under 2 the lock is unticked and the
	 * probability label refreshed.
	 */
	public void upgradeFailed(int upgradeEquipId, String msg, int cd) {

		final Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
		final Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
		lstEquips.setEnabled(true);
		tabPlayers.setEnabled(true);
		btnUpgrade.setVisible(true);
		btnUpgrade.setEnabled(true);
		lblUpgradeTip.setVisible(false);
		// Unlike updateInfo, a cd of -1 is not skipped here; it becomes -1000.
		cooldown =cd*1000;
		updateCooldownDisplay();
		if (upgradeEquipId == upgradeEquip.id) {
			animationResult(0);
		}
		
		if (CommonData.player.currency < 2) {
			cbForce.removeStyleFlag(Widget.STYLE_CHECKED);
			updateProbDisplay();
		}
	}

	/**
	 * Writes the new attributes, level, required level and prefix into upgradeEquip, then drops
	 * the cached entry so updateEquipInfo falls back to placeholders and requestUpdateInfo fetches
	 * fresh figures. For the shown item the button stays disabled until that reply comes in
	 * through updateInfo.
	 */
	public void upgradeSuccess(int upgradeEquipId, byte[] attr, int[] attrValue, short level, int reqLevel, String powerUpPrefix,
			int cd) {
		// The lock spend is reported first, while the checkbox still shows the choice made for
		// this request.
		if (cbForce.isSelected())
			TalkingDataHelper.getHelper().consume_equip_upgrade_lock();
		
		equipDataCache.remove(upgradeEquipId);
		final Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
		final Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");

		lstEquips.setEnabled(true);
		tabPlayers.setEnabled(true);
		btnUpgrade.setVisible(true);
		btnUpgrade.setEnabled(false);
		lblUpgradeTip.setVisible(false);

		upgradeEquip.attrAdd = attr;
		upgradeEquip.attrAddValue = attrValue;
		upgradeEquip.level = (short) level;
		upgradeEquip.reqLevel = (short) reqLevel;
		upgradeEquip.powerUpPrefix = powerUpPrefix;

		cooldown = cd*1000;
		updateCooldownDisplay();
		if (upgradeEquipId == upgradeEquip.id) {
			// The list is refreshed after the item fields above have been changed.
			lstEquips.refresh();
			updateEquipInfo();
			requestUpdateInfo();
			int level1 = upgradeEquip.level;
			Log.d("up", "现在的等级"+ level1);
			// Example: equipOldLevel 10 and a new level of 12 give 2, so animationResult plays the
			// two-level result; gains of 4 or more are clamped to 3.
			int upgradeCount = level1 - equipOldLevel;
			Log.d("up", "强化了"+ upgradeCount);
			
			Tool.getQuanlityColor(upgradeEquip.quanlity);
			animationResult(level1 - equipOldLevel);
		}
	}
}
