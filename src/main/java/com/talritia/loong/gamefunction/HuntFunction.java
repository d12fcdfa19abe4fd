/*
 * Drives the fate-hunting screen: it builds the widget tree, sends hunt, collect and sell requests
 * under command 51, and applies the server's replies to the shared palace fate list and the
 * player's bag. init points fateBag at the player's palace list and builds the UI from values that
 * processIninResponse reads, so that reply should be handled before init runs. Widget handlers
 * move huntState from 0 to 1 (single hunt) or 3 (one-key hunt), and response handlers store the
 * results. cycle runs each frame and plays those results out through states 2 and 4, then returns
 * to 0. The auto-sell and auto-collect flags in CommonData, gated by isShowSet and the isAuto
 * guard, chain sell-all and get-all requests after the grid fills or a one-key run ends.
 */
package com.talritia.loong.gamefunction;

import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmHuntSet;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.StartPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * A GameFunction whose lifecycle hooks (prepare, init, opened, cycle, paint, release, reset) are
 * driven from outside, while its process*Response methods are fed decoded segments for the
 * matching server replies.
 */
public class HuntFunction extends GameFunction
{
	/**
	 * Capacity of the player's fate bag, read from the init reply; every collect path compares
	 * CommonData.player.fateInBag.size() against it before sending.
	 */
	byte					openedGridAmouet;											// 格子数目
	/** 表情状态 */
	private int				expressionState			= 0;								// 0 范围；1 惊喜；2大喜；
	private int				paintExpressionState	= 0;								// 已经绘制的0 范围；1 惊喜；2大喜；
	/** 皇帝的小妃嫔，她的状态 */
	private int				belleState				= 0;								// 0:随机显示；1：大喜；2：悲哀
	/**
	 * Index into belles, advanced modulo belles.length on every hunting frame; -1 makes the first
	 * frame show index 0.
	 */
	private int				belleShow				= -1;								// 哪一个小妃嫔随机显示
	/**
	 * Current hunt tier, 0..4, used to index belle_heads, btnHead and the five-entry cost table in
	 * cycle, and sent as the byte payload of a single hunt.
	 */
	private int				currQuality				= 0;
	/**
	 * Tier returned by a single-hunt reply; it is held here and copied into currQuality only when
	 * the result overlay is dismissed, or at once if the reply carries no fate.
	 */
	private int				nextQuality				= 0;
	/** 0：正常；1：猎命中；2：显示结果；3：一键猎命请求中；4：一键猎命播放中 */
	private int				huntState				= 0;
	/** 物品列表 */
	private GridPanel		gridItems				= null;
	private Button			btnAuto;													// 一键猎命
	private Button			btnDialog;
	private Button			btnBag;
	private Button 			btn4star;
	private Button[]		btnHead;
	private Button			btnBelle;

	/**
	 * Upper bound on the palace list: the grid shows this many cells, a single hunt is refused at
	 * this size, and the auto actions in the overlay handler start only when the list is exactly
	 * this long.
	 */
	private final static int gridAmount=18;
	/** 皇帝 */
	private Image			background;
	private Image			emperor_expression;
	private Image[]			belles;
	private Image[]			hunt_bag;
	private Image[]			hunt_4bag;
	private Image			hunt_arrow;
	private Image[]			belle_heads;
	private Image			hunt_press;
	private Image[]			dialog;
	private Image			imgClose;
	private Image			imgClose_pressed;
	private Image[]			btnImags;
	private Image[]			gaiTouTeXiaoImage;

	/** 服务器端返回信息 */
	private Fate			newFate;
	/**
	 * Holds the very list object CommonData.player.fateInPalace, assigned in init, so every add
	 * and remove here also changes the player's data.
	 */
	private List<Fate>		fateBag;

	private boolean			isPrepared			= false;
	private UIContainer		container;
	/**
	 * One-shot latch used by paint so the four-star button is re-enabled only once each time the
	 * screen returns to an idle state with tier below 3.
	 */
	private boolean			bol4star = true;
	/**
	 * Cost shown in the four-star confirmation, and reported to TalkingDataHelper once the
	 * following hunt reply arrives.
	 */
	private int 			money4star;
	/**
	 * Set when the four-star request is sent; processHuntOnceResponse clears it and records the
	 * spend, so it pairs one confirmation with one reply.
	 */
	private boolean 		isOpen4star=false;
	private boolean			bolJinSe=false;
	private StartPanel 		startPanel;
	/**
	 * 1 enables the settings button and all auto-sell and auto-collect behaviour; any other value
	 * turns them off.
	 */
	private byte			isShowSet;
	private byte			show4star;
	private String			showString;

	/**
	 * Milliseconds accumulated from World.lastRunTime in cycle; it paces the single-hunt reveal
	 * and the one-key playback.
	 */
	private long			timeCounter;
	/**
	 * Value of timeCounter when a single hunt began; the result is revealed only once more than
	 * 1500 ms have passed since then.
	 */
	private long			huntStartTime		= 0;

	private int openType=0;	//0 默认方式；1点3星命格的位置打卡背包

	/**
	 * Fates from a one-key reply, with autoFaceIds as a parallel array of tiers; cycle pops one
	 * fate per step and reads autoFaceIds[autoIdx] for it.
	 */
	private Vector<Fate>	autoFates;
	private byte[]			autoFaceIds;
	private int				autoIdx;
	/**
	 * Last 500 ms bucket (timeCounter / 500) in which a fate was popped; a change of bucket
	 * triggers the next pop.
	 */
	private int				autoCounter;
	
	/**
	 * When false, the fate detail dialog opens with no action buttons; disableButtons clears it
	 * and enableButtons sets it.
	 */
	private boolean allowFateOperation=true;
	
	/**
	 * Guard so that only one auto sell-all or get-all chain runs at a time; the sell and get-all
	 * response handlers, refreshBtnState and setIsAuto clear it.
	 */
	private boolean isAuto=false;	//是否进行自动一键操作
	/**
	 * Sound id per fate quality, indexed 0..5 by Fate.quality; for example a quality-2 fate plays
	 * sound 2.
	 */
	private int[] qualitySound={2, 31, 3, 3, 30, 4};

	public HuntFunction(int id) {
		super(id);
	}

	/**
	 * Builds the whole screen as one 800x480 composite and wires every handler to this object's
	 * state. It calls initImg first, because the layout math reads image widths and heights.
	 */
	private Composite createComposite() {

		ResolutionHelper resolution=ResolutionHelper.sharedResolutionHelper();

		resolution.getImageScale();

		Composite composite = new Composite();
		composite.setBound(new Rectangle(0, 0, 800, 480));
		initImg();

		Composite composite1 = new Composite();
		composite1.setBound(new Rectangle(0, 370, 800, 110));
		composite.setStyle(Widget.STYLE_NONE);

		composite1.setColorType(2);
		
		// 物品列表
		gridItems = new GridPanel("gridItems", new GridContentProvider() {
			// The grid provider reads fateBag live on each call, so gridItems.refresh() after a
			// change to the list is enough to redraw it.
			public Object getGridData(int idx) {
				return fateBag.get(idx);
			}

			public ImageSet getGridIcon(int idx) {
				return fateBag.get(idx).icon;
			}

			public String getGridSubTitle1(int idx) {
				return null;
			}

			public int getGridSubTitle1Color(int idx) {
				return 0;
			}

			public String getGridSubTitle2(int idx) {
				return null;
			}

			public int getGridSubTitle2Color(int idx) {
				return 0;
			}

			public String getGridTitle(int idx) {
				return fateBag.get(idx).name;
			}

			public int getGridTitleColor(int idx) {
				return Tool.getQuanlityColor(fateBag.get(idx).quality);
			}

			public int initGridSize() {
				return gridAmount;
			}

			@Override
			public int initOpenSize() {
				// Open cells track the palace list size, while initGridSize fixes the total at
				// gridAmount.
				return fateBag.size();
			}
		});
		
		gridItems.setBound(new Rectangle(195, 80, 440, 220));

		gridItems.setShowEmptyGrid(false);

		// Publishes the bag capacity globally under the key "openedGridAmouet" for other screens
		// to read.
		GlobalVar.setGlobalValue("openedGridAmouet", openedGridAmouet);
		gridItems.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				// Events 8 and 9 carry the clicked cell index in eventX; an index past the end of
				// the list falls on an empty cell and is swallowed.
				if (event.event == 9
						|| event.event == 8) {
					int idx = event.param.eventX;
					if (idx >= fateBag.size()) {
						return true;
					}
					final Fate fate = fateBag.get(idx);
					// 弹出对话框显示命格数据
					String[] btnNames = null;
					if(!allowFateOperation){
						btnNames=new String[0];
					}else{
						// Quality-0 fates get two actions (sell, sell all); any other quality gets
						// three (receive, sell, receive all). Button indices below follow that
						// order.
						if (fate.quality == 0) {
							btnNames = new String[] {
									Utilities.getLocalizeString(R.string.HuntFunction_sale),
									Utilities.getLocalizeString(R.string.HuntFunction_saleTotal) };
						} else {
							String str1=Utilities.getLocalizeString(R.string.HuntFunction_sale);
							String str2=Utilities.getLocalizeString(R.string.HuntFunction_receiveTotal);
							btnNames = new String[] {
									Utilities.getLocalizeString(R.string.HuntFunction_receive),
									str1,
									str2 };
						}
					}
					ShowObjectDialog msg = new ShowObjectDialog("showFate", fate,
							-1, MessageDialogue.MSG_BUTTON_OK|MessageDialogue.MSG_BUTTON_CANCEL,
							null, btnNames,
							event.param.pointX, event.param.pointY,null);
					CommonComponent.getUIPanel().pushMessageDialog(msg);
					msg.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int buttonIndex) {
							if (buttonIndex == 1) {
								if (fate.quality == 0) {
									requestSellOne(fate.id);
								} 
								else {
									// A quality-1 fate with both exp and nextLevelExp at 0 goes
									// through requestGetOneCentsFragment, which sends the same
									// 51/11 request but skips the bag-capacity check, because
									// processGetOneResponse does not put such fates into the bag.
									if(fate.quality==1&&fate.exp==0&&fate.nextLevelExp==0){
										requestGetOneCentsFragment(fate.id);
									}else
									{
										requestGetOne(fate.id);
									}
								}
							} else if (buttonIndex == 2) {
								if (fate.quality == 0) {
									MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.HuntFunction_MaiChu),null);
									requestSellAll();
								}else{
									requestSellOne(fate.id);
								}
							} else if (buttonIndex == 3) {
								// If the list holds any quality-1 fate with exp 0 and nextLevelExp
								// 0, the 51/7 get-all request is sent directly, without
								// requestGetAll's bag-full dialog; otherwise requestGetAll applies
								// the capacity check.
								boolean getAvatar=false;
								for(int i=0;i<fateBag.size();i++){
									if(fateBag.get(i)!=null&&fateBag.get(i).quality==1&&fateBag.get(i).exp==0&&fateBag.get(i).nextLevelExp==0){
										getAvatar=true;
										MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.HuntFunction_ShiQu),null);
										Utilities.sendRequest((byte) 51, (byte) 7);
										break;
									}
								}
								if(!getAvatar)
									requestGetAll();
							}
						}
					});
				}
				return false;
			}
		});
		gridItems.refresh();
		composite.addChild(gridItems);

		// 每天品质
		btnHead = new Button[5];
		int len = btnHead.length;
		// Five tier buttons, 88 px wide and starting at x=25, land at x = 25, 113, 201, 289, 377
		// in the bottom strip. Only the one matching currQuality is enabled.
		int posX = 25;
		
		int quality=this.currQuality;
		
		for (int i = 0; i < len; i++) {
			btnHead[i] = new Button("btnHead_" + i, "");
			btnHead[i].addStyleFlag(Widget.STYLE_GRAY);
			btnHead[i].setEnabled(i == quality);
			btnHead[i].setbackgroudImage("hunt_head_" + i);
			btnHead[i].setBound(new Rectangle(posX, 8, 88, 88));
			btnHead[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					// Event 3 starts a single hunt only when idle. Setting huntState first makes
					// repeated events ignored until the hunt resolves, and clearing newFate makes
					// cycle wait for the new reply.
					if (event.event == 3) {
						if (huntState == 0) {
							huntState = 1;
							huntStartTime = timeCounter;
							newFate = null;
							requestHuntFateOnce();
						}
						return true;
					}
					return false;
				}
			});
			composite1.addChild(btnHead[i]);
			posX += 88;
		}
		
		int viewWidth=World.viewWidth;
		// 猎命背包
		btnBag = new Button("btnBag", "");
		btnBag.setScaled(true);
		// Anchored to the bottom right: the bag button sits just left of the tier head image with
		// a 10 px gap, and 5 px above the bottom edge.
		btnBag.setBound(new Rectangle(viewWidth-belle_heads[0].getWidth()-hunt_bag[0].getWidth()-10, World.viewHeight
				-hunt_bag[0].getHeight()-5, hunt_bag[0].getWidth(),
				hunt_bag[0].getHeight()));
		btnBag.setbackgroudImage(hunt_bag[0]);
		composite.addChild(btnBag);
		btnBag.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				// Event 3 opens the fate bag screen; 32768 and 32769 swap between the pressed and
				// normal images, the same pattern the other buttons use.
				case 3:

					HuntFateBag fateBagFunction = new HuntFateBag();
					UIContainer con = fateBagFunction.getFateBagCon();
					CommonComponent.getUIPanel().pushUI(con);
					break;
				case 32769:
					btnBag.setbackgroudImage(hunt_bag[0]);
					break;
				case 32768:
					btnBag.setbackgroudImage(hunt_bag[1]);
					break;
				}
				return false;
			}
		});
		VIPLevelInfo vipLvl4Star=CommonData.getPlayerVipInfo(CommonData.VIP_ID_HUNT_FOURSTAT, false);

		// If the VIP entry reports pay count -1 and the player's attribute 97 meets its VIP level,
		// only a text hint is shown. With pay count 1 the four-star button is created instead, and
		// with any other count nothing appears.
		if(vipLvl4Star.getPayCount()==-1&&vipLvl4Star.getVipLevel()<=CommonData.player.getAttribute((byte) 97)){
			VIPLevelInfo vipLvl4StarInfo=CommonData.getPlayerVipInfo(CommonData.VIP_ID_HUNT_FOURSTAT, true);
			
			String msg=CommonData.isTencentVersion()?Utilities.getLocalizeString(R.string.HuntFunction_fourstart_tencent, String.valueOf(vipLvl4StarInfo.getVipLevel())):Utilities.getLocalizeString(R.string.HuntFunction_fourstarttip_common, String.valueOf(vipLvl4StarInfo.getVipLevel()));
			ColorLabel cl4Star= new ColorLabel(msg);
			cl4Star.setFont(Font.getFont(0, 0, 18));
			cl4Star.setScaled(true);
			cl4Star.setFtColor(0x00ffff00);
			cl4Star.setStyle(Widget.STYLE_IGNORE_EVENT);
						
			composite.addChild(cl4Star, new Rectangle(viewWidth-belle_heads[0].getWidth()-hunt_4bag[0].getWidth()*3-10, World.viewHeight
					-(cl4Star.getFont().getHeight()<<1)-10, World.viewWidth >> 1, (cl4Star.getFont().getHeight()<<1)+6));

		}
		else if(vipLvl4Star.getPayCount()==1&&vipLvl4Star.getVipLevel()<=CommonData.player.getAttribute((byte) 97)){
			// 四星命格
			btn4star = new Button("btn4Bag", "");			
			btn4star.setScaled(true);
			btn4star.setBound(new Rectangle(viewWidth-belle_heads[0].getWidth()-hunt_4bag[0].getWidth()*3-10, 
					World.viewHeight
					-hunt_4bag[0].getHeight()-5, hunt_4bag[0].getWidth(),
					hunt_4bag[0].getHeight()));
			btn4star.setbackgroudImage(hunt_4bag[0]);
			composite.addChild(btn4star);
			btn4star.addEventHandler(new EventHandler() {

				public boolean handleEvent(Event event) {
					switch (event.event) {
					case 3:
					// The four-star hunt asks for confirmation first. On OK it sends 51/3 with -1
					// and shows a please-wait message, which processHuntOnceResponse clears with
					// clearMessageDialogue.
					if (huntState == 0)
					{
						final MessageDialogue md = new MessageDialogue("money4star", Utilities.getLocalizeString(R.string.HuntFunction_HuaFei,""+money4star),true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
						md.setButtonHandler(new MsgButtonHandler() {
							@Override
							public void buttonPressed(int commandId)
							{
								if (commandId == MessageDialogue.MSG_BUTTON_OK)
								{
									Utilities.sendRequest((byte) 51, (byte) 3, -1);
									isOpen4star=true;
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),  null);
								
								} else if (commandId == MessageDialogue.MSG_BUTTON_CANCEL)
								{

								}
							}
						});
						md.adjustPosition();
						md.open();
					}
					break;
					case 32769:
						btn4star.setbackgroudImage(hunt_4bag[0]);
						break;
					case 32768:
						btn4star.setbackgroudImage(hunt_4bag[1]);
						break;
					}
					return false;
				}
			});
		}
		
		  // 返回
		final Button btnExit = new Button("btnExit", "");
		btnExit.setbackgroudImage(imgClose);
		btnExit.setScaled(true);
		btnExit.setBound(new Rectangle(World.viewWidth
				- resolution.toScaledPixel(88), resolution.toScaledPixel(5),
				resolution.toScaledPixel(88), resolution.toScaledPixel(70)
				));
		composite.addChild(btnExit);
		btnExit.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Leaving is allowed only when idle and while the hunt function is the current
					// one, so a hunt in progress cannot be abandoned; 99 is the function switched
					// to.
					if (huntState == 0
							&& GameFunction.getCurrentFunction() == GameFunction
									.getHunt()) {
						GameFunction.switchToFunction(99);
					}
					break;
				case 32769:
					btnExit.setbackgroudImage(imgClose);
					break;
				case 32768:
					MediaManager.getInstance().playSound(
							1, 0);
					btnExit.setbackgroudImage(imgClose_pressed);
					break;
				}
				return false;
			}
		});

		// 皇帝
		btnBelle = new Button("btnBelle", "");
		btnBelle.setScaled(true);
		btnBelle
				.setBound(new Rectangle(viewWidth-belle_heads[0]
						.getWidth()+5, World.viewHeight-belle_heads[0]
						.getHeight()+40, belle_heads[0]
						.getWidth()-5, belle_heads[0].getHeight()-15));
			// The tier head image doubles as the single-hunt button and is repainted with each
			// tier change.
			if(bolJinSe){
				btnBelle.setbackgroudImage(belle_heads[this.currQuality]);
			}else
			btnBelle.setbackgroudImage(belle_heads[this.currQuality]);

			btnBelle.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
		composite.addChild(btnBelle);
		btnBelle.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					if (huntState == 0) {
						huntState = 1;
						huntStartTime = timeCounter;
						newFate = null;
						requestHuntFateOnce();
					}
					return true;
				}else if(event.event==13){
					
					// Event 13 hands over the Graphics in eventParam. When bolJinSe is set, the
					// screen is idle and the tier is 3 or 4, an overlay is drawn at the head
					// image's centre (anchor 3 is HCENTER|VCENTER in MIDP).
					Graphics g=(Graphics) event.param.eventParam;
					if(bolJinSe&&huntState==0){
						if(currQuality==3){
							g.drawImage(gaiTouTeXiaoImage[0],World.viewWidth-(belle_heads[0]
					         		.getWidth()>>1)+5 , World.viewHeight-(belle_heads[0]
					         		.getHeight()>>1)+40  , 3);
						}else if(currQuality==4){
							g.drawImage(gaiTouTeXiaoImage[0],World.viewWidth-(belle_heads[0]
					         		.getWidth()>>1)+5 , World.viewHeight-(belle_heads[0]
					         		.getHeight()>>1)+40  , 3);

						}
					}
					
				}
				return false;
		}
		});

        Font font = Font.getFont(0, 0, 18);
		// Button//品阶选择
		startPanel =new StartPanel ("start");
		startPanel.setShowMode(1);
		// The star panel shows currQuality+1 stars, so tier 0 shows one star and tier 4 shows
		// five.
		startPanel.setShowCount(currQuality+1);
		startPanel.setScaled(true);
		composite.addChild(
				startPanel,
				new Rectangle(viewWidth
						-belle_heads[0].getWidth(), World.viewHeight -10
						-font.getHeight()-startPanel.getStartHeight(), belle_heads[0].getWidth(),
						startPanel.getStartHeight()));

		// 哪个按钮
		int action;
		{
			{
				// Always 0 here, so btnAuto starts with btnImags[0], the unpressed one-key image.
				action = 0;
				
				
				
			}
		}

		int btnW = btnImags[0].getWidth();
		int btnH = btnImags[0].getHeight();
		int posY = World.viewHeight;

		btnAuto = new Button("btnAuto", "");
		btnAuto.addStyleFlag(Widget.STYLE_GRAY);
		btnAuto.setScaled(true);
		btnAuto.setBound(new Rectangle(World.viewWidth-belle_heads[0]
         		.getWidth()-hunt_4bag[0].getWidth()*2-10, World.viewHeight
				-hunt_4bag[0].getHeight()-5, btnW,
				btnH));
		btnAuto.setbackgroudImage(btnImags[action]);
		btnAuto.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				boolean handled = false;
				switch (event.event) {
				case 3:
					// The one-key hunt needs no client-side checks: it sends 51/9, enters state 3
					// and locks the buttons until processHuntAllResponse moves the state to 4.
					if (huntState == 0) {

						requestHuntAll();
						huntState = 3;
						disableButtons();
						handled = true;
					}
					break;
				case 32769:
					btnAuto.setbackgroudImage(btnImags[0]);
					handled = true;
					break;
				case 32768:
					btnAuto.setbackgroudImage(btnImags[1]);
					handled = true;
					break;
				}
				return handled;
			}
		});
		// Only players who pass isAutoHuntOpened get the one-key button; others see a hint in its
		// place built by getAutoHuntMsg.
		if (isAutoHuntOpened()) {
			composite.addChild(btnAuto);
		} else {
			String msg = getAutoHuntMsg();
			ColorLabel pressLab = new ColorLabel(msg);
			pressLab.setScaled(true);
			pressLab.setFont(Font.getFont(0, 0, 18));
			
			pressLab.setStyle(Widget.STYLE_IGNORE_EVENT);
			pressLab.setBound(new Rectangle(World.viewWidth-belle_heads[0]
          		.getWidth()-hunt_4bag[0].getWidth()*2-10,World.viewHeight
					-(pressLab.getFont().getHeight()<<2)-10, World.viewWidth >> 1, (pressLab.getFont().getHeight()<<2)+6));
			pressLab.setFtColor(0x00ffff00);
			pressLab.setBgColor(0x00000000);

			composite.addChild(pressLab);

		}

	
		// 消耗
		//需要xx文钱
		ColorLabel comsumLabel = new ColorLabel(Utilities.getLocalizeString(R.string.HuntFunction_needMoney));
		comsumLabel.setFont(font);
		// Widgets are given ids such as needMoneyTxt, fragment, fragmentSpe, money and crystal so
		// that cycle can find them with container.findWidget and update them every frame.
		comsumLabel.setId("needMoneyTxt");
		comsumLabel.addStyleFlag(Widget.STYLE_HCENTER);
		comsumLabel.setFtColor(0x00ffff00);
		comsumLabel.setScaled(true);
		composite.addChild(comsumLabel, new Rectangle(viewWidth-belle_heads[0]
         		.getWidth(), World.viewHeight -font.getHeight()-5, belle_heads[0].getWidth(),font.getHeight()+5));
				
		//碎片
		Label fragment_icon = new Label("");
		fragment_icon.setbackgroudImage("icon_cents_fragment");
		fragment_icon.setBound(new Rectangle(10,43,62,30));
		composite.addChild(fragment_icon);
		
		Label fragmentL=new Label("");
		fragmentL.setId("fragment");
		fragmentL.setBound(new Rectangle(70,45,140,30));
		composite.addChild(fragmentL);
		
		//极品
		Label frag2=new Label("");
		frag2.setbackgroudImage("icon_cents_special");
		frag2.setBound(new Rectangle(150,43,62,30));
		composite.addChild(frag2);
		
		Label fragSpecialL=new Label("");
		fragSpecialL.setId("fragmentSpe");
		fragSpecialL.setBound(new Rectangle(208,45,140,30));
		composite.addChild(fragSpecialL);
		
		//铜钱
		Label fate_money=new Label("");
		fate_money.setbackgroudImage("tongqian");
		fate_money.setBound(new Rectangle(150,12,62,30));
		composite.addChild(fate_money);
		
		Label fateMoneyL = new Label("");
		fateMoneyL.setId("money");
		fateMoneyL.setBound(new Rectangle(208,10,140,30));
		composite.addChild(fateMoneyL);

		//crystal
		Label crystal=new Label("");
		crystal.setbackgroudImage("yuanbao");
		crystal.setBound(new Rectangle(10,12,62,30));
		composite.addChild(crystal);
		
		Label crystalL=new Label("");
		crystalL.setId("crystal");
		crystalL.setBound(new Rectangle(66,10,140,30));
		composite.addChild(crystalL);
		
	

		// A full-screen overlay, hidden by default; cycle makes it visible with the quality's
		// dialog image when a single-hunt result is revealed, and any press on it dismisses the
		// result.
		btnDialog = new Button("btnDialog", "null");
		btnDialog.setBound(new Rectangle(0, 0, 800, 480));
		btnDialog.setStyle(Widget.STYLE_INVISIBLE);

		composite.addChild(btnDialog);

		/** 服务器端返回一个随机命魄，本地处理播放动画 */
		btnDialog.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				// Dismissal commits the buffered nextQuality to currQuality and returns to idle
				// before any auto action, so a follow-up request starts from a consistent state.
				if (event.event == 3) {
					gridItems.refresh();
					expressionState = 0;
					huntState = 0;
					if(bolJinSe){
						btnBelle.setbackgroudImage(belle_heads[nextQuality]);
					}else{
						btnBelle.setbackgroudImage(belle_heads[nextQuality]);
					}
					startPanel.setShowCount(nextQuality+1);
					currQuality = nextQuality;
					btnDialog.setStyle(Widget.STYLE_INVISIBLE);
					refreshHeads();
						// Auto actions start only once the palace list is full. Auto-sell takes
						// priority when huntHuise is 1 and needs at least one quality-0 fate;
						// otherwise auto-collect runs when huntChengse or huntZise is 1.
						if(fateBag.size()==gridAmount){
							if(CommonData.huntHuise==1&&isShowSet==1){//自动卖出灰色命格
								if(!isAuto){
									for(int i=0;i<fateBag.size();i++){
										if(fateBag.get(i).quality==0){
											isAuto=true;
											MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFunction_MaiChu), null);
											requestSellAll();
											break;
										}
									}	
								}
							}else{
								//自动领取命格
								if(!isAuto&&(CommonData.huntChengse==1 || CommonData.huntZise==1)&&isShowSet==1){
									isAuto=true;
									requestGetAll();
									// requestGetAll only shows the full-bag dialog when the bag is
									// already at capacity, so isAuto is released here to let a
									// later trigger try again.
									if(CommonData.player.fateInBag.size()>=openedGridAmouet){
										isAuto=false;
									}
								}				
							}
						}
					return true;
				}else if(event.event==13)
				{
					Graphics g=(Graphics)event.param.eventParam;
					// Event 13 draws the revealed fate's tooltip near the screen centre while the
					// overlay is shown.
					if(newFate!=null){
						newFate.toTip(CommonData.player).draw(g,World.viewWidth/2 - 40 , World.viewHeight/2);
					}
				}
				return false;
			}
		});
		
		
		// talk
				
		final Button gitalk = new Button("","");
		gitalk.setbackgroudImage("icon_talk");
		gitalk.setBound(new Rectangle(0, 150, 75, 75));
		
		gitalk.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event event)
			{
				Graphics g;
				switch (event.event)
				{
				case 13:
					// Draws a badge with Chat.unreadPrivateCount over the chat icon; setClip
					// resets the clip to the full view first so the badge is not cut off by the
					// button bounds.
					g = (Graphics) (event.param.eventParam);
					g.setClip(0, 0, World.viewWidth, World.viewHeight);
					g.drawImage(ImageManager.getImage("tip_number_bg"), ResolutionHelper.sharedResolutionHelper().toScaledPixel(37), ResolutionHelper.sharedResolutionHelper().toScaledPixel(175), Graphics.BOTTOM);
					g.setColor(0xffffff);
			
					g.drawString(String.valueOf(Chat.unreadPrivateCount), ResolutionHelper.sharedResolutionHelper().toScaledPixel(48), ResolutionHelper.sharedResolutionHelper().toScaledPixel(175)-ResolutionHelper.sharedResolutionHelper().toScaledPixel(6), Graphics.BOTTOM);
					break;
				case 32769:
					gitalk.setbackgroudImage("icon_talk");
					break;
				case 32768:
					gitalk.setbackgroudImage("icon_talkpressed");
					break;
				case 3:

					UIContainer uiCon = CommonComponent.getUIPanel().createFromFile("frmChat", "ui_chat");
					CommonComponent.getUIPanel().pushUI(uiCon);
					break;
				}
				return false;
			}
		});
		composite.addChild(gitalk);
				
		
		
		// 设置按钮
		final Button btnSet = new Button("","");
		btnSet.setScaled(true);
		btnSet.setbackgroudImage("hunt_set");
		btnSet.setBound(new Rectangle(
			World.viewWidth - resolution.toScaledPixel(230), resolution.toScaledPixel(5), 
		    		resolution.toScaledPixel(100),
		    		resolution.toScaledPixel(70)
			)
		);
			
		btnSet.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
		    		int en = event.event;
		    		switch (en) {
		    			case 3:
		    				// The settings form opens only when idle, when isShowSet is 1, and
		    				// when no frmHuntSet container is already on the panel, which stops
		    				// duplicate forms.
		    				if(CommonComponent.getUIPanel().findUIContainer("frmHuntSet")==null&&huntState==0){
		    					if(isShowSet==1){
		    						new FrmHuntSet();
		    					}			    				
		    				}
		    				break;
		    			case 32769:
		    				btnSet.setbackgroudImage("hunt_set");
		    				break;
		    			case 32768:
		    				btnSet.setbackgroudImage("hunt_set_p");
		    				break;
		    			case 13:
		    				Graphics g = (Graphics) event.param.eventParam;
		    				break;
		    		}
		    		return false;
			}
		});
		
		
		if(isShowSet==1){
			composite.addChild(btnSet);
		}
		return composite;
	}

	/** 禁用命格页面的按钮 */
	private void disableButtons() {
		// Locks the one-key button and the fate dialog actions while a request is in flight.
		btnAuto.setEnabled(false);
		allowFateOperation=false;
	}

	/** 启用命格页面的按钮 */
	private void enableButtons() {
		// With the palace list at gridAmount, the one-key button stays disabled even when idle,
		// since a hunt would have nowhere to go.
		if(fateBag.size()==gridAmount){
			btnAuto.setEnabled(false);
		}else{
			btnAuto.setEnabled(true);
		}
		allowFateOperation=true;

	}

	/** 领取全部命格，背包已满时给出提示 */
	private void requestGetAll() {
		// With the bag at or over openedGridAmouet, the player sees a dialog and no request is
		// sent.
		if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
			MessageDialogue dialogue = new MessageDialogue(
					"", Utilities.getLocalizeString(R.string.HuntFunction_gridFullMsg), true, MessageDialogue.MSG_BUTTON_OK,
					null);
			dialogue.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(dialogue);
		} else {
			Utilities.sendRequest((byte) 51, (byte) 7);
		}
	}

	/** 领取单个命格，背包已满时给出提示 */
	private void requestGetOne(int id) {
		if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
			MessageDialogue dialogue = new MessageDialogue(
					"", Utilities.getLocalizeString(R.string.HuntFunction_gridFullMsg), true, MessageDialogue.MSG_BUTTON_OK,
					null);
			dialogue.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(dialogue);
		} else {
			Utilities.sendRequest((byte) 51, (byte) 11, id);
		}
	}

	private void requestGetOneCentsFragment(int id) {
		Utilities.sendRequest((byte) 51, (byte) 11, id);
	}

	/** 一键猎命 */
	private void requestHuntAll() {
		Utilities.sendRequest((byte) 51, (byte) 9);
	}

	/** 猎命一次 */
	private void requestHuntFateOnce() {
		// A single hunt is refused when the palace list is full. The message depends on whether
		// the bag is also full, and huntState returns to 0 to undo the state the click handler had
		// set.
		if (fateBag.size() >= gridAmount) {
			if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
				huntState = 0;
				MessageDialogue dialogue = new MessageDialogue(
						"", Utilities.getLocalizeString(R.string.HuntFunction_gridFullMsg), true, MessageDialogue.MSG_BUTTON_OK,
						null);
				dialogue.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(dialogue);
			} else {
				huntState = 0;
				MessageDialogue dialogue = new MessageDialogue(
						"", Utilities.getLocalizeString(R.string.HuntFunction_messageTwo), true, MessageDialogue.MSG_BUTTON_OK,
						null);
				dialogue.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(dialogue);
			}
		} else {
			disableButtons();
			// Request 51/3 carries the current tier as one byte; the reply is handled by
			// processHuntOnceResponse.
			UWAPSegment segment = new UWAPSegment((byte) 51, (byte) 3);
			try {
				segment.writeByte((byte) currQuality);
			} catch (IOException e) {
			}
			Utilities.sendRequest(segment);
		}
	}

	private void requestSellAll() {
		Utilities.sendRequest((byte) 51, (byte) 5);
	}

	private void requestSellOne(int id) {
		Utilities.sendRequest((byte) 51, (byte) 19, id);
	}

	/** 一键操作中的二级VIP功能开启信息 */
	private boolean isAutoHuntOpened() {
		VIPInfo huntAuto = CommonData.findVipInfoById(CommonData.VIP_ID_HUNT_AUTO);
		VIPLevelInfo playerHuntAuto = CommonData.getPlayerVipInfo(CommonData.VIP_ID_HUNT_AUTO_LEVEL, true);
		// Open if the auto-hunt VIP entry has a positive pay count, or if the player's level
		// reaches the pay count stored in the level entry; for example a pay count of 30 with
		// level 35 opens it.
		return huntAuto.getPayCount() > 0 || ((Player)CommonData.player).level >= playerHuntAuto.getPayCount();
	}
	
	/** 一键操作中的二级VIP功能开启提示 */
	private String getAutoHuntMsg() {
		String msg = "";
		VIPLevelInfo huntAuto = CommonData.getPlayerVipInfo(CommonData.VIP_ID_HUNT_AUTO, true);
		VIPLevelInfo playerHuntAuto = CommonData.getPlayerVipInfo(CommonData.VIP_ID_HUNT_AUTO_LEVEL, true);
		
		// Returns an empty hint when either VIP lookup gives null; Tencent and MSDK builds use the
		// QQ variant of the text.
		if(huntAuto != null && playerHuntAuto != null) {
			if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
				msg = Utilities.getLocalizeString(R.string.HuntFunction_openHuntFunction, String.valueOf(huntAuto.getVipLevel()),
						String.valueOf(playerHuntAuto.getPayCount()));
			} else {
				msg = Utilities.getLocalizeString(R.string.HuntFunction_openHuntFunction_QQ, String.valueOf(huntAuto.getVipLevel()),
						String.valueOf(playerHuntAuto.getPayCount()));
			}

		}
		return msg;
	}
	
	

	private void initImg() {
		try {
			// If loading fails, the stack trace is printed and background keeps its previous
			// value.
			background = Image.createFullScreenImage(LoongActivity.instance,R.drawable.xuanxiugongdichen);
		} catch (IOException e) {
			e.printStackTrace();
		}
		imgClose = ImageManager.getImage("tianjie");// 关闭
		imgClose_pressed = ImageManager.getImage("tianjieanxia");// 关闭按下

		hunt_press = ImageManager.getImage("hunt_press");//文字提示

		emperor_expression = ImageManager.getImage("emperor_0");//main

		belles = new Image[6];//星命师
		// belles and dialog are both indexed by fate quality 0..5, so the order of image names
		// here is the mapping from quality to image and must stay aligned with qualitySound.
		belles[0] = ImageManager.getImage("belle_0");
		belles[1] = ImageManager.getImage("belle_5");
		belles[2] = ImageManager.getImage("belle_1");
		belles[3] = ImageManager.getImage("belle_2");
		belles[4] = ImageManager.getImage("belle_3");
		belles[5] = ImageManager.getImage("belle_4");
		btnImags = new Image[6];//btn
		btnImags[0] = ImageManager.getImage("hunt_btn_auto");
		btnImags[1] = ImageManager.getImage("hunt_btn_auto_pressed");
		btnImags[2] = ImageManager.getImage("hunt_btn_get");
		btnImags[3] = ImageManager.getImage("hunt_btn_get_pressed");
		btnImags[4] = ImageManager.getImage("hunt_btn_sell");
		btnImags[5] = ImageManager.getImage("hunt_btn_sell_pressed");

		// Five head images, indexed by tier 0..4; index 0 also supplies the reference size for the
		// bottom-right layout.
		belle_heads = new Image[5];
		belle_heads[0] = ImageManager.getImage("belle_head_0");
		belle_heads[1] = ImageManager.getImage("belle_head_1");
		belle_heads[2] = ImageManager.getImage("belle_head_2");
		belle_heads[3] = ImageManager.getImage("belle_head_3");
		belle_heads[4] = ImageManager.getImage("belle_head_4");

		dialog = new Image[6];
		dialog[0] = ImageManager.getImage("hunt_dialog_0");
		dialog[1] = ImageManager.getImage("hunt_dialog_5");
		dialog[2] = ImageManager.getImage("hunt_dialog_1");
		dialog[3] = ImageManager.getImage("hunt_dialog_2");
		dialog[4] = ImageManager.getImage("hunt_dialog_3");
		dialog[5] = ImageManager.getImage("hunt_dialog_4");

		hunt_arrow = ImageManager.getImage("hunt_arrow");
		hunt_bag = new Image[] { ImageManager.getImage("huntbag"),
				ImageManager.getImage("huntbag_pressed") };
		hunt_4bag = new Image[] { ImageManager.getImage("hunt4bag"),
				ImageManager.getImage("hunt4bag_pressed") };


		gaiTouTeXiaoImage = new Image[] {
				ImageManager.getImage("gaitou4")};
	

	}

	/**
	 * Removes the first fate with the given id from the palace list, refreshes the grid and
	 * returns it; it returns straight after the removal and gives null when the id is absent.
	 */
	private Fate removePlayerFate(int id) {
		Iterator<Fate> it = fateBag.iterator();
		while (it.hasNext()) {
			Fate fate = it.next();
			if (fate.id == id) {
				if(fateBag.remove(fate)){
					gridItems.refresh();
					return fate;
				}
			}
		}
		return null;
	};

	/**
	 * Re-enables only the button for the current tier, and resets the background of that button
	 * and every higher one.
	 */
	private void refreshHeads() {
		if (btnHead != null) {
			int len = btnHead.length;
			int quality = this.currQuality;
			for (int i = 0; i < len; i++) {
				btnHead[i].setEnabled(i == quality);
				if(i>=this.currQuality){
					btnHead[i].setbackgroudImage("hunt_head_" + i);
				}
			}
		}
	}

	@Override
	public void cycle() {
		// 判断猎命状态包括单次猎命或全次猎命
		if (container != null) {
			
		}
		// Per-frame work runs only while this is the current function: it refreshes the four
		// currency labels and advances timeCounter.
		if (getCurrentFunction() == this) {//如果已经进入猎命系统
			container.findWidget("money").setTitle(Utilities.getMoneyString(CommonData.player.money));
			container.findWidget("crystal").setTitle(Utilities.getMoneyString(CommonData.player.currency));
			container.findWidget("fragment").setTitle(Utilities.getMoneyString(CommonData.player.centsFragment));
			container.findWidget("fragmentSpe").setTitle(Utilities.getMoneyString(CommonData.player.specialCentsCount));
			
			timeCounter += World.lastRunTime;

			if (huntState == 1) {//huntState为1表示猎命中
				container.findWidget("needMoneyTxt").setVisible(false);
				startPanel.setVisible(false);
				// 状态为命格运行状态,一个星命师跳动
				belleShow = (belleShow + 1) % belles.length;
				int quality = this.currQuality;
				btnBelle.setbackgroudImage(belles[belleShow]);
				// The result waits for both the reply (newFate set) and a minimum 1500 ms of
				// animation; for example, started at 4000, it is revealed on the first frame after
				// 5500.
				if (newFate != null
						&& timeCounter - huntStartTime > 1500) {
					// 时长过长，播放结果动画
					fateBag.add(newFate);
					// 状态播放结果动画
					huntState = 2;
					btnDialog.setbackgroudImage(dialog[newFate.quality]);
					btnDialog.setStyle(Widget.STYLE_NONE);
					// 皇帝拍手
					btnBelle.setbackgroudImage(belles[newFate.quality]);
					// 结果动画
					if (newFate.quality==0||newFate.quality==1) {
						expressionState = 2;
					} else {
						expressionState = 1;
					}
					MediaManager.getInstance().playSound(
							qualitySound[newFate.quality], 0);
					enableButtons();
				}

			} else if (huntState == 4) {
				container.findWidget("needMoneyTxt").setVisible(false);
				startPanel.setVisible(true);
				if (autoFates.size() > 0) {
					// Playback pops one fate per 500 ms bucket; for example timeCounter 12345
					// gives bucket 24, and the pop happens only if the previous pop was in a
					// different bucket. Because autoCounter restarts at 0, the first pop comes as
					// soon as the bucket is nonzero.
					int count = (int)(timeCounter / 500);
					if (autoCounter != count) {
						autoCounter = count;
						Fate fate = autoFates.remove(0);
						// Each popped fate comes with its own tier from autoFaceIds, which becomes
						// currQuality and drives the head, stars and tier buttons.
						byte quality = autoFaceIds[autoIdx++];
						fateBag.add(fate);// 增加到角色命格背包
						gridItems.refresh();
						this.currQuality = quality;
						refreshHeads();
						if(bolJinSe){
							btnBelle.setbackgroudImage(belle_heads[this.currQuality]);
						}else{
							btnBelle.setbackgroudImage(belle_heads[this.currQuality]);
						}
						
					
						startPanel.setShowCount(currQuality+1);
						MediaManager.getInstance().playSound(qualitySound[fate.quality], 0);
					}

				} else {
					// 结束一键猎命
					
					if((CommonData.huntHuise==1 || CommonData.huntChengse==1 || CommonData.huntZise==1)&&isShowSet==1){ //自动操作
						// After playback ends, auto-sell takes precedence over auto-collect. If no
						// quality-0 fate is found, nothing is sent and the screen goes idle
						// straight away.
						if(CommonData.huntHuise==1&&isShowSet==1){//自动卖出灰色命格
							if(!isAuto){
								for(int i=0;i<fateBag.size();i++){
									if(fateBag.get(i).quality==0){
										isAuto=true;
										MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFunction_MaiChu), null);
										requestSellAll();
										break;
									}
								}	
								if(!isAuto){
									huntState=0;
									enableButtons();
								}
							}
						}else{
							//自动领取命格
							if(!isAuto&&(CommonData.huntChengse==1 || CommonData.huntZise==1)&&isShowSet==1){
									isAuto=true;
									requestGetAll();
									if(CommonData.player.fateInBag.size()>=openedGridAmouet){
										isAuto=false;
										huntState=0;
										enableButtons();
									}
							}
							
						}
						
					}else{
						huntState=0;
						enableButtons();
					}
				}

			} else if (huntState == 0) {
				container.findWidget("needMoneyTxt").setVisible(true);
				startPanel.setVisible(true);
				// 状态为命格停止状态
				enableButtons();
			}

			// 文字描述：根据品质显示金额
			String str = "";
			int quality = this.currQuality;
			// Cost per tier, indexed by currQuality; for example tier 2 shows 20000. The table has
			// five entries, so currQuality must stay in 0..4.
			int n = new int[] {8000, 10000, 20000, 40000, 60000}[quality];
			str=Utilities.getLocalizeString(R.string.HuntFunction_needMoney)
			+"  "+n;
			container.findWidget("needMoneyTxt").setTitle(str);

		}
	}

	public int getHuntState() {
		return huntState;
	}

	public void init() {
		// Pauses all media and starts media 8 without looping, then disables the shared panel
		// chrome while the hunt screen is open.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(8, false);
		// 状态重置为静态，空闲状态
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		this.fateBag = CommonData.player.fateInPalace;
		expressionState = 0;
		belleState = 0;
		huntState = 0;
		belleShow = -1;
		newFate = null;
		// createComposite reads currQuality, openedGridAmouet, isShowSet and money4star, so
		// processIninResponse must have filled them before this call.
		container = new UIContainer("huntFunction", createComposite(), "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void opened() {
		// openType 1 opens the fate bag UI once, after the screen has opened, and then falls back
		// to the default.
		if (openType == 1) {
			UIContainer con = CommonComponent.getUIPanel().createFromFile(
					"frmFateBag", "ui_fatebag");
			CommonComponent.getUIPanel().pushUI(con);
			openType = 0;
		}
	}

	public void paint(Graphics g) {
		// Same VIP check as the four-star button in createComposite, so btn4star exists whenever
		// this branch runs.
		VIPLevelInfo vipLvl4Star=CommonData.getPlayerVipInfo(CommonData.VIP_ID_HUNT_FOURSTAT, false);
		if(vipLvl4Star.getPayCount()==1&&vipLvl4Star.getVipLevel()<=CommonData.player.getAttribute((byte) 97)){
			// While idle below tier 3, the button is enabled once through the bol4star latch; any
			// other state greys and disables it and re-arms the latch.
			if(currQuality<3 && huntState==0 ){
				if(bol4star){
					btn4star.setbackgroudImage(hunt_4bag[0]);
					btn4star.setEnabled(true);
					if(currQuality<3)
						bolJinSe=false;
					
					bol4star=false;
				}
			}else{
				btn4star.addStyleFlag(Widget.STYLE_GRAY);
				btn4star.setEnabled(false);
				bol4star=true;
			}
		}
		
		g.drawImage(background, World.viewWidth / 2, 0, Graphics.HCENTER
				| Graphics.TOP);
		if (getCurrentFunction() == this) {
			int posY = World.viewHeight;
			// 表情图
			if (paintExpressionState != expressionState) {
				paintExpressionState = expressionState;
				emperor_expression = ImageManager.getImage("emperor_" + expressionState);
			}

			g.drawImage(emperor_expression, 0, posY, Graphics.LEFT
					| Graphics.BOTTOM);
		}
	}

	@Override
	public void prepare() {
		// Requests the hunt's initial state; the reply is handled by processIninResponse, which
		// sets isPrepared.
		Utilities.sendRequest((byte) 51, (byte) 1);
	}

	public void processGetAllResponse(UWAPSegment ds) {

		// Each returned id is removed from the palace list. Only fates with quality above 1 or
		// nonzero exp go into the bag; quality 0 or 1 fates with zero exp leave the palace list
		// without being added.
		int[] ary = ds.readInts();
		if (ary.length != 0) {
			// 所有命格到了背包
			for (int i : ary) {
				Fate fate = removePlayerFate(i);
				if(fate==null ){
					continue;
				}	
				if (fate.quality > 1 || fate.exp != 0)
					CommonData.player.fateInBag.add(fate);
			}
			gridItems.refresh();
		}
		if((CommonData.huntChengse==1 || CommonData.huntZise==1)&&isShowSet==1){
			// When auto-collect is on, a follow-up 51/40 request is sent with 2 when huntChengse
			// is set (checked first) or 1 when only huntZise is set; otherwise the auto chain ends
			// and the screen goes idle.
			int n=0;
			if(CommonData.huntChengse==1)
				n=2;
			else if(CommonData.huntZise==1)
				n=1;
			if(n>0){
				MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
				Utilities.sendRequest((byte) 51, (byte)40,(byte) n);
			}	
		}else{
			isAuto=false;
			huntState=0;
			enableButtons();
		}
	}

	public void processGetOneResponse(UWAPSegment ds) {

		int i = ds.readInt();
		if (i != -1) {
			Fate fate = removePlayerFate(i);
			// 所有命格到了背包
			if (fate != null && (fate.quality > 1 || fate.exp != 0))
				CommonData.player.fateInBag.add(fate);
		}
		enableButtons();
	}

	/** 一键猎命响应 */
	public void processHuntAllResponse(UWAPSegment ds) {
		// Read order must match the reply layout: a short count, that many fate byte blocks, the
		// tier bytes, then a flag byte where 1 means money ran out before the run finished.
		autoFates = new Vector<Fate>();
		short count = ds.readShort();
		for (int i = 0; i < count; i++) {
			byte[] data = ds.readBytes();
			Fate fate = new Fate();
			fate.load(data);
			autoFates.add(fate);
		}
		autoFaceIds = ds.readBytes();
		autoIdx = 0;
		// State 4 hands playback to cycle; the fates are kept in autoFates and are added to the
		// palace list only as they are popped.
		huntState = 4;
		// 其他状态都在循环中处理
		autoCounter = 0;
		
		//如果钱不够
		if(ds.readByte()==1){
			Log.d("一键猎命", "钱不够了啊");
			MessageDialogue dialogue = new MessageDialogue(
					"", Utilities.getLocalizeString(R.string.HuntFunction_NotEnoughMoney), true, MessageDialogue.MSG_BUTTON_OK,
					null);
			dialogue.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(dialogue);
		}

	}

	public void processHuntOnceResponse(UWAPSegment ds) {

		// The reply starts with the next tier byte, followed by the fate bytes.
		nextQuality = ds.readByte();
		 try {
			byte[] data = ds.readBytes();
			Log.d("返回的data",data.toString());
			// An empty fate block means no fate was produced, so the tier is committed and the
			// screen goes idle at once, without the reveal overlay.
			if (data.length == 0) {
				// 背包已满,或者数据错误
				// 直接处理
				gridItems.refresh();
				expressionState = 0;
				huntState = 0;
				if(bolJinSe){
					btnBelle.setbackgroudImage(belle_heads[this.nextQuality]);
				}else{
					btnBelle.setbackgroudImage(belle_heads[this.nextQuality]);
				}
				
				currQuality = this.nextQuality;
				btnDialog.setStyle(Widget.STYLE_INVISIBLE);
				refreshHeads();
			} else {
				Fate fate = new Fate();
				fate.load(data);
				// Stores the fate for cycle, which adds it to the list and reveals it after the
				// 1500 ms minimum.
				newFate = fate;
			}
		} catch (Exception e) {
			// On any exception while reading or loading the fate, the tier is still committed and
			// bolJinSe is set, but huntState is left unchanged.
			gridItems.refresh();
			btnBelle.setbackgroudImage(belle_heads[this.nextQuality]);
			
			startPanel.setShowCount(this.nextQuality+1);
			currQuality = this.nextQuality;
			refreshHeads();
			bolJinSe=true;
		}
		if (isOpen4star)
		{
			isOpen4star = false;
			TalkingDataHelper.getHelper().consume_hunt_4start(money4star);
		}
		// Closes open message dialogs, such as the please-wait message from the four-star hunt.
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	public void processIninResponse(UWAPSegment ds) {
		// Fields are read in reply order: tier, bag capacity, four-star cost, bsubstitute,
		// show4star, showString, isShowSet, auto type, then the huntHuise flag.
		this.currQuality = ds.readByte();
		openedGridAmouet = ds.readByte();
		isPrepared = true;
		money4star = ds.readInt();
		byte bsubstitute = ds.readByte();
		// bsubstitute 0 clears bolJinSe and 1 sets it; any other value leaves it unchanged.
		if(bsubstitute==0){
			bolJinSe=false;
		}else if(bsubstitute==1){
			bolJinSe=true;
		}
		show4star = ds.readByte();
		showString = ds.readString();

		isShowSet = ds.readByte();
		byte nAutoType=ds.readByte();
		CommonData.huntHuise = ds.readByte();
		// Value 1 turns on huntZise and 2 turns on huntChengse, and each clears the other flag.
		// Any other value clears both.
		if(nAutoType==1){
			CommonData.huntZise=(byte)1;
			CommonData.huntChengse=(byte)0;
		}else if(nAutoType==2){
			CommonData.huntChengse=(byte)1;
			CommonData.huntZise=(byte)0;
		}else{//默认关闭
			CommonData.huntZise=(byte)0;
			CommonData.huntChengse=(byte)0;
		}
		
	}

	public void processSellAllResponse(UWAPSegment ds) {
		int[] ary = ds.readInts();
		// For each sold id, the first matching fate is removed from the palace list.
		for (int i : ary) {
			Iterator<Fate> it = fateBag.iterator();
			while (it.hasNext()) {
				Fate fate = it.next();
				if (fate.id == i) {
					fateBag.remove(fate);
					break;
				}
			}
		}
		gridItems.refresh();
		// With auto-sell on, fates left and room in the bag, a sale chains into get-all when
		// auto-collect is also on; every other case ends the chain and goes idle.
		if(CommonData.huntHuise==1 && fateBag.size()>0 && isShowSet==1){
			if(CommonData.player.fateInBag.size()<openedGridAmouet&&(CommonData.huntChengse==1 || CommonData.huntZise==1)){
				requestGetAll();
			}else{
				huntState = 0;
				isAuto=false;
				enableButtons();
			}
			
		}else{
			huntState = 0;
			isAuto=false;
			enableButtons();
		}
	}

	public void processSellOneResponse(UWAPSegment ds) {
		int i = ds.readInt();
		// The sold fate is dropped from the palace list and the buttons are unlocked; the return
		// value is not used.
		Fate fate = removePlayerFate(i);
		enableButtons();
	}

	public void refreshBtnState(){
		// Lets other code force the screen back to idle and unlock its buttons.
		huntState=0;
		enableButtons();
	}
	
	@Override
	public void release() {
		// Drops image and widget references so they can be collected; init rebuilds them all
		// through createComposite and initImg.
		btnImags = null;
		background = null;
		emperor_expression = null;
		belles = null;
		btnHead = null;
		btnBag = null;
		gridItems = null;
		dialog = null;
		container = null;
		hunt_bag = null;
		hunt_arrow = null;
		belle_heads = null;
		hunt_press = null;
		imgClose_pressed = null;
		imgClose = null;
		fateBag = null;
		btnBelle = null;
		btnDialog = null;
		btnAuto = null;
		hunt_4bag = null;
		gaiTouTeXiaoImage = null;
		
	}

	@Override
	public void reset() {
		// Marks the initial state as stale so that a fresh processIninResponse is needed.
		isPrepared=false;
	}

	public void setIsAuto(boolean b) {
		// Lets other code release or set the auto-chain guard directly.
		this.isAuto=b;
	}

	public void setOpenType(int i) {
		// Read and reset by opened(); 1 makes the next open also push the fate bag UI.
		this.openType=i;
	}

	


}
