/*
 * Runs the deity-beast swap panel inside an equipment-change screen: it binds widgets from a
 * UIContainer, shows attribute text and level digits for four slots on each of two pets, and sends
 * a swap request when the change button is pressed. Server data arrives through updateData (levels
 * and cost) and doChange (new levels, then it starts the animation), and refresh pushes the stored
 * levels into labels and slot positions, so one of those two must run before refresh. The
 * container's paint handler plays a three-stage animation and, at its end, writes the new levels
 * onto both pets and calls refresh. The constructor's order matters: initFrm records slot
 * positions, initImage builds animation frames from widget centers, and initButtons attaches
 * handlers.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Rect;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameImageData;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameMovieData;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmChangeEquipToDeity {

    private ResolutionHelper helper;
    private UIContainer con;
    private FrmChangeEquip parent;
    private Widget btnChange;
    private Widget icnCostMoney;
    private Widget lblCostMoney;

    /**
     * Home x of each of the four slot icons per side, captured once in initFrm; refresh snaps
     * icons back to these, and the slide stage uses index 0 of the opposite side as every icon's
     * target.
     */
    private int[] leftNumenX;
    private int[] rightNumenX;
    /**
     * Per-slot level bytes for each pet, read from server segments; null until updateData or
     * doChange runs, which the slot paint handlers check before drawing.
     */
    private byte[] leftNumenValues;
    private byte[] rightNumenValues;
    private boolean startChangeDeityMovie;
    /**
     * Animation stage: 0 plays startFrameList, 1 slides the icons across, 2 plays endFrameList and
     * then commits the result.
     */
    private int movieStatus;
    /**
     * Frame timer start; 0 means the current frame's timer has not started, so the next paint only
     * records the time.
     */
    public long currTime;
    public long lastRunTime;
    private int currentFrame;
    private List<FrameMovieData> startFrameList;
    private List<FrameMovieData> endFrameList;
    private boolean forbidChange;
    private int costMoney;

    private int leftPower;
    private int rightPower;

    /**
     * Indexed by digit value, so img_number[d] is the image for digit d; initImage fills it from
     * NUMBER, whose order is 1 to 9 and then 0.
     */
    private Image[] img_number = new Image[10];
    private static final String[] NUMBER = { "num_1", "num_2", "num_3", "num_4", "num_5", "num_6", "num_7", "num_8", "num_9", "num_0", };

    public FrmChangeEquipToDeity(UIContainer con, FrmChangeEquip parent) {
        this.con = con;
        this.parent = parent;
        helper = ResolutionHelper.sharedResolutionHelper();
        initFrm();
        initImage();
        initButtons();
    }

    /**
     * Draws the decimal digits of ranking, each one digit-width apart, starting half a digit per
     * extra digit left of x. With digit width 20 and ranking 12, offsetX is 10, beginx is x-10,
     * digits land at x-10 and x+10, and when number is 1 the suffix image goes at x+30, right
     * after the last digit. Each character is parsed as a digit, so ranking is expected to be
     * non-negative.
     */
    private void drawRankImg(Graphics g, int ranking, int x, int y, byte number) {
        int offsetX = img_number[0].getWidth() >> 1;
        int beginx = x - (String.valueOf(ranking).length() - 1) * offsetX;
        int tempx = 0;
        for (int i = 0; i < String.valueOf(ranking).length(); i++) {
            int index = Integer.parseInt("" + String.valueOf(ranking).charAt(i));
            g.drawImage(img_number[index], beginx + i * offsetX * 2, y, Graphics.VCENTER | Graphics.LEFT);
            if (number == 1) {
                tempx = beginx + i * offsetX * 2 + img_number[0].getWidth();
            }
        }
        if (number == 1) {
            g.drawImage(ImageManager.getImage("shenshoujizi"), tempx, y, Graphics.VCENTER | Graphics.LEFT);
        }
    }

    /**
     * Builds a one- or two-line label from the attribute map for a slot and level: the first key
     * fills line one and any later key overwrites line two, so only two entries can show. A level
     * of 0 shows "+0" instead of the mapped amount; an empty map gives an empty string.
     */
    private String getAttrInfo(int index, byte value) {
        Map<Byte, Integer> map = CommonData.deityBeastData.getNumenAddAttributes(index, value);
        String str = "";
        String result = "";
        String name1 = "";
        String name2 = "";
        int values1 = 0;
        int values2 = 0;
        int i = 0;
        for (Iterator<Byte> iterator = map.keySet().iterator(); iterator.hasNext();) {
            Object key = iterator.next();
            byte attr = (Byte) key;
            if (i == 0) {
                name1 = AbstractUnit.ATTR_NAME_MAP.get(attr);
                values1 = map.get(attr);
                i++;
            } else {
                name2 = AbstractUnit.ATTR_NAME_MAP.get(attr);
                values2 = map.get(attr);
            }
        }
        if (name1.equals("")) {
            str = "";
        } else {
            if (value == 0) {
                str = name1 + "+" + 0 + "\n";
            } else {
                str = name1 + "+" + values1 + "\n";
            }
        }
        if (name2.equals("")) {
            result = str;
        } else {
            if (value == 0) {
                result = str + name2 + "+" + 0;
            } else {
                result = str + name2 + "+" + values2;
            }
        }
        return result;
    }

    private void initButtons() {
        // Event 13 carries a Graphics in its param, so these floor handlers draw the floor border
        // through the parent screen.
        con.findWidget("imgDeityFloorLeft").addEventHandler(new EventHandler() {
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
        con.findWidget("imgDeityFloorRight").addEventHandler(new EventHandler() {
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
        // Event 3 triggers the swap, while 32768 and 32769 switch the button between its pressed
        // and normal images.
        btnChange.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                case 3:
                    // Only acts when the parent screen is in type 1; checks run in order: same pet
                    // on both sides, then no levels to swap, then currency against costMoney.
                    if (parent.type == 1) {
                        if (parent.petIdLeft == parent.petIdRight) {
                            MessageDialogue dialog = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_change_samePetTip), true, MessageDialogue.MSG_BUTTON_OK, null);
                            dialog.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog(dialog);
                            break;
                        }
                        if (forbidChange) {
                            MessageDialogue dialog = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_deity_forbid_change), true,
                                    MessageDialogue.MSG_BUTTON_OK, null);
                            dialog.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog(dialog);
                            break;
                        }
                        // Enough currency shows a please-wait dialog and sends the request with
                        // both pet ids; the reply is expected to reach doChange, which starts the
                        // animation.
                        if (CommonData.player.currency >= costMoney) {
                            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
                            Utilities.sendRequest((byte) 91, (byte) 17, parent.petIdLeft, parent.petIdRight, 1, 0);
                        } else {
                            // Not enough currency offers a charge button, which opens the VIP
                            // screen or the recharge screen depending on
                            // CommonData.isOpenNewCharage.
                            MessageDialogue msg = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                            msg.adjustPosition();
                            msg.open();
                            msg.setButtonHandler(new MsgButtonHandler() {
                                public void buttonPressed(int result) {
                                    if (result == MessageDialogue.MSG_BUTTON_CHARGE) {
                                        if (CommonData.isOpenNewCharage == 0)
                                            new FrmVIPUI();
                                        else
                                            new RechargeUI();
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 32768:
                    btnChange.setbackgroudImage("change_equip_change_p");
                    break;
                case 32769:
                    btnChange.setbackgroudImage("change_equip_change");
                    break;
                }
                return false;
            }
        });
        // The container's paint pass drives the animation one step per paint, disabling this
        // button and the parent's buttons for as long as it runs.
        con.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                switch (event.event) {
                case 13:
                    Graphics g = (Graphics) event.param.eventParam;
                    g.setClip(new Rect(0, 0, World.viewWidth, World.viewHeight));
                    if (startChangeDeityMovie) {
                        btnChange.setEnabled(false);
                        parent.setButtonEnable(false);

                        if (movieStatus == 0) {

                            FrameMovieData frameMovieData = startFrameList.get(currentFrame);
                            List<FrameImageData> imageList = frameMovieData.dataList;
                            if (imageList != null) {
                                for (FrameImageData data : imageList) {
                                    g.drawImage(ImageManager.getImage(data.imageName), data.x, data.y, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            }

                            // Each paint measures time since the frame started; once it passes the
                            // frame's duration the frame advances and the timer restarts, so three
                            // 100 ms frames take at least about 300 ms.
                            if (currTime > 0) {
                                lastRunTime = System.currentTimeMillis() - currTime;
                            } else {
                                currTime = System.currentTimeMillis();
                            }
                            if (lastRunTime > frameMovieData.duration) {
                                currentFrame++;
                                currTime = System.currentTimeMillis();
                            }
                            // After the last start frame, the counters and timer reset so stage 2
                            // can reuse them.
                            if (currentFrame >= startFrameList.size()) {
                                movieStatus = 1;
                                currentFrame = 0;
                                lastRunTime = 0;
                                currTime = 0;
                            }
                        } else if (movieStatus == 1) {
                            boolean isEnd = false;
                            // Each paint moves every left icon right and every right icon left by
                            // 25 scaled pixels, clamping to the far side's first slot x. A
                            // 300-pixel gap takes about twelve paints; isEnd turns true as soon as
                            // any icon clamps, and a glow is drawn at each icon's center.
                            for (int i = 0; i < 4; i++) {
                                Image image = ImageManager.getImage("movie_huangguang3");

                                Widget widget = con.findWidget("icnLevelLeft" + (i + 1));
                                if (widget.getBound().x + helper.toScaledPixel(25) < rightNumenX[0]) {
                                    widget.getBound().x += helper.toScaledPixel(25);
                                } else {
                                    widget.getBound().x = rightNumenX[0];
                                    isEnd = true;
                                }
                                int dx = widget.getX() + widget.getWidth() / 2;
                                int dy = widget.getY() + widget.getHeight() / 2;
                                g.drawImage(image, dx, dy, Graphics.HCENTER | Graphics.VCENTER);

                                widget = con.findWidget("icnLevelRight" + (i + 1));
                                if (widget.getBound().x - helper.toScaledPixel(25) > leftNumenX[0]) {
                                    widget.getBound().x -= helper.toScaledPixel(25);
                                } else {
                                    widget.getBound().x = leftNumenX[0];
                                    isEnd = true;
                                }
                                dx = widget.getX() + widget.getWidth() / 2;
                                dy = widget.getY() + widget.getHeight() / 2;
                                g.drawImage(image, dx, dy, Graphics.HCENTER | Graphics.VCENTER);
                            }
                            // Icon bounds were changed directly, so the container recomputes its
                            // layout before the next paint.
                            con.computeSize();
                            if (isEnd == true) {
                                movieStatus = 2;
                            }
                        } else if (movieStatus == 2) {
                            FrameMovieData frameMovieData = endFrameList.get(currentFrame);
                            List<FrameImageData> imageList = frameMovieData.dataList;
                            if (imageList != null) {
                                for (FrameImageData data : imageList) {
                                    g.drawImage(ImageManager.getImage(data.imageName), data.x, data.y, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            }

                            if (currTime > 0) {
                                lastRunTime = System.currentTimeMillis() - currTime;
                            } else {
                                currTime = System.currentTimeMillis();
                            }
                            if (lastRunTime > frameMovieData.duration) {
                                currentFrame++;
                                currTime = System.currentTimeMillis();
                            }
                            // After the last end frame the buttons come back, all animation state
                            // resets, and the new levels are stored on both pets before refresh
                            // moves the icons home and redraws the labels.
                            if (currentFrame >= endFrameList.size()) {
                                startChangeDeityMovie = false;
                                btnChange.setEnabled(true);
                                parent.setButtonEnable(true);

                                movieStatus = 0;
                                currentFrame = 0;
                                lastRunTime = 0;
                                currTime = 0;

                                CommonData.player.getPet(parent.petIdLeft).deityBeastLevel = leftNumenValues;
                                CommonData.player.getPet(parent.petIdRight).deityBeastLevel = rightNumenValues;
                                refresh();
                            }
                        }
                    }
                    break;
                }
                return false;
            }
        });

        // Attaches one paint handler to each of the eight slot icons: i 0 to 3 maps to
        // icnLevelLeft1 to 4, and i 4 to 7 to icnLevelRight1 to 4.
        for (int i = 0; i < 8; i++) {
            int index = i + 1;
            String fStr = "icnLevelLeft";
            if (i >= 4) {
                index = i % 4 + 1;
                fStr = "icnLevelRight";
            }

            con.findWidget(fStr + index).addEventHandler(new EventHandler() {

                @Override
                public boolean handleEvent(Event event) {
                    switch (event.event) {
                    case 13:
                        if (leftNumenValues == null || rightNumenValues == null) {
                            return false;
                        }
                        Graphics g = (Graphics) event.param.eventParam;
                        byte value = 0;
                        // The slot number is parsed from the widget id after the 12-character
                        // prefix icnLevelLeft or the 13-character prefix icnLevelRight. While the
                        // animation flag is set, each icon shows the other side's levels, matching
                        // the side it is moving to.
                        if (event.source.getId().indexOf("Left") != -1) {
                            int index = Integer.parseInt(event.source.getId().substring(12)) - 1;
                            if (startChangeDeityMovie == false) {
                                value = leftNumenValues[index];
                            } else {
                                value = rightNumenValues[index];
                            }
                        } else {
                            int index = Integer.parseInt(event.source.getId().substring(13)) - 1;
                            if (startChangeDeityMovie == false) {
                                value = rightNumenValues[index];
                            } else {
                                value = leftNumenValues[index];
                            }
                        }
                        // The clip runs from the icon's left edge to four digit-widths past its
                        // right edge, leaving room for the digits and suffix drawn at the icon's
                        // right edge and vertical center.
                        g.setClip(new Rect(event.source.getX(), event.source.getY(), event.source.getX() + event.source.getWidth() + img_number[0].getWidth() * 4, event.source.getY() + event.source.getHeight()));
                        drawRankImg(g, value, event.source.getX() + event.source.getWidth(), event.source.getY() + event.source.getHeight() / 2, (byte) 1);
                        break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Binds widgets and sets fixed images and fonts; the slot x positions must be read here,
     * before any animation has moved the icons.
     */
    private void initFrm() {
        btnChange = con.findWidget("btnChange");
        btnChange.setbackgroudImage("change_equip_change");

        icnCostMoney = con.findWidget("icnCostMoney");
        icnCostMoney.setbackgroudImage("yuanbao_home");

        lblCostMoney = con.findWidget("lblCostMoney");
        lblCostMoney.setFont(Font.getFont(0, 0, 18));
        lblCostMoney.setFtColor(0xff000000);

        con.findWidget("icnLevelLeft1").setbackgroudImage("shenshou_qinglong_title");
        con.findWidget("icnLevelLeft2").setbackgroudImage("shenshou_baihu_title");
        con.findWidget("icnLevelLeft3").setbackgroudImage("shenshou_xuanwu_title");
        con.findWidget("icnLevelLeft4").setbackgroudImage("shenshou_zhuque_title");
        con.findWidget("icnLevelRight1").setbackgroudImage("shenshou_qinglong_title");
        con.findWidget("icnLevelRight2").setbackgroudImage("shenshou_baihu_title");
        con.findWidget("icnLevelRight3").setbackgroudImage("shenshou_xuanwu_title");
        con.findWidget("icnLevelRight4").setbackgroudImage("shenshou_zhuque_title");

        con.findWidget("imgDeityFloorLeft").setbackgroudImage("change_equip_floor_bg");
        con.findWidget("imgDeityFloorRight").setbackgroudImage("change_equip_floor_bg");

        // The arrays hold four entries because the layout has four slots per side; refresh indexes
        // them by level-array position.
        leftNumenX = new int[4];
        rightNumenX = new int[4];
        for (int i = 0; i < 4; i++) {
            leftNumenX[i] = con.findWidget("icnLevelLeft" + (i + 1)).getBound().x;
            rightNumenX[i] = con.findWidget("icnLevelRight" + (i + 1)).getBound().x;
        }
    }

    /**
     * Loads the digit images, then builds two lists of three 100 ms frames, each frame placing one
     * glow image at the center of all eight slot icons.
     */
    private void initImage() {
        // NUMBER[0..8] are digits 1 to 9, stored one index up; NUMBER[9] is digit 0 and goes to
        // index 0.
        for (int i = 0; i <= 8; i++) {
            img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
        }
        img_number[0] = ImageManager.getImage(NUMBER[9]);

        startFrameList = new ArrayList<FrameMovieData>();
        for (int i = 0; i < 3; i++) {
            FrameMovieData frameData = new FrameMovieData();
            ArrayList<FrameImageData> dataList = new ArrayList<FrameImageData>();
            for (int k = 0; k < 4; k++) {
                // Frame positions come from widget centers at construction time, so they do not
                // follow later layout changes.
                int dx = con.findWidget("icnLevelLeft" + (k + 1)).getX() + con.findWidget("icnLevelLeft" + (k + 1)).getWidth() / 2;
                int dy = con.findWidget("icnLevelLeft" + (k + 1)).getY() + con.findWidget("icnLevelLeft" + (k + 1)).getHeight() / 2;
                parent.addMovieImage(dataList, "movie_huangguang" + (i + 1), dx, dy);
                dx = con.findWidget("icnLevelRight" + (k + 1)).getX() + con.findWidget("icnLevelRight" + (k + 1)).getWidth() / 2;
                dy = con.findWidget("icnLevelRight" + (k + 1)).getY() + con.findWidget("icnLevelRight" + (k + 1)).getHeight() / 2;
                parent.addMovieImage(dataList, "movie_huangguang" + (i + 1), dx, dy);
            }
            frameData.dataList = dataList;
            frameData.duration = 100;
            startFrameList.add(frameData);
        }

        endFrameList = new ArrayList<FrameMovieData>();
        for (int i = 0; i < 3; i++) {
            FrameMovieData frameData = new FrameMovieData();
            ArrayList<FrameImageData> dataList = new ArrayList<FrameImageData>();
            for (int k = 0; k < 4; k++) {
                int dx = con.findWidget("icnLevelLeft" + (k + 1)).getX() + con.findWidget("icnLevelLeft" + (k + 1)).getWidth() / 2;
                int dy = con.findWidget("icnLevelLeft" + (k + 1)).getY() + con.findWidget("icnLevelLeft" + (k + 1)).getHeight() / 2;
                parent.addMovieImage(dataList, "movie_lvguang" + (i + 1), dx, dy);
                dx = con.findWidget("icnLevelRight" + (k + 1)).getX() + con.findWidget("icnLevelRight" + (k + 1)).getWidth() / 2;
                dy = con.findWidget("icnLevelRight" + (k + 1)).getY() + con.findWidget("icnLevelRight" + (k + 1)).getHeight() / 2;
                parent.addMovieImage(dataList, "movie_lvguang" + (i + 1), dx, dy);
            }
            frameData.dataList = dataList;
            frameData.duration = 100;
            endFrameList.add(frameData);
        }
    }

    /**
     * Reads the swap result in segment order: left power, right power, left levels, right levels.
     * The levels are stored at once but are written onto the pets only when the animation ends.
     */
    public void doChange(UWAPSegment msg) {
        leftPower = msg.readInt();
        rightPower = msg.readInt();
        leftNumenValues = msg.readBytes();
        rightNumenValues = msg.readBytes();

        startChangeDeityMovie = true;
    }

    /**
     * Fills attribute labels and puts each icon back at its home x for as many slots as each level
     * array holds, so the arrays must not be longer than the four slots.
     */
    public void refresh() {
        int count = 0;
        for (int i = 0; i < leftNumenValues.length; i++) {
            con.findWidget("lblAttributeLeft" + (i + 1)).setFont(Font.getFont(0, 0, 18));
            con.findWidget("lblAttributeLeft" + (i + 1)).setFtColor(0xfffffb13);
            con.findWidget("lblAttributeLeft" + (i + 1)).setTitle(getAttrInfo(i + 1, leftNumenValues[i]));
            con.findWidget("icnLevelLeft" + (i + 1)).getBound().x = leftNumenX[i];

            if (leftNumenValues[i] == 0) {
                count++;
            }
        }
        for (int i = 0; i < rightNumenValues.length; i++) {
            con.findWidget("lblAttributeRight" + (i + 1)).setFont(Font.getFont(0, 0, 18));
            con.findWidget("lblAttributeRight" + (i + 1)).setFtColor(0xfffffb13);
            con.findWidget("lblAttributeRight" + (i + 1)).setTitle(getAttrInfo(i + 1, rightNumenValues[i]));
            con.findWidget("icnLevelRight" + (i + 1)).getBound().x = rightNumenX[i];

            if (rightNumenValues[i] == 0) {
                count++;
            }
        }

        // The swap is blocked only when every slot on both sides is 0; for example, two arrays of
        // four zeros give count 8, which equals 4 + 4.
        if (count == (leftNumenValues.length + rightNumenValues.length)) {
            forbidChange = true;
        } else {
            forbidChange = false;
        }
        // costMoney comes only from updateData; doChange leaves it unchanged.
        lblCostMoney.setTitle(String.valueOf(costMoney));
        con.computeSize();
    }

    /**
     * Same field order as doChange plus a trailing cost; it only stores the data, so the caller
     * must call refresh to update the screen.
     */
    public void updateData(UWAPSegment msg) {
        leftPower = msg.readInt();
        rightPower = msg.readInt();
        leftNumenValues = msg.readBytes();
        rightNumenValues = msg.readBytes();
        costMoney = msg.readInt();
    }
}
