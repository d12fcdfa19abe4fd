/*
 * Runs an in-game shop screen whose items are bought either through Alipay or through carrier
 * billing, driven by requests to and replies from the account center. The constructor builds and
 * shows the form, registers the shop for incoming segments and asks for the pay-count status.
 * handleSegment answers that reply by requesting the item list, then fills itemList and the
 * display-ordered itemListAfter that the grid's content provider reads. A buy click either
 * requests an Alipay order, or stores payCode and payCount, sets payOrNot and asks for the
 * pay-count status again; that reply then posts to mHandler to show a limit toast or start the
 * charge. close undoes the UI locks and unregisters the handler.
 */
package com.talritia.loong.ui.frm;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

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

public class FrmCmccMMShop implements IMessageHandler {
    /**
     * Items in the order the server sent them; rebuilt from scratch on every item-list reply.
     */
    private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
    /**
     * Display order of itemList; every grid callback and the click handler index into this list,
     * not itemList.
     */
    private List<CmccStoreItem> itemListAfter = new ArrayList<CmccStoreItem>();
    /**
     * Becomes true the first time a subtitle is rendered while the list holds an "alipay" item,
     * and nothing here sets it back, so non-Alipay items keep the carrier label from then on.
     */
    public boolean havealipay = false;
    /**
     * Set while rendering an "alipay" item's subtitle; chooses which suffix string mHandler's
     * limit toast uses.
     */
    public boolean havealipayAll = false;
    /**
     * Consume code of the last clicked carrier item, kept until the pay-count reply lets mHandler
     * start the charge.
     */
    String payCode = "";
    /**
     * Order quantity passed to the carrier charge; set from the clicked item and put back to 1
     * after each charge.
     */
    private int payCount = 1;
    /**
     * Limit shown in the over-limit toast; each pay-count reply overwrites it, falling back to "3"
     * when the reply holds null or an empty string.
     */
    public String maxTimes = "3";
    // 是否已点击话费购买，支付次数应答后据此调起支付
    public boolean payOrNot = false;
    
    private UIContainer con;
    
    /**
     * Copied from the pay-count reply when no purchase is pending; decides whether Alipay items
     * are moved to the front when the item list arrives.
     */
    public boolean weatherOvertime = false;

    /**
     * Built with no Looper argument, so messages run on the thread that created the shop, whatever
     * thread delivers segments; what 0 and 1 do is set in handleSegment's pay-count branch.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                // Example: with maxTimes "3" the toast is the prefix string, then "3", then the
                // Alipay or carrier suffix.
                if(havealipayAll){
                    // 提示已超过最大支付次数
                    String str1 = Utilities.getLocalizeString(R.string.Frmcmccmmshop_limittimesbefore);
                    String str2 = FrmCmccMMShop.this.maxTimes;
                    String str3 = Utilities.getLocalizeString(R.string.Frmcmccmmshop_zhifubaoafter);
                    String finalShow = str1 + str2 + str3; 
                    Toast.makeText(LoongActivity.instance, finalShow, Toast.LENGTH_LONG).show();  
                }else{
                    // 提示已超过最大支付次数
                    String str1 = Utilities.getLocalizeString(R.string.Frmcmccmmshop_limittimesbefore);
                    String str2 = FrmCmccMMShop.this.maxTimes;
                    String str3 = Utilities.getLocalizeString(R.string.Frmcmccmmshop_huafeiafter);
                    String finalShow = str1 + str2 + str3; 
                    Toast.makeText(LoongActivity.instance, finalShow, Toast.LENGTH_LONG).show(); 
                }
                break;
            case 1:               
                // Carrier charge with an empty order id, the stored payCode and payCount, and
                // "talritiaId,serverId" joined by a comma; both callbacks do nothing.
                TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", payCode,  "", "", payCount, (CommonData.account.talritiaId + "," + CommonData.account.serverId), new IChargeCallback() {
                    @Override
                    public void onSuccess(String orderId) {
                    }
                    @Override
                    public void onFail(String orderId) {

                    }
                }, "");
                // Reset so a later charge does not reuse this item's quantity unless a new click
                // sets it.
                payCount = 1;
                break;
            }
        };
    };

    private Handler showToast = new Handler();

    /**
     * Disables the UI and shows a loading dialog first; the dialog is cleared only when an
     * item-list reply (58/83) or a 58/8 segment arrives.
     */
    public FrmCmccMMShop() {
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Common_Loading), null);
        byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");

        con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
        initFrm();
        con.setTransparent(true);
        // Registered before the first request is sent so its reply reaches handleSegment.
        CommonProcessor.registerMessageHandler(this);
        //显示商店界面的标题的背景
        con.findWidget("btnTitle").setbackgroudImage("shop_title");
        // payOrNot is still false here, so this reply loads the item list instead of starting a
        // payment.
        requestCmccMMpayNums();
    }

    private void initFrm() {
        ColorLabel lblTip = ((ColorLabel) con.findWidget("lblTip"));
        lblTip.setFont(Font.getFont(40));
        lblTip.setTitle("");
        lblTip.setFtColor(0xff0000);
        lblTip.setBgColor(0xffffff);

        // The grid reads everything through this provider, so refreshing it after itemListAfter
        // changes redraws the new items.
        final GridPanel gridItem = (GridPanel) con.findWidget("gridItems");
        gridItem.useShopItemPanel();
        gridItem.setContentProvider(new GridContentProvider() {

            @Override
            public Object getGridData(int index) {
                // Indexes past the list give null, which also covers the single empty cell kept by
                // initGridSize.
                if (itemListAfter.size() > index) {
                    return itemListAfter.get(index).getItem();
                }
                return null;
            }

            @Override
            public int getGridTitleColor(int index) {
                return 0xffff00;
            }

            @Override
            public String getGridTitle(int index) {
                if (itemListAfter.size() > index) {
                    return itemListAfter.get(index).getItem().name;
                }
                return "";
            }

            @Override
            public int getGridSubTitle2Color(int index) {
                return 0x00ff00;
            }

            @Override
            public String getGridSubTitle2(int index) {

                // Alipay items are labelled "支付宝"; other items get "话费支付" only when some item in
                // the list is Alipay, otherwise an empty label.
                String str = "";
                if (itemListAfter.size() > index) {
                    if (itemListAfter.get(index).getConsumeCode().equals("alipay")) {
                        havealipayAll = true;
                        str = "支付宝";
                    } else {
                        // The whole list is scanned only until havealipay turns true; later calls
                        // skip the loop.
                        if (!havealipay) {
                            for (int i = 0; i < itemListAfter.size(); i++) {
                                if (itemListAfter.get(i).getConsumeCode().equals("alipay")) {
                                    havealipay = true;
                                }
                            }
                        }
                        str = havealipay ? "话费支付" : "";
                    }
                }

                return str;
            }

            @Override
            public int getGridSubTitle1Color(int index) {
                return 0x00ff00;
            }

            @Override
            public String getGridSubTitle1(int index) {

                return "";
            }

            @Override
            public ImageSet getGridIcon(int index) {
                if (itemListAfter.size() > index) {
                    return itemListAfter.get(index).getItem().getIcon();
                }
                return null;
            }

            @Override
            public int initOpenSize() {
                return itemListAfter.size();
            }

            @Override
            public int initGridSize() {
                // Keeps one grid cell when the list is empty, while initOpenSize still reports 0.
                return itemListAfter.size() == 0 ? 1 : itemListAfter.size();
            }

        });

        gridItem.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                case 8:
                case 9: {
                    // The grid index comes from eventX and must lie within itemListAfter, or get
                    // throws IndexOutOfBoundsException.
                    int index = e.param.eventX;
                    final CmccStoreItem csi = itemListAfter.get(index);
                    GameItem gi = csi.getItem();
                    ShowObjectDialog dlg = new ShowObjectDialog("", gi, CommonData.player.id,
                            MessageDialogue.MSG_BUTTON_OK, new int[] { 1 }, new String[] { "购买" },
                            e.param.pointX, e.param.pointY, null);
                    dlg.open();
                    // 点击购买按钮：支付宝商品请求订单，话费商品先查询支付次数
                    dlg.setButtonHandler(new MsgButtonHandler() {
                        @Override
                        public void buttonPressed(int buttonId) {
                            if (buttonId == 1) {

                                if (csi.getConsumeCode().equals("alipay")) {
                                    Log.e("handleSegment", "handleSegment 阿里点击购买");
                                    // The item price is sent multiplied by 10, e.g. a price of 6
                                    // goes out as 60; the order id arrives as subtype 74.
                                    requestALiOrderId(csi.getPrice() * 10);
                                } else {
                                    Log.e("handleSegment", "handleSegment 话费点击购买");
                                    // 调用充值
                                    payCode = csi.getConsumeCode();
                                    payCount = csi.getOrderCount();
                                    payOrNot = true;
                                    requestCmccMMpayNums();
                                }
   
                            }
                        }
                    });
                    return true;
                }
                default:
                    break;
                }

                return false;
            }
        });

        final Widget btnExit = con.findWidget("btnExit");
        btnExit.setStyle(Widget.STYLE_NONE);
        btnExit.setbackgroudImage("cha");
        btnExit.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                case 32768:
                    // 按下
                    btnExit.setbackgroudImage("cha_anxia");

                    break;
                case 32769:
                    // 松开
                    btnExit.setbackgroudImage("cha");

                    break;
                case 3:
                    close();
                    break;
                }

                return false;
            }

        });

        CommonComponent.getUIPanel().pushUI(con);
    }

    /**
     * 请求支付宝支付订单
     */
    private void requestALiOrderId(int price) {
        // Alipay order request carrying server id, channel and scaled price; handleSegment picks
        // up the reply under subtype 74.
        UWAPSegment seg = new UWAPSegment((byte) 16, (byte) 73);
        seg.dstId = CommonData.accountCenterId;
        try {
            seg.writeInt(CommonData.account.serverId);
            seg.writeString(CommonData.channel);
            seg.writeInt(price);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(seg);

    }
    
    /**
     * 请求话费支付的次数
     */
    private void requestCmccMMpayNums() {
        // Pay-count request carrying channel, device id from udid and client version;
        // handleSegment handles the reply under subtype -105.
        UWAPSegment seg = new UWAPSegment((byte) 16, (byte) 118);
        seg.dstId = CommonData.accountCenterId;
        try {
            seg.writeString(CommonData.channel);
            seg.writeString(udid());
            seg.writeString(CommonData.version);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(seg);
    }

    private void requestItemList() {
        // Item-list request; the reply is parsed under main type 58, subtype 83.
        Utilities.sendRequest((byte) 58, (byte) 82);
    }

    /**
     * Restores every UI status and enable flag and unregisters the handler, so later replies no
     * longer reach this shop.
     */
    public void close() {
        con.close();
        CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
        CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);

        CommonProcessor.unloadMessageHandler(this);
    }

    @Override
    public boolean handleSegment(UWAPSegment seg) {
        // Stays false unless the item list was parsed, the only branch that sets it to true.
        boolean result = false;
        if (seg.mainType == 16) {
            switch (seg.subType) {
            case 74: {
                // The order id is read first, and with no break the code falls into the -105
                // branch, which reads the overtime flag and max times from the same segment after
                // it.
                String orderId = seg.readString();
                TalritiaChannelPlugins.inst().charge(LoongActivity.instance, orderId, "", "alipay", "", 0, (CommonData.account.talritiaId + "," + CommonData.account.serverId), new IChargeCallback() {
                    @Override
                    public void onSuccess(String orderId) {
                    }

                    @Override
                    public void onFail(String orderId) {

                    }
                }, "");
                // 继续读取支付次数
            }
            // 判断是否可以购买
            case -105: {
                // The overtime flag comes as a string; Integer.parseInt throws
                // NumberFormatException on a non-numeric value and nothing here catches it.
                int weatherOvertime = Integer.parseInt(seg.readString());
                maxTimes = seg.readString();
                if (maxTimes == null || maxTimes.equals("")) {
                    maxTimes = "3";
                }
                Log.e("handleSegment", "handleSegment ACCOUNTCENTER_Cmccmm_PaymentOrderTimesResponse " + "是否超次：" + weatherOvertime + "支付代码：" + payCode
                        + "最大次数：" + maxTimes);
                // Nothing in this code sets payOrNot back to false, so after the first carrier
                // click every later pay-count reply goes down the payment path.
                if (payOrNot) {
                    Log.e("handleSegment", "handleSegment 支付");
                    // 跳转到话费界面
                    if(1 == weatherOvertime){
                        // 弹出弹框提示超过最大次数
                        mHandler.sendEmptyMessage(0);
                        Log.e("handleSegment", "handleSegment 话费支付次数超过");
                    }
                    else{
                        mHandler.sendEmptyMessage(1);
                        Log.e("handleSegment", "handleSegment 调起话费支付界面");
                    }
                } else {
                    Log.e("handleSegment", "handleSegment 支付是否超次");
                    // The list is requested here and the overtime flag saved below; the flag
                    // decides the ordering when the 58/83 reply is parsed.
                    requestItemList();
                    if(1 == weatherOvertime){
                        this.weatherOvertime = true;
                        Log.e("handleSegment", "handleSegment 支付超次");
                    }else{
                        this.weatherOvertime = false;
                        Log.e("handleSegment", "handleSegment 支付未超次");
                    }
                }
                break;
            }
            }
        }
        if (seg.mainType == 58) {
            switch (seg.subType) {
            case 83: {
                // Both lists are emptied before parsing, so a repeated reply replaces the items
                // rather than adding to them.
                itemList.clear();
                itemListAfter.clear();
                short count = seg.readShort();
                for (int i = 0; i < count; i++) {
                    // Each entry is its own byte block, read as a UTF code, an int price, then the
                    // GameItem fields.
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(seg.readBytes()));
                    try {
                        String code = dis.readUTF();
                        int price = dis.readInt();

                        GameItem item = new GameItem();
                        item.load(dis);
                        
                        // 格式为 "支付代码|购买数量"，数量缺省为1
                        String consumerCode = "";
                        int orderCount = 1;
                        // Examples: "X|5" gives code "X" and count 5; "X|abc" keeps count 1 after
                        // the caught parse error; "X|" splits to one part and keeps 1; "X" is used
                        // whole.
                        if (code.indexOf("|") != -1) {
                            String[] pays = code.split("[|]");
                            consumerCode = pays[0];
                            try {
                                if (pays.length > 1) {
                                    orderCount = Integer.parseInt(pays[1]);
                                }
                            } catch (NumberFormatException e) {
                            }
                        } else {
                            consumerCode = code;
                        }
                        
                        CmccStoreItem csi = new CmccStoreItem();
                        Log.i("CMCCMM STORE ITEM", consumerCode + "," + orderCount);
                        csi.setConsumeCode(consumerCode);
                        csi.setOrderCount(orderCount);
                        csi.setItem(item);
                        csi.setPrice(price);
                        itemList.add(csi);

                    } catch (IOException e) {

                    }
                }
                // 超次时支付宝商品排在前面
                if (!weatherOvertime) {
                    for (int i = 0; i < itemList.size(); i++) {
                        itemListAfter.add(itemList.get(i));
                    }
                } else {
                    for (int i = 0; i < itemList.size(); i++) {
                        CmccStoreItem csi = itemList.get(i);
                        if (!csi.getConsumeCode().contains("alipay")) {
                        } else {
                            itemListAfter.add(csi);
                        }
                    }

                    for (int i = 0; i < itemList.size(); i++) {
                        CmccStoreItem csi = itemList.get(i);
                        if (csi.getConsumeCode().contains("alipay")) {
                        } else {
                            itemListAfter.add(csi);
                        }
                    }
                }
                // Clears the loading dialog opened by the constructor now that items can be drawn.
                CommonComponent.getUIPanel().clearMessageDialogue();
                GridPanel gridItem = (GridPanel) con.findWidget("gridItems");
                if (gridItem != null) {
                    gridItem.refresh();
                }
                result = true;
                break;
            }
            case 8: {
                // Only dismisses any open message dialogue; result stays false.
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }

            }
        }
        return result;

    }

    /**
     * 获得设备标识：优先SIM卡序列号，其次ANDROID_ID，最后WIFI的MAC地址
     * 
     * @return String 设备标识
     */
    public String udid() {
        // Tries the SIM serial, then ANDROID_ID, then the Wi-Fi MAC address, each only if the one
        // before was null; null comes back if all three are null.
        TelephonyManager telephonyManager = (TelephonyManager) LoongActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSimSerialNumber();
        if (imsi == null) {
            imsi = Settings.Secure.getString(LoongActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (imsi == null) {
            WifiManager wifi = (WifiManager) LoongActivity.instance.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            imsi = info.getMacAddress();
        }
        return imsi;
    }
}
