/*
 * Runs the guild rename flow: the user types a name, the server checks it, the user confirms the
 * cost, and the server reports whether the charge went through. The constructor loads the
 * "frmUserRename" layout, disables the other UI, fills the labels, pushes the form and registers
 * this object as a segment handler. The confirm button sends 122/50 with the typed name. Reply
 * 122/51 says whether the name is taken and what it costs. Confirming with enough currency sends
 * 122/52, and reply 122/53 reports the outcome. On success, pressing OK calls close, which
 * re-enables the other UI and unregisters the handler.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 帮派重命名
 */
public class FrmGuildRename implements IMessageHandler {

	/**
	 * Set by the constructor and cleared by close.
	 */
	public static FrmGuildRename instance;
	private UIContainer con = null;

	/**
	 * Holds the last name sent with request 122/50.
	 */
	private String nameString;
	private long tianBi;

	private int num;
	private int ciShu;
	private Widget btnConfirm;

	public FrmGuildRename() {
		instance = this;
		byte[] b = CommonComponent.getUIPanel().loadForm("frmUserRename");
		con = CommonComponent.getUIPanel().createFromFile(b, null, null);
		// Disables the other UI while this form is open; close turns it back on by passing true
		// for all four flags.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		initFrm();
		CommonProcessor.registerMessageHandler(this);
	}
	
	private void btnRenameListener(){
		btnConfirm.setbackgroudImage("queding");
		btnConfirm.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3: {
					// A null or empty input shows a dialog, resets the input to "" and sends
					// nothing.
					if(con.findWidget("input").getTitle() == null||con.findWidget("input").getTitle().length() == 0){
						
						MessageDialogue dialog = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmGuildRename_nullInfo), true,
								MessageDialogue.MSG_BUTTON_OK,
								null);
						dialog.setFont(Font.getFont(0, 0, 20));
						dialog.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(dialog);
						con.findWidget("input").setTitle("");
					}
					else{
						nameString =con.findWidget("input").getTitle();
						// The name is sent exactly as typed. The waiting message opened below is
						// closed when reply 122/51 or 122/53 arrives.
						Utilities.sendRequest(
								(byte) 122,
								(byte) 50,
								nameString);
						MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
					}
				}
					break;
					
				// 32768 swaps in "queding_x" and 32769 restores "queding". The handler returns
				// false for every event.
				case 32768: {
					btnConfirm.setbackgroudImage("queding_x");
				}
					break;
				case 32769:
					btnConfirm.setbackgroudImage("queding");
					break;
				}
				return false;
			}
		});
	}

	private void initFrm() {
		Widget close = (Button) con.findWidget("btnClose");
		close.setbackgroudImage("cha");
		// Event 3 closes the form; 32768 and 32769 swap between "cha_anxia" and "cha".
		close.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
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
		
		btnConfirm = ((Button) con.findWidget("btnOK"));
		
		con.findWidget("cText1").setFont(Font.getFont(0, 0, 30));
		con.findWidget("cText1").setFtColor(0xffff00);
		
		con.findWidget("cText1").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("cText1").setTitle(Utilities.getLocalizeString(R.string.FrmGuildRename_rename));
		
		con.findWidget("cText2").setFont(Font.getFont(0, 0, 20));
		con.findWidget("cText2").setFtColor(-1);
		con.findWidget("cText2").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("cText2").setTitle(Utilities.getLocalizeString(R.string.FrmGuildRename_rename01));
		
		con.findWidget("cText3").setFont(Font.getFont(0, 0, 20));
		con.findWidget("cText3").setFtColor(-1);
		con.findWidget("cText3").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("cText3").setTitle(Utilities.getLocalizeString(R.string.FrmGuildRename_rename02));
		
		con.findWidget("cText5").setFont(Font.getFont(0, 0, 14));
		con.findWidget("cText5").setFtColor(-1);
		con.findWidget("cText5").addStyleFlag(Widget.STYLE_HCENTER);
		// The cText5 label shows the player's guild info string unchanged.
		String guildInfo =  CommonData.player.getGuildInfo();
		con.findWidget("cText5").setTitle(guildInfo);
		
		// Crops "emperor_0" from its top-left corner, keeping its full width and a height of 257
		// scaled by ResolutionHelper.
		con.findWidget("img").setbackgroudImage(Image.createImage(ImageManager.getImage("emperor_0"), 0, 0,  ImageManager.getImage("emperor_0").getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(257), 0));
		con.findWidget("btnTitleText").setbackgroudImage("guild_rename");
		con.findWidget("input").setName(Utilities.getLocalizeString(R.string.FrmUserRename_KuaiDian6Zi));
		btnRenameListener();
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Re-enables the other UI, unregisters the handler, closes the container and clears instance,
	 * so no later reply reaches this form.
	 */
	public void close() {
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}

	@Override
	public boolean handleSegment(final UWAPSegment segment) {

		switch (segment.mainType) {
		case 122: {
			switch (segment.subType) {
			case 51: {
				// 判断名称存在状态

				int value = segment.readInt();
				final String name = segment.readString();
				final int cost = segment.readInt();

				CommonComponent.getUIPanel().clearMessageDialogue();
				// 判断名称是否已经存在
				// 弹出框提示名字存在
				if (/* 已经存在 */value == 1) {
					MessageDialogue dialog = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmGuildRename_nameUsed),
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.setFont(Font.getFont(0, 0, 20));
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
					con.findWidget("input").setTitle("");
					
				}
				// 如果不存在则弹出框提示重命名扣费
				else if(value == 0){
					// The prompt is a localized template filled with the cost, followed by the
					// name wrapped in a yellow color tag.
					MessageDialogue dialog = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmUserRename_tishi, ("" + cost)) +"<cffff00>"+ name + "</c>", true,
							MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
					dialog.setFont(Font.getFont(0, 0, 20));
					dialog.adjustPosition();
					dialog.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								// Currency is checked on the client before sending. With currency
								// 80 and a cost of 100, a charge dialog opens instead of request
								// 122/52.
								if(CommonData.player.currency < cost){
									MessageDialogue dialog2 = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
											MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
									dialog2.adjustPosition();
									dialog2.open();
									dialog2.setButtonHandler(new MsgButtonHandler() {
										
										@Override
										public void buttonPressed(int button) {
											if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
												// isOpenNewCharage 0 opens FrmVIPUI; any other value
												// opens RechargeUI.
												if(CommonData.isOpenNewCharage==0){
													new FrmVIPUI();
												}else {
												    new RechargeUI();
												}
											}									
										}
									});
								}
								else{								
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
								// Request 122/52 carries no data.
								Utilities.sendRequest(
										(byte) 122,
										(byte) 52);
								}
								
								
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
				}
				break;
			}
			// 扣费
			case 53: {
				CommonComponent.getUIPanel().clearMessageDialogue();

				// Reply 122/53 carries one int: 0 means the charge succeeded, and any other value
				// means it failed.
				int value = segment.readInt();
				if(value == 0){
					MessageDialogue dialog = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmGuildRename_chargeSuccess),
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.setFont(Font.getFont(0, 0, 20));
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
					con.findWidget("input").setTitle("");
				
					// After success, pressing OK closes the whole form. The failure dialog leaves
					// the form open so another name can be tried.
					dialog.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								close();
							}
						}
					});
				}
				else
				{
					MessageDialogue dialog = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmGuildRename_chargeFailed),
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.setFont(Font.getFont(0, 0, 20));
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
					con.findWidget("input").setTitle("");
				}
			}
			default:
				break;
			}
		}
		}

		// Returns false for every segment, handled or not.
		return false;
	}
}
