/*
 * Plain holder for one grid cell's content: an image set, a title and two subtitles each with its
 * own colour (white by default), a count, a decoration icon name and an arbitrary attached object.
 * GridContentProvider builds one of these per open index. Its toString returns the title, so it
 * yields null when no title was set.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

public class GridContentItem {

	private ImageSet	image;
	private String		title;
	/**
	 * Colours are 0xRRGGBB values, and each of the three defaults to white until set.
	 */
	private int			titleColor			= 0xffffff;
	private String		subTitle1;
	private int			subTitle1Color		= 0xffffff;
	private String		subTitle2;
	private int			subTitle2Color		= 0xffffff;
	/**
	 * Stays 0 unless set; GridContentProvider fills it from getGridItemCount, whose base version
	 * returns 0.
	 */
	private int			count				= 0;
	/**
	 * 格子附带的数据
	 */
	private Object		gridData;
	/**
	 * Image name string, filled from the provider's getDecorationIcon, which returns "" unless
	 * overridden.
	 */
	private String		decorationIcon;

	public int getCount() {
		return count;
	}

	public String getDecorationIcon() {
		return decorationIcon;
	}

	public Object getGridData() {
		return gridData;
	}

	public ImageSet getImage() {
		return image;
	}

	public String getSubTitle1() {
		return subTitle1;
	}

	public int getSubTitle1Color() {
		return subTitle1Color;
	}

	public String getSubTitle2() {
		return subTitle2;
	}

	public int getSubTitle2Color() {
		return subTitle2Color;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDecorationIcon(String decorationIcon) {
		this.decorationIcon = decorationIcon;
	}

	public void setGridData(Object gridData) {
		this.gridData = gridData;
	}

	public void setImage(ImageSet image) {
		this.image = image;
	}

	public void setSubTitle1(String subTitle) {
		subTitle1 = subTitle;
	}

	public void setSubTitle1Color(int color) {
		subTitle1Color = color;
	}

	public void setSubTitle2(String subTitle) {
		subTitle2 = subTitle;
	}

	public void setSubTitle2Color(int color) {
		subTitle2Color = color;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public String toString() {
		return getTitle();
	}
}
