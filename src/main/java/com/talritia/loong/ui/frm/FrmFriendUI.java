/*
 * Builds and drives a paged friend window with three tabs (friends, pending applications, ignored
 * players), showing five players per page. The constructor loads the form, points list at
 * Friends.friends, wires every widget in initFrm, hooks up the tab panel, registers with
 * CommonProcessor and requests the first list. handleSegment then consumes the replies, updates
 * the shared Friends data and the two per-friend state maps, and redraws through refreshFriends
 * and refreshPages. currTabIndex, currPage, pageCount, list and friendKeyworld are shared by all
 * handlers. Each row handler recomputes its list index from currPage when the event arrives
 * instead of holding a Friend, and powerId carries the id of the last power click across to its
 * reply.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.PlayerShowable;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.Friend;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.VIPLabel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Friends;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements IMessageHandler so CommonProcessor hands segments to handleSegment between the
 * register call in the constructor and the unload in close.
 */
public class FrmFriendUI implements IMessageHandler {

    /**
     * ui形态
     */
    private UIContainer con = null;
    // 上下翻页按钮
    private Widget btnPageLeft = null;
    private Widget btnPageRight = null;
    // 页数输入框
    private Widget inputPage = null;

    // tab
    private TabPanel tp = null;

    /**
     * Current search keyword for the friend tab; empty means no filter. The search button toggles
     * it, and tab switches pass it to getListByType, so returning to tab 0 keeps the filter.
     */
    private String friendKeyworld = "";

    /**
     * Rows per page. The form has exactly five row widget sets (line1..line5, btnLine1..btnLine5),
     * and several loops and the row handlers use the literal 5, so these must change together.
     */
    private static final int COUNT_PER_PAGE = 5;

    /**
     * Tab titles, resolved once when the class loads; their order matches the tab indices 0, 1 and
     * 2 used by getListByType and by every per-tab branch.
     */
    private static String[] FRIEND_TAB = {
            Utilities.getLocalizeString(R.string.FrmFriendUI_list_friend), Utilities.getLocalizeString(R.string.FrmFriendUI_list_apply),
            Utilities.getLocalizeString(R.string.FrmFriendUI_list_ignore)
    };

    /**
     * Entries of the visible tab, possibly keyword-filtered; every row index is taken against this
     * list, so it must be replaced before refreshFriends runs for a new tab or keyword.
     */
    private List<Friend> list = null;

    // 当前页数
    private int currPage = 0;

    // 总页数
    private int pageCount = 0;

    // 当前TAB页
    private int currTabIndex = 0;

    /**
     * Id of the friend whose power button was last clicked. The btn2 handler sets it and reply
     * types 21 and 23 read it, since their parsing reads no id; if two clicks happen before the
     * first reply, that reply is filed under the second id.
     */
    private int powerId;

    /**
     * Maps friend id to power state, filled from Friend.getPowerState when a friend list reply
     * arrives and overwritten by power replies. Values 0, 1 and 2 pick the send, finished and
     * receive images; a missing id hides the button.
     */
    private Map<Integer, Integer> powerStateInfo = new HashMap<Integer, Integer>();

    /**
     * Maps friend id to the value of Friend.getPkTimes; 0 shows a grey disabled PK button, a
     * positive value an enabled one, and a missing id hides it.
     */
    private Map<Integer, Integer> pkStateInfo = new HashMap<Integer, Integer>();

    /**
     * Order matters: list must be set before initFrm, because initFrm ends with refreshFriends,
     * which reads list.size(). The handler is registered before request so the reply reaches
     * handleSegment, which also clears the loading dialog that request opens.
     */
    public FrmFriendUI() {

        byte[] buff = CommonComponent.getUIPanel().loadForm("frmFriend");
        con = CommonComponent.getUIPanel().createFromFile(buff, null, null);

        list = Friends.friends;

        initFrm();

        initTab();

        CommonProcessor.registerMessageHandler(this);

        request((byte) 0);

    }

    /**
     * Maps a tab index to its source list: 0 goes through Friends.getFriends with the keyword, 1
     * returns Friends.friendApply itself, and any other value returns Friends.ignores itself; the
     * keyword is ignored for those two.
     */
    private List<Friend> getListByType(int type, String keyWord) {
        if (type == 0) {
            return Friends.getFriends(keyWord);
        } else if (type == 1) {
            return Friends.friendApply;
        } else
            return Friends.ignores;
    }

    /**
     * Wires the close button: event 3 closes the window, while the pressed and normal events named
     * in the comments swap between the two cross images.
     */
    private void initClose() {
        con.findWidget("btnExit").setbackgroudImage("cha");
        con.findWidget("btnExit").addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        close();
                        break;
                    case 32768:
                        // 按下
                        if (con != null)
                            con.findWidget("btnExit").setbackgroudImage("cha_anxia");
                        break;
                    case 32769:
                        // 普通
                        if (con != null)
                            con.findWidget("btnExit").setbackgroudImage("cha");
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Resets both action buttons on all five rows to hidden and disabled and loads the tab's
     * button images: PK and send-power on tab 0, accept and ignore on tab 1, none on tab 2.
     * refreshFriends calls it first and then shows buttons only for rows holding an entry, so
     * empty rows stay without buttons.
     */
    private void initOptBtns(int tabIndex) {
        for (int i = 1; i <= 5; i++) {
            if (tabIndex == 0) {
                con.findWidget("line" + i + "btn1").setVisible(false);
                con.findWidget("line" + i + "btn2").setVisible(false);
                con.findWidget("line" + i + "btn1").setEnabled(false);
                con.findWidget("line" + i + "btn2").setEnabled(false);
                con.findWidget("line" + i + "btn1").setbackgroudImage("friend_pk");
                con.findWidget("line" + i + "btn2").setbackgroudImage("friend_power_song");
            } else if (tabIndex == 1) {
                con.findWidget("line" + i + "btn1").setVisible(false);
                con.findWidget("line" + i + "btn2").setVisible(false);
                con.findWidget("line" + i + "btn1").setEnabled(false);
                con.findWidget("line" + i + "btn2").setEnabled(false);
                con.findWidget("line" + i + "btn1").setbackgroudImage("friend_agreen");
                con.findWidget("line" + i + "btn2").setbackgroudImage("friend_ignore");
            } else if (tabIndex == 2) {
                con.findWidget("line" + i + "btn1").setVisible(false);
                con.findWidget("line" + i + "btn2").setVisible(false);
                con.findWidget("line" + i + "btn1").setEnabled(false);
                con.findWidget("line" + i + "btn2").setEnabled(false);
                con.findWidget("line" + i + "btn1").setbackgroudImage("");
                con.findWidget("line" + i + "btn2").setbackgroudImage("");
            }

        }
    }

    /**
     * Search field and button are visible only on tab 0, matching getListByType, where only tab 0
     * uses the keyword.
     */
    private void initSearchBar(int tabIndex) {
        Widget w_search_key = con.findWidget("txtSearchKeyword");
        Widget w_search_btn = con.findWidget("btnSearch");
        if (tabIndex == 0) {
            w_search_key.setVisible(true);
            w_search_btn.setVisible(true);
        } else {
            w_search_key.setVisible(false);
            w_search_btn.setVisible(false);
        }
    }

    /**
     * Attaches the tab switch handler and the provider that supplies tab titles and counts to the
     * tab panel.
     */
    private void initTab() {
        tp = (TabPanel) con.findWidget("friendTab");
        tp.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 8: // 选择了某项
                        // eventX carries the chosen tab index for this event.
                        int selectIndex = event.param.eventX;

                        currTabIndex = selectIndex;
                        // The list is swapped before the button, search and header setup so later
                        // refreshes index the new tab's data; the stored keyword is reused when
                        // the new tab is 0.
                        list = getListByType(currTabIndex, friendKeyworld);

                        initOptBtns(selectIndex);
                        initSearchBar(selectIndex);
                        initTableTitle(selectIndex);

                        // Page resets to the first one; the rows are redrawn when the requested
                        // list reply arrives in handleSegment with a type equal to currTabIndex.
                        currPage = 0;
                        request((byte) currTabIndex);
                        break;
                }
                return false;
            }

        });

        // Most provider methods return null, zero or an empty string; the panel is given a column
        // count, titles, the count subtitle and a white title colour.
        tp.setContentProvider(new ContentProvider() {

            public int getColumnCount() {
                return FRIEND_TAB.length;
            }

            public Object getDataObject(int index) {
                return null;
            }

            public Object[] getFrontImage(int index) {
                return null;
            }

            public ImageSet getImage(int index) {
                return null;
            }

            public int getImageColumnWidth() {
                return 0;
            }

            public String getPlayerLevel(int index) {
                return null;
            }

            public String getPlayerName(int index) {
                return null;
            }

            public Object[] getRankImage(int index) {
                return null;
            }

            public String getSubTitle1(int index) {
                // Shows the unfiltered size of that tab's list against Friends.getListMax for the
                // same index, e.g. 12 entries and a limit of 50 give "12/50"; an empty keyword is
                // passed so the search filter never changes the count.
                int count = getListByType(index, "").size();
                int canMax = Friends.getListMax(index);
                return "" + count + "/" + canMax;
            }

            public String getSubTitle2(int index) {
                return "";
            }

            public String getTitle(int index) {
                return FRIEND_TAB[index];
            }

            public int getTitleColor(int index) {
                return 0xffffff;
            }

            public String getValue(int index) {
                return null;
            }
        });
    }

    /**
     * Rewrites the two right-hand column headers per tab: tab 0 labels the PK and present-power
     * columns with the PK label centred, tab 1 shows one operation header anchored right, and tab
     * 2 clears both. Each branch sets one alignment flag and removes the other, so switching tabs
     * never leaves both set.
     */
    private void initTableTitle(int tabIndex) {
        if (tabIndex == 0) {
            con.findWidget("lblPK").setTitle(Utilities.getLocalizeString(R.string.ChatPanel_QieCuo));
            con.findWidget("lblPK").addStyleFlag(Widget.STYLE_HCENTER);
            con.findWidget("lblPK").removeStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
            con.findWidget("lblPresent").setTitle(Utilities.getLocalizeString(R.string.FrmFriendUI_title_presentpower));
        } else if (tabIndex == 1) {
            con.findWidget("lblPK").setTitle(Utilities.getLocalizeString(R.string.FrmFriendUI_title_operation));
            con.findWidget("lblPK").removeStyleFlag(Widget.STYLE_HCENTER);
            con.findWidget("lblPK").addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
            con.findWidget("lblPresent").setTitle("");
        } else if (tabIndex == 2) {
            con.findWidget("lblPK").setTitle("");
            con.findWidget("lblPK").addStyleFlag(Widget.STYLE_HCENTER);
            con.findWidget("lblPK").removeStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
            con.findWidget("lblPresent").setTitle("");
        }
    }

    /**
     * Handles every right-arrow event but only while a later page exists: event 3 advances and
     * redraws the rows and page label, and the pressed and normal events swap arrow images. On the
     * last page all events are ignored, image swaps included. The lock on this serialises nextPage
     * and prevPage against each other.
     */
    private void nextPage(Event event) {
        synchronized (this) {
            if (currPage < pageCount - 1) {
                switch (event.event) {
                    case 3:
                        currPage++;
                        refreshFriends();
                        refreshPages();
                        break;
                    case 32768:
                        btnPageRight.setbackgroudImage("arrow_pressed");
                        break;
                    case 32769:
                        btnPageRight.setbackgroudImage("arrow");
                        break;
                }
            }
        }
    }

    /**
     * Draws a dashed separator 4 pixels above each of the five row buttons, from 10 pixels right
     * of the button's x to 20 pixels short of x plus the parent width, all in the colour set
     * first.
     */
    private void paintLine(Graphics g) {
        g.setColor(0xb27f5a);
        for (int i = 0; i < COUNT_PER_PAGE; i++) {
            Widget w = con.findWidget("btnLine" + (i + 1));
            g.drawDashLine(w.getX() + 10, w.getY() - 4, w.getX() + w.getParent().getWidth() - 20, w.getY() - 4, 2);
        }
    }

    /**
     * Mirror of nextPage for the left arrow: it acts only while currPage is above 0, and on event
     * 3 steps back one page before redrawing.
     */
    private void prevPage(Event event) {
        // 翻到上一页
        synchronized (this) {
            if (currPage > 0) {
                switch (event.event) {
                    case 3:
                        currPage--;
                        refreshFriends();
                        refreshPages();
                        break;
                    case 32768:
                        btnPageLeft.setbackgroudImage("arrow1_pressed");
                        break;
                    case 32769:
                        btnPageLeft.setbackgroudImage("arrow1");
                        break;
                }
            }
        }
    }

    /**
     * Recomputes the page count from list, clamps currPage into range, blanks all five rows, then
     * fills the current page's rows and sets each row's buttons from the tab and the two state
     * maps. It does not touch the page label; callers that change the page also call refreshPages.
     */
    private void refreshFriends() {

        // Ceiling division: 12 entries give 12 / 5 = 2 with remainder 2, so 3 pages; exactly 10
        // entries give 2 pages.
        pageCount = list.size() / COUNT_PER_PAGE;
        if (list.size() % COUNT_PER_PAGE != 0) {
            pageCount++;
        }

        // 默认至少有1页，即使没有名字也显示一页空白，不至于出现"0/0"
        if (pageCount == 0) {
            pageCount = 1;
        }

        // Clamping keeps startIndex valid after the list shrinks, e.g. deleting the only entry on
        // page 3 of 3 drops pageCount to 2, so currPage falls from 2 to 1.
        if (currPage < 0) {
            currPage = 0;
        }
        if (currPage >= pageCount) {
            currPage = pageCount - 1;
        }

        // With currPage 2, startIndex is 10 and rows 1 to 5 show entries 10 to 14; with 12 entries
        // rows 3 to 5 stay blank.
        int startIndex = currPage * COUNT_PER_PAGE;
        // btnLine1--btnLine5对应5行填充

        for (int i = 1; i <= COUNT_PER_PAGE; i++) {
            // Every row is cleared first so rows past the end of the list keep nothing from the
            // previous page; "-1" is the value written to both VIP labels for an empty row.
            con.findWidget("line" + i + "blue").setbackgroudImage("");
            con.findWidget("line" + i + "qvip").setbackgroudImage("");
            ((VIPLabel) con.findWidget("line" + i + "vip")).setTitle("-1");
            ((VIPLabel) con.findWidget("line" + i + "tvip")).setTitle("-1");
            Widget name_w = con.findWidget("line" + i + "name");
            name_w.setTitle("");
            name_w.setBgColor(0);
            name_w.setFtColor(0xffffff);

            Widget level_w = con.findWidget("line" + i + "level");
            level_w.setTitle("");
            level_w.setBgColor(0);
            level_w.setFtColor(0xffffff);

            Widget rank_w = con.findWidget("line" + i + "rank");
            rank_w.setTitle("");
            rank_w.setBgColor(0);
            rank_w.setFtColor(0xffffff);

            Widget guild_w = con.findWidget("line" + i + "guild");
            guild_w.setTitle("");
            guild_w.setBgColor(0);
            guild_w.setFtColor(0xffffff);
        }

        // Hides all buttons and loads the tab's images before the loop shows the needed ones,
        // which also restores images a previous tab or a press left behind.
        initOptBtns(currTabIndex);

        for (int i = startIndex; i < startIndex + COUNT_PER_PAGE; i++) {
            Friend friend = null;

            // index is the 1-based row number used in widget names, e.g. i = 11 with startIndex 10
            // gives row 2.
            int index = i - startIndex + 1;
            // 每页最多5个名字
            if (list == null || list.size() <= 0 || i >= list.size())
                continue;
            friend = (Friend) list.get(i);
            if (i >= list.size()) {
                con.findWidget("line" + index + "btn1").setVisible(false);
                con.findWidget("line" + index + "btn2").setVisible(false);

                con.findWidget("line" + index + "btn1").setEnabled(false);
                con.findWidget("line" + index + "btn2").setEnabled(false);

            } else {

                // On the friend tab each button depends on its state map, looked up by friend id;
                // an id missing from a map leaves the state at -1 and hides that button.
                if (currTabIndex == 0) {
                    int pkstate = -1;
                    int powerState = -1;
                    if (pkStateInfo.containsKey(friend.getId())) {
                        pkstate = pkStateInfo.get(friend.getId());
                    }

                    // PK state 0 shows the button greyed and disabled; any positive count shows it
                    // enabled.
                    if (pkstate == 0) {
                        con.findWidget("line" + index + "btn1").setVisible(true);
                        con.findWidget("line" + index + "btn1").setEnabled(false);
                        con.findWidget("line" + index + "btn1").addStyleFlag(Widget.STYLE_GRAY);
                    } else if (pkstate > 0) {
                        con.findWidget("line" + index + "btn1").setVisible(true);
                        con.findWidget("line" + index + "btn1").setEnabled(true);
                    } else {
                        con.findWidget("line" + index + "btn1").setVisible(false);
                        con.findWidget("line" + index + "btn1").setEnabled(false);
                    }

                    if (powerStateInfo.containsKey(friend.getId())) {
                        powerState = powerStateInfo.get(friend.getId());
                    }
                    // Power state 0 shows an enabled send image, 1 a disabled finished image, 2 an
                    // enabled receive image; any other value hides the button.
                    if (powerState == 0) {
                        con.findWidget("line" + index + "btn2").setVisible(true);
                        con.findWidget("line" + index + "btn2").setbackgroudImage("friend_power_song");
                        con.findWidget("line" + index + "btn2").setEnabled(true);
                    } else if (powerState == 1) {
                        con.findWidget("line" + index + "btn2").setVisible(true);
                        con.findWidget("line" + index + "btn2").setbackgroudImage("friend_power_get_over");
                        con.findWidget("line" + index + "btn2").setEnabled(false);
                    } else if (powerState == 2) {
                        con.findWidget("line" + index + "btn2").setVisible(true);
                        con.findWidget("line" + index + "btn2").setbackgroudImage("friend_power_get");
                        con.findWidget("line" + index + "btn2").setEnabled(true);
                    } else {
                        con.findWidget("line" + index + "btn2").setEnabled(false);
                        con.findWidget("line" + index + "btn2").setVisible(false);
                    }
                } else if (currTabIndex == 1) {
                    // Application rows always show both accept and ignore buttons enabled; ignored
                    // rows, in the next branch, show none.
                    con.findWidget("line" + index + "btn1").setVisible(true);
                    con.findWidget("line" + index + "btn2").setVisible(true);

                    con.findWidget("line" + index + "btn1").setEnabled(true);
                    con.findWidget("line" + index + "btn2").setEnabled(true);

                } else if (currTabIndex == 2) {
                    con.findWidget("line" + index + "btn1").setVisible(false);
                    con.findWidget("line" + index + "btn2").setVisible(false);

                    con.findWidget("line" + index + "btn1").setEnabled(false);
                    con.findWidget("line" + index + "btn2").setEnabled(false);

                }

                // The blue badge image is named from the blue level, e.g. level 3 loads
                // "lan_zuan3"; it is set only when getBlue is positive and ImageManager returns an
                // image, otherwise the cell stays empty.
                Widget lan = con.findWidget("line" + index + "blue");
                lan.setbackgroudImage("");
                if (friend.getBlue() > 0) {
                    Image img = ImageManager.getImage("lan_zuan" + friend.getBlueLv());
                    if (img != null)
                        lan.setbackgroudImage(img);
                }

                Widget qvip = con.findWidget("line" + index + "qvip");
                qvip.setbackgroudImage("");
                if (friend.isQQFriend()) {
                    qvip.setbackgroudImage("qq_icon_20");
                }

                VIPLabel vip = (VIPLabel) con.findWidget("line" + index + "vip");
                VIPLabel tvip = (VIPLabel) con.findWidget("line" + index + "tvip");
                // Only one of the two VIP labels gets the level, chosen by the version check in
                // CommonData; the other gets "-1". A level of zero or below is written as "0".
                if (CommonData.isTencentVersion()) {
                    tvip.setTitle(friend.getVipLevel() <= 0 ? "0" : "" + friend.getVipLevel());
                    vip.setTitle("-1");
                } else {
                    tvip.setTitle("-1");
                    vip.setTitle(friend.getVipLevel() <= 0 ? "0" : "" + friend.getVipLevel());
                }

                Widget name_w = con.findWidget("line" + index + "name");
                String name = friend.getName();

                // Sex 0 appends the ChatData_sex_woman string to the name, any other value the
                // ChatData_sex_man string.
                name_w.setTitle(friend.getSex() == 0 ? name + Utilities.getLocalizeString(R.string.ChatData_sex_woman) : name + Utilities.getLocalizeString(R.string.ChatData_sex_man));

                Widget level_w = con.findWidget("line" + index + "level");
                level_w.setTitle(Utilities.getLocalizeString(R.string.StageFunction_level, String.valueOf(friend.getLevel())));

                Widget rank_w = con.findWidget("line" + index + "rank");
                rank_w.setTitle(String.valueOf(friend.getArenaRank()));

                Widget guild_w = con.findWidget("line" + index + "guild");
                String guild = friend.getGuild();
                // An empty guild name is replaced by the FrmFriendUI_null string, so a filled row
                // never has a blank guild cell.
                if (guild.equals("")) {
                    guild = Utilities.getLocalizeString(R.string.FrmFriendUI_null);
                }
                guild_w.setTitle(guild);

                // Online rows use Chat.getNameSexColor for the name and white for the other cells,
                // with arena ranks of 10 or below in yellow; offline rows draw every cell in grey
                // 0x888888.
                if (friend.isOnline()) {
                    name_w.setBgColor(0);
                    name_w.setFtColor(Chat.getNameSexColor(friend.getSex()));

                    level_w.setBgColor(0);
                    level_w.setFtColor(0xffffff);

                    rank_w.setBgColor(0);
                    if (friend.getArenaRank() > 10) {
                        rank_w.setFtColor(0xffffff);
                    } else {
                        rank_w.setFtColor(0xffff00);
                    }


                    guild_w.setBgColor(0);
                    guild_w.setFtColor(0xffffff);

                } else {
                    name_w.setBgColor(0);
                    name_w.setFtColor(0x888888);

                    level_w.setBgColor(0);
                    level_w.setFtColor(0x888888);

                    rank_w.setBgColor(0);
                    rank_w.setFtColor(0x888888);

                    guild_w.setBgColor(0);
                    guild_w.setFtColor(0x888888);
                }

            }
        }

    }

    private void refreshPages() {
        boolean canLeft = false;
        boolean canRight = false;
        // Writes the "page/total" label, e.g. "2/3" for the second of three pages.
        inputPage.setTitle((currPage + 1) + "/" + pageCount);
        // canLeft and canRight become true when their arrow was just disabled, so the blocks below
        // re-enable only an arrow that is not at its limit; with a single page both arrows end up
        // disabled.
        if (currPage == 0) {
            btnPageLeft.setEnabled(false);
            canLeft = true;
        }
        if (currPage == pageCount - 1) {
            btnPageRight.setEnabled(false);
            canRight = true;
        }
        // 需要设置下以前为false，现在为true的按钮（下面的例子就下页按钮）
        if (canLeft == false) {
            btnPageLeft.setEnabled(true);
        }
        if (canRight == false) {
            btnPageRight.setEnabled(true);
        }
    }

    private void request(byte type) {
        // Opens the loading dialog and sends request 85/1 with the tab type; the dialog stays
        // until a reply clears it in handleSegment.
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
        Utilities.sendRequest((byte) 85, (byte) 1, type);
    }

    public void close() {
        // Unregisters before closing the container so no later segment reaches a closed form.
        CommonProcessor.unloadMessageHandler(this);
        con.close();
    }

    /**
     * Only main type 85 is handled. Sub types 8, 2 and 6 return true after processing, while 9,
     * 21, 23 and any other sub type return false. Replies 8, 2, 6, 21 and 23 clear the open
     * message dialog before using their data.
     */
    public boolean handleSegment(UWAPSegment s) {
        switch (s.mainType) {
            case 85:
                switch (s.subType) {

                    case 8:
                        //请求删除好友回应
                        int id = s.readInt();
                        byte type = s.readByte();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        if (id >= 0) {
                            // 成功
                            switch (type) {
                                // 0-删除好友；1-删除申请；2-删除忽略
                                case 0:
                                    // Each branch removes the id from the matching Friends list
                                    // and redraws the rows and tab counts; on tabs 1 and 2, list
                                    // is the very Friends.friendApply or Friends.ignores object,
                                    // so refreshFriends sees the removal.
                                    Friends.removeFriend(id);
                                    refreshFriends();
                                    tp.refresh();
                                    break;
                                case 1:
                                    Friends.removeApply(id);
                                    refreshFriends();
                                    tp.refresh();
                                    break;
                                case 2:
                                    Friends.removeIgnore(id);
                                    refreshFriends();
                                    tp.refresh();
                                    break;
                            }
                        }
                        return true;

                    case 2:
                        // 返回说友列表
                        int ct = Friends.parseShowFriendSegment(s);
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        if (ct == 0) {
                            if (powerStateInfo.size() > 0) {
                                powerStateInfo.clear();
                            }
                            if (pkStateInfo.size() > 0) {
                                pkStateInfo.clear();
                            }
                            List<Friend> allFriends = getListByType(0, "");
                            for (int i = 0; i < allFriends.size(); i++) {
                                if (allFriends.get(i) != null) {
                                    Friend f = allFriends.get(i);
                                    powerStateInfo.put(f.getId(), (int) f.getPowerState());
                                    pkStateInfo.put(f.getId(), (int) f.getPkTimes());
                                }
                            }
                        }
                        // Rows and page label are redrawn only when the reply matches the visible
                        // tab, but tab counts are refreshed for any reply.
                        if (ct == currTabIndex) {
                            refreshFriends();
                            refreshPages();
                        }
                        tp.refresh();
                        return true;

                    case 6:
                        // 同意加好友回应
                        int rid = s.readInt();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        if (rid >= 0) {
                            // 成功
                            MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmFriendUI_addfriend_success), null);
                            Friend f = Friends.removeApply(rid);
                            if (f != null)
                                Friends.friends.add(f);
                            refreshFriends();
                            tp.refresh();
                        }
                        return true;

                    case 9: // 上下线通知
                        // processPlayerOnlineNotify returns a tab index; rows are redrawn only for
                        // the visible tab, so the online and offline colours update in place.
                        int changeTab = Friends.processPlayerOnlineNotify(s);
                        if (changeTab == currTabIndex) {
                            refreshFriends();
                        }
                        break;

                    case 21: //friend give power resp
                        // The state byte is read before the message string. The state is stored
                        // under powerId, and refreshFriends re-applies the button image from it; a
                        // non-empty message is shown in a system dialog with an OK button.
                        byte giveState = s.readByte();
                        String msg1 = s.readString();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        powerStateInfo.put(powerId, (int) (giveState));
                        refreshFriends();
                        if (!msg1.equals("")) {
                            MessageDialogue dialog = new MessageDialogue(Utilities.getLocalizeString(R.string.General_sys), msg1, true, MessageDialogue.MSG_BUTTON_OK, null);
                            dialog.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog(dialog);
                        }
                        return false;
                    case 23: //get power from friend
                        // Same handling as reply 21: the returned state replaces the entry for
                        // powerId, so the button moves to whatever state the reply carries.
                        byte is = s.readByte();
                        String msg = s.readString();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        powerStateInfo.put(powerId, (int) (is));
                        refreshFriends();
                        if (!msg.equals("")) {
                            MessageDialogue dialog = new MessageDialogue(Utilities.getLocalizeString(R.string.General_sys), msg, true, MessageDialogue.MSG_BUTTON_OK, null);
                            dialog.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog(dialog);
                        }
                        return false;
                }
                break;
        }
        return false;
    }

    /**
     * Sets the header texts, wires the separator painter, the five rows with their row and action
     * handlers, the paging arrows, search and close, then draws the first page and pushes the
     * container. It must run before refreshPages or the page handlers are used, because it assigns
     * inputPage, btnPageLeft and btnPageRight.
     */
    public void initFrm() {

        con.findWidget("btnAddFriend").setVisible(false);
        con.findWidget("btnAddFriend").setEnabled(false);
        con.findWidget("frmFriendTitle").setbackgroudImage("friend_title");
        con.findWidget("lblTequan").setTitle(Utilities.getLocalizeString(R.string.FrmFriendUI_title_tequan));
        con.findWidget("lblTequan").addStyleFlag(Widget.STYLE_HCENTER);
        con.findWidget("lblName").setTitle(Utilities.getLocalizeString(R.string.FrmFriendUI_title_name));
        con.findWidget("lblName").addStyleFlag(Widget.STYLE_HCENTER);

        con.findWidget("lblLevel").setTitle(Utilities.getLocalizeString(R.string.AbstractUnit_Level));
        con.findWidget("lblLevel").addStyleFlag(Widget.STYLE_HCENTER);

        con.findWidget("lblArenaRank").setTitle(Utilities.getLocalizeString(R.string.FrmFriendUI_title_arena));
        con.findWidget("lblArenaRank").addStyleFlag(Widget.STYLE_HCENTER);

        con.findWidget("lblGuildName").setTitle(Utilities.getLocalizeString(R.string.FrmFriendUI_title_guild));
        con.findWidget("lblGuildName").addStyleFlag(Widget.STYLE_HCENTER);

        con.findWidget("lblPK").setTitle(Utilities.getLocalizeString(R.string.ChatPanel_QieCuo));
        con.findWidget("lblPK").addStyleFlag(Widget.STYLE_HCENTER);
        con.findWidget("lblPresent").setTitle(Utilities.getLocalizeString(R.string.FrmFriendUI_title_presentpower));
        con.findWidget("lblPresent").addStyleFlag(Widget.STYLE_HCENTER);

        Widget drawline = con.findWidget("drawline");
        // drawline ignores input and paints the row separators when it gets event 13 carrying a
        // Graphics in eventParam.
        drawline.setStyle(Widget.STYLE_IGNORE_EVENT);
        drawline.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {
                // 绘制行间虚线
                if (event.event == 13) {
                    Graphics g = (Graphics) event.param.eventParam;
                    paintLine(g);
                    return true;
                }
                return false;
            }
        });

        for (int i = 1; i <= 5; i++) {
            // 使用line1,line2来填充的
            con.findWidget("btnLine" + i).setStyle(0);
            // idx is copied to a final local so each anonymous handler keeps its own row number.
            final int idx = i;
            con.findWidget("btnLine" + i).addEventHandler(new EventHandler() {
                public boolean handleEvent(Event event) {
                    // The entry is looked up at event time from the current page, e.g. currPage 1
                    // and row 3 give index 7; a row past the end of the list gets a null friend
                    // and the click does nothing.
                    int index = currPage * 5 + idx - 1;
                    Friend friend = null;
                    if (index < list.size())
                        friend = (Friend) list.get(index);
                    switch (event.event) {
                        case 3:
                            if (friend == null)
                                break;
                            PlayerShowable ps = new PlayerShowable(
                                    friend.getId(), friend.getName(), friend.getSex(),
                                    friend.getLevel(), (byte) friend.getVipLevel(), (byte) friend.getJob(),
                                    friend.getQuality(), friend.getGuild(),
                                    friend.getGuildJob());
                            // Menu ids 1 to 4 select attribute, chat, delete and cancel-ignore in
                            // buttonPressed; the friend tab offers 1, 2, 3, the apply tab 1, 2 and
                            // the ignore tab 1, 4, with txtbs kept parallel to idbs.
                            int idbs[] = new int[]{1, 2, 3};
                            String txtbs[] = new String[]{Utilities.getLocalizeString(R.string.ChatPanel_attribute), Utilities.getLocalizeString(R.string.ChatPanel_chat), Utilities.getLocalizeString(R.string.FrmFriendUI_menu_delete)};

                            if (currTabIndex == 1) {
                                idbs = new int[]{1, 2};
                                txtbs = new String[]{Utilities.getLocalizeString(R.string.ChatPanel_attribute), Utilities.getLocalizeString(R.string.ChatPanel_chat)};
                            } else if (currTabIndex == 2) {
                                idbs = new int[]{1, 4};
                                txtbs = new String[]{Utilities.getLocalizeString(R.string.ChatPanel_attribute), Utilities.getLocalizeString(R.string.FrmFriendUI_pingbicancel)};
                            }

                            ShowObjectDialog dialog = new ShowObjectDialog(
                                    "", ps, -1, MessageDialogue.MSG_BUTTON_OK, idbs,
                                    txtbs, event.param.eventX, event.param.eventY, null);
                            dialog.open();
                            // friend is copied to a final local so the menu keeps the entry that
                            // was clicked even if list or currPage change before a menu button is
                            // pressed.
                            final Friend friend1 = friend;
                            dialog.setButtonHandler(new MsgButtonHandler() {

                                public void buttonPressed(int btn) {
                                    switch (btn) {
                                        case 1: {
                                            // 属性
                                            GlobalVar.setGlobalValue("PlayerID", friend1.getId());
                                            UIContainer playerAttriUI = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
                                            CommonComponent.getUIPanel().pushUI(playerAttriUI);
                                        }
                                        break;
                                        case 2:
                                            // 聊天,需要打开聊天界面
                                            UIContainer chatContainer = CommonComponent.getUIPanel().createFromFile("frmChat", "ui_chat");
                                            CommonComponent.getUIPanel().pushUI(chatContainer);
                                            if (chatContainer.getVm() != null) {
                                                String name = friend1.getName();
                                                String[] n = null;
                                                // Names are cut at the first period before the
                                                // whisper call, e.g. "Ann.2" becomes "Ann"; the
                                                // regex escape stands for the period character. The
                                                // unread private count is reset only when getVm
                                                // returns non-null.
                                                if (name.indexOf(".") != -1) {
                                                    n = name.split("\\u002E");
                                                    name = n[0];
                                                }
                                                chatContainer.getVm().call("export_whisper",
                                                        1, new Object[]{name});
                                                Chat.unreadPrivateCount = 0;
                                            }
                                            break;
                                        case 3:
                                            // 删除
                                            MessageDialogue.openConfirm("",
                                                    Utilities.getLocalizeString(
                                                            R.string.FrmFriendUI_delete_confirm,
                                                            friend1.getName()), null).setButtonHandler(
                                                    new MsgButtonHandler() {
                                                        public void buttonPressed(int arg0) {
                                                            if (arg0 == MessageDialogue.MSG_BUTTON_OK) {
                                                                Friends.requestDeleteFriend(
                                                                        friend1.getId(),
                                                                        friend1.getName());
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 4:
                                            // 取消屏蔽
                                            MessageDialogue.openConfirm("",
                                                    Utilities.getLocalizeString(
                                                            R.string.FrmFriendUI_pingbiconfirm,
                                                            friend1.getName()), null).setButtonHandler(
                                                    new MsgButtonHandler() {
                                                        public void buttonPressed(int arg0) {
                                                            if (arg0 == MessageDialogue.MSG_BUTTON_OK) {
                                                                MessageDialogue.openSystemMsg("",
                                                                        Utilities.getLocalizeString(
                                                                                R.string.FrmFriendUI_pingbicanceltip,
                                                                                friend1.getName()), null);
                                                                Utilities.sendRequest((byte) 85, (byte) 7,
                                                                        friend1.getId(),(byte)2);
                                                            }
                                                        }
                                                    });
                                            break;
                                    }
                                }
                            });
                            return true;
                    }
                    return false;
                }
            });

            con.findWidget("line" + i + "blue").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "qvip").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "vip").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "vip").setTitle("-1");

            con.findWidget("line" + i + "tvip").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "tvip").setTitle("-1");

            con.findWidget("line" + i + "name").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "name").addStyleFlag(Widget.STYLE_HCENTER);
            con.findWidget("line" + i + "level").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "level").addStyleFlag(Widget.STYLE_HCENTER);
            con.findWidget("line" + i + "rank").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "rank").addStyleFlag(Widget.STYLE_HCENTER);
            con.findWidget("line" + i + "guild").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            con.findWidget("line" + i + "guild").addStyleFlag(Widget.STYLE_HCENTER);
            // btn1 and btn2 are final so their own handlers can swap their images.
            final Widget btn1 = con.findWidget("line" + i + "btn1");
            final Widget btn2 = con.findWidget("line" + i + "btn2");
            btn1.setVisible(false);
            btn1.addEventHandler(new EventHandler() {
                public boolean handleEvent(Event event) {
                    int index = currPage * 5 + idx - 1;
                    Friend friend = null;
                    if (index < list.size())
                        friend = (Friend) list.get(index);
                    // Pressed and normal events swap images only on tabs 1 and 0, and return true;
                    // other tabs leave the image as is.
                    if (event.event == 32768) {
                        if (currTabIndex == 1) {
                            btn1.setbackgroudImage("friend_agreen_p");
                        } else if (currTabIndex == 0) {
                            btn1.setbackgroudImage("friend_pk_p");
                        }
                        return true;
                    } else if (event.event == 32769) {
                        if (currTabIndex == 1) {
                            btn1.setbackgroudImage("friend_agreen");
                        } else if (currTabIndex == 0) {
                            btn1.setbackgroudImage("friend_pk");
                        }
                        return true;
                    } else if (event.event == 3) {
                        // On the apply tab a click sends the accept request; on the friend tab it
                        // switches to game function 2, sets the battle's return function to 99,
                        // then sends the PK request for the row's friend.
                        if (currTabIndex == 1) {
                            Friends.requestAcceptFriend(friend.getId());
                        } else if (currTabIndex == 0) {
                            GameFunction.switchToFunction(2);
                            GameFunction.getBattle().setReturnFunction(99);
                            Friends.requestPkFriend(friend.getId());
                        }
                        return true;
                    }
                    return false;
                }
            });
            btn2.setVisible(false);
            btn2.addEventHandler(new EventHandler() {
                public boolean handleEvent(Event event) {
                    int index = currPage * 5 + idx - 1;
                    Friend friend = null;
                    if (index < list.size())
                        friend = (Friend) list.get(index);
                    // state is the row's entry in powerStateInfo, or -1 when absent; on tab 0 it
                    // selects the pressed and normal images and the click action.
                    int state = -1;

                    if (powerStateInfo.containsKey(friend.getId())) {
                        state = powerStateInfo.get(friend.getId());
                    }
                    if (event.event == 32768) {
                        if (currTabIndex == 1) {
                            btn2.setbackgroudImage("friend_ignore_p");
                        } else if (currTabIndex == 0) {
                            if (state == 0) {
                                btn2.setbackgroudImage("friend_power_song_p");
                            } else if (state == 1) {
                                btn2.setbackgroudImage("friend_power_get_over");
                            } else if (state == 2) {
                                btn2.setbackgroudImage("friend_power_p");
                            }
                        }
                        return true;
                    } else if (event.event == 32769) {
                        if (currTabIndex == 1) {
                            btn2.setbackgroudImage("friend_ignore");
                        } else if (currTabIndex == 0) {
                            if (state == 0) {
                                btn2.setbackgroudImage("friend_power_song");
                            } else if (state == 1) {
                                btn2.setbackgroudImage("friend_power_get_over");
                            } else if (state == 2) {
                                btn2.setbackgroudImage("friend_power_get");
                            }
                        }
                        return true;
                    } else if (event.event == 3) {
                        // Tab 1 rejects the application. On tab 0, state 2 requests receiving
                        // power and state 0 sends it, each recording powerId for the reply; state
                        // 1 sends nothing.
                        if (currTabIndex == 1) {
                            Friends.requestRejectFriend(friend.getId());
                        } else if (currTabIndex == 0) {
                            if (state == 2) {
                                Friends.requestGetPowerFriend(friend.getId());
                                powerId = friend.getId();
                            } else if (state == 0) {
                                Friends.requestSendPowerFriend(friend.getId());
                                powerId = friend.getId();
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        inputPage = con.findWidget("txtPage");
        // The page label gets the close-input and centre flags; both arrows get STYLE_GRAY and
        // start from their normal images, and refreshPages later sets which one is enabled.
        inputPage.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT | Widget.STYLE_HCENTER);
        btnPageLeft = con.findWidget("btnArrowLeft");
        btnPageLeft.addStyleFlag(Widget.STYLE_GRAY);
        btnPageLeft.setbackgroudImage("arrow1");
        btnPageLeft.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                // 翻到上一页
                prevPage(event);
                return false;
            }
        });

        btnPageRight = con.findWidget("btnArrowRight");
        btnPageRight.addStyleFlag(Widget.STYLE_GRAY);
        btnPageRight.setbackgroudImage("arrow");
        btnPageRight.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {
                // 翻到下一页
                nextPage(event);
                return false;
            }
        });
        ((TextField) con.findWidget("txtSearchKeyword")).setTipMsg(Utilities.getLocalizeString(R.string.FrmFriendUI_txtSearchKeyword));
        final Widget btnSearch = con.findWidget("btnSearch");
        btnSearch.setbackgroudImage("friend_search");
        btnSearch.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        // Search acts only on tab 0 and toggles: with no active keyword it takes
                        // the field text, otherwise it clears both the keyword and the field. The
                        // list is rebuilt with Friends.getFriends and redrawn; clicking with an
                        // empty field leaves the keyword empty and the search icon unchanged.
                        if (currTabIndex == 0) {
                            if (friendKeyworld.equals("")) {
                                friendKeyworld = con.findWidget("txtSearchKeyword").getTitle();
                            } else {
                                friendKeyworld = "";
                                con.findWidget("txtSearchKeyword").setTitle("");
                            }
                            if (friendKeyworld.equals("")) {
                                btnSearch.setbackgroudImage("friend_search");
                            } else {
                                btnSearch.setbackgroudImage("friend_search_cancel");
                            }
                            list = Friends.getFriends(friendKeyworld);
                            refreshFriends();
                            refreshPages();
                        }
                        break;
                    case 32768:
                        // Pressed and normal images follow the active keyword, showing search when
                        // it is empty and cancel otherwise.
                        if (friendKeyworld.equals("")) {
                            btnSearch.setbackgroudImage("friend_search_p");
                        } else {
                            btnSearch.setbackgroudImage("friend_search_cancel_p");
                        }
                        break;
                    case 32769:
                        if (friendKeyworld.equals("")) {
                            btnSearch.setbackgroudImage("friend_search");
                        } else {
                            btnSearch.setbackgroudImage("friend_search_cancel");
                        }
                        break;
                }
                return false;
            }
        });

        initClose();

        // Initial state is the first page with tab 0 buttons, rows drawn from list, then the label
        // and arrows; pushUI comes last so the container is shown already filled.
        currPage = 0;

        initOptBtns(0);

        refreshFriends();

        refreshPages();

        CommonComponent.getUIPanel().pushUI(con);
    }
}
