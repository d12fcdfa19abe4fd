/*
 * Keeps one static instance of every game module and routes the main loop through the current one.
 * cycleFunction() and paintFunction() forward to currentFunction. switchToFunction() never
 * installs its target directly: it passes a from/to pair to the loading module and makes loading
 * current. initFunctions() must run before any switch, because switchToFunction(GameFunction)
 * calls loading.init() and would throw NullPointerException while loading is null. The class also
 * holds the function item list and the opened function ids, both rebuilt by loadFunctionItems();
 * subclasses supply the abstract lifecycle methods.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.cmcc.CmccFirstFunction;
import com.talritia.loong.ui.widget.EventParam;
import com.galvoria.loong.Battle;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

public abstract class GameFunction {

	public static final int GAMEFUNC_TOSTAGE = 0;
	public static final int GAMEFUNC_ARENA = 1;
	public static final int GAMEFUNC_SHOP = 2;

	public static final int FUNCTION_ID_STAGE = 0;
	/**
	 * 竞技场
	 */
	public static final int FUNCTION_ID_ARENA = 1;
	public static final int FUNCTION_ID_BATTLE = 2;
	public static final int FUNCTION_ID_FINDGOLD = 4;
	public static final int FUNCTION_ID_EQUIP = 5;
	/**
	 * 招募武将
	 */
	public static final int FUNCTION_ID_RECRUIT = 11;

	/**
	 * 狩猎
	 */
	public static final int FUNCTION_ID_HUNT = 12;

	/**
	 * 征收魔石
	 */
	public static final int FUNCTION_ID_FARM = 13;
	
	/**公会*/
	public static final int FUNCTION_ID_GUILD = 14; 
	
	public static final int 	FUNCTION_ID_ADVENTRUE = 15; 
	
	/**公会城战*/
	public static final int FUNCTION_ID_GUILD_STRIDER_WAR = 16;
	
	/**活动界面*/
	public static final int FUNCTION_ID_STAGE_ACTIVITY = 17;
	
	/**抽奖活动*/
	public static final int FUNCTION_ID_LOTTERY = 18;
	/**公会战*/
	public static final int FUNCTION_ID_GUILD_WAR = 19;
	
	/**移动还原包*/
	public static final int FUNCTION_ID_CMCC_FIRSET = 20;
	
	/** 幽灵列车,  武魂列车 */
	public static final int FUNCTION_ID_SPIRIT = 21;
	
	/** 天启 */
	public static final int FUNCTION_ID_BEAST = 22;
	
	/** 宝石镶嵌 */
	public static final int FUNCTION_ID_STONE_INLAID = 23;
	
	/** 寻宝 */
	public static final int FUNCTION_ID_GEM_SEEK = 24;
	
	/** 收藏鉴赏 勾玉*/
	public static final int FUNCTION_ID_TREASURE_CABINET = 25;
	
	/**
	 * 精英关卡
	 */
	public static final int FUNCTION_ID_STAGE_ELITE = 8;

	public static final int FUNCTION_ID_STAGEINTRO = 9;

	/** boss功能*/
	public static final int FUNCTION_ID_BOSS = 100;
	
	/**
	 * 资源加载页面
	 */
	public static final int FUNCTION_ID_LOADING = 90;
	
	
	/** 无尽之塔*/
	public static final int FUNCTION_ID_CLIMBTOWER = 88;
	
	public static final int FUNCTION_ID_LOGO = 91;
	public static final int FUNCTION_ID_RELOGIN = 92;

	/**
	 * 主界面
	 */
	public static final int FUNCTION_ID_HOME = 99;

	// -------------------------------------------------------

	/**
	 * 开放功能列表
	 */
	private static List<Byte> openFunctions = new ArrayList<Byte>();

	/**
	 * 功能模块 - 所有的
	 */
	private static GameFunction currentFunction; // 当前的功能模块
	private static ArenaFunction arena; // 竞技场
	private static Battle battle; // 战斗
	private static HomeFunction home; // 主界面
	private static LoadingFunction loading; // 资源加载
	private static RecruitFunction recruitFunction; // 扩充武将
	private static StageFunction stage; // 关卡
	/**
	 * A second StageFunction built with an extra first argument of 1; getStageCurr() tells the two
	 * apart only by which one is current.
	 */
	private static StageFunction eliteStage; // 精英关卡
	private static FarmFunction farm; // 征收魔石
	private static HuntFunction hunt; // 狩猎
	private static StageIntroFunction stageIntro; // 关卡介绍
	private static LogoFunction logo;
	private static ReloginFunction relogin; // 重新登录
	private static EverydayActivityFindGold findGold; // 寻找魔石
	private static GuildFunction guild ; 
	private static AdventureFunction adventure;
	private static GuildStrideWarFunction guildStrideWar;
	private static StageActivityFunction stageActivity;
	private static LotteryFunction lotteryFunction ;
	private static GuildWarFunction guildWar;
	private static CmccFirstFunction cmccFirst;
	private static GemSeekFunction gemSeekFunction;
	private static TreasureCabinetFunction treasureCabinet;
	private static ClimbTower climtower;
	private static BossFunction boss;
	// ---------------------------------------------------------------------

	/**
	 * 功能ID
	 */
	private int functionId ;

	/**
	 * 
	 * @param id
	 */
	public GameFunction(int id) {
		functionId = id;
	}

	/**
	 * 循环执行
	 */
	public static void cycleFunction() {
		// Does nothing until a module has been set through setCurrGameFunction or
		// switchToFunction.
		if (currentFunction != null) {
			currentFunction.cycle();
		}
	}


	/**
	 * @return the adventure
	 */
	public static AdventureFunction getAdventure() {
		return adventure;
	}

	/**
	 * 获取竞技场功能模块
	 * 
	 * @return
	 */
	public static ArenaFunction getArenaFunction() {
		return arena;
	}

	public static Battle getBattle() {
		return battle;
	}
	public static BossFunction getBossFunction() {
		return boss;
	}
	public static ClimbTower getClimTowerFunction(){
		return climtower;
	}

	public static CmccFirstFunction getCmccFirst() {
		return cmccFirst;
	}

	public static GameFunction getCurrentFunction() {
		return currentFunction;
	}

	public static StageFunction getEliteStage() {
		return eliteStage;
	}

	public static FarmFunction getFarm() {
		return farm;
	}

	public static EverydayActivityFindGold getFindGold() {
		return findGold;
	}

	/**
	 * 根据ID获取可跳转的功能项
	 * 
	 * @param id
	 * @return
	 */
	public static GameFunctionItem getGameFunction(int id) {
		// Linear search in load order that returns the first item whose id matches. It returns
		// null when none match, including before loadFunctionItems has run.
		for (GameFunctionItem item : gameFunctionItems) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	public static List<GameFunctionItem> getGameFunctionItems() {
		return gameFunctionItems;
	}

	/**
	 * 获取指定位置的功能项
	 * 
	 * @param functionPosition
	 * @return
	 */
	public static List<GameFunctionItem> getGameFunctionItems(int functionPosition) {
		// Builds a new list on each call, keeping load order; an empty list means no item has that
		// position.
		List<GameFunctionItem> items = new ArrayList<GameFunctionItem>();
		for (GameFunctionItem item : gameFunctionItems) {
			if (item.getFunctionPosition() == functionPosition) {
				items.add(item);
			}
		}
		return items;
	}
	public static GemSeekFunction getGemSeekFunction() {
		return gemSeekFunction;
	}

	public static GuildFunction getGuild() {
		return guild;
	}

	public static GuildStrideWarFunction getGuildStrideWar() {
		return guildStrideWar;
	}
	public static GuildWarFunction getGuildWar() {
		return guildWar;
	}

	public static HomeFunction getHome() {
		return home;
	}
	public static HuntFunction getHunt() {
		return hunt;
	}

	public static LoadingFunction getLoading() {
		return loading;
	}
	public static LogoFunction getLogo() {
		return logo;
	}
	public static LotteryFunction getLotteryFunction() {
		return lotteryFunction;
	}

	public static List<Byte> getOpenFunctions() {
		return openFunctions;
	}

	public static RecruitFunction getRecruitFunction() {
		return recruitFunction;
	}

	public static ReloginFunction getRelogin() {
		return relogin;
	}

	public static StageFunction getStage() {
		return stage;
	}

	public static StageActivityFunction getStageActivity() {
		return stageActivity;
	}

	/**
	 * 获取当前关卡类的关卡功能
	 * 
	 * @return
	 */
	public static StageFunction getStageCurr() {
		// Returns eliteStage only while it is the current module; in every other case, including
		// while loading is current during a switch, the normal stage is returned.
		return currentFunction == eliteStage? eliteStage:stage;
	}

	public static StageIntroFunction getStageIntro() {
		return stageIntro;
	}

	public static TreasureCabinetFunction getTreasureCabinetFunction() {
		return treasureCabinet;
	}
	
	/**
	 * Each call replaces every module with a fresh instance and drops the old ones' state;
	 * currentFunction is not touched and may still refer to an old instance.
	 */
	public static void initFunctions() {
		// 模块
		battle = new Battle(FUNCTION_ID_BATTLE);
		home = new HomeFunction(FUNCTION_ID_HOME);
		loading = new LoadingFunction(FUNCTION_ID_LOADING);
		arena = new ArenaFunction(FUNCTION_ID_ARENA);
		recruitFunction = new RecruitFunction(FUNCTION_ID_RECRUIT);
		farm = new FarmFunction(FUNCTION_ID_FARM);
		stage = new StageFunction(FUNCTION_ID_STAGE);
		hunt = new HuntFunction(FUNCTION_ID_HUNT);
		eliteStage = new StageFunction(1,FUNCTION_ID_STAGE_ELITE);
		stageIntro = new StageIntroFunction(FUNCTION_ID_STAGEINTRO);
		logo = new LogoFunction(FUNCTION_ID_LOGO);
		// relogin and adventure use no-argument constructors, so their ids are whatever those
		// constructors pass to super.
		relogin = new ReloginFunction();
		findGold = new EverydayActivityFindGold(FUNCTION_ID_FINDGOLD);
		guild = new GuildFunction(FUNCTION_ID_GUILD);
		guildWar = new GuildWarFunction(FUNCTION_ID_GUILD_WAR);
		cmccFirst = new CmccFirstFunction(FUNCTION_ID_CMCC_FIRSET);
		adventure = new AdventureFunction();
		guildStrideWar = new GuildStrideWarFunction(FUNCTION_ID_GUILD_STRIDER_WAR);
		stageActivity = new StageActivityFunction(FUNCTION_ID_STAGE_ACTIVITY);
		lotteryFunction = new LotteryFunction(FUNCTION_ID_LOTTERY);
		gemSeekFunction = new GemSeekFunction(FUNCTION_ID_GEM_SEEK);
		climtower=new ClimbTower(FUNCTION_ID_CLIMBTOWER);
		treasureCabinet = new TreasureCabinetFunction(FUNCTION_ID_TREASURE_CABINET);
		boss= new BossFunction(FUNCTION_ID_BOSS);
	}

	/**
	 * 功能是否开放
	 * 
	 * @param id
	 * @return
	 */
	public static boolean isFunctionOpened(int id) {
		// The cast matters: the list holds Byte values, so (byte) id boxes to a Byte that can
		// equal stored entries, while an uncast int would box to Integer and never match. Ids
		// outside -128..127 wrap, so 300 would be tested as 44.
		return openFunctions.contains((byte) id);
	}

	/**
	 * 是否显示功能模块UI
	 * 
	 * @return
	 */
	public static boolean isShowUI() {
		// False only while loading is current, which is during a switch.
		return (currentFunction != loading);
	}

	/** 功能列表 */
	private static List<GameFunctionItem> gameFunctionItems = new ArrayList<GameFunctionItem>();

	/**
	 * 读取功能列表
	 */
	public static void loadFunctionItems(byte[] data, byte[] openFunctions) {
		// Both lists are emptied first, so a call replaces the previous configuration even when
		// data proves short or malformed.
		gameFunctionItems.clear();
		GameFunction.openFunctions.clear();

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			// 功能项
			int functionConfigSize = dis.readInt();
			for (int i = 0; i < functionConfigSize; i++) {
				int dataLength = dis.readInt();
				// A negative length, or one larger than the bytes left, stops the loop and keeps
				// the items already read; a count of 3 with only 2 complete records yields 2
				// items. Because dataLength never exceeds available(), the read below fills
				// itemData completely.
				if (dataLength < 0 || dataLength > dis.available()) {
					break;
				}
				byte[] itemData = new byte[dataLength];
				dis.read(itemData);
				GameFunctionItem item = new GameFunctionItem();
				item.load(itemData);
				gameFunctionItems.add(item);
			}
		} catch (IOException e) {
		}

		// Open ids are copied even when reading the items failed.
		for (byte id : openFunctions) {
			GameFunction.openFunctions.add(id);
		}
	}

	/**
	 * 开放功能
	 * 
	 * @param id
	 */
	public static void openFunction(int id) {
		// Adding only when absent keeps each id at most once in the list.
		if (!isFunctionOpened(id)) {
			openFunctions.add((byte) id);
		}
	}

	public static void paintFunction(Graphics g) {
		// When the UI panel is not transparent, no module is painted and the whole view is filled
		// with black instead.
		if (CommonComponent.getUIPanel().isTransparent()) {
			if (currentFunction != null)
				currentFunction.paint(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, World.viewWidth, World.viewHeight);
		}
	}

	/**
	 * 设置当前功能模块
	 * 
	 * @param function
	 */
	public static void setCurrGameFunction(GameFunction function) {
		// Sets the module directly, without loading, the intro check or any init call.
		currentFunction = function;
	}

	/**
	 * 跳转到指定功能
	 * 
	 * @param functionId
	 */
	public static void switchToFunction(int functionId) {
		// Ids with no case here (5, 9, 21, 22, 23) and FUNCTION_ID_LOADING do nothing and leave
		// the current module unchanged.
		switch (functionId) {
		case FUNCTION_ID_ADVENTRUE:
			switchToFunction(adventure);
			break;
		case FUNCTION_ID_ARENA:
			switchToFunction(arena);
			break;

		case FUNCTION_ID_BATTLE:
			switchToFunction(battle);
			break;

		case FUNCTION_ID_FARM:
			switchToFunction(farm);
			break;

		case FUNCTION_ID_FINDGOLD:
			switchToFunction(findGold);
			break;

		case FUNCTION_ID_HUNT:
			switchToFunction(hunt);
			break;

		case FUNCTION_ID_RECRUIT:
			switchToFunction(recruitFunction);
			break;

		case FUNCTION_ID_STAGE:
			switchToFunction(stage);
			break;

		case FUNCTION_ID_STAGE_ELITE:
			switchToFunction(eliteStage);
			break;

		case FUNCTION_ID_LOGO:
			switchToFunction(logo);
			break;

		case FUNCTION_ID_RELOGIN:
			switchToFunction(relogin);
			break;

		case FUNCTION_ID_HOME:
			switchToFunction(home);
			break;

		case FUNCTION_ID_LOADING:
			break;
			
		case FUNCTION_ID_GUILD:
			switchToFunction(guild);
			break ;
		case FUNCTION_ID_GUILD_STRIDER_WAR:
			switchToFunction(guildStrideWar);
			break;
		case FUNCTION_ID_STAGE_ACTIVITY:
			switchToFunction(stageActivity);
			break;
		case FUNCTION_ID_LOTTERY:
			switchToFunction(lotteryFunction);
			break;
		case FUNCTION_ID_GUILD_WAR:
			switchToFunction(guildWar);
			break;
		case FUNCTION_ID_CMCC_FIRSET : 
			switchToFunction(cmccFirst);
			break ;
		case FUNCTION_ID_GEM_SEEK :
			switchToFunction(gemSeekFunction);
			break;
		case FUNCTION_ID_CLIMBTOWER :
			switchToFunction(climtower);
			break;
		case FUNCTION_ID_TREASURE_CABINET:
			switchToFunction(treasureCabinet);
			break;
		case FUNCTION_ID_BOSS:
			switchToFunction(boss);
			break;
		}
	}

	/**
	 * 根据ID跳转到指定功能(带过场)
	 * 
	 * @param function
	 */
	public static void switchToFunction(GameFunction function) {
		// loading is re-initialised on every switch, before it receives the from/to pair below.
		loading.init();

		// 可能需要先跳转到关卡介绍 -----------------------------------------------
		if (function instanceof StageFunction
				&& currentFunction instanceof HomeFunction
				&& CommonData.player.stageIntroId != 0) {
			// Intro redirection applies only when going from the home module to a stage module
			// while stageIntroId is nonzero. It triggers when getOpenStage() equals that id, or
			// when getOpenStage() is -1 and openProgress equals it.
			StageFunction sf = (StageFunction) function;
			if (((sf.getOpenStage() == -1 && CommonData.player.openProgress == CommonData.player.stageIntroId) || sf
					.getOpenStage() == CommonData.player.stageIntroId)) {

				// PlayerStageInfo splits the combined intro id into stage, instance and progress
				// ids, which are used to find the player's progress entry.
				int introStageId = PlayerStageInfo.getStageId(CommonData.player.stageIntroId); // 介绍的关卡
				int introInstanceId = PlayerStageInfo.getInstanceId(CommonData.player.stageIntroId); // 副本
				int introProgressId = PlayerStageInfo.getProgressId(CommonData.player.stageIntroId); // 进度

				Stage stage = CommonData.player.stageInfo.findStage(introStageId); // 关卡
				if (stage != null) {
					StageItems instance = stage.getInstance(introInstanceId); // 副本
					// Only a progress entry that is not yet passed redirects the switch: the
					// target becomes stageIntro, which is given the stage id and the original
					// stage module to continue to.
					if (instance != null && !instance.getProgress(introProgressId).passed) {
						function = stageIntro;
						stageIntro.setIntroStageId(introStageId);
						stageIntro.setToFunction((StageFunction) sf);
					}
				}
				// Cleared whenever the id matched, whether or not the intro was shown, so each
				// pending intro is considered only once.
				CommonData.player.stageIntroId = 0;
			}
		}
		// During a switch already in progress loading is current, so home is passed as the source
		// instead of loading itself.
		if (currentFunction == loading) {
			loading.switchTo(home, function);
		} else {
			loading.switchTo(currentFunction, function);
		}

		// From here on, cycleFunction and paintFunction drive loading rather than the target.
		setCurrGameFunction(loading);
	}

	/**
	 * 模块循环逻辑
	 */
	public abstract void cycle();

	/**
	 * 获取模块ID
	 * 
	 * @return
	 */
	public int getFunctionId() {
		return functionId;
	}

	/**
	 * 初始化模块
	 */
	public abstract void init();

	/**
	 * 是否准备完毕(是否可显示了)
	 * 
	 * @return
	 */
	public abstract boolean isPrepared();

	/**
	 * Input hooks do nothing by default; subclasses override the ones they handle.
	 */
	public void onActionDown(EventParam param) {
	}

	public void onActionUp(EventParam param) {
	}

	public void onClick(EventParam param) {
	}

	public void onScroll(EventParam param) {

	}

	public void opened() {
	}

	public abstract void paint(Graphics g);

	public void prepare() {
	}

	public abstract void release();

	public abstract void reset();

	public boolean responseExit() {
		return true;
	}
}
