// Plain stand-in for the vendor analytics SDK: only what the game calls; it records nothing.
package com.tendcloud.tenddata;

public class TDGAMission {
	public static void onBegin(String missionId) {
	}

	public static void onCompleted(String missionId) {
	}

	public static void onFailed(String missionId, String cause) {
	}
}
