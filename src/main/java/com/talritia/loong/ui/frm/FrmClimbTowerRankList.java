/*
 * Shows the tower-climbing ranking list. The constructor loads frmClimbTowerRankList, wires the
 * close button and the list's content provider in initFrm, pushes the form, registers for server
 * messages and sends request 90/15 behind a please-wait message. handleSegment reads the 90/16
 * reply into data and paiming, then refreshUI redraws the rank label and the list, and the wait
 * message is cleared. The content provider builds each row's text from data; tapping a row stores
 * that player's id in GlobalVar and opens the player detail form.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.ClimbTowerRankingData;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public class FrmClimbTowerRankList implements IMessageHandler {

	private UIContainer con = null;

	private ListPanel rankingList;

	/**
	 * Digit image set loaded from /ranklistnumber.pip and drawn as each row's rank number.
	 */
	private ImageSet ranklistnumber;

	/**
	 * Rows filled by handleSegment and read by the content provider and the row handler; close
	 * empties it.
	 */
	private List<ClimbTowerRankingData> data = new ArrayList<ClimbTowerRankingData>();

	/**
	 * 当前排名
	 */
	private int paiming;

	/**
	 * 构造函数
	 */
	public FrmClimbTowerRankList() {

		byte[] data = CommonComponent.getUIPanel().loadForm(
				"frmClimbTowerRankList");

		con = CommonComponent.getUIPanel().createFromFile(data, null, null);

		initFrm();

		// 压入当前界面
		CommonComponent.getUIPanel().pushUI(con);
		CommonProcessor.registerMessageHandler(this);
		// The list starts empty; the 90/16 reply fills it through handleSegment.
		Utilities.sendRequest((byte) 90, (byte) 15);
		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

	}

	/**
	 * 关闭
	 */
	private void close() {
		data.clear();
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}

	/**
	 * 初始化Frm
	 */
	private void initFrm() {

		con.findWidget("title").setbackgroudImage("tower_rank_title");

		rankingList = (ListPanel) con.findWidget("rankingList");
		ranklistnumber = getImageSet("/ranklistnumber.pip");

		final Button btnClose = (Button) con.findWidget("exit");

		btnClose.setbackgroudImage("cha");

		btnClose.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 32768:
					btnClose.setbackgroudImage("cha_anxia");
					break;
				case 3:
					close();
					break;
				case 32769:
					btnClose.setbackgroudImage("cha");
					break;
				default:
					break;
				}

				return false;
			}
		});

		// paiming is still 0 here because the reply has not arrived; refreshUI rewrites this label
		// once it does.
		con.findWidget("lblpaiming").setTitle(
				Utilities.getLocalizeString(R.string.FrmClimbTower_paiming,
						String.valueOf(paiming)));
		con.findWidget("lblpaiming").setStyle(Widget.STYLE_HCENTER);

		// 刷新排行榜
		refreshList();
	}

	/**
	 * 刷新排行榜
	 */
	private void refreshList() {
		rankingList.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {

				case 8:
					// eventX carries a 1-based row position, so position p maps to data index p -
					// 1; the player's id goes into GlobalVar under PlayerID before the detail form
					// is built and pushed.
					int position = event.param.eventX;

					for (int i = 0; i <= data.size(); i++) {

						if (position - 1 == i) {
							if (data.get(i) != null) {
								GlobalVar.setGlobalValue("PlayerID", data
										.get(i).getPlayerid());

								UIContainer playerDetail = CommonComponent
										.getUIPanel().createFromFile(
												"frmPlayerDetailUI",
												"ui_netplayerui");

								CommonComponent.getUIPanel().pushUI(
										playerDetail);
							}
						}
					}
				}
				return false;
			}
		});
		rankingList.setContentProvider(new ContentProvider() {

			@Override
			public ImageSet getSecondImageSet(int index) {
				return null;
			}

			/**
			 * 获取排行榜数据数量
			 */
			@Override
			public int getColumnCount() {
				return data != null ? data.size() : 0;
			}

			@Override
			public String getValue(int index) {
				return null;
			}

			/**
			 * 获取排行榜条目文本
			 */
			@Override
			public String getTitle(int index) {
				// Only the entry at index builds text; an index outside data leaves s null.
				String s = null;
				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						if (index == i) {
							s = "";
							// kuangNum is the width counted per character, 4 by default and 2 once
							// the name has any ASCII letter or digit; spaceNum starts at 28 and
							// drops by 1 on every other letter or digit, and by 2 more when that
							// character is uppercase.
							int kuangNum = 4;
							String space = "";
							int spaceNum = 28;
							String namestar = "";
							if (data != null) {
								if (data.get(i) != null) {
									boolean bStar = true;
									for (int j = 0; j < data.get(i)
											.getPlayername().length(); j++) {
										if (isZiMuShuZi(data.get(i)
												.getPlayername().charAt(j))) {
											kuangNum = 2;
											if (bStar) {
												bStar = false;
												if (data.get(i).getPlayername()
														.charAt(j) >= 'A'
														&& data.get(i)
																.getPlayername()
																.charAt(j) <= 'Z') {
													spaceNum -= 2;
												}
												spaceNum--;
											} else {
												bStar = true;
											}
										}
									}

									// Pads with spaceNum minus name length times kuangNum spaces,
									// none when that is negative. For "Ab12": A lowers spaceNum to
									// 25, b is skipped, 1 lowers it to 24, 2 is skipped; kuangNum
									// is 2, so 24 - 4 * 2 = 16 spaces.
									for (int j = 0; j < spaceNum
											- data.get(i).getPlayername()
													.length()
											* kuangNum; j++) {
										space += " ";
									}

									String vipLevel = "<cffff00>VIP"
											+ data.get(i).getVipLevel()
											+ "</c>";

									namestar = vipLevel + "    "
											+ data.get(i).getPlayername();
									// Row text is the VIP prefix, the name, the padding, the level
									// text with the player level, then the pass level.
									s = namestar
											+ space
											+ Utilities
													.getLocalizeString(R.string.AbstractUnit_Level)
											+ data.get(i).getPlayerLevel()
											+ "    "
											+ Utilities
													.getLocalizeString(
															R.string.ClimbTowerRankingData_pos,
															String
																	.valueOf(data
																			.get(
																					i)
																			.getPasslevel()));
								}
							}

						}
					}

				}

				return s;
			}

			@Override
			public int getTitleColor(int index) {
				return -1;
			}

			@Override
			public String getPlayerLevel(int index) {
				return null;
			}

			@Override
			public String getPlayerName(int index) {
				return null;
			}

			@Override
			public String getSubTitle1(int index) {
				return null;
			}

			@Override
			public String getSubTitle2(int index) {
				return null;
			}

			@Override
			public Object getDataObject(int index) {
				return null;
			}

			@Override
			public ImageSet getImage(int index) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 60;
			}

			public boolean getShowImageString(int index) {
				return true;
			}

			@Override
			public Object[] getFrontImage(int index) {
				// Each row gets the digit image set and its 1-based rank, so index 0 shows 1.
				return data != null ? new Object[] { ranklistnumber,
						Integer.toString(index + 1) } : null;
			}

			@Override
			public Object[] getRankImage(int index) {
				return null;
			}
		});
	}

	private void refreshUI() {

		// 当前排名
		con.findWidget("lblpaiming").setTitle(
				Utilities.getLocalizeString(R.string.FrmClimbTower_paiming,
						String.valueOf(paiming)));

		rankingList.refresh();
	}

	/**
	 * 读取图片数字
	 * 
	 * @param path
	 * @return
	 */
	public ImageSet getImageSet(String path) {

		// The result of findResource is not used; the ImageSet is built from the same path.
		World.findResource(path, false);
		Object obj = new ImageSet(path);
		return (ImageSet) obj;
	}

	@Override
	public boolean handleSegment(UWAPSegment seg) {
		boolean isHave = false;
		// Only reply 90/16 is handled, and only that case returns true.
		if (seg.mainType == 90) {

			switch (seg.subType) {

			case 16:
				// The reply holds a short count, then one byte block per entry parsed by
				// ClimbTowerRankingData, then the player's own rank as an int.
				short count = seg.readShort();

				for (int i = 0; i < count; i++) {
					DataInputStream temp = new DataInputStream(
							new ByteArrayInputStream(seg.readBytes()));

					ClimbTowerRankingData climbTowerRankingData = new ClimbTowerRankingData();
					climbTowerRankingData.loadRakingData(temp);

					// Entries are appended to data, which only close empties.
					data.add(climbTowerRankingData);
				}

				paiming = seg.readInt();

				refreshUI();
				CommonComponent.getUIPanel().clearMessageDialogue();
				isHave = true;
				break;
			}
		}
		return isHave;
	}

	public boolean isZiMuShuZi(char zifu) {
		// Only ASCII digits and letters count; any other character returns false.
		if ((zifu >= '0' && zifu <= '9') || (zifu >= 'a' && zifu <= 'z')
				|| (zifu >= 'A' && zifu <= 'Z')) {
			return true;
		}
		return false;
	}

}
