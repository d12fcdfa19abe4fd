/*
 * Collects VIPLevelInfo entries for one setting id and type, keyed by level, and answers lookups
 * by falling back to the nearest lower level that is defined.
 */
package com.galvoria.loong.common;

import android.util.SparseArray;

public class VIPSetting {

	private SparseArray<VIPLevelInfo> levelInfo = new SparseArray<VIPLevelInfo>();

	/** VIP 设定的 ID */
	private int id;

	private int type;

	public VIPSetting(int id, int type) {
		this.id = id;
		this.type = type;
	}

	public void addLevelInfo(VIPLevelInfo info) {
		// Adding a second entry for the same level replaces the first.
		levelInfo.put(info.getVipLevel(), info);
	}

	public int getId() {
		return id;
	}

	public SparseArray<VIPLevelInfo> getLevelInfo() {
		return levelInfo;
	}

	/**
	 * Searches downward as far as level 0. With entries at 0 and 5, level 3 returns the level 0
	 * entry. It returns null when no level at or below is set, and for any negative level.
	 */
	public VIPLevelInfo getLevelInfo(int level) {
		VIPLevelInfo info = levelInfo.get(level);
		if (info == null) {
			for (int i = level - 1; i >= 0; i--) {
				info = levelInfo.get(i);
				if (info != null) {
					break;
				}
			}
		}
		return info;
	}

	/**
	 * Returns 0 when the map is empty or when every key is negative.
	 */
	public int getMaxLevel() {
		int max = 0;
		for (int i = 0; i < levelInfo.size(); i++) {
			int key = levelInfo.keyAt(i);
			if (key > max) {
				max = key;
			}
		}
		return max;
	}

	public int getType() {
		return type;
	}

}
