/*
 * Holds one tower stage: its id, a state given by the four STATUS constants, its occupation count
 * and cap, the gem reward, the pass state, the raid cooldown and an occupied flag. load fills it
 * from a binary stream and the setters allow later changes.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;
import java.io.IOException;

public class ClimbTowerData {
	public static final byte STATUS_NOW = 0;// 当前挑战关卡
	public static final byte STATUS_PASS = 1;// 已通关
	public static final byte STATUS_LOCK = 2;// 未解锁
	public static final byte STATUS_UNLOCK_NOKO = 3;// 已解锁未被占领
	private short id;//关卡id
	private byte state;//状态0:当前挑战关卡 1:通关 2:未解锁 3:已解锁未占领
	private byte slots;//当前占领数
	private byte pktimes;//当前占领上限
	private byte gemKind;//奖励宝石类型
	private short gemCount;//奖励宝石数目
	private byte passState;//通关状态
	private long raidsCdTime;//扫荡cd
	private byte isOcc;//是否已被占领

	public short getGemCount() {
		return gemCount;
	}
	public byte getGemKind() {
		return gemKind;
	}
	public short getId() {
		return id;
	}
	public byte getIsOcc() {
		return isOcc;
	}
	public byte getPassState() {
		return passState;
	}
	public byte getPktimes() {
		return pktimes;
	}
	public long getRaidsCdTime() {
		return raidsCdTime;
	}
	public byte getSlots() {
		return slots;
	}
	public byte getState() {
		return state;
	}
	public void load(DataInputStream in) {
		try {
			// The layout is short, byte, byte, byte, byte, short, byte, long, byte, which is 18
			// bytes per stage. The order must match the stream. On an IOException the fields
			// already read keep their new values and the rest keep their old ones.
			id=in.readShort();
			state=in.readByte();
			slots=in.readByte();
			pktimes=in.readByte();
			gemKind=in.readByte();
			gemCount=in.readShort();
			passState=in.readByte();
			raidsCdTime=in.readLong();
			isOcc=in.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setGemCount(short gemCount) {
		this.gemCount = gemCount;
	}
	public void setGemKind(byte gemKind) {
		this.gemKind = gemKind;
	}
	public void setId(short id) {
		this.id = id;
	}
	public void setIsOcc(byte isOcc) {
		this.isOcc = isOcc;
	}
	public void setPassState(byte passState) {
		this.passState = passState;
	}
	public void setPktimes(byte pktimes) {
		this.pktimes = pktimes;
	}
	public void setRaidsCdTime(long raidsCdTime) {
		this.raidsCdTime = raidsCdTime;
	}
	public void setSlots(byte slots) {
		this.slots = slots;
	}
	public void setState(byte state) {
		this.state = state;
	}

	
}
