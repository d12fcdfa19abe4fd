/*
 * Reports game activity to the TalkingData game analytics SDK: charges, stage and task missions,
 * item spending, the numbered login funnel events, and the player's account and server. One lazily
 * created instance from getHelper serves every caller, and its methods read and write global state
 * in CommonData (player, account, serverName, tdAccount). refreshTDAccount replaces
 * CommonData.tdAccount, and refreshGameServer and updatePlayer then write to that account, so it
 * must run before them. onPause and onResume forward the activity lifecycle to TalkingDataGA and,
 * while the player is logged in, register the account again and then the game server.
 */
package com.galvoria.loong.common;

import android.app.Activity;

import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.Stage;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.net.UWAPSegment;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAAccount.AccountType;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataHelper
{
    private static final String      TD_EVENT_INTOGAME = "进入游戏";
    private static TalkingDataHelper instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * onPause, onResume and refreshTDAccount also reach their helper calls through it.
     */
    public static TalkingDataHelper getHelper()
    {
        if( instance == null )
            instance = new TalkingDataHelper();
        return instance;
    }

    /**
     * Splits the packed key into stage, instance and progress ids through PlayerStageInfo. It
     * returns a label only when the player's stage info knows both the stage and the instance, and
     * null otherwise. For example, stage 3, instance 2 and progress 1 give "关卡[3]副本[2]-进度[1]".
     */
    private String getStageInfo(int key)
    {
        int stageId = PlayerStageInfo.getStageId(key);
        int instanceId = PlayerStageInfo.getInstanceId(key);
        int progress = PlayerStageInfo.getProgressId(key);
        Stage s = CommonData.player.stageInfo.findStage(stageId);
        if( s != null && s.getInstance(instanceId) != null )
        {
            return "关卡["+stageId+"]副本["+instanceId+"]-进度["+progress+"]";
        }
        return null;
    }

    /**
     * 金币充值统计
     *
     * @param orderId
     *            订单id
     * @param packageId
     *            礼包id
     * @param money
     *            充值金额，上报时除以10
     * @param copper
     *            游戏币数量
     */
    public void action_charge(String orderId, String packageId, int money,
            int copper)
    {
        // Only the reported amount is scaled: money 60 is reported as 6.0, while the description
        // keeps "充值金额60". The success call follows at once with the same orderId, so each call
        // records a completed charge.
        TDGAVirtualCurrency.onChargeRequest(orderId, "充值金额" + money,
                (double)money / 10d, getChargeCurrencyType(),copper, getChargeSDKName());
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    /**
     * 怪物猎人-关卡-开始战斗
     *
     * @param key [stageId : instanceId : progressId]
     */
    public void action_stage_begin(int key)
    {
        String name = getStageInfo(key);
        // An unknown stage or instance gives a null label, and then no mission is started; the
        // lose and win methods follow the same rule.
        if( name != null )
            TDGAMission.onBegin(name);
    }

    /**
     * 怪物猎人-关卡-失败
     *
     * @param key
     *            [stageId : instanceId : progressId]
     */
    public void action_stage_lose(int key)
    {
        String name = getStageInfo(key);
        if( name != null )
            TDGAMission.onFailed(name,"战败");
    }

    /**
     * 怪物猎人-关卡-战斗获胜
     *
     * @param key
     *            [stageId : instanceId : progressId]
     */
    public void action_stage_win(int key)
    {
        String name = getStageInfo(key);
        if( name != null )
            TDGAMission.onCompleted(name);
    }

    /**
     * 接任务
     *
     * @param task
     */
    public void action_task_assign(Task task)
    {
        // Uses the same "任务：" prefix as action_task_finish, so task 12 begins and completes as the
        // one mission "任务：12".
        TDGAMission.onBegin("任务："+task.id);
    }

    /**
     * 完成任务
     *
     * @param taskId
     */
    public void action_task_finish(int taskId)
    {
        TDGAMission.onCompleted("任务："+taskId);
    }

    /**
     * 通用支出统计接口
     *
     * @param itemName
     * @param amount
     */
    public void consume(String itemName, int amount)
    {
        // Every consume method reports a quantity of 1 and passes the spent amount as the price.
        TDGAItem.onPurchase(itemName, 1, amount);
    }

    /**
     * 钻石消耗-装备升级-CD消除
     *
     * @param amount
     */
    public void consume_equip_upgrade_clearcd(int amount)
    {
        TDGAItem.onPurchase("装备升级-清"+"CD", 1, amount);
    }

    /**
     * 锁定成功率
     */
    public void consume_equip_upgrade_lock()
    {
        // The price here is fixed at 2 and does not depend on any argument.
        TDGAItem.onPurchase("装备升级-锁定成功率", 1, 2);
    }

    /**
     * 种植园-钻石CD消除
     *
     * @param amount
     */
    public void consume_farm_money_clearcd(int amount)
    {
        TDGAItem.onPurchase("种植园-清"+"CD", 1, amount);
    }

    /**
     * 帮贡消耗-捐献帮贡
     *
     * @param index
     * @param amount
     */
    public void consume_guild_donate(int index,int amount)
    {
        TDGAItem.onPurchase("帮派-捐献帮贡"+index+"档", 1, amount);
    }

    /**
     * 金币消耗-怪物猎人-一键四星
     *
     * @param amount
     */
    public void consume_hunt_4start(int amount)
    {
        TDGAItem.onPurchase("一键四星", 1, amount);
    }

    /**
     * 摇钱树消耗
     *
     * @param amount
     */
    public void consume_moneytree(int amount)
    {
        // The amount appears in both the item name and the price, so each distinct amount is a
        // separate item: 100 gives "摇钱树-100天币" priced at 100.
        TDGAItem.onPurchase("摇钱树-"+amount+"天币", 1, amount);
    }

    /**
     * 激活元神
     *
     * @param position
     */
    public void consume_refining_active(int position)
    {
        // The price is fixed at 10, and each position becomes its own item name.
        TDGAItem.onPurchase("激活元神-第"+position+"位置", 1, 10);
    }

    /**
     * 洗练消耗-锁定数
     *
     * @param count
     */
    public void consume_refining_smelting(int count)
    {
        // The price depends on the lock count: 1 gives 10 and 2 gives 15. Any other count,
        // including 0 or 3, keeps 5.
        int amount = 5;
        if( count == 1 )
        {
            amount = 10;
        }
        else if ( count == 2 )
        {
            amount = 15;
        }
        TDGAItem.onPurchase("元神洗练-锁定"+count+"个", 1, amount);
    }

    /**
     * 进入家园
     */
    public void event_inotgame_enterhome()
    {
        // Sent with an empty parameter map; the number prefixes 1 to 6 on these event names mark
        // the order of the login steps.
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("6.进入家园", map);
    }

    /**
     * 账号登陆成功
     */
    public void event_inotgame_loginok()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("4.账号登陆成功", map);
    }

    /**
     * 点击进入游戏按钮
     */
    public void event_inotgame_loginpressed()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("5.点击进入游戏", map);
        // Also records the chosen server name for later use. The length check prevents indexing an
        // empty array, but loginServerIDIndex must still lie within serverName.
        if( CommonData.serverName.length > 0 )
        {
            CommonData.loginSeverName = CommonData.serverName[CommonData.loginServerIDIndex];
        }
    }

    /**
     * 弹出SDK登陆界面
     */
    public void event_inotgame_preLogin()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("2.开启SDK界面", map);
    }

    /**
     * 点击屏幕
     */
    public void event_inotgame_pressScreen()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("1.点击了屏幕", map);
    }

    /**
     * SDK登陆成功
     */
    public void event_inotgame_sdkloginok()
    {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("3.SDK登陆成功", map);
    }

    /**
     * The channel checks run in order and the first match wins; a build that matches none of them
     * reports REGISTERED.
     */
    public AccountType getAccountType()
    {
        AccountType type = AccountType.REGISTERED;
        if( CommonData.is360Version() )
        {
            type = AccountType.TYPE1;
        }
        else if( CommonData.is91Version() )
        {
            type = AccountType.ND91;
        }
        else if( CommonData.isTencentVersion() )
        {
            type = AccountType.QQ;
        }
        else if( CommonData.isDownJoyVersion() )
        {
            type = AccountType.TYPE2;
        }
        else if( CommonData.isUCVersion() )
        {
            type = AccountType.TYPE3;
        }
        else if( CommonData.isXinMeiVersion() )
        {
            type = AccountType.TYPE4;
        }
        return type;
    }

    public String getChargeCurrencyType()
    {
        return "CNY";
    }

    /**
     * Checks the channels in the same order as getAccountType, so the SDK name matches the account
     * type; a build that matches none gives an empty string.
     */
    public String getChargeSDKName()
    {
        String name = "";
        if( CommonData.is360Version() )
        {
            name = "360 SDK";
        }
        else if( CommonData.is91Version() )
        {
            name = "91 SDK";
        }
        else if( CommonData.isTencentVersion() )
        {
            name = "QQ SDK";
        }
        else if( CommonData.isDownJoyVersion() )
        {
            name = "当乐 SDK";
        }
        else if( CommonData.isUCVersion() )
        {
            name = "UC SDK";
        }
        else if( CommonData.isXinMeiVersion() )
        {
            name = "新美 SDK";
        }
        return name;
    }

    public void onPause(Activity activity)
    {
        TalkingDataGA.onPause(activity);
        // TalkingDataGA.onPause has already run outside this try, so the lifecycle report does not
        // depend on the refresh. Any exception thrown while reading player, account or server data
        // is caught and ignored.
        try
        {
            if( CommonData.player.login )
            {
                String serverName = CommonData.findServerName(UWAPSegment.defaultDstId);
                // Must come before refreshGameServer, because it replaces the tdAccount that
                // refreshGameServer writes to.
                getHelper().refreshTDAccount(CommonData.account.talritiaId, CommonData.account.name);
                getHelper().refreshGameServer(UWAPSegment.defaultDstId, serverName);
            }
        }
        catch (Exception e)
        {

        }
    }

    public void onResume(Activity activity)
    {
        // Mirrors onPause: the resume report goes first, then the account and server are refreshed
        // if the player is logged in.
        TalkingDataGA.onResume(activity);
        try
        {
            if( CommonData.player.login )
            {
                String serverName = CommonData.findServerName(UWAPSegment.defaultDstId);
                getHelper().refreshTDAccount(CommonData.account.talritiaId, CommonData.account.name);
                getHelper().refreshGameServer(UWAPSegment.defaultDstId, serverName);
            }
        }
        catch (Exception e)
        {

        }
    }

    public void refreshGameServer(int serverId, String serverName)
    {
        // The id is written in hex, so server 255 named "S1" is stored as "[ff]S1".
        String id = Integer.toHexString(serverId);
        CommonData.tdAccount.setGameServer("[" + id + "]" + serverName);
    }

    public void refreshTDAccount(long playerId, String phyAccount)
    {
        // The account is keyed by the player id as a decimal string; calling this again replaces
        // the tdAccount object held in CommonData.
        CommonData.tdAccount = TDGAAccount.setAccount(String.valueOf(playerId));
        CommonData.tdAccount.setAccountType(getHelper().getAccountType());
        CommonData.tdAccount.setAccountName(phyAccount);
    }

    public void updatePlayer(Player player)
    {
        // CommonData.tdAccount must already be set by refreshTDAccount.
        CommonData.tdAccount.setLevel(player.level);
    }
}
