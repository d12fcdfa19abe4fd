/*
 * Shows a paged consecutive-login reward panel. Each entry of ActivityJoinData's continuation
 * prize data becomes one slot with a day label, a grid of reward objects (game items, fates,
 * companions) and a claim button, and a page holds four slots. initFrm copies that data into
 * parallel per-entry structures (jiangLiVector, colorTextStrings, getInt), wires the widget
 * handlers, and then refresh() redraws the current page from those structures. Page n (1-based
 * currentConst) shows global entries (n-1)*4 to (n-1)*4+3, and the last page shows only the
 * remainder. Claim buttons send a 124/4 request, and handleSegment, for main type 124, either
 * reloads the prize data or writes one new claim state back into getInt before refreshing again.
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
 * 连续登陆奖励界面
 */
public class FrmActivityLogin implements IMessageHandler {
    /**
     * Set by the constructor and cleared by close(), so it points at the open panel while one is
     * shown.
     */
    public static FrmActivityLogin instance;
    /**
     * Container built from the "frmActivityLogin" form; every widget lookup goes through it.
     */
    private UIContainer con = null;
    private Button btnLeft;
    private Button btnRight;
    /**
     * One list per continuation prize entry, in the same order as getPrizeContinuationData(). Each
     * list holds the GameItem, Fate and CompanionData objects for that entry's award index.
     */
    private ArrayList<ArrayList> jiangLiVector = new ArrayList<ArrayList>();
    private Button[] btnGet;
    private String activityNameString;
    /**
     * Per-entry day labels built in initFrm from each entry's prize data value.
     */
    private String[] colorTextStrings;
    /**
     * Per-entry second-line labels, all set to the same localized login text.
     */
    private String[] colorTextDownStrings;
    /**
     * Right-hand title texts; reColorTextRight does nothing while this is null.
     */
    private String[] colorTextStartStrings = null;
    private String[] colorTextEndStrings = null;
    /**
     * Per-entry claim state read from PrizeItemData. Following handleSegment's comment, 0 is
     * claimable, -1 not claimable, 1 can be claimed late, and 2 already claimed.
     */
    private int[] getInt;
    private Widget inputWidget;
    private Widget[] colorTextWidget = new Widget[4];
    private Widget[] colorTextDownWidget = new Widget[4];
    private Widget[] colorTextStartWidget = new Widget[4];
    private Widget[] colorTextEndWidget = new Widget[4];
    /**
     * Current page, 1-based, kept within 1..maxConst by the arrow handlers.
     */
    private int currentConst = 1;
    /**
     * Page count: entries divided by four and rounded up, and never less than 1.
     */
    private int maxConst = 1;
    private int curPageRefresh = 0;
    private Scale9Image s9;
    /**
     * Color-tag prefix put before the left-hand titles; each title closes it with "</c>".
     */
    private String textColor = "<cffff00>";
    /**
     * Remaining activity time in milliseconds, copied from FrmActivity.time when the panel is
     * built and counted down by the time label's handler.
     */
    private long time = FrmActivity.time;
    /**
     * Global index (page offset plus slot) of the last claim button pressed; the subType 5 reply
     * stores its new state at this index.
     */
    private int lingJiangLocation = 0;

    /**
     * Last wall-clock second seen by the time label. It lets the countdown drop 1000 ms once per
     * change of second rather than on every event.
     */
    private int ss;
    private int sCont;

    /**
     * The four reward grids, one per slot on a page, looked up in initFrm.
     */
    private GridPanel[] gpl = new GridPanel[4];
    /**
     * Shallow copies of the current page's reward lists, read by the grid handlers and content
     * providers through their index k.
     */
    private List[] lists = new ArrayList[4];

    /**
     * Loads the form, builds the container and runs initFrm, which also pushes the container onto
     * the UI panel. Handler registration comes last, so segments arrive only after the widgets and
     * arrays exist.
     */
    public FrmActivityLogin() {
        super();
        instance = this;
        byte[] data = CommonComponent.getUIPanel().loadForm("frmActivityLogin");
        con = CommonComponent.getUIPanel().createFromFile(data, null, null);
        initFrm();
        CommonProcessor.registerMessageHandler(this);
    }

    /**
     * Event 3 moves one page back, never below 1, and refresh() redraws the page. Events 32768 and
     * 32769 switch between the pressed and normal arrow images.
     */
    private void btnLeftListener() {
        btnLeft.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:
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
                }
                return false;
            }
        });
    }

    /**
     * Same pattern as the left arrow, but it increments only while below maxConst; refresh() still
     * runs on the last page.
     */
    private void btnRightListener() {
        btnRight.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:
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
                }
                return false;
            }
        });
    }

    /**
     * Close button: event 3 runs close(), and the image swaps check con for null first.
     */
    private void initClose() {
        con.findWidget("btnClose").setbackgroudImage("cha");
        con.findWidget("btnClose").addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:
                        close();
                        break;
                    case 32768:
                        if (con != null)
                            con.findWidget("btnClose").setbackgroudImage("cha_anxia");
                        break;
                    case 32769:
                        if (con != null)
                            con.findWidget("btnClose").setbackgroudImage("cha");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Registers a handler on the time label whose event 13 branch recomputes and sets the title.
     * The countdown therefore advances only as often as that event is delivered.
     */
    private void initColorTextTime() {
        con.findWidget("colorTextTime").addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                if (e.event == 13) {
                    // Days, total hours and total minutes come from the value before this pass's
                    // decrement. Example: 90,061,000 ms is 90,061 s, giving day 1, hours 25 shown
                    // as 25 % 24 = 1, and minutes 1,501 shown as 1,501 % 60 = 1.
                    long day = (time / 1000) / 60 / 60 / 24;
                    long hours = (time / 1000) / 60 / 60;
                    long min = (time / 1000) / 60;

                    // Compares the clock's seconds field with the last one seen. Any change, even
                    // a jump of several seconds, subtracts exactly 1000 ms.
                    int s = Calendar.getInstance().get(Calendar.SECOND);
                    if (ss != s) {
                        time -= 1000;
                        ss = s;
                        sCont += 1;
                        System.out.println(s);
                    }
                    // Clamp so the countdown stops at zero.
                    if (time < 0) {
                        time = 0;
                    }
                    // A remaining time of 360 days or more shows the permanent text instead of a
                    // countdown.
                    if (day >= 360) {
                        con.findWidget("colorTextTime").setTitle("<cff0000>" +
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_time) +
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu) +
                                "</c>");
                    } else {
                        con.findWidget("colorTextTime").setTitle("<cff0000>" +
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_time) + day +
                                Utilities.getLocalizeString(R.string.Utilities_day) +
                                hours % 24 +
                                Utilities.getLocalizeString(R.string.Utilities_hours) +
                                min % 60 +
                                Utilities.getLocalizeString(R.string.Utilities_min) +
                                "</c>");
                    }
                }
                return false;
            }
        });
    }

    /**
     * For each grid, the loop copies i into the final k so each handler and provider reads its own
     * lists[k]. gpl must already be filled by initFrm before this runs.
     */
    private void initGridPanel() {
        for (int i = 0; i < gpl.length; i++) {
            final int k = i;
            gpl[i].addEventHandler(new EventHandler() {

                public boolean handleEvent(Event e) {
                    // Events 8 and 9 carry the tapped cell in eventX; taps past the list end, or
                    // on a null list, are ignored.
                    if (e.event == 9 ||
                            e.event == 8) {

                        int g = e.param.eventX;
                        if (lists[k] == null || g >= lists[k].size())
                            return false;

                        // Each supported type opens a ShowObjectDialog at the touch point with
                        // only an OK button; other object types do nothing.
                        if (lists[k].get(g) instanceof GameItem) {
                            GameItem gi = (GameItem) lists[k].get(g);
                            if (gi != null) {
                                int buttonStyle = MessageDialogue.MSG_BUTTON_OK;
                                int x = e.param.pointX;
                                int y = e.param.pointY;
                                ShowObjectDialog sod = new ShowObjectDialog("show", gi, -1, buttonStyle,
                                        new int[0], new String[0], x, y, null);
                                CommonComponent.getUIPanel().pushMessageDialog(sod);
                            }

                        } else if (lists[k].get(g) instanceof Fate) {
                            Fate gi = (Fate) lists[k].get(g);
                            if (gi != null) {
                                int buttonStyle = MessageDialogue.MSG_BUTTON_OK;
                                int x = e.param.pointX;
                                int y = e.param.pointY;
                                ShowObjectDialog sod = new ShowObjectDialog("show", gi, -1, buttonStyle,
                                        new int[0], new String[0], x, y, null);
                                CommonComponent.getUIPanel().pushMessageDialog(sod);
                            }

                        } else if (lists[k].get(g) instanceof CompanionData) {
                            CompanionData gi = (CompanionData) lists[k].get(g);
                            if (gi != null) {
                                int buttonStyle = MessageDialogue.MSG_BUTTON_OK;
                                int x = e.param.pointX;
                                int y = e.param.pointY;
                                ShowObjectDialog sod = new ShowObjectDialog("show", gi, -1, buttonStyle,
                                        new int[0], new String[0], x, y, null);
                                CommonComponent.getUIPanel().pushMessageDialog(sod);
                            }
                        }
                    }
                    return false;
                }
            });
            gpl[i].setContentProvider(new GridContentProvider() {
                @Override
                public int getGridItemCount(int index) {
                    // Counts are shown only for GameItem cells among the first min(5, size)
                    // entries, so a list of 3 allows indexes 0..2; all other cells report 0.
                    int openCount = 5;
                    if (lists[k] == null || lists[k].size() == 0) {
                        return 0;
                    }

                    if (lists[k].size() < 5) {
                        openCount = lists[k].size();
                    }
                    if (lists[k].get(index) instanceof GameItem) {
                        if (index < openCount) {
                            GameItem item = (GameItem) lists[k].get(index);
                            // Prefers the count from Utilities.getGameItemCount and falls back to
                            // the item's own count field when that gives zero or less.
                            int count = Utilities.getGameItemCount(item);
                            if (count > 0) {
                                return count;
                            } else {
                                return (int) item.count;

                            }
                        }
                    }
                    return 0;
                }


                @Override
                public String getGridTitle(int index) {
                    return "";
                }

                @Override
                public ImageSet getGridIcon(int index) {
                    // Returns an icon for each object type; an empty or null list gives no icon.
                    if (lists[k] == null || lists[k].size() == 0) {
                        return null;
                    }
                    if (lists[k].get(index) instanceof GameItem) {
                        if (index < lists[k].size()) {
                            return ((GameItem) (lists[k].get(index))).getIcon();
                        }
                    } else if (lists[k].get(index) instanceof Fate) {
                        if (index < lists[k].size()) {
                            return ((Fate) (lists[k].get(index))).icon;
                        }

                    } else if (lists[k].get(index) instanceof CompanionData) {
                        if (index < lists[k].size()) {
                            return ((CompanionData) (lists[k].get(index))).getIcon();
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
                    // Grid size is the list size capped at 5, and an empty list still gets one
                    // cell: 7 items give 5, 3 give 3.
                    int opensize = 5;
                    if (lists[k] == null || lists[k].size() == 0) {
                        opensize = 1;
                    } else if (lists[k].size() < 5) {
                        opensize = lists[k].size();
                    }
                    return opensize;

                }

                @Override
                public int initGridSize() {
                    // Same rule as initOpenSize.
                    int opensize = 5;
                    if (lists[k] == null || lists[k].size() == 0) {
                        opensize = 1;
                    } else if (lists[k].size() < 5) {
                        opensize = lists[k].size();
                    }
                    return opensize;
                }

                @Override
                public int getGridTitleColor(int index) {
                    return 0xffffff;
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
                public String getGridSubTitle2(int index) {
                    return null;
                }

                @Override
                public int getGridSubTitle2Color(int index) {
                    return 0;
                }
            });
            // Grids with no rewards start hidden; reLists shows them once their page has content.
            if (lists[i] == null || lists[i].size() == 0) {
                gpl[i].setVisible(false);
            }
        }
    }

    /**
     * Sets both arrow images and disables the right arrow. refresh() later enables it through
     * pageButtonState when more than one page exists.
     */
    private void initLeftRight() {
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
     * Each of the four claim buttons maps slot k on the current page to global entry (currentConst
     * - 1) * 4 + k; for example, page 2, slot 3 is entry 7.
     */
    private void initLingQu4Button() {
        for (int i = 0; i < 4; i++) {
            final int k = i;
            btnGet[i].addEventHandler(new EventHandler() {
                public boolean handleEvent(Event e) {
                    switch (e.event) {
                        case 3:
                            // The activity id and the entry's prize index and data are captured
                            // here. They are sent unchanged, including from the later
                            // confirm-dialog callback.
                            int id = ActivityJoinData.getID();

                            int index = ((PrizeItemData) ActivityJoinData.getPrizeContinuationData().get((currentConst - 1) * 4 + k)).getPrizeIndex();
                            int prizeData = ((PrizeItemData) ActivityJoinData.getPrizeContinuationData().get((currentConst - 1) * 4 + k)).getPrizeData();

                            // Builds the page's state slice with the same length rule as
                            // refresh4Button. On the last page of 10 entries, this gives (10 - 1)
                            // % 4 + 1 = 2 states.
                            int[] getJiangInt = null;
                            if (currentConst == maxConst) {
                                getJiangInt = new int[getInt.length == 0 ? 0 : (getInt.length - 1) % 4 + 1];
                            } else {
                                getJiangInt = new int[getInt.length < 4 ? getInt.length : 4];
                            }
                            if (getJiangInt == null || getJiangInt.length == 0) {

                            } else {
                                for (int j = 0; j < getJiangInt.length; j++) {
                                    getJiangInt[j] = getInt[j % 4 + (currentConst - 1) * 4];
                                }
                            }
                            // 记录当前领奖的位置
                            lingJiangLocation = k % 4 + (currentConst - 1) * 4;
                            // State 1 (late claim) asks for confirmation first and sends the
                            // request only if OK is pressed. Any other state sends the claim at
                            // once and shows a notice.
                            if (getJiangInt[k] == 1) {
                                MessageDialogue de = new MessageDialogue("",
                                        Utilities.getLocalizeString(R.string.FrmActivityLogin_cuoGuo),
                                        true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                                de.setFont(Font.getFont(0, 0,20));
                                de.adjustPosition();
                                de.setButtonHandler(new MsgButtonHandler() {

                                    public void buttonPressed(int buttonId) {
                                        if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                            MessageDialogue.openSystemMsg("",
                                                    Utilities.getLocalizeString
                                                            (R.string.FrmActivityLogin_buLing), null);
                                            Utilities.sendRequest((byte) 124, (byte) 4, id, index, prizeData);
                                        }
                                    }
                                });
                                CommonComponent.getUIPanel().pushMessageDialog(de);
                            } else {
                                MessageDialogue.openSystemMsg("",
                                        Utilities.getLocalizeString(R.string.FrmActivityLogin_lingQu), null);
                                Utilities.sendRequest((byte) 124, (byte) 4, id, index, prizeData);
                            }
                            break;
                        case 32768:
                            // A press shows the pressed image for this slot only; a release
                            // redraws all four buttons through refresh4Button.
                            up4Button(k);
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

    /**
     * 页面按钮的状态
     */
    private void pageButtonState() {
        // Disables the right arrow on the last page and the left arrow on the first, so with a
        // single page both are disabled.
        if (currentConst == maxConst) {
            btnRight.addStyleFlag(Widget.STYLE_GRAY);
            btnRight.setEnabled(false);
        } else {
            btnRight.setbackgroudImage("arrow");
            btnRight.setEnabled(true);
        }

        if (currentConst == 1) {
            btnLeft.addStyleFlag(Widget.STYLE_GRAY);
            btnLeft.setEnabled(false);
        } else {
            btnLeft.setbackgroudImage("arrow1");
            btnLeft.setEnabled(true);
        }

    }

    /**
     * 刷新左侧标题
     */
    private void reColorTextLeft() {

        // Slot count for this page: the last page shows (n - 1) % 4 + 1 (e.g. 2 of 10 entries),
        // and other pages show min(n, 4). Entry j of the page is global index (currentConst - 1) *
        // 4 + j.
        int length = 0;
        if (currentConst == maxConst) {
            length = colorTextStrings.length == 0 ? 0 : (colorTextStrings.length - 1) % 4 + 1;
        } else {
            length = colorTextStrings.length < 4 ? colorTextStrings.length : 4;
        }


        String[] nowString = new String[length];
        String[] nowStringDown = new String[length];

        // With no labels, length becomes 0 and the loop below hides all four slots.
        if (colorTextStrings.length == 0 || colorTextDownStrings.length == 0) {
            length = 0;
        } else {

            for (int j = 0; j < nowString.length; j++) {
                nowString[j] = colorTextStrings[j % 4 + (currentConst - 1) * 4];
            }
            for (int j = 0; j < nowStringDown.length; j++) {
                nowStringDown[j] = colorTextDownStrings[j % 4 + (currentConst - 1) * 4];
            }

            for (int j = 0; j < length; j++) {
                con.findWidget("colorTextReward" + j).setVisible(true);
                colorTextWidget[j].setVisible(true);
                colorTextDownWidget[j].setVisible(true);

                colorTextWidget[j].setStyle(Widget.STYLE_HCENTER);
                colorTextWidget[j].setFont(Font.getFont(0, 0, 18));
                colorTextWidget[j].setTitle(textColor + nowString[j] + "</c>");

                colorTextDownWidget[j].setStyle(Widget.STYLE_HCENTER);
                colorTextDownWidget[j].setFont(Font.getFont(0, 0, 18));
                colorTextDownWidget[j].setTitle(textColor + nowStringDown[j] + "</c>");
            }
        }
        // Hides every slot past the filled ones, including their "colorTextReward" captions.
        if (4 - length != 0) {
            for (int i = length; i < 4; i++) {
                con.findWidget("colorTextReward" + i).setVisible(false);
                colorTextWidget[i].setVisible(false);
                colorTextDownWidget[i].setVisible(false);
            }
        }

    }

    /**
     * 刷新右侧标题
     */
    private void reColorTextRight() {
        // Applies the same slicing as reColorTextLeft to the start and end texts; the whole method
        // is skipped when no start texts exist.
        if (colorTextStartStrings != null) {

            int length = 0;
            if (currentConst == maxConst) {
                length = colorTextStartStrings.length == 0 ? 0 : (colorTextStartStrings.length - 1) % 4 + 1;
            } else {
                length = colorTextStartStrings.length < 4 ? colorTextStartStrings.length : 4;
            }


            String[] nowString = new String[length];
            String[] nowStringDown = new String[length];

            if (colorTextStartStrings.length == 0 || colorTextEndStrings.length == 0) {
                length = 0;
            } else {

                for (int j = 0; j < nowString.length; j++) {
                    nowString[j] = colorTextStartStrings[j % 4 + (currentConst - 1) * 4];
                }
                for (int j = 0; j < nowStringDown.length; j++) {
                    nowStringDown[j] = colorTextEndStrings[j % 4 + (currentConst - 1) * 4];
                }

                for (int j = 0; j < length; j++) {

                    colorTextStartWidget[j].setVisible(true);
                    colorTextEndWidget[j].setVisible(true);

                    colorTextStartWidget[j].setStyle(Widget.STYLE_HCENTER);
                    colorTextStartWidget[j].setFont(Font.getFont(0, 0, 18));
                    colorTextStartWidget[j].setTitle(nowString[j]);

                    colorTextEndWidget[j].setStyle(Widget.STYLE_HCENTER);
                    colorTextEndWidget[j].setFont(Font.getFont(0, 0, 18));
                    colorTextEndWidget[j].setTitle(nowStringDown[j]);
                }
            }
            if (4 - length != 0) {
                for (int i = length; i < 4; i++) {
                    colorTextStartWidget[i].setVisible(false);
                    colorTextEndWidget[i].setVisible(false);
                }
            }
        }

    }

    /**
     * 刷新集合
     */
    private void reLists() {
        // Clones the current page's entry lists into lists, so the grids work on copies and
        // jiangLiVector itself stays unchanged.
        int length = 0;
        if (currentConst == maxConst) {
            length = jiangLiVector.size() == 0 ? 0 : (jiangLiVector.size() - 1) % 4 + 1;
        } else {
            length = jiangLiVector.size() < 4 ? jiangLiVector.size() : 4;
        }
        ArrayList[] als = new ArrayList[length];
        if (als != null) {
            if (als.length != 0) {
                for (int i = 0; i < als.length; i++) {
                    als[i] = (ArrayList) jiangLiVector.get(i % 4 + (currentConst - 1) * 4).clone();
                }
                // Each filled grid is shown and refreshed after its list is swapped in, so its
                // provider reads the new content.
                for (int i = 0; i < als.length; i++) {
                    lists[i] = als[i];
                    gpl[i].setVisible(true);
                    gpl[i].refresh();
                }
            }
            // Grids past the page's slot count are hidden; their lists entries keep old content
            // but are not shown.
            if (4 - als.length != 0) {
                for (int i = als.length; i < 4; i++) {
                    gpl[i].setVisible(false);
                }
            }
            // Also hides filled slots whose entry has no rewards.
            for (int i = 0; i < 4; i++) {
                if (lists[i] == null || lists[i].size() == 0) {
                    gpl[i].setVisible(false);
                }
            }
        }
    }

    /**
     * 刷新文本框
     */
    private void refreashInput() {
        // Draws "current/max", e.g. "2/3", over the input widget on event 13, whose parameter is
        // used as the Graphics to draw on.
        inputWidget.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 13:
                        Graphics g = (Graphics) e.param.eventParam;
                        String str = "" + currentConst + "/" + maxConst;
                        int width = inputWidget.getFont().stringWidth(str);
                        int x = inputWidget.getX();
                        // The text is centered horizontally. The y value is the widget's bottom
                        // minus half the spare height, which is where the bottom of a vertically
                        // centered line falls: a height of 40 with a 20-pixel font gives top + 30.
                        Tool.draw3DString(g, str, ((inputWidget.getWidth() - width) >> 1) + x,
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
     * 刷新按钮
     */
    private void refresh4Button() {
        // Maps each state on the page to a button look: 0 gives the active get image, -1 a grayed
        // get image, 2 a grayed got image, and 1 the active late-claim image. Any other value
        // leaves the button as it was.
        int[] getJiangInt = null;
        if (currentConst == maxConst) {
            getJiangInt = new int[getInt.length == 0 ? 0 : (getInt.length - 1) % 4 + 1];
        } else {
            getJiangInt = new int[getInt.length < 4 ? getInt.length : 4];
        }
        if (getJiangInt != null) {
            if (getJiangInt.length != 0) {
                for (int i = 0; i < getJiangInt.length; i++) {
                    getJiangInt[i] = getInt[i % 4 + (currentConst - 1) * 4];
                }
                for (int i = 0; i < getJiangInt.length; i++) {
                    btnGet[i].setVisible(true);
                    if (getJiangInt[i] == 0) {
                        btnGet[i].setbackgroudImage("btn_charge_prize_get");
                        btnGet[i].setEnabled(true);
                    } else if (getJiangInt[i] == -1) {
                        btnGet[i].setbackgroudImage("btn_charge_prize_get");
                        btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
                        btnGet[i].setEnabled(false);
                    } else if (getJiangInt[i] == 2) {
                        btnGet[i].setbackgroudImage("btn_charge_prize_got");
                        btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
                        btnGet[i].setEnabled(false);
                    } else if (getJiangInt[i] == 1) {
                        btnGet[i].setbackgroudImage("buling");
                        btnGet[i].setEnabled(true);
                    }
                }
            }
            // Buttons past the page's slot count are hidden.
            if (4 - getJiangInt.length != 0) {
                for (int i = getJiangInt.length; i < 4; i++) {
                    btnGet[i].setVisible(false);
                }
            }
        }
    }

    /**
     * 点击时按钮的显示
     */
    private void up4Button(int g) {
        // Works like refresh4Button but only for slot g, using the pressed image variants for
        // states 0 and 1.
        int[] getJiangInt = null;
        if (currentConst == maxConst) {
            getJiangInt = new int[getInt.length == 0 ? 0 : (getInt.length - 1) % 4 + 1];
        } else {
            getJiangInt = new int[getInt.length < 4 ? getInt.length : 4];
        }
        if (getJiangInt != null) {
            if (getJiangInt.length != 0) {
                for (int i = 0; i < getJiangInt.length; i++) {
                    getJiangInt[i] = getInt[i % 4 + (currentConst - 1) * 4];
                }
                if (getJiangInt[g] == 0) {
                    btnGet[g].setVisible(true);
                    btnGet[g].setbackgroudImage("btn_charge_prize_get_p");
                    btnGet[g].setEnabled(true);
                } else if (getJiangInt[g] == -1) {
                    btnGet[g].setbackgroudImage("btn_charge_prize_get");
                    btnGet[g].addStyleFlag(Widget.STYLE_GRAY);
                    btnGet[g].setEnabled(false);
                } else if (getJiangInt[g] == 2) {
                    btnGet[g].setbackgroudImage("btn_charge_prize_got");
                    btnGet[g].addStyleFlag(Widget.STYLE_GRAY);
                    btnGet[g].setEnabled(false);
                } else if (getJiangInt[g] == 1) {
                    btnGet[g].setbackgroudImage("buling_p");
                    btnGet[g].setEnabled(true);
                }
            }
            if (4 - getJiangInt.length != 0) {
                for (int i = getJiangInt.length; i < 4; i++) {
                    btnGet[i].setVisible(false);
                }
            }
        }
    }

    /**
     * Unregisters first so no further segment reaches a closed panel. It then closes the
     * container, drops the static instance and clears four of ActivityJoinData's prize lists.
     */
    public void close() {
        CommonProcessor.unloadMessageHandler(this);
        con.close();
        instance = null;

        ActivityJoinData.clearPrizeContinuationData();
        ActivityJoinData.clearPrizeUpLevelData();
        ActivityJoinData.clearPrizeOnceData();
        ActivityJoinData.clearAccumulativeTopUpData();
    }

    /**
     * Handles main type 124 only and returns false in every case.
     */
    public boolean handleSegment(UWAPSegment segment) {
        if (segment.mainType == 124) {
            switch (segment.subType) {

                case 3:

                    // subType 3 clears all cached activity data, reloads it from the segment and
                    // rereads each entry's claim state. getInt keeps the entry count from initFrm,
                    // and jiangLiVector and the labels are not rebuilt.
                    ActivityJoinData.clearPrizeContinuationData();
                    ActivityJoinData.clearPrizeUpLevelData();
                    ActivityJoinData.clearPrizeOnceData();
                    ActivityJoinData.clearAccumulativeTopUpData();
                    ActivityJoinData.clearExchangeData();
                    new ActivityJoinData().loadPrizeInfo(segment);

                    getInt = new int[jiangLiVector.size()];
                    for (int i = 0; i < getInt.length; i++) {
                        getInt[i] = ((PrizeItemData) ActivityJoinData.getPrizeContinuationData().get(i)).getGetPrizeState();
                    }

                    refresh();
                    break;

                case 5:
                    // Fields are read in this fixed order; only the result code and the new state
                    // are used.
                    int mID = segment.readInt();
                    int index2 = segment.readInt();
                    int prizeData2 = segment.readInt();
                    int nResultState = segment.readInt();//0是成功，1是失败
                    int level2 = segment.readInt();
                    int nState = segment.readInt();//0可领取，-1不可领取，1可补领，2已领取
                    // The new state goes to the slot recorded when the button was pressed. The
                    // page is then redrawn and open dialogs are removed before the result message
                    // is shown.
                    getInt[lingJiangLocation] = nState;
                    refresh();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    // Result 0 shows the success message and 1 the failure message; other codes
                    // show nothing.
                    if (nResultState == 0) {
                        MessageDialogue de = new MessageDialogue("",
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_ok),
                                true, MessageDialogue.MSG_BUTTON_OK, null);
                        de.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(de);
                    } else if (nResultState == 1) {
                        MessageDialogue de = new MessageDialogue("",
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_fail),
                                true, MessageDialogue.MSG_BUTTON_OK, null);
                        de.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(de);
                    }
                    break;
            }

        }
        return false;
    }

    /**
     * Rebuilds all per-entry data from whatever continuation prize data ActivityJoinData holds at
     * this moment. It then looks up widgets, installs handlers, refreshes, and pushes the
     * container.
     */
    public void initFrm() {
        if (jiangLiVector != null) {
            jiangLiVector.clear();
            jiangLiVector = new ArrayList<ArrayList>();
        } else {
            jiangLiVector = new ArrayList<ArrayList>();
        }

        for (int i = 0; i < ActivityJoinData.getPrizeContinuationData().size(); i++) {
            jiangLiVector.add(new ArrayList());
        }

        colorTextStrings = new String[jiangLiVector.size()];
        colorTextDownStrings = new String[jiangLiVector.size()];

        for (int i = 0; i < colorTextDownStrings.length; i++) {
            colorTextDownStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityLogin_login);
        }

        activityNameString = Utilities.getLocalizeString(R.string.FrmActivityLogin_loginJiangLi);

        // Claim states are read in the same order as the entries.
        getInt = new int[jiangLiVector.size()];
        for (int i = 0; i < getInt.length; i++) {
            getInt[i] = ((PrizeItemData) ActivityJoinData.getPrizeContinuationData().get(i)).getGetPrizeState();
        }

        if (getInt.length >= 1) {
            // Page count by integer division: 10 entries give (10 - 1) / 4 + 1 = 3 pages, 4
            // entries give 1, and 0 entries fall back to 1.
            maxConst = (getInt.length - 1) / 4 + 1;
        } else {
            maxConst = 1;
        }

        for (int i = 0; i < jiangLiVector.size(); i++) {
            // The entry's prize data value serves both as the number in its label and as the award
            // index for looking up its rewards.
            int index = ((PrizeItemData) ActivityJoinData.getPrizeContinuationData().get(i)).getPrizeData();
            colorTextStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityLogin_di,
                    index + "");

            // Rewards are appended as items, then fates, then companions, which is the order the
            // grid shows them; a null lookup adds nothing.
            if (ActivityJoinData.getItemsByAwardIndex(index) != null) {
                for (int j = 0; j < ActivityJoinData.getItemsByAwardIndex(index).size(); j++) {
                    jiangLiVector.get(i).add(ActivityJoinData.getItemsByAwardIndex(index).get(j));
                }
            }
            if (ActivityJoinData.getFatesByAwardIndex(index) != null) {
                for (int j = 0; j < ActivityJoinData.getFatesByAwardIndex(index).size(); j++) {
                    jiangLiVector.get(i).add(ActivityJoinData.getFatesByAwardIndex(index).get(j));
                }
            }
            if (ActivityJoinData.getCompsByAwardIndex(index) != null) {
                for (int j = 0; j < ActivityJoinData.getCompsByAwardIndex(index).size(); j++) {
                    jiangLiVector.get(i).add(ActivityJoinData.getCompsByAwardIndex(index).get(j));
                }
            }
        }
        // Prefills the four grid lists only when a full page exists; refresh() below fills them
        // for any size.
        if (jiangLiVector.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                lists[i] = (ArrayList) jiangLiVector.get(i).clone();
            }
        }

        // 用来填充文字
        for (int k = 0; k < 4; k++) {
            colorTextWidget[k] = con.findWidget("colorText" + k);
            colorTextDownWidget[k] = con.findWidget("colorTextDown" + k);

            colorTextStartWidget[k] = con.findWidget("colorTextStart" + k);
            colorTextEndWidget[k] = con.findWidget("colorTextEnd" + k);
        }

        con.findWidget("colorTextName").setFont(Font.getFont(0, 0, 22));
        con.findWidget("colorTextName").setTitle(activityNameString);
        con.findWidget("colorTextTime").setFont(Font.getFont(0, 0, 18));

        con.findWidget("colorTextGoing").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_huoBao));
        con.findWidget("colorTextReward0").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
        con.findWidget("colorTextReward1").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
        con.findWidget("colorTextReward2").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
        con.findWidget("colorTextReward3").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));

        // The grids must be looked up here, before initGridPanel runs further down.
        for (int i = 0; i < gpl.length; i++) {
            gpl[i] = ((GridPanel) con.findWidget("GridPanel" + i));
        }

        // One nine-slice image sized to btnBack0 is used as the background of all four back
        // widgets.
        s9 = new Scale9Image("gameitempanel", -1, -1);

        s9.setWidthAndHeight(con.findWidget("btnBack0").getWidth(), con.findWidget("btnBack0").getHeight());
        con.findWidget("btnBack0").setbackgroudImage(s9.getImage());
        con.findWidget("btnBack1").setbackgroudImage(s9.getImage());
        con.findWidget("btnBack2").setbackgroudImage(s9.getImage());
        con.findWidget("btnBack3").setbackgroudImage(s9.getImage());

        // Reuses the button array if it already exists.
        if (btnGet == null) {
            btnGet = new Button[4];
        }

        for (int i = 0; i < 4; i++) {
            btnGet[i] = (Button) con.findWidget("btnGet" + i);
            btnGet[i].setbackgroudImage("btn_charge_prize_get");
        }

        con.findWidget("btnTitleText").setbackgroudImage("activity_title");
        btnLeft = (Button) con.findWidget("btnLeft");
        btnRight = (Button) con.findWidget("btnRight");
        inputWidget = con.findWidget("input");

        inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);

        // Handlers are installed only after every widget has been looked up. refresh() then draws
        // page currentConst, and pushUI shows the container.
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

    /**
     * Redraws the current page in a fixed order: arrows, claim buttons, left and right titles,
     * then grids. It must run after any change to currentConst or getInt.
     */
    public void refresh() {
        pageButtonState();
        refresh4Button();
        reColorTextLeft();
        reColorTextRight();
        reLists();

    }
}
