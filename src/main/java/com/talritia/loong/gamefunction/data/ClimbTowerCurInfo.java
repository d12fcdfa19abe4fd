/*
 * Holds the current tower-climb status: lit torch count, raid status and countdown, reset status,
 * and the two token costs. load fills every field from a UWAPSegment in a fixed order, and the
 * setters let callers change the values afterwards.
 */
package com.talritia.loong.gamefunction.data;

import com.galvoria.loong.net.UWAPSegment;

public class ClimbTowerCurInfo {
	/* 信息类：登天塔当前信息 */
	private byte towerLightCount; // 已点亮的火炬数
	private byte raidsStatus; // 扫荡状态
	private long raidsTime; // 扫荡倒计时
	private byte resetStatus;// 重置状态
	private short resetCurrency;// 重置所需要的代币
	private short addRaidsCurrecy;// 缩秒需要的代币

	public short getAddRaidsCurrecy() {
		return addRaidsCurrecy;
	}

	public byte getRaidsStatus() {
		return raidsStatus;
	}

	public long getRaidsTime() {
		return raidsTime;
	}

	public short getResetCurrency() {
		return resetCurrency;
	}

	public byte getResetStatus() {
		return resetStatus;
	}

	public byte getTowerLightCount() {
		return towerLightCount;
	}

	public void load(UWAPSegment segment) {

		// The read order is byte, byte, long, byte, short, short, and it must match the segment's
		// layout.
		towerLightCount = segment.readByte();
		raidsStatus = segment.readByte();
		raidsTime = segment.readLong();
		resetStatus = segment.readByte();
		resetCurrency = segment.readShort();
		addRaidsCurrecy = segment.readShort();
	}

	public void setAddRaidsCurrecy(short addRaidsCurrecy) {
		this.addRaidsCurrecy = addRaidsCurrecy;
	}

	public void setRaidsStatus(byte raidsStatus) {
		this.raidsStatus = raidsStatus;
	}

	public void setRaidsTime(long raidsTime) {
		this.raidsTime = raidsTime;
	}

	/**
	 * Unboxes the argument, so a null Long throws NullPointerException.
	 */
	public void setRaidsTime(Long raidsTime2) {
		this.raidsTime = raidsTime2;
	}

	public void setResetCurrency(short resetCurrency) {
		this.resetCurrency = resetCurrency;
	}

	public void setResetStatus(byte resetStatus) {
		this.resetStatus = resetStatus;
	}

	public void setTowerLightCount(byte towerLightCount) {
		this.towerLightCount = towerLightCount;
	}

}
