package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import java.util.HashMap;
import java.util.Map;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildStrideWarFunction extends GameFunction {
	private boolean isPrepared = false;

	/**
	 * Static and written by an instance setter; release does not clear it.
	 */
	private static String losePlayerName;
	// 跨服战状态
	private int stateTipIndex = -1;
	/**
	 * Static, so the round data is shared by every instance and outlives any one of them.
	 */
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
	private int[] lineColor16 = new int[16];
	private int[] lineColor8 = new int[8];
	private int[] lineColor4 = new int[4];
	private int[] lineColor2 = new int[2];
	private int guildID = -1;// 冠军公会ID
	private int lineW = 5;
	private Image backgroundImg;
	private Image bottomImg;// 底图
	private Image warImg;
	private Image bottomPressImg;// 底图--点击
	private Image bottomDisbleImg;// 底图--不可点
	private Image warPressImg;
	private Image warProcessImg;
	private Button[] warsBtn;// 32强按钮
	private Button[] watchWarOneBtn;// 16强按钮
	private Button[] watchWarTwoBtn;// 8强 按钮
	private Button[] watchWarThreeBtn;// 4强 按钮
	private Button watchWarChampionBtn;// 冠军按钮
	private ColorLabel[] guildName;
	private ColorLabel[] guildValue;

	private Image guildwar1;
	private Image guildwar2;
	private ImageSequences guildWarSeq = new ImageSequences(0);
	String currAniId = "";
	private String championGuildName;
	private int championJob;
	private byte championSex;
	private String championMasterName;// 冠军信息

	private Rectangle[] guildRect;// 16强的的公会区域
	private Rectangle[] guildRectTwo;// 8强的的公会区域
	private Rectangle[] guildRectThree;// 4强的的公会区域
	private Rectangle[] guildRectFour;// 2强的的公会区域
	private Rectangle guildRectfive;// 冠军的公会区域
	private Image kuafuguanjuntaizi;

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void prepare() {
		// The flag is set when the request goes out, not when the reply arrives; setPrepared can
		// change it back.
		isPrepared = true;
		Utilities.sendRequest((byte) 80, (byte) 1, 1);
		MessageDialogue.openSystemMsg(
				"",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				null);
	}

	@Override
	public void paint(Graphics g) {

		// The background goes first, then the pedestal centred on guildRect[4], and the bracket
		// lines on top. Both images are set to null by release, so they must be loaded again
		// before paint runs.
		g.drawImage(backgroundImg, World.viewWidth >> 1,
				World.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(kuafuguanjuntaizi, World.viewWidth >> 1,
				guildRect[4].y + (guildRect[4].height >> 1), Graphics.HCENTER
						| Graphics.VCENTER);

		paintVLine(g);

		// One colour per line: lineColor16, lineColor8, lineColor4 and lineColor2 are read with
		// the same index as their round's loop.
		for (int i = 0; i < 16; i++) {
			g.setColor(lineColor16[i]);
			// Odd i lines start at the box's left edge and even i lines at its right edge, both
			// running to the centre of the next-round box.
			if ((i + 1) % 2 == 0) {
				// Indices past the end of guildRectTwo wrap back to its start; with 8 slots, i =
				// 11 joins guildRectTwo[3].
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
									+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
				} else
					g.drawLine(guildRect[i].x,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i].x + (guildRectTwo[i].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
			} else {
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
									+ ((guildRectTwo[i - guildRectTwo.length].width) >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
				} else
					g.drawLine(guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i].x
									+ ((guildRectTwo[i].width) >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
			}
		}

		for (int i = 0; i < guildRectTwo.length; i++) {

			g.setColor(lineColor8[i]);
			// The two sides start lineW >> 1 left of centre or (lineW >> 1) + 1 right of it, so
			// with lineW 5 they meet at -2 and +3 without overlapping.
			if (i % 2 == 0) {
				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1)
						- (lineW >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x
								+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			} else
				g.drawLine(
						guildRectTwo[i].x + (guildRectTwo[i].width >> 1)
								+ (lineW >> 1) + 1,
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x
								+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			// Each group of four: i % 4 of 0 or 1 draws the vertical join from above, 2 or 3 from
			// below.
			if (i % 4 / 2 == 0) {
				g.setColor(lineColor8[i]);
				// The target box is i / 4 * 2 + i % 2, so i = 5 joins guildRectThree[3] and i = 6
				// joins guildRectThree[2].
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
								- (lineW >> 1),
						guildRectThree[i / 4 * 2 + i % 2].x
								+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
								+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1),
						lineW);
			} else {
				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
								+ (lineW >> 1) + 1,
						guildRectThree[i / 4 * 2 + i % 2].x
								+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
								+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1),
						lineW);
			}
		}
		for (int i = 0; i < guildRectThree.length; i++) {
			g.setColor(lineColor4[i]);
			if (i % 2 == 0) {
				// These offsets and widths are the literals 2 and 5, not lineW, so changing lineW
				// leaves this round and the final round as they are.
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1)
						- 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1)
								+ 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			} else
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1)
						+ 2 + 1,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1)
								+ 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			// Only i of 0 and 1 draw the join from above; 2 and 3 draw it from below.
			if (i / 2 == 0) {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y
								+ (guildRectThree[i].height >> 1) - 2,
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1),
						5);
			} else {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y
								+ (guildRectThree[i].height >> 1) + 2 + 1,
						guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1),
						5);
			}
		}
		for (int i = 0; i < guildRectFour.length; i++) {
			g.setColor(lineColor2[i]);
			g.drawLine(guildRectFour[i].x
					+ (guildRectFour[i].width >> 1) - 2,
					guildRectFour[i].y + (guildRectFour[i].height >> 1),
					guildRectfive.x + (guildRectfive.width >> 1), guildRectFour[i].y
							+ (guildRectFour[i].height >> 1),
					5);
		}
	}

	public void putGuildWarInfo(int round, GuildWarData data) {
		// One entry per round; putting the same round again replaces the earlier data.
		guildWarInfo.put(round, data);
	}

	@Override
	public void release() {
		bottomImg = null;
		bottomPressImg = null;
		bottomDisbleImg = null;
		backgroundImg = null;
		warImg = null;
		warPressImg = null;
		warProcessImg = null;
		warsBtn = null;
		watchWarOneBtn = null;
		watchWarTwoBtn = null;
		watchWarThreeBtn = null;
		watchWarChampionBtn = null;
		guildName = null;
		guildValue = null;
		guildwar1 = null;
		guildwar2 = null;
		kuafuguanjuntaizi = null;
		// -1 means no champion guild is set.
		guildID = -1;
		clearGuildWarInfo();
		clearGuildWarEightInfo();
		clearGuildWarFourInfo();
		clearGuildWarTwoInfo();
		clearGuildWarChampionInfo();
		clearWinPlayerIndex();
		// The image sequence is released only when one exists; the field itself is kept.
		if (guildWarSeq != null) {
			guildWarSeq.release();
		}
		currAniId = "";
	}

	@Override
	public void reset() {
	}

	public void setChampionGuildName(String championGuildName) {
		this.championGuildName = championGuildName;
	}

	public void setChampionJob(int championJob) {
		this.championJob = championJob;
	}

	public void setChampionMasterName(String championMasterName) {
		this.championMasterName = championMasterName;
	}

	public void setChampionSex(byte championSex) {
		this.championSex = championSex;
	}

	public void setGuildChampionID(int id) {
		guildID = id;
	}

	public void setLosePlayerName(String name) {
		losePlayerName = name;
	}

	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	public void setStateTipIndex(int index) {
		stateTipIndex = index;
	}
}
