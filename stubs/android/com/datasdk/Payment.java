// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.OrderInfo;

public class Payment {
	private static Payment instance;

	public static Payment getInstance() {
		if (instance == null)
			instance = new Payment();
		return instance;
	}

	/**
	 * Unpaid: nothing is charged and no success is reported. As the SDK's payment screen would, it
	 * shows that nothing was paid, with the order and amount it was given.
	 */
	public void pay(final Activity activity, final OrderInfo order, GameRoleInfo roleInfo) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage("Nothing was paid for order " + order.getCpOrderID() + " (" + order.getGoodsName()
								+ ", amount " + String.format(java.util.Locale.US, "%.2f", order.getAmount())
								+ "): payment is not available here.")
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
