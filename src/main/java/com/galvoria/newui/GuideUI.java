/*
 * Keeps a static queue of guides and steps the head guide through its contents one at a time.
 * Drawing, getTopGuide and both touch checks go through hasGuide(true), which hides the guide
 * while a dialog is open unless its linked widget sits in the top message dialog. When the head
 * guide runs out of content, removeGuide drops it and may open the task UI or switch game
 * function.
 */
package com.galvoria.newui;

import android.view.MotionEvent;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.GuideContent;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GuideUI {
	private static Vector<Guide> guides = new Vector<Guide>();
	/**
	 * Public gate: draw and both touch checks do nothing while it is false; it is cleared when the
	 * head guide runs out of content or the queue is cleared.
	 */
	public static boolean canShowGuide = false;

	public static void addGuide(Guide guide) {
		guides.addElement(guide);
	}

	/**
	 * Advances the head guide only when its current content isDone, and removes the guide after
	 * its last content; canShowGuide is not checked here.
	 */
	public static void checkCurrentGuideContent() {
		if (hasGuide(true)) {

			Guide guide = guides.get(0);
			GuideContent content = guide.getCurrentContent();

			if (content != null && content.isDone()) {
				guide.removeCurrentContent();
				if (guide.getCurrentContent() == null) {
					removeGuide(guide);
					canShowGuide = false;
				}
			}
		}
	}

	/**
	 * Returns false when no guide applies or the touch lands inside the linked widget's bounds,
	 * and true otherwise. Content with an empty link container is consumed by any touch: the guide
	 * advances and the result is true.
	 */
	public static boolean checkEvent(MotionEvent e) {
		if (hasGuide(true) && canShowGuide) {

			Guide guide = guides.get(0);
			GuideContent content = guide.getCurrentContent();
			if (content == null) {
				removeGuide(guide);
				canShowGuide = false;
				return false;
			}
			canShowGuide = true;

			if (content.getLinkContainer().equals("")) {
				guide.removeCurrentContent();
				if (guide.getCurrentContent() == null) {
					removeGuide(guide);
					canShowGuide = false;
				}
				return true;
			}
			if (!content.getLinkContainer().equals("")) {
				Widget w = content.getLinkedWidget();
				if (w == null)
					return true;
				// FunctionWidget positions are shifted by its offsets, so a widget at (10, 20)
				// with offset (100, 0) is hit-tested over a rectangle starting at (110, 20).
				if (w instanceof FunctionWidget) {
					FunctionWidget funcW = (FunctionWidget) w;
					int ffx = funcW.getOffsetX();
					int ffy = funcW.getOffsetY();

					Rectangle r1 = new Rectangle(ffx + w.getX(), ffy
							+ w.getY(), w.getWidth(), w.getHeight());
					if (r1.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}

				} else {
					Rectangle r = new Rectangle(w.getX(), w.getY(),
							w.getWidth(), w.getHeight());
					if (r.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	// 无下一步
	public static boolean checkEventNoNext(MotionEvent e) {
		if (hasGuide(true) && canShowGuide) {
			Guide guide = guides.get(0);
			if (guide == null) {
				canShowGuide = false;
				return false;
			}
			GuideContent content = guide.getCurrentContent();
			if (content == null) {
				canShowGuide = false;
				return false;
			}
			canShowGuide = true;

			if (content.getLinkContainer().equals("")) {

				return true;
			}
			if (!content.getLinkContainer().equals("")) {
				Widget w = content.getLinkedWidget();
				if (w == null)
					return true;
				if (w instanceof FunctionWidget) {
					FunctionWidget funcW = (FunctionWidget) w;
					int ffx = funcW.getOffsetX();
					int ffy = funcW.getOffsetY();

					Rectangle r1 = new Rectangle(ffx + w.getX(), ffy
							+ w.getY(), w.getWidth(), w.getHeight());
					if (r1.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}

				} else {
					Rectangle r = new Rectangle(w.getX(), w.getY(),
							w.getWidth(), w.getHeight());
					if (r.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public static void clearGuide() {
		guides.clear();

		canShowGuide = false;
	}

	public static void draw(Graphics g) {
		if (hasGuide(true) && canShowGuide) {
			guides.get(0).draw(g);
		}
	}

	public static Guide getCurrentGuild() {
		return guides.size() > 0 ? guides.get(0) : null;
	}

	public static GuideContent getTopGuide() {
		return hasGuide(true) ? guides.get(0).getCurrentContent() : null;
	}

	/**
	 * With show false this only tests for a non-empty queue. With show true and a dialog open, it
	 * is false when the head content has no link container, or when the linked widget's root
	 * composite is missing or not in the top message dialog. Any exception is printed and the
	 * plain non-empty result returned.
	 */
	public static boolean hasGuide(boolean show) {
		boolean a = guides.size() > 0;
		if (a && show)
			try {
				Guide guide = guides.get(0);

				if (CommonComponent.getUIPanel().getDialogCount() > 0) {

					if (guide.getCurrentContent().getLinkContainer()
							.equals("")) {
						return false;
					}

					Widget w = guide.getCurrentContent().getLinkedWidget();
					if (w != null) {
						if (w.getRootComposite() == null
								|| w.getRootComposite().getUiContainer() != CommonComponent
										.getUIPanel().getTopMessageDialog()) {
							return false;
						}
					}

				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		return a;
	}

	/**
	 * With isOpenTaskOnEnd, dialogs are cleared, frm UIs are closed unless the current function id
	 * is 11, and the task UI is pushed; otherwise it switches to getToFunctionId unless that is -1
	 * or already current.
	 */
	public static void removeGuide(Guide guide) {
		guides.remove(guide);
		if (guide.isOpenTaskOnEnd()) {
			CommonComponent.getUIPanel().clearMessageDialogue();
			if (GameFunction.getCurrentFunction().getFunctionId() != 11)
				CommonComponent.getUIPanel().closeFrmUIs();
			UIContainer taskUI = CommonComponent.getUIPanel().createFromFile(
					"frmTaskUI", "ui_task");
			CommonComponent.getUIPanel().pushUI(taskUI);
		} else if (guide.getToFunctionId() != -1
				&& GameFunction.getCurrentFunction().getFunctionId() != guide
						.getToFunctionId()) {
			GameFunction.switchToFunction(guide.getToFunctionId());
		}
	}
}
