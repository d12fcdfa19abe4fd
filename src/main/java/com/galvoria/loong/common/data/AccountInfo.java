package com.galvoria.loong.common.data;

/**
 * The signed-in account. talritiaId, sessionId and serverId are copied from the segment header
 * of the login replies; extInfo comes from the channel sign-in.
 */
public class AccountInfo {

	public String name;
	public String password;
	public long talritiaId;
	public int sessionId;
	public int serverId;
	public String[] extInfo;

	public String tencentNickName;
	public TencentVipInfo tencentVipInfo;
	public TencentVipInfo tencentBlueInfo;
}
