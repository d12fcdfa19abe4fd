/*
 * Runs the tower-climbing screen. prepare loads the images, creates the scroll list and sends the
 * opening request. The setters (loadTowerTotalData, setCurTowerId, setRaidsState, setOccData and
 * others) fill the floor map, the current floor, battleState, occState and the timers. init builds
 * the widget tree, pushes it as a UIContainer and redraws it from that stored state.
 * reverseTotalData fills the scroll list with one panel per floor, and later refresh calls find
 * those widgets by ids that end in the floor id. cycle counts the timers down each frame, paint
 * draws the background and the two framed info panels, and release drops the images and data;
 * prepare must run before init, because init adds the scroll container that prepare creates.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.ClimbTowerCurInfo;
import com.talritia.loong.gamefunction.data.ClimbTowerData;
import com.talritia.loong.gamefunction.data.ClimbTowerOccupiedInfo;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmClimbTowerRankList;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.ScrollActivityComposite;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A game function whose widgets and timers are driven by battleState (0 to 3) and occState (0 to
 * 2). It keeps one ClimbTowerData per floor id, with curTowerPosId as the player's floor and
 * curSelTowerId as the floor last tapped.
 */
public class ClimbTower extends GameFunction {
	/** 是否已经准备好。*/
	private boolean isPrepared = false;
	/**爬塔界面的打开状态，如果爬塔打开，则禁用主城的界面。*/
	private byte isOpenClimbUI = 0;

	/**
	 * Reset button; while raiding (battleState 2) it shows the cancel images and sends a different
	 * request.
	 */
	private Button btnReset;
	/**
	 * Icon for the gem prize of the floor shown in the upper panel; hidden until refreshCurInfoUI
	 * sees a gem kind of 1 or more.
	 */
	private Button btnPrizeIcn;
	/**
	 * Icon for the occupation gem prize; hidden until refreshOccDataUI sees a gem type of 1 or
	 * more.
	 */
	private Button btnOccPrizeIcn;
	/**
	 * Shows "x" plus the occupation gem count.
	 */
	private ColorLabel lblOccPrizeNum;
	/**
	 * Shows the occupation countdown as mm:ss, written each frame by cycle.
	 */
	private ColorLabel lblOccPrizeTime;
	/**
	 * Shows the selected floor number plus a localized suffix.
	 */
	private ColorLabel lblCurPosInfo;
	/**
	 * Shows "x" plus the floor's gem count.
	 */
	private ColorLabel lblPrizeInfo;
	/**
	 * Shows the floor's slot count through a localized template.
	 */
	private ColorLabel lblPersionNumInfo;
	/**
	 * Three filled challenge icons laid over the empty slots; refreshCurInfoUI shows as many as
	 * the floor has challenges left (1 to 3).
	 */
	private Button[] btnPkTimesInfo = new Button[3];
	/**
	 * Shows the occupation count as "now/all".
	 */
	private ColorLabel lblOccTodayTimes;
	/**
	 * Shows the occupying player's name; empty when occupation status is 0.
	 */
	private ColorLabel lblOccPlayerName;
	/**
	 * Shows the occupying player's power through a localized template; empty when occupation
	 * status is 0.
	 */
	private ColorLabel lblOccPlayerPower;
	/**
	 * While raiding, shows the speed-up cost tip plus addRaidsCurr; cycle empties it in every
	 * other state.
	 */
	private ColorLabel lblPkTip;

	/**
	 * Main action button; its image and action follow battleState: raid (1), speed up (2) or
	 * challenge (3).
	 */
	private Button btnPK;
	/**
	 * Occupy button; when occState is 2 it shows the leave images and asks to leave instead.
	 */
	private Button btnOcc;
	/** 背景。*/
	private Image imgBg;
	/** 塔台之间的轨迹。*/
	private Image imgGuiji;
	/** 左右互换。*/
	private Image imgGuijiMIRROR;
	/** 退出。*/
	private Image imgExit;
	/** 退出按下。*/
	private Image imgExitP;
	/** 塔顶。*/
	private Image imgTowerUp;
	/** 塔层。*/
	private Image imgTowerMid;
	/** 塔底。*/
	private Image imgTowerBotton;
	/** 塔层选中。*/
	private Image imgTowerSelect;

	/**
	 * Top piece of the tower graphic; grayed unless towerLightCount is 5.
	 */
	private Button towerup;
	/**
	 * Four middle tower pieces; index 3 sits lowest and index 0 highest, and refreshUI lights them
	 * from the bottom up.
	 */
	private Button[] towermid = new Button[4];
	/**
	 * Bottom piece of the tower graphic; refreshUI lights it for any towerLightCount from 0 to 5.
	 */
	private Button towerbotton;
	/**显示当前选中图标的容器*/
	private Vector towersel = new Vector();

	/**
	 * Reassigned on every createTowerPanel call, so after the list is built it refers to the
	 * highlight of the last panel created.
	 */
	private Button btnTowerSel;

	/** 宝石图标。*/
	private Image[] imgGemIcon;
	/** 挑战次数。*/
	private Image imgPkTimes;
	/**
	 * Empty challenge slot drawn behind each filled challenge icon.
	 */
	private Image imgPkTimesNull;
	/** 重置。*/
	private Image imgReset;
	/** 重置压下。*/
	private Image imgResetP;
	/** 战斗。*/
	private Image imgPk;
	/** 战斗按下。*/
	private Image imgPkP;
	/** 扫荡。*/
	private Image imgRaids;
	/** 扫荡按下。*/
	private Image imgRaidsP;
	/** 加速。*/
	private Image imgAddRaids;
	/** 加速按下。*/
	private Image imgAddRaidsP;
	/** 标题图标。*/
	private Image imgTitle;
	/** 占领。*/
	private Image imgOcc;
	/** 占领按下。*/
	private Image imgOccP;
	/** 放弃占领。*/
	private Image imgOccLeave;
	/** 放弃占领按下。*/
	private Image imgOccLeaveP;

	/** 您已经通关。*/
	private Image imgTowerPass;
	/** 锁定。*/
	private Image imgTowerLock;
	/** 标记当前的位置。*/
	private Image imgTowerMark;
	/** 占领标记。*/
	private Image imgTowerOccupied;
	/** 开启的塔台。*/
	private Image imgTower;
	/** 关闭的塔台。*/
	private Image imgTowerGray;
	/** 攻层的标记图片。*/
	private Image imgTowerPK;
	/** 取消。*/
	private Image imgCancel;
	/** 取消按下。*/
	private Image imgCancelP;
	/** 规则。*/
	private Image imgWanfa;
	/** 规则按下。*/
	private Image imgWanfaP;
	/** 排行榜。*/
	private Image imgRank;
	/** 排行榜按下。*/
	private Image imgRankP;

	/** 边框图片。*/
	private Image imgBianHeng;
	/**
	 * Vertical border tile, repeated down the sides of both info panels.
	 */
	private Image imgBianShu;
	/**
	 * Corner pieces; three of the four are transformed copies of one corner image made through
	 * ImageManager.getTransImage.
	 */
	private Image imgBianLT;
	private Image imgBianLB;
	private Image imgBianRT;
	private Image imgBianRB;

	/**当前的战斗状态：0不可扫荡，1扫荡，2扫荡中（可加速），3挑战*/
	private byte battleState;
	/**保存当前的塔层 */
	private short curTowerPosId;
	/**保存当前选中的塔层 */
	private short curSelTowerId = -1;
	/**保存塔的层级及状体。*/
	private Map<Short, ClimbTowerData> towerData = new HashMap<Short, ClimbTowerData>();
	/**当前塔信息*/
	private ClimbTowerCurInfo curTowerData = new ClimbTowerCurInfo();
	/**连斩占领的塔的信息*/
	private ClimbTowerOccupiedInfo occData = new ClimbTowerOccupiedInfo();
	/**开启爬塔的层数*/
	private short openTotalTower;

	/**
	 * Currency cost of speeding up a raid. The PK handler compares it with the player's currency
	 * and cycle shows it in lblPkTip.
	 */
	private short addRaidsCurr;
	/** 是否首次扫荡。*/
	private boolean isFirstRaids;
	/** 扫荡结束。*/
	private boolean isRaidsOver;

	/**
	 * Last tower battle result; it is only stored and returned here.
	 */
	private byte towerResult;

	/**
	 * Occupation state copied from the occupation status in refreshOccDataUI or set by
	 * setOccState; 2 turns the occupy button into a leave button.
	 */
	private byte occState;
	/** 滚动条容器。*/
	private ScrollActivityComposite scrollcomposite;

	/** 连斩时间倒计时。*/
	private long occTime = -1;
	/**扫荡时间，毫秒。*/
	private long raidsTime = -1;
	/**第一次扫荡的时间*/
	private long raidsFirstTime = -1;
	/**
	 * Total raid time in seconds, read from curTowerData in init; resetRaidsTime multiplies it by
	 * 1000 to reload raidsFirstTime.
	 */
	private long radisTotleTime = -1;

	/**塔身需要点亮的层数*/
	private byte towerLightCount;

	/**
	 * The function id is only passed to GameFunction; all state is filled later by prepare, the
	 * setters and init.
	 */
	public ClimbTower(int func) {
		super(func);
	}

	/**
	 *创建每层的composite 
	 */
	private Composite createTowerPanel(final ClimbTowerData slotData) {
		// Builds one 290x70 list row for a floor. Every child id ends in the floor id, so
		// refreshScrollComOcc, refreshScrollToBattle, refreshScrollRaidsTimes and
		// refreshCancelRaidsUI can find it later with findWidget. Even floors sit 165 pixels to
		// the right and get the mirrored trail, so the rows zigzag: floor 4 puts its tower icon at
		// x 167, floor 3 at x 2.
		final Composite container = new Composite();

		container.setId("tower_" + slotData.getId());
		container.setBound(new Rectangle(0, 0, 290, 70));
		container.removeStyleFlag(Widget.STYLE_BACKGROUND);
		container.removeStyleFlag(Widget.STYLE_BORDER);

		// openTotalTower must be set (by loadTowerTotalData) before panels are built, or the top
		// floor would get a trail leading to nothing above it.
		boolean isFinalTime = false;//标记是否为最后一层，如果是的话，不用显示轨迹路线
		if (slotData.getId() == openTotalTower) {
			isFinalTime = true;
		}

		if (!isFinalTime) {
			Button mirror = new Button("guiji_" + slotData.getId(), "");
			if (slotData.getId() % 2 == 0) {
				mirror.setbackgroudImage(imgGuijiMIRROR);
			}
			else {
				mirror.setbackgroudImage(imgGuiji);
			}
			mirror.setStyle(Widget.STYLE_IGNORE_EVENT);

			// The negative y makes the trail reach up into the space of the panel above.
			container.addChild(mirror, new Rectangle(56, -30, 119, 68));//设定轨迹路线的放置位置
		}
		Button lockImg = new Button("lock_" + slotData.getId(), "");
		lockImg.setStyle(Widget.STYLE_IGNORE_EVENT);
		lockImg.setbackgroudImage(imgTowerLock);

		Button occupiedImg = new Button("occ_" + slotData.getId(), "");
		occupiedImg.setStyle(Widget.STYLE_IGNORE_EVENT);
		occupiedImg.setbackgroudImage(imgTowerOccupied);

		Button passImg = new Button("pass_" + slotData.getId(), "");
		passImg.setStyle(Widget.STYLE_IGNORE_EVENT);
		passImg.setbackgroudImage(imgTowerPass);

		Button markImage = new Button("mark_" + slotData.getId(), "");
		markImage.setStyle(Widget.STYLE_IGNORE_EVENT);
		markImage.setbackgroudImage(imgTowerMark);

		Button pkIcon = new Button("pk_" + slotData.getId(), "");
		pkIcon.setStyle(Widget.STYLE_IGNORE_EVENT);
		pkIcon.setbackgroudImage(imgTowerPK);

		// Each highlight is registered in towersel so refreshCurInfoUI can switch it; it starts
		// hidden.
		btnTowerSel = new Button("btnTowerSel_" + slotData.getId(), "");
		btnTowerSel.setbackgroudImage(imgTowerSelect);
		btnTowerSel.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnTowerSel.setVisible(false);
		towersel.add(btnTowerSel);

		final Button towerIcon = new Button("btnTower_" + slotData.getId(), "");
		towerIcon.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				// On event 3 the tap selects this floor. The floor is entered only if it is in
				// state 0, battleState is neither 2 nor 3, and challenges are left; otherwise a
				// tip is shown and request 90/13 carries the floor id. Entering switches to
				// function 2, sets 88 as the battle's return function and sends 90/3. In both
				// cases the info panel is redrawn for this floor.
				if (event.event == 3) {
					curSelTowerId = slotData.getId();
					if (!(slotData.getState() == 0) || battleState == 3 || battleState == 2
							|| slotData.getPktimes() <= 0) {
						MessageDialogue.openSystemMsg("",
								Utilities.getLocalizeString(R.string.ClimbTower_refTowertip),
								null);
						UWAPSegment writer = new UWAPSegment((byte) 90, (byte) 13);
						try {
							writer.writeShort(slotData.getId());
						}
						catch (IOException e) {
							e.printStackTrace();
						}

						Utilities.sendRequest(writer);
					}
					else {
						GameFunction.switchToFunction(2);
						GameFunction.getBattle().setReturnFunction(88);
						Utilities.sendRequest((byte) 90, (byte) 3);
					}
					// 修改当前楼层信息。
					refreshCurInfoUI(slotData);
					handled = true;
				}
				return handled;
			}
		});
		int offset = 0;
		if (slotData.getId() % 2 == 0) {
			offset = 165;
		}

		// States 0 and 1 use the open tower image; any other state uses the gray one.
		if (slotData.getState() == 0 || slotData.getState() == 1) {
			towerIcon.setbackgroudImage(imgTower);
		}
		else {
			towerIcon.setbackgroudImage(imgTowerGray);
		}

		container.addChild(towerIcon, new Rectangle(offset + 2, 5, 76, 67));

		container.addChild(btnTowerSel, new Rectangle(offset - 15, -8, 110, 93));

		// An IsOcc value of 0 shows only the occupied marker and overrides the state markers.
		// Otherwise state 0 shows the position mark, 1 the pass badge, 2 the lock and 3 no marker.
		if (slotData.getIsOcc() == 0) {
			lockImg.setVisible(false);
			occupiedImg.setVisible(true);
			markImage.setVisible(false);
			passImg.setVisible(false);
		}
		else {
			//无占领的时候
			if (slotData.getState() == 0) {
				lockImg.setVisible(false);
				occupiedImg.setVisible(false);
				markImage.setVisible(true);
				passImg.setVisible(false);
			}
			else if (slotData.getState() == 1) {
				lockImg.setVisible(false);
				occupiedImg.setVisible(false);
				markImage.setVisible(false);
				passImg.setVisible(true);
			}
			else if (slotData.getState() == 2) {//锁定标签
				lockImg.setVisible(true);
				occupiedImg.setVisible(false);
				markImage.setVisible(false);
				passImg.setVisible(false);
			}
			else if (slotData.getState() == 3) {//图标不显示任何标记
				lockImg.setVisible(false);
				occupiedImg.setVisible(false);
				markImage.setVisible(false);
				passImg.setVisible(false);
			}

		}

		// The raid icon stays visible while the floor still has a raid cooldown.
		if (slotData.getRaidsCdTime() > 0) {
			pkIcon.setVisible(true);
		}
		else {
			pkIcon.setVisible(false);
		}

		container.addChild(pkIcon, new Rectangle(offset + 35, 30, 44, 39));

		container.addChild(occupiedImg, new Rectangle(offset, 30, 44, 39));

		container.addChild(passImg, new Rectangle(offset, 25, 44, 44));

		container.addChild(lockImg, new Rectangle(offset, 30, 44, 39));

		container.addChild(markImage, new Rectangle(offset + 25, -25, 32, 50));

		ColorLabel infoLb = new ColorLabel("");
		infoLb.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_guankatip,
				String.valueOf(slotData.getId())));
		infoLb.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		infoLb.setFtColor(0x00FFFF00);
		infoLb.setStyle(Widget.STYLE_IGNORE_EVENT);

		container.addChild(infoLb, new Rectangle(offset + 10, 65, 120, 25));

		// Left empty here; refreshScrollRaidsTimes writes the countdown into it by the id
		// raidsTime_<floor>.
		ColorLabel scrollLb = new ColorLabel("");
		scrollLb.setStyle(Widget.STYLE_IGNORE_EVENT);
		scrollLb.setId("raidsTime_" + slotData.getId());
		container.addChild(scrollLb, new Rectangle(offset + 25, -15, 150, 30));

		return container;
	}

	/**
	 * 构造初始化图片
	 */
	private void initImg() {
		try {
			// A failed load is only printed, which leaves imgBg null for paint.
			imgBg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.tower_bg);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		imgGuiji = ImageManager.getImage("tower_taizilujing");
		// Builds a left-right swapped copy of the trail (transform 2 of the MIDP Image API), used
		// for even floors.
		imgGuijiMIRROR = Image.createImage(imgGuiji, 0, 0, imgGuiji.getWidth(),
				imgGuiji.getHeight(), 2);
		imgExit = ImageManager.getImage("tianjie");
		imgExitP = ImageManager.getImage("tianjieanxia");
		imgWanfa = ImageManager.getImage("tower_wanfa");
		imgWanfaP = ImageManager.getImage("tower_wanfa_p");
		imgRank = ImageManager.getImage("tower_rank");
		imgRankP = ImageManager.getImage("tower_rank_p");
		imgTitle = ImageManager.getImage("tower_title");
		imgPkTimes = ImageManager.getImage("tower_pktimes");
		imgPkTimesNull = ImageManager.getImage("tower_pknotimes");

		imgReset = ImageManager.getImage("tower_chongzhi");
		imgResetP = ImageManager.getImage("tower_chongzhi_p");
		imgPk = ImageManager.getImage("tower_pk");
		imgPkP = ImageManager.getImage("tower_pk_p");
		imgRaids = ImageManager.getImage("tower_saodang");
		imgRaidsP = ImageManager.getImage("tower_saodang_p");
		imgAddRaids = ImageManager.getImage("tower_jiasu");
		imgAddRaidsP = ImageManager.getImage("tower_jiasu_p");

		imgOcc = ImageManager.getImage("tower_zhanling");
		imgOccP = ImageManager.getImage("tower_zhanling_p");
		imgOccLeave = ImageManager.getImage("tower_leave");
		imgOccLeaveP = ImageManager.getImage("tower_leave_p");

		imgTower = ImageManager.getImage("tower_taizi_open");
		imgTowerGray = ImageManager.getImage("tower_taizi_close");
		imgTowerPass = ImageManager.getImage("tongguan");
		imgTowerOccupied = ImageManager.getImage("tower_zhanling_icn");
		imgTowerSelect = ImageManager.getImage("tower_taizixuanzhong");
		imgTowerLock = ImageManager.getImage("tower_lock");

		imgTowerMark = ImageManager.getImage("tower_culpos");

		imgTowerUp = ImageManager.getImage("tower_towerup");
		imgTowerMid = ImageManager.getImage("tower_towermid");
		imgTowerBotton = ImageManager.getImage("tower_towerbotton");
		imgTowerPK = ImageManager.getImage("tower_pk_icn");
		imgCancel = ImageManager.getImage("tower_cancle");
		imgCancelP = ImageManager.getImage("tower_cancle_p");

		imgBianHeng = ImageManager.getImage("tower_biankuang_heng");
		imgBianShu = ImageManager.getImage("tower_biankuang_shu");
		// The four corners come from one source image: three through transform codes and the
		// top-right used as is.
		imgBianLT = ImageManager.getTransImage("tower_biankuangjiao", 6);
		imgBianLB = ImageManager.getTransImage("tower_biankuangjiao", 3);
		imgBianRT = ImageManager.getImage("tower_biankuangjiao");
		imgBianRB = ImageManager.getTransImage("tower_biankuangjiao", 5);

		// Six gem icons, indexed by gem kind minus one, so kinds 1 to 6 map to gem_icn_0 to
		// gem_icn_5.
		imgGemIcon = new Image[6];
		for (int i = 0; i < imgGemIcon.length; i++) {
			imgGemIcon[i] = ImageManager.getImage("gem_icn_" + i);
		}
	}

	/**规则。*/
	private void introductionUI() {
		// Reuses the player property form as a rules dialog: it swaps in the rules title image and
		// text and hides the form's own close button.
		byte[] resourceData = CommonComponent.getUIPanel().loadForm("frmPlayerPropertyInfo");

		final UIContainer con = CommonComponent.getUIPanel().createFromFile(resourceData, null, null);
		con.setStyle(Widget.STYLE_NORMAL);

		con.findWidget("btnTitle").setbackgroudImage("activityshuoming");
		Widget info = con.findWidget("playerproperty");
		info.addStyleFlag(Widget.STYLE_ANCHOR_TOP);
		info.setFtColor(0x00FFFF00);
		info.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_wanfa));

		// The form's close buttons are named btn1 to btnN; only btn1 is used here. Events 32768
		// and 32769 swap the pressed and normal images, and event 3 closes the dialog.
		final byte btnWidgetCount = 1;
		for (int i = 1; i <= btnWidgetCount; i++) {
			con.findWidget("btn" + i).setbackgroudImage("cha");
			con.findWidget("btn" + i).addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					boolean handled = true;

					if (event.event == 32769) {
						for (int btnIndex = 1; btnIndex <= btnWidgetCount; btnIndex++) {
							con.findWidget("btn" + btnIndex).setbackgroudImage("cha");
						}
					}
					else if (event.event == 32768) {
						for (int btnIndex = 1; btnIndex <= btnWidgetCount; btnIndex++) {
							con.findWidget("btn" + btnIndex).setbackgroudImage("cha_anxia");
						}
					}
					else if (event.event == 3) {
						con.close();
					}
					else {
						handled = false;
					}
					return handled;
				}
			});
		}

		con.findWidget("btnclose").setVisible(false);

		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * 清楚所有的数据
	 */
	public void clearTowerTotalData() {
		// Empties the floor map, the highlight list and the scroll rows. scrollcomposite must not
		// be null here, which is why release calls this before it nulls the container.
		if (towerData.size() > 0) {
			towerData.clear();
		}
		if (towersel.size() > 0) {
			towersel.clear();
		}
		if (scrollcomposite.getChildren().size() > 0) {
			scrollcomposite.removeAllChildren();
		}
	}

	@Override
	public void cycle() {
		// The occupation countdown runs only after refreshOccDataUI has set occTime, and only
		// while the status is 1 or 2. It is reduced by the last frame's duration and clamped at 0.
		if (occTime != -1 && occData != null) {
			if ((occData.getOccStauts() == 1 || occData.getOccStauts() == 2) && occTime > 0) {
				occTime -= World.lastRunTime;
				if (occTime < 0) {
					occTime = 0;
				}
			}
			// 更新占领时间。
			SimpleDateFormat sdf2 = new SimpleDateFormat("mm:ss");
			sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = new Date(occTime);
			String timeStr = sdf2.format(date);
			if (occData.getOccStauts() == 0) {
				lblOccPrizeTime.setTitle("");
			}
			else {
				lblOccPrizeTime.setTitle(timeStr);
			}

		}
		// 扫荡中显示加速消耗的提示。
		if (battleState == 2) {
			// The cost tip is rebuilt every frame, so a new addRaidsCurr appears without any extra
			// refresh call.
			lblPkTip.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_costtip) + addRaidsCurr);
		}
		else {
			lblPkTip.setTitle("");
		}

		// 修改当前层的扫荡倒数时间。
		if (battleState == 2) {
			// Only the current floor's row counts down; other rows keep whatever their labels last
			// showed.
			refreshScrollRaidsTimes(curTowerPosId);
		}
	}

	/**
	 * 得到当前所处于的战斗的状态
	 * @return
	 */
	public byte getBattleState() {
		return this.battleState;
	}

	/**
	 * 根据层id获取该层塔的数据
	 * @param id
	 * @return
	 */
	public ClimbTowerData getCurTowerData(short id) {
		// Returns null for a floor id that was never loaded. Callers such as the occupy handler
		// rely on that before they index towerData.
		if (towerData.containsKey(id)) {
			return towerData.get(id);
		}
		return null;
	}

	/**
	 * 得到爬塔界面的打开状态
	 * @return
	 */
	public byte getIsOpenClimbUI() {
		return isOpenClimbUI;
	}

	/**
	 * Returns the flag set by setIsRaidsOver; refreshUI clears it once it has used it.
	 */
	public boolean getIsRaidsOver() {
		return isRaidsOver;
	}

	/**
	 * 获取当前爬塔的占领状体
	 * @return
	 */
	public byte getOccState() {
		return occState;
	}

	/**
	 * 获取塔的战斗状体
	 * @return
	 */
	public byte getRaidsState() {
		// Returns the same field as getBattleState.
		return battleState;
	}

	/**
	 * 获取爬塔战斗结果
	 * @return
	 */
	public byte getTowerBattleResult() {
		return towerResult;
	}

	@Override
	public void init() {
		// Turns off the main screen's panels while this screen is open. init also sets
		// isOpenClimbUI to 2 at its end.
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		Composite rootComposite = new Composite();
		rootComposite.setStyle(Widget.STYLE_NONE);
		rootComposite.setScaled(true);
		rootComposite.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		// scrollcomposite was created in prepare; it is added first, so the widgets added after it
		// follow it in the root's child list.
		rootComposite.addChild(scrollcomposite);

		towerup = new Button("up", "");
		towerup.setScaled(true);
		towerup.setbackgroudImage(imgTowerUp);
		towerup.setStyle(Widget.STYLE_IGNORE_EVENT);
		towerup.addStyleFlag(Widget.STYLE_SHOWGRAY);
		// The top piece sits above three middle heights plus the bottom, moved down by 17 scaled
		// pixels to overlap the piece below.
		towerup.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(310),
				World.viewHeight - imgTowerMid.getHeight() * 3 - imgTowerBotton.getHeight()
						- imgTowerUp.getHeight()
						+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(17), imgTowerUp
						.getWidth(), imgTowerUp.getHeight()));
		rootComposite.addChild(towerup);

		for (int i = 0; i < towermid.length; i++) {
			towermid[i] = new Button("mid_" + i, "");
			towermid[i].setbackgroudImage(imgTowerMid);
			towermid[i].setStyle(Widget.STYLE_IGNORE_EVENT);
			towermid[i].setScaled(true);
			towermid[i].addStyleFlag(Widget.STYLE_SHOWGRAY);
			// Middle pieces stack upward from the bottom piece. Index 3 gets y = height − bottom −
			// mid/2, so it overlaps half of the bottom piece. Each higher index moves up by one
			// mid height less 8 scaled pixels of overlap.
			towermid[i].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(310), World.viewHeight - imgTowerBotton.getHeight()
					- imgTowerMid.getHeight() * (towermid.length - i)
					+ (towermid.length - i - 1)
					* ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)
					+ imgTowerMid.getHeight() / 2, imgTowerMid.getWidth(), imgTowerMid
					.getHeight()));
			rootComposite.addChild(towermid[i]);
		}
		towerbotton = new Button("botton", "");
		towerbotton.setbackgroudImage(imgTowerBotton);
		towerbotton.setStyle(Widget.STYLE_IGNORE_EVENT);
		towerbotton.setScaled(true);
		towerbotton.addStyleFlag(Widget.STYLE_SHOWGRAY);
		towerbotton.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(310), World.viewHeight - imgTowerBotton.getHeight(), imgTowerBotton
				.getWidth(), imgTowerBotton.getHeight()));
		rootComposite.addChild(towerbotton);

		final Button btnExit = new Button("exit", "");
		btnExit.setbackgroudImage(imgExit);
		btnExit.setScaled(true);
		btnExit.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(3), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(88), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(70)));
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				// The exit acts only while the climb tower is the current function. It sends 90/20
				// and switches to function 99, so repeated taps after the switch do nothing.
				if (event.event == 3) {

					if (GameFunction.getCurrentFunction() == GameFunction.getClimTowerFunction()) {
						Utilities.sendRequest((byte) 90, (byte) 20);
						GameFunction.switchToFunction(99);

					}
					handled = true;
				}
				else if (event.event == 32768) {
					btnExit.setbackgroudImage(imgExitP);
				}
				else if (event.event == 32769) {
					btnExit.setbackgroudImage(imgExit);
				}
				return handled;
			}
		});
		rootComposite.addChild(btnExit);

		final Button btnIntroduction = new Button("introduction", "");
		btnIntroduction.setbackgroudImage(imgWanfa);
		btnIntroduction.setScaled(true);
		btnIntroduction.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
				imgWanfa.getWidth(), imgWanfa.getHeight()));
		btnIntroduction.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				if (event.event == 3) {
					introductionUI();
					handled = true;
				}
				else if (event.event == 32768) {
					btnIntroduction.setbackgroudImage(imgWanfaP);
				}
				else if (event.event == 32769) {
					btnIntroduction.setbackgroudImage(imgWanfa);
				}
				return handled;
			}
		});
		rootComposite.addChild(btnIntroduction);

		final Button btnRank = new Button("rank", "");
		btnRank.setbackgroudImage(imgRank);
		btnRank.setScaled(true);
		btnRank.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)
				+ imgWanfa.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(8),
				imgRank.getWidth(), imgRank.getHeight()));
		btnRank.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				if (event.event == 3) {
					UIContainer con = CommonComponent.getUIPanel().findUIContainer(
							"frmClimbTowerRankList");
					// Opens the rank list only if no container named frmClimbTowerRankList is on
					// screen, which stops duplicate windows.
					if (con == null) {
						new FrmClimbTowerRankList();
					}
					handled = true;
				}
				else if (event.event == 32768) {
					btnRank.setbackgroudImage(imgRankP);
				}
				else if (event.event == 32769) {
					btnRank.setbackgroudImage(imgRank);
				}
				return handled;
			}
		});
		rootComposite.addChild(btnRank);

		btnReset = new Button("reset", "");
		btnReset.setScaled(true);
		btnReset.setbackgroudImage(imgReset);
		btnReset.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)
				- imgReset.getWidth() * 2, World.viewHeight - imgReset.getHeight()
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(27), imgReset.getWidth(),
				imgReset.getHeight()));
		btnReset.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = true;
				if (event.event == 3) {
					// While raiding, the reset button acts as cancel: it sends 90/17 at once
					// without asking. In any other state a confirmation dialog sends 90/9 only on
					// OK.
					if (battleState == 2) {
						MessageDialogue.openSystemMsg("",
								Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
						Utilities.sendRequest((byte) 90, (byte) 17);
					}
					else {
						MessageDialogue dialogue;
						dialogue = new MessageDialogue("",
								Utilities.getLocalizeString(R.string.ClimbTower_resetconfirmtip),
								true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL,
								null);
						dialogue.adjustPosition();
						dialogue.setButtonHandler(new MsgButtonHandler() {
							@Override
							public void buttonPressed(int buttonId) {
								if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
									MessageDialogue.openSystemMsg("",
											Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
											null);
									Utilities.sendRequest((byte) 90, (byte) 9);
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(dialogue);
					}
				}
				else if (event.event == 32768) {
					if (battleState == 2) {
						btnReset.setbackgroudImage(imgCancelP);
					}
					else {
						btnReset.setbackgroudImage(imgResetP);
					}
					handled = false;
				}
				else if (event.event == 32769) {
					if (battleState == 2) {
						btnReset.setbackgroudImage(imgCancel);
					}
					else {
						btnReset.setbackgroudImage(imgReset);
					}
					handled = false;
				}
				else {
					handled = false;
				}
				return handled;
			}
		});
		rootComposite.addChild(btnReset);

		// Starts disabled and gray; refreshUI and refreshCurInfoUI enable it once battleState and
		// the floor data are known.
		btnPK = new Button("pk", "");
		btnPK.setScaled(true);
		btnPK.setbackgroudImage(imgRaids);
		btnPK.setEnabled(false);
		btnPK.addStyleFlag(Widget.STYLE_SHOWGRAY);
		btnPK.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(15) - imgPk.getWidth(),
				World.viewHeight - imgPk.getHeight()
						- ResolutionHelper.sharedResolutionHelper().toScaledPixel(27), imgPk
						.getWidth(), imgPk.getHeight()));
		btnPK.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				if (event.event == 3) {
					// State 1 starts a raid with 90/5. State 2 speeds one up with 90/7, or opens a
					// charge dialog if currency is below addRaidsCurr. State 3 enters battle for
					// the selected floor, the same way a floor tap does. State 0 does nothing, but
					// the event still counts as handled.
					if (battleState == 1) {
						MessageDialogue.openSystemMsg("",
								Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
						Utilities.sendRequest((byte) 90, (byte) 5);
					}
					else if (battleState == 2) {
						if (CommonData.player.currency < addRaidsCurr) {
							MessageDialogue noMoneyDialogue = new MessageDialogue(
									Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
									MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
							noMoneyDialogue.adjustPosition();
							noMoneyDialogue.open();
							noMoneyDialogue.setButtonHandler(new MsgButtonHandler() {

								@Override
								public void buttonPressed(int buttonId) {
									if (buttonId == MessageDialogue.MSG_BUTTON_CHARGE) {
										// isOpenNewCharage equal to 0 opens the VIP screen; any
										// other value opens the recharge screen.
										if (CommonData.isOpenNewCharage == 0) {
											new FrmVIPUI();
										}
										else {
											new RechargeUI();
										}
									}
								}
							});
						}
						else {
							MessageDialogue.openSystemMsg("",
									Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
									null);
							Utilities.sendRequest((byte) 90, (byte) 7);
						}
					}
					else if (battleState == 3) {
						if (towerData.get(curSelTowerId).getPktimes() > 0) {
							GameFunction.switchToFunction(2);
							GameFunction.getBattle().setReturnFunction(88);
							Utilities.sendRequest((byte) 90, (byte) 3);
						}
					}
					handled = true;
				}
				else if (event.event == 32768) {
					if (battleState == 1) {
						btnPK.setbackgroudImage(imgRaidsP);
					}
					else if (battleState == 2) {
						btnPK.setbackgroudImage(imgAddRaidsP);
					}
					else if (battleState == 3) {
						btnPK.setbackgroudImage(imgPkP);
					}

				}
				else if (event.event == 32769) {

					if (battleState == 1) {
						btnPK.setbackgroudImage(imgRaids);
					}
					else if (battleState == 2) {
						btnPK.setbackgroudImage(imgAddRaids);
					}
					else if (battleState == 3) {
						btnPK.setbackgroudImage(imgPk);
					}

				}
				return handled;
			}
		});
		rootComposite.addChild(btnPK);

		lblPkTip = new ColorLabel("");
		lblPkTip.setScaled(true);
		lblPkTip.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(140), World.viewHeight
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(25), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(25)));
		rootComposite.addChild(lblPkTip);

		ColorLabel lbCurPos = new ColorLabel("");
		lbCurPos.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_curpos));
		lbCurPos.setFtColor(0x00FDDFAD);
		lbCurPos.setScaled(true);
		lbCurPos.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(110), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(33)));
		lbCurPos.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 30));
		rootComposite.addChild(lbCurPos);

		ColorLabel lbPopIcon = new ColorLabel("");
		lbPopIcon.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_poguanjiangli));
		lbPopIcon.setFtColor(0x00FDDFAD);
		lbPopIcon.setScaled(true);
		lbPopIcon.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(33)));
		lbPopIcon.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 30));
		rootComposite.addChild(lbPopIcon);

		btnPrizeIcn = new Button("", "");
		btnPrizeIcn.setbackgroudImage(imgGemIcon[0]);
		btnPrizeIcn.setScaled(true);
		btnPrizeIcn.setVisible(false);
		btnPrizeIcn.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(155), ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
				imgGemIcon[0].getWidth(), imgGemIcon[0].getHeight()));
		rootComposite.addChild(btnPrizeIcn);

		ColorLabel lbPopLevel = new ColorLabel("");
		lbPopLevel.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_shangzhentip));
		lbPopLevel.setFtColor(0x0076CF67);
		lbPopLevel.setScaled(true);
		lbPopLevel.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(190), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(130), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lbPopLevel.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lbPopLevel);

		ColorLabel lbCount = new ColorLabel("");
		lbCount.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_tianzhancishutip));
		lbCount.setFtColor(0x0076CF67);
		lbCount.setScaled(true);
		lbCount.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(225), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(130), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lbCount.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lbCount);

		// Three empty challenge slots, each step being one icon width plus 10 scaled pixels,
		// starting at x 155 scaled.
		int startx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(155);
		final Button btnPkTimes[] = new Button[3];
		for (int i = 0; i < btnPkTimes.length; i++) {
			btnPkTimes[i] = new Button("", "");
			btnPkTimes[i].setScaled(true);
			btnPkTimes[i].setbackgroudImage(imgPkTimesNull);
			btnPkTimes[i].setBound(new Rectangle(startx, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(225), imgPkTimesNull.getWidth(),
					imgPkTimesNull.getHeight()));
			rootComposite.addChild(btnPkTimes[i]);
			startx = startx + imgPkTimesNull.getWidth()
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
		}

		ColorLabel lbPopPrize = new ColorLabel("");
		lbPopPrize.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_zhanlingjianglitip));
		lbPopPrize.setFtColor(0x00FDDFAD);
		lbPopPrize.setScaled(true);
		lbPopPrize.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(290), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(33)));
		lbPopPrize.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 30));
		rootComposite.addChild(lbPopPrize);

		btnOccPrizeIcn = new Button("", "");
		btnOccPrizeIcn.setbackgroudImage(imgGemIcon[0]);
		btnOccPrizeIcn.setScaled(true);
		btnOccPrizeIcn.setVisible(false);
		btnOccPrizeIcn.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(155), ResolutionHelper.sharedResolutionHelper().toScaledPixel(290),
				imgGemIcon[0].getWidth(), imgGemIcon[0].getHeight()));
		rootComposite.addChild(btnOccPrizeIcn);

		ColorLabel lbPopTime = new ColorLabel("");
		lbPopTime.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_zhanlingtimetip));
		lbPopTime.setFtColor(0x0076CF67);
		lbPopTime.setScaled(true);
		lbPopTime.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(360), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(130), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lbPopTime.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lbPopTime);

		ColorLabel lbCount2 = new ColorLabel("");
		lbCount2.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_zhanlingtimestip));
		lbCount2.setFtColor(0x0076CF67);
		lbCount2.setScaled(true);
		lbCount2.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(330), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lbCount2.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lbCount2);
		/*********************Value***********************/
		lblCurPosInfo = new ColorLabel("");
		lblCurPosInfo.setScaled(true);
		lblCurPosInfo.setFtColor(0x00FDDFAD);
		lblCurPosInfo.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(155), ResolutionHelper.sharedResolutionHelper().toScaledPixel(110),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(30)));
		lblCurPosInfo.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 30));
		rootComposite.addChild(lblCurPosInfo);

		lblPrizeInfo = new ColorLabel("");
		lblPrizeInfo.setScaled(true);
		lblPrizeInfo.setFtColor(0x00FFF1F5);
		lblPrizeInfo.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(180), ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lblPrizeInfo.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
		rootComposite.addChild(lblPrizeInfo);

		lblPersionNumInfo = new ColorLabel("");
		lblPersionNumInfo.setFtColor(0x0076CF67);
		lblPersionNumInfo.setScaled(true);
		lblPersionNumInfo.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(155), ResolutionHelper.sharedResolutionHelper().toScaledPixel(190),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lblPersionNumInfo.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lblPersionNumInfo);

		int startx2 = ResolutionHelper.sharedResolutionHelper().toScaledPixel(155);
		// The filled icons use the same x positions as the empty slots, one scaled pixel lower, so
		// each covers its slot when shown.
		for (int i = 0; i < btnPkTimesInfo.length; i++) {
			btnPkTimesInfo[i] = new Button("", "");
			btnPkTimesInfo[i].setScaled(true);
			btnPkTimesInfo[i].setVisible(false);
			btnPkTimesInfo[i].setbackgroudImage(imgPkTimes);
			btnPkTimesInfo[i].setBound(new Rectangle(startx2, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(226), imgPkTimes.getWidth(), imgPkTimes
					.getHeight()));
			rootComposite.addChild(btnPkTimesInfo[i]);
			startx2 = startx2 + imgPkTimes.getWidth()
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
		}

		lblOccPrizeNum = new ColorLabel("");
		lblOccPrizeNum.setScaled(true);
		lblOccPrizeNum.setFtColor(0x00FFF1F5);
		lblOccPrizeNum.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(155)
				+ imgGemIcon[0].getWidth(), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(290), ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		lblOccPrizeNum.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
		rootComposite.addChild(lblOccPrizeNum);

		lblOccPrizeTime = new ColorLabel("");
		lblOccPrizeTime.setSelected(true);
		lblOccPrizeTime.setFtColor(0x0076CF67);
		lblOccPrizeTime.setScaled(true);
		lblOccPrizeTime.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(155), ResolutionHelper.sharedResolutionHelper().toScaledPixel(360),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lblOccPrizeTime.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lblOccPrizeTime);

		lblOccTodayTimes = new ColorLabel("");
		lblOccTodayTimes.setFtColor(0x0076CF67);
		lblOccTodayTimes.setScaled(true);
		lblOccTodayTimes.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(155), ResolutionHelper.sharedResolutionHelper().toScaledPixel(330),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(25)));
		lblOccTodayTimes.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lblOccTodayTimes);

		lblOccPlayerName = new ColorLabel("");
		lblOccPlayerName.setFtColor(0x00FDDFAD);
		lblOccPlayerName.setScaled(true);
		lblOccPlayerName.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(30), ResolutionHelper.sharedResolutionHelper().toScaledPixel(405),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(160), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(33)));
		lblOccPlayerName.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		rootComposite.addChild(lblOccPlayerName);

		lblOccPlayerPower = new ColorLabel("");
		lblOccPlayerPower.setFtColor(0x00FDDFAD);
		lblOccPlayerPower.setScaled(true);
		lblOccPlayerPower.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblOccPlayerPower.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(15), ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(440), ResolutionHelper.sharedResolutionHelper().toScaledPixel(200),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(33)));
		lblOccPlayerPower.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));

		rootComposite.addChild(lblOccPlayerPower);

		// Starts disabled and gray; refreshOccDataUI enables it from the occupation counts.
		btnOcc = new Button("", "");
		btnOcc.setbackgroudImage(imgOcc);
		btnOcc.setEnabled(false);
		btnOcc.addStyleFlag(Widget.STYLE_SHOWGRAY);
		btnOcc.setScaled(true);
		btnOcc.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(190), World.viewHeight - imgOcc.getHeight() * 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(15), imgOcc.getWidth(),
				imgOcc.getHeight()));
		btnOcc.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = false;
				if (event.event == 3) {
					// Acts only when the selected floor is in the map. A locked floor (state 2)
					// only gets an unlock tip. With occState 2 a confirmation sends 90/19 to
					// leave. With occState 0 or 1 it sends 90/11 with the floor id and byte 0.
					if (getCurTowerData(curSelTowerId) != null) {
						// 处理特殊情况。未解锁的塔，提示未解锁
						if (towerData.get(curSelTowerId).getState() == 2) {
							MessageDialogue dialogue;
							dialogue = new MessageDialogue(
									"",
									Utilities.getLocalizeString(R.string.ClimbTower_unlocktip),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(dialogue);
						}
						else if (occState == 2) {
							MessageDialogue dialogue;
							dialogue = new MessageDialogue(
									"",
									Utilities.getLocalizeString(R.string.ClimbTower_leavetip2),
									true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL,
									null);
							dialogue.adjustPosition();
							dialogue.setButtonHandler(new MsgButtonHandler() {
								@Override
								public void buttonPressed(int buttonId) {
									if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
										MessageDialogue.openSystemMsg("",
												Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
												null);
										Utilities.sendRequest((byte) 90, (byte) 19);
									}
								}
							});
							CommonComponent.getUIPanel().pushMessageDialog(dialogue);
						}
						else if (occState == 0 || occState == 1) {
							MessageDialogue.openSystemMsg("",
									Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
									null);
							Utilities.sendRequest((byte) 90, (byte) 11,
									Short.valueOf(curSelTowerId), Byte.valueOf((byte) 0));
						}
					}
					handled = true;
				}
				else if (event.event == 32768) {
					if (occState == 2) {
						btnOcc.setbackgroudImage(imgOccLeaveP);
					}
					else if (occState == 1 || occState == 0) {
						btnOcc.setbackgroudImage(imgOccP);
					}
				}
				else if (event.event == 32769) {
					if (occState == 2) {
						btnOcc.setbackgroudImage(imgOccLeave);
					}
					else if (occState == 1 || occState == 0) {
						btnOcc.setbackgroudImage(imgOcc);
					}
				}
				return handled;
			}
		});
		rootComposite.addChild(btnOcc);

		// The root is wrapped as the container named climbTowerFunction and pushed. The refresh
		// calls below need the labels and buttons created above.
		UIContainer container = new UIContainer("climbTowerFunction", rootComposite, "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);

		// 更新当前所在塔层的信息。
		ClimbTowerData tdata = getCurTowerData(curTowerPosId);
		if (tdata != null) {
			refreshCurInfoUI(tdata);
		}
		// 更新当前塔的信息。
		if (curTowerData != null) {
			refreshUI();
			radisTotleTime = curTowerData.getRaidsTime();
			raidsFirstTime = 1000 * radisTotleTime;
		}
		// 更新占领的信息。
		if (occData != null) {
			refreshOccDataUI(occData);
		}
		// Selection starts on the player's floor, which the PK handler in state 3 and refreshUI
		// then look up.
		curSelTowerId = (short) curTowerPosId;
		setIsOpenClimbUI((byte) 2);
		// 更新滚动条的位置。
		refreshScrollCurOffset();
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	/**
	 * 加载所有的数据
	 * @param cd
	 */
	public void loadTowerTotalData(ClimbTowerData cd, short opentower) {
		// Each call overwrites the top floor number, so the last call decides it. A repeated floor
		// id replaces the earlier data.
		openTotalTower = opentower;
		towerData.put(cd.getId(), cd);
	}

	@Override
	public void paint(Graphics g) {
		// Draws the centered background, then the title centered at the top.
		g.drawImage(imgBg, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER
				| Graphics.VCENTER);

		g.drawImage(imgTitle, World.viewWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);

		/*********************************************/
		g.setColor(0xa0380609);
		g.fillRect(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(100), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(290), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(160));
		g.fillRect(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(280), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(290), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(200));
		g.drawImage(imgBianLT, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(101));
		g.drawImage(imgBianLB, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(261)
						- imgBianLB.getHeight());
		g.drawImage(imgBianRT, ResolutionHelper.sharedResolutionHelper().toScaledPixel(302)
				- imgBianRT.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				100));
		g.drawImage(imgBianRB, ResolutionHelper.sharedResolutionHelper().toScaledPixel(300)
				- imgBianRT.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				260)
				- imgBianRB.getHeight());
		for (int i = 0; i < 26; i++) {
			g.drawImage(imgBianHeng, ResolutionHelper.sharedResolutionHelper().toScaledPixel(11)
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(100));
			g.drawImage(imgBianHeng, ResolutionHelper.sharedResolutionHelper().toScaledPixel(11)
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(256));

			g.drawImage(imgBianHeng, ResolutionHelper.sharedResolutionHelper().toScaledPixel(11)
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(280));
			g.drawImage(imgBianHeng, ResolutionHelper.sharedResolutionHelper().toScaledPixel(11)
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(476));
		}
		for (int i = 0; i < 14; i++) {
			g.drawImage(imgBianShu, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(100)
							+ imgBianLT.getHeight() + imgBianShu.getHeight() * i);
			g.drawImage(imgBianShu, ResolutionHelper.sharedResolutionHelper().toScaledPixel(297),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(100)
							+ imgBianLT.getHeight() + imgBianShu.getHeight() * i);
		}
		/*******************************************************************************************************/
		g.drawImage(imgBianLT, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(281));
		g.drawImage(imgBianLB, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(480)
						- imgBianLB.getHeight());
		g.drawImage(imgBianRT, ResolutionHelper.sharedResolutionHelper().toScaledPixel(300)
				- imgBianRT.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				280));
		g.drawImage(imgBianRB, ResolutionHelper.sharedResolutionHelper().toScaledPixel(300)
				- imgBianRT.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				480)
				- imgBianRB.getHeight());
		for (int i = 0; i < 19; i++) {
			g.drawImage(imgBianShu, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(286)
							+ imgBianShu.getHeight() * i);
			g.drawImage(imgBianShu, ResolutionHelper.sharedResolutionHelper().toScaledPixel(297),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(286)
							+ imgBianShu.getHeight() * i);
		}
	}

	@Override
	public void prepare() {
		// Images must be loaded before init, because init reads their sizes to lay out widgets.
		initImg();
		setIsOpenClimbUI((byte) 1);
		// Scrolling list of floor rows at x 465, y 55, 290x365 scaled. It hides rows outside its
		// bounds and scrolls vertically; reverseTotalData fills it.
		scrollcomposite = new ScrollActivityComposite();
		scrollcomposite.setScaled(true);
		scrollcomposite.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(465), ResolutionHelper.sharedResolutionHelper().toScaledPixel(55),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(290), ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(365)));

		scrollcomposite.setStyle(Widget.STYLE_HIDE_OUTSIDE | Widget.STYLE_SCROLL_DIR_VERTICAL);
		// Sends the opening request 90/1. isPrepared is not set here but through setPrepared.
		Utilities.sendRequest((byte) 90, (byte) 1);
	}

	/**
	 * 刷新取消扫荡的时候的事情。
	 */
	public void refreshCancelRaidsUI() {
		// Resets the current floor's row after a raid is cancelled: it clears the countdown and
		// hides the raid icon. On the top floor it hides the mark and shows the pass badge if the
		// floor is in state 1; on any other floor it shows the mark again. The rows must already
		// exist, because the looked-up widgets are used without null checks.
		if (towerData.get(curTowerPosId) != null) {
			String scrollRaidsTime = "raidsTime_" + curTowerPosId;
			String markId = "mark_" + curTowerPosId;
			String pkId = "pk_" + curTowerPosId;
			String passId = "pass_" + curTowerPosId;

			if (scrollcomposite != null) {
				// 清除扫荡倒计时
				scrollcomposite.getRootComposite().getUiContainer().findWidget(scrollRaidsTime)
						.setTitle("");

				Widget widget = scrollcomposite.getRootComposite().getUiContainer().findWidget(markId);
				Widget pkWidget = scrollcomposite.getRootComposite().getUiContainer().findWidget(pkId);
				pkWidget.setVisible(false);
				if (curTowerPosId == openTotalTower) {
					widget.setVisible(false);
					if (towerData.containsKey(curTowerPosId)
							&& towerData.get(curTowerPosId).getState() == 1) {
						scrollcomposite.getRootComposite().getUiContainer().findWidget(passId)
								.setVisible(true);
					}

				}
				else {
					widget.setVisible(true);
				}
			}
		}
	}

	/**
	 * 更新楼层信息。
	 */
	public void refreshCurInfoUI(ClimbTowerData tdata) {
		// Redraws the upper panel for one floor. It does nothing if the floor or curTowerData is
		// null.
		if (tdata == null || curTowerData == null) {
			return;
		}

		lblCurPosInfo.setTitle(tdata.getId()
				+ Utilities.getLocalizeString(R.string.ClimbTower_cengtip));
		lblPrizeInfo.setTitle("x" + tdata.getGemCount());
		// A gem kind of 0 or less leaves the prize icon as it was; kind 3 shows imgGemIcon[2].
		int gemKindIndex = tdata.getGemKind() - 1;
		if (gemKindIndex >= 0) {
			btnPrizeIcn.setbackgroudImage(imgGemIcon[tdata.getGemKind() - 1]);
			btnPrizeIcn.setVisible(true);
		}
		lblPersionNumInfo.setTitle(Utilities.getLocalizeString(R.string.ClimbTower_shangzhennum,
				String.valueOf(tdata.getSlots())));
		// Shows as many filled icons as challenges are left: 2 shows the first two. 0, negative or
		// above 3 hides all three.
		switch (tdata.getPktimes()) {
		case 1:
			btnPkTimesInfo[0].setVisible(true);
			btnPkTimesInfo[1].setVisible(false);
			btnPkTimesInfo[2].setVisible(false);
			break;
		case 2:
			btnPkTimesInfo[0].setVisible(true);
			btnPkTimesInfo[1].setVisible(true);
			btnPkTimesInfo[2].setVisible(false);
			break;

		case 3:
			btnPkTimesInfo[0].setVisible(true);
			btnPkTimesInfo[1].setVisible(true);
			btnPkTimesInfo[2].setVisible(true);
			break;

		default:
			btnPkTimesInfo[0].setVisible(false);
			btnPkTimesInfo[1].setVisible(false);
			btnPkTimesInfo[2].setVisible(false);
			break;
		}

		// In challenge state the button is enabled only if the floor is in state 0 with challenges
		// left. States 1 and 2 always enable it, and state 0 disables it with the raid image.
		if (battleState == 3) {
			btnPK.setbackgroudImage(imgPk);
			if (tdata.getState() == 0 && tdata.getPktimes() > 0) {
				btnPK.setEnabled(true);
				btnPK.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			}
			else {
				btnPK.setEnabled(false);
				btnPK.addStyleFlag(Widget.STYLE_SHOWGRAY);
			}
		}
		else if (battleState == 1) {
			btnPK.setbackgroudImage(imgRaids);
			btnPK.setEnabled(true);
			btnPK.removeStyleFlag(Widget.STYLE_SHOWGRAY);
		}
		else if (battleState == 2) {
			btnPK.setbackgroudImage(imgAddRaids);
			btnPK.setEnabled(true);
			btnPK.removeStyleFlag(Widget.STYLE_SHOWGRAY);
		}
		else if (battleState == 0) {
			btnPK.setbackgroudImage(imgRaids);
			btnPK.setEnabled(false);
			btnPK.addStyleFlag(Widget.STYLE_SHOWGRAY);
		}
		// Shows only the highlight whose id ends in this floor's id and hides all the others.
		for (int i2 = 0; i2 < towersel.size(); i2++) {
			Button btnWidget = (Button) towersel.elementAt(i2);
			if (btnWidget.getId().equals("btnTowerSel_" + tdata.getId())) {
				btnWidget.setVisible(true);
			}
			else {
				btnWidget.setVisible(false);
			}
		}
	}

	/**
	 * 更新占领的数据。
	 * @param od
	 */
	public void refreshOccDataUI(ClimbTowerOccupiedInfo od) {
		// Copies occupation info into the lower panel and into occState; a null argument changes
		// nothing.
		if (od == null) {
			return;
		}

		if (od.getGemType() - 1 >= 0) {
			btnOccPrizeIcn.setbackgroudImage(imgGemIcon[od.getGemType() - 1]);
			btnOccPrizeIcn.setVisible(true);
		}
		lblOccPrizeNum.setTitle("x" + od.getGemNumber());
		// Seconds are converted to milliseconds in long arithmetic; cycle then counts this value
		// down.
		occTime = (long) 1000 * od.getOccTime();
		// 更新今日占领次数。
		lblOccTodayTimes.setTitle(od.getOccNowCount() + "/" + od.getOccAllCount());

		//更新占领状态
		if (od.getOccStauts() == 2) {
			btnOcc.setbackgroudImage(imgOccLeave);
			occState = (byte) 2;
		}
		else if (od.getOccStauts() == 1) {
			btnOcc.setbackgroudImage(imgOcc);
			occState = (byte) 1;
		}
		else if (od.getOccStauts() == 0) {
			btnOcc.setbackgroudImage(imgOcc);
			occState = (byte) 0;
		}

		// With status 2 (occupied), the button stays enabled while now <= all, so the player can
		// still leave at 3/3. Otherwise 3/3 disables it and 2/3 enables it. A count above the
		// limit leaves the enabled state unchanged.
		if (od.getOccStauts() == 2) {
			if (od.getOccNowCount() <= od.getOccAllCount()) {
				btnOcc.setEnabled(true);
				btnOcc.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			}
			else {
				btnOcc.setEnabled(false);
				btnOcc.addStyleFlag(Widget.STYLE_SHOWGRAY);
			}
		}
		else {
			if (od.getOccNowCount() == od.getOccAllCount()) {
				btnOcc.setEnabled(false);
				btnOcc.addStyleFlag(Widget.STYLE_SHOWGRAY);
			}
			else if (od.getOccNowCount() < od.getOccAllCount()) {
				btnOcc.setEnabled(true);
				btnOcc.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			}
		}

		// 无占领。
		if (od.getOccStauts() == 0) {
			lblOccPlayerName.setTitle("");
			lblOccPlayerPower.setTitle("");
		}
		else {
			lblOccPlayerName.setTitle(od.getOccOwnerName());
			String power = Utilities.getLocalizeString(R.string.ClimbTower_powervalue,
					String.valueOf(od.getOccOwnerZL()));
			lblOccPlayerPower.setTitle(power);
		}

	}

	/**
	 * 刷新滚动容器。
	 */
	public void refreshScrollCom() {
		// Asks the scroll list to refresh after rows have been changed or added.
		scrollcomposite.refresh();
	}

	/**
	 * 改变标签的状态
	 * @param id
	 */
	public void refreshScrollComOcc(short id) {
		// Redraws the markers of one floor row after its occupation changes. It reads towerData,
		// so refreshTowerOccState should be called first.
		String occid = "occ_" + id;
		String lockid = "lock_" + id;
		String passid = "pass_" + id;
		String markid = "mark_" + id;

		if (scrollcomposite != null) {
			Widget occbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(occid);
			Widget lockbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(lockid);
			Widget passbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(passid);
			Widget markbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(markid);

			ClimbTowerData tdata = towerData.get(id);
			if (tdata != null) {
				// Occupied floors show only the occupied marker. The mark is shown only on the
				// player's floor when not raiding, is hidden while raiding, and is left as is on
				// other floors.
				if (tdata.getIsOcc() == 0) {
					occbtn.setVisible(true);

					lockbtn.setVisible(false);
					passbtn.setVisible(false);
					if (battleState != 2) {
						if (tdata.getId() == curTowerPosId) {
							markbtn.setVisible(true);
						}
					}
					else {
						// 扫荡的时候，无论是不是当前标记的都隐藏掉。
						markbtn.setVisible(false);
					}

				}
				else {
					if (tdata.getState() == 0) {//未通关
						lockbtn.setVisible(false);
						occbtn.setVisible(false);
						if (battleState == 2) {
							markbtn.setVisible(false);
						}
						else {
							markbtn.setVisible(true);
						}
						passbtn.setVisible(false);

					}
					else if (tdata.getState() == 1) {//通关显示
						lockbtn.setVisible(false);
						occbtn.setVisible(false);
						markbtn.setVisible(false);
						passbtn.setVisible(true);
					}
					else if (tdata.getState() == 2) {//锁定塔
						lockbtn.setVisible(true);
						occbtn.setVisible(false);
						markbtn.setVisible(false);
						passbtn.setVisible(false);
					}
					else if (tdata.getState() == 3) {//不显示任何标记
						lockbtn.setVisible(false);
						occbtn.setVisible(false);
						markbtn.setVisible(false);
						passbtn.setVisible(false);
					}
				}

				// On the passed top floor the mark always ends hidden. This step looks up the
				// player's floor in towerData, which must exist.
				if (towerData.get(curTowerPosId).getState() == 1 && curTowerPosId == openTotalTower) {
					markbtn.setVisible(false);
				}
			}
		}
	}

	/**
	 * 刷新滚动条位置。
	 */
	public void refreshScrollCurOffset() {
		// Sets the list's scroll position from the player's floor, given the number of rows. For
		// example, with 30 floors floor 10 gives 20 and floor 3 gives 30−5−3 = 22. Floor 25 or
		// higher leaves the position unchanged.
		if (curTowerPosId < towerData.size() - 5) {
			if (curTowerPosId > 5) {
				scrollcomposite.setShowPointChild(towerData.size() - curTowerPosId);
			}
			else {
				scrollcomposite.setShowPointChild(towerData.size() - 5 - curTowerPosId);
			}
		}

	}

	/**
	 * 更新滚动条中该层的扫荡倒计时。
	 */
	public void refreshScrollRaidsTimes(short id) {
		// 判断该层数据是否存在。
		if (towerData.get(id) != null) {
			// Called every frame while raiding. It hides the floor's mark and writes the countdown
			// into the floor's raidsTime_ label.
			String scrollRaidsTime = "raidsTime_" + id;
			String markId = "mark_" + id;
			if (scrollcomposite != null) {
				Widget widget = scrollcomposite.getRootComposite().getUiContainer()
						.findWidget(markId);
				widget.setVisible(false);

				widget = scrollcomposite.getRootComposite().getUiContainer().findWidget(
						scrollRaidsTime);
				// During the first raid the raid icon is shown and raidsFirstTime is counted down.
				// When it drops below zero the first-raid flag is cleared, so later frames use
				// raidsTime.
				if (isFirstRaids) {
					// 首次扫荡。
					Widget pkWidget = scrollcomposite.getRootComposite().getUiContainer().findWidget(
							"pk_" + id);
					if (pkWidget != null) {
						pkWidget.setVisible(true);
					}
					if (raidsFirstTime > 0) {
						raidsFirstTime -= World.lastRunTime;
						if (raidsFirstTime < 0) {
							isFirstRaids = false;
							raidsFirstTime = 0;

							widget.setTitle("");
						}
						// Only the seconds field is formatted, so 45300 ms shows "45s"; a value of
						// 75000 ms would show "15s".
						SimpleDateFormat sdf2 = new SimpleDateFormat("ss");
						Date date = new Date(raidsFirstTime);
						String timeStr = sdf2.format(date);
						if (raidsFirstTime == 0) {
							widget.setTitle("");
						}
						else {
							widget.setTitle(timeStr + "s");
						}
					}

					else {
						widget.setTitle("");
					}
				}
				else {
					// 标准显示时间
					if (raidsTime > 0) {
						raidsTime -= World.lastRunTime;
						if (raidsTime < 0) {
							raidsTime = 0;

							widget.setTitle("");
						}
						SimpleDateFormat sdf2 = new SimpleDateFormat("ss");
						Date date = new Date(raidsTime);
						String timeStr = sdf2.format(date);
						if (raidsTime == 0) {
							widget.setTitle("");
						}
						else {
							widget.setTitle(timeStr + "s");
						}
					}

					else {
						widget.setTitle("");
					}
				}

			}
		}
	}

	/**
	 * Redraws one floor row after a battle: the open or gray tower image, the raid icon from the
	 * cooldown, and the markers. Unlike createTowerPanel, the mark stays hidden even in state 0.
	 */
	public void refreshScrollToBattle(short id) {
		if (towerData.get(id) != null) {
			String occid = "occ_" + id;
			String lockid = "lock_" + id;
			String passid = "pass_" + id;
			String markid = "mark_" + id;
			String towerid = "btnTower_" + id;
			String pkid = "pk_" + id;

			if (scrollcomposite != null) {
				Widget occbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(occid);
				Widget lockbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(lockid);
				Widget passbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(passid);
				Widget markbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(markid);
				Widget towerbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(towerid);
				Widget pkbtn = scrollcomposite.getRootComposite().getUiContainer().findWidget(pkid);

				ClimbTowerData tdata = towerData.get(id);
				if (tdata != null) {
					if (tdata.getState() == 0 || tdata.getState() == 1) {
						towerbtn.setbackgroudImage(imgTower);
					}
					else {
						towerbtn.setbackgroudImage(imgTowerGray);
					}

					if (tdata.getRaidsCdTime() > 0) {
						pkbtn.setVisible(true);
					}
					else {
						pkbtn.setVisible(false);
					}

					if (tdata.getIsOcc() == 0) {
						lockbtn.setVisible(false);
						occbtn.setVisible(true);
						markbtn.setVisible(false);
						passbtn.setVisible(false);
					}
					else {
						if (tdata.getState() == 0) {
							lockbtn.setVisible(false);
							occbtn.setVisible(false);
							markbtn.setVisible(false);
							passbtn.setVisible(false);
						}
						else if (tdata.getState() == 1) {
							lockbtn.setVisible(false);
							occbtn.setVisible(false);
							markbtn.setVisible(false);
							passbtn.setVisible(true);
						}
						else if (tdata.getState() == 2) {
							lockbtn.setVisible(true);
							occbtn.setVisible(false);
							markbtn.setVisible(false);
							passbtn.setVisible(false);
						}
						else if (tdata.getState() == 3) {
							lockbtn.setVisible(false);
							occbtn.setVisible(false);
							markbtn.setVisible(false);
							passbtn.setVisible(false);
						}
					}
				}
			}
		}
	}

	/**
	 * 刷新每一层的占领
	 * @param id
	 * @param status
	 */
	public void refreshTowerOccState(short id, byte status) {
		// Changes only the stored data; the row is redrawn by refreshScrollComOcc. An unknown id
		// is ignored.
		if (towerData.containsKey(id)) {
			towerData.get(id).setIsOcc(status);
		}
	}

	/**
	 * 更新扫荡UI。
	 */
	public void refreshUI() {
		// When a raid has just finished, the reset button becomes an enabled cancel button and the
		// flag is consumed. Later calls then fall back to the reset branch, which enables the
		// button only when the reset status is 0.
		if (battleState == 2 && isRaidsOver) {
			btnReset.setEnabled(true);
			btnReset.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			btnReset.setbackgroudImage(imgCancel);
			isRaidsOver = false;
		}
		else {
			// 设置按钮重置的状态。
			if (curTowerData.getResetStatus() == 0) {
				btnReset.setEnabled(true);
				btnReset.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			}
			else {
				btnReset.setEnabled(false);
				btnReset.addStyleFlag(Widget.STYLE_SHOWGRAY);
			}
			btnReset.setbackgroudImage(imgReset);
		}

		// 设置战斗按钮的可用状态
		if (curTowerData.getRaidsStatus() == 1 && battleState != 3) {
			btnPK.setEnabled(false);
			btnPK.addStyleFlag(Widget.STYLE_SHOWGRAY);
		}
		else {
			btnPK.setEnabled(true);
			btnPK.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			// 挑战次数用完，或最高层已通关时禁用
			if (battleState == 3
					&& (towerData.get(curSelTowerId).getPktimes() <= 0 || (towerData.get(
							curTowerPosId).getState() == 1 && curTowerPosId == openTotalTower))) {
				btnPK.setEnabled(false);
				btnPK.addStyleFlag(Widget.STYLE_SHOWGRAY);
			}
		}
		// 设置pk的状态。
		if (battleState == 1) {
			btnPK.setbackgroudImage(imgRaids);
		}
		else if (battleState == 2) {
			btnPK.setbackgroudImage(imgAddRaids);
		}
		else if (battleState == 3) {
			btnPK.setbackgroudImage(imgPk);
		}
		// 设置塔层的显示状态
		if (towerLightCount == 0) {
			towerbotton.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			for (int i = 0; i < towermid.length; i++) {
				towermid[i].addStyleFlag(Widget.STYLE_SHOWGRAY);
			}
			towerup.addStyleFlag(Widget.STYLE_SHOWGRAY);
		}
		else if (towerLightCount < 5) {
			for (int i = 0; i < towermid.length; i++) {
				if (towerLightCount > i) {
					towermid[towermid.length - i - 1].removeStyleFlag(Widget.STYLE_SHOWGRAY);
				}
			}
			towerbotton.removeStyleFlag(Widget.STYLE_SHOWGRAY);
		}
		else if (towerLightCount == 5) {
			towerup.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			towerbotton.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			for (int i = 0; i < towermid.length; i++) {
				towermid[i].removeStyleFlag(Widget.STYLE_SHOWGRAY);
			}
		}
	}

	@Override
	public void release() {
		// Drops image references so they can be collected; prepare loads them again next time.
		imgBg = null;
		imgGuiji = null;
		imgExit = null;
		imgExitP = null;
		imgWanfa = null;
		imgWanfaP = null;
		imgRank = null;
		imgRankP = null;

		imgGuijiMIRROR = null;

		imgTitle = null;
		imgGemIcon = null;
		imgPkTimes = null;
		imgPkTimesNull = null;
		imgReset = null;
		imgResetP = null;
		imgPk = null;
		imgPkP = null;
		imgRaids = null;
		imgRaidsP = null;
		imgAddRaids = null;
		imgAddRaidsP = null;
		imgOcc = null;
		imgOccP = null;
		imgOccLeave = null;
		imgOccLeaveP = null;

		imgTower = null;
		imgTowerGray = null;
		imgTowerPass = null;
		imgTowerSelect = null;
		imgTowerLock = null;
		imgTowerMark = null;

		imgTowerBotton = null;
		imgTowerMid = null;
		imgTowerUp = null;
		imgTowerPK = null;
		imgCancel = null;
		imgCancelP = null;

		imgBianHeng = null;
		imgBianShu = null;
		imgBianLT = null;
		imgBianLB = null;
		imgBianRT = null;
		imgBianRB = null;

		// Data is cleared before scrollcomposite is nulled, because clearTowerTotalData calls
		// methods on the scroll container.
		curTowerData = null;
		occData = null;
		// 清除数据。
		clearTowerTotalData();
		scrollcomposite = null;
		setIsOpenClimbUI((byte) 1);
	}

	@Override
	public void reset() {
		// Only clears the prepared flag; data and widgets are handled in release.
		isPrepared = false;
	}

	public void resetRaidsTime() {
		// Reloads the first raid countdown from the total seconds, for example 30 becomes 30000
		// ms. Setting raidsTime to -1 leaves the normal countdown idle until setRaidsTime is
		// called.
		raidsFirstTime = 1000 * radisTotleTime;
		raidsTime = -1;
	}

	/**
	 * 反转数据，用于滚动条的更新
	 */
	public void reverseTotalData() {
		// Builds the rows from the highest id down: with 3 floors, ids 3, 2, 1 are added in that
		// order. It expects ids 1 to size; any other id is never added. The size is computed again
		// after each row.
		for (int i = 0; i < towerData.size(); i++) {
			short id = (short) (towerData.size() - i);

			if (scrollcomposite != null) {
				if (towerData.containsKey(id)) {
					scrollcomposite.addChild(createTowerPanel(towerData.get(id)));
					scrollcomposite.computeSize();
				}
			}
		}
	}

	/**
	 * 设置加速扫荡所需的货币数
	 * @param curr
	 */
	public void setAddRaidsCurr(short curr) {
		// The cost read by the PK handler and by cycle's tip.
		addRaidsCurr = curr;
	}

	/**
	 * 设置当前的塔的data
	 * @param ctd
	 */
	public void setCurTowerData(ClimbTowerCurInfo ctd) {
		// Replaces the object that refreshUI reads for the reset and raid status.
		curTowerData = ctd;
	}

	/**
	 * 设置当前塔的id
	 * @param id
	 */
	public void setCurTowerId(short id) {
		// Moves both the player's floor and the selection to the same floor.
		curTowerPosId = id;
		curSelTowerId = id;
	}

	/**
	 * 设置是否首次扫荡。
	 * @param b
	 */
	public void setIsFirstRaids(boolean b) {
		// While true, refreshScrollRaidsTimes uses the first raid countdown.
		isFirstRaids = b;
	}

	/**
	 * 设置爬塔的ui是否打开
	 * @param isOpen
	 */
	public void setIsOpenClimbUI(byte isOpen) {
		// init sets 2, while prepare and release set 1.
		isOpenClimbUI = isOpen;
	}

	/**
	 * 设置扫荡是否结束。
	 * @param b
	 */
	public void setIsRaidsOver(boolean b) {
		// Read once by refreshUI, which clears it again.
		isRaidsOver = b;
	}

	/**
	 * 设置占领的信息
	 * @param occ
	 */
	public void setOccData(ClimbTowerOccupiedInfo occ) {
		// refreshOccDataUI copies the new object into the widgets; init does this as well.
		occData = occ;
	}

	/**
	 * 设置现在的占领的状态
	 * @param occstate
	 */
	public void setOccState(byte occstate) {
		this.occState = occstate;
	}

	/**
	 * 设置是否已经prepare
	 * @param isPrepared
	 */
	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	/**
	 * 设置现在塔的状态
	 * @param towerstate
	 */
	public void setRaidsState(byte towerstate) {
		// Sets the same state that getBattleState and getRaidsState return.
		this.battleState = towerstate;
	}

	/**
	 * 设置扫荡的时间。
	 * @param time
	 */
	public void setRaidsTime(long time) {
		// Seconds are converted to the milliseconds that refreshScrollRaidsTimes counts down.
		raidsTime = (long) 1000 * time;
	}

	/**
	 * 设置爬塔战斗结果
	 * @param result
	 */
	public void setTowerBattleResult(byte result) {
		towerResult = result;
	}

	/**
	 * 设置塔身点亮的层数
	 * @param count
	 */
	public void setTowerlightCount(byte count) {
		// Takes effect on the next refreshUI call.
		towerLightCount = count;
	}

	/**
	 * 更新某一层塔的信息。
	 * @param ctd
	 */
	public void updateTowerData(ClimbTowerData ctd) {
		// Replaces the stored floor by id. The row is redrawn separately, for example by
		// refreshScrollToBattle.
		towerData.put(ctd.getId(), ctd);

	}

}
