/*
 * Shows one guild's roster for a cross-server guild war match, with paging and a bet button.
 * requestGuildWarFrm sends request 80/3 and stores the guild value, unit id and round text. The
 * server's reply, segment 80/4 in handleSegment, fills listDatas plus the guild header and bet
 * fields, then opens the form "frmGuildWarsInfo". initFrm wires the widgets, and refresh (reData,
 * pageButtonState, gambleBtnState) turns listDatas into parallel column arrays and button states
 * that labelPaint draws ten rows per page. The instance is a singleton registered as a message
 * handler, and close unregisters it and clears it.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FrmGuildStrideWarInfo implements IMessageHandler {
    /**
     * Created lazily by getFrmGruildStrideWarInfo and set back to null in close, so the next open
     * starts from a fresh object with default page and empty lists.
     */
    public static FrmGuildStrideWarInfo instance;
    private Button btnGamble;
    private Button btnLeft;
    private Button btnRight;
    /**
     * Unit id passed to requestGuildWarFrm, sent back as the third int of the bet request 80/0x11.
     */
    private int curGamebelIdentifying;
    private Widget drawLineWidget;
    /**
     * Bet availability from segment 80/4: 1 enables the bet button, and any other value grays and
     * disables it.
     */
    private byte gambleState;
    private String gamebleMsg;
    /**
     * Bet cost from segment 80/4, shown in the confirmation and compared with the player's money
     * before the bet is sent.
     */
    private int gamebleNeedMoney;
    /**
     * Round text chosen in requestGuildWarFrm from state and idcode and put into the bet
     * confirmation; it keeps its previous value when no branch matches.
     */
    private String gamebleStr;
    private int guildID;
    private int guildLvInt;
    /**
     * Guild value given to requestGuildWarFrm and shown on lblCurPrice by reData.
     */
    private long guildValue;
    /**
     * Set first from the member count in segment 80/4 and later overwritten by reData with
     * listDatas.size(), which is smaller when a member record fails to parse.
     */
    private int headcountInt;
    private Widget inputWidget;
    private ColorLabel lblGamebel;
    
    private UIContainer con = null;
    /**
     * One-based page index; both page buttons and reData keep it between 1 and maxConst.
     */
    private int currentConst = 1;                             //翻页的当前值
    private int maxConst = 1;                                 //最大页数
    private String guildNameString = "";                      //公会战stringName
    private String guildServerName = "";
    //第一栏的标题数据
    private String[] title = { Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ChuZhanJiaoSe),
            Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi),
            Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_JiBie),
            Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_GeRenZhanLi),
            Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ZhiWei) };
    //处战人的数据
    private String[] playerNameStrings = new String[0];      //处战人的名字
    private String[] playerVIPLvStrings = new String[0];      //处战人VIP等级
    private String[] playerLvStrings = new String[0];        //处战人等级
    private String[] playerSumupSword = new String[0];       //处战人个人战力
    private String[] playerPost = new String[0];             //处战人的职位
    /**
     * Rebuilt on every 80/4 segment; reData copies it into the five column arrays drawn by
     * labelPaint.
     */
    private List<FrmGuildWarsInfoData> listDatas = new ArrayList<FrmGuildWarsInfoData>();
    
    /**
     * Left page button: a click (event 3) steps back one page but never below 1, and events 32768
     * and 32769 swap the pressed and normal arrow images.
     */
    private void btnLeftListener() {
        btnLeft.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                case 3: // click
                    if (currentConst > 1) {
                        currentConst--;
                    }
                    else
                        currentConst = 1;
                    // Rebuilds the columns and button states so the next paint of labelPaint shows
                    // the new page.
                    refresh();
                    break;
                case 32768: // pressed
                    btnLeft.setbackgroudImage("arrow1_pressed");
                    break;
                case 32769: // released
                    btnLeft.setbackgroudImage("arrow1");
                    break;
                }

                return false;
            }
        });
    }

   
    private void btnRightListener() {
        btnRight.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                case 3: // click
                    // Stops at maxConst; a click on the last page just refreshes the same page.
                    if (currentConst < maxConst) {
                        currentConst++;
                    }
                    refresh();
                    break;
                case 32768: // pressed
                    btnRight.setbackgroudImage("arrow_pressed");

                    break;
                case 32769: // released
                    btnRight.setbackgroudImage("arrow");
                    break;
                }

                return false;
            }
        });
    }
    
    /**
     * Draws 11 dashed separators 25 scaled pixels apart, starting 72 pixels below the paint widget
     * and inset 20 pixels on each side. The first line, at y=72, sits above the first text row at
     * 74, and the last, at 72+250=322, sits below the tenth row at 74+225=299, framing exactly ten
     * rows.
     */
    private void drawLine(Graphics g) {
        int lablePaintLength = drawLineWidget.getWidth();
        for (int i = 0; i < 11; i++) {
            int startX = drawLineWidget.getX()
                    + ResolutionHelper.sharedResolutionHelper().toScaledPixel(20);
            int startY = drawLineWidget.getY()
                    + ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)
                    + ResolutionHelper.sharedResolutionHelper().toScaledPixel(25) * i;
            int endX = drawLineWidget.getX()
                    + drawLineWidget.getWidth()
                    - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20);
            int endY = drawLineWidget.getY()
                    + ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)
                    + ResolutionHelper.sharedResolutionHelper().toScaledPixel(25) * i;
            g.setColor(0xb27f5a);
            g.drawDashLine(startX, startY, endX, endY, 2);
        }
    }
    
    /**
     * Draws one column at layout x listX, one entry per 25-pixel row from y=74. A list of up to 10
     * entries is drawn whole, whatever the page; longer lists show only the ten entries of
     * currentConst.
     */
    private void drawListString(String[] listStrings, int listX, Graphics g) {
        if (listStrings != null && listStrings.length != 0) {
            if (listStrings.length <= 10) {
                for (int i = 0; i < listStrings.length; i++) {
                    drawStr(listStrings[i], toScreenX(listX), toScreenY(74 + i * 25), g);
                }
            }
            else {
                for (int i = 0; i < listStrings.length; i++) {
                    // Page 1 shows entries 0 to 9 at rows 0 to 9.
                    if (currentConst == 1) {
                        if (i < 10) {
                            drawStr(listStrings[i], toScreenX(listX), toScreenY(74 + i * 25), g);
                        }
                    }
                    else if (i >= 10) {
                        // Maps loop position to the entry of the current page: with 15 entries on
                        // page 2, i=10..14 give index 0+10..4+10, so entries 10 to 14 land on rows
                        // 0 to 4.
                        int index = i % 10 + ((currentConst - 1) * 10);
                        // 最后一页可能不满10人
                        if (index < listStrings.length) {
                            drawStr(listStrings[index], toScreenX(listX),
                                    toScreenY(74 + ((i % 10) * 25)), g);
                        }
                    }
                }
            }
        }
    }
    
    private void drawStr(String str, int x, int y, Graphics g) {
        Tool.draw3DString(g, str, x, y, -1, 0);
    }
    
    /**
     * 竞猜按钮的图片监听事件
     */
    private void gambleBtnState() {
        // Enables the bet button only for state 1 and shows the server's bet message in lblCurTip
        // when one was received.
        if (gambleState == 1) {
            btnGamble.setbackgroudImage("gamble");
            btnGamble.setEnabled(true);
        }
        else {
            btnGamble.addStyleFlag(Widget.STYLE_GRAY);
            btnGamble.setEnabled(false);
        }
        if (gamebleMsg != null)
            lblGamebel.setTitle(gamebleMsg);
    }

    
    /**
     * Bet button: a click opens an OK/Cancel dialog built from the cost, gamebleStr and a trailing
     * text. Only OK acts. With too little money it pushes a notice, otherwise it shows a wait
     * message, sends the bet and closes this form. Press and release swap between the "gamble_p"
     * and "gamble" images.
     */
    private void gamebleListener() {
        btnGamble = (Button) con.findWidget("btnBet");
        btnGamble.setbackgroudImage("gamble");
        btnGamble.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                case 3: // click
                    String moneyMsg = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhutip,
                            Utilities.getMoneyString(gamebleNeedMoney));
                    MessageDialogue dialogue = new MessageDialogue("needmoney", moneyMsg + gamebleStr
                            + Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhutimes),
                            true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL,
                            null);
                    
                    dialogue.setButtonHandler(new MsgButtonHandler() {

                        @Override
                        public void buttonPressed(int triggerBy) {
                            if (triggerBy == MessageDialogue.MSG_BUTTON_OK) {
                                // Strict comparison, so a player with exactly the needed money,
                                // such as 500 against 500, may bet.
                                if (gamebleNeedMoney > CommonData.player.money) {
                                    MessageDialogue dialogue = new MessageDialogue(
                                            "",
                                            Utilities
                                                    .getLocalizeString(R.string.FrmGuildWarInfo_nomoney),
                                            true, MessageDialogue.MSG_BUTTON_OK, null);
                                    dialogue.adjustPosition();
                                    CommonComponent.getUIPanel().pushMessageDialog(dialogue);
                                }
                                else {
                                    MessageDialogue.openSystemMsg("", Utilities
                                            .getLocalizeString(R.string.FrmGuildWarInfo_xiazhuing),
                                            null);
                                    // Bet request 80/0x11 carrying 1, the guild id from the last
                                    // 80/4 segment and the stored unit id.
                                    Utilities.sendRequest((byte) 80, (byte) 0x11,
                                            Integer.valueOf(1), Integer.valueOf(guildID),
                                            Integer.valueOf(curGamebelIdentifying));
                                    // Closing right after sending unregisters this handler, so
                                    // this form no longer receives replies.
                                    close();
                                }
                            }
                        }
                    });
                    dialogue.adjustPosition();
                    dialogue.open();
                    break;
                case 32768: // pressed
                    btnGamble.setbackgroudImage("gamble_p");
                    break;
                case 32769: // released
                    btnGamble.setbackgroudImage("gamble");
                    break;
                }

                return false;
            }
        });
    }
    
    /**
     * Registers the instance as a message handler on every call, including when it returns an
     * existing instance.
     */
    public static FrmGuildStrideWarInfo getFrmGruildStrideWarInfo() {
        if (instance == null)
            instance = new FrmGuildStrideWarInfo();
        CommonProcessor.registerMessageHandler(instance);
        return instance;
    }
    
    /**
     * Close button: a click resets CommonData.curGuildType to 0 before closing, and press and
     * release swap the "cha_anxia" and "cha" images.
     */
    private void initClose() {
        
        con.findWidget("btnClose").setbackgroudImage("cha");
        con.findWidget("btnClose").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                case 3: // click
                    CommonData.curGuildType = (byte) 0;
                    close();
                    break;
                case 32768: // pressed
                    if (con != null) {
                        con.findWidget("btnClose").setbackgroudImage("cha_anxia");
                    }
                    break;
                case 32769: // released
                    if (con != null) {
                        con.findWidget("btnClose").setbackgroudImage("cha");
                    }
                    break;
                }
                return false;
            }
        });
    }
    
    /**
     * Draws all roster text on the "labelPaint" widget's paint event 13, whose event parameter
     * carries the Graphics. It also sets drawLineWidget, which toScreenX and toScreenY need.
     */
    private void initLabelPaint() {
        drawLineWidget = con.findWidget("labelPaint");
        drawLineWidget.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                case 13: // paint
                    Graphics g = (Graphics) event.param.eventParam;
                    labelPaint(g);
                    break;
                }
                return false;
            }
        });
    }
    
    /**
     * Sets the arrow images and always leaves the right button gray and disabled; refresh, called
     * at the end of initFrm, then sets the real states through pageButtonState.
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
     * Draws the guild name and level at y=2 and the five column titles at y=40 in a 22-size font.
     * It then draws the five columns in an 18-size font at the same layout x positions as their
     * titles, so the x values here and in the drawListString calls must change together.
     */
    private void labelPaint(Graphics g) {
        drawLine(g);
        g.setColor(-1);
        g.drawDashLine(-100, -100, -100, -100, 1);
        // 添加原来标签头名字
        g.setFont(Font.getFont(0, 0, 22));
        drawStr(guildNameString, toScreenX(40), toScreenY(2), g);
        // 帮会等级
        drawStr(guildLvInt + Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangJi),
                toScreenX(160), toScreenY(2), g);
        //不变的头信息数据
        drawStr(title[0], toScreenX(20), toScreenY(40), g);
        drawStr(title[1], toScreenX(130), toScreenY(40), g);
        drawStr(title[2], toScreenX(230), toScreenY(40), g);
        drawStr(title[3], toScreenX(300), toScreenY(40), g);
        drawStr(title[4], toScreenX(408), toScreenY(40), g);
        g.setFont(Font.getFont(0, 0, 18));
        drawListString(playerNameStrings, 20, g);
        // The VIP column starts at x=140 in the Tencent version and at x=150 otherwise, following
        // the title text that initFrm picks.
        if (CommonData.isTencentVersion()) {
            drawListString(playerVIPLvStrings, 140, g);
        }
        else {
            drawListString(playerVIPLvStrings, 150, g);
        }
        drawListString(playerLvStrings, 230, g);
        drawListString(playerSumupSword, 300, g);
        drawListString(playerPost, 410, g);
    }
    
    /**
     * Disables the right button on the last page and the left button on page 1; with one page
     * (maxConst 1, currentConst 1) both stay disabled.
     */
    private void pageButtonState() {
        //设置灰色反显
        //加载图片
        if (currentConst == maxConst) {
            //右
            btnRight.addStyleFlag(Widget.STYLE_GRAY);
            btnRight.setEnabled(false);
        }
        else {
            btnRight.setbackgroudImage("arrow");
            btnRight.setEnabled(true);
        }
        if (currentConst == 1) {
            btnLeft.addStyleFlag(Widget.STYLE_GRAY);
            btnLeft.setEnabled(false);
        }
        else {
            btnLeft.setbackgroudImage("arrow1");
            btnLeft.setEnabled(true);
        }
    }
    
    /**
     * Converts a layout x in unscaled pixels to a screen x, scaled and offset by the paint
     * widget's left edge.
     */
    private int toScreenX(int x) {
        return ResolutionHelper.sharedResolutionHelper().toScaledPixel(x) + drawLineWidget.getX();
    }
    
    /**
     * Same as toScreenX for y, offset by the paint widget's top edge.
     */
    private int toScreenY(int y) {
        return ResolutionHelper.sharedResolutionHelper().toScaledPixel(y) + drawLineWidget.getY();
    }
    
    /**
     * Copies listDatas into the column strings and recomputes the page count. An empty list leaves
     * the earlier arrays and maxConst as they were. The price and server labels are updated in
     * every case.
     */
    private void reData() {
        
        if (listDatas.size() > 0) {
            headcountInt = listDatas.size();
            // Ceiling division with ten rows per page: 23 members give (23+9)/10 = 3 pages, and 20
            // give 29/10 = 2.
            maxConst = (headcountInt + 9) / 10;
            if (currentConst > maxConst)
                currentConst = maxConst;
            playerNameStrings = new String[headcountInt];
            playerVIPLvStrings = new String[headcountInt];
            playerLvStrings = new String[headcountInt];
            playerSumupSword = new String[headcountInt];
            playerPost = new String[headcountInt];
            
            for (int i = 0; i < headcountInt; i++) {
                playerNameStrings[i] = listDatas.get(i).getName();
                if (CommonData.isTencentVersion()) {
                    playerVIPLvStrings[i] = "天将"+listDatas.get(i).getVipLevel()+"级"; 
                }
                else {
                    playerVIPLvStrings[i] = "VIP"+listDatas.get(i).getVipLevel();
                }
                playerLvStrings[i] = listDatas.get(i).getLevel() + "";
                playerSumupSword[i] = listDatas.get(i).getTotalPower() + "";
                // Duty 0 shows the FrmGuildWarsInfo_BangZhu text, and any other duty value shows
                // FrmGuildWarsInfo_BangZhong.
                if (listDatas.get(i).getDuties() == 0) {
                    playerPost[i] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhu);
                }
                else {
                    playerPost[i] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhong);
                }
            }
        }
        con.findWidget("lblCurPrice").setTitle(
                Utilities.getLocalizeString(R.string.FrmGuildStrideWarInfo_shenjia)
                        + Utilities.getMoneyString(guildValue));
        con.findWidget("lblServerName").setTitle(guildServerName);
    }
    
    /**
     * Paints the "current/max" page text inside the input widget, centered both ways. The x offset
     * is half the spare width, and the y is the bottom edge used with a BOTTOM anchor: a 40-pixel
     * box with a 20-pixel font gives dy = y+40-10 = y+30, so the text spans y+10 to y+30.
     */
    private void refreashInput() {
        inputWidget.addEventHandler(new EventHandler() {
            
            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                case 13: // paint
                    Graphics g = (Graphics) e.param.eventParam;
                    String str = currentConst + "/" + maxConst;
                    Font font = inputWidget.getFont();
                    int textLength = font.stringWidth(str);
                    int leftRoom = (inputWidget.getWidth() - textLength) >> 1;
                    int dx = inputWidget.getX() + leftRoom;
                    int dy = inputWidget.getY()
                            + inputWidget.getHeight()
                            - ((inputWidget.getHeight() - inputWidget.getFont().getHeight()) >> 1);
                    Tool.draw3DString(g, str, dx, dy, 0xFFFFFF, 0, Graphics.LEFT | Graphics.BOTTOM);
                    break;
                }
                return false;
            }
        });
    }
    
    /**
     * Needs the form to be open, since con is only set in openFrmGuildWarInfo. It also resets the
     * guild stride war's startRequest to CommonData.INITIATIVE_REQUEST_TIME, undoing the 0 set
     * when segment 80/4 arrives.
     */
    public void close() {
        CommonProcessor.unloadMessageHandler(this);
        con.close();
        instance = null;
        GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;
        
    }
    
    @Override
    public boolean handleSegment(UWAPSegment seg) {
        if (seg.mainType == 80) {
            
            switch (seg.subType) {
            case 4:
                GameFunction.getGuildStrideWar().startRequest = 0;
                // Field order must match the server layout: guild id, level, name, one skipped
                // int, server name, a short member count, the member blocks, then the bet state
                // byte, message string and cost int.
                int guildId = seg.readInt();
                int guildLv = seg.readInt();
                String guildName = seg.readString();
                seg.readInt();
                String serverName = seg.readString();
                headcountInt = seg.readShort();
                listDatas.clear();
                for (int index = 0; index < headcountInt; index++) {
                    // Each member is its own byte block parsed through a DataInputStream, so a
                    // record that throws IOException is dropped while the segment position,
                    // already past that block, stays aligned for the next one.
                    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(seg
                            .readBytes()));
                    try {
                        // The first int of each member block is read only to step past it.
                        stream.readInt();
                        String listStr = stream.readUTF();
                        int vipLv = stream.readInt();
                        int listPlayerLevel = stream.readInt();
                        int playerTotalPower = stream.readInt();
                        int playerDuties = stream.readInt();
                        FrmGuildWarsInfoData guildWarsInfoData = new FrmGuildWarsInfoData();
                        guildWarsInfoData.setName(listStr);
                        guildWarsInfoData.setVipLevel(vipLv);
                        guildWarsInfoData.setLevel(listPlayerLevel);
                        guildWarsInfoData.setTotalPower(playerTotalPower);
                        guildWarsInfoData.setDuties(playerDuties);
                        listDatas.add(guildWarsInfoData);
                    }
                    catch (IOException e) {
                        
                    }
                }
                gambleState = seg.readByte();
                gamebleMsg = seg.readString();
                gamebleNeedMoney = seg.readInt();
                // Header fields are copied into the drawn fields only after the whole segment has
                // been read.
                guildNameString = guildName;
                guildLvInt = guildLv;
                guildID = guildId;
                guildServerName = serverName;
                // Builds the form only if it is not already on the panel; if it is, the new data
                // waits until the next refresh rebuilds the columns.
                openFrmGuildWarInfo();
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        }
        
        return false;
    }
    
    /**
     * Must run after con is created and before pushUI. Widgets are looked up before the listeners
     * that use them are added, and refresh comes last because reData and pageButtonState need the
     * labels and buttons found here.
     */
    public void initFrm() {
        if(CommonData.isTencentVersion()){
            title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi_QQ);
        }
        else{
            title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi);
        }
        inputWidget = con.findWidget("input");
        inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
        refreashInput();
        btnLeft = (Button) con.findWidget("btnLeft");
        btnRight = (Button) con.findWidget("btnRight");
        con.findWidget("lblServerName").setVisible(true);
        con.findWidget("btnTitleText").setbackgroudImage("guildinfo_imgtitle");
        // 按每页10人计算总页数
        if (headcountInt > 10) {
            // Same page count as reData: 20 members give 2 pages, 21 give 3, and 10 or fewer give
            // 1.
            if (headcountInt % 10 == 0) {
                maxConst = headcountInt / 10;
            }
            else {
                maxConst = headcountInt / 10 + 1;
            }
        }
        else {
            maxConst = 1;
        }
        con.findWidget("lblCurPrice").setTitle("");
        con.findWidget("lblCurPrice").setStyle(Widget.STYLE_IGNORE_EVENT);
        con.findWidget("lblServerName").setTitle("");
        con.findWidget("lblServerName").setStyle(Widget.STYLE_IGNORE_EVENT);
        lblGamebel = (ColorLabel) con.findWidget("lblCurTip");
        lblGamebel.setTitle("");
        btnLeftListener();
        btnRightListener();
        initLeftRight();
        initLabelPaint();
        initClose();
        gamebleListener();
        refresh();
    }
    
    /**
     * Loads and builds the form once; when a "frmGuildWarsInfo" container already exists, nothing
     * happens.
     */
    public void openFrmGuildWarInfo() {
        
        if (CommonComponent.getUIPanel().findUIContainer("frmGuildWarsInfo") == null) {
            byte[] formData = CommonComponent.getUIPanel().loadForm("frmGuildWarsInfo");
            con = CommonComponent.getUIPanel().createFromFile(formData, null, null);
            con.setTransparent(true);
            initFrm();
            CommonComponent.getUIPanel().pushUI(con);
        }
    }
    
    /**
     * Rebuilds the columns first so the page buttons use the new maxConst, then applies the bet
     * button state and clears the panel's message dialogs.
     */
    public void refresh() {
        reData();
        pageButtonState();
        gambleBtnState();
        CommonComponent.getUIPanel().clearMessageDialogue();
    }
    
    /**
     * Sends request 80/3 with match_id, guildid and unitIdentifying, and stores val and
     * unitIdentifying for the reply and the bet. idcode is not sent; it only selects the round
     * text with state. For example, state 3 with idcode 4 picks FrmGuildWarInfo_4juesai, and state
     * 4 with idcode 2 picks FrmGuildWarInfo_8juesai.
     */
    public void requestGuildWarFrm(int guildid, long val, int idcode, int state, int match_id,
            int unitIdentifying) {
        MessageDialogue.openSystemMsg("", Utilities
                .getLocalizeString(R.string.FrmGuildWarsInfo_ZhengZaiDaKaiBPXXQSH), null);
        Utilities.sendRequest((byte) 80,
                (byte) 3, Integer.valueOf(match_id),
                Integer.valueOf(guildid), Integer.valueOf(unitIdentifying));
        guildValue = val;
        curGamebelIdentifying = unitIdentifying;
        switch (state) {
        case 1:
            if (idcode == 8) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
            }
            
            break;
        case 2:
            if (idcode == 6) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
            }
            else if (idcode == 8) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
            }
            break;
        case 3:
            if (idcode == 4) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
            }
            else if (idcode == 6) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
            }
            else if (idcode == 8) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
            }
            break;
        case 4:
            if (idcode == 8) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
            }
            else if (idcode == 6) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
            }
            else if (idcode == 4) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
            }
            else if (idcode == 2) {
                gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_8juesai);
            }
            
            break;
        
        }
    }
    
    /**
     * One roster row, filled from a member block in handleSegment and read by reData.
     */
    class FrmGuildWarsInfoData {
        private int    duties;
        private int    level;
        private String name;
        
        private int    totalPower;
        private int    vipLevel;
        
        /**
         * reData shows duty 0 with the BangZhu text and every other value with the BangZhong text.
         */
        public int getDuties() {
            return duties;
        }
        
        /**
         * level<br/>
         * 处战人等级
         */
        public int getLevel() {
            return level;
        }
        
        /**
         * name<br/>
         * 处战人名字
         */
        public String getName() {
            return name;
        }
        
        /**
         * totalPower<br/>
         * 处占人的总战力
         */
        public int getTotalPower() {
            return totalPower;
        }
        
        /**vipLevel
         * 处战人vip等级
         * */
        public int getVipLevel(){
            return vipLevel;
        }
        
        public void setDuties(int duties) {
            this.duties = duties;
        }
        
        public void setLevel(int level) {
            this.level = level;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public void setTotalPower(int totalPower) {
            this.totalPower = totalPower;
        }
        /**vipLevel
         * 处战人vip等级
         * */
        public void setVipLevel(int vipLevel){
            this.vipLevel = vipLevel;
        }
    }
}
