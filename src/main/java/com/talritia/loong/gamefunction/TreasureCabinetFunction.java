/*
 * Runs a treasure-cabinet screen where the player picks a treasure tier, tiles are dealt onto four
 * plates, and flipping a plate or pressing the ten-times button spends that tier's credit and
 * money cost and reveals multipliers. prepare registers the handler and requests the config with
 * sub-type 1; handleSegment fills the cost maps and marks the function prepared. init reads
 * treasureSize while building the widgets, so it depends on that reply having been handled. Clicks
 * send sub-type 3 requests, and the sub-type 4 reply fills plateMap and plateIndex and sets
 * startFlipMovie. cycle then drives the deal and flip animations as a timed state machine over
 * shared fields, while a paint handler on the treasure row draws the sprites node.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;
import android.graphics.Rect;

import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.sprite.JGSpriteFrameCache;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TreasureCabinetFunction extends GameFunction implements
		IMessageHandler {
	/**
	 * Digit image names with "num_0" last; initImg remaps them so that img_number[d] is the image
	 * for digit d.
	 */
	private static final String[] NUMBER = { "num_1", "num_2", "num_3",
			"num_4", "num_5", "num_6", "num_7", "num_8", "num_9", "num_0", };
	Button btnCreditTen;
	Composite mainCompsite;
	Composite plateComposite;
	ImageViewer[] btnPlates;
	ImageViewer[] btnPlateIcons;
	ImageViewer[] btnTreasures;
	/**
	 * Treasure type to credit cost. Treasure buttons look their costs up by button index, so types
	 * are expected to run from 0 to treasureSize - 1.
	 */
	Map<Byte, Integer> treasureMap = new HashMap<Byte, Integer>();
	/**
	 * Result of the last flip reply: 1-based plate number to the multiplier drawn under that
	 * plate's icon. The same number is the count of flying tokens.
	 */
	Map<Byte, Integer> plateMap = new HashMap<Byte, Integer>();
	/**
	 * Treasure type to money cost, filled alongside treasureMap.
	 */
	Map<Byte, Integer> treasureMapMoney = new HashMap<Byte, Integer>();
	int treasureSize;
	int plateSize = 4;
	boolean waitFlip, startDealMovie;
	/**
	 * plateType is the selected treasure index and plateIndex the 0-based plate from the last flip
	 * reply; -1 means none.
	 */
	byte plateType = -1, plateIndex = -1;
	String[] imgTreasureIcon;
	private String[] imgPlateIcon;
	String[] imgPlateBgIcon;
	private Image backgroundImage;
	Image imgMultiply;
	ColorLabel lblDesc;
	private Image[] imgPaizi;

	/**
	 * Four fixed token slots at top-left, one per tier; btnPaizi[plateType] is where the flip
	 * tokens fly to.
	 */
	private Button[] btnPaizi = new Button[4];
	private Label[] lblPaizi = new Label[4];
	/**
	 * Digit images indexed by digit value, filled by initImg.
	 */
	Image[] img_number = new Image[10];

	public TreasureCabinetFunction(int id) {
		super(id);

	}

	/**
	 * Builds the four plate backs and the hidden icons laid over them; the plate click handler
	 * checks costs and sends the flip request, and the icon paint handler draws its multiplier.
	 */
	private Composite buildPlateComposite() {
		Composite c = new Composite();
		c.setStyle(Widget.STYLE_NONE);
		c.setScaled(true);
		btnPlates = new ImageViewer[plateSize];
		btnPlateIcons = new ImageViewer[plateSize];
		for (byte i = 0; i < plateSize; i++) {
			final byte plate = i;
			btnPlates[i] = new ImageViewer("plate_" + i);
			btnPlates[i].setbackgroudImage("credit_plate_blue_bg");
			btnPlates[i].setScaled(true);

			// Splits the width left over by the four 104-wide plates into plateSize + 3 equal
			// gaps: two before the first plate, one between each pair, and two after. With an
			// unscaled 800-pixel view, p = (800 - 416) / 7 = 54, so plate 0 starts at 108 and
			// plate 3 at 270 + 312 = 582.
			int p = (World.viewWidth - helper.toScaledPixel(plateSize * 104))
					/ (plateSize + 3);
			btnPlates[i].setBound(new Rectangle(p * (i + 2)
					+ helper.toScaledPixel(i * 104), helper.toScaledPixel(115),
					helper.toScaledPixel(104), helper.toScaledPixel(182)));
			btnPlates[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					// Event 3 drives the click path here and in the other handlers; nothing
					// happens until a treasure has been chosen.
					if (event.event == 3) {
						if (plateType > -1) {
							// Credit is checked first, then money; either shortfall only shows an
							// OK dialog and sends nothing.
							if (CommonData.player.credit < treasureMap.get(plateType)) {

								MessageDialogue dialogue = new MessageDialogue(
										"",
										Utilities
												.getLocalizeString(R.string.TreasureCabinetFunction_not_enough_credit),
										true, MessageDialogue.MSG_BUTTON_OK,
										null);

								dialogue.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(
										dialogue);
							} else if (CommonData.player.money < treasureMapMoney
									.get(plateType)) {
								MessageDialogue dialogue = new MessageDialogue(
										"",
										Utilities
												.getLocalizeString(R.string.TreasureCabinetFunction_not_enough_money),
										true, MessageDialogue.MSG_BUTTON_OK,
										null);

								dialogue.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(
										dialogue);
							} else {
								// The plate goes out 1-based, matching plateMap's keys; the wait
								// dialog opened here is cleared when the sub-type 4 reply arrives,
								// which also overwrites plateIndex.
								plateIndex = plate;
								MessageDialogue.openSystemMsg("",
										Utilities
												.getLocalizeString(R.string.ChatPanel_QingShaoHou),
										null);
								Utilities
										.sendRequest(
												(byte) US_TREASURE_CABINET,
												(byte) 3,
												plateType, (byte) (plate + 1));
							}
						}
					}
					return false;
				}
			});
			c.addChild(btnPlates[i]);

			btnPlateIcons[i] = new ImageViewer("plate_icon_" + i);
			btnPlateIcons[i].setbackgroudImage("credit_plate_blue");
			btnPlateIcons[i].setScaled(true);
			btnPlateIcons[i].setBound(new Rectangle(btnPlates[i].getBound().x
					+ btnPlates[i].getWidth() / 2
					- helper.toScaledPixel(40),
					btnPlates[i].getBound().y + helper.toScaledPixel(50),
					helper.toScaledPixel(81), helper.toScaledPixel(81)));
			btnPlateIcons[i].setVisible(false);
			btnPlateIcons[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					// Event 13 carries the Graphics in its param and serves as the per-frame paint
					// hook; without a multiplier for this plate nothing extra is drawn.
					if (event.event == 13) {
						if (null == plateMap.get((byte) (plate + 1))) {
							return false;
						}

						Graphics g = (Graphics) event.param.eventParam;
						// Android Rect takes left, top, right, bottom, so drawing is limited to a
						// box from 20 scaled pixels left of the icon, extended right and down by
						// the plate's size.
						g.setClip(new Rect(
								event.source.getX()
										- helper.toScaledPixel(20),
								event.source.getY(),
								event.source.getX() + btnPlates[plate].getWidth(),
								event.source.getY()
										+ btnPlates[plate].getHeight()));
						// The multiplier group is centred under the icon, 15 scaled pixels below
						// its bottom edge.
						drawMultiplyImg(g, event.source.getX()
								+ event.source.getWidth() / 2,
								event.source.getY() + btnPlateIcons[plate].getHeight()
										+ helper.toScaledPixel(15),
								imgMultiply, img_number, plateMap.get((byte) (plate + 1)));
					}
					return false;
				}
			});
			c.addChild(btnPlateIcons[i]);
		}
		return c;
	}

	/**
	 * Builds the bottom row of treasure tiles, one per config entry, plus a row-level paint
	 * handler that draws the animation sprites.
	 */
	private Composite buildTreasureComposite() {
		Composite c = new Composite();
		c.setStyle(Widget.STYLE_NONE);
		c.setScaled(true);

		btnTreasures = new ImageViewer[treasureSize];
		for (byte i = 0; i < treasureSize; i++) {
			final byte treasure = i;

			btnTreasures[i] = new ImageViewer("treasure_" + i);
			btnTreasures[i].setbackgroudImage(imgTreasureIcon[i]);
			btnTreasures[i].setScaled(true);

			// Tile i sits at 130 + 125·i scaled pixels and is 105 square, leaving 20 between
			// tiles.
			int pt = helper.toScaledPixel(130);
			btnTreasures[i]
					.setBound(new Rectangle(pt + helper.toScaledPixel(i * 125),
							helper.toScaledPixel(35),
							helper.toScaledPixel(105),
							helper.toScaledPixel(105)));

			btnTreasures[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event event) {
					// While nothing is selected, each tile counts paint events in its status and
					// toggles between its normal and "_p" image once the count passes 15, so it
					// blinks every 16 frames. Once a treasure is chosen, every tile is held on its
					// normal image.
					if (event.event == 13) {
						if (plateType > -1) {
							event.source
									.setbackgroudImage(imgTreasureIcon[treasure]);
							event.source.setStatus(0);
						} else {
							if (imgTreasureIcon[treasure].equals(event.source
									.getBackgroudImage().getName())) {
								event.source.setStatus(event.source.getStatus() + 1);
								if (event.source.getStatus() > 15) {
									event.source
											.setbackgroudImage(imgTreasureIcon[treasure]
													+ "_p");
									event.source.setStatus(0);
								}
							} else {
								event.source.setStatus(event.source.getStatus() + 1);
								if (event.source.getStatus() > 15) {
									event.source
											.setbackgroudImage(imgTreasureIcon[treasure]);
									event.source.setStatus(0);
								}
							}
						}
					} else if (event.event == 3) {
						// All tiles go back to the baseline first so that only the chosen one ends
						// up raised by 25 scaled pixels.
						plateType = treasure;

						for (int i = 0; i < treasureSize; i++) {
							btnTreasures[i].getBound().y = helper.toScaledPixel(35);
						}
						event.source.getBound().y -= helper
								.toScaledPixel(25);

						// Plates take the chosen tier's colour, and any icons from an earlier
						// round are hidden.
						for (int i = 0; i < plateSize; i++) {
							btnPlates[i]
									.setbackgroudImage(imgPlateBgIcon[treasure]);
							btnPlateIcons[i].setVisible(false);
						}

						btnCreditTen.setVisible(true);
						plateComposite.setVisible(true);
						lblDesc.setVisible(true);
						lblDesc.setTitle(Utilities.getLocalizeString(
										R.string.TreasureCabinetFunction_cost_credit,
										String.valueOf(treasureMap.get(treasure)),
										String.valueOf(treasureMapMoney.get(treasure))));
						// Recomputes layout after the visibility changes, then queues a fresh
						// deal, which cycle plays while startDealMovie is set.
						mainCompsite.computeSize();
						initDealMovieData();
						startDealMovie = true;
						waitFlip = false;
					}
					return false;
				}
			});
			c.addChild(btnTreasures[i]);
		}

		// Widens the clip to the whole view and draws the sprites node, so dealt and flying tokens
		// appear over the other widgets.
		c.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 13) {
					Graphics g = (Graphics) event.param.eventParam;
					g.setClip(new Rect(0, 0, World.viewWidth, World.viewHeight));
					sprites.visit(g);
				}
				return false;
			}
		});
		return c;
	}

	/**
	 * Opaque variant that passes alpha 0xff.
	 */
	private void drawLevelImg(Graphics g, Image[] img, int sapphire, int x,
			int y) {

		drawLevelImg(g, img, sapphire, x, y, 0xff);
	}

	/**
	 * Draws the decimal digits of a non-negative value centred on x, taking each digit image from
	 * img by its value and spacing them by the width of img[0]; negative values draw nothing. For
	 * 25 with 20-pixel digits, wc = 10 and len = 2, so the digits land at x - 20 and x. Alpha goes
	 * on the image when gl.enable is set, otherwise on the Graphics, which is reset to opaque
	 * after each digit.
	 */
	private void drawLevelImg(Graphics g, Image[] img, int sapphire, int x,
			int y, int a) {
		if (sapphire >= 0) {
			int wc = img[0].getWidth() / 2;
			int len = String.valueOf(sapphire).length();
			for (int i = 0; i < String.valueOf(sapphire).length(); i++) {
				String str = "" + String.valueOf(sapphire).charAt(i);
				Image img_number = (img[Integer.parseInt(str)]);
				if (gl.enable) {
					img_number.setAlpha(a);
				} else {
					g.setAlphaValue(a);
				}
				g.drawImage(img_number, (x - len * wc) + wc * 2 * i, y);
				if (!gl.enable) {
					g.setAlphaValue(0xff);
				}
			}
		}
	}

	/**
	 * Draws the multiply sign followed by the digits of a non-negative value, with the whole group
	 * centred on x. x first moves left by half the sign width plus half the digits' total width.
	 * The digits are then centred at x + sign width + half their width, so they start right after
	 * the sign, and they are raised by half a digit height against y.
	 */
	final void drawMultiplyImg(Graphics g, int x, int y, Image img,
			Image[] img_number, int sapphire) {

		if (sapphire >= 0) {
			x -= img.getWidth() / 2 + img_number[0].getWidth() / 2
					* String.valueOf(sapphire).length();
			g.drawImage(img, x, y, 2);
			drawLevelImg(g, img_number, sapphire, x
					+ img.getWidth() + img_number[0].getWidth()
					/ 2 * String.valueOf(sapphire).length(), y
					- img_number[0].getHeight() / 2);
		}
	}

	/**
	 * Creates one sprite per plate at the view's horizontal centre and the selected tile's height,
	 * tiny and hidden, and pairs it by index with an action: wait, then over 0.25 s grow to full
	 * size while appearing and moving to the plate's centre. Starts are 0.25 s apart and run in
	 * reverse order when rightToLeft is set, so with four plates dealt left to right, plate 3
	 * starts at 0.75 s and finishes last at 1.0 s.
	 */
	final void initDealMovieData() {
		flyActions = new JGAction[plateSize];
		for (int i = 0; i < plateSize; i++) {
			final int j = i;
			JGSprite sprite = JGSprite.create(JGSpriteFrame
					.create(imgPlateBgIcon[plateType]));
			sprite.setPosition(helper.pixelToPointF(new PointF(World.viewWidth >> 1, btnTreasures[plateType].getY())));
			sprite.setScale(0.01f);
			sprite.setVisible(false);
			sprites.addChild(sprite);
			float delay = 0.25f * i;
			if (rightToLeft)
				delay = 0.25f * (plateSize - 1 - i);
			flyActions[i] = new JGActionSequence(new JGActionDelay(delay),
					new JGActionSpawn(new JGActionScaleTo(0.25f, 1.0f, 1.0f),
							new JGActionSequence(new JGActionShow(),
									new JGActionMoveTo(0.25f,
											helper.pixelToPointF(new PointF(btnPlates[i].getX() + btnPlates[i].getWidth() / 2, 
													btnPlates[i].getY() + btnPlates[i].getHeight() /2))),
									(new JGActionCallback(new IActionCallback() {
										public void anctionCallback(JGNode node2) {
											// Only the plate that starts last ends the deal: it
											// clears the sprites and frame cache, shows the plates
											// and flips the direction for the next deal. lastIndex
											// is read before rightToLeft is toggled, so it matches
											// this deal's order.
											int lastIndex = rightToLeft ? 0 : plateSize - 1;
											if (j == lastIndex) {
												sprites.removeAllChildren();
												startDealMovie = false;
												rightToLeft = !rightToLeft;
												waitFlip = true;
												tipArrowAdd = 0;
												plateComposite.setVisible(true);
												JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();
											}
										}
									})))));
		}
	}

	/**
	 * Frame timer shared by the flip states in cycle: currTime is when the current frame started
	 * and lastRunTime the time since then.
	 */
	private long currTime;
	private long lastRunTime;

	private int currentFrame;

	/**
	 * Creates as many token sprites as the chosen plate's multiplier, each scattered up to 60
	 * scaled pixels right and 30 up or down from that plate's icon. Each is paired with an action
	 * that appears after 0.05·i s and flies for 1 s to the centre of the tier's token slot. For a
	 * multiplier of 5, the last token leaves at 0.2 s and lands at 1.2 s.
	 */
	private void initFlipMovieData() {
		int len = plateMap.get((byte) (plateIndex + 1));
		flyActions = new JGAction[len];
		for (int i = 0; i < len; i++) {
			JGSprite sprite = JGSprite.create(JGSpriteFrame.create(imgPaizi[plateType].getName()));
			sprite
					.setPosition(helper.pixelToPointF(new PointF(
							btnPlateIcons[plateIndex].getX()
									+ Utilities.random(0, helper
											.toScaledPixel(60)),
							btnPlateIcons[plateIndex].getY()
									+ Utilities.random(
											helper.toScaledPixel(-30),
											helper.toScaledPixel(30)))));
			sprite.setVisible(false);
			sprites.addChild(sprite);

			// Each arriving token removes itself; when the last one is gone the state moves to 2
			// so that the other plates are turned over.
			IActionCallback callback = new IActionCallback() {
				public void anctionCallback(JGNode node2) {
					sprites.removeChild(node2);
					if (sprites.getChildren().size() == 0) {
						flipMovieStatus = 2;
						JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();
					}
				}
			};
			flyActions[i] =((JGAction) new JGActionSequence(new JGActionDelay(0.05f * i), 
					new JGActionSequence(new JGActionShow(), 
							new JGActionMoveTo(1.0f, 
									helper.pixelToPointF(new PointF(btnPaizi[plateType].getX() + btnPaizi[plateType].getWidth() / 2, 
											btnPaizi[plateType].getY() + btnPaizi[plateType].getHeight() / 2))), new JGActionCallback(
									(callback)) )) );

		}
	}

	private Image picBack;
	private Image picBackx;
	private Button btnExit; // 返回
	private boolean startFlipMovie;
	/**
	 * Loads the background, shared images and per-tier name tables, all indexed by tier 0 to 3. An
	 * IOException is printed and leaves the images after it unloaded.
	 */
	private void initImg() {
		// 初始化图片
		try {
			backgroundImage = Image.createFullScreenImage(LoongActivity.instance, R.drawable.credit_bg);
			picBack = ImageManager.getImage("go_back");
			picBackx = ImageManager.getImage("go_back_p");
			imgMultiply = ImageManager.getImage("gem_seek_multiply");
			imgTreasureIcon = new String[]{"credit_treasure_green",
					"credit_treasure_blue", "credit_treasure_purple",
					"credit_treasure_orange"};

			imgPlateBgIcon = new String[]{"credit_plate_green_bg",
					"credit_plate_blue_bg", 
					"credit_plate_purple_bg",
					"credit_plate_orange_bg"};

			imgPlateIcon = new String[] { "credit_plate_green", "credit_plate_blue",
					"credit_plate_purple", "credit_plate_orange" };
			
			imgPaizi = new Image[4];
			for(int i=0;i<imgPaizi.length;i++){
				imgPaizi[i]=ImageManager.getImage("paizi_"+i);
			}
			
			// num_1 to num_9 go to indices 1 to 9 and num_0 to index 0, so a digit value indexes
			// its own image.
			for (int i = 0; i <= 8; i++) {
				img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
			}
			img_number[0] = ImageManager.getImage(NUMBER[9]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Label playershengwang;
	private Label playermoney;

	/**
	 * Does nothing before init has built mainCompsite.
	 */
	private void setButtonEnable(boolean e) {
		if (mainCompsite != null) {
			btnCreditTen.setEnabled(e);
			btnExit.setEnabled(e);
			for (byte i = 0; i < plateSize; i++) {
				btnPlates[i].setEnabled(e);
			}
			for (byte i = 0; i < treasureSize; i++) {
				btnTreasures[i].setEnabled(e);
			}
		}
	}

	/**
	 * Called once per frame: refreshes the balance labels, then runs whichever animation is
	 * active. flipMovieStatus 0 turns the chosen plate over in three image frames, 1 flies the
	 * tokens, 2 turns the other plates over, and 3 waits a second before resetting the plates and
	 * dealing again. Buttons are re-enabled on every call and disabled again while any animation
	 * runs.
	 */
	@Override
	public void cycle() {
		playershengwang.setTitle(""
				+ Utilities.getMoneyString(CommonData.player.credit));
		playermoney.setTitle("" + Utilities.getMoneyString(CommonData.player.money));
		// 设置牌子数量
		for (int i = 0; i < lblPaizi.length; i++) {
			// Counts are shown only for slots the player has; a negative count or a missing slot
			// shows blank.
			if (CommonData.player.getJadeSize() >= i + 1) {
				int v = CommonData.player.getJadeCount((byte) i);
				if (v >= 0) {
					lblPaizi[i].setTitle(Utilities.getMoneyString(v));
				} else {
					lblPaizi[i].setTitle("");
				}
			} else {
				lblPaizi[i].setTitle("");
			}
		}
		// 处理发牌
		setButtonEnable(true);
		if (startFlipMovie) {
			setButtonEnable(false);
			if (plateIndex > -1) {
				// A frame advances once more than 100 ms have passed since the last advance, and
				// the first call only records the start time. After frames 0, 1 and 2, the next
				// frame switches to state 1 and builds the tokens.
				if (flipMovieStatus == 0) {
					if (currentFrame == 0) {
						btnPlates[plateIndex]
								.setbackgroudImage(imgPlateBgIcon[plateType] + "_flip");
						btnPlateIcons[plateIndex].setVisible(false);
					} else if (currentFrame == 1) {
						btnPlates[plateIndex]
								.setbackgroudImage("credit_plate_bg_flip");
						btnPlateIcons[plateIndex].setVisible(false);
					} else if (currentFrame == 2) {
						btnPlates[plateIndex].setbackgroudImage("credit_plate_bg");
						btnPlateIcons[plateIndex]
								.setbackgroudImage(imgPlateIcon[plateType]);
						btnPlateIcons[plateIndex].setVisible(true);
					} else {
						// Resetting currTime to 0 makes the timer block below record a fresh
						// start.
						flipMovieStatus = 1;
						currentFrame = 0;
						lastRunTime = 0;
						currTime = 0;
						initFlipMovieData();
					}
					if (currTime > 0) {
						lastRunTime = System.currentTimeMillis() - currTime;
					} else {
						currTime = System.currentTimeMillis();
					}

					if (lastRunTime > 100) {
						currentFrame++;
						currTime = System.currentTimeMillis();
					}
				} else if (flipMovieStatus == 1) {
					// Starts each sprite's action, matched to flyActions by child order as
					// initFlipMovieData added them.
					int j = 0;
					for (JGNode node : sprites.getChildren()) {
						node.runAction(flyActions[j]);
						j++;
					}
				} else if (flipMovieStatus == 2) {
					// Applies the same three frames as state 0 to every plate except the chosen
					// one; the first frame past 2 switches to state 3.
					for (byte i = 0; i < plateSize; i++) {
						if (i != plateIndex) {
							if (currentFrame == 0) {
								btnPlates[i]
										.setbackgroudImage(imgPlateBgIcon[plateType]
												+ "_flip");
								btnPlateIcons[i].setVisible(false);
							} else if (currentFrame == 1) {
								btnPlates[i]
										.setbackgroudImage("credit_plate_bg_flip");
								btnPlateIcons[i].setVisible(false);
							} else if (currentFrame == 2) {
								btnPlates[i]
										.setbackgroudImage("credit_plate_bg");
								btnPlateIcons[i]
										.setbackgroudImage(imgPlateIcon[plateType]);
								btnPlateIcons[i].setVisible(true);
							} else {
								flipMovieStatus = 3;
								lastRunTime = 0;
								currTime = 0;
							}
						}
					}
					if (currTime > 0) {
						lastRunTime = System.currentTimeMillis() - currTime;
					} else {
						currTime = System.currentTimeMillis();
					}

					if (lastRunTime > 100) {
						currentFrame++;
						currTime = System.currentTimeMillis();
					}
				} else {
					if (currTime > 0) {
						lastRunTime = System.currentTimeMillis() - currTime;
					} else {
						currTime = System.currentTimeMillis();
					}

					// After a 1 s pause the round ends: plates go back to the tier's colour with
					// icons hidden, and a new deal is queued.
					if (lastRunTime > 1000) {
						startFlipMovie = false;
						flipMovieStatus = 0;
						currentFrame = 0;
						for (byte i = 0; i < plateSize; i++) {
							btnPlates[i]
									.setbackgroudImage(imgPlateBgIcon[plateType]);
							btnPlateIcons[i].setVisible(false);
						}
						initDealMovieData();
						startDealMovie = true;
					}
				}
			} else {
				// A reply whose trailing byte was 0 leaves plateIndex at -1, so the flip is
				// skipped and a new deal starts at once.
				startFlipMovie = false;
				initDealMovieData();
				startDealMovie = true;
			}
		} else if (startDealMovie) {
			setButtonEnable(false);
			// Plates stay hidden during the deal; the last dealt sprite's callback shows them
			// again.
			plateComposite.setVisible(false);
			int j = 0;
			for (JGNode node : sprites.getChildren()) {
				node.runAction(flyActions[j]);
				j++;
			}
		}
	}

	/**
	 * Handles replies of main type 0x5c and returns false for every segment.
	 */
	@Override
	public boolean handleSegment(UWAPSegment data) {
		if (data.mainType == US_TREASURE_CABINET) {
			switch (data.subType) {
			case US_TREASURE_CABINET_GET_CONFIG:
				// A zero count keeps the previous config, because the maps are cleared only when
				// entries follow.
				short treasureCount = data.readShort();
				if (treasureCount > 0) {
					treasureMap.clear();
					treasureMapMoney.clear();
				}
				for (short i = 0; i < treasureCount; i++) {
					// Each entry arrives as its own byte block, read big-endian: a type byte, a
					// short that is skipped, then the credit and money ints. A failed entry is
					// printed and skipped, and duplicate types overwrite, so treasureSize counts
					// distinct types.
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(data.readBytes()));
					try {
						byte type = dis.readByte();
						dis.readShort();
						int credit = dis.readInt();
						int money = dis.readInt();
						treasureMap.put(type, credit);
						treasureMapMoney.put(type, money);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				treasureSize = treasureMap.size();
				// Lets isPrepared report true; init needs the treasureSize set just above.
				setPrepared(true);
				break;
			case US_TREASURE_CABINET_FLIP_PLATE:
				// Clears the wait dialog opened when the request was sent.
				CommonComponent.getUIPanel().clearMessageDialogue();
				short treasureCount2 = data.readShort();
				if (treasureCount2 > 0) {
					plateMap.clear();
				}
				for (short i = 0; i < treasureCount2; i++) {
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(data.readBytes()));
					try {
						// The type byte is the 1-based plate number, and the int is that plate's
						// multiplier.
						byte type = dis.readByte();
						int credit = dis.readInt();
						plateMap.put(type, credit);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The trailing byte is the 1-based plate that was flipped; 0 gives -1.
				plateIndex = (byte) (data.readByte() - 1);
				startFlipMovie = true;
				waitFlip = false;
				break;
			}
		}
		return false;
	}

	/**
	 * Builds the whole screen over the full view and pushes it as a transparent container after
	 * switching off the main UI panel's controls. The treasure row is sized from treasureSize, so
	 * the config reply must come first.
	 */
	@Override
	public void init() {
		// 初始化图片
		initImg();
		helper = ResolutionHelper.sharedResolutionHelper();
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		mainCompsite = new Composite();
		mainCompsite.setStyle(Widget.STYLE_NONE);
		mainCompsite.setScaled(true);
		mainCompsite.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));
		plateComposite = buildPlateComposite();
		plateComposite.setVisible(false);
		mainCompsite.addChild(plateComposite, new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		btnExit = new Button("exit", Utilities.getLocalizeString(R.string.IgbCreator_btnBack));
		btnExit.setbackgroudImage(picBack);
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// Switches only while this screen is current and returns true to consume the
					// click.
					if (GameFunction.getCurrentFunction() == GameFunction
							.getTreasureCabinetFunction()) {
						GameFunction
								.switchToFunction(11);
					}
					return true;
				} else if (event.event == 32768) {
					btnExit.setbackgroudImage(picBackx);
				} else if (event.event == 32769) {
					btnExit.setbackgroudImage(picBack);
				}
				return false;
			}
		});
		btnExit.setScaled(true);
		mainCompsite.addChild(
				btnExit,
				new Rectangle(World.viewWidth - helper.toScaledPixel(90),
						helper.toScaledPixel(10), helper.toScaledPixel(55),
						helper.toScaledPixel(55)));

		for (int i = 0; i < btnPaizi.length; i++) {
			btnPaizi[i] = new Button("btnpaizi_" + i, "");
			btnPaizi[i].setbackgroudImage(imgPaizi[i]);
			btnPaizi[i].setScaled(true);
			mainCompsite.addChild(btnPaizi[i]);
			// Slot visibility is fixed here from the jade size at init; cycle only updates the
			// texts.
			if (CommonData.player.getJadeSize() >= i + 1) {
				btnPaizi[i].setVisible(true);
			} else {
				btnPaizi[i].setVisible(false);
			}
		}

		// Slots sit at 5, 80, 150 and 220 scaled pixels, all sized by the first token image.
		btnPaizi[0].setBound(new Rectangle(helper.toScaledPixel(5), helper
				.toScaledPixel(5), imgPaizi[0].getWidth(), imgPaizi[0]
				.getHeight()));
		btnPaizi[1].setBound(new Rectangle(helper.toScaledPixel(80), helper
				.toScaledPixel(5), imgPaizi[0].getWidth(), imgPaizi[0]
				.getHeight()));
		btnPaizi[2].setBound(new Rectangle(helper.toScaledPixel(150), helper
				.toScaledPixel(5), imgPaizi[0].getWidth(), imgPaizi[0]
				.getHeight()));
		btnPaizi[3].setBound(new Rectangle(helper.toScaledPixel(220), helper
				.toScaledPixel(5), imgPaizi[0].getWidth(), imgPaizi[0]
				.getHeight()));

		for (int i = 0; i < lblPaizi.length; i++) {
			lblPaizi[i] = new Label("");
			lblPaizi[i].setScaled(true);
			if (CommonData.player.getJadeSize() >= i + 1) {
				lblPaizi[i].setVisible(true);
			} else {
				lblPaizi[i].setVisible(false);
			}
			mainCompsite.addChild(lblPaizi[i]);
		}
		lblPaizi[0].setBound(new Rectangle(helper.toScaledPixel(-3)
				+ imgPaizi[0].getWidth(), helper.toScaledPixel(5), helper
				.toScaledPixel(60), helper.toScaledPixel(30)));
		lblPaizi[1].setBound(new Rectangle(helper.toScaledPixel(70)
				+ imgPaizi[0].getWidth(), helper.toScaledPixel(5), helper
				.toScaledPixel(60), helper.toScaledPixel(30)));
		lblPaizi[2].setBound(new Rectangle(helper.toScaledPixel(140)
				+ imgPaizi[0].getWidth(), helper.toScaledPixel(5), helper
				.toScaledPixel(60), helper.toScaledPixel(30)));
		lblPaizi[3].setBound(new Rectangle(helper.toScaledPixel(210)
				+ imgPaizi[0].getWidth(), helper.toScaledPixel(5), helper
				.toScaledPixel(60), helper.toScaledPixel(30)));

		ImageViewer pic = new ImageViewer("picshengwang");
		// These icon and label bounds are raw pixels, not scaled like the rest.
		pic.setBound(new Rectangle(5, 35, 62, 30));
		pic.setbackgroudImage("huomiao");
		playershengwang = new Label("");
		playershengwang.setBound(new Rectangle(75, 35, 100, 30));
		mainCompsite.addChild(pic);
		mainCompsite.addChild(playershengwang);

		pic = new ImageViewer("pictongqian");
		pic.setBound(new Rectangle(150, 35, 60, 30));
		pic.setbackgroudImage("tongqian");

		playermoney = new Label("");
		playermoney.setBound(new Rectangle(210, 35, 100, 30));
		mainCompsite.addChild(playermoney);
		mainCompsite.addChild(pic);

		lblDesc = new ColorLabel("");
		lblDesc.setFont(Font.getFont(0, 0, 20));
		// -1 is 0xFFFFFFFF as a colour int.
		lblDesc.setFtColor(-1);
		lblDesc.setScaled(true);
		lblDesc.setBound(new Rectangle(0,
				helper.toScaledPixel(300), World.viewWidth,
				helper.toScaledPixel(30)));
		// Ignores events so clicks fall through, and centres the text; the label stays hidden
		// until a treasure is chosen.
		lblDesc.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblDesc.addStyleFlag(Widget.STYLE_HCENTER);
		lblDesc.setTitle(Utilities.getLocalizeString(R.string.TreasureCabinetFunction_cost_credit, String.valueOf(0)));
		lblDesc.setVisible(false);
		mainCompsite.addChild(lblDesc);
		// The treasure row fills the bottom 150 scaled pixels.
		mainCompsite.addChild(buildTreasureComposite(), new Rectangle(0,
				World.viewHeight - helper.toScaledPixel(150), World.viewWidth,
				helper.toScaledPixel(150)));

		Image image = ImageManager.getImage("credit_ten_time");
		btnCreditTen = new Button("ten_time", "");
		btnCreditTen.setScaled(true);
		// Bottom-right corner with a 10 scaled pixel margin, sized by its image; shown once a
		// treasure is chosen.
		btnCreditTen.setBound(new Rectangle(World.viewWidth - image.getWidth()
				- helper.toScaledPixel(10), World.viewHeight - image.getHeight()
				- helper.toScaledPixel(10), image.getWidth(), 
				image.getHeight()));

		btnCreditTen.setbackgroudImage("credit_ten_time");
		btnCreditTen.setVisible(false);
		btnCreditTen.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					if (plateType > -1) {
						// The ten-times request needs ten times the credit cost but is checked
						// against a single money cost, and it sends -1 in place of a plate number.
						if (CommonData.player.credit < treasureMap.get(plateType) * 10) {
							MessageDialogue dialogue = new MessageDialogue(
									"",
									Utilities
											.getLocalizeString(R.string.TreasureCabinetFunction_not_enough_credit),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(
									dialogue);
						} else if (CommonData.player.money < treasureMapMoney
								.get(plateType)) {
							MessageDialogue dialogue = new MessageDialogue(
									"",
									Utilities
											.getLocalizeString(R.string.TreasureCabinetFunction_not_enough_money),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(
									dialogue);
						} else {
							MessageDialogue.openSystemMsg("",
									Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
									null);
							Utilities
									.sendRequest(
											(byte) US_TREASURE_CABINET,
											(byte) 3,
											plateType, (byte) -1);
						}
					}
					return true;
				} else if (event.event == 32768) {
					btnCreditTen.setbackgroudImage("credit_ten_time_p");
				} else if (event.event == 32769) {
					btnCreditTen.setbackgroudImage("credit_ten_time");
				}
				return false;
			}
		});

		mainCompsite.addChild(btnCreditTen);
		UIContainer container = new UIContainer("TreasureCabinetFunction",
				mainCompsite, "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public void onClick(EventParam param) {
	}

	@Override
	public void paint(Graphics g) {
		// Anchor 3 is HCENTER | VCENTER in lcdui, so the background is centred on the view.
		g.drawImage(backgroundImage, World.viewWidth / 2, World.viewHeight / 2, 3);
	}

	@Override
	public void prepare() {
		// Registers before sending so the config reply reaches handleSegment.
		CommonProcessor.registerMessageHandler(this);
		Utilities.sendRequest((byte) US_TREASURE_CABINET,
				(byte) 1);
	}

	@Override
	public void release() {
		// Drops the large images and clears the selection so a later entry starts with no treasure
		// chosen; after unregistering, replies no longer reach this handler.
		backgroundImage = null;
		picBack = null;
		picBackx = null;

		plateType = -1;
		plateIndex = -1;
		waitFlip = false;
		CommonProcessor.unloadMessageHandler(this);
	}

	@Override
	public void reset() {
		// isPrepared reports false until a new config reply sets prepared again.
		prepared = false;
	}

	public void setPrepared(boolean b) {
		prepared = b;
	}

	/**
	 * Main message type for this screen and the two reply sub-types handled; requests use
	 * sub-types 1 and 3 directly.
	 */
	private static final int US_TREASURE_CABINET = 0x5c;
	private static final int US_TREASURE_CABINET_GET_CONFIG = 0x02;
	private static final int US_TREASURE_CABINET_FLIP_PLATE = 0x04;

	/**
	 * Root of the transient animation sprites, drawn by the treasure row's paint handler; its
	 * children are paired with flyActions by index.
	 */
	private JGNode sprites = new JGNode();
	private JGAction[] flyActions;
	ResolutionHelper helper;
	private boolean prepared;
	/**
	 * Deal direction, toggled at the end of each deal.
	 */
	private boolean rightToLeft;
	/**
	 * Flip animation state used by cycle, from 0 to 3.
	 */
	private int flipMovieStatus;
	private int tipArrowAdd;
}
