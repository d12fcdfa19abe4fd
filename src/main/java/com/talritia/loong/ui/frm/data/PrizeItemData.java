/*
 * Plain mutable holder for one draw-prize record: total draw count, slot state, which draw this
 * is, the prize data value and index, and per-kind prize counts. It has no logic; values enter
 * only through setters and leave through getters. Because the field names already start with
 * "get", some accessors have doubled names such as getGetPrizeTimes.
 */
package com.talritia.loong.ui.frm.data;

public class PrizeItemData {

    /**
     * 总共摸奖次数
     */
    private int getPrizeAllTimes;
    /**
     * 名额状态
     */
    private int getPrizeState;
    /**
     * 第X次摸奖
     */
    private int getPrizeTimes;
    /**
     * 摸奖数据
     */
    private int prizeData;
    /**
     * 缘的数量
     */
    private byte prizeFateCount;
    /**
     * 道具数量
     */
    private byte prizeGameItemCount;
    /**
     * index
     */
    private int prizeIndex;
    /**
     * 碎片数量
     */
    private byte prizePetCount;

    /**
     * Returns the getPrizeAllTimes field; the doubled prefix comes from the field's own name.
     */
    public int getGetPrizeAllTimes() {
        return getPrizeAllTimes;
    }

    public int getGetPrizeState() {
        return getPrizeState;
    }

    public int getGetPrizeTimes() {
        return getPrizeTimes;
    }

    public int getPrizeData() {
        return prizeData;
    }

    public byte getPrizeFateCount() {
        return prizeFateCount;
    }

    public byte getPrizeGameItemCount() {
        return prizeGameItemCount;
    }

    public int getPrizeIndex() {
        return prizeIndex;
    }

    public byte getPrizePetCount() {
        return prizePetCount;
    }

    public void setGetPrizeAllTimes(int getprizealltimes) {
        this.getPrizeAllTimes = getprizealltimes;
    }

    /**
     * Stores its argument in getPrizeState, whatever the parameter is named.
     */
    public void setGetPrizeState(int prizeStatus) {
        this.getPrizeState = prizeStatus;
    }

    public void setGetPrizeTimes(int getPrizeTimes) {
        this.getPrizeTimes = getPrizeTimes;
    }

    public void setPrizeData(int prizeData) {
        this.prizeData = prizeData;
    }

    /**
     * The counts are bytes, so they hold -128 to 127, and an int value must be cast down before it
     * is passed.
     */
    public void setPrizeFateCount(byte prizeFateCount) {
        this.prizeFateCount = prizeFateCount;
    }

    public void setPrizeGameItemCount(byte prizeGameItemCount) {
        this.prizeGameItemCount = prizeGameItemCount;
    }

    public void setPrizeIndex(int prizeIndex) {
        this.prizeIndex = prizeIndex;
    }

    public void setPrizePetCount(byte prizePetCount) {
        this.prizePetCount = prizePetCount;
    }
}
