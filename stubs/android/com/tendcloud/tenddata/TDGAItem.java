// Plain stand-in for the vendor analytics SDK: only what the game calls; it records nothing.
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int number, double price) {
	}
}
