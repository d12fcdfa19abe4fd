/*
 * Builds and resumes SplashActivity under Robolectric, lets its main-thread work run, then reads
 * the intent it started to check that the splash hands on to LoongActivity and closes itself.
 */
package com.talritia.chlplugins.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** The launcher shows the splash, then hands on to the game activity and finishes. */
	@Test
	public void launcherHandsOnToTheGameActivity() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		// Runs the tasks queued on the main looper, so a handoff posted during setup has happened
		// before the intent is read.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("com.galvoria.loong.LoongActivity", next.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}
}
