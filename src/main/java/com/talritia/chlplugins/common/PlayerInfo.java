/*
 * Mutable record of one player: role id, account id, name, level, VIP level and the
 * channel-specific user id, filled through the full constructor or setters and read back through
 * getters without validation.
 */
package com.talritia.chlplugins.common;

public class PlayerInfo {

	/* 玩家的游戏角色ID */
	private int id;

	/* 玩家的账号id */
	private long accountId;

	/* 玩家的名字 */
	private String name;

	/* 玩家的等级 */
	private int level;

	/* 玩家的VIP等级 */
	private int vipLevel;

	/* 渠道特有的ID号 */
	private String channelUId;

	public PlayerInfo() {

	}

	/**
	 * accountId comes before id here, the reverse of the field order; an int argument also fits
	 * the long parameter, so swapped arguments still compile.
	 */
	public PlayerInfo(long accountId, int id, String name, int level,
			int vipLevel, String channelUId) {
		super();
		this.id = id;
		this.accountId = accountId;
		this.name = name;
		this.level = level;
		this.vipLevel = vipLevel;
		this.channelUId = channelUId;
	}

	public long getAccountId() {
		return accountId;
	}

	public String getChannelUId() {
		return channelUId;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setChannelUId(String channelUId) {
		this.channelUId = channelUId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
}
