/*
 * Holds a player's membership state, with a flag byte given at construction plus vip, yearly,
 * luxury and level values that update fills from an integer array or that the setters change one
 * at a time.
 */
package com.galvoria.loong.common.data;

public class TencentVipInfo {

	/**
	 * The flag values 1, 4 and 8 each occupy a separate bit of the byte.
	 */
	public static final byte VIP_FLAG_VIP = 1;
	public static final byte VIP_FLAG_BLUE = 4;
	public static final byte VIP_FLAG_RED = 8;
	
	/**
	 * 是否vip用户
	 */
	private boolean isVip;
	
	private byte flag;
	
	public byte getFlag() {
		return flag;
	}

	public int getLevel() {
		return level;
	}

	public boolean isLuxury() {
		return isLuxury;
	}

	public boolean isVip() {
		return isVip;
	}

	public TencentVipInfo(byte flag)
	{
		this.flag = flag;
	}

	/**
	 * 是否年费vip
	 */
	private boolean isYear;
	
	
	
	public boolean isYear() {
		return isYear;
	}
	
	/**
	 * 当前等级
	 */
	private int level ;
	
	/**
	 * 是否豪华版
	 */
	private boolean isLuxury ;
	
	
	/**
	 * Expects at least four entries: indexes 0, 1 and 3 are flags where only 1 means true, and
	 * index 2 is the level, so {1, 0, 5, 1} gives a vip, non-yearly, level 5, luxury account.
	 */
	public void update(int[] val)
	{
		isVip = val[0] == 1;
		isYear = val[1] == 1;
		level = val[2];
		isLuxury = val[3] == 1;
	}
	
	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLuxury(boolean isLuxury) {
		this.isLuxury = isLuxury;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setYear(boolean isYear) {
		this.isYear = isYear;
	}
	
	
}
