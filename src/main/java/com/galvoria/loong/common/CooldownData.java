/*
 * Value holder for one cooldown kind: its type byte, its increase per use, its cap and its
 * purchase price. All four are set once in the constructor and are only read through getters.
 */
package com.galvoria.loong.common;

/**
 * <p>
 * Description: 城镇刷新cd内容项
 * </p>
 */
public class CooldownData {

    /** 刷新CD类型 */
    private byte type;
    /** CD每次增长 */
    private int cdInc;
    /** CD最大值 */
    private int cdMax;
    /** 购买CD价格 */
    private int cdPrice;

    /**
     * Arguments map in order: inc to cdInc, max to cdMax, price to cdPrice. No range checks are
     * made, so any values are stored as given.
     */
    public CooldownData(byte type, int inc, int max, int price) {
        this.type = type;
        this.cdInc = inc;
        this.cdMax = max;
        this.cdPrice = price;
    }

    public int getCdInc() {
        return cdInc;
    }

    public int getCdMax() {
        return cdMax;
    }

    public int getCdPrice() {
        return cdPrice;
    }

    public byte getType() {
        return type;
    }
}
