package com.talritia.chlplugins.common;

import android.app.Activity;

import com.talritia.chlplugins.TalritiaChannelPlugins;

/**
 * Base of the game activity. The subclass forwards the other lifecycle calls to the plugins itself.
 */
public class GameActivity extends Activity {

	@Override
	protected void onRestart() {
		super.onRestart();
		TalritiaChannelPlugins.inst().onRestart(this);
	}
}
