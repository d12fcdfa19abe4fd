/*
 * Reconnects after the server link breaks, showing a loading screen while a small state machine
 * runs. Each tick cycle() sends the request for the current state and falls back to
 * STATUS_WAITING. The response handlers then advance the state: account login, then game login
 * with the returned key, then player login with the returned name. init() clears the UI and state,
 * and opened() starts the first attempt. Failures open dialogues that either retry or, on the
 * third attempt, switch to function 91.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Point;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.IOException;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class ReloginFunction extends GameFunction {

    private static final int STATUS_NORMAL = 0; // 发起账号登录
    private static final int STATUS_LOGINGAME = 1; // 验证完成，登录游戏
    private static final int STATUS_LOGINPLAYER = 2; // 用户验证通过，进行玩家登录
    /**
     * Idle state between a request and its response. Here cycle() only recreates a missing
     * connection and raises a timeout error.
     */
    private static final int STATUS_WAITING = 3;
    /**
     * Final state after the third failure is confirmed. While in it, cycle() keeps clearing
     * message dialogues.
     */
    private static final int STATUS_EXIT = 4;

    private Image img_loadinglogo;

    private String reloginTitle;
    private int reloginStatus = STATUS_WAITING;
    /**
     * Count of account-login attempts, raised each time STATUS_NORMAL is handled. processError
     * compares it with 3.
     */
    private int reloginCount = 0;
    private String reloginMsg = null;
    private String notifyMsg = null;

    private String loginKey;
    private String loginName;

    /**
     * Start time of the current attempt, set in STATUS_NORMAL. While waiting without a connection
     * it is checked against 30000 ms.
     */
    private long waitingTime = 0L; // 等待时间

    public ReloginFunction() {
        super(92);
    }

    /**
     * Sends the saved login name and password to the account center and returns true. With no
     * saved account data it returns false and opens a dialogue whose button switches to function
     * 91 and closes the connection.
     */
    private boolean requestLogin() {
        boolean result = false;
        Map<String, String> accountData = CommonData.getLoginData();

        if (accountData != null && accountData.size() != 0) {
            notifyMsg = Utilities.getLocalizeString(R.string.ReloginFunction_reLogin);

            String accountName = accountData.get("loginname");
            String accountPassword = accountData.get("password");

            // 发送请求
            UWAPSegment request = new UWAPSegment((byte) 16, (byte) 1);

            request.dstId = CommonData.accountCenterId;

            // A failed write is ignored, and the segment is still sent.
            try {
                request.writeString(accountName);
                request.writeString(accountPassword);
            }
            catch (IOException e) {

            }

            Utilities.sendRequest(request);

            result = true;
        }
        else {
            MessageDialogue msg = MessageDialogue.openInfo("",
                    Utilities.getLocalizeString(R.string.ReloginFunction_msg3), null);
            msg.open();

            msg.setButtonHandler(new MsgButtonHandler() {

                @Override
                public void buttonPressed(int buttonType) {
                    GameFunction.switchToFunction(91);

                    GameFunction.getLogo().setNeedInitServerList(true);
                    CommonData.closeConnectionToLogo();
                }

            });
        }

        return result;
    }

    /**
     * Second step: sends the key from the account response together with the version string and
     * device model.
     */
    private void requestLoginGame() {
        UWAPSegment request = new UWAPSegment((byte) 48, (byte) 1);

        try {
            request.writeString(loginKey);
            request.writeString(CommonData.versionString);
            request.writeString(CommonData.DEVICE_MODEL);
            Utilities.sendRequest(request);
            notifyMsg = Utilities.getLocalizeString(R.string.ReloginFunction_notify);
        }
        catch (IOException e) {

        }
    }

    /**
     * Third step: syncs info, replaces CommonData.player with a new Player, and requests login for
     * the name from the game-login response.
     */
    private void requestLoginPlayer() {
        CommonData.txSyncInfo();

        UWAPSegment request = new UWAPSegment((byte) 48, (byte) 7);

        try {
            CommonData.player = new Player(); // 初始化角色
            request.writeString(loginName);
            Utilities.sendRequest(request);
            reloginStatus = STATUS_WAITING;
            notifyMsg = Utilities.getLocalizeString(R.string.ReloginFunction_login);
        }
        catch (IOException e) {

        }
    }

    @Override
    public void cycle() {
        // Every sending branch returns to STATUS_WAITING, so each request goes out once per state
        // change rather than once per tick.
        switch (reloginStatus) {
        case STATUS_WAITING:
            // Tries to connect only while no connection exists. Once 30 s have passed since the
            // attempt began, it reports the failure through processError.
            if (Utilities.connection == null) {
                try {
                    Utilities.createConnection();
                }
                catch (Exception e) {

                }

                // 30秒网络异常
                if (System.currentTimeMillis() - waitingTime > 30000L) {
                    processError("");
                }
            }
            break;
        case STATUS_NORMAL:
            waitingTime = System.currentTimeMillis();
            // Example order: the first pass after opened() makes the count 1 and keeps the current
            // connection. Passes 2 and 3 close it and open a new one first.
            reloginCount++;

            if (reloginCount > 1) {
                Utilities.closeConnection();
                try {
                    Utilities.createConnection();
                }
                catch (Exception e) {

                }
            }

            // The attempt message updates only when a request was actually sent.
            if (requestLogin()) {
                reloginMsg = Utilities.getLocalizeString(R.string.ReloginFunction_msg,
                        String.valueOf(reloginCount));
            }

            reloginStatus = STATUS_WAITING;

            break;
        case STATUS_LOGINGAME:
            requestLoginGame();
            reloginStatus = STATUS_WAITING;
            break;
        case STATUS_LOGINPLAYER:
            requestLoginPlayer();
            reloginStatus = STATUS_WAITING;
            break;
        case STATUS_EXIT:
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;

        default:
            break;
        }
    }

    @Override
    public void init() {
        // Pauses media and resets the UI panel, message handlers and guide. The status stays
        // WAITING until opened() starts attempt one.
        MediaManager.getInstance().pauseAllMedia();

        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        CommonComponent.getUIPanel().clearMessageDialogue();
        CommonComponent.getUIPanel().closeFrmUIs();
        CommonComponent.getUIPanel().initUIs();
        CommonProcessor.messageHandler.clear();
        GuideUI.clearGuide();
        reloginTitle = Utilities.getLocalizeString(R.string.ReloginFunction_serverBreak);

        if (CommonData.isLoveGameVersion())
            img_loadinglogo = ImageManager.getImage("logo_lovegame");
        else
            img_loadinglogo = ImageManager.getImage("logo");

        reloginStatus = STATUS_WAITING;
        reloginCount = 0;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void opened() {
        // The next cycle() will send the first account login.
        reloginStatus = STATUS_NORMAL;
    }

    @Override
    public void paint(Graphics g) {
        // Layout for an 800x480 view: the logo bottom sits at y 230 and the title top at 260.
        // reloginMsg goes one title line lower, and notifyMsg one more line below, measured with
        // the font set last.
        g.setColor(0x000000);
        Point point = ResolutionHelper.sharedResolutionHelper().getViewSize();

        g.fillRect(0, 0, point.x, point.y);
        g.drawImage(img_loadinglogo, point.x / 2, point.y / 2 - 10, Graphics.BOTTOM | Graphics.HCENTER);

        g.setFont(Font.getFontWithSize(30));
        g.setColor(0xffff00);
        int y = point.y / 2 + 20;
        int width = g.getFont().stringWidth(reloginTitle);

        // Subtracting the width and halving, with a LEFT anchor, centres each string horizontally.
        g.drawString(reloginTitle, (point.x - width) / 2, y, Graphics.TOP | Graphics.LEFT);
        y += g.getFont().getHeight();

        if (reloginMsg != null) {
            g.setFont(Utilities.fontBig);
            g.setColor(0xffffff);
            width = g.getFont().stringWidth(reloginMsg);
            g
                    .drawString(reloginMsg, (point.x - width) / 2, y,
                            Graphics.TOP | Graphics.LEFT);
        }

        int height = g.getFont().getHeight();

        if (notifyMsg != null) {
            g.setFont(Utilities.font);
            g.setColor(0xffffff);
            width = g.getFont().stringWidth(notifyMsg);
            g.drawString(notifyMsg, (point.x - width) / 2, y + height, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void playerLoginOk() {
        // Called after player login succeeds, and switches to function 99.
        GameFunction.switchToFunction(99);
    }

    /**
     * Code 0 carries the login key in the string field and moves on to the game login. Code -1
     * shows the server's text and returns to function 91 on button press. Any other code leaves
     * the state waiting.
     */
    public void processAccountLoginResponse(UWAPSegment response) {
        byte errorCode = response.readByte();
        String errorText = response.readString();

        if (errorCode == 0) {
            loginKey = errorText;
            reloginStatus = STATUS_LOGINGAME;

        }
        else if (errorCode == -1) {
            MessageDialogue msg = MessageDialogue.openInfo("", errorText, null);
            msg.open();

            msg.setButtonHandler(new MsgButtonHandler() {

                @Override
                public void buttonPressed(int buttonType) {
                    GameFunction.switchToFunction(91);

                    GameFunction.getLogo().setNeedInitServerList(true);
                    CommonData.closeConnectionToLogo();
                }

            });
        }
    }

    /**
     * The message reports the attempt count. At the third attempt the final message is used and
     * the button exits to function 91. Otherwise the button sets STATUS_NORMAL, so cycle() retries
     * over a new connection.
     */
    public void processError(String message) {
        CommonComponent.getUIPanel().clearMessageDialogue();

        String temp = Utilities.getLocalizeString(R.string.ReloginFunction_msg2,
                String.valueOf(reloginCount));

        if (reloginCount == 3) {
            temp = Utilities.getLocalizeString(R.string.ReloginFunction_msg3);
        }

        // Once exiting, no further dialogue is opened.
        if (reloginStatus != STATUS_EXIT) {
            MessageDialogue msg = MessageDialogue.openInfo("", temp, null);
            msg.open();

            msg.setButtonHandler(new MsgButtonHandler() {

                @Override
                public void buttonPressed(int buttonType) {
                    if (reloginCount == 3) {
                        reloginStatus = STATUS_EXIT;
                        GameFunction.switchToFunction(91);

                        GameFunction.getLogo().setNeedInitServerList(true);
                        CommonData.closeConnectionToLogo();
                    }
                    else {
                        reloginStatus = STATUS_NORMAL;
                    }
                }
            });
        }
    }

    /**
     * Code 0 stores the player name and moves on to player login. Any other code shows the final
     * message and returns to function 91.
     */
    public void processGameLoginResponse(UWAPSegment response) {
        byte errorCode = response.readByte();
        String playerName = response.readString();

        if (errorCode == 0) {
            loginName = playerName;
            reloginStatus = STATUS_LOGINPLAYER;

        }
        else {
            MessageDialogue msg = MessageDialogue.openInfo("",
                    Utilities.getLocalizeString(R.string.ReloginFunction_msg3), null);
            msg.open();

            msg.setButtonHandler(new MsgButtonHandler() {

                @Override
                public void buttonPressed(int buttonType) {
                    GameFunction.switchToFunction(91);

                    GameFunction.getLogo().setNeedInitServerList(true);
                    CommonData.closeConnectionToLogo();
                }
            });
        }
    }

    @Override
    public void release() {
        img_loadinglogo = null;
    }

    @Override
    public void reset() {
        // Goes back to idle with the count cleared. A new attempt starts only when opened() or a
        // processError button sets STATUS_NORMAL.
        reloginStatus = STATUS_WAITING;
        reloginCount = 0;
    }

}
