// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
	private static Sdk instance;

	public static Sdk getInstance() {
		if (instance == null)
			instance = new Sdk();
		return instance;
	}

	public void onCreate(Activity activity) {
	}

	public void init(Activity activity, String appId, String appKey) {
	}

	/**
	 * The stand-in has no exit screen of its own, so the game shows its own.
	 */
	public void exit(Activity activity) {
		if (DataSdk.getInstance().exitNotifier != null)
			DataSdk.getInstance().exitNotifier.onNoExiterProvide();
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onRestart(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}
}
