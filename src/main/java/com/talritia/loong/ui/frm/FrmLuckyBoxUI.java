/*
 * Runs a lucky-box pick: the constructor loads the form, registers for server segments and sends
 * request 81/7, and reply 81/26 fills boxList, lays the boxes out three per row and builds face-up
 * sprites. The first tap on the canvas turns the boxes face down, gathers them on slot 4, sways
 * them, shuffles the list and spreads them out again, after which choosing is enabled. Tapping a
 * face-down box sends request 81/27 with that box's index, after a confirmation when flipTimes is
 * nonzero. Reply 81/28 swaps the server's box into the tapped slot and turns it face up. Sprite i
 * always stands for boxList item i, so every list reorder is followed by refreshItemPosition and,
 * outside animations, initItemSprites.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Point;
import android.graphics.PointF;

import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.AdventureFunction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.LuckyBoxItem;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;

public class FrmLuckyBoxUI implements IMessageHandler {

	private UIContainer con;
	private List<LuckyBoxItem> boxList = new ArrayList<LuckyBoxItem>();

	/**
	 * Sized for nine boxes; initItemSprites indexes both arrays by list slot, so the server list
	 * must hold at most nine prize entries.
	 */
	private JGSpriteFrame[] itemFtFrames = new JGSpriteFrame[9];
	private JGClickSprite[] itemSprites = new JGClickSprite[9];

	private JGSpriteFrame itemBgFrame;
	private JGNode sprites = new JGNode();

	/**
	 * Moves SHOW to SHUFFLE on the first tap, then to CHOOSE when the spread animation ends, or at
	 * once when there are four or fewer boxes.
	 */
	private int status = STATUS_SHOW;
	private static final int STATUS_SHOW = 0;
	private static final int STATUS_SHUFFLE = 1;
	private static final int STATUS_CHOOSE = 2;

	/**
	 * Set from both the 81/26 and 81/28 replies; 0 lets the first pick go to the server without a
	 * confirmation dialog.
	 */
	private int flipTimes;//取得宝箱礼物的次数 1：继续领取 2：放弃还可领取 3：放弃不可领取

	/**
	 * Mixed with each box index into its face texture key in initItemSprites, so keys made by one
	 * window instance differ from another's.
	 */
	int idx = Utilities.random(1, 100000000);

	/**
	 * Holds the tapped box's getIndex value, not its list slot; flipToFront maps it back to a slot
	 * with getIndex.
	 */
	private int MyIndex = 0;//我点中的宝箱的位置

	public FrmLuckyBoxUI() {

		// Cleared here and set again in close, so it is false for as long as this window is open.
		AdventureFunction.eventOpen = false;

		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] data = CommonComponent.getUIPanel().loadForm("frmLuckyBox");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);

		initFrm();
		con.setTransparent(true);

		CommonProcessor.registerMessageHandler(this);

		itemBgFrame = JGSpriteFrame.create("xj_adventure_lucky");
		// The sprite node sits at the centre of a 480x320 layout, which is why sprite positions
		// are built as offsets from the view centre.
		sprites.setPosition(480 / 2, 320 / 2);

		// 设置标题背景
		con.findWidget("btnTitle").setbackgroudImage("xj_adventure_box_title");

		// The request goes out before the form is shown; boxes appear only when the 81/26 reply
		// arrives. A tap before that finds an empty list, so startShrinkAni moves status straight
		// to CHOOSE.
		openRequest();

		CommonComponent.getUIPanel().pushUI(con);
	}
	
	private void cycle() {
	}
	
	private void randomItem() {
	}

	/**
	 * 镇轮翻打开宝箱提示
	 * 
	 */
	private void flipTimesPrompt(final int flipTimes, final int index) {

		// Only one dialog with the id "flipTimes" is opened at a time; the bag-full and collected
		// notices use the same id, so while either is open a tap brings no prompt.
		if(CommonComponent.getUIPanel().findDialogue("flipTimes") == null) {

			String title = Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei1);
			String title1 = Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei2);
			String title2 = Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei3);

			// Count 1 keeps the first text, 2 and 3 pick the other two, and any other count gives
			// an empty title.
			if(flipTimes == 2) {
				title = title1;
			} else if(flipTimes == 3) {
				title = title2;
			} else if(flipTimes != 1) {
				title = "";
			}

			MessageDialogue msg;
			// Count 3 offers only OK, and the OK handler below does nothing for 3, so the dialog
			// is just a notice.
			if(flipTimes == 3) {
				msg = new MessageDialogue("flipTimes", title, true, MessageDialogue.MSG_BUTTON_OK, null);
			} else {
				msg = new MessageDialogue("flipTimes", title, true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
			}

			msg.setButtonHandler(new MsgButtonHandler() {
				public void buttonPressed(int msgID) {
					if(msgID != MessageDialogue.MSG_BUTTON_OK) {
						return;
					}

					// Counts 1 and 2 both show the waiting message and send the flip request for
					// the tapped box.
					if(flipTimes == 1) {
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai), null);
						requsteturnOverBoxAward(index);
					} else if(flipTimes == 2) {
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai), null);
						requsteturnOverBoxAward(index);
					}
				}
			});

			msg.adjustPosition();
			msg.open();
		}
	}

	/**
	 * 关闭界面
	 * 
	 */
	public void close() {

		AdventureFunction.eventOpen = true;

		// Any server count from 1 to 3 sets the two AdventureFunction values; a window closed
		// while the count is still 0 leaves them untouched.
		if(flipTimes >= 1) {
			AdventureFunction.bolBaoZhaTeXiao = true;
			AdventureFunction.yanChiCont = 0;
		}

		con.close();
		// Unregistered so later type-81 segments no longer reach a closed window.
		CommonProcessor.unloadMessageHandler(this);

		if(boxList.size() > 0) {
			boxList.clear();
		}
	}

	/**
	 * 把盒子都翻到背面
	 * 
	 */
	private void flipToBack() {
		// Needs a sprite for every list slot, so initItemSprites must have run after the list was
		// filled.
		for(int i = 0; i<boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if(item.isFront()) {
				item.flip();
			}

			itemSprites[i].init(itemBgFrame);
		}
	}

	/**
	 * 把点中的盒子翻到正面显示
	 * 
	 * @param index
	 *        宝箱位置，从 1 开始
	 */

	private void flipToFront(int index, int trueIndex) {
		// Example: the player taps box 3 in slot 5 but the server returns box 7 in slot 0;
		// swapping slots 5 and 0 shows box 7 where the player tapped. getIndex returns 0 for an
		// unknown index, so that case swaps with slot 0.
		if(index != trueIndex) {
			Collections.swap(boxList, getIndex(index), getIndex(trueIndex));
			refreshItemPosition();
			initItemSprites();
		}

		for(int i = 0; i<boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if(!item.isFront() && item.getIndex() == trueIndex) {
				item.flip();
				itemSprites[i].init(itemFtFrames[i]);
				break;
			}
		}

		// Rebuilt so the flipped box gets a face texture made from its own prize image at its
		// current slot.
		refreshItemPosition();
		initItemSprites();
	}

	private void initFrm() {

		// 初始化点击区域
		final Widget btnCanvas = con.findWidget("btnCanvas");
		btnCanvas.setStyle(Widget.STYLE_NONE);
		btnCanvas.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {

				// Event 13 carries the Graphics to draw with and is the only event reported as
				// handled; 12 and 3 fall through to return false.
				if(event.event == 13) {
					Graphics g = (Graphics)event.param.eventParam;
					paint(g);
					return true;
				} else if(event.event == 12) {
					cycle();
				} else if(event.event == 3) {
					onClick(event.param.eventX, event.param.eventY);
				}

				return false;
			}
		});

		final Widget btnExit = con.findWidget("exit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
					case 3:
						close();
						break;
					// Codes 32769 and 32768 switch the button between the "cha" and "cha_anxia"
					// images.
					case 32769:
						btnExit.setbackgroudImage("cha");
						break;

					case 32768:
						btnExit.setbackgroudImage("cha_anxia");
						break;


					default:
						break;
				}

				return false;
			}
		});

		// 初始文本字符串
		con.findWidget("lblInfo").setTitle("<cffff00>" + Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanKai) + "</c>");
		con.findWidget("lblInfo").setStyle(Widget.STYLE_HCENTER);
	}

	private void initItemSprites() {
		// All children are dropped and re-added in list order, which keeps child i matched to
		// boxList item i for hit tests in onClick.
		sprites.removeAllChildren();
		for(int j = 0; j<boxList.size(); j++) {
			LuckyBoxItem item = boxList.get(j);
			if(item.isFront()) {
				// Face-up boxes get a new frame built from the item's image under the key
				// "boxitem_image_<idx>_<index>"; face-down boxes all share itemBgFrame.
				String imageKey = "boxitem_image_" + idx + "_" + item.getIndex();
				itemFtFrames[j] = JGSpriteFrame.create(JGTexture.create(imageKey, item.getItemImage()));
				if(gl.enable) {
					itemFtFrames[j].getTexture().getTextureImg().texture.luckyBox = item;
				}

				if(itemSprites[j] != null) {
					itemSprites[j].release();
				}
				itemSprites[j] = new JGClickSprite(itemFtFrames[j], itemFtFrames[j]);
			} else {
				itemSprites[j] = new JGClickSprite(itemBgFrame, itemBgFrame);
			}

			Point p = item.getPoint();

			// Turns the slot's top-left pixel point into an offset from the view centre, then into
			// points. Example: viewWidth 960 and p.x 300 give an offset of -180 pixels before
			// scaling.
			PointF pf = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(p.x - World.viewWidth / 2, p.y - World.viewHeight / 2));

			itemSprites[j].setAnchor(0, 0);

			itemSprites[j].setPosition(pf);
			sprites.addChild(itemSprites[j]);
		}
	}

	private void onClick(int x, int y) {

		// The first tap anywhere on the canvas starts the animation; taps during SHUFFLE are
		// ignored.
		if(status == STATUS_SHOW) {
			status = STATUS_SHUFFLE;
			startShrinkAni();
		} else if(status == STATUS_SHUFFLE) {
		} else if(status == STATUS_CHOOSE) {
			// Every child whose rectangle holds the point is handled, and the slot guard skips
			// children beyond the list.
			for(int i = 0; i<sprites.getChildren().size(); i++) {
				JGNode node = (JGNode)sprites.getChildren().get(i);
				if(node instanceof JGClickSprite) {
					if(((JGClickSprite)node).getRealRect().containsPoint(x, y) && i < boxList.size()) {
						LuckyBoxItem item = boxList.get(i);
						if(!item.isFront()) {
							MyIndex = item.getIndex();
							// The waiting message opened here is cleared when the 81/28 reply
							// arrives, or at once by requsteturnOverBoxAward when the bag is full.
							if(flipTimes == 0) {
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai), null);
								requsteturnOverBoxAward(item.getIndex());
							} else {
								flipTimesPrompt(flipTimes, item.getIndex());
							}

						} else {
							// A box that is already face up opens the details of its prize instead
							// of asking for a flip.
							new ShowObjectDialog("", item.getPrizeItem(), CommonData.player.id, MessageDialogue.MSG_BUTTON_CANCEL, new int[0], new String[0], x, y, null).open();
						}
					}
				}
			}
		}
	}

	/**
	 * 请求打开箱子
	 */
	private void openRequest() {
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_Open), null);
		Utilities.sendRequest((byte) 81, (byte) 7, 5);
	}

	public boolean handleSegment(UWAPSegment seg) {

		// Only main type 81 is read, and the method returns false for every segment.
		if(seg.mainType == 81) {
			switch (seg.subType) {
				case 26: {
					// Layout: an int flip count, a short entry count, then one byte block per
					// entry holding an int that is skipped, a flag byte and, when the flag is 1, a
					// GameItem.
					flipTimes = seg.readInt();
					short size = seg.readShort();
					for(int i = 0; i<size; i++) {
						byte[] data = seg.readBytes();

						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

						try {
							// 类型
							dis.readInt();
							
							boolean hasItem = dis.readByte() == 1;
							// 如果是对象
							if(hasItem) {
								GameItem item = new GameItem();
								item.load(dis);

								LuckyBoxItem lbItem = new LuckyBoxItem();
								lbItem.setPrizeItem(item);
								// Index and position come from the loop counter, so entries
								// without an item leave gaps. Example: three entries where the
								// second has no item give boxes with indices 1 and 3.
								lbItem.setIndex(i+1);
								lbItem.setPosition(i+1);
								// Entries are appended without clearing the list first; a block
								// that fails to read is logged and skipped.
								boxList.add(lbItem);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					refreshItemPosition();
					initItemSprites();

					CommonComponent.getUIPanel().clearMessageDialogue();

					break;
				}

				case 28: {
					flipTimes = seg.readInt();

					// 0 means no box was turned, so only the count and the dialogs change.
					int index = seg.readInt();

					if(index != 0) {
						// Uses the box from the most recent tap as the slot where the won box is
						// shown.
						flipToFront(MyIndex, index);
					}

					CommonComponent.getUIPanel().clearMessageDialogue();

					// 取得奖励放弃后自动关闭
					if(flipTimes == 3) {
						close();
					} else if(flipTimes == 1) {
						String title = Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_ShouQi);
						MessageDialogue msg = new MessageDialogue("flipTimes", title, true, MessageDialogue.MSG_BUTTON_OK, null);
						msg.adjustPosition();
						msg.open();
					}

					break;
				}

				default:
					break;
			}
		}

		return false;
	}

	private void paint(Graphics g) {
		sprites.visit(g);
	}

	/**
	 * 对宝箱位置进行随机
	 * 
	 */
	private void shuffle() {

		// Only positions are renumbered, 1 to n in new order; each box keeps its index.
		Collections.shuffle(boxList);

		for(int i = 0; i<boxList.size(); i++) {
			boxList.get(i).setPosition(i + 1);
		}
	}

	/**
	 * Spreads the sprites from the centre box (slot 4) back to their grid points. Slot 4 is
	 * already there, so it does not move. The last moving slot's move also rebuilds the sprites and
	 * enables choosing.
	 */
	private void startExtendAni() {

		for(int i = 0; i<boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if(i != 4) {
				Point p = item.getPoint();
				// Points are already recomputed after the shuffle, so sprite i, built for the old
				// item in that slot, moves to the new point of boxList item i. All are face down,
				// so they look alike until the callback rebuilds the sprites.
				PointF pf = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(p.x - World.viewWidth / 2, p.y - World.viewHeight / 2));

				// With nine boxes the callback rides on slot 8; with five, slot 4 is last and does
				// not move, so slot 3 carries it.
				if(i == boxList.size() - 1 || (boxList.size() == 5 && i == 3)) {
					JGActionSequence seq = new JGActionSequence(new JGActionMoveTo(0.5f, pf), new JGActionCallback(new IActionCallback() {

						public void anctionCallback(JGNode node) {
							initItemSprites();
							status = STATUS_CHOOSE;
						}
					}));
					itemSprites[i].runAction(seq);
				} else {
					JGActionSequence seq = new JGActionSequence(new JGActionMoveTo(0.5f, pf));
					itemSprites[i].runAction(seq);
				}
			}
		}
	}

	/**
	 * Needs more than four boxes, since everything gathers on slot 4's point; with fewer, nothing
	 * animates and the boxes just turn face down for choosing. The last moving slot turns all
	 * boxes face down at once, then after 0.5 s delay, 0.5 s move and 0.5 s delay starts the sway.
	 */
	private void startShrinkAni() {

		if(boxList.size() > 4) {
			// The gathering point is list slot 4, the fifth box, which sits in the middle of the
			// grid when there are nine boxes.
			Point p = boxList.get(4).getPoint();
			PointF pf = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(p.x - World.viewWidth / 2, p.y - World.viewHeight / 2));

			for(int i = 0; i<boxList.size(); i++) {
				if(i != 4) {
					if(i == boxList.size() - 1 || (boxList.size() == 5 && i == 3)) {
						// flipToBack runs at the start of this sequence, before its delay, so
						// every box turns face down before any box moves.
						JGActionSequence seq = new JGActionSequence(new JGActionCallback(new IActionCallback() {

							public void anctionCallback(JGNode node) {
								flipToBack();
							}
						}), new JGActionDelay(0.5f), new JGActionMoveTo(0.5f, pf), new JGActionDelay(0.5f), new JGActionCallback(new IActionCallback() {

							public void anctionCallback(JGNode node) {
								startShuffleAni();
							}
						}));

						if(itemSprites != null && itemSprites[i] != null) {
							itemSprites[i].runAction(seq);
						}
					} else {
						// The leading 0.5 s delay keeps these moves in step with the sprite that
						// carries the callbacks.
						JGActionSequence seq = new JGActionSequence(new JGActionDelay(0.5f), new JGActionMoveTo(0.5f, pf));

						if(itemSprites != null && itemSprites[i] != null) {
							itemSprites[i].runAction(seq);
						}
					}
				}
			}
		} else {
			flipToBack();
			status = STATUS_CHOOSE;
		}
	}

	// 对位置数组生成随机期，两边前后随机
	private void startShuffleAni() {

		if(boxList.size() > 4) {
			Point p = boxList.get(4).getPoint();

			// Sprites 2 and up that exist are hidden, leaving 0 and 1 to
			// sway.
			for(int i = 0; i<itemSprites.length; i++) {
				if(i >= 2 && itemSprites[i] != null) {
					itemSprites[i].setVisible(false);
				}
			}

			// Sprite 0 moves 50 left and right three times, 1.2 s in all, ending where it began;
			// sprite 1 below does the mirror image, so the two stacked sprites swing apart and
			// back.
			JGActionSequence seq = new JGActionSequence(new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionMoveBy(0.2f, new PointF(50, 0)), new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionMoveBy(0.2f, new PointF(50, 0)), new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionMoveBy(0.2f, new PointF(50, 0)));
			itemSprites[0].runAction(seq);

			// The callback fires 2 s after the sway ends, restores the hidden sprites, then
			// shuffles, recomputes the grid and spreads the sprites out.
			JGActionSequence seq1 = new JGActionSequence(new JGActionMoveBy(0.2f, new PointF(50, 0)), new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionMoveBy(0.2f, new PointF(50, 0)), new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionMoveBy(0.2f, new PointF(50, 0)), new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionDelay(2.0f), new JGActionCallback(new IActionCallback() {

				public void anctionCallback(JGNode node) {
					for(int j = 0; j<itemSprites.length; j++) {
						if(j >= 2 && itemSprites[j] != null) {
							itemSprites[j].setVisible(true);
						}
					}

					shuffle();
					refreshItemPosition();
					startExtendAni();
				}
			}));
			itemSprites[1].runAction(seq1);
		}
	}

	/**
	 * 返回item的layout顺序
	 * 
	 * @param itemIndex
	 * 
	 * @return
	 */
	public int getIndex(int itemIndex) {
		// Returns 0 both for the box in slot 0 and when no box has that index.
		for(int i = 0; i<boxList.size(); i++) {
			LuckyBoxItem item = (LuckyBoxItem)boxList.get(i);
			if(item != null && item.getIndex() == itemIndex) {
				return i;
			}
		}
		return 0;
	}

	public LuckyBoxItem getTempLuckyBoxItem(int id) {
		// Walks a copy of the list and returns null when no box has that index.
		for(LuckyBoxItem tempItem : boxList.toArray(new LuckyBoxItem[boxList.size()])) {
			if(tempItem.getIndex() == id) {
				return tempItem;
			}
		}

		return null;
	}

	/**
	 * 更新位置
	 * 
	 */
	private void refreshItemPosition() {

		Widget btnCanvas = con.findWidget("btnCanvas");
		int charX = btnCanvas.getX();
		int charY = btnCanvas.getY();

		// Starts at the canvas's top-left, steps right by the item width plus 30 scaled pixels and
		// starts a new row every third item, down by that item's height plus 3. Example: 80x80
		// images at scale 1 put slots 0 to 2 at x, x+110 and x+220, and slot 3 at x, y+83.
		for(int i = 0; i<boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if(i > 0 && (i % 3 == 0)) {
				charX = btnCanvas.getX();
				charY += item.getItemImage().getHeight() + 3;
			}
			item.setPoint(charX, charY);
			charX += item.getItemImage().getWidth() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
		}
	}

	/**
	 * 对服务器进行翻牌请求。 @ 参数index表示前端选择的是第几个箱子，服务器收到的协议仅此参数。
	 * 
	 */
	private void requsteturnOverBoxAward(int index) {

		// When the bag is full, the waiting message the caller just opened is cleared, a notice is
		// shown and no request is sent.
		if(CommonData.player.isBagFull()) {
			CommonComponent.getUIPanel().clearMessageDialogue();
			MessageDialogue msg = new MessageDialogue("flipTimes", Utilities.getLocalizeString(R.string.FrmStorage_bagFull), true, MessageDialogue.MSG_BUTTON_OK, null);
			msg.adjustPosition();
			msg.open();
			return;
		}

		Utilities.sendRequest((byte) 81, (byte) 27, index);

	}

}
