/*
 * Shows a paged panel of one-time recharge prize tiers, four tiers per page, each with reward
 * icons, a threshold line, a claimed/allowed count and a claim button. The constructor loads a
 * form layout. initFrm then builds every per-tier array (labels, min/max counts, claim states,
 * reward lists) from ActivityJoinData, attaches the widget handlers and pushes the container.
 * currentConst is the 1-based page and is shared by every handler: slot i on a page maps to tier
 * (currentConst - 1) * 4 + i. Claim buttons send request 124/4, and handleSegment takes 124/3 to
 * rebuild all data and 124/5 to apply a claim result to the tier stored in lingJiangLocation.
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

/**
 * Registers itself with CommonProcessor in the constructor and unregisters in close; between the
 * two, handleSegment receives server segments.
 */
public class FrmActivityPay implements IMessageHandler{

	
	/**
	 * Holds the most recently constructed form; it is non-null from construction until close sets
	 * it back to null.
	 */
	public static  FrmActivityPay instance;
	/**
	 * Nine-slice background, sized in initFrm to btnBack0 and applied to all four btnBack widgets.
	 */
	private Scale9Image s9;
	
	
	/**
	 * Widget tree built from the loaded form. Every findWidget lookup goes through it, and close
	 * shuts it.
	 */
	private UIContainer con = null;
	
	private String activityNameString;
	/**
	 * One reward list per tier, in the same order as ActivityJoinData.getPrizeOnceData(). Each
	 * list holds that tier's GameItem, Fate and CompanionData objects, in that order, and reLists
	 * copies one page of these lists into lists.
	 */
	private ArrayList<ArrayList> jiangLiVector = new ArrayList<ArrayList>();
	
	
	 /**
	  * Last wall-clock second seen by the countdown paint handler; when the second changes, 1000
	  * ms is taken off time.
	  */
	 private int ss;
	 /**
	  * Counts the seconds taken off time; the code only increments it.
	  */
	 private int sCont;
	 /**
	  * Top label for each tier, all set to the same localized text and indexed like jiangLiVector.
	  */
	 private String []colorTextStrings;
	
	 /**
	  * Line for each tier made of that tier's prize data value followed by a localized unit.
	  */
	 private String []colorTextDownStrings;
	 /**
	  * Right-column label for each tier. It is null until initFrm runs, and reColorTextRight
	  * returns early while it is null.
	  */
	 private String []colorTextStartStrings = null;
	 /**
	  * "(claimed/allowed)" text for each tier, built from min and max. Every reColorTextLeft
	  * rebuilds it, so counts changed by a 124/5 reply show on the next refresh.
	  */
	 private String []colorTextEndStrings = null;
	
	
	 /**
	  * On-screen slots for each text column, looked up by name (colorText0..3 and so on) in
	  * initFrm. Slot i shows the tier at (currentConst - 1) * 4 + i.
	  */
	 private Widget[] colorTextWidget = new Widget[4];
	 private Widget[] colorTextDownWidget = new Widget[4];
	 private Widget[] colorTextStartWidget = new Widget[4];
	 private Widget[] colorTextEndWidget = new Widget[4];
	 
	 
	/**
	 * Page arrows; pageButtonState sets their enabled state on each refresh.
	 */
	private Button btnLeft;
	private Button btnRight;
	/**
	 * Widget whose paint event draws the currentConst/maxConst page counter.
	 */
	private Widget inputWidget;
	/**
	 * Current page, counted from 1. The arrow handlers keep it within 1..maxConst, and the clamp
	 * after a 124/3 reload does the same.
	 */
	private int currentConst = 1;
	/**
	 * Page count, ceil(tiers / 4) with a minimum of 1. For example, 9 tiers give (9 - 1) / 4 + 1 =
	 * 3.
	 */
	private int maxConst = 1;
	private int curPageRefresh = 0;
	
	/**
	 * Color markup prefix wrapped around the left-column texts and closed with </c>.
	 */
	private String textColor = "<cffff00>";
	// 一个奖励需要免费领取多少次 
	private int[] max;
	//当前可领次数
	private int[] min; 
	//当前是否可领 
	private int[] getInt;
	
	/**
	 * Countdown in milliseconds, copied from FrmActivity.time when the form is built. The
	 * colorTextTime paint handler lowers it once per elapsed second and clamps it at 0.
	 */
	private long time = FrmActivity.time;

	/**
	 * Tier index of the last claim button pressed. The 124/5 reply writes its new count and state
	 * into min and getInt at this index, so the reply is matched to the most recent click.
	 */
	private int lingJiangLocation = 0;


	
	/**
	 * Sets instance first, loads the layout named frmActivityLogin and builds the widget tree. It
	 * then runs initFrm, which reads the prize data ActivityJoinData already holds and pushes the
	 * UI. Message handling is registered last.
	 */
	public FrmActivityPay(){
		
			instance = this;

			// 复用登录活动的界面布局
			byte[] bs = CommonComponent.getUIPanel().loadForm(
					"frmActivityLogin");

			// createFromFile gets null for its other two arguments. con must exist before initFrm,
			// because every widget is looked up in it.
			con = CommonComponent.getUIPanel().createFromFile(bs,
					null, null);
		
		initFrm();
		CommonProcessor.registerMessageHandler(this);
	
	}
	
	
	/**
	 * The four claim buttons btnGet0..3, one per page slot, created and filled in initFrm.
	 */
	private Button[] btnGet = null;
	/**
	 * Reward lists shown by the four grids, one per page slot; a null or empty entry hides its
	 * grid. Entries are ArrayList clones, so a grid never holds the same list object as
	 * jiangLiVector.
	 */
	private List[] lists = new ArrayList[4];
	/**
	 * Grids GridPanel0..3. initFrm assigns them before initGridPanel attaches handlers to them.
	 */
	private GridPanel[] gpl = new GridPanel[4];

	
	

	/**
	 * Left arrow: event 3 moves back one page, never below 1, and refreshes. Events 32768 and
	 * 32769 swap between the pressed and normal arrow images.
	 */
	private void btnLeftListener(){
		btnLeft.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(com.talritia.loong.ui.widget.Event event) {
				
				switch (event.event) {

				case 	3:
					if (currentConst > 1) {
						currentConst--;
					}else {
						currentConst = 1;
					}
					// refresh runs even when the page is already 1, so each click redraws the
					// page.
					refresh();
					
					break;
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage("arrow1");

					break;
					

				default:
					break;
				}
				return false;
			}
		});
	}
	/**
	 * Right arrow: event 3 advances one page, up to maxConst, then refreshes. With maxConst 3, a
	 * click on page 3 stays on page 3 but still redraws.
	 */
	private void btnRightListener(){
		btnRight.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(com.talritia.loong.ui.widget.Event event) {
				
				switch (event.event) {

				case 	3:

					if (currentConst < maxConst) {
						currentConst++;
					}
						refresh();
					
					break;
					
				case 32768:
					btnRight.setbackgroudImage("arrow_pressed");

					break;
				case 32769:
					btnRight.setbackgroudImage("arrow");

					break;

				default:
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Close button: event 3 calls close. Events 32768 and 32769 switch to the pressed image
	 * cha_anxia and back to cha, each guarded against a null con.
	 */
	private void initClose() {
		
		con.findWidget("btnClose").setbackgroudImage(
				"cha");

		con.findWidget("btnClose").addEventHandler(new EventHandler() {

					public boolean handleEvent(
							com.talritia.loong.ui.widget.Event event) {
						switch (event.event) {
						case 3:
							close();
							break;
						case 32768:
							if (con != null) {
								con
										.findWidget("btnClose")
										.setbackgroudImage(
												"cha_anxia");
							}
							break;
						case 32769:
							if (con != null) {
								con.findWidget("btnClose").setbackgroudImage(
										"cha");
							}
							break;
						default:
							break;
						}
						return false;
					}
				});
	}
	/**
	 * On event 13 of colorTextTime, the remaining time is turned into a title. Days, hours and
	 * minutes are computed before the decrement, so the text shows the value from before this
	 * step. Example: time 90061000 ms gives days 1, hours 25 % 24 = 1 and minutes 1501 % 60 = 1.
	 * At 360 days or more, a fixed permanent-duration text replaces the numbers.
	 */
	private void initColorTextTime(){
		con.findWidget("colorTextTime").addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(com.talritia.loong.ui.widget.Event event) {
				switch (event.event) {
				case 13:
					long days = time /1000/60/60/24;
					long hours = time/1000/60/60;
					long min = time/1000/60;
					
					int Second = Calendar.getInstance().get(Calendar.SECOND);
					// Compares the calendar second rather than counting events, so however often
					// the event fires, time drops by 1000 ms per change of second.
					if (ss != Second) {
						time -= 1000;
						 ss = Second;
						 sCont++;
						 System.out.println(Second);
					}
					// Clamps the countdown so it stays at 0 once it runs out.
					if (time < 0) {
						time = 0;
					}
					if (days >= 360) {
						con.findWidget("colorTextTime").setTitle("<cff0000>" + Utilities.getLocalizeString(R.string.FrmActivityLogin_time) + Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu) + "</c>");
					}else {
						con.findWidget("colorTextTime").setTitle("<cff0000>" + Utilities.getLocalizeString(R.string.FrmActivityLogin_time) 
								 + days + Utilities.getLocalizeString(R.string.Utilities_day) + hours%24  + Utilities.getLocalizeString(R.string.Utilities_hours) + min%60 + Utilities.getLocalizeString(R.string.Utilities_min) +"</c>");

					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Attaches to each of the four grids a click handler that opens a detail dialog and a content
	 * provider reading lists[listIndex]. listIndex is captured per grid, so each grid keeps
	 * reading its own slot even after reLists swaps in a new list.
	 */
	private void initGridPanel(){
		
		for (int i = 0; i < gpl.length; i++) {
			final int listIndex = i;
			gpl[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					
					switch (event.event) {
					// Event 9 has no break and falls into 8, so both events open the same dialog.
					case 9:

					case 8:
						int eventX = event.param.eventX;
						// Ignores the click when the slot has no list or the cell index is past
						// the end of the list.
						if (lists[listIndex] == null || eventX >= lists[listIndex].size()) {
							
							break;
						}
					
							// Picks the dialog subject by runtime type: GameItem, Fate or
							// CompanionData. Any other object opens nothing. The dialog is placed
							// at the pointer coordinates and has only an OK button.
							if (lists[listIndex].get(eventX) instanceof GameItem) {
								GameItem item = (GameItem) lists[listIndex].get(eventX);
								if (item != null) {
									int buttons = MessageDialogue.MSG_BUTTON_OK;
									int x = event.param.pointX;
									int y = event.param.pointY;
										ShowObjectDialog dialog = new ShowObjectDialog(
												"show", item, -1, buttons, new int[] {},
												new String[] {}, x, y, null);

									CommonComponent.getUIPanel().pushMessageDialog(dialog);
								}
							}else if (lists[listIndex].get(eventX) instanceof Fate) {
								Fate fate = (Fate) lists[listIndex].get(eventX);
								if (fate != null) {
									int buttons = MessageDialogue.MSG_BUTTON_OK;
									int x = event.param.pointX;
									int y = event.param.pointY;
										ShowObjectDialog dialog = new ShowObjectDialog(
												"show", fate, -1, buttons, new int[] {},
												new String[] {}, x, y, null);
									
									CommonComponent.getUIPanel().pushMessageDialog(dialog);
								}
							}else if (lists[listIndex].get(eventX) instanceof CompanionData) {
								CompanionData companionData = (CompanionData) lists[listIndex].get(eventX);
								if (companionData != null) {
									int buttons = MessageDialogue.MSG_BUTTON_OK;
									int x = event.param.pointX;
									int y = event.param.pointY;
									ShowObjectDialog dialog = new ShowObjectDialog(
											"show", companionData, -1, buttons, new int[] {},
											new String[] {}, x, y, null);
									
									CommonComponent.getUIPanel().pushMessageDialog(dialog);
								}
							}
					}

					
					return false;
				}
			});
			
			gpl[i].setContentProvider(new GridContentProvider() {
				
				@Override
				public String getGridTitle(int index) {
					return "";
				}
				
				@Override
				public int getGridTitleColor(int index) {				
					return 0xffffff;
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
				
				// Shows a count only for GameItem cells among the first five. It prefers
				// Utilities.getGameItemCount and falls back to the item's own count field when
				// that returns 0 or less. Fate and CompanionData cells return 0.
				@Override
				public int getGridItemCount(int index) {
					int num = 5;
					if (lists[listIndex] == null || lists[listIndex].size() == 0) {
						return 0;
					}
					if (lists[listIndex].size() < num) {
						num = lists[listIndex].size();
					}
					
					if (lists[listIndex].get(index) instanceof GameItem) {
						if (index < num) {							
							GameItem item = (GameItem) lists[listIndex].get(index);

							int count = Utilities.getGameItemCount(item);
							if(count > 0) {
								return count;
							} else {
								return (int) item.count;
							}
						}
					}	
					return 0;
				}
				
				@Override
				public ImageSet getGridIcon(int index) {
					if (lists[listIndex] == null || lists[listIndex].size() == 0) {
						return null;
					}
					if (lists[listIndex].get(index) instanceof GameItem) {
						if (index < lists[listIndex].size()) {
							return  ((GameItem)lists[listIndex].get(index)).getIcon();
						}
					}else if (lists[listIndex].get(index) instanceof Fate) {
						if (index < lists[listIndex].size()) {
							return ((Fate)lists[listIndex].get(index)).icon;
						}
					}else if (lists[listIndex].get(index) instanceof CompanionData) {
						if (index < lists[listIndex].size()) {
							return ((CompanionData)lists[listIndex].get(index)).getIcon();
						}
					}
					
					return null;
				}
				
				@Override
				public Object getGridData(int index) {
					return null;
				}
				
				@Override
				public int initOpenSize() {
					int num = 5;
					if (lists[listIndex] == null || lists[listIndex].size() == 0) {
						return 1;
					}
					if (lists[listIndex].size() < num) {
						num = lists[listIndex].size();
					}
					return num;
				}
				
				@Override
				public int initGridSize() {
					int num = 5;
					if (lists[listIndex] == null || lists[listIndex].size() == 0) {
						return 1;
					}
					if (lists[listIndex].size() < num) {
						num = lists[listIndex].size();
					}
					return num;
				}
			});
			
			// Hides the grids whose slot has no rewards yet. With fewer than four tiers, initFrm
			// leaves lists null at this point, and reLists fills them later.
			if (lists[i] == null || lists[i].size() == 0) {
				gpl[i].setVisible(false);
			}
		}
	}

	
	/**
	 * Sets the arrow images, then greys and disables the right arrow. Both arrows are greyed only
	 * when currentConst is 0. pageButtonState, run later by refresh, sets the final state for the
	 * current page.
	 */
	private void initLeftRight() {
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
//		gray right btn
		if (currentConst == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		
//			gray left btn
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);

		}
		
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);

	}
	
	/**
	 * Claim buttons: event 3 sends a claim for the tier under the pressed slot. Event 32768 shows
	 * the pressed image through up4Button, and 32769 restores the page's images through
	 * refresh4Button.
	 */
	private void initLingQu4Button(){
		for (int i = 0; i < 4; i++) {
			final int btnIndex = i;
			btnGet[btnIndex].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					
					switch (event.event) {
					case 3:				
							// The tier index is (currentConst - 1) * 4 + btnIndex, so on page 2
							// the third button maps to tier 6. The activity id, prize index and
							// prize data read here become the three request arguments.
							final int actID = ActivityJoinData.getID();
						final int prize = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get
								((currentConst -1) *4 +btnIndex)).getPrizeIndex();
						final int prizeData = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get
								((currentConst -1) *4 +btnIndex)).getPrizeData();
					
						// Slice of getInt for the current page, sized by the same rule as
						// refresh4Button.
						int [] get4 = new int[(currentConst == maxConst)?(getInt.length == 0?0:(((getInt.length-1) % 4) +1)):(getInt.length < 4?getInt.length:4)];
						if (get4 == null || get4.length == 0) {						
						}else {
							
							for (int i = 0; i < get4.length; i++) {
								get4[i] = getInt[(i%4) + ((currentConst -1) * 4)];
							}
							
						}
						
							// Stored before the request goes out, so the 124/5 reply updates this
							// tier.
							lingJiangLocation = (btnIndex%4)+((currentConst -1) * 4);
						
						// State 1 asks for confirmation first, with OK and Cancel buttons, and
						// only OK shows the notice and sends request 124/4. Any other state shows
						// the notice and sends the request at once.
						if (get4[btnIndex] == 1) {
							MessageDialogue msg = new MessageDialogue(
								
                                    "",
                                    Utilities.getLocalizeString(R.string.FrmActivityLogin_cuoGuo),
                                    true,
                                    MessageDialogue.MSG_BUTTON_OK
                                            | MessageDialogue.MSG_BUTTON_CANCEL, null);
                            msg.setFont(Font.getFont(0, 0, 20));
                            // 调整位置
                            msg.adjustPosition();

                            msg.setButtonHandler(new MsgButtonHandler() {
                                @Override
                                public void buttonPressed(int button) {
                                    if (button == MessageDialogue.MSG_BUTTON_OK) {
                            			MessageDialogue.openSystemMsg("",
                            					Utilities.getLocalizeString(R.string.FrmActivityLogin_buLing), null);
                            			Utilities.sendRequest((byte) 124,
                            					(byte) 4,
                            					Integer.valueOf(actID), Integer.valueOf(prize), Integer.valueOf(prizeData));
                                    }
                                }
                            });
                            // 推入对话框显示系统
                            CommonComponent.getUIPanel().pushMessageDialog(msg);
						}else {
							MessageDialogue.openSystemMsg("",
									Utilities.getLocalizeString(R.string.FrmActivityLogin_lingQu), null);
							Utilities.sendRequest((byte) 124,
								(byte) 4, Integer.valueOf(actID), Integer.valueOf(prize), Integer.valueOf(prizeData));
						}
						break;
					case 32768:
						up4Button(btnIndex);
						break;
					case 32769:
						refresh4Button();
						break;

					default:
						break;
					}
					return false;
				}
			});
		}
		
	}
	
	/**
	 * On the last page, greys and disables the right arrow; on page 1, the left arrow. Otherwise
	 * each arrow gets its normal image and is enabled. With a single page, both arrows are
	 * disabled.
	 */
	private void pageButtonState(){
		if (currentConst == maxConst) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		}else {
			btnRight.setbackgroudImage("arrow");
			btnRight.setEnabled(true);
		}
		if (currentConst == 1) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);

		}else {
			btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);

		}

	}
	/**
	 * Fills the left text column for the current page, after rebuilding the (claimed/allowed)
	 * strings from min and max. The last page shows ((tiers - 1) % 4) + 1 slots and other pages
	 * show 4, so with 10 tiers page 3 shows 2 slots (tiers 8 and 9). Visible slots get centered
	 * text in font 18. Unused slots and their colorTextReward labels are hidden.
	 */
	private void reColorTextLeft(){
		for (int i = 0; i < colorTextEndStrings.length; i++) {
			colorTextEndStrings[i] = "("+min[i]+"/"+max[i]+")"; 
		}
		int rem ;
		if (currentConst == maxConst) {
			if (colorTextStrings.length == 0) {
				rem = 0;
			}else {
			rem = ((colorTextStrings.length-1) % 4) +1;
			}
			
		}else {
			
			rem = colorTextStrings.length < 4?colorTextStrings.length:4;
		}
		String[] ss =new String[rem];
		String[] ss1 =new String[rem];
		// With no tiers, rem becomes 0, so the loop below hides all four slots.
		if (colorTextStrings.length == 0 || colorTextDownStrings.length == 0) {
			rem = 0;
		}else {
			
			for (int i = 0; i < ss.length; i++) {
				ss[i] = colorTextStrings[i%4 + ((currentConst -1) * 4)];
			}
			for (int i = 0; i < ss1.length; i++) {
				ss1[i] = colorTextDownStrings[i%4 + ((currentConst -1) * 4)];
			}
			
			for (int i = 0; i < rem; i++) {
				con.findWidget("colorTextReward"+i).setVisible(true);
				colorTextWidget[i].setVisible(true);
				colorTextDownWidget[i].setVisible(true);
				colorTextWidget[i].setStyle(Widget.STYLE_HCENTER);
				colorTextWidget[i].setFont(Font.getFont(0, 0, 18));
				colorTextWidget[i].setTitle(textColor + ss[i]+"</c>");

				colorTextDownWidget[i].setStyle(Widget.STYLE_HCENTER);
				colorTextDownWidget[i].setFont(Font.getFont(0, 0, 18));
				colorTextDownWidget[i].setTitle(textColor + ss1[i]+"</c>");

			}
		}
		int rem1 = 4 - rem;
		if (rem1 == 0) {
			
		}else {
		
			for (int i = rem; i < 4; i++) {
				
				con.findWidget("colorTextReward"+i).setVisible(false);

				colorTextWidget[i].setVisible(false);
				
				colorTextDownWidget[i].setVisible(false);
			}
			
		}
	}

	/**
	 * Uses the same paging as reColorTextLeft for the right column. It writes titles without the
	 * color prefix and has no reward label to toggle.
	 */
	private void reColorTextRight(){
		if (colorTextStartStrings == null) {
			return;
		}
		int rem;
		if (currentConst == maxConst) {
			if (colorTextStartStrings.length == 0) {
				rem = 0;
			}else {
				rem = ((colorTextStartStrings.length - 1) % 4) + 1;
			}
		}else {
			rem = colorTextStartStrings.length < 4?colorTextStartStrings.length:4;
		}
	
		String[] ss =new String[rem];
		String[] ss1 =new String[rem];

		if (colorTextStartStrings.length == 0 || colorTextEndStrings.length == 0) {
			rem = 0;
		}else {
			
			for (int i = 0; i < ss.length; i++) {
				ss[i] = colorTextStartStrings[i%4 + ((currentConst -1) * 4)];
			}
			for (int i = 0; i < ss1.length; i++) {
				ss1[i] = colorTextEndStrings[i%4 + ((currentConst -1) * 4)];
			}
			
			for (int i = 0; i < rem; i++) {
				colorTextStartWidget[i].setVisible(true);
				colorTextEndWidget[i].setVisible(true);
				colorTextStartWidget[i].setStyle(Widget.STYLE_HCENTER);
				colorTextStartWidget[i].setFont(Font.getFont(0, 0, 18));
				colorTextStartWidget[i].setTitle(ss[i]);

				colorTextEndWidget[i].setStyle(Widget.STYLE_HCENTER);
				colorTextEndWidget[i].setFont(Font.getFont(0, 0, 18));
				colorTextEndWidget[i].setTitle(ss1[i]);

			}
		}
		int rem1 = 4 - rem;
		if (rem1 == 0) {
			
		}else {
			
			for (int i = rem; i < 4; i++) {
				
				colorTextStartWidget[i].setVisible(false);
				
				colorTextEndWidget[i].setVisible(false);
			}
			
		}
	}

	/**
	 * Copies the current page's reward lists into lists and refreshes those grids. Slots past the
	 * page's tier count are hidden, though lists keeps whatever was there before. A final pass
	 * also hides any slot whose list is null or empty, such as a tier with no rewards.
	 */
	private void reLists(){
		ArrayList[] jiangLiList = new ArrayList[(currentConst == maxConst)?(jiangLiVector.size() == 0?0:((jiangLiVector.size()-1) % 4)+1):(jiangLiVector.size() < 4?jiangLiVector.size():4)];
		
		if (jiangLiList == null ) {
			return;
		}
		if (jiangLiList.length == 0) {
			
		}else {
			
			
			for (int i = 0; i < jiangLiList.length; i++) {
				
				// ArrayList.clone is a shallow copy: the list object is new, but the reward
				// objects in it are shared with jiangLiVector.
				jiangLiList[i] = (ArrayList)jiangLiVector.get(i%4 + ((currentConst -1) * 4)).clone();
				
			}
			for (int i = 0; i < jiangLiList.length; i++) {
				
				lists[i] = jiangLiList[i];
				gpl[i].setVisible(true);
				gpl[i].refresh();
				
			}
				
			
		}
		int rem = 4 -jiangLiList.length;
		if (rem == 0) {
			
		}else {
			
			for (int i = jiangLiList.length; i < 4; i++) {
				
				gpl[i].setVisible(false);
				
				
			}
			
		}
		
		for (int i = 0; i < 4; i++) {
			if (lists[i] == null || lists[i].size() == 0) {
				gpl[i].setVisible(false);
			}
		}
		
	}
	
	/**
	 * Draws the page counter on the input widget's paint event 13, using the Graphics passed as
	 * the event parameter.
	 */
	private void refreashInput(){
		inputWidget.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				
				switch (event.event) {
				case 13:
						Graphics g = (Graphics) event.param.eventParam;
						String string = currentConst+"/"+maxConst;
						int width = inputWidget.getFont().stringWidth(string);
						int x = inputWidget.getX();
						
						// The x offset is (widget width - text width) >> 1, since minus binds
						// tighter than >>; a 100-wide widget and 30-wide text give x + 35. The y
						// is the bottom edge less half the spare height, drawn with the BOTTOM |
						// LEFT anchor, which centers the text vertically.
						Tool.draw3DString(g, string,
								x+(inputWidget.getWidth()-width >> 1),
							inputWidget.getY()
							+inputWidget.getHeight()
							-(inputWidget.getHeight()
									-inputWidget.getFont().getHeight() >> 1)
										, 0xffffff, 
										0, 
										Graphics.BOTTOM | Graphics.LEFT);

					break;

				default:
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Sets each visible claim button from its tier's state on the current page. State 0 shows the
	 * get image, enabled; -1 the get image, greyed and disabled; 2 the got image, greyed and
	 * disabled; 1 the buling image, enabled. Any other state keeps the previous image. Buttons
	 * beyond the page's tier count are hidden.
	 */
	private void refresh4Button(){
		int [] get4 = new int[(currentConst == maxConst)?(getInt.length == 0?0:(((getInt.length-1) % 4) +1)):(getInt.length < 4?getInt.length:4)];
		if (get4 == null || get4.length == 0) {
			
		}else {
			
			for (int i = 0; i < get4.length; i++) {
				get4[i] = getInt[(i%4) + ((currentConst -1) * 4)];
			}
			
			for (int i = 0; i < get4.length; i++) {
				btnGet[i].setVisible(true);
				if (get4[i] == 0) {
					btnGet[i].setbackgroudImage("btn_charge_prize_get");
					btnGet[i].setEnabled(true);
				}else if (get4[i] == -1) {
					btnGet[i].setbackgroudImage("btn_charge_prize_get");

					btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
					btnGet[i].setEnabled(false);
				
				}else if (get4[i] == 2) {
					btnGet[i].setbackgroudImage("btn_charge_prize_got");
					btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
					btnGet[i].setEnabled(false);
				
				}else if (get4[i] == 1) {
					btnGet[i].setbackgroudImage("buling");
					btnGet[i].setEnabled(true);
				}
				
			}
			
		}
		int rem = 4 -get4.length;
		if (rem == 0) {
			
		}else {
			
			for (int i = get4.length; i < 4; i++) {
				btnGet[i].setVisible(false);
			}
			
		}
	}
	
	/**
	 * 使每个领取奖励的按钮状态出现按钮效果
	 */
	private void up4Button(int index){
		// Changes only the pressed button: states 0 and 1 switch to their _p images, while -1 and
		// 2 get the same grey images as in refresh4Button. Buttons past the page's tier count are
		// hidden, as in refresh4Button.
		int [] get4 = new int[(currentConst == maxConst)?(getInt.length == 0?0:(((getInt.length - 1) % 4) +1)):(getInt.length < 4?getInt.length:4)];
		if (get4 == null || get4.length == 0) {
			
		}else {
			
			for (int i = 0; i < get4.length; i++) {
				get4[i] = getInt[(i%4) + ((currentConst -1) * 4)];
			}
			if (get4[index] == 0) {
				btnGet[index].setVisible(true);
				btnGet[index].setbackgroudImage("btn_charge_prize_get_p");
				btnGet[index].setEnabled(true);
			}else if (get4[index] == -1) {
				btnGet[index].setbackgroudImage("btn_charge_prize_get");

				btnGet[index].addStyleFlag(Widget.STYLE_GRAY);
				btnGet[index].setEnabled(false);
			
			}else if (get4[index] == 2) {
				btnGet[index].setbackgroudImage("btn_charge_prize_got");
				btnGet[index].addStyleFlag(Widget.STYLE_GRAY);
				btnGet[index].setEnabled(false);
			
			}else if (get4[index] == 1) {
				btnGet[index].setbackgroudImage("buling_p");
				btnGet[index].setEnabled(true);
			}
			
		}
		int rem = 4 -get4.length;
		if (rem == 0) {
			
		}else {
			
			for (int i = get4.length; i < 4; i++) {
				btnGet[i].setVisible(false);
			}
			
		}
	}
	/**
	 * 关闭界面
	 */
	public void close() {
		// Unregisters the handler before closing the container, clears instance and empties four
		// ActivityJoinData caches. The exchange cache, which a 124/3 reload clears, is not touched
		// here.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
		
		// 清空精彩活动缓存
		ActivityJoinData.clearPrizeContinuationData();
		ActivityJoinData.clearPrizeUpLevelData();
		ActivityJoinData.clearPrizeOnceData();
		ActivityJoinData.clearAccumulativeTopUpData();
	
	}

	
	/**
	 * Acts only on main type 124 and always returns false.
	 */
	@Override
	public boolean handleSegment(UWAPSegment sgmt) {
		if (sgmt.mainType == 124) {
			switch (sgmt.subType) {
			// Subtype 3 is a full reload. Every ActivityJoinData cache is cleared, loadPrizeInfo
			// refills them from the segment, and all per-tier arrays are rebuilt the same way as
			// in initFrm before refresh.
			case 3:
					ActivityJoinData.clearPrizeContinuationData();
					ActivityJoinData.clearPrizeUpLevelData();
					ActivityJoinData.clearPrizeOnceData();
					ActivityJoinData.clearAccumulativeTopUpData();
					ActivityJoinData.clearExchangeData();
					// Emptied so the new tiers are not appended after the old ones.
					if (jiangLiVector.size() > 0) {
						
						jiangLiVector.clear();
					}
				new ActivityJoinData().loadPrizeInfo(sgmt);
				for (int i = 0; i < ActivityJoinData.getPrizeOnceData().size(); i++) {
					jiangLiVector.add(new ArrayList());
				}
				colorTextStrings = new String[jiangLiVector.size()];
				for (int i = 0; i < colorTextStrings.length; i++) {
					colorTextStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityPay_dan);
				}
				colorTextDownStrings = new String[jiangLiVector.size()];
				for (int i = 0; i < colorTextDownStrings.length; i++) {
					int recharge = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getPrizeData();
					colorTextDownStrings[i] = recharge+Utilities.getLocalizeString(R.string.FrmActivityPay_yuan);
				}
				colorTextStartStrings = new String[jiangLiVector.size()];
				for (int i = 0; i < colorTextStartStrings.length; i++) {
					colorTextStartStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityPay_ci);
				}
				colorTextEndStrings = new String[jiangLiVector.size()];
				min = new int[jiangLiVector.size()];
				max = new int[jiangLiVector.size()];
				for (int i = 0; i < colorTextEndStrings.length; i++) {
					min[i] = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getGetPrizeTimes();
					max[i] = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getGetPrizeAllTimes();

					colorTextEndStrings[i] ="("+min[i]+"/"+max[i]+")"; 
				}
				
				getInt = new int[jiangLiVector.size()];
				for (int i = 0; i < getInt.length; i++) {
					getInt[i] = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getGetPrizeState();
				}
				// 每页4项，向上取整
				maxConst = getInt.length >= 1 ? ((getInt.length - 1) / 4) + 1 : 1;
				// Keeps the current page valid when the new data has fewer pages. From page 3 with
				// 5 tiers (2 pages), the form moves to page 2.
				if (currentConst > maxConst) {
					currentConst = maxConst;
				}
				
				// Fills each tier's list with its items, then fates, then companions, each looked
				// up by the tier's prize data.
				for (int i = 0; i < jiangLiVector.size(); i++) {
					int prizeData = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getPrizeData();
					if (ActivityJoinData.getItemsByAwardIndex(prizeData) != null) {
						
						for (int j = 0; j < ActivityJoinData.getItemsByAwardIndex(prizeData).size(); j++) {
							
							jiangLiVector.get(i).add(ActivityJoinData.getItemsByAwardIndex(prizeData).get(j));
						}
					}
					if (ActivityJoinData.getFatesByAwardIndex(prizeData) != null) {
						for (int j = 0; j < ActivityJoinData.getFatesByAwardIndex(prizeData).size(); j++) {
						
							jiangLiVector.get(i).add(ActivityJoinData.getFatesByAwardIndex(prizeData).get(j));
						}
					}
					if (ActivityJoinData.getCompsByAwardIndex(prizeData) != null) {
						for (int j = 0; j < ActivityJoinData.getCompsByAwardIndex(prizeData).size(); j++) {
							jiangLiVector.get(i).add(ActivityJoinData.getCompsByAwardIndex(prizeData).get(j));

						}
					}
					
				}
				getInt = new int[jiangLiVector.size()];
				for (int i = 0; i < getInt.length; i++) {
					getInt[i] = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getGetPrizeState();
				}
				refresh();
				
				break;
			// Subtype 5 is a claim reply. The first three ints are read and dropped to reach the
			// result, the tier's new claimed count and its new state, which must be read in this
			// order.
			case 5:
				sgmt.readInt();
				sgmt.readInt();
				sgmt.readInt();
				
				int result = sgmt.readInt();
				int get = sgmt.readInt();
				int get1 = sgmt.readInt();

				
				
					// Writes to the tier of the last pressed button. The new count appears because
					// refresh rebuilds the (claimed/allowed) text from min.
					min[lingJiangLocation] = get;
					getInt[lingJiangLocation] = get1;

					refresh();
					// Removes open dialogs, including the notice shown when the claim was sent,
					// before showing the result. Result 0 shows the success text, 1 the failure
					// text, and any other value shows nothing.
					CommonComponent.getUIPanel().clearMessageDialogue();
					if (result == 0) {
						MessageDialogue msg = new MessageDialogue(
								
                                "",
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_ok),
                                true,
                                MessageDialogue.MSG_BUTTON_OK, null);
                        // 调整位置
                        msg.adjustPosition();
                          // 推入对话框显示系统
                        CommonComponent.getUIPanel().pushMessageDialog(msg);
					}else if (result == 1) {
						MessageDialogue msg = new MessageDialogue(
								
                                "",
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_fail),
                                true,
                                MessageDialogue.MSG_BUTTON_OK, null);
                        // 调整位置
                        msg.adjustPosition();
                          // 推入对话框显示系统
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
	 * Requires ActivityJoinData.getPrizeOnceData() to already hold the tiers, since every array
	 * here is sized from it. It builds the per-tier data, then looks up the widgets. gpl, btnGet,
	 * btnLeft, btnRight and inputWidget are assigned before the init methods that use them.
	 * refresh runs before pushUI, so the container is filled before it is shown.
	 */
	public void initFrm(){
		if (jiangLiVector != null) {
			jiangLiVector.clear();
			jiangLiVector = new ArrayList<ArrayList>();
		}else {
			jiangLiVector = new ArrayList<ArrayList>();
		}
		
		for (int i = 0; i < ActivityJoinData.getPrizeOnceData().size(); i++) {
			jiangLiVector.add(new ArrayList());
		}
		
		colorTextStrings = new String[jiangLiVector.size()];
		for (int i = 0; i < colorTextStrings.length; i++) {
			colorTextStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityPay_dan);
		}

		
		colorTextDownStrings = new String[jiangLiVector.size()];
		for (int i = 0; i < colorTextDownStrings.length; i++) {
			int recharge = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getPrizeData();
			colorTextDownStrings[i] = recharge+Utilities.getLocalizeString(R.string.FrmActivityPay_yuan);
		}
		colorTextStartStrings = new String[jiangLiVector.size()];
	
		for (int i = 0; i < colorTextStartStrings.length; i++) {
			colorTextStartStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityPay_ci);
		}
		colorTextEndStrings = new String[jiangLiVector.size()];
		min = new int[jiangLiVector.size()];
		max = new int[jiangLiVector.size()];
		for (int i = 0; i < colorTextEndStrings.length; i++) {
			min[i] = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getGetPrizeTimes();
			max[i] = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getGetPrizeAllTimes();

			colorTextEndStrings[i] = "("+min[i]+"/"+max[i]+")"; 
		}
		
		getInt = new int[jiangLiVector.size()];
		for (int i = 0; i < getInt.length; i++) {
			getInt[i] = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getGetPrizeState();
		}
		// Page count: 1 to 4 tiers give 1 page and 5 to 8 give 2; no tiers still gives 1.
		if (getInt.length >= 1) {
			maxConst = ((getInt.length-1) / 4) + 1;
		}else {
			maxConst = 1;
		}
		
		for (int i = 0; i < jiangLiVector.size(); i++) {
			int prizeData = ((PrizeItemData)ActivityJoinData.getPrizeOnceData().get(i)).getPrizeData();
			if (ActivityJoinData.getItemsByAwardIndex(prizeData) != null) {
				
				for (int j = 0; j < ActivityJoinData.getItemsByAwardIndex(prizeData).size(); j++) {
					
					jiangLiVector.get(i).add(ActivityJoinData.getItemsByAwardIndex(prizeData).get(j));
				}
			}
			if (ActivityJoinData.getFatesByAwardIndex(prizeData) != null) {
				for (int j = 0; j < ActivityJoinData.getFatesByAwardIndex(prizeData).size(); j++) {
					
					jiangLiVector.get(i).add(ActivityJoinData.getFatesByAwardIndex(prizeData).get(j));
				}
			}
			if (ActivityJoinData.getCompsByAwardIndex(prizeData) != null) {
				for (int j = 0; j < ActivityJoinData.getCompsByAwardIndex(prizeData).size(); j++) {
					jiangLiVector.get(i).add(ActivityJoinData.getCompsByAwardIndex(prizeData).get(j));

				}
			}
			
		}

		// Pre-fills the four grid slots only when at least four tiers exist. Otherwise they stay
		// null here, and reLists, run by the refresh at the end, fills them.
		if (jiangLiVector.size() >= 4) {
			for (int i = 0; i < 4; i++) {
				lists[i] = (ArrayList) jiangLiVector.get(i).clone();
			}
		}
		

		
		for (int i = 0; i < 4; i++) {
			colorTextWidget[i] = con.findWidget("colorText" + i);
			colorTextDownWidget[i] = con.findWidget("colorTextDown" + i);
			colorTextStartWidget[i] = con.findWidget("colorTextStart" + i);
			colorTextEndWidget[i] = con.findWidget("colorTextEnd" + i);

		}
		
		activityNameString = Utilities.getLocalizeString(R.string.FrmActivityPay_JiangLi);
		con.findWidget("colorTextName").setFont(Font.getFont(0, 0, 22));
		
		con.findWidget("colorTextName").setTitle(activityNameString);
		con.findWidget("colorTextTime").setFont(Font.getFont(0, 0, 18));
		con.findWidget("colorTextGoing").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_huoBao));

		con.findWidget("colorTextReward0").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
		con.findWidget("colorTextReward1").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
		con.findWidget("colorTextReward2").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
		con.findWidget("colorTextReward3").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));

		for (int i = 0; i < gpl.length; i++) {
			gpl[i] = (GridPanel) con.findWidget("GridPanel"+i);
		}

		// One nine-slice image, scaled to btnBack0's size, becomes the background of all four
		// btnBack widgets, so a btnBack of a different size gets the same image.
		s9 = new Scale9Image("gameitempanel", -1, -1);  
		s9.setWidthAndHeight(
				con.findWidget("btnBack0").getWidth(), 
				con.findWidget("btnBack0").getHeight());
		con.findWidget("btnBack0").setbackgroudImage(s9.getImage());
		con.findWidget("btnBack1").setbackgroudImage(s9.getImage());
		con.findWidget("btnBack2").setbackgroudImage(s9.getImage());
		con.findWidget("btnBack3").setbackgroudImage(s9.getImage());
//得到领取的4个按钮
		if (btnGet == null) {
			btnGet = new Button[4];
		}
		for (int i = 0; i < 4; i++) {
			btnGet[i] = (Button) con.findWidget("btnGet"+i);
			btnGet[i].setbackgroudImage("btn_charge_prize_get");

		}
		con.findWidget("btnTitleText").setbackgroudImage("activity_title");
		
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		initLeftRight();
		initClose();
		initLingQu4Button();
		initGridPanel();
		btnLeftListener();
		btnRightListener();
		initColorTextTime();
		refreashInput();
		refresh();
		
		// Pushes the container after its contents and first page are filled.
		CommonComponent.getUIPanel().pushUI(con);
		
	}
	
	/**
	 * Redraws the current page in this order: arrow states, claim buttons, left and right text
	 * columns, then the reward grids. Every step reads currentConst, maxConst and the per-tier
	 * arrays, so call it after changing any of them.
	 */
	public void refresh() {
	
		pageButtonState();
		refresh4Button();
		reColorTextLeft();
		reColorTextRight();
		reLists();
		
	}
}
