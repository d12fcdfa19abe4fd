/*
 * Runs the companion recruiting screen. prepare() clears the list, creates the scroll container
 * and sends a request; addCompanionData is then called once per companion, loading its portraits
 * and appending a panel to that container. Because addCompanionData writes into the container,
 * prepare must run first, and init must run after prepare because it puts the same container into
 * its layout. refreshContent fills the bottom detail panel and records the selected companion's
 * id, resource type and cost, which the button handlers read later. cycle refreshes the jade
 * counts on every tick, and setCompanionRecurited marks a companion as recruited.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.CompanionData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.AnimatePlayer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.ScrollComposite;
import com.talritia.loong.ui.widget.StartPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class RecruitFunction extends GameFunction {
	/**
	 * Set to false by prepare and reset, and set to true only by setPrepared.
	 */
	private boolean isPrepared = false;

	private Label zhaomutip;
	private Label zhaomulevel;

	private ScrollComposite composite;
	/**
	 * Companions in arrival order. addCompanionData appends to this list and to the scroll
	 * container together, so index i here matches the i-th child panel.
	 */
	private Vector companionVector = new Vector();

	private ColorLabel job, lblSkill, lblSkillDesc;
	private Label xue, wulizhi, falizhi;

	private Image bgImage;
	private Image piccha;
	private Image picchaxiao;
	private Image title;
	private Image imgLock;
	/**
	 * Four images indexed by resource type 0–3. They serve both the jade buttons and the cost icon
	 * in the detail panel.
	 */
	private Image[] imgPaizi;
	private Image imgZhuanji;
	private Image imgJianbao, imgJianbaoP;

	private Button btnResType;
	private Label lblResCount;
	/**
	 * The next three fields describe the currently selected companion. refreshContent sets them,
	 * and the recruit, return and legend handlers read them.
	 */
	private byte needResType;
	private int needResCount;
	private int zhaomuId;

	private Button btnZhaomu, btnGuidui;
	private Button btnFriendBack;

	/**
	 * Holds the recruit button of every companion panel, each with id "btnRecruit"+companion id,
	 * so refreshContent can highlight the selected one and reset all the others.
	 */
	private Vector buttons = new Vector();

	/**
	 * These are fixed four-slot arrays. cycle and init index them by jade kind 0–3.
	 */
	private Button[] btnPaizi = new Button[4];
	private Label[] lblPaizi = new Label[4];

	private AnimatePlayer aniPlayer;

	public RecruitFunction(int id) {
		super(id);
	}

	/**
	 * Builds one 150x250 panel for a companion. Tapping either the half portrait or the recruit
	 * frame calls refreshContent with this companion, which makes it the selection.
	 */
	private Composite createCompanionPanel(final CompanionData data) {
		Composite comp = new Composite();
		comp.setId("compCompanion_" + data.getId());
		comp.setBound(new Rectangle(0, 0, 150, 250));
		comp.removeStyleFlag(Widget.STYLE_BACKGROUND);
		comp.removeStyleFlag(Widget.STYLE_BORDER);

		String text = Utilities.getLocalizeString(R.string.RecruitFunction_halfImg);
		final Button imgBtn = new Button("half_image" + data.getId(), text);
		imgBtn.setbackgroudImage(data.getHalfPortrait());
		imgBtn.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
		imgBtn.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Event 3 triggers the action here. This handler returns true, which consumes the
				// event, while the recruit frame's handler returns false.
				if (event.event == 3) {
					refreshContent(data);
					return true;
				}
				return false;
			}
		});

		int id = data.getId();
		text = Utilities.getLocalizeString(R.string.RecruitFunction_recruit);
		final Button btnRecruit = new Button("btnRecruit" + data.getId(), text);
		buttons.addElement(btnRecruit);
		btnRecruit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					refreshContent(data);
				}
				return false;
			}
		});
		btnRecruit.setbackgroudImage("fengshendianweizhaomu");
		// The recruit frame spans y 52–250 behind the 0–200 portrait area, and the name row sits
		// at y 210 inside it.
		btnRecruit.setBound(new Rectangle(0, 52, 150, 198));
		comp.addChild(btnRecruit);

		ColorLabel name = new ColorLabel(data.getName());
		name.setId("compName" + data.getId());
		name.setBgColor(0);
		name.setFtColor(Tool.getCompNameQualityColor(data.getQuality()));
		name.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		comp.addChild(name, new Rectangle(0, 210, 150, 20));

		comp.addChild(imgBtn, new Rectangle(0, 0, 150, 200));// 150 , 200

		text = "";
		final Button lock = new Button(text, "");
		lock.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lock.setId("btnlock_" + data.getId());
		lock.setbackgroudImage("btnlock");
		lock.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		comp.addChild(lock, new Rectangle(0, 10, 44, 39));// 44 , 39

		// The lock icon is shown only when getLock() is exactly 1.
		if (data.getLock() == 1) {
			lock.setVisible(true);
		} else {
			lock.setVisible(false);
		}

		StartPanel star = new StartPanel();
		star.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		star.setShowMode(1);
		star.setShowCount(data.getQuality());
		comp.addChild(star, new Rectangle(0, 175, 150, 34));// 34

		// When recruit flag 1 is absent, a "not open" label is placed at y 175, on the same row as
		// the star panel.
		if (!data.testRecruitFlag(1)) { // 没有开放
			Label notOpen = new Label(Utilities.getLocalizeString(R.string.RecruitFunction_notOpen));
			comp.addChild(notOpen, new Rectangle(10, 175, 150, 20));
		}

		return comp;
	}

	/**
	 * Loads every image the screen uses. If one image throws IOException, loading stops there
	 * silently, and any field not yet assigned keeps its previous value, which is null after
	 * release.
	 */
	private void initImg() {
		try {
			bgImage = Image.createFullScreenImage(LoongActivity.instance, R.drawable.back);
			piccha = ImageManager.getImage("tianjie");
			picchaxiao = ImageManager.getImage("tianjieanxia");
			title = ImageManager.getImage("fengshendiantitile");

			imgLock = ImageManager.getImage("btnlock");
			imgPaizi = new Image[4];
			for (int i = 0; i < imgPaizi.length; i++) {
				imgPaizi[i] = ImageManager.getImage("paizi_" + i);
			}

			imgZhuanji = ImageManager.getImage("zhuanji");
			imgJianbao = ImageManager.getImage("jianbao");
			imgJianbaoP = ImageManager.getImage("jianbaoxiao");
		} catch (IOException e) {}
	}

	/**
	 * Shows a companion in the detail panel and makes it the current selection for the recruit,
	 * return and legend buttons.
	 */
	private void refreshContent(CompanionData data) {
		job.setTitle(Utilities.getLocalizeString(R.string.RecruitFunction_job, data.getJobTitle()));
		xue.setTitle(data.getHp() + "");
		wulizhi.setTitle(data.getPowerValue() + "");
		falizhi.setTitle(data.getMagicValue() + "");
		String text = Utilities.getLocalizeString(R.string.RecruitFunction_skill) + data.getSkill();
		lblSkill.setTitle(text);
		lblSkillDesc.setTitle(data.getDesc());

		// The old player is captured before setPlayer replaces it, so that its animation images
		// can still be released by name afterwards.
		CartoonPlayer ply = aniPlayer.getPlayer();
		aniPlayer.setPlayer(data.getAniPlayer(), true, true);
		aniPlayer.setAniIndex(3);
		if (ply != null && ply.getAnimate() != null) {
			ImageLoadManager.release(ply.getAnimate().name);
		}

		zhaomuId = data.getId();
		// The level hint is shown only once the player's level reaches the companion's visible
		// level. The canRecruit branch below clears it again.
		if(((Player)CommonData.player).level >= data.getVisibleLevel()){
			zhaomulevel.setTitle(Utilities.getLocalizeString(R.string.RecruitFunction_zhaomulevel,
					String.valueOf(data.getCompanionLevel())));
		}else{
			zhaomulevel.setTitle("");
		}

		// There are three cases. With flag 8 set (setCompanionRecurited sets it), the button keeps
		// its normal image but is disabled. If canRecruit is true, the button is enabled.
		// Otherwise it gets the grey image and is disabled.
		if (data.testRecruitFlag(8)) { // 已经招募了

			btnZhaomu.setbackgroudImage("zhaomu");
			btnZhaomu.setEnabled(false);
		} else if (data.canRecruit()) {

			btnZhaomu.setbackgroudImage("zhaomu");
			btnZhaomu.setEnabled(true);
			zhaomulevel.setTitle("");
		} else {

			btnZhaomu.setbackgroudImage("zhaomuhui");
			btnZhaomu.setEnabled(false);

		}

		// Gives the selected companion's recruit frame the highlight image and every other frame
		// the default image.
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.elementAt(i);
			if (b.getId().equals("btnRecruit" + zhaomuId)) {
				b.setbackgroudImage("fengshendianxuanzhong");
			} else {
				b.setbackgroudImage("fengshendianweizhaomu");
			}
		}

		needResType = data.getResType();
		// Types 0–3 pick the matching image, and any other value falls back to image 0.
		// needResType still keeps the raw value, though, so a type of 7 shows paizi_0 while the
		// recruit check reads jade count 7.
		switch (data.getResType()) {
		case 0:
			btnResType.setbackgroudImage(imgPaizi[0]);
			break;
		case 1:
			btnResType.setbackgroudImage(imgPaizi[1]);
			break;
		case 2:
			btnResType.setbackgroudImage(imgPaizi[2]);
			break;
		case 3:
			btnResType.setbackgroudImage(imgPaizi[3]);
			break;
		default:
			btnResType.setbackgroudImage(imgPaizi[0]);
			break;
		}
		needResCount = data.getResCount();
		lblResCount.setTitle(Utilities.getMoneyString(data.getResCount()));

		// Flag 16 swaps the cost widgets and recruit button for the return button. Both buttons
		// share the bounds (500,67,166,60), so only one of them is visible at a time.
		if (data.testRecruitFlag(16)) {
			btnZhaomu.setVisible(false);
			lblResCount.setVisible(false);
			btnResType.setVisible(false);
			zhaomutip.setVisible(false);

			btnGuidui.setVisible(true);

		} else {
			btnZhaomu.setVisible(true);
			btnResType.setVisible(true);
			lblResCount.setVisible(true);
			zhaomutip.setVisible(true);

			btnGuidui.setVisible(false);
		}
	}
	
	/**
	 * Scrolls to the first companion whose visible level is at least the player's level and
	 * selects it. With visible levels [10,20,30] and player level 15, i is 1. With player level 40
	 * the loop ends with i = 3, which is reset to 0 without scrolling.
	 */
	private void refreshScrollCom(){
		int i;
		
		for(i=0;i<companionVector.size();i++){
			if(((CompanionData)companionVector.get(i)).getVisibleLevel() >= ((Player)CommonData.player).level){
				composite.setShowPointChild(i);
				break;
			}
		}
		
		i = i >= companionVector.size() ? 0: i;
		
		// An empty list leaves the detail panel at its defaults, and the recruit button is greyed
		// and disabled.
		if(companionVector.size() >0){
			refreshContent((CompanionData) companionVector.get(i));
		}else{
			btnZhaomu.addStyleFlag(Widget.STYLE_GRAY);
			btnZhaomu.setEnabled(false);
		}
	}

	/**
	 * composite must already exist, so prepare has to be called first. Portraits are read from
	 * portraitResource under "head_" and "half_" plus the portrait key.
	 */
	public void addCompanionData(CompanionData data) {
		String imgKey = "head_" + data.getPortrait();
		String halfKey = "half_" + data.getPortrait();
		try {
			byte[] ssd = ImageManager.portraitResource.getResourceData(imgKey);
			Image img = Image.createImage(new ByteArrayInputStream(ssd), "portraitResource:" + imgKey);
			data.setHeadPortrait(img);

			byte[] half = ImageManager.portraitResource.getResourceData(halfKey);
			Image h = Image.createImage(new ByteArrayInputStream(half), "portraitResource:" + halfKey);
			data.setHalfPortrait(h);
		} catch (IOException e) {
			e.printStackTrace();
		}

		companionVector.addElement(data);
		// 创建该伙伴的panel；

		Composite c = createCompanionPanel(data);
		// Bounds and size are recomputed after every addition, so the scroll extent covers all
		// panels added so far. These bounds replace the ones set in prepare.
		composite.addChild(c);
		composite.setScaled(false);
		composite.setBound(new Rectangle(0, 85, 800, 250));
		composite.computeSize();
		composite.setStyle(Widget.STYLE_NONE);
	}

	/**
	 * Called repeatedly while the screen is active.
	 */
	public void cycle() {
		// The task UI opens only when this function is current, exactly one frame is on the UI
		// panel, the finish flag is set and no guide is showing. The flag is cleared first, so
		// each flagged finish opens the UI once.
		if (GameFunction.getCurrentFunction() == this && CommonComponent.getUIPanel().getFrmCount() == 1
				&& CommonData.newFinishTaskFlag && !GuideUI.hasGuide(false)) {
			CommonData.newFinishTaskFlag = false;
			UIContainer frmTask = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");
			CommonComponent.getUIPanel().pushUI(frmTask);
		}

		// Slot i shows a count only when the player holds at least i+1 jade kinds and that count
		// is positive. Otherwise the label is blanked.
		for (int i = 0; i < lblPaizi.length; i++) {
			if (CommonData.player.getJadeSize() >= i + 1) {
				int c = CommonData.player.getJadeCount((byte) i);
				if (c > 0) {
					lblPaizi[i].setTitle(Utilities.getMoneyString(c));
				} else {
					lblPaizi[i].setTitle("");
				}
			} else {
				lblPaizi[i].setTitle("");
			}
		}
	}

	/**
	 * Builds the whole screen. It relies on composite from prepare and on images from initImg, and
	 * it calls refreshScrollCom last because that method touches widgets created here.
	 */
	public void init() {
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(7, false);

		// Both UI panel switches are called with all four flags false.
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		initImg();

		Composite mainPanel = new Composite();
		mainPanel.setStyle(Widget.STYLE_NONE);
		mainPanel.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		// The scroll container built in prepare and filled by addCompanionData is placed here.
		mainPanel.addChild(composite);

		final Button exit = new Button("exit", "");
		exit.setbackgroudImage(piccha);
		exit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Tapping leaves for function 99, but only while the recruit function is current.
				// Events 32768 and 32769 swap between the normal and pressed images, and 32769
				// also plays sound 1.
				if (event.event == 3) {
					// 点击exit按钮
					if (GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction())
						GameFunction.switchToFunction(99);
					return true;
				} else if (event.event == 32768) {
					exit.setbackgroudImage(picchaxiao);
				} else if (event.event == 32769) {
					MediaManager.getInstance().playSound(1, 0);
					exit.setbackgroudImage(piccha);
				}
				return false;
			}
		});
		exit.setScaled(true);
		mainPanel
				.addChild(exit, new Rectangle(World.viewWidth
						- ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 0,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(90), ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(90)));

		final Composite botPanel = new Composite();
		// The bottom panel is 140 scaled pixels tall and 5 is taken off its height. Its width
		// stops short of the jianbao button, which sits in the bottom-right corner.
		int botDtata = ResolutionHelper.sharedResolutionHelper().toScaledPixel(140);
		botPanel.setScaled(true);
		botPanel.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(2),
				World.viewHeight - botDtata, World.viewWidth - imgJianbao.getWidth(), botDtata
						- ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)));
		botPanel.setColorType(2);
		mainPanel.addChild(botPanel);

		aniPlayer = new AnimatePlayer("", null, true);
		aniPlayer.setBound(new Rectangle(65, 15, 120, 120));

		aniPlayer.setStyle(Widget.STYLE_IGNORE_EVENT);

		job = new ColorLabel(Utilities.getLocalizeString(R.string.RecruitFunction_profession));
		job.setBound(new Rectangle(200, 10, 125, 30));

		zhaomutip = new Label(Utilities.getLocalizeString(R.string.FrmGuildCreate_HuaFei));
		zhaomutip.setBound(new Rectangle(520, 10, 55, 25));
		botPanel.addChild(zhaomutip);
		
		zhaomulevel = new Label("");
		zhaomulevel.setBound(new Rectangle(513,35,155,30));
		botPanel.addChild(zhaomulevel);

		btnResType = new Button("restype", "");
		btnResType.setBound(new Rectangle(570, 10, 31, 30));
		btnResType.setVisible(false);
		botPanel.addChild(btnResType);

		lblResCount = new Label("");
		lblResCount.setBound(new Rectangle(603, 10, 120, 25));
		botPanel.addChild(lblResCount);

		btnZhaomu = new Button("btnZhaomu", "");
		// The gray style is added here and again by refreshScrollCom for an empty list.
		// refreshContent changes only the image and the enabled state.
		btnZhaomu.addStyleFlag(Widget.STYLE_GRAY);
		btnZhaomu.setBound(new Rectangle(500, 67, 166, 60));
		btnZhaomu.setbackgroudImage("zhaomu");
		btnZhaomu.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					MediaManager.getInstance().playSound(0, 0);
					// Compares the selected cost with the player's jade count of needResType. For
					// example, a cost of 300 against 250 held opens the OK-only "restip" dialog
					// instead of sending request 48/14.
					int c = CommonData.player.getJadeCount(needResType);

					if (needResCount <= c) {
						// Sends the recruit request with the selected id, then pushes a
						// "recruiting" message created without a button.
						Utilities.sendRequest((byte) 48, (byte) 14, zhaomuId);
						MessageDialogue content = new MessageDialogue("msg_recruit", Utilities
								.getLocalizeString(R.string.RecruitFunction_recruiting), false, 0, null);
						content.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(content);
					} else {

						MessageDialogue content = new MessageDialogue("restip", Utilities
								.getLocalizeString(R.string.RecruitFunction_restip), true,
								MessageDialogue.MSG_BUTTON_OK, null);
						content.adjustPosition();
						content.open();
					}
					return true;
				} else if (event.event == 32768) {
					btnZhaomu.setbackgroudImage("zhaomuxiao");
				} else if (event.event == 32769) {
					btnZhaomu.setbackgroudImage("zhaomu");
				}
				return false;
			}
		});

		btnGuidui = new Button("btnGuidui", "");
		btnGuidui.setBound(new Rectangle(500, 67, 166, 60));
		btnGuidui.setbackgroudImage("guidui");
		btnGuidui.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					MediaManager.getInstance().playSound(0, 0);

					// The return button sends the same 48/14 request with zhaomuId, without any
					// cost check.
					Utilities.sendRequest((byte) 48, (byte) 14, zhaomuId);
					MessageDialogue content = new MessageDialogue("msg_recruit", Utilities
							.getLocalizeString(R.string.RecruitFunction_recruiting), false, 0, null);
					content.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(content);

					return true;
				} else if (event.event == 32768) {
					btnGuidui.setbackgroudImage("guiduix");
				} else if (event.event == 32769) {
					btnGuidui.setbackgroudImage("guidui");
				}
				return false;
			}
		});

		// This is the initial state. refreshContent flips these two according to flag 16.
		btnZhaomu.setVisible(true);
		btnGuidui.setVisible(false);

		// The three captions sit at rows 0, 35 and 65, and the value labels sit at x 53 a few
		// pixels lower on each row.
		Composite comAttrib = new Composite();
		comAttrib.setBound(new Rectangle(200, 35, 110, 95));
		comAttrib.setColorType(1);
		ColorLabel lbl = new ColorLabel(Utilities.getLocalizeString(R.string.RecruitFunction_xueliang));
		lbl.setBound(new Rectangle(5, 0, 75, 30));
		lbl.setFtColor(0xffff00);
		ColorLabel lbl2 = new ColorLabel(Utilities.getLocalizeString(R.string.RecruitFunction_wuli));
		lbl2.setBound(new Rectangle(5, 35, 75, 30));
		lbl2.setFtColor(0xffff00);
		ColorLabel lbl3 = new ColorLabel(Utilities.getLocalizeString(R.string.RecruitFunction_fashu));
		lbl3.setBound(new Rectangle(5, 65, 75, 30));
		lbl3.setFtColor(0xffff00);

		xue = new Label("");
		xue.setBound(new Rectangle(53, 5, 60, 20));
		wulizhi = new Label("");
		wulizhi.setBound(new Rectangle(53, 40, 60, 20));
		falizhi = new Label("");
		falizhi.setBound(new Rectangle(53, 70, 60, 20));
		comAttrib.addChild(lbl);
		comAttrib.addChild(lbl2);
		comAttrib.addChild(lbl3);
		comAttrib.addChild(xue);
		comAttrib.addChild(wulizhi);
		comAttrib.addChild(falizhi);

		Composite comSkill = new Composite();
		comSkill.setBound(new Rectangle(320, 15, 170, 110));
		comSkill.setColorType(1);
		lblSkill = new ColorLabel("");
		lblSkill.setBound(new Rectangle(5, 5, 160, 25));
		lblSkill.setFtColor(0xffff00);
		lblSkillDesc = new ColorLabel("");
		lblSkillDesc.setBound(new Rectangle(5, 30, 160, 80));
		lblSkillDesc.setFont(Utilities.fontSmall);
		comSkill.addChild(lblSkill);
		comSkill.addChild(lblSkillDesc);

		botPanel.addChild(aniPlayer);
		botPanel.addChild(comAttrib);
		botPanel.addChild(comSkill);
		botPanel.addChild(job);
		botPanel.addChild(btnZhaomu);
		botPanel.addChild(btnGuidui);

		// 设置符咒的按钮；

		for (int i = 0; i < btnPaizi.length; i++) {
			btnPaizi[i] = new Button("btnpaizi_" + i, "");
			btnPaizi[i].setbackgroudImage(imgPaizi[i]);
			btnPaizi[i].setScaled(true);
			mainPanel.addChild(btnPaizi[i]);

			// Each jade button is visible only if the player holds that many kinds. This is
			// decided once here, whereas cycle updates the labels on every call.
			if (CommonData.player.getJadeSize() >= i + 1) {
				btnPaizi[i].setVisible(true);
			} else {
				btnPaizi[i].setVisible(false);
			}

		}

		// The jade buttons form a 2x2 grid sized by paizi_0. The columns start at scaled 5 and at
		// scaled 125 plus the image width. The rows start at scaled 5 and at scaled 8 plus the
		// image height.
		btnPaizi[0].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), imgPaizi[0].getWidth(),
				imgPaizi[0].getHeight()));
		btnPaizi[1].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(125)
				+ imgPaizi[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
				imgPaizi[0].getWidth(), imgPaizi[0].getHeight()));
		btnPaizi[2].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(8) + imgPaizi[0].getHeight(),
				imgPaizi[0].getWidth(), imgPaizi[0].getHeight()));
		btnPaizi[3].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(125)
				+ imgPaizi[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)
				+ imgPaizi[0].getHeight(), imgPaizi[0].getWidth(), imgPaizi[0].getHeight()));

		// 设置符咒的数量；

		for (int i = 0; i < lblPaizi.length; i++) {
			lblPaizi[i] = new Label("");
			lblPaizi[i].setScaled(true);
			mainPanel.addChild(lblPaizi[i]);
		}

		// Each count label sits right of its button. Column 0 labels start at scaled 5 + w and
		// column 1 labels at scaled 140 + 2w. With w = 40 and a scale of 1, button 1 is at x 165
		// and its label at x 220.
		lblPaizi[0].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)
				+ imgPaizi[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(140), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(30)));
		lblPaizi[2].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)
				+ imgPaizi[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)
				+ imgPaizi[0].getHeight(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(140),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
		lblPaizi[1].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(140)
				+ imgPaizi[0].getWidth() * 2,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(140), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(30)));
		lblPaizi[3].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(140)
				+ imgPaizi[0].getWidth() * 2,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(8) + imgPaizi[0].getHeight(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(140), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(30)));

		final Button zhuanji = new Button("btnZhaomu", "");
		zhuanji.setbackgroudImage(imgZhuanji);
		// Finds the selected companion by zhaomuId and opens its detail dialog at the tap
		// position. If nothing matches, the event is still consumed.
		zhuanji.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					for (int i = 0; i < companionVector.size(); i++) {
						final CompanionData data = (CompanionData) companionVector.get(i);
						if (data.getId() == zhaomuId) {
							data.setLegend(data.getLegend());
							int style = MessageDialogue.MSG_BUTTON_OK;
							int mouseX = event.param.pointX, mouseY = event.param.pointY;

							ShowObjectDialog info = new ShowObjectDialog("zhuanji", data, -1, style,
									new int[0], new String[0], mouseX, mouseY, null);
							CommonComponent.getUIPanel().pushMessageDialog(info);
							break;
						}
					}

					return true;
				}
				return false;
			}
		});
		zhuanji.setScaled(true);
		mainPanel.addChild(zhuanji, new Rectangle(
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), World.viewHeight
						- imgZhuanji.getHeight()
						- ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), imgZhuanji
						.getWidth(), imgZhuanji.getHeight()));

		final Button btnJianbao = new Button("jianbao", "");
		btnJianbao.setbackgroudImage(imgJianbao);
		btnJianbao.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Tapping switches to function 25, and the press events swap between the jianbao
				// and jianbaoxiao images.
				if (event.event == 3) {
					GameFunction.switchToFunction(25);
					return true;
				} else if (event.event == 32768) {
					btnJianbao.setbackgroudImage(imgJianbaoP);
				} else if (event.event == 32769) {
					btnJianbao.setbackgroudImage(imgJianbao);
				}
				return false;
			}
		});

		btnJianbao.setScaled(true);
		mainPanel.addChild(btnJianbao,
				new Rectangle(World.viewWidth - imgJianbao.getWidth(), World.viewHeight
						- imgJianbao.getHeight(), imgJianbao.getWidth(), imgJianbao.getHeight()));

		// The transparent container goes onto the UI stack, and the first selection is made
		// afterwards.
		UIContainer container = new UIContainer("recruit", mainPanel, "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);
		
		refreshScrollCom();
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	/**
	 * Fills the view with black, then draws the background image centered and the title image
	 * centered along the top edge. Each image is drawn only if its field is non-null.
	 */
	public void paint(Graphics g) {

		g.setClip(0, 0, World.viewWidth, World.viewHeight);
		g.setColor(0);
		g.fillRect(0, 0, World.viewWidth, World.viewHeight);

		if (bgImage != null) {
			g.drawImage(bgImage, World.viewWidth >> 1, World.viewHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		if (title != null) {
			g.drawImage(title, World.viewWidth >> 1, 0, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Starts a fresh load: it clears the list, creates a new scroll container and sends request
	 * 48/12. isPrepared stays false until setPrepared is called.
	 */
	public void prepare() {
		isPrepared = false;
		companionVector.clear();

		composite = new ScrollComposite();
		composite.setBound(new Rectangle(50, World.viewHeight - 390, World.viewWidth - 100, 320));
		composite.setStyle(Widget.STYLE_NONE);

		// 发送请求取得数据。
		Utilities.sendRequest((byte) 48, (byte) 12);
	}

	/**
	 * Empties both lists and nulls the images and most widgets, so prepare and init must run again
	 * before the screen is used.
	 */
	public void release() {
		companionVector.clear();
		composite = null;

		bgImage = null;
		piccha = null;
		picchaxiao = null;
		title = null;
		imgLock = null;
		imgPaizi = null;
		imgZhuanji = null;
		imgJianbao = null;
		imgJianbaoP = null;

		job = null;
		xue = null;
		wulizhi = null;
		falizhi = null;
		btnZhaomu = null;

		btnFriendBack = null;
		buttons.clear();

		lblSkill = null;
		lblSkillDesc = null;
		aniPlayer = null;

		btnGuidui = null;
	}

	/**
	 * Clears only the companion list and the prepared flag. Widgets and images are kept.
	 */
	public void reset() {
		companionVector.clear();
		isPrepared = false;
	}

	/**
	 * Sets flag 8 on the matching companion and re-shows it, which also makes it the selection. An
	 * unknown id changes no data.
	 */
	public void setCompanionRecurited(int compId) {
		for (int i = 0; i < companionVector.size(); i++) {
			CompanionData comp = (CompanionData) companionVector.get(i);
			if (comp.getId() == compId) {
				comp.setRecruitFlag(8);
				refreshContent(comp);
				break;
			}
		}

		// The name label is looked up through the container by its "compName"+id key, and it is
		// retitled only when composite exists and the widget is found.
		String id = "compName" + compId;
		if (composite != null) {
			Widget w = composite.getRootComposite().getUiContainer().findWidget(id);
			if (w != null) {
				w.setTitle(Utilities.getLocalizeString(R.string.RecruitFunction_yizhaomu));
			}
		}
	}

	/**
	 * This is the only place where isPrepared becomes true.
	 */
	public void setPrepared() {
		isPrepared = true;
	}

}
