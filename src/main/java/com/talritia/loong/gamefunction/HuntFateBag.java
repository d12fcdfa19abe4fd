/*
 * Drives the fate bag screen, where the player moves fates between a shared bag grid and up to
 * eight equip slots on the player or one of their pets, and merges fates into one another. A tab
 * panel chooses the unit, the grid shows `CommonData.player.fateInBag`, and the slot widgets show
 * the chosen unit's `equipFates`. Clicks and drag-and-drop send requests of group 51 to the server
 * and record what is pending in fields. The public response methods (`equipResponse`,
 * `unloadResponse`, `devourOneResponse`) read those fields back later, so each must run while the
 * same unit is still selected. `refresh` and `refreshEquips` redraw from `CommonData` and re-bind
 * grid item handlers.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmCentsShopUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;

import javax.microedition.media.MediaManager;

public class HuntFateBag {

    /**
     * Points at the open screen so outside code can reach it; set as the last step of construction
     * and reset to null by the exit and back buttons when the form closes.
     */
    public static HuntFateBag instance;

    private UIContainer fateBagCon = null;
    private GridPanel gridPanel;
    private TabPanel tabPanel;
    /**
     * Pet ids ordered by level, read once at construction; tab index i (i > 0) selects `ids[i -
     * 1]`, so tab order and this array must agree.
     */
    private int[] ids;
    /**
     * Unit whose slots are shown: -1 means the player, any other value is a pet id passed to
     * `getPet` and sent as-is in equip and unload requests.
     */
    private int selected;
    /**
     * One-based slot of the pending unload, read by `unloadResponse`; it starts at 0 and is set
     * back to -1 after a reply is applied, and either value blocks a stray reply.
     */
    private int unloadingFate;
    private Widget fateNum;
    private Widget btnEat;
    private Widget btnExit;
    private Widget btnBack;
    private Widget btnZhengli;
    private Widget centsFragmentNum;
    private Widget btnCentsShop;
    private Widget iconCentsFragment;
    /**
     * Dragged fate and drop target of the last merge drop; the confirm handler reads these fields
     * when OK is pressed, so they hold whatever the most recent drop stored.
     */
    private Fate srcFate;
    private Fate dstFate;
    /**
     * Level of `srcFate` when a merge was confirmed, compared with the returned fate in
     * `devourOneResponse` to detect a level-up.
     */
    private int srcLevel;

    /**
     * Fate sent in the last equip request; `equipResponse` moves it from the bag into the slot on
     * success, or clears it when the reply slot is negative.
     */
    private Fate equipingFate;

    public HuntFateBag() {

        // Taken before the tab panel is built so tab indices line up with this order.
        ids = CommonData.player.getPetIDsOrderbyLevel();
        // Turns the main UI off while the form is open; each close path in the exit and back
        // handlers turns it back on with four true flags.
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        byte[] data = CommonComponent.getUIPanel().loadForm("frmFateBag");
        fateBagCon = CommonComponent.getUIPanel().createFromFile(data, null, null);
        initFrm();
        // Published only after `initFrm` has bound every widget, so a response that arrives
        // through `instance` never finds half-built fields.
        instance = this;
    }

    /**
     * Equips into the first empty slot of the selected unit, not into a chosen slot. The slot must
     * be unlocked: one slot opens per ten levels, so `level / 10 >= slot`. For a level 25 unit, 25
     * / 10 = 2, so slots 1 and 2 work. For slot 3 the error names level (2 + 1) * 10 = 30. On
     * success the fate is kept in `equipingFate` and request 51/21 carries unit, slot and fate id;
     * nothing changes locally until `equipResponse`.
     */
    private void equipFate(final Fate fate) {

        int slot = getEmptySlot();
        // -1 means every slot is filled, or the selected pet could not be found.
        if (slot == -1) {
            MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBag_EquipFull), null);
        } else {
            AbstractUnit unit;
            if (selected == -1) {
                unit = CommonData.player;
            } else {
                unit = CommonData.player.getPet(selected);
            }

            if (unit != null) {
                // a slot opens for every 10 levels of the unit
                if (unit.level / 10 >= slot) {
                    MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFateBag_EquipWait), null);
                    this.equipingFate = fate;
                    Utilities.sendRequest((byte) 51, (byte) 21, selected, new Byte((byte) slot), fate.id);
                } else {
                    MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBag_NotEnoughLevel, String.valueOf((unit.level / 10 + 1) * 10)), null);
                }
            }
        }
    }

    /**
     * Opens the detail dialog for an equipped fate with a single Unload action at the touch point;
     * `params` holds the event x and y, used as the dialog's button start and vertical placement.
     */
    private void equipSlotClicked(final Fate fate, final int slot, final int[] params) {

        int targetId = CommonData.player.id;
        int buttons = MessageDialogue.MSG_BUTTON_OK;
        String[] func = {Utilities.getLocalizeString(R.string.HuntFateBag_Unload)};
        int btnStart = params[0];
        int ySign = params[1];

        ShowObjectDialog d = new ShowObjectDialog("show", fate, targetId, buttons, new int[]{0}, func, btnStart, ySign, null);
        d.setButtonHandler(new MsgButtonHandler() {

            public void buttonPressed(int button) {

                // Index 0 is the only action in `func`, the Unload entry.
                if (button == 0) {
                    unloadFate(fate, slot);
                }
            }
        });
        CommonComponent.getUIPanel().pushMessageDialog(d);
    }

    /**
     * Returns the one-based number of the first null entry in the unit's `equipFates`, matching
     * the `equipfateN` widget names and the slot byte sent to the server. It returns -1 when all
     * entries are filled or the pet is missing. Example: entries [A, null, B] give slot 2.
     */
    private int getEmptySlot() {

        int slot = -1;

        Fate[] fates = null;
        if (selected == -1) {
            fates = CommonData.player.equipFates;
        } else {
            Pet pet = CommonData.player.getPet(selected);
            if (pet != null) {
                fates = pet.equipFates;
            }
        }

        if (fates != null) {
            for (int i = 0; i < fates.length; i++) {

                if (fates[i] == null) {

                    return i + 1;
                }
            }
        }

        return slot;
    }

    /**
     * Binds the five buttons. In every handler event 3 runs the action, while 32768 and 32769
     * switch between the pressed and normal images. Each handler returns false.
     */
    private void initButtons() {

        btnZhengli.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                switch (event.event) {
                    case 3:

                        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
                        // Request 51/39 takes no arguments; the loading message stays up until the
                        // reply arrives.
                        Utilities.sendRequest((byte) 51, (byte) 39);
                        break;
                    case 32768:

                        btnZhengli.setbackgroudImage("zhengli_x");
                        break;
                    case 32769:

                        btnZhengli.setbackgroudImage("zhengli");
                        break;
                }
                return false;
            }
        });

        btnEat.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                switch (event.event) {
                    case 3:

                        MediaManager.getInstance().playSound(0, 0);
                        // Merging all needs at least two fates, because one fate is kept and the
                        // rest are fed into it.
                        if (CommonData.player.fateInBag.size() <= 1) {

                            MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBat_NotEnoughFate), null);

                        } else {

                            // Picks the fate that is kept, for the confirmation text only. It
                            // ranks by higher quality, then higher priority, then higher level,
                            // then higher `totalExp`. On a full tie the earlier bag entry stays.
                            // Example: A(quality 3, priority 1) and B(quality 3, priority 2) keep
                            // B.
                            Fate bestFate = null;
                            for (Fate fate : CommonData.player.fateInBag) {
                                if (bestFate == null) {
                                    bestFate = fate;
                                    continue;
                                }
                                if (fate.quality > bestFate.quality) {
                                    bestFate = fate;
                                    continue;
                                }
                                if (fate.quality == bestFate.quality) {
                                    if (fate.priority > bestFate.priority) {
                                        bestFate = fate;
                                        continue;
                                    } else if (fate.priority == bestFate.priority) {
                                        if (fate.level > bestFate.level) {
                                            bestFate = fate;
                                            continue;
                                        } else if (fate.level == bestFate.level) {
                                            if (fate.totalExp > bestFate.totalExp) {
                                                bestFate = fate;
                                            }
                                        }
                                    }
                                }
                            }

                            // Experience shown to the user is the sum of `totalExp` over every
                            // other fate. Fates [best, 40, 60] show 100. The request itself sends
                            // no ids or totals.
                            int totalExp = 0;
                            for (Fate fate : CommonData.player.fateInBag) {
                                if (fate != bestFate) {
                                    totalExp += fate.totalExp;
                                }
                            }

                            MessageDialogue confirm = MessageDialogue.openConfirm("",
                                    Utilities.getLocalizeString(R.string.HuntFateBag_EatAll,
                                    Utilities.getColorString(bestFate.name, Tool.getQuanlityColor(bestFate.quality)), String.valueOf(totalExp)), null);

                            confirm.setButtonHandler(new MsgButtonHandler() {

                                public void buttonPressed(int button) {

                                    if (button == MessageDialogue.MSG_BUTTON_OK) {
                                        Utilities.sendRequest((byte) 51, (byte) 13);
                                        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFunction_TunShiAll), null);
                                    }
                                }
                            });
                        }

                        break;
                    case 32768:

                        btnEat.setbackgroudImage("quanbulianhuaxiao");
                        break;
                    case 32769:

                        btnEat.setbackgroudImage("quanbulianhua");
                        break;
                }
                return false;
            }
        });

        // The back button is hidden and ignores events after `initFrm`, so this handler only acts
        // once something outside this class shows it.
        btnBack.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                switch (event.event) {
                    case 3:

                        MediaManager.getInstance().playSound(0, 0);
                        // In function 12 the form closes itself, starting media 8 if it is not
                        // already playing. From any other function it only switches to function 12
                        // and leaves the form open.
                        if (GameFunction.getCurrentFunction().getFunctionId() == 12) {
                            if (!MediaManager.getInstance().isPlaying(8)) {
                                MediaManager.getInstance().playMedia(8, false);
                            }
                            CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
                            fateBagCon.close();
                            instance = null;
                        } else {
                            GameFunction.switchToFunction(12);
                        }
                        break;
                    case 32768:

                        btnBack.setbackgroudImage("xuanxiuxiao");
                        break;
                    case 32769:

                        btnBack.setbackgroudImage("xuanxiu");
                        break;
                }
                return false;
            }
        });

        btnExit.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                switch (event.event) {
                    case 3:

                        CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
                        // Media 8 is restarted only when the current function is 12.
                        if (GameFunction.getCurrentFunction().getFunctionId() == 12 && !MediaManager.getInstance().isPlaying(8)) {
                            MediaManager.getInstance().playMedia(8, false);
                        }
                        fateBagCon.close();
                        instance = null;
                        break;
                    case 32768:

                        btnExit.setbackgroudImage("cha_anxia");
                        break;
                    case 32769:

                        btnExit.setbackgroudImage("cha");
                        break;
                }
                return false;
            }
        });
        btnCentsShop.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                switch (event.event) {
                    case 3:

                        MediaManager.getInstance().playSound(0, 0);
                        // Opens the shop as its own form; the fragment count shown here updates on
                        // the next `refresh`.
                        new FrmCentsShopUI();
                        break;
                    case 32768:

                        btnCentsShop.setbackgroudImage("btn_centsshop_selected");
                        break;
                    case 32769:

                        btnCentsShop.setbackgroudImage("btn_centsshop_normal");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Binds the eight slot widgets `equipfate1` to `equipfate8`. A click on a filled slot opens
     * its unload dialog. A drop (event 11) of a grid item equips that bag fate. The grid index
     * comes from the id after the eight-character `griditem` prefix, and the fate goes to the
     * first empty slot, not necessarily the slot it was dropped on.
     */
    private void initEquipEvents() {

        for (int i = 0; i < 8; i++) {

            final int slot = i + 1;
            ImageViewer iv = (ImageViewer) fateBagCon.findWidget("equipfate" + slot);
            iv.addEventHandler(new EventHandler() {

                public boolean handleEvent(Event event) {

                    if (event.event == 3) {

                        Fate[] fates = null;
                        if (selected == -1) {
                            fates = CommonData.player.equipFates;
                        } else {
                            fates = CommonData.player.getPet(selected).equipFates;
                        }

                        // Empty slots ignore clicks; `fates` has at least eight entries here, as
                        // the index goes up to slot 8.
                        if (fates != null && fates[slot - 1] != null) {
                            equipSlotClicked(fates[slot - 1], slot, new int[]{event.param.eventX, event.param.eventY});
                        }

                    } else if (event.event == 11) {

                        if (event.param.eventParam != null) {
                            Widget source = (Widget) event.param.eventParam;
                            if (source.getId().startsWith("griditem")) {
                                int griditem = Integer.parseInt(source.getId().substring(8));
                                Fate fate = CommonData.player.fateInBag.get(griditem);
                                if (fate != null) {
                                    equipFate(fate);
                                }
                            }
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Binds widgets and fixed images, sets the player tab as the starting selection, then wires
     * handlers. `refresh` must run after `initGridPanel`, because it re-binds the grid item
     * handlers once the grid content exists. `refreshEquips` then draws the slots for `selected =
     * -1`.
     */
    private void initFrm() {

        btnExit = fateBagCon.findWidget("btn1");
        Widget title = fateBagCon.findWidget("shuxingtitle");
        fateNum = fateBagCon.findWidget("minglishuzi");
        Widget lbl = fateBagCon.findWidget("mingli");

        btnEat = (Button) fateBagCon.findWidget("btnTunshi");
        btnCentsShop = (Button) fateBagCon.findWidget("btn_centsshop");
        btnBack = (Button) fateBagCon.findWidget("btnBack");
        btnZhengli = (Button) fateBagCon.findWidget("btnZhengli");
        iconCentsFragment = (Button) fateBagCon.findWidget("iconCentsFragment");
        iconCentsFragment.setbackgroudImage("icon_cents_fragment_bag");
        centsFragmentNum = fateBagCon.findWidget("lblCentsFragment");
        centsFragmentNum.setTitle(Utilities.getMoneyString(CommonData.player.centsFragment));
        ColorLabel lblVipTip = (ColorLabel) fateBagCon.findWidget("lblVipTip");
        lblVipTip.setFtColor(0xffff00);
        lblVipTip.setStyle(Widget.STYLE_IGNORE_EVENT);

        VIPLevelInfo vipLevelInfo = CommonData.getPlayerVipInfo(CommonData.VIP_ID_FATEBAG_SIZE, true);
        // The expansion tip appears only when a VIP level that enlarges the bag exists and the
        // player is not at the top VIP level. Tencent and MSDK builds use a different string with
        // the same two arguments.
        if (vipLevelInfo != null && !CommonData.isMaxVIPLevel(CommonData.player.vipLevel)) {
            if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
                lblVipTip.setTitle(Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag, String.valueOf(vipLevelInfo.getVipLevel()), String.valueOf(vipLevelInfo.getTotalCount())));
            } else {
                lblVipTip.setTitle(Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag_QQ, String.valueOf(vipLevelInfo.getVipLevel()), String.valueOf(vipLevelInfo.getTotalCount())));
            }

        }

        fateBagCon.findWidget("shengjie").setVisible(false);
        fateBagCon.findWidget("juanzhou").setVisible(false);
        fateBagCon.findWidget("jiaosexingxiang").setbackgroudImage("renwuchendi");
        // Shows the player's figure; the tab handler swaps in the chosen pet with the same
        // trailing 13.
        fateBagCon.findWidget("jiaosexingxiang").setbackgroudPlayer(true, -1, 13);

        gridPanel = (GridPanel) fateBagCon.findWidget("grid");
        // Lets equipped fates be dragged back onto the grid, which is handled by the per-item
        // handlers.
        gridPanel.addStyleFlag(Widget.STYLE_DROP_TARGET);

        tabPanel = (TabPanel) fateBagCon.findWidget("yeqian");

        btnExit.setbackgroudImage("cha");
        title.setbackgroudImage("fatebagtitile");
        fateNum.setTitle("");
        lbl.setbackgroudImage("xianlilbl");

        btnEat.setbackgroudImage("quanbulianhua");
        btnCentsShop.setbackgroudImage("btn_centsshop_normal");
        btnZhengli.setbackgroudImage("zhengli");
        btnBack.setbackgroudImage("xuanxiu");
        // Back starts hidden and inert; see its handler in `initButtons`.
        btnBack.setVisible(false);
        btnBack.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

        selected = -1;
        initButtons();
        initTabPanel();
        initGridPanel();
        initEquipEvents();
        refresh();
        refreshEquips();
    }

    /**
     * Gives each grid cell a drop handler and is called again on every `refresh`. Dropping a bag
     * fate on another bag fate asks to merge them. Dropping an equipped fate from a slot widget
     * unloads it.
     */
    private void initGridItemEvents() {

        for (Widget w : gridPanel.getGridItems()) {
            if (w != null) {

                w.addEventHandler(new EventHandler() {

                    public boolean handleEvent(Event event) {

                        if (event.event == 11) {

                            if (event.param.eventParam != null) {
                                Widget source = (Widget) event.param.eventParam;
                                if (source.getId().startsWith("griditem")) {
                                    int griditem = Integer.parseInt(source.getId().substring(8));
                                    // Both ids carry the eight-character `griditem` prefix, so the
                                    // numbers after it are bag indices.
                                    int target = Integer.parseInt(event.source.getId().substring(8));
                                    // Drops onto empty cells, from stale indices or onto the same
                                    // cell are consumed with true and do nothing.
                                    if (griditem >= CommonData.player.fateInBag.size()
                                            || target >= CommonData.player.fateInBag.size() || griditem == target) {
                                        return true;
                                    }

                                    srcFate = CommonData.player.fateInBag.get(griditem);
                                    dstFate = CommonData.player.fateInBag.get(target);

                                    String srcName = Utilities.getColorString(srcFate.name, Tool.getQuanlityColor(srcFate.quality));
                                    String dstName = Utilities.getColorString(dstFate.name, Tool.getQuanlityColor(dstFate.quality));
                                    String addExp = Utilities.getColorString(String.valueOf(dstFate.totalExp), 0xffff00);

                                    String text = "";
                                    // Picks the message wording. A lower-quality source (other
                                    // than quality 1) onto a better target uses the low text.
                                    // Equal quality with lower priority also uses the low text.
                                    // Any other case with quality at least equal uses the high
                                    // text. A quality 1 source onto a better target uses the high
                                    // text with names swapped and the source's experience.
                                    if (srcFate.quality < dstFate.quality && srcFate.quality != 1) {
                                        text = Utilities.getLocalizeString(R.string.HuntFateBag_EatLow, srcName, dstName, addExp);
                                    } else if (srcFate.quality >= dstFate.quality) {
                                        if (srcFate.quality == dstFate.quality && srcFate.priority < dstFate.priority) {
                                            text = Utilities.getLocalizeString(R.string.HuntFateBag_EatLow, srcName, dstName, addExp);
                                        } else {
                                            text = Utilities.getLocalizeString(R.string.HuntFateBag_EatHigh, srcName, dstName, addExp);
                                        }
                                    } else {
                                        text = Utilities.getLocalizeString(R.string.HuntFateBag_EatHigh, dstName, srcName,
                                                Utilities.getColorString(String.valueOf(srcFate.totalExp), 0xffff00));
                                    }

                                    // Predicts a level-up when the source's current exp plus all
                                    // of the target's `totalExp` passes the source's next
                                    // threshold. Example: exp 80, threshold 100, target 30 gives
                                    // 110 > 100, showing level + 1. It names only one level even
                                    // if more would be gained. No note is added when both
                                    // thresholds are 0.
                                    if (srcFate.exp + dstFate.totalExp > srcFate.nextLevelExp) {

                                        if ( srcFate.nextLevelExp != 0 || dstFate.nextLevelExp != 0 ) {
                                            
                                            String levelUp = Utilities.getColorString(String.valueOf(srcFate.level + 1), 0xffff00);
                                            text += Utilities.getLocalizeString(R.string.HuntFateBag_EatLevelUp, levelUp);
                                        }
                                    }

                                    MessageDialogue dialogue = MessageDialogue.openConfirm("", text, null);
                                    dialogue.setButtonHandler(new MsgButtonHandler() {

                                        public void buttonPressed(int button) {

                                            if (button == MessageDialogue.MSG_BUTTON_OK) {
                                                MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFateBag_Eating, Utilities.getColorString(srcFate.name, Tool.getQuanlityColor(srcFate.quality))), null);
                                                // Captured before the request so `devourOneResponse`
                                                // can tell whether the reply raised the level.
                                                srcLevel = srcFate.level;
                                                Utilities.sendRequest((byte) 51, (byte) 17, srcFate.id,
                                                        dstFate.id);
                                            }
                                        }
                                    });

                                } else {

                                    // Otherwise the drag came from an equip slot; its id holds the
                                    // nine-character `equipfate` prefix followed by the one-based
                                    // slot.
                                    if (source.getId().startsWith("equipfate")) {
                                        int se = Integer.parseInt(source.getId().substring(9));
                                        AbstractUnit unit = selected == -1 ? CommonData.player : CommonData.player.getPet(selected);
                                        Fate fate = unit.equipFates[se - 1];

                                        unloadFate(fate, se);
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Records the one-based slot in `unloadingFate` and sends request 51/23 with unit, slot and
     * fate id. The slot entry is cleared only later by `unloadResponse`. Nothing happens when the
     * selected pet cannot be found.
     */
    private void unloadFate(final Fate fate, int slot) {

        AbstractUnit unit;
        if (selected == -1) {
            unit = CommonData.player;
        } else {
            unit = CommonData.player.getPet(selected);
        }

        if (unit != null) {
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFateBag_UnloadWait), null);
            this.unloadingFate = slot;
            Utilities.sendRequest((byte) 51, (byte) 23,
                    selected, new Byte((byte) slot), fate.id);
        }
    }

    private void initGridPanel() {

        gridPanel.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                // Events 8 and 9 both open the fate's detail dialog at the touch point (`pointX`,
                // `pointY`).
                if (event.event == 9
                        || event.event == 8) {

                    // eventX is the grid cell index. Cells below fateInBag.size() hold fates, and
                    // cells from getFateBagSize() on are locked and show the VIP expansion tip.
                    // Cells in between do nothing.
                    int index = event.param.eventX;
                    if (index < CommonData.player.fateInBag.size()) {
                        final Fate fate = CommonData.player.fateInBag.get(index);
                        if (fate != null) {

                            // Quality 1 fates get the dialog with no action buttons, so they
                            // cannot be equipped from here; merging them by drag stays possible.
                            if (fate.quality != 1) {

                                int targetId = CommonData.player.id;
                                int buttons = MessageDialogue.MSG_BUTTON_OK;
                                String[] func = {Utilities.getLocalizeString(R.string.HuntFateBag_Equip)};
                                int btnStart = event.param.pointX;
                                int ySign = event.param.pointY;

                                ShowObjectDialog d = new ShowObjectDialog("show", fate, targetId, buttons, new int[]{0}, func, btnStart, ySign, null);
                                d.setButtonHandler(new MsgButtonHandler() {

                                    public void buttonPressed(int button) {

                                        if (button == 0) {
                                            equipFate(fate);
                                        }
                                    }
                                });
                                CommonComponent.getUIPanel().pushMessageDialog(d);

                            } else {

                                int targetId = CommonData.player.id;
                                int buttons = MessageDialogue.MSG_BUTTON_OK;
                                int btnStart = event.param.pointX;
                                int ySign = event.param.pointY;

                                ShowObjectDialog d = new ShowObjectDialog("show", fate, targetId, buttons, new int[0],
                                        new String[0], btnStart, ySign, null);
                                d.setButtonHandler(new MsgButtonHandler() {

                                    public void buttonPressed(int button) {

                                        if (button == 0) {
                                            equipFate(fate);
                                        }
                                    }
                                });
                                CommonComponent.getUIPanel().pushMessageDialog(d);
                            }

                        }
                    } else if (index >= CommonData.player.getFateBagSize()) {

                        // Tapping a locked cell repeats the VIP expansion tip, with the same
                        // build-specific wording as in `initFrm`.
                        VIPLevelInfo vipLevelInfo = CommonData.getPlayerVipInfo(CommonData.VIP_ID_FATEBAG_SIZE, true);
                        if (vipLevelInfo != null) {
                            MessageDialogue.openInfo("", !CommonData.isTencentVersion() && !CommonData.isMsdkVersion() ? Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag, String.valueOf(vipLevelInfo.getVipLevel()), String.valueOf(vipLevelInfo.getTotalCount()))
                                    : Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag_QQ, String.valueOf(vipLevelInfo.getVipLevel()), String.valueOf(vipLevelInfo.getTotalCount())), null);
                        }
                    }
                }
                return false;
            }
        });

        // Serves the grid from `fateInBag` by cell index. `initGridSize` is the full cell count
        // including locked cells, and `initOpenSize` is the usable count. Cells past the bag's
        // size get an empty title, color 0 and no icon.
        gridPanel.setContentProvider(new GridContentProvider() {

            public int initGridSize() {

                return CommonData.player.fatebagAllSize;
            }

            // No data object is bound to cells; handlers look fates up by the index in the item id
            // instead.
            public Object getGridData(int index) {

                return null;
            }

            public String getGridTitle(int index) {

                if (index < CommonData.player.fateInBag.size()) {
                    Fate fate = CommonData.player.fateInBag.get(index);
                    if (fate != null) {
                        return fate.name;
                    }

                }
                return "";
            }

            public int getGridTitleColor(int index) {

                if (index < CommonData.player.fateInBag.size()) {
                    Fate fate = CommonData.player.fateInBag.get(index);
                    if (fate != null) {
                        return Tool.getQuanlityColor(fate.quality);
                    }

                }
                return 0;
            }

            public ImageSet getGridIcon(int index) {

                if (index < CommonData.player.fateInBag.size()) {
                    Fate fate = CommonData.player.fateInBag.get(index);
                    if (fate != null) {
                        return fate.icon;
                    }

                }
                return null;
            }

            public String getGridSubTitle1(int index) {

                return null;
            }

            public int getGridSubTitle1Color(int index) {

                return 0;
            }

            public String getGridSubTitle2(int index) {

                return null;
            }

            public int getGridSubTitle2Color(int index) {

                return 0;
            }

            public int initOpenSize() {

                return CommonData.player.getFateBagSize();
            }
        });
    }

    /**
     * Tab 0 is the player and tab i is the pet at `ids[i - 1]`. Selecting a tab (event 8) swaps
     * the figure and redraws the grid and slots for that unit. The content provider re-reads
     * `getPetIDsOrderbyLevel` on each call, while the handler uses the list saved at construction.
     */
    private void initTabPanel() {

        tabPanel.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                switch (event.event) {
                    case 8:

                        int index = event.param.eventX;

                        if (index == 0) {
                            selected = -1;
                            fateBagCon.findWidget("jiaosexingxiang").setbackgroudPlayer(true, -1, 13);
                        } else {
                            selected = ids[index - 1];
                            fateBagCon.findWidget("jiaosexingxiang").setbackgroudPlayer(false, selected, 13);
                        }

                        refresh();
                        refreshEquips();
                        break;
                }
                return false;
            }
        });

        tabPanel.setContentProvider(new ContentProvider() {

            public int getColumnCount() {

                // One column for the player plus one per pet.
                return CommonData.player.pets.size() + 1;
            }

            public int getImageColumnWidth() {

                return 2;
            }

            public String getTitle(int index) {

                if (index == 0) {
                    return CommonData.player.name;
                } else {

                    int[] itemsArray = CommonData.player.getPetIDsOrderbyLevel();
                    if (index - 1 < itemsArray.length) {
                        Pet pet = CommonData.player.getPet(itemsArray[index - 1]);

                        return pet.name;
                    }
                }

                return "";
            }

            public String getPlayerName(int index) {

                return null;
            }

            public String getPlayerLevel(int index) {

                return null;
            }

            // Sub-title is the unit's level followed by the localized level word.
            public String getSubTitle1(int index) {

                if (index == 0) {
                    return CommonData.player.level + Utilities.getLocalizeString(R.string.ListPanel_level);
                } else {

                    int[] itemsArray = CommonData.player.getPetIDsOrderbyLevel();
                    if (index - 1 < itemsArray.length) {
                        Pet pet = (Pet) CommonData.player.getPet(itemsArray[index - 1]);
                        return pet.level + Utilities.getLocalizeString(R.string.ListPanel_level);
                    }
                }
                return "";
            }

            public String getSubTitle2(int index) {

                return "";
            }

            public String getValue(int index) {

                return null;
            }

            public Object getDataObject(int index) {

                return null;
            }

            // The name color comes from attribute 96 of the player or pet, mapped by
            // `Tool.getCompNameQualityColor`.
            public int getTitleColor(int index) {

                int atq;
                if (index == 0) {
                    atq = CommonData.player.getAttribute((byte) 96);
                } else {

                    int[] itemsArray = CommonData.player.getPetIDsOrderbyLevel();
                    Pet pet = (Pet) CommonData.player.getPet(itemsArray[index - 1]);
                    atq = pet.getAttribute((byte) 96);
                }

                return Tool.getCompNameQualityColor(atq);

            }

            public ImageSet getImage(int index) {

                return null;
            }

            public Object[] getFrontImage(int index) {

                return null;
            }

            public Object[] getRankImage(int index) {

                return null;
            }
        });
    }

    /**
     * Reply to a single merge: if the returned fate's level is above `srcLevel`, saved when the
     * merge was confirmed, it announces the new level.
     */
    public void devourOneResponse(Fate fate) {

        if (fate.level > srcLevel) {
            MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBag_LevelUp, Utilities.getColorString(fate.name,
                    Tool.getQuanlityColor(fate.quality)), String.valueOf(fate.level)), null);
        }
    }

    /**
     * Reply to equip. A negative slot means failure and only drops the pending fate. Otherwise the
     * pending fate leaves the bag and goes into the one-based slot of the currently selected unit,
     * and the slot's title is set. Icons and the grid are redrawn only by `refresh` and
     * `refreshEquips`.
     */
    public void equipResponse(int slot) {

        if (slot < 0) {

            equipingFate = null;

        } else {

            if (equipingFate != null) {

                CommonData.player.fateInBag.remove(equipingFate);

                AbstractUnit unit;
                if (selected == -1) {
                    unit = CommonData.player;
                } else {
                    unit = CommonData.player.getPet(selected);
                }

                if (unit != null) {

                    unit.equipFates[slot - 1] = equipingFate;
                    fateBagCon.findWidget("equipfate" + slot).setTitle(equipingFate.name);
                }
            }
        }
    }

    public UIContainer getFateBagCon() {

        return fateBagCon;
    }

    /**
     * Redraws the tabs and grid, then re-binds the grid item handlers after the grid refresh so
     * the current items have them. Shows attribute 34 of the selected pet, or the player's value
     * when the player tab is active or the pet is missing, and the cents fragment count.
     */
    public void refresh() {

        tabPanel.refresh();
        gridPanel.refresh();
        initGridItemEvents();

        int num = CommonData.player.getAttribute((byte) 34);
        if (selected != -1) {
            Pet pet = CommonData.player.getPet(selected);
            if (pet != null) {
                num = pet.getAttribute((byte) 34);
            }
        }
        fateNum.setTitle(String.valueOf(num));
        centsFragmentNum.setTitle(Utilities.getMoneyString(CommonData.player.centsFragment));

    }

    /**
     * First pass sets each of the eight slots to unlocked or locked by unit level and makes all of
     * them drop targets. Example: level 35 gives 35 / 10 = 3, so slots 1 to 3 look open. Second
     * pass draws icons and makes only filled slots draggable, which lets them be dropped on the
     * grid to unload.
     */
    public void refreshEquips() {

        for (int i = 0; i < 8; i++) {

            int slot = i + 1;
            ImageViewer iv = (ImageViewer) fateBagCon.findWidget("equipfate" + slot);
            if (iv != null) {
                int level = CommonData.player.level;
                if (selected != -1) {
                    level = CommonData.player.getPet(selected).level;
                }

                if (level / 10 >= slot) {
                    iv.setbackgroudImage("beibaogekong");
                } else {
                    iv.setbackgroudImage("beibaoge_suo");
                }

                iv.addStyleFlag(Widget.STYLE_DROP_TARGET);
            }
        }

        Fate[] fates = null;
        if (selected == -1) {
            fates = CommonData.player.equipFates;
        } else {
            Pet pet = CommonData.player.getPet(selected);
            if (pet != null) {
                fates = pet.equipFates;
            }
        }
        if (fates != null) {
            for (int i = 0; i < fates.length; i++) {
                ImageViewer iv = (ImageViewer) fateBagCon.findWidget("equipfate" + (i + 1));
                if (iv != null) {
                    if (fates[i] != null) {
                        iv.setImage(fates[i].icon);
                        iv.addStyleFlag(Widget.STYLE_DRAG_SOURCE);
                    } else {
                        iv.setImage(null);
                        iv.removeStyleFlag(Widget.STYLE_DRAG_SOURCE);
                    }
                }
            }
        }
    }

    /**
     * Reply to unload: a positive `slot` only signals success. The entry cleared is the one
     * recorded in `unloadingFate`, which then becomes -1 so a repeated reply does nothing. The
     * fate is not put back into `fateInBag` here.
     */
    public void unloadResponse(int slot) {

        if (slot > 0 && unloadingFate > 0) {

            Fate[] fates = null;
            if (selected == -1) {
                fates = CommonData.player.equipFates;
            } else {
                fates = CommonData.player.getPet(selected).equipFates;
            }

            if (fates != null) {
                fates[unloadingFate - 1] = null;
                unloadingFate = -1;
            }
        }
    }
}
