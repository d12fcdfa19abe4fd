package com.galvoria.loong;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.net.UWAPSegment;
import com.jianwan.tcxjxyb.my.R;

import java.util.Vector;

/**
 * The "you obtained ..." push (48,16): i16 n, then n x (i8 kind, i32 amount, str item name), kind
 * 0 item, 1 copper, 2 experience, 3 beast souls. Each gain flies up the screen; the returned lines
 * go to the chat. During a battle both wait until it ends.
 */
public class GetItem {

	private static Vector<String> battleLines = new Vector<String>();
	private static Vector<StringFlying> battleFlying = new Vector<StringFlying>();

	public static String[] getItem(UWAPSegment seg) {
		int n = seg.readShort();
		String[] lines = new String[n];
		StringFlying[] flying = new StringFlying[n];
		String got = CommonData.player.name + Utilities.getLocalizeString(R.string.GetItem_getitem);
		for (int i = 0; i < n; i++) {
			byte kind = seg.readByte();
			int amount = seg.readInt();
			String name = seg.readString();
			switch (kind) {
			case 1:
				lines[i] = got + Utilities.getMoneyString(amount) + Utilities.getLocalizeString(R.string.GetItem_money);
				flying[i] = new StringFlying("+" + amount, StringFlying.FLYING_ICON_MONEY);
				break;
			case 2:
				lines[i] = got + Utilities.getMoneyString(amount) + Utilities.getLocalizeString(R.string.General_point)
						+ Utilities.getLocalizeString(R.string.GetItem_exp);
				flying[i] = new StringFlying("+" + amount, StringFlying.FLYING_ICON_EXP);
				break;
			case 3:
				lines[i] = got + amount + Utilities.getLocalizeString(R.string.GetItem_shouhun);
				flying[i] = new StringFlying("+" + amount, StringFlying.FLYING_ICON_SHOU_HUN);
				break;
			default:
				lines[i] = got + name + " x" + amount;
				flying[i] = new StringFlying(name + " x" + amount, StringFlying.FLYING_ICON_NONE);
			}
		}
		if (Battle.battleID != -1) {
			for (int i = 0; i < n; i++) {
				battleLines.addElement(lines[i]);
				battleFlying.addElement(flying[i]);
			}
			return new String[0];
		}
		for (StringFlying f : flying) {
			World.addMotionEffect(f);
		}
		return lines;
	}

	/** Shows the gains kept during the battle. */
	public static void processBattleGetItem() {
		for (StringFlying f : battleFlying) {
			World.addMotionEffect(f);
		}
		for (String line : battleLines) {
			Chat.recvSystemMsg("", line);
		}
		battleFlying.clear();
		battleLines.clear();
	}
}
