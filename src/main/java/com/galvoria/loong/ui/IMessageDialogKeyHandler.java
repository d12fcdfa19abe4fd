package com.galvoria.loong.ui;

/**
 * Takes the keys pressed while its message dialog is open.
 */
public interface IMessageDialogKeyHandler {
	void keyPressed(int key);
}
