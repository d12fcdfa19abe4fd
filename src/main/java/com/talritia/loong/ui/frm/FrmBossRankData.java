/*
 * Holds one boss ranking row. load reads the rank byte, the VIP level byte, a UTF name, then
 * inspire and hurt ints from a byte array.
 */
package com.talritia.loong.ui.frm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class FrmBossRankData{
	byte rank;
	byte VIP_level;
	String name;
	int inspire;
	int hurt;
	public int getHurt() {
		return hurt;
	}
	public int getInspire() {
		return inspire;
	}
	public String getName() {
		return name;
	}
	public byte getRank() {
		return rank;
	}
	public byte getVIP_level() {
		return VIP_level;
	}
	public void load(byte[] byteArr) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(byteArr));	
		try {		
			rank = dis.readByte();
			VIP_level = dis.readByte();
			name = dis.readUTF();
			inspire = dis.readInt();
			hurt = dis.readInt();
			} catch (IOException e) {}
	}
	public void setHurt(int hurt) {
		this.hurt = hurt;
	}
	public void setInspire(int inspire) {
		this.inspire = inspire;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRank(byte rank) {
		this.rank = rank;
	}
	public void setVIP_level(byte vIP_level) {
		VIP_level = vIP_level;
	}
	
}
