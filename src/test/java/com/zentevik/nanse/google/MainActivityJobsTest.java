/*
 * Launches MainActivity before every test and checks what its jobs leave behind. The checks cover
 * log lines under the IGAWorks and AppEventsLogger tags, IGAWroksPlugin's push flags, the window's
 * system UI flags and the clipboard. logged and countLogs search ShadowLog by tag for messages
 * that contain a text.
 */
package com.zentevik.nanse.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.gardetor.android.ui.sdk.igaworks.IGAWroksPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** MainActivity's jobs that answer through the ad, analytics and Unity stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
	private AppHost host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Launching here means the start-up log lines are already recorded when a test begins.
		main = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	static boolean logged(String tag, String text) {
		return countLogs(tag, text) > 0;
	}

	static int countLogs(String tag, String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Matches by substring, so a prefix such as "purchaseCompleteLog(A2" finds the line
			// whatever arguments follow.
			if (item.msg.contains(text)) count++;
		}
		return count;
	}

	@Test
	public void startLogsFirstTimeExperienceRetentionAndSession() {
		assertTrue(logged("IGAWorks", "firstTimeExperience(App_Start)"));
		assertTrue(logged("IGAWorks", "retention(App_Start)"));
		assertTrue(logged("IGAWorks", "onResume(MainActivity)"));
		assertTrue(logged("AppEventsLogger", "activateApp com.zentevik.nanse.google"));
	}

	@Test
	public void purchaseCompleteLogTakesNumbersOnly() {
		// The price string "1100" is logged as the double 1100.0, and AppEventsLogger logs it in
		// KRW.
		main.purchaseCompleteLog("A1", "gem_100", "Gem", "1100", "gem", "1100");
		assertTrue(logged("IGAWorks", "purchaseCompleteLog(A1, gem_100, Gem, 1100.0, gem)"));
		assertTrue(logged("AppEventsLogger", "logPurchase 1100.0 KRW"));
		assertTrue(logged("AppEventsLogger", "pid=gem_100"));
		try {
			// The non-numeric price throws NumberFormatException before anything for A2 reaches
			// the IGAWorks log.
			main.purchaseCompleteLog("A2", "gem_100", "Gem", "free", "gem", "1100");
			fail("a money that is no number must throw");
		} catch (NumberFormatException e) {
			assertTrue(!logged("IGAWorks", "purchaseCompleteLog(A2"));
		}
	}

	@Test
	public void pushSwitchesAndSessionTracking() {
		main.pushEnable(false);
		main.nightpushEnable(false);
		assertTrue(!IGAWroksPlugin.getInstance().isPushEnable());
		assertTrue(!IGAWroksPlugin.getInstance().isNightPushEnable());
		main.nightpushEnable(true);
		assertTrue(IGAWroksPlugin.getInstance().isNightPushEnable());
		main.protectSessionTracking();
		assertTrue(logged("IGAWorks", "protectSessionTracking(MainActivity)"));
	}

	@Test
	public void facebookLevelLog() {
		main.fbLv("12");
		assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_level_achieved"));
		assertTrue(logged("AppEventsLogger", "fb_level=12"));
	}

	@Test
	public void hideBottomUIMenuSetsImmersiveFlags() {
		main.hideBottomUIMenu();
		// Idles first in case the flags are set by posted work.
		host.idle();
		int flags = main.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags);
	}

	@Test
	public void copyTextToClipboard() throws Exception {
		main.copyTextToClipboard("coupon-123");
		host.idle();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("coupon-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void pauseEndsTheSession() {
		// Login starts another activity, and AppHost pauses MainActivity before running it, which
		// gives the onPause log line.
		main.Login();
		host.idle();
		assertTrue(logged("IGAWorks", "onPause()"));
	}
}
