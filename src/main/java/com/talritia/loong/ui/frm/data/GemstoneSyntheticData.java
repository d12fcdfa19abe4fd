/*
 * Holds one gem synthesis entry decoded from a byte array: the gem's kind, level, state, count,
 * cost, id and icon, plus the id and icon of the next-level gem. The fields are filled only by
 * loadGemstoneListData and read back through getters.
 */
package com.talritia.loong.ui.frm.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 宝石合成数据类
 */
public class GemstoneSyntheticData {

    private int gemKind;
    private int gemLevel;
    private byte gemState;
    private int gemCount;

    private int gemCost;
    private int gemId;
    private int gemIconId;

    // 后面的是下一个等级宝石信息
    private int gemNextId;
    private int gemNextIconId;

    public int getGemCost() {
        return gemCost;
    }

    public int getGemCount() {
        return gemCount;
    }

    public int getGemIconId() {
        return gemIconId;
    }

    public int getGemId() {
        return gemId;
    }

    public int getGemKind() {
        return gemKind;
    }

    public int getGemLevel() {
        return gemLevel;
    }

    public int getGemNextIconId() {
        return gemNextIconId;
    }

    public int getGemNextId() {
        return gemNextId;
    }

    public byte getGemState() {
        return gemState;
    }

    /**
     * Reads eight ints and one byte (gemState) in field order, 33 bytes in all; an IOException is
     * ignored, so on a short array only the fields read before the end take new values and the
     * rest keep their old ones.
     */
    public void loadGemstoneListData(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

        try {
            gemKind = in.readInt();
            gemLevel = in.readInt();

            gemState = in.readByte();

            gemCount = in.readInt();
            gemCost = in.readInt();
            gemId = in.readInt();
            gemIconId = in.readInt();

            // 下一等级的宝石信息
            gemNextId = in.readInt();
            gemNextIconId = in.readInt();
        } catch (IOException e) {
        }
    }
}
