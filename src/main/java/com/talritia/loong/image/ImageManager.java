/*
 * Holds the game's shared UI images as static fields filled by initUIRes, plus a name-keyed cache
 * of ImageWapper entries with reference counts. getImage, getGrayImage and getTransImage create
 * and cache an image on its first request and later rebuild it from the cached wrapper, raising
 * the count on each call. releaseImage1 lowers the count and, at zero, evicts the entry and, with
 * GL on, flags its texture as removable. The drawing helpers compose these images into a talk
 * dialog with portrait, name and blinking finger, an arrow tip beside a rectangle, and VIP level
 * badges whose drawn width they return.
 */
package com.talritia.loong.image;

import android.content.Context;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class ImageManager {
	public static Image signinupBtn_bg0;

	public static Image[] tipArrows;
	public static Image itembg;
	/**
	 * Frame counter for the finger animation in drawTalkDialog; it stays in 0..20, and values
	 * above 10 show fingerup.
	 */
	public static int count = 0;
	public static Image fingerdown;
	public static Image fingerup;
	public static Image tilidi;

	public static Image tilitianchong;
	public static Image battle_rage_0;
	public static Image battle_rage_1;
	public static Image battle_rage_2;
	public static Image battle_rage_3;

	public static Image obj_btn;
	public static Image obj_btn_pressed;
	public static Image img_pet_shadow;
	public static Image img_blood_shadow;
	public static Image img_hpbar_fill;
	public static Image img_mpbar_fill;
	public static Image tip_bg;

	public static Scale9Image gameitem_panel_bg;
	public static Scale9Image gameitem_panel_bg_sel;
	public static Image icon_credit;
	public static Image icon_money;
	public static Image icon_cents;
	public static Image icon_specialcents;

	public static ResourcePackage portraitResource;

	public static ResourcePackage imageResource;


	/**
	 * Keys are plain image names, or a name with "_Gray" or "_" plus a colour for derived images;
	 * every access synchronizes on this map.
	 */
	private static Map<String, ImageWapper> imgCache = new HashMap();
	/**
	 * Percent of the arrow's height (dir 0 and 2) or width (dir 1 and 3) used to place the tip
	 * text, indexed by dir like tipArrows.
	 */
	private static final int[] tipTextOffset = new int[] { 68, 60, 35, 38 };

	/**
	 * For dir 0 the portrait sits at the bottom-left with the name and text to its right; any
	 * other dir mirrors this at the bottom-right. npcName must be non-null, and an empty name
	 * skips both the name and the level hint. Any mouthStatus other than Integer.MAX_VALUE adds
	 * the finger animation after the text.
	 */
	public static void drawTalkDialog(Graphics g, int dir, Image face,
			Image npcImg, String npcName, StringDraw talkString,
			int mouthStatus) {
		int startY = 0;
		int awidth = talkString == null ? 0 : talkString.getWidth();
		// Centred default; dir 0 always replaces it, and the other branch replaces it whenever
		// talkString is present.
		int starX = (World.viewWidth - awidth) >> 1;
		g.setClip(0, 0, World.viewWidth, World.viewHeight);

		// Base gap of 50 scaled pixels; for dir 0 the portrait width is added, e.g. a 200-pixel
		// npcImg at scale 1 puts the name at x 250.
		int skipDistance = (ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(50));

		if (dir == 0) {
			if (npcImg != null) {
				skipDistance += npcImg.getWidth();
			}
			if (face != null) {

				// The name goes 10 scaled pixels below the face's top edge, e.g. viewHeight 480
				// and face height 160 at scale 1 give startY 330; without a face startY stays 0.
				int newH = World.viewHeight - face.getHeight();
				newH += ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(10);

				g.drawImage(face, 0, World.viewHeight, 2, Graphics.LEFT
						| Graphics.BOTTOM);
				startY = newH;
			}
			g.setFont(Utilities.fontBig);
			if (npcImg != null) {
				g.drawImage(npcImg, 0, World.viewHeight, Graphics.LEFT
						| Graphics.BOTTOM);
			}
			g.setColor(0xf7ff13);
			if (!npcName.equals("")) {
				Tool.draw3DString(g, npcName, skipDistance, startY, 0xf7ff13,
						0xff0000, g.TOP | g.LEFT);

				// The localized back hint appears only for players above level 10, 90 scaled
				// pixels below the name.
				if (((Player) CommonData.player).level > 10) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, 18));
					g.setColor(0xb4b4b4);
					g.drawString(
							Utilities.getLocalizeString(R.string.ImageManager_back),
							skipDistance, startY
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(90), g.TOP | g.LEFT);
				}
			}
			starX = skipDistance;
		} else // 右边
		{
			if (talkString != null) {
				if (npcImg != null) {
					// Right-aligns the text so its right edge sits skipDistance from the portrait,
					// or from the screen edge when there is no portrait.
					starX = World.viewWidth - npcImg.getWidth() - skipDistance
							- talkString.getWidth();
				} else {
					starX = World.viewWidth - skipDistance
							- talkString.getWidth();
				}
			}
			if (face != null) {
				int newH = World.viewHeight - face.getHeight();
				newH += ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(10);

				g.drawImage(face, World.viewWidth, World.viewHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
				startY = newH;
			}
			g.setFont(Utilities.fontBig);
			if (npcImg != null) {
				g.drawImage(npcImg, World.viewWidth, World.viewHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
			}
			g.setColor(0xf7ff13);
			if (!npcName.equals("")) {
				Tool.draw3DString(g, npcName, starX, startY, 0xf7ff13, 0xff0000,
						g.TOP | g.LEFT);
				if (((Player) CommonData.player).level > 10) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, 18));
					g.setColor(0xb4b4b4);
					g.drawString(
							Utilities.getLocalizeString(R.string.ImageManager_back),
							starX, startY
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(90), g.TOP | g.LEFT);
				}
			}
		}

		g.setColor(0xfbf8f8);

		// text
		int hh = Utilities.fontBig.getHeight()
				+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);

		g.setFont(Utilities.font);
		if (talkString != null) {
			talkString.draw3D(g, starX, startY + hh, 0xfbf8f8, 0x000000,
					Tool.DRAW3D_STRING_BEST);
			// Moving starX past the text places the finger just after it.
			starX += talkString.getWidth();
		}

		if (mouthStatus != Integer.MAX_VALUE) { // /要显示大表情
			// count is static, so the animation advances once per call; at one call per frame it
			// shows fingerdown for 11 frames (counts 0 to 10), then fingerup for 10 (11 to 20).
			count++;
			if (count > 20)
				count = 0;
			if (count > 10) {
				g.drawImage(
						ImageManager.fingerup,
						starX,
						World.viewHeight
								- ImageManager.fingerup.getHeight()
								- ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(15));
			} else if (count >= 0) {
				g.drawImage(
						ImageManager.fingerdown,
						starX,
						World.viewHeight
								- ImageManager.fingerdown.getHeight()
								- ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(15));
			}
		}
	}

	/**
	 * 绘制带箭头的提示
	 * 
	 * @param dir
	 *            0--下，1--左，2--上，3--右
	 */
	public static void drawTipWithArrow(Graphics g, String str, Rectangle rect,
			int offset, int dir, int txtColor, int strokeColor) {
		// dir indexes tipArrows directly, so it must be 0 to 3, and initUIRes must have run first.
		Image arrow = tipArrows[dir];
		int px = 0;
		int py = 0;
		int anchor = Graphics.TOP | Graphics.LEFT;
		int textX = 0;
		int textY = 0;

		// The arrow is anchored 5 pixels plus offset outside the rectangle on the side dir
		// selects, and the text is pushed along the arrow by tipTextOffset percent; e.g. dir 0
		// with a 40-pixel arrow puts the text 27 pixels below py (40*68/100 = 27.2, truncated).
		switch (dir) {
		case 0: // bottom
			px = rect.x + rect.width / 2;
			py = rect.y + rect.height + 5 + offset;
			textX = px;
			textY = py + (int) (arrow.getHeight() * tipTextOffset[dir] / 100d);
			anchor = Graphics.TOP | Graphics.HCENTER;
			break;
		case 1: // left
			px = rect.x + rect.width + 5 + offset;
			py = rect.y + rect.height / 2;
			textX = px
					+ (int) (arrow.getWidth() * tipTextOffset[dir] / 100d);
			textY = py;
			anchor = Graphics.LEFT | Graphics.VCENTER;
			break;
		case 2: // top
			px = rect.x + rect.width / 2;
			py = rect.y - 5 - offset;
			textX = px;
			// For top and right the arrow extends back from its anchor, so the complement is used;
			// dir 2 with a 40-pixel arrow lifts the text 40*65/100 = 26 pixels.
			textY = py
					- (int) (arrow.getHeight() * (100 - tipTextOffset[dir]) / 100d);
			anchor = Graphics.BOTTOM | Graphics.HCENTER;
			break;
		case 3: // right
			px = rect.x - 5 - offset;
			py = rect.y + rect.height / 2;
			textX = px
					- (int) (arrow.getWidth() * (100 - tipTextOffset[dir]) / 100d);
			textY = py;
			anchor = Graphics.RIGHT | Graphics.VCENTER;
			break;
		}

		g.drawImage(arrow, px, py, anchor);
		// The string is centred horizontally on textX and shifted down by half the current font's
		// height.
		Tool.draw3DString(g, str, textX, textY + (g.getFont().getHeight() >> 1),
				txtColor, strokeColor, Graphics.HCENTER);
	}

	/**
	 * Draws a VIP badge at x,y and returns its width plus 2. When isTencentVersion() is false it
	 * draws vip_text and then one vip_number_ image per decimal digit, so level 12 uses
	 * vip_number_1 and vip_number_2. Otherwise it draws a single vip_number_ image for the whole
	 * level followed by jibielbl, with a tianjianglbl prefix when at least one of the four named
	 * containers is open.
	 */
	public static int drawVipLevel(Graphics g, int nVIPLevel, int x, int y) {
		int nVipLevelWidth = 0;

		if (CommonData.isTencentVersion() == false) {
			Image imgvip = getImage("vip_text");
			g.drawImage(imgvip, x, y, Graphics.LEFT|Graphics.TOP);
			nVipLevelWidth += imgvip.getWidth();
			String tmp = String.valueOf(nVIPLevel);
			for (int i = 0; i < tmp.length(); i++) {
				Image img = ImageManager.getImage("vip_number_"
						+ tmp.substring(i, i + 1));
				g.drawImage(img, x + nVipLevelWidth, y);
				nVipLevelWidth += img.getWidth();
			}
		} else {
			if (CommonComponent.getUIPanel().findUIContainer(
					"frmPlayerDetailUI") == null
					&& CommonComponent.getUIPanel().findUIContainer(
							"frmVIP") == null
					&& CommonComponent.getUIPanel().findUIContainer(
							"frmChargePrize") == null
					&& CommonComponent.getUIPanel().findUIContainer(
							"frmFriend") == null) {
				Image imgLevel = getImage("vip_number_"
						+ String.valueOf(nVIPLevel));
				nVipLevelWidth += imgLevel.getWidth();

				g.drawImage(imgLevel, x, y, Graphics.LEFT|Graphics.TOP);

				Image temp = getImage("jibielbl");
				g.drawImage(temp, x + nVipLevelWidth, y, Graphics.LEFT|Graphics.TOP);
				nVipLevelWidth += temp.getWidth();
			} else {
				Image limg = getImage("tianjianglbl");
				g.drawImage(limg, x, y, Graphics.LEFT|Graphics.TOP);
				// the returned width does not include the prefix image
				int levelX = x + limg.getWidth();

				Image imgLevel = getImage("vip_number_"
						+ String.valueOf(nVIPLevel));
				g.drawImage(imgLevel, levelX, y, Graphics.LEFT|Graphics.TOP);
				nVipLevelWidth += imgLevel.getWidth();

				Image temp = getImage("jibielbl");
				g.drawImage(temp, levelX + nVipLevelWidth, y, Graphics.LEFT|Graphics.TOP);
				nVipLevelWidth += temp.getWidth();
			}
		}

		return nVipLevelWidth + 2;
	}

	/**
	 * Chat variant of drawVipLevel: level 0 draws nothing and returns 2, and the
	 * isTencentVersion() branch always uses the tianjianglbl-prefixed layout, whatever containers
	 * are open.
	 */
	public static int drawVipLevelForChat(Graphics g, int nVIPLevel, int x,
			int y) {
		int nVipLevelWidth = 0;
		if (CommonData.isTencentVersion() == false) {
			if (nVIPLevel != 0) {
				Image imgvip = getImage("vip_text");
				g.drawImage(imgvip, x, y, Graphics.LEFT|Graphics.TOP);
				nVipLevelWidth += imgvip.getWidth();
				String tmp = String.valueOf(nVIPLevel);
				for (int i = 0; i < tmp.length(); i++) {
					Image img = ImageManager.getImage("vip_number_"
							+ tmp.substring(i, i + 1));
					g.drawImage(img, x + nVipLevelWidth, y);
					nVipLevelWidth += img.getWidth();
				}
			}
		} // 腾讯vip图片
		else {
			if (nVIPLevel != 0) {
				Image limg = getImage("tianjianglbl");
				g.drawImage(limg, x, y, Graphics.LEFT|Graphics.TOP);
				// the returned width does not include the prefix image
				int levelX = x + limg.getWidth();

				Image imgLevel = getImage("vip_number_"
						+ String.valueOf(nVIPLevel));
				g.drawImage(imgLevel, levelX, y, Graphics.LEFT|Graphics.TOP);
				nVipLevelWidth += imgLevel.getWidth();

				Image temp = getImage("jibielbl");
				g.drawImage(temp, levelX + nVipLevelWidth, y, Graphics.LEFT|Graphics.TOP);
				nVipLevelWidth += temp.getWidth();
			}

		}
		return nVipLevelWidth + 2;
	}

	/**
	 * Cached under the name plus "_Gray". On a miss the source comes from getImage, which also
	 * retains the source's own entry. Each call retains the grey entry, so its count rises once
	 * per call and falls only through releaseImage1 with the "_Gray" name.
	 */
	public static Image getGrayImage(String imageName) {
		String fullName = imageName + "_Gray";
		synchronized (imgCache) {
			ImageWapper w = imgCache.get(fullName);

			Image r = null;
			if (w == null) {
				r = Image.createGrayImage(getImage(imageName));
				r.setName(fullName);
				w = new ImageWapper(r);
				imgCache.put(fullName, w);
			} else {
				r = w.getImage(fullName);
			}

			w.retain();

			return r;
		}
	}

	/**
	 * 根据图片的名称获取该图片的实例。
	 * 
	 * @param imageName
	 *            图片的名称。
	 * @return 根据图片名称创建的图片实例。
	 */
	public static Image getImage(String imageName) {
		return getImage(imageName, true);
	}

	/**
	 * On a miss the image is loaded and its attributes are copied into a new wrapper; on a hit the
	 * wrapper rebuilds an Image from them, or with GL on returns its stored copy. Either way the
	 * count goes up, except when loading returns null, which caches nothing.
	 */
	public static Image getImage(String imageName, boolean isFullScreen) {
		synchronized (imgCache) {
			ImageWapper w = imgCache.get(imageName);

			Image r = null;
			if (w == null) {
				r = Image.createImage(LoongActivity.instance, imageName,
						isFullScreen);

				if (r == null)
					return null;

				r.setName(imageName);
				w = new ImageWapper(r);
				imgCache.put(imageName, w);
			} else {
				r = w.getImage(imageName);
			}

			w.retain();

			return r;
		}
	}

	/**
	 * getResourceEntryName yields the bare entry name; ".png" is appended only when missing, so a
	 * name that already ends in it is not doubled.
	 */
	public static String getResName(Context context, int id) {
		// 原来的名称例如：drawable/sharp_aim2
		// 可以改成以下的格式
		// sharp_aim2.png需导入R文件
		String name = context.getResources().getResourceEntryName(id);
		if (!name.endsWith(".png"))
			name = name + ".png";
		return name;
	}

	/**
	 * The key is the name, "_" and the colour in decimal, e.g. "icon" with colour 255 is cached as
	 * "icon_255". getImage runs on every call, so the source entry's count rises even when the
	 * derived image is already cached.
	 */
	public static Image getTransImage(String imageName, int color) {
		Image im = getImage(imageName);

		String name = imageName + "_" + color;

		synchronized (imgCache) {
			ImageWapper w = imgCache.get(name);

			Image r = null;
			if (w == null) {
				r = Image.createTransImage(im, color);
				r.setName(name);
				w = new ImageWapper(r);
				imgCache.put(name, w);
			} else {
				r = w.getImage(name);
			}

			w.retain();

			return r;
		}
	}

	public static void releaseImage(Image[] imgs) {
	}

	/**
	 * Calls release on the Image only; imgCache counts are lowered only by releaseImage1.
	 */
	public static void releaseImage(Image img) {
		if (img != null) {
			img.release();
		}
	}

	public static void releaseImage(String name) {
	}

	/**
	 * Returns true only when this call brings the count to zero and evicts the entry; an unknown
	 * name or an entry still referenced returns false.
	 */
	public static boolean releaseImage1(String imageName) {
		synchronized (imgCache) {
			ImageWapper w = imgCache.get(imageName);
			if (w != null) {
				int r = w.release();
				if (r == 0) {
					boolean b = true;
					imgCache.remove(imageName);

					// The GL texture is not freed here; it is only flagged in Texture's cache as
					// removable.
					if (gl.enable && w.copy != null && w.copy.texture != null) {
						Texture t = Texture.getTextureFromCache(w.copy.texture.resName);
						if (t != null) {
							t.canBeRemove = true;
						}
					}

					Log.i("release", "release image [" + imageName + "]");
					return b;
				}

			}
		}
		return false;
	}

	public static void initUIRes() {
		try {
			battle_rage_0 = Image.createImage(LoongActivity.instance,
					R.drawable.battle_rage_0);
			battle_rage_1 = Image.createImage(LoongActivity.instance,
					R.drawable.battle_rage_1);
			battle_rage_2 = Image.createImage(LoongActivity.instance,
					R.drawable.battle_rage_2);
			battle_rage_3 = Image.createImage(LoongActivity.instance,
					R.drawable.battle_rage_3);
			signinupBtn_bg0 = Image.createImage(LoongActivity.instance,
					R.drawable.signinup_btn_bg0);

			// Only two arrows are loaded from resources; entries 0 and 1 are derived from 2 and 3
			// by createImage with transform 1 and 2, and drawTipWithArrow picks from this array by
			// direction.
			tipArrows = new Image[4];

			tipArrows[2] = Image.createImage(LoongActivity.instance,
					"arrowdown");
			tipArrows[3] = Image.createImage(LoongActivity.instance,
					"arrowright");
			tipArrows[0] = Image.createImage(tipArrows[2], 0, 0,
					tipArrows[2].getWidth(), tipArrows[2].getHeight(), 1);
			tipArrows[1] = Image.createImage(tipArrows[3], 0, 0,
					tipArrows[3].getWidth(), tipArrows[3].getHeight(), 2);

			portraitResource = new ResourcePackage("portrait.img");
			imageResource = new ResourcePackage("imageresource.img");

			tip_bg = Image.createImage(LoongActivity.instance, R.drawable.tip_bg);

			gameitem_panel_bg = new Scale9Image("gameitempanel", -1,
					-1);
			gameitem_panel_bg.split(10, 10, 10, 10);

			gameitem_panel_bg_sel = new Scale9Image(
					"gameitempanel_sel", -1, -1);
			gameitem_panel_bg_sel.split(10, 10, 10, 10);

			icon_credit = Image.createImage(LoongActivity.instance,
					R.drawable.huomiao);
			icon_money = Image.createImage(LoongActivity.instance,
					R.drawable.tongqian);
			icon_cents = Image.createImage(LoongActivity.instance,
					R.drawable.icon_cents_fragment);
			icon_specialcents = Image.createImage(
					LoongActivity.instance, R.drawable.icon_cents_special);

			obj_btn = Image.createImage(LoongActivity.instance,
					R.drawable.obj_btn);
			obj_btn_pressed = Image.createImage(LoongActivity.instance,
					R.drawable.obj_btn_pressed);
			img_pet_shadow = Image.createImage(LoongActivity.instance,
					R.drawable.petshadow);
			img_blood_shadow = Image.createImage(LoongActivity.instance,
					R.drawable.bloodshadow);
			img_hpbar_fill = Image.createImage(LoongActivity.instance,
					R.drawable.hpbar_fill);
			img_mpbar_fill = Image.createImage(LoongActivity.instance,
					R.drawable.mpbar_fill);

			tilitianchong = Image.createImage(LoongActivity.instance,
					R.drawable.tilitianchong);
			tilidi = Image.createImage(LoongActivity.instance, R.drawable.tilidi);

			itembg = Image.createImage(LoongActivity.instance,
					R.drawable.beibaogekong);
			fingerdown = Image.createImage(LoongActivity.instance,
					R.drawable.fingerdown);
			fingerup = Image.createImage(LoongActivity.instance,
					R.drawable.fingerup);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
