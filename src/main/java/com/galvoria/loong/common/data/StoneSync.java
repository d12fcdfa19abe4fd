/*
 * Reads a gem sync record from a stream: an id, an equipment id and a count of position and state
 * byte pairs, merged into a map keyed by position. getStoneSyncState returns the state stored for
 * one position, or -1 when none has been received.
 */
package com.galvoria.loong.common.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StoneSync {
	private int id;
	private int equipId;
	private short count;
	private byte pos;
	private byte state;
	
	private Map<Byte,Byte> data = new HashMap<Byte,Byte>();

	public int getEquipId() {
		return equipId;
	}

	public int getId() {
		return id;
	}

	public byte getPos() {
		return pos;
	}

	public byte getState() {
		return state;
	}
	
	public byte getStoneSyncState(byte type){
		if(data.containsKey(type)){
			byte b=(Byte)data.get(type);
			return b;
		}else{
			return -1;
		}
	}
	
	/**
	 * Everything is read into locals and committed only after the whole record succeeds, so an
	 * IOException leaves the old state intact; pairs merge into a copy of the old map, so earlier
	 * positions persist and a repeated position keeps its last state.
	 */
	public void loadStoneSync(DataInputStream dis){
		try {
			int newId = dis.readInt();
			int newEquipId = dis.readInt();
			short newCount = dis.readShort();
			Map<Byte,Byte> newData = new HashMap<Byte,Byte>(data);
			byte newPos = pos;
			byte newState = state;
			for(int i = 0; i < newCount; i++){
				newPos = dis.readByte();
				newState = dis.readByte();
				newData.put(newPos, newState);
			}
			id = newId;
			equipId = newEquipId;
			count = newCount;
			pos = newPos;
			state = newState;
			data = newData;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
