/*
 * Shows a tabbed ranking form that is filled from server replies. The constructor sends a list
 * request (main type 54, sub 1). Each 54/2 reply is parsed into a TenPlayerData header and
 * MyReadData rows, and both are cached per tab. The first reply builds the form through initFrm;
 * later replies only refresh it. Selecting a tab shows its cached rows or requests that tab's rank
 * id. Per-tab claim buttons come from static maps keyed by 1-based tab number: a press sends
 * 124/4, and the 124/5 reply updates the state. close unregisters the handler and resets the
 * static selection.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Typeface;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;

public class FrmRankingList implements IMessageHandler {

    /**
     * Stays null until the first list reply runs initFrm, so the widget handlers and close depend
     * on that reply having arrived.
     */
    private UIContainer con = null;

    private TabPanel yeQian;
    private ListPanel rankingList;
    private Button btnClose;
    private ImageSet ranklistnumber;
    /**
     * Created only on MSDK builds, nine entries indexed by a row's LanZuanLv; other builds leave
     * it null.
     */
    private ImageSet[] imageLanZuan = null;// 蓝钻
    private ImageSet[] imageLanZuan_Hui = null;// 灰色
    private ImageSet up;
    private ImageSet mid;
    private ImageSet down;

    private int[] intFontSize = { 16, 18, 20, 22, 24 };
    /**
     * RGB colours indexed by a server-sent byte; the tab provider picks one with dranktitle[1].
     */
    private int[] FontStyle = { 0xffffff, 0xffff00, 0xff0000 };

    /**
     * Colour markup tags in the same order as FontStyle, indexed by contentnorms bytes and closed
     * with "</c>" in getTitle.
     */
    private String[] stringFontStyle = { "<cFFFFFF>", "<cFFFF00>", "<cFF0000>", };

    /**
     * Keyed by 1-based tab number; the text for a tab is copied into strActivityInfo and shown in
     * the colorText widget.
     */
    public static Map<Integer, String> activitySoleContext = new HashMap<Integer, String>();

    /**
     * Button state per 1-based tab: -1 grey and disabled, 0 or 1 enabled, 2 claimed and disabled;
     * state 1 asks for confirmation before sending.
     */
    public static Map<Integer, Integer> activitySoleBtnState = new HashMap<Integer, Integer>();

    /**
     * Per 1-based tab, the id sent as the argument of the 124/4 claim request.
     */
    public static Map<Integer, Integer> activitySoleId = new HashMap<Integer, Integer>();

    /**
     * 1-based tab to open first; 0 or anything above tabLength opens tab 0. close resets it to 0.
     */
    public static int activitySelect = 0;

    /**
     * Number of rank names in the latest non-empty header; it sizes type, the caches and the
     * per-tab arrays.
     */
    public static int tabLength = 0;

    /**
     * Text shown in colorText instead of the tab's own text when activitySelect picks the opening
     * tab.
     */
    public static String activityContext;

    public static FrmRankingList instance = null;

    /**
     * 0-based copy of activitySoleContext, made in initFrm, with "" where a tab has no text.
     */
    private static String[] strActivityInfo;

    /**
     * 0-based copy of activitySoleBtnState, where -2 means no state (button hidden). After
     * initFrm, only a successful 124/5 reply changes it.
     */
    private int[] reLingQu;

    private boolean bolInit = true;

    /**
     * Rows of the list currently on screen; both content providers read it live, so a refresh is
     * needed after it is replaced.
     */
    private MyReadData mrd[];

    /**
     * Row arrays cached per tab, indexed like type; a null slot means that tab was never loaded.
     */
    private MyReadData mrds[][];

    /**
     * Header of the list on screen. handleSegment reuses this object for every reply and stores
     * clones in tpds.
     */
    private TenPlayerData tpd;

    private TenPlayerData tpds[];

    private int vector_cont = 0;

    /**
     * 1-based tab whose claim was last sent; the 124/5 reply writes the new state to this tab.
     */
    private int sendID = 0;

    /**
     * Rank ids in tab order. A reply's tpd.type is looked up here to find its cache slot, and tab
     * clicks look up rankids here.
     */
    private int[] type;

    /**
     * 0-based selected tab; it starts at 0 and changes only through the tab selection event.
     */
    private int curSel;

    /**
     * The handler is registered before the default list request (-1) goes out. The form itself is
     * built when the first list reply arrives.
     */
    public FrmRankingList() {
        instance = this;
        CommonProcessor.registerMessageHandler(this);
        sendServerList();
    }

    /**
     * Adds a handler to the claim button. Events 32768 and 32769 swap between the pressed and
     * normal images. Event 3 sends a claim for curSel, with the map key being curSel + 1. The
     * handler reads con and reLingQu, so it runs only after initFrm has built both.
     */
    private void btnLingQu() {
        con.findWidget("btnLingQu").addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {

                switch (event.event) {
                case 32768:
                    con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get_p");
                    break;
                case 32769:
                    con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                    break;
                case 3:

                    // A tab with no button state (-2) sends nothing.
                    if (reLingQu[curSel] == -2) {
                        return false;
                    }

                    if (activitySoleId.containsKey(curSel + 1)) {
                        sendID = curSel + 1;
                        // State 1 first shows an OK/cancel dialog; any other state sends the claim
                        // at once.
                        if (activitySoleBtnState.get(curSel + 1) == 1) {
                            // Captured so that the request uses the tab current at press time,
                            // even if curSel changes before OK is chosen.
                            final int selIndex = curSel;
                            MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmRankingList_cuo), true, MessageDialogue.MSG_BUTTON_OK
                                    | MessageDialogue.MSG_BUTTON_CANCEL, null);
                            md.adjustPosition();
                            md.setButtonHandler(new MsgButtonHandler() {

                                @Override
                                public void buttonPressed(int buttonId) {

                                    if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
                                        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRankingList_BuLing), null);
                                        // Claim request 124/4 carrying this tab's id; the answer
                                        // comes back as 124/5 in handleSegment.
                                        Utilities.sendRequest((byte) 124, (byte) 4, activitySoleId.get(selIndex + 1), 1, 1);
                                    }

                                }
                            });
                            CommonComponent.getUIPanel().pushMessageDialog(md);
                        }else{
                            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRankingList_LingJiang), null);
                            Utilities.sendRequest((byte) 124, (byte) 4, activitySoleId.get(curSel + 1), 1, 1);
                        }
                    }

                    break;
                }
                return false;
            }
        });
    }

    /**
     * Empties all three static per-tab maps. It is static, so it works whether or not a form
     * exists.
     */
    public static void clearActSoleState() {

        if (activitySoleContext.size() > 0) {
            activitySoleContext.clear();
        }

        if (activitySoleBtnState.size() > 0) {
            activitySoleBtnState.clear();
        }

        if (activitySoleId.size() > 0) {
            activitySoleId.clear();
        }

    }

    /**
     * Builds the form the first time a list reply arrives, so tpd, type and tabLength are already
     * set. It loads the layout, widgets and images, then attaches the listeners. Next it copies
     * the static per-tab maps into 0-based arrays, chooses the opening tab and button state, and
     * pushes the container onto the UI panel.
     */
    private void initFrm() {
        byte[] bs = CommonComponent.getUIPanel().loadForm("frmRankingList");
        con = CommonComponent.getUIPanel().createFromFile(bs, null, null);
        yeQian = (TabPanel) con.findWidget("yeQian");
        con.findWidget("btnTitleText").setbackgroudImage("ranking_list");
        btnClose = (Button) con.findWidget("btnClose");
        rankingList = (ListPanel) con.findWidget("rankingList");

        // The blue-diamond images are loaded only on MSDK builds, matching the MSDK-only branch in
        // getSecondImageSet.
        if (CommonData.isMsdkVersion()) {
            imageLanZuan = new ImageSet[9];
            for (int i = 0; i < imageLanZuan.length; i++) {
                imageLanZuan[i] = new ImageSet(ImageManager.getImage("lan_zuan" + i));
            }
            imageLanZuan_Hui = new ImageSet[9];
            for (int i = 0; i < imageLanZuan_Hui.length; i++) {
                imageLanZuan_Hui[i] = new ImageSet(ImageManager.getImage("lan_zuan"+ i + "_hui"));
            }
        }

        up = getImageSet("/up.png");
        mid = getImageSet("/mid.png");
        down = getImageSet("/down.png");
        ranklistnumber = getImageSet("/ranklistnumber.pip");

        btnCloseListeners();
        setYeQianListeners();
        setRankingListListeners();
        refresh();

        // For example, with tabLength 4 and activitySelect 2, colorText shows activityContext, the
        // button uses reLingQu[1] and tab 1 is selected. With activitySelect 0 or 5, the else
        // branch shows tab 0's own text and its button.
        if (activitySelect > 0 && activitySelect <= tabLength) {

            strActivityInfo = new String[tabLength];
            reLingQu = new int[tabLength];

            // Map keys are 1-based tab numbers, so key i fills slot i - 1; a missing button state
            // becomes -2, which hides the button.
            for (int i = 1; i <= tabLength; i++) {
                if (activitySoleContext.containsKey(i) && activitySoleContext != null) {
                    strActivityInfo[i - 1] = activitySoleContext.get(i);
                } else {
                    strActivityInfo[i - 1] = "";
                }

                if (activitySoleBtnState.containsKey(i)) {
                    reLingQu[i - 1] = activitySoleBtnState.get(i);
                } else {
                    reLingQu[i - 1] = -2;
                }
            }

            con.findWidget("colorText").setTitle(activityContext);

            reLingQu(activitySelect - 1);
            yeQian.setSelection(activitySelect - 1);
        } else {
            strActivityInfo = new String[tabLength];
            reLingQu = new int[tabLength];

            for (int i = 1; i <= tabLength; i++) {
                if (activitySoleContext.containsKey(i) && activitySoleContext != null) {
                    strActivityInfo[i - 1] = activitySoleContext.get(i);
                } else {
                    strActivityInfo[i - 1] = "";
                }

                if (activitySoleBtnState.containsKey(i)) {
                    reLingQu[i - 1] = activitySoleBtnState.get(i);
                } else {
                    reLingQu[i - 1] = -2;
                }
            }

            con.findWidget("colorText").setTitle(strActivityInfo[0]);
            reLingQu(0);
        }

        // Attached after reLingQu exists, because the handler indexes it on every press.
        btnLingQu();
        CommonComponent.getUIPanel().pushUI(con);
    }

    /**
     * The three put methods fill the static maps by 1-based tab number. They must run before
     * initFrm copies the maps; later calls do not reach reLingQu or strActivityInfo.
     */
    public static void putBtnState(int td, int sels) {
        activitySoleBtnState.put(td, sels);
    }

    public static void putContext(int td, String sels) {
        activitySoleContext.put(td, sels);
    }

    public static void putRankListId(int td, int sels) {
        activitySoleId.put(td, sels);
    }

    /**
     * Maps the stored state of 0-based tab selected onto the claim button: -2 hides it, -1 shows
     * it grey and disabled, 0 or 1 shows it enabled, 2 shows the claimed image grey and disabled.
     * Any other value leaves the button unchanged.
     */
    private void reLingQu(int selected) {

        if (reLingQu[selected] == -2) {

            con.findWidget("btnLingQu").setVisible(false);

        } else {
            switch (reLingQu[selected]) {
            case -1:
                con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                con.findWidget("btnLingQu").addStyleFlag(Widget.STYLE_GRAY);
                con.findWidget("btnLingQu").setVisible(true);
                con.findWidget("btnLingQu").setEnabled(false);
                break;

            case 0:
                con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                con.findWidget("btnLingQu").setVisible(true);
                con.findWidget("btnLingQu").setEnabled(true);
                break;

            case 1:
                con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                con.findWidget("btnLingQu").setVisible(true);
                con.findWidget("btnLingQu").setEnabled(true);
                break;

            case 2:
                con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_got");
                con.findWidget("btnLingQu").addStyleFlag(Widget.STYLE_GRAY);
                con.findWidget("btnLingQu").setVisible(true);
                con.findWidget("btnLingQu").setEnabled(false);
                break;
            }
        }
    }

    /**
     * Redraws both panels; their providers read mrd and tpd directly, so this follows any change
     * to them.
     */
    private void refresh() {
        rankingList.refresh();
        yeQian.refresh();
    }

    /**
     * Sets the close icon, swaps it on press (32768) and release (32769), and closes the form on
     * event 3.
     */
    public void btnCloseListeners() {
        btnClose.setbackgroudImage("cha");
        btnClose.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                case 32768:
                    if (con != null)
                        con.findWidget("btnClose").setbackgroudImage("cha_anxia");
                    break;
                case 32769:
                    if (con != null)
                        con.findWidget("btnClose").setbackgroudImage("cha");
                    break;
                case 3:
                    close();
                }
                return false;
            }
        });
    }

    /**
     * Clears instance and the static selection, drops the cached lists, and unregisters the
     * handler so that no later segment reaches this object. It then closes and removes the
     * container and clears the ActivityJoinData prize ranking data. The static per-tab maps are
     * left to clearActSoleState.
     */
    public void close() {
        instance = null;
        activitySelect = 0;
        activityContext = "";
        tpds = null;
        mrds = null;
        rankingList = null;
        CommonProcessor.unloadMessageHandler(this);
        con.close();
        CommonComponent.getUIPanel().removeUI(con);
        ActivityJoinData.clearPrizeRankingData();
    }

    /**
     * Calls World.findResource on the path, ignoring the result, then builds an ImageSet from the
     * same path.
     */
    public ImageSet getImageSet(String imagename) {
        World.findResource(imagename, false);
        ImageSet imageset = new ImageSet(imagename);

        return imageset;
    }

    public UIContainer getRankListCon() {
        return con;
    }

    /**
     * Returns true only for a 54/2 list reply. The 124/5 claim reply is handled but still returns
     * false.
     */
    @Override
    public boolean handleSegment(UWAPSegment segment) {
        boolean result = false;
        if (segment.mainType == 54) {
            if (segment.subType == 2) {
                // One header object is reused across replies and its fields are overwritten; the
                // cache keeps clones made at the end.
                if (tpd == null) {
                    tpd = new TenPlayerData();
                }

                tpd.type = segment.readInt();
                String names[] = segment.readStrings();
                // An empty name list still reads the id and title arrays to keep the segment
                // aligned; tabs, type and caches from the earlier header stay in use.
                if (names.length < 1) {
                    segment.readInts();
                    segment.readBytes();
                    segment.readBytes();
                } else {
                    tpd.ranknames = names;
                    tpd.rankids = segment.readInts();
                    tpd.dranktitle = segment.readBytes();
                    tpd.cranktitle = segment.readBytes();

                    tabLength = tpd.ranknames.length;
                    type = new int[tabLength];

                    // type is freshly allocated, so every slot is 0 and takes the matching rank
                    // id.
                    for (int i = 0; i < type.length; i++) {
                        if (type[i] == 0) {
                            type[i] = tpd.rankids[i];
                        }
                    }

                    // The caches are created only on the first non-empty header and keep that size
                    // afterwards.
                    if (mrds == null) {
                        mrds = new MyReadData[tabLength][];
                    }

                    if (tpds == null) {
                        tpds = new TenPlayerData[tabLength];
                    }
                }

                // Finds the cache slot whose rank id equals the reply's type, falling back to slot
                // 0. For example, with type {101, 105, 107} and tpd.type 105, listID becomes 1.
                int listID = 0;
                for (int j = 0; j < type.length; j++) {
                    if (type[j] == tpd.type) {
                        listID = j;
                        break;
                    }
                }

                tpd.contentnames = segment.readStrings();
                tpd.contentnorms = segment.readBytes();

                // The row count comes as a short. Each row is its own byte block read in this
                // fixed order: int id, byte rank, int vip, UTF name, short level, int value, int
                // updown, byte fuhao, then on MSDK a flag byte and a level byte.
                short soure = segment.readShort();
                mrd = new MyReadData[soure];
                for (int i = 0; i < soure; i++) {
                    mrd[i] = new MyReadData();
                }

                for (int t = 0; t < soure; t++) {
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(segment.readBytes()));
                    try {
                        mrd[t].playerID = dis.readInt();
                        mrd[t].ranking = dis.readByte();
                        mrd[t].viplevel = dis.readInt();
                        mrd[t].playername = dis.readUTF();
                        mrd[t].playerlevel = dis.readShort();
                        mrd[t].value = dis.readInt();
                        mrd[t].updown = dis.readInt();
                        mrd[t].fuhao = dis.readByte();

                        if (CommonData.isMsdkVersion()) {
                            int anB = dis.readByte();
                            if (anB == 0) {
                                mrd[t].bolLanZuan = false;
                            } else {
                                mrd[t].bolLanZuan = true;
                            }

                            mrd[t].LanZuanLv = dis.readByte();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                tpds[listID] = tpd.clone();
                // The cache gets its own array copy holding the same row objects, so later edits
                // to mrd's slots do not reach the cache.
                mrds[listID] = mrd.clone();

                // The first reply builds the form; later ones only redraw it with the new mrd.
                if (bolInit) {
                    initFrm();
                    bolInit = false;
                } else {
                    this.refresh();
                }

                // Removes the loading dialog opened before the request.
                CommonComponent.getUIPanel().clearMessageDialogue();
                result = true;
            }

        } else if (segment.mainType == 124) {
            switch (segment.subType) {
            case 5:

                // Layout of the 124/5 reply: three ints not used here, the result d, one skipped
                // int, then the new button state.
                int a = segment.readInt();
                int b = segment.readInt();
                int c = segment.readInt();
                final int d = segment.readInt(); // 0领取成功
                segment.readInt();
                final int zhuangTai = segment.readInt(); // 按钮的状态

                refresh();

                // On success the new state is stored for the tab in sendID, both in the static map
                // and in reLingQu[sendID - 1]. The button is then redrawn for the tab now on
                // screen.
                if (d == 0) {
                    activitySoleBtnState.remove(sendID);
                    activitySoleBtnState.put(sendID, zhuangTai);
                    reLingQu[sendID - 1] = zhuangTai;
                    reLingQu(curSel);
                }

                CommonComponent.getUIPanel().clearMessageDialogue();
                // A result other than 0 or 1 only clears dialogs and shows no message.
                if (d == 0) {
                    MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_ok), true, MessageDialogue.MSG_BUTTON_OK, null);
                    md.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(md);
                } else if (d == 1) {
                    MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_fail), true, MessageDialogue.MSG_BUTTON_OK, null);
                    md.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(md);
                }

                break;
            }
        }
        return result;
    }

    /**
     * True for ASCII digits, ASCII letters and '.', the characters getTitle counts at half width.
     */
    public boolean isZiMuShuZi(char a) {
        if ((a >= '0' && a <= '9') || (a >= 'a' && a <= 'z') || (a >= 'A' && a <= 'Z') || a == '.') {
            return true;
        }

        return false;
    }

    /**
     * Opens a loading dialog naming the default list, then sends 54/1 with -1; the reply is a 54/2
     * segment handled in handleSegment.
     */
    public void sendServerList() {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRankingList_Open, Utilities.getLocalizeString(R.string.FrmRankingList_TianBang)), null);
        UWAPSegment upss = new UWAPSegment((byte) 54, (byte) 1);
        try {
            upss.writeInt(-1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(upss);
    }

    /**
     * Requests one list by rank id with no dialog; the tab handler opens the loading dialog
     * itself.
     */
    public void sendServerList(int type) {
        UWAPSegment upss = new UWAPSegment((byte) 54, (byte) 1);
        try {
            upss.writeInt(type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(upss);
    }

    /**
     * Wires the row list. Selection event 8 opens the player detail form for a row, except in list
     * type 107. The font size comes from the header, and a content provider draws rank images,
     * diamond icons and marked-up row text from mrd and tpd.
     */
    public void setRankingListListeners() {

        rankingList.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                case 8:
                    int selIndex = event.param.eventX;

                    // eventX is treated as a 1-based row: the loop stops at i == selIndex and
                    // reads mrd[i - 1], so selIndex 1 opens mrd[0].
                    if (mrd != null && tpd.type != 107) {
                        for (int i = 0; i <= mrd.length; i++) {
                            if (selIndex == i) {
                                // The player id, and on MSDK the diamond flag and level, are
                                // passed through GlobalVar to the detail form created just after.
                                GlobalVar.setGlobalValue("PlayerID", mrd[i - 1].playerID);
                                if (CommonData.isMsdkVersion()) {
                                    if (mrd[i - 1].bolLanZuan) {
                                        GlobalVar.setGlobalValue("LanZuan_boolean2", 1);
                                    } else {
                                        GlobalVar.setGlobalValue("LanZuan_boolean2", 0);
                                    }
                                    GlobalVar.setGlobalValue("LanZuan_level2", mrd[i - 1].LanZuanLv);
                                }
                                UIContainer uiPlayerDeteail = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
                                CommonComponent.getUIPanel().pushUI(uiPlayerDeteail);
                            }
                        }
                    }
                    break;
                }

                return false;
            }
        });

        // The list font size is taken from cranktitle[0], but only when the header has content
        // norms.
        if (tpd.contentnorms != null && tpd.contentnorms.length >= 1) {
            Font font = Font.getFont(0, 0, tpd.cranktitle[0]);
            rankingList.setFont(font);
        }

        rankingList.setContentProvider(new ContentProvider() {

            @Override
            public int getColumnCount() {
                // Returns the number of rows, despite the method's name.
                return mrd != null ? mrd.length : 0;
            }

            @Override
            public Object getDataObject(int rowIndex) {
                return null;
            }

            @Override
            public ImageSet getImage(int rowIndex) {
                return null;
            }

            @Override
            public int getImageColumnWidth() {
                return 60;
            }

            @Override
            public String getPlayerLevel(int rowIndex) {
                return null;
            }

            @Override
            public String getPlayerName(int rowIndex) {
                return null;
            }

            @Override
            public Object[] getRankImage(int rowIndex) {

                return null;
            }

            @Override
            public ImageSet getSecondImageSet(int rowIndex) {
                // On MSDK, a row whose flag is set shows the diamond image for its level (0 to 8,
                // given nine images).
                if (mrd != null) {
                    if (CommonData.isMsdkVersion()) {
                        if (mrd[rowIndex].bolLanZuan) {
                            return imageLanZuan[mrd[rowIndex].LanZuanLv];
                        }
                    }
                }
                return null;
            }

            @Override
            public boolean getShowImageString(int rowIndex) {

                return true;
            }

            @Override
            public String getSubTitle1(int rowIndex) {
                return null;
            }

            @Override
            public String getSubTitle2(int rowIndex) {
                return null;
            }

            // Builds the marked-up text for a row. For each column x of contentnames, it adds the
            // label in colour contentnorms[x*4+1] and then the value in colour
            // contentnorms[x*4+3]: column 0 vip, 1 name, 2 level, 3 value. For example, column 2
            // uses bytes 9 and 11, so contentnorms holds four bytes per column.
            @Override
            public String getTitle(int rowIndex) {
                if (mrd != null) {
                    for (int i = 0; i < mrd.length; i++) {
                        if (rowIndex == i) {
                            String append = "";
                            if (tpd.contentnorms != null && tpd.contentnorms.length >= 1) {
                                for (int x = 0; x < tpd.contentnames.length; x++) {
                                    // An empty label is appended as is, with no markup.
                                    if(tpd.contentnames[x].equals("")){
                                        append = append + tpd.contentnames[x];
                                    } else {
                                        // k holds one space per label character; it follows every
                                        // label except the first, which gets a single space.
                                        String k = "";
                                        for (int j = 0; j < tpd.contentnames[x].length(); j++) {
                                            k = k + " ";
                                        }
                                        if (x == 0) {
                                            append = append + stringFontStyle[tpd.contentnorms[x * 4 + 2 - 1]] + tpd.contentnames[x] + "</c> " ;
                                        } else {
                                            append = append + stringFontStyle[tpd.contentnorms[x * 4 + 2 - 1]] + tpd.contentnames[x] + "</c>" + k;
                                        }
                                    }
                                    
                                    
                                    switch (x) {
                                    case 0:
                                        if (CommonData.isTencentVersion()) {
                                            // Tencent builds add a level suffix to the vip value;
                                            // other builds omit the vip value for list type 107.
                                            append = append + stringFontStyle[tpd.contentnorms[x * 4 + 4 - 1]] + mrd[i].viplevel + "级" + "</c>  ";
                                        } else {
                                            if(tpd.type != 107){
                                                append = append + stringFontStyle[tpd.contentnorms[x * 4 + 4 - 1]] + mrd[i].viplevel + "</c>  ";
                                            }
                                        }
                                        break;
                                    case 1:
                                        // 每两个字母或数字按一个全角字符宽度计算
                                        int fen = mrd[i].playername.length();
                                        boolean boo = false;
                                        for (int j = 0; j < mrd[i].playername.length(); j++) {
                                            if (isZiMuShuZi(mrd[i].playername.charAt(j))) {
                                                if (boo) {
                                                    boo = false;
                                                    fen--;
                                                } else {
                                                    boo = true;
                                                }
                                            }
                                        }

                                        String kong = "";
                                        for (int j = 0; j < 11 - fen; j++) {
                                            kong = kong + "　";
                                        }

                                        if (boo) {
                                            kong = kong + "   ";
                                        }

                                        append = append + stringFontStyle[tpd.contentnorms[x * 4 + 4 - 1]] + mrd[i].playername + "</c> " + kong;
                                        break;
                                    case 2:
                                        append = append + stringFontStyle[tpd.contentnorms[x * 4 + 4 - 1]] + mrd[i].playerlevel + "</c>     ";
                                        break;
                                    case 3:
                                        // fuhao 1 shows the value as a percentage.
                                        if (mrd[i].fuhao == 1) {
                                            append = append + stringFontStyle[tpd.contentnorms[x * 4 + 4 - 1]] + mrd[i].value + "%</c>     ";
                                        } else {
                                            append = append + stringFontStyle[tpd.contentnorms[x * 4 + 4 - 1]] + mrd[i].value + "</c>     ";
                                        }
                                        break;
                                    }
                                }
                                return append;
                            } else {
                                // Without content norms, a row shows only the player name.
                                append = mrd[i].playername;
                            }

                            return append;
                        }

                    }
                }
                return null;
            }

            @Override
            public int getTitleColor(int rowIndex) {

                return -1;
            }

            @Override
            public String getValue(int rowIndex) {

                return null;
            }

            // Returns the rank-number image set and the row's rank as text; the array filled in
            // the loop is replaced before it is returned.
            @Override
            public Object[] getFrontImage(int row) {
                Object[] x = null;
                if (mrd != null) {
                    x = new Object[mrd.length];
                    for (int i = 0; i < mrd.length; i++) {
                        x[i] = Integer.toString(mrd[i].ranking);
                    }

                    x = new Object[] { ranklistnumber, Integer.toString(mrd[row].ranking) };

                }
                return x;
            }
        });
    }

    /**
     * Wires the tabs with a fixed 18-size font. Event 8 stores the new curSel, updates colorText
     * and the claim button, then shows the tab's cached list or asks the server for it. The
     * provider reads labels from tpd.ranknames.
     */
    public void setYeQianListeners() {
        yeQian.setFont(new Font(Typeface.DEFAULT, 18));
        yeQian.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                case 8:
                    int selIndex = event.param.eventX;
                    curSel = selIndex;

                    con.findWidget("colorText").setTitle(strActivityInfo[selIndex]);
                    reLingQu(selIndex);

                    if (tpd != null) {
                        for (int i = 0; i < tabLength; i++) {
                            if (i == selIndex) {
                                // 已缓存的排行直接显示，否则向服务器请求
                                boolean bo = true;
                                for (int j = 0; j < type.length; j++) {
                                    if (type[j] == tpd.rankids[i]) {
                                        if (tpds[j] == null) {
                                            bo = true;
                                        } else {
                                            // Nulling mrd's slots leaves the cache intact, because
                                            // mrd is always a separate array from the cached ones.
                                            for (int l = 0; l < mrd.length; l++) {
                                                mrd[l] = null;
                                            }

                                            mrd = null;
                                            mrd = new MyReadData[mrds[j].length];
                                            mrd = mrds[j].clone();

                                            tpd = null;
                                            tpd = new TenPlayerData();
                                            tpd = tpds[j].clone();

                                            refresh();

                                            bo = false;
                                        }

                                        break;
                                    }
                                }

                                if (bo) {
                                    MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRankingList_Open, tpd.ranknames[selIndex]), null);
                                    sendServerList(tpd.rankids[i]);
                                }

                                break;
                            }
                        }
                    }

                    break;
                }

                return false;
            }
        });

        yeQian.setContentProvider(new ContentProvider() {

            @Override
            public int getColumnCount() {
                // No tabs are drawn until a header exists.
                return tpd != null ? tabLength : 0;
            }

            @Override
            public Object getDataObject(int rowIndex) {
                return null;
            }

            @Override
            public ImageSet getImage(int rowIndex) {
                return null;
            }

            @Override
            public int getImageColumnWidth() {

                return 160;
            }

            @Override
            public String getPlayerLevel(int rowIndex) {
                return null;
            }

            @Override
            public String getPlayerName(int rowIndex) {
                return null;
            }

            @Override
            public Object[] getRankImage(int rowIndex) {

                return null;
            }

            @Override
            public String getSubTitle1(int rowIndex) {

                // A rank name may hold a "\n": the part after it is the subtitle, and the part
                // before it is the title in getTitle. For example, "Level\nTop" gives title
                // "Level" and subtitle "Top".
                return tpd.ranknames[rowIndex].indexOf("\n") == -1 ? "" : tpd.ranknames[rowIndex].split("\n")[1];
            }

            @Override
            public String getSubTitle2(int rowIndex) {

                return "";

            }

            @Override
            public String getTitle(int rowIndex) {
                return tpd != null ? (tpd.ranknames[rowIndex].indexOf("\n") == -1 ? tpd.ranknames[rowIndex] : tpd.ranknames[rowIndex].split("\n")[0]) : "";
            }

            @Override
            public int getTitleColor(int rowIndex) {
                // All tabs share one colour: dranktitle[1] chooses an entry of FontStyle, so it
                // must be 0 to 2.
                return FontStyle[tpd.dranktitle[1]];
            }

            @Override
            public String getValue(int rowIndex) {
                return null;
            }

            @Override
            public Object[] getFrontImage(int rowIndex) {
                return null;
            }
        });

    }
}
