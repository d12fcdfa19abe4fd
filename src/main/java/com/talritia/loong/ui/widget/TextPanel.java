/*
 * Shows a row of swipeable pages, one per key given to addContext, built by refresh. Each page is
 * a Composite holding either an image button or a yellow title with lines taken from the key's
 * "|"-separated value. Only the current page's x is stored; refreshGridCompPosition lines the
 * other pages up beside it. Drag events on the panel move the current page. A release event on the
 * hidden timer label picks a scroll state and speed, and timer ticks animate the page to rest,
 * sometimes changing currentPage. paintWidget adds a dot indicator, and gridComp must be built by
 * refresh before any handler or setCurrSelection runs.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel extends Composite {
	/**
	 * One Composite per page, in titles order; it is null until the first refresh.
	 */
	private Composite[] gridComp;

	/**
	 * 0 is at rest, 1 is dragging, 2 and 3 ease the current page back to x 0 from the right or
	 * left, and 4 and 5 slide it fully off to reveal the next or previous page.
	 */
	private int scrollStatus = 0;

	private boolean isRechargeUI;

	/**
	 * Zero-size label placed at (-1,-1) that only carries the handler for timer and release
	 * events.
	 */
	private Label lblTimer = new Label("");

	/**
	 * Pixels moved per timer tick; halved after each tick with a floor of 40.
	 */
	private int speed;

	private int currentPage = 0;

	/**
	 * Equals titles.size() after each addContext and stays 1 before any, so refresh then builds
	 * one empty page.
	 */
	private int pageSize = 1;

	/**
	 * List order is page order. A duplicate key is listed twice while the map keeps only its last
	 * value, so both pages show that value.
	 */
	private List<String> titles = new ArrayList<String>();
	private Map<String, String> contexts = new HashMap<String, String>();

	public TextPanel() {

		setStyle(STYLE_HIDE_OUTSIDE);

		lblTimer.setStyle(STYLE_NONE);

		addChild(lblTimer, new Rectangle(-1, -1, 1, 1));

		initHandler();
	}

	/**
	 * Drops the old pages and builds pageSize new ones, each as wide as the panel and 20 scaled
	 * pixels shorter, leaving room for the dots.
	 */
	private void initItems() {

		if (gridComp != null) {
			for (Composite item : gridComp) {
				removeChild(item);
			}
		}

		gridComp = new Composite[pageSize];

		Rectangle bound = getBound();

		for (int i = 0; i < pageSize; i++) {

			gridComp[i] = new Composite();
			gridComp[i].setStyle(STYLE_NONE);
			gridComp[i].setScaled(true);
			gridComp[i].setBound(new Rectangle(0, 0, bound.width, bound.height - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));

			addChild(gridComp[i]);

			if (titles.size() != 0) {
				String key = titles.get(i);
				String msg = contexts.get(key);
				// The bracket makes "|" a literal separator, so "a|b|c" gives three lines.
				String[] names = msg.split("[|]");
				int width = gridComp[i].getWidth() / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70);
				// The text after the first colon names the image. isRechargeUI comes from the
				// latest addContext call, and when true it forces text layout on every page.
				if (key.startsWith("image:") && !isRechargeUI) {
					String btnBgImage = key.substring(key.indexOf(":") + 1);
					Button btnImg = new Button("btnImg", "");
					btnImg.setbackgroudImage(btnBgImage);
					btnImg.setScaled(true);
					if (btnImg.getBackgroudImage() != null) {
						btnImg.setBound(new Rectangle(0, 0, btnImg.getBackgroudImage().getWidth(), btnImg.getBackgroudImage().getHeight()));
					}
					gridComp[i].addChild(btnImg);
				} else {
					ColorLabel lblTitle = new ColorLabel(key);
					lblTitle.setFont(Font.getFontWithSize(25));
					lblTitle.setFtColor(0xFFFF00);
					lblTitle.setScaled(true);
					lblTitle.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(35), 5, width, ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
					gridComp[i].addChild(lblTitle);
					lblTitle.addStyleFlag(STYLE_IGNORE_EVENT);

					int wordSpInterval = ResolutionHelper.sharedResolutionHelper().toScaledPixel(35);
					int lineSpInterval = ResolutionHelper.sharedResolutionHelper().toScaledPixel(35);
					// Lines stack 22 scaled pixels apart from y 35. From the seventh line (j == 6)
					// they restart at the top in a second column at width + 5, so j = 5 sits at 35
					// + 5*22 = 145 and j = 6 returns to 35.
					for (int j = 0; j < names.length; j++) {
						if (j == 6) {
							wordSpInterval = width + 5;
							lineSpInterval = ResolutionHelper.sharedResolutionHelper().toScaledPixel(35);
						}
						ColorLabel lblText = new ColorLabel(names[j]);
						lblText.setFont(Utilities.font);
						lblText.setScaled(true);
						lblText.setBound(new Rectangle(wordSpInterval, lineSpInterval, width, ResolutionHelper.sharedResolutionHelper().toScaledPixel(21)));
						lblText.addStyleFlag(STYLE_IGNORE_EVENT);
						gridComp[i].addChild(lblText);
						lineSpInterval += ResolutionHelper.sharedResolutionHelper().toScaledPixel(22);
					}
				}
			}
		}
	}

	/**
	 * Needs currentPage in range. Hiding the neighbours only happens at rest; a drag makes them
	 * visible again.
	 */
	private void refreshCurrGridComp() {
		for (Composite item : gridComp) {
			item.setVisible(false);
		}
		gridComp[currentPage].setVisible(true);
		refreshGridCompPosition();
	}

	/**
	 * 刷新除当前项外的其它项的位置
	 */
	private void refreshGridCompPosition() {
		if (gridComp == null || gridComp.length == 0) {
			return;
		}
		// Pages are spaced by the current page's width. With the current page at x -100 and width
		// 480, the next page goes to 380 and the previous one to -580.
		Rectangle r = gridComp[currentPage].getBound();
		int x = r.x;
		x += r.width;
		for (int j = currentPage + 1; j < gridComp.length; j++) {
			gridComp[j].getBound().x = x;
			x += r.width;
			gridComp[j].computeSize();
		}

		x = r.x;
		x -= r.width;
		for (int j = currentPage - 1; j >= 0; j--) {
			gridComp[j].getBound().x = x;
			x -= r.width;
			gridComp[j].computeSize();
		}
	}

	public void addContext(String key, String valueStr, boolean isRechargeUI) {
		titles.add(key);
		contexts.put(key, valueStr);
		pageSize = titles.size();
		this.isRechargeUI = isRechargeUI;
	}

	public int getSelection() {
		return currentPage;
	}

	public void initHandler() {
		lblTimer.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event ev) {

				boolean bHandled = false;

				// 定时器事件
				if (ev.event == 12) {
					if (scrollStatus == 2) // 向左边滚动
					{
						// Each tick moves by speed and then halves it, floored at 40. Starting at
						// 150, the moves are 150, 75, then 40 per tick.
						if (gridComp[currentPage].getBound().x > 0) {
							gridComp[currentPage].getBound().x -= speed;
							gridComp[currentPage].computeSize();
							speed >>= 1;
							if (speed < 40) {
								speed = 40;
							}
						}
						// Clamping to 0 stops any overshoot and ends the animation, and
						// refreshCurrGridComp then hides the neighbours.
						if (gridComp[currentPage].getBound().x <= 0) {
							gridComp[currentPage].getBound().x = 0;
							gridComp[currentPage].computeSize();
							scrollStatus = 0;
						}
						if (scrollStatus == 0) {
							refreshCurrGridComp();
						} else {
							refreshGridCompPosition();
						}
					} else if (scrollStatus == 3)// 向右边滚动
					{
						if (gridComp[currentPage].getBound().x < 0) {
							gridComp[currentPage].getBound().x += speed;
							gridComp[currentPage].computeSize();
							speed >>= 1;
							if (speed < 40) {
								speed = 40;
							}
						}
						if (gridComp[currentPage].getBound().x >= 0) {
							gridComp[currentPage].getBound().x = 0;
							gridComp[currentPage].computeSize();
							scrollStatus = 0;
						}
						if (scrollStatus == 0) {
							refreshCurrGridComp();
						} else {
							refreshGridCompPosition();
						}
					} else if (scrollStatus == 4)// 向下一页滚动
					{
						// The page slides until its right edge passes the panel's left edge, and
						// is then pinned at -getWidth(). The neighbours are placed before
						// currentPage++, so the new page lands at x 0 when page width equals panel
						// width.
						if (gridComp[currentPage].getBound().x + getWidth() > 0) {
							gridComp[currentPage].getBound().x -= speed;
							gridComp[currentPage].computeSize();
							speed >>= 1;
							if (speed < 40) {
								speed = 40;
							}
						}
						if (gridComp[currentPage].getBound().x + getWidth() <= 0) {
							gridComp[currentPage].getBound().x = -getWidth();
							gridComp[currentPage].computeSize();
							scrollStatus = 0;
						}
						if (scrollStatus == 0) {
							refreshGridCompPosition();
							currentPage++;
							refreshCurrGridComp();
						} else {
							refreshGridCompPosition();
						}
					} else if (scrollStatus == 5)// 向上一页滚动
					{
						if (gridComp[currentPage].getBound().x < getWidth()) {
							gridComp[currentPage].getBound().x += speed;
							gridComp[currentPage].computeSize();
							speed >>= 1;
							if (speed < 40) {
								speed = 40;
							}
						}
						if (gridComp[currentPage].getBound().x >= getWidth()) {
							gridComp[currentPage].getBound().x = getWidth();
							gridComp[currentPage].computeSize();
							scrollStatus = 0;
						}
						if (scrollStatus == 0) {
							refreshGridCompPosition();
							currentPage--;
							refreshCurrGridComp();
						} else {
							refreshGridCompPosition();
						}
					}
				}
				// /////////////////////////////////////////////////////////////////////////////////
				// 事件：手指抬起
				else if (ev.event == 10) {

					// After a drag, the choice depends on how far the current page sits from the
					// panel's left edge. More than 75 pixels either way turns the page if one
					// exists; otherwise the page snaps back.
					scrollStatus = 0;
					refreshGridCompPosition();
					if (gridComp == null || gridComp.length == 0) {
						return true;
					}
					int gcl = gridComp[currentPage].getX();
					int tpl = getX();
					if (tpl - gcl > 75 && currentPage < pageSize - 1)// 向下一页翻
					{
						scrollStatus = 4;
						// Initial speed is half of the remaining distance less 50. With width 480
						// and a drag of 100, it is (480 - 50 - 100) >> 1 = 165.
						speed = (getWidth() - 50 - (tpl - gcl)) >> 1;
					} else if (gcl - tpl > 75 && currentPage > 0)// 向上一页翻
					{
						scrollStatus = 5;
						speed = (getWidth() - 50 - (gcl - tpl)) >> 1;
					} else if (tpl - gcl > 0)// 向右边滚动
					{
						scrollStatus = 3;
						speed = (tpl - gcl) >> 1;
					} else if (gcl - tpl > 0)// 向左边滚动
					{
						scrollStatus = 2;
						speed = (gcl - tpl) >> 1;
					}
				}

				return bHandled;
			}
		});
		addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event ev) {
				switch (ev.event) {
				// 手指拖动
				case 2: {
					int ofsx = ev.param.eventX;
					// Drags are ignored while an animation runs or when there is only one page.
					// The first drag shows every page so the neighbours follow the finger.
					if (scrollStatus < 2 && pageSize >= 2) {
						if (scrollStatus == 0)// 初态
						{
							for (Composite j : gridComp) {
								j.setVisible(true);
							}
							scrollStatus = 1;
						}
						if (scrollStatus == 1) {
							// Past the first or last page, the drag moves at half speed, giving
							// resistance at the ends.
							if (currentPage == 0 && ofsx < 0) {
								ofsx >>= 1;
							} else if (currentPage == pageSize - 1 && ofsx > 0) {
								ofsx >>= 1;
							}
							gridComp[currentPage].getBound().x -= ofsx;
							gridComp[currentPage].computeSize();
							refreshGridCompPosition();
						}
					}
				}
					break;
				}
				return false;
			}
		});

	}

	@Override
	public void load(DataInputStream dis) {
		load0(dis);
	}

	@Override
	public void paintWidget(Graphics g) {
		g.setClip(getX(), getY(), getWidth(), getHeight());

		super.paintWidget(g);

		if (pageSize > 1) {
			g.setClip(getX(), getY(), getWidth(), getHeight());
			// The dots are centred on a run of pageSize*10 + (pageSize-1)*20 pixels; "+" binds
			// before ">>", so three pages give 70 >> 1 = 35 left of centre. Dots are 30 pixels
			// apart and 10 pixels above the bottom.
			int xPosition = (getWidth() >> 1) + getX() - (pageSize * 10 + (pageSize - 1) * 20 >> 1);
			int yPosition = getY() + getHeight() - 10;
			for (int i = 0; i < pageSize; i++) {
				int colorBack = 0x888888;
				if (i == currentPage) {
					colorBack = 0xFFFFFF;
				}
				g.setAntiAlias(true);

				// A black radius-6 circle under a radius-5 circle gives a 1-pixel outline: white
				// for the current page, grey for the others.
				g.setColor(0x000000);
				g.getCanvas().drawCircle(xPosition, yPosition, 6, g.getPaint());

				g.setColor(colorBack);
				g.getCanvas().drawCircle(xPosition, yPosition, 5, g.getPaint());

				g.setAntiAlias(false);
				xPosition += 30;
			}
		}
	}

	@Override
	public void refresh() {
		// currentPage is not reset here, so it must stay below the new pageSize.
		initItems();
		refreshCurrGridComp();
	}

	/**
	 * Jumps without animation and does no bounds check on idx.
	 */
	public void setCurrSelection(int idx) {
		currentPage = idx;
		this.gridComp[currentPage].getBound().x = 0;
		this.gridComp[currentPage].computeSize();
		refreshCurrGridComp();
	}

}
