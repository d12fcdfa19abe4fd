/*
 * Describes a companion read from a stream and renders it as a tooltip. load fills the name, id,
 * quality, job, stats and skill text, then derives the portrait key from the id. toTip later uses
 * that key to fetch the portrait and lays out the stat and skill lines. getIcon picks a frame
 * image by quality, and the static block opens the item image package once, when the class loads.
 */
package com.galvoria.loong.item;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class CompanionData implements IShowable {
	private int compID;
	private String compName;
	private byte compQuality; // //1灰 2白 3红 4紫 5橙
	private String job;
	private int hp;
	private int patk;
	private int matk;
	private String skill;
	private String skillDesc;
	private String compHead;
	/**
	 * Opened in the static initializer; if opening fails, the exception is printed and the field
	 * stays null.
	 */
	public static ResourcePackage itemIcon;
	/** 图标 */
	public ImageSet icon;
	static {

		try {
			itemIcon = new ResourcePackage("item.img");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取求伙伴的id
	 * 
	 * @return
	 */
	public int getCompID() {
		return compID;
	}

	/**
	 * 获取求伙伴的名字
	 * 
	 * @return
	 */
	public String getCompName() {
		return compName;
	}

	/**
	 * 获取伙伴的品质
	 * 
	 * @return
	 */
	public byte getCompQuality() {
		return compQuality;
	}

	public ImageSet getIcon() {
		ImageSet img;
		// Qualities 2 to 5 map to their own image, while 1 or any other value falls back to the
		// quality-2 image; a new ImageSet is built on each call.
		switch (compQuality) {
		case 2:
			img = new ImageSet(ImageManager.getImage("icn_partner_2"));
			break;
		case 3:
			img = new ImageSet(ImageManager.getImage("icn_partner_3"));
			break;
		case 4:
			img = new ImageSet(ImageManager.getImage("icn_partner_4"));
			break;
		case 5:
			img = new ImageSet(ImageManager.getImage("icn_partner_5"));
			break;
		default:
			img = new ImageSet(ImageManager.getImage("icn_partner_2"));
			break;
		}
		return img;
	}

	public boolean isNeedUpdate() {
		return false;
	}

	/**
	 * 读取伙伴信息
	 * 
	 * @param in
	 */
	public void load(DataInputStream in) {
		try {
			// The field order must match the stream: name, id, quality, job, hp, patk, matk, skill
			// name, skill text. On an IOException, the fields not yet read keep their old values.
			compName = in.readUTF();
			compID = in.readInt();
			compQuality = in.readByte();
			job = in.readUTF();
			hp = in.readInt();
			patk = in.readInt();
			matk = in.readInt();
			skill = in.readUTF();
			skillDesc = in.readUTF();
			// For id 12 the portrait key becomes head_12.
			compHead = "head_" + compID;
		} catch (IOException e) {
		}
	}

	public void load(byte[] data) {
		load(new DataInputStream(new ByteArrayInputStream(data)));
	}

	/**
	 * 设置伙伴的id
	 * 
	 * @param compID
	 */
	public void setCompID(int compID) {
		this.compID = compID;
	}

	/**
	 * 设置伙伴的name
	 * 
	 * @param compName
	 */
	public void setCompName(String compName) {
		this.compName = compName;
	}

	/**
	 * 设置伙伴的品质
	 * 
	 * @param comQuality
	 */
	public void setCompQuality(byte comQuality) {
		this.compQuality = (byte) comQuality;
	}

	public void setNeedUpdate(boolean flag) {
	}

	public ShowObjectTip toTip(AbstractUnit unit) {
		ShowObjectTip result = new ShowObjectTip();
		result.mode = 1;
		// 获取头像
		try {
			// Any failure loading the portrait is printed, and the tip is returned without an
			// icon.
			byte[] data = ImageManager.portraitResource.getResourceData(compHead);
			Image img = Image.createImage(new ByteArrayInputStream(data), "portraitResource:" + compHead);
			result.icon = new ImageSet(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int color = Tool.getCompNameQualityColor(compQuality);
		result.addItem(compName, Utilities.fontBig, color, 0, 5);
		result.addItem("职业：" + job, Utilities.font, 0xffffff, 0, 2);
		result.addItem("生命：" + hp, Utilities.font, 0xffffff, 0, 2);
		result.addItem("武力：" + patk, Utilities.font, 0xffffff, 0, 2);
		result.addItem("法术：" + matk, Utilities.font, 0xffffff, 0, 2);
		result.addSeparator(5); // 添加分割线
		result.addItem("技能：" + skill, Utilities.font, 0xffffff, 0, 2);
		// Descriptions longer than ten characters are cut into ten-character lines, each indented
		// two spaces; 23 characters give lines of 10, 10 and 3.
		if (skillDesc.length() > 10) {
			// 技能描述按每行10个字符拆分
			for (int i = 0; i < skillDesc.length(); i += 10) {
				int end = i + 10;
				if (end > skillDesc.length()) {
					end = skillDesc.length();
				}
				String str = "  " + skillDesc.substring(i, end);
				result.addItem(str, Utilities.fontSmall, 0xffffff, 0, 2);
			}
		} else {
			result.addItem("  " + skillDesc, Utilities.fontSmall, 0xffffff, 0, 2);
		}
		return result;
	}
}
