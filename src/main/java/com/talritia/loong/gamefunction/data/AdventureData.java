/*
 * Holds one adventure board: its cells, the current cell, the layer numbers and a board-level
 * reward list. The cells are built either by randomTables or by repeated load calls, each of which
 * reads one cell from the stream and appends it. The current cell is tracked by the value a cell
 * holds in its index field, not by its list position. So getCurrentData and toNext both search the
 * list for the cell whose index equals currTableIndex.
 */
package com.talritia.loong.gamefunction.data;

import com.galvoria.loong.common.data.Guide;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 冒险数据类
 */
public class AdventureData {

	// 存放所有的格子信息
	private List<AdventureTableData> tableList = new ArrayList<AdventureTableData>();
	// 当前所在格子的下标
	private int currTableIndex = 0;
	// 当前所在层数
	private int layer = 1;
	// 最大层数
	private int maxLayer;
	// 奖励
	private List<JiangLi> jiangLis = new ArrayList<JiangLi>();

	/**
	 * 统统随机
	 */
	private void randomTables() {

		List<AdventureTableData> tables;
		tables = new ArrayList<AdventureTableData>();
		// Twenty type-1 cells and eight type-2 cells are shuffled together, 28 cells in all.
		for (int i = 0; i < 20; i++) {
			AdventureTableData table = new AdventureTableData();
			table.setType(1);
			tables.add(table);
		}
		for (int i = 0; i < 8; i++) {
			AdventureTableData table = new AdventureTableData();
			table.setType(2);
			tables.add(table);
		}
		Collections.shuffle(tables);
		AdventureTableData first = new AdventureTableData();
		first.setType(3);
		// Inserting after the shuffle fixes a type-3 cell at list position 14, which gets index
		// 15. The one appended next gets index 30, for 30 cells in all.
		tables.add(14, first);
		AdventureTableData last = new AdventureTableData();
		last.setType(3);
		tables.add(last);

		// 设置好每格子的下标
		for (int i = 0; i < tables.size(); i++) {
			// Indices are 1-based, so with this layout the starting currTableIndex of 0 matches no
			// cell until it is set.
			tables.get(i).setIndex(i + 1);
		}

		tableList = tables;
	}

	public void addAdventureTable(AdventureTableData table) {
		tableList.add(table);
	}

	public AdventureTableData getAdventureTableDataByIndex(int index) {
		AdventureTableData result = null;
		// Linear search over a copy of the list. It returns the first cell whose index matches, or
		// null when none does.
		AdventureTableData[] datas = new AdventureTableData[tableList.size()];
		tableList.toArray(datas);
		for (AdventureTableData data : datas) {
			if (data.getIndex() == index) {
				result = data;
				return result;
			}
		}
		return result;
	}

	public int getCurrTableIndex() {
		return currTableIndex;
	}

	/**
	 * 获取当前格子
	 * 
	 * @return
	 */
	public AdventureTableData getCurrentData() {
		Iterator<AdventureTableData> iterator = tableList.iterator();
		while (iterator.hasNext()) {
			AdventureTableData data = iterator.next();
			if (currTableIndex == data.getIndex()) {
				return data;
			}
		}
		// Reached when no cell carries currTableIndex, for example while it is still 0 over
		// 1-based cells.
		return null;
	}

	public List<JiangLi> getJiangLis() {
		return jiangLis;
	}

	public int getLayer() {
		return layer;
	}

	public int getMaxLayer() {
		return maxLayer;
	}

	public List<AdventureTableData> getTableList() {
		return tableList;
	}

	public void load(DataInputStream in) {
		try {
			// Fields are read in a fixed order that must match the stream's layout exactly. On an
			// IOException the partly read cell is skipped, because addAdventureTable is never
			// reached.
			AdventureTableData table = new AdventureTableData();
			table.setIndex(in.readInt());
			table.setType(in.readInt());
			table.setShiJianType(in.readInt());
			table.setPassed(in.readBoolean());
			table.setNpcID(in.readInt());
			table.setNpcNameString(in.readUTF());
			table.setAttributeByte(in.readByte());
			table.setSpeakID(in.readInt());
			String str = in.readUTF();
			if (str.equals("") || str == null) {
				table.setSpeakString("");
			} else {
				table.setSpeakString(str);
			}

			// The count prefixes this cell's own rewards, which go into the cell and not into
			// jiangLis.
			int lenth = in.readInt();
			for (int i = 0; i < lenth; i++) {
				table.loadJiangLi(in);
			}
			// A flag of 1 means a Guide record follows in the stream; any other value means none
			// does.
			table.setSpeakNull(in.readByte());
			if (table.getSpeakNull() == 1) {
				Guide guide = new Guide();
				guide.load(in);
				table.setGuide(guide);
			}
			addAdventureTable(table);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadJiangLi(DataInputStream in) {
		// Reads int type, int cont and byte big. If the read fails, the reward is still appended
		// with whatever fields were set.
		JiangLi jiangLi = new JiangLi();
		try {
			jiangLi.type = in.readInt();
			jiangLi.cont = in.readInt();
			jiangLi.big = in.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		jiangLis.add(jiangLi);
	}

	public void setCurrTableIndex(int currTableIndex) {
		this.currTableIndex = currTableIndex;
	}

	public void setJiangLis(List<JiangLi> jiangLis) {
		this.jiangLis = jiangLis;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setMaxLayer(int maxLayer) {
		this.maxLayer = maxLayer;
	}

	public void setTableList(List<AdventureTableData> tableList) {
		this.tableList = tableList;
	}

	/**
	 * 走到下一格
	 */
	public boolean toNext() {
		// Example: for indices [3, 5, 9], a current index of 5 becomes 9 and true is returned. At
		// 9 it returns false and stays put, and an index no cell holds also returns false.
		for (int i = 0; i < tableList.size(); i++) {

			if (tableList.get(i).getIndex() == currTableIndex) {
				if (i != tableList.size() - 1) {
					currTableIndex = tableList.get(i + 1).getIndex();
				} else {
					return false;
				}
				return true;
			}
		}
		return false;
	}

}
