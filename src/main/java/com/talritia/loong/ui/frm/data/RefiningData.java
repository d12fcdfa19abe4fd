/*
 * Holds one refining record built by RecruitRefingData.loadRecruitData: scalar fields filled
 * through setters, plus an ordered list of PropertyData added one at a time. The scalar fields are
 * package-visible, so classes in the same package can read them without the getters.
 */
package com.talritia.loong.ui.frm.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条精炼数据
 *
 */
public class RefiningData {
	int id; //这条精炼的id
	int curLevel; //精炼的当前级别
	int itemId; //物品id
	String name; //物品名称
	int count; //客户端当前拥有的道具
	long needGuild; //需要贡献点
	int result; //精炼结果的id
	/**
	 * Starts empty and only grows through addPropertyData, and entries keep the order in which
	 * they were added.
	 */
	private List<PropertyData> everyPropertyData = new ArrayList<PropertyData>(); //精炼变化的属性 
	int coinCount; //每次精炼需要的精炼石的数量
	
	int freeCount; //可免费的次数
	int enableNeedCoins; //只允许有1条满足的情况下才能精炼
	/**
	 * Set only after the record's whole property block has been read, from the last int of each
	 * record in the stream.
	 */
	int enableNeedCoins4;
	
	public void addPropertyData(PropertyData pd){
		everyPropertyData.add(pd);
	}
	
	public int getCoinCount() {
		return coinCount;
	}

	public int getCount() {
		return count;
	}

	public int getCurLevel() {
		return curLevel;
	}

	public int getEnableNeedCoins() {
		return enableNeedCoins;
	}

	public int getEnableNeedCoins4() {
		return enableNeedCoins4;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public int getId() {
		return id;
	}

	public int getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public long getNeedGuild() {
		return needGuild;
	}

	public PropertyData getPropertyData(int index) {
		// Any index outside the list, negative included, gives null instead of throwing.
		if(index >=0 && index < everyPropertyData.size()){
			return everyPropertyData.get(index);
		}else{
			return null;
		}
	}

	public int getResult() {
		return result;
	}

	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCurLevel(int curLevel) {
		this.curLevel = curLevel;
	}

	public void setEnableNeedCoins(int enableNeedCoins) {
		this.enableNeedCoins = enableNeedCoins;
	}

	public void setEnableNeedCoins4(int enableNeedCoins4) {
		this.enableNeedCoins4 = enableNeedCoins4;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedGuild(long needGuild) {
		this.needGuild = needGuild;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
}
