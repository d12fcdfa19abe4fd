/*
 * Represents one friend-list entry, either decoded field by field from a DataInputStream or filled
 * through setters. compareTo puts online friends first, then orders by level and VIP level, both
 * descending, and finally by descending name hash code. The flag byte carries bit flags that
 * testFlag checks, such as the 0x01 bit read by isQQFriend.
 */
package com.talritia.loong.ui.frm.data;

import java.io.DataInputStream;
import java.io.IOException;

public class Friend implements Comparable<Friend> {

    private boolean online;

    private int id;
    private int level;
    private int vipLevel;
    private int job;
    private int arenaRank;

    private String name;
    private String guild;
    private String guildJob;

    private byte quality;
    private byte sex;
    private byte flag;
    private byte powerState; //战力状态
    private byte pkTimes;

    private int blue;
    private int blueLv;

    public Friend() {
    }

    /**
     * Reads in a fixed order that must match the stream: id, VIP level, name, level, arena rank,
     * guild, blue, blue level, sex, online byte, job, quality, guild job, PK times, power state,
     * flag. An IOException is swallowed, so every field after the failed read keeps its default,
     * for example a null name.
     */
    public Friend(DataInputStream in) {
        try {
            id = in.readInt();
            vipLevel = in.readInt();
            name = in.readUTF();
            level = in.readInt();
            arenaRank = in.readInt();
            guild = in.readUTF();
            // Both values arrive as signed bytes widened to int, so they range from -128 to 127.
            blue = in.readByte();
            blueLv = in.readByte();
            sex = in.readByte();
            // A zero byte marks the friend as online; any other value marks them offline.
            online = in.readByte() == 0;

            job = in.readInt();
            // Quality arrives as a four-byte int, and only its low eight bits are kept.
            quality = (byte) in.readInt();
            guildJob = in.readUTF();
            pkTimes = in.readByte();
            powerState = in.readByte();
            flag = in.readByte();
        } catch (IOException ex) {

        }
    }

    /**
     * True when any bit of testField is also set in flag.
     */
    private boolean testFlag(byte testField) {
        return (flag & testField) != 0;
    }

    /**
     * Example: with both friends online, levels 40 and 35 give other.level - this.level = -5 for
     * the level-40 friend, so it sorts first; names whose hash codes are equal compare as equal.
     */
    @Override
    public int compareTo(Friend other) {
        // 先按照上线排序
        if (this.online != other.isOnline()) {
            return this.online ? -1 : 1;
        } else if (this.level != other.level) {
            return other.level - this.level;
        } else if (this.vipLevel != other.vipLevel) {
            return other.vipLevel - this.vipLevel;
        } else {
            return Integer.compare(other.name.hashCode(), this.name.hashCode()); // 按名字哈希码
        }
    }

    public int getArenaRank() {
        return arenaRank;
    }

    public int getBlue() {
        return blue;
    }

    public int getBlueLv() {
        return blueLv;
    }

    public byte getFlag() {
        return flag;
    }

    public String getGuild() {
        return guild;
    }

    public String getGuildJob() {
        return guildJob;
    }

    public int getId() {
        return id;
    }

    public int getJob() {
        return job;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public byte getPkTimes() {
        return pkTimes;
    }

    public byte getPowerState() {
        return powerState;
    }

    public byte getQuality() {
        return quality;
    }

    public byte getSex() {
        return sex;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Checks bit 0x01 of the flag byte.
     */
    public boolean isQQFriend() {
        return testFlag((byte) 1);
    }

    public void setArenaRank(int arena_rank) {
        this.arenaRank = arena_rank;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setBlueLv(int blueLv) {
        this.blueLv = blueLv;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public void setGuildJob(String guildJob) {
        this.guildJob = guildJob;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPkTimes(byte pkTimes) {
        this.pkTimes = pkTimes;
    }

    public void setPowerState(byte powerState) {
        this.powerState = powerState;
    }

    public void setQuality(byte quality) {
        this.quality = quality;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
