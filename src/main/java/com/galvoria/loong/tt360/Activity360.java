/*
 * Builds and shows a full-screen reward panel. init loads images through initImg, lays out a
 * Composite in createComposite and pushes it onto the shared UI panel, while release removes it
 * and clears the singleton. The panel holds a background, a title, two notice lines, an exit
 * button, a vote button that opens a web page, the vote total drawn digit by digit in rank, and up
 * to five prize buttons whose look follows CommonData.prizeState_360. Clicking a prize sends a
 * request and stores its index in curSelPrizeIndex, so that refreshPrizeBtn can gray that button
 * when a reply arrives.
 */
package com.galvoria.loong.tt360;

import android.content.Intent;
import android.net.Uri;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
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

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 360礼包类.
 *
 */
public class Activity360
{
	/**
	 * Set by init and used by release to take the panel off the UI panel; null until init runs.
	 */
	private UIContainer				container;
	private Image imgBg;
	private Image imgExit;
	private Image imgExit_p;
	private Image imgTitle;
	private Image imgPiaoshuzi;
	private Image imgToupiao;
	private Image imgToupiao_p;
	/**
	 * Row images for five prizes, indexed 0 to 4; btnPrize uses the same index, and that index is
	 * also sent with a claim request.
	 */
	private Image[] imgPrize = new Image[5];
	private Label lblRank;
	private Button[] btnPrize = new Button[5];
	/**
	 * Index of the last clicked prize button. refreshPrizeBtn acts on this entry, so it must stay
	 * unchanged between the click and the reply.
	 */
	private int curSelPrizeIndex;
	
	/**
	 * initImg must run first, because every bound below reads image widths and heights.
	 */
	private Composite createComposite()
	{
		Composite result = new Composite();	
		result.setBound( new Rectangle( 0, 0, 800, 480 ) );
		
		initImg();
		
		// 加载背景图
		result.setStyle( Widget.STYLE_NONE );
		Button bg = new Button( "bg", "" );
		bg.setbackgroudImage( imgBg );
		bg.setScaled( true );
		// The background is stretched to the current view size, while the composite itself keeps
		// fixed 800 by 480 bounds.
		bg.setBound( new Rectangle( 0, 0, World.viewWidth, World.viewHeight) );
		bg.setStyle( Widget.STYLE_HCENTER );
		result.addChild( bg );
		
		// 标题
		Label title = new Label( "" );
		title.setbackgroudImage( imgTitle );		
		title.setScaled( true );
		title.setBound( new Rectangle( 0, 0, imgTitle.getWidth(), imgTitle.getHeight() ) );
		result.addChild( title );
		
		// 特别说明文字
		ColorLabel label1 = new ColorLabel( "截止12月31日， 投票总数达到指定数量" );
		label1.setScaled( true );
		label1.setFont( Font.getFont( 0, 0, 20 ) );
		// Notice lines start right of the title image at scaled y 10 and 50, and each is 600 by 30
		// scaled pixels.
		label1.setBound( new Rectangle( imgTitle.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 600 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 30 ) ) );
		label1.setStyle(Widget.STYLE_IGNORE_EVENT);
		result.addChild( label1 );
		
		ColorLabel label2 = new ColorLabel( "全服玩家即可领取奖励" );
		label2.setScaled( true );
		label2.setFont( Font.getFont( 0, 0, 20 ) );
		label2.setBound( new Rectangle( imgTitle.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 50 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 600 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 30 ) ) );
		label2.setStyle(Widget.STYLE_IGNORE_EVENT);
		result.addChild( label2 );		
		
		// 已投票：标签
		Label label = new Label( "" );
		label.setbackgroudImage( imgPiaoshuzi );
		label.setScaled( true );
		// Placed half a vote-button height above the vote button, which sits flush with the bottom
		// edge; with view height 480 and button height 60 this gives y = 480 - 60 - 30 = 390.
		label.setBound( new Rectangle( ResolutionHelper.sharedResolutionHelper().toScaledPixel( 25 ), World.viewHeight - imgToupiao.getHeight() - imgToupiao.getHeight()/2 ,
			 imgPiaoshuzi.getWidth(), imgPiaoshuzi.getHeight() ) );
		result.addChild( label );
		
		// 礼包背景
		Button btnBg = new Button( "dichen0", "" );
		btnBg.setbackgroudImage( imgPrize[0] );
		btnBg.setScaled( true );
		// All five prize rows take the first image's size and right edge, stepping down by scaled
		// 80 from scaled y 80 to 400.
		btnBg.setBound( new Rectangle( World.viewWidth - imgPrize[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 80 ), imgPrize[0].getWidth(), imgPrize[0].getHeight() ));
		result.addChild( btnBg );
		
		btnBg = new Button( "dichen1", "" );
		btnBg.setbackgroudImage( imgPrize[1] );
		btnBg.setScaled( true );
		btnBg.setBound( new Rectangle( World.viewWidth - imgPrize[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 160 ), imgPrize[0].getWidth(), imgPrize[0].getHeight() ));
		result.addChild( btnBg );
		
		btnBg = new Button( "dichen2", "" );
		btnBg.setbackgroudImage( imgPrize[2] );
		btnBg.setScaled( true );
		btnBg.setBound( new Rectangle( World.viewWidth - imgPrize[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 240 ), imgPrize[0].getWidth(), imgPrize[0].getHeight() ));
		result.addChild( btnBg );
		
		btnBg = new Button( "dichen3", "" );
		btnBg.setbackgroudImage( imgPrize[3] );
		btnBg.setScaled( true );
		btnBg.setBound( new Rectangle( World.viewWidth - imgPrize[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 320 ), imgPrize[0].getWidth(), imgPrize[0].getHeight() ));
		result.addChild( btnBg );
		
		btnBg = new Button( "dichen4", "" );
		btnBg.setbackgroudImage( imgPrize[4] );
		btnBg.setScaled( true );
		btnBg.setBound( new Rectangle( World.viewWidth - imgPrize[0].getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 400 ), imgPrize[0].getWidth(), imgPrize[0].getHeight() ));
		result.addChild( btnBg );
		
		// 关闭按钮
		final Button exit = new Button("btnExit", "" );
		exit.setbackgroudImage(imgExit);		
		exit.setScaled( true );
		exit.setBound( new Rectangle( World.viewWidth - imgExit.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ), imgExit.getWidth(), imgExit.getHeight() ) );
		result.addChild( exit );
		
		// 关闭按钮监听
		exit.addEventHandler( new EventHandler(){
			@Override
			public boolean handleEvent( Event event ){
				// Press swaps in the pressed image and release restores the normal one; a click
				// removes the whole panel through release.
				switch( event.event )
				{
					case 3: // click
						release();
						break;
					case 32768: // pressed
						exit.setbackgroudImage( imgExit_p );
						break;
					case 32769: // released
						exit.setbackgroudImage( imgExit );
						break;
				}
				return false;
			}
		}  );
		
		// 投票按钮
		final Button btnToupiao = new Button("toupiao", "" );
		btnToupiao.setbackgroudImage(imgToupiao);	
		btnToupiao.setScaled( true );
		btnToupiao.setBound( new Rectangle( ResolutionHelper.sharedResolutionHelper().toScaledPixel( 25 ), World.viewHeight - imgToupiao.getHeight(),
				imgToupiao.getWidth(), imgToupiao.getHeight() ) );
		result.addChild( btnToupiao );
		
		// 投票按钮监听
		btnToupiao.addEventHandler( new EventHandler(){
			@Override
			public boolean handleEvent( Event event ){
				switch( event.event )
				{
					case 3: // click
						// Opens the vote page through the main activity with a VIEW intent.
						Intent it = new Intent( "android.intent.action.VIEW" ,
								Uri.parse( "http://ph.sj.360.cn/fengyunbang/detail.html?soft_id=241390" ) );
						LoongActivity.instance.startActivity( it );
						break;
					case 32768: // pressed
						btnToupiao.setbackgroudImage( imgToupiao_p );
						break;
					case 32769: // released
						btnToupiao.setbackgroudImage( imgToupiao );
						break;
				}
				return false;
			}
		}  );
		
		// 投票人数
		lblRank = new Label( "" );
		
		lblRank.setScaled( true );
		// Sits right after the "voted" label on the same row, with a scaled size of 125 by 27;
		// rank centres the digits inside these bounds.
		lblRank.setBound( new Rectangle( label.getX() + imgPiaoshuzi.getWidth(),
										 World.viewHeight - imgToupiao.getHeight() - imgToupiao.getHeight()/2,
										 ResolutionHelper.sharedResolutionHelper().toScaledPixel( 125 ),
										 ResolutionHelper.sharedResolutionHelper().toScaledPixel( 27 ) ) );

		result.addChild( lblRank );
		
		lblRank.addEventHandler( new EventHandler(){
			@Override
			public boolean handleEvent( Event event ) {
				
				switch ( event.event ) {
				// The draw event carries the Graphics in its param. The digits are painted on
				// every draw, so a changed CommonData.voteCount appears on the next repaint.
				case 13: // draw
					Graphics g = (Graphics) event.param.eventParam;
					rank(g);
				    break;
				}		
				return false;
			}		
  		});
		
		// Prize buttons are built only when prize state is present at build time. Otherwise
		// btnPrize stays all null, and refreshPrizeBtn must not be called.
		if ( CommonData.prizeState_360 != null )
		{
			// Snapshot of the five states taken now. The handlers below read this copy, so later
			// changes to CommonData.prizeState_360 don't reach these buttons.
			final byte[] state = new byte[5];
			for(int i = 0; i < state.length; i++){
				
				state[i] = (byte)CommonData.prizeState_360[i];
				btnPrize[i] = new Button( "prize" + i, "" );
				
				// State 0 hides and disables the button, 1 shows the enabled "get" image, and 2
				// shows the grayed, disabled "got" image; any other value sets no image here.
				switch ( state[i] )
				{
					case 0:
						btnPrize[i].setVisible( false );
						btnPrize[i].setEnabled( false );
						break;
					case 1:
						btnPrize[i].setbackgroudImage( "btn_charge_prize_get" );
						btnPrize[i].setEnabled( true );
						btnPrize[i].setVisible( true );
						break;
					case 2:
						btnPrize[i].setbackgroudImage( "btn_charge_prize_got" );
						btnPrize[i].addStyleFlag( Widget.STYLE_GRAY );
						btnPrize[i].setEnabled( false );
						btnPrize[i].setVisible( true );
						break;
				}
				
				btnPrize[i].setScaled( true );
				// Each button sits scaled 10 below its prize row; for i = 2 the scaled y is
				// 2*80+80+10 = 250, inside the row that starts at 240.
				btnPrize[i].setBound( new Rectangle( World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel( 155 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( i * 80 + 80 + 10), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 134 ),ResolutionHelper.sharedResolutionHelper().toScaledPixel( 60 )));
				result.addChild( btnPrize[i] );
				// Copied into a final local so each handler keeps its own index rather than the
				// loop variable.
				final int selIndex = i;
				
				btnPrize[i].addEventHandler( new EventHandler(){
					@Override
					public boolean handleEvent( Event event )
					{
						switch ( event.event )
						{
							case 3: // click
								// Shows a loading message, sends the request with this prize
								// index, and records the index for refreshPrizeBtn.
								MessageDialogue.openSystemMsg( "",
										Utilities.getLocalizeString( R.string.StageFunction_loading ),
										null );
								Utilities.sendRequest( (byte) 87,
										(byte) 4,
										(byte) selIndex );
								curSelPrizeIndex = selIndex;
								break;
							case 32768: // pressed
								// Press uses the same state mapping as construction, but swaps in
								// the pressed "get" image for state 1; release below restores the
								// normal images.
								switch ( state[selIndex] )
								{
									case 0:
										btnPrize[selIndex].setVisible( false );
										btnPrize[selIndex].setEnabled( false );
										break;
									case 1:
										btnPrize[selIndex].setbackgroudImage( "btn_charge_prize_get_p" );
										btnPrize[selIndex].setEnabled( true );
										btnPrize[selIndex].setVisible( true );
										break;
									case 2:
										btnPrize[selIndex].setbackgroudImage( "btn_charge_prize_got" );
										btnPrize[selIndex].addStyleFlag( Widget.STYLE_GRAY );
										btnPrize[selIndex].setEnabled( false );
										btnPrize[selIndex].setVisible( true );
										break;
								}
								break;
							case 32769: // released
								switch ( state[selIndex] )
								{
									case 0:
										btnPrize[selIndex].setVisible( false );
										btnPrize[selIndex].setEnabled( false );
										break;
									case 1:
										btnPrize[selIndex].setbackgroudImage( "btn_charge_prize_get" );
										btnPrize[selIndex].setEnabled( true );
										btnPrize[selIndex].setVisible( true );
										break;
									case 2:
										btnPrize[selIndex].setbackgroudImage( "btn_charge_prize_got" );
										btnPrize[selIndex].addStyleFlag( Widget.STYLE_GRAY );
										btnPrize[selIndex].setEnabled( false );
										btnPrize[selIndex].setVisible( true );
										break;
								}
								break;
						}
						return false;
					}
				} );
			}
		}
		
		return result;
	}
	
	/**
	 * Image names for digits 1 to 9, followed by 0; rank shifts them so that image[d] shows digit
	 * d.
	 */
	private static final String[]	NUMBER							=
	{
		"num_1", "num_2", "num_3", "num_4", "num_5", "num_6", "num_7","num_8", "num_9", "num_0"
	};
		
	/**
	 * 显示投票总数
	 * @param g
	 */
	private void rank(Graphics g){
		// Loads the ten digit images on every call, placing NUMBER[i] at i+1 and "num_0" at 0.
		Image[] image = new Image[10];
		for(int i = 0; i <= 8; i++){
			image[i+1] = ImageManager.getImage( NUMBER[i] );
		}
		image[0] = ImageManager.getImage( NUMBER[9] );
		int voteCount = CommonData.voteCount;
		
		// Half the width of the zero image; every digit is spaced by this width.
		int width = image[0].getWidth()>>1;
		
		// Despite the names, x holds the label width and y the label's left edge.
		int x = lblRank.getWidth();
		int y = lblRank.getX();
		int length = String.valueOf( voteCount ).length();
	
		// draw the digits centred inside lblRank
		for(int i = 0; i < String.valueOf( voteCount ).length(); i++){
			// Digit i goes at 2*width*i + left - (length-1)*width + labelWidth/2 - width, which
			// centres the run on the label. For vote count 123, digit width 20, and a label at x
			// 50 that is 100 wide, this gives 20i + 30 + 40, so the digits land at 70, 90 and 110,
			// spanning 70 to 130 around the centre at 100.
			g.drawImage( image[Integer.parseInt(""+String.valueOf( voteCount ).charAt(i))], width*2*i + (y - (length-1)*width) + ((x>>1)-width), lblRank.getY() );
		}
	}

	public static Activity360	instance;

	/**
	 * Creates the shared instance on first use. After release clears it, the next call builds a
	 * fresh object whose init must run again.
	 */
	public static Activity360 getActivity360Instance()
	{
		
		if ( instance == null )
		{
			instance = new Activity360();
		}
		return instance;
	}

	private void release()
	{
		// Clearing the singleton means the next panel starts with new fields and a newly built
		// layout.
		instance = null;
		CommonComponent.getUIPanel().removeUI( container );
	}
	
	/**
	 * Loads the background as a full-screen image from resources and the rest by name from
	 * ImageManager. An IOException is printed and leaves the images after the failing one
	 * unloaded.
	 */
	private void initImg()
	{
		try
		{	
			imgBg = Image.createFullScreenImage( LoongActivity.instance, R.drawable.qihu_huodong_bg);
			
			// 礼包按钮图片
			for(int i = 0; i < 5; i++){
				imgPrize[i] = ImageManager.getImage( "prize_360_"+i );	
			}
			
			imgToupiao = ImageManager.getImage( "openurl" );
			imgToupiao_p = ImageManager.getImage( "openurl_p" );
			imgExit = ImageManager.getImage( "cha" );
			imgExit_p = ImageManager.getImage( "cha_anxia" );
			imgTitle = ImageManager.getImage( "qihu_title" );
			imgPiaoshuzi = ImageManager.getImage( "qihu_piaoshuzi" ) ;
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}

	public void init()
	{
		// Building the composite here reads CommonData.prizeState_360, so the prize state should
		// be set before init for the prize buttons to appear.
		container = new UIContainer( "activity360", createComposite(), "" );
		container.setStyle( Widget.STYLE_NONE );
		container.setTransparent( true );
		CommonComponent.getUIPanel().pushUI( container );
	}
	
	public void openRequest(){
		// Shows the loading message and sends the request without an index; the panel itself is
		// built separately by init.
		MessageDialogue.openSystemMsg( "",
				Utilities.getLocalizeString( R.string.StageFunction_loading ),
				null );
		Utilities.sendRequest( (byte) 87, (byte) 2 );
	}
	
	/**
	 * 刷新礼包按钮
	 * @param state
	 */
	public void refreshPrizeBtn( byte state ){
		// Only state 0 is handled: it gives the button at curSelPrizeIndex the grayed, disabled
		// "got" look. Other values change nothing.
		switch ( state )
		{
			case 0:
				btnPrize[curSelPrizeIndex].setbackgroudImage( "btn_charge_prize_got" );
				btnPrize[curSelPrizeIndex].addStyleFlag( Widget.STYLE_GRAY );
				btnPrize[curSelPrizeIndex].setEnabled( false );
				btnPrize[curSelPrizeIndex].setVisible( true );
		}
	}

}
