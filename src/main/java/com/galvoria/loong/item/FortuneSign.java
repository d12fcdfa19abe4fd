/*
 * Holds a fortune sign for a player, read from a byte array, and renders it as a tooltip. load
 * reads the player id, quality and name, then the good and bad line arrays, each prefixed by a
 * count byte, then the icon id and credit prize. getIcon loads the icon from GameItem's image
 * package on first use and caches it. toTip lists the good lines in green and the bad lines in
 * grey under the name.
 */
package com.galvoria.loong.item;

import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class FortuneSign implements IShowable {
	/** playerId */
	private int playerId;

	/** 显示名专用 字符串in0 */
	private String name;

	private int quality;

	private int iconId;

	public ImageSet icon;

	/** 吉,某一行为占卜简短的描述 */
	private String[] goodStr;

	/** 凶 */
	private String[] badStr;

	private int creditPrize;

	public String[] getBadStr() {
		return badStr;
	}

	public int getCreditPrize() {
		return creditPrize;
	}

	public String[] getGoodStr() {
		return goodStr;
	}

	public ImageSet getIcon() {
		// Once built, the icon is reused; if the lookup fails it stays null, and the next call
		// tries again.
		if (this.icon != null) {
			return this.icon;
		} else {
			try {
				// 从一个资源包里面读取数据流
				byte[] data = GameItem.itemIcon.getResourceData(String.valueOf(iconId));
				if (data != null) {
					this.icon = new ImageSet(data, "" + iconId);
				}
			} catch (IOException e) {

			}
			return this.icon;
		}
	}

	public int getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getQuality() {
		return quality;
	}

	public boolean isNeedUpdate() {
		return false;
	}

	public void load(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		// Read errors are swallowed, so the fields after the failing read keep their prior values.
		try {
			playerId = in.readInt();
			quality = in.readByte();
			name = in.readUTF();
			// A count byte precedes each string array, and a count of 0 yields an empty array.
			byte byteTemp = in.readByte();
			goodStr = new String[byteTemp];
			for (int i = 0; i < goodStr.length; i++) {
				goodStr[i] = in.readUTF();
			}
			byteTemp = in.readByte();
			badStr = new String[byteTemp];
			for (int i = 0; i < badStr.length; i++) {
				badStr[i] = in.readUTF();
			}
			iconId = in.readInt();
			creditPrize = in.readInt();
		} catch (IOException e) {
		}

	}

	public void setBadStr(String[] badStr) {
		this.badStr = badStr;
	}

	public void setCreditPrize(int creditPrize) {
		this.creditPrize = creditPrize;
	}

	public void setGoodStr(String[] goodStr) {
		this.goodStr = goodStr;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedUpdate(boolean flag) {
		return;

	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public ShowObjectTip toTip(AbstractUnit unit) {
		ShowObjectTip result = new ShowObjectTip();

		result.icon = getIcon();
		int color = Tool.getQuanlityColor(quality);
		result.addItem(name, Utilities.fontBig, color, 0, 5);
		// Both arrays must be set by load or the setters before this, since the loops read them
		// directly.
		for (String s : goodStr) {
			result.addItem(s, Utilities.font, 0x00ff00, 0, 2);

		}
		for (String s : badStr) {
			result.addItem(s, Utilities.font, 0xc8c8c8, 0, 2);

		}
		return result;

	}

}
