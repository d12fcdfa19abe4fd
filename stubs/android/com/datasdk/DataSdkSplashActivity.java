// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows a plain view in the subclass's colour and then hands on through onSplashStop.
 */
public abstract class DataSdkSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		view.post(new Runnable() {
			public void run() {
				onSplashStop();
			}
		});
	}

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();
}
