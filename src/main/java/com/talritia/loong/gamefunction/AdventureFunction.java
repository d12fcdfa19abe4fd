/*
 * Runs the layer-climbing stage screen, where a row of stage tables scrolls past a hovering
 * player, reward icons float over the current and next table, and a progress bar and counters fill
 * the bottom. Server replies arrive in handleMessage, which rebuilds the layer (reply 2), advances
 * a stage (reply 4, through gotoNextGate), settles a finished layer (6), answers a stage event (8)
 * or confirms a paid restart (17); requests go out through Utilities.sendRequest with type 81.
 * Each frame cycle advances timers, scroll offsets, landing detection and the reward-burst list,
 * while paint draws everything and also halts the table scroll once the current table reaches its
 * left margin. State is shared through fields and public static flags: eventOpen gates every tap,
 * and bolReset makes prepare drop the data and request it again. init, reInit and paint need
 * adventure to be set, and dongHuas exists only after prepare has run.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;

import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.AdventureData;
import com.talritia.loong.gamefunction.data.AdventureTableData;
import com.talritia.loong.gamefunction.data.JiangLi;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.instant.JGActionTransparent;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmLuckyBoxUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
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
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class AdventureFunction extends GameFunction {

	/**
	 * Layer data built from reply 2; prepare creates an empty one while the request is pending,
	 * and most of cycle and all of the main drawing in paint are skipped while it is null.
	 */
	private AdventureData	adventure;
	/**
	 * Hit areas in scaled pixels, created in init; onActionDown tests them for the pressed look
	 * and onClick tests them for the action.
	 */
	private Rectangle		huiTianJie;
	private Rectangle		dianJiRectangle;
	private Rectangle		autoPassGateRectangle;								// 一键闯关
	public static int		yanChiCont				= 0;
	/**
	 * Blink counter for the bottom reward totals: it climbs to 50 while bolFangDa is set and then
	 * falls back to 0, and paint shows the yellow figures while fontSpecially / 5 is even.
	 */
	private int				fontSpecially			= 0;
	/**
	 * Frame counter for the tapping-hand animation, wrapped from 51 back to 0 in cycle; paint
	 * switches between the two finger images every 5 counts.
	 */
	private int				fingerCont				= 0;
	/**
	 * Table the player stands on; refreshed from the current index in reInit, in gotoNextGate and
	 * at the landing step of cycle, and compared by reference in paintIcon to choose the
	 * current-table branch.
	 */
	private AdventureTableData	aTableData;
	/**
	 * Table after the current one, whose rewards paintIcon previews; its index is the current
	 * index plus one, held at 30.
	 */
	private AdventureTableData	aTableData1;
	private boolean			bolHuiTianJie;
	/**
	 * Static gate checked by every branch of onClick and by onScroll; it is cleared while the row
	 * scrolls and during the auto-pass fade, and set again on landing and when the fade ends.
	 */
	public static boolean	eventOpen				= true;
	/**
	 * When set, prepare throws the current AdventureData away and requests a fresh copy, so the
	 * next showing of this screen starts from server data.
	 */
	public static boolean	bolReset				= false;
	/**
	 * Checked in init and reInit: if the current table is already passed at that point, the flag
	 * is turned into a reward burst through bolBaoZhaTeXiao and cleared.
	 */
	public static boolean	bolZhanDouShengLi		= false;
	/** 爆炸特效 */
	public static boolean	bolBaoZhaTeXiao			= false;
	/**
	 * Both fade lengths are milliseconds, counted down in cycle by World.lastRunTime and turned
	 * into an overlay alpha in paint.
	 */
	private static int		FADEOUT_DELAY			= 2000;								// 淡出时间
	private static int		FADEIN_DELAY			= 2000;								// 淡入时间
	private boolean			bolLingQu;
	/**
	 * Reward animations spawned by addDongHua; cycle advances them and removes each one once
	 * isBolDie reports true, and paint draws them above the rest of the screen.
	 */
	private Vector<dongHua>	dongHuas;
	private int				xuanZhuan				= 1;
	/**
	 * Pressed state of the auto-pass button, used only to pick its pressed image in paint.
	 */
	private boolean			bolAutoPassGate;
	/** 一键闯关功能是否开启 */
	private boolean			isOpenFuncForAutoPassGate;
	/** 已点击一键闯关 */
	private boolean			bolClickAutoPassGate;
	/** 点击 完成后更新一次值 */
	private boolean			bolUpdata;
	/** 收到服务器大关进入下一关的返回值 */
	private boolean			bolReceiveServer;

	/**
	 * Design-space x and y of the hovering player; logicPlayer scales them with scalePixel, and
	 * paint places the table row 20 design pixels below the y.
	 */
	private static final int[]	PLAYER_POSITION			= { 215, 305 };
	private static final int	TABLE_SPACE				= 150;							// 桌子间隔
	private static final int	TABLE_BASE_LEFT			= 150;							// 桌子起始左边距
	private static final int	TABLE_MOVE_SPEED		= 8;								// 桌子移动速度
	/**
	 * Milliseconds between two scroll steps of the background or the table row in cycle.
	 */
	private static final int	MOVE_DELAY				= 30;								// 移动控制

	// 图片定义

	private Image				bgImage;
	private Image				cloudImage;
	private Image[]				tableImage				= new Image[3];
	private Image[]				finger					= new Image[2];
	private Image				xj_adventure_bgui_right;
	private Image				xj_adventure_bgui_centre;
	private Image				xj_adventure_bgui_left;
	private Image				zairu;
	private Image				zairu1;
	private Image				xj_adventure_box_big;
	private Image				xj_adventure_box_small;
	private Image				yuanbao;
	private Image				tongqian;
	private Image				title;
	private Image				huiTianJieImage;
	private Image				huiTianJieImageP;

	private Image				tongQianIconImage;										// 金钱图标

	/** 对话事件进行中 */
	private boolean				bolDialogue;
	private String				tianBiString;
	private String				tongQianString;
	/** 奖励数值闪烁效果 */
	private boolean				bolFangDa;
	private boolean				bolNext;
	private boolean				bolScroll;

	/**
	 * Fee flag read at the end of every reply 4; case 6 goes through showD when it is non-zero,
	 * and showD only asks for payment when it is exactly 1.
	 */
	private byte				shouFei;
	/**
	 * Amount shown in the fee dialogue of showD and reported as the spend in reply 17.
	 */
	private int					shouFeiMoney;
	private boolean				bolShowHand;

	/**
	 * Remaining milliseconds of the auto-pass fade; fadeOut is counted down first, and fadeIn only
	 * starts counting once fadeOut is spent.
	 */
	private int					fadeIn;
	private int					fadeOut;
	/**
	 * Reply 4 held back during the auto-pass fade-out and parsed by gotoNextGate once the screen
	 * is fully black.
	 */
	private UWAPSegment			nextGateSegment;
	private int					nextGateIndex;

	/**
	 * Whether the box image may be drawn on unpassed box tables; reInit and reply 8 clear it for
	 * passed or opened boxes, and cycle sets it again while the next table is an unpassed box.
	 */
	private boolean				isShowBaoXiang			= true;
	/**
	 * Set when the player is stopped over a table; the landing step in cycle waits for it together
	 * with a still row and a hover offset of 0.
	 */
	private boolean				bolLuoDiStop;

	/**
	 * Set by prepare so that the first reInit after a fresh request inserts the blank slot before
	 * table 1; reInit clears it afterwards.
	 */
	private boolean				bolInit;
	/**
	 * Visible tables of the last paint with their positions, rebuilt each frame and read right
	 * after to place the reward icons.
	 */
	private Vector<PointA>		points;

	/**
	 * Direction of the hover in logicPlayer: true while the player sinks, false while it rises.
	 */
	private boolean				bolMoving;
	/**
	 * Set when the player taps a table; cycle holds back the go-arrow while it is set and a reward
	 * with a positive count remains on the current table.
	 */
	private boolean				bolClick;

	/** 通关后奖励面板的黑色背景 */
	private boolean				bolBKBlack;
	/**
	 * Background scroll in pixels, kept below one background width by the modulo in cycle.
	 */
	private int					bgOffsetx				= 0;
	/** 桌子滚动像素 */
	private int					tableOffsetx			= 0;
	/**
	 * Milliseconds gathered toward the next background and table step; the remainder above
	 * MOVE_DELAY carries over between cycles.
	 */
	private int					bg_moveTime				= 0;
	private int					table_moveTime			= 0;
	/** 背景移动标记 */
	private boolean				moving_bg				= false;
	/**
	 * Row and hover movement flags set together by moveNext; paint clears the scroll flags through
	 * stopMove and cycle clears the hover flag on landing.
	 */
	private boolean				moving_tables			= false;
	private boolean				moving_player			= false;
	/**
	 * True while the go-arrow loop runs; onScroll only reacts while it is set, and gotoNextGate
	 * uses it to tell a scroll answer from an auto-pass answer.
	 */
	private boolean				show_ani_go				= false;
	private JGSpriteFrame		arrowFrame;
	private JGSpriteFrame		fingerFrame;
	private JGAction			arrowAction;
	private JGAction			fingerAction;
	private JGSprite			arrowSprite;
	private JGSprite			fingerSprite;

	private List<JGSprite>		resSprites				= new ArrayList<JGSprite>();
	/**
	 * Parent node of the arrow and finger sprites, drawn by paintGoAni only while show_ani_go is
	 * set.
	 */
	private JGNode				sprites					= new JGNode();

	private Image				task_con_get;
	private Image				task_con_get_pressed;
	private Image				stageclear_title;
	private Image				stageclear_yuanbao;
	private Image				petshadow;
	private Image				newfunc_light;
	private Image				notify_titlebg;
	/** 图片左右镜像 */
	private Image				notify_titlebg_right;
	private Image				xj_adventure_boxontable;
	private Image				task_bonus_exp;
	private Image				jingYanImage;
	private Image				shengWangImage;
	private Image				shouHunImage;
	private Image				tianBiImage;
	private Image				tongQianImage;
	private Image				jingYanImageBig;
	private Image				shengWangImageBig;
	private Image				shouHunImageBig;
	private Image				tianBiImageBig;
	private Image				tongQianImageBig;
	/**
	 * Running totals of experience and coin, copied from the layer reward list while bolUpdata is
	 * set; nextCeng uses them to choose between the cleared panel and showD, and several paths
	 * reset them to 0.
	 */
	private int					jiangLi_JingYan;
	private int					jiangLi_TongQian;
	/** 增加动画偏移 */
	private int					playerAniYOff;
	/** 一键闯关花费 */
	private int					payMoney;
	private Image				jingYanIconImage;
	private Image				shouHunIconImage;
	/** 聊天按钮按下 */
	private boolean				bol_chat_button			= false;

	/**
	 * zyYuan draws coin and experience and zyYuan2 the other reward types for the current table;
	 * the zyNext pair does the same for the next table, so each icon slot has its own painter.
	 */
	private ZiYuan				zyYuan;
	private ZiYuan				zyYuan2;
	private ZiYuan				zyNextYuan;
	private ZiYuan				zyNextYuan2;
	private Rectangle			chatRectangle;
	private Image				chatImage;
	private Image				chatImage_p;

	/**
	 * Number of paintIcon calls a pending reward burst waits before it fires.
	 */
	private final int			YAN_CHI					= 30;

	/**
	 * Hover peak for the rising phase and the current per-cycle step; logicPlayer keeps the step
	 * between FLY_SUDU_MIN and FLY_SUDU_MAX and resets both whenever the offset is back at 0.
	 */
	private int					flyUpCont				= 84;
	private int					flySuDu					= 9;
	private final int			FLY_SUDU_MAX			= 13;
	private final int			FLY_SUDU_MIN			= 2;

	/** 背景移动速度 */
	private static final int	BG_MOVE_SPEED			= 3;

	public AdventureFunction () {
		// Registers under function id 15, the same id that switchToFunction(15) uses to bring the
		// player back here after battles and layer changes.
		super( 15 );
		// The currency strings are filled once here and then refreshed every cycle from
		// CommonData.player.
		tianBiString = Utilities.getMoneyString( CommonData.player.currency );
		tongQianString = Utilities.getMoneyString( CommonData.player.money );
		benGuanJiangLi = Utilities.getLocalizeString( R.string.AdventureFunction_BenGuan );
		xiaGuanJiangLi = Utilities.getLocalizeString( R.string.AdventureFunction_XiaGuan );
		shouHunString = Utilities.getMoneyString( CommonData.player.deityBeastResCount );

		bolHuiTianJie = false;
		bolLingQu = false;
		bolUpdata = false;
		bolReceiveServer = false;
		bolDialogue = false;
		bolFangDa = false;
		bolNext = false;
		bolScroll = false;
		bolShowHand = false;
		isShowBaoXiang = true;
		bolLuoDiStop = false;
		bolInit = false;
		bolMoving = false;
		bolClick = false;
		bolBKBlack = false;
	}
	
	/**
	 * Ends only the hover loop; logicPlayer then lowers the player back to offset 0 once the
	 * background has stopped.
	 */
	public void stopPlayerMove() {
		moving_player = false;
	}

	/**
	 * Turns every reward of the current table with a positive count into a dongHua at the given
	 * point; types 3, 4 and 5 are shifted right by 40 scaled pixels, matching where paintIcon
	 * draws them, and big == 1 picks the 1.4x image. Callers clear the reward list right after the
	 * call, so each reward bursts once.
	 */
	private void addDongHua(int bgPrBPX, int bgPrBPY) {
		if(aTableData.getjLis().size()>0){
			for (int i=0;i<aTableData.getjLis().size();i++){
				
				if(aTableData.getjLis().get(i)
						.type == 2){
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							dongHuas.add(new dongHua(aTableData,jingYanImageBig,newfunc_light,jingYanImage,true,bgPrBPX,bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
									.cont,11));
						else dongHuas.add(new dongHua(aTableData,jingYanImage,newfunc_light,jingYanImage,true,bgPrBPX,bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
							.cont,11));
					}
				}
				
				else if(aTableData.getjLis().get(i)
						.type == 1){
				
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							dongHuas.add(new dongHua(aTableData,
									tongQianImageBig,newfunc_light,tongQianImage,false,bgPrBPX,bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
									.cont,12));
						
						else dongHuas.add(new dongHua(aTableData,
								tongQianImage,newfunc_light,tongQianImage,false,bgPrBPX,bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
								.cont,12));
					}
				}
				else if(aTableData.getjLis().get(i)
						.type == 3){
				
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							dongHuas.add(new dongHua(aTableData,
									shengWangImageBig,newfunc_light,shengWangImage,false,bgPrBPX+scalePixel(40),bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
									.cont,13));
						
						else dongHuas.add(new dongHua(aTableData,
								shengWangImage,newfunc_light,shengWangImage,false,bgPrBPX+scalePixel(40),bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
								.cont,13));
					}
				}
				
				else if(aTableData.getjLis().get(i)
						.type == 4){
					
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							dongHuas.add(new dongHua(aTableData,
									shouHunImageBig,newfunc_light,shouHunImage,false,bgPrBPX+scalePixel(40),bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
									.cont,8));
						
						else dongHuas.add(new dongHua(aTableData,
								shouHunImage,newfunc_light,shouHunImage,false,bgPrBPX+scalePixel(40),bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
								.cont,8));
					}
				}
				
				else if(aTableData.getjLis().get(i)
						.type == 5){
				
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							dongHuas.add(new dongHua(aTableData,
									tianBiImageBig,newfunc_light,tianBiImage,false,bgPrBPX+scalePixel(40),bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
									.cont,9));
						
						else dongHuas.add(new dongHua(aTableData,
								tianBiImage,newfunc_light,tianBiImage,false,bgPrBPX+scalePixel(40),bgPrBPY,(Graphics.BOTTOM|Graphics.HCENTER),"+"+aTableData.getjLis().get(i)
								.cont,9));
					}
				}
			}
		
		}
	}

	/**
	 * Types 1 to 3 map onto tableImage, where 2 and 3 share the big table; every other type falls
	 * back to the small table, so width sums in refreshPosition and paint never hit a null image.
	 */
	private Image getAdventrueTypeImage(int type) {
		if ( type >= 1 && type <= 3 ) {
			return tableImage[type - 1];
		}
		return tableImage[0];
	}

	/** 处理服务器返回的下一关数据 */
	private void gotoNextGate(UWAPSegment segment) {
		// An index of -1 ends the layer through nextCeng below; 0 to 30 becomes the new current
		// table; any other value only has its payload read past.
		int index = segment.readInt();
		// With the go-arrow showing, this reply answers the scroll request: the arrow is cleared,
		// the old table is marked passed and the move toward the next table starts, with taps
		// blocked until landing.
		if ( show_ani_go && index != -1 ) {
			eventOpen = false;
			bolReceiveServer = false;
			bolScroll = true;
			resetGoAni();
			AdventureTableData data = adventure.getCurrentData();
			if ( data != null ) {
				data.setPassed( true );
			}
			bolUpdata = false;
			moveNext();
		}
		if ( index >= 0 && index <= 30 ) {
			adventure.setCurrTableIndex( index );
			AdventureTableData data = adventure.getCurrentData();
			// During auto-pass the server has already resolved the table, so it is marked both
			// passable and passed.
			if ( data != null && bolClickAutoPassGate ) {
				data.setCanPass( true );
				data.setPassed( true );
			}
			aTableData = adventure.getAdventureTableDataByIndex( adventure.getCurrTableIndex() );
			// The next index is held at 30, so on the last table aTableData1 is the same object as
			// aTableData.
			int nextIndex = adventure.getCurrTableIndex() < 30 ? adventure.getCurrTableIndex() + 1
					: adventure.getCurrTableIndex();
			aTableData1 = adventure.getAdventureTableDataByIndex( nextIndex );
			// 本关奖励
			aTableData.getjLis().clear();
			// Each reward arrives as its own byte block that loadJiangLi parses.
			short pLen = segment.readShort();
			for (int i = 0; i < pLen; i++) {
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream( segment.readBytes() ) );
				aTableData.loadJiangLi( dis );
			}
			// 下关奖励
			if ( index >= 30 ) {
				pLen = segment.readShort();
				for (int i = 0; i < pLen; i++) {
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream( segment.readBytes() ) );
					try {
						dis.readInt();
						dis.readInt();
						dis.readByte();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				aTableData1.getjLis().clear();
				pLen = segment.readShort();
				for (int i = 0; i < pLen; i++) {
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream( segment.readBytes() ) );
					aTableData1.loadJiangLi( dis );
				}
			}
		} else {
			// Out-of-range index, including -1: both reward lists are read into objects that are
			// dropped, only to move the segment past them.
			short pLen = segment.readShort();
			for (int i = 0; i < pLen; i++) {
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream( segment.readBytes() ) );
				JiangLi jiangLi = new JiangLi();
				try {
					jiangLi.type = dis.readInt();
					jiangLi.cont = dis.readInt();
					jiangLi.big = dis.readByte();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			pLen = segment.readShort();
			for (int i = 0; i < pLen; i++) {
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream( segment.readBytes() ) );
				JiangLi jiangLi = new JiangLi();
				try {
					jiangLi.type = dis.readInt();
					jiangLi.cont = dis.readInt();
					jiangLi.big = dis.readByte();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The fee fields close every form of this reply, so they are read after whichever branch
		// ran.
		shouFei = segment.readByte();
		shouFeiMoney = segment.readInt();
		if ( index == -1 ) {
			nextCeng();
		}
		// Marks the server answer as received, which the general stop rule in cycle needs before
		// the player may land.
		bolReceiveServer = true;
		// After an auto-pass no scroll is played: movement stops, the row snaps to the new table
		// and the stage number and progress bar jump to it.
		if ( bolClickAutoPassGate ) {
			stopMove();
			refreshPosition();
			taiZiCont = adventure.getCurrTableIndex();
			// If zairu1 is 300 wide and the index is 12, clipCont becomes 300 / 30 * 12 = 120, so
			// the bar is filled at once instead of growing one pixel per frame in paint.
			clipCont = (int) (zairu1.getWidth() / 30.0f * taiZiCont);
		}
	}

	private void loadData() {}

	/**
	 * Per-frame logic in this order: scroll offsets, player counters and strings, landing
	 * detection, blink counters, go-arrow start, hover, fade timers, then reward animations; only
	 * the last step runs while adventure is null.
	 */
	@Override
	public void cycle() {
		if (adventure != null) {
			if (moving_bg) {
				// Time is gathered and at most one step is taken per cycle; with 100 ms since the
				// last cycle the background moves once and 70 ms carries over to the next cycles.
				bg_moveTime += World.lastRunTime;
				if (bg_moveTime > MOVE_DELAY) {
					bg_moveTime -= MOVE_DELAY;
					bgOffsetx += ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel( BG_MOVE_SPEED );
					// Wrapping by the image width keeps the offset below one tile, which is what
					// lets paint fill the gap with a single second copy.
					if (bgImage != null) bgOffsetx %= bgImage.getWidth();
				}
			}
			if ( moving_tables ) {
				table_moveTime += World.lastRunTime;
				if ( table_moveTime > MOVE_DELAY ) {
					table_moveTime -= MOVE_DELAY;
					int x_off = ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel( TABLE_MOVE_SPEED );
					// The step is floored at 5 pixels: a scaled step of 4 becomes 5 and 12 stays
					// 12, so the row still moves at small scales.
					if ( x_off <= 5 ) x_off = 5;
					tableOffsetx += x_off;
				}
			}
			CommonData.player.doCycle();
			tianBiString = Utilities.getMoneyString( CommonData.player.currency );
			tongQianString = Utilities.getMoneyString( CommonData.player.money );
			shouHunString = Utilities.getMoneyString( CommonData.player.deityBeastResCount );
			// While bolUpdata is set, the bottom totals follow the layer reward list, type 2 into
			// experience and type 1 into coin, with the last matching entry winning; at index 0
			// they are left as they are.
			if ( bolUpdata ) {
				if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
					for ( int i = 0 ; i < adventure.getJiangLis().size() ; i++ ) {
						if ( adventure.getJiangLis().get( i ).type == 2 ) {
							jiangLi_JingYan = adventure.getJiangLis().get( i ).cont;
						} else if ( adventure.getJiangLis().get( i ).type == 1 ) {
							jiangLi_TongQian = adventure.getJiangLis().get( i ).cont;
						}
					}

				}

				taiZiCont = adventure.getCurrTableIndex();
			}

			// Stop rule at the start of a layer: with the blank slot first in the list, reaching
			// index 2 lands the player without waiting for bolReceiveServer.
			if ( adventure != null && adventure.getCurrTableIndex() - 1 >= 0
					&& !moving_bg && !moving_tables && moving_player
					&& adventure.getTableList().get(0).getIndex() == 0
					&& adventure.getCurrTableIndex() == 2 ) {
				stopPlayerMove();
				bolLuoDiStop = true;
			}

			if (adventure != null && aTableData != null) {
				// 走到第一层入口处
				if (aTableData != null && aTableData.getIndex() == 1
						&& !moving_bg && !moving_tables && moving_player) {
					// Reaching table 1 needs no server answer, so the answer flag is forced on
					// here.
					bolReceiveServer = true;
				}

				// General stop rule: once the row is still, the hovering player only lands after
				// the server answer has set bolReceiveServer.
				if (!moving_bg && !moving_tables && moving_player
						&& bolReceiveServer && adventure.getCurrTableIndex() - 1 >= 0) {
					stopPlayerMove();
					bolLuoDiStop = true;
				}
			}
			
			// 玩家停靠在桌子位置后
			if ( bolLuoDiStop && !moving_bg && !moving_tables && !moving_player
					 && playerAniYOff <= 0 ) {
				// Landing waits for the hover offset to be back at 0. Tables of type 1 raise their
				// event at once through request 81/7 with their event type; other tables show the
				// tapping hand instead.
				if ( aTableData.getType() != 1 ) {
					bolShowHand = true;
				}

				bolLuoDiStop = false;
				eventOpen = true;
				bolUpdata = true;
				bolFangDa = true;
				aTableData = adventure
						.getAdventureTableDataByIndex(adventure.getCurrTableIndex());

				if (aTableData.getType() == 1) {
					// 发生什么事件
					Utilities.sendRequest( (byte) 81,
							(byte) 7,
							aTableData.getShiJianType() );
				}
			}
			// Keeps the box visible while the next table is an unpassed box table, undoing a clear
			// made for the previous table.
			if ( aTableData1 != null
					&& aTableData1.getType() == 3
					&& !aTableData1.isPassed() ) {
				isShowBaoXiang = true;
			}
			if(bolDialogue){

			}
			// With bolFangDa set the counter climbs for 50 cycles and then decays one per cycle;
			// paint hides the figures for counts 5 to 9, 15 to 19 and so on, which gives the
			// blink.
			if ( bolFangDa ) {
				fontSpecially++;
				if ( fontSpecially >= 50 ) {
					bolFangDa = false;
				}
			} else {
				if ( fontSpecially > 0 ) {
					fontSpecially--;
				} else {
					fontSpecially = 0;
				}
			}
			// A dialogue event ends when the guide it added is gone: the table becomes passable,
			// its monster is hidden and a reward burst is queued through bolBaoZhaTeXiao.
			if ( bolDialogue && GuideUI.getCurrentGuild() == null ) {
				setCanPass();
				eventOpen = true;
				bolDialogue = false;
				bolNext = true;
				AdventureTableData data = adventure.getCurrentData();
				if ( data != null ) {
					data.setShow( false );
				}
				bolBaoZhaTeXiao = true;
			}

			// A passable table no longer needs the tapping hand.
			AdventureTableData adventureTableData = adventure.getCurrentData();
			if ( adventureTableData != null ) {
				if ( adventureTableData.canPass() ) {
					bolShowHand = false;
				}
			}
			// Counts 0 to 50 and wraps, so the hand alternates images every 5 frames.
			if ( bolShowHand ) {
				fingerCont++;
				if ( fingerCont > 50 ) {
					fingerCont = 0;
				}
			}

			// Lets a pending guide show once this screen is the active function.
			if ( getCurrentFunction() == this && GuideUI.hasGuide( false ) ) {
				GuideUI.canShowGuide = true;
			}
			adventureTableData = adventure.getCurrentData();
			if ( adventureTableData != null ) {
				// The go-arrow starts when the current table is passable, no burst animation is
				// still alive, and either nothing was tapped or no reward with a positive count
				// remains on the table.
				if ( adventureTableData.canPass() && !show_ani_go ) {
					if ( adventureTableData.getjLis().size() > 0 ) {
						boolean f = true;
						for ( int i = 0 ; i < adventureTableData.getjLis()
								.size() ; i++ ) {

							if ( adventureTableData.getjLis().get( i ).cont > 0 ) {
								f = false;
								break;
							}
						}
						if ( f ) bolClick = false;
					} else {
						bolClick = false;
					}
					if ( dongHuas.size() <= 0 && !bolClick ) {
						startGoAni();
					}
				} else {
					// Once a scrolled-away table reads as passed, the scroll flag is dropped.
					if ( adventureTableData.isPassed() && bolScroll ) {
						bolScroll = false;
					}
				}
			}
			logicPlayer();
			// The fade-out runs first and the fade-in after it. The stored segment is applied when
			// fadeOut reaches zero, behind a fully black screen.
			if ( fadeOut > 0 ) {
				// Both timers count real milliseconds, so the fade lasts the same time at any
				// frame rate.
				fadeOut -= World.lastRunTime;
				if ( fadeOut <= 0 ) { // 去下一层
					gotoNextGate( nextGateSegment );
				}
			} else if ( fadeIn > 0 ) {
				fadeIn -= World.lastRunTime;
				// When the fade-in ends the auto-pass is over; taps are allowed again and the
				// current table is requested with 81/3 and a trailing 1, the same form a manual
				// scroll sends.
				if ( fadeIn <= 0 ) {
					bolClickAutoPassGate = false;
					eventOpen = true;
					// 重新请求当前层
					MessageDialogue.openSystemMsg( "",
							Utilities.getLocalizeString( R.string.AdventureFunction_QingShaoHou ),
							null );
					Utilities.sendRequest( (byte) 81,
							(byte) 3,
							adventure.getLayer(),
							adventure.getCurrTableIndex(),
							(byte) 1 );
				}
			}
		}
		// Reward animations advance even while adventure is null; dead ones are removed in place
		// and i is stepped back so the element that slides into the freed slot is not skipped.
		if(dongHuas!=null&&dongHuas.size()>0){
		for(int i=0;i<dongHuas.size();i++){
			dongHuas.get(i).logic();
			if(dongHuas.get(i).isBolDie()){
				dongHuas.remove(i);
				i--;
			}
			}
		}
	}

	/**
	 * Dispatches replies by subType. Each case reads the segment strictly in the order the server
	 * writes it, so reading one field too few or too many shifts everything after it.
	 */
	public void handleMessage(UWAPSegment segment) {
		switch (segment.subType) {
		// Full layer state: layer, current index, enemy blocks, reward blocks and max layer, then,
		// after reInit, the auto-pass price, open flag, state and tip.
		case 2: {
			adventure = null;
			adventure = new AdventureData();
			int layer = segment.readInt();
			adventure.setLayer( layer );

			int currentIndex = segment.readInt();
			adventure.setCurrTableIndex( currentIndex );
			// 敌方数据
			short pLen = segment.readShort();

			for (int i = 0; i < pLen; i++) {
				byte[] b = segment.readBytes();
				adventure.load( new DataInputStream(
						new ByteArrayInputStream( b ) ) );
			}

			// 奖励数据
			pLen = segment.readShort();

			for (int i = 0; i < pLen; i++) {
				byte[] b = segment.readBytes();
				adventure.loadJiangLi( new DataInputStream(
						new ByteArrayInputStream( b ) ) );
			}
			adventure.setMaxLayer( segment.readInt() );
			CommonComponent.getUIPanel().clearMessageDialogue();
			// Set before reInit so the table the player starts on counts as answered.
			bolReceiveServer = true;
			reInit();
			bolFangDa = true;

			payMoney = segment.readInt();
			// A value of 0 means the auto-pass feature is open.
			isOpenFuncForAutoPassGate = segment.readInt() == 0;
			autoPassGateState = segment.readByte();
			autoPassGateTip = segment.readString();

			break;
		}
		// Stage advance. During auto-pass the segment is kept and both fade timers are armed;
		// cycle parses it when fadeOut runs out, so the jump happens behind a black screen.
		case 4: {
			nextGateSegment = segment;
			CommonComponent.getUIPanel().clearMessageDialogue();
			if ( bolClickAutoPassGate ) {
				fadeOut = FADEOUT_DELAY;
				fadeIn = FADEIN_DELAY;
				eventOpen = false;
				// The auto-pass price is reported as a spend to the analytics helper.
				TalkingDataHelper.getHelper().consume(
						"闯天关-一键闯关-" + payMoney + "天币",
						payMoney );
				break;
			}
			gotoNextGate( segment );
			break;
		}
		// Layer settled: the leading int is read past, the layer reward list is replaced, the
		// totals are cleared and the top panel is closed.
		case 6: {
			CommonComponent.getUIPanel().clearMessageDialogue();
			segment.readInt();
			adventure.getJiangLis().clear();
			short pLen = segment.readShort();
			for (int i = 0; i < pLen; i++) {
				byte[] b = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream( b ) );
				adventure.loadJiangLi( dis );
			}

			if ( jiangLi_JingYan != 0 || jiangLi_TongQian != 0 ) {
				jiangLi_JingYan = 0;
				jiangLi_TongQian = 0;

			}
			// 进入下一关前面板关闭
			CommonComponent.getUIPanel().getTopUI().close();
			// A fee sends the player through showD; without one bolReset plus switchToFunction(15)
			// reloads the screen from fresh server data, and only when this screen is the active
			// function.
			if ( shouFei != 0 ) {
				showD();
			} else {
				bolReset = true;
				eventOpen = true;
				if(getCurrentFunction()==getAdventure())
					switchToFunction(15);

			}

			bolFangDa = true;
			break;
		}
		// Answer to an event request. With suc == 0, tables of type 1 and 3 become passable (3
		// also hides its box); type 2 only when its event type is not 1, because a dialogue event
		// is resolved in cycle once its guide closes.
		case 8: {
			int suc = segment.readInt();
			if ( suc == 0 ) {
				switch (aTableData.getType()) {
				case 1:
					setCanPass();
					eventOpen = true;
					break;
				case 2: {
					if ( aTableData.getShiJianType() == 1 ) {

					} else if ( aTableData.getType() == 1 ) {

					} else {
						setCanPass();
						eventOpen = true;
					}
					break;
				}
				case 3:
					setCanPass();
					isShowBaoXiang = false;
					eventOpen = true;
					break;

				default:
					break;
				}

				// Index 0 is the blank slot and is never marked passed here.
				if ( adventure.getCurrTableIndex() - 1 >= 0 ) {
					aTableData.setPassed( true );
				}
				bolReceiveServer = true;
				bolNext = true;
				// Dialogue tables and type 1 tables keep their monster; the others hide it along
				// with the hand.
				if ( aTableData.getShiJianType() == 1
						|| aTableData.getType() == 1 ) {

				} else {
					AdventureTableData data = adventure.getCurrentData();
					if ( data != null ) {
						bolShowHand = false;
						data.setShow( false );
					}
				}

				// The layer reward list is replaced entry by entry with the one in this reply.
				adventure.getJiangLis().clear();
				short pLen = segment.readShort();
				for (int i = 0; i < pLen; i++) {
					byte[] b = segment.readBytes();
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream( b ) );
					JiangLi jiangLi = new JiangLi();
					try {
						jiangLi.type = dis.readInt();
						jiangLi.cont = dis.readInt();
						jiangLi.big = dis.readByte();
					} catch (IOException e) {
						e.printStackTrace();
					}
					adventure.getJiangLis().add( jiangLi );
				}
			}
			payMoney = segment.readInt();

			break;
		}
		// A 1 confirms the paid restart: if this screen is active, the next layer is requested
		// with 81/5 and the screen reloads; the fee is reported as a spend either way.
		case 17: {
			CommonComponent.getUIPanel().clearMessageDialogue();
			if ( segment.readByte() == 1 ) {
				if ( getCurrentFunction() == getAdventure() ) {
					Utilities.sendRequest( (byte) 81,
							(byte) 5 );
					bolReset = true;
					GameFunction.switchToFunction( 15 );
				}
				TalkingDataHelper.getHelper().consume(
						"闯天关-" + adventure.getLayer() + "1层",
						shouFeiMoney );

			}
			break;

		}
		default:
			break;
		}
	}

	/**
	 * Loads images and builds the go-arrow sprites. It needs adventure to be set because
	 * refreshPosition reads it, and it runs again from reInit on every reply 2; the null checks
	 * recreate the arrays that release sets to null.
	 */
	@Override
	public void init() {
		// A fresh screen starts with no pending burst delay.
		yanChiCont = 0;
		if ( sprites != null ) {
			sprites.removeAllChildren();
		}
		if ( arrowSprite != null ) {
			arrowSprite.release();
		}
		if ( fingerSprite != null ) {
			fingerSprite.release();
		}
		if ( arrowSprite != null ) {
			arrowSprite = null;
		}
		if ( fingerSprite != null ) {
			fingerSprite = null;
		}

		// Other media is paused and media 1 is started for this screen.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia( 1 );
		// Hides and disables the shared UI panel parts while this screen is shown.
		CommonComponent.getUIPanel().switchUIStatus( false, false, false, false );
		CommonComponent.getUIPanel().switchUIEnable( false, false, false, false );
		bgOffsetx = 0;

		try {
			bgImage = Image.createFullScreenImage(
					LoongActivity.instance, R.drawable.xj_adventure_bg );
		} catch (IOException e) {
			e.printStackTrace();
		}
		if ( tableImage == null ) tableImage = new Image[3];
		tableImage[0] = ImageManager.getImage( "xj_adventure_table_small" );
		tableImage[1] = ImageManager.getImage( "xj_adventure_table_big" );
		tableImage[2] = ImageManager.getImage( "xj_adventure_table_big" );

		if ( finger == null ) finger = new Image[2];
		finger[0] = ImageManager.getImage( "xj_adventure_finger" );
		finger[1] = ImageManager.getImage( "xj_adventure_finger_p" );

		cloudImage = ImageManager.getImage( "xj_adventure_cloud" );

		if ( xj_adventure_bgui_left == null ) {
			xj_adventure_bgui_left = ImageManager.getImage( "xj_adventure_bgui_left" );
		}
		if ( xj_adventure_bgui_right == null ) {
			xj_adventure_bgui_right = ImageManager.getImage( "xj_adventure_bgui_right" );
		}
		if ( xj_adventure_bgui_centre == null ) {
			xj_adventure_bgui_centre = ImageManager.getImage( "xj_adventure_bgui" );
		}
		zairu = ImageManager.getImage( "zairu" );
		zairu1 = ImageManager.getImage( "zairu1" );
		xj_adventure_box_big = ImageManager.getImage( "xj_adventure_box_big" );
		xj_adventure_box_small = ImageManager.getImage( "xj_adventure_box_small" );
		yuanbao = ImageManager.getImage( "yuanbao" );
		tongqian = ImageManager.getImage( "tongqian" );
		title = ImageManager.getImage( "xj_title" );
		huiTianJieImage = ImageManager.getImage( "tianjie" );
		huiTianJieImageP = ImageManager.getImage( "tianjieanxia" );
		
		autoPassGateImage = ImageManager.getImage( "auto_pass_gate" );
		autoPassGateImageP = ImageManager.getImage( "auto_pass_gate_p" );

		tongQianIconImage = ImageManager.getImage( "tongqian_home" ); // 金钱
		jingYanIconImage = ImageManager.getImage( "dajingyan" );
		xj_adventure_boxontable = ImageManager.getImage( "xj_adventure_boxontable" );
		task_bonus_exp = ImageManager.getImage( "task_bonus_exp" );

		shouHunIconImage = ImageManager.getImage( "shou_hun_icon" );

		jingYanImage = ImageManager.getImage( "jing_yan" );
		shengWangImage = ImageManager.getImage( "sheng_wang" );
		shouHunImage = ImageManager.getImage( "shou_hun" );
		tianBiImage = ImageManager.getImage( "tian_bi" );
		tongQianImage = ImageManager.getImage( "tong_qian" );
		// The 1.4x copies serve rewards flagged big == 1; with GL the scale goes on the copy's
		// transform, otherwise appendScale is used, and copy keeps the shared image unscaled.
		if ( gl.enable ) {
			jingYanImageBig = ImageManager.getImage( "jing_yan" ).copy();
			jingYanImageBig.transform.scaleX( 1.4f ).scaleY( 1.4f );
			shengWangImageBig = ImageManager.getImage( "sheng_wang" ).copy();
			shengWangImageBig.transform.scaleX( 1.4f ).scaleY( 1.4f );
			shouHunImageBig = ImageManager.getImage( "shou_hun" ).copy();
			shouHunImageBig.transform.scaleX( 1.4f ).scaleY( 1.4f );
			tianBiImageBig = ImageManager.getImage( "tian_bi" ).copy();
			tianBiImageBig.transform.scaleX( 1.4f ).scaleY( 1.4f );
			tongQianImageBig = ImageManager.getImage( "tong_qian" ).copy();
			tongQianImageBig.transform.scaleX( 1.4f ).scaleY( 1.4f );
		} else {
			jingYanImageBig = ImageManager.getImage( "jing_yan" ).copy();
			jingYanImageBig.appendScale( 1.4f, 1.4f );

			shengWangImageBig = ImageManager.getImage( "sheng_wang" ).copy();
			shengWangImageBig.appendScale( 1.4f, 1.4f );

			shouHunImageBig = ImageManager.getImage( "shou_hun" ).copy();
			shouHunImageBig.appendScale( 1.4f, 1.4f );

			tianBiImageBig = ImageManager.getImage( "tian_bi" ).copy();
			tianBiImageBig.appendScale( 1.4f, 1.4f );

			tongQianImageBig = ImageManager.getImage( "tong_qian" ).copy();
			tongQianImageBig.appendScale( 1.4f, 1.4f );
		}
		// The shadow under reward icons is a 0.6x copy, scaled the same two ways.
		petshadow = ImageManager.getImage( "petshadow" ).copy();
		if ( gl.enable )
			petshadow.transform.scaleX( 0.6f ).scaleY( 0.6f );
		else
			petshadow.appendScale( 0.6f, 0.6f );
		newfunc_light = ImageManager.getImage( "newfunc_light" );

		// //////////////////////////////////////////////////通关面板用的图片
		stageclear_title = ImageManager.getImage( "stageclear_title" );
		task_con_get = ImageManager.getImage( "task_con_get" );
		task_con_get_pressed = ImageManager.getImage( "task_con_get_pressed" );
		stageclear_yuanbao = ImageManager.getImage( "stageclear_yuanbao" );
		notify_titlebg = ImageManager.getImage( "notify_titlebg" );
		// 左右镜像反转
		notify_titlebg_right = Image.createImage( notify_titlebg, 0, 0, notify_titlebg.getWidth(),
				notify_titlebg.getHeight(), 2 );
		// ////////////////////////////////////////////////////////
		chatImage = ImageManager.getImage( "icon_talk" );
		chatImage_p = ImageManager.getImage( "icon_talkpressed" );
		
		zyYuan = new ZiYuan();
		zyYuan2 = new ZiYuan();
		zyNextYuan = new ZiYuan();
		zyNextYuan2 = new ZiYuan();
		// Hit areas: the return button at the top right, the tap area over the current table, the
		// chat icon near the bottom left and the auto-pass button at the top.
		huiTianJie = new Rectangle(World.viewWidth - scalePixel( 88 ), scalePixel( 3 ),
				scalePixel( 88 ), scalePixel( 70 ) );
		dianJiRectangle = new Rectangle(scalePixel( 350 ), scalePixel( 190 ), scalePixel( 180 ),
				scalePixel( 200 ) );
		chatRectangle = new Rectangle(scalePixel( 0 ), World.viewHeight - scalePixel( 150 ),
				chatImage.getWidth(), chatImage.getHeight() );
		autoPassGateRectangle = new Rectangle(scalePixel( 550 ), scalePixel( 10 ),
				autoPassGateImage.getWidth(), autoPassGateImage.getHeight() );
		arrowFrame = JGSpriteFrame.create( "xj_adventure_arrow" );
		fingerFrame = JGSpriteFrame.create( "xj_adventure_finger" );
		arrowSprite = JGSprite.create( arrowFrame );
		fingerSprite = JGSprite.create( fingerFrame );
		sprites.setPosition( 240f, 160f );
		arrowSprite.setAnchor( 0.5f, 0 );
		fingerSprite.setAnchor( 0f, 0f );
		arrowSprite.setPosition( 0, 0 );
		fingerSprite.setPosition( -75, 0 );
		// arrowAction blinks the arrow twice (0.8 s in all) and then starts fingerAction;
		// fingerAction slides the finger 130 pixels right in 0.6 s while fading it out in the
		// second half, hides it, restores full opacity and restarts arrowAction. Each callback
		// reads the field, so the loop always runs the latest action objects until resetGoAni
		// removes them.
		arrowAction = new JGActionSequence(
				new JGActionShow(),
				new JGActionDelay( 0.2f ),
				new JGActionHide(),
				new JGActionDelay( 0.2f ),
				new JGActionShow(),
				new JGActionDelay( 0.2f ),
				new JGActionHide(),
				new JGActionDelay( 0.2f ),
				new JGActionCallback( new IActionCallback() {

					@Override
					public void anctionCallback(JGNode node) {
						fingerSprite.setVisible( true );
						fingerSprite.runAction( fingerAction );
					}
				} ) );

		fingerAction = new JGActionSequence( new JGActionSpawn(
				new JGActionSequence( new JGActionDelay( 0.3f ),
						new JGActionTransparentTo( 0.3f, 0 ) ),
				new JGActionMoveBy( 0.6f, new PointF( 130, 0 ) ) ),
				new JGActionHide(),
				new JGActionTransparent( 255 ),
				new JGActionCallback( new IActionCallback() {

					@Override
					public void anctionCallback(JGNode node) {
						arrowSprite.runAction( arrowAction );
						fingerSprite.setPosition( -75, 0 );
					}
				} ) );

		sprites.addChild( arrowSprite );
		sprites.addChild( fingerSprite );

		// The row is placed on the current table before the first paint, and the arrow starts
		// hidden.
		refreshPosition();
		resetGoAni();
		if ( aTableData != null && aTableData.isPassed() && bolZhanDouShengLi ) {
			bolBaoZhaTeXiao = true;
			bolZhanDouShengLi = false;
		}
		/** class PointA 存放点的信息 x，y的 */
		points = new Vector<PointA>();
	}

	/**
	 * Builds the layer-cleared panel and sets bolBKBlack, so paint dims the screen behind it until
	 * the claim button is tapped.
	 */
	public void initPlantTypeUI() {
		bolBKBlack = true;

		Composite planttype = new Composite();

		planttype.setStyle( Widget.STYLE_NORMAL );
		planttype.setBound( new Rectangle( 34, 60, 40, 90 ) );
		planttype.setSizeMode( Widget.SIZEMODE_RELATIVE );
		planttype.setColorType( 1 );

		// 大标题
		Button bt01 = new Button( "", "" );
		bt01.setBound( new Rectangle( 40, -100, 333, 103 ) );
		bt01.setbackgroudImage( stageclear_title );
		// 元宝
		Button bt02 = new Button( "", "" );
		bt02.setBound( new Rectangle( 330, -105, 172, 121 ) );
		bt02.setbackgroudImage( stageclear_yuanbao );
		// 标题背景左
		Button bt03 = new Button( "", "" );
		bt03.setBound( new Rectangle( -135, -100, 346, 148 ) );
		bt03.setbackgroudImage( notify_titlebg );
		/** 左右镜像反转 */
		Button bt04 = new Button( "", "" );
		bt04.setBound( new Rectangle( 211, -100, 346, 148 ) );
		bt04.setbackgroudImage( notify_titlebg_right );
		// 领取 按钮
		final Button lingQu = new Button( "", "" );
		lingQu.setBound( new Rectangle( 130, 220, 166, 60 ) );
		lingQu.setbackgroudImage( task_con_get );
		// 是否进入下一关
		lingQu.addEventHandler( new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				boolean b = false;
				// Event 3 claims: request 81/5 for the next layer and a wait message, plus showD
				// on the last layer. 32768 and 32769 swap between the pressed and the normal
				// image.
				if ( e.event == 3 ) {
					Utilities.sendRequest( (byte) 81,
							(byte) 5 );
					MessageDialogue.openSystemMsg(
							"",
							Utilities.getLocalizeString( R.string.ChatPanel_QingShaoHou ),
							null );
					if ( adventure.getLayer() >= adventure.getMaxLayer() ) {
						showD();
					}
					bolBKBlack = false;
					b = true;
				} else if ( e.event == 32768 ) {
					lingQu.setbackgroudImage( task_con_get_pressed );
				} else if ( e.event == 32769 ) {
					MediaManager.getInstance().playSound( 0, 0 );
					lingQu.setbackgroudImage( task_con_get );
				}
				return b;
			}

		} );

		ColorLabel colorLabel01_s = new ColorLabel( Utilities.getLocalizeString(
				R.string.AdventureFunction_ShiFouNext, "" + adventure.getLayer() ) );
		colorLabel01_s.setFtColor( -1 );
		colorLabel01_s.setFont( Font.getFont( 0, 0, 25 ) );
		colorLabel01_s.setBound( new Rectangle( 117, 40, 200, 30 ) );

		// 累计
		ColorLabel colorLabel = new ColorLabel( Utilities.getLocalizeString( R.string.AdventureFunction_LeiJi ) );
		colorLabel.setFtColor( -1 );
		colorLabel.setFont( Font.getFont( 0, 0, 25 ) );
		colorLabel.setBound( new Rectangle( 162, 70, 150, 30 ) );

		// 奖励类型图标
		Button bt5 = new Button( "", "" );
		bt5.setBound( new Rectangle( 100, 105, 87, 36 ) );
		// The icon follows the first reward of type 2 or 1 in the list; with none, or at index 0,
		// the button stays blank.
		if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if ( adventure.getJiangLis().get( i ).type == 2 ) { // 根据type 来显示是不是经验图片
					bt5.setbackgroudImage( task_bonus_exp );
					break;
				} else if ( adventure.getJiangLis().get( i ).type == 1 ) { // 根据type 来显示是不是铜钱图片
					bt5.setbackgroudImage( tongqian );
					break;
				}
			}
		}

		// 奖励数值
		ColorLabel colorLabel1 = null;

		// The value comes from the running totals, not from the entry itself, and falls back to
		// "0" below.
		if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if ( adventure.getJiangLis().get( i ).type == 2 ) {
					colorLabel1 = new ColorLabel( "" + jiangLi_JingYan );
					break;
				} else if ( adventure.getJiangLis().get( i ).type == 1 ) {
					colorLabel1 = new ColorLabel( "" + jiangLi_TongQian );
					break;
				}
			}

		}
		if ( colorLabel1 == null ) colorLabel1 = new ColorLabel( "0" );

		colorLabel1.setFtColor( 0xffff00 );

		colorLabel1.setFont( Font.getFont( 0, 0, 25 ) );
		colorLabel1.setBound( new Rectangle( 200, 106, 200, 36 ) );

		// 兽魂图标
		Button bt6 = new Button( "", "" );
		bt6.setBound( new Rectangle( 100, 135, 87, 36 ) );
		bt6.setbackgroudImage( shouHunIconImage );
		 
		// 兽魂显示
		ColorLabel colorLabel2 = null;
		// The beast-soul figure is the count of the first type 4 entry, or 0 when there is none.
		if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if ( adventure.getJiangLis().get( i ).type == 4 ) {
					colorLabel2 = new ColorLabel( "" + adventure.getJiangLis().get( i ).cont );
					break;
				}
			}
		}
		if ( colorLabel2 == null ) colorLabel2 = new ColorLabel( "0" );
		colorLabel2.setFtColor( 0xffff00 );
		colorLabel2.setFont( Font.getFont( 0, 0, 25 ) );
		colorLabel2.setBound( new Rectangle( 200, 136, 200, 36 ) );

		if ( bolClickAutoPassGate ) {
			Label label2 = new Label( "奖励提示信息" );
			label2.setFtColor( 0x969696 );
			label2.setFont( Font.getFont( 0, 0, 18 ) );
			label2.setBound( new Rectangle( 125, 153, 200, 36 ) );
			planttype.addChild( label2 );
		}

		// The next-layer hint only appears when no fee is charged and this is not the last layer.
		if ( shouFei == 0 && adventure.getLayer() != adventure.getMaxLayer() ) {
			Label label2 = new Label( Utilities.getLocalizeString( R.string.AdventureFunction_next ) );
			label2.setFtColor( 0x969696 );
			label2.setFont( Font.getFont( 0, 0, 18 ) );
			label2.setBound( new Rectangle( 125, 170, 200, 36 ) );
			planttype.addChild( label2 );
		}

		planttype.addChild( colorLabel1 );
		planttype.addChild( bt03 );
		planttype.addChild( bt04 );
		planttype.addChild( bt02 );
		planttype.addChild( colorLabel01_s );
		planttype.addChild( colorLabel );
		planttype.addChild( bt5 );
		planttype.addChild( bt01 );
		planttype.addChild( lingQu );
		planttype.addChild( bt6 );
		planttype.addChild( colorLabel2 );

		// Panel bounds are relative to the screen, as set by SIZEMODE_RELATIVE.
		UIContainer frm = new UIContainer( "planttype", planttype, "" );
		frm.setStyle( Widget.STYLE_NORMAL );
		frm.setSizeMode( Widget.SIZEMODE_RELATIVE );
		frm.setBound( new Rectangle( 155, 60, 480, 360 ) );
		frm.setTransparent( true );
		CommonComponent.getUIPanel().pushUI( frm );
	}

	/**
	 * With no coin and no experience total there is nothing to show, so the flow goes straight to
	 * showD; otherwise the cleared panel opens first.
	 */
	public void nextCeng() {
		bolUpdata = false;
		if ( jiangLi_JingYan <= 0 && jiangLi_TongQian <= 0 ) {
			showD();
		} else {
			initPlantTypeUI();
		}
	}

	/**
	 * Marks the current table passable, which in cycle hides the hand and can start the go-arrow.
	 */
	private void setCanPass() {
		AdventureTableData data = adventure.getCurrentData();
		if ( data != null ) {
			data.setCanPass( true );
		}
	}

	/**
	 * Sets show_ani_go, which paintGoAni, onScroll and gotoNextGate all check.
	 */
	private void startGoAni() {
		show_ani_go = true;
		arrowSprite.runAction( arrowAction );
	}

	/**
	 * Clears the hover offset and hides both sprites, then removes both actions from the shared
	 * manager so their callbacks stop restarting each other.
	 */
	private void resetGoAni() {
		playerAniYOff = 0;
		show_ani_go = false;
		arrowSprite.setVisible( false );
		fingerSprite.setVisible( false );
		arrowSprite.setPosition( 0, 0 );
		fingerSprite.setPosition( -75, 0 );
		JGActionManager.sharedJGActionManager().removeAction( arrowAction );
		JGActionManager.sharedJGActionManager().removeAction( fingerAction );
	}

	/**
	 * Converts a design-space length to screen pixels.
	 */
	private int scalePixel(int x) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel( x );
	}

	/**
	 * Drops image and sprite references; init reloads every one of them, recreating the two arrays
	 * that are set to null here.
	 */
	@Override
	public void release() {
		cloudImage = null;
		bgImage = null;
		tableImage[0] = null;
		tableImage[1] = null;
		tableImage[2] = null;
		tableImage = null;
		finger[0] = null;
		finger[1] = null;
		finger = null;
		if ( sprites != null ) {
			sprites.removeAllChildren();
		}
		if ( arrowSprite != null ) {
			arrowSprite.release();
		}
		if ( fingerSprite != null ) {
			fingerSprite.release();
		}
		if ( arrowSprite != null ) {
			arrowSprite = null;
		}
		if ( fingerSprite != null ) {
			fingerSprite = null;
		}
		xj_adventure_bgui_left = null;
		xj_adventure_bgui_right = null;
		xj_adventure_bgui_centre = null;
		zairu = null;
		zairu1 = null;
		xj_adventure_box_big = null;
		xj_adventure_box_small = null;
		yuanbao = null;
		tongqian = null;
		title = null;
		huiTianJieImage = null;
		huiTianJieImageP = null;
		autoPassGateImage = null;
		autoPassGateImageP = null;
		tongQianIconImage = null;
		jingYanIconImage = null;
		xj_adventure_boxontable = null;
		task_bonus_exp = null;
		shouHunIconImage = null;
		jingYanImage = null;
		shengWangImage = null;
		shouHunImage = null;
		tianBiImage = null;
		tongQianImage = null;
		jingYanImageBig = null;
		shengWangImageBig = null;
		shouHunImageBig = null;
		tianBiImageBig = null;
		tongQianImageBig = null;
		petshadow = null;
		newfunc_light = null;
		stageclear_title = null;
		task_con_get = null;
		task_con_get_pressed = null;
		stageclear_yuanbao = null;
		notify_titlebg = null;
		notify_titlebg_right = null;
	}

	@Override
	public void reset() {}

	@Override
	public boolean isPrepared() {
		return true;
	}

	/**
	 * Runs before the screen is shown. With no data it creates an empty AdventureData, so cycle
	 * and paint can run while request 81/1 is pending, and sets bolInit so the reply inserts the
	 * blank start slot.
	 */
	@Override
	public void prepare() {
		if ( bolReset ) {
			adventure = null;
			bolReset = false;
		}
		if ( adventure == null ) {
			adventure = new AdventureData();
		
			MessageDialogue.openSystemMsg( "",
					Utilities.getLocalizeString( R.string.AdventureFunction_ZhengZaiSend ),
					null );
			Utilities.sendRequest( (byte) 81,
					(byte) 1 );
			bolReceiveServer = false;
			bolInit = true;
			eventOpen = true;

			// A hover left over from a previous visit is ended so the player settles.
			if(moving_bg || moving_tables || moving_player || playerAniYOff > 0){
				stopPlayerMove();
			}
		}
		// Created lazily here; addDongHua relies on it, so a burst can only happen after prepare
		// has run.
		if ( dongHuas == null ) {
			dongHuas = new Vector<dongHua>();
		}
	}

	/**
	 * Rebuilds the view state from freshly loaded layer data, starting with a full init.
	 */
	public void reInit() {
		init();
		if ( adventure.getCurrTableIndex() == 1 ) {
			bolShowHand = false;
		}
		aTableData = adventure.getAdventureTableDataByIndex( adventure.getCurrTableIndex() );
		if ( adventure.getCurrTableIndex() - 1 >= 0 && !aTableData.isPassed()
				&& aTableData.getType() != 1 ) {
			bolShowHand = true;
		}
		// On first load a blank slot with index 0 is put in front of table 1; paint never draws it
		// but still advances x past it, and if table 1 is not passed the player starts on the
		// blank slot so the first swipe leads onto table 1.
		if ( bolInit ) {
			if ( aTableData != null && aTableData.getIndex() == 1 ) {
				// 在第一关前插入一个空位
				AdventureTableData data = new AdventureTableData();
				data.setIndex( 0 );
				adventure.getTableList().add( 0, data );
				if ( adventure.getCurrTableIndex() == 1 && !aTableData.isPassed() ) {
					adventure.setCurrTableIndex( 0 );
					bolZhanDouShengLi = false;
				}
				bolReceiveServer = true;
			}
			bolInit = false;
		}
		// Same cap at 30 as in gotoNextGate; at index 0 the preview is taken from index 2 instead.
		int nextIndex = adventure.getCurrTableIndex() < 30 ? adventure.getCurrTableIndex() + 1
				: adventure.getCurrTableIndex();
		aTableData1 = adventure.getAdventureTableDataByIndex( nextIndex );
		if ( adventure.getCurrTableIndex() == 0 ) {
			aTableData1 = adventure.getAdventureTableDataByIndex( adventure.getCurrTableIndex() + 2 );
		}
		// A table the server reports as passed is passable again after a reload, and taps are
		// allowed.
		if ( adventure != null && adventure.getCurrTableIndex() - 1 >= 0
				&& aTableData.getIndex() >= 1 && aTableData.isPassed() ) {
			setCanPass();
			eventOpen = true;
		}
		if ( adventure != null ) {
			// At the blank slot the table is passable at once and the totals start at 0, which
			// lets cycle show the go-arrow straight away.
			if ( adventure.getCurrTableIndex() == 0 ) {
				setCanPass();
				jiangLi_JingYan = 0;
				jiangLi_TongQian = 0;
			} else {
				bolUpdata = true;
				if ( adventure.getCurrTableIndex() == 0 ) {
					adventure.setCurrTableIndex( 1 );
				}
			}
		}
		// For a player already resting on a table, passed non-dialogue tables hide their monster
		// and hand, and type 1 tables raise their event again with request 81/7.
		if ( !moving_bg && !moving_tables && !moving_player
				&& adventure.getCurrTableIndex() - 1 >= 0 ) {
			if ( aTableData.isPassed() ) {
				setCanPass();
				eventOpen = true;
				if ( aTableData.getShiJianType() != 1 && aTableData.getType() != 1 ) {
					AdventureTableData data = adventure.getCurrentData();
					if ( data != null ) {
						bolShowHand = false;
						data.setShow( false );
					}
				}
			}
			if ( aTableData.getType() == 1 ) {
				Utilities.sendRequest( (byte) 81,
						(byte) 7,
						aTableData.getShiJianType() );
			}
		}
		// The box stays hidden on a passed table and is shown on an unpassed one.
		if ( aTableData != null ) {
			if ( aTableData.isPassed() ) {
				if ( aTableData.getMon() != null ) {
					AdventureTableData data = adventure.getCurrentData();
					if ( data != null ) {
						data.setShow( false );
					}
				}
				isShowBaoXiang = false;
			} else {
				isShowBaoXiang = true;
			}
		}
		taiZiCont = adventure.getCurrTableIndex();
		arrowFrame = JGSpriteFrame.create( "xj_adventure_arrow" );
		fingerFrame = JGSpriteFrame.create( "xj_adventure_finger" );
		arrowSprite = JGSprite.create( arrowFrame );
		fingerSprite = JGSprite.create( fingerFrame );
		sprites.setPosition( 240f, 160f );
		arrowSprite.setAnchor( 0.5f, 0 );
		fingerSprite.setAnchor( 0f, 0f );
		arrowSprite.setPosition( 0, 0 );
		fingerSprite.setPosition( -75, 0 );
		arrowAction = new JGActionSequence(
				new JGActionShow(),
				new JGActionDelay( 0.2f ),
				new JGActionHide(),
				new JGActionDelay( 0.2f ),
				new JGActionShow(),
				new JGActionDelay( 0.2f ),
				new JGActionHide(),
				new JGActionDelay( 0.2f ),
				new JGActionCallback( new IActionCallback() {

					@Override
					public void anctionCallback(JGNode node) {
						fingerSprite.setVisible( true );
						fingerSprite.runAction( fingerAction );
					}
				} ) );

		fingerAction = new JGActionSequence( new JGActionSpawn(
				new JGActionSequence( new JGActionDelay( 0.3f ),
						new JGActionTransparentTo( 0.3f, 0 ) ),
				new JGActionMoveBy( 0.6f, new PointF( 130, 0 ) ) ),
				new JGActionHide(),
				new JGActionTransparent( 255 ),
				new JGActionCallback( new IActionCallback() {

					@Override
					public void anctionCallback(JGNode node) {
						arrowSprite.runAction( arrowAction );
						fingerSprite.setPosition( -75, 0 );
					}
				} ) );

		sprites.addChild( arrowSprite );
		sprites.addChild( fingerSprite );

		refreshPosition();
		resetGoAni();
		// The bar is set to its target width at once, so a reload does not replay its growth.
		clipCont = (int) (zairu1.getWidth() / 30.0f * taiZiCont);
		if ( aTableData != null && aTableData.isPassed() && bolZhanDouShengLi ) {
			bolBaoZhaTeXiao = true;
			bolZhanDouShengLi = false;
		}
	}

	/**
	 * Ends a layer. With shouFei == 1 a dialogue asks to pay shouFeiMoney, or on the last layer
	 * only reports the end with an OK button; any other fee value goes straight to request 81/5
	 * and a reload.
	 */
	public void showD() {
		if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if ( adventure.getJiangLis().get( i ).type == 2 ) {
					Utilities.getLocalizeString( R.string.AdventureFunction_ShiFouNext, "" + adventure.getLayer(),
							"" + jiangLi_JingYan );
					break;
				}
				if ( adventure.getJiangLis().get( i ).type == 1 ) {
					Utilities.getLocalizeString( R.string.AdventureFunction_ShiFouNext, "" + adventure.getLayer(),
							"" + jiangLi_TongQian );
					break;
				}
			}
		}
		if ( shouFei == 1 ) {
			String msg = Utilities.getLocalizeString( R.string.AdventureFunction_overShouFei,
					"" + shouFeiMoney );
			int buttons = MessageDialogue.MSG_BUTTON_OKCANCEL;
			if ( adventure.getLayer() >= adventure.getMaxLayer() ) {
				buttons = MessageDialogue.MSG_BUTTON_OK;
				msg = Utilities.getLocalizeString( R.string.AdventureFunction_over,
						"" + adventure.getMaxLayer() );
			}
			MessageDialogue md = new MessageDialogue( "confirmExitDialog", msg, true, buttons, null );
			md.setButtonHandler( new MsgButtonHandler() {
				@Override
				public void buttonPressed(int buttonId) {
					// OK on the last layer returns to function 99; with a fee it sends 81/16 and
					// waits; the last branch reloads like the free path. The totals are reset on
					// every OK.
					if ( buttonId == MessageDialogue.MSG_BUTTON_OK ) {
						bolReset = true;
						eventOpen = true;
						if ( adventure.getLayer() == adventure.getMaxLayer() ) {
							if ( getCurrentFunction() == getAdventure() ) {
								switchToFunction( 99 );
							}
						} else if ( shouFei == 1 ) {
							MessageDialogue.openSystemMsg( "",
									Utilities.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
							Utilities.sendRequest( (byte) 81, (byte) 16 );
						} else if ( getCurrentFunction() == getAdventure() ) {
							Utilities.sendRequest( (byte) 81, (byte) 5 );
							bolReset = true;
							switchToFunction( 15 );
						}
						if ( jiangLi_JingYan != 0 || jiangLi_TongQian != 0 ) {
							jiangLi_JingYan = 0;
							jiangLi_TongQian = 0;
						}
					}
				}
			} );
			md.adjustPosition();
			md.open();
		} else if ( getCurrentFunction() == getAdventure() ) {
			Utilities.sendRequest( (byte) 81, (byte) 5 );
			bolReset = true;
			switchToFunction( 15 );
		}
	}

	/**
	 * Stops only the background and the row; the hover keeps going until cycle lands the player.
	 */
	private void stopMove() {
		moving_bg = false;
		moving_tables = false;
	}

	/**
	 * Sums the widths plus scaled spacing of the tables before the current one in list order. With
	 * tables 200 and 300 wide in front and a spacing of 150, the offset is 200+150+300+150 = 800,
	 * so paint starts the row at base - 800 and the current table sits exactly at base.
	 */
	private void refreshPosition() {
		if ( adventure.getCurrTableIndex() != 0 ) {
			int _x = 0;
			Image temp;
			for (AdventureTableData data : adventure.getTableList()) {
				if ( data.getIndex() == adventure.getCurrTableIndex() ) {
					break;
				}
				temp = getAdventrueTypeImage( data.getType() );
				_x += temp.getWidth()
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel( TABLE_SPACE );

			}
			tableOffsetx = _x;
		} else {
			tableOffsetx = 0;
		}

	}

	/** 一键闯关 的状态 */
	private byte	autoPassGateState	= 0;								// 1 为不能一键闯关（显示提示）
																			// 2 为可以一键闯关
	private String	autoPassGateTip;									// 提示信息

	// 重载父类消息响应函数
	@Override
	public void onActionDown(EventParam p) {
		// Only records which button is pressed so paint can draw its pressed image; the action
		// happens in onClick.
		if ( huiTianJie.containsPoint( p.eventX, p.eventY ) ) {

			bolHuiTianJie = true;

		} else if ( chatRectangle.containsPoint( p.eventX, p.eventY ) ) {
			bol_chat_button = true;
		} else if ( autoPassGateRectangle.containsPoint( p.eventX, p.eventY ) ) {
			bolAutoPassGate = true;
		}
	}

	/**
	 * Any release clears every pressed state.
	 */
	@Override
	public void onActionUp(EventParam p) {
		bolHuiTianJie = false;
		bolLingQu = false;
		bol_chat_button = false;
		bolAutoPassGate = false;

	}

	/**
	 * Every branch requires eventOpen, so taps are ignored while the row scrolls and during the
	 * auto-pass fade.
	 */
	@Override
	public void onClick(EventParam p) {
		// The return button leaves for function 99 and sets bolReset so the next visit reloads.
		if (eventOpen && huiTianJie.containsPoint(p.eventX, p.eventY)) {

			if (getCurrentFunction() == getAdventure()) {
				bolReset = true;
				switchToFunction(99);
			}
		} else if ( eventOpen && dianJiRectangle.containsPoint( p.eventX, p.eventY ) ) {

			// Only an unpassed real table (index 1 or more) reacts, and never while a guide is
			// showing.
			if ( adventure.getCurrTableIndex() - 1 >= 0 && aTableData != null
					&& !aTableData.isPassed() && GuideUI.getCurrentGuild() == null ) {

				if ( aTableData.getType() == 2 ) {

					int mapType = aTableData.getShiJianType();
					// Event types 2, 3 and 4 start a battle in function 2, which returns here as
					// function 15; type 1 adds the table's guide as a dialogue, finished in cycle
					// once the guide closes.
					if ( mapType == 2 || mapType == 3 || mapType == 4 ) {

						GameFunction.switchToFunction( 2 );
						GameFunction.getBattle().setReturnFunction( 15 );
					}
					if ( mapType == 1 ) {
						// 对话事件
						GuideUI.addGuide( aTableData.getGuide() );
						bolDialogue = true;
					}
					bolClick = true;
					// 发生什么事件
					Utilities.sendRequest( (byte) 81,
							(byte) 7,
							mapType );
					// Cleared so the player does not land after the next move before the server
					// has answered.
					bolReceiveServer = false;
				} else if ( aTableData.getType() == 3 ) {
					// At most one lucky-box window is opened; during auto-pass it is not opened
					// and the hand stays hidden.
					if ( CommonComponent.getUIPanel().findUIContainer( "frmLuckyBox" ) == null ) {
						if (!bolClickAutoPassGate) {
							new FrmLuckyBoxUI();
							bolShowHand = true;
						} else {
							bolShowHand = false;
						}
					}
					bolClick = true;
				}
			}
		} else if( eventOpen && chatRectangle.containsPoint(p.eventX, p.eventY)) {
			// The chat window is built from its layout file and pushed on top of this screen.
			UIContainer container = CommonComponent.getUIPanel().createFromFile( "frmChat","ui_chat" );
			CommonComponent.getUIPanel().pushUI( container );
		} else if ( eventOpen &&  isOpenFuncForAutoPassGate && adventure.getCurrTableIndex() < 30 &&
		 		autoPassGateState == 2 && autoPassGateRectangle.containsPoint(p.eventX, p.eventY) ) {
		 	// 一键闯关
		 	MessageDialogue md = new MessageDialogue( "pay_tip", Utilities.getLocalizeString( R.string.AdventureFunction_yijianChuangguanPay, String.valueOf( payMoney ) ),
						  true, MessageDialogue.MSG_BUTTON_OKCANCEL, null);
		 	md.adjustPosition();
		 	md.open();
		 	md.setButtonHandler(new MsgButtonHandler() {
		 		@Override
		 		public void buttonPressed(int buttonId) {
		 			// OK sends request 81/3 with a trailing 0, the auto-pass form; because
		 			// bolClickAutoPassGate is then set, reply 4 takes the fade path.
		 			if(buttonId == MessageDialogue.MSG_BUTTON_OK) {
						MessageDialogue.openSystemMsg( "",	
								Utilities.getLocalizeString( R.string.AdventureFunction_QingShaoHou ),
								null );
						Utilities.sendRequest( (byte) 81,
								(byte) 3,
								adventure.getLayer(),
								adventure.getCurrTableIndex(),
								(byte) 0 );
						bolClickAutoPassGate = true;
						
		 			}
				}
			});
		} else if ( eventOpen ) {

		}
	}
	
	/**
	 * A swipe while the go-arrow is up advances. At the blank slot nothing is asked of the server:
	 * the slot is marked passed and the row starts moving. Elsewhere request 81/3 with a trailing
	 * 1 is sent, and the move starts when reply 4 reaches gotoNextGate.
	 */
	@Override
	public void onScroll(EventParam pointerEvent) {
		super.onScroll(pointerEvent);
		if (eventOpen && show_ani_go) {
			if (adventure.getCurrTableIndex() == 0) {
				eventOpen = false;
				bolReceiveServer = false;
				bolScroll = true;
				resetGoAni();
				AdventureTableData data = adventure.getCurrentData();
				if (data != null) {
					data.setPassed(true);
				}
				bolUpdata = false;
				if ( adventure.getCurrTableIndex() - 1 >= 0 ) {
					if(aTableData.getIndex()!=0){
						MessageDialogue.openSystemMsg( "",
								Utilities.getLocalizeString( R.string.ChatPanel_QingShaoHou ),
								null );
						Utilities.sendRequest( (byte) 81,
								(byte) 3,
								adventure.getLayer(),
								adventure.getCurrTableIndex(),
								(byte) 1 );
						bolClickAutoPassGate = false;
					}else{
						bolReceiveServer = true;
					}
				}
				
				if ( adventure.getCurrTableIndex() - 1 >= 0 
						&& aTableData.getIndex() == 1 ){
					bolReceiveServer = true;
				}
				moveNext();
				// After the move the new current table is set back to not passable, so it must be
				// resolved again before the arrow returns.
				data = adventure.getCurrentData();
				if ( data != null  ) {
					data.setCanPass( false );
				}
			} else {
				// The move itself waits for reply 4; clearing the auto-pass flag makes that reply
				// take the direct path instead of the fade.
				MessageDialogue.openSystemMsg( "",
						Utilities.getLocalizeString( R.string.AdventureFunction_QingShaoHou ),
						null );
				Utilities.sendRequest( (byte) 81,
						(byte) 3,
						adventure.getLayer(),
						adventure.getCurrTableIndex(),
						(byte) 1 );
				bolClickAutoPassGate = false;
			}

		}
	}

	/**
	 * Stage number shown at the bottom and the basis of the progress bar; copied from the current
	 * index.
	 */
	private int				taiZiCont;

	/**
	 * Draws, back to front: background, tables with monsters and boxes, player, reward icons,
	 * hand, bottom bar, counters, buttons, labels, go-arrow, fade, reward bursts and the panel
	 * dimmer. It also stops the row scroll, refills points and drives the bursts in paintIcon, so
	 * it has to run every frame.
	 */
	@Override
	public void paint(Graphics g) {
		if ( adventure != null ) {

			if ( bgImage != null ) {
				g.drawImage( bgImage, -bgOffsetx + (World.viewWidth >> 1),
						(World.viewHeight >> 1), Graphics.HCENTER | Graphics.VCENTER );
				// Background wrap: with an offset of 100 the first copy is shifted 100 left and a
				// second copy is drawn one image width to its right to fill the gap.
				if ( bgOffsetx != 0 ) {
					g.drawImage(
							bgImage,
							-bgOffsetx + bgImage.getWidth() + (World.viewWidth >> 1),
							(World.viewHeight >> 1), Graphics.HCENTER | Graphics.VCENTER );
				}
			}

			points.clear();
			AdventureTableData data;
			// The row sits 20 design pixels below the player's resting height.
			int _y = scalePixel( PLAYER_POSITION[1] + 20 );
			Image temp;
			int base = scalePixel( TABLE_BASE_LEFT );
			// The row starts at the scaled left margin minus the scroll offset and moves right one
			// table width plus spacing per entry.
			int _x = base - tableOffsetx;
			for (int i = 0; i < adventure.getTableList().size(); i++) {
				data = adventure.getTableList().get( i );
				temp = getAdventrueTypeImage( data.getType() );
				// Only tables overlapping the view are drawn and recorded, and the blank slot is
				// never drawn.
				if ( data.getIndex() != 0 && temp.getWidth() + _x > 0
						&& _x < World.viewWidth ) {
					g.drawImage(
							temp,
							_x,
							_y,
							Graphics.VCENTER | Graphics.LEFT );
					// Scrolling stops once the current table reaches the left margin;
					// refreshPosition then snaps the offset, removing any overshoot from the last
					// step of at least 5 pixels.
					if ( moving_tables && adventure.getCurrTableIndex() == data.getIndex() ) {
						if ( _x <= base ) {
							stopMove();
							refreshPosition();
						}
					}
					// The monster stands near the right end of its table and is advanced and drawn
					// here, with its name above it when it has one.
					if ( data.getMon() != null && data.isShow() ) {
						data.getMon().setPosition( _x + temp.getWidth() - scalePixel( 100 ), _y );
						data.getMon().doCycle();
						data.getMon().draw( g );

						if ( data.getNpcNameString() != null
								&& !data.getNpcNameString().equals( "" ) ) {

							Tool.draw3DString(
									g,
									data.getNpcNameString(),
									data.getMon().getPixelX(),
									data.getMon().getPixelY() - data.getMon().getHeight(),
									-1,
									0,
									Graphics.BOTTOM | Graphics.HCENTER );
						}
					}
					// 宝箱
					if ( isShowBaoXiang && aTableData1 != null
							&& ( aTableData.getType() == 3 || aTableData1.getType() == 3 )
							&& data.getType() == 3
							&& !data.isPassed() ) {
						// The box is drawn on unpassed type 3 tables while the current or the next
						// table is a box table.
						g.drawImage(
								xj_adventure_boxontable,
								_x + temp.getWidth() - scalePixel( 150 ),
								_y + scalePixel( 70 ),
								Graphics.BOTTOM | Graphics.VCENTER );
					}
					// Recorded positions feed the icon loop after the player is drawn, so icons
					// sit above the player.
					points.add( new PointA( _x, _y, data ) );
				}

				// Tables outside the view still advance x, which keeps every later table at its
				// true position.
				_x += temp != null ? temp.getWidth()
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel( TABLE_SPACE ) : 0;
			}
			
			paintPlayer(g);
			 
			/** 桌子上方的图标 */
			if (  points.size() > 0 ) {
					// Reward icons sit 35 scaled pixels in from the left on type 1 tables and 130
					// on the others.
					for(int i = 0;i<points.size();i++){
						if(points.get(i).aTableData.getType()==1)
							 paintIcon( g, points.get(i).p.x + (jingYanImage.getWidth() >> 1) + scalePixel(35), points.get(i).p.y, points.get( i ).aTableData );
						else
							paintIcon( g, points.get(i).p.x + (jingYanImage.getWidth() >> 1) + scalePixel(130), points.get(i).p.y, points.get( i ).aTableData );
					}

				}

			if ( bolShowHand ) {
				// Switches the finger image every 5 frames of fingerCont.
				if ( fingerCont / 5 % 2 == 0 )
					g.drawImage( finger[0], scalePixel( 430 ), scalePixel( 280 ) );
				else
					g.drawImage( finger[1], scalePixel( 430 ), scalePixel( 280 ) );
			}

			if ( xj_adventure_bgui_centre != null ) {
				g.drawRegion(
						g.getCanvas(),
						xj_adventure_bgui_centre,
						g.getMatrix(),
						0,
						0,
						xj_adventure_bgui_centre.getWidth(),
						xj_adventure_bgui_centre.getHeight(),
						0,
						0,
						World.viewHeight, World.viewWidth,
						xj_adventure_bgui_centre.getDesignH(),
						Graphics.BOTTOM | Graphics.LEFT, g.getPaint() );
			}
			if ( xj_adventure_bgui_left != null ) {
				g.drawImage( xj_adventure_bgui_left, 0, World.viewHeight
						- xj_adventure_bgui_left.getHeight() );
			}

			if ( xj_adventure_bgui_right != null ) {
				g.drawImage(
						xj_adventure_bgui_right,
						World.viewWidth - xj_adventure_bgui_right.getWidth(),
						World.viewHeight - xj_adventure_bgui_left.getHeight() );
			}

			// Progress bar: zairu is the frame and zairu1 the fill, shown through a clip. The
			// target is one thirtieth of the fill width per stage; clipCont grows one pixel per
			// frame toward it, or drops to it at once when larger.
			int _z = World.viewHeight - scalePixel( 50 );
			g.drawImage( zairu, scalePixel( 155 ), _z	- scalePixel( 5 ) );
			int _w = (int) (zairu1.getWidth() / 30.0f * taiZiCont);
			if ( clipCont < _w ) {
				clipCont++;			
			} else {
				clipCont = _w;
			}
			
			g.setClip( scalePixel( 175 ), _z, clipCont, zairu1.getHeight() );
			g.drawImage( zairu1, scalePixel( 175 ), _z );

			// The clip is reset to the whole view so later drawing is not cut off.
			g.setClip( 0, 0, World.viewWidth, World.viewHeight );

			// The markers for stages 15 and 30 disappear once the stage number reaches them.
			if ( taiZiCont < 15 ) {
				g.drawImage( xj_adventure_box_small, (zairu.getWidth() >> 1) + scalePixel( 126 ), _z
						- scalePixel( 10 ) );
				g.setFont( Font.getFont( 0, 0, 18 ) );
				String testStr = Utilities.getLocalizeString(R.string.AdventureFunction_levelshiwu);
				Tool.draw3DString( g, testStr, (zairu.getWidth() >> 1) + scalePixel( 116 ), _z
				+ scalePixel( 30 ), -1, 0 );
			}
			if ( taiZiCont < 30 ) {
				g.drawImage(
						xj_adventure_box_big,
						zairu.getWidth() - scalePixel( 55 ) + scalePixel( 175 ),
						_z - scalePixel( 10 ) );

				g.setFont( Font.getFont( 0, 0, 18 ) );
				Tool.draw3DString( g, Utilities.getLocalizeString(R.string.AdventureFunction_levelsanshi),zairu.getWidth() - scalePixel( 62 )	+ scalePixel( 175 ), _z + scalePixel( 30 ), -1, 0 );
			}

			int X_ = World.viewWidth - scalePixel( 180 );
			int Y_ = World.viewHeight - scalePixel( 42 );

			g.setColor( -1 );
			g.setFont( Font.getFont( 0, 0, 20 ) );
			// Icons follow the types present in the layer reward list; with none, or at index 0,
			// the coin and beast-soul icons are drawn as defaults.
			boolean jiangLiType = true;// 是否显示默认图标
			if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
				for (int i = 0; i < adventure.getJiangLis().size(); i++) {
					if ( adventure.getJiangLis().get( i ).type == 2 ) {
						g.drawImage( task_bonus_exp, X_, Y_
								- scalePixel( 21 ) );
						jiangLiType = false;
					} else if ( adventure.getJiangLis().get( i ).type == 1 ) {
						g.drawImage( tongqian, X_ + scalePixel( 5 ), Y_
								- scalePixel( 8 ) );
						jiangLiType = false;
					} else if ( adventure.getJiangLis().get( i ).type == 4 ) {
						g.drawImage( shouHunIconImage, X_ + scalePixel( 5 ), Y_
								+ scalePixel( 15 ) );
						jiangLiType = false;
					}
				}
			}

			if ( jiangLiType ) {

				g.drawImage( tongqian, X_ + scalePixel( 5 ), Y_
						- scalePixel( 8 ) );
				g.drawImage( shouHunIconImage, X_ + scalePixel( 5 ), Y_
						+ scalePixel( 15 ) );
			}

			// While bolFangDa is set the figures are yellow and blink; afterwards they are drawn
			// white every frame.
			if ( bolFangDa ) {
				if ( fontSpecially / 5 % 2 == 0 ) {
					g.setFont( Font.getFont( 0, 0, 20 ) );
					if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
						for (int i = 0; i < adventure.getJiangLis().size(); i++) {
							if ( adventure.getJiangLis().get( i ).type == 2 ) {
								Tool.draw3DString( g, "" + Utilities.getMoneyString( jiangLi_JingYan ),
										X_ + scalePixel( 110 ), Y_ + scalePixel( 15 ), 0xffff00, 0, Graphics.BOTTOM | Graphics.HCENTER );
							} else if ( adventure.getJiangLis().get( i ).type == 1 ) {
								Tool.draw3DString( g, "" + Utilities.getMoneyString(jiangLi_TongQian),
										X_ + scalePixel( 110 ), Y_ + scalePixel( 15 ), 0xffff00, 0, Graphics.BOTTOM | Graphics.HCENTER);
							} else if ( adventure.getJiangLis().get( i ).type == 4 ) {
								Tool.draw3DString( g, "" + Utilities.getMoneyString( adventure
												.getJiangLis().get( i ).cont ),
										X_ + scalePixel( 110 ), Y_ + scalePixel( 38 ), 0xffff00, 0, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
					}
				}
			} else {
				g.setFont( Font.getFont( 0, 0, 20 ) );
				jiangLiType = true;// 是否显示默认数值
				if ( adventure != null && adventure.getCurrTableIndex() != 0 ) {
					for (int i = 0; i < adventure.getJiangLis().size(); i++) {
						if ( adventure.getJiangLis().get( i ).type == 2 ) {
							Tool.draw3DString( g, "" + Utilities.getMoneyString( jiangLi_JingYan ),
									X_ + scalePixel( 110 ), Y_ + scalePixel( 15 ), -1, 0, Graphics.BOTTOM | Graphics.HCENTER);
							jiangLiType = false;
						} else if ( adventure.getJiangLis().get( i ).type == 1 ) {
							Tool.draw3DString( g, "" + Utilities.getMoneyString(jiangLi_TongQian),
									X_ + scalePixel( 110 ), Y_ + scalePixel( 15 ), -1, 0, Graphics.BOTTOM | Graphics.HCENTER);
							jiangLiType = false;
						} else if ( adventure.getJiangLis().get( i ).type == 4 ) {
							Tool.draw3DString( g, "" + Utilities.getMoneyString( adventure
											.getJiangLis().get( i ).cont ), X_
											+ scalePixel( 110 ), Y_ + scalePixel( 38 ), -1, 0, Graphics.BOTTOM | Graphics.HCENTER);
							jiangLiType = false;
						}
					}
				}
				// 初始值显示
				if ( jiangLiType ) {
					// Default figures when no known reward type is listed: the coin total and a
					// zero.
					Tool.draw3DString( g, "" + Utilities.getMoneyString(jiangLi_TongQian), X_ + scalePixel( 110 ), Y_ + scalePixel( 15 ), -1, 0, Graphics.BOTTOM | Graphics.HCENTER);
					Tool.draw3DString(
							g,
							""	+ Utilities.getMoneyString(  (long)0),
							X_ + scalePixel( 110 ),
							Y_ + scalePixel( 38 ),
							-1, 0, Graphics.BOTTOM | Graphics.HCENTER );
				}
			}

			// Top left shows the currency and the beast-soul count, whose strings cycle refreshes
			// every frame.
			g.setFont( Font.getFont( 0, 0, 18 ) );
			g.drawImage( yuanbao, scalePixel( 20 ), scalePixel( 10 ) );
			Tool.draw3DString( g, tianBiString, scalePixel( 90 ), scalePixel( 12 ), -1, 0 );
			g.drawImage( shouHunIconImage, scalePixel( 160 ), scalePixel( 10 ) );
			Tool.draw3DString( g, shouHunString, scalePixel( 230 ), scalePixel( 12 ), -1, 0 );

			g.drawImage( title, (World.viewWidth >> 1) - (title.getWidth() >> 1), 0 );

			// The return button shows its pressed image between touch down and touch up.
			if ( bolHuiTianJie ) {
				g.drawImage( huiTianJieImageP, huiTianJie.x, huiTianJie.y );
			} else {
				g.drawImage( huiTianJieImage, huiTianJie.x, huiTianJie.y );
			}
			// 一键闯关
			if ( isOpenFuncForAutoPassGate && adventure.getCurrTableIndex() < 30 ) {
				// State 2 shows the button; state 1 shows the server's tip text in its place
				// instead; the whole block is skipped on the last table.
				if (autoPassGateState == 2) {
					if (bolAutoPassGate) {
						g.drawImage(autoPassGateImageP, autoPassGateRectangle.x, autoPassGateRectangle.y);
					} else {
						g.drawImage(autoPassGateImage, autoPassGateRectangle.x, autoPassGateRectangle.y);
					}
				} else if (autoPassGateState == 1 && autoPassGateTip != null) {
					Tool.draw3DString(g, autoPassGateTip, autoPassGateRectangle.x, autoPassGateRectangle.y,
							-256, -16777216);
				}
			}

			// The layer label is drawn only for layers 1 to 5; other layers get no label.
			int layerY = World.viewHeight - scalePixel( 65 );
			g.setFont( Font.getFont( 0, 0, 20 ) );

			// 第几层
			switch (adventure.getLayer()) {
			case 1:
				Tool.draw3DString(
						g,
						Utilities.getLocalizeString(R.string.AdventureFunction_Di1),
						10,
						layerY,
						-1, 0 );
				break;

			case 2:
				Tool.draw3DString(
						g,
						Utilities.getLocalizeString(R.string.AdventureFunction_Di2),
						10,
						layerY,
						-1, 0 );
				break;
			case 3:
				Tool.draw3DString(
						g,
						Utilities.getLocalizeString(R.string.AdventureFunction_Di3),
						10,
						layerY,
						-1, 0 );
				break;
			case 4:
				Tool.draw3DString(
						g,
						Utilities.getLocalizeString(R.string.AdventureFunction_Di4),
						10,
						layerY,
						-1, 0 );
				break;
			case 5:
				Tool.draw3DString(
						g,
						Utilities.getLocalizeString(R.string.AdventureFunction_Di5),
						10,
						layerY,
						-1, 0 );
				break;

			default:
				break;
			}

			g.setFont( Font.getFont( 0, 0, 25 ) );
			// Two-digit stage numbers start 5 scaled pixels further left than single digits to
			// stay in the same area.
			if ( taiZiCont <= 9 )
			
				// 第几关
				Tool.draw3DString(
						g,
						Utilities.getLocalizeString(
								R.string.AdventureFunction_DiGuan,
								"" + taiZiCont ),
						10 - scalePixel( 2 ),
						layerY	+ scalePixel( 30 ),
						-1,
						0 );
			else
				 
			Tool.draw3DString( g, Utilities.getLocalizeString( R.string.AdventureFunction_DiGuan, "" + taiZiCont ), 	10 - scalePixel( 7 ), layerY + scalePixel( 30 ), -1, 0 );

			g.setFont( Font.getFont( 0, 0, 20 ) );
			// 进度
			Tool.draw3DString( g, Utilities.getLocalizeString( R.string.AdventureFunction_JinDu ),
					10 + scalePixel( 100 ), layerY + scalePixel( 20 ), -1, 0 );

			/**
			 * 聊天按钮
			 */
			if ( !bol_chat_button ) {
				// The chat icon shows its pressed image while bol_chat_button is set.
				g.drawImage( chatImage, chatRectangle.x, chatRectangle.y );
			} else {
				g.drawImage( chatImage_p, chatRectangle.x, chatRectangle.y );
			}
			// Badge behind the unread private message count, placed relative to the current font
			// height and image scale.
			int l = (int) (15 * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
			int tiptextKuan = l;
			g.drawImage(ImageManager.getImage( "tip_number_bg" ),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 37 ),
					World.viewHeight - g.getFont().getHeight() * 2 -
					scalePixel( 30 + 65 ) - 5 + tiptextKuan / 2, Graphics.BOTTOM );
			g.setColor( 0xffffff );
			g.drawString( String.valueOf( Chat.unreadPrivateCount ),
					ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel( 37 + 11 ),
					World.viewHeight - g.getFont().getHeight() * 2
							- scalePixel( 30 + 65 ) - 5
							+ tiptextKuan / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel( 6 ),
							Graphics.BOTTOM );

			// The go-arrow is drawn above the bottom bar and below the fade.
			paintGoAni( g );

			int alpha;
			if ( fadeOut > 0 ) {
				// Fade-out alpha rises with elapsed time: with fadeOut at 500 of 2000, p is 0.75
				// and alpha is 191.
				float p = (FADEOUT_DELAY - fadeOut) * 1.0f / FADEOUT_DELAY;
				if ( p < 0.0f ) {
					p = 0.0f;
				}
				alpha = (int) (p * 255.0f);

				if ( alpha < 0 ) {
					alpha = 0;
				} else if ( alpha > 255 ) {
					alpha = 255;
				}
				g.setColor( 0x000000 );

				g.getPaint().setAlpha( alpha );
				g.fillRect( 0, 0, World.viewWidth, World.viewHeight );
				g.getPaint().setAlpha( 255 );

			} else if ( fadeIn > 0 ) {
				// Fade-in alpha falls with remaining time: with fadeIn at 1000 of 2000, p is 0.5
				// and alpha is 127.
				float p = fadeIn * 1.0f / FADEIN_DELAY;
				if ( p < 0.0f ) {
					p = 0.0f;
				}
				alpha = (int) (p * 255.0f);

				if ( alpha < 0 ) {
					alpha = 0;
				} else if ( alpha > 255 ) {
					alpha = 255;
				}
				g.setColor( 0x000000 );

				g.getPaint().setAlpha( alpha );
				g.fillRect( 0, 0, World.viewWidth, World.viewHeight );
				g.getPaint().setAlpha( 255 );
			}

		}
		// Reward bursts are drawn above the fade, even while adventure is null.
		if(dongHuas!=null&&dongHuas.size()>0){
			for(int i=0;i<dongHuas.size();i++){
				dongHuas.get(i).paint(g);
				}
			}
		
		// Dims the screen behind the layer-cleared panel until its claim button clears the flag.
		if(bolBKBlack){
			g.setColor( 0 );
			g.setAlphaValue( 125 );
			g.fillRect( 0, 0, World.viewWidth, World.viewHeight );
		}
	}

	/**
	 * Auto-pass button images, loaded in init and dropped in release.
	 */
	private Image	autoPassGateImage;
	private Image	autoPassGateImageP;
	/**
	 * Current width of the progress-bar fill; it moves toward its target one pixel per frame in
	 * paint.
	 */
	private int		clipCont		= 0;
	/**
	 * Localized label strings fetched once in the constructor.
	 */
	private String	benGuanJiangLi;
	private String	xiaGuanJiangLi;
	/**
	 * Beast-soul count text, refreshed every cycle from the player.
	 */
	private String	shouHunString;

	/**
	 * Draws the rewards of the current or the next table and, for the current table, turns them
	 * into bursts once the player has landed. The reference comparison with the fields decides
	 * which branch runs; any other table draws nothing.
	 */
	private void paintIcon(Graphics g, int x, int y, AdventureTableData aTableData) {
		boolean jiangLi = false;
		// Only entries with a positive count are drawn; big == 1 picks the 1.4x image, and types
		// 3, 4 and 5 sit 40 scaled pixels right of coin and experience.
		if(aTableData==this.aTableData&&aTableData.getjLis().size()>0){
			jiangLi = false;
			for(int i=0;i<aTableData.getjLis().size();i++){
				if(aTableData.getjLis().get(i)
						.type == 2){
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							zyYuan.paint( petshadow,jingYanImageBig,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else
							zyYuan.paint( petshadow,jingYanImage,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						jiangLi = true;
					}
				}
				else if(aTableData.getjLis().get(i)
						.type == 1){
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							zyYuan.paint( petshadow,
									tongQianImageBig,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyYuan.paint( petshadow,
								tongQianImage,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						jiangLi = true;
					}
				}
				else if(aTableData.getjLis().get(i)
						.type == 3){
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							zyYuan2.paint( petshadow,
									shengWangImageBig,x + scalePixel(40) ,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyYuan2.paint( petshadow,
								shengWangImage,x + scalePixel(40) ,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						jiangLi = true;
					}
				}
				else if(aTableData.getjLis().get(i)
						.type == 4){
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							zyYuan2.paint( petshadow,
									shouHunImageBig,x + scalePixel(40) ,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyYuan2.paint( petshadow,
								shouHunImage,x + scalePixel(40) ,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						jiangLi = true;
					}
				}
				else if(aTableData.getjLis().get(i)
						.type == 5){
					if(aTableData.getjLis().get(i)
							.cont >0){
						if(aTableData.getjLis().get(i).big == 1)
							zyYuan2.paint( petshadow,
									tianBiImageBig,x + scalePixel(40) ,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyYuan2.paint( petshadow,
								tianBiImage,x + scalePixel(40) ,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						jiangLi = true;
					}
				}
			}

			if(jiangLi){
				// Bursts only start once the row is still and the player has settled.
				if(!moving_bg && !moving_tables && !moving_player && playerAniYOff <= 0){
					// Type 1 tables burst at once, except on the blank slot, and the list is
					// cleared so the burst is not repeated.
					if(aTableData.getType() == 1 && adventure.getCurrTableIndex() != 0){
						addDongHua( x,y);
						aTableData.getjLis().clear();
					}
					// Other tables wait for bolBaoZhaTeXiao plus YAN_CHI frames. yanChiCont is
					// static and is reset to 0 in init() and after each burst.
					if(bolBaoZhaTeXiao){
						// Waits YAN_CHI painted frames; the list may already be empty by then, and
						// the flag is cleared either way.
						if(yanChiCont < YAN_CHI)
							yanChiCont++;
						else{
							yanChiCont = 0;
							if(aTableData.getjLis().size()>0){
								addDongHua( x,y);
								aTableData.getjLis().clear();
								bolBaoZhaTeXiao = false;
								bolClick = false;
							}else{
								bolBaoZhaTeXiao = false;
							}
						}
					}
				}
			}
		}else if(aTableData==this.aTableData1&&aTableData1.getjLis().size()>0){
			// The next table only gets a preview with the same layout; its rewards never burst
			// here.
			for(int i=0;i<aTableData1.getjLis().size();i++){
				if(aTableData1.getjLis().get(i).type == 2){
					if(aTableData1.getjLis().get(i).cont >0){
						if(aTableData1.getjLis().get(i).big == 1)
							zyNextYuan.paint( petshadow,
									jingYanImageBig,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyNextYuan.paint( petshadow,
								jingYanImage,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
					}
				}
				else if(aTableData1.getjLis().get(i).type == 1){
					if(aTableData1.getjLis().get(i).cont >0){
						if(aTableData1.getjLis().get(i).big == 1)
							zyNextYuan.paint( petshadow,
									tongQianImageBig,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyNextYuan.paint( petshadow,
								tongQianImage,x,y,Graphics.BOTTOM|Graphics.HCENTER,g);
					}
				}
				else if(aTableData1.getjLis().get(i).type == 3){
					if(aTableData1.getjLis().get(i).cont >0){
						if(aTableData1.getjLis().get(i).big == 1)
							zyNextYuan2.paint( petshadow,
									shengWangImageBig,x +scalePixel(40),y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyNextYuan2.paint( petshadow,
								shengWangImage,x+scalePixel(40),y,Graphics.BOTTOM|Graphics.HCENTER,g);
					}
				}
				else if(aTableData1.getjLis().get(i).type == 4){
					if(aTableData1.getjLis().get(i).cont >0){
						if(aTableData1.getjLis().get(i).big == 1)
							zyNextYuan2.paint( petshadow,
									shouHunImageBig,x +scalePixel(40),y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyNextYuan2.paint( petshadow,
								shouHunImage,x+scalePixel(40),y,Graphics.BOTTOM|Graphics.HCENTER,g);
					}
				}
				else if(aTableData1.getjLis().get(i).type == 5){
					if(aTableData1.getjLis().get(i).cont >0){
						if(aTableData1.getjLis().get(i).big == 1)
							zyNextYuan2.paint( petshadow,
									tianBiImageBig,x +scalePixel(40),y,Graphics.BOTTOM|Graphics.HCENTER,g);
						else zyNextYuan2.paint( petshadow,
								tianBiImage,x+scalePixel(40),y,Graphics.BOTTOM|Graphics.HCENTER,g);
					}
				}
			}
		}
	}

	/**
	 * The arrow and finger are only visible while the go-arrow loop is active.
	 */
	private void paintGoAni(Graphics g) {
		if ( show_ani_go ) {
			sprites.visit( g );
		}
	}

	private void paintPlayer(Graphics g) {
		
		drawPlyer( g);
	}

	/**
	 * The cloud is drawn centred on the player's position, so it follows the hover offset.
	 */
	private void drawPlyer(Graphics g) {
		CommonData.player.draw(g);
		g.drawImage( cloudImage, CommonData.player.pixelX , CommonData.player.pixelY	, Graphics.HCENTER | Graphics.VCENTER );
	}

	/** 角色坐标逻辑 */
	private void logicPlayer() {

		// The player stays at a fixed screen x; only its height changes, through playerAniYOff.
		int _x = scalePixel( PLAYER_POSITION[0] );
		int _y = scalePixel( PLAYER_POSITION[1] );
		
		// Whenever the hover offset is back at 0, the rise target and step start again at 70 and
		// 11.
		if(playerAniYOff <= 0) {
			flyUpCont = 70;		
			flySuDu = 11;
		}
		// While moving the player rises with a slowing step and then sinks with a growing step.
		// From 0 with a step of 11 the offset goes 11, 21, 30, 38 and so on, with the step
		// dropping to 2, until it reaches the peak; it then sinks until it is below 20.
		if (moving_player) {
			if (bolMoving) {
				playerAniYOff -= flySuDu;
				if (flySuDu < FLY_SUDU_MAX) {
					flySuDu++;
				}
				
				// At the bottom of a dip the next rise aims for 100 and starts at the fastest
				// step.
				if (playerAniYOff < 20) {
					bolMoving = false;
					flyUpCont = 100;
					flySuDu = FLY_SUDU_MAX;
				}
			} else {
				if (playerAniYOff < flyUpCont) {
					playerAniYOff += flySuDu;
					if (flySuDu > FLY_SUDU_MIN) {
						flySuDu--;
					}
							
				} else {
					bolMoving = true;
					playerAniYOff -= flySuDu;
					if (flySuDu < FLY_SUDU_MAX) {
						flySuDu++;
					}
				}
			}
			// An offset above 120 is pulled back to 60, which keeps the hover within range.
			if( playerAniYOff > 120){
				playerAniYOff = 60;
			}
			
		} else {
			// After stopping the player sinks with a growing step, but only once the background
			// has stopped.
			if (playerAniYOff > 0 && !moving_bg ) {
				playerAniYOff -= flySuDu;
				if (flySuDu < FLY_SUDU_MAX) {
					flySuDu++;
				}
			}
		}
		int t = playerAniYOff;
		
		// Heights above 110 are mirrored so the peak looks rounded: 115 gives 120 - 115 + 60 = 65.
		if(t > 110)	t = 120 - t + 60;
		
		int y = _y - t;
		CommonData.player.visible = true;

		// Direction 1 and animation 13 are set every frame, so the player always faces the same
		// way on this screen.
		CommonData.player.setDir((byte) 1);
		CommonData.player.pixelX = (short) _x;
		CommonData.player.pixelY = (short) y;
		CommonData.player.cartoonPlayer.setAnimateIndex(13);
		CommonData.player.cartoonPlayer.drawX = _x;
		CommonData.player.cartoonPlayer.drawY = y;
	}

	/** 移动到下一关 */
	private boolean moveNext() {
		// Starts all three movements; stopMove in paint ends the background and row scroll, and
		// the landing rule in cycle ends the hover.
		moving_bg = true;
		moving_tables = true;
		moving_player = true;
		return adventure.toNext();
	}
}
