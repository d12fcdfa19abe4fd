/*
 * Holds one entry of the function list read by GameFunction.loadFunctionItems, filled from its own
 * length-delimited record by load(); GameFunction looks items up by getId() and filters them by
 * getFunctionPosition().
 */
package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 功能项
 */

public class GameFunctionItem {
	/** ID */
	private int id;

	/** 标题 */
	private String title;

	/** 功能ID */
	private String functionId;

	/** 界面名 */
	private String frmName = "";

	/** 脚本名 */
	private String scriptName = "";

	/** 图标名 */
	private String iconName;

	/** 按下图标名 */
	private String iconPressedName;

	/** 连接功能ID */
	private int linkFunction;

	/** 开放条件 */
	private int openCondition = 0;

	/** 功能位置 */
	private byte functionPosition;

	/** 功能类型 */
	private byte functionType;

	/** 开放提示信息 */
	private String openMsg;

	public String getFrmName() {
		return frmName;
	}

	public String getFunctionId() {
		return functionId;
	}

	public byte getFunctionPosition() {
		return functionPosition;
	}

	public byte getFunctionType() {
		return functionType;
	}

	public String getIconName() {
		return iconName;
	}

	public String getIconPressedName() {
		return iconPressedName;
	}

	/**
	 * Compared with the int argument of GameFunction.getGameFunction; since it is read from one
	 * byte, it lies in -128..127.
	 */
	public int getId() {
		return id;
	}

	public int getLinkFunction() {
		return linkFunction;
	}

	public int getOpenCondition() {
		return openCondition;
	}

	public String getOpenMsg() {
		return openMsg;
	}

	public String getScriptName() {
		return scriptName;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Fields are read in a fixed order: a byte id, six modified-UTF strings (each with a 2-byte
	 * length prefix), two ints, two bytes and a final string. The id is sign-extended, so a stored
	 * byte 0xC8 becomes -56.
	 */
	public void load(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		// A record that is too short raises EOFException, which is swallowed. Fields read before
		// it keep their new values and the rest keep earlier ones, so on a fresh item frmName and
		// scriptName stay "" and openCondition stays 0.
		try {
			id = dis.readByte();
			title = dis.readUTF();
			functionId = dis.readUTF();
			frmName = dis.readUTF();
			scriptName = dis.readUTF();
			iconName = dis.readUTF();
			iconPressedName = dis.readUTF();
			linkFunction = dis.readInt();
			openCondition = dis.readInt();
			functionPosition = dis.readByte();
			functionType = dis.readByte();
			openMsg = dis.readUTF();
		} catch (IOException e) {

		}
	}

	public void setFrmName(String frmName) {
		this.frmName = frmName;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public void setFunctionPosition(byte functionPosition) {
		this.functionPosition = functionPosition;
	}

	public void setFunctionType(byte functionType) {
		this.functionType = functionType;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setIconPressedName(String iconPressedName) {
		this.iconPressedName = iconPressedName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLinkFunction(int linkFunction) {
		this.linkFunction = linkFunction;
	}

	public void setOpenCondition(int openCondition) {
		this.openCondition = openCondition;
	}

	public void setOpenMsg(String openMsg) {
		this.openMsg = openMsg;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
