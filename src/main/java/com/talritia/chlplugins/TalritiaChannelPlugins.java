/*
 * Holds the process-wide channel plugin and the default behaviour its implementations inherit.
 * inst() builds the single instance on first use by loading ChannelPlugins by name through
 * reflection, falls back to DefaultChannelPlugins when that fails, and makes sure a Handler
 * exists. Subclasses implement the abstract lifecycle, login and charge hooks and may use the
 * shared handler and logoutListener; the optional hooks default to doing nothing or to returning
 * null, -1, false or an empty array.
 */
package com.talritia.chlplugins;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talritia.chlplugins.common.DefaultChannelPlugins;
import com.talritia.chlplugins.common.Order;
import com.talritia.chlplugins.common.PlayerInfo;

import java.util.Map;

public abstract class TalritiaChannelPlugins {

    /**
     * Loaded by name, so the class needs a public no-argument constructor; if it cannot be loaded
     * or built, inst() uses the default plugin instead.
     */
    private static final String          CHANNELPLUGINS_IMPL_CLASS = "com.talritia.chlplugins.ChannelPlugins";

    /**
     * The single instance, set only inside inst().
     */
    private static TalritiaChannelPlugins plugins                   = null;
    /**
     * Created by inst() when still null; sendMessage drops messages while it stays null.
     */
    protected Handler                    handler                   = null;
    /**
     * Stays null until setLogoutListener is called.
     */
    protected ILogoutListener             logoutListener           = null;

    public static TalritiaChannelPlugins inst() {
        if (TalritiaChannelPlugins.plugins == null) {
            try {
                // Any Exception from loading, building or casting the class is logged and leaves
                // plugins null, which leads to the default plugin below.
                final Class<?> cls = Class.forName(TalritiaChannelPlugins.CHANNELPLUGINS_IMPL_CLASS);
                TalritiaChannelPlugins.plugins = (TalritiaChannelPlugins) cls.newInstance();
            } catch (final Exception e) {
                Log.i("talritiaChlPlugins.common", "PLUGINS IMPL CLASS LOAD FAILED");
            }
        }
        if (TalritiaChannelPlugins.plugins == null) {
            TalritiaChannelPlugins.plugins = new DefaultChannelPlugins();
        }
        // Checked on every call, so a plugin whose handler is null gets a plain one here;
        // ChannelPlugins replaces it with its own in onCreate.
        if ((TalritiaChannelPlugins.plugins != null) && (TalritiaChannelPlugins.plugins.handler == null)) {
            TalritiaChannelPlugins.plugins.createHandler();
        }
        return TalritiaChannelPlugins.plugins;
    }

    public void createHandler() {
        // A Handler built with no arguments binds to the calling thread's Looper, so the first
        // inst() call must come from a thread that has one, usually the main thread.
        this.handler = new Handler();
    }

    public abstract void onDestory(Context context);

    public abstract void onInit(Context context);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public abstract String getChannelId();

    /**
     * The default of -1 means the plugin supplies no login message code.
     */
    public byte getLoginMessageCode() {
        return -1;
    }

    public abstract void login(Context context, IPluginsCallback callback);

    public abstract void relogin(Context context, IPluginsCallback callback);

    public abstract boolean isLogin();

    /**
     * 充值，客户端调用 @Deprecated 已被{@link #charge(Context, Order, PlayerInfo, Map, IChargeCallback)}代替
     *
     * @param context
     * @param goodsId 商品ID
     * @param goodsName 商品名称
     * @param goodsDesc 商品描述
     * @param currencyType 货币类型
     * @param price 商品单价
     * @param goodsCount 购买数量
     * @param callback 支付回调
     * @param orderNo 订单编号
     */
    @Deprecated
    public abstract void charge(Context context, String goodsId, String goodsName, String goodsDesc,
        String currencyType, float price, String goodsCount, IChargeCallback callback, String orderNo);

    public void charge(Context context, Order order, PlayerInfo playerInfo, IChargeCallback callback) {}

    public void charge(Context context, Order order, PlayerInfo playerInfo, Map<String, String> data,
        IChargeCallback callback) {}

    public void reportRoleInfo(Context context, String svid, String svname, String roleId, String roleName,
        String roleLevel) {}

    public void parseOrderResponse(Order order) {}

    public abstract void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    public void onStop() {}

    public void onStart() {}

    public void changeAccount(Context context, IPluginsCallback callback) {}

    public boolean onBackPressed() {
        return false;
    }

    public void onShowExitView(Context context) {}

    /**
     * Default for channels without their own exit flow: it tells the caller at once to use its own
     * exit and reports the exit as handled.
     */
    public boolean on3rdExit(Context context, IExitCallback callback) {
        callback.no3rdExit();
        return true;
    }

    public void onEnterGame(Context context) {}

    public void setLogin(boolean finded) {}

    public abstract void onCreate(Context context);

    public void onNewIntent(Intent intent) {}

    public void onRestart(Context context) {}

    public void onAppStarted(Context context) {};

    public abstract void onDispatchCharge(Context context, int i, int j);

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public String getproxyAddress() {
        return null;
    }

    /**
     * By default no extra order request parameters are added.
     */
    public String[] getOrderRequestParams(String userName, int gameId, int svId) {
        return new String[0];
    }

    public void startUpMovie(IStartUpMovieCallback callback) {

    }

    /**
     * 获取游戏声音状态
     *
     * @return 游戏声音状态，默认返回-1
     */
    public byte getSoundState() {
        return -1;
    }

    /**
     * Delivery is asynchronous through the handler's queue; with no handler the message is
     * silently dropped.
     */
    public final void sendMessage(Message msg) {
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }
    }
}
