/*
 * A plain record of one player's values. clone() makes a field-by-field copy, and because every
 * field is a primitive or String, the copy shares nothing that can change.
 */
package com.talritia.loong.ui.frm;

class MyReadData implements Cloneable {
	public int value;
	public int updown;
	public int playerID;
	public short playerlevel;
	public String playername;
	public byte fuhao;
	public int viplevel;
	public byte ranking;
	public boolean bolLanZuan;
	public byte LanZuanLv;

	@Override
	public MyReadData clone() {
		MyReadData o = null;

		try {
			o = (MyReadData) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return o;
	}
}
