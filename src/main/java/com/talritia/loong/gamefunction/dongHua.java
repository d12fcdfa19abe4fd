package com.talritia.loong.gamefunction;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.AdventureTableData;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays a reward pickup animation. For the first duan logic ticks it shows the resource image with
 * a light that rotates and grows before hiding. Then it spawns up to ten PaoWu icons and waits
 * until they are all gone and cont2 has climbed to 255. At that point it marks itself dead and
 * posts a floating reward text. The owner calls logic and paint once per frame and drops the
 * instance once isBolDie is true.
 */
class dongHua {

	private boolean bolDie = false;
	private JGNode sprites;
	private Image guangXiaoImage;
	private float fangDa = 0.5f;
	private float fangDaCont = 0.05f;
	private int x, y;
	private int cont = 0;
	/**
	 * After the opening phase it rises by 5 per tick and is capped at 255. A value of 0 therefore
	 * also means the icons have not been spawned yet.
	 */
	private int cont2 = 0;
	private Image ziYuanImage;
	private JGSpriteFrame arrowFrame;
	private JGSprite arrowSprite;
	private int frame = 0;
	private int step = 1;
	/**
	 * Length of the opening phase in logic ticks.
	 */
	private int duan = 20;
	private Image imageZiYuanSmall;
	private Vector<PaoWu> vectorPaoWus = new Vector<PaoWu>();
	private String piaoStr;
	private int piaoStyle;
	private int anchor;

	public dongHua(AdventureTableData table, Image ziYuan, Image guangXiao,
			Image imageZiYuanSmall, boolean isWuTing, int x, int y, int anchor,
			String str, int style) {
		sprites = new JGNode();
		this.x = x;
		this.y = y;
		this.anchor = anchor;
		this.imageZiYuanSmall = imageZiYuanSmall;
		this.guangXiaoImage = guangXiao;
		this.piaoStr = str;
		this.piaoStyle = style;

		this.ziYuanImage = ziYuan;
		// 旋转放大后隐藏的光效
		arrowFrame = JGSpriteFrame.create("newfunc_light");
		// The light starts at half scale, grows to 1.5 over 1.2 seconds and then hides. A second
		// action turns it 360 degrees every 1.2 seconds.
		arrowSprite = JGSprite.create(arrowFrame);
		arrowSprite.setAnchor(0.5f, 0.5f);
		arrowSprite.setPosition(0, 0);
		arrowSprite.setScale(0.5f, 0.5f);
		JGActionRepeatForever arrowAction2 = new JGActionRepeatForever(
				new JGActionRotateBy(1.2f, 360));
		JGActionSequence arrowAction = new JGActionSequence(
				new JGActionScaleTo(1.2f, 1.5f, 1.5f), new JGActionHide());

		// The node sits at x and y less half the image height, converted to points, which matches
		// where paint centres the image.
		sprites.setPosition(ResolutionHelper.sharedResolutionHelper()
				.pixelToPointF(new PointF(x, y - ziYuan.getHeight() / 2)));
		sprites.addChild(arrowSprite);

		arrowSprite.runAction(arrowAction);
		arrowSprite.runAction(arrowAction2);
	}

	public boolean isBolDie() {
		return bolDie;
	}

	public void logic() {
		if (!bolDie) {
			frame = (cont - duan) / step;
			cont++;
			fangDa += fangDaCont;
			if (cont > duan) {
				// This fires once, on the first tick past duan, because cont2 is nonzero after
				// that. The count comes from piaoStr minus its first character. For example, "+4"
				// spawns 4 icons and "+35" spawns 10. A remainder that is not a number throws
				// NumberFormatException.
				if ((vectorPaoWus.size()) == 0 && cont2 == 0) {
					// 抛出的小图标数量，最多 10 个
					int size = 10;
					if (Integer.parseInt((piaoStr.substring(1))) < 10) {
						size = Integer.parseInt((piaoStr.substring(1)));
					}
					for (int i = 0; i < size; i++) {
						vectorPaoWus
								.add(new PaoWu(imageZiYuanSmall.copy(), x, y, anchor));
					}
				}

				// Starting from 0, cont2 needs 51 increments to reach 255.
				cont2 += 5;
				if (cont2 > 255) {
					cont2 = 255;
				}
			}
			// This check runs before the icons update in the same tick, so the text appears on the
			// tick after the last icon is removed at the earliest.
			if (cont2 >= 255 && vectorPaoWus.size() <= 0) {
				bolDie = true;
				piaoFont(piaoStr, piaoStyle);
				cont2 = 255;
			}

			if (vectorPaoWus.size() > 0) {
				for (int i = 0; i < vectorPaoWus.size(); i++) {
					vectorPaoWus.get(i).logic();
					if (vectorPaoWus.get(i).isBolDie()) {
						// Stepping i back after a removal keeps the next icon from being skipped.
						vectorPaoWus.remove(i--);
					}
				}
			}

		}
	}

	public void paint(Graphics g) {
		if (!bolDie) {
			// The resource image and the light are drawn only during the opening phase; the icons
			// are drawn after it.
			if (cont < duan) {
				sprites.visit(g);
				g.drawImage(ziYuanImage, x, y
						- (ziYuanImage.getHeight() >> 1), Graphics.HCENTER
						| Graphics.VCENTER);

			}

			if (vectorPaoWus.size() > 0) {
				for (int i = 0; i < vectorPaoWus.size(); i++) {
					vectorPaoWus.get(i).paint(g);
				}
			}

		}

	}

	public void piaoFont(String str, int style) {

		String reward = "";
		// Styles 8, 9, 11, 12 and 13 add a localized suffix to the amount. Any other style shows
		// the text unchanged.
		switch (style) {
		case 8:
			reward = Utilities.getLocalizeString(R.string.GetItem_shouhun);
			break;
		case 9:
			reward = Utilities.getLocalizeString(R.string.GetItem_money);
			break;
		case 11:
			reward = Utilities.getLocalizeString(R.string.FarmFunction_exp);
			break;
		case 12:
			reward = Utilities.getLocalizeString(R.string.FarmFunction_money);
			break;
		case 13:
			reward = Utilities.getLocalizeString(R.string.BuyPrice_credit);
			break;
		}
		str += reward;
		StringFlying effect = new StringFlying(str, style,3 * 20);
		effect.color = 0x00ff00;
		effect.setBolLongTime(true);
		World.addMotionEffect(effect);
	}
}
