/*
 * Has the same method shape as the other helper in this package, but getInstance here creates and
 * caches a BaiduDuoKuHelper in this class's own static field. getLoginIntent and getRechargeIntent
 * return null.
 */
package com.galvoria.loong.baidu;

import android.app.Activity;
import android.content.Intent;

public class BaiduHelper {
    /**
     * Typed as the other helper class. It is filled on the first getInstance call here and is kept
     * apart from that class's own instance field, so the two getInstance methods can return
     * different objects.
     */
    public static BaiduDuoKuHelper instance;
    public static boolean isEntergame = false;
    public Activity context;
    private final String appId = "YOUR_APP_ID";
    private final String appKey = "YOUR_APP_KEY";
    private final String appSecret = "YOUR_APP_SECRET";

    public BaiduHelper() {
    }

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

    public void pay(final String orderId) {
    }

    public Intent getLoginIntent() {
        return null;
    }

    public void requestPay() {
    }

    private Intent getRechargeIntent(int i, int j, String s, String s1, String s2) {
        return null;
    }
}
