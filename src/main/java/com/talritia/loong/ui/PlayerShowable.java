/*
 * Holds a player's display fields and turns them into a player-mode ShowObjectTip, which
 * ShowObjectDialog draws beside its buttons. Each toTip call builds a fresh tip from the stored
 * fields: a portrait chosen by job and sex, then name, VIP, level and optional guild lines.
 */
package com.talritia.loong.ui;

import com.talritia.loong.jianwan.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import javax.microedition.lcdui.Image;

public class PlayerShowable implements IShowable {
	private int id;
	private String name;
	private byte sex;
	private int level;
	private byte vipLevel;
	private byte job;
	private byte quality;
	private String guildJob;
	private String guildName;
	
	public PlayerShowable(int id,String name,byte sex, int level,byte vip,byte job,byte quality,String guildName, String guildJob){
		this.id = id;
		this.name = name;
		this.sex = sex;
		this.level = level;
		this.vipLevel = vip;
		this.job = job;
		this.quality = quality;
		this.guildJob = guildJob;
		this.guildName = guildName;
	}
	
	public int getId() {
		return id;
	}
	public byte getJob() {
		return job;
	}
	public int getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
	public byte getSex() {
		return sex;
	}
	public byte getVipLevel() {
		return vipLevel;
	}

	/**
	 * Always false, so ShowObjectDialog.paintWidget never calls makeContext again for a player and
	 * setNeedUpdate has nothing to reset.
	 */
	public boolean isNeedUpdate() {
		return false;
	}
	
	public void setNeedUpdate(boolean needUpdate){
		
	}

	public ShowObjectTip toTip(AbstractUnit owner) {
		ShowObjectTip tip = new ShowObjectTip();
		tip.mode = ShowObjectTip.SHOW_MODE_PLAYER;
		
		// The field name comes from the job and sex bytes, e.g. job 2 and sex 1 give head_2_1. The
		// field is read by reflection, and any failure only prints the trace, which leaves
		// tip.icon null so the tip is measured without an icon column.
		String iconName = "head_"+job+"_"+sex;
		try{
			int resId = R.drawable.class.getField(iconName).getInt(null);
			Image image = Image.createImage(LoongActivity.instance,resId);
			ImageSet set = new ImageSet(image);
			tip.icon = set;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		int compType = Tool.getCompNameQualityColor(quality);
		tip.addItem(name, Utilities.fontBig,compType, 0, 5);
		if(CommonData.isTencentVersion()){
			tip.addItem("天将" + vipLevel + "级", Utilities.font, 0xffff00, 0, 5);
		}else{
			tip.addItem("VIP" + vipLevel, Utilities.font, 0xffff00, 0, 5);
		}
		tip.addItem(Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.General_level)+String.valueOf(level), Utilities.font, 0xffffff, 0, 2);
		
		// guildName must not be null here; an empty name skips the guild line.
		if(!guildName.equals("")){
			tip.addItem(guildName + " - " +  guildJob, Utilities.font, 0xffff00, 0, 2);
		}
		
		return tip;
	}

}
