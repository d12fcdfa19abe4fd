/*
 * Holds one fate item read from a stream and shows it as an icon or a tooltip. load reads the
 * fields in a fixed order and fetches the icon from GameItem's shared image package by image id.
 * It then reads paired attribute-type and value arrays, which toTip turns into bonus lines next to
 * the level and experience.
 */
package com.galvoria.loong.item;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

//斗印
public class Fate implements IShowable {
	public int id;
	public int baseId;
	public String name;
	public ImageSet icon;
	public int quality;
	public int centsCount;
	public int[] attrAdd;
	public int[] attrAddValue;
	public String content;
	public int exp;
	public int nextLevelExp;
	public int level;
	public int totalExp;
	public int count;
	public byte priority;

	public void drawIcon(Graphics g, int x, int y, int anchor) {
		if (icon != null)
			icon.drawFrame(g, 0, x, y, 0, anchor);
	}

	public boolean isNeedUpdate() {
		return false;
	}

	public void load(DataInputStream in) {
		try {
			id = in.readInt();
			baseId = in.readInt();
			name = in.readUTF();
			quality = in.readByte();

			// 获取到图片的id
			int imgId = in.readInt();
			// The image id is used only for the lookup below and is not kept.
			centsCount = in.readInt();
			// 获取到图片资源
			try {
				// 从一个资源包里面读取数据流
				byte[] data = GameItem.itemIcon.getResourceData(String.valueOf(imgId));
				if (data != null) {
					icon = new ImageSet(data, "" + imgId);
				}
			} catch (IOException e) {

			}

			// One count byte sizes both arrays, so index i of attrAdd and attrAddValue describes
			// the same bonus.
			byte attrCount = in.readByte();
			attrAdd = new int[attrCount];
			attrAddValue = new int[attrCount];
			for (int i = 0; i < attrCount; i++) {
				attrAdd[i] = in.readByte();
				attrAddValue[i] = in.readInt();
			}
			content = in.readUTF();
			exp = in.readInt();
			nextLevelExp = in.readInt();
			level = in.readInt();
			totalExp = in.readInt();
			count = in.readInt();
			priority = in.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load(byte[] data) {
		load(new DataInputStream(new ByteArrayInputStream(data)));
	}

	public void setNeedUpdate(boolean flag) {
	}

	public String toString() {
		return name;
	}

	public ShowObjectTip toTip(AbstractUnit unit) {
		ShowObjectTip result = new ShowObjectTip();
		result.icon = icon;
		int color = Tool.getQuanlityColor(quality);
		result.addItem(name, Utilities.fontBig, color, 0, 5);
		result.addItem(Utilities.getLocalizeString(R.string.StageFunction_level, String.valueOf(level)), Utilities.font, 0xffffff, 0, 2);

		for (int i = 0; i < attrAdd.length; i++) {
			int type = attrAdd[i];
			// Types with no entry in the name map are left out of the tip.
			String txt = AbstractUnit.ATTR_NAME_MAP.get((byte) type);
			if (txt != null) {
				result.addItem(txt + " + " + attrAddValue[i], Utilities.font, 0x00ff00, 0, 2);
			}
		}

		// Experience lines appear only for nonzero quality; at quality 1 with nextLevelExp 0, a
		// nonzero exp also gets its own line first.
		if (quality != 0) {
			if (nextLevelExp == 0 && quality == 1) { // 额外显示一行基础经验值
				if (exp != 0)
					result.addItem(Utilities.getLocalizeString(R.string.BeiLianHua, exp + ""), Utilities.font, 0x00ff00, 0, 2);
			}
			result.addItem(Utilities.getLocalizeString(R.string.Fate_ExpValue, String.valueOf(exp), String.valueOf(nextLevelExp)), Utilities.font, 0xffffff, 0, 2);
		}

		return result;
	}
}
