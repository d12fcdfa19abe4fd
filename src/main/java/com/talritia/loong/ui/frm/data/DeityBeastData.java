/*
 * Holds deity-beast attribute tables decoded from one byte array and answers two lookups from
 * them. loadDeityBeastData replaces all three maps and fills them in one pass: base attribute
 * totals, per-level bonus rules, then per-beast-level upgrade entries. getNumenAddAttributes
 * combines a total from attrMap with a DeityBeastDataItem rule from attrAddMap.
 * getNumenLevelUpInfo scans the DeityBeastInfo list stored for one beast level. Both lookups read
 * what the most recent load stored.
 */
package com.talritia.loong.ui.frm.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeityBeastData {
	/** key 属性类型 */
	private Map<Byte, Integer> attrMap = new HashMap<Byte, Integer>();
	/** key 神兽等级 */
	private Map<Integer, List<DeityBeastDataItem>> attrAddMap = new HashMap<Integer, List<DeityBeastDataItem>>();
	private Map<Integer, List<DeityBeastInfo>> levelupMap = new HashMap<Integer, List<DeityBeastInfo>>();

	/**
	 * An attribute missing from attrMap counts as a total of zero, so any bonus rule for it yields
	 * zero.
	 */
	private int getAttrTotalValue(byte attr) {
		Integer value = attrMap.get(attr);
		return value == null ? 0 : value;
	}

	/**
	 * Builds a new map keyed by attribute byte, where each bonus item for numenLevel scales that
	 * attribute's loaded total and beastLevel picks the item's multiplier; two items with the same
	 * attribute keep only the later value.
	 */
	public Map<Byte, Integer> getNumenAddAttributes(int numenLevel, int beastLevel) {
		Map<Byte, Integer> addMap = new HashMap<Byte, Integer>();
		List<DeityBeastDataItem> items = attrAddMap.get(numenLevel);
		for (DeityBeastDataItem item : items) {
			byte attr = item.getAttr();
			int addValue = item.getAttrAdd(getAttrTotalValue(attr), beastLevel);
			addMap.put(attr, addValue);
		}
		return addMap;
	}

	/**
	 * Returns the first entry whose numen level matches, or null when none of the beast level's
	 * entries does.
	 */
	public DeityBeastInfo getNumenLevelUpInfo(int beastLevel, int numenLevel) {
		List<DeityBeastInfo> levelups = levelupMap.get(beastLevel);
		for (DeityBeastInfo info : levelups) {
			if (info.getNumenLevel() == numenLevel) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Every section begins with a signed byte count, so a section holds at most 127 entries and a
	 * negative count reads nothing; the maps are replaced before reading, so a failed read leaves
	 * them holding only the entries read so far.
	 */
	public void loadDeityBeastData(byte[] datas) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(datas));

		attrMap = new HashMap<Byte, Integer>();
		attrAddMap = new HashMap<Integer, List<DeityBeastDataItem>>();
		levelupMap = new HashMap<Integer, List<DeityBeastInfo>>();

		try {
			// Section one: per entry, one attribute byte followed by its int total.
			byte len = in.readByte();
			for (int i = 0; i < len; i++) {
				byte attr = in.readByte();
				int value = in.readInt();
				attrMap.put(attr, value);
			}

			// Section two: per level, a level byte and an item count, then per item an attribute
			// byte, an int percent and a byte-counted list of int multipliers indexed by beast
			// level.
			len = in.readByte();
			for (int i = 0; i < len; i++) {
				int level = in.readByte();
				List<DeityBeastDataItem> items = new ArrayList<DeityBeastDataItem>();
				byte len2 = in.readByte();
				for (int j = 0; j < len2; j++) {
					byte attr = in.readByte();
					int percent = in.readInt();

					byte len3 = in.readByte();
					int[] pls = new int[len3];
					for (int k = 0; k < len3; k++) {
						pls[k] = in.readInt();
					}
					DeityBeastDataItem item = new DeityBeastDataItem(attr, percent, pls);
					items.add(item);
				}
				attrAddMap.put((int) level, items);
			}

			// Section three: per beast level, a level byte and an item count, then four ints per
			// item in the order numen level, numen soul, money, player level limit.
			len = in.readByte();
			for (int i = 0; i < len; i++) {
				int level = in.readByte();
				List<DeityBeastInfo> byLevels = new ArrayList<DeityBeastInfo>();
				byte len2 = in.readByte();
				for (int j = 0; j < len2; j++) {
					int numenLevel = in.readInt();
					int numenSoul = in.readInt();
					int money = in.readInt();
					int playerLevelLimit = in.readInt();
					DeityBeastInfo info = new DeityBeastInfo(numenLevel, numenSoul, money, playerLevelLimit);
					byLevels.add(info);
				}
				levelupMap.put((int) level, byLevels);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
