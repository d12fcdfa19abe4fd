/*
 * A sprite that swaps between a normal and a pressed frame on press and release events, and passes
 * a click event to an optional handler.
 */
package com.talritia.loong.graphics.sprite;

public class JGClickSprite extends JGSprite {

	private JGSpriteFrame normalImg;
	private JGSpriteFrame pressedImg;

	private ISpriteEventHandler eventHandler;

	public JGClickSprite(JGSpriteFrame normalImg, JGSpriteFrame pressedImg) {
		super();
		this.normalImg = normalImg;
		this.pressedImg = pressedImg;

		init(this.normalImg);

	}

	private void onClick() {

		if (eventHandler != null) {

			eventHandler.onClick();

		}

	}

	private void pressDown() {

		init(pressedImg);

	}

	private void raiseUp() {

		init(normalImg);
	}

	/**
	 * @return the normalImg
	 */
	public JGSpriteFrame getNormalImg() {
		return normalImg;
	}

	/**
	 * Codes 32768 and 32769 switch the shown frame to pressed and back, and 3 calls the handler;
	 * any other code is ignored.
	 */
	public void onEvent(int eventType) {

		switch (eventType) {
		// press down
		case 32768:

			pressDown();

			break;

		// press raise up
		case 32769:

			raiseUp();

			break;

		// click
		case 3:

			onClick();

			break;

		}

	}

	public void setEventHandler(ISpriteEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * @param normalImg
	 *            the normalImg to set
	 */
	public void setNormalImg(JGSpriteFrame normalImg) {
		// The new frame is not shown until the next release event calls init with it.
		this.normalImg = normalImg;
	}

	/**
	 * @param pressedImg
	 *            the pressedImg to set
	 */
	public void setPressedImg(JGSpriteFrame pressedImg) {
		this.pressedImg = pressedImg;
	}

}
