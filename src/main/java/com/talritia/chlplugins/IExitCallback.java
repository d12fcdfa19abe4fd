package com.talritia.chlplugins;

/**
 * Answer to on3rdExit: onExit/onCancel come from the channel's exit screen, no3rdExit when the
 * channel has none and the game asks by itself.
 */
public interface IExitCallback {
	void onExit();

	void onCancel();

	void no3rdExit();
}
