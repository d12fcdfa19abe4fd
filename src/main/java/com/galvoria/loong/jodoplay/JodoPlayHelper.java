/*
 * Builds account-center requests for a login session, a payment order and a report, each as a
 * UWAPSegment sent through Utilities.sendRequest. A segment takes its destination from the static
 * UWAPSegment.defaultDstId when it is constructed, so each request method sets that field to
 * CommonData.accountCenterId before building the segment. requestshangbao restores the saved value
 * afterwards, while the other methods leave it changed. A lazily created singleton and a static
 * context hold the shared state.
 */
package com.galvoria.loong.jodoplay;

import android.content.Context;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

public class JodoPlayHelper {

	public static JodoPlayHelper instance;
	public static int jododefaultDSC = 0;

	/**
	 * Not synchronized; the first caller creates the shared instance.
	 */
	public static JodoPlayHelper getInstance() {
		if (instance == null)
			instance = new JodoPlayHelper();
		return instance;
	}

	public static Context context;

	public float price = 0f;

	public void init(Context context) {
		JodoPlayHelper.context = context;
	}

	public void login() {
	}

	public void loginSessionToServer(final String sid, final String username){
		// This must come before the constructor below, which copies defaultDstId into the
		// segment's destination.
		UWAPSegment.defaultDstId = CommonData.accountCenterId;

		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Login_SDK), null);
		UWAPSegment request;
		try {
			request = new UWAPSegment((byte) 16, (byte) 0x6f);
			request.writeString(sid);
			request.writeString(username);
			request.writeString(CommonData.channel);
			request.writeInt(CommonData.account.serverId);
			Utilities.sendRequest(request);
		} catch (IOException e) {
		}
	}

	public void pay(final String transectionId, final String productId,
			final String productName, final String productDescription,
			final int price) {
		Log.e("jodoplayhelper :  orderid:  ", "" + transectionId + "---"
				+ productId + "---" + productName + "---" + productDescription
				+ "---" + price);
	}

	public void requestpayorderId(float price) {
		// Stores a tenth of the given value; for example, 100 becomes 10.0.
		this.price = price / 10f;
		MessageDialogue
				.openSystemMsg("", Utilities.getLocalizeString(R.string.Login_SDK), null);
		jododefaultDSC = UWAPSegment.defaultDstId;
		UWAPSegment.defaultDstId = CommonData.accountCenterId;
		UWAPSegment request = new UWAPSegment((byte) 16,
				(byte) 0x6b);
		try {
			request.writeInt(CommonData.account.serverId);
			request.writeString(CommonData.channel);
			// The cast binds before the division, so 105.7 becomes 105 and then 10, which is sent
			// as the string "10".
			request.writeString(""+(int)price/10);
			Utilities.sendRequest(request);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void requestshangbao() {
		jododefaultDSC = UWAPSegment.defaultDstId;
		Log.e("requestshangbao1 :", "" + UWAPSegment.defaultDstId);
		UWAPSegment.defaultDstId = CommonData.accountCenterId;
		Log.e("requestshangbao0 :", "" + UWAPSegment.defaultDstId);
		UWAPSegment request;
		try {
			request = new UWAPSegment((byte) 16,
					(byte) 0x68);
			request.writeInt(CommonData.account.serverId);
			request.writeString(CommonData.channel);
			Utilities.sendRequest(request);
		} catch (IOException e) {

		}
		Log.e("requestshangbao2 :", "" + UWAPSegment.defaultDstId);
		// Restores the destination saved above, so segments built later go where they went before
		// this call.
		UWAPSegment.defaultDstId = jododefaultDSC;
	}
}
