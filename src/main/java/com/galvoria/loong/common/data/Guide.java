/*
 * Keeps an ordered queue of guide steps and draws only the head step each frame, so the steps play
 * one after another. load fills the queue from a stream, draw shows the step's talk dialog and
 * points an arrow at its linked widget, and removeCurrentContent moves to the next step. draw can
 * also remove the step by itself: needRemove counts the frames a finishing condition has held, and
 * removeCurrentContent resets that count.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.GridPanelItems;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Guide {

	// 引导内容列表
	private Vector<GuideContent> guideContents;

	private int fireType;
	private int progressId;
	private boolean openTaskOnEnd = false;
	private int toFunctionId = -1;
	/**
	 * Rebuilt on each draw from the linked widget's bound, with its x and y replaced by the
	 * widget's real position.
	 */
	private Rectangle targetBound = null;

	private int removeCounter = 0;
	/**
	 * tipYadd is the dialog's bobbing offset. Integer.MAX_VALUE marks a step with no portrait and
	 * is passed to drawTalkDialog as it is. tipArrowAdd is the arrow's bobbing offset.
	 */
	private int tipYadd, tipArrowAdd;

	/**
	 * Returns true on the 31st call and on every later call. The count restarts when the current
	 * content is removed.
	 */
	private boolean needRemove() {
		removeCounter++;
		if (removeCounter > 30)
			return true;
		else
			return false;
	}

	public Guide() {
		guideContents = new Vector<GuideContent>();
	}

	public void addContent(GuideContent c) {
		guideContents.add(c);
	}

	public void draw(Graphics g) {
		GuideContent c = this.getCurrentContent();
		if (c != null) {
			// The portrait is loaded lazily. If loading leaves it null, it is retried on the next
			// frame.
			if (c.getHalfPhoto() == null)
				c.loadHalfPhoto();

			// 检查当前是否显示指定UI
			if (!c.getUiID().equals("")) {
				if (CommonComponent.getUIPanel().getTopUI() == null)
					return;
				String id = CommonComponent.getUIPanel().getTopUI().getId();
				if (!c.getUiID().equals(""))
					if (!id.toLowerCase().equals(c.getUiID().toLowerCase()))
						return;
			}

			// 检查当前UI窗体，如果窗体为需要关联的UI窗体，显示相应的按钮提示
			if (c.getHalfPhoto() == null && c.getPhotoId() <= -1) {
				tipYadd = Integer.MAX_VALUE;
			} else {
				// Leave the no-portrait marker before bobbing, so the offset starts from 0.
				if (tipYadd == Integer.MAX_VALUE)
					tipYadd = 0;
				// The offset rises for 8 ticks and falls for 8, so after each 16-tick cycle it is
				// back at its start value.
				if (World.tick % 16 < 8) {
					tipYadd += 1;
				} else {
					tipYadd -= 1;
				}
			}

			// photoId为-2时显示玩家自己的名字
			ImageManager.drawTalkDialog(g, c.getPhotoPosition(), c
					.getBackImage(), c.getHalfPhoto(),
					c.getPhotoId() == -2 ? CommonData.player.name : c
							.getPhotoName(), c.getContentStringDraw(), tipYadd);

			Widget linkWidget = c.getLinkedWidget();
			if (linkWidget != null) {
				// 清除已经完成了的任务引导
				if (!c.getLinkContainer().equals("FarmFunction")
						&& !c.getLinkContainer().equals("HomeFunction")
						&& !c.getLinkContainer().startsWith("dialog_")
						&& !c.getLinkContainer().equals("gridMenuUI")) {
					if (linkWidget instanceof GridPanelItems) {
						if (!((GridPanelItems) linkWidget).hasItem()) {
							if (needRemove())
								this.removeCurrentContent();
						}
					}
				}

				// The bound supplies the target's size, and the real position then overrides its
				// coordinates.
				targetBound = linkWidget.getAbsoluteBound();
				android.graphics.Point p = linkWidget.getRealPosition();
				targetBound.x = p.x;
				targetBound.y = p.y;

				// 处理弹出窗体的widget位置
				if (linkWidget instanceof FunctionWidget) {
					FunctionWidget fw = (FunctionWidget) linkWidget;
					// When the parent panel is wider than the view, the offset is chosen by the
					// view half the target sits in. For example, with viewWidth 800, a target 100
					// wide at x 900 gets offset -600 - 50 = -650, and the arrow lands at x 250.
					if (fw.getParentWidth() > World.viewWidth) {
						if (p.x < World.viewWidth / 2) {
							fw.setOffsetX(0);
						} else if (p.x >= World.viewWidth / 2
								&& p.x < World.viewWidth) {
							fw.setOffsetX(-World.viewWidth / 2
									- targetBound.width / 2);
						} else if (p.x >= World.viewWidth
								&& p.x < World.viewWidth * 3 / 2) {
							fw.setOffsetX(-World.viewWidth * 3 / 4
									- targetBound.width / 2);
						} else {
							fw.setOffsetX(-World.viewWidth);
						}
						fw.setAutoMove(true);
						targetBound.x = p.x + fw.getOffsetX();
					}
					// The same choice made vertically, using viewHeight and the target's height.
					if (fw.getParentHeight() > World.viewHeight) {
						if (p.y < World.viewHeight / 2) {
							fw.setOffsetY(0);
						} else if (p.y >= World.viewHeight / 2
								&& p.y < World.viewHeight) {
							fw.setOffsetY(-World.viewHeight / 2
									- targetBound.height / 2);
						} else if (p.y >= World.viewHeight
								&& p.y < World.viewHeight * 3 / 2) {
							fw.setOffsetY(-World.viewHeight * 3 / 4
									- targetBound.height / 2);
						} else {
							fw.setOffsetY(-World.viewHeight);
						}
						fw.setAutoMove(true);
						targetBound.y = p.y + fw.getOffsetY();
					}
				}

				// tick / 2 makes each phase last 16 ticks, so the arrow bobs at half the dialog's
				// speed.
				if (World.tick / 2 % 16 < 8) {
					tipArrowAdd += 1;
				} else {
					tipArrowAdd -= 1;
				}

				// The arrow tip is drawn in white (0xffffff) at the adjusted target bound.
				ImageManager.drawTipWithArrow(g, c.getGuideTip(), targetBound,
						tipArrowAdd, c.getArrowDir(), 0,
						0xffffff);
			} else if (!"".equals(c.getLinkContainer())) {
				// 兼容一下，如果唤起的是Dialog
				if (c.getLinkContainer().startsWith("dialog_")) {
					if (needRemove())
						this.removeCurrentContent();
				} else if (!c.getLinkContainer().equals("FarmFunction")
						&& !c.getLinkContainer().equals("HomeFunction")
						&& !c.getLinkContainer().equals("gridMenuUI")
						&& !c.getLinkContainer().equals("frmShop")
						&& CommonComponent.getUIPanel().findUIContainer(
								c.getLinkContainer()) != null) {
					if (needRemove())
						this.removeCurrentContent();
				}
			}
		}
	}

	/**
	 * Returns the head of the queue, or null when all steps are done.
	 */
	public GuideContent getCurrentContent() {
		return guideContents.size() > 0 ? guideContents.get(0) : null;
	}

	public int getFireType() {
		return fireType;
	}

	public int getProgressId() {
		return progressId;
	}

	public int getToFunctionId() {
		return toFunctionId;
	}

	public boolean isOpenTaskOnEnd() {
		return openTaskOnEnd;
	}

	/**
	 * Reads an int fireType, an int progressId and an int count, then count GuideContent records.
	 * A count of zero or less adds nothing. New steps are appended after any already queued.
	 */
	public void load(DataInputStream in) throws IOException {
		fireType = (int) in.readInt();
		progressId = (int) in.readInt();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			GuideContent content = new GuideContent();
			content.load(in);
			this.addContent(content);
		}
	}

	// 处理完毕当前对话框内容时
	public void removeCurrentContent() {
		// Does nothing on an empty queue. Otherwise it frees the step's images and resets the
		// frame count, so the next step gets its own full 30-frame wait.
		if (guideContents.size() > 0) {
			GuideContent c = guideContents.remove(0);
			c.release();
			removeCounter = 0;
		}
	}

	public void setFireType(int fireType) {
		this.fireType = fireType;
	}

	public void setOpenTaskOnEnd(boolean openTaskOnEnd) {
		this.openTaskOnEnd = openTaskOnEnd;
	}

	public void setProgressId(int progressId) {
		this.progressId = progressId;
	}

	public void setToFunctionId(int toFunctionId) {
		this.toFunctionId = toFunctionId;
	}

}
