// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.UserInfo;

public class User {
	private static User instance;

	public static User getInstance() {
		if (instance == null)
			instance = new User();
		return instance;
	}

	/**
	 * Signs in at once with the account named by the application meta-data SDK_USER_ID, or
	 * "player1" when it is not set.
	 */
	public void login(Activity activity) {
		String uid = "player1";
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = ai.metaData == null ? null : ai.metaData.get("SDK_USER_ID");
			if (value != null)
				uid = String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (DataSdk.getInstance().loginNotifier != null)
			DataSdk.getInstance().loginNotifier.onSuccess(new UserInfo(uid, uid, "token-" + uid));
	}

	public void logout(Activity activity) {
		if (DataSdk.getInstance().logoutNotifier != null)
			DataSdk.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate, boolean isLevelUp) {
	}
}
