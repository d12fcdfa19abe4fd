/*
 * Shows the VIP recharge screen from the frmVIP layout: the current VIP level, progress toward the
 * next level's minimum total charge, a description list of the levels and a prize button with a
 * count badge. The constructor disables the UI switches, builds the screen in initFrm, pushes it
 * and registers for network segments. The btn1 handler re-enables the switches before close()
 * unregisters the handler and closes the screen. Segments 16/57 and 16/58 clear waiting dialogs
 * and open a second container, the charge list, whose rows come from chargeAmount. Build flags
 * from CommonData choose which labels and logos appear.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.ProgressBar;
import com.talritia.loong.ui.widget.TextPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevel;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmRechargeUI implements IMessageHandler
{
	private UIContainer con;
	private UIContainer conCharge;
	
	/**
	 * Four-frame animation, 100 per frame with a 1000 pause, used as the btnCharge background and
	 * reinstalled after code 32769.
	 */
	private ImageSequences vipSeq = new ImageSequences(0);
	/**
	 * Loaded in the constructor before initFrm, because the prize button's draw handler paints it
	 * as the badge background.
	 */
	private Image tipBg = null;
	
	/** 充值列表 */
	private int[] chargeAmount = { 2000 ,1000, 500, 100, 50, 10 };
	
	private boolean chargeActivityOpened = false;
	
	/**
	 * The three fields below are written only by segments 16/57 and 16/58 in handleSegment.
	 */
	private byte miIsSuccess;
	private String miPaymentId;
	private String cooOrderSerial91;
	
	public FrmRechargeUI()
	{
		// All four switches stay off while the screen is open; close() does not restore them, but
		// the btn1 handler does so before calling close().
		CommonComponent.getUIPanel().switchUIEnable( false, false, false, false );
		
		byte[] form = CommonComponent.getUIPanel().loadForm("frmVIP");
		con = CommonComponent.getUIPanel().createFromFile(form, null, null);
		tipBg = ImageManager.getImage("tip_number_bg");
		
		initFrm();

		CommonComponent.getUIPanel().pushUI(con);
		CommonProcessor.registerMessageHandler(this);
	}
	
	public void close()
	{
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}
	
	private void initFrm()
	{
		vipSeq.setTimePause(1000);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button1"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button2"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button3"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button"), 100);

		final Widget btnVIP = con.findWidget("btnVIP");
		btnVIP.setbackgroudImage("vip_charge_logo");
		
		final Widget btnVIPTitle = con.findWidget("btnVIPTitle");
		if ( CommonData.isTencentVersion() )
		{
			btnVIPTitle.setbackgroudImage( "rechargeviptitle" );
		}
		else
		{
			btnVIPTitle.setbackgroudImage( "rechargeviptitle" );
		}

		con.findWidget("btnVIPCurr").setbackgroudImage("vip_charge_text_curr");
		
		final Widget btnCharge = con.findWidget("btnCharge");
		btnCharge.setbackgroudImageSequences(vipSeq);
		// The charge button starts hidden and disabled; its event handler is still attached
		// further down.
		btnCharge.setEnabled(false);
		btnCharge.setVisible(false);
		
		if ( CommonData.isCMCCVersion() )
		{
			Widget lblucdangle = con.findWidget("lblucdangle");
			if ( lblucdangle != null )
			{
				lblucdangle.setTitle("客服电话：010-55500001");
			}
		}
		else if ( CommonData.isCMCCMMVersion() )
		{
			Widget lblucdangle = con.findWidget("lblucdangle");
			if ( lblucdangle != null )
			{
				lblucdangle.setTitle("充值异常专线：010-55500002");
			}
		}
		
		final Widget btnLiubei = con.findWidget("btnLiubei");
		btnLiubei.setbackgroudImage("btn_charge_prize");
		btnLiubei.addEventHandler( new EventHandler()
		{

			@Override
			public boolean handleEvent(Event event)
			{
				if ( event.event == 32768 )
				{
					btnLiubei.setbackgroudImage("btn_charge_prize_p");
				}
				else if ( event.event == 32769 )
				{
					btnLiubei.setbackgroudImage("btn_charge_prize");
				}
				else if ( event.event == 3 )
				{
					new FrmChargePrizeUI();
				}
				else if ( event.event == 13 )
				{
					// Draw the number of prizes that can be collected
					Graphics g = (Graphics)event.param.eventParam;
					
					int count = CommonData.getCanGetPrizeCount();
					// Nothing is drawn when the count is zero or less.
					if ( count > 0 )
					{
						// The badge is centred 116 by 70 scaled pixels from the event point, and
						// the number is centred on it by stepping back half its width and half its
						// height; with a count of 3, the string 3 is drawn over tipBg.
						int cx = event.param.pointX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(116);
						int cy = event.param.pointY + ResolutionHelper.sharedResolutionHelper().toScaledPixel(70);
						
						g.drawImage(tipBg, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
						
						String nstr = String.valueOf(count);
						int sw = g.getFont().stringWidth(nstr);
						int ssh = g.getFont().getHeight();
						g.setColor(0xffffff);
						g.drawString(nstr, cx - sw / 2, cy - ssh / 2, Graphics.LEFT | Graphics.TOP);
					}
				}
				return false;
			}
		
		} );
		
		// A value of 1 hides and disables the prize button.
		if ( CommonData.isShowChargePrize == 1 )
		{
			btnLiubei.setVisible( false );
			btnLiubei.setEnabled( false );
		}
		
		// Level and total are read once here; nothing in this class updates the labels afterwards.
		byte curVipLvl = CommonData.player.vipLevel;
		long curChargeTotal = CommonData.player.totalCharge;
		
		int progress = 0;
		// The next level's minimum total sets the bar: a total of 250 against a minimum of 1000
		// gives 25.
		VIPLevel vl = CommonData.vipLevels.get(CommonData.player.vipLevel + 1);
		if ( vl != null )
		{
			progress = (int) ((curChargeTotal * 100.0) / vl.min);
		}
		
		final ProgressBar pg = (ProgressBar) con.findWidget("pgVIP");
		pg.setProgress(progress);

		con.findWidget("VIPLblCurr").setTitle(String.valueOf(curVipLvl));
		
		Widget nextlvl = con.findWidget("VIPLblNext");
		
		// Looked up again with the same key; null means the player is already at the last known
		// level.
		vl = CommonData.vipLevels.get(curVipLvl + 1);
		
		final Widget widgetViptitle = con.findWidget("btnVIPUp");
		widgetViptitle.setbackgroudImage( "vip_charge_text_upgrade" );
		
		String chargeProgress;
		if ( vl == null )
		{
			// At the last level the label shows the total alone, the bar is full, the upgrade
			// image is hidden and the next level reads -1.
			chargeProgress = String.valueOf(curChargeTotal);
			pg.setProgress(100);
			widgetViptitle.setVisible(false);
			nextlvl.setTitle("-1");
		}
		else
		{
			chargeProgress = curChargeTotal + "/" + vl.min;
			
			Widget lblNextMsg = con.findWidget("lblNextMsg");
			lblNextMsg.addStyleFlag( Widget.STYLE_ANCHOR_RIGHT );
			
			// Amount still needed; when it is zero or less, lblNextMsg keeps the title the layout
			// gives it.
			long minValue = vl.min - curChargeTotal;
			if ( minValue > 0 )
			{
				// v is the needed amount divided by ten: 250 gives 25, while 255 gives d = 25.5,
				// me = 255.0 and so 25.5, one decimal kept.
				double d = minValue/10.0;
				int a = (int)d;
				
				String v = "";
				if ( minValue%10 == 0 )
				{
					v = String.valueOf( (int) a );
				}
				else
				{
					double me = d*10;
					v = String.valueOf( ((int)me)/10.0 );
				}
				
				// CMCC builds show the needed amount in a fixed text; other builds pass it and v
				// to the localized message.
				if ( CommonData.isCMCCVersion() )
				{
					lblNextMsg.setTitle("再购买 " + minValue + " 天币");
				}
				else
				{
					lblNextMsg.setTitle(Utilities.getLocalizeString(R.string.FrmVIPUI_charge_again, String.valueOf( minValue ), v ) );
				}
				
			}
			
			nextlvl.setTitle(String.valueOf(vl.level));
		}
		
		// Shows total/min, such as 250/1000, or the bare total at the last level.
		Widget widgetProgressValue = con.findWidget("lblChargeProg");
		widgetProgressValue.setTitle( chargeProgress );
		widgetProgressValue.addStyleFlag( Widget.STYLE_ANCHOR_RIGHT );
		
		
		TextPanel tp = (TextPanel) con.findWidget("tpVIPDesc");
		// One entry per level from index 1, labelled with that index, so entry 0 of the panel
		// describes level 1.
		for ( int i = 1; i < CommonData.vipLevels.size(); i++ )
		{
			VIPLevel level = CommonData.vipLevels.get(i);
			tp.addContext( CommonData.isTencentVersion() ? Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg_QQ, String.valueOf(i)) : Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg, String.valueOf(i)), level.desc, true);
		}
		
		tp.refresh();
		// At the last level the current level's entry is selected, so level 5 selects entry 4.
		// Otherwise the next level's entry is selected: level 2 selects entry 2, which is level 3,
		// and level 0 selects entry 0, which is level 1.
		if ( vl == null)
		{
			if ( curVipLvl >= 1 )
				tp.setCurrSelection( curVipLvl - 1 );
		}
		else
		{
			if ( curVipLvl == 0 )
				tp.setCurrSelection(0);
			else
				tp.setCurrSelection(curVipLvl);
		}
		

		
		final Widget btn1 = con.findWidget("btn1");
		btn1.setbackgroudImage("cha");
		btn1.addEventHandler(new EventHandler()
		{

			@Override
			public boolean handleEvent(Event event)
			{
				// Returns true for the three handled codes and false for any other.
				boolean bRet = true;
				if (event.event == 32768)
				{
					btn1.setbackgroudImage("cha_anxia");
				}
				else if (event.event == 32769)
				{
					btn1.setbackgroudImage("cha");
				}
				else if (event.event == 3)
				{
					CommonComponent.getUIPanel().switchUIEnable( true, true, true, true );
					close();
				}
				else
				{
					bRet = false;
				}

				return bRet;
			}

		});
		
		btnCharge.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event event)
			{
				if (event.event == 32768)
				{
					btnCharge.setbackgroudImage("vip_charge_button_p");
				}
				else if (event.event == 32769)
				{
					// Clears the static pressed image before the animation is set back.
					btnCharge.setbackgroudImage("");
					btnCharge.setbackgroudImageSequences(vipSeq);
				}
				else if (event.event == 3)
				{
					FrmRechargeUI.openChargeUI();
				}
				
				return false;
			}
		});
		
		final Widget blueDiamondIcon = con.findWidget("blueDiamondIcon");
		blueDiamondIcon.setbackgroudImage( "lan_zuan0" );
 		
		// This is the same lblucdangle widget as above: in operator builds it keeps its hotline
		// title and stays shown; otherwise its title is replaced here, and it is hidden in both branches.
		final Widget lblblueDiamond = con.findWidget("lblucdangle");
		final boolean keepHotline = CommonData.isCMCCVersion() || CommonData.isCMCCMMVersion();
		if ( !keepHotline )
			lblblueDiamond.setTitle( "蓝钻用户充值八折优惠" );
		
		// blueDiamondVIP and btnVIP take turns: Tencent builds show the former and other builds
		// the latter, while the blue diamond icon is hidden in both.
		final Widget blueDiamondVIP = con.findWidget("blueDiamondVIP");
		blueDiamondVIP.setbackgroudImage( "vip_charge_logo_bluediamond" );
		
		// 蓝钻用户充值八折优惠
		if ( CommonData.isTencentVersion() )
		{
			blueDiamondIcon.setVisible(false);
			if ( !keepHotline )
				lblblueDiamond.setVisible( false );
			
			blueDiamondVIP.setVisible( true );
			btnVIP.setVisible( false );
		}
		else
		{
			blueDiamondIcon.setVisible(false);
			if ( !keepHotline )
				lblblueDiamond.setVisible( false );
			
			blueDiamondVIP.setVisible( false );
			btnVIP.setVisible( true );
		}
	}
	
	private void openChargeList()
	{
		// Disables the UI switches again before the list is pushed.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		
		byte[] form = CommonComponent.getUIPanel().loadForm("frmCharge");
		conCharge = CommonComponent.getUIPanel().createFromFile(form, null, null);
		
		conCharge.setTransparent(true);
		conCharge.findWidget("btnTitle").setbackgroudImage("vip_charge_title");
		
		final Widget btnExit = conCharge.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event event)
			{
				boolean bRet = true;
				if (event.event == 32768)
					btnExit.setbackgroudImage("cha_anxia");
				else if (event.event == 32769)
					btnExit.setbackgroudImage("cha");
				else if (event.event == 3)
				{
					// Closes only the list; the VIP screen underneath stays open.
					conCharge.close();
				}
				else
				{
					bRet = false;
				}
				return bRet;
			}
		});
		
		ListPanel lp = (ListPanel) conCharge.findWidget("lstCharge");
		lp.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(final Event event)
			{
				boolean bRet = true;
				if (event.event == 8)
				{
					// eventX is taken as a 1-based row, so row 1 charges chargeAmount[0], which is
					// 2000; rows past the end of chargeAmount are ignored.
					int index = event.param.eventX - 1;
					if (index < chargeAmount.length)
						doCharge(chargeAmount[index]);
				}
				else
				{
					bRet = false;
				}

				return bRet;
			}
		});

		lp.setContentProvider(new ContentProvider()
		{
			@Override
			public int getColumnCount()
			{
				// The count equals the number of charge amounts, six with the list above.
				return chargeAmount.length;
			}

			@Override
			public Object getDataObject(int index)
			{
				return null;
			}

			@Override
			public Object[] getFrontImage(int index)
			{
				return null;
			}

			@Override
			public ImageSet getImage(int index)
			{
				return null;
			}

			@Override
			public int getImageColumnWidth()
			{
				return 40;
			}

			@Override
			public String getPlayerLevel(int index)
			{
				return null;
			}

			@Override
			public String getPlayerName(int index)
			{
				return null;
			}

			@Override
			public Object[] getRankImage(int index)
			{
				return null;
			}

			@Override
			public String getSubTitle1(int index)
			{
				return null;
			}

			@Override
			public String getSubTitle2(int index)
			{
				return null;
			}

			@Override
			public String getTitle(int index)
			{
				int yb = chargeAmount[index];
				
				// Each row shows the amount and ten times it in game money, so 100 gives 1000. For
				// VIP level 0 a note with twenty times the amount, 2000, is appended. Both figures
				// are wrapped in the <cffff00>…</c> markup.
				String msg = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_listmsg, String.valueOf(yb)) + " <cffff00>" + chargeAmount[index] * 10 + Utilities.getLocalizeString(R.string.GetItem_money) + "</c>";
				if ( CommonData.player.vipLevel == 0 )
					msg += "  ( "+ Utilities.getLocalizeString(R.string.FrmVIPUI_msg2) + "<cffff00>" + yb * 20 + Utilities.getLocalizeString(R.string.GetItem_money) +"！</c>" + " )";

				return msg;
			}

			@Override
			public int getTitleColor(int index)
			{
				return 0xffffff;
			}

			@Override
			public String getValue(int index)
			{
				return null;
			}
		});

		CommonComponent.getUIPanel().pushUI(conCharge);
	}
	
	private void closeChargeList()
	{

		// Requires openChargeList to have run first, since conCharge is set only there.
		conCharge.close();
	}

	private void doCharge(int yutbao)
	{
	}
	
	public static void openChargeUI()
	{
	}

	

	@Override
	public boolean handleSegment(UWAPSegment s)
	{
		// Only main type 16 is handled, and every path returns false.
		if ( 16 == s.mainType )
		{
			switch (s.subType)
			{
			case 57:
				// Reads a status byte and a payment id in that order. Status 0 shows a dialog
				// whose OK button switches to game function 91 and returns without opening the
				// charge list; any other status opens the list.
				miIsSuccess = s.readByte();
				miPaymentId = s.readString();
				
				CommonComponent.getUIPanel().clearMessageDialogue();
				if ( miIsSuccess == 0 )
				{
					MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmVIPUI_MI_reset), true, MessageDialogue.MSG_BUTTON_OK, null);
					md.adjustPosition();
					md.setButtonHandler( new MsgButtonHandler(){

						public void buttonPressed(int buttonId)
						{
							if (buttonId == MessageDialogue.MSG_BUTTON_OK)
							{
								GameFunction.switchToFunction(91);
							}
						}});
					CommonComponent.getUIPanel().pushMessageDialog(md);
					return false;
				}
				
				openChargeList();
				break;
			case 58:
				// Stores the order serial, clears the waiting dialog and opens the charge list.
				cooOrderSerial91 = s.readString();
				
				CommonComponent.getUIPanel().clearMessageDialogue();
				openChargeList();
				break;
			default:
				break;
			}
		}
		return false;
	}
}
