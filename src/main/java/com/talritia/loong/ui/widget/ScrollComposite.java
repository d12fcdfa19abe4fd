/*
 * A horizontally dragged container that lays its children end to end from a shared offset, then
 * snaps back after the drag ends. A drag event (2) moves the offset by the event's x delta only. A
 * drag-end event (10) arms the rollback speed and, when the offset is negative and the summed
 * child widths exceed the view, picks a child and direction to snap to. Each paint steps the
 * offset toward that snap point or back to 0, re-lays, clips and paints the children.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import javax.microedition.lcdui.Graphics;

public class ScrollComposite extends Composite {

	/**
	 * Leading coordinate of the first child along the scroll axis; negative values bring later
	 * children into view.
	 */
	private int offset = 0;		
	private int rollback = 0;
	private int wholeWidgetWidth = 0;
	private Widget rollbackWidget = null;
	private int rollbackDir = 1;

	public ScrollComposite() {
		super();
		addStyleFlag(STYLE_HIDE_OUTSIDE);
	}

	/**
	 * Sums sizes from index to the end with the last child counted twice, e.g. 40-wide children
	 * from index 2 of four give 40 + 40 + 40 = 120.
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


	@Override
	public void computeSize() {

		// 设置所有孩子的实际位置
		int offx = 0;
		int offy = 0;
		int valx = 0;
		int valy = 0;

		if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
			offy = offset;
		} else {
			offx = offset;
		}

		// Reset on every layout so the total reflects only the current children; only horizontal
		// widths add to it.
		wholeWidgetWidth = 0;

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
	protected void onScroll(Event e) {
		rollback = 0;

		// Vertical containers ignore drag deltas, so only horizontal mode changes the offset here.
		if (!testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
			offset -= e.param.eventX;
		}

		computeSize();
	}
	protected void onScrollOver(Event e) {
		// Rollback is armed even without a target; a positive offset then slides back to 0, and a
		// negative one with no target moves toward 0.
		rollback = SCROLL_SPEED;
		rollbackDir = 1;

		if (offset < 0) {
			if (wholeWidgetWidth > getWidth()) {
				int min = Integer.MAX_VALUE;
				int index = 0;

				// Picks the child whose leading edge is nearest 0, then walks back to the first
				// child whose span to the end exceeds the view, as the snap target.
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

				if (rollbackWidget != null) {
					if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
						// A target lying past the origin needs the offset lowered, so the
						// direction becomes -1.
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
		}

	}

	@Override
	public void paintWidget(Graphics g) {

		if (rollback > 0) {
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

					// The bounds come from the previous frame's layout, so an overshoot is undone
					// in full: preceding widths 80, step 10 and offset -75 give x 5, and -75 + 10
					// - 15 = -80 puts the target at 0.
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
					offset += rollback;
				}

				// Clamping at 0 also ends the animation, so the first child never rests past the
				// start.
				if (offset > 0) {
					offset = 0;
					rollback = 0;
				}
			}

			computeSize();
		}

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
	
	/**
	 * 显示指定第N个 
	 */
	public void setShowPointChild(int showChildrenNum){
		offset = 0;
		
		// Each preceding child is summed, so showChildrenNum 2 with 50-wide children gives -100
		// and puts child 2 at 0; it must not exceed the child count.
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
