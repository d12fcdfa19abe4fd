package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen for a 16-slot knockout layout that narrows to 8, 4 and 2 slots and then one. The position
 * tables, line-color arrays and button arrays all follow these sizes.
 */
public class GuildStrideWarFunction extends GameFunction
{
    private static final int CLR_NORMAL = 0x00;
    /**
     * Line color for a winning path. Lines start as CLR_NORMAL (0x000000) after initLineState.
     */
    private static final int CLR_WIN = 0xccff;
    private static int curLookBattleTeamId;
    private static String losePlayerName;
    /**
     * Static, so every instance shares the same map.
     */
    public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
    /**
     * Percent coordinates for the 16 first-round slots. Even indices sit in the left column (x 12)
     * and odd indices in the right (x 88), with one row for each pair.
     */
    private static int[][] GUILD_POSITION_PERCENT = { { 12, 27 }, { 88, 27 }, { 12, 37 }, { 88, 37 },
            { 12, 48 }, { 88, 48 }, { 12, 58 }, { 88, 58 }, { 12, 69 }, { 88, 69 }, { 12, 79 }, { 88, 79 },
            { 12, 90 }, { 88, 90 }, { 12, 100 }, { 88, 100 } };
    private static int[][] GUILD_ONLYTWOGUILD_POSITION_PERCENT = { { 12, 27 }, { 88, 27 }, { 12, 37 },
            { 88, 37 }, { 12, 48 }, { 88, 48 }, { 12, 58 }, { 88, 58 }, { 12, 69 }, { 88, 69 }, { 12, 79 },
            { 88, 79 }, { 12, 90 }, { 88, 90 }, { 12, 100 }, { 88, 100 } };
    /**
     * Eight slots of the next round, again with even indices on the left and odd on the right.
     * paintVLine relies on this ordering.
     */
    private static int[][] GUILD_TWO_POSITION_PERCENT = { { 25, 32 }, { 74, 32 }, { 25, 53 }, { 74, 53 },
            { 25, 74 }, { 74, 74 }, { 25, 95 }, { 74, 95 } };
    private static int[][] GUILD_THREE_POSITION_PERCENT = { { 33, 44 }, { 67, 44 }, { 33, 85 }, { 67, 85 } };
    private static int[][] GUILD_FOUR_POSITION_PERCENT = { { 40, 67 }, { 61, 67 } };
    /**
     * A single centered point rather than a table, since only one slot remains.
     */
    private static int[] GUILD_FIVE_POSITION_PERCENT = { 50, 67 };
    
    private Image backgroundImg;
    private Image bottomDisbleImg;
    private Image bottomImg;
    private Image bottomPressImg;
    private String championGuildName;
    private int championJob;
    private String championMasterName;
    private Button championPlayer;
    private byte championSex;
    private ColorLabel[] guildName;
    private Rectangle[] guildRect;
    private Rectangle[] guildRectFour;
    private Rectangle[] guildRectOnly;
    private Rectangle[] guildRectThree;
    private Rectangle[] guildRectTwo;
    private Rectangle guildRectfive;
    private ColorLabel[] guildValue;
    private Image guildwar1;
    private Image guildwar2;
    private Image kuafuguanjuntaizi;
    private ColorLabel lblChampionGuildName;
    private ColorLabel lblChampionMasterName;
    private ColorLabel lblStateTipDown;
    private ColorLabel lblStateTipUp;
    private Image warImg;
    private Image warPressImg;
    private Image warProcessImg;
    private Button[] warsBtn;
    private Button watchWarChampionBtn;
    private Button[] watchWarOneBtn;
    private Button[] watchWarThreeBtn;
    private Button[] watchWarTwoBtn;
    private boolean isPrepared = false;
    /**
     * -1 selects no case in battleInfoTip, so the labels stay as they are.
     */
    private int stateTipIndex = -1;
    public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
    private int[] lineColor16 = new int[16];
    private int[] lineColor8 = new int[8];
    private int[] lineColor4 = new int[4];
    private int[] lineColor2 = new int[2];
    /**
     * -1 means no guild. Only case 0 of battleInfoTip checks it.
     */
    private int guildID = -1;
    private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();
    private int lineW = 5;
    private ImageSequences guildWarSeq = new ImageSequences(0);
    public boolean[] isCreateSeq = new boolean[8];
    private byte showNameType = 1;
    public int startRequest = -1;
    String currAniId = "";
    
    public GuildStrideWarFunction( int functionId ) {
        super( functionId );
    }
    
    /**
     * Sets both tip labels for the phase in stateTipIndex (0..9). Only phase 0 with a known
     * guildID shows the champion block. Every other phase hides it, and the betting phases 2, 4, 6
     * and 8 share the same lower tip.
     */
    private void battleInfoTip()
    {
        switch ( this.stateTipIndex )
        {
            case 0:
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_FourIndex0 ) );
                this.lblStateTipDown.setTitle( "" );
                // Phases 0 and 1 have the same title. They differ only in whether the champion may
                // be shown.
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
                this.lblStateTipUp.setTitle( Utilities.getLocalizeString( R.string.GuildStrideWarFunction_FourIndex0 ) );
                this.lblStateTipDown.setTitle( "" );
				championGuildInfo( false );
                break;
            // 八强下注
            case 2:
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
     * Shows or hides the champion labels and figure together. When hidden, the figure is hidden
     * regardless of championJob.
     */
    private void championGuildInfo(boolean isShow )
    {
        if ( isShow )
        {
            this.lblChampionGuildName.setVisible( true );
            this.lblChampionMasterName.setVisible( true );
            // A championJob of 0 or less means there is no figure to show, so the button stays
            // hidden.
            if ( this.championJob > 0 ) {
                this.championPlayer.setVisible( true );
                showPlayer(this.championSex, this.championJob);
            }
            else
            {
                this.championPlayer.setVisible( false );
            }
	        // championGuildName must be non-null here, or equals throws. When it is empty, the
	        // labels become visible but keep whatever titles they had before.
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
     * Widget arrays are created only on the first call, so later calls keep existing labels and
     * buttons. Images are reloaded on every call.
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
			// One war button per first-round slot. The watch buttons below shrink per round: 8, 4,
			// 2.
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
		
        // If one load throws, the images after it are not assigned. On a first call they stay
        // null.
        try {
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
     * A single pass of 16 covers all four arrays. Shifting by 1, 2 and 3 maps i onto the 8-, 4-
     * and 2-slot indices, e.g. i = 13 gives 6, 3 and 1. Each smaller slot is written more than
     * once with the same value.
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
     * Draws the vertical stroke from each of the 16 slots to the center of its next-round box.
     * Slots 4k and 4k+2 go to guildRectTwo[2k] on the left, and 4k+1 and 4k+3 go to
     * guildRectTwo[2k+1] on the right. The x is always the target box's horizontal center.
     */
    private void paintVLine(Graphics g)
    {
        for (int i = 0; i < 16; i++) {
            //奇数项连到右侧的 guildRectTwo，偶数项连到左侧的 guildRectTwo
            if ((i+1) % 2 == 0) {
                //设置颜色
                g.setColor(lineColor16[i]);
                // The first slot of a pair starts lineW >> 1 above its row center, and the second
                // starts (lineW >> 1) + 1 below it. With lineW = 5, that is 2 px above and 3 px
                // below. Each stroke is colored from lineColor16 of its own slot.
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
                // Mirrors the odd branch for the left column. Even i pairs (0, 2), (4, 6), (8, 10)
                // and (12, 14) map to guildRectTwo 0, 2, 4 and 6.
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
}
