/*
 * Runs a treasure-escort selection window through requests and responses with subsystem 62. The
 * constructor sends command 3 behind a loading dialog. GetChargeDartQualityResponse then builds
 * the window from a form, wires its buttons, and either draws the current quality or starts a
 * rolling highlight that cycle() moves tick by tick until it stops on that quality. The refresh
 * buttons send command 5 and the send button sends command 7; each request stores a fresh loading
 * dialog in mdpre for its response to close. refresh() redraws the slot highlight, reward text,
 * button states and escort labels for a quality index.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmFindGoldEscort;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ExitView;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

import javax.microedition.media.MediaManager;

public class EverydayActivitySelectEscort {
	
	/**
	 * Set by the constructor and cleared to null when the window closes through the exit button or
	 * a successful send.
	 */
	public static EverydayActivitySelectEscort instance = null;	
	private UIContainer con = null;	
	private Widget btnTitle,btnExit,btnSend,btnRefresh,btnRefreshAll,btnHusong;
	private ColorLabel lblMoney,lblCredit,lblHusongName;
	private Widget lblHusongTip;
	private boolean isRefreshAll = false;//是否满金星运宝
	public String escortName;//护送商会名字
	public int escortID;//护送商会ID
	private boolean isopenRefreshAll = false;//本次刷新请求是否为满金星刷新
	/**
	 * Index 0 to 4 into value and into the five highlighted slots, in the order given on
	 * refreshIndex; 4 is the top slot, which locks both refresh buttons.
	 */
	private byte quality;
	/**
	 * Reward money per slot, read at indexes 0 to 4 by initFrm, so it must hold at least five
	 * entries.
	 */
	private int[] value;
	private int time;//时间
	public MessageDialogue mdpre;
	private int refreshTimes = 0;//刷新次数
	private byte result;//刷新结果
	public boolean isCancelHusong;
	/**
	 * Ticks counted by cycle() while the highlight rolls; reset to 0 when it stops.
	 */
	private int refreshTime;
	private byte refreshIndex;//(0:福,1:禄,2:寿,3:喜,4:财)
	/**
	 * Ticks between highlight moves; a move happens only when refreshTime is a multiple of step,
	 * so a change to step also shifts when the next move lands.
	 */
	private int step = 20;//刷新间隔
	private boolean bolRefresh;//是否在金星循环刷新中
	private boolean bolLeftDir;//向左循环
	
	/**
	 * No window exists yet; it is built only when the response to this request arrives.
	 */
	public EverydayActivitySelectEscort(){
		instance = this;
		GetChargeDartRefreshQualityRequest();
	}
	
	// 协议: 子系统 62, 命令 3
	private void GetChargeDartRefreshQualityRequest()
	{
		UWAPSegment seg = new UWAPSegment((byte)62, (byte)3);
		
		// Each request replaces mdpre with a loading dialog before it is sent. The matching
		// response closes it, so responses assume a request was sent first.
		mdpre = new MessageDialogue("",Utilities.getLocalizeString(R.string.StageFunction_loading), false, 0, null);	
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
		Utilities.sendRequest(seg);
	}
	
	private void RefreshQualityRequest(boolean isopenRefreshAll){
		UWAPSegment seg = new UWAPSegment((byte)62, (byte)5);
		try {
			// Stored before sending so that RefreshQualityResponse can tell a fill-all refresh
			// from a plain one.
			this.isopenRefreshAll = isopenRefreshAll;
			seg.writeBoolean(isopenRefreshAll);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mdpre = new MessageDialogue("",Utilities.getLocalizeString(R.string.StageFunction_loading), false, 0, null);	
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
		Utilities.sendRequest(seg);
	}
	
	private void StartSendRequest(){
		mdpre = new MessageDialogue("",Utilities.getLocalizeString(R.string.StageFunction_loading), false, 0, null);	
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
		// The escort id is sent only when an escort name is set; otherwise 0 is sent in its place.
		if(escortName.length()>0)
			Utilities.sendRequest((byte)62, (byte)7,(int)escortID);
		else 
			Utilities.sendRequest((byte)62, (byte)7,0);
	}
	
	// 事件: 3 为点击, 32768/32769 切换按下与常态图片
	private void initButtons()
	{			
		// Must run after initFrm, because every handler is attached to a widget field that initFrm
		// looks up.
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{			
				case 3:
					con.close();
					// Clearing instance after closing lets a later constructor call build a fresh
					// window.
					instance = null;
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});
		
		btnSend.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{
				case 3:
					// With no escort chosen the send goes straight out. With one chosen it goes
					// out only at quality 3 or 4, the same qualities that enable the escort button
					// in refresh(). Otherwise the player must confirm dropping the escort, and OK
					// clears the name so StartSendRequest sends 0.
					if(escortName.equals("")){
						StartSendRequest();
					}else{
						if(quality == 3 || quality == 4){
							StartSendRequest();
						}else{
							MessageDialogue md = new MessageDialogue("",Utilities.getLocalizeString(R.string.EverydayActivitySelectEscort_nohusong), true, 
									MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL,null);
							md.adjustPosition();
							md.setButtonHandler(new MsgButtonHandler(){
								
								public void buttonPressed(int id) {
									if(id==MessageDialogue.MSG_BUTTON_OK){
										escortName = "";
										StartSendRequest();
									}
								}
							});
							CommonComponent.getUIPanel().pushMessageDialog(md);
						}
					}
					break;
				case 32768:
					btnSend.setbackgroudImage("songbao_startpress");
					break;
				case 32769:
					btnSend.setbackgroudImage("songbao_start");
					break;
				}
				return false;
			}
		});
		
		btnRefresh.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{			
				case 3:
					MediaManager.getInstance().playSound(0,0);
					// The confirm text shows the cost from the VIP entry; the request is sent only
					// if the player presses OK.
					MessageDialogue md = MessageDialogue.openConfirm("", Utilities.getLocalizeString(R.string.EverydaySele_refreshtip,String.valueOf(CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH).getPayCost())),null);
					md.setButtonHandler(new MsgButtonHandler()
					{
						public void buttonPressed(int id)
						{
							if(id == MessageDialogue.MSG_BUTTON_OK)
							{
								RefreshQualityRequest(false);
							}
						}
					});
					// Counts every click, including ones the player cancels in the dialog.
					refreshTimes++;
					break;
				case 32768:
					btnRefresh.setbackgroudImage("shuaxinxiao");
					break;
				case 32769:
					btnRefresh.setbackgroudImage("shuaxin");
					break;
				}
				return false;
			}
		});
		
		btnRefreshAll.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{	
				case 3:
					MediaManager.getInstance().playSound(0,0);
					MessageDialogue.openConfirm("", Utilities.getLocalizeString(R.string.EverydaySele_refreshAll,String.valueOf(CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY).getPayCost())),null).setButtonHandler(new MsgButtonHandler()
					{
						public void buttonPressed(int id)
						{
							if(id == MessageDialogue.MSG_BUTTON_OK)
							{
								RefreshQualityRequest(true);
							}
						}
					});
					break;
				case 32768:
					btnRefreshAll.setbackgroudImage("shuamanxiao");
					break;
				case 32769:
					btnRefreshAll.setbackgroudImage("shuaman");
					break;
				}
				return false;
			}
		});
		
		btnHusong.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{	
				case 3:
					// Opens the escort list only when no container named frmEscortList is on the
					// panel, so repeated clicks do not stack copies.
					if(CommonComponent.getUIPanel().findUIContainer("frmEscortList") == null){
						new FrmFindGoldEscort();
					}
					break;
				case 32768:
					btnHusong.setbackgroudImage("guildhusong_p");
					break;
				case 32769:
					btnHusong.setbackgroudImage("guildhusong");
					break;
				}
				return false;
			}
		});
		
		lblHusongTip.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{	
				case 3:
					// Setting the flag before refresh makes refresh clear escortName and both
					// escort labels.
					isCancelHusong = true;
					refresh(quality);
					break;
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Reads time and value, so it must run after GetChargeDartQualityResponse has stored them. It
	 * also resets escortName to empty, which refresh needs because it calls equals on that field.
	 */
	private void initFrm(){
		btnTitle = con.findWidget("title");
		btnTitle.setbackgroudImage("tianjiexunbaotitle");
		
		btnExit = con.findWidget("exit");
		btnExit.setbackgroudImage("cha");
		
		btnSend = con.findWidget("btnSongbao");
		btnSend.setbackgroudImage("songbao_start");
		
		btnRefresh = con.findWidget("btnRefresh");
		btnRefresh.setbackgroudImage("shuaxin");
		
		btnRefreshAll = con.findWidget("btnRefreshAll");
		btnRefreshAll.setbackgroudImage("shuaman");
		
		btnHusong = con.findWidget("btnHusong");
		btnHusong.setbackgroudImage("guildhusong");
		
		con.findWidget("caizi").setbackgroudImage("songbao_cai");		
		con.findWidget("xizi").setbackgroudImage("songbao_xi");
		con.findWidget("shouzi").setbackgroudImage("songbao_shou");
		con.findWidget("luzi").setbackgroudImage("songbao_lu");
		con.findWidget("fuzi").setbackgroudImage("songbao_fu");
		
		ColorLabel lblSendTime = (ColorLabel)con.findWidget("lbltime");
		lblSendTime.setFtColor(0xFFFF00);
		lblSendTime.setStyle(Widget.STYLE_IGNORE_EVENT);
		// Integer division: a time of 150 shows as 2.
		lblSendTime.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaotime) + String.valueOf(time/60) + Utilities.getLocalizeString(R.string.EverydaySele_timetip));
		
		lblMoney = (ColorLabel)con.findWidget("lblmoney");
		lblMoney.setFtColor(0xFFFF00);
		lblMoney.setStyle(Widget.STYLE_IGNORE_EVENT);
		
		lblCredit = (ColorLabel)con.findWidget("lblcredit");
		lblCredit.setFtColor(0xFFFF00);
		lblCredit.setStyle(Widget.STYLE_IGNORE_EVENT);
		
		ColorLabel lable = (ColorLabel)con.findWidget("lblHusongMsg");
		lable.setFtColor(0xFFFF00);
		lable.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		lable.setTitle(Utilities.getLocalizeString(R.string.EverydayActivityEsort_husongmsg));
		
		escortName = "";
		isCancelHusong = false;
		
		lblHusongName = (ColorLabel)con.findWidget("lblHusongName");
		lblHusongName.setFtColor(0xFFFF00);
		lblHusongName.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		
		// Kept as a plain Widget without STYLE_IGNORE_EVENT, unlike the other labels, because
		// clicking it cancels the chosen escort.
		lblHusongTip = con.findWidget("lblHusongTip");
		lblHusongTip.setFtColor(0x808080);
		
		ColorLabel lablefutips = (ColorLabel)con.findWidget("futips");
		lablefutips.setFtColor(0xFFFF00);
		lablefutips.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
		
		ColorLabel lablefumoney = (ColorLabel)con.findWidget("fumoney");
		lablefumoney.setFtColor(0xFFFF00);
		lablefumoney.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money) + Utilities.getMoneyString(value[0]));
		
		ColorLabel lablefucredit = (ColorLabel)con.findWidget("fucredit");
		lablefucredit.setFtColor(0xFFFF00);
		
		ColorLabel lablelutips = (ColorLabel)con.findWidget("lutip");
		lablelutips.setFtColor(0xFFFF00);
		lablelutips.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
		
		ColorLabel lablelumoney = (ColorLabel)con.findWidget("lumoney");
		lablelumoney.setFtColor(0xFFFF00);
		lablelumoney.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money) + Utilities.getMoneyString(value[1]));
		
		ColorLabel lablelucredit = (ColorLabel)con.findWidget("lucredit");
		lablelucredit.setFtColor(0xFFFF00);
		
		ColorLabel lableshoutips = (ColorLabel)con.findWidget("shoutip");
		lableshoutips.setFtColor(0xFFFF00);
		lableshoutips.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
		
		ColorLabel lableshoumoney = (ColorLabel)con.findWidget("shoumoney");
		lableshoumoney.setFtColor(0xFFFF00);
		lableshoumoney.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money) + Utilities.getMoneyString(value[2]));
		
		ColorLabel lableshoucredit = (ColorLabel)con.findWidget("shoucredit");
		lableshoucredit.setFtColor(0xFFFF00);
		
		ColorLabel lablexitips = (ColorLabel)con.findWidget("xitip");
		lablexitips.setFtColor(0xFFFF00);
		lablexitips.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
		
		ColorLabel lablexumoney = (ColorLabel)con.findWidget("ximoney");
		lablexumoney.setFtColor(0xFFFF00);
		lablexumoney.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money) + Utilities.getMoneyString(value[3]));
		
		ColorLabel lablexicredit = (ColorLabel)con.findWidget("xicredit");
		lablexicredit.setFtColor(0xFFFF00);
		
		ColorLabel lablecaitips = (ColorLabel)con.findWidget("caitip");
		lablecaitips.setFtColor(0xFFFF00);
		lablecaitips.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_yunbaomsg));
		
		ColorLabel lablecaimoney = (ColorLabel)con.findWidget("caimoney");
		lablecaimoney.setFtColor(0xFFFF00);
		lablecaimoney.setTitle(Utilities.getLocalizeString(R.string.FarmFunction_money) + Utilities.getMoneyString(value[4]));
		
		ColorLabel lablecaicredit = (ColorLabel)con.findWidget("caicredit");
		lablecaicredit.setFtColor(0xFFFF00);
		
		initButtons();
	}
	
	private void initRequest(){
		UWAPSegment seg = new UWAPSegment((byte)62, (byte)1);
		Utilities.sendRequest(seg);
	}
	
	/**
	 * Slot i is the widget named "state" plus i, for i from 1 to 5, so quality 2 lights state3.
	 * The button rules are skipped while the highlight rolls, so the buttons stay disabled by
	 * refreshBtnState.
	 */
	private void refresh(byte quality) {
		lblMoney.setTitle(Utilities.getLocalizeString(R.string.EverydaySele_jianglitongqian) + Utilities.getMoneyString(value[quality]));
		for(int i=1;i<6;i++){
			if(i == quality+1){
				con.findWidget("state"+i).setbackgroudImage("songbao_dichenxuanzhong");
			}else{
				con.findWidget("state"+i).setbackgroudImage("songbao_dichen");
			}
		}
		if(!bolRefresh){
			// Both refresh buttons lock once a fill-all refresh has succeeded or quality 4 is
			// reached. The next check overrides the fill-all button: it is enabled only when its
			// VIP pay count is exactly 1 and quality is below 4.
			if(isRefreshAll || quality == 4){
				btnRefresh.addStyleFlag(Widget.STYLE_GRAY);
				btnRefresh.setEnabled(false);
				btnRefreshAll.addStyleFlag(Widget.STYLE_GRAY);
				btnRefreshAll.setEnabled(false);
			}else{
				btnRefresh.setEnabled(true);
				btnRefreshAll.setEnabled(true);
			}
			
			if(CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY).getPayCount() == 1 && quality != 4){
				btnRefreshAll.setEnabled(true);
			}else{
				btnRefreshAll.addStyleFlag(Widget.STYLE_GRAY);
				btnRefreshAll.setEnabled(false);
			}
			
			// The escort button needs a non-zero guildId and quality 3 or 4.
			if(CommonData.player.guildId != 0 && (quality == 3 || quality == 4)){
				btnHusong.removeStyleFlag(Widget.STYLE_GRAY);
				btnHusong.setEnabled(true);
			}else{
				btnHusong.addStyleFlag(Widget.STYLE_GRAY);
				btnHusong.setEnabled(false);
			}
		}
		
		// A set escort is shown with a cancel tip unless isCancelHusong is set, in which case the
		// name is dropped and both labels are blanked.
		if(!escortName.equals("")){
			if(isCancelHusong){
				escortName = "";
				lblHusongName.setTitle("");
				lblHusongTip.setTitle("");
			}else{
				lblHusongName.setTitle(escortName);
				lblHusongTip.setTitle(Utilities.getLocalizeString(R.string.EverydayActEscort_cancelHusong));
				isCancelHusong = false;
			}
		}else{
			lblHusongName.setTitle("");
			lblHusongTip.setTitle("");
		}
	}
	
	/**
	 * Also toggles ExitView, so the window cannot be closed while the highlight rolls.
	 */
	private void refreshBtnState(boolean state){
		btnExit.setEnabled(state);
		btnSend.setEnabled(state);
		btnRefresh.setEnabled(state);
		btnRefreshAll.setEnabled(state);
		btnHusong.setEnabled(state);
		
		ExitView.setEnable(state);
	}
	
	/**
	 * Closes the loading dialog from the constructor's request before building and pushing the
	 * window, then fills it with initFrm.
	 */
	public void GetChargeDartQualityResponse(byte quality,int[] value,int time,byte isRemainRefresh,byte remainCount){
		this.quality = quality;
		this.value = value;
		this.time = time;
		mdpre.close();
		byte[] interData = CommonComponent.getUIPanel().loadForm("frmEverydayGiveTreasure");
		con = CommonComponent.getUIPanel().createFromFile(interData, null, null);
		CommonComponent.getUIPanel().pushUI(con);	
		
		initFrm();
		if(isRemainRefresh == 1){
			// Draws slot 0 with the normal button rules first; refreshBtnState(false) must come
			// after, or refresh would re-enable the buttons during the roll. Pressing OK sets
			// bolRefresh, which starts cycle() moving the highlight.
			refresh((byte)0);
			refreshBtnState(false);
			MessageDialogue md = new MessageDialogue("msg", Utilities.getLocalizeString(R.string.EverydayActivitySelectEscort_remainTip,String.valueOf(remainCount)),
					true, MessageDialogue.MSG_BUTTON_OK, null);
			md.adjustPosition();		
			md.open();
			md.setButtonHandler(new MsgButtonHandler() {		
				@Override
				public void buttonPressed(int id) {
					if(id == MessageDialogue.MSG_BUTTON_OK){
						bolRefresh = true;
					}
				}
			});
		}else{
			refresh(quality);
		}
	}
	
	public void RefreshQualityResponse(byte result,byte quality,String text){
		this.result = result;
		this.quality = quality;
		// isRefreshAll is set only when a fill-all request returns result 1; a plain refresh never
		// sets it, and this class never resets it.
		if(result==1 && isopenRefreshAll){
			isRefreshAll = true;
		}
		mdpre.close();
		// A text of "-1" means no floating message is shown.
		if(!text.equals("-1")){
			int flag = -1;
			StringFlying sf= new StringFlying(text,flag);
			sf.color = 0x00FF00;
			World.addMotionEffect(sf);
		}
		refresh(quality);
	}
	
	public void StartSendResponse(String text){
		// Closes the loading dialog and the window, clears instance, shows the server text as
		// floating green text, and re-enables the button on the find-gold function.
		mdpre.close();
		con.close();
		instance = null;
		int flag = -1;
		StringFlying sf= new StringFlying(text,flag);
		sf.color = 0x00FF00;
		World.addMotionEffect(sf);
		
		GameFunction.getFindGold().setYunbaoBtnEnabled(true);
	}
	
	public void cycle(){
		// Worked run from step 20: moves land at ticks 0, 18, 32, 42 and 48 as step shrinks by 2,
		// then every 2 ticks once step reaches 2. After tick 110 step grows again, giving moves at
		// 112, 116, 120, 128, and so on, slower each time.
		if(bolRefresh){
			if(refreshTime % step == 0){
				// Stops only past tick 220, and only on a move that lands on the server's quality.
				// The reset runs before the draw below, so that last draw applies the normal
				// button rules.
				if(quality == refreshIndex && refreshTime >220){
					bolRefresh = false;
					bolLeftDir = false;
					refreshTime = 0;
					step = 20;
					refreshBtnState(true);
				}
				refresh(refreshIndex);
				// The index bounces between 0 and 4, turning at each end.
				if(bolLeftDir){
					refreshIndex--;
					if(refreshIndex == 0){
						bolLeftDir = false;
					}
				}else{
					refreshIndex++;
					if(refreshIndex == 4){
						bolLeftDir = true;
					}
				}
				// Before tick 110 the moves speed up, down to a step of 2; after it they slow
				// again.
				if(refreshTime > 110){
					step += 2;
				}else{
					if(step>2){
						step -= 2;
					}
				}
			}
			refreshTime++;
		}
	}
	
	public boolean isOpenRefreshAll(){
		return isopenRefreshAll;
	}
	
	/**
	 * Public redraw at the stored quality, for example after escortName is set from outside this
	 * class.
	 */
	public void  refreshData(){
		refresh(quality);
	}
	
}
