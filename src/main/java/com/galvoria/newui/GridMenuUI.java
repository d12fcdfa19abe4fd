/*
 * Builds and lays out the game's on-screen menus: a bottom button bar, a top menu area, a
 * right-hand column and a left task column, all held as children of one main Composite. The
 * constructor sizes the four panels from the World view size and ResolutionHelper scaling. init()
 * then empties and refills them with buttons from GameFunction lists and positions them. cycle()
 * advances button cooldowns and animation, re-lays out the top and right menus, and keeps the task
 * button in step with the player's tasks. switchMode needs init to have run first, because it uses
 * scrollButton, which init creates.
 */
package com.galvoria.newui;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.GameFunctionItem;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ScrollButton;
import com.talritia.loong.ui.widget.TaskButton;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.data.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GridMenuUI extends UIContainer {

	public static final int MENU_COOLDOWN = 1000;
	/**
	 * 为FunctionID匹配VIP等级
	 */
	private static Map<Integer, Integer> funcWithVipInfo = new HashMap<Integer, Integer>();
	static {
		// Function id 9 is linked to VIP level 1; initTopMenu and initRightItem look this up by
		// GameFunctionItem.getId() and pass the level to setLinkedVipInfo.
		funcWithVipInfo.put( 9, 1 );
	}

	public static void addRollButton(Widget widget) {
	}

	private Image	img_loadinglogo;

	/**
	 * 菜单按钮的弹起高度
	 */
	private static final int MENU_BOTTON_MOVEY = 8;

	/**
	 * Bottom-bar buttons in the order they were added; the chat button is always added last, and
	 * refreshItemsPosition treats the last element specially.
	 */
	private Vector<GridMenuItem>	btns			= new Vector<GridMenuItem>();
	private Vector<GridMenuItem>	btnRight		= new Vector<GridMenuItem>();

	/**
	 * Created by initTopMenu, so it stays null until init has run; cycle checks for null before
	 * using it.
	 */
	ActivityMainItem				actMain			= null;
	// 领取礼金按钮
	private GetPrizeMenuItem		getPrizeMenuItem	= new GetPrizeMenuItem( "idGetPrize" );

	// 签到系统按钮
	private SigninupMenuItem		signinupMenuItem	= new SigninupMenuItem( "idSigninup" );

	// 领取奖励按钮
	private PlayerPrizeMenuItem playerPrizeMenuItem	= new PlayerPrizeMenuItem();
	
	//七天登录
	private  ActivitySevenLoginMenuItem activitySevenLoginMenuItem=new ActivitySevenLoginMenuItem();

	private Image					menuLeft;
	
	private Image					menuFill;
	
	/**
	 * Top-panel buttons in the order they were added; refreshTopMenuPosition flows them from right
	 * to left in this order.
	 */
	private List<GridMenuItem> topMenus = new ArrayList<GridMenuItem>();

	/**
	 * Name suffixes that send a type-1 function to the right column instead of the top panel;
	 * isRightMenu matches with endsWith, not equality.
	 */
	private String[] rightMenus = new String[] {
			"topmenu_elitestage", "topmenu_friend" ,"topmenu_boss" };

	/** 选任务滚动按钮 */
	private ScrollButton	scrollButton;

	/**
	 * 上方菜单
	 */
	private Composite	topmenuComp;
	
	/**
	 * 底部网格菜单
	 */
	private Composite	gridMenuComp;
	
	/**
	 * 左侧任务菜单容器
	 */
	private Composite	taskMenuComp;
	
	/**
	 * 右侧菜单
	 */
	private Composite	rightmenuComp;
	
	private Composite	mainComposite;
	
	public GridMenuUI(){
		
		setId( "gridMenuUI" );
		setStyle( STYLE_NONE );
		setBound( new Rectangle( 0, 0, 0, 0 ) );
		
		Composite c = new Composite();
		c.setStyle( STYLE_NONE );
		c.release();
		c.setBound( new Rectangle( 0, 0, 0, 0 ) );
		
		setContainer( c );
		
		/** 上方菜单 */
		topmenuComp = new Composite();
		topmenuComp.setStyle( STYLE_NONE );
		topmenuComp.release();
		// The top panel starts 270 scaled pixels from the left and stretches to the right edge of
		// the view.
		int offx = ResolutionHelper.sharedResolutionHelper().toScaledPixel( 270 );
		int width =	World.viewWidth;
		int height = ResolutionHelper.sharedResolutionHelper().toScaledPixel( 120 );
		topmenuComp.setScaled( true );
		topmenuComp.setBound( new Rectangle( offx,5, width-offx, height ) );
		c.addChild( topmenuComp );
		
		/** 底部网格菜单 */
		gridMenuComp = new Composite();
		gridMenuComp.setStyle( STYLE_NONE );
		gridMenuComp.release();
		gridMenuComp.setBound( new Rectangle( 140, 480, 660, 100 ) );
		// Replaces the y of 480 given just above: the panel sits 108 image-scaled pixels above the
		// bottom, e.g. view height 720 at scale 1.0 gives y = 612.
		gridMenuComp.getBound().y = World.viewHeight  - (int)( 108*ResolutionHelper.sharedResolutionHelper().getImageScale().x );
		c.addChild( gridMenuComp );
		
		taskMenuComp = new Composite();
		taskMenuComp.setStyle( STYLE_NONE );
		taskMenuComp.setBound( new Rectangle( 0, 100, 75, 160 ) );
		taskMenuComp.release();
		c.addChild( taskMenuComp );
		
		/** 右侧菜单 */
		rightmenuComp = new Composite();
		rightmenuComp.setStyle( STYLE_NONE );
		rightmenuComp.release();
		rightmenuComp.setScaled( true );
		// Anchored 80 scaled pixels from the right edge and 240 from the bottom, and 160 tall, so
		// its lower edge ends 80 scaled pixels above the bottom.
		rightmenuComp.setBound( new Rectangle( 
					World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel( 80 ), 
					World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel( 240 ), 
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 80 ), 
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 160 ) ) );
		c.addChild( rightmenuComp );
		
		// Kept so that switchMode can replace which panels are children.
		mainComposite = c;
		
		initImage();
	}

	/**
	 * Creates a bottom-bar button for each type-0 game function, then adds the chat button. Each
	 * button is first placed at the panel's right edge, and refreshItemsPosition later sets the
	 * final x.
	 */
	private void initItems() {
		List<GameFunctionItem> functionList = GameFunction.getGameFunctionItems( 0 );

		// Every button gets x = cnt - btnWidth, so all of them start stacked at the right edge.
		int cnt = gridMenuComp.getWidth();
		for (GameFunctionItem item : functionList) {

			GridMenuItem btn = new GridMenuItem( item.getFunctionId(),
					item.getIconName(), item.getIconPressedName() );

			btn.setFunctionId( item.getId() );

			// 检查该功能是否开启
			if ( !GameFunction.isFunctionOpened( btn.getFunctionId() ) ) {
				btn.addStyleFlag( Widget.STYLE_INVISIBLE );
			}

			// A button without a background image falls back to 75 by 75.
			int btnWidth = btn.getBackgroudImage() == null ? 75 : btn
					.getBackgroudImage().getWidth();
			int btnHeight = btn.getBackgroudImage() == null ? 75 : btn
					.getBackgroudImage().getHeight();

			btn.setScaled( true );
			btn.setBound( new Rectangle( cnt - btnWidth,
					gridMenuComp.getHeight() - btnHeight - 2, btnWidth,
					btnHeight ) );
			btn.setSize( btnWidth, btnHeight );

			// Function type 0 opens a form and script; any other type stores the item id as the
			// function to open and leaves form and script empty.
			if ( item.getFunctionType() == 0 ) {
				btn.setOpenFunction( -1 );
				btn.setFormAndScript( item.getFrmName(), item.getScriptName() );
			}
			else {
				btn.setOpenFunction( item.getId() );
				btn.setFormAndScript( "", "" );
			}

			// 添加按钮
			gridMenuComp.addChild( btn );
			btns.add( btn );
		}

		// 聊天功能单独处理，因为不在配置文件中。
		GridMenuItem chatBtn = new chatPanelMenuItem( "gridmenuitem_chat" );

		int btnWidth = chatBtn.getBackgroudImage() == null ? 75 : chatBtn
				.getBackgroudImage().getWidth();
		int btnHeight = chatBtn.getBackgroudImage() == null ? 75 : chatBtn
				.getBackgroudImage().getHeight();

		chatBtn.setScaled( true );
		// The bottom margin here is 2 scaled pixels, while the configured buttons use a fixed 2.
		chatBtn.setBound( new Rectangle( cnt - btnWidth, gridMenuComp.getHeight()
				- btnHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel( 2 ), btnWidth, btnHeight ) );
		chatBtn.setSize( btnWidth, btnHeight );
		chatBtn.setOpenFunction( -1 );
		chatBtn.setFormAndScript( "frmChat", "ui_chat" );

		// 添加按钮
		gridMenuComp.addChild( chatBtn );
		btns.add( chatBtn );
	}

	/**
	 * Adds to the right column only the type-1 functions whose name ends in a rightMenus suffix,
	 * then appends a fixed boss button.
	 */
	private void initRightItem() {
		rightmenuComp.getChildren().clear();
		List<GameFunctionItem> functionList = GameFunction.getGameFunctionItems( 1 );
		for (GameFunctionItem item : functionList) {
			GridMenuItem btn = new GridMenuItem( item.getFunctionId(),
					item.getIconName(), item.getIconPressedName() );

			btn.setFunctionId( item.getId() );

			if ( isRightMenu( item.getFunctionId() ) ) {
				// 如果是 VIP功能，则设置相应的VIP等级
				if ( funcWithVipInfo.get( item.getId() ) != null ) {
					btn.setLinkedVipInfo( funcWithVipInfo.get( item.getId() ) );
				}
				
				rightmenuComp.addChild( btn );
				btnRight.add( btn );

				// 检查功能是否开启
				if ( !GameFunction.isFunctionOpened( btn.getFunctionId() ) ) {
					btn.addStyleFlag( Widget.STYLE_INVISIBLE );
				}

				if ( item.getFunctionType() == 0 ) {
					btn.setOpenFunction( -1 );
					btn.setFormAndScript( item.getFrmName(), item.getScriptName() );
				} else {
					btn.setOpenFunction( item.getId() );
					btn.setFormAndScript( "", "" );
				}

			}
		}
		
		//添加boss按钮
		GridMenuItem boss = new GridMenuItem( "topmenu_boss", "boss_icon",
				"boss_icon_p" );
		// The boss button uses 100 as both its function id and its open-function id. It is not
		// checked with isFunctionOpened here.
		boss.setFunctionId( 100 );
		boss.setOpenFunction( 100 );
		
		rightmenuComp.addChild( boss );
		btnRight.add( boss );
	}

	/**
	 * Returns true if funcName ends with any suffix in rightMenus; for example, "x_topmenu_friend"
	 * matches "topmenu_friend".
	 */
	private boolean isRightMenu(String funcName) {
		boolean ret = false;
		for ( String s : rightMenus) {
			if ( funcName.endsWith( s ) ) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	private void refreshItemsPosition() {
		int width = 0;
		int cnt = gridMenuComp.getX() + gridMenuComp.getWidth();
		int i;
		for (i = 0; i < btns.size(); ++i) {
			Button btn = btns.elementAt( i );
			if ( btn.isVisable() ) {
				cnt -= btn.getWidth();
			}
		}

		// Before placing buttons, the bar is stretched to the full view width starting at x = 0.
		gridMenuComp.getBound().x = 0;
		gridMenuComp.getBound().width = World.viewWidth;

		gridMenuComp.computeSize();
		width = gridMenuComp.getBound().width;
		// Visible buttons are packed from the right edge leftward; the last element (chat) is
		// pinned to x = 0. With a width of 800 and 75-wide buttons, they land at x = 725, then
		// 650, and so on. Hidden buttons keep their old bounds.
		for (i = 0; i < btns.size(); ++i) {
			GridMenuItem btn = btns.elementAt( i );
			// 可见项偏移
			if ( btn.isVisable() ) {
				// 如果是最后一个是靠最左显示
				if ( i == btns.size() - 1 ) {
					btn.getBound().x = 0;
					width = 0;
				} else {
					width -= btn.getWidth();
					btn.getBound().x = width;
					btn.computeSize();
				}
			}
		}
	}

	/**
	 * Stacks the visible right-column buttons from the top, walking btnRight backwards so the boss
	 * button, added last, sits at y = 0.
	 */
	private void refreshRightMenuPosition() {
		int height = 0;
		int cnt = rightmenuComp.getWidth();
		
		height = 0;
		for (int i = btnRight.size()-1; i >=0;--i) {
			GridMenuItem btn = btnRight.get( i );
			// 可见项偏移
			if ( btn.isVisable() ) {
				// Only buttons whose id ends in a rightMenus suffix are placed; the boss id
				// "topmenu_boss" matches.
				if ( isRightMenu( btn.getId() ) ) {
					// Right-aligned with a 5-pixel margin: a 60-wide button in an 80-wide column
					// gets x = 15, and buttons 60 tall get y = 0, 60, 120.
					btn.setBound( new Rectangle( cnt - 5 - btn.getWidth(), height, btn.getWidth(), btn.getHeight() ) );
					height += btn.getHeight();
				}
			}
		}
		rightmenuComp.computeSize();
	}
	
	/**
	 * Lays out visible top buttons in rows from right to left and starts a new row when the next
	 * button would not fit.
	 */
	private void refreshTopMenuPosition() {
		int height = 0;
		int width = 0;
		int cnt = topmenuComp.getWidth() - 5; // 处理位置的修正

		width = cnt;
		height = 0;
		for (GridMenuItem btn : topMenus) {
			// 可见项偏移
			if ( btn.isVisable() ) {
				if ( !isRightMenu( btn.getId() ) ) {
					btn.setBound( new Rectangle( width - btn.getWidth(), height, btn.getWidth(), btn.getHeight() ) );
					width -= btn.getWidth();
					// The wrap test uses the current button's width as an estimate for the next
					// one. For example, with cnt 295 and 100-wide buttons, the first goes at 195
					// and the second at 95; then 95 - 100 < 0, so the next row starts 5 pixels
					// below.
					if ( width - btn.getWidth() < 0 ) {
						width = cnt;
						height += btn.getHeight() + 5;
					}
				}
			}

		}
		topmenuComp.computeSize();
	}

	@Override
	public void computeSize() {
		super.computeSize();
	}

	public void cycle() {
		for (GridMenuItem btn : btns) {
			// World.lastRunTime is cast to int and added to each button's press cooldown.
			btn.incPressCooldown( (int) World.lastRunTime );
			btn.jump( 0 );
		}
		
		refreshTopMenuPosition();
		refreshRightMenuPosition();
		
		for (GridMenuItem btn : topMenus) {
			btn.incPressCooldown( (int)World.lastRunTime );
			btn.jump( 1 );
		}
		
		for (GridMenuItem btn : btnRight) {
			btn.incPressCooldown( (int)World.lastRunTime );
			btn.jump( 1 );
		}
		
		// The task button is looked up by id on each call; it is created lazily below the first
		// time the player has tasks.
		TaskButton m = (TaskButton)findWidget( "button_mtask" );
		if ( m!= null && m.getTask()!= null && m.isActived()) {
			m.jump(0);
		}
		
		if ( CommonData.player != null && CommonData.player.tasks.size() > 0 ) {

			// The first type-0 task is preferred, with the first type-1 task as a fallback; if
			// neither exists, the task set is null.
			Task task = CommonData.player.getFirstTaskByType( 0 );
			Task secondaryTask = CommonData.player.getFirstTaskByType( 1 );

			if ( task == null ) {
				task = secondaryTask;
			}

			boolean first = false;

			if ( m == null ) {
				m = new TaskButton( "button_mtask",
						"", STYLE_NONE );
				m.setBound( new Rectangle( 0, 0, 75, 75 ) );
				taskMenuComp.addChild( m );
				first = true;
				// A task in state 3 raises a new-task notification only when the button is first
				// created, not on later cycles.
				if ( task!= null && task.taskState == 3 ) {
					NotifyCenter.notifyNewTask( task );
				}
			}

			if ( first ) {
				taskMenuComp.computeSize();
			}
			
			m.setTask(task);
		} else {
			// With no player or no tasks, an existing task button is cleared and not removed.
			if ( m !=null ) {
				m.setTask( null );
			}
		}
		
		// The activity icon is chosen again on each call from CommonData.newServerActivity, using
		// the same choice as initTopMenu.
		if ( actMain != null ) {
			String ai = "activity_jingcai";
			String aip = "activity_jingcai_p";
			if ( CommonData.newServerActivity == 1 ) {
				ai = "activity_xinfu";
				aip = "activity_xinfu_p";
			}
			actMain.setIcon( ai, aip );
		}
	}

	/**
	 * Searches the bottom bar, then the top panel, then the right column, and returns the first
	 * GridMenuItem with a matching function id, or null if there is none.
	 */
	public GridMenuItem findMenuItemByFuncId( int id ) {
		// 先在主菜单中查找
		for (Widget widget : gridMenuComp.getChildren()) {
			if ( widget instanceof GridMenuItem ) {
				GridMenuItem item = (GridMenuItem)widget;
				// 判断FunctionID是否相等
				if ( item.getFunctionId() == id ) {
					return item;
				}
			}
		}

		// 再在上方菜单中查找
		for (Widget widget : topmenuComp.getChildren()) {
			if ( widget instanceof GridMenuItem ) {
				GridMenuItem menuItem = (GridMenuItem)widget;
				// 判断FunctionID是否相等
				if ( menuItem.getFunctionId() == id ) {
					return menuItem;
				}
			}
		}
		
		// 再在右侧菜单中查找
		for (Widget widget : rightmenuComp.getChildren()) {
			if ( widget instanceof GridMenuItem ) {
				GridMenuItem menuItem = (GridMenuItem)widget;
				// 判断FunctionID是否相等
				if ( menuItem.getFunctionId() == id ) {
					return menuItem;
				}
			}
		}

		return null;
	}
	
	public ActivityMainItem getActMain() {
		
		return actMain;
	}
	
	public GetPrizeMenuItem getGetPrizeMenuItem() {

		return getPrizeMenuItem;
	}

	/**
	 * These getters read this container's own bound, which the constructor sets to zero size, not
	 * the bounds of the panels.
	 */
	public int getHeight() {

		return getBound().height;
	}
	public PlayerPrizeMenuItem getPlayerPrizeMenuItem() {

		return playerPrizeMenuItem;
	}

	public SigninupMenuItem getSigninupMenuItem() {

		return signinupMenuItem;
	}

	public int getWidth() {

		return getBound().width;
	}

	public int getX() {

		return getBound().x;
	}

	public int getY() {

		return getBound().y;
	}

	/**
	 * Clears the lists and panels first, so calling init again rebuilds the menus instead of
	 * duplicating them.
	 */
	public void init() {
		btns.clear();
		btnRight.clear();
		gridMenuComp.removeAllChildren();
		topmenuComp.removeAllChildren();
		rightmenuComp.removeAllChildren();
		topMenus.clear();
				
		initItems();

		/** 上侧菜单 */
		initTopMenu();
		initRightItem();

		refresh();

		// The old scroll button is removed before a new one is added, so repeated calls to init do
		// not stack scroll buttons.
		if ( scrollButton != null ) {
			taskMenuComp.getChildren().remove( scrollButton );
		}
		scrollButton = new ScrollButton( "scrollButton", "" );
		scrollButton.setBound( new Rectangle( 0, 85, 75, 75 ) );
		taskMenuComp.addChild( scrollButton );
		taskMenuComp.computeSize();
		

		try {
			img_loadinglogo = Image.createImage( LoongActivity.instance, R.drawable.zairu1  );
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initImage() {
		try {
			menuLeft = Image.createImage( LoongActivity.instance,  R.drawable.menuleft );
			
			menuFill = Image.createImage( LoongActivity.instance, R.drawable.menufill );
		} catch (IOException e) {
		}
	}

	/**
	 * Adds the type-1 functions that do not match a right-column suffix, then fixed items: prize,
	 * sign-in, seven-day login, activity, and a new actMain built on each call.
	 */
	public void initTopMenu() {
		topmenuComp.getChildren().clear();
		List<GameFunctionItem> functionList = GameFunction.getGameFunctionItems( 1 );
		for (GameFunctionItem item : functionList) {
			GridMenuItem btn = new GridMenuItem( item.getFunctionId(),
					item.getIconName(), item.getIconPressedName() );

			btn.setFunctionId( item.getId() );

			if ( !isRightMenu( item.getFunctionId() ) ) {
				// 如果是 VIP功能，则设置相应的VIP等级
				if ( funcWithVipInfo.get( item.getId() ) != null ) {
					btn.setLinkedVipInfo( funcWithVipInfo.get( item.getId() ) );
				}
				
				topmenuComp.addChild( btn );
				topMenus.add( btn );

				// 检查功能是否开启
				if ( !GameFunction.isFunctionOpened( btn.getFunctionId() ) ) {
					btn.addStyleFlag( Widget.STYLE_INVISIBLE );
				}

				if ( item.getFunctionType() == 0 ) {
					btn.setOpenFunction( -1 );
					btn.setFormAndScript( item.getFrmName(), item.getScriptName() );
				} else {
					btn.setOpenFunction( item.getId() );
					btn.setFormAndScript( "", "" );
				}

			}
		}

		// 添加礼金领取按钮
		topmenuComp.addChild( getPrizeMenuItem );
		topMenus.add( getPrizeMenuItem );
		
		// 添加日常签到按钮
		topmenuComp.addChild( signinupMenuItem );
		topMenus.add( signinupMenuItem );
		
		//七天登录
		topmenuComp.addChild( activitySevenLoginMenuItem );
		topMenus.add(activitySevenLoginMenuItem);
		
		ActivityMenuItem act = new ActivityMenuItem( "activityMenuItem", "topmenu_activity",
				"topmenu_activity_p" );
		topmenuComp.addChild( act );
		topMenus.add( act );
		
		String ai = "activity_jingcai";
		String aip = "activity_jingcai_p";
		if ( CommonData.newServerActivity == 1 ) {
			ai = "activity_xinfu";
			aip = "activity_xinfu_p";
		}
		actMain = new ActivityMainItem( "activityMainItem", ai, aip );
		// The claim count is read from the global value "ActivityMainItem_LingQuCont" each time
		// the item is rebuilt.
		actMain.setLingQuCont( GlobalVar.getGlobalInt( "ActivityMainItem_LingQuCont" ) );
		topmenuComp.addChild( actMain );
		topMenus.add( actMain );
		
		refresh();
	}

	/**
	 * Searches only the bottom-bar buttons by widget id; if none matches, nothing happens.
	 */
	public void openUI( String id ) {
		for (GridMenuItem btn : btns) {
			if ( btn.getId().equals( id ) ) {
				btn.openUI();
				return;
			}
		}
	}

	@Override
	public void paintWidget( Graphics g ) {
		
		g.setClip( 0, 0, World.viewWidth, World.viewHeight );
		if(gridMenuComp.isVisable()){
			int y = gridMenuComp.getY();
			int height = gridMenuComp.getHeight();
			// 底部菜单背景横向平铺
			for (int j = 0; menuFill.getWidth()*j < World.viewWidth; j++) {
				g.drawImage( menuFill, menuFill.getWidth()*j, y+height, 36 );
			}
		}
		
		// Children are painted after the background, so the buttons appear on top of it.
		super.paintWidget( g );
	
	}

	public void refresh() {

		refreshItemsPosition();
	}

	@Override
	public void release() {
	}

	/**
	 * Mode 0 restores all four panels. Mode 1 keeps only the task panel and hides the bar, the
	 * right column and the scroll button. Any other mode leaves the main composite empty.
	 */
	public void switchMode( int mode ) {
		mainComposite.getChildren().clear();
		if ( mode == 0 ) {
			gridMenuComp.setVisible( true );
			rightmenuComp.setVisible( true );
			scrollButton.setVisible( true );
			mainComposite.addChild( taskMenuComp );
			mainComposite.addChild( gridMenuComp );
			mainComposite.addChild( topmenuComp );
			mainComposite.addChild( rightmenuComp );
		} else if ( mode == 1 ) {
			gridMenuComp.setVisible( false );
			rightmenuComp.setVisible( false );
			scrollButton.setVisible( false );
			mainComposite.addChild( taskMenuComp );
			taskMenuComp.computeSize();
		
		}
	}
}
