/*
 * Fallback channel plugin that does no channel-specific work: charge, activity results and every
 * lifecycle hook are empty, isLogin always reports true, and both login and relogin hand control
 * straight back through the callback's onSelfLogin. The channel id it reports is the empty string.
 */
package com.talritia.chlplugins.common;

import android.content.Context;
import android.content.Intent;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;

/**
 * 默认插件.
 * @see TalritiaChannelPlugins
 */
public class DefaultChannelPlugins extends TalritiaChannelPlugins {
	@Override
	public void charge(Context context, String orderId, String payCoinName,
			String payCoinDesc, String qkOrderId, float price, String line,
			IChargeCallback callback, String object) {
    }

	@Override
	public String getChannelId() {
		return "";
	}

	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	public void login(Context context, IPluginsCallback callback) {
		// Calls back at once on the caller's thread without checking isLogin; a null callback
		// throws NullPointerException.
		callback.onSelfLogin();
	}

	@Override
	public void relogin(Context context, IPluginsCallback callback) {
        callback.onSelfLogin();
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestory(Context context) {

	}

	@Override
	public void onInit(Context context) {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onResume(Context context) {

	}
	
	@Override
	public void onDispatchCharge(Context context, int payType, int charge) {}
}
