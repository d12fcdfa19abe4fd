/*
 * Decodes the server's prize lists for an activity into static collections that screens read back
 * by prize type or prize index. loadPrizeInfo sorts each prize record into one of five type lists
 * and files its items, fates and companions in maps keyed by the record's prize index.
 * loadPrizeInfoExchange does the same for exchange prizes, keyed by the record's position, and
 * also fills FrmActivityExchange.jiangLiRightVector. All of this state is static, so every
 * instance and every load writes to the same collections, and the clear methods empty them between
 * loads.
 */
package com.talritia.loong.ui.frm.data;

import com.talritia.loong.ui.frm.FrmActivityExchange;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityJoinData {
	/**
	 * Static even though instance loads set it, so the last load of either kind decides its value
	 * for all callers.
	 */
	public static int id;
	private static int rankListState;
	private int openui;
	private String uiClass;

	/**
	 * Items of each regular prize, keyed by the prize index read from its record;
	 * getItemsByAwardIndex reads them back.
	 */
	private static Map<Integer, List<GameItem>> allDataItem = new HashMap<Integer, List<GameItem>>();

	private static Map<Integer, List<Fate>> allDataFate = new HashMap<Integer, List<Fate>>();

	private static Map<Integer, List<CompanionData>> allDataComp = new HashMap<Integer, List<CompanionData>>();

	// 每次奖励
	public static List<PrizeItemData> prizeOnceData = new ArrayList<PrizeItemData>();
	// 连续奖励
	public static List<PrizeItemData> prizeContinuationData = new ArrayList<PrizeItemData>();
	//等级提升
	public static List<PrizeItemData> prizeUpLevelData = new ArrayList<PrizeItemData>();
	//排行奖励
	public static List<PrizeItemData> prizeRankingData = new ArrayList<PrizeItemData>();
	//兑换奖励
	public static List<PrizeItemDataExchange> exchangeData=new ArrayList<PrizeItemDataExchange>();
	//兑换奖励里面包含的各项奖励
	public static Map<Integer, List<GameItem>> exchangeItemData = new HashMap<Integer, List<GameItem>>();
	/**
	 * The exchange fate and companion maps are keyed by the record's position in the load,
	 * starting at 0, not by its prize index.
	 */
	public static Map<Integer, List<Fate>> exchangeFateData = new HashMap<Integer, List<Fate>>();
	public static Map<Integer, List<CompanionData>> exchangeCompanionDataData = new HashMap<Integer, List<CompanionData>>();
	
	public static List<PrizeItemData> accumulativeTopUpData=new ArrayList<PrizeItemData>();


	public static void clearAccumulativeTopUpData(){
		if(accumulativeTopUpData.size()>0){
			accumulativeTopUpData.clear();
		}
		clearAllData();
	}

	/**
	 * Empties the three item maps, the four prize-type lists and all exchange data.
	 * accumulativeTopUpData is left as it is; only clearAccumulativeTopUpData empties it.
	 */
	public static void clearAllData() {
		if (allDataItem.size() > 0) {
			allDataItem.clear();
		}
		if (allDataComp.size() > 0) {
			allDataComp.clear();
		}
		if (allDataFate.size() > 0) {
			allDataFate.clear();
		}
		if (prizeOnceData.size() > 0) {
			prizeOnceData.clear();
		}
		if (prizeContinuationData.size() > 0) {
			prizeContinuationData.clear();
		}
		if (prizeUpLevelData.size() > 0) {
			prizeUpLevelData.clear();
		}
		if (prizeRankingData.size() > 0) {
			prizeRankingData.clear();
		}
		if (exchangeData.size() > 0) {
			exchangeData.clear();
		}
		if (exchangeItemData.size() > 0) {
			exchangeItemData.clear();
		}
		if (exchangeFateData.size() > 0) {
			exchangeFateData.clear();
		}
		if (exchangeCompanionDataData.size() > 0) {
			exchangeCompanionDataData.clear();
		}
	}

	/**
	 * Because it ends in clearAllData, clearing the exchange data also wipes the regular prize
	 * lists and maps. The same holds for each single clear method below.
	 */
	public static void clearExchangeData() {
		if (exchangeData.size() > 0) {
			exchangeData.clear();
		}
		exchangeItemData.clear();
		exchangeFateData.clear();
		exchangeCompanionDataData.clear();
		clearAllData();
	}

	public static void clearPrizeContinuationData() {
		if (prizeContinuationData.size() > 0) {
			prizeContinuationData.clear();
		}
		clearAllData();
	}

	public static void clearPrizeOnceData() {
		if (prizeOnceData.size() > 0) {
			prizeOnceData.clear();
		}
		clearAllData();
	}

	public static void clearPrizeRankingData() {
		if (prizeRankingData.size() > 0) {
			prizeRankingData.clear();
		}
		clearAllData();
	}

	public static void clearPrizeUpLevelData() {
		if (prizeUpLevelData.size() > 0) {
			prizeUpLevelData.clear();
		}
		clearAllData();
	}

	/**
	 * Like the other list getters, this returns null rather than an empty list when nothing is
	 * stored, so callers must test for null.
	 */
	public static List<PrizeItemData> getAccumulativeTopUpData(){
		if(accumulativeTopUpData.size()>0){
			return accumulativeTopUpData;
		}
		return null;
	}
	
	/**
	 * Returns null for an index that no record filled. The returned list is the one stored in the
	 * map, so changing it changes the shared data.
	 */
	public static List<CompanionData> getCompsByAwardIndex(int index) {
		if (!allDataComp.containsKey(index)) {
			return null;
		}
		return allDataComp.get(index);
	}

	public static List<PrizeItemDataExchange> getExchangeDataData() {
		if (exchangeData.size() > 0) {
			return exchangeData;
		}
		return null;
	}

	public static List<Fate> getFatesByAwardIndex(int index) {
		if (!allDataFate.containsKey(index)) {
			return null;
		}
		return allDataFate.get(index);
	}

	public static int getID() {
		return id;
	}

	public static List<GameItem> getItemsByAwardIndex(int index) {
		if (!allDataItem.containsKey(index)) {
			return null;
		}
		return allDataItem.get(index);
	}

	public static List<PrizeItemData> getPrizeContinuationData() {
		if (prizeContinuationData.size() > 0) {
			return prizeContinuationData;
		}
		return null;
	}

	public static List<PrizeItemData> getPrizeOnceData() {
		if (prizeOnceData.size() > 0) {
			return prizeOnceData;
		}
		return null;
	}

	public static List<PrizeItemData> getPrizeUpLevelData() {
		if (prizeUpLevelData.size() > 0) {
			return prizeUpLevelData;
		}
		return null;
	}

	public static int getRankListState() {
		return rankListState;
	}

	public static void setRankListState(int rankListState) {
		ActivityJoinData.rankListState = rankListState;
	}

	public String getUiClass() {
		return uiClass;
	}

	/**
	 * Appends to the shared collections without clearing them first, so records from an earlier
	 * load stay until a clear method runs.
	 */
	public void loadPrizeInfo(UWAPSegment seg) {
		try {
			id = seg.readInt();
			openui = seg.readInt();
			uiClass = seg.readString();
			byte[] b;
			DataInputStream dis;
			// Each prize record arrives as its own byte block: the type, then the prize index,
			// then byte-sized counts each followed by that many items, fates and companions, then
			// three claim counters.
			int size = seg.readShort();
			for (int i = 0; i < size; i++) {
				b = seg.readBytes();
				ByteArrayInputStream byteArray = new ByteArrayInputStream(b);
				dis = new DataInputStream(byteArray);
				int prizeTypeIndex = dis.readInt();
				int prizeIndex = dis.readInt();
				// The counts are signed bytes, so a value above 127 reads as negative and its loop
				// does not run.
				byte itemSize = dis.readByte();
				for (int j = 0; j < itemSize; j++) {
					GameItem item = new GameItem();
					item.load(dis);
					putItem(prizeIndex, item);
				}
				byte fateSize = dis.readByte();
				for (int j = 0; j < fateSize; j++) {
					Fate fate = new Fate();
					fate.load(dis);
					putFate(prizeIndex, fate);
				}
				byte compSize = dis.readByte();
				for (int j = 0; j < compSize; j++) {
					CompanionData compData = new CompanionData();
					compData.load(dis);
					putComp(prizeIndex, compData);
				}
				int getPrizeTimes = dis.readInt();
				int getPrizeAllTimes = dis.readInt();
				int getPrizeState = dis.readInt();
				PrizeItemData prize = new PrizeItemData();
				// The prize keeps only the index and the counts; the objects themselves sit in the
				// maps under the same index.
				prize.setPrizeData(prizeIndex);
				prize.setPrizeGameItemCount(itemSize);
				prize.setPrizeFateCount(fateSize);
				prize.setPrizePetCount(compSize);
				prize.setGetPrizeTimes(getPrizeTimes);
				prize.setGetPrizeAllTimes(getPrizeAllTimes);
				prize.setGetPrizeState(getPrizeState);
				// Types 1 to 5 select the ranking, once, continuation, level-up and top-up lists
				// in that order. Any other type is not listed, although its items, fates and
				// companions were already stored above. For example, type 3 with index 7 goes to
				// prizeContinuationData, and its items are found with getItemsByAwardIndex(7).
				switch (prizeTypeIndex) {
					case 1:
						prizeRankingData.add(prize);
						break;
					case 2:
						prizeOnceData.add(prize);
						break;
					case 3:
						prizeContinuationData.add(prize);
						break;
					case 4:
						prizeUpLevelData.add(prize);
						break;
					case 5:
						accumulativeTopUpData.add(prize);
						break;
				}
			}
			// Read only after all records, so a failure inside a record leaves rankListState
			// unchanged.
			rankListState = seg.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadPrizeInfoExchange(UWAPSegment seg) {
		try {
			// The vector and all shared data are reset first, so position i in the vector and in
			// the exchange maps refers to the same record.
			FrmActivityExchange.jiangLiRightVector.clear();
			clearExchangeData();
			id = seg.readInt();
			openui = seg.readInt();
			uiClass = seg.readString();

			byte[] b;
			DataInputStream dis;
			int size = seg.readShort();
			for (int i = 0; i < size; i++) {
				b = seg.readBytes();
				ByteArrayInputStream byteArray = new ByteArrayInputStream(b);
				dis = new DataInputStream(byteArray);
				int prizeIndex = dis.readInt();
				byte itemSize = dis.readByte();
				for (int k = 0; k < itemSize; k++) {
					GameItem item = new GameItem();
					item.load(dis);
					// Keyed by the loop position i rather than by prizeIndex.
					putExchangeItem(i, item);
				}
				byte fateSize = dis.readByte();
				for (int l = 0; l < fateSize; l++) {
					Fate fate = new Fate();
					fate.load(dis);
					putExchangeFate(i, fate);
				}
				byte compSize = dis.readByte();
				for (int j = 0; j < compSize; j++) {
					CompanionData compData = new CompanionData();
					compData.load(dis);
					putExchangeComp(i, compData);
				}
				// One list is added per record before its rewards are read, so get(i) below finds
				// this record's list.
				FrmActivityExchange.jiangLiRightVector.add(new ArrayList());
				int rewardIndex = dis.readInt();
				int rewardNum = dis.readByte();
				// Reward kinds 1 and 2 load GameItems, kind 3 loads Fates and kind 4 loads
				// companions. For any other kind no objects are read, so the counters that follow
				// are read right after the count byte.
				switch (rewardIndex) {
					case 1:// "金币"
					case 2:// "银币"
						for (int l = 0; l < rewardNum; l++) {
							GameItem ball = new GameItem();
							ball.load(dis);
							FrmActivityExchange.jiangLiRightVector.get(i).add(ball);
						}
						break;
					case 3:// "命格"
						for (int m = 0; m < rewardNum; m++) {
							Fate si = new Fate();
							si.load(dis);
							FrmActivityExchange.jiangLiRightVector.get(i).add(si);
						}
						break;
					case 4:// "同伴"
						for (int n = 0; n < rewardNum; n++) {
							CompanionData cd = new CompanionData();
							cd.load(dis);
							FrmActivityExchange.jiangLiRightVector.get(i).add(cd);
						}
						break;
				}
				int getPrizeTimes = dis.readInt();
				int getPrizeAllTimes = dis.readInt();
				int getPrizeState = dis.readInt();

				PrizeItemDataExchange prize = new PrizeItemDataExchange();
				prize.setPrizeData(prizeIndex);
				prize.setPrizeGameItemCount(itemSize);
				prize.setPrizeFateCount(fateSize);
				prize.setPrizePetCount(compSize);
				prize.setGetPrizeTimes(getPrizeTimes);
				prize.setGetPrizeAllTimes(getPrizeAllTimes);
				prize.setGetPrizeState(getPrizeState);
				// exchangeData grows in record order, so exchangeData.get(i) matches key i in the
				// exchange maps and in the vector.
				exchangeData.add(prize);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void openUIClass() {
		try {
			if (!uiClass.equals(""))
				Class.forName(uiClass).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new list for a new key. For an existing key it skips an object the list already
	 * contains, as judged by equals. The other put methods follow the same rule on their own maps.
	 */
	public void putComp(int key, CompanionData comp) {
		if (allDataComp.containsKey(key)) {
			List<CompanionData> list = allDataComp.get(key);
			if (!list.contains(comp)) {
				list.add(comp);
			}
		} else {
			List<CompanionData> list = new ArrayList<CompanionData>();
			list.add(comp);
			allDataComp.put(key, list);
		}
	}

	public void putExchangeComp(int key, CompanionData comp) {
		if (exchangeCompanionDataData.containsKey(key)) {
			List<CompanionData> list = exchangeCompanionDataData.get(key);
			if (!list.contains(comp)) {
				list.add(comp);
			}
		} else {
			List<CompanionData> list = new ArrayList<CompanionData>();
			list.add(comp);
			exchangeCompanionDataData.put(key, list);
		}

	}

	public void putExchangeFate(int key, Fate fate) {
		if (exchangeFateData.containsKey(key)) {
			List<Fate> list = exchangeFateData.get(key);
			if (!list.contains(fate)) {
				list.add(fate);
			}
		} else {
			List<Fate> list = new ArrayList<Fate>();
			list.add(fate);
			exchangeFateData.put(key, list);
		}
	}

	public void putExchangeItem(int key, GameItem item) {
		if (exchangeItemData.containsKey(key)) {
			List<GameItem> list = exchangeItemData.get(key);
			if (!list.contains(item)) {
				list.add(item);
			}
		} else {
			List<GameItem> list = new ArrayList<GameItem>();
			list.add(item);
			exchangeItemData.put(key, list);
		}
	}

	public void putFate(int key, Fate fate) {
		if (allDataFate.containsKey(key)) {
			List<Fate> list = allDataFate.get(key);
			if (!list.contains(fate)) {
				list.add(fate);
			}
		} else {
			List<Fate> list = new ArrayList<Fate>();
			list.add(fate);
			allDataFate.put(key, list);
		}
	}

	public void putItem(int key, GameItem item) {
		if (allDataItem.containsKey(key)) {
			List<GameItem> list = allDataItem.get(key);
			if (!list.contains(item)) {
				list.add(item);
			}
		} else {
			List<GameItem> list = new ArrayList<GameItem>();
			list.add(item);
			allDataItem.put(key, list);
		}
	}

	public void setUiClass(String uiClass) {
		this.uiClass = uiClass;
	}
}
