/*
 * Keeps one lazily created shared helper. Apart from getInstance, requestPay is the only method
 * here with an effect: it shows a localized system message and then sends the account center a
 * request that carries the player's server id.
 */
package com.galvoria.loong.baidu;

import android.app.Activity;
import android.content.Intent;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

public class BaiduDuoKuHelper {
    public static BaiduDuoKuHelper instance;
    public static boolean isEntergame = false;
    public Activity context;
    private final String appId = "YOUR_APP_ID";
    private final String appKey = "YOUR_APP_KEY";
    private final String appSecret = "YOUR_APP_SECRET";

    public BaiduDuoKuHelper() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object after that.
     * Because the instance field is public, it can also be replaced directly.
     */
    public static BaiduDuoKuHelper getInstance() {
        if (instance == null) {
            instance = new BaiduDuoKuHelper();
        }
        return instance;
    }

    public void init(Activity context) {
    }

    private void setDkSuspendWindowCallBack() {
    }

    public void login() {
    }

    public void reLogin() {
    }

    public void logout() {
    }

    public void Cancellation() {
    }

    private void requestLogin(final String paramString1, final String paramString2) {
    }

    public void openUserCenter() {
    }

    public void pay(final String orderId, final int payInt) {
    }

    public Intent getLoginIntent() {
        return null;
    }

    public void requestPay() {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmVIPUI_openMsg), null);
        // Command byte 0x10 and sub-code 13 mark this request, and the destination is set to the
        // account center id before the payload is written.
        UWAPSegment request = new UWAPSegment((byte) 0x10, (byte) 13);
        request.dstId = CommonData.accountCenterId;
        try {
            request.writeInt(CommonData.account.serverId);
        } catch (IOException e1) {
            // A failed write is only printed, and the request is still sent below without the
            // server id.
            e1.printStackTrace();
        }
        Utilities.sendRequest(request);
    }
}
