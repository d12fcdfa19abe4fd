/*
 * Draws one game item inside a bordered panel. On the left is an empty-slot image with the item
 * icon centred on it. On the right is a column of text: the name in its quality colour, then an
 * optional upgrade line, count, price and credit requirement, each pushing the next one down.
 * Callers set the item and these figures through the setters, and paintWidget reads them on every
 * paint. Both load and setBound resize the two shared gameitem_panel_bg images in ImageManager to
 * this panel's size, so that the background drawn at the panel origin covers it.
 */
package com.talritia.loong.ui.widget;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class GameItemPanel extends Widget {

	/**
	 * Empty-slot image drawn behind the icon; its width decides where the right-hand info column
	 * starts.
	 */
	private Image	itembg;

	private GameItem	item	= null;

	/** 计数器的总数，如果为-1就表示不显示总数 */
	private int	totalCount	= -1;
	/** 字符串计数器的前一部份，表示现在的数量，如果为-1只显示totalCount */
	private int	currCount	= -1;

	/**
	 * Credit requirement; it is drawn only when both this and creditLevel are positive, green if
	 * the player's credit is at least this value and red otherwise.
	 */
	private int	credit;

	private int	creditLevel;

	/**
	 * Zero or less means no price line; a positive price also hides the upgrade line of type 29
	 * items.
	 */
	private int	price	= 0;

	/**
	 * Only -1 is handled specially: it adds the money icon and colours the price by the player's
	 * money; any other value draws white text without an icon.
	 */
	private int	priceType;

	public GameItemPanel(String name) {
		super(name, "", STYLE_BORDER);
		initImage();

	}

	private void initImage() {
		itembg = ImageManager.getImage("beibaogekong");
	}

	public GameItem getItem() {
		return item;
	}

	/**
	 * The super.load call sets the bounds first, so getWidth and getHeight already hold the loaded
	 * size when the shared backgrounds are resized.
	 */
	public void load(DataInputStream in) {
		super.load(in);

		// 改变背景框的大小

		ImageManager.gameitem_panel_bg.setWidthAndHeight(getWidth(),
				getHeight());
		ImageManager.gameitem_panel_bg_sel.setWidthAndHeight(getWidth(),
				getHeight());

	}

	public void paintBorder(Graphics g) {
		super.paintBorder(g);
	}

	public void paintWidget(Graphics g) {
		int px = getX();
		// Content area starts 4 pixels below the top and is 9 pixels shorter than the panel.
		int py = getY() + 4;
		int pw = getWidth();
		int ph = getHeight() - 9;

		Scale9Image img = ImageManager.gameitem_panel_bg;

		// The shared background is drawn unscaled at the panel origin; the selected variant
		// replaces it while the panel is selected.
		g.drawImage((isSelected() ? ImageManager.gameitem_panel_bg_sel : img)
				.getImage(), getX(), getY());

		px += 4; // 缩进

		px += 6;

		// Slot centre, for example getX 100 and slot width 40 give px 110 after the 4 + 6 indent
		// and x0 130; height 60 gives ph 51 and y0 = py + 25.
		int x0 = px + (itembg.getWidth() >> 1);
		int y0 = py + (ph >> 1);

		g.drawImage(itembg, x0, y0, Graphics.HCENTER | Graphics.VCENTER);

		int infox = px + itembg.getWidth() + 2; // 右边信息栏的x坐标

		if (item != null) {
			item.drawIcon(g, x0, y0, Graphics.HCENTER | Graphics.VCENTER);

			// Text is clipped to the panel bounds, through the parent's clip method when there is
			// a parent, so long names are cut at the panel edge.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			g.setFont(Utilities.font);
			Tool.draw3DString(g, item.name, infox, py, Tool
					.getQuanlityColor(item.quanlity), 0);

			g.setFont(Utilities.fontSmall);

			int infoy = 0;
			// Type 29 items without a price get an upgrade line under the name, which moves the
			// following lines down by one small-font height plus 4.
			if (item.type == 29 && price <= 0) {
				// 显示道具的升级信息
				infoy = py + Utilities.font.getHeight() + 4;
				Tool.draw3DString(g, item.getUpgradeStr(), infox, infoy,
						0xffffff, 0);

				infoy += (Utilities.fontSmall.getHeight() + 4);
			} else {
				infoy = py + Utilities.font.getHeight() + 5;
			}

			String strCount = "";

			// The current value is capped at the total for display, for example curr 7 and total 5
			// give "5/5" in green, and curr 3 gives "3/5" in red; with curr -1 and total 12 only
			// "12" is shown.
			if (currCount != -1) {
				strCount = (currCount >= totalCount ? totalCount : currCount)
						+ "/" + totalCount;
			} else if (totalCount != -1) {
				strCount = String.valueOf(totalCount);
			}

			if (!strCount.equals("")) {
				int color = 0xffffff;
				if (currCount != -1) {
					color = (currCount >= totalCount ? 0x00ff00 : 0xff0000);
				}
				if (currCount != -1) {
					Tool.draw3DString(g, strCount, infox, infoy, color, 0);
					infoy += Utilities.fontSmall.getHeight();
				} else {

					// A total-only count is drawn white, anchored bottom-right near the slot's
					// lower right corner, and does not advance infoy.
					Tool.draw3DString(g, strCount, getX() + itembg.getWidth()
							+ 5, getY() + ph - 5, 0xffffff, 0,
							Graphics.BOTTOM | Graphics.RIGHT);

				}
			}

			if (price > 0) {
				// 显示价格
				Image img2 = null;
				int color = 0xffffff;
				if (priceType == -1) {
					img2 = ImageManager.icon_money;
					color = (price > CommonData.player.money ? 0xff0000
							: 0x00ff00);
				}

				// The icon is vertically centred on the text line, and the price text is shifted
				// right by the icon width plus 5 when an icon is present.
				if (img2 != null) {
					g.drawImage(img2, infox, infoy
							+ (g.getFont().getHeight() >> 1),
							Graphics.VCENTER | Graphics.LEFT);
				}
				Tool.draw3DString(g, Utilities.getMoneyString(price), infox
						+ (img2 == null ? 0
								: img2.getWidth() + 5), infoy, color, 0);

				// Moving infoy here keeps the credit line below the price line.
				infoy += g.getFont().getHeight() + 5;
			}

			if (credit > 0 && creditLevel > 0) {
				int color = (credit <= CommonData.player.credit ? 0x00ff00
						: 0xff0000);

				g.drawImage(ImageManager.icon_credit, infox, infoy
						+ (g.getFont().getHeight() >> 1), Graphics.VCENTER
						| Graphics.LEFT);
				// The credit text reads as the formatted amount, an opening bracket, the level and
				// the localized level word, placed right after the credit icon.
				Tool.draw3DString(g, Utilities.getMoneyString(credit) + "("
						+ creditLevel
						+ Utilities.getLocalizeString(R.string.GameItemPanel_level),
						infox + ImageManager.icon_credit.getWidth(), infoy,
						color, 0);
			}

		}
	}

	public void release() {
		super.release();
		if (itembg != null) {
		}
	}

	/**
	 * Keeps the shared backgrounds the same size as the panel whenever the bounds change.
	 */
	public void setBound(Rectangle b) {
		super.setBound(b);
		ImageManager.gameitem_panel_bg.setWidthAndHeight(getWidth(),
				getHeight());
		ImageManager.gameitem_panel_bg_sel.setWidthAndHeight(getWidth(),
				getHeight());
	}

	/**
	 * 设置计数
	 * 
	 * @param curr
	 * @param total
	 */
	public void setCount(int curr, int total) {
		// A curr of -1 shows only the total; with both at -1 no count is drawn.
		currCount = curr;
		totalCount = total;
	}

	/**
	 * 设置coupon
	 * 
	 * @param coupon
	 * @param level
	 */
	public void setCredit(int coupon, int level) {
		this.credit = coupon;
		this.creditLevel = level;
	}

	public void setItem(GameItem item) {
		this.item = item;
	}

	/**
	 * 设置价格
	 * 
	 * @param price
	 * @param type
	 */
	public void setPrice(int price, int type) {
		this.price = price;
		priceType = type;
	}

}
