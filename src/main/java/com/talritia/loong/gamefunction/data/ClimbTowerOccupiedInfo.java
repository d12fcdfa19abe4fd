/*
 * Holds the occupation details of one tower stage: the gem reward, occupation status and counts,
 * occupation time, and the occupier's name and power value. load reads them from a binary stream
 * in a fixed order, and setters allow later changes.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;
import java.io.IOException;

public class ClimbTowerOccupiedInfo {
	private byte gemType;//宝石类型
	private short gemNumber;//宝石数目
	private byte occStauts;//占领状态
	private byte occAllCount;//占领总次数
	private byte occNowCount;//当前占领次数
	private long occTime;//占领时间
	private String occOwnerName;//占领者名字
	private int occOwnerZL;//占领者战力
	
	
	public short getGemNumber() {
		return gemNumber;
	}
	public byte getGemType() {
		return gemType;
	}
	public byte getOccAllCount() {
		return occAllCount;
	}
	public byte getOccNowCount() {
		return occNowCount;
	}
	public String getOccOwnerName() {
		return occOwnerName;
	}
	public int getOccOwnerZL() {
		return occOwnerZL;
	}
	public byte getOccStauts() {
		return occStauts;
	}
	public long getOccTime() {
		return occTime;
	}
	public void load(DataInputStream dis) {
		try {
			// The layout is byte, short, byte, byte, byte, long, a length-prefixed modified UTF-8
			// string, and int. That is 18 fixed bytes plus the string. A failed read leaves the
			// remaining fields unchanged.
			gemType=dis.readByte();
			gemNumber=dis.readShort();
			occStauts=dis.readByte();
			occAllCount=dis.readByte();
			occNowCount=dis.readByte();
			occTime=dis.readLong();
			occOwnerName=dis.readUTF();
			occOwnerZL=dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setGemNumber(short gemNumber) {
		this.gemNumber = gemNumber;
	}
	public void setGemType(byte gemType) {
		this.gemType = gemType;
	}
	public void setOccAllCount(byte occAllCount) {
		this.occAllCount = occAllCount;
	}
	public void setOccNowCount(byte occNowCount) {
		this.occNowCount = occNowCount;
	}
	public void setOccOwnerName(String occOwnerName) {
		this.occOwnerName = occOwnerName;
	}
	public void setOccOwnerZL(int occOwnerZL) {
		this.occOwnerZL = occOwnerZL;
	}
	public void setOccStauts(byte occStauts) {
		this.occStauts = occStauts;
	}
	public void setOccTime(long occTime) {
		this.occTime = occTime;
	}
	
}
