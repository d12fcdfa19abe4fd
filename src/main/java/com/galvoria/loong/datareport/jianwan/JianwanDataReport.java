/*
 * Builds a string map of the current player's role data and server, and posts it as an Android
 * Message with what 10001 to the channel plugin singleton. The new-actor flag is read once and
 * cleared, so only the first report after it is set carries true.
 */
package com.galvoria.loong.datareport.jianwan;

import android.os.Message;

import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.net.UWAPSegment;

import java.util.HashMap;
import java.util.Map;

public class JianwanDataReport
{
	public static Map<String, String> makeRoleInfo(Player roleinfo, boolean isLogin)
	{
		boolean isNewActor = roleinfo.isNewActor;
		roleinfo.isNewActor = false;

		Map<String, String> roleInfo = new HashMap<String, String>(); 
		String serverName = CommonData.findServerName(UWAPSegment.defaultDstId);
		// The server id comes from the network segment's default destination, not from the player.
		roleInfo.put("serverId", "" + UWAPSegment.defaultDstId);
		roleInfo.put("serverName", serverName);
		roleInfo.put("roleName", roleinfo.name);
		roleInfo.put("roleId", "" + roleinfo.id);
		roleInfo.put("vipLevel", "" + (int) roleinfo.vipLevel);
		roleInfo.put("gameBalance", "" + roleinfo.currency);
		roleInfo.put("roleLevel", "" + roleinfo.level);
		roleInfo.put("partyName", roleinfo.guild);
		roleInfo.put("createTime", "" + roleinfo.createTime);		
		roleInfo.put("isNewActor", "" + isNewActor);
		roleInfo.put("isLogin", "" + isLogin);
		return roleInfo;
	}
	
	public static void reportRoleInfo(Player roleinfo, boolean isLogin)
	{
		Message msg = new Message();
		msg.what = 10001;
		msg.obj = makeRoleInfo(roleinfo, isLogin);
		TalritiaChannelPlugins.inst().sendMessage(msg);
	}
}
