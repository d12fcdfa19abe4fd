/*
 * Reads a purchase condition from a stream and tests it against a player; check and getConString
 * branch on the type that load sets.
 */
package com.galvoria.loong.item;

import com.galvoria.loong.common.data.Player;

import java.io.DataInputStream;
import java.io.IOException;

//购买条件
public class BuyCondition {
	public int itemId;
	public int count;
	public int type;
	public String desc;
	public String title;

	public boolean check(Player player) {
		if (type == 1) {
			// Passes only when honorIdx strictly exceeds itemId: 5 against 4 passes, but 4 against
			// 4 fails.
			if (player.honorIdx > itemId) {
				return true;
			}
		}
		return false;
	}

	public String getConString() {
		String re = "";
		switch (type) {
		case 0:
			re = title;
			break;
		case 1:
			break;
		}
		return re;
	}

	public void load(DataInputStream in) {
		try {
			type = in.readByte();
			switch (type) {
			case 0:
				itemId = in.readInt();
				count = in.readInt();
				break;
			case 1:
				itemId = in.readInt();
				break;
			}
		} catch (IOException e) {
		}
	}
}
