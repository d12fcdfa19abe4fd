/*
 * Runs a 16-slot lottery screen: it requests the prize table from the server, lays out prize slots
 * around a slot-machine image, animates a highlight around the ring when the player spins, and
 * announces the won item once the server's result and item grant are in. prepare registers the
 * object as a segment handler and sends the first request; handleSegment fills shared state (code,
 * msg, price, lists, index, the held item segment and the message history) that init, updateData
 * and cycle read. Each cycle call steps the highlight at a speed that rises and then falls, and it
 * stops on slot index-1 only after the result reply has set bolReturn. release drops images and
 * prize state and unregisters the handler.
 */
package com.talritia.loong.gamefunction;

import android.text.TextUtils;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GetItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LotteryFunction extends GameFunction implements IMessageHandler {

	private ListPanel prizeMessagePanel;
	/**
	 * Item icon package shared by all instances and loaded once when the class loads; a load
	 * failure is printed and leaves it null.
	 */
	public static ResourcePackage stoneIcon;
	static{
		try {
			stoneIcon = new ResourcePackage("item.img");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Button btnLuck;

	private Composite mainCompsite;
	private Image backgroundImage;
	/**
	 * Transparent overlay buttons, one per slot in slot order, whose background marks the
	 * highlighted slot and which take taps.
	 */
	private List<Button> prizeBorderButtons = new ArrayList<Button>();
	/**
	 * Icon buttons in slot order; updateData replaces their placeholder icon with the icon of the
	 * item at the same position in lists.
	 */
	private List<Button> prizeButtons = new ArrayList<Button>();
	/**
	 * Prize items for slots 0-15 as read from the server; the draw, tap and updateData code checks
	 * for exactly 16 entries before reading slots.
	 */
	private List<IShowable> lists = new ArrayList<IShowable>();
	/**
	 * Recent prize announcement lines shown by prizeMessagePanel, capped at ten with the oldest
	 * dropped first.
	 */
	private List<String> prizeMessageList = new ArrayList<String>();

	private Image picExitToHome;
	private Image picExitToHomex;
	private Image borderSelImg;
	private Image borderUnSelImg;

	/**
	 * One-based winning slot from the result reply; slot index-1 in lists and in the ring is where
	 * the spin stops.
	 */
	private int index = 1;
	/**
	 * True while the highlight animation runs.
	 */
	private boolean bolRefresh;
	/**
	 * Set when a spin result reply arrives, or forced after 500 ticks in cycle; the animation only
	 * slows down and stops while it is true.
	 */
	private boolean bolReturn;
	/**
	 * Number of cycle calls since the current spin started.
	 */
	private int refreshTime;
	/**
	 * Next slot to highlight, wrapping from 16 back to 0.
	 */
	private int refreshIndex;
	/**
	 * Becomes true after the first prize table reply; it lets later replies push data to the
	 * widgets directly.
	 */
	private boolean prepared = false;

	/**
	 * Item-grant segment held until the animation stops, so the reward is applied and announced
	 * when the highlight lands.
	 */
	private UWAPSegment getItem;

	/**
	 * Server status: 0 allows spinning, any other value disables the spin button, -2 also shows
	 * msg and leaves the screen, and in a result reply a negative value cancels the spin.
	 */
	private int code;
	private int price;
	private int activityID;
	private String msg;
	
	private Label lblMoney;
	private Label lblCurrency;

	/**
	 * Ticks between highlight moves; starts at 20, shrinks by 2 down to a floor of 2 while
	 * speeding up and grows by 2 while slowing down.
	 */
	private int step = 20;// 自增时长
	private Label lblCostMoney;
	private ColorLabel lblDesc;

	public LotteryFunction(int type) {
		super(type);
	}

	/**
	 * Builds 16 pairs of buttons, an icon under a larger border, and records them in slot order so
	 * that slot i, lists.get(i), prizeButtons.get(i) and prizeBorderButtons.get(i) all refer to
	 * the same prize.
	 */
	private Composite buildPrizeComposite() {
		prizeBorderButtons.clear();
		ResolutionHelper hlp = ResolutionHelper.sharedResolutionHelper();
		Image slotImage = ImageManager.getImage("lottery_slot_machine");
		Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setScaled(true);
		// Placed 16 scaled pixels right of and 16 below the slot-machine image that init puts at y
		// 88, so the ring sits inside its frame.
		comp.setBound(new Rectangle((World.viewWidth - slotImage.getWidth()) / 2 + hlp.toScaledPixel(16), hlp.toScaledPixel(104), slotImage.getWidth(), slotImage.getHeight()));
		for (int i = 0; i < 16; i++) {
			Button btnPrize = new Button("prizeButton" + i, "");
			Button btnBorder = new Button("prizeBorderButton" + i, "");

			// 16 slots laid out clockwise around the slot machine frame
			int x, y;
			// Examples: i = 6 falls on the right column at x 300, y 148; i = 10 on the bottom row
			// at x 150, y 296; i = 14 on the left column at x 0, y 148. These are unscaled and go
			// through toScaledPixel below.
			if (i >= 0 && i < 5) {
				x = i * 75;
				y = 0;
			} else if (i >= 5 && i < 8) {
				x = 300;
				y = (i - 4) * 74;
			} else if (i >= 8 && i < 13) {
				x = (12 - i) * 75;
				y = 296;
			} else {
				x = 0;
				y = (16 - i) * 74;
			}
			final int slot = i;
			btnPrize.setScaled(true);
			btnPrize.setSelected(false);
			try {
				// Every slot starts with the icon stored under key 65 in stoneIcon until
				// updateData installs the real prize icons.
				byte[] byImage = stoneIcon.getResourceData(String.valueOf(65));
				if (byImage != null) {
					ImageSet image = new ImageSet(byImage, "" + String.valueOf(65));
					image.name = "gameitem_icon";
					btnPrize.setbackgroudImageSet(image, 0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			btnPrize.setBound(new Rectangle(hlp.toScaledPixel(x), hlp.toScaledPixel(y), hlp.toScaledPixel(65), hlp.toScaledPixel(64)));
			btnBorder.setScaled(true);
			btnBorder.setSelected(false);
			// The 72 by 72 border starts 4 pixels up and left of the 65 by 64 icon so it frames
			// it, and being added after the icon it sits above it.
			btnBorder.setBound(new Rectangle(hlp.toScaledPixel(x - 4), hlp.toScaledPixel(y - 4), hlp.toScaledPixel(72), hlp.toScaledPixel(72)));
			btnBorder.setbackgroudImage(borderUnSelImg);
			btnPrize.addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					// Event 13 carries the Graphics in its param; the handler overlays text on the
					// drawn icon and returns false. Money items show the formatted amount centered
					// at the bottom, others show item.count at the bottom-right corner.
					if (e.event == 13) {
						Graphics g = (Graphics) e.param.eventParam;
						if (lists == null || lists.size() != 16) // 判断已经准备好
							return false;
						GameItem item = (GameItem) lists.get(slot);
						String moneyString = getGameItemMoney(item);
						g.setFont(Font.getFont(0, 0, 18));
						if (!TextUtils.isEmpty(moneyString)) {
							Tool.draw3DString(g, moneyString, e.source.getX() + (e.source.getWidth() >> 1), e.source.getY() + e.source.getHeight(), 0xFFFFFFFF,
								0xFF000000, Graphics.BOTTOM | Graphics.HCENTER);
						} else {
							byte drawCount = item.count;
							Tool.draw3DString(g, String.valueOf(drawCount), e.source.getX() + e.source.getWidth(), e.source.getY() + e.source.getHeight(), 0xFFFFFFFF,
								0xFF000000, Graphics.BOTTOM | Graphics.RIGHT);
						}
					}
					return false;
				}
			});

			btnBorder.addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					// On event 3 the border opens a detail dialog for the slot's item at the touch
					// point and moves the highlight onto this slot; a running spin moves it again
					// on its next step.
					if (e.event == 3) {

						if (lists != null && lists.size() == 16) { // 判断已经准备好
							IShowable showObj = lists.get(slot);
							if (showObj != null) {
								int btnIndex = MessageDialogue.MSG_BUTTON_OK;

								int additionalButtons[] = new int[0];
								String additionalBtnTitles[] = new String[0];

								int xPos = e.param.pointX;
								int yPos = e.param.pointY;

								ShowObjectDialog msgDlg = new ShowObjectDialog("show", showObj, -1, btnIndex, additionalButtons, additionalBtnTitles, xPos, yPos, null);
								CommonComponent.getUIPanel().pushMessageDialog(msgDlg);
							}
						}
						// Runs even before prizes arrive, so a tap always moves the highlight.
						refresh(slot);
					}
					return false;
				}
			});

			comp.addChild(btnPrize);
			comp.addChild(btnBorder);
			prizeButtons.add(btnPrize);

			prizeBorderButtons.add(btnBorder);
			// Re-applied on each pass so slot 0 stays highlighted while the ring fills; new
			// borders start with the unselected image.
			refresh(0);
		}
		return comp;
	}

	/**
	 * Only type 4 items with a description yield a value: every non-digit character is removed and
	 * the remaining digits are parsed and formatted, e.g. a desc of "x1,200y" becomes "1200"
	 * before formatting. Other items give null and a desc without digits gives an empty string,
	 * which callers both treat as use the count instead.
	 */
	private String getGameItemMoney(GameItem item) {
		String moneyString = null;
		if (item.type == 4) {
			if (item.desc != null) {
				String itemDesc = item.desc;
				String pattern = "[^0-9]"; // 非数字字符
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(itemDesc);
				moneyString = m.replaceAll("");
				if (!TextUtils.isEmpty(moneyString)) {
					moneyString = Utilities.getMoneyString(Long.parseLong(moneyString));
				}
			}
		}
		return moneyString;
	}

	/**
	 * The parameter shadows the index field; only the border whose position equals it gets the
	 * selected image, so a value outside 0-15 clears every slot.
	 */
	private void refresh(int index) {

		for (int i = 0; i < prizeBorderButtons.size(); i++) {
			Button btnBackground = (Button) prizeBorderButtons.get(i);
			if (index == i) {
				btnBackground.setbackgroudImage(borderSelImg);
			} else {
				btnBackground.setbackgroudImage(borderUnSelImg);
			}
		}
	}
	/**
	 * While spinning, each call adds one to refreshTime and moves the highlight whenever
	 * refreshTime is a multiple of step. From step 20: at tick 0 step drops to 18, the next move
	 * comes at tick 18 (step 16), then at 32 (step 14), then at 42, so moves speed up until step
	 * reaches 2.
	 */
	public void cycle() {
		if (bolRefresh) {
			if (refreshTime % step == 0) {
				// Wraps after slot 15 so the highlight circles the ring.
				if (refreshIndex > 15) {
					refreshIndex = 0;
				}
				// Stops only once the highlight has reached the winning slot, more than 220 ticks
				// have passed and the result is in; the test runs before the move below, so the
				// winning slot is the last one lit.
				if (((index - 1) == refreshIndex) && refreshTime > 220 && this.bolReturn) {
					bolRefresh = false;

					refreshTime = 0;
					step = 20;
					getItem();
				}

				// Past 110 ticks the spin slows by 2 per move, but only once the result is in; if
				// none has arrived by tick 500, bolReturn is forced on so the spin can still slow
				// and stop.
				if (refreshTime > 110) {
					if (this.bolReturn)
						step += 2;
					if (refreshTime > 500)
						this.bolReturn = true;
				} else {
					if (step > 2) {
						step -= 2;
					}
				}

				refresh(refreshIndex);
				refreshIndex++;
			}
			refreshTime++;
		}
		// Balance labels are refreshed on every call, spinning or not.
		lblMoney.setTitle(""+Utilities.getMoneyString(CommonData.player.money));
		
		lblCurrency.setTitle(""+Utilities.getMoneyString(CommonData.player.currency));
	}

	/**
	 * Applies the held item-grant segment once and clears it, so later calls do nothing until
	 * another arrives. When code is 0 it announces the item in slot index-1 with its quality color
	 * and amount; OK sends request 56/20 again, and that prize table reply re-enables the spin
	 * button through updateData when its code is 0.
	 */
	public void getItem() {
		if (getItem != null) {
			GetItem.getItem(getItem);
			getItem = null;
			if (this.code == 0) {
				GameItem item = (GameItem) lists.get(index - 1);
				String moneyString = getGameItemMoney(item);
				if (TextUtils.isEmpty(moneyString)) {
					moneyString = String.valueOf(item.count);
				}
				int messageColor = Tool.getQuanlityColor(item.quanlity);
				
				MessageDialogue chanceGetMsg = new MessageDialogue("msg", 
						Utilities.getLocalizeString(R.string.GetItem_getitem) + "<c" + Integer.toHexString(messageColor) + ">[" + item.name + "]</c> x " + moneyString, 
						true, 
						MessageDialogue.MSG_BUTTON_OK, 
						null);
				chanceGetMsg.adjustPosition();
				chanceGetMsg.open();
				chanceGetMsg.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int buttonID) {
						if (buttonID == MessageDialogue.MSG_BUTTON_OK) {
							Utilities.sendRequest((byte) 56, (byte) 20, activityID);
						}
					}
				});
			}
		}
	}

	/**
	 * Returns true only for the segments it consumes: 0x30/0x10 and 0x38 subtypes 21, 23, 24 and
	 * 25. Each read advances the segment, so reads must follow the field order the server writes.
	 */
	@Override
	public boolean handleSegment(UWAPSegment seg) {
		boolean metToCondition = false;
		switch (seg.mainType) {
		case 0x30:
			switch (seg.subType) {
			case 0x10:
				// Stored unread; cycle applies it through getItem when the animation lands.
				getItem = seg;
				metToCondition = true;
				break;
			default:
				break;
			}
			break;
		case 0x38:
			switch (seg.subType) {
			// Prize table reply: status, description, price, then a count of item blobs. A zero
			// count keeps the previous list; each blob starts with a skipped int and a type byte,
			// and only type 1 is loaded, so any other type moves later items into earlier slots.
			case 21:
				this.code = seg.readInt();
				this.msg = seg.readString();
				this.price = seg.readInt();

				short count = seg.readShort();
				if (count > 0) {
					lists.clear();
				}
				for (int i = 0; i < count; i++) {
					byte[] data = seg.readBytes();
					DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
					try {
						stream.readInt();
						byte type = stream.readByte();
						if (type == 1) {
							GameItem lotteryItem = new GameItem();
							lotteryItem.load(stream);
							lists.add(lotteryItem);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// On the first reply the widgets may not exist yet, so only the flag is set and
				// init calls updateData itself; later replies update the screen here.
				if (this.prepared) {
					updateData();
				}
				this.prepared = true;

				metToCondition = true;
				break;
			// Spin result: status and one-based winning slot. A negative status cancels the
			// animation and resets the highlight to slot 0, with -1 leaving the spin button
			// disabled; otherwise the running animation keeps going toward index.
			case 23:
				this.code = seg.readInt();
				this.index = seg.readInt();
				if (code < 0) {
					this.bolRefresh = false;
					refreshTime = 0;
					step = 20;
					refresh(0);
					if (code == -1) {
						btnLuck.setEnabled(false);
						btnLuck.addStyleFlag(Widget.STYLE_GRAY);
					} else {
						btnLuck.setEnabled(true);
						btnLuck.removeStyleFlag(Widget.STYLE_GRAY);
					}
				}
				// Set for every result, letting cycle start slowing down and stop.
				bolReturn = true;
				metToCondition = true;
				break;
			case 24:
				byte resultCount = seg.readByte();

				for (int i = 0; i < resultCount; i++) {
					String messageText = seg.readString();
					prizeMessageList.add(messageText);
					// Keeps only the ten newest lines; an eleventh line evicts the first.
					if (prizeMessageList.size() > 10) {
						prizeMessageList.remove(0);
					}
				}
				prizeMessagePanel.refresh();
				metToCondition = true;
				break;
			case 25:
					// Consumed without reading any fields.
					metToCondition = true;
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		return metToCondition;
	}

	public void onClick(EventParam e) {
	}

	/**
	 * Loads images, hides the shared UI, builds the screen widgets and pushes them as one
	 * UIContainer, then fills them through updateData. The images must load before
	 * buildPrizeComposite runs, since it gives each border borderUnSelImg.
	 */
	public void init() {

		try {
			backgroundImage = Image.createFullScreenImage(LoongActivity.instance, R.drawable.lottery_bg);
			picExitToHome = ImageManager.getImage("tianjie");
			picExitToHomex = ImageManager.getImage("tianjieanxia");
			borderSelImg = ImageManager.getImage("lottery_prize_border_sel");
			borderUnSelImg = ImageManager.getImage("alpha0");
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		mainCompsite = new Composite();
		mainCompsite.setStyle(Widget.STYLE_NONE);
		mainCompsite.setScaled(true);
		mainCompsite.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));
		
		final Button exit = new Button("exit", Utilities.getLocalizeString(R.string.IgbCreator_btnBack));
		exit.setbackgroudImage(picExitToHome);
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Event 3 leaves only if this lottery is the current function, sending 56/25 and
				// switching to function 99; events 32768 and 32769 swap in the pressed and normal
				// images.
				if (e.event == 3) {
					if (GameFunction.getCurrentFunction() == GameFunction.getLotteryFunction()) {
	
						UWAPSegment seg = new UWAPSegment((byte) 56, (byte) 25);
						Utilities.sendRequest(seg);
						GameFunction.switchToFunction(99);
					}
					return true;
				}
				else if (e.event == 32768){
					exit.setbackgroudImage(picExitToHomex);
				}
				else if (e.event == 32769){
					exit.setbackgroudImage(picExitToHome);
				}
				return false;
			}
		});
		ResolutionHelper hlp = ResolutionHelper.sharedResolutionHelper();
		Image slotImage = ImageManager.getImage("lottery_slot_machine");
		ImageViewer slotViewer = new ImageViewer("slot");
		slotViewer.setScaled(true);
		slotViewer.setbackgroudImage(slotImage);
		slotViewer.setBound(new Rectangle((World.viewWidth - slotImage.getWidth()) / 2, hlp.toScaledPixel(88), slotImage.getWidth(), slotImage.getHeight()));

		slotViewer.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		slotViewer.addStyleFlag(Widget.STYLE_HCENTER|Widget.STYLE_VCENTER);




		exit.setScaled(true);
		mainCompsite.addChild(exit, new Rectangle(World.viewWidth - hlp.toScaledPixel(88), hlp.toScaledPixel(3), hlp.toScaledPixel(88), hlp
			.toScaledPixel(70)));

		Image btnLuckImage = ImageManager.getImage("lottery_luck");
		btnLuck = new Button("luck", "");
		
		btnLuck.setScaled(true);
		int placeX = (World.viewWidth >> 1) - btnLuckImage.getWidth() / 2;
		btnLuck.setBound(new Rectangle(placeX, World.viewHeight - hlp.toScaledPixel(160), btnLuckImage.getWidth(), btnLuckImage.getHeight()));
		btnLuck.setbackgroudImage("lottery_luck");
		btnLuck.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Refuses to spin with a full bag. Otherwise it sends the spin request,
					// disables the button until a reply re-enables it, and clears bolReturn so the
					// animation cannot stop before the result arrives.
					if (CommonData.player.isBagFull()) {							
						MessageDialogue fullBagMsg = new MessageDialogue("",
								Utilities.getLocalizeString(R.string.FrmSevenActivityLogin_bagfull),
								true,
								MessageDialogue.MSG_BUTTON_OK,
								null);
						fullBagMsg.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(fullBagMsg);
					} else {
						Utilities.sendRequest((byte) 56, (byte) 22, activityID);
						btnLuck.setEnabled(false);
						btnLuck.addStyleFlag(Widget.STYLE_GRAY);
						bolReturn = false;

						// With too little currency no animation starts, and the reply to the
						// request alone decides the outcome.
						if (CommonData.player.currency >= price) {
							bolRefresh = true;
						}
					}
					return true;
				}
				else if (e.event == 32768){
					btnLuck.setbackgroudImage("lottery_luck_p");
				}
				else if (e.event == 32769){
					btnLuck.setbackgroudImage("lottery_luck");
				}
				return false;
			}
		});


		lblCostMoney = new Label("");
		lblCostMoney.setFont(Font.getFont(0, 0, 18));
		lblCostMoney.setScaled(true);
		// The cost label sits 40 scaled pixels above the spin button, 10 scaled pixels right of
		// its left edge.
		lblCostMoney.setBound(new Rectangle(hlp.toScaledPixel(10) + placeX, World.viewHeight - hlp.toScaledPixel(200), hlp.toScaledPixel(200), hlp
			.toScaledPixel(30)));
		lblCostMoney.addStyleFlag(Widget.STYLE_IGNORE_EVENT);


		lblDesc = new ColorLabel("");
		lblDesc.setFont(Font.getFont(0, 0, 20));
		lblDesc.setFtColor(0xFFFFFF00);


		lblDesc.setScaled(true);
		lblDesc.setBound(new Rectangle(placeX - hlp.toScaledPixel(10), hlp.toScaledPixel(130), hlp.toScaledPixel(210), hlp.toScaledPixel(200)));
		lblDesc.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblDesc.addStyleFlag(Widget.STYLE_HCENTER);


		Label prizeInfoLabel = new Label(Utilities.getLocalizeString(R.string.LotteryFunction_prizeInfo));
		prizeInfoLabel.setFont(Font.getFont(0, 0, 20));
		prizeInfoLabel.setScaled(true);
		prizeInfoLabel.setBound(new Rectangle(World.viewWidth - hlp.toScaledPixel(200), World.viewHeight - hlp.toScaledPixel(285), hlp.toScaledPixel(200), hlp.toScaledPixel(30)));
		prizeInfoLabel.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		prizeInfoLabel.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_VCENTER);

		// Shows prizeMessageList through the content provider set in setPrizeMessageListListeners;
		// handleSegment refreshes it after new lines arrive.
		prizeMessagePanel = new ListPanel();
		prizeMessagePanel.setTransparent(true, (byte) 0x00);
		prizeMessagePanel.setFont(Font.getFont(0, 0, 18));
		prizeMessagePanel.setScaled(true);
		prizeMessagePanel.setBound(new Rectangle(World.viewWidth - hlp.toScaledPixel(191), World.viewHeight - hlp.toScaledPixel(260), hlp.toScaledPixel(180),
			hlp.toScaledPixel(270)));


		// yuanbao mouzhu
		Button btnYuanbao = new Button("", "");
		// These icons and both balance labels use raw pixel bounds and are not marked scaled,
		// unlike the widgets above.
		btnYuanbao.setBound(new Rectangle(10, 10, 62, 30));
		btnYuanbao.setbackgroudImage("yuanbao");

		Button btnMouzhu = new Button("", "");
		btnMouzhu.setBound(new Rectangle(130, 10, 62, 30));
		btnMouzhu.setbackgroudImage("tongqian");
		
		lblMoney = new Label(""+CommonData.player.money);
		lblMoney.setBound(new Rectangle(186, 10, 140, 30));
		lblCurrency = new Label(""+CommonData.player.currency);
		lblCurrency.setBound(new Rectangle(66, 10, 140, 30));

		mainCompsite.addChild(slotViewer);
		mainCompsite.addChild(buildPrizeComposite());
		mainCompsite.addChild(btnLuck);
		mainCompsite.addChild(lblCostMoney);
		mainCompsite.addChild(lblDesc);
		mainCompsite.addChild(lblCurrency);
		mainCompsite.addChild(prizeMessagePanel);

		mainCompsite.addChild(btnMouzhu);
		mainCompsite.addChild(btnYuanbao);
		mainCompsite.addChild(prizeInfoLabel);
		mainCompsite.addChild(lblCurrency);
		mainCompsite.addChild(lblMoney);

		// Pushed only after every child is added; setPrizeMessageListListeners and updateData then
		// rely on prizeMessagePanel and the labels existing.
		UIContainer ui = new UIContainer("lotteryUI", mainCompsite, "");
		ui.setStyle(Widget.STYLE_NONE);
		ui.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(ui);
		// 设置中奖信息列表事件
		setPrizeMessageListListeners();

		// Applies any prize table that arrived before the widgets existed.
		updateData();

	}

	public boolean isPrepared() {
		return prepared;
	}

	public void paint(Graphics g) {
		g.drawImage(backgroundImage, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Registers for segments before sending request 56/20 so the prize table reply reaches
	 * handleSegment; the activity ID read here is reused by every later request.
	 */
	public void prepare() {
		CommonProcessor.registerMessageHandler(this);

		activityID = GlobalVar.getGlobalInt("FrmActivity_ActivityID");
		Utilities.sendRequest((byte) 56, (byte) 20, activityID);
	}

	/**
	 * Stops the animation and drops images, buttons and prizes, then unregisters so no further
	 * segments reach this object.
	 */
	public void release() {
		backgroundImage = null;

		picExitToHome = null;
		picExitToHomex = null;
		borderSelImg = null;
		borderUnSelImg = null;

		bolRefresh = false;
		refreshIndex = 0;
		refreshTime = 0;
		prizeBorderButtons.clear();
		prizeButtons.clear();
		lists.clear();

		CommonProcessor.unloadMessageHandler(this);
	}

	/**
	 * Makes the next prize table reply wait for init instead of calling updateData directly.
	 */
	public void reset() {
		prepared = false;
	}

	/**
	 * 设置中奖信息列表事件
	 */
	public void setPrizeMessageListListeners() {
		// The handler ignores all events.
		prizeMessagePanel.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				return false;
			}
		});

		Font f = Font.getFont(0, 0, 18);
		prizeMessagePanel.setFont(f);
		prizeMessagePanel.setContentProvider(new ContentProvider() {

			// Returns the number of stored messages, and getTitle returns the message at the same
			// position; every other provider method returns empty values.
			public int getColumnCount() {
				return prizeMessageList != null ? prizeMessageList.size() : 0;
			}

			public int getImageColumnWidth() {
				return 0;
			}

			public Object getDataObject(int idx) {
				return null;
			}

			public String getPlayerName(int idx) {
				return null;
			}

			public ImageSet getImage(int idx) {
				return null;
			}

			public ImageSet getSecondImageSet(int idx) {
				return null;
			}

			public String getTitle(int idx) {
				return prizeMessageList != null ? prizeMessageList.get(idx) : null;
			}

			public String getPlayerLevel(int idx) {
				return null;
			}

			public String getValue(int idx) {
				return null;
			}

			public String getSubTitle1(int idx) {
				return null;
			}

			public String getSubTitle2(int idx) {
				return null;
			}

			public Object[] getFrontImage(int idx) {
				return null;
			}

			public Object[] getRankImage(int idx) {
				return null;
			}

			// All message lines are drawn in opaque white.
			public int getTitleColor(int idx) {
				int color = 0xFFFFFFFF;
				return color;
			}

			public boolean getShowImageString(int idx) {
				return false;
			}

		});
	}

	/**
	 * Returns early until init has created the widgets. A nonzero code disables the spin button;
	 * -2 also shows msg in a dialog whose OK leaves the screen like the exit button and skips the
	 * label and icon updates. Otherwise the cost, the description and, with exactly 16 prizes, the
	 * slot icons are refreshed.
	 */
	public void updateData() {
		if (lblCostMoney == null)
			return;

		if (code != 0) {
			btnLuck.setEnabled(false);
			btnLuck.addStyleFlag(Widget.STYLE_GRAY);
			if (code == -2) {
				MessageDialogue msg = new MessageDialogue("msg", this.msg, true, MessageDialogue.MSG_BUTTON_OK, null);
				msg.adjustPosition();
				msg.open();
				msg.setButtonHandler(new MsgButtonHandler(){

					@Override
					public void buttonPressed(int buttonID) {
						if (GameFunction.getCurrentFunction() == GameFunction.getLotteryFunction()) {

							UWAPSegment seg = new UWAPSegment((byte) 56, (byte) 25);
							Utilities.sendRequest(seg);
							GameFunction.switchToFunction(99);
						}
					}
				});
				return;
			}
			
		} else {
			btnLuck.setEnabled(true);
			btnLuck.removeStyleFlag(Widget.STYLE_GRAY);
		}
		String desc = Utilities.getLocalizeString(R.string.LotteryFunction_cost, String.valueOf(price));
		lblCostMoney.setTitle(desc);
		if (msg != null) {
			lblDesc.setTitle(msg);
		}

		// Icons change only for a full table of 16; a shorter list leaves the previous icons in
		// place.
		if (lists.size() == 16) {
			for (int i = 0; i < prizeButtons.size(); i++) {

				GameItem item = (GameItem) lists.get(i);
				ImageSet image = item.getIcon();
				prizeButtons.get(i).setbackgroudImageSet(image, 0);
			}
		}

		prizeMessagePanel.refresh();
	}

}
