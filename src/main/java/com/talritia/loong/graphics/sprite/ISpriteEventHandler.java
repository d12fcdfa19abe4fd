package com.talritia.loong.graphics.sprite;

/**
 * Handler of a JGClickSprite.
 */
public interface ISpriteEventHandler {
	void onClick();

	void onPressDown();

	void onRaiseUp();
}
