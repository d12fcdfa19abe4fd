package com.talritia.chlplugins;

import com.talritia.chlplugins.common.UserInfo;

/**
 * Answer to login/relogin: the channel account, a failure message, or onSelfLogin when the game
 * signs in with its own account screen.
 */
public interface IPluginsCallback {
	void onSuccess(UserInfo userInfo);

	void onFailed(String msg);

	void onSelfLogin();
}
