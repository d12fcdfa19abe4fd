/*
 * Decodes server message segments and applies them to shared static game state and to the UI.
 * handleSegment is the entry point: it resets the segment, shows error packets itself, offers the
 * segment to each registered IMessageHandler in registration order until one returns true, and
 * otherwise switches on mainType to a handler for that message family, which then switches on
 * subType. The reads inside each case define that message body's layout, so adding, removing or
 * reordering one read shifts every field after it. State is spread over CommonData, GameFunction
 * singletons, GlobalVar and the static instance of each open form. The handler list is locked on
 * itself, and login and refining data are locked on CommonProcessor.class.
 */
package com.galvoria.loong.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Message;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.DefaultChannelPlugins;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.function.RecallOldUser;
import com.talritia.loong.function.data.RecallOldUserData;
import com.talritia.loong.gamefunction.EverydayActivitySelectEscort;
import com.talritia.loong.gamefunction.FarmFunction;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HuntFateBag;
import com.talritia.loong.gamefunction.StageFunction;
import com.talritia.loong.gamefunction.TotalPlayerInfo;
import com.talritia.loong.gamefunction.data.ClimbTowerCurInfo;
import com.talritia.loong.gamefunction.data.ClimbTowerData;
import com.talritia.loong.gamefunction.data.ClimbTowerOccupiedInfo;
import com.talritia.loong.gamefunction.data.CompanionData;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.GameItemDownload;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.BugFeedBackActivity;
import com.talritia.loong.ui.activity.UpgradeActivity;
import com.talritia.loong.ui.frm.FrmActivity;
import com.talritia.loong.ui.frm.FrmActivityAddUpPay;
import com.talritia.loong.ui.frm.FrmActivityExchange;
import com.talritia.loong.ui.frm.FrmActivityLevel;
import com.talritia.loong.ui.frm.FrmActivityLogin;
import com.talritia.loong.ui.frm.FrmActivityPay;
import com.talritia.loong.ui.frm.FrmActivitySevenLogin;
import com.talritia.loong.ui.frm.FrmActivityUI;
import com.talritia.loong.ui.frm.FrmBossPrizeList;
import com.talritia.loong.ui.frm.FrmBossRankingList;
import com.talritia.loong.ui.frm.FrmGemStoneInlaid;
import com.talritia.loong.ui.frm.FrmGuildContribution;
import com.talritia.loong.ui.frm.FrmGuildInfo;
import com.talritia.loong.ui.frm.FrmGuildList;
import com.talritia.loong.ui.frm.FrmLuckyBoxKnapsackUI;
import com.talritia.loong.ui.frm.FrmRankingList;
import com.talritia.loong.ui.frm.FrmRecruitRefining;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.frm.data.ActivityData;
import com.talritia.loong.ui.frm.data.ActivityMainData;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.talritia.loong.ui.widget.ChatPanel;
import com.talritia.loong.ui.widget.EquipUpgradePanel;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.Battle;
import com.galvoria.loong.GetItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.GuideContent;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.StoneSync;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.common.data.TaskCondition;
import com.galvoria.loong.common.data.TencentVipInfo;
import com.galvoria.loong.datareport.jianwan.JianwanDataReport;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.FortuneSign;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.jodoplay.JodoPlayHelper;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.tt360.Activity360;
import com.galvoria.newui.GridMenuItem;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaManager;

/**
 * Every member is static, so the class only groups handlers. CommonProcessor.class is also the
 * monitor that keeps the player login flag and the stashed refining segment consistent between the
 * network path and the login loader thread.
 */
public class CommonProcessor
{
	public static Hashtable itemTable = new Hashtable();	

	/** 注册的消息处理者列表 */
	public static List<IMessageHandler> messageHandler = new ArrayList<IMessageHandler>();
	
	/** 没有带物品 **/
	public final static byte ATTACHMENT_NULL = 0;
	/** 带物品 **/
	public final static byte ATTACHMENT_PROPS = 1;
	/** 货币 **/
	public final static byte ATTACHMENT_GOLD = 2;
    
    /**
     * Handles mainType 16. Most payment subtypes store one or more order or token strings on
     * RechargeUI.instance and only then call openCharge, so the fields are in place before the
     * charge UI opens.
     */
    private static void handleAccountMsg(UWAPSegment msg)
    {
        // The cases are not all alike about dialogs: some clear the pending dialogs before opening
        // the charge UI, some after it, and subtypes 19 and 60 do not clear them at all.
        switch(msg.subType)
        {
        // subType is a byte, so -128 is the lowest value it can hold. A null URL string falls back
        // to a fixed default before the upgrade page is opened.
        case -128:
					String url = msg.readString();
					if (url == null) {
						url = "http://wapgame.189.cn";
					}
					UpgradeActivity.openUpgradeUrl(url);
					break;
        case 19:
        	RechargeUI.instance.orderIdBaidu2 = msg.readString();
        	RechargeUI.instance.openCharge();
        	break;
        case 49:
        	// The account and session ids come from the segment header, not from its body. They
        	// are therefore stored before any body read, and before the relogin branch below.
        	CommonData.account.talritiaId = msg.talritiaId;
        	CommonData.account.sessionId = msg.sessionId;
        	android.util.Log.i("LoginOk", "LoginOK JID["+msg.talritiaId+"]");
        	TalkingDataHelper.getHelper().refreshTDAccount(msg.talritiaId, CommonData.account.name);
        	TalkingDataHelper.getHelper().event_inotgame_loginok();
        	
        	// When the current function id is 92, the whole body is left to
        	// GameFunction.getRelogin(). This case stops here without reading success or key, so
        	// the relogin code reads them itself.
        	if (GameFunction.getCurrentFunction().getFunctionId() == 92)
        	{
        		GameFunction.getRelogin().processAccountLoginResponse(msg);
        		break;
        	}
        	
        	// success 0 means the login was accepted. Any other value clears dialogs and shows key
        	// as the text of an info dialog, so key carries either the login key or an error text.
        	byte success = msg.readByte();
        	String key = msg.readString();
        	if(success!=0)
        	{
        		CommonComponent.getUIPanel().clearMessageDialogue();
        		MessageDialogue.openInfo("", key, null);
        	}
            
            // The server id list is read on both outcomes, so the success and failure bodies share
            // the same layout up to this point. SDKIsLogin is also called on both outcomes.
            CommonData.loginBakForServerID = msg.readShorts();
            LoongActivity.SDKIsLogin();
            
            if(success==0)//登录成功
            {
            	String user = GlobalVar.getGlobalString("LOGIN_USERNAME");
            	String pwd = GlobalVar.getGlobalString("LOGIN_PASSWORD");

            	// Credentials are persisted only when both stored globals are non-empty. A login
            	// that never set LOGIN_USERNAME or LOGIN_PASSWORD still proceeds to the server
            	// list request.
            	if(!user.equals("") && !pwd.equals(""))
            	{       
                	CommonData.saveLoginData(user, pwd);
                }
            	// setLoginKey runs before initServerListRequest, so the key is stored on the logo
            	// function before the request starts.
            	GameFunction.getLogo().setLoginKey(key);
            	GameFunction.getLogo().initServerListRequest();
            }
            
            // This tail of two int arrays and a string exists only when CommonData.isMsdkVersion()
            // is true. Other builds stop reading after the server ids.
            if(CommonData.isMsdkVersion()){
				int[] dat = msg.readInts();
				int[] tencentVipinfo = msg.readInts();
				String tencentVip = msg.readString();
				
				// Two TencentVipInfo objects are built with different type bytes. The second one,
				// filled from the second int array, is stored as tencentBlueInfo and drives the
				// LanZuan_boolean flag (1 when isVip, else 0) and the LanZuan_level global.
				TencentVipInfo vipInfo = new TencentVipInfo((byte) 1);
				TencentVipInfo vipGreenInfo = new TencentVipInfo((byte) 4);
				vipInfo.update(dat);		
				vipGreenInfo.update(tencentVipinfo);
				CommonData.account.tencentVipInfo = vipInfo;
				CommonData.account.tencentBlueInfo = vipGreenInfo;
				CommonData.account.tencentNickName = tencentVip;
				
				if (vipGreenInfo.isVip() )
				{
					GlobalVar.setGlobalValue("LanZuan_boolean", 1);

				}
				else
				{
					GlobalVar.setGlobalValue("LanZuan_boolean", 0);

				}
				GlobalVar.setGlobalValue("LanZuan_level", vipGreenInfo.getLevel());
			}
        	break;
        case 54:
			// The long is read and discarded, and nothing else in this subtype is used.
			msg.readLong();
			break;
			
		case 56:
			// The three strings are stored in wire order: token, user id, payment id. Dialogs are
			// then cleared, and openCharge runs last.
			RechargeUI.instance.token = msg.readString();
			RechargeUI.instance.userId = msg.readString();
			RechargeUI.instance.paymentId = msg.readString();
			CommonComponent.getUIPanel().clearMessageDialogue();
			RechargeUI.instance.openCharge();
			break;
			
        case 57:
        	// miIsSuccess 0 does not open the charge UI. It pushes a dialog whose OK button
        	// switches to function 91. Any other value goes straight to openCharge.
        	RechargeUI.instance.miIsSuccess = msg.readByte();
        	RechargeUI.instance.miPaymentId = msg.readString();
        	CommonComponent.getUIPanel().clearMessageDialogue();
        	if(RechargeUI.instance.miIsSuccess==0){
        		MessageDialogue mdtemp = new MessageDialogue("",Utilities.getLocalizeString(R.string.FrmVIPUI_MI_reset),true,MessageDialogue.MSG_BUTTON_OK,null);
				mdtemp.adjustPosition();
				mdtemp.setButtonHandler(new MsgButtonHandler()
				{
					public void buttonPressed( int index)
					{
						if (index == MessageDialogue.MSG_BUTTON_OK)
						{
							GameFunction.switchToFunction(91);
						}
					}
				});
				CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
        	}
        	else{
        		RechargeUI.instance.openCharge();	
        	}
        	break;
		case 58:
			RechargeUI.instance.cooOrderSerial91 = msg.readString();
			CommonComponent.getUIPanel().clearMessageDialogue();
			RechargeUI.instance.openCharge();
			break;
        case 60:
        	RechargeUI.instance.orderIdBaidu = msg.readString();
        	RechargeUI.instance.openCharge();
        	break;
        case 105:
        	RechargeUI.instance.orderIdCYou = msg.readString();
        	RechargeUI.instance.openCharge();
        	CommonComponent.getUIPanel().clearMessageDialogue();
        	break;
        case 108:
    		// Java evaluates method arguments from left to right, so the four strings and the int
    		// are consumed in wire order. After pay returns, the static UWAPSegment.defaultDstId
    		// is replaced with JodoPlayHelper.jododefaultDSC.
    		JodoPlayHelper.getInstance().pay(msg.readString(), msg.readString(), msg.readString(), msg.readString(), msg.readInt());
    		UWAPSegment.defaultDstId = JodoPlayHelper.jododefaultDSC;
    		break;
        case 112:
		// Sets the same destination id as subtype 108, but calls no payment.
		UWAPSegment.defaultDstId = JodoPlayHelper.jododefaultDSC;
		break;
        default:
            break;
        }
    }
    
  //热血活动处理
		public static void handleActivityMainMessage(UWAPSegment msg) {
			// Handles mainType 124. frmActivityClass stays null unless an activity form, or an
			// activity ranking tab, was open during a partial sync. In that case FrmActivity is
			// constructed again after the data has been rebuilt.
			Class<FrmActivity> frmActivityClass = null;
			switch (msg.subType) {
			case 1: {
				// isSyncAll 1 leaves open forms alone. Any other value closes all frm UIs and
				// dialogs when any related form is open, and marks FrmActivity for reopening.
				byte isSyncAll = msg.readByte();

				// Each open-form check runs the same close steps, so one match is enough. A later
				// match only repeats the closing.
				if (isSyncAll != 1)
				{
					if (FrmActivity.instance != null) {
						frmActivityClass=FrmActivity.class;
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					if(FrmActivityLevel.instance!=null)
					{
						frmActivityClass=FrmActivity.class;
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					if (FrmActivityLogin.instance != null) {
						frmActivityClass=FrmActivity.class;
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					if (FrmActivityPay.instance != null) {
						frmActivityClass=FrmActivity.class;
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					if (FrmActivityAddUpPay.instance != null) {
						frmActivityClass=FrmActivity.class;
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					if( FrmActivityExchange.instance != null )
					{
						frmActivityClass=FrmActivity.class;
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					//排行榜界面打开时也需关闭
					if(FrmRankingList.activitySelect<=FrmRankingList.tabLength&&FrmRankingList.activitySelect>0&&FrmRankingList.instance!=null){
						frmActivityClass=FrmActivity.class;
						CommonComponent.getUIPanel().closeFrmUIs();
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
		
				} else {
					frmActivityClass=null;
				}

				// Activity data and the ranking sole state are cleared before the list is read, so
				// each message replaces the whole activity set instead of merging into it.
				FrmActivity.clearAllActDatas(); // 清除所有活动数据
				FrmRankingList.clearActSoleState();
				// Each of the activityCount entries is a length-prefixed byte block, parsed with
				// its own DataInputStream.
				int activityCount = msg.readShort(); // 活动条数
				boolean isFindNewServerActivity = false;
				for (int i = 0; i < activityCount; i++) {
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(msg.readBytes()));
					// An IOException from a short block is swallowed before addMainActivity runs,
					// so that one activity is dropped. The outer segment stays aligned because
					// readBytes has already consumed the whole block.
					try {
						// 读取数据，创建数据对象，加入到活动中
						ActivityMainData mData = new ActivityMainData();

						int id = dis.readInt();
						int activityType = dis.readInt();
						String activityName = dis.readUTF();
						String activityContent = dis.readUTF();
						long startTime = dis.readLong();
						long endTime = dis.readLong();
						long serverTime = dis.readLong();
						String proccessContent = dis.readUTF();
						String prizeContent = dis.readUTF();
						int activityImg = dis.readInt();
						int activityState = dis.readInt();
						int activitySoleIdentify = dis.readInt(); // 排行榜SoleIdentify
						int activityBtn = dis.readInt();
						int isFunctionOpen = dis.readInt();
						int didNotReceviedCount=dis.readInt();
						
						mData.setId(id);
						mData.setActivityType(activityType);
						mData.setActivityName(activityName);
						mData.setActivityContent(activityContent);
						mData.setStartTime(startTime);
						mData.setEndTime(endTime);
						mData.setServerTime(serverTime);
						mData.setProccessContent(proccessContent);
						mData.setPrizeContent(prizeContent);
						// The image key is built from the number. For example, activityImg 7 loads
						// "activity_7".
						mData.setActivityImg(ImageManager.getImage("activity_" + activityImg));
						mData.setActivityState(activityState);
						mData.setActivitySoleIdentify(activitySoleIdentify);
						mData.setActivityBtn(activityBtn);
						mData.setIsFunctionOpen(isFunctionOpen);
						mData.setLingQu(didNotReceviedCount);

						// 将排行榜内容加入信息
						if (activitySoleIdentify > 0
								&& activitySoleIdentify <= 20) {
							// Sole identifiers 1 through 20 are ranking tabs: content, button
							// state and activity id are stored under that identifier. Identifier
							// 21 instead records the exchange activity id, and other identifiers
							// touch neither.
							FrmRankingList.putContext(activitySoleIdentify,
									activityContent);
							FrmRankingList.putBtnState(activitySoleIdentify,
									activityBtn);
							FrmRankingList.putRankListId(
									activitySoleIdentify, id);
						}
						if(activitySoleIdentify==21){
							FrmActivityExchange.activityExchangeID=id;
						}
						FrmActivity.addMainActivity(mData); // 加入活动列表
						// Only the first activity of type 1 sets CommonData.newServerActivity, and
						// it sets it to 1. Later type-1 entries are skipped by the flag.
						if (activityType == 1 && !isFindNewServerActivity) {
							isFindNewServerActivity = true;
							CommonData.newServerActivity = activityType;
						}
					} catch (IOException e) {
					}
				}
				// The unclaimed-prize count follows all activity blocks. It is stored in a global
				// and not on any single activity.
				int ActivityMainItem_LingQuCont=msg.readInt();
				GlobalVar.setGlobalValue("ActivityMainItem_LingQuCont", ActivityMainItem_LingQuCont);
				CommonData.startGameTime = System.currentTimeMillis();
				System.out.println("ss 获取启动时间！");

				// FrmActivity is constructed only after the new data is in place. Any reflection
				// failure, such as a missing accessible no-argument constructor, is printed and
				// ignored.
				if (frmActivityClass != null) {
					try {
						frmActivityClass.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
				break;
			case 22:
				// 登陆时间活动
				FrmActivitySevenLogin.clearAllActDatas();
				// The seven-day login data is cleared first. addMainActivity then reads the rest
				// of the segment itself.
				FrmActivitySevenLogin.addMainActivity(msg);
				break;
				//召回老用户活动
			case 26:
				//清除相关数据
				RecallOldUser.instance.clearPrizeData();
				// The prize and time strings are read first because updataData takes them before
				// the prize list arrives. Existing prize data was cleared just above.
				String prizeString =msg.readString();
				String activityTimeString =msg.readString();
				//数据填充
				RecallOldUser.instance.updataData(prizeString, activityTimeString);
				//活动奖励信息
				short prizeListCont = msg.readShort();				
				// The list index is narrowed to a byte when it is stored, so prizeListCont is
				// expected to stay within 0..127.
				for (int i = 0; i < prizeListCont; i++){
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(msg.readBytes()));
					RecallOldUserData mData =new RecallOldUserData();
					mData.loadPrizeInfo(dis);
					//加入活动奖励信息
					RecallOldUser.instance.addPrizeListInfo((byte) i, mData);
				}
			   // Each string in the trailing array is added as one recalled player. The UI is then
			   // refreshed once and dialogs are cleared.
			   String[] longID =msg.readStrings();
			   for (String playerId:longID) {
					//加入召回好友信息
				 RecallOldUser.instance.addRecallUserName(playerId);
			   }
				//刷新UI
				RecallOldUser.instance.refreshUI();
				
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;

			default:
				break;
			}
		}

	/**
	 * Handles mainType 49. Many subtypes act only when the matching stage function is the current
	 * one, and otherwise leave the segment unread.
	 */
	private static void handleBattleMsg(UWAPSegment msg)
	{
		switch(msg.subType)
		{
		// All UI is closed before initBattle reads the battle data.
		case 2:
			CommonComponent.closeAllUI();
			Battle.initBattle(msg);
			break;
		case 7:
			// The int is sent straight back as request (49, 8).
			Utilities.sendRequest((byte)49, (byte)8, msg.readInt());
			break;
		case 22:
		{
			// The new progress is stored in both stageInfo and openProgress, and the opening
			// animation runs for it. stageIntroId keeps the progress only when showIntro is 1. For
			// example, progress 12 with showIntro 1 gives 12, and with showIntro 0 it gives 0.
			int progress = msg.readInt();
			byte showIntro = msg.readByte();
			CommonData.player.stageInfo.setNewProgress(progress);
			CommonData.player.openProgress = progress;
			GameFunction.getStageCurr().showOpenAnimate(progress);
			if(showIntro == 1)
			{
				CommonData.player.stageIntroId = progress;
			}
			else
			{
				CommonData.player.stageIntroId = 0;
			}
			break;
		}
		case 23:
			Battle.gotPrizeBattleLater(msg);
			break;
		case 24:
		{
			// talkType 0 starts the talk immediately. talkType 1 starts it only if battle is
			// neither the current function nor the loading target. Otherwise the segment is parked
			// in Battle.talk4WinSegment with its read position just after talkType. Other talkType
			// values are ignored.
			byte talkType = msg.readByte();
			if(talkType == 0)
			{
				Battle.initBattleTalk(msg);
				Log.d("log", Utilities.getLocalizeString(R.string.CommonProcessor_log0));
			}
			else if(talkType == 1)
			{
				if(GameFunction.getCurrentFunction() != GameFunction.getBattle()
						&& GameFunction.getLoading().getToFunction() != GameFunction.getBattle())
				{
					Battle.initBattleTalk(msg);
				}
				else
				{
					// 战斗进行中，先保存对话消息
					Log.d("log", Battle.getBattleMovie().size() + " MovieAll size=" + Battle.battleMovieAll.size());
					Battle.talk4WinSegment = msg;
					Log.d("log", Utilities.getLocalizeString(R.string.CommonProcessor_log1)
							+ Battle.getBattleMovie().size() + " MovieAll size=" + Battle.battleMovieAll.size());
				}
			}
			break;
		}
		case 25:
			// The same guide layout, decoded by loadGuile, also arrives as user subtype 39.
			GuideUI.addGuide(loadGuile(msg));
			break;
		case 33:
			// Applied only while the stage function is current. Otherwise the response is dropped
			// without clearing dialogs.
			if(GameFunction.getCurrentFunction() == GameFunction.getStage())
			{
				StageFunction.getStageCurr().processOpenInstanceUIResponse(msg);
				CommonComponent.getUIPanel().clearMessageDialogue();
			}
			break;
		case 37:
		{
			int bonus0 = msg.readInt();
			int bonus1 = msg.readInt();
			int bonus2 = msg.readInt();
			int bonus3 = msg.readInt();
			// The array is stored as bonus0, bonus1, bonus3, bonus2, not in wire order, so code
			// that reads it by index depends on this order.
			StageFunction.getStage().setStageClearBonus(new int[]{bonus0, bonus1, bonus3, bonus2});
			break;
		}
		case 39:
			if(GameFunction.getCurrentFunction() == GameFunction.getEliteStage())
			{
				StageFunction.getStageCurr().processOpenEliteInstUIResponse(msg);
				CommonComponent.getUIPanel().clearMessageDialogue();
			}
			break;
		case 41:
		{
			// Elite progress comes as a short array plus a count, and the elite stage is refreshed
			// afterwards. Subtype 57 is the same for activity stages.
			short[] progress = msg.readShorts();
			int count = msg.readInt();
			CommonData.player.eliteStageInfo.syncProgress(progress, count);
			GameFunction.getEliteStage().refresh();
			break;
		}
		case 43:
		{
			// A non-empty info string is shown and ends the case whatever the result. Only an
			// empty info with a result other than -1 refreshes the elite stage UI at index 0.
			byte result = msg.readByte();
			String info = msg.readString();
			if(!info.equals(""))
			{
				CommonComponent.getUIPanel().clearMessageDialogue();
				MessageDialogue.openInfo("", info, null);
				break;
			}
			if(result != -1)
			{
				CommonComponent.getUIPanel().clearMessageDialogue();
				GameFunction.getEliteStage().refreshEliteStageUI(0);
			}
			break;
		}
		case 44:
		{
			// Each newly opened function id is opened. When the id has a grid menu item, that item
			// is made visible and flagged as first-activated.
			int[] funcIds = msg.readInts();
			GameFunction.getStage().setNewFunction(funcIds);
			boolean refreshMenu = false;
			for(int funcId : funcIds)
			{
				GameFunction.openFunction(funcId);
				GridMenuItem item = CommonComponent.getUIPanel().gridMenu.findMenuItemByFuncId(funcId);
				if(item != null)
				{
					item.setVisible(true);
					item.setFirstActived(true);
					refreshMenu = true;
				}
			}
			// The grid menu is refreshed once at the end, and only if at least one of the ids had
			// a menu item.
			if(refreshMenu)
			{
				CommonComponent.getUIPanel().gridMenu.refresh();
			}
			break;
		}
		case 45:
		{
			// All three arrays are read before the target is chosen, so the read order does not
			// depend on which function is current. Home gets them when it is current, otherwise
			// the stage function does.
			int[] companions = msg.readInts();
			int[] portIds = msg.readInts();
			String[] names = msg.readStrings();
			if(GameFunction.getCurrentFunction() == GameFunction.getHome())
			{
				GameFunction.getHome().setNewCompanion(companions);
				GameFunction.getHome().setNewCompPortId(portIds);
				GameFunction.getHome().setNewCompName(names);
				break;
			}
			GameFunction.getStage().setNewCompanion(companions);
			GameFunction.getStage().setNewCompPortId(portIds);
			GameFunction.getStage().setNewCompName(names);
			break;
		}
		case 53:
			CommonComponent.getUIPanel().clearMessageDialogue();
			ChatPanel.showMsg(msg.readInt());
			break;
		case 55:
			if(GameFunction.getCurrentFunction() == GameFunction.getStageActivity())
			{
				GameFunction.getStageActivity().processOpenActivityStageResponse(msg);
				CommonComponent.getUIPanel().clearMessageDialogue();
			}
			break;
		case 57:
		{
			short[] progress = msg.readShorts();
			int count = msg.readInt();
			CommonData.player.activityStageInfo.syncProgress(progress, count);
			GameFunction.getStageActivity().refresh();
			break;
		}
		case 59:
		{
			byte result = msg.readByte();
			String info = msg.readString();
			if(!info.equals(""))
			{
				CommonComponent.getUIPanel().clearMessageDialogue();
				MessageDialogue.openInfo("", info, null);
				break;
			}
			if(result != -1)
			{
				CommonComponent.getUIPanel().clearMessageDialogue();
				GameFunction.getStageActivity().refreshActivityStageUI(0);
			}
			break;
		}
		case 63:
		{
			// result 1 with a non-empty info keeps the battle running, shows the info and
			// re-enables the skip button. Any other combination exits the battle.
			byte result = msg.readByte();
			String info = msg.readString();
			if(result == 1 && !"".equals(info))
			{
				CommonComponent.getUIPanel().clearMessageDialogue();
				MessageDialogue.openInfo("", info, null);
				GameFunction.getBattle().setBtnTiaoguoEnable(true);
				break;
			}
			GameFunction.getBattle().exitBattle();
			// After the exit, a consume event of 2 is recorded only when the player's vipLevel is
			// below the level that VIP_ID_BATTKE_SKIP requires.
			VIPLevelInfo vipLevelInfo = CommonData.getPlayerVipInfo(CommonData.VIP_ID_BATTKE_SKIP, true);
			if(CommonData.player.vipLevel < vipLevelInfo.getVipLevel())
			{
				TalkingDataHelper.getHelper().consume("跳过战斗-2天币", 2);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 天界寻宝
	 * 
	 * @param msg
	 */
	public static void handleChargedart(final UWAPSegment msg) {
		// Handles mainType 62. Escort subtypes act only when EverydayActivitySelectEscort.instance
		// exists. Subtypes 10, 2 and 11 write to GameFunction.getFindGold() directly.
		switch (msg.subType) {

		case 8: {
			// The id is read only to advance to the message string.
			msg.readInt();// id
			String winMsgString = msg.readString();// msg
			if (EverydayActivitySelectEscort.instance != null)
				EverydayActivitySelectEscort.instance.StartSendResponse(winMsgString);
			break;
		}

		case 6: {
			byte id = msg.readByte();
			byte changeResult = msg.readByte();
			// The name string is present only when id is not -1. For -1 nothing more is read, and
			// the literal "-1" is passed as the name.
			if (id != -1) {
				String Name = msg.readString();
				if (EverydayActivitySelectEscort.instance != null) {
					EverydayActivitySelectEscort.instance.RefreshQualityResponse(id, changeResult, Name);
				}

			} else {
				if (EverydayActivitySelectEscort.instance != null) {
					EverydayActivitySelectEscort.instance.RefreshQualityResponse(id, changeResult, "-1");
				}

			}
			// A consume event is recorded using the pay cost of the VIP entry for refresh-all when
			// isOpenRefreshAll is true, and for single refresh otherwise.
			if (EverydayActivitySelectEscort.instance != null) {
				if (EverydayActivitySelectEscort.instance.isOpenRefreshAll()) {
					VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY);
					TalkingDataHelper.getHelper().consume(
							"天界寻宝-刷满-" + info.getPayCost() + "天币", info.getPayCost());
				} else {
					VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH);
					TalkingDataHelper.getHelper().consume(
							"天界寻宝-刷新-" + info.getPayCost() + "天币", info.getPayCost());
				}

			}
			break;
		}

		case 4: {
			// All five fields are read before the instance check, so the read position does not
			// depend on whether the escort screen is open.
			byte QuaCount = msg.readByte();
			int[] QuaList = msg.readInts();
			int cost = msg.readInt();
			byte freeCount = msg.readByte();
			byte allCount = msg.readByte();
			if (EverydayActivitySelectEscort.instance != null) {
				EverydayActivitySelectEscort.instance.GetChargeDartQualityResponse(QuaCount, QuaList, cost,
						freeCount, allCount);
			}
			break;
		}

		case 10: {
			// The leading byte is skipped. The winnings, the looted count and the message go to
			// the find-gold function.
			msg.readByte();
			int winMoney = msg.readInt();
			int winCredit = msg.readInt();
			int lootedtimes = msg.readInt();
			String msgString = msg.readString();
			GameFunction.getFindGold().setLootedtimes(lootedtimes);
			GameFunction.getFindGold().setWinMoney(winMoney);
			GameFunction.getFindGold().setWinCredit(winCredit);
			GameFunction.getFindGold().setWinMsg(msgString);
			break;
		}

		case 2: {
			CommonComponent.getUIPanel().clearMessageDialogue();
			// refresh true appends to the current list. refresh false clears the data stream
			// first, so the received players replace the old ones.
			boolean refresh = msg.readBoolean();
			int count = msg.readShort();
			// A count of 0 shows a no-player dialog, but the counters and time below are still
			// read and stored.
			if (count == 0) {
				MessageDialogue mdtemp = new MessageDialogue(Utilities.getLocalizeString(R.string.General_sys),
						Utilities.getLocalizeString(R.string.CommonProcessor_everydayNoplayer), true,
						MessageDialogue.MSG_BUTTON_OK, null);
				mdtemp.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
			}

			if (!refresh) {
				GameFunction.getFindGold().cleanDataStream();
			}
			for (int i = 0; i < count; i++) {
				byte[] data = msg.readBytes();
				TotalPlayerInfo playinfo = new TotalPlayerInfo();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				playinfo.load(dis);
				GameFunction.getFindGold().addSendInfo(playinfo);
			}
			// The counters are set before setPrepared(true), and the time is read and set after
			// it.
			int Chargetimes = msg.readInt();
			int lootedtimes = msg.readInt();
			GameFunction.getFindGold().setChargetimes(Chargetimes);
			GameFunction.getFindGold().setLootedtimes(lootedtimes);
			GameFunction.getFindGold().setPrepared(true);
			int time = msg.readInt();
			GameFunction.getFindGold().setTime(time);

			break;
		}

		case 11: {
			// The chat lines replace the find-gold chat as one array.
			String[] chatMsg = msg.readStrings();
			GameFunction.getFindGold().setChatMsg(chatMsg);
			break;
		}

		default:
			break;
		}

	}
  
  	//处理装备相关消息
	public static void handleEquipmentMessage(UWAPSegment msg)
	{
		// Handles mainType 53. Subtypes 8 and 22 update the upgrade panel inside the
		// frmUpgradeEquip container when it is open. Subtype 23 equips an item on the player or on
		// a pet.
		switch(msg.subType)
		{
		// A successful power-up carries the item index, level, gold, rate, base rate and prefix,
		// followed by a nested attribute block.
		case 8://装备强化成功
            int equipIndex = msg.readInt();
            int level = msg.readInt();
            int gold = msg.readInt();
            int powerUpRate = msg.readInt();
            int baseRate = msg.readInt();
            String prefix = msg.readString();
            
            // The attribute block is a count byte followed by pairs of a byte key and an int
            // value. The arrays are allocated before the loop, so a block cut short leaves the
            // remaining entries at zero. A failure on the count byte leaves both arrays null.
            DataInputStream dis = new DataInputStream(
                    new ByteArrayInputStream(msg.readBytes()));
            
            byte[] attrAdd = null;
            int[] attrAddValue = null;
            try
            {
                byte count = dis.readByte();
                attrAdd = new byte[count];
                attrAddValue = new int[count];
                for(int i = 0; i < count; ++i)
                {
                    attrAdd[i] = dis.readByte();
                    attrAddValue[i] = dis.readInt();
                }
            } catch(IOException ex) {}
            
            // The panel is reached through the frmUpgradeEquip container and its upgradePanel
            // widget. When either is missing, or the widget is another type, the update is
            // dropped.
            UIContainer ui = CommonComponent.getUIPanel().findUIContainer("frmUpgradeEquip");
            Widget w;
            EquipUpgradePanel p = null;
            if(ui != null && ((w = ui.findWidget("upgradePanel")) != null) && (w instanceof EquipUpgradePanel))
            {
                p = (EquipUpgradePanel)w;
            }
            
            if(p != null)
            {
                p.updateInfo(equipIndex, attrAdd, attrAddValue, level
                        , powerUpRate, gold, true);
                // baseRate is passed to setCiShu, and the count display is switched on.
                p.setCiShu(baseRate);
                p.setBolShowCiShu(true);
            }
            
             
			break;
		case 22:
            // These variables were declared under case 8, but the switch shares one scope, so this
            // case assigns them again. Java's definite-assignment rule is why p is set to null in
            // the else branch: case 8's initializer does not run on a jump to case 22.
            equipIndex = msg.readInt();
            level = msg.readInt();
            byte success = msg.readByte();
            ui = CommonComponent.getUIPanel().findUIContainer("frmUpgradeEquip");
            if(ui != null && ((w = ui.findWidget("upgradePanel")) != null) && (w instanceof EquipUpgradePanel))
            {
                p = (EquipUpgradePanel)w;
            }
            else
            {
                p = null;
            }
            
            // success 1 is followed by the new level, required level, prefix and attribute block.
            // Any other value is followed only by a reason string.
            if(success == 1)
            {
                short newLevel = msg.readShort();
                // The required level arrives as an int and is narrowed to short.
                short reqLevel = (short) msg.readInt();
                
                prefix = msg.readString();
                dis = new DataInputStream(
                        new ByteArrayInputStream(msg.readBytes()));
                
                attrAdd = null;
                attrAddValue = null;
                try
                {
                    byte count = dis.readByte();
                    attrAdd = new byte[count];
                    attrAddValue = new int[count];
                    for(int i = 0; i < count; ++i)
                    {
                        attrAdd[i] = dis.readByte();
                        attrAddValue[i] = dis.readInt();
                    }
                } catch(IOException ex) {}
                
                if(p != null)
                {
                    p.upgradeSuccess(equipIndex, attrAdd, attrAddValue, newLevel
                            , reqLevel, prefix, level);
                }
                else
                {
                    // Without an open panel, the GameItem cached in the EquipUpgradePanel_GameItem
                    // global is updated in place with the new attributes, level, required level
                    // and prefix.
                    GameItem gi = (GameItem)GlobalVar.getGlobalObject("EquipUpgradePanel_GameItem");
                    gi.attrAdd = attrAdd;
                    gi.attrAddValue = attrAddValue;
                    gi.level = newLevel;
                    gi.reqLevel = reqLevel;
                    gi.powerUpPrefix = prefix;
                }
            }
            else
            {
                String res = msg.readString();
                
                if(p != null)
                {
                    p.upgradeFailed(equipIndex, res, level);
                }
            }
            
            break;
		case 23:
            
            // unitId 0 equips the item on the player. Any other id equips it on that pet, and is
            // ignored when the player has no such pet. tag is passed through unchanged.
            int unitId = msg.readInt();
            byte tag = msg.readByte();
	        byte[] equipData = msg.readBytes();
	        GameItem gi = new GameItem();
	        DataInputStream di = new DataInputStream(new ByteArrayInputStream(equipData));
	        gi.load(di);
            
            if(unitId == 0)
            {
                CommonData.player.equipEquipment(gi, tag);
            }
            else
            {
                Pet pet = CommonData.player.getPet(unitId);
                if(null != pet)
                {
                    pet.equipEquipment(gi, tag);
                }
            }
                        
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles mainType 85. Parsing of friend lists, add results and online notices is delegated to
	 * Friends.
	 */
	public static void handleFriendMessage(UWAPSegment msg)
	{
		switch(msg.subType)
		{
            case 2:
                Friends.parseShowFriendSegment(msg);
                break;
            case 4:
                // Dialogs are cleared for every result, but processAddResponse runs only for
                // result 0.
                byte result = msg.readByte();
                CommonComponent.getUIPanel().clearMessageDialogue();
                if(result == 0)
                {
                    Friends.processAddResponse(result);
                }
                break;
            case 9:
            	Friends.processPlayerOnlineNotify(msg);
                break;
            case 17:
            	// The first byte is skipped. The PK id, button state and loser name are stored on
            	// CommonData.
            	msg.readByte();
            	CommonData.playerPkId = msg.readInt();
            	CommonData.playerPkBtnState = msg.readByte();
            	CommonData.playerPkLoseName = msg.readString();
            	break;
            case 19:
            	// -2 asks the player to confirm. A positive value shows an ignore notice built
            	// from ignoreFriendName. Any other value only clears dialogs.
            	int isSuccess=msg.readInt();
            	CommonComponent.getUIPanel().clearMessageDialogue();
            	if(isSuccess==-2){
            		MessageDialogue disignore;
					disignore = MessageDialogue.openConfirm("",CommonData.ignoreFriendName+Utilities.getLocalizeString(R.string.Friends_pingbiconfilm),null);
					disignore.setButtonHandler(new MsgButtonHandler() 
					{
							public void buttonPressed(int btnKey)
							{
								if (btnKey == MessageDialogue.MSG_BUTTON_OK)
								{
									MessageDialogue.openSystemMsg(
										"",
										Utilities
												.getLocalizeString(R.string.StageFunction_loading),
										null);									
									// On OK, a loading message is shown and request (85, 18) is
									// sent with the stored ingoreFriendId and a flag byte of 1.
									Utilities.sendRequest((byte)85,
											(byte)18,
											Integer.valueOf(CommonData.ingoreFriendId),(byte)1);
								}
							}
					});
	
            	}
            	else if(isSuccess>0)
            	{
            	MessageDialogue mdtemp = new MessageDialogue(Utilities.getLocalizeString(R.string.General_sys),Utilities.getLocalizeString(R.string.CommonProcessor_ignorename,CommonData.ignoreFriendName),true,
            			MessageDialogue.MSG_BUTTON_OK,null);
  				mdtemp.adjustPosition();
  				CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
               }
            	break;
            case 37:
            	// Stores the friend count to display.
            	CommonData.showFriendCount=msg.readInt();
                break;
            default:
                break;
		}
	}
	
	public static void handleFunc(UWAPSegment msg)
    {
        switch(msg.subType)
            {
                case 2:
                    byte type = msg.readByte();
                    
                    // The single state byte is passed to CommonData.updataFuncState.
                    CommonData.updataFuncState(type);
                    break;
                default:
                    break;
            }
    }

	/**
	 * Handles mainType 55. A chat line is read in full and passed to Chat.recvChatMsg.
	 */
	private static void handleChannelMsg(UWAPSegment msg)
	{
		switch(msg.subType)
		{
		case 1:
			int type = msg.readInt();
			String msgStr = msg.readString();
			int id = msg.readInt();
			String name = msg.readString();
			String guild = msg.readString();
			int country = msg.readInt();
			int nationOfficial = msg.readInt();
			byte colorType= msg.readByte();
			byte channelType = msg.readByte();
			byte vipLevel = msg.readByte();
			// The byte after vipLevel is skipped. Two string extras follow it.
			msg.readByte();
			String extraMsg0=msg.readString();
			String extraMsg1=msg.readString();
			
			byte tencentBlue = 0;		
			byte tencentBlueLevel = 0;
			
			// The two trailing bytes exist only when CommonData.isTencentVersion() is true. Other
			// builds pass 0 for both.
			if(CommonData.isTencentVersion()){
				tencentBlue = msg.readByte();
				tencentBlueLevel = msg.readByte();
			} 
			
			Chat.recvChatMsg(type, msgStr, id, name, guild, country, nationOfficial,vipLevel, colorType,channelType,extraMsg0,extraMsg1,tencentBlue,tencentBlueLevel);
			break;
		default:
			break;
		}
	}
   /**
    * 帮派战 
    * @param msg
    */
   public static void handleGuildBattleMessage(UWAPSegment msg)
    {
        // Handles mainType 80. warType 0 targets GameFunction.getGuildWar(), and any other value
        // targets getGuildStrideWar(). The same layout fills either one.
        switch(msg.subType)
        {
        case 2:
        	byte warType = msg.readByte();//0:帮战 1:跨服帮战
        	// The long after warType is read and discarded.
        	msg.readLong();
        	int stateTipIndex = msg.readInt();
        	// The chosen war object is cleared, its image sequence is fetched, and all eight
        	// isCreateSeq flags are set before the lists are reloaded.
        	if(warType == 0)
        	{
	            GameFunction.getGuildWar().clearWinPlayerIndex();
	            GameFunction.getGuildWar().clearGuildWarEightInfo();
	            GameFunction.getGuildWar().clearGuildWarFourInfo();
	            GameFunction.getGuildWar().clearGuildWarTwoInfo();
	            GameFunction.getGuildWar().clearGuildWarChampionInfo();
	            GameFunction.getGuildWar().clearGuildWarInfoMap();
	            GameFunction.getGuildWar().getImgSeq();
	            for(int k=0;k<8;k++){
	            	GameFunction.getGuildWar().isCreateSeq[k] = true;
	            }
	            GameFunction.getGuildWar().setStateTipIndex(stateTipIndex);
        	}
        	else
        	{
	            GameFunction.getGuildStrideWar().clearWinPlayerIndex();
	            GameFunction.getGuildStrideWar().clearGuildWarEightInfo();
	            GameFunction.getGuildStrideWar().clearGuildWarFourInfo();
	            GameFunction.getGuildStrideWar().clearGuildWarTwoInfo();
	            GameFunction.getGuildStrideWar().clearGuildWarChampionInfo();
	            GameFunction.getGuildStrideWar().clearGuildWarInfoMap();
	            GameFunction.getGuildStrideWar().getImgSeq();
	            for(int k=0;k<8;k++){
	            	GameFunction.getGuildStrideWar().isCreateSeq[k] = true;
	            }
	            GameFunction.getGuildStrideWar().setStateTipIndex(stateTipIndex);
        	}
            // Five lists follow, in this order: position info, eight, four, two and champions.
            // Each is a short count of byte blocks, and each list uses its own GuildWarData
            // loader.
            short countWinPlayerIndex = msg.readShort(); //各帮派位置信息
            
            byte[] winPlayerData;
            
            // Position entries are stored under the guild position index read from their own
            // block, so a later entry with the same index replaces an earlier one.
            for(int i=0;i<countWinPlayerIndex;i++)
            {
            	if(warType == 0)
            	{
	            	winPlayerData = msg.readBytes();
		            	GuildWarData sGuildWarData = new GuildWarData();
		            DataInputStream disSGuildWarData = new DataInputStream(new ByteArrayInputStream(winPlayerData));
		            sGuildWarData.loadGuildInfo(disSGuildWarData); 
		            GameFunction.getGuildWar().putGuildWarInfo(sGuildWarData.getGuildPosIndex(),sGuildWarData);
            	}
            	else
            	{
            		winPlayerData = msg.readBytes();
	            	GuildWarData sGuildWarData = new GuildWarData();
	            	DataInputStream disSGuildWarData = new DataInputStream(new ByteArrayInputStream(winPlayerData));
		            sGuildWarData.loadGuildInfo(disSGuildWarData); 
		            GameFunction.getGuildStrideWar().putGuildWarInfo(sGuildWarData.getGuildPosIndex(),sGuildWarData);
            	}
            }
          	//获取八强
    		short countEight = msg.readShort();
			// The eight, four and two lists append entries with add calls, unlike the position
			// list above.
			byte[] guildWarDataEight;
			for(int i=0;i<countEight;i++){
				if(warType == 0)
				{
					guildWarDataEight = msg.readBytes();
					GuildWarData sGuildWarDataEight = new GuildWarData();
					DataInputStream disSGuildWarDataEight = new DataInputStream(new ByteArrayInputStream(guildWarDataEight));
					sGuildWarDataEight.loadGuildEightInfo(disSGuildWarDataEight);
					GameFunction.getGuildWar().addGuildEightInfo(sGuildWarDataEight);
				}
				else
				{
					guildWarDataEight = msg.readBytes();
					GuildWarData sGuildWarDataEight = new GuildWarData();
					DataInputStream disSGuildWarDataEight = new DataInputStream(new ByteArrayInputStream(guildWarDataEight));
					sGuildWarDataEight.loadGuildEightInfo(disSGuildWarDataEight);
					GameFunction.getGuildStrideWar().addGuildEightInfo(sGuildWarDataEight);
				}
			}
			//获取四强
        	short countFour = msg.readShort();
			byte[] guildWarDataFour;
			for(int i=0;i<countFour;i++){
				if(warType == 0)
				{
					guildWarDataFour = msg.readBytes();
					GuildWarData sGuildWarDataFour = new GuildWarData();
					DataInputStream disSGuildWarDataFour = new DataInputStream(new ByteArrayInputStream(guildWarDataFour));
					sGuildWarDataFour.loadGuildFourInfo(disSGuildWarDataFour);
					GameFunction.getGuildWar().addGuildFourInfo(sGuildWarDataFour);
				}
				else
				{
					guildWarDataFour = msg.readBytes();
					GuildWarData sGuildWarDataFour = new GuildWarData();
					DataInputStream disSGuildWarDataFour = new DataInputStream(new ByteArrayInputStream(guildWarDataFour));
					sGuildWarDataFour.loadGuildFourInfo(disSGuildWarDataFour);
					GameFunction.getGuildStrideWar().addGuildFourInfo(sGuildWarDataFour);
				}
			}
			//获取两强
			short countTwo = msg.readShort();
			byte[] guildWarDataTwo;
			for(int i=0;i<countTwo;i++){
				if(warType == 0)
				{
					guildWarDataTwo = msg.readBytes();
					GuildWarData sGuildWarDataTwo = new GuildWarData();
					DataInputStream disSGuildWarDataTwo = new DataInputStream(new ByteArrayInputStream(guildWarDataTwo));
					sGuildWarDataTwo.loadGuildTwoInfo(disSGuildWarDataTwo);
					GameFunction.getGuildWar().addGuildTwoInfo(sGuildWarDataTwo);
				}
				else
				{
					guildWarDataTwo = msg.readBytes();
					GuildWarData sGuildWarDataTwo = new GuildWarData();
					DataInputStream disSGuildWarDataTwo = new DataInputStream(new ByteArrayInputStream(guildWarDataTwo));
					sGuildWarDataTwo.loadGuildTwoInfo(disSGuildWarDataTwo);
					GameFunction.getGuildStrideWar().addGuildTwoInfo(sGuildWarDataTwo);
				}
			}
			
			//获取冠军
			short championCount = msg.readShort();
			// Champion entries are appended in the same way, before the single champion detail
			// block.
			byte[] guildWarDataChampion;
			for(int i=0;i<championCount;i++){
				if(warType == 0)
				{
					guildWarDataChampion = msg.readBytes();
					GuildWarData sGuildWarDataChampion = new GuildWarData();
					DataInputStream disSGuildWarDataChampion = new DataInputStream(new ByteArrayInputStream(guildWarDataChampion));
					sGuildWarDataChampion.loadGuildChampionInfo(disSGuildWarDataChampion);
					GameFunction.getGuildWar().addGuildChampionInfo(sGuildWarDataChampion);
				}
				else
				{
					guildWarDataChampion = msg.readBytes();
					GuildWarData sGuildWarDataChampion = new GuildWarData();
					DataInputStream disSGuildWarDataChampion = new DataInputStream(new ByteArrayInputStream(guildWarDataChampion));
					sGuildWarDataChampion.loadGuildChampionInfo(disSGuildWarDataChampion);
					GameFunction.getGuildStrideWar().addGuildChampionInfo(sGuildWarDataChampion);
				}
			}
        	// An empty block means there is no champion detail.
        	byte[] guildChampionData = msg.readBytes();
        	if(guildChampionData.length>0){
        	DataInputStream disGuildChampionData = new DataInputStream(new ByteArrayInputStream(guildChampionData));
        	try {
        		// The block holds guild id, guild name, a skipped int, master name, sex and
        		// occupation, followed by an int and a string that are read only to be skipped.
        		// The setters run after all reads, so a short block sets none of them.
        		int guildID = disGuildChampionData.readInt();
				String guildName = disGuildChampionData.readUTF();
				disGuildChampionData.readInt();
				String playerName = disGuildChampionData.readUTF();
				byte playerSex = disGuildChampionData.readByte();
				int playerOccupation = disGuildChampionData.readInt();
				disGuildChampionData.readInt();
				disGuildChampionData.readUTF();
				if(warType == 0)
				{
					GameFunction.getGuildWar().setChampionGuildName(guildName);
					GameFunction.getGuildWar().setChampionJob(playerOccupation);
		        	GameFunction.getGuildWar().setChampionMasterName(playerName);
		        	GameFunction.getGuildWar().setChampionSex(playerSex);
		        	GameFunction.getGuildWar().setGuildChampionID(guildID);
				}
				else
				{
					GameFunction.getGuildStrideWar().setChampionGuildName(guildName);
					GameFunction.getGuildStrideWar().setChampionJob(playerOccupation);
		        	GameFunction.getGuildStrideWar().setChampionMasterName(playerName);
		        	GameFunction.getGuildStrideWar().setChampionSex(playerSex);
		        	GameFunction.getGuildStrideWar().setGuildChampionID(guildID);
				}
			} catch (IOException e) {
			}
        	}

			// setPrepared(true) comes last, after every list and the champion detail are stored.
			// The cross-server variant also resets startRequest to INITIATIVE_REQUEST_TIME.
			CommonComponent.getUIPanel().clearMessageDialogue();
			if(warType == 0)
			{
				GameFunction.getGuildWar().setPrepared(true);
			}
			else
			{
				GameFunction.getGuildStrideWar().setPrepared(true);
				GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;
			}
            break;
        default:
            break;
        }
    }
	/**
	 * @param guildMsg
	 */
	public static void handleGuildMessage(UWAPSegment guildMsg)
	{
		// Handles mainType 122.
		switch(guildMsg.subType)
		{
		case 22:
			// The guild id, name and job are written to the player before the id is checked.
			int tempGuildId = guildMsg.readInt();
			String tempGuildName = guildMsg.readString();
			String tempGuildJob = guildMsg.readString();
			
			CommonData.player.guildId = tempGuildId;
			CommonData.player.guild = tempGuildName;
			CommonData.player.guildJob = tempGuildJob;
			
			// Guild id 0 means the player is no longer in a guild. Each open guild form is closed,
			// the function switches to 99, and any remaining frm UIs and dialogs are cleared.
			if (tempGuildId == 0){
				if( FrmGuildContribution.instance != null ){
					FrmGuildContribution.instance.close();
				}
				if( FrmGuildInfo.instance != null ){
					FrmGuildInfo.instance.close();
				}
				if( FrmGuildList.instance != null ){
					FrmGuildList.instance.close();
				}
				if( FrmRecruitRefining.instance != null){
					FrmRecruitRefining.instance.closeUI();
				}
				GameFunction.switchToFunction(99);
				CommonComponent.getUIPanel().closeFrmUIs();
				CommonComponent.getUIPanel().clearMessageDialogue();
			}
			break;
		case 44:
			
			// guildDonate is written to the player in the middle of the reads. The other values
			// are passed together to the guild function's updateData.
			int level = guildMsg.readInt();
			int id = guildMsg.readInt();
			int[] playerFunctionDef = guildMsg.readInts();
			int populationUp = guildMsg.readInt();
			CommonData.player.guildDonate = guildMsg.readLong();
			String guildText = guildMsg.readString();
			byte enemyIndex = guildMsg.readByte();
			
			GameFunction.getGuild().updateData(id,level, playerFunctionDef,populationUp,guildText,enemyIndex);
			break;
		default:
			break;
		}
	}
	/**
	 * 360活动
	 * @param msg
	 */
	public static void handleVotoMessage(UWAPSegment msg){
		// Handles mainType 87.
		switch(msg.subType){
		case 1:
			// Only the button state is stored.
			CommonData.btnState_360 = msg.readByte();
			break;
		case 3:
			// The score and the raw prize-state bytes are stored before the activity screen's init
			// runs.
			int votoScore = msg.readInt();
			byte[] cum = msg.readBytes();
			CommonData.voteCount = votoScore;
			CommonData.prizeState_360 = cum;
			Activity360.getActivity360Instance().init();       
	        CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		case 5:			
			// The state byte goes to refreshPrizeBtn, and dialogs are then cleared.
			byte state = msg.readByte();
			Activity360.getActivity360Instance().refreshPrizeBtn(state);
			 CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		default:
			break;
		}
	}
	/**
	 * Handles mainType 58.
	 */
	public static void handleTradeMessage(UWAPSegment msg)
	{
		switch (msg.subType)
		{
			case 7:
				CommonData.chargeState = msg.readByte();
				CommonData.chargeMsg = msg.readString();
				break;
			case 8:
				// A charge event is recorded with the order id, channel, ticket and coin.
				int ticket = msg.readInt();
				int coin = msg.readInt();
				String orderid = msg.readString();
				String channel = msg.readString();
				TalkingDataHelper.getHelper().action_charge(orderid, channel, ticket, coin);
				int dispatchTicket = msg.readInt();
				// The channel plugins are notified only when dispatchTicket is positive. They
				// receive the coin amount and that ticket.
				if(dispatchTicket > 0)
				{
					TalritiaChannelPlugins.inst().onDispatchCharge(LoongActivity.instance, coin, dispatchTicket);
				}
				break;
			case 127:
				CommonComponent.getUIPanel().clearMessageDialogue();
				// The dialog is opened before its button handler is attached. Its charge button
				// opens RechargeUI when isOpenNewCharage is non-zero, and FrmVIPUI otherwise.
				MessageDialogue mdtemp = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),MessageDialogue.MSG_BUTTON_CHARGE,(byte)0);
				mdtemp.adjustPosition();
				mdtemp.open();
				mdtemp.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int i) {
						if(i==MessageDialogue.MSG_BUTTON_CHARGE)
						{
							if(  CommonData.   isOpenNewCharage!=0){
								new RechargeUI();
							}else
							{
								new FrmVIPUI();
							}
						}
					}
				});
				break;
			default:
				break;
		}
	
	}
	/**
	 * @param msg
	 */
	public static void handleHuntfateMessage(UWAPSegment msg)
	{
		// Handles mainType 51. Most subtypes hand the segment to GameFunction.getHunt(). The rest
		// update the fate bag screen only while HuntFateBag.instance exists.
		switch(msg.subType)
		{
		case 2: 
			GameFunction.getHunt().processIninResponse(msg);
			break;
		
		case 4:
			GameFunction.getHunt().processHuntOnceResponse(msg);
			break;
		case 6:
			GameFunction.getHunt().processSellAllResponse(msg);
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		case 8:
			GameFunction.getHunt().processGetAllResponse(msg);
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		case 10:			
			GameFunction.getHunt().processHuntAllResponse(msg);
			break;
		case 12:
			GameFunction.getHunt().processGetOneResponse(msg);
			break;
		
		case 14:
			// The sound and the refresh happen only with the bag open. Dialogs are cleared in
			// every case.
			if ( HuntFateBag.instance != null )
            {
				MediaManager.getInstance().playSound(12, 0);
				
                HuntFateBag.instance.refresh();
                
            }
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
			
		case 18:
			CommonComponent.getUIPanel().clearMessageDialogue();
            if( HuntFateBag.instance != null ){
            	MediaManager.getInstance().playSound(12, 0);
                HuntFateBag.instance.refresh();
                HuntFateBag.instance.refreshEquips();
                Fate fate = new Fate();
				// The fate block is read only while the bag is open. An empty block skips
				// devourOneResponse.
				byte[] tmpBytes = msg.readBytes();
				if ( tmpBytes.length > 0 )
				{
					fate.load(tmpBytes);
					HuntFateBag.instance.devourOneResponse(fate);
				}
            }
			break;
		case 20:
			GameFunction.getHunt().processSellOneResponse(msg);
			break;
		// The command byte is read only with the bag open. -1 and -2 each show an info dialog, and
		// equipResponse still receives the code.
		case 22:
			
			if ( HuntFateBag.instance != null )
            {
				CommonComponent.getUIPanel().clearMessageDialogue();
            	byte cmd = msg.readByte();
            	if ( cmd == -1 )
            	{
            		MessageDialogue.openInfo( "", Utilities.getLocalizeString(R.string.HuntFateBag_Duplicate), null );
            	}else if ( cmd == -2 )
            	{
            		MessageDialogue.openInfo( "", Utilities.getLocalizeString(R.string.HuntFateBag_EquipFull), null );
            	}
            	HuntFateBag.instance.equipResponse( cmd );
                HuntFateBag.instance.refresh();
                HuntFateBag.instance.refreshEquips();
                
            }
			break;
		case 24:
			// Unlike subtype 22, the command byte is read before the instance check. A -1 code
			// shows the bag-full dialog before unloadResponse runs.
			byte cmd = msg.readByte();
			if ( HuntFateBag.instance != null )
            {
				CommonComponent.getUIPanel().clearMessageDialogue();
            	if ( cmd == -1 )
            	{
            		MessageDialogue.openInfo( "", Utilities.getLocalizeString(R.string.HuntFateBag_Full), null );
            	}
            	HuntFateBag.instance.unloadResponse( cmd );
                HuntFateBag.instance.refresh();
                HuntFateBag.instance.refreshEquips();
            }
			break;
		// The bag is synced from the raw bytes. The grid is refreshed only when the top UI is
		// frmFateBag and has a grid widget.
		case 33:
			byte[] equipData = msg.readBytes();
			

			CommonData.player.syncFateBag(equipData);
			
			CommonComponent.getUIPanel().clearMessageDialogue();
			UIContainer ui = CommonComponent.getUIPanel().getTopUI();
            if(ui!=null&&ui.getId().equals("frmFateBag"))
            {
            	GridPanel gp=(GridPanel)ui.findWidget("grid");
				if(gp!=null)
				gp.refresh();	
            }
			
			break;
		// Syncs the bag the same way, then turns automatic hunting off and refreshes the button
		// states.
		case 41:
			byte[] equipDataints = msg.readBytes();
			

			CommonData.player.syncFateBag(equipDataints);
			CommonComponent.getUIPanel().clearMessageDialogue();
			GameFunction.getHunt().setIsAuto( false );
			GameFunction.getHunt().refreshBtnState();
			break;
		default:
			break;
		}
	}
	/**
	 * Handles mainType 52.
	 */
	public static void handleTaskMessage(UWAPSegment msg)
	{
		switch(msg.subType)
		{
		case 1:
			// New tasks are added and notified before any guide is read, so guides of fire type 3
			// in the same message can attach to them by progress id.
			short taskCount = msg.readShort();
			byte[] taskData;
			for(int i=0;i<taskCount;i++)
			{
				taskData = msg.readBytes();
				Task t = new Task();
				ByteArrayInputStream bais = new ByteArrayInputStream(taskData);
				DataInputStream dis = new DataInputStream(bais);
				try
				{
					t.load(dis);
				}catch(IOException e){
					// A task that cannot be read whole is skipped.
					e.printStackTrace();
					continue;
				}
				// A task is flagged as new before it is added and announced.
				t.isNew = true;
				CommonData.player.addTask(t);
				
				NotifyCenter.notifyNewTask(t);
			}
			// flagTmp records whether any guide of fire type 2 arrived. nextOpenTaskGuide ends up
			// as the last one of them.
			boolean flagTmp = false;
			Guide nextOpenTaskGuide = null;
			Guide g;
			byte[] gData;
			short guideCount = msg.readShort();
			for(int i=0;i<guideCount;i++)
			{
				gData = msg.readBytes();
				g = new Guide();
				try
				{
     				g.load( new DataInputStream(new ByteArrayInputStream(gData)) );
				}catch(IOException e){}
				// Fire type 2 goes to GuideUI. Fire type 3 attaches to the task with the matching
				// progress id, or is dropped when there is none. Every other type is dropped.
				if( g.getFireType() == 2 )
				{
					GuideUI.addGuide( g );
					flagTmp = true;
				}else if(g.getFireType() == 3)
				{
					Task t = CommonData.player.findTask(g.getProgressId());
					if(null != t)
					{
						t.linkedGuide.add( g );
					}
					// g is set to null for non-type-2 guides, so only type-2 guides can become
					// nextOpenTaskGuide. For example, fire types 2, 3, 2 select the third guide.
					g = null;
				}else
				{
					g = null;
				}
				if( null != g ){
					nextOpenTaskGuide = g;
				}
			}
			// Only that last type-2 guide is told to open the task view when it ends.
			if( null != nextOpenTaskGuide ){
				nextOpenTaskGuide.setOpenTaskOnEnd( true );
			}
			// When a type-2 guide arrived, an open frmTaskUI on top is closed first. Outside home,
			// stage and battle, all frm UIs and dialogs are closed and the function switches to
			// 99.
			if( flagTmp ){
				UIContainer ui  = CommonComponent.getUIPanel().getTopUI();
				if(ui.getId().equals("frmTaskUI"))
				{
					CommonComponent.getUIPanel().closeFrmUIs();
					CommonComponent.getUIPanel().clearMessageDialogue();
				}
				if( GameFunction.getCurrentFunction() != GameFunction.getHome()
						&& GameFunction.getCurrentFunction() != GameFunction.getStage() 
						&& GameFunction.getCurrentFunction() != GameFunction.getBattle() )
				{
					CommonComponent.getUIPanel().closeFrmUIs();
					CommonComponent.getUIPanel().clearMessageDialogue();
				        GameFunction.switchToFunction(99);		
				}
			}
			break;
		case 3:
			int taskId = msg.readInt();
			CommonData.player.removeTask(taskId);
			break;
		// Updates one condition of one task, and marks the task finished if needed. Unknown task
		// or condition ids are ignored, one level at a time.
		case 4:
			taskId = msg.readInt();
			int conditionId = msg.readInt();
			int haveCount = msg.readInt();
			boolean taskFinished = msg.readBoolean();
			// taskFinished sets the single condition's flag. isFinish sets the whole task to state
			// 3, notifies, and reorders the player's tasks.
			boolean isFinish=msg.readBoolean();
			
			Task targetTask = CommonData.player.findTask(taskId);
			if(null != targetTask)
			{
				TaskCondition tc = targetTask.findCondition(conditionId);
				if(null != tc)
				{
					tc.finished = taskFinished;
					tc.haveCount = haveCount;
				}
				if(isFinish){
				  targetTask.taskState = (byte) 3;
                  NotifyCenter.notifyNewTask(targetTask);
                  
                  CommonData.player.orderTasks();
                  
                 	// newFinishTaskFlag is raised only for tasks marked autoPop.
                 	if(targetTask.autoPop){ //如果这个任务被设置为自动弹出完成界面，则需要通知主ui
					    CommonData.newFinishTaskFlag = true;				    
					}
				}
			}
			break;
		default:
			break;
		}
	}
    
    /**
     * Handles mainType 56.
     */
    public static void handleGameItemMsg(UWAPSegment msg)
    {
        switch(msg.subType)
        {
        
        case 7:
            int type = msg.readInt();
            int id = msg.readInt();
            // The third int is read and discarded.
            msg.readInt();
            
            byte[] infos = msg.readBytes();
            // An empty block updates nothing. Otherwise type 0 is a GameItem read through a
            // DataInputStream, while types 1 (Fate) and 2 (FortuneSign) load from the raw bytes.
            // Any other type is ignored.
            if(infos.length > 0)
            {
                if(type == 0)
                {
                    GameItem gi = new GameItem();
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(infos));
                    gi.load(dis);
                    
                    GameItemDownload.updateItem(id, gi);
                }
                else if(type == 1)
                {
                    Fate f = new Fate();
                    f.load(infos);
                    
                    GameItemDownload.updateFate(id, f);
                }
                else if(type == 2)
                {
                    FortuneSign fs = new FortuneSign();
                    fs.load(infos);
                    
                    GameItemDownload.updateSign(id, fs);
                }
                
            }
            
            break;
            
        case 19:
        	CommonComponent.getUIPanel().clearMessageDialogue();
        	break;
        default:
            // Every other subtype is passed to FrmLuckyBoxKnapsackUI.fkUi, which receives the
            // segment with only its header read.
            FrmLuckyBoxKnapsackUI.fkUi.newHandleSegment(msg);
        }
    }

	/**
	 * Handles mainType 88. itemdate, item and dis are shared across the cases through the switch
	 * scope, so later cases assign them instead of declaring them.
	 */
	public static void handleGemstone(UWAPSegment msg)
	{
		switch(msg.subType)
		{
		case 1:
			short itemcount = msg.readShort();
			byte[] itemdate;
			// Both the form's bag view and the player's gemstone bag are cleared before reloading,
			// so the message replaces the whole bag.
			if(FrmGemStoneInlaid.instance!=null)
			FrmGemStoneInlaid.instance.clearStoneBagData();
			CommonData.player.gemstoneBag.clear();
			for(int i=0;i<itemcount;i++)
			{
				itemdate = msg.readBytes();
				if(itemdate!=null){
				GameItem item = new GameItem();
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(itemdate));
				item.load(dis);
				CommonData.player.addGemBag(item);
				}
			}
			if(FrmGemStoneInlaid.instance!=null)
			FrmGemStoneInlaid.instance.refreshBagUI();
			break;
		case 2:
			short itemcount2 = msg.readShort();
			// Sync entries replace the player's stonesync list, and the open form refreshes both
			// the stones and the sync view.
			CommonData.player.stonesync.clear();
			for(int i=0;i<itemcount2;i++)
			{
				itemdate = msg.readBytes();
				if(itemdate!=null){
				StoneSync item = new StoneSync();
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(itemdate));
				item.loadStoneSync(dis);
				CommonData.player.stonesync.add(item);
				}
			}
			if(FrmGemStoneInlaid.instance!=null)
			{
				FrmGemStoneInlaid.instance.refresh();
				FrmGemStoneInlaid.instance.refreshSync();
			}
			break;
		case 20:
			byte openUIType=msg.readByte();
			byte isNewPlay=msg.readByte();
			short nextPrizegoldTime=msg.readShort();
			short[] earthGearTimesPrize=msg.readShorts();
			byte vipLevel=msg.readByte();
			// setPrepared(true) is called before the item list is read. The gear prize array goes
			// to updateGearData.
			GameFunction.getGemSeekFunction().setPrepared(true);
			GameFunction.getGemSeekFunction().updateOpenUIDate( nextPrizegoldTime,  vipLevel, openUIType);
			GameFunction.getGemSeekFunction().updateGearData(earthGearTimesPrize);
			short countGameItem=msg.readShort();
			for(short i=0;i<countGameItem;i++){
				itemdate = msg.readBytes();
				GameItem item = new GameItem();
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(itemdate));
				item.load(dis);
				GameFunction.getGemSeekFunction().addGemGameItem(item);
			}
			// The single block after the list becomes the default current item.
			itemdate = msg.readBytes();
			GameItem item = new GameItem();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(itemdate));
			item.load(dis);
			//默认
			GameFunction.getGemSeekFunction().setCurrGemGameItem(item);
			// Only vipLevel 0 carries the eight seek counters, and it sets UI state 2. Any other
			// level sets state 1 and reads nothing further.
			if(vipLevel==0){
				short freeSeekNumber=msg.readShort();
				short golbalSeekNumber=msg.readShort();
				short rareSeekNumber =msg.readShort();
				byte rareSeekState=msg.readByte();
				short   currSeekGoldNumber=msg.readShort();
				short   totalSeekGoldNumber=msg.readShort();
				int  nextOpenFamousGearTime=msg.readInt();
				int nextOpenSupremeGearTime=msg.readInt();
				GameFunction.getGemSeekFunction().setOpenUIState((byte) 2);
				GameFunction.getGemSeekFunction().updateData( freeSeekNumber,  golbalSeekNumber,  rareSeekNumber,  rareSeekState,  currSeekGoldNumber,
						  totalSeekGoldNumber,  nextOpenFamousGearTime,  nextOpenSupremeGearTime);
			}else{
				GameFunction.getGemSeekFunction().setOpenUIState((byte) 1);
			}
			// isNewPlay 1 shows the not-opened dialog instead of refreshing the UI.
			if(isNewPlay==1)
			{
		    	MessageDialogue mdtemp = new MessageDialogue("",Utilities.getLocalizeString(R.string.GuildInfo_Unopened),true,MessageDialogue.MSG_BUTTON_OK,null);
		    			mdtemp.adjustPosition();
		    			CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
			}
			else
				GameFunction.getGemSeekFunction().refreshUI();

			break;
		case 22:
		{
			short freeSeekNumber=msg.readShort();
			short golbalSeekNumber=msg.readShort();
			short rareSeekNumber =msg.readShort();
			short   currSeekGoldNumber=msg.readShort();
			short   totalSeekGoldNumber=msg.readShort();
			int  nextOpenFamousGearTime=msg.readInt();
			int nextOpenSupremeGearTime=msg.readInt();
			itemdate = msg.readBytes();
			item = new GameItem();
			dis = new DataInputStream(new ByteArrayInputStream(itemdate));
			item.load(dis);
			GameFunction.getGemSeekFunction().setOpenUIState((byte) 2);
			// The rare seek state is fixed at 1 here, because this layout does not carry that
			// byte, unlike subtype 20.
			GameFunction.getGemSeekFunction().updateData( freeSeekNumber,  golbalSeekNumber,  rareSeekNumber,  (byte) 1,  currSeekGoldNumber,
					  totalSeekGoldNumber,  nextOpenFamousGearTime,  nextOpenSupremeGearTime);
			GameFunction.getGemSeekFunction().setCurrGemGameItem(item);
			GameFunction.getGemSeekFunction().refreshUI();
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		}
		case 24:
		{
			  byte whereGemSeek=msg.readByte();
			  short FreeSeekNumber= msg.readShort();
			  short ordinarySeekCost=msg.readShort();
			  int time1= msg.readInt();
			  int time2= msg.readInt();
			  short goldNumber= msg.readShort();
			  short quiteSeekCost=msg.readShort();
			 // The arguments are not in read order: quiteSeekCost is passed before
			 // ordinarySeekCost.
			 GameFunction.getGemSeekFunction().updateDoubleData(whereGemSeek,FreeSeekNumber,quiteSeekCost,ordinarySeekCost,
					 time1,time2,goldNumber);
			 GameFunction.getGemSeekFunction().refreshUI();
			 CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		}
		case 26:
			byte seekResultOrder=msg.readByte();
			CommonComponent.getUIPanel().clearMessageDialogue();
				
			// Only result 0 starts the harvest animation. Dialogs are cleared first in every case.
			if(seekResultOrder==0){
				GameFunction.getGemSeekFunction().initHarverstMovie();
			}
			break;
		case 28:
			byte seekResultAgain=msg.readByte();
			CommonComponent.getUIPanel().clearMessageDialogue();
				
			if(seekResultAgain==0){
				// On result 0, request (88, 29) is sent immediately and the cornucopia data is
				// updated.
				Utilities.sendRequest((byte) 88, (byte) 29);
				GameFunction.getGemSeekFunction().updateCornucopiaData();
			}
			break;
		// Stores the gold count and the remaining time for an extra seek, then clears dialogs.
		case 31 :
			short goldNumber =msg.readShort();
			int leftTime=msg.readInt();
			GameFunction.getGemSeekFunction().updateAddSeekData( goldNumber,  leftTime);
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		default:
			break;
		}
	}
    
	/**
	 * Handles mainType 123. Before the player has logged in, the segment is stashed in
	 * CommonData.refiningDataSegment instead of being parsed. The login loader in
	 * handleUserMessages subtype 8 parses it after setting login. Both sides lock
	 * CommonProcessor.class, so a segment cannot arrive between that thread's login flag write and
	 * its stash check.
	 */
	private static void handleRefiningMsg(UWAPSegment msg)
	{
		switch(msg.subType)
		{
		case 2:
			synchronized (CommonProcessor.class) {
			if(CommonData.player.login )
			{
				CommonData.parseRefiningData(msg);
			}else{
				CommonData.refiningDataSegment = msg;
			}
			}
			break;
		default:
			break;
		}
	}
	
	public static void handleIPD(UWAPSegment ipdMsg)
	{
		switch(ipdMsg.subType)
		{
			// Dialogs are cleared before the server list is parsed.
			case 4:
			CommonComponent.getUIPanel().clearMessageDialogue();
			processIpdSegment( ipdMsg );
			break;
			default:
			break;
		}
	}
	/** 处理消息段 */
	public static void handleSegment(UWAPSegment msg)
	{
	    // reset is called before any read, including the error check.
	    msg.reset();
    
		//先作统一的错误处理。
		if(msg.isErrorPacket())
		{
			// An error packet carries two error bytes, printed with the serial, followed by a
			// message text. Registered handlers never see error packets, because this branch
			// returns.
			byte error1 = msg.readByte();
            byte error2 = msg.readByte();
            System.out.println("Error Type[]: "+error1+"."+error2+" , "+msg.serial);
            
           
			String	sTitle = "msg_error";
			String	sMsg = msg.readString();
			Log.d("下发信息",sMsg);
			
			// When the bug feedback screen is on top, the error becomes sucess -1 and a handler
			// message with what -1.
			if(isTopActivity("BugFeedBackActivity", BugFeedBackActivity.instance)){
					BugFeedBackActivity.instance.sucess = -1;
					Message msga = BugFeedBackActivity.instance.handler.obtainMessage();
					msga.what = -1;
					BugFeedBackActivity.instance.handler.sendMessage(msga);
					Log.d("sucess",String.valueOf(BugFeedBackActivity.instance.sucess));
			}else if (GameFunction.getCurrentFunction().getFunctionId() == 92){
				// When the current function id is 92, the text goes to the relogin function
				// instead of a dialog.
				GameFunction.getRelogin().processError(sMsg);
			}else{
				
	            CommonComponent.getUIPanel().clearMessageDialogue();
				
				// An empty text rolls back the loading function without showing anything.
				if (sMsg.equals("")){
					GameFunction.getLoading().rollback();
				}else{
					MessageDialogue mdtemp = new MessageDialogue(sTitle,sMsg,true,MessageDialogue.MSG_BUTTON_OK,null);
					mdtemp.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
		            // When loading is the current function, any button of the error dialog also
		            // rolls the loading back.
		            if (GameFunction.getCurrentFunction() == GameFunction.getLoading()){
		            	mdtemp.setButtonHandler(new MsgButtonHandler() {
										
							@Override
							public void buttonPressed(int i) {
								GameFunction.getLoading().rollback();
							}
						});
		            }
				}				
			}
			return;
		}
		int mtId = msg.mainType;
		int stId = msg.subType;
        
        boolean bDone = false;
        IMessageHandler mhTmp;
        int i = 0;
        
        // The whole scan holds the list's lock. Handlers are tried in registration order, and the
        // first one that returns true ends dispatch before the built-in switch.
        synchronized (messageHandler) {
	        for(;i < messageHandler.size(); ++i)
	        {
	        	mhTmp = messageHandler.get(i);
	            bDone = mhTmp.handleSegment(msg);
	            if(bDone)
	            {
	                break;
	            }
	        }
		}
        
        if(bDone)
        {
            return;
        }
		
		switch(mtId)
		{
        // mainType -1 with subType -2: when the current function id is 90, the loading target
        // becomes the relogin function. Otherwise the game switches to function 92.
        case -1:
			if(stId == -2)
			{
				if(GameFunction.getCurrentFunction().getFunctionId()==90)
				{
					GameFunction.getLoading().setToFunction( GameFunction.getRelogin() );
				}else
				{
					GameFunction.switchToFunction( 92 );
				}
        	}
        	break;
		case 16:
			handleAccountMsg(msg);
			break;
        case 17:
        	handleIPD(msg);
        	break;
		case 48:
			handleUserMessages(msg);
			break;
		case 49:
			handleBattleMsg(msg);
			break;
		case 50:
			handleFincaMessage(msg);
			break;
		case 51:
			handleHuntfateMessage(msg);
			break;
		case 52:
			handleTaskMessage(msg);
			break;
		case 53:
			handleEquipmentMessage(msg);
			break;
		case 55:
			handleChannelMsg(msg);
			break;
		case 56:
            handleGameItemMsg(msg);
            break;
		case 58://充值
			handleTradeMessage(msg);
			break;
		case 62:
			handleChargedart(msg);	
			break;
        case 80:
            handleGuildBattleMessage(msg);
            break;
		case 81:
			// mainType 81 is handled entirely by the adventure function.
			GameFunction.getAdventure().handleMessage(msg);
			break;
		case 85:
			handleFriendMessage(msg);
			break;
		case 87://360活动
			handleVotoMessage(msg);
			break;
		case 88:
			handleGemstone(msg);
			break;
		case 90:
			handleTower(msg);
			break;
		case 93:
			handleFunc(msg);
			break;
        case 95:
        	handleBossBattle(msg);
        	break;
		case 122://帮派			
			handleGuildMessage(msg);
			break;
		case 123:	
			handleRefiningMsg(msg);
			break;
        case 124:
        	handleActivityMainMessage(msg);
        	break;
        case 127:
        	handleBugMsg(msg);
        	break;
		default:
			break;
		}
	}
	
	
 
	/**
	 * Handles mainType 127.
	 */
	private static void handleBugMsg(UWAPSegment msg){
		
		switch (msg.subType) {
					
		case 2:
			
			byte isTrue = msg.readByte();
			// Only isTrue 0 is acted on: sucess becomes 1, a handler message with what 1 is posted
			// to the feedback screen, and a confirmation dialog is shown.
			if(isTrue==0){
				BugFeedBackActivity.instance.sucess = 1;
				Message msgn = BugFeedBackActivity.instance.handler.obtainMessage();			
				msgn.what=1;
				Log.d("bug提交", String.valueOf(msgn.what));
				BugFeedBackActivity.instance.handler.sendMessage(msgn);
				MessageDialogue.openInfo(
						"",
						Utilities
								.getLocalizeString(R.string.CommonProcessor_bugMsg),
						null);
				
			}
			
			break;
		default:
			break;

		}
	}

	/**
	 * Handles mainType 90.
	 */
	public static void handleTower(UWAPSegment msg)
	{
		switch(msg.subType)
		{
		case 2:
		{
			// result 0 and 1 carry the tower list and the current info. Any other result reads
			// nothing more.
			byte result = msg.readByte();
			// Tower data is cleared before the result is checked, so a failed request (result
			// other than 0 or 1) leaves the tower list empty.
			GameFunction.getClimTowerFunction().clearTowerTotalData();
			if(result == 0 || result == 1)
			{
				short towerCount = msg.readShort();
				// inRaidsCd and foundCurrent depend on list order. The tower with state 0 must
				// come before its successor for that successor's raid state to be derived.
				boolean inRaidsCd = false;
				boolean foundCurrent = false;
				short curId = -1;
				for(int i = 0; i < towerCount; i++)
				{
					byte[] towerData = msg.readBytes();
					if(towerData != null)
					{
						ClimbTowerData data = new ClimbTowerData();
						data.load(new DataInputStream(new ByteArrayInputStream(towerData)));
						GameFunction.getClimTowerFunction().loadTowerTotalData(data, towerCount);
						// The tower in state 0 is the current one. Its raid cooldown is stored,
						// and a positive value marks the list as in cooldown.
						if(data.getState() == 0)
						{
							curId = data.getId();
							foundCurrent = true;
							GameFunction.getClimTowerFunction().setRaidsTime(data.getRaidsCdTime());
							if(data.getRaidsCdTime() > 0L)
							{
								inRaidsCd = true;
							}
						}
						// 当前层的下一层决定扫荡状态
						if(foundCurrent && data.getId() == curId + 1)
						{
							// The next tower's state decides the raid state: 2 gives 3, 3 gives 1,
							// and anything else gives 0. For example, towers 1, 2, 3 in states 1,
							// 0, 3 make tower 2 current and set raid state 1.
							byte state = data.getState();
							int raidsState = 0;
							if(state == 2)
							{
								raidsState = 3;
							}
							else if(state == 3)
							{
								raidsState = 1;
							}
							// The derived state applies only outside cooldown. While the climb UI
							// flag is 2, it also never overwrites a raid state of 2.
							if(!inRaidsCd)
							{
								if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2)
								{
									if(GameFunction.getClimTowerFunction().getRaidsState() != 2)
									{
										GameFunction.getClimTowerFunction().setRaidsState((byte) raidsState);
									}
								}
								else
								{
									GameFunction.getClimTowerFunction().setRaidsState((byte) raidsState);
								}
							}
						}
						// Any tower with a positive cooldown forces raids-over, raid state 2 and
						// not-first-raid. This runs after the derivation above, so it takes
						// precedence.
						if(data.getRaidsCdTime() > 0L)
						{
							GameFunction.getClimTowerFunction().setIsRaidsOver(true);
							GameFunction.getClimTowerFunction().setRaidsTime(data.getRaidsCdTime());
							GameFunction.getClimTowerFunction().setRaidsState((byte) 2);
							GameFunction.getClimTowerFunction().setIsFirstRaids(false);
						}
					}
				}
				// The current-info record follows the tower blocks and is read straight from the
				// segment.
				ClimbTowerCurInfo info = new ClimbTowerCurInfo();
				info.load(msg);
				GameFunction.getClimTowerFunction().setCurTowerData(info);
				GameFunction.getClimTowerFunction().setAddRaidsCurr(info.getAddRaidsCurrecy());
				GameFunction.getClimTowerFunction().setTowerlightCount(info.getTowerLightCount());
				// result 1 shows the not-opened dialog and does not select a current tower.
				if(result == 1)
				{
					MessageDialogue mdtemp = new MessageDialogue("",Utilities.getLocalizeString(R.string.GuildInfo_Unopened),true,MessageDialogue.MSG_BUTTON_OK,null);
					mdtemp.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
				}
				else
				{
					// With no tower in state 0, curId falls back to towerCount. For example, 30
					// towers select id 30.
					if(curId == -1)
					{
						curId = towerCount;
					}
					if(GameFunction.getClimTowerFunction().getCurTowerData(curId) != null)
					{
						GameFunction.getClimTowerFunction().setCurTowerId(curId);
						// The total list is reversed after the current id is set. The scroll and
						// UI refresh only while the climb UI flag is 2, and the full refresh is
						// skipped during raid state 2.
						GameFunction.getClimTowerFunction().reverseTotalData();
						if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2)
						{
							ClimbTowerData curTowerData = GameFunction.getClimTowerFunction().getCurTowerData(curId);
							GameFunction.getClimTowerFunction().refreshScrollCurOffset();
							GameFunction.getClimTowerFunction().refreshCurInfoUI(curTowerData);
							if(GameFunction.getClimTowerFunction().getRaidsState() != 2)
							{
								GameFunction.getClimTowerFunction().refreshUI();
								GameFunction.getClimTowerFunction().refreshScrollToBattle(curId);
							}
						}
					}
				}
				// setPrepared(true) runs for both result 0 and result 1.
				GameFunction.getClimTowerFunction().setPrepared(true);
			}
			break;
		}
		// This branch is taken when the battle result is not 1 and the battle state is not 2.
		// Within it, the inner test reduces to battle result 2. In that case one tower block is
		// read. Otherwise nothing is read.
		case 4:
			if(GameFunction.getClimTowerFunction().getTowerBattleResult() != 1
					&& GameFunction.getClimTowerFunction().getBattleState() != 2)
			{
				if(GameFunction.getClimTowerFunction().getTowerBattleResult() == 2
						|| GameFunction.getClimTowerFunction().getBattleState() == 2)
				{
					byte[] towerData = msg.readBytes();
					if(towerData != null)
					{
						ClimbTowerData data = new ClimbTowerData();
						data.load(new DataInputStream(new ByteArrayInputStream(towerData)));
						GameFunction.getClimTowerFunction().updateTowerData(data);
						GameFunction.getClimTowerFunction().refreshScrollToBattle(data.getId());
						if(GameFunction.getClimTowerFunction().getCurTowerData(data.getId()) != null)
						{
							GameFunction.getClimTowerFunction().setCurTowerId(data.getId());
							ClimbTowerData curTowerData = GameFunction.getClimTowerFunction().getCurTowerData(data.getId());
							GameFunction.getClimTowerFunction().refreshCurInfoUI(curTowerData);
							GameFunction.getClimTowerFunction().refreshUI();
						}
					}
				}
			}
			else
			{
				// Otherwise the full list follows, with the raid currency and the light count.
				// curId stays 0 when no tower is in state 0.
				short curId = 0;
				short towerCount = msg.readShort();
				for(int i = 0; i < towerCount; i++)
				{
					byte[] towerData = msg.readBytes();
					if(towerData != null)
					{
						ClimbTowerData data = new ClimbTowerData();
						data.load(new DataInputStream(new ByteArrayInputStream(towerData)));
						GameFunction.getClimTowerFunction().updateTowerData(data);
						if(data.getState() == 0)
						{
							curId = data.getId();
							GameFunction.getClimTowerFunction().setRaidsTime(data.getRaidsCdTime());
						}
						GameFunction.getClimTowerFunction().refreshScrollToBattle(data.getId());
					}
				}
				short addRaidsCurr = msg.readShort();
				GameFunction.getClimTowerFunction().setAddRaidsCurr(addRaidsCurr);
				byte towerLightCount = msg.readByte();
				GameFunction.getClimTowerFunction().setTowerlightCount(towerLightCount);
				if(GameFunction.getClimTowerFunction().getCurTowerData(curId) != null)
				{
					GameFunction.getClimTowerFunction().setCurTowerId(curId);
					ClimbTowerData curTowerData = GameFunction.getClimTowerFunction().getCurTowerData(curId);
					GameFunction.getClimTowerFunction().refreshCurInfoUI(curTowerData);
					GameFunction.getClimTowerFunction().refreshUI();
				}
			}
			// The scroll component is refreshed on every path of this subtype.
			GameFunction.getClimTowerFunction().refreshScrollCom();
			break;
		case 6:
		{
			// The raid currency is stored whatever the result. Only result 0 starts a raid: first
			// raid, raids over, and state 2.
			byte result = msg.readByte();
			short addRaidsCurr = msg.readShort();
			GameFunction.getClimTowerFunction().setAddRaidsCurr(addRaidsCurr);
			if(result == 0)
			{
				GameFunction.getClimTowerFunction().setIsFirstRaids(true);
				GameFunction.getClimTowerFunction().setIsRaidsOver(true);
				GameFunction.getClimTowerFunction().setRaidsState((byte) 2);
				GameFunction.getClimTowerFunction().refreshUI();
			}
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		}
		case 8:
			// Result 0 ends the raid with state 3 and raids over. Dialogs are cleared in every
			// case.
			if(msg.readByte() == 0)
			{
				GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
				GameFunction.getClimTowerFunction().setRaidsState((byte) 3);
				GameFunction.getClimTowerFunction().setIsRaidsOver(true);
				GameFunction.getClimTowerFunction().refreshUI();
			}
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		// Result 0 resets the raid timer and returns to state 1.
		case 10:
			if(msg.readByte() == 0)
			{
				GameFunction.getClimTowerFunction().resetRaidsTime();
				GameFunction.getClimTowerFunction().setRaidsState((byte) 1);
				GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
			}
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		case 12:
		{
			CommonComponent.getUIPanel().clearMessageDialogue();
			// Result 0 enters battle only when occState is 1, with the battle returning to
			// function 88. Any other result asks for confirmation before sending request (90, 11).
			short result = msg.readShort();
			final short towerId = msg.readShort();
			if(result == 0)
			{
				if(GameFunction.getClimTowerFunction().getOccState() == 1)
				{
					GameFunction.switchToFunction(2);
					GameFunction.getBattle().setReturnFunction(88);
				}
				break;
			}
			MessageDialogue mdtemp = new MessageDialogue("",Utilities.getLocalizeString(R.string.ClimbTower_leavetip),true,
					MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL,null);
			mdtemp.adjustPosition();
			mdtemp.setButtonHandler(new MsgButtonHandler() {
				@Override
				public void buttonPressed(int i) {
					if(i == MessageDialogue.MSG_BUTTON_OK)
					{
						// towerId is final so that the button handler can capture it.
						Utilities.sendRequest((byte) 90, (byte) 11, Short.valueOf(towerId));
					}
				}
			});
			CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
			break;
		}
		case 14:
		{
			byte[] occData = msg.readBytes();
			if(occData != null)
			{
				ClimbTowerOccupiedInfo info = new ClimbTowerOccupiedInfo();
				info.load(new DataInputStream(new ByteArrayInputStream(occData)));
				GameFunction.getClimTowerFunction().setOccData(info);
				// The occupation data is always stored, but the UI is refreshed only while the
				// climb UI flag is 2.
				if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2)
				{
					GameFunction.getClimTowerFunction().refreshOccDataUI(info);
				}
			}
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		}
		// Same effect as subtype 10, plus a full UI refresh.
		case 18:
			if(msg.readByte() == 0)
			{
				GameFunction.getClimTowerFunction().resetRaidsTime();
				GameFunction.getClimTowerFunction().setRaidsState((byte) 1);
				GameFunction.getClimTowerFunction().refreshUI();
				GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
			}
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		case 21:
		{
			// Each entry is a tower id and an occupation state. They are applied only while the
			// climb UI flag is 2, and a short block is printed and skipped.
			short count = msg.readShort();
			for(int i = 0; i < count; i++)
			{
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(msg.readBytes()));
				try
				{
					short towerId = dis.readShort();
					byte occState = dis.readByte();
					if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2)
					{
						GameFunction.getClimTowerFunction().refreshTowerOccState(towerId, occState);
						GameFunction.getClimTowerFunction().refreshScrollComOcc(towerId);
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
		// Result 0 ends the raid as in subtype 8, but dialogs are not cleared here.
		case 22:
			if(msg.readByte() == 0)
			{
				GameFunction.getClimTowerFunction().setRaidsState((byte) 3);
				GameFunction.getClimTowerFunction().setIsRaidsOver(true);
				GameFunction.getClimTowerFunction().refreshUI();
				GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares cmdName with the simple class name of the top running task's top activity. A null
	 * activity gives false.
	 */
	protected static boolean isTopActivity(String cmdName,Activity activity){

		  boolean isTop = false; 
		  
		  if(activity!=null){
		   //当前activity 的totask 就是当前栈 
		   ActivityManager am = (ActivityManager)( activity.getSystemService( "activity" ));
		   String cmpNameTemp = null; 
		  
		   // getRunningTasks(1) asks only for the most recent task. Its top activity's class name
		   // is the one compared.
		   List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1); 
		   if(null != runningTaskInfos && !runningTaskInfos.isEmpty()) 
		   { 
		    cmpNameTemp= runningTaskInfos.get(0).topActivity.getClassName(); 
		    Log.e("cmpname","cmpname:" + cmpNameTemp); 
		   } 
		  
		  // The match is on the suffix "." plus cmdName. For example, "BugFeedBackActivity"
		  // matches com.x.BugFeedBackActivity in any package, but not a name like
		  // com.x.MyBugFeedBackActivity.
		  if( cmpNameTemp != null && cmpNameTemp.endsWith("." + cmdName) ){ 
		    isTop = true; 
		   } 
		  }	 
		  
		  return  isTop; 
		 } 
	
    /**
     * Reads the fire type and progress id from the segment, followed by a short count of content
     * blocks, each loaded by its own GuideContent. The Guide comes back with its contents in wire
     * order.
     */
    private static Guide loadGuile(UWAPSegment msg){
        Guide g = new Guide();
        g.setFireType( msg.readInt() );
        g.setProgressId( msg.readInt() );
        short gCount = msg.readShort();
        GuideContent gc;
        DataInputStream dis = null;
        for(int i = 0; i < gCount; ++i)
        {
            byte[] gData = msg.readBytes();
            gc = new GuideContent();
            dis = new DataInputStream( new ByteArrayInputStream( gData ) );
            gc.load( dis );
            g.addContent( gc );
        }
        return g;
    }

    public static void processIpdSegment(UWAPSegment msg)
    {
        // Four parallel arrays are read in order: names, loads, numbers and maintenance flags.
        // They replace CommonData's lists before setSeverIndex runs.
        CommonData.serverName = msg.readStrings();
        CommonData.serverLoad = msg.readInts();
        CommonData.serverNum = msg.readInts();
        CommonData.maintain = msg.readBooleans();
        CommonData.setSeverIndex();
        try
        {
            // A non-empty address string is saved to the DB_CSB_ADDRESS record. Any exception
            // while reading or saving it is ignored.
            String address = msg.readString();
            if(!address.equals(""))
            {
                GTVM.saveRMSFile("DB_CSB_ADDRESS", address.getBytes());
            }
        }
        catch(Exception e) {}
        // The first call runs the logo's button animation and sets bLoginedRepeat. Later calls
        // only refresh the server info.
        if(!CommonData.bLoginedRepeat)
        {
            CommonData.bLoginedRepeat = true;
            GameFunction.getLogo().initShowButtonsAni();
        }
        else
        {
            GameFunction.getLogo().refreshServerInfo();
        }
    }

    public static void registerMessageHandler(IMessageHandler handler)
    {
        synchronized (messageHandler)
        {
            // contains uses equals, so registering the same handler twice keeps a single entry.
            // Removal in unloadMessageHandler also goes through equals.
            if(!messageHandler.contains(handler))
            {
                messageHandler.add(handler);
            }
        }
    }
   
    /** 玩家登陆游戏 */
    static void requestPlayerLoginGame(String playerName,String dialogueString,int result)
    {
        // PlayerName is stored for every result. Only 1, 0 and -1 have further effects.
        GlobalVar.setGlobalValue("PlayerName", playerName);
        
        // Result 1 syncs info, stores the default player name and pushes the actor UI loaded from
        // ui_actorui.
        if (result == 1) {
        	
			CommonData.txSyncInfo();
            
        	GlobalVar.setGlobalValue("DEFAULT_PLAYER_NAME", playerName);
        	UIContainer ui;
        	ui = CommonComponent.getUIPanel().createFromFile("frmActorUI", "ui_actorui");
			CommonComponent.getUIPanel().pushUI(ui);
		}
		// Result 0 syncs info, requests the login with the name, switches to function 99 and
		// closes all UI.
		if (result == 0 ) {
    		
			CommonData.txSyncInfo();
			
        	GameFunction.getLogo().requestPlayerLogin(playerName);
			GameFunction.switchToFunction( 99 );
			CommonComponent.closeAllUI();
		} else if(result == -1){
			// Result -1 shows the server text as a plain dialog.
			MessageDialogue mdtemp = new MessageDialogue("",dialogueString,true,MessageDialogue.MSG_BUTTON_OK,null);
			mdtemp.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
		}
    }
    
    /** ==== 处理用户所有消息 ==== */
	static public void handleUserMessages( UWAPSegment msg )
	{
		// Handles mainType 48.
		switch( msg.subType )
		{
			case 2:	
				{
					// The game server name is reported for the current destination id before any
					// branch is taken.
					TalkingDataHelper.getHelper().refreshGameServer(UWAPSegment.defaultDstId, CommonData.findServerName(UWAPSegment.defaultDstId));
					
					// When the current function id is 92, the relogin function reads the body
					// itself.
					if (GameFunction.getCurrentFunction().getFunctionId()== 92){
						GameFunction.getRelogin().processGameLoginResponse(msg);
					}else{
					
					// id is the login result passed to requestPlayerLoginGame. The fourth string
					// is skipped.
					final byte	id = msg.readByte();
					final String cha_name = msg.readString();
					final String sMsgServer =  msg.readString();
					msg.readString();
					final String	forbiddenIP = msg.readString();
					final String Url = msg.readString();
					CommonComponent.getUIPanel().clearMessageDialogue();
					// An update dialog is shown unless forbiddenIP is "close" or Url is empty. Its
					// update button opens Url, and any other button continues the login with the
					// same result.
					if(!(forbiddenIP.equals("close"))&&!(Url.equals("")))
					{
						MessageDialogue mdtemp = null;
						int buttons  = MessageDialogue.MSG_BUTTON_UPDATE;
						mdtemp = new MessageDialogue(sMsgServer,buttons,(byte)1);
						mdtemp.adjustPosition();
						mdtemp.open();
						mdtemp.setButtonHandler(new MsgButtonHandler() {
							@Override
							public void buttonPressed(int i) {
								if(i == MessageDialogue.MSG_BUTTON_UPDATE)
								{
									UpgradeActivity.openUpgradeUrl(Url);
								}
								else
								{
									requestPlayerLoginGame(cha_name, sMsgServer, id);
								}
							}
						});
					}
					else 
					{
						
						requestPlayerLoginGame(cha_name, sMsgServer, id);
					}

				}
				break;
				}
		
			// 从游戏服务器获得角色数据
			case 8:
				{
					// Header ids are stored on the network path. initPlayerData2 runs on a new
					// thread and reads the body through seg.
					final UWAPSegment seg = msg;

					// 设置玩家数据
					{
						CommonData.account.talritiaId = msg.talritiaId;
						CommonData.account.sessionId = msg.sessionId;
						CommonData.account.serverId = msg.srcId;
						final Runnable loadingTask = new Runnable() {
							public void run() {							
								CommonData.player.initPlayerData2(seg);
								
								// login becomes true under the class lock, and any refining
								// segment stashed by handleRefiningMsg is parsed and cleared in
								// the same block.
								synchronized (CommonProcessor.class) {
								CommonData.player.login = true;
								if( CommonData.refiningDataSegment != null )
								{
									CommonData.parseRefiningData( CommonData.refiningDataSegment );
									CommonData.refiningDataSegment = null;
								}
								}
								
								TalkingDataHelper.getHelper().event_inotgame_enterhome();
								
								// The relogin completion is reported only if function 92 is still
								// current when loading finishes.
								if (GameFunction.getCurrentFunction().getFunctionId()== 92){
									GameFunction.getRelogin().playerLoginOk();
								}
								TalritiaChannelPlugins.inst().onEnterGame(LoongActivity.instance);
							}
						};
						new Thread(loadingTask).start();
						
						
						
					}
					break;
				}

			case 13:
			{
				// Each non-null block is one recruitable companion. The recruit function is marked
				// prepared after the loop.
				short count = msg.readShort();
				for(int i = 0; i < count; i++)
				{
					byte[] companionData = msg.readBytes();
					if(companionData != null)
					{
						CompanionData data = new CompanionData();
						ByteArrayInputStream bais = new ByteArrayInputStream(companionData);
						data.loadCompanionData(new DataInputStream(bais));
						GameFunction.getRecruitFunction().addCompanionData(data);
					}
				}
				GameFunction.getRecruitFunction().setPrepared();
				break;
			}

			case 15:
			{
				byte[] petData = msg.readBytes();
				byte[] refiningData = msg.readBytes();
				Pet pet = new Pet();
				// A pet block that fails to load is swallowed, so a partly loaded Pet is still
				// added. The refining data is attached when it loads.
				try
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(petData);
					pet.load(new DataInputStream(bais));
				}
				catch(IOException e) {}
				CommonData.player.addPet(pet);
				if(pet != null)
				{
					RecruitRefingData data = new RecruitRefingData();
					try
					{
						ByteArrayInputStream bais = new ByteArrayInputStream(refiningData);
						data.loadRecruitData(new DataInputStream(bais));
						pet.setRefingData(data);
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				CommonComponent.getUIPanel().clearMessageDialogue();
				String info = Utilities.getLocalizeString(R.string.CommonProcessor_army, pet.name);
				MessageDialogue mdtemp = new MessageDialogue("", info, true, MessageDialogue.MSG_BUTTON_OK, null);
				mdtemp.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
				// The pet's base monster id is marked as recruited after the notice dialog is
				// pushed.
				GameFunction.getRecruitFunction().setCompanionRecurited(pet.baseMonsterId);
				break;
			}
			
			case 16:
			{
				// Each line returned by GetItem.getItem is posted to chat as a system message.
				final String[] msgStr = GetItem.getItem(msg);
				for(int i=0;i<msgStr.length;i++)
				{	
					Chat.recvSystemMsg("", msgStr[i]);
				}
				
				break;	
			}
			
            case 33:
                // The formation slot array is replaced as a whole.
                CommonData.player.formationSlots = msg.readInts();
                break;
			case 34:
			{
				final int masterId = msg.readInt();
				final byte[] data2 = msg.readBytes();
				final byte[] data3 = msg.readBytes();
				
				ByteArrayInputStream bais = new ByteArrayInputStream( data2 );
				DataInputStream dis = new DataInputStream( bais );
				
				AbstractUnit target;
				// masterId -1 targets the player. Any other id targets that pet, and a missing pet
				// leaves target null, so neither block changes anything.
				if(masterId == -1)
				{
					target = CommonData.player;
				}else
				{
					target = CommonData.player.getPet(masterId);
				}
				if(target != null)
				{
				    byte itemKey;
			
					// 逐项读取属性变化，直到数据读完
					while(true)
					{
						// data2 is a stream of key-tagged changes read until it runs out. The end
						// of the stream raises an IOException, which is printed and breaks the
						// loop.
						try
						{
							itemKey = dis.readByte();
							// Key 1 is an int of gained exp, 2 a long exp, 3 a long level-up exp
							// and 4 an int level. Any other key reads no payload, so the next byte
							// is taken as a key.
							if(itemKey == 1)
							{
								int tmpExp = dis.readInt();
								CommonData.player.gainExp = tmpExp;									
								// gainExp is set even for pets. The chat line and flying text
								// appear when the target's name is the player's own String object,
								// or for any target while the farm function is current.
								if(tmpExp > 0&&CommonData.player.name==target.name)
								{
									String addExp = Utilities.getLocalizeString(R.string.CommonProcessor_getExp);
									
	                        		Log.d("exp",target.name+addExp+tmpExp);
	                        		Chat.recvSystemMsg( "" ,target.name +LoongActivity.instance.getString(R.string.GetItem_getitem)+Utilities.getMoneyString(tmpExp)+LoongActivity.instance.getString(R.string.General_point) + LoongActivity.instance.getString(R.string.GetItem_exp)+"\n");
	                        		addExp= Utilities.getLocalizeString(R.string.FarmFunction_exp);
	                        		StringFlying sf = new StringFlying( "+" +tmpExp + addExp, 0 );
	                        		World.addMotionEffect( sf); 
								}else if(tmpExp > 0&&GameFunction.getCurrentFunction()==GameFunction.getFarm())   //挂机环境下会有此消息
								{
	                        		Chat.recvSystemMsg( "" ,target.name +LoongActivity.instance.getString(R.string.GetItem_getitem)+Utilities.getMoneyString(tmpExp)+LoongActivity.instance.getString(R.string.General_point) + LoongActivity.instance.getString(R.string.GetItem_exp)+"\n");
	                        		String beingAddExp =Utilities.getLocalizeString(R.string.FarmFunction_exp);
	                        		StringFlying sf = new StringFlying( target.name + " +" +tmpExp + beingAddExp, 0 );
	                        		World.addMotionEffect( sf); 
								}
							}else if(itemKey == 2)
							{
								long tmpLongExp = dis.readLong();
								// Zero or negative values for keys 2, 3 and 4 leave the current
								// value unchanged.
								if(tmpLongExp > 0)
								{
									target.exp = tmpLongExp;
								}
							}else if(itemKey == 3)
							{
								long tmpLongLevelUpExp = dis.readLong();
								if(tmpLongLevelUpExp > 0)
								{
									target.levelUpExp = tmpLongLevelUpExp;
								}
							}else if(itemKey == 4)
							{
								final int tmpLevel = dis.readInt();
								if( tmpLevel > 0 )
								{
						    		target.level = tmpLevel;
						    		
						    		// The level is also written as attribute 30, so
						    		// attribute-based displays see it too.
						    		target.setAttribute( (byte) 30, target.level );
						    		
						    		// Role info is reported only in builds where
						    		// isJianWanVersion() is true, and only when the target is the
						    		// player.
						    		if(CommonData.isJianWanVersion() && target == CommonData.player)
						    		{
						    			JianwanDataReport.reportRoleInfo( CommonData.player, false );
						    		}
						    		
						    		if( masterId == -1 )
						    		{
						    			// 到达开放等级时开启阵型位置
						    			int[] openSlots = CommonData.player.formationSlotsOpenLevel;
						    			// When the player reaches a level listed in
						    			// formationSlotsOpenLevel, only the first matching slot is
						    			// marked -2 and attribute 60 is set. For example, open
						    			// levels {1, 10, 20} at level 10 mark slot 1.
						    			for(int j = 0; j < openSlots.length; ++j)
						    			{
						    				if( tmpLevel == openSlots[j] )
						    				{
						    					CommonData.player.formationSlots[j] = -2;
						    					CommonData.player.setAttribute( (byte) 60, tmpLevel );
						    					break;
						    				}
						    			}
						    			// The level-up notice and sound are for the player only.
						    			NotifyCenter.notifyLevelUp();
						    			MediaManager.getInstance().playSound(7, 0);
						    		}
								}
								
					        	// For the player, on builds where isMsdkVersion() is true, every
					        	// level divisible by 5 offers a share confirmation.
					        	if(masterId == -1 && tmpLevel%5==0 && CommonData.isMsdkVersion()){
					        		 MessageDialogue upDialog = MessageDialogue.openConfirm("", "恭喜您升级了，是否分享给QQ好友？", null);
					        		
					        		upDialog.setButtonHandler(new MsgButtonHandler() {					
										@Override
										public void buttonPressed(int i) {
											if(i==MessageDialogue.MSG_BUTTON_OK){
												// On OK, a Message with what 0 carries an Object[]
												// of share fields and a callback whose methods do
												// nothing. It is sent through DefaultChannelPlugins.
												Message msgs = new Message();
												msgs.what = 0;

												msgs.obj = new Object[]{"天朝小将","http://www.game.example/index.php","我在天朝小将已经 "+tmpLevel+"级啦，快来玩吧！","http://cdn.example/share/share_1.png",new IPluginsCallback() {
													
													@Override
													public void onSuccess(UserInfo arg0) {
													}
													
													@Override
													public void onFailed(String arg0) {
													}
													
													@Override
													public void onSelfLogin() {
													}
												}};
												DefaultChannelPlugins.inst().sendMessage(msgs);
											}										
										}
									});
					        	}
							}

						}catch (IOException e){
							e.printStackTrace();
							break;
						}
					}
				}
				
				ByteArrayInputStream bais2 = new ByteArrayInputStream( data3 );
				DataInputStream dis2 = new DataInputStream( bais2 );
				try
				{
					// data3 is a count byte followed by pairs of a byte attribute id and an int
					// value. The count is read even without a target, but nothing is applied then.
					byte attrCount = dis2.readByte();
					for(int i = 0; target != null && i < attrCount; i++)
					{
						target.setAttribute(dis2.readByte(), dis2.readInt());
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				break;
			}

			case 39:
				GuideUI.addGuide(loadGuile(msg));
				break;

			case 42:
			{
				// cdMap is cleared before parsing. Each entry is keyed by its type byte, so a
				// later entry of the same type replaces an earlier one.
				byte[] cdData = msg.readBytes();
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(cdData));
				CommonData.cdMap.clear();
				try
				{
					byte count = dis.readByte();
					for(int i = 0; i < count; i++)
					{
						byte cdType = dis.readByte();
						int value0 = dis.readInt();
						int value1 = dis.readInt();
						int value2 = dis.readInt();
						CommonData.cdMap.put(cdType, new CooldownData(cdType, value0, value1, value2));
					}
				}
				catch(IOException e) {}
				break;
			}

			case 44:
			{
				// Offline exp time and amount are stored on the player. Subtype 59 writes the same
				// two fields.
				int offlineExpTime = msg.readInt();
				int offlineExp = msg.readInt();
				CommonData.player.offlineExpTime = offlineExpTime;
				CommonData.player.offlineExp = offlineExp;
				break;
			}

			case 45:
			{
				// Menu items found for these function ids are flagged as first-activated. Ids
				// without an item are skipped.
				int[] funcIds = msg.readInts();
				for(int i = 0; i < funcIds.length; i++)
				{
					GridMenuItem item = CommonComponent.getUIPanel().gridMenu.findMenuItemByFuncId(funcIds[i]);
					if(item != null)
					{
						item.setFirstActived(true);
					}
				}
				break;
			}

			case 46:
			{
				int vipId = msg.readInt();
				int freeCount = msg.readInt();
				int payCount = msg.readInt();
				int payCost = msg.readInt();
				VIPInfo info = CommonData.findVipInfoById(vipId);
				// Counts and cost update an existing VIP entry. An unknown vipId is ignored.
				if(info != null)
				{
					info.setFreeCount(freeCount);
					info.setPayCount(payCount);
					info.setPayCost(payCost);
				}
				break;
			}

			case 49:
			{
				byte state = msg.readByte();
				int value0 = msg.readInt();
				int value1 = msg.readInt();
				byte[] prizeData = msg.readBytes();
				// The prize menu item receives value1 before state and value0, not in read order.
				CommonComponent.getUIPanel().gridMenu.getGetPrizeMenuItem().setInfo(value1, state, value0, prizeData);
				break;
			}

			case 50:
			{
				// The three bytes, three blocks and two bytes go unchanged to the sign-in menu
				// item.
				byte value0 = msg.readByte();
				byte value1 = msg.readByte();
				byte value2 = msg.readByte();
				byte[] data0 = msg.readBytes();
				byte[] data1 = msg.readBytes();
				byte[] data2 = msg.readBytes();
				byte value3 = msg.readByte();
				byte value4 = msg.readByte();
				CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem()
						.syncInfos(value0, value1, value2, data0, data1, data2, value3, value4);
				break;
			}

			case 52:
				CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().processSigninResult(msg);
				break;

			case 54:
			{
				byte result = msg.readByte();
				String info = msg.readString();
				// A non-zero result only shows info. On zero, frm UIs and dialogs are closed, the
				// sign-in UI opens, and the rest of the body is read as a prize.
				if(result != 0)
				{
					MessageDialogue.openInfo("", info, null);
					break;
				}
				CommonComponent.getUIPanel().closeFrmUIs();
				CommonComponent.getUIPanel().clearMessageDialogue();
				CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().openUI();
				com.galvoria.loong.common.data.Message.takePlayerPrize(msg);
				break;
			}

			case 55:
				com.galvoria.loong.common.data.Message.syncPlayerPrize(msg);
				break;

			case 57:
			{
				// Info is shown only for a non-zero result, and dialogs are cleared afterwards
				// either way.
				byte result = msg.readByte();
				String info = msg.readString();
				if(result != 0)
				{
					MessageDialogue.openInfo("", info, null);
				}
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}

			case 58:
				CommonData.loadVIPInfos(msg.readBytes());
				break;

			case 59:
				// Same fields as subtype 44.
				CommonData.player.offlineExpTime = msg.readInt();
				CommonData.player.offlineExp = msg.readInt();
				break;

			case 62:
			{
				// Activity entries are cleared, then each block becomes one ActivityData.
				FrmActivityUI.clearActDatas();
				short count = msg.readShort();
				for(int i = 0; i < count; i++)
				{
					byte[] activityData = msg.readBytes();
					FrmActivityUI.addActivity(new ActivityData(activityData));
				}
				break;
			}

			case 66:
			{
				short count = msg.readShort();
				// The bag is cleared before reload, and null blocks are skipped. The top UI is
				// refreshed at the end.
				CommonData.player.itemBag.clear();
				for(int i = 0; i < count; i++)
				{
					byte[] itemData = msg.readBytes();
					if(itemData != null)
					{
						GameItem item = new GameItem();
						ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
						item.load(new DataInputStream(bais));
						CommonData.player.addItem(item);
					}
				}
				CommonComponent.getUIPanel().getTopUI().refresh();
				break;
			}

			case 67:
			{
				// Charge prizes are replaced as a whole, followed by two flag bytes.
				CommonData.getChargePrizes().clear();
				short count = msg.readShort();
				for(int i = 0; i < count; i++)
				{
					byte[] prizeData = msg.readBytes();
					ChargePrize prize = new ChargePrize();
					prize.load(prizeData);
					CommonData.getChargePrizes().add(prize);
				}
				byte isShowChargePrize = msg.readByte();
				byte isOpenNewCharge = msg.readByte();
				CommonData.isShowChargePrize = isShowChargePrize;
				CommonData.isOpenNewCharage = isOpenNewCharge;
				// For these build types, isOpenNewCharage is forced to 0 whatever the server sent.
				if(CommonData.isCMCCVersion() || CommonData.isCMCCMMVersion() || CommonData.isUniPayVersion()
						|| CommonData.isLoveGameVersion())
				{
					CommonData.isOpenNewCharage = (byte) 0;
				}
				break;
			}

			case 96:
				// The skill name and description are stored as strings.
				CommonData.player.skill = msg.readString();
				CommonData.player.skillDesc = msg.readString();
				break;

			case 101:
				CommonData.isShowVIPBtn = msg.readByte();
				CommonData.showUIState = msg.readByte();
				CommonData.isShowMonthBtn = msg.readByte();
				CommonData.mouthday = msg.readShort();
				// Builds where isJodoPlayVersion() is true always show the month button.
				if(CommonData.isJodoPlayVersion())
				{
					CommonData.isShowMonthBtn = (byte) 1;
				}
				if(RechargeUI.instance != null)
				{
					RechargeUI.instance.refreshUI();
				}
				break;

			case 103:
			{
				int value = msg.readInt();
				CommonComponent.getUIPanel().clearMessageDialogue();
				// 0 and -1 show nothing. Any other value appears in a prompt whose OK opens
				// FrmVIPUI when isOpenNewCharage is 0, and RechargeUI otherwise.
				if(value != 0 && value != -1)
				{
					String info = Utilities.getLocalizeString(R.string.CommonProcesor_leijibaoxiangtip, String.valueOf(value));
					int buttons = MessageDialogue.MSG_BUTTON_CANCEL | MessageDialogue.MSG_BUTTON_OK;
					MessageDialogue mdtemp = new MessageDialogue("", info, true, buttons, null);
					mdtemp.setFont(Font.getFont(0, 0, 20));
					mdtemp.adjustPosition();
					mdtemp.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int i) {
							if(i == MessageDialogue.MSG_BUTTON_OK)
							{
								if(CommonData.isOpenNewCharage == 0)
								{
									new FrmVIPUI();
								}
								else
								{
									new RechargeUI();
								}
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
				}
				break;
			}

			case 104:
			{
				short count = msg.readShort();
				// Building states are cleared first. Each block is a building id byte and a state
				// byte, where state 1 means true.
				GameFunction.getHome().clearBuildingState();
				for(int i = 0; i < count; i++)
				{
					byte[] buildingData = msg.readBytes();
					if(buildingData != null)
					{
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buildingData));
						try
						{
							byte buildingId = dis.readByte();
							byte state = dis.readByte();
							GameFunction.getHome().updateBuildingState(buildingId, state == 1);
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
			}

			case 105:
			{
				short count = msg.readShort();
				// Jade info is cleared first. Each block sets the count for one jade type.
				CommonData.player.clearJadeInfo();
				for(int i = 0; i < count; i++)
				{
					byte[] jadeData = msg.readBytes();
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(jadeData));
					try
					{
						byte jadeType = dis.readByte();
						int jadeCount = dis.readInt();
						CommonData.player.setJadeCount(jadeType, jadeCount);
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				break;
			}

			case 127:
				// The disconnect notice switches to function 91 on any button.
				MessageDialogue.openInfo("",
						LoongActivity.instance.getResources().getString(R.string.CommonProcessor_NotifyDisconnect),
						null).setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int i) {
						GameFunction.switchToFunction(91);
					}
				});
				break;

			default:
				break;
		}
	}

	/** ==== 处理农田 ==== */
	public static void handleFincaMessage(UWAPSegment msg)
	{
		// Handles mainType 50.
		switch(msg.subType)
		{
			case 2 :
			{
				// The remaining count is stored before the field block is parsed.
				FarmFunction.leftnum = msg.readInt();
				
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(msg.readBytes()));
				try
				{
					// Fields are matched by position i in FarmFunction.getFields(). The field id
					// byte is skipped, so the order of entries must match the field list.
					byte count = dis.readByte();
					Vector<FarmFunction.Field> v = FarmFunction.getFields();
					for( int i=0; i<count; ++i )
					{
						dis.readByte(); //fieldID
						byte plantID = dis.readByte();
						byte fieldState = dis.readByte();
						int seconds = dis.readInt();
						dis.readInt();
						byte plantLevel = dis.readByte();
						// The time is converted from seconds to milliseconds. For example, 90
						// seconds becomes 90000. levelup is reset for every entry before the state
						// is applied.
						v.elementAt(i).time = seconds*1000;
						v.elementAt(i).levelup = false;
						// For an empty field, state 0 allows neither buying nor digging, 1 allows
						// buying only, and 3 sets level-up and digging while keeping canbuy as it
						// was. Any other state allows digging only.
						if( plantID == -1 )
						{
							v.elementAt(i).isplanted = false;
							v.elementAt(i).plantid = -1;
							if( fieldState == 0 )
							{
								v.elementAt(i).canbuy = false;
								v.elementAt(i).candig = false;
							}else if( fieldState == 1 )
							{
								v.elementAt(i).canbuy = true;
								v.elementAt(i).candig = false;
							}else if( fieldState == 3 )
							{
								v.elementAt(i).levelup = true;
								v.elementAt(i).candig = true;
							}else
							{
								v.elementAt(i).canbuy = false;
								v.elementAt(i).candig = true;
							}
						}else
						{
							// For a planted field, state 3 marks level-up. The plant id and plant
							// level are stored and digging is turned off.
							if( fieldState == 3 )
							{
								v.elementAt(i).levelup = true;
							}
							v.elementAt(i).isplanted = true;
							v.elementAt(i).plantid = plantID;
							v.elementAt(i).candig = false;
							v.elementAt(i).plantlevel = plantLevel;						}
					}
				}catch(IOException e)
				{
					e.printStackTrace();
				}
				// The farm is marked prepared even if parsing stopped early.
				GameFunction.getFarm().setPrepared( true );
				break;
			}
			case 4:
			{
				byte fieldID = msg.readByte();
				boolean success = msg.readBoolean();
				// On success, the field is bought: buying is turned off and digging is turned on.
				if( success )
				{
					GameFunction.getFarm().fields.get(fieldID).canbuy = false;
					GameFunction.getFarm().fields.get(fieldID).candig = true;
				}
				System.out.println( success );
				break;
			}
			case 6:
			{
				byte fieldID = msg.readByte();
				boolean success = msg.readBoolean();
				if( success )
				{
					GameFunction.getFarm().fields.get(fieldID).levelup = true;
				}
				break;
			}
			case 14:
			{
				byte fieldID = msg.readByte();
				boolean success = msg.readBoolean();
				byte bType = msg.readByte();
				int amount = msg.readInt();
				String petName= msg.readString();
				
				CommonComponent.getUIPanel().clearMessageDialogue();
				
				// On a successful harvest, the field is cleared. bType 0 reports money to the
				// player, and any other value reports exp to the named pet.
				if( success )
				{
					GameFunction.getFarm().fields.get(fieldID).isplanted = false;
					GameFunction.getFarm().fields.get(fieldID).candig = true;
					String info="";
					
					if(bType==0){
					 info=CommonData.player.name+Utilities.getLocalizeString(R.string.GetItem_getitem)+amount+Utilities.getLocalizeString(R.string.CommonProcessor_money);
					}else{
						
					 info=petName+Utilities.getLocalizeString(R.string.GetItem_getitem)+amount+Utilities.getLocalizeString(R.string.CommonProcessor_exp);
					 // A highlighted level-up line is appended for each pet with that name whose
					 // curLevel differs from its level.
					 for(int i=0;CommonData.player.getPetIDs()!=null&&i<CommonData.player.getPetIDs().length;i++){
						 if(CommonData.player.getPetIDs().length>=0){
						Pet p=CommonData.player.getPet(CommonData.player.ids[i]);
						if(p.name.equals(petName) && p.curLevel != p.level )
						{
							info+="\n<cffff00>"+petName+Utilities.getLocalizeString(R.string.CommonProcessor_up)+String.valueOf(p.level)+Utilities.getLocalizeString(R.string.ListPanel_level)+"</c>";
						}
					 }
						}
					}
					MessageDialogue	mdtemp = new MessageDialogue( "farm_reap" , info , true,MessageDialogue.MSG_BUTTON_OK,null);
					mdtemp.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
				}
				break;
			}
			case 16:
			{
				byte fieldID = msg.readByte();
				boolean success = msg.readBoolean();
				if( success )
				{
					// The clear-CD cost is derived from the remaining time: seconds are time/1000,
					// minus 1 when at least 2, then divided by 60. For example, 125000 ms gives
					// 125, then 124, then 2 minutes.
					int seconds = GameFunction.getFarm().fields.get(fieldID).time/1000;
					if( seconds >= 2 )
					{
						--seconds;
					}
					int minutes = seconds/60;
					int status = GameFunction.getFarm().getClearCDPrice(minutes);
					//TalkingData：付如下费用消除农田CD
					TalkingDataHelper.getHelper().consume_farm_money_clearcd(status);
					// After the cost event is recorded, the time is zeroed, the field id is stored
					// in the FieldID global, and the field is clicked.
					GameFunction.getFarm().fields.get(fieldID).time = 0;
					GlobalVar.setGlobalValue( "FieldID" , fieldID );
					GameFunction.getFarm().clickField( fieldID );
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Returns 0 without reading its arguments.
	 */
	public static int syscall( GTVM vm, short motionId,int[] parameter )
	{
		return 0;
	}
    
    /**
     * Handles mainType 95. bDone stays true for the listed subtypes. Any other subtype is passed
     * to the boss function's own handleSegment.
     */
    private static void handleBossBattle(UWAPSegment msg){
    	boolean bDone = true;
		switch(msg.subType)
		{
		case 1:
			byte isLevelAchive=msg.readByte();
			long BossBattleCDTime=msg.readLong();
			int BossBattleLevel=msg.readInt();
			GameFunction.getHome().setBossBattleLevel(BossBattleLevel);
			GameFunction.getHome().setBossBattleCD(BossBattleCDTime);
			// isLevelAchive 0 with a CD of 0 marks the boss to start at login. Any non-zero value
			// shows the not-opened dialog.
			if(isLevelAchive==0){
				if(BossBattleCDTime==0L){
					GameFunction.getHome().setIsLoginStartBoss(true);
				}
			}
			else{
				 MessageDialogue mdtemp = new MessageDialogue("",Utilities.getLocalizeString(R.string.GuildInfo_Unopened),true,MessageDialogue.MSG_BUTTON_OK,null);
					mdtemp.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(mdtemp);
			}
			break;
		case 4:
			byte canEnter=msg.readByte();
			// canEnter 0 clears dialogs, opens the ranking UI only if it is not already present,
			// and reads nothing more.
			if(canEnter==0){
					CommonComponent.getUIPanel().clearMessageDialogue();
					if(CommonComponent.getUIPanel().findUIContainer("frmBossRankingList") == null)
	    			{
	    				FrmBossRankingList.instance.loadBossRankingUI();
	    			}
				break;
			}
			// The player animation blocks are loaded before the counters that follow them.
			int curActivityState = msg.readInt();
			GameFunction.getBossFunction().updateData(curActivityState);
			
			short playerAniCont=msg.readShort();
			for(int i=0;i<playerAniCont;i++){
				byte[] playerAniByte=msg.readBytes();
				int length = playerAniByte.length;
				GameFunction.getBossFunction().loadPlayerAniData(playerAniByte);
			}
			
			short leftInspireCount =msg.readShort();
			short rightInspireCount =msg.readShort();
			int maxBattleCount =msg.readInt();
			GameFunction.getBossFunction().setMaxBattleCount(maxBattleCount);
			long reliveSecond=msg.readLong();
			int bossID=msg.readInt();
			long startActiveTime=msg.readLong();			
			long currentTime=msg.readLong();
			byte autoRelifeState= msg.readByte();
			
			// A positive start time means the activity has not started yet, so setIsStartActivity
			// gets false.
			if(startActiveTime>0){
				GameFunction.getBossFunction().setIsStartActivity(false);
			}else{
				GameFunction.getBossFunction().setIsStartActivity(true);
			}
			GameFunction.getBossFunction().setTimeCD(currentTime);
			GameFunction.getBossFunction().setStartCD(startActiveTime);
			// The revive time arrives in seconds and is stored in milliseconds. For example, 30
			// becomes 30000.
			GameFunction.getBossFunction().setRelifeCD(reliveSecond*1000);
			GameFunction.getBossFunction().setLeftInspriteCount(leftInspireCount);
			GameFunction.getBossFunction().setRightInspriteCount(rightInspireCount);
			GameFunction.getBossFunction().setBossID(bossID);
			GameFunction.getBossFunction().setAutoRelifeState( autoRelifeState);
			GameFunction.getBossFunction().setPrepare(true);
			GameFunction.getBossFunction().refreshHurtAni();
			// The home refresh runs only when isBattleToRankList is false, and then sets the flag
			// to false.
			if(GameFunction.getHome().isBattleToRankList()==false)
			{
				GameFunction.getBossFunction().refreshHurtAniFromHome();
				GameFunction.getHome().setIsBattleToRankList(false);
			}			
			// The function switches to 100 after all boss data is stored.
			GameFunction.switchToFunction( 100 );
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
			case 11:
				// A new ranking form is constructed before the rows are loaded through
				// FrmBossRankingList.instance. The time is read last.
				new FrmBossRankingList();
				
					short  rankListPlayCont =msg.readShort();
					for(int j=0;j<rankListPlayCont;j++){
						byte[] playerRankByte=msg.readBytes();
						FrmBossRankingList.instance.loadRankData(playerRankByte);
					}
				long  timeBossRankList =msg.readLong();
				FrmBossRankingList.instance.updataTime( timeBossRankList);
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
				
			case 15:
				// A new prize list form reads the rest of the segment itself.
				new FrmBossPrizeList().handleResponse(msg);
				break;
			// Each award block adds one icon entry to the boss function.
			case 17:
				short awardCont = msg.readShort();
				for(int i=0;i<awardCont;i++){
					byte[] iconListByte=msg.readBytes();
					GameFunction.getBossFunction().loadAwardIconData(iconListByte);
				}
				break;
			default:
				bDone = false;
				break;
		}
		if(!bDone)
		{
			GameFunction.getBossFunction().handleSegment(msg);
		}
	}

    public static void unloadMessageHandler(IMessageHandler handler)
    {
        synchronized (messageHandler)
        {
            messageHandler.remove(handler);
        }
    }
	
}
