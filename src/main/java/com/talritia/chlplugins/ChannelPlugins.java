/*
 * Bridges the game's channel plugin interface to the datasdk SDK. onCreate must run first, with an
 * Activity: it stores that Activity, initialises the SDK and registers the login, logout,
 * switch-account and exit notifiers that later calls rely on. Login results go back through the
 * callback that login stores, and logouts or account switches go to the inherited logout listener.
 * A switched account is not reported at once; it is held until a handler message arrives with the
 * function-opened type and the logo function id. Role reports and charges turn string maps into
 * GameRoleInfo, and lifecycle methods forward to the SDK with the stored Activity.
 */
package com.talritia.chlplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.datasdk.DataSdk;
import com.datasdk.Extend;
import com.datasdk.Payment;
import com.datasdk.Sdk;
import com.datasdk.User;
import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.OrderInfo;
import com.datasdk.notifier.ExitNotifier;
import com.datasdk.notifier.LoginNotifier;
import com.datasdk.notifier.LogoutNotifier;
import com.datasdk.notifier.SwitchAccountNotifier;
import com.talritia.chlplugins.common.Order;
import com.talritia.chlplugins.common.PlayerInfo;
import com.talritia.chlplugins.common.UserInfo;

import java.util.Map;

public class ChannelPlugins extends TalritiaChannelPlugins {

    /**
     * Message what value that releases a pending switched-account login, but only when arg1 also
     * equals FUNCTION_ID_LOGO.
     */
    private static final int HANDLER_TYPE_FUNCTION_OPENED	= Short.MAX_VALUE; // 功能开启回调

    private static final int FUNCTION_ID_LOGO				= 91; // 展示logo

    /**
     * Message what value for role reports; the message obj must be a Map of role fields, read with
     * the keys used by makeRoleInfoFromMap plus isNewActor and isLogin.
     */
    private static final int HANDLER_REPORT_ROLEINFO = 0x2711;

    /**
     * Set in onCreate; every SDK call in this class uses it rather than the Context argument the
     * method receives.
     */
    private Activity mActivity;

    /**
     * Set true by a login success or by a deferred switch login, and cleared by logout, account
     * switch, login failure, cancel and relogin.
     */
    private boolean isLogin = false;

    /**
     * Replaced on each successful login and not cleared on logout.
     */
    private UserInfo loginUserInfo;

    /**
     * Stored by login; the login notifier and the deferred switch login both report through it, so
     * login must run before either fires.
     */
    private IPluginsCallback pluginsCallback;

    /**
     * Non-null only between a switch-account success and the next matching logo message; it is
     * cleared once reported, so a repeated message reports nothing.
     */
    private com.datasdk.entity.UserInfo switchUserInfo; // 换号后待回调的用户信息

    /**
     * Copies nine role fields from the map into a GameRoleInfo; a missing key is passed on as
     * null, since Map.get returns null for it.
     */
    private GameRoleInfo makeRoleInfoFromMap(Map<String, String> roleInfo) {
        GameRoleInfo grInfo = new GameRoleInfo();
        grInfo.setServerID(roleInfo.get("serverId"));// 角色服务器id
        grInfo.setServerName(roleInfo.get("serverName"));// 角色服务器名称
        grInfo.setGameRoleName(roleInfo.get("roleName"));// 角色名称
        grInfo.setGameRoleID(roleInfo.get("roleId"));// 角色id
        grInfo.setVipLevel(roleInfo.get("vipLevel"));// 角色VIP等级
        grInfo.setGameBalance(roleInfo.get("gameBalance"));// 玩家游戏代币余额
        grInfo.setGameRoleLevel(roleInfo.get("roleLevel"));// 角色等级
        grInfo.setPartyName(roleInfo.get("partyName"));// 角色公会，帮派，宗族等
        grInfo.setRoleCreateTime(roleInfo.get("createTime"));// 角色创建时间
        return grInfo;
    }

    @Override
    public void onCreate(final Context context) {

        // The cast needs an Activity; any other Context throws ClassCastException here, before the
        // SDK is touched.
        mActivity = (Activity) context;

        Sdk.getInstance().onCreate(mActivity); //SDK初始化

        Sdk.getInstance().init(mActivity, "YOUR_APP_ID", "YOUR_APP_KEY");

        // Replaces the plain handler that inst() created, so messages posted through sendMessage
        // reach this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both what and arg1 must match; other function ids and a missing pending switch
                // are ignored.
                if (msg.what == HANDLER_TYPE_FUNCTION_OPENED && msg.arg1 == FUNCTION_ID_LOGO) {
                    if (switchUserInfo != null) {
                        isLogin = true;
                        com.datasdk.entity.UserInfo user = switchUserInfo;
                        //登录成功就回调
                        loginUserInfo = new UserInfo();

                        // The user id is the channel type, an "@" and the SDK UID; for example
                        // channel type 5 and UID 1001 give "5@1001".
                        String pid = Extend.getInstance().getChannelType()+"@"+user.getUID();
                        loginUserInfo.setUserId(pid);
                        loginUserInfo.setToken(user.getToken());
                        loginUserInfo.setUserName(user.getUserName());
                        loginUserInfo.setPassword(user.getPlatformPassword());
                        ChannelPlugins.this.pluginsCallback.onSuccess(loginUserInfo);
                        switchUserInfo = null;
                    }
                } else if (msg.what == HANDLER_REPORT_ROLEINFO) {
                    Map<String, String> roleInfo = (Map<String, String>) msg.obj;
                    GameRoleInfo grInfo = makeRoleInfoFromMap(roleInfo);

                    String isNewActorString = roleInfo.get("isNewActor");
                    // The flags count only when the string is exactly "true"; values such as
                    // "TRUE" or "1" count as false.
                    boolean isNewActor = isNewActorString.equals("true") ? true : false;

                    String isLevelUpString = roleInfo.get("isLogin");
                    boolean isLoginReport = isLevelUpString.equals("true") ? true : false;

                    // A new role is reported as created and then still gets a login or level-up
                    // report below, so one message can make two SDK calls; for example isNewActor
                    // "true" with isLogin "false" gives (true, false) and then (false, true).
                    if (isNewActor){
                        //创建角色成功
                        User.getInstance().setGameRoleInfo(mActivity, grInfo, true, false);
                        Log.i("JW_REPORT_NEW", grInfo.toString());
                    }

                    if (isLoginReport) {
                        User.getInstance().setGameRoleInfo(mActivity, grInfo, false, false);
                        Log.i("JW_REPORT_LOGIN", grInfo.toString());
                    } else {
                        User.getInstance().setGameRoleInfo(mActivity, grInfo, false, true);
                        Log.i("JW_REPORT_LEVELUP", grInfo.toString());
                    }

                }
            }
        };

        // 设置注销账号的回调
        DataSdk.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onFailed(String message, String code) {
            }

            @Override
            public void onSuccess() {
                // Relies on setLogoutListener having been called before the SDK reports a logout.
                logoutListener.onLogout();
                isLogin = false;
            }
        });

        // 设置切换账号的回调
        DataSdk.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(com.datasdk.entity.UserInfo userinfo) {
                // The old account is logged out at once, while the new one waits in switchUserInfo
                // until the handler message arrives.
                logoutListener.onLogout(); //调用换号是登出原来的账号
                isLogin = false;
                Log.i("SWITCH ACCOUNT", "SWITCH TO "+userinfo.getUID()+"----"+userinfo.getToken());

                switchUserInfo = userinfo; //保存换号结果，待功能开启消息到达时回调登录
            }

            @Override
            public void onFailed(String message, String code) {
            }

            @Override
            public void onCancel() {
            }

        });

        DataSdk.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(com.datasdk.entity.UserInfo userinfo) {

                // Unlike a switched account, a normal login is reported to the callback
                // immediately.
                isLogin = true;
                com.datasdk.entity.UserInfo user = userinfo;
                //登录成功就回调
                loginUserInfo = new UserInfo();

                String pid = Extend.getInstance().getChannelType()+"@"+user.getUID();
                loginUserInfo.setUserId(pid);
                loginUserInfo.setToken(user.getToken());
                loginUserInfo.setUserName(user.getUserName());
                loginUserInfo.setPassword(user.getPlatformPassword());
                ChannelPlugins.this.pluginsCallback.onSuccess(loginUserInfo);

            }

            @Override
            public void onFailed(String message, String code) {
                isLogin = false;
                pluginsCallback.onFailed(message);
            }

            @Override
            public void onCancel() {
                isLogin = false;
                pluginsCallback.onFailed("Login Canceled");
            }

        });

        // Exit results go to the callback that on3rdExit stored just before calling the SDK exit.
        DataSdk.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onNoExiterProvide() {
                if (exitCallback != null) {
                    exitCallback.no3rdExit();
                }
            }

            @Override
            public void onSDKExit() {

                if (exitCallback != null) {
                    exitCallback.onExit();
                } else {
                    // Without a callback from on3rdExit the Activity is finished directly.
                    mActivity.finish();
                }

            }
        });
    }

    private IExitCallback exitCallback;

    @Override
    public boolean on3rdExit(Context context, IExitCallback callback) {
        // Stored before the SDK exit call so the exit notifier can reach it; the method always
        // reports the exit as handled.
        this.exitCallback = callback;
        Sdk.getInstance().exit(mActivity);
        return true;
    }

    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onResume(Context context) {
        Sdk.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause(Context context) {
        Sdk.getInstance().onPause(mActivity);
    }

    @Override
    public String getChannelId() {
        return null;
    }

    public void login(Context context, IPluginsCallback callback) {
        this.pluginsCallback = callback;
        User.getInstance().login(mActivity);
    }

    @Override
    public void relogin(Context context, IPluginsCallback callback) {
        // The flag is cleared before logout; login then stores the new callback and opens the SDK
        // login again.
        isLogin = false;
        User.getInstance().logout(mActivity);
        login(mActivity,callback);
    }

    @Override
    public boolean isLogin() {
        return this.isLogin;
    }

    @Override
    public void charge(Context context, String goodsId, String goodsName, String goodsDesc, String cpData, float price,
                       String currencyNumber, IChargeCallback callback,String orderNo) {
    }

    @Override
    public void charge(Context context, Order order, PlayerInfo playerInfo, Map<String, String> data,
                       IChargeCallback callback) {
        // The role info comes from the same data map, so that map must also carry the role keys.
        GameRoleInfo roleInfo = makeRoleInfoFromMap(data);

        OrderInfo info = new OrderInfo();
        info.setCpOrderID(order.getOrderId());//订单号
        info.setGoodsName(order.getProduct());//商品名称
        // Each order is sent as one unit, with the price's string form as the goods id and the
        // order id repeated as extra data.
        info.setCount(1);//购买商品数量
        info.setAmount(order.getOrderPrice());//购买总金额
        info.setGoodsID("" + order.getOrderPrice());//以价格作为商品id
        info.setExtrasParams(order.getOrderId());//附加信息

        Payment.getInstance().pay(mActivity, info, roleInfo);

    }

    @Override
    public void onDestory(Context context) {
        Sdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onDispatchCharge(Context context, int i, int j) {
    }

    @Override
    public void onShowExitView(Context context) {
    }

    @Override
    public void reportRoleInfo(Context context, String svid, String svname, String roleId, String roleName,
                               String roleLevel) {
    }

    /**
     * These lifecycle forwards always pass the Activity stored in onCreate, whatever Context they
     * are given.
     */
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(Context context,int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onRestart(Context context){
        Sdk.getInstance().onRestart(mActivity);
    }

    public void onStart(){
        Sdk.getInstance().onStart(mActivity);
    }

    public void onStop(){
        Sdk.getInstance().onStop(mActivity);
    }

}
