/*
 * Drives a guild-war bracket screen with up to 16 guild slots. init builds the widget tree and the
 * slot and watch-button rectangles from percentage tables, cycle rebuilds button and label state
 * every frame, and paint draws the background and the coloured bracket lines. Slots live in the
 * static guildWarInfo map, keyed 0..size-1. Round results (eight, four, two, champion) arrive
 * through the add methods, and stateTipIndex (0 to 10) selects the phase. cycle picks one refresh
 * method by guild count (9–16, 5–8, 3–4, 1–2); each one sets labels, shows or animates watch
 * buttons, marks advancing slots in winPlayerIndex and writes the lineColor arrays that paint
 * reads. init must run before cycle or paint, because both use the widgets and rectangles it
 * creates.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Point;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmFullText;
import com.talritia.loong.ui.frm.FrmGuildBetRecord;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import com.talritia.loong.ui.frm.FrmGuildWarsInfo;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.PipAnimateSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 帮派战功能
 */
public class GuildWarFunction extends GameFunction {

	// 帮派信息
	public static Map<Integer,GuildWarData> guildWarInfo = new HashMap<Integer,GuildWarData>();
	/**
	 * Returned by isPrepared(). prepare() sets it true before sending its request, and setPrepared
	 * lets outside code change it either way.
	 */
	private boolean isPrepared = false;
	// 背景图片
	private Image backgroundImg;
	/**
	 * Background of each slot button in its normal state. Its width and height also size every
	 * slot rectangle in init, so it must be loaded before init builds those rectangles.
	 */
	private Image bottomImg;
	/**
	 * Swapped onto a slot button by its handler for event code 32768 and replaced by bottomImg
	 * again on 32769.
	 */
	private Image bottomPressImg;
	/**
	 * Greyed slot image. The refresh methods give it to slots not marked in winPlayerIndex once
	 * any slot is marked, and cycle gives it to slots keyed beyond the guild count.
	 */
	private Image bottomDisbleImg;
	/**
	 * Static background of every watch button. Its size also sets the rectangles for all four
	 * tiers of watch buttons in init.
	 */
	private Image warImg;
	/**
	 * Shown while a watch button is held, but only in states 4, 6, 8 and 10.
	 */
	private Image warPressImg;
	/**
	 * Loaded in initImg and cleared in release. Nothing else in this class reads it.
	 */
	private Image warProcessImg;
	/**
	 * The two frames that getImgSeq combines into guildWarSeq. They must be loaded before
	 * getImgSeq runs, which is why init calls initImg first.
	 */
	private Image guildwar1;
	private Image guildwar2;
	/**
	 * Drawn by paint, centred horizontally at the vertical centre of slot 4's row.
	 */
	private Image guanjuntaizi;

	/**
	 * Champion details set through the setters. championGuildInfo(true) writes them into the
	 * labels only in state 10, and championJob above zero also selects the animation played in
	 * championPlayer.
	 */
	private String championGuildName;
	private String championMasterName;
	private int championJob;
	private byte championSex;
	/**
	 * Champion labels and player button. They are created hidden in init and toggled only through
	 * championGuildInfo.
	 */
	private ColorLabel lblChampionGuildName;
	private ColorLabel lblChampionMasterName;
	private Button championPlayer;
	
	/**
	 * Two phase-text labels at the top left. Every refresh method overwrites their titles
	 * according to stateTipIndex.
	 */
	private ColorLabel lblStateTipUp;
	private ColorLabel lblStateTipDown;
	
	/**
	 * Phase index set through setStateTipIndex. The initial -1 matches none of the phase branches,
	 * so nothing phase-specific happens until a real value arrives. In 3, 5, 7 and 9 the
	 * refresh...ButtonState methods index the result lists directly by button position, and these
	 * are the phases in which the refresh methods install animations. In 4, 6, 8 and 10 the
	 * buttons use static images and press feedback.
	 */
	private int stateTipIndex = -1;
	
	// 对战位置----9-16个队的情况下对战的位置
	private static final int[][] GUILD_POSITION_PERCENT = { 
		{ 12, 27 }, { 88, 27 }, 
		{ 12, 37 }, { 88, 37 },
		{ 12, 48 }, { 88, 48 }, 
		{ 12, 58 }, { 88, 58 }, 
		{ 12, 69 }, { 88, 69 },
		{ 12, 79 }, { 88, 79 }, 
		{ 12, 90 }, { 88, 90 }, 
		{ 12, 100 }, { 88, 100 } 
	};
	
	// 对战位置---在只有一二队的情况下对战的位置
	private static final int[][] GUILD_ONLYTWOGUILD_POSITION_PERCENT = { 
		{ 12, 27 }, { 88, 27 }, 
		{ 12, 37 }, { 88, 37 },
		{ 12, 48 }, { 88, 48 }, 
		{ 12, 58 }, { 88, 58 }, 
		{ 12, 69 }, { 88, 69 },
		{ 12, 79 }, { 88, 79 }, 
		{ 12, 90 }, { 88, 90 }, 
		{ 12, 100 }, { 88, 100 } 
	};

	// 查看战况按钮的位置
	private static final int[][] GUILD_TWO_POSITION_PERCENT = { 
		{ 25, 32 }, { 74, 32 },
		{ 25, 53 }, { 74, 53 },
		{ 25, 74 }, { 74, 74 },
		{ 25, 95 }, { 74, 95 } 
	};
	/**
	 * Centre points, as {x, y} passed to convertToWorldCoordinate, for the four watchWarTwoBtn
	 * buttons. x alternates 33 and 67 with index parity, just as slot x alternates 12 and 88 and
	 * first-tier x alternates 25 and 74, so an index's parity keeps it on one side of the bracket.
	 */
	private static final int[][] GUILD_THREE_POSITION_PERCENT = { 
		{ 33, 44 }, { 67, 44 },
		{ 33, 85 }, { 67, 85 } 
	};
	/**
	 * Centre points for the two watchWarThreeBtn buttons, which become guildRectFour.
	 */
	private static final int[][] GUILD_FOUR_POSITION_PERCENT = { 
		{ 40, 67 }, { 61, 67 } 
	};
	/**
	 * Single centre point for watchWarChampionBtn, which becomes guildRectfive and is the target x
	 * of both final horizontal lines.
	 */
	private static final int GUILD_FIVE_POSITION_PERCENT[] = { 50, 67 };
	
	/**
	 * One button per slot 0–15, drawn with the slot images. Tapping one opens FrmGuildWarsInfo for
	 * the guild stored under that slot index.
	 */
	private Button[] warsBtn;
	
	/**
	 * Watch buttons per tier: 8 first-tier buttons on guildRectTwo, 4 second-tier on
	 * guildRectThree, and 2 third-tier on guildRectFour. The hiding loops reach slot k's buttons
	 * as k>>1, k>>2 and k>>3, while show8Button, show4Button and show2Button map slots to buttons
	 * by side and row.
	 */
	private Button[] watchWarOneBtn;
	private Button[] watchWarTwoBtn;
	private Button[] watchWarThreeBtn;
	/**
	 * Single button on guildRectfive. Tapping it opens the battle of the first champion entry.
	 */
	private Button watchWarChampionBtn;
	
	/**
	 * Name label over the top half of each slot button.
	 */
	private ColorLabel[] guildName;
	/**
	 * Value label over the bottom half of each slot button. Its text is the GuildWarFunc_shenjia
	 * string plus Utilities.getMoneyString of the guild value. Its colour follows the slot's win
	 * state: 0xffff00 for marked slots and 0x808080 for greyed ones.
	 */
	private ColorLabel[] guildValue;
	
	/**
	 * Slot rectangles computed once in init. guildRect is used when three or more guilds take
	 * part, guildRectOnly when one or two do.
	 */
	private Rectangle[] guildRect;
	private Rectangle[] guildRectOnly;
	/**
	 * Watch-button rectangles, one array per tier. paint also reads them to place every bracket
	 * line.
	 */
	private Rectangle[] guildRectTwo;
	private Rectangle[] guildRectThree;
	private Rectangle[] guildRectFour;
	/**
	 * Rectangle of the champion watch button.
	 */
	private Rectangle guildRectfive;
	

	/**
	 * First-round results. Each entry carries a winning guild ID (getSuccessEightID) that is
	 * matched against slot guild IDs, and a battle-team ID that a watch-button tap requests.
	 */
	public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
	/**
	 * Results of the next round. Matching uses getSuccessFourID and battle views use
	 * getBattleTeamFourID.
	 */
	public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	/**
	 * Results after that, matched through getSuccessTwoID.
	 */
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	/**
	 * Champion results. Only entry 0 is ever read: by paint-colour code through successChampionID,
	 * and by the champion button through getBatteleTeamChampionID.
	 */
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	
	/**
	 * Per-slot colours of first-round lines, read by paint and paintVLine. Each entry is
	 * CLR_NORMAL or CLR_WIN.
	 */
	private int[] lineColor16 = new int[16];
	/**
	 * Colours of the segments from each first-tier button position towards the second tier.
	 */
	private int[] lineColor8 = new int[8];
	/**
	 * Colours of the segments from each second-tier position towards the final pair.
	 */
	private int[] lineColor4 = new int[4];
	/**
	 * Colours of the two halves of the final, one per side.
	 */
	private int[] lineColor2 = new int[2];
	
	/**
	 * Resting colour of every line. initLineState writes it back into all four arrays.
	 */
	private static final int CLR_NORMAL = 0x0;
	/**
	 * Colour given to segments along a winner's path.
	 */
	private static final int CLR_WIN = 0xccff;
	
	// 冠军队伍ID
	private int guildID = -1;
	// 胜利队伍
	private Map<Integer,Integer> winPlayerIndex = new HashMap<Integer,Integer>();
	// 失败玩家名字
	private static String losePlayerName;
	// 当前查看的帮派战阵形ID（用来初始化查看战阵数据的当前阵形ID）
	private static int curLookBattleTeamId;
	
	/**
	 * Passed as the fifth drawLine argument, and used to offset the ends of vertical connectors so
	 * they overlap the horizontal strokes. With 5, lineW/2 is 2, so upper connectors start 2
	 * pixels above the row centre and lower ones 3 pixels below it.
	 */
	private int lineW = 5;
	
	/**
	 * Two-frame animation rebuilt by getImgSeq. Each call assigns a new object, so a button that
	 * received an earlier sequence keeps that one, and release frees only the object currently
	 * held here.
	 */
	private ImageSequences guildWarSeq = new ImageSequences(0);
	// 创建播放动画的标识
	public boolean[] isCreateSeq = new boolean[8];

	/**
	 * Hands the function ID to GameFunction and does nothing else. The widgets wait for init, and
	 * the fields carry their own initial values.
	 */
	public GuildWarFunction(int id) {
		super(id);
	}

	/**
	 * Sets the phase labels for the 9–16 guild layout. Each stateTipIndex from 0 to 10 selects its
	 * own pair of localized strings. Only state 10 shows the champion block; every other listed
	 * state hides it. -1 or any value above 10 leaves the labels as they were. cycle calls this
	 * just before refreshEightTeamData in the same frame.
	 */
	private void battleInfoTip() {
		switch (stateTipIndex) {
		case 0:
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
			championGuildInfo(false);
			break;
		case 1:
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_tip));
			championGuildInfo(false);
			break;
		case 2:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_xiazhu8qiang));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_start8time));
			championGuildInfo(false);
			break;
		case 3:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_start8qiang));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhu4time));
			championGuildInfo(false);
			break;
		case 4:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_xiazhu4));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_start4time));
			championGuildInfo(false);
			break;
		case 5:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_start4));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhu2time));
			championGuildInfo(false);
			break;
		case 6:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_xiazhu2));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_start2time));
			championGuildInfo(false);
			break;
		case 7:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_start2));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhu1time));
			championGuildInfo(false);
			break;
		case 8:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_start1time));
			championGuildInfo(false);
			break;
		case 9:
			lblStateTipUp.setTitle(Utilities
				.getLocalizeString(R.string.GuildWarFunc_start1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_gongbuguanjuntime));
			championGuildInfo(false);
			break;
		case 10:
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
			// In the final state the lower label is blanked, leaving the upper text above the
			// champion display.
			lblStateTipDown.setTitle("");
			championGuildInfo(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or hides the champion block. With vis true, both labels become visible and the player
	 * button appears only when championJob is above zero, with its animation loaded through
	 * showPlayer. The name texts are replaced only when championGuildName is not empty, so an
	 * empty name keeps the previous titles. championGuildName must be non-null here, since equals
	 * is called on it. With vis false, all three widgets are hidden.
	 */
	private void championGuildInfo(boolean vis) {
		if (vis == true) {
			lblChampionGuildName.setVisible(true);
			lblChampionMasterName.setVisible(true);
			if (championJob > 0) {
				championPlayer.setVisible(true);
				showPlayer(championSex,championJob);
			} else {
				championPlayer.setVisible(false);
			}
			if (!championGuildName.equals("")) {
				// The upper label shows the guild name followed by the GuildWarFunction_BangZhu
				// string; the lower label shows the master name alone.
				lblChampionGuildName.setTitle(championGuildName
						+ Utilities
								.getLocalizeString(R.string.GuildWarFunction_BangZhu));
				lblChampionMasterName.setTitle(championMasterName);
			}
		} else {
			lblChampionGuildName.setVisible(false);
			lblChampionMasterName.setVisible(false);
			championPlayer.setVisible(false);
		}

	}

	/**
	 * Allocates the widget arrays when absent, then loads every image. The background is built at
	 * full-screen size from a drawable; the rest come from ImageManager by key. An IOException
	 * stops the remaining loads and leaves those images null. init then reads bottomImg and warImg
	 * sizes, so those two must have loaded.
	 */
	private void initImg() {
		if (guildName == null) {
			guildName = new ColorLabel[16];
		}
		if (guildValue == null) {
			guildValue = new ColorLabel[16];
		}
		
		// Array sizes follow the bracket: 16 slots, then 8, 4 and 2 watch buttons per tier. init
		// replaces these arrays with new ones later in the same call.
		if (warsBtn == null) {
			warsBtn = new Button[16];
		}
		if (watchWarOneBtn == null) {
			watchWarOneBtn = new Button[8];
		}
		if (watchWarTwoBtn == null) {
			watchWarTwoBtn = new Button[4];
		}
		if (watchWarThreeBtn == null) {
			watchWarThreeBtn = new Button[2];
		}

		try {
			// Created at full-screen size, and drawn by paint centred on the view.
			backgroundImg = Image.createFullScreenImage(LoongActivity.instance,R.drawable.guildwar_bg);
			
			bottomImg = ImageManager.getImage("guildwar_bottom");
			bottomPressImg = ImageManager.getImage("guildwar_bottom_press");
			bottomDisbleImg = ImageManager.getImage("guildwar_bottom_hui");
			warImg = ImageManager.getImage("guildwar_look");
			warPressImg = ImageManager.getImage("guildwar_look_press");
			warProcessImg = ImageManager.getImage("guildwar_looking");
			
			guildwar1 = ImageManager.getImage("guildwar1");
			guildwar2 = ImageManager.getImage("guildwar2");
			
			guanjuntaizi = ImageManager.getImage("guildwar_guanjuntai");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets all four colour arrays in one pass. As i runs from 0 to 15, i>>1 covers 0–7, i>>2
	 * covers 0–3 and i>>3 covers 0–1. The shorter arrays are written several times, but every
	 * entry is reached.
	 */
	private void initLineState(){
		//初始化线的颜色状态
		for ( int i = 0; i < 16; i++ ){
			lineColor16[i] = CLR_NORMAL;
			lineColor8 [ i >> 1 ] = CLR_NORMAL;
			lineColor4 [ i >> 2 ] = CLR_NORMAL;
			lineColor2 [ i >> 3 ] = CLR_NORMAL;
		}
	}

	/**
	 * Draws the vertical connector from each slot row to the row of its first-tier button. Slots
	 * pair with the slot two rows below on the same side: slot i uses guildRectTwo[(i/4)*2 + i%2],
	 * so slots 4 and 6 share index 2 and slots 9 and 11 share index 5. The upper slot of each pair
	 * (i%4 below 2) starts lineW/2 above its row centre; the lower one starts lineW/2+1 below.
	 * Each segment takes lineColor16[i], so a winner's whole first-round path recolours together.
	 */
	private void paintVLine(Graphics g) {

		for (int i = 0; i < 16; i++) {

			// Odd slots sit in the right column (x 88 in the table) and connect to odd
			// guildRectTwo entries.
			if ((i + 1) % 2 == 0) {
				g.setColor(lineColor16[i]);
				// Slot 1 is the upper slot of the pair it shares with slot 3. Its line runs from
				// just above its row centre down to guildRectTwo[1]'s centre.
				if (i == 1) {
					g.drawLine( 
							guildRectTwo[1].x + guildRectTwo[1].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[1].x + guildRectTwo[1].width/2,
							guildRectTwo[1].y + guildRectTwo[1].height/2, 
							lineW);
				} else if (i == 3) {
					// Slot 3 is the lower slot of that pair. Its line starts just below its row
					// centre and rises to the same button centre, so the two meet at
					// guildRectTwo[1].
					g.drawLine( 
							guildRectTwo[1].x + guildRectTwo[1].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[1].x + guildRectTwo[1].width/2,
							guildRectTwo[1].y + guildRectTwo[1].height/2, 
							lineW);
				} else if (i == 5) {
					g.drawLine( 
							guildRectTwo[3].x + guildRectTwo[3].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[3].x + guildRectTwo[3].width/2,
							guildRectTwo[3].y + guildRectTwo[3].height/2, 
							lineW);
				} else if (i == 7) {
					g.drawLine( 
							guildRectTwo[3].x + guildRectTwo[3].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[3].x + guildRectTwo[3].width/2,
							guildRectTwo[3].y + guildRectTwo[3].height/2, 
							lineW);
				} else if (i == 9) {
					g.drawLine( 
							guildRectTwo[5].x + guildRectTwo[5].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[5].x + guildRectTwo[5].width/2,
							guildRectTwo[5].y + guildRectTwo[5].height/2, 
							lineW);
				}  else if (i == 11) {
					g.drawLine( 
							guildRectTwo[5].x + guildRectTwo[5].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[5].x + guildRectTwo[5].width/2,
							guildRectTwo[5].y + guildRectTwo[5].height/2, 
							lineW);
				} else if (i == 13) {
					g.drawLine( 
							guildRectTwo[7].x + guildRectTwo[7].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[7].x + guildRectTwo[7].width/2,
							guildRectTwo[7].y + guildRectTwo[7].height/2, 
							lineW);
				} else if (i == 15) {
					g.drawLine( 
							guildRectTwo[7].x + guildRectTwo[7].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[7].x + guildRectTwo[7].width/2,
							guildRectTwo[7].y + guildRectTwo[7].height/2, 
							lineW);
				}
			} else {
				// Even slots sit in the left column (x 12) and use even guildRectTwo entries with
				// the same upper and lower offsets.
				g.setColor(lineColor16[i]);
				if (i == 0) {
					g.drawLine( 
							guildRectTwo[0].x + guildRectTwo[0].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[0].x + guildRectTwo[0].width/2,
							guildRectTwo[0].y + guildRectTwo[0].height/2, 
							lineW);
				} else if (i == 2) {
					g.drawLine( 
							guildRectTwo[0].x + guildRectTwo[0].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[0].x + guildRectTwo[0].width/2,
							guildRectTwo[0].y + guildRectTwo[0].height/2, 
							lineW);
				} else if (i == 4) {
					g.drawLine( 
							guildRectTwo[2].x + guildRectTwo[2].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[2].x + guildRectTwo[2].width/2,
							guildRectTwo[2].y + guildRectTwo[2].height/2, 
							lineW);
				} else if (i == 6) {
					g.drawLine( 
							guildRectTwo[2].x + guildRectTwo[2].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[2].x + guildRectTwo[2].width/2,
							guildRectTwo[2].y + guildRectTwo[2].height/2, 
							lineW);
				} else if (i == 8) {
					g.drawLine( 
							guildRectTwo[4].x + guildRectTwo[4].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[4].x + guildRectTwo[4].width/2,
							guildRectTwo[4].y + guildRectTwo[4].height/2, 
							lineW);
				}  else if (i == 10) {
					g.drawLine( 
							guildRectTwo[4].x + guildRectTwo[4].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[4].x + guildRectTwo[4].width/2,
							guildRectTwo[4].y + guildRectTwo[4].height/2, 
							lineW);
				} else if (i == 12) {
					g.drawLine( 
							guildRectTwo[6].x + guildRectTwo[6].width/2,
							guildRect[i].y + guildRect[i].height/2 - lineW/2,
							guildRectTwo[6].x + guildRectTwo[6].width/2,
							guildRectTwo[6].y + guildRectTwo[6].height/2, 
							lineW);
				} else if (i == 14) {
					g.drawLine( 
							guildRectTwo[6].x + guildRectTwo[6].width/2,
							guildRect[i].y + guildRect[i].height/2 + lineW/2 + 1,
							guildRectTwo[6].x + guildRectTwo[6].width/2,
							guildRectTwo[6].y + guildRectTwo[6].height/2, 
							lineW);
				}
			}

		}
	}

	/**
	 * Handles a tap on watchWarOneBtn[viewIndex]: it finds the battle-team ID of that first-tier
	 * match, stores it in curLookBattleTeamId and requests the view from FrmGuildWarsCheck. The
	 * guild count chooses the list: the eight list for 9–16 guilds, the four list for 5–8, and the
	 * two list for 3–4. With 1–2 guilds nothing happens. Returns true only when the search finds a
	 * match; the direct path and every miss return false, and the caller ignores the value.
	 */
	private Boolean refreshEightButtonState(int viewIndex) {
		
		// This range test matches the one in cycle, so the button handler reads the same list that
		// refreshEightTeamData used to show the button.
		if ( guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
			
			if (guildWarEightInfo.size() > 0) {
				// In the odd phases the list entry at the button's own index is used directly. The
				// list order must therefore match button positions, and the list needs more than
				// viewIndex entries, or get throws IndexOutOfBoundsException.
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
						|| stateTipIndex == 9) {
					FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
							.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarEightInfo.get(viewIndex).getBattleTeamEightID();
					frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {
					// In the other phases it searches every result against every slot, looking for
					// a winner in this button's pair. Button v covers slots (v/2)*4 + v%2 and that
					// slot plus two; for example, button 5 checks slots 9 and 11. The first match
					// in list order is used and the method returns at once.
					for (int i = 0; i < guildWarEightInfo.size(); i++) {
						for (int j = 0; j < guildWarInfo.size()
								; j++) {
							// Slots are read by integer key from 0 to size-1. The null check skips
							// missing keys, so gaps in the keys make the loop miss slots beyond
							// size.
							if (guildWarInfo != null && guildWarInfo.get(j) != null &&
									guildWarInfo.containsKey(j)) {
								if (guildWarEightInfo.get(i).getSuccessEightID() 
										== guildWarInfo.get(j).getGuildId()) {
									
									// 循环8强队伍线
									switch (viewIndex) {
									case 0:
										if (j == 0 || j == 2) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									case 1:
										if (j == 1 || j == 3) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									case 2:
										if (j == 4 || j == 6) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									case 3:
										if (j == 5 || j == 7) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									case 4:
										if (j == 8 || j == 10) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									case 5:
										if (j == 9 || j == 11) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									case 6:
										if (j == 12 || j == 14) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									case 7:
										if (j == 13 || j == 15) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
										break;
									}

								}
							}
						}
					}
				}
			} 

		} else if ( guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
			
			// With 5–8 guilds the first tier shows four-list results, so the four list is searched
			// with the same pairing for buttons 0–3.
			if (guildWarFourInfo.size() > 0) {
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
						|| stateTipIndex == 9) {
					FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
							.getFrmGruildWarCheck();
					// Direct indexing by button position in the odd phases, as in the 9–16 branch
					// above.
					curLookBattleTeamId = guildWarFourInfo.get(viewIndex).getBattleTeamFourID();
					frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {
					for (int j = 0; j < guildWarFourInfo.size(); j++) {
						for (int k = 0; k < guildWarInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(k) != null &&
									guildWarInfo.containsKey(k)) {
								if (guildWarFourInfo.get(j).getSuccessFourID() 
										== guildWarInfo.get(k).getGuildId()) {
									
									if (viewIndex == 0) {
										if (k == 0 || k == 2) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									} else if (viewIndex == 1) {
										if (k == 1 || k == 3) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									} else if ( viewIndex == 2){
										if (k == 4 || k == 6) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									} else if ( viewIndex == 3 ){
										if (k == 5 || k == 7) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									}
								}
							}
						}
					}
				}
			} 
			
		} else if ( guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
			
			// With 3–4 guilds the first tier shows two-list results.
			if (guildWarTwoInfo.size() > 0) {
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
						|| stateTipIndex == 9) {
					FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
							.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarTwoInfo.get(viewIndex).getBattleTeamTwoID();
					frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {
					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						for (int k = 0; k < guildWarInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(k) != null &&
									guildWarInfo.containsKey(k)) {
								if (guildWarTwoInfo.get(j).getSuccessTwoID() 
										== guildWarInfo.get(k).getGuildId()) {
									
									// With at most four slots, the two first-tier buttons split by
									// side: button 0 takes the even (left) slots and button 1 the
									// odd (right) slots.
									if (viewIndex == 0 ) {
										if (k % 2 == 0) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarTwoInfo.get(j).getBattleTeamTwoID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									} else if (viewIndex == 1) {
										if (k % 2 != 0) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarTwoInfo.get(j).getBattleTeamTwoID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									}
								}
							}
						}
					}
				}
			} 
			
		}
	
		return false;
		
	}

	/**
	 * Updates the 9–16 guild layout once per frame. It fills every slot's name and value labels,
	 * then chooses button states from which result lists are non-empty together with
	 * stateTipIndex. For example, with eight, four and two results but no champion in state 7, the
	 * first two tiers show static buttons, the third tier animates, and slots of four-list winners
	 * are marked. It then recolours slot buttons from winPlayerIndex and sets line colours from
	 * the results, or resets all lines when no eight results exist.
	 */
	private void refreshEightTeamData() {

		// 设置战队信息
		for (int j = 0; j < guildWarInfo.size(); j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				// The map key j is also the array index of the slot's widgets, so a key above 15
				// would overrun guildName and guildValue.
				guildName[j].setTitle(guildWarInfo.get(j).getGuildName());
				String shenjia = Utilities.getLocalizeString(
						R.string.GuildWarFunc_shenjia);
				guildValue[j].setTitle(shenjia + 
						Utilities.getMoneyString(guildWarInfo.get(j).getGuildValue()));

				// 根据数据的变量显示不同的战队按钮
				if (guildWarEightInfo.size() > 0) {
					if (guildWarFourInfo.size() > 0) {
						if (guildWarTwoInfo.size() > 0) {
							if (guildWarChampionInfo.size() > 0) {
								// Final phase: the slot whose guild ID equals guildID (set through
								// setGuildChampionID) is marked, every tier shows static buttons,
								// and the champion button becomes tappable with warImg.
								if (stateTipIndex == 10) {
									// 冠军             
									if (guildWarInfo.get(j).getGuildId() == guildID) {
										winPlayerIndex.put(j, 1);
									}
									// For every show call, show type 0 means a static visible
									// button, 1 a one-time animation and 2 hidden. Calling them
									// for every slot j lets each button be reached through any
									// slot that maps to it.
									show8Button(j, 0);
									show4Button(j, 0);
									show2Button(j, 0);
									watchWarChampionBtn.setVisible(true);
									watchWarChampionBtn.setEnabled(true);
									watchWarChampionBtn.setbackgroudImage(warImg);
								} else if (stateTipIndex == 9) {
									// 冠军动态动画
									show8Button(j, 0);
									show4Button(j, 0);
									show2Button(j, 0);
									
									// The animation is installed once per flag: clearing the flag
									// stops later frames from rebuilding it. No code here sets an
									// isCreateSeq entry to true, so this branch runs only after
									// another caller sets the public flag.
									if (isCreateSeq[0]) {
										isCreateSeq[0] = false;
										watchWarChampionBtn.setEnabled(true);
										watchWarChampionBtn.setVisible(true);
										getImgSeq();
										watchWarChampionBtn.setbackgroudImage("");
										watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
									}
									
									// Marks the slots of two-list winners. With a single two-level
									// result, the four-list winners are marked as well, so their
									// slots also keep the normal image.
									for (int i = 0; i < guildWarTwoInfo.size(); i++) {
										if (guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()) {  
											winPlayerIndex.put(j, 1);
										}
									}
									if (guildWarTwoInfo.size() == 1) {
										for (int i = 0; i < guildWarFourInfo.size(); i++) {
											if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()) {  
												winPlayerIndex.put(j, 1);
											}
										}
									}
								}
							} else {
								// Eight, four and two results are present but no champion yet.
								// Phase 8 shows every tier statically; phase 7 animates the third
								// tier.
								if (stateTipIndex == 8) {
									// 两强
									show8Button(j, 0);
									show4Button(j, 0);
									show2Button(j, 0);
									for (int i = 0; i < guildWarTwoInfo.size(); i++) {
										if (guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()) {  
											winPlayerIndex.put(j, 1);
										}
									}
									
									if (guildWarTwoInfo.size() == 1) {
										for (int i = 0; i < guildWarFourInfo.size(); i++) {
											if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()) {  
												winPlayerIndex.put(j, 1);
											}
										}
									}
								} else if (stateTipIndex == 7) {
									// 两强查看战况
									show8Button(j, 0);
									show4Button(j, 0);
									// The third tier is animated in phase 7 and the champion
									// button stays hidden, so only the four-list winners' slots
									// are marked.
									show2Button(j, 1);
									watchWarChampionBtn.setVisible(false);
									for (int i = 0; i < guildWarFourInfo.size(); i++) {
										if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()) {  
											winPlayerIndex.put(j, 1);
										}
									}
									
								}
							}
						} else {
							// Eight and four results only. Phase 6 shows the first two tiers and
							// hides the third; phase 5 animates the second tier.
							if (stateTipIndex == 6) {
								// 四强
								show8Button(j, 0);
								show4Button(j, 0);
								show2Button(j, 2);
								watchWarChampionBtn.setVisible(false);
								for (int i = 0; i < guildWarFourInfo.size(); i++) {
									if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()) {  
										winPlayerIndex.put(j, 1);
									}
								}

							} else if (stateTipIndex == 5) {
								// 四强查看战况
								show8Button(j, 0);
								show4Button(j, 1);
								show2Button(j, 2);
								watchWarChampionBtn.setVisible(false);
								for (int i = 0; i < guildWarEightInfo.size(); i++) {
									if (guildWarInfo.get(j).getGuildId() == guildWarEightInfo.get(i).getSuccessEightID()) {  
										winPlayerIndex.put(j, 1);
									}
								}
							}
						}
					} else {
						// Eight results only. Phase 4 shows the first tier statically and hides
						// the rest; phase 3 animates the first tier.
						if (stateTipIndex == 4) {
							// 八强
							show8Button(j, 0);
							show4Button(j, 2);
							show2Button(j, 2);
							watchWarChampionBtn.setVisible(false);
							for (int i = 0; i < guildWarEightInfo.size(); i++) {
								if (guildWarInfo.get(j).getGuildId() == guildWarEightInfo.get(i).getSuccessEightID()) {  
									winPlayerIndex.put(j, 1);
								}
							}
						} else if (stateTipIndex == 3) {
							// 八强战况
							show8Button(j, 1);
							show4Button(j, 2);
							show2Button(j, 2);
							watchWarChampionBtn.setVisible(false);
						}
					}
				} else {
					// No eight results yet. In phase 2 every tier is hidden for the filled slots.
					if (stateTipIndex == 2) {
						// 16强
						show8Button(j, 2);
						show4Button(j, 2);
						show2Button(j, 2);
						watchWarChampionBtn.setVisible(false);

					}
				}
			}
		}

		// Once any slot is marked, marked slots keep bottomImg with text colour 0xffff00 and the
		// rest switch to bottomDisbleImg with 0x808080. All stay enabled, so every guild's details
		// can still be opened. With no marks, every filled slot shows bottomImg. Only release
		// clears winPlayerIndex, so marks from earlier frames and phases remain.
		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
					if (winPlayerIndex != null) {
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xffff00);
					}
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		} else {
			for (int j = 0; j < guildWarInfo.size(); j++) {
				if (guildWarInfo != null && guildWarInfo.get(j) != null &&
						guildWarInfo.containsKey(j)) {
					warsBtn[j].setbackgroudImage(bottomImg);
					warsBtn[j].setEnabled(true);
					guildValue[j].setFtColor(0xffff00);
				}
			}
		}
		
		// Covers slots keyed at or above the map size. With keys 0..size-1, get returns null for
		// all of them and nothing changes.
		for (int j = guildWarInfo.size(); j < 16; j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				warsBtn[j].setbackgroudImage(bottomDisbleImg);
				warsBtn[j].setEnabled(true);
				guildValue[j].setFtColor(0x808080);
			}
		}
		
		// 给八强以上的线条颜色变化
		if (guildWarEightInfo.size() > 0) { // 八强
			// Each eight-list winner colours its own slot's first-round line.
			for (int i = 0; i < guildWarEightInfo.size(); i++) {
				for (int j = 0; j < guildWarInfo.size(); j++) {
					if (guildWarInfo != null && guildWarInfo.get(j) != null &&
							guildWarInfo.containsKey(j)) {
						if (guildWarInfo.get(j).getGuildId() 
								== guildWarEightInfo.get(i).getSuccessEightID()) {
							
							lineColor16[j] = CLR_WIN;
							
						} 
					}
				}
			}

			// Four-list winners colour the segment of their pair. The switch spells out (j/4)*2 +
			// j%2; for example, slot 10 sets lineColor8[4].
			if (guildWarFourInfo.size() > 0) { // 四强
				for (int i = 0; i < guildWarFourInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if (guildWarInfo != null && guildWarInfo.get(j) != null &&
								guildWarInfo.containsKey(j)) {
							if (guildWarInfo.get(j).getGuildId() 
									== guildWarFourInfo.get(i).getSuccessFourID()) {
								
								switch (j) {
								case 0:
								case 2:
									lineColor8[0] = CLR_WIN;
									break;
								case 1:
								case 3:
									lineColor8[1] = CLR_WIN;
									break;
								case 4:
								case 6:
									lineColor8[2] = CLR_WIN;
									break;
								case 5:
								case 7:
									lineColor8[3] = CLR_WIN;
									break;
								case 8:
								case 10:
									lineColor8[4] = CLR_WIN;
									break;
								case 9:
								case 11:
									lineColor8[5] = CLR_WIN;
									break;
								case 12:
								case 14:
									lineColor8[6] = CLR_WIN;
									break;
								case 13:
								case 15:
									lineColor8[7] = CLR_WIN;
									break;
								}

							} 
						}
					}
				}
			}

			// Two-list winners colour a second-tier segment. Slots 0–7 go to index 0 or 1 by
			// parity, slots 8–15 to 2 or 3; for example, slot 13 sets lineColor4[3].
			if (guildWarTwoInfo.size() > 0) { // 两强
				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if (guildWarInfo != null && guildWarInfo.get(j) != null &&
								guildWarInfo.containsKey(j)) {
							if (guildWarInfo.get(j).getGuildId() 
									== guildWarTwoInfo.get(i).getSuccessTwoID()) {
								
								switch (j) {
								case 0:
								case 2:
								case 4:
								case 6:
									lineColor4[0] = CLR_WIN;
									break;
								case 1:
								case 3:
								case 5:
								case 7:
									lineColor4[1] = CLR_WIN;
									break;
								case 8:
								case 10:
								case 12:
								case 14:
									lineColor4[2] = CLR_WIN;
									break;
								case 9:
								case 11:
								case 13:
								case 15:
									lineColor4[3] = CLR_WIN;
									break;
								}
							}
						}
					}
				}
			}

			// The first champion entry colours the half of the final on its slot's side:
			// lineColor2[0] for even slots, lineColor2[1] for odd slots.
			if (guildWarChampionInfo.size() > 0) { // 冠军
				for (int i = 0; i < guildWarInfo.size(); i++) {
					if (guildWarInfo != null && guildWarInfo.get(i) != null &&
							guildWarInfo.containsKey(i)) {
						if (guildWarInfo.get(i).getGuildId() 
								== guildWarChampionInfo.get(0).successChampionID) {
							if (i % 2 == 0) {
								lineColor2[0] = CLR_WIN;
							} else {
								lineColor2[1] = CLR_WIN;
							}

						}
					}
				}
			}
			
			// With fewer than 16 guilds, some slots have no partner, so the count fills in
			// segments the results never reach. For example, with 15 guilds slot 15 is empty, so
			// slot 13's first-round line is coloured; with 14, slots 12 and 13 both are. A count
			// of 16 matches no case.
			switch (guildWarInfo.size()) {
			case 15:
				lineColor16[13] = CLR_WIN;
				break;
			case 14:
				lineColor16[12] = CLR_WIN;
				lineColor16[13] = CLR_WIN;
				break;
			case 13:
				lineColor16[12] = CLR_WIN;
				lineColor8[5] = CLR_WIN;
				break;
			case 12:
				lineColor8[4] = CLR_WIN; 
				lineColor8[5] = CLR_WIN;
				break;
			case 11:
				lineColor8[4] = CLR_WIN;
				lineColor16[9] = CLR_WIN;
				lineColor8[5] = CLR_WIN;
				break;
			case 10:
				lineColor16[8] = CLR_WIN;
				lineColor8[4] = CLR_WIN;
				lineColor16[9] = CLR_WIN;
				lineColor8[5] = CLR_WIN;
				break;
			case 9:
				lineColor16[8] = CLR_WIN;
				lineColor8[4] = CLR_WIN;
				lineColor4[1] = CLR_WIN;
				break;
			}
		} else {
			// Without eight results every line returns to CLR_NORMAL, which removes colours left
			// from an earlier phase.
			initLineState();
		}
	}

	/**
	 * Handles a tap on watchWarTwoBtn[viewIndex]. For 9–16 guilds it searches the four list, where
	 * button v covers four same-side slots: v0 the even slots 0–6, v1 the odd slots 1–7, v2 the
	 * even slots 8–14 and v3 the odd slots 9–15. For any other count the second branch tests only
	 * the two list, and buttons 0 and 1 cover the even and odd slots 0–7. Returns true only after
	 * a successful search.
	 */
	private Boolean refreshFourButtonState(int viewIndex) {
		
		if ( guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
			
			if (guildWarFourInfo.size() > 0) {
				// The odd phases index the four list by button position directly, so at least
				// viewIndex+1 entries are required.
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
						|| stateTipIndex == 9) {
					FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
							.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarFourInfo.get(viewIndex).getBattleTeamFourID();
					frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {
					for (int j = 0; j < guildWarFourInfo.size(); j++) {
						for (int k = 0; k < guildWarInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(k) != null &&
									guildWarInfo.containsKey(k)) {
								if (guildWarFourInfo.get(j).getSuccessFourID() 
										== guildWarInfo.get(k).getGuildId()) {
									
									if (viewIndex == 0) {
										if (k == 0 || k == 2 || k == 4 || k == 6) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									} else if (viewIndex == 1) {
										if (k == 1 || k == 3 || k == 5 || k == 7) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									} else if ( viewIndex == 2){
										if (k == 8 || k == 10 || k == 12 || k == 14) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									} else if ( viewIndex == 3 ){
										if (k == 9 || k == 11 || k == 13 || k == 15) {
											FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
													.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarFourInfo.get(j).getBattleTeamFourID();
											frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
											return true;
										}
									}
								}
							}
						}
					}
				}
			} 

		} else if (guildWarTwoInfo.size() > 0) {
			
			// This path indexes the two list by viewIndex, so only buttons 0 and 1 can be used on
			// it.
			if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
					|| stateTipIndex == 9) {
				FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
						.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(viewIndex).getBattleTeamTwoID();
				frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
			} else {
				for (int j = 0; j < guildWarTwoInfo.size(); j++) {
					for (int k = 0; k < guildWarInfo.size(); k++) {
						if (guildWarInfo != null && guildWarInfo.get(k) != null &&
								guildWarInfo.containsKey(k)) {
							if (guildWarTwoInfo.get(j).getSuccessTwoID() 
									== guildWarInfo.get(k).getGuildId()) {
								
								if (viewIndex == 0 ) {
									if (k == 0 || k == 2 || k == 4 || k == 6) {
										FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
												.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(j).getBattleTeamTwoID();
										frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
								} else if (viewIndex == 1) {
									if (k == 1 || k == 3 || k == 5 || k == 7) {
										FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
												.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(j).getBattleTeamTwoID();
										frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return false;
		
	}

	/**
	 * Updates the 5–8 guild layout once per frame. It sets the phase labels itself, because cycle
	 * calls no battleInfoTip for this range. It fills the name and value labels, then shows,
	 * animates or hides watch buttons by result lists and stateTipIndex, marks advancing slots in
	 * winPlayerIndex, recolours slot buttons and sets line colours. With slots 0–7 filled, the
	 * first tier uses buttons 0–3 and the second tier buttons 0–1.
	 */
	private void refreshFourTeamData() {
		
		// Only phases 0 and 1 get labels here; later phases set their labels inside the result
		// branches below, and phases with no branch keep the previous text.
		if (stateTipIndex == 0) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_zhouwutip));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_guize));
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_tip));
			championGuildInfo(false);
		}

		// 设置战队信息
		for (int j = 0; j < guildWarInfo.size(); j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				guildName[j].setTitle(guildWarInfo.get(j).getGuildName());
				String shenjia = Utilities.getLocalizeString(
						R.string.GuildWarFunc_shenjia);
				guildValue[j].setTitle(shenjia + 
						Utilities.getMoneyString(guildWarInfo.get(j).getGuildValue()));
			}
		}
		
		// 四强通用数据内容
		if (guildWarFourInfo.size() > 0){
			if (guildWarTwoInfo.size() > 0) {
				if (guildWarChampionInfo.size() > 0) {

					// Final phase: each four-list winner's pair gets a first-tier button, each
					// two-list winner's side gets a second-tier button (button 0 for even slots,
					// button 1 for odd), the champion's slot is marked and the champion block is
					// shown.
					if (stateTipIndex == 10) {
						// 冠军
						for (int j = 0; j < guildWarInfo.size(); j++) {
							for (int i = 0; i < guildWarFourInfo.size(); i++) {
								if (guildWarInfo != null && guildWarInfo.get(j) != null &&
										guildWarInfo.containsKey(j)) {
									if (guildWarInfo.get(j).getGuildId() == 
											guildWarFourInfo.get(i).getSuccessFourID()) {
										
										// First-tier pairing for at most eight slots: slots 0 and
										// 2 share button 0, 1 and 3 button 1, 4 and 6 button 2,
										// and 5 and 7 button 3.
										switch (j) {
										case 0:
										case 2:
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
											break;
										case 1:
										case 3:
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
											break;
										case 4:
										case 6:
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
											break;
										case 5:
										case 7:
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
											break;
										}

									} 
								}
							}
						}

						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int k = 0; k < guildWarTwoInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(i) != null &&
										guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == 
											guildWarTwoInfo.get(k).getSuccessTwoID()) {
										
										// Second-tier side by parity: even slots use button 0, odd
										// slots button 1.
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
								}
							}
						}

						for (int i = 0; i < guildWarInfo.size(); i++) {
							// 赢得玩家显示
							if (guildWarInfo != null && guildWarInfo.get(i) != null &&
									guildWarInfo.containsKey(i)) {
								// Only the champion's slot is marked in phase 10. Marks left from
								// earlier phases remain in winPlayerIndex.
								if (guildWarInfo.get(i).getGuildId() == guildID) {
									winPlayerIndex.put(i, 1);
								}
							}
						}
						// The champion button returns to the static image, replacing any animation
						// installed in phase 9.
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage(warImg);
						lblStateTipUp.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_gongbutip));
						lblStateTipDown.setTitle("");
						championGuildInfo(true);

					} else if (stateTipIndex == 9) {

						// 公布两强 
						for (int j = 0; j < guildWarInfo.size(); j++) {
							for (int i = 0; i < guildWarFourInfo.size(); i++) {
								if (guildWarInfo != null && guildWarInfo.get(j) != null &&
										guildWarInfo.containsKey(j)) {
									if (guildWarInfo.get(j).getGuildId() == 
											guildWarFourInfo.get(i).getSuccessFourID()) {
										
										switch (j) {
										case 0:
										case 2:
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
											break;
										case 1:
										case 3:
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
											break;
										case 4:
										case 6:
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
											break;
										case 5:
										case 7:
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
											break;
										}

									} 
								}
							}
						}

						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int k = 0; k < guildWarTwoInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(i) != null &&
										guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == 
											guildWarTwoInfo.get(k).getSuccessTwoID()) {
										
										// In phase 9 the two-list winners are marked, so their
										// slots keep bottomImg while the champion is still
										// pending.
										winPlayerIndex.put(i, 1);
										
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
								}
							}
						}
						
						// The champion button receives the animation once, guarded by
						// isCreateSeq[0]. show8Button, show4Button and show2Button also use that
						// flag for their first buttons, so whichever branch runs first consumes
						// it.
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarChampionBtn.setbackgroudImage("");
							getImgSeq();
							watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
							watchWarChampionBtn.setEnabled(true);
							watchWarChampionBtn.setVisible(true);
						}
						
						lblStateTipUp.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_start1));
						lblStateTipDown.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_gongbu4));
						championGuildInfo(false);
					} 

				} else {

					// Phase 8 with two results but no champion: it marks advancing slots and shows
					// static first- and second-tier buttons.
					if (stateTipIndex == 8) {

						lblStateTipUp.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
						lblStateTipDown
								.setTitle(Utilities
										.getLocalizeString(R.string.GuildWarFunc_start1time5));
						championGuildInfo(false);
						
						// 决赛
						if (guildWarInfo.size() == 5) {
							// Slots with no partner are marked without a result. With 5 guilds,
							// slot 4's partner slot 6 is empty. With 6 guilds, slots 4 and 5 both
							// lack partners. With 7 guilds, slot 5's partner slot 7 is empty.
							winPlayerIndex.put(4, 1);
						} else if (guildWarInfo.size() == 6) {
							winPlayerIndex.put(4, 1);
							winPlayerIndex.put(5, 1);
						} else if (guildWarInfo.size() == 7) {
							winPlayerIndex.put(5, 1);
						}

						// Four-list winners are marked and their pair's first-tier button shows
						// the static image.
						for (int j = 0; j < guildWarInfo.size(); j++) {
							for (int k = 0; k < guildWarFourInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(j) != null &&
										guildWarInfo.containsKey(j)) {
									if (guildWarInfo.get(j).getGuildId() == 
											guildWarFourInfo.get(k).getSuccessFourID()) {
										
										winPlayerIndex.put(j, 1);
										
										if (stateTipIndex >= 6) {
											switch (j) {
											case 0:
											case 2:
												watchWarOneBtn[0].setVisible(true);
												watchWarOneBtn[0].setEnabled(true);
												watchWarOneBtn[0].setbackgroudImage(warImg);
												break;
											case 1:
											case 3:
												watchWarOneBtn[1].setVisible(true);
												watchWarOneBtn[1].setEnabled(true);
												watchWarOneBtn[1].setbackgroudImage(warImg);
												break;
											case 4:
											case 6:
												watchWarOneBtn[2].setVisible(true);
												watchWarOneBtn[2].setEnabled(true);
												watchWarOneBtn[2].setbackgroudImage(warImg);
												break;
											case 5:
											case 7:
												watchWarOneBtn[3].setVisible(true);
												watchWarOneBtn[3].setEnabled(true);
												watchWarOneBtn[3].setbackgroudImage(warImg);
												break;
											}
										}

									} 
								}
							}
						}

						// 两强的战况UI创建
						for (int j = 0; j < guildWarInfo.size(); j++) {
							// Two-list winners are marked and get the second-tier button on their
							// side.
							for (int i = 0; i < guildWarTwoInfo.size(); i++) {
								if (guildWarInfo != null && guildWarInfo.get(j) != null &&
										guildWarInfo.containsKey(j)) {
									if (guildWarInfo.get(j).getGuildId() == 
											guildWarTwoInfo.get(i).getSuccessTwoID()) {
										winPlayerIndex.put(j, 1);
										if (stateTipIndex >= 6) {
											if (j % 2 == 0) {
												watchWarTwoBtn[0].setVisible(true);
												watchWarTwoBtn[0].setEnabled(true);
												watchWarTwoBtn[0].setbackgroudImage(warImg);
											} else {
												watchWarTwoBtn[1].setVisible(true);
												watchWarTwoBtn[1].setEnabled(true);
												watchWarTwoBtn[1].setbackgroudImage(warImg);
											}
										}
									} 
								}
							}
						}

					
					} else if (stateTipIndex == 7) {

						// 两强查看战况---查看战况按钮数量和状态
						if (guildWarInfo.size() <= 5 ) {
							// With 5 guilds only second-tier button 0 is animated; with 6–8 guilds
							// both sides get one, each guarded by its own flag.
							if (isCreateSeq[0]) {
								isCreateSeq[0] = false;
								watchWarTwoBtn[0].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[0].setEnabled(true);
								watchWarTwoBtn[0].setVisible(true);
							}
						} else {
							if (isCreateSeq[0]) {
								isCreateSeq[0] = false;
								watchWarTwoBtn[0].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[0].setEnabled(true);
								watchWarTwoBtn[0].setVisible(true);
							}
							
							if (isCreateSeq[1]) {
								isCreateSeq[1] = false;
								watchWarTwoBtn[1].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[1].setEnabled(true);
								watchWarTwoBtn[1].setVisible(true);
							} 
						}

						for (int j = 0; j < guildWarInfo.size(); j++) {
							for (int k = 0; k < guildWarFourInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(j) != null &&
										guildWarInfo.containsKey(j)) {
									if (guildWarInfo.get(j).getGuildId() == 
											guildWarFourInfo.get(k).getSuccessFourID()) {
										
										winPlayerIndex.put(j, 1);
										
										if (stateTipIndex >= 6) {
											switch (j) {
											case 0:
											case 2:
												watchWarOneBtn[0].setVisible(true);
												watchWarOneBtn[0].setEnabled(true);
												watchWarOneBtn[0].setbackgroudImage(warImg);
												break;
											case 1:
											case 3:
												watchWarOneBtn[1].setVisible(true);
												watchWarOneBtn[1].setEnabled(true);
												watchWarOneBtn[1].setbackgroudImage(warImg);
												break;
											case 4:
											case 6:
												watchWarOneBtn[2].setVisible(true);
												watchWarOneBtn[2].setEnabled(true);
												watchWarOneBtn[2].setbackgroudImage(warImg);
												break;
											case 5:
											case 7:
												watchWarOneBtn[3].setVisible(true);
												watchWarOneBtn[3].setEnabled(true);
												watchWarOneBtn[3].setbackgroudImage(warImg);
												break;
											}
										}

									} 
								}
							}
						}

						lblStateTipUp.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_start2));
						lblStateTipDown
								.setTitle(Utilities
										.getLocalizeString(R.string.GuildWarFunc_start1time4));
						championGuildInfo(false);
						
					}
				}
			} else {

				// Four results but no two results. Phase 6 shows a static first-tier button for
				// each four-list winner's pair and marks those slots; phase 5 animates the first
				// tier according to the count.
				if (stateTipIndex == 6) {

					// 四强到两强的战况
					for (int j = 0; j < guildWarInfo.size(); j++) {
						for (int k = 0; k < guildWarFourInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(j) != null &&
									guildWarInfo.containsKey(j)) {
								if (guildWarInfo.get(j).getGuildId() == 
										guildWarFourInfo.get(k).getSuccessFourID()) {
									
									winPlayerIndex.put(j, 1);
									
									if (stateTipIndex >= 6) {
										switch (j) {
										case 0:
										case 2:
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
											break;
										case 1:
										case 3:
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
											break;
										case 4:
										case 6:
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
											break;
										case 5:
										case 7:
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
											break;
										}
									}

								} 
							}
						}
					}
					
					watchWarChampionBtn.setVisible(false);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_xiazhu2));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start2time3));
					championGuildInfo(false);

				} else if (stateTipIndex == 5) {
					// 四强的UI创建
					if (guildWarInfo.size() == 8) {
						for (int j = 0; j < guildWarInfo.size(); j++) {
							if ( isCreateSeq[j >> 1] ) {
								
								isCreateSeq[j >> 1] = false;
								watchWarOneBtn[j >> 1].setbackgroudImage("");
								getImgSeq();
								watchWarOneBtn[j >> 1].setbackgroudImageSequences(guildWarSeq);
								watchWarOneBtn[j >> 1].setEnabled(true);
								watchWarOneBtn[j >> 1].setVisible(true);
							} 
							// Second- and third-tier buttons reached by these slots are hidden
							// while the first tier animates.
							watchWarTwoBtn[j >> 2].setVisible(false);
							watchWarThreeBtn[j >> 3].setVisible(false);
						}
						
					} else if (guildWarInfo.size() == 5 || guildWarInfo.size() == 6) {
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
						} 
						
						if (isCreateSeq[1]) {
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
						}
						
					} else if (guildWarInfo.size() == 7) {
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
						}
						
						if (isCreateSeq[1]) {
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
						}
						
						if (isCreateSeq[2]) {
							isCreateSeq[2] = false;
							watchWarOneBtn[2].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
							watchWarOneBtn[2].setEnabled(true);
							watchWarOneBtn[2].setVisible(true);
						}
					}
					
					// The champion button stays hidden until two-level results exist.
					watchWarChampionBtn.setVisible(false);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start4));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_xiazhu2time2));
					championGuildInfo(false);
				}
			}
		} else {
			
			// No four results yet. In phase 4 every tier is hidden for the filled slots.
			if (stateTipIndex == 4) {
				
				for (int j = 0; j < guildWarInfo.size(); j++) {
					// Show type 2 hides the button, so each slot's buttons in all three tiers are
					// hidden.
					show8Button(j, 2);
					show4Button(j, 2);
					show2Button(j, 2);
				}
				
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunc_xiazhu4));
				lblStateTipDown
						.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_start4time3));
				watchWarChampionBtn.setVisible(false);
			}
		} 

		// Slot-button colouring works the same way as in the 9–16 layout.
		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
					if (winPlayerIndex != null) {
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xffff00);
					}
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		} else {
			for (int j = 0; j < guildWarInfo.size(); j++) {
				if (guildWarInfo != null && guildWarInfo.get(j) != null &&
						guildWarInfo.containsKey(j)) {
					warsBtn[j].setbackgroudImage(bottomImg);
					warsBtn[j].setEnabled(true);
					guildValue[j].setFtColor(0xffff00);
				}
			}
		}
		
		for (int j = guildWarInfo.size(); j < 16; j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				warsBtn[j].setbackgroudImage(bottomDisbleImg);
				warsBtn[j].setEnabled(true);
				guildValue[j].setFtColor(0x808080);
			}
		}
		
		// 给四强以上的线条颜色变化
		if (guildWarFourInfo.size() > 0) {
			
			// From phase 6 on, each four-list winner's first-round line is coloured.
			for (int i = 0; i < guildWarFourInfo.size(); i++) {
				for (int j = 0; j < guildWarInfo.size(); j++) {
					if (guildWarInfo != null && guildWarInfo.get(j) != null &&
							guildWarInfo.containsKey(j)) {
						if (guildWarInfo.get(j).getGuildId() 
								== guildWarFourInfo.get(i).getSuccessFourID()) {

							if (stateTipIndex >= 6) {
								lineColor16[j] = CLR_WIN;
							}
							
						} 
					}
				}
			}

			// From phase 8 on, two-list winners colour their pair's segment, using the same pair
			// mapping as the first-tier buttons.
			for (int i = 0; i < guildWarTwoInfo.size(); i++) {
				for (int j = 0; j < guildWarInfo.size(); j++) {
					if (guildWarInfo != null && guildWarInfo.get(j) != null &&
							guildWarInfo.containsKey(j)) {
						if (guildWarInfo.get(j).getGuildId() 
								== guildWarTwoInfo.get(i).getSuccessTwoID()) {
							if (stateTipIndex >= 8) {

								switch (j) {
								case 0:
								case 2:
									lineColor8[0] = CLR_WIN;
									break;
								case 1:
								case 3:
									lineColor8[1] = CLR_WIN;
									break;
								case 4:
								case 6:
									lineColor8[2] = CLR_WIN;
									break;
								case 5:
								case 7:
									lineColor8[3] = CLR_WIN;
									break;
								}
							}
						}
					}
				}
			}
			
			// Fixed segments for slots without partners. For example, with 6 guilds slots 4 and 5
			// each stand alone, so both of their first-round lines are coloured from phase 6.
			if (guildWarInfo.size() == 5) {
				if (stateTipIndex >= 6) {
					lineColor16[4] = CLR_WIN;
					
					if (stateTipIndex >= 8 || stateTipIndex <= 10) {
						lineColor8[1] = CLR_WIN;
					}
				}
			} else if (guildWarInfo.size() == 6) {
				if (stateTipIndex >= 6) {
					lineColor16[4] = CLR_WIN;
					lineColor16[5] = CLR_WIN;
					
				}
			} else if (guildWarInfo.size() == 7) {
				if (stateTipIndex >= 6) {
					lineColor16[5] = CLR_WIN;
					
				}
			}
			
			// In the last two phases both second-tier segments 0 and 1 are coloured, whichever
			// guilds won.
			if (stateTipIndex == 9 || stateTipIndex == 10) {
				lineColor4[0] = CLR_WIN;
				lineColor4[1] = CLR_WIN;
			}
				
			
			// Only in phase 10, the champion's side of the final is coloured according to its
			// slot's parity.
			if (guildWarChampionInfo.size() > 0) {
				if (stateTipIndex == 10) {
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null &&
								guildWarInfo.containsKey(i)) {
							if (guildWarInfo.get(i).getGuildId() == guildID) {
								if (i % 2 == 0) {
									lineColor2[0] = CLR_WIN;
								} else {
									lineColor2[1] = CLR_WIN;
								}
							}
						}
					}
				}
			}
			
		} else {
			// Without four results every line is reset.
			initLineState();
		}
	}

	/**
	 * Updates the layout for one or two guilds, whose slot buttons use guildRectOnly. Phases 0, 1,
	 * 8, 9 and 10 set their own labels. Phase 9 animates the champion button once; phase 10 shows
	 * it statically only when a champion entry exists. In phase 10 with a champion entry, the slot
	 * whose ID equals guildID keeps bottomImg and the highlight, and the other is greyed; in every
	 * other case both keep bottomImg. Unlike the other refresh methods, it never writes
	 * winPlayerIndex.
	 */
	private void refreshTeamData() {
		
		if (stateTipIndex == 0) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_tip));
			championGuildInfo(false);
		} else if (stateTipIndex == 8) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
			lblStateTipDown
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start1time2));
			championGuildInfo(false);
		} else if (stateTipIndex == 9) {
			// The animation is installed once, guarded by isCreateSeq[0].
			if (isCreateSeq[0]) {
				isCreateSeq[0] = false;
				watchWarChampionBtn.setVisible(true);
				watchWarChampionBtn.setEnabled(true);
				watchWarChampionBtn.setbackgroudImage("");
				getImgSeq();
				watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
			}
			
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_start1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_gongbu2));
			championGuildInfo(false);
		} else if (stateTipIndex == 10) {
			// The champion button appears only when a result exists, because its tap handler reads
			// entry 0 of the list.
			if (guildWarChampionInfo.size() > 0){
				watchWarChampionBtn.setVisible(true);
				watchWarChampionBtn.setbackgroudImage(warImg);
				watchWarChampionBtn.setEnabled(true);
			} else {
				watchWarChampionBtn.setVisible(false);
			}
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
			lblStateTipDown.setTitle("");
			championGuildInfo(true);
		}
		
		for (int j = 0; j < guildWarInfo.size(); j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				guildName[j].setTitle(guildWarInfo.get(j).getGuildName());
				String shenjia = Utilities.getLocalizeString(
						R.string.GuildWarFunc_shenjia);
				guildValue[j].setTitle(shenjia + 
						Utilities.getMoneyString(guildWarInfo.get(j).getGuildValue()));
				
				// Only phase 10 greys the losing slot; other phases leave the text colour as it
				// was.
				if (guildWarChampionInfo.size() > 0 ) {
					if (stateTipIndex == 10) {
						if (guildWarInfo.get(j).getGuildId() == guildID) {
							warsBtn[j].setbackgroudImage(bottomImg);
							guildValue[j].setFtColor(0xffff00);
						} else {
							warsBtn[j].setbackgroudImage(bottomDisbleImg);
							guildValue[j].setFtColor(0x808080);
						}
					} else {
						warsBtn[j].setbackgroudImage(bottomImg);
					}
				} else {
					warsBtn[j].setbackgroudImage(bottomImg);
				}
				
			}
		}
		
		// Covers slots keyed at or beyond the count, as in the other layouts.
		for (int j = guildWarInfo.size(); j < 16; j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				warsBtn[j].setbackgroudImage(bottomDisbleImg);
				guildValue[j].setFtColor(0x808080);
			}
		}
		
		// 给冠军以上的线条颜色变化
		if (guildWarChampionInfo.size() > 0 && stateTipIndex == 10) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo != null && guildWarInfo.get(i) != null &&
						guildWarInfo.containsKey(i)) {
					if (guildWarInfo.get(i).getGuildId() == guildID) {
						
						// The champion's slot index is 0 or 1 here and is used directly as the
						// index into all four colour arrays, so only the first two entries of each
						// change.
						lineColor2[i] = CLR_WIN;
						lineColor4[i] = CLR_WIN;
						lineColor8[i] = CLR_WIN;
						lineColor16[i] = CLR_WIN;
						
					} 
				}
			}
		} else {
			initLineState();
		}

	}

	/**
	 * Handles a tap on watchWarThreeBtn[viewIndex]. When two-level results exist, the odd phases
	 * take the list entry at viewIndex. Other phases search for the two-list winner on the
	 * button's side: even slots for button 0, odd slots for button 1. It tests no guild count, so
	 * it behaves the same in every layout.
	 */
	private Boolean refreshTwoButtonState(int viewIndex) {
		
		// With no two-level results the tap does nothing and returns false.
		if ( guildWarTwoInfo.size() > 0 ) {
			
			if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
					|| stateTipIndex == 9) {
				FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
						.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(viewIndex).getBattleTeamTwoID();
				frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
			} else {
				for (int j = 0; j < guildWarTwoInfo.size(); j++) {
					for (int k = 0; k < guildWarInfo.size(); k++) {
						if (guildWarInfo != null && guildWarInfo.get(k) != null &&
								guildWarInfo.containsKey(k)) {
							if (guildWarTwoInfo.get(j).getSuccessTwoID() 
									== guildWarInfo.get(k).getGuildId()) {
								
								if (viewIndex == 0 ) {
									if (k % 2 == 0) {
										FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
												.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(j).getBattleTeamTwoID();
										frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
								} else if (viewIndex == 1) {
									if (k % 2 != 0) {
										FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
												.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(j).getBattleTeamTwoID();
										frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
								}
							}
						}
					}
				}
			}
		
		}
		return false;
		
	}

	/**
	 * Updates the 3–4 guild layout once per frame. It sets phase 0 and 1 labels, fills name and
	 * value labels, then works from the two list: with a champion, phases 10 and 9 show static
	 * first-tier buttons and show or animate the champion button. Without one, phase 8 shows and
	 * phase 7 animates the first tier. Without two results, phase 6 hides every tier. It then
	 * recolours slot buttons and sets line colours.
	 */
	private void refreshTwoTeamData() {
		
		if (stateTipIndex == 0) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_tip));
			championGuildInfo(false);
		}
		
		for (int j = 0; j < guildWarInfo.size(); j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				guildName[j].setTitle(guildWarInfo.get(j).getGuildName());
				String shenjia = Utilities.getLocalizeString(
						R.string.GuildWarFunc_shenjia);
				guildValue[j].setTitle(shenjia + 
						Utilities.getMoneyString(guildWarInfo.get(j).getGuildValue()));
			}
		}
		
		if (guildWarTwoInfo.size() > 0){
			
			if (guildWarChampionInfo.size() > 0) {
				if (stateTipIndex == 10) {
					
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null &&
								guildWarInfo.containsKey(i)) {

							// 冠军             
							if (guildWarInfo.get(i).getGuildId() == guildID) {
								winPlayerIndex.put(i, 1);
							}
							// With at most four slots only the first tier is used, so the second-
							// and third-tier buttons reached by these slots are hidden.
							watchWarTwoBtn[i >> 2].setVisible(false);
							watchWarThreeBtn[i >> 3].setVisible(false);
						}
					}
					
					// With a single two-level result only first-tier button 0 is shown; button 1
					// is hidden and disabled.
					if (guildWarTwoInfo.size() == 1) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
						
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setEnabled(true);
					watchWarChampionBtn.setbackgroudImage(warImg);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
					lblStateTipDown.setTitle("");
					championGuildInfo(true);
				} else if (stateTipIndex == 9) {

					// 公布冠军
					if (guildWarTwoInfo.size() == 1) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}

					// The champion button gets the animation once, guarded by isCreateSeq[0].
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage("");
						getImgSeq();
						watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
					}
					
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start1));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_gongbu3));
					championGuildInfo(false);

				}
			} else {
				
				// Two results but no champion.
				if (stateTipIndex == 8) {

					for (int i = 0; i < guildWarInfo.size(); i++) {
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					
					// With 3 guilds, slot 3 is empty, so slot 1 has no opponent on its side and
					// only button 0 is shown.
					if (guildWarInfo.size() == 3) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					watchWarChampionBtn.setVisible(false);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
					lblStateTipDown
							.setTitle(Utilities
									.getLocalizeString(R.string.GuildWarFunc_start1time3));
					championGuildInfo(false);

				} else if (stateTipIndex == 7) {

					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null &&
								guildWarInfo.containsKey(i)) {
							watchWarTwoBtn[i >> 2].setVisible(false);
							watchWarThreeBtn[i >> 3].setVisible(false);
						}
					}

					// The same 3-guild rule applies while animating: button 1 stays hidden.
					if ( guildWarInfo.size() == 3) {
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}
						watchWarOneBtn[1].setVisible(false);
					} else {
						
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}
						
						if (isCreateSeq[1]) {
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						}
					}
					
						
					watchWarChampionBtn.setVisible(false);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start2));
					lblStateTipDown
							.setTitle(Utilities
									.getLocalizeString(R.string.GuildWarFunc_xiazhu1time2));
					championGuildInfo(false);

				}
				
				// From phase 8 on, slots of two-list winners are marked. The second- and
				// third-tier buttons are hidden again for every slot.
				for (int i = 0; i < guildWarInfo.size(); i++) {
					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null &&
								guildWarInfo.containsKey(i)) {
							if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
								if ( stateTipIndex >= 8) {
									winPlayerIndex.put(i, 1);
								}
							}
						}
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
				
				// With 3 guilds slot 1 is marked whatever the results, since its partner slot 3 is
				// empty.
				if (guildWarInfo.size() == 3) {
					winPlayerIndex.put(1, 1);
				}
			
			}
		
		} else {
			
			// No two results yet. In phase 6 every tier is hidden for the filled slots.
			if (stateTipIndex == 6) {
				

				for (int j = 0; j < guildWarInfo.size(); j++) {
					show8Button(j, 2);
					show4Button(j, 2);
					show2Button(j, 2);
				}
				
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunc_xiazhu2));
				lblStateTipDown
						.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_start2time2));
				watchWarChampionBtn.setVisible(false);
			}
		}

		// Slot-button colouring works as in the other layouts.
		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
					if (winPlayerIndex != null) {
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xffff00);
					}
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		} else {
			for (int j = 0; j < guildWarInfo.size(); j++) {
				if (guildWarInfo != null && guildWarInfo.get(j) != null &&
						guildWarInfo.containsKey(j)) {
					warsBtn[j].setbackgroudImage(bottomImg);
					warsBtn[j].setEnabled(true);
					guildValue[j].setFtColor(0xffff00);
				}
			}
		}
		
		for (int j = guildWarInfo.size(); j < 16; j++) {
			if (guildWarInfo != null && guildWarInfo.get(j) != null &&
					guildWarInfo.containsKey(j)) {
				warsBtn[j].setbackgroudImage(bottomDisbleImg);
				warsBtn[j].setEnabled(true);
				guildValue[j].setFtColor(0x808080);
			}
		}
		
		// Line colours apply from phase 8 on. Both second-tier segments and the first two
		// first-tier pair segments are always coloured. With one two-level result, its winner's
		// slot line and slot 1's line are coloured; otherwise each two-list winner's slot line is.
		// Without two results all lines reset.
		if (guildWarTwoInfo.size() > 0) {
			// 给两强以上的线条颜色变化战况
			if (stateTipIndex >= 8) {
				
				if (guildWarTwoInfo.size() == 1) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if (guildWarInfo != null && guildWarInfo.get(j) != null &&
								guildWarInfo.containsKey(j)) {
							if (guildWarTwoInfo.get(0).getSuccessTwoID() 
									== guildWarInfo.get(j).getGuildId()) {
								lineColor16[j] = CLR_WIN; 
							} 
						}
					}
				
					lineColor4[0] = CLR_WIN;
					lineColor4[1] = CLR_WIN;
					lineColor8[0] = CLR_WIN;
					lineColor8[1] = CLR_WIN;
					lineColor16[1] = CLR_WIN;
				} else {
					lineColor4[0] = CLR_WIN;
					lineColor4[1] = CLR_WIN;
					lineColor8[0] = CLR_WIN;
					lineColor8[1] = CLR_WIN;
					
					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						for (int k = 0; k < guildWarInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(k) != null &&
									guildWarInfo.containsKey(k)) {
								if (guildWarTwoInfo.get(j).getSuccessTwoID() 
										== guildWarInfo.get(k).getGuildId()) {
									lineColor16[k] = CLR_WIN;
								} 
							}
						}
					}
				}
				
				// In phase 10 the champion's side of the final follows its slot's parity.
				if (stateTipIndex == 10) {
					if (guildWarChampionInfo.size() > 0) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null &&
									guildWarInfo.containsKey(i)) {
								if (guildWarInfo.get(i).getGuildId() == guildID) {
									if (i % 2 == 0) {
										lineColor2[0] = CLR_WIN;
									} else {
										lineColor2[1] = CLR_WIN;
									}
								}
							}
						}
					}
				}
				
			}
		} else {
			initLineState();
		}
		
	}

	/**
	 * Sets the third-tier button for a slot. Even slots 0–14 map to button 0 and odd slots 9–15 to
	 * button 1; slots 1, 3, 5 and 7 match no case and change nothing. showType 0 shows and enables
	 * the button with warImg, 1 installs the animation once when isCreateSeq for that button is
	 * set, and 2 hides it. Other values do nothing.
	 */
	private void show2Button(int index,int showType) {
		 switch (index) {
			case 0:
			case 2:
			case 4:
			case 6:
			case 8:
			case 10:
			case 12:
			case 14:
				switch(showType){
				case 0:
					watchWarThreeBtn[0].setEnabled(true);
					watchWarThreeBtn[0].setVisible(true);
					watchWarThreeBtn[0].setbackgroudImage(warImg);
					break;
				case 1:
					// The flag index equals the button index, so third-tier button 0 shares
					// isCreateSeq[0] with the first buttons of the other tiers.
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarThreeBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarThreeBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarThreeBtn[0].setEnabled(true);
						watchWarThreeBtn[0].setVisible(true);
					}
					break;
				case 2:
					watchWarThreeBtn[0].setVisible(false);
					break;
				}
			   
			break;
			case 9:
			case 11:
			case 13:
			case 15:
				
				switch(showType){
				case 0:
					watchWarThreeBtn[1].setEnabled(true);
					watchWarThreeBtn[1].setVisible(true);
					watchWarThreeBtn[1].setbackgroudImage(warImg);
					break;
				case 1:
					
					if (isCreateSeq[1]) {
						isCreateSeq[1] = false;
						watchWarThreeBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarThreeBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarThreeBtn[1].setEnabled(true);
						watchWarThreeBtn[1].setVisible(true);
					}
					break;
				case 2:
					watchWarThreeBtn[1].setVisible(false);
					break;
				}
		   break;
		 }
	} 
	
	/**
	 * Sets the second-tier button for a slot. Even slots 0–6 map to button 0, odd slots 1–7 to
	 * button 1, slots 12 and 14 to button 2, and slots 13 and 15 to button 3; slots 8–11 match no
	 * case. showType has the same meaning as in show2Button, and flags 0–3 are shared with the
	 * other tiers.
	 */
	private void show4Button(int index,int showType){
		 switch (index) {
			case 0:
			case 2:
			case 4:
			case 6:
			    
				switch(showType){
				case 0:
					watchWarTwoBtn[0].setEnabled(true);
					watchWarTwoBtn[0].setVisible(true);
					watchWarTwoBtn[0].setbackgroudImage(warImg);
					break;
				case 1:
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarTwoBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[0].setEnabled(true);
						watchWarTwoBtn[0].setVisible(true);
					}
					break;
				case 2:
					watchWarTwoBtn[0].setVisible(false);
					break;
				}
			   
			break;
			case 1:
			case 3:
			case 5:
			case 7:
				
				switch(showType){
				case 0:
					watchWarTwoBtn[1].setEnabled(true);
					watchWarTwoBtn[1].setVisible(true);
					watchWarTwoBtn[1].setbackgroudImage(warImg);
					break;
				case 1:
					if (isCreateSeq[1]) {
						isCreateSeq[1] = false;
						watchWarTwoBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[1].setEnabled(true);
						watchWarTwoBtn[1].setVisible(true);
					}
					break;
				case 2:
					watchWarTwoBtn[1].setVisible(false);
					break;
				}
		   break;
		   
		    case 12:
			case 14:
				
				switch(showType){
				case 0:
					watchWarTwoBtn[2].setEnabled(true);
					watchWarTwoBtn[2].setVisible(true);
					watchWarTwoBtn[2].setbackgroudImage(warImg);
					break;
				case 1:
					if (isCreateSeq[2]) {
						isCreateSeq[2] = false;
						watchWarTwoBtn[2].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[2].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[2].setEnabled(true);
						watchWarTwoBtn[2].setVisible(true);
					}
					break;
				case 2:
					watchWarTwoBtn[2].setVisible(false);
					break;
				}
			   
			break;
			case 13:
			case 15:
				
				switch(showType){
				case 0:
					watchWarTwoBtn[3].setEnabled(true);
					watchWarTwoBtn[3].setVisible(true);
					watchWarTwoBtn[3].setbackgroudImage(warImg);
					break;
				case 1:
					if (isCreateSeq[3]) {
						isCreateSeq[3] = false;
						watchWarTwoBtn[3].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[3].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[3].setEnabled(true);
						watchWarTwoBtn[3].setVisible(true);
					}
					break;
				case 2:
					watchWarTwoBtn[3].setVisible(false);
					break;
				}
		   break;
		 }
	}

	/**
	 * Sets the first-tier button for a slot. Pairs 0/2, 1/3, 4/6 and 5/7 map to buttons 0–3, and
	 * single slots 10, 11, 14 and 15 to buttons 4–7; slots 8, 9, 12 and 13 match no case. Callers
	 * loop over every filled slot, so a pair's button is reached through whichever listed slot
	 * exists. watchType 0 shows a static button, 1 installs a one-time animation guarded by
	 * isCreateSeq for that button, and any other value hides it.
	 */
	private void show8Button(int index, int watchType) {

		switch (index) {
		case 0:
		case 2:
			
			switch(watchType){
			case 0:
				watchWarOneBtn[0].setbackgroudImage(warImg);
				watchWarOneBtn[0].setVisible(true);
				watchWarOneBtn[0].setEnabled(true);
				break;
			case 1:
				// getImgSeq runs before the button takes the sequence, so each animated button
				// gets a fresh object.
				if ( isCreateSeq[0] ) {
					isCreateSeq[0] = false;
					getImgSeq();
					watchWarOneBtn[0].setbackgroudImage("");
					watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[0].setEnabled(true);
					watchWarOneBtn[0].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[0].setVisible(false);
				break;
			}
		
		break;
		case 1:
		case 3:
			
			switch(watchType){
			case 0:
				watchWarOneBtn[1].setbackgroudImage(warImg);
				watchWarOneBtn[1].setVisible(true);
				watchWarOneBtn[1].setEnabled(true);
				break;
			case 1:
				if ( isCreateSeq[1] ) {
					isCreateSeq[1] = false;
					getImgSeq();
					watchWarOneBtn[1].setbackgroudImage("");
					watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[1].setEnabled(true);
					watchWarOneBtn[1].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[1].setVisible(false);
				break;
			}
			
		break;
		case 4:
		case 6:
				
			switch(watchType){
			case 0:
				watchWarOneBtn[2].setbackgroudImage(warImg);
				watchWarOneBtn[2].setVisible(true);
				watchWarOneBtn[2].setEnabled(true);
				break;
			case 1:
				if (isCreateSeq[2] ) {
					isCreateSeq[2] = false;
					getImgSeq();
					watchWarOneBtn[2].setbackgroudImage("");
					watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[2].setEnabled(true);
					watchWarOneBtn[2].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[2].setVisible(false);
				break;
			}
			
			break;
			
		case 5:
		case 7:
				
			switch(watchType){
			case 0:
				watchWarOneBtn[3].setVisible(true);
				watchWarOneBtn[3].setEnabled(true);
				watchWarOneBtn[3].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[3] ) {
					isCreateSeq[3] = false;
					getImgSeq();
					watchWarOneBtn[3].setbackgroudImage("");
					watchWarOneBtn[3].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[3].setEnabled(true);
					watchWarOneBtn[3].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[3].setVisible(false);
				break;
			}
			
			break;
		case 10:
		    
			switch(watchType){
			case 0:
				watchWarOneBtn[4].setVisible(true);
				watchWarOneBtn[4].setEnabled(true);
				watchWarOneBtn[4].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[4] ) {
					isCreateSeq[4] = false;
					getImgSeq();
					watchWarOneBtn[4].setbackgroudImage("");
					watchWarOneBtn[4].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[4].setEnabled(true);
					watchWarOneBtn[4].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[4].setVisible(false);
				break;
			}
		   
		break;
		case 11:
		    
			switch(watchType){
			case 0:
				watchWarOneBtn[5].setVisible(true);
				watchWarOneBtn[5].setEnabled(true);
				watchWarOneBtn[5].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[5] ) {
					isCreateSeq[5] = false;
					getImgSeq();
					watchWarOneBtn[5].setbackgroudImage("");
					watchWarOneBtn[5].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[5].setEnabled(true);
					watchWarOneBtn[5].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[5].setVisible(false);
				break;
			}
		   
		break;
		case 14:
		    
			switch(watchType){
			case 0:
				watchWarOneBtn[6].setVisible(true);
				watchWarOneBtn[6].setEnabled(true);
				watchWarOneBtn[6].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[6] ) {
					isCreateSeq[6] = false;
					getImgSeq();
					watchWarOneBtn[6].setbackgroudImage("");
					watchWarOneBtn[6].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[6].setEnabled(true);
					watchWarOneBtn[6].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[6].setVisible(false);
			break;
			}
		   
	    break;
		case 15:
		    
			switch(watchType){
			case 0:
				watchWarOneBtn[7].setVisible(true);
				watchWarOneBtn[7].setEnabled(true);
				watchWarOneBtn[7].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[7] ) {
					isCreateSeq[7] = false;
					getImgSeq();
					watchWarOneBtn[7].setbackgroudImage("");
					watchWarOneBtn[7].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[7].setEnabled(true);
					watchWarOneBtn[7].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[7].setVisible(false);
				break;
			}
		   
		break;
		}

	}
	
	/** 当前角色动画ID */
	String currAniId = "";
	
	/**
	 * Loads the champion animation for a job and sex combination. The key "ani_<job>_<sex>" names
	 * a ".ctn" resource that World.findResource finds and PipAnimateSet wraps; for example, job 3
	 * and sex 1 give "/ani_3_1.ctn". The animation is replaced only when the key differs from
	 * currAniId, so calls from every phase-10 frame do not restart it.
	 */
	private void showPlayer(byte sex, int job) {
		String aniId = "ani_" +job + "_"+ sex;
		if(!aniId.equals(currAniId))
		{
			currAniId = aniId;
			CartoonPlayer player = CartoonPlayer.playCartoon( new PipAnimateSet(
					World.findResource( "/" + aniId + ".ctn" , false) ),
					13, 0, 0, true );
			// Hands the player to the champion button together with the same value 13 passed to
			// playCartoon.
			championPlayer.setBackgroundPlayer( player ,13);
		}
	}
	
	/**
	 * Duplicates are kept; the list grows until clearGuildWarChampionInfo or release empties it.
	 * Only entry 0 is read.
	 */
	public void addGuildChampionInfo(GuildWarData info) {
		guildWarChampionInfo.add(info);
	}

	/**
	 * Entry order matters in the odd phases, when the button handlers index this list by button
	 * position.
	 */
	public void addGuildEightInfo(GuildWarData info) {
		guildWarEightInfo.add(info);
	}
	
	/**
	 * Appended in arrival order; the same ordering rule applies when the 5–8 layout indexes this
	 * list directly.
	 */
	public void addGuildFourInfo(GuildWarData info) {
		guildWarFourInfo.add(info);
	}

	/**
	 * Leaves every list and the map unchanged. Slots are stored through putGuildWarInfo.
	 */
	public void addGuildInfo(GuildWarData info) {
	}

	/**
	 * Appended in arrival order; the two-level tap handlers index this list directly in the odd
	 * phases.
	 */
	public void addGuildTwoInfo(GuildWarData info) {
		guildWarTwoInfo.add(info);
	}

	/**
	 * Each clear method empties only its own list; release calls all of them.
	 */
	public void clearGuildWarChampionInfo() {
		if (guildWarChampionInfo.size() > 0) {
			guildWarChampionInfo.clear();
		}
	}

	public void clearGuildWarEightInfo() {
		if (guildWarEightInfo.size() > 0) {
			guildWarEightInfo.clear();
		}
	}

	public void clearGuildWarFourInfo() {
		if (guildWarFourInfo.size() > 0) {
			guildWarFourInfo.clear();
		}
	}


	/**
	 * Empties the static slot map. It is shared by every instance and keeps its entries after this
	 * screen closes until cleared. clearGuildWarInfoMap empties the same map.
	 */
	public void clearGuildWarInfo() {
		if (guildWarInfo.size() > 0) {
			guildWarInfo.clear();
		}
	}
	
	public void clearGuildWarInfoMap() {
		if (guildWarInfo.size() > 0) {
			guildWarInfo.clear();
		}
	}

	public void clearGuildWarTwoInfo() {
		if (guildWarTwoInfo.size() > 0) {
			guildWarTwoInfo.clear();
		}
	}
	

	/**
	 * winPlayerIndex grows during refreshes and is emptied only here, which release calls.
	 */
	public void clearWinPlayerIndex() {
		if (winPlayerIndex.size() > 0) {
			winPlayerIndex.clear();
		}
	}

	/**
	 * Per-frame update. The guild count picks the layout: 9–16 runs battleInfoTip then
	 * refreshEightTeamData, 5–8 runs refreshFourTeamData, 3–4 runs refreshTwoTeamData, and 1–2
	 * runs refreshTeamData. An empty map or a count above 16 skips all of them. In phases 0 and 1
	 * it then lays the pre-match look on top: filled slots enabled with bottomImg, watch buttons
	 * hidden and lines reset. It uses widgets created by init, so it must not run before init.
	 */
	@Override
	public void cycle() {
		
		if ( guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
			battleInfoTip();
			refreshEightTeamData();
		} else if ( guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
			refreshFourTeamData();
		} else if ( guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
			refreshTwoTeamData();
		} else if (guildWarInfo.size() > 0 && guildWarInfo.size() < 3){
			refreshTeamData();
		} 

		// The refresh methods mark and grey slots in these phases too; this block restores the
		// ungreyed look afterwards within the same frame.
		if ( stateTipIndex >= 0 && stateTipIndex <= 1) {

			// With an empty map the loop body never runs; only the default labels are set and the
			// champion block hidden.
			if ( guildWarInfo.size() == 0){ 
				for (int j = 0; j < guildWarInfo.size(); j++) {
					if (guildWarInfo != null && guildWarInfo.get(j) != null &&
							guildWarInfo.containsKey(j)) {
						warsBtn[j].setbackgroudImage(bottomImg);
						warsBtn[j].setEnabled(true);
					}
				}
				
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
				lblStateTipDown
						.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
				championGuildInfo(false);
				
			} else {
				// Slots keyed at or above the count are greyed and disabled here, unlike later
				// phases, where greyed slots stay enabled.
				for (int j = guildWarInfo.size(); j < 16; j++) {
					if (guildWarInfo != null && guildWarInfo.get(j) != null &&
							guildWarInfo.containsKey(j)) {
						warsBtn[j].setbackgroudImage(bottomDisbleImg);
						warsBtn[j].setEnabled(false);
						guildValue[j].setFtColor(0x808080);
					}
				}
				
				// Filled slots are enabled with bottomImg and the highlight colour, overriding any
				// marks set by the refresh method.
				for (int j = 0; j < guildWarInfo.size(); j++) {
					if (guildWarInfo != null && guildWarInfo.get(j) != null &&
							guildWarInfo.containsKey(j)) {
						warsBtn[j].setbackgroudImage(bottomImg);
						warsBtn[j].setEnabled(true);
						guildValue[j].setFtColor(0xffff00);
					}
				}
				
			}
			
			// Hides the watch buttons of each filled slot by shifting: slot k belongs to
			// first-tier button k>>1, second-tier k>>2 and third-tier k>>3. For example, slot 13
			// hides buttons 6, 3 and 1.
			for (int k = 0; k < 16; k++) {
				if (guildWarInfo != null && guildWarInfo.get(k) != null &&
						guildWarInfo.containsKey(k)) {
					watchWarOneBtn[k >> 1].setVisible(false);
					watchWarTwoBtn[k >> 2].setVisible(false);
					watchWarThreeBtn[k >> 3].setVisible(false);
					watchWarChampionBtn.setVisible(false);

				}
			}
			// Lines return to CLR_NORMAL, overriding any colours the refresh method just set.
			initLineState();
		}
	}
	
	/**
	 * Returns the battle-team ID stored by the latest watch-button tap. The field is static, so
	 * every instance reads the same value.
	 */
	public int getCurLookBattleTeamId() {
		return GuildWarFunction.curLookBattleTeamId;
	}
	
	/**
	 * Builds a fresh two-frame sequence from guildwar1 and guildwar2, each added with 100, and
	 * sets 500 through setTimePause. Each call replaces the field.
	 */
	public void getImgSeq() {
		guildWarSeq = new ImageSequences(0);
		guildWarSeq.setTimePause(500);
		guildWarSeq.addImage(guildwar1, 100);
		guildWarSeq.addImage(guildwar2, 100);
	}

	/**
	 * The static name is only stored and returned; nothing else here reads it.
	 */
	public String getLosePlayerName() {
		return losePlayerName;
	}

	/**
	 * Builds the screen. Order matters: images load first because getImgSeq and every rectangle
	 * depend on them, rectangles come before the widgets bound to them, and the container is
	 * pushed last. Bounds are fixed here, so putGuildWarInfo should have filled the map before
	 * init; its count picks the slot layout.
	 */
	@Override
	public void init() {
		// Pauses all media, then starts playMedia(1).
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);

		// Passes false for all four flags of the shared panel's status and enable switches.
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// 初始化图片
		initImg();
		
		// Lines start at CLR_NORMAL, so a paint before the first cycle draws an uncoloured
		// bracket.
		initLineState();
		
		// getImgSeq needs guildwar1 and guildwar2, which initImg has just loaded.
		getImgSeq();
		
		guildRect = new Rectangle[16];
		guildRectOnly = new Rectangle[16];
		// Both slot tables are converted for every index; they hold the same values, so
		// guildRectOnly and guildRect get identical positions.
		for (int i = 0; i < guildRect.length; i++) {
			Point pos1 = ResolutionHelper.convertToWorldCoordinate(
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][0],
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][1]);
			Point pos16 = ResolutionHelper.convertToWorldCoordinate(
					GUILD_POSITION_PERCENT[i][0],
					GUILD_POSITION_PERCENT[i][1]);
			
			// Each slot rectangle takes bottomImg's size, is centred horizontally on the point and
			// ends at its y. For example, point (100, 300) with a 120×40 image gives x 40, y 260,
			// width 120, height 40.
			int towidth = bottomImg.getWidth();
			int toheight = bottomImg.getHeight();
			int x = pos16.x;
			int y = pos16.y;
			int twox = pos1.x;
			int twoy = pos1.y;
			guildRectOnly[i] = new Rectangle(twox - (towidth >> 1), 
					twoy - toheight, towidth, toheight);
			guildRect[i] = new Rectangle(x - (towidth >> 1), 
					y - toheight, towidth, toheight);
		}
		
		// Watch-button rectangles use warImg's size with the same centring rule.
		guildRectTwo = new Rectangle[8];
		for (int i = 0; i < guildRectTwo.length; i++) {
			Point pos = ResolutionHelper.convertToWorldCoordinate(
					GUILD_TWO_POSITION_PERCENT[i][0],
					GUILD_TWO_POSITION_PERCENT[i][1]);
			int towidth = warImg.getWidth();
			int toheight = warImg.getHeight();
			int x = pos.x;
			int y = pos.y;
			guildRectTwo[i] = new Rectangle(x - (towidth >> 1),
					y - toheight, towidth, toheight);
		}
		
		guildRectThree = new Rectangle[4];
		for (int i = 0; i < guildRectThree.length; i++) {
			Point pos = ResolutionHelper.convertToWorldCoordinate(
					GUILD_THREE_POSITION_PERCENT[i][0],
					GUILD_THREE_POSITION_PERCENT[i][1]);
			int towidth = warImg.getWidth();
			int toheight = warImg.getHeight();
			int x = pos.x;
			int y = pos.y;
			guildRectThree[i] = new Rectangle(x - (towidth >> 1),
					y - toheight, towidth, toheight);
		}
		
		guildRectFour = new Rectangle[2];
		for (int i = 0; i < guildRectFour.length; i++) {
			Point pos =	ResolutionHelper.convertToWorldCoordinate(
					GUILD_FOUR_POSITION_PERCENT[i][0],
					GUILD_FOUR_POSITION_PERCENT[i][1]);
			
			int towidth = warImg.getWidth();
			int toheight = warImg.getHeight();
			int x = pos.x;
			int y = pos.y;
			guildRectFour[i] = new Rectangle(x - (towidth >> 1),
					y - toheight, towidth, toheight);
		}
		
		// The champion rectangle follows the same rule from the single-point table.
		Point pos =	ResolutionHelper.convertToWorldCoordinate(
					GUILD_FIVE_POSITION_PERCENT[0],
					GUILD_FIVE_POSITION_PERCENT[1]);
			
		int towidth = warImg.getWidth();
		int toheight = warImg.getHeight();
		int x = pos.x;
		int y = pos.y;
		guildRectfive = new Rectangle(x - (towidth >> 1),
					y - toheight, towidth, toheight);

		// Root composite covering the whole view. Every widget below is added to it, and it is
		// pushed inside a container at the end.
		Composite root = new Composite();
		root.setStyle(Widget.STYLE_NONE);
		root.setScaled(true);
		root.setBound(new Rectangle( 0, 0, World.viewWidth,
				World.viewHeight ));

		// 战况状态显示
		lblStateTipUp = new ColorLabel("");
		// Upper phase label at the top left, 450 by 30 before scaling; the lower label sits 35
		// below it and is 380 wide.
		lblStateTipUp.setScaled( true );
		lblStateTipUp.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(0),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(450),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
		root.addChild(lblStateTipUp);
		
		lblStateTipDown = new ColorLabel("");
		lblStateTipDown.setScaled( true );
		lblStateTipDown.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(0),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(35),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(380),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
		root.addChild(lblStateTipDown);
		
		// 冠军元素
		championPlayer = new Button("","");
		championPlayer.setScaled( true );
		// Champion widgets start 75 scaled pixels left of the view centre. The player sits 120
		// above the centre, the guild name 190 above and the master name 210 above, all hidden
		// until championGuildInfo(true).
		championPlayer.setBound( new Rectangle (
				( World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().
						toScaledPixel(75) ) , 
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().
						toScaledPixel(120),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(149),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(98) ));
		championPlayer.setVisible(false);
		root.addChild( championPlayer );
		
		lblChampionGuildName = new ColorLabel("");
		lblChampionGuildName.setFtColor(0xffff00);
		lblChampionGuildName.setScaled( true );
		lblChampionGuildName.setBound(new Rectangle (
				( World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().
						toScaledPixel(75) )  , 
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().
						toScaledPixel(190),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		lblChampionGuildName.setVisible(false);
		lblChampionGuildName.setStyle(Widget.STYLE_HCENTER);
		root.addChild(lblChampionGuildName);
		
		lblChampionMasterName = new ColorLabel("");
		lblChampionMasterName.setScaled( true );
		lblChampionMasterName.setBound(new Rectangle ( ( World.viewWidth / 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(75) )  , 
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().
						toScaledPixel(210),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(149),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		lblChampionMasterName.setVisible(false);
		lblChampionMasterName.setStyle(Widget.STYLE_HCENTER);
		root.addChild(lblChampionMasterName);

		// 设置退出按钮
		Button btnExit = new Button("exit", "");
		btnExit.setbackgroudImage("tianjie");
		btnExit.setScaled( true );
		btnExit.setBound(new Rectangle((World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(88)),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));
		// Exit handler. For event code 3, and only while this function is current, it sends
		// request (80, 9, 0), switches to function 14 and sets CommonData.curGuildType to 0,
		// returning true. Codes 32768 and 32769 swap between the "tianjieanxia" and "tianjie"
		// images.
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					if (GameFunction.getCurrentFunction() == GameFunction
							.getGuildWar()) {
						Utilities.sendRequest((byte) 80, (byte) 9, 0);
						GameFunction.switchToFunction(14);
						CommonData.curGuildType = (byte) 0;
					}
					return true;
				}else if ( event.event == 32768 ) {
					btnExit.setbackgroudImage("tianjieanxia");
				} else if ( event.event == 32769 ){
					btnExit.setbackgroudImage("tianjie");
				}
				
				return false;
			}
		});

		root.addChild(btnExit);

		// 押注记录
		Button btnBetRecord = new Button("betRecord", "");
		btnBetRecord.setbackgroudImage("betrecord");
		btnBetRecord.setScaled( true );
		btnBetRecord.setBound(new Rectangle((World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(220)),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));
		// The bet record form opens only when no container named "frmGuildBetRecord" is on the
		// panel, so repeated taps do not stack forms.
		btnBetRecord.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmGuildBetRecord") == null) {
						FrmGuildBetRecord frmBetRecord = new FrmGuildBetRecord();
						frmBetRecord.openGuildBetRecordRequest( 0 );
					}
					return true;
				} else if ( event.event == 32768 ) {
					btnBetRecord.setbackgroudImage("betrecord_p");
				} else if ( event.event == 32769 ){
					btnBetRecord.setbackgroudImage("betrecord");
				}
				return false;
			}
		});
		root.addChild(btnBetRecord);
		
		//领奖说明
		Button btnPrizeTip = new Button("prize", "");
		btnPrizeTip.setbackgroudImage("guildwar_prize");
		btnPrizeTip.setScaled(true);
		btnPrizeTip.setBound(new Rectangle(
				(World.viewWidth / 2- ResolutionHelper.sharedResolutionHelper().toScaledPixel(58)), 
				(World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)),
				 ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				 ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));
		// The same guard applies to the "frmFullText" form, which is opened with guild type 0.
		btnPrizeTip.addEventHandler( new EventHandler() {
			@Override
			public boolean handleEvent( Event event ) {
				if (event.event == 3) {
					if (CommonComponent.getUIPanel().
							findUIContainer( "frmFullText" ) == null) {
						FrmFullText frm = new FrmFullText();
						frm.setOpenGuildType( (byte) 0 );
					}
					return true;
				}else if ( event.event == 32768 ) {
					btnPrizeTip.setbackgroudImage("guildwar_prize_p");
				} else if ( event.event == 32769 ){
					btnPrizeTip.setbackgroudImage("guildwar_prize");
				}
				return false;
			}
			
		});
		root.addChild( btnPrizeTip );


		// The slot arrays are created again here, replacing those from initImg, and each slot gets
		// its button, name label and value label in turn.
		warsBtn = new Button[16];
		guildName = new ColorLabel[16];
		guildValue = new ColorLabel[16];
		for (int i = 0; i < warsBtn.length; i++) {
			warsBtn[i] = new Button("btnWar_"+i, "");
			warsBtn[i].setbackgroudImage(bottomImg);
			warsBtn[i].setScaled( true );
			// The guild count at this moment picks guildRectOnly for 1–2 guilds and guildRect
			// otherwise; bounds are not recomputed later.
			if ( guildWarInfo.size() > 0 && guildWarInfo.size() <= 2 ) {
				new Rectangle(
						guildRectOnly[i].x,
						guildRectOnly[i].y,
						guildRectOnly[i].width,
						guildRectOnly[i].height);
				warsBtn[i].setBound(guildRectOnly[i]);
			} else {
				new Rectangle(
						guildRect[i].x,
						guildRect[i].y,
						guildRect[i].width,
						guildRect[i].height);
				warsBtn[i].setBound(guildRect[i]);
			}
			// Each handler captures its own final copy of the loop index.
			final int index = i;
			warsBtn[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					
					if (event.event == 3) {

						if (guildWarInfo.size() > 0) {
							// showtype sent to FrmGuildWarsInfo encodes the layout: 4 for 9–16
							// guilds, 3 for 5–8, 2 for 3–4, 1 for 1–2 and 0 above 16. The request
							// also carries the slot's guild ID, its value and the current
							// stateTipIndex.
							int showtype = 4;
							if ( guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
								showtype = 4;
							} else if ( guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
								showtype = 3;
							} else if ( guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
								showtype = 2;
							} else if ( guildWarInfo.size() <= 2) {
								showtype = 1;
							} else {
								showtype = 0;
							}

							FrmGuildWarsInfo frmGruildWarInfo = FrmGuildWarsInfo
									.getFrmGruildWarInfo();

							// A slot with no entry does nothing on tap, though the handler still
							// returns true.
							if (guildWarInfo != null && guildWarInfo.get(index) != null &&
									guildWarInfo.containsKey(index)) {

								frmGruildWarInfo.requestGuildWarFrm(guildWarInfo.get(index)
										.getGuildId(), guildWarInfo.get(index).getGuildValue(),
										stateTipIndex, showtype, 0);
							}

						}

						return true;
					} else if ( event.event == 32768 ) {
						// Codes 32768 and 32769 swap in bottomPressImg and back to bottomImg,
						// returning false.
						warsBtn[index].setbackgroudImage(bottomPressImg);
					} else if ( event.event == 32769 ){
						warsBtn[index].setbackgroudImage(bottomImg);
					}
					return false;
				}

			});
			root.addChild(warsBtn[i]);
			
			guildName[i] = new ColorLabel("");
			guildName[i].setScaled( true );
			// The name label covers the top half of the slot rectangle, shifted down 2 scaled
			// pixels.
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle guildNameRectOnly = new Rectangle( 
						guildRectOnly[i].x,
						guildRectOnly[i].y + 
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), 
						guildRectOnly[i].width,
						guildRectOnly[i].height / 2 );
				guildName[i].setBound( guildNameRectOnly );
			} else {
				Rectangle guildNameRect = new Rectangle( 
						guildRect[i].x,
						guildRect[i].y + 
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), 
						guildRect[i].width,
						guildRect[i].height / 2 );
				guildName[i].setBound( guildNameRect );
			}
			guildName[i].setStyle(Widget.STYLE_HCENTER 
					| Widget.STYLE_IGNORE_EVENT);
			// Name and value labels use the same Font.getFont(0, 0, 18) and ignore events, so taps
			// pass through to the slot button beneath.
			guildName[i].setFont(Font.getFont(0, 0, 18));
			root.addChild(guildName[i]);
			
			guildValue[i] = new ColorLabel("");
			guildValue[i].setScaled( true );
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle guildValueRectOnly = new Rectangle( 
						guildRectOnly[i].x,
						guildRectOnly[i].y + 
							guildRectOnly[i].height / 2 + 
								ResolutionHelper.sharedResolutionHelper().toScaledPixel(1), 
						guildRectOnly[i].width,
						guildRectOnly[i].height / 2 );
				guildValue[i].setBound( guildValueRectOnly );
			} else {
				// The value label starts half a slot height plus 1 scaled pixel below the top.
				// Both rectangle arrays take bottomImg's height, so the guildRectOnly height in
				// this branch equals guildRect's.
				Rectangle guildValueRect = new Rectangle( 
						guildRect[i].x,
						guildRect[i].y + 
								guildRectOnly[i].height / 2 + 
									ResolutionHelper.sharedResolutionHelper().toScaledPixel(1), 
						guildRect[i].width,
						guildRect[i].height / 2 );
				guildValue[i].setBound( guildValueRect );
			}
			guildValue[i].setStyle(Widget.STYLE_HCENTER 
					| Widget.STYLE_IGNORE_EVENT);
			guildValue[i].setFont(Font.getFont(0, 0, 18));
			root.addChild(guildValue[i]);
			
		}

		// First-tier watch buttons start hidden with warImg; a tap calls refreshEightButtonState
		// with the button's index.
		watchWarOneBtn = new Button[8];
		for (int i = 0; i < watchWarOneBtn.length; i++) {
			watchWarOneBtn[i] = new Button("btnWarOne_"+i, "");
			watchWarOneBtn[i].setbackgroudImage(warImg);
			watchWarOneBtn[i].setScaled( true );
			watchWarOneBtn[i].setBound(guildRectTwo[i]);
			watchWarOneBtn[i].setVisible(false);
			final int index = i;
			watchWarOneBtn[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {

					if (event.event == 3) {
						refreshEightButtonState(index);
					} else if ( event.event == 32768 ) {
						// Press feedback appears only in phases 4, 6, 8 and 10; in the odd phases
						// the refresh methods give these buttons animations instead.
						if (stateTipIndex == 4 || stateTipIndex == 6 
								|| stateTipIndex == 8 || stateTipIndex == 10 ) {
							watchWarOneBtn[index].setbackgroudImage(warPressImg);
						}
						
					} else if ( event.event == 32769 ){
						if (stateTipIndex == 4 || stateTipIndex == 6 
								|| stateTipIndex == 8 || stateTipIndex == 10 ) {
							watchWarOneBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}

			});
			root.addChild(watchWarOneBtn[i]);
		}

		// Second-tier watch buttons start hidden; a tap calls refreshFourButtonState.
		watchWarTwoBtn = new Button[4];
		for (int i = 0; i < watchWarTwoBtn.length; i++) {
			watchWarTwoBtn[i] = new Button("btnWarTwo_"+i, "");
			watchWarTwoBtn[i].setbackgroudImage(warImg);
			watchWarTwoBtn[i].setScaled( true );
			watchWarTwoBtn[i].setBound(guildRectThree[i]);
			watchWarTwoBtn[i].setVisible(false);
			final int index = i;
			watchWarTwoBtn[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {

					if (event.event == 3) {
						
						// The returned Boolean is not used; the tap handler returns false in every
						// case.
						refreshFourButtonState(index);

					} else if ( event.event == 32768 ) {
						if (stateTipIndex == 4 || stateTipIndex == 6 
								|| stateTipIndex == 8 || stateTipIndex == 10 ) {
							watchWarTwoBtn[index].setbackgroudImage(warPressImg);
						}
					} else if ( event.event == 32769 ){
						if (stateTipIndex == 4 || stateTipIndex == 6 
								|| stateTipIndex == 8 || stateTipIndex == 10 ) {
							watchWarTwoBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}

			});
			root.addChild(watchWarTwoBtn[i]);
		}

		// Third-tier watch buttons start hidden; a tap calls refreshTwoButtonState.
		watchWarThreeBtn = new Button[2];
		for (int i = 0; i < watchWarThreeBtn.length; i++) {
			watchWarThreeBtn[i] = new Button("btnWarThree_"+i, "");
			watchWarThreeBtn[i].setbackgroudImage(warImg);
			watchWarThreeBtn[i].setScaled( true );
			watchWarThreeBtn[i].setBound(guildRectFour[i]);
			watchWarThreeBtn[i].setVisible(false);
			final int index = i;
			watchWarThreeBtn[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {

					if (event.event == 3) {
						
						refreshTwoButtonState( index );

					} else if ( event.event == 32768 ) {
						if (stateTipIndex == 4 || stateTipIndex == 6 
								|| stateTipIndex == 8 || stateTipIndex == 10 ) {
							watchWarThreeBtn[index].setbackgroudImage(warPressImg);
						}
					} else if ( event.event == 32769 ){
						if (stateTipIndex == 4 || stateTipIndex == 6 
								|| stateTipIndex == 8 || stateTipIndex == 10 ) {
							watchWarThreeBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}

			});
			root.addChild(watchWarThreeBtn[i]);
		}

		// The champion watch button starts hidden on guildRectfive.
		watchWarChampionBtn = new Button("btnWarFour", "");
		watchWarChampionBtn.setbackgroudImage(warImg);
		watchWarChampionBtn.setScaled( true );
		watchWarChampionBtn.setBound(guildRectfive);
		watchWarChampionBtn.setVisible(false);
		watchWarChampionBtn.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				if (event.event == 3) {
					
					FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
					.getFrmGruildWarCheck();
					// Reads entry 0 of the champion list, so the list must be non-empty whenever
					// this button is visible.
					curLookBattleTeamId = guildWarChampionInfo.get(0).getBatteleTeamChampionID();
					frmGruildWarCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
					
					return true;
				} else if ( event.event == 32768 ) {
					if (stateTipIndex == 4 || stateTipIndex == 6 
							|| stateTipIndex == 8 || stateTipIndex == 10 ) {
						watchWarChampionBtn.setbackgroudImage(warPressImg);
					}
				} else if ( event.event == 32769 ){
					if (stateTipIndex == 4 || stateTipIndex == 6 
							|| stateTipIndex == 8 || stateTipIndex == 10 ) {
						watchWarChampionBtn.setbackgroudImage(warImg);
					}
				}
				return false;
			}

		});
		root.addChild(watchWarChampionBtn);

		// When the screen opens in phases 2–10, slots beyond the guild count are greyed and
		// disabled and their watch buttons hidden, while filled slots are enabled. For example,
		// with 10 guilds, slots 10–15 hide first-tier buttons 5–7, second-tier buttons 2–3 and
		// third-tier button 1.
		if (stateTipIndex >= 2 && stateTipIndex <= 10 ) {
			
			for (int i = guildWarInfo.size(); i < 16; i++) {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(false);
					// 查看战况按钮
					watchWarOneBtn[i >> 1].setVisible(false);
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
					watchWarChampionBtn.setVisible(false);
			}

			// Filled slots get bottomImg and are enabled; the first cycle then applies the
			// phase-specific marks.
			for (int i = 0; i < guildWarInfo.size(); i++) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
			}
			
		}

		// Wraps the root in a transparent container named "guildWarFunction" and pushes it onto
		// the shared panel.
		UIContainer container = new UIContainer( "guildWarFunction", root, "" );
		container.setStyle( Widget.STYLE_NONE );
		container.setTransparent( true );

		CommonComponent.getUIPanel().pushUI(container);

	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	/**
	 * Draws the background, the guanjuntaizi image, the vertical first-round connectors, then the
	 * horizontal segments tier by tier, each coloured from its lineColor array. Every line
	 * position comes from the rectangles built in init.
	 */
	@Override
	public void paint(Graphics g) {

		// Anchor 3 combines HCENTER and VCENTER in javax.microedition.lcdui Graphics, so the image
		// centres on the view.
		g.drawImage(backgroundImg, World.viewWidth >> 1, World.viewHeight >> 1,3);

		g.drawImage(guanjuntaizi, World.viewWidth >> 1,
			guildRect[4].y + (guildRect[4].height >> 1),3);
		
		// Vertical connectors are drawn before the horizontal segments, so each horizontal stroke
		// lies over the end of a vertical one.
		paintVLine(g);
		
		// Horizontal first-round lines: odd (right-column) slots start at the slot's left edge and
		// even ones at its right edge, and both end at the centre x of a guildRectTwo entry. Slots
		// 8–15 use index i-8, which has the same parity. All entries of one parity share an x (25
		// or 74), so the line reaches the right column; for example, slot 11 uses guildRectTwo[3].
		for (int i = 0; i < 16; i++) {
			g.setColor(lineColor16[i]);
			if ((i + 1) % 2 == 0) {
				if (i >= guildRectTwo.length) {

					g.drawLine(guildRect[i].x,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x + (guildRectTwo[i - guildRectTwo.length].width >> 1), 
							guildRect[i].y + (guildRect[i].height >> 1), 
							lineW);

				} else {
					g.drawLine(guildRect[i].x, 
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i].x + (guildRectTwo[i].width >> 1), 
							guildRect[i].y + (guildRect[i].height >> 1), 
							lineW);
				}

			} else {

				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x + (guildRectTwo[i - guildRectTwo.length].width >> 1), 
							guildRect[i].y + (guildRect[i].height >> 1), 
							lineW);
				} else {
					g.drawLine(guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i].x + (guildRectTwo[i].width >> 1), 
							guildRect[i].y + (guildRect[i].height >> 1), 
							lineW);
				}
			}
		}
		
		// Second tier: each first-tier position draws a horizontal line to the x of
		// guildRectThree[i%4], where only parity matters (x 33 or 67), starting half a lineW
		// inside the connector. It then draws a vertical line to guildRectThree[(i/4)*2 + i%2].
		// For example, i = 6 is the lower end ((6%4)/2 = 1) and targets index 2.
		for (int i = 0; i < guildRectTwo.length; i++) {
			g.setColor(lineColor8[i]);
			if (i % 2 == 0) {

				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1) - (lineW >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x + (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1), 
						lineW);

			} else {

				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1) + (lineW >> 1) + 1,
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x + (guildRectThree[i % guildRectThree.length].width >> 1), 
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1), 
						lineW);

			}

			// (i%4)/2 is 0 for the upper position of each pair and 1 for the lower, which picks
			// the −lineW/2 or +lineW/2+1 start.
			if ((i % 4) / 2 == 0) {
				g.setColor(lineColor8[i]);

				g.drawLine(guildRectThree[(i / 4 * 2) + (i % 2)].x + (guildRectThree[(i / 4 * 2) + (i % 2)].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
								- (lineW >> 1),
						guildRectThree[(i / 4 * 2) + (i % 2)].x + (guildRectThree[(i / 4 * 2) + (i % 2)].width >> 1),
						guildRectThree[(i / 4 * 2) + (i % 2)].y + (guildRectThree[(i / 4 * 2) + (i % 2)].height >> 1), lineW);

			} else {

				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[(i / 4 * 2) + (i % 2)].x + (guildRectThree[(i / 4 * 2) + (i % 2)].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
								+ (lineW >> 1) + 1,
						guildRectThree[(i / 4 * 2) + (i % 2)].x + (guildRectThree[(i / 4 * 2) + (i % 2)].width >> 1),
						guildRectThree[(i / 4 * 2) + (i % 2)].y + (guildRectThree[(i / 4 * 2) + (i % 2)].height >> 1), lineW);
			}
		}
		
		// The third tier uses literal offsets of 2 and a thickness of 5 instead of lineW. i%2
		// picks the final-pair rectangle by side, and i/2 picks the upper (0, 1) or lower (2, 3)
		// end of the vertical line.
		for (int i = 0; i < guildRectThree.length; i++) {
			g.setColor(lineColor4[i]);
			if (i % 2 == 0) {
				

				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width / 2) - 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x + (guildRectFour[i % guildRectFour.length].width >> 1)+2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);

			} else {
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width / 2) + 2 + 1,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x + (guildRectFour[i % guildRectFour.length].width >> 1) +2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			}

			if (i / 2 == 0) {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x + (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1) - 2,
						guildRectFour[i % guildRectFour.length].x + (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y + (guildRectFour[i % guildRectFour.length].height >> 1),
						5);

			} else {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x + (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1) + 2 + 1,
						guildRectFour[i % guildRectFour.length].x + (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y + (guildRectFour[i % guildRectFour.length].height >> 1),
						5);

			}
		}
		
		// Each half of the final draws from its rectangle's centre to the champion rectangle's
		// centre x, at its own row height.
		for (int i = 0; i < guildRectFour.length; i++) {
			g.setColor(lineColor2[i]);
			g.drawLine(guildRectFour[i].x + (guildRectFour[i].width >> 1) - 2,
					guildRectFour[i].y + (guildRectFour[i].height >> 1),
					guildRectfive.x + (guildRectfive.width >> 1),
					guildRectFour[i].y + (guildRectFour[i].height >> 1),
					5);

		}
		
	}

	/**
	 * Marks the function prepared, opens a system message with GuildWarFunction_opentip and sends
	 * request (80, 1, 0). The setters, add methods and putGuildWarInfo are how outside code
	 * supplies this screen's data.
	 */
	@Override
	public void prepare() {
		
		isPrepared = true;
		//按钮提交请求
		MessageDialogue.openSystemMsg( "", 
				Utilities.getLocalizeString(
						R.string.GuildWarFunction_opentip),
				null );
		Utilities.sendRequest((byte) 80, (byte) 1, 0);
		
		
	}
	
	/**
	 * Stores a guild under its slot index 0–15. Refresh loops read keys 0..size-1, so slots should
	 * be filled from 0 without gaps.
	 */
	public void putGuildWarInfo(int index, GuildWarData info){
		guildWarInfo.put(index, info);
	}
	
	/**
	 * Drops image and widget references, resets guildID to -1, and empties every result list, the
	 * static slot map and winPlayerIndex. It frees the current animation and clears currAniId so
	 * the next showPlayer reloads. stateTipIndex, the champion names and the isCreateSeq flags
	 * keep their values.
	 */
	@Override
	public void release() {

		bottomImg = null;
		bottomPressImg = null;
		bottomDisbleImg = null;
		backgroundImg = null;
		warImg = null;
		warPressImg = null;
		warProcessImg = null;
		warsBtn = null;
		watchWarOneBtn = null;
		watchWarTwoBtn = null;
		watchWarThreeBtn = null;
		watchWarChampionBtn = null;
		guildName = null;
		guildValue = null;
		guildwar1 = null;
		guildwar2 = null;
		guanjuntaizi = null;
		guildID = -1;
		
		clearGuildWarInfo();
		clearGuildWarEightInfo();
		clearGuildWarFourInfo();
		clearGuildWarTwoInfo();
		clearGuildWarChampionInfo();
		clearWinPlayerIndex();
		
		if ( guildWarSeq != null ) {
			guildWarSeq.release();
		}
		currAniId = "";
		
	}
	
	/**
	 * Does nothing; state is cleared in release instead.
	 */
	@Override
	public void reset() {
	}

	/**
	 * Shown in the upper champion label in state 10; an empty value keeps the earlier label text.
	 */
	public void setChampionGuildName(String championGuildName) {
		this.championGuildName = championGuildName;
	}
	/**
	 * A value of zero or below hides the champion player button.
	 */
	public void setChampionJob(int championJob) {
		this.championJob = championJob;
	}

	/**
	 * Shown in the lower champion label when the guild name is not empty.
	 */
	public void setChampionMasterName(String championMasterName) {
		this.championMasterName = championMasterName;
	}
	
	
	/**
	 * Combined with the job in showPlayer's animation key.
	 */
	public void setChampionSex(byte championSex) {
		this.championSex = championSex;
	}

	/**
	 * Compared with each slot's getGuildId in phase 10 to pick the champion's slot; release resets
	 * it to -1.
	 */
	public void setGuildChampionID(int id) {
		this.guildID = id;
	}
	
	/**
	 * Stored in a static field, so every instance sees the latest value.
	 */
	public void setLosePlayerName(String losePlayerName) {
		GuildWarFunction.losePlayerName = losePlayerName;
	}

	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}
	
	/**
	 * Phase index read by every refresh method and tap handler. Values outside 0 to 10 match none
	 * of the phase branches.
	 */
	public void setStateTipIndex(int stateTipIndex) {
		this.stateTipIndex = stateTipIndex;
	}
	
}
