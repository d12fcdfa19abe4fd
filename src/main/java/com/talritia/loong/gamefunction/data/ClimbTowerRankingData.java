/*
 * One leaderboard entry for the tower: player id, name, VIP level, pass level, gem prize and
 * player level. It is filled by loadRakingData from a binary stream.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 排行榜数据
 */
public class ClimbTowerRankingData {
	private int playerid;//id
	private String playername;//名字
	private short vipLevel;//vip等级
	private short passlevel;
	private byte prizeGemKind;//奖励宝石类型
	private short prizeGemCount;//奖励数量
	private short playerLevel;//玩家等级
	
	public short getPasslevel() {
		return passlevel;
	}
	public short getPlayerLevel() {
		return playerLevel;
	}
	public int getPlayerid() {
		return playerid;
	}
	public String getPlayername() {
		return playername;
	}
	public short getPrizeGemCount() {
		return prizeGemCount;
	}
	public byte getPrizeGemKind() {
		return prizeGemKind;
	}
	public short getVipLevel() {
		return vipLevel;
	}
	public void loadRakingData(DataInputStream in) {
		try {
			// The stream order differs from the field order: vipLevel comes before the name. The
			// layout is int, short, UTF string, short, byte, short, short. A failed read leaves
			// the later fields unchanged.
			playerid=in.readInt();
			vipLevel=in.readShort();
			playername=in.readUTF();
			passlevel=in.readShort();
			prizeGemKind=in.readByte();
			prizeGemCount=in.readShort();
			playerLevel=in.readShort();
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setPasslevel(short passlevel) {
		this.passlevel = passlevel;
	}
	public void setPlayerLevel(short playerLevel) {
		this.playerLevel = playerLevel;
	}
	
	public void setPlayerid(int playerid) {
		this.playerid = playerid;
	}
	public void setPlayername(String playername) {
		this.playername = playername;
	}
	public void setPrizeGemCount(short prizeGemCount) {
		this.prizeGemCount = prizeGemCount;
	}
	public void setPrizeGemKind(byte prizeGemKind) {
		this.prizeGemKind = prizeGemKind;
	}
	
	public void setVipLevel(short vipLevel) {
		this.vipLevel = vipLevel;
	}
	
}
