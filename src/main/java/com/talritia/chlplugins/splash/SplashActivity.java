/*
 * Shows the SDK splash on black, then, once it stops, finds an activity in the app manifest by its
 * name suffix and launches it.
 */
package com.talritia.chlplugins.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.datasdk.DataSdkSplashActivity;

public class SplashActivity extends DataSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return 0xFF000000;
    }
    
    @Override
    public void onSplashStop() {
    	try {
			ActivityInfo[] activities = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo activityInfo : activities) {
				// The first declared activity whose name ends in this suffix wins; if none
				// matches, nothing is launched and the splash is not finished.
				if (activityInfo.name.endsWith("LoongActivity")) {
					Class<?> loongActivity = Class.forName(activityInfo.name);
	    			Intent intent = new Intent(SplashActivity.this, loongActivity);
	    			startActivity(intent);
	    			finish();
	    			break;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    }

}
