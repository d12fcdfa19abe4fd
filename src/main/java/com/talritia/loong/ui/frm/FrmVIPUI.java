/*
 * Runs the VIP screen. The constructor loads the "frmVIP" form, fills it in initFrm from the
 * player's VIP level and total charge, pushes it and registers for server segments. Button
 * handlers swap images on press and release and act on click. The charge button goes through the
 * static openChargeUI, which opens a per-channel shop form or calls the channel plugin charge.
 * handleSegment replies open a second form listing charge amounts, and a row pick there calls
 * doCharge; close() must be called to undo the constructor's registration.
 */
package com.talritia.loong.ui.frm;

import android.text.TextUtils;
import android.widget.Toast;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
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
import com.galvoria.loong.LoongActivity;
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

public class FrmVIPUI implements IMessageHandler  {
	
	/**
	 * con is the main VIP form and conCharge is the charge-list form layered over it; conCharge
	 * stays null until openChargeList runs.
	 */
	private UIContainer con;
	private UIContainer conCharge;
	private ImageSequences vipSeq = new ImageSequences(0);	//vip按钮
	private Image tipBg = null;
	/**
	 * Amounts in charge-list row order; a row pick maps to an index through eventX - 1, and each
	 * title shows the amount times 10.
	 */
	private int[] chargeAmount = new int[]{2000,1000,500,100,50,10};	//充值项

	/**
	 * Re-entry guard for doCharge.
	 */
	private boolean chargeActivityOpened = false;
	/**
	 * The next three fields are filled from server segments in handleSegment and only stored.
	 */
	private byte miIsSuccess; 
	private String miPaymentId;
	private String cooOrderSerial91;
	
	public FrmVIPUI() {
		// Turns off four UI areas while this screen is open; in this class only the close button's
		// click turns them back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		
		byte[] ui = CommonComponent.getUIPanel().loadForm("frmVIP");
		con = CommonComponent.getUIPanel().createFromFile(ui, null, null);
		tipBg = ImageManager.getImage("tip_number_bg");
		
		initFrm();

		CommonComponent.getUIPanel().pushUI(con);
		
		// The shared firstChargeTipOpened flag is set before the dialog opens, so later VIP
		// screens skip the tip once it has been shown.
		if(CommonData.player.isFirstCharge() && !CommonData.firstChargeTipOpened){
			CommonData.firstChargeTipOpened = true;
			MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmVIPUI_FristChargeTip), null);
		}
		
		// Paired with close(), which unregisters; handleSegment only receives segments while
		// registered.
		CommonProcessor.registerMessageHandler(this);
	}


	private void closeChargeList() {
		conCharge.close();
	}


	private void doCharge(int amount) {
		// The flag is set before the channel check and cleared after it, so a nested call during
		// that span returns at once.
		if (chargeActivityOpened) {
			return;
		}

		chargeActivityOpened = true;
		if (CommonData.isUCVersion() || CommonData.isDownJoyVersion()|| CommonData.is360Version() || CommonData.is91Version() || !CommonData.isXIAOMIVersion()) {

		}
		
		chargeActivityOpened = false;
	}
	//初始化主框体
	private void initFrm() {
		// Four button frames at 100 each plus a pause of 1000 make the animated charge button.
		vipSeq.setTimePause(1000);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button1"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button2"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button3"), 100);
		vipSeq.addImage(ImageManager.getImage("vip_charge_button"), 100);
		// 背景
		Widget wdg = con.findWidget("btnVIP");
		wdg.setbackgroudImage("vip_charge_logo");

		wdg = con.findWidget("btnVIPTitle");
		// This one build gets a different title image; all others use the normal VIP title.
		if(CommonData.isTencentVersion()){
			wdg.setbackgroudImage("blue_charge_title");
		}else{
			wdg.setbackgroudImage("vip_charge_title");
		}
		
		wdg = con.findWidget("btnVIPCurr");
		wdg.setbackgroudImage("vip_charge_text_curr");
		
		// 充值按钮
		final Widget btnCharge = con.findWidget("btnCharge");
		btnCharge.setbackgroudImageSequences(vipSeq);

		if (CommonData.isCMCCVersion()) {
			wdg = con.findWidget("lblucdangle");
			if (wdg != null) {
				wdg.setTitle("客服电话：010-00000000");
			}
		} else if (CommonData.isCMCCMMVersion()) {
			wdg = con.findWidget("lblucdangle");
			if (wdg != null) {
				wdg.setTitle("");
			}
		}
		
		final Widget btnLiubei = con.findWidget("btnLiubei");
		btnLiubei.setbackgroudImage("btn_charge_prize");
		btnLiubei.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				// Event 32768 shows the pressed image and 32769 restores the normal one. 3 opens
				// the prize screen, and 13 carries a Graphics in eventParam that draws a count
				// badge.
				if (evt.event == 32768) {
					btnLiubei.setbackgroudImage("btn_charge_prize_p");
				} else if (evt.event == 32769) {
					btnLiubei.setbackgroudImage("btn_charge_prize");
				} else if (evt.event == 3) {
					//打开一个新的界面
					new FrmChargePrizeUI();
				} else if (evt.event == 13) {
					Graphics g = (Graphics) evt.param.eventParam;
					int num = CommonData.getCanGetPrizeCount();
					if (num > 0) {
						// The badge centre sits 116 by 70 unscaled pixels from the widget point.
						// The number is centred on it by subtracting half its measured width and
						// height.
						int x = evt.param.pointX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(116);
						int y = evt.param.pointY + ResolutionHelper.sharedResolutionHelper().toScaledPixel(70);
						
						g.drawImage(tipBg, x, y, Graphics.HCENTER | Graphics.VCENTER);	//绘制背景
						String str = String.valueOf(num);
						int strWidth = g.getFont().stringWidth(str);
						int strHeight = g.getFont().getHeight();
						
						g.setColor(0xFFFFFF);
						g.drawString(str, x - (strWidth / 2), y - (strHeight / 2), Graphics.LEFT | Graphics.TOP);	//绘制数字
					}
				}
				// Returns false for every event, unlike the close button, which returns true for
				// the events it handles.
				return false;
			}
		});

		// 刘备送签到
		if (CommonData.isCMCCMMVersion() || CommonData.isUniPayVersion() || CommonData.isLoveGameVersion()) {
			btnLiubei.setVisible(false);
			btnLiubei.setEnabled(false);
		}

		
		byte vipLevel = CommonData.player.vipLevel;
		long curCharge = CommonData.player.totalCharge;
		
		// 当前vip进度
		VIPLevel v = CommonData.vipLevels.get(CommonData.player.vipLevel + 1);
		int progress = 0;
		if(v != null){
			progress = (int)(curCharge * 100D / v.min);
		}
		ProgressBar prog = (ProgressBar) con.findWidget("pgVIP");
		prog.setProgress(progress);

		// 当前vip等级
		String msg = String.valueOf(vipLevel);
		con.findWidget("VIPLblCurr").setTitle(msg);
		
		// 下一级vip进度
		msg = null;
		wdg = con.findWidget("VIPLblNext");
		// Same lookup as above; null means the player is at the highest defined level.
		v = CommonData.vipLevels.get(vipLevel +1);
		
		
		Widget btnUp = con.findWidget("btnVIPUp");
		btnUp.setbackgroudImage("vip_charge_text_upgrade");
		
		if(v == null){
			msg = String.valueOf(curCharge);
			prog.setProgress(100);
			// 已达到最高级，隐藏升级按钮
			btnUp.setVisible(false);
			// "-1" marks the next-level label when there is no higher level.
			wdg.setTitle("-1");
		} else {
			msg = curCharge + "/" + v.min;
			// 距离下一次vip需要充值 
			Widget nextmsg = con.findWidget("lblNextMsg");
			nextmsg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
			
			// When last is 0 or less, no hint text is set.
			long last = v.min - curCharge;
			
			if(last > 0){
				// The displayed value is last / 10. Whole results print without decimals and
				// others truncate to one decimal, so 40 gives "4" and 35 gives "3.5".
				double d = last / 10D;
				String dianshu = "";
				if(last % 10 == 0){
					dianshu = String.valueOf((int)d);
				}else{
					dianshu = String.valueOf((int)(d * 10) / 10D);
				}
				
				// This build shows the raw amount in a fixed text; others pass both the raw amount
				// and the divided value to the localized string.
				if (CommonData.isCMCCVersion()) {
					nextmsg.setTitle("再购买 " + last + " 天币");
				} else {
					nextmsg.setTitle(Utilities.getLocalizeString(R.string.FrmVIPUI_charge_again, String.valueOf(last), dianshu) );
				}
			}

			wdg.setTitle(String.valueOf(v.level));
		}		

		// 当前充值
		wdg = con.findWidget("lblChargeProg");
		wdg.setTitle(msg);
		wdg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
		
		// 等级特权描述
		TextPanel tp = (TextPanel) con.findWidget("tpVIPDesc");
		// vip０特权
		tp.addContext("image:vip_charge_first", "", false);
		
		// Entry 0 is the image added above, so after this loop entry i describes level i. The loop
		// assumes levels are keyed 1 to size - 1.
		String t = "";
		for(int i = 1; i < CommonData.vipLevels.size(); i++){
			VIPLevel lv = CommonData.vipLevels.get(i);
			if(CommonData.isTencentVersion()){
				t = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg_QQ, String.valueOf(i) );
			}else{
				t = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg, String.valueOf(i) );
			}
			
			tp.addContext(t, lv.desc, false);
		}
		tp.refresh();
		
		// At the top level the current level's entry is shown. At level 0 entry 0 is shown, and
		// otherwise the next level's entry is selected.
		if(v == null){ // 已经是最高级， 显示当前特权
			tp.setCurrSelection(vipLevel);
		} else if(vipLevel == 0){ // 尚未充值， 显示vip０
			tp.setCurrSelection(0);
		} else {
			tp.setCurrSelection(vipLevel + 1);
		}
		
		final Widget btnClose = con.findWidget("btn1");
		btnClose.setbackgroudImage("cha");
		btnClose.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				// Returns true for press, release and click, and false for any other event.
				boolean res = true;
				
				if (evt.event == 32768) {
					btnClose.setbackgroudImage("cha_anxia");
				} else if (evt.event == 32769) {
					btnClose.setbackgroudImage("cha");
				} else if (evt.event == 3) {
					// UI areas are re-enabled before closing, undoing the constructor's disable.
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					FrmVIPUI.this.close();
				} else {
					res = false;
				}
				
				return res;
			}
		});

		// 充值按钮
		btnCharge.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				if (evt.event == 32768) {
					btnCharge.setbackgroudImage("vip_charge_button_p");
				} else if (evt.event == 32769) {
					// Clearing the static press image before reattaching the sequence lets the
					// animated frames draw again.
					btnCharge.setbackgroudImage("");
					btnCharge.setbackgroudImageSequences(vipSeq);
				} else if (evt.event == 3) {
					openChargeUI();
				}
				return false;
			}
		});
		
		// 图标和考示更新
		Widget wgIcon = con.findWidget("blueDiamondIcon");
		wgIcon.setbackgroudImage("lan_zuan0");
		Widget wgWord = con.findWidget("lblucdangle");
		// Builds that got a service label above keep it; others get a fixed text, though the
		// widget is hidden for them below.
		if (!CommonData.isCMCCVersion()) {
			wgWord.setTitle("蓝钻用户充值八折优惠");
		}
		Widget wgVip = con.findWidget("blueDiamondVIP");
		wgVip.setbackgroudImage("vip_charge_logo_bluediamond");

		// Both branches hide the blue-diamond icon and text, but the CMCC build keeps its service
		// phone label shown. Only the Tencent build swaps the plain VIP logo for the blue-diamond one.
		if (CommonData.isTencentVersion()) {
			wgIcon.setVisible(false);
			wgWord.setVisible(false);
			wgVip.setVisible(true);
			// 隐藏普通按钮
			Widget wgWhiteVIP = con.findWidget("btnVIP");
			wgWhiteVIP.setVisible(false);
		} 
		else{
			wgIcon.setVisible(false);
			wgWord.setVisible(CommonData.isCMCCVersion());
			wgVip.setVisible(false);
			Widget wgWhiteVIP = con.findWidget("btnVIP");
			wgWhiteVIP.setVisible(true);
		}
		
	}


	/**
	 * 打开充值界面
	 */
	private void openChargeList() {
		// Disables the UI areas again and pushes a transparent charge form over the VIP form;
		// closeChargeList closes only this form.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		
		byte[] ui = CommonComponent.getUIPanel().loadForm("frmCharge");
		conCharge = CommonComponent.getUIPanel().createFromFile(ui, null, null);
		conCharge.setTransparent(true);
		conCharge.findWidget("btnTitle").setbackgroudImage("vip_charge_title");
		// 打开充值界面，点击关闭充值界面
		final Widget btnExit = conCharge.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				boolean res = true;

				if (evt.event == 32768) {
					btnExit.setbackgroudImage("cha_anxia");
				} else if (evt.event == 32769) {
					btnExit.setbackgroudImage("cha");
				} else if (evt.event == 3) {
					closeChargeList();
				} else {
					res = false;
				}
				return res;
			}
		});

		ListPanel lp = (ListPanel) conCharge.findWidget("lstCharge");
		lp.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				boolean res = false;

				// Event 8 is a row pick and eventX counts rows from 1, so eventX 1 charges
				// chargeAmount[0] = 2000. An index past the array is ignored, but the event still
				// counts as handled.
				if (evt.event == 8) {
					int a = evt.param.eventX - 1;
					if (a < chargeAmount.length) {
						doCharge(chargeAmount[a]);
					}
					res = true;
				}
				return res;
			}
		});

		lp.setContentProvider(new ContentProvider() {

			@Override
			public int getColumnCount() {
				// Only the column count, title, title colour and image column width carry data;
				// the other callbacks return null.
				return chargeAmount.length;
			}

			@Override
			public ImageSet getImage(int item) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 40;
			}

			@Override
			public int getTitleColor(int column) {
				return 0xFFFFFF;
			}

			@Override
			public String getPlayerName(int item) {
				return null;
			}

			@Override
			public String getPlayerLevel(int item) {
				return null;
			}

			@Override
			public Object[] getFrontImage(int item) {
				return null;
			}

			@Override
			public Object getDataObject(int item) {
				return null;
			}

			@Override
			public String getValue(int item) {
				return null;
			}

			@Override
			public String getTitle(int column) {
				// For an amount of 100, the title is the localized amount text plus a
				// colour-tagged 1000 of currency. At VIP 0, a bracketed note adds 2000, twice that
				// figure.
				int i = chargeAmount[column];
				String msg = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_listmsg, String.valueOf(i));
				msg += " <cffff00>" + chargeAmount[column] * 10 + Utilities.getLocalizeString(R.string.GetItem_money) + "</c>";
				
				// 0 级vip两倍送
				if(CommonData.player.vipLevel == 0){
					msg += "  ( " + Utilities.getLocalizeString(R.string.FrmVIPUI_msg2) + "<cffff00>" + 2 * i * 10 + Utilities.getLocalizeString(R.string.GetItem_money) + "！</c>" + " )";
				}
				return msg;
			}

			@Override
			public String getSubTitle1(int item) {
				return null;
			}

			@Override
			public String getSubTitle2(int item) {
				return null;
			}

			@Override
			public Object[] getRankImage(int item) {
				return null;
			}

		});

		CommonComponent.getUIPanel().pushUI(conCharge);
	}
	
	public static void openChargeUI(){
		// A chargeState of 0 blocks charging and shows chargeMsg instead.
		if (CommonData.chargeState == 0) {
			MessageDialogue.openInfo("", CommonData.chargeMsg, null);
			return;
		}

		// These channel builds return with nothing opened. The first build is excluded from this
		// return only when isMsdkVersion also holds.
		if ((CommonData.isTencentVersion() && !CommonData.isMsdkVersion())
				|| CommonData.isUCVersion() || CommonData.is360Version()||CommonData.isXIAOMIVersion() || CommonData.is91Version() || CommonData.isGatewayVersion()) {
			return;
		}
		// 移动计费点
		if (CommonData.isCMCCVersion()) {
			new FrmCmccShop();
		} else if (CommonData.isCMCCMMVersion()) {
			// substring(5) drops the first five channel characters. A remainder starting with "0"
			// opens FrmCmccMMShop, and anything else opens FrmCmccMMSmsShop.
			String gameText = CommonData.channel.substring(5);
			if(gameText.startsWith("0"))
				new FrmCmccMMShop();
			else
				new FrmCmccMMSmsShop();
		}  else if (CommonData.isLoveGameVersion()) {
			new FrmLoveGameShop();
		} else if (CommonData.isXinMeiVersion() || CommonData.isBaiduVersion()
				|| CommonData.isUniPayVersion()) {

		} else {
			// In the default path the plugin charge gets empty order and product fields, a price
			// of 0, the player name, and a role string; callback messages show as short toasts
			// when non-empty.
			String gameDesc = LoongActivity.instance.getResources().getString(R.string.app_name);
			IChargeCallback cb = new IChargeCallback() {
				@Override
				public void onFail(String msg) {
					if(!TextUtils.isEmpty(msg)) {
						Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(String msg) {
					// In the MSDK build a success sends a request instead of showing a toast.
					if(CommonData.isMsdkVersion()) {
						Utilities.sendRequest((byte) 48, (byte) 98);
					} else {
						if(!TextUtils.isEmpty(msg)) {
							Toast.makeText(LoongActivity.instance, msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			};

			String order = "";
			String productId = "";
			String productName = "";
			float price = 0;
			String userInfo = CommonData.player.name;
			// Sent as "talritiaId,serverId".
			String roleInfo = CommonData.account.talritiaId + ","+ CommonData.account.serverId;
			TalritiaChannelPlugins.inst().charge(
				LoongActivity.instance,  // activity,
					order, //order,
					productId, //productId,
					productName, //productName,
					userInfo,  //userInfo,
					price,  //price,
					roleInfo, //roleInfo,
					cb,   //cb,
					gameDesc //gameDesc
					);

			
			if (CommonData.isJianWanVersion()) {

			}
		}
		
	}
	
	
	public void close() {
		// Undoes the registration made in the constructor before closing the main form.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}
	
	

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		boolean res = false;
		if (16 == segment.mainType) {
			switch (segment.subType) {
			case 58:
				// Stores the order serial, clears any pending dialog and opens the charge list.
				cooOrderSerial91 = segment.readString();
				CommonComponent.getUIPanel().clearMessageDialogue();
				this.openChargeList();
				break;
			case 57:
				// A zero byte means failure and pushes an OK dialog whose OK calls
				// GameFunction.switchToFunction(91); any other value opens the charge list.
				miIsSuccess = segment.readByte();
				miPaymentId = segment.readString();
				CommonComponent.getUIPanel().clearMessageDialogue();
				if (miIsSuccess == 0) {// 失败
					MessageDialogue d = new MessageDialogue("",
							Utilities.getLocalizeString(R.string.FrmVIPUI_MI_reset), true,
							MessageDialogue.MSG_BUTTON_OK, null);
					d.adjustPosition();
					d.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int buttonPressed) {
							if (buttonPressed == MessageDialogue.MSG_BUTTON_OK) {
								GameFunction.switchToFunction(91);
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(d);
				} else {// 成功返回
					this.openChargeList();
				}
				break;
			case 60:
				// The string in subtype 60 is read and discarded.
				segment.readString();
				break;
			}
		}
		return res;
	}
	
}
