// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk.entity;

public class GameRoleInfo {
	private String serverID, serverName, gameRoleName, gameRoleID, vipLevel, gameBalance, gameRoleLevel,
			partyName, roleCreateTime;

	public void setServerID(String v) { serverID = v; }
	public void setServerName(String v) { serverName = v; }
	public void setGameRoleName(String v) { gameRoleName = v; }
	public void setGameRoleID(String v) { gameRoleID = v; }
	public void setVipLevel(String v) { vipLevel = v; }
	public void setGameBalance(String v) { gameBalance = v; }
	public void setGameRoleLevel(String v) { gameRoleLevel = v; }
	public void setPartyName(String v) { partyName = v; }
	public void setRoleCreateTime(String v) { roleCreateTime = v; }

	@Override
	public String toString() {
		return "GameRoleInfo[" + serverID + "," + serverName + "," + gameRoleID + "," + gameRoleName + ",lv "
				+ gameRoleLevel + ",vip " + vipLevel + "," + gameBalance + "," + partyName + "," + roleCreateTime + "]";
	}
}
