/*
 * Reads a purchase price whose layout depends on a leading type byte, then checks whether a player
 * can pay it. load fills only the fields its type uses and, for item prices, builds needItem from
 * them. check then compares the player's money or item stock with count.
 */
package com.galvoria.loong.item;

import com.galvoria.loong.common.data.Player;

import java.io.DataInputStream;
import java.io.IOException;

//购买的价格
public class BuyPrice {
	/**
	 * <pre>
		//价格，0=金币，1=道具，2=兑换(换入),3=打折,4=宠征
	 * </pre>
	 */
	public int type;

	public String title;
	public int count;
	public int itemId;

	public int iconId;
	public int discount;

	public GameItem needItem;

	public boolean check(Player player) {
		boolean hasType = false;
		if (type == 1) {
			GameItem[] finds = player.findItems(itemId);
			int find = 0;
			// Stacks of the same id are summed, so stacks of 3 and 4 meet a count of 7.
			for (int i = 0; i < finds.length; i++) {
				find += finds[i].count;
			}
			if (find >= count) {
				hasType = true;
			}
		} else if (type == 0) {
			if (player.money >= count) {
				hasType = true;
			}
		} else if (type == 3) {
			// Types 3 and 4 always pass; type 2 and unknown types fail.
			hasType = true;
		} else if (type == 4) {
			hasType = true;
		}
		return hasType;
	}

	public String getPriceString() {
		return "";
	}

	public void load(DataInputStream in) {
		try {
			type = in.readByte();
			switch (type) {
			case 0:
				count = in.readInt();
				break;
			case 1:
				itemId = in.readInt();
				iconId = in.readInt();
				title = in.readUTF();
				count = in.readInt();
				needItem = new GameItem();
				needItem.itemId = itemId;
				needItem.id = itemId;
				needItem.name = title;
				needItem.iconId = iconId;
				break;
			case 2:
				itemId = in.readInt();
				title = in.readUTF();
				count = in.readInt();
				break;
			case 3:
				count = in.readInt();
				discount = in.readInt();
				break;
			case 4:
				count = in.readInt();
				break;
			}
		} catch (IOException e) {
		}
	}
}
