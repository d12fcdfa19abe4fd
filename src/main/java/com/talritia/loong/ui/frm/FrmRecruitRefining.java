/*
 * Shows a screen for one unit (the player or one of their pets) with five level slots, and lets
 * the user raise a slot's level, lock and re-roll its property rows, or pay to activate rows that
 * are not yet open. User actions send type-123 requests through Utilities.sendRequest.
 * handleSegment writes the type-123 replies into the unit's RecruitRefingData and then calls
 * refresh, which rebuilds every widget from that data. The shared fields selectHero, select,
 * liang, curProState and activateIndex decide which unit, slot and row a reply is applied to.
 * Several widgets exist only in the four-row form, which is loaded when the player's attribute 97
 * reaches the level required by the VIP_ID_YUANSHEN_ATTR4_TXT entry, so every use of them sits
 * behind that same check.
 */
package com.talritia.loong.ui.frm;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.PropertyData;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.talritia.loong.ui.frm.data.RefiningData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registered with CommonProcessor as a message handler for as long as the screen is open; closeUI
 * removes it, so replies arriving after closing do not touch the closed form.
 */
public class FrmRecruitRefining implements IMessageHandler //招将洗炼
{

    /**
     * Set at the end of the constructor and cleared in closeUI, so it is non-null only while this
     * screen is open.
     */
    public static FrmRecruitRefining instance;
    /**
     * The loaded form. Almost every widget is looked up from it by name on each use rather than
     * kept in a field, so the names used here must match the form resource.
     */
    private UIContainer conRecruit = null;
    private TabPanel tabPanel;
    private Button btnClose;
    private Widget drawLineWidget;

    /**
     * Index into playerID chosen by the tab panel; 0 selects the player and 1..n select pets in
     * getPetIDs order.
     */
    private int selectHero = 0;
    /**
     * Current level of each of the five slots, copied from getRefiningData(i).getCurLevel(). It
     * picks the "yuan_shen"+level images, the number of star frames drawn, and the colour of the
     * connecting lines.
     */
    private int[] liang = { 0, 0, 0, 0, 0 };

    private Widget btnSoulUpStar, btnSmelting, lblxilian, yuanWidget;
    private Widget guildCount, needStuff;
    /**
     * Four animation frames cycled by paintXing through imageFrameCont; closeUI nulls them.
     */
    private Image[] image_xing = new Image[4];
    private int select = 0;        //选定了第几个神
    /**
     * Frame index into image_xing, from 0 to 3. paintXing computes it and paintXingYuanWidget
     * reuses it without changing it.
     */
    private int imageFrameCont = 0;
    /**
     * Tick counter advanced once per paintXing call, so it moves once for each slot button
     * painted, not once per screen frame.
     */
    private int cont = 0;
    /**
     * Unit ids per tab: index 0 holds -1 for the player itself, and later indexes hold pet ids.
     * Every lookup maps -1 to CommonData.player and anything else to getPet.
     */
    private int[] playerID;
    /**
     * Set to 0 by openSmeltingRequest while the smelting button is hidden. The next refresh sets
     * it back to 1 and shows the button again. closeUI and initFrm reset it to 1.
     */
    private byte xilianstate;
    /**
     * Number of shown rows whose curProState is 1, recounted in refresh to limit how many more
     * lock boxes stay clickable.
     */
    private int suoDingCont = 0;
    /**
     * Number of unactivated rows among rows 1 to 3, plus one when a row slot is hidden by the VIP
     * row count. refresh compares it against thresholds to disable lock boxes.
     */
    private int suoDingCont2 = 0;
    /**
     * Per-row lock mirror: 0 when the row is hidden because the slot level is 0, 1 or 2 copying
     * the property's lock value. The lock-box handler and refresh keep it in step with
     * PropertyData.
     */
    private int[] curProState = new int[4];
    /**
     * Row index (1, 2 or 3) of the activation being requested. The subtype-26 reply writes into
     * this row, so it must be set before openActivateRequest is sent.
     */
    private int activateIndex = 0;
    /**
     * True for a shown, activated row whose quality is 3 and whose lock is 2. The smelting button
     * asks for confirmation when any checked entry is true.
     */
    private boolean[] chengseTip = new boolean[4];
    private Image image_up;

    /**
     * Lock payload for openSmeltingRequest, filled by xilian with 1 for lock 1 and 2 for anything
     * else.
     */
    private int[] suodingState = new int[4];

    /**
     * Order matters: playerID must exist before initFrm, because initFrm ends in refresh, which
     * indexes playerID[selectHero]. The handler is registered only after the form has been built
     * and pushed.
     */
    public FrmRecruitRefining() {
        initPlayerIds();
        initFrm();
        initAnimate();
        instance = this;
        CommonProcessor.registerMessageHandler(this);
        openFrmRecruitRequest();
    }

    /**
     * Looks up the display name for a property mark in ATTR_NAME_MAP using a Byte key, and appends
     * " + ". An unknown mark yields just " + ". The slot argument does not affect the result.
     */
    private String getAttrName(int mark, int slot) {
        String name = AbstractUnit.ATTR_NAME_MAP.get(new Byte((byte) mark));

        if (name == null)
            name = "";

        return name + " + ";
    }

    /**
     * Wires the lock-box click handlers for rows 0 to 2, or 0 to 3 when the four-row form is in
     * use. A click changes only the local PropertyData; the server learns the locks only when
     * xilian sends them with the next smelting request.
     */
    private void init3Button() {
        VIPLevelInfo info = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
        int slot = 3;
        if (info.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            slot = 4;
        }
        for (int i = 0; i < slot; i++) {
            // Captured as final so each anonymous handler keeps its own row number rather than the
            // loop variable.
            final int temp = i;
            conRecruit.findWidget("imgLockBox" + i).addEventHandler(new EventHandler() {

                public boolean handleEvent(Event event) {
                    switch (event.event) {
                        // The handler acts on event 3 and ignores every other event code.
                        case 3: {
                            int pid = playerID[selectHero];
                            // -1 is the player's own slot in playerID; every other value is a pet
                            // id.
                            AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
                            RecruitRefingData data = unit.getRecruitRefingData();
                            RefiningData refData = data.getRefiningData(select);

                            PropertyData propertyData = refData.getPropertyData(temp);

                            // Only activated rows (state 1) toggle. Lock 1 becomes 2 and 2 becomes
                            // 1, and any other lock value is left alone.
                            if (propertyData.getState() == 1) {
                                if (propertyData.getLock() == 1) {
                                    propertyData.setLock(2);
                                    curProState[temp] = 2;
                                } else if (propertyData.getLock() == 2) {
                                    propertyData.setLock(1);
                                    curProState[temp] = 1;
                                }
                            }

                            // refresh recounts the locked rows and may disable the other boxes
                            // once the lock limit is reached.
                            refresh();
                        }
                    }

                    return false;
                }

            });
        }

    }

    /**
     * Creates the halo sprite that paintXing draws behind the selected slot, rotating it by 360
     * every 1.0 in a repeat-forever action. closeUI removes the action from the shared action
     * manager.
     */
    private void initAnimate() {
        selectLight = JGSprite.create(JGSpriteFrame.create("vip_null_light"));
        selectLightAction = new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1.0f, 360)));
        selectLight.runAction(selectLightAction);

    }

    /**
     * Wires the activation buttons for rows 1 and 2, and for row 3 only in the four-row form; row
     * 0 has no activation button. Each handler confirms the cost, checks the player's currency,
     * records activateIndex and sends the request.
     */
    private void initBtnJiHuo() {

        conRecruit.findWidget("btn_JiHuo1").addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        final int pid = playerID[selectHero];
                        AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
                        RecruitRefingData data = unit.getRecruitRefingData();
                        final RefiningData refData = data.getRefiningData(select);

                        // Only a row with state 2 can be activated. refresh hides or shows the
                        // button to match, and this check guards against a stale click.
                        if (refData.getPropertyData(1).getState() == 2) {
                            // The dialog is pushed onto the UI panel below, and its OK handler
                            // reads refData captured at click time.
                            MessageDialogue dialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_costjihuo, String.valueOf(refData.getEnableNeedCoins())), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                            dialogue.adjustPosition();
                            dialogue.setButtonHandler(new MsgButtonHandler() {

                                public void buttonPressed(int buttonType) {
                                    if (buttonType == MessageDialogue.MSG_BUTTON_OK) {

                                        // Currency is checked again at confirm time. If it is
                                        // short, a charge dialog opens; its charge button opens
                                        // FrmVIPUI when isOpenNewCharage is 0, and otherwise
                                        // RechargeUI.
                                        if (CommonData.player.currency >= refData.getEnableNeedCoins()) {
                                            // Set before sending, because the subtype-26 reply
                                            // writes into getPropertyData(activateIndex) of the
                                            // currently selected slot.
                                            activateIndex = 1;
                                            // The last argument is the row number plus one, so
                                            // rows 1, 2 and 3 send 2, 3 and 4.
                                            openActivateRequest(playerID[selectHero], refData.getId(), 2);
                                        } else {
                                            MessageDialogue dialogue = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                                            dialogue.adjustPosition();
                                            dialogue.open();
                                            dialogue.setButtonHandler(new MsgButtonHandler() {

                                                public void buttonPressed(int buttonType) {
                                                    if (buttonType == MessageDialogue.MSG_BUTTON_CHARGE) {
                                                        if (CommonData.isOpenNewCharage == 0) {
                                                            new FrmVIPUI();
                                                        } else {
                                                            new RechargeUI();
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });

                            CommonComponent.getUIPanel().pushMessageDialog(dialogue);
                        }
                        break;
                    // Events 32768 and 32769 swap between the "_p" image and the normal one. The
                    // same pattern is used on every button in this screen.
                    case 32768:
                        conRecruit.findWidget("btn_JiHuo1").setbackgroudImage("btn_jihuo_p");
                        break;
                    case 32769:
                        conRecruit.findWidget("btn_JiHuo1").setbackgroudImage("btn_jihuo");
                        break;
                }
                return false;
            }
        });

        conRecruit.findWidget("btn_JiHuo2").addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        final int pid = playerID[selectHero];
                        AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
                        RecruitRefingData data = unit.getRecruitRefingData();
                        final RefiningData refData = data.getRefiningData(select);

                        if (refData.getPropertyData(2).getState() == 2) {
                            MessageDialogue dialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_HuaFei, refData.getEnableNeedCoins() + ""), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                            dialogue.adjustPosition();
                            dialogue.setButtonHandler(new MsgButtonHandler() {

                                public void buttonPressed(int buttonType) {
                                    if (buttonType == MessageDialogue.MSG_BUTTON_OK) {

                                        if (CommonData.player.currency >= refData.getEnableNeedCoins()) {
                                            activateIndex = 2;
                                            openActivateRequest(playerID[selectHero], refData.getId(), 3);
                                        } else {
                                            MessageDialogue dialogue = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                                            dialogue.adjustPosition();
                                            dialogue.open();
                                            dialogue.setButtonHandler(new MsgButtonHandler() {

                                                public void buttonPressed(int buttonType) {
                                                    if (buttonType == MessageDialogue.MSG_BUTTON_CHARGE) {
                                                        if (CommonData.isOpenNewCharage == 0) {
                                                            new FrmVIPUI();
                                                        } else {
                                                            new RechargeUI();
                                                        }

                                                    }
                                                }
                                            });

                                        }
                                    }
                                }
                            });
                            CommonComponent.getUIPanel().pushMessageDialog(dialogue);
                        }

                        break;
                    case 32768:
                        conRecruit.findWidget("btn_JiHuo2").setbackgroudImage("btn_jihuo_p");
                        break;
                    case 32769:
                        conRecruit.findWidget("btn_JiHuo2").setbackgroudImage("btn_jihuo");
                        break;
                }
                return false;
            }
        });

        // The row-3 handler is attached under the same condition that chose the four-row form in
        // initFrm.
        VIPLevelInfo info = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);

        if (info.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {

            conRecruit.findWidget("btn_JiHuo3").addEventHandler(new EventHandler() {
                public boolean handleEvent(Event event) {
                    switch (event.event) {
                        case 3:
                            final int pid = playerID[selectHero];
                            AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
                            RecruitRefingData data = unit.getRecruitRefingData();
                            final RefiningData refData = data.getRefiningData(select);

                            if (refData.getPropertyData(3).getState() == 2) {
                                // Row 3 quotes and checks getEnableNeedCoins4, whereas rows 1 and
                                // 2 both use getEnableNeedCoins.
                                MessageDialogue dialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_HuaFei, refData.getEnableNeedCoins4() + ""), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                                dialogue.adjustPosition();
                                dialogue.setButtonHandler(new MsgButtonHandler() {

                                    public void buttonPressed(int buttonType) {
                                        if (buttonType == MessageDialogue.MSG_BUTTON_OK) {

                                            if (CommonData.player.currency >= refData.getEnableNeedCoins4()) {
                                                activateIndex = 3;
                                                openActivateRequest(playerID[selectHero], refData.getId(), 4);
                                            } else {
                                                MessageDialogue dialogue = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                                                dialogue.adjustPosition();
                                                dialogue.open();
                                                dialogue.setButtonHandler(new MsgButtonHandler() {

                                                    public void buttonPressed(int buttonType) {
                                                        if (buttonType == MessageDialogue.MSG_BUTTON_CHARGE) {
                                                            if (CommonData.isOpenNewCharage == 0) {
                                                                new FrmVIPUI();
                                                            } else {
                                                                new RechargeUI();
                                                            }

                                                        }
                                                    }
                                                });

                                            }
                                        }
                                    }
                                });

                                CommonComponent.getUIPanel().pushMessageDialog(dialogue);
                            }

                            break;
                        case 32768:
                            conRecruit.findWidget("btn_JiHuo3").setbackgroudImage("btn_jihuo_p");
                            break;
                        case 32769:
                            conRecruit.findWidget("btn_JiHuo3").setbackgroudImage("btn_jihuo");
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Wires the five slot buttons, the large slot image, the line-drawing widget, the close
     * button, the upgrade button and the smelting button.
     */
    private void initButtons() {

        for (int i = 0; i < 5; i++) {
            // Sets the slot images from liang before any reply has arrived; refresh later rewrites
            // them from the unit's data.
            conRecruit.findWidget("btnYuan" + i).setbackgroudImage("yuan_shen" + liang[i]);

            final int temp = i;

            conRecruit.findWidget("btnYuan" + i).addEventHandler(new EventHandler() {

                public boolean handleEvent(Event event) {
                    switch (event.event) {
                        case 3:
                            // Switching slot resets every shown lock widget to the unlocked look
                            // and sets curProState to 2. refresh then re-marks the rows that are
                            // actually locked in the new slot's data.
                            select = temp;
                            yuanWidget.setbackgroudImage("yuan_shen" + liang[temp]);

                            int slot = 3;
                            VIPLevelInfo info = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
                            if (info.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                                slot = 4;
                            }
                            for (int i = 0; i < slot; i++) {
                                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                                conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                                curProState[i] = 2;
                            }
                            refresh();
                            break;
                        case 32768:
                            conRecruit.findWidget("btnYuan" + temp).setbackgroudImage("yuan_shen" + liang[temp] + "_p");
                            break;
                        case 32769:
                            conRecruit.findWidget("btnYuan" + temp).setbackgroudImage("yuan_shen" + liang[temp]);
                            break;
                    }

                    // Checked outside the switch: event 13 carries a Graphics in
                    // event.param.eventParam, and the handler draws this slot's stars, halo and
                    // arrow with it.
                    if (event.event == 13) {
                        Graphics gh = (Graphics) event.param.eventParam;
                        paintXing(gh, temp);
                    }

                    return false;
                }
            });
        }

        // The large image shows the selected slot; its paint event draws that slot's stars using
        // the frame chosen by paintXing.
        yuanWidget.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {
                if (event.event == 13) {
                    Graphics gh = (Graphics) event.param.eventParam;
                    paintXingYuanWidget(gh);
                }

                return false;
            }
        });

        conRecruit.findWidget("labelTitle").setbackgroudImage("yuan_shen");
        conRecruit.findWidget("img").setbackgroudImage("yuan_shen_bk");

        drawLineWidget = conRecruit.findWidget("draw");
        // Paint hook that draws the four line segments joining the five slot buttons.
        drawLineWidget.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {
                if (event.event == 13) {
                    Graphics gh = (Graphics) event.param.eventParam;
                    paintLine(gh);
                }

                return false;
            }
        });

        btnClose.setbackgroudImage("cha");
        btnClose.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3: {
                        closeUI();
                        break;
                    }
                    case 32768: {
                        // The null check guards the image swap against a container that is not
                        // set.
                        if (conRecruit != null) {
                            conRecruit.findWidget("btnClose").setbackgroudImage("cha_anxia");
                        }
                        break;
                    }
                    case 32769: {
                        if (conRecruit != null) {
                            conRecruit.findWidget("btnClose").setbackgroudImage("cha");
                        }
                        break;
                    }
                }
                return false;
            }
        });

        // Upgrade click: a request is sent only when playerID is set and the selected slot's level
        // is below 4. refresh also greys the button at level 4 or above.
        btnSoulUpStar.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:


                        if (playerID != null) {
                            int pid = playerID[selectHero];
                            AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
                            RecruitRefingData data = unit.getRecruitRefingData();
                            RefiningData refData = data.getRefiningData(select);
                            if (refData.getCurLevel() < 4) {
                                openUpgradeStarRequest(pid, refData.getId());
                            }
                        }
                        break;
                    case 32768:
                        btnSoulUpStar.setbackgroudImage("upstar_p");
                        break;
                    case 32769:
                        btnSoulUpStar.setbackgroudImage("upstar");
                        break;
                }
                return false;
            }
        });

        // Smelting click. VIP_ID_YUANSHEN_ATTR3 decides which chengseTip entries are checked: all
        // four rows when the player's attribute 97 reaches that level, otherwise only rows 0 and
        // 1. If any checked entry is true, xilian runs only after the user confirms.
        btnSmelting.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        VIPLevelInfo info1 = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR3, true);

                        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                            if (!chengseTip[0] && !chengseTip[1] && !chengseTip[2] && !chengseTip[3]) {
                                xilian();
                            } else {
                                MessageDialogue dialogue = new MessageDialogue("outguild", Utilities.getLocalizeString(R.string.FrmRecruitRefining_chengsetip), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                                dialogue.setButtonHandler(new MsgButtonHandler() {

                                    public void buttonPressed(int buttonType) {
                                        if (buttonType == MessageDialogue.MSG_BUTTON_OK) {
                                            xilian();
                                        }
                                    }
                                });

                                dialogue.adjustPosition();
                                dialogue.open();
                            }
                        } else {

                            if (!chengseTip[0] && !chengseTip[1]) {
                                xilian();
                            } else {
                                MessageDialogue dialogue = new MessageDialogue("outguild", Utilities.getLocalizeString(R.string.FrmRecruitRefining_chengsetip), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                                dialogue.setButtonHandler(new MsgButtonHandler() {

                                    public void buttonPressed(int buttonType) {
                                        if (buttonType == MessageDialogue.MSG_BUTTON_OK) {
                                            xilian();
                                        }
                                    }
                                });

                                dialogue.adjustPosition();
                                dialogue.open();
                            }

                        }
                        break;
                    case 32768:
                        btnSmelting.setbackgroudImage("xilian_p");
                        break;
                    case 32769:
                        btnSmelting.setbackgroudImage("xilian");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Loads the four-row or three-row form depending on the player's attribute 97 against
     * VIP_ID_YUANSHEN_ATTR4_TXT. It then styles the static widgets, caches the widgets used often,
     * wires all handlers, fills the screen once through refresh and pushes the form.
     */
    private void initFrm() {

        // Starts in the state where the smelting button is shown, so the first refresh does not
        // re-show it or clear the status label.
        xilianstate = 1;

        CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4, true);
        VIPLevelInfo info1 = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
        byte[] frmRecruitData = null;
        // With no VIP info, the three-row form is loaded.
        if (info1 != null) {
            if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                frmRecruitData = CommonComponent.getUIPanel().loadForm("frmRecruit4");

            } else {
                frmRecruitData = CommonComponent.getUIPanel().loadForm("frmRecruit");
            }

        } else {
            frmRecruitData = CommonComponent.getUIPanel().loadForm("frmRecruit");
        }


        conRecruit = CommonComponent.getUIPanel().createFromFile(frmRecruitData, null, null);
        tabPanel = (TabPanel) conRecruit.findWidget("yeQian");
        btnClose = (Button) conRecruit.findWidget("btnClose");
        conRecruit.findWidget("btnTitleText").setbackgroudImage("yuan_shen_title");

        btnSoulUpStar = (Button) conRecruit.findWidget("btnSoulUpStar");
        btnSoulUpStar.setbackgroudImage("upstar");
        btnSmelting = (Button) conRecruit.findWidget("btnRefinery");
        btnSmelting.setbackgroudImage("xilian");

        yuanWidget = conRecruit.findWidget("imgSoulTarget");
        yuanWidget.setbackgroudImage("yuan_shen0");

        conRecruit.findWidget("titleSoulStarUpNeed").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_XuYao));
        conRecruit.findWidget("imgGuildDonateIcon").setbackgroudImage("guild_gong");

        conRecruit.findWidget("titleSoulRefineryNeed").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        conRecruit.findWidget("txtSoulRefineryNeedMoney").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));

        conRecruit.findWidget("titleSoulRefineryNeed").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_XiLianYuanShen));
        conRecruit.findWidget("txtxianliantip").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        conRecruit.findWidget("txtxianliantip").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_xiliantip));
        conRecruit.findWidget("txtjihuo1").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        conRecruit.findWidget("txtjihuo1").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));
        conRecruit.findWidget("txtjihuo2").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        conRecruit.findWidget("txtjihuo2").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));

        // The txtjihuo3, btn_JiHuo3 and lblvipjihuo2 widgets are touched only under the same
        // condition that loaded the four-row form.
        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            conRecruit.findWidget("txtjihuo3").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
            conRecruit.findWidget("txtjihuo3").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));
        }

        conRecruit.findWidget("txtSoulRefineryFree").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        int slot = 3;
        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            slot = 4;
        }
        // Sets up the lock box, tick mark, range text and caption for each row this form has. The
        // tick marks ignore events, so clicks go to the lock box beneath them.
        for (int i = 0; i < slot; i++) {
            conRecruit.findWidget("imgLockBox" + i).setbackgroudImage("kuang");
            conRecruit.findWidget("btnLockMark" + i).setbackgroudImage("duigou");
            conRecruit.findWidget("btnLockMark" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
            conRecruit.findWidget("txtPropertyUpRange" + i).setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
            conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
        }
        conRecruit.findWidget("imgMoneyIcon").setbackgroudImage("yuanbao");

        conRecruit.findWidget("btn_JiHuo1").setbackgroudImage("btn_jihuo");
        conRecruit.findWidget("btn_JiHuo2").setbackgroudImage("btn_jihuo");

        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            conRecruit.findWidget("btn_JiHuo3").setbackgroudImage("btn_jihuo");
        }

        // Activation buttons and their texts start hidden and ignoring events; refresh shows and
        // enables them only for rows whose state is 2.
        conRecruit.findWidget("btn_JiHuo1").setStyle(Widget.STYLE_IGNORE_EVENT);
        conRecruit.findWidget("btn_JiHuo2").setStyle(Widget.STYLE_IGNORE_EVENT);

        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            conRecruit.findWidget("btn_JiHuo3").setStyle(Widget.STYLE_IGNORE_EVENT);
        }

        conRecruit.findWidget("txtjihuo1").setStyle(Widget.STYLE_IGNORE_EVENT);
        conRecruit.findWidget("txtjihuo2").setStyle(Widget.STYLE_IGNORE_EVENT);

        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            conRecruit.findWidget("txtjihuo3").setStyle(Widget.STYLE_IGNORE_EVENT);
        }

        conRecruit.findWidget("btn_JiHuo1").setVisible(false);
        conRecruit.findWidget("btn_JiHuo2").setVisible(false);

        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            conRecruit.findWidget("btn_JiHuo3").setVisible(false);
        }

        conRecruit.findWidget("txtjihuo1").setVisible(false);
        conRecruit.findWidget("txtjihuo2").setVisible(false);

        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            conRecruit.findWidget("txtjihuo3").setVisible(false);
        }

        conRecruit.findWidget("btnFullTxt").setStyle(Widget.STYLE_IGNORE_EVENT);
        conRecruit.findWidget("btnFullTxt").setbackgroudImage("");
        conRecruit.findWidget("img_tianbi").setbackgroudImage("yuanbao_home");
        conRecruit.findWidget("img_banggong").setbackgroudImage("guild_icon");

        // The VIP hint labels start empty and hidden; refresh fills them with the "VIP" plus level
        // text when a further row can be unlocked.
        conRecruit.findWidget("lblvipjihuo").setFtColor(0xffff00);
        conRecruit.findWidget("lblvipjihuo").setStyle(Widget.STYLE_IGNORE_EVENT);
        conRecruit.findWidget("lblvipjihuo").setTitle("");
        conRecruit.findWidget("lblvipjihuo").setVisible(false);

        if (info1.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
            conRecruit.findWidget("lblvipjihuo2").setFtColor(0xffff00);
            conRecruit.findWidget("lblvipjihuo2").setStyle(Widget.STYLE_IGNORE_EVENT);
            conRecruit.findWidget("lblvipjihuo2").setTitle("");
            conRecruit.findWidget("lblvipjihuo2").setVisible(false);
        }

        // The upgrade-requirement texts and the status label start blank; refresh and
        // openSmeltingRequest fill them.
        needStuff = conRecruit.findWidget("txtSoulStarUpNeedData");
        needStuff.setTitle("");
        guildCount = conRecruit.findWidget("txtSoulStarUpNeedGuildDonate");
        guildCount.setTitle("");
        lblxilian = conRecruit.findWidget("lblxinglianing");
        lblxilian.setTitle("");
        lblxilian.setStyle(Widget.STYLE_IGNORE_EVENT);

        // Custom paint for a divider. Two 0x703C10 lines are drawn 2 pixels apart, with a 0xB88C58
        // line between them that reaches 1 pixel further left and 2 pixels further right.
        final Widget rightDrawLine = conRecruit.findWidget("lblline");
        rightDrawLine.setScaled(true);
        rightDrawLine.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {

                if (event.event == 13) {
                    Graphics gh = (Graphics) event.param.eventParam;
                    int rightX = rightDrawLine.getX();
                    int rightY = rightDrawLine.getY();
                    gh.setColor(0x703C10);
                    gh.drawLine(rightX, rightY, rightX + rightDrawLine.getWidth(), rightY);
                    gh.drawLine(rightX, rightY + 2, rightX + rightDrawLine.getWidth(), rightY + 2);
                    gh.setColor(0xB88C58);
                    gh.drawLine(rightX - 1, rightY + 1, rightX + rightDrawLine.getWidth() + 2, rightY + 1);
                }

                return false;
            }
        });

        // Loads the star frames "ani_start_small_0" to "ani_start_small_3", one for each slot in
        // image_xing.
        for (int i = 0; i < image_xing.length; i++) {
            image_xing[i] = ImageManager.getImage("ani_start_small_" + i);
        }

        image_up = ImageManager.getImage("levelup_arrow");

        // Handlers are wired before refresh, so the first refresh can already set styles and
        // visibility on widgets that are fully set up.
        initButtons();
        initTabPanel();
        init3Button();
        initBtnJiHuo();

        refresh();

        // Pushed last, so the form is shown only after its first refresh.
        CommonComponent.getUIPanel().pushUI(conRecruit);

    }

    /**
     * Builds the tab-to-unit map. For example, pet ids {11, 22} give playerID {-1, 11, 22}, so tab
     * 0 is the player and tabs 1 and 2 are the pets.
     */
    private void initPlayerIds() {
        int[] pid = CommonData.player.getPetIDs();

        playerID = new int[CommonData.player.getPetIDs().length + 1];
        playerID[0] = -1;

        for (int i = 1; i < playerID.length; i++) {
            playerID[i] = pid[i - 1];
        }
    }

    /**
     * Connects the tab panel to playerID. Events 8 and 9 take param.eventX as the new tab index
     * and redraw. The content provider gives one column for each entry in playerID and fills only
     * the title, subtitle and title colour.
     */
    private void initTabPanel() {
        tabPanel.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event event) {
                if (event.event == 9 || event.event == 8) {

                    int i = event.param.eventX;

                    // Only selectHero changes; select keeps its slot, so the same slot index is
                    // shown for the newly chosen unit.
                    selectHero = i;
                    refresh();
                }

                return false;
            }
        });

        tabPanel.setContentProvider(new ContentProvider() {

            public int getColumnCount() {
                // One tab per unit: the player plus each pet, or zero before playerID exists.
                return playerID == null ? 0 : playerID.length;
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
                // Fixed value returned to the tab panel as the image column width.
                return 2;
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
                // Tab 0 shows the player's level. Other tabs resolve the pet through
                // playerID[index] and show its level followed by the localized level suffix.
                if (index == 0) {
                    return ((Player) CommonData.player).level + Utilities.getLocalizeString(R.string.ListPanel_level);
                }
                if (playerID != null && index - 1 < playerID.length) {
                    Pet pet = (Pet) CommonData.player.getPet(playerID[index]);
                    return pet.level + Utilities.getLocalizeString(R.string.ListPanel_level);
                }

                return "";
            }

            public String getSubTitle2(int index) {
                return "";
            }

            public String getTitle(int index) {
                // The title is the player's name for tab 0, and the pet's name for the other tabs.
                if (index == 0) {
                    return CommonData.player.name;
                }
                if (playerID != null && index - 1 < playerID.length) {
                    return CommonData.player.getPet(playerID[index]).name;
                }

                return "";
            }

            // Colours each tab title from attribute 96 of its unit, mapped through
            // Tool.getCompNameQualityColor. With no playerID, a non-zero tab uses quality 0.
            public int getTitleColor(int index) {
                int quality = 0;
                if (index == 0) {
                    quality = CommonData.player.getAttribute((byte) 96);
                } else {
                    if (playerID != null) {
                        quality = CommonData.player.getPet(playerID[index]).getAttribute((byte) 96);
                    }
                }
                return Tool.getCompNameQualityColor(quality);
            }

            public String getValue(int index) {
                return null;
            }
        });
    }

    /**
     * Shows a system message, then sends type 123, subtype 9 with the unit id, the slot's refining
     * id and the row number plus one. The reply handled as subtype 26 clears the message again.
     */
    private void openActivateRequest(int petid, int refingId, int index) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_JiHuo), null);
        Utilities.sendRequest((byte) 123, (byte) 9, new Integer(petid), new Integer(refingId), new Integer(index));
    }

    private void openFrmRecruitRequest() {
    }

    /**
     * Sends type 123, subtype 5 with the unit id, the refining id, and four pairs of row position
     * (1 to 4) and lock state. It then hides and disables the smelting button and shows the status
     * text until the next refresh.
     */
    private void openSmeltingRequest(int petId, int refingId, int index0, int state0, int index1, int state1, int index2, int state2, int index3, int state3) {
        Utilities.sendRequest((byte) 123, (byte) 5, new Integer(petId), new Integer(refingId), new Integer(index0), new Integer(state0), new Integer(index1), new Integer(state1), new Integer(index2), new Integer(state2), new Integer(index3), new Integer(state3));

        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_Smelting), null);
        // With 0 stored here, the next refresh restores the button and blanks the label, whether
        // that refresh comes from the reply or from any other change.
        xilianstate = 0;
        btnSmelting.setVisible(false);
        btnSmelting.setEnabled(false);
        lblxilian.setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_xilian));

    }

    /**
     * Shows a system message and sends type 123, subtype 3 with the unit id and refining id; the
     * reply handler later clears the dialog.
     */
    private void openUpgradeStarRequest(int petId, int refingId) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmRecruitRefining_UpStar), null);
        Utilities.sendRequest((byte) 123, (byte) 3, new Integer(petId), new Integer(refingId));
    }

    /**
     * Draws four segments, each joining the centres of btnYuan i and btnYuan i+1, with last
     * drawLine argument 3. A segment takes the 0x8E776F colour only when both end slots are at
     * level 0. For example, liang {0,1,0,0,0} draws segments 0-1 and 1-2 in 0xFFD633 and segments
     * 2-3 and 3-4 in 0x8E776F.
     */
    private void paintLine(Graphics gh) {
        for (int i = 0; i < 4; i++) {
            int x1 = conRecruit.findWidget("btnYuan" + i).getX();
            int w1 = conRecruit.findWidget("btnYuan" + i).getWidth();
            int y1 = conRecruit.findWidget("btnYuan" + i).getY();
            int h1 = conRecruit.findWidget("btnYuan" + i).getHeight();

            int x2 = conRecruit.findWidget("btnYuan" + (i + 1)).getX();
            int w2 = conRecruit.findWidget("btnYuan" + (i + 1)).getWidth();
            int y2 = conRecruit.findWidget("btnYuan" + (i + 1)).getY();
            int h2 = conRecruit.findWidget("btnYuan" + (i + 1)).getHeight();

            if (liang[i] == 0 && liang[i + 1] == 0) {
                gh.setColor(0x8E776F);
            } else {
                gh.setColor(0xFFD633);
            }
            gh.drawLine(x1 + (w1 >> 1), y1 + (h1 >> 1),
                    x2 + (w2 >> 1), y2 + (h2 >> 1), 3);

        }
    }

    private JGSprite selectLight;
    private JGAction selectLightAction;

    /**
     * Paints one slot's decoration: the rotating halo if it is the selected slot, one star per
     * level, and an arrow when an upgrade can be afforded. The call also advances the shared star
     * animation.
     */
    private void paintXing(Graphics gh, int index) {
        int i;
        int w;
        int h;
        int x;
        int y;

        // Animation timing. For cont 0 to 15 the frame is cont>>2, so cont 9 gives frame 2. From
        // 16 to 299 the frame stays 0. At 300 cont resets to 0 and the frame keeps its last value,
        // which is 0.
        if (cont >= 300) {
            cont = 0;
        } else if (cont < 4 * 4) {
            imageFrameCont = cont >> 2;
        } else {
            imageFrameCont = 0;
        }

        if (index == select) {
            x = conRecruit.findWidget("btnYuan" + index).getX();
            w = conRecruit.findWidget("btnYuan" + index).getWidth();
            y = conRecruit.findWidget("btnYuan" + index).getY();
            h = conRecruit.findWidget("btnYuan" + index).getHeight();
            // The halo is centred on the button, taking the pixel centre through pixelToPointF
            // before it is placed, and drawn with visit.
            selectLight.setPosition(ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x + (w >> 1), y + (h >> 1))));
            selectLight.visit(gh);

        }

        // Lays out the stars from the button centre. Star i sits at centre + (h/2)*i - (h/3)*n,
        // where n is the slot level. For example, h = 30 and n = 3 give x offsets -30, -15 and 0.
        // Each star's bottom meets the button's bottom edge.
        for (i = 0; i < liang[index]; i++) {
            x = conRecruit.findWidget("btnYuan" + index).getX();
            w = conRecruit.findWidget("btnYuan" + index).getWidth();
            h = image_xing[imageFrameCont].getHeight();
            y = conRecruit.findWidget("btnYuan" + index).getY();
            int h1 = conRecruit.findWidget("btnYuan" + index).getHeight();

            int h2 = image_xing[imageFrameCont].getHeight();
            gh.drawImage(image_xing[imageFrameCont], x + (w >> 1) + (h >> 1) * i
                    - (image_xing[imageFrameCont].getHeight() / 3) * liang[index], y
                    + h1 - h2);
        }
        cont++;
        // The arrow uses the selected unit's data for this slot; a slot with no data gets no
        // arrow.
        int petId = playerID[selectHero];
        AbstractUnit unit = petId != -1 ? (AbstractUnit) CommonData.player.getPet(petId) : CommonData.player;
        RecruitRefingData data = unit.getRecruitRefingData();
        RefiningData refData = data.getRefiningData(index);

        if (refData != null) {
            // The arrow is drawn at the button's top-right only when the result is 1, the player
            // holds at least getCount of the required item, and guildDonate covers getNeedGuild.
            if (refData.getResult() != 2) {
                if (refData.getResult() == 1) {
                    if (CommonData.player.findAllItemCount(refData.getItemId()) >= refData.getCount()) {
                        if (CommonData.player.guildDonate >= refData.getNeedGuild()) {
                            //可以升级了
                            gh.drawImage(image_up, conRecruit.findWidget("btnYuan" + index).getX() + conRecruit.findWidget("btnYuan" + index).getWidth() - image_up.getWidth(), conRecruit.findWidget("btnYuan" + index).getY());
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the selected slot's stars on the large image with the same layout as paintXing. It
     * reuses imageFrameCont without advancing cont, so it stays in step with the slot buttons.
     */
    private void paintXingYuanWidget(Graphics gh) {

        int i;
        int w;
        int h;
        int x;
        int y;

        for (i = 0; i < liang[select]; i++) {
            x = yuanWidget.getX();
            w = yuanWidget.getWidth();
            h = image_xing[imageFrameCont].getHeight();
            y = yuanWidget.getY();
            int h1 = yuanWidget.getHeight();

            int h2 = image_xing[imageFrameCont].getHeight();
            gh.drawImage(image_xing[imageFrameCont], x + (w >> 1) + (h >> 1) * i
                    - (image_xing[imageFrameCont].getHeight() / 3) * liang[select], y
                    + h1 - h2);
        }
    }

    /**
     * Starts a re-roll of the selected slot. It builds the lock payload from all four rows and
     * counts the locked ones for the cost. It sends for free while free re-rolls remain; otherwise
     * it checks currency against getRefiningCost(count) first.
     */
    private void xilian() {
        int petId = playerID[selectHero];
        AbstractUnit unit = petId != -1 ? (AbstractUnit) CommonData.player.getPet(petId) : CommonData.player;
        RecruitRefingData data = unit.getRecruitRefingData();
        RefiningData refData = data.getRefiningData(select);

        int index = 0;
        // For example, locks {1,2,1,2} give suodingState {1,2,1,2} and index 2, so the paid path
        // compares getRefiningCost(2) against currency.
        for (int i = 0; i < 4; i++) {
            if (refData.getPropertyData(i).getLock() == 1) {
                suodingState[i] = 1;
                index++;
            } else {
                suodingState[i] = 2;
            }
        }
        // While getRefiningFreeCount is above 0, the request goes out without any currency check.
        if (CommonData.player.getRefiningFreeCount() > 0) {
            if (playerID != null) {
                if (curProState != null) {
                    openSmeltingRequest(playerID[selectHero], refData.getId(), 1, suodingState[0], 2, suodingState[1], 3, suodingState[2], 4, suodingState[3]);
                }

            }
        } else {
            // When the cost exceeds currency, a charge dialog opens and nothing is sent; the
            // smelting button stays shown because openSmeltingRequest did not run.
            if (CommonData.player.getRefiningCost(index) > CommonData.player.currency) {
                MessageDialogue dialogue = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                dialogue.adjustPosition();
                dialogue.open();
                dialogue.setButtonHandler(new MsgButtonHandler() {

                    public void buttonPressed(int buttonType) {
                        if (buttonType == MessageDialogue.MSG_BUTTON_CHARGE) {
                            if (CommonData.isOpenNewCharage == 0) {
                                new FrmVIPUI();
                            } else {
                                new RechargeUI();
                            }

                        }
                    }
                });

                return;
            }

            if (playerID != null) {
                if (curProState != null) {
                    openSmeltingRequest(playerID[selectHero], refData.getId(), 1, suodingState[0], 2, suodingState[1], 3, suodingState[2], 4, suodingState[3]);
                }

            }
        }
    }

    /**
     * Tears down in order. It unregisters first so later replies are not applied to a closed form,
     * closes the container, clears the singleton, drops the images and stops the halo action.
     */
    public void closeUI() {
        CommonProcessor.unloadMessageHandler(this);
        conRecruit.close();
        instance = null;

        for (int i = 0; i < image_xing.length; i++) {
            image_xing[i] = null;
        }

        image_up = null;
        JGActionManager.sharedJGActionManager().removeAction(selectLightAction);
        xilianstate = 1;
    }

    /**
     * Applies replies with main type 123; every path returns false. Subtype 4 replaces the
     * selected slot's header and property rows. Subtype 6 replaces the property rows and the free
     * count. Subtype 26 updates the single row named by activateIndex. Each reply is written into
     * whatever unit and slot are selected when it arrives.
     */
    public boolean handleSegment(UWAPSegment data) {
        if (data.mainType == 123) {

            switch (data.subType) {
                case 4: {
                    // The fields are read in wire order; the read sequence must match the sender
                    // exactly, since each read consumes bytes from the segment.
                    int id = data.readInt();
                    int cur_level = data.readInt();
                    int itemid = data.readInt();
                    String name = data.readString();
                    int count = data.readInt();
                    long need_guild = data.readLong();
                    int result = data.readInt();
                    int needCoins = data.readInt();   //多需要的元宝
                    int enableNeedCoins = data.readInt();
                    int freeCount = data.readInt(); //免费的次数
                    int pid = playerID[selectHero];
                    AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
                    RecruitRefingData recruitData = unit.getRecruitRefingData();
                    RefiningData refData = recruitData.getRefiningData(select);
                    short numProperty = data.readShort();
                    // Each property arrives as its own byte block, read as int (skipped), mark,
                    // state, lock, value, UTF string and quality. An exception inside one block is
                    // dropped, and the remaining blocks are still read.
                    for (int i = 0; i < numProperty; i++) {
                        DataInputStream din = new DataInputStream(new ByteArrayInputStream(data.readBytes()));
                        try {

                            din.readInt();
                            int mark = din.readInt();
                            int state = din.readInt();
                            int lock = din.readInt();
                            int value = din.readInt();
                            String property = din.readUTF();
                            int quality = din.readInt();

                            // Row i of the reply goes into property row i of the slot, so
                            // numProperty must not exceed the rows RefiningData holds.
                            PropertyData propertyData = refData.getPropertyData(i);
                            propertyData.setLock(lock);
                            propertyData.setMark(mark);
                            propertyData.setProperty(property);
                            propertyData.setValue(value);
                            propertyData.setState(state);
                            propertyData.setQuality(quality);
                        } catch (Exception ex) {
                        }
                    }

                    refData.setId(id);
                    refData.setCurLevel(cur_level);
                    refData.setItemId(itemid);
                    refData.setName(name);
                    refData.setCount(count);
                    refData.setNeedGuild(need_guild);
                    refData.setResult(result);
                    refData.setCoinCount(needCoins);
                    refData.setEnableNeedCoins(enableNeedCoins);
                    refData.setFreeCount(freeCount);

                    // This int follows the property blocks in the segment, so it is read only
                    // after the loop.
                    refData.setEnableNeedCoins4(data.readInt());

                    // Recomputes all five levels so the stars, images and line colours reflect the
                    // new level before refresh.
                    for (int i = 0; i < 5; i++) {
                        liang[i] = recruitData.getRefiningData(i).getCurLevel();
                    }

                    // Floats a text built from the new level of the selected slot, with colour
                    // 0xFF00.
                    StringFlying effect = new StringFlying(Utilities.getLocalizeString(R.string.FrmRecruitRefining_Sheng, "" + liang[select]), -1);
                    effect.color = 0xFF00;

                    World.addMotionEffect(effect);

                    refresh();

                    // Clears the system message opened when the request was sent.
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }
                break;

                case 6:

                    // Same property block format as subtype 4, without the slot header fields.
                    short numProperty = data.readShort();
                    int pid = playerID[selectHero];
                    AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
                    RefiningData refData = unit.getRecruitRefingData().getRefiningData(select);
                    int lock_temp = 0;

                    for (int i = 0; i < numProperty; i++) {
                        DataInputStream din = new DataInputStream(new ByteArrayInputStream(data.readBytes()));
                        try {

                            din.readInt();
                            int mark = din.readInt();
                            int state = din.readInt();
                            int lock = din.readInt();
                            int value = din.readInt();
                            String property = din.readUTF();
                            int quality = din.readInt();

                            PropertyData propertyData = refData.getPropertyData(i);
                            propertyData.setLock(lock);
                            propertyData.setMark(mark);
                            propertyData.setProperty(property);
                            propertyData.setValue(value);
                            propertyData.setState(state);
                            propertyData.setQuality(quality);

                            // Counts the rows that came back with lock 1 and passes the count to
                            // consume_refining_smelting.
                            if (lock == 1) {
                                lock_temp++;
                            }
                        } catch (Exception ex) {
                        }
                    }
                    TalkingDataHelper.getHelper().consume_refining_smelting(lock_temp);
                    // The updated free count follows the property blocks; refresh then picks the
                    // free or paid cost display from it.
                    CommonData.player.setRefiningFreeCount(data.readInt());
                    refresh();

                    CommonComponent.getUIPanel().clearMessageDialogue();
                    break;

                case 26:
                    int pid2 = playerID[selectHero];
                    AbstractUnit unit2 = pid2 != -1 ? (AbstractUnit) CommonData.player.getPet(pid2) : CommonData.player;
                    RecruitRefingData recruitData = unit2.getRecruitRefingData();
                    // The target row comes from activateIndex, which the activation click set
                    // before sending.
                    PropertyData property = recruitData.getRefiningData(select).getPropertyData(activateIndex);
                    data.readInt();
                    int result = data.readInt();

                    // A result of -1 leaves the row unchanged and only clears the dialog. Any
                    // other result is followed by the row's fields.
                    if (result != -1) {
                        int cur = data.readInt();
                        int mark = data.readInt();
                        int state = data.readInt();
                        int lock = data.readInt();
                        int value = data.readInt();
                        String str = data.readString();
                        int quality = data.readInt();

                        property.setLock(lock);
                        property.setMark(mark);
                        property.setProperty(str);
                        property.setValue(value);
                        property.setState(state);
                        property.setQuality(quality);

                        // The first int after the result is passed to consume_refining_active and
                        // is not stored in the row.
                        TalkingDataHelper.getHelper().consume_refining_active(cur);

                        refresh();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        break;
                    }

                    CommonComponent.getUIPanel().clearMessageDialogue();
                    break;

                default:
            }
        }

        return false;
    }

    /**
     * Rebuilds the whole screen from the selected unit and slot. It refreshes the tabs, copies the
     * levels, and hides the row and refine controls for a level-0 slot. Otherwise it works out the
     * row count, draws each row, applies the activation order and lock limits, and shows the cost
     * or free count. It then updates the upgrade requirements and button, the currency labels, and
     * restores the smelting button.
     */
    public void refresh() {
        tabPanel.refresh();

        int pid = playerID[selectHero];
        AbstractUnit unit = pid != -1 ? (AbstractUnit) CommonData.player.getPet(pid) : CommonData.player;
        RecruitRefingData recruitData = unit.getRecruitRefingData();
        RefiningData refData = recruitData.getRefiningData(select);
        for (int i = 0; i < 5; i++) {
            // The levels are copied only when the selected slot has data; otherwise liang keeps
            // its previous values.
            if (refData != null) {
                liang[i] = recruitData.getRefiningData(i).getCurLevel();
            }

        }
        for (int i = 0; i < 5; i++) {
            conRecruit.findWidget("btnYuan" + i).setbackgroudImage("yuan_shen" + liang[i]);
        }

        yuanWidget.setbackgroudImage("yuan_shen" + liang[select]);

        // A slot at level 0 has no usable rows: every row widget, the refine controls and the
        // activation buttons are hidden, and curProState is zeroed.
        if (liang[select] == 0) {
            VIPLevelInfo info4 = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
            int slot = 3;
            if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                slot = 4;
            }
            for (int i = 0; i < slot; i++) {
                conRecruit.findWidget("imgLockBox" + i).setVisible(false);
                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                conRecruit.findWidget("titleLock" + i).setVisible(false);
                conRecruit.findWidget("txtPropertyUp" + i).setVisible(false);
                conRecruit.findWidget("txtPropertyUpRange" + i).setVisible(false);
                curProState[i] = 0;
            }
            conRecruit.findWidget("btnRefinery").setVisible(false);
            conRecruit.findWidget("titleSoulRefineryNeed").setVisible(false);
            conRecruit.findWidget("txtxianliantip").setVisible(false);
            conRecruit.findWidget("imgMoneyIcon").setVisible(false);
            conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(false);
            conRecruit.findWidget("txtSoulRefineryFree").setVisible(false);

            conRecruit.findWidget("btn_JiHuo1").setVisible(false);
            conRecruit.findWidget("btn_JiHuo2").setVisible(false);

            if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                conRecruit.findWidget("btn_JiHuo3").setVisible(false);
            }

            conRecruit.findWidget("txtjihuo1").setVisible(false);
            conRecruit.findWidget("txtjihuo2").setVisible(false);

            if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                conRecruit.findWidget("txtjihuo3").setVisible(false);
            }

            conRecruit.findWidget("lblvipjihuo").setVisible(false);

            if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                conRecruit.findWidget("lblvipjihuo2").setVisible(false);
            }
        } else {
            VIPLevelInfo info3 = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR3, true);
            VIPLevelInfo info3_txt = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR3_TXT, true);
            VIPLevelInfo info4 = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4, true);
            VIPLevelInfo info4_txt = CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);

            // Row count: with ATTR4 info present and attribute 97 reaching the ATTR4_TXT level,
            // count is 4. The lblvipjihuo2 hint shows only if the ATTR4 level itself is not
            // reached. Otherwise, reaching the ATTR3 level gives 3. Reaching only ATTR3_TXT gives
            // 2 plus a hint naming the ATTR3 level. Below both, count stays 2. For example, ATTR3
            // at 5, ATTR3_TXT at 3 and attribute 97 at 4 give count 2 and a "VIP5" hint.
            int count = 2;
            if (info4 != null) {
                if (info4_txt.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                    if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                        conRecruit.findWidget("lblvipjihuo").setVisible(false);
                        count = 4;
                    } else {
                        int vipLevel = info4.getVipLevel();
                        String str = "VIP" + String.valueOf(vipLevel) + Utilities.getLocalizeString(R.string.FrmRecruitReFining_jiesuo4);
                        conRecruit.findWidget("lblvipjihuo2").setTitle(str);
                        conRecruit.findWidget("lblvipjihuo2").setVisible(true);
                        count = 4;
                    }
                } else {
                    if (info3.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                        conRecruit.findWidget("lblvipjihuo").setVisible(false);
                        count = 3;
                    } else {
                        if (info3_txt.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                            int vipLevel = info3.getVipLevel();
                            String str = "VIP" + String.valueOf(vipLevel) + Utilities.getLocalizeString(R.string.FrmRecruitReFining_jiesuo3);
                            conRecruit.findWidget("lblvipjihuo").setTitle(str);
                            conRecruit.findWidget("lblvipjihuo").setVisible(true);
                            count = 2;
                        }
                    }

                }
            } else {
                if (info3.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                    conRecruit.findWidget("lblvipjihuo").setVisible(false);
                    count = 3;
                } else {
                    if (info3_txt.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                        int vipLevel = info3.getVipLevel();
                        String str = "VIP" + String.valueOf(vipLevel) + Utilities.getLocalizeString(R.string.FrmRecruitReFining_jiesuo3);
                        conRecruit.findWidget("lblvipjihuo").setTitle(str);
                        conRecruit.findWidget("lblvipjihuo").setVisible(true);
                        count = 2;
                    }
                }

            }
            // Shows the widgets of the first count rows and makes their lock boxes clickable. The
            // loops below then narrow this down per row.
            for (int i = 0; i < count; i++) {
                conRecruit.findWidget("imgLockBox" + i).setVisible(true);
                conRecruit.findWidget("titleLock" + i).setVisible(true);
                conRecruit.findWidget("txtPropertyUp" + i).setVisible(true);
                conRecruit.findWidget("txtPropertyUpRange" + i).setVisible(true);
                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
            }
            conRecruit.findWidget("btnRefinery").setVisible(true);
            conRecruit.findWidget("titleSoulRefineryNeed").setVisible(true);
            conRecruit.findWidget("txtxianliantip").setVisible(true);
            conRecruit.findWidget("imgMoneyIcon").setVisible(true);
            conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(true);
            conRecruit.findWidget("txtSoulRefineryFree").setVisible(true);

            // Counts unactivated rows among rows 1 to 3 in row order. Row 0 never adds to it,
            // because only rows 1 to 3 have activation branches.
            suoDingCont2 = 0;
            for (int i = 0; i < count; i++) {
                PropertyData property = refData.getPropertyData(i);
                // Activated row: hide its activation button, colour the text by quality (1, 2 and
                // 3 map to getQuanlityColor 2, 4 and 5), and set chengseTip when quality is 3 and
                // lock is 2.
                if (property.getState() == 1) {
                    if (i == 1) {
                        conRecruit.findWidget("btn_JiHuo1").setVisible(false);

                        conRecruit.findWidget("txtjihuo1").setVisible(false);

                    } else if (i == 2) {
                        conRecruit.findWidget("btn_JiHuo2").setVisible(false);

                        conRecruit.findWidget("txtjihuo2").setVisible(false);

                    } else if (i == 3) {
                        conRecruit.findWidget("btn_JiHuo3").setVisible(false);

                        conRecruit.findWidget("txtjihuo3").setVisible(false);
                    }

                    if (property.getQuality() == 1) {
                        conRecruit.findWidget("txtPropertyUp" + i).setFtColor(Tool.getQuanlityColor(2));
                    } else if (property.getQuality() == 2) {
                        conRecruit.findWidget("txtPropertyUp" + i).setFtColor(Tool.getQuanlityColor(4));
                    } else if (property.getQuality() == 3) {
                        conRecruit.findWidget("txtPropertyUp" + i).setFtColor(Tool.getQuanlityColor(5));
                    }

                    if (property.getQuality() == 3 && property.getLock() == 2) {
                        chengseTip[i] = true;
                    } else {
                        chengseTip[i] = false;
                    }

                    String suffix;
                    // The text is the attribute name, " + ", the value formatted by
                    // getMoneyString, and ATTR_SUFFIX for the mark when one exists.
                    String str = getAttrName(property.getMark(), i) + Utilities.getMoneyString(property.getValue());

                    String tempSuffix = AbstractUnit.ATTR_SUFFIX.get((byte) property.getMark());

                    if (tempSuffix != null) {
                        suffix = str + tempSuffix;
                    } else {
                        suffix = str;
                    }


                    conRecruit.findWidget("txtPropertyUp" + i).setTitle(suffix);
                    conRecruit.findWidget("txtPropertyUpRange" + i).setTitle(property.getProperty());
                    // Lock 1 shows the tick mark and records 1; lock 2 records 2 without changing
                    // the mark, since the slot-switch handler already hid it.
                    if (property.getLock() == 1) {
                        conRecruit.findWidget("btnLockMark" + i).setVisible(true);
                        conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                        curProState[i] = 1;
                    } else if (property.getLock() == 2) {
                        curProState[i] = 2;
                    }
                } else if (property.getState() == 2) {
                    conRecruit.findWidget("txtPropertyUp" + i).setFtColor(0x808080);

                    conRecruit.findWidget("txtPropertyUp" + i).setTitle("");

                    conRecruit.findWidget("txtPropertyUpRange" + i).setTitle("");
                    conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                    conRecruit.findWidget("imgLockBox" + i).setVisible(false);
                    conRecruit.findWidget("titleLock" + i).setVisible(false);
                    conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);

                    // Row 1's activation button is enabled whenever it is shown.
                    if (i == 1) {
                        conRecruit.findWidget("btn_JiHuo1").setVisible(true);

                        conRecruit.findWidget("txtjihuo1").setVisible(true);

                        conRecruit.findWidget("btn_JiHuo1").setStyle(Widget.STYLE_NONE);
                        suoDingCont2++;
                    } else if (i == 2) {
                        conRecruit.findWidget("btn_JiHuo2").setVisible(true);

                        conRecruit.findWidget("txtjihuo2").setVisible(true);
                        if (suoDingCont2 == 1) {
                            conRecruit.findWidget("btn_JiHuo2").setStyle(Widget.STYLE_IGNORE_EVENT);
                            conRecruit.findWidget("btn_JiHuo2").addStyleFlag(Widget.STYLE_SHOWGRAY);
                        } else if (suoDingCont2 == 0) {
                            conRecruit.findWidget("btn_JiHuo2").removeStyleFlag(Widget.STYLE_SHOWGRAY);
                            conRecruit.findWidget("btn_JiHuo2").setStyle(Widget.STYLE_NONE);
                        }

                        suoDingCont2++;


                    } else if (i == 3) {
                        if (suoDingCont2 == 2) {
                            conRecruit.findWidget("btn_JiHuo2").setStyle(Widget.STYLE_IGNORE_EVENT);
                            conRecruit.findWidget("btn_JiHuo2").addStyleFlag(Widget.STYLE_SHOWGRAY);
                            if (info4 != null) {
                                if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                                    conRecruit.findWidget("btn_JiHuo3").setStyle(Widget.STYLE_IGNORE_EVENT);
                                    conRecruit.findWidget("btn_JiHuo3").addStyleFlag(Widget.STYLE_SHOWGRAY);

                                    conRecruit.findWidget("txtjihuo3").setVisible(true);
                                }
                            }

                        }

                        if (suoDingCont2 == 1) {
                            if (info4 != null) {
                                if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {

                                    conRecruit.findWidget("btn_JiHuo3").setStyle(Widget.STYLE_IGNORE_EVENT);
                                    conRecruit.findWidget("btn_JiHuo3").addStyleFlag(Widget.STYLE_SHOWGRAY);

                                    conRecruit.findWidget("txtjihuo3").setVisible(true);
                                }
                            }
                        } else if (suoDingCont2 == 0) {
                            if (info4 != null) {
                                if (info4.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
                                    conRecruit.findWidget("btn_JiHuo3").removeStyleFlag(Widget.STYLE_SHOWGRAY);
                                    conRecruit.findWidget("btn_JiHuo3").setStyle(Widget.STYLE_NONE);
                                    conRecruit.findWidget("btn_JiHuo3").setVisible(true);
                                    conRecruit.findWidget("txtjihuo3").setVisible(true);
                                }
                            }
                        }

                        suoDingCont2++;
                    }
                }
            }

            // A row hidden by the VIP row count is counted like an unactivated row, and its lock
            // and activation widgets are hidden.
            if (count == 2) {
                suoDingCont2++;
                conRecruit.findWidget("btnLockMark2").setVisible(false);
                conRecruit.findWidget("imgLockBox2").setVisible(false);
                conRecruit.findWidget("titleLock2").setVisible(false);
                conRecruit.findWidget("btn_JiHuo2").setVisible(false);


            } else if (count == 3) {
                suoDingCont2++;
                conRecruit.findWidget("btnLockMark3").setVisible(false);
                conRecruit.findWidget("imgLockBox3").setVisible(false);
                conRecruit.findWidget("titleLock3").setVisible(false);
                conRecruit.findWidget("btn_JiHuo3").setVisible(false);
            }

            // Counts the shown rows that are currently locked, for the lock limits below.
            suoDingCont = 0;
            for (int i = 0; i < count; i++) {
                if (curProState[i] == 1) {
                    suoDingCont++;
                }
            }

            // Lock limits for up to three row slots. With suoDingCont2 at 2, every lock box
            // ignores clicks. At 1, the first locked row found disables boxes 0 and 1 other than
            // itself and stops the loop. At 0, two locked rows disable the unlocked boxes, and one
            // or none leaves them clickable. For example, three active rows with rows 0 and 1
            // locked leave row 2's box unclickable.
            if (count <= 3) {
                for (int i = 0; i < count; i++) {
                    if (suoDingCont2 == 2) {
                        conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                        conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
                    } else if (suoDingCont2 == 1) {
                        if (curProState[i] == 1) {
                            for (int k = 0; k < 2; k++) {
                                if (i != k) {
                                    conRecruit.findWidget("btnLockMark" + k).setVisible(false);
                                    conRecruit.findWidget("imgLockBox" + k).setStyle(Widget.STYLE_IGNORE_EVENT);
                                }
                            }
                            break;
                        } else {
                            conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                            conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                            conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                        }

                    } else if (suoDingCont2 == 0) {
                        if (suoDingCont == 2) {
                            if (curProState[i] == 2) {
                                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
                            }
                        } else if (suoDingCont == 1) {
                            if (curProState[i] == 2) {
                                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                                conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                            }
                        } else {
                            conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                            conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                            conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                        }
                    }

                }
            } else if (count == 4) {
                // Same rules shifted by one for four rows: suoDingCont2 at 3 disables every box, 2
                // uses the locked-row search over boxes 0 and 1, and at 0 the unlocked boxes are
                // disabled only once three rows are locked.
                for (int i = 0; i < count; i++) {
                    if (suoDingCont2 == 3) {
                        conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                        conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
                    } else if (suoDingCont2 == 2) {
                        if (curProState[i] == 1) {
                            for (int k = 0; k < 2; k++) {
                                if (i != k) {
                                    conRecruit.findWidget("btnLockMark" + k).setVisible(false);
                                    conRecruit.findWidget("imgLockBox" + k).setStyle(Widget.STYLE_IGNORE_EVENT);
                                }
                            }
                            break;
                        } else {
                            conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                            conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                            conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                        }

                    } else if (suoDingCont2 == 1) {
                        if (suoDingCont == 2) {
                            if (curProState[i] == 2) {
                                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
                            }
                        } else if (suoDingCont == 1) {
                            if (curProState[i] == 2) {
                                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                                conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                            }
                        } else {
                            conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                            conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                            conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                        }
                    } else if (suoDingCont2 == 0) {
                        if (suoDingCont == 3) {
                            if (curProState[i] == 2) {
                                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
                            }
                        } else if (suoDingCont == 1 || suoDingCont == 2) {
                            if (curProState[i] == 2) {
                                conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                                conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                                conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                            }
                        } else {
                            conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                            conRecruit.findWidget("titleLock" + i).setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
                            conRecruit.findWidget("imgLockBox" + i).setStyle(Widget.STYLE_NONE);
                        }
                    }

                }
            }
            // Re-hides the lock widgets of unactivated rows, since the limit loops above may have
            // restyled them.
            for (int i = 0; i < count; i++) {
                if (refData.getPropertyData(i).getState() == 2) {
                    conRecruit.findWidget("imgLockBox" + i).setVisible(false);
                    conRecruit.findWidget("titleLock" + i).setVisible(false);
                    conRecruit.findWidget("btnLockMark" + i).setVisible(false);
                }
            }

            // With no free re-rolls left, the cost text shows getRefiningCost for the number of
            // shown rows with lock 1. Otherwise the free text is shown with the remaining count.
            if (CommonData.player.getRefiningFreeCount() == 0) {
                // 免费的为0，显示元宝
                conRecruit.findWidget("txtSoulRefineryFree").setVisible(false);
                conRecruit.findWidget("titleSoulRefineryNeed").setVisible(true);
                conRecruit.findWidget("txtxianliantip").setVisible(true);
                conRecruit.findWidget("imgMoneyIcon").setVisible(true);
                conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(true);
                int lockCount = 0;
                for (int i = 0; i < count; i++) {
                    if (refData.getPropertyData(i).getLock() == 1) {
                        lockCount++;
                    }
                }
                conRecruit.findWidget("txtSoulRefineryNeedMoney").setTitle(String.valueOf(CommonData.player.getRefiningCost(lockCount)));
            } else {
                conRecruit.findWidget("txtSoulRefineryFree").setVisible(true);
                conRecruit.findWidget("titleSoulRefineryNeed").setVisible(false);
                conRecruit.findWidget("txtxianliantip").setVisible(false);
                conRecruit.findWidget("imgMoneyIcon").setVisible(false);
                conRecruit.findWidget("txtSoulRefineryNeedMoney").setVisible(false);

                conRecruit.findWidget("txtSoulRefineryFree").setTitle(
                        Utilities.getLocalizeString(R.string.FrmRecruitRefining_MianFei) + CommonData.player.getRefiningFreeCount());
            }
        }


        // The item requirement is drawn in 0xFFFFFF when the player holds enough, and in 0xFF0000
        // otherwise; the same applies to the guild requirement below.
        if (CommonData.player.findAllItemCount(refData.getItemId()) >= refData.getCount()) {
            conRecruit.findWidget("txtSoulStarUpNeedData").setFtColor(0xFFFFFF);
        } else {
            conRecruit.findWidget("txtSoulStarUpNeedData").setFtColor(0xFF0000);
        }

        conRecruit.findWidget("txtSoulStarUpNeedData").setTitle(refData.getName() + " " + CommonData.player.findAllItemCount(refData.getItemId()) + "/" + refData.getCount());

        if (CommonData.player.guildDonate >= refData.getNeedGuild()) {
            conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setFtColor(0xFFFFFF);
        } else {
            conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setFtColor(0xFF0000);
        }

        conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setTitle(String.valueOf(refData.getNeedGuild()));

        // Result 2 greys and disables the upgrade button; result 1 enables it.
        if (refData.getResult() == 2) {
            conRecruit.findWidget("btnSoulUpStar").addStyleFlag(Widget.STYLE_GRAY);
            conRecruit.findWidget("btnSoulUpStar").setEnabled(false);
        } else if (refData.getResult() == 1) {
            conRecruit.findWidget("btnSoulUpStar").setbackgroudImage("upstar");
            conRecruit.findWidget("btnSoulUpStar").setEnabled(true);
        }

        // At level 4 or above, the upgrade requirements are hidden and the full text is shown.
        // Below 4, the button is re-enabled unless the result is 2.
        if (refData.getCurLevel() >= 4) {
            conRecruit.findWidget("btnSoulUpStar").addStyleFlag(Widget.STYLE_GRAY);
            conRecruit.findWidget("btnSoulUpStar").setEnabled(false);
            conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setVisible(false);
            conRecruit.findWidget("imgGuildDonateIcon").setVisible(false);
            conRecruit.findWidget("txtSoulStarUpNeedData").setVisible(false);
            conRecruit.findWidget("titleSoulStarUpNeed").setVisible(false);

            conRecruit.findWidget("btnFullTxt").setVisible(true);
            conRecruit.findWidget("btnFullTxt").setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_YiMan));
        } else {
            conRecruit.findWidget("btnSoulUpStar").setbackgroudImage("upstar");
            if (refData.getResult() != 2) {
                conRecruit.findWidget("btnSoulUpStar").removeStyleFlag(Widget.STYLE_GRAY);
                conRecruit.findWidget("btnSoulUpStar").setEnabled(true);
            }
            conRecruit.findWidget("txtSoulStarUpNeedGuildDonate").setVisible(true);
            conRecruit.findWidget("imgGuildDonateIcon").setVisible(true);
            conRecruit.findWidget("txtSoulStarUpNeedData").setVisible(true);
            conRecruit.findWidget("titleSoulStarUpNeed").setVisible(true);

            conRecruit.findWidget("btnFullTxt").setVisible(false);
        }

        conRecruit.findWidget("label_tianbi").setTitle("" + Utilities.getMoneyString(CommonData.player.currency));
        conRecruit.findWidget("label_banggong").setTitle(Utilities.getMoneyString(CommonData.player.guildDonate));

        // Any refresh after a smelting request brings the button back and clears the status label,
        // including refreshes caused by tab or slot changes before the reply arrives.
        if (xilianstate == 0) {
            xilianstate = 1;
            btnSmelting.setVisible(true);
            btnSmelting.setEnabled(true);
            lblxilian.setTitle("");
        }

    }
}
