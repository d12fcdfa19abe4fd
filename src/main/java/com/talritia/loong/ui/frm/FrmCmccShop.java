/*
 * Shows an in-game shop form whose items come from the server and are paid for through a channel
 * charging plugin. The constructor disables the other UI, shows a loading message, reads a fee
 * code from the app's meta-data, builds the form, registers itself as a message handler and sends
 * request 58/80. handleSegment fills itemList from reply 81 and refreshes the grid, whose content
 * provider reads itemList directly. Tapping a cell opens an item dialog whose buy button starts a
 * charge. buyItem and buyTime are shared by requestBuy, the exit button's event 12 timeout check
 * and reply 8, which report failure or success through the Handler.
 */
package com.talritia.loong.ui.frm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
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

public class FrmCmccShop implements IMessageHandler {

	/**
	 * These fee fields are joined in declaration order, with the consume code after the service
	 * id, into the logged pack string in requestBuy. They are static, so the meta-data value
	 * written to CMCC_FID stays for later instances.
	 */
	private static String CMCC_FeeType = "12";
	private static String CMCC_CPID = "YOUR_CP_ID"; // 分配给开发商的ID
	private static String CMCC_CPServiceID = "YOUR_CP_SERVICE_ID"; // 开发商的服务代码
	private static String CMCC_FID = "1000"; // 计费点编码，可由meta-data中的CMCC_FID覆盖
	private static String CMCC_PackageID = "000000000000"; // 包Id
	private static String CMCC_CPSign = "000000"; // 6位计费验证信息
	private static String CMCC_SMS_DST = "10650000000"; // 支付通道号码

	private UIContainer con;
	private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();

	/**
	 * Holds the time of the last requestBuy in milliseconds, or -1 when no purchase is waiting for
	 * an answer; the exit button's event 12 branch compares it against a 60 second limit.
	 */
	private long buyTime = -1;
	/**
	 * Holds the item from the last requestBuy; the success dialog reads its name, and reply 8
	 * shows that dialog only when it is set.
	 */
	private CmccStoreItem buyItem = null;

	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * created this form; what 0 shows the failure dialog, what 1 the success dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				openBuyFailed();
				break;
			case 1:
				String tip ="您已成功购买\n" +
						"道具名称：" + buyItem.getItem().name + "\n" +
						"道具数量：" + 1;

				new AlertDialog.Builder(LoongActivity.instance)
						.setTitle("消费提示")
						.setMessage(tip)
						.setNegativeButton("返回",
								new OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	public FrmCmccShop() {

		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false); // 禁止其他界面，由自己处理
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Common_Loading), null);
		try {
			// If the meta-data bundle or the CMCC_FID key is absent, the chain throws and the
			// catch keeps the previous value, which starts as 1000.
			CMCC_FID = LoongActivity.instance.getPackageManager()
					.getApplicationInfo(LoongActivity.instance.getPackageName(), PackageManager.GET_META_DATA).metaData
					.get("CMCC_FID").toString();
			Log.i("CMCC FRM", "LOAD FID: " + CMCC_FID);
			if(CMCC_FID==null)
				CMCC_FID = "1000";
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		Log.i("CMCC FRM", "USE FID: " + CMCC_FID);
		
		// The form layout is loaded by name and turned into the container that initFrm fills;
		// initFrm also pushes it onto the UI stack.
		byte[] bytes = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
		con = CommonComponent.getUIPanel().createFromFile(bytes, null, null);
		initFrm();
		con.setTransparent(true);
		// Registering before the list request goes out lets reply 81 reach handleSegment; close
		// unregisters it again.
		CommonProcessor.registerMessageHandler(this);
		con.findWidget("btnTitle").setbackgroudImage("shop_title");
		requestItemList();
	}

	private void initFrm() {
		
		con.findWidget("lblTip").setTitle("100点等同于1元人民币，点数余额不足时购买道具将会用话费自动充值补足点数！\n客服电话：010-55501234");
		GridPanel panel = (GridPanel) con.findWidget("gridItems");
		panel.useShopItemPanel();

		panel.setContentProvider(new GridContentProvider() {

			@Override
			public int initGridSize() {
				// An empty list still gives one grid cell, while the open size below stays 0.
				return itemList.size() == 0 ? 1 : itemList.size();
			}

			@Override
			public int initOpenSize() {
				return itemList.size();
			}

			@Override
			public Object getGridData(int index) {
				// Each getter checks the index against itemList, because an empty list still has a
				// placeholder cell; out-of-range cells get null, an empty string or 0.
				return itemList.size() > index ? itemList.get(index).getItem() : null;
			}

			@Override
			public ImageSet getGridIcon(int index) {
				return itemList.size() > index ? itemList.get(index).getItem().getIcon() : null;
			}

			@Override
			public String getGridSubTitle1(int index) {
				return itemList.size() > index ? itemList.get(index).getPrice() + "点" : "";
			}

			@Override
			public String getGridSubTitle2(int index) {
				// Integer division truncates: a price of 250 points shows 2 yuan.
				return itemList.size() > index ? "等同于" + (itemList.get(index).getPrice() / 100) + "元人民币" : "";
			}

			@Override
			public String getGridTitle(int index) {
				return itemList.size() > index ? itemList.get(index).getItem().name : "";
			}

			@Override
			public int getGridTitleColor(int index) {
				return itemList.size() > index ? Tool.getQuanlityColor(itemList.get(index).getItem().quanlity) : 0;
			}

			@Override
			public int getGridSubTitle2Color(int index) {
				return 0x00ff00;
			}

			@Override
			public int getGridSubTitle1Color(int index) {

				return 0x00ff00;
			}
		});

		panel.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				// Events 8 and 9 open the item dialog; eventX is used as the index into itemList,
				// so it must be within its bounds.
				if (event.event == 8 || event.event == 9) {
					final int index = event.param.eventX;
					final CmccStoreItem csi = itemList.get(index);
					GameItem item = csi.getItem();

					String message = "";
					int objectId = CommonData.player.id;
					int buttonFlags = MessageDialogue.MSG_BUTTON_OK;
					int[] count = new int[] { 1 };
					String[] buttonNames = new String[] { "购买" };
					int x = event.param.pointX;
					int y = event.param.pointY;
					ShowObjectDialog objDialog = new ShowObjectDialog(message, item, objectId, buttonFlags, count,
							buttonNames, x, y, null);
					objDialog.open();
					objDialog.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int buttonID) {

							// Button id 1 builds the same server and id string that requestBuy
							// builds, but it does not set buyItem or buyTime.
							if (buttonID == 1) {
								// 购买
								// 服务器标识：超出基准服务器编号的部分从'G'往后推，否则为'G'
								int servId = CommonData.account.serverId - 27216;
								// 71 is the char 'G'. For example, serverId 27218 gives servId 2
								// and the indicator 'I', while any serverId up to 27216 gives 'G'.
								String serverIndicator = String.valueOf(servId > 0 ? (char) (71+servId) : 'G');
								
								// The account id is converted to lowercase hex and left-padded
								// with zeros to six digits, so 0x1a2b becomes 001a2b; longer ids
								// are kept whole.
								String cardId = Long.toHexString(CommonData.account.talritiaId);
								if(cardId.length()<6)
									for(int i=cardId.length();i<6;i++)
										cardId="0"+cardId;
								// With those examples the string is 00000I001a2b0000.
								String message = "00000"+serverIndicator+cardId + "0000";

								Log.i("CMCC SMS ", "SEND:" + message);

								// This string is passed to the plugin's charge call along with the
								// item's consume code.
								TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "",
									csi.getConsumeCode(), message, "", 0.0F, "", new IChargeCallback() {
									
									@Override
									public void onSuccess(String userdata) {
										
									}
									
									@Override
									public void onFail(String userdata) {
										
									}
								}, "");
							}
						}
					});

					return true;
				}

				return false;
			}
		});

		// 关闭按钮
		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				// Event 3 closes the form, and events 32768 and 32769 swap between the pressed and
				// normal images.
				switch (event.event) {
				case 3:
					close();
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				case 12:

					// 超过60秒未收到返回信息则提示失败
					final int TIMEOUT = 1000 * 60;
					// Runs on each event 12 this button receives. Once more than 60000 ms pass
					// after requestBuy with no reply, buyTime returns to -1 so the failure is
					// reported only once, and message 0 opens the failure dialog.
					if (buyTime != -1 && System.currentTimeMillis() - buyTime > TIMEOUT) {
						buyTime = -1;
						handler.sendEmptyMessage(0);
					}

					break;
				default:
					break;
				}

				return false;
			}
		});

		// 把这个界面添加到最上层
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Opens a confirmation dialog whose OK button calls requestBuy again for the same item; the
	 * back button only dismisses it.
	 */
	private void openBuyAgainConfirm(final CmccStoreItem item) {

		String tip = "尊敬的客户，您刚刚已经购买\n" +
				"道具名称：" + item.getItem().name + "\n" +
				"是否再次购买该道具？";

		new AlertDialog.Builder(LoongActivity.instance)
				.setTitle("消费提示")
				.setMessage(tip)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestBuy(item);
					}
				}).setNegativeButton("返回", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	/**
	 * Opens a price summary dialog: for 250 points the fee line reads 250点（既消费2元人民币）. Its OK
	 * button leads to requestBuy.
	 */
	private void openBuyDialog(final CmccStoreItem item) {

		String title = "消费提示";
		String tip = "尊敬的客户，您即将购买的是\n" +
				"游戏名称：" + LoongActivity.instance.getResources().getString(R.string.app_name) + "\n" +
				"道具名称：" + item.getItem().name + "\n" +
				"道具数量：" + 1 + "\n" +
				"服务提供商：示例网游服务商\n" +
				"资费说明：\n" +
				item.getPrice() + "点（既消费" + (item.getPrice() / 100) + "元人民币）\n" +
				"点击确认按钮确认购买，中国移动";

		new AlertDialog.Builder(LoongActivity.instance)
				.setTitle(title)
				.setMessage(tip)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						requestBuy(item);
					}
				}).setNegativeButton("返回", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	private void openBuyFailed() {

		// Resetting buyTime stops the timeout check from firing again, and the loading dialog is
		// removed before the alert opens.
		buyTime = -1;
		CommonComponent.getUIPanel().clearMessageDialogue();
		new AlertDialog.Builder(LoongActivity.instance)
				.setTitle("消费提示")
				.setMessage("对不起，购买失败，请尝试重新购买或联系客服，电话 010-55501234")
				.setNegativeButton("返回",
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	/**
	 * Records buyItem first so the success dialog for reply 8 can name it, then builds the same
	 * server and id string as the grid's buy button.
	 */
	private void requestBuy(final CmccStoreItem item) {
		buyItem = item;
		// pack joins the fee fields, consume code, FID, package id, sign and the id string; it is
		// written to the log, while the charge call receives fid.
		String pack = CMCC_FeeType + CMCC_CPID + CMCC_CPServiceID + item.getConsumeCode()
				+ CMCC_FID + CMCC_PackageID + CMCC_CPSign;

		int servId = CommonData.account.serverId - 27216;
		String serverIndicator = String.valueOf(servId > 0 ? (char) (71+servId) : 'G');
		
		String cardId = Long.toHexString(CommonData.account.talritiaId);
		if(cardId.length()<6)
			for(int i=cardId.length();i<6;i++)
				cardId="0"+cardId;
		String fid = "00000"+serverIndicator+cardId + "0000";
		
		pack += fid;

		Log.i("CMCC SMS ", "SEND:" + pack);

		// buyTime is set after the charge call returns, which starts the 60 second window that the
		// exit button watches.
		TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", item.getConsumeCode(), fid, "", 0.0F,
				"", new IChargeCallback() {
			
			@Override
			public void onSuccess(String userdata) {
				
			}
			
			@Override
			public void onFail(String userdata) {
				
			}
		}, "");
		
		// 超时记录时间
		buyTime = System.currentTimeMillis();
	}

	private void requestItemList() {

		// Sends request main type 58, sub type 80; the reply comes back to handleSegment as sub
		// type 81.
		Utilities.sendRequest((byte) 58, (byte) 80);
	}

	public void close() {

		// Restores the status and enabled state of the other UI that the constructor disabled, and
		// unregisters so later segments no longer reach this form.
		con.close();
		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {

		// Only main type 58 is handled; all other types return false.
		if (segment.mainType == 58) {
			switch (segment.subType) {

			// 商品列表
			case 81:

				// Reply 81 replaces the whole list. It holds a short count, then one byte block
				// per item containing a UTF consume code, an int price and the item data read by
				// GameItem.load.
				itemList.clear();
				short size = segment.readShort();
				for (int i = 0; i < size; ++i) {

					byte[] bytes = segment.readBytes();
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
					// If an entry's block fails to read, the exception comes before add, so that
					// entry is left out and the loop moves on. After each added entry the loading
					// message is cleared and the grid is refreshed.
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

						// 清除界面上的loading信息
						CommonComponent.getUIPanel().clearMessageDialogue();

						GridPanel grid = (GridPanel) con.findWidget("gridItems");
						if (grid != null)
							grid.refresh();

					} catch (IOException e) {

					}
				}

				// 清除界面上的loading信息
				CommonComponent.getUIPanel().clearMessageDialogue();
				// Clearing and refreshing again after the loop covers a count of zero, or a list
				// where every entry failed, since the in-loop calls never ran in those cases.
				GridPanel grid = (GridPanel) con.findWidget("gridItems");
				if (grid != null)
					grid.refresh();

				return true;

			// 购买消息返回
			case 8:
				// Reply 8 removes the loading message and, if requestBuy has set buyItem, posts
				// message 1 for the success dialog; this branch returns false.
				CommonComponent.getUIPanel().clearMessageDialogue();
				if (buyItem != null)
					handler.sendEmptyMessage(1);
				break;
			}
		}

		return false;
	}
}
