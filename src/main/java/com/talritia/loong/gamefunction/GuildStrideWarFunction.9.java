package com.talritia.loong.gamefunction;

import android.graphics.Point;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.graphics.data.Rectangle;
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
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * Guild stride war screen. init() lays out the war buttons, name and value labels,
 * the champion area and the exit, rename, bet record and prize buttons, then pushes
 * the container onto the UI panel.
 */
public class GuildStrideWarFunction extends GameFunction {
    
    private ColorLabel[] guildName;
    private ColorLabel[] guildValue;
    
    /**
     * Battle team id of the last champion match opened. It is static, so it is kept across
     * screens.
     */
    private static int curLookBattleTeamId ;
    
    /**
     * The 16 first-round slots as {x%, y%} of the view. Even and odd entries sit at the same
     * height in the left (12%) and right (88%) columns, and each pair is one match.
     */
    private static int[][] GUILD_POSITION_PERCENT = new int[][] {
        
        {12,27},{88,27}, {12,37},{88,37},   {12,48},{88,48}, {12,58},{88,58},
        {12,69},{88,69}, {12,79},{88,79}, {12,90},{88,90}, {12,100},{88,100}
        
    };
    
    /**
     * The 8 second-round match buttons, paired at 25% and 74%. Entry k sits between first-round
     * slots 2k and 2k+1.
     */
    private static int[][] GUILD_TWO_POSITION_PERCENT = new int[][] {
    
        {25,32},{74,32}, {25,53},{74,53},   {25,74},{74,74}, {25,95},{74,95}
        
    };
    
    /**
     * The 4 third-round match buttons. Entry k covers second-round entries 2k and 2k+1.
     */
    private static int[][] GUILD_THREE_POSITION_PERCENT = new int[][] {
    
        {33,44},{67,44}, {33,85},{67,85}
        
    };
    
    /**
     * The 2 semi-final match buttons, one per half of the bracket.
     */
    private static int[][] GUILD_FOUR_POSITION_PERCENT  = new int [][]{
    
        {40,67},{61,67}
    };
    
    /**
     * A single {x%, y%} point for the champion match button, centred horizontally.
     */
    private static int[] GUILD_FIVE_POSITION_PERCENT = new int[]{
        
        50,67
        
    };
    
    private Image    bottomImg;
    private Image    bottomDisbleImg;
    private Image    bottomPressImg;
    private Image    warImg;
    private Image    warPressImg;
    
    private Rectangle[] guildRectOnly;
    private Rectangle[] guildRect;
    private Rectangle[] guildRectTwo;
    private Rectangle[] guildRectThree;
    private Rectangle[] guildRectFour;
    private Rectangle   guildRectfive;
    
    /**
     * Shared by every instance because it is static. Its size drives the layout, the enabled slots
     * and posID. Its keys are slot indices.
     */
    public static Map<Integer,GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
    
    private ColorLabel lblStateTipUp;
    private ColorLabel lblStateTipDown;
    private Button championPlayer;
    private ColorLabel lblChampionGuildName;
    private ColorLabel lblChampionMasterName;
    
    /**
     * Round state. The handlers test 0, 2, 4, 6 and 8, and the reset block accepts 0 to 9. The
     * default -1 matches none of them.
     */
    private int stateTipIndex = -1;
    
    private Button[] warsBtn;
    private Button[] watchWarOneBtn;
    private Button[] watchWarTwoBtn;
    private Button[] watchWarThreeBtn;
    private Button   watchWarChampionBtn;
    
    public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
    
    /**
     * Toggled between 0x01 and 0x02 by the change-name button. The exit handler resets it to 0x01.
     */
    private byte showNameType = 0x01;
    
    /**
     * Countdown in the same units as World.lastRunTime. Only values above 0 are counted down, so
     * -1 and 0 leave the timer label idle.
     */
    public int startRequest = -1;
    
    @Override
    public void init(){
        // All media is paused without resuming before track 1 starts, so only this screen's track
        // plays.
        MediaManager.getInstance().pauseAllMediaNoResume();       
        MediaManager.getInstance().playMedia( 1 );

        // 关闭其他所有面板
        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);       
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        
        // initImg() has to run before the rectangle loops below, because they read the sizes of
        // bottomImg and warImg.
        initImg();
        initLineState();
        getImgSeq();
        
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
            // The rectangle is anchored at the bottom centre of the converted point. A point
            // (100,200) with an 80x40 image gives x 60, y 160, width 80, height 40.
            guildRectOnly[i] = new Rectangle(onlyPosX -( bottomWidht/2),
                                             onlyPosY -( bottomHeight), 
                                             bottomWidht, 
                                             bottomHeight);
            guildRect[i] = new Rectangle(posX-( bottomWidht/2), 
                                         posY -( bottomHeight), 
                                         bottomWidht,
                                         bottomHeight);
        }
        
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
        
        Point pt = ResolutionHelper.convertToWorldCoordinate(GUILD_FIVE_POSITION_PERCENT[0],GUILD_FIVE_POSITION_PERCENT[1]);
        int warWidht = warImg.getWidth();
        int warHeight = warImg.getHeight();
        int posX = pt.x;
        int posY = pt.y;
        guildRectfive = new Rectangle(posX -(warWidht/2),
                                      posY -warHeight, 
                                      warWidht,
                                      warHeight);
        
        // The full-view composite is the parent of every widget. It is wrapped in a transparent
        // container and pushed only after all children are added.
        Composite cpt = new Composite();
        cpt.setStyle( Widget.STYLE_NONE );
        cpt.setScaled(true);
        cpt.setBound( new Rectangle( 0, 0, World.viewWidth, World.viewHeight ) );
                
        lblStateTipUp = new ColorLabel("");
        lblStateTipUp.setScaled(true);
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
        // The offset of 75 is about half the width of 149, so the box sits horizontally centred,
        // 120 scaled pixels above the middle.
        championPlayer.setBound( new Rectangle( World.viewWidth/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(75), 
                                                   World.viewHeight/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
                                                   ResolutionHelper.sharedResolutionHelper().toScaledPixel(149),
                                                   ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)) );
        // The champion widgets start hidden, and nothing in init() makes them visible.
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
        
        final Label timesLabel = new Label("");
        timesLabel.addEventHandler( new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                // On event 13 startRequest counts down by World.lastRunTime. When it drops below
                // zero it is clamped to 0 and request (80,1,1) is sent. The clamp ends the
                // countdown, so the request goes out once per countdown. Returning false lets the
                // event keep propagating.
                if (e.event == 13){
                    if (startRequest>0){
                        startRequest -= (int)World.lastRunTime;
                        if (startRequest < 0){
                            startRequest = 0;
                            Utilities.sendRequest(  (byte) 80, (byte) 1, 1 );
                        }
                    }
                }
                return false;
            }
        } );
        cpt.addChild(timesLabel);
        
        final Button btnExit = new Button( "exit", "" );
        btnExit.setbackgroudImage( "tianjie" );
        btnExit.setScaled(true);
        // Width and offset are both 88 scaled pixels, so the exit button's right edge meets the
        // view's right edge.
        btnExit.setBound( new Rectangle(  World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 
                                          ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
                                          ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
                                          ResolutionHelper.sharedResolutionHelper().toScaledPixel(70) ) );
        btnExit.addEventHandler( new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = true;
                int eventType = evt.event;
                // Event 3 acts only while the guild stride war is the current function. It sends
                // request (80,9,1), switches to function 14, and resets curGuildType and
                // showNameType so the next visit starts from type 1.
                if ( eventType == 3 ) {
                    if(GameFunction.getCurrentFunction() == GameFunction.getGuildStrideWar()){
                        Utilities.sendRequest(  (byte) 80, (byte) 9, 1 );
                        GameFunction.switchToFunction( 14 );
                        CommonData.curGuildType = (byte) 0;
                        showNameType = 0x01;
                    }
                } else {
                    // 32768 and 32769 swap between the pressed and normal images. They return
                    // false so that other handlers still receive the event.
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
        // Offset 212 with width 116 puts the right edge 96 scaled pixels from the view edge,
        // leaving an 8-pixel gap before the exit button.
        btnChangeName.setBound( new Rectangle(  World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(212), 
                                                ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
                                                ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
                                                ResolutionHelper.sharedResolutionHelper().toScaledPixel(52) ) );
        btnChangeName.addEventHandler( new EventHandler() {
            public boolean handleEvent( Event evt ) {
                boolean isHandled = true;
                int eventType = evt.event;
                if ( eventType == 3 ) {
                    // Any value other than 0x01 or 0x02 is left unchanged by the toggle.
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
                    // Lookup by container name keeps a second bet record frame from being opened
                    // while one is already on the panel.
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
                    // Lookup by container name keeps a second full-text frame from being opened
                    // while one is already on the panel.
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
       
        warsBtn = new Button[16];
        guildName = new ColorLabel[16];
        guildValue = new ColorLabel[16];
        for(int i = 0 ; i < warsBtn.length;i++){
            warsBtn[i] = new Button("btnWar_"+i,"");
            warsBtn[i].setbackgroudImage(bottomImg);
            warsBtn[i].setScaled(true);
            // The layout is chosen once, from the map size at init time. One or two guilds use the
            // guildRectOnly positions, and an empty map falls back to the full 16-slot layout.
            // Later changes to guildWarInfo do not move the buttons.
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
                        // A map holding more than 16 entries matches no branch and leaves posID at
                        // 0.
                        if(guildWarInfo.size()>=9 && guildWarInfo.size() <= 16){
                            posID = 4;
                        }else if(guildWarInfo.size()>=5 && guildWarInfo.size() <= 8){
                            posID = 3;
                        }else if(guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4){
                            posID = 2;
                        }else if(guildWarInfo.size() <= 2){
                            posID = 1;
                        }
                        
                        // warID follows stateTipIndex: 2 gives 4, 4 gives 3, 6 gives 2 and 8 gives
                        // 1. Every other state, odd values included, sends 0.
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
                        // guildWarInfo is looked up by slot index, so its keys are expected to
                        // match button positions 0 to 15. A slot whose key is absent opens
                        // nothing.
                        if(guildWarInfo!=null&&guildWarInfo.get(index)!=null){
                        	if(guildWarInfo.containsKey(index))
                            	frmGruildStrideWarInfo.requestGuildWarFrm(guildWarInfo.get(index).getGuildId(), guildWarInfo.get(index).getGuildValue(), stateTipIndex, posID, 1, warID);
                        }
                    }
                } else {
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
            if(guildWarInfo.size() > 0 && guildWarInfo.size() <= 2){
                // The name fills the top half of the slot, starting 2 scaled pixels down. With a
                // slot height of 40, the name spans y+2 to y+22.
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
                // The value fills the bottom half, starting 1 scaled pixel below the midpoint.
                // With a slot height of 40, it starts at y+21.
                Rectangle rcGuildValue = new Rectangle( guildRectOnly[i].x,
                                                        guildRectOnly[i].y + guildRectOnly[i].height/2+ResolutionHelper.sharedResolutionHelper().toScaledPixel(1),
                                                        guildRectOnly[i].width,
                                                        guildRectOnly[i].height/2 );
                guildValue[i].setBound(rcGuildValue);
            }else{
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
                // Click events return false here, unlike the first-round slot buttons, so they
                // keep propagating after the refresh.
                if ( eventType == 3 ) {
                    
                    refreshEightButtonState(index);
                    
                } else if ( eventType == 32768 ) {
                    // The pressed image is shown only in states 0, 4, 6 and 8. In any other state
                    // the background is left as it is.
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
                    
                    // Only the first champion entry is used. Its team id is stored in the static
                    // curLookBattleTeamId before the check frame is requested. An empty list opens
                    // the frame with its no-data tip.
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
                    // This is the only watch button whose click returns true.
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
        
        // The slot and match states are only reset when stateTipIndex is between 0 and 9.
        // Otherwise the buttons keep the images and enabled state set above.
        if(stateTipIndex >= 0 && stateTipIndex <= 9){
            
                // Slots from the current guild count up to 15 are greyed out and disabled, and the
                // match buttons above them are hidden. The shifts map a slot to its bracket
                // parents: slot 5 hides watchWarOneBtn[2], watchWarTwoBtn[1] and
                // watchWarThreeBtn[0]. A parent shared with a filled slot is hidden as well.
                for(int i = guildWarInfo.size() ; i < 16 ; i++){
                    warsBtn[i].setbackgroudImage(bottomDisbleImg);
                    warsBtn[i].setEnabled(false);
                    watchWarOneBtn[i>>1].setVisible(false);
                    watchWarTwoBtn[i>>2].setVisible(false);
                    watchWarThreeBtn[i>>3].setVisible(false);
                    watchWarChampionBtn.setVisible(false);
                }
            // This runs after the disabling loop, so filled slots 0 to size-1 always end up
            // enabled with the normal image.
            for(int i = 0 ; i < guildWarInfo.size() ; i++){
                warsBtn[i].setbackgroudImage(bottomImg);
                warsBtn[i].setEnabled(true);
            }
        }
        
        
        UIContainer container = new UIContainer(       "guildStrideWarFunction", 
                                                        cpt,
                                                                "" );
        container.setStyle(Widget.STYLE_NONE);
        container.setTransparent(true);
        CommonComponent.getUIPanel().pushUI(container);
    }
}
