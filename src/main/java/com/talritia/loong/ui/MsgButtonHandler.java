package com.talritia.loong.ui;

/**
 * Told which dialog button was pressed: a MessageDialogue.MSG_BUTTON_* bit, or for
 * ShowObjectDialog the caller's own button id.
 */
public interface MsgButtonHandler {
	void buttonPressed(int buttonId);
}
