/*
 * Holds the same eight fields and accessors as PrizeItemData in a separate class with no logic.
 * The two classes share no type, so moving values between them means copying each field by hand.
 */
package com.talritia.loong.ui.frm.data;

public class PrizeItemDataExchange {
	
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
	 * Returns the getPrizeAllTimes field, since the accessor name repeats the field's "get"
	 * prefix.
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
	 * Writes the argument into getPrizeState even though the parameter is named prizeStatus.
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
	 * Each count is a byte, so an int count has to be narrowed by the caller first.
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
