/*
 * One adventure board cell: its type, event type, NPC and speech data, rewards, an optional Guide,
 * and a lazily created Pet that displays it. getMon builds the Pet through initNpc on first
 * request unless npcID is 0. Event type 3 first forces npcID to -1, which makes initNpc copy the
 * job and sex of CommonData.player. setShow(false) hides an existing Pet without discarding it.
 */
package com.talritia.loong.gamefunction.data;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdventureTableData {

	// 当前格子所在的横坐标
	private int x;
	// 当前格子所在的纵坐标
	private int y;
	// 是否可以走到这个格子
	private boolean canPass = false;
	// 格子类型
	private int type;
	// 这一格的索引
	private int index;
	// 这一格事件的类型
	private int shiJianType;
	private boolean isPassed = false;
	private Guide guide;
	private int npcID;
	private int speakID;
	private String npcNameString;
	/**
	 * Passed to the Pet's setAttribute together with 0 when the Pet is built.
	 */
	private byte AttributeByte;
	private String speakString;
	private List<JiangLi> jLis;

	/**
	 * Null until initNpc runs.
	 */
	private Pet mon;
	private boolean isShow = false;
	/**
	 * Set from the stream in AdventureData.load; 1 means a Guide was read for this cell.
	 */
	private byte speakNull;
	
	public AdventureTableData(){
		// The reward list is created here so that loadJiangLi can append to it straight away.
		jLis = new ArrayList<JiangLi>();
	}

	public boolean canPass() {
		return canPass;
	}

	public byte getAttributeByte() {
		return AttributeByte;
	}

	public Guide getGuide() {
		return guide;
	}

	public int getIndex() {
		return index;
	}

	public Pet getMon() {
		if (shiJianType == 3) {
			// This overwrite persists, so getNpcID returns -1 afterwards for event type 3.
			npcID = -1;
		}
		// The Pet is built once; with npcID 0 it stays null and null is returned.
		if (mon == null && npcID != 0) {
			initNpc();
		}
		return mon;
	}

	public int getNpcID() {
		return npcID;
	}

	public String getNpcNameString() {
		return npcNameString;
	}

	public int getShiJianType() {
		return shiJianType;
	}

	public int getSpeakID() {
		return speakID;
	}

	public byte getSpeakNull() {
		return speakNull;
	}

	public String getSpeakString() {
		return speakString;
	}

	public int getType() {
		return type;
	}

	public List<JiangLi> getjLis() {
		return jLis;
	}

	public void initNpc() {
		// Each call replaces any earlier Pet and marks the cell shown.
		mon = new Pet();
		isShow = true;
		mon.visible = true;
		mon.showName = false;
		mon.setAttribute(AttributeByte, 0);
		// npcID 为 -1 时使用玩家自身的职业和性别
		if (npcID == -1) {
			mon.jobId = CommonData.player.jobId;
			// The cast throws ClassCastException if CommonData.player is not a Player.
			mon.sex = (byte) ((Player) CommonData.player).sex;
		}
		mon.setIconID(npcID);
		mon.setDir((byte) 0);
	}

	public boolean isPassed() {
		return isPassed;
	}

	public boolean isShow() {
		return isShow;
	}

	public void loadJiangLi(DataInputStream in) {
		// Reads int type, int cont and byte big. A failed read still appends the partly filled
		// reward.
		JiangLi jiangLi = new JiangLi();
		try {
			jiangLi.type = in.readInt();
			jiangLi.cont = in.readInt();
			jiangLi.big = in.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		jLis.add(jiangLi);
	}

	public void setAttributeByte(byte b) {
		AttributeByte = b;
	}

	public void setCanPass(boolean canPass) {
		this.canPass = canPass;
	}

	public void setGuide(Guide guide) {
		this.guide = guide;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNpcID(int npcID) {
		this.npcID = npcID;
	}

	public void setNpcNameString(String npcNameString) {
		this.npcNameString = npcNameString;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

	public void setShiJianType(int shiJianType) {
		this.shiJianType = shiJianType;
	}

	public void setShow(boolean isShow) {
		// Only hiding touches the Pet; setShow(true) does not make an existing Pet visible again.
		if (!isShow && mon != null) {
			mon.visible = false;
		}
		this.isShow = isShow;
	}

	public void setSpeakID(int speakID) {
		this.speakID = speakID;
	}

	public void setSpeakNull(byte speakNull) {
		this.speakNull = speakNull;
	}

	public void setSpeakString(String speakString) {
		this.speakString = speakString;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setjLis(List<JiangLi> jLis) {
		this.jLis = jLis;
	}

}
