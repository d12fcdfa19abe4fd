/*
 * Parses one reward tier from a byte array: a level byte, the damage that level requires, then a
 * short-counted list of resource entries, each a type byte and a required damage long. Exceptions
 * are silently ignored.
 */
package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

class AwardIconData{
	/**奖励等级*/
	private byte hurtLevel;
	/**奖励等级所需伤害*/
	private long maxHurt;
	/**资源列表*/
	private List<ResHurtData> listHurt = new ArrayList<ResHurtData>();
	public byte getHurtLevel() {
		return hurtLevel;
	}
	public List<ResHurtData> getListData() {
		return listHurt;
	}
	
	public long getMaxHurt() {
		return maxHurt;
	}
	
	public void load(byte[]data){
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			hurtLevel = dis.readByte();
			maxHurt = dis.readLong();
			short listLenght = dis.readShort();
			// A zero count replaces the list with null, so getListData returns null. The loop
			// below then does not run, so add is never called on it.
			if(listLenght == 0){
				listHurt = null;
			}
			for(int i=0;i<listLenght;i++){
				ResHurtData resItem = new ResHurtData();
				byte resType = dis.readByte();
				long needHurt = dis.readLong();
				resItem.setNeedHurt(needHurt);
				resItem.setResType(resType);
				listHurt.add(resItem);
			}
		} catch (Exception e) {
		}
	}
}
