/*
 * Holds a player's name, level, job and sex, decoded from one binary record and exposed through
 * getters.
 */
package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 玩家模型动画数据
 */

class PlayerAniData {

    private String name;

    private int level;

    private int job;

    private byte sex;

    /**
     * @return 玩家职业
     */
    public int getJob() {
        return this.job;
    }

    /**
     * @return 玩家等级
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * @return 玩家名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return 玩家性别
     */
    public byte getSex() {
        return this.sex;
    }

    /**
     * Reads in a fixed order: a length-prefixed modified UTF-8 name, level and job as big-endian
     * 4-byte ints, then sex as a signed byte. If the array ends early, the IOException is
     * swallowed and any field not reached keeps its earlier value.
     */
    public void load(byte[] compressed) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(compressed));
        try {
            this.name = dis.readUTF();
            this.level = dis.readInt();
            this.job = dis.readInt();
            this.sex = dis.readByte();
        } catch (IOException ex) {

        }
    }

}
