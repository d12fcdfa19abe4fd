/*
 * Holds one attribute bonus rule: a percent of a base value, optionally rescaled by a per-level
 * multiplier taken from percentLevel.
 */
package com.talritia.loong.ui.frm.data;

public class DeityBeastDataItem {
	private byte attr;
	private int percent;
	private int[] percentLevel;

	public DeityBeastDataItem(byte attr, int percent, int[] percentLevel) {
		this.attr = attr;
		this.percent = percent;
		this.percentLevel = percentLevel;
	}

	public byte getAttr() {
		return attr;
	}

	/**
	 * Example: value 2000 and percent 50 give cul 1000; a multiplier of 15000 returns 15000 * 1000
	 * / 10000 = 1500, while a multiplier of exactly 1, or a level outside 1..length, returns cul
	 * truncated.
	 */
	public int getAttrAdd(int value, int nbLevel) {
		// 计算等级对应的倍率,如果等级异常，则按1计算
		int lvs = 1;
		if (nbLevel > 0 && nbLevel <= this.percentLevel.length) {
			lvs = this.percentLevel[nbLevel - 1];
		}
		double cul = value * percent / 100.0;
		return (int) (lvs != 1 ? lvs * cul / 10000.0 : cul);
	}

	public int getPercent() {
		return percent;
	}

	public int[] getPercentLevel() {
		return percentLevel;
	}

}
