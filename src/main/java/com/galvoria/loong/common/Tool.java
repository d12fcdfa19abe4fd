package com.galvoria.loong.common;

import android.graphics.Rect;
import android.util.Log;

import com.galvoria.loong.Battle;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.PipAnimateSet;
import com.talritia.loong.image.ImageManager;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing and colour helpers: the colour plan (set by LoongActivity.initClrPlan), outlined
 * text, quality colours and the icons of the flying reward texts.
 */
public class Tool {

	// Colour plan, assigned by LoongActivity.initClrPlan.
	public static int CLR_TINT;
	public static int CLR_LIGHT;
	public static int CLR_DARK;
	public static int CLR_TITLE;
	public static int CLR_TEXT_NORMAL;
	public static int CLR_TEXT_LIGHT;
	public static int CLR_TEXT_DARK;
	public static int CLR_VERYDARK;
	public static int CLR_GRAY;
	public static int CLR_L_DARK;
	public static int CLR_L_LIGHT;
	public static int CLR_GRAY_DARK;
	public static int CLR_GRAY_LIGHT;
	/** Ring colours of drawBlurRect, outermost first, one row per style. */
	public static int[][] CLR_BORDER;

	/** A 24-step grey ramp, from white at 0 to black at 23. */
	public static int[] CLR_TABLE = new int[24];

	static {
		for (int i = 0; i < CLR_TABLE.length; i++) {
			int v = 255 - i * 255 / (CLR_TABLE.length - 1);
			CLR_TABLE[i] = (v << 16) | (v << 8) | v;
		}
	}

	/**
	 * Outline styles of 3D text, as in Texture.createTextBitmap: 0 a thick outline, 1 a one-pixel
	 * outline in four directions, 2 a shadow one pixel down and right.
	 */
	public static final int DRAW3D_STRING_BEST = 0;
	/** The outline style draw3DString uses. */
	public static int draw3DQuanlity = DRAW3D_STRING_BEST;

	/** Outline offsets (dx, dy pairs) per outline style. */
	private static final int[][] OUTLINE_OFFSETS = {
			{ 2, 0, 2, 1, 0, 2, 1, 2, 2, 2, 1, -1, -1, 1, -1, -1, 0, -1, -1, 0, 0, 1, 1, 0, 1, 1 },
			{ 0, -1, 0, 1, -1, 0, 1, 0 },
			{ 1, 1 } };

	/** Item quality colours: grey, white, green, blue, purple, orange, red. */
	private static final int[] QUALITY_COLORS = { 0x9d9d9d, 0xffffff, 0x00ff00, 0x0099ff, 0xcc33ff,
			0xff8800, 0xff0000 };

	// Icons of StringFlying, one per flying icon type.
	public static Image image_tongqian;
	public static Image image_shengwang;
	public static Image image_equip;
	public static Image image_jingyan;
	public static Image image_cents;
	public static Image image_fate_cents;
	public static Image image_guilddonate;
	public static Image image_shou_hun;
	public static Image image_tian_bi;
	public static Image image_card_type_1;
	public static Image image_card_type_2;
	public static Image image_card_type_3;
	public static Image image_card_type_4;
	public static Image image_deitybeast;
	public static Image image_jing_yan;
	public static Image image_tong_qian;
	public static Image image_sheng_wang;

	/** Default figure animations; male[1] stands in for a unit whose own animation is missing. */
	public static PipAnimateSet[] male = new PipAnimateSet[4];

	private static final Random random = new Random();

	/**
	 * Loads the icons and the default animations. Images come through the ImageManager cache and
	 * keep their reference for the whole run.
	 */
	public static void initUIRes() {
		image_tongqian = ImageManager.getImage("tongqian");
		image_shengwang = ImageManager.getImage("credit");
		image_equip = ImageManager.getImage("beibaogekong");
		image_jingyan = ImageManager.getImage("task_bonus_exp");
		image_cents = ImageManager.getImage("icon_cents_fragment");
		image_fate_cents = ImageManager.getImage("icon_cents_special");
		image_guilddonate = ImageManager.getImage("guild_gong");
		image_shou_hun = ImageManager.getImage("shou_hun");
		image_tian_bi = ImageManager.getImage("tian_bi");
		image_card_type_1 = ImageManager.getImage("card_type_1");
		image_card_type_2 = ImageManager.getImage("card_type_2");
		image_card_type_3 = ImageManager.getImage("card_type_3");
		image_card_type_4 = ImageManager.getImage("card_type_4");
		image_deitybeast = ImageManager.getImage("shenshouicn");
		image_jing_yan = ImageManager.getImage("jing_yan");
		image_tong_qian = ImageManager.getImage("tong_qian");
		image_sheng_wang = ImageManager.getImage("sheng_wang");

		for (int i = 0; i < male.length; i++) {
			male[i] = ImageLoadManager.getAnimate("male" + i + ".ctn");
		}
	}

	/** A Rect from a position and a size. */
	public static Rect createRect(int x, int y, int w, int h) {
		return new Rect(x, y, x + w, y + h);
	}

	/** Outlined text anchored at its top left corner. */
	public static void draw3DString(Graphics g, String s, int x, int y, int color, int outlineColor) {
		draw3DString(g, s, x, y, color, outlineColor, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws s in outlineColor at the offsets of the draw3DQuanlity style, then in color on top.
	 * The Graphics keeps color as its colour afterwards.
	 */
	public static void draw3DString(Graphics g, String s, int x, int y, int color, int outlineColor, int anchor) {
		int[] d = OUTLINE_OFFSETS[draw3DQuanlity];
		g.setColor(outlineColor);
		for (int i = 0; i < d.length; i += 2) {
			g.drawString(s, x + d[i], y + d[i + 1], anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** A number (a level or a count on the HUD) in color with an outline of outlineColor. */
	public static void drawNumStr(String num, Graphics g, int x, int y, int outlineColor, int anchor, int color) {
		draw3DString(g, num, x, y, color, outlineColor, anchor);
	}

	/** Plain text in the current colour, antialiased on request. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor, boolean antiAlias) {
		g.setAntiAlias(antiAlias);
		g.drawString(s, x, y, anchor);
		if (antiAlias) {
			g.setAntiAlias(false);
		}
	}

	/**
	 * One-pixel rings in the colours of CLR_BORDER[style], outermost first: inside the bound when
	 * inside is set, otherwise around it. round gives the rings round corners.
	 */
	public static void drawBlurRect(Graphics g, int x, int y, int w, int h, int style, boolean inside, boolean round) {
		int[] colors = CLR_BORDER[style];
		int n = colors.length;
		for (int i = 0; i < n; i++) {
			// Ring i is inset by i from the outermost ring, which lies on the bound or n px out.
			int d = inside ? i : i - n;
			g.setColor(colors[i]);
			if (round) {
				g.drawRoundRect(x + d, y + d, w - 1 - 2 * d, h - 1 - 2 * d, 6, 6);
			} else {
				g.drawRect(x + d, y + d, w - 1 - 2 * d, h - 1 - 2 * d);
			}
		}
	}

	/** Colour of an item, fate or sign of the given quality; white outside the known range. */
	public static int getQuanlityColor(int quality) {
		return quality >= 0 && quality < QUALITY_COLORS.length ? QUALITY_COLORS[quality] : 0xffffff;
	}

	/** Companion (and gem) qualities start one below item qualities, so quality 0 is white. */
	public static int getCompNameQualityColor(int quality) {
		return getQuanlityColor(quality + 1);
	}

	/** A battle unit by id: side 10 is the player's side (Battle.petId), 11 the enemy (armyId). */
	public static AbstractUnit getUnit(int id, int side) {
		if (side == 10) {
			return Battle.findBattlePet(id);
		} else if (side == 11) {
			return Battle.findBattleArmy(id);
		}
		return null;
	}

	/** A random int from min up to, not including, max. */
	public static int getNextRnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/** Splits at line breaks, e.g. "loginname=a\npassword=b". */
	public static String[] splitString(String s) {
		return s.split("\n");
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
