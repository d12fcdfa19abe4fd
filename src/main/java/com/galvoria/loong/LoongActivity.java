/*
 * Hosts the game as an Android activity and ties the engine, the channel login plugin and the
 * platform lifecycle together. onCreate locks a fullscreen landscape window, starts the channel
 * plugin and registers its logout listener, then initActivity measures the screen and startApp
 * builds either a software-rendered World driven by its own thread or a GLView, and installs a
 * crash reporter. The static instance and the static flags are shared with the rest of the game,
 * and the Handler fields let other threads post UI work to the main thread. Lifecycle callbacks
 * pause and resume media and forward to TalkingDataHelper and TalritiaChannelPlugins. exit() runs
 * the shutdown sequence and clears the static instance.
 */
package com.galvoria.loong;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gl.GLRenderer;
import com.gl.GLView;
import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.ILogoutListener;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.DefaultChannelPlugins;
import com.talritia.chlplugins.common.GameActivity;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.RechargeUI;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.jodoplay.JodoPlayHelper;
import com.galvoria.loong.net.UWAPSegment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaManager;

public class LoongActivity extends GameActivity {

	/**
	 * Set in the constructor so static helpers such as onNetwork, exit and the handlers can reach
	 * the live activity; exit() sets it back to null as its last step.
	 */
	public static LoongActivity instance;
	public static Display display;
	/**
	 * Guards startApp so the views, the World thread and the crash handler are created only once
	 * per process; destroyApp clears it.
	 */
	public static boolean isRun;

	private boolean isAppForeground = true;

	protected GTVM currTempGTVM;

	/**
	 * The FrameLayout built in startApp, so it is null until startApp has run.
	 */
	private ViewGroup mainView;

	protected World world;

	// for resolution.
	public static boolean isLandspace = false;

	// Show FPS
	public static boolean SHOW_FPS = false;

	// Show Debug information
	public static boolean DEBUG = false;

	public static boolean DUMP_MEM = false;

	// Set true when UC login ok
	public static boolean ucLoginOk = false;
	
	// Set true when 360 login ok
	public static boolean TT360_LOGIN_OK = false;
	
	// Set true when xiaomi login ok
	public static boolean XIAOMI_LOGIN_OK = false;
	
	// Set true when xinmei login ok
	public static boolean XINMEI_LOGIN_OK = false;
	
	// Set true when gateway login ok
	public static boolean GATEWAY_LOGIN_OK = false;

	// Set true when BAIDU login ok
	public static boolean BAIDU_LOGIN_OK = false;
	
	public static boolean JODOPLAY_LOGIN_OK = false;

	// when game activity is paused(e.g., minimized, in background), set it true.
	// set it to false in onResume.
	public static boolean appPaused = false;

	/**
	 * onCreate calls initActivity only while this is false.
	 */
	private static boolean is91Init = false;

	// 定义返回码
	public static final int RETCODE_IGBMODEL = 1;

	public static final int RETCODE_CHAT = 2;

	// SCREEN_ORIENTATION_SENSOR_LANDSCAPE 手机重力感应水平控制横屏
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	public static boolean shangbao = false;
	// Handler处理
	public static final int HANDLER_REPORT_ROLEINFO = 10001;

	public static final int HANDLER_TYPE_TENCENT = 0;

	// hand handler UC
	public static final int HANDLER_TYPE_UC = 2;

	// hand handler 360
	public static final int HANDLER_TYPE_360 = 3;
	
	// hand handler Xiaomi
	public static final int HANDLER_TYPE_XIAOMI = 4;
	
	// hand handler 91
	public static final int HANDLER_TYPE_91 = 5;
	
	// hand handler xinmei
	public static final int HANDLER_TYPE_XINMEI = 6;
	
	// hand handler gateway
	public static final int HANDLER_TYPE_GATEWAY = 7;
	
	// hand handler bai du (baidu)
	public static final int HANDLER_TYPE_BAIDU = 8;

	// have other login
	public static final int HANDLER_TYPE_OTHER = 9;
	
	public static final int HANDLER_TYPE_JODOPLAY = 10;

	public static final int HANDLER_TYPE_FUNCTION_OPENED = 32767;
	
	public static final int HANDLER_TYPE_NOTIFYLOGOUT = 999;
	
	/**
	 * Compared with Build.VERSION.SDK_INT in onCreate to decide whether the sensor-landscape
	 * orientation may be requested.
	 */
	public static final int ANDROID_BUILD_GINGERBREAD = 9;	// Build.VERSION_CODES.GINGERBREAD

	/**
	 * Publishes this object as the static instance before onCreate runs, so code triggered during
	 * creation can already use it.
	 */
	public LoongActivity() {
		instance = this;
	}

	public Handler open91ToolHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

		}

	};

	/**
	 * Opens a charge screen without reading the message: when CommonData.isOpenNewCharage is 0 the
	 * FrmVIPUI path is used, and any other value builds a RechargeUI.
	 */
	public Handler openChargeUIHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (CommonData.isOpenNewCharage == 0) {
				new FrmVIPUI();
				FrmVIPUI.openChargeUI();
			} else {
				new RechargeUI();
			}
		}

	};

	public Handler tencentHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Dispatches on msg.what; values with no case are ignored.
			switch (msg.what) {
			// Cases 3 and 4 only show the no-network dialog; when a network is present they fall
			// through to break and do nothing more.
			case 3: {
				if (!onNetwork()) {
					MessageDialogue.openInfo("",
							Utilities
									.getLocalizeString(R.string.MessageDialogue_No_Network),
							null);
					return;
				}
				break;
			}
			case 4: {
				// 断网
				if (!onNetwork()) {
					MessageDialogue.openInfo("",
							Utilities
									.getLocalizeString(R.string.MessageDialogue_No_Network),
							null);
					return;
				}
				break;
			}

			// Starts the channel plugin's login; each outcome is reported through the callback
			// methods below.
			case 9: {
				TalritiaChannelPlugins.inst().login(instance,
						new IPluginsCallback() {

							@Override
							public void onSuccess(UserInfo userInfo) {
								// The plugin's user id and token are handed to the logo function
								// as its username and password, and the plugin's extra info is
								// kept on the account first.
								String username = userInfo.getUserId();
								String password = userInfo.getToken();
								CommonData.account.extInfo = userInfo.getExtInfo();
								GameFunction.getLogo().requestLogin(username, password);
							}

							@Override
							public void onSelfLogin() {
								// For a self-managed login the saved credentials are reused when a
								// login name exists; otherwise the registration panel is pushed so
								// the player can create an account.
								Map<String, String> map = CommonData
										.getLoginData();
								if (map.get("loginname") != null) {
									GameFunction.getLogo().requestLogin(map.get("loginname"),
											map.get("password"));
								} else {
									UIContainer sesLogin = CommonComponent
											.getUIPanel().createFromFile(
													"frmRegisterNew",
													"ui_registerNew");
									CommonComponent.getUIPanel()
											.pushUI(sesLogin);
								}
							}

							@Override
							public void onFailed(String msg) {
								// Null or empty failure messages are dropped without showing a
								// dialog.
								if (msg != null && !msg.equals("")) {
									MessageDialogue
											.openInfo("", msg, null);
								}

							}
						});
				break;
			}
			case 10:// JODOPLAY
			{
				JodoPlayHelper.instance.login();
				break;
			}
			// msg.obj must be a String URL, because the cast throws for any other type; the URL is
			// opened with ACTION_VIEW.
			case 9999: {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse((String) msg.obj));
				instance.startActivity(intent);
				break;
			}
			}
		}
	};

	/**
	 * Sets only the first flag whose channel check matches, so the order of the checks decides
	 * which one is set; when no check matches, nothing changes.
	 */
	public static void SDKIsLogin() {
		if (CommonData.is360Version()) {
			TT360_LOGIN_OK = true;
		} else if (CommonData.isXIAOMIVersion()) {
			XIAOMI_LOGIN_OK = true;
		} else if (CommonData.isGatewayVersion()) {
			GATEWAY_LOGIN_OK = true;
		} else if (CommonData.isXinMeiVersion()) {
			XINMEI_LOGIN_OK = true;
		} else if (CommonData.isBaiduVersion()) {
			BAIDU_LOGIN_OK = true;
		} else if (CommonData.isJodoPlayVersion()) {
			JODOPLAY_LOGIN_OK = true;
		}
	}

	/**
	 * Asks the launcher to create a home-screen shortcut by broadcast; the title is picked from
	 * the build variant in the same order as isShortcutInstalled uses to look it up.
	 */
	private void addShortcutToDesktop() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// 快捷方式名称
		if (CommonData.isCYouVersion()) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name_cyou));
		} else if (CommonData.isBaiduVersion2()) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name_baidu2));
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
		}

		// For four channel variants no icon extra is added, so the launcher chooses the icon
		// itself.
		if (!CommonData.is91Version() && !CommonData.isDownJoyVersion()
				&& !CommonData.isUCVersion() && !CommonData.is360Version()) {
			if (CommonData.isBaiduVersion2())
				shortcut.putExtra(
						Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(this,
								R.drawable.iconbd2));
			else
				shortcut.putExtra(
						Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(this,
								R.drawable.icon));
		}

		// The shortcut relaunches this same activity class with ACTION_MAIN.
		Intent startAppInetnt = new Intent(this, this.getClass())
				.setAction(Intent.ACTION_MAIN);

		// 快捷启动动作
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startAppInetnt);

		sendBroadcast(shortcut);
	}

	/**
	 * 退出游戏
	 */
	public static void exit() {
		// Shutdown order: optional exit page, closing the connection, saving the UI package, an
		// optional page chosen by openWapOnExit, then notifyDestroyed. An exception at any step
		// skips the remaining steps and is only printed.
		try {
			if (!CommonData.exitURL.equals("")) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(Uri.parse(CommonData.exitURL));
				// Targets the stock browser activity explicitly; if it cannot be started, the
				// outer catch ends exit here and the later steps are skipped.
				it.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				instance.startActivity(it);
			}

			Utilities.isExitGame = false;
			instance.destroyApp(true);
			// The UI package is written to the "ui" RMS file after the connection has been closed.
			if (World.uiPackage != null)
				GTVM.saveRMSFile("ui", World.uiPackage.makePackage());

			// openWapOnExit 1 opens wapURL only when it is non-empty and starts with "http"; 2
			// opens downLoadPage without checks; any other value opens nothing. Each request has
			// its own catch so notifyDestroyed still runs.
			if (GlobalVar.getGlobalInt("openWapOnExit") == 1) {
				if (CommonData.wapURL != null && !CommonData.wapURL.equals("")
						&& CommonData.wapURL.startsWith("http")) {
					try {
						instance.platformRequest(CommonData.wapURL);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} else if (GlobalVar.getGlobalInt("openWapOnExit") == 2) {
				String android_downURL = CommonData.downLoadPage;
				try {
					instance.platformRequest(android_downURL);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

			if (instance != null) {
				instance.notifyDestroyed();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when wifi or mobile data is CONNECTED or CONNECTING; a missing NetworkInfo
	 * counts as DISCONNECTED. Example: wifi info null and mobile CONNECTING gives true.
	 */
	public static boolean onNetwork() {

		ConnectivityManager conMan = (ConnectivityManager) instance
				.getSystemService(CONNECTIVITY_SERVICE);

		// wifi
		NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
		NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			wifi = info.getState();
		}

		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			return true;

		// mobile 3G Data Network
		NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
		info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			mobile = info.getState();
		}

		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			return true;

		return false;
	}

	// 添加快捷方式到桌面的方法
	public void addShortcut() {
		// Two channel variants never get a shortcut; all others get one only when the launcher
		// query finds no entry with the app's title.
		boolean isExist = isShortcutInstalled();

		if (CommonData.isTencentVersion() || CommonData.isUCVersion()) {
			// do nothing.
		} else if (!isExist) {
			// Shortcut is not exist in desktop.
			addShortcutToDesktop();
		}
	}

	/**
	 * The unconditional argument is not read; the method stops the run flag and closes the network
	 * connection.
	 */
	public void destroyApp(boolean unconditional) {
		isRun = false;
		Utilities.closeConnection();
	}

	public void finish() {
		if (CommonData.is91Version()) {

		}

		super.finish();

	}

	/**
	 * Writes a heap dump named input.hprof to the root of external storage; an IOException is only
	 * printed.
	 */
	public void generateHprof() {
		try {
			Debug.dumpHprofData(Environment.getExternalStorageDirectory()
					.getPath() + "/input.hprof");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected String getAppProperty(int keyId) {
		return getString(keyId);
	}

	/**
	 * Only the key "URL" is mapped, to the wap URL string resource; every other key returns null.
	 */
	public String getAppProperty(String key) {
		if (key.equals("URL")) {
			return getAppProperty(R.string.Utilities_wapURL);
		}

		return null;
	}

	/**
	 * Passes false, so a matching file in the resource directory takes priority over the bundled
	 * asset.
	 */
	public InputStream getAssetStream(String path) throws IOException {
		return getAssetStream(path, false);
	}

	/**
	 * 如果路径下有指定的文件，则读取该文件，否则读取asset里的文件
	 * 
	 * @param path
	 * @param checkExternalStorage
	 *            为 true 时不读取SD卡上的文件，直接读取asset
	 */
	public InputStream getAssetStream(String path, boolean checkExternalStorage)
			throws IOException {
		// The default locale's string form, for example "zh_CN", is used as an asset subfolder
		// name.
		String zhCN = Locale.getDefault().toString();
		InputStream instream;
		// Built by plain concatenation, so path is expected to begin with "/": "/main.ui" becomes
		// "GenericMidp2/zh_CN/main.ui".
		String ui_path = "GenericMidp2/zh_CN" + path;
		// indexOf from length-4 finds the extension only near the end of the path: for "/main.ui"
		// (length 8) the search starts at 4 and finds ".ui" at 5. Names ending in .ui, .etd or
		// .etf always load from that assets folder.
		if ((path.indexOf(".ui", path.length() - 4)) == -1
				&& (path.indexOf(".etd", path.length() - 4)) == -1
				&& (path.indexOf(".etf", path.length() - 4)) == -1) {

			File f = new File(
					ResourcePackage.resourcePath
							+ (path.startsWith("/") ? path : "/" + path));
			// A true checkExternalStorage skips the file even when it exists and goes straight to
			// the assets.
			if (f.exists() && !checkExternalStorage) {
				instream = new FileInputStream(f);
			} else {
				// Tries the locale folder first, then the plain folder: "/img/a.png" with locale
				// zh_CN tries "240x320/zh_CN/img/a.png", then "240x320/img/a.png"; if the second
				// open fails its IOException reaches the caller.
				try {
					String resPath = "240x320/" + zhCN + path;
					instream = getAssets().open(resPath);
				} catch (Exception e) {
					String res_path = "240x320" + path;
					instream = getAssets().open(res_path);
				}
			}
		} else {
			instream = getAssets().open(ui_path);
		}

		return instream;
	}

	public ViewGroup getMainView() {
		return mainView;
	}

	/**
	 * Screen size is computed before startApp builds the views, and the channel plugin is told the
	 * app started only after both.
	 */
	protected void initActivity() {
		instance.initResolution();

		instance.startApp();

		TalritiaChannelPlugins.inst().onAppStarted(this);
	}

	/**
	 * Fills Tool's shared palette with ARGB colours; CLR_BORDER is built last because its rows
	 * copy the single colours set above, so moving it earlier would capture the previous values.
	 */
	protected void initClrPlan() {
		Tool.CLR_TINT = 0xFFFFFFFF;
		Tool.CLR_LIGHT = 0xFFFED887;
		Tool.CLR_DARK = 0xFFFFC673;
		Tool.CLR_TITLE = 0xFFFFEEA5;
		Tool.CLR_TEXT_NORMAL = 0xFF9A5A58;
		Tool.CLR_TEXT_LIGHT = 0xFFFFFFFF;
		Tool.CLR_TEXT_DARK = 0xFF000000;
		Tool.CLR_VERYDARK = 0xFF9A5A58;
		Tool.CLR_GRAY = 0xFF888888;
		Tool.CLR_L_DARK = 0xFFFED887;
		Tool.CLR_L_LIGHT = 0xFFFFEBAE;

		Tool.CLR_GRAY_DARK = 0xFF9B8A95;
		Tool.CLR_GRAY_LIGHT = 0xFFAFA1A4;
		Tool.CLR_BORDER = new int[][] {
				{ 0xFF0E2521, 0xFFF6C372, 0xFF0E2521 },
				{ Tool.CLR_LIGHT }, { Tool.CLR_VERYDARK },
				{ Tool.CLR_VERYDARK, Tool.CLR_TEXT_DARK, Tool.CLR_TINT },
				{ Tool.CLR_DARK },
				{ Tool.CLR_LIGHT },
				{ Tool.CLR_DARK },
				{ Tool.CLR_TITLE },
				{ Tool.CLR_VERYDARK },
				{ Tool.CLR_GRAY } };

	}

	/**
	 * Switches to the Taiwan locale when the part of versionString after the first "-" starts with
	 * "ATW": "1.0-ATW01" gives "ATW01". With no "-", indexOf returns -1 and the whole string is
	 * checked. Both the resources and the JVM default locale are updated.
	 */
	protected void initLocale() {
		// 切换语系
		String versionString = CommonData.versionString;
		Locale locale = null;
		locale = Locale.getDefault();
		if (versionString.substring(versionString.indexOf("-") + 1).startsWith(
				"ATW")) {
			locale = Locale.TAIWAN;
		}
		Configuration config = new Configuration();
		config.locale = locale;
		instance.getResources().updateConfiguration(config, null);
		Locale.setDefault(locale);
	}

	/**
	 * Stores the screen size in World with the longer side as width, so a 720x1280 report becomes
	 * 1280x720 whatever the current orientation.
	 */
	protected void initResolution() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		World.viewWidth = dm.widthPixels;
		World.viewHeight = dm.heightPixels;

		// swap width and height for landspace.
		if (World.viewWidth < World.viewHeight) {

			int temp = World.viewWidth;
			World.viewWidth = World.viewHeight;
			World.viewHeight = temp;
		}

		float viewRatio = (float) World.viewWidth / (float) World.viewHeight;

		float density = dm.density;
		int densityDpi = dm.densityDpi;

		// Kept in CommonData, which the crash reporter also writes into its report.
		CommonData.DEVICE_MODEL = Build.MODEL;

		// GT-P7500: usable height is 45 pixels less than reported.
		if (CommonData.DEVICE_MODEL.equals("GT-P7500")) {
			// Applied after the swap, so the 45 pixels come off the shorter side for this one
			// model.
			World.viewHeight -= 45;
		}

		// The helper and the fonts are set up from the final, adjusted size.
		ResolutionHelper.sharedResolutionHelper().init(
				new Point(World.viewWidth, World.viewHeight));

		Utilities.initFonts();
	}

	/**
	 * Scans running processes for one named like this package with foreground importance; a null
	 * process list gives false.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Re-measures the screen first; since initResolution always makes width at least height, this
	 * returns false only for a square display.
	 */
	public boolean isLandspace() {

		initResolution();

		return World.viewWidth > World.viewHeight;
	}

	/**
	 * 判断快捷方式是否已经被创建存在.
	 */
	public boolean isShortcutInstalled() {

		// Looks up the launcher2 favorites table for an entry whose title equals the app name
		// chosen by variant; a null cursor or zero rows give false, and the cursor is closed
		// either way.
		boolean result = false;
		ContentResolver cResolver = getContentResolver();
		Uri favoritesUri = Uri
				.parse("content://com.android.launcher2.settings/favorites?notify=true");
		Cursor cursor = null;
		String appName = getString(R.string.app_name);
		if (CommonData.isCYouVersion()) {
			appName = getString(R.string.app_name_cyou);
		} else if (CommonData.isBaiduVersion2()) {
			appName = getString(R.string.app_name_baidu2);
		}
		cursor = cResolver.query(favoritesUri, new String[] { "title",
				"iconResource" }, "title=?", new String[] { appName }, null);
		if (cursor != null && cursor.getCount() > 0) {
			System.out.println("已创建");
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * Resumes the media that onPause paused with pauseAllMedia.
	 */
	protected void myResume() {
		MediaManager.getInstance().resumeMedia();
	}

	protected void notifyDestroyed() {

	}

	/**
	 * Activity results are forwarded to the channel plugin after the platform handles them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		TalritiaChannelPlugins.inst().onActivityResult(this, requestCode,
				resultCode, data);

	}

	/**
	 * Only a change to landscape re-measures the screen and sets isLandspace; a change to portrait
	 * leaves both untouched.
	 */
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		Log.i("configchanged", "" + newConfig.orientation);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initResolution();
			isLandspace = true;
		}

	}

	/**
	 * The no-title feature has to be requested before any content view is set, which happens later
	 * in startApp via initActivity.
	 */
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Lock screen orientation
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fixed landscape first, replaced by sensor landscape (value 6) on API 9 and above so the
		// screen can flip between both landscape sides.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The plugin is created and given its logout listener before initActivity reports
		// onAppStarted to it.
		TalritiaChannelPlugins.inst().onCreate(this);
		TalritiaChannelPlugins.inst().setLogoutListener(new ILogoutListener() {

			@Override
			public void onLogout() {
				// On a logout outside the logo function the connection is closed, the game
				// switches to function 91, the server list is marked for reload and cached
				// messages and their count are cleared; at the logo function nothing happens.
				if (GameFunction.getCurrentFunction() != GameFunction.getLogo()) {
					Utilities.closeConnection();
					GameFunction.switchToFunction(91);
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
					Message.msgCache.clear();
					Message.newCount = 0;
				}
			}
		});

		if (!is91Init) {
			initActivity();
		}
	}

	/**
	 * Ends the process with System.exit after the plugin is destroyed, so static state such as
	 * instance and isRun never carries over to a new activity.
	 */
	protected void onDestroy() {

		super.onDestroy();

		TalritiaChannelPlugins.inst().onDestory(this);

		System.exit(0);
	}

	/**
	 * Key events go to World.instance when it exists; if it throws, the trace is printed and the
	 * platform default handles the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (World.instance != null) {
			
				return World.instance.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TalritiaChannelPlugins.inst().onNewIntent(intent);
	}

	/**
	 * Sets appPaused and pauses all media before notifying analytics and the channel plugin;
	 * onResume reverses these in the same order.
	 */
	protected void onPause() {

		super.onPause();
		appPaused = true;
		MediaManager.getInstance().pauseAllMedia();

		TalkingDataHelper.getHelper().onPause(this);
		TalritiaChannelPlugins.inst().onPause(this);
	}

	protected void onResume() {

		super.onResume();

		appPaused = false;

		myResume();

		TalkingDataHelper.getHelper().onResume(this);

		TalritiaChannelPlugins.inst().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart goes to DefaultChannelPlugins, while the other lifecycle calls go to
		// TalritiaChannelPlugins.
		DefaultChannelPlugins.inst().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TalritiaChannelPlugins.inst().onStop();
	}

	public void onWindowFocusChanged(boolean hasFocus) {

	}

	protected void pauseApp() {

	}

	/**
	 * Opens the URL with ACTION_VIEW and returns false in every case; a failed startActivity
	 * throws to the caller.
	 */
	public boolean platformRequest(String URL) {

		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setData(Uri.parse(URL));
		startActivity(it);

		return false;
	}

	public void setCurrTempGTVM(GTVM currTempGTVM) {
		this.currTempGTVM = currTempGTVM;
	}

	/**
	 * gl.checkOpenGLVersion sets gl.enable. Without GL the World view is shown directly and run by
	 * a new "WorldRunThread", with the GL thread flag cleared; with GL a World is still created
	 * but a GLView is shown and no thread is started here.
	 */
	protected void startApp() {

		if (isRun)
			return;
		isRun = true;

		// init clr plan
		initClrPlan();

		gl.checkOpenGLVersion(this);
		if (!gl.enable)
		{
			mainView = new FrameLayout(this);
			world = new World(this);
			mainView.addView(world);
			Utilities.setDisplay(display, world);

			// force world to use thread run.
			GLRenderer.drivingByGLThread = false;
			new Thread(world, "WorldRunThread").start();
			setContentView(mainView);
		} else {
			mainView = new FrameLayout(this);
			world = new World(this);
			GLView gLView = new GLView(this);
			mainView.addView(gLView);
			Utilities.setDisplay(display, gLView);
			setContentView(mainView);
		}

		// report crashes to the server; exit on our own OutOfMemoryError
		final Thread.UncaughtExceptionHandler previousHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			// Requests an exit only for an OutOfMemoryError whose trace also mentions one of the
			// game's own package prefixes.
			private boolean needExit(String trace) {
				return (trace.contains("com.talritia") || trace
						.contains("com.galvoria"))
						&& trace.contains("java.lang.OutOfMemoryError");
			}

			public void uncaughtException(Thread thread, Throwable ex) {
				String trace = "";
				try {
					ex.printStackTrace();
					// The report segment carries the device model, the thread name and the report
					// text, is sent with Utilities.sendRequest, and is followed by a one-second
					// pause before the handler continues.
					UWAPSegment segment = new UWAPSegment((byte) 0x7f,
							(byte) 0x7f);
					segment.writeString(CommonData.DEVICE_MODEL);
					segment.writeString(thread.getName());

					StringWriter info = new StringWriter();
					PrintWriter printWriter = new PrintWriter(info);
					ex.printStackTrace(printWriter);
					String result = info.toString();
					trace = result;

					// The report text starts with the OpenGL version, GPU info, the GL flag and
					// the needExit result, followed by the stack trace.
					result = "OpenGL ES Version:"
							+ gl.getOpenGLVersionString() + ":\nGPUINFO:"
							+ gl.GPUInfo + "\nGL enable:" + gl.enable
							+ "\ncrash : " + needExit(trace) + "\n" + result;
					segment.writeString(result);
					android.util.Log.i("Loong Crash", result);
					Utilities.sendRequest(segment);
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// trace stays empty if building the report failed before it was assigned, so
				// needExit is false and the process is not ended here.
				if (needExit(trace)) {
					System.exit(1);
				}
				// Reached only when needExit was false, since System.exit does not return; the
				// crash is then passed to the handler that was installed before.
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});

	}
}
