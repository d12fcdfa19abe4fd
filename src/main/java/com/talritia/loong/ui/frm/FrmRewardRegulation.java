/*
 * Shows a table of reward rules by level range, asking the server for the rules only when no copy
 * is held. The rule list, its count and the times value are static, so they outlive a closed form
 * and are shared by every instance. The constructor either sends request 54/3 and waits, or builds
 * the form at once from that cache. The 54/4 reply reaches handleSegment through the registered
 * handler, which parses one Ruledata per byte block and then builds the form. initFrm turns each
 * rule into a left and a right text line, and close unregisters the handler and closes the
 * container.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

/**
 * 奖励规则
 * 
 */
public class FrmRewardRegulation implements IMessageHandler {

	/**
	 * Rule count from the last 54/4 reply. initFrm loops up to this value rather than
	 * dataList.size(), and handleSegment keeps the two equal by clearing the list and adding
	 * exactly this many entries.
	 */
	private static int GLOBAL_DATASIZE;
	/**
	 * First int of the reply, shown in the tip label through FrmRewardRegulation_prizetip.
	 */
	private static int times;
	/**
	 * Static cache of parsed rules; while it is non-empty, new instances skip the server request.
	 */
	private static List<Ruledata> dataList = new ArrayList<Ruledata>();

	private UIContainer rewardCon = null;
	/**
	 * Per-instance display lines, filled once by initFrm, with one entry per rule at the same
	 * index in both lists.
	 */
	private List<String> totalDataLeft = new ArrayList<String>();
	private List<String> totalDataRight = new ArrayList<String>();

	/**
	 * 没有缓存的规则数据时先向服务器请求，否则直接打开界面
	 */
	public FrmRewardRegulation() {

		// Registered before any request goes out so the 54/4 reply is delivered to handleSegment;
		// close undoes this.
		CommonProcessor.registerMessageHandler(this);

		if (FrmRewardRegulation.dataList.size() == 0) {
			openRewardRequest();
		} else {
			openCentsShopResponse();
		}
	}

	private void initFrm() {

		rewardCon.findWidget("imageTitle").setbackgroudImage("reward_title");

		// 退出按钮
		final Widget btnExit = rewardCon.findWidget("btn1");
		btnExit.setbackgroudImage("cha");
		// Event 3 closes the form; 32768 and 32769 swap the button between cha_anxia and cha.
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Turns back on the four panel switches that openCentsShopResponse turned off;
					// closing without this would leave them off.
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					close();
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		final Widget btnclose = rewardCon.findWidget("btnclose");
		btnclose.setbackgroudImage("queding");
		// Works like btn1: event 3 closes, and the other two codes swap queding_x and queding.
		btnclose.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					close();
					break;
				case 32768:
					btnclose.setbackgroudImage("queding_x");
					break;
				case 32769:
					btnclose.setbackgroudImage("queding");
					break;
				}
				return false;
			}
		});

		for (int i = 0; i < GLOBAL_DATASIZE; i++) {
			Ruledata ruledata = dataList.get(i);
			// Case order matters: prestige and money both -1 picks the level-range-only message,
			// even when maxLevel is also -1. Otherwise maxLevel -1 gives an open-ended line with
			// only minLevel. Example: min 10, max -1, prestige 500, money 2000 takes the second
			// branch, giving maxStr with rank 10 and maxStrRight with the two money strings.
			if (ruledata.getMoney() == -1 && ruledata.getPrestige() == -1) {
				String tempLeft = Utilities.getLocalizeString(R.string.FrmRewardRegulation_firstMsg, Utilities.getRankString(ruledata.getMinLevel()),
						Utilities.getRankString(ruledata.getMaxLevel()));

				String tempRight = Utilities.getLocalizeString(R.string.FrmRewardRegulation_firstMsg2);
				totalDataLeft.add(tempLeft);
				totalDataRight.add(tempRight);
			} else if (ruledata.getMaxLevel() == -1) {
				String tempLeft = Utilities.getLocalizeString(R.string.FrmRewardRegulation_maxStr, Utilities.getRankString(ruledata.getMinLevel()));
				totalDataLeft.add(tempLeft);

				String tempRight = Utilities.getLocalizeString(R.string.FrmRewardRegulation_maxStrRight, Utilities.getMoneyString(ruledata.getPrestige()),
						Utilities.getMoneyString(ruledata.getMoney()));
				totalDataRight.add(tempRight);

			} else {
				String tempLeft = Utilities.getLocalizeString(R.string.FrmRewardRegulation_commonStr, Utilities.getRankString(ruledata.getMinLevel()),
						Utilities.getRankString(ruledata.getMaxLevel()));
				String tempRight = Utilities.getLocalizeString(R.string.FrmRewardRegulation_commonStr2, Utilities.getMoneyString(ruledata.getPrestige()),
						Utilities.getMoneyString(ruledata.getMoney()));
				totalDataLeft.add(tempLeft);
				totalDataRight.add(tempRight);
			}
		}
		String tip = Utilities.getLocalizeString(R.string.FrmRewardRegulation_prizetip, String.valueOf(times));
		rewardCon.findWidget("lbltextTip").setTitle(tip);
		rewardCon.findWidget("lbltextTip").setFont(Font.getFont(0, 0, 20));

		// A newline after every entry keeps line i of the left label beside line i of the right
		// label; with zero rules both labels get empty strings.
		String tempStrLeft = "";
		String tempStrRight = "";
		for (int i = 0; i < GLOBAL_DATASIZE; i++) {
			tempStrLeft = tempStrLeft + totalDataLeft.get(i) + "\n";
			tempStrRight = tempStrRight + totalDataRight.get(i) + "\n";
		}

		rewardCon.findWidget("lbltextLeft").setTitle(tempStrLeft);
		rewardCon.findWidget("lbltextLeft").setFont(Font.getFont(0, 0, 20));

		rewardCon.findWidget("lbltextRight").setTitle(tempStrRight);
		rewardCon.findWidget("lbltextRight").setFont(Font.getFont(0, 0, 20));
	}

	private void openCentsShopResponse() {
		// Turns off the four panel switches while the form is open; both close buttons turn them
		// back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] temp = CommonComponent.getUIPanel().loadForm("frmPKInfoNew");
		rewardCon = CommonComponent.getUIPanel().createFromFile(temp, null, null);
		rewardCon.setTransparent(true);
		// initFrm must run after the container exists and before pushUI, so the widgets are filled
		// by the time the form is shown.
		initFrm();
		CommonComponent.getUIPanel().pushUI(rewardCon);
	}

	private void openRewardRequest() {

		// The wait message stays up until handleSegment calls clearMessageDialogue after the reply
		// arrives.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

		// Main type 54, sub type 3; handleSegment listens for the answer on 54/4.
		UWAPSegment seg = new UWAPSegment((byte) 54, (byte) 3);
		Utilities.sendRequest(seg);
	}

	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		rewardCon.close();
	}

	/**
	 * One rule: a level range plus the prestige and money rewards, where -1 in a field selects a
	 * special display case in initFrm.
	 */
	class Ruledata {
		int minLevel;
		int maxLevel;
		int prestige;
		int money;

		/**
		 * Reads four big-endian ints in the order min level, max level, prestige, money, so each
		 * block needs at least 16 bytes. On a short block the IOException is printed and the
		 * fields not yet read keep their values, which is 0 for a new object.
		 */
		private void load(DataInputStream dis) {
			try {
				minLevel = dis.readInt();
				maxLevel = dis.readInt();
				prestige = dis.readInt();
				money = dis.readInt();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		public int getMaxLevel() {
			return maxLevel;
		}

		public int getMinLevel() {
			return minLevel;
		}

		public int getMoney() {
			return money;
		}

		public int getPrestige() {
			return prestige;
		}

		public void load(byte[] in) {
			load(new DataInputStream(new ByteArrayInputStream(in)));
		}
	}

	public boolean handleSegment(UWAPSegment seg) {

		// Segments of other main types are left for other handlers.
		if (seg.mainType != 54)
			return false;

		switch (seg.subType) {
		case 4:
			// An instance that has already built its form ignores further replies.
			if (rewardCon != null)
				break;

			times = seg.readInt();
			// The count is a short; a negative count makes both the parsing loop and the loops in
			// initFrm run zero times.
			GLOBAL_DATASIZE = seg.readShort();

			int size = GLOBAL_DATASIZE;
			Ruledata ruledata;
			// Clearing first keeps only the latest reply in the cache, so GLOBAL_DATASIZE matches
			// dataList.size().
			FrmRewardRegulation.dataList.clear();
			for (int i = 0; i < size; i++) {
				// Each rule arrives as its own byte block, which Ruledata.load parses.
				byte[] datas = seg.readBytes();
				ruledata = new Ruledata();
				ruledata.load(datas);
				FrmRewardRegulation.dataList.add(ruledata);
			}

			openCentsShopResponse();
			// Removes the wait message shown by openRewardRequest.
			CommonComponent.getUIPanel().clearMessageDialogue();

			break;

		}
		// Returns false for every segment, whether handled or not.
		return false;
	}
}
