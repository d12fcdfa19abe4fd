/*
 * Runs the pet experience-inheritance panel of the equipment-change screen. It binds widgets found
 * by name in the shared container, shows both chosen pets' levels and the costs sent by the
 * server, and plays a scripted light animation after an inheritance succeeds. The constructor must
 * run initFrm, then initImage, then initButtons, because the animation reads the role buttons'
 * bounds and the handlers use the checkboxes and button that initFrm looks up. Server data arrives
 * through updateData (prices, projected levels, status flags) and doChange (an inheritance
 * result), while the pet ids for each side are read from the parent screen. The container's paint
 * handler steps the animation and, after the last frame, writes the new level into the right pet
 * and calls refresh.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Rect;

import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.CheckBox;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps no pet ids of its own: the left and right pet ids are read from parent at each use, so
 * checks and labels follow whatever the parent currently holds.
 */
public class FrmChangeEquipToExp {
    private UIContainer con;
    private FrmChangeEquip parent;
    private ResolutionHelper helper;
    /**
     * Pet ids ordered by level, read once when the object is built; initFrm uses only the first
     * entry, for both role buttons, and a null or empty array leaves those buttons without a pet
     * picture.
     */
    private int[] ids = CommonData.player.getPetIDsOrderbyLevel();

    /**
     * This field and the ones below through converRateCost are set only by updateData, in the
     * order the server writes them; costMoney is checked against guild donation and costCurrency
     * against player currency when inheriting.
     */
    private int experience;
    private int leftPower;
    private int rightPower;

    private int rightPowerNormal;
    private int rightPowerCost;
    private int rightLevelNormal;
    private int rightLevelCost;
    private int costCurrency;
    private int costMoney;
    /**
     * Level the right pet reaches after inheriting, set by doChange and copied into the pet only
     * when the animation ends; refresh declares a local of the same name that shadows it.
     */
    private int rightLevel;
    /**
     * True when that side's pet is already inherited; either flag being true blocks a new request
     * and shows that side's icon. Both updateData and doChange overwrite these flags.
     */
    private boolean leftStatus;
    private boolean rightStatus;
    private int converRateNormal;
    private int converRateCost;

    private Widget btnRoleLeft;
    private Widget btnRoleRight;
    private Widget lblAdvancedCost;
    private Widget lblNormal;
    private Widget lblNormalCost;
    private Widget lblAdvanced;
    private Widget icnExpCostMoney;
    private Widget lblExpCostMoney;
    private Widget icnExpCostCurrency;
    private Widget lblExpCostCurrency;
    private Widget lblLevelLeft;
    private Widget lblLevelRight;
    /**
     * Both checkboxes start hidden with chkNormal checked, so the request uses normal mode unless
     * chkAdvanced ends up selected.
     */
    private CheckBox chkNormal;
    private CheckBox chkAdvanced;
    private Widget icnInheritLeft;
    private Widget icnInheritRight;
    private Widget btnInherit;

    /**
     * Frames built once by initImage; each has a duration in milliseconds and an optional image
     * list, and a frame with a null list draws only the dim overlay.
     */
    private List<FrmChangeEquip.FrameMovieData> frameList;
    /**
     * Set by doChange and cleared by the paint handler after the last frame; while true, every
     * paint redraws the current frame and keeps the buttons disabled.
     */
    private boolean startInheritMovie;
    private int currentFrame;
    /**
     * Milliseconds the current frame has been shown so far, recomputed on each paint from
     * currTime.
     */
    public long lastRunTime;
    /**
     * Time at which the current frame started; zero means timing has not begun, so the next paint
     * records the time instead of measuring.
     */
    public long currTime;

    public FrmChangeEquipToExp(UIContainer con, FrmChangeEquip parent) {
        this.con = con;
        this.parent = parent;
        helper = ResolutionHelper.sharedResolutionHelper();
        initFrm();
        initImage();
        initButtons();
    }

    /**
     * Attaches handlers to both floor images, both checkboxes, the inherit button and the
     * container; every handler returns false whatever the event.
     */
    private void initButtons() {
        con.findWidget("imgExpFloorLeft").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    // On event 13 the floor image passes the event to the parent, which draws the
                    // floor border; the right floor makes the same call.
                    case 13:
                        parent.paintFloorBorder(event);
                        break;
                }
                return false;
            }
        });
        con.findWidget("imgExpFloorRight").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 13:
                        parent.paintFloorBorder(event);
                        break;
                }
                return false;
            }
        });

        chkNormal.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    // Checking one box clears the other's checked flag so the two modes are not
                    // both marked, then refresh shows the projected level for the chosen mode.
                    case 3: {
                        chkAdvanced.removeStyleFlag(Widget.STYLE_CHECKED);
                        refresh();
                    }
                    break;
                }
                return false;
            }
        });

        chkAdvanced.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3: {
                        chkNormal.removeStyleFlag(Widget.STYLE_CHECKED);
                        refresh();
                    }
                    break;
                }
                return false;
            }
        });

        // On event 3 the checks run in order: the same pet on both sides, then either pet already
        // inherited, then enough funds for the chosen mode; the request is sent only when all
        // three pass.
        btnInherit.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3: {
                        // Equal ids mean one pet was picked for both sides; two unset ids holding
                        // the same value also take this branch.
                        if (parent.petIdLeft != parent.petIdRight) {
                            if (!leftStatus && !rightStatus) {
                                // 0: normal inheritance paid with guild donation, 1: advanced paid with currency
                                int advanced;
                                if (chkAdvanced.isSelected()) {
                                    advanced = 1;
                                } else {
                                    advanced = 0;
                                }
                                if (advanced == 0) {
                                    // The balance must be at least the cost, so an exact balance
                                    // is enough: with 500 donated and costMoney 500 the request
                                    // goes out. A wait message opens first, and the request
                                    // carries both pet ids and the mode flag.
                                    if (CommonData.player.guildDonate >= costMoney) {
                                        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
                                        Utilities.sendRequest((byte) 91, (byte) 17, parent.petIdLeft, parent.petIdRight, 0, advanced);
                                    } else {
                                        // A guild donation shortfall shows a plain OK notice
                                        // through the UI panel.
                                        MessageDialogue dlg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_not_enough_guild), true, MessageDialogue.MSG_BUTTON_OK, null);
                                        dlg.adjustPosition();
                                        CommonComponent.getUIPanel().pushMessageDialog(dlg);
                                    }
                                } else {
                                    // Currency mode checks player currency against costCurrency; a
                                    // shortfall opens a dialog with a charge button instead of a
                                    // plain notice.
                                    if (CommonData.player.currency >= costCurrency) {
                                        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
                                        Utilities.sendRequest((byte) 91, (byte) 17, parent.petIdLeft, parent.petIdRight, 0, advanced);
                                    } else {
                                        MessageDialogue dlg = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                                        dlg.adjustPosition();
                                        dlg.open();
                                        dlg.setButtonHandler(new MsgButtonHandler() {
                                            @Override
                                            public void buttonPressed(int btnID) {

                                                // Only the charge button opens a screen:
                                                // CommonData.isOpenNewCharage equal to 0 picks
                                                // FrmVIPUI, any other value picks RechargeUI, and
                                                // other buttons do nothing here.
                                                if (btnID == MessageDialogue.MSG_BUTTON_CHARGE) {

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
                            } else {
                                // The tip names the left pet when leftStatus is set and the right
                                // pet otherwise, so when both are set only the left one is named.
                                String petName = leftStatus ? ((Pet) CommonData.player.getPet(parent.petIdLeft)).name : ((Pet) CommonData.player.getPet(parent.petIdRight)).name;
                                MessageDialogue dlg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_already_inheritTip, petName), true, MessageDialogue.MSG_BUTTON_OK, null);
                                dlg.adjustPosition();
                                CommonComponent.getUIPanel().pushMessageDialog(dlg);
                            }
                        } else {
                            MessageDialogue dlg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_change_samePetTip), true, MessageDialogue.MSG_BUTTON_OK, null);
                            dlg.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog(dlg);
                        }
                    }
                    break;
                    // Events 32768 and 32769 switch the button between its _p image and its normal
                    // image.
                    case 32768:
                        btnInherit.setbackgroudImage("change_equip_inherit_p");
                        break;
                    case 32769:
                        btnInherit.setbackgroudImage("change_equip_inherit");
                        break;
                }
                return false;
            }
        });

        con.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 13:
                        // Event 13 carries the Graphics in its parameter; the clip is widened to
                        // the whole view so the overlay and lights reach past the container's
                        // bounds.
                        Graphics g = (Graphics) event.param.eventParam;
                        g.setClip(new Rect(0, 0, World.viewWidth, World.viewHeight));
                        // plays the inheritance animation frame by frame over a dimmed screen
                        if (startInheritMovie) {
                            // Buttons are disabled again on every painted frame while the movie
                            // runs, so neither this button nor the parent's buttons can be used
                            // until it ends.
                            btnInherit.setEnabled(false);
                            parent.setButtonEnable(false);
                            // Opaque black drawn at alpha 127 of 255 dims the screen to about
                            // half; alpha is then set back to 255 before the images are drawn.
                            g.setColor(0xff000000);
                            g.setAlphaValue(127);
                            g.fillRect(0, 0, World.viewWidth, World.viewHeight);
                            g.setAlphaValue(255);
                            // The frame is fetched before the index advances, and the reset below
                            // runs in the same paint once the index reaches the list size, so get
                            // is never called with an index past the last frame.
                            FrmChangeEquip.FrameMovieData frame = frameList.get(currentFrame);
                            List<FrmChangeEquip.FrameImageData> imgList = frame.dataList;
                            if (imgList != null) {
                                for (FrmChangeEquip.FrameImageData imgData : imgList) {
                                    Image img = ImageManager.getImage(imgData.imageName);
                                    // When gl.enable is set the alpha goes on the image; otherwise
                                    // it goes on the Graphics and is set back to 255 after each
                                    // draw so later drawing stays opaque.
                                    if (gl.enable) {
                                        img.setAlpha(imgData.alpha);
                                    } else {
                                        g.setAlphaValue(imgData.alpha);
                                    }
                                    // Anchor 3 is HCENTER | VCENTER in lcdui, so each image is
                                    // centred on its x and y; the coordinates built in initImage
                                    // are therefore centre points.
                                    g.drawImage(img, imgData.x, imgData.y, 3);
                                    if (!gl.enable) {
                                        g.setAlphaValue(255);
                                    }
                                }
                            }
                            // The first paint only records currTime. Later paints measure the
                            // elapsed time: with currTime 1000 and a paint at 1120, lastRunTime is
                            // 120, which exceeds a duration of 100, so the frame advances and
                            // currTime becomes 1120. A frame stays up at least as long as its
                            // duration, and longer when paints are far apart.
                            if (currTime > 0) {
                                lastRunTime = System.currentTimeMillis() - currTime;
                            } else {
                                currTime = System.currentTimeMillis();
                            }
                            if (lastRunTime > frame.duration) {
                                currentFrame++;
                                currTime = System.currentTimeMillis();
                            }
                            // After the last frame all timing state is reset so the next doChange
                            // starts at frame 0. Only then is the new level written into the right
                            // pet, so the labels show the old level while the movie plays.
                            if (currentFrame >= frameList.size()) {
                                startInheritMovie = false;
                                btnInherit.setEnabled(true);
                                parent.setButtonEnable(true);
                                currentFrame = 0;
                                lastRunTime = 0;
                                currTime = 0;
                                Pet pet = (Pet) CommonData.player.getPet(parent.petIdRight);
                                pet.level = rightLevel;
                                refresh();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Looks up every widget by name in the container and sets its font, colour and image; the
     * advanced checkbox and label, the advanced cost label, the currency cost widgets and both
     * inherited icons start hidden.
     */
    private void initFrm() {
        btnInherit = con.findWidget("btnInherit");
        btnInherit.setbackgroudImage("change_equip_inherit");

        lblLevelLeft = con.findWidget("lblLevelLeft");
        lblLevelLeft.setFont(Font.getFont(0, 0, 22));
        lblLevelLeft.setFtColor(0xff90f294);
        lblLevelLeft.addStyleFlag(Widget.STYLE_HCENTER);

        lblLevelRight = con.findWidget("lblLevelRight");
        lblLevelRight.setFont(Font.getFont(0, 0, 22));
        lblLevelRight.setFtColor(0xff90f294);
        lblLevelRight.addStyleFlag(Widget.STYLE_HCENTER);

        chkAdvanced = (CheckBox) con.findWidget("chkAdvanced");
        chkAdvanced.setVisible(false);
        chkNormal = (CheckBox) con.findWidget("chkNormal");
        // chkNormal starts checked, so refresh shows the normal projected level until the other
        // box is chosen.
        chkNormal.setStyle(Widget.STYLE_CHECKED);
        chkNormal.setVisible(false);

        lblAdvanced = con.findWidget("lblAdvanced");
        lblAdvanced.setFont(Font.getFont(0, 0, 18));
        lblAdvanced.setFtColor(0xffffff00);
        lblAdvanced.setVisible(false);

        lblAdvancedCost = con.findWidget("lblAdvancedCost");
        lblAdvancedCost.setFont(Font.getFont(0, 0, 18));
        lblAdvancedCost.setFtColor(0xffe1fbfb);
        lblAdvancedCost.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_cost_money));
        lblAdvancedCost.setVisible(false);

        lblNormal = con.findWidget("lblNormal");
        lblNormal.setFont(Font.getFont(0, 0, 18));
        lblNormal.setFtColor(0xffe1fbfb);

        lblNormalCost = con.findWidget("lblNormalCost");
        lblNormalCost.setFont(Font.getFont(0, 0, 18));
        lblNormalCost.setFtColor(0xffe1fbfb);
        lblNormalCost.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_cost_money));

        icnExpCostMoney = con.findWidget("icnExpCostMoney");
        lblExpCostMoney = con.findWidget("lblExpCostMoney");
        lblExpCostMoney.setFont(Font.getFont(0, 0, 18));
        lblExpCostMoney.setFtColor(0xffe1fbfb);
        icnExpCostCurrency = con.findWidget("icnExpCostCurrency");
        icnExpCostCurrency.setVisible(false);
        lblExpCostCurrency = con.findWidget("lblExpCostCurrency");
        lblExpCostCurrency.setFont(Font.getFont(0, 0, 18));
        lblExpCostCurrency.setFtColor(0xffe1fbfb);
        lblExpCostCurrency.setVisible(false);

        btnRoleLeft = con.findWidget("btnRoleLeft");
        btnRoleRight = con.findWidget("btnRoleRight");

        icnInheritLeft = con.findWidget("icnInheritLeft");
        icnInheritLeft.setbackgroudImage("change_equip_inherited");
        icnInheritLeft.setVisible(false);
        icnInheritRight = con.findWidget("icnInheritRight");
        icnInheritRight.setbackgroudImage("change_equip_inherited");
        icnInheritRight.setVisible(false);

        icnExpCostMoney.setbackgroudImage("guild_icon");
        icnExpCostCurrency.setbackgroudImage("yuanbao_home");
        con.findWidget("imgExpFloorLeft").setbackgroudImage("change_equip_floor_bg");
        con.findWidget("imgExpFloorRight").setbackgroudImage("change_equip_floor_bg");

        // Before the parent has chosen pets, both role buttons show the first id in the
        // level-ordered list; refresh replaces these pictures once both sides hold pets.
        if (ids != null && ids.length > 0) {
            btnRoleLeft.setbackgroudPlayer(false, ids[0], 13);
            btnRoleRight.setbackgroudPlayer(false, ids[0], 13);
        }
    }

    /**
     * Builds the 21 movie frames once; every position is computed here from the role buttons'
     * bounds and is not updated afterwards.
     */
    private void initImage() {
        frameList = new ArrayList<FrmChangeEquip.FrameMovieData>();
        // Centre of each role button: a button at x 100 with width 80 gives leftX = 100 + 80 / 2 =
        // 140.
        int leftX = btnRoleLeft.getX() + btnRoleLeft.getWidth() / 2;
        int leftY = btnRoleLeft.getY() + btnRoleLeft.getHeight() / 2;
        int rightX = btnRoleRight.getX() + btnRoleRight.getWidth() / 2;
        int rightY = btnRoleRight.getY() + btnRoleRight.getHeight() / 2;
        // Frame 1 has no image list, so the first 100 ms shows only the dim overlay.
        FrmChangeEquip.FrameMovieData frame = new FrmChangeEquip.FrameMovieData();
        frame.duration = 100;
        frameList.add(frame);
        FrmChangeEquip.FrameMovieData frame2 = new FrmChangeEquip.FrameMovieData();
        List list = new ArrayList<FrmChangeEquip.FrameImageData>();
        // Frames 2 to 13 cycle spotlight1, 2 and 3 on the right pet while light sprites start
        // around the left pet and, from frame 7 on, gather mostly around the right pet.
        parent.addMovieImage(list, "movie_spotlight1", rightX, rightY);
        parent.addMovieImage(list, "movie_small_light", leftX, leftY);
        frame2.dataList = list;
        frame2.duration = 100;
        frameList.add(frame2);
        FrmChangeEquip.FrameMovieData frame3 = new FrmChangeEquip.FrameMovieData();
        List list3 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list3, "movie_spotlight2", rightX, rightY);
        Image bigImg = ImageManager.getImage("movie_big_light");
        // This offset scales with the big light's size: for an image 60 pixels wide the sprite
        // moves 60 * 3 / 10 = 18 pixels, using integer division.
        parent.addMovieImage(list3, "movie_small_light", leftX + bigImg.getWidth() * 3 / 10, leftY + bigImg.getHeight() * 3 / 10);
        parent.addMovieImage(list3, "movie_big_light", leftX, leftY);
        frame3.dataList = list3;
        frame3.duration = 100;
        frameList.add(frame3);
        FrmChangeEquip.FrameMovieData frame4 = new FrmChangeEquip.FrameMovieData();
        List list4 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list4, "movie_spotlight3", rightX, rightY);
        // From this frame on, offsets pass through helper.toScaledPixel rather than being used as
        // raw pixels.
        parent.addMovieImage(list4, "movie_small_light", leftX + helper.toScaledPixel(5), leftY - helper.toScaledPixel(20));
        parent.addMovieImage(list4, "movie_small_light", leftX - helper.toScaledPixel(20), leftY + helper.toScaledPixel(5));
        parent.addMovieImage(list4, "movie_big_light", leftX + helper.toScaledPixel(20), leftY + helper.toScaledPixel(30));
        parent.addMovieImage(list4, "movie_big_light", leftX + helper.toScaledPixel(50), leftY - helper.toScaledPixel(20));
        frame4.dataList = list4;
        frame4.duration = 100;
        frameList.add(frame4);
        FrmChangeEquip.FrameMovieData frame5 = new FrmChangeEquip.FrameMovieData();
        List list5 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list5, "movie_spotlight1", rightX, rightY);
        parent.addMovieImage(list5, "movie_small_light", leftX + helper.toScaledPixel(70), leftY - helper.toScaledPixel(30));
        parent.addMovieImage(list5, "movie_small_light", leftX + helper.toScaledPixel(110), leftY - helper.toScaledPixel(50));
        parent.addMovieImage(list5, "movie_big_light", leftX - helper.toScaledPixel(5), leftY + helper.toScaledPixel(5));
        parent.addMovieImage(list5, "movie_big_light", leftX + helper.toScaledPixel(20), leftY - helper.toScaledPixel(30));
        parent.addMovieImage(list5, "movie_spotlight1", rightX, rightY);
        frame5.dataList = list5;
        frame5.duration = 100;
        frameList.add(frame5);
        FrmChangeEquip.FrameMovieData frame6 = new FrmChangeEquip.FrameMovieData();
        List list6 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list6, "movie_spotlight2", rightX, rightY);
        parent.addMovieImage(list6, "movie_small_light", leftX + helper.toScaledPixel(50), leftY - helper.toScaledPixel(50));
        parent.addMovieImage(list6, "movie_small_light", leftX + helper.toScaledPixel(80), leftY - helper.toScaledPixel(75));
        parent.addMovieImage(list6, "movie_small_light", leftX, leftY);
        parent.addMovieImage(list6, "movie_big_light", leftX + helper.toScaledPixel(130), leftY - helper.toScaledPixel(30));
        parent.addMovieImage(list6, "movie_big_light", leftX + helper.toScaledPixel(170), leftY - helper.toScaledPixel(60));
        frame6.dataList = list6;
        frame6.duration = 100;
        frameList.add(frame6);
        FrmChangeEquip.FrameMovieData frame7 = new FrmChangeEquip.FrameMovieData();
        List list7 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list7, "movie_spotlight3", rightX, rightY);
        parent.addMovieImage(list7, "movie_big_light", leftX + helper.toScaledPixel(50), leftY - helper.toScaledPixel(50));
        parent.addMovieImage(list7, "movie_small_light", rightX - helper.toScaledPixel(100), rightY - helper.toScaledPixel(20));
        parent.addMovieImage(list7, "movie_small_light", rightX - helper.toScaledPixel(50), rightY + helper.toScaledPixel(5));
        parent.addMovieImage(list7, "movie_big_light", rightX - helper.toScaledPixel(75), rightY - helper.toScaledPixel(50));
        parent.addMovieImage(list7, "movie_big_light", rightX + helper.toScaledPixel(30), rightY - helper.toScaledPixel(35));
        frame7.dataList = list7;
        frame7.duration = 100;
        frameList.add(frame7);
        FrmChangeEquip.FrameMovieData frame8 = new FrmChangeEquip.FrameMovieData();
        List list8 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list8, "movie_spotlight1", rightX, rightY);
        parent.addMovieImage(list8, "movie_small_light", leftX + helper.toScaledPixel(130), leftY - helper.toScaledPixel(80));
        parent.addMovieImage(list8, "movie_small_light", rightX - helper.toScaledPixel(20), rightY - helper.toScaledPixel(20));
        parent.addMovieImage(list8, "movie_small_light", rightX - helper.toScaledPixel(25), rightY + helper.toScaledPixel(30));
        parent.addMovieImage(list8, "movie_big_light", rightX + helper.toScaledPixel(35), rightY - helper.toScaledPixel(25));
        parent.addMovieImage(list8, "movie_big_light", rightX + helper.toScaledPixel(20), rightY + helper.toScaledPixel(35));
        frame8.dataList = list8;
        frame8.duration = 100;
        frameList.add(frame8);
        FrmChangeEquip.FrameMovieData frame9 = new FrmChangeEquip.FrameMovieData();
        List list9 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list9, "movie_spotlight2", rightX, rightY);
        parent.addMovieImage(list9, "movie_small_light", rightX - helper.toScaledPixel(35), rightY + helper.toScaledPixel(15));
        parent.addMovieImage(list9, "movie_big_light", rightX - helper.toScaledPixel(120), rightY - helper.toScaledPixel(70));
        parent.addMovieImage(list9, "movie_big_light", rightX - helper.toScaledPixel(15), rightY - helper.toScaledPixel(50));
        parent.addMovieImage(list9, "movie_big_light", rightX + helper.toScaledPixel(35), rightY - helper.toScaledPixel(15));
        parent.addMovieImage(list9, "movie_big_light", rightX + helper.toScaledPixel(5), rightY + helper.toScaledPixel(25));
        frame9.dataList = list9;
        frame9.duration = 100;
        frameList.add(frame9);
        FrmChangeEquip.FrameMovieData frame10 = new FrmChangeEquip.FrameMovieData();
        List list10 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list10, "movie_spotlight3", rightX, rightY);
        parent.addMovieImage(list10, "movie_big_light", rightX, rightY - helper.toScaledPixel(75));
        parent.addMovieImage(list10, "movie_big_light", rightX - helper.toScaledPixel(60), rightY - helper.toScaledPixel(30));
        parent.addMovieImage(list10, "movie_big_light", rightX - helper.toScaledPixel(5), rightY - helper.toScaledPixel(5));
        parent.addMovieImage(list10, "movie_big_light", rightX - helper.toScaledPixel(35), rightY + helper.toScaledPixel(35));
        parent.addMovieImage(list10, "movie_big_light", rightX + helper.toScaledPixel(50), rightY + helper.toScaledPixel(15));
        frame10.dataList = list10;
        frame10.duration = 100;
        frameList.add(frame10);
        FrmChangeEquip.FrameMovieData frame11 = new FrmChangeEquip.FrameMovieData();
        List list11 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list11, "movie_spotlight1", rightX, rightY);
        parent.addMovieImage(list11, "movie_small_light", rightX - helper.toScaledPixel(5), rightY - helper.toScaledPixel(5));
        parent.addMovieImage(list11, "movie_big_light", rightX - helper.toScaledPixel(40), rightY + helper.toScaledPixel(30));
        parent.addMovieImage(list11, "movie_big_light", rightX + helper.toScaledPixel(5), rightY + helper.toScaledPixel(25));
        parent.addMovieImage(list11, "movie_big_light", rightX - helper.toScaledPixel(50), rightY - helper.toScaledPixel(20));
        parent.addMovieImage(list11, "movie_big_light", rightX + helper.toScaledPixel(20), rightY - helper.toScaledPixel(25));
        frame11.dataList = list11;
        frame11.duration = 100;
        frameList.add(frame11);
        FrmChangeEquip.FrameMovieData frame12 = new FrmChangeEquip.FrameMovieData();
        List list12 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list12, "movie_spotlight2", rightX, rightY);
        parent.addMovieImage(list12, "movie_big_light", rightX - helper.toScaledPixel(15), rightY + helper.toScaledPixel(10));
        parent.addMovieImage(list12, "movie_big_light", rightX + helper.toScaledPixel(10), rightY + helper.toScaledPixel(5));
        parent.addMovieImage(list12, "movie_big_light", rightX + helper.toScaledPixel(15), rightY - helper.toScaledPixel(15));
        parent.addMovieImage(list12, "movie_big_light", rightX - helper.toScaledPixel(10), rightY - helper.toScaledPixel(10));
        parent.addMovieImage(list12, "movie_big_light", rightX + helper.toScaledPixel(10), rightY + helper.toScaledPixel(10));
        frame12.dataList = list12;
        frame12.duration = 100;
        frameList.add(frame12);
        FrmChangeEquip.FrameMovieData frame13 = new FrmChangeEquip.FrameMovieData();
        List list13 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list13, "movie_spotlight3", rightX, rightY);
        parent.addMovieImage(list13, "movie_big_light", rightX - helper.toScaledPixel(10), rightY - helper.toScaledPixel(15));
        parent.addMovieImage(list13, "movie_big_light", rightX, rightY);
        parent.addMovieImage(list13, "movie_big_light", rightX - helper.toScaledPixel(5), rightY + helper.toScaledPixel(10));
        parent.addMovieImage(list13, "movie_small_light", rightX - helper.toScaledPixel(5), rightY - helper.toScaledPixel(5));
        parent.addMovieImage(list13, "movie_small_light", rightX + helper.toScaledPixel(5), rightY + helper.toScaledPixel(15));
        frame13.dataList = list13;
        frame13.duration = 100;
        frameList.add(frame13);
        FrmChangeEquip.FrameMovieData frame14 = new FrmChangeEquip.FrameMovieData();
        // Frame 14 has no images and lasts 300 ms, a pause between the gathering lights and the
        // burst.
        frame14.duration = 300;
        frameList.add(frame14);
        FrmChangeEquip.FrameMovieData frame15 = new FrmChangeEquip.FrameMovieData();
        List list15 = new ArrayList<FrmChangeEquip.FrameImageData>();
        // Frames 15 to 17 play burst1, burst2 and burst3 below the right pet's centre while the
        // success image above it goes from alpha 127 to 255.
        parent.addMovieImage(list15, "movie_burst1", rightX, rightY + helper.toScaledPixel(45));
        parent.addMovieImage(list15, "change_equip_inherit_success", rightX, rightY - helper.toScaledPixel(30), 127);
        frame15.dataList = list15;
        frame15.duration = 100;
        frameList.add(frame15);
        FrmChangeEquip.FrameMovieData frame16 = new FrmChangeEquip.FrameMovieData();
        List list16 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list16, "movie_burst2", rightX, rightY + helper.toScaledPixel(45));
        parent.addMovieImage(list16, "change_equip_inherit_success", rightX, rightY - helper.toScaledPixel(30), 255);
        frame16.dataList = list16;
        frame16.duration = 100;
        frameList.add(frame16);
        FrmChangeEquip.FrameMovieData frame17 = new FrmChangeEquip.FrameMovieData();
        List list17 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list17, "movie_burst3", rightX, rightY + helper.toScaledPixel(45));
        parent.addMovieImage(list17, "change_equip_inherit_success", rightX, rightY - helper.toScaledPixel(30), 255);
        frame17.dataList = list17;
        frame17.duration = 100;
        frameList.add(frame17);
        FrmChangeEquip.FrameMovieData frame18 = new FrmChangeEquip.FrameMovieData();
        List list18 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list18, "change_equip_inherit_success", rightX, rightY - helper.toScaledPixel(30), 255);
        frame18.dataList = list18;
        frame18.duration = 100;
        frameList.add(frame18);
        FrmChangeEquip.FrameMovieData frame19 = new FrmChangeEquip.FrameMovieData();
        List list19 = new ArrayList<FrmChangeEquip.FrameImageData>();
        // Frames 19 and 20 raise the success image from 30 to 45 and then 70 scaled pixels above
        // the centre while its alpha drops to 127 and then 63, so it rises as it fades.
        parent.addMovieImage(list19, "change_equip_inherit_success", rightX, rightY - helper.toScaledPixel(45), 127);
        frame19.dataList = list19;
        frame19.duration = 100;
        frameList.add(frame19);
        FrmChangeEquip.FrameMovieData frame20 = new FrmChangeEquip.FrameMovieData();
        List list20 = new ArrayList<FrmChangeEquip.FrameImageData>();
        parent.addMovieImage(list20, "change_equip_inherit_success", rightX, rightY - helper.toScaledPixel(70), 63);
        frame20.dataList = list20;
        frame20.duration = 100;
        frameList.add(frame20);
        FrmChangeEquip.FrameMovieData frame21 = new FrmChangeEquip.FrameMovieData();
        // Last frame: a 300 ms pause on the dim overlay. With nineteen 100 ms frames and two 300
        // ms frames, the movie lasts at least 2500 ms.
        frame21.duration = 300;
        frameList.add(frame21);
    }

    /**
     * Reads the inheritance result in the server's field order (right power, right level, left
     * status, right status) and starts the movie; changing this order would misalign every later
     * value. It does not call refresh itself; the paint handler calls it when the movie ends.
     */
    public void doChange(UWAPSegment reader) {
        rightPower = reader.readInt();
        rightLevel = reader.readInt();
        leftStatus = reader.readBoolean();
        rightStatus = reader.readBoolean();
        startInheritMovie = true;
    }

    /**
     * Rebuilds the visible state from the parent's pet ids, the last server data and the checkbox
     * choice; the checkboxes call it, and so does the end of the movie.
     */
    public void refresh() {
        // Both of the parent's tab panels are refreshed first, whether or not pets are chosen.
        parent.leftTabPanel.refresh();
        parent.rightTabPanel.refresh();
        // Labels and role pictures change only when both sides hold a positive pet id; otherwise
        // the previous text and images stay.
        if (parent.petIdLeft > 0 && parent.petIdRight > 0) {
            Pet leftPet = (Pet) CommonData.player.getPet(parent.petIdLeft);
            Pet rightPet = (Pet) CommonData.player.getPet(parent.petIdRight);
            int leftLevel = leftPet.level;
            // This local is the right pet's current level and shadows the field set by doChange.
            int rightLevel = rightPet.level;
            lblLevelLeft.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_left_level, String.valueOf(leftLevel)));
            // With neither pet inherited, the right label pairs the current level with the
            // projected level for the checked mode, for example current 30 and rightLevelNormal 35
            // when normal mode is checked.
            if (!leftStatus && !rightStatus) {
                if (chkNormal.isSelected()) {
                    lblLevelRight.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_right_level, String.valueOf(rightLevel), String.valueOf(rightLevelNormal)));
                } else {
                    lblLevelRight.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_right_level, String.valueOf(rightLevel), String.valueOf(rightLevelCost)));
                }
            } else {
                // Once either side is inherited no projection is shown, and the right pet's
                // current level fills both placeholders.
                lblLevelRight.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_left_level, String.valueOf(rightLevel), String.valueOf(rightLevel)));
            }
            btnRoleLeft.setbackgroudPlayer(false, parent.petIdLeft, 13);
            btnRoleRight.setbackgroudPlayer(false, parent.petIdRight, 13);
        }
        // Rate and cost texts are replaced only when both costs are positive, so a zero from the
        // server leaves the earlier text on screen.
        if (costCurrency > 0 && costMoney > 0) {
            lblAdvanced.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_exp_inheritance, String.valueOf(converRateCost)));
            lblNormal.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_exp_inheritance, String.valueOf(converRateNormal)));
            lblExpCostMoney.setTitle(String.valueOf(costMoney));
            lblExpCostCurrency.setTitle(String.valueOf(costCurrency));
        }
        // Each inherited icon follows its own side's flag, and both are hidden when neither flag
        // is set.
        if (!leftStatus && !rightStatus) {
            icnInheritLeft.setVisible(false);
            icnInheritRight.setVisible(false);
        } else {
            if (leftStatus) {
                icnInheritLeft.setVisible(true);
            } else {
                icnInheritLeft.setVisible(false);
            }
            if (rightStatus) {
                icnInheritRight.setVisible(true);
            } else {
                icnInheritRight.setVisible(false);
            }
        }
    }

    /**
     * Reads the panel data in the server's exact order: nine ints, the two status booleans, then
     * the normal and advanced conversion rates; reading out of order would shift every later
     * value. It only stores the values, and the labels change on the next refresh.
     */
    public void updateData(UWAPSegment reader) {
        experience = reader.readInt();
        leftPower = reader.readInt();
        rightPower = reader.readInt();
        rightPowerNormal = reader.readInt();
        rightPowerCost = reader.readInt();
        rightLevelNormal = reader.readInt();
        rightLevelCost = reader.readInt();
        costCurrency = reader.readInt();
        costMoney = reader.readInt();
        leftStatus = reader.readBoolean();
        rightStatus = reader.readBoolean();
        converRateNormal = reader.readInt();
        converRateCost = reader.readInt();
    }
}
