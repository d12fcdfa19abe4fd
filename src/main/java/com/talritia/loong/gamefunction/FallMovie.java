/*
 * Plays a short two-phase effect at a pixel point. For its first 20 logic ticks it draws a
 * resource image and a spinning, growing glow sprite. It then spawns up to 20 PaoWuLine children
 * spread sideways and keeps stepping and painting them. It ends once they have all finished and a
 * counter has climbed to 255. logic() and paint() are meant to be called each frame, and
 * isBolDie() turns true when both phases are over; piaoFont() separately posts a green
 * StringFlying text to World.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;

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

class FallMovie {
	private int x;
	private int y;
	private Image ziYuanImage;
	private Image imageZiYuanSmall;
	private Image guangXiaoImage;
	private boolean bolDie = false;
	private float fangDa = 0.5f;
	private float fangDaCont = 0.05f;
	private int cont = 0;
	/**
	 * Rises by 5 per tick after the first phase and caps at 255; while it is still 0 no children
	 * have been spawned yet.
	 */
	private int cont2 = 0;
	private int frame = 0;
	private int step = 1;
	/**
	 * Length of the first phase in ticks: paint draws the glow and image only while cont < duan,
	 * and logic spawns children only once cont > duan.
	 */
	private int duan = 20;
	private String piaoStr;
	private int piaoStyle;
	/**
	 * Active child effects; finished ones are dropped inside logic().
	 */
	private Vector<PaoWuLine> vectorPaoWus = new Vector<PaoWuLine>();

	private JGSprite arrowSprite;
	private JGNode sprites = new JGNode();
	private JGSpriteFrame arrowFrame;
	private int anchor;

	// 构造函数
	public FallMovie(Image imageZiYuan, Image guangXiao,
			Image imageZiYuanSmall, boolean bolNan, int x, int y, int anchor,
			String piaoStr) {
		this.x = x;
		this.y = y;

		this.anchor = anchor;
		this.imageZiYuanSmall = imageZiYuanSmall;
		this.guangXiaoImage = guangXiao;
		this.piaoStr = piaoStr;
		this.ziYuanImage = imageZiYuan;

		// The glow starts at half scale. One action grows it to 1.5 over a duration of 1.2 and
		// then hides it, while a separate forever-repeating action turns it 360 degrees per 1.2;
		// both run on the same sprite at once.
		arrowFrame = JGSpriteFrame.create("newfunc_light");
		arrowSprite = JGSprite.create(arrowFrame);
		arrowSprite.setAnchor(0.5f, 0.5f);
		arrowSprite.setPosition(0, 0);
		arrowSprite.setScale(0.5f, 0.5f);

		JGActionRepeatForever action = new JGActionRepeatForever(new JGActionRotateBy(1.2f,
				360));
		final JGActionSequence scaleBack = new JGActionSequence(new JGActionScaleTo(
				1.2f, 1.5f, 1.5f), new JGActionHide());

		// The node sits at the image's vertical centre (y minus half its height), converted from
		// pixels to points, which is the same spot where paint draws ziYuanImage.
		sprites.setPosition(ResolutionHelper.sharedResolutionHelper()
				.pixelToPointF(
						new PointF(x, y - imageZiYuan.getHeight() / 2 )));

		sprites.addChild(arrowSprite);
		arrowSprite.runAction(scaleBack);
		arrowSprite.runAction(action);
	}

	public boolean isBolDie() {
		return bolDie;
	}

	public void logic() {
		if (!bolDie) {

			frame = (cont - duan) / step;
			cont++;
			fangDa = fangDa + fangDaCont;
			// cont is incremented before this test, so spawning first happens on the 21st call
			// (cont == 21); on the 20th call cont is 20, so neither the first-phase drawing nor
			// spawning happens.
			if (cont > duan) {

				// Runs once only: after the first pass cont2 is at least 5, so this test fails on
				// every later tick.
				if (vectorPaoWus.size() == 0 && cont2 == 0) {
					int isPiao = 20;
					// The count is piaoStr without its first character, capped at 20: "x7" gives 7
					// and "x35" gives 20. A remainder that is not an integer makes parseInt throw
					// NumberFormatException, and a value of zero or below spawns nothing.
					if (Integer.parseInt(piaoStr.substring(1)) < 20) {
						isPiao = Integer.parseInt(piaoStr.substring(1));
					}
					for (int i = 0; i < isPiao; i++) {

						// Each child starts at y, with x shifted by Utilities.random(-100, 100),
						// and gets the result of copy() on the small image.
						vectorPaoWus.add(new PaoWuLine(imageZiYuanSmall.copy(),
								x + Utilities.random(-100, 100), y, anchor));
					}
				}

				// Starting at 5 on the 21st call, cont2 reaches 255 on the 71st call (51 steps of
				// 5), the earliest tick at which bolDie can be set.
				cont2 = cont2 + 5;
				if (cont2 > 255) {
					cont2 = 255;
				}

			}

			// Both the full counter and an empty child list are needed; with zero children the
			// effect ends as soon as cont2 hits 255.
			if (cont2 >= 255 && vectorPaoWus.size() <= 0) {
				bolDie = true;
				cont2 = 255;
			}

			if (vectorPaoWus.size() > 0) {
				for (int i = 0; i < vectorPaoWus.size(); i++) {
					vectorPaoWus.elementAt(i).logic();
					if (vectorPaoWus.elementAt(i).isBolDie()) {
						// Stepping i back after a removal keeps the element that shifted into slot
						// i from being skipped.
						vectorPaoWus.removeElementAt(i);
						i--;

					}
				}
			}

		}
	}

	public void paint(Graphics g) {
		if (!bolDie) {

			if (cont < duan) {
				sprites.visit(g);

				g.drawImage(ziYuanImage, x,
						y - (ziYuanImage.getHeight() >> 1),
						Graphics.VCENTER | Graphics.HCENTER);

			}

			if (vectorPaoWus.size() > 0) {
				for (int i = 0; i < vectorPaoWus.size(); i++) {
					vectorPaoWus.elementAt(i).paint(g);
				}
			}

		}

	}

	/**
	 * Does not depend on the animation state; each call queues a new green, long-lived
	 * StringFlying on World.
	 */
	public void piaoFont(String str, int style) {
		StringFlying sub = new StringFlying(str, style, 60);
		sub.color = 0x00ff00;
		sub.setBolLongTime(true);
		World.addMotionEffect(sub);
	}

}
