/*
 * Holds one gem entry's type, level, attribute bonus and quality, and renders it as a two-line
 * tooltip for IShowable. load sets all four fields together. toTip reads the attribute name from
 * the shared CommonData.gemstoneData, so that instance must already exist when a tooltip is built.
 */
package com.talritia.loong.ui.frm.data;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

/**
 * 人物身上的宝石属性加成
 */
public class GemstoneDataItem implements IShowable {

    private int gemLevel; // 多少级的宝石
    private int gemAttr; // 加成
    private int gemQuatily; // 是几阶
    private int type;

    public int getGemAttr() {
        return gemAttr;
    }

    public int getGemLevel() {
        return gemLevel;
    }

    public int getGemQuatily() {
        return gemQuatily;
    }

    public int getType() {
        return type;
    }

    /**
     * Always reports no pending update, and setNeedUpdate ignores its argument, so this object
     * never asks for its tooltip to be refreshed.
     */
    @Override
    public boolean isNeedUpdate() {
        return false;
    }


    public void load(int type, int level, int attr, int quatily) {
        this.type = type;
        this.gemLevel = level;
        this.gemAttr = attr;
        this.gemQuatily = quatily;
    }

    public void setGemAttr(int gemAttr) {
        this.gemAttr = gemAttr;
    }

    public void setGemLevel(int gemLevel) {
        this.gemLevel = gemLevel;
    }

    @Override
    public void setNeedUpdate(boolean needUpdate) {
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The first line joins the level, a localized level suffix and the gem name looked up by type
     * narrowed to a byte; the second line is "+", the bonus and the attribute name, both drawn
     * white in the big font.
     */
    @Override
    public ShowObjectTip toTip(AbstractUnit unit) {
        ShowObjectTip tips = new ShowObjectTip();
        tips.addItem(gemLevel + Utilities.getLocalizeString(R.string.FrmActivityLevel_ji) + AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte) this.type), Utilities.fontBig, 0xffffff, 0, 5);
        tips.addItem("+" + gemAttr + CommonData.gemstoneData.getAttrName(type), Utilities.fontBig, 0xffffff, 0, 5);
        return tips;
    }
}
