/*
 * Shows a guild tournament bracket of up to 16 entrants. It tracks which guilds advance, which
 * matches can be watched and how the connecting lines are coloured. Callers fill the static slot
 * map through putGuildWarInfo, the per-round result lists through the add*Info methods, and the
 * stage through setStateTipIndex. prepare() sends the opening request, init() builds every widget
 * and rectangle, cycle() refreshes text, buttons, winner marks and line colours, and paint() draws
 * the lines from the lineColor arrays. cycle() picks a refresh routine by entrant count: 9 to 16,
 * 5 to 8, 3 to 4, or 1 to 2. Watch-button clicks search the result lists for the match under that
 * button and ask FrmGuildWarsCheck to show it, keeping the battle id in a static field. release()
 * drops images and widgets and clears all data, the static map included.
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
import com.talritia.loong.ui.frm.FrmGuildStrideWarInfo;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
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

public class GuildStrideWarFunction extends GameFunction
{
    /**
     * Unlit connector colour; initLineState writes it into every entry of the four lineColor
     * arrays, and paint() draws unlit lines with it.
     */
    private static final int CLR_NORMAL = 0x00;
    /**
     * Lit connector colour for a path a guild has advanced along; the refresh methods write the
     * same value as the literal 0x00ccff or 0xccff rather than through this name.
     */
    private static final int CLR_WIN = 0xccff;
    /**
     * Cartoon index passed both to CartoonPlayer.playCartoon and to
     * championPlayer.setBackgroundPlayer in showPlayer, so both calls refer to the same cartoon
     * slot.
     */
    private final int CHAMPION_CANVAS_CARTOON_INDEX = 13;
    /**
     * Battle id of the last match any watch button asked FrmGuildWarsCheck to open. It is static,
     * so all instances and getCurLookBattleTeamId see the latest value; it stays 0 until the first
     * request.
     */
    private static int curLookBattleTeamId;
    /**
     * Static name written by setLosePlayerName and read back by getLosePlayerName; no other member
     * reads or writes it.
     */
    private static String losePlayerName;
    /**
     * Entrants keyed by bracket slot 0 to 15. Every loop walks keys 0 to size()-1, so keys are
     * expected to run contiguously from 0, and a key with no entry is skipped by the null and
     * containsKey checks. It is static, so it outlives an instance until release() clears it. Its
     * size picks the layout in init() and the refresh routine in cycle().
     */
    public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
    /**
     * Slot anchors as (x percent, y percent) pairs for ResolutionHelper.convertToWorldCoordinate.
     * Even slots sit in the left column at 12 and odd slots in the right column at 88. Slots 2n
     * and 2n+1 share a row, so the eight rows run from 27 down to 100.
     */
    private static int[][] GUILD_POSITION_PERCENT = { { 12, 27 }, { 88, 27 }, { 12, 37 }, { 88, 37 },
            { 12, 48 }, { 88, 48 }, { 12, 58 }, { 88, 58 }, { 12, 69 }, { 88, 69 }, { 12, 79 }, { 88, 79 },
            { 12, 90 }, { 88, 90 }, { 12, 100 }, { 88, 100 } };
    /**
     * Slot anchors used when init() sees one or two entrants; the values equal
     * GUILD_POSITION_PERCENT entry for entry, so both layouts currently place the slots
     * identically.
     */
    private static int[][] GUILD_ONLYTWOGUILD_POSITION_PERCENT = { { 12, 27 }, { 88, 27 }, { 12, 37 },
            { 88, 37 }, { 12, 48 }, { 88, 48 }, { 12, 58 }, { 88, 58 }, { 12, 69 }, { 88, 69 }, { 12, 79 },
            { 88, 79 }, { 12, 90 }, { 88, 90 }, { 12, 100 }, { 88, 100 } };
    /**
     * Anchors of the eight first-tier watch buttons (guildRectTwo): even indexes in the left
     * column at 25, odd at 74. The four rows at 32, 53, 74 and 95 each lie between two slot rows,
     * so a slot pair meets above and below its button.
     */
    private static int[][] GUILD_TWO_POSITION_PERCENT = { { 25, 32 }, { 74, 32 }, { 25, 53 }, { 74, 53 },
            { 25, 74 }, { 74, 74 }, { 25, 95 }, { 74, 95 } };
    /**
     * Anchors of the four second-tier buttons (guildRectThree): columns 33 and 67, an upper row at
     * 44 and a lower row at 85.
     */
    private static int[][] GUILD_THREE_POSITION_PERCENT = { { 33, 44 }, { 67, 44 }, { 33, 85 }, { 67, 85 } };
    /**
     * Anchors of the two third-tier buttons (guildRectFour), left and right of centre on row 67.
     */
    private static int[][] GUILD_FOUR_POSITION_PERCENT = { { 40, 67 }, { 61, 67 } };
    /**
     * Single anchor of the champion watch button (guildRectfive): the horizontal centre, on the
     * same row 67 as the third tier, so the last connectors run level.
     */
    private static int[] GUILD_FIVE_POSITION_PERCENT = { 50, 67 };
    
    /**
     * Full-screen background drawn first by paint(), centred on the view.
     */
    private Image backgroundImg;
    /**
     * Slot background for guilds not marked in winPlayerIndex and for slots past the entrant
     * count, always paired with grey 0x808080 value text.
     */
    private Image bottomDisbleImg;
    /**
     * Normal slot background; its width and height also size every slot rectangle built in init(),
     * so it must be loaded before those rectangles are computed.
     */
    private Image bottomImg;
    /**
     * Slot background shown on event 32768 in the slot button handler; event 32769 puts bottomImg
     * back.
     */
    private Image bottomPressImg;
    private String championGuildName;
    /**
     * Stays 0 until setChampionJob. championGuildInfo shows the champion figure only for a value
     * above 0 and passes it to showPlayer as the cartoon index.
     */
    private int championJob;
    private String championMasterName;
    /**
     * Button used only as the surface for the champion cartoon; init() gives it no event handler
     * and starts it hidden.
     */
    private Button championPlayer;
    /**
     * Passed to showPlayer as the object type, the second number in the cartoon id.
     */
    private byte championSex;
    /**
     * Per-slot name labels, 16 entries, showing the guild name or the server name according to
     * showNameType.
     */
    private ColorLabel[] guildName;
    /**
     * Slot rectangles bottom-centred on the GUILD_POSITION_PERCENT anchors; slot buttons and
     * labels take their bounds, and paint() and paintVLine() route connectors from their centres
     * and edges.
     */
    private Rectangle[] guildRect;
    /**
     * Bounds of the two third-tier buttons (watchWarThreeBtn) and the targets of the lineColor4
     * connectors.
     */
    private Rectangle[] guildRectFour;
    /**
     * Slot rectangles from GUILD_ONLYTWOGUILD_POSITION_PERCENT, used for bounds only when init()
     * sees one or two entrants; paint() always draws from guildRect.
     */
    private Rectangle[] guildRectOnly;
    /**
     * Bounds of the four second-tier buttons (watchWarTwoBtn) and the join points of the
     * lineColor8 connectors.
     */
    private Rectangle[] guildRectThree;
    /**
     * Bounds of the eight first-tier buttons (watchWarOneBtn). Slot pairs (0,2), (1,3), (4,6),
     * (5,7) and so on join indexes 0, 1, 2, 3 and so on.
     */
    private Rectangle[] guildRectTwo;
    /**
     * Bounds of the champion watch button, which the two final connectors reach.
     */
    private Rectangle guildRectfive;
    /**
     * Per-slot value labels. Their text colour also marks the slot's state: yellow 0xffff00 for
     * marked or not-yet-decided slots, grey 0x808080 for the rest.
     */
    private ColorLabel[] guildValue;
    /**
     * First of the two frames getImgSeq puts into every animated button background; initImg must
     * load it before getImgSeq runs.
     */
    private Image guildwar1;
    private Image guildwar2;
    /**
     * Centre image drawn by paint() at the horizontal centre and at the vertical middle of slot
     * 4's rectangle.
     */
    private Image kuafuguanjuntaizi;
    /**
     * Champion guild name label, shown only through championGuildInfo(true).
     */
    private ColorLabel lblChampionGuildName;
    private ColorLabel lblChampionMasterName;
    /**
     * Lower tip line. Every betting stage sets it to the same juesaixiazhutip text; stages 0 and 1
     * clear it.
     */
    private ColorLabel lblStateTipDown;
    /**
     * Upper tip line, set each cycle from the stage by battleInfoTip or by the refresh routine for
     * the current entrant count.
     */
    private ColorLabel lblStateTipUp;
    /**
     * Static watch-button image. The refresh code restores it when a tier is finished, and its
     * size defines every tier rectangle.
     */
    private Image warImg;
    /**
     * Watch-button image for event 32768, applied only in stages 0, 4, 6 and 8.
     */
    private Image warPressImg;
    private Image warProcessImg;
    /**
     * The 16 slot buttons; event 3 asks FrmGuildStrideWarInfo about the guild in that slot.
     */
    private Button[] warsBtn;
    /**
     * Watch button for the last match; it opens the battle stored in the first champion result.
     */
    private Button watchWarChampionBtn;
    /**
     * Eight first-tier watch buttons; event 3 goes to refreshEightButtonState with the button
     * index.
     */
    private Button[] watchWarOneBtn;
    /**
     * Two third-tier watch buttons; event 3 goes to refreshTwoButtonState with the button index.
     */
    private Button[] watchWarThreeBtn;
    /**
     * Four second-tier watch buttons; event 3 goes to refreshFourButtonState with the button
     * index.
     */
    private Button[] watchWarTwoBtn;
    /**
     * Set by prepare() or setPrepared and returned by isPrepared().
     */
    private boolean isPrepared = false;
    /**
     * Tournament stage 0 to 9 set by setStateTipIndex. The value -1 matches no stage branch in the
     * refresh code and skips the initial button state at the end of init(). Stage 0 is handled as
     * the finished state, with every tier static and the champion shown. Stages 3, 5, 7 and 9
     * animate the tier whose round is running, and stages 2, 4, 6 and 8 use the betting tip texts.
     */
    private int stateTipIndex = -1;
    /**
     * Results of the earliest round in the 16-slot layout, appended by addGuildEightInfo.
     * getSuccessEightID is matched against slot guild ids to find each winner's slot, and
     * getBattleTeamEightID is the battle a first-tier button opens.
     */
    public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
    /**
     * Results appended by addGuildFourInfo. getSuccessFourID finds the winner's slot and
     * getBattleTeamFourID is the battle a watch button opens. These entries belong to the second
     * tier for 9 to 16 entrants and to the first tier for 5 to 8.
     */
    public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
    /**
     * Results appended by addGuildTwoInfo. getSuccessTwoID finds the winner's slot and
     * getBattleTeamTwoID is the battle opened; the list serves the third, second or first tier as
     * the entrant count drops.
     */
    public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
    /**
     * Champion results. Only element 0 is read: its successChampionID locates the champion slot
     * and getBatteleTeamChampionID is the battle behind the champion button.
     */
    public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
    /**
     * Connector colour per slot line, indexed by slot 0 to 15, read by paintVLine and by the first
     * loop of paint().
     */
    private int[] lineColor16 = new int[16];
    /**
     * Connector colour per first-tier button 0 to 7, read when paint() draws the lines from
     * guildRectTwo to guildRectThree.
     */
    private int[] lineColor8 = new int[8];
    /**
     * Connector colour per second-tier button 0 to 3, read when paint() draws the lines from
     * guildRectThree to guildRectFour.
     */
    private int[] lineColor4 = new int[4];
    /**
     * Connector colour per third-tier button 0 and 1, read for the two level lines into the
     * champion button.
     */
    private int[] lineColor2 = new int[2];
    /**
     * Guild id set by setGuildChampionID; -1 means unset and is restored by release(). In stage 0
     * the slot holding this guild is marked, and most stage-0 line lighting also requires it to be
     * set.
     */
    private int guildID = -1;
    /**
     * Slots marked as still in play, stored as slot → 1. Entries build up over cycles and are
     * removed only by clearWinPlayerIndex. While the map is empty every occupied slot looks
     * normal; once it has entries only marked slots do.
     */
    private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();
    /**
     * Connector thickness passed as the last drawLine argument. Half of it, lineW >> 1 = 2,
     * offsets where vertical segments start: 2 px above a horizontal centre line for the upper
     * partner and 2 + 1 = 3 px below it for the lower one.
     */
    private int lineW = 5;
    /**
     * Latest two-frame animation built by getImgSeq. Each call replaces it with a new object, so
     * each button that takes it right after a call gets its own instance; release() releases only
     * the instance held here at that moment.
     */
    private ImageSequences guildWarSeq = new ImageSequences(0);
    /**
     * One-shot flags, each letting one button take a new animated background once; the code sets a
     * flag to false as it uses it. An index is shared across tiers: isCreateSeq[0] serves
     * watchWarOneBtn[0], watchWarTwoBtn[0], watchWarThreeBtn[0] and the champion button, so
     * whichever branch reaches it first uses it up. None of the code here sets a flag to true.
     */
    public boolean[] isCreateSeq = new boolean[8];
    private static final byte NAME_TYPE_GUILD = 1;
    private static final byte NAME_TYPE_SEVRER = 2;
    /**
     * 1 shows guild names and 2 server names. The change-name button toggles it and the exit
     * button resets it to 1. Each refresh reads it every cycle, so a toggle shows on the next
     * cycle, and any other value leaves the name labels unchanged.
     */
    private byte showNameType = 1;
    /**
     * Countdown driven by the timer label created in init(), in the units of World.lastRunTime.
     * Values of 0 or below, including the initial -1, leave it idle, so it runs only after a
     * caller stores a positive value.
     */
    public int startRequest = -1;
    /**
     * Id of the cartoon now loaded into championPlayer. showPlayer compares against it to avoid
     * reloading, and release() resets it so the next visit loads the cartoon again.
     */
    String currAniId = "";
    
    /**
     * Only hands the function id to GameFunction; data, images and widgets come later from the
     * setters, prepare() and init().
     */
    public GuildStrideWarFunction( int functionId ) {
        super( functionId );
    }
    
    /**
     * Tip text for the 9-to-16 layout. cycle() calls it just before refreshEightTeamData, which
     * sets no tips of its own. A stage outside 0 to 9 leaves both labels unchanged.
     */
    private void battleInfoTip()
    {
        switch ( this.stateTipIndex )
        {
            case 0:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_FourIndex0 ) );
                this.lblStateTipDown.setTitle( "" );
                // Stage 0 shows the champion block only once setGuildChampionID has supplied an
                // id; with -1 it stays hidden even though the finished-stage tip is shown.
                if ( this.guildID != -1 )
                {
					championGuildInfo( true );
                }
                else
                {
					championGuildInfo( false );
                }
                break;
            case 1:
                // Stage 1 shows the same upper tip as stage 0 but always hides the champion block.
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_FourIndex0 ) );
                this.lblStateTipDown.setTitle( "" );
				championGuildInfo( false );
                break;
            // 八强下注
            case 2:
                // Every betting stage (2, 4, 6, 8) puts the same juesaixiazhutip string in the
                // lower label; only the upper text changes from round to round.
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_baqiangxiazhu ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_juesaixiazhutip ) );
				championGuildInfo( false );
                break;
            // 八强中
            case 3:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_baqiangzhong ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_baqiangendtime ) );
				championGuildInfo( false );
                break;
            // 四强下注
            case 4:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_siqiangxiazhu ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_juesaixiazhutip ) );
				championGuildInfo( false );
                break;
            // 四强中
            case 5:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_siqiangzhong ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_siqiangendtime ) );
				championGuildInfo( false );
                break;
            // 半决赛下注
            case 6:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_banjuesaixiazhu ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_juesaixiazhutip ) );
				championGuildInfo( false );
                break;
            // 半决赛中
            case 7:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_banjuesaizhong ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_banjuesaiendtime ) );
				championGuildInfo( false );
                break;
            // 决赛下注
            case 8:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_juesaixiazhu ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_juesaixiazhutip ) );
				championGuildInfo( false );
                break;
            // 决赛中
            case 9:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_juesaizhong ) );
                this.lblStateTipDown.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_juesaiendtime ) );
				championGuildInfo( false );
        }
    }
    
    /**
     * Shows or hides the champion block: guild label, master label and cartoon figure. The refresh
     * routines call it every cycle, so showPlayer's id check is what keeps the figure from
     * restarting each frame.
     */
    private void championGuildInfo(boolean isShow )
    {
        if ( isShow )
        {
            this.lblChampionGuildName.setVisible( true );
            this.lblChampionMasterName.setVisible( true );
            // A job of 0 or less, the default before setChampionJob, keeps the figure hidden while
            // the labels still show; the sex and job together pick the cartoon file.
            if ( this.championJob > 0 ) {
                this.championPlayer.setVisible( true );
                showPlayer(this.championSex, this.championJob);
            }
            else
            {
                this.championPlayer.setVisible( false );
            }
	        // championGuildName must have been set through setChampionGuildName before the block
	        // is shown, because equals is called on it. An empty name leaves both labels with
	        // their earlier text; otherwise the guild label gets the name plus the localized
	        // GuildWarFunction_BangZhu suffix.
	        if ( !championGuildName.equals( "" ) )
	        {
                this.lblChampionGuildName.setTitle(championGuildName + Utilities.getLocalizeString(R.string.GuildWarFunction_BangZhu));
                this.lblChampionMasterName.setTitle( this.championMasterName );
	        }
        }
        else
        {
            this.lblChampionGuildName.setVisible( false );
            this.lblChampionMasterName.setVisible( false );
            this.championPlayer.setVisible( false );
        }
    }
    
    /**
     * Allocates any widget array that is still null and loads every image the screen uses. init()
     * calls it first, because the rectangle sizes read bottomImg and warImg and getImgSeq needs
     * guildwar1 and guildwar2.
     */
    private void initImg() {
        if ( this.guildName == null )
		{
			this.guildName = new ColorLabel[16];
		}
        if ( this.guildValue == null )
		{
			this.guildValue = new ColorLabel[16];
		}
        if ( this.warsBtn == null )
		{
			this.warsBtn = new Button[16];
		}
        if ( this.watchWarOneBtn == null )
		{
			this.watchWarOneBtn = new Button[8];
		}
        if ( this.watchWarTwoBtn == null )
		{
			this.watchWarTwoBtn = new Button[4];
		}
        if ( this.watchWarThreeBtn == null )
		{
			this.watchWarThreeBtn = new Button[2];
		}
		
        // A failed load is only printed. Images assigned before the failure are kept, and those
        // after it keep their earlier values, which are null on a first visit.
        try {
            // The background is created with Image.createFullScreenImage from an Android drawable
            // resource; every other image comes from ImageManager by name.
            this.backgroundImg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.guildwar_bg);
            this.bottomImg = ImageManager.getImage("guildwar_bottom");
            this.bottomPressImg = ImageManager.getImage("guildwar_bottom_press");
            this.bottomDisbleImg = ImageManager.getImage("guildwar_bottom_hui");
            this.warImg = ImageManager.getImage("guildwar_look");
            this.warPressImg = ImageManager.getImage("guildwar_look_press");
            this.warProcessImg = ImageManager.getImage("guildwar_looking");
            this.guildwar1 = ImageManager.getImage("guildwar1");
            this.guildwar2 = ImageManager.getImage("guildwar2");
            this.kuafuguanjuntaizi = ImageManager.getImage("kuafuguanjuntaizi");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every connector to CLR_NORMAL in one pass over 16 indexes. The shifts i >> 1, i >> 2
     * and i >> 3 reach every entry of the 8-, 4- and 2-entry arrays (i = 15 gives 7, 3 and 1),
     * writing some entries more than once.
     */
    private void initLineState() {
        for (int i = 0; i < 16; i++) {
            lineColor16[i] = CLR_NORMAL;
            lineColor8[i >> 1] = CLR_NORMAL;
            lineColor4[i >> 2] = CLR_NORMAL;
            lineColor2[i >> 3] = CLR_NORMAL;
        }
    }

    /**
     * Draws the vertical segment from each slot's row to the centre of its first-tier button, in
     * that slot's lineColor16 colour. Slot i joins guildRectTwo[2 * (i >> 2) + (i & 1)], so slots
     * 0 and 2 meet at button 0, 1 and 3 at button 1, and 4 and 6 at button 2. A slot with i % 4 of
     * 0 or 1 lies above its button and starts 2 px above its own centre line; i % 4 of 2 or 3 lies
     * below and starts 3 px below.
     */
    private void paintVLine(Graphics g)
    {
        for (int i = 0; i < 16; i++) {
            //奇数项连到右侧的 guildRectTwo，偶数项连到左侧的 guildRectTwo
            if ((i+1) % 2 == 0) {
                //设置颜色
                g.setColor(lineColor16[i]);
                // Odd slots sit in the right column, so they join the odd buttons 1, 3, 5 and 7,
                // two slots per button.
                if (i == 1) {
                    //画线
                    g.drawLine(guildRectTwo[1].x + (guildRectTwo[1].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[1].x + (guildRectTwo[1].width >> 1),
                            guildRectTwo[1].y + (guildRectTwo[1].height >> 1), lineW);
                } else if (i == 3) {
                    //画线
                    g.drawLine(guildRectTwo[1].x + (guildRectTwo[1].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[1].x + (guildRectTwo[1].width >> 1),
                            guildRectTwo[1].y + (guildRectTwo[1].height >> 1), lineW);
                } else if (i == 5) {
                    //画线
                    g.drawLine(guildRectTwo[3].x + (guildRectTwo[3].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[3].x + (guildRectTwo[3].width >> 1),
                            guildRectTwo[3].y + (guildRectTwo[3].height >> 1), lineW);
                } else if (i == 7) {
                    //画线
                    g.drawLine(guildRectTwo[3].x + (guildRectTwo[3].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[3].x + (guildRectTwo[3].width >> 1),
                            guildRectTwo[3].y + (guildRectTwo[3].height >> 1), lineW);
                } else if (i == 9) {
                    //画线
                    g.drawLine(guildRectTwo[5].x + (guildRectTwo[5].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[5].x + (guildRectTwo[5].width >> 1),
                            guildRectTwo[5].y + (guildRectTwo[5].height >> 1), lineW);
                } else if (i == 11) {
                    //画线
                    g.drawLine(guildRectTwo[5].x + (guildRectTwo[5].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[5].x + (guildRectTwo[5].width >> 1),
                            guildRectTwo[5].y + (guildRectTwo[5].height >> 1), lineW);
                } else if (i == 13) {
                    //画线
                    g.drawLine(guildRectTwo[7].x + (guildRectTwo[7].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[7].x + (guildRectTwo[7].width >> 1),
                            guildRectTwo[7].y + (guildRectTwo[7].height >> 1), lineW);
                } else if (i == 15) {
                    //画线
                    g.drawLine(guildRectTwo[7].x + (guildRectTwo[7].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[7].x + (guildRectTwo[7].width >> 1),
                            guildRectTwo[7].y + (guildRectTwo[7].height >> 1), lineW);
                }
            } else {
                //设置颜色
                g.setColor(lineColor16[i]);
                // Even slots sit in the left column and join the even buttons 0, 2, 4 and 6, two
                // slots per button.
                if (i == 0) {
                    //画线
                    g.drawLine(guildRectTwo[0].x + (guildRectTwo[0].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[0].x + (guildRectTwo[0].width >> 1),
                            guildRectTwo[0].y + (guildRectTwo[0].height >> 1), lineW);
                } else if (i == 2) {
                    //画线
                    g.drawLine(guildRectTwo[0].x + (guildRectTwo[0].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[0].x + (guildRectTwo[0].width >> 1),
                            guildRectTwo[0].y + (guildRectTwo[0].height >> 1), lineW);
                } else if (i == 4) {
                    //画线
                    g.drawLine(guildRectTwo[2].x + (guildRectTwo[2].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[2].x + (guildRectTwo[2].width >> 1),
                            guildRectTwo[2].y + (guildRectTwo[2].height >> 1), lineW);
                } else if (i == 6) {
                    //画线
                    g.drawLine(guildRectTwo[2].x + (guildRectTwo[2].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[2].x + (guildRectTwo[2].width >> 1),
                            guildRectTwo[2].y + (guildRectTwo[2].height >> 1), lineW);
                } else if (i == 8) {
                    //画线
                    g.drawLine(guildRectTwo[4].x + (guildRectTwo[4].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[4].x + (guildRectTwo[4].width >> 1),
                            guildRectTwo[4].y + (guildRectTwo[4].height >> 1), lineW);
                } else if (i == 10) {
                    //画线
                    g.drawLine(guildRectTwo[4].x + (guildRectTwo[4].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[4].x + (guildRectTwo[4].width >> 1),
                            guildRectTwo[4].y + (guildRectTwo[4].height >> 1), lineW);
                } else if (i == 12) {
                    //画线
                    g.drawLine(guildRectTwo[6].x + (guildRectTwo[6].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)- (lineW >> 1), guildRectTwo[6].x + (guildRectTwo[6].width >> 1),
                            guildRectTwo[6].y + (guildRectTwo[6].height >> 1), lineW);
                } else if (i == 14) {
                    //画线
                    g.drawLine(guildRectTwo[6].x + (guildRectTwo[6].width >> 1), guildRect[i].y + (guildRect[i].height >> 1)+ (lineW >> 1) + 1, guildRectTwo[6].x + (guildRectTwo[6].width >> 1),
                            guildRectTwo[6].y + (guildRectTwo[6].height >> 1), lineW);
                }
            }
        }
    }

    /**
     * 查看对战信息
     */
    private Boolean refreshEightButtonState(int index) {

        // Opens the battle for first-tier button index. The list depends on the entrant count:
        // guildWarEightInfo for 9 to 16, guildWarFourInfo for 5 to 8 and guildWarTwoInfo for 3 or
        // 4, because with fewer entrants the first tier holds a later round. An empty list opens
        // FrmGuildWarsCheck with its no-data tip instead. Returns true only when a search finds a
        // match; the direct branch, the no-data branch and counts outside 3 to 16 return false.
        if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
            if (guildWarEightInfo.size() > 0) {
                // In the running stages 3, 5, 7 and 9 the button index is read straight as a
                // position in the result list. Every other stage searches for the result whose
                // winner sits in this button's slot pair.
                if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
                        || stateTipIndex == 9) {
                    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                    curLookBattleTeamId = guildWarEightInfo.get(index).getBattleTeamEightID();
                    frmGruildWarCheck.requestGuildWarCheckFrm(1,
                            curLookBattleTeamId);
                } else {
                    // Search: for each result k, find the slot i whose guild id equals its winner
                    // id, then check that i is one of this button's two slots. Button n covers
                    // slots 4 * (n >> 1) + (n & 1) and that plus 2. For example, button 5 covers
                    // slots 9 and 11, so if result 3's winner sits in slot 11, pressing button 5
                    // requests result 3's battle id.
                    for (int k = 0; k < guildWarEightInfo.size(); k++) {
                        for (int i = 0; i < guildWarInfo.size(); i++) {
                            if (guildWarInfo != null && guildWarInfo.get(i) != null
                                    && guildWarInfo.containsKey(i)) {
                                if (guildWarEightInfo.get(k).getSuccessEightID() == guildWarInfo
                                        .get(i).getGuildId()) {
                                    switch (index) {
                                        case 0:
                                            if (i == 0 || i == 2) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 1:
                                            if (i == 1 || i == 3) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 2:
                                            if (i == 4 || i == 6) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 3:
                                            if (i == 5 || i == 7) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 4:
                                            if (i == 8 || i == 10) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 5:
                                            if (i == 9 || i == 11) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 6:
                                            if (i == 12 || i == 14) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 7:
                                            if (i == 13 || i == 15) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                    }

                                }
                            }
                        }
                    }

                }
            } else {
                // No first-round results yet. The no-data tip is set before the form opens and
                // refresh runs after it, the same order as in every no-data branch.
                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                frmGruildWarCheck.setOpenNodatatip();
                frmGruildWarCheck.openFrmGuildWarCheck();
                frmGruildWarCheck.refresh();
            }
        } else if (guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
            // 从四强进入

            if (guildWarFourInfo.size() > 0) {
                // Same rule with guildWarFourInfo: in the 5-to-8 layout the first-tier buttons
                // show that list's battles.
                if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
                        || stateTipIndex == 9) {
                    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                    curLookBattleTeamId = guildWarFourInfo.get(index).getBattleTeamFourID();
                    frmGruildWarCheck.requestGuildWarCheckFrm(1,
                            curLookBattleTeamId);
                } else {
                    for (int k = 0; k < guildWarFourInfo.size(); k++) {
                        for (int i = 0; i < guildWarInfo.size(); i++) {
                            if (guildWarInfo != null && guildWarInfo.get(i) != null
                                    && guildWarInfo.containsKey(i)) {
                                if (guildWarFourInfo.get(k).getSuccessFourID() == guildWarInfo.get(i)
                                        .getGuildId()) {
                                    // Only buttons 0 to 3 exist in this layout, covering slot
                                    // pairs (0,2), (1,3), (4,6) and (5,7), the same pairs
                                    // paintVLine joins to those buttons.
                                    if (index == 0 && (i == 0 || i == 2)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 1 && (i == 1 || i == 3)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 2 && (i == 4 || i == 6)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 3 && (i == 5 || i == 7)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                frmGruildWarCheck.setOpenNodatatip();
                frmGruildWarCheck.openFrmGuildWarCheck();
                frmGruildWarCheck.refresh();
            }
        } else if (guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
            // 从决赛进入跨服联赛

            if (guildWarTwoInfo.size() > 0) {
                // In the 3-or-4 layout only buttons 0 and 1 have matches: button 0 covers even
                // slots and button 1 odd slots, so with slots 0 to 3 they are the pairs (0,2) and
                // (1,3).
                if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
                        || stateTipIndex == 9) {
                    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                    curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
                    frmGruildWarCheck.requestGuildWarCheckFrm(1,
                            curLookBattleTeamId);
                } else {
                    for (int k = 0; k < guildWarTwoInfo.size(); k++) {
                        for (int i = 0; i < guildWarInfo.size(); i++) {
                            if (guildWarInfo != null && guildWarInfo.get(i) != null
                                    && guildWarInfo.containsKey(i)) {
                                if (guildWarTwoInfo.get(k).getSuccessTwoID() == guildWarInfo.get(i)
                                        .getGuildId()) {
                                    if (index == 0 && i % 2 == 0) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarTwoInfo.get(k)
                                                .getBattleTeamTwoID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 1 && i % 2 != 0) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarTwoInfo.get(k)
                                                .getBattleTeamTwoID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                frmGruildWarCheck.setOpenNodatatip();
                frmGruildWarCheck.openFrmGuildWarCheck();
                frmGruildWarCheck.refresh();
            }
        }
        return false;
    }

    /**
     * Per-cycle refresh for 9 to 16 entrants. For each slot it sets the name and value text. It
     * then chooses button states and winner marks from which result lists are filled and from the
     * stage. Afterwards it sets slot backgrounds from winPlayerIndex and lights connectors for
     * winners and for slots without an opponent. Button states follow one rule: the tier whose
     * round is running (stage 3, 5, 7 or 9) animates, finished tiers show warImg, and tiers not
     * yet reached are hidden.
     */
    private void refreshEightTeamData() {
        // 更新每支队伍的名字、身价和各轮按钮状态
        for (int i = 0; i < guildWarInfo.size(); i++) {
            if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
                // 显示帮会or服务器名字
                if (showNameType == NAME_TYPE_GUILD) {
                    guildName[i].setTitle(guildWarInfo.get(i)
                            .getGuildName());
                } else if (showNameType == NAME_TYPE_SEVRER) {
                    guildName[i].setTitle(guildWarInfo.get(i)
                            .getServerName());
                }
                // Value text is the localized GuildWarFunc_shenjia prefix followed by
                // Utilities.getMoneyString of the slot's guild value.
                guildValue[i].setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia)
                        + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
                // 16强谁获胜了.
                if (guildWarEightInfo.size() > 0) {
                    // 8强谁获胜了
                    if (guildWarFourInfo.size() > 0) {
                        // 4强谁获胜了
                        if (guildWarTwoInfo.size() > 0) {
                            // 更新冠军
                            if (guildWarChampionInfo.size() > 0) {
                                // All four result lists are filled. Stage 0 marks only the
                                // champion's slot (guildID) and shows every tier static. Stage 9
                                // animates the champion button and marks the winners from
                                // guildWarTwoInfo.
                                if (stateTipIndex == 0) {
                                    if (guildWarInfo.get(i).getGuildId() == guildID) {
                                        winPlayerIndex.put(i, 1);
                                    }
                                    show8Button(i, 0);
                                    show4Button(i, 0);
                                    show2Button(i, 0);
                                    watchWarChampionBtn.setVisible(true);
                                    watchWarChampionBtn.setEnabled(true);
                                    watchWarChampionBtn.setbackgroudImage(warImg);
                                } else if (stateTipIndex == 9) {
                                    show8Button(i, 0);
                                    show4Button(i, 0);
                                    show2Button(i, 0);
                                    // The champion button takes a fresh animation only while
                                    // isCreateSeq[0] is true; the flag is cleared here, so later
                                    // cycles leave the running animation alone.
                                    if (isCreateSeq[0]) {
                                        isCreateSeq[0] = false;
                                        watchWarChampionBtn.setEnabled(true);
                                        watchWarChampionBtn.setVisible(true);
                                        getImgSeq();
                                        watchWarChampionBtn.setbackgroudImage("");
                                        watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
                                    }
                                    for (int j = 0; j < guildWarTwoInfo.size(); j++) {
                                        if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j)
                                                .getSuccessTwoID()) {
                                            winPlayerIndex.put(i, 1);
                                        }
                                    }
                                    // With exactly one entry in guildWarTwoInfo, the winners from
                                    // guildWarFourInfo are marked as well as that entry's winner.
                                    if (guildWarTwoInfo.size() == 1) {
                                        for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                            if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                                    .getSuccessFourID()) {
                                                winPlayerIndex.put(i, 1);
                                            }
                                        }
                                    }

                                }
                            }
                            else if (stateTipIndex == 8) {
                                // Third-round results but no champion yet. Stage 8 shows all tiers
                                // static and marks slots as in stage 9, without touching the
                                // champion button.
                                show8Button(i, 0);
                                show4Button(i, 0);
                                show2Button(i, 0);
                                for (int j = 0; j < guildWarTwoInfo.size(); j++) {
                                    if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j)
                                            .getSuccessTwoID()) {
                                        winPlayerIndex.put(i, 1);
                                    }
                                }
                                if (guildWarTwoInfo.size() == 1) {
                                    for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                        if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                                .getSuccessFourID()) {
                                            winPlayerIndex.put(i, 1);
                                        }
                                    }
                                }
                            }
                            else if (stateTipIndex == 7) {
                                // Stage 7 animates the third tier (show2Button with 1), hides the
                                // champion button and marks the guildWarFourInfo winners.
                                show8Button(i, 0);
                                show4Button(i, 0);
                                show2Button(i, 1);
                                watchWarChampionBtn.setVisible(false);
                                for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                    if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                            .getSuccessFourID()) {
                                        winPlayerIndex.put(i, 1);
                                    }
                                }
                            } else if (stateTipIndex == 9) {
                                show8Button(i, 0);
                                show4Button(i, 0);
                                show2Button(i, 0);
                                if (isCreateSeq[0]) {
                                    isCreateSeq[0] = false;
                                    watchWarChampionBtn.setEnabled(true);
                                    watchWarChampionBtn.setVisible(true);
                                    getImgSeq();
                                    watchWarChampionBtn.setbackgroudImage("");
                                    watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
                                }
                                for (int j = 0; j < guildWarTwoInfo.size(); j++) {
                                    if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j)
                                            .getSuccessTwoID()) {
                                        winPlayerIndex.put(i, 1);
                                    }
                                }
                                if (guildWarTwoInfo.size() == 1) {
                                    for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                        if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                                .getSuccessFourID()) {
                                            winPlayerIndex.put(i, 1);
                                        }
                                    }
                                }
                            }
                        }
                        else if (stateTipIndex == 6) {
                            // Second-round results but none for the third round. Stage 6 shows the
                            // first two tiers static, hides watchWarThreeBtn and marks the
                            // guildWarFourInfo winners.
                            show8Button(i, 0);
                            show4Button(i, 0);
                            show2Button(i, 2);
                            watchWarChampionBtn.setVisible(false);
                            for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                        .getSuccessFourID()) {
                                    winPlayerIndex.put(i, 1);
                                }
                            }
                        }
                        else if (stateTipIndex == 5) {
                            // Stage 5 animates the second tier, hides the third tier and marks the
                            // first-round winners.
                            show8Button(i, 0);
                            show4Button(i, 1);
                            show2Button(i, 2);
                            watchWarChampionBtn.setVisible(false);
                            for (int j = 0; j < guildWarEightInfo.size(); j++) {
                                if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j)
                                        .getSuccessEightID()) {
                                    winPlayerIndex.put(i, 1);
                                }
                            }
                        }
                        else if (stateTipIndex == 7) {
                            show8Button(i, 0);
                            show4Button(i, 0);
                            show2Button(i, 1);
                            watchWarChampionBtn.setVisible(false);
                            for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                        .getSuccessFourID()) {
                                    winPlayerIndex.put(i, 1);
                                }
                            }
                        }
                    }
                    else if (stateTipIndex == 4) {
                        // Only first-round results exist. Stage 4 shows the first tier static,
                        // hides the rest and marks that round's winners; it is the earliest stage
                        // that marks anyone.
                        show8Button(i, 0);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                        // 现在可以看到16强的胜负结果
                        for (int j = 0; j < guildWarEightInfo.size(); j++) {
                            if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j)
                                    .getSuccessEightID()) {
                                winPlayerIndex.put(i, 1);
                            }
                        }
                    }
                    else if (stateTipIndex == 3) {
                        // Stage 3 animates the first tier while its round runs. Nothing is marked
                        // yet, so every occupied slot keeps the normal look.
                        show8Button(i, 1);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                    }
                    else if (stateTipIndex == 5) {
                        show8Button(i, 0);
                        show4Button(i, 1);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                        for (int j = 0; j < guildWarEightInfo.size(); j++) {
                            if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j)
                                    .getSuccessEightID()) {
                                winPlayerIndex.put(i, 1);
                            }
                        }
                    }
                } else {
                    // No results at all. Stage 2 hides every tier, and stage 3 animates the first
                    // tier.
                    if (stateTipIndex == 2) {
                        show8Button(i, 2);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                    }
                    else if (stateTipIndex == 3) {
                        show8Button(i, 1);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                    }
                }
            }
        }
        // 更新完所有信息，刷新16强底部背景显示.
        if (winPlayerIndex.size() > 0) {
            // Marked slots get bottomImg and yellow value text, and the rest get bottomDisbleImg
            // and grey. Every slot button stays enabled either way, so greyed slots still open the
            // guild info.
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
            // No slot is marked yet, so every occupied slot is drawn as normal.
            for (int i = 0; i < guildWarInfo.size(); i++) {
                warsBtn[i].setbackgroudImage(bottomImg);
                warsBtn[i].setEnabled(true);
                guildValue[i].setFtColor(0xffff00);
            }
        }
        // 底部禁用背景刷新
        for (int i = guildWarInfo.size(); i < 16; i++) {
            // Slots past the entrant count always get the grey look; with 12 entrants that is
            // slots 12 to 15.
            warsBtn[i].setbackgroudImage(bottomDisbleImg);
            warsBtn[i].setEnabled(true);
            guildValue[i].setFtColor(0x808080);
        }
        // 求8强，那些已进入8强,取出那些队进入8强，换颜色
        if (guildWarEightInfo.size() > 0) {
            // Connectors light only once first-round results exist; otherwise the final else
            // resets them all every cycle. Nothing here turns a lit entry off again; only
            // initLineState does that.
            for (int m = 0; m < guildWarEightInfo.size(); m++) {
                for (int i = 0; i < guildWarInfo.size(); i++) {
                    // 16强
                    if (guildWarInfo != null && guildWarInfo.get(i) != null
                            && guildWarInfo.containsKey(i)
                            && guildWarInfo.get(i).getGuildId() == guildWarEightInfo
                            .get(m).getSuccessEightID()) {
                        // A first-round winner's slot line lights from stage 4 on and in stage 0.
                        if (stateTipIndex >= 4 || stateTipIndex == 0) {
                            lineColor16[i] = 0x00ccff;
                        }
                    }
                }
            }
            // 求4强，那些队进入4强
            if (guildWarFourInfo.size() > 0) {
                for (int m = 0; m < guildWarFourInfo.size(); m++) {
                    for (int i = 0; i < guildWarInfo.size(); i++) {
                        // 8强
                        if (guildWarInfo != null && guildWarInfo.get(i) != null
                                && guildWarInfo.containsKey(i)
                                && guildWarInfo.get(i).getGuildId() == guildWarFourInfo
                                .get(m).getSuccessFourID()) {
                            if (stateTipIndex >= 6 || stateTipIndex == 0) {
                                // Second-tier index follows the button pairing: slot pair (0,2)
                                // gives index 0, (1,3) index 1, and so on up to (13,15) index 7.
                                if (i == 0 || i == 2) {
                                    lineColor8[0] = 0x00ccff;
                                } else if (i == 1 || i == 3) {
                                    lineColor8[1] = 0x00ccff;
                                } else if (i == 4 || i == 6) {
                                    lineColor8[2] = 0x00ccff;
                                } else if (i == 5 || i == 7) {
                                    lineColor8[3] = 0x00ccff;
                                } else if (i == 8 || i == 10) {
                                    lineColor8[4] = 0x00ccff;
                                } else if (i == 9 || i == 11) {
                                    lineColor8[5] = 0x00ccff;
                                } else if (i == 12 || i == 14) {
                                    lineColor8[6] = 0x00ccff;
                                } else if (i == 13 || i == 15) {
                                    lineColor8[7] = 0x00ccff;
                                }
                            }
                        }
                    }
                }
            }
            // 求亚军
            if (guildWarTwoInfo.size() > 0) {
                // Third-round winners light the third-tier line of their quarter of the bracket.
                for (int m = 0; m < guildWarTwoInfo.size(); m++) {
                    for (int i = 0; i < guildWarInfo.size(); i++) {
                        // 4强
                        if (guildWarInfo != null && guildWarInfo.get(i) != null
                                && guildWarInfo.containsKey(i)
                                && guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
                                .get(m).getSuccessTwoID()) {
                            if (stateTipIndex >= 8 || stateTipIndex == 0) {
                                // Third-tier index: even slots 0 to 6 give 0, odd 1 to 7 give 1,
                                // even 8 to 14 give 2 and odd 9 to 15 give 3. They light from
                                // stage 8 on and in stage 0.
                                if (i == 0 || i == 2 || i == 4 || i == 6) {
                                    lineColor4[0] = 0x00ccff;
                                } else if (i == 1 || i == 3 || i == 5 || i == 7) {
                                    lineColor4[1] = 0x00ccff;
                                } else if (i == 8 || i == 10 || i == 12 || i == 14) {
                                    lineColor4[2] = 0x00ccff;
                                } else if (i == 9 || i == 11 || i == 13 || i == 15) {
                                    lineColor4[3] = 0x00ccff;
                                }
                            }
                        }
                    }
                }
            }
            // 求冠军
            if (guildWarChampionInfo.size() > 0) {
                for (int i = 0; i < guildWarInfo.size(); i++) {
                    // 冠军
                    if (guildWarInfo != null && guildWarInfo.get(i) != null
                            && guildWarInfo.containsKey(i)
                            && guildWarInfo.get(i).getGuildId() == guildWarChampionInfo
                            .get(0).successChampionID) {
                        // The final line lights only in stage 0, on the side of the champion
                        // slot's parity: even slots are the left column, odd slots the right.
                        if (stateTipIndex == 0) {
                            if (i % 2 == 0) {
                                lineColor2[0] = 0x00ccff;
                            } else {
                                lineColor2[1] = 0x00ccff;
                            }
                        }
                    }
                }
            }
            // 按参赛队伍数量点亮轮空队伍的连线
            switch (guildWarInfo.size()) {
                // A slot whose paired slot (two higher) is past the entrant count has no opponent,
                // so its lines light by count alone. The condition reads (stage 4 to 9) or (stage
                // 0 and guildID set), with later tiers starting at stages 6 and 8. For example,
                // with 10 entrants slots 8 and 9 pair with the missing slots 10 and 11, so
                // lineColor16[8] and [9] light from stage 4. A count of 16 lights nothing extra.
                case 9:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[8] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                    }
                    if (stateTipIndex >= 8 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor4[1] = 0x00ccff;
                    }
                    break;
                case 10:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[8] = 0x00ccff;
                        lineColor16[9] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 11:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[9] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 12:
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 13:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[12] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 14:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[12] = 0x00ccff;
                        lineColor16[13] = 0x00ccff;
                    }
                    break;
                case 15:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[13] = 0x00ccff;
                    }
                    break;

            }
        } else {
            // No first-round results: every connector returns to CLR_NORMAL each cycle.
            initLineState();
        }

    }

	 /**
	  * Opens the battle for second-tier button eventID. For 9 to 16 entrants it uses
	  * guildWarFourInfo: button 0 covers even slots 0–6, 1 odd slots 1–7, 2 even slots 8–14 and 3
	  * odd slots 9–15. Any other count uses guildWarTwoInfo, with buttons 0 and 1 covering the
	  * even and odd slots 0–7. Stages 3, 5, 7 and 9 index the list by button position, other
	  * stages search for the winner's slot, and an empty list opens the no-data tip. Returns true
	  * only on a search match.
	  */
	 private Boolean refreshFourButtonState(int eventID){
	     if(guildWarInfo.size()>=9 &&guildWarInfo.size() <=16){
	         if(guildWarFourInfo.size()>0){
					if (stateTipIndex == 3 || stateTipIndex == 5|| stateTipIndex == 7|| stateTipIndex == 9) {
						FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarFourInfo.get(eventID).getBattleTeamFourID();
						frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					}else{
						for(int k =0;k<guildWarFourInfo.size();k++){
							for (int i = 0; i < guildWarInfo.size(); i++) {
									if(guildWarInfo!=null && guildWarInfo.get(i) != null&& guildWarInfo.containsKey(i)){
										if(guildWarFourInfo.get(k).getSuccessFourID() == guildWarInfo.get(i).getGuildId()){
											// Example: a result whose winner sits in slot 12
											// matches only when eventID is 2, which then requests
											// that result's getBattleTeamFourID.
											if(eventID ==0 && (i==0 ||i==2||i==4 ||i==6)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}else if(eventID ==1 &&(i==1 ||i==3 ||i==5 ||i==7)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}else if(eventID ==2 &&(i==8 ||i==10||i==12 ||i==14)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}else if(eventID ==3 &&(i==9 ||i==11 ||i==13 ||i==15)){
												FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
												curLookBattleTeamId = guildWarFourInfo.get(k).getBattleTeamFourID();
												frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
												return true;
											}
										}
								
							 }
							
							}	
						}	
					}
			 }else{
				    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					frmGruildWarCheck.setOpenNodatatip(); 
				   	frmGruildWarCheck.openFrmGuildWarCheck();
			       	frmGruildWarCheck.refresh();
			 }
	          
		}else{
			 // Reached for every count outside 9 to 16, including the 5-to-8 layout, where this
			 // tier shows the guildWarTwoInfo matches.
			 if(guildWarTwoInfo.size()>0){
				 if (stateTipIndex == 3 || stateTipIndex == 5|| stateTipIndex == 7|| stateTipIndex == 9) {
						FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarTwoInfo.get(eventID).getBattleTeamTwoID();
						frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					}else{
			        	for(int k =0;k<guildWarTwoInfo.size();k++){
			        		for (int i = 0; i < guildWarInfo.size(); i++) {
				 						if(guildWarInfo!=null && guildWarInfo.get(i) != null&& guildWarInfo.containsKey(i)){
					 						if(guildWarTwoInfo.get(k).getSuccessTwoID() == guildWarInfo.get(i).getGuildId()){
					 							if(eventID ==0 && (i==0 ||i==2||i==4 ||i==6)){
					 								FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					 								curLookBattleTeamId = guildWarTwoInfo.get(k).getBattleTeamTwoID();
					 								frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					 								return true;
					 							}else if(eventID ==1 &&(i==1 ||i==3 ||i==5 ||i==7)){
					 								FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					 								curLookBattleTeamId = guildWarTwoInfo.get(k).getBattleTeamTwoID();
													frmGruildWarCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
													return true;
												}
					 									 						}
					 				}
							}
			
			        	} 
				   }
		    }else{
			    	 FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					 frmGruildWarCheck.setOpenNodatatip();
					 frmGruildWarCheck.openFrmGuildWarCheck();  
				     frmGruildWarCheck.refresh();
		    }
		}
		return false;
	}

	/**
	 * 刷新对战信息（按当前阶段更新按钮、提示文字和连线颜色）
	 */
	private void refreshFourTeamData()
	{
		// Per-cycle refresh for 5 to 8 entrants. Here watchWarOneBtn 0–3 hold the first round,
		// watchWarTwoBtn 0–1 the next round and the champion button the last; watchWarThreeBtn is
		// only ever hidden. Stages 0 and 1 first get the default tips, which later branches of the
		// same call may overwrite.
		if (stateTipIndex == 0)
		{
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		else if (stateTipIndex == 1)
		{
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		for (int i = 0; i < guildWarInfo.size(); i++)
		{
			if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
				continue;
			// Same name and value text as the 16-slot refresh, with the literals 1 and 2 standing
			// for the two showNameType constants.
			if (showNameType == 1)
			{
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
			}
			else if (showNameType == 2)
			{
				guildName[i].setTitle(guildWarInfo.get(i).getServerName());
			}
			String str = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
			guildValue[i].setTitle(str + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
		}
		// Branching goes first on which result lists are filled, then on the stage. Four, two and
		// champion results cover stages 0 and 9; four and two without a champion cover 8, 7 and 9;
		// four alone covers 6, 5 and 7; no four results covers 4 and 5.
		if (guildWarFourInfo.size() > 0)
		{
			if (guildWarTwoInfo.size() > 0)
			{
				if (guildWarChampionInfo.size() > 0)
				{
					if (stateTipIndex == 0)
					{
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarFourInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
								{
									// First-round button for the winner's slot pair: (0,2) → 0,
									// (1,3) → 1, (4,6) → 2, and any other slot → 3.
									if (i == 0 || i == 2)
									{
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									}
									else if (i == 1 || i == 3)
									{
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									}
									else if (i == 4 || i == 6)
									{
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									}
									else
									{
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarTwoInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
								{
									// Second-round button by slot parity: winners in even slots
									// show button 0, in odd slots button 1.
									if (i % 2 == 0)
									{
										watchWarTwoBtn[0].setVisible(true);
										watchWarTwoBtn[0].setEnabled(true);
										watchWarTwoBtn[0].setbackgroudImage(warImg);
									}
									else
									{
										watchWarTwoBtn[1].setVisible(true);
										watchWarTwoBtn[1].setEnabled(true);
										watchWarTwoBtn[1].setbackgroudImage(warImg);
									}
								}
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							// In stage 0 only the champion guild's slot is marked, so every other
							// occupied slot turns grey in the background pass below.
							if (guildWarInfo.get(i).getGuildId() == guildID)
							{
								winPlayerIndex.put(i, 1);
							}
						}
						// In stage 0 every tier shows warImg, including the champion button, and
						// the champion block is shown.
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage(warImg);
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
						lblStateTipDown.setTitle("");
						championGuildInfo(true);
					}
					else if (stateTipIndex == 9)
					{
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarFourInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
								{
									if (i == 0 || i == 2)
									{
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									}
									else if (i == 1 || i == 3)
									{
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									}
									else if (i == 4 || i == 6)
									{
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									}
									else
									{
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarTwoInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								// Stage 9 marks both guildWarTwoInfo winners, which stay yellow
								// while their final runs.
								if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
								{
									winPlayerIndex.put(i, 1);
									if (i % 2 == 0)
									{
										watchWarTwoBtn[0].setVisible(true);
										watchWarTwoBtn[0].setEnabled(true);
										watchWarTwoBtn[0].setbackgroudImage(warImg);
									}
									else
									{
										watchWarTwoBtn[1].setVisible(true);
										watchWarTwoBtn[1].setEnabled(true);
										watchWarTwoBtn[1].setbackgroudImage(warImg);
									}
								}
							}
						}
						// The champion button animates only once, through the shared
						// isCreateSeq[0] flag.
						if (isCreateSeq[0])
						{
							isCreateSeq[0] = false;
							watchWarChampionBtn.setbackgroudImage("");
							getImgSeq();
							watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
							watchWarChampionBtn.setEnabled(true);
							watchWarChampionBtn.setVisible(true);
						}
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
						championGuildInfo(false);
					}
				}
				else if (stateTipIndex == 8)
				{
					// Stage 8 shows the first two tiers static and marks the guildWarTwoInfo
					// winners; the champion button is not touched here.
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
					championGuildInfo(false);
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarFourInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
							{
								if (i == 0 || i == 2)
								{
									watchWarOneBtn[0].setVisible(true);
									watchWarOneBtn[0].setEnabled(true);
									watchWarOneBtn[0].setbackgroudImage(warImg);
								}
								else if (i == 1 || i == 3)
								{
									watchWarOneBtn[1].setVisible(true);
									watchWarOneBtn[1].setEnabled(true);
									watchWarOneBtn[1].setbackgroudImage(warImg);
								}
								else if (i == 4 || i == 6)
								{
									watchWarOneBtn[2].setVisible(true);
									watchWarOneBtn[2].setEnabled(true);
									watchWarOneBtn[2].setbackgroudImage(warImg);
								}
								else
								{
									watchWarOneBtn[3].setVisible(true);
									watchWarOneBtn[3].setEnabled(true);
									watchWarOneBtn[3].setbackgroudImage(warImg);
								}
							}
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarTwoInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
							{
								winPlayerIndex.put(i, 1);
								if (i % 2 == 0)
								{
									watchWarTwoBtn[0].setVisible(true);
									watchWarTwoBtn[0].setEnabled(true);
									watchWarTwoBtn[0].setbackgroudImage(warImg);
								}
								else
								{
									watchWarTwoBtn[1].setVisible(true);
									watchWarTwoBtn[1].setEnabled(true);
									watchWarTwoBtn[1].setbackgroudImage(warImg);
								}
							}
						}
					}
				}
				else if (stateTipIndex == 7)
				{
					// Stage 7 animates second-round button 0, and button 1 as well when there are
					// 6 to 8 entrants; with 5 entrants only button 0 animates.
					if (guildWarInfo.size() <= 5)
					{
						if (isCreateSeq[0])
						{
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
					}
					else
					{
						if (isCreateSeq[0])
						{
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
						if (isCreateSeq[1])
						{
							isCreateSeq[1] = false;
							watchWarTwoBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[1].setEnabled(true);
							watchWarTwoBtn[1].setVisible(true);
						}
					}

					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarFourInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
							{
								winPlayerIndex.put(i, 1);
								if (i == 0 || i == 2)
								{
									watchWarOneBtn[0].setVisible(true);
									watchWarOneBtn[0].setEnabled(true);
									watchWarOneBtn[0].setbackgroudImage(warImg);
								}
								else if (i == 1 || i == 3)
								{
									watchWarOneBtn[1].setVisible(true);
									watchWarOneBtn[1].setEnabled(true);
									watchWarOneBtn[1].setbackgroudImage(warImg);
								}
								else if (i == 4 || i == 6)
								{
									watchWarOneBtn[2].setVisible(true);
									watchWarOneBtn[2].setEnabled(true);
									watchWarOneBtn[2].setbackgroudImage(warImg);
								}
								else
								{
									watchWarOneBtn[3].setVisible(true);
									watchWarOneBtn[3].setEnabled(true);
									watchWarOneBtn[3].setbackgroudImage(warImg);
								}
							}
						}
					}
					// Slots without a first-round opponent are marked by count: with 5 entrants
					// slot 4 (slot 6 is empty), with 6 slots 4 and 5, with 7 slot 5. With 8 every
					// slot has an opponent.
					if (guildWarInfo.size() == 5)
					{
						winPlayerIndex.put(4, 1);
					}
					else if (guildWarInfo.size() == 6)
					{
						winPlayerIndex.put(4, 1);
						winPlayerIndex.put(5, 1);
					}
					else if (guildWarInfo.size() == 7)
					{
						winPlayerIndex.put(5, 1);
					}
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
				}
				else if (stateTipIndex == 9)
				{
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarFourInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
							{
								if (i == 0 || i == 2)
								{
									watchWarOneBtn[0].setVisible(true);
									watchWarOneBtn[0].setEnabled(true);
									watchWarOneBtn[0].setbackgroudImage(warImg);
								}
								else if (i == 1 || i == 3)
								{
									watchWarOneBtn[1].setVisible(true);
									watchWarOneBtn[1].setEnabled(true);
									watchWarOneBtn[1].setbackgroudImage(warImg);
								}
								else if (i == 4 || i == 6)
								{
									watchWarOneBtn[2].setVisible(true);
									watchWarOneBtn[2].setEnabled(true);
									watchWarOneBtn[2].setbackgroudImage(warImg);
								}
								else
								{
									watchWarOneBtn[3].setVisible(true);
									watchWarOneBtn[3].setEnabled(true);
									watchWarOneBtn[3].setbackgroudImage(warImg);
								}
							}
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarTwoInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
							{
								winPlayerIndex.put(i, 1);
								if (i % 2 == 0)
								{
									watchWarTwoBtn[0].setVisible(true);
									watchWarTwoBtn[0].setEnabled(true);
									watchWarTwoBtn[0].setbackgroudImage(warImg);
								}
								else
								{
									watchWarTwoBtn[1].setVisible(true);
									watchWarTwoBtn[1].setEnabled(true);
									watchWarTwoBtn[1].setbackgroudImage(warImg);
								}
							}
						}
					}
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarChampionBtn.setbackgroudImage("");
						getImgSeq();
						watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setVisible(true);
					}
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
			}
			else if (stateTipIndex == 6)
			{
				// Stage 6 marks the guildWarFourInfo winners, shows the first-round buttons static
				// and then applies the same marks for unopposed slots as stage 7.
				for (int i = 0; i < guildWarInfo.size(); i++)
				{
					for (int j = 0; j < guildWarFourInfo.size(); j++)
					{
						if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
							continue;
						if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
						{
							winPlayerIndex.put(i, 1);
							if (i == 0 || i == 2)
							{
								watchWarOneBtn[0].setVisible(true);
								watchWarOneBtn[0].setEnabled(true);
								watchWarOneBtn[0].setbackgroudImage(warImg);
							}
							else if (i == 1 || i == 3)
							{
								watchWarOneBtn[1].setVisible(true);
								watchWarOneBtn[1].setEnabled(true);
								watchWarOneBtn[1].setbackgroudImage(warImg);
							}
							else if (i == 4 || i == 6)
							{
								watchWarOneBtn[2].setVisible(true);
								watchWarOneBtn[2].setEnabled(true);
								watchWarOneBtn[2].setbackgroudImage(warImg);
							}
							else
							{
								watchWarOneBtn[3].setVisible(true);
								watchWarOneBtn[3].setEnabled(true);
								watchWarOneBtn[3].setbackgroudImage(warImg);
							}
						}
					}
				}
				if (guildWarInfo.size() == 5)
				{
					winPlayerIndex.put(4, 1);
				}
				else if (guildWarInfo.size() == 6)
				{
					winPlayerIndex.put(4, 1);
					winPlayerIndex.put(5, 1);
				}
				else if (guildWarInfo.size() == 7)
				{
					winPlayerIndex.put(5, 1);
				}
				watchWarChampionBtn.setVisible(false);
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				championGuildInfo(false);
			}
			else if (stateTipIndex == 5)
			{
				// Stage 5 animates the first-round buttons that have a match. With 8 entrants that
				// is all four, since i >> 1 maps slots 0–7 to buttons 0–3. With 5 or 6 entrants it
				// is buttons 0 and 1, and with 7 buttons 0 to 2, because slot 6 gives pair (4,6) a
				// match.
				if (guildWarInfo.size() == 8)
				{
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						if (isCreateSeq[i >> 1])
						{
							isCreateSeq[i >> 1] = false;
							watchWarOneBtn[i >> 1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[i >> 1].setbackgroudImageSequences(guildWarSeq);
							watchWarOneBtn[i >> 1].setEnabled(true);
							watchWarOneBtn[i >> 1].setVisible(true);
						}
						// The same loop hides later tiers: i >> 2 reaches watchWarTwoBtn 0 and 1,
						// and i >> 3 reaches only watchWarThreeBtn 0.
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
				}
				else if (guildWarInfo.size() == 5 || guildWarInfo.size() == 6)
				{
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
					}
					if (isCreateSeq[1])
					{
						isCreateSeq[1] = false;
						watchWarOneBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setVisible(true);
					}
				}
				else if (guildWarInfo.size() == 7)
				{
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
					}
					if (isCreateSeq[1])
					{
						isCreateSeq[1] = false;
						watchWarOneBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setVisible(true);
					}
					if (isCreateSeq[2])
					{
						isCreateSeq[2] = false;
						watchWarOneBtn[2].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[2].setEnabled(true);
						watchWarOneBtn[2].setVisible(true);
					}
				}
				watchWarChampionBtn.setVisible(false);
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
				championGuildInfo(false);
			}
			else if (stateTipIndex == 7)
			{
				// Stage 7 without guildWarTwoInfo results uses the same animation rule as above:
				// button 0 always, button 1 only for more than 5 entrants.
				if (guildWarInfo.size() <= 5)
				{
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarTwoBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[0].setEnabled(true);
						watchWarTwoBtn[0].setVisible(true);
					}
				}
				else
				{
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarTwoBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[0].setEnabled(true);
						watchWarTwoBtn[0].setVisible(true);
					}
					if (isCreateSeq[1])
					{
						isCreateSeq[1] = false;
						watchWarTwoBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[1].setEnabled(true);
						watchWarTwoBtn[1].setVisible(true);
					}
				}

				for (int i = 0; i < guildWarInfo.size(); i++)
				{
					for (int j = 0; j < guildWarFourInfo.size(); j++)
					{
						if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
							continue;
						if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
						{
							winPlayerIndex.put(i, 1);
							if (i == 0 || i == 2)
							{
								watchWarOneBtn[0].setVisible(true);
								watchWarOneBtn[0].setEnabled(true);
								watchWarOneBtn[0].setbackgroudImage(warImg);
							}
							else if (i == 1 || i == 3)
							{
								watchWarOneBtn[1].setVisible(true);
								watchWarOneBtn[1].setEnabled(true);
								watchWarOneBtn[1].setbackgroudImage(warImg);
							}
							else if (i == 4 || i == 6)
							{
								watchWarOneBtn[2].setVisible(true);
								watchWarOneBtn[2].setEnabled(true);
								watchWarOneBtn[2].setbackgroudImage(warImg);
							}
							else
							{
								watchWarOneBtn[3].setVisible(true);
								watchWarOneBtn[3].setEnabled(true);
								watchWarOneBtn[3].setbackgroudImage(warImg);
							}
						}
					}
				}
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
				championGuildInfo(false);
			}
		}
		else if (stateTipIndex == 4)
		{
			// Stage 4 with no second-round results hides every tier through the show helpers with
			// state 2.
			for (int i = 0; i < guildWarInfo.size(); i++)
			{
				show8Button(i, 2);
				show4Button(i, 2);
				show2Button(i, 2);
			}
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangxiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			watchWarChampionBtn.setVisible(false);
		}
		else if (stateTipIndex == 5)
		{
			// Stage 5 repeats the animation rule used when results already exist, so the
			// first-round buttons animate whether or not guildWarFourInfo has entries yet.
			if (guildWarInfo.size() == 8)
			{
				for (int i = 0; i < guildWarInfo.size(); i++)
				{
					if (isCreateSeq[i >> 1])
					{
						isCreateSeq[i >> 1] = false;
						watchWarOneBtn[i >> 1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[i >> 1].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[i >> 1].setEnabled(true);
						watchWarOneBtn[i >> 1].setVisible(true);
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
			}
			else if (guildWarInfo.size() == 5 || guildWarInfo.size() == 6)
			{
				if (isCreateSeq[0])
				{
					isCreateSeq[0] = false;
					watchWarOneBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[0].setEnabled(true);
					watchWarOneBtn[0].setVisible(true);
				}
				if (isCreateSeq[1])
				{
					isCreateSeq[1] = false;
					watchWarOneBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[1].setEnabled(true);
					watchWarOneBtn[1].setVisible(true);
				}
			}
			else if (guildWarInfo.size() == 7)
			{
				if (isCreateSeq[0])
				{
					isCreateSeq[0] = false;
					watchWarOneBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[0].setEnabled(true);
					watchWarOneBtn[0].setVisible(true);
				}
				if (isCreateSeq[1])
				{
					isCreateSeq[1] = false;
					watchWarOneBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[1].setEnabled(true);
					watchWarOneBtn[1].setVisible(true);
				}
				if (isCreateSeq[2])
				{
					isCreateSeq[2] = false;
					watchWarOneBtn[2].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[2].setEnabled(true);
					watchWarOneBtn[2].setVisible(true);
				}
			}
			watchWarChampionBtn.setVisible(false);
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
			championGuildInfo(false);
		}

		// Same background rule as the 16-slot refresh: marked slots get bottomImg and yellow text,
		// unmarked or unlisted slots get bottomDisbleImg and grey, and all stay enabled.
		if (winPlayerIndex.size() > 0)
		{
			for (int i = 0; i < guildWarInfo.size(); i++)
			{
				if (winPlayerIndex.containsKey(i))
				{
					if (winPlayerIndex.get(i) == 1 && winPlayerIndex != null)
					{
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xffff00);
						continue;
					}
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
				else
				{
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		}
		else
		{
			for (int i = 0; i < guildWarInfo.size(); i++)
			{
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xffff00);
			}
		}
		// Slots past the entrant count are always greyed.
		for (int i = guildWarInfo.size(); i < 16; i++)
		{
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		// In this layout guildWarFourInfo winners light their slot line, from stage 6 or in stage
		// 0 with guildID set.
		if (guildWarFourInfo.size() > 0)
		{
			for (int i = 0; i < guildWarFourInfo.size(); i++)
			{
				for (int j = 0; j < guildWarInfo.size(); j++)
				{
					if (guildWarInfo == null || guildWarInfo.get(j) == null || !guildWarInfo.containsKey(j))
						continue;
					if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()
							&& stateTipIndex >= 6)
					{
						lineColor16[j] = 0x00ccff;
					}
					else if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()
							&& stateTipIndex == 0 && guildID != -1)
					{
						lineColor16[j] = 0x00ccff;
					}
				}
			}
			for (int i = 0; i < guildWarTwoInfo.size(); i++)
			{
				for (int j = 0; j < guildWarInfo.size(); j++)
				{
					if (guildWarInfo == null || guildWarInfo.get(j) == null || !guildWarInfo.containsKey(j))
						continue;
					// guildWarTwoInfo winners light the second-tier line of their slot pair, using
					// the first-tier mapping (0,2) → 0, (1,3) → 1, (4,6) → 2, (5,7) → 3. They
					// light from stage 8, or in stage 0 with guildID set.
					if (guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()
							&& stateTipIndex >= 8)
					{
						if (j == 0 || j == 2)
						{
							lineColor8[0] = 0x00ccff;
						}
						else if (j == 1 || j == 3)
						{
							lineColor8[1] = 0x00ccff;
						}
						else if (j == 4 || j == 6)
						{
							lineColor8[2] = 0x00ccff;
						}
						else if (j == 5 || j == 7)
						{
							lineColor8[3] = 0x00ccff;
						}
					}
					else if (guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()
							&& stateTipIndex == 0 && guildID != -1)
					{
						if (j == 0 || j == 2)
						{
							lineColor8[0] = 0x00ccff;
						}
						else if (j == 1 || j == 3)
						{
							lineColor8[1] = 0x00ccff;
						}
						else if (j == 4 || j == 6)
						{
							lineColor8[2] = 0x00ccff;
						}
						else if (j == 5 || j == 7)
						{
							lineColor8[3] = 0x00ccff;
						}
					}
				}
			}
			if (guildWarInfo.size() == 5 && stateTipIndex >= 6)
			{
				if (stateTipIndex >= 8 && stateTipIndex < 10)
				{
					lineColor8[1] = 0x00ccff;
				}
				lineColor16[4] = 0x00ccff;
			}
			else if (guildWarInfo.size() == 5 && stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor8[1] = 0x00ccff;
					lineColor16[4] = 0x00ccff;
				}
			}
			else if (guildWarInfo.size() == 6 && stateTipIndex >= 6)
			{
				lineColor16[4] = 0x00ccff;
				lineColor16[5] = 0x00ccff;
			}
			else if (guildWarInfo.size() == 6 && stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor16[4] = 0x00ccff;
					lineColor16[5] = 0x00ccff;
				}
			}
			else if (guildWarInfo.size() == 7 && stateTipIndex >= 6)
			{
				lineColor16[5] = 0x00ccff;
			}
			else if (guildWarInfo.size() == 7 && stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor16[5] = 0x00ccff;
				}
			}
			// Both third-tier lines light in stage 9, and in stage 0 once guildID is set.
			if (stateTipIndex == 9)
			{
				lineColor4[0] = 0x00ccff;
				lineColor4[1] = 0x00ccff;
			}
			if (stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor4[0] = 0x00ccff;
					lineColor4[1] = 0x00ccff;
				}
			}
			// The final line lights on the side of the champion slot's parity, only in stage 0
			// with champion results.
			if (guildWarChampionInfo.size() > 0)
			{
				if (stateTipIndex == 0)
				{
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
							continue;
						if (guildWarInfo.get(i).getGuildId() == guildID)
						{
							if (i % 2 == 0)
							{
								lineColor2[0] = 0x00ccff;
							}
							else
							{
								lineColor2[1] = 0x00ccff;
							}
						}
					}
				}
			}
		}
		else
		{
			// No guildWarFourInfo results, so every connector resets each cycle.
			initLineState();
		}

	}

	/**
	 * Per-cycle refresh for 1 or 2 entrants. Only the tip labels, the champion button, the slot
	 * text and the backgrounds change; no tier button other than the champion's is touched. In
	 * stage 0 with champion results it shows the champion block and greys every slot except the
	 * champion guild's.
	 */
	private void refreshTeamData() {

		// Stage 0 without a champion result shows the GuildWarFunction_MeiZhouWuGongBu and
		// XiangQingQCKBSGZ tips instead of the finished-stage tip.
		if (this.stateTipIndex == 0) {
			if (guildWarChampionInfo.size() > 0) {
				// 显示“观看冠军”按钮
				if (guildWarChampionInfo.size() > 0) {
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setbackgroudImage(warImg);
					// 使“观看冠军”处于可点击状态
					watchWarChampionBtn.setEnabled(true);
				}
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
				lblStateTipDown.setTitle("");
				championGuildInfo(true);
			} else {
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
				lblStateTipDown
						.setTitle(Utilities
								.getLocalizeString(
										R.string.GuildWarFunction_XiangQingQCKBSGZ));
				championGuildInfo(false);
			}
		} else if (this.stateTipIndex == 1) {
			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		} else if (this.stateTipIndex == 8) {// 决赛下注
			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
			lblStateTipDown
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
		} else if (this.stateTipIndex == 9) {// 决赛中
			// Stage 9 gives the champion button its animation once, through the shared
			// isCreateSeq[0] flag.
			if (isCreateSeq[0]) {
				isCreateSeq[0] = false;
				// 显示“观看冠军”按钮
				watchWarChampionBtn.setVisible(true);
				// 使“观看冠军”处于可点击状态
				watchWarChampionBtn.setEnabled(true);
				watchWarChampionBtn.setbackgroudImage("");
				// 生成切片资源
				getImgSeq();
				watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
			}

			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
			lblStateTipDown
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
			championGuildInfo(false);
		}

		// 帮会信息显示
		for (int i = 0; i < guildWarInfo.size(); i++) {
			// Same skip rule as the other layouts: a slot key absent from the map leaves that
			// slot's labels as they were.
			if (guildWarInfo == null || guildWarInfo.get(i) == null
					|| !guildWarInfo.containsKey(i))
				continue;

			if (showNameType == 1) {
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
			} else if (showNameType == 2) {
				guildName[i].setTitle(guildWarInfo.get(i).getServerName());
			}
			String str = Utilities
					.getLocalizeString(R.string.GuildWarFunc_shenjia);
			guildValue[i].setTitle(str
					+ Utilities.getMoneyString(guildWarInfo.get(i)
							.getGuildValue()));

			// 冠军诞生后：本公会为正常底图、身价黄色；其他公会为灰色底图、身价灰色
			if (guildWarChampionInfo.size() > 0
					&& stateTipIndex == 0) {
				// Once a champion exists in stage 0, only the champion guild keeps bottomImg and
				// yellow text.
				if (guildWarInfo.get(i).getGuildId() == guildID) {
					warsBtn[i].setbackgroudImage(bottomImg);
					guildValue[i].setFtColor(0xffff00);
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					guildValue[i].setFtColor(0x808080);
				}

			} else {
				// In all other cases only the background is reset; the value colour keeps whatever
				// an earlier cycle set.
				warsBtn[i].setbackgroudImage(bottomImg);
			}

		}

		/** 置灰帮会背景 */
		for (int i = guildWarInfo.size(); i < 16; i++) {
			// Slots past the entrant count get the grey background and grey text but keep their
			// enabled state.
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			guildValue[i].setFtColor(0x808080);
		}

		// Lights every tier at the champion slot's index. With at most two entrants that index is
		// 0 or 1, which fits even lineColor2's two entries. In any other state all lines reset
		// every cycle.
		if (guildWarChampionInfo.size() > 0
				&& stateTipIndex == 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo == null || guildWarInfo.get(i) == null
						|| !guildWarInfo.containsKey(i))
					continue;
				if (guildWarInfo.get(i).getGuildId() == guildID) {
					lineColor2[i] = 0x00CCFF;
					lineColor4[i] = 0x00CCFF;
					lineColor8[i] = 0x00CCFF;
					lineColor16[i] = 0x00CCFF;
				}
			}

		} else {
			initLineState();
		}

	}

	/**
	 * Opens the battle for third-tier button id (0 or 1) from guildWarTwoInfo. Outside stages 3,
	 * 5, 7 and 9 it searches for the result whose winner sits in an even slot (button 0) or an odd
	 * slot (button 1). In those stages it takes guildWarTwoInfo.get(id) directly. An empty list
	 * shows the no-data tip; only a search match returns true.
	 */
	private Boolean refreshTwoButtonState(int id) {
		if (guildWarTwoInfo.size() > 0) {
			if (!(this.stateTipIndex == 3 || this.stateTipIndex == 5
					|| this.stateTipIndex == 7 || this.stateTipIndex == 9)) {
				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if (guildWarInfo == null || guildWarInfo.get(j) == null
								|| !guildWarInfo.containsKey(j))
							continue;
						if (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo
								.get(j).getGuildId()) {
							// Parity decides the side: the left-column slots all feed button 0 and
							// the right-column slots button 1.
							if (id == 0 && j % 2 == 0) {
								FrmGuildWarsCheck frm = FrmGuildWarsCheck
										.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i)
										.getBattleTeamTwoID();
								frm.requestGuildWarCheckFrm(1,
										curLookBattleTeamId);
								return true;
							}
							if (id == 1 && j % 2 != 0) {
								FrmGuildWarsCheck frm = FrmGuildWarsCheck
										.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i)
										.getBattleTeamTwoID();
								frm.requestGuildWarCheckFrm(1,
										curLookBattleTeamId);
								return true;
							}
						}
					}
				}
			} else {
				FrmGuildWarsCheck frm = FrmGuildWarsCheck
						.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(id)
						.getBattleTeamTwoID();
				frm.requestGuildWarCheckFrm(1, curLookBattleTeamId);
			}
		} else {
			FrmGuildWarsCheck frm = FrmGuildWarsCheck
					.getFrmGruildWarCheck();
			frm.setOpenNodatatip();
			frm.openFrmGuildWarCheck();
			frm.refresh();

		}
		return false;
	}

	/** 刷新决赛阶段的公会名、身价、按钮状态、晋级标记和连线颜色 */
	private void refreshTwoTeamData() {
		// Per-cycle refresh for 3 or 4 entrants. Here watchWarOneBtn 0 and 1 hold the matches of
		// slots 0 vs 2 and 1 vs 3, and the champion button holds the last match. Stages 0 and 1
		// first get the default tips.
		if (stateTipIndex == 0) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {

			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null
					&& guildWarInfo.containsKey(i)) {
				if (showNameType == 1) {
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				} else if (showNameType == 2) {
					guildName[i]
							.setTitle(guildWarInfo.get(i).getServerName());
				}

				String strYu = Utilities
						.getLocalizeString(R.string.GuildWarFunc_shenjia);

				guildValue[i].setTitle(strYu
						+ Utilities.getMoneyString(guildWarInfo.get(i)
								.getGuildValue()));
			}

		}
		// guildWarTwoInfo results decide the branch. With a champion, stages 0 and 9 apply;
		// without one, stages 8, 7 and 9 apply. With no results, only stages 6 and 7 change
		// anything.
		if (guildWarTwoInfo.size() > 0) {
			if (guildWarChampionInfo.size() > 0) {
				if (stateTipIndex == 0) {
					for (int i = 0; i < guildWarInfo.size(); i++) {

						if (guildWarInfo != null
								&& guildWarInfo.get(i) != null
								&& guildWarInfo.containsKey(i)) {
							if (guildWarInfo.get(i).getGuildId() == guildID) {
								winPlayerIndex.put(i, 1);
							}
						}
						// Hides the unused tiers each cycle: for i up to 3, i >> 2 and i >> 3 both
						// give 0.
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					// One entry in guildWarTwoInfo shows only button 0; two entries show both
					// first-tier buttons.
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
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
					lblStateTipDown.setTitle("");
					championGuildInfo(true);
				} else if (stateTipIndex == 9) {
					// Stage 9 shows the first-tier buttons by the same one-or-two rule and
					// animates the champion button once.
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
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage("");
						getImgSeq();
						watchWarChampionBtn
								.setbackgroudImageSequences(guildWarSeq);
					}
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
			} else {
				if (stateTipIndex == 8) {

					for (int i = 0; i < guildWarInfo.size(); i++) {

						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					// With 3 entrants slot 1 has no opponent because slot 3 is empty, so only
					// button 0 is shown.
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
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
					championGuildInfo(false);
				} else if (stateTipIndex == 7) {
					for (int i = 0; i < guildWarInfo.size(); i++) {

						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					// Stage 7 animates button 0, and button 1 only when 4 entrants fill both
					// pairs.
					if (guildWarInfo.size() == 3) {

						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0]
									.setbackgroudImageSequences(guildWarSeq);
						}
						watchWarOneBtn[1].setVisible(false);

					} else {
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0]
									.setbackgroudImageSequences(guildWarSeq);
						}
						if (isCreateSeq[1]) {
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1]
									.setbackgroudImageSequences(guildWarSeq);
						}

					}

					watchWarChampionBtn.setVisible(false);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
				} else if (stateTipIndex == 9) {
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
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage("");
						getImgSeq();
						watchWarChampionBtn
								.setbackgroudImageSequences(guildWarSeq);
					}
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
				for (int i = 0; i < guildWarInfo.size(); i++) {

					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						if (guildWarInfo != null
								&& guildWarInfo.get(i) != null
								&& guildWarInfo.containsKey(i)) {
							// guildWarTwoInfo winners are marked from stage 8, or in stage 0 once
							// guildID is set.
							if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
									.get(j).getSuccessTwoID()
									&& stateTipIndex >= 8) {
								winPlayerIndex.put(i, 1);
							} else if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
									.get(j).getSuccessTwoID()
									&& stateTipIndex == 0) {
								if (guildID != -1) {
									winPlayerIndex.put(i, 1);
								}
							}
						}
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}

				// With 3 entrants slot 1 is marked from stage 8 on, since it had no opponent to
				// beat.
				if (guildWarInfo.size() == 3) {
					if (stateTipIndex >= 8) {
						winPlayerIndex.put(1, 1);
					}

				}

			}
		} else {
			// No guildWarTwoInfo results yet. Stage 6 hides every tier, and stage 7 animates
			// button 0, plus button 1 with 4 entrants.
			if (stateTipIndex == 6) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					show8Button(i, 2);
					show4Button(i, 2);
					show2Button(i, 2);
				}
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				watchWarChampionBtn.setVisible(false);

			} else if (stateTipIndex == 7) {

				for (int i = 0; i < guildWarInfo.size(); i++) {

					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
				if (guildWarInfo.size() == 3) {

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
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
				championGuildInfo(false);
			}
		}
		// Same background rule as the other layouts: marked slots normal and yellow, others grey,
		// all enabled.
		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i)
						&& winPlayerIndex.get(i) == 1) {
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
			for (int i = 0; i < guildWarInfo.size(); i++) {

				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xffff00);
			}

		}
		for (int i = guildWarInfo.size(); i < 16; i++) {
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		// Connectors light from stage 8, or in stage 0 with guildID set. That covers the second-
		// and third-tier lines of both halves (lineColor8 and lineColor4, indexes 0 and 1) and
		// each winner's slot line. With a single result, slot 1's line lights as well.
		if (guildWarTwoInfo.size() > 0) {
			if (stateTipIndex >= 8) {
				if (guildWarTwoInfo.size() == 1) {
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null
								&& guildWarInfo.containsKey(i)) {
							if (guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo
									.get(i).getGuildId()) {
								lineColor16[i] = 0xccff;
							}
						}

					}

					lineColor4[0] = 0xccff;
					lineColor4[1] = 0xccff;
					lineColor8[0] = 0xccff;
					lineColor8[1] = 0xccff;
					// Slot 1 is the slot without an opponent when there are 3 entrants, so its
					// first line lights together with the single result's winner.
					lineColor16[1] = 0xccff;

				} else {
					lineColor4[0] = 0xccff;
					lineColor4[1] = 0xccff;
					lineColor8[0] = 0xccff;
					lineColor8[1] = 0xccff;
					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo
										.get(i).getGuildId()) {
									lineColor16[i] = 0xccff;
								}
							}
						}
					}
				}

			} else if (stateTipIndex == 0) {
				if (guildID != -1) {
					if (guildWarTwoInfo.size() == 1) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo
										.get(i).getGuildId()) {
									lineColor16[i] = 0xccff;
								}
							}
						}

						lineColor4[0] = 0xccff;
						lineColor4[1] = 0xccff;
						lineColor8[0] = 0xccff;
						lineColor8[1] = 0xccff;
						lineColor16[1] = 0xccff;

					} else {
						lineColor4[0] = 0xccff;
						lineColor4[1] = 0xccff;
						lineColor8[0] = 0xccff;
						lineColor8[1] = 0xccff;
						for (int j = 0; j < guildWarTwoInfo.size(); j++) {
							for (int i = 0; i < guildWarInfo.size(); i++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {

									if (guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo
											.get(i).getGuildId()) {
										lineColor16[i] = 0xccff;
									}
								}
							}
						}
					}
					// In stage 0 the final line also lights on the champion slot's side when
					// champion results exist.
					if (guildWarChampionInfo.size() > 0) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarInfo.get(i).getGuildId() == guildID) {
									if (i % 2 == 0) {
										lineColor2[0] = 0xccff;
									} else {
										lineColor2[1] = 0xccff;
									}
								}
							}
						}
					}
				}
			}
		} else {
			// No guildWarTwoInfo results: every connector resets each cycle.
			initLineState();

		}
	}

    /**
     * Sets the third-tier button state for slot k. s2 of 0 shows warImg, 1 attaches a new
     * animation if the button's isCreateSeq flag allows it, 2 hides the button, and other values
     * do nothing. Even slots drive button 0 and slots 9, 11, 13 and 15 drive button 1; slots 1, 3,
     * 5 and 7 match no case and change nothing. Callers pass the same s2 for every slot in a
     * cycle, so repeated calls for one button agree.
     */
    private void show2Button(int k, int s2) {
        switch (k) {
        case 0:
        case 2:
        case 4:
        case 6:
        case 8:
        case 10:
        case 12:
        case 14:
            switch (s2) {
            case 0:
                watchWarThreeBtn[0].setEnabled(true);
                watchWarThreeBtn[0].setVisible(true);
                watchWarThreeBtn[0].setbackgroudImage(warImg);
                break;
            case 1:
                // The animation is built and attached only while isCreateSeq[0] is true; the flag
                // is cleared first, so later calls in the same or later cycles skip this block.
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
            switch (s2) {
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
     * Sets the second-tier button state for slot k with the same s2 codes as show2Button. Even
     * slots 0–6 go to button 0, odd slots 1–7 to button 1, slots 12 and 14 to button 2 and slots
     * 13 and 15 to button 3. Slots 8 to 11 match no case and leave the buttons unchanged.
     */
    private void show4Button(int k, int s2) {
        switch (k) {
        case 0:
        case 2:
        case 4:
        case 6:
            switch (s2) {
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
            switch (s2) {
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
        // Button 2 is driven only by slots 12 and 14, so a layout whose entrants stop before slot
        // 12 never reaches it here.
        case 12:
        case 14:
            switch (s2) {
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
            switch (s2) {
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
     * Sets the first-tier button state for slot j. s1 of 0 shows warImg, 1 attaches an animation
     * once, and any other value hides the button, through a default branch unlike the two helpers
     * above. Slots 0 and 2 go to button 0, 1 and 3 to 1, 4 and 6 to 2, 5 and 7 to 3, 10 to 4, 11
     * to 5, 14 to 6 and 15 to 7. Slots 8, 9, 12 and 13 leave the buttons unchanged.
     */
    private void show8Button(int j, int s1) {
        switch (j) {
        case 0:
        case 2:
            switch (s1) {
            case 0:
                watchWarOneBtn[0].setbackgroudImage(warImg);
                watchWarOneBtn[0].setVisible(true);
                watchWarOneBtn[0].setEnabled(true);
                break;
            case 1:
                if (isCreateSeq[0]) {
                    isCreateSeq[0] = false;
                    // Here getImgSeq runs before the static image is cleared, the reverse of the
                    // other helpers; both orders end with the new sequence attached to the button.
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
            switch (s1) {
            case 0:
                watchWarOneBtn[1].setbackgroudImage(warImg);
                watchWarOneBtn[1].setVisible(true);
                watchWarOneBtn[1].setEnabled(true);
                break;
            case 1:
                if (isCreateSeq[1]) {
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
            switch (s1) {
            case 0:
                watchWarOneBtn[2].setbackgroudImage(warImg);
                watchWarOneBtn[2].setVisible(true);
                watchWarOneBtn[2].setEnabled(true);
                break;
            case 1:
                if (isCreateSeq[2]) {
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
            switch (s1) {
            case 0:
                watchWarOneBtn[3].setVisible(true);
                watchWarOneBtn[3].setEnabled(true);
                watchWarOneBtn[3].setbackgroudImage(warImg);
                break;
            case 1:
                if (isCreateSeq[3]) {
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
        // Buttons 4 to 7 each follow a single slot (10, 11, 14 or 15), so with fewer entrants than
        // that slot number the button keeps its earlier state.
        case 10:
            switch (s1) {
            case 0:
                watchWarOneBtn[4].setVisible(true);
                watchWarOneBtn[4].setEnabled(true);
                watchWarOneBtn[4].setbackgroudImage(warImg);
                break;
            case 1:
                if (isCreateSeq[4]) {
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
            switch (s1) {
            case 0:
                watchWarOneBtn[5].setVisible(true);
                watchWarOneBtn[5].setEnabled(true);
                watchWarOneBtn[5].setbackgroudImage(warImg);
                break;
            case 1:
                if (isCreateSeq[5]) {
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
            switch (s1) {
            case 0:
                watchWarOneBtn[6].setVisible(true);
                watchWarOneBtn[6].setEnabled(true);
                watchWarOneBtn[6].setbackgroudImage(warImg);
                break;
            case 1:
                if (isCreateSeq[6]) {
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
            switch (s1) {
            case 0:
                watchWarOneBtn[7].setVisible(true);
                watchWarOneBtn[7].setEnabled(true);
                watchWarOneBtn[7].setbackgroudImage(warImg);
                break;
            case 1:
                if (isCreateSeq[7]) {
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
    
    /**
     * 设置冠军播放的动画
     * @param objType
     * @param objIndex
     */
    private void showPlayer( final byte objType, final int objIndex )
    {
        
        // championGuildInfo passes job as objIndex and sex as objType, so job 3 with sex 1 gives
        // "ani_3_1" and loads the resource "/ani_3_1.ctn".
        final String aniId = "ani_" + objIndex + "_" + objType; // 主要是动画id与物件类型和模型索引有关
        
        // Loads and starts the cartoon only when the id changes, because the refresh routines
        // reach here every cycle while the champion block is shown. release() clears currAniId, so
        // a later visit loads the cartoon again.
        if( !aniId.equals( this.currAniId ) )
        {
            this.currAniId = aniId;
            CartoonPlayer cbp = CartoonPlayer.playCartoon( new PipAnimateSet( World.findResource( "/"
                    + aniId + ".ctn", false ) ), CHAMPION_CANVAS_CARTOON_INDEX, 0, 0, true );
            // The same CHAMPION_CANVAS_CARTOON_INDEX is given here as to playCartoon, binding the
            // player to the champion figure button.
            championPlayer.setBackgroundPlayer( cbp, CHAMPION_CANVAS_CARTOON_INDEX );
        }
    }
    
    public void addGuildChampionInfo( GuildWarData d )
    {
        // Appended in arrival order; only element 0 is ever read.
        guildWarChampionInfo.add( d );
    }
    
    public void addGuildEightInfo( GuildWarData d )
    {
        // Appended in arrival order. In stages 3, 5, 7 and 9 the watch buttons index this list by
        // position, so the order of arrival decides which battle each button opens there.
        guildWarEightInfo.add( d );
    }

    public void addGuildFourInfo( GuildWarData d )
    {
        guildWarFourInfo.add( d );
    }
    
    public void addGuildInfo( GuildWarData d )
    {
    }
    
    public void addGuildTwoInfo( GuildWarData d )
    {
        guildWarTwoInfo.add( d );
    }

    public void clearGuildWarChampionInfo()
    {
        if( guildWarChampionInfo.size() > 0 )
            guildWarChampionInfo.clear();

    }

    public void clearGuildWarEightInfo()
    {
        if( guildWarEightInfo.size() > 0 )
            guildWarEightInfo.clear();
       
    }

    public void clearGuildWarFourInfo()
    {
        if( guildWarFourInfo.size() > 0 )
            guildWarFourInfo.clear();
    }
    
    public void clearGuildWarInfo() {

        // Clears the static entrant map, which drops cycle() to the empty case where no refresh
        // routine runs; clearGuildWarInfoMap does exactly the same.
        if (guildWarInfo.size() > 0)
            guildWarInfo.clear();

    }
    
    public void clearGuildWarInfoMap()
    {
        if( guildWarInfo.size() > 0 )
            guildWarInfo.clear();
    }

    public void clearGuildWarTwoInfo()
    {
        if( guildWarTwoInfo.size() > 0 )
            guildWarTwoInfo.clear();
    }

    public void clearWinPlayerIndex() {

        // Removes every slot mark, returning all occupied slots to the normal look on the next
        // background pass.
        if (winPlayerIndex.size() > 0) {
            winPlayerIndex.clear();
        }
    }
    
    /**
     * Picks the refresh routine by entrant count; nothing runs for 0 entrants or more than 16.
     * Then, in stages 0 and 1, it repaints slot backgrounds from winPlayerIndex. If no champion
     * result exists, it hides every tier button and resets the lines, overriding what the refresh
     * routine just set.
     */
    @Override
    public void cycle()
    {
        // Ranges are inclusive: 9–16 use the full bracket, 5–8 start at the first tier, 3–4 at the
        // second, and 1–2 show only the slots and the champion button.
        if( guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16 ) // 帮派的个数
        {
            battleInfoTip();
            refreshEightTeamData();
        }
        else if( guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8 )
        {
            refreshFourTeamData();
        }
        else if( guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4 )
        {
            refreshTwoTeamData();
        }
        else if( guildWarInfo.size() > 0 && guildWarInfo.size() < 3 )
        {
            refreshTeamData();
        }

        if( stateTipIndex >= 0 && stateTipIndex <= 1 )
        {     
            // Marked slots get bottomImg and yellow, everything else bottomDisbleImg and grey, all
            // enabled.
            if( winPlayerIndex.size() > 0 )
            {
                for( int i = 0; i < guildWarInfo.size(); i++ )
                {
                    if( !winPlayerIndex.containsKey( i ) || winPlayerIndex.get( i ) != 1 || winPlayerIndex == null )
                    {
                        warsBtn[i].setbackgroudImage( bottomDisbleImg );
                        warsBtn[i].setEnabled( true );
                        guildValue[i].setFtColor( 0x808080 );
                    }
                    else
                    {
                        warsBtn[i].setbackgroudImage( bottomImg );
                        warsBtn[i].setEnabled( true );
                        guildValue[i].setFtColor( 0x00ffff00 );
                    }
                }
            }
            else
            {
                // With no slot marked, the tips return to the finished-stage default and the
                // champion block is hidden. In stages 0 and 1 the champion therefore shows only
                // once some slot is marked.
                for( int i = 0; i < guildWarInfo.size(); i++ )
                {
                    warsBtn[i].setbackgroudImage( bottomImg );
                    warsBtn[i].setEnabled( true );
                }
                lblStateTipUp
                        .setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_FourIndex0 ) );
                lblStateTipDown.setTitle( "" );

                championGuildInfo( false );
            }

            // Slots past the entrant count are greyed again here, since the refresh routine for 1
            // or 2 entrants leaves their enabled state alone.
            for( int i = guildWarInfo.size(); i < 16; i++ )
            {
                warsBtn[i].setbackgroudImage( bottomDisbleImg );
                warsBtn[i].setEnabled( true );
                guildValue[i].setFtColor( 0x808080 );
            }

            if( guildWarChampionInfo.size() == 0 )
            {
                // k from 0 to 15 reaches every first-, second- and third-tier button through k >>
                // 1, k >> 2 and k >> 3.
                for( int k = 0; k < 16; k++ )
                {
                    watchWarOneBtn[k >> 1].setVisible( false );
                    watchWarTwoBtn[k >> 2].setVisible( false );
                    watchWarThreeBtn[k >> 3].setVisible( false );
                    watchWarChampionBtn.setVisible( false );
                }
                initLineState();
            }
        }
    }
    
    /**
     * Returns the battle id last requested by any watch button, or 0 before the first request.
     */
    public int getCurLookBattleTeamId()
    {
        return GuildStrideWarFunction.curLookBattleTeamId;
    }

    /**
     * Builds a new two-frame animation from guildwar1 and guildwar2, 100 each, with
     * setTimePause(500), and stores it in guildWarSeq for the caller to attach right after. Every
     * caller clears the static background with setbackgroudImage("") and uses up a one-shot
     * isCreateSeq flag around this call.
     */
    public void getImgSeq()
    {
        guildWarSeq = new ImageSequences( 0 );
        guildWarSeq.setTimePause( 500 );
        guildWarSeq.addImage( guildwar1, 100 );
        guildWarSeq.addImage( guildwar2, 100 );
    }

    /**
     * Returns the static name stored by setLosePlayerName, or null if it was never set.
     */
    public String getLosePlayerName()
    {
        return GuildStrideWarFunction.losePlayerName;
    }

    /**
     * Builds the whole screen in a fixed order. It turns media and the other panels off, loads
     * images, resets lines and builds the first animation. It then computes rectangles from image
     * sizes and adds every widget to one Composite, pushed as the container
     * "guildStrideWarFunction". The entrant map and the stage should be filled before this runs,
     * since the slot layout and the initial button state read guildWarInfo.size() and
     * stateTipIndex.
     */
    @Override
    public void init(){
        // Pauses all media without resuming it, then starts media 1.
        MediaManager.getInstance().pauseAllMediaNoResume();       
        MediaManager.getInstance().playMedia( 1 );

        // 关闭其他所有面板
        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);       
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        
        // initImg must come before the rectangle loops, which read bottomImg and warImg sizes, and
        // before getImgSeq, which adds guildwar1 and guildwar2.
        initImg();
        initLineState();
        getImgSeq();
        
        // Each rectangle is bottom-centred on its anchor: x = pt.x - width / 2 and y = pt.y -
        // height. With an anchor at (100, 200) and an 80×40 image, the rectangle is (60, 160, 80,
        // 40).
        guildRect = new Rectangle[16];
        guildRectOnly = new Rectangle[16];
        for (int i = 0; i < guildRect.length; i++) {
            
            Point pt1 = ResolutionHelper.convertToWorldCoordinate(GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][0], GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][1]);
            Point pt = ResolutionHelper.convertToWorldCoordinate(GUILD_POSITION_PERCENT[i][0],GUILD_POSITION_PERCENT[i][1]);
            int bottomWidht = bottomImg.getWidth();
            int bottomHeight = bottomImg.getHeight();
            int posX = pt.x;
            int posY = pt.y;
            int onlyPosX = pt1.x;
            int onlyPosY = pt1.y;
            guildRectOnly[i] = new Rectangle(onlyPosX -( bottomWidht/2),
                                             onlyPosY -( bottomHeight), 
                                             bottomWidht, 
                                             bottomHeight);
            guildRect[i] = new Rectangle(posX-( bottomWidht/2), 
                                         posY -( bottomHeight), 
                                         bottomWidht,
                                         bottomHeight);
        }
        
        // Tier rectangles all use warImg's size, so every watch button shares one footprint and
        // paint() can join their centres.
        guildRectTwo = new Rectangle[8];
        for (int i = 0; i < guildRectTwo.length; i++) {
            Point pt = ResolutionHelper.convertToWorldCoordinate(GUILD_TWO_POSITION_PERCENT[i][0],GUILD_TWO_POSITION_PERCENT[i][1]);
            int warWidht = warImg.getWidth();
            int warHeight = warImg.getHeight();
            int posX = pt.x;
            int posY = pt.y;
            guildRectTwo[i] = new Rectangle(posX -( warWidht/2), 
                                            posY -( warHeight), 
                                            warWidht,
                                            warHeight);
        }
        
        guildRectThree = new Rectangle[4];
        for (int i = 0; i < guildRectThree.length; i++) {
            Point pt = ResolutionHelper.convertToWorldCoordinate(GUILD_THREE_POSITION_PERCENT[i][0], GUILD_THREE_POSITION_PERCENT[i][1]);
            int warWidht = warImg.getWidth();
            int warHeight = warImg.getHeight();
            int posX = pt.x;
            int posY = pt.y;
            guildRectThree[i] = new Rectangle(posX - (warWidht/2),
                                              posY -warHeight, 
                                              warWidht,
                                              warHeight);
        }
        
        guildRectFour = new Rectangle[2];
        for (int i = 0; i < guildRectFour.length; i++) {
            Point pt = ResolutionHelper.convertToWorldCoordinate(GUILD_FOUR_POSITION_PERCENT[i][0],GUILD_FOUR_POSITION_PERCENT[i][1]);
            int warWidht = warImg.getWidth();
            int warHeight = warImg.getHeight();
            int posX = pt.x;
            int posY = pt.y;
            guildRectFour[i] = new Rectangle(posX - (warWidht/2),
                                             posY -warHeight, 
                                             warWidht,
                                             warHeight);
        }
        
        // The champion button's rectangle is built the same way from its single anchor.
        Point pt = ResolutionHelper.convertToWorldCoordinate(GUILD_FIVE_POSITION_PERCENT[0],GUILD_FIVE_POSITION_PERCENT[1]);
        int warWidht = warImg.getWidth();
        int warHeight = warImg.getHeight();
        int posX = pt.x;
        int posY = pt.y;
        guildRectfive = new Rectangle(posX -(warWidht/2),
                                      posY -warHeight, 
                                      warWidht,
                                      warHeight);
        
        // One Composite covering the whole view holds every widget created below; setScaled(true)
        // is applied to it and to each child.
        Composite cpt = new Composite();
        cpt.setStyle( Widget.STYLE_NONE );
        cpt.setScaled(true);
        cpt.setBound( new Rectangle( 0, 0, World.viewWidth, World.viewHeight ) );
                
        lblStateTipUp = new ColorLabel("");
        lblStateTipUp.setScaled(true);
        // Both tip labels sit at the top-left, 450 and 380 scaled pixels wide, with the lower one
        // 35 scaled pixels down.
        lblStateTipUp.setBound( new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), 
                                              ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
                                              ResolutionHelper.sharedResolutionHelper().toScaledPixel(450),
                                              ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)) );
        cpt.addChild( lblStateTipUp );
        
        lblStateTipDown = new ColorLabel("");
        lblStateTipDown.setScaled(true);
        lblStateTipDown.setBound( new Rectangle(  ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), 
                                                  ResolutionHelper.sharedResolutionHelper().toScaledPixel(35),
                                                  ResolutionHelper.sharedResolutionHelper().toScaledPixel(380),
                                                  ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)) );
        cpt.addChild( lblStateTipDown );
        
        championPlayer = new Button("","");
        championPlayer.setScaled(true);
        // The champion figure and its two labels are placed relative to the screen centre. The
        // figure starts 120 scaled pixels above centre, the guild name 190 above and the master
        // name 210 above, so the labels stack above the figure.
        championPlayer.setBound( new Rectangle( World.viewWidth/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(75), 
                                                   World.viewHeight/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
                                                   ResolutionHelper.sharedResolutionHelper().toScaledPixel(149),
                                                   ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)) );
        championPlayer.setVisible(false);
        cpt.addChild(championPlayer);
        
        lblChampionGuildName = new ColorLabel("");
        lblChampionGuildName.setFtColor(0xffff00);
        lblChampionGuildName.setScaled(true);
        lblChampionGuildName.setBound( new Rectangle(World.viewWidth/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(75), 
                                                    World.viewHeight/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(190),
                                                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),
                                                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)) );
        lblChampionGuildName.setVisible(false);
        lblChampionGuildName.setStyle(Widget.STYLE_HCENTER);
        cpt.addChild(lblChampionGuildName);
        
        lblChampionMasterName = new ColorLabel("");
        lblChampionMasterName.setScaled(true);
        lblChampionMasterName.setBound( new Rectangle(World.viewWidth/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(75), 
                                                      World.viewHeight/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(210),
                                                      ResolutionHelper.sharedResolutionHelper().toScaledPixel(149),
                                                      ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)) );
        lblChampionMasterName.setVisible(false);
        lblChampionMasterName.setStyle(Widget.STYLE_HCENTER);
        cpt.addChild(lblChampionMasterName);
        
        // A label with no text, added only for its event handler, which runs the startRequest
        // countdown.
        final Label timesLabel = new Label("");
        timesLabel.addEventHandler( new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                // On event 13 startRequest counts down by World.lastRunTime. When it reaches zero
                // or below it is clamped to 0 and request (80,1,1) is sent. The clamp ends the
                // countdown, so the request goes out once per countdown. Returning false lets the
                // event keep propagating.
                if (e.event == 13){
                    if (startRequest>0){
                        startRequest -= (int)World.lastRunTime;
                        if (startRequest <= 0){
                            startRequest = 0;
                            Utilities.sendRequest(  (byte) 80, (byte) 1, 1 );
                        }
                    }
                }
                return false;
            }
        } );
        cpt.addChild(timesLabel);
        
        // Exit button at the top-right corner, 88 by 70 scaled pixels.
        final Button btnExit = new Button( "exit", "" );
        btnExit.setbackgroudImage( "tianjie" );
        btnExit.setScaled(true);
        btnExit.setBound( new Rectangle(  World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 
                                          ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
                                          ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
                                          ResolutionHelper.sharedResolutionHelper().toScaledPixel(70) ) );
        btnExit.addEventHandler( new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = true;
                int eventType = evt.event;
                // Acts only while this screen is still the current function, so an event arriving
                // after the switch does nothing. It sends request (80, 9, 1), switches to function
                // 14, sets CommonData.curGuildType to 0 and resets the name mode to guild names.
                if ( eventType == 3 ) {
                    if(GameFunction.getCurrentFunction() == GameFunction.getGuildStrideWar()){
                        Utilities.sendRequest(  (byte) 80, (byte) 9, 1 );
                        GameFunction.switchToFunction( 14 );
                        CommonData.curGuildType = (byte) 0;
                        showNameType = 0x01;
                    }
                } else {
                    // Events 32768 and 32769 swap between the two exit images and return false, so
                    // the event keeps propagating.
                    if ( eventType == 32768 ) {
                        btnExit.setbackgroudImage( "tianjieanxia" );
                    } else if ( eventType == 32769 ){
                        btnExit.setbackgroudImage( "tianjie" );
                    }
                    isHandled = false;
                }
                return isHandled;
            }
        } );
        cpt.addChild(btnExit);
        
        final Button btnChangeName = new Button("changename","");
        btnChangeName.setbackgroudImage( "kuafu_huanming" );
        btnChangeName.setScaled(true);
        btnChangeName.setBound( new Rectangle(  World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(212), 
                                                ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
                                                ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
                                                ResolutionHelper.sharedResolutionHelper().toScaledPixel(52) ) );
        btnChangeName.addEventHandler( new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = true;
                int eventType = evt.event;
                // Toggles between guild names (1) and server names (2); the labels change on the
                // next cycle.
                if ( eventType == 3 ) {
                    if(showNameType == 0x01){
                        showNameType = 0x02;
                    }else if(showNameType == 0x02){
                        showNameType = 0x01;
                    }
                } else {
                    if ( eventType == 32768 ) {
                        btnChangeName.setbackgroudImage( "kuafu_huanming_p" );
                    } else if ( eventType == 32769 ){
                        btnChangeName.setbackgroudImage( "kuafu_huanming" );
                    }
                    isHandled = false;
                }
                return isHandled;
            }
        } );
        cpt.addChild(btnChangeName);
        
        final Button btnBetRecord = new Button("betRecord","");
        btnBetRecord.setbackgroudImage( "betrecord" );
        btnBetRecord.setScaled(true);
        btnBetRecord.setBound( new Rectangle(  World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(375), 
                                               World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60),
                                               ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
                                               ResolutionHelper.sharedResolutionHelper().toScaledPixel(52) ) );
        btnBetRecord.addEventHandler( new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = true;
                int eventType = evt.event;
                if ( eventType == 3 ) {
                    // Opens the bet record only when no container named frmGuildBetRecord is
                    // present, so repeated presses do not stack copies.
                    if ( CommonComponent.getUIPanel().findUIContainer( "frmGuildBetRecord" ) == null ) {                        
                        FrmGuildBetRecord frm = new FrmGuildBetRecord();
                        frm.openGuildBetRecordRequest(1);
                    }
                } else {
                    if ( eventType == 32768 ) {
                        btnBetRecord.setbackgroudImage( "betrecord_p" );
                    } else if ( eventType == 32769 ){
                        btnBetRecord.setbackgroudImage( "betrecord" );
                    }
                    isHandled = false;
                }
                return isHandled;
            }
        } );
        cpt.addChild(btnBetRecord);
        
        final Button btnPrizeTip = new Button("prize","");
        btnPrizeTip.setbackgroudImage( "guildwar_prize" );
        btnPrizeTip.setScaled(true);
        btnPrizeTip.setBound( new Rectangle(  World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
                                              World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60),
                                              ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
                                              ResolutionHelper.sharedResolutionHelper().toScaledPixel(52) ) );
        btnPrizeTip.addEventHandler( new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = true;
                int eventType = evt.event;
                if ( eventType == 3 ) {
                    // Opens the prize text only when no container named frmFullText exists, with
                    // open type 1.
                    if ( CommonComponent.getUIPanel().findUIContainer( "frmFullText" ) == null ) {                        
                        FrmFullText frm = new FrmFullText();
                        frm.setOpenGuildType((byte)1);                        
                    }
                } else {
                    if ( eventType == 32768 ) {
                        btnPrizeTip.setbackgroudImage( "guildwar_prize_p" );
                    } else if ( eventType == 32769 ){
                        btnPrizeTip.setbackgroudImage( "guildwar_prize" );
                    }
                    isHandled = false;
                }
                return isHandled;
            }
        } );
        cpt.addChild(btnPrizeTip);
       
        // Widgets are created for all 16 slots whatever the entrant count; the unused slots are
        // greyed at the end of init() and again every cycle.
        warsBtn = new Button[16];
        guildName = new ColorLabel[16];
        guildValue = new ColorLabel[16];
        for(int i = 0 ; i < warsBtn.length;i++){
            warsBtn[i] = new Button("btnWar_"+i,"");
            warsBtn[i].setbackgroudImage(bottomImg);
            warsBtn[i].setScaled(true);
            // One or two entrants take guildRectOnly bounds and every other count takes guildRect;
            // the two tables currently give identical positions.
            if(guildWarInfo.size() > 0 && guildWarInfo.size() <= 2){
                Rectangle rcBtnWarOne = new Rectangle(guildRectOnly[i].x,guildRectOnly[i].y,guildRectOnly[i].width,guildRectOnly[i].height);
                warsBtn[i].setBound(guildRectOnly[i]);
            }else{
                Rectangle rcBtnWarOne = new Rectangle(guildRect[i].x,guildRect[i].y,guildRect[i].width,guildRect[i].height);
                warsBtn[i].setBound(guildRect[i]);
            }
            final int index = i;
            warsBtn[i].addEventHandler(new EventHandler() {
                public boolean handleEvent( Event evt ) {
                boolean isHandled = true;
                int eventType = evt.event;
                if ( eventType == 3 ) {                
                    if(guildWarInfo.size() > 0){
                        int posID = 0;      //1:参战公会不超过2个时 2:参战公会有3~4个时 3:参战公会有5~8个时 4:参战公会有9~16个时
                        if(guildWarInfo.size()>=9 && guildWarInfo.size() <= 16){
                            posID = 4;
                        }else if(guildWarInfo.size()>=5 && guildWarInfo.size() <= 8){
                            posID = 3;
                        }else if(guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4){
                            posID = 2;
                        }else if(guildWarInfo.size() <= 2){
                            posID = 1;
                        }
                        
                        // warID comes from the betting stage: 2 → 4, 4 → 3, 6 → 2, 8 → 1, others
                        // 0. With 6 entrants in stage 4, posID is 3 and warID is 3, and both go
                        // out with the slot's guild id, its guild value, the stage and 1.
                        int warID = 0;
                        if(stateTipIndex == 2){
                            
                            warID = 4;
                            
                        }else if(stateTipIndex == 4){
                            
                            warID = 3;
                            
                        }else if(stateTipIndex == 6){
                            
                            warID = 2;
                            
                        }else if(stateTipIndex == 8){
                            
                            warID = 1;
                            
                        }
                        FrmGuildStrideWarInfo frmGruildStrideWarInfo = FrmGuildStrideWarInfo.getFrmGruildStrideWarInfo();
                        // Only slots that hold an entrant send a request; empty slots ignore event
                        // 3.
                        if(guildWarInfo!=null&&guildWarInfo.get(index)!=null){
                        	if(guildWarInfo.containsKey(index))
                            	frmGruildStrideWarInfo.requestGuildWarFrm(guildWarInfo.get(index).getGuildId(), guildWarInfo.get(index).getGuildValue(), stateTipIndex, posID, 1, warID);
                        }
                    }
                } else {
                    // The press image swaps in every stage here, unlike the watch buttons, and
                    // these events return false to keep propagating.
                    if ( eventType == 32768 ) {
                        warsBtn[index].setbackgroudImage( bottomPressImg );
                    } else if ( eventType == 32769 ){
                        warsBtn[index].setbackgroudImage( bottomImg );
                    }
                    isHandled = false;
                }
                return isHandled;
            }
        } );
            cpt.addChild(warsBtn[i]);
            guildName[i] = new ColorLabel("");
            guildName[i].setScaled(true);
            // Name labels fill the top half of the slot rectangle, 2 scaled pixels below its top.
            if(guildWarInfo.size() > 0 && guildWarInfo.size() <= 2){
                Rectangle rcGuildName = new Rectangle(  guildRectOnly[i].x,
                                                        guildRectOnly[i].y +ResolutionHelper.sharedResolutionHelper().toScaledPixel(2),
                                                        guildRectOnly[i].width,
                                                        guildRectOnly[i].height/2 );
                guildName[i].setBound(rcGuildName);
            }else{
                Rectangle rcGuildName = new Rectangle(  guildRect[i].x,
                                                        guildRect[i].y +ResolutionHelper.sharedResolutionHelper().toScaledPixel(2),
                                                        guildRect[i].width,
                                                        guildRect[i].height/2 );
                guildName[i].setBound(rcGuildName);
            }
            guildName[i].setStyle( Widget.STYLE_HCENTER|Widget.STYLE_IGNORE_EVENT );
            guildName[i].setFont(Font.getFont(0, 0, 18));
            cpt.addChild(guildName[i]);
            
            guildValue[i] = new ColorLabel("");
            guildValue[i].setScaled(true);
            if(guildWarInfo.size() > 0 && guildWarInfo.size() <= 2){
                Rectangle rcGuildValue = new Rectangle( guildRectOnly[i].x,
                                                        guildRectOnly[i].y + guildRectOnly[i].height/2+ResolutionHelper.sharedResolutionHelper().toScaledPixel(1),
                                                        guildRectOnly[i].width,
                                                        guildRectOnly[i].height/2 );
                guildValue[i].setBound(rcGuildValue);
            }else{
                // Uses guildRectOnly's height for the offset. Both rectangle sets take bottomImg's
                // height, so the value equals guildRect[i].height / 2 and the value label fills
                // the lower half.
                Rectangle rcGuildValue = new Rectangle( guildRect[i].x,
                                                        guildRect[i].y + guildRectOnly[i].height/2+ResolutionHelper.sharedResolutionHelper().toScaledPixel(1),
                                                        guildRect[i].width,
                                                        guildRect[i].height/2 );
                guildValue[i].setBound(rcGuildValue);
            }
            guildValue[i].setStyle( Widget.STYLE_HCENTER|Widget.STYLE_IGNORE_EVENT);
            guildValue[i].setFont(Font.getFont(0, 0, 18));
            cpt.addChild(guildValue[i]);
        }
        
        watchWarOneBtn = new Button[8];
        // First-tier buttons start hidden on guildRectTwo. Their handler returns false for every
        // event, so a click also reaches handlers behind them.
        for(int i = 0 ; i < watchWarOneBtn.length;i++){
            watchWarOneBtn[i] = new Button("btnWarOne_"+i,"");
            watchWarOneBtn[i].setbackgroudImage(warImg);
            watchWarOneBtn[i].setScaled(true);
            watchWarOneBtn[i].setBound(guildRectTwo[i]);
            watchWarOneBtn[i].setVisible(false);
            final int index = i;
            watchWarOneBtn[i].addEventHandler(new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = false;
                int eventType = evt.event;
                if ( eventType == 3 ) {
                    
                    refreshEightButtonState(index);
                    
                } else if ( eventType == 32768 ) {
                    // Press images swap only in stages 0, 4, 6 and 8, where the refresh code gives
                    // these buttons the static warImg. In other stages the background may be an
                    // animated sequence and is left alone.
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarOneBtn[index].setbackgroudImage( warPressImg );
                    }
                } else if ( eventType == 32769 ){
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarOneBtn[index].setbackgroudImage( warImg );
                    }
                }
                return isHandled;
            }
        } );
            cpt.addChild(watchWarOneBtn[i]);
        }
        
        watchWarTwoBtn = new Button[4];
        for(int i = 0 ; i < watchWarTwoBtn.length;i++){
            watchWarTwoBtn[i] = new Button("btnWarTwo_"+i,"");
            watchWarTwoBtn[i].setbackgroudImage(warImg);
            watchWarTwoBtn[i].setScaled(true);
            watchWarTwoBtn[i].setBound(guildRectThree[i]);
            watchWarTwoBtn[i].setVisible(false);
            final int index = i;
            // Second-tier buttons start hidden on guildRectThree, with clicks going to
            // refreshFourButtonState.
            watchWarTwoBtn[i].addEventHandler(new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = false;
                int eventType = evt.event;
                if ( eventType == 3 ) {
                    
                    refreshFourButtonState(index);
                    
                } else if ( eventType == 32768 ) {
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarTwoBtn[index].setbackgroudImage( warPressImg );
                    }
                } else if ( eventType == 32769 ){
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarTwoBtn[index].setbackgroudImage( warImg );
                    }
                }
                return isHandled;
            }
        } );
            cpt.addChild(watchWarTwoBtn[i]);
        }
        
        watchWarThreeBtn = new Button[2];
        for(int i = 0 ; i < watchWarThreeBtn.length;i++){
            watchWarThreeBtn[i] = new Button("btnWarThree_"+i,"");
            watchWarThreeBtn[i].setbackgroudImage(warImg);
            watchWarThreeBtn[i].setScaled(true);
            watchWarThreeBtn[i].setBound(guildRectFour[i]);
            watchWarThreeBtn[i].setVisible(false);
            final int index = i;
           // Third-tier buttons start hidden on guildRectFour, with clicks going to
           // refreshTwoButtonState.
           watchWarThreeBtn[i].addEventHandler(new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = false;
               int eventType = evt.event;
                if ( eventType == 3 ) {
                    
                    refreshTwoButtonState(index);
                    
                } else if ( eventType == 32768 ) {
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarThreeBtn[index].setbackgroudImage( warPressImg );
                    }
                } else if ( eventType == 32769 ){
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarThreeBtn[index].setbackgroudImage( warImg );
                    }
                }
                return isHandled;
            }
        } );
            cpt.addChild(watchWarThreeBtn[i]);
        }
        
        watchWarChampionBtn = new Button("btnWarFour","");
        watchWarChampionBtn.setbackgroudImage(warImg);
        watchWarChampionBtn.setScaled(true);
        watchWarChampionBtn.setBound(guildRectfive);
        watchWarChampionBtn.setVisible(false);
        watchWarChampionBtn.addEventHandler(new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = false;
                int eventType = evt.event;
                if ( eventType == 3 ) {
                    
                    // Without a champion result the no-data tip opens instead. Unlike the tier
                    // buttons, this handler returns true on event 3.
                    if(guildWarChampionInfo.size() > 0){
                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                        curLookBattleTeamId = guildWarChampionInfo.get(0).getBatteleTeamChampionID();
                        frmGruildWarCheck.requestGuildWarCheckFrm(1 , curLookBattleTeamId);
                    }else{
                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                        frmGruildWarCheck.setOpenNodatatip();
                        frmGruildWarCheck.openFrmGuildWarCheck();
                        frmGruildWarCheck.refresh();
                    }
                    isHandled = true;
                } else if ( eventType == 32768 ) {
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarChampionBtn.setbackgroudImage( warPressImg );
                    }
                } else if ( eventType == 32769 ){
                    if(stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8 || stateTipIndex == 0){
                        watchWarChampionBtn.setbackgroudImage( warImg );
                    }
                }
                return isHandled;
            }
        } );
        cpt.addChild(watchWarChampionBtn);
        
        // Initial state for a stage from 0 to 9. Slots past the entrant count are disabled and
        // greyed, and tier buttons indexed from those slots are hidden; occupied slots are
        // enabled. cycle() later enables every slot again, greyed ones included.
        if(stateTipIndex >= 0 && stateTipIndex <= 9){
            
                // With 10 entrants, i from 10 to 15 hides watchWarOneBtn 5 to 7, watchWarTwoBtn 2
                // and 3, and watchWarThreeBtn 1.
                for(int i = guildWarInfo.size() ; i < 16 ; i++){
                    warsBtn[i].setbackgroudImage(bottomDisbleImg);
                    warsBtn[i].setEnabled(false);
                    watchWarOneBtn[i>>1].setVisible(false);
                    watchWarTwoBtn[i>>2].setVisible(false);
                    watchWarThreeBtn[i>>3].setVisible(false);
                    watchWarChampionBtn.setVisible(false);
                }
            for(int i = 0 ; i < guildWarInfo.size() ; i++){
                warsBtn[i].setbackgroudImage(bottomImg);
                warsBtn[i].setEnabled(true);
            }
        }
        
        
        // The container is transparent and has no style, so paint()'s background and lines show
        // through around the widgets.
        UIContainer container = new UIContainer(       "guildStrideWarFunction", 
                                                        cpt,
                                                                "" );
        container.setStyle(Widget.STYLE_NONE);
        container.setTransparent(true);
        CommonComponent.getUIPanel().pushUI(container);
    }

	/**
	 * Reports the flag that prepare() sets as soon as it sends its request, without waiting for a
	 * reply.
	 */
	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	/**
	 * Marks the function prepared at once, sends request (80, 1, 1) and opens a loading message.
	 * The startRequest countdown sends the same request again when it runs out.
	 */
	@Override
	public void prepare() {
		isPrepared = true;
		Utilities.sendRequest((byte) 80, (byte) 1, 1);
		MessageDialogue.openSystemMsg(
				"",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				null);
	}

	/**
	 * Draws the background, then the centre image on slot 4's row, then every connector in its
	 * lineColor colour. The order is: vertical slot segments, horizontal slot segments,
	 * second-tier lines, third-tier lines and the two final lines. It reads the rectangles built
	 * in init(), so init() must have run first.
	 */
	@Override
	public void paint(Graphics g) {

		g.drawImage(backgroundImg, World.viewWidth >> 1,
				World.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(kuafuguanjuntaizi, World.viewWidth >> 1,
				guildRect[4].y + (guildRect[4].height >> 1), Graphics.HCENTER
						| Graphics.VCENTER);

		paintVLine(g);

		// Horizontal line from each slot's inner edge to the x centre of its first-tier button
		// column. Right-column (odd) slots start at their left edge, left-column slots at their
		// right edge. For slots 8 to 15, index i - 8 keeps the same parity, so it lands on a
		// button in the right column; only that button's x is used.
		for (int i = 0; i < 16; i++) {
			g.setColor(lineColor16[i]);
			if ((i + 1) % 2 == 0) {
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
									+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
				} else
					g.drawLine(guildRect[i].x,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i].x + (guildRectTwo[i].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
			} else {
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
									+ ((guildRectTwo[i - guildRectTwo.length].width) >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
				} else
					g.drawLine(guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i].x
									+ ((guildRectTwo[i].width) >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
			}
		}

		// For each first-tier button, draws a horizontal line toward the x centre of
		// guildRectThree[i % 4], which is in the same column because the parity matches. It then
		// draws a vertical line to guildRectThree[i / 4 * 2 + i % 2]; i = 5 gives button 3. i % 4
		// / 2 is 0 for the upper button of a pair, which starts 2 px above its centre line; the
		// lower one starts 3 px below.
		for (int i = 0; i < guildRectTwo.length; i++) {

			g.setColor(lineColor8[i]);
			if (i % 2 == 0) {
				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1)
						- (lineW >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x
								+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			} else
				g.drawLine(
						guildRectTwo[i].x + (guildRectTwo[i].width >> 1)
								+ (lineW >> 1) + 1,
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x
								+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			if (i % 4 / 2 == 0) {
				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
								- (lineW >> 1),
						guildRectThree[i / 4 * 2 + i % 2].x
								+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
								+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1),
						lineW);
			} else {
				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
								+ (lineW >> 1) + 1,
						guildRectThree[i / 4 * 2 + i % 2].x
								+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
								+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1),
						lineW);
			}
		}
		// Third tier: a horizontal line to the column of guildRectFour[i % 2], then a vertical
		// line to its centre. The literals 2 and 5 equal lineW >> 1 and lineW. Buttons 0 and 1 (i
		// / 2 == 0) sit above the third tier and come down; 2 and 3 come up from below.
		for (int i = 0; i < guildRectThree.length; i++) {
			g.setColor(lineColor4[i]);
			if (i % 2 == 0) {
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1)
						- 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1)
								+ 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			} else
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1)
						+ 2 + 1,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1)
								+ 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			if (i / 2 == 0) {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y
								+ (guildRectThree[i].height >> 1) - 2,
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1),
						5);
			} else {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y
								+ (guildRectThree[i].height >> 1) + 2 + 1,
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1),
						5);
			}
		}
		// Final lines run level from each third-tier button to the champion button's centre x.
		// guildRectfive sits on the same row, so no vertical segment is needed.
		for (int i = 0; i < guildRectFour.length; i++) {
			g.setColor(lineColor2[i]);
			g.drawLine(guildRectFour[i].x
					+ (guildRectFour[i].width >> 1) - 2,
					guildRectFour[i].y + (guildRectFour[i].height >> 1),
					guildRectfive.x + (guildRectfive.width >> 1), guildRectFour[i].y
							+ (guildRectFour[i].height >> 1),
					5);
		}
	}

	/**
	 * Stores an entrant under its slot key. The parameter named round is what every loop reads
	 * back as a slot index from 0 to size()-1.
	 */
	public void putGuildWarInfo(int round, GuildWarData data) {
		guildWarInfo.put(round, data);
	}

	/**
	 * Drops images and widget arrays, resets guildID to -1 and clears every data set, including
	 * the static entrant map that all instances share. Only the animation currently held in
	 * guildWarSeq is released. currAniId is reset so the champion cartoon loads again next time.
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
		kuafuguanjuntaizi = null;
		guildID = -1;
		clearGuildWarInfo();
		clearGuildWarEightInfo();
		clearGuildWarFourInfo();
		clearGuildWarTwoInfo();
		clearGuildWarChampionInfo();
		clearWinPlayerIndex();
		if (guildWarSeq != null) {
			guildWarSeq.release();
		}
		currAniId = "";
	}

	@Override
	public void reset() {
	}

	public void setChampionGuildName(String championGuildName) {
		this.championGuildName = championGuildName;
	}

	public void setChampionJob(int championJob) {
		this.championJob = championJob;
	}

	public void setChampionMasterName(String championMasterName) {
		this.championMasterName = championMasterName;
	}

	public void setChampionSex(byte championSex) {
		this.championSex = championSex;
	}

	/**
	 * Sets the guild id that stage 0 treats as the champion's: its slot is marked and its lines
	 * lit. -1 turns that off.
	 */
	public void setGuildChampionID(int id) {
		guildID = id;
	}

	public void setLosePlayerName(String name) {
		losePlayerName = name;
	}

	/**
	 * Overrides the flag that prepare() sets, without sending any request.
	 */
	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	/**
	 * Stage 0 to 9, read by cycle() and by the click handlers. Set it before init() so the initial
	 * button state at the end of init() is applied.
	 */
	public void setStateTipIndex(int index) {
		stateTipIndex = index;
	}
}
