/*
 * Shows a modal message dialog on the game UI panel, in two forms. The form with the text, alert
 * and button-mask constructor shows a charge or update prompt with one action button and a close
 * button. The other constructor shows OK/Cancel buttons, or, with no buttons, a spinner and a
 * 30-second countdown that closes the dialog. The static open helpers build a dialog, position it
 * and push it onto the UI panel; the caller then sets a MsgButtonHandler. A button press calls
 * that handler, removes the dialog, then reports the button and dialog id to the script VM if one
 * was given. paintFirst dims the screen, paintBorder draws the frame, and paintWidget draws the
 * text and the countdown.
 */
package com.talritia.loong.ui;

import android.graphics.PointF;

import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.gtvm.GTVM;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class MessageDialogue extends UIContainer {

	/**
	 * The button ids are bit flags that are combined with OR and tested with AND; OKCANCEL is 1|2
	 * = 3. OK and Cancel also index buttonImg as (id-1)*2: OK reads slots 0 and 1, Cancel reads
	 * slots 2 and 3.
	 */
	public static final int MSG_BUTTON_OK = 1;
	public static final int MSG_BUTTON_CANCEL = 2;
	public static int MSG_BUTTON_OKCANCEL = MSG_BUTTON_OK | MSG_BUTTON_CANCEL;
	public static int MSG_BUTTON_CHARGE = 4;//充值按钮id
	public static int MSG_BUTTON_UPDATE = 8;//更新id
	/**
	 * Width of the translucent strip built when GL is off; paintFirst tiles it across the view
	 * every BG_WIDTH pixels.
	 */
	private static int BG_WIDTH = 200;
	private int MSG_HEIGHT_MIN = 160;

	protected Composite content;
	protected Composite contentCharge;// 充值界面

	/**
	 * 按钮表示
	 */
	protected int buttons;
	private Image imgChargeBg;
	protected int buttonsCharge;

	/**
	 * 关闭标志
	 */
	protected boolean closeable;

	protected MsgButtonHandler buttonHandler;
	protected GTVM vm;

	protected String[] buttonImg;

	/**
	 * 信息
	 */
	protected StringDraw msg;

	protected Scale9Image bgImg;
	protected Image bg;
	private Image backImg;

	private int BG_HEIGHT;
	
	/**
	 * Y used for the message when there are no buttons. It is fixed once, at construction, from
	 * the view height at that moment.
	 */
	private int dialogueY = World.viewHeight / 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);

	public final int secondNum = 30;
	public int count = 0;

	/**
	 * start and end are set when the object is built, so the countdown deadline is 30 000 ms after
	 * construction, not after the dialog is first painted.
	 */
	public long start = System.currentTimeMillis();

	public final long end = start + secondNum * 1000;

	/**
	 * When true, the countdown closes the dialog as soon as count reaches 30.
	 */
	public boolean autoClose = true;

	public JGSprite zaiRuTurnJgSprite;// 加载

	public JGAction zaiRuTurnJgAction;// 加载动画

	/**
	 * Charge/update form: the mask is kept only in buttonsCharge, so buttons stays 0, BG_HEIGHT
	 * stays 0, bg stays null and vm stays null. Presses therefore never reach the VM.
	 */
	public MessageDialogue(String text,int buttons,byte alert){

		this.buttonsCharge = buttons;
		/**
		 * 设置内容的字符串与长度
		 */
		int i;
		// Wrap width is 370 scaled by the horizontal image scale; for example, a scale of 1.5
		// gives 555.
		float scaleX = ResolutionHelper.sharedResolutionHelper().getImageScale().x;
		if (scaleX != 1) {
			i = (int)(370 * scaleX);
		}
		else
			i = 370;

		msg = new StringDraw(text, i, -1);
		
		setBound(new Rectangle(0, 0, 400, 245));
	
		// An alert of 0 selects the charge background; any other value selects the update
		// background.
		if(alert==0){// 充值按钮
			imgChargeBg= ImageManager.getImage("charge_bg", false);
		}else{// 更新弹出框
			imgChargeBg= ImageManager.getImage("update_bg", false);
		}
		// Builds the charge layout, whose button choice depends on buttonsCharge, so that field
		// must already be set.
		setContainer(createChargeDialogueComposite());
		
	}
	
	public MessageDialogue(String id, String text, boolean hasbuttons, int buttons, GTVM vm) {

		this.vm = vm;
		this.id = id;

		// Full view height, so the software dim strip covers the screen vertically.
		BG_HEIGHT = World.viewHeight;
		
		// Zero keeps every paint path on the standard branch rather than the charge branch.
		buttonsCharge = 0;
		if (hasbuttons)
			this.buttons = buttons;
		else
			this.buttons = 0;
		
	
		// The images are loaded only when some button bit is set. createDialogueComposite indexes
		// this array only when the OK or Cancel bit is present.
		if( this.buttons != 0 ){
			 buttonImg = new String[] {
						"btn_ok", "btn_ok_p",
						"btn_cancel", "btn_cancel_p"};
		}
		// A dialog with no buttons gets a spinner that turns 360 degrees every 1.5 s indefinitely.
		// paintWidget draws it during the countdown.
		if (this.buttons <= 0 && !(this instanceof ShowObjectDialog)) {
			zaiRuTurnJgSprite = JGSprite
					.create(JGSpriteFrame.create("zairu_turn"));
			zaiRuTurnJgAction = new JGActionRepeatForever(
					new JGActionSequence(new JGActionRotateBy(1.5f, 360)));
			zaiRuTurnJgSprite.runAction(zaiRuTurnJgAction);
			zaiRuTurnJgSprite.setPosition(240, 160);
		}

		/**
		 * 设置背景图片
		 */
		if (!gl.enable) {
			int[] rgb = new int[BG_WIDTH * BG_HEIGHT];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = 0xA0000000;
			} 
			bg = Image.createRGBImage(rgb, BG_WIDTH, BG_HEIGHT, true, "");
		}

		/*
		 * 设置内容的字符串与长度
		 */
		int i;
		float scaleX = ResolutionHelper.sharedResolutionHelper().getImageScale().x;
		if (scaleX != 1) {
			i = (int)(370 * scaleX);
		}
		else
			i = 370;

		msg = new StringDraw(text, i, -1);

		int size;

		if (hasbuttons)
			size = 150;
		else
			size = 70;

		size += msg.getStringHeight(Utilities.font);
		if (size < MSG_HEIGHT_MIN) {
			
		}
		

		setBound(new Rectangle(0, 0, 400, 245));

		/**
		 * 添加背景
		 */
		if (buttons > 0) {
			// The nine-patch frame is stretched to the bound width plus 50 (450 × 245).
			// paintBorder draws it 25 px left of the dialog, so it overhangs equally on both
			// sides.
			backImg = ImageManager
					.getImage("dialogue_bg", false);
			bgImg = new Scale9Image(backImg, getBound().width + 50,
					getBound().height);
		}
		/*
		 * 设置中间字符串内容的界面
		 */
		setContainer(createDialogueComposite());
	}

	/**
	 * Positions and pushes the dialog before returning it. A handler set afterwards by the caller
	 * is still in place before any press can arrive.
	 */
	public static MessageDialogue openConfirm(String id, String text, GTVM vm) {
		MessageDialogue md = new MessageDialogue(id, text, true,
				MessageDialogue.MSG_BUTTON_OKCANCEL, vm);

		md.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(md);
		
		return md;
	}

	public static MessageDialogue openInfo(String id, String text, GTVM vm) {
		MessageDialogue md = new MessageDialogue(id, text, true,
				MessageDialogue.MSG_BUTTON_OK, vm);
		md.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(md);
		return md;
	}

	/**
	 * Picks one of three dialogs. If free purchases remain, it offers a free buy. Otherwise, if
	 * paid purchases remain, it offers a paid buy, adding an out-of-power notice when
	 * physicalPower is 0. Otherwise it shows an OK-only notice. Every branch assigns md, so the
	 * pushed dialog is returned.
	 */
	public static MessageDialogue openPhysicalPowerDilaog() {

		MessageDialogue md = null;
		VIPInfo buyPhysical = CommonData
				.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY);
		VIPInfo buyPower = CommonData
				.findVipInfoById(CommonData.VIP_ID_POWER_BUY);
		VIPLevelInfo physicalInfo = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_PHYSICAL_POWER_BUY, true);
		// Captured below as a final local, because the anonymous handlers can only read final
		// locals.
		boolean isCanPay = false;

		if (buyPhysical.getPayCount() > 0) {
			isCanPay = true;
		}

		if (buyPhysical.getFreeCount() > 0) { // 免费购买
			String msg1 = Utilities.getLocalizeString(
					R.string.MessageDialog_freePhysical,
					String.valueOf(buyPower.getFreeCount()),
					String.valueOf(buyPhysical.getFreeCount()));
			String msg2 = Utilities.getLocalizeString(R.string.MessageDialog_msg2);
			msg1 += msg2;
			md = new MessageDialogue("", msg1, true,
					MessageDialogue.MSG_BUTTON_OKCANCEL, null);
			md.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(md);
			final VIPInfo info = buyPhysical;
			md.setButtonHandler(new MsgButtonHandler() {

				@Override
				public void buttonPressed(int buttonId) {

					if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
						// The analytics record (amount 0) is written only when currency covers the
						// pay cost. The request on the next line is sent either way.
						if (CommonData.player.currency >= info.getPayCost()) {
							TalkingDataHelper.getHelper().consume("购买体力-免费", 0);
						}
						Utilities.sendRequest((byte) 58,
								(byte) 1, 40); // 请求
					}
				}
			});
		} else {

			// Both paid dialogs send the same request on OK; they differ only in text.
			if (buyPhysical.getPayCount() > 0) { // 可以付费购买了

				// 付费的话，要提示玩家的体力状态
				if (CommonData.player.physicalPower > 0) {// 体力没有用完的时候用天币购买
					String msg1 = Utilities.getLocalizeString(
							R.string.MessageDialog_msgPay,
							String.valueOf(buyPhysical.getPayCost()),
							String.valueOf(buyPower.getFreeCount()));
					String msg2 = Utilities.getLocalizeString(R.string.MessageDialog_msg2);
					msg1 += msg2;
					md = new MessageDialogue("", msg1, true,
							MessageDialogue.MSG_BUTTON_OKCANCEL, null);
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
					final boolean canBuy = isCanPay;
					final VIPInfo info = buyPhysical;
					md.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int buttonId) {

							if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
								if (canBuy) {// 可以付费
									
									if (CommonData.player.currency >= info.getPayCost()) {
										TalkingDataHelper.getHelper()
												.consume("购买体力 + "
														+ info.getPayCost()
														+ "天币",
														info.getPayCost());
									}
									Utilities.sendRequest(
											(byte) 58,
											(byte) 1, 40); // 请求
								}
							}
						}
					});

				} else {

					// 体力用完了
					String msg1 = "";

					String msg2 = Utilities.getLocalizeString(R.string.MessageDialog_msg2);

					msg1 += Utilities
							.getLocalizeString(R.string.MessageDialog_msg);
					msg1 += msg2;
					// 购买提示
					String msg3 = Utilities.getLocalizeString(
							R.string.MessageDialog_msgPay,
							String.valueOf(buyPhysical.getPayCost()),
							String.valueOf(buyPower.getFreeCount()));
					msg1 += msg3;

					md = new MessageDialogue("", msg1, true,
							MessageDialogue.MSG_BUTTON_OKCANCEL, null);
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);

					final boolean canBuy = isCanPay;
					final VIPInfo info = buyPhysical;
					md.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int buttonId) {

							if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
								if (canBuy) {
									if (CommonData.player.currency >= info
											.getPayCost()) {
										TalkingDataHelper.getHelper().consume(
												"购买体力 + " + info.getPayCost()
														+ "天币",
												info.getPayCost());

									}
									Utilities.sendRequest(
											(byte) 58,
											(byte) 1, 40); // 请求
								}

							}
						}
					});

				}

			} else {// 不可以购买体力
				String msg = "";

				msg += Utilities.getLocalizeString(R.string.MessageDialog_notPay);
				// 购买提示
				if (physicalInfo != null) {// 玩家VIP等级
					if (physicalInfo.getVipLevel() > CommonData.player.vipLevel) {

						// 提示VIP等级提升 获得更多购买次数还可以继续购买
						if (CommonData.isTencentVersion()) {
							msg += Utilities.getLocalizeString(
									R.string.MessageDialog_VIPPay_QQ,
									String.valueOf(physicalInfo.getVipLevel()),
									String.valueOf(physicalInfo.getPayCount()));
						} else {
							msg += Utilities.getLocalizeString(
									R.string.MessageDialog_VIPPay,
									String.valueOf(physicalInfo.getVipLevel()),
									String.valueOf(physicalInfo.getPayCount()));
						}

					}
				}
				md = new MessageDialogue("", msg, true,
						MessageDialogue.MSG_BUTTON_OK, null);
				md.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(md);
			}
		}

		return md;

	}

	/**
	 * No buttons, so this dialog shows the spinner and countdown and closes itself after 30
	 * seconds while autoClose is true.
	 */
	public static MessageDialogue openSystemMsg(String id, String text, GTVM vm) {
		MessageDialogue md = new MessageDialogue(id, text, false, 0, vm);
		md.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(md);
		return md;
	}

	@Override
	public void close() {

		CommonComponent.getUIPanel().removeMessageDialogue(this);
	}

	/**
	 * The outer panel is relative with a zero bound, and the 450 × 300 content area sits at (10,
	 * 35). If both bits are set, the charge bit wins and only the charge button is created.
	 */
	protected Composite createChargeDialogueComposite() {

		Composite panel = new Composite();

		panel.setUiContainer(this);
		panel.setStyle(STYLE_NONE);
		panel.setSizeMode(SIZEMODE_RELATIVE);
		panel.setBound(new Rectangle(0, 0, 0, 0));

		content = new Composite();
		content.setId("contentCharge");
		content.setStyle(STYLE_NONE);
		content.setSizeMode(SIZEMODE_ABSOLUTE);
		content.setBound(new Rectangle(10, 35, 450, 300));
		content.setColorType(1);
		panel.addChild(content);


		/**
		 * 充值按钮
		 */
		Button btnCharge,btn = null;
		{
			if ((buttonsCharge & MSG_BUTTON_CHARGE) != 0) {
				
				btnCharge = new Button("btncharge", "");
				btnCharge.setbackgroudImage("charge_btn");
				btnCharge.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event evt) {
						boolean ret = false;

						// Event 3 notifies the handler with MSG_BUTTON_CHARGE and closes. 32768
						// and 32769 swap between the _p image and the plain image.
						switch (evt.event) {
						case 3:

							if (buttonHandler != null)
								buttonHandler.buttonPressed(MSG_BUTTON_CHARGE);

							close();

							ret = true;
							break;

						case 32768:

							evt.source
									.setbackgroudImage("charge_btn_p");
							ret = true;
							break;

						case 32769:

							evt.source
									.setbackgroudImage("charge_btn");
							ret = true;
							break;
						}

						return ret;
					}
				});

				btn = btnCharge;
			}else if((buttonsCharge & MSG_BUTTON_UPDATE) != 0){
				
				btnCharge = new Button("btnconfirm", "");
				btnCharge.setbackgroudImage("update_queding");
				btnCharge.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event evt) {
						boolean ret = false;

						switch (evt.event) {
						// The update button reports MSG_BUTTON_UPDATE and closes the dialog the
						// same way.
						case 3:

							if (buttonHandler != null)
								buttonHandler.buttonPressed(MSG_BUTTON_UPDATE);

							close();

							ret = true;
							break;

						case 32768:

							evt.source
									.setbackgroudImage("update_queding_p");
							ret = true;
							break;

						case 32769:

							evt.source
									.setbackgroudImage("update_queding");
							ret = true;
							break;
						}

						return ret;
					}
				});

				btn = btnCharge;
				
			}
		}
		/**
		 * 关闭按钮
		 */
		Button btnExit = new Button("btnExit", "");
		{

				btnExit.setbackgroudImage("cha");
				// The close button is always created. It reports MSG_BUTTON_CANCEL, so handlers
				// treat it like Cancel.
				btnExit.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event evt) {
						boolean ret = false;

						switch (evt.event) {
						case 3:

							if (buttonHandler != null)
								buttonHandler.buttonPressed(MSG_BUTTON_CANCEL);

							close();

							ret = true;
							break;

						case 32768:

							evt.source.setbackgroudImage("cha_anxia");
							ret = true;
							break;

						case 32769:

							evt.source.setbackgroudImage("cha");
							ret = true;
							break;
						}

						return ret;
					}
				});
		}

		// The action button sits at (143, 205) and the close button at the top-right corner (358,
		// 0). The btnExit test always passes.
		if (btn != null )
			panel.addChild(btn, new Rectangle(143, 205, 164, 70));
		if (btnExit != null)
			panel.addChild(btnExit, new Rectangle(358, 0, 39, 43));

		return panel;
	}
	/**
	 * Same layout as the charge form, but the content area is 370 wide, matching the unscaled wrap
	 * width used for the message.
	 */
	protected Composite createDialogueComposite() {

		Composite panel = new Composite();

		panel.setUiContainer(this);
		panel.setStyle(STYLE_NONE);
		panel.setSizeMode(SIZEMODE_RELATIVE);
		panel.setBound(new Rectangle(0, 0, 0, 0));

		content = new Composite();
		content.setId("content");
		content.setStyle(STYLE_NONE);
		content.setSizeMode(SIZEMODE_ABSOLUTE);
		content.setBound(new Rectangle(10, 35, 370, 130));
		content.setColorType(1);
		panel.addChild(content);


		/**
		 * 确定按钮
		 */
		Button btnOk = null;
		{
			if ((buttons & MSG_BUTTON_OK) != 0) {
				btnOk = new Button("btnOk", "");
				btnOk.setbackgroudImage(buttonImg[(MSG_BUTTON_OK - 1) * 2]);
				btnOk.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event evt) {
						boolean ret = false;

						switch (evt.event) {
						case 3:

							if (buttonHandler != null)
								buttonHandler.buttonPressed(MSG_BUTTON_OK);

							// Order: handler, removal from the panel, then the VM callback with
							// the dialog id and button id. The callback is skipped when vm is
							// null, as in the physical-power dialogs.
							close();

							if (vm != null)
								vm.call("export_msgboxButtonPressed", 2,
										new Object[]{id,MSG_BUTTON_OK});

							ret = true;
							break;

						case 32768:

							evt.source
									.setbackgroudImage(buttonImg[(MSG_BUTTON_OK - 1) * 2 + 1]);
							ret = true;
							break;

						case 32769:

							evt.source
									.setbackgroudImage(buttonImg[(MSG_BUTTON_OK - 1) * 2]);
							ret = true;
							break;
						}

						return ret;
					}
				});
			}
		}
		/**
		 * 取消按钮
		 */
		Button btnCancel = null;
		{
			if ((buttons & MSG_BUTTON_CANCEL) != 0) {
				btnCancel = new Button("btnCancel", "");
				btnCancel.setbackgroudImage(buttonImg[(MSG_BUTTON_CANCEL - 1) * 2]);
				btnCancel.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event evt) {
						boolean ret = false;

						switch (evt.event) {
						case 3:

							if (buttonHandler != null)
								buttonHandler.buttonPressed(MSG_BUTTON_CANCEL);

							close();

							if (vm != null)
								vm.call("export_msgboxButtonPressed", 2, new Object[] { id, MSG_BUTTON_CANCEL});

							ret = true;
							break;

						case 32768:

							evt.source
									.setbackgroudImage(buttonImg[(MSG_BUTTON_CANCEL - 1) * 2 + 1]);
							ret = true;
							break;

						case 32769:

							evt.source
									.setbackgroudImage(buttonImg[(MSG_BUTTON_CANCEL - 1) * 2]);
							ret = true;
							break;
						}

						return ret;
					}
				});
			}
		}

		// With only OK, it is centred at x 115. With Cancel present, OK moves to 15 and Cancel
		// goes 200 to the right at 215, whether or not OK exists.
		int buttonX = 115;

		if (btnCancel != null)
			buttonX = 15;

		if (btnOk != null)
			panel.addChild(btnOk, new Rectangle(buttonX, 175, 170, 60));
		if (btnCancel != null)
			panel.addChild(btnCancel,
					new Rectangle(buttonX + 200, 175, 170, 60));

		return panel;
	}

	public int getButtons() {
		return buttons;
	}

	public boolean isCloseable() {
		return closeable;
	}

	/**
	 * Pushes without adjustPosition, unlike the static open helpers.
	 */
	public void open() {
		CommonComponent.getUIPanel().pushMessageDialog(this);
	}

	/**
	 * Draws nothing; the dimming is done in paintFirst and the frame in paintBorder.
	 */
	@Override
	public void paintBackground(Graphics g) {
		
	}

	@Override
	public void paintBorder(Graphics g) {

		if (buttons > 0) {
			g.setClip(getX() - 25, getY(), getWidth() + 50, getHeight());
			g.drawImage(bgImg.getImage(), getX() - 25, getY());
		}
		
		if (buttonsCharge > 0) {
			// The charge image is centred on the view rather than on the dialog. The clip is 150
			// px taller than the bound so a taller image is not cut off.
			g.setClip(getX() - 25, getY(), getWidth() + 50, getHeight() + 150);
			g.drawImage(imgChargeBg, World.viewWidth/2 - imgChargeBg.getWidth() /2 , getY() );
		}
	}

	@Override
	public void paintFirst(Graphics g) {

		if (gl.enable) {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.setColor(0xA0000000);
			g.fillRect(0, 0, World.viewWidth, World.viewHeight);
		}
		else if (bg != null) {
			// the charge and update dialogs build no strip
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			// Tiles the strip left to right; for example, a 480-wide view draws it at 0, 200 and
			// 400.
			for (int i = 0; i < World.viewWidth; i += BG_WIDTH) 
				g.drawImage(bg, i, 0);
		}
	}

	@Override
	public void paintWidget(Graphics g) {

		super.paintWidget(g);

		int x, y;

		int w = msg.getMaxWidth();

		/*
		 * 居中显示
		 */
		if (content == null) {
			x = 5;
		} else {
			x = content.getX();
			x = x + (content.getWidth() - w) / 2;
		}
		/*
		 * 默认显示在屏幕中间
		 */
		y = World.viewHeight / 2;

		g.setClip(0, 0, World.viewWidth, World.viewHeight);
		g.setFont(Utilities.font);
		int viewY ;
		// The horizontal image scale also scales this vertical offset. The no-button value
		// computed here goes unused, because text without buttons is drawn at dialogueY.
		float scaleY = ResolutionHelper.sharedResolutionHelper().getImageScale().x;
		if(scaleY != 1){
			viewY = (int)(40 * scaleY);
			if(buttons<=0){
				viewY = (int) ((y + 50) * scaleY);
			}
		}else{
			viewY = 40;
		}
		
		// The countdown runs only for plain no-button dialogs. count rises by at most one per
		// frame while the whole seconds left are below 30 - count. At 2.5 s, 27 s remain, so count
		// steps 0→1→2→3 over three frames, then holds.
		if (buttons <= 0 && count <= 30 && !(this instanceof ShowObjectDialog) && buttonsCharge ==0) {

			zaiRuTurnJgSprite.visit(g);
			g.setFont(Utilities.font);
			g.setColor(0xFFFF00);
			Tool.draw3DString(g, String.valueOf(30 - count), World.viewWidth
					/ 2 - 5, getY() + getHeight() - Utilities.font.getHeight()
					* 2, 0xffff00, 0);
			if ((end - System.currentTimeMillis()) / 1000 < 30 - count)
				this.count++;

			// Once the deadline passes, integer division yields 0, so count climbs to 30. This
			// block still runs at count 30 and closes the dialog.
			if (count == 30 && autoClose)
				this.close();

		}
		
	
		// Charge and update dialogs draw no message text here, only their background and buttons.
		if(buttonsCharge > 0){
			
		}else{
			if (buttons <= 0)
				msg.draw3D(g, x, dialogueY, 0xffffff, 0, Tool.DRAW3D_STRING_BEST);
			else
				msg.draw3D(g, x, getY() + viewY, 0xffffff, 0,
						Tool.DRAW3D_STRING_BEST);
		}
	}

	/**
	 * Called from every button's event handler before close; a null handler is skipped.
	 */
	public void setButtonHandler(MsgButtonHandler handler) {
		this.buttonHandler = handler;
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}
}
