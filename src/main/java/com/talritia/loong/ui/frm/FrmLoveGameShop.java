/*
 * Runs a shop screen that lists items sent by the server and starts a channel payment for the one
 * the user buys. The constructor disables the main UI, shows a loading dialog, builds and pushes
 * the form, registers for messages and asks for the item list. The mainType 58, subType 83 reply
 * fills itemList, which the grid's content provider reads by cell index. Tapping a cell opens an
 * item dialog whose button stores the price and asks the account center for an order id. The
 * 16/120 reply carries that id, and the charge is made with the stored price.
 */
package com.talritia.loong.ui.frm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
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

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

public class FrmLoveGameShop implements IMessageHandler {
	private UIContainer con;
	/**
	 * Filled only by the 58/83 reply and indexed by grid cell id. Each provider method checks the
	 * size first, so ids past the end give null, empty text or 0.
	 */
	private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
	
	/**
	 * Set to true once any listed item has the consume code alipay; this class never sets it back
	 * to false.
	 */
	public boolean havealipay = false;
	/**
	 * Price of the last item whose buy button was pressed, read again when the order id arrives.
	 */
	public int lovegameprices = 1;
	/**
	 * Last order id received in a 16/120 reply.
	 */
	String orderId;
	
	public FrmLoveGameShop(){
		
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		// The loading dialog is cleared when a 58/8 or 58/83 reply arrives.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Common_Loading), null);
		
		byte[] buf = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
		con = CommonComponent.getUIPanel().createFromFile(buf, null, null);
		
		initFrm();
		con.setTransparent(true);
		CommonProcessor.registerMessageHandler(this);

		con.findWidget("btnTitle").setbackgroudImage("shop_title");
		requestItemList();
	}
	
	private void initFrm() {			
		ColorLabel lbl = (ColorLabel) con.findWidget("lblTip");

		lbl.setFont(Font.getFont(40));
		lbl.setTitle("");
		lbl.setFtColor(0xFF0000);
		lbl.setBgColor(0xFFFFFF);
		
		GridPanel gp = (GridPanel) con.findWidget("gridItems");
		gp.useShopItemPanel();
		gp.setContentProvider(new GridContentProvider() {

			@Override
			public Object getGridData(int id) {
				return itemList.size() > id ? itemList.get(id).getItem() : null;
			}

			@Override
			public ImageSet getGridIcon(int id) {
				return itemList.size() > id ? itemList.get(id).getItem().getIcon() : null;
			}

			@Override
			public String getGridSubTitle1(int id) {
				// For example, a price of 6 shows as 6元.
				return itemList.size() > id ? itemList.get(id).getPrice() + "元" : "";
			}

			@Override
			public int getGridSubTitle1Color(int id) {
				return 0x00FF00;
			}

			@Override
			public String getGridSubTitle2(int id) {
				// alipay items get the 第三方 label. Other items get 运营商 only when the list holds at
				// least one alipay item, and nothing otherwise. The scan runs until havealipay
				// turns true and is skipped after that.
				String source = "";
				
				if (itemList.size() > id) {
					if (itemList.get(id).getConsumeCode().equals("alipay")) {
						source = "第三方";
					} else {
						if (!havealipay) {
							for (int i = 0; i < itemList.size(); i++) {
								if (itemList.get(i).getConsumeCode()
										.equals("alipay")) {
									havealipay = true;
								}
							}
						}

						source = havealipay ? "运营商" : "";
					}
				}

				return source;
				
			}

			@Override
			public int getGridSubTitle2Color(int id) {
				return 0x00FF00;
			}

			@Override
			public String getGridTitle(int id) {
				return itemList.size() > id ? itemList.get(id).getItem().name : "";
			}

			@Override
			public int getGridTitleColor(int id) {
				return itemList.size() > id ? Tool
						.getQuanlityColor(itemList
								.get(id).getItem().quanlity)
						: 0;
			}

			@Override
			public int initGridSize() {
				// Pairs with initOpenSize: for an empty list this gives 1 cell and 0 open ones.
				return itemList.size() == 0 ? 1 : itemList.size();
			}

			@Override
			public int initOpenSize() {
				return itemList.size();
			}
		});
		gp.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				boolean handle = false;

				switch (event.event) {
				// Events 8 and 9 both open the item dialog, using eventX as the cell index and the
				// pointer position for placement; the grid reports them as handled.
				case 8:
				case 9:
					handle = true;
					final int index = event.param.eventX;
					// the grid shows one empty cell while the list is empty
					if (index >= itemList.size()) {
						break;
					}
					
					final CmccStoreItem csi = (CmccStoreItem) itemList
							.get(index);				
					
					GameItem item = ((CmccStoreItem) itemList.get(index)).getItem();
					
					// The dialog's one extra button has id 1, the only id the handler below acts
					// on.
					ShowObjectDialog dialog = new ShowObjectDialog(
							"", item, CommonData.player.id,
							MessageDialogue.MSG_BUTTON_OK,
							new int[] { 1 }, new String[] { "购买" }, event.param.pointX,
							event.param.pointY, null);
					dialog.open();
					
				    dialog.setButtonHandler(new MsgButtonHandler() {	 
						@Override
						public void buttonPressed(int buttonId) {
							if (buttonId == 1) {

								// The price is kept in a field because the charge happens later,
								// in handleSegment, when the order id arrives. If another buy is
								// pressed before that, the later price is used.
								lovegameprices = csi.getPrice();
								
								requestLovegameOrderId(csi.getPrice());													
							}
						}

					});

					break;
				}
				return handle;
			}
		});

		Widget btnExit = con.findWidget("btnExit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;				
				case 3:
					close();
					break;
				}
				return false;
			}
		});
		
		// Pushed at the end of initFrm, after the grid and exit button are wired.
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	private void requestItemList() {
		// The answer arrives in handleSegment as mainType 58, subType 83.
		Utilities.sendRequest((byte) 58, (byte) 82);
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){						
		
			}
	};
	
	private void requestLovegameOrderId(int price) {
		// Payload order is server id, channel string, then price; the reply comes back as 16/120.
		UWAPSegment seg = new UWAPSegment((byte) 16, (byte) 116);
		seg.dstId = CommonData.accountCenterId;
		
		try {
			seg.writeInt(CommonData.account.serverId);
			seg.writeString(CommonData.channel); // 渠道ID

			seg.writeInt(price);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		Utilities.sendRequest(seg);	
	}	
	
	public void close(){
		// Restores both the status and enable switches, then unregisters this handler.
		con.close();
		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
	}

	@Override
	public boolean handleSegment(UWAPSegment seg) {
		if(seg.mainType == 16){
			switch (seg.subType) {			
			case 120:
				// The charge amount comes from lovegameprices, not from this reply.
				orderId = seg.readString();
				
				Log.e("lovegame-", orderId);	

				// The extra field is "talritiaId,serverId", for example "1001,3". Both callbacks
				// are empty.
				TalritiaChannelPlugins.inst().charge(LoongActivity.instance, orderId, "", "", "",
						lovegameprices, CommonData.account.talritiaId + "," + CommonData.account.serverId,new IChargeCallback() {
					public void onFail(String msg) {
					}

					public void onSuccess(String orderId) {
					}
				},"");					
				break;
			}
		}
		
		// The two mainType checks are separate ifs, but a segment matches at most one of them.
		if(seg.mainType == 58){
			switch (seg.subType) {
				case 8:
					// Clears the loading dialog; false is still returned.
					CommonComponent.getUIPanel().clearMessageDialogue();
					break;
				case 83: {
					// Cleared first, so each reply replaces the list instead of appending to it.
					itemList.clear();

					short count = seg.readShort();
					for (int i = 0; i < count; i++) {
						// Each entry is its own byte block, read as a UTF consume code, an int
						// price and then the GameItem's data. An IOException drops only that
						// entry.
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(seg.readBytes()));
						try {
							String consumeCode = dis.readUTF();
							int price = dis.readInt();
							
							GameItem item = new GameItem();
							item.load(dis);
							
							CmccStoreItem csi = new CmccStoreItem();
							csi.setConsumeCode(consumeCode);
							csi.setItem(item);
							csi.setPrice(price);
							
							itemList.add(csi);							
							
							// Refreshing per entry shows items as they load; the calls after the
							// loop repeat this once more.
							CommonComponent.getUIPanel().clearMessageDialogue();
							GridPanel gp = (GridPanel) con.findWidget("gridItems");
							if (gp != null) {
								gp.refresh();
							}
							
						} catch (IOException e) {
						}
					}
					// An empty or unreadable list still clears the loading dialog.
					CommonComponent.getUIPanel().clearMessageDialogue();
					GridPanel grid = (GridPanel) con.findWidget("gridItems");
					if (grid != null) {
						grid.refresh();
					}
					// Only this reply is reported as handled.
					return true;
				}
			}
		}
		return false;
	}
}
