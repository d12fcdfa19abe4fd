/*
 * Builds and runs the charge-prize window. The constructor loads the frmChargePrize form, fills it
 * in initFrm, pushes it onto the UI panel and registers this object for server messages. initFrm
 * adds one fixed-size card per ChargePrize from CommonData to a scrolling composite through
 * addContent; each card shows the charge amount, optional VIP, copper and flame rewards, item
 * names, a description and a claim button. Pressing an unclaimed card's button sends request 48/68
 * with the prize id and opens a waiting message. handleSegment takes the 48/69 reply, clears that
 * message, locks the matching button and marks the prize as claimed in CommonData.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.frm.data.ChargePrizeItem;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.ScrollComposite;
import com.talritia.loong.ui.widget.VIPLabel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 充值大礼界面
 */
public class FrmChargePrizeUI implements IMessageHandler {

	/**
	 * Form container built in the constructor; handleSegment looks up claim buttons in it by id.
	 */
	private UIContainer con;

	/**
	 * Scrolling holder for the cards; initFrm must create it before any addContent call, since
	 * each card is added to it.
	 */
	private ScrollComposite composite; // 容器

	private String chargeCompId = "chargePrize_"; // id

	public FrmChargePrizeUI() {
		byte[] res = CommonComponent.getUIPanel().loadForm("frmChargePrize");

		con = CommonComponent.getUIPanel().createFromFile(res, null, null);

		// 初始化
		initFrm();

		// 显示
		CommonComponent.getUIPanel().pushUI(con);

		// Registered only after the form is pushed, and unregistered again in close.
		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * 添加内容
	 */
	private void addContent(final ChargePrize chargePrize) {
		// Each card is 155 by 340 with background and border styles removed; its id is the prefix
		// plus the prize id.
		Composite c = new Composite();
		c.setId(chargeCompId + chargePrize.getId());
		c.setBound(new Rectangle(0, 0, 155, 340));
		c.removeStyleFlag(Widget.STYLE_BACKGROUND);
		c.removeStyleFlag(Widget.STYLE_BORDER);

		Button panel = new Button("btnBg", "");
		panel.setbackgroudImage("charge_prize_itembg");
		panel.setBound(new Rectangle(5, 5, 145, 265));
		c.addChild(panel);

		// 充值金额
		ColorLabel lblTitle = new ColorLabel(Utilities
				.getLocalizeString(R.string.FrmChargePrizeUI_chargeTip3));
		lblTitle.addStyleFlag(Widget.STYLE_HCENTER);
		lblTitle.setFtColor(0xFFFF00);
		lblTitle.setBound(new Rectangle(5, 10, 145, 30));
		c.addChild(lblTitle);

		Label lblCharge = new Label("");
		lblCharge.setBound(new Rectangle(5, 40, 145, 30));
		c.addChild(lblCharge);

		// The amount is drawn by hand when the label receives event 13, whose parameter carries
		// the Graphics; the handler returns false either way.
		lblCharge.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				if (event.event == 13) {
					Graphics g = (Graphics) event.param.eventParam;

					// 充值金额
					String charge = String.valueOf(chargePrize.getChargeAmt());

					// Slot 0 holds the yuanbao icon and slots 1..n one digit image each; for an
					// amount of 648 the row is yuanbao_home, charge_number_6, charge_number_4,
					// charge_number_8.
					Image[] image = new Image[charge.length() + 1];

					for (int i = 1; i < charge.length() + 1; i++) {
						image[i] = ImageManager.getImage("charge_number_"
								+ charge.substring(i - 1, i));
					}

					image[0] = ImageManager.getImage("yuanbao_home");

					int sum = 0;
					for (Image temp : image) {
						sum += temp.getWidth();
					}

					// Centres the whole row: with a 145-wide label and images totalling 85 pixels,
					// drawing starts (145 - 85) / 2 = 30 pixels in from the label's x, and each
					// image follows the previous one.
					int x = lblCharge.getX() + (lblCharge.getWidth() - sum) / 2;
					int y = lblCharge.getY();

					for (Image temp : image) {
						g.drawImage(temp, x, y);
						x += temp.getWidth();
					}
				}
				return false;
			}
		});

		// 赠送VIP
		ChargePrizeItem cpi = chargePrize.getPrize(-1);
		if (cpi != null) {
			// 赠送
			Label lblSongTip = new Label("");
			// When CommonData.isTencentVersion() is true the give badge and VIP label sit further
			// left and the VIP label is wider.
			lblSongTip.setbackgroudImage("charge_prize_give");
			/*
			 * 腾讯版
			 */
			if (CommonData.isTencentVersion()) {
				lblSongTip.setBound(new Rectangle(15, 70, 30, 30));
			} else {
				lblSongTip.setBound(new Rectangle(25, 70, 30, 30));
			}
			c.addChild(lblSongTip);

			// VIP
			VIPLabel lblVip = new VIPLabel(cpi.getValue());
			if (CommonData.isTencentVersion()) {
				lblVip.setBound(new Rectangle(50, 75, 100, 25));
			} else {
				lblVip.setBound(new Rectangle(60, 75, 80, 25));
			}
			lblVip.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
			c.addChild(lblVip);
		}

		// 铜钱
		cpi = chargePrize.getPrize(0);
		if (cpi != null) {
			// -1 marks a value that failed to parse; only positive amounts add the icon and amount
			// row, so a zero, negative or non-numeric value shows nothing.
			int money = -1;

			try {
				money = Integer.parseInt(cpi.getValue());
			} catch (NumberFormatException e) {

			}

			if (money > 0) {
				Label iconVip = new Label("");
				iconVip.setBound(new Rectangle(15, 110, 59, 23));
				iconVip.setbackgroudImage("tongqian");
				c.addChild(iconVip);

				ColorLabel tongqian = new ColorLabel(Utilities
						.getMoneyString(money));
				tongqian.setFtColor(0xffff00);
				tongqian.setBound(new Rectangle(75, 110, 80, 23));
				tongqian.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
				c.addChild(tongqian);
			}
		}

		// 火苗
		cpi = chargePrize.getPrize(3);
		// Reward key 3 is handled like the copper row but placed at y 136 with the huomiao icon.
		if (cpi != null) {
			int money = -1;

			try {
				money = Integer.parseInt(cpi.getValue());
			} catch (NumberFormatException e) {

			}

			if (money > 0) {
				Label iconVip = new Label("");
				iconVip.setBound(new Rectangle(15, 136, 59, 25));
				iconVip.setbackgroudImage("huomiao");
				iconVip.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
				c.addChild(iconVip);

				ColorLabel tongqian = new ColorLabel(Utilities
						.getMoneyString(money));
				tongqian.setFtColor(0xffff00);
				tongqian.setBound(new Rectangle(75, 136, 80, 25));
				tongqian.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
				c.addChild(tongqian);
			}
		}

		// Item names start at y 170 and each takes 30 pixels, so the description lands just below
		// the last name.
		int y = 170;

		if (!chargePrize.getPrize().equals("")) {

			// The prize string is split on a literal pipe: "A|B" gives two centred labels at y 170
			// and 200, coloured by the prize quality, and the description then sits at y 230.
			String[] prizeNames = chargePrize.getPrize().split("[|]");

			for (int i = 0; i < prizeNames.length; i++) {

				ColorLabel label = new ColorLabel(prizeNames[i]);
				label.addStyleFlag(Widget.STYLE_HCENTER);
				label.setBound(new Rectangle(10, y, 140, 25));
				label.setFont(Font.getFontWithSize(22));
				label.setFtColor(Tool.getQuanlityColor(chargePrize.getQuality()));
				c.addChild(label);

				y += 30;
			}
		}

		if (!chargePrize.getDesc().equals("")) {
			Label lblBook = new Label(chargePrize.getDesc());
			lblBook.setBound(new Rectangle(10, y, 130, 20));
			lblBook.setFont(Font.getFontWithSize(18));
			lblBook.addStyleFlag(Widget.STYLE_HCENTER);
			lblBook.setFtColor(0xffffff);
			c.addChild(lblBook);
		}

		// The button id ends with the prize id so handleSegment can find it from the server reply.
		Button btnCharge = new Button("charge_prize_get_" + chargePrize.getId(), "");
		btnCharge.addStyleFlag(Widget.STYLE_GRAY);
		String buttonName = "btn_charge_prize_get";

		// State 1 shows the claimed image and disables the button; state 2 disables it but keeps
		// the claim image; only state 0 gets the click handler below.
		if (chargePrize.getState() == 1) {
			buttonName = "btn_charge_prize_got";
			btnCharge.setEnabled(false);
		}

		if (chargePrize.getState() == 2) {
			btnCharge.setEnabled(false);
		}

		btnCharge.setBound(new Rectangle(5, 270, 145, 70));
		btnCharge.setbackgroudImage(buttonName);

		if (chargePrize.getState() == 0) {
			btnCharge.addEventHandler(new EventHandler() {

				public boolean handleEvent(Event event) {
					// Events 32768 and 32769 swap between the _p and normal claim images.
					if (event.event == 32768) {
						btnCharge.setbackgroudImage("btn_charge_prize_get_p");
					} else if (event.event == 32769) {
						btnCharge.setbackgroudImage("btn_charge_prize_get");
					}

					// Event 3 sends request 48/68 with the prize id and opens a waiting message
					// that the 48/69 reply clears.
					if (event.event == 3) {
						Utilities.sendRequest((byte) 48, (byte) 68,
								chargePrize.getId());

						MessageDialogue.openSystemMsg("", Utilities
								.getLocalizeString(R.string.FrmChargePrizeUI_waiting),
								null);

					}

					return false;
				}
			});
		}

		c.addChild(btnCharge);

		composite.addChild(c);

		// Recomputed after every card so the scroll area covers all cards added so far.
		composite.computeSize();
	}

	/**
	 * 初始化界面内容
	 */
	private void initFrm() {
		// The scroll area spans the form's container minus 10 pixels on each side and hides
		// children outside it.
		Composite background = con.getContainer();

		composite = new ScrollComposite();
		composite.setScaled(true);
		composite.setBound(new Rectangle(10, 0, background.getWidth() - 20,
				background.getHeight()));
		composite.setStyle(Widget.STYLE_HIDE_OUTSIDE);

		// 提示
		Widget lblTip = con.findWidget("lblTip");
		lblTip.setTitle(Utilities
				.getLocalizeString(R.string.FrmChargePrizeUI_chargeTip1));
		lblTip.setFtColor(0xffff00);
		Widget lblVipTip = con.findWidget("lblVipTip");
		// Fills in the player's total charge from CommonData.
		lblVipTip.setTitle(Utilities.getLocalizeString(
				R.string.FrmChargePrizeUI_chargeTip, String
						.valueOf(CommonData.player.totalCharge)));

		con.findWidget("image").setbackgroudImage("yuanbao");
		con.findWidget("lblVipTip2").setFtColor(0xffff00);
		/*
		 * 腾讯封装
		 */
		if (CommonData.isTencentVersion()) {
			// The VIP level text uses a different string resource when
			// CommonData.isTencentVersion() is true.
			con.findWidget("lblVipTip2").setTitle(
					Utilities.getLocalizeString(
							R.string.FrmChargePrizeUI_chargeTip2_QQ,
							String.valueOf(CommonData.player.vipLevel)));
		} else {
			con.findWidget("lblVipTip2").setTitle(
					Utilities.getLocalizeString(
							R.string.FrmChargePrizeUI_chargeTip2,
							String.valueOf(CommonData.player.vipLevel)));
		}
		lblVipTip.setFtColor(0xffff00);
		lblVipTip.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);

		con.findWidget("btnTitle").setbackgroudImage("charge_prize_title");

		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {

				// Returns true for the two image-swap events and for event 3, which closes the
				// window; every other event returns false.
				boolean isSucess = true;

				if (event.event == 32768) {
					btnExit.setbackgroudImage("cha_anxia");

				} else if (event.event == 32769) {
					btnExit.setbackgroudImage("cha");

				} else if (event.event == 3) {
					close();
				} else {
					isSucess = false;
				}

				return isSucess;
			}

		});

		// 添加充值礼包
		for (ChargePrize cp : CommonData.getChargePrizes()) {
			// Cards are added in the order CommonData.getChargePrizes() returns them.
			addContent(cp);
		}

		// The scroll area is attached to the form only after all cards are in it.
		background.addChild(composite);
	}

	/**
	 * 关闭当前界面
	 */
	public void close() {
		// Unregisters before closing so no further replies reach a closed form.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}

	@Override
	public boolean handleSegment(UWAPSegment seg) {
		// Only reply 48/69 is read, and the method returns false for every segment.
		if (seg.mainType == 48) {
			switch (seg.subType) {

			case 69: // 领取结果
				// Clears the waiting message opened when a claim button was pressed.
				CommonComponent.getUIPanel().clearMessageDialogue();
				int resutId = seg.readInt();
				String resultMsg = seg.readString();

				// A positive id marks success: the matching button, if found, is disabled and
				// shows the claimed image, and the prize's state in CommonData becomes 1 so a
				// reopened window builds it as claimed.
				if (resutId > 0) {

					Widget btnGet = con.findWidget("charge_prize_get_"
							+ resutId);
					if (btnGet != null) {
						btnGet.setEnabled(false);
						btnGet
								.setbackgroudImage("btn_charge_prize_got");
					}

					// 更新内存数据
					for (ChargePrize prize : CommonData.getChargePrizes()) {
						if (prize.getId() == resutId) {
							prize.setState((byte) 1);
						}
					}
				}

				// A non-empty server message is shown in an info dialogue whatever the id.
				if (!resultMsg.equals("")) {
					MessageDialogue.openInfo("", resultMsg, null);
				}

				break;

			}
		}
		return false;
	}

}
