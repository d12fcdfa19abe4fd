/*
 * A scrolling container that lays its children end to end along one axis, horizontal unless
 * STYLE_SCROLL_DIR_VERTICAL is set, starting from a shared offset. A drag event (2) shifts the
 * offset and re-lays the children. A drag-end event (10) updates the left/right overflow flags,
 * picks a child to snap to and arms a rollback speed. Each paint then steps the offset until that
 * child's leading edge reaches 0 or the offset returns to 0, then clips and paints the children.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import javax.microedition.lcdui.Graphics;

public class ScrollActivityComposite extends Composite {

	/**
	 * Leading coordinate of the first child; computeSize places every child from here, so more
	 * negative values bring later children into view.
	 */
	private int offset = 0;
	private int rollback = 0;
	private int wholeWidgetWidth = 0;
	private boolean bolLeftOver = false;
	private boolean bolRightOver = false;
	/**
	 * Child whose leading edge the rollback animation moves to 0; rollbackDir -1 lowers the offset
	 * each frame, 1 raises it.
	 */
	private Widget rollbackWidget = null;
	private int rollbackDir = 1;

	public ScrollActivityComposite() {
		super();
		addStyleFlag(STYLE_HIDE_OUTSIDE);
	}

	/**
	 * Sums heights from index to the end and counts the last child twice, e.g. three 50-high
	 * children from index 1 give 50 + 50 + 50 = 150.
	 */
	private int getHeightFromWidget(int index) {
		int h = 0;
		for (int i = index; i < children.size(); ++i) {
			Widget w = children.elementAt(i);

			h += w.getHeight();

			if (i == children.size() - 1) {
				h += w.getHeight();
			}
		}
		return h;
	}

	private int getWidthFromWidget(int index) {
		int w = 0;
		for (int i = index; i < children.size(); ++i) {
			Widget h = children.elementAt(i);

			w += h.getWidth();

			if (i == children.size() - 1) {
				w += h.getWidth();
			}
		}
		return w;
	}

	@Override
	public void clip(Graphics g, Rectangle bound) {
		if (testStyleFlag(STYLE_HIDE_OUTSIDE)) {
			bound = WidgetTool.getMinRect(bound, new Rectangle(getX(), getY(),
					getWidth(), getHeight()));
		}

		g.setClip(bound.x, bound.y, bound.width, bound.height);
	}


	/**
	 * Positions each child at the running offset on the scroll axis and 0 on the other, then lets
	 * the child compute its own size with that position in place.
	 */
	@Override
	public void computeSize() {
		int offx = 0;
		int offy = 0;
		int valx = 0;
		int valy = 0;

		if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
			offy = offset;
		} else {
			offx = offset;
		}

		for (int i = 0; i < children.size(); ++i) {
			Widget w = children.elementAt(i);

			w.getBound().x = offx;
			w.getBound().y = offy;

			if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				valy = w.getHeight();
			} else {
				valx = w.getWidth();
			}

			offx += valx;

			offy += valy;

			wholeWidgetWidth += valx;

			w.computeSize();
		}
	}

	public boolean isBolLeftOver() {
		return bolLeftOver;
	}
	public boolean isBolRightOver() {
		return bolRightOver;
	}

	protected void onScroll(Event e) {
		// Clearing rollback stops any snap-back still running, so the drag and the animation never
		// move the offset in the same frame.
		rollback = 0;

		// 纵向
		if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
			offset -= e.param.eventY;
		} else {
			offset -= e.param.eventX;
		}

		computeSize();
	}

	protected void onScrollOver(Event e) {
		bolLeftOver = false;
		bolRightOver = false;
		// The right-edge test assumes every child is as wide as the first: 5 children 60 wide in a
		// 200-wide view give 300 - 200 = 100, so an offset of -120 sets bolRightOver. With fewer
		// than 4 children both flags are set.
		if(children.size()>=4){
			if (offset > 0) {
				bolLeftOver = true;
			} else {
				int childwidth_sum = (children.size() * children.get(0).getWidth())
						- this.getWidth();
				if ((childwidth_sum + offset) < 0)
					bolRightOver = true;
			}
		}
		else{
			bolLeftOver=true;
			bolRightOver = true;
		}

		rollback = SCROLL_SPEED;
		rollbackDir = 1;

		// Finds the child whose leading edge is nearest 0; on a tie the earlier child wins because
		// the comparison is strict.
		int min = Integer.MAX_VALUE;
		int index = 0;

		for (int i = 0; i < children.size(); ++i) {
			Widget w = children.elementAt(i);
			if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				int rollbacktmp = Math.abs(w.getBound().y);
				if (rollbacktmp < min) {
					min = rollbacktmp;
					index = i;
				}
			}else {
				int rollbacktmp = Math.abs(w.getBound().x);

				if (rollbacktmp < min) {
					min = rollbacktmp;
					index = i;
				}
			}
		}

		// Walks back from that child to the first one whose span to the end, counted as in the
		// helpers, is larger than the view; that child becomes the snap target.
		for (int i = index; i >= 0; --i) {
			if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				if (getHeightFromWidget(i) > getHeight()) {
					rollbackWidget = children.elementAt(i);
					break;
				}
			} else {
				if (getWidthFromWidget(i) > getWidth()) {
					rollbackWidget = children.elementAt(i);
					break;
				}
			}
		}

		// A target still to the right of or below the origin needs the offset lowered, so the
		// direction flips to -1.
		if (rollbackWidget != null) {
			if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				if (rollbackWidget.getBound().y > 0) {
					rollbackDir = -1;
				}
			} else {
				if (rollbackWidget.getBound().x > 0) {
					rollbackDir = -1;
				}
			}
		}

	}

	@Override
	public void paintWidget(Graphics g) {

		if (rollback > 0) {
			// Content pulled past the start slides back by rollback per frame and clamps at 0,
			// e.g. 25 with a step of 10 goes 15, 5, then 0.
			if (offset > 0) {
				offset -= rollback;

				if (offset < 0) {
					rollback = 0;
					offset = 0;
				}
			} else if (offset < 0) {
				if (rollbackWidget != null) {
					if (rollbackDir == -1) {
						offset -= rollback;
					} else {
						offset += rollback;
					}

					// Bounds still hold the previous frame's layout, so once the target's edge has
					// crossed 0 the correction cancels this frame's step and the overshoot. With
					// preceding widths 120, step 10 and an offset of -115, x is 5, giving -115 +
					// 10 - 15 = -120, which puts x at 0.
					if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
						if (rollbackDir == -1) {
							if (rollbackWidget.getBound().y < 0) {
								offset += -rollbackWidget.getBound().y
										+ rollback;
								rollback = 0;
								rollbackWidget = null;
							}
						} else {
							if (rollbackWidget.getBound().y > 0) {
								offset -= rollbackWidget.getBound().y
										+ rollback;
								rollback = 0;
								rollbackWidget = null;
							}
						}
					} else {
						if (rollbackDir == -1) {
							if (rollbackWidget.getBound().x < 0) {
								offset += -rollbackWidget.getBound().x
										+ rollback;
								rollback = 0;
								rollbackWidget = null;
							}
						} else {
							if (rollbackWidget.getBound().x > 0) {
								offset -= rollbackWidget.getBound().x
										+ rollback;
								rollback = 0;
								rollbackWidget = null;
							}
						}
					}
				} else {
					// With no target the offset moves toward 0 at the rollback speed.
					offset += rollback;
				}

				if (offset > 0) {
					offset = 0;
					rollback = 0;
				}
			}

			computeSize();
		}

		// Clips with the widget's own bound, which clip narrows further while STYLE_HIDE_OUTSIDE
		// is set.
		clip(g, bound);

		for (int i = 0; i < children.size(); ++i) {
			Widget w = children.elementAt(i);

			w.paint(g);
		}
	}

	@Override
	protected boolean processEvent(Event e) {
		switch (e.event) {
			case 2: // 拖动
				onScroll(e);
				break;
	
			case 10: // 拖动结束
				onScrollOver(e);
				break;
	
			default:
				return false;
			}
	
			return true;
	}

	@Override
	public void removeAllChildren() {
		// Resetting offset and rollback makes a new set of children start at the origin with no
		// animation pending.
		rollback = 0;
		offset = 0;
		super.removeAllChildren();
	}
	/**
	 * 滚动到指定第N个,并更新左右越界标记
	 */
	public void scrollOverToChild(int showChildrenNum){
		bolLeftOver = false;
		bolRightOver = false;
		offset = 0;

		// Starts at index 1 and always uses widths, so 60-wide children and showChildrenNum 3 give
		// -120, which puts child 2 at 0; showChildrenNum must not exceed the child count.
		for (int i = 1; i < showChildrenNum; ++i) {
			Widget w = children.elementAt(i);
			offset -= w.getWidth();
		}
		
		if(children.size()>=4){
			if (offset > 0) {
				bolLeftOver = true;
			} else {
				int childwidth_sum = (children.size() * children.get(0).getWidth())
						- this.getWidth();
				if ((childwidth_sum + offset) < 0)
					bolRightOver = true;
			}
		}
		else{
			bolLeftOver=true;
			bolRightOver = true;
		}
		
		computeSize();

	}
		

	public void setBolLeftOver(boolean bolLeftOver) {
		this.bolLeftOver = bolLeftOver;
	}
	
	public void setBolRightOver(boolean bolRightOver) {
		this.bolRightOver = bolRightOver;
	}
	
	/**
	 * 显示指定第N个
	 */
	public void setShowPointChild(int showChildrenNum){
		offset = 0;
		
		// The bound is exclusive. Index 1 with 60-wide children gives -60, so index 1 starts the
		// view, and showChildrenNum must be below the child count.
		for (int i = 0; i < showChildrenNum; ++i) {
			Widget w = children.elementAt(i);

			if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				offset -= w.getHeight();
			} else {
				offset -= w.getWidth();
			}
		}

		computeSize();
	}
}
