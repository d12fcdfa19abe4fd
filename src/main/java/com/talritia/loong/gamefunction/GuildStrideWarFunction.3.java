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
 * Shows a guild war bracket of up to 16 slots. For each slot it sets the names, worth, round
 * buttons, bottom backgrounds and bracket line colors from the per-round result lists.
 */
public class GuildStrideWarFunction extends GameFunction {

    /**
     * Keyed by bracket slot index 0 to 15. The map is static, so every instance shares it.
     */
    public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
    private ColorLabel[] guildName;
    private ColorLabel[] guildValue;
    private Button[] warsBtn;
    private Button watchWarChampionBtn;
    private Image bottomImg;
    private Image bottomDisbleImg;
    private Image warImg;
    /**
     * Selects which round's buttons and results are shown. It starts at -1, and 0 is handled as
     * the fully decided state.
     */
    private int stateTipIndex = -1;
    /**
     * Each list holds the winners reported for one round. A list that is not empty means that
     * round has been decided.
     */
    public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
    public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
    /**
     * There is one color per bracket line at each round: 16, 8, 4 and 2 lines, indexed by the slot
     * mapping used below.
     */
    private int[] lineColor16 = new int[16];
    private int[] lineColor8 = new int[8];
    private int[] lineColor4 = new int[4];
    private int[] lineColor2 = new int[2];
    private int guildID = -1;
    /**
     * Maps a slot index to 1 when that slot is marked as a winner for the bottom background.
     */
    private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();
    private ImageSequences guildWarSeq = new ImageSequences(0);
    /**
     * Only index 0 is used in this method, as a one-shot flag for attaching the champion
     * animation.
     */
    public boolean[] isCreateSeq = new boolean[8];
    private static final byte NAME_TYPE_GUILD = 1;
    private static final byte NAME_TYPE_SEVRER = 2;
    /**
     * Chooses whether a slot shows its guild name or its server name.
     */
    private byte showNameType = NAME_TYPE_GUILD;

    private void refreshEightTeamData() {
        // 更新每支队伍的名字、身价和各轮按钮状态
        for (int i = 0; i < guildWarInfo.size(); i++) {
            if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
                // 显示帮会or服务器名字
                if (showNameType == NAME_TYPE_GUILD) {
                    guildName[i].setTitle(guildWarInfo.get(i)
                            .getGuildName());
                } else if (showNameType == NAME_TYPE_SEVRER) {
                    guildName[i].setTitle(guildWarInfo.get(i)
                            .getServerName());
                }
                // The worth label is the localized prefix followed by the formatted money value.
                guildValue[i].setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia)
                        + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
                // 16强谁获胜了.
                if (guildWarEightInfo.size() > 0) {
                    // 8强谁获胜了
                    if (guildWarFourInfo.size() > 0) {
                        // 4强谁获胜了
                        if (guildWarTwoInfo.size() > 0) {
                            // 更新冠军
                            if (guildWarChampionInfo.size() > 0) {
                                // In state 0, with every round decided, only the player's own
                                // guild (guildID) is marked as a winner, and the champion button
                                // shows the static warImg.
                                if (stateTipIndex == 0) {
                                    if (guildWarInfo.get(i).getGuildId() == guildID) {
                                        // This method only adds entries to winPlayerIndex and
                                        // never removes them.
                                        winPlayerIndex.put(i, 1);
                                    }
                                    show8Button(i, 0);
                                    show4Button(i, 0);
                                    show2Button(i, 0);
                                    watchWarChampionBtn.setVisible(true);
                                    watchWarChampionBtn.setEnabled(true);
                                    watchWarChampionBtn.setbackgroudImage(warImg);
                                } else if (stateTipIndex == 9) {
                                    show8Button(i, 0);
                                    show4Button(i, 0);
                                    show2Button(i, 0);
                                    // The flag is cleared before the animation is built, so later
                                    // refreshes do not rebuild or reattach guildWarSeq.
                                    // getImgSeq() runs before the sequence is attached to the
                                    // button.
                                    if (isCreateSeq[0]) {
                                        isCreateSeq[0] = false;
                                        watchWarChampionBtn.setEnabled(true);
                                        watchWarChampionBtn.setVisible(true);
                                        getImgSeq();
                                        watchWarChampionBtn.setbackgroudImage("");
                                        watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
                                    }
                                    for (int j = 0; j < guildWarTwoInfo.size(); j++) {
                                        if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j)
                                                .getSuccessTwoID()) {
                                            winPlayerIndex.put(i, 1);
                                        }
                                    }
                                    // With a single final entry, the four-round winners are marked
                                    // too, so both finalists keep the lit bottom.
                                    if (guildWarTwoInfo.size() == 1) {
                                        for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                            if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                                    .getSuccessFourID()) {
                                                winPlayerIndex.put(i, 1);
                                            }
                                        }
                                    }

                                }
                            }
                            else if (stateTipIndex == 8) {
                                show8Button(i, 0);
                                show4Button(i, 0);
                                show2Button(i, 0);
                                // Finalists are marked by matching each slot's guild id against
                                // the final-round winner ids.
                                for (int j = 0; j < guildWarTwoInfo.size(); j++) {
                                    if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j)
                                            .getSuccessTwoID()) {
                                        winPlayerIndex.put(i, 1);
                                    }
                                }
                                if (guildWarTwoInfo.size() == 1) {
                                    for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                        if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                                .getSuccessFourID()) {
                                            winPlayerIndex.put(i, 1);
                                        }
                                    }
                                }
                            }
                            else if (stateTipIndex == 7) {
                                show8Button(i, 0);
                                show4Button(i, 0);
                                show2Button(i, 1);
                                watchWarChampionBtn.setVisible(false);
                                // At state 7 the four-round winners are marked and the champion
                                // button stays hidden.
                                for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                    if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                            .getSuccessFourID()) {
                                        winPlayerIndex.put(i, 1);
                                    }
                                }
                            } else if (stateTipIndex == 9) {
                                show8Button(i, 0);
                                show4Button(i, 0);
                                show2Button(i, 0);
                                if (isCreateSeq[0]) {
                                    isCreateSeq[0] = false;
                                    watchWarChampionBtn.setEnabled(true);
                                    watchWarChampionBtn.setVisible(true);
                                    getImgSeq();
                                    watchWarChampionBtn.setbackgroudImage("");
                                    watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
                                }
                                for (int j = 0; j < guildWarTwoInfo.size(); j++) {
                                    if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j)
                                            .getSuccessTwoID()) {
                                        winPlayerIndex.put(i, 1);
                                    }
                                }
                                if (guildWarTwoInfo.size() == 1) {
                                    for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                        if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                                .getSuccessFourID()) {
                                            winPlayerIndex.put(i, 1);
                                        }
                                    }
                                }
                            }
                        }
                        else if (stateTipIndex == 6) {
                            show8Button(i, 0);
                            show4Button(i, 0);
                            show2Button(i, 2);
                            watchWarChampionBtn.setVisible(false);
                            for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                        .getSuccessFourID()) {
                                    winPlayerIndex.put(i, 1);
                                }
                            }
                        }
                        else if (stateTipIndex == 5) {
                            show8Button(i, 0);
                            show4Button(i, 1);
                            show2Button(i, 2);
                            watchWarChampionBtn.setVisible(false);
                            for (int j = 0; j < guildWarEightInfo.size(); j++) {
                                if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j)
                                        .getSuccessEightID()) {
                                    winPlayerIndex.put(i, 1);
                                }
                            }
                        }
                        else if (stateTipIndex == 7) {
                            show8Button(i, 0);
                            show4Button(i, 0);
                            show2Button(i, 1);
                            watchWarChampionBtn.setVisible(false);
                            for (int j = 0; j < guildWarFourInfo.size(); j++) {
                                if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j)
                                        .getSuccessFourID()) {
                                    winPlayerIndex.put(i, 1);
                                }
                            }
                        }
                    }
                    else if (stateTipIndex == 4) {
                        show8Button(i, 0);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                        // 现在可以看到16强的胜负结果
                        for (int j = 0; j < guildWarEightInfo.size(); j++) {
                            if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j)
                                    .getSuccessEightID()) {
                                winPlayerIndex.put(i, 1);
                            }
                        }
                    }
                    else if (stateTipIndex == 3) {
                        show8Button(i, 1);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                    }
                    else if (stateTipIndex == 5) {
                        show8Button(i, 0);
                        show4Button(i, 1);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                        for (int j = 0; j < guildWarEightInfo.size(); j++) {
                            if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j)
                                    .getSuccessEightID()) {
                                winPlayerIndex.put(i, 1);
                            }
                        }
                    }
                } else {
                    // With no eighth results yet, only states 2 and 3 change the buttons. Other
                    // states leave them as they were.
                    if (stateTipIndex == 2) {
                        show8Button(i, 2);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                    }
                    else if (stateTipIndex == 3) {
                        show8Button(i, 1);
                        show4Button(i, 2);
                        show2Button(i, 2);
                        watchWarChampionBtn.setVisible(false);
                    }
                }
            }
        }
        // 更新完所有信息，刷新16强底部背景显示.
        if (winPlayerIndex.size() > 0) {
            for (int i = 0; i < guildWarInfo.size(); i++) {
                // containsKey is checked first so the Integer from get is never null when it is
                // compared to 1.
                if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
                    if (winPlayerIndex != null) {
                        warsBtn[i].setbackgroudImage(bottomImg);
                        warsBtn[i].setEnabled(true);
                        guildValue[i].setFtColor(0xffff00);
                    }
                } else {
                    warsBtn[i].setbackgroudImage(bottomDisbleImg);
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
        // 底部禁用背景刷新
        for (int i = guildWarInfo.size(); i < 16; i++) {
            warsBtn[i].setbackgroudImage(bottomDisbleImg);
            warsBtn[i].setEnabled(true);
            guildValue[i].setFtColor(0x808080);
        }
        // 求8强，那些已进入8强,取出那些队进入8强，换颜色
        if (guildWarEightInfo.size() > 0) {
            for (int m = 0; m < guildWarEightInfo.size(); m++) {
                for (int i = 0; i < guildWarInfo.size(); i++) {
                    // 16强
                    if (guildWarInfo != null && guildWarInfo.get(i) != null
                            && guildWarInfo.containsKey(i)
                            && guildWarInfo.get(i).getGuildId() == guildWarEightInfo
                            .get(m).getSuccessEightID()) {
                        // A line is lit only once the state has reached that round's result stage
                        // (4 or more here), or when the state is 0.
                        if (stateTipIndex >= 4 || stateTipIndex == 0) {
                            // lineColor16 is indexed by slot directly, so slot i's own first-round
                            // line is lit.
                            lineColor16[i] = 0x00ccff;
                        }
                    }
                }
            }
            // 求4强，那些队进入4强
            if (guildWarFourInfo.size() > 0) {
                for (int m = 0; m < guildWarFourInfo.size(); m++) {
                    for (int i = 0; i < guildWarInfo.size(); i++) {
                        // 8强
                        if (guildWarInfo != null && guildWarInfo.get(i) != null
                                && guildWarInfo.containsKey(i)
                                && guildWarInfo.get(i).getGuildId() == guildWarFourInfo
                                .get(m).getSuccessFourID()) {
                            // This needs state 6 or more, or state 0, to match the round of four.
                            if (stateTipIndex >= 6 || stateTipIndex == 0) {
                                // Four-round winners map onto eighth lines by pairing slot i with
                                // slot i+2 inside each block of four. For example, slot 5 or slot
                                // 7 reaching the four lights lineColor8[3].
                                if (i == 0 || i == 2) {
                                    lineColor8[0] = 0x00ccff;
                                } else if (i == 1 || i == 3) {
                                    lineColor8[1] = 0x00ccff;
                                } else if (i == 4 || i == 6) {
                                    lineColor8[2] = 0x00ccff;
                                } else if (i == 5 || i == 7) {
                                    lineColor8[3] = 0x00ccff;
                                } else if (i == 8 || i == 10) {
                                    lineColor8[4] = 0x00ccff;
                                } else if (i == 9 || i == 11) {
                                    lineColor8[5] = 0x00ccff;
                                } else if (i == 12 || i == 14) {
                                    lineColor8[6] = 0x00ccff;
                                } else if (i == 13 || i == 15) {
                                    lineColor8[7] = 0x00ccff;
                                }
                            }
                        }
                    }
                }
            }
            // 求亚军
            if (guildWarTwoInfo.size() > 0) {
                for (int m = 0; m < guildWarTwoInfo.size(); m++) {
                    for (int i = 0; i < guildWarInfo.size(); i++) {
                        // 4强
                        if (guildWarInfo != null && guildWarInfo.get(i) != null
                                && guildWarInfo.containsKey(i)
                                && guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
                                .get(m).getSuccessTwoID()) {
                            // This needs state 8 or more, or state 0, to match the final.
                            if (stateTipIndex >= 8 || stateTipIndex == 0) {
                                // Finalists map by parity within each half. Even slots 0 to 6
                                // light lineColor4[0], odd slots 1 to 7 light [1], and 8 to 15
                                // split the same way into [2] and [3]. For example, slot 6 lights
                                // lineColor4[0].
                                if (i == 0 || i == 2 || i == 4 || i == 6) {
                                    lineColor4[0] = 0x00ccff;
                                } else if (i == 1 || i == 3 || i == 5 || i == 7) {
                                    lineColor4[1] = 0x00ccff;
                                } else if (i == 8 || i == 10 || i == 12 || i == 14) {
                                    lineColor4[2] = 0x00ccff;
                                } else if (i == 9 || i == 11 || i == 13 || i == 15) {
                                    lineColor4[3] = 0x00ccff;
                                }
                            }
                        }
                    }
                }
            }
            // 求冠军
            if (guildWarChampionInfo.size() > 0) {
                for (int i = 0; i < guildWarInfo.size(); i++) {
                    // 冠军
                    if (guildWarInfo != null && guildWarInfo.get(i) != null
                            && guildWarInfo.containsKey(i)
                            && guildWarInfo.get(i).getGuildId() == guildWarChampionInfo
                            .get(0).successChampionID) {
                        if (stateTipIndex == 0) {
                            // The champion line follows slot parity alone, so slot 6 lights
                            // lineColor2[0] and slot 9 lights lineColor2[1]. Only the first
                            // champion entry is compared.
                            if (i % 2 == 0) {
                                lineColor2[0] = 0x00ccff;
                            } else {
                                lineColor2[1] = 0x00ccff;
                            }
                        }
                    }
                }
            }
            // 按参赛队伍数量点亮轮空队伍的连线
            switch (guildWarInfo.size()) {
                case 9:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[8] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                    }
                    if (stateTipIndex >= 8 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor4[1] = 0x00ccff;
                    }
                    break;
                case 10:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[8] = 0x00ccff;
                        lineColor16[9] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 11:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[9] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 12:
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[4] = 0x00ccff;
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 13:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[12] = 0x00ccff;
                    }
                    if (stateTipIndex >= 6 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor8[5] = 0x00ccff;
                    }
                    break;
                case 14:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[12] = 0x00ccff;
                        lineColor16[13] = 0x00ccff;
                    }
                    break;
                case 15:
                    if (stateTipIndex >= 4 && stateTipIndex <= 9
                            || stateTipIndex == 0 && guildID != -1) {
                        lineColor16[13] = 0x00ccff;
                    }
                    break;

            }
        } else {
            // Lines are reset only when there are no eighth results. Every other path in this
            // method only sets lines to the lit color and never clears one.
            initLineState();
        }

    }

}
