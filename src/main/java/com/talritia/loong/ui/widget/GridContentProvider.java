/*
 * Abstract source of grid cell contents. A subclass answers per-index queries for data, titles,
 * colours and icons, and reports the open and total cell counts through initOpenSize and
 * initGridSize. initProvider asks for all of these and builds one GridContentItem per open index
 * into a vector, which getItems returns directly. Until initProvider runs, the items vector is
 * empty and the open size is 0.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

import java.util.Vector;

/**
 * 格子中的内容数组
 */
public abstract class GridContentProvider {
	
	public abstract Object getGridData(int index);
	
	public abstract String getGridTitle(int index);
	
	public abstract int getGridTitleColor(int index);
	
	public abstract String getGridSubTitle1(int index);
	
	public abstract int getGridSubTitle1Color(int index);
	
	public abstract String getGridSubTitle2(int index);
	
	public abstract int getGridSubTitle2Color(int index);
	
	public abstract ImageSet getGridIcon(int index);
	
	/**
	 * Default count per cell is 0; subclasses override it to show a number.
	 */
	public int getGridItemCount(int index) {
		return 0;
	}
	
	public int getCountPerPage() {
		return countPerPage;
	}
	
	public int getGridSize() {
		return gridSize;
	}
	
	public abstract int initGridSize();
	
	public abstract int initOpenSize();
	
	/**
	 * Reused across initProvider calls and cleared at the start of each call.
	 */
	private Vector<GridContentItem> items = new Vector<GridContentItem>();

	private int openSize;

	private int gridSize;

	private int countPerPage;
	
	public String getDecorationIcon(int index){
		return "";
	}
	

	/**
	 * 初始化组件
	 */
	public void initProvider() {
		// Each call resets countPerPage to 20, so a value from setCountPerPage must be set after
		// initProvider to last. gridSize is also set to 20 here but is replaced by initGridSize
		// right after.
		countPerPage = 20;
		gridSize = 20;
		items.clear();
		openSize = initOpenSize();
		gridSize = initGridSize();
		
		// A zero or negative open size builds no items. For each index the getters are called
		// once, in this order, before the item is appended.
		for (int i = 0; i < openSize; i++) {
			GridContentItem item = new GridContentItem();

			Object grid_data = getGridData(i);
			String grid_title = getGridTitle(i);
			int grid_title_color = getGridTitleColor(i);

			String grid_subtitle1 = getGridSubTitle1(i);
			int grid_subtitle1_color = getGridSubTitle1Color(i);

			String grid_subtitle2 = getGridSubTitle2(i);
			int grid_subtitle2_color = getGridSubTitle2Color(i);

			String deco_icon = getDecorationIcon(i);

			item.setGridData(grid_data);
			item.setTitle(grid_title);
			item.setTitleColor(grid_title_color);
			item.setSubTitle1(grid_subtitle1);
			item.setSubTitle1Color(grid_subtitle1_color);
			item.setSubTitle2(grid_subtitle2);
			item.setSubTitle2Color(grid_subtitle2_color);
			item.setDecorationIcon(deco_icon);

			item.setImage(getGridIcon(i));
			item.setCount(getGridItemCount(i));

			items.addElement(item);
		}
	}
	
	public Vector<GridContentItem> getItems() {
		return items;
	}
	
	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}
	
	public int getOpenSize() {
		return openSize;
	}
	
}
