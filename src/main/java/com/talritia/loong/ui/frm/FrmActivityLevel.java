/*
 * Shows a paged reward screen built from ActivityJoinData's up-level prize list, four rows per
 * page. Each row has two captions, a grid of up to five reward icons and a claim button. The
 * constructor loads the form and runs initFrm, which builds the per-row reward lists, captions and
 * claim states, wires every widget handler and pushes the container. refresh redraws all four
 * slots for the current page, and the arrow buttons change currentConst and call it. Claim buttons
 * send a request with main type 124 and sub type 4 and remember the clicked slot; handleSegment
 * applies the sub type 5 reply to that slot or reloads claim states on sub type 3.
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

public class FrmActivityLevel implements IMessageHandler {
    /**
     * Set by the constructor and cleared by close, so it is non-null only while the screen is
     * open.
     */
    public static FrmActivityLevel instance;
    private UIContainer con = null;
    /** 奖励 */
    private ArrayList<ArrayList> jiangLiVector = new ArrayList<ArrayList>();

    /** 标题 */
    private String activityNameString;

    /** 状态：按顺序 */
    private String[] colorTextStrings, colorTextDownStrings;

    /** 加载时间相关 */
    private String[] colorTextStartStrings = null, colorTextEndStrings = null;
    /**
     * Slot widgets for the four rows of a page, looked up by name in initFrm; index i is the
     * on-page slot, not the prize index.
     */
    private Widget[] colorTextWidget = new Widget[4];
    private Widget[] colorTextDownWidget = new Widget[4];

    /**
     * Filled by name in initFrm; reColorTextRight shows or hides them per page.
     */
    private Widget[] colorTextStartWidget = new Widget[4];
    private Widget[] colorTextEndWidget = new Widget[4];
    /** 分页相关：当前常量，最大常量 */
    private int currentConst = 1;
    /**
     * Page count, set in initFrm as (n - 1) / 4 + 1 for n prizes, or 1 when there are none; 10
     * prizes give 3 pages.
     */
    private int maxConst = 1;

    /**
     * Colour tag prefix wrapped around row captions in reColorTextLeft; every use closes it with
     * </c>.
     */
    private String textColor = "<cffff00>";
    /** TIME */
    private long time = FrmActivity.time;

    private int sCont;

    /** 领奖按钮状态 */
    private int getInt[];
    /** 领取按钮对象 */
    private Button[] btnGet;

    /** 当前页刷新 */
    private int curPageRefresh = 0;

    /**
     * Widget on which refreashInput draws the page counter, such as 2/3.
     */
    private Widget inputWidget;

    /** 分页左右 */
    private Button btnLeft, btnRight;

    /** 图片 */
    private Scale9Image s9;

    /** GRID */

    private List[] lists = new ArrayList[4];
    /**
     * Grid for each on-page slot; lists holds the rewards of the grid at the same index, and the
     * content providers read lists at draw time.
     */
    private GridPanel[] gpl = new GridPanel[4];

    /** 领奖所处位置 */
    private int lingJiangLocation = 0;

    /**
     * Last calendar second seen by the countdown handler; a change of this value is what takes one
     * second off time.
     */
    private int ss;

    /** 构造函数 */
    public FrmActivityLevel() {
	instance = this;
	byte[] b = CommonComponent.getUIPanel().loadForm("frmActivityLogin");
	this.con = CommonComponent.getUIPanel().createFromFile(b,
		null, null);

	initFrm();

	// Registered only after initFrm, so handleSegment finds getInt, jiangLiVector and the widgets
	// already set.
	CommonProcessor.registerMessageHandler(this);
    }

    private void btnLeftListener() {
	btnLeft.addEventHandler(new EventHandler() {

	    @Override
	    public boolean handleEvent(Event event) {
		// Event 3 is the click that acts; 32768 and 32769 swap the pressed and normal arrow
		// images.
		switch (event.event) {
		case 3:
		    // Moves back one page and never below page 1; refresh runs even when the page did not
		    // change, so an extra click just redraws.
		    if (currentConst > 1) {
			currentConst--;
		    } else {
			currentConst = 1;
		    }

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

    private void btnRightListener() {
	btnRight.addEventHandler(new EventHandler() {

	    @Override
	    public boolean handleEvent(Event event) {
		switch (event.event) {
		case 3:
		    // Stops at maxConst: with 3 pages, a click on page 3 leaves currentConst at 3.
		    if (currentConst < maxConst) {
			currentConst = currentConst + 1;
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

    private void initClose() {
	con.findWidget("btnClose").setbackgroudImage("cha");
	con.findWidget("btnClose").addEventHandler(new EventHandler() {

	    @Override
	    public boolean handleEvent(Event event) {
		switch (event.event) {
		case 3:
		    close(); // 点击关闭
		    break;
		case 32768:
		    if (con != null) {
			con.findWidget("btnClose").setbackgroudImage(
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

    private void initColorTextTime() {

	con.findWidget("colorTextTime").addEventHandler(new EventHandler() {

	    @Override
	    public boolean handleEvent(Event event) {
		// Code 13 is the same event that hands refreashInput a Graphics, so this countdown
		// advances as the widget is drawn rather than on a timer.
		if (event.event == 13) {

		    // 时分秒

		    long l1 = (time / 1000);

		    long minute = (l1 / 60);

		    long hours = (l1 / 60 / 60);

		    long day = (l1 / 60 / 60 / 24);

		    // A second is subtracted only when the calendar second differs from the last one seen,
		    // so several draws within one second cost nothing; if no draw happens for a while,
		    // only one second is taken off at the next draw.
		    int s = Calendar.getInstance().get(Calendar.SECOND);

		    if (ss != s) {
			time = time - 1000;
			ss = s;
			sCont++;
			System.out.println(s);
		    }

		    // Clamps at zero so the display settles on 0 day 0 hour 0 min instead of going
		    // negative.
		    if (time < 0) {
			time = 0;
		    }

		    // Durations of 360 days or more show the FrmActivityLogin_YongJiu text instead of a
		    // count.
		    if (day >= 360) {
			con.findWidget("colorTextTime")
				.setTitle(
					"<cff0000>"
						+ Utilities
							.getLocalizeString(R.string.FrmActivityLogin_time)
						+ Utilities
							.getLocalizeString(R.string.FrmActivityLogin_YongJiu)
						+ "</c>");
		    } else {

			con.findWidget("colorTextTime")
				.setTitle(
					"<cff0000>"
						+ Utilities
							.getLocalizeString(R.string.FrmActivityLogin_time)
						+ day
						+ Utilities
							.getLocalizeString(R.string.Utilities_day)
						+ hours % 24
						+ Utilities
							.getLocalizeString(R.string.Utilities_hours)
						+ minute % 60
						+ Utilities
							.getLocalizeString(R.string.Utilities_min)
						+ "</c>");
		    }

		}
		return false;
	    }
	});
    }

    private void initGridPanel() {

	// Each grid's handler and provider capture ii, the slot index, and read lists[ii] whenever
	// they run, so reLists can swap a page's contents by replacing lists entries without
	// re-registering anything.
	for (int i = 0; i < gpl.length; i++) {
	    final int ii = i;

	    // 点击事件监听
	    gpl[i].addEventHandler(new EventHandler() {

		@Override
		public boolean handleEvent(Event event) {

		    /** 点击，坐标及按钮动作 */
		    if ((event.event == 9)
			    || (event.event == 8)) {
			int selectId = event.param.eventX;
			if (lists[ii] != null) {

			    // The three branches differ only in the object handed to ShowObjectDialog; an
			    // element that is not a GameItem, Fate or CompanionData gets no popup.
			    if (lists[ii].get(selectId) instanceof GameItem) {

				GameItem item = (GameItem) lists[ii]
					.get(selectId);
				if (item != null) {

				    int variable = MessageDialogue.MSG_BUTTON_OK;
				    int x = event.param.pointX;
				    int y = event.param.pointY;

				    ShowObjectDialog showDialog = new ShowObjectDialog(
					    "show", item, -1, variable,
					    new int[] {}, new String[] {}, x,
					    y, null);
				    CommonComponent.getUIPanel().pushMessageDialog(
					    showDialog);
				}
			    } else if (lists[ii].get(selectId) instanceof Fate) {
				Fate fate = (Fate) lists[ii].get(selectId);

				if (fate != null) {

				    int variable = MessageDialogue.MSG_BUTTON_OK;
				    int x = event.param.pointX;
				    int y = event.param.pointY;

				    ShowObjectDialog showDialog = new ShowObjectDialog(
					    "show", fate, -1, variable,
					    new int[] {}, new String[] {}, x,
					    y, null);
				    CommonComponent.getUIPanel().pushMessageDialog(
					    showDialog);
				}
			    } else if (lists[ii].get(selectId) instanceof CompanionData) {
				CompanionData companionData = (CompanionData) lists[ii]
					.get(selectId);

				if (companionData != null) {

				    int variable = MessageDialogue.MSG_BUTTON_OK;
				    int x = event.param.pointX;
				    int y = event.param.pointY;

				    ShowObjectDialog showDialog = new ShowObjectDialog(
					    "show", companionData, -1,
					    variable, new int[] {},
					    new String[] {}, x, y, null);

				    CommonComponent.getUIPanel().pushMessageDialog(
					    showDialog);
				}
			    }
			}
		    }
		    return false;
		}
	    });
	    gpl[i].setContentProvider(new GridContentProvider() {

		@Override
		public String getGridTitle(int gridIndex) {
		    return "";
		}

		@Override
		public int getGridTitleColor(int gridIndex) {

		    return 0xffffff;
		}

		@Override
		public String getGridSubTitle1(int gridIndex) {
		    return null;
		}

		@Override
		public String getGridSubTitle2(int gridIndex) {
		    return null;
		}

		@Override
		public ImageSet getGridIcon(int gridIndex) {
		    // A null or empty list yields no icon; otherwise the icon source depends on the
		    // element's type.
		    if ((lists[ii] == null) || (lists[ii].size() == 0)) {
			return null;
		    } else {
			if (lists[ii].get(gridIndex) instanceof GameItem) {
			    if (gridIndex < lists[ii].size()) {
				return ((GameItem) lists[ii].get(gridIndex))
					.getIcon();
			    }
			} else if (lists[ii].get(gridIndex) instanceof Fate) {
			    if (gridIndex < lists[ii].size()) {
				return ((Fate) lists[ii].get(gridIndex)).icon;
			    }
			} else if (lists[ii].get(gridIndex) instanceof CompanionData) {
			    if (gridIndex < lists[ii].size()) {
				return ((CompanionData) lists[ii]
					.get(gridIndex)).getIcon();
			    }
			}

			return null;
		    }
		}

		@Override
		public int getGridItemCount(int gridIndex) {
		    // Only GameItem cells report a quantity, and only within the first five cells,
		    // matching the cap in initGridSize; Utilities.getGameItemCount wins when it is
		    // positive, otherwise item.count is used.
		    int temp = 5;
		    if ((lists[ii] == null) || (lists[ii].size() == 0)) {
			return 0;
		    } else {

			int n = (lists[ii].size() < 5) ? lists[ii].size()
				: temp;

			if (lists[ii].get(gridIndex) instanceof GameItem) {

			    if (gridIndex < n) {
				GameItem item = (GameItem) lists[ii]
					.get(gridIndex);
				int count = Utilities.getGameItemCount(item);
				return count > 0 ? count : (int) item.count;
			    }
			} else {
			    return 0;
			}
		    }
		    return 0;
		}

		@Override
		public int getGridSubTitle1Color(int gridIndex) {
		    return 0;
		}

		@Override
		public int getGridSubTitle2Color(int gridIndex) {
		    return 0;
		}

		@Override
		public int initGridSize() {
		    // Cell count is the list size capped at 5, with 1 for a null or empty list so the grid
		    // never has zero cells; a list of 7 rewards shows 5.
		    int temp = 5;
		    if ((lists[ii] == null) || (lists[ii].size() == 0)) {
			temp = 1;
		    } else {
			if (lists[ii].size() < 5) {
			    temp = lists[ii].size();
			}
		    }
		    return temp;
		}

		@Override
		public int initOpenSize() {
		    // Same sizing rule as initGridSize.
		    int temp = 5;
		    if ((lists[ii] == null) || (lists[ii].size() == 0)) {
			temp = 1;
		    } else {
			if (lists[ii].size() < 5) {
			    temp = lists[ii].size();
			}
		    }
		    return temp;
		}

		@Override
		public Object getGridData(int gridIndex) {
		    return null;
		}

	    });
	    // Hides grids whose slot starts empty; reLists later shows or hides them per page.
	    if ((lists[i] == null) || (lists[i].size() == 0)) {
		gpl[i].setVisible(false);
	    }
	}

    }

    private void initLeftRight() {

	btnLeft.setbackgroudImage("arrow1");

	btnRight.setbackgroudImage("arrow");

	if (currentConst == 0) {
	    btnRight.addStyleFlag(Widget.STYLE_GRAY);
	    btnRight.setEnabled(false);
	    btnLeft.addStyleFlag(Widget.STYLE_GRAY);
	    btnLeft.setEnabled(false);
	}

	// The right arrow starts disabled; pageButtonState, run from refresh at the end of initFrm,
	// enables it again when there is more than one page.
	btnRight.addStyleFlag(Widget.STYLE_GRAY);
	btnRight.setEnabled(false);

    }

    /** 初始化领取按钮 */
    private void initLingQu4Button() {

	// Each handler keeps btnI, the on-page slot 0 to 3; the prize index is rebuilt from
	// currentConst at click time as btnI + (currentConst - 1) * 4, so slot 1 on page 2 claims
	// prize 5.
	for (int i = 0; i < 4; i++) {
	    final int btnI = i;
	    btnGet[i].addEventHandler(new EventHandler() {

		@Override
		public boolean handleEvent(Event event) {

		    switch (event.event) {
		    case 3:
			// 领奖
			int activityIndex = ActivityJoinData.getID();
			int type = ((PrizeItemData) ActivityJoinData.getPrizeUpLevelData().get(btnI + (currentConst - 1) * 4))
				.getPrizeIndex();
			int cardId = ((PrizeItemData) ActivityJoinData.getPrizeUpLevelData()
				.get(btnI + (currentConst - 1) * 4)).getPrizeData();

			// temp is this page's slice of getInt, sized by the same last-page formula used
			// elsewhere: with 10 prizes, page 3 gets ((10 - 1) % 4) + 1 = 2 entries, indices 8 and
			// 9.
			int[] temp = new int[(currentConst == maxConst) ? (getInt.length == 0 ? 0
				: ((getInt.length - 1) % 4) + 1)
				: (getInt.length < 4 ? getInt.length : 4)];

			if ((temp != null) && (temp.length != 0)) {
			    for (int i = 0; i < temp.length; i++) {
				temp[i] = getInt[i % 4 + (currentConst - 1) * 4];
			    }
			}

			// handleSegment writes the sub type 5 reply's state into this slot, so the reply is
			// applied to the most recently clicked prize.
			lingJiangLocation = btnI % 4 + (currentConst - 1) * 4;

			// State 1 needs confirmation: OK shows a notice and sends the same request, Cancel
			// sends nothing; any other state sends at once.
			if (temp[btnI] == 1) {
			    MessageDialogue dialog = new MessageDialogue(
				    "",
				    Utilities
					    .getLocalizeString(R.string.FrmActivityLogin_cuoGuo),
				    true, MessageDialogue.MSG_BUTTON_OK
					    | MessageDialogue.MSG_BUTTON_CANCEL,
				    null);
			    dialog.setFont(Font.getFont(0, 0, 20));
			    dialog.adjustPosition();
			    dialog.setButtonHandler(new MsgButtonHandler() {
				@Override
				public void buttonPressed(int buttonCode) {
				    if (buttonCode == MessageDialogue.MSG_BUTTON_OK) {
					MessageDialogue
						.openSystemMsg(
							"",
							Utilities
								.getLocalizeString(R.string.FrmActivityLogin_buLing),
							null);
					// 补领
					Utilities.sendRequest((byte) 124,
						(byte) 4, activityIndex, type,
						cardId);
				    }
				}
			    });
			    CommonComponent.getUIPanel()
				    .pushMessageDialog(dialog);
			} else {
			    MessageDialogue
				    .openSystemMsg(
					    "",
					    Utilities
						    .getLocalizeString(R.string.FrmActivityLogin_lingQu),
					    null);
			    Utilities.sendRequest((byte) 124, (byte) 4,
				    activityIndex, type, cardId);
			}

			break;
		    case 32768:
			// A press shows the pressed image for this button only; release redraws all four from
			// getInt.
			up4Button(btnI);
			break;
		    case 32769:
			refresh4Button();
			break;
		    }
		    return false;
		}
	    });
	}
    }

    private void pageButtonState() {

	// 如果是最后一页右箭头置灰
	if (currentConst == maxConst) {
	    btnRight.addStyleFlag(Widget.STYLE_GRAY);
	    btnRight.setEnabled(false);
	} else {
	    btnRight.setbackgroudImage("arrow");
	    btnRight.setEnabled(true);
	}
	// 如果是第一页左箭头置灰
	if (currentConst == 1) {
	    btnLeft.addStyleFlag(Widget.STYLE_GRAY);
	    btnLeft.setEnabled(false);
	} else {
	    btnLeft.setbackgroudImage("arrow1");
	    btnLeft.setEnabled(true);
	}
    }

    private void reColorTextLeft() {

	// Row count for the page: the remainder on the last page (6 prizes give 2 rows on page 2),
	// otherwise up to 4, and 0 when there are no prizes.
	int j = (currentConst == maxConst) ? (colorTextStrings.length == 0 ? 0
		: ((colorTextStrings.length - 1) % 4) + 1)
		: (colorTextStrings.length < 4 ? colorTextStrings.length : 4);
	String[] temp1 = new String[j], temp2 = new String[j];

	int k = 0;
	// With no rows k stays 0 and every slot is hidden below; otherwise the first j slots are shown
	// with this page's captions.
	if ((colorTextStrings.length == 0) || (colorTextDownStrings.length == 0)) {
	    k = 0;
	} else {
	    for (int i = 0; i < temp1.length; i++) {
		// i % 4 equals i here because j is at most 4; the offset (currentConst - 1) * 4 picks the
		// page.
		temp1[i] = colorTextStrings[i % 4 + (currentConst - 1) * 4];
	    }
	    for (int i = 0; i < temp2.length; i++) {
		temp2[i] = colorTextDownStrings[i % 4 + (currentConst - 1) * 4];
	    }
	    for (int i = 0; i < j; i++) {
		con.findWidget("colorTextReward" + i).setVisible(true);
		colorTextWidget[i].setVisible(true);
		colorTextDownWidget[i].setVisible(true);
		colorTextWidget[i].setStyle(Widget.STYLE_HCENTER);
		colorTextWidget[i].setFont(Font.getFont(0, 0, 18));
		colorTextWidget[i].setTitle(textColor + temp1[i] + "</c>");
		colorTextDownWidget[i].setStyle(Widget.STYLE_HCENTER);
		colorTextDownWidget[i].setFont(Font.getFont(0, 0, 18));
		colorTextDownWidget[i].setTitle(textColor + temp2[i] + "</c>");
	    }
	    k = j;
	}
	// Slots past the page's row count are hidden along with their colorTextReward label, so a
	// short last page shows no rows left from the previous page.
	if ((4 - k) != 0) {
	    for (int i = k; i < 4; i++) {
		con.findWidget("colorTextReward" + i).setVisible(false);
		colorTextWidget[i].setVisible(false);
		colorTextDownWidget[i].setVisible(false);
	    }
	}
    }

    private void reColorTextRight() {
	// Does nothing while colorTextStartStrings is null; otherwise it follows the same paging and
	// hiding rules as reColorTextLeft for the start and end texts.
	if (colorTextStartStrings != null) {
	    int k = (currentConst == maxConst) ? (colorTextStartStrings.length == 0 ? 0
		    : ((colorTextStartStrings.length - 1) % 4) + 1)
		    : (colorTextStartStrings.length < 4 ? colorTextStartStrings.length
			    : 4);
	    String[] temp1 = new String[k], temp2 = new String[k];

	    int l = 0;
	    if ((colorTextStartStrings.length == 0)
		    || (colorTextEndStrings.length == 0)) {
		l = 0;
	    } else {
		for (int i = 0; i < temp1.length; i++) {
		    temp1[i] = colorTextStartStrings[i % 4 + (currentConst - 1)
			    * 4];
		}
		for (int i = 0; i < temp2.length; i++) {
		    temp2[i] = colorTextEndStrings[i % 4 + (currentConst - 1)
			    * 4];
		}
		for (int i = 0; i < k; i++) {

		    colorTextStartWidget[i].setVisible(true);
		    colorTextEndWidget[i].setVisible(true);

		    colorTextStartWidget[i].setStyle(Widget.STYLE_HCENTER);
		    colorTextStartWidget[i].setFont(Font.getFont(0, 0, 18));
		    colorTextStartWidget[i].setTitle(temp1[i]);
		    colorTextEndWidget[i].setStyle(Widget.STYLE_HCENTER);
		    colorTextEndWidget[i].setFont(Font.getFont(0, 0, 18));
		    colorTextEndWidget[i].setTitle(temp2[i]);

		}
		l = k;
	    }

	    if ((4 - l) != 0) {
		for (int i = l; i < 4; i++) {
		    colorTextStartWidget[i].setVisible(false);
		    colorTextEndWidget[i].setVisible(false);
		}
	    }
	}
    }

    private void reLists() {
	int j = (currentConst == maxConst) ? (jiangLiVector.size() == 0 ? 0
		: ((jiangLiVector.size() - 1) % 4) + 1) : (jiangLiVector
		.size() < 4 ? jiangLiVector.size() : 4);
	// temp gets one shallow clone per row on the page, so later changes to a lists entry do not
	// alter jiangLiVector's lists, though the reward objects themselves are shared.
	ArrayList[] temp = new ArrayList[j];

	if (temp != null) {

	    if ((temp.length != 0)) {
		for (int i = 0; i < temp.length; i++) {
		    temp[i] = (ArrayList) jiangLiVector.get(i % 4
			    + (currentConst - 1) * 4).clone();
		}

		for (int i = 0; i < temp.length; i++) {
		    // Each grid is refreshed after its list is replaced so its provider re-reads lists[i].
		    lists[i] = temp[i];
		    gpl[i].setVisible(true);
		    gpl[i].refresh();
		}
	    }
	    if ((4 - temp.length) != 0) {
		for (int i = temp.length; i < 4; i++) {
		    gpl[i].setVisible(false);
		}
	    }

	    // A row with no rewards keeps its grid hidden even when the row is on the page; lists
	    // entries beyond the page's row count still hold earlier rewards but stay hidden.
	    for (int i = 0; i < 4; i++) {
		if ((lists[i] == null) || (lists[i].size() == 0)) {
		    gpl[i].setVisible(false);
		}
	    }
	}
    }

    private void refreashInput() {
	inputWidget.addEventHandler(new EventHandler() {
	    @Override
	    public boolean handleEvent(Event event) {
		switch (event.event) {
		case 13:

		    // The counter text is centred horizontally: a 100-wide widget with a 20-wide string
		    // draws at x + 40.
		    Graphics g = (Graphics) event.param.eventParam;

		    String str = currentConst + "/" + maxConst;
		    Font font = inputWidget.getFont();
		    int textWid = font.stringWidth(str);

		    int xx = inputWidget.getX();

		    int tx = (inputWidget.getWidth() - textWid) >> 1;

		    // The y passed is the widget's bottom minus half the spare height: y 0, height 40 and
		    // font height 20 give 30.
		    Tool.draw3DString(g, str, xx + tx, inputWidget.getY()
			    + inputWidget.getHeight()
			    - ((inputWidget.getHeight() - font.getHeight()) >> 1),
			    0xffffff, 0, 36);
		    break;
		}
		return false;

	    }
	});
    }

    /**
     * 领奖状态改变
     * */
    private void refresh4Button() {
	// Same page slice as in the claim handler; buttons past the slice are hidden.
	int[] temp = new int[(currentConst == maxConst) ? (getInt.length == 0 ? 0
		: ((getInt.length - 1) % 4) + 1) : (getInt.length < 4 ? getInt.length
		: 4)];
	if (temp != null) {
	    if ((temp.length != 0)) {
		for (int i = 0; i < temp.length; i++) {
		    temp[i] = getInt[i % 4 + (currentConst - 1) * 4];

		}

		// State 0 gives the enabled claim image, -1 the grey disabled claim image, 2 the grey
		// disabled claimed image and 1 the enabled buling image; any other value leaves the button
		// visible with its previous image.
		for (int i = 0; i < temp.length; i++) {
		    btnGet[i].setVisible(true);
		    if (temp[i] == 0) {
			btnGet[i].setbackgroudImage("btn_charge_prize_get");
			btnGet[i].setEnabled(true);
		    } else if (temp[i] == -1) {
			btnGet[i].setbackgroudImage("btn_charge_prize_get");
			btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
			btnGet[i].setEnabled(false);

		    } else if (temp[i] == 2) {
			btnGet[i].setbackgroudImage("btn_charge_prize_got");
			btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
			btnGet[i].setEnabled(false);
		    } else if (temp[i] == 1) {
			btnGet[i].setbackgroudImage("buling");
			btnGet[i].setEnabled(true);
		    }
		}
	    }
	    if ((4 - temp.length) != 0) {
		for (int i = temp.length; i < 4; i++) {
		    btnGet[i].setVisible(false);
		}
	    }
	}
    }

    private void up4Button(int index) {
	int[] temp = new int[(currentConst == maxConst) ? (getInt.length == 0 ? 0
		: ((getInt.length - 1) % 4) + 1) : (getInt.length < 4 ? getInt.length
		: 4)];

	if (temp != null) {
	    if ((temp.length != 0)) {
		for (int i = 0; i < temp.length; i++) {
		    temp[i] = getInt[i % 4 + (currentConst - 1) * 4];
		}

		// Same states as refresh4Button, but 0 and 1 switch to their _p pressed images; -1 and 2
		// look as when released.
		if (temp[index] == 0) {

		    btnGet[index].setVisible(true);
		    btnGet[index].setbackgroudImage("btn_charge_prize_get_p");
		    btnGet[index].setEnabled(true);
		} else if (temp[index] == -1) {

		    btnGet[index].setbackgroudImage("btn_charge_prize_get");
		    btnGet[index].addStyleFlag(Widget.STYLE_GRAY);
		    btnGet[index].setEnabled(false);

		} else if (temp[index] == 2) {

		    btnGet[index].setbackgroudImage("btn_charge_prize_got");
		    btnGet[index].addStyleFlag(Widget.STYLE_GRAY);
		    btnGet[index].setEnabled(false);
		} else if (temp[index] == 1) {
		    btnGet[index].setbackgroudImage("buling_p");
		    btnGet[index].setEnabled(true);
		}
	    }
	    if ((4 - temp.length) != 0) {
		for (int i = temp.length; i < 4; i++) {
		    btnGet[i].setVisible(false);
		}
	    }
	}
    }

    /** 关闭界面 */
    public void close() {
	// Unregisters before closing so later segments no longer reach this form; the up-level,
	// continuation, once and accumulative stores are emptied, while the exchange data cleared on
	// sub type 3 is left alone.
	CommonProcessor.unloadMessageHandler(this);
	con.close();
	instance = null;

	ActivityJoinData.clearPrizeContinuationData();
	ActivityJoinData.clearPrizeUpLevelData();
	// 清空单次充值信息
	ActivityJoinData.clearPrizeOnceData();
	// 清空累积充值信息
	ActivityJoinData.clearAccumulativeTopUpData();

    }

    @Override
    public boolean handleSegment(UWAPSegment segment) {
	// Only main type 124 is handled, and false is returned in every case.
	if (segment.mainType == (byte) 124) {

	    switch (segment.subType) {

	    case 3: // 参与活动信息
		// Sub type 3 wipes five ActivityJoinData stores and reloads them from the segment; getInt
		// is then rebuilt with jiangLiVector's current length, so the reward lists and captions
		// built in initFrm are kept and only claim states change.
		ActivityJoinData.clearPrizeContinuationData();
		ActivityJoinData.clearPrizeUpLevelData();
		ActivityJoinData.clearPrizeOnceData();
		ActivityJoinData.clearAccumulativeTopUpData();
		ActivityJoinData.clearExchangeData();

		new ActivityJoinData().loadPrizeInfo(segment);

		getInt = new int[jiangLiVector.size()];
		for (int i = 0; i < getInt.length; i++) {
		    getInt[i] = ((PrizeItemData) ActivityJoinData
			    .getPrizeUpLevelData().get(i)).getGetPrizeState();
		}
		refresh();

		break;

	    case 5: // 领取奖励

		// Six ints are read in this fixed order; errorCode and state drive the update.
		int activityIndex = segment.readInt();
		int prizeIndex = segment.readInt();
		int prizeData = segment.readInt();
		int errorCode = segment.readInt();
		int exPoint = segment.readInt();
		int state = segment.readInt();

		/** 领奖状态 */

		getInt[lingJiangLocation] = state;
		refresh();

		// Clears open message dialogs before showing the result; error codes other than 0 and 1
		// show no dialog.
		CommonComponent.getUIPanel().clearMessageDialogue();

		if (errorCode == 0) {
		    MessageDialogue msg = new MessageDialogue(
			    "",
			    Utilities
				    .getLocalizeString(R.string.FrmActivityLogin_ok),
			    true, MessageDialogue.MSG_BUTTON_OK, null);

		    msg.adjustPosition();
		    CommonComponent.getUIPanel().pushMessageDialog(msg);

		} else if (errorCode == 1) {
		    MessageDialogue msg = new MessageDialogue(
			    "",
			    Utilities
				    .getLocalizeString(R.string.FrmActivityLogin_fail),
			    true, MessageDialogue.MSG_BUTTON_OK, null);

		    msg.adjustPosition();
		    CommonComponent.getUIPanel().pushMessageDialog(msg);

		}

		break;
	    }

	}

	return false;
    }

    public void initFrm() {

	// Rebuilds jiangLiVector with one empty list per up-level prize, so every array below has one
	// entry per prize in the same order.
	if (jiangLiVector != null) {
	    jiangLiVector.clear();
	    jiangLiVector = new ArrayList<ArrayList>();
	} else {
	    jiangLiVector = new ArrayList<ArrayList>();

	}

	for (int i = 0; i < ActivityJoinData.getPrizeUpLevelData().size(); i++) {
	    jiangLiVector.add(new ArrayList());
	}

	/** 状态 */
	colorTextStrings = new String[jiangLiVector.size()];

	// Every row gets the same FrmActivityLevel_jiaoSe caption; the second caption is the prize
	// data number followed by FrmActivityLevel_ji.
	for (int i = 0; i < colorTextStrings.length; i++) {
	    colorTextStrings[i] = Utilities
		    .getLocalizeString(R.string.FrmActivityLevel_jiaoSe);
	}

	colorTextDownStrings = new String[jiangLiVector.size()];
	for (int i = 0; i < colorTextDownStrings.length; i++) {
	    int temp = ((PrizeItemData) ActivityJoinData.getPrizeUpLevelData()
		    .get(i)).getPrizeData();

	    colorTextDownStrings[i] = temp
		    + Utilities
			    .getLocalizeString(R.string.FrmActivityLevel_ji);
	}

	/** 领奖状态 */
	getInt = new int[jiangLiVector.size()];

	for (int i = 0; i < getInt.length; i++) {
	    getInt[i] = ((PrizeItemData) ActivityJoinData.getPrizeUpLevelData()
		    .get(i)).getGetPrizeState();
	}

	/** 最大页数 */

	if (getInt.length >= 1) {
	    // Four prizes per page: 4 prizes give 1 page, 5 give 2.
	    maxConst = ((getInt.length - 1) / 4 + 1);
	} else {
	    maxConst = 1;
	}

	/** 把index的key值转化为涵义 */

	int comsID = 0;

	List temp = null;
	for (int i = 0; i < jiangLiVector.size(); i++) {

	    // Rewards for row i are found by its prize data value and appended as items, then fates,
	    // then companions; the grid shows at most the first five.
	    comsID = ((PrizeItemData) ActivityJoinData.getPrizeUpLevelData()
		    .get(i)).getPrizeData();

	    temp = ActivityJoinData.getItemsByAwardIndex(comsID);
	    if (temp != null) {
		for (int j = 0; j < temp.size(); j++) {
		    jiangLiVector.get(i).add(temp.get(j));
		}
	    }

	    temp = ActivityJoinData.getFatesByAwardIndex(comsID);
	    if (temp != null) {
		for (int j = 0; j < temp.size(); j++) {
		    jiangLiVector.get(i).add(temp.get(j));
		}
	    }

	    temp = ActivityJoinData.getCompsByAwardIndex(comsID);
	    if (temp != null) {
		for (int j = 0; j < temp.size(); j++) {
		    jiangLiVector.get(i).add(temp.get(j));
		}
	    }

	}

	// lists is pre-filled here only when there are at least four prizes; in every case the refresh
	// at the end of this method fills it through reLists.
	if (jiangLiVector.size() >= 4) {
	    for (int i = 0; i < 4; i++) {
		lists[i] = (ArrayList) jiangLiVector.get(i).clone();
	    }
	}

	// Slot widgets are looked up once here by name; the refresh methods reuse these references.
	for (int i = 0; i < 4; i++) {
	    colorTextWidget[i] = con.findWidget("colorText" + i);
	    colorTextDownWidget[i] = con.findWidget("colorTextDown"
		    + i);
	    colorTextStartWidget[i] = con
		    .findWidget("colorTextStart" + i);
	    colorTextEndWidget[i] = con.findWidget("colorTextEnd" + i);
	}

	/** 标题 */
	activityNameString = Utilities
		.getLocalizeString(R.string.FrmActivityLevel_JiangLi);
	con.findWidget("colorTextName").setFont(
		Font.getFont(0, 0, 22));

	con.findWidget("colorTextName").setTitle(activityNameString);
	con.findWidget("colorTextTime").setFont(
		Font.getFont(0, 0, 18));
	con.findWidget("colorTextGoing").setTitle(
		Utilities.getLocalizeString(R.string.FrmActivityLogin_huoBao));
	con.findWidget("colorTextReward0").setTitle(
		Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
	con.findWidget("colorTextReward1").setTitle(
		Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
	con.findWidget("colorTextReward2").setTitle(
		Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
	con.findWidget("colorTextReward3").setTitle(
		Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));

	// gpl must be filled before initGridPanel, which attaches a handler and provider to every
	// entry.
	for (int i = 0; i < gpl.length; i++) {
	    gpl[i] = (GridPanel) con.findWidget("GridPanel" + i);
	}

	// One Scale9Image sized to btnBack0 supplies the background of all four row panels, so all
	// four get btnBack0's size.
	s9 = new Scale9Image("gameitempanel", -1, -1);
	s9.setWidthAndHeight(con.findWidget("btnBack0").getWidth(), con
		.findWidget("btnBack0").getHeight());
	con.findWidget("btnBack0").setbackgroudImage(s9.getImage());
	con.findWidget("btnBack1").setbackgroudImage(s9.getImage());
	con.findWidget("btnBack2").setbackgroudImage(s9.getImage());
	con.findWidget("btnBack3").setbackgroudImage(s9.getImage());

	// 构建领取按钮
	if (btnGet == null) {
	    btnGet = new Button[4];
	}

	for (int i = 0; i < 4; i++) {
	    btnGet[i] = (Button) con.findWidget("btnGet" + i);
	    btnGet[i].setbackgroudImage("btn_charge_prize_get");
	}

	con.findWidget("btnTitleText").setbackgroudImage(
		"activity_title");

	this.btnLeft = (Button) con.findWidget("btnLeft");
	this.btnRight = (Button) con.findWidget("btnRight");

	this.inputWidget = con.findWidget("input");
	inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);

	// Order matters: the button and grid fields are assigned above before their setup methods use
	// them, and refresh runs before pushUI so the container is pushed with page 1 already filled
	// in.
	initLeftRight();
	initClose();

	initLingQu4Button();
	initGridPanel();

	btnLeftListener();
	btnRightListener();

	initColorTextTime();
	refreashInput();
	refresh();
	CommonComponent.getUIPanel().pushUI(con);
    }

    /** 刷新界面数据状态 */
    public void refresh() {
	// Every step reads currentConst, so callers change the page first and then call this; it is
	// also the redraw after any getInt change.
	pageButtonState();

	refresh4Button();

	reColorTextLeft();
	reColorTextRight();

	reLists();
    }

}
