/*
 * Runs the transition screen between two game functions. It fades out the previous function, then
 * shows a logo, a progress bar and a random tip while the target is set up, then fades the target
 * in and makes it current. switchTo records both functions and starts the target's prepare. cycle
 * and paint share the fade timers, showWidth, waitingInit and paintLoading. paint must draw one
 * loading frame before cycle will start the LoadingFunctionThread. notifyInitFinished then lets
 * cycle begin the fade-in.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;
import android.os.Message;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.data.LoadingFunctionThread;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingFunction extends GameFunction {

	/**
	 * Fade lengths in the same units as World.lastRunTime, which cycle subtracts from fadeOut and
	 * fadeIn each tick.
	 */
	private static int FADEOUT_DELAY = 1000;
	private static int FADEIN_DELAY = 1000;

	private int fadeOut = FADEOUT_DELAY;
	private int fadeIn = FADEIN_DELAY;

	private GameFunction lastFunction;
	private GameFunction toFunction;
	private Image img_loading;
	private Image img_loadinglogo;
	private Image img_zairu1;
	private Image ani_zairu1;
	private Image ani_zairu2;
	private Image ani_zairu3;
	private Image ani_zairu4;
	private Image ani_zairu5;
	private Image ani_zairu6;
	private ImageSequences loadingSeq;

	private String tip;

	/**
	 * Progress percentage drawn as text and scaled into loadingWidth. cycle caps it at 80 while
	 * the target is not prepared, 90 while waiting for init, and 100 during fade-in.
	 */
	private int showWidth;

	/**
	 * Set by paint once a loading frame has been drawn. cycle will not start the loading thread
	 * until it is true.
	 */
	private boolean paintLoading;

	/**
	 * 0 means the loading thread has not started, 1 means it is running, and 2 means
	 * notifyInitFinished was called.
	 */
	private int waitingInit;
	private int loadingWidth;

	public int aniNum = 1;

	/**
	 * Read from resources when the object is built, so LoongActivity.instance must already exist.
	 */
	private String[] temp = LoongActivity.instance.getResources().getStringArray(
			R.array.LoadingFunction_tips);

	private String[] tips = temp;

	public LoadingFunction(int fid) {

		super(fid);

		paintLoading = false;
		waitingInit = 0;
		loadingWidth = 0;
		initImage();
	}

	private void initImage() {

		if (CommonData.isLoveGameVersion()) {
			img_loadinglogo = ImageManager.getImage("logo_lovegame");

		} else if(CommonData.isCYouVersion()){
			img_loadinglogo = ImageManager.getImage("logocyou");
		}else {
			img_loadinglogo = ImageManager.getImage("logo");
		}
		img_loading = ImageManager.getImage("zairu");
		img_zairu1 = ImageManager.getImage("zairu1");

		ani_zairu1 = ImageManager.getImage("ani_zairu1");
		ani_zairu2 = ImageManager.getImage("ani_zairu2");
		ani_zairu3 = ImageManager.getImage("ani_zairu3");
		ani_zairu4 = ImageManager.getImage("ani_zairu4");
		ani_zairu5 = ImageManager.getImage("ani_zairu5");
		ani_zairu6 = ImageManager.getImage("ani_zairu6");

		// The six animation frames are advanced by loadingSeq.cycle in cycle and drawn at the tip
		// of the filled bar.
		loadingSeq = new ImageSequences(150);
		loadingSeq.addImages(new Image[] { ani_zairu1, ani_zairu2, ani_zairu3,
				ani_zairu4, ani_zairu5, ani_zairu6 });
	}

	/**
	 * 绘制进度条
	 */
	private void paintLoading(Graphics g) {
		int itemHeight;
		int ty;

		g.setFont(Utilities.font);

		// 绘制加载画面图片
		g.drawImage(img_loadinglogo, World.viewWidth / 2, World.viewHeight / 2,
				Graphics.HCENTER | Graphics.BOTTOM);
		// 绘制加载字样
		ty = (World.viewHeight / 2) + 5;

		g.setColor(0xffffff);
		itemHeight = 5;

		g.drawString(Utilities.getLocalizeString(R.string.LoadingScreen_loading),
				World.viewWidth / 2, ty, Graphics.HCENTER | Graphics.TOP);
		
		ty += g.getFont().getHeight() + 5;

		// 绘制进度
		g.drawString(showWidth + "%", World.viewWidth / 2, ty, Graphics.HCENTER
				| Graphics.TOP);

		ty += g.getFont().getHeight() + itemHeight * 2;

		itemHeight += img_loading.getHeight();

		int rX = (World.viewWidth - img_loading.getWidth()) / 2;
		// 绘制进度条
		g.drawImage(img_loading, rX, ty);

		// 进度条顶部位置，提示文字以此为基准
		int barTop = ty;

		rX = (World.viewWidth - img_zairu1.getWidth()) / 2;
		// The current clip is saved so it can be restored after the bar is drawn through narrower
		// clips.
		Rectangle clipRectangle = g.getClipRectangle();
		// 设置进度图片截取长度
		g.setClip(rX, 0, loadingWidth, World.viewHeight);

		// Centres the fill image vertically inside the bar frame.
		ty += (img_loading.getHeight() - img_zairu1.getHeight()) / 2;
		// 绘制进度条
		g.drawImage(img_zairu1, rX, ty);
		PointF point = ResolutionHelper.sharedResolutionHelper()
				.getImageScale();
		// The animation offset scales with the image scale, so 1.5 gives 45. The clip is widened
		// by the same step so the right-aligned animation can poke past the fill edge.
		int step = 30;
		if (point.x != 1) {
			step = (int) (step * point.x);
		}
		g.setClip(rX, 0, loadingWidth + step, World.viewHeight);
		// 绘制进度动画
		loadingSeq.draw(g, rX + loadingWidth + step,
				ty + img_zairu1.getHeight() / 2, Graphics.RIGHT
						| Graphics.VCENTER);

		// 恢复截取图片大小
		g.setClip(clipRectangle.x, clipRectangle.y, clipRectangle.width,
				clipRectangle.height);

		// 加载提示
		// 设置颜色
		g.setColor(0xffffff);
		// Places the tip below the bar: barTop plus 5, plus the bar height, plus 5.
		itemHeight += 5;
		g.drawString(tip, World.viewWidth / 2, barTop + itemHeight, Graphics.HCENTER
				| Graphics.TOP);
	}

	public GameFunction getToFunction() {
		return toFunction;
	}

	@Override
	public void init() {

		// 禁用UIEnable
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		fadeOut = FADEOUT_DELAY;
		fadeIn = FADEIN_DELAY;
		showWidth = 20;
		waitingInit = 0;
		// 得到一个提示
		int index = Tool.getNextRnd(0, 10000) % tips.length;
		tip = Utilities.getLocalizeString(R.string.LoadingFunction_temp) + tips[index];
		paintLoading = false;
		loadingWidth = 0;

	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	public void notifyInitFinished() {
		waitingInit = 2;
	}

	@Override
	public void paint(Graphics g) {

		if (showWidth > 100) {
			showWidth = 100;
		}

		// Example: showWidth 45 with a 200-pixel fill image gives 90.
		loadingWidth = (int) ((showWidth / 100.0) * img_zairu1.getWidth());

		if (fadeOut > 0) {

			if (lastFunction != null) {
				// 画前一个function
				lastFunction.paint(g);

				// 绘制去到阴影效果
				int b = (int) ((FADEOUT_DELAY - fadeOut) * 1.0f / FADEOUT_DELAY * 255);
				if (b < 0) {
					b = 0;
				}

				if (b > 255) {
					b = 255;
				}
				// 设置阴影
				g.setColor(0x00000000);
				g.getPaint().setAlpha(b);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
				g.getPaint().setAlpha(255);
			} else {
				// 不存在前一个function就直接绘制loading进度
				paintLoading(g);
			}
		} else if (toFunction.isPrepared()) {

			if (paintLoading) {

				if (waitingInit != 2) {

					// 绘制loading画面
					paintLoading(g);

					// 绘制对话框
					CommonComponent.getUIPanel().drawMsgDialog(g);

				} else {

					if (fadeIn > 0) {
						// On the first fade-in frame the overlay is fully opaque and cycle has not
						// yet run the target, so drawing it is skipped.
						if (fadeIn != FADEIN_DELAY) {
							// 画当前Function
							toFunction.paint(g);
						}

						// Alpha falls from 255 to 0. For example, fadeIn 400 gives 102.
						int b = (int) (fadeIn * 1.0f / FADEIN_DELAY * 255);
						if (b < 0) {
							b = 0;
						}

						if (b > 255) {
							b = 255;
						}
						g.setColor(0x00000000);
						g.getPaint().setAlpha(b);
						g.fillRect(0, 0, World.viewWidth, World.viewHeight);
						g.getPaint().setAlpha(255);
					}
				}
			} else {
				// Draws the first loading frame and sets the flag that lets cycle start the
				// loading thread.
				paintLoading(g);
				CommonComponent.getUIPanel().drawMsgDialog(g);
				paintLoading = true;
			}
		} else {
			// The target is not prepared yet, so the loading screen stays up.
			paintLoading(g);
			CommonComponent.getUIPanel().drawMsgDialog(g);
			paintLoading = true;
		}

	}

	@Override
	public void release() {

	}

	@Override
	public boolean responseExit() {
		return false;
	}

	@Override
	public void reset() {

	}

	/**
	 * 将LoadingFunction里的last和to的function置换,影响loading的paint表现
	 */
	public void rollback() {
		// 缓存toFunction
		GameFunction function = toFunction;
		// Swaps the two functions, then releases, resets and prepares the new target. Each step is
		// wrapped separately so one failure does not skip the rest. Setting fadeOut to 0 skips the
		// fade-out phase.
		toFunction = lastFunction;
		// 返回lastFunction
		lastFunction = function;
		// 释放toFunction的资源以缓存
		try {
			toFunction.release();
		} catch ( Exception e ) {
			Log.e( "release error", toFunction.getClass().getCanonicalName()+".release()", e );
		}
		// 重置toFunction的状态信息，主要是正在进行中和结束的动作
		try {
			toFunction.reset();
		} catch ( Exception e ) {
			Log.e( "release error", toFunction.getClass().getCanonicalName()+".reset()", e );
		}
		//function将即将被预加载
		try {
			toFunction.prepare();
		} catch ( Exception e ) {
			Log.e( "release error", toFunction.getClass().getCanonicalName()+".prepare()", e );
		}

		fadeOut = 0;
	}

	/**
	 * 被线程调用
	 */
	public void runLoading() {

		// Reset and release run only when the previous function exists and is a different object.
		// This keeps a target that is also the previous function from being torn down before init.
		if (lastFunction != null && lastFunction != toFunction) {
			lastFunction.reset();
			lastFunction.release();
		}
		System.gc();

		// 初始化toFunction
		toFunction.init();

		System.gc();

	}

	public void setToFunction(GameFunction toFunction) {
		this.toFunction = toFunction;
	}

	/**
	 * 准备切换到另一个function
	 */
	public void switchTo(GameFunction lastFunction, GameFunction toFunction) {
		// Fade timers and progress are not reset here; init does that.
		this.toFunction = toFunction;
		
		this.lastFunction = lastFunction;	

		// 关闭所有的UI
		CommonComponent.getUIPanel().closeAllUI();

		// 开始对目标场景进行prepare
		this.toFunction.prepare();
	}

	@Override
	public void cycle() {

		// 运行图片动画
		loadingSeq.cycle((int) World.lastRunTime);

		if (fadeOut > 0) {

			// Without a target, the previous function is reloaded.
			if (toFunction == null) {
				toFunction = lastFunction;
			}

			// fadeOut can go below zero, and any value at or under zero ends the fade-out phase.
			fadeOut -= World.lastRunTime;

			if (lastFunction != null) {
				lastFunction.cycle();
			}

		} else if (toFunction.isPrepared() && paintLoading) {

			if (waitingInit != 2) {
				// 等待加载
				if (waitingInit == 0) {
					// Marked as started before the thread launches, so later cycles do not start a
					// second thread.
					waitingInit = 1;
					new LoadingFunctionThread(this).start();
				}

				showWidth++;

				if (showWidth > 90) {
					showWidth = 90;
				}
			} else {

				if (fadeIn > 0) {

					// On the first fade-in tick, progress jumps to 90 and then climbs to 100.
					if (fadeIn == FADEIN_DELAY) {
						showWidth = 90;
					}

					showWidth++;

					if (showWidth > 100) {
						showWidth = 100;
					}

					toFunction.cycle();

					// The target keeps cycling during fade-in, so it is already animating when it
					// becomes current.
					fadeIn -= World.lastRunTime - 0;

					// This uses less-than-or-equal, so a fadeIn landing exactly on 0 still
					// switches here with opened() and the platform message.
					if (fadeIn <= 0) {
						reset();

						// 切换Function
						GameFunction.setCurrGameFunction(toFunction);

						try
						{
							// 切换完场景调用
							toFunction.opened();
							// 通知平台,场景切换完毕
							Message msg =new Message();
							// The platform is notified with the target's function id. Exceptions
							// from opened or the message are swallowed, so the switch still counts
							// as done.
							msg.what = 32767;
							msg.arg1 = toFunction.getFunctionId();
							TalritiaChannelPlugins.inst().sendMessage(msg);
						}
						catch(Exception e)
						{}
					}

				} else if (GameFunction.getCurrentFunction()!= toFunction){
					GameFunction.setCurrGameFunction(toFunction);
				}
			}
		} else {
			// While the target is not prepared, the bar creeps by one per tick up to 80.
			showWidth++;
			if (showWidth > 80) {
				showWidth = 80;
			}
		}

	}

}
