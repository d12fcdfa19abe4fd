/*
 * Plays back a battle whose outcome the server has already decided, as a queue of pre-built films,
 * and then shows the matching win or lose screen. A server segment is parsed by one of the static
 * readers. The reader stores the formations and the unit stats, builds the left units (battlePet)
 * and the right units (battleArmy), and appends the parsed films to battleMovieAll. When the
 * function is entered, init() loads the images, copies the films into the working queue
 * battleMovie and builds drawOrder. Then cycleBattle() waits out the prepare time, plays the head
 * film until it ends, and calls openBattleEndUI() once the queue is empty. Units, films, prizes
 * and stun marks are static, so a segment reader must run before init(). release() clears them.
 */
package com.galvoria.loong;

import android.media.MediaPlayer;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.AdventureFunction;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Npc;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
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

/**
 * Instance fields describe the battle being shown. The static fields can be filled by the static
 * segment readers even before the instance is entered.
 */
public class Battle extends GameFunction {

	/**
	 * Read by init() to pick music 3 instead of 2, and by cycleMovie() to decide whether the skip
	 * button may appear. reset() clears it.
	 */
	public boolean isEliteBattle = false;
	/**
	 * Also makes init() pick music 3. Cleared by reset().
	 */
	public boolean isPlayMediaBoss = false;
	/**
	 * Values of battleStatus. cycleBattle() moves PREPARE to PLAYMOVIE when the countdown ends.
	 * openBattleEndUI() sets PLAY_WIN, PLAY_LOSE or WAIT_END.
	 */
	public static final byte STATE_PREPARE = 0;
	public static final byte STATE_PLAYMOVIE = 1;
	public static final byte STATE_WAIT_END = 2;
	public static final byte STATE_PLAY_WIN = 3;
	public static final byte STATE_PLAY_LOSE = 4;
	public static final byte STATE_PLAY_TALK = 5;
	/**
	 * Countdown loaded into prepareTime. cycleBattle() subtracts World.lastRunTime from it on
	 * every cycle.
	 */
	public static final int PREPARE_TIME = 1000;
	/**
	 * The status constants are distinct bits (0, 1, 2, 4, 8), so several can be combined in one
	 * mask with OR.
	 */
	public static final int STATUS_NULL = 0x00;
	public static final int STATUS_DIE = 0x01;
	public static final int STATUS_STUN = 0x02;// 眩晕
	public static final int STATUS_TEMPT = 0x04;// 诱惑
	public static final int STATUS_SLEEP = 0x08;// 睡眠

	// battle images:
	public static ImageSet battleFont;

	// skill effect
	public static Image[] skillEffect;
	/**
	 * These effect frames and images are loaded by loadBattleImage() and nulled by
	 * releaseBattleImage(). The static draw helpers index them directly, so call those helpers
	 * only between the two.
	 */
	public static Image[] hit_effect;
	public static Image[] block_effect;
	public static Image skillLiner;
	public static Image[] buf_add_effect;
	public static Image[] buf_dec_effect;
	// stun effect
	public static Image[] stun_bird;
	public static Image[] stun_light;
	/**
	 * buf_up and buf_down are the arrows drawn under every buff label. Each buf_font_attradd_N or
	 * attrdec_N is picked by the number N passed as index to the font-effect helpers.
	 */
	public static Image buf_up;
	public static Image buf_down;
	public static Image buf_font_attradd_11;
	public static Image buf_font_attrdec_11;
	public static Image buf_font_attradd_10;
	public static Image buf_font_attrdec_10;
	public static Image buf_font_attradd_7;
	public static Image buf_font_attrdec_7;
	public static Image buf_font_attradd_17;
	public static Image buf_font_attrdec_17;
	public static Image buf_font_attradd_12;
	public static Image buf_font_attrdec_12;
	public static Image buf_font_attradd_33;
	public static Image buf_font_attrdec_33;
	public static Image buf_font_attradd_13;
	public static Image buf_font_attrdec_13;
	public static Image buf_font_attradd_15;
	public static Image buf_font_attrdec_15;
	public static Image buf_font_attradd_16;
	public static Image buf_font_attrdec_16;
	public static Image buf_font_attradd_18;
	public static Image buf_font_attrdec_18;
	public static Image buf_font_attradd_5;
	public static Image buf_font_attrdec_5;
	public static Image buf_font_attradd_8;
	public static Image buf_font_attrdec_8;
	public static Image buf_font_attradd_32;
	public static Image buf_font_attrdec_32;

	// 是否打开了战斗结果界面
	public static boolean openResultUI = false;

	/**
	 * Six frames, cycled by drawMpFullEffect().
	 */
	public static Image[] mpFullEffect;
	/**
	 * Master list of parsed films for the current battle. initBattle() copies it into battleMovie,
	 * so restore() can replay the battle from the start.
	 */
	public static Vector battleMovieAll = new Vector(); 
	/**
	 * -1 means no battle. It is set by initBattle(int), reset by clearBattle(), and sent with the
	 * paid skip request.
	 */
	public static int battleID = -1;

	/**
	 * Three sizes each, index 0 to 2. drawHpNumber() picks hp_dec for types 0 to 2 and hp_add for
	 * types 3 to 5. hp_posi holds the matching offset and width tables.
	 */
	public static Image[] hp_add;
	public static Image[] hp_dec;
	public static int[][] hp_posi;
	/**
	 * Last value returned by a film's cycle(). drawBattle() shakes the screen for 1, 2 and 3.
	 * restore() resets it to 0.
	 */
	public static int cycleEvent;
	/**
	 * Filled by gotPrizeBattleLater(), which adds at most one item. Shown in the result grid and
	 * cleared when that grid's exit button is pressed.
	 */
	private static List<GameItem> prizeitems = new ArrayList<GameItem>();
	/**
	 * Maps a unit to a status value. drawBattle() draws the stun bird and light only for entries
	 * equal to 2. clearBattle() empties it.
	 */
	public static Map<Pet, Integer> stunlist = new HashMap<Pet, Integer>();

	public static int ixx = 0;
	/**
	 * Picks the background file image_<id>.jpg inside stage.img.
	 */
	private int battleMapId;

	/**
	 * Set true by each segment reader, reported by isPrepared() and cleared by reset().
	 */
	private boolean battleInited;
	public byte battleStatus;
	/**
	 * Round shown as n/30 in the corner. When a battle film finishes, cycleMovie() copies that
	 * film's huiHeShu here.
	 */
	private int huiHe = 1;// battle round
	public static short round;
	/**
	 * Frame counter within the head film. Value 0 makes the check methods start the film.
	 * cycleMovie() resets it when a film ends.
	 */
	private int battleFrame = 0;
	private boolean exitBattle = false;

	/**
	 * Working queue. Only element 0 is cycled and painted, and it is removed once its end test
	 * passes.
	 */
	private static Vector battleMovie = new Vector();
	/**
	 * Left units are in battlePet, right units in battleArmy. They are static so the find methods
	 * can resolve film targets by id.
	 */
	public static Pet[] battleArmy;
	public static Pet[] battlePet;
	/**
	 * One-based slot numbers from clacFormation(). They become the units' ids and their position
	 * indices.
	 */
	public static int[] petId;
	public static int[] armyId;
	/**
	 * huiHeShu of the last battle film in battleMovieAll. Recomputed by initBattle() and zeroed by
	 * release().
	 */
	private int huiHeCount;
	// position:
	private int[] inPositionX;
	private int[] inPositionY;

	// battle images:
	private Image battleBgImg;

	/**
	 * The parsed left and right arrays are kept, so restore() can rebuild the units without
	 * reading the segment again.
	 */
	private byte[] leftFormation;
	private byte[] rightFormation;
	private String[] leftName;
	private String[] rightName;
	private int[] leftHpMax;
	private int[] rightHpMax;
	private int[] lefthp;
	private int[] righthp;
	private byte[] leftmp;
	private byte[] rightmp;
	private int[] righticon;
	private int[] lefticon;
	/**
	 * Both sides merged. orderPets() sorts it every cycle, then cycleBattle() updates and
	 * drawBattle() draws the units in that order.
	 */
	private Pet[] drawOrder;
	private int[] rightlevel;
	private int[] leftlevel;
	private byte[] rightQuality;
	private byte[] leftQuality;

	/**
	 * Chooses the end screen: 0 opens the win UI, 1 the lose UI, 3 parses the parked initSegment
	 * and replays, and any other value shows battleMsg and waits.
	 */
	private int battleResult;

	private String battleMsg;

	/**
	 * Both are set by requestBattle(). requestNpcId is recorded as stage progress on a win of type
	 * 0 or 6. returnFunction is the function switched to when a result screen closes.
	 */
	private int requestNpcId;
	private int returnFunction;

	public static CartoonPlayer emotePlayerLeft;
	public static CartoonPlayer emotePlayerRight;

	private boolean battleOver = false;
	private int prepareTime = 0;
	private int lostAniTime = 3000;
	private byte battleType = 0;
	private boolean isFired = true;
	/**
	 * Opened lazily by findImage() and dropped by release().
	 */
	private ResourcePackage pkg;
	/**
	 * Skip button built by initExitReplay(). It starts hidden, cycleMovie() may reveal it, and
	 * setBtnTiaoguoEnable() grays it out.
	 */
	private Button btnTiaoguo;

	/**
	 * Row index into the AttackEffect shake tables. Set to 0 whenever a battle film ends.
	 */
	private int indexDrawBattle;
	public MediaPlayer mediaPlayer;
	/**
	 * Holds the widget named tiaoguo. cycleMovie() and exitBattle() look it up here to show or
	 * remove it.
	 */
	private UIContainer exitContainer = null;
	/**
	 * The battle film started most recently by battleMovieCheck().
	 */
	private static BattleFilm currentBattleFilm;

	/**
	 * Set together by gotPrizeBattleLater() and shown by the win screens.
	 */
	private static int prizeExp;
	private static int prizeMoney;
	private static int prizeSee;
	private static int prizeCredit;
	/**
	 * Init segment parked by readInitSegment() while the stored result is 3. openBattleEndUI()
	 * parses it later.
	 */
	private static UWAPSegment initSegment;
	/**
	 * Talk segment played after the film queue drains. It is used once and then set to null;
	 * reset() also clears it.
	 */
	public static UWAPSegment talk4WinSegment;
	/**
	 * Set by initBattleTalk(). While true, init() leaves the music alone, because initBattleTalk()
	 * has already started media 6.
	 */
	private static boolean isBattleTalk;
	/**
	 * Set by fireBattleTalk(). While true, initBattle() does not build another skip container.
	 */
	private boolean isTalk = false;
	/**
	 * Grows by World.lastRunTime while any stun entry exists. drawBattle() derives the three-frame
	 * animation index from it.
	 */
	private int stunTime;
	private int frame;

	/**
	 * Only forwards the function id to GameFunction.
	 */
	public Battle(int id) {
		super(id);
	}

	/**
	 * Runs only at frame 0, so each film is prepared and started once. It resets the source unit's
	 * skill dust and sound flags, updates its facing and records the film as current before
	 * start().
	 */
	private void battleMovieCheck(BattleFilm bf) {
		if (battleFrame == 0) {
			bf.startFrame = 0;
			bf.srcPet.stopSkillDust = false;
			bf.srcPet.playSkillSound = 0;
			bf.srcPet.getFaceto();
			currentBattleFilm = bf;
			bf.start();
		}
	}

	/**
	 * Returns the one-based index of every cell equal to 1, in order. For example, {0,1,0,1} gives
	 * {2,4}. Any other cell value is skipped, and an all-empty form gives an empty array.
	 */
	public static int[] clacFormation(byte[] form) {

		int[] f = new int[clacUnitCount(form)];

		// p advances only on occupied cells, so f is filled without gaps and its length matches
		// clacUnitCount().
		for (int i = 0, p = 0; i < form.length; i++) {
			if (form[i] == 1) {
				f[p++] = (int) (i + 1);
			}
		}

		return f;
	}

	/**
	 * Counts cells equal exactly to 1, the same test clacFormation() uses to size its result.
	 */
	public static int clacUnitCount(byte[] form) {

		int count = 0;
		for (byte p : form) {
			if (p == 1)
				++count;
		}
		return count;
	}

	/**
	 * Clears the static battle state and returns the player's pets to normal. It leaves the images
	 * and the instance fields to release().
	 */
	public static void clearBattle() {

		Battle.battleID = -1;

		CommonData.player.runawayTime = 2000;

		NewStage.scriptMoveMap = false;

		// The null test sits in the loop condition, so a missing battlePet array just skips the
		// loop. Units are marked as out of battle before the array is dropped.
		for (int i = 0; battlePet != null && i < battlePet.length; i++) {
			battlePet[i].inBattle = false;
		}
		battlePet = null;
		battleArmy = null;

		CommonData.player.inBattle = false;

		CommonData.player.resetFollowPetPosition();

		// Resets every pet the player owns, not only those that fought: emotes and status cleared,
		// death display off, visible again.
		for (int i = 0; CommonData.player.pets != null
				&& i < CommonData.player.pets.size(); i++) {

			Pet p = (Pet) CommonData.player.pets.elementAt(i);
			p.clearEmote();
			p.visible = true;
			p.showDie = false;
			p.clearStatus();
		}

		// Pending battle items are handled after the unit state is reset. Then the global flag set
		// by initBattle(int) is cleared, and the films and stun marks are emptied.
		GetItem.processBattleGetItem();
		GlobalVar.setGlobalValue("BATTLEFLG", 0);
		battleMovieAll.removeAllElements();

		stunlist.clear();
	}

	/**
	 * 循环战斗
	 */
	private void cycleMovie() {
		// An exception thrown by a film's cycle is logged and the frame still advances, so a
		// failing battle film ends through the 100-frame cap below.
		if (battleMovie.elementAt(0) instanceof BattleFilm) {
			BattleFilm bf = (BattleFilm) battleMovie.elementAt(0);
			battleMovieCheck(bf);
			try {
				cycleEvent = bf.cycle(battleFrame);
			} catch (Exception e) {
				android.util.Log.e("cycleMovie", e.toString());
			}
			battleFrame++;

			// A film ends when isRoundOver() is true, or after 101 calls: battleFrame starts at 0
			// and exceeds 100 on the 101st increment. The round number is taken from the film
			// before it is removed.
			if (isRoundOver(bf) || battleFrame > 100) {
				huiHe = ((BattleFilm) battleMovie.get(0)).huiHeShu;
				battleMovie.removeElement(bf);
				battleFrame = 0;
				indexDrawBattle = 0;
				// When the last film ends and a talk segment is pending, the talk is parsed and
				// played. fireBattleTalk() refills the queue through restore(). The skip button is
				// then taken off the screen, because the talk replaces the battle.
				if (battleMovie.size() == 0 && talk4WinSegment != null) {
					Battle.readInitBattleTalk4OverSegment(talk4WinSegment);
					fireBattleTalk();
					talk4WinSegment = null;
					if (exitContainer != null) {
						Widget btn = exitContainer.findWidget("tiaoguo");
						if (btn != null) {
							CommonComponent.getUIPanel().clearMessageDialogue();
							exitContainer.getContainer().removeChild(btn);
						}
					}
				} else if (exitContainer != null) {
					Button button = (Button) exitContainer.findWidget("tiaoguo");
					if (battleType == 0 && !isEliteBattle) {
						int paddle = GlobalVar.getGlobalInt("isPass");
						if (paddle == 1) {
							button.setVisible(true);
						}
					} else {
						button.setVisible(true);
					}
					if (battleType == 9) {
						if (CommonData.getBossBattleState() == 1) {
							button.setVisible(false);
							button.setEnabled(false);
						}
					}
					
				}
			}
		} else if (battleMovie.elementAt(0) instanceof TalkFilm) {
			TalkFilm tf = (TalkFilm) battleMovie.elementAt(0);
			talkMovieCheck(tf);
			cycleEvent = tf.cycle(battleFrame);
			battleFrame++;
			if (isRoundOver(tf)) {
				battleMovie.removeElement(tf);
				battleFrame = 0;
			}
		}
	}

	/**
	 * 画战斗背景
	 */
	private void drawBackGround(Graphics g) {
		// Nothing is drawn when the background failed to load. Without GL, the view is first
		// cleared to black.
		if (battleBgImg != null) {
			if (!gl.enable) {
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.setColor(0x0);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
			}
			g.drawImage(battleBgImg, (World.viewWidth >> 1),
					(World.viewHeight >> 1), Graphics.HCENTER
							| Graphics.VCENTER);
			g.setFont(Font.getFont(0, 0, 20));
			// The round counter is drawn at a scaled (5,5) as label: n/30. From round 30 on, a
			// second localized line is added at a scaled x of 130.
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.Battle_huiHe)+"：" + huiHe + "/30",
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), 0xffff00, 0x0);
			if (huiHe >= 30) {
				Tool.draw3DString(g,
						Utilities.getLocalizeString(R.string.Battle_huiHeCont),
						ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(130),
						ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(5), 0xffffffff, 0x0);
			}
		}
	}

	/**
	 * index selects one of the five buf_add frames. The image's bottom center sits on (x, y).
	 */
	public static void drawBufAddEffect(Graphics g, int x, int y, int index) {
		g.drawImage(buf_add_effect[index], x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}	
	
	/**
	 * The arrow is always drawn. Indices with no label image (anything but 5, 7, 8, 10 to 13, 15
	 * to 18, 32 and 33) draw only the arrow.
	 */
	public static void drawBufAddFontEffect(Graphics g, int x, int y, int index) {
		g.drawImage(buf_up, x, y, Graphics.HCENTER | Graphics.BOTTOM);
		switch (index) {
		case 10:
			g.drawImage(buf_font_attradd_10, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 11:
			g.drawImage(buf_font_attradd_11, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 12:
			g.drawImage(buf_font_attradd_12, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 13:
			g.drawImage(buf_font_attradd_13, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 15:
			g.drawImage(buf_font_attradd_15, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 16:
			g.drawImage(buf_font_attradd_16, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 17:
			g.drawImage(buf_font_attradd_17, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 18:
			g.drawImage(buf_font_attradd_18, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 5:
			g.drawImage(buf_font_attradd_5, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 7:
			g.drawImage(buf_font_attradd_7, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 8:
			g.drawImage(buf_font_attradd_8, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 32:
			g.drawImage(buf_font_attradd_32, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 33:
			g.drawImage(buf_font_attradd_33, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			break;
			default:
				break;
		}
	}
	
	/**
	 * index selects one of the five buf_dec frames, anchored like the add effect.
	 */
	public static void drawBufDecEffect(Graphics g, int x, int y, int index) {
		g.drawImage(buf_dec_effect[index], x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	/**
	 * Anchored at TOP, unlike the add version, so decrease labels hang below y while increase
	 * labels sit above it.
	 */
	public static void drawBufDecFontEffect(Graphics g, int x, int y, int index) {
		g.drawImage(buf_down, x, y, Graphics.HCENTER | Graphics.TOP);
		switch (index) {
		case 10:
			g.drawImage(buf_font_attrdec_10, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 11:
			g.drawImage(buf_font_attrdec_11, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 12:
			g.drawImage(buf_font_attrdec_12, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 13:
			g.drawImage(buf_font_attrdec_13, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 15:
			g.drawImage(buf_font_attrdec_15, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 16:
			g.drawImage(buf_font_attrdec_16, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 17:
			g.drawImage(buf_font_attrdec_17, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 18:
			g.drawImage(buf_font_attrdec_18, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 5:
			g.drawImage(buf_font_attrdec_5, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 7:
			g.drawImage(buf_font_attrdec_7, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 8:
			g.drawImage(buf_font_attrdec_8, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 32:
			g.drawImage(buf_font_attrdec_32, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		case 33:
			g.drawImage(buf_font_attrdec_33, x, y, Graphics.HCENTER | Graphics.TOP);
			break;
		default:
			break;
		}
	}
	/**
	 * Draws a signed number glyph by glyph from one strip image. Types 0 to 2 use the damage
	 * strips and types 3 to 5 the heal strips. Both share the width table hp_posi[type % 3].
	 */
	public static void drawHpNumber(Graphics g, String str, int x, int y,
			int type, int anchor, int alpha) {
		Image img;
		int[] pos;
		if (type < 3) {
			img = hp_dec[type];
			pos = hp_posi[type];
		} else {
			img = hp_add[type - 3];
			pos = hp_posi[type - 3];
		}

		// drawRegion below uses LEFT|TOP, so the anchor is applied here by hand. For example, with
		// HCENTER and a total width of 60, x moves left by 30.
		int w = getHpNumberWidth(pos, str);

		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}

		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= img.getHeight();
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= img.getHeight() >> 1;
		}

		// Alpha 0 and alpha 255 both draw the unmodified image. Other values draw a faded copy.
		if (alpha != 0 && alpha != 255) {
			img = img.alpha((byte) alpha);
		}

		// Each character maps to an entry k. pos[2k] is the glyph's x in the strip and pos[2k+1]
		// its width, which also advances x. For "-12" the entries are 0, 2 and 3.
		char[] cs = str.toCharArray();

		for (int i = 0; i < cs.length; i++) {
			int k = getCharIdx(cs[i]);
			g.drawRegion(img, pos[k << 1], 0, pos[(k << 1) + 1], img
					.getHeight(), 0, x, y, Graphics.LEFT | Graphics.TOP);
			x += pos[(k << 1) + 1];
		}
	}

	/**
	 * The frame advances every 4 ticks and wraps over the six frames. For example, tick 27 gives
	 * 6, and 6 % 6 = 0.
	 */
	public static void drawMpFullEffect(Graphics g, int x, int y) {
		int index = World.tick / 4;
		int len = mpFullEffect.length;
		g.drawImage(mpFullEffect[index % len], x, y, Graphics.HCENTER
				| Graphics.BOTTOM);
	}
	
	/**
	 * index selects one of the four skilleffect images. The image's bottom center sits on (x, y).
	 */
	public static void drawSkillEffect(Graphics g, int x, int y, int index) {
		g.drawImage(skillEffect[index], x, y, Graphics.HCENTER
				| Graphics.BOTTOM);
	}
	
	/**
	 * index is one of three stun frames, which drawBattle() computes from stunTime.
	 */
	public static void drawStunBirdEffect(Graphics g, int x, int y, int index) {
		g.drawImage(stun_bird[index], x, y, Graphics.HCENTER
				| Graphics.BOTTOM);
	}
	
	public static void drawStunLightEffect(Graphics g, int x, int y, int index) {
		g.drawImage(stun_light[index], x, y, Graphics.HCENTER
				| Graphics.BOTTOM);
	}

	/**
	 * Positive ids are looked up among the left units. Zero and negative ids are shifted by 128
	 * and looked up among the right units, so -127 finds right unit 1.
	 */
	public static Pet finBattleUnitByPointId(int id) {

		return id > 0 ? findBattlePet(id) : findBattleArmy(id + 128);
	}

	/**
	 * Linear search by id. Returns null when the array is not built or no unit matches.
	 */
	public static Pet findBattleArmy(int id) {

		if (battleArmy != null) {
			for (int i = 0; i < battleArmy.length; i++) {
				if (battleArmy[i].id == id) {
					return battleArmy[i];
				}
			}
		}

		return null;
	}

	/**
	 * Same search over the left side.
	 */
	public static Pet findBattlePet(int id) {

		if (battlePet != null)
			for (int i = 0; i < battlePet.length; i++)
				if (battlePet[i].id == id)
					return battlePet[i];

		return null;
	}

	/**
	 * Tries the left side first. Both sides use one-based slot ids, so when an id exists on both
	 * sides, the left unit is returned.
	 */
	public static Pet findBattleUnit(int id) {

		Pet u = findBattlePet(id);

		if (u == null) {
			return findBattleArmy(id);
		}

		return u;
	}

	public static Vector getBattleMovie() {
		return battleMovie;
	}

	/**
	 * '+' and '-' share entry 0, and the digits '0' to '9' map to entries 1 to 10.
	 */
	public static int getCharIdx(char c) {
		if (c == '+' || c == '-')
			return 0;

		return c - '0' + 1;
	}

	/**
	 * Sums the widths (odd entries) of the characters' pairs. drawHpNumber() uses the sum to apply
	 * the anchor.
	 */
	public static int getHpNumberWidth(int[] pos, String str) {
		int w = 0;

		char[] cs = str.toCharArray();

		for (int i = 0; i < cs.length; i++) {
			w += pos[(getCharIdx(cs[i]) << 1) + 1];
		}

		return w;
	}

	/**
	 * Returns the stored status value, or -1 when the unit has no entry.
	 */
	public static int getStun(Pet pet) {
		if (stunlist.containsKey(pet)) {
			return stunlist.get(pet);
		} else
			return -1;

	}

	/**
	 * Reads, in order, experience, money, see and credit as ints, then one byte block for the
	 * item. The old prize list is cleared first. An empty block adds no item, and a non-empty
	 * block yields exactly one.
	 */
	public static void gotPrizeBattleLater(UWAPSegment seg) {
		int exp = seg.readInt();
		int money = seg.readInt();
		int see = seg.readInt();
		int credit = seg.readInt();
		byte[] itemData = seg.readBytes();
		Battle.prizeExp = exp;
		Battle.prizeMoney = money;
		Battle.prizeSee = see;
		Battle.prizeCredit = credit;
		Battle.prizeitems.clear();

		if (itemData.length != 0) {

			GameItem item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(itemData)));
			Battle.prizeitems.add(item);
		}
		Tool.log("Battle", "exp="+exp+" money="+money+" see="+see);
	}

	/**
	 * Marks the player as in battle and sets BATTLEFLG to 1. clearBattle() undoes both.
	 */
	public static void initBattle(int id) {

		battleID = id;

		CommonData.player.inBattle = true;
		GlobalVar.setGlobalValue("BATTLEFLG", 1);

		CommonData.player.setActionState((byte) 3);
	}

	/**
	 * readInitSegment() checks the result stored by an earlier talk segment. When that result is
	 * 3, the segment is parked and the talk flag stays set. Otherwise the battle is parsed here
	 * and the talk flag is cleared.
	 */
	public static void initBattle(UWAPSegment seg) {

		Battle b = (Battle) GameFunction.getBattle();

		readInitSegment(seg);
		if(b.battleResult != 3){
			isBattleTalk =false;
		}
	}

	/**
	 * Parses the pre-battle talk, then stops all music and starts media 6 for it.
	 */
	public static void initBattleTalk(UWAPSegment seg){
		readInitBattleTalkSegment(seg);
		isBattleTalk = true;
		if(isBattleTalk){
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(6);			
		}
	}
	/**
	 * Builds one new Pet per occupied left slot from the stored arrays and the ids in petId. The
	 * array is reallocated only when it is missing or not longer than the unit count.
	 */
	private void initLeft() {

		int len = clacUnitCount(leftFormation);

		if (battlePet == null || battlePet.length <= len) {
			battlePet = new Pet[len];
		}

		for (int i = 0; i < len; i++) {
			Pet m = new Pet();

			battlePet[i] = m;

			// Attribute ids 31, 33, 4, 30 and 96 receive this unit's hp, mp, max hp, level and
			// quality, in that order.
			m.id = petId[i];

			m.setAttribute((byte) 31, lefthp[i]);
			m.setAttribute((byte) 33, leftmp[i]);
			m.setAttribute((byte) 4, leftHpMax[i]);
			m.setAttribute((byte) 30, leftlevel[i]);
			m.setAttribute((byte) 96, leftQuality[i]);
			m.quality = leftQuality[i];
			m.name = leftName[i];

			m.visible = true;
			m.inBattle = true;
			m.showHp = true;
			m.showName = true;
			// A negative icon value carries sex in bit 0 and job in bits 1 to 6, and the icon id
			// becomes -1. For example, -5 gives sex 1 and job (123 >> 1) = 61.
			if (lefticon[i] < 0) {
				((Pet) m).sex = (byte) (lefticon[i] & 0x1);
				m.jobId = (lefticon[i] & 0x7F) >> 1;
				m.setIconIDFromBattle((short) -1);
			} else {
				m.setIconIDFromBattle((short) lefticon[i]);
			}

			// Left units get direction 1 and right units direction 0. Left units join camp 1 only
			// for battle types 2 and up, while right units always do.
			m.setDir((byte) 1);

			m.canCatch = false;
			if (battleType >= 2) {
				m.camp = 1;
			}

			// In type 5 battles, a unit that starts with 0 hp is shown dead from the first frame.
			if (lefthp[i] == 0 && battleType == 5) {
				battlePet[i].clearEmote();
				battlePet[i].showDie = true;
				battlePet[i].visible = true;
				battlePet[i].clearStatus();
			}
		}
	}

	/**
	 * Like initLeft(), but the existing Pet objects are reused when the array is strictly longer
	 * than the unit count. Otherwise a new array and new units are made.
	 */
	private void initRight() {

		int len = clacUnitCount(rightFormation);
		boolean createNew;

		if (battleArmy != null && battleArmy.length > len) {
			createNew = false;
		} else {
			battleArmy = new Pet[len];
			createNew = true;
		}

		for (int i = 0; i < len; i++) {
			Pet m;
			if (createNew)
				m = new Pet();
			else
				m = battleArmy[i];

			battleArmy[i] = m;

			m.id = armyId[i];

			m.setAttribute((byte) 31, righthp[i]);
			m.setAttribute((byte) 33, rightmp[i]);
			m.setAttribute((byte) 4, rightHpMax[i]);
			m.setAttribute((byte) 30, rightlevel[i]);
			m.setAttribute((byte) 96, rightQuality[i]);
			battleArmy[i].quality = rightQuality[i];
			m.name = rightName[i];

			m.visible = true;
			m.inBattle = true;

			m.showHp = true;
			if (righticon[i] < 0) {
				((Pet) m).sex = (byte) (righticon[i] & 0x1);
				m.jobId = (righticon[i] & 0x7F) >> 1;
				m.setIconIDFromBattle((short) -1);
			} else {
				m.setIconIDFromBattle((short) righticon[i]);
			}

			m.setDir((byte) 0);

			m.canCatch = false;
			m.camp = 1;

			if (righthp[i] == 0 && battleType == 5) {
				battleArmy[i].clearEmote();
				battleArmy[i].showDie = true;
				battleArmy[i].visible = true;
				battleArmy[i].clearStatus();
			}

		}
	}

	/**
	 * Places every unit at its slot offset from the screen center. Left ids index the table
	 * directly, and right ids add 9. For example, left slot 2 uses the offset (-75,110), and right
	 * slot 1 uses index 10, (55,0).
	 */
	private void initUnitPosition(byte[] leftForm, byte[] rightForm) {

		int[] centerPoint = new int[] {World.viewWidth / 2,World.viewHeight / 2 };

		int[] form = clacFormation(leftForm);

		for (int i = 0; i < petId.length; i++) {

			AbstractUnit u = Tool.getUnit(petId[i], 10);

			if (u != null) {
				u.setPosition(inPositionX[form[i]] + centerPoint[0],
						inPositionY[form[i]] + centerPoint[1]);
				// Left units start on animation 3 and right units on animation 2. Units not found
				// by Tool.getUnit() are skipped.
				u.cartoonPlayer.setAnimateIndex(3);
			}
		}

		form = clacFormation(rightForm);

		for (int i = 0; i < armyId.length; i++) {
			AbstractUnit u = Tool.getUnit(armyId[i], 11);
			if (u != null) {
				u.setPosition(inPositionX[9+form[i]] + centerPoint[0],
						inPositionY[9+form[i]] + centerPoint[1]);
				u.cartoonPlayer.setAnimateIndex(2);
			}
		}
	}

	/**
	 * A film ends at once when its source unit is dead or when any target is dead. Otherwise it
	 * ends when the film reports that its frames are over.
	 */
	private boolean isRoundOver(BattleFilm bf) {

		boolean over = true;

		if (!bf.srcPet.isDie()) {
			for (Pet p : bf.targetPet) {
				if (p.isDie()) {
					return over;
				}
			}
			over = bf.isFrameOver();
		}

		return over;
	}

	private boolean isRoundOver(TalkFilm tf) {

		return tf.isFrameOver();
	}

	/**
	 * Loads every battle image named below. The three HP tables hold 22 values each: 11 pairs of
	 * strip offset and width, for the sign and the ten digits. They are scaled to screen pixels
	 * and stored in the order large, mid, small, to match the hp_add and hp_dec indices.
	 */
	public static void loadBattleImage() {
		// load font file:
		battleFont = ImageLoadManager.getImage("battleFont.pip");
		battleFont.pipImg.toFullBuffer("battleFont.pip");
		hp_add = new Image[3];
		hp_dec = new Image[3];
		mpFullEffect = new Image[6];
		skillEffect = new Image[4];

		hp_add[0] = ImageManager.getImage("hpaddlarge");
		hp_add[1] = ImageManager.getImage("hpaddmid");
		hp_add[2] = ImageManager.getImage("hpaddsmall");
		hp_dec[0] = ImageManager.getImage("hpdeclarge");
		hp_dec[1] = ImageManager.getImage("hpdecmid");
		hp_dec[2] = ImageManager.getImage("hpdecsmall");
		int[] lp = { 0, 38, 47, 46, 106, 30, 145, 43, 196, 43, 248, 44, 302,
				43, 356, 44, 413, 40, 461, 44, 515, 42 };

		int[] mp = { 0, 29, 29, 36, 70, 23, 95, 32, 131, 31, 166, 32, 201, 32,
				237, 33, 274, 32, 307, 30, 342, 32 };

		int[] sp = { 0, 24, 24, 29, 53, 20, 73, 25, 100, 25, 127, 25, 154, 24,
				181, 25, 209, 24, 233, 25, 260, 25 };
		for (int i = 0; i < lp.length; i++)
			lp[i] = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
					lp[i]);
		for (int i = 0; i < mp.length; i++)
			mp[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(mp[i]);
		for (int i = 0; i < sp.length; i++)
			sp[i] = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
					sp[i]);
		// Frames are named mpfull0 to mpfull5.
		for (int i = 0; i < mpFullEffect.length; i++) {
			mpFullEffect[i] = ImageManager.getImage("mpfull" + i);
		}
		skillEffect[0] = ImageManager.getImage("skilleffect1");
		skillEffect[1] = ImageManager.getImage("skilleffect2");
		skillEffect[2] = ImageManager.getImage("skilleffect3");
		skillEffect[3] = ImageManager.getImage("skilleffect4");
	
		// Frame counts are fixed here: 3 hit, 7 block, 5 of each buff kind and 3 of each stun
		// kind. The draw helpers index into these lengths.
		hit_effect = new Image[3];
		hit_effect[0] = ImageManager.getImage("skill_hit_effect_0");
		hit_effect[1] = ImageManager.getImage("skill_hit_effect_1");
		hit_effect[2] = ImageManager.getImage("skill_hit_effect_2");
		
		block_effect =new Image[7];
		for (int i = 0; i < block_effect.length; i++) {
			block_effect[i] = ImageManager.getImage("skill_block_effect_" + i);
		}
		hp_posi = new int[][] { lp, mp, sp };
		skillLiner = ImageManager.getImage("jinengdichen");
		
		buf_add_effect = new Image[5];
		for (int i = 0; i < buf_add_effect.length; i++) {
			buf_add_effect[i] = ImageManager.getImage("buf_add_" + i);
		}
		
		buf_dec_effect = new Image[5];
		for (int i = 0; i < buf_dec_effect.length; i++) {
			buf_dec_effect[i] = ImageManager.getImage("buf_dec_" + i);
		}
		
		stun_bird = new Image[3];
		stun_light = new Image[3];
		for (int i = 0; i < stun_bird.length; i++) {
			stun_bird[i] = ImageManager.getImage("stun_" + i);
			stun_light[i] = ImageManager.getImage("stun_light_" + i);
		}
		
		buf_up = ImageManager.getImage("buf_up");
		buf_down = ImageManager.getImage("buf_down");
		buf_font_attradd_11 = ImageManager.getImage("buf_font_attradd_11");
		buf_font_attrdec_11 = ImageManager.getImage("buf_font_attrdec_11");
		buf_font_attradd_10 = ImageManager.getImage("buf_font_attradd_10");
		buf_font_attrdec_10 = ImageManager.getImage("buf_font_attrdec_10");
		buf_font_attradd_7 = ImageManager.getImage("buf_font_attradd_7");
		buf_font_attrdec_7 = ImageManager.getImage("buf_font_attrdec_7");
		buf_font_attradd_17 = ImageManager.getImage("buf_font_attradd_17");
		buf_font_attrdec_17 = ImageManager.getImage("buf_font_attrdec_17");
		buf_font_attradd_12 = ImageManager.getImage("buf_font_attradd_12");
		buf_font_attrdec_12 = ImageManager.getImage("buf_font_attrdec_12");
		buf_font_attradd_33 = ImageManager.getImage("buf_font_attradd_33");
		buf_font_attrdec_33 = ImageManager.getImage("buf_font_attrdec_33");
		buf_font_attradd_13 = ImageManager.getImage("buf_font_attradd_13");
		buf_font_attrdec_13 = ImageManager.getImage("buf_font_attrdec_13");
		buf_font_attradd_15 = ImageManager.getImage("buf_font_attradd_15");
		buf_font_attrdec_15 = ImageManager.getImage("buf_font_attrdec_15");
		buf_font_attradd_16 = ImageManager.getImage("buf_font_attradd_16");
		buf_font_attrdec_16 = ImageManager.getImage("buf_font_attrdec_16");
		buf_font_attradd_18 = ImageManager.getImage("buf_font_attradd_18");
		buf_font_attrdec_18 = ImageManager.getImage("buf_font_attrdec_18");
		buf_font_attradd_5 = ImageManager.getImage("buf_font_attradd_5");
		buf_font_attrdec_5 = ImageManager.getImage("buf_font_attrdec_5");
		buf_font_attradd_8 = ImageManager.getImage("buf_font_attradd_8");
		buf_font_attrdec_8 = ImageManager.getImage("buf_font_attrdec_8");
		buf_font_attradd_32 = ImageManager.getImage("buf_font_attradd_32");
		buf_font_attrdec_32 = ImageManager.getImage("buf_font_attrdec_32");

	}

	/**
	 * Reads the background bytes from stage.img and builds a full-screen image. Catching Throwable
	 * covers out-of-memory, which leaves battleBgImg null, so drawBackGround() draws nothing.
	 */
	private void loadBattleMap() {

		try {
			String file = "image_" + battleMapId + ".jpg";
			byte[] b = findImage(file);
			try {
				battleBgImg = Image.createFullScreenImage(b, "battle:" + file);
			} catch (Throwable e) {
				Log.i("OOM", "Create battleBgImg oom");
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Replaces any status already stored for the unit.
	 */
	public static void putStun(Pet pet, int time) {
		stunlist.put(pet, time);
	}

	/**
	 * Reads a short count, then that many byte blocks. Each block is read before parsing, so a
	 * block that fails to parse is skipped and the later films stay aligned.
	 */
	public static void readFilm(UWAPSegment seg) {

		short len = seg.readShort();

		for (int i = 0; i < len; i++) {

			try {
				battleMovieAll.addElement(BattleFilm.parseBattleFilm(seg
						.readBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Parses a talk segment shown after a finished battle. The type byte and result int are read
	 * and discarded, so battleType and battleResult keep the finished battle's values. The status
	 * is not changed here, because fireBattleTalk() restarts playback after this call.
	 */
	public static void readInitBattleTalk4OverSegment(UWAPSegment seg){
		int monsterGroupID = seg.readInt();

		initBattle(monsterGroupID);

		String msg = seg.readString();

		seg.readByte();
		seg.readInt();

		Battle battle = (Battle) GameFunction.getBattle();

		int mapId = seg.readInt();

		byte[] leftForm = seg.readBytes();
		byte[] rightForm = seg.readBytes();

		String[] leftName = seg.readStrings();

		int[] lefthpMax = seg.readInts();
		int[] lefthp = seg.readInts();

		byte[] mp = seg.readBytes();

		int[] lefticon = seg.readInts();
		int[] leftlevel = seg.readInts();
		byte[] leftQuality = seg.readBytes();

		// petId and armyId must be set before initBattleMyself() and initBattleEnemy(), because
		// initLeft() and initRight() read the ids from them.
		petId = clacFormation(leftForm);

		String[] rightName = seg.readStrings();
		int[] righthpMax = seg.readInts();
		int[] righthp = seg.readInts();
		byte[] mp2 = seg.readBytes();
		int[] righticon = seg.readInts();
		int[] rightlevel = seg.readInts();
		byte[] rightQuality = seg.readBytes();

		armyId = clacFormation(rightForm);

		battle.initBattleMyself(leftForm, leftName, lefthpMax, lefthp, mp,
				lefticon, leftlevel, leftQuality);
		battle.initBattleEnemy(rightForm, rightName, righthpMax, righthp, mp2,
				righticon, rightlevel, rightQuality);

		// The films of the finished battle are dropped, and only the talk films read next remain
		// for restore() to queue.
		battleMovieAll.clear();
		
		readTalkContent(seg);			

		battle.initPoint();

		battle.setBattleMapId(mapId);

		battle.initUnitPosition(leftForm, rightForm);

		battle.battleMsg = msg;
		battle.battleInited = true;

	}
	/**
	 * Parses a talk shown before the battle. The layout is the same as the battle segment, except
	 * that the tail holds talk films instead of battle films. The type, status PREPARE and result
	 * are stored, and HP bars are hidden during the talk.
	 */
	public static void readInitBattleTalkSegment(UWAPSegment seg ){
		int monsterGroupID = seg.readInt();

		initBattle(monsterGroupID);

		String msg = seg.readString();

		byte type = seg.readByte();
		int battleResult = seg.readInt();

		Battle battle = (Battle) GameFunction.getBattle();

		int mapId = seg.readInt();

		byte[] leftForm = seg.readBytes();
		byte[] rightForm = seg.readBytes();

		String[] leftName = seg.readStrings();

		int[] lefthpMax = seg.readInts();
		int[] lefthp = seg.readInts();

		byte[] mp = seg.readBytes();

		int[] lefticon = seg.readInts();
		int[] leftlevel = seg.readInts();
		byte[] leftQuality = seg.readBytes();

		petId = clacFormation(leftForm);

		String[] rightName = seg.readStrings();
		int[] righthpMax = seg.readInts();
		int[] righthp = seg.readInts();
		byte[] mp2 = seg.readBytes();
		int[] righticon = seg.readInts();
		int[] rightlevel = seg.readInts();
		byte[] rightQuality = seg.readBytes();

		armyId = clacFormation(rightForm);

		battle.initBattleMyself(leftForm, leftName, lefthpMax, lefthp, mp,
				lefticon, leftlevel, leftQuality);
		battle.initBattleEnemy(rightForm, rightName, righthpMax, righthp, mp2,
				righticon, rightlevel, rightQuality);

		battleMovieAll.clear();
		
		readTalkContent(seg);			

		battle.initPoint();

		battle.setBattleMapId(mapId);

		battle.initUnitPosition(leftForm, rightForm);

		battle.battleType = type;
		battle.battleStatus = STATE_PREPARE;
		battle.battleMsg = msg;
		battle.battleResult = battleResult;
		
		battle.battleInited = true;

		for(Pet pet : battlePet){
			pet.showHp = false;
		}
		for(Pet boss : battleArmy){
			boss.showHp = false;
		}
		// Closes any pending message once the talk is ready.
		CommonComponent.closeMessage();
	
	}
	/**
	 * While the stored result is 3, a talk is being shown first, so the real battle segment is
	 * kept for openBattleEndUI(). Otherwise it is parsed immediately.
	 */
	public static void readInitSegment(UWAPSegment seg) {

		Battle b = (Battle) GameFunction.getBattle();

		if (b.battleResult == 3) {
			initSegment = seg;
		} else {
			readInitSegmentResult(seg);
		}

	}

	/**
	 * Layout: group id, message, type, result, map id, left and right forms, then for each side
	 * names, max hp, hp, mp bytes, icons, levels and quality, and finally the film list. The
	 * battle type is set before the units are built, because initLeft() and initRight() read it.
	 */
	private static void readInitSegmentResult(UWAPSegment seg) {
		int monsterGroupID = seg.readInt();

		initBattle(monsterGroupID);

		String msg = seg.readString();

		byte type = seg.readByte();
		Battle battle = (Battle) GameFunction.getBattle();
		battle.battleType = type;

		int battleResult = seg.readInt();

		int mapId = seg.readInt();

		byte[] leftForm = seg.readBytes();
		byte[] rightForm = seg.readBytes();

		String[] leftName = seg.readStrings();

		int[] lefthpMax = seg.readInts();
		int[] lefthp = seg.readInts();

		byte[] mp = seg.readBytes();

		int[] lefticon = seg.readInts();
		int[] leftlevel = seg.readInts();
		byte[] leftQuality = seg.readBytes();

		petId = clacFormation(leftForm);

		String[] rightName = seg.readStrings();
		int[] righthpMax = seg.readInts();
		int[] righthp = seg.readInts();
		byte[] mp2 = seg.readBytes();
		int[] righticon = seg.readInts();
		int[] rightlevel = seg.readInts();
		byte[] rightQuality = seg.readBytes();

		armyId = clacFormation(rightForm);

		battle.initBattleMyself(leftForm, leftName, lefthpMax, lefthp, mp,
				lefticon, leftlevel, leftQuality);
		battle.initBattleEnemy(rightForm, rightName, righthpMax, righthp, mp2,
				righticon, rightlevel, rightQuality);

		battleMovieAll.clear();

		// The battle films are read after the units are built and after battleMovieAll has been
		// cleared.
		readFilm(seg);

		battle.initPoint();

		battle.setBattleMapId(mapId);

		battle.initUnitPosition(leftForm, rightForm);

		battle.battleStatus = STATE_PREPARE;
		battle.battleMsg = msg;
		battle.battleResult = battleResult;
		battle.battleInited = true;

		CommonComponent.closeMessage();
		
		// Only results 0 and 1 update the adventure win flag. Other results leave it unchanged.
		if(battleResult == 0){
			AdventureFunction.bolZhanDouShengLi = true;
		}else if(battleResult == 1){
			AdventureFunction.bolZhanDouShengLi = false;
		}
	}

	/**
	 * Same framing as readFilm(): a short count, then one byte block per talk film. A block that
	 * fails to parse is skipped.
	 */
	public static void readTalkContent(UWAPSegment seg) {

		short len = seg.readShort();

		for (int i = 0; i < len; i++) {

			try {
				battleMovieAll.addElement(TalkFilm.parseTalkFilm(seg.readBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The font goes back through ImageLoadManager. The other images only lose their references
	 * here.
	 */
	public static void releaseBattleImage() {

		// release font image:
		ImageLoadManager.release("battleFont.pip");
		battleFont = null;
		hp_add = null;
		hp_dec = null;
		mpFullEffect = null;
		skillEffect = null;
		
		hit_effect = null;
		block_effect = null;
		skillLiner = null;
		
		buf_add_effect = null;
		buf_dec_effect = null;
		
		buf_up = null;
		buf_down = null;
		stun_bird = null;
		stun_light = null;
		buf_font_attradd_11 = null;
		buf_font_attrdec_11 = null;
		buf_font_attradd_10 = null;
		buf_font_attrdec_10 = null;
		buf_font_attradd_7 = null;
		buf_font_attrdec_7 = null;
		buf_font_attradd_17 = null;
		buf_font_attrdec_17 = null;
		buf_font_attradd_12 = null;
		buf_font_attrdec_12 = null;
		buf_font_attradd_33 = null;
		buf_font_attrdec_33 = null;
		buf_font_attradd_13 = null;
		buf_font_attrdec_13 = null;
		buf_font_attradd_15 = null;
		buf_font_attrdec_15 = null;
		buf_font_attradd_16 = null;
		buf_font_attrdec_16 = null;
		buf_font_attradd_18 = null;
		buf_font_attrdec_18 = null;
		buf_font_attradd_5 = null;
		buf_font_attrdec_5 = null;
		buf_font_attradd_8 = null;
		buf_font_attrdec_8 = null;
		buf_font_attradd_32 = null;
		buf_font_attrdec_32 = null;
	}

	/**
	 * Requests a normal battle, with petBattle 0.
	 */
	public static void requestBattle(int npcId, int returnFunction) {
		requestBattle(npcId, returnFunction, 0);
	}

	/**
	 * Sends message 49 with subtype 40 for a pet battle or 1 otherwise, carrying the npc id. The
	 * return function and npc id are stored only after sendRequest returns. An IOException skips
	 * both and is ignored.
	 */
	public static void requestBattle(int npcId, int returnFunction,
			int petBattle) {

		try {

			int type = (petBattle == 1 ? 40 : 1);

			UWAPSegment seg = new UWAPSegment((byte) 49,
					(byte) type);
			seg.writeInt(npcId);
			Utilities.sendRequest(seg);

			GameFunction.getBattle().returnFunction = returnFunction;
			GameFunction.getBattle().requestNpcId = npcId;

		} catch (IOException e) {
		}

	}

	public static void startBattle(Npc npc) {
	}

	/**
	 * Starts a talk film once, at frame 0.
	 */
	private void talkMovieCheck(TalkFilm tf) {
		if (battleFrame == 0) {
			tf.startFrame = 0;
			tf.start();
		}
	}

	@Override
	public void cycle() {
		cycleBattle();
	}

	/**
	 * Runs one logic step. The loop stops here while the app is paused, before any unit or film
	 * advances.
	 */
	public void cycleBattle() {

		if (exitBattle) {
			CommonComponent.closeAllUI();
		}

		if (LoongActivity.appPaused)
			return;
		// Units are re-sorted by position before every update, because the films move them.
		orderPets();
		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			drawOrder[i].doCycle();
		}

		// When the queue is empty, openBattleEndUI() moves battleStatus off PLAYMOVIE for every
		// result. Result 3 returns it to PREPARE through restore(). So the end screen opens once
		// per drain.
		if (battleStatus == STATE_PLAYMOVIE) {
			if (battleMovie.size() > 0) {
				cycleMovie();
			} else {
				openBattleEndUI();
			}
		} else if (battleStatus == STATE_PREPARE) {
			// With PREPARE_TIME at 1000 and a lastRunTime of 50, playback starts on the 20th
			// cycle.
			prepareTime -= World.lastRunTime;
			if (prepareTime <= 0) {
				battleStatus = STATE_PLAYMOVIE;
			}
		} else if (battleStatus == STATE_PLAY_WIN) {
		} else if (battleStatus == STATE_PLAY_LOSE) {
		}
	}

	public void drawBattle(Graphics g) {

		// Event 1 walks the critical-hit shake rows and wraps to 0 after the last one. Events 2
		// and 3 advance toward the last row of their tables and stop there.
		if (cycleEvent == 1) {
			Utilities.vibrateScreen(g, 
					AttackEffect.VIBRATE_SCREEN_CRIT[indexDrawBattle][0],
					AttackEffect.VIBRATE_SCREEN_CRIT[indexDrawBattle][1]);
			if (indexDrawBattle >= AttackEffect.VIBRATE_SCREEN_CRIT.length - 1) {
				indexDrawBattle = 0;
			} else {
				indexDrawBattle ++;
			}
		} else if (cycleEvent == 2) {
			if(indexDrawBattle < AttackEffect.VIBRATE_SCREEN_LEFTTORIGHT.length){
			}
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_LEFTTORIGHT.length - 1) {
				indexDrawBattle ++;
			}
		}else if (cycleEvent == 3) {
			if(indexDrawBattle < AttackEffect.VIBRATE_SCREEN_RIGHTTOLEFT.length){
			}
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_RIGHTTOLEFT.length - 1) {
				indexDrawBattle ++;
			}
		}
		// Draw order: background, units sorted back to front, the head film's effects, then stun
		// effects on top.
		drawBackGround(g);
		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			drawOrder[i].draw(g);
		}

		if (battleStatus == STATE_PLAYMOVIE) {
			if (battleMovie.size() > 0) {
				if (battleMovie.elementAt(0) instanceof BattleFilm) {
					((BattleFilm) battleMovie.elementAt(0)).paint(g);
				} else if (battleMovie.elementAt(0) instanceof TalkFilm) {
					((TalkFilm) battleMovie.elementAt(0)).paint(g);
				} else if(battleMovie.elementAt(0) instanceof SwitchFilm) {
				}
			}
		} else if (battleStatus == STATE_PLAY_WIN) {
		} else if (battleStatus == STATE_PLAY_LOSE) {
		}
		// The stun frame changes every 100 units of stunTime, over three frames. For example, a
		// stunTime of 250 gives 2 % 3 = 2.
		if(stunlist.size() > 0){
			stunTime += World.lastRunTime;
			frame = (stunTime / 100) % 3;
			for(Pet pet : battlePet){
				if(stunlist.containsKey(pet)){
					if(stunlist.get(pet) == 2){					//眩晕
						drawStunBirdEffect(g, pet.getPixelX(), pet.getPixelY() - pet.getHeight(), frame);
						drawStunLightEffect(g, pet.getPixelX(), pet.getPixelY() - pet.getHeight(), frame);
					}
				}
			}
			for(Pet boss : battleArmy){
				if(stunlist.containsKey(boss)){
					if(stunlist.get(boss) == 2){					//眩晕
						drawStunBirdEffect(g, boss.getPixelX(), boss.getPixelY() - boss.getHeight(), frame);
						drawStunLightEffect(g, boss.getPixelX(), boss.getPixelY() - boss.getHeight(), frame);
					}
				}
			}
		}
	}

	/**
	 * Reached from the skip button. A pending after-battle talk is played instead of the result
	 * screen, and the skip button is removed. If parsing the talk throws, the result screen opens
	 * instead.
	 */
	public void exitBattle() {
		if (talk4WinSegment != null) {
			try {
				Battle.readInitBattleTalk4OverSegment(talk4WinSegment);
				fireBattleTalk();
				talk4WinSegment = null;
			} catch (Exception e) {
				openBattleEndUI();
			}
			
			Widget btn = exitContainer.findWidget("tiaoguo");
			if (btn != null) {
				exitContainer.getContainer().removeChild(btn);
			}
		} else {
			openBattleEndUI();
		}
	}

	/**
	 * Builds a second skip container lower on the screen. Its button is a local variable, so
	 * setBtnTiaoguoEnable() does not affect it. On press, it plays a pending talk or opens the
	 * result screen, like exitBattle().
	 */
	public void exitGuildWar() {
		exitContainer = new UIContainer();
		exitContainer.setStyle(Widget.STYLE_NONE);
		exitContainer.setBound(new Rectangle(620, 400, 166, 70));

		final Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0));
		exitContainer.setTransparent(true);

		final Button btnTiaoguo = new Button("tiaoguo",
				Utilities.getLocalizeString(R.string.Bttle_skip));
		btnTiaoguo.setBound(new Rectangle(0, 0, 166, 60));
		btnTiaoguo.setbackgroudImage("tiaoguo");
		btnTiaoguo.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {

				if (event.event == 3) {
					if (talk4WinSegment != null) {
						try {
							Battle.readInitBattleTalk4OverSegment(talk4WinSegment);
							fireBattleTalk();
							talk4WinSegment = null;
						} catch (Exception e) {
							openBattleEndUI();
						}

						comp.removeChild(btnTiaoguo);
					} else {
						openBattleEndUI();
					}
				}else if(event.event == 32768){
					btnTiaoguo.setbackgroudImage("tiaoguox");
				}else if(event.event == 32769){
					btnTiaoguo.setbackgroudImage("tiaoguo");
				}
				return true;
			}
		});

		comp.addChild(btnTiaoguo);

		exitContainer.setContainer(comp);
		CommonComponent.getUIPanel().pushUI(exitContainer);

	}

	/**
	 * Opens stage.img on first use. Returns null when the package or the entry cannot be read.
	 */
	public byte[] findImage(String fileName) {
		byte[] temp = null;
		try {
			if (pkg == null) {
				pkg = new ResourcePackage("stage.img");
			}

			temp = pkg.getResourceData(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * isTalk is set before restore(), so initBattle() does not build another skip container.
	 * restore() rebuilds the units and queues the talk films now held in battleMovieAll. HP bars
	 * are hidden afterwards, because restore() recreates the units.
	 */
	public void fireBattleTalk() {
		isTalk = true;
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(6);
		restore();
		for(Pet pet : battlePet){
			pet.showHp = false;
		}
		for(Pet boss : battleArmy){
			boss.showHp = false;
		}
	}

	/**
	 * virtual functions:
	 */
	public void init() {
		// Background music changes only when no talk is running. Elite and boss battles use media
		// 3, and others media 2.
		if(!isBattleTalk){
			MediaManager.getInstance().pauseAllMediaNoResume();
				if(!isEliteBattle && !isPlayMediaBoss ){
					MediaManager.getInstance().playMedia(2);
				}else{
					MediaManager.getInstance().playMedia(3);
				}
		}
		// Hides and disables the main UI panels during the battle.
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		// The map and images are loaded before initBattle(), which may already push the skip UI.
		// drawOrder is built last, and needs battlePet and battleArmy from a segment reader.
		loadBattleMap();
		loadBattleImage();
		// 进入战斗前隐藏按钮
		initBattle();

		drawOrder = new Pet[battlePet.length + battleArmy.length];

		System.arraycopy(battlePet, 0, drawOrder, 0, battlePet.length);
		System.arraycopy(battleArmy, 0, drawOrder, battlePet.length,
				battleArmy.length);

	}

	/**
	 * Resets the round, countdown and frame, then rebuilds the queue. Battle and talk films are
	 * queued as copies, so playback does not consume the master list, while switch films are
	 * queued as they are.
	 */
	public void initBattle() {
		huiHe = 1;
		prepareTime = PREPARE_TIME;
		lostAniTime = 3000;
		battleFrame = 0;
		battleMovie.clear();
		// No skip button is built for battle type 3 or while a talk is running.
		if(battleType != 3 && !isTalk){
			initExitReplay();	
		}

		int i = 0;
		for (i = 0; i < battleMovieAll.size(); i++) {
			if (battleMovieAll.elementAt(i) instanceof BattleFilm) {
				BattleFilm battleFilm = (BattleFilm) battleMovieAll.elementAt(i);
				battleMovie.add(battleFilm.copy());
				huiHeCount = battleFilm.huiHeShu;
			} else if (battleMovieAll.elementAt(i) instanceof TalkFilm) {
				TalkFilm talkFilm = (TalkFilm) battleMovieAll.elementAt(i);
				battleMovie.add(talkFilm.copy());
			} else if(battleMovieAll.elementAt(i) instanceof SwitchFilm){
				SwitchFilm switchFilm = (SwitchFilm)battleMovieAll.elementAt(i);
				battleMovie.add(switchFilm);
			}

		}

	}

	/**
	 * Keeps the right-side arrays by reference for restore(), then builds the right units.
	 */
	public void initBattleEnemy(byte[] rightForm, String[] rightName,
			int[] rightHp, int[] righthp, byte[] rightmp, int[] righticon,
			int[] rightlevel, byte[] rightQuality) {

		this.rightFormation = rightForm;
		this.rightName = rightName;
		this.rightHpMax = rightHp;
		this.righthp = righthp;
		this.rightmp = rightmp;
		this.righticon = righticon;
		this.rightlevel = rightlevel;
		this.rightQuality = rightQuality;
		initRight();
	}

	/**
	 * Keeps the left-side arrays by reference for restore(), then builds the left units.
	 */
	public void initBattleMyself(byte[] leftForm, String[] leftName,
			int[] leftHp, int[] lefthp, byte[] leftmp, int[] lefticon,
			int[] leftlevel, byte[] leftQuality) {

		this.leftFormation = leftForm;
		this.leftName = leftName;
		this.leftHpMax = leftHp;
		this.lefthp = lefthp;
		this.leftmp = leftmp;
		this.lefticon = lefticon;
		this.leftlevel = leftlevel;
		this.leftQuality = leftQuality;
		initLeft();
	}
	
	/**
	 * Builds the hidden skip button at the top right. When the battle-skip VIP entry's pay count
	 * is 1, a press skips directly. Otherwise a dialog names the required VIP level, and OK grays
	 * the button and sends request 49/62 with battleID.
	 */
	public void initExitReplay(){
		final VIPInfo skipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_BATTKE_SKIP);
		final VIPLevelInfo vli = CommonData.getPlayerVipInfo(CommonData.VIP_ID_BATTKE_SKIP, true);
		exitContainer = new UIContainer();
		exitContainer.setStyle(Widget.STYLE_NONE);
		exitContainer.setBound(new Rectangle(620, 5, 166, 70));

		final Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0));
		exitContainer.setTransparent(true);

		btnTiaoguo = new Button("tiaoguo",
				Utilities.getLocalizeString(R.string.Bttle_skip));
		btnTiaoguo.setBound(new Rectangle(0, 0, 166, 60));
		btnTiaoguo.setbackgroudImage("tiaoguo");
		btnTiaoguo.setVisible(false);
		btnTiaoguo.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {

				if (event.event == 3) {
					if(skipInfo.getPayCount() == 1){
						exitBattle();
					}else{
						String content;
						if(CommonData.isTencentVersion()){
							content = Utilities.getLocalizeString(R.string.Battle_vipLevel_QQ,String.valueOf(vli.getVipLevel()));
						}else{
							content = Utilities.getLocalizeString(R.string.Battle_vipLevel, String.valueOf(vli.getVipLevel()));
						}
						MessageDialogue skipBattle = new MessageDialogue("pay_tip", content, 
								true, MessageDialogue.MSG_BUTTON_OKCANCEL, null);
						skipBattle.adjustPosition();
						skipBattle.open();
						skipBattle.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									setBtnTiaoguoEnable(false);
									Utilities.sendRequest((byte) 49,
											(byte) 62,battleID);
								}
							}
						});
					}
				}else if(event.event == 32768){
					btnTiaoguo.setbackgroudImage("tiaoguox");
				}else if(event.event == 32769){
					btnTiaoguo.setbackgroudImage("tiaoguo");
				}
				return true;
			}
		});

		comp.addChild(btnTiaoguo);

		exitContainer.setContainer(comp);
		CommonComponent.getUIPanel().pushUI(exitContainer);
	}
	/**
	 * Builds the 19-entry slot table, scaled to screen pixels. Entry 0 is never used, because
	 * slots are one-based. Entries 1 to 9 form three left columns and entries 10 to 18 three right
	 * columns, each three rows deep.
	 */
	public void initPoint() {

		inPositionX = new int[19];
		inPositionY = new int[19];

		int[][] pos = { 
				{ 0, 0 }, { -100, 000 }, { -75, 110 }, { -50, 220 },
				{ -210, 000 }, { -185, 110 }, { -160, 220 }, 
				{ -325, 000 }, { -300, 110 }, { -275, 220 },
				{ 55,000 }, { 80, 110},{ 105, 220 },
				{ 165,000 }, { 190, 110},{ 215, 220 },
				{ 275,000 }, { 300, 110},{ 325, 220 },
				};

		for (int i = 0; i < pos.length; i++) {
			inPositionX[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(pos[i][0]);
			inPositionY[i] = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(pos[i][1]);
		}
	}

	public boolean isPrepared() {
		return battleInited;
	}

	/**
	 * A tap while a talk film is at the head removes and releases it, skipping to the next film.
	 * Battle films are not skippable this way.
	 */
	@Override
	public void onClick(EventParam p) {
		if(battleMovie.size() > 0){
			if (battleMovie.get(0) != null
					&& battleMovie.get(0) instanceof TalkFilm) {
				Object obj = battleMovie.remove(0);
				if (obj instanceof TalkFilm) {
					((TalkFilm) obj).release();
				}
			}
		}

		super.onClick(p);
	}

	/**
	 * Chooses the end screen from battleResult and battleType. Each result screen, once closed,
	 * switches to returnFunction or to function 99.
	 */
	public void openBattleEndUI() {

		CommonComponent.getUIPanel().clearMessageDialogue();
		// 战斗胜利
		if (battleResult == 0) {
			battleStatus = STATE_PLAY_WIN;
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(9, false);
			// Only types 0 and 6 record the requested npc as stage progress and report a stage
			// win.
			if(battleType == 0 || battleType == 6){
				CommonData.player.stageProgress = requestNpcId;
				CommonData.player.stageInfo.progressPassed(requestNpcId);
				TalkingDataHelper.getHelper().action_stage_win(requestNpcId);
			}
			// Type 1 shows the PK win panel with battleMsg, money and credit. Closing it returns
			// to returnFunction and clears openResultUI.
			if (battleType == 1) {

				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKWinUI", "ui_pkwinui");

				Widget menuButton = container.findWidget("battlemessage");
				menuButton.setFtColor(0xffffff);
				menuButton.setTitle(battleMsg);
				menuButton.addStyleFlag(Widget.STYLE_HCENTER);
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				container.findWidget("btnTuichu").addEventHandler(
						new EventHandler() {
							public boolean handleEvent(Event event) {
								if (event.event == 3) {
									MediaManager.getInstance().playSound(0, 0);
									CommonComponent.getUIPanel().removeUI(
											container);
									GameFunction
											.switchToFunction(returnFunction);
									openResultUI = false;

								}
								return true;
							}
						});

				container.findWidget("numTongbi").setTitle(
						String.valueOf(Battle.prizeMoney));
				container.findWidget("numYueli").setTitle(
						String.valueOf(Battle.prizeCredit));

				openResultUI = true;

			} else if (battleType == 4) {
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKWinUI", "ui_pkwinui");

				Widget menuButton = container.findWidget("battlemessage");
				menuButton.setFtColor(0xffffff);
				menuButton.setTitle(GameFunction.getFindGold().getWinMsg());
				menuButton.addStyleFlag(Widget.STYLE_HCENTER);
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				container.findWidget("btnTuichu").addEventHandler(
						new EventHandler() {
							public boolean handleEvent(Event event) {
								if (event.event == 3) {
									MediaManager.getInstance().playSound(0, 0);
									CommonComponent.getUIPanel().removeUI(
											container);
									GameFunction
											.switchToFunction(returnFunction);
									openResultUI = false;

								}
								return true;
							}
						});

				container.findWidget("numTongbi").setTitle(
						String.valueOf(GameFunction.getFindGold()
								.getWinMoney()));
				container.findWidget("numYueli").setTitle(
						String.valueOf(GameFunction.getFindGold()
								.getWinCredit()));

				openResultUI = true;
			} else if (battleType == 5) {
				String winName = "";
				if (CommonData.curGuildType == 1) {
					winName = GameFunction.getGuildWar().getLosePlayerName();
				} else if (CommonData.curGuildType == 2) {
					winName = GameFunction.getGuildStrideWar()
							.getLosePlayerName();
				}
				MessageDialogue msg = new MessageDialogue("guildwarInfo",
						winName
								+ Utilities.getLocalizeString(R.string.Battle_lose),
						true, MessageDialogue.MSG_BUTTON_OK, null);

				msg.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}
					}
				});
				msg.adjustPosition();
				msg.open();
			} else if (battleType == 7) {
				MessageDialogue msg = new MessageDialogue("pklosename",
						CommonData.playerPkLoseName
								+ Utilities.getLocalizeString(R.string.Battle_lose),
						true, MessageDialogue.MSG_BUTTON_OK, null);

				msg.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}

					}
				});
				msg.adjustPosition();
				msg.open();
			} else if (battleType == 9) {
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKWinUI", "ui_pkwinui");

				Widget menuButton = container.findWidget("battlemessage");
				menuButton.setFtColor(0xffffff);
				menuButton.setTitle("");
				menuButton.addStyleFlag(Widget.STYLE_HCENTER);
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				container.findWidget("btnTuichu").addEventHandler(
						new EventHandler() {
							public boolean handleEvent(Event event) {
								if (event.event == 3) {
									MediaManager.getInstance().playSound(0, 0);
									CommonComponent.getUIPanel().removeUI(
											container);
									Utilities.sendRequest(
											(byte) 95,
											(byte) 3);

									MessageDialogue.openSystemMsg("",
											Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									
									GameFunction.getHome().setIsBattleToRankList(true);
									
									openResultUI = false;
								}
								return true;
							}
						});

				container.findWidget("numTongbi").setTitle("");
				container.findWidget("numYueli").setTitle("");

				openResultUI = true;
			} else if (battleType == 8) {
				// 爬塔胜利界面
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleResultUI",
								"ui_battleresultui");

				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				GridPanel rewards = (GridPanel) container
						.findWidget("gridDrops");
				if (rewards != null) {
					rewards.setShowEmptyGrid(true);
				}

				// The grid gets a content provider and a tap handler only when prizes exist.
				// Events 8 and 9 open a detail dialog for the item at column eventX.
				if (prizeitems.size() > 0) {
					rewards.addEventHandler(new EventHandler() {

						@Override
						public boolean handleEvent(Event event) {
							if (event.event == 9
									|| event.event == 8) {
								int i = event.param.eventX;
								if (i < prizeitems.size()) {
									IShowable gi = (IShowable) prizeitems.get(i);
									new ShowObjectDialog(
											"",
											gi,
											-1,
											MessageDialogue.MSG_BUTTON_CANCEL,
											null, new String[]{Utilities.getLocalizeString(R.string.Btn_close)},
											event.param.pointX,
											event.param.pointY, null).open();
								}
							}
							return false;
						}
					});
					rewards.setContentProvider(new GridContentProvider() {

						// At least four cells are shown. For example, two prizes give four cells,
						// where cells 2 and 3 return null data, a null icon and a count of 0.
						public int initGridSize() {
							return (prizeitems.size() >= 4 ? prizeitems.size()
									: 4);
						}

						public int initOpenSize() {
							return (prizeitems.size() >= 4 ? prizeitems.size()
									: 4);
						}

						public Object getGridData(int index) {
							return (index < prizeitems.size() ? prizeitems
									.get(index) : null);
						}

						public ImageSet getGridIcon(int index) {
							return (index < prizeitems.size() ? prizeitems.get(
									index).getIcon() : null);
						}

						public int getGridItemCount(int index) {
							return (index < prizeitems.size() ? (int) prizeitems
									.get(index).count
									: 0);
						}

						public String getGridSubTitle1(int index) {
							return null;
						}

						public String getGridSubTitle2(int index) {
							return null;
						}

						public int getGridSubTitle1Color(int index) {
							return 0;
						}

						public int getGridSubTitle2Color(int index) {
							return 0;
						}

						public String getGridTitle(int index) {
							return null;
						}

						public int getGridTitleColor(int index) {
							return 0;
						}
					});
				}

				container.findWidget("dibian3").setVisible(false);
				container.findWidget("jiahao3").setVisible(false);
				container.findWidget("numJingyan").setTitle(
						String.valueOf(Battle.prizeExp));
				container.findWidget("numTongbi").setTitle(
						String.valueOf(Battle.prizeMoney));
				Widget seeWight = container.findWidget("numYueli");
				seeWight.setTitle(String.valueOf(Battle.prizeSee));
				seeWight.setVisible(false);
				container.findWidget("btnTuichu").addEventHandler(
						new EventHandler() {
							public boolean handleEvent(Event event) {
								if (event.event == 3) {
									MediaManager.getInstance().playSound(0, 0);
									CommonComponent.getUIPanel().removeUI(
											container);
									// While the guide is active, and the stage has no notice or
									// the return target is not 0, exit goes to function 99
									// instead.
									if(GuideUI.hasGuide(false) && (!GameFunction.getStage().hasNotify() || returnFunction != 0)){
										GameFunction.switchToFunction(99);
									}else{
										GameFunction.switchToFunction(returnFunction);
										GameFunction.getClimTowerFunction().setTowerBattleResult((byte) 1);
									}
									openResultUI = false;
									prizeitems.clear();
								}
								return true;
							}
						});

				// Replay and rematch are disabled and hidden, but still get a handler that only
				// shows a message.
				Widget btn = container.findWidget("btnChongbo");
				btn.setEnabled(false);
				btn.setVisible(false);
				btn.addEventHandler(new EventHandler() {
					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							MessageDialogue dialog = new MessageDialogue("",
									Utilities.getLocalizeString(R.string.Battle_msg),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dialog.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(
									dialog);
						}
						return true;
					}
				});
				btn.addStyleFlag(Widget.STYLE_INVISIBLE);

				btn = container.findWidget("btnZaizhan");
				btn.setEnabled(false);
				btn.setVisible(false);
				btn.addEventHandler(new EventHandler() {
					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							MessageDialogue dialog = new MessageDialogue("",
									Utilities.getLocalizeString(R.string.Battle_msg),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dialog.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(
									dialog);
						}
						return true;
					}
				});
				btn.addStyleFlag(Widget.STYLE_INVISIBLE);
				openResultUI = true;

			} else {
				// All other win types use the result panel, with experience and money shown and
				// the see value hidden.
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleResultUI",
								"ui_battleresultui");

				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				GridPanel rewards = (GridPanel) container
						.findWidget("gridDrops");
				if (rewards != null) {
					rewards.setShowEmptyGrid(true);
				}

				if (prizeitems.size() > 0) {
					rewards.addEventHandler(new EventHandler() {

						@Override
						public boolean handleEvent(Event event) {
							if (event.event == 9
									|| event.event == 8) {
								int i = event.param.eventX;
								if (i < prizeitems.size()) {
									IShowable gi = (IShowable) prizeitems.get(i);
									new ShowObjectDialog("", gi,
											-1,
											MessageDialogue.MSG_BUTTON_CANCEL,
											null,new String[]{Utilities.getLocalizeString(R.string.Btn_close)},
											event.param.pointX,
											event.param.pointY, null).open();
								}
							}
							return false;
						}
					});
					rewards.setContentProvider(new GridContentProvider() {

						public int initGridSize() {
							return (prizeitems.size() >= 4 ? prizeitems.size()
									: 4);
						}

						public int initOpenSize() {
							return (prizeitems.size() >= 4 ? prizeitems.size()
									: 4);
						}

						public Object getGridData(int index) {
							return (index < prizeitems.size() ? prizeitems
									.get(index) : null);
						}

						public ImageSet getGridIcon(int index) {
							return (index < prizeitems.size() ? prizeitems.get(
									index).getIcon() : null);
						}

						public int getGridItemCount(int index) {
							return (index < prizeitems.size() ? (int) prizeitems
									.get(index).count
									: 0);
						}

						public String getGridSubTitle1(int index) {
							return null;
						}

						public String getGridSubTitle2(int index) {
							return null;
						}

						public int getGridSubTitle1Color(int index) {
							return 0;
						}

						public int getGridSubTitle2Color(int index) {
							return 0;
						}

						public String getGridTitle(int index) {
							return null;
						}

						public int getGridTitleColor(int index) {
							return 0;
						}
					});
				}

				container.findWidget("dibian3").setVisible(false);
				container.findWidget("jiahao3").setVisible(false);
				container.findWidget("numJingyan").setTitle(
						String.valueOf(Battle.prizeExp));
				container.findWidget("numTongbi").setTitle(
						String.valueOf(Battle.prizeMoney));
				Widget seeWight = container.findWidget("numYueli");
				seeWight.setTitle(String.valueOf(Battle.prizeSee));
				seeWight.setVisible(false);
				container.findWidget("btnTuichu").addEventHandler(
						new EventHandler() {
							public boolean handleEvent(Event event) {
								if (event.event == 3) {
									MediaManager.getInstance().playSound(0, 0);
									CommonComponent.getUIPanel().removeUI(
											container);
									
									// Same guide redirect as type 8, but without setting a tower
									// result.
									if(GuideUI.hasGuide(false) && (!GameFunction.getStage().hasNotify() || returnFunction != 0)){
										GameFunction.switchToFunction(99);
									}else{
										GameFunction.switchToFunction(returnFunction);
									}
									openResultUI = false;
									prizeitems.clear();

								}
								return true;
							}
						});

				Widget btn = container.findWidget("btnChongbo");
				btn.setEnabled(false);
				btn.setVisible(false);
				btn.addEventHandler(new EventHandler() {
					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							MessageDialogue dialog = new MessageDialogue("",
									Utilities.getLocalizeString(R.string.Battle_msg),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dialog.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(
									dialog);
						}
						return true;
					}
				});
				btn.addStyleFlag(Widget.STYLE_INVISIBLE);

				btn = container.findWidget("btnZaizhan");
				btn.setEnabled(false);
				btn.setVisible(false);
				btn.addEventHandler(new EventHandler() {
					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							MessageDialogue dialog = new MessageDialogue("",
									Utilities.getLocalizeString(R.string.Battle_msg),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dialog.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(
									dialog);
						}
						return true;
					}
				});
				btn.addStyleFlag(Widget.STYLE_INVISIBLE);
				openResultUI = true;
			}

		} else if (battleResult == 1) {
			// 战斗失败
			battleStatus = STATE_PLAY_LOSE;
			// Lose music is media 10, played without the loop flag, like the win music.
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(10, false);
			// Type 1 lose panel. The replay button removes the panel and runs the battle again
			// from the stored data through resetBattle().
			if (battleType == 1) {
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKFailUI", "ui_pkfailui");
				final Widget menuButton = container.findWidget("btnFanhui");
				Widget messageLabel = container.findWidget("battlemessage");
				messageLabel.setFtColor(0x0);
				messageLabel.addStyleFlag(Widget.STYLE_HCENTER);
				
				menuButton.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction.switchToFunction(returnFunction);
						}

						return true;
					}
				});
				messageLabel.setFtColor(0x0);
				messageLabel.setTitle(this.battleMsg);
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				Widget btn = container.findWidget("btnChongbo");
				// 设置重播按钮状态
				if (btn != null) {
					btn.addEventHandler(new EventHandler() {
						@Override
						public boolean handleEvent(Event event) {
							if (event.event == 3) {
								CommonComponent.getUIPanel().removeUI(container);
								resetBattle();
							}
							return true;
						}
					});
					btn.addStyleFlag(Widget.STYLE_INVISIBLE);
				}

			} else if (battleType == 4) {
				// Type 4 shows the gold-finding message on the lose panel, with the same return
				// and replay buttons.
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKFailUI", "ui_pkfailui");
				final Widget menuButton = container.findWidget("btnFanhui");
				final Widget messageLabel = container.findWidget("battlemessage");
				messageLabel.setFtColor(0xffffff);
				messageLabel.setTitle(GameFunction.getFindGold().getWinMsg());
				messageLabel.addStyleFlag(Widget.STYLE_HCENTER);
				menuButton.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction.switchToFunction(returnFunction);
						}

						return true;
					}
				});

				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				Widget btn = container.findWidget("btnChongbo");
				// 设置重播按钮状态
				if (btn != null) {
					btn.addEventHandler(new EventHandler() {
						@Override
						public boolean handleEvent(Event event) {
							if (event.event == 3) {
								CommonComponent.getUIPanel().removeUI(container);
								resetBattle();
							}
							return true;
						}
					});
					btn.addStyleFlag(Widget.STYLE_INVISIBLE);
				}

			} else if (battleType == 5) {
				String winName = "";
				if (CommonData.curGuildType == 1) {
					winName = GameFunction.getGuildWar().getLosePlayerName();
				} else if (CommonData.curGuildType == 2) {
					winName = GameFunction.getGuildStrideWar()
							.getLosePlayerName();
				}
				MessageDialogue msg = new MessageDialogue("guildwarInfo",
						winName
								+ Utilities.getLocalizeString(R.string.Battle_lose),
						true, MessageDialogue.MSG_BUTTON_OK, null);

				msg.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}

					}
				});
				msg.adjustPosition();
				msg.open();
			} else if (battleType == 7) {
				MessageDialogue msg = new MessageDialogue("pklosename",
						CommonData.playerPkLoseName
								+ Utilities.getLocalizeString(R.string.Battle_lose),
						true, MessageDialogue.MSG_BUTTON_OK, null);

				msg.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							GameFunction.switchToFunction(returnFunction);
						}

					}
				});
				msg.adjustPosition();
				msg.open();
			} else if (battleType == 9) {
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmPKFailUI", "ui_pkfailui");
				final Widget menuButton = container.findWidget("btnFanhui");
				Widget messageLabel = container.findWidget("battlemessage");
				messageLabel.setFtColor(0xffffff);
				messageLabel.setTitle("战斗失败，下次再来");
				messageLabel.addStyleFlag(Widget.STYLE_HCENTER);
				menuButton.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							CommonComponent.getUIPanel().removeUI(container);
							Utilities.sendRequest((byte) 95,
									(byte) 3);
							MessageDialogue.openSystemMsg("",
									Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							
							GameFunction.getHome().setIsBattleToRankList(true);
						}

						return true;
					}
				});

				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				Widget btn = container.findWidget("btnChongbo");
				// 设置重播按钮状态
				if (btn != null) {
					btn.addEventHandler(new EventHandler() {
						@Override
						public boolean handleEvent(Event event) {
							if (event.event == 3) {
								CommonComponent.getUIPanel().removeUI(container);
								resetBattle();
							}
							return true;
						}
					});
					btn.addStyleFlag(Widget.STYLE_INVISIBLE);
				}

			} else if (battleType == 8) {
				// 爬塔失败界面
				TalkingDataHelper.getHelper().action_stage_lose(requestNpcId);
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleFailUI", "ui_battlefailui");

				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				final Widget menuButton = container.findWidget("btnFanhui");
				Widget msg = container.findWidget("battlemessage");
				msg.setFtColor(0);
				msg.addStyleFlag(Widget.STYLE_HCENTER);
				menuButton.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction.switchToFunction(returnFunction);
							GameFunction.getClimTowerFunction().setTowerBattleResult((byte) 2);
						}

						return true;
					}
				});
				Widget btn = container.findWidget("btnUpgradeEquip");
				btn.addEventHandler(new EventHandler() {
					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							GameFunction.getHome().setPopFuncWhenOpen(5);
							GameFunction
									.switchToFunction(99);
						}
						return true;
					}
				});
				if (!GameFunction.isFunctionOpened(5)
						&& !GameFunction.isFunctionOpened(5)) {
					btn.addStyleFlag(Widget.STYLE_INVISIBLE);
				}
				msg = container.findWidget("battlemessage");
				msg.addStyleFlag(Widget.STYLE_HCENTER);
				// The tip depends on player level. Above 30 it uses msgTwo, from 21 to 30
				// msgThree, otherwise msgLose. Level 25 gets msgThree.
				String talk = Utilities.getLocalizeString(R.string.Battle_msgLose);
				if (((Player) CommonData.player).level > 30) {
					talk = Utilities.getLocalizeString(R.string.Battle_msgTwo);
				} else if (((Player) CommonData.player).level > 20) {
					talk = Utilities.getLocalizeString(R.string.Battle_msgThree);
				}
				msg.setFtColor(0xffffff);
				msg.setTitle(talk);

			} else {
				TalkingDataHelper.getHelper().action_stage_lose(requestNpcId);
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleFailUI", "ui_battlefailui");

				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				final Widget menuButton = container.findWidget("btnFanhui");
				Widget msg = container.findWidget("battlemessage");
				msg.setFtColor(0);
				msg.addStyleFlag(Widget.STYLE_HCENTER);
				menuButton.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction.switchToFunction(99);
						}

						return true;
					}
				});
				Widget btn = container.findWidget("btnUpgradeEquip");
				btn.addEventHandler(new EventHandler() {
					@Override
					public boolean handleEvent(Event event) {
						if (event.event == 3) {
							GameFunction.getHome().setPopFuncWhenOpen(5);
							GameFunction
									.switchToFunction(99);
						}
						return true;
					}
				});
				if (!GameFunction.isFunctionOpened(5)) {
					btn.addStyleFlag(Widget.STYLE_INVISIBLE);
				}
				msg = container.findWidget("battlemessage");
				msg.addStyleFlag(Widget.STYLE_HCENTER);
				String talk = Utilities.getLocalizeString(R.string.Battle_msgLose);
				if (((Player) CommonData.player).level > 30) {
					talk = Utilities.getLocalizeString(R.string.Battle_msgTwo);
				} else if (((Player) CommonData.player).level > 20) {
					talk = Utilities.getLocalizeString(R.string.Battle_msgThree);
				}
				msg.setFtColor(0xffffff);
				msg.setTitle(talk);
			}
		}else if(battleResult == 3){
			
			// The talk is over, so the parked battle segment is parsed now. Its real result
			// replaces 3, and playback restarts, so the next drain reaches a win or lose screen.
			readInitSegmentResult(initSegment);
			isBattleTalk = false;
			resetBattle();
		}
		 else {
			// 战斗中断
			battleStatus = STATE_WAIT_END;
			// Any other result shows battleMsg. Confirming returns to returnFunction.
			MessageDialogue dialog = new MessageDialogue("battleresult",
					this.battleMsg, true, MessageDialogue.MSG_BUTTON_OK, null);
			CommonComponent.getUIPanel().pushMessageDialog(dialog);
			dialog.setButtonHandler(new MsgButtonHandler() {
				public void buttonPressed(int messageId) {
					if (messageId == MessageDialogue.MSG_BUTTON_OK) {
						GameFunction.switchToFunction(returnFunction);
					}
				}
			});
		}
	}

	/**
	 * Exchange sort by y, then x, ascending. Units higher on screen are drawn first, and lower
	 * ones overlap them. For example, y values 220, 0, 110 become 0, 110, 220.
	 */
	public void orderPets() {

		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			for (int j = i + 1; j < drawOrder.length; j++) {
				if (drawOrder[j].getPixelY() < drawOrder[i].getPixelY()) {
					Pet p = drawOrder[j];
					drawOrder[j] = drawOrder[i];
					drawOrder[i] = p;
				} else if (drawOrder[j].getPixelY() == drawOrder[i].getPixelY()){
					if(drawOrder[j].getPixelX() < drawOrder[i].getPixelX()){
						Pet p = drawOrder[j];
						drawOrder[j] = drawOrder[i];
						drawOrder[i] = p;
					}
				}
			}
		}
	}

	/**
	 * The frame's draw entry point. Drawing also advances the shake and stun animation counters.
	 */
	public void paint(Graphics g) {

		drawBattle(g);
	}

	/**
	 * Marks the GL texture of the background as removable from the texture cache before dropping
	 * the image. Then the static images and battle state are cleared.
	 */
	public void release() {
		// 释放掉戏的缓存图
		if (gl.enable && battleBgImg != null && battleBgImg.texture != null) {
			Texture t = Texture.getTextureFromCache(battleBgImg.texture.resName);
			if (t != null) {
				t.canBeRemove = true;
			}
		}
		
		battleBgImg = null;
		
		releaseBattleImage();
		
		clearBattle();
		ImageLoadManager.clearTmpCache();
		
		drawOrder = null;
		pkg = null;
		openResultUI = false;
		huiHeCount =0;
	}

	/**
	 * Clears readiness, the talk state and the elite and boss music flags. Units and films stay
	 * until release() or the next segment.
	 */
	public void reset() {

		battleInited = false;

		prepareTime = PREPARE_TIME;

		battleFrame = 0;

		isEliteBattle = false;
		isPlayMediaBoss = false;
		isTalk = false;
		talk4WinSegment = null;
	}

	/**
	 * Replays the stored battle from its first film.
	 */
	public void resetBattle() {
		restore();

	}

	public boolean responseExit() {
		return true;
	}

	/**
	 * Nulling both arrays makes initLeft() and initRight() build fresh units from the stored
	 * arrays. drawOrder must be rebuilt after that, and positions are applied last, after
	 * initPoint() has rebuilt the slot table.
	 */
	public void restore() {
		prepareTime = PREPARE_TIME;
		battlePet = null;
		battleArmy = null;
		initLeft();
		initRight();

		drawOrder = new Pet[battlePet.length + battleArmy.length];

		System.arraycopy(battlePet, 0, drawOrder, 0, battlePet.length);
		System.arraycopy(battleArmy, 0, drawOrder, battlePet.length,
				battleArmy.length);

		initBattle();
		initPoint();
		initUnitPosition(leftFormation, rightFormation);

		// Playback restarts after a fresh countdown, with the shake state cleared.
		battleStatus = STATE_PREPARE;
		battleFrame = 0;
		cycleEvent = 0;
	}

	public void setBattleMapId(int battleMapId) {
		this.battleMapId = battleMapId;
	}
	
	/**
	 * Disabling also adds the gray style, and enabling removes it. Nothing happens before
	 * initExitReplay() has built the button.
	 */
	public void setBtnTiaoguoEnable(boolean isEnable) {
		if(btnTiaoguo != null){
			if(isEnable){
				btnTiaoguo.setEnabled(true);
				btnTiaoguo.removeStyleFlag(Widget.STYLE_GRAY);
			}else{
				btnTiaoguo.setEnabled(false);
				btnTiaoguo.addStyleFlag(Widget.STYLE_GRAY);
			}
		}
	}

	public void setRequestNpcId(int npcId) {
		requestNpcId = npcId;
	}

	public void setReturnFunction(int f) {
		returnFunction = f;
	}
	
	/**
	 * Ending a talk only resets the flags, through reset().
	 */
	public void stopTalk(){
		reset();
	}
	
}
