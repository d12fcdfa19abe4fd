/*
 * Runs the home screen: a sideways-scrolling panorama with parallax layers, eight tappable
 * buildings, drifting cloud sprites, the player and up to four formation pets on a platform, a
 * channel-specific corner button and a server clock. init() loads the images and builds the
 * building hit rectangles, widgets, cloud actions and pet stand points that paint() and the touch
 * handlers later read, so it must run before them. The touch handlers share offsetX,
 * beforeOffsetX, lastX and deltaX: onScroll drags the view, onActionUp starts an inertial scroll
 * that cycle() slows to a stop, and onClick sends a tap to a building, a character or the corner
 * button. cycle() also shows queued new-companion dialogs one at a time, counts down the boss
 * battle cooldown and refreshes the money globals.
 */
package com.talritia.loong.gamefunction;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmDeityBeast;
import com.talritia.loong.ui.frm.FrmGemStoneInlaid;
import com.talritia.loong.ui.frm.FrmGuildList;
import com.talritia.loong.ui.frm.FrmRankingList;
import com.talritia.loong.ui.frm.FrmRecruitRefining;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.jodoplay.JodoPlayHelper;
import com.galvoria.loong.tencent.TencentBlueDiamond;
import com.galvoria.loong.tt360.Activity360;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class HomeFunction extends GameFunction
{

    /**
     * Set once init() has opened the sign-in UI, so it opens by itself only once for this
     * instance.
     */
    private boolean signinPoped = false;

    /**
     * Unscaled top-left corner of each building, in the same order as FUNC_IDS; building i uses
     * func_images[2i] as its normal image and func_images[2i+1] as its pressed image, and init()
     * scales these through toScaledPixel.
     */
    private static int[][] FUNC_POSITION = { { 75, 138 }, { 245, 108 }, { 519, 101 }, { 703, 143 }, { 820, 109 },
            { 968, 152 }, { 1185, 134 }, { 1423, 124 } };

	public static int chatOpen = 1;
	/**
	 * One x,y pair per cloud (six clouds), so cloud i reads entries 2i and 2i+1; each cloud goes
	 * back to this point every time its drift loop restarts.
	 */
	private final int[] cloudPosition = { 400, -110, 400, -60, -400, -20, 400, 20, -400, 130, 400, 130 };
	/**
	 * Drift direction per cloud: 0 moves the cloud by +800 on x, any other value by -800.
	 */
	private final int[] cloudDir = { 1, 1, 0, 1, 0, 1 };
	/**
	 * These flags are static, so every instance shares them even though they are written through
	 * instance setters.
	 */
	private static boolean isBattleReturn;
	private static boolean isLoginStartBoss;
	private static boolean isBattleToRankList;
	private Image sdkcenterup;				//个人中心
	private Image sdkcenterdown;
	/**
	 * Four pet stand points in screen pixels, filled by init(); paint() puts pets on them and the
	 * touch handlers treat an 80x110 box above each point as that pet's hit area.
	 */
	private int[][] position;

	/**
	 * Function id behind each building; onClick handles 14, 21, 22 and 23 itself and hands any
	 * other id to switchToFunction.
	 */
	private static int[] FUNC_IDS = { 11, 12, 1, 14, 13, 21, 22, 23 };
	/**
	 * Extra upward shift of the corner button; init() resets it to 8 and scales it by the image
	 * scale, and onActionDown, onClick and paint all use it so the drawn button and its hit area
	 * stay together.
	 */
	private static int TALKMENU_BOTTON_MOVEY = 8;

	private int beforeOffsetX;
	/**
	 * Scroll position in doubled units, clamped to [(viewWidth - buildingWidth) * 2, 0]; buildings
	 * draw at offsetX/2, near mountains at /4, far mountains at /6 and the front cloud strip at
	 * the full offset. With view 800 and building 1600 the lower bound is -1600, which moves the
	 * buildings at most 800 left.
	 */
	private int offsetX;
	private Image[] func_images;
	private Rectangle[] func_rect;
	/**
	 * Index of the building under the finger since the last press, or -1; paint() uses it to draw
	 * that building's pressed image.
	 */
	private byte func_press_id = -1;
	public int selectedNum = 0;
	/**
	 * Last scroll step measured at finger up, in offsetX units; it sets the speed and direction of
	 * the inertial scroll.
	 */
	private int deltaX;
	private boolean autoScroll;
	/**
	 * Frames since the inertial scroll began; each frame slows the scroll by 3.
	 */
	private int time;
	public int bossBattleLevel;
	/**
	 * One widget per building, indexed like FUNC_IDS; paint() keeps each widget's offset at
	 * offsetX/2 and reads its auto-move request.
	 */
	private FunctionWidget[] homeWidgets = new FunctionWidget[FUNC_IDS.length];
	/**
	 * offsetX at touch down; onScroll adds the drag distance to this base.
	 */
	private int lastX;
	private Image homeBuildingImage;
	private Image homeBgImage;					//大气背景
	private Image homeMountainImage;			//大气背景_前面山水
	private Image homeMountainImageBg;			//大气背景_远山
	private Image homeCloudBackImage;			//大气背景_后面云彩
	private Image homeCloudFrontImage;			//大气背景_前面云彩
	private Image stateImage;					//状态标记
	private Image homeplatImage;
	MediaPlayer mediaPlayer;
	private JGSprite[] clouds;
	private JGNode cloudsFront;
	private JGNode cloudsBack;
	private JGAction[] cloudActs;
	private boolean updown = false;
	/**
	 * Parallel arrays indexed together: companion entry, portrait id and name; an entry of -1 in
	 * newCompanion means it has already been shown.
	 */
	private int[] newCompanion = null;
	private int[] newCompPortId = null;
	private String[] newCompName = null;
	/**
	 * Function id to open on the next init(), or -1 for none; it is reset after use so it fires
	 * once.
	 */
	private int popFuncWhenOpen = -1;

	/**
	 * Keeps the companion popup block in cycle() from running again while it is already running.
	 */
	private boolean isInitializingImages = false;
	/**
	 * Remaining boss battle cooldown in the same units as World.lastRunTime; it starts at
	 * Long.MAX_VALUE, so it cannot reach zero until setBossBattleCD gives it a real value.
	 */
	private static long bossBattleCD = Long.MAX_VALUE;

	/**
	 * Keyed by function id (a FUNC_IDS value), not by building index; a true value draws the state
	 * badge on that building.
	 */
	private Map<Integer, Boolean> buildingStateMap = new HashMap<Integer, Boolean>();

	public HomeFunction( int index )
	{
		super( index );

		autoScroll = false;
	}
	
	/**
	 * Linear search of the function items; returns null when no item has this id, and onClick then
	 * shows nothing.
	 */
	private String getOpenMsg( int funId )
	{
		for( GameFunctionItem gfi : getGameFunctionItems() )
		{
			if( gfi.getId() == funId )
			{
				return gfi.getOpenMsg();
			}
		}
		return null;
	}

	/**
	 * Loads the panorama layers and the corner button art for the current channel; for Baidu, or a
	 * channel matching no branch, sdkcenterup and sdkcenterdown keep whatever they held before.
	 */
	private void initImg()
	{
		homeBuildingImage = ImageManager.getImage( "home_building" );
		homeBgImage = ImageManager.getImage( "home_bg" );
		homeMountainImage = ImageManager.getImage( "home_mountain" );
		homeMountainImageBg = ImageManager.getImage( "home_mountain_bg" );
		homeCloudBackImage = ImageManager.getImage( "home_cloud_back" );
		homeCloudFrontImage = ImageManager.getImage( "home_cloud_front" );
		stateImage = ImageManager.getImage("home_building_state");
		homeplatImage = ImageManager.getImage( "home_plat" );

		if( CommonData.isXIAOMIVersion() )
		{
			sdkcenterup = ImageManager.getImage( "wu_g_lun_tan" );
			sdkcenterdown = ImageManager.getImage( "wu_g_lun_tan_p" );
		}
		else
		if ( CommonData.isCMCCVersion() )
		{
			sdkcenterup = ImageManager.getImage( "cmcc_btn_help" );
			sdkcenterdown = ImageManager.getImage( "cmcc_btn_help_p" );
		}
		else
		if( CommonData.isUCVersion() )
		{
			sdkcenterup = ImageManager.getImage( "uccenter_up" );
			sdkcenterdown = ImageManager.getImage( "uccenter_down" );
		}
		else if ( CommonData.isDownJoyVersion() )
		{
			sdkcenterup = ImageManager.getImage( "downjoycenter_up" );
			sdkcenterdown = ImageManager.getImage( "downjoycenter_down" );
		}
		else if ( CommonData.is91Version() )
		{
			sdkcenterup = ImageManager.getImage( "personalcenterfor91" );
			sdkcenterdown = ImageManager.getImage( "personalcenterfor91x" );
		}else if ( CommonData.isBaiduVersion())
		{
			// Baidu version has no SDK center button
		}else if( CommonData.isTencentVersion() || CommonData.isMsdkVersion())
		{
		    sdkcenterup = ImageManager.getImage( "lanzuan_btn" );
			sdkcenterdown = ImageManager.getImage( "lanzuan_btn_p" );
		}else if( CommonData.isGatewayVersion() || CommonData.isXinMeiVersion()){
			sdkcenterup = ImageManager.getImage( "wu_g_lun_tan" );   //当网关版本时显示的图标选择了论坛
		    sdkcenterdown = ImageManager.getImage( "wu_g_lun_tan_p" );
		}else if( CommonData.is360Version() ){
			sdkcenterup = ImageManager.getImage("qh_toupiao");
			sdkcenterdown = ImageManager.getImage("qihu_toupiao_p");
		}else if( CommonData.isFSKVersion() )
        {
            sdkcenterup = ImageManager.getImage( "fst_toupiao" );
            sdkcenterdown = ImageManager.getImage( "fst_toupiao_p" );
        }else if( CommonData.isYAYAVersion() )
        {
            sdkcenterup = ImageManager.getImage( "yayacenter_up" );
            sdkcenterdown = ImageManager.getImage( "yayacenter_down" );
        }
		Image image1 = ImageManager.getImage( "fengshendian" );
		Image image2 = ImageManager.getImage( "fengshendian_p" );
		Image image7 = ImageManager.getImage( "pantaoyuan" );
		Image image8 = ImageManager.getImage( "pantaoyuan_p" );
		Image image5 = ImageManager.getImage( "xuanxiugong" );
		Image image6 = ImageManager.getImage( "xuanxiugong_p" );
		Image image3 = ImageManager.getImage( "guild" );
		Image image4 = ImageManager.getImage( "guild_p" );

		// Normal and pressed images in pairs, in the same order as FUNC_IDS and FUNC_POSITION, so
		// pair i belongs to building i.
		func_images = new Image[] { image1, image2,

		image5, image6,

		ImageManager.getImage( "doushendian_home" ), ImageManager.getImage( "doushendian_home_p" ),

		image3, image4,

		image7, image8,

		ImageManager.getImage( "yuanshenlianhua" ), ImageManager.getImage( "yuanshenlianhua_p" ),

		ImageManager.getImage( "shenshoujitan" ), ImageManager.getImage( "shenshoujitan_p" ),

		ImageManager.getImage( "baoshixiangqian" ), ImageManager.getImage( "baoshixiangqian_p" ), };
	}

	private boolean isHomeFunctionOpened( int ids )
	{
		return GameFunction.isFunctionOpened( ids );
	}

	/**
	 * Builds one drift loop for a cloud: a random delay of 5 to 15, show, a move of 800 on x over
	 * a random 10 to 15, hide, then a callback that resets the cloud and builds a fresh action
	 * with new random timings, so each cloud loops for as long as it runs actions.
	 */
	private JGAction makeCloudAction( int direction, final int index )
	{
		if( direction == 0 )
		{
			return new JGActionSequence( new JGActionDelay( Utilities.random( 5, 15 ) ),
				new JGActionShow(),
				new JGActionMoveBy( Utilities.random( 10, 15 ), new PointF( 800f, 0f ) ),
				new JGActionHide(),
				new JGActionCallback( new IActionCallback() {
					@Override
					public void anctionCallback( JGNode node )
					{
						resetCloudAction( index );
					}
				} ) );
		}
		else
		{
			return new JGActionSequence( new JGActionDelay( Utilities.random( 5, 15 ) ),
				new JGActionShow(),
				new JGActionMoveBy( Utilities.random( 10, 15 ), new PointF( -800f, 0f ) ),
				new JGActionHide(),
				new JGActionCallback( new IActionCallback() {
					@Override
					public void anctionCallback( JGNode node )
					{
						resetCloudAction( index );
					}
				} ) );
		}
	}

	/**
	 * 20 is Graphics.TOP | Graphics.LEFT, so by default each tile is placed by its top-left
	 * corner.
	 */
	private void paintTileImage( Graphics graphics, Image image, int width, int offsetX, int offsetY )
	{
		paintTileImage(graphics, image, width, offsetX, offsetY, 20);
	}
	
	/**
	 * Draws copies side by side starting at offsetX until they cover width plus one image width,
	 * so a layer shifted left by up to one tile leaves no gap. For example, a 300-wide image with
	 * width 800 draws at 0, 300, 600 and 900, four copies, because 1200 is not below 1100.
	 */
	private void paintTileImage( Graphics graphics, Image image, int width, int offsetX, int offsetY, int anchor )
	{
		for( int index = 0; index < image.getWidth() + width; index += image.getWidth() )
		{
			graphics.drawImage( image, offsetX + index, offsetY, anchor );
		}
	}
	
	/**
	 * The null check makes a cloud callback that arrives after release() has cleared clouds do
	 * nothing; otherwise the cloud is sent back to its start point, hidden and given a new loop.
	 */
	private void resetCloudAction( int index )
	{
		if( clouds != null )
		{

			clouds[index].setPosition( cloudPosition[index * 2], cloudPosition[index * 2 + 1] );
			clouds[index].setVisible( false );
			cloudActs[index] = makeCloudAction( cloudDir[index], index );
			clouds[index].runAction( cloudActs[index] );
		}
	}

    /**
     * Clears every building badge; updateBuildingState has to set them again.
     */
    public void clearBuildingState()
    {
        this.buildingStateMap.clear();
    }

    public void cycle()
    {
        CommonData.player.doCycle();

        // Pets animate only when no UI panel is on top, and the loop stops after four pets that
        // exist.
        if( CommonComponent.getUIPanel().getTopUI() == null )
        {
            int i = 0;
            for( int j = 0; CommonData.player.formationSlots != null && j < CommonData.player.formationSlots.length; j++ )
            {
                if( CommonData.player.formationSlots[j] >= 0 )
                {
                    Pet pet = CommonData.player.getPet( CommonData.player.formationSlots[j] );
                    if( pet != null )
                    {
                        pet.doCycle();
                        i++;
                    }
                }

                if( i == 4 )
                {
                    break;
                }
            }

        }

        CommonComponent.getUIPanel().vipui.cycle();
        if( GameFunction.getCurrentFunction() == this )
        {
            // While a guide is active, inertia is cancelled and the rest of the cycle is skipped:
            // no popups, no scrolling and no boss cooldown countdown.
            if ( GuideUI.hasGuide( false ) )
            {
                GuideUI.canShowGuide = true;
                autoScroll = false;
                return;
            }
            
            // While canShowGuide stays set, a pending task-complete popup is dropped instead of
            // shown.
            if( GuideUI.canShowGuide )
            {
                CommonData.newFinishTaskFlag = false;
            }
            // 走完引导，显示任务完成
            if ( CommonData.newFinishTaskFlag &&
                !GuideUI.hasGuide( false ) &&
                CommonComponent.getUIPanel().getTopUI() == null )
            {
                CommonData.newFinishTaskFlag = false;
                UIContainer frameUI = CommonComponent.getUIPanel().createFromFile( "frmTaskUI", "ui_task" );
                CommonComponent.getUIPanel().pushUI( frameUI );
            }
        }
    
        // 有新的伙伴啦！
        if (GameFunction.getCurrentFunction() == this
            && CommonComponent.getUIPanel().getTopUI() == null
            && newCompanion != null && !isInitializingImages) 
        {
            isInitializingImages = true;
            
            boolean needPlaySound = false;
            boolean hasShown = false;
            for( int i = 0; i < newCompanion.length; i++ )
            {
                if( newCompanion[i] != -1 )
                {
                    // 只显示一次
                    newCompanion[i] = -1;
                    needPlaySound = true;

                    final UIContainer frameUI = CommonComponent.getUIPanel().createFromFile( "frmNewCompanion", "ui_newcompanion" );
                    frameUI.setDarkBG( true );
                    CommonComponent.getUIPanel().pushUI( frameUI );
                    frameUI.findWidget("lblCongratulation").addStyleFlag( Widget.STYLE_HCENTER );
                    frameUI.findWidget("lblNewMsg").addStyleFlag( Widget.STYLE_ANCHOR_RIGHT );
                    String str = Utilities.getLocalizeString( R.string.StageFunction_CompName );
                    frameUI.findWidget( "lblNewMsg" ).setTitle( newCompName[i] + str );

                    try
                    {
                        // The portrait is decoded straight from the resource bytes; on IOException
                        // the trace is printed and the dialog stays up without a portrait.
                        byte[] abyte0 = ImageManager.portraitResource.getResourceData( "half_" + newCompPortId[i] );
                        Image img = Image.createImage( new ByteArrayInputStream( abyte0 ), "portraitResource:half_" + newCompPortId[i] );
                        frameUI.findWidget( "portrait" ).setbackgroudImage( img );  //这张图直接使用，无需存缓存
                        frameUI.findWidget("portrait").addStyleFlag(Widget.STYLE_FLIPX);
                        frameUI.findWidget("portrait").addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
                    }
                    catch( IOException e )
                    {
                        e.printStackTrace();
                    }

                    hasShown = true;
                    break;
                }
            }
            
            if( needPlaySound )
            {
                MediaManager.getInstance().playSound( 17, 0 );
            }

            // all companions shown, nothing left to pop
            if( !hasShown )
            {
                newCompanion = null;
            }
            isInitializingImages = false;
        }

        // Keeps the money globals current while the player detail UI is open, because spending can
        // happen from that screen.
        if( CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI") != null )
        {
            GlobalVar.setGlobalValue( "player_money", "" + CommonData.player.money );
            GlobalVar.setGlobalValue( "player_TianBi", "" + CommonData.player.currency );
        }
        if( autoScroll )
        {
            // Inertia slows by 3 each frame and moves offsetX by twice the remaining amount. For
            // deltaX = -30 the moves are 30, 27, ..., 3 over ten frames, 165 in all, so offsetX
            // moves by -330; at time 10 the remaining amount is 0 and scrolling stops.
            int move = Math.abs( deltaX ) - time * 3;
            if( move <= 0 )
            {
                autoScroll = false;
                deltaX = 0;
            }
            else
            {
                if( deltaX < 0 )
                {
                    offsetX = offsetX - 2 * move;
                }
                else
                {
                    offsetX = offsetX + 2 * move;
                }
                if( offsetX > 0 )
                {
                    offsetX = 0;
                }
                else if( offsetX < ( World.viewWidth - homeBuildingImage.getWidth() ) * 2 )
                {
                    offsetX = ( World.viewWidth - homeBuildingImage.getWidth() ) * 2;
                }
            }

            time++;
        }
        
        // The cooldown is counted down each cycle, and when it crosses zero menu item 100 is
        // activated; after that it stays at or below zero, so activation happens only once until a
        // new cooldown is set.
        if( bossBattleCD > 0 )
        {
            bossBattleCD -= World.lastRunTime;
            if( bossBattleCD <= 0 )
            {
                CommonComponent.getUIPanel().gridMenu.findMenuItemByFuncId( 100 ).setFirstActived( true );
            }
        }
        
        // One-shot flag: activates menu item 100 at most once after setIsLoginStartBoss(true).
        if ( isLoginStartBoss )
        {
            isLoginStartBoss = false;
            CommonComponent.getUIPanel().gridMenu.findMenuItemByFuncId( 100 ).setFirstActived( true );
        }
    }

    public long getBossBattleCD()
    {
        return bossBattleCD;
    }
    
	public int getBossBattleLevel()
    {
        return bossBattleLevel;
    }

	/**
	 * Works only while home is the current function; the ids are "HomeFunction_1" to
	 * "HomeFunction_8", and any other id, or another current function, gives null.
	 */
	public FunctionWidget getHomeFunctionWidget( String idStr )
	{
		if( GameFunction.getCurrentFunction() == this )
		{
			for( FunctionWidget w : homeWidgets )
			{
				if( w.getId().equals( idStr ) )
				{
					return w;
				}
			}
		}
		return null;
	}

	@Override
	public void init()
	{
		// The 91-channel message is posted from a new thread, and not when the previous function
		// was the logo.
		if( GameFunction.getCurrentFunction() != GameFunction.getLogo() && CommonData.is91Version() )
		{
			new Thread( new Runnable() {
				@Override
                public void run()
				{
					LoongActivity.instance.open91ToolHandler.sendEmptyMessage( 0 );
				}
			} ).start();
		}

		AdventureFunction.bolReset = true;
		AdventureFunction.bolZhanDouShengLi = false;

		GlobalVar.setGlobalValue( "player_money", "" + CommonData.player.money );
		GlobalVar.setGlobalValue( "player_TianBi", "" + CommonData.player.currency );

		// Stops all media without resuming it, then starts track 1, so only one track plays.
		MediaManager.getInstance().pauseAllMediaNoResume();
	 	MediaManager.getInstance().playMedia(1);

		CommonComponent.getUIPanel().switchUIStatus( true, true, true, true );
		CommonComponent.getUIPanel().switchUIEnable( true, true, true, true );
		CommonComponent.getUIPanel().gridMenu.switchMode( 0 );

		initImg();

		// Each hit rectangle takes its size from the building's normal image and its corner from
		// the scaled FUNC_POSITION; the rectangles stay in building-layer coordinates and are
		// shifted by offsetX/2 only when drawn and hit-tested.
		func_rect = new Rectangle[FUNC_IDS.length];
		for( int i = 0; i < homeWidgets.length; i++ )
		{
			Point points = new Point( ResolutionHelper.sharedResolutionHelper().toScaledPixel( FUNC_POSITION[i][0] ), 
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( FUNC_POSITION[i][1] ) );

			int j = func_images[i * 2].getWidth();
			int k = func_images[i * 2].getHeight();
			int l = points.x;
			int i1 = points.y;

			func_rect[i] = new Rectangle( l, i1, j, k );

			homeWidgets[i] = new FunctionWidget( "HomeFunction_" + ( i + 1 ), func_rect[i] );
			homeWidgets[i].setParentWidth( homeBuildingImage.getWidth() );
			homeWidgets[i].setParentHeight( World.viewHeight );
		}

		// Clouds 0 to 3 go in the back node, which paint() draws behind the platform; clouds 4 and
		// 5 go in the front node, which is drawn after the characters. Both nodes sit at 240,160.
		clouds = new JGSprite[6];
		cloudActs = new JGAction[6];

		cloudsFront = new JGNode();
		cloudsBack = new JGNode();

		cloudsFront.setPosition( 240f, 160f );
		cloudsBack.setPosition( 240f, 160f );

		for( int i = 0; i < 6; i++ )
		{
			final JGSpriteFrame sf = JGSpriteFrame.create( "clouds_" + i );
			clouds[i] = JGSprite.create( sf );
			if( i <= 3 )
			{
				cloudsBack.addChild( clouds[i] );
			}
			else
			{
				cloudsFront.addChild( clouds[i] );
			}
			resetCloudAction( i );
		}
		// Pet spacing and offsets are scaled by the image scale; for scale 1.5, spacing 120
		// becomes 180, Y_offset 15 and TALKMENU_BOTTON_MOVEY 12.
		int TALKBOTTON_MENU = 120;
		TALKMENU_BOTTON_MOVEY = 8;

		int Y_offset = 10;
		PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
		if( scale.x != 1 )
		{
			TALKBOTTON_MENU = ( int )( TALKBOTTON_MENU * scale.x );
			Y_offset = ( int )( Y_offset * scale.x );
			TALKMENU_BOTTON_MOVEY = ( int )( TALKMENU_BOTTON_MOVEY * scale.x );
		}

		// The stand line is the middle of the platform image, raised by Y_offset.
		int posY = World.viewHeight - homeplatImage.getHeight() / 2 - Y_offset;
		
		CommonData.player.setDir( ( byte ) 1 );
		CommonData.player.pixelX = (short) ( short )( World.viewWidth / 2 );
		CommonData.player.pixelY = (short) ( short )( posY - 2 * Y_offset );
		CommonData.player.cartoonPlayer.setAnimateIndex( 13 );
		
        int x1 = World.viewWidth / 2;
        int y1 = posY - Y_offset;
        int x2 = World.viewWidth / 2;
        int y2 = posY - Y_offset;

        int[] z1 = { World.viewWidth / 2 - TALKBOTTON_MENU * 2, posY };
        int x3 = World.viewWidth / 2 + TALKBOTTON_MENU * 2;
        int y3 = posY;

        // Slots 0 and 1 sit one spacing either side of centre, Y_offset above the stand line;
        // slots 2 and 3 sit two spacings out, on the line. With view 800x480, platform height 100
        // and scale 1: posY is 420, giving (280,410), (520,410), (160,420) and (640,420), with the
        // player at (400,400).
        position = new int[][]{
            { x1 - TALKBOTTON_MENU, y1 },
            { x2 + TALKBOTTON_MENU, y2 },
            { z1[0], z1[1] },
            { x3, y3 },
        };

        // A pending system message pops up only with no guide and at level 10 or above; the menus
        // stay disabled until one of its buttons re-enables them.
        if( !GuideUI.hasGuide( false ) )
        {
            if( CommonData.player != null 
                && CommonData.player.systemMsg != null 
                && !CommonData.player.systemMsg.equals( "" ) )
            {
                if( CommonData.player != null && ( ( Player ) CommonData.player ).level >= 10 )
                {
                    // 避免闪一下
                    CommonComponent.getUIPanel().switchUIEnable( false, false, false, false );
    
                    byte abyte0[] = CommonComponent.getUIPanel().loadForm( "frmPKInfo" );
                    final UIContainer con = CommonComponent.getUIPanel().createFromFile( abyte0, null, null );
                    con.setTransparent( true );
                    con.findWidget( "lbltext" ).setTitle( CommonData.player.systemMsg );
                    con.findWidget( "lbltext" ).addStyleFlag( Widget.STYLE_ANCHOR_TOP );
                    con.findWidget( "imageTitle" ).setbackgroudImage( "systemmsg" );
                    con.findWidget( "btn1" ).setbackgroudImage( "cha" );
                    con.findWidget( "btn1" ).addEventHandler( new EventHandler() {
                        @Override
                        public boolean handleEvent( Event event )
                        {
                            // Event codes 32768 and 32769 switch the button between its two
                            // images; code 3 re-enables the menus, closes the dialog and clears
                            // systemMsg so it does not come back on the next init(). It returns
                            // false in every case.
                            switch( event.event )
                            {
                                case 32768:
                                    con.findWidget( "btn1" ).setbackgroudImage( "cha_anxia" );
                                    break;
                                case 32769:
                                    con.findWidget( "btn1" ).setbackgroudImage( "cha" );
                                    break;
                                case 3:
                                    CommonComponent.getUIPanel().switchUIEnable( true, true, true, true );
                                    con.close();
                                    CommonData.player.systemMsg = "";
                                    break;
                            }
                            return false;
                        }
                    } );
    
                    con.findWidget( "btnclose" ).setbackgroudImage( "queding" );
                    con.findWidget( "btnclose" ).addEventHandler( new EventHandler() {
                        @Override
                        public boolean handleEvent( Event event )
                        {
                            switch( event.event )
                            {
                                case 32768:
                                    con.findWidget( "btnclose" ).setbackgroudImage( "queding_x" );
                                    break;
                                case 32769:
                                    con.findWidget( "btnclose" ).setbackgroudImage( "queding" );
                                    break;
                                case 3:
                                    CommonComponent.getUIPanel().switchUIEnable( true, true, true, true );
                                    con.close();
                                    CommonData.player.systemMsg = "";
                                    break;
                            }
                            return false;
                        }
                    } );
                    CommonComponent.getUIPanel().pushUI( con );
                }
            }
        }

		// Before opening sign-in, every other UI is closed so it shows on its own.
		if( !GuideUI.hasGuide( false )
            && CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().checkOpen()
            && !signinPoped )
        {
		    CommonComponent.getUIPanel().closeAllUI();
		    CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().openUI();
		    signinPoped = true;
		}
		
		// A pending function with a nonzero type switches to its linked function; a type-0
		// function opens its form if both the form and script names are set. Two forms are built
		// through their own classes and the others from file.
		if ( popFuncWhenOpen != -1 )
		{
		    GameFunctionItem item = GameFunction.getGameFunction( popFuncWhenOpen );
		    if ( item != null )
		    {
		        if ( item.getFunctionType() != 0 )
		        {
		            GameFunction.switchToFunction( item.getLinkFunction() );
		        }
		        else
		        {
			        if( item.getFrmName() != null && item.getScriptName() != null&& !item.getFrmName().equals("") && !item.getScriptName().equals("") )
			        {
			        	UIContainer con;
			        	if( item.getFrmName().equals("frmFateBag") ){
			        	   con = new HuntFateBag().getFateBagCon();
			            }else if( item.getFrmName().equals("frmRankingList") ){
			            	con = new FrmRankingList().getRankListCon();
			            }else {
		        			con = CommonComponent.getUIPanel().createFromFile( item.getFrmName(), item.getScriptName() );
			        	}
			            CommonComponent.getUIPanel().pushUI( con );
			        }
		        }
		    }
		    
		    popFuncWhenOpen = -1;
		}
		
		// Runs once per process, because the static LoongActivity.shangbao stays true after the
		// first request.
		if(CommonData.player.login){
			if( CommonData.isJodoPlayVersion() && !LoongActivity.shangbao )
			{
				JodoPlayHelper.instance.requestshangbao();
				Log.e("jodoplay price", "shangbao start");
				LoongActivity.shangbao = true;
			}
		}
	}

	public boolean isBattleToRankList()
	{
		return isBattleToRankList;
	}

	/**
	 * Home is ready only after the player has logged in.
	 */
	@Override
	public boolean isPrepared()
	{
		return CommonData.player.login;
	}

	@Override
	public void onActionDown( EventParam param )
	{
		super.onActionDown( param );

		int x = param.eventX;
		int y = param.eventY;

		// Hit tests subtract offsetX/2 because the buildings are drawn shifted by that amount; the
		// first matching rectangle wins.
		for( int i = 0; i < func_rect.length; i++ )
		{
			if( func_rect[i].containsPoint( x - offsetX / 2, y ) )
			{
				func_press_id = (byte) ( byte ) i;
				break;
			}
		}
		int[] rect = CommonData.player.getCollisionBox();
		// Collision box: rect[0] is the centre x, rect[2] the width, rect[1] the top and rect[3]
		// the height; a press inside it puts the player in state 7 until onActionUp sets state 0.
		if( x < ( rect[0] + rect[2] / 2 ) && x > ( rect[0] - rect[2] / 2 ) && y < ( rect[1] + rect[3] ) && y > rect[1] )
		{
			CommonData.player.setState( ( byte ) 7 );
		}
		for( int i = 0; i < position.length; i++ )
		{

			Rectangle r = new Rectangle( position[i][0] - 40, position[i][1] - 110, 80, 110 );
			if( r.containsPoint( x, y ) )
			{
				for( int j = ( CommonData.player.formationSlots.length - 1 ); CommonData.player.formationSlots != null && j >= 0; j-- )
				{
					if( CommonData.player.formationSlots[j] >= 0 )
					{
						// 被点击的角色找到
						Pet pet = CommonData.player.getPet( CommonData.player.formationSlots[j] );
						// A pet is matched by exact pixel equality, which works because paint()
						// places every pet exactly on a position entry.
						if( pet.pixelX == position[i][0] && pet.pixelY == position[i][1] )
						{
							pet.setState( ( byte ) 7 );
						}

					}
				}
			}

		}
		// Sets the corner button's pressed look for these channels; this press area is larger than
		// the click area onClick checks.
		int delta = ResolutionHelper.sharedResolutionHelper().toScaledPixel( 150 );
		if( ( CommonData.isDownJoyVersion() || CommonData.isUCVersion() ||  CommonData.isBaiduVersion() || 
				CommonData.isTencentVersion() || CommonData.isMsdkVersion() || CommonData.isGatewayVersion()
				|| CommonData.is360Version() || CommonData.isFSKVersion() || CommonData.isYAYAVersion() ) 
				&& new Rectangle( 0, World.viewHeight - delta - TALKMENU_BOTTON_MOVEY, ResolutionHelper.sharedResolutionHelper().toScaledPixel( 106 - 6 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 70 + 15 ) ).containsPoint( x, y ) )
		{
			updown = true;//投票
		}
		// A new touch cancels any inertia and saves offsetX as the base for dragging.
		autoScroll = false;
		time = 0;
		lastX = offsetX;
		beforeOffsetX = offsetX;
	}

	@Override
	public void onActionUp( EventParam param )
	{
		super.onActionUp( param );

		int x = param.eventX;
		int y = param.eventY;
		func_press_id = (byte) -1;
		updown = false;//投票
		
		CommonData.player.setState( ( byte ) 0 );
		for( int j = ( CommonData.player.formationSlots.length - 1 ); CommonData.player.formationSlots != null && j >= 0; j-- )
		{
			if( CommonData.player.formationSlots[j] >= 0 )
			{
				Pet pet = CommonData.player.getPet( CommonData.player.formationSlots[j] );
				pet.setState( ( byte ) 0 );
			}
		}

		// onScroll updates beforeOffsetX on every move, so deltaX is only the last scroll step,
		// not the whole drag; with no move it is 0 and no inertia starts.
		deltaX = offsetX - beforeOffsetX;
		if( deltaX == 0 )
		{
			autoScroll = false;
		}
		else
		{
			autoScroll = true;
		}
	}

	@Override
	public void onClick( EventParam param )
	{
		super.onClick( param );

		// Taps are ignored during inertia, while the menus are disabled and while any UI is on
		// top.
		if( autoScroll )
		{
			return;
		}

		if( !CommonComponent.getUIPanel().enableMenuUI || CommonComponent.getUIPanel().getTopUI() != null )
		{
			return;
		}

		int x = param.eventX;
		int y = param.eventY;
		int[] rect = CommonData.player.getCollisionBox();
        if( x < ( rect[0] + rect[2] / 2 ) && x > ( rect[0] - rect[2] / 2 ) && y < ( rect[1] + rect[3] ) && y > rect[1] )
		{
			MediaManager.getInstance().playSound( 1, 0 );
			// A tap on the player opens the detail UI with selectNum 0.
			selectedNum = 0;
			GlobalVar.setGlobalValue("selectNum",selectedNum);
			UIContainer frameUI = CommonComponent.getUIPanel().createFromFile( "frmPlayerDetailUI", "ui_playerdetailui" );
            CommonComponent.getUIPanel().pushUI( frameUI );
		}
        
        for( int i = 0; i < position.length; i++ )
        {
            Rectangle r = new Rectangle( position[i][0] - 40, position[i][1] - 110, 80, 110 );
            if( r.containsPoint( x, y ) )
            {
                int px = position[i][0];
                int py = position[i][1];

                for( int j = ( CommonData.player.formationSlots.length - 1 ); CommonData.player.formationSlots != null && j >= 0; j-- )
                {
                    if( CommonData.player.formationSlots[j] >= 0 )
                    {
                        // 被点击的角色找到
                        Pet pet = CommonData.player.getPet( CommonData.player.formationSlots[j] );
                        if( pet.pixelX == position[i][0] && pet.pixelY == position[i][1] )
                        {
                            MediaManager.getInstance().playSound( 1, 0 );
                            selectedNum = CommonData.player.formationSlots[j];
                            Log.d( "update", selectedNum + "" );
                            // 找到selectedNum的位置
                            int[] tmpInts = CommonData.player.getPetIDsOrderbyLevel();
                            // The tab is the pet's place in the level-ordered id list plus one.
                            // For ids [5,9,2] and selectedNum 2 it is tab 3; an id not in the list
                            // leaves selectTab 0, giving tab 1.
                            int selectTab = 0;
                            for( int k = 0; k < tmpInts.length; k++ )
                            {
                                selectTab = selectedNum == tmpInts[k] ? k : selectTab;
                            }

                            UIContainer frameUI = CommonComponent.getUIPanel().createFromFile( "frmPlayerDetailUI",
                                "ui_playerdetailui" );
                            TabPanel tabPanel = ( ( TabPanel ) frameUI.findWidget( "yeqian" ) );
                            tabPanel.setSelection( selectTab + 1 );
                            frameUI.findWidget( "jiaosexingxiang" );
                            CommonComponent.getUIPanel().pushUI( frameUI );
                        }

                    }
                }

            }

        }

		for( int i = 0; i < func_rect.length; i++ )
		{
			if( func_rect[i].containsPoint( x - offsetX / 2, y ) )
			{
				// An open building fires event 3 on its widget and then routes; a locked one shows
				// its open message, and shows nothing when that message is null or empty.
				if( isHomeFunctionOpened( FUNC_IDS[i] ) )
				{
					MediaManager.getInstance().playSound( 1, 0 );
					homeWidgets[i].fireEvent( 3, new EventParam( 0, 0, null ) );

					if (FUNC_IDS[i] == 14)
					{
						// A player with guildId 0 gets the guild list, any other player goes to
						// function 14. Each form here is created only when one is not already
						// open, which avoids stacking duplicates.
						if( CommonData.player.guildId == 0 )
						{
							if( CommonComponent.getUIPanel().findUIContainer( "frmGuildList" ) == null )
							{
								new FrmGuildList();
							}
						}
						else
						{
							GameFunction.switchToFunction( 14 );
						}
					}
					else if( FUNC_IDS[i] == 21 )
					{
						if( CommonComponent.getUIPanel().findUIContainer( "frmRecruit" ) == null )
						{
							new FrmRecruitRefining();
						}
					}
					else if( FUNC_IDS[i] == 22 )
					{
						if( CommonComponent.getUIPanel().findUIContainer( "frmDeityBeast" ) == null )
						{
							new FrmDeityBeast();
						}
					}
					else if( FUNC_IDS[i] == 23 )
					{
						if( CommonComponent.getUIPanel().findUIContainer( "frmGemstoneInlaid" ) == null )
						{
							new FrmGemStoneInlaid();
						}
					}
					else
					{
						GameFunction.switchToFunction( FUNC_IDS[i] );
					}

				}
				else
				{
					String openMsg = getOpenMsg( FUNC_IDS[i] );
					if ( !TextUtils.isEmpty( openMsg ) )
					{
						MessageDialogue dialogue = new MessageDialogue( "", openMsg, true, MessageDialogue.MSG_BUTTON_OK, null );
						dialogue.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog( dialogue );
					}
				}
				// Only the first building hit is handled.
				break;
			}
		}
		if( CommonData.isDownJoyVersion() || CommonData.isUCVersion() || CommonData.isCMCCVersion() || CommonData.isTencentVersion() || CommonData.isMsdkVersion() || CommonData.isGatewayVersion() 
				|| CommonData.isXIAOMIVersion() || CommonData.isXinMeiVersion() || CommonData.is360Version()  || CommonData.isFSKVersion() || CommonData.isYAYAVersion())
		{
			// 区分UC和当乐
			int delta = ResolutionHelper.sharedResolutionHelper().toScaledPixel( 150 );
			// Click area for the corner button, scaled 81x76 from the left edge; each channel then
			// sends its own message or opens its own screen.
			if( new Rectangle( 0, World.viewHeight - delta - TALKMENU_BOTTON_MOVEY, ResolutionHelper.sharedResolutionHelper().toScaledPixel( 75 + 6 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 70 + 6 ) ).containsPoint( x, y ) )
			{
				if( CommonData.isCMCCVersion() )
				{
					android.os.Message m = new android.os.Message();
					m.what = 1;
					TalritiaChannelPlugins.inst().sendMessage( m );
				}
				else if( CommonData.isDownJoyVersion() )
				{
					android.os.Message m1 = new android.os.Message();
					TalritiaChannelPlugins.inst().sendMessage( m1 );
				}
				else if( CommonData.isUCVersion() || CommonData.isBaiduVersion() )
				{
				} 
				else if( CommonData.isTencentVersion() || CommonData.isMsdkVersion() )
				{
					if( CommonComponent.getUIPanel().findUIContainer( "frmBlueDiamond" ) == null )
					{
						new TencentBlueDiamond();
					}
				}
				else if( CommonData.isFSKVersion() )
         		{
         			android.os.Message m = new android.os.Message();
                 	m.what = 0;
                 	TalritiaChannelPlugins.inst().sendMessage( m );
         		}
         		else if( CommonData.isGatewayVersion() )
         		{
         			String link = "";
         			if ( link != null && !"".equals(link) ){
         				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link)); 
         				LoongActivity.instance.startActivity(i);
         			}
         		}
				else if( CommonData.isXIAOMIVersion() )
				{

				}
				else if( CommonData.isXinMeiVersion() )
				{
					String url = "";
					
					if( url != null && !"".equals(url) )
                    {
                        android.os.Message m = new android.os.Message();
                        m.what = 9999;
                        m.obj = url;
                        LoongActivity.instance.tencentHandler.sendMessage( m );
                    }         	
				}
				else if ( CommonData.is360Version() ){
					// For 360 the request opens only while btnState_360 is 1, the same state in
					// which paint() shows the button.
					if( CommonData.btnState_360 == 1 ){
					    Activity360.getActivity360Instance().openRequest();
					}
				}
				else if ( CommonData.isYAYAVersion() )
				{
				    android.os.Message m = new android.os.Message();
                    TalritiaChannelPlugins.inst().sendMessage( m );
				}
			}
		}
	}

	@Override
	public void onScroll( EventParam param )
	{
		super.onScroll( param );
		// Dragging is blocked while the menus are disabled, a UI is on top or a guide is active.
		if( !CommonComponent.getUIPanel().enableMenuUI || CommonComponent.getUIPanel().getTopUI() != null || GuideUI.hasGuide( false ) )
		{
			return;
		}

		beforeOffsetX = offsetX;
		// The new offset is the drag distance plus the base saved at touch down. For lastX -100,
		// pointX 300 and eventX 350 it is -150; it is then clamped to the same range cycle() uses.
		offsetX = ( param.pointX - param.eventX ) + lastX;

		if( offsetX > 0 )
		{
			offsetX = 0;
		}
		else if( offsetX < ( World.viewWidth - homeBuildingImage.getWidth() ) * 2 )
		{
			offsetX = ( World.viewWidth - homeBuildingImage.getWidth() ) * 2;
		}

	}

	@Override
	public void paint( Graphics g )
	{	
		// Layers go back to front: sky, far mountains, near mountains, buildings, cloud strip,
		// back clouds, platform, buildings' images and badges, pets, player, corner button, front
		// clouds, clock.
		g.setClip( 0, 0, World.viewWidth, World.viewHeight );

		paintTileImage( g, homeBgImage, World.viewWidth, 0, 0 );

		paintTileImage( g, homeMountainImageBg, homeBuildingImage.getWidth() / 2, offsetX / 6, 0 );
		paintTileImage( g, homeMountainImage, homeBuildingImage.getWidth() / 2, offsetX / 4, ResolutionHelper.sharedResolutionHelper().toScaledPixel( 68 - 10 ) );

		g.drawImage( homeBuildingImage, offsetX / 2, ResolutionHelper.sharedResolutionHelper().toScaledPixel( 75 - 10 ) );

		paintTileImage( g, homeCloudFrontImage, homeBuildingImage.getWidth() * 2, offsetX, ResolutionHelper.sharedResolutionHelper().toScaledPixel( 295 + 10 ) );

		cloudsBack.visit( g );

		g.drawImage( homeplatImage, World.viewWidth >> 1, World.viewHeight, Graphics.BOTTOM | Graphics.HCENTER );

		for( int i = 0; i < homeWidgets.length; i++ )
		{
			int index = i * 2;
			if( func_press_id == i )
			{
				index++;
			}
			// A widget can ask for a jump; its stored offset is half of offsetX, so it is doubled
			// back, and the request is cleared so it applies once.
			if( homeWidgets[i].isAutoMove() )
			{
				offsetX = homeWidgets[i].getOffsetX() * 2;
				homeWidgets[i].setAutoMove( false );
			}

			g.drawImage( func_images[index], func_rect[i].x + offsetX / 2, func_rect[i].y );
			homeWidgets[i].setOffsetX( offsetX / 2 );
			// The badge is drawn against the building's top-right corner only when the map holds
			// true for that function id.
			if (buildingStateMap.containsKey(FUNC_IDS[i]) && buildingStateMap.get(FUNC_IDS[i]) ) 
			{
			    g.drawImage( stateImage, func_rect[i].x + offsetX / 2 + func_rect[i].width, func_rect[i].y, Graphics.TOP | Graphics.RIGHT );
			}
		}
		// Counts up to four pets that exist, starting from the first slot.
		int totalActor = 0;
		for( int k = 0; CommonData.player.formationSlots != null && k < CommonData.player.formationSlots.length; k++ )
		{

			if( CommonData.player.formationSlots[k] >= 0 )
			{
				Pet pet = CommonData.player.getPet( CommonData.player.formationSlots[k] );
				if( pet != null )
				{
					totalActor++;
				}
			}
			if( totalActor == 4 )
			{
				break;
			}
		}
		// Walks slots from last to first and counts down, so the last pet found takes
		// position[count-1] and the first takes position[0]; even positions face direction 1 and
		// odd ones direction 0. With pets in slots 0, 2 and 4: slot 4 goes to position 2, slot 2
		// to position 1 and slot 0 to position 0.
		for( int k = ( CommonData.player.formationSlots.length - 1 ); CommonData.player.formationSlots != null && k >= 0; k-- )
		{

			if( CommonData.player.formationSlots[k] >= 0 )
			{
				Pet pet = CommonData.player.getPet( CommonData.player.formationSlots[k] );
				if( pet != null )
				{
					totalActor--;
					if( totalActor % 2 == 0 )
					{
						// 向右
						pet.setDir( ( byte ) 1 );
					}
					else
					{
						pet.setDir( ( byte ) 0 );
					}
					pet.pixelX = (short) position[totalActor][0];
					pet.pixelY = (short) position[totalActor][1];
					pet.draw( g );
				}
			}
			if( totalActor == 0 )
			{
				break;
			}
		}
		CommonData.player.draw( g );
		PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
		
        if( ( CommonData.isDownJoyVersion()
            || CommonData.isUCVersion() 
            || CommonData.isCMCCVersion()
            || CommonData.isTencentVersion() 
            || CommonData.isMsdkVersion() 
            || CommonData.isGatewayVersion()
            || CommonData.isXIAOMIVersion() 
            || CommonData.isXinMeiVersion()
            || CommonData.is360Version() 
            || CommonData.isFSKVersion() 
            || CommonData.isYAYAVersion() ) 
            && GameFunction.getCurrentFunction() == GameFunction.getHome() )
        {

            // The button is hidden for 360 while btnState_360 is 0, and hidden for the gateway and
            // XinMei channels; XIAOMI always draws it. The pressed image is used while updown is
            // set.
            if ( !( CommonData.is360Version() && CommonData.btnState_360 == 0 )
                && ( CommonData.isXIAOMIVersion()
                    || !( ( CommonData.isGatewayVersion() || CommonData.isXinMeiVersion() )
                        && ( "" == null || "".equals( "" ) ) ) ) )
            {
                // 区分UC和当乐
                int delta = ResolutionHelper.sharedResolutionHelper().toScaledPixel( 150 );
                int x = 0;
                int y = World.viewHeight - delta - TALKMENU_BOTTON_MOVEY;
                if( updown ){
                	g.drawImage( sdkcenterdown, x, y );//投票
                }else{	
                	g.drawImage( sdkcenterup, x, y );
                }					
            }
        }

		cloudsFront.visit( g );
		
		// The server time is shown as HH:mm:ss at (110,75) scaled, and only while home is the
		// current function.
		Date date = new Date( CommonData.serverTime );
		SimpleDateFormat format = new SimpleDateFormat( "HH:mm:ss" );
		String timeStr = format.format( date );

		int x = 110;
		int y = 75;
		if( scale.x != 1 )
		{
			x = ( int )( x * scale.x );
			y = ( int )( y * scale.x );
		}
		if( GameFunction.getCurrentFunction() == this )
		{
			Tool.draw3DString( g, timeStr, x, y, 0x00ffff00, 0 );
		}
		

	}

	@Override
	public void release()
	{
		// Dropping the nodes ends the cloud drawing, and the null check in resetCloudAction turns
		// any later cloud callback into a no-op; init() loads everything again.
		clouds = null;
		cloudsFront = null;
		cloudsBack = null;

		// The corner button images are cleared only for these four channels; the others keep them
		// until initImg runs again.
		if( CommonData.isUCVersion() || CommonData.isDownJoyVersion() || CommonData.is91Version() || CommonData.isBaiduVersion() )
		{
			sdkcenterup = null;
			sdkcenterdown = null;
		}
		func_images = null;
		homeBuildingImage = null;
		homeplatImage = null;
		homeBgImage = null;
		homeMountainImage = null;
		homeMountainImageBg = null;
	    homeCloudBackImage = null;
	    homeCloudFrontImage = null;
        stateImage = null;

	}

	@Override
	public void reset()
	{
	}

	/**
	 * Writes the static field, so the cooldown is shared by every instance.
	 */
	public void setBossBattleCD( long bossBattleCD )
    {
        HomeFunction.bossBattleCD = bossBattleCD;
    }
	public void setBossBattleLevel( int bossBattleLevel )
    {
        this.bossBattleLevel = bossBattleLevel;
    }

	public void setIsBattleReturn( boolean isBattleReturn )
	{
		HomeFunction.isBattleReturn = isBattleReturn;
	}

	public void setIsBattleToRankList( boolean isBattleToRankList )
	{
		HomeFunction.isBattleToRankList = isBattleToRankList;
	}
	
	public void setIsLoginStartBoss( boolean isLogin )
    {
        HomeFunction.isLoginStartBoss = isLogin;
    }
	
	public void setNewCompName( final String[] newCompName )
	{
		this.newCompName = newCompName;
	}

	public void setNewCompPortId( final int[] newCompPortId )
	{
		this.newCompPortId = newCompPortId;
	}

	/**
	 * Entries set to -1 are skipped; the name and portrait arrays must be set with matching
	 * indexes before cycle() reaches a non-(-1) entry.
	 */
	public void setNewCompanion( final int[] newCompanion )
	{
		this.newCompanion = newCompanion;
	}

	public void setPopFuncWhenOpen( int funcId )
	{
	    this.popFuncWhenOpen = funcId;
	}

	/**
	 * which is a function id from FUNC_IDS, not a building index.
	 */
	public void updateBuildingState( int which, boolean state )
	{
		buildingStateMap.put( which, state );
	}
}
