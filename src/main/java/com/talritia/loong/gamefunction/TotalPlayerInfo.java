/*
 * Holds one loot target read from a data stream: owner, guild, escorting friend, quality,
 * remaining loot count, rewards and remaining time, plus an icon and a screen rectangle. load
 * reads the fields in a fixed order, turns the remaining time into milliseconds, picks the icon by
 * quality and by whether the owner is the current player, and sizes the bound from that icon.
 * cycle counts the remaining time down, and the runtime getters turn it into elapsed time. toTip
 * builds the tooltip lines for the target, and instances sort by the bound's top edge.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class TotalPlayerInfo implements Comparable<TotalPlayerInfo>, IShowable {
    public byte qualityValue;// 珠宝品质
    public int myselfID;// 创建者id
    public String myselfName;
    public int myselfLevel;
    public int friendID;// 好友id
    public String friendName;// 好友姓名
    public int friendLevel;// 好友等级
    public String guildName;// 本人当前所在公会姓名
    public String guildJob;// 本人当前所在公会职位
    public int canrobberytimes;// 可抢次数
    public int maxmoney;// 该队伍军资最大存款
    public int curmoney;// 该队伍军资当前存款

    public int maxprestige;// 该队信用最大存款
    public int curprestige;// 该队信用当前存款

    public int getPrestige;// 抢劫所得信用
    public int getMoney;// 抢劫所得军资
    /**
     * Read in seconds and stored in milliseconds after load; cycle subtracts from it.
     */
    public int surplusTime;// 该船剩余时间

    public String getMsg;
    /**
     * Read only for quality 5 records; otherwise it keeps its earlier value.
     */
    public byte bangzhu;
    /**
     * Static, so one value in seconds is shared by every instance; the last quality 5 record
     * loaded sets it.
     */
    public static long godTime;

    /**
     * Indexed by qualityValue, 0 to 5; load picks the second array when the owner id equals the
     * current player's id.
     */
    public static final String[] YUNBAO_ICON_NAMES = new String[] { "yunbao_fu", "yunbao_lu", "yunbao_shou",
            "yunbao_xi", "yunbao_cai", "yunbao_caishen" };
    public static final String[] YUNBAO_ICON_MYSELFNAMES = new String[] { "myself_fuzi", "myself_luzi",
            "myself_shouzi", "myself_xizi", "myself_caizi", "myself_caishen" };

    /**
     * Set by load when the stream gives a negative loot count; nothing in this class sets it back
     * to false.
     */
    public boolean lootByMyself = false;

    public Image icon;
    /**
     * Position comes from updateBound; the size comes from the icon and stays 0 by 0 while there
     * is none.
     */
    public Rectangle bound = new Rectangle(0, 0, 0, 0);

    @Override
    public int compareTo(TotalPlayerInfo ei) {
        // Ascending by top edge; for example, y 40 sorts before y 120 because 40 - 120 is
        // negative.
        return bound.y - ei.bound.y;
    }

    public void cycle(int delta) {
        // delta is subtracted from a millisecond count, and the result can go below zero.
        surplusTime -= delta;
    }

    public byte getBangzhu() {
        return bangzhu;
    }

    public int getGodRuntime() {
        // Elapsed time for a quality 5 target: godTime seconds in milliseconds minus the remaining
        // time.
        return (int) (geteGodTotalTime() - surplusTime);
    }

    public int getRuntime() {
        // Elapsed time of a 20-minute run; for example, 300000 ms left gives 1200000 - 300000 =
        // 900000 ms.
        return (int) (getTotalTime() - surplusTime);
    }

    public long getTotalTime() {

        return 20 * 60 * 1000L;
    }

    public long geteGodTotalTime() {

        return godTime * 1000L;
    }

    @Override
    public boolean isNeedUpdate() {
        return false;
    }

    public void load(DataInputStream dis) {
        // Fields are read in the exact order of the stream, and the two extra quality 5 fields
        // come last.
        try {
            myselfID = dis.readInt();
            myselfName = dis.readUTF();
            myselfLevel = dis.readInt();
            guildName = dis.readUTF();
            guildJob = dis.readUTF();
            friendID = dis.readInt();
            friendName = dis.readUTF();
            friendLevel = dis.readInt();
            canrobberytimes = dis.readInt();
            maxprestige = dis.readInt();
            maxmoney = dis.readInt();
            curprestige = dis.readInt();
            curmoney = dis.readInt();
            getMoney = dis.readInt();
            getPrestige = dis.readInt();
            qualityValue = dis.readByte();
            getMsg = dis.readUTF();
            surplusTime = dis.readInt();
            // a negative count marks a target already looted by this player
            if (canrobberytimes < 0) {
                canrobberytimes = -canrobberytimes;
                lootByMyself = true;
            }

            // The stream gives seconds, so 90 becomes 90000 ms for cycle and the runtime getters.
            surplusTime *= 1000;

            if (qualityValue == 5) {
                godTime = dis.readInt();
                bangzhu = dis.readByte();
            }

            // A qualityValue below 0 or above 5 throws here, and the empty catch then leaves icon
            // and bound as they were.
            this.icon = ImageManager.getImage(myselfID == CommonData.player.id ? YUNBAO_ICON_MYSELFNAMES[qualityValue]
                    : YUNBAO_ICON_NAMES[qualityValue]);

            updateBound(0, 0);
        } catch (Exception e) {
        }
    }

    public void setBangzhu(byte bangzhu) {
        this.bangzhu = (byte) bangzhu;
    }

    @Override
    public void setNeedUpdate(boolean isNeedUpdate) {
    }

    @Override
    public ShowObjectTip toTip(AbstractUnit unit) {
        ShowObjectTip show = new ShowObjectTip();
        // Quality 5 targets show a fixed title line and the guild name instead of the owner and
        // friend lines.
        if (qualityValue == 5) {
            Tool.getQuanlityColor(qualityValue + 1);
            show.addItem(Utilities.getLocalizeString(R.string.TotalPlayerInfo_caishenye), Utilities.fontBig, 0xffff00,
                    0, 5);
            show.addItem(Utilities.getLocalizeString(R.string.TotalPlayerInfo_bangpaitip) + guildName,
                    Utilities.fontBig, 0xffff00, 0, 5);
            show.addItem(Utilities.getLocalizeString(R.string.TotalPlayerInfo_dajie) + canrobberytimes
                    + Utilities.getLocalizeString(R.string.common_tims), Utilities.fontBig, 0x00ff00,
                    0, 5);
            // Remaining time is shown in whole seconds; for example, 90500 ms gives 90.
            String robTime = Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingTime)
                    + Utilities.getTimeString(surplusTime / 1000);
            show.addItem(robTime, Utilities.font18, 0xffffff, 0, 5);
            show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_robPrize), Utilities.font18,
                    0xffffff, 0, 5);
            String junzi = String.valueOf(getMoney) + Utilities.getLocalizeString(R.string.FarmFunction_money);
            String xinyong = String.valueOf(getPrestige) + Utilities.getLocalizeString(R.string.BuyPrice_credit);
            show.addItem(junzi, Utilities.fontBig, 0x00ff00, 0, 5);
            // The credit line is added only when nonzero, while the money line is always added.
            if (getPrestige != 0) {
                show.addItem(xinyong, Utilities.fontBig, 0xffffff, 0, 5);
            }

            // Precedence: the player's own target whose guild job ends with the localized leader
            // title, then no loot count left, then already looted by this player, then lootable.
            if (guildJob.endsWith(Utilities.getLocalizeString(R.string.GuildWarFunction_BangZhu))
                    && myselfID == CommonData.player.id) {
                show.addItem(Utilities.getLocalizeString(R.string.TotalPlayerInfo_dajietip), Utilities.font18, 0xff0000,
                        0, 5);
            } else if (canrobberytimes == 0) {
                show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip1), Utilities.font18, 0xff0000, 0,
                        5);
            } else if (lootByMyself) {
                show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip2), Utilities.font18, 0xff00ff, 0,
                        5);
            } else {
                show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip3), Utilities.font18, 0x00ffff, 0,
                        5);
            }
        } else {
            int color = Tool.getQuanlityColor(qualityValue + 1);// 品质颜色
            show.addItem(myselfName + "  " + myselfLevel + Utilities.getLocalizeString(R.string.ListPanel_level),
                    Utilities.fontBig, 0xffff00, 0, 5);
            // An empty guild or friend name leaves that line out.
            if (!guildName.equals("")) {
                show.addItem(guildName + " - " + guildJob, Utilities.fontBig, 0xffff00, 0,
                        5);
            }
            if (!friendName.equals("")) {
                show.addItem(Utilities.getLocalizeString(R.string.TotalPlayerInfo_husong) + friendName + friendLevel
                        + Utilities.getLocalizeString(R.string.FrmActivityLevel_ji), Utilities.fontBig, 0xff0000,
                        0, 5);
            }
            String qualityLevel = Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget);
            // Appends the tier name for qualities 0 to 4; any other value leaves only the prefix.
            switch (qualityValue) {
            case 0:
                qualityLevel = qualityLevel + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget1);
                break;
            case 1:
                qualityLevel = qualityLevel + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget2);
                break;
            case 2:
                qualityLevel = qualityLevel + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget3);
                break;
            case 3:
                qualityLevel = qualityLevel + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget4);
                break;
            case 4:
                qualityLevel = qualityLevel + Utilities.getLocalizeString(R.string.EverydayActivityFind_escortTarget5);
                break;
            default:
                break;
            }
            show.addItem(qualityLevel, Utilities.fontBig, color, 0, 2);
            String robTime = Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingTime)
                    + Utilities.getTimeString(surplusTime / 1000);
            show.addItem(robTime, Utilities.font18, 0xffffff, 0, 5);
            show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_robPrize), Utilities.font18,
                    0xffffff, 0, 5);
            String junzi = String.valueOf(getMoney) + Utilities.getLocalizeString(R.string.FarmFunction_money);
            String xinyong = String.valueOf(getPrestige) + Utilities.getLocalizeString(R.string.BuyPrice_credit);
            show.addItem(junzi, Utilities.fontBig, 0x00ff00, 0, 5);
            if (getPrestige != 0) {
                show.addItem(xinyong, Utilities.fontBig, 0xffffff, 0, 5);
            }
           // Same precedence as the quality 5 branch, without the leader check.
           if (canrobberytimes == 0) {
                show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip1), Utilities.font18, 0xff0000, 0, 5);
            } else if (lootByMyself) {
                show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip2), Utilities.font18, 0xff00ff, 0, 5);
            } else {
                show.addItem(Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip3), Utilities.font18, 0x00ffff, 0, 5);
            }

        }
        return show;
    }

    /**
     * Width and height change only when an icon exists, so without one the bound keeps its earlier
     * size.
     */
    public void updateBound(int ox, int oy) {
        bound.x = ox;
        bound.y = oy;
        if (null != icon) {
            bound.width = icon.getWidth();
            bound.height = icon.getHeight();
        }

    }

}
