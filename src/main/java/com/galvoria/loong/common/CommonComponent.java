package com.galvoria.loong.common;

import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.ui.UIManagerPanel;
import com.talritia.loong.ui.MessageDialogue;

import javax.microedition.lcdui.Graphics;

/**
 * Static access to the one UIManagerPanel (VM UIs, forms and dialogs) and to the system message
 * shown while something loads or after a load error.
 */
public class CommonComponent {

	private static final UIManagerPanel uiPanel = new UIManagerPanel();

	/** The dialog opened by showMessage, until closeMessage removes it */
	private static MessageDialogue message;

	public static UIManagerPanel getUIPanel() {
		return uiPanel;
	}

	public static void cycle() {
		uiPanel.cycle();
	}

	public static void draw(Graphics g) {
		uiPanel.draw(g);
	}

	/** Offers the segment to the open forms and VM UIs; a script that takes it sets handled. */
	public static void handleSegment(UWAPSegment s) {
		uiPanel.handleSegment(s);
	}

	public static boolean hasUI(String name) {
		return uiPanel.hasUI(name);
	}

	public static void closeAllUI() {
		uiPanel.closeAllUI();
	}

	/**
	 * Replaces the current system message. Without buttons it is a spinner that stays until
	 * closeMessage, unless autoClose lets it close after its 30 s countdown. MessageDialogue draws
	 * no title or icon, so the title only names the dialog.
	 */
	public static synchronized void showMessage(String title, int icon, String text,
			boolean hasButtons, boolean closeable, boolean autoClose) {
		closeMessage();
		MessageDialogue md = new MessageDialogue(title, text, hasButtons,
				MessageDialogue.MSG_BUTTON_OK, null);
		md.setCloseable(closeable);
		md.autoClose = autoClose;
		md.adjustPosition();
		uiPanel.pushMessageDialog(md);
		message = md;
	}

	public static synchronized void closeMessage() {
		if (message != null) {
			uiPanel.removeMessageDialogue(message);
			message = null;
		}
	}
}
