/*
 * Runs the stage map screen. It shows one page of stage instances at a time, scrolls between
 * neighbouring pages, opens instance detail panels, starts battles and shows pop-ups that are
 * waiting after a battle. init picks the page and loads images, refresh works out the previous and
 * next pages, cycle advances scrolling and shows pending notices, and paint draws the current page
 * plus a neighbour while the scroll offset is nonzero. Touch handlers set distanceX and
 * startScroll, which cycle then uses; a tap on an instance sends a request, and the reply opens
 * the panel through processOpenInstanceUIResponse or processOpenEliteInstUIResponse. The type
 * field selects the player's normal stage data when it is 0 and the elite stage data otherwise,
 * and a blueprint and stuff hint is carried between screens through GlobalVar.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.gl.Texture;
import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.Battle;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.StageProgress;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class StageFunction extends GameFunction {
	
	/**
	 * Current counts, keyed by the id that mapGameItem stores for an item; init reads the entry
	 * for stuffItem into minCont, and reads mapContNeed with the same key into maxCont.
	 */
	public static Map<Integer, Integer> mapContCurr = new HashMap<Integer, Integer>();  //对应道具当前数量
	public static Map<Integer, Integer> mapContNeed = new HashMap<Integer, Integer>();  //对应道具需要数量
	public static Map<GameItem, Integer> mapGameItem = new HashMap<GameItem, Integer>(); //对应道具和id
	
	/**
	 * Icons for the stage-clear reward rows, indexed in step with stageClearBonus: entry i of that
	 * array is drawn with icon i from this four-entry table.
	 */
	private static final int[] stageClear_bonusicon = new int[]{
		R.drawable.task_bonus_exp,
		R.drawable.task_bonus_money,
		R.drawable.credit,
		R.drawable.exp2,
		};
	
	/**
	 * Shared by all instances: init stores the STAGE_STUFF_GUIDE value here, and the stuff hint's
	 * find button writes it back into GlobalVar before switching away, so the guide target
	 * survives the round trip.
	 */
	private static int stage = 0;
	
	/**
	 * Whether paint draws the level-up arrow over the blueprint icon; init sets it from the
	 * StageFunction_Show_levelup_arrow global, where 0 hides it, and only when a stuff item is
	 * present.
	 */
	public static boolean bolShowLevelup_arrow = true;
	
	/**
	 * Static so it outlives this object: the elite fight button stores the current page index
	 * here, and init returns an elite screen to that page unless a blueprint hint is active;
	 * setOpenStage resets it to -1.
	 */
	private static int savedEliteStageIndex = -1;
	
    private short BattleTimes;  //剩余次数
    private int mStageGlobalId;  //副本id
    
	private boolean mouseDown = false;
	private Point downPoint = null;

	protected Composite parent;
	
	private Image closestage;
	private Image passstage;
	private Image piccha;
	private Image picchaxiao;
	private Image picchadichen;
	private Image flag;
	private Image flagPass;
	private Image flagPassed;
	private Image arrow;
	private Image arrow_hui;
	private Image levelup_arrow ;
	private Image arrowLeft, arrowRight,beibaogekong,arrowRight_disable,arrowLeft_disable,arrowRight_pressed,arrowLeft_pressed;

	private Rectangle rightRect,leftRect;

	private Image progressPassed;
	private Image progress;

	private Rectangle exitRect = null;
	private boolean needReset;
	
	private PlayerStageInfo stageInfo;

	private Stage nowstage, nextstage, prestage;
	private int nowstageid;
	/**
	 * Horizontal page offset in pixels. A positive value slides toward the next page, a negative
	 * one toward the previous page, and zero means no scroll; paint shifts the pages by it, and
	 * cycle grows its magnitude once startScroll is set.
	 */
	private int distanceX;
	private boolean canScrollnext, canScrollpre;

	/**
	 * openStage and openId hold packed progress ids, with -1 for none; guideStage holds the guide
	 * target read in init, where 0 or -1 means none. drawStage gives guideStage priority over
	 * openStage when picking the highlighted instance.
	 */
	private int openStage = -1;
	private int openId = -1;
	private int guideStage = -1;

	/**
	 * Pixels added to distanceX on each cycle; refresh resets it to 40, and cycle halves it near
	 * the page edge.
	 */
	private int SCROLLSPEED;
	private boolean startScroll;
	private boolean passedInstance;
	private boolean isGetBonus;
	/**
	 * Subtracted from the y position of the tip arrow and its text in drawStage; init resets it to
	 * 0.
	 */
	private int tipArrowAdd;
	private int savedY;

	private JGAction firstActiveAction;
	private JGSprite firstActiveEffect;
	private boolean isFirstActived;
	private JGNode cloudsBack, cloudsFront;
	private JGAction[] cloudActs;

	private JGSprite[] clouds;

	/**
	 * x, y pairs, one pair per cloud: cloud i starts at (cloudPosition[2*i], cloudPosition[2*i+1])
	 * relative to its parent node. Clouds starting at -400 have direction 0 in cloudDir and move
	 * right, and those starting at 400 have direction 1 and move left.
	 */
	private final int[] cloudPosition = new int[] { 400, -110, 400, -60, -400, -20, 400, 20, -400, 130, 400, 130 };

	/**
	 * Direction per cloud for makeCloudAction: 0 moves by +800 on x and 1 moves by -800.
	 */
	private final int[] cloudDir = new int[] { 1, 1, 0, 1, 0, 1 };

	/**
	 * Pending pop-up queues set from outside. cycle shows one entry per pass and marks it -1, and
	 * it reads newCompPortId and newCompName at the same index as newCompanion.
	 */
	private int[] newFunction = null;
	private int[] newCompanion = null;
	private int[] newCompPortId = null;
	private String[] newCompName = null;
	private int[] stageClearBonus = null;
	/**
	 * Whether the current stage's last instance was already passed when a battle started;
	 * showStageClearAnimation compares against it.
	 */
	private boolean stageLastClear = false;
	
	/**
	 * Loaded from GlobalVar in init. While both hint items are present on the normal map, paint
	 * draws them in prop0 and prop1 and onClick reacts to taps on them; cycle drops both once the
	 * player no longer holds the blueprint.
	 */
	private GameItem blueprintItem ; //蓝图
	private GameItem stuffItem ; //材料
	
	UIContainer stageContainer = null;
	/**
	 * Set to 1 when the open panel uses the passed-instance layout; cycle then keeps the total
	 * cost label in step with the battleCount field.
	 */
	int ispass = 0;
	
	/**
	 * Cached absolute position, where -1 means not yet computed; getX and getY fill it from bound
	 * plus the parent's position, and stopJump overwrites _y.
	 */
	public int _x = -1;
	public int _y = -1;
    protected Rectangle bound = new Rectangle(0, 0, 1, 1);
    
    private int width = 75;
    private int height = 75;
    private int TEXT_ICON_MOVE_POSY = 15;// 副本名字和进度相对图标的Y轴偏移量，单位：像素
    
    private Rectangle prop0 = null;
    private Rectangle prop1 = null;
    
    private int minCont  = 0 ; //当前数量
    private int maxCont  = 0 ; //需要数量
    
    private boolean bolSkipUP = true;//跳过抬起后的第一次滚动事件
    
    Image leftBtm;
    Image rightBtm;
    
    Vector<Bonus> getBonus = new Vector<Bonus>();
    
    Image point = null;
    Image pointFill = null;
    public boolean uiResponse = false;
    
    /**
     * type defaults to 0, the normal stage map.
     */
    public StageFunction(int id) {
    	this(0, id);
    }
    
	/**
	 * type is set only here, and it decides which stage data setupStageInfo uses and which request
	 * subcommand requestOpenInstanceUI sends.
	 */
	public StageFunction(int type, int id) {
		super(id);
		this.type = type;
	}

	/**
	 * Draws a dot on a square of side 2*radius+2, so that a circle of the given radius centred at
	 * (radius+1, radius+1) fits with one pixel of margin. It draws a full-radius circle in colour
	 * 0x00000000, then a circle of radius strokeWidth in 0xffa800 over it; drawPath passes radius
	 * - 1, so the second circle is one pixel smaller. With STROKE the paint's stroke width is set
	 * to 1, and strokeWidth only sizes the second circle.
	 */
	public static Bitmap createPathPointCircleBitmap(int radius, int strokeWidth, Paint.Style style){
    	Image img = Image.createImage(2 * radius + 2, 2 * radius + 2);
        Graphics graphics = img.getGraphics();
        
		graphics.setAntiAlias(true);
		graphics.getPaint().setStyle(style);
        if(style == Paint.Style.STROKE)
        	graphics.getPaint().setStrokeWidth(1);
		graphics.setColor(0x00000000);
		graphics.getCanvas().drawCircle(radius + 1, radius + 1, radius, graphics.getPaint());
		
		graphics.setColor(0xffa800);
		graphics.getCanvas().drawCircle(radius + 1, radius + 1, strokeWidth, graphics.getPaint());
		
		return img.bitmap;
    }
    /**
     * Places dots from (x1, y1) toward (x2, y2), spaced 3*radius apart, where radius is 10 scaled
     * for the screen. dx and dy are chosen so that their length equals the step. For a step of 30
     * from (0,0) to (40,30), the slope is 0.75, dx = 30/1.25 = 24 and dy = 18, so dots land at
     * (0,0) and (24,18), and the loop stops once x = 48 and y = 36 have both passed the end.
     */
    private void drawPath(Graphics g, int x1, int y1, int x2, int y2, Paint.Style style){
    	int radius = ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
    	int step = 3 * radius;
    	double dx=0, dy=0;
    	
    	// Vertical and horizontal segments are handled on their own, because the slope would need
    	// division by zero or would be zero.
    	if(x2==x1){
    		dx = 0;
    		dy = y2 < y1 ? -step : step;
    	}else if(y2==y1){
    		dy = 0;
    		dx = x2 < x1 ? -step : step;
    	}else{
    		double k = (double)(y2 - y1) / (x2 - x1);
    		dx = step / Math.sqrt(1+k*k);
    		dy = k * dx;
    		// The square root drops the direction, so the signs of dx and dy are set again from
    		// where the end point lies relative to the start.
    		dx = Math.abs(dx);
    		if(y2<y1)
    			dy = -Math.abs(dy);
    		else
    			dy = Math.abs(dy);
    		if(x2<x1)
    			dx = -Math.abs(dx);
    	}
    	double x = x1;
    	double y= y1;
    	do{
    		drawCircle(g, (int)x, (int)y, radius, radius - 1, style);
    		
    		x += dx;
    		y += dy;
    		
    		// 两个方向都越过终点才停止
    		boolean xDone = x2 > x1 ? x > x2 : x <= x2;
    		// For a vertical segment dx is 0 and x stays equal to x2, so xDone is true from the
    		// start and only y decides; a horizontal segment works the same way through yDone.
    		boolean yDone = y2 > y1 ? y > y2 : y <= y2;
    		if(xDone && yDone) break;
    	}while(true);
    }
    

    /**
     * Draws one marker per progress entry in a row, filled for passed entries and grey otherwise,
     * and moves right by the grey image's width each time; drawStage centres the row by starting
     * at x - width * count / 2.
     */
    private void drawProgress(Graphics g, StageItems stageItems, int x, int y){
    	for(StageProgress progress: stageItems.stageprogress){
    		if(progress.passed){
    			g.drawImage(progressPassed, x, y, 20);
    		}else
    			g.drawImage(this.progress, x, y, 20);
    		x += this.progress.getWidth();
    	}
    }
    
    /**
     * Draws the flag-and-arrow row for the detail panel. A passed entry gets the passed flag and a
     * coloured arrow; the first unpassed entry, at index 0 or right after a passed one, gets the
     * current flag; later unpassed entries get the plain flag. For passed, passed, unpassed,
     * unpassed the flags read passed, passed, current, plain, and each slot advances by the grey
     * progress image's width plus 95 scaled pixels.
     */
    private void drawProgress1(Graphics g, StageItems stageItems, int x, int y){
    	int x_add_arrow = ResolutionHelper.sharedResolutionHelper().toScaledPixel(80);
    	int y_add_arrow = ResolutionHelper.sharedResolutionHelper().toScaledPixel(12);
    	int x_next = ResolutionHelper.sharedResolutionHelper().toScaledPixel(95);
    	for(int i=0; i<stageItems.stageprogress.size(); i++){
    		if(stageItems.stageprogress.get(i).passed){
    			g.drawImage(flagPassed, x, y, 20);
    			g.drawImage(arrow, x+x_add_arrow, y+y_add_arrow, 20);
    		}else if(((i>=1) && stageItems.stageprogress.get(i-1).passed) || ((i==0) && !stageItems.stageprogress.get(i).passed)){
    			g.drawImage(flagPass, x, y, 20);
    			g.drawImage(arrow_hui, x+x_add_arrow, y+y_add_arrow, 20);
    		}else{
    			g.drawImage(flag, x, y, 20);
    			g.drawImage(arrow_hui, x+x_add_arrow, y+y_add_arrow, 20);
    		}
    		x += this.progress.getWidth() + x_next;
    	}
    }
    
    /**
     * Builds the highlight effect's action: a 180 degree turn over 1.4 runs alongside a shrink to
     * 0.8 and a grow back to 1 over 0.7 + 0.7. Both parts end together, and the pair repeats
     * forever. The action is built once in init and reused by runFirstAction.
     */
    private void initFirstAction(){
		JGActionInterval scaleA = new JGActionScaleTo(0.7f, 0.8f, 0.8f);
		JGActionInterval scaleB = new JGActionScaleTo(0.7f, 1f, 1f);
		JGActionInterval seq = new JGActionSequence(scaleA, scaleB);
		
		JGActionInterval rote = new JGActionRotateBy(1.4f, 180);
		
		JGActionInterval spawn = new JGActionSpawn(rote, seq);
		
		firstActiveAction = new JGActionRepeatForever(spawn);
    }
    
	public int getPassId() {
		return passId;
	}
    
	/**
	 * The instance and packed progress id of the last tapped instance, set in onClick before the
	 * detail request is sent; processOpenInstanceUIResponse opens the panel for them.
	 */
	StageItems passItems;
	int passId;
	/**
	 * Filled from the detail reply and shown by both panels.
	 */
	private short levelMin;
	private short levelMax;
	private String tip = "";
	private Vector<String> enemys;
	/**
	 * 0 selects the normal stage map; the elite-specific branches test for 1.
	 */
	private int type;
	
	/**
	 * Builds one pass of a cloud: a random delay from Utilities.random(5, 15), show, a drift of
	 * 800 pixels over a random 10 to 15, hide, then a call to resetCloudAction for the same index.
	 * That callback rebuilds and restarts the sequence, so each cloud keeps looping with fresh
	 * random timings.
	 */
	private JGAction makeCloudAction(int dir, final int index) {
		JGAction cloudActSub;
		if (dir == 0)
			cloudActSub = new JGActionSequence(new JGActionDelay(Utilities.random(5, 15)), new JGActionShow(), new JGActionMoveBy(Utilities.random(10, 15), new PointF(800, 0)),
					new JGActionHide(), new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode node) {
							resetCloudAction(index);
						}
					}));
		else
			cloudActSub = new JGActionSequence(new JGActionDelay(Utilities.random(5, 15)), new JGActionShow(), new JGActionMoveBy(Utilities.random(10, 15), new PointF(-800, 0)),
					new JGActionHide(), new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode node) {
							resetCloudAction(index);
						}
					}));
		return cloudActSub;
	}

	/**
	 * Builds and pushes the elite instance panel from the reply data. state comes from the server
	 * reply and decides what the fight button does: -1 shows an info message, 0 starts the battle,
	 * and any other value asks whether to pay state currency to reset attempts. The reset button
	 * in the layout is hidden and disabled, and an empty drop list still shows four blank grid
	 * slots.
	 */
	private  void openEliteStageUI(StageItems stageitems, final int state, final int stageId, final List<GameItem> drops) {
		// Kept for refreshEliteStageUI, which starts the same battle later without the panel.
		mStageGlobalId = stageId; //副本id
		final UIContainer container = CommonComponent.getUIPanel().createFromFile(
				"frmEliteStage", "ui_eliteStage");
		container.setTransparent(true);

		setLabelValue((Label) container.findWidget("stageName"), stageitems.itemTitle, 0x572f17, Utilities.fontBig);
		setLabelValue((Label) container.findWidget("stageLevel"), Utilities.getLocalizeString(R.string.StageFunction_stagelevel) + this.levelMin + "-" + this.levelMax, 0x572f17, Utilities.font);
		setLabelValue((Label) container.findWidget("stageText"), this.tip, 0xffffff, Utilities.font); // 文本为白色
		setLabelValue((Label) container.findWidget("enemyTitle"), Utilities.getLocalizeString(R.string.StageFunction_enemy), 0x572f17, Utilities.fontBig);

		if (this.enemys != null) { // 开始显示敌方
			for (int i = 0; i < enemys.size(); ++i) {
				setLabelValue((Label) container.findWidget("enemyText" + i), enemys.get(i), 0xffffff, Utilities.font); // 文本为白色
			}
		}
		
	    Widget widget = container.findWidget("btnReset");
	    widget.setVisible(false);
    	widget.setEnabled(false);
    	
		widget = container.findWidget("btnFight");
		widget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// 播放点击音效
					MediaManager.getInstance().playSound(0, 0);
					// The checks run on their own thread. openConfirmDialog returns the player's
					// choice, and a cancel on the full-bag prompt ends the attempt before anything
					// is sent.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (CommonData.player.physicalPower == 0) {
								MessageDialogue.openPhysicalPowerDilaog();
								CommonComponent.getUIPanel().closeFrmUIs();
							} else {
								if (CommonData.player.isBagFull()) {
									String title = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
									if(CommonComponent.getUIPanel().openConfirmDialog("bagfull_tip", title) == MessageDialogue.MSG_BUTTON_CANCEL){
										return;
									}
								}
								
								if (state == -1)
								{
									MessageDialogue.openInfo("",
											Utilities.getLocalizeString(R.string.StageFunction_resetTimeOver, String.valueOf(state)), null);
								} else if (state == 0)
								{
									// Same steps as refreshEliteStageUI: isEliteBattle is set on
									// the battle object after requestBattle and before the switch
									// to function 2.
									Battle.requestBattle(stageId, 8, 1);
									GameFunction.getBattle().isEliteBattle = true;
									GameFunction.switchToFunction(2);
									GameFunction.getBattle().setReturnFunction(8); // 完成战斗之后回到此界面
								} else {	
									MessageDialogue.openConfirm(
											"",
											Utilities.getLocalizeString(R.string.StageFunction_restartLevel, String.valueOf(state)),
													null).setButtonHandler(
															new MsgButtonHandler() {
																@Override
																public void buttonPressed(int id) {
																	if (id == MessageDialogue.MSG_BUTTON_OK) {
																		// state doubles as the reset price. With state 3 and
																		// 2 currency, the shortage message shows; otherwise
																		// request 49/42 is sent for stageId, and the spend
																		// is logged with state as the amount.
																		if (state	> CommonData.player.currency) {
																			MessageDialogue.openConfirm(
																					"",
																					Utilities.getLocalizeString(R.string.StageFunction_nocurreny),
																							null);
																		} else {
																			// 重置次数
																			Utilities.sendRequest((byte) 49, (byte) 42, stageId);
																			TalkingDataHelper.getHelper()
																				.consume(
																						Utilities.getLocalizeString(R.string.StageFunction_chongzhi) + state + Utilities.getLocalizeString(R.string.GetItem_money),
																						state);
																		}
																	}
																}
															});
								}
								// Remembers the elite page so that init reopens it later; this
								// runs for every state value once the power and bag checks pass.
								if(type == 1){
									savedEliteStageIndex = nowstageid;
								}
							}
						}
					}).start();
					return true;
				}
				return false;
			}
		});


		Widget lblDropTitle = container.findWidget("lblDropTitle");
		lblDropTitle.addStyleFlag(Widget.STYLE_HCENTER);
		lblDropTitle.setFont(Utilities.fontBig);
		
		GridPanel gridPanel = (GridPanel) container.findWidget("gridDrops");
		gridPanel.setMode(GridPanel.MODE_STRING);
		gridPanel.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				// Grid events 8 and 9 carry the tapped slot index in eventX. Slots past the end of
				// drops, including the four blank ones shown for an empty list, are ignored, and
				// the handler returns false even after it opens the dialog.
				if (event.event == 9
						|| event.event == 8) {
					int index = event.param.eventX;
					if (index >= drops.size())
						return false;
					GameItem item = drops.get(index);

					ShowObjectDialog dlg = new ShowObjectDialog("", item, -1,
							MessageDialogue.MSG_BUTTON_CANCEL, null,
							new String[] { Utilities
									.getLocalizeString(R.string.Btn_close) },
							event.param.pointX, event.param.pointY, null);
					CommonComponent.getUIPanel().pushMessageDialog(dlg);

				}
				return false;
			}
		});
		
		// Every getter checks index against drops.size(), so the blank slots reported for an empty
		// list return null, an empty title, white, or 0.
		gridPanel.setContentProvider(new GridContentProvider() {
			@Override
			public int initOpenSize() {
				int length = drops.size();
				if(length == 0)
					length = 4;
				
				return length;
			}

			@Override
			public int initGridSize() {
				int length = drops.size();
				if(length == 0)
					length = 4;
				
				return length;
			}

			@Override
			public ImageSet getGridIcon(int index) {
				if (index < drops.size())
					return drops.get(index).getIcon();
				return null;
			}

			@Override
			public String getGridTitle(int index) {
				if (index < drops.size())
					return drops.get(index).name;
				return "";
			}

			@Override
			public int getGridTitleColor(int index) {
				if (index < drops.size())
					return Tool.getQuanlityColor(drops.get(index).quanlity);
				return 0xffffff;
			}

			@Override
			public String getGridSubTitle1(int index) {
				return null;
			}

			@Override
			public int getGridSubTitle1Color(int index) {
				return 0;
			}

			@Override
			public String getGridSubTitle2(int index) {
				return null;
			}

			@Override
			public int getGridSubTitle2Color(int index) {
				return 0;
			}

			@Override
			public int getGridItemCount(int index) {
				if (index < drops.size())
					return (int) drops.get(index).count;
				return 0;
			}

			@Override
			public Object getGridData(int index) {
				if (index < drops.size())
					return drops.get(index);
				return null;
			}

		});

		CommonComponent.getUIPanel().pushUI(container);
	}

	/**
	 * Builds and pushes the detail panel for a normal instance. A passed instance gets the sweep
	 * layout with btnGuaji and a battleCount field, and other instances get the plain info layout.
	 * num is the packed progress id and is stored as the BattleID global. Opening either panel
	 * ends the stuff guide by zeroing guideStage and deleting STAGE_STUFF_GUIDE.
	 */
	private void openStageUI(final StageItems stageitems, final int num) {


		if (stageitems.isPass) {
			stageContainer = CommonComponent.getUIPanel().createFromFile("frmStagePluginNew", "ui_stagepluginnew");
			// cycle reads ispass and stageContainer to keep the cost label current.
			ispass = 1;
	} else {
			stageContainer = CommonComponent.getUIPanel().createFromFile("frmStageInfoNew", "ui_stageinfonew");
			ispass = 0;
		}
		GlobalVar.setGlobalValue("BattleID", num); // 设置战斗id
		if (stageitems.isPass) {
			GlobalVar.setGlobalValue("isPass", 1); // 副本是否通过
		} else {
			GlobalVar.setGlobalValue("isPass", 0); // 副本是否通过
		}

		setLabelValue((Label) stageContainer.findWidget("stageName"), stageitems.itemTitle, 0x572f17, Utilities.fontBig);
		setLabelValue((Label) stageContainer.findWidget("stageLevel"), Utilities.getLocalizeString(R.string.StageFunction_stagelevel) + this.levelMin + "-" + this.levelMax, 0x572f17, Utilities.fontSmall);
		setLabelValue((Label) stageContainer.findWidget("stageText"), this.tip, 0xffffff, Utilities.font); // 文本为白色
		setLabelValue((Label) stageContainer.findWidget("enemyTitle"), Utilities.getLocalizeString(R.string.StageFunction_enemy), 0x572f17, Utilities.fontBig);
		setLabelValue((Label) stageContainer.findWidget("stageConsum"), Utilities.getLocalizeString(R.string.StageFunction_needconsum), 0xffff00, Utilities.font18);

		if (this.enemys != null) { // 开始显示敌方
			for (int i = 0; i < enemys.size(); ++i) {
				setLabelValue((Label) stageContainer.findWidget("enemyText" + i), enemys.get(i), 0xffffff, Utilities.font); // 文本为白色
			}
		}

		if (stageContainer.findWidget("progressImg") != null) {
			// Event 13 passes a Graphics in eventParam; the handler draws the flag row at the
			// widget's point and returns false.
			stageContainer.findWidget("progressImg").addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					if (event.event == 13) {
						Graphics g = (Graphics) event.param.eventParam;
						drawProgress1(g, stageitems, event.param.pointX, event.param.pointY);
					}
					return false;
				}
			});
		}

		// Local reference captured by the sweep thread, so that the thread keeps reading this
		// panel's field even if stageContainer is later replaced.
		UIContainer con = stageContainer;

		Widget widget;
		if (stageitems.isPass) {
			widget = stageContainer.findWidget("btnGuaji"); // 挂机按钮事件
			widget.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);// 播放点击音效
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (CommonData.player.physicalPower == 0) {
									MessageDialogue.openPhysicalPowerDilaog();
									CommonComponent.getUIPanel().closeFrmUIs();
								} else {
									if (CommonData.player.isBagFull()) {
										String title = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
										if(CommonComponent.getUIPanel().openConfirmDialog("bagfull_tip", title) == MessageDialogue.MSG_BUTTON_CANCEL){
											return;
										}
									}
									// 记录战斗次数
									Widget widget = con.findWidget("battleCount"); // 获取输入框
									// 6 is used when the field text is not a number. The count is
									// then capped at physicalPower / 5, which matches the cost of
									// 5 per battle shown by cycle: with 23 power the cap is 4, so
									// an entry of 6 becomes 4 while an entry of 3 stays 3.
									int guaji = 6;
									try {
										guaji = Integer.parseInt(widget.getTitle());
									} catch (NumberFormatException ex) {
									}
										// 扫荡次数不超过体力可支持的次数
										GlobalVar.setGlobalValue("BattleTimes", guaji >= CommonData.player.physicalPower/5 ? CommonData.player.physicalPower/5 : guaji);

										UIContainer container = CommonComponent.getUIPanel().createFromFile("frmStagePluginWorking", "ui_stagepluginworking");
										container.setTransparent(true);
										container.findWidget("txtTitle").setTitle(stageitems.itemTitle);
										String level = Utilities.getLocalizeString(R.string.StageFunction_level, String.valueOf(stageitems.level));
										container.findWidget("txtLevel").setTitle(level);
										CommonComponent.getUIPanel().closeFrmUIs();
										CommonComponent.getUIPanel().pushUI(container);
								}
							}
						}).start();

						return true;
					}
					return false;
				}
			});
		}

		widget = stageContainer.findWidget("btnKaizhan");
		widget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					MediaManager.getInstance().playSound(0, 0);// 播放点击音效
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (CommonData.player.physicalPower == 0) {
								MessageDialogue.openPhysicalPowerDilaog();
								CommonComponent.getUIPanel().closeFrmUIs();
							} else {
								if (CommonData.player.isBagFull()) {
									String title = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
									if(CommonComponent.getUIPanel().openConfirmDialog("bagfull_tip", title) == MessageDialogue.MSG_BUTTON_CANCEL){
										return;
									}
								}
								
								// Mode 0 battle for this instance. The last-instance pass flag is
								// sampled right after the switch, so showStageClearAnimation can
								// later tell whether this battle cleared the stage.
								Battle.requestBattle(num, 0);
								GameFunction.switchToFunction(2);
								if(CommonData.player.stageInfo.getCurrentStage() != null 
										&& CommonData.player.stageInfo.getCurrentStage().getLastInstance() != null ){
									stageLastClear = CommonData.player.stageInfo.getCurrentStage().getLastInstance().isPass;
								}
								if(stageitems.isPlayMediaBoss()){
									GameFunction.getBattle().isPlayMediaBoss = true;
								}
								
							}
						}
					}).start();
					return true;
				}
				return false;
			}
		});
    	guideStage = 0;
    	GlobalVar.deleteGlobalVar("STAGE_STUFF_GUIDE");
    	
    	stageContainer.setTransparent(true);
		
    	CommonComponent.getUIPanel().pushUI(stageContainer);
	}
	


	/**
	 * Sends request 49/34 carrying id; an IOException from building or sending the segment is
	 * dropped.
	 */
	private void requestLookPassedInstenceReward(int id){
		try{
	    	UWAPSegment segment = new UWAPSegment((byte)49, (byte)34);
	
	    	segment.writeInt(id);
	
	    	Utilities.sendRequest(segment);
    	}catch(IOException ex){
    		
    	}
    }


	/**
	 * Returns cloud index to its start position, hidden, then builds and runs a fresh sequence;
	 * init calls it for each cloud, and each sequence's callback calls it at the end of its pass.
	 */
	private void resetCloudAction(int index) {
		clouds[index].setPosition(cloudPosition[index * 2], cloudPosition[index * 2 + 1]);
		clouds[index].setVisible(false);
		cloudActs[index] = makeCloudAction(cloudDir[index], index);
		clouds[index].runAction(cloudActs[index]);
	}

	/**
	 * Starts the highlight effect once; the flag makes later calls do nothing until
	 * stopFirstAction clears it.
	 */
	private void runFirstAction() {
		if (!isFirstActived) {
			isFirstActived = true;
			firstActiveEffect.runAction(firstActiveAction);
		}
	}

	private void setLabelValue(Label label, String title, int color, Font font) {
		label.setTitle(title);
		label.setFtColor(color);
		label.setFont(font);
	}

	/**
	 * Must run before anything reads stageInfo; init calls it first.
	 */
	private void setupStageInfo() {
		if(type == 0){
			stageInfo = CommonData.player.stageInfo;
		}else{
			stageInfo = CommonData.player.eliteStageInfo;
		}
	}

	/**
	 * Removes the looping effect action from the shared action manager and restores _y through
	 * stopJump; it does nothing before init builds the action.
	 */
	private void stopFirstAction() {
		if (firstActiveAction != null ) {
			JGActionManager.sharedJGActionManager().removeAction(firstActiveAction);
			isFirstActived = false;
			
			stopJump();
		}
	}
	
	/**
	 * Wraps the dot bitmap in an Image, and adds a GL texture when GL rendering is on.
	 */
	public Image createPathPointCircle(int radius, int strokeWidth, Paint.Style style){
		Image img = new Image();
		img.bitmap = StageFunction.createPathPointCircleBitmap(radius, strokeWidth, style);
		
		if (gl.enable) {
			img.texture = Texture.createFromBitmap(img.getBitmap(), "StageFunction PathPointCircle", true, false);
		}
		
		return img;
	}

	
	/**
	 * Runs once per frame. It advances an active scroll, refreshes the sweep cost label, shows at
	 * most one pending pop-up when this screen is current with no UI on top, and drops the
	 * blueprint hint once the blueprint is gone.
	 */
	@Override
	public void cycle() {

		// Each frame the offset grows away from zero by SCROLLSPEED. Past viewWidth - 50 the speed
		// halves every frame, with a floor of 2; past viewWidth the page index moves by one, and
		// refresh resets the speed and scroll state. With viewWidth 800 and a start of 11: 11 +
		// 40*19 = 771 halves the speed to 20, 791 halves it to 10, and 801 halves it to 5 and
		// moves to the next page.
		if (startScroll) {
			if (distanceX > 0) {
				distanceX += SCROLLSPEED;
			} else if (distanceX < 0) {
				distanceX -= SCROLLSPEED;
			}
			if (Math.abs(distanceX) > World.viewWidth - 50) {
				SCROLLSPEED = (SCROLLSPEED) >> 1;
				if (SCROLLSPEED <= 1)
					SCROLLSPEED = 2;
			}
			if (distanceX > World.viewWidth || distanceX < -World.viewWidth) {
				if (distanceX > 0) {
					nowstageid++;
				} else {
					nowstageid--;
				}
				distanceX = 0;
				refresh();
			}
		}

		if(stageContainer != null){
			if (ispass==1) {
				TextField field = (TextField) stageContainer.findWidget("battleCount");
				// The total cost is five per battle entered in the field; text that is not a
				// number counts as 0.
				int consumcy = 0;
				try {
					consumcy = Integer.parseInt(field.getTitle());
				} catch (NumberFormatException ex) {
					consumcy = 0;
				}
				setLabelValue((Label) stageContainer.findWidget("needConsum"), Utilities.getLocalizeString(R.string.StageFunction_totalconsum,String.valueOf(consumcy * 5)), 0xffff00, Utilities.font18);
			} 
		}
		
		// The else-if chain sets the priority: new functions, then new companions, then
		// stage-clear rewards, then a pending guide, then finished tasks. Only one pop-up is
		// pushed per pass, and getTopUI() must be null again before the next one appears.
		if (GameFunction.getCurrentFunction() == this && CommonComponent.getUIPanel().getTopUI() == null) {
			boolean ret = true;
			if (newFunction != null) {
				// Shows the first entry that is not -1 and marks it -1. The array is set to null
				// only on a pass that finds every entry already -1: for [5, 7] the first pass
				// shows 5, a later pass shows 7, and a third clears the array.
				for (int i = 0; i < newFunction.length; ++i) {
					if (newFunction[i] == -1) {
						continue;
					} else {
						ret = false;
						// The id is added to the open functions before its icon is looked up; the
						// entry is marked done and the sound plays even when getGameFunction
						// returns null.
						GameFunction.getOpenFunctions().add((byte) newFunction[i]);
						GameFunctionItem gameFunc = GameFunction.getGameFunction(newFunction[i]);
						if(gameFunc != null){
						JGSpriteFrame frameLight = JGSpriteFrame.create("newfunc_light");
						JGSpriteFrame frameIcon = JGSpriteFrame.create(gameFunc.getIconName());
							final JGSprite spriteLight = JGSprite.create(frameLight);
							final JGSprite spriteIcon = JGSprite.create(frameIcon);
						spriteLight.setScale(0.01f);
						spriteIcon.setScale(0.01f);
						int angle = 360;
						final JGAction rote = new JGActionRepeatForever(new JGActionRotateBy(3.0f, angle));
						// Both sprites start at scale 0.01, wait 0.3, overshoot to 1.1 and settle
						// at 1.0; the callback then sets the light rotating 360 degrees every 3.0,
						// forever.
						final JGAction seqLight = new JGActionSequence(new JGActionDelay(0.3f), new JGActionScaleTo(0.3f, 1.1f, 1.1f), 
								new JGActionScaleTo(0.05f, 1.0f, 1.0f), 
								new JGActionCallback(new IActionCallback() {
									@Override
									public void anctionCallback(JGNode node) {
										spriteLight.runAction(rote);
									}
								}));
						
						JGAction seqIcon = new JGActionSequence(new JGActionDelay(0.3f), new JGActionScaleTo(0.3f, 1.1f, 1.1f), 
								new JGActionScaleTo(0.05f, 1.0f, 1.0f));

						JGNodeManager.sharedJGNodeManager().addNode(spriteLight);
						JGNodeManager.sharedJGNodeManager().addNode(spriteIcon);

						spriteLight.runAction(seqLight);
						spriteIcon.runAction(seqIcon);
						
						final UIContainer container = CommonComponent.getUIPanel().createFromFile("frmNewFunction", "ui_newfunction");
						CommonComponent.getUIPanel().pushUI(container);
						container.setDarkBG(true);
						Widget txtDesc = container.findWidget("txtDesc");
						txtDesc.setTitle("");
						// Event code 3 on the receive button removes both sprites and both scale
						// sequences from the shared managers.
						container.findWidget("receiveBtn").addEventHandler(new EventHandler() {
							
							@Override
							public boolean handleEvent(Event event) {
								if(event.event == 3){
									JGNodeManager.sharedJGNodeManager().removeNode(spriteLight);
									JGNodeManager.sharedJGNodeManager().removeNode(spriteIcon);
									JGActionManager.sharedJGActionManager().removeAction(seqLight);
									JGActionManager.sharedJGActionManager().removeAction(seqIcon);
								}
								return false;
							}
						});
						}
						newFunction[i] = -1;
						MediaManager.getInstance().playSound(17, 0);
						break;
					}
				}

				if (ret) {
					newFunction = null;
				}
			} else if (newCompanion != null) {
				// Uses the same one-at-a-time scheme as newFunction. The name and portrait come
				// from newCompName and newCompPortId at the same index, so those arrays must be at
				// least as long as newCompanion.
				for (int i = 0; i < newCompanion.length; i++) {
					if (newCompanion[i] == -1) {
						continue;
					} else {
						ret = false;

						newCompanion[i] = -1;

						final UIContainer container = CommonComponent.getUIPanel().createFromFile("frmNewCompanion", "ui_newcompanion");
						container.setDarkBG(true);
						CommonComponent.getUIPanel().pushUI(container);

						container.findWidget("lblCongratulation").addStyleFlag(Widget.STYLE_HCENTER);
						container.findWidget("lblNewMsg").addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
						String title = Utilities.getLocalizeString(R.string.StageFunction_CompName);
						container.findWidget("lblNewMsg").setTitle(newCompName[i] + title);

						// The portrait comes from the half_ resource for that id; any failure is
						// printed, and the panel stays open without a portrait.
						try {
							byte[] data = ImageManager.portraitResource.getResourceData("half_" + newCompPortId[i]);

							Image img = Image.createImage(new ByteArrayInputStream(data), "portraitResource:half_" + newCompPortId[i]);
							container.findWidget("portrait").setbackgroudImage(img);
							container.findWidget("portrait").addStyleFlag(Widget.STYLE_FLIPX);
							container.findWidget("portrait").addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MediaManager.getInstance().playSound(17, 0);
						break;
					}
				}

				if (ret) {
					newCompanion = null;
				}
			} else if (stageClearBonus != null) {
				final UIContainer container = CommonComponent.getUIPanel().createFromFile("frmStageClearanceReward", "ui_stageclearancereward");
				CommonComponent.getUIPanel().pushUI(container);
				container.getBound().y += 30;
				container.setDarkBG(true);
				int totalBonus = 0 ;
				
				// Rows are centred in a four-row area at 40 pixels per row, starting at labelY =
				// 40 * (4 - count) / 2 + 30. With two positive bonuses that gives 70, so the rows
				// sit at 70 and 110; zero or negative entries get no row.
				for(int bonus : stageClearBonus){
					if(bonus > 0){
						totalBonus ++ ;
					}
				}
				
				int labelY = 40 * ( 4 - totalBonus )/2 + 30;
				for(int i=0 ; i<stageClearBonus.length ; i++){
					if(stageClearBonus[i] > 0){
						Label label = new Label("");
						label.setBound(new Rectangle(100,labelY,87,40));
						try {
							label.setbackgroudImage(Image.createImage(LoongActivity.instance, stageClear_bonusicon[i]));
						} catch (Exception e) {
							e.printStackTrace();
						}
						container.getContainer().addChild(label);
						ColorLabel value = new ColorLabel(String.valueOf(stageClearBonus[i]));
						value.setBound(new Rectangle(200,labelY,200,40));
						value.setFont(Font.getFontWithSize(36));
						container.getContainer().addChild(value);
						labelY += 40;
					}
				}
				
				MediaManager.getInstance().playSound(17, 0);
				// Cleared after one showing, so the reward panel appears only once.
				stageClearBonus = null;
			} else if (GuideUI.hasGuide(false)) {
				if (!NotifyCenter.hasAni())
					GameFunction.switchToFunction(99);
			} else if (CommonData.newFinishTaskFlag) {
				CommonData.newFinishTaskFlag = false;
				UIContainer container = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");
				CommonComponent.getUIPanel().pushUI(container);
			}
			else if(openStage != -1){
			} 
		}
		
		// If the blueprint is found neither by findItem nor in the player's items array, the hint
		// is dropped both here and in GlobalVar, so the next init does not bring it back.
		if(blueprintItem != null) {
			GameItem blueprintItem_ = CommonData.player.findItem(blueprintItem.id, true);
			if(blueprintItem_ == null) {
				for(int i=0; i<CommonData.player.items.length; i++) {
					GameItem item = CommonData.player.items[i];
					if(item != null && item.id == blueprintItem.id) {
						blueprintItem_ = item;
					}
				}
			}
			if(blueprintItem_ == null) {
				blueprintItem = null;
				stuffItem = null;
				GlobalVar.deleteGlobalVar("StageFunction_GameItem_blueprint");
				GlobalVar.deleteGlobalVar("StageFunction_GameItem_Stuff");
			}
		}
			
	}

	/**
	 * Draws the cached dot at (x, y) with anchor 3. The dot image is built on the first call, so
	 * that call's size and style are used for every later call until point is reset.
	 */
	public void drawCircle(Graphics g, int x, int y, int radius, int strokeWidth, Paint.Style style){
		if(point == null)
			point = createPathPointCircle(radius, strokeWidth, style);
		g.drawImage(point, x, y, 3);
	}
	/**
	 * Draws one page with its left edge at x, clipped to one view: background, dot paths between
	 * consecutive instances, instances with their titles and progress rows, the highlight effect
	 * and the tip arrow. highlightCount goes from 0 to 1 when the guide or open target is found on
	 * this page and to 2 once the effect is placed, so the effect is set up for a single instance;
	 * if no target is found, the effect stops.
	 */
	public void drawStage(Graphics g, Stage stage, int x) {
		int i;
		int nowstagex = 0 + x;
		int nowstagey = 0;
		// 0：本页没有需要提示的副本；1：刚找到；2：已开始提示特效
		int highlightCount = 0;
		StageItems stageitemGuide = null;
		StageItems stageitemOpend = null;
		g.setClip(nowstagex, nowstagey, World.viewWidth, World.viewHeight);
		Image stageimg = stage.getStageimg();
		if (stageimg != null)
			g.drawImage(stageimg, nowstagex + World.viewWidth / 2, nowstagey + World.viewHeight / 2, 0, 3);

		for (i = 0; i < stage.stageitems.size(); ++i) {
			StageItems stageitems = stage.stageitems.get(i);
			if(i<stage.stageitems.size()-1){
				StageItems stageitems1 = stage.stageitems.get(i+1);
				// Paths join the vertical centres of the items, at y minus half the height, and
				// are drawn even for instances that are not yet shown.
				drawPath(g, stageitems.x + nowstagex, stageitems.y + nowstagey - stageitems.getHeight()/2, stageitems1.x + nowstagex, stageitems1.y + nowstagey - stageitems1.getHeight()/2, Paint.Style.FILL);
			}
			if (stageitems.isShow) {
				// A guide target above 0 takes priority, and openStage is not checked while it is
				// set.
				if (guideStage > 0) {
					if (stage.stageId == PlayerStageInfo.getStageId(guideStage) && stageitems.itemId == PlayerStageInfo.getInstanceId(guideStage)){
						highlightCount++;
						stageitemGuide = stageitems;
					}
				} else if (openStage > 0) {
					if (stage.stageId == PlayerStageInfo.getStageId(openStage) && stageitems.itemId == PlayerStageInfo.getInstanceId(openStage)){
						highlightCount++;
						stageitemOpend = stageitems;
					}
				}
			} else if (guideStage <= 0) { // 未显示
				// Unshown instances are drawn as the locked image with their title, and are not
				// drawn at all while a guide is active.
				g.drawImage(closestage, stageitems.x + nowstagex, nowstagey + stageitems.y - getHeight()/2, 3);
				Tool.draw3DString(g, stageitems.itemTitle, stageitems.x - g.getFont().stringWidth(stageitems.itemTitle) / 2 + nowstagex + 0, stageitems.y + 0, 0xffffff, 0x0, 36);
			}
			// While a one-shot open animation is pending for this instance, it replaces the normal
			// drawing. It advances only when this screen is current, with no UI on top and no
			// pending notice; otherwise the instance is skipped. When the animation ends, openId
			// is cleared and the player returns to looping animation 0.
			if(openId != -1){
				if (PlayerStageInfo.getStageId(openId) == stage.stageId && PlayerStageInfo.getInstanceId(openId) == stageitems.itemId)
				{
					if(GameFunction.getCurrentFunction() == this && CommonComponent.getUIPanel().getTopUI() == null && !this.hasNotify()){
						stageitems.itemplayer.loop = false;
						stageitems.itemplayer.setAnimateIndex(2);
						stageitems.itemplayer.nextFrame();
						stageitems.itemplayer.draw(g, stageitems.x + nowstagex + 0, stageitems.y + nowstagey + 0);
						if (stageitems.itemplayer.die) {
							openId = -1;
							stageitems.itemplayer.loop = true;
							stageitems.itemplayer.setAnimateIndex(0);
							stageitems.itemplayer.die = false;
						}
					}
					continue;
				}
			}
			if (stageitems.isShow) {
				// The effect is placed at the highlighted instance, half an icon height above its
				// point, converted with pixelToPointF; paintFirst widens the clip so the page clip
				// does not cut the effect.
				if (highlightCount == 1) {
					runFirstAction();
					PointF point = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(nowstagex + stageitems.x + 0, nowstagey + stageitems.y + 0 - stageitems.itemicon.getHeight(0, 0)/2));
					firstActiveEffect.setPosition(point);
					paintFirst(g);
					highlightCount = 2;
				}
				g.setFont(Utilities.font);
				stageitems.itemplayer.nextFrame();
				// If the animation player throws while drawing, the locked image is drawn in its
				// place.
				try{
					stageitems.itemplayer.draw(g, stageitems.x + nowstagex + 0, stageitems.y + nowstagey + 0);
				}catch (Exception e) {
					g.drawImage(closestage, stageitems.x + nowstagex+0, stageitems.y + nowstagey + 0 - getHeight()/2, 3);
				}
				if (stageitems.isPass) {
					int w = stageitems.itemplayer.getWidth(0, 0);
					int h= stageitems.itemplayer.getHeight(0, 0);
					g.drawImage(passstage, stageitems.x + nowstagex- w/2 + 0, stageitems.y + nowstagey- h + 0, 3);
				}

				int width = g.getFont().stringWidth(stageitems.itemTitle);
				Tool.draw3DString(g, stageitems.itemTitle, stageitems.x - width / 2 + nowstagex + 0,
						stageitems.y + 0 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(TEXT_ICON_MOVE_POSY), 0xffffff, 0x0, 36);

				int w = progress.getWidth();
				int count = (stageitems.stageprogress).size();
				drawProgress(g, stageitems, stageitems.x - w * count / 2 + nowstagex + 0, stageitems.y + 0 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(TEXT_ICON_MOVE_POSY));
			} 
		}
		
		// This also runs for a neighbour page drawn during a scroll, so any page without a target
		// stops the effect.
		if (highlightCount == 0) {
			isFirstActived = false;
			stopFirstAction();
		}
		
		
		
		// Only one of the two can be set, because the open target is checked only when no guide
		// target is active; an open target replaces the default message with the task-stage one.
		if(stageitemGuide != null || stageitemOpend != null){ 
			String msg = Utilities.getLocalizeString(R.string.StageFunction_msg);
			if(stageitemGuide == null){
				if(stageitemOpend != null){
					msg = Utilities.getLocalizeString(R.string.StageFunction_taskStage);
					stageitemGuide = stageitemOpend;
				}
			}
			if (stageitemGuide != null) {
				g.setFont(Utilities.fontBig);
				int itemX = stageitemGuide.x + nowstagex + 0;
				int itemY = stageitemGuide.y - stageitemGuide.itemicon.getHeight(0, 0) + 0;
				int anchor = 36;
				Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
				// The arrow sits 45 scaled pixels right of the instance, and the text is centred
				// 130 scaled pixels further on; in the mirrored case both offsets go to the left
				// and the anchor becomes 40.
				int indexX = itemX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
				ImageManager.tipArrows[1].getHeight();
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(40);
				int textX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(130) + indexX - g.getFont().stringWidth(msg) / 2;
				int heightSub = ImageManager.tipArrows[1].getHeight() / 2;
				int heightSubOffset = g.getFont().getHeight() / 2;
				
				int transform = 0;
				// 箭头超出屏幕右侧时镜像显示在左边
				if(ImageManager.tipArrows[1].getWidth() + itemX > viewSize.x){
					transform = 2;
					indexX = itemX - ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
					textX = indexX - ResolutionHelper.sharedResolutionHelper().toScaledPixel(130) - g.getFont().stringWidth(msg) / 2;
					anchor = 40;
				}
				
				g.drawImage(ImageManager.tipArrows[1], indexX, ResolutionHelper.sharedResolutionHelper().toScaledPixel(80) + itemY - tipArrowAdd, transform, anchor);
				// 绘制3d字体
				Tool.draw3DString(g, msg, textX, itemY - heightSub - heightSubOffset - 4 - tipArrowAdd + ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
						0xffffff, 0x0);
			}
			
		}
		
	}

	public int getHeight() {
		return height;
	}

	public int getOpenStage() {
		return openStage;
	}

	public int getWidth() {
		return width;
	}
	/**
	 * Computes the absolute x once from bound and the parent's position and caches it in _x; later
	 * calls return the cached value even if bound or parent change.
	 */
	public int getX() {
        if (this._x != -1) {
            return _x;
        } else {
            _x = bound.x;
            if (parent != null) {
                _x += parent.getX();
            }
            return _x;
        }
    }

    public int getY() {
        if (_y != -1) {
            return _y;
        } else {
            _y = bound.y;
            if (parent != null) {
                _y += parent.getY();
            }
            return _y;
        }
    }
    
    /**
     * True while any pop-up queue still holds data; drawStage holds back the open animation while
     * it is true, and onClick's gate checks it.
     */
    public boolean hasNotify() {
		return newFunction != null 
				|| newCompanion != null 
				|| stageClearBonus != null;
	}
	
	/**
	 * Prepares the screen each time it becomes current. stageInfo must be chosen before the page
	 * index is looked up, and refresh runs last because it needs both stageInfo and nowstageid.
	 */
	@Override
	public void init() {
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(4);
		setupStageInfo();
		CommonComponent.getUIPanel().switchUIStatus(false, true, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, true, false, false);
		CommonComponent.getUIPanel().gridMenu.switchMode(1);
		
		tipArrowAdd = 0;
		
    	// The guide value is also kept in the static stage field for the stuff dialog's find
    	// button. The page is chosen from a guide target on the normal map, else an open target,
    	// else the current stage; on the elite map the saved page overrides the last two choices
    	// unless a blueprint hint is active.
    	stage = guideStage = GlobalVar.getGlobalInt("STAGE_STUFF_GUIDE");
		if (guideStage > 0 && type == 0) {
	    	int stageId = PlayerStageInfo.getStageId(guideStage);
			stageId = stageInfo.getStageIndex(stageId);
			nowstageid = stageId;
		} else if (openStage != -1) {
			nowstageid = PlayerStageInfo.getStageId(openStage);
			nowstageid = stageInfo.getStageIndex(nowstageid);
			if (type == 1 && savedEliteStageIndex != -1 && blueprintItem == null)
				nowstageid = savedEliteStageIndex;
		}else
		{
			nowstageid = stageInfo.getCurrentStageIndex();
			if(type == 1 && savedEliteStageIndex != -1 && blueprintItem == null)
				nowstageid = savedEliteStageIndex;
		}
		closestage = ImageManager.getImage("closestage");
		passstage = ImageManager.getImage("tongguan");
		piccha = ImageManager.getImage("tianjie");
		picchaxiao = ImageManager.getImage("tianjieanxia");
		picchadichen = ImageManager.getImage("chadichen");
		progressPassed = ImageManager.getImage("progress_fin");
        progress = ImageManager.getImage("progress_gray");
		flagPassed = ImageManager.getImage("flagpassed");
		flagPass = ImageManager.getImage("flagpass");
		flag = ImageManager.getImage("flag");
		arrow = ImageManager.getImage("arrow_stage");
		arrow_hui = ImageManager.getGrayImage(arrow.getName());
		arrowRight = ImageManager.getImage("arrow");
		arrowRight_pressed = ImageManager.getImage("arrow_pressed");
		// The left arrow is the right arrow image with transform 2, and the disabled forms are
		// grey copies; both hit rectangles use the left image's size and are centred vertically at
		// the screen edges.
		arrowLeft = ImageManager.getTransImage("arrow",2);
		arrowLeft_pressed = ImageManager.getTransImage("arrow_pressed",2);
		
		arrowLeft_disable = ImageManager.getGrayImage(arrowLeft.getName());
		arrowRight_disable = ImageManager.getGrayImage(arrowRight.getName());
		beibaogekong = ImageManager.getImage("beibaogekong");
		levelup_arrow = ImageManager.getImage("levelup_arrow");
		leftRect = new Rectangle(0,( World.viewHeight - arrowLeft.getHeight() ) >>1 ,arrowLeft.getWidth(), arrowLeft.getHeight());
		rightRect = new Rectangle(World.viewWidth - arrowLeft.getWidth(),(World.viewHeight - arrowLeft.getHeight()) >> 1,arrowLeft.getWidth(), arrowLeft.getHeight());
		

		// Six clouds: indexes 0 to 3 go in the back node and 4 and 5 in the front one, with both
		// nodes placed at (240, 160); paint visits the back node before the front one.
		clouds = new JGSprite[6];
		cloudActs = new JGAction[6];
		cloudsFront = new JGNode();
		cloudsBack = new JGNode();
		cloudsFront.setPosition(240f, 160f);
		cloudsBack.setPosition(240f, 160f);
		for (int i = 0; i < 6; ++i) {
			JGSpriteFrame frame = JGSpriteFrame.create("clouds_" + i);

			clouds[i] = JGSprite.create(frame);
			if (i <= 3)
				cloudsBack.addChild(clouds[i]);
			else
				cloudsFront.addChild(clouds[i]);
			resetCloudAction(i);
		}

		firstActiveEffect = JGSprite.create(JGSpriteFrame.create("newfunc_light"));
		initFirstAction();
			if (guideStage > 0 || openStage > 0){
				runFirstAction();
		}
			// Exit hit area in the top-right corner, sized like the exit button's base image.
			exitRect =new Rectangle(World.viewWidth - picchadichen.getWidth(), 0  ,picchadichen.getWidth(),picchadichen.getHeight());
			// When needReset is true, release clears the blueprint hint.
			needReset = true;
		blueprintItem = (GameItem) GlobalVar.getGlobalObject("StageFunction_GameItem_blueprint");
		stuffItem = (GameItem) GlobalVar.getGlobalObject("StageFunction_GameItem_Stuff");
			
			if(stuffItem != null) {
				if(GlobalVar.getGlobalInt("StageFunction_Show_levelup_arrow")==0){
					bolShowLevelup_arrow = false;
				}else{
					bolShowLevelup_arrow = true;
				}
				// Counts come from the static maps through the id that mapGameItem holds for
				// stuffItem; paint later replaces minCont with the live count.
				minCont=mapContCurr.get(mapGameItem.get(stuffItem)) ;
				maxCont=mapContNeed.get(mapGameItem.get(stuffItem)) ;
			}
			int itemSpce =ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
			// prop0, the blueprint slot, is a 70-pixel scaled square in the bottom-right corner
			// with a 10-pixel scaled gap below it; prop1, the stuff slot, sits 80 scaled pixels
			// higher in the same column.
			prop0 = new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70), World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70) - itemSpce  ,ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),ResolutionHelper.sharedResolutionHelper().toScaledPixel(70));
			prop1 = new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70), World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) - itemSpce  ,ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),ResolutionHelper.sharedResolutionHelper().toScaledPixel(70));
			
			refresh();
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	/**
	 * Records the press for paint's pressed-state images and switches a touched instance to
	 * animation 1. The hit test treats box[0] as centre x, box[2] as width, box[1] as top and
	 * box[3] as height, with the edges excluded.
	 */
	@Override
	public void onActionDown(EventParam eventParam) {
		mouseDown = true;
		downPoint = new Point(eventParam.eventX, eventParam.eventY);
		int x_ = 0 + eventParam.eventX;
		int y_ = 0 + eventParam.eventY;
		for (int i = 0; i < nowstage.stageitems.size(); ++i) {
			StageItems stageitems = nowstage.stageitems.get(i);
			if (stageitems.isShow) {
				int[] box = stageitems.getCollisionBox();
				if ((x_ < (box[0] + box[2] / 2)) && x_ > (box[0] - box[2] / 2) && y_ < (box[1] + box[3]) && y_ > box[1]) {
					stageitems.itemplayer.setAnimateIndex(1);
				}

			}
		}
	}

	/**
	 * On release, the next onScroll is skipped, a nonzero drag offset becomes an automatic scroll,
	 * every instance returns to animation 0, and a release on an available arrow starts a one-page
	 * scroll. The values -1 and 11 only set the direction for cycle, which grows the offset from
	 * there, and any scroll stops the highlight effect.
	 */
	@Override
	public void onActionUp(EventParam eventParam) {
		
		bolSkipUP = true;
		
		if (distanceX != 0) {
			startScroll = true;
		}
		mouseDown = false;
		downPoint = null;
		for (int i = 0; i < nowstage.stageitems.size(); ++i) {
			StageItems stageitems = nowstage.stageitems.get(i);
			stageitems.itemplayer.setAnimateIndex(0);
		}
		
		if(leftRect.containsPoint(eventParam .eventX, eventParam.eventY) && canScrollpre && !startScroll){
			distanceX = -1;
			startScroll = true;
		} else if(rightRect.containsPoint(eventParam.eventX, eventParam.eventY) && canScrollnext && !startScroll){
			distanceX = 11;
			startScroll = true;
		}
		if(startScroll){
			stopFirstAction();
		}
	}

	@Override
	public void onClick(EventParam eventParam) {
		// The tap is handled only if a notice is pending, no guide is pending, or NotifyCenter has
		// no animation, and then only when no UI is on top.
		if(hasNotify() || !GuideUI.hasGuide(false) || !NotifyCenter.hasAni()){
			super.onClick(eventParam);
			boolean closestageclick = false;
			int x_ = 0 + eventParam.eventX;
			int y_ = 0 + eventParam.eventY;
			if(CommonComponent.getUIPanel().getTopUI() == null)
			{
				if(type == 0){
				if(blueprintItem != null && prop0.containsPoint(eventParam.eventX,eventParam.eventY)){ //蓝图
					if(blueprintItem != null) {
						UIContainer container = CommonComponent.getUIPanel().createFromFile("frmMakeItem", "ui_makeItem");
						CommonComponent.getUIPanel().pushUI(container);
					}
				}else if(stuffItem != null && prop1.containsPoint(eventParam.eventX,eventParam.eventY)){   //材料
					if(stuffItem != null) {
						GameItem firstItem = stuffItem;
							int ownerid = CommonData.player.id;
							int btOpts = MessageDialogue.MSG_BUTTON_OK;
							int[] opts = new int[]{0};
							String[] texts = new String[] { Utilities.getLocalizeString(R.string.StageFunction_XunZhao) };
							ShowObjectDialog itemDialog = new ShowObjectDialog("show", firstItem, ownerid, btOpts, opts, texts, eventParam.eventX, eventParam.eventY, null);
							itemDialog.setButtonHandler(new MsgButtonHandler() {
								@Override
								public void buttonPressed(int buttonId) {
								// Button 0 is the find option: it switches to function 0 and
								// restores STAGE_STUFF_GUIDE from the static stage value saved by
								// init.
								if(buttonId == 0){
									GameFunction.switchToFunction(0); 
									GlobalVar.setGlobalValue("STAGE_STUFF_GUIDE", stage);
								}
						}
						});
						CommonComponent.getUIPanel().pushMessageDialog(itemDialog);
					}
				}
				}
				// The exit, arrow and instance checks run after the hint checks, whatever those
				// matched.
				if(exitRect.containsPoint(eventParam.eventX , eventParam.eventY)){
					MediaManager.getInstance().playSound(1, 0);
					GameFunction.switchToFunction(99);
				}else
				if(leftRect.containsPoint(eventParam .eventX, eventParam.eventY) && canScrollpre && !startScroll){
					distanceX = -1;
					startScroll = true;
				} else if(rightRect.containsPoint(eventParam.eventX, eventParam.eventY) && canScrollnext && !startScroll){
					distanceX = 11;
					startScroll = true;
				}else{
					for (int i = 0; i < nowstage.stageitems.size(); ++i) {
						StageItems stageitems = nowstage.stageitems.get(i);
						if (stageitems.isShow) {
							int[] box = stageitems.getCollisionBox();
							if ((x_ < (box[0] + box[2] / 2)) && x_ > (box[0] - box[2] / 2) && y_ < (box[1] + box[3]) && y_ > box[1]) {
								// Packs the tap into a progress id: the stage id in the top 16
								// bits, the instance id in the next 8 and the current progress id
								// in the low 8. For stage 3, instance 2 and progress 1 that is
								// 0x030201; shifting right by 8 gives 0x0302, so openStage is
								// cleared for any progress of the same instance.
								int progressId = (nowstage.stageId & 0xffff) << 16
										| (stageitems.itemId & 0xff) << 8
										| (stageitems.getCurrentProgress().progressId) & 0xff;
								
								int distance = progressId >> 8;
								if(distance == openStage >> 8){
									openStage = -1;
									stopFirstAction();
								}

								closestageclick = true;
								passItems = stageitems;
								passId = progressId;
								// A loading dialog is pushed before the request, and the reply
								// handler opens the panel using the passItems and passId set just
								// above.
								MessageDialogue am = new MessageDialogue(Utilities.getLocalizeString(R.string.General_sys), Utilities.getLocalizeString(R.string.StageFunction_loading),
										false, -1, null);
								am.adjustPosition();

								CommonComponent.getUIPanel().pushMessageDialog(am);
								// 请求开启副本UI，副本详细信息
								requestOpenInstanceUI(progressId);
							}

						}
					}
					if (closestageclick)
						MediaManager.getInstance().playSound(1, 0);
				}
			}
		}
	}

	/**
	 * The first scroll event after a release is ignored. Otherwise, while no automatic scroll
	 * runs, a drag of more than 75 pixels sets the offset if that neighbour exists, and anything
	 * smaller resets it to 0; with a delta of 120 and the next page open, distanceX becomes 120,
	 * and the release turns it into a scroll.
	 */
	@Override
	public void onScroll(EventParam eventParam) {
		if(bolSkipUP){
			bolSkipUP = false;
		}else{
			for (int i = 0; i < nowstage.stageitems.size(); ++i) {
				StageItems stageitems = nowstage.stageitems.get(i);
				stageitems.itemplayer.setAnimateIndex(0);
			}
			if (!startScroll) {
				int delta = eventParam.eventX - eventParam.pointX;
				if ((delta > 75) && canScrollnext)
					distanceX = delta;
				else if ((delta < -75) && canScrollpre)
					distanceX = delta;
				else
					distanceX = 0;
			}
		}
	}

	@Override
	public void opened() {

	}

	/**
	 * Draws the current page shifted by -distanceX and, only while the offset is nonzero, the
	 * neighbour on the matching side: with viewWidth 800 and distanceX 300 the current page starts
	 * at -300 and the next one at 500. The exit button, blueprint hint and page arrows follow, and
	 * both cloud layers are drawn last, on top.
	 */
	@Override
	public void paint(Graphics g) {
		drawStage(g, nowstage, 0 - distanceX);
		if (prestage != null) {
			if (distanceX != 0)
				drawStage(g, prestage, 0 - World.viewWidth - distanceX);
		}

		if (nextstage != null) {
			if (distanceX != 0)
				drawStage(g, nextstage, World.viewWidth - distanceX);
		}
		int a = World.viewWidth - (piccha.getWidth() >> 1) - 2;
		int b = (piccha.getHeight() >> 1) + 2;
		// The pressed images depend on where the press began, not on where the pointer is now.
		if (mouseDown && exitRect.containsPoint(downPoint.x,downPoint.y)) {
			g.drawImage(picchaxiao, a, b, 3);
		} else {
			g.drawImage(piccha, a, b, 3);
		}
		// 显示蓝图提示
    	if(type == 0){  //副本寻找提示不会出现在精英副本
			if(blueprintItem != null && stuffItem != null) {
				g.drawImage(beibaogekong, prop0.x - ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),prop0.y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), 20);
				g.drawImage(blueprintItem.getIcon().img, prop0.x, prop0.y, 20);
			    
				if(bolShowLevelup_arrow){
					g.drawImage(levelup_arrow, prop0.x - ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), prop0.y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), 20);
				}
				
				  // The live count replaces the init value every frame and is capped at the needed
				  // count for display. Counts under 10 get a leading space, and minCont also gets
				  // a trailing one: 3 of 12 reads ' 3 /12' in red, and 12 of 12 shows in green.
				  minCont=CommonData.player.findAllItemCount(stuffItem); // 查找道具对应数量
				  g.drawImage(beibaogekong, prop1.x - ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), prop1.y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), 20);
				  g.drawImage(stuffItem.getIcon().img, prop1.x, prop1.y, 20);
				  g.setColor(0xff0000);
				  g.setFont(Font.getFont(0, 0, 18));
				  String line1 = "";
				  String line2 = "";
				  if(maxCont < 10) line2 = " ";
				  if(minCont < 10) line1 = " ";
					if(minCont >= maxCont) {
						minCont = maxCont;
						Tool.draw3DString(g, line1 + minCont + line1 + "/" + line2 + maxCont,
								prop1.x + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
								prop1.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(45),
								0x00ff00, 0x000000);
				  }else{
						Tool.draw3DString(g, line1 + minCont + line1 + "/" + line2 + maxCont,
								prop1.x + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
								prop1.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(45),
								0xff0000, 0xffffffff);
				  }
			}
    	}
    	Image tmpLeft = arrowLeft;
    	Image tmpRight = arrowRight;
    	Image tmpLeftPres = arrowLeft_pressed;
    	Image tmpRightPres = arrowRight_pressed;
    	// Without a neighbour, both the normal and the pressed arrow use the grey image.
    	if(!canScrollnext){
    		tmpRight = arrowRight_disable;
    		tmpRightPres = arrowRight_disable;
    	}
    	if(!canScrollpre){
    		tmpLeft = arrowLeft_disable;
    		tmpLeftPres = arrowLeft_disable;
    	}
		if (mouseDown && leftRect.containsPoint(downPoint.x,downPoint.y)) {
			g.drawImage(tmpLeftPres, leftRect.x, leftRect.y);
		} else {
			g.drawImage(tmpLeft, leftRect.x, leftRect.y);
		}
		if(mouseDown && rightRect.containsPoint(downPoint.x,downPoint.y)){
			g.drawImage(tmpRightPres, rightRect.x, rightRect.y);
		}else{
			g.drawImage(tmpRight, rightRect.x, rightRect.y);
		}
		
		cloudsBack.visit(g);
		cloudsFront.visit(g);
	}
	/**
	 * Resets the clip to the whole view before drawing the effect, because drawStage has clipped
	 * to one page; nothing is drawn while the effect is inactive.
	 */
	public void paintFirst(Graphics g) {
		Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
		g.setClip(0, 0 , viewSize.x, viewSize.y);
		if (isFirstActived)
			firstActiveEffect.visit(g);
	}
	
	/**
	 * Reads the elite detail reply in this order: global id, state, tip, level range, enemy names,
	 * drop count, then each drop as bytes loaded into a GameItem; the order must match the sender.
	 * The instance is looked up in the elite stage data, and the panel opens with state and the
	 * drops.
	 */
	public void processOpenEliteInstUIResponse(UWAPSegment seg){
		int globalId = seg.readInt();
		int state = seg.readInt();
		this.tip = seg.readString();
		this.levelMin = seg.readShort();
		this.levelMax = seg.readShort();
		String[] enemys = seg.readStrings();
		
		short dropsCount = seg.readShort();
		
		List<GameItem>drops = new ArrayList<GameItem>();
		for (int i = 0; i < dropsCount; ++i) {
			byte[] data = seg.readBytes();
			GameItem temp = new GameItem();
			
			temp.load(new DataInputStream(new ByteArrayInputStream(data)));
			drops.add(temp);
		}
		
		this.enemys = new Vector<String>();
		for (String ene : enemys) {
			this.enemys.add(ene);
		}
		
		int progressId = globalId;
		int stageId = PlayerStageInfo.getStageId(progressId);
		int instanceId = PlayerStageInfo.getInstanceId(progressId);
		StageItems stageitems = CommonData.player.eliteStageInfo.findStage(stageId).getInstance(instanceId);
		openEliteStageUI(stageitems, state, globalId, drops);
	}
	
	/**
	 * Reads the normal detail reply: passed flag, level range, tip, enemy names, remaining and
	 * recommended battle counts, and the bonus flag. It relies on onClick having set passItems and
	 * passId for the same request. Exceptions are caught here and not passed on.
	 */
	public void processOpenInstanceUIResponse(UWAPSegment seg){
		try {
		this.enemys = new Vector<String>();
		boolean passed = seg.readBoolean();
		short levelMin = seg.readShort();
		short levelMax = seg.readShort();
		String tip = seg.readString();
		String[] enemys = seg.readStrings();
		short battleTimes = seg.readShort();
		short recommendTimes = seg.readShort();
		boolean getBonus = seg.readBoolean();
		
		this.passedInstance = passed;
		this.levelMin = (short)levelMin;
		this.levelMax = (short)levelMax;
		this.tip = tip;
		
		for (String ene : enemys) {
			this.enemys.add(ene);
		}

		this.BattleTimes = (short)battleTimes;
		isGetBonus = getBonus;
		GlobalVar.setGlobalValue("BattleTimes", BattleTimes); // 设置通关后扫荡次数
		GlobalVar.setGlobalValue("RecommendTimes", recommendTimes); // 设置推荐次数
		
		openStageUI(passItems, passId);
		if(BattleTimes < recommendTimes){  //体力不足
			String str = Utilities.getLocalizeString(R.string.StageFunction_tilibuzu);
			MessageDialogue.openConfirm("", str, null).setButtonHandler(new MsgButtonHandler() {
				@Override
				public void buttonPressed(int buttonID) {
					if (buttonID == MessageDialogue.MSG_BUTTON_OK) {
						MessageDialogue.openPhysicalPowerDilaog();
					}
				}
			});
		}
		} catch (Exception e) {
		}
	}

	/**
	 * Works out the neighbour pages of nowstageid and which arrows work. The first page has no
	 * previous page and the last has no next; otherwise the previous page is always available,
	 * while a next page counts only if isOpen() returns true and is set to null otherwise. The
	 * scroll state resets, the speed returns to 40, and stage images are released before the
	 * lookup without GL and after it with GL.
	 */
	public void refresh() {
		if(!gl.enable)
			Stage.releaseImage();
		nowstage = stageInfo.allstages.get(nowstageid);
		if (nowstageid == 0)
		{
			prestage = null;
			if (stageInfo.allstages.size() > 1) {
				nextstage = stageInfo.allstages.get(nowstageid + 1);
				if (nextstage.isOpen())
					canScrollnext = true;
				else {
					nextstage = null;
					canScrollnext = false;
				}

			} else {
				canScrollnext = false;
			}
			canScrollpre = false;
		}
		else if (nowstageid == stageInfo.allstages.size() - 1) {
			prestage = stageInfo.allstages.get(nowstageid - 1);
			nextstage = null;
			canScrollnext = false;
			canScrollpre = true;
		} else {
			prestage = stageInfo.allstages.get(nowstageid - 1);
			nextstage = stageInfo.allstages.get(nowstageid + 1);

			if (nextstage.isOpen())
				canScrollnext = true;
			else {
				nextstage = null;
				canScrollnext = false;
			}

			canScrollpre = true;
		}
		startScroll = false;
		SCROLLSPEED = 40;
		if(gl.enable)
			Stage.releaseImage();
	}
	
	/**
	 * Starts the elite battle saved in mStageGlobalId, with the same steps as the fight button's
	 * state 0 branch.
	 */
	public void refreshEliteStageUI(int state) {
		Battle.requestBattle(mStageGlobalId, 8, 1);
		GameFunction.getBattle().isEliteBattle = true;
		GameFunction.switchToFunction(2);
		GameFunction.getBattle().setReturnFunction(8); // 完成战斗之后回到此界面
	}
	
	/**
	 * Drops the clouds and images, ends the guide (also deleting STAGE_STUFF_GUIDE on the normal
	 * map) and stops the effect. The blueprint hint is cleared when needReset is true; otherwise
	 * needReset is set again so the following release clears it.
	 */
	@Override
	public void release() {
		clouds = null;
		cloudsFront = null;
		cloudsBack = null;
		guideStage = 0;
		Stage.releaseImage();
			if(type == 0)
			GlobalVar.deleteGlobalVar("STAGE_STUFF_GUIDE");
		
		closestage = null;
		passstage = null;
		piccha = null;
		picchaxiao = null;
		picchadichen = null;
		progress = null;
		progressPassed  = null;
		flagPassed  = null;
		flagPass  = null;
		flag  = null;
		arrow  = null;
		arrow_hui  = null;
		arrowLeft = null;
		arrowRight = null;
		arrowLeft_disable = null;
		arrowRight_disable = null;
		arrowRight_pressed = null;
		arrowLeft_pressed = null;
		beibaogekong = null;
		stopFirstAction();

			if(needReset){
				blueprintItem = null;
				stuffItem = null;
				GlobalVar.deleteGlobalVar("StageFunction_GameItem_blueprint");
				GlobalVar.deleteGlobalVar("StageFunction_GameItem_Stuff");
			}else{
				needReset = true;
			}
	}

	/**
	 * 请求副本详情UI，精英副本使用单独的子命令
	 */
	public void requestOpenInstanceUI(int id) {
		// Subcommand 32 requests normal instance details and 38 requests elite ones; an
		// IOException is dropped.
		try{
			int type = 32;
			if(this.type == 1)
				type = 38;
	    	UWAPSegment seg = new UWAPSegment((byte)49, (byte)type);
	
	    	seg.writeInt(id);
	    	
	    	Utilities.sendRequest(seg);
    	}catch(IOException e){
    		
    	}
	
	}

	@Override
	public void reset() {
	}

	public void setNewCompanion(int[] newCompanion_) {
		newCompanion = newCompanion_;
	}

	public void setNewCompName(String[] newCompName_) {
		newCompName = newCompName_;
	}

	public void setNewCompPortId(int[] newCompPortId_) {
		newCompPortId = newCompPortId_;
	}

	public void setNewFunction(int[] ids) {
		newFunction = ids;
	}

	/**
	 * Points the screen at a new target: any previous target and guide are cleared with the effect
	 * stopped, and the saved elite page is forgotten. Once init has set stageInfo, the page jumps
	 * to the target's stage, and the effect starts if this screen is current; before that, init
	 * picks up openStage itself.
	 */
	public void setOpenStage(int stageID) {
		if (this.openStage != -1) {
			this.openStage = -1;
			stopFirstAction();
		}
		if (guideStage != -1){
			guideStage = 0;
			stopFirstAction();
		}
		openStage = stageID;
		savedEliteStageIndex = -1;
		if (stageInfo != null) {
			nowstageid = PlayerStageInfo.getStageId(stageID);
			nowstageid = stageInfo.getStageIndex(nowstageid);
			if(GameFunction.getCurrentFunction() == this)
				runFirstAction();
			refresh();
		}
	}

	public void setStageClearBonus(int[] bonus){
		this.stageClearBonus = bonus;
	}
	
	/**
	 * drawStage plays the one-shot open animation on the instance that matches this id.
	 */
	public void showOpenAnimate(int progressId) {
		openId = progressId;
	}

	/**
	 * Returns the current stage id once, when its last instance has become passed since the flag
	 * was sampled at battle start, and sets the flag so later calls return -1; it always reads the
	 * normal stage data.
	 */
	public int showStageClearAnimation(){
		Stage currentStage = CommonData.player.stageInfo.getCurrentStage();
		int stageId  = -1;
		
		if(!this.stageLastClear
				&& currentStage != null
				&& currentStage.getLastInstance() != null
				&& currentStage.getLastInstance().isPass){
			
			stageLastClear = true;
			
			stageId = currentStage.stageId;
		}
		
		return stageId;
	}
	
	/**
	 * Restores _y from savedY; stopFirstAction calls it.
	 */
	public void stopJump(){
		_y = savedY;
	}
	 
	/**
	 * Pairs an id with a bonus flag; the getBonus vector holds these.
	 */
	class Bonus{
		int id;
		boolean isBonus;
	}
	}
