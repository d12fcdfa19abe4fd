/*
 * Shows a shop form of ten fixed top-up packs and, once the player buys one, starts a charge
 * through the channel plugin. The constructor disables the main UI and loads the layout. It then
 * wires the grid and exit button in initFrm, registers this object for server segments and fills
 * itemList. The grid reads its rows from itemList on demand. Tapping a row opens a detail dialog,
 * then a confirm dialog, then the charge, and a successful charge is reported to the account
 * center. close() reverses the constructor's UI and handler changes.
 */
package com.talritia.loong.ui.frm;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.CmccStoreItem;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

public class FrmCmccMMSmsShop implements IMessageHandler {
	
	/**
	 * Rows shown by the grid, in the same order as the parallel arrays below; the content provider
	 * reads it lazily, so it can be filled after the provider is set.
	 */
	private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
	private UIContainer con;
	/**
	 * codes, names, prices and tips are parallel arrays indexed by the same pack index, and the
	 * loop in genCmccMMSmsShop runs over names.length, so every array needs at least that many
	 * entries.
	 */
	private String[] codes = {
			"MM_PAYCODE_01",
			"MM_PAYCODE_02",
			"MM_PAYCODE_03",
			"MM_PAYCODE_04",
			"MM_PAYCODE_05",
			"MM_PAYCODE_06",
			"MM_PAYCODE_07",
			"MM_PAYCODE_08",
			"MM_PAYCODE_09",
			"MM_PAYCODE_10"
	};
	private String[] names = { "1元天币包","2元天币包","4元天币包", "6元天币包","8元天币包","10元天币包",
								"15元天币包","20元天币包","25元天币包", "30元天币包" };
	private int[] prices = { 1, 2, 4, 6, 8, 10,15,20,25,30 };
	private int icon = 170;
	private String[] tips = {"购买1元天币包，获得10天币。只需支付1元，现在购买吗？",
							 "购买2元天币包，获得20天币。只需支付2元，现在购买吗？",
							 "购买4元天币包，获得40天币。只需支付4元，现在购买吗？",
							 "购买6元天币包，获得60天币。只需支付6元，现在购买吗？",
							 "购买8元天币包，获得80天币。只需支付8元，现在购买吗？" ,
							 "购买10元天币包，获得100天币。只需支付10元，现在购买吗？" ,
							 "购买15元天币包，获得150天币。只需支付15元，现在购买吗？" ,
							 "购买20元天币包，获得200天币。只需支付20元，现在购买吗？" ,
							 "购买25元天币包，获得250天币。只需支付25元，现在购买吗？" ,
							 "购买30元天币包，获得300天币。只需支付30元，现在购买吗？" };

	public FrmCmccMMSmsShop() {
		// Disabled here and re-enabled in close(), so every form that is opened must be closed.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] data = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);

		// initFrm needs con, so the layout must be created first; initFrm also pushes the form
		// onto the UI panel.
		initFrm();
		
		con.setTransparent(true);
		
		// Lets handleSegment receive server segments until close() unloads this handler.
		CommonProcessor.registerMessageHandler(this);

		con.findWidget("btnTitle").setbackgroudImage("shop_title");
		
		// Runs after initFrm so the grid already exists and can be refreshed with the new rows.
		requestItemList();
		
	}
	
	/**
	 * Each call appends another full set of packs to itemList, so it runs once per form.
	 */
	private void genCmccMMSmsShop(){
		for(int i=0; i<names.length; i++){
			GameItem item = new GameItem();

			item.iconId = icon;
			item.name = names[i];
			// Multiplication binds before concatenation, so a price of 6 gives "购买后获得60天币", not
			// "610".
			item.desc = "购买后获得" + prices[i] * 10 + "天币";
			item.quanlity = 1;

			CmccStoreItem storeItem = new CmccStoreItem();
			storeItem.setIndex(i);
			storeItem.setConsumeCode(codes[i]);
			storeItem.setItem(item);
			storeItem.setPrice(prices[i]);
			itemList.add(storeItem);
		}
		
		CommonComponent.getUIPanel().clearMessageDialogue();

		GridPanel grid = (GridPanel) con.findWidget("gridItems");
		// Guards the refresh even though initFrm has already cast and used this widget.
		if (grid != null) {
			grid.refresh();
		}
	}

	private void initFrm() {
		ColorLabel icl = (ColorLabel) con.findWidget("lblTip");
		icl.setFont(Font.getFont(40));
		icl.setTitle("充值异常专线：010-55550123");
		icl.setFtColor(0xff0000);
		icl.setBgColor(0xffffff);

		GridPanel grid = (GridPanel) con.findWidget("gridItems");
		grid.useShopItemPanel();
		grid.setContentProvider(new GridContentProvider() {

			@Override
			public Object getGridData(int rowIndex) {
				return itemList.size() > rowIndex ? itemList.get(rowIndex)
						.getItem() : null;
			}

			@Override
			public ImageSet getGridIcon(int rowIndex) {
				return itemList.size() > rowIndex ? itemList.get(rowIndex)
						.getItem().getIcon() : null;
			}

			@Override
			public String getGridSubTitle1(int rowIndex) {
				return itemList.size() > rowIndex
						? itemList.get(rowIndex).getPrice() + "元"
						: "";
			}

			@Override
			public int getGridSubTitle1Color(int rowIndex) {
				return 0x00ff00;
			}

			@Override
			public String getGridSubTitle2(int rowIndex) {
				return "";
			}

			@Override
			public int getGridSubTitle2Color(int rowIndex) {
				return 0x00ff00;
			}

			@Override
			public String getGridTitle(int rowIndex) {
				return itemList.size() > rowIndex
						? itemList.get(rowIndex).getItem().name
						: "";
			}

			@Override
			public int getGridTitleColor(int rowIndex) {
				return itemList.size() > rowIndex
						? Tool.getQuanlityColor(itemList.get(rowIndex)
								.getItem().quanlity)
						: 0;
			}

			@Override
			public int initGridSize() {
				// Keeps at least one cell while the list is empty, while initOpenSize reports 0;
				// with ten packs both return 10.
				return itemList.size() == 0 ? 1 : itemList.size();
			}

			@Override
			public int initOpenSize() {
				return itemList.size();
			}
		});

		grid.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Events 8 and 9 share one path; eventX is used as the row index into itemList.
				case 8:
				case 9:
					final CmccStoreItem csi = itemList.get(e.param.eventX);

					GameItem item = csi.getItem();
					int playerId = CommonData.player.id;

					// 打开窗口在点击的位置上
					int[] actions = { 1 };
					String[] labels = { "购买" };
					ShowObjectDialog dlg = new ShowObjectDialog(
							"",
							item,
							playerId,
							MessageDialogue.MSG_BUTTON_OK,
							actions,
							labels,
							e.param.pointX,
							e.param.pointY, null);
					dlg.open();

					dlg.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int action) {
							// Only action 1 (the single "购买" button) leads to the purchase
							// confirmation, and the prompt text is chosen by the pack's stored
							// index.
							if (action == 1) {
								MessageDialogue
										.openConfirm(
												"",
												tips[csi.getIndex()], null)
										.setButtonHandler(new MsgButtonHandler() {

											@Override
											public void buttonPressed(int action) {
												switch (action) {
												case MessageDialogue.MSG_BUTTON_OK:
													// Charges by the pack's consume code with a zero
													// amount argument, passing "talritiaId,serverId" of
													// the current account as the extra string.
													TalritiaChannelPlugins.inst().charge(LoongActivity.instance,
															"", csi.getConsumeCode(), "", "", 0.0F, 
															CommonData.account.talritiaId+ ","
															+ CommonData.account.serverId,
															new IChargeCallback() {
														
														@Override
														public void onSuccess(String transaction) {
															try {
																// Reports the transaction id plus the server id to
																// the account center, in that write order.
																UWAPSegment segment = new UWAPSegment(
																		(byte) 16,
																		(byte) 71);
																segment.writeString(transaction);
																segment.writeInt(CommonData.account.serverId);
																segment.dstId = CommonData.accountCenterId;

																Utilities.sendRequest(segment);
															} catch (IOException e) {
															}
														}
														
														@Override
														public void onFail(String msg) {
															
														}
													}, "");
													break;
												case MessageDialogue.MSG_BUTTON_CANCEL:
													break;
												}

											}
										});
							}
						}

					});

					// Marks the tap as handled; all other events return false.
					return true;
				}
				return false;
			}
		});

		final Widget ok = con.findWidget("btnExit");
		ok.setStyle(Widget.STYLE_NONE);
		ok.setbackgroudImage("cha");
		ok.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Event 3 closes the form, and events 32768 and 32769 swap the button image
				// between "cha_anxia" and "cha"; the handler returns false in every case.
				case 3:
					close();
					break;
				case 32768:
					ok.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					ok.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		CommonComponent.getUIPanel().pushUI(con);
	}

	private void requestItemList() {
		genCmccMMSmsShop();
	}

	/**
	 * Undoes the constructor: closes the container, restores UI status and enablement, and
	 * unregisters the segment handler.
	 */
	public void close() {
		con.close();
		CommonComponent.getUIPanel().switchUIStatus(true, true, true,true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);

		CommonProcessor.unloadMessageHandler(this);
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		switch ((int) segment.mainType) {
		// Main type 58 with sub type 8 clears any open message dialogue; the method returns false
		// for every segment.
		case 58:
			switch (segment.subType) {
			case 8:
				CommonComponent.getUIPanel().clearMessageDialogue();
			}

		}
		return false;
	}

}
