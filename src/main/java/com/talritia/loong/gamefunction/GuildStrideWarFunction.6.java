package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

public class GuildStrideWarFunction extends GameFunction {

	/**
	 * Keyed by bracket slot 0 to 15, the same index used for guildName, guildValue and warsBtn. It
	 * is static, so every instance shows the same bracket.
	 */
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();

	/** 当前查看的战队ID */
	private static int curLookBattleTeamId;

	private Image bottomDisbleImg;

	private Image bottomImg;

	private ColorLabel lblStateTipDown;

	private ColorLabel lblStateTipUp;

	private Image warImg;

	private Button watchWarChampionBtn; // 观看冠军

	private ColorLabel[] guildName; // 16个公会名字

	private ColorLabel[] guildValue;// 16个公会或服务器身价

	private Button[] warsBtn; // 16个公会按钮

	/**
	 * Starts at -1, which matches no branch in refreshTeamData, so the tip labels keep their
	 * titles until a state is set.
	 */
	private int stateTipIndex = -1;

	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();

	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();

	private int[] lineColor16 = new int[16]; // 16条线颜色

	private int[] lineColor8 = new int[8]; // 8条线颜色

	private int[] lineColor4 = new int[4]; // 4条线颜色

	private int[] lineColor2 = new int[2]; // 2条线颜色

	private int guildID = -1;

	private ImageSequences guildWarSeq = new ImageSequences(0);

	public boolean[] isCreateSeq = new boolean[8];

	/** 1: 显示公会名, 2: 显示服务器名 */
	private byte showNameType = 1;

	/**
	 * Rebuilds the bracket from guildWarInfo. It sets the tip text for the state, then fills names
	 * and values per slot, greys unused slots and sets line colours.
	 */
	private void refreshTeamData() {

		if (this.stateTipIndex == 0) {
			if (guildWarChampionInfo.size() > 0) {
				// 显示“观看冠军”按钮
				if (guildWarChampionInfo.size() > 0) {
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setbackgroudImage(warImg);
					// 使“观看冠军”处于可点击状态
					watchWarChampionBtn.setEnabled(true);
				}
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
				lblStateTipDown.setTitle("");
				championGuildInfo(true);
			} else {
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
				lblStateTipDown
						.setTitle(Utilities
								.getLocalizeString(
										R.string.GuildWarFunction_XiangQingQCKBSGZ));
				championGuildInfo(false);
			}
		} else if (this.stateTipIndex == 1) {
			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		} else if (this.stateTipIndex == 8) {// 决赛下注
			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
			lblStateTipDown
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
		} else if (this.stateTipIndex == 9) {// 决赛中
			// This is a one-shot flag. It is cleared here so the animated button is built once
			// each time the flag is set, not on every refresh.
			if (isCreateSeq[0]) {
				isCreateSeq[0] = false;
				// 显示“观看冠军”按钮
				watchWarChampionBtn.setVisible(true);
				// 使“观看冠军”处于可点击状态
				watchWarChampionBtn.setEnabled(true);
				// The still background is cleared before the image sequence is attached, so only
				// the animation shows.
				watchWarChampionBtn.setbackgroudImage("");
				// 生成切片资源
				getImgSeq();
				watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
			}

			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
			lblStateTipDown
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
			championGuildInfo(false);
		}

		// 帮会信息显示
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo == null || guildWarInfo.get(i) == null
					|| !guildWarInfo.containsKey(i))
				continue;

			if (showNameType == 1) {
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
			} else if (showNameType == 2) {
				guildName[i].setTitle(guildWarInfo.get(i).getServerName());
			}
			String str = Utilities
					.getLocalizeString(R.string.GuildWarFunc_shenjia);
			guildValue[i].setTitle(str
					+ Utilities.getMoneyString(guildWarInfo.get(i)
							.getGuildValue()));

			// 冠军诞生后：本公会为正常底图、身价黄色；其他公会为灰色底图、身价灰色
			if (guildWarChampionInfo.size() > 0
					&& stateTipIndex == 0) {
				if (guildWarInfo.get(i).getGuildId() == guildID) {
					warsBtn[i].setbackgroudImage(bottomImg);
					guildValue[i].setFtColor(0xffff00);
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					guildValue[i].setFtColor(0x808080);
				}

			} else {
				warsBtn[i].setbackgroudImage(bottomImg);
			}

		}

		/** 置灰帮会背景 */
		for (int i = guildWarInfo.size(); i < 16; i++) {
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			guildValue[i].setFtColor(0x808080);
		}

		if (guildWarChampionInfo.size() > 0
				&& stateTipIndex == 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo == null || guildWarInfo.get(i) == null
						|| !guildWarInfo.containsKey(i))
					continue;
				if (guildWarInfo.get(i).getGuildId() == guildID) {
					lineColor2[i] = 0x00CCFF;
					lineColor4[i] = 0x00CCFF;
					lineColor8[i] = 0x00CCFF;
					lineColor16[i] = 0x00CCFF;
				}
			}

		} else {
			// Without a champion in state 0, all lines go back to their initial colours.
			initLineState();
		}

	}

	/**
	 * Opens the check frame for one finalist. id 0 picks a winner in an even slot and id 1 one in
	 * an odd slot. Outside states 3, 5, 7 and 9, it returns true only when such a request is sent.
	 */
	private Boolean refreshTwoButtonState(int id) {
		if (guildWarTwoInfo.size() > 0) {
			if (!(this.stateTipIndex == 3 || this.stateTipIndex == 5
					|| this.stateTipIndex == 7 || this.stateTipIndex == 9)) {
				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if (guildWarInfo == null || guildWarInfo.get(j) == null
								|| !guildWarInfo.containsKey(j))
							continue;
						if (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo
								.get(j).getGuildId()) {
							if (id == 0 && j % 2 == 0) {
								FrmGuildWarsCheck frm = FrmGuildWarsCheck
										.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i)
										.getBattleTeamTwoID();
								frm.requestGuildWarCheckFrm(1,
										curLookBattleTeamId);
								return true;
							}
							if (id == 1 && j % 2 != 0) {
								FrmGuildWarsCheck frm = FrmGuildWarsCheck
										.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i)
										.getBattleTeamTwoID();
								frm.requestGuildWarCheckFrm(1,
										curLookBattleTeamId);
								return true;
							}
						}
					}
				}
			} else {
				// In states 3, 5, 7 and 9, id indexes guildWarTwoInfo directly, so it must be
				// below its size. This path returns false even though the frame is requested.
				FrmGuildWarsCheck frm = FrmGuildWarsCheck
						.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(id)
						.getBattleTeamTwoID();
				frm.requestGuildWarCheckFrm(1, curLookBattleTeamId);
			}
		} else {
			// With no finalist data, the frame opens with its no-data tip instead of requesting a
			// team.
			FrmGuildWarsCheck frm = FrmGuildWarsCheck
					.getFrmGruildWarCheck();
			frm.setOpenNodatatip();
			frm.openFrmGuildWarCheck();
			frm.refresh();

		}
		return false;
	}

}
