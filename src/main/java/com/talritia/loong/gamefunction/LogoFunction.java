/*
 * Runs the title screen: splash logos and a logo entrance, a resource update check on a background
 * thread, then a tap that reveals the enter and login buttons, the server picker and a fan-out
 * options menu. Control moves through the int field state: animation callbacks set it, cycle() and
 * the update thread advance it, and onClick, onActionDown and onActionUp pass touches to the
 * buttons in btns only once it reaches 3. Channel flags on CommonData choose the logo, the button
 * handlers and the login path, and login ends in UWAPSegment requests sent through
 * Utilities.sendRequest. Sound and vibration switches live in a two-byte record store entry, and
 * release() undoes what init() built.
 */
package com.talritia.loong.gamefunction;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.IStartUpMovieCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionSetImage;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionAnimate;
import com.talritia.loong.graphics.action.interval.JGActionAnimation;
import com.talritia.loong.graphics.action.interval.JGActionBezierBy;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.action.interval.ease.JGEaseBounceOut;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.BezierConfig;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.ISpriteEventHandler;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.sprite.JGSpriteFrameCache;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.graphics.texture.JGTextureCache;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.CheckUpdateActivity;
import com.talritia.loong.ui.activity.UpdateList;
import com.talritia.loong.ui.activity.UpgradeActivity;
import com.talritia.loong.ui.frm.FrmServerSelect;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.baidu.BaiduDuoKuHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.jodoplay.JodoPlayHelper;
import com.galvoria.loong.net.GZIP;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;
import javax.microedition.media.MediaManager;

/**
 * Keeps every title-screen node in a field so animation callbacks, touch handlers and release()
 * all reach the same sprites; init() must run before cycle(), paint() or any touch method, since
 * each of them reads these fields.
 */
public class LogoFunction extends GameFunction {
	/**
	 * Screen phase: -100 until the logo entrance finishes, -1 once it has, 0 while the update
	 * thread runs, 1 when it ends and the prompt blinks, 2 just after the tap, 3 once the button
	 * reveal finishes and touches reach the buttons, and 4 while the APK download form shows.
	 * paint() draws the update panel only in states 0 and 4. The update thread also writes this
	 * field, outside the game loop.
	 */
	private int state = -100;

	/**
	 * Root for the title artwork, placed at (240,160) in init(), so every child position is an
	 * offset from that point.
	 */
	private JGNode sprites = new JGNode();
	/**
	 * The touch methods walk only the direct children of this node, so a button reacts to touches
	 * only if it has been added here.
	 */
	private JGNode btns = new JGNode();// 带按钮状态的，如未登录和已登录，按钮显示不同
	private JGSprite background;// 背景
	private JGSprite free;// 免费
	private JGSprite logo;// LOGO
	/**
	 * One frame per entry of CommonData.logoImages, played in turn before the title; the array is
	 * empty when there are no logo images or when the server list must be set up first, and then
	 * the splash is skipped.
	 */
	private JGSpriteFrame[] splashLogo;// 启动logo
	private JGSprite press;// 点击开始游戏
	private JGSprite version;
	private boolean directLogin = false;
	private boolean directUcLogin = false;
	private boolean directDownJoyLogin = false;
	private boolean nicknameGot = false;// 是否获取了昵称
	/**
	 * Nine-slice image stretched to the view height; its bitmap becomes the texture of
	 * spriteRight.
	 */
	private Scale9Image imageRight;
	private JGSprite spriteRight;
	/**
	 * True when music and sound are off; set by loadSwitchStatus, flipped by SoundBtnHandler and
	 * stored as byte 0 of the switch record.
	 */
	private boolean soundPause = false;

	private JGClickSprite btnShockSprite;// 震动按钮
	private JGClickSprite btnOptionSprite;//选项按钮
	private JGClickSprite btnOfficialWebSprite;//官方网站按钮
	private JGClickSprite lovebtnAbout;//关于按钮
	private JGClickSprite lovebtnHelp;//帮助按钮
	private JGClickSprite lovebtnMore;//更多按钮
	public JGClickSprite btnSound;//音效按钮
	private JGSpriteFrame btnOption1, btnOption2;//选择按钮图片
	/**
	 * btnShock1 and btnShock2 are the normal and pressed images while vibration is on; btnShock3
	 * and btnShock4 are used while it is off.
	 */
	private JGSpriteFrame btnShock1, btnShock2, btnShock3, btnShock4;//震动
	/**
	 * voice1 and voice2 are the normal and pressed images while sound is on; voice3 and voice4 are
	 * used while it is off.
	 */
	public JGSpriteFrame voice1, voice2, voice3, voice4;//音效按钮图片

	/**
	 * Makes initShowButtonsAni build the buttons only once; release() clears it, so the next init
	 * and tap build them again.
	 */
	private boolean buttonAniInited = false; // 按钮动画是否初始化

	private JGAction logoAction;// logo动画
	private JGAction pressAction;// 点击开始游戏
	/**
	 * Held in a field so that release() can remove this endless action from the shared action
	 * manager.
	 */
	private JGAction lightActionRep;// 进入亮边重复
	private JGAction btnOptionAction;
	private JGAction btnShockAction;//震动按钮动画
	private JGAction btnOfficialWebAction;
	private JGAction lovebtnAboutAction, lovebtnHelpAction, lovebtnMoreAction;
	private JGAction btnSoundAction;
	/**
	 * Home position of the options button, set to (-218,135) in initOptionButtons; every fan-out
	 * button starts and ends here, and its moves are offsets from this point.
	 */
	private int btnOptionSpriteX;
	private int btnOptionSpriteY;
	/**
	 * True when vibration is off; stored as byte 1 of the switch record and copied to
	 * Utilities.IS_SHOCK_OFF.
	 */
	private boolean isShockOff;//震动按钮开关
	/**
	 * Records whether the fan-out buttons are out, so btnOptionsHandler knows whether the next
	 * click opens the menu or closes it.
	 */
	private boolean isOptionsOpen;//打开选项按钮
	/**
	 * When true, init() skips the splash, and the background callback lays out the logo directly
	 * and calls onClick(null) in place of an entrance animation.
	 */
	private boolean needInitServerList = false;

	/**
	 * Saved login pairs from CommonData.getLoginData(); when there is no "loginname" entry, no
	 * account has been stored yet.
	 */
	public Map<String, String> loginData;

	/**
	 * Set when one channel's relogin falls back to the in-game login form; refreshServerInfo()
	 * clears it and calls enterGame() once a server has been picked.
	 */
	private boolean cmccRelogin = false;

	public LogoFunction(int type) {
		super(type);
	}

	/**
	 * 返回选项按钮
	 */
	private void btnOfficialWebActionOff() {
		// Pulls the web button back to the options button in 0.1 s; the end callback hides it and
		// removes its handler, so it stays inert until btnOfficialWebActionOn attaches a new one.
		btnOfficialWebSprite.setVisible(true);
		btnOfficialWebAction = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)),
				// 清空事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						btnOfficialWebSprite.setVisible(false);
						btnOfficialWebSprite.setEventHandler(null);
					}
				}));

		btnOfficialWebSprite.runAction(btnOfficialWebAction);
	}

	/**
	 * 显示选项按钮
	 */
	private void btnOfficialWebActionOn() {
		// Fans the web button out in two moves: first to 132 above the options button, then back 2
		// to its resting offset of 130. The handler is attached only after the second move, so the
		// button cannot be clicked while it is still moving.
		btnOfficialWebSprite.setVisible(true);
		JGActionSequence btnOptionActionPre = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,
				btnOptionSpriteY - 132)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					// Reads the field when the callback fires, so it runs the settling action
					// assigned just below even though that assignment comes after this sequence is
					// built; both must be set before runAction.
					public void anctionCallback(JGNode node) {
						// 离选项按钮远一些的按钮动作
						btnOfficialWebSprite.runAction(btnOfficialWebAction);
					}
				}));
		// Settling move with options Y at 135: 135 - 130 = 5. It is stored in the field because
		// the callback above starts it from there.
		btnOfficialWebAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY - 130)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						btnOfficialWebSprite.setEventHandler(new OfficialWebHandler());
					}
				}));

		btnOfficialWebSprite.runAction(btnOptionActionPre);
	}

	/**
	 * 返回选项按钮
	 */
	private void btnShockActionOff() {
		// Same collapse as the web button: back to the options position, then hidden with no
		// handler.
		btnShockSprite.setVisible(true);
		btnShockAction = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)),
				// 清空事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						btnShockSprite.setVisible(false);
						btnShockSprite.setEventHandler(null);
					}
				}));

		btnShockSprite.runAction(btnShockAction);
	}

	/**
	 * 显示选项按钮
	 */
	private void btnShockActionOn() {
		// Shock button fan-out: it overshoots to 92 above the options button, then settles at 90
		// (y = 45) before btnShockHandler is attached.
		btnShockSprite.setVisible(true);
		JGActionSequence btnOptionActionPre = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,
				btnOptionSpriteY - 92)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					// Picks up btnShockAction from the field when it fires, after the assignment
					// below.
					public void anctionCallback(JGNode node) {
						// 离选项按钮远一些的按钮动作
						btnShockSprite.runAction(btnShockAction);
					}
				}));
		btnShockAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY - 90)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						btnShockSprite.setEventHandler(new btnShockHandler());
					}
				}));

		btnShockSprite.runAction(btnOptionActionPre);
	}

	/**
	 * 返回选项按钮
	 */
	private void btnSoundActionOff() {
		// Collapses the sound button to the options position; the callback hides it and detaches
		// its handler.
		btnSound.setVisible(true);
		btnSoundAction = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)),
				// 清空事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						btnSound.setVisible(false);
						btnSound.setEventHandler(null);
					}
				}));

		btnSound.runAction(btnSoundAction);
	}

	/**
	 * 显示选项按钮
	 */
	private void btnSoundActionOn() {
		// Sound button fan-out: it overshoots to 52 above the options button and settles at 50 (y
		// = 85), the nearest of the three vertical buttons, then gets SoundBtnHandler.
		btnSound.setVisible(true);
		JGActionSequence btnSoundActionPre = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,
				btnOptionSpriteY - 52)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						// 离选项按钮远一些的按钮动作
						btnSound.runAction(btnSoundAction);
					}
				}));
		btnSoundAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY - 50)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						btnSound.setEventHandler(new SoundBtnHandler());
					}
				}));

		btnSound.runAction(btnSoundActionPre);
	}

	private void enterGame() {
		// If the channel plugin already holds a session, the game goes straight to server entry;
		// otherwise the plugin login runs first, and its callbacks decide what happens next.
		if (TalritiaChannelPlugins.inst().isLogin()) {
			getServerAndEnterGame();
		} else {
			// Success sends an account-center login using the plugin's user id and token as name
			// and password; failure only shows the message; self-login falls back to the game's
			// own account forms.
			TalritiaChannelPlugins.inst().login(LoongActivity.instance, new IPluginsCallback() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					String userName = userInfo.getUserId();
					String userPassword = userInfo.getToken();
					// The extra info is stored on the shared account before the login request is
					// sent.
					CommonData.account.extInfo = userInfo.getExtInfo();
					requestLogin(userName, userPassword);
				}

				@Override
				public void onFailed(String msg) {
					// A null or empty message has nothing to show, so no dialogue opens.
					if (msg != null && !msg.equals("")) {
						MessageDialogue.openInfo("", msg, null);
					}
				}

				@Override
				public void onSelfLogin() {
					loginData = CommonData.getLoginData();
					// With no saved login name, the register form is pushed; otherwise the saved
					// account goes straight on to server entry.
					if (loginData.get("loginname") == null) {
						UIContainer form = CommonComponent.getUIPanel().createFromFile("frmRegisterNew", "ui_registerNew");
						CommonComponent.getUIPanel().pushUI(form);
					} else {
						getServerAndEnterGame();
					}

				}

			});

		}
	}

	private void getServerAndEnterGame() {
		// Does nothing while loginBakForServerID is null, that is, before server data exists. An
		// empty array picks the first server number; a non-empty one uses loginServerIDIndex.
		// Example: serverNum {7,9} with an empty array targets 7; with index 1 and a non-empty
		// array it targets 9.
		if (CommonData.loginBakForServerID != null) {
			if (CommonData.loginBakForServerID.length == 0) {
				if (CommonData.serverNum.length > 0) {
					UWAPSegment.defaultDstId = CommonData.serverNum[0];
				}
			} else if (CommonData.serverNum != null) {
				UWAPSegment.defaultDstId = CommonData.serverNum[CommonData.loginServerIDIndex];
			}

			// Sends the enter-server request, then plays sound 0.
			requestLoginGame();
			MediaManager.getInstance().playSound(0, 0);
		}
	}

	@Override
	public void cycle() {
		// The update thread starts once per -1: this call moves state to 0 at once, and only the
		// logo callbacks in init() set -1.
		if (state == -1) {
			state = 0;
			new Thread(checkUpgradeRunnable).start();
		}

		if(CommonData.isTencentVersion())
		{
			
		}
	}

	/**
	 * While true, the update thread skips all network work and goes straight to state 1; the
	 * download path below runs only when this is false.
	 */
	private boolean skipUpgradeCheck = true;

	/**
	 * Update check on its own thread. It fetches a gzip "name=size" index from the CDN, compares
	 * it with the stored or packaged index, downloads each listed file into the resource directory
	 * and updates the panel labels as it goes. It then saves the new index and sets state 1, which
	 * starts the blinking prompt.
	 */
	private Runnable checkUpgradeRunnable = new Runnable() {
		public void run() {
			// The do-while(false) lets every break fall through to the state change at the end, so
			// both success and an I/O failure finish in state 1.
			do {
				try {

					if (skipUpgradeCheck) {
						state = 1;
						press.runAction(pressAction);
						return;
					}

					// Shared base URL for the index and for every file: CDN root, localized path,
					// then a slash.
					String url = CheckUpdateActivity.CDN + ResourcePackage.LOCALIZE_PATH + "/";

					URL c_url = new URL(url + "list.index");
					int i = 0;
					// Downloads the index again whenever it cannot be inflated; i counts those
					// failures, and on the 11th (i = 11) the thread returns without reaching state
					// 1.
					while (true) {
						HttpURLConnection conn = (HttpURLConnection) c_url.openConnection();
						conn.connect();

						byte[] from_network_list = Utilities.getBytesFromInput(conn.getInputStream());

						String readLine = null;
						BufferedReader br = null;
						UpdateList net_ulist = null;
						try {
							byte[] data_inflate = GZIP.inflate(from_network_list);
							InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(data_inflate));

							br = new BufferedReader(inputStreamReader);
							net_ulist = new UpdateList();
						} catch (Exception e1) {
							e1.printStackTrace();
							i++;

							conn.disconnect();
							if (i > 10) {
								return;
							} else {
								continue;
							}
						}
						conn.disconnect();
						// Parses "name=size" lines. At end of stream readLine returns null, split
						// throws, the catch's continue jumps to the condition, and that sees null
						// and ends the loop; a line without "=" is skipped the same way.
						do {
							try {
								// 读取上面的字节数组对应的InputStream，一行一行的读取数据
								readLine = br.readLine();
								String[] split = readLine.split("=");
								net_ulist.addItem(split[0], split[1]);
							} catch (Exception readline_erro) {
								readline_erro.printStackTrace();
								continue;
							}

							// 如果readLine为null说明已经读到结尾
						} while (readLine != null);

						// Creates the resource directory so the index and downloaded files have
						// somewhere to go.
						File dir = new File(ResourcePackage.resourcePath);
						if (!dir.exists()) {
							dir.mkdirs();
						}

						String fileName = ResourcePackage.resourcePath + "/list.index";
						File f = new File(fileName);
						// A stored index from an earlier update takes priority; the first run
						// falls back to the index packaged in the assets.
						boolean exists = f.exists();
						byte[] data_inflate;

						// 判断本地是否存在list文件
						if (exists) {
							InputStream fin = new FileInputStream(f);
							int length = fin.available();
							byte[] buffer = new byte[length];
							fin.read(buffer);
							fin.close();
							data_inflate = GZIP.inflate(buffer);
						} else {
							InputStream fin = LoongActivity.instance.getAssetStream("/listindex");
							int length = fin.available();
							byte[] buffer = new byte[length];
							fin.read(buffer);
							fin.close();
							data_inflate = GZIP.inflate(buffer);
						}
						// Local index as parsed from whichever source was chosen; different()
						// against the network index gives the first list of files to fetch.
						UpdateList local_ulist = new UpdateList();
						// 用于读取解压之后的字节数组
						InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(data_inflate));

						// 一行一行的读取数据
						br = new BufferedReader(inputStreamReader);

						readLine = null;
						do {
							try {

								// 读取解压之后的字节数组对应的InputStream，一行一行的读取数据
								readLine = br.readLine();
								String[] split = readLine.split("=");
								local_ulist.addItem(split[0], split[1]);

							} catch (Exception readline_erro) {
								readline_erro.printStackTrace();
								continue;
							}
							// 如果readLine为null说明已经读到结尾
						} while (readLine != null);

						// 取得需要下载的文件列表
						List<String> list = local_ulist.different(net_ulist);

						/**
						 * 相同部分 从  assets里面取得一份list信息，和从网络取得的数据一起比对,如果有新增的也添加到list中
						 * */
						if (exists) {
							// 从assets里面提取一份list信息
							InputStream fin = LoongActivity.instance.getAssetStream("/listindex");
							// Only with a stored index: the packaged index is also parsed and
							// compared with the network one, so files from the install that were
							// never downloaded are not missed.
							int length = fin.available();
							byte[] buffer = new byte[length];
							fin.read(buffer);
							fin.close();
							byte[] data_inflate_ASSETS = GZIP.inflate(buffer);
							UpdateList asset_ulist = new UpdateList();
							// 用于读取解压之后的字节数组
							inputStreamReader = new InputStreamReader(new ByteArrayInputStream(data_inflate_ASSETS));

							// 一行一行的读取数据
							br = new BufferedReader(inputStreamReader);

							readLine = null;
							do {
								try {

									// 读取解压之后的字节数组对应的InputStream，一行一行的读取数据
									readLine = br.readLine();
									String[] split = readLine.split("=");
									asset_ulist.addItem(split[0], split[1]);

								} catch (Exception readline_erro) {
									readline_erro.printStackTrace();
									continue;
								}
								// 如果readLine为null说明已经读到结尾
							} while (readLine != null);

							// Files the packaged index marks as differing are queued only if they
							// are missing from the resource directory.
							List<String> different = asset_ulist.different(net_ulist);

							for (String element : different) {
								File f_exists = new File(ResourcePackage.resourcePath + "/" + element);
								if (!f_exists.exists()) {
									list.add(element);
								}
							}

							// Every network entry whose file exists but whose byte length, as a
							// decimal string, differs from the index value is queued once.
							// Example: a file of 2048 bytes listed as "2050" is queued; one listed
							// as "2048" is not.
							for (String element : net_ulist.getNames()) {
								if (element == null)
									continue;
								File f_flie = new File(ResourcePackage.resourcePath + "/" + element);
								// 对比新增的文件和需要升级的文件是否有重复
								if (f_flie.exists() && !String.valueOf(f_flie.length()).equals(net_ulist.getItem(element))) {
									if (!list.contains(element)) {
										list.add(element);
									}
								}//if flie.exists

							}

						}//if exists

						// Counts files, not bytes; the labels below show downloadSize -
						// downloaded, so 12 queued with 3 done reads 9 remaining.
						downloadSize = list.size();

						// 取得下载数量后创建下载界面文字
						JGSpriteFrame spriteFrame = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao,
								(downloadSize - downloaded) + ""), 0xffffff, 0, 30);

						// Each file is fetched in turn; an exception is printed and the loop moves
						// on to the next file.
						for (String element : list) {

							File f_new = new File(ResourcePackage.resourcePath + "/" + element);//dir

							try {
								// Skips names whose canonical path falls outside the resource
								// directory, so an index entry cannot write elsewhere.
								if (!isInResourcePath(f_new)) {
									continue;
								}

								if (f_new.exists() != true) {
									f_new.createNewFile();
								}
								// Opening the stream truncates any old copy before the new bytes
								// arrive.
								FileOutputStream writter = new FileOutputStream(f_new);
								HttpURLConnection c_down_url = null;
								InputStream newPackageStream = null;
								try {
								c_down_url = (HttpURLConnection) new URL(url + element).openConnection();
								c_down_url.connect();
								int filesize = c_down_url.getContentLength();
								newPackageStream = c_down_url.getInputStream();
								byte buff[] = new byte[1024];
								int count = 0;
								int readSize = 0;
								// Reads in 1 KB chunks and refreshes the three panel labels after
								// every read.
								do {

									readSize = newPackageStream.read(buff);

									count += readSize;
									float progress = (float) count / filesize;

									final int pg = (int) (progress * 100);
									boolean uiUpdated = true;
									try {
										// 取得当前下载进度
										Message msg = new Message();
										msg.arg1 = pg;
										msg.obj = element;
										msg.what = 0;

										// 下载进度用%表示
										spriteFrame = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao,
												(downloadSize - downloaded) + ""), 0xffffff, 0, 30);

										// Refreshes the "files still needed" label with the
										// remaining count.
										tsCheckupdate.init(spriteFrame);
										// Drops everything from the first dot for display only:
										// "ui.pak" shows as "ui". The URL was built before this
										// point, so it is unaffected.
										int extensionIndex = element.indexOf(".");

										if (extensionIndex != -1) {
											element = element.substring(0, extensionIndex);
										}
										// Overall percentage by files finished: 3 of 12 gives (3 /
										// 12) * 100 = 25%.
										spriteFrame = JGSpriteFrame.create(
												Utilities.getLocalizeString(R.string.LogoFunction_downloadtip)
														+ (int) ((downloaded * 1.0 / downloadSize) * 100) + "%", 0xffffff, 0, 24);
										JGSpriteFrame spriteFrame2 = JGSpriteFrame.create(Utilities
												.getLocalizeString(R.string.CheckUpdateActivity_XiaZai)
												+ ":" + element, 0xffffff, 0, 24);

										tsPercent.init(spriteFrame);
										tsDownloading.init(spriteFrame2);

									} catch (Exception e) {
										e.printStackTrace();
										uiUpdated = false;
									}

									// A non-positive read marks the end of this file: it is
									// counted as downloaded and the inner loop ends.
									if (uiUpdated && readSize <= 0) {
										downloaded++;
										writter.close();
										break;
									}

									writter.write(buff, 0, readSize);

								} while (true);
								} finally {
									if (newPackageStream != null) {
										newPackageStream.close();
									}
									if (c_down_url != null) {
										c_down_url.disconnect();
									}
									writter.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Saves the raw, still-compressed network index as the new local index
						// only when something was queued, so the next run compares against it.
						if (list.size() > 0) {
							if (f.exists() != true) {
								f.createNewFile();
							}
							FileOutputStream writter = new FileOutputStream(f);
							writter.write(from_network_list);
							writter.close();
						}
						break;
					}
					break;

				} catch (MalformedURLException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}

			} while (false);

			// Reached after the index pass, with or without downloads, and after any break on an
			// I/O error.
			state = 1;

			press.runAction(pressAction);

		}
	};
	/**
	 * Compares canonical paths, so ".." and links are resolved first. The trailing separator stops
	 * a sibling with a longer name from matching: with base "/res/", "/res2/a" fails while
	 * "/res/a" passes.
	 */
	private static boolean isInResourcePath(File file) throws IOException {
		String base = new File(ResourcePackage.resourcePath + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Set by download() before the APK download form appears.
	 */
	private String downloadUrl = "";

	/**
	 * Streams the file at downloadUrl into UpgradeActivity.saveFileName in 1 KB chunks, until a
	 * read returns zero or less or interceptFlag is set; downloadSize holds the running byte count
	 * here, not a file count.
	 */
	private Runnable downApkRunnable = new Runnable() {
		String savePath = UpgradeActivity.savePath;
		String saveFileName = UpgradeActivity.saveFileName;
		boolean interceptFlag = false;

		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);

				byte buf[] = new byte[1024];
				int count = 0;
				do {
					int numread = is.read(buf);
					count += numread;
					downloadSize = count;
					int progress = (int) (((float) count / length) * 100);
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the update panel, centred at (240,160): the status label at y 60, a spinner at y 20
	 * turning 360 degrees every 1.5 s, a percentage label at y 80 and a file-name label at y 100,
	 * the last two filled in by the update thread.
	 */
	public void initCheckUpgradeForm() {

		upgradePanel = new JGNode();
		upgradePanel.setAnchor(0.5f, 0.5f);
		upgradePanel.setPosition(240, 160);

		// 创建文本控件
		tsCheckupdate = JGSprite.create(JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_ZhengZaiJianCha), 0xffffff,
				0, 30));
		tsCheckupdate.setAnchor(0.5f, 0.5f);
		tsCheckupdate.setPosition(0, 60);
		upgradePanel.addChild(tsCheckupdate);

		// 加载中旋转动画
		loadingTurn = JGSprite.create(JGSpriteFrame.create("zairu_turn"));
		loadingTurn.setPosition(0, 20);
		JGActionRotateBy zaiRuTurn = new JGActionRotateBy(1.5f, 360);
		zaiRuTurnJgAction = new JGActionRepeatForever(new JGActionSequence(zaiRuTurn));
		loadingTurn.runAction(zaiRuTurnJgAction);
		upgradePanel.addChild(loadingTurn);

		// 创建文本控件
		tsPercent = new JGSprite();
		tsPercent.setPosition(0, 80);
		upgradePanel.addChild(tsPercent);

		tsDownloading = new JGSprite();
		tsDownloading.setPosition(0, 100);
		upgradePanel.addChild(tsDownloading);
	}

	private JGSprite loadingTurn;

	private JGActionRepeatForever zaiRuTurnJgAction;

	/**
	 * 初始化下载apk界面
	 */
	public void initDownloadApkForm() {

		// Replaces upgradePanel with a spinner and a status label only; the fields tsPercent and
		// tsDownloading still point at the sprites of the earlier panel.
		upgradePanel = new JGNode();
		upgradePanel.setAnchor(0.5f, 0.5f);
		upgradePanel.setPosition(240, 160);

		// 加载中旋转动画
		loadingTurn = JGSprite.create(JGSpriteFrame.create("zairu_turn"));
		loadingTurn.setPosition(0, 20);
		JGActionRotateBy zaiRuTurn = new JGActionRotateBy(1.5f, 360);
		zaiRuTurnJgAction = new JGActionRepeatForever(new JGActionSequence(zaiRuTurn));
		loadingTurn.runAction(zaiRuTurnJgAction);
		upgradePanel.addChild(loadingTurn);

		// 创建文本控件
		tsCheckupdate = JGSprite.create(JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_ZhengZaiJianCha), 0xffffff,
				0, 30));
		tsCheckupdate.setAnchor(0.5f, 0.5f);
		tsCheckupdate.setPosition(0, 60);
		upgradePanel.addChild(tsCheckupdate);

	}

	public void download(String downloadUrl) {
		// State 4 makes paint() draw the new panel; every button in btns is hidden first.
		this.downloadUrl = downloadUrl;
		state = 4;
		for (JGNode node : btns.getChildren()) {
			node.setVisible(false);
		}
		initDownloadApkForm();
	}

	public int getHandlerType() {
		// The first matching channel flag wins, and the result is sent to the activity's handler
		// in onClick; the values run 0 and 2 to 10 with 9 as the default, and 1 is never returned.
		return (CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) ? 0 : CommonData.isUCVersion()
				? 2
				: CommonData.is360Version()
						? 3
						: CommonData.isXIAOMIVersion()
								? 4
								: CommonData.is91Version()
										? 5
										: CommonData.isGatewayVersion()
												? 7
												: CommonData.isXinMeiVersion()
														? 6
														: CommonData.isBaiduVersion() ? 8 : CommonData.isJodoPlayVersion()
																? 10
																: 9;
	}

	public boolean getNeedInitServerList() {
		return needInitServerList;
	}

	public void setNeedInitServerList(boolean needInitServerList) {
		this.needInitServerList = needInitServerList;
	}

	/**
	 * 初始化.
	 */
	@Override
	public void init() {

		// Loads nine coloured and nine grey level icons, indexes 0 to 8, for the nickname line
		// that paint() draws only for this same flag.
		if (CommonData.isMsdkVersion()) {

			imageLanZuan = new Image[9];
			for (int i = 0; i < imageLanZuan.length; i++) {
				imageLanZuan[i] = ImageManager.getImage("lan_zuan" + i);
			}

			imageLanZuan_Hui = new Image[9];
			for (int i = 0; i < imageLanZuan_Hui.length; i++) {
				imageLanZuan_Hui[i] = ImageManager.getImage("lan_zuan" + i + "_hui");
			}

		}

		// Clears the shared node, frame and action managers so nothing from the previous screen
		// keeps drawing or animating.
		JGNodeManager.sharedJGNodeManager().clear();
		JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();
		JGActionManager.sharedJGActionManager().clearAction();
		MediaManager.getInstance().pauseAllMedia();
		// Must run before the buttons are built, because initOptionButtons picks the sound and
		// vibration images from the flags it loads.
		loadSwitchStatus();//读取开关状态
		// 清除所有信息
		Chat.clear();
		GameFunction.getFindGold().clear();
		// A fresh Player with login false, so no state from an earlier session carries into the
		// title screen.
		CommonData.player = new Player();
		CommonData.player.login = false;//重置是否登陆标志

		/**
		 * 控制按钮加载
		 */

		btnOption1 = JGSpriteFrame.create("btn_option_1");
		btnOption2 = JGSpriteFrame.create("btn_option_2");
		btnOptionSprite = new JGClickSprite(btnOption1, btnOption2);

		// The extra help and more-games buttons exist only under this flag, and initShowButtonsAni
		// places them only under the same flag.
		if (CommonData.isCMCCVersion()) {
			btnHelp = new JGClickSprite(JGSpriteFrame.create("cmcc_btn_help"), JGSpriteFrame.create("cmcc_btn_help_p"));
			btnMoreGame = new JGClickSprite(JGSpriteFrame.create("cmcc_btn_game"), JGSpriteFrame.create("cmcc_btn_game_p"));
		}

		// 屏蔽功能按钮
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		GuideUI.clearGuide();

		loginData = CommonData.getLoginData();

		imageRight = new Scale9Image("mainpage_right", -1, ResolutionHelper.sharedResolutionHelper().getViewSize().y);
		imageRight.split(2, 2, 10, 10);

		spriteRight = JGSprite.create(JGSpriteFrame.create(JGTexture.create("mainpage_right", imageRight.getImage())));

		background = JGSprite.create(JGSpriteFrame.create("xj_background", true));

		free = JGSprite.create(JGSpriteFrame.create("free"));

		// Logo artwork by channel flag, with "logo" as the default.
		if (CommonData.isLoveGameVersion()) {
			logo = JGSprite.create(JGSpriteFrame.create("logo_lovegame"));
		} else if (CommonData.isCYouVersion()) {
			logo = JGSprite.create(JGSpriteFrame.create("logocyou"));
		} else if (CommonData.isJianWanVersionNoLogo()) {
			logo = JGSprite.create(JGSpriteFrame.create("logo_transparent"));
		} else {
			logo = JGSprite.create(JGSpriteFrame.create("logo"));
		}

		press = JGSprite.create(JGSpriteFrame.create(Utilities.getLocalizeString(R.string.LogoFunction_clickStartGame), 0xffffff,
				0, 30));

		version = JGSprite.create(JGSpriteFrame.create(Utilities.getLocalizeString(R.string.LogoFunction_version)
				+ CommonData.version, 0xffffff, 0, 20));
		// Only builds splash frames when logo images exist and the server list does not need
		// setting up first.
		splashLogo = CommonData.logoImages != null && !getNeedInitServerList() ? (new JGSpriteFrame[CommonData.logoImages.length]) : (new JGSpriteFrame[0]);

		for (int i = 0; i < splashLogo.length; i++) {
			splashLogo[i] = JGSpriteFrame.create(CommonData.logoImages[i]);
		}
		// Background, prompt and logo start hidden or fully transparent; their actions later
		// reveal them through JGActionShow and fades.
		background.setAlpha(0);
		background.setVisible(false);
		press.setVisible(false);
		press.setAnchor(0.5f, 1);
		press.setPosition(0, 155);
		press.setAlpha(0);
		logo.setVisible(false);

		// The "free" badge is anchored at its top-right, 300 right of centre; freeMoveIn shifts it
		// 60 left to 240, which the server-list branch also sets directly.
		free.setAnchor(1, 0);
		free.setPosition(300, -160);
		version.setAnchor(0, 0);
		// Top-left anchor at (-240,-160) from the centre at (240,160) puts the version text at the
		// top-left corner of the view.
		version.setPosition(-240, -160);
		version.setVisible(false);

		btns.setPosition(240, 160);
		sprites.setPosition(240, 160);

		// Z order: the background at -1 sits under the prompt and version, and free and logo at 1
		// sit above them.
		sprites.addChild(background, -1);

		sprites.addChild(version);
		sprites.addChild(press);

		sprites.addChild(free, 1);
		sprites.addChild(logo, 1);

		// Endless bob: 10 up over 1 s, then back down over 1 s.
		JGActionMoveBy logoAction1 = new JGActionMoveBy(1, new PointF(0, -10));
		logoAction = new JGActionRepeatForever(new JGActionSequence(logoAction1, logoAction1.reverse()));
		// Endless blink for the prompt: fade in 0.6 s, hold 0.5 s, fade out 0.6 s, hold 0.5 s, a
		// 2.2 s cycle.
		pressAction = new JGActionRepeatForever(new JGActionSequence(new JGActionShow(), new JGActionTransparentTo(0.6f, 255), new JGActionDelay(0.5f),
				new JGActionTransparentTo(0.6f, 0), new JGActionDelay(0.5f)));

		//免费动画和logo出场动画，这个动画要加入到logo的出现回调中
		JGActionMoveBy freeMoveIn = new JGActionMoveBy(1, new PointF(-60, 0));
		// Bounce entrance: from y -215 the logo drops 155 over 2 s to -60; the callback sets state
		// -1 so cycle() starts the update check, then starts the bob and the badge slide.
		JGActionSequence action1 = new JGActionSequence(new JGActionShow(), new JGEaseBounceOut(new JGActionMoveBy(2, new PointF(0, 155))),
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						state = -1;
						logo.runAction(logoAction);
						free.runAction(freeMoveIn);
						version.setVisible(true);
					}
				}));

		// Grow entrance: the logo scales from 0.01 to 1 over 2 s along a Bezier path, ending in
		// the same callback as the bounce.
		JGActionSequence action2 = new JGActionSequence(new JGActionShow(), new JGActionSpawn(new JGActionScaleTo(2, 1, 1), new JGActionBezierBy(2,
				new BezierConfig(new PointF(0, 155), new PointF(0, 180), new PointF(0, 250)))), new JGActionCallback(new IActionCallback() {
			public void anctionCallback(JGNode node) {
				state = -1;
				logo.runAction(logoAction);
				free.runAction(freeMoveIn);
				version.setVisible(true);
			}
		}));

		//随机选择两个出场动画之一
		int logotime = Utilities.random(0, 100);
		//以下记住，如需新加渠道新增个渠道的Logo位移
		if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
			// These flags use a fixed logo at y -80 with no entrance animation; every other
			// channel starts the logo at -215.
			logo.setPosition(0, -80);
		} else {

			// Picks the grow entrance above 50 and the bounce otherwise; only the grow entrance
			// starts the logo at scale 0.01.
			if (logotime > 50) {
				logo.setPosition(0, -215);
				logo.setScale(0.01f);
			} else {
				logo.setPosition(0, -215);
			}
		}

		// The background fades in over 0.6 s; its callback then either skips to the server-list
		// layout or starts the logo entrance.
		JGActionSequence action = new JGActionSequence(new JGActionShow(), new JGActionTransparentTo(0.6f, 255), new JGActionCallback(new IActionCallback() {
			public void anctionCallback(JGNode node) {
				// Server-list path: sets state -1, fixes the logo at its final place and shows the
				// badge and version at once. The onClick(null) call finds state -1, which its
				// switch ignores.
				if (getNeedInitServerList()) {

					state = -1;
					new Thread(new Utilities(CommonData.csbAddress, 1, false, null)).start();
					press.setVisible(false);
					logo.setVisible(true);
					logo.setScale(1.0f);
					logo.setPosition(0, -80);
					logo.runAction(logoAction);
					PointF guidePosition = free.getPosition();
					free.setPosition(240, guidePosition.y);
					free.setVisible(true);
					version.setVisible(true);

					onClick(null);
				} else {
					// The background node comes out of the node manager once it has faded in.
					JGNodeManager.sharedJGNodeManager().removeNode(background);

					new Thread(new Utilities(CommonData.csbAddress, 1, false, null)).start();

					// These flags skip the entrance: state -1 and all the idle animations start
					// together.
					if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
						state = -1;
						press.runAction(pressAction);
						logo.runAction(logoAction);
						free.runAction(freeMoveIn);
						version.setVisible(true);
						logo.setVisible(true);
					} else {
						if (logotime > 50) {
							logo.runAction(action2);
						} else {
							logo.runAction(action1);
						}
					}
				}
			}
		}));

		// Each splash frame fades in over 0.3 s, holds 1 s and fades out over 0.3 s, 1.6 s in all,
		// so three logos take 4.8 s before the background starts.
		if (splashLogo.length > 0) {
			final JGSprite logoSprite = JGSprite.create(splashLogo[0]);

			logoSprite.setAlpha(0);
			logoSprite.setVisible(false);
			List<JGActionInterval> split_list = new ArrayList<JGActionInterval>();
			final int _len = splashLogo.length;
			for (int i = 0; i < _len; i++) {

				split_list.add(new JGActionShow());
				split_list.add(new JGActionTransparentTo(0.3f, 255));
				split_list.add(new JGActionDelay(1f));
				split_list.add(new JGActionTransparentTo(0.3f, 0));
				// Swaps the next image into the same sprite between frames; after the last frame
				// the callback removes the sprite instead.
				if (i < _len - 1) {
					split_list.add(new JGActionSetImage(splashLogo[i + 1]));
				} else {
					split_list.add(new JGActionCallback(new IActionCallback() {
						public void anctionCallback(JGNode aNode) {
							sprites.removeChild(logoSprite);
							// Under this flag a startup movie plays first; error, success and
							// cancel all go on the same way, with music and the background fade.
							if (CommonData.isYAYAVersion()) {
								TalritiaChannelPlugins.inst().startUpMovie(new IStartUpMovieCallback() {
									@Override
									public void onError() {
										MediaManager.getInstance().playMedia(0, false);
										background.runAction(action);
									}

									@Override
									public void onSuccess() {
										MediaManager.getInstance().playMedia(0, false);
										background.runAction(action);
									}

									@Override
									public void onCancel() {
										MediaManager.getInstance().playMedia(0, false);
										background.runAction(action);
									}
								});
							} else {
								MediaManager.getInstance().playMedia(0, false);
								background.runAction(action);
							}
						}
					}));
				}
			}

			// JGActionSequence takes an array, so the built list is copied into one.
			final JGActionInterval[] seq = new JGActionInterval[split_list.size()];
			split_list.toArray(seq);
			logoSprite.runAction(new JGActionSequence(seq));
			sprites.addChild(logoSprite);
		} else {
			// With no splash, music and the background fade start at once.
			MediaManager.getInstance().playMedia(0, false);
			background.runAction(action);
		}

		//初始化系统更新界面
		initCheckUpgradeForm();

	}

	/**
	 * 按钮动画
	 * */
	public void initShowButtonsAni() {

		// A repeat call only refreshes the server widgets, because the buttons already exist.
		if (buttonAniInited) {
			// 按钮动画已初始化,则进行按钮状态更新

			updateButtonStatus();

		} else {
			buttonAniInited = true;

			final JGClickSprite enterGame = new JGClickSprite(JGSpriteFrame.create("entergame"), JGSpriteFrame.create("entergamesmall"));
			//根据版本选择登陆按钮图片
			final JGClickSprite loginGame = (CommonData.isTencentHallVersion() || CommonData.isMsdkHallVersion())
					? new JGClickSprite(JGSpriteFrame.create("btn_qqhall"), JGSpriteFrame.create("btn_qqhall_p"))
					: new JGClickSprite(JGSpriteFrame.create("xj_login"), JGSpriteFrame.create("loginsmall"));
			final JGClickSprite officialWeb = new JGClickSprite(JGSpriteFrame.create("officialweb"), JGSpriteFrame.create("officialweb_p"));
			String name = "";
			loginData = CommonData.getLoginData();
			if (loginData.get("loginname") != null) {
				name = Utilities.getLocalizeString(R.string.LogoFunction_account) + loginData.get("loginname");
			}

			final JGSprite enterGameLight = new JGSprite();
			final JGActionAnimation animation = new JGActionAnimation();
			// Light sweep over the enter button: frames 0 to 7 and a final null frame at 0.03 s
			// each, 0.27 s in all, then a 2 s pause, repeated forever.
			for (int i = 0; i <= 7; i++) {
				animation.addFrame(JGSpriteFrame.create("entergame_light_" + i), 0.03f);
			}
			animation.addFrame(null, 0.03f);

			lightActionRep = new JGActionRepeatForever(new JGActionSequence(new JGActionAnimate(animation), new JGActionDelay(2)));
			final JGActionSequence showEnterSeq = new JGActionSequence(new JGActionShow());

			final JGActionSequence showLoginSeq = new JGActionSequence(new JGActionShow());

			// Its callback is the last step of the reveal; it starts the light and sets state 3,
			// which is what lets touches reach the buttons.
			final JGActionSequence showOfficialSeq = new JGActionSequence(new JGActionShow(), new JGActionCallback(new IActionCallback() {
				public void anctionCallback(JGNode node) {
					enterGameLight.setVisible(true);
					enterGameLight.runAction(lightActionRep);
					state = 3;
				}
			}));

			// The zero-length move lets the callback follow the show step straight away, and that
			// callback reveals the three buttons.
			JGActionSequence action = new JGActionSequence(new JGActionShow(), new JGActionMoveBy(0.0f, new PointF(0, 0)),
					new JGActionCallback(new IActionCallback() {
						public void anctionCallback(JGNode node) {

							enterGame.runAction(showEnterSeq);
							loginGame.runAction(showLoginSeq);
							officialWeb.runAction(showOfficialSeq);

						}
					}));
			spriteRight.runAction(action);

			enterGame.setVisible(false);
			enterGame.setPosition(0, 85);

			enterGameLight.setVisible(false);
			enterGameLight.setPosition(0, 85);
			// The light sprite takes the enter button's size and position so the sweep covers it
			// exactly.
			enterGameLight.setContentSize(new Point(enterGame.getContentSize()));

			loginGame.setPosition(0, 130);
			loginGame.setVisible(false);//中间登录按钮消除
			officialWeb.setPosition(0, 130);
			officialWeb.setVisible(false);

			// 服务器选择按钮
			serverbg = new JGClickSprite(JGSpriteFrame.create("serverbg"), JGSpriteFrame.create("serverbg_p"));
			serverbg.setPosition(3, 29);
			serverbg.setEventHandler(new OpenServerListHandler());
			// An index of -1 means no server is chosen yet, so the name label starts empty.
			if (CommonData.loginServerIDIndex == -1) {
				serverCurName = JGSprite.create(JGSpriteFrame.create("", 0xffffff, 20));
			} else {
				serverCurName = JGSprite.create(JGSpriteFrame
						.create(CommonData.serverName[CommonData.loginServerIDIndex], 0xffffff, 0, 20));
			}
			serverCurName.setPosition(-19, 31);

			clickEnterServerlist = JGSprite.create(JGSpriteFrame.create(Utilities.getLocalizeString(R.string.LogoFunction_clickTip), 0xffffff, 18));
			clickEnterServerlist.setPosition(57, 31);

			serverNewMark = JGSprite.create(JGSpriteFrame.create("login_new_tip"));
			serverBakMark = JGSprite.create(JGSpriteFrame.create("login_bak_tip"));

			serverNewMark.setPosition(-37, 7);
			serverBakMark.setPosition(-37, 7);
			// A null backup list means no server data yet, so the whole picker stays hidden until
			// updateButtonStatus shows it; otherwise an empty list shows the "new" mark and a
			// non-empty one the backup mark.
			if (CommonData.loginBakForServerID == null) {
				serverNewMark.setVisible(false);
				serverBakMark.setVisible(false);
				clickEnterServerlist.setVisible(false);
				serverbg.setVisible(false);
				serverCurName.setVisible(false);

			} else {
				if (CommonData.loginBakForServerID.length == 0) {
					serverNewMark.setVisible(true);
					serverBakMark.setVisible(false);
				} else {
					serverNewMark.setVisible(false);
					serverBakMark.setVisible(true);
				}
			}

			//以下是对应版本的客户端进入游戏事件处理
			if (CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
				enterGame.setEventHandler(new EnterBtnTencentHandler());
				loginGame.setEventHandler(new LoginBtnTencentHandler());
				if (CommonData.isTencentHallVersion()) {
					loginGame.setVisible(false);//中间登录按钮消除
				}
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
			} else if (CommonData.isUCVersion()) {

				enterGame.setEventHandler(new EnterBtnUcHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());

			} else if (CommonData.is360Version()) {

				enterGame.setEventHandler(new EnterBtn360Handler());
				loginGame.setEventHandler(new LoginBtn360Handler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());

			} else if (CommonData.is91Version()) {

				enterGame.setEventHandler(new EnterBtn91Handler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());

			} else if (CommonData.isXIAOMIVersion()) {

				enterGame.setEventHandler(new EnterBtnXiaoMiHandler());
				loginGame.setEventHandler(new LoginBtnXiaoMiHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());

			} else if (CommonData.isGatewayVersion()) {
				enterGame.setEventHandler(new EnterBtnGatewayHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				loginGame.setEventHandler(new LoginBtnGatewayHandler());

			} else if (CommonData.isXinMeiVersion()) {
				enterGame.setEventHandler(new EnterBtnXinMeiHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				loginGame.setEventHandler(new LoginBtnXinmeiHandler());

			} else if (CommonData.isBaiduVersion()) {
				enterGame.setEventHandler(new EnterBtnBaiduHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				loginGame.setEventHandler(new LoginBtnBaiduHandler());

			} else if (CommonData.isJodoPlayVersion()) {
				enterGame.setEventHandler(new EnterBtnJodoPlayHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());
				loginGame.setEventHandler(new LoginBtnJodoPlayHandler());

			} else {

				enterGame.setEventHandler(new EnterBtnHandler());
				loginGame.setEventHandler(new LoginBtnHandler());
				btnOptionSprite.setEventHandler(new btnOptionsHandler());

				if (CommonData.isMsdkHallVersion()) {
					loginGame.setVisible(false);//中间登录按钮消除
				}
			}

			btns.addChild(serverbg);
			btns.addChild(serverNewMark);
			btns.addChild(serverBakMark);
			btns.addChild(serverCurName);
			btns.addChild(clickEnterServerlist);
			btns.addChild(enterGame);

			//部分渠道不显示登陆按钮
			if (!CommonData.isDownJoyVersion() && !CommonData.isUCVersion() && !CommonData.isTencentHallVersion() && !CommonData.is91Version()
					&& !CommonData.isFSKVersion() && !CommonData.isYAYAVersion() && !CommonData.isSogouVersion() && !CommonData.isCMCCVersion()
					&& !CommonData.isJodoPlayVersion() && !CommonData.isXIAOMIVersion() && !CommonData.isBaiduVersion2()) {
				btns.addChild(loginGame);
			}

			// Added at z 1 so the light is drawn over the enter button.
			btns.addChild(enterGameLight, 1);

			if (CommonData.isCMCCVersion()) {
				btnHelp.setPosition(218, 135);
				btns.addChild(btnHelp);
				btnHelp.setEventHandler(new ISpriteEventHandler() {

					@Override
					public void onPressDown() {
					}

					@Override
					public void onRaiseUp() {
					}

					@Override
					public void onClick() {
						// Help and more-games send plugin messages with what set to 1 and 3; the
						// web button uses 2 or 4.
						Message msg = new Message();
						msg.what = 1;
						TalritiaChannelPlugins.inst().sendMessage(msg);
					}
				});

				btnMoreGame.setPosition(218, 75);
				btns.addChild(btnMoreGame);
				btnMoreGame.setEventHandler(new ISpriteEventHandler() {

					@Override
					public void onPressDown() {
					}

					@Override
					public void onRaiseUp() {
					}

					@Override
					public void onClick() {
						Message msg = new Message();
						msg.what = 3;
						TalritiaChannelPlugins.inst().sendMessage(msg);
					}
				});
			}

			//选项按钮
			initOptionButtons();
		}
	}

	private JGClickSprite btnHelp;
	private JGClickSprite btnMoreGame;

	/**
	 * The touch dispatch in onClick tests only rectangles, not visibility, so the isVisible check
	 * keeps a hidden picker from opening the server list.
	 */
	private class OpenServerListHandler implements ISpriteEventHandler {

		@Override
		public void onPressDown() {}

		@Override
		public void onRaiseUp() {}

		@Override
		public void onClick() {
			if (serverbg.isVisible()) {
				// 打开服务器列表
				new FrmServerSelect();
			}

		}
	}

	/**
	 * 初始化选项按钮
	 */
	private void initOptionButtons() {
		// All fan-out buttons start stacked on the options button; the on/off methods move them
		// out from here.
		btnOptionSpriteX = -218;
		btnOptionSpriteY = 135;

		//选择按钮位置
		btnOptionSprite.setPosition(btnOptionSpriteX, btnOptionSpriteY);

		voice1 = JGSpriteFrame.create("voice_1");
		voice2 = JGSpriteFrame.create("voice_2");
		voice3 = JGSpriteFrame.create("voice_3");
		voice4 = JGSpriteFrame.create("voice_4");

		// The sound button is created with the images that match the loaded switch, so it shows
		// the right state from the start.
		if (soundPause) {
			//开关音效控制
			btnSound = new JGClickSprite(voice3, voice4);
		} else {
			//开关音效控制
			btnSound = new JGClickSprite(voice1, voice2);
		}
		btnSound.setPosition(btnOptionSpriteX, btnOptionSpriteY);
		//初始化未显示
		btnSound.setVisible(false);

		btnShock1 = JGSpriteFrame.create("shock_1");
		btnShock2 = JGSpriteFrame.create("shock_2");
		btnShock3 = JGSpriteFrame.create("shock_3");
		btnShock4 = JGSpriteFrame.create("shock_4");
		if (isShockOff) {
			btnShockSprite = new JGClickSprite(btnShock3, btnShock4);
		} else {
			btnShockSprite = new JGClickSprite(btnShock1, btnShock2);
		}

		btnShockSprite.setPosition(btnOptionSpriteX, btnOptionSpriteY);
		//初始化时不显示
		btnShockSprite.setVisible(false);

		//官网图片加载
		btnOfficialWebSprite = new JGClickSprite(JGSpriteFrame.create("officialweb"), JGSpriteFrame.create("officialweb_p"));
		btnOfficialWebSprite.setPosition(btnOptionSpriteX, btnOptionSpriteY);
		//初始化时不显示
		btnOfficialWebSprite.setVisible(false);

		// Three extra buttons under this flag, fanned out sideways at x offsets of 40, 80 and 120.
		if (CommonData.isLoveGameVersion()) {
			//关于按钮
			lovebtnAbout = new JGClickSprite(JGSpriteFrame.create("lovegame_about_up"), JGSpriteFrame.create("lovegame_about_down"));
			lovebtnAbout.setPosition(btnOptionSpriteX, btnOptionSpriteY);
			lovebtnAbout.setVisible(false);
			//帮助按钮
			lovebtnHelp = new JGClickSprite(JGSpriteFrame.create("lovegame_help_up"), JGSpriteFrame.create("lovegame_help_down"));
			lovebtnHelp.setPosition(btnOptionSpriteX, btnOptionSpriteY);
			lovebtnHelp.setVisible(false);
			//更多按钮
			lovebtnMore = new JGClickSprite(JGSpriteFrame.create("lovegame_more_up"), JGSpriteFrame.create("lovegame_more_down"));
			lovebtnMore.setPosition(btnOptionSpriteX, btnOptionSpriteY);
			lovebtnMore.setVisible(false);
			//加入按钮节点
			btns.addChild(lovebtnAbout);
			btns.addChild(lovebtnHelp);
			btns.addChild(lovebtnMore);
		}

		//添加动画精灵节点
		btns.addChild(btnSound);
		btns.addChild(btnShockSprite);
		// The web button is left out of btns under this flag, so its on/off animations have no
		// effect on what the player can touch.
		if (!CommonData.isJianWanVersion()) {
			btns.addChild(btnOfficialWebSprite);
		}
		btns.addChild(btnOptionSprite);

	}

	/**
	 * 安装apk
	 * @param saveFileName
	 */
	private void installApk(String saveFileName) {
		// Nothing happens if the file is missing; otherwise the package installer is opened on the
		// file URI and this activity finishes.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		LoongActivity.instance.startActivity(intent);
		LoongActivity.instance.finish();
	}

	/**
	 * 返回关于按钮
	 */
	private void lovebtnAboutOff() {
		// Collapses the about button; JGActionShow shows it again for the return move, and the
		// callback hides it and removes its handler.
		lovebtnAbout.setVisible(false);
		lovebtnAboutAction = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)),
				// 清空事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						lovebtnAbout.setVisible(false);
						lovebtnAbout.setEventHandler(null);
					}
				}));

		lovebtnAbout.runAction(lovebtnAboutAction);
	}

	/**
	 * 显示关于按钮
	 */
	private void lovebtnAboutOn() {

		// Horizontal fan-out: the button overshoots to x + 42, then settles at x + 40, that is
		// -218 + 40 = -178, before its handler is attached.
		lovebtnAbout.setVisible(true);
		JGActionSequence lovebtnAboutActionPre = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 42,
				btnOptionSpriteY)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						// 离选项按钮远一些的按钮动作
						lovebtnAbout.runAction(lovebtnAboutAction);
					}
				}));
		lovebtnAboutAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 40, btnOptionSpriteY)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						lovebtnAbout.setEventHandler(new loveAboutBtnHandler());
					}
				}));

		lovebtnAbout.runAction(lovebtnAboutActionPre);
	}

	/**
	 * 返回帮助
	 */
	private void lovebtnHelpOff() {
		// Same collapse for the help button.
		lovebtnHelp.setVisible(false);
		lovebtnHelpAction = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)),
				// 清空事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						lovebtnHelp.setVisible(false);
						lovebtnHelp.setEventHandler(null);
					}
				}));

		lovebtnHelp.runAction(lovebtnHelpAction);
	}

	/**
	 * 显示帮助
	 */
	private void lovebtnHelpOn() {
		// Help fan-out: it overshoots to x + 82 and settles at x + 80 (-138).
		lovebtnHelp.setVisible(true);
		JGActionSequence lovebtnHelpActionPre = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 82,
				btnOptionSpriteY)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						// 离选项按钮远一些的按钮动作
						lovebtnHelp.runAction(lovebtnHelpAction);
					}
				}));
		lovebtnHelpAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 80, btnOptionSpriteY)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						lovebtnHelp.setEventHandler(new loveHelpBtnHandler());
					}
				}));

		lovebtnHelp.runAction(lovebtnHelpActionPre);
	}

	/**
	 * 返回更多游戏
	 */
	private void lovebtnMoreOff() {
		// Same collapse for the more button.
		lovebtnMore.setVisible(false);
		lovebtnMoreAction = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX, btnOptionSpriteY)),
				// 清空事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						lovebtnMore.setVisible(false);
						lovebtnMore.setEventHandler(null);
					}
				}));

		lovebtnMore.runAction(lovebtnMoreAction);
	}

	/**
	 * 显示更多游戏
	 */
	private void lovebtnMoreOn() {
		// More fan-out: it overshoots to x + 122 and settles at x + 120 (-98), the farthest of the
		// three.
		lovebtnMore.setVisible(true);
		JGActionSequence lovebtnMoreActionPre = new JGActionSequence(new JGActionShow(), new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 122,
				btnOptionSpriteY)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						// 离选项按钮远一些的按钮动作
						lovebtnMore.runAction(lovebtnMoreAction);
					}
				}));
		lovebtnMoreAction = new JGActionSequence(new JGActionShow(),
				new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX + 120, btnOptionSpriteY)),
				// 添加事件回调
				new JGActionCallback(new IActionCallback() {
					public void anctionCallback(JGNode node) {
						lovebtnMore.setEventHandler(new loveMoreBtnHandler());
					}
				}));

		lovebtnMore.runAction(lovebtnMoreActionPre);
	}

	/**
	 * 加载声音，震动控制开关状态
	 */
	public void loadSwitchStatus() {
		//声音和震动开关
		byte[] switchSttatusb = GTVM.loadRMSFile("SETTING_SWITCHSTATUS");
		// Record layout: byte 0 is 1 when sound is paused, byte 1 is 1 when vibration is off; with
		// no record, both stay at their field values.
		if (switchSttatusb != null) {
			soundPause = switchSttatusb[0] == 1;
			isShockOff = switchSttatusb[1] == 1;
		}
		// 渠道指定的声音状态：0关闭，1开启
		byte soundState = TalritiaChannelPlugins.inst().getSoundState();
		// The plugin's sound state overrides the stored switch: 0 forces sound off, 1 forces it
		// on, and any other value keeps the stored setting.
		if (soundState == 0) {
			soundPause = true;
		} else if (soundState == 1) {
			soundPause = false;
		}

		// Applies the result to the media manager straight away, so a paused setting also stops
		// anything already playing.
		if (soundPause) {
			MediaManager.getInstance().setOpenBgState(false);
			MediaManager.getInstance().pauseAllMedia();
		} else {
			MediaManager.getInstance().setOpenBgState(true);
		}

		//震动
		if (isShockOff) {
			// Copies the switch into the static flag that Utilities reads.
			Utilities.IS_SHOCK_OFF = true;
		} else {
			Utilities.IS_SHOCK_OFF = false;
		}
	}

	/**
	 * 选项按钮
	 */
	public class btnOptionsHandler implements ISpriteEventHandler {

		/**
		 * Plays the click, rotates the options icon 90 degrees, then fans the buttons out or pulls
		 * them back according to isOptionsOpen, which it flips.
		 */
		public void onClick() {

			MediaManager.getInstance().playSound(1, 0);

			if (!isOptionsOpen) {
				btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f, 90));
				btnOptionSprite.runAction(btnOptionAction);

				isOptionsOpen = true;
				btnSoundActionOn();
				btnShockActionOn();
				//叉悠不需要官网按钮
				if (!CommonData.isCYouVersion()) {
					btnOfficialWebActionOn();
				}

				if (CommonData.isLoveGameVersion()) {
					lovebtnAboutOn();
					lovebtnHelpOn();
					lovebtnMoreOn();
				}
			} else {
				btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f, -90));
				btnOptionSprite.runAction(btnOptionAction);
				isOptionsOpen = false;

				btnSoundActionOff();
				btnShockActionOff();
				btnOfficialWebActionOff();

				if (CommonData.isLoveGameVersion()) {
					lovebtnAboutOff();
					lovebtnHelpOff();
					lovebtnMoreOff();
				}

			}

		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	/**
	 * 声音按钮.
	 */
	public class SoundBtnHandler implements ISpriteEventHandler {

		public void onClick() {

			// Flips soundPause, pauses or resumes media and swaps in the matching images; init()
			// redraws with the new normal image. The click sound plays only after sound is turned
			// back on.
			if (!soundPause) {
				soundPause = true;
				MediaManager.getInstance().setOpenBgState(false);
				MediaManager.getInstance().pauseAllMedia();
				btnSound.setNormalImg(voice3);
				btnSound.setPressedImg(voice4);
				btnSound.init(btnSound.getNormalImg());
			} else {
				soundPause = false;

				MediaManager.getInstance().setOpenBgState(true);
				MediaManager.getInstance().resumeMedia();
				btnSound.setNormalImg(voice1);
				btnSound.setPressedImg(voice2);
				btnSound.init(btnSound.getNormalImg());
				MediaManager.getInstance().playSound(1, 0);
			}
			// Saves both switches at once, so the record always holds both current values.
			saveSwitchStatus();

		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	/**
	 * 震动按钮.
	 */
	public class btnShockHandler implements ISpriteEventHandler {

		public void onClick() {
			MediaManager.getInstance().playSound(1, 0);

			// Flips vibration, updates Utilities.IS_SHOCK_OFF and swaps images in the same way as
			// the sound button.
			if (!isShockOff) {
				isShockOff = true;

				Utilities.IS_SHOCK_OFF = true;
				btnShockSprite.setNormalImg(btnShock3);
				btnShockSprite.setPressedImg(btnShock4);
				btnShockSprite.init(btnShockSprite.getNormalImg());

			} else {
				isShockOff = false;
				Utilities.IS_SHOCK_OFF = false;
				btnShockSprite.setNormalImg(btnShock1);
				btnShockSprite.setPressedImg(btnShock2);
				btnShockSprite.init(btnShockSprite.getNormalImg());

			}
			saveSwitchStatus();

		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	/**
	 * 官网按钮
	 */
	public class OfficialWebHandler implements ISpriteEventHandler {

		public void onClick() {
			// Two channel flags send plugin messages, 4 or 2; all others open the in-game info
			// form.
			if (CommonData.isCMCCMMVersion()) {
				Message msg = new Message();
				msg.what = 4;
				TalritiaChannelPlugins.inst().sendMessage(msg);
			} else if (CommonData.isCMCCVersion()) {
				Message msg = new Message();
				msg.what = 2;
				TalritiaChannelPlugins.inst().sendMessage(msg);
			} else {
				MediaManager.getInstance().playSound(0, 0);
				// 创建
				UIContainer form = CommonComponent.getUIPanel().createFromFile("frmCSInfo", "ui_csinfo");
				CommonComponent.getUIPanel().pushUI(form);
			}
		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	public class LoginBtnTencentHandler implements ISpriteEventHandler {

		public void onClick() {

		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	public class EnterBtnTencentHandler implements ISpriteEventHandler {

		/**
		 * Records the login-pressed event and plays sound 0; it starts no login itself.
		 */
		public void onClick() {

			TalkingDataHelper.getHelper().event_inotgame_loginpressed();

			MediaManager.getInstance().playSound(0, 0);
		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	public class EnterBtnHandler implements ISpriteEventHandler {
		public void onClick() {
			// enterGame() runs first, then the analytics event and the click sound.
			enterGame();

			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			MediaManager.getInstance().playSound(0, 0);
		}

		public void onPressDown() {

		}

		public void onRaiseUp() {
		}

	}

	public class LoginBtnUcHandler implements ISpriteEventHandler {
		public void onClick() {

		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	public class EnterBtnUcHandler implements ISpriteEventHandler {
		public void onClick() {
			// Enters only once the channel's login flag on LoongActivity is set; the event is
			// recorded either way.
			if (LoongActivity.ucLoginOk) {
				getServerAndEnterGame();
			}
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();

		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	public class EnterBtn91Handler implements ISpriteEventHandler {
		public void onClick() {
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	public class EnterBtnXiaoMiHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			// Without a network only the no-network dialogue shows; otherwise it enters when the
			// channel's login flag is set and records the event either way.
			MediaManager.getInstance().playSound(0, 0);
			if (!LoongActivity.onNetwork()) {
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
			} else {
				if (LoongActivity.XIAOMI_LOGIN_OK) {
					getServerAndEnterGame();
				}
				TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			}
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}

	}

	public class EnterBtn360Handler implements ISpriteEventHandler {

		@Override
		public void onClick() {

			MediaManager.getInstance().playSound(0, 0);
			if (!LoongActivity.onNetwork()) {
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
			} else {
				if (LoongActivity.TT360_LOGIN_OK) {
					getServerAndEnterGame();
				}
				TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			}
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}

	}

	public class EnterBtnGatewayHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			// Clears any open message dialogue before entering, so the system message from the
			// request that follows replaces it.
			if (LoongActivity.GATEWAY_LOGIN_OK) {
				CommonComponent.getUIPanel().clearMessageDialogue();
				getServerAndEnterGame();
			}
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}

	}

	public class EnterBtnXinMeiHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			if (LoongActivity.XINMEI_LOGIN_OK) {
				CommonComponent.getUIPanel().clearMessageDialogue();
				getServerAndEnterGame();
			}
			TalkingDataHelper.getHelper().event_inotgame_loginpressed();
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	public class EnterBtnBaiduHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {

			MediaManager.getInstance().playSound(0, 0);
			if (!LoongActivity.onNetwork()) {
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
			} else {
				if (LoongActivity.BAIDU_LOGIN_OK) {
					getServerAndEnterGame();
				}
				TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			}

		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}

	}

	public class EnterBtnJodoPlayHandler implements ISpriteEventHandler {
		public void onClick() {
			MediaManager.getInstance().playSound(0, 0);
			if (!LoongActivity.onNetwork()) {
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
			} else {
				// When the channel's login flag is not yet set, the channel login is started
				// instead of entering.
				if (LoongActivity.JODOPLAY_LOGIN_OK) {
					getServerAndEnterGame();
				} else {
					JodoPlayHelper.instance.login();
				}
				TalkingDataHelper.getHelper().event_inotgame_loginpressed();
			}
		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	/**
	 * Must be set before requestLoginGame, which writes this key into the enter-server request.
	 */
	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	private String loginKey;

	public void requestLogin(String name, String password) {
		// Segment type 16 goes to the account center and carries the name, the password and the
		// channel id as strings; a "please wait" system message opens first. An IOException while
		// writing leaves the request unsent.
		UWAPSegment.defaultDstId = CommonData.accountCenterId;
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_sysMsg), null);
		try {

			// 玩家帐号信息
			CommonData.account.name = name;
			CommonData.account.password = password;

			// 渠道未指定登陆协议号(-1)时使用默认值
			byte loginCode = 1;
			// The plugin's message code wins unless it returns -1; the default code is 1.
			if (TalritiaChannelPlugins.inst().getLoginMessageCode() != -1) {
				loginCode = TalritiaChannelPlugins.inst().getLoginMessageCode();
			}
			Log.i("Login Protocol", "0x" + Integer.toHexString(loginCode));

			UWAPSegment seg = new UWAPSegment((byte) 16, loginCode);
			seg.writeString(name);
			seg.writeString(password);
			// The channel string from CommonData is used unless the plugin gives a non-empty id.
			String strChannel = CommonData.channel;
			if (TalritiaChannelPlugins.inst().getChannelId() != null
					&& !TalritiaChannelPlugins.inst().getChannelId().equals("")) {
				strChannel = TalritiaChannelPlugins.inst().getChannelId();
			}
			seg.writeString(strChannel);

			Utilities.sendRequest(seg);

		} catch (IOException e) {
		}

	}

	public void requestLoginForServerList(String name, String password, String extInfo) {
		// Only points the destination at the account center and shows the system message; this
		// method sends nothing.
		UWAPSegment.defaultDstId = CommonData.accountCenterId;
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_sysMsg), null);

	}

	public void requestLoginGame() {

		//请求进入在线服务器
		UWAPSegment seg = new UWAPSegment((byte) 48, (byte) 1);
		try {
			// Payload order is login key, client version string, device model; the system message
			// opens only after the send.
			seg.writeString(loginKey);
			seg.writeString(CommonData.versionString);
			seg.writeString(CommonData.DEVICE_MODEL);

			Utilities.sendRequest(seg);

			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_sysMsg), null);
		} catch (IOException e) {

		}

	}

	/**
	 * 保存开关状态信息
	 */
	public void saveSwitchStatus() {
		// Writes the two-byte record that loadSwitchStatus reads back.
		GTVM.saveRMSFile("SETTING_SWITCHSTATUS", new byte[] { (byte) (soundPause ? 1 : 0), (byte) (isShockOff ? 1 : 0) });
	}

	/**
	 * 保存登陆信息
	 */
	private void saveLoginData() {
		// Joins the pairs as "key=value\n" lines and stores them with writeUTF; if the text is too
		// long for writeUTF, the IOException is swallowed and nothing is saved.
		String data = "";
		for (String key : loginData.keySet()) {
			data = data + key + "=" + loginData.get(key) + "\n";
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new DataOutputStream(baos).writeUTF(data);
			GTVM.saveRMSFile("setting", baos.toByteArray());
		} catch (IOException e) {
		}
	}

	/**
	 * 玩家登陆
	 * @param playerName 登陆名
	 */
	public void requestPlayerLogin(String playerName) {
		// Segment type 48 code 7 with the player name; it is sent even when writing the name
		// failed.
		UWAPSegment uwapSegment82 = new UWAPSegment((byte) 48, (byte) 7);
		try {
			uwapSegment82.writeString(playerName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utilities.sendRequest(uwapSegment82);
	}

	public class LoginBtnHandler implements ISpriteEventHandler {
		public void onClick() {
			// Asks the plugin to relogin; success takes the same account-center login path as
			// enterGame.
			TalritiaChannelPlugins.inst().relogin(LoongActivity.instance, new IPluginsCallback() {

				@Override
				public void onSuccess(UserInfo userInfo) {
					String userName = userInfo.getUserId();
					String userPassword = userInfo.getToken();
					CommonData.account.extInfo = userInfo.getExtInfo();
					requestLogin(userName, userPassword);
				}

				@Override
				public void onFailed(String msg) {

				}

				@Override
				public void onSelfLogin() {
					// Self-login opens the in-game login form; under this flag it also marks that
					// enterGame must run after the next server pick.
					UIContainer form = CommonComponent.getUIPanel().createFromFile("frmLogin", "ui_login");
					CommonComponent.getUIPanel().pushUI(form);
					MediaManager.getInstance().playSound(0, 0);

					if (CommonData.isCMCCVersion()) {
						cmccRelogin = true;
					}
				}
			});
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	public class LoginBtnXiaoMiHandler implements ISpriteEventHandler {
		@Override
		public void onClick() {

		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	public class LoginBtnGatewayHandler implements ISpriteEventHandler {
		@Override
		public void onClick() {

		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	public class LoginBtn360Handler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			// Shows the no-network dialogue if needed and plays the click sound; no login is
			// started here.
			if (!LoongActivity.onNetwork()) {
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
			}
			MediaManager.getInstance().playSound(0, 0);

		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}

	}

	public class LoginBtnBaiduHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {
			// With a network, a relogin is started through the channel helper; the click sound
			// plays either way.
			if (!LoongActivity.onNetwork()) {
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
			} else {
				BaiduDuoKuHelper.instance.reLogin();

			}
			MediaManager.getInstance().playSound(0, 0);
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	public class LoginBtnJodoPlayHandler implements ISpriteEventHandler {
		public void onClick() {
			if (!LoongActivity.onNetwork()) {
				MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
			} else {
				JodoPlayHelper.instance.login();
			}
			MediaManager.getInstance().playSound(0, 0);
		}

		public void onPressDown() {

		}

		public void onRaiseUp() {

		}

	}

	public class LoginBtnXinmeiHandler implements ISpriteEventHandler {

		@Override
		public void onClick() {

			MediaManager.getInstance().playSound(0, 0);

		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}

	}

	public class loveAboutBtnHandler implements ISpriteEventHandler {
		@Override
		public void onClick() {
			// Turns off the shared UI's buttons while the dialogue is open; the close branch turns
			// them back on.
			CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);//弹出子窗口时释放所有按钮的点击事件
			byte[] data = CommonComponent.getUIPanel().loadForm("frmPKInfo");
			final UIContainer con = CommonComponent.getUIPanel().createFromFile(data, null, null);
			con.setTransparent(true);
			con.findWidget("lbltext").setTitle(Utilities.getLocalizeString(R.string.LogoFunction_lovegame_about));
			con.findWidget("lbltext").addStyleFlag(Widget.STYLE_ANCHOR_TOP);
			con.findWidget("imageTitle").setbackgroudImage("guanyu");
			con.findWidget("btn1").setbackgroudImage("cha");
			con.findWidget("btn1").addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					// Codes match this class's touch dispatch: 3 for a click closes the dialogue,
					// 32768 for a press shows the pressed image, 32769 for a release restores it.
					switch (event.event) {
					case 3:
						CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);//设置有效;
						con.close();
						//当pop的时候 就把消息要刷掉 
						CommonData.player.systemMsg = "";

						break;
					case 32768:
						con.findWidget("btn1").setbackgroudImage("cha_anxia");
						break;
					case 32769:
						con.findWidget("btn1").setbackgroudImage("cha");
						break;
					}
					return false;
				}
			});

			//屏蔽关闭按钮
			con.findWidget("btnclose").setVisible(false);
			CommonComponent.getUIPanel().pushUI(con);
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	public class loveHelpBtnHandler implements ISpriteEventHandler {
		@Override
		public void onClick() {
			// Same dialogue as the about button, with the help text and title image.
			CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
			byte[] data = CommonComponent.getUIPanel().loadForm("frmPKInfo");
			final UIContainer con = CommonComponent.getUIPanel().createFromFile(data, null, null);

			con.setTransparent(true);
			con.findWidget("lbltext").setTitle(Utilities.getLocalizeString(R.string.LogoFunction_lovegame_help));
			con.findWidget("lbltext").addStyleFlag(Widget.STYLE_ANCHOR_TOP);
			con.findWidget("imageTitle").setbackgroudImage("lovegame_game_detail");
			con.findWidget("btn1").setbackgroudImage("cha");
			con.findWidget("btn1").addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					switch (event.event) {
					case 3:
						CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);//设置有效;
						con.close();
						//当pop的时候 就把消息要刷掉 
						CommonData.player.systemMsg = "";

						break;
					case 32768:
						con.findWidget("btn1").setbackgroudImage("cha_anxia");
						break;
					case 32769:
						con.findWidget("btn1").setbackgroudImage("cha");
						break;
					}
					return false;
				}
			});

			//屏蔽关闭按钮
			con.findWidget("btnclose").setVisible(false);
			CommonComponent.getUIPanel().pushUI(con);
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	public class loveMoreBtnHandler implements ISpriteEventHandler {
		@Override
		public void onClick() {
			// Sends segment type 16 code 121 with one empty string, addressed to the account
			// center through the segment's own dstId instead of the shared default.
			UWAPSegment uwapSegment = new UWAPSegment((byte) 16, (byte) 121);
			uwapSegment.dstId = CommonData.accountCenterId;
			try {
				uwapSegment.writeString("");
			} catch (IOException e) {
				e.printStackTrace();
			}

			Utilities.sendRequest(uwapSegment);
		}

		@Override
		public void onPressDown() {

		}

		@Override
		public void onRaiseUp() {

		}
	}

	@Override
	public boolean isPrepared() {
		// Always reports ready, so this screen never waits on loading.
		return true;
	}

	/**
	 * 是否获取了昵称
	 * @param isGotNickname
	 */
	public void setNicknameGot(boolean isGotNickname) {
		this.nicknameGot = isGotNickname;
	}

	/**
	 * 初始化连接服务器列表请求
	 */
	public void initServerListRequest() {
		// Points the shared destination at the server-list service, sends segment type 17 code 3
		// and shows a waiting message.
		UWAPSegment.defaultDstId = CommonData.ipdServerId;
		Utilities.sendRequest(new UWAPSegment((byte) 17, (byte) 3));
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_initServerList), null);
	}

	private JGSprite serverCurName;
	private JGClickSprite serverbg;
	private JGSprite serverBakMark;
	private JGSprite serverNewMark;

	/**
	 * 音乐开关判断
	 * @return 若开启音乐返回false,否则返回true
	 */
	public boolean isSoundPause() {
		return soundPause;
	}

	public void setSoundPause(boolean soundPause) {
		this.soundPause = soundPause;
	}

	/**
	 * 更新按钮状态
	 */
	public void updateButtonStatus() {
		// Runs only when server names exist; it then expects loginServerIDIndex to be a valid
		// index and loginBakForServerID to be non-null.
		if (CommonData.serverName.length > 0) {
			serverCurName.init(JGSpriteFrame.create(CommonData.serverName[CommonData.loginServerIDIndex], 0xffffff, 0, 20));

			if (CommonData.loginBakForServerID.length == 0) {// 主服务器
				serverNewMark.setVisible(true);
				serverBakMark.setVisible(false);
				clickEnterServerlist.setVisible(true);
				serverbg.setVisible(true);
				serverCurName.setVisible(true);

			} else {// 备服务器
				serverNewMark.setVisible(false);
				serverBakMark.setVisible(true);
				clickEnterServerlist.setVisible(true);
				serverbg.setVisible(true);
				serverCurName.setVisible(true);
			}

			// Clears the waiting dialogue once the server widgets are filled in.
			CommonComponent.getUIPanel().clearMessageDialogue();

		}

	}

	public void isTenUserInfo() {

	}

	@Override
	public void onClick(EventParam param) {
		// In state 1 a tap reveals the buttons; in state 3 the tap goes to each button under it;
		// every other state ignores it.
		super.onClick(param);
		switch (state) {
		case -1:
			break;
		case 3:// 按钮已显示
			// Touches go to the buttons only when no message dialogue or pushed UI is on top, so
			// taps on an overlay do not also press the buttons underneath.
			if (CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {
				// 遍历按钮，根据坐标分发
				for (JGNode node : btns.getChildren()) {
					if (node instanceof JGClickSprite) {
						JGClickSprite btn = (JGClickSprite) node;
						if (btn.getRealRect().containsPoint(param.eventX, param.eventY)) {
							// Every button whose rectangle holds the point gets click code 3, so
							// overlapping buttons all receive it.
							btn.onEvent(3);
						}
					}
				}
			}
			break;
		case 1:// 点击屏幕
			// Moving to 2 at once stops a second tap from running the reveal again before state 3
			// is reached.
			state = 2;
			// The press-screen event is recorded only while the prompt is still a child, that is,
			// on the first tap.
			if (sprites.getChildren().contains(press)) {
				TalkingDataHelper.getHelper().event_inotgame_pressScreen();
			}
			// 开始游戏按钮
			sprites.removeChild(press);

			// All three branches build the buttons, record the pre-login event and send the
			// handler type to the activity's handler; only the order of the first two steps
			// differs.
			if (CommonData.isUCVersion() || CommonData.isTencentVersion() || CommonData.is360Version() || CommonData.is91Version()
					|| CommonData.isXIAOMIVersion() || CommonData.isBaiduVersion() || CommonData.isJodoPlayVersion()) {
				initShowButtonsAni();
				TalkingDataHelper.getHelper().event_inotgame_preLogin();
				LoongActivity.instance.tencentHandler.sendEmptyMessage(getHandlerType());
			} else if (CommonData.isXinMeiVersion() || CommonData.isGatewayVersion()) {
				initShowButtonsAni();
				TalkingDataHelper.getHelper().event_inotgame_preLogin();
				LoongActivity.instance.tencentHandler.sendEmptyMessage(getHandlerType());
			} else {
				TalkingDataHelper.getHelper().event_inotgame_preLogin();
				initShowButtonsAni();
				LoongActivity.instance.tencentHandler.sendEmptyMessage(getHandlerType());
			}

			// Under this flag the options menu opens by itself after the tap.
			if (CommonData.isCMCCVersion()) {
				btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f, 90));
				btnOptionSprite.runAction(btnOptionAction);

				isOptionsOpen = true;
				btnSoundActionOn();
				btnShockActionOn();
				btnOfficialWebActionOn();
			}

			break;
		case 0:
			break;

		case 2:
			break;
		}

	}

	/**
	 * 获得选择服务器列表中选择的服务器信息后调用 刷新服务器信息
	 */
	public void refreshServerInfo() {
		// Called after a server is picked: it refreshes the index, the main or backup mark and the
		// name label.
		CommonData.setSeverIndex();

		if (CommonData.loginBakForServerID.length == 0) {// 主服务器
			serverNewMark.setVisible(true);
			serverBakMark.setVisible(false);
		} else {// 备服务器
			serverNewMark.setVisible(false);
			serverBakMark.setVisible(true);
		}
		isTenUserInfo();
		this.serverCurName.init(JGSpriteFrame.create(CommonData.serverName[CommonData.loginServerIDIndex], 0xffffff, 0, 20));
		//重新登录在线服务器
		if (cmccRelogin) {
			// Cleared before enterGame(), so a later server pick does not start a second login.
			cmccRelogin = false;

			enterGame();
		}

	}

	private JGSprite clickEnterServerlist;

	@Override
	public void paint(Graphics g) {
		ResolutionHelper rhp = ResolutionHelper.sharedResolutionHelper();
		rhp.getViewSize();

		// Artwork first, buttons on top, then the update panel in states 0 and 4.
		sprites.visit(g);
		btns.visit(g);

		if (state == 0 || state == 4) {//如果是下载或者检查更新的时候就显示
			upgradePanel.visit(g);
		}

		// Under this flag, once a nickname is known, draws a greeting at scaled (280,5), a level
		// icon after the name, and a second string after the icon.
		if ((CommonData.isMsdkVersion() && CommonData.account.tencentNickName != null)) {
			String name = "欢迎" + CommonData.account.tencentNickName;

			int playerX = rhp.toScaledPixel(280);
			int playerY = rhp.toScaledPixel(5);

			g.setFont(Font.getFont(0, 0, 18));
			g.setColor(-1);
			g.drawString(name, playerX, playerY, 20);
			// The second string starts after the name width, the icon width and 2: a name 100 wide
			// with an icon 24 wide at playerX 300 puts it at 426.
			g.drawString("登陆游戏", (int) g.getPaint().measureText(name) + playerX + imageLanZuan[0].getWidth() + 2, playerY, 20);//登陆游戏

			// The global LanZuan_level must be 0 to 8 to index the nine icons; LanZuan_boolean
			// equal to 1 picks the coloured set, anything else the grey one.
			if (GlobalVar.getGlobalInt("LanZuan_boolean") == 1) {
				g.drawImage(imageLanZuan[GlobalVar.getGlobalInt("LanZuan_level")], (int) g.getPaint().measureText(name) + playerX, playerY);

			} else {
				g.drawImage(imageLanZuan_Hui[GlobalVar.getGlobalInt("LanZuan_level")], (int) g.getPaint().measureText(name) + playerX, playerY);

			}
		}

	}

	private Image[] imageLanZuan;

	private Image[] imageLanZuan_Hui;

	@Override
	public void release() {
		// Saves the switches first, then releases and drops the sprites so the next init() builds
		// everything again.
		saveSwitchStatus();
		buttonAniInited = false;
		directLogin = false;
		imageRight = null;
		this.nicknameGot = false;
		background.release();
		free.release();
		logo.release();
		press.release();
		version.release();
		spriteRight.release();
		serverBakMark.release();
		serverNewMark.release();
		serverCurName.release();
		serverCurName = null;
		serverBakMark = null;
		serverNewMark = null;
		background = null;
		free = null;

		splashLogo = null;

		logo = null;
		press = null;
		version = null;
		spriteRight = null;

		// Back to 0; the next init() still leaves state at 0 until the logo callbacks set -1.
		state = 0;
		sprites.removeAllChildren();
		btns.removeAllChildren();
		// These three actions repeat forever, so they are removed from the shared manager
		// explicitly.
		JGActionManager.sharedJGActionManager().removeAction(pressAction);
		JGActionManager.sharedJGActionManager().removeAction(logoAction);
		JGActionManager.sharedJGActionManager().removeAction(lightActionRep);
		pressAction = null;
		logoAction = null;
		lightActionRep = null;
		JGTextureCache.sharedJGTextureCache().clear();
		JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();

		// Clears the shared repeat-login flag when leaving the title screen.
		CommonData.bLoginedRepeat = false;
	}

	@Override
	public void reset() {
	}

	@Override
	public void onActionDown(EventParam param) {
		super.onActionDown(param);
		// Same gate as onClick: in state 3 with no overlay, code 32768 goes to each button under
		// the touch so it shows its pressed image.
		if (state == 3 && CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {

			for (JGNode node : btns.getChildren()) {
				if (node instanceof JGClickSprite) {
					JGClickSprite btn = (JGClickSprite) node;
					if (btn.getRealRect().containsPoint(param.eventX, param.eventY)) {
						btn.onEvent(32768);
					}
				}
			}
		}
	}

	@Override
	public void onActionUp(EventParam param) {
		super.onActionUp(param);
		// Code 32769 goes to every button, not only the one under the finger, so a button pressed
		// and then dragged off still returns to its normal image.
		if (state == 3 && CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {

			for (JGNode node : btns.getChildren()) {
				if (node instanceof JGClickSprite) {
					JGClickSprite btn = (JGClickSprite) node;
					btn.onEvent(32769);
				}
			}
		}

	}

	/**
	 * Replaced by both initCheckUpgradeForm and initDownloadApkForm; paint() draws whichever was
	 * built last.
	 */
	private JGNode upgradePanel;

	/**
	 * Status, percentage and file-name labels; the update thread calls init() on them with fresh
	 * text frames.
	 */
	private JGSprite tsCheckupdate, tsPercent, tsDownloading;

	/**
	 * Number of files queued by the update thread; the APK runnable reuses it as a running byte
	 * count.
	 */
	private int downloadSize = 0;
	/**
	 * Files finished by the update thread; it drives both the remaining count and the percentage.
	 */
	private int downloaded = 0;
}
