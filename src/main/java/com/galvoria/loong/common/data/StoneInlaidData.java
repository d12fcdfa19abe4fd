/*
 * Holds one gem's inlay state: thresholds on the gem table's value and kind, the gem id, a count
 * or equipment id, the required equipment name, icon, held count, level, a progress value and a
 * byte key. Every field is public and also reachable through getters and most have setters.
 * loadStoneInlaidData sets all of them in one call and reads no stream, so callers supply every
 * value themselves.
 */
package com.galvoria.loong.common.data;

public class StoneInlaidData {
	/**宝石表中的value字段达到某个值时 */
	public int stoneValue;
	/**宝石表中的kind字段达到某个值时*/
	public int stonekind;
	/**发送的哪颗宝石 或者 开始嵌宝石*/
	public int stoneId;
	/**要拥有的装备的装备id 或者当前持有某种类型宝石的数量 等 */
	public int stoneCurrCount;
	/**宝石key*/
	public byte stonekey;
	/**宝石需要的装备名称*/
	public String stoneNeedEquipName;
	/*宝石图标*/
	public int stoneIconID;
	/*同种宝石持有数量*/
	public int stoneCount;
	/*当前宝石的等级**/
	public int stoneLevel;
	/*当前宝石的下载进度**/
	public int stoneDownloadMoney;
	
	public int getStoneCount() {
		return stoneCount;
	}

	public int getStoneCurrCount() {
		return stoneCurrCount;
	}

	/**
	 * Accessor pair named DownloadCurr that reads and writes the stoneDownloadMoney field.
	 */
	public int getStoneDownloadCurr() {
		return stoneDownloadMoney;
	}
	
	public int getStoneIconID() {
		return stoneIconID;
	}
	
	public int getStoneId() {
		return stoneId;
	}
	
	public int getStoneLevel() {
		return stoneLevel;
	}

	public String getStoneNeedEquipName() {
		return stoneNeedEquipName;
	}
	
	public int getStoneValue() {
		return stoneValue;
	}
	
	public byte getStonekey() {
		return stonekey;
	}
	
	public int getStonekind() {
		return stonekind;
	}
	
	/**
	 * Overwrites all ten fields from the arguments; since most neighbouring parameters are ints,
	 * swapping two at a call site still compiles and silently stores values in the wrong fields.
	 */
	public void loadStoneInlaidData(int stoneValue,int stonekind,int stoneId,int stoneCurrCount,
			String stoneNeedEquipName,int stoneIconID, int stoneCount,int stoneLevel,int stoneDownloadMoney,byte stonekey){
		this.stoneValue=stoneValue;
		this.stonekind=stonekind;
		this.stoneId=stoneId;
		this.stoneCurrCount=stoneCurrCount;
		this.stoneNeedEquipName=stoneNeedEquipName;
		this.stoneIconID=stoneIconID;
		this.stoneCount=stoneCount;
		this.stoneLevel=stoneLevel;
		this.stoneDownloadMoney=stoneDownloadMoney;
		this.stonekey=(byte)stonekey;
	}

	public void setStoneCount(int stoneCount) {
		this.stoneCount = stoneCount;
	}

	public void setStoneCurrCount(int stoneCurrCount) {
		this.stoneCurrCount = stoneCurrCount;
	}

	public void setStoneDownloadCurr(int stoneDownloadCurr) {
		this.stoneDownloadMoney = stoneDownloadCurr;
	}
	
	public void setStoneId(int stoneId) {
		this.stoneId = stoneId;
	}
	
	public void setStoneLevel(int stoneLevel) {
		this.stoneLevel = stoneLevel;
	}
	
	public void setStoneValue(int stoneValue) {
		this.stoneValue = stoneValue;
	}
	
	public void setStonekey(byte stonekey) {
		this.stonekey = (byte)stonekey;
	}
	
	public void setStonekind(int stonekind) {
		this.stonekind = stonekind;
	}
	
}
