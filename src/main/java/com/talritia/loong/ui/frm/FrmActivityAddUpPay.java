/*
 * Shows a paged window of accumulative top-up reward tiers, four tiers per page, and lets the
 * player request each tier's prize. initFrm reads the tier list from ActivityJoinData and builds
 * each tier's reward objects, state codes and label strings, then wires the widgets and pushes the
 * form. currentConst (the 1-based page) and getInt (per-tier state codes) are shared by the
 * button, label and grid refresh paths, and every refresh takes the slice for the current page. A
 * tier button sends a 0x7c/4 request and records the tier in lingJiangLocation. handleSegment then
 * reloads or updates getInt from 0x7c replies and redraws.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.frm.data.PrizeItemData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

public class FrmActivityAddUpPay implements IMessageHandler{
		/**
		 * Set by the constructor and cleared in close, so while the form is open other code can
		 * reach it through this static field.
		 */
		public static FrmActivityAddUpPay instance;
		private UIContainer con=null;
		/**
		 * One list per tier, in the same order as getAccumulativeTopUpData; each holds that tier's
		 * GameItem, Fate and CompanionData rewards, in that order.
		 */
		private ArrayList<ArrayList> jiangLiVector = new ArrayList<ArrayList>();
		private Widget []colorTextWidget=new Widget[4];
		private String[] colorTextStrings,colorTextDownStrings;
		private Widget []colorTextDownWidget=new Widget[4];
		/**
		 * currentConst is the 1-based page being shown and maxConst is the page count; each page
		 * covers tiers (currentConst-1)*4 to (currentConst-1)*4+3.
		 */
		private int currentConst=1,maxConst=1,curPageRefresh=0;
		private String activityNameString,textColor="<cffff00>";
		/**
		 * Copied from FrmActivity.time when the object is created, then counted down here in
		 * milliseconds by the time label's event 13 handler.
		 */
		private long time = FrmActivity.time; // 剩余时间
		private Button btnLeft,btnRight,btnGet[];
		/**
		 * Per-tier state codes indexed like jiangLiVector; refresh4Button maps 0, -1, 1 and 2 to
		 * different button images and enabled states.
		 */
		private int []getInt;
		/**
		 * Absolute tier index of the last button that sent a request, so the 0x05 reply in
		 * handleSegment updates the right entry of getInt.
		 */
		private int lingJiangLocation = 0;
		/**
		 * initFrm runs before the message handler is registered, and initFrm ends by pushing the
		 * form, so the UI is complete before any reply can arrive.
		 */
		public FrmActivityAddUpPay(){
			instance=this;
			byte[] bs = CommonComponent.getUIPanel().loadForm("frmActivityAddUpPay");
			con = CommonComponent.getUIPanel().createFromFile(bs, null, null);
			initFrm();
			CommonProcessor.registerMessageHandler(this);
		}
		
		/**
		 * Event 3 steps back one page but never below 1, then refresh redraws buttons, labels and
		 * grids for the new page.
		 */
		private void btnLeftListener() {
			btnLeft.addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3:
						if (currentConst>1) {
							currentConst--;
						}else {currentConst=1;}
						refresh();
						break;
					// 32768 swaps in the _pressed image and 32769 restores the normal one.
					case 32768:
						btnLeft.setbackgroudImage("arrow1_pressed");
				break;
			case 32769:
				btnLeft.setbackgroudImage("arrow1");
					default:break;
					}
					return false;
				}
			});
		}
		/**
		 * Event 3 steps forward only while currentConst is below maxConst, so the page never
		 * passes the last tier page.
		 */
		private void btnRightListener() {
			btnRight.addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3:
						if (currentConst<maxConst) {
							currentConst++;
						}
						refresh();
						break;
					case 32768:
						btnRight.setbackgroudImage("arrow_pressed");
						break;
					case 32769:
						btnRight.setbackgroudImage("arrow");
					default:break;
					}
					return false;
				}
			});
		}
		/**
		 * Event 3 closes the form; 32768 and 32769 switch the close button between its two images,
		 * checking con first.
		 */
		private void initClose(){
			con.findWidget("btnClose").setbackgroudImage("cha");
			con.findWidget("btnClose").addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3:
						close();
						break;
						case 32768:
							if (con!=null) {
								con.findWidget("btnClose").setbackgroudImage("cha_anxia");}
							break;
					case 32769:
							if (con!=null) {
								con.findWidget("btnClose").setbackgroudImage("cha");}
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
		/**
		 * lastSecond holds the wall-clock second seen on the last event 13, so the countdown moves
		 * once per second however often the event fires.
		 */
		private int lastSecond,secondCount;
		/**
		 * On event 13 the label text is rebuilt from time; day, hour and min are computed before
		 * the one-second decrement, so the text shows the value from the start of the call.
		 */
		private void initColorTextTime(){
			con.findWidget("colorTextTime").addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event e) {
					if (e.event==13) {
					String text;
					// Example: time=90061000 gives tempS=90061, min=1501, hour=25, day=1, shown as
					// 1 day, 25%24=1 hour, 1501%60=1 minute.
					long tempS 	= time / 1000;
					long min 	= tempS / 60;
					long hour 	= tempS / 60 / 60;
					long day	= tempS / 60 / 60 / 24;
					final int sec = Calendar.getInstance().get(
							Calendar.SECOND);
					if (lastSecond != sec) {
						time-=1000;
						lastSecond = sec;
						secondCount++;
						System.out.println(sec);
					}
					// Clamped so a countdown that passes zero keeps showing zero.
					if(time<0){time=0;}
					text = "<cff0000>" + Utilities.getLocalizeString(R.string.FrmActivityLogin_time);
					// 360 days or more shows the FrmActivityLogin_YongJiu string instead of a
					// day/hour/minute count.
					if (day >= 360){
						text += Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu) + "</c>";
					}
					else
					{
						text += day + Utilities.getLocalizeString(R.string.Utilities_day) ;
						text += (hour % 24) + Utilities.getLocalizeString(R.string.Utilities_hours);
						text += (min % 60) + Utilities.getLocalizeString(R.string.Utilities_min)+ "</c>";
					}
					// activityType 3 replaces the whole text with a fixed string, whatever the
					// remaining time.
					if (FrmActivity.activityType==3) {
						text="<cffff00>每日重置</c>";
					}
					con.findWidget("colorTextTime").setTitle(text);
					}
						return false;
				}
			});
		}
		/**
		 * Four grid panels, one per page slot; lists[i] is the reward list slot i shows, filled in
		 * initFrm for the first page and in reLists on every refresh.
		 */
		private GridPanel[] gpl=new GridPanel[4];
		private List[] lists =new ArrayList[4];
		/**
		 * Requires gpl to be filled already, which initFrm does before calling this. Each handler
		 * captures its slot index as listIndex and reads lists[listIndex] when the event fires, so
		 * it always sees the current page's rewards.
		 */
		private void initGridPanel() {
			for (int i = 0; i < gpl.length; i++) {
				final int listIndex = i;
					gpl[i].addEventHandler(new EventHandler() {

						@Override
						public boolean handleEvent(Event event) {
							if (event.event == 9
									|| event.event == 8) {
								// For events 9 and 8, eventX is the grid cell index and
								// pointX/pointY place the detail dialog; indexes past the list end
								// are ignored.
								int index = event.param.eventX;
								if (lists != null) {
									if (lists[listIndex] != null) {
										if (index < lists[listIndex].size()) {
											// The three branches differ only in the cast; any
											// other object type opens nothing.
											if (lists[listIndex].get(index) instanceof GameItem) {
												GameItem item = (GameItem) lists[listIndex]
														.get(index);
												if (item != null) {
													int button = MessageDialogue.MSG_BUTTON_OK;

													int x = event.param.pointX;
													int y = event.param.pointY;

													ShowObjectDialog dialogue = new ShowObjectDialog(
															"show",
															item,
															-1,
															button,
															new int[] {},
															new String[] {},
															x,
															y,
															null);

													CommonComponent.getUIPanel()
															.pushMessageDialog(
																	dialogue);

												}
											} else if (lists[listIndex].get(index) instanceof Fate) {
												Fate item = (Fate) lists[listIndex]
														.get(index);
												if (item != null) {
													int button = MessageDialogue.MSG_BUTTON_OK;

													int x = event.param.pointX;
													int y = event.param.pointY;

													ShowObjectDialog dialogue = new ShowObjectDialog(
															"show",
															item,
															-1,
															button,
															new int[] {},
															new String[] {},
															x,
															y,
															null);

													CommonComponent.getUIPanel()
															.pushMessageDialog(
																	dialogue);

												}
											} else if (lists[listIndex].get(index) instanceof CompanionData) {
												CompanionData cd = (CompanionData) lists[listIndex]
														.get(index);

												if (cd != null) {
													int button = MessageDialogue.MSG_BUTTON_OK;

													int x = event.param.pointX;
													int y = event.param.pointY;

													ShowObjectDialog dialogue = new ShowObjectDialog(
															"show",
															cd,
															-1,
															button,
															new int[] {},
															new String[] {},
															x,
															y,
															null);

													CommonComponent.getUIPanel()
															.pushMessageDialog(
																	dialogue);

												}
											}

										}
									}
								}
							}
							return false;

						}
					});
					// The provider reads lists[listIndex] on each call, so gpl[j].refresh() in
					// reLists is enough to show a new page's rewards.
					gpl[i].setContentProvider(new GridContentProvider() {

						@Override
						public int initOpenSize() {
							int size = 5;
							if (lists==null) {
								return 1;
							}
							if (lists[listIndex]==null||lists[listIndex].size()==0) {
								return 1;
							}
							// Shows at most 5 cells: a list of 7 gives 5 and a list of 2 gives 2;
							// a null or empty list still reports 1 cell.
							size=lists[listIndex].size()<5?lists[listIndex].size():5;
							return size;
						}

						@Override
						public int initGridSize() {
							int size = 5;
							if (lists==null) {
								return 1;
							}
							if (lists[listIndex]==null||lists[listIndex].size()==0) {
								return 1;
							}
							size=lists[listIndex].size()<5?lists[listIndex].size():5;
							return size;
						}

						@Override
						public ImageSet getGridIcon(int index) {
							if (lists==null) {
								return null;
							}
							if (lists[listIndex]==null||lists[listIndex].size()==0) {
								return null;
							}
							if (lists[listIndex].get(index) instanceof GameItem) {
								if (index < lists[listIndex].size()) {
								return ((GameItem) lists[listIndex].get(index))
										.getIcon();}
							} else if (lists[listIndex].get(index) instanceof Fate) {
								if (index < lists[listIndex].size()) {
								return ((Fate) lists[listIndex].get(index)).icon;}
							} else if (lists[listIndex].get(index) instanceof CompanionData) {
								if (index < lists[listIndex].size()) {
								return ((CompanionData) lists[listIndex].get(index))
										.getIcon();}
							}
							return null;
						}

						@Override
						public String getGridSubTitle2(int index) {
							return null;
						}

						@Override
						public int getGridSubTitle2Color(int index) {
							return 0;
						}

						@Override
						public String getGridSubTitle1(int index) {
							return null;
						}

						@Override
						public int getGridSubTitle1Color(int index) {
							return 0;
						}

						@Override
						public int getGridItemCount(int index) {
							int count = 5;
							if (lists==null) {
								return 0;
							}
							if (lists[listIndex]==null||lists[listIndex].size()==0) {
								return 0;
							}
							count=lists[listIndex].size()<5?lists[listIndex].size():5;
							if (lists[listIndex].get(index) instanceof GameItem) {
								if (index < count) {
									GameItem item = (GameItem) lists[listIndex]
											.get(index);

									int itemCount = Utilities
											.getGameItemCount(item);
									if (itemCount > 0) {
										return itemCount;
									}

									return (int) item.count;
								}
							}

							return 0;
						}

						@Override
						public Object getGridData(int index) {
							return null;
						}

						@Override
						public String getGridTitle(int index) {
							return "";
						}

						@Override
						public int getGridTitleColor(int index) {
							return 0xFFFFFF;
						}
					});
					// Slots with no rewards at this point start hidden; reLists shows them again
					// when a page gives them content.
					if (lists[listIndex]==null||lists[listIndex].size()==0) {
						gpl[listIndex].setVisible(false);
						}
				}
			}
		
		/**
		 * Both arrows get their normal images, and the right arrow starts greyed and disabled;
		 * pageButtonState, called from refresh, enables it when more than one page exists.
		 */
		private void initLeftRight(){
			btnLeft.setbackgroudImage("arrow1");
			btnRight.setbackgroudImage("arrow");
			if (currentConst==0) {
				btnRight.addStyleFlag(Widget.STYLE_GRAY);
				btnRight.setEnabled(false);
				btnLeft.addStyleFlag(Widget.STYLE_GRAY);
				btnLeft.setEnabled(false);
			}
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		}
		
		
		
		/**
		 * Each of the four buttons keeps its slot in btnI. The tier it acts on is
		 * btnI+(currentConst-1)*4; for example, page 2 slot 1 is tier 5.
		 */
		private void initLingQu4Button(){
			 for (int i = 0; i < 4; i++) {
				 final int btnI=i;
				 btnGet[i].addEventHandler(new EventHandler(){

					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3:
							final int id=ActivityJoinData.getID();
							final int prize=
									((PrizeItemData) ActivityJoinData.getAccumulativeTopUpData().get(btnI+(currentConst-1)*4)).getPrizeIndex();
							final int prizeData=((PrizeItemData) ActivityJoinData.getAccumulativeTopUpData().get(btnI+(currentConst-1)*4)).getPrizeData();
							
							// Slice length for the page: full pages have 4 tiers and the last page
							// has ((n-1)%4)+1; with 10 tiers, page 3 holds 2.
							int [] is=new int[currentConst==maxConst?
													(getInt.length==0?0:((getInt.length-1)%4)+1):
													getInt.length<4?getInt.length:4];
							if (is!=null) {
							 if (is.length!=0) {
									for (int i = 0; i < is.length; i++) {
								    	is[i]= getInt[i%4+(currentConst-1)*4];
									}
								}
							}
							// Saved before the request is sent so the 0x05 reply can write the new
							// state into getInt at this tier.
							lingJiangLocation=(btnI%4)+(currentConst-1)*4;
						    // State 1 asks for confirmation first and sends only on OK; any other
						    // state shows a notice and sends at once.
						    if (is[btnI]==1) {
						    	MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_cuoGuo), true, MessageDialogue.MSG_BUTTON_OK  | MessageDialogue.MSG_BUTTON_CANCEL, null);
								msgDialogue.setFont(Font.getFont(0, 0, 20));
								msgDialogue.adjustPosition();
								msgDialogue.setButtonHandler(new MsgButtonHandler() {
								
								@Override
								public void buttonPressed(int buttonID) {
									if (buttonID == MessageDialogue.MSG_BUTTON_OK) {
										MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivityLogin_buLing), null);
										// Request 0x7c subtype 4 carries the activity ID, the
										// tier's prize index and its prize data.
										Utilities.sendRequest((byte)0x7c, (byte)4, id,prize,prizeData);
									}
								}
							});
								
								CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
							}else{
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivityLogin_lingQu), null);
									Utilities.sendRequest((byte)0x7c, (byte)4, id,prize,prizeData);
							}
							
							break;
							// 32768 shows the pressed image for this one button; 32769 redraws all
							// four from their states.
							case 32768:
								up4Button(btnI);
								break;
						case 32769:
									refresh4Button();
								break;
						default:break;
						}
						return false;
					}	 
				 });
			 }
		}
		private Scale9Image scale9Image;
		private Widget inputWidget;
		/**
		 * Rebuilds all per-tier data from ActivityJoinData, resolves widgets, wires handlers,
		 * refreshes for the current page and pushes the form. Widgets must be looked up before the
		 * init and listener calls below use them.
		 */
		public void initFrm() {
				if (jiangLiVector!=null) {
				jiangLiVector.clear();
				jiangLiVector=new ArrayList<ArrayList>();
				}else{jiangLiVector=new ArrayList<ArrayList>();}
				
				
				// One empty list per tier, so jiangLiVector.size() equals the number of tier
				// entries.
				for (int i = 0; i < ActivityJoinData.getAccumulativeTopUpData().size(); i++) {
					jiangLiVector.add(new ArrayList());
				}
				colorTextStrings=new String[jiangLiVector.size()];
				colorTextDownStrings=new String[jiangLiVector.size()];
				for (int i = 0; i < colorTextDownStrings.length; i++) {
					colorTextDownStrings[i]=Utilities.getLocalizeString(R.string.FrmActivityLogin_login);
				}
				activityNameString=Utilities.getLocalizeString(R.string.FrmActivityLogin_loginJiangLi);
				getInt=new int[jiangLiVector.size()];
				//奖励领取情况
				for (int i = 0; i < getInt.length; i++) {
					getInt[i]=((PrizeItemData) ActivityJoinData.getAccumulativeTopUpData().get(i)).getGetPrizeState();
				}
				//获取每个档次奖励 内容
				for (int j = 0; j < jiangLiVector.size(); j++) {
					// The tier's prize data is the key for its items, fates and companions; they
					// are added in that order, which is also the order of the grid cells.
					int id=((PrizeItemData) ActivityJoinData.getAccumulativeTopUpData().get(j)).getPrizeData();
					colorTextStrings[j]=Utilities.getLocalizeString(R.string.FrmActivityLogin_di, ""+id);
					if (ActivityJoinData.getItemsByAwardIndex(id)!=null) {
						for (int i = 0; i < ActivityJoinData.getItemsByAwardIndex(id).size(); i++) {
						jiangLiVector.get(j).add(ActivityJoinData.getItemsByAwardIndex(id).get(i));	
						}
					}
					if (ActivityJoinData.getFatesByAwardIndex(id)!=null) {
						for (int i = 0; i < ActivityJoinData.getFatesByAwardIndex(id).size(); i++) {
							jiangLiVector.get(j).add(ActivityJoinData.getFatesByAwardIndex(id).get(i));	
						}
					}
					if (ActivityJoinData.getCompsByAwardIndex(id)!=null) {
						for (int i = 0; i < ActivityJoinData.getCompsByAwardIndex(id).size(); i++) {
							jiangLiVector.get(j).add(ActivityJoinData.getCompsByAwardIndex(id).get(i));	
						}
					}
				}
						
				// These arrays are allocated again, so the strings set in the first pass are
				// replaced; the titles actually shown come from the loops below.
				colorTextStrings=new String[jiangLiVector.size()];
				colorTextDownStrings=new String[jiangLiVector.size()];
				colorTextTwoStrings=new String[jiangLiVector.size()];
				colorTextTwoDownStrings=new String[jiangLiVector.size()];
				for (int i = 0; i < colorTextTwoStrings.length; i++) {
					int id=((PrizeItemData) ActivityJoinData.getAccumulativeTopUpData().get(i)).getPrizeData();
					// colorTextTwoStrings holds each tier's prize data number as text; its
					// companion line holds the FrmActivityAddUpPay_TianBi label.
					colorTextTwoStrings[i]=id+"";
				}
				for (int i = 0; i < colorTextTwoDownStrings.length; i++) {
					colorTextTwoDownStrings[i]=Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_TianBi);
				}
						//活动名称 与 累计充值
						for (int i = 0; i < colorTextDownStrings.length; i++) {
							// Label text comes from the protected methods, which a subclass can
							// override to change the wording.
							colorTextDownStrings[i]=getColorTextDownStrings();
						}
						activityNameString=getActivityNameString();
						for (int i = 0; i < jiangLiVector.size(); i++) {
							colorTextStrings[i]=Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_HuoDong);
						}
				//计算总页数 每页4个档次
				if (getInt.length>=1) {
					// Page count with 4 tiers per page: 10 tiers give ((10-1)/4)+1=3, and 0 tiers
					// still give 1 page.
					maxConst=((getInt.length-1)/4)+1;
				}else {
					maxConst=1;
				}
				
				//第一页显示0-3位置的内容
				if (jiangLiVector.size()>=4) {
					//初始化lists内容
					for (int i = 0; i < 4; i++) {
						lists[i]=(ArrayList)jiangLiVector.get(i).clone();
					}
				}
				//文本初始化
				for (int i = 0; i < 4; i++) {
					colorTextWidget[i]=con.findWidget("colorText"+i);
					colorTextDownWidget[i]=con.findWidget("colorTextDown"+i);
				}
				//文本设计
				con.findWidget("colorTextName").setFont(Font.getFont(0, 0, 22));
				con.findWidget("colorTextName").setTitle(activityNameString);
				con.findWidget("colorTextTime").setFont(Font.getFont(0, 0, 18));
				con.findWidget("colorTextGoing").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_huoBao));
				con.findWidget("colorTextReward"+0).setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
				con.findWidget("colorTextReward"+1).setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
				con.findWidget("colorTextReward"+2).setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));	
				con.findWidget("colorTextReward"+3).setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
			
				//gplist初始化
				for (int i = 0; i < gpl.length; i++) {
					// gpl must be filled here, before initGridPanel adds handlers to each panel.
					gpl[i]=(GridPanel) con.findWidget("GridPanel"+i);
				}
				
			// One nine-slice image sized to btnBack0 serves as the background for all four slot
			// backgrounds.
			scale9Image = new Scale9Image("gameitempanel", -1, -1);
			scale9Image.setWidthAndHeight(con.findWidget("btnBack0").getWidth(),con.findWidget("btnBack0").getHeight());
			//btn更改背景
			con.findWidget("btnBack0").setbackgroudImage(scale9Image.getImage());
			con.findWidget("btnBack1").setbackgroudImage(scale9Image.getImage());
			con.findWidget("btnBack2").setbackgroudImage(scale9Image.getImage());
			con.findWidget("btnBack3").setbackgroudImage(scale9Image.getImage());
			//领取btn
			if (btnGet==null) {
				btnGet=new Button[4];
			}
			for (int i = 0; i < 4; i++) {
				btnGet[i]=(Button) con.findWidget("btnGet"+i);
				btnGet[i].setbackgroudImage("btn_charge_prize_get");
			}
			con.findWidget("btnTitleText").setbackgroudImage("activity_title");
			//其他
			btnLeft=(Button) con.findWidget("btnLeft");
			btnRight=(Button) con.findWidget("btnRight");
			inputWidget=con.findWidget("input");
			inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
			// Handlers are added only after every widget reference above is set. refresh runs
			// before pushUI, so the form is already laid out for the current page when it first
			// appears.
			initLeftRight();
			//初始化关闭按钮
			initClose();
			//初始化奖励顶上的btn 并监听 ★
			initLingQu4Button();
			//初始化 四个格子
			initGridPanel();
			//监听两个按钮 ★
			btnLeftListener();
			btnRightListener();
			//时间监听 初始化
			initColorTextTime();
			refreashInput();
			//整体刷新
			refresh();
			//显示当前主界面
			CommonComponent.getUIPanel().pushUI(con);
		}
		/**
		 * Unregisters from messages, closes the form, clears the static instance and empties the
		 * ActivityJoinData prize caches so the next open reloads them.
		 */
		public void close(){
			CommonProcessor.unloadMessageHandler(this);
			con.close();
			instance=null;
			jiangLiVector.clear();
			ActivityJoinData.clearPrizeContinuationData();
			ActivityJoinData.clearPrizeUpLevelData();
			ActivityJoinData.clearPrizeOnceData();
			ActivityJoinData.clearAccumulativeTopUpData();
			ActivityJoinData.clearExchangeData();
		}
//不同的部分 独立
		private String []colorTextTwoStrings,colorTextTwoDownStrings;
		/**
		 * Title shown in colorTextName; protected so a subclass can supply its own.
		 */
		protected String getActivityNameString(){
			return Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_JiangLi);
		}
		protected String getColorTextDownStrings(){
			return Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_LeiJi);
		}
		/**
		 * Shows the current page's tier labels. The slot count uses the same page formula; for
		 * example, 6 tiers on page 2 give num 2, so slots 0 and 1 show tiers 4 and 5 and slots 2
		 * and 3 are hidden.
		 */
		private void reColorTextLeft(){
			//左上提示框
				int num;
				if (currentConst==maxConst) {
					num=(colorTextStrings.length==0?0:((colorTextStrings.length-1)%4)+1);
				}else {
					num=colorTextStrings.length<4?colorTextStrings.length:4;
				}
				String[]string=new String[num];
				String[]string2=new String[num];
				String[]string3=new String[num];
				String[]string4=new String[num];
				if (colorTextStrings.length!=0&&colorTextDownStrings.length!=0) {
					for (int i = 0; i < string.length; i++) {
							string[i]=colorTextStrings[i%4+(currentConst-1)*4];
						}
					for (int i = 0; i < string2.length; i++) {
						string2[i]=colorTextDownStrings[i%4+(currentConst-1)*4];
					}
					for (int i = 0; i < string3.length; i++) {
						string3[i]=colorTextTwoStrings[i%4+(currentConst-1)*4];
					}
					for (int i = 0; i < string4.length; i++) {
						string4[i]=colorTextTwoDownStrings[i%4+(currentConst-1)*4];
					}
							for (int i = 0; i < num; i++) {
								con.findWidget("colorTextReward"+i).setVisible(true);
								colorTextWidget[i].setVisible(true);
								colorTextDownWidget[i].setVisible(true);
								colorTextWidget[i].setStyle(Widget.STYLE_HCENTER);
								colorTextWidget[i].setFont(Font.getFont(0, 0, 18));
								// Each title is wrapped in textColor and a closing tag, so every
								// label on the page uses the same colour markup.
								colorTextWidget[i].setTitle(textColor+string[i]+"</c>");
								colorTextDownWidget[i].setStyle(Widget.STYLE_HCENTER);
								colorTextDownWidget[i].setFont(Font.getFont(0, 0, 18));
								colorTextDownWidget[i].setTitle(textColor+string2[i]+"</c>");
								//天币文字部分
								con.findWidget("colorTextTianBi"+i).setVisible(true);
								con.findWidget("colorTextTianBi"+i).setStyle(Widget.STYLE_HCENTER);
								con.findWidget("colorTextTianBi"+i).setFont(Font.getFont(0, 0, 18));
								con.findWidget("colorTextTianBi"+i).setTitle(textColor+string3[i]+"</c>");
								con.findWidget("colorTextTianBiDown"+i).setVisible(true);
								con.findWidget("colorTextTianBiDown"+i).setStyle(Widget.STYLE_HCENTER);
								con.findWidget("colorTextTianBiDown"+i).setFont(Font.getFont(0, 0, 18));
								con.findWidget("colorTextTianBiDown"+i).setTitle(textColor+string4[i]+"</c>");
							}
				}else {
					// With no tier strings num becomes 0, so the loop below hides all four slots.
					num=0;
				}
						if (4-num!=0) {
							for (int i = num; i < 4; i++) {
								con.findWidget("colorTextReward"+i).setVisible(false);
								colorTextWidget[i].setVisible(false);
								colorTextDownWidget[i].setVisible(false);
								//天币文字部分
								con.findWidget("colorTextTianBi"+i).setVisible(false);
								con.findWidget("colorTextTianBiDown"+i).setVisible(false);
							}
						}
		}
		/**
		 * Gives each visible slot a clone of its tier's reward list, so lists holds its own
		 * ArrayList objects rather than the ones in jiangLiVector.
		 */
		private void reLists(){
			ArrayList []arrayLists;
			int num;
			if (currentConst==maxConst) {
				num=(jiangLiVector.size()==0?0:((jiangLiVector.size()-1)%4)+1);
			}else {
				num=jiangLiVector.size()<4?jiangLiVector.size():4;
			}
			arrayLists=new ArrayList[num];
			if (arrayLists!=null) {
				if (arrayLists.length!=0) {
					for (int i = 0; i < arrayLists.length; i++) {
						arrayLists[i]=(ArrayList)jiangLiVector.get(i%4+(currentConst-1)*4).clone();
					}
						for (int j = 0; j < arrayLists.length; j++) {
							lists[j]=arrayLists[j];
							gpl[j].setVisible(true);
							gpl[j].refresh();
						}
				}
					// Slots past the page's tier count are hidden, although their lists entry can
					// still hold a list from an earlier page.
					if (4-arrayLists.length!=0) {
						for (int i = arrayLists.length; i < 4; i++) {
							gpl[i].setVisible(false);
							}
					}
				// Also hides any slot whose list is null or empty, such as a tier with no reward
				// objects.
				for (int j = 0; j < 4; j++) {
					if (lists[j]==null||lists[j].size()==0) {
						gpl[j].setVisible(false);
						}
					}
				}
		}
		/**
		 * On event 13 the widget's eventParam is a Graphics, and the page indicator "current/max"
		 * is drawn centred on the input widget.
		 */
		private void refreashInput(){
			inputWidget.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 13:
						Graphics g=(Graphics) e.param.eventParam;
						String str=currentConst+"/"+maxConst;
						int w1=inputWidget.getFont().stringWidth(str);
						int x=inputWidget.getX();
						// Horizontal centre is x+(width-textWidth)>>1; for example, width 100 and
						// text width 30 give x+35. The baseline is the widget's bottom minus half
						// the gap between its height and the font height.
						Tool.draw3DString(g,str,x+((inputWidget.getWidth()-w1)>>1),
								(inputWidget.getY()+inputWidget.getHeight())-((inputWidget.getHeight()-inputWidget.getFont().getHeight())>>1),
								0xFFFFFF,0, 36);
						break;
					}
					return false;
				}
			});
		}
		/**
		 * Sets each visible button from its tier state: 0 shows the get image enabled, -1 the same
		 * image greyed and disabled, 2 the got image greyed and disabled, and 1 the buling image
		 * enabled. Buttons past the page's tier count are hidden.
		 */
		private void refresh4Button(){
			int []is;
			is=new int[currentConst==maxConst?
					(getInt.length==0?0:((getInt.length-1)%4)+1):
						getInt.length<4?getInt.length:4];
			if (is!=null) {
			 if (is.length!=0) {
					for (int i = 0; i < is.length; i++) {
				    	is[i]= getInt[i%4+(currentConst-1)*4];
					}
						for (int i = 0; i < is.length; i++) {
				    		btnGet[i].setVisible(true);
							if (is[i]==0) {
								btnGet[i].setbackgroudImage("btn_charge_prize_get");
								btnGet[i].setEnabled(true);
							}else if (is[i]==-1) {
								btnGet[i].setbackgroudImage("btn_charge_prize_get");
								btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
								btnGet[i].setEnabled(false);
							}else if (is[i]==2) {
								btnGet[i].setbackgroudImage("btn_charge_prize_got");
								btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
								btnGet[i].setEnabled(false);	
							}else if (is[i]==1) {
								btnGet[i].setbackgroudImage("buling");
								btnGet[i].setEnabled(true);
							}
						}
					}
				}
					if (4-is.length!=0) {
						for (int i = is.length; i < 4; i++) {
			    			btnGet[i].setVisible(false);
				    	}
				    }
		    }
		/**
		 * Same state mapping for one slot, but states 0 and 1 use the _p images. It also hides
		 * buttons past the page's tier count.
		 */
		private void up4Button(int index){
			int []is;
			is=new int[currentConst==maxConst?
					(getInt.length==0?0:((getInt.length-1)%4)+1):
						getInt.length<4?getInt.length:4];
			if (is!=null) {
			 if (is.length!=0) {
					for (int i = 0; i < is.length; i++) {
				    	is[i]= getInt[i%4+(currentConst-1)*4];
					}
							if (is[index]==0) {
				    			btnGet[index].setVisible(true);
								btnGet[index].setbackgroudImage("btn_charge_prize_get_p");
								btnGet[index].setEnabled(true);
							}else if (is[index]==-1) {
								btnGet[index].setbackgroudImage("btn_charge_prize_get");
								btnGet[index].addStyleFlag(Widget.STYLE_GRAY);
								btnGet[index].setEnabled(false);
							}else if (is[index]==2) {
								btnGet[index].setbackgroudImage("btn_charge_prize_got");
								btnGet[index].addStyleFlag(Widget.STYLE_GRAY);
								btnGet[index].setEnabled(false);	
							}else if (is[index]==1) {
								btnGet[index].setbackgroudImage("buling_p");
								btnGet[index].setEnabled(true);
							}
					}
		    	}
				if (4-is.length!=0) {
					for (int i = is.length; i < 4; i++) {
		    			btnGet[i].setVisible(false);
			    	}
			    }
		    }
		/**
		 * Greys and disables the right arrow on the last page and the left arrow on page 1, and
		 * enables each of them on other pages.
		 */
		private void pageButtonState(){
			if (currentConst==maxConst) {
				btnRight.addStyleFlag(Widget.STYLE_GRAY);
				btnRight.setEnabled(false);
			}else{
				btnRight.setbackgroudImage("arrow");
				btnRight.setEnabled(true);
			}
			if (currentConst==1) {
				btnLeft.addStyleFlag(Widget.STYLE_GRAY);
				btnLeft.setEnabled(false);
			}else{btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);
			}
		}
		/**
		 * Order is arrows, then buttons, then labels, then grids; each step reads currentConst and
		 * maxConst, so page changes take effect only through this call.
		 */
		public void refresh()
		{
				pageButtonState();
				//1.刷新每四个位置 的内容
				refresh4Button();
				//2左上框天币与name奖励内容详情
				reColorTextLeft();
				//3刷新列表内容
				reLists();
		}
	@Override
	public boolean handleSegment(UWAPSegment seg) {
		// Only main type 0x7c is handled; the method returns false for every segment.
		if (seg.mainType == 0x7c) {
			switch (seg.subType) {
			case 0x03:
				// Subtype 0x03 clears every prize cache and reloads it from the segment, then
				// reads states back into getInt. getInt is sized from jiangLiVector, so the
				// reloaded top-up list needs at least as many entries as initFrm built.
				ActivityJoinData.clearPrizeContinuationData();
				ActivityJoinData.clearPrizeUpLevelData();
				ActivityJoinData.clearPrizeOnceData();
				ActivityJoinData.clearAccumulativeTopUpData();
				ActivityJoinData.clearExchangeData();
				new ActivityJoinData().loadPrizeInfo(seg);
				getInt=new int[jiangLiVector.size()];
				for (int i = 0; i < getInt.length; i++) {
					getInt[i]=((PrizeItemData) ActivityJoinData.getAccumulativeTopUpData().get(i)).getGetPrizeState();
				}
				refresh();
				break;
			case 0x05:
				// Subtype 0x05 holds six ints read in order: the fourth is the result and the
				// sixth is the new state for the tier saved in lingJiangLocation; the others are
				// read and dropped.
				seg.readInt();
				seg.readInt();
				seg.readInt();
				int result = seg.readInt();
				seg.readInt();
				int value = seg.readInt();
				getInt[lingJiangLocation]=value;
				refresh();
				// Dialogs still open are cleared before the result dialog is shown. Result 0 shows
				// FrmActivityLogin_ok, 1 shows FrmActivityLogin_fail, and any other result shows
				// no dialog.
				CommonComponent.getUIPanel().clearMessageDialogue();
				if (result == 0) {
					MessageDialogue msgDialogue = new MessageDialogue("",
							Utilities
									.getLocalizeString(R.string.FrmActivityLogin_ok),
							true, MessageDialogue.MSG_BUTTON_OK, null);

					msgDialogue.adjustPosition();

					CommonComponent.getUIPanel()
							.pushMessageDialog(msgDialogue);
				} else if (result == 1) {
					MessageDialogue msgDialogue = new MessageDialogue("",
							Utilities
									.getLocalizeString(R.string.FrmActivityLogin_fail),
							true, MessageDialogue.MSG_BUTTON_OK, null);

					msgDialogue.adjustPosition();

					CommonComponent.getUIPanel()
							.pushMessageDialog(msgDialogue);
				} 
				break;

			default:
				break;
			}
		}
	
		return false;
	}
}
