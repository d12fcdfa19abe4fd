/*
 * Plain holder for one entry of the activity list. Every field is set and read back through its
 * accessors, and nothing here parses, checks or derives a value. Strings and the image stay null,
 * and numbers stay 0, until a setter runs.
 */
package com.talritia.loong.ui.frm.data;

import javax.microedition.lcdui.Image;

public class ActivityMainData {
	private int activityBtn;
	private String activityContent;
	private Image activityImg;
	private String activityName;
	/**
	 * The start, end and server times are stored as given, with no unit conversion and no check
	 * that start comes before end.
	 */
	private long endTime;
	private int iconId;
	private int id;
	private String prizeContent;
	private String proccessContent;
	private long serverTime;
	private long startTime;
	//活动唯一标识ID
	private int activitySoleIdentify;
	// 活动是否打开
	private int isFunctionOpen;
	//活动类型
	private int activityType;
	//领取奖励状态
	private int lingQu=0;
	//活动领取状态
	private int activityState;
	

	public int getActivityBtn() {
		return activityBtn;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public Image getActivityImg() {
		return activityImg;
	}

	public String getActivityName() {
		return activityName;
	}

	public int getActivitySoleIdentify() {
		return activitySoleIdentify;
	}

	public int getActivityState() {
		return activityState;
	}

	public int getActivityType() {
		return activityType;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getIconId() {
		return iconId;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returned as the raw int the caller stored; this class gives its values no meaning.
	 */
	public int getIsFunctionOpen() {
		return isFunctionOpen;
	}

	/**
	 * Starts at 0 from its field initializer, so an entry that was never set reports 0.
	 */
	public int getLingQu() {
		return lingQu;
	}

	public String getPrizeContent() {
		return prizeContent;
	}

	public String getProccessContent() {
		return proccessContent;
	}

	public long getServerTime() {
		return serverTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setActivityBtn(int activityBtn) {
		this.activityBtn = activityBtn;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public void setActivityImg(Image activityImg) {
		this.activityImg = activityImg;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivitySoleIdentify(int activitySoleIdentify) {
		this.activitySoleIdentify = activitySoleIdentify;
	}

	public void setActivityState(int activityState) {
		this.activityState = activityState;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsFunctionOpen(int isFunctionOpen) {
		this.isFunctionOpen = isFunctionOpen;
	}

	public void setLingQu(int lingQu) {
		this.lingQu = lingQu;
	}

	public void setPrizeContent(String prizeContent) {
		this.prizeContent = prizeContent;
	}

	public void setProccessContent(String proccessContent) {
		this.proccessContent = proccessContent;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
