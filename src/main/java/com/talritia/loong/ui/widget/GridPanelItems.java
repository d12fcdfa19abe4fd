/*
 * Paints one cell of a grid panel. In icon mode it draws an empty, locked or selected slot image,
 * then the cell's image set, with a red overlay when the cell is unavailable. In every mode it
 * draws a title along the bottom and a decoration image hanging over the top-left corner. In icon
 * mode a positive count is also drawn in the bottom-right corner. Callers set the mode, the lock
 * flags, the count and the decoration through setters before painting, and the images are loaded
 * once in the constructor.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI中的网格面板里的格子
 */
public class GridPanelItems extends Widget {

	/** 是否可用，如果不可用的话就盖上一层红色 */
	boolean				isAvailable	= true;

	String				decorationIcon;

	private Image		decorationImg		= null;

	/**
	 * When true, the locked slot image is drawn in icon mode instead of the empty slot.
	 */
	boolean				isClose;				// 是否关闭

	private int			count				= 0;

	/**
	 * Drawn with the same locked image as isClose, and checked before it.
	 */
	private boolean		isCloseCostIcon;		// 是否显示关闭消耗的锁

	private int			showMode;				// 显示模式

	private Image		itembg_locked;

	private Image		itembg_vipLocked;

	private Image		itembg;

	private Image		griditem_border_sel;

	public GridPanelItems(String name) {
		super(name);
		setStyle(STYLE_DROP_TARGET);

		initImage();
	}

	private void initImage() {
		itembg_locked = ImageManager.getImage("beibaoge_suo");
		itembg_vipLocked = ImageManager.getImage("beibaoge_vipsuo");
		itembg = ImageManager.getImage("beibaogekong");
		griditem_border_sel = ImageManager.getImage("griditem_border_sel");
	}

	public String getDecorationIcon() {
		return decorationIcon;
	}

	public boolean getIsClose() {
		return isClose;
	}

	public boolean getIsCloseCostIcon() {
		return isCloseCostIcon;
	}

	public int getShowMode() {
		return showMode;
	}

	/**
	 * True for an icon-mode cell with an image set, or for any cell with a non-empty title
	 * whatever the mode.
	 */
	public boolean hasItem() {
		return (backgroudImageSet != null && showMode == GridPanel.MODE_ICON)
				|| (title != null && !title.equals(""));
	}

	/**
	 * The same red rectangle call is made with thickness argument 1 when enabled and 0 when
	 * disabled.
	 */
	public void paintBorder(Graphics g) {
		g.setColor(0xFFFF0000);
		if (isEnabled())
			Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 1,
					true, false);
		else
			Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 0,
					true, false);
	}

	public void paintWidget(Graphics g) {
		// With a parent the clip extends 5 pixels past each side, so the selection border can
		// overhang the cell.
		if (parent != null) {
			parent.clip(g, new Rectangle(getX() - 5, getY() - 5,
					getWidth() + 10, getHeight() + 10));
		} else {
			g.setClip(getX(), getY(), getWidth(), getHeight());
		}

		if (showMode == GridPanel.MODE_ICON) {
			// Slot image order: the cost lock first, then closed, otherwise the empty slot; all
			// are centred in the cell.
			if (getIsCloseCostIcon()) {
				g.drawImage(itembg_locked, getX() + (getWidth() >> 1), getY()
						+ (getHeight() >> 1), Graphics.HCENTER
						| Graphics.VCENTER);
			} else if (getIsClose()) {
				g.drawImage(itembg_locked, getX() + (getWidth() >> 1), getY()
						+ (getHeight() >> 1), Graphics.HCENTER
						| Graphics.VCENTER);
			} else {
				g.drawImage(itembg, getX() + (getWidth() >> 1), getY()
						+ (getHeight() >> 1), Graphics.HCENTER
						| Graphics.VCENTER);
			}

			if (isSelected()) {
				g.drawImage(griditem_border_sel, getX() + (getWidth() >> 1),
						getY() + (getHeight() >> 1), Graphics.HCENTER
								| Graphics.VCENTER);
			}
		}

		if (backgroudImageSet != null && showMode == GridPanel.MODE_ICON) {
			int y = getY() + (getHeight() >> 1);
			int x = getX() + (getWidth() >> 1);

			// A selected icon is drawn one pixel right and one down.
			if (isSelected()) {
				// 被选中效果
				y++;
				x++;
			}

			backgroudImageSet.drawFrame(g, 0, x, y, 0, Graphics.HCENTER
					| Graphics.VCENTER);
			// The red overlay uses alpha 128 and is sized to frame 0 of the image set, starting 2
			// pixels inside the cell.
			if (!isAvailable) {
				g.setColor(0xFFFF0000);
				g.setAlphaValue(128);
				g.fillRect(getX() + 2, getY() + 2, backgroudImageSet
						.getFrameWidth(0), backgroudImageSet.getFrameHeight(0));
			}
		}

		// The title is drawn in the small font, centred at the bottom edge, and the previous font
		// is restored afterwards.
		if (title != null && !title.equals("")) {
			Font font = g.getFont();
			g.setFont(Utilities.fontSmall);
			Tool.draw3DString(g, title, getX() + getWidth() / 2, getY()
					+ getHeight() - 2, ftColor, bgColor, Graphics.BOTTOM
					| Graphics.HCENTER);
			g.setFont(font);
		}

		if (decorationIcon != null) {
			// The image is loaded the first time it is needed and cached; a later
			// setDecorationIcon with another name keeps the cached image.
			if (decorationImg == null) {
				decorationImg = ImageManager.getImage(decorationIcon);
			}

			if (decorationImg != null) {
				// The clip runs from 15 pixels before the cell to 25 pixels past it, so the
				// decoration drawn at (-3,-3) can overhang.
				if (parent != null) {
					parent.clip(g, new Rectangle(getX() - 15, getY() - 15,
							getWidth() + 40, getHeight() + 40));
				} else {
					g.setClip(getX() - 15, getY() - 15, getWidth() + 40,
							getHeight() + 40);
				}
				g.drawImage(decorationImg, getX() - 3, getY() - 3,
						Graphics.TOP | Graphics.LEFT);
			}
		}

		// The count is formatted like money and drawn in icon mode only, clipped back to the cell
		// bounds.
		if (count > 0 && showMode == GridPanel.MODE_ICON) {
			int x = getX();
			int w = getWidth();
			int y = getY();
			int h = getHeight();

			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			Tool.draw3DString(g, Utilities.getMoneyString(count), x + w - 3, y
					+ h - 3, 0xffffff, 0, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public void release() {
		super.release();

		// Releases only the decoration image this cell loaded itself.
		if (decorationImg != null) decorationImg.release();
	}

	/**
	 * 设置数量
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void setDecorationIcon(String icon) {
		decorationIcon = icon;
	}

	public void setIsClose(boolean isClose) {
		this.isClose = isClose;
	}

	public void setIsCloseCostIcon(boolean isCloseCost) {
		isCloseCostIcon = isCloseCost;
	}

	public void setShowMode(int mode) {
		showMode = mode;
	}

}
