/*
 * Holds the paid and free counts for one VIP level. VIPSetting stores each entry under getVipLevel
 * when it is added, so changing the level afterwards leaves the entry filed under its old key.
 */
package com.galvoria.loong.common;

public class VIPLevelInfo {

	/** VIP 等级 */
	private int vipLevel;

	/** 付费次数 */
	private int payCount;

	/** 免费次数 */
	private int freeCount;

	public VIPLevelInfo(int level) {
		vipLevel = level;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public int getPayCount() {
		return payCount;
	}

	/** 获得总次数，包含付费次数和免费次数 */
	public int getTotalCount() {
		return payCount + freeCount;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}

	public void setVipLevel(int viplvel) {
		this.vipLevel = viplvel;
	}

}
