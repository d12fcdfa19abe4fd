/*
 * Renders a message, with an optional equipment icon before it and a reward image after it, into
 * one cached image. That image is drawn centred horizontally and floats up from a scaled y of 350.
 * createBitmap composes the picture, getEffectImage wraps it as a GL texture or plain Image, and
 * doPaint builds it lazily. logic, driven by the inherited cycle, moves y up by the step for
 * currentIdx in FRAMES or, when bolLongTime is set, the longer FRAMES2. It sets die once the index
 * passes the table's end.
 */
package com.galvoria.loong.effect;

import android.graphics.Bitmap;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.item.GameItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringFlying extends MotionEffect {

	public static final byte FLYING_ICON_CARD_TYPE_1 = 15;
	public static final byte FLYING_ICON_CARD_TYPE_2 = 16;
	public static final byte FLYING_ICON_CARD_TYPE_3 = 17;
	public static final byte FLYING_ICON_CARD_TYPE_4 = 18;
	public static final int FLYING_ICON_JING_YAN = 11;
	public static final int FLYING_ICON_SHOU_HUN = 8;
	public static final int FLYING_ICON_TIAN_BI = 9;
	public static final int FLYING_ICON_DEITYBEAST = 10;
	public static final int FLYING_ICON_CENTS = 6;
	public static final int FLYING_ICON_EXP2 = 5;
	public static final int FLYING_ICON_GUILDDONATE = 7;
	public static final int FLYING_ICON_NONE = -1;
	public static final int FLYING_ICON_EXP = 0;
	public static final int FLYING_ICON_MONEY = 1;
	public static final int FLYING_ICON_SHENG_WANG = 13;
	public static final int FLYING_ICON_TONG_QIAN = 12;
	public static final int FLYING_ICON_CREDIT = 2;
	public static final int FLYING_ICON_EQUIP = 3;
	public static final int FLYING_ICON_FATE_CENTES = 14;	
	
	public String msg = "";
	public int y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(350);	
	/**
	 * Built once on first paint; later changes to msg, icon, equip or color are not shown because
	 * it is never rebuilt.
	 */
	private Image imgCache;
	public int icon;
	private Font usefont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 40);
	
	/**
	 * When true, logic walks FRAMES2 (27 entries) instead of FRAMES (17), so the effect lasts
	 * longer.
	 */
	private  boolean bolLongTime =false;
	

	public StringFlying(String msg, int type) {
		this.msg = msg;
		this.icon = type;
		
		// Laid out once at full view width; createBitmap sizes the image from its maximum width.
		sd = new StringDraw(msg, World.viewWidth, -1, usefont);
	}
	
	public StringFlying(String msg, int type, int size) {
		this.msg = msg;
		this.icon = type;
		usefont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		sd = new StringDraw(msg, World.viewWidth, -1, usefont);
	}
	
	/*
	 * 获取动画
	 */
	private Image getEffectImage(){
		// With GL enabled, the bitmap becomes a texture named from the icon and the bitmap's
		// toString, so each bitmap gets its own name.
		Bitmap tempb = createBitmap();
		Image tempImage = null;
		if(gl.enable){            
            tempImage = new Image();
            tempImage.bitmap = tempb;
            String name = "flyingString:" + icon + "|" + tempImage.bitmap.toString();
            tempImage.texture = Texture.createFromBitmap(tempImage.bitmap,name , true, true);
            tempImage.setName(name);
		}
		else {
			tempImage = Image.createImage(tempb);
		}
		return tempImage;
	}
	
	/**
	 * scale pixel
	 */
	public static int p(int originPixel)
	{
		// Called from the static tables, so their scaling is fixed when the class loads.
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(originPixel);
	}
	
	/**
	 * Upward step per currentIdx, rising to 9 scaled pixels, then slowing to 1 and 0; the effect
	 * dies when currentIdx reaches 17.
	 */
	public final static int[] FRAMES = {
		p(5), 
		p(6), 
		p(7), 
		p(8), 
		p(9), 
		p(7), 
		p(6), 
		p(5), 
		p(4), 
		p(1), 
		p(1), 
		p(1),
		p(1), 
		p(1), 
		0, 
		0, 
		0 
	};
	/**
	 * Same opening as FRAMES, but the tail uses unscaled 1s and then zeros, so the text lingers
	 * until index 27.
	 */
	public final static int[] FRAMES2 = {
		p(5), 
		p(6), 
		p(7), 
		p(8), 
		p(9), 
		p(7), 
		p(6), 
		p(5), 
		p(4), 
		1, 
		1, 
		1,
		1, 
		1, 
		1, 
		0, 
		0, 
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0 
	};
	
	public final static int[] FRAME_ALPHA = {
		0, 
		50, 
		100, 
		150, 
		200, 
		255, 
		255, 
		255, 
		255, 
		255, 
		255,
		255, 
		255, 
		150, 
		50, 
		20, 
		0 
	};
	
	public static final int frames = 20;
	public GameItem equip;
	private StringDraw sd;
	
	/**
	 * Lays out the leading icon area (width w2), then the text, then the trailing reward image
	 * (width w1) after a 3-pixel gap.
	 */
	public Bitmap createBitmap() {
		Image img_1 = null;
		Image icn = null;
		int w1 = 0;
		int h1 = 0;
		int w2 = 0;
		int h2 = 0;
		
		// Each reward type picks a trailing image; only FLYING_ICON_EQUIP sets the leading size,
		// from the larger of the item background and the equipment's first frame. FLYING_ICON_EXP2
		// and unknown types get no trailing image.
		switch(icon) {
			case FLYING_ICON_MONEY: // 铜钱
				img_1 = Tool.image_tongqian;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_CREDIT: // 积分
				img_1 = Tool.image_shengwang;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
				
			case FLYING_ICON_EQUIP:  // 装备
				icn = Tool.image_equip;
				w2 = equip==null?icn.getWidth():Math.max(ImageManager.itembg.getWidth(), equip.getIcon().getFrameWidth(0));
				h2 = equip==null?icn.getHeight():Math.max(ImageManager.itembg.getHeight(), equip.getIcon().getFrameHeight(0));
				break;
				
			case FLYING_ICON_EXP:  // 经验
				img_1 = Tool.image_jingyan;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
				
			case FLYING_ICON_EXP2:  // 经验
				break;
			case FLYING_ICON_CENTS:
				img_1 = Tool.image_cents;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_FATE_CENTES:	//天命之符
				img_1 = Tool.image_fate_cents;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_GUILDDONATE:
				img_1 = Tool.image_guilddonate;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
				
			case FLYING_ICON_SHOU_HUN://守魂
				img_1 = Tool.image_shou_hun;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
				
			case FLYING_ICON_TIAN_BI://天赐奇笔
				img_1 = Tool.image_tian_bi;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_CARD_TYPE_1:
				img_1 = Tool.image_card_type_1;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_CARD_TYPE_2:
				img_1 = Tool.image_card_type_2;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_CARD_TYPE_3:
				img_1 = Tool.image_card_type_3;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_CARD_TYPE_4:
				img_1 = Tool.image_card_type_4;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;				
			case FLYING_ICON_DEITYBEAST://天兽图鉴
				img_1 = Tool.image_deitybeast;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_JING_YAN://经验
				img_1 = Tool.image_jing_yan;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_TONG_QIAN://铜钱
				img_1 = Tool.image_tong_qian;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			case FLYING_ICON_SHENG_WANG://声望
				img_1 = Tool.image_sheng_wang;
				w1 = img_1.getWidth();
				h1 = img_1.getHeight();
				break;
			default:
				break;
		}
		
		int temp = sd.getMaxWidth();
			
		// Height is at least 30 and covers both icons and the font height plus 4; e.g. a font 40
		// high with a 24-pixel icon gives 44.
		int h = Math.max(Math.max(Math.max(h2, h1), usefont.getHeight()+4), 30);
		if(equip != null && equip.getIcon() != null) {
			h = Math.max(h, equip.getIcon().getFrameHeight(0));
		}
		Image img = Image.createImage(temp + 10 + w1 + w2+4, h+4);
	
		if(!gl.enable){
			img.alpha((byte)255, "");
		}
			
		Graphics g2 = img.getGraphics();
		g2.setFont(usefont);
		
		// 画装备
		if(equip != null) {
			
			// If equip is set, its background and first frame are drawn whatever the icon type,
			// the frame centred on the background's middle and the image's vertical middle.
			g2.drawImage(ImageManager.itembg, 0, 0);
			equip.getIcon().drawFrame(g2, 0, ImageManager.itembg.getWidth()>>1, h>>1, 0, Graphics.HCENTER | Graphics.VCENTER);
			
		} else if(icn != null) {
			g2.drawImage(icn, 0, 0);
		}
		
		// The 3-pixel gap after the leading icon applies only to the equip type; otherwise w2 is 0
		// and text starts at x 0.
		int offx = icon == FLYING_ICON_EQUIP ? w2+3 : w2;
		
		// The text is vertically centred: with h 44 and a font 40 high, y = (44-40)>>1 = 2.
		sd.draw3D(g2, offx, (h  - g2.getFont().getHeight())>>1, color, 0, Tool.draw3DQuanlity);	
		
		// The trailing image is placed using the stringWidth of msg, not the StringDraw's maximum
		// width.
		offx+=g2.getFont().stringWidth(msg);
		
		if(img_1!=null){
			offx+=3;
			g2.drawImage(img_1, offx, h>>1, Graphics.LEFT | Graphics.VCENTER);
		}
		return img.bitmap;
	}
	
	@Override
	public void doPaint(Graphics g) {
		// Created lazily, so no bitmap exists until the effect is first painted after startTime is
		// set.
		if(imgCache == null){
			imgCache = getEffectImage();
		}
		g.drawImage(imgCache, World.viewWidth>>1, y, Graphics.HCENTER | Graphics.TOP);		
	}

	public boolean isBolLongTime() {
		return bolLongTime;
	}

	@Override
	public void logic() {
		// currentIdx may jump by several per cycle, skipping steps; the bounds check ends the
		// effect instead of reading past the table.
		if(bolLongTime){
			if(currentIdx < FRAMES2.length) {
				y -= FRAMES2[currentIdx];
			} else {
				die = true;
			}
		}else{
			if(currentIdx < FRAMES.length) {
				y -= FRAMES[currentIdx];
			} else {
				die = true;
			}
		}
	}

	public void setBolLongTime(boolean bolLongTime) {
		this.bolLongTime = bolLongTime;
	}
	
	
}
