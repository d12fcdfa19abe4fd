package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.PipAnimateSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

/**
 * Screen for the cross-server guild war bracket of up to 16 guilds. Each round has watch buttons:
 * eight for the first round, four for the second, two for the third and one for the champion.
 * cycle() picks the round from how many guilds guildWarInfo holds.
 */
public class GuildStrideWarFunction extends GameFunction {

    /**
     * Cartoon index used both when starting the champion animation and when attaching it to
     * championPlayer.
     */
    private final int CHAMPION_CANVAS_CARTOON_INDEX = 13;

    /**
     * Static, so the value is shared by every instance and outlives any one screen. The getters
     * below read it from the class.
     */
    private static String losePlayerName;
    private static int curLookBattleTeamId;

    /**
     * -1 means no state tip is showing. Only 0 and 1 enable slot colouring in cycle().
     */
    private int stateTipIndex = -1;

    private Image warImg, bottomImg, bottomDisbleImg;

    private Image guildwar1, guildwar2; // 用于帮派战时的图标
    private ImageSequences guildWarSeq = new ImageSequences( 0 );
    
    private Button championPlayer;

    private Button watchWarOneBtn[];
    private Button watchWarTwoBtn[];
    private Button watchWarThreeBtn[];

    private Button watchWarChampionBtn; // 冠军按钮
    private ColorLabel lblStateTipUp, lblStateTipDown; // 状态文字显示,上面是第1行,下面是第2行

    /**
     * Static and public, so the guild list is shared across instances. Its size drives which round
     * cycle() shows.
     */
    public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
    // 前16名的颜色处理
    private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();

    /**
     * Per-round results are filled through the add methods and emptied through the matching clear
     * methods. An empty champion list hides every watch button in cycle().
     */
    public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();

    // 前16强帮派的底图按钮
    private Button[] warsBtn;

    // 前16强帮派文字
    private ColorLabel[] guildValue;

    // 各观战按钮是否还需创建序列动画
    public boolean[] isCreateSeq = new boolean[8];
    String currAniId = "";

    /**
     * Maps bracket slot k to a third-round watch button. Even slots 0 to 14 go to button 0, and
     * 9/11/13/15 go to button 1. Slots 1, 3, 5 and 7 change nothing. s2 has the same meaning as in
     * show4Button.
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
                if (isCreateSeq[0]) {
                    isCreateSeq[0] = false;
                    // Clears the still image so that only the sequence built next is used as the
                    // background.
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
     * Maps bracket slot k to its second-round watch button. Slots 0/2/4/6 go to button 0, 1/3/5/7
     * to 1, 12/14 to 2 and 13/15 to 3. Other slots change nothing. s2 0 shows the still image, 1
     * shows the blinking sequence and 2 hides the button. Other s2 values leave the button as it
     * is.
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
     * Maps bracket slot j to its first-round watch button. Pairs 0/2, 1/3, 4/6 and 5/7 share
     * buttons 0 to 3, and slots 10, 11, 14 and 15 each have their own (4 to 7). Slots 8, 9, 12 and
     * 13 change nothing. s1 0 shows the still image, 1 shows the blinking sequence, and any other
     * value hides the button.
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
            // isCreateSeq keeps the sequence from being rebuilt and reassigned on every cycle. The
            // slot must be set true again before the button can get a new sequence.
            case 1:
                if (isCreateSeq[0]) {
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
        
        // For example, objIndex 3 and objType 1 give "ani_3_1", which loads the resource
        // "/ani_3_1.ctn".
        final String aniId = "ani_" + objIndex + "_" + objType; // 主要是动画id与物件类型和模型索引有关
        
        // Reloads only when the id changes, so calling this every cycle does not restart the
        // cartoon.
        if( !aniId.equals( this.currAniId ) )
        {
            this.currAniId = aniId;
            // The same index is passed to playCartoon and to setBackgroundPlayer. Both take
            // CHAMPION_CANVAS_CARTOON_INDEX, so change them together.
            CartoonPlayer cbp = CartoonPlayer.playCartoon( new PipAnimateSet( World.findResource( "/"
                    + aniId + ".ctn", false ) ), CHAMPION_CANVAS_CARTOON_INDEX, 0, 0, true );
            championPlayer.setBackgroundPlayer( cbp, CHAMPION_CANVAS_CARTOON_INDEX );
        }
    }
    
    public void addGuildChampionInfo( GuildWarData d )
    {
        guildWarChampionInfo.add( d );
    }
    
    public void addGuildEightInfo( GuildWarData d )
    {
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

        if (guildWarInfo.size() > 0)
            guildWarInfo.clear();

    }
    
    /**
     * Empties the same shared map as clearGuildWarInfo.
     */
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

        if (winPlayerIndex.size() > 0) {
            winPlayerIndex.clear();
        }
    }
    
    @Override
    public void cycle()
    {
        // Guild count sets the round: 9 to 16 is the first round, 5 to 8 the second, 3 to 4 the
        // third and 1 to 2 the final. Only the first round also refreshes the battle tip. An empty
        // map, or more than 16 entries, matches no branch.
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

        // Slot colouring runs only while stateTipIndex is 0 or 1. It starts at -1, so nothing here
        // runs until it is set.
        if( stateTipIndex >= 0 && stateTipIndex <= 1 )
        {     
            if( winPlayerIndex.size() > 0 )
            {
                // Slots are indexed 0 to size-1. winPlayerIndex is keyed by the same slot index.
                // Only a value of 1 gives the normal base and yellow text, and every other slot is
                // greyed. The loop assumes warsBtn and guildValue hold at least as many entries as
                // the map.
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
                // With no winners recorded yet, every occupied slot gets the normal base. The tip
                // switches to the waiting text with an empty second line, and the champion area is
                // refreshed with false.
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

            // Slots past the last guild up to 15 are always greyed, so warsBtn and guildValue need
            // 16 entries. For example, with 12 guilds slots 12 to 15 are greyed.
            for( int i = guildWarInfo.size(); i < 16; i++ )
            {
                warsBtn[i].setbackgroudImage( bottomDisbleImg );
                warsBtn[i].setEnabled( true );
                guildValue[i].setFtColor( 0x808080 );
            }

            // With no champion data, every watch button is hidden and the bracket lines are reset.
            if( guildWarChampionInfo.size() == 0 )
            {
                for( int k = 0; k < 16; k++ )
                {
                    // Shifting maps slot k to its button in each round. For example, k = 13 gives
                    // first-round button 6, second-round button 3 and third-round button 1. The
                    // arrays therefore need 8, 4 and 2 entries.
                    watchWarOneBtn[k >> 1].setVisible( false );
                    watchWarTwoBtn[k >> 2].setVisible( false );
                    watchWarThreeBtn[k >> 3].setVisible( false );
                    watchWarChampionBtn.setVisible( false );
                }
                initLineState();
            }
        }
    }
    
    public int getCurLookBattleTeamId()
    {
        return GuildStrideWarFunction.curLookBattleTeamId;
    }

    /**
     * Assigns a new sequence object on every call, so a button given an earlier sequence keeps
     * that one. Callers must call this before setbackgroudImageSequences so the button gets the
     * two-frame blink of guildwar1 and guildwar2.
     */
    public void getImgSeq()
    {
        guildWarSeq = new ImageSequences( 0 );
        guildWarSeq.setTimePause( 500 );
        guildWarSeq.addImage( guildwar1, 100 );
        guildWarSeq.addImage( guildwar2, 100 );
    }

    public String getLosePlayerName()
    {
        return GuildStrideWarFunction.losePlayerName;
    }

}
