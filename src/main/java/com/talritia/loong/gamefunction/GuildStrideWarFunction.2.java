package com.talritia.loong.gamefunction;

import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client state for the cross-server guild league bracket. It holds the shared guild list and the
 * winner lists for the eight, four and two rounds.
 */
public class GuildStrideWarFunction extends GameFunction {
    /**
     * Battle team id of the last check request. It is static, so it is shared by all instances and
     * overwritten on every request.
     */
    private static int curLookBattleTeamId;

    /*** 跨服联赛活动信息 */
    public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();

    /**
     * Picks the direct lookup when it is 3, 5, 7 or 9. The starting value of -1 sends clicks
     * through the slot scan.
     */
    private int stateTipIndex = -1;

    /*** 8强数据 */
    public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();

    /*** 4强数据 */
    public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();

    /*** 2强数据 */
    public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();

    /**
     * 查看对战信息
     */
    private Boolean refreshEightButtonState(int index) {

        // Requests the battle view for the match at the given button index. The round is picked
        // from the number of guilds in guildWarInfo: 9 to 16 reads the eight list, 5 to 8 the four
        // list, and 3 to 4 the two list. Any other count does nothing and returns false. True
        // comes only from a match found by the slot scan.
        if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
            if (guildWarEightInfo.size() > 0) {
                // In these states the list entry at index is used directly, with no bounds check,
                // so index must be below the list size or get throws. This path sends the request
                // but still returns false.
                if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
                        || stateTipIndex == 9) {
                    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                    curLookBattleTeamId = guildWarEightInfo.get(index).getBattleTeamEightID();
                    frmGruildWarCheck.requestGuildWarCheckFrm(1,
                            curLookBattleTeamId);
                } else {
                    // Winner entries are tried in list order and slots in key order. The first
                    // winner whose guild id sits in a slot picked by index is requested, so an
                    // earlier entry takes precedence over a later one.
                    for (int k = 0; k < guildWarEightInfo.size(); k++) {
                        // Slots are read by keys 0 to size minus 1, so the map keys must run from
                        // 0 without gaps. A key at or above the map size is never looked at.
                        for (int i = 0; i < guildWarInfo.size(); i++) {
                            // A slot that is absent or maps to null is skipped.
                            if (guildWarInfo != null && guildWarInfo.get(i) != null
                                    && guildWarInfo.containsKey(i)) {
                                if (guildWarEightInfo.get(k).getSuccessEightID() == guildWarInfo
                                        .get(i).getGuildId()) {
                                    switch (index) {
                                        case 0:
                                            // Each index selects two slots two apart inside a
                                            // block of four. Index n uses slot (n/2)*4 + n%2 and
                                            // that slot plus 2, so index 0 uses slots 0 and 2, and
                                            // index 5 uses slots 9 and 11. An index above 7
                                            // matches no case, and the scan ends with false.
                                            if (i == 0 || i == 2) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            // This break leaves only the switch, so the scan goes
                                            // on with the next slot and then the next winner
                                            // entry.
                                            break;
                                        case 1:
                                            if (i == 1 || i == 3) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 2:
                                            if (i == 4 || i == 6) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 3:
                                            if (i == 5 || i == 7) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 4:
                                            if (i == 8 || i == 10) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 5:
                                            if (i == 9 || i == 11) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 6:
                                            if (i == 12 || i == 14) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                        case 7:
                                            if (i == 13 || i == 15) {
                                                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                        .getFrmGruildWarCheck();
                                                curLookBattleTeamId = guildWarEightInfo.get(k)
                                                        .getBattleTeamEightID();
                                                frmGruildWarCheck.requestGuildWarCheckFrm(
                                                        1,
                                                        curLookBattleTeamId);
                                                return true;
                                            }
                                            break;
                                    }

                                }
                            }
                        }
                    }

                }
            } else {
                // With no winner data the check form opens in its no-data mode. The tip flag is
                // set before the form is opened and refreshed, and the method then returns false.
                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                frmGruildWarCheck.setOpenNodatatip();
                frmGruildWarCheck.openFrmGuildWarCheck();
                frmGruildWarCheck.refresh();
            }
        } else if (guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
            // 从四强进入

            if (guildWarFourInfo.size() > 0) {
                if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
                        || stateTipIndex == 9) {
                    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                    // Same direct lookup as the eight round, reading the four-round battle team
                    // id. Index must be below the list size.
                    curLookBattleTeamId = guildWarFourInfo.get(index).getBattleTeamFourID();
                    frmGruildWarCheck.requestGuildWarCheckFrm(1,
                            curLookBattleTeamId);
                } else {
                    for (int k = 0; k < guildWarFourInfo.size(); k++) {
                        for (int i = 0; i < guildWarInfo.size(); i++) {
                            if (guildWarInfo != null && guildWarInfo.get(i) != null
                                    && guildWarInfo.containsKey(i)) {
                                if (guildWarFourInfo.get(k).getSuccessFourID() == guildWarInfo.get(i)
                                        .getGuildId()) {
                                    // Same slot pairs as the eight-round mapping for indexes 0 to
                                    // 3. A higher index finds nothing and the method returns
                                    // false.
                                    if (index == 0 && (i == 0 || i == 2)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 1 && (i == 1 || i == 3)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 2 && (i == 4 || i == 6)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 3 && (i == 5 || i == 7)) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarFourInfo.get(k)
                                                .getBattleTeamFourID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                frmGruildWarCheck.setOpenNodatatip();
                frmGruildWarCheck.openFrmGuildWarCheck();
                frmGruildWarCheck.refresh();
            }
        } else if (guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
            // 从决赛进入跨服联赛

            if (guildWarTwoInfo.size() > 0) {
                if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7
                        || stateTipIndex == 9) {
                    FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                    // Same direct lookup, reading the final battle team id. Index must be 0 or 1
                    // and below the list size.
                    curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
                    frmGruildWarCheck.requestGuildWarCheckFrm(1,
                            curLookBattleTeamId);
                } else {
                    for (int k = 0; k < guildWarTwoInfo.size(); k++) {
                        for (int i = 0; i < guildWarInfo.size(); i++) {
                            if (guildWarInfo != null && guildWarInfo.get(i) != null
                                    && guildWarInfo.containsKey(i)) {
                                if (guildWarTwoInfo.get(k).getSuccessTwoID() == guildWarInfo.get(i)
                                        .getGuildId()) {
                                    // In the final, index 0 takes any even slot and index 1 any
                                    // odd slot. With four guilds, slots 0 and 2 go to the first
                                    // side and slots 1 and 3 to the second.
                                    if (index == 0 && i % 2 == 0) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarTwoInfo.get(k)
                                                .getBattleTeamTwoID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    } else if (index == 1 && i % 2 != 0) {
                                        FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck
                                                .getFrmGruildWarCheck();
                                        curLookBattleTeamId = guildWarTwoInfo.get(k)
                                                .getBattleTeamTwoID();
                                        frmGruildWarCheck.requestGuildWarCheckFrm(
                                                1,
                                                curLookBattleTeamId);
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                FrmGuildWarsCheck frmGruildWarCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
                frmGruildWarCheck.setOpenNodatatip();
                frmGruildWarCheck.openFrmGuildWarCheck();
                frmGruildWarCheck.refresh();
            }
        }
        return false;
    }
}
