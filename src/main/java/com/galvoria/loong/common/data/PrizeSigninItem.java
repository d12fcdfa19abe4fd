/*
 * Holds one daily sign-in reward read from a binary stream: day number, reward kind, id, count,
 * three extra resource values, and an item or a character depending on the kind. load fills the
 * fields in a fixed order, the getters expose them afterwards, and the setters overwrite the
 * scalar fields and the resource array.
 */
package com.galvoria.loong.common.data;

import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;

public class PrizeSigninItem {
	/** 日期号数 */
	private int dayCount = 0;
	/** 礼品种类 */
	private int prizeType = 0;
	/** 礼品id */
	private int prizeId = 0;
	/** 礼品数量 */
	private int prizeCount=0;
	/** 奖品物品 */
	private GameItem item;
	/** 角色头像 */
	private String compHead;
	/** 角色名称 */
	private String compName;
	/** 角色品质 */
	private byte compQuality;
	/** 额外奖励的资源值 */
	private int[] resources=new int[3];
	
	public String getCompHead() {
		return compHead;
	}
	
	public String getCompName() {
		return compName;
	}
	
	public byte getCompQuality() {
		return compQuality;
	}
	
	public int getDayCount() {
		return dayCount;
	}
	
	public GameItem getItem() {
		return item;
	}
	
	public int getPrizeCount() {
		return prizeCount;
	}
	
	public int getPrizeId() {
		return prizeId;
	}
	
	public int getPrizeType() {
		return prizeType;
	}
	public int[] getResources(){
		return resources;
	}
	/**
	 * Reads four ints, then one int per element of resources (three unless setResources replaced
	 * the array), then a tail that depends on the kind; the order must match the writer or every
	 * later field shifts.
	 */
	public void load(DataInputStream dis) throws IOException {
		dayCount = dis.readInt();
		prizeType = dis.readInt();
		prizeId = dis.readInt();
		prizeCount=dis.readInt();
		for(int i=0;i<resources.length;i++){
			resources[i]=dis.readInt();
		}
		// Kind 4 carries an optional item and kind 5 an optional character, each behind a presence
		// byte equal to 1; other kinds have no tail, so item and the character fields keep
		// whatever they already held.
		if(prizeType==4){  //物品
			boolean b=dis.readByte()==1;
			if(b){
				item = new GameItem();
				item.load(dis);
			}
		}else if(prizeType==5){ //角色
			if(dis.readByte()==1){
				compName = dis.readUTF();
				// The head is kept as a resource name built from the int, so 12 becomes "head_12".
				compHead = "head_" + dis.readInt();
				compQuality = dis.readByte();
			}
		}
	}
	
	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}
	
	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}
	
	public void setPrizeId(int prizeId) {
		this.prizeId = prizeId;
	}
	
	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}
	public void setResources(int[] resources){
		this.resources=resources;
	}
}
