/*
 * A record of parallel arrays and a type. clone() is a shallow Object.clone copy, so the clone and
 * the original share the same arrays.
 */
package com.talritia.loong.ui.frm;

class TenPlayerData implements Cloneable {
	public int type;
	public String[] contentnames;
	public String[] ranknames;
	public int[] rankids;
	public byte[] contentnorms;
	public byte[] cranktitle;
	public byte[] dranktitle;
	
	@Override
	public TenPlayerData clone() {
		TenPlayerData o = null;
		
		try {
			o = (TenPlayerData)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return o;
	}
}
