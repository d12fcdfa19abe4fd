/*
 * Runs a two-mode gem screen whose mode is held in openUIState. In mode 1 the player picks one of
 * up to six gems and taps the main button; the gem icon slides down to the bottom slot, and only
 * then is the seek request sent. In mode 2 it shows the current multiplier, the next multiplier, a
 * success rate, a doubling button with a lock checkbox, an optional paid accelerate button and a
 * collect button. The expected order is prepare() to load images and request data, then
 * server-driven update* calls, then init() to build and push the widgets, then cycle() and paint()
 * each frame. The animation flags and the offsetX, offsetY and time counters are shared by
 * cycleMovie() and the paint helpers.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.CheckBox;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 宝石探宝，获取
 * 
 */
public class GemSeekFunction extends GameFunction {
	private Button btnMain, btnDouble;
	private CheckBox checkbox;
	private UIContainer con;
	/**
	 * Current multiplier shown in mode 2; its position in baseGearIndex also picks the tier
	 * background image and the falling-gem count.
	 */
	private short currate;
	/**
	 * Next multiplier a successful double moves to; -1 hides every doubling control in refreshUI
	 * and skips the next-slot drawing in paint.
	 */
	private short nextrate;
	/**
	 * Success percentage, shown as "<success>%" in lblRateCount.
	 */
	private short success;
	/**
	 * Set just before a doubling request: 0 when the checkbox is ticked, 1 when it is not;
	 * refreshUI ticks the checkbox again when it is 0.
	 */
	private byte lockstate;
	private ColorLabel lblRateTip, lblRateCount, lblCheckTip,
			lblTanbao, lblMainTip, lblGemCount, lblJubaopenTip,
			lblJubaopenDoubleTip, lblDoubleCurrTip;
	private Label lblMoney, lblCurrency;
	/**
	 * Index into imgGemIcon, which holds six icons, used for the falling-gem sprite.
	 */
	private short gemKind;
	/**
	 * Drawn on btnGemIcon when above zero, and multiplied by savenextrate for the total-gem label.
	 */
	private short gemCount;
	/**
	 * 背景图片
	 */
	private Image imgBg;
	private Image newfunc_light;
	private Image imgAccelerate;
	private Image imgAccelerateP;
	private Image imgDouble;
	private Image imgDoubleP;
	private Image imgFind;
	private Image imgFindP;
	private Image imgReap;
	private Image imgReapP;
	private Image imgZi;
	private Image imgZiBig;
	private Image imgMultiply;
	public Image[] imgGemIcon;
	private ImageViewer btnGemIcon;
	/**
	 * 加速宝石按钮
	 */
	private Button btnJubaopen;
	/**
	 * 探宝剩余次数
	 */
	private short tanbaoTimes;
	/**
	 * 翻倍需要消耗的当前货币
	 */
	private int rateNeedCurrCount;
	/**
	 * 锁定翻倍需要消耗的当前货币
	 */
	private int lockRateNeedCurrCount;
	/**
	 * 加速天河需要消耗的数量
	 */
	private int jubaopenNeedCount;
	/**
	 * 打开ui的状态，1是探宝，2是收取宝石
	 */
	private byte openUIState;
	/**
	 * 倍率档位数组
	 */
	private short[] baseGearIndex;
	/**
	 * 是否已经准备完毕
	 */
	private boolean isPrepared = false;
	/**
	 * One viewer per entry of gemGameItemList, built by buildStoneComposite; initSeekMovie starts
	 * the icon at the chosen viewer's position.
	 */
	private ImageViewer[] btnStone;
	private Composite gemComposite;
	private List<GameItem> gemGameItemList;
	private GameItem currGemGameItem;
	private Button btnAddTanbao;
	/**
	 * 是否开启探宝功能
	 */
	private byte isRevealer;
	/**
	 * 是否开启付费增加探宝次数的功能
	 */
	private byte isAddSeekFunc;
	/**
	 * Digit image ids ordered 1..9 then 0; initImg stores them so that img_number[d] holds the
	 * image for digit d.
	 */
	private static final String[] NUMBER = new String[] { "num_1", "num_2",
			"num_3", "num_4", "num_5", "num_6", "num_7", "num_8", "num_9",
			"num_0" };
	private static final String[] BIG_NUMBER = new String[] { "big_num_1",
			"big_num_2", "big_num_3", "big_num_4", "big_num_5", "big_num_6",
			"big_num_7", "big_num_8", "big_num_9", "big_num_0" };
	/**
	 * Indexed by digit value once initImg has filled them; drawLevelImg relies on this.
	 */
	private Image[] img_number = new Image[10];
	private Image[] img_big_number = new Image[10];
	/**
	 * Per-frame displacement that cycleMovie builds up for the seek and doubling animations;
	 * because time grows each frame, the steps grow too and the motion speeds up.
	 */
	private int offsetX, offsetY;
	private int time;
	private boolean startDoubleMovie;
	private boolean startHarvestMovie;
	/**
	 * Position btnGemIcon snaps back to when the seek animation ends.
	 */
	private int originalGemIconX, originalGemIconY;
	/**
	 * 1-based position of the chosen gem in the stone row; it scales the horizontal speed of the
	 * seek animation.
	 */
	private int stepX;
	private boolean startSeekMovie;
	private boolean startFallOutMovie;
	/**
	 * Falling-gem sprites; runGemAction removes each one when it dies.
	 */
	private Vector<FallMovie> dongHuas;
	/**
	 * Alpha ramps for the doubling animation: the new next rate fades in while the current rate
	 * fades out.
	 */
	private int fadeIn = 0, fadeOut = 255;
	/**
	 * Multiplier carried by the doubling animation; it is set to nextrate when a double is
	 * requested and equals currate after updateData or a failed double.
	 */
	private short savenextrate;
	/**
	 * Horizontal shift applied in mode 2 to the gem icon, the count label and the main button; it
	 * is either 0 or toScaledPixel(-135).
	 */
	private int seekOffsetX;

	/**
	 * A null con marks the UI as not built, which setButtonEnable and refreshUI test before
	 * touching widgets.
	 */
	public GemSeekFunction(int fse) {
		super(fse);
		con = null;
	}

	/**
	 * Lays the gems along a shallow arc: startX centres a 572-unit-wide row, each gem sits 100
	 * units right of the last, and y comes from a six-entry table. For example, index 2 lands at
	 * startX + scaled(200), y = scaled(130). When the list is null or holds more than six items,
	 * an empty composite is returned and btnStone is left as it was.
	 */
	private Composite buildStoneComposite() {
		Composite com = new Composite();
		com.setStyle(Widget.STYLE_NONE);
		com.setScaled(true);
		
		if (gemGameItemList == null || gemGameItemList.size() > 6) {
			return com;
		}
		btnStone = new ImageViewer[gemGameItemList.size()];
		for (int i = 0; i < gemGameItemList.size(); i++) {
			// Final copies let each anonymous handler keep its own gem.
			final int index = i;
			final GameItem gemGameItem = gemGameItemList.get(index);
			btnStone[i] = new ImageViewer("gem_gameItem_" + i);
			btnStone[i].setImage(gemGameItem.getIcon());
			btnStone[i].setbackgroudImage("tip_icon");
			btnStone[i].setScaled(true);
			int startX = (World.viewWidth - ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(572)) / 2;

			btnStone[i].setBound(new Rectangle(startX
					+ ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(index * 100), ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(
							new int[] { 190, 160, 130, 130, 160, 190 }[index]),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(72),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)));
			btnStone[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					// Opens the detail dialog for this gem at the touch point.
					if (event.event == 3) {
						ShowObjectDialog showObjectDlg = new ShowObjectDialog(
								"show", gemGameItem, -1,
								MessageDialogue.MSG_BUTTON_OK, new int[0],
								new String[0], event.param.pointX,
								event.param.pointY, null);
						CommonComponent.getUIPanel().pushMessageDialog(
								showObjectDlg);
					}
					return false;
				}
			});
			com.addChild(btnStone[i]);
		}
		return com;
	}


	/**
	 * 执行各种动画的逻辑
	 */
	private void cycleMovie() {
		if (startDoubleMovie) {
			offsetX -= time * 10 / 5;
			offsetY += time * 2/5;
			
			// fadeIn climbs 15 per frame up to 240, then jumps to 255.
			if (fadeIn < 240) {
				fadeIn += 15;
			}else{
				fadeIn = 255;
			}
			if (fadeOut > -15) {
				fadeOut -= 15;
			}else{
				fadeOut = 0;
			}
			
			time++;
		}else if(startHarvestMovie){
			runGemAction();
		}else if (startSeekMovie) {
            // If the icon is right of its home slot it moves left by stepX*time/10; otherwise it
            // moves right by (stepX-1)*time/10, so for the first gem (stepX 1) there is no
            // horizontal drift.
            if(btnGemIcon.getBound().x > originalGemIconX){
            	offsetX -= stepX * time / 10;
            }else{
            	offsetX += (stepX - 1)* time / 10;
            }
			// offsetY grows by time/5 so the icon falls faster each frame toward the lower home
			// slot.
			offsetY += time * 1/5;
			// Once the icon reaches the home row, the seek request is sent, the counters are
			// cleared, the icon is snapped home and the main button is re-enabled. This is the
			// only place mode 1 sends a seek after a tap with times left.
			if (btnGemIcon.getBound().y >= originalGemIconY) {
				Utilities.sendRequest((byte) 88, (byte) 21);
				startSeekMovie = false;
				offsetX = 0;
				offsetY = 0;
				time = 0;
				btnMain.setEnabled(true);
				btnGemIcon.getBound().x = originalGemIconX;
				btnGemIcon.getBound().y = originalGemIconY;
			}else{
				// The offsets are added to the bound every frame while the offsets themselves keep
				// growing, which gives an accelerating path; computeSize re-lays out the
				// container.
				btnGemIcon.getBound().x += offsetX;
				btnGemIcon.getBound().y += offsetY;
				con.computeSize();
			}
			time ++;
		}
	}
	
	
	/**
	 * The list is created by initImg, so this must follow prepare(). reset(), which
	 * updateOpenUIDate calls, clears it, and only items present when init() runs get a stone
	 * viewer.
	 */
	public void addGemGameItem(GameItem gameItem){
		this.gemGameItemList.add(gameItem);
	}

	/**
	 * Needs the labels built by init(). A tanbaoTimes of -1 leaves the count label untouched. In
	 * mode 2 the cost line follows the checkbox: the lock cost when ticked, the plain cost
	 * otherwise.
	 */
	public void cycle() {
		lblMoney.setTitle(Utilities.getMoneyString(CommonData.player.money)
				+ "");
		lblCurrency.setTitle(Utilities
				.getMoneyString(CommonData.player.currency) + "");

		if (tanbaoTimes != -1) {
			lblTanbao.setTitle(tanbaoTimes + "");
		}
		
		//显示所需货币
		if(openUIState == 2){
			if (checkbox.isSelected()) {
				lblDoubleCurrTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jiabeicost,String.valueOf(lockRateNeedCurrCount)));
			}else{
				lblDoubleCurrTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jiabeicost,String.valueOf(rateNeedCurrCount)));
			}
		}
		cycleMovie();
	}

	public GameItem getCurrGemGameItem() {
		return currGemGameItem;
	}

	/**
	 * 创建宝石探宝UI
	 */
	public void init() {
		// 暂停背景音乐
		MediaManager.getInstance().pauseAllMediaNoResume();
		// 播放界面音乐
		MediaManager.getInstance().playMedia(1);

		/**
		 * 界面进入或者模态，恢复隐藏(false)系统UI，或者禁用(false)系统UI的操作
		 */
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		// Builds the whole widget tree. It depends on images from initImg (button sizes come from
		// imgFind, imgReap, imgDouble and imgAccelerate) and on openUIState for where the main
		// button goes. It ends by pushing the container and calling refreshUI, which applies the
		// mode-specific visibility.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		Composite com = new Composite();
		com.setStyle(Widget.STYLE_NONE);
		com.setScaled(true);
		com.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		// The two buttons only show currency icons. The coordinates are unscaled, and each label
		// sits 56 px right of its icon: currency beside the first, money beside the second.
		Button dummy = new Button("", "");
		dummy.setBound(new Rectangle(10, 10, 62, 30));
		dummy.setbackgroudImage("yuanbao");
		Button dummy2 = new Button("", "");
		dummy2.setBound(new Rectangle(132, 10, 62, 30));
		dummy2.setbackgroudImage("tongqian");
		lblMoney = new Label(CommonData.player.money + "");
		lblMoney.setBound(new Rectangle(188, 10, 140, 30));
		lblCurrency = new Label(CommonData.player.currency + "");
		lblCurrency.setBound(new Rectangle(66, 10, 140, 30));
		com.addChild(dummy2);
		com.addChild(dummy);
		com.addChild(lblMoney);
		com.addChild(lblCurrency);
		
		/**
		 * 显示宝石组件，根据gemGameItemList
		 */
		gemComposite = buildStoneComposite();
		// The stone row takes the top scaled 300 px of the screen.
		com.addChild(gemComposite,new Rectangle(0, 0, World.viewWidth, ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(300)));
		
		// 关闭ui按钮
		final Button exit = new Button("exit", "");
		exit.setbackgroudImage("tianjie");
		exit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event eve) {
				if (eve.event == 3) {
					// Switches function only if this screen is still the current one, so a late
					// tap does not switch away from some other screen.
					if(GameFunction.getCurrentFunction() == GameFunction.getGemSeekFunction()){
						GameFunction.switchToFunction(99);
					}
					return true;
				}else if (eve.event == 32768)
					exit.setbackgroudImage("tianjieanxia");
				else if (eve.event == 32769) {
					MediaManager.getInstance().playSound(1, 0);
					exit.setbackgroudImage("tianjie");
				}
				return false;
			}

		});
		exit.setScaled(true);
		com.addChild(exit, new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
				3, ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));
		/**
		 * 剩余次数
		 */
		ColorLabel lblTanbaoTip = new ColorLabel("");
		lblTanbaoTip.setTitle(Utilities
				.getLocalizeString(R.string.GemSeekFunction_tanbaotip));
		lblTanbaoTip.setScaled(true);
		lblTanbaoTip.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(250),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(100),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(160),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		lblTanbaoTip.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				22));
		lblTanbaoTip.setFtColor(0xfdf5ea);
		com.addChild(lblTanbaoTip);
		lblTanbao = new ColorLabel("");
		lblTanbao.setScaled(true);
		lblTanbao.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(110),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(100),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(60),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		lblTanbao.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		lblTanbao.setFtColor(0x76cf67);
		com.addChild(lblTanbao);
        
		// 增加探宝次数按钮
		btnAddTanbao = new Button("", "");
		btnAddTanbao.setScaled(true);
		// Placed relative to the remaining-count tip: 110 scaled px right of it and 40 up.
		btnAddTanbao.setBound(new Rectangle(lblTanbaoTip.getX()+ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(110),lblTanbaoTip.getY()-ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(40),ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(111),ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(71)));
		btnAddTanbao.setbackgroudImage("addpower");
		btnAddTanbao.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event eve) {
				if (eve.event == 3) {
					VIPInfo info = CommonData.
							findVipInfoById(CommonData.VIP_ID_GEM_SEEK_ADD);
					// Does nothing when no VIP entry exists. Otherwise a confirm dialog shows the
					// entry's pay count and cost, and OK shows a wait message and sends the
					// add-times request.
					if(info!=null){
						MessageDialogue msgDlg = new MessageDialogue("",
								Utilities.getLocalizeString(R.string.GemSeekFunction_addSeekTimeTip, String.valueOf(info.getPayCount()),String.valueOf(info.getPayCost())),
								true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL,
								null);
						msgDlg.adjustPosition();
						msgDlg.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									// 付费增加探宝次数
									MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									// 发送增加次数封包
									Utilities.sendRequest((byte) 88, (byte) 30);
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(msgDlg);
					}
				}else if (eve.event == 32768)
					btnAddTanbao.setbackgroudImage("addpowerx");
				else if (eve.event == 32769) {
					btnAddTanbao.setbackgroudImage("addpower");
				}
				return false;
			}
		});
		com.addChild(btnAddTanbao);
		// 主按钮
		btnMain = new Button("btnMain", "");
		btnMain.setScaled(true);
		btnMain.setbackgroudImage(imgFind);
		btnMain.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event eve) {
				if (eve.event == 3) {
					// With times left, mode 1 starts the seek animation (the request is sent when
					// it finishes) and mode 2 sends the collect request straight away. With no
					// times left (including -1), isRevealer 0 sends the mode's request directly;
					// any other value shows the no-times dialog.
					if (tanbaoTimes > 0) {
						if (openUIState == 1) {
							// 探宝
							// 触发探宝动画,按钮不可点击
							initSeekMovie();
						}else if(openUIState == 2){
							//收取宝石
							// 打开中提示
							MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

							// 发送收集封包
							Utilities.sendRequest((byte) 88, (byte) 25);
						}
						} else {
							if(isRevealer == 0){
								// 未开启探宝功能,直接收取宝石
								if (openUIState == 1) {
									// 打开中提示
									MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	
									// 发送收集封包
									Utilities.sendRequest(
											(byte) 88,
											(byte) 21);
								}else if(openUIState == 2){
									//收取宝石
									// 打开中提示
									MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							
									// 发送收集封包
									Utilities.sendRequest(
											(byte) 88,
											(byte) 25);
								}
							}else{
								MessageDialogue msgTip = new MessageDialogue("", Utilities
										.getLocalizeString(R.string.GemSeekFunction_tanbaonotimes),
										true, MessageDialogue.MSG_BUTTON_OK, null);
								msgTip.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(
										msgTip);
							}
					}
					return true;
				} else if (eve.event == 32768) {
					// Event 32768 swaps in the mode's alternate image and 32769 restores the
					// normal one.
					if (openUIState == 1) {
						btnMain.setbackgroudImage(imgFindP);
					} else if (openUIState == 2) {
						btnMain.setbackgroudImage(imgReapP);
					}
				} else if (eve.event == 32769) {
					if (openUIState == 1) {
						btnMain.setbackgroudImage(imgFind);
					} else if (openUIState == 2) {
						btnMain.setbackgroudImage(imgReap);
					}
				}
				return false;
			}
		});
		btnMain.setScaled(true);
		// Mode 1 sizes the button from imgFind and places it scaled 85 up from the bottom; any
		// other mode uses imgReap at 70. refreshUI repeats this placement whenever the mode
		// changes.
		if (openUIState == 1)
			com.addChild(btnMain, new Rectangle(
					World.viewWidth / 2
							- imgFind.getWidth()
							/ 2,
					World.viewHeight
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(85), imgFind.getWidth(),
					imgFind.getHeight()));
		else
			com.addChild(btnMain, new Rectangle(
					World.viewWidth / 2
							- imgReap.getWidth()
							/ 2,
					World.viewHeight
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(70), imgReap.getWidth(),
					imgReap.getHeight()));
		/*
		 * 选择宝石
		 */
		lblMainTip = new ColorLabel("");
		lblMainTip.setScaled(true);
		lblMainTip.addStyleFlag(Widget.STYLE_HCENTER);
		lblMainTip.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblMainTip.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		com.addChild(lblMainTip, new Rectangle(World.viewWidth / 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(130),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(26),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(250),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		// 宝石按钮
		btnGemIcon = new ImageViewer("gemkind");
		// Hidden until initSeekMovie or mode 2 of refreshUI shows it.
		btnGemIcon.setVisible(false);
		btnGemIcon.setScaled(true);
		btnGemIcon.setbackgroudImage("tip_icon");
		btnGemIcon.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Event 13 carries the Graphics object; the count is drawn near the bottom-right
				// corner, inset 5 scaled px, and only when above zero.
				if (event.event == 13) {
					Graphics g = (Graphics) event.param.eventParam;
					if (gemCount > 0) {
						Tool.draw3DString(
								g,
								String.valueOf(gemCount),
								event.source.getX()
										+ event.source.getWidth()
										- ResolutionHelper
												.sharedResolutionHelper()
												.toScaledPixel(5),
								event.source.getY()
										+ event.source.getHeight()
										- ResolutionHelper
												.sharedResolutionHelper()
												.toScaledPixel(5),
								-1, 0xff000000, 40);
					}
				}else if (event.event == 3){
					ShowObjectDialog showObjectDlg = new ShowObjectDialog(
							"show", currGemGameItem, -1,
							MessageDialogue.MSG_BUTTON_OK, new int[0],
							new String[0], event.param.pointX,
							event.param.pointY, null);
					CommonComponent.getUIPanel().pushMessageDialog(
							showObjectDlg);
				}
				return false;
			}
		});
		com.addChild(btnGemIcon, new Rectangle(World.viewWidth
				/ 2
				- ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(120), World.viewHeight
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(170),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(72),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)));

		lblGemCount = new ColorLabel("");
		lblGemCount.setTitle("");
		lblGemCount.setScaled(true);
		com.addChild(lblGemCount, new Rectangle(World.viewWidth / 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(100),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
        /**
         * 加倍需要消耗当前货币数量
         */
		lblDoubleCurrTip = new ColorLabel("");
		lblDoubleCurrTip.setTitle("");
		lblDoubleCurrTip.setScaled(true);
		lblDoubleCurrTip.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, 18));
		com.addChild(lblDoubleCurrTip, new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(280),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(26),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(250),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		// 锁定复选框
		checkbox = new CheckBox("", false, true);
		checkbox.setScaled(true);
		// Its state decides which cost cycle displays and which cost the doubling button checks.
		checkbox.setVisible(false);
		com.addChild(checkbox, new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(135),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(95),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80)));

		lblCheckTip = new ColorLabel("");
		lblCheckTip.setScaled(true);
		lblCheckTip.setFtColor(-1);
		lblCheckTip.setTitle(Utilities
				.getLocalizeString(R.string.GemSeekFunction_suoding));
		lblCheckTip.setVisible(false);
		lblCheckTip.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		com.addChild(lblCheckTip, new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(95),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(80),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		// 成功率

		lblRateTip = new ColorLabel("");
		lblRateTip.setScaled(true);
		lblRateTip.setFtColor(-256);
		lblRateTip.setTitle(Utilities
				.getLocalizeString(R.string.GemSeekFunction_gailvtip));
		lblRateTip.setVisible(false);
		lblRateTip.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
		com.addChild(lblRateTip, new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(310),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(140),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		lblRateCount = new ColorLabel("");
		lblRateCount.setTitle("");
		lblRateCount.setFtColor(-256);
		lblRateCount.setScaled(true);
		lblRateCount.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 26));
		com.addChild(lblRateCount, new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(230),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(140),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));

		// 翻倍按钮
		btnDouble = new Button("btnDouble", "");
		btnDouble.setbackgroudImage(imgDouble);
		btnDouble.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event eve) {
				if (eve.event == 3) {
					if (checkbox.isSelected()) {
						lockstate = 0;
					} else {
						lockstate = 1;
					}
					// The cost follows the checkbox. A double is sent only when the player's
					// currency covers it and the cost is not -1. nextrate is copied into
					// savenextrate first, so the doubling animation carries the value that was
					// requested.
					if(lockstate != -1){
						int count = 0;
						if(checkbox.isSelected()){
							count = lockRateNeedCurrCount;
						}else{
							count = rateNeedCurrCount;
						}
						if(CommonData.player.currency >= count && count != -1){
							savenextrate = nextrate;
							MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							// 发送翻倍封包
							Utilities.sendRequest((byte) 88, (byte) 23, lockstate);
						}else{
							MessageDialogue msgTip = new MessageDialogue(Utilities
									.getLocalizeString(R.string.
											MessageDialogue_nochareg),
				        			MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
							msgTip.adjustPosition();
							msgTip.open();
							msgTip.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_CHARGE){
										// isOpenNewCharage 0 opens FrmVIPUI; any other value opens
										// RechargeUI.
										if (CommonData.isOpenNewCharage == 0)
											new FrmVIPUI();
										else
											new RechargeUI();
									}
								}
							});
						}
					}
					return true;
				} else if (eve.event == 32768) {
					btnDouble.setbackgroudImage(imgDoubleP);
				} else if (eve.event == 32769) {
					btnDouble.setbackgroudImage(imgDouble);
				}
				return false;
			}
		});
		btnDouble.setScaled(true);
		com.addChild(btnDouble, new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(320),
				World.viewHeight
						- imgDouble.getHeight()
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(25), imgDouble.getWidth(),
				imgDouble.getHeight()));
		/**
		 * 已开启聚宝盆才显示
		 */
		btnJubaopen = new Button("jubaopen","");
		btnJubaopen.setScaled(true);
		btnJubaopen.setbackgroudImage(imgAccelerate);
		// Stays hidden and disabled until refreshUI, in mode 2, finds a paid VIP entry the
		// player's level meets.
		btnJubaopen.setVisible(false);
		btnJubaopen.setEnabled(false);
		com.addChild(btnJubaopen, new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(30),
				World.viewHeight
						- imgAccelerate.getHeight()
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(60), imgAccelerate.getWidth(),
				imgAccelerate.getHeight()));
		btnJubaopen.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event eve) {
				if (eve.event == 13) {
					Graphics g = (Graphics) eve.param.eventParam;
					// Event 13 draws the last value of baseGearIndex, centred on the button's
					// bottom edge, so updateGearData must have run before this button is painted.
					drawLevelImg(g, img_number, imgZi, baseGearIndex[baseGearIndex.length -1], 
							btnJubaopen.getX()+btnJubaopen.getWidth()/2, btnJubaopen.getY()+btnJubaopen.getHeight()
							-imgZi.getHeight());
				}else if(eve.event == 3){
					// 开启聚宝盆
					VIPLevelInfo openvipinfo = CommonData
							.getPlayerVipInfo(CommonData.VIP_ID_GEM_SEEK ,true);
					// Nothing happens when no VIP info is returned. Otherwise the currency is
					// checked against its pay count before the accelerate request is sent, and a
					// shortfall opens the same recharge dialog as doubling.
					if (openvipinfo != null) {
						//检测钱
						if (CommonData.player.currency >= openvipinfo
								.getPayCount()) {
							MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),null);
							Utilities.sendRequest((byte) 88, (byte) 27);
						} else {
							MessageDialogue msgTip = new MessageDialogue(
									Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
				        			MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
							msgTip.adjustPosition();
							msgTip.open();
							msgTip.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_CHARGE){
										if (CommonData.isOpenNewCharage == 0)
											new FrmVIPUI();
										else
											new RechargeUI();
									}
								}
							});
						}
					}
					return true;
				}else if(eve.event == 32768){
					btnJubaopen.setbackgroudImage(imgAccelerateP);
				}else if(eve.event == 32769){
					btnJubaopen.setbackgroudImage(imgAccelerate);
				}
				return false;
			}
		});
		/**
		 * 点击加速收取产生新的宝石价值
		 */
		lblJubaopenDoubleTip = new ColorLabel("");
		lblJubaopenDoubleTip.setScaled(true);
		lblJubaopenDoubleTip.setStyle(Widget.STYLE_HCENTER);
		lblJubaopenDoubleTip.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblJubaopenDoubleTip.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, 20));
		com.addChild(lblJubaopenDoubleTip, new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(30),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(50),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		/**
		 * 显示扣除的数量
		 */
		lblJubaopenTip = new ColorLabel("");
		lblJubaopenTip.setScaled(true);
		lblJubaopenTip.setStyle(Widget.STYLE_HCENTER);
		lblJubaopenTip.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblJubaopenTip.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, 20));
		com.addChild(lblJubaopenTip, new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(5),
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(25),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		// The container is what con tracks; pushing it shows the screen, and refreshUI then sets
		// the initial visibility.
		con = new UIContainer("guildFunction", com,"");
		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
		refreshUI();
	}
	
	/**
	 * 产生采集对象
	 */
	public void initHarverstMovie(){
		// Clearing startFallOutMovie lets runGemAction send its follow-up request once, after the
		// last sprite dies. The sprite starts at the current-rate slot, half the tier image's
		// height above the 220 line. Buttons stay disabled here; updateDoubleData,
		// updateOpenUIDate and the end of the doubling animation re-enable them.
		startHarvestMovie = true;
		startFallOutMovie = false;
		Image img = ImageManager.getImage("gem_seek_btn_"+getGearIndex(currate));
		generateGemSprite(World.viewWidth/2+seekOffsetX,
				World.viewHeight
				- ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(220)
						-img.getHeight()/2);
		setButtonEnable(false);
	}

	/**
	 * 产生采集动画
	 */
	public void initSeekMovie(){
		// Requires currGemGameItem to be set and btnStone to be built. The current position is
		// saved as the return point, the main button is disabled and the stone row is hidden.
		startSeekMovie = true;
		originalGemIconX = btnGemIcon.getBound().x;
		originalGemIconY = btnGemIcon.getBound().y;
		btnMain.setEnabled(false);
		gemComposite.setVisible(false);
		if(gemGameItemList.contains(currGemGameItem)){
			btnGemIcon.setImage(currGemGameItem.getIcon());
		}
		// Looks up the chosen gem by itemId; when it is not found, the icon starts from the first
		// stone. For example, the third gem gives i 2 and stepX 3, and the icon starts at stone
		// 2's coordinates.
		int i = 0;
		for(; i < gemGameItemList.size(); i ++){
			if(gemGameItemList.get(i).itemId == currGemGameItem.itemId){
				break;
			}
		}
		// 未找到时从第一个宝石开始
		if(i >= gemGameItemList.size()){
			i = 0;
		}
		stepX = i + 1;
		btnGemIcon.getBound().x = btnStone[i].getX();
		btnGemIcon.getBound().y = btnStone[i].getY();
		btnGemIcon.setVisible(true);
		con.computeSize();
	}
	
	/**
	 * Set from outside through setPrepared; prepare() clears it.
	 */
	public boolean isPrepared() {
		return isPrepared;
	}

	private void drawLevelBgImg(Graphics g, int posX, int posY, int levelnum,
			String baseImgId) {
		// Same as the full overload, at full opacity.
		drawLevelBgImg(g, posX, posY, levelnum, baseImgId, 255);
	}
	
	private void drawLevelBgImg(Graphics g, int posX, int posY, int levelnum,
			String baseImgId, int alpha) {
		// Draws nothing when levelnum is not in baseGearIndex. Otherwise image baseImgId + tier is
		// drawn centred horizontally with its bottom edge at posY.
		int index = getGearIndex(levelnum);
		if (index >= 0) {
			Image img = ImageManager.getImage(baseImgId + index);
			// When gl.enable is set, alpha goes on the image; otherwise it goes on the Graphics
			// and is put back to 255 after the draw.
			if(gl.enable){
				img.setAlpha(alpha);
			}else{
				g.setAlphaValue(alpha);
			}
			g.drawImage(
					img,
					posX, posY, Graphics.HCENTER | Graphics.BOTTOM);
			if(!gl.enable){
				g.setAlphaValue(255);
			}
		}
	}
	
	private void drawLevelImg(Graphics g, Image[] nums, Image zi, short levelnum,
			int posX, int posY) {
		// Same as the full overload, at alpha 0xff.
		drawLevelImg(g, nums, zi, levelnum, posX, posY, 0xff);
	}
	
	private void drawLevelImg(Graphics g, Image[] nums, Image zi, short levelnum,
			int posX, int posY, int alpha) {
		// Draws levelnum digit by digit, then the zi image, with the whole run centred on posX; a
		// negative value draws nothing. Every digit is spaced by the width of nums[0]. For
		// example, with value 16, digits 20 wide and zi 30 wide: runed = 20 and newx = posX - 35,
		// so the digits go at posX-35 and posX-15 and zi at posX+5, spanning posX-35..posX+35.
		if (levelnum >= 0) {

			int runed = nums[0].getWidth()/2 *
					String.valueOf(levelnum).length();// 宽度*位数
			int newx = posX - runed - zi.getWidth()/2;
			int i = 0;
			int j = 0;
			for (; i < String.valueOf(levelnum).length(); i++) {
                // Each character's numeric value indexes the digit array directly.
                Image img = nums[Integer.parseInt(""+String.valueOf(levelnum).charAt(i))];
				if(gl.enable){
					img.setAlpha(alpha);
				}else{
					g.setAlphaValue(alpha);
				}
				g.drawImage(img,
						newx + nums[0].getWidth()/2
								* 2 * i, posY);
				if(!gl.enable){
					g.setAlphaValue(255);
				}
				// j ends up just right of the last digit, which is where zi is drawn.
				j = newx + nums[0].getWidth()/2 * 2 * (i+1) ;
			}
			zi.setAlpha(alpha);
			g.drawImage(zi, j, posY);
		}
	}
	/**
	 * 绘制倍字
	 * @param g
	 */
	private void drawMultiplyImg(Graphics g){
		// Skips drawing before init() or while currate is negative.
		if(currate<0 || btnGemIcon==null){
			return;
		}
        int posX = btnGemIcon.getX()+btnGemIcon.getWidth()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
        int posY = btnGemIcon.getY()+btnGemIcon.getHeight()/2;
        g.drawImage(imgMultiply, posX, posY, Graphics.VCENTER);
        // drawLevelImg centres on posX, so adding half the number's width plus half of zi puts the
        // number's left edge 10 scaled px after the multiply sign.
        posX += imgMultiply.getWidth()+ img_number[0].getWidth()/2* String.valueOf(currate).length()+
        		imgZi.getWidth()/2+ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
        drawLevelImg(g, img_number, imgZi, currate,posX, posY-img_number[0].getHeight()/2);
	}
	
    /**
     * 获得宝石掉落动画
     * @param startX
     * @param startY
     */
	private void generateGemSprite(int startX, int startY) {
		// The count grows with the tier: (tier+1)*4 plus Utilities.random(0, 3), capped at 20. For
		// example, tier 2 gives 12 plus the random part. It appears only as the "+count" text on
		// the single sprite added here.
		int gemCount = (getGearIndex(currate)+1)*4 + Utilities.random(0, 3);
		if(gemCount > 20){
			gemCount = 20;
		}
		// gemKind must be within the six loaded icons.
		Image gemIcon = imgGemIcon[gemKind];
		dongHuas.add(new FallMovie(gemIcon, newfunc_light,
				gemIcon, false, startX, startY,Graphics.HCENTER | Graphics.BOTTOM,"+"+gemCount));
	}
	
	private int getGearIndex(int levelnum){
		// Returns the position of levelnum in baseGearIndex, with any position past 4 clamped to 4
		// when the array is longer than five, so tiers run 0..4. If the value appears twice, the
		// last match wins; -1 means not found or no array. For example, with {1,2,4,8,16,32,64}, 8
		// gives 3 and 32 gives 4.
		int gear = -1;

		if(baseGearIndex != null){
			for(int i = 0 ; i < baseGearIndex.length ; i++){
				if(levelnum == baseGearIndex[i]){
					if(baseGearIndex.length > 5 && i > 4){
						gear = 4;
					}else{
						gear = i;
					}
					
				}
			}
		}
		return gear;
	}

	/**
	 * 初始化图片数据
	 */
	private void initImg() {
		// If loading the full-screen background fails, the stack trace is printed and imgBg keeps
		// its previous value.
		try {
			imgBg = Image.createFullScreenImage(LoongActivity.instance,R.drawable.gem_seek_bg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		newfunc_light = ImageManager.getImage("newfunc_light");
		imgAccelerate = ImageManager.getImage("gem_seek_accelerate_btn");
		imgAccelerateP = ImageManager.getImage("gem_seek_accelerate_btn_p");
		imgDouble = ImageManager.getImage("gem_seek_double_btn");
		imgDoubleP = ImageManager.getImage("gem_seek_double_btn_p");
		imgFind = ImageManager.getImage("gem_seek_find");
		imgFindP = ImageManager.getImage("gem_seek_find_p");
		imgReap = ImageManager.getImage("gem_seek_reap");
		imgReapP = ImageManager.getImage("gem_seek_reap_p");
		imgZi = ImageManager.getImage("gem_beizi");
		imgZiBig = ImageManager.getImage("gem_double_big");
		imgMultiply = ImageManager.getImage("gem_seek_multiply");
		imgGemIcon = new Image[6];
		for (int i = 0; i < imgGemIcon.length; i++) {
			imgGemIcon[i] = ImageManager.getImage("gem_icn_" + i);
		}
		// Stores the ids so that index d holds digit d: the images for 1..9 fill slots 1..9 and
		// the image for 0 fills slot 0.
		for(int i = 0 ; i <= 8 ;i++){
			img_number[i+1] = ImageManager.getImage(NUMBER[i]);
		}
		img_number[0] = ImageManager.getImage(NUMBER[9]);
		for(int i = 0 ; i <= 8 ;i++){
			img_big_number[i+1] = ImageManager.getImage(BIG_NUMBER[i]);
		}
		img_big_number[0] = ImageManager.getImage(BIG_NUMBER[9]);
		// The sprite list is created only once, but the gem list is replaced on every prepare(),
		// which drops the items of the previous session.
		if(dongHuas == null){
			dongHuas = new Vector<FallMovie>();
		}
		gemGameItemList = new ArrayList<GameItem>();
	}
	
	/**
	 * 绘制翻倍动画
	 * @param g
	 */
	private void paintDoubleMovie(Graphics g){
		// The moving value starts at the next-rate slot (250 and 260 scaled from the right and
		// bottom). Because offsetX becomes negative and offsetY positive, it drifts left and down.
		int posX = World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(250 - offsetX);
		int posY = World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(260 - offsetY);
		drawLevelBgImg(g, posX, posY + imgZiBig.getHeight(), savenextrate, "gem_seek_btn_");
		drawLevelImg(g, img_number,imgZiBig, savenextrate, posX, posY);
		
		// Meanwhile the freshly received nextrate fades in at its own slot, with the double
		// overlay drawn at half alpha.
		if(nextrate != -1){
			int nextX = World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(250);
			int nextY = World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(260);
			drawLevelBgImg(g, nextX, nextY + imgZiBig.getHeight(), nextrate, "gem_seek_btn_", fadeIn);
			drawLevelBgImg(g, nextX, nextY + imgZiBig.getHeight(), nextrate, "gem_seek_btn_double_", 127);
			drawLevelImg(g, img_big_number,imgZiBig, nextrate, nextX, nextY,fadeIn);
		}
		//当前图
		int curX = World.viewWidth / 2 ;
		int curY = World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(220);
		// 移动的倍率到达当前倍率位置时结束动画
		if(posY >= curY){
			startDoubleMovie = false;
			offsetX = 0;
			offsetY = 0;
			time = 0;
			fadeIn = 0;
			fadeOut = 255;
			currate = (short) savenextrate;
			setButtonEnable(true);
		}else{
			// Until then, the old current rate fades out at its slot.
			drawLevelBgImg(g, curX+seekOffsetX, curY + imgZi.getHeight(), currate, "gem_seek_btn_",fadeOut);
			drawLevelImg(g, img_number,imgZi, currate, curX+seekOffsetX, curY,fadeOut);
		}
	
	}
	
	private void paintHarverstMovie(Graphics g){
		// Paints every live sprite; cycleMovie handles their movement separately.
		if(dongHuas != null && dongHuas.size() > 0){
			for(int i = 0 ; i < dongHuas.size(); i ++){
				dongHuas.get(i).paint(g);
			}
		}
	}
	
	/**
	 * 实现掉落动画
	 */
	private void runGemAction(){
		// Each sprite's logic runs, and dead sprites are removed with i-- so the element that
		// shifts into slot i is not skipped. Once the list is empty, the follow-up request is sent
		// a single time, guarded by startFallOutMovie.
		if(dongHuas != null && dongHuas.size() > 0){
			for(int i = 0 ; i < dongHuas.size(); i ++){
				dongHuas.get(i).logic();
				if(dongHuas.get(i).isBolDie()){
					dongHuas.remove(i--);
				}
			}
		}else{
			if(!startFallOutMovie){
				Utilities.sendRequest((byte) 88, (byte) 29);
				startFallOutMovie = true;
			}
		}
	}

	/**
	 * 设置按钮是否可用
	 * @param enable
	 */
	private void setButtonEnable(boolean enable){
		// Does nothing before init() or after release(), since the widgets do not exist then.
		if(con!=null){
			checkbox.setEnabled(enable);
			btnMain.setEnabled(enable);
			btnDouble.setEnabled(enable);
			btnJubaopen.setEnabled(enable);
		}
	}
	
	public void paint(Graphics g) {
		// The background is always drawn, but multiplier graphics are drawn only in mode 2. The
		// doubling animation replaces the static current and next slots, and falling gems are
		// painted only when no doubling animation is running.
		g.drawImage(imgBg, World.viewWidth >> 1, World.viewHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		if(openUIState == 2){
			if (startDoubleMovie) {
				paintDoubleMovie(g);
			} else {
				int posX = World.viewWidth / 2;
				int posY = World.viewHeight - ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(220);
					drawLevelBgImg(g, posX + seekOffsetX, posY + imgZi.getHeight(), currate,
						"gem_seek_btn_");
					drawLevelImg(g, img_number, imgZi, currate, posX
							+ seekOffsetX, posY);
				if (nextrate != -1) {
					posX = World.viewWidth - ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(250);
					posY = World.viewHeight - ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(260);
					drawLevelBgImg(g, posX, posY + imgZiBig.getHeight(), nextrate,
							"gem_seek_btn_");
					drawLevelBgImg(g, posX, posY + imgZiBig.getHeight(), nextrate,
							"gem_seek_btn_double_", 0x7f);
					drawLevelImg(g, img_big_number, imgZiBig, nextrate, posX, posY);
				}
				if(startHarvestMovie){
					paintHarverstMovie(g);
				}
			}
			drawMultiplyImg(g);
		}
	}

	public void prepare() {
		// Clears the ready flag, loads the images and sends the initial data request; whatever
		// handles the reply must call setPrepared.
		isPrepared = false;
		initImg();
		Utilities.sendRequest(new UWAPSegment((byte) 88, (byte) 19));
	}

	public void refreshUI() {
		if (con != null) {
			if (openUIState == 2) {
				// 显示收取宝石，灰化探宝
				btnMain.setbackgroudImage(imgReap);
				// 没开启聚宝盆也不显示
				VIPLevelInfo openvipinfo = CommonData
						.getPlayerVipInfo(CommonData.VIP_ID_GEM_SEEK ,false);
				// Looks up the VIP entry without the second flag. A pay count of exactly 1
				// re-fetches it with the flag and shows only the required VIP level. A pay count
				// above 1, when player attribute 97 reaches the entry's VIP level, shows the cost,
				// the double-value tip (the last gear value) and the accelerate button.
				if(openvipinfo!=null){
					if(openvipinfo.getPayCount()==1){
						//免费的
						openvipinfo = CommonData
								.getPlayerVipInfo(CommonData.VIP_ID_GEM_SEEK ,true);
						this.lblJubaopenTip.setVisible(true);
						this.lblJubaopenTip.setTitle("VIP"+openvipinfo.getVipLevel()+
								Utilities.getLocalizeString(R.string.GemSeekFunction_kaifangjubaopen));
					}else if(openvipinfo.getVipLevel()<= CommonData.player.getAttribute((byte)97)&&
							openvipinfo.getPayCount()>1){
						//付费的
						jubaopenNeedCount = openvipinfo.getPayCount();
						this.lblJubaopenTip.setVisible(true);
						this.lblJubaopenTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jubaopencost,String.valueOf(jubaopenNeedCount)));
						
						this.lblJubaopenDoubleTip.setVisible(true);
						this.lblJubaopenDoubleTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jubaopenDoubleCost,String.valueOf(baseGearIndex[baseGearIndex.length-1])));
						this.btnJubaopen.setVisible(true);
						this.btnJubaopen.setEnabled(true);
					}
				}

				// 总宝石数量
				lblGemCount.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_totalGem,String.valueOf(gemCount*savenextrate)));
				lblGemCount.setVisible(true);
				lblCheckTip.setVisible(true);
				checkbox.setVisible(true);
				if (lockstate == 0) {
					checkbox.setStyle(Widget.STYLE_CHECKED);
				} else {
					checkbox.removeStyleFlag(Widget.STYLE_CHECKED);
				}
				lblRateTip.setVisible(true);
				lblRateCount.setTitle(String.valueOf(success) + "%");
				lblRateCount.setVisible(true);
				btnGemIcon.setVisible(true);
				btnDouble.setVisible(true);
				if (nextrate == -1) {
					// 不显示翻倍/锁定等
					btnDouble.setVisible(false);
					checkbox.setVisible(false);
					lblCheckTip.setVisible(false);
					lblRateTip.setVisible(false);
					lblRateCount.setVisible(false);
					lblDoubleCurrTip.setVisible(false);
					btnJubaopen.setVisible(false);
					lblJubaopenTip.setVisible(false);
					lblJubaopenDoubleTip.setVisible(false);
					// The shift is undone only if it was applied, so repeated calls never move the
					// widgets twice.
					if(seekOffsetX != 0){
						// 重新设置位置
						btnGemIcon.getBound().x = btnGemIcon.getBound().x-seekOffsetX;
						lblGemCount.getBound().x = lblGemCount.getBound().x-seekOffsetX;
						seekOffsetX = 0;
					}
					
					btnMain.setBound(new Rectangle(World.viewWidth / 2
							- imgReap.getWidth()
							/ 2,
					World.viewHeight
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(70), imgReap.getWidth(),
					imgReap.getHeight()));
					con.computeSize();

				} else {
					// 显示翻倍/锁定等
					btnDouble.setVisible(true);
					checkbox.setVisible(true);
					lblCheckTip.setVisible(true);
					lblRateTip.setVisible(true);
					lblRateCount.setVisible(true);
					lblDoubleCurrTip.setVisible(true);
					// 重新设置位置
					if(seekOffsetX != ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(-135)){
						seekOffsetX = ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(-135);
						btnGemIcon.getBound().x = btnGemIcon.getBound().x+seekOffsetX;
						lblGemCount.getBound().x = lblGemCount.getBound().x+seekOffsetX;
					}
					
					btnMain.setBound(new Rectangle(World.viewWidth / 2
							- imgReap.getWidth()
							/ 2+seekOffsetX,
					World.viewHeight
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(70), imgReap.getWidth(),
					imgReap.getHeight()));
					con.computeSize();
				}
				//隐藏宝石组件
				gemComposite.setVisible(false);
				lblMainTip.setVisible(false);

			} else if (openUIState == 1) {
				// 显示探宝，灰化收取宝石
				btnMain.setbackgroudImage(imgFind);
				btnDouble.setVisible(false);
				checkbox.setVisible(false);
				lblRateTip.setVisible(false);
				lblRateCount.setVisible(false);
 				lblDoubleCurrTip.setVisible(false);
				lblCheckTip.setVisible(false);
				lblGemCount.setVisible(false);
				btnGemIcon.setVisible(false);

				btnJubaopen.setVisible(false);
				btnJubaopen.setEnabled(false);
				lblJubaopenTip.setVisible(false);
				lblJubaopenDoubleTip.setVisible(false);
				
				//显示宝石组件
				gemComposite.setVisible(true);
				lblMainTip.setVisible(true);
				lblMainTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_taobaoGetTip));
				if(seekOffsetX != 0){
					// 重新设置位置
					btnGemIcon.getBound().x = btnGemIcon.getBound().x-seekOffsetX;
					lblGemCount.getBound().x = lblGemCount.getBound().x-seekOffsetX;
					seekOffsetX = 0;
				}
				
				btnMain.setBound(new Rectangle(World.viewWidth / 2
						- imgFind.getWidth()
						/ 2,
				World.viewHeight
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(85), imgFind.getWidth(),
				imgFind.getHeight()));
				con.computeSize();
			}
			if(currGemGameItem != null){
				btnGemIcon.setImage(currGemGameItem.getIcon());
			}
			// isAddSeekFunc 1 always hides the add-times button; otherwise it is shown only for a
			// VIP entry with a positive pay count.
			if(isAddSeekFunc == 1 ){
				btnAddTanbao.setVisible(false);
			}else{
				VIPInfo info = CommonData.
						findVipInfoById(CommonData.VIP_ID_GEM_SEEK_ADD);
				if(info != null&&info.getPayCount()>0){
					btnAddTanbao.setVisible(true);
				}else{
					btnAddTanbao.setVisible(false);
				}
			}
		}
	}

	public void release() {
		// Drops the container and images; zeroing seekOffsetX matches the unshifted widgets that
		// the next init() builds.
		con = null;
		imgBg = null;
		newfunc_light = null;
		imgAccelerate = null;
		imgAccelerateP = null;
		imgGemIcon = null;
		imgDouble = null;
		imgDoubleP = null;
		imgFind = null;
		imgFindP = null;
		imgReap = null;
		imgReapP = null;
		imgZi = null;
		imgMultiply = null;
		seekOffsetX = 0;
	}

	public void reset() {
		// Clears the gem list and every animation counter, but not the mode, rates or costs.
		// Because updateOpenUIDate calls this, gems have to be added after that call.
		if (gemGameItemList != null)
			gemGameItemList.clear();
		gemCount = 0;
		startDoubleMovie = false;
		startHarvestMovie = false;
		startFallOutMovie = false;
		offsetX = 0;
		offsetY = 0;
		time = 0;
		fadeIn = 0;
		fadeOut = 255;
	}
	
	/**
	 * initSeekMovie and the gem icon dialog read this item, so it must be set before a seek
	 * starts.
	 */
	public void setCurrGemGameItem(GameItem currGemGameItem) {
		this.currGemGameItem = currGemGameItem;
	}

	public void setOpenUIState(byte openUIState) {
		this.openUIState = openUIState;
	}

	/**
	 * Pairs with prepare(), which resets the flag to false.
	 */
	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;

	}
    /**
     * 刷新付费次数
     * @param times
     */
	public void updateAddSeekData(short times,int isOpen) {
		// Needs init() to have built btnAddTanbao. An isOpen of 0 shows the add button and any
		// other value hides it.
		this.tanbaoTimes = times;
		if(isOpen == 0){
			// 可以增加探宝次数，显示
			btnAddTanbao.setVisible(true);
		} else{
			// 不可以增加探宝次数，隐藏
			btnAddTanbao.setVisible(false);
		}
	}

	public void updateCornucopiaData() {
		// Reports the accelerate spend using the cost refreshUI last stored.
		TalkingDataHelper.getHelper()
		.consume("天河探宝花费"+jubaopenNeedCount+"天币",
				jubaopenNeedCount);
	}

	public void updateData(short currate, short nextrate, short success,
			byte lockstate, short gemKind, short gemCount,int needCurrCount,int lockNeedCurrCount) {
		this.currate = currate;
        // Setting savenextrate to the current rate makes the total label and the idle state use
        // the current multiplier.
        savenextrate = this.currate;
		this.nextrate = nextrate;
		this.success = success;
		this.lockstate = lockstate;
		this.gemKind = gemKind;
		this.gemCount = gemCount;
		this.rateNeedCurrCount = needCurrCount;
		this.lockRateNeedCurrCount = lockNeedCurrCount;
	}

	public void updateDoubleData(byte isSuc,short success,short newrate,
			short nextrate,int rateNeedCurrCount,int lockRateNeedCurrCount,short gemCount) {
		// The spend is reported from the old cost fields before they are overwritten, so it
		// reflects what the player paid for this double.
		if(checkbox.isSelected()){
			//锁定情况下的消耗
			TalkingDataHelper.getHelper()
			.consume("天河探宝花费"+this.lockRateNeedCurrCount+"天币",
					this.lockRateNeedCurrCount);
		}else{
			TalkingDataHelper.getHelper()
			.consume("天河探宝花费"+this.rateNeedCurrCount+"天币",
					this.rateNeedCurrCount);
		}
		
		this.success = success;
		this.nextrate = nextrate;
		this.rateNeedCurrCount = rateNeedCurrCount;
		this.lockRateNeedCurrCount = lockRateNeedCurrCount;
		this.gemCount = gemCount;
		// isSuc 0 starts the doubling animation and keeps the buttons disabled until
		// paintDoubleMovie finishes; currate changes only then. Any other value adopts newrate at
		// once, re-enables the buttons and floats a red failure message.
		if(isSuc == 0){
			startDoubleMovie = true;
			setButtonEnable(false);
		}else{
			this.currate = newrate;
			this.savenextrate = this.currate;
			setButtonEnable(true);
			StringFlying sf = new StringFlying(Utilities.
					getLocalizeString(R.string.GemSeekFunction_doubleFail),
					-1, 60);
			sf.color = 0xff0000;
			sf.setBolLongTime(true);
			World.addMotionEffect(sf);
		}
		
	}

	public void updateGearData(short[] indexs) {
		// getGearIndex, the accelerate button's drawing and refreshUI all read this array; the
		// last two read its last element.
		this.baseGearIndex = indexs;
	}
   
	public void updateOpenUIDate(short tanbaodata,byte isRevealerData,byte isAddFunc) {
		// Stores the remaining times and the two feature flags, re-enables the buttons, then
		// clears the gem list and animation state through reset().
		tanbaoTimes = tanbaodata;
		isRevealer = isRevealerData;
		isAddSeekFunc = isAddFunc;
		setButtonEnable(true);
	    reset();
	}
}
