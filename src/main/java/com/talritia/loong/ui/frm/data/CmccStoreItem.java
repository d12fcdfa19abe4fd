/*
 * Plain holder for one store entry: a game item with its index, price, consume code and order
 * count, each set and read through accessors with no checks.
 */
package com.talritia.loong.ui.frm.data;

import com.galvoria.loong.item.GameItem;

public class CmccStoreItem {
	private String ConsumeCode;
	private int index;
	private GameItem item;
	/**
	 * Defaults to 1, so an entry whose count is never set reports 1.
	 */
	private int orderCount = 1;
	private int price;

	public String getConsumeCode() {
		return ConsumeCode;
	}

	public int getIndex() {
		return index;
	}

	public GameItem getItem() {
		return item;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public int getPrice() {
		return price;
	}

	public void setConsumeCode(String consumeCode) {
		ConsumeCode = consumeCode;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setItem(GameItem item) {
		this.item = item;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
