// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk;

public class Extend {
	private static Extend instance;

	public static Extend getInstance() {
		if (instance == null)
			instance = new Extend();
		return instance;
	}

	/**
	 * The channel type the game puts before the uid ("local@player1").
	 */
	public String getChannelType() {
		return "local";
	}
}
