/*
 * Holds a resource type and the damage it must take, either decoded from a binary record or set
 * directly.
 */
package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class ResHurtData {

    private byte resType;

    private long needHurt;

    /**
     * @return 需要受到的伤害
     */
    public long getNeedHurt() {
        return this.needHurt;
    }

    /**
     * @return 资源类型
     */
    public byte getResType() {
        return this.resType;
    }

    /**
     * Reads one signed byte for resType, then an 8-byte big-endian long for needHurt. A short
     * array leaves unread fields unchanged because the IOException is swallowed.
     */
    public void load(byte[] compressed) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(compressed));
        try {
            this.resType = dis.readByte();
            this.needHurt = dis.readLong();
        } catch (IOException ex) {

        }
    }

    public void setNeedHurt(long needHurt) {
        this.needHurt = needHurt;
    }

    public void setResType(byte resType) {
        this.resType = (byte) resType;
    }

}
