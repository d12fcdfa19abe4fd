/*
 * Holds one ranking entry: place, player name and percentage, decoded from a binary record.
 */
package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 玩家排行榜数据
 */

class RankData {

    private byte rank;

    private String name;

    private byte percent;

    /**
     * @return :玩家名字
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return 百分比
     */
    public byte getPercent() {
        return this.percent;
    }

    /**
     * @return 排行名次
     */
    public byte getRank() {
        return this.rank;
    }

    /**
     * Reads a signed byte for rank, a length-prefixed UTF name, then a signed byte for percent.
     * Input that is too short leaves unread fields unchanged.
     */
    public void load(byte[] compressed) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(compressed));
        try {
            this.rank = dis.readByte();
            this.name = dis.readUTF();
            this.percent = dis.readByte();
        } catch (IOException ex) {

        }
    }

}
