/*
 * Scrolling strip of activity entries shown six at a time. A single eagerly created instance holds
 * ten placeholder items, all marked shown, so tabItem and showCounter cover all ten. Each paint
 * call runs cycle, which copies the current window of six from tabItem, lays it out right to left,
 * sets the arrow flags and advances the window by one. The strip therefore moves one step per
 * paint call.
 */
package com.galvoria.newui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 滚动显示的活动入口类
 *
 */
public class EventUI {

	private static EventUI eventUI = new EventUI();
	/**
	 * 最多能展示的6个
	 */
	private Item[] showItems;
	/**
	 * 需要展示的item
	 */
	private Vector<Item> tabItem;
	/**
	 * Item Pointer 总的Items序号的指针
	 */
	private int pointer;
	/**
	 * 所有item
	 */
	private Item[] items;
	/**
	 * 现在展示的item个数
	 */
	private int showCounter;
	/**
	 * 左箭头是否要显示
	 */
	private boolean leftArrowShow = false;
	/**
	 * 右箭头是否显示
	 */
	private boolean rightArrowShow = false;

	/**
	 * 每小项之间间距
	 */
	private int gap = 5;
	/**
	 * 宽度
	 */
	private int width = 72;

	public EventUI() {
		initItems();
	}


	public static EventUI getInst() {
		return eventUI;
	}

	private void initItems() {
		items = new Item[10];
		showItems = new Item[6];
		tabItem = new Vector<Item>();
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item();
			items[i].x = 0;
			items[i].y = 2;
			items[i].id = i;
			items[i].isShow = true;
		}

		for (int i = 0; i < items.length; i++) {
			if (items[i].isShow) {
				++showCounter;
				tabItem.add(items[i]);
			}
		}
	}

	public void cycle() {
		// 拿出六个元素
		for (int i = 0; i < 6; i++) {
			// pointer never exceeds showCounter - 6, so pointer + i stays within tabItem; with ten
			// items the highest index read is 4 + 5 = 9.
			showItems[i] = tabItem.elementAt(pointer + i);
		}

		// 放置位置
		for (int i = 0; i < showItems.length; i++) {
			if (showItems[i] != null) {
				// Slots are 77 px apart and end before x 752: slot 0 is at 752 - 77*6 = 290 and
				// slot 5 at 752 - 77 = 675.
				showItems[i].x = 752 - (width + gap) * (showItems.length - i);
			}
		}

		// 显示箭头判断条件

		if (showCounter > 6) {
			rightArrowShow = true;
			leftArrowShow = true;
			// The left arrow hides when the window starts at the first item; otherwise the right
			// arrow hides when it ends at the last. With six or fewer items neither flag changes
			// from its last value.
			if (showItems[0].equals(items[0])) {// 第一个没有左键
				leftArrowShow = false;
			} else if (showItems[5].equals(items[items.length - 1])) {// 最后一个没有右键
				rightArrowShow = false;
			}
		}

		// 循环增加
		++pointer;
		// With 10 items the reset fires when pointer reaches 5, so pointer cycles through 0 to 4.
		if (pointer + 6 > showCounter) {
			pointer = 0;
		}

	}

	public void drawArrow(Graphics g) {
		g.setColor(0xFFFF0000);
		if (leftArrowShow) {
			g.drawRect(240, 8, 50, 60);
		}
		if (rightArrowShow) {
			g.drawRect(747, 8, 50, 60);
		}
	}

	public void paint(Graphics g) {
		cycle();
		g.setColor(0xFF000000);
		g.fillRect(240, 0, 560, 75);
		if (showItems != null && showItems.length > 0) {
			for (int i = 0; i < showItems.length; i++) {
				if (showItems[i] != null)
					showItems[i].paint(g);
			}
		}
		drawArrow(g);
	}

	class Item {
		public int id;

		public int disableId;

		public String name;

		public int x;

		public int y;

		public int imgId;

		public boolean isSelected;

		public int key;

		public boolean isShow = false;

		public boolean isFocus = false;

		public void paint(Graphics g) {
			g.setColor(0xFF0000FF);
			// Each entry is a 72x72 block with its id drawn at its left edge, 10 px down.
			g.fillRect(x, y, 72, 72);
			g.setColor(0xFF00FF00);
			g.drawString("" + id, x, y + 10, 0);
		}


	}

}
