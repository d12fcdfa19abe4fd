/*
 * Holds the client's process-wide state as public static fields plus static helpers: login and
 * server-list data, channel detection, VIP tables, charge prizes, and the shared player and team
 * objects. initGlobalVars fills the version, channel, ids and connection address from the app's
 * manifest metadata, and it must run before the channel checks, because every check searches
 * versionString. The load and parse methods turn byte arrays from callers into vipInfos,
 * vipLevels, vipSettings and the player's refining data, and the find and get methods read those
 * tables back. setSeverIndex and the server-name getters share loginServerIDIndex, where -1 means
 * no server has been chosen.
 */
package com.galvoria.loong.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.frm.data.DeityBeastData;
import com.talritia.loong.ui.frm.data.Friend;
import com.talritia.loong.ui.frm.data.GemstoneData;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.talritia.loong.ui.widget.AnimatePlayer;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.Team;
import com.galvoria.loong.World;
import com.galvoria.loong.common.data.AccountInfo;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.PipAnimateSet;
import com.galvoria.loong.net.UWAPSegment;
import com.tendcloud.tenddata.TDGAAccount;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonData {

	public static boolean bJodoIsshagnbao = false;
	public static short mouthday;
	/**
	 * Private so it can only be read through getBossBattleState and written through
	 * updataFuncState.
	 */
	private static byte bossBattleState;

	public static boolean bagChangeNotifyFlag = false;

	public static TDGAAccount tdAccount = null;

	public static boolean bLogined;
	public static boolean bLoginedHasAccount;
	public static boolean bLoginedRepeat;
	public static byte curGuildType;

	public static AccountInfo account = new AccountInfo();
	public static byte btnState_360;
	public static boolean firstChargeTipOpened = false;

	public static Player player = new Player();

	public static UWAPSegment refiningDataSegment = null;

	public static Team team = new Team();

	public static boolean newFinishTaskFlag = false;

	public static String DEVICE_MODEL = "";
	/**
	 * Default in "address,weight" form; initGlobalVars replaces it with the single address it
	 * selects.
	 */
	public static String csbAddress = "socket://203.0.113.10:18889,100";

	public static int serviceCode = 1;
	public static String modelString = "";

	public static String version = "1.7.0";

	public static String channel = "ACCJOYGAME";
	/**
	 * Built from the defaults when the class loads; initGlobalVars rebuilds it from the installed
	 * version and manifest channel, and every is...Version check searches this string.
	 */
	public static String versionString = version + "-" + channel;
	public static int moduleId = 40961;
	public static int accountCenterId = 4097;
	public static int ipdServerId = 4353;
	public static String exitURL = "";

	public static byte chargeState = 0;

	public static String chargeMsg = "";

	public static short[] loginBakForServerID;
	public static String[] serverName;

	public static int[] serverNum;
	public static int[] serverLoad;
	public static String[] qqInfo;
	public static String[] logoImages;
	/**
	 * Indexes the parallel serverNum and serverName arrays; -1 means none chosen yet, and the
	 * getters below then return "" or 0.
	 */
	public static int loginServerIDIndex = -1;

	public static int voteCount;

	public static String officialStr;

	public static String VERSION = "varVersion";
	public static String loginSeverName = "";

	public static DeityBeastData deityBeastData = new DeityBeastData();

	public static long startGameTime;
	public static long serverTime;

	public static int newServerActivity = 0;
	public static byte playerPkBtnState = 0;
	public static byte showUIState = 0;
	public static int playerPkId = 0;

	public static String downLoadPage;

	public static boolean[] maintain;

	public static byte isShowMonthBtn = 0;

	public static boolean isPlayerUpStar = false;

	public static int INITIATIVE_REQUEST_TIME = 5000;

	public static String ignoreFriendName = "";
	public static int ingoreFriendId = 0;
	public static int showFriendCount = 0;
	public static String playerPkLoseName = "";
	public static byte huntZise = 0;
	public static byte huntChengse = 0;
	public static byte huntHuise = 0;

	public static byte isShowChargePrize = 0;
	public static byte[] prizeState_360 = new byte[5];
	public static byte isOpenNewCharage = 1;

	public static byte isShowVIPBtn = 0;

	public static GemstoneData gemstoneData = new GemstoneData();

	public static Map<Byte, CooldownData> cdMap = new HashMap<Byte, CooldownData>();

	/**
	 * Plain int ids for VIP features; 28 is not assigned in this block.
	 */
	public static int VIP_ID_MONEYTREE = 1;
	public static int VIP_ID_EQUIP_UPGRADE_RATE = 2;
	public static int VIP_ID_EQUIP_UPGRADE_CD = 3;
	public static int VIP_ID_BAG_SIZE = 4;
	public static int VIP_ID_FATEBAG_SIZE = 5;
	public static int VIP_ID_ARENA_TIME = 6;
	public static int VIP_ID_ARENA_WIN_CD = 7;
	public static int VIP_ID_ARENA_LOSE_CD = 8;
	public static int VIP_ID_ELITE_STAGE_RESET = 9;
	public static int VIP_ID_PHYSICAL_POWER_BUY = 10;
	public static int VIP_ID_MAKEITEM = 11;
	public static int VIP_ID_FARM_EXTEND = 12;
	public static int VIP_ID_FARM_SEED_REFRESH = 13;
	public static int VIP_ID_FARM_SEED_REFRESH_DIRECTLY = 14;
	public static int VIP_ID_FARM_PLANT_CD = 15;
	public static int VIP_ID_FARM_PLANT_CION_TIME = 16;
	public static int VIP_ID_DRAGON_BALL_TOTAL = 17;
	public static int VIP_ID_DRAGON_BALL_EXP_RATE = 18;
	public static int VIP_ID_HUNT_AUTO = 19;
	public static int VIP_ID_BATTKE_SKIP = 20;
	public static int VIP_ID_TREASURE_LOOT = 21;
	public static int VIP_ID_TREASURE_SEND = 22;
	public static int VIP_ID_TREASURE_REFRESH = 23;
	public static int VIP_ID_TREASURE_REFRESH_DIRECTLY = 24;
	public static int VIP_ID_YUANSHEN_ATTR3 = 25;
	public static int VIP_ID_FILL_SIGN = 26;
	public static int VIP_ID_HUNT_FOURSTAT = 27;
	public static int VIP_ID_YUANSHEN_ATTR4 = 29;
	public static int VIP_ID_YUANSHEN_ATTR4_TXT = 30;
	public static int VIP_ID_YUANSHEN_ATTR3_TXT = 31;
	public static int VIP_ID_HUNT_AUTO_LEVEL = 32;
	public static int VIP_ID_POWER_BUY = 33;
	public static int VIP_ID_GEM_SEEK = 34;
	public static int VIP_ID_GEM_SEEK_ADD = 35;

	public static List<VIPInfo> vipInfos = new ArrayList<VIPInfo>();
	public static SparseArray<VIPLevel> vipLevels = new SparseArray<VIPLevel>();
	/**
	 * Keyed by setting id; loadVIPLevelsInfo adds or replaces entries but never clears the table.
	 */
	private static SparseArray<VIPSetting> vipSettings = new SparseArray<VIPSetting>();
	private static List<ChargePrize> chargePrizes = new ArrayList<ChargePrize>();

	public static String wapURL = "";
	/**
	 * Copies the reference wapURL holds at class load, so a later assignment to wapURL does not
	 * change this field.
	 */
	public static String openOnExit = wapURL;

	public static byte getBossBattleState() {
		return bossBattleState;
	}

	public static void updataFuncState(byte fState) {
		bossBattleState = fState;
	}

	/**
	 * Scans serverNum for the id and returns the serverName at the same position, relying on the
	 * two arrays being parallel; returns "" when no names are loaded or nothing matches.
	 */
	public static String findServerName(int isvId) {

		if (serverName == null) {
			return "";
		}
		for (int i = 0; i < serverNum.length; i++) {
			if (serverNum[i] == isvId) {
				return serverName[i];
			}
		}
		return "";
	}

	public static String getLoginServerName() {
		// Guards both ends, so an unset index (-1) or one left over from a longer list yields ""
		// rather than an array error.
		if (loginServerIDIndex <= -1 || loginServerIDIndex >= serverName.length) {
			return "";
		} else {
			return serverName[loginServerIDIndex];
		}
	}

	public static int getLoginServerId() {
		if (loginServerIDIndex <= -1 || loginServerIDIndex >= serverName.length) {
			return 0;
		} else {
			return serverNum[loginServerIDIndex];
		}
	}

	public static boolean isXinMeiVersion() {
		return false;
	}

	/**
	 * Channel checks match by substring, so a tag contained inside a longer one satisfies both
	 * checks.
	 */
	public static boolean is360Version() {
		return versionString.contains("360");
	}

	public static boolean isTencentVersion() {
		return versionString.contains("TENCENT") || isMsdkVersion();
	}

	/**
	 * Requires both tags, so any channel passing this check also passes isTencentVersion.
	 */
	public static boolean isMsdkVersion() {
		return versionString.contains("AM") && versionString.contains("TENCENT");
	}

	/**
	 * Its first tag contains "AM", so a true result here implies isMsdkVersion is also true; the
	 * result is logged on every call.
	 */
	public static boolean isMsdkHallVersion() {
		boolean result = versionString.contains("AMH") && versionString.contains("TENCENT");
		Log.i("isMsdkHallVersion", String.valueOf(result));
		return result;
	}

	public static boolean isTencentHallVersion() {
		return versionString.contains("AHATENCENT");
	}

	public static boolean isTalritiaVersion() {
		return versionString.contains("TALRITIA") || versionString.contains("ACCTW") || versionString.contains("ACJG");
	}

	public static boolean isFSKVersion() {
		return versionString.contains("FSK");
	}

	public static boolean isXIAOMIVersion() {
		return versionString.contains("XIAOMI");
	}

	public static boolean is91Version() {
		return versionString.contains("CC91");
	}

	public static boolean isUniPayVersion() {
		return versionString.contains("UNIPAYS");
	}

	public static boolean isUCVersion() {
		return versionString.contains("UC");
	}

	public static boolean isYAYAVersion() {
		return versionString.contains("YAYA");
	}

	public static boolean isDownJoyVersion() {
		return versionString.contains("DOWNJOY");
	}

	public static boolean isJianWanVersion() {
		return versionString.contains("JIANWAN");
	}

	/**
	 * "JIANWAN1" contains "JIANWAN", so channels passing this also pass isJianWanVersion.
	 */
	public static boolean isJianWanVersionNoLogo() {
		return versionString.contains("JIANWAN1");
	}

	public static boolean isSogouVersion() {
		return versionString.contains("SOGOU");
	}

	public static boolean isLoveGameVersion() {
		return versionString.contains("LOVEGMS");
	}

	public static boolean isGatewayVersion() {
		return versionString.contains("GATEWAY");
	}

	public static boolean isJodoPlayVersion() {
		return versionString.contains("JODOPLAY");
	}

	public static boolean isCMCCVersion() {
		return versionString.contains("ACCMCC");
	}

	public static boolean isCMCCMMVersion() {
		return versionString.contains("ACCMM");
	}

	public static boolean isBaiduVersion() {
		return versionString.contains("BAIDU");
	}

	/**
	 * A two-letter match, true for any channel string containing those letters anywhere.
	 */
	public static boolean isBaiduVersion2() {
		return versionString.contains("BD");
	}

	public static boolean isCYouVersion() {
		return versionString.contains("CYOU");
	}

	/**
	 * Only the first matching branch in this order runs; it clears that channel's login flag on
	 * LoongActivity and drops loginBakForServerID so a stored server choice is not reused.
	 */
	public static void closeConnectionToLogo() {
		if (isXIAOMIVersion()) {

			LoongActivity.XIAOMI_LOGIN_OK = false;

			loginBakForServerID = null;
		}
		else if (isBaiduVersion()) {
			LoongActivity.BAIDU_LOGIN_OK = false;
			loginBakForServerID = null;
		}
		else if (isUCVersion()) {
			LoongActivity.ucLoginOk = false;
			loginBakForServerID = null;
		} else if (is360Version()) {
			LoongActivity.TT360_LOGIN_OK = false;

			loginBakForServerID = null;
		} else if (isGatewayVersion()) {
			LoongActivity.GATEWAY_LOGIN_OK = false;
			loginBakForServerID = null;
		} else if (isXinMeiVersion()) {
			LoongActivity.XINMEI_LOGIN_OK = false;
			loginBakForServerID = null;
		}
	}

	/**
	 * Requires loginBakForServerID to be non-null. The index is not reset on entry, so when the
	 * stored id matches no server the previous index stays unless it is still -1.
	 */
	public static void setSeverIndex() {

		if (loginBakForServerID.length == 0) {
			loginServerIDIndex = 0;
		} else {
			for (int i = 0; i < serverNum.length; i++) {
				// The mask reads the stored short as unsigned, so an id stored as (short) -1
				// compares as 65535.
				if ((loginBakForServerID[0] & 0xFFFF) == serverNum[i]) {
					loginServerIDIndex = i;
					break;
				}

			}

		}

		// Falls back to the first server when no match set an index.
		if (loginServerIDIndex == -1) {
			loginServerIDIndex = 0;
		}

	}



	/**
	 * Fills the three shared friend lists with generated entries: 13 friends, 6 pending
	 * applications and 9 ignored players, each with a numbered name.
	 */
	public static void makeFakeFriends() {

		Friends.friends.clear();
		Friends.ignores.clear();
		Friends.friendApply.clear();

		for (int i = 0; i < 13; i++) {
			Friend friend = new Friend();
			friend.setArenaRank(i);
			friend.setBlue(i % 2);
			if (i % 2 == 0) {
				friend.setGuild("");
				friend.setGuildJob("");
			} else {
				friend.setGuild("帮派" + i);
				friend.setGuildJob("帮众");
			}
			friend.setId(i);
			// Level grows by 10 per entry and is capped at 80, e.g. i = 9 gives 100, stored as 80.
			int level = (i + 1) * 10;
			if (level > 80) {
				level = 80;
			}
			friend.setJob(i % 3 + 1);
			friend.setLevel(level);
			friend.setName("玩家" + i);
			int vipLvl = 0;
			// VIP level is i + 1 up to i = 8, then fixed at 9.
			if (i > 8) {
				vipLvl = 9;
			} else {
				vipLvl = i + 1;
			}

			friend.setVipLevel(vipLvl);
			friend.setOnline(i % 3 == 0 ? true : false);
			friend.setSex((byte) (i % 2));
			Friends.friends.add(friend);

		}

		for (int i = 1; i <= 6; i++) {
			Friend friend = new Friend();
			friend.setArenaRank(i);
			friend.setBlue(i % 2);
			if (i % 2 == 0) {
				friend.setGuild("");
				friend.setGuildJob("");
			} else {
				friend.setGuild("帮派" + i);
				friend.setGuildJob("帮众");
			}
			friend.setId(i);
			int level = (i + 1) * 20;
			if (level > 80) {
				level = 80;
			}
			friend.setJob(i % 3 + 1);
			friend.setLevel(level);
			friend.setName("玩家申请中" + i);

			int vipLvl = 0;
			if (i > 8) {
				vipLvl = 9;
			} else {
				vipLvl = i + 1;
			}

			friend.setVipLevel(vipLvl);
			friend.setOnline(i % 3 == 0 ? true : false);
			friend.setSex((byte) (i % 2));
			Friends.friendApply.add(friend);

		}

		for (int i = 1; i <= 9; i++) {
			Friend friend = new Friend();
			friend.setArenaRank(i);
			friend.setBlue(i % 2);
			if (i % 2 == 0) {
				friend.setGuild("");
				friend.setGuildJob("");
			} else {
				friend.setGuild("帮派" + i);
				friend.setGuildJob("帮众");
			}
			friend.setJob(i % 3 + 1);
			friend.setId(i);
			int level = (i + 1) * 20;
			if (level > 80) {
				level = 80;
			}
			friend.setLevel(level);
			friend.setName("玩家屏蔽了" + i);

			int vipLvl = 0;
			if (i > 8) {
				vipLvl = 9;
			} else {
				vipLvl = i + 1;
			}

			friend.setVipLevel(vipLvl);
			friend.setOnline(i % 3 == 0 ? true : false);
			friend.setSex((byte) (i % 2));
			Friends.ignores.add(friend);

		}
	}

	/**
	 * Stores both values as one "key=value" text joined by a newline under the "settings" record,
	 * which each call overwrites.
	 */
	public static void saveLoginData(String loginname, String pwd) {
		String data = "loginname=" + loginname + "\npassword=" + pwd;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			// writeUTF throws when the encoded text exceeds 65535 bytes; that is swallowed before
			// anything is written, so an empty array is saved.
			dos.writeUTF(data);
		} catch (IOException e) {
		}

		GTVM.saveRMSFile("settings", baos.toByteArray());
	}

	/**
	 * Reads back what saveLoginData stored and returns a map such as loginname and password; it is
	 * empty when no record exists or it cannot be read.
	 */
	public static Map<String, String> getLoginData() {
		Map<String, String> data = new HashMap<String, String>();

		byte[] d = GTVM.loadRMSFile("settings");

		if (d != null) {
			try {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(d));
				String dataStr = dis.readUTF();
				String[] datas = Tool.splitString(dataStr);

				int k = 0;
				int l = datas.length;
				for (; k < l; k++) {
					// Splits at the first '=', so a value may itself contain '='; pieces with no
					// '=' or with an empty key are dropped.
					int eindex = datas[k].indexOf("=");
					if (eindex > 0) {
						data.put(datas[k].substring(0, eindex), datas[k].substring(eindex + 1, datas[k].length()));
					}
				}
			} catch (IOException e) {
			}
		}

		return data;
	}

	/**
	 * Must run before the channel checks and network setup. The order matters: versionString is
	 * rebuilt before anything else reads it, the connection address is chosen and handed to a
	 * background thread, and the collected values are then published through GlobalVar.
	 */
	public static void initGlobalVars(Context context) {

		// Replaces the player and the friend lists with fresh instances, so references taken
		// earlier no longer see updates.
		player = new Player();

		Friends.friends = new ArrayList<Friend>();
		Friends.ignores = new ArrayList<Friend>();
		Friends.friendApply = new ArrayList<Friend>();

		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			PackageManager packageManager = context.getPackageManager();

			ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = (String) ai.metaData.get("CHANNEL_CODE");
			versionString = version + "-" + channel;

			String updatePath = ai.metaData.getString("UpdatePath");
			if (updatePath == null) {
				// A missing UpdatePath falls back to "zhCN", which is appended to the resource
				// path.
				updatePath = "zhCN";
			}

			if (updatePath != null) {
				ResourcePackage.LOCALIZE_PATH = updatePath;
				ResourcePackage.resourcePath += "/" + updatePath;
			}

			// Each id keeps its compiled default when the manifest lacks the key; the values are
			// assigned to the fields only after the address thread starts.
			int clientModuleId = ai.metaData.getInt("CLINT_MODULEID", moduleId);
			int accCenterId = ai.metaData.getInt("ACCOUNT_CENTER_ID", accountCenterId);
			int ipdId = ai.metaData.getInt("IPD_SERVER_ID", ipdServerId);

			String s = ai.metaData.getString("CSB_ADDRESS");
			// A non-empty stored "DB_CSB_ADDRESS" record overrides the manifest value; any failure
			// reading it is ignored.
			try {
				byte[] _byte = GTVM.loadRMSFile("DB_CSB_ADDRESS");
				if (_byte != null) {
					String _s = new String(_byte);
					if (_s != null && !_s.equals("")) {
						s = _s;
					}
				}
			} catch (Exception e) {
			}
			if (s != null) {
				if (s.indexOf(",") == -1) {
					csbAddress = s;
				} else {
					// "address,rate,address,rate,...": pick one address weighted by its rate
					List<CSBInfo> l = new ArrayList<CSBInfo>();
					String[] ss = s.split(",");
					int i = 0;
					int total_rate = 0;

					// Entries come in pairs: an address followed by its weight; a weight that is
					// not a number is kept as -1.
					while (i < ss.length) {
						String addr = ss[i];
						i++;
						int rate = -1;
						try {
							rate = Integer.parseInt(ss[i]);
						} catch (NumberFormatException e) {}

						CSBInfo info = new CSBInfo();
						info.address = addr;
						info.rate = rate;
						total_rate += rate;

						l.add(info);

						i++;
					}

					// Weighted pick: for "a,30,b,70" the total is 100; a draw of 45 passes a at a
					// running total of 30, then b reaches 100 and is chosen.
					int rate = Utilities.random(0, total_rate);

					String selected = null;
					int total = 0;
					for (CSBInfo info : l) {
						total += info.rate;
						if (total >= rate) {
							selected = info.address;
							break;
						}
					}
					// If no running total reached the draw, the first address is used.
					if (selected == null && l.size() > 0) {
						selected = l.get(0).address;
					}
					csbAddress = selected;

				}
			}
			// A proxy address from the channel plugin replaces the chosen one unless
			// openNotifyService is 2.
			if (NotifyService.openNotifyService != 2) {
				String proxyAddress = TalritiaChannelPlugins.inst().getproxyAddress();
				if (proxyAddress != null) {
					csbAddress = proxyAddress;
				}
			}
			Log.i("CSB_ADDRESS", csbAddress);
			new Thread(new Utilities(csbAddress, 1, false, null)).start();

			moduleId = clientModuleId;
			accountCenterId = accCenterId;
			ipdServerId = ipdId;

			String splashScreen = ai.metaData.getString("splashScreen");

			// Missing or empty metadata leaves these arrays empty instead of null, so callers can
			// index by length.
			if (splashScreen == null || splashScreen.equals("")) {
				logoImages = new String[0];
			} else {
				logoImages = splashScreen.split(",");
			}

			exitURL = ai.metaData.getString("exitUrl");
			if (exitURL == null) {
				exitURL = "";
			}

			String qqinfo = ai.metaData.getString("qqinfo");
			if (qqinfo == null) {
				qqInfo = new String[0];
			} else {
				qqInfo = qqinfo.split(",");
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		modelString = android.os.Build.MODEL;
		GlobalVar.setGlobalValue("varModel", modelString);
		GlobalVar.setGlobalValue("varVersion", versionString);
		GlobalVar.setGlobalValue("verCode", version);
		GlobalVar.setGlobalValue("chlCode", channel);

		GlobalVar.setGlobalValue("SERVERID_ACCCENTER", accountCenterId);
		GlobalVar.setGlobalValue("SERVERID_IPD", ipdServerId);

	}

	/**
	 * Linear search of vipInfos; returns null when no entry has the id.
	 */
	public static VIPInfo findVipInfoById(int id) {
		for (VIPInfo info : vipInfos) {
			if (info.getId() == id) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Returns the VIPSetting for the id, or null when loadVIPLevelsInfo has not supplied it.
	 */
	public static VIPSetting findVipLevel(int id) {
		return vipSettings.get(id);
	}

	/**
	 * Null when either the setting or that level's entry is missing.
	 */
	public static VIPLevelInfo findVipLevelInfo(int id, int vipLevel) {
		VIPSetting setting = findVipLevel(id);
		if (setting == null) {
			return null;
		}
		return setting.getLevelInfo(vipLevel);
	}

	// when findNext is set, returns the first higher VIP level that grants more paid uses
	public static VIPLevelInfo getPlayerVipInfo(int id, boolean findNext) {
		VIPLevelInfo info = findVipLevelInfo(id, player.vipLevel);
		if (info != null && findNext) {
			VIPSetting setting = findVipLevel(id);
			if (setting != null) {
				int maxLevel = setting.getMaxLevel();
				if (maxLevel > info.getVipLevel()) {
					// Example: at VIP 3 with 2 paid uses, levels 4 upward are tried and the first
					// with more than 2 paid uses is returned; if none has more, the current
					// level's info is returned.
					for (int lvl = info.getVipLevel() + 1; lvl <= maxLevel; lvl++) {
						VIPLevelInfo levelInfo = setting.getLevelInfo(lvl);
						if (levelInfo != null && levelInfo.getPayCount() > info.getPayCount()) {
							return levelInfo;
						}
					}
				}
			}
		}
		return info;
	}

	/**
	 * A level counts as the highest when no entry exists for the next level, e.g. with levels 0 to
	 * 9 loaded, 9 is the highest.
	 */
	public static boolean isMaxVIPLevel(int level) {
		return vipLevels.get(level + 1) == null;
	}

	/**
	 * Format: an int count, then four ints per entry (id, free, paid, cost). The list is cleared
	 * first, so a truncated array leaves only the entries read before the error.
	 */
	public static void loadVIPInfos(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		vipInfos.clear();
		try {
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				int freeCount = dis.readInt();
				int payCount = dis.readInt();
				int payCost = dis.readInt();
				VIPInfo info = new VIPInfo(id);
				info.setFreeCount(freeCount);
				info.setPayCount(payCount);
				info.setPayCost(payCost);
				vipInfos.add(info);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Format: a one-byte count, then per level an int level, a long minimum and a UTF description;
	 * entries are keyed by level.
	 */
	public static void loadVIPLevels(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			vipLevels.clear();
			byte count = dis.readByte();
			for (int i = 0; i < count; i++) {
				int lvl = dis.readInt();
				long min = dis.readLong();
				String desc = dis.readUTF();
				VIPLevel level = new VIPLevel();
				level.level = lvl;
				level.min = min;
				level.desc = desc;
				vipLevels.put(level.level, level);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Format per setting: int id, byte max level, then a counted list of (byte level, int free
	 * count) and a counted list of (byte level, int paid count).
	 */
	public static void loadVIPLevelsInfo(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				byte maxLevel = dis.readByte();
				VIPSetting setting = new VIPSetting(id, maxLevel);
				vipSettings.put(id, setting);

				int freeCountSize = dis.readInt();
				for (int j = 0; j < freeCountSize; j++) {
					byte lvl = dis.readByte();
					int freeCount = dis.readInt();
					// Both lists look up the same level entry and create it on first sight, so a
					// level can receive its free and paid counts in either list.
					VIPLevelInfo info = (VIPLevelInfo) setting.getLevelInfo().get(lvl);
					if (info == null) {
						info = new VIPLevelInfo(lvl);
						setting.addLevelInfo(info);
					}
					info.setFreeCount(freeCount);
				}

				int payCountSize = dis.readInt();
				for (int j = 0; j < payCountSize; j++) {
					byte lvl = dis.readByte();
					int payCount = dis.readInt();
					VIPLevelInfo info = (VIPLevelInfo) setting.getLevelInfo().get(lvl);
					if (info == null) {
						info = new VIPLevelInfo(lvl);
						setting.addLevelInfo(info);
					}
					info.setPayCount(payCount);
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Adds the player's attribute 95 to attribute 95 of every pet whose id sits in a formation
	 * slot; slots below zero are skipped.
	 */
	public static int getAllFightPower() {
		int power = player.getAttribute((byte) 95);
		for (int i = 0; player.formationSlots != null && i < player.formationSlots.length; i++) {
			if (player.formationSlots[i] >= 0) {
				power += player.getPet(player.formationSlots[i]).getAttribute((byte) 95);
			}
		}
		return power;
	}

	/**
	 * Chooses the source: useAniFile loads "/ani_<aniId>_<action>.ctn" in mode 13, otherwise
	 * "image<imageId>.ctn" from ImageLoadManager in mode 1; e.g. aniId 12 and action 3 give
	 * "/ani_12_3.ctn".
	 */
	public static AnimatePlayer getAniPlayer(byte action, int aniId, int imageId, int aniIndex, boolean useAniFile, boolean flag) {
		PipAnimateSet set;
		int mode;
		if (useAniFile) {
			String name = "ani_" + aniId + "_" + (int) action;
			if (!name.equals("")) {
				set = new PipAnimateSet(World.findResource("/" + name + ".ctn", false));
				mode = 13;
			} else {
				set = null;
				mode = 1;
			}
		} else {
			set = ImageLoadManager.getAnimate("image" + imageId + ".ctn");
			mode = 1;
		}
		// A null set falls back to Tool.male[1]; a null cartoon makes the whole call return null.
		CartoonPlayer cartoon = CartoonPlayer.playCartoon(set == null ? Tool.male[1] : set, mode, 0, 0, true);
		if (cartoon == null) {
			return null;
		}
		AnimatePlayer aniPlayer = new AnimatePlayer("", null, true);
		aniPlayer.setPlayer(cartoon, true, flag);
		aniPlayer.setAniIndex(aniIndex);
		return aniPlayer;
	}

	/**
	 * Counts prizes whose required amount is within player.totalCharge and whose state is 0.
	 */
	public static int getCanGetPrizeCount() {
		int count = 0;
		for (ChargePrize prize : chargePrizes) {
			if (prize.getChargeAmt() <= player.totalCharge && prize.getState() == 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the field's own list, so changes made by callers are seen by getCanGetPrizeCount.
	 */
	public static List<ChargePrize> getChargePrizes() {
		return chargePrizes;
	}

	/**
	 * Reads a short count and then one byte block per record; a block that fails to parse is
	 * logged and still assigned.
	 */
	public static void parseRefiningData(UWAPSegment segment) {
		short count = segment.readShort();
		for (int i = 0; i < count; i++) {
			byte[] data = segment.readBytes();
			RecruitRefingData refingData = new RecruitRefingData();
			try {
				refingData.loadRecruitData(new DataInputStream(new ByteArrayInputStream(data)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// owner id -1 means the player itself
			if (refingData.getOwnerId() == -1) {
				player.setRefingData(refingData);
			} else {
				// Records whose owner pet is not found are skipped.
				Pet pet = player.getPet(refingData.getOwnerId());
				if (pet != null) {
					pet.setRefingData(refingData);
				}
			}
		}
	}

	/**
	 * Sends the fixed request with extInfo entries 2 to 4 only when isMsdkVersion holds and at
	 * least five entries exist.
	 */
	public static void txSyncInfo() {
		if (isMsdkVersion() && account.extInfo != null && account.extInfo.length >= 5) {
			Utilities.sendRequest((byte) 48, (byte) 97, account.extInfo[2], account.extInfo[3], account.extInfo[4]);
		}
	}

	/**
	 * One candidate from the connection address list: an address and its selection weight.
	 */
	static class CSBInfo {
		private String address;
		private int rate;
	}

}
