/*
 * Shows a one-screen prompt with two logos, a sound question and yes/no buttons, then hands
 * control to the function returned by getLogo(). init() builds every sprite under a single JGNode,
 * which paint() draws and release() empties, while cycle and reset do nothing. The touch callbacks
 * hit-test each button against its real rect and forward an event code to it. The button handlers
 * store the sound choice before switching functions. init must run before any input or paint
 * arrives, since the sprites are created there.
 */
package com.talritia.loong.cmcc;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.ISpriteEventHandler;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * 第一次启动CMCC版本时，要弹出是否开启音效菜单
 * 
 */
public class CmccFirstFunction extends GameFunction {
	private JGSpriteFrame logoFrame, cmccFrame, soundTextFrame;
	private String[] leftBtn = { "button_yes", "button_yes_press" };
	private String[] rightBtn = { "button_no", "button_no_press" };
	private JGSprite logoSprite, cmccSprite, soundTextSprite;
	private JGSpriteFrame[] leftBtnFrame, rightBtnFrame;
	private JGClickSprite leftBtnSprite, rightBtnSprite;
	/**
	 * Root node holding all five sprites, so a single visit call in paint draws the whole screen.
	 */
	private JGNode sprites = new JGNode();

	public CmccFirstFunction(int type) {
		super(type);
	}

	@Override
	public void cycle() {

	}

	@Override
	public void init() {
		logoFrame = JGSpriteFrame.create("logo");
		cmccFrame = JGSpriteFrame.create("g_logo_cmcc");
		soundTextFrame = JGSpriteFrame.create("是否开启音效？", 0xFFFFFF, 24);

		soundTextSprite = JGSprite.create(soundTextFrame);

		leftBtnFrame = new JGSpriteFrame[leftBtn.length];
		for (int i = 0; i < leftBtn.length; i++) {
			leftBtnFrame[i] = JGSpriteFrame.create(leftBtn[i]);
		}
		rightBtnFrame = new JGSpriteFrame[rightBtn.length];
		for (int i = 0; i < rightBtn.length; i++) {
			rightBtnFrame[i] = JGSpriteFrame.create(rightBtn[i]);
		}

		logoSprite = JGSprite.create(logoFrame);
		cmccSprite = JGSprite.create(cmccFrame);

		leftBtnSprite = new JGClickSprite(leftBtnFrame[0], leftBtnFrame[1]);
		rightBtnSprite = new JGClickSprite(rightBtnFrame[0], rightBtnFrame[1]);

		sprites.setPosition(240, 160);
		logoSprite.setPosition(0, -60);
		cmccSprite.setPosition(0, 40);

		soundTextSprite.setAnchor(0.5f, 0);
		soundTextSprite.setPosition(0, 95);

		// The left button gets anchor (0, 1) and the right (1, 1), with mirrored x offsets of -240
		// and 240, so the two sit symmetrically about the node.
		leftBtnSprite.setAnchor(0, 1);
		leftBtnSprite.setPosition(-240, 160);
		rightBtnSprite.setAnchor(1, 1);
		rightBtnSprite.setPosition(240, 160);

		sprites.addChild(logoSprite);
		sprites.addChild(cmccSprite);
		sprites.addChild(leftBtnSprite);
		sprites.addChild(rightBtnSprite);
		sprites.addChild(soundTextSprite);
		
		leftBtnSprite.setEventHandler(new ISpriteEventHandler() {
			
			@Override
			public void onRaiseUp() {
			}
			
			@Override
			public void onPressDown() {
			}
			
			@Override
			public void onClick() {
				// Yes clears the sound pause flag between loading and saving the switch status,
				// then makes getLogo() current and initializes it; the no handler below differs
				// only in passing true.
				getLogo().loadSwitchStatus();
				getLogo().setSoundPause(false);
				getLogo().saveSwitchStatus();
				setCurrGameFunction(getLogo());
				getLogo().init();
			}
		});
		
		rightBtnSprite.setEventHandler(new ISpriteEventHandler() {
			
			@Override
			public void onRaiseUp() {
			}
			
			@Override
			public void onPressDown() {
			}
			
			@Override
			public void onClick() {
				getLogo().loadSwitchStatus();
				getLogo().setSoundPause(true);
				getLogo().saveSwitchStatus();
				setCurrGameFunction(getLogo());
				getLogo().init();
			}
		});
	}

	@Override
	public void reset() {

	}

	@Override
	public void paint(Graphics g) {
		sprites.visit(g);
	}

	@Override
	public void release() {
		// Children are detached from the root node before each sprite is released.
		sprites.removeAllChildren();

		soundTextSprite.release();

		logoSprite.release();
		cmccSprite.release();

		leftBtnSprite.release();
		rightBtnSprite.release();
	}

	@Override
	public boolean isPrepared() {
		// Always reports ready; nothing here waits on loading.
		return true;
	}

	@Override
	public void onClick(EventParam param) {
		super.onClick(param);

		// The superclass runs first; then each button is hit-tested on its own and receives the
		// event code only when the point lies within its real rect.
		if (leftBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY))
			leftBtnSprite.onEvent(3);
		if (rightBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY))
			rightBtnSprite.onEvent(3);
	}

	@Override
	public void onActionDown(EventParam param) {
		super.onActionDown(param);

		if (leftBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY))
			leftBtnSprite.onEvent(32768);
		if (rightBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY))
			rightBtnSprite.onEvent(32768);
	}

	@Override
	public void onActionUp(EventParam param) {
		super.onActionUp(param);

		if (leftBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY))
			leftBtnSprite.onEvent(32769);
		if (rightBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY))
			rightBtnSprite.onEvent(32769);
	}

}
