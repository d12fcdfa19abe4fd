/*
 * Reads one owner's refining records from a binary stream into a list of RefiningData, each with
 * its own list of PropertyData. loadRecruitData has to run before the getters return anything
 * useful. It clears the list first, so each call replaces what the previous call read instead of
 * adding to it.
 */
package com.talritia.loong.ui.frm.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecruitRefingData {
	private int ownerId; //精炼员工id
	private List<RefiningData> everyRefiningData = new ArrayList<RefiningData>(); //一条可以精炼的信息
	
	/**
	 * 获取员工id
	 */
	public int getOwnerId(){
		return ownerId;
	}
	
	/**
	 * 获取某条可精炼的第n条数据
	 */
	public RefiningData getRefiningData(int index){
		// An index outside the list, including a negative one, gives null instead of throwing.
		if( index >=0 && index < everyRefiningData.size()){
			return everyRefiningData.get(index);
		}else{
			return null;
		}
	}
	
	/**
	 * 加载招募类型对应的精炼数据
	 */
	public void loadRecruitData(DataInputStream dis) throws IOException {
		everyRefiningData.clear();

		ownerId = dis.readInt();// 拥有者id

		// The count is read as a signed byte, so a negative value makes the loop run zero times.
		int refinSum = dis.readByte(); //精炼的总条数
		for(int j = 0; j < refinSum; ++j){
			// Fields are read in the stream's order. coinCount is read before freeCount even
			// though the setters below use a different order.
			int id = dis.readInt(); //这条精炼的id
			int curLevel = dis.readInt(); //精炼的当前级别
			int itemId = dis.readInt(); //物品id
			String name = dis.readUTF(); //物品名称
			int count = dis.readInt(); //客户端当前拥有的道具
			long needGuild = dis.readLong(); //需要贡献点
			int result = dis.readInt(); //精炼结果的id
			int coinCount = dis.readInt(); //每次精炼需要的精炼石的数量

			int freeCount = dis.readInt(); //可免费的次数
			int enableNeedCoins = dis.readInt(); //只允许有1条满足的情况下才能精炼
			
			RefiningData rd = new RefiningData();
			rd.setId(id);
			rd.setCurLevel(curLevel);
			rd.setItemId(itemId);
			rd.setName(name);
			rd.setCount(count);
			rd.setNeedGuild(needGuild);
			rd.setResult(result);
			rd.setEnableNeedCoins(enableNeedCoins);
			rd.setFreeCount(freeCount);
			rd.setCoinCount(coinCount);
			everyRefiningData.add(rd);
			
			int reifingPropSum = dis.readByte();
			for(int k =0; k < reifingPropSum; ++k ){
				int changePropId = dis.readInt(); //需要变化的属性id
				int mark = dis.readInt();
				int state = dis.readInt();
				int lock = dis.readInt();
				int value = dis.readInt();
				String property = dis.readUTF();
				int quality = dis.readInt();
				
				PropertyData pd = new PropertyData();
				pd.setLock(lock);
				pd.setMark(mark);
				pd.setProperty(property);
				pd.setState(state);
				pd.setValue(value);
				pd.setQuality(quality);
				if(everyRefiningData.size()>0)
				everyRefiningData.get(j).addPropertyData(pd);
			}
			int enableNeedCoins4 = dis.readInt(); //是否需要4个精炼石（不足4个不能精炼）
			// get(j) is the record added in this pass, because the list was cleared at the start
			// and grows by one per pass.
			everyRefiningData.get(j).setEnableNeedCoins4(enableNeedCoins4);
		} 
	}
	
}
