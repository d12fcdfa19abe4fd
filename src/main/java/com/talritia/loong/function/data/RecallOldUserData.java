/*
 * Holds a reward condition text, one list of displayable rewards and a current and maximum count,
 * all filled from a binary stream by loadPrizeInfo. Equipment, fate and companion entries go into
 * the same list, in that order.
 */
package com.talritia.loong.function.data;

import com.talritia.loong.ui.IShowable;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecallOldUserData {
	
	private String strCondition;
	
	private List<IShowable> prizelist = new ArrayList<IShowable>();
	
	private short recallCount;// 次数
	
	private short recallMaxCount;// 最大次数

	public List<IShowable> getPrizelist() {
		return prizelist;
	}

	public short getRechallCount() {
		return recallCount;
	}
	
	public short getRechallMaxCount() {
		return recallMaxCount;
	}

	public String getStrCondition() {
		return strCondition;
	}

	/**
	 * Reads fields in a fixed order: a UTF string, then three groups each prefixed by a signed
	 * byte count, then two shorts. Entries are appended to the existing list without clearing it,
	 * so a second call adds to earlier entries. An IOException is printed and swallowed, leaving
	 * the fields only partly filled.
	 */
	public void loadPrizeInfo(DataInputStream dis) {
		try {
			strCondition = dis.readUTF();
			
			// 装备
			byte itemCount = dis.readByte();
			// The count is a signed byte, so a value of 0 or below reads no entries and the loop
			// is skipped.
			for (int i = 0; i < itemCount; i++) {
				GameItem item = new GameItem();
				item.load(dis);
				prizelist.add(item);
			}
			
			// 天命
			itemCount = dis.readByte();
			for (int i = 0; i < itemCount; i++) {
				Fate fate = new Fate();
				fate.load(dis);
				prizelist.add(fate);
			}
			
			// 经验战宠
			int count = dis.readByte();
			for (int i = 0; i < count; i++) {
				CompanionData companion = new CompanionData();
				companion.load(dis);
				prizelist.add(companion);
			}
			
			// Both counts are read only after all three groups, so a stream cut short inside a
			// group leaves them unchanged.
			recallCount = dis.readShort();
			recallMaxCount = dis.readShort();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public void setPrizelist(List<IShowable> prizelist) {
		this.prizelist = prizelist;
	}

	public void setRechallCount(short RechallCount) {
		this.recallCount = (short) RechallCount;
	}

	public void setRechallMaxCount(short RechallMaxCount) {
		this.recallMaxCount = (short) RechallMaxCount;
	}

	public void setStrCondition(String strCondition) {
		this.strCondition = strCondition;
	}
}
