/*
 * Keeps gem tables keyed by gem kind, each kind holding a list of GemstoneDataItem in which
 * position i stands for quality i + 1. loadGemstoneData fills gemData from a stream, and the three
 * lookups turn a kind and a one-based quality into an item, its attribute bonus or its quality
 * value. getAttrName maps an attribute type code to a localized name, and GemstoneDataItem
 * tooltips call it through the shared CommonData instance.
 */
package com.talritia.loong.ui.frm.data;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.common.Utilities;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝石数据类
 */
public class GemstoneData {

    public Map<Integer, List<GemstoneDataItem>> gemData = new HashMap<Integer, List<GemstoneDataItem>>();
    private int gemKind;
    private Map<Integer, GemstoneDataItem> itemData = new HashMap<Integer, GemstoneDataItem>();

    /**
     * Returns the element at position quality - 1 in the kind's list, for example quality 3 gives
     * list.get(2); returns null when the kind is absent or quality falls outside 1..size.
     */
    public GemstoneDataItem gemDataItem(int kind, int quality) {
        GemstoneDataItem curItem = null;

        if (gemData.containsKey(kind)) {
            List<GemstoneDataItem> list = gemData.get(kind);

            for (int i = 0; i < list.size(); i++) {
                if (i + 1 == quality) {
                    curItem = list.get(i);
                }
            }
        }
        return curItem;
    }

    /**
     * Uses the same position rule as gemDataItem but returns the item's bonus, with -1 meaning no
     * match.
     */
    public int getAttrInfo(int kind, int quality) {
        int gemNum = -1;
        if (gemData.containsKey(kind)) {
            List<GemstoneDataItem> list = gemData.get(kind);

            for (int i = 0; i < list.size(); i++) {
                if (i + 1 == quality) {
                    gemNum = list.get(i).getGemAttr();
                }
            }
        }
        return gemNum;
    }

    /**
     * Only codes 1 through 6 have names; any other code gives the empty string.
     */
    public String getAttrName(int type) {
        String name = "";
        switch (type) {
            case 1: // 气血
                name = Utilities.getLocalizeString(R.string.GemstoneData_hpGem);
                break;
            case 2: // 物攻
                name = Utilities.getLocalizeString(R.string.GemstoneData_wugongGem);
                break;
            case 3: // 法攻
                name = Utilities.getLocalizeString(R.string.GemstoneData_fagongGem);
                break;
            case 4: // 物防
                name = Utilities.getLocalizeString(R.string.GemstoneData_wufangGem);
                break;
            case 5: // 法防
                name = Utilities.getLocalizeString(R.string.GemstoneData_fafangGem);
                break;
            case 6: // 仙攻
                name = Utilities.getLocalizeString(R.string.GemstoneData_xiangongGem);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Uses the same position rule, but a miss returns 0 here instead of -1.
     */
    public int getQualityInfo(int kind, int index) {

        int gemNum = 0;

        if (gemData.containsKey(kind)) {
            List<GemstoneDataItem> list = gemData.get(kind);

            for (int i = 0; i < list.size(); i++) {
                if (i + 1 == index) {
                    gemNum = list.get(i).getGemQuatily();
                }
            }
        }
        return gemNum;
    }

    /**
     * Layout: a short kind count, then per kind an int kind id, an int item count and five ints
     * per item. gemData is not cleared first, so a repeated kind replaces its earlier list while
     * other kinds stay.
     */
    public void loadGemstoneData(DataInputStream in) {

        try {
            short kindLen = in.readShort();
            int type, quality, level, attr;
            for (int i = 0; i < kindLen; i++) {
                // Ends up holding the last kind read.
                gemKind = in.readInt();
                int len = in.readInt();
                List<GemstoneDataItem> gList = new ArrayList<GemstoneDataItem>();
                for (int j = 0; j < len; j++) {
                    type = in.readInt();
                    // The second int of each item is read and discarded so the following fields
                    // stay aligned.
                    in.readInt();
                    level = in.readInt();
                    attr = in.readInt();
                    quality = in.readInt();

                    GemstoneDataItem item = new GemstoneDataItem();
                    item.load(type, level, attr, quality);
                    gList.add(item);
                }
                this.gemData.put(gemKind, gList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
