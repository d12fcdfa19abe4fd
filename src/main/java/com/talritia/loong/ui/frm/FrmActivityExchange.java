/*
 * Shows a paged exchange panel of prize rows, four rows per page, built from the shared
 * ActivityJoinData tables. Each row has up to four reward icons joined by "=" and "+" separators,
 * a right-hand grid panel, a count label "(min/max)" and a claim button whose look follows the
 * row's state in getInt. The constructor loads the form and calls initFrm, which copies the data,
 * wires every handler and calls refresh to draw page currentConst; the arrow buttons change
 * currentConst and call refresh again. Claim clicks send request 124/6, and replies of main type
 * 124 arrive in handleSegment: subtype 8 reloads everything, subtype 7 updates one row. close
 * unregisters the handler and clears the static and shared data.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.frm.data.PrizeItemDataExchange;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ImageViewer;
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

/**
 * Registered as a network message handler in the constructor and unregistered in close, so replies
 * reach it only while the panel is open.
 */
public class FrmActivityExchange  implements IMessageHandler {
	/**
	 * Set to the newest panel in the constructor and reset to null in close.
	 */
	public static FrmActivityExchange instance;
	// 活动的奖励放在vector<arraylist>中
	public static ArrayList<ArrayList> jiangLiRightVector =new ArrayList<ArrayList>();
	public static int activityExchangeID = -100;
	private String activityNameString;
	/**
	 * Container built from the "frmActivityExchange" form; every widget below is looked up in it
	 * by name, so the form must define each name used.
	 */
	private UIContainer con = null;
	private Button btnLeft;
	private Button btnRight;
	// 调用的奖励放在vector<arraylist>中
	private ArrayList<ArrayList> jiangLiVector =new ArrayList<ArrayList>();
	/**
	 * Left-side reward icons, indexed [row on page][slot in row], bound to widgets named
	 * "button<row>item<slot>".
	 */
	private ImageViewer[][] buttonItem;
	private String[] colorTextStartStrings = null;
	private String[] colorTextEndStrings = null;
	/**
	 * One title widget per row on the page; reColorTextRight fills the first rows and hides the
	 * rest.
	 */
	private Widget[] colorTextStartWidget = new Widget[4];
	/**
	 * Paired with colorTextStartWidget, showing each row's "(min/max)" text.
	 */
	private Widget[] colorTextEndWidget = new Widget[4];

	// 领取按钮
	private Button[] btnGet;
	
	// 保持当前页数信息
	private int currentConst = 1;

	// 保持最大页数信息
	private int maxConst = 1;
	// 是否刷新当前的页
	private int curPageRefresh = 0;

	/**
	 * Separator labels before each icon slot, [row][slot]; slot 0 shows "=" and later slots "+".
	 */
	private Widget[][] colorTextWidget;
	/**
	 * Widget that paints the "current/max" page text in its own paint handler.
	 */
	private Widget inputWidget;
	// 判断领取状态的数组
	private int[] getInt;

	// 设置页面的底纹
	private Scale9Image scale9Background;
	/**
	 * One single-cell grid per row on the page, fed from lists_right.
	 */
	private GridPanel[] gpl_right=new GridPanel[4];
	/**
	 * Counts clock-second changes seen by the countdown paint handler; no shown code reads it.
	 */
	private int secondTicks;
	// 刷新奖励条件的数值
	private int[] min;
	/**
	 * Parallel to min: per-row total claim count, shown as the second number in "(min/max)".
	 */
	private int[] max;
	/**
	 * Calendar second seen by the last countdown tick, so time drops once per wall-clock second,
	 * not once per paint.
	 */
	private int lastSecond;
	private String textColor = "<cffff00>";
	/**
	 * Milliseconds left in the activity, copied from FrmActivity.time when the panel is built,
	 * then counted down locally and floored at 0.
	 */
	private long time = FrmActivity.time;
	/**
	 * Rows shown on the current page, as clones of jiangLiVector entries; click handlers read them
	 * when the click happens.
	 */
	private List[] lists=new ArrayList[4];
	/**
	 * Right-side rows for the current page, cloned from the static jiangLiRightVector.
	 */
	private List[] lists_right = new ArrayList[4];
	// 领奖位置
	private int lingJiangLocation=0;;
	
	/**
	 * The form must be loaded before initFrm, since initFrm looks up widgets in con and ends by
	 * pushing con onto the UI panel.
	 */
	public FrmActivityExchange() {
		instance = this;
		byte[] bs = CommonComponent.getUIPanel().loadForm("frmActivityExchange");
		con = CommonComponent.getUIPanel().createFromFile(bs, null, null);
		initFrm();
		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * Event 3 (release) goes back one page but never below 1; events 32768 and 32769 swap the
	 * pressed and normal arrow image.
	 */
	private void btnLeftListener() {
		btnLeft.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					if(currentConst>1){
						currentConst--;
					}else{
						currentConst=1;
					}
					refresh();
					break;
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage("arrow1");
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Moves forward only while currentConst is below maxConst; refresh runs either way so the page
	 * state is redrawn.
	 */
	private void btnRightListener() {
		btnRight.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {

				// 鼠标释放事件
				case 3:
					if(currentConst<maxConst){
						currentConst++;
					}
					refresh();
					break;

				// 鼠标移动到上面事件
				case 32768:
					btnRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769:
					btnRight.setbackgroudImage("arrow");
					break;
				}

				return false;
			}
		});

	}

	/**
	 * 初始化关闭按钮的响应状态
	 */
	private void initClose() {
		// Release closes the panel; the pressed and normal images swap on 32768/32769, guarded by
		// con being non-null.
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					close();

					break;
				case 32768:
					// 设置焦点事件时 ，更换图片
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					}

					break;
				case 32769:
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha");
					}

					break;
				}

				return false;
			}
		});
	}

	/**
	 * Event 13 is the paint event, the same one refreashInput uses to draw with Graphics, so this
	 * countdown only advances while the widget is painted. Day, hour and minute come from time
	 * before it is reduced, so the text lags one tick. Example: time = 90061000 gives 90061 s,
	 * 1501 min, 25 h, 1 day, shown as 1 day, 25%24 = 1 hour, 1501%60 = 1 minute. 360 days or more
	 * shows the permanent string instead of numbers.
	 */
	private void initColorTextTime() {
		con.findWidget("colorTextTime").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 13) {
					long totalTime = time / 1000;
					long totalMin = totalTime / 60;
					long totalHourt = totalTime / 60 / 60;
					long totalDay = totalTime / 60 / 60 / 24;
					int currentSecond = Calendar.getInstance().get(Calendar.SECOND);

					// Reduces time by one second only when the Calendar second has changed since
					// the last paint, so repeated paints in the same second do not speed up the
					// countdown.
					if (lastSecond != currentSecond) {
						time -= 1000;
						lastSecond = currentSecond;
						secondTicks++;
					}
					if (time < 0) {
						time = 0;
					}
					if(totalDay >=360){
						con.findWidget("colorTextTime").setTitle("<cff0000>"+Utilities.getLocalizeString(R.string.FrmActivityLogin_time)+
								Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu)+"</c>");
					}else{
						con.findWidget("colorTextTime").setTitle("<cff0000>"+Utilities.getLocalizeString(R.string.FrmActivityLogin_time)+
								totalDay +Utilities.getLocalizeString(R.string.Utilities_day)+totalHourt%24 +
								Utilities.getLocalizeString(R.string.Utilities_hours)+totalMin%60+Utilities.getLocalizeString(R.string.Utilities_min)+"</c>");
					}
				}
				return false;
			}
		});
	}


	/**
	 * Wires a click handler to every left icon slot and sets the first page's icons and counts.
	 * Slots of rows with no list are hidden. Each handler keeps only its row and slot indexes and
	 * reads lists when clicked, so after reLists swaps in another page's rows the same slot shows
	 * the new item.
	 */
	private void initGridPanel() {
		for (int i = 0; i < buttonItem.length; i++) {
			for (int j = 0; j < buttonItem[i].length; j++) {
				final int ji = j;
				final int ii = i;
				buttonItem[i][j].addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event event) {
						switch (event.event) {
						case 3:
							int gp = ji;
							// A click on a slot past the row's size does nothing; otherwise a
							// ShowObjectDialog for the item, fate or companion opens at the
							// pointer.
							if (lists[ii] != null && gp < lists[ii].size()) {
								if (lists[ii].get(gp) instanceof GameItem) {
									
								GameItem item = (GameItem) lists[ii].get(gp);
								if (item != null) {
									int button = MessageDialogue.MSG_BUTTON_OK;
									int x = event.param.pointX;
									int y = event.param.pointY;

									ShowObjectDialog showObjectDialog = new ShowObjectDialog("show", item, -1, button,
											new int[0], new String[0], x, y, null);
									CommonComponent.getUIPanel().pushMessageDialog(showObjectDialog);
								}

								} else if (lists[ii].get(gp) instanceof Fate) {
									
									Fate fate = (Fate) lists[ii].get(gp);
									if (fate != null) {
										int button = MessageDialogue.MSG_BUTTON_OK;
										int x = event.param.pointX;
										int y = event.param.pointY;

										ShowObjectDialog showObjectDialog = new ShowObjectDialog("show", fate, -1,
												button, new int[0], new String[0], x, y, null);
										CommonComponent.getUIPanel().pushMessageDialog(showObjectDialog);
									}
								} else if (lists[ii].get(gp) instanceof CompanionData) {
									
									CompanionData companionData = (CompanionData) lists[ii].get(gp);
									if (companionData != null) {
										int button = MessageDialogue.MSG_BUTTON_OK;
										int x = event.param.pointX;
										int y = event.param.pointY;

										ShowObjectDialog showCompanionDialog = new ShowObjectDialog("show",
												companionData, -1, button, new int[0], new String[0], x, y, null);
										CommonComponent.getUIPanel().pushMessageDialog(showCompanionDialog);

									}
								}
							}
							break;
						}
						return false;
					}
				});

				// Icon choice by runtime type: GameItem and CompanionData use getIcon(), Fate uses
				// its icon field; other types leave the slot image as is.
				if (lists[i] != null && lists[i].size() != 0) {
					if (j < lists[i].size()) {
						if (lists[i].get(j) instanceof GameItem) {
							if (j < lists[i].size()) {
								GameItem item = (GameItem) lists[i].get(j);
								buttonItem[i][j].setImage(item.getIcon());
							}
						} else if (lists[i].get(j) instanceof Fate) {

							if (j < lists[i].size()) {
								Fate fate = (Fate) lists[i].get(j);
								buttonItem[i][j].setImage(fate.icon);
							}
						} else if (lists[i].get(j) instanceof CompanionData) {
							if (j < lists[i].size()) {
								CompanionData companionData = (CompanionData) lists[i].get(j);
								buttonItem[i][j].setImage(companionData.getIcon());
							}
						}
					}
				}

				// Counts are set only for GameItem entries in the first min(size, 4) slots. A
				// positive Utilities.getGameItemCount result wins, otherwise the item's own count
				// is shown.
				if (lists[i] != null && lists[i].size() > 0 && j<(lists[i].size()>=4?4:
					lists[i].size())&& lists[i].get(j) instanceof GameItem) {
					GameItem item = (GameItem) lists[i].get(j);
					int count = Utilities.getGameItemCount(item);
					buttonItem[i][j].setShowCount(count > 0 ? count : (int) item.count);
				}

			}

			// The inner bound is buttonItem.length, which is 4 and equal to a row's slot count, so
			// every slot of an empty row is hidden.
			if (lists[i] == null || lists[i].size() == 0) {
				for (int m = 0; m < buttonItem.length; m++) {
					buttonItem[i][m].setVisible(false);
				}
			}
		}

	}

	/**
	 * For each right grid panel: a click handler, a content provider backed by lists_right[index],
	 * and hiding when that list is empty. The provider reads lists_right on each call, so
	 * reListRight only has to swap the list and call refresh on the panel.
	 */
	private void initGridPanelRight() {
		for (int i = 0; i < gpl_right.length; i++) {
			final int index = i;

			gpl_right[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					switch (event.event) {
					// Events 9 and 8 are handled alike; event.param.eventX is taken as the clicked
					// cell index, and the same dialog as the left slots opens for the three object
					// types.
					case 9:
					case 8:
						int f = event.param.eventX;
						if (lists_right[index] != null && f < lists_right[index].size()) {
							
							if (lists_right[index].get(f) instanceof GameItem) {
								
							
							GameItem item = (GameItem) lists_right[index].get(f);
							if (item != null) {
								int button = MessageDialogue.MSG_BUTTON_OK;
								int x = event.param.pointX;
								int y = event.param.pointY;

								ShowObjectDialog showObjectDialog = new ShowObjectDialog("show", item, -1, button,
										new int[0], new String[0], x, y, null);
								CommonComponent.getUIPanel().pushMessageDialog(showObjectDialog);
							}
						
							} else if (lists_right[index].get(f) instanceof Fate) {
								
								Fate fate = (Fate) lists_right[index].get(f);
								if (fate != null) {
									int button = MessageDialogue.MSG_BUTTON_OK;
									int x = event.param.pointX;
									int y = event.param.pointY;

									ShowObjectDialog showObjectDialog = new ShowObjectDialog("show", fate, -1,
											button, new int[0], new String[0], x, y, null);
									CommonComponent.getUIPanel().pushMessageDialog(showObjectDialog);
								}
							} else if (lists_right[index].get(f) instanceof CompanionData) {
								
								CompanionData companionData = (CompanionData) lists_right[index].get(f);
								if (companionData != null) {
									int button = MessageDialogue.MSG_BUTTON_OK;
									int x = event.param.pointX;
									int y = event.param.pointY;

									ShowObjectDialog showCompanionDialog = new ShowObjectDialog("show",
											companionData, -1, button, new int[0], new String[0], x, y, null);
									CommonComponent.getUIPanel().pushMessageDialog(showCompanionDialog);

								}
							}
						}
						break;
					}
					return false;
				}
			});

			gpl_right[i].setContentProvider(new GridContentProvider() {

				// 根据传入的位置获取格子数据
				@Override
				public Object getGridData(int gridPos) {
					return null;
				}

				// 根据传入的位置获取格子图片
				@Override
				public ImageSet getGridIcon(int gridPos) {

					// An empty or missing row gives no icon, so the single cell stays blank.
					if (lists_right[index] == null || lists_right[index].size() == 0) {
						return null;
					}
					if (lists_right[index].get(gridPos) instanceof GameItem) {
						if (gridPos < lists_right[index].size()) {
							return ((GameItem) lists_right[index].get(gridPos)).getIcon();
						}
					} else if (lists_right[index].get(gridPos) instanceof Fate) {
						if (gridPos < lists_right[index].size()) {
							return ((Fate) lists_right[index].get(gridPos)).icon;
						}
					} else if (lists_right[index].get(gridPos) instanceof CompanionData) {
						if (gridPos < lists_right[index].size()) {
							return ((CompanionData) lists_right[index].get(gridPos)).getIcon();
						}
					}
					return null;
				}

				// 根据传入的位置获取格子显示的数字
				@Override
				public int getGridItemCount(int gridPos) {
					// Counts are given only for the first five positions at most. Example: a row
					// of 7 caps count at 5, so gridPos 6 returns 0; a row of 3 gives count 3. Only
					// GameItem entries show a number, using the same effective-count rule as the
					// left slots.
					int count=5;
					if (lists_right[index] == null || lists_right[index].size() == 0) {
						return 0;
					}

					if (lists_right[index].size()<5) {
						count = lists_right[index].size();
					}
					if (lists_right[index].get(gridPos) instanceof GameItem) {
						if (gridPos < count) {
							GameItem item = (GameItem) lists_right[index].get(gridPos);
							int effCount = Utilities.getGameItemCount(item);
							return effCount > 0 ? effCount : (int) item.count;
						}
					}
					return 0;
				}

				@Override
				public String getGridTitle(int gridPos) {
					return "";
				}

				@Override
				public String getGridSubTitle1(int gridPos) {
					return null;
				}

				@Override
				public String getGridSubTitle2(int gridPos) {
					return null;
				}

				@Override
				public int getGridTitleColor(int gridPos) {
					return 0xffffff;
				}

				@Override
				public int getGridSubTitle1Color(int gridPos) {
					return 0;
				}

				@Override
				public int getGridSubTitle2Color(int gridPos) {
					return 0;
				}

				@Override
				public int initGridSize() {
					return 1;
				}

				@Override
				public int initOpenSize() {
					return 1;
				}

			});

		
			if (lists_right[i] == null || lists_right[i].size() == 0) {
				gpl_right[i].setVisible(false);
			}
		}

	}

	/**
	 * 初始化左右按钮根据不同条件
	 */
	private void initLeftRight(){
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
		
		if (currentConst == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}				
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);
	}
	
	/**	
	 * 4个按钮显示的逻辑
	 * 判断领取哪一个功能按钮
	 */
	private void initLingQu4Button() {
		for (int i = 0; i < 4; i++) {
			final int btnIndex = i;
			btnGet[btnIndex].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					switch (event.event) {

					// 鼠标释放事件
					case 3:
						if(ActivityJoinData.getExchangeDataData()!=null)
						{
							final int actID=ActivityJoinData.getID();
							// Example: page 2, button 1 reads exchange entry (2-1)*4+1 = 5.
							final int actIndexID=((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get((currentConst-1)*4+btnIndex)).getPrizeData();
							//创建放置界面GetInt的数组变量
							int[] getIntBtn=new int[currentConst==maxConst?(getInt.length==0?0:(getInt.length-1)%4+1):getInt.length<4?getInt.length:4];
							//如果判断状态值得的数组不为0
							if ( getIntBtn !=null&&getIntBtn.length!=0) {
								//放置当前页显示的 领取状态值
								for (int i2 = 0; i2 < getIntBtn.length; i2++) {
									getIntBtn[i2]=getInt[i2%4+(currentConst-1)*4];
								}
							}
							// Saved before any dialog or request, so the reply to this claim
							// writes min and getInt at this row.
							lingJiangLocation=btnIndex%4+(currentConst-1)*4;
							// State 1 (shown with the "buling" image in refresh4Button) asks for
							// OK/Cancel; only OK sends the request.
							if (getIntBtn[btnIndex]==1) {
								MessageDialogue msg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_cuoGuo), true
										,MessageDialogue.MSG_BUTTON_OK|MessageDialogue.MSG_BUTTON_CANCEL, null);
								msg.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
								msg.adjustPosition();
								msg.setButtonHandler(new MsgButtonHandler() {
									
									@Override
									public void buttonPressed(int buttonType) {
										
										// Cancel or any other button only closes the dialog with
										// no request.
										if (buttonType==MessageDialogue.MSG_BUTTON_OK) {
											MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivityLogin_buLing), null);

											Utilities.sendRequest((byte) 124,
													(byte) 6, actID, actIndexID);
										}
										
									}
								});
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							}else {
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivityLogin_lingQu), null);

								Utilities.sendRequest((byte) 124,
										(byte) 6, actID, actIndexID);
							}
						}
						break;

					// 鼠标移动到上面事件
					case 32768:
						btnGet[btnIndex].setbackgroudImage("ke_dui_huan_p");
						break;
					case 32769:
						btnGet[btnIndex].setbackgroudImage("ke_dui_huan");
						break;
					}

					return false;
				}
			});
		}
	}

	/**
	 * 外观样式处理
	 */
	private void pageButtonState() {
		if (currentConst==maxConst) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		} else {
			btnRight.setbackgroudImage("arrow");
			btnRight.setEnabled(true);
		}
		if (currentConst==1) {

			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		} else {
			btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);

		}
	}

	/**
	 * 判断ArrayList中的描述抬头信息
	 */
	private void reColorTextRight() {
		for (int i = 0; i < colorTextEndStrings.length; i++) {
			colorTextEndStrings[i] =  "(" + min[i] + "/" + max[i] + ")";
		}

		if (colorTextStartStrings != null) {
			String[] colorTextStartShows;
			String[] colorTextEndShows;
			int length;
			if (currentConst==maxConst) {
				// Same page-size rule as the claim buttons: on the last page of n rows, (n-1)%4+1
				// entries, else up to 4.
				length=(colorTextStartStrings.length==0)?0:(colorTextStartStrings.length-1)%4+1;
				
			}else {
				length=colorTextStartStrings.length<4?colorTextStartStrings.length:4;
			}
			colorTextStartShows = new String[length];

			colorTextEndShows = new String[length];
			if (colorTextStartStrings.length != 0 && colorTextEndStrings.length != 0){
				for (int i = 0; i < colorTextStartShows.length; i++) {
					// i%4 equals i here since length is at most 4; the offset (currentConst-1)*4
					// picks the page's rows.
					colorTextStartShows[i] = colorTextStartStrings[i%4+(currentConst-1)*4];
				}
				for (int i = 0; i < colorTextEndShows.length; i++) {
					colorTextEndShows[i] = colorTextEndStrings[i%4+(currentConst-1)*4];
				}
				
				for (int i = 0; i < length; i++) {
					colorTextStartWidget[i].setVisible(true);
					colorTextEndWidget[i].setVisible(true);
					colorTextStartWidget[i].setStyle(Widget.STYLE_HCENTER);
					colorTextStartWidget[i].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
					colorTextStartWidget[i].setTitle(colorTextStartShows[i]);

					colorTextEndWidget[i].setStyle(Widget.STYLE_HCENTER);
					
					colorTextEndWidget[i].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
					colorTextEndWidget[i].setTitle(colorTextEndShows[i]);
				}
			} else {
				
				// With no rows at all, length 0 makes the loop below hide all four title and count
				// pairs.
				length=0;
			}
		 if (4-length!=0) 
			{
			for (int index = length; index < 4; index++) {
				colorTextStartWidget[index].setVisible(false);
				colorTextEndWidget[index].setVisible(false);
			}
			
			}

		}

	}

	/**
	 * Copies the current page's slice of jiangLiRightVector into lists_right and refreshes those
	 * grid panels. Panels past the slice are hidden, and any panel whose list is null or empty is
	 * hidden too. Entries of lists_right past the slice keep their old lists but stay hidden.
	 */
	private void reListRight() {
		ArrayList[] vec= new ArrayList[currentConst==maxConst?
		                                      (jiangLiRightVector.size()==0? 0 :(jiangLiRightVector.size()-1)%4+1):
                                                  jiangLiRightVector.size()<4?jiangLiRightVector.size()
        		                                  :4];
		if (vec!=null&&vec.length!=0) {
				
				for (int i = 0; i < vec.length; i++) {
					// A shallow clone, so the panel's row list is a separate ArrayList from the
					// one in the static vector.
					vec[i]=(ArrayList) jiangLiRightVector.get(i%4+(currentConst-1)*4).clone();
				}	
				for (int i = 0; i < vec.length; i++) {
					lists_right[i]=vec[i];
					gpl_right[i].setVisible(true);
					gpl_right[i].refresh();
				}

			}
		if (4-vec.length!=0) 
		{
			for (int index = vec.length; index < 4; index++) {
				gpl_right[index].setVisible(false);
			}
		
		}
		for (int m = 0; m < 4; m++) {
			if (lists_right[m] == null || lists_right[m].size() == 0) {
				gpl_right[m].setVisible(false);
			}
		}
		
	}

	/**
	 * 把页数信息加载到lists上
	 * 
	 */
	private void reLists() {
		ArrayList[] vec= new ArrayList[currentConst==maxConst?
		                               (jiangLiVector.size()==0? 0 :(jiangLiVector.size()-1)%4+1):
	                                       jiangLiVector.size()<4?jiangLiVector.size():4 ];
		if (vec!=null&&vec.length!=0) {
				
				for (int i = 0; i < vec.length; i++) {
					vec[i]=(ArrayList) jiangLiVector.get(i%4+(currentConst-1)*4).clone();
				}
				
				for (int i = 0; i < vec.length; i++) {
					lists[i]=vec[i];
					for (int j2 = 0; j2 < buttonItem[i].length; j2++) {
						buttonItem[i][j2].setVisible(true);

					}
				}

			}
		 if (4-vec.length!=0) 
			{
			for (int i = vec.length; i < 4; i++) {
				for (int j = 0; j < buttonItem[i].length; j++) {
					buttonItem[i][j].setVisible(false);
				}
			}
			
			}
		for (int i = 0; i < 4; i++) {
			if (lists[i] == null || lists[i].size() == 0) {
				for (int j = 0; j < buttonItem[i].length; j++) {
					buttonItem[i][j].setVisible(false);
				}
			}
			
		}
		// Slots up to the row's size get a separator ("=" before the first icon, "+" before the
		// others) and are shown; slots past it lose both separator and icon.
		for (int m = 0; m < vec.length; m++) {
			for (int n = 0; n < 4; n++) {
				if (n < vec[m].size()) {
					colorTextWidget[m][n].setVisible(true);
					colorTextWidget[m][n].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 40));
					if(n==0){
						colorTextWidget[m][n].setTitle("<cffff00>"+"="+"</c>");
					}else{
						colorTextWidget[m][n].setTitle("<cffff00>"+"+"+"</c>");
					}
					buttonItem[m][n].setVisible(true);
				}else{
					colorTextWidget[m][n].setVisible(false);
					buttonItem[m][n].setVisible(false);
				}
			}
		}
		for (int i = vec.length; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				colorTextWidget[i][j].setVisible(false);
			}
		}
		// Same icon and count rules as initGridPanel, run again because the page's lists have
		// changed.
		for (int i = 0; i < buttonItem.length; i++) {
			for (int j = 0; j < buttonItem[i].length; j++) {
				if (lists[i] != null && lists[i].size() != 0) {
					if (j < lists[i].size()) {
						if (lists[i].get(j) instanceof GameItem) {
							if (j < lists[i].size()) {
								GameItem item = (GameItem) lists[i].get(j);
								buttonItem[i][j].setImage(item.getIcon());
							}
						} else if (lists[i].get(j) instanceof Fate) {

							if (j < lists[i].size()) {
								Fate fate = (Fate) lists[i].get(j);
								buttonItem[i][j].setImage(fate.icon);
							}
						} else if (lists[i].get(j) instanceof CompanionData) {
							if (j < lists[i].size()) {
								CompanionData companionData = (CompanionData) lists[i].get(j);
								buttonItem[i][j].setImage(companionData.getIcon());
							}
						}
					}
				}

				if (lists[i] != null && lists[i].size() > 0 && (j<(lists[i].size()>=4?4 : lists[i].size()))&& lists[i].get(j) instanceof GameItem) {
					GameItem item = (GameItem) lists[i].get(j);
					int count = Utilities.getGameItemCount(item);
					buttonItem[i][j].setShowCount(count > 0 ? count : (int) item.count);
				}

			}
			if (lists[i] == null || lists[i].size() == 0) {
				for (int k2 = 0; k2 < buttonItem.length; k2++) {
					buttonItem[i][k2].setVisible(false);
				}
			}
		}

	}

	/**
	 * Adds a paint (event 13) handler that draws "currentConst/maxConst" centered in the input
	 * widget. Example: widget width 100 and text width 40 place the text at x + 30, since the
	 * shift binds after the subtraction. The y value is the widget's top plus its height minus
	 * half the spare height around the font.
	 */
	private void refreashInput() {
		inputWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {

				case 13:
					Graphics g = (Graphics) event.param.eventParam;
					String text = currentConst+ "/"+maxConst;
					int width = inputWidget.getFont().stringWidth(text);
					int x = inputWidget.getX();

					Tool.draw3DString(g, text, x + (inputWidget.getWidth() - width >> 1),
							inputWidget.getY() + inputWidget.getHeight()
									- ((inputWidget.getHeight() - inputWidget.getFont().getHeight()) >> 1),
							0xffffff, 0, 36);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Shows one claim button per row on the current page and sets its look by state: 0 enabled, -1
	 * grayed and disabled, 2 grayed with the "ke_dui_huan_hui" image and disabled, 1 the enabled
	 * "buling" image. Any other value leaves the button as it was. Buttons past the page's row
	 * count are hidden.
	 */
	private void refresh4Button() {
		// 创建放置界面GetInt的数组变量
		int[] getIntBtn=new int[currentConst==maxConst?(getInt.length==0?0:(getInt.length-1)%4+1):getInt.length<4?getInt.length:4];
		// 如果判断状态值得的数组不为0
		if (getIntBtn != null) {
			if (getIntBtn.length!=0) {
				// 放置当前页显示的 领取状态值
				for (int i = 0; i < getIntBtn.length; i++) {
					getIntBtn[i]=getInt[i%4+(currentConst-1)*4];
				}	
				for (int i = 0; i < getIntBtn.length; i++) {
					btnGet[i].setVisible(true);
					if (getIntBtn[i] == 0) {
						btnGet[i].setbackgroudImage("ke_dui_huan");
						btnGet[i].setEnabled(true);
					} else if (getIntBtn[i] == -1) {
						btnGet[i].setbackgroudImage("ke_dui_huan");
						btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
						btnGet[i].setEnabled(false);
					} else if (getIntBtn[i] == 2) {
						btnGet[i].setbackgroudImage("ke_dui_huan_hui");
						btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
						btnGet[i].setEnabled(false);
					}else if (getIntBtn[i] == 1) {
						btnGet[i].setbackgroudImage("buling");
						btnGet[i].setEnabled(true);
					}

				}
			}
			if (4-getIntBtn.length!=0) 
			{
			for (int index = getIntBtn.length; index < 4; index++) {
				btnGet[index].setVisible(false);
			}
			
			}
		}
	}

	/**
	 * Unregisters from message handling before closing the container, so no later 124 replies
	 * touch closed widgets. It then clears the local rows, the static right-side rows and every
	 * ActivityJoinData category.
	 */
	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
		jiangLiVector.clear();
		jiangLiRightVector.clear();
		ActivityJoinData.clearPrizeContinuationData();
		ActivityJoinData.clearPrizeUpLevelData();
		ActivityJoinData.clearPrizeOnceData();
		ActivityJoinData.clearAccumulativeTopUpData();
		ActivityJoinData.clearExchangeData();
	}

	/**
	 * Handles only main type 124 and always returns false.
	 */
	@Override
	public boolean handleSegment(UWAPSegment message) {
		if (message.mainType == 124) {

			switch (message.subType) {
			// Subtype 8 reloads all exchange data from the message and rebuilds the claim states.
			// getInt takes the length of the jiangLiVector rebuilt from the reloaded data.
			case (byte) 8:
				// All five ActivityJoinData categories are cleared before the new exchange data is
				// loaded, so reloadExchangeRows sees only this message's rows.
				ActivityJoinData.clearPrizeContinuationData();
				ActivityJoinData.clearPrizeUpLevelData();
				ActivityJoinData.clearPrizeOnceData();
				ActivityJoinData.clearAccumulativeTopUpData();
				ActivityJoinData.clearExchangeData();
				new ActivityJoinData().loadPrizeInfoExchange(message);
				reloadExchangeRows();
				getInt = new int[jiangLiVector.size()];
				for (int i = 0; i < getInt.length; i++) {
					getInt[i] = ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeState();
				}
				refresh();
				// Closes open dialogs, such as the confirmation or notice pushed when a claim was
				// sent.
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			case (byte) 7:
				// Subtype 7 reads five ints in order: two skipped, then result, new claimed count
				// and new state for the row at lingJiangLocation.
				message.readInt();
				message.readInt();
				int res = message.readInt();
				int tempMin = message.readInt();
				int tempI = message.readInt();
				// Written without a refresh; the new count and button state appear on the next
				// refresh, such as a page change or a subtype 8 reload.
				min[lingJiangLocation] = tempMin;
				getInt[lingJiangLocation] = tempI;
				CommonComponent.getUIPanel().clearMessageDialogue();
				// Result 0 shows the success text and 1 the failure text; other results only clear
				// the dialogs.
				if (res == 0) {
					MessageDialogue msg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_ok), true
							, MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				} else if (res == 1) {
					MessageDialogue msg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_fail), true
							, MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Rebuilds jiangLiVector, min, max and both label arrays from the reloaded exchange data, one
	 * entry per exchange row. maxConst is the page count: 9 rows give (9-1)/4+1 = 3 and 0 rows
	 * give 1. currentConst is pulled back if the new data has fewer pages.
	 */
	private void reloadExchangeRows() {
		int size = ActivityJoinData.getExchangeDataData().size();
		jiangLiVector = new ArrayList<ArrayList>();
		min = new int[size];
		max = new int[size];
		colorTextStartStrings = new String[size];
		colorTextEndStrings = new String[size];
		for (int i = 0; i < size; i++) {
			ArrayList row = new ArrayList();
			// Items, then fates, then companions, the same order initFrm uses, so slot positions
			// match between first load and reload.
			if (ActivityJoinData.exchangeItemData.get(i) != null) {
				for (int j = 0; j < ActivityJoinData.exchangeItemData.get(i).size(); j++) {
					row.add(ActivityJoinData.exchangeItemData.get(i).get(j));
				}
			}
			if (ActivityJoinData.exchangeFateData.get(i) != null) {
				for (int j = 0; j < ActivityJoinData.exchangeFateData.get(i).size(); j++) {
					row.add(ActivityJoinData.exchangeFateData.get(i).get(j));
				}
			}
			if (ActivityJoinData.exchangeCompanionDataData.get(i) != null) {
				for (int j = 0; j < ActivityJoinData.exchangeCompanionDataData.get(i).size(); j++) {
					row.add(ActivityJoinData.exchangeCompanionDataData.get(i).get(j));
				}
			}
			jiangLiVector.add(row);
			PrizeItemDataExchange data = (PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i);
			min[i] = data.getGetPrizeTimes();
			max[i] = data.getGetPrizeAllTimes();
			colorTextStartStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityExchange_CiShu);
			colorTextEndStrings[i] = "(" + min[i] + "/" + max[i] + ")";
		}
		maxConst = size >= 1 ? (size - 1) / 4 + 1 : 1;
		if (currentConst > maxConst) {
			currentConst = maxConst;
		}
	}

	/**
	 * 初始化数组内容变量
	 */
	public void initFrm() {
		if (jiangLiVector!=null) {
			jiangLiVector.clear();
			jiangLiVector=new ArrayList<ArrayList>();
		}else{
			jiangLiVector=new ArrayList<ArrayList>();
		}
		// One empty row per exchange entry, filled below from the item, fate and companion tables
		// at the same index.
		for (int i = 0; i < ActivityJoinData.getExchangeDataData().size(); i++) {
			jiangLiVector.add(new ArrayList());
		}
		activityNameString =  Utilities.getLocalizeString(R.string.FrmActivityLogin_loginJiangLi);
		// One claim state per row, in exchange-data order; the claim buttons index it as
		// (page-1)*4 + button.
		getInt = new int[jiangLiVector.size()];
		for (int i = 0; i < getInt.length; i++) {
			getInt[i] = ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeState();
		}
		for (int i = 0; i < jiangLiVector.size(); i++) {
			((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getPrizeData();
			if (ActivityJoinData.exchangeItemData.get(i) != null) {
				for (int j = 0; j < ActivityJoinData.exchangeItemData.get(i).size(); j++) {
					jiangLiVector.get(i).add(ActivityJoinData.exchangeItemData.get(i).get(j));
				}
				
			}
			if (ActivityJoinData.exchangeFateData.get(i) != null) {
				for (int j = 0; j < ActivityJoinData.exchangeFateData.get(i).size(); j++) {
					jiangLiVector.get(i).add(ActivityJoinData.exchangeFateData.get(i).get(j));
				}
				
			}
			if (ActivityJoinData.exchangeCompanionDataData.get(i) != null) {
				for (int j = 0; j < ActivityJoinData.exchangeCompanionDataData.get(i).size(); j++) {
					jiangLiVector.get(i).add(ActivityJoinData.exchangeCompanionDataData.get(i).get(j));
				}
				
			}
		}
		//设置标题头
		activityNameString = Utilities.getLocalizeString(R.string.FrmActivityExchange_HuoDong);
		colorTextWidget=new Widget[4][4];
		for (int i = 0; i < colorTextWidget.length; i++) {
			for (int j = 0; j < colorTextWidget[i].length; j++) {
				colorTextWidget[i][j]  = con.findWidget("colorText" + i+"FuHao"+j);
			}
		}
		
		//根据能够加载的奖励，计算最大的页数
		if (getInt.length>=1) {
			maxConst=(getInt.length-1)/4+1;
		}else {
			maxConst=1;
		}
		//数据拷贝，最左边假如有四个的话，需要单独进行加载
		if (jiangLiVector.size()>=4) {
			for (int i = 0; i < 4; i++) {
				lists[i]=(ArrayList) jiangLiVector.get(i).clone();
			}			
		}else {
			for (int i = 0; i < jiangLiVector.size(); i++) {
				lists[i]=(ArrayList) jiangLiVector.get(i).clone();
			}
		}
		
		//数据拷贝，最右边假如有四个的话，需要单独进行加载
		if (jiangLiRightVector.size()>=4) {
			for (int i = 0; i < 4; i++) {
				lists_right[i]=(ArrayList) jiangLiRightVector.get(i).clone();
			}	
		}else {
			for (int i = 0; i < jiangLiRightVector.size(); i++) {
				lists_right[i]=(ArrayList) jiangLiRightVector.get(i).clone();
			}
		}
		con.findWidget("colorTextName").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		con.findWidget("colorTextName")
				.setTitle(activityNameString);
		con.findWidget("colorTextTime").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		con.findWidget("colorTextGoing").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_huoBao));

		// All icon slots start hidden with the empty-slot background; the block below and reLists
		// show the ones that hold rewards.
		buttonItem = new ImageViewer[4][4];
		for (int i = 0; i < buttonItem.length; i++) {
			for (int j = 0; j < buttonItem[i].length; j++) {
				buttonItem[i][j] = (ImageViewer) con.findWidget("button" + i + "item" + j);
				buttonItem[i][j].setbackgroudImage("beibaogekong");
				buttonItem[i][j].setVisible(false);
			}
		}
		
		for (int i = 0; i < gpl_right.length; i++) {
			gpl_right[i] = (GridPanel) con.findWidget("GridPanelRight" + i);
		}
		
		// Pre-sets separators and shows slots for the first page; refresh at the end of this
		// method redraws them with the exact per-row rules.
		if (jiangLiVector.size()>=4) {
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					colorTextWidget[i][j].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 40));
					if(j==0){
						colorTextWidget[i][j].setTitle("<cffff00>"+"="+"</c>");
					}else{
						colorTextWidget[i][j].setTitle("<cffff00>"+"+"+"</c>");
					}
					buttonItem[i][j].setVisible(true);
				}
				
			}
		}else {
			for (int i = 0; i < lists.length; i++) {
				if (lists[i]!=null) {
					if (lists[i].size()<=4) {
						for (int j = 0; j < lists[i].size(); j++) {
							colorTextWidget[i][j].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 40));
							if(j==0){
								colorTextWidget[i][j].setTitle("<cffff00>"+"="+"</c>");
							}else{
								colorTextWidget[i][j].setTitle("<cffff00>"+"+"+"</c>");
							}
							buttonItem[i][j].setVisible(true);
						}
					}else {
						for (int j = 0; j < 4; j++) {
							colorTextWidget[i][j].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 40));
							if(j==0){
								colorTextWidget[i][j].setTitle("<cffff00>"+"="+"</c>");
							}else{
								colorTextWidget[i][j].setTitle("<cffff00>"+"+"+"</c>");
							}
							buttonItem[i][j].setVisible(true);
						}
					}
				}
			}
		}

		
		// One nine-slice background is sized to btnBack0 and its image reused for all four row
		// backgrounds, so the four widgets are taken to be the same size.
		scale9Background = new Scale9Image("gameitempanel", -1, -1);
		scale9Background
				.setWidthAndHeight(con.findWidget("btnBack0").getWidth(), con.findWidget("btnBack0").getHeight());
		con.findWidget("btnBack0").setbackgroudImage(scale9Background.getImage());
		con.findWidget("btnBack1").setbackgroudImage(scale9Background.getImage());
		con.findWidget("btnBack2").setbackgroudImage(scale9Background.getImage());
		con.findWidget("btnBack3").setbackgroudImage(scale9Background.getImage());

		for (int i = 0; i < colorTextStartWidget.length; i++) {
			colorTextStartWidget[i] = con.findWidget("colorTextStart" + i);
			colorTextEndWidget[i] = con.findWidget("colorTextEnd" + i);
		}
		// Every row gets the same localized title text; only the "(min/max)" text differs per row.
		colorTextStartStrings = new String[jiangLiVector.size()];
		for (int i = 0; i < colorTextStartStrings.length; i++) {
			colorTextStartStrings[i] =  Utilities.getLocalizeString(R.string.FrmActivityExchange_CiShu);
		}
		colorTextEndStrings = new String[jiangLiVector.size()];
		// min holds claims made and max the total allowed, both read from the row's
		// PrizeItemDataExchange.
		min=new int[jiangLiVector.size()];
		max=new int[jiangLiVector.size()];
		for (int i = 0; i < colorTextEndStrings.length; i++) {
			min[i]=((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeTimes();
			max[i]=((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeAllTimes();
			colorTextEndStrings[i] = "(" + min[i] + "/" + max[i] + ")";
		}

		// （兑换）按钮
		if (btnGet == null) {
			btnGet = new Button[4];
		}
		for (int i = 0; i < 4; i++) {
			btnGet[i] = (Button) con.findWidget("btnGet" + i);
			btnGet[i].setbackgroudImage("ke_dui_huan");

		}
		con.findWidget("btnTitleText").setbackgroudImage("activity_title");

		//左右按钮逻辑加载
		 btnLeft = (Button) con.findWidget("btnLeft");
		 btnRight = (Button) con.findWidget("btnRight");
		
		// The input widget is marked with the close-input style flag and only used to paint the
		// page text.
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);

		// The arrows must be looked up before initLeftRight and their listeners, and every handler
		// is wired before refresh draws page one and pushUI shows the container.
		initLeftRight();
		initClose();
		initLingQu4Button();
		initGridPanel();
		initGridPanelRight();
		btnLeftListener();
		btnRightListener();
		initColorTextTime();
		refreashInput();
		refresh();
		CommonComponent.getUIPanel().pushUI(con);
	}
	/**
	 * Redraws the page currentConst in a fixed order: arrows, claim buttons, left rows, right
	 * panels, then titles and counts. Every step reads currentConst and maxConst, so callers
	 * change those first and then call this.
	 */
	public void refresh(){
		pageButtonState();
		refresh4Button();
		reLists();
		reListRight();
		reColorTextRight();
	}
}
