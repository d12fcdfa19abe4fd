/*
 * Describes one charge-reward tier decoded from bytes: id, state, charge amount, prize text,
 * quality, description and a list of typed prize entries. getPrize(type) looks up an entry by its
 * type.
 */
package com.talritia.loong.ui.frm.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChargePrize {
	private int id;
	private int chargeAmt;
	private String prize;
	private String desc;
	private int quality;
	/**
	 * load appends to this list without clearing it, so loading twice keeps the entries from the
	 * first load.
	 */
	private List<ChargePrizeItem> prizes = new ArrayList<ChargePrizeItem>();
	private byte state;

	public void addPrize(int type, String content) {
		ChargePrizeItem cpi = new ChargePrizeItem(type, content);
		prizes.add(cpi);
	}

	public int getChargeAmt() {
		return chargeAmt;
	}

	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}

	/**
	 * A linear scan that returns the first entry of the given type, or null if there is none;
	 * later entries of the same type cannot be reached here.
	 */
	public ChargePrizeItem getPrize(int type) {
		for (Iterator<ChargePrizeItem> iterator = prizes.iterator(); iterator
				.hasNext();) {
			ChargePrizeItem cpi = iterator.next();
			if (cpi.getType() == type) {
				return cpi;
			}
		}
		return null;
	}

	public String getPrize() {
		return prize;
	}

	public List<ChargePrizeItem> getPrizes() {
		return prizes;
	}
	
	public int getQuality(){
		return quality;
	}

	public byte getState() {
		return state;
	}

	public void load(byte[] data) {
		DataInputStream dIn = new DataInputStream(new ByteArrayInputStream(data));
		// A read failure is dropped without any report, and the fields read before it stay set.
		try {
			id = dIn.readInt();
			state = dIn.readByte();
			chargeAmt = dIn.readInt();
			prize = dIn.readUTF();
			quality = dIn.readByte();
			desc = dIn.readUTF();
			byte prizeSize = dIn.readByte();
			for (int i = 0; i < prizeSize; i++) {
				int type = dIn.readByte();
				addPrize(type, dIn.readUTF());
			}
		} catch (IOException e) {
		}
	}

	public void setState(byte state) {
		this.state = state;
	}
}
