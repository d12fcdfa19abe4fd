/*
 * Shows a two-grid screen that moves items between the player's storage list
 * (CommonData.player.bank) and bag list (CommonData.player.itemBag), and sells extra slots in
 * each. The constructor builds the form, pushes it on screen and registers the instance as a
 * message handler, so the server's replies reach handleSegment. Taps and drags on grid items send
 * save, load, settle or expand requests through Utilities.sendRequest; the lists and slot counts
 * change only when a mainType 48 reply arrives. Each reply updates CommonData.player, and refresh
 * then copies the counters into the fields, redraws both grids and re-attaches drag handlers.
 * closeUI unregisters the handler and closes the container.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class FrmStorage implements IMessageHandler {
   
	/**
	 * Snapshot of the player's storage counters, taken at construction and re-read by every
	 * refresh. storage_open is the number of usable storage slots, checked before any save;
	 * storage_grid is the total cell count the storage provider draws.
	 */
	int storage_TianBi_open = CommonData.player.bankOpenedNum;
	private int storage_TianBi_grid = CommonData.player.bankAllNum;
	int storage_open = CommonData.player.bankCurrent;
	int storage_grid = CommonData.player.bankMax;

	/**
	 * Bag counterparts of the storage counters, also re-read by refresh. bag_open is overwritten
	 * by the tap handlers just before they use it, so its value depends on which handler ran last.
	 */
	private int bag_TianBi_open = CommonData.player.openedNum;
	private int bag_TianBi_grid = CommonData.player.allNum;
	int bag_open = CommonData.player.bagSize;
	private int bag_grid = CommonData.player.bagAllSize;
	
    /**
     * Set in the constructor and cleared in closeUI, so it is non-null only while the screen is
     * open and registered.
     */
    public static FrmStorage instance;
    /**
     * Container built from the "frmStorage" form in initFrm; every findWidget lookup and the final
     * close go through it.
     */
    private UIContainer con = null;
    
    private GameItem moveGi;

    /**
     * Order matters: initFrm must build the container before registerMessageHandler lets replies
     * call refresh, which dereferences the grid panels. The global "openFrmStorageUI" value is set
     * to 1 here and reset to 0 only by the close button.
     */
    public FrmStorage() {
        instance = this;
        GlobalVar.setGlobalValue("openFrmStorageUI", 1);
        initFrm();
        CommonProcessor.registerMessageHandler(this);
    }

    /**
     * Unregistering first stops handleSegment from calling refresh on a screen whose container is
     * closing. The "openFrmStorageUI" global is not reset here; the close button resets it after
     * this call.
     */
    public void closeUI() {
        CommonProcessor.unloadMessageHandler(this);
        con.close();
        instance = null;
    }

    /**
     * Each flag is set by event 14 on an item of its grid. The next event 11 on that grid then
     * only clears the flag and moves nothing. refresh resets both flags to false.
     */
    private boolean bolBagStart = false;
    private boolean bolBankStart = false;

    /**
     * Attaches an event handler to every item widget of both grids. An event 11 whose eventParam
     * is a widget with a "griditem" id moves the item at that widget's index. On a storage item,
     * the index is read from the bag list and the item is saved. On a bag item, the index is read
     * from the storage list and the item is loaded.
     */
    public void downHandler() {
        if (gp_Storage != null) {
            for (int i = 0; i < gp_Storage.getGridItems().length; i++) {
                if (gp_Storage.getGridItems() != null && gp_Storage.getGridItems()[i] != null) {
                    gp_Storage.getGridItems()[i].addEventHandler(new EventHandler() {
                        public boolean handleEvent(Event e) {
                            if (e.event == 11) {
                                if (e.param.eventParam != null) {
                                    if (bolBankStart) {
                                        bolBankStart = false;
                                    } else {
                                        Widget source = (Widget) e.param.eventParam;
                                        if (source.getId().startsWith("griditem")) {
                                            // substring(8) drops the eight-character "griditem"
                                            // prefix, so "griditem12" gives index 12. A suffix
                                            // that is not an integer throws NumberFormatException.
                                            int index = Integer.parseInt(source.getId().substring(8));
                                            System.out.println("source.getId() : " + source.getId());
                                            GameItem gi = null;
                                            // An index past the end of the bag leaves gi null.
                                            // Then no request is sent, but refresh still runs
                                            // below.
                                            if (CommonData.player.itemBag != null && CommonData.player.itemBag.size() > index) {
                                                gi = (GameItem) CommonData.player.itemBag.get(index);
                                            }
                                            // The capacity test uses the current storage count,
                                            // e.g. 29 items with storage_open 30 allows one more
                                            // save. The loop then skips the request if an item
                                            // with the same id is already in storage.
                                            if (itemStorage.size() < storage_open) {
                                                boolean bolAdd = true;
                                                for (int j = 0; j < itemStorage.size(); j++) {
                                                    if (gi != null && itemStorage.get(j).id == gi.id) {
                                                        bolAdd = false;
                                                        break;
                                                    }
                                                }
                                                if (bolAdd && gi != null) {
                                                    saveFrmStorageSend(gi.id);
                                                }
                                                // Runs even when nothing was sent, which resets both
                                                // drag flags and redraws the grids.
                                                refresh();
                                                return false;
                                            } else {
                                                MessageDialogue
                                                    .openInfo("", Utilities.getLocalizeString(R.string.FrmStorage_BankFull), null);
                                                return false;
                                            }
                                        }
                                    }
                                }
                            } else if (e.event == 14) {
                                // Marks the next event 11 on the storage grid to be ignored; see
                                // the flag fields.
                                bolBankStart = true;
                                System.out.println("e.param.eventX" + e.param.eventX);
                            }
                            return false;
                        }
                    });
                }
            }
        }

        // Mirror of the storage branch. Bag capacity is getBagSize() plus openedNum, so with 20
        // and 5 a bag holding 24 items accepts one more load.
        if (gp_bag != null) {
            for (int i = 0; i < gp_bag.getGridItems().length; i++) {
                if (gp_bag.getGridItems() != null && gp_bag.getGridItems()[i] != null) {
                    gp_bag.getGridItems()[i].addEventHandler(new EventHandler() {

                        public boolean handleEvent(Event e) {
                            if (e.event == 11) {
                                if (e.param.eventParam != null) {
                                    if (bolBagStart) {
                                        bolBagStart = false;
                                    } else {
                                        Widget source = (Widget) e.param.eventParam;
                                        if (source.getId().startsWith("griditem")) {
                                            int index = Integer.parseInt(source.getId().substring(8));

                                            System.out.println("source.getId() : " + source.getId());

                                            GameItem gi = null;
                                            // Here the source index selects from the storage list;
                                            // an index out of range leaves gi null and nothing is
                                            // loaded.
                                            if (itemStorage != null && itemStorage.size() > index) {
                                                gi = (GameItem) itemStorage.get(index);
                                            }
                                            if (CommonData.player.itemBag.size() < CommonData.player.getBagSize()
                                                + CommonData.player.openedNum) {
                                                boolean bolAdd = true;
                                                for (int j = 0; j < CommonData.player.itemBag.size(); j++) {
                                                    // Skips the load when an item with the same id is
                                                    // already in the bag.
                                                    if (gi != null && ((GameItem) CommonData.player.itemBag.get(j)).id == gi.id) {
                                                        bolAdd = false;
                                                        break;
                                                    }
                                                }
                                                if (bolAdd && gi != null) {
                                                    loadFrmStorageSend(gi.id);
                                                }
                                                refresh();
                                                return false;
                                            } else {
                                                MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmStorage_bagFull),
                                                    null);
                                                return false;
                                            }
                                        }
                                    }
                                }
                            } else if (e.event == 14) {
                                // Marks the next event 11 on the bag grid to be ignored.
                                bolBagStart = true;
                                System.out.println("e.param.eventX" + e.param.eventX);
                            }
                            return false;
                        }
                    });
                }
            }
        }

    }

    /**
     * Both panels are looked up by widget id in initFrm and stay null before that; downHandler
     * checks them for null, but refresh does not.
     */
    private GridPanel gp_Storage;
    GridPanel gp_bag;

    /**
     * Each button swaps its background image on events 32768 and 32769 and acts on event 3. The
     * organize button sends the settle request; the close button closes the screen.
     */
    public void initButton() {

        con.findWidget("btn_ZhengLi").setbackgroudImage("zhengli");
        con.findWidget("btn_ZhengLi").addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 32768:
                        if (con != null) {
                            con.findWidget("btn_ZhengLi").setbackgroudImage("zhengli_x");
                        }
                        break;
                    case 32769:
                        if (con != null) {
                            con.findWidget("btn_ZhengLi").setbackgroudImage("zhengli");
                        }
                        break;
                    case 3:
                        // FrmStorage.this names the enclosing screen from inside the anonymous
                        // handler.
                        FrmStorage.this.settleFrmStorageSend();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        con.findWidget("btnClose").setbackgroudImage("cha");
        con.findWidget("btnClose").addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 32768:
                        if (con != null) {
                            con.findWidget("btnClose").setbackgroudImage("cha_anxia");
                        }
                        break;
                    case 32769:
                        if (con != null) {
                            con.findWidget("btnClose").setbackgroudImage("cha");
                        }
                        break;
                    case 3:
                        // closeUI runs first, then the global value is set to 0, so the flag reads
                        // 1 until the screen has been unregistered and closed.
                        closeUI();
                        GlobalVar.setGlobalValue("openFrmStorageUI", 0);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Steps run in a required order. The form bytes are loaded and turned into a container, title
     * images are set, and both grids are found. Then buttons and grid providers are wired. refresh
     * must come after the providers are set, because it redraws both grids from them. Last, the
     * container is pushed on screen.
     */
    public void initFrm() {

        byte[] bytes = CommonComponent.getUIPanel().loadForm("frmStorage");

        con = CommonComponent.getUIPanel().createFromFile(bytes, null, null);

        con.findWidget("btnTitleText").setbackgroudImage("guild_storage_title");
        con.findWidget("img_StorageTitle").setbackgroudImage("guild_storage");
        con.findWidget("img_BagTitle").setbackgroudImage("guild_storage_bag");

        gp_Storage = (GridPanel) con.findWidget("gridding_Storage");

        gp_bag = (GridPanel) con.findWidget("gridding_Bag");

        initButton();
        initGridPanel();

        refresh();

        CommonComponent.getUIPanel().pushUI(con);
    }

    /**
     * Holds the Vector reference player.bank had when the screen was built, so clearing it here
     * clears that same Vector. If player.bank is later replaced by a new Vector, this field keeps
     * the old one.
     */
    public Vector<GameItem> itemStorage = CommonData.player.bank;
    
    /**
     * Wires tap handling and a content provider for each grid. On events 8 and 9, eventX is the
     * tapped cell index. The providers feed cells from the item lists and report total and open
     * cell counts from the counter fields.
     */
    public void initGridPanel() {

        gp_Storage.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                if ((e.event == 9) || (e.event == 8)) {
                    // Three cases follow. An index inside the storage list opens the item with a
                    // load button. An index in the locked range from storage_open up to
                    // storage_grid offers an expansion. Any higher index does nothing.
                    int index = e.param.eventX;
					if (index < itemStorage.size()) {
						final GameItem gi = (GameItem) itemStorage.get(index);
						// Bag capacity for loading is recomputed here as getBagSize() plus
						// openedNum. This matches the test used by the drag handler on bag items.
						bag_open = CommonData.player.getBagSize() + CommonData.player.openedNum;
                        if (gi != null) {
                            ShowObjectDialog showObjWg = new ShowObjectDialog("show", gi, CommonData.player.id,
                            		MessageDialogue.MSG_BUTTON_OK, new int[] { 0 },
                            		new String[] { Utilities
                                            .getLocalizeString(R.string.FrmStorage_load) },
                                    e.param.pointX, e.param.pointY, null);
                            showObjWg.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(int id) {
                                    // Button 0 is the only button given to the dialog; the load
                                    // goes out only if the bag is below capacity at the moment of
                                    // the press.
                                    if (id == 0) {
                                        if (CommonData.player.itemBag.size() < bag_open) {
                                            loadFrmStorageSend(gi.id);
                                            refresh();
                                        } else {
                                            MessageDialogue.openInfo("", Utilities
                                                    .getLocalizeString(R.string.FrmStorage_bagFull),
                                                    null);
                                        }
                                    }
                                }
                            });
                            CommonComponent.getUIPanel().pushMessageDialog(showObjWg);
                        }
                    } else if (index >= storage_open && index < storage_grid) {
                        System.out.println(index + " | " + storage_open + " | " + storage_TianBi_open);

                        // Each cell costs 500 + 100 * (i + 1), summed from storage_TianBi_open.
                        // The upper bound shifts index by the cells that are open without that
                        // count. With storage_open 30, storage_TianBi_open 2 and index 31, i runs
                        // 2..3, and the total is 800 + 900 = 1700.
                        int needTianbi = 0;
                        for (int i = storage_TianBi_open; i < index - (storage_open - storage_TianBi_open) + 1; i++) {
                            needTianbi += 500 + 100 * (i + 1);
                        }
                        String str = Utilities.getLocalizeString(
                                R.string.FrmStorage_bankInfo, "" + needTianbi,
                                "" + (index - storage_open + 1));

                        // The number of cells to open; with storage_open 30 and index 31 this is
                        // 2. It is narrowed to a byte in expandBankFrmSend.
                        final int num = index - storage_open + 1;
                        final int needTianbi2 = needTianbi;

                        MessageDialogue dlg = new MessageDialogue("", str, true,
                        		MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                        dlg.adjustPosition();
                        dlg.setButtonHandler(new MsgButtonHandler() {
                            public void buttonPressed(int id) {
                                if (id == MessageDialogue.MSG_BUTTON_OK) {
                                    // The request is sent only if player.currency covers the
                                    // price. The cells actually change only when the subType 72
                                    // reply arrives.
                                    if (CommonData.player.currency < needTianbi2) {
                                        MessageDialogue
                                                .openInfo(
                                                        "",
                                                        Utilities
                                                                .getLocalizeString(R.string.FrmStorage_shortage),
                                                        null);
                                    } else {
                                        expandBankFrmSend((byte) num);
                                    }
                                }
                            }
                        });
                        CommonComponent.getUIPanel().pushMessageDialog(dlg);
                    } else if (index >= storage_grid) {

                    }
                }
                return false;
            }
        });
        // Cells past the end of the storage list show no data, no icon and count 0. initGridSize
        // reports the total cells and initOpenSize the usable ones. Both read fields, so refresh
        // must update the fields before redrawing.
        gp_Storage.setContentProvider(new GridContentProvider() {
            public Object getGridData(int i) {

                if (i < itemStorage.size()) {
                    return itemStorage.get(i);
                } else {
                    return null;
                }
            }

            public String getGridTitle(int i) {
                return "";
            }

            public int getGridTitleColor(int i) {
                return 0x00FFFFFF;
            }

            public ImageSet getGridIcon(int i) {

                if (i < itemStorage.size()) {
                    return ((GameItem) itemStorage.get(i)).getIcon();
                } else {
                    return null;
                }
            }

            public int getGridItemCount(int i) {

                if (i < itemStorage.size()) {
                    return (int) ((GameItem) itemStorage.get(i)).count;
                } else {
                    return 0;
                }

            }

            public String getGridSubTitle1(int i) {
                return "";
            }

            public int getGridSubTitle1Color(int i) {
                return 0;
            }

            public String getGridSubTitle2(int i) {
                return "";
            }

            public int getGridSubTitle2Color(int i) {
                return 0;
            }

            public int initGridSize() {

                return storage_grid;
            }

            public int initOpenSize() {
                return storage_open;
            }

        });

        // Bag counterpart of the storage tap handler: an item cell offers a save, and any cell
        // past the item list is treated as a locked cell to buy.
        gp_bag.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {

                if ((e.event == 9) || (e.event == 8)) {
                    int index = e.param.eventX;
                    final int selIndex = index;
                    GameItem gi = null;
                    bag_open = CommonData.player.getBagSize();
                    // The save test is on storage capacity, not on the bag. The request is sent
                    // only while the storage list is shorter than storage_open.
                    if (index < CommonData.player.itemBag.size()) {
                        gi = (GameItem) CommonData.player.itemBag.get(index);
                        final GameItem giTemp = gi;
                        if (gi != null) {
                            ShowObjectDialog showObjWg = new ShowObjectDialog("show", gi,
                            		CommonData.player.id,
                            		MessageDialogue.MSG_BUTTON_OK, new int[] { 0 },
                            		new String[] { Utilities
                                            .getLocalizeString(R.string.FrmStorage_save) },
                                    e.param.pointX, e.param.pointY, null);
                            showObjWg.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(int id) {
                                    switch (id) {
                                        case 0:
                                            if (itemStorage.size() < storage_open) {
                                                saveFrmStorageSend(giTemp.id);
                                                refresh();
                                            } else {
                                                MessageDialogue.openInfo("", Utilities
                                                        .getLocalizeString(R.string.FrmStorage_BankFull),
                                                        null);
                                            }
                                            break;
                                    }
                                }
                            });
                            CommonComponent.getUIPanel().pushMessageDialog(showObjWg);
                        }
                    } else {

                        // The number of cells to open is the tapped index minus the open size,
                        // plus one. The open size uses the same playerBagState rule as
                        // initOpenSize. With state 0, getBagSize 20 and openedNum 4, tapping index
                        // 26 gives 3.
                        int needNum = index - (CommonData.player.playerBagState == 0 ? (CommonData.player.getBagSize() + CommonData.player.openedNum) : CommonData.player
                                .getBagSize()) + 1;
                        int needTongqian = 0;
                        int needTianbi = 0;
                        // the first 20 slots are paid with copper coins, later ones with tianbi
                        for (int i = CommonData.player.bagSize; i < index + 1; i++) {
                            if (i < 20) {
                                needTongqian += Player.getPlayGirdCost(i);
                            } else {
                                needTianbi += Player.getPlayGirdCost(i);
                            }
                        }

                        // str1 gets the needTongqian part. str2 gets the needTianbi part. The
                        // trailing text with needNum goes on str2 when both costs are positive and
                        // on str1 when only needTongqian is. The dialog shows str1 + str2.
                        String str1 = "";
                        String str2 = "";
                        if (needTongqian > 0) {
                            str1 += Utilities.getLocalizeString(R.string.FrmGuildCreate_HuaFei)
                                    + String.valueOf(needTongqian);
                            if (needTianbi > 0) {
                                str2 += Utilities.getLocalizeString(R.string.FarmFunction_money)
                                        + "," + String.valueOf(needTianbi)
                                        + Utilities.getLocalizeString(R.string.FrmStorage_tianbikuoda)
                                        + String.valueOf(needNum)
                                        + Utilities.getLocalizeString(R.string.FrmStorage_beibaotip);
                            } else {
                                str1 += Utilities.getLocalizeString(R.string.FrmStorage_tongqiankuoda)
                                        + String.valueOf(needNum)
                                        + Utilities.getLocalizeString(R.string.FrmStorage_beibaotip);
                            }
                        } else if (needTianbi > 0) {
                            str2 += Utilities.getLocalizeString(R.string.FrmGuildCreate_HuaFei)
                                    + String.valueOf(needTianbi)
                                    + Utilities.getLocalizeString(R.string.FrmStorage_tianbikuoda)
                                    + String.valueOf(needNum)
                                    + Utilities.getLocalizeString(R.string.FrmStorage_beibaotip);
                        }

                        // No dialog appears when both sums are zero, e.g. when the tapped index is
                        // below player.bagSize and the cost loop does not run.
                        if (needTianbi > 0 || needTongqian > 0) {
                            final byte num = (byte) needNum;
                            final int needTianbi2 = needTianbi;
                            final int needTongqian2 = needTongqian;
                            MessageDialogue dlg = new MessageDialogue("", str1 + str2, true,
                            		MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                            dlg.adjustPosition();
                            dlg.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(int id) {
                                    if (id == MessageDialogue.MSG_BUTTON_OK) {
                                        // player.currency is checked against needTianbi first,
                                        // then player.money against needTongqian. Either shortage
                                        // shows a notice instead of sending. Closing the notice
                                        // walks the bag cells calling setSelected and refreshes
                                        // gp_bag.
                                        if (CommonData.player.currency < needTianbi2) {
                                            MessageDialogue dlg = new MessageDialogue("",
                                                    Utilities
                                                            .getLocalizeString(R.string.FrmStorage_shortage),
                                                    true, MessageDialogue.MSG_BUTTON_OK
                                                            | MessageDialogue.MSG_BUTTON_CANCEL,
                                                    null);
                                            dlg.adjustPosition();
                                            dlg.setButtonHandler(new MsgButtonHandler() {
                                                public void buttonPressed(int id) {
                                                    if (id == MessageDialogue.MSG_BUTTON_OK
                                                            || id == MessageDialogue.MSG_BUTTON_CANCEL) {
                                                        for (int j = 0; j < CommonData.player.bagAllSize; j++) {
                                                            if (j == selIndex) {
                                                                gp_bag.setSelected(true);
                                                            } else {
                                                                gp_bag.setSelected(false);
                                                            }
                                                        }
                                                        (gp_bag).refresh();
                                                    }
                                                }
                                            });
                                            CommonComponent.getUIPanel().pushMessageDialog(dlg);
                                        } else if (CommonData.player.money < needTongqian2) {
                                            MessageDialogue dlg = new MessageDialogue(
                                                    "",
                                                    Utilities
                                                            .getLocalizeString(R.string.FrmDeityBeast_nomoney),
                                                    true, MessageDialogue.MSG_BUTTON_OK
                                                            | MessageDialogue.MSG_BUTTON_CANCEL,
                                                    null);
                                            dlg.adjustPosition();
                                            dlg.setButtonHandler(new MsgButtonHandler() {
                                                public void buttonPressed(int id) {
                                                    if (id == MessageDialogue.MSG_BUTTON_OK
                                                            || id == MessageDialogue.MSG_BUTTON_CANCEL) {
                                                        for (int j = 0; j < CommonData.player.bagAllSize; j++) {
                                                            if (j == selIndex) {
                                                                gp_bag.setSelected(true);
                                                            } else {
                                                                gp_bag.setSelected(false);
                                                            }
                                                        }
                                                        (gp_bag).refresh();

                                                    }
                                                }
                                            });
                                            CommonComponent.getUIPanel().pushMessageDialog(dlg);
                                        } else {
                                            // Sent only when both balances suffice; the bag
                                            // counters change only when the subType 41 reply
                                            // arrives.
                                            expandBagFrmSend(num);
                                        }
                                    }else if(id == MessageDialogue.MSG_BUTTON_CANCEL){
                                    	for (int j = 0; j < CommonData.player.bagAllSize; j++) {
                                            if (j == selIndex) {
                                                gp_bag.setSelected(true);
                                            } else {
                                                gp_bag.setSelected(false);
                                            }
                                        }
                                        (gp_bag).refresh();
                                    }
                                }
                            });
                            CommonComponent.getUIPanel().pushMessageDialog(dlg);
                        }
                    }
                }
                return false;
            }
        });
        // Bag cells past the item list are empty. The open cell count follows the same
        // playerBagState rule used for needNum, so the locked range the panel draws matches the
        // price calculation.
        gp_bag.setContentProvider(new GridContentProvider() {
            public Object getGridData(int i) {

                if (i < CommonData.player.itemBag.size()) {
                    return CommonData.player.itemBag.get(i);
                } else {
                    return null;
                }
            }

            public String getGridTitle(int i) {
                return "";
            }

            public int getGridTitleColor(int i) {
                return 0x00FFFFFF;
            }

            public ImageSet getGridIcon(int i) {

                if (i < CommonData.player.itemBag.size()) {
                    return ((GameItem) CommonData.player.itemBag.get(i)).getIcon();
                } else {
                    return null;
                }
            }

            public int getGridItemCount(int i) {
                if (i < CommonData.player.itemBag.size()) {
                    return (int) ((GameItem) CommonData.player.itemBag.get(i)).count;
                } else {
                    return 0;
                }

            }

            public String getGridSubTitle1(int i) {
                return "";
            }

            public int getGridSubTitle1Color(int i) {
                return 0;
            }

            public String getGridSubTitle2(int i) {
                return "";
            }

            public int getGridSubTitle2Color(int i) {
                return 0;
            }

            public int initGridSize() {

                return bag_grid;
            }

            public int initOpenSize() {
                return CommonData.player.playerBagState == 0 ? (CommonData.player.getBagSize() + CommonData.player.openedNum)
                        : CommonData.player.getBagSize();
            }

        });
    }

    /**
     * Load and save share message 48/73 and differ only in the last argument: 2 here, 1 in
     * saveFrmStorageSend. The system message opened here stays until handleSegment calls
     * clearMessageDialogue on a reply.
     */
    public void loadFrmStorageSend(int itemId) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmStorage_loadGoods),
            null);
        Utilities.sendRequest((byte) 48, (byte) 73, Integer.valueOf(itemId), Integer.valueOf(2));
    }

    /**
     * Copies every counter from CommonData.player before redrawing, because both providers and all
     * tap handlers read these fields. Both drag flags are cleared. downHandler runs last, so it
     * walks the grid items as they stand after the redraw.
     */
    public void refresh() {
        storage_TianBi_open = CommonData.player.bankOpenedNum;
        storage_TianBi_grid = CommonData.player.bankAllNum;
        storage_open = CommonData.player.bankCurrent;
        storage_grid = CommonData.player.bankMax;

        bag_TianBi_open = CommonData.player.openedNum;
        bag_TianBi_grid = CommonData.player.allNum;
        bag_open = CommonData.player.bagSize;
        bag_grid = CommonData.player.bagAllSize;
        bolBagStart = false;
        bolBankStart = false;

        gp_Storage.refresh();
        (gp_bag).refresh();
        downHandler();
    }

    /**
     * Sends the same request as loadFrmStorageSend but with 1 as the last argument.
     */
    public void saveFrmStorageSend(int itemId) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmStorage_saveGoods),
            null);
        Utilities.sendRequest((byte) 48, (byte) 73, Integer.valueOf(itemId), Integer.valueOf(1));
    }

    /**
     * The settle request carries no payload; its reply is expected as the subType 66 list rebuild,
     * which clears the loading message.
     */
    public void settleFrmStorageSend() {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading),
            null);
        Utilities.sendRequest((byte) 48, (byte) 65);
    }

    /**
     * The slot count goes to sendRequest as a single byte argument after the two type bytes.
     */
    public void expandBagFrmSend(final byte num) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmStorage_expandBag),
            null);
        Utilities.sendRequest((byte) 48, (byte) 40, num);
    }

    /**
     * Builds the segment by hand and writes one byte, the cell count. If writeByte throws, the
     * stack trace is printed and the segment is still sent.
     */
    public void expandBankFrmSend(final byte num) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmStorage_expandBank),
            null);
        UWAPSegment seg = new UWAPSegment((byte) 48, (byte) 71);
        try {
            seg.writeByte(num);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(seg);
    }

    /**
     * Handles only mainType 48 replies. Subtype 66 rebuilds both item lists, subtype 41 sets the
     * bag counters and subtype 72 sets the storage counters. Each branch closes pending dialogs
     * and calls refresh. The method returns false in every case.
     */
    public boolean handleSegment(UWAPSegment seg) {

        if (seg.mainType == 48) {
            if (seg.subType == 66) {//刷新包裹

                // The payload is a short count followed by that many byte blocks, bag first and
                // then storage, so the read order must match. Null blocks are skipped, and each
                // list is cleared first, so the reply replaces the lists instead of extending
                // them.
                short bagSize = seg.readShort();
                CommonData.player.itemBag.clear();
                for (int i = 0; i < bagSize; i++) {
                    byte[] buffer = seg.readBytes();
                    if (buffer != null) {
                        GameItem gameItemBag = new GameItem();
                        gameItemBag.load(new DataInputStream(new ByteArrayInputStream(buffer)));
                        CommonData.player.addItem(gameItemBag);
                    }
                }
                short bankSize = seg.readShort();
                // Clears the Vector shared with player.bank before refilling it through
                // addItemToBank.
                itemStorage.clear();
                for (int i = 0; i < bankSize; i++) {
                    byte[] buffer = seg.readBytes();
                    if (buffer != null) {
                        GameItem gameItem = new GameItem();
                        gameItem.load(new DataInputStream(new ByteArrayInputStream(buffer)));
                        CommonData.player.addItemToBank(gameItem);
                    }
                }
                CommonComponent.getUIPanel().clearMessageDialogue();
                refresh();
            }
            else if (seg.subType == 41) {//刷新包裹大小
                byte count = 0;

                // bagSize is read as a short. The next two shorts are narrowed through a byte, so
                // values above 127 wrap to negative numbers before they reach openedNum and
                // allNum.
                CommonData.player.bagSize = seg.readShort();
                count = (byte) seg.readShort();
                CommonData.player.openedNum = count;
                count = (byte) seg.readShort();
                CommonData.player.allNum = count;
                CommonComponent.getUIPanel().clearMessageDialogue();
                refresh();
            }  else if (seg.subType == 72)//刷新仓库大小
            {

                byte count = 0;
                // Same layout as the bag reply: bankCurrent is read as a short, and the next two
                // shorts are narrowed through a byte into bankOpenedNum and bankAllNum.
                CommonData.player.bankCurrent = seg.readShort();
                count = (byte) seg.readShort();
                CommonData.player.bankOpenedNum = count;
                count = (byte) seg.readShort();
                CommonData.player.bankAllNum = count;
                CommonComponent.getUIPanel().clearMessageDialogue();
                refresh();
            }
        }
        return false;
    }

}
