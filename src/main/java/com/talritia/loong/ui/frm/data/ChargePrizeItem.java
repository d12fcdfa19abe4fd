package com.talritia.loong.ui.frm.data;

/**
 * One part of a charge prize: type -1 VIP level, 0 copper, 3 fire; the value is its text.
 */
public class ChargePrizeItem {

	private int type;
	private String value;

	public ChargePrizeItem(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
