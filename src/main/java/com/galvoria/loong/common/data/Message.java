/*
 * Keeps a static cache of messages per channel id, newest first, with at most 100 per channel.
 * recvMessageInfo and recvPrizeInfo add entries through addMsg. syncPlayerPrize replaces the whole
 * prize channel from a server segment, turning each prize into a summary line with getPrizeInfo.
 * Instances hold the layout fields for one displayed message, and getDrawY and moveUp handle its
 * upward scroll.
 */
package com.galvoria.loong.common.data;

import android.util.SparseArray;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.frm.FrmMessagePrizeUI;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Message {

	/**
	 * Lists are created on demand by getChannelList and are not removed in this class.
	 */
	public static SparseArray<List<MessageData>> msgCache = new SparseArray<List<MessageData>>();

	private static void addMsg(MessageData msg) {
		// A copy switched to mode 1 is stored, at the front. When the list passes 100, the last
		// (oldest) entry is dropped.
		msg = msg.clone();
		msg.changeMode(1);
		List<MessageData> msgList = getChannelList(msg.getChannel());
		synchronized (msgList) {
			msgList.add(0, msg);
			if (msgList.size() > 100) {
				msgList.remove(msgList.size() - 1);
			}
		}
	}

	public static List<MessageData> getChannelList(int channel) {
		// The class lock makes lookup and creation one step, so two threads can't create separate
		// lists for the same channel.
		synchronized (Message.class) {
			List<MessageData> msgList = msgCache.get(channel);
			if (msgList == null) {
				msgList = new ArrayList<MessageData>();
				msgCache.put(channel, msgList);
			}
			return msgList;
		}
	}

	/**
	 * Only recvMessageInfo increments this. Prize entries are counted from the list size instead.
	 */
	public static int newCount = 0;

	public static final int CHANNEL_MESSAGE = -1;

	public static final int CHANNEL_PRIZE = -2;

	/**
	 * Builds the summary by prize type: 5 gives the component name +1, 4 gives the item name with
	 * its count (+1 for item type 29), 6 lists each positive resource, and 8 gives the fate name
	 * +1. Any other type gives "". For example, resources {100, 0, 5} give "<label 0>+100  <label
	 * 2>+5  ".
	 */
	private static String getPrizeInfo(PlayerPrize prize) {

		StringBuilder strBld = new StringBuilder();
		switch (prize.getPrizeType()) {
		case 5:
			if (prize.getCompName() != null) {
				strBld.append(prize.getCompName());
				strBld.append("+1");
			}
			break;

		case 4:
			GameItem item = prize.getItem();
			if (item != null) {
				if (item.type == 29) {
					strBld.append(item.name);
					strBld.append("+1");
				} else {
					strBld.append(item.name);
					strBld.append("+" + (int) item.count);
				}
			}
			break;

		case 6:
			for (int i = 0; i < prize.getResources().length; i++) {
				if (prize.getResources()[i] > 0) {
					switch (i) {
					case 0:
						strBld.append(Utilities.getLocalizeString(R.string.Message_tongqian));
						break;
					case 1:
						strBld.append(Utilities.getLocalizeString(R.string.Message_money));
						break;
					case 2:
						strBld.append(Utilities.getLocalizeString(R.string.Message_credit));
						break;
					case 3:
						strBld.append(Utilities.getLocalizeString(R.string.Message_power));
						break;
					case 4:
						strBld.append(Utilities.getLocalizeString(R.string.GetItem_shouhun));
						break;
					}
					strBld.append("+");
					strBld.append(prize.getResources()[i]);
					strBld.append("  ");
				}
			}
			break;
		case 8:
			Fate fate = prize.getFate();
			if (fate != null) {
				strBld.append(fate.name);
				strBld.append("+1");
			}
			break;
		}
		return strBld.toString();
	}

	public static void recvMessageInfo(int channel, String msg) {
		addMsg(MessageData.createMessage(CHANNEL_MESSAGE, msg, channel));
		FrmMessagePrizeUI.refresh();
		newCount++;
	}

	public static void recvPrizeInfo(String title, String statistics, String msg) {
		// Does not refresh the UI or touch newCount. syncPlayerPrize refreshes once after its
		// loop.
		addMsg(MessageData.createPrize(CHANNEL_PRIZE, msg, title, statistics));
	}

	public static int size() {
		// Unread general messages plus every cached prize.
		return newCount + getChannelList(CHANNEL_PRIZE).size();
	}

	public static void syncPlayerPrize(UWAPSegment segment) {
		// The segment holds a byte count and then count PlayerPrize records. The count is signed,
		// so 200 reads as -56 and no prizes are added, though the channel is still cleared.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(segment.readBytes()));
		try {
			byte count = in.readByte();

			// Clearing first makes each sync replace the prize list rather than add to it.
			getChannelList(Message.CHANNEL_PRIZE).clear();

			for (int i = 0; i < count; i++) {
				PlayerPrize prize = new PlayerPrize();
				prize.load(in);

				recvPrizeInfo(prize.getPrizeTitle(), getPrizeInfo(prize), prize.getPrizeDesc());
			}
			FrmMessagePrizeUI.refresh();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void takePlayerPrize(UWAPSegment segment) {
	}

	public int bgColor;
	public String chlStr;
	public int channel;
	public StringDraw context;

	public int drawHeight;

	// 描画的Y点
	public int drawY;

	public int frontColor;
	public String msg;

	/**
	 * -1 means not scrolling, and getDrawY then returns drawY unchanged.
	 */
	public int offy = -1;

	public int show = 0;

	public int getDrawY() {
		return offy == -1 ? drawY : drawY - offy;
	}

	/**
	 * Each call scrolls the message up by one pixel. The first call moves from the -1 marker to 0.
	 */
	public void moveUp(int y) {

		int o = offy;
		offy++;
		if (o / Utilities.LINE_HEIGHT != offy / Utilities.LINE_HEIGHT) {
			offy = offy / Utilities.LINE_HEIGHT * Utilities.LINE_HEIGHT;
		}
	}

	// 信息是否要添加到消息缓存
	public boolean addToMsgCache = true;
}
