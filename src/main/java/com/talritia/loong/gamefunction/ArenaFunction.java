/*
 * Runs the arena screen. prepare builds the UI container and pushes it, then sends a request.
 * isPrepared waits until the container's script reports ready. init fills the player labels, reads
 * the remaining-time, challenge-count and cooldown globals, and turns them into absolute end
 * times. cycle then recomputes the countdowns each frame and updates the count labels, the
 * cooldown label and the challenge buttons. release drops the container and deletes those globals,
 * so con must exist from prepare until release.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmRewardRegulation;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.net.UWAPSegment;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class ArenaFunction extends GameFunction {

	private UIContainer con;
	private Image background;
	private int	remainingTime;	// 剩余计分分钟
	private long startTime;	
	private long endTime;	// 计分结束时间
	private long leftTimeMs;	// 计分剩余时间ms
	private int pvpTimes;
	private int leftTime4Reward;	// 剩余可获得奖励的时间
	
	/**
	 * -1 means no cooldown; otherwise it is the cooldown length in seconds when read in init.
	 */
	private int cdTimes;
	/**
	 * Absolute time in milliseconds at which the challenge cooldown ends.
	 */
	private long endTime2;

	public ArenaFunction(int id) {
		super(id);
	}

	/**刷新挑战按钮状态*/
	private void refreshChallengeBtns(boolean enable) {
		// Handles five numbered slots, each with a normal and a big button. The gray style is
		// added whether the buttons are enabled or not.
		for (int i = 1; i <= 5; i++) {		
			String name = "btnTiaozhan" + i;
			String nameBig = "btnTiaozhanBig" + i;
			Widget widget = con.findWidget(name);
			if (widget != null) {
				widget.addStyleFlag(Widget.STYLE_GRAY);
				widget.setEnabled(enable);
			}
			
			widget = con.findWidget(nameBig);
			if (widget != null) {
				widget.addStyleFlag(Widget.STYLE_GRAY);
				widget.setEnabled(enable);
			}
		}
	}
	
	@Override
	public void cycle() {
		
		long currentTime = Calendar.getInstance().getTime().getTime();
		int minutes = GlobalVar.getGlobalInt("remainingTime");
		// A changed global restarts the countdown from now. For example, 5 minutes gives endTime =
		// now + 300000 ms.
		if (minutes != remainingTime) {	// 重置剩余时间的起算
			this.remainingTime = minutes;
			startTime = Calendar.getInstance().getTime().getTime();
			endTime = startTime + this.remainingTime * 60 * 1000;
		}
		
		long lastTime = leftTimeMs;
		leftTimeMs = endTime - currentTime;
		// Integer division truncates, so 119999 ms gives 1 minute. After endTime passes the value
		// turns negative.
		leftTime4Reward = (int)(leftTimeMs / 1000 / 60);
		// vipInfo is dereferenced in both branches that still have challenges left.
		VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_ARENA_TIME);
		// With no challenges left, the buttons are disabled and the exhausted-count texts are
		// shown.
		if (pvpTimes <= 0) {
			String str1 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaPvptimes);
			String str2 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaPvptimesNum);
			con.findWidget("pvptimes").setTitle(str1);
			con.findWidget("pvptimes_num").setTitle(str2);
			refreshChallengeBtns(false);
		}else if (cdTimes==-1){
			// 无cd
			GlobalVar.setGlobalValue("pvpCdMsg", 1);
			String str1 = "";
			String str2 = "";
			// A free count takes precedence and shows free plus paid as one total. Otherwise the
			// paid count is shown with its cost. If both are zero, both labels are set to empty
			// text.
			if(vipInfo.getFreeCount() > 0) {
				str1 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaCount);
				str2 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaCountNum, (vipInfo.getPayCount()+vipInfo.getFreeCount()) + "");
			}else if(vipInfo.getPayCount() > 0) {
				str1 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaCount);
				str2 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaPayCountNum, vipInfo.getPayCount() + "", vipInfo.getPayCost() + "");
			}
			con.findWidget("pvptimes").setTitle(str1);
			con.findWidget("pvptimes_num").setTitle(str2);
			refreshChallengeBtns(true);
		}else {
			GlobalVar.setGlobalValue("pvpCdMsg", 0);
			// cd剩余秒数
			long leftTimeSec = (endTime2 - currentTime) / 1000;
			// Once the cooldown expires, cdTimes becomes -1 so the next cycle takes the
			// no-cooldown branch. This pass still writes labels using the non-positive seconds.
			if(leftTimeSec <= 0){
				cdTimes=-1;
				con.findWidget("lbl_pvpcd").setStyle(Widget.STYLE_INVISIBLE);
			}
			String str1 = "";
			String str2 = "";
			if(vipInfo.getFreeCount() > 0) {
				str1 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaCount);
				str2 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaCountNum, (vipInfo.getPayCount()+vipInfo.getFreeCount()) + "");
			}else if(vipInfo.getPayCount() > 0) {
				str1 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaCount);
				str2 = Utilities.getLocalizeString(R.string.ArenaFunction_arenaPayCountNum, vipInfo.getPayCount() + "", vipInfo.getPayCost() + "");
			}
			GlobalVar.setGlobalValue("leftTime", Utilities.getTimeString((int)leftTimeSec));
			// Rounds seconds up to minutes. For example, 61 s gives 120/60.0 = 2, while 60 s gives
			// 1.98, which truncates to 1.
			GlobalVar.setGlobalValue("leftTimeMinute", (int) ((59 + leftTimeSec) / 60.0));
			String str = Utilities.getLocalizeString(R.string.ArenaFuncticon_arenaTimes, Utilities.getTimeString((int)leftTimeSec)+"");
			con.findWidget("pvptimes").setTitle(str1);
			con.findWidget("pvptimes_num").setTitle(str2);
			con.findWidget("lbl_pvpcd").setTitle(str);
			refreshChallengeBtns(true);
		}
	}
	
	/**
	 * Whole minutes left, as last computed by cycle.
	 */
	public int getLeftTime4Reward() {
		return leftTime4Reward;
	}
	
	@Override
	public void init() {
		
		// 停止背景音乐
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(7, false);	
		
		//隐藏底部容器
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		
		//禁用底部容器
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		con.getContainer().setStyle(Widget.STYLE_NONE);
		con.setStyle(Widget.STYLE_NONE);
		
		// 加载背景图片
		background = ImageManager.getImage("jingjichangbeijing");
				
		int offset = 13; // 待调（用于调整头像上下的位置）
		con.findWidget("wanjiatouxiang").setbackgroudPlayer(true, 0, offset);
		
		// 以下是根据用户信息，给予附文控件赋值		
		con.findWidget("wanjiamingcheng").setTitle(CommonData.player.name);
		String info = Utilities.getLocalizeString(R.string.ArenaFunction_arenaRank, String.valueOf(CommonData.player.arenaRank));
		con.findWidget("wanjiapaiming").setTitle(info);
		con.findWidget("wanjiapaiming").setFtColor(0xffff00);
		
		info = Utilities.getLocalizeString(R.string.ArenaFunction_arenaWinRate, String.valueOf(CommonData.player.arenaWinRate));
		con.findWidget("wanjiashenglv").setTitle(info);
		con.findWidget("wanjiashenglv").setFtColor(0xffff00);
		
		info = Utilities.getLocalizeString(R.string.ArenaFunction_playerLevel,
				String.valueOf(CommonData.player.getAttribute((byte) 30)));
		con.findWidget("jibie").setTitle(info);
		
		info = Utilities.getLocalizeString(R.string.ArenaFunction_totalPower, String.valueOf(CommonData.getAllFightPower()));
		con.findWidget("zongzhanli").setTitle(info);
		con.findWidget("zongzhanli").setFtColor(0xffff00);

		// Both timers count from the moment init runs, not from when the globals were set.
		remainingTime = GlobalVar.getGlobalInt("remainingTime");
		pvpTimes = GlobalVar.getGlobalInt("pvpTimes");
		
		cdTimes = GlobalVar.getGlobalInt("cdTimes");
		
		startTime = Calendar.getInstance().getTime().getTime();
		endTime = startTime + remainingTime * 60 * 1000;

		// With cdTimes at -1 this lands one second before startTime. cycle does not read it in
		// that case, because it checks cdTimes == -1 first.
		endTime2 = startTime + cdTimes * 1000;
		
		final Widget btnReward = con.findWidget("btn_rewardRegulation");
		btnReward.setbackgroudImage("rewardregulation");
		btnReward.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				// Two event codes swap the button between its pressed and normal images. Code 3
				// opens the reward rules form only when no container named frmPKInfoNew is open.
				if (event.event==32768) {
					btnReward.setbackgroudImage("rewardregulationx");
				}else if(event.event==32769){
					btnReward.setbackgroudImage("rewardregulation");
				}else if(event.event==3){
					if (CommonComponent.getUIPanel().findUIContainer("frmPKInfoNew") == null) {
						new FrmRewardRegulation();
					}
				}
				return false;
			}
		});
	}

	@Override
	public boolean isPrepared() {
		// The null check short-circuits, so the script is never called before prepare has created
		// the container.
		return (con != null)
		&& con.getVm().callWithRet("export_isPrepared", 0, new Object[0]) == 1;
	}

	@Override
	public void opened() {
		super.opened();
	}

	@Override
	public void paint(Graphics g) {
		g.drawImage(background, World.viewWidth / 2, World.viewHeight / 2,Graphics.HCENTER | Graphics.VCENTER);
	}

	@Override
	public void prepare() {
		
		// Must run before init and cycle, which both dereference con.
		con = CommonComponent.getUIPanel().createFromFile("frmPKUI", "ui_pkui");
		CommonComponent.getUIPanel().pushUI(con);
		
		Utilities.sendRequest(new UWAPSegment((byte) 49, (byte) 4));
	}

	@Override
	public void release() {
		// Deleting the globals makes the next open read fresh values rather than stale ones.
		con = null;
		GlobalVar.deleteGlobalVar("remainingTime");
		GlobalVar.deleteGlobalVar("pvpTimes");
		GlobalVar.deleteGlobalVar("cdTimes");
		GlobalVar.deleteGlobalVar("cdUseBtn");
	}

	@Override
	public void reset() {
	}
}
