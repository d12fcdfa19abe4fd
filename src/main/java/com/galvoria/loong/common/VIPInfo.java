/*
 * Holds one VIP entry: the type id given to the constructor, plus a paid count, a free count and a
 * paid cost. These counts start at zero until set, and every field can be changed later through
 * its setter.
 */
package com.galvoria.loong.common;

public class VIPInfo {

	/** VIP 类型 ID */
	private int id;

	/** 付费次数 */
	private int payCount;

	/** 免费次数 */
	private int freeCount;

	/** 消耗 */
	private int payCost;

	public VIPInfo(int id) {
		this.id = id;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public int getId() {
		return id;
	}

	public int getPayCost() {
		return payCost;
	}

	public int getPayCount() {
		return payCount;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPayCost(int payCost) {
		this.payCost = payCost;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}

}
