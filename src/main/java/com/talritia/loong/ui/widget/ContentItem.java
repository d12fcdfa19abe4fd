/*
 * Holds the data shown for one row of a list: the title, subtitles, player name and level, a value
 * string, a title color and several image sets with numbers drawn over them. It does no work of
 * its own. ContentProvider.initProvider fills one instance per row from its per-row getters, and
 * display code reads it back through the getters. The data field carries any caller object along
 * with the row.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

public class ContentItem {

	/**
	 * The text fields start as empty strings, while the image fields and the number strings start
	 * as null, so readers should check the latter for null.
	 */
	private String title = "";

	private String subTitle1 = "";

	private String subTitle2 = "";

	/**
	 * The title color defaults to white, 0xffffff, until setColor overrides it.
	 */
	private int color = 0xffffff;

	private String playerName = "";

	private String playerLevel = "";

	private String value = "";

	/** 图片 */
	private ImageSet image;

	/** 内容可用于存自定义数据 */
	private Object data;

	/**
	 * The image width stays 0 unless setImageWidth is called; ContentProvider.initProvider does
	 * not set it.
	 */
	private int imageWidth;

	/** 排名图片 */
	private ImageSet rankImage;

	/** 排名图片上的数字 */
	private String rankImageNum;

	/** 前景图片 */
	private ImageSet frontImage;

	/** 前景图片上的数字 */
	private String frontImageNum;

	/**
	 * The decoration icon is held as a name string rather than an ImageSet.
	 */
	private String decorationIcon;

	/** 副图片 */
	private ImageSet secondImage;

	public int getColor() {
		return color;
	}

	public Object getData() {
		return data;
	}

	public String getDecorationIcon() {
		return decorationIcon;
	}

	public ImageSet getFrontImage() {
		return frontImage;
	}

	public String getFrontImageNum() {
		return frontImageNum;
	}

	public ImageSet getImage() {
		return image;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public String getPlayerLevel() {
		return playerLevel;
	}

	public String getPlayerName() {
		return playerName;
	}

	public ImageSet getRankImage() {
		return rankImage;
	}

	public String getRankImageNum() {
		return rankImageNum;
	}

	public ImageSet getSecondImageSet() {
		return secondImage;
	}

	public String getSubTitle1() {
		return subTitle1;
	}

	public String getSubTitle2() {
		return subTitle2;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	/** 是否以图片方式显示字符串 */
	private boolean bolShowStringImage = false;

	public boolean isBolShowStringImage() {
		return bolShowStringImage;
	}

	public void setBolShowStringImage(boolean bolShowStringImage) {
		this.bolShowStringImage = bolShowStringImage;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setDecorationIcon(String decorationIcon) {
		this.decorationIcon = decorationIcon;
	}

	public void setFrontImage(ImageSet frontImage) {
		this.frontImage = frontImage;
	}

	public void setFrontImageNum(String frontImageNum) {
		this.frontImageNum = frontImageNum;
	}

	public void setImage(ImageSet image) {
		this.image = image;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setPlayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setRankImage(ImageSet rankImage) {
		this.rankImage = rankImage;
	}

	public void setRankImageNum(String rankImageNum) {
		this.rankImageNum = rankImageNum;
	}

	public void setSecondImageSet(ImageSet image) {
		secondImage = image;
	}

	public void setSubTitle1(String subTitle1) {
		this.subTitle1 = subTitle1;
	}

	public void setSubTitle2(String subTitle2) {
		this.subTitle2 = subTitle2;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the title, so a row prints as its title text.
	 */
	public String toString() {
		return title;
	}

}
