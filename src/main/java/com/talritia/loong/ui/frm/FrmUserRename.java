/*
 * Runs the rename form as a small exchange with the server. Confirm checks the typed name, keeps
 * it in nameString and asks 48/106 under a wait notice, and handleSegment answers the 48 replies.
 * A free name opens a cost dialog whose OK either offers charging or sends 48/108; a taken name or
 * a failed rename shows a one-button notice. The constructor turns other UI input off and
 * registers the handler, and close() undoes both before closing the form; it is reached from the
 * close button or a successful rename.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;

import javax.microedition.lcdui.Font;

/**
 * Player rename, opened by using a rename card. Same form and flow as FrmGuildRename, whose texts
 * it leaves as the form lays them out: 48/106 (card id, name) asks whether the name is free, 48/107
 * answers (i32 taken, str name, i32 cost), 48/108 (card id, name) renames and 48/109 answers (i32
 * result, 0 = done).
 */
public class FrmUserRename implements IMessageHandler {

	private UIContainer con;
	private int itemId;
	/**
	 * The name last submitted by Confirm; a 48/109 result of 0 stores it as the player's name.
	 */
	private String nameString;
	private Widget btnConfirm;

	/** Other UI input stays off until close(). */
	public FrmUserRename(int itemId) {
		this.itemId = itemId;
		byte[] b = CommonComponent.getUIPanel().loadForm("frmUserRename");
		con = CommonComponent.getUIPanel().createFromFile(b, null, null);
		// Paired with the all-true call in close(), which turns input back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		initFrm();
		// Registered after initFrm has built and pushed the form, so replies always find con set;
		// close() unloads it.
		CommonProcessor.registerMessageHandler(this);
	}

	private void initFrm() {
		final Widget close = (Button) con.findWidget("btnClose");
		close.setbackgroudImage("cha");
		close.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				// Event 3 closes the form; 32768 and 32769 swap the button between its two images.
				case 3:
					close();
					break;
				case 32768:
					close.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					close.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		btnConfirm = con.findWidget("btnOK");
		btnConfirm.setbackgroudImage("queding");
		btnConfirm.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3: {
					String input = con.findWidget("input").getTitle();
					// A null or empty title sends nothing and shows the empty-name notice instead.
					if (input == null || input.length() == 0) {
						showInfo(Utilities.getLocalizeString(R.string.FrmGuildRename_nullInfo));
					} else {
						nameString = input;
						Utilities.sendRequest((byte) 48, (byte) 106, itemId, nameString);
						// This wait notice stays until the 48/107 reply clears the dialogs.
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
					}
					break;
				}
				case 32768:
					btnConfirm.setbackgroudImage("queding_x");
					break;
				case 32769:
					btnConfirm.setbackgroudImage("queding");
					break;
				}
				return false;
			}
		});

		// The current name is shown where the guild form shows the guild.
		con.findWidget("cText5").setFont(Font.getFont(0, 0, 14));
		con.findWidget("cText5").setFtColor(-1);
		con.findWidget("cText5").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("cText5").setTitle(CommonData.player.name);
		con.findWidget("input").setName(Utilities.getLocalizeString(R.string.FrmUserRename_KuaiDian6Zi));
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/** A one-button notice; the input field is emptied. */
	private void showInfo(String text) {
		MessageDialogue dialog = new MessageDialogue("userrename", text, true, MessageDialogue.MSG_BUTTON_OK, null);
		dialog.setFont(Font.getFont(0, 0, 20));
		dialog.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(dialog);
		// Emptying the input means a retry needs the name typed again.
		con.findWidget("input").setTitle("");
	}

	public void close() {
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
		// Input is re-enabled and the handler unloaded before the form closes, so no later 48
		// reply reaches it.
		con.close();
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		// Every path returns false, even for segments read here, so this handler never claims one.
		if (segment.mainType != 48) {
			return false;
		}
		if (segment.subType == 107) {
			// Read in the order taken, name, cost, which must match the reply layout.
			int taken = segment.readInt();
			final String name = segment.readString();
			final int cost = segment.readInt();
			// Removes the wait notice before any answer is shown; a taken value other than 0 or 1
			// then shows nothing.
			CommonComponent.getUIPanel().clearMessageDialogue();
			if (taken == 1) {
				showInfo(Utilities.getLocalizeString(R.string.FrmGuildRename_nameUsed));
			} else if (taken == 0) {
				// The cost and the proposed name in yellow; OK pays, or offers charging when short.
				MessageDialogue dialog = new MessageDialogue("userrename", Utilities.getLocalizeString(R.string.FrmUserRename_tishi, "" + cost) + "<cffff00>" + name + "</c>", true,
						MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
				dialog.setFont(Font.getFont(0, 0, 20));
				dialog.adjustPosition();
				dialog.setButtonHandler(new MsgButtonHandler() {

					@Override
					public void buttonPressed(int button) {
						// Any button but OK, such as Cancel, drops the rename without a request.
						if (button != MessageDialogue.MSG_BUTTON_OK) {
							return;
						}
						// With currency 50 and cost 100 the charge offer opens and nothing is
						// sent; with currency 100 the request goes out, as an equal amount is
						// enough.
						if (CommonData.player.currency < cost) {
							MessageDialogue charge = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
									MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
							charge.adjustPosition();
							charge.open();
							charge.setButtonHandler(new MsgButtonHandler() {

								@Override
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
										// isOpenNewCharage 0 opens the VIP form, any other value
										// the recharge screen.
										if (CommonData.isOpenNewCharage == 0) {
											new FrmVIPUI();
										} else {
											new RechargeUI();
										}
									}
								}
							});
						} else {
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							// Sends the name from the 48/107 reply, not nameString.
							Utilities.sendRequest((byte) 48, (byte) 108, itemId, name);
						}
					}
				});
				CommonComponent.getUIPanel().pushMessageDialog(dialog);
			}
		} else if (segment.subType == 109) {
			CommonComponent.getUIPanel().clearMessageDialogue();
			// Result 0 stores nameString as the player's name and closes; any other result shows
			// the failure notice and keeps the form open.
			if (segment.readInt() == 0) {
				CommonData.player.name = nameString;
				close();
			} else {
				showInfo(Utilities.getLocalizeString(R.string.FrmGuildRename_chargeFailed));
			}
		}
		return false;
	}
}
