/*
 * Hosts the game's main view and loop: a SurfaceView that takes touch and key input, runs a fixed
 * 33 ms logic step either on its own thread (run) or when the GL thread calls cycleByGLThread, and
 * paints each frame to a locked canvas or through the GL view. Each step first drains queued
 * network segments, then advances the current game function, the UI, the notify center and the
 * action manager, and animates queued motion effects and scrolling notices. Input is stored in
 * static pointer and key fields that other code reads. Static helpers resolve resource bytes from
 * update packages, a cache, assets, game packages and app resources. init() must finish before
 * steps do any work, because it builds the UI bounds, functions and images and only then sets the
 * init flag.
 */
package com.galvoria.loong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gl.GLRenderer;
import com.gl.GLView;
import com.gl.gl;
import com.talritia.chlplugins.IExitCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HuntFunction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionAnimate;
import com.talritia.loong.graphics.action.interval.JGActionAnimation;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.sprite.JGSpriteFrameCache;
import com.talritia.loong.graphics.texture.JGTextureCache;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.jianwan.R;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.widget.ExitView;
import com.talritia.loong.ui.widget.MyGestureDetector;
import com.talritia.loong.ui.widget.TextField;
import com.galvoria.loong.common.ChatMsg;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.PackageFile;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.NetPlayer;
import com.galvoria.loong.common.data.Npc;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.effect.MotionEffect;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.lowui.ChallengeArena;
import com.galvoria.lowui.FullChatUI;
import com.galvoria.lowui.UI;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores itself in the static instance field so static code can reach the live
 * view, and the surface callbacks tell repaint when the canvas may be locked.
 */
public class World extends SurfaceView implements SurfaceHolder.Callback,
	View.OnTouchListener, GestureDetector.OnGestureListener, Runnable {
	/**
	 * Target frame length in milliseconds; both loops pad each pass up to this, so a pass that
	 * does 10 ms of work still counts as 33 ms of game time.
	 */
	public static final int MILLIS_PRE_UPDATE = 33;

/** 用户点击事件. */
	public static int				pointerx		= -1;

	public static int				pointery		= -1;

	/**
	 * Where the latest press began; pointerPressed sets these and they keep their value after
	 * release, which is what handleChatBtn reads.
	 */
	public static int				pressedx		= -1;

	public static int				pressedy		= -1;

	/**
	 * Where the latest release happened; pointerReleased sets these at the same moment it resets
	 * the pointer and move fields to -1.
	 */
	public static int				releasedx		= -1;

	public static int				releasedy		= -1;

	/**
	 * Current drag position, -1 when no finger is down; handleChatBtn reads -1 in both fields as
	 * "finger lifted".
	 */
	public static int				moveX			= -1;

	public static int				moveY			= -1;

	/** if show menu */
	public static boolean			onCommand		= false;

	/**
	 * The constructor overwrites this, so it holds the most recently built World.
	 */
	public static World				instance		= null;

	/**
	 * Press state of the side buttons: index 0 belongs to the button at chatButtonY and index 1 to
	 * the one at replyButtonY; it is allocated in init.
	 */
	private boolean[] btnState;

	private int chatButtonY;

	private int replyButtonY;

	/**
	 * Direction and soft-key codes that keyPreparse stores in keyActual; they lie below the
	 * character codes used for digits and letters.
	 */
	public static final byte		UP				= 1;

	public static final byte		DOWN			= 2;

	public static final byte		LEFT			= 3;

	public static final byte		RIGHT			= 4;

	public static final byte		FIRE			= 5;

	public static final byte		KEY_LEFT_SOFT	= 6;

	public static final byte		KEY_RIGHT_SOFT	= 7;

	public static final byte		KEY_BACK		= 8;

	/**
	 * Digit, star and pound keys use their character codes, so keyActual for them equals the
	 * printed character.
	 */
	public static final int			KEY_NUM0		= '0';

	public static final int			KEY_NUM1		= '1';

	public static final int			KEY_NUM2		= '2';

	public static final int			KEY_NUM3		= '3';

	public static final int			KEY_NUM4		= '4';

	public static final int			KEY_NUM5		= '5';

	public static final int			KEY_NUM6		= '6';

	public static final int			KEY_NUM7		= '7';

	public static final int			KEY_NUM8		= '8';

	public static final int			KEY_NUM9		= '9';

	public static final int			KEY_STAR		= '*';

	public static final int			KEY_POUND		= '#';

	public static final int			GAME_A			= 9;

	public static final int			GAME_B			= 10;

	public static final int			GAME_C			= 11;

	public static final int			GAME_D			= 12;

	public static Display			display			= null;

	/**
	 * Last code produced by keyPreparse, either a character code or one of the small constants
	 * above.
	 */
	public int						keyActual		= 0;

	/**
	 * Set only for the four directions and the centre key; nothing in this class clears it.
	 */
	public int						keyAction		= 0;

	private int						menuUsedTimes	= -1;

	private static final boolean	drawFps			= false;

	public static boolean			showDebugInfo	= false;

	/**
	 * Shared drawing wrapper; repaint points it at the freshly locked canvas before every paint.
	 */
	public Graphics					g				= new Graphics();

	/**
	 * Downloaded update package; findResource prefers its copy of a file when that copy's version
	 * is higher than localUIPackage's.
	 */
	public static PackageFile uiPackage = null;

	/**
	 * Locally installed package; its version table is the base that getUpdateData reports.
	 */
	public static PackageFile localUIPackage = null;

	/**
	 * Packages added by addGamePackage; findResource searches them from the last added back to the
	 * first.
	 */
	public static Vector gamePackages = null;

	/**
	 * findResource looks here before assets; nothing in this class adds entries.
	 */
	public static Hashtable localResourceCache = new Hashtable();

	public static boolean dropPackets;

	private static StringDraw notifyMsg;

	/**
	 * Pending scrolling notices; nextNotifyMsg shows one at a time and takes it from the front.
	 */
	private static Vector<ChatMsg> notifyChat = new Vector<ChatMsg>();

	public static boolean fullChatChoose = false;

	public static FullChatUI fullChatUI;

	public static ChallengeArena arena = null;

	public static boolean isShowInfo = false;

	/**
	 * Motion effects that are waiting or playing; cycleEffects starts them in order and removes
	 * the ones that have died.
	 */
	private static Vector effects = new Vector();

	public static int paintCounter = 0;

	public static int cycleCounter = 0;

	private long cycleSegmentTime;

	private long stageCycleTime;

	/**
	 * Holds the start time while a step runs, and is then replaced by how long that step took.
	 */
	public long uiCycleTime;

	/**
	 * The notice on screen right now; while it is non-null nextNotifyMsg starts nothing, until the
	 * text sprite's final callback clears it.
	 */
	private static ChatMsg curNotifyMsg = null;

	public static volatile long createTransCount = 0;

	public static volatile long createMemoryCount = 0;

	/**
	 * Free and total heap in kilobytes, refreshed by the timer task.
	 */
	public static volatile long freemem = 0;

	public static volatile long totalmem = 0;

	/**
	 * UI area; init sets it to cover the whole view.
	 */
	public static int uiX,uiY,uiWidth,uiHeight;

	private int uiSpliterWidth;

	private int uipetHeadPanelWidth;

	public int uiExpWidth;

	private int uiExpHeight = 6;

	/**
	 * Set at the end of init(); paint() and both loops skip game work until it is true.
	 */
	public static boolean init = false;

	private int drawSwitch = -1;

	/**
	 * When false, queued notices stay queued, because cycle then skips nextNotifyMsg.
	 */
	public static boolean drawUI =true;

	/**
	 * Length of the last frame in milliseconds, padded to at least 33 in the GL path; it drives
	 * the action manager (in seconds), the FPS readout and serverTime.
	 */
	public static long lastRunTime;

	/**
	 * Time measured from paintTime; processPosition counts at least MILLIS_PRE_UPDATE per call
	 * from it.
	 */
	public static long lastCycleTime;

	public static long paintTime;

	public static final long REPORT_ALIVE_INTERVAL = 60000;

	public long reportAliveTime;

	private static int notifyx;

	private static int notifyy;

	private static int notifyWidth;

	private static int notifyMsgClr;

	/**
	 * The segment being dispatched; it is non-null only while handleSegment runs.
	 */
	public UWAPSegment nextPacket;

	public static boolean GOD = false;

	public static final int HEARTBEAT_DELAY = 30000;

	public boolean isOnTop = false;

	/**
	 * Start of the current GL-driven frame; it is -1 until the first call.
	 */
	public static long currTime = -1;

	public static long heartbeatTime = 0;

	/**
	 * Raised once per loop pass; every 1800th pass may dump the heap, and drawNewMail uses it as
	 * an animation clock.
	 */
	public static int tick = 0;

	Calendar canlendar;

	/** 头像面板贴图 */
	private Image head0;
	private Image head1;
	private Image head2;

	private GestureDetector gDetector;

	/**
	 * Wraps the raw bytes in a PackageFile and appends it, creating the vector on first use; if
	 * the PackageFile constructor throws, the package is skipped and false is returned.
	 */
	public static boolean addGamePackage(byte[] pkg) {
		boolean bOK = false;
		try {
			if (gamePackages == null) {
				gamePackages = new Vector();
			}

			gamePackages.addElement(new PackageFile(pkg));
			bOK = true;
		} catch (Exception e) {
		}
		return bOK;
	}

	/**
	 * Drops every game package; the next addGamePackage creates a new vector.
	 */
	public static void clearGamePackages() {
		gamePackages = null;
	}

	/**
	 * Set by surfaceCreated; until then repaint does no canvas drawing.
	 */
	private boolean	isSurfaceInit = false;

	/**
	 * The effect does not start right away: cycleEffects starts it only after the effect before it
	 * has run for over 400 ms.
	 */
	public static void addMotionEffect(MotionEffect e) {
		effects.addElement(e);
	}

	/**
	 * One logic step. The order matters: network segments are handled first so that functions and
	 * UI see this frame's data, and then the function, UI, notify center and actions advance.
	 */
	public void cycle() {
		cycleSegmentTime = System.currentTimeMillis();
		this.cycleSegments();
		GameFunction.cycleFunction();
		
		//comlobby領獎碼倒數計時的判斷
		if(CommonComponent.getUIPanel().gridMenu!=null){
			if(CommonComponent.getUIPanel().gridMenu.getGetPrizeMenuItem()!=null){
				// Receives the last frame length in milliseconds, not a timestamp.
				CommonComponent.getUIPanel().gridMenu.getGetPrizeMenuItem().checkTime((int)lastRunTime);
			}
		}

		CommonComponent.cycle();// ui

		NotifyCenter.cycle();

		// Actions are stepped in seconds: a 33 ms frame advances them by 0.033.
		JGActionManager.sharedJGActionManager().step(lastRunTime / 1000.0f);

		// During battle or loading, effects advance only once the battle result UI is open; on
		// other screens they advance every step. paint uses the same test, so drawing and
		// advancing stay in step.
		if (GameFunction.getCurrentFunction() == GameFunction.getBattle()
				|| GameFunction.getCurrentFunction() == GameFunction
						.getLoading()) {
			if (Battle.openResultUI) {
				cycleEffects();
			}
		} else {
			cycleEffects();
		}

		if (drawUI) {
			// Starts the next queued notice if none is showing.
			nextNotifyMsg();
		}
	}

	/**
	 * Starts effects one at a time with a 400 ms stagger. An unstarted effect (startTime -1)
	 * starts if it is first in the list, or if the one before it started more than 400 ms ago;
	 * otherwise it waits. Example: A and B queued together, A starts at t, and B starts on the
	 * first step after t + 400. Dead effects are collected during the loop and removed afterwards,
	 * so indices stay valid while iterating.
	 */
	private void cycleEffects() {
		int id = 0;
		Vector v = new Vector();
		for (int i = 0; i < effects.size(); i++) {
			MotionEffect effect = (MotionEffect) effects.get(i);
			if (effect.startTime == -1) {
				if (i != 0) {
					MotionEffect e = (MotionEffect) effects.get(i - 1);
					if (e.startTime != -1) {
						if (System.currentTimeMillis() - e.startTime > 400) {
							effect.startTime = System.currentTimeMillis();
						} else {
							continue;
						}
					} else {
						// The previous effect has not started, so this one keeps waiting too.
						continue;
					}
				} else {
					effect.startTime = System.currentTimeMillis();
				}
			}
			if (effect.startTime != -1) {
				effect.cycle();
			}
			if (effect.die) {
				v.add(effect);
			}
		}
		for (; id < v.size(); id++) {
			effects.removeElement(v.get(id));
		}
	}

	/**
	 * isHead puts the notice at the front so it is shown next; otherwise it waits behind earlier
	 * ones. A notice already on screen is not cut short.
	 */
	public static void addNotifyMsg(String msg, int clr, boolean isHead) {
		if (isHead) {
			notifyChat.insertElementAt(new ChatMsg(msg, clr), 0);
		} else {
			notifyChat.addElement(new ChatMsg(msg, clr));
		}
	}

	/**
	 * Builds a scrolling notice: a text sprite and an animated speaker icon slide in from the
	 * right, pause, and slide off to the left. The text sequence's final callback removes both
	 * nodes and clears curNotifyMsg, which lets the next notice start. Sizes are converted from
	 * the text's pixels to points before positions are worked out.
	 */
	private static void nextNotifyMsg() {
		if (notifyChat.size() > 0 && curNotifyMsg == null) {
			final ChatMsg notifyMsg = notifyChat.remove(0);
			curNotifyMsg = notifyMsg;
			final JGSpriteFrame aniFrame = JGSpriteFrame.create(
					notifyMsg.msg, notifyMsg.clr, 0, 24);

			JGSpriteFrame aniFrame0 = JGSpriteFrame.create("speaker_ani_0");
			JGSpriteFrame aniFrame1 = JGSpriteFrame.create("speaker_ani_1");
			JGSpriteFrame aniFrame2 = JGSpriteFrame.create("speaker_ani_2");

			final JGSprite sprite = JGSprite.create(aniFrame);

			final JGSprite speaker = new JGSprite();

			PointF contentSize = ResolutionHelper
					.sharedResolutionHelper().pixelToPointF(
							new PointF(sprite.getContentSize()));

			float marginTop = -160.0f;

			// Both sprites share this y: 160 points up, plus the text height, plus 20. Example:
			// text 30 points high gives y = -110.
			float y = marginTop + contentSize.y + 20;

			sprite.setPosition(240.0f + contentSize.x / 2, y);

			// Text timeline: 1 s slide to x = -20, a 0.1 s nudge 20 to the right, a 3 s hold, a
			// 0.6 s drift 10 to the right, a 1 s slide off to -240 minus the width, then cleanup;
			// about 5.7 s per notice.
			JGActionSequence actionSequence = new JGActionSequence(new JGActionMoveTo(1.0f,
					new PointF(-20.0f, y)),
					new JGActionMoveBy(0.1f, new PointF(20.0f, 0.0f)),
					new JGActionDelay(3.0f), new JGActionMoveBy(0.6f,
							new PointF(10.0f, 0.0f)), new JGActionMoveTo(1.0f,
							new PointF(-240 - contentSize.x, y)),
					new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode node) {
							JGNodeManager.sharedJGNodeManager()
									.removeNode(sprite);
							JGNodeManager.sharedJGNodeManager()
									.removeNode(speaker);
							// Cleared last, so the next notice can only start on a later step,
							// after both nodes are gone.
							curNotifyMsg = null;
						}
					}));

			// Speaker frames 0, 1, 2, 1 at 0.08 s each make a 0.32 s loop that swings back and
			// forth.
			JGActionAnimation animation = new JGActionAnimation();
			animation.addFrame(aniFrame0, 0.08f);
			animation.addFrame(aniFrame1, 0.08f);
			animation.addFrame(aniFrame2, 0.08f);
			animation.addFrame(aniFrame1, 0.08f);

			final JGActionRepeatForever rep = new JGActionRepeatForever(
					new JGActionAnimate(animation));

			// Anchored at its right-middle edge, so its position marks the side that faces the
			// text.
			speaker.setAnchor(1.0f, 0.5f);
			speaker.setPosition(235f, y);

			// Same timings as the text sequence, so both move together. This callback only stops
			// the endless frame loop; removing the node is left to the text's callback.
			JGActionSequence speakerAction = new JGActionSequence(new JGActionMoveTo(1.0f,
					new PointF(-20.0f - contentSize.x / 2, y)),
					new JGActionMoveBy(0.1f, new PointF(20.0f, 0.0f)),
					new JGActionDelay(3.0f), new JGActionMoveBy(0.6f,
							new PointF(10.0f, 0.0f)), new JGActionMoveTo(1.0f,
							new PointF(-240 - contentSize.x, y)),
					new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode node) {
							rep.setDone();
						}
					}));

			// Both nodes are added before any action runs; the speaker then carries two actions at
			// once, the movement and the endless animation.
			JGNodeManager.sharedJGNodeManager().addNode(speaker);
			JGNodeManager.sharedJGNodeManager().addNode(sprite);
			sprite.runAction(actionSequence);
			speaker.runAction(speakerAction);
			speaker.runAction(rep);
		}
	}

	/**
	 * Set by every pass that runs a step; run() repaints only when it is true.
	 */
	private static boolean needRepaint = false;

	public static byte[] findResource(String fileName, boolean forDownload) {
		// Looks up the file without the map-inner asset flag.
		return findResource(fileName, forDownload, false);
	}

	/**
	 * Resolves a file's bytes. When both UI packages hold the file, the update copy wins only if
	 * its version is strictly higher; otherwise the update copy is released and the local copy is
	 * returned. The local package is consulted only when the update package also has the file.
	 * Otherwise the update copy alone, then the cache, then assets are tried.
	 */
	public static byte[] findResource(String fileName, boolean forDownload,
			boolean isMapInner) {
		byte[] brt = null;
		byte[] lrt = null;
		if (uiPackage != null) {
			brt = uiPackage.getFile(fileName);
		}
		if (localUIPackage != null) {
			lrt = localUIPackage.getFile(fileName);
		}
		if (brt != null && lrt != null) {
			if (uiPackage.getVersion(fileName) > localUIPackage
					.getVersion(fileName)) {
				return brt;
			}
			uiPackage.releaseFile(fileName);
			return lrt;
		}

		byte[] buf = brt;

		// 更新包中没有该文件时，依次从缓存、assets、游戏包和资源中查找
		if (buf == null) {
			try {
				buf = (byte[]) localResourceCache.get(fileName);

				if (buf == null) {
					InputStream is = LoongActivity.instance
							.getAssetStream(fileName,isMapInner);
					buf = Utilities.getBytesFromInput(is);
					is.close();
				}

			} catch (Exception e) {
				if (gamePackages != null) {
					// Searched from the last added package back, so later packages take priority
					// over earlier ones.
					for (int i = gamePackages.size() - 1; i >= 0; i--) {
						buf = ((PackageFile) gamePackages.elementAt(i))
								.getFile(fileName);

						if (buf != null) {
							// For downloads, the file is also released from that package before
							// its bytes are returned.
							if (forDownload) {
								((PackageFile) gamePackages.elementAt(i))
										.releaseFile(fileName);
							}
							return buf;
						}
					}
				}

				// Only names without a leading '/' are tried as resource field names by
				// reflection, drawable first and then raw.
				if (!fileName.startsWith("/")) {
					boolean res = false;
					try {
						Field field = R.drawable.class.getField(fileName);
						int idx = field.getInt(null);
						InputStream is = LoongActivity.instance
								.getResources().openRawResource(idx);
						buf = Utilities.getBytesFromInput(is);
						is.close();
						res = true;
					} catch (Exception e1) {
					}

					if (!res) {
						try {
							Field field = R.raw.class.getField(fileName);
							int idx = field.getInt(null);
							InputStream is = LoongActivity.instance
									.getResources().openRawResource(idx);
							buf = Utilities.getBytesFromInput(is);
							is.close();
							res = true;
						} catch (Exception e1) {
						}
					}

					if (res) {
						return buf;
					}
				}

				// Every fallback failed, so null is returned.
				buf = null;
			}
		}

		return buf;
	}

	public static boolean isSupportFileSystem() {
		return true;
	}

	/**
	 * Draws every queued effect in list order, whether or not cycleEffects has started it yet.
	 */
	private void paintEffects(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			MotionEffect e = (MotionEffect) effects.get(i);
			if (e != null) {
				e.paint(g);
			}
		}
	}

	/**
	 * Builds the version report. It starts from the local package's file-to-version table, raises
	 * any entry whose update version is higher, and writes a short count followed by pairs of name
	 * (UTF) and version (short). Files found only in the update package are not listed, and
	 * without a local package the report is just a zero count. Example: local {a:3}, update {a:5,
	 * b:1} writes 1, "a", 5.
	 */
	public static byte[] getUpdateData() {
		Hashtable localVersion = new Hashtable();
		if (localUIPackage != null) {
			localVersion = localUIPackage.getVersionInfo();
		}

		Hashtable updateVersion = new Hashtable();
		if (uiPackage != null) {
			updateVersion = uiPackage.getVersionInfo();
		}

		Enumeration e = localVersion.keys();
		while (e.hasMoreElements()) {
			String fileName = (String) e.nextElement();
			Integer localv = (Integer) localVersion.get(fileName);
			Integer updatev = (Integer) updateVersion.get(fileName);
			// A missing update entry counts as -1, so it never replaces the local version.
			if (localv.intValue() < (updatev == null ? -1 : updatev.intValue())) {
				localVersion.put(fileName, updatev);
			}
		}

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream ret = new DataOutputStream(bo);

		try {
			e = localVersion.keys();

			ret.writeShort(localVersion.size());

			while (e.hasMoreElements()) {
				String fileName = (String) e.nextElement();
				Integer v = (Integer) localVersion.get(fileName);
				ret.writeUTF(fileName);
				// Versions are written as 16-bit values.
				ret.writeShort(v.shortValue());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return bo.toByteArray();
	}

	/**
	 * Registers for surface callbacks, goes full screen, builds the gesture detector and becomes
	 * the static instance. It then restores display settings saved in the record store: byte 0
	 * whenever the record exists, and byte 1 only if the record is longer.
	 */
	public World(Activity activity) {
		super(activity);
		this.activity = activity;
		holder = getHolder();//获取SurfaceHolder对象
		holder.addCallback(this);//注册SurfaceHolder的监听器
		setFocusableInTouchMode(true);
        setClickable(true);
		setFullScreenMode(true);
		// onTouch forwards every raw touch event to this detector, which is built with the UI
		// panel.
		detector = new MyGestureDetector(CommonComponent.getUIPanel());
		this.setOnTouchListener(this);
		setLongClickable(true);
		instance = this;

		byte[] dq = GTVM
				.loadRMSFile("MONSTER_DISPLAY_QUANLIT");
		if (dq != null) {
			NewStage.displayQuanlity = dq[0];

			if (dq.length > 1) {
				NewStage.useFileConnection = dq[1];
			}
		}
	}

	/**
	 * In GL mode it only requests a render when the GL view renders on demand. Otherwise, once the
	 * surface exists, it locks the whole canvas, points g at it, sets colour 0 and paints. The
	 * post happens in finally, so a throw inside paint still releases the lock.
	 */
	public final void repaint() {
		if (gl.enable) {
			if (GLView.instance.getRenderMode()==GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
					GLView.instance.requestRender();
			}
		} else {
			if (isSurfaceInit) {
				canvas = null;
				try {
					canvas = holder.lockCanvas(null);//获得画布对象，开始对画布画画
					if (canvas != null) {
						g.UpdateCanvas(canvas);  
				        g.setColor(0);
				        paint(g);  
					}
				} finally {
					// 不为空才提交画布
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);//完成画画，提交画布显示在view上。
				}
			}
		}
	}

	/**
	 * Public entry for other callers; it does nothing before init().
	 */
	public void paint() {
		if (init) {
			paint(g);
		}
	}

	/**
	 * Layers are drawn in this order: background fill, the game function (only when the UI panel
	 * is transparent or loading is showing), the UI, the bottom experience bar on home, farm,
	 * stage and elite-stage screens, the guide, the debug FPS text, motion effects, and finally
	 * the node tree, so scrolling notices sit on top.
	 */
	private void paint(Graphics g) {
		if (!gl.enable) {
			// Without GL the fill uses the current colour, which repaint has just set to 0.
			g.fillRect(0, 0, viewWidth, viewHeight);
		} else if (GLRenderer.useFBOTexture) {
			g.setColor(0xff000000);
			g.fillRect(0, 0, viewWidth, viewHeight);
		}
		// Utilities.graphics is shared, so helpers that draw without a Graphics argument use this
		// frame's one.
		Utilities.graphics = g;
		g.setFont(Utilities.font);

		if (CommonComponent.getUIPanel().isTransparent()
				|| GameFunction.getCurrentFunction() == GameFunction.getLoading()) {
			GameFunction.paintFunction(g);
		}
		if (GameFunction.isShowUI()) {
			CommonComponent.draw(g);
		}

		// 主场景底部经验条
		if (GameFunction.getCurrentFunction() == GameFunction.getHome()
				|| GameFunction.getCurrentFunction() == GameFunction.getFarm()
				|| GameFunction.getCurrentFunction() == GameFunction.getStage()
				|| GameFunction.getCurrentFunction() == GameFunction.getEliteStage()) {
			g.setClip(0, 0, viewWidth, viewHeight);
			g.drawImage(expDichenHead, 0, viewHeight - expDichenHead.getHeight());
			g.drawImage(expDichenHead, viewWidth, viewHeight - expDichenHead.getHeight(), 2, 8);

			// The track between the two end caps is tiled with fillCount whole tiles, plus one
			// more tile at the right cap's edge when the width is not a whole multiple. Example:
			// view 800, caps 20, tile 50 gives fillWidth 760, 15 tiles and a 10-pixel remainder.
			int fillWidth = viewWidth - expDichenHead.getWidth() * 2;
			int fillCount = fillWidth / expDichenTianchong.getWidth();
			for (int i = 1; i <= fillCount; i++) {
				if (i == 1) {
					g.drawImage(expDichenTianchong, expDichenHead.getWidth(),
							viewHeight - expDichenTianchong.getHeight());
				} else {
					g.drawImage(expDichenTianchong, expDichenTianchong.getWidth() * i,
							viewHeight - expDichenTianchong.getHeight());
				}
			}
			if (fillWidth % expDichenTianchong.getWidth() != 0) {
				g.drawImage(expDichenTianchong, viewWidth - expDichenHead.getWidth(),
						viewHeight - expDichenTianchong.getHeight(), 8);
			}

			// Percentage of level-up experience, times one hundredth of the view width. Example:
			// 450 of 1000 exp is 45 percent, and an 800-wide view gives 45 * 8 = 360 pixels.
			int expWidth = (int) (double) (CommonData.player.exp * 100L / CommonData.player.levelUpExp)
					* (viewWidth / 100);
			int midWidth = expWidth - expRight.getWidth() - expLeft.getWidth();
			int midCount = midWidth / expMid.getWidth();
			// The fill is drawn only when it is wide enough for the left cap, one middle tile and
			// the right cap; less progress than that shows no fill.
			if (expWidth >= expLeft.getWidth() + expMid.getWidth() + expRight.getWidth()) {
				g.drawImage(expLeft, 0, viewHeight - expLeft.getHeight() - expLeft.getHeight() / 2);
				g.drawImage(expRight, expWidth - expRight.getWidth(),
						viewHeight - expLeft.getHeight() - expLeft.getHeight() / 2);
				for (int i = 1; i <= midCount; i++) {
					if (i == 1) {
						g.drawImage(expMid, expLeft.getWidth(),
								viewHeight - expMid.getHeight() - expLeft.getHeight() / 2);
					} else {
						g.drawImage(expMid, expMid.getWidth() * i,
								viewHeight - expLeft.getHeight() - expLeft.getHeight() / 2);
					}
				}
				if (midWidth % expMid.getWidth() != 0) {
					int width = expMid.getWidth();
					g.drawImage(expMid, midWidth - width * midCount + expMid.getWidth() * midCount,
							viewHeight - expLeft.getHeight() - expLeft.getHeight() / 2);
				}
			}

			// Nine divider marks, at each tenth of the width from 1/10 to 9/10.
			for (int i = 1; i < 10; i++) {
				g.drawImage(expDichenMid, viewWidth / 10 * i, viewHeight - expDichenMid.getHeight());
			}
		}

		// The clip is reset so that clipping set above does not limit the guide or the later
		// layers.
		g.setClip(0, 0, viewWidth, viewHeight);
		if (GameFunction.getCurrentFunction() != GameFunction.getLoading()) {
			GuideUI.draw(g);
		}

		if (LoongActivity.DEBUG || LoongActivity.SHOW_FPS) {
			// FPS comes from the last frame time: 33 ms gives 1000 / 33 = 30, and a zero frame
			// time shows 0.
			long fpsValue = lastRunTime > 0 ? 1000L / lastRunTime : 0;
			g.setColor(0);
			Tool.draw3DString(g, "FPS:" + fpsValue, 10, 80, 0, 0xffffff);
			g.drawString("FPS:" + fpsValue, 10, 80, 20);
		}

		if (GameFunction.getCurrentFunction() == GameFunction.getBattle()
				|| GameFunction.getCurrentFunction() == GameFunction.getLoading()) {
			if (Battle.openResultUI) {
				paintEffects(g);
			}
		} else {
			paintEffects(g);
		}

		// The node tree is visited last, so notices appear above effects and UI.
		JGNodeManager.sharedJGNodeManager().visit(g);
		paintCounter++;
	}

	/**
	 * Player head panel: the bars come first, then the frame image over them, then both heads and
	 * two numbers, all at fixed pixel offsets.
	 */
	private void drawHead(Graphics g) {
		drawhp(g, head2.getWidth() - 32, 11);
		g.drawImage(head2, 0, 5, 0);
		CommonData.player.drawHead(g, 9, 10);
		CommonData.player.battlePetMain.drawHead(g, 34, 29);
		Tool.drawNumStr(String.valueOf(CommonData.player.battlePetMain.getAttribute((byte) 50)), g, 18, 46, 0,
				36, -1);
		Tool.drawNumStr(String.valueOf(((Player) CommonData.player).level), g, 50, 9, 0, 36, -1);
	}

	/**
	 * Each bar width scales its value to a fixed pixel length: exp to 115, hp to 111, mp to 106,
	 * pet exp to 115. Example: hp 300 of 600 gives 300 * 111 / 600 = 55. A zero level-up exp gives
	 * width 1 instead of a division.
	 */
	private void drawhp(Graphics g, int x, int y) {
		long exp = CommonData.player.exp;
		long levelUpExp = CommonData.player.levelUpExp;
		int hp = CommonData.player.battlePetMain.getAttribute((byte) 23);
		int hpMax = CommonData.player.battlePetMain.getAttribute((byte) 25);
		int mp = CommonData.player.battlePetMain.getAttribute((byte) 24);
		int mpMax = CommonData.player.battlePetMain.getAttribute((byte) 26);
		long petExp = CommonData.player.battlePetMain.exp;
		long petLevelUpExp = CommonData.player.battlePetMain.levelUpExp;

		int expWidth = (int) (levelUpExp == 0L ? 1L : exp * 115 / levelUpExp);
		int hpWidth = hp * 111 / hpMax;
		int mpWidth = mp * 106 / mpMax;
		int petExpWidth = (int) (petLevelUpExp == 0L ? 1L : 115 * petExp / petLevelUpExp);

		// Each rect runs from its fixed left offset to that offset plus the width, so together the
		// four rects cover the filled part of each bar.
		Rect expRect = new Rect(x, y + 1, expWidth + x, y + 7);
		Rect hpRect = new Rect(x + 17, y + 12, hpWidth + (x + 17), y + 22);
		Rect mpRect = new Rect(x + 28, y + 23, mpWidth + (x + 28), y + 31);
		Rect petExpRect = new Rect(x + 23, y + 34, petExpWidth + (x + 23), y + 40);

		// 先画空槽，再按各数值比例裁剪后画满槽
		g.drawImage(head1, x, y, 20);
		// save and restore limit the union clip to head0's draw, so later drawing is not clipped.
		g.getCanvas().save();
		g.setClip(expRect);
		g.getCanvas().clipRect(hpRect, Region.Op.UNION);
		g.getCanvas().clipRect(mpRect, Region.Op.UNION);
		g.getCanvas().clipRect(petExpRect, Region.Op.UNION);
		g.drawImage(head0, x, y, 20);
		g.getCanvas().restore();
	}

	/**
	 * Draws a teammate chip: a rounded box with three outline layers, the unit's head, then hp and
	 * mp bars scaled to 21 pixels inside 22-wide frames, and the pet level. The unit is cast to
	 * NetPlayer to read the pet values, so callers must pass one.
	 */
	private void drawUITeamMember(Graphics g, AbstractUnit unit, int x, int y) {
		int boxY = y + 8;
		int boxX = x - 15;
		g.setColor(Tool.CLR_TABLE[23]);
		g.fillRoundRect(boxX, boxY, 65, 15, 15, 15);
		g.setColor(Tool.CLR_TABLE[11]);
		g.drawRoundRect(boxX, boxY, 65, 15, 15, 15);
		g.setColor(Tool.CLR_TABLE[20]);
		g.drawRoundRect(boxX + 1, boxY + 1, 63, 13, 13, 13);
		g.setColor(Tool.CLR_TABLE[23]);
		g.drawRoundRect(boxX + 2, boxY + 2, 61, 11, 11, 11);

		int headY = boxY - 8;
		int headX = boxX + 15;
		unit.drawHead(g, headX, headY);

		int barY = headY + 10;
		int barX = headX + 21;
		NetPlayer player = (NetPlayer) unit;
		// Example: hp 50 of 200 gives 50 * 21 / 200 = 5 pixels.
		int hpWidth = player.battlePetHp * 21 / player.battlePetHpMax;
		int mpWidth = player.battlePetMp * 21 / player.battlePetMpMax;
		g.setColor(Tool.CLR_TABLE[11]);
		g.drawRect(barX, barY, 22, 4);
		g.setColor(15245456);
		g.fillRect(barX + 1, barY + 1, hpWidth, 3);

		int mpY = barY + 6;
		g.setColor(Tool.CLR_TABLE[11]);
		g.drawRect(barX, mpY, 22, 4);
		g.setColor(4761768);
		g.fillRect(barX + 1, mpY + 1, mpWidth, 3);
		Tool.drawNumStr(String.valueOf(player.battlePetLevel), g, 19, mpY + 13, 0, 36, -1);
	}

	// 由GL线程直接执行游戏逻辑
	public void cycleByGLThread(){
		// Only the first call stamps currTime here. After that each call measures from the end of
		// the previous call, so the gap between GL frames counts toward the frame time.
		long remainingTime = 0;
		// Counted even before init, unlike the step itself.
		tick++;
		if(init&&LoongActivity.isRun){
			// The exit request is read once per call; the step below still runs on this call.
			LoongActivity.isRun = !Utilities.isExitGame;
			if (currTime == -1) {// 应该只发生在第一次PAINT时
				currTime = System.currentTimeMillis();
			}
			// The previous-frame key flags are copied before the current words are masked with an
			// alternating bit pattern, so readers of keyFlag2 and keyFlag4 see last frame's
			// unmasked state.
			Utilities.keyFlag4 = Utilities.keyFlag3;
			Utilities.keyFlag3 &= 0xaaaaaaaaaaaaaaaaL;
			Utilities.keyFlag2 = Utilities.keyFlag;
			Utilities.keyFlag &= 0xaaaaaaaaaaaaaaaaL;
			needRepaint = true;

			uiCycleTime = System.currentTimeMillis();
			try {
				cycle();
			} catch (Exception e) {// 如果有什么突发性的异常情况阻止了某次cycle(),不会阻碍游戏的运行时间记录
				e.printStackTrace();
			} finally {
				if (tick % 1800 == 0)// 30*60 每一分钟一次
				{
					if (LoongActivity.DUMP_MEM) {
						LoongActivity.instance.generateHprof();
					}
				}

				// Time since the previous call ended, padded up to 33 ms. Example: calls 16 ms
				// apart give lastTime 16 and remainingTime 17, so runawayTime and serverTime both
				// move by 33.
				long lastTime = System.currentTimeMillis() - currTime;
				if (lastTime < MILLIS_PRE_UPDATE) {
					remainingTime = MILLIS_PRE_UPDATE - lastTime;
				}

				if (CommonData.player.runawayTime != 0) {
					// runawayTime counts down by the padded frame length and stops at 0.
					CommonData.player.runawayTime -= lastTime + remainingTime;
					if (CommonData.player.runawayTime < 0) {
						CommonData.player.runawayTime = 0;
					}
				}

				lastRunTime = System.currentTimeMillis() - currTime
						+ remainingTime;
				currTime = System.currentTimeMillis();
				CommonData.serverTime += lastRunTime;
			}
			
			// 更新每个循环消耗的时间
			uiCycleTime = System.currentTimeMillis()
					- uiCycleTime;
			cycleCounter++;
			paintTime = System.currentTimeMillis();

			lastCycleTime = System.currentTimeMillis() - paintTime;
		}
		
	}

	/**
	 * Takes the whole shared segment queue under its lock and then handles the copy without the
	 * lock, so network code can keep adding while segments are processed; anything added meanwhile
	 * waits for the next step. Each slot is set to null as it is taken.
	 */
	public void cycleSegments() {
		UWAPSegment[] ss;
		synchronized (Utilities.segments) {
			ss = new UWAPSegment[Utilities.segments.size()];
			Utilities.segments.copyInto(ss);
			Utilities.segments.removeAllElements();
		}

		for (int i = 0, l = ss.length; i < l; i++) {
			UWAPSegment s = ss[i];
			ss[i] = null;
			handleSegment(s);
		}
	}

	public void handleKey(boolean pressed) {

	}

	/**
	 * Dispatch chain: UI components first, then the common processor, stopping as soon as a
	 * handler marks the segment handled. nextPacket exposes the segment to handlers during the
	 * call and is cleared in finally, even if a handler throws.
	 */
	public void handleSegment(UWAPSegment s) {
		nextPacket = s;
		try {
			if (nextPacket.handled) {
				return;
			}

			CommonComponent.handleSegment(s);
			if (nextPacket.handled) {
				return;
			}

			CommonProcessor.handleSegment(s);
		} finally {
			nextPacket = null;
		}
	}

	protected void hideNotify() {
	}

	/**
	 * Must run once before any step: it resets team state, stops the online-time service, loads UI
	 * resources, derives the UI bounds from viewWidth and viewHeight, builds the UIs and game
	 * functions, picks the first function, creates the node, frame and texture singletons, loads
	 * the experience-bar images, and sets init last. The view size must already be set, since
	 * every bound here comes from it.
	 */
	public void init() {
		GlobalVar.setGlobalValue("teamState", 0);
		// 关掉在线时长的计时服务
		LoongActivity.instance.stopService(new Intent(LoongActivity.instance,NotifyService.class));

		Tool.initUIRes();

		ImageManager.initUIRes();

		uiX = 0;
		uiY = 0;
		uiWidth = viewWidth;
		uiHeight = viewHeight;
		
		// Views 195 pixels high or less draw the chat background; views 195 or higher reset the
		// stage's y offset to 0, so exactly 195 does both.
		Chat.drawBack = viewHeight <= 195;

		if (viewHeight >= 195) {
			NewStage.screenY = 0;
		}
		// The height passed to the UI bounds is capped at 240, so a 480-high view still gives 240.
		Utilities.initUIBounds(uiX, NewStage.screenY, uiWidth,viewHeight > 240 ? 240 : viewHeight);

		CommonData.initGlobalVars(LoongActivity.instance);
		GlobalVar.setGlobalValue("pointer", 1);
		GlobalVar.setGlobalValue("pointer", 0);

		try {
			NewStage.initDefaultImage();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 计算聊天条的宽度
		uiSpliterWidth = viewWidth >> 1;
		uipetHeadPanelWidth = 49;

		// 计算主界面小地图的abs位置
		NewStage.MINIMAP_W = uiSpliterWidth - 10;
		// Example: an 800-wide view gives (800 - 160) / 2 - 55 = 265.
		uiExpWidth = (viewWidth - 160) / 2 - 55;

		NewStage.MINIMAP_H = 24;
		NewStage.MINIMAP_X =  viewWidth - NewStage.MINIMAP_W - 6;
		chatButtonY = 59;
		replyButtonY = 114;
		// Three slots; handleChatBtn uses the first two.
		btnState = new boolean[3];
		CommonComponent.getUIPanel().initUIs();
		GameFunction.initFunctions();

		GameFunction logo = GameFunction.getLogo();
		// The first start of a CMCC build asks about sound effects; its buttons hand on to the title.
		if (CommonData.isCMCCVersion() && GTVM.loadRMSFile("SETTING_SWITCHSTATUS") == null) {
			logo = GameFunction.getCmccFirst();
		}
		// The chosen function is made current before its own init runs.
		GameFunction.setCurrGameFunction(logo);
		logo.init();
		
		// Called only so that each singleton is created up front.
		JGNodeManager.sharedJGNodeManager();
		JGSpriteFrameCache.sharedJGSpriteFrameCache();
		JGTextureCache.sharedJGTextureCache();
		
		// paint draws these on the home, farm, stage and elite-stage screens, so they must be
		// loaded before init is set.
		expDichenHead = ImageManager.getImage("expdichenhead");
		expDichenMid = ImageManager.getImage("expdichenmid");
		expDichenTianchong = ImageManager.getImage("expdichentianchong");
		expMid = ImageManager.getImage("expmid");
		expLeft = ImageManager.getImage("expleft");
		expRight = ImageManager.getImage("expright");

		// Set last, so the loops and paint() start working only after everything above is ready.
		init = true;
	}
	
	/**经验条贴图*/
	private Image expDichenHead;
	private Image expDichenMid;
	private Image expDichenTianchong;
	private Image expMid;
	private Image expLeft;
	private Image expRight;

	protected void keyPressed(int keyCode) {
			Utilities.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
			Utilities.keyReleased(keyCode);
	}

	/**
	 * Maps an Android key code to the game's code in keyActual, and returns false for keys it does
	 * not know, leaving keyActual unchanged. Digits, star and pound become their characters,
	 * letters become their lowercase character codes (A gives 97), D-pad keys also set keyAction,
	 * and menu and back map to the soft keys.
	 */
	public boolean keyPreparse(int keyCode, KeyEvent key) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_0) {
			keyActual = '0';
		} else if (keyCode == KeyEvent.KEYCODE_1) {
			keyActual = '1';
		} else if (keyCode == KeyEvent.KEYCODE_2) {
			keyActual = '2';
		} else if (keyCode == KeyEvent.KEYCODE_3) {
			keyActual = '3';
		} else if (keyCode == KeyEvent.KEYCODE_4) {
			keyActual = '4';
		} else if (keyCode == KeyEvent.KEYCODE_5) {
			keyActual = '5';
		} else if (keyCode == KeyEvent.KEYCODE_6) {
			keyActual = '6';
		} else if (keyCode == KeyEvent.KEYCODE_7) {
			keyActual = '7';
		} else if (keyCode == KeyEvent.KEYCODE_8) {
			keyActual = '8';
		} else if (keyCode == KeyEvent.KEYCODE_9) {
			keyActual = '9';
		} else if (keyCode == KeyEvent.KEYCODE_POUND) {
			keyActual = '#';
		} else if (keyCode == KeyEvent.KEYCODE_STAR) {
			keyActual = '*';
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			keyActual = UP;
			keyAction = UP;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			keyActual = DOWN;
			keyAction = DOWN;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			keyActual = LEFT;
			keyAction = LEFT;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			keyActual = RIGHT;
			keyAction = RIGHT;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			keyActual = FIRE;
			keyAction = FIRE;
		} else if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
			keyActual = KEY_LEFT_SOFT;
		} else if (keyCode == KeyEvent.KEYCODE_SOFT_RIGHT) {
			keyActual = KEY_RIGHT_SOFT;
		} else if (keyCode == KeyEvent.KEYCODE_A) {
			keyActual = 97;
		} else if (keyCode == KeyEvent.KEYCODE_B) {
			keyActual = 98;
		} else if (keyCode == KeyEvent.KEYCODE_C) {
			keyActual = 99;
		} else if (keyCode == KeyEvent.KEYCODE_D) {
			keyActual = 100;
		} else if (keyCode == KeyEvent.KEYCODE_E) {
			keyActual = 101;
		} else if (keyCode == KeyEvent.KEYCODE_F) {
			keyActual = 102;
		} else if (keyCode == KeyEvent.KEYCODE_G) {
			keyActual = 103;
		} else if (keyCode == KeyEvent.KEYCODE_H) {
			keyActual = 104;
		} else if (keyCode == KeyEvent.KEYCODE_I) {
			keyActual = 105;
		} else if (keyCode == KeyEvent.KEYCODE_J) {
			keyActual = 106;
		} else if (keyCode == KeyEvent.KEYCODE_K) {
			keyActual = 107;
		} else if (keyCode == KeyEvent.KEYCODE_L) {
			keyActual = 108;
		} else if (keyCode == KeyEvent.KEYCODE_M) {
			keyActual = 109;
		} else if (keyCode == KeyEvent.KEYCODE_N) {
			keyActual = 110;
		} else if (keyCode == KeyEvent.KEYCODE_O) {
			keyActual = 111;
		} else if (keyCode == KeyEvent.KEYCODE_P) {
			keyActual = 112;
		} else if (keyCode == KeyEvent.KEYCODE_Q) {
			keyActual = 113;
		} else if (keyCode == KeyEvent.KEYCODE_R) {
			keyActual = 114;
		} else if (keyCode == KeyEvent.KEYCODE_S) {
			keyActual = 115;
		} else if (keyCode == KeyEvent.KEYCODE_T) {
			keyActual = 116;
		} else if (keyCode == KeyEvent.KEYCODE_U) {
			keyActual = 117;
		} else if (keyCode == KeyEvent.KEYCODE_V) {
			keyActual = 118;
		} else if (keyCode == KeyEvent.KEYCODE_W) {
			keyActual = 119;
		} else if (keyCode == KeyEvent.KEYCODE_X) {
			keyActual = 120;
		} else if (keyCode == KeyEvent.KEYCODE_Y) {
			keyActual = 121;
		} else if (keyCode == KeyEvent.KEYCODE_Z) {
			keyActual = 122;
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			keyActual = KEY_BACK;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			keyActual = FIRE;
		} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
			// Space becomes 9, the same value as GAME_A.
			keyActual = 9;
		} else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
			// Left shift is reported as the pound code.
			keyActual = KEY_POUND;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back becomes 10 only when no full-screen chat is open and the chat UI is the only UI
			// open; otherwise it acts as the right soft key.
			if (fullChatUI == null
					&& CommonComponent.getUIPanel().getUICount() <= 1
					&& CommonComponent.getUIPanel().hasUI("ui_chat")) {
				keyActual = 10;
			} else {
				keyActual = KEY_RIGHT_SOFT;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			keyActual = KEY_LEFT_SOFT;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Search toggles the info overlay on key-down only, so one press flips it once;
			// keyActual is -100 for both the down and the up event.
			if (key.getAction() == KeyEvent.ACTION_DOWN) {
				if (isShowInfo) {
					isShowInfo = false;
				} else {
					isShowInfo = true;
				}
			}
			keyActual = -100;
		} else {
			ret = false;
		}
		return ret;

	}

	protected void pointerDragged(int x, int y) {
		pointerx = x;
		pointery = y;
	}

	/**
	 * A press puts the same point into the pointer and move fields, so handleChatBtn sees a finger
	 * down until release.
	 */
	protected void pointerPressed(int x, int y) {
		pressedx = x;
		pressedy = y;
		pointerx = x;
		pointery = y;
		moveY = y;
		moveX = x;
	}

	/**
	 * Only the released coordinates survive: -1 in the pointer and move fields means no finger is
	 * down, and the command-menu flag is dropped.
	 */
	protected void pointerReleased(int x, int y) {
		pointerx = -1;
		pointery = -1;
		releasedx = x;
		releasedy = y;
		moveY = -1;
		moveX = -1;
		onCommand = false;
	}

	private void setShortcutPos() {
	}

	private void serviceRepaints() {
	}

	/**
	 * Two-phase button. A press with x from 6 to 49 and y strictly between chatButtonY and
	 * chatButtonY + 45 (or the same band below replyButtonY) arms that button; once the move
	 * fields are back to -1, the armed button fires key 0 or pound. Example: a press at (20, 80)
	 * arms the chat button, since 59 < 80 < 104. The result is always false.
	 */
	private boolean handleChatBtn() {
		if (!btnState[0] && !btnState[1] && pressedx != -1 && pressedy != -1
				&& pressedx > 5 && pressedx < 50) {
			if (pressedy > chatButtonY && pressedy < chatButtonY + 45) {
				btnState[0] = true;
			}
			if (pressedy > replyButtonY && pressedy < replyButtonY + 45) {
				btnState[1] = true;
			}
		}
		// 松开后触发对应按键
		if ((btnState[0] || btnState[1]) && moveX == -1 && moveY == -1) {
			if (btnState[0]) {
				btnState[0] = false;
				Utilities.keyPressed(KEY_NUM0, true);
			} else if (btnState[1]) {
				btnState[1] = false;
				Utilities.keyPressed(KEY_POUND, true);
			}
		}
		return false;
	}

	/**
	 * Turns a tap into one step toward it, but only when the map and player are loaded, there is
	 * no arena, no NPC connection is in the way, at most the chat UI is open and the panel state
	 * is not 1. The dominant axis of the offset picks the direction: 1 mostly right, 0 mostly
	 * left, 2 mostly up, 3 mostly down, and ties go vertical. Example: player at (100, 100) and
	 * tap at (130, 110) give dx 30, dy 10, so direction 1.
	 */
	private void movePlayer(int x, int y) {
		int dir = 3;
		if (NewStage.isMapLoadOk && arena == null && CommonData.player.loaded
				&& (!Npc.showConnection || Npc.touchingNpc == null)) {
			int uiCount = CommonComponent.getUIPanel().getUICount();
			if (uiCount <= 1 && (uiCount <= 0 || CommonComponent.hasUI("ui_chat"))
					&& CommonComponent.getUIPanel().getState() != 1) {
				int dx = x - CommonData.player.getPixelX();
				int dy = y - CommonData.player.getPixelY();
				if (dx >= 0 && dy >= 0) {
					if (dx > dy) {
						dir = 1;
					}
				} else if (dx >= 0 && dy < 0) {
					dir = dx > -dy ? 1 : 2;
				} else if (dx < 0 && dy >= 0) {
					if (-dx > dy) {
						dir = 0;
					}
				} else {
					dir = dx < dy ? 0 : 2;
				}
				CommonData.player.playerMove((byte) dir, true);
			}
		}
	}

	private static boolean isMapFile(String s) {
		s = s.toLowerCase();
		// True when the name ends in ".pkg", ignoring case.
		return s.indexOf(".pkg", s.length() - ".pkg".length()) != -1;
	}

	/**
	 * 得到某个动作的字符串表示
	 * 
	 * @param action
	 *            动作（如按下等）
	 * @return 字符串
	 */
	private String getActionString(int action) {
		String actionString = "";
		if (action == MotionEvent.ACTION_DOWN) {
			actionString = "down";
		} else if (action == MotionEvent.ACTION_UP) {
			actionString = "up";
		} else if (action == MotionEvent.ACTION_MOVE) {
			actionString = "move";
		}
		return actionString;
	}

	private void drawLeftButton(Graphics g) {

	}

	/**
	 * Slide offset of the new-mail tip; MIN_VALUE means hidden and off screen.
	 */
	public static int newMailX = Integer.MIN_VALUE;

	public static int mailFlg = -1;

	private int newMailWidth;

	/**
	 * With mail pending, the tip starts at minus its width minus 10 and moves 10 pixels per call
	 * until it reaches 0, where the count is drawn and mailFlg records the tick it arrived.
	 * Example: width 40 starts at -50 and reaches 0 five calls later. With no mail, it moves back
	 * 10 per call and is reset to hidden once it is more than 10 pixels past its own width.
	 */
	private void drawNewMail(Graphics g) {
		if (NewStage.hasNewMail > 0) {
			if (newMailX == Integer.MIN_VALUE) {
				newMailX = -newMailWidth - 10;
			} else {
				newMailX += 10;
				if (newMailX > 0) {
					newMailX = 0;
				}
			}

			int px = NewStage.MINIMAP_X - newMailX - newMailWidth;
			UI.drawSmallTip(g, px,18, newMailWidth + 5, 6, 0);
			if (newMailX == 0) {
				if (mailFlg == -1) {
					mailFlg = tick;
				}
				int index = tick - mailFlg;

				byte dynY = mailDynamicY[index % mailDynamicY.length];
				Tool.drawNumStr(" " + NewStage.hasNewMail, g, px + 10, 22, 0,
						36, -1);
			}
		} else {
			if (newMailX != Integer.MIN_VALUE) {
				newMailX -= 10;
				if (newMailX + newMailWidth < -10) {
					newMailX = Integer.MIN_VALUE;
					mailFlg = -1;
				}
			}

			UI.drawSmallTip(g, viewWidth - newMailX - newMailWidth, 66,
					newMailWidth + 5, 6, 0);
		}
	}

	/**
	 * Per-tick vertical offsets, indexed by ticks since arrival modulo the table length.
	 */
	public byte[] mailDynamicY = {-3, -5, -5, -3, 0, -2, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Decides each call whether to send the player's position. It does nothing without a loaded
	 * map or a connection, or during a scripted map move. sendPositionTime grows by the last cycle
	 * time (at least 33 ms); up to 10000 a send happens only when the player moved more than ten
	 * times its speed in x or y from the last sent spot, changed map, or turned, and past 10000 a
	 * send is forced. Example: speed 4 means a move of over 40 pixels.
	 */
	public static void processPosition() {
		int sendPositionFlag = 0;
		if (NewStage.isMapLoadOk && Utilities.connection != null) {

			if (NewStage.scriptMoveMap) {// 脚本移动
				return;
			}

			sendPositionTime += lastCycleTime >= MILLIS_PRE_UPDATE ? lastCycleTime
					: MILLIS_PRE_UPDATE;
			if (sendPositionTime <= SENDPOSITIONTIME_LIMIT) {
				if (Math
						.abs(CommonData.player.lastPositionX
								- CommonData.player.pixelX) > CommonData.player.speed * 10
						|| Math
								.abs(CommonData.player.lastPositionY
										- CommonData.player.pixelY) > CommonData.player.speed * 10
						|| CommonData.player.lastMapId != CommonData.player.mapId) {
					sendPositionFlag++;
				}
				if (CommonData.player.lastDir != CommonData.player.getFaceto()) {
					// The new facing is recorded here rather than in requestSendPosition.
					CommonData.player.lastDir = CommonData.player.getFaceto();
					sendPositionFlag++;
				}
			} else {
				sendPositionFlag++;
			}

			if (sendPositionFlag > 0) {
				requestSendPosition();
			}
		}
	}

	/**
	 * Milliseconds since the last send; requestSendPosition resets it.
	 */
	private static short sendPositionTime = 0;

	private static final short SENDPOSITIONTIME_LIMIT = 10000;// 超过此时间未发送位置则强制发送

	/**
	 * Sends the map id, x and y as shorts and the action state as a byte in a 0x30/0x9 segment,
	 * and returns its serial. It returns -1 when the map is not loaded, when the player is on map
	 * 0 with both coordinates negative, or when writing fails. The last-sent values and the timer
	 * are updated before writing.
	 */
	public static int requestSendPosition() {
		if (NewStage.isMapLoadOk
				&& ((CommonData.player.mapId != 0
						|| CommonData.player.pixelX >= 0 || CommonData.player.pixelY >= 0))) {
			sendPositionTime = 0;
			CommonData.player.lastPositionX = (short) CommonData.player.pixelX;
			CommonData.player.lastPositionY = (short) CommonData.player.pixelY;
			CommonData.player.lastMapId = (short) CommonData.player.mapId;

			UWAPSegment s = new UWAPSegment((byte) 0x30, (byte) 0x9);
			try {
				s.writeShort(CommonData.player.mapId);
				s.writeShort(CommonData.player.pixelX);
				s.writeShort(CommonData.player.pixelY);
				s.writeByte(CommonData.player.getActionState());
				s.flush();
				Utilities.sendRequest(s);
				return s.serial;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Any key except delete and tab closes open text edit boxes. Back is always consumed. A guide
	 * shown to a player above level 10 is cleared first; otherwise an open battle talk is stopped;
	 * otherwise, when no guide is shown, the current function allows exit or is loading, and this
	 * is not the first-run sound screen, an exit flow opens. Other keys go to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode != KeyEvent.KEYCODE_DEL
				&& keyCode != KeyEvent.KEYCODE_TAB) {
			TextField.removeEditTexts();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GuideUI.canShowGuide && ((Player) CommonData.player).level > 10) {
				// 新手引导的返回键优先级最高
				GuideUI.clearGuide();
			} else if (Battle.getBattleMovie().size() >= 1
					&& Battle.getBattleMovie().get(0) instanceof TalkFilm) {
				// 点击返回键退出对话
				Battle.getBattleMovie().removeAllElements();
				GameFunction.getBattle().stopTalk();
			} else if (!GuideUI.hasGuide(false)
					&& (GameFunction.getCurrentFunction() == null || GameFunction
					.getCurrentFunction().responseExit()
					 || GameFunction.getLoading() == GameFunction
					.getCurrentFunction())
					&& GameFunction.getCurrentFunction() != GameFunction
							.getCmccFirst()) {
					// Logo and battle screens exit through the channel plugin, which falls back to
					// a confirm dialog when it has no exit of its own; the dialog is looked up by
					// name so only one opens.
					if (GameFunction.getCurrentFunction() == GameFunction.getLogo()
							|| GameFunction.getCurrentFunction() == GameFunction
							.getBattle()) {
						if(!CommonData.is91Version()
								&& CommonComponent.getUIPanel().findDialogue(
									"confirmExitDialog") == null){
							if(CommonData.isCMCCVersion()){
								Message msg = new Message();
								msg.what = 0;
								TalritiaChannelPlugins.inst().sendMessage(msg);
								
							}else{
								TalritiaChannelPlugins.inst().on3rdExit(LoongActivity.instance, new IExitCallback() {
									
									@Override
									public void onExit() {
										LoongActivity.instance.finish();
									}
									
									@Override
									public void onCancel() {}
									
									@Override
									public void no3rdExit() {
										String msgText = Utilities
										.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.World_msg);
										if (CommonData.isCYouVersion()) {
											msgText = Utilities
													.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.World_msg_cyou);
										}
										MessageDialogue dialogue = new MessageDialogue(
												"confirmExitDialog", msgText, true,
												MessageDialogue.MSG_BUTTON_OK
														| MessageDialogue.MSG_BUTTON_CANCEL, null);
										dialogue.setButtonHandler(new MsgButtonHandler() {

											@Override
											public void buttonPressed(int button) {
												if (button == MessageDialogue.MSG_BUTTON_OK) {
													if(CommonData.isCMCCVersion()){
														Message msg = new Message();
														msg.what = 0;
														TalritiaChannelPlugins.inst().sendMessage(msg);
														
													}else{
														LoongActivity.instance.finish();
													}
												}
											}

										});
										dialogue.adjustPosition();
										dialogue.open();
									}
								});
							}
						}
					}else {
						// Other screens open the exit view only once, checked by its container
						// name; function id 12 is cast to HuntFunction and handled only in hunt
						// state 0.
						if (!CommonData.is91Version()&&CommonComponent.getUIPanel().findUIContainer("exitview") == null){
							if (GameFunction.getCurrentFunction().getFunctionId() == 12){
								if (((HuntFunction)GameFunction.getCurrentFunction()).getHuntState() == 0){
									if (GameFunction.getCurrentFunction() == GameFunction.getHunt() && !CommonData.isUCVersion() && ExitView.isEnable()){
										ExitView.getExitView().init();
									}
								}
							}else if(GameFunction.getLoading() != GameFunction.getCurrentFunction()){

								if (!CommonData.isUCVersion() && ExitView.isEnable()){
									if(CommonData.isJianWanVersion()){
										TalritiaChannelPlugins.inst().on3rdExit(LoongActivity.instance, new IExitCallback() {
											
											@Override
											public void onExit() {
												LoongActivity.instance.finish();
											}
											
											@Override
											public void onCancel() {}
											
											@Override
											public void no3rdExit() {
												ExitView.getExitView().init();
											}
										});
										
									}else{
										ExitView.getExitView().init();
									}
								}
								// The plugin is told the exit view was shown even when the inner
								// checks did not open it.
								TalritiaChannelPlugins.inst().onShowExitView(LoongActivity.instance);
							}
						}
					}
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Only true has any effect: it makes the window full screen and keeps the screen on; false
	 * leaves the flags as they are.
	 */
	public void setFullScreenMode(boolean isEnable){
		if(isEnable){
			Window myWindow = activity.getWindow();
			myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			myWindow.addFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	protected void showNotify() {}

	Timer timer = new Timer();

	private long fps = 0;

	private long lastFrmCount = 0;

	private long frmCount = 0;

	boolean frmCountStart = false;

	/**
	 * Turns the frame-counter delta into fps and samples the heap in kilobytes. On the first run
	 * with a zero base it uses the current count as the base, so it reports 0.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (lastFrmCount == 0) {
				lastFrmCount = frmCount;
			}
			fps = frmCount - lastFrmCount;
			lastFrmCount = frmCount;

			freemem = Runtime.getRuntime().freeMemory() / 1024;
			totalmem = Runtime.getRuntime().totalMemory() / 1024;
		}
	};
	
	/**
	 * View size in pixels; init and paint derive every bound from these.
	 */
	public static int viewWidth = 0;
	
	public static int viewHeight = 0;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling that ends with the finger lifting is reported as a release at the fling's start
	 * point, not where it ended.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e2.getAction() == MotionEvent.ACTION_UP) {
			pointerReleased((int) e1.getX(), (int) e1.getY());
		}
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Hands every event to the gesture detector and always consumes it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()== MotionEvent.ACTION_UP){
		}
		detector.onTouchEvent(event);//加入gesturedetect
		return true;
	}
	
	private GestureDetector detector;
	/**
	 * Maps touch actions onto the pointer fields: down records the press, move updates moveX and
	 * moveY, and up releases. Every event also closes open text edit boxes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			pointerReleased((int) event.getX(), (int) event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pointerPressed((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			
			pointerReleased((int) event.getX(), (int) event.getY());

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveX = (int) event.getX();
			moveY = (int) event.getY();
		}

		TextField.removeEditTexts();
		return true;
	}
	
	/**
	 * Own-thread loop at about 30 passes per second while isRun holds. Without GL it first asks
	 * for landscape and runs init once the activity reports landscape. When the GL thread is not
	 * driving logic, it steps and repaints here. Either way each pass sleeps to fill 33 ms, counts
	 * down runawayTime and adds the real elapsed time to serverTime. Leaving the loop exits the
	 * activity.
	 */
	@Override
	public void run() {
		long startTime = System.currentTimeMillis();

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		
		while (LoongActivity.isRun) {
			startTime = System.currentTimeMillis();
			LoongActivity.isRun = !Utilities.isExitGame;
			try {
				// 屏幕方向检测
				if (!gl.enable) {
					// Landscape is requested every pass until the activity confirms it; init then
					// runs on the following pass.
					if (!LoongActivity.isLandspace && !init) {
						LoongActivity.instance
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						if (LoongActivity.instance.isLandspace()) {
							LoongActivity.isLandspace = true;
						}
					} else if (LoongActivity.isLandspace && !init) {
						init();
					}
				}
				
				if (!GLRenderer.drivingByGLThread) {
					tick++;

					if (init) {
						startTime = System.currentTimeMillis();

						Utilities.keyFlag4 = Utilities.keyFlag3;
						Utilities.keyFlag3 &= 0xaaaaaaaaaaaaaaaaL;
						Utilities.keyFlag2 = Utilities.keyFlag;
						Utilities.keyFlag &= 0xaaaaaaaaaaaaaaaaL;
						needRepaint = true;

						uiCycleTime = System.currentTimeMillis();
						cycle();
						
						// 更新每个循环消耗的时间
						uiCycleTime = System.currentTimeMillis()
								- uiCycleTime;
						cycleCounter++;
						paintTime = System.currentTimeMillis();
					}

					// 绘制 模块
					if (needRepaint) {
						repaint();
					}
					lastCycleTime = System.currentTimeMillis() - paintTime;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (tick % 1800 == 0) {
					if (LoongActivity.DUMP_MEM)
						LoongActivity.instance.generateHprof();
				}
				// Example: a 12 ms pass sleeps 21 ms, and lastRunTime then measures the real time
				// of 33 ms or more, including any sleep overshoot.
				long tm = System.currentTimeMillis() - startTime;
				long remainingTime = 0;
				if (tm < MILLIS_PRE_UPDATE) {
					remainingTime = MILLIS_PRE_UPDATE - tm;
				}

				if (CommonData.player.runawayTime != 0) {
					CommonData.player.runawayTime -= tm + remainingTime;
					if (CommonData.player.runawayTime < 0) {
						CommonData.player.runawayTime = 0;
					}
				}
				try {
					Thread.sleep(remainingTime);
					lastRunTime = System.currentTimeMillis() - startTime;
					CommonData.serverTime += lastRunTime;

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		LoongActivity.exit();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	/**
	 * From now on repaint may lock the canvas.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceInit = true;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	private SurfaceHolder holder = null;
	private Canvas canvas = null;
	protected Activity activity = null;

}
