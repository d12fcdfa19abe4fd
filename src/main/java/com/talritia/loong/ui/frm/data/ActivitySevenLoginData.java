/*
 * Decodes the seven-day login reward state from one segment: the current day, whether the feature
 * is on, the claim value and one reward record per day. loadPrizeInfo also copies the claim and
 * feature values into GlobalVar under fixed keys. It then replaces prizeData with a new map keyed
 * by day, and each entry holds that day's rewards as one mixed list.
 */
package com.talritia.loong.ui.frm.data;

import com.talritia.loong.ui.IShowable;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySevenLoginData {
    private byte currentDay;
    // 是否开启功能
    private byte functionOpen;
    private byte lingQu = 0;
    /**
     * Null until the first loadPrizeInfo call; its keys are the day numbers written as decimal
     * strings.
     */
    private Map<String, ActivitySevenLoginItemData> prizeData;

    public byte getCurrentDay() {
        return currentDay;
    }

    public byte getFunctionOpen() {
        return functionOpen;
    }

    public int getLingQu() {
        return lingQu;
    }

    public Map<String, ActivitySevenLoginItemData> getPrizeData() {
        return prizeData;
    }

    public void loadPrizeInfo(UWAPSegment seg) {
        try {
            currentDay = seg.readByte();
            functionOpen = seg.readByte();
            lingQu = seg.readByte();

            // Published before the reward records are read, so the global values are updated even
            // if a later record fails.
            GlobalVar.setGlobalValue("ActivitySevenLoginMenuItem_LingQuCont",
                    lingQu);
            GlobalVar.setGlobalValue("ActivitySevenLoginMenuItem_FunctionOpen",
                    functionOpen);

            ByteArrayInputStream bais;
            DataInputStream dis;
            short size = seg.readShort();
            // A new map is made on every load, so days from a previous load do not carry over.
            this.prizeData = new HashMap<String, ActivitySevenLoginItemData>();
            for (int i = 0; i < size; i++) {
                ActivitySevenLoginItemData data = new ActivitySevenLoginItemData();
                List<IShowable> al = new ArrayList<IShowable>();

                // Each day arrives as its own byte block: three counted groups of items, fates and
                // companions, then the day number and its button state.
                bais = new ByteArrayInputStream(seg.readBytes());
                dis = new DataInputStream(bais);
                byte gameItemSize = dis.readByte();
                // The counts are signed bytes. The list keeps the read order: items first, then
                // fates, then companions.
                for (int j = 0; j < gameItemSize; j++) {
                    GameItem item = new GameItem();
                    item.load(dis);
                    al.add(item);
                }
                byte fateSize = dis.readByte();
                for (int j = 0; j < fateSize; j++) {
                    Fate fate = new Fate();
                    fate.load(dis);
                    al.add(fate);
                }
                byte compSize = dis.readByte();
                for (int j = 0; j < compSize; j++) {
                    CompanionData comp = new CompanionData();
                    comp.load(dis);
                    al.add(comp);
                }

                byte day = dis.readByte();
                byte activityBtn = dis.readByte();

                data.setDay(day);
                data.setList(al);
                data.setActivityBtn(activityBtn);
                // Keyed by the day as text; for example, day 3 is stored under "3". A repeated day
                // replaces the earlier entry.
                this.prizeData.put(day + "", data);
            }
        } catch (Exception e) {
            // Any failure stops the load, and the days read before it stay in the map.
            e.printStackTrace();
        }
    }

    public void setCurrentDay(byte currentDay) {
        this.currentDay = currentDay;
    }

    public void setFunctionOpen(byte functionOpen) {
        this.functionOpen = functionOpen;
    }

    public void setLingQu(byte lingQu) {
        this.lingQu = lingQu;
    }

    public void setPrizeData(Map<String, ActivitySevenLoginItemData> prizeData) {
        this.prizeData = prizeData;
    }

    /**
     * One day's rewards together with its day number and button state.
     */
    public static class ActivitySevenLoginItemData {
        private byte activityBtn;
        private byte day;
        private List<IShowable> list;

        public byte getActivityBtn() {
            return activityBtn;
        }

        public byte getDay() {
            return day;
        }

        public List<IShowable> getList() {
            return list;
        }

        public void setActivityBtn(byte activityBtn) {
            this.activityBtn = activityBtn;
        }

        public void setDay(byte day) {
            this.day = day;
        }

        public void setList(List<IShowable> list) {
            this.list = list;
        }
    }
}
