package com.galvoria.loong.common.data;

import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One prize read from the server. Only the fields for prizeType are filled.
 */
public class PlayerPrize {
	/**
	 * 4--物品 5--将领 6--资源 8--将星
	 */
	private int prizeType;

	// 将领名称
	private String compName;

	// 将领头像
	private String compHead;

	// 将领品阶
	private byte compQuality;

	// 物品
	private GameItem item;

	// 将星
	private Fate fate;

	// 资源数组
	private int[] resources = new int[5];

	// 奖品描述
	private String prizeDesc;

	// 奖品标题
	private String prizeTitle;

	/**
	 * @return the compHead
	 */
	public String getCompHead() {
		return compHead;
	}

	/**
	 * @return the compName
	 */
	public String getCompName() {
		return compName;
	}

	/**
	 * @return the compQuality
	 */
	public byte getCompQuality() {
		return compQuality;
	}

	/**
	 * @return the fate
	 */
	public Fate getFate() {
		return fate;
	}

	/**
	 * @return the item
	 */
	public GameItem getItem() {
		return item;
	}

	/**
	 * @return the prizeDesc
	 */
	public String getPrizeDesc() {
		return prizeDesc;
	}

	/**
	 * @return the prizeTitle
	 */
	public String getPrizeTitle() {
		return prizeTitle;
	}

	/**
	 * @return the prizeType
	 */
	public int getPrizeType() {
		return prizeType;
	}

	/**
	 * @return the resources
	 */
	public int[] getResources() {
		return resources;
	}

	/**
	 * Layout: int type, title, description, then a payload that depends on the type. Other types
	 * read no payload.
	 */
	public void load(DataInputStream ds) {
		// An IOException ends loading silently. Fields read before it keep their values.
		try {
			prizeType = ds.readInt();
			prizeTitle = ds.readUTF();
			prizeDesc = ds.readUTF();

			if (prizeType == 6) {
				// 资源
				for (int i = 0; i < resources.length; i++) {
					// Always exactly five ints for resource prizes.
					resources[i] = ds.readInt();
				}
			} else if (prizeType == 4) {
				// 物品
				if (ds.readByte() == 1) {
					item = new GameItem();
					item.load(ds);
				}
			} else if (prizeType == 8) {
				// 将星
				if (ds.readByte() == 1) {
					fate = new Fate();
					fate.load(ds);
				}
			} else if (prizeType == 5) {
				// 将领
				if (ds.readByte() == 1) {
					compName = ds.readUTF();
					// Example: id 12 becomes "head_12".
					compHead = "head_" + ds.readInt();
					compQuality = ds.readByte();
				}

			}
		} catch (IOException ioex) {

		}
	}

}
