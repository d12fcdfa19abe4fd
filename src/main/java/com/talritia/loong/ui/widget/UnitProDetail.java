/*
 * Paints one unit's details: profession and two attributes, the skill name with a wrapped
 * description, a divider, a two-column attribute grid driven by PRO_SHOW, and an experience bar
 * with percent and raw numbers. Base pixel gaps are multiplied by the horizontal image scale
 * whenever that scale is not 1. Nothing is drawn until setUnit supplies a non-null unit, and each
 * paint reads the unit's fields afresh. The return button hides this panel and toggles named
 * widgets in the root UI container.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

/**
 * 单位属性显示面板
 * 
 */
public class UnitProDetail extends Composite {
	/** 要显示的属性编号 */
	private static final byte[] PRO_SHOW = { 4, 32, 5, 8,

	7, 10,

	11, 15,

	12, 16,

	13, 17,

	14, 18, };

	/**
	 * Indexed in step with PRO_SHOW, so it needs at least its 14 entries. It loads when the class
	 * initialises, so LoongActivity.instance must already be set.
	 */
	public static final String[] PRO_SHOW_TEXT = LoongActivity.instance.getResources().getStringArray(R.array.UnitProDetail_ProShowText);

	/** 返回背包的按钮 */
	private Button btnReturnBag;

	/**
	 * While null, paintWidget returns before drawing anything, including child widgets such as the
	 * return button.
	 */
	private AbstractUnit unit;

	/** 职业技能描述 */
	private StringDraw skillDesc;

	public UnitProDetail() {
		removeStyleFlag(Composite.STYLE_BACKGROUND);
		removeStyleFlag(Composite.STYLE_BORDER);
		initWidgets();
		// Set after initWidgets; paintWidget uses it to measure the label column and to draw the
		// grid.
		font = Font.getFont(0, 0, 18);
	}

	private void initWidgets() {

		// 返回背包按钮
		btnReturnBag = new Button("returnBag", "");
		btnReturnBag.setbackgroudImage("bag");
		btnReturnBag.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event ev) {
				switch (ev.event) {
				// Plays a sound, hides this panel, and shows bagGrid, btnZhengli and lblVipTip. It
				// hides btnKuobao and btnProperty, and shows btnShop only when
				// GameFunction.isFunctionOpened(2) is true.
				case 3: {
					MediaManager.getInstance().playSound(0, 0);
					UnitProDetail.this.setVisible(false);
					UnitProDetail.this.getRootComposite().getUiContainer().findWidget("bagGrid").setVisible(true);
					UnitProDetail.this.getRootComposite().getUiContainer().findWidget("btnZhengli").setVisible(true);
					UnitProDetail.this.getRootComposite().getUiContainer().findWidget("lblVipTip").setVisible(true);

					UnitProDetail.this.getRootComposite().getUiContainer().findWidget("btnKuobao").setVisible(false);
					UnitProDetail.this.getRootComposite().getUiContainer().findWidget("btnShop")
							.setVisible(GameFunction.isFunctionOpened(2));
					UnitProDetail.this.getRootComposite().getUiContainer().findWidget("btnProperty").setVisible(false);

				}
					break;

				// Events 32768 and 32769 swap the button image between "bag_p" and "bag".
				case 32768:
					btnReturnBag.setbackgroudImage("bag_p");
					break;
				case 32769:
					btnReturnBag.setbackgroudImage("bag");
					break;
				}

				return false;
			}
		});

		// Placed with fixed unscaled coordinates, unlike the painted text.
		addChild(btnReturnBag, new Rectangle(250, 310, 120, 60));

	}

	@Override
	public void load(DataInputStream dis) {
		load0(dis);

	}

	public void setUnit(AbstractUnit unit) {
		this.unit = unit;
	}

	@Override
	public void paintWidget(Graphics g) {
		if (unit == null) {
			return;
		}
		PointF resolutionRatio = ResolutionHelper.sharedResolutionHelper().getImageScale();

		if (parent != null) {
			parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
		} else {
			g.setClip(getX(), getY(), getWidth(), getHeight());
		}
		int textGapX = 30;
		int textGapY = 10;
		// Compound assignment casts the float product back to int, so a scale of 1.5 gives gaps of
		// 45 and 15.
		if (resolutionRatio.x != 1) {

			textGapX *= resolutionRatio.x;
			textGapY *= resolutionRatio.x;
		}

		int x = getX() + textGapX;
		int y = getY() + textGapY;
		// ///显示人物职业、力量和魔力
		g.setFont(Utilities.font);
		g.setColor(0x582800);
		Tool.draw3DString(g, Utilities.getLocalizeString(R.string.RecruitFunction_profession), x, y, 0xffff00, 0);
		Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_force), x, y + getFont().getHeight() + 5, 0xffff00, 0);
		Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_magic), x, y + getFont().getHeight() * 2 + 10, 0xffff00, 0);

		g.setColor(0xffffff);
		// All three values share one column: the profession label's width plus 5.
		int textLength = font.stringWidth(Utilities.getLocalizeString(R.string.RecruitFunction_profession)) + 5;
		g.drawString(unit.jobTitle, x + textLength, y, 20);
		g.drawString(String.valueOf(unit.getAttribute((byte) 1)), x + textLength, y + font.getHeight() + 5, 20);
		g.drawString(String.valueOf(unit.getAttribute((byte) 3)), x + textLength, y + font.getHeight() * 2 + 10, 20);

		///// 仙术技能

		int skillLeftGapX = 80;
		int skillLeftGapY = 80;
		if (resolutionRatio.x != 1) {
			skillLeftGapX *= resolutionRatio.x;
			skillLeftGapY *= resolutionRatio.x;
		}
		// The skill column starts after the value column plus a scaled 80-pixel gap.
		x += textLength + skillLeftGapX;
		Tool.draw3DString(g, Utilities.getLocalizeString(R.string.PetDetailUI_skill) + unit.skill, x, y, 0xffff00, 0);

		g.setFont(font);
		int skillW = 215;
		if (resolutionRatio.x != 1) {
			skillW *= resolutionRatio.x;
		}
		// Rebuilt on every paint, wrapping the description to skillW pixels.
		skillDesc = new StringDraw(unit.skillDesc, skillW, -1, Font.getFont(0, 0, 18));

		skillDesc.draw(g, x, y + Utilities.font.getHeight() + 5, 0xffffff);
		y += skillLeftGapY;
		x = getX();
		g.setColor(0x703C10);
		g.drawLine(x, y, getWidth() + x, y);
		g.drawLine(x, y + 2, getWidth() + x, y + 2);
		g.setColor(0xB88C58);
		g.drawLine(x - 1, y + 1, x + getWidth() + 2, y + 1);
		// ///////////////////////////////////////////////////////////////////////////////
		// 显示人物各种属性值
		int densityY = 10;
		int xDistance = 80;
		if (resolutionRatio.x != 1) {
			densityY *= resolutionRatio.x;
			xDistance *= resolutionRatio.x;
		}
		int startGap = 30;
		int endGap = 25;

		if (resolutionRatio.x != 1) {
			startGap *= resolutionRatio.x;
			endGap *= resolutionRatio.x;
		}
		g.setClip(getX(), getY(), getWidth(), getHeight());
		int textY = 0;
		for (int i = 0; i < PRO_SHOW.length; i++) {
			// i % 2 picks the left or right half and i / 2 picks the row, so i = 5 lands in the
			// right column, row 2, at y + densityY + 2*endGap.
			int textX = getX() + (getWidth() >> 1) * (i % 2) + startGap;

			textY = y + densityY + i / 2 * endGap;

			g.setColor(0x582800);
			g.drawString(PRO_SHOW_TEXT[i], textX, textY, 20);

			textX += xDistance;

			g.setColor(-1);
			if (null != unit) {
				// Entries from index 6 onward are shown as "+N%".
				if (i >= 6) {
					String str = "+" + String.valueOf(unit.getAttribute(PRO_SHOW[i])) + "%";

					g.drawString(str, textX + 2, textY + 2, 20);
				} else {
					g.drawString(String.valueOf(unit.getAttribute(PRO_SHOW[i])), textX + 2, textY + 2, 20);
				}
			}
		}

		/////////经验
		int yOffset = textY + endGap;
		g.setColor(0x582800);
		g.drawString(Utilities.getLocalizeString(R.string.FarmFunction_exp), getX() + 30, yOffset, 20);
		// With exp 30 and levelUpExp 120, expc is 25.0, so the bar is 25 pixels wide unscaled
		// inside a 101-pixel frame. A zero levelUpExp gives Infinity or NaN, which the int casts
		// turn into Integer.MAX_VALUE or 0.
		double expc = 100.0 * unit.exp / unit.levelUpExp;
		int count = (int) expc;
		int w = 101;
		int ustep = (int) expc;
		if (resolutionRatio.x != 1) {
			ustep = (int) (resolutionRatio.x * expc);
			w *= resolutionRatio.x;
		}
		int ulen[] = { w, ustep, ustep, ustep, ustep, ustep };
		int allColor[] = { 0x603420, 0xffff00, 0xffffa6, 0xffff00, 0xfeec4b, 0xffdb41 };
		int offsets[] = { 24, 23, 20, 16, 12, 7 };
		if (resolutionRatio.x != 1) {
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] *= resolutionRatio.x;
			}
		}

		/* 画经验条的边框 */

		g.setColor(allColor[0]);
		g.drawRect(getX() + startGap + xDistance, yOffset, ulen[0], offsets[0]);

		// Five bands of falling height, each bottom-aligned at yOffset + offsets[0], are painted
		// over one another to make a vertical gradient.
		for (int i = 1; i < allColor.length; i++) {

			g.setColor(allColor[i]);
			g.fillRect(getX() + startGap + xDistance + 1, offsets[0] + yOffset - offsets[i], ustep, offsets[i]);
		}

		g.setColor(0xffffff);
		g.drawString(count + "%", getX() + startGap + xDistance + w + 10, yOffset + 5, 20);

		String txt = unit.exp + "/" + unit.levelUpExp + " ";

		g.setColor(0xffffff);
		// The raw "exp/levelUpExp" text goes one row below the bar.
		g.drawString(txt, startGap + xDistance + getX(), endGap + yOffset, 20);

		// Children are painted last, over the text, and the shared font is then restored.
		super.paintWidget(g);
		g.setFont(Utilities.font);
	}
}
