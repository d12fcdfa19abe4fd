// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk;

import android.app.Activity;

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
	 * Unpaid: nothing is charged and no success is reported.
	 */
	public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
	}
}
