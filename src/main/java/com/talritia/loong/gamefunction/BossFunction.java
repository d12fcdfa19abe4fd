/*
 * Runs the boss-battle screen. init builds one full-screen widget tree, laid out on an 800 by 480
 * grid and scaled to the view. Each frame, cycle updates the timers and pushes state into the
 * widgets, and paint draws the arena, the boss blood and hurt bars, the frames and the animated
 * players. Server data arrives through handleSegment for main type 95 and through the load
 * methods, which overwrite the boss, hurt, rank, reward and inspire fields that the next cycle and
 * paint read. Button handlers send type 95 requests and mostly wait for a reply segment before
 * state changes. Hurt progress and icon positions are measured against iconMap through
 * getHurtfromLevel, and init sizes the other-player animations from playerAniData, so both are
 * expected to be loaded before the screen opens.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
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
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmBossPrizeList;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.AnimatePlayer;
import com.talritia.loong.ui.widget.Button;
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
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

/**
 * Extends GameFunction, whose switchToFunction, opened and getBossFunction it uses. The flags
 * isStart, isEnd and isLoadingEnd gate most drawing and input. Every timer here is a millisecond
 * count that is decremented by World.lastRunTime once per frame.
 */
public class BossFunction extends GameFunction {

    /**
     * The player's own hurt rank from segment 2, shown in lbl_powerRank by refreshAward.
     */
    private int currRank;
    /**
     * Participant count from segment 2, written to lblRanknum by refreshRankData.
     */
    private int activityNums;
    private UIContainer con = null;
    private Button btnExit;
    private Label lblMoney;
    private Label lblCurrency;
    private ColorLabel lbl_1;
    private ColorLabel lbl_2;
    private ColorLabel lbl_3;
    private ColorLabel lbl_4;
    private Image imgTongbi;
    private Image imgBg;
    private Label lbl_bossName;
    private Label lbl_bossLevel;
    private Image imgBlood;
    private Image imgBloodFrame;

    private Label lbl_bossValue;

    private JGSpriteFrame arrowFrame;
    private JGSpriteFrame fingerFrame;
    private JGSprite arrowSprite;
    private JGSprite fingerSprite;
    private JGAction arrowAction;
    private JGAction fingerAction;

    private Button btnInspireL;
    private Button btnInspireR;
    private Button btnInspireEffectL;
    private Button btnInspireEffectR;

    private Button btnImmediatelyRelife;
    private Button btnAutoRelife;
    private Button btnCancelAutoRelife;
    private Button btnTalk;

    private Image imgBianLT;
    private Image imgBianLB;
    private Image imgBianRT;
    private Image imgBianRB;
    private Image imgBianHeng;
    private Image imgBianShu;
    /**
     * Written only by reset; isPrepared ignores it and always returns true.
     */
    private boolean prepared = false;
    private Label lbl_Level;
    private Label lbl_powerRank;
    private ColorLabel lbl_award_tip;
    private Label lblWaitTime;
    /**
     * Six reward slots, laid out by init in two rows of three. lbl_awards[i] and btn_tiaodongs[i]
     * share their index with entry i of resourceData2.
     */
    private ColorLabel[] lbl_awards = new ColorLabel[6];
    private Button[] btn_tiaodongs = new Button[6];
    private ColorLabel lblRanknum;
    private ColorLabel lbloocTime;
    private Label lbl_5;
    private ColorLabel lblFuhuoCost;
    /**
     * lbl_count, lbl_name and lbl_pex together form six ranking rows, filled by index from
     * rankData in refreshRankData.
     */
    private Label[] lbl_count = new Label[6];
    private Label[] lbl_name = new Label[6];
    private Label[] lbl_pex = new Label[6];
    private Label lbl_logo;
    private Label lbl_scroll;
    private Button btnAward;
    private Button btnPowerEffect;

    private Image img_res_money;
    private Image img_res_vip;
    private Image img_res_power;
    private Image img_res_creit;
    private Image img_res_guild;
    private Image img_res_item;
    private Image img_res_desty;
    private Image img_res_fate;
    private Image img_res_fatespecial;
    private Image img_res_default;
    private Image img_blood_hurt_back;
    private Image img_blood_hurt_right;
    private Image img_blood_hurt_head;

    private Image[] img_guwu_effect;
    private Image[] img_power_effect;

    private Image img_talk;
    private Image img_power_mid;
    private Image img_power_back;
    private Label lbl_startCD;

    /**
     * Resource type codes as the server sends them. getResourceName, getType, getInspireData and
     * refreshResIcon all switch on these same values, and codes 7, 9 and 11 to 14 have no case in
     * any of them.
     */
    private static final byte RES_TYPE_MONEY = 1;
    private static final byte RES_TYPE_VIP = 2;
    private static final byte RES_TYPE_NOVIP = 3;
    private static final byte RES_TYPE_CREIT = 4;
    private static final byte RES_TYPE_POWER = 5;
    private static final byte RES_TYPE_GUILD = 6;
    private static final byte RES_TYPE_ITEM = 8;
    private static final byte RES_TYPE_DEISTY = 10;
    private static final byte RES_TYPE_FATESPECIAL = 15;
    private static final byte RES_TYPE_FATE = 16;

    /**
     * Boss fields, filled by segment 2. bossID is the exception: it comes from setBossID and picks
     * the boss animation in init.
     */
    private int bossID;
    private int bossLevel;
    private String bossName;
    private long bossCurrBlood;
    private long bossMaxBlood;

    /**
     * Battle time left in milliseconds, one hour until setTimeCD replaces it. refreshRankData
     * counts it down, but only after isStart.
     */
    private long timeCD = 3600000;
    private List<PlayerAniData> playerAniData = new ArrayList<PlayerAniData>();
    private List<RankData> rankData = new ArrayList<RankData>();
    private List<GetResData> resourceData2 = new ArrayList<GetResData>();// 未领取的奖励
    private Map<Byte, AwardIconData> iconMap = new HashMap<Byte, AwardIconData>();// 奖励图表
    /**
     * The _temp levels are the fixed pair that updateHurt's animation compares. handleSegment
     * copies them from preHurtLevel and currHurtLevel, while the animation phases overwrite
     * currHurtLevel to show each level in between.
     */
    private byte preHurtLevel_temp;
    private byte currHurtLevel_temp;
    private byte currHurtLevel;
    private byte preHurtLevel;
    private long currHurt;// 当前销毁的血量
    private long preHurt;// 上阶段销毁血量
    private long maxHurt;// 当前周期的 最大血量

    private int currBattle;// 当前 战斗力
    /**
     * The power bar counts as full once currBattle reaches this value, which comes from
     * setMaxBattleCount.
     */
    private long maxBattleCount;

    /**
     * The left inspire's rate, cost type, amount and item id come from segment 6; the right-side
     * set below comes from segment 8.
     */
    private byte leftresType;
    private int successPercent_left;
    private int value_left;
    private int propId_left;
    private byte rightresType;
    private int successPercent_right;
    private int value_right;
    private int propId_right;
    /**
     * Set through setAutoRelifeState. When it is 0, cycle zeroes the revive wait and swaps in the
     * cancel button.
     */
    private byte autoRelifeState;
    /**
     * Revive price in currency, from updateData. Both revive buttons and refreshAutoRelifeState
     * compare it with CommonData.player.currency.
     */
    private int relifeMoney;
    /**
     * Per-side totals. Both are compared against the single usedInspriteCount, so one shared use
     * count can exhaust either side.
     */
    private short LeftInspriteCount;// 总数
    private short RighttInspriteCount;// 总数

    private short usedInspriteCount;// 已用数量

    /**
     * How many other players are drawn at first when there are more than five. It is static but
     * not final.
     */
    private static int ANI_DRAW_COUNT_INIT = 5;
    private ImageViewer[] image_resIcons = new ImageViewer[6];
    private int powerWidth;
    /**
     * Empty placeholders; createPowerSeq and createGuwuSeq replace them in init.
     */
    private ImageSequences powerSeq = new ImageSequences(0);
    private ImageSequences guwuSeq = new ImageSequences(0);
    /**
     * Revive wait in milliseconds, 10 * 60 * 1000 = 600,000 until setRelifeCD or a segment 10
     * reply sets it.
     */
    private long relifeCD = 10 * 60 * 1000;
    private boolean isAutoRelife = false;
    /**
     * show_ani_go gates both the finger guide in paint and the arena tap in lbl_scroll's handler.
     */
    private boolean show_ani_go = false;
    /**
     * Holds at most two rendered system messages, newest first; see setChatMsg.
     */
    private Vector<StringDraw> chatMsg = new Vector<StringDraw>();
    private AnimatePlayer aniPlayers[] = null;
    private AnimatePlayer aniBoSS = null;
    private AnimatePlayer aniPlayer = null;
    private byte awardType;// 打完BOSS后的类型

    public BossFunction(int functionID) {
        super(functionID);
    }

    /**
     * Maps an x on the 800-wide layout to screen pixels by proportion: on a 1280-wide view,
     * getX(400) gives 1280 * 400 / 800 = 640.
     */
    private int getX(int x) {
        return x == 0 ? 0 : (int) (World.viewWidth * 1.0f * x / 800.0f);
    }

    /**
     * Same mapping for the 480-high layout: on a 720-high view, getY(240) gives 360.
     */
    private int getY(int y) {
        return y == 0 ? 0 : (int) (World.viewHeight * 1.0f * y / 480.0f);
    }

    /**
     * Widths and heights scale exactly like positions, so a box keeps its layout proportions at
     * every resolution.
     */
    private int getWidth(int x) {
        return getX(x);
    }

    private int getHeight(int x) {
        return getY(x);
    }

    /**
     * Loads every image the screen uses. It must run before init builds widgets, because several
     * bounds read the sizes of imgTongbi, img_guwu_effect[0] and img_power_effect[0]. If the
     * background fails, the IOException is only printed and imgBg keeps its previous value.
     */
    private void initImg() {
        try {
            imgBg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.boss_bg);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgTongbi = ImageManager.getImage("boss_relife_immediatly");
        imgBloodFrame = ImageManager.getImage("boss_bloodframe");
        imgBloodFrame_left = ImageManager.getImage("boss_bloodframe_left");
        imgBloodFrame_right = ImageManager.getImage("boss_bloodframe_right");
        imgBlood = ImageManager.getImage("boss_blood");
        imgBianHeng = ImageManager.getImage("tower_biankuang_heng");
        imgBianShu = ImageManager.getImage("tower_biankuang_shu");
        // One corner image serves all four corners. The top-right corner is drawn as loaded; the
        // other three come from getTransImage, each with a different transform argument.
        imgBianLT = ImageManager.getTransImage("tower_biankuangjiao", 6);
        imgBianLB = ImageManager.getTransImage("tower_biankuangjiao", 3);
        imgBianRT = ImageManager.getImage("tower_biankuangjiao");
        imgBianRB = ImageManager.getTransImage("tower_biankuangjiao", 5);
        img_res_money = ImageManager.getImage("tongqian");
        img_res_vip = ImageManager.getImage("yuanbao");
        img_res_power = ImageManager.getImage("tili_home");
        img_res_creit = ImageManager.getImage("huomiao");
        img_res_guild = ImageManager.getImage("guild_gong");
        img_res_item = ImageManager.getImage("message_type5");
        img_res_desty = ImageManager.getImage("shenshouicn");
        img_res_fate = ImageManager.getImage("icon_cents_fragment");
        img_res_fatespecial = ImageManager.getImage("icon_cents_special");
        img_res_default = ImageManager.getImage("signinup_prize");
        img_blood_hurt_head = ImageManager.getImage("boss_hurt_head");
        img_blood_hurt_back = ImageManager.getImage("boss_hurt_back");
        img_blood_hurt_right = ImageManager.getImage("boss_hurt_right");

        // Six numbered frames make up the inspire glow and three make up the full-power glow. The
        // sequence builders below turn these arrays into animations.
        img_guwu_effect = new Image[6];
        for (int i = 0; i < img_guwu_effect.length; i++) {
            img_guwu_effect[i] = ImageManager.getImage("boss_guwu_effect_" + i);
        }

        img_power_effect = new Image[3];
        for (int i = 0; i < img_power_effect.length; i++) {
            img_power_effect[i] = ImageManager.getImage("boss_power_full_effect_" + i);
        }

        img_talk = ImageManager.getImage("icon_talk");
        img_power_mid = ImageManager.getImage("boss_power_red");
        img_power_back = ImageManager.getImage("boss_power_black");
    }

    /**
     * Rebuilds guwuSeq from scratch at 200 per frame and skips frames that failed to load, so the
     * sequence can be shorter than six. Both inspire effect buttons are given this one shared
     * sequence object.
     */
    private void createGuwuSeq() {
        guwuSeq = new ImageSequences(0);
        guwuSeq.setTimePause(100);
        for (int i = 0; i < img_guwu_effect.length; i++) {
            if (img_guwu_effect != null && img_guwu_effect[i] != null) {
                guwuSeq.addImage(img_guwu_effect[i], 200);
            }
        }
    }

    /**
     * Builds the full-power glow the same way. cycle hands it to btnPowerEffect once currBattle
     * reaches maxBattleCount.
     */
    private void createPowerSeq() {
        powerSeq = new ImageSequences(0);
        powerSeq.setTimePause(100);
        for (int i = 0; i < img_power_effect.length; i++) {
            if (img_power_effect != null && img_power_effect[i] != null) {
                powerSeq.addImage(img_power_effect[i], 200);
            }
        }
    }

    /**
     * A locked three-frame sequence at 1000 per frame. refreshAward shows the markers next to
     * reached rewards only while its isPlay() is true.
     */
    private ImageSequences imgSequence;

    private void createPrizeSeq() {
        imgSequence = new ImageSequences(1000);
        imgSequence.addImage(ImageManager.getImage("boss_up0"), 1000);
        imgSequence.addImage(ImageManager.getImage("boss_up1"), 1000);
        imgSequence.addImage(ImageManager.getImage("boss_up2"), 1000);
        imgSequence.setLock();
    }

    /**
     * Draws a border around the box from (x, y) to (w, h). Here w and h are the right and bottom
     * edge coordinates, not sizes, and that is how paint passes them. The corners go at the four
     * extremes, and edge tiles fill the gaps between the corners.
     */
    private void paintBianKuang(Graphics g, int x, int y, int w, int h) {
        g.drawImage(imgBianLT, x, y);
        g.drawImage(imgBianLB, x, h - imgBianLB.getHeight());
        g.drawImage(imgBianRT, w - imgBianRT.getWidth(), y);
        g.drawImage(imgBianRB, w - imgBianRT.getWidth(), h - imgBianRB.getHeight());

        // Horizontal tiles start one scaled pixel right of the top-left corner and repeat at the
        // tile width while they begin left of w minus the corner width. Each step draws one tile
        // one scaled pixel above y and one four scaled pixels above h.
        for (int i = 0;
                 ResolutionHelper.sharedResolutionHelper()
                                 .toScaledPixel(1) + x + imgBianLT
                                 .getWidth() + imgBianHeng.getWidth() * i < w -
                 imgBianLT.getWidth(); i++) {
            g.drawImage(imgBianHeng,
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(1) + x + imgBianLT.getWidth() +
                imgBianHeng.getWidth() * i, y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(1));
            g.drawImage(imgBianHeng,
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(1) + x + imgBianLT.getWidth() +
                imgBianHeng.getWidth() * i, h - ResolutionHelper.sharedResolutionHelper().toScaledPixel(4));
        }

        // Vertical tiles start below the top-left corner and stop while a tile's height of margin
        // is still left above h. With y 0, h 100 and 10-pixel tiles, 10 + (i + 1) * 10 <= 90 lets
        // i run 0 to 7, giving eight tiles per side; the right side sits four scaled pixels left
        // of w.
        for (int i = 0; imgBianShu.getHeight() + y + (i + 1) * imgBianShu.getHeight() <=
                        h - imgBianShu.getHeight(); i++) {
            g.drawImage(imgBianShu, x, imgBianLT.getHeight() + y + imgBianShu.getHeight() * i);
            g.drawImage(imgBianShu, w - ResolutionHelper.sharedResolutionHelper().toScaledPixel(4),
                imgBianLT.getHeight() + y + imgBianShu.getHeight() * i);
        }
    }

    /**
     * Frames the hurt panel that paint fills below the blood frame. A row of horizontal tiles runs
     * along that panel's bottom edge from x 0 to just left of getX(668). Vertical tiles stand at
     * getX(190) and getX(672) between getY(17) and getY(167), and two corner pieces go at y
     * getY(165).
     */
    private void paintBiankuang2(Graphics g) {
        int x1 = 0;

        for (int i = 0; imgBianHeng.getWidth() * i + x1 <
                        getX(668) - imgBianLT.getWidth(); i++) {// 头部两个进度条的 进行顶部修饰

            g.drawImage(imgBianHeng, imgBianHeng.getWidth() * i + x1,
                imgBloodFrame.getHeight() + getY(147));
        }
        x1 = getX(190);
        int x2 = getX(672);
        int y1 = getY(17);
        int y2 = getY(167);
        for (int i = 0; imgBianShu.getHeight() + y1 + (i + 1) * imgBianShu.getHeight() <=
                        y2 - imgBianShu.getHeight(); i++) {
            g.drawImage(imgBianShu, x1, imgBianLT.getHeight() + y1 + imgBianShu.getHeight() * i);
            g.drawImage(imgBianShu,
                x2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(4),
                imgBianLT.getHeight() + y1 + imgBianShu.getHeight() * i);
        }
        g.drawImage(imgBianRB, getX(174), getY(165));
        g.drawImage(imgBianRB, getX(655), getY(165));
    }

    /**
     * Per-frame logic. It updates the money labels and runs the start countdown; once started, it
     * also advances the hurt bar animation and the revive state. It then pushes rank, reward,
     * inspire and icon data into widgets and checks whether the battle has ended. refreshStartCD
     * runs first, so the button states set later in this method win for the frame.
     */
    public void cycle() {

        lblMoney.setTitle(Utilities.getMoneyString(CommonData.player.money));
        lblCurrency.setTitle(Utilities.getMoneyString(CommonData.player.currency));

        refreshStartCD();

        if (isStart) {
            updateHurt();

            // autoRelifeState 0 skips the revive wait entirely: relifeCD is zeroed, the
            // immediate-revive button is grayed and disabled, and the cancel button takes the auto
            // button's place.
            if (autoRelifeState == 0) {
                relifeCD = 0;
                show_ani_go = true;
                lblWaitTime.setFtColor(0xff00ff00);
                btnImmediatelyRelife.setEnabled(false);
                btnImmediatelyRelife.setStyle(Widget.STYLE_GRAY);

                btnAutoRelife.setStyle(Widget.STYLE_IGNORE_EVENT);
                btnAutoRelife.setVisible(false);
                btnCancelAutoRelife.setVisible(true);
                btnCancelAutoRelife.removeStyleFlag(Widget.STYLE_IGNORE_EVENT);
                btnCancelAutoRelife.setEnabled(true);
            } else {
                // Otherwise the wait drops by the last frame's time; 1,200 ms left minus a 33 ms
                // frame leaves 1,167. When it reaches zero it is clamped there, which lets the
                // finger guide and the arena tap work again.
                if (relifeCD > 0) {
                    relifeCD = relifeCD - World.lastRunTime;
                    if (relifeCD <= 0) {
                        relifeCD = 0;
                        show_ani_go = true;
                    } else {
                        show_ani_go = false;
                    }
                    btnImmediatelyRelife.removeStyleFlag(Widget.STYLE_GRAY);
                    btnImmediatelyRelife.setEnabled(true);
                } else {
                    relifeCD = 0;
                    show_ani_go = true;
                    lblWaitTime.setFtColor(0xff00ff00);
                    btnImmediatelyRelife.setStyle(Widget.STYLE_GRAY);
                    btnImmediatelyRelife.setEnabled(false);
                }
            }

            // isAutoRelife then picks which of the two overlapping buttons at getX(440) is
            // visible. The hidden one also gets STYLE_IGNORE_EVENT so it cannot take touches.
            if (isAutoRelife) {
                btnAutoRelife.setStyle(Widget.STYLE_IGNORE_EVENT);
                btnAutoRelife.setVisible(false);
                btnCancelAutoRelife.setVisible(true);
                btnCancelAutoRelife.removeStyleFlag(Widget.STYLE_IGNORE_EVENT);
                btnCancelAutoRelife.setEnabled(true);
                show_ani_go = true;
                lblWaitTime.setFtColor(0xff00ff00);
            } else {
                btnAutoRelife.removeStyleFlag(Widget.STYLE_GRAY);
                btnAutoRelife.setEnabled(true);
                btnAutoRelife.setVisible(true);
                btnAutoRelife.removeStyleFlag(Widget.STYLE_IGNORE_EVENT);
                btnCancelAutoRelife.setVisible(false);
                btnCancelAutoRelife.setStyle(Widget.STYLE_IGNORE_EVENT);
            }
        }
        String str_relifeCD = getSysTime(relifeCD);

        lblWaitTime.setTitle("等待复活：" + str_relifeCD);// 复活CD
        lblFuhuoCost.setTitle("花费:" + relifeMoney + "天币");// 复活花费
        // The same used count is checked against each side's total. A side that has reached its
        // total is grayed and disabled, and loses its glow sequence.
        if (usedInspriteCount >= LeftInspriteCount) {
            btnInspireL.addStyleFlag(Widget.STYLE_GRAY);
            btnInspireL.setEnabled(false);
            btnInspireEffectL.setbackgroudImageSequences(null);
        }
        if (usedInspriteCount >= RighttInspriteCount) {
            btnInspireR.addStyleFlag(Widget.STYLE_GRAY);
            btnInspireR.setEnabled(false);
            btnInspireEffectR.setbackgroudImageSequences(null);
        }
        refreshRankData();
        refreshAward();
        refreshInspriteValue();
        refreshResIcon();/* 要放在hurt更新的后面 */
        lbl_logo.setTitle("战斗力+" + currBattle + "%");
        // The share of the red power bar to reveal. currBattle 30 of maxBattleCount 60 on a
        // 200-pixel bar gives 0.5 * 200 = 100, which paint uses as the clip width.
        powerWidth = (int) (((float) currBattle / maxBattleCount) * img_power_mid.getWidth());
        // At full power, paint stops drawing the bar and btnPowerEffect plays powerSeq in its
        // place.
        if (currBattle >= maxBattleCount) {
            btnPowerEffect.setVisible(true);
            btnPowerEffect.setbackgroudImage("");
            btnPowerEffect.setbackgroudImageSequences(powerSeq);
        }
        // The battle ends when the time runs out or the boss has no blood left. isEnd makes the
        // dialog appear only once, and its OK button leaves through closeUI. refreshStartCD clears
        // isEnd only while the battle has not started.
        if (timeCD <= 0 || bossCurrBlood <= 0) {
            if (!isEnd) {
                isEnd = true;
                MessageDialogue md = new MessageDialogue("", getAwardInfo(awardType), true,
                    MessageDialogue.MSG_BUTTON_OK, null);
                md.adjustPosition();
                CommonComponent.getUIPanel().pushMessageDialog(md);
                md.setButtonHandler(new MsgButtonHandler() {

                    @Override
                    public void buttonPressed(int buttonId) {
                        if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                            closeUI();
                        }
                    }
                });
            }

        }


    }

    private boolean isEnd;
    private boolean isStart;

    /**
     * awardType 0 gives only the end text. Any other value adds the hint that rewards can be
     * collected in the message system.
     */
    public String getAwardInfo(byte type) {
        String name = "";
        if (type == 0) {
            name = "BOSS战已经结束";
        } else
            name = "BOSS战已经结束，可前往消息系统中领取！";

        return name;
    }

    /**
     * Sends request 95/13 with the player id, then switches to function 99. Both the exit button
     * and the end dialog leave through here.
     */
    private void closeUI() {
        Utilities.sendRequest((byte) 95, (byte) 13, CommonData.player.id);
        switchToFunction(99);
    }

    /**
     * Sets the revive price that lblFuhuoCost shows and that both revive buttons check against the
     * player's currency.
     */
    public void updateData(int rmoney) {
        relifeMoney = rmoney;
    }

    /**
     * Runs once, at the end of init. If autoRelifeState is 0 and a wait is still pending, it
     * requests a revive with argument 1 when the player holds relifeMoney currency; otherwise it
     * sends 95/19 and hides the guide. isAutoRelife ends up true only when autoRelifeState is 0
     * and the currency covers relifeMoney.
     */
    private void refreshAutoRelifeState() {
        if (autoRelifeState == 0 && relifeCD > 0) {
            if (CommonData.player.currency < relifeMoney) {
                show_ani_go = false;
                Utilities.sendRequest((byte) 95, (byte) 19);
            } else {
                show_ani_go = true;
                Utilities.sendRequest((byte) 95, (byte) 9, (byte) 1);
            }
        }
        if (autoRelifeState == 0) {
            if (CommonData.player.currency < relifeMoney) {
                isAutoRelife = false;
            } else {
                isAutoRelife = true;
            }
        } else {
            isAutoRelife = false;
        }
    }

    /**
     * Before the start, this counts startCD down, shows it in lbl_startCD, and keeps the arena tap
     * and every action button off. When startCD reaches zero, isStart flips and the text clears.
     * startCD begins at Long.MAX_VALUE, so the countdown only finishes after setStartCD has given
     * it a real value, or after setIsStartActivity sets isStart directly.
     */
    private void refreshStartCD() {
        if (!isStart) {
            if (startCD > 0) {
                startCD = startCD - World.lastRunTime;
                // Minutes and seconds in GMT, with whole hours put in front from one hour up:
                // 3,725,000 ms reads 1时02分05秒.
                SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
                // With the GMT zone, the formatted epoch offset reads as elapsed minutes and
                // seconds, unaffected by the device's local offset.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                String str = (startCD >= 3600000 ? startCD / 3600000 + "时" : "") + sdf.format(new Date(startCD));
                lbl_startCD.setTitle("开始倒计时 " + str);
                show_ani_go = false;
                lbl_scroll.setVisible(false);
                lbl_scroll.setEnabled(false);
                // This check sits inside startCD > 0, so a startCD that is already at or below
                // zero before the start never flips isStart here.
                if (startCD <= 0) {
                    isStart = true;
                    show_ani_go = true;
                    lbl_scroll.setVisible(true);
                    lbl_scroll.setEnabled(true);
                    lbl_startCD.setTitle("");
                }
            }
            btnAutoRelife.setEnabled(false);
            btnImmediatelyRelife.setEnabled(false);
            btnInspireL.setEnabled(false);
            btnInspireR.setEnabled(false);
            btnAward.setEnabled(false);

            btnAutoRelife.setStyle(Widget.STYLE_IGNORE_EVENT);
            btnAutoRelife.setVisible(true);
            btnCancelAutoRelife.setVisible(false);
            btnCancelAutoRelife.setStyle(Widget.STYLE_IGNORE_EVENT);
            btnCancelAutoRelife.setEnabled(false);
            btnTalk.setEnabled(false);
            // isEnd is cleared on every frame before the start, so a new battle can show its end
            // dialog again.
            isEnd = false;
        } else {
            // After the start, the buttons are re-enabled every frame, and cycle then applies the
            // revive and inspire limits on top.
            btnAutoRelife.setEnabled(true);
            btnImmediatelyRelife.setEnabled(true);
            btnInspireL.setEnabled(true);
            btnInspireR.setEnabled(true);
            btnAward.setEnabled(true);


            btnAutoRelife.removeStyleFlag(Widget.STYLE_GRAY);
            btnAutoRelife.setEnabled(true);
            btnAutoRelife.setVisible(true);
            btnAutoRelife.removeStyleFlag(Widget.STYLE_IGNORE_EVENT);
            btnCancelAutoRelife.setVisible(false);
            btnCancelAutoRelife.setStyle(Widget.STYLE_IGNORE_EVENT);
            lbl_startCD.setTitle("");
            show_ani_go = true;
            btnTalk.setEnabled(true);
        }
    }

    /**
     * Minutes and seconds in GMT, with whole hours put in front from one hour up. The default
     * timeCD of 3,600,000 ms reads 1:00:00.
     */
    private String getSysTime(long sysTime) {
        // Used for both the battle timer and the revive wait. 125,000 ms has no hour part and
        // formats as 02:05.
        String str = null;

        SimpleDateFormat sime = new SimpleDateFormat("mm:ss");
        sime.setTimeZone(TimeZone.getTimeZone("GMT"));
        str = (sysTime >= 3600000 ? sysTime / 3600000 + ":" : "") + sime.format(new Date(sysTime));

        return str;
    }

    /**
     * Fills the six ranking rows from rankData in order. A row whose name equals the player's own
     * name is white and the others are 0xff00; rows past the end of the list are blanked. The
     * method also advances the battle timer and fills the time and participant labels, so it must
     * run every frame for timeCD to count down.
     */
    private void refreshRankData() {
        for (int i = 0; i < 6; i++) {
            if (rankData != null) {
                if (rankData.size() > i) {
                    lbl_count[i].setTitle((int) rankData.get(i).getRank() + "");
                    lbl_name[i].setTitle(rankData.get(i).getName());
                    lbl_pex[i].setTitle((int) (rankData.get(i).getPercent()) + "%");

                    if (rankData.get(i).getName().equals(CommonData.player.name)) {
                        lbl_count[i].setFtColor(0xffffffff);
                        lbl_name[i].setFtColor(0xffffffff);
                        lbl_pex[i].setFtColor(0xffffffff);
                    } else {
                        lbl_count[i].setFtColor(0xff00);
                        lbl_name[i].setFtColor(0xff00);
                        lbl_pex[i].setFtColor(0xff00);
                    }
                } else {
                    lbl_count[i].setTitle("");
                    lbl_name[i].setTitle("");
                    lbl_pex[i].setTitle("");
                }
            }

        }


        String str_timeCD;// 剩余时间
        // timeCD counts only after the start, and one frame can take it slightly below zero. The
        // label therefore shows a fixed zero text whenever the time or the boss blood is at or
        // below zero.
        if (timeCD > 0 && isStart) {
            timeCD = timeCD - World.lastRunTime;
        }
        str_timeCD = getSysTime(timeCD);
        if (timeCD > 0 && bossCurrBlood > 0) {
            lbloocTime.setTitle("剩余时间:" + str_timeCD);// 剩余时间
        } else {
            lbloocTime.setTitle("剩余时间: 00：00");// 剩余时间
        }
        lblRanknum.setTitle("人数：" + activityNums);

    }

    /**
     * Shows each side's success rate and cost. getType returns an empty string for an unknown
     * type, so the cost label then shows only its prefix.
     */
    public void refreshInspriteValue() {
        lbl_1.setTitle("成功率:" + successPercent_left + "%");
        lbl_2.setTitle("花费:" + getType(leftresType, value_left));
        lbl_3.setTitle("成功率:" + successPercent_right + "%");
        lbl_4.setTitle("花费:" + getType(rightresType, value_right));
    }

    /**
     * Writes the boss name, level, blood and hurt level, then fills six reward slots from
     * resourceData2. A reward turns yellow once its needHurt is at or below currHurt, and its
     * marker shows only while imgSequence reports playing. Rewards not yet reached are gray, and
     * slots past the end of the list are hidden.
     */
    private void refreshAward() {
        lbl_bossName.setTitle(bossName);
        lbl_bossLevel.setTitle(bossLevel + "级");
        lbl_bossValue.setTitle(bossCurrBlood + "/" + bossMaxBlood);
        lbl_Level.setTitle("伤害  LV " + currHurtLevel);
        if (resourceData2 != null) {
            int count = resourceData2.size();
            for (int i = 0; i < 6; i++) {
                if (i < count) {
                    GetResData data = resourceData2.get(i);
                    byte type = data.getResType();
                    String resName = getResourceName(type);
                    String num = "";
                    // Item rewards (type 8) format their count through getMoneyString; every other
                    // type prints the raw number after its name.
                    if (type != RES_TYPE_ITEM) {
                        num = num + data.getResNum();
                    } else {
                        num = Utilities.getMoneyString(data.getResNum());
                    }
                    lbl_awards[i].setTitle(resName + num);
                    if (data.getNeedHurt() <= currHurt) {
                        lbl_awards[i].setFtColor(0xffffff00);// 黄色
                        if (imgSequence.isPlay()) {//改变条动奖励点击按钮
                            btn_tiaodongs[i].setVisible(true);
                            btn_tiaodongs[i].setbackgroudImageSequences(imgSequence);

                        } else {
                            btn_tiaodongs[i].setVisible(false);
                            btn_tiaodongs[i].setbackgroudImageSequences(null);
                        }
                    } else {
                        lbl_awards[i].setFtColor(0xff888888);
                        btn_tiaodongs[i].setVisible(false);
                    }
                    lbl_awards[i].setVisible(true);
                } else {
                    lbl_awards[i].setVisible(false);
                    btn_tiaodongs[i].setVisible(false);
                }
            }
        }
        lbl_powerRank.setTitle("伤害排名：第" + currRank + "名");
    }

    /**
     * Places up to six reward icons along the hurt bar for the level being drawn. currHurtLevel
     * selects iconMap key level + 1 and is clamped to the last level when it runs past the map
     * size. Each icon's x marks where its needHurt falls inside that level: rate = (needHurt minus
     * the hurt of all lower levels) / the level's maxHurt, then x = getX(240) + rate * getX(366),
     * the same span that paintHurt4 fills.
     */
    private void refreshResIcon() {


        long drawLevel = currHurtLevel;
		/* 用于绘制的level */
        if (drawLevel >= iconMap.size() && iconMap != null) {
			/* 超出iconMap范围时取最后一级 */
            drawLevel = iconMap.size() - 1;
        }
        // If that key is absent, the icons keep their previous state. With an empty map, drawLevel
        // becomes -1, so key 0 is looked up and never found.
        if (iconMap.containsKey((byte) (drawLevel + 1))) /* 进度条图标 */ {
            AwardIconData iconData = iconMap.get((byte) (drawLevel + 1));
            List<ResHurtData> list = null;

            if (iconData.getListData() != null) {
                float rate = 0.0f;
                float maxHurt = iconData.getMaxHurt();

                list = iconData.getListData();

                for (int i = 0; i < 6; i++) {
                    if (list.size() > i) {

                        // Example on an 800-wide view: lower levels total 1,000, this level's
                        // maxHurt is 2,000 and needHurt is 2,000. That gives rate (2,000 - 1,000)
                        // / 2,000 = 0.5 and x = 240 + 183 = 423.
                        rate = (float) (list.get(i).getNeedHurt() - getHurtfromLevel((byte) (drawLevel - 1))) /
                               maxHurt;

                        Image img = null;
                        // VIP and NOVIP share the currency image, and unknown types fall back to
                        // the default image, so img is null only if an image failed to load.
                        switch (list.get(i).getResType()) {
                            case RES_TYPE_MONEY:
                                img = img_res_money;
                                break;
                            case RES_TYPE_VIP:
                                img = img_res_vip;
                                break;
                            case RES_TYPE_NOVIP:
                                img = img_res_vip;
                                break;
                            case RES_TYPE_CREIT:
                                img = img_res_creit;
                                break;
                            case RES_TYPE_POWER:
                                img = img_res_power;
                                break;
                            case RES_TYPE_GUILD:
                                img = img_res_guild;
                                break;
                            case RES_TYPE_ITEM:
                                img = img_res_item;
                                break;
                            case RES_TYPE_DEISTY:
                                img = img_res_desty;
                                break;
                            case RES_TYPE_FATESPECIAL:
                                img = img_res_fatespecial;
                                break;
                            case RES_TYPE_FATE:
                                img = img_res_fate;
                                break;
                            default:
                                img = img_res_default;
                                break;
                        }

                        if (img != null) {

                            image_resIcons[i].setbackgroudImage(img);
                            image_resIcons[i].setVisible(true);
                            // If an icon would start left of the previous icon's x plus its own
                            // width, it is placed one pixel past that point instead, so crowded
                            // icons sit side by side. The i - 1 > 0 test means this applies from
                            // the third icon on.
                            if (i - 1 > 0 && getX(240) + (int) (rate * getX(366)) <
                                    (image_resIcons[i - 1].getX() + image_resIcons[i].getWidth())) {

                                image_resIcons[i].setBound(
                                    new Rectangle(
                                        image_resIcons[i - 1].getX() + image_resIcons[i].getWidth() +
                                        1, getY(123), getWidth(62), getHeight(50)));
                            } else {

                                image_resIcons[i].setBound(
                                    new Rectangle(getX(240) + (int) (rate * getX(366)), getY(123),
                                        getWidth(62), getHeight(50)));
                            }
                        }
                    } else {
                        image_resIcons[i].setVisible(false);
                    }
                }
            } else {
                for (int i = 0; i < 6; i++) {
                    image_resIcons[i].setVisible(false);
                }
            }
        }
		/* 如果 iconMap中 不存在key 则忽略 */

    }

    /**
     * The draw order sets the layering: background, boss, own player, other players, power bar,
     * panels, boss blood bar, hurt bar backing, frames, system messages, finger guide, and last
     * the hurt bar fill.
     */
    public void paint(Graphics g) {
        g.drawImage(imgBg, World.viewWidth >> 1, World.viewHeight >> 1, 3);
        if (aniBoSS != null) {
            aniBoSS.getPlayer().draw(g, (World.viewWidth - getX(200)), getY(330));

        }
        paintPlayer(g);
        paintPlayers(g);
        if (currBattle < maxBattleCount) {
            g.drawImage(img_power_back, getX(5), getY(325));
            // Clipping to powerWidth reveals only that many pixels of the red bar over the black
            // one. The full-view clip is restored right after so that later drawing is not cut.
            g.setClip(getX(5), 0, powerWidth, World.viewHeight);
            g.drawImage(img_power_mid, getX(5), getY(325));
            g.setClip(0, 0, World.viewWidth, World.viewHeight);
        }

        g.setColor(0xb5380609);
        g.fillRect(getX(0), getY(380), getWidth(290), getHeight(100));
        g.fillRect(getX(295), getY(380), getWidth(270), getHeight(100));
        g.fillRect(getX(570), getY(250), getWidth(230), getHeight(230));
        g.fillRect(0, imgBloodFrame.getHeight(), getWidth(670), getHeight(147));

        // Blood frame tiles repeat across the first six sevenths of the view width. End caps then
        // go at one quarter and at six sevenths.
        for (int i = 0; imgBloodFrame.getWidth() * i <
                        (World.viewWidth / 7) * 6; i++) {
            g.drawImage(imgBloodFrame, imgBloodFrame.getWidth() * i, 0);
        }

        g.drawImage(imgBloodFrame_left, World.viewWidth / 4, 0);
        g.drawImage(imgBloodFrame_right, (World.viewWidth / 7) * 6, 0);

        // A new Scale9Image is built every frame. Its width is the boss's remaining share of
        // getWidth(477): 500 of 1,000 blood on an 800-wide view gives 238. With no blood or no
        // known maximum, it is held at 1 pixel rather than 0.
        Scale9Image red = new Scale9Image("boss_blood", -1, -1);
        if (bossCurrBlood > 0 && bossMaxBlood > 0) {
            int bossCurrentblood = (int) (getWidth(477) * bossCurrBlood * 1.0f / bossMaxBlood);
            red.setWidthAndHeight(bossCurrentblood, imgBlood.getHeight());
        } else {
            red.setWidthAndHeight(1, imgBlood.getHeight());
        }
        g.drawImage(red.getImage(), (World.viewWidth / 4) + getWidth(20), getHeight(5));
        g.drawImage(img_blood_hurt_head, getX(210), getY(130));
        g.drawImage(img_blood_hurt_right, getX(600), getY(130));
        Scale9Image black = new Scale9Image("boss_hurt_back", -1, -1);

        black.setWidthAndHeight(getWidth(360), img_blood_hurt_back.getHeight());
        g.drawImage(black.getImage(), getX(240), getY(134));


        // paintBianKuang takes right and bottom edges as its last two arguments, so these three
        // calls frame the three panels filled above.
        paintBianKuang(g, 0, getY(380), getX(290), getY(480));
        paintBianKuang(g, getX(295), getY(380), getWidth(565), getHeight(480));
        paintBianKuang(g, getX(570), getY(250), getX(800), getY(480));
        paintBiankuang2(g);

        paintSysMsg(g);

        // The guide uses the same flag that lets a tap on lbl_scroll enter the battle, so it shows
        // only while that tap is allowed.
        if (show_ani_go) {
            sprites.visit(g);
        }

        paintHurt4(g);
    }

    /**
     * Replaced with a fresh node each time playFingerAni runs, which drops the old arrow and
     * finger.
     */
    private JGNode sprites = new JGNode();


    /**
     * Builds a looping tap hint. The finger slides 130 to the right over 0.6 s while fading out
     * after 0.3 s, then hides, regains full opacity and starts the arrow. The arrow blinks twice
     * in 0.8 s, and its callback restarts the finger. Because each action's callback starts the
     * other, the loop runs until both actions are removed.
     */
    private void playFingerAni() {

        // The loop of an earlier init is stopped, or its callbacks would restart the new actions.
        if (arrowAction != null) {
            JGActionManager.sharedJGActionManager().removeAction(arrowAction);
            JGActionManager.sharedJGActionManager().removeAction(fingerAction);
        }
        sprites = new JGNode();

        arrowFrame = JGSpriteFrame.create("xj_adventure_arrow");
        fingerFrame = JGSpriteFrame.create("xj_adventure_finger");

        arrowSprite = JGSprite.create(arrowFrame);
        fingerSprite = JGSprite.create(fingerFrame);

        // These positions are literal numbers, not passed through getX or getY. The arrow is
        // anchored at its horizontal centre, and the finger starts 75 to its left.
        sprites.setPosition(360, 145);
        arrowSprite.setAnchor(0.5f, 0.0f);
        fingerSprite.setAnchor(0.0f, 0.0f);
        arrowSprite.setPosition(0, 0);
        fingerSprite.setPosition(-75, 0);


        arrowAction = new JGActionSequence(new JGActionShow(), new JGActionDelay(0.2f), new JGActionHide(),
            new JGActionDelay(0.2f), new JGActionShow(), new JGActionDelay(0.2f), new JGActionHide(),
            new JGActionDelay(0.2f),
            new JGActionCallback(new IActionCallback() {
                @Override
                public void anctionCallback(JGNode node) {
                    fingerSprite.setVisible(true);
                    fingerSprite.runAction(fingerAction);
                }
            }));


        fingerAction = new JGActionSequence(new JGActionSpawn(
            new JGActionSequence(new JGActionDelay(0.3f), new JGActionTransparentTo(0.3f, 0)),
            new JGActionMoveBy(0.6f, new PointF(130, 0))), new JGActionHide(),
            new JGActionTransparent(255),
            new JGActionCallback(new IActionCallback() {
                @Override
                public void anctionCallback(JGNode node) {
                    // The finger returns to its start only after its move-by has finished, so
                    // every pass covers the same 130 pixels.
                    arrowSprite.runAction(arrowAction);
                    fingerSprite.setPosition(-75, 0);
                }
            }));


        sprites.addChild(arrowSprite);
        sprites.addChild(fingerSprite);
        // Only the finger is started here; the arrow first runs from the finger's callback.
        fingerSprite.runAction(fingerAction);
    }

    /**
     * Builds the whole screen once and pushes it as one UIContainer. Images and sequences come
     * first because widget sizes read them. playerAniData must already be loaded, since the
     * other-player animations and their random offsets are sized from it. Bounds made with getX
     * and getY follow the 800 by 480 layout, while the coin and money widgets and btnTalk use
     * literal numbers.
     */
    public void init() {
        initImg();
        createGuwuSeq();
        createPowerSeq();
        createPrizeSeq();
        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        final Composite com = new Composite();
        com.setStyle(Widget.STYLE_NONE);
        com.setScaled(true);
        com.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

        // The boss animation is chosen by bossID, so setBossID has to be called before init.
        aniBoSS = CommonData.getAniPlayer((byte) 0, 1, bossID, 2, false, false);
        com.addChild(aniBoSS);
        aniPlayer = CommonData.getAniPlayer(((Player) (CommonData.player)).sex, CommonData.player.jobId, -1, 13, true, false);
        com.addChild(aniPlayer);

        if (playerAniData != null) {
            aniPlayers = new AnimatePlayer[playerAniData.size()];
            randomX = new int[playerAniData.size()];
            randomY = new int[playerAniData.size()];
            for (int i = 0; i < playerAniData.size(); i++) {
                PlayerAniData data = playerAniData.get(i);
                // A null entry still gets an animation, with sex 1 and job 1, so aniPlayers stays
                // aligned by index with playerAniData.
                byte sex = 1;
                int jobID = 1;
                if (data != null) {
                    sex = data.getSex();
                    jobID = data.getJob();
                }
                aniPlayers[i] = CommonData.getAniPlayer(sex, jobID, -1, 13, true, false);
                com.addChild(aniPlayers[i]);
                // Each player gets a fixed random offset between 1 and 250 across and 1 and 100
                // down. paintPlayers adds these to the layout point (135, 270) to scatter the
                // group.
                randomX[i] = Utilities.random(1, 250);
                randomY[i] = Utilities.random(1, 100);
            }
        }

        playFingerAni();
        lbl_startCD = new Label("");
        lbl_startCD.setScaled(true);
        lbl_startCD.setTitle("");
        lbl_startCD.setFtColor(0xffff0000);
        lbl_startCD.setStyle(Widget.STYLE_IGNORE_EVENT);
        lbl_startCD.setFont(Font.getFont(0, 0, 40));
        lbl_startCD.setBound(new Rectangle(getX(200), getY(180), getWidth(550), getHeight(80)));


        com.addChild(lbl_startCD);

        Button btnCoin = new Button("", "");
        btnCoin.setBound(new Rectangle(0, 4, 62, 30));
        btnCoin.setbackgroudImage("yuanbao");
        Button btnFirstGold = new Button("", "");
        btnFirstGold.setBound(new Rectangle(110, 4, 62, 30));
        btnFirstGold.setbackgroudImage("tongqian");

        lblMoney = new Label("");
        lblMoney.setBound(new Rectangle(166, 2, 140, 30));
        lblMoney.setScaled(true);
        lblMoney.setFont(Utilities.font);
        lblCurrency = new Label("");
        lblCurrency.setBound(new Rectangle(56, 2, 140, 30));
        lblCurrency.setScaled(true);
        lblCurrency.setFont(Utilities.font);
        com.addChild(btnFirstGold);
        com.addChild(btnCoin);
        com.addChild(lblMoney);
        com.addChild(lblCurrency);

        btnExit = new Button("btnExit", "");
        btnExit.setbackgroudImage("tianjie");
        btnExit.setScaled(true);
        btnExit.setBound(new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().
            toScaledPixel(88), 3, ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));
        btnExit.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean ret = false;
                // The same pattern is used by every button below: event 3 runs the action, and
                // 32768 and 32769 only swap the background image. Only this handler returns true
                // for event 3.
                if (e.event == 3) {
                    ret = true;
                    // Clears the home's battle-to-rank-list flag before leaving through closeUI.
                    GameFunction.getHome().setIsBattleToRankList(false);
                    closeUI();
                } else if (e.event == 32768) {
                    btnExit.setbackgroudImage("tianjieanxia");// 天界安下
                } else if (e.event == 32769) {

                    btnExit.setbackgroudImage("tianjie");// 天界弹起
                }
                return ret;
            }
        });
        com.addChild(btnExit);

        lbl_1 = new ColorLabel("");
        lbl_1.setFtColor(0xff00ff00);
        lbl_1.setScaled(true);
        lbl_1.setBound(new Rectangle(getX(20), getY(390), getWidth(140), getHeight(20)));
        lbl_2 = new ColorLabel("");
        lbl_2.setFtColor(0xffffffff);
        lbl_2.setScaled(true);
        lbl_2.setBound(new Rectangle(getX(20), getY(455), getWidth(140), getHeight(20)));
        lbl_3 = new ColorLabel("");
        lbl_3.setFtColor(0xff00ff00);
        lbl_3.setScaled(true);
        lbl_3.setBound(new Rectangle(getX(160), getY(390), getWidth(140), getHeight(20)));
        lbl_4 = new ColorLabel("");
        lbl_4.setFtColor(0xffffffff);
        lbl_4.setScaled(true);
        lbl_4.setBound(new Rectangle(getX(160), getY(455), getWidth(140), getHeight(20)));

        btnInspireL = new Button("tongbiguwu", "");
        btnInspireL.setbackgroudImage("boss_tongbi_guwu");
        btnInspireL.setScaled(true);
        btnInspireL
            .setBound(new Rectangle(getX(20), getY(415), imgTongbi.getWidth(), imgTongbi.getHeight()));
        btnInspireL.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean ret = false;
                if (e.event == 3) {
                    // getInspireData returns how much of leftresType the player holds, and holding
                    // less than value_left blocks the request. For currency types, the recharge
                    // dialog opens FrmVIPUI or RechargeUI depending on
                    // CommonData.isOpenNewCharage; other types only get a short notice.
                    if (getInspireData(leftresType, propId_left) < value_left) {
                        if (leftresType == RES_TYPE_VIP || leftresType == RES_TYPE_NOVIP) {
                            MessageDialogue md = new MessageDialogue(
                                Utilities
                                    .getLocalizeString(R.string.MessageDialogue_nochareg),
                                MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                            md.adjustPosition();
                            md.open();
                            md.setButtonHandler(new MsgButtonHandler() {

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
                            MessageDialogue md = new MessageDialogue("", "资源不够", true,
                                MessageDialogue.MSG_BUTTON_OK, null);
                            md.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog(md);
                        }
                    } else {
                        // Request 95/5 asks for a left-side inspire. The wait message stays until
                        // a segment 6 or 8 reply clears the dialogs. Setting isLoadingEnd here
                        // also lets floating texts and the other players' animations appear.
                        Utilities.sendRequest((byte) 95, (byte) 5);
                        MessageDialogue.openSystemMsg("", "请稍候...", null);
                        isLoadingEnd = true;
                    }
                } else if (e.event == 32768) {
                    btnInspireL.setbackgroudImage("boss_tongbiguwu_p");
                } else if (e.event == 32769) {
                    btnInspireL.setbackgroudImage("boss_tongbi_guwu");
                }
                return ret;
            }
        });

        btnInspireEffectL = new Button("", "");
        btnInspireEffectL.setScaled(true);
        btnInspireEffectL.setbackgroudImageSequences(guwuSeq);
        // Sized from the first glow frame, less getWidth(10) across and getHeight(5) down, which
        // is why initImg has to run first.
        btnInspireEffectL.setBound(new Rectangle(getX(5), getY(408),
            img_guwu_effect[0].getWidth() - getWidth(10), img_guwu_effect[0].getHeight() - getHeight(5)));
        com.addChild(btnInspireEffectL);
        btnInspireR = new Button("tianbiguwu", "");
        btnInspireR.setbackgroudImage("boss_tianbi_guwu");
        btnInspireR.setScaled(true);
        btnInspireR.setBound(new Rectangle(getX(160), getY(415), imgTongbi.getWidth(),
            imgTongbi.getHeight()));
        btnInspireR.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean ret = false;
                if (e.event == 3) {
                    // Mirrors the left button using rightresType, propId_right and value_right,
                    // and requests 95/7 instead.
                    if (getInspireData(rightresType, propId_right) < value_right) {
                        if (rightresType == RES_TYPE_VIP || rightresType == RES_TYPE_NOVIP) {
                            MessageDialogue md = new MessageDialogue(
                                Utilities
                                    .getLocalizeString(R.string.MessageDialogue_nochareg),
                                MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                            md.adjustPosition();
                            md.open();
                            md.setButtonHandler(new MsgButtonHandler() {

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
                            MessageDialogue md = new MessageDialogue("", "资源不够", true,
                                MessageDialogue.MSG_BUTTON_OK, null);
                            md.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog(md);
                        }
                    } else {
                        Utilities.sendRequest((byte) 95, (byte) 7);
                        MessageDialogue.openSystemMsg("", "请稍候...", null);
                        isLoadingEnd = true;
                    }
                } else if (e.event == 32768) {
                    btnInspireR.setbackgroudImage("boss_tianbi_guwu_p");
                } else if (e.event == 32769) {
                    btnInspireR.setbackgroudImage("boss_tianbi_guwu");
                }
                return ret;
            }
        });
        btnInspireEffectR = new Button("", "");
        btnInspireEffectR.setScaled(true);
        btnInspireEffectR.setbackgroudImageSequences(guwuSeq);
        btnInspireEffectR
            .setBound(new Rectangle(getX(145), getY(408), img_guwu_effect[0].getWidth() - getWidth(10),
                img_guwu_effect[0].getHeight() - getHeight(6)));
        com.addChild(btnInspireEffectR);

        com.addChild(lbl_1);
        com.addChild(lbl_2);
        com.addChild(lbl_3);
        com.addChild(lbl_4);
        com.addChild(btnInspireR);
        com.addChild(btnInspireL);

        btnImmediatelyRelife = new Button("relife_immediatly", "");
        btnImmediatelyRelife.setbackgroudImage("boss_relife_immediatly");
        btnImmediatelyRelife.setScaled(true);
        com.addChild(btnImmediatelyRelife);
        btnImmediatelyRelife.setBound(new Rectangle(getX(310),
            getY(415), imgTongbi.getWidth(), imgTongbi.getHeight()));
        btnImmediatelyRelife.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean ret = false;
                if (e.event == 3) {
                    // An immediate revive costs relifeMoney currency. With enough, request 95/9 is
                    // sent with argument 0, and a segment 10 reply later sets the new relifeCD.
                    if (CommonData.player.currency < relifeMoney) {
                        MessageDialogue md = new MessageDialogue(
                            Utilities
                                .getLocalizeString(R.string.MessageDialogue_nochareg),
                            MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                        md.adjustPosition();
                        md.open();
                        md.setButtonHandler(new MsgButtonHandler() {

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
                        Utilities.sendRequest((byte) 95, (byte) 9, (byte) 0);
                        MessageDialogue.openSystemMsg("", "请稍候...", null);
                    }

                } else if (e.event == 32768) {
                    btnImmediatelyRelife.setbackgroudImage("boss_relife_immediatly_p");
                } else if (e.event == 32769) {
                    btnImmediatelyRelife.setbackgroudImage("boss_relife_immediatly");
                }
                return ret;
            }
        });

        btnAutoRelife = new Button("btnAutoRelife", "");
        btnAutoRelife.setbackgroudImage("boss_relife_auto");
        btnAutoRelife.setScaled(true);
        btnAutoRelife
            .setBound(new Rectangle(getX(440), getY(415), imgTongbi.getWidth(), imgTongbi.getHeight()));
        btnAutoRelife.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean ret = false;
                if (e.event == 3) {
                    // Without enough currency, auto revive is switched off at once. Otherwise
                    // isAutoRelife is set locally before any reply and 95/18 is sent. If a wait is
                    // still running, a revive with argument 1 is also requested, the same request
                    // refreshAutoRelifeState makes.
                    if (CommonData.player.currency < relifeMoney) {
                        isAutoRelife = false;
                        show_ani_go = false;
                        MessageDialogue md = new MessageDialogue(
                            Utilities
                                .getLocalizeString(R.string.MessageDialogue_nochareg),
                            MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                        md.adjustPosition();
                        md.open();
                        md.setButtonHandler(new MsgButtonHandler() {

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
                        isAutoRelife = true;

                        Utilities.sendRequest((byte) 95, (byte) 18);
                        if (relifeCD > 0) {
                            MessageDialogue.openSystemMsg("", "请稍候...", null);
                            Utilities.sendRequest((byte) 95, (byte) 9, (byte) 1);
                        }
                    }

                } else if (e.event == 32768) {
                    btnAutoRelife.setbackgroudImage("boss_relife_auto_p");
                } else if (e.event == 32769) {
                    btnAutoRelife.setbackgroudImage("boss_relife_auto");
                }
                return ret;
            }
        });
        btnCancelAutoRelife = new Button("btnCancelAutoRelife", "");
        btnCancelAutoRelife.setScaled(true);
        btnCancelAutoRelife.setbackgroudImage("boss_cancle");
        btnCancelAutoRelife.setBound(new Rectangle(getX(440), getY(416),
            imgTongbi.getWidth(), imgTongbi.getHeight()));
        btnCancelAutoRelife.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean ret = false;
                if (e.event == 3) {
                    // fuhuo tells paintPlayer to reset the walk animation on its next frame, so a
                    // later auto revive starts again from the left.
                    isAutoRelife = false;
                    fuhuo = true;
                    Utilities.sendRequest((byte) 95, (byte) 19);
                } else if (e.event == 32768) {
                    btnCancelAutoRelife.setbackgroudImage("boss_cancle_p");
                } else if (e.event == 32769) {
                    btnCancelAutoRelife.setbackgroudImage("boss_cancle");
                }
                return ret;
            }
        });
        com.addChild(btnCancelAutoRelife);

        lblWaitTime = new Label("");
        lblWaitTime.setFtColor(0xffff0000);
        lblWaitTime.setScaled(true);
        lblWaitTime.setBound(new Rectangle(getX(350), getY(385), getWidth(170), getHeight(25)));
        com.addChild(lblWaitTime);
        lbl_5 = new Label("");
        lbl_5.setFtColor(0xffffffff);
        lbl_5.setScaled(true);
        lbl_5.setBound(new Rectangle(getX(370), getY(455), getWidth(140), getHeight(20)));
        com.addChild(lbl_5);
        lblFuhuoCost = new ColorLabel("");
        lblFuhuoCost.setScaled(true);
        lblFuhuoCost.setBound(new Rectangle(getX(375), getY(455), getWidth(170), getHeight(25)));
        com.addChild(lblFuhuoCost);

        com.addChild(btnAutoRelife);

        lbloocTime = new ColorLabel("");
        lbloocTime.setScaled(true);
        lbloocTime.setFont(Font.getFontWithSize(17));
        lbloocTime.setFtColor(0xff00);
        lbloocTime.setBound(new Rectangle(getX(580), getY(450), getWidth(140), getHeight(30)));
        lblRanknum = new ColorLabel("");
        lblRanknum.setScaled(true);
        lblRanknum.setFont(Font.getFontWithSize(17));
        lblRanknum.setBound(new Rectangle(getX(712), getY(450), getWidth(90), getHeight(30)));

        com.addChild(lbloocTime);
        com.addChild(lblRanknum);
        // refreshStartCD sets this button's enabled state on every frame, so this only matters
        // until the first cycle.
        if (relifeCD > 0) {
            btnAutoRelife.setEnabled(true);
        }
        Label label3 = new Label("伤害排行");
        label3.setScaled(true);
        label3.setFtColor(0xffffffff);
        label3.setFont(Font.getFontWithSize(18));
        label3.setBound(new Rectangle(getX(650), getY(258), getWidth(100), getHeight(30)));
        com.addChild(label3);
        btnAward = new Button("btnAWard", "");
        btnAward.setScaled(true);
        btnAward.setbackgroudImage("xj_adventure_box_big");
        btnAward.setBound(new Rectangle(getX(740), getY(255), getWidth(50), getHeight(50)));
        btnAward.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean result = false;
                if (e.event == 32769) {
                    btnAward.setbackgroudImage("xj_adventure_box_big");

                } else if (e.event == 32768) {
                    btnAward.setbackgroudImage("xj_adventure_box_small");
                } else if (e.event == 3) {
                    // Opens the prize list form first, then requests its data with 95/14.
                    new FrmBossPrizeList();
                    Utilities.sendRequest((byte) 95, (byte) 14);
                    MessageDialogue.openSystemMsg("", "请稍候", null);
                }
                return result;
            }
        });
        com.addChild(btnAward);

        for (int i = 0; i < 6; i++) {

            lbl_count[i] = new Label("");
            lbl_count[i].setScaled(true);
            lbl_count[i].setFont(Font.getFontWithSize(18));
            lbl_count[i].setFtColor(0xff00);
            // Row i sits at layout y 300 + 25i, so the sixth row lands at 425, inside the ranking
            // panel that spans 250 to 480.
            lbl_count[i].setBound(new Rectangle(getX(595), getY(i * 25 + 300), getWidth(20),
                getHeight(25)));
            lbl_name[i] = new Label("");
            lbl_name[i].setScaled(true);
            lbl_name[i].setFtColor(0xff00);
            lbl_name[i].setFont(Font.getFontWithSize(18));
            lbl_name[i].setBound(new Rectangle(getX(625), getY(i * 25 + 300), getWidth(100),
                getHeight(25)));
            lbl_pex[i] = new Label("");
            lbl_pex[i].setScaled(true);
            lbl_pex[i].setFtColor(0xff00);
            lbl_pex[i].setFont(Font.getFontWithSize(18));
            lbl_pex[i].setBound(new Rectangle(getX(740), getY(i * 25 + 300), getWidth(50),
                getHeight(25)));
            com.addChild(lbl_count[i]);
            com.addChild(lbl_name[i]);

            com.addChild(lbl_pex[i]);
        }
        btnPowerEffect = new Button("", "");
        btnPowerEffect.setScaled(true);
        btnPowerEffect.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnPowerEffect.setVisible(false);
        // Sized from the first full-power frame. It ignores events and stays hidden until cycle
        // finds the power full.
        btnPowerEffect.setBound(new Rectangle(getX(2), getY(280), img_power_effect[0].getWidth(),
            img_power_effect[0].getHeight() + 5));
        com.addChild(btnPowerEffect);

        lbl_logo = new Label("");
        lbl_logo.setScaled(true);
        lbl_logo.setFtColor(0xff00);
        lbl_logo.setFont(Font.getFontWithSize(30));
        lbl_logo.setBound((new Rectangle(getX(10), getY(322), getWidth(300), getHeight(50))));
        com.addChild(lbl_logo);

        lbl_bossName = new Label("");
        lbl_bossName.setScaled(true);
        lbl_bossName.setFtColor(0xffffff00);
        lbl_bossName.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(310),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(2),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(90),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
        lbl_bossLevel = new Label("");
        lbl_bossLevel.setScaled(true);
        lbl_bossLevel.setFtColor(0xffffff00);
        lbl_bossLevel.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(420),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(2),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(60),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));

        // The initial title is only a placeholder; refreshAward replaces it with current/maximum
        // blood every frame.
        lbl_bossValue = new Label(ResolutionHelper
            .sharedResolutionHelper().toScaledPixel(800) + " " + ResolutionHelper
            .sharedResolutionHelper().toScaledPixel(480));
        lbl_bossValue.setScaled(true);
        lbl_bossValue.setFtColor(0xffffff00);
        lbl_bossValue.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(520),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(2),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(300),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
        com.addChild(lbl_bossValue);

        com.addChild(lbl_bossName);
        com.addChild(lbl_bossLevel);

        Label label44 = new Label("");
        label44.setScaled(true);
        label44.setFtColor(0xffffffff);
        label44.setBound(new Rectangle(getX(190), getY(55), getWidth(50), getHeight(30)));
        com.addChild(label44);

        lbl_Level = new Label("");
        lbl_Level.setScaled(true);
        lbl_Level.setFtColor(0xffffff00);
        lbl_Level.setBound(new Rectangle(getX(200), getY(100), getWidth(110), getHeight(30)));
        com.addChild(lbl_Level);
        lbl_award_tip = new ColorLabel("");
        lbl_award_tip.setScaled(true);
        lbl_award_tip.setTitle("奖励：");
        lbl_award_tip.setBound((new Rectangle(getX(200), getY(60), getWidth(80), getHeight(25))));
        com.addChild(lbl_award_tip);

        // Each pass creates one slot in the top row (index i, layout y 45) and one in the bottom
        // row (index i + 3, layout y 75). The label's x is 250 + 140i and its marker sits 80
        // further right, so i = 2 puts the label at 530 and the marker at 610.
        for (int i = 0; i < 3; i++) {

            lbl_awards[i] = new ColorLabel("");
            lbl_awards[i].setScaled(true);
            lbl_awards[i].setFtColor(0xffffff00);
            lbl_awards[i].setBound(new Rectangle(getX(i * 140 + 250), getY(45), getWidth(130),
                getHeight(30)));

            btn_tiaodongs[i] = new Button("", "");
            btn_tiaodongs[i].setbackgroudImageSequences(null);
            btn_tiaodongs[i].setScaled(true);
            btn_tiaodongs[i]
                .setBound(new Rectangle(getX(i * 140 + 330), getY(45), getWidth(50),
                    ImageManager.getImage("boss_up1").getHeight()));

            lbl_awards[i + 3] = new ColorLabel("");
            lbl_awards[i + 3].setScaled(true);
            lbl_awards[i + 3].setFtColor(0xffffff00);
            lbl_awards[i + 3].setBound(new Rectangle(getX(i * 140 + 250), getY(75), getWidth(130),
                getHeight(30)));

            btn_tiaodongs[i + 3] = new Button("", "");
            btn_tiaodongs[i + 3].setbackgroudImageSequences(null);
            btn_tiaodongs[i + 3].setScaled(true);
            btn_tiaodongs[i + 3]
                .setBound(new Rectangle(getX(i * 140 + 330), getY(75), getWidth(50),
                    ImageManager.getImage("boss_up1").getHeight()));

            com.addChild(lbl_awards[i]);
            com.addChild(btn_tiaodongs[i]);
            com.addChild(lbl_awards[i + 3]);
            com.addChild(btn_tiaodongs[i + 3]);
        }

        lbl_scroll = new Label("");
        lbl_scroll.setScaled(true);
        lbl_scroll.setEnabled(false);
        lbl_scroll.setBound(new Rectangle(getX(300), getY(120), getWidth(400), getHeight(200)));
        lbl_scroll.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {

                // Event 2 on the arena area enters function 2 after request 95/16, but only after
                // the start, while show_ani_go is set, and once isLoadingEnd is true. Otherwise a
                // dialog tells the player to wait for revival.
                if (e.event == 2) {

                    if (isStart && show_ani_go && isLoadingEnd) {
                        Utilities.sendRequest((byte) 95, (byte) 16);
                        switchToFunction(2);
                    } else {
                        MessageDialogue md = new MessageDialogue("", "正在等待复活，可使用“我要复活”按钮清除复活CD!", true,
                            MessageDialogue.MSG_BUTTON_OK, null);
                        md.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(md);
                    }

                }
                return false;
            }
        });
        com.addChild(lbl_scroll);
        for (int i = 0; i < 6; i++) {
            // These icons get their bounds and images later, from refreshResIcon.
            image_resIcons[i] = new ImageViewer("resId");
            image_resIcons[i].setScaled(true);
            com.addChild(image_resIcons[i]);
        }
        lbl_powerRank = new Label("");
        lbl_powerRank.setScaled(true);
        lbl_powerRank.setFtColor(0xff00ff00);
        lbl_powerRank.setFont(Font.getFontWithSize(25));
        lbl_powerRank
            .setBound(new Rectangle(getX(582), getY(213), ResolutionHelper.sharedResolutionHelper().
                toScaledPixel(230), ResolutionHelper.sharedResolutionHelper().toScaledPixel(40)));
        com.addChild(lbl_powerRank);

        this.btnTalk = new Button("", "");
        this.btnTalk
            .setbackgroudImage(this.img_talk);
        this.btnTalk.setBound(new Rectangle(0, 200, 75, 75));
        btnTalk.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                boolean result = false;
                switch (e.event) {
                    case 13:
                        // 绘制未读私聊数
                        Graphics g = (Graphics) e.param.eventParam;
                        // Event 13 passes a Graphics in its param. The button uses it to draw the
                        // unread private chat count on a badge, setting the clip to the full view
                        // before and after.
                        g.setClip(0, 0, World.viewWidth, World.viewHeight);
                        g.drawImage(
                            ImageManager.getImage("tip_number_bg"),
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(220),
                            32);
                        g.setColor(0xffffff);
                        g.setFont(Font.getFontWithSize(20));
                        g.drawString(String.valueOf(Chat.unreadPrivateCount),
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(220)
                                - ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
                            32);
                        g.setClip(0, 0, World.viewWidth, World.viewHeight);
                        break;
                    case 32768:
                        btnTalk.setbackgroudImage("icon_talkpressed");
                        break;
                    case 32769:
                        btnTalk.setbackgroudImage(img_talk);
                        break;
                    case 3:
                        UIContainer uiContainer = CommonComponent
                            .getUIPanel().createFromFile("frmChat", "ui_chat");
                        CommonComponent.getUIPanel()
                            .pushUI(uiContainer);
                        break;
                }
                return result;
            }
        });
        com.addChild(btnTalk);
        // Called once every widget exists, because it may send revive requests whose replies
        // update relifeCD.
        refreshAutoRelifeState();
        con = new UIContainer("BossFunction", com, "");
        con.setStyle(Widget.STYLE_NONE);
        con.setTransparent(true);

        CommonComponent.getUIPanel().pushUI(con);

    }

    /**
     * All time setters take milliseconds, matching the World.lastRunTime decrements in cycle.
     */
    public void setTimeCD(long timeCD) {
        this.timeCD = timeCD;
    }

    public void setStartCD(long startCD) {
        this.startCD = startCD;
    }

    public void setRelifeCD(long relifeCD) {
        this.relifeCD = relifeCD;
    }

    /**
     * Setting isStart directly skips whatever remains of the start countdown.
     */
    public void setIsStartActivity(boolean isStart) {
        this.isStart = isStart;
    }

    public void setLeftInspriteCount(short LeftInspriteCount) {
        this.LeftInspriteCount = LeftInspriteCount;
    }

    public void setRightInspriteCount(short RighttInspriteCount) {
        this.RighttInspriteCount = RighttInspriteCount;
    }

    public void setAutoRelifeState(byte t) {
        this.autoRelifeState = t;
    }

    public void setMaxBattleCount(int count) {
        maxBattleCount = count;
    }

    /**
     * Returns the display name for a reward type, or an empty string for a code with no case.
     */
    public String getResourceName(byte type) {
        String name = "";
        switch (type) {

            case 1:
                name = "铜钱";
                break;
            case 2:
                name = "天币";
                break;
            case 3:
                name = "天币";
                break;
            case 4:
                name = "声望";
                break;
            case 5:
                name = "体力";
                break;
            case 6:
                name = "帮贡";
                break;
            case 8:
                name = "道具";
                break;
            case 10:
                name = "兽魂";
                break;
            case 15:
                name = "仙器精华";
                break;
            case 16:
                name = "仙器碎片";
                break;

        }
        return name;
    }

    /**
     * Builds the inspire cost text. Type 1 goes through getMoneyString, while items and the two
     * fragment types get a counter word; any other code yields an empty string.
     */
    private String getType(byte type, int value) {
        String name = "";
        switch (type) {

            case 1:
                name = Utilities.getMoneyString(value) + "铜钱";
                break;
            case 2:
                name = value + "天币";
                break;
            case 3:
                name = value + "天币";
                break;
            case 4:
                name = value + "声望";
                break;
            case 5:
                name = value + "体力";
                break;
            case 6:
                name = value + "帮贡";
                break;
            case 8:
                name = value + "个道具";
                break;
            case 10:
                name = value + "兽魂";
                break;
            case 15:
                name = value + "个仙器精华";
                break;
            case 16:
                name = value + "个仙器碎片";
                break;

        }
        return name;
    }

    /**
     * Returns how much of a resource type the player currently holds, for comparison with an
     * inspire cost. Types 2 and 3 both read currency, long values are cast to int, and unknown
     * types give 0.
     */
    private int getInspireData(int type, int propID) {
        int num = 0;
        switch (type) {

            case 1:
                num = (int) CommonData.player.money;
                break;
            case 2:
            case 3:
                num = (int) CommonData.player.currency;
                break;
            case 4:
                num = CommonData.player.credit;
                break;
            case 5:
                num = CommonData.player.physicalPower;
                break;
            case 6:
                num = (int) CommonData.player.guildDonate;
                break;
            case 8:
                // Items count only whether the item is present, so the result is 1 or 0. With an
                // item cost of 1, holding it passes the check because 1 < 1 is false.
                if (CommonData.player.findItem(propID, false) != null) {
                    num = 1;
                }
                break;
            case 10:
                num = CommonData.player.deityBeastResCount;
                break;
            case 15:
                num = CommonData.player.specialCentsCount;
                break;
            case 16:
                num = CommonData.player.centsFragment;
                break;

        }
        return num;
    }

    /**
     * Drops widget and animation references and empties the loaded lists and animation counters,
     * so the next entry starts fresh. iconMap, the hurt fields and the timers are left as they
     * are.
     */
    public void release() {
        con = null;
        btnExit = null;
        lblCurrency = null;
        lblMoney = null;
        chatMsg.clear();
        aniPlayers = null;
        aniPlayer = null;
        aniBoSS = null;
        if (playerAniData.size() > 0) {
            playerAniData.clear();
        }
        if (rankData.size() > 0) {
            rankData.clear();
        }
        if (resourceData2.size() > 0) {
            resourceData2.clear();
        }
        aniCycle = 0;
        moveAniX = 0;
        aniDrawCycle = 0;
        aniDrawCount = 0;
        aniCyclePlayer = 0;
        moveAniPlayerX = 0;
        aniIndex = 0;
        isLoadingEnd = false;

    }

    /**
     * Clears prepared and isLoadingEnd; floating texts and other-player drawing stay off until
     * isLoadingEnd is set again.
     */
    public void reset() {
        prepared = false;
        isLoadingEnd = false;
    }

    /**
     * Always reports ready, whatever prepared holds.
     */
    @Override
    public boolean isPrepared() {
        return true;
    }

    /**
     * Must be called before init, which picks the boss animation from this id.
     */
    public void setBossID(int id) {
        bossID = id;
    }


    /**
     * Draws the other players once loading has ended and the battle has started. One player at a
     * time, aniIndex, runs a ten-second attack script while the rest stand still. With more than
     * five players, the drawn set grows slowly from five.
     */
    private void paintPlayers(Graphics g) {
        if (!isLoadingEnd || !isStart) {
            return;
        }

        if (playerAniData == null) {
            return;
        }
        PlayerAniData data;
        boolean stepped = false;

        for (int i = 0; i < playerAniData.size(); i++) {
            data = playerAniData.get(i);
            if (data == null) {
                continue;
            }

            String playerName;
            int level = data.getLevel();
            playerName = data.getName();
            String level_string = Utilities.getLocalizeString(R.string.ListPanel_level);
            if (aniPlayers[aniIndex] == null) {
                continue;
            }

            // stepped makes the script advance once per frame, on the first non-null entry,
            // instead of once per player.
            if (!stepped) {
            stepped = true;
            // The script runs on aniCycle in milliseconds. For the first second the player walks
            // forward getX(15) per frame, up to a limit, with animation 17. It then plays 21 until
            // 1.7 s, 5 until 6 s and 9 until 7 s, walks back with 19 until 8 s, and plays 11 until
            // 10 s.
            if (aniCycle < 10000) {
                aniCycle += World.lastRunTime;
                if (aniCycle < 1000) {
                    if (moveAniX < World.viewWidth - getX(400)) {
                        moveAniX += getX(15);
                    }
                    aniPlayers[aniIndex].setAniIndex(17);
                } else if (aniCycle >= 1000 && aniCycle <= 7000) {
                    if (aniCycle < 1700) {
                        aniPlayers[aniIndex].setAniIndex(21);
                    } else if (aniCycle < 6000) {
                        aniPlayers[aniIndex].setAniIndex(5);
                    } else if (aniCycle < 7000) {
                        aniPlayers[aniIndex].setAniIndex(9);
                    }
                } else if (aniCycle > 7000 && aniCycle < 8000) {
                    moveAniX -= getX(15);
                    aniPlayers[aniIndex].setAniIndex(19);
                } else if (aniCycle >= 8000 && aniCycle < 10000) {
                    aniPlayers[aniIndex].setAniIndex(11);
                }
            } else {
                // After ten seconds the counters reset, the performer returns to animation 13 and
                // aniIndex moves on, wrapping to 0 after the last player: with three players it
                // runs 0, 1, 2, 0.
                aniCycle = 0;
                moveAniX = 0;
                aniPlayers[aniIndex].setAniIndex(13);
                if (aniIndex + 1 >= playerAniData.size()) {
                    aniIndex = 0;
                } else {
                    aniIndex++;
                }
            }
            }

            // Only the performer gets the walk offset; everyone else stays at their scattered
            // spot.
            int x = 0;
            if (i == aniIndex) {
                x = moveAniX;
            }
            // aniDrawCycle rises by one per player per frame. Each time it passes 45000, one more
            // player is drawn, until everyone is. With five or fewer players, all of them are
            // drawn from the start.
            if (playerAniData.size() > ANI_DRAW_COUNT_INIT) {
				/* 绘画动画代码 */

                if (aniDrawCycle < 45000) {
                    aniDrawCycle++;
                } else {
                    aniDrawCycle = 0;
                    if (ANI_DRAW_COUNT_INIT + aniDrawCount < playerAniData.size()) {
                        aniDrawCount++;
                    }
                }


                if (i < ANI_DRAW_COUNT_INIT + aniDrawCount) {
                    aniPlayers[i].getPlayer().draw(g, getX(x + 135 + randomX[i]),
                        getY(270 + randomY[i]));
                }
            } else if (i < 5) {
                aniPlayers[i].getPlayer().draw(g, getX(x + 135 + randomX[i]), getY(270 + randomY[i]));
            }

            // Names follow the same limit as drawing and are placed above each animation's last
            // drawn position.
            if (i < ANI_DRAW_COUNT_INIT + aniDrawCount) {
                g.setFont(Font.getFontWithSize(18));
                Tool.draw3DString(g, playerName + " " + level + level_string,
                    aniPlayers[i].getPlayer().getPosX(),
                    aniPlayers[i].getPlayer().getPosY() -
                    aniPlayers[i].getPlayer().getHeight(), 0xff00, 0, 17);
            }
        }
    }

    private int[] randomX;
    private int[] randomY;
    private int aniCycle = 0;
    private int moveAniX = 0;
    private int aniDrawCycle = 0;
    private int aniDrawCount = 0;
    private int aniIndex = 0;
    private int aniCyclePlayer = 0;
    private int moveAniPlayerX = 0;
    private boolean fuhuo = false;

    /**
     * Draws the player's own character while the battle is running. Under auto revive it walks
     * right getX(10) per frame for 1.5 s with animation 17, then plays 21 until 3 s, 5 until 15 s
     * and 9 until 20 s, and 5 after that. Otherwise it idles with animation 13 at getX(70).
     */
    private void paintPlayer(Graphics g) {
        if (!isStart || isEnd || aniPlayer == null) {
            return;
        }

        if (isAutoRelife) {
            aniCyclePlayer += World.lastRunTime;
            if (aniCyclePlayer < 1500) {
                if (moveAniPlayerX < World.viewWidth - getX(330)) {
                    moveAniPlayerX += getX(10);
                }
                aniPlayer.setAniIndex(17);
            } else if (aniCyclePlayer >= 1500) {
                if (aniCyclePlayer < 3000) {
                    aniPlayer.setAniIndex(21);
                } else if (aniCyclePlayer < 15000) {
                    aniPlayer.setAniIndex(5);
                } else if (aniCyclePlayer < 20000) {
                    aniPlayer.setAniIndex(9);
                } else {
                    aniPlayer.setAniIndex(5);

                }
            }

            aniPlayer.getPlayer()
                .draw(g, getX(moveAniPlayerX + 70), World.viewHeight / 2 + getY(80));

        } else {
            // The reset happens here, on the first frame after cancel, so the next auto revive
            // walks in from the start.
            if (fuhuo) {
                aniCyclePlayer = 0;
                moveAniPlayerX = 0;
                fuhuo = false;
            }
            aniPlayer.setAniIndex(13);
            aniPlayer.getPlayer().draw(g, getX(70), World.viewHeight / 2 + getY(80));
        }
        // The name and level come from CommonData.player, so the label follows the live player
        // data every frame.
        String name = "";
        int level = ((Player) CommonData.player).level;
        String level_string = Utilities.getLocalizeString(R.string.ListPanel_level);
        name = CommonData.player.name + " " + level + level_string;
        g.setFont(Font.getFontWithSize(18));
        Tool.draw3DString(g, name,
            aniPlayer.getPlayer().getPosX(),
            aniPlayer.getPlayer().getPosY() -
            aniPlayer.getPlayer().getHeight(), 0xff00, 0, 17);

    }


    /**
     * hurtCount is the single step counter shared by every phase of the hurt bar animation; each
     * phase resets it when it finishes.
     */
    Scale9Image hurtMidImage = new Scale9Image("boss_hurt_mid", 1, 1);
    int hurtCount = 0;
    private Image imgBloodFrame_left;
    private Image imgBloodFrame_right;
    boolean isFirstPaintHurt = true;

    /**
     * Fills per of the getWidth(366) hurt bar: per 0.5 on an 800-wide view gives 183 pixels.
     * Widths that round down to 0 are skipped.
     */
    private void paintHurt4(Graphics g) {
        if ((int) (getWidth(366) * per) > 0) {
            hurtMidImage.setWidthAndHeight((int) (getWidth(366) * per), getHeight(20));
            g.drawImage(hurtMidImage.getImage(), getX(240), getY(139));
        }
    }


    /**
     * per is the filled fraction of the current level's hurt bar; updateHurt and the refresh
     * methods set it, and paintHurt4 reads it.
     */
    private float per = 0;
    private long startCD = Long.MAX_VALUE;
    private boolean isLoadingEnd = false;

    /**
     * Animates the hurt bar from the previous hurt to the current one, one step per call. Within
     * the same level, it sweeps between the two fractions in 61 steps. Across levels, it fills the
     * old level to full, plays each level in between from empty to full, and then grows the new
     * level up to the current fraction. When no animation is pending, it sets isFirstPaintHurt so
     * the next segment 2 can load new values.
     */
    private void updateHurt() {

        if (isPaintNewHurt) {
            // Caps currHurt at the total hurt of all levels, that is, the sum of every iconMap
            // entry.
            if (currHurt > getHurtfromLevel((byte) (iconMap.size() - 1))) {
                currHurt = getHurtfromLevel((byte) (iconMap.size() - 1));
            }

            // Same-level case: both fractions are measured from the hurt of the lower levels. It
            // is assumed that maxHurt is the level's size.
            if (preHurtLevel_temp == currHurtLevel_temp && preHurt != currHurt) {
                long tempPreHurt = preHurt;
                long tempPreLevelHurt = getHurtfromLevel((byte) (preHurtLevel_temp - 1));
                long tempCurHurt = currHurt;

                long tempCurLevelHurt = getHurtfromLevel((byte) (currHurtLevel_temp - 1));

                float tempPre, tempCur;

                tempPre = (tempPreHurt - tempPreLevelHurt) * 1.0f / maxHurt;
                tempCur = (tempCurHurt - tempCurLevelHurt) * 1.0f / maxHurt;

                if (hurtCount <= 60) {
                    // Linear sweep over hurtCount 0 to 60. With tempPre 0.2 and tempCur 0.5, step
                    // 30 gives 0.2 + 0.3 * 30 / 60 = 0.35, and step 60 lands exactly on 0.5.
                    per = tempPre + (tempCur - tempPre) * (1.0f * hurtCount / 60);
                    hurtCount++;
                    if (hurtCount > 60) {
                        isPaintNewHurt = false;
                        hurtCount = 0;
                    }
                }

            } else if (preHurtLevel_temp != currHurtLevel_temp) {
                int temp = currHurtLevel_temp - preHurtLevel_temp; /* 差几个等级 */
                // Phase 1 fills the old level from its earlier fraction to full over 101 steps,
                // while the label still shows the old level.
                if (isPaint1) {
                    float tempPre = 0;
                    float tempCur = 0;

                    currHurtLevel = preHurtLevel;
                    long tempPreHurt = preHurt;
                    long tempPreLevelHurt = getHurtfromLevel((byte) (preHurtLevel_temp - 1));
                    // The old level's size is the difference of two cumulative totals, replaced by
                    // that level's own maxHurt when iconMap has it. A size of zero or less keeps
                    // the bar at 0 rather than dividing by it.
                    long tempMaxHurt = getHurtfromLevel(preHurtLevel_temp) - getHurtfromLevel((byte) (preHurtLevel_temp - 1));

                    if (iconMap.containsKey((byte) (preHurtLevel_temp + 1))) {
                        tempMaxHurt = iconMap.get(((byte) (preHurtLevel_temp + 1))).getMaxHurt();
                    }
                    if (tempMaxHurt > 0) {
                        tempPre = (tempPreHurt - tempPreLevelHurt) * 1.0f / tempMaxHurt;
                        // Whenever the size is positive this is always 1, so phase 1 always ends
                        // at a full bar.
                        tempCur = tempMaxHurt * 1.0f / tempMaxHurt;
                    } else {
                        tempPre = 0;
                        tempCur = 0;
                    }

                    if (tempPre > 1) {
                        tempPre = 1;
                    }
                    if (tempCur > 1) {
                        tempCur = 1;
                    }
                    if (tempPre > tempCur) {
                        tempPre = tempCur;
                    }
                    if (hurtCount <= 100) {
                        per = tempPre + (tempCur - tempPre) * (hurtCount * 1.0f / 100);
                        hurtCount++;
                        if (hurtCount > 100) {
                            hurtCount = 0;
                            isPaint1 = false;
                            isPaint2 = true;
                        }
                    } else {
                        hurtCount = 0;
                        isPaint1 = false;
                        isPaint2 = true;
                    }

                }

                // Phase 2 plays each full level in between. With preHurtLevel_temp 2 and
                // currHurtLevel_temp 5, temp is 3 and the phase takes 200 steps: counts 0 to 99
                // show level 3 and 100 to 199 show level 4, each sweeping 0 to 0.99. A one-level
                // jump skips straight to phase 3 in the same call.
                if (isPaint2) {
                    if (hurtCount < (temp - 1) * 100) {
                        // 逐级播放中间等级，每级 0%-100%
                        currHurtLevel = (byte) (preHurtLevel_temp + hurtCount / 100 + 1);
                        per = (hurtCount % 100 * 1.0f / 100) * 1;
                        hurtCount++;
                        if (hurtCount >= (temp - 1) * 100) {
                            hurtCount = 0;
                            isPaint2 = false;
                            isPaint3 = true;
                        }
                    } else {
                        hurtCount = 0;
                        isPaint2 = false;
                        isPaint3 = true;
                    }
                }
                // Phase 3 shows the new level and grows the bar from 0 to the current fraction
                // over 61 steps. Ending it stops the whole animation.
                if (isPaint3) {

                    currHurtLevel = (byte) currHurtLevel_temp;
                    long tempPreHurt = 0;
                    long tempCurHurt = currHurt;

                    long tempPreLevelHurt = 0;
                    long tempCurLevelHurt = getHurtfromLevel((byte) (currHurtLevel_temp - 1));

                    float tempPre = 0, tempCur = 0;
                    if (maxHurt > 0) {
                        // tempPre is always 0 here, so the new level's bar always starts empty.
                        tempPre = (tempPreHurt - tempPreLevelHurt) * 1.0f / maxHurt;
                        tempCur = (tempCurHurt - tempCurLevelHurt) * 1.0f / maxHurt;
                    } else {
                        tempPre = 0;
                        tempCur = 0;
                    }

                    if (tempPre > 1) {
                        tempPre = 1;
                    }
                    if (tempCur > 1) {
                        tempCur = 1;
                    }
                    if (tempPre > tempCur) {
                        tempPre = tempCur;
                    }
                    if (hurtCount <= 60) {
                        per = tempPre + (tempCur - tempPre) * (1.0f * hurtCount / 60);
                        hurtCount++;
                        if (hurtCount > 60) {
                            hurtCount = 0;
                            isPaintNewHurt = false;
                            isPaint3 = false;
                        }
                    }
                }

            } else {
                // Reached when neither level nor hurt has changed, so per is set at once without
                // animating.
                per = (currHurt - getHurtfromLevel((byte) (currHurtLevel_temp - 1))) * 1.0f / maxHurt;
                isPaintNewHurt = false;
                hurtCount = 0;
            }
        } else {
            // No animation is pending, so the next segment 2 is allowed to replace the hurt
            // values.
            isFirstPaintHurt = true;
        }
    }

    /**
     * refreshHurtAni starts a run with only phase 1 armed; phases 2 and 3 are switched on in turn
     * as each earlier phase finishes.
     */
    boolean isPaint1 = true;
    boolean isPaint2 = true;
    boolean isPaint3 = true;
    private boolean isPaintNewHurt = true;
    /**
     * Restarts the hurt animation from an empty bar and recreates the fill image if it has been
     * dropped.
     */
    public void refreshHurtAni(){
        hurtCount = 0;
        isPaint1 = true;
        isPaint2 = false;
        isPaint3 = false;
        isPaintNewHurt = true;
        per = 0;
        if (hurtMidImage == null) {
            hurtMidImage = new Scale9Image("boss_hurt_mid", 1, 1);
        }
    }

    /**
     * Skips the animation and sets the bar straight to the current level's fraction, capped at 1.
     */
    public void refreshHurtAniFromHome(){
        isPaintNewHurt = false;
        per = (currHurt - getHurtfromLevel((byte) (currHurtLevel - 1))) * 1.0f / maxHurt;
        if(per >1){
            per = 1;
        }
    }
    /**
     * Floating texts are only added once isLoadingEnd is set; before that, the text is dropped.
     */
    private void getStrFlying(String str, int color) {
        if (isLoadingEnd) {
            StringFlying sf = new StringFlying(str, -1);
            sf.color = color;
            World.addMotionEffect(sf);
        }
    }

    /**
     * The arena tap area is enabled only once the screen has been opened; init creates it
     * disabled.
     */
    public void opened() {
        super.opened();
        lbl_scroll.setEnabled(true);
    }


    public void prepare() {
    }

    /**
     * The argument is ignored: every call marks loading as finished.
     */
    public void setPrepare(boolean t) {
        isLoadingEnd = true;
    }

    /**
     * Handles replies with main type 95 and always returns false. Subtype 2 carries the battle
     * state, 6 and 8 the left and right inspire data, and 10 the revive result. Any other subtype
     * is ignored.
     */
    public boolean handleSegment(UWAPSegment seg) {
        if (seg.mainType == 95) {
            switch (seg.subType) {
                case 2:
                    // Fields must be read in exactly the order the server writes them. Each read
                    // advances seg, so adding or skipping a read shifts every later field.
                    bossName = seg.readString();
                    bossLevel = seg.readInt();
                    bossCurrBlood = seg.readLong();
                    bossMaxBlood = seg.readLong();
                    // 描述
                    String[] msgArray = seg.readStrings();

                    // Unclaimed rewards are replaced as a whole on every update.
                    resourceData2.clear();
                    short count2 = seg.readShort();// 未领取的奖励件数
                    for (int i = 0; i < count2; i++) {
                        byte[] data = seg.readBytes();
                        getBossFunction().loadResourceData2(data);
                    }
                    // Hurt values are read every time and taken only while isFirstPaintHurt is
                    // set. This method clears it, and updateHurt sets it again only when no bar
                    // animation is running, so values are never replaced mid-animation. The _temp
                    // copies freeze the level pair the animation works from.
                    byte hurtLevel = seg.readByte();// 当前等级
                    long hurtMax = seg.readLong();// 当前等级最大血量
                    long hurt = seg.readLong();
                    byte hurtLevelBefore = seg.readByte(); // 上个等级
                    long hurtBefore = seg.readLong();
                    if (isFirstPaintHurt) {
                        currHurtLevel = hurtLevel;
                        maxHurt = hurtMax;
                        currHurt = hurt;
                        preHurtLevel = hurtLevelBefore;
                        preHurt = hurtBefore;
                        preHurtLevel_temp = preHurtLevel;
                        currHurtLevel_temp = currHurtLevel;
                        isFirstPaintHurt = false;
                    }
                    // The ranking list is replaced whole, just like the reward list above.
                    currRank = seg.readInt();// 排行
                    if (rankData.size() > 0) {
                        rankData.clear();
                    }
                    short count3 = seg.readShort();
                    for (int i = 0; i < count3; i++) {
                        byte[] data = seg.readBytes();
                        getBossFunction().loadRankData(data);
                    }
                    activityNums = seg.readInt();// 活动人数
                    // This byte is read and dropped so the fields after it stay aligned.
                    seg.readByte();
                    // Each long is a damage value and becomes its own floating text; getStrFlying
                    // drops these until loading has ended.
                    long buff[] = seg.readLongs();
                    if (buff != null) {
                        for (int i = 0; i < buff.length; i++) {
                            getStrFlying("造成伤害" + buff[i], 0xff0000);// 血飘字
                        }
                    }

                    // awardType is read last and later picks the end dialog text in getAwardInfo.
                    // The messages read earlier are applied only after the whole segment has been
                    // parsed.
                    awardType = seg.readByte();
                    setChatMsg(msgArray);
                    break;

                case 6:
                    // Left-side inspire data: the new power percent, a result byte, the left
                    // success rate, cost type, amount and item id, and the shared used count.
                    currBattle = seg.readInt();
                    byte tongbiisSuccess = seg.readByte();
                    successPercent_left = seg.readInt();
                    leftresType = seg.readByte();
                    value_left = seg.readInt();
                    propId_left = seg.readInt();// 道具ID
                    // This one count is compared by cycle against both side totals.
                    usedInspriteCount = seg.readShort();
                    if (isLoadingEnd) {
                        // A result of 0 shows the success text and 1 the failure text; any other
                        // value shows nothing.
                        if (tongbiisSuccess == 0) {
                            getStrFlying("鼓舞成功", 0xff00);
                        } else if (tongbiisSuccess == 1) {
                            getStrFlying("鼓舞失败", 0xff0000);
                        }
                    }

                    // Clearing dialogs also closes the wait message that the inspire button
                    // opened.
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    break;
                case 8:
                    // Right-side counterpart of subtype 6, updating the right-hand fields and the
                    // same shared used count.
                    currBattle = seg.readInt();
                    byte shouhunisSuccess_right = seg.readByte();
                    successPercent_right = seg.readInt();

                    rightresType = seg.readByte();// 资源类型
                    value_right = seg.readInt();
                    propId_right = seg.readInt();// 道具ID
                    usedInspriteCount = seg.readShort();
                    if (isLoadingEnd) {
                        if (shouhunisSuccess_right == 0) {
                            getStrFlying("鼓舞成功", 0xff00);
                        } else if (shouhunisSuccess_right == 1) {
                            getStrFlying("鼓舞失败", 0xff0000);
                        }
                    }
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    break;
                case 10:
                    // The wait arrives in seconds and is stored in milliseconds: 15 becomes
                    // 15,000, which cycle then counts down.
                    relifeCD = seg.readLong();
                    relifeCD = relifeCD * 1000;
                    // Records the spend of relifeMoney with TalkingData, using the price held at
                    // the time the reply arrives.
                    TalkingDataHelper.getHelper()
                        .consume("BOSS战-复活-" + relifeMoney + "天币", relifeMoney);
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    getStrFlying("复活成功", 0xff00);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Each message is inserted at the front, then the list is trimmed to two. Holding [A] and
     * receiving [B, C] gives [C, B, A] and then [C, B]. The Vector's lock is held across the
     * insert and the trim so they happen together.
     */
    public void setChatMsg(String[] msg) {
        int widSize = ResolutionHelper.sharedResolutionHelper().toScaledPixel(180);
        StringDraw stringDraw;
        synchronized (chatMsg) {
            for (int i = 0; i < msg.length; i++) {
                stringDraw = new StringDraw(msg[i], widSize, -1);
                chatMsg.insertElementAt(stringDraw, 0);
            }

            while (chatMsg.size() > 2) {
                chatMsg.remove(chatMsg.size() - 1);
            }
        }
    }

    /************************************ 信息机制 ************************************/
    public void paintSysMsg(Graphics g) {

        // Draws from the back of chatMsg to the front, so the older message sits on top and the
        // newest below it. Each message moves y down by its wrapped height.
        int y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
        int x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(5);

        g.setFont(Utilities.font);
        for (int i = chatMsg.size() - 1; i >= 0; i--) {
            StringDraw str = chatMsg.get(i);
            str.draw(g, x, y, 0xffffff);
            y += str.getTotalHeight();
        }

    }

    /**
     * Appends one unclaimed reward; handleSegment clears the list before each batch.
     */
    public void loadResourceData2(byte[] data) {
        GetResData resourceData = new GetResData();
        resourceData.load(data);
        resourceData2.add(resourceData);// 未领取的奖励
    }

    /**
     * Icons are keyed by hurt level, so a second entry for the same level replaces the first.
     * getHurtfromLevel expects the keys to run from 1.
     */
    public void loadAwardIconData(byte[] data) {
        AwardIconData iconData = new AwardIconData();
        iconData.load(data);// 保存图标数据
        iconMap.put(iconData.getHurtLevel(), iconData);
    }

    /**
     * Appends one player's appearance. These must be loaded before init, which sizes aniPlayers
     * from this list.
     */
    public void loadPlayerAniData(byte[] data) {
        PlayerAniData aniData = new PlayerAniData();
        aniData.load(data);
        playerAniData.add(aniData);
    }

    /**
     * Appends one ranking row in arrival order; refreshRankData shows the first six.
     */
    public void loadRankData(byte[] data) {
        RankData datax = new RankData();
        datax.load(data);
        rankData.add(datax);

    }

    /**
     * Sums maxHurt for iconMap keys 1 through level + 1, giving the total hurt needed to complete
     * that level. With keys 1:100, 2:200 and 3:300, level 1 gives 300 and level 0 gives 100. Level
     * -1 sums nothing and gives 0, which is why callers pass level - 1 to get the hurt of all
     * lower levels.
     */
    public long getHurtfromLevel(byte level) {
        long currHurtLevel = 0;
        byte levelMax = (byte) (level + 1);// 包括当前级别
        for (byte i = 1; i <= levelMax; i++) {
            if (iconMap != null) {
                if (iconMap.containsKey(i)) {
                    AwardIconData iconData = iconMap.get(i);
                    if (iconData != null) {
                        currHurtLevel = currHurtLevel + iconData.getMaxHurt();
                    }
                }
            }
        }
        return currHurtLevel;
    }

}
