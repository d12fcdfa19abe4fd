/*
 * Holds one resource record parsed by load(): a byte type, a UTF name, an int count, a long
 * required damage value and an int item id, read in that order. A short record stops parsing
 * silently and keeps the fields read before it.
 */
package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class GetResData {
	/** 资源类型 */
	private byte resType;

	/** 资源名 */
	private String resName;
	/** 资源数量 */
	private int resNum;
	/** 需要伤害 */
	private long needHurt;

	/** 资源道具id */
	private int propId;

	public long getNeedHurt() {
		return needHurt;
	}

	public int getPropId() {
		return propId;
	}

	public String getResName() {
		return resName;
	}

	public int getResNum() {
		return resNum;
	}

	public byte getResType() {
		return resType;
	}

	public void load(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			resType = dis.readByte();
			resName = dis.readUTF();
			resNum = dis.readInt();
			needHurt = dis.readLong();
			propId = dis.readInt();
		} catch (IOException e) {

		}
	}
}
