/*
 * Runs the guild donation window. The constructor builds the form, registers the window as a
 * message handler and requests donation info (0x7a/0x17). The 0x18 reply fills donateData with one
 * level-and-cost entry per tier and fills donatePrizeData with the reward strings split on ':',
 * then refreshes the labels and buttons. Each of the three buttons checks the player's funds
 * against its tier, asks for confirmation, stores the expected rewards and sends a donation
 * request (0x7a/0x19). The 0x2a reply either offers more funds or plays reward text and logs the
 * spend, and close() tears everything down.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

/**
 * 捐献窗体
 * 
 */
public class FrmGuildContribution implements IMessageHandler {
	
	/** 窗体容器 */
	private UIContainer con = null;
	/**
	 * 存储捐献信息
	 */
	private List<DonateData> donateData = new ArrayList<DonateData>();
	/**捐献奖励*/
	private List<String> donatePrizeData = new ArrayList<String>();
	/**当前贡献点*/
	private long currentContribution;
	/**当前帮派提升的经验*/
	private long guildUpNextExp;
	/**帮派ID*/
	private int guildId;
	/**关闭按钮*/
	private Button btnClose;
	/**捐献按钮*/
	private Button btn0,btn1,btn2;
	/**帮派当前等级*/
	private int curGuildLevel;
	/**捐献状态*/
	private int donateState;
	/**捐献成功标志*/
	private boolean isDonateSuccess = false;
	/**显示label2，1*/
	private Widget GuildLevelExp,currentWidget;
	/**公会最大等级*/
	private int guildMaxLevel = 0;
	/**获取帮派贡献点*/
	private int getDonateCount = 0;
	/**获取捐献经验*/
	private int getDonateExpCount = 0;
	/**请求捐献的等级*/
	private int donate_level;
	/**单例*/
	public static FrmGuildContribution instance;
	 
	
	
	/**
	 * 设置字体大小。
	 * @param name 组件名称
	 * @param size 字体大小
	 */
	private void MySetFont(String name,int size){
		// Builds a font with face and style 0 and the given size, then applies it to the named
		// widget. The widget must exist in the loaded form, or the call fails.
		con.findWidget(name).setFont(Font.getFont(0, 0, size));
	}

	
	/**
	 * Wires the close button so that event 3 closes the window, while 32768 and 32769 swap between
	 * the pressed and normal images. The con null checks keep the image swaps from running after
	 * the container is gone.
	 */
	private void btnCloseListener() {
		btnClose.setbackgroudImage("cha");
		btnClose.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					close();
					break;
				case 32768:
					if(con != null)
						con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					if(con != null)
						con.findWidget("btnClose").setbackgroudImage("cha");
					break;
				}
				// Returning false for every event, here and in the donate handlers, leaves the
				// event unconsumed by this handler.
				return false;
			}
		});
	}
	/**
	 * 捐献按钮执行事件
	 */
	private void btnSet(){
		// Sets up the three donate buttons, which follow one pattern. Tier n reads donateData
		// index n and reward entries 2n and 2n+1. For example, rewards
		// {"10:100","50:500","120:1200"} flatten to [10,100,50,500,120,1200], so btn1 uses 50
		// points and 500 exp. All three handlers assume the 0x18 reply has already filled both
		// lists; an earlier press throws IndexOutOfBoundsException.
		btn0.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Tier 0 is paid from player.money, while tiers 1 and 2 are paid from
					// player.currency.
					if(CommonData.player.money < donateData.get(0).getDonateMoney()){
						// When funds are short, only an OK dialog is opened directly and no
						// request is sent.
						MessageDialogue msg = new MessageDialogue("nomoney",Utilities.getLocalizeString(R.string.FrmDeityBeast_nomoney), true,
								MessageDialogue.MSG_BUTTON_OK, null);
						msg.adjustPosition();
						msg.open();
					}else{
						MessageDialogue msg = new MessageDialogue("donatemoney",
								Utilities.getLocalizeString(R.string.FrmGuildContribution_donateMoneyMsg,
										Utilities.getMoneyString(donateData.get(0).getDonateMoney())), true,
								MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
						msg.adjustPosition();
						msg.setButtonHandler(new MsgButtonHandler(){

							@Override
							public void buttonPressed(int buttonID) {
								if (buttonID == MessageDialogue.MSG_BUTTON_OK && donateData != null) {
									// Stores the tier's reward values before sending, so the 0x2a
									// success branch can show them. parseInt throws
									// NumberFormatException if a reward part is not an integer.
									getDonateCount = Integer.parseInt(donatePrizeData.get(0));
									getDonateExpCount = Integer.parseInt(donatePrizeData.get(1));
									// Sends the tier's level, not its index; the server reply is
									// matched back to a tier by this level.
									openGuildDonate(guildId,donateData.get(0).getDonateLevel());
								}
							}
						});
						// The confirmation goes through the panel's dialog stack, and the request
						// is sent only when OK is pressed.
						CommonComponent.getUIPanel().pushMessageDialog(msg);
					}
					break;
				case 32768:
					//捐献按钮选中事件
					btn0.setbackgroudImage("guild_juan_p");
					break;
				case 32769:
					//捐献按钮未选中事件
					btn0.setbackgroudImage("guild_juan");
					break;
				}
				return false;
			}
		});
		
		//元宝捐献
		btn1.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				switch(event.event){
				case 3:
					// Tier 1 checks currency rather than money. A shortfall opens a charge dialog
					// instead of a plain notice.
					if(CommonData.player.currency < donateData.get(1).getDonateMoney()){
						MessageDialogue m = new MessageDialogue(Utilities
								.getLocalizeString(R.string.MessageDialogue_nochareg),MessageDialogue.MSG_BUTTON_CHARGE,
								(byte)0);
						m.adjustPosition();

						m.open();
						
						// The charge button opens FrmVIPUI when isOpenNewCharage is 0 and
						// RechargeUI for any other value.
						m.setButtonHandler(new MsgButtonHandler()
						{
							@Override
							public void buttonPressed(int buttonID)
							{
								if (buttonID == MessageDialogue.MSG_BUTTON_CHARGE)
								{
									if(CommonData.isOpenNewCharage == 0){
										new FrmVIPUI();
									}
									else{
										new RechargeUI();
									}
								}
							}
						});
					}else{
						MessageDialogue msg = new MessageDialogue("guildcontri",
								Utilities.getLocalizeString(R.string.FrmGuildContribution_donateGlod,
										Utilities.getMoneyString(donateData.get(1).getDonateMoney())), true,
								MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
						msg.adjustPosition();
						msg.setButtonHandler(new MsgButtonHandler(){

							@Override
							public void buttonPressed(int buttonID) {
								if (buttonID == MessageDialogue.MSG_BUTTON_OK && donateData != null) {
									// Tier 1 reads reward entries 2 and 3, following the 2n / 2n+1
									// layout.
									getDonateCount = Integer.parseInt(donatePrizeData.get(2));
									getDonateExpCount = Integer.parseInt(donatePrizeData.get(3));
									openGuildDonate(guildId,donateData.get(1).getDonateLevel());
								}
								
							}
						});
						
						CommonComponent.getUIPanel().pushMessageDialog(msg);
					}
					break;
				case 32768:
					//捐献按钮选中事件
					btn1.setbackgroudImage("guild_juan_p");
					break;
				case 32769:
					//捐献按钮未选中事件
					btn1.setbackgroudImage("guild_juan");
					break;
				}
				return false;
			}
		});
		
		// Same flow as btn1, but for tier 2 with reward entries 4 and 5.
		btn2.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				switch(event.event){
				case 3:
					if(CommonData.player.currency < donateData.get(2).getDonateMoney()){
						MessageDialogue m = new MessageDialogue(Utilities
								.getLocalizeString(R.string.MessageDialogue_nochareg),MessageDialogue.MSG_BUTTON_CHARGE,
								(byte)0);
						m.adjustPosition();

						m.open();
						
						m.setButtonHandler(new MsgButtonHandler()
						{
							@Override
							public void buttonPressed(int buttonID)
							{
								if (buttonID == MessageDialogue.MSG_BUTTON_CHARGE)
								{
									if(CommonData.isOpenNewCharage == 0){
										new FrmVIPUI();
									}
									else{
										new RechargeUI();
									}
								}
							}
						});
					}else{
						MessageDialogue msg = new MessageDialogue("guildcontri",
								Utilities.getLocalizeString(R.string.FrmGuildContribution_donateGlod,
										Utilities.getMoneyString(donateData.get(2).getDonateMoney())), true,
								MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
						msg.adjustPosition();
						msg.setButtonHandler(new MsgButtonHandler(){

							@Override
							public void buttonPressed(int buttonID) {
								
								if (buttonID == MessageDialogue.MSG_BUTTON_OK && donateData != null) {
									getDonateCount = Integer.parseInt(donatePrizeData.get(4));
									getDonateExpCount = Integer.parseInt(donatePrizeData.get(5));
									openGuildDonate(guildId,donateData.get(2).getDonateLevel());
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(msg);
					}
					break;
				case 32768:
					//捐献按钮选中事件
					btn2.setbackgroudImage("guild_juan_p");
					break;
				case 32769:
					//捐献按钮未选中事件
					btn2.setbackgroudImage("guild_juan");
					break;
				}
				return false;
			}
		});
	}
	
	
	/**
	 * 初始化帮派捐献UI
	 */
	private void initFrm() {
		// Loads the serialized form layout by name and builds the widget tree from it. Every later
		// findWidget call depends on these names existing in that layout.
		byte[] data = CommonComponent.getUIPanel().loadForm("frmGuildContribution");
		
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);
		// 关闭按钮
		btnClose = (Button) con.findWidget("btnClose");
		//标题
		con.findWidget("btnTitleText").setbackgroudImage("guild_huo_title");
		//标题二
		con.findWidget("img").setbackgroudImage("guild_sun_shang_xiang");
		//汽泡
		con.findWidget("img0").setbackgroudImage("guild_paopao");
		//元宝图标
		con.findWidget("img_tianbi").setbackgroudImage("yuanbao");
		//铜钱图标
		con.findWidget("img_tongqian").setbackgroudImage("tongqian");
		//木牌label
		MySetFont("label0",20);
		con.findWidget("label0").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_MuQianBG));
		//当前贡献点label
		MySetFont("label1", 20);
		currentWidget = con.findWidget("label1");
		// Value labels start empty and stay blank until refreshLabel runs on the 0x18 reply.
		currentWidget.setTitle("");
		//当前等级
		MySetFont("label2", 20);
		GuildLevelExp = con.findWidget("label2");
		GuildLevelExp.setTitle("");
		//捐献的金钱label
		MySetFont("label3", 20);
		con.findWidget("label3").setTitle("");
		//捐献元宝label
		MySetFont("label4", 20);
		con.findWidget("label4").setTitle("");
		//捐献元宝2label
		MySetFont("label5", 20);
		con.findWidget("label5").setTitle("");
		//提示label
		MySetFont("label6", 18);
		con.findWidget("label6").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_once));
		//奖励标签
		MySetFont("labelJiangLi0", 20);
		con.findWidget("labelJiangLi0").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_JiangLi));
		MySetFont("labelJiangLi1", 20);
		con.findWidget("labelJiangLi1").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_JiangLi));
		MySetFont("labelJiangLi2", 20);
		con.findWidget("labelJiangLi2").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_JiangLi));
		//奖励金钱
		MySetFont("labelMoney0", 18);
		con.findWidget("labelMoney0").setTitle("");
		//奖励经验
		MySetFont("labelJingYan0", 18);
		con.findWidget("labelJingYan0").setTitle("");
		//奖励金钱
		MySetFont("labelMoney1", 18);
		con.findWidget("labelMoney1").setTitle("");
		//奖励经验
		MySetFont("labelJingYan1", 18);
		con.findWidget("labelJingYan1").setTitle("");
		//奖励金钱
		MySetFont("labelMoney2", 18);
		con.findWidget("labelMoney2").setTitle("");
		//奖励经验
		MySetFont("labelJingYan2", 18);
		con.findWidget("labelJingYan2").setTitle("");
		con.findWidget("btnBK0").setbackgroudImage("exit_img_fontbg");
		con.findWidget("btnBK1").setbackgroudImage("exit_img_fontbg");
		con.findWidget("btnBK2").setbackgroudImage("exit_img_fontbg");
		//木牌
		con.findWidget("btnImg0").setbackgroudImage("guild_icon");
		//帮派贡献标志
		con.findWidget("btnImg1").setbackgroudImage("guild_gong");
		con.findWidget("btnImg2").setbackgroudImage("guild_gong");
		con.findWidget("btnImg3").setbackgroudImage("guild_gong");
		//铜钱图标
		con.findWidget("img3").setbackgroudImage("tongqian");
		//元宝图标
		con.findWidget("img4").setbackgroudImage("yuanbao");
		con.findWidget("img5").setbackgroudImage("yuanbao");
		//捐献按钮1
		btn0 = (Button) con.findWidget("btn0");
		//捐献按钮2
		btn1 = (Button) con.findWidget("btn1");
		//捐献按钮3
		btn2 = (Button) con.findWidget("btn2");
		btn0.setbackgroudImage("guild_juan");
		btn1.setbackgroudImage("guild_juan");
		btn2.setbackgroudImage("guild_juan");
		
		// At this point donateState still holds its default 0, so the buttons stay enabled until a
		// reply reports state 1.
		refreshDonateBtn();
		btnSet();
		btnCloseListener();
		// Handlers are attached before the container is pushed, so the window is never shown with
		// inert buttons.
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	/**
	 * 打开帮派捐献请求
	 */
	private void openGuildContributionRequest(){
		//正在打开帮派等级供献点面板...
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildContribution_openUI), null);
		// Sends the player's own guild id. The loading message opened above is cleared when the
		// 0x18 reply arrives.
		Utilities.sendRequest((byte)0x7a, (byte)0x17, CommonData.player.guildId);
	}
	
	/**
	 * 发送帮派捐献请求
	 */
	private void openGuildDonate(int guildId,int donate_level){
		// Remembers the requested level so the 0x2a handler can find the matching tier for
		// consumption logging.
		this.donate_level = donate_level;
		//正在进行帮派捐献...
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildContribution_donate), null);
		Utilities.sendRequest((byte)0x7a, (byte)0x19, guildId,donate_level);
	}
	
	
	/**
	 * 帮派捐献请求
	 * 
	 */
	public FrmGuildContribution(){
		// The form must exist before the reply can arrive, because handleSegment writes to its
		// widgets. The handler is registered before the request is sent, so the reply is not
		// missed.
		initFrm();
		instance = this;
		CommonProcessor.registerMessageHandler(this);
		openGuildContributionRequest();
	}
	 
	
	/**
	 * Writes server data into the widgets. It needs at least three tiers and six reward parts, or
	 * it throws IndexOutOfBoundsException.
	 */
	private void refreshLabel() {
		currentWidget.setTitle(currentContribution+"");
		// Shows the exp still needed and the next level, which is curGuildLevel+1. For example, a
		// level 4 guild shows level 5.
		String nextGuildUpLevel = Utilities.getLocalizeString(R.string.FrmGuildContribution_BangPaiHX,
				guildUpNextExp+"")+Utilities.getLocalizeString(R.string.FrmGuildContribution_level,(curGuildLevel+1)+"");
		// When the current level equals the reported maximum, a max-level message replaces the
		// next-level text.
		if(guildMaxLevel == curGuildLevel){
			GuildLevelExp.setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_maxLevelMsg));
		}else{			
			GuildLevelExp.setTitle(nextGuildUpLevel);
		}
		//捐赠金币
		con.findWidget("label3").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_Juan));
		//捐献元宝label
		con.findWidget("label4").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_Juan));
		//捐献元宝2label
		con.findWidget("label5").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_Juan));
		
		con.findWidget("label_tq").setTitle(""+Utilities.getMoneyString(donateData.get(0).getDonateMoney()));
		con.findWidget("label_tb0").setTitle(""+Utilities.getMoneyString(donateData.get(1).getDonateMoney()));
		con.findWidget("label_tb1").setTitle(""+Utilities.getMoneyString(donateData.get(2).getDonateMoney()));
		//奖励金钱
		con.findWidget("labelMoney0").setTitle(""+donatePrizeData.get(0));
		//奖励经验
		con.findWidget("labelJingYan0").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_guildEX,donatePrizeData.get(1)));
		//奖励金钱
		con.findWidget("labelMoney1").setTitle(""+donatePrizeData.get(2));
		//奖励经验
		con.findWidget("labelJingYan1").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_guildEX,donatePrizeData.get(3)));
		//奖励金钱
		con.findWidget("labelMoney2").setTitle(""+donatePrizeData.get(4));
		//奖励经验
		con.findWidget("labelJingYan2").setTitle(Utilities.getLocalizeString(R.string.FrmGuildContribution_guildEX,donatePrizeData.get(5)));
		//元宝
		con.findWidget("label_tianbi").setTitle(""+Utilities.getMoneyString(CommonData.player.currency));
		//铜钱
		con.findWidget("label_tongqian").setTitle(""+Utilities.getMoneyString(CommonData.player.money));
	}
	
	/**
	 * Empties both lists and unregisters before closing, so no later 0x7a segment reaches this
	 * window. Setting instance to null ends the single-instance reference.
	 */
	public void close(){
		donateData.clear();
		donatePrizeData.clear();
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}


	@Override
	public boolean handleSegment(UWAPSegment segment) {
		// Only main type 0x7a is handled. The method returns false in every case.
		if(segment.mainType == 0x7a){
			switch(segment.subType){
			//帮派捐献信息
			case 0x18:
				//在这里完全刷新数据
				//取消进度条
				CommonComponent.getUIPanel().clearMessageDialogue();
				// Both lists are emptied only after a successful donation. In every other case,
				// the new tiers and rewards are appended to the existing ones.
				if(isDonateSuccess){
					isDonateSuccess = false;
					donateData.clear();
					donatePrizeData.clear();
				}
				//帮派ID
				int guildId = segment.readInt();
				//当前帮派供献点
				long curGuildDonatePoint = segment.readLong();
				//帮派当前等级
				int curlevel = segment.readInt();
				//升级所需经验
				long nextLevelExp = segment.readLong();
				//捐献等级
				int donate_level[] = segment.readInts();
				//所需捐献品
				long donate_money[] = segment.readLongs();
				//详情（奖励）
				String donateSmal[] = segment.readStrings();
				//捐献状态
				int donateStates = segment.readInt();
				//帮派最大等级
				int maxGuildLevel = segment.readInt();
				
				this.guildId = guildId;
				currentContribution = curGuildDonatePoint;
				curGuildLevel = curlevel;
				guildUpNextExp = nextLevelExp;
				donateState = donateStates;
				guildMaxLevel = maxGuildLevel;
				// Pairs levels with costs by index, which assumes donate_money has at least as
				// many entries as donate_level.
				for(int i = 0; i < donate_level.length; i++){
					DonateData data = new DonateData();
					data.setDonateLevel(donate_level[i]);
					data.setDonateMoney(donate_money[i]);
					donateData.add(data);
				}
				
				// Each reward string is split on ':' and its parts are appended in order, so tier
				// n's two values land at 2n and 2n+1.
				for(int i = 0;i < donateSmal.length;i++){
					String str[] = donateSmal[i].split(":");
					for(int j = 0;j < str.length;j++){
						donatePrizeData.add(str[j]);
					}
				}
				refreshLabel();
				// The buttons are refreshed after the state field is updated, so a state of 1
				// greys them out right away.
				refreshDonateBtn();
				break;
			case 0x2a:
				// 捐献结果
				// 先移除帮派捐献的进度条
				// 播放效果
				CommonComponent.getUIPanel().clearMessageDialogue();
				// The first int of the result packet is read and discarded, which keeps the read
				// position aligned with result.
				segment.readInt();
				int result = segment.readInt();
				// A result of 1 offers to open the money tree UI when OK is pressed.
				if (result == 1) {
					// 点券不足 提示 是否购买点券
					MessageDialogue msg = new MessageDialogue(
							"guildcontri",
							Utilities
									.getLocalizeString(R.string.FrmGuildContribution_TiShiBuZu),
							true,
							MessageDialogue.MSG_BUTTON_OK
									| MessageDialogue.MSG_BUTTON_CANCEL, null);
					msg.adjustPosition();
					msg.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int buttonID) {
							if (buttonID == MessageDialogue.MSG_BUTTON_OK)

							{
								UIContainer moneytree = CommonComponent
										.getUIPanel().createFromFile(
												"frmMoneyTreeUI", "ui_moneytree");
								CommonComponent.getUIPanel().pushUI(moneytree);
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				// A result of 0 sets isDonateSuccess, so the next 0x18 reply replaces the lists
				// instead of appending to them.
				if (result == 0) {
					isDonateSuccess = true;
					StringFlying flying = new StringFlying(Utilities
							.getLocalizeString(
									R.string.FrmGuildContribution_getDonate,
									String.valueOf(getDonateCount)),
							7);
					// 0xff<<8 evaluates to 0xFF00.
					flying.color = 0xff<<8;
					World.addMotionEffect(flying);
					
					//如果帮派满级，不提升经验
					if(guildMaxLevel != curGuildLevel){							
						StringFlying flying2 = new StringFlying(Utilities
								.getLocalizeString(
										R.string.FrmGuildContribution_addexp,
										String.valueOf(getDonateExpCount)),
								-1);
						flying2.color = 0xff<<8;
						World.addMotionEffect(flying2);
					}
					
					// Copies the list to an array. Inside the loop, the local donateData shadows
					// the field of the same name.
					DonateData[] donateInfo = new DonateData[donateData.size()];
					donateData.toArray(donateInfo);
					for(int i = 0; i < donateInfo.length; i++){
						DonateData donateData = donateInfo[i];
						if(donateData.getDonateLevel() == this.donate_level){//level
							// A match on index 0, the money tier, is logged with amount 0. Other
							// tiers log their cost cast to int, which truncates costs beyond int
							// range.
							if(i == 0){
								TalkingDataHelper.getHelper().consume_guild_donate(this.donate_level, 0);
							}else{
								TalkingDataHelper.getHelper().consume_guild_donate(this.donate_level, (int)donateData.getDonateMoney());
							}
							// Stops at the first tier whose level matches, so duplicate levels log
							// only once.
							break;
						}
					}
				}
				break;
			}
		}
		return false;
	}
	
	/**帮派捐献状态修改*/
	public void refreshDonateBtn(){
		// Only disables and greys out the buttons when state is 1. No code in this class
		// re-enables them if a later reply reports a different state.
		if(donateState == 1){
			btn0.addStyleFlag(Widget.STYLE_GRAY);
			btn0.setEnabled(false);
			
			btn1.addStyleFlag(Widget.STYLE_GRAY);
			btn1.setEnabled(false);
			
			btn2.addStyleFlag(Widget.STYLE_GRAY);
			btn2.setEnabled(false);
		}
	}

	/**
	 * Holds one donation tier, built from the 0x18 reply. The shown code sets only donateLevel and
	 * donateMoney.
	 */
	class DonateData{
		/**帮派ID*/
		int guildId;
		/**帮派当前等级*/
		int curGuildLevel;
		/**当前帮派贡献点*/
		long curDonate;
		/**升级后或者当前等级需要经验*/
		long guildUpNextExp;
		/**捐献所持有物品*/
		long donateMoney;
		/**捐献所获得奖励*/
		String donatePrize;
		/**捐献等级*/
		int donateLevel;
		public int getDonateLevel() {
			return donateLevel;
		}
		public long getDonateMoney() {
			return donateMoney;
		}
		
		public void setDonateLevel(int level){
			this.donateLevel = level;
		}
		
		public void setDonateMoney(long money){
			this.donateMoney = money;
		}
	}
	
	
}
