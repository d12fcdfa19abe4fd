/*
 * Draws the dragon-ball panel: a ball that fills with animated water in proportion to the player's
 * stored offline experience time, and wrapped text describing the stored experience and its cap.
 * The text also gives VIP rate and cap upgrades where a paid level is above the current one. The
 * constructor reads the VIP total once to pick the large or small image set and to derive the hour
 * cap. Each paint advances the water animation from World.lastRunTime. release frees every image,
 * so painting must not follow it.
 */
package com.talritia.loong.ui.widget;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DragonBallPanel extends Widget {

	private Image ball_back;
	private Image loongImg;
	private Image word;// 龙珠两个字
	private Image[] ball_water;// 12帧度
	private Image title;

	private int ballHeight = 128;// 龙珠容器 128高度

	// 总量达到 1440 时使用神龙珠
	private boolean useBig = true;

	private int expTimeMax = 24;// 经验上限（小时）

	public DragonBallPanel() {
		setStyle(Widget.STYLE_NONE);
		// The 128-pixel ball height is converted once to screen pixels; the fill height is
		// measured against this value.
		ballHeight = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				ballHeight);

		word = Image.createImage(LoongActivity.instance,
				"dragonball_word");

		ball_water = new Image[12];
		int total = getDragonBallTotal();
		// The large image set is used when the VIP total is at least 1440.
		useBig = total >= 1440;
		// Converts the total to hours; for example, 1440 gives a cap of 24.
		expTimeMax = total / 60;
		if (useBig) {
			title = Image.createImage(LoongActivity.instance,
					"dragonball_god_title");
			ball_back = Image.createImage(LoongActivity.instance,
					"ball_big_back");
			loongImg = Image.createImage(LoongActivity.instance,
					"loong_img_big");
			for (int i = 0; i < 12; i++) {
				ball_water[i] = Image.createImage(LoongActivity.instance,
						"ballwater_big" + (i + 1));
			}
		} else {
			title = Image.createImage(LoongActivity.instance,
					"dragonball_normal_title");
			ball_back = Image.createImage(LoongActivity.instance,
					"ball_small_back");
			loongImg = Image.createImage(LoongActivity.instance,
					"loong_img_small");
			for (int i = 0; i < 12; i++) {
				ball_water[i] = Image.createImage(LoongActivity.instance,
						"ballwater_big" + (i + 1));
			}
		}
	}

	/**
	 * Accumulated run time that drives the water frame choice.
	 */
	private int timer = 0;

	/**
	 * Reads the pay count of the VIP_ID_DRAGON_BALL_TOTAL entry.
	 */
	private int getDragonBallTotal() {
		return CommonData
				.findVipInfoById(CommonData.VIP_ID_DRAGON_BALL_TOTAL)
				.getPayCount();
	}

	@Override
	public void paintWidget(Graphics g) {

		// 画背景
		g.setColor(0x00000000);
		// Clears the panel's whole area with color 0 before anything is drawn.
		g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());

		g.drawImage(
				word,
				this.getX()
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(10),
				this.getY()
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(10));
		g.drawImage(
				title,
				this.getX()
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(15)
						+ word.getWidth(),
				this.getY()
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(10));

		int llX = this.getX() + this.getWidth() / 2
				- ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(30);
		int llY = this.getY()
				+ ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(10);

		int cur = 0;
		if (CommonData.player.offlineExpTime > 0) {
			// Fill height = offline time / (cap hours * 60) * ballHeight. For example, 720 against
			// a 24-hour cap with a 128-pixel ball gives 64 pixels.
			cur = (int) (CommonData.player.offlineExpTime * 1.0
					/ (expTimeMax * 60) * ballHeight);
		}
		if (cur > 0) {
			// startY is the water's bottom edge; clipY, cur pixels above it, is where the top
			// water frame is drawn.
			int startY = llY
					+ ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(175)
					+ ball_back.getHeight() / 2;
			int clipY = startY - cur;

			// The frame advances every 130 units of accumulated run time and wraps over the 12
			// frames; timer 390 gives frame 3.
			timer += World.lastRunTime;
			int index = timer / 130 % ball_water.length;
			g.drawImage(ball_water[index], llX, clipY, Graphics.HCENTER
					| Graphics.TOP);

			// When the frame is shorter than the fill, a solid blue rectangle covers the gap down
			// to startY, with 5 extra pixels.
			if (ball_water[index].getHeight() + clipY < startY) {
				g.setColor(0x1450CA);
				g.fillRect(llX - ball_water[index].getWidth() / 2,
						ball_water[index].getHeight() + clipY,
						ball_water[index].getWidth(),
						startY - clipY - ball_water[index].getHeight() + 5);
			}
		}

		g.drawImage(loongImg, llX, llY, Graphics.HCENTER | Graphics.TOP);

		int x = llX
				+ (loongImg.getWidth() / 2 - ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(50));

		int y = this
				.getY()
				+ ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(50);

		g.setColor(0xffffff);

		VIPLevelInfo payInfo = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_DRAGON_BALL_EXP_RATE, true);
		VIPLevelInfo crtInfo = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_DRAGON_BALL_EXP_RATE, false);
		// A rate upgrade message appears only if a paid-tier entry exists and its VIP level is
		// above the current one. The rate shows as payCount / 100.0, so 150 reads 1.5. Tencent
		// builds use the _QQ string.
		String vipRateMsg = payInfo != null
				&& payInfo.getVipLevel() > crtInfo.getVipLevel() ? CommonData
				.isTencentVersion() ? Utilities.getLocalizeString(
				R.string.DragonBallPanel_vipRateMsg_QQ,
				String.valueOf(payInfo.getVipLevel()),
				String.valueOf(payInfo.getPayCount() / 100.0)) : Utilities
				.getLocalizeString(R.string.DragonBallPanel_vipRateMsg,
						String.valueOf(payInfo.getVipLevel()),
						String.valueOf(payInfo.getPayCount() / 100.0))
				: "";

		payInfo = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_DRAGON_BALL_TOTAL, true);
		crtInfo = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_DRAGON_BALL_TOTAL, false);
		// The same rule applies to the cap, with payCount / 60 shown as hours.
		String vipTotalMsg = payInfo != null
				&& payInfo.getVipLevel() > crtInfo.getVipLevel() ? (CommonData
				.isTencentVersion() ? Utilities.getLocalizeString(
				R.string.DragonBallPanel_vipTotalMsg_QQ,
				String.valueOf(payInfo.getVipLevel()),
				String.valueOf(payInfo.getPayCount() / 60)) : Utilities
				.getLocalizeString(R.string.DragonBallPanel_vipTotalMsg,
						String.valueOf(payInfo.getVipLevel()),
						String.valueOf(payInfo.getPayCount() / 60)))
				: "";
		// 基础经验倍率
		VIPInfo vipInfo1 = CommonData
				.findVipInfoById(CommonData.VIP_ID_DRAGON_BALL_EXP_RATE);
		String baseExpRateMsg = Utilities.getLocalizeString(
				R.string.DragonBallPanel_dragonBallMsg,
				Utilities.getTimeString(CommonData.player.offlineExpTime * 60))
				+ Utilities.getLocalizeString(R.string.DragonBallPanel_addExp)
				+ CommonData.player.offlineExp;
		// A pay count above 100 appends a yellow multiplier inside <c> markup; for example, 200
		// yields " X 2.0". Otherwise only a line break is added.
		if (vipInfo1 != null && vipInfo1.getPayCount() > 100) {// 是否VIP常数经验倍率
			baseExpRateMsg += "<cffff00> X "
					+ vipInfo1.getPayCount() / 100.0 + "</c>\n";
		} else {
			baseExpRateMsg += "\n";
		}

		String str = baseExpRateMsg + vipRateMsg;

		String str2 = str
				+ Utilities.getLocalizeString(
						R.string.DragonBallPanel_expTimeMax,
						String.valueOf(expTimeMax));

		String str3 = str2 + vipTotalMsg;

		// The text wraps to the screen width left of x, minus a scaled 20-pixel margin.
		StringDraw strDraw = new StringDraw(str3, World.viewWidth - x
				- ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(20), -1, Utilities.font);

		strDraw.draw(g, x, y, 0xffffff);
	}

	@Override
	public void release() {
		super.release();
		if (word != null) {
			word.release();
		}
		if (title != null) {
			title.release();
		}
		if (ball_back != null) {
			ball_back.release();
		}
		if (loongImg != null) {
			loongImg.release();
		}
		if (ball_water != null) {
			for (Image image : ball_water) {
				if (image != null) {
					image.release();
				}
			}
		}
		// ball_water is set to null after its frames are freed, so a later paintWidget cannot use
		// it.
		ball_water = null;
	}
}
