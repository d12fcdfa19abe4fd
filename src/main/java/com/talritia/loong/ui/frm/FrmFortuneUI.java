/*
 * Runs the fortune-drawing screen: it loads and wires a form, asks the server for the screen's
 * data, and shows a waiting dialog until the reply arrives. Server replies come in through
 * handleSegment, which fills the panel via refreshInfo or stores a drawn result in fields. A
 * request started by requestFortune puts a full-screen overlay on the form. On each draw event the
 * overlay checks those fields and either opens the result window through popResult or removes
 * itself. The result window lets the player share or smash the sign, and close() sends the exit
 * request and unregisters the handler.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GetItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

/**
 * Registered as a message handler for its whole lifetime, so server segments with main type 63
 * (and the item segment 48/16) are routed here while the screen is open.
 */
public class FrmFortuneUI implements IMessageHandler
{
	private UIContainer con;
	
	/**
	 * Set when a request is sent and compared against the current time by the wait overlay, to
	 * enforce a 3-second minimum and a 30-second maximum wait.
	 */
	private long requestTime;
	
	/**
	 * Zero while a request is pending, the credit reward once a result arrives, and -1 when the
	 * server reports a failure.
	 */
	private int creditPrize = 0;
	
	/**
	 * A non-null value signals to the wait overlay that a usable result has arrived; it is cleared
	 * before each request and on failure.
	 */
	private String signTitle = null;
	
	private String[] goodStr;
	private String[] badStr;
	/**
	 * Cost of each of the three signs, indexed like the btnQiuqian1..3 buttons; supplied by
	 * refreshInfo.
	 */
	private int[] costs;
	
	private StringDraw[] msgs;
	private String[] times;
	/**
	 * Item segment held until popResult hands it to GetItem, so the item is shown after the result
	 * window rather than when it arrives.
	 */
	private UWAPSegment getItem;
	
	private ImageSequences requestAni;
	
	/**
	 * Set once the result window has been opened for the current request, so later draw events
	 * cannot open a second one.
	 */
	private boolean poped = false;
	
	/**
	 * Result kind from the server; zero disables smashing and lets the result window close without
	 * a confirmation.
	 */
	private int signType;
	
	/**
	 * True when closing the result window needs no confirmation, either because the sign cannot be
	 * smashed or because the server accepted a smash.
	 */
	private boolean smashed = false;
	
	/**
	 * Cost of the sign the player confirmed, used only for the consumption record made when a
	 * successful result arrives.
	 */
	private int cost = 0;
	
	private String[] signNames;
	
	public FrmFortuneUI()
	{
		// The form is built and wired by initFrm before it is pushed, and the handler is
		// registered before the request is sent so the reply is not missed.
		byte[] data = CommonComponent.getUIPanel().loadForm( "frmFortuneUI" );
		
		con = CommonComponent.getUIPanel().createFromFile( data, null, null );
		
		initFrm();
		
		CommonComponent.getUIPanel().pushUI( con );
		
		requestAni = new ImageSequences( 500 );
		requestAni.addImage( ImageManager.getImage( "fortune_request_ani_1" ), 500 );
		requestAni.addImage( ImageManager.getImage( "fortune_request_ani_2" ), 500 );
		
		CommonProcessor.registerMessageHandler( this );
		
		//请求数据
		Utilities.sendRequest( (byte)63, (byte)1 );
		
		// This waiting dialog stays open until refreshInfo clears message dialogs on the server's
		// answer.
		MessageDialogue.openSystemMsg( "", Utilities.getLocalizeString( R.string.FrmFortuneUI_wait ), null );
		
	}
	
	private void close()
	{
		// Tells the server the player left before the handler is unregistered and the form closed.
		Utilities.sendRequest( (byte)63, (byte)3 );//退出
		
		CommonProcessor.unloadMessageHandler( this );
		
		con.close();
	}
	
	/**描画月令详细*/
	private void drawMsgs( Graphics g, int x, int y )
	{
		// Nothing is drawn until the first refreshInfo has filled both arrays.
		if( msgs == null || times == null )
			return;
		
		g.setFont( Font.getFontWithSize( 20 ) );
		
		int px = x + 5;
		int py = y + 5;
		int maxw = 420;
		// Must stay equal to the wrap width used in refreshInfo, because the time column is placed
		// just past the wrapped text. For example, with a scaled width of 420 the time starts at x
		// + 430.
		maxw = ResolutionHelper.sharedResolutionHelper().toScaledPixel( maxw );
		int th = g.getFont().getHeight();
		
		g.setColor( 0xffffff );
		
		for( int i = 0; i < msgs.length; i++ )
		{
			msgs[i].draw( g, px, py, 0xffffff );
			g.drawString( times[i], px + maxw + 5, py, Graphics.LEFT | Graphics.TOP );
			// Each entry moves down by one font height plus 2 pixels, so a message that wraps over
			// several lines can overlap the next row.
			py += th + 2;
		}
		
	}
	
	private void initFrm()
	{
		//提示信息
		String tishi = LoongActivity.instance.getResources().getString( R.string.FrmFortuneUI_fortuneConfirm1 );
		
		//"剩余解签次数"
		Widget lbl = con.findWidget( "lblMaMing" );
		lbl.addStyleFlag( Widget.STYLE_HCENTER );
		lbl.setFtColor( 0x00ff00 );
		lbl.setFont( Font.getFontWithSize( 18 ) );
		
		lbl = con.findWidget( "lblTip" );
		lbl.addStyleFlag( Widget.STYLE_HCENTER );
		lbl.setFont( Font.getFontWithSize( 16 ) );
		lbl.setFtColor( 0xffff00 );
		
		Widget btn = null;
		
		btn = con.findWidget( "btnXianren" );
		btn.setbackgroudImage( "fortune_desk" );//空桌子
		
		btn = con.findWidget( "btnTaoisi" );
		btn.setbackgroudImage( "fortune_taoist_0" );
		
		final Widget btnMsgs = con.findWidget( "btnMsgs" );//占卜大师信息
		btnMsgs.setStyle( Widget.STYLE_NONE );
		// Draws the message list itself on the event whose parameter is the Graphics; returning
		// false leaves normal handling in place.
		btnMsgs.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event e )
			{
				if( e.event == 13 )
				{
					Graphics g = (Graphics)e.param.eventParam;
					drawMsgs( g, btnMsgs.getX(), btnMsgs.getY() );
				}
				return false;
			}
		} );
		
		btn = con.findWidget( "btnTitle" );
		btn.setbackgroudImage( "fortune_title" );
		
		final Widget btnExit = con.findWidget( "btnExit" );//退出
		btnExit.setbackgroudImage( "cha" );
		// The first two events only swap the button image; event 3 closes the whole screen.
		btnExit.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event e )
			{
				if( e.event == 32768 )
				{
					btnExit.setbackgroudImage( "cha_anxia" );
				}
				else if( e.event == 32769 )
				{
					btnExit.setbackgroudImage( "cha" );
				}
				else if( e.event == 3 )
				{
					close();
				}
				return false;
			}
		} );
		
		final String[] names = LoongActivity.instance.getResources().getStringArray( R.array.FrmFortuneUI_signName );
		
		for( int i = 0; i < 3; i++ )
		{
			//今日运势
			lbl = con.findWidget( "lblTiShi" + ( i + 1 ) );
			lbl.setTitle( tishi );
			lbl.setFtColor( 0xffff00 );
			lbl.setFont( Font.getFontWithSize( 16 ) );
			lbl.setStyle( Widget.STYLE_ANCHOR_BOTTOM );
			lbl.setStyle( Widget.STYLE_HCENTER );
			//签名
			lbl = con.findWidget( "lblTitle" + ( i + 1 ) );
			lbl.setbackgroudImage( "fortune_sign_bg" );
			lbl.setTitle( names[i] );
			lbl.setStyle( Widget.STYLE_ANCHOR_BOTTOM );
			lbl.setStyle( Widget.STYLE_HCENTER );
			// The three signs use quality colours 1, 3 and 5 in order.
			lbl.setFtColor( Tool.getQuanlityColor( new int[]{ 1, 3, 5 }[i] ) );
			//签图
			btn = con.findWidget( "btnSignName" + ( i + 1 ) );
			btn.setbackgroudImage( "fortune_sign_" + i );
			//"运势奖励"
			lbl = con.findWidget( "lblPrize" + ( i + 1 ) );
			lbl.setTitle( Utilities.getLocalizeString( R.string.FrmFortuneUI_Prize ) );
			lbl.setStyle( Widget.STYLE_ANCHOR_BOTTOM );
			
			//"火苗"
			lbl = con.findWidget( "lblCredit" + ( i + 1 ) );
			lbl.setbackgroudImage( "huomiao" );
			
			lbl = con.findWidget( "lblCreditValue" + ( i + 1 ) );
			lbl.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM );
			
			//"求签"
			final Widget btnQiuqian = con.findWidget( "btnQiuqian" + ( i + 1 ) );
			// Request buttons start grey and disabled; refreshInfo enables them only if the server
			// says no fortune was drawn yet, so costs is set before any click can read it.
			btnQiuqian.addStyleFlag( Widget.STYLE_GRAY );
			btnQiuqian.setbackgroudImage( "fortune_request" );
			btnQiuqian.setEnabled( false );
			final int idx = i;
			btnQiuqian.addEventHandler( new EventHandler()
			{
				public boolean handleEvent( Event e )
				{
					if( e.event == 32768 )
					{
						btnQiuqian.setbackgroudImage( "fortune_request_p" );
					}
					else if( e.event == 32769 )
					{
						btnQiuqian.setbackgroudImage( "fortune_request" );
					}
					else if( e.event == 3 )
					{
						MediaManager.getInstance().playSound( 0, 0 );
						// The confirmation shows the sign's cost and name followed by the shared
						// hint text; only OK starts the request.
						MessageDialogue.openConfirm( "", Utilities.getLocalizeString( R.string.FrmFortuneUI_fortuneConfirm, String.valueOf( costs[idx] ), names[idx] ) + "\n" + tishi, null ).setButtonHandler( new MsgButtonHandler()
						{
							public void buttonPressed( int buttonIndex )
							{
								if( buttonIndex == MessageDialogue.MSG_BUTTON_OK )
								{
									requestFortune( idx );
									cost = costs[idx];
								}
							}
						} );
					}
					return false;
				}
			} );
		}
		
		
		
	}
	
	private void popResult()
	{
		synchronized( this )
		{
			// All three result fields must be set and no window may be open yet; a failed result
			// leaves signTitle null, so no window opens.
			if( signTitle != null && goodStr != null && badStr != null && !poped )
			{
				poped = true;
				byte[] data = CommonComponent.getUIPanel().loadForm( "frmFortuneResult" );
				
				final UIContainer resultCon = CommonComponent.getUIPanel().createFromFile( data, null, null );
				resultCon.setTransparent( true );
				
				Widget btn = null;
				
				//占卜师画像
				btn = resultCon.findWidget( "btnImage" );
				btn.setbackgroudImage( "fortune_taoist_0" );
				
				Widget lbl = resultCon.findWidget( "lblToaist" );
				lbl.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER );
				lbl.setFont( Font.getFontWithSize( 24 ) );
				lbl.setTitle( Utilities.getLocalizeString( R.string.FrmFortuneUI_zhang ) );
				//title
				lbl = resultCon.findWidget( "lblTitle" );
				lbl.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER );
				lbl.setFont( Font.getFontWithSize( 40 ) );
				lbl.setTitle( signTitle );
				
				int i = 0;
				
				// Good lines fill lblContent0 upward in green, and bad lines fill the remaining
				// slots up to five in grey. For example, 2 good lines take slots 0 and 1, and
				// badStr[0..2] fill slots 2 to 4, so badStr needs at least 5 minus goodStr.length
				// entries.
				for( i = 0; i < goodStr.length; i ++ )
				{
					lbl = resultCon.findWidget( "lblContent" + i );
					lbl.setFtColor( 0x00ff00 );
					lbl.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER );
					lbl.setTitle( goodStr[i] );
				}
				
				for( ; i < 5; i++ )
				{
					lbl = resultCon.findWidget( "lblContent" + i );
					lbl.setFtColor( 0xc8c8c8 );
					lbl.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER );
					lbl.setTitle( badStr[i - goodStr.length] );
				}
				
				//Icon
				btn = resultCon.findWidget( "btnCreditIcon" );
				btn.setbackgroudImage( "huomiao" );
				
				lbl = resultCon.findWidget( "lblPrizeTitle" );
				lbl.setTitle( Utilities.getLocalizeString( R.string.FrmFortuenUI_gotPrize ) );
				lbl.addStyleFlag( Widget.STYLE_ANCHOR_RIGHT | Widget.STYLE_ANCHOR_BOTTOM );
				lbl.setFtColor( 0xffff00 );
				
				lbl = resultCon.findWidget( "lblPrize" );
				lbl.setTitle( "+" + creditPrize );
				lbl.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM );
				lbl.setFtColor( 0xffff00 );
				
				//标题
				btn = resultCon.findWidget( "btnTitle" );
				btn.setbackgroudImage( "fortune_title" );
				
				//"发布"
				final Widget btnFabu = resultCon.findWidget( "btnFabu" );
				btnFabu.setbackgroudImage( "fabu" );
				btnFabu.addStyleFlag( Widget.STYLE_GRAY );
				btnFabu.addEventHandler( new EventHandler()
				{
					public boolean handleEvent( Event e )
					{
						if( e.event == 32768 )
						{
							btnFabu.setbackgroudImage( "fabux" );
						}
						else if( e.event == 32769 )
						{
							btnFabu.setbackgroudImage( "fabu" );
						}
						else if( e.event == 3 )
						{
							MediaManager.getInstance().playSound( 0, 0 );
							MessageDialogue.openInfo("", Utilities.getLocalizeString( R.string.FrmFortuneUI_fabu ), null);
							share();
							// Disabling the button after the share request limits sharing to once
							// per result window.
							btnFabu.setEnabled( false );
						}
						return false;
					}
				} );
				
				//摔签
				final Widget btnSmash = resultCon.findWidget( "btnSmash" );
				btnSmash.addStyleFlag( Widget.STYLE_GRAY );
				btnSmash.setbackgroudImage( "fortune_btn_smash" );
				btnSmash.addEventHandler( new EventHandler()
				{
					public boolean handleEvent( Event e )
					{
						if( e.event == 32768 )
						{
							btnSmash.setbackgroudImage( "fortune_btn_smash_p" );
						}
						else if( e.event == 32769 )
						{
							btnSmash.setbackgroudImage( "fortune_btn_smash" );
						}
						else if( e.event == 3 )
						{
							MediaManager.getInstance().playSound( 0, 0 );
							
							// A result of type zero cannot be smashed; the player gets an info
							// message instead of a request.
							if( signType == 0 )
							{
								MessageDialogue.openInfo( "", Utilities.getLocalizeString( R.string.FrmFortuneUI_signmax ), null );
							}
							else
							{
								smash();
								btnSmash.setEnabled( false );
							}
						}
						return false;
					}
				} );
				
				//"退出"
				final Widget btnExit = resultCon.findWidget( "btnExit" );
				btnExit.setbackgroudImage( "cha" );
				btnExit.addEventHandler( new EventHandler()
				{
					public boolean handleEvent( Event e )
					{
						if( e.event == 32768 )
						{
							btnExit.setbackgroudImage( "cha_anxia" );
						}
						else if( e.event == 32769 )
						{
							btnExit.setbackgroudImage( "cha" );
						}
						else if( e.event == 3 )
						{
							// Leaving an unsmashed sign that could still be smashed asks for
							// confirmation first.
							if( smashed || signType == 0 )
							{
								resultCon.close();
							}
							else
							{
								MessageDialogue.openConfirm("", Utilities.getLocalizeString( R.string.FrmFortuneUI_smashConfirm ), null).setButtonHandler( new MsgButtonHandler()
								{
									public void buttonPressed( int buttonIndex )
									{
										if( buttonIndex == MessageDialogue.MSG_BUTTON_OK )
										{
											resultCon.close();
										}
									}
								});
							}
						}
						return false;
					}
				} );
				
				CommonComponent.getUIPanel().pushUI( resultCon );
				
			}
			
			// Handled on every popResult call, even when no window opens, so a pending item is
			// shown once and then dropped.
			if( getItem != null )//获得道具
			{
				GetItem.getItem( getItem );
				getItem = null;
			}
		}
	}
	
	private void refreshInfo( int leftCount, int totalCount, boolean requested, String[] msgTexts, String[] msgTimes, int[] credits, int[] costs )
	{
		// Later code reads three entries of costs and credits, and one times entry for each
		// message text, so the server must send at least that many.
		this.costs = costs;
		
		//剩余解签次数
		con.findWidget( "lblMaMing" ).setTitle( Utilities.getLocalizeString( R.string.FrmFortuneUI_currSmash, leftCount + "/" + totalCount ));
		con.findWidget( "lblTip" ).setTitle( Utilities.getLocalizeString( R.string.FrmFortuneUI_Tip ) );
		
		int poseIndex = 0;
		// Picks the portrait frame by how many smashes are left. With totalCount 9 the thresholds
		// are 3 and 6: leftCount 7 gives frame 2, 5 gives frame 1, and 3 gives frame 0.
		int step = (int)( totalCount / 3.0 );
		if( leftCount > (int)( totalCount / 3.0 * 2.0 ) )
			poseIndex = 2;
		else if( leftCount > step )
			poseIndex = 1;
		
		String frmName = "fortune_taoist_" + poseIndex;
		Widget btn = con.findWidget( "btnTaoisi" );
		btn.setbackgroudImage( frmName );//占卜大师帧
		
		for( int i = 0; i < 3; i++ )
		{
			con.findWidget( "lblCreditValue" + (i+1) ).setTitle( "+" + credits[i] );
			con.findWidget( "lblCost" + (i+1) ).setTitle( Utilities.getLocalizeString( R.string.FrmFortuneUI_cost, String.valueOf( costs[i] ) ) );
			
		}
		
		// Closes the waiting dialog opened by the constructor.
		CommonComponent.getUIPanel().clearMessageDialogue();
		
		int maxw = 420;
		maxw = ResolutionHelper.sharedResolutionHelper().toScaledPixel( maxw );
		msgs = new StringDraw[ msgTexts.length ];
		times = new String[ msgTimes.length ];
		for( int i = 0; i < msgTexts.length; i++ )
		{
			// Messages are wrapped here once, at the same scaled width drawMsgs uses for column
			// placement.
			msgs[i] = new StringDraw( msgTexts[i], maxw, -1 );
			times[i] = msgTimes[i];
		}
		
		for( int i = 0; i < 3; i++ )
		{
			Widget btnRequest = con.findWidget( "btnQiuqian" + ( i + 1 ) );
			// A true requested flag keeps all three buttons disabled, so at most one draw is
			// allowed per visit.
			btnRequest.setEnabled( !requested );
		}
		
	}
	
	/**求签请求*/
	private void requestFortune( int index )
	{
		
		requestTime = System.currentTimeMillis();
		
		
		// Resetting these fields keeps a previous result or failure from ending the new wait at
		// once or reopening an old window.
		creditPrize = 0;
		
		signTitle = null;
		goodStr = null;
		badStr = null;
		
		poped = false;
		
		Utilities.sendRequest( (byte)63, (byte)4, (byte)index );//求签
		
		// An empty full-screen button sits over the form to draw the spinner and catch input while
		// the request is pending.
		final Button btn = new Button( "btnWait", "" );
		con.getContainer().addChild( btn );
		btn._x = 0;
		btn._y = 0;
		btn._w = World.viewWidth;
		btn._h = World.viewHeight;
		btn.setStyle( Widget.STYLE_NONE );
		btn.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event e )
			{
				if( e.event == 13 )
				{
					Graphics g = (Graphics)e.param.eventParam;
					
					//画转圈
					requestAni.cycle( (int)World.lastRunTime );
					// The animation advances by the world's frame time and is drawn at the screen
					// centre.
					requestAni.draw( g, World.viewWidth / 2, World.viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER );
					
					// A result opens only after at least 3 seconds, even if it arrived sooner.
					// After 30 seconds, or at once on failure, the overlay is removed without a
					// result window.
					if( System.currentTimeMillis() - requestTime > 3000 && signTitle != null && !poped )//至少3秒后弹出结果
					{
						con.getContainer().removeChild( btn );
						popResult();
					}
					else if( System.currentTimeMillis() - requestTime > 30000 )//30秒强制结束
					{
						con.getContainer().removeChild( btn );
					}
					else if( creditPrize == -1 )//请求失败，立即结束
					{
						con.getContainer().removeChild( btn );
					}
					// Returning true for the draw event marks the event as handled by the overlay.
					return true;
				}

				return false;
			}
		});
	}
	
	/**发布签文*/
	private void share()
	{
		Utilities.sendRequest( (byte)63, (byte)8 );
	}
	
	/**摔签*/
	private void smash()
	{
		Utilities.sendRequest( (byte)63, (byte)6 );//摔签
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString( R.string.FrmFortuneUI_SmashTip ), null);
	}
	
	protected void finalize()
		throws Throwable
	{
		super.finalize();
		// Unregisters again in case the object is collected without close() having run.
		CommonProcessor.unloadMessageHandler( this );
	}
	
	public boolean handleSegment( UWAPSegment s )
	{
		boolean ret = false;
		
		if( s.mainType == 63 )
		{
			switch( s.subType )
			{
				case 2://进入解签
					// Arguments are read in the order written: left count, total count, requested
					// flag, message texts, message times, credits, then costs.
					refreshInfo( s.readInt(), s.readInt(), s.readBoolean(), s.readStrings(), s.readStrings(), s.readInts(), s.readInts() );
					ret = true;
				break;
				
				case 5://求签结果
					creditPrize = s.readInt();
					signTitle = s.readString();
					goodStr = s.readStrings();
					badStr = s.readStrings();
					signType = s.readInt();
					
					// A successful result of type zero counts as already smashed, so its window
					// closes without a confirmation. Any other result, or a failure, needs a smash
					// or a confirmation.
					if( signType == 0 && creditPrize != -1 )
					{
						smashed = true;
					}
					else
					{
						smashed = false;
					}
					
					if( creditPrize == -1 )//出错了
					{
						// On failure the title field carries the error text; it is shown only when
						// non-empty and then cleared so the overlay ends without a result window.
						if( !signTitle.equals( "" ) )
							MessageDialogue.openInfo( "", signTitle, null );
						signTitle = null;
					}
					else
					{
						// The consumption record uses the cost saved when the player confirmed.
						TalkingDataHelper.getHelper().consume("解签" + "-" + cost + "天币", cost);
					}
					
					ret = true;
				break;
				
				case 7://摔签
					int smashState = s.readInt();
					// Only state zero marks the sign as smashed; the server text is shown in
					// either case after the smash progress dialog is cleared.
					if( smashState == 0 )
						smashed = true;
					String str = s.readString();
					CommonComponent.getUIPanel().clearMessageDialogue();
					MessageDialogue.openInfo( "", str, null );
					ret = true;
					break;
				default:
			}
		}
		else if( s.mainType == 48 && s.subType == 16 )//获得道具
		{
			// The segment is only stored here; popResult forwards it later.
			getItem = s;
			ret = true;
		}
		
		return ret;
	}
	
}
