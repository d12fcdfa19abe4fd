// Plain stand-in for the vendor analytics SDK: only what the game calls; it records nothing.
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double amount, String currencyType,
			double virtualAmount, String paymentType) {
	}

	public static void onChargeSuccess(String orderId) {
	}
}
