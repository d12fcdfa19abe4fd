/*
 * Holds a guild's identity and its per-round results, each read from a binary stream by its own
 * loader. loadGuildInfo reads the identity fields, and four small loaders each read one pair of
 * ints for the eight, four, two or champion round. Each loader sets only its own two fields, so
 * the loaders can be called in any order and later rounds do not disturb earlier ones. The public
 * fields are also reachable through plain getters and setters.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;

public class GuildWarData {
	public int		guildId;
	/**
	 * guildValue is read as an 8-byte long, unlike the other numeric fields, which are ints.
	 */
	public long		guildValue;
	public int		guildPosIndex;
	public String	guildName;
	public String	serverName;
	/**
	 * Each success and battle team pair is written only by its matching round loader or by its
	 * setters.
	 */
	public int		successEightID;
	public int		successFourID;
	public int		successTwoID;
	public int		successChampionID;
	public int		battleTeamEightID;
	public int		battleTeamFourID;
	public int		battleTeamTwoID;
	public int		batteleTeamChampionID;

	public int getBatteleTeamChampionID() {
		return batteleTeamChampionID;
	}

	public int getBattleTeamEightID() {
		return battleTeamEightID;
	}

	public int getBattleTeamFourID() {
		return battleTeamFourID;
	}

	public int getBattleTeamTwoID() {
		return battleTeamTwoID;
	}

	public int getGuildId() {
		return guildId;
	}

	public String getGuildName() {
		return guildName;
	}

	public int getGuildPosIndex() {
		return guildPosIndex;
	}

	public long getGuildValue() {
		return guildValue;
	}

	public String getServerName() {
		return serverName;
	}

	public int getSuccessChampionID() {
		return successChampionID;
	}

	public int getSuccessEightID() {
		return successEightID;
	}

	public int getSuccessFourID() {
		return successFourID;
	}

	/**
	 * Alias for getSuccessEightID: both return successEightID, and setSuccessID below writes that
	 * same field.
	 */
	public int getSuccessID() {
		return successEightID;
	}

	public int getSuccessTwoID() {
		return successTwoID;
	}

	/**
	 * Any exception is only printed. If only the first int arrives, the second field keeps its
	 * previous value.
	 */
	public void loadGuildChampionInfo( DataInputStream dis ) {
		try {
			successChampionID = dis.readInt();
			batteleTeamChampionID = dis.readInt();
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the eight-round pair as two ints, success ID first and battle team ID second; as in
	 * the other round loaders, any exception is only printed and leaves unread fields unchanged.
	 */
	public void loadGuildEightInfo( DataInputStream dis ) {
		try {
			successEightID = dis.readInt();
			battleTeamEightID = dis.readInt();
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same two-int layout as the eight-round loader, applied to the four-round fields.
	 */
	public void loadGuildFourInfo( DataInputStream dis ) {
		try {
			successFourID = dis.readInt();
			battleTeamFourID = dis.readInt();
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stream order is id, position index, name, value as an 8-byte long, then server name. Fields
	 * are set as they are read, so a cut entry still keeps its position index and slot.
	 */
	public void loadGuildInfo( DataInputStream dis ) {
		try {
			guildId = dis.readInt();
			guildPosIndex = dis.readInt();
			guildName = dis.readUTF();
			guildValue = dis.readLong();
			serverName = dis.readUTF();
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same two-int layout, applied to the two-round fields.
	 */
	public void loadGuildTwoInfo( DataInputStream dis ) {
		try {
			successTwoID = dis.readInt();
			battleTeamTwoID = dis.readInt();
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public void setBatteleTeamChampionID( int batteleTeamChampionID ) {
		this.batteleTeamChampionID = batteleTeamChampionID;
	}

	public void setBattleTeamEightID( int battleTeamEightID ) {
		this.battleTeamEightID = battleTeamEightID;
	}

	public void setBattleTeamFourID( int battleTeamFourID ) {
		this.battleTeamFourID = battleTeamFourID;
	}

	public void setBattleTeamTwoID( int battleTeamTwoID ) {
		this.battleTeamTwoID = battleTeamTwoID;
	}

	public void setGuildId( int guildId ) {
		this.guildId = guildId;
	}

	public void setGuildName( String guildName ) {
		this.guildName = guildName;
	}

	public void setGuildPosIndex( int guildPosIndex ) {
		this.guildPosIndex = guildPosIndex;
	}

	public void setGuildValue( long guildValue ) {
		this.guildValue = guildValue;
	}

	public void setServerName( String serverName ) {
		this.serverName = serverName;
	}

	public void setSuccessChampionID( int successChampionID ) {
		this.successChampionID = successChampionID;
	}

	public void setSuccessEightID( int successEightID ) {
		this.successEightID = successEightID;
	}

	public void setSuccessFourID( int successFourID ) {
		this.successFourID = successFourID;
	}

	/**
	 * Writes successEightID, the same field as setSuccessEightID.
	 */
	public void setSuccessID( int successEightID ) {
		this.successEightID = successEightID;
	}

	public void setSuccessTwoID( int successTwoID ) {
		this.successTwoID = successTwoID;
	}
}
