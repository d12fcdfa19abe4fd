// Plain stand-in for the vendor analytics SDK: only what the game calls; it records nothing.
package com.tendcloud.tenddata;

import android.app.Activity;

import java.util.Map;

public class TalkingDataGA {
	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onEvent(String eventId, Map<String, Object> params) {
	}
}
