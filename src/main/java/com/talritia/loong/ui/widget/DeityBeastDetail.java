/*
 * Shows a unit's deity-beast page: profession, two attribute values, skill name and wrapped
 * description, then four beast title images, each with a level number and up to two attribute
 * bonuses, plus a bag button that switches the surrounding UI back to the bag view. Images are
 * loaded once in the constructor, and the bag button is added as a child there. Nothing is drawn
 * until setUnit supplies a unit. paintWidget then lays everything out from the widget's origin,
 * scaling the fixed pixel offsets by the horizontal image scale.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class DeityBeastDetail extends Composite {

	/**
	 * Unit whose data is drawn; it stays null until setUnit is called, and painting is skipped
	 * while it is null.
	 */
	private AbstractUnit unit;

	private Image imgQinglong;

	private Image imgBaihu;

	private Image imgXuanwu;

	private Image imgZhuque;

	/**
	 * Holds the level images "shenshoulevel_0" to "shenshoulevel_10". The paint code uses only the
	 * size of entry 0 for layout.
	 */
	private Image imgLevel[] = new Image[11];

	private Image imgLevelZi;

	private StringDraw skillDesc;

	private Button btnBag;

	private final static String[] NUMBER = { "num_1", "num_2", "num_3",
			"num_4", "num_5", "num_6", "num_7", "num_8", "num_9", "num_0" };

	/**
	 * Indexed by digit value, so img_number[d] is the image for digit d; initImage fills it so
	 * that "num_0" lands at index 0.
	 */
	private Image img_number[] = new Image[10];

	// 获取属性信息
	private void getAttrInfo(int index, int level, Graphics g, int x, int y) {
		// Draws up to two bonus lines for beast index at this level, read from
		// CommonData.deityBeastData: the first at y, the second one font height lower. An
		// attribute with an empty name draws an empty string.
		String attr0 = "";
		int value0 = 0;
		int value2 = 0;
		String attr1 = "";
		Map<Byte, Integer> map = CommonData.deityBeastData.getNumenAddAttributes(
				index, level);
		int i = 0;
		// The first key in the map's iteration order fills attr0/value0. Each later key overwrites
		// attr1/value2, so with three or more keys only the last is shown on the second line.
		for (byte b : map.keySet()) {
			if (i == 0) {
				attr0 = AbstractUnit.ATTR_NAME_MAP.get(b);
				value0 = map.get(b);
				i++;
				continue;
			}
			attr1 = AbstractUnit.ATTR_NAME_MAP.get(b);
			value2 = map.get(b);
		}
		if (attr0.equals("")) {
			Tool.draw3DString(g, "", x, y, 0xffff00, 0);
		} else {
			// At level 0 the value is always drawn as +0, whatever the map holds.
			if (level==0) {
				Tool.draw3DString(g, attr0 + "+" + 0, x,
						y, 0xffff00, 0);
			}else{
				Tool.draw3DString(g, attr0 + "+" + value0, x,
						y, 0xffff00, 0);
			}
			
		}
		if (attr1.equals("")) {
			Tool.draw3DString(g, "", x, y, 0xffff00, 0);
		} else {
			if (level==0) {
				Tool.draw3DString(g, attr1 + "+" + 0, x, y
						+ g.getFont().getHeight(), 0xffff00, 0);
			}else{
				Tool.draw3DString(g, attr1 + "+" + value2, x, y
						+ g.getFont().getHeight(), 0xffff00, 0);	
			}
			
		}
	}

	/**
	 * Draws rank as digit images centred on x. For rank 12 with 20-pixel digits, start = x - 10,
	 * and the digits sit at start and start + 20. When level is 1, the "shenshoujizi" image is
	 * drawn after the last digit.
	 */
	private void getRankImg(Graphics g, int rank, int x, int y, byte level) {
		int start = x - (String.valueOf(rank).length() - 1)
				* (img_number[0].getWidth() >> 1);
		int x2 = 0;
		// 根据等级取出数字图片

		for (int i = 0; i < String.valueOf(rank).length(); i++) {
			g.drawImage(
					img_number[Integer.parseInt(""
							+ String.valueOf(rank).charAt(i))], start + (img_number[0].getWidth()>>1) * 2
							* i, y);
			// x2 ends as the right edge of the last digit drawn, which is where the trailing image
			// goes.
			if (level == 1) {
				x2 = start + (img_number[0].getWidth()>>1) * 2 * i + img_number[0].getWidth();
			}

		}
		if (level == 1) {
			g.drawImage(ImageManager.getImage("shenshoujizi"),
					x2, y);

		}

	}

	/**
	 * Turns off the background and border styles, so only the painted content and the child button
	 * appear.
	 */
	public DeityBeastDetail() {
		removeStyleFlag(STYLE_BACKGROUND);
		removeStyleFlag(STYLE_BORDER);
		initImage();
		initWidgets();
	}

	private void initImage() {
		this.imgQinglong = ImageManager.getImage("shenshou_qinglong_title");
		this.imgBaihu = ImageManager.getImage("shenshou_baihu_title");
		this.imgXuanwu = ImageManager.getImage("shenshou_xuanwu_title");
		this.imgZhuque = ImageManager.getImage("shenshou_zhuque_title");
		this.imgLevelZi = ImageManager.getImage("shenshoujizi");
		for (int i = 0; i < this.imgLevel.length; i++) {
			String path = "shenshoulevel_" + i;
			this.imgLevel[i] = ImageManager.getImage(path);
		}

		for (int i = 0; i <= 8; i++) {
			this.img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
		}

		this.img_number[0] = ImageManager.getImage(NUMBER[9]);

	}

	private void initWidgets() {
		// 背包
		this.btnBag = new Button("deitybag", "");
		btnBag.setbackgroudImage("bag");
		// The handler is created inside initWidgets, so it can refer to btnBag after the
		// assignment above.
		btnBag.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Event 3 plays sound 0, hides this panel and shows the bag widgets found by name
				// in the root UI container. It hides "btnKuobao" and "btnProperty", and shows
				// "btnShop" only when GameFunction 2 is opened.
				case 3:

					MediaManager.getInstance().playSound(0, 0);

					DeityBeastDetail.this.setVisible(false);

					DeityBeastDetail.this.getRootComposite().getUiContainer()
							.findWidget("bagGrid").setVisible(true);

					DeityBeastDetail.this.getRootComposite().getUiContainer()
							.findWidget("btnZhengli")
							.setVisible(true);

					DeityBeastDetail.this.getRootComposite().getUiContainer()
							.findWidget("lblVipTip").setVisible(true);

					DeityBeastDetail.this.getRootComposite().getUiContainer()
							.findWidget("btnKuobao").setVisible(false);

					DeityBeastDetail.this.getRootComposite().getUiContainer()
							.findWidget("btnShop")
							.setVisible(GameFunction.isFunctionOpened(2));

					DeityBeastDetail.this.getRootComposite().getUiContainer()
							.findWidget("btnProperty").setVisible(false);
					break;
				// Events 32768 and 32769 swap the button to the "bag_p" image and back to "bag".
				case 32768:

					btnBag.setbackgroudImage("bag_p");
					break;
				case 32769:

					btnBag.setbackgroudImage("bag");
					break;
				default:
					break;
				}
				return false;
			}
		});
		// The bag button is placed at the fixed bounds (250, 310, 120, 60).
		addChild(btnBag, new Rectangle(250, 310, 120, 60));
	}

	/**
	 * Draws only imgLevel[level]; a level outside 0..10 draws nothing.
	 */
	private void paintLevelImg(Graphics g, int level, int x, int y) {
		for (int i = 0; i < imgLevel.length; i++) {
			if (i == level && imgLevel != null && imgLevel[i] != null) {
				g.drawImage(imgLevel[i], x, y);
			}
		}

	}

	@Override
	public void load(DataInputStream in) {
		// Loading is delegated entirely to load0.
		load0(in);
	}

	@Override
	public void paintWidget(Graphics g) {
		if (unit != null) {
			PointF scale = ResolutionHelper.sharedResolutionHelper()
					.getImageScale();
			int offset = 30;
			int offsetY = 10;
			// Clips drawing to this widget's bounds, through the parent when there is one, so long
			// text cannot spill outside.
			if (parent != null) {
				parent.clip(
						g,
						new Rectangle(this.getX(), this.getY(), this.getWidth(),
								this.getHeight()));
			} else {
				g.setClip(this.getX(), this.getY(), this.getWidth(),
						this.getHeight());
			}
			// The base offsets of 30 and 10 pixels are both multiplied by the horizontal scale;
			// for example, 30 at scale 1.5 becomes 45.
			if (scale.x != 1) {
				offset = (int) (offset * scale.x);
				offsetY = (int) (offsetY * scale.x);
			}
			int sX = this.getX() + offset;
			int sY = this.getY() + offsetY;

			g.setFont(Utilities.font);
			g.setColor(0x582800);

			// 职业 力量 道术
			Tool.draw3DString(g,
					Utilities.getLocalizeString(R.string.RecruitFunction_profession),
					sX, sY, 0xffff00, 0);

			Tool.draw3DString(g,
					Utilities.getLocalizeString(R.string.UnitProDetail_force), sX,
					sY + this.getFont().getHeight() + 5, 0xffff00, 0);

			Tool.draw3DString(g,
					Utilities.getLocalizeString(R.string.UnitProDetail_magic), sX, sY
							+ this.getFont().getHeight() * 2 + 10, 0xffff00, 0);

			g.setColor(0xffffff);

			// The value column starts 5 pixels past the width of the profession label, measured in
			// this.font, so all three values line up in one column.
			int wid = this.font.stringWidth(
					Utilities.getLocalizeString(R.string.RecruitFunction_profession));
			g.drawString(unit.jobTitle, sX
					+ (wid + 5), sY, Graphics.TOP
					| Graphics.LEFT);

			g.drawString(
					String.valueOf(this.unit.getAttribute((byte) 1)),
					sX + (wid + 5), sY + this.font.getHeight() + 5, Graphics.TOP
							| Graphics.LEFT);

			g.drawString(
					String.valueOf(this.unit.getAttribute((byte) 3)),
					sX + (wid + 5), sY + this.font.getHeight() * 2 + 10,
					Graphics.TOP | Graphics.LEFT);
			// 技能
			int offsetSkill = 80;
			int height = 80;
			if (scale.x != 1) {
				offsetSkill = (int) (offsetSkill * scale.x);
				height = (int) (height * scale.x);
			}
			int skillX = sX + offsetSkill;
			Tool.draw3DString(
					g,
					Utilities.getLocalizeString(R.string.PetDetailUI_skill) + this.unit.skill,
					skillX, sY, 0xffff00, 0);

			g.setFont(this.font);

			int skillw = 215;

			if (scale.x != 1) {
				skillw = (int) (skillw * scale.x);
			}
			// A new StringDraw is built on every paint from the current skill description, wrapped
			// to 215 pixels times the scale.
			skillDesc = new StringDraw(this.unit.skillDesc, skillw, -1, Font
					.getFont(0, 0, 18));
			skillDesc.draw(g, skillX, sY + Utilities.font.getHeight() + 5,
					0xffffff);

			// 分割线
			int dividingGayY = sY + height;
			int x = this.getX();

			g.setColor(0x703c10);
			g.drawLine(x, dividingGayY, this.getWidth() + x, dividingGayY);
			g.drawLine(x, dividingGayY + 2, this.getWidth() + x, dividingGayY
					+ 2);
			g.setColor(0xb88c58);
			g.drawLine(x - 1, dividingGayY + 1, x + this.getWidth() + 2,
					dividingGayY + 1);

			// 神兽名字image(青龙.白虎.朱雀.玄武)
			offset = 10;
			if (scale.x != 1) {
				offset = (int) (offset * scale.x);
			}
			sX = this.getX() + offset;
			offsetY = 5;
			if (scale.x != 1) {
				offsetY = (int) (offsetY * scale.x);
			}

			sY = dividingGayY + offsetY;

			offset = 2;
			if (scale.x != 1) {
				offset = (int) (offset * scale.x);
			}

			int imgHeight = 0;
			int imgWidth = 0;
			// The size of the first title image sets the row height and width for all four rows.
			// If that image is missing, both stay 0 and the rows overlap.
			if (imgQinglong != null) {
				imgHeight = imgQinglong.getHeight();
				imgWidth = imgQinglong.getWidth();
				g.drawImage(imgQinglong, sX, sY);
			}

			if (imgBaihu != null) {
				g.drawImage(imgBaihu, sX, sY + imgHeight + offset);
			}

			if (imgZhuque != null) {
				g.drawImage(imgZhuque, sX, sY + imgHeight * 2 + offset);
			}

			if (imgXuanwu != null) {
				g.drawImage(imgXuanwu, sX, sY + imgHeight * 3 + offset);
			}

			// 四象限等级
			if (imgLevel != null) {
				// The level digits and bonuses are drawn only when imgLevel[0] loaded, because its
				// width and height position them. Digits for row k are bottom-aligned at sY +
				// imgHeight*(k+1) - levelHeight, at the right edge of the title.
				if (imgLevel[0] != null) {
					getRankImg(g, unit.deityBeastLevel[0], sX + imgWidth
							- offset, sY+imgHeight - imgLevel[0].getHeight(),(byte) 1);
					getRankImg(g, unit.deityBeastLevel[1], sX + imgWidth
							- offset, sY +imgHeight*2 - imgLevel[0].getHeight(),(byte) 1);
					getRankImg(g, unit.deityBeastLevel[2], sX + imgWidth
							- offset, sY +imgHeight*3 - imgLevel[0].getHeight(),(byte) 1);
					getRankImg(g, unit.deityBeastLevel[3], sX + imgWidth
							- offset, sY + imgHeight*4 - imgLevel[0].getHeight(), (byte) 1);
					// Beast indices 1..4 match deityBeastLevel[0..3]. The bonus column starts 5
					// offsets plus four level-image widths past the title.
					getAttrInfo(1, unit.deityBeastLevel[0], g, sX
							+ imgWidth + (offset*5) + imgLevel[0].getWidth()*4, sY
							+ (imgLevel[0].getHeight() / 2));
					getAttrInfo(2, unit.deityBeastLevel[1], g, sX
							+ imgWidth + (offset*5) + imgLevel[0].getWidth()*4, sY + imgHeight
							+ (imgLevel[0].getHeight() / 2));
					getAttrInfo(3, unit.deityBeastLevel[2], g, sX
							+ imgWidth + (offset*5) + imgLevel[0].getWidth()*4, sY + imgHeight
							* 2 + (imgLevel[0].getHeight() / 2));
					getAttrInfo(4, unit.deityBeastLevel[3], g, sX
							+ imgWidth + (offset*5) + imgLevel[0].getWidth()*4, sY + imgHeight
							* 3 + (imgLevel[0].getHeight() / 2));
				}
			}

			// Restores Utilities.font before the children paint, because the skill description
			// switched the font to this.font.
			g.setFont(Utilities.font);
			super.paintWidget(g);
		}
	}

	/**
	 * Only stores the reference; the next paint reads from it.
	 */
	public void setUnit(AbstractUnit unit) {
		this.unit = unit;
	}
}
