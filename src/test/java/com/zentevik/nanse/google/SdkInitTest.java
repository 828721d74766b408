/*
 * Tests PgpLink.init and the Pgmp2Sdk setup against host.server: result code 1 for success and 0
 * for failure, which listeners get registered, and which store the key selects. Keys are
 * MainActivity fields or Base64 JSON built by hand. Calling init again on the launched activity
 * repeats the setup with the server's current game data, which is how tests change options partway
 * through. Further tests check the quick menu and some plain SDK helpers.
 */
package com.zentevik.nanse.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.language.LanguageObj;
import com.gardetor.android.ui.sdk.pay.PayPlugin;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.android.util.SubAsyncTaskObj;

/** PgpLink.init → Pgmp2Sdk.initGame against the game-service server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Looks only at direct children of the content frame and needs an exact text match; returns
	 * null when no Button matches.
	 */
	private static Button findButton(MainActivity main, String text) {
		FrameLayout content = (FrameLayout) main.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof Button && text.equals(((Button) content.getChildAt(i)).getText().toString())) return (Button) content.getChildAt(i);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private JSONObject gameOptions() {
		return (JSONObject) host.server.getGame().get("game_option_map");
	}

	@Test
	public void releaseKeyInitRegistersListenersWithoutDevToast() {
		host.launch();
		assertEquals(1, PgpLink.getResultInit());
		// A release key shows no toast.
		assertNull(AppHost.lastToast());
		assertNotNull(Pgmp2Sdk.getInstance().getEventListener());
		assertNotNull("setPayListener keeps the event listener", Pgmp2Sdk.getInstance().getPayListener());
		assertEquals("google", PayPlugin.getInstance().getCurStoreType());
		assertEquals("이용약관 및 개인정보 처리방침에 모두 동의합니다.", PgpLink.getLanguageString().getLogin_agree_text());
	}

	@Test
	public void devKeyShowsVersionAndTarget() {
		MainActivity main = host.launch();
		PgpLink.init(main, main.GoogleKaiFa, "1");
		assertEquals(1, PgpLink.getResultInit());
		assertTrue(Pgmp2Sdk.getInstance().isDev());
		// A development key shows a toast with the library version and target SDK.
		assertEquals("Development Mode(pgmp2sdk_4.1.3-lib),Target(34)", AppHost.lastToast());
	}

	@Test
	public void oneStoreKeyInitsOneStorePay() {
		MainActivity main = host.launch();
		PgpLink.init(main, main.OneStoreZhengShi, "1");
		assertEquals(1, PgpLink.getResultInit());
		assertEquals("onestore", PayPlugin.getInstance().getCurStoreType());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void quickMenuFollowsTheGameOptions() {
		// Position 2 places the quick menu at the bottom left.
		gameOptions().put("android_quickmenu_show_pos", 2L);
		MainActivity main = host.launch();
		Button help = findButton(main, "Help");
		assertNotNull(help);
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) help.getLayoutParams()).gravity);

		// Turning the quick menu off and running init again removes the button.
		gameOptions().put("android_use_quickmenu", 0L);
		PgpLink.init(main, main.GoogleZhengShi, "1");
		assertNull(findButton(main, "Help"));
	}

	@Test
	public void noServerFailsInitAndRegistersNothing() throws Exception {
		// The server is stopped before launch, so init fails with 0 and registers no listener, yet
		// "init_End" is still logged.
		host.server.stop();
		host.launch();
		assertEquals(0, PgpLink.getResultInit());
		assertNull(Pgmp2Sdk.getInstance().getEventListener());
		assertNull(Pgmp2Sdk.getInstance().getPayListener());
		assertTrue(MainActivityJobsTest.logged("PangSky_log", "init_End"));
		// With no server reachable, a direct post with a 1000 timeout returns "n".
		SubAsyncTaskObj apiTask = new SubAsyncTaskObj(22, host.server.getBaseUrl() + "/pgp4/init_game.jsp", 1000, "PGP", "{}");
		assertEquals("a post that reaches no server fails", "n", apiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get());
	}

	@Test
	public void badKeysFailInit() throws Exception {
		MainActivity main = host.launch();
		// A key missing its fields fails; a key with an unknown "mk" value also fails.
		PgpLink.init(main, Base64.encodeToString("{\"no\":68,\"dev\":0}".getBytes("UTF-8"), Base64.NO_WRAP), "1");
		assertEquals("a key without its fields", 0, PgpLink.getResultInit());
		PgpLink.init(main, Base64.encodeToString("{\"no\":68,\"dev\":0,\"key\":\"test-key\",\"mk\":5}".getBytes("UTF-8"), Base64.NO_WRAP), "1");
		assertEquals("an unknown market", 0, PgpLink.getResultInit());
	}

	@Test
	public void sdkRules() {
		host.launch();
		Pgmp2Sdk sdk = Pgmp2Sdk.getInstance();
		assertTrue(sdk.isNewAppURIActivity("market://details?id=x"));
		assertFalse(sdk.isNewAppURIActivity("https://cafe.example/nanse"));
		// Text that is not JSON gives null; otherwise open_type is parsed.
		assertNull(sdk.apiResponseToJSONObject("<html>"));
		assertEquals(460, sdk.apiResponseToJSONObject("{\"code\":1,\"open_type\":460}").getOpenType());
		// Settings 2 and 21 give the English title and setting 16 gives the Korean one.
		assertEquals("App permissions", new LanguageObj().setting(2).getApp_permission_title());
		assertEquals("App permissions", new LanguageObj().setting(21).getApp_permission_title());
		assertEquals("앱 권한 안내", new LanguageObj().setting(16).getApp_permission_title());
	}
}
