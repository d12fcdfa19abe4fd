package com.galvoria.loong.common.data;

import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.widget.EquipUpgradePanel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The player's own character and everything it owns: currencies, bags, companions (pets),
 * formation, tasks and stage progress. Besides 30 (level) these attribute ids also set fields:
 * 97 vipLevel, 100 money, 101 currency, 102 credit, 103 physicalPower, 104 centsFragment,
 * 105 specialCentsCount, 106 deityBeastResCount.
 */
public class Player extends AbstractUnit {

	public boolean login;
	public boolean loaded;
	public boolean isNewActor;
	public long createTime;
	public String systemMsg = "";

	public byte vipLevel;
	public long totalCharge;
	public int money, currency, credit, physicalPower;
	public int centsFragment, specialCentsCount, deityBeastResCount;
	public int honorIdx;
	public int gainExp;
	public int offlineExp, offlineExpTime;
	public int arenaRank, arenaWinRate;

	public int guildId;
	public String guildJob = "";
	public long guildDonate;
	public int guildStrideWar;

	/** Bag: bagSize open cells, openedNum more bought but (playerBagState 0) counted as open, allNum buyable, bagAllSize grid cells. */
	public Vector itemBag = new Vector();
	public short bagSize;
	public byte openedNum, allNum;
	public int bagAllSize;
	public int playerBagState;
	public List<GameItem> gameItemPropBag = new ArrayList<GameItem>();
	public List<GameItem> gameItemEquipBag = new ArrayList<GameItem>();
	public Vector<GameItem> bank = new Vector<GameItem>();
	public short bankCurrent, bankMax;
	public byte bankOpenedNum, bankAllNum;
	public Vector<GameItem> gemstoneBag = new Vector<GameItem>();
	public List<StoneSync> stonesync = new ArrayList<StoneSync>();

	public List<Fate> fateInBag = new ArrayList<Fate>();
	public List<Fate> fateInPalace = new ArrayList<Fate>();
	public List<Fate> fateBag = new ArrayList<Fate>();
	public int fatebagAllSize;
	private int fateBagSize;

	/** Companions, and their ids in the same order. */
	public Vector pets = new Vector();
	public int[] ids = new int[0];
	public Pet battlePetMain;
	/** Pet id per formation slot: -1 locked, -2 open and empty. */
	public int[] formationSlots = new int[0];
	public int[] formationSlotsOpenLevel = new int[0];

	public Vector tasks = new Vector();

	public PlayerStageInfo stageInfo, eliteStageInfo, activityStageInfo;
	public int openProgress, stageIntroId, stageProgress;

	// position on the old tile map
	public short mapId, lastMapId;
	public int lastPositionX, lastPositionY, lastDir;
	public int runawayTime;
	public int teamState;

	private byte actionState;
	private int[] jades = new int[0];
	private int refiningFreeCount;
	private int[] refiningCosts = new int[0];

	/*
	 * (48,8) login snapshot, read after the header prefix (segment read methods; "blob" = i32
	 * length + bytes, "list" = i16 count + that many blobs):
	 *   blob    the player's unit record (AbstractUnit.loadUnit, icon id -1); its attributes
	 *           carry level (30), vip level (97) and the currencies (100-106, see class comment)
	 *   i64 totalCharge, i64 createTime, bool isNewActor, str systemMsg
	 *   i32 honorIdx, i32 arenaRank, i32 arenaWinRate
	 *   i32 guildId, str guild, str guildJob, i64 guildDonate, i32 guildStrideWar
	 *   i16 bagSize, i8 openedNum, i8 allNum, i32 bagAllSize, i32 playerBagState
	 *   i16 bankCurrent, i16 bankMax, i8 bankOpenedNum, i8 bankAllNum
	 *   list    bag items (GameItem.load), list bank items
	 *   i32 fate bag open size, i32 fatebagAllSize
	 *   blob    fate bag (syncFateBag layout), list palace fates (Fate.load)
	 *   list    pets (Pet.load)
	 *   i32[] formationSlots, i32[] formationSlotsOpenLevel
	 *   i16[] + i32 progress of the stages, then of the elite stages, then of the activity
	 *           stages (PlayerStageInfo.syncProgress)
	 *   i32[] jade count by type, i32 free refinings left, i32[] refining cost by locked count
	 *   blob VIP levels (CommonData.loadVIPLevels), blob VIP settings (loadVIPLevelsInfo)
	 *   blob function items + blob open function ids (GameFunction.loadFunctionItems)
	 *   i8 n + n x (i8 attribute id, str name, str suffix or "")
	 *   i8 n + n x (i8 gemstone kind, str name)
	 */
	public void initPlayerData2(UWAPSegment seg) {
		try {
			loadUnit(new DataInputStream(new ByteArrayInputStream(seg.readBytes())));
			totalCharge = seg.readLong();
			createTime = seg.readLong();
			isNewActor = seg.readBoolean();
			systemMsg = seg.readString();
			honorIdx = seg.readInt();
			arenaRank = seg.readInt();
			arenaWinRate = seg.readInt();
			guildId = seg.readInt();
			guild = seg.readString();
			guildJob = seg.readString();
			guildDonate = seg.readLong();
			guildStrideWar = seg.readInt();

			bagSize = seg.readShort();
			openedNum = seg.readByte();
			allNum = seg.readByte();
			bagAllSize = seg.readInt();
			playerBagState = seg.readInt();
			bankCurrent = seg.readShort();
			bankMax = seg.readShort();
			bankOpenedNum = seg.readByte();
			bankAllNum = seg.readByte();
			itemBag.clear();
			for (int n = seg.readShort(), i = 0; i < n; i++) {
				addItem(readItem(seg.readBytes()));
			}
			bank.clear();
			for (int n = seg.readShort(), i = 0; i < n; i++) {
				addItemToBank(readItem(seg.readBytes()));
			}

			fateBagSize = seg.readInt();
			fatebagAllSize = seg.readInt();
			syncFateBag(seg.readBytes());
			fateInPalace.clear();
			for (int n = seg.readShort(), i = 0; i < n; i++) {
				Fate fate = new Fate();
				fate.load(seg.readBytes());
				fateInPalace.add(fate);
			}

			pets.clear();
			ids = new int[0];
			for (int n = seg.readShort(), i = 0; i < n; i++) {
				Pet pet = new Pet();
				pet.load(new DataInputStream(new ByteArrayInputStream(seg.readBytes())));
				addPet(pet);
			}
			formationSlots = seg.readInts();
			formationSlotsOpenLevel = seg.readInts();
			// the main battle pet is the one in the first filled formation slot
			battlePetMain = null;
			for (int i = 0; battlePetMain == null && i < formationSlots.length; i++) {
				if (formationSlots[i] >= 0) {
					battlePetMain = getPet(formationSlots[i]);
				}
			}

			stageInfo = new PlayerStageInfo(0);
			stageInfo.syncProgress(seg.readShorts(), seg.readInt());
			eliteStageInfo = new PlayerStageInfo(1);
			eliteStageInfo.syncProgress(seg.readShorts(), seg.readInt());
			activityStageInfo = new PlayerStageInfo(2);
			activityStageInfo.syncProgress(seg.readShorts(), seg.readInt());

			jades = seg.readInts();
			refiningFreeCount = seg.readInt();
			refiningCosts = seg.readInts();

			CommonData.loadVIPLevels(seg.readBytes());
			CommonData.loadVIPLevelsInfo(seg.readBytes());
			GameFunction.loadFunctionItems(seg.readBytes(), seg.readBytes());
			// the menus are built from the function items
			CommonComponent.getUIPanel().gridMenu.init();

			for (int n = seg.readByte(), i = 0; i < n; i++) {
				byte id = seg.readByte();
				ATTR_NAME_MAP.put(id, seg.readString());
				String suffix = seg.readString();
				if (suffix.length() > 0) {
					ATTR_SUFFIX.put(id, suffix);
				}
			}
			for (int n = seg.readByte(), i = 0; i < n; i++) {
				byte kind = seg.readByte();
				ATTR_GEMSTONE_NAME_MAP.put(kind, seg.readString());
			}
			// the upgrade level cap of each equipment quality (-1: the owner's level)
			EquipUpgradePanel.EQMAX = seg.readInts();
			// the deity beasts' attribute and level-up tables
			CommonData.deityBeastData.loadDeityBeastData(seg.readBytes());
			// the gems' attribute by kind and level
			CommonData.gemstoneData.loadGemstoneData(new DataInputStream(new ByteArrayInputStream(seg.readBytes())));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static GameItem readItem(byte[] data) {
		GameItem item = new GameItem();
		item.load(new DataInputStream(new ByteArrayInputStream(data)));
		return item;
	}

	public void setAttribute(byte id, int value) {
		super.setAttribute(id, value);
		switch (id) {
		case 97:
			vipLevel = (byte) value;
			break;
		case 100:
			money = value;
			break;
		case 101:
			currency = value;
			break;
		case 102:
			credit = value;
			break;
		case 103:
			physicalPower = value;
			break;
		case 104:
			centsFragment = value;
			break;
		case 105:
			specialCentsCount = value;
			break;
		case 106:
			deityBeastResCount = value;
			break;
		}
	}

	public boolean isFirstCharge() {
		return totalCharge == 0;
	}

	public String getGuildInfo() {
		return guildId == 0 ? "" : guild + " - " + guildJob;
	}

	// ---- companions

	public void addPet(Pet pet) {
		Pet old = getPet(pet.id);
		if (old != null) {
			pets.removeElement(old);
		}
		pets.addElement(pet);
		ids = new int[pets.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Pet) pets.elementAt(i)).id;
		}
	}

	public Pet getPet(int id) {
		for (int i = 0; i < pets.size(); i++) {
			Pet pet = (Pet) pets.elementAt(i);
			if (pet.id == id) {
				return pet;
			}
		}
		return null;
	}

	public int[] getPetIDs() {
		return ids;
	}

	/** Pet ids, highest level first. */
	public int[] getPetIDsOrderbyLevel() {
		List<Pet> list = new ArrayList<Pet>();
		for (int i = 0; i < pets.size(); i++) {
			list.add((Pet) pets.elementAt(i));
		}
		Collections.sort(list, new Comparator<Pet>() {
			public int compare(Pet a, Pet b) {
				return b.level - a.level;
			}
		});
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i).id;
		}
		return result;
	}

	/** After a battle the following pets stand with the player again. */
	public void resetFollowPetPosition() {
		for (int i = 0; i < pets.size(); i++) {
			Pet pet = (Pet) pets.elementAt(i);
			pet.setPosition(pixelX, pixelY);
			pet.setDir((byte) getFaceto());
		}
	}

	// ---- items

	public void addItem(GameItem item) {
		itemBag.addElement(item);
	}

	public void addItemToBank(GameItem item) {
		bank.addElement(item);
	}

	public void addGemBag(GameItem item) {
		gemstoneBag.addElement(item);
	}

	public int getBagSize() {
		return bagSize;
	}

	public boolean isBagFull() {
		return itemBag.size() >= (playerBagState == 0 ? getBagSize() + openedNum : getBagSize());
	}

	/** Cost of opening bag cell index: copper for the first 20 cells, tianbi after. */
	public static int getPlayGirdCost(int index) {
		return index < 20 ? (index + 1) * 1000 : (index - 19) * 2;
	}

	/** The bag item with this instance id; with includeEquipped also the equipped items. */
	public GameItem findItem(int id, boolean includeEquipped) {
		for (int i = 0; i < itemBag.size(); i++) {
			GameItem item = (GameItem) itemBag.elementAt(i);
			if (item.id == id) {
				return item;
			}
		}
		for (int i = 0; includeEquipped && i < items.length; i++) {
			if (items[i] != null && items[i].id == id) {
				return items[i];
			}
		}
		return null;
	}

	/** The first bag or gemstone-bag item of this item type. */
	public GameItem findItemId(int itemId) {
		GameItem[] found = findItems(itemId);
		if (found.length > 0) {
			return found[0];
		}
		for (GameItem item : gemstoneBag) {
			if (item.itemId == itemId) {
				return item;
			}
		}
		return null;
	}

	/** Every bag stack of this item type. */
	public GameItem[] findItems(int itemId) {
		List<GameItem> found = new ArrayList<GameItem>();
		for (int i = 0; i < itemBag.size(); i++) {
			GameItem item = (GameItem) itemBag.elementAt(i);
			if (item.itemId == itemId) {
				found.add(item);
			}
		}
		return found.toArray(new GameItem[found.size()]);
	}

	public int findAllItemCount(int itemId) {
		int count = 0;
		for (GameItem item : findItems(itemId)) {
			count += item.count;
		}
		return count;
	}

	public int findAllItemCount(GameItem item) {
		return findAllItemCount(item.itemId);
	}

	/** Replaces the item with the same instance id: unitId -2 in the bag, -1 on the player, else on that pet. */
	public void updateGameItem(GameItem item, int unitId) {
		if (unitId == -2) {
			for (int i = 0; i < itemBag.size(); i++) {
				if (((GameItem) itemBag.elementAt(i)).id == item.id) {
					itemBag.setElementAt(item, i);
				}
			}
			return;
		}
		AbstractUnit unit = unitId < 0 ? this : getPet(unitId);
		for (int i = 0; unit != null && i < unit.items.length; i++) {
			if (unit.items[i] != null && unit.items[i].id == item.id) {
				unit.equipEquipment(item, (byte) i);
			}
		}
	}

	/** Splits the bag into props and equipment (type 29) for the chat item picker. */
	public void refreshBagInfo() {
		gameItemPropBag.clear();
		gameItemEquipBag.clear();
		for (int i = 0; i < itemBag.size(); i++) {
			GameItem item = (GameItem) itemBag.elementAt(i);
			if (item.type == 29) {
				gameItemEquipBag.add(item);
			} else {
				gameItemPropBag.add(item);
			}
		}
	}

	public void refreshFateInfo() {
		fateBag.clear();
		fateBag.addAll(fateInBag);
	}

	// ---- fates

	/** Replaces the fate bag: i16 n, then n Fate records. */
	public void syncFateBag(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		fateInBag.clear();
		try {
			for (int n = in.readShort(), i = 0; i < n; i++) {
				Fate fate = new Fate();
				fate.load(in);
				fateInBag.add(fate);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getFateBagSize() {
		return fateBagSize;
	}

	// ---- tasks

	public void addTask(Task task) {
		Task old = findTask(task.id);
		if (old != null) {
			tasks.removeElement(old);
		}
		tasks.addElement(task);
		orderTasks();
	}

	public Task findTask(int id) {
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task) tasks.elementAt(i);
			if (task.id == id) {
				return task;
			}
		}
		return null;
	}

	public void removeTask(int id) {
		Task task = findTask(id);
		if (task != null) {
			tasks.removeElement(task);
		}
	}

	/** Finished tasks first, then by type (main 0 before branch 1). */
	public void orderTasks() {
		Collections.sort(tasks, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				Task a = (Task) o1;
				Task b = (Task) o2;
				int fa = a.taskState == Task.TASK_STATE_FINISH ? 0 : 1;
				int fb = b.taskState == Task.TASK_STATE_FINISH ? 0 : 1;
				return fa != fb ? fa - fb : a.taskType - b.taskType;
			}
		});
	}

	public Task getFirstTaskByType(int type) {
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task) tasks.elementAt(i);
			if (task.taskType == type) {
				return task;
			}
		}
		return null;
	}

	/** Whether the first task in order is a new one. */
	public boolean getFirstTaskByNew() {
		return tasks.size() > 0 && ((Task) tasks.elementAt(0)).isNew;
	}

	// ---- jades (recruit plates), refining

	public void clearJadeInfo() {
		jades = new int[0];
	}

	public void setJadeCount(byte type, int count) {
		if (type >= jades.length) {
			int[] a = new int[type + 1];
			System.arraycopy(jades, 0, a, 0, jades.length);
			jades = a;
		}
		jades[type] = count;
	}

	/** -1 for a type the player has no entry for. */
	public int getJadeCount(byte type) {
		return type < jades.length ? jades[type] : -1;
	}

	public int getJadeSize() {
		return jades.length;
	}

	public int getRefiningFreeCount() {
		return refiningFreeCount;
	}

	public void setRefiningFreeCount(int count) {
		refiningFreeCount = count;
	}

	/** Currency cost of a paid refining with lockCount properties locked. */
	public int getRefiningCost(int lockCount) {
		if (refiningCosts.length == 0) {
			return 0;
		}
		return refiningCosts[Math.min(lockCount, refiningCosts.length - 1)];
	}

	// ---- position and touch

	/** The point NPCs measure their distance to: where the player stands. */
	public int getOriginX() {
		return pixelX;
	}

	public int getOriginY() {
		return pixelY;
	}

	/** {centre x, top, width, height} of the drawn player. */
	public int[] getCollisionBox() {
		int h = getHeight();
		return new int[] { pixelX, pixelY - h, getWidth(), h };
	}

	public byte getActionState() {
		return actionState;
	}

	public void setActionState(byte state) {
		actionState = state;
	}

	/** Turns to dir (0 left, 1 right, 2 up, 3 down) and, with move, walks one step that way. */
	public void playerMove(byte dir, boolean move) {
		setDir(dir);
		if (move) {
			int dx = dir == 0 ? -speed : dir == 1 ? speed : 0;
			int dy = dir == 2 ? -speed : dir == 3 ? speed : 0;
			setPosition(pixelX + dx, pixelY + dy);
			setState((byte) 2);
		}
	}
}
