package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

/**
 * Bracket screen for the guild war: up to 16 guild slots, watch buttons per round, and tip labels
 * chosen by stateTipIndex.
 */
public class GuildStrideWarFunction extends GameFunction {

	/**
	 * Static, so every instance shares it. Keys are bracket slot indexes.
	 */
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
	private Button[] watchWarTwoBtn;
	private Button[] watchWarThreeBtn;
	private Button[] watchWarOneBtn;
	private Button watchWarChampionBtn;
	private Button[] warsBtn;
	private Image warImg;
	private Image bottomImg;
	private Image bottomDisbleImg;
	private ColorLabel[] guildName;
	private ColorLabel[] guildValue;
	private ColorLabel lblStateTipUp;
	private ColorLabel lblStateTipDown;
	private int stateTipIndex = -1;
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();// 玩家冠军战

	private int[] lineColor16 = new int[16];
	private int[] lineColor8 = new int[8];
	private int[] lineColor4 = new int[4];
	private int[] lineColor2 = new int[2];
	private int guildID = -1;
	private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();
	private ImageSequences guildWarSeq = new ImageSequences(0);
	public boolean[] isCreateSeq = new boolean[8];

	/** 1：显示公会名 2：显示原区服的服务器名 */
	private byte showNameType = (byte) 1;

	/** 刷新决赛阶段的公会名、身价、按钮状态、晋级标记和连线颜色 */
	private void refreshTwoTeamData() {
		// States 0 and 1 set the same tip. For state 0 it may be set again further down.
		if (stateTipIndex == 0) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {

			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		// Assumes guildWarInfo keys run from 0 to size()-1. A missing key is skipped, and a key at
		// or beyond size() is never shown. A showNameType other than 1 or 2 leaves the name
		// unchanged.
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null
					&& guildWarInfo.containsKey(i)) {
				if (showNameType == 1) {
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				} else if (showNameType == 2) {
					guildName[i]
							.setTitle(guildWarInfo.get(i).getServerName());
				}

				String strYu = Utilities
						.getLocalizeString(R.string.GuildWarFunc_shenjia);

				guildValue[i].setTitle(strYu
						+ Utilities.getMoneyString(guildWarInfo.get(i)
								.getGuildValue()));
			}

		}
		// There are three layouts: final pairings plus champion data, final pairings only (states
		// 7, 8, 9), or no pairings yet (states 6, 7). A stateTipIndex not handled in a branch
		// leaves the tip labels and watch buttons as they were.
		if (guildWarTwoInfo.size() > 0) {
			if (guildWarChampionInfo.size() > 0) {
				if (stateTipIndex == 0) {
					for (int i = 0; i < guildWarInfo.size(); i++) {

						if (guildWarInfo != null
								&& guildWarInfo.get(i) != null
								&& guildWarInfo.containsKey(i)) {
							// In state 0 with champion data, only the slot holding the player's
							// guild (guildID) is marked, not every finalist.
							if (guildWarInfo.get(i).getGuildId() == guildID) {
								winPlayerIndex.put(i, 1);
							}
						}
						// Slot i belongs to match button i >> 2 (groups of four) and i >> 3
						// (groups of eight). Slot 13 maps to watchWarTwoBtn[3] and
						// watchWarThreeBtn[1], so a 16-slot bracket needs at least 4 and 2
						// entries.
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					// One pairing shows a single final watch button; otherwise both are enabled.
					if (guildWarTwoInfo.size() == 1) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);

					}
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setEnabled(true);
					watchWarChampionBtn.setbackgroudImage(warImg);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
					lblStateTipDown.setTitle("");
					championGuildInfo(true);
				} else if (stateTipIndex == 9) {
					if (guildWarTwoInfo.size() == 1) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);

					}
					// isCreateSeq[n] is a one-shot flag. The animated background is built and
					// attached on the first refresh after the flag is set. The flag is then
					// cleared so later refreshes keep the running sequence. The static image is
					// cleared before the sequence is attached.
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage("");
						getImgSeq();
						watchWarChampionBtn
								.setbackgroudImageSequences(guildWarSeq);
					}
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
			} else {
				if (stateTipIndex == 8) {

					for (int i = 0; i < guildWarInfo.size(); i++) {

						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					// Here the bracket size, not the pairing count, decides: three guilds give
					// only one final watch button.
					if (guildWarInfo.size() == 3) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					watchWarChampionBtn.setVisible(false);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
					championGuildInfo(false);
				} else if (stateTipIndex == 7) {
					for (int i = 0; i < guildWarInfo.size(); i++) {

						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					if (guildWarInfo.size() == 3) {

						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0]
									.setbackgroudImageSequences(guildWarSeq);
						}
						watchWarOneBtn[1].setVisible(false);

					} else {
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0]
									.setbackgroudImageSequences(guildWarSeq);
						}
						if (isCreateSeq[1]) {
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1]
									.setbackgroudImageSequences(guildWarSeq);
						}

					}

					watchWarChampionBtn.setVisible(false);
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
				} else if (stateTipIndex == 9) {
					if (guildWarTwoInfo.size() == 1) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);

					}
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage("");
						getImgSeq();
						watchWarChampionBtn
								.setbackgroudImageSequences(guildWarSeq);
					}
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
				for (int i = 0; i < guildWarInfo.size(); i++) {

					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						if (guildWarInfo != null
								&& guildWarInfo.get(i) != null
								&& guildWarInfo.containsKey(i)) {
							if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
									.get(j).getSuccessTwoID()
									&& stateTipIndex >= 8) {
								winPlayerIndex.put(i, 1);
							} else if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
									.get(j).getSuccessTwoID()
									&& stateTipIndex == 0) {
								if (guildID != -1) {
									winPlayerIndex.put(i, 1);
								}
							}
						}
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}

				// With exactly three guilds, slot 1 is marked as advanced once stateTipIndex
				// reaches 8, whatever guildWarTwoInfo holds.
				if (guildWarInfo.size() == 3) {
					if (stateTipIndex >= 8) {
						winPlayerIndex.put(1, 1);
					}

				}

			}
		} else {
			if (stateTipIndex == 6) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					show8Button(i, 2);
					show4Button(i, 2);
					show2Button(i, 2);
				}
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				watchWarChampionBtn.setVisible(false);

			} else if (stateTipIndex == 7) {

				for (int i = 0; i < guildWarInfo.size(); i++) {

					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
				if (guildWarInfo.size() == 3) {

					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					}
					watchWarOneBtn[1].setVisible(false);

				} else {
					if (isCreateSeq[0]) {
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					}
					if (isCreateSeq[1]) {
						isCreateSeq[1] = false;
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					}
				}

				watchWarChampionBtn.setVisible(false);
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
				championGuildInfo(false);
			}
		}
		// A value of 1 in winPlayerIndex marks a slot as advanced. While the map is empty, every
		// filled slot is shown active in yellow. Entries are only ever added, so marks from an
		// earlier refresh stay in effect.
		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i)
						&& winPlayerIndex.get(i) == 1) {
					if (winPlayerIndex != null) {
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xffff00);
					}
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					// Eliminated slots keep their button enabled; only the background and value
					// colour change.
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		} else {
			for (int i = 0; i < guildWarInfo.size(); i++) {

				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xffff00);
			}

		}
		// Slots from guildWarInfo.size() up to 15 are drawn greyed out, so warsBtn and guildValue
		// must hold 16 entries. With 12 guilds, slots 12 to 15 get the disabled background.
		for (int i = guildWarInfo.size(); i < 16; i++) {
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		if (guildWarTwoInfo.size() > 0) {
			if (stateTipIndex >= 8) {
				if (guildWarTwoInfo.size() == 1) {
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null
								&& guildWarInfo.containsKey(i)) {
							if (guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo
									.get(i).getGuildId()) {
								// 0xccff marks the line leading from a slot whose guild reached
								// the final.
								lineColor16[i] = 0xccff;
							}
						}

					}

					lineColor4[0] = 0xccff;
					lineColor4[1] = 0xccff;
					lineColor8[0] = 0xccff;
					lineColor8[1] = 0xccff;
					// A single final pairing also lights slot 1's line unconditionally, besides
					// the slot whose guild id matches getSuccessTwoID().
					lineColor16[1] = 0xccff;

				} else {
					lineColor4[0] = 0xccff;
					lineColor4[1] = 0xccff;
					lineColor8[0] = 0xccff;
					lineColor8[1] = 0xccff;
					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo
										.get(i).getGuildId()) {
									lineColor16[i] = 0xccff;
								}
							}
						}
					}
				}

			} else if (stateTipIndex == 0) {
				if (guildID != -1) {
					if (guildWarTwoInfo.size() == 1) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo
										.get(i).getGuildId()) {
									lineColor16[i] = 0xccff;
								}
							}
						}

						lineColor4[0] = 0xccff;
						lineColor4[1] = 0xccff;
						lineColor8[0] = 0xccff;
						lineColor8[1] = 0xccff;
						lineColor16[1] = 0xccff;

					} else {
						lineColor4[0] = 0xccff;
						lineColor4[1] = 0xccff;
						lineColor8[0] = 0xccff;
						lineColor8[1] = 0xccff;
						for (int j = 0; j < guildWarTwoInfo.size(); j++) {
							for (int i = 0; i < guildWarInfo.size(); i++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {

									if (guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo
											.get(i).getGuildId()) {
										lineColor16[i] = 0xccff;
									}
								}
							}
						}
					}
					if (guildWarChampionInfo.size() > 0) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarInfo.get(i).getGuildId() == guildID) {
									// The slot of the player's own guild picks which final line
									// lights. An even slot such as 4 sets lineColor2[0]; an odd
									// slot such as 7 sets lineColor2[1].
									if (i % 2 == 0) {
										lineColor2[0] = 0xccff;
									} else {
										lineColor2[1] = 0xccff;
									}
								}
							}
						}
					}
				}
			}
		} else {
			// With no final pairings yet, the line colours are reset.
			initLineState();

		}
	}

}
