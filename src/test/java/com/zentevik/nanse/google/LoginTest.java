/*
 * Each test makes a new AppHost, which resets static state and starts the local game-service
 * server, and stops it afterwards. The tests drive the login flow the way a player would: opening
 * the login screen, ticking the agreement box, tapping buttons, and closing popups or web pages.
 * They then assert on what Unity was sent, the SDK's login data, toasts, the top screen and the
 * URLs loaded in web views. Some tests change the server's game or data JSON before acting, to
 * pick a path: the callback option, the check-game page, another games app id, or blocked and
 * deleted emails. The helpers webPage, guestLogin and login are package-level so that other tests
 * can use them.
 */
package com.zentevik.nanse.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.xml.Pgmp2FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login: the login screen, guest and Google login, popups, notices and the close events. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppHost host;
	private MainActivity main;
	/**
	 * Filled by the listener that recordEvents sets. JUnit builds a new instance for each test, so
	 * the list starts empty every time.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Records the close events that MainActivity leaves empty. */
	private void recordEvents() {
		// Tests set this listener only after launch, and in one case only after a first close, so
		// events from the steps before it are not recorded.
		PgpLink.setEventListener(new PgpLink.Pgmp2EventListener() {
			public void OnLoginListener(String guid, String userIdx, String isFomember, String email) { events.add("login " + guid); }
			public void OnLogoutListener() { events.add("logout"); }
			public void OnCheckActivityCloseListener() { events.add("check close"); }
			public void OnNoLoginCloseListener() { events.add("no login close"); }
			public void OnNoAgreeNoLoginCloseListener() { events.add("no agree close"); }
			public void OnAllFirstAgreeNoLoginCloseListener() { events.add("first agree close"); }
		});
	}

	static String webPage(AppHost host) {
		// Looks only in the top activity. It returns null when that screen has no such WebView,
		// and throws when no activity is on top.
		WebView webView = (WebView) host.top().findViewById(R.id.webViewPgmp);
		return (webView != null) ? webView.getUrl() : null;
	}

	static void guestLogin(AppHost host) {
		login(host, "btnLoginGuest");
	}

	/** Opens the login screen, agrees when the box shows, and taps the login button. */
	static void login(AppHost host, String button) {
		MainActivity.GetInstance().Login();
		host.idle();
		// The box is hidden once the player has agreed, so later logins skip the tap. A tap while
		// the box is ticked would untick it again, as untickingWithdrawsTheAgreement shows.
		if (host.top().findViewById(R.id.chkBoxLoginAgree).getVisibility() == View.VISIBLE) host.tap("chkBoxLoginAgree");
		host.tap(button);
	}

	@Test
	public void guestLoginSendsGuidAndTokenToUnity() {
		main = host.launch();
		guestLogin(host);
		while (host.top().findViewById(R.id.ibtnPopupListClose) != null) host.tap("ibtnPopupListClose");
		String guid = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
		String token = Pgmp2Sdk.getInstance().getServerCheckTokenData();
		// The guid message comes first, then the token. unityMessages strips the Unity prefix, so
		// each entry reads method(message).
		assertEquals(Arrays.asList("LoginBackGuid(" + guid + ")", "LoginBack(" + token + ")"), AppHost.unityMessages());
		assertTrue(webPage(host).endsWith("/pgp4/notice.jsp?appno=68&guid=" + guid));

		host.tap("ibtnWebViewClose");
		guestLogin(host);
		// The second guest login comes after the notice page has been closed.
		assertEquals("a second guest login keeps the guid", guid, Pgmp2Sdk.getInstance().getLoginVO().getGuid());
	}

	@Test
	public void popupsShowInTurnAndTodayInvisibleKeepsOneAway() throws Exception {
		main = host.launch();
		guestLogin(host);
		WebView popups = (WebView) host.top().findViewById(R.id.webViewPopupList);
		assertTrue(((WebView) popups.getChildAt(0)).getUrl().endsWith("popup.jsp?seq=1"));
		// Ticking "today invisible" before closing popup 1 keeps that popup out of the later login
		// checked at 578.
		host.tap("chkBoxPopupListTodayInvisible");
		host.tap("ibtnPopupListClose");
		assertTrue(((WebView) popups.getChildAt(0)).getUrl().endsWith("popup.jsp?seq=2"));
		assertTrue("the login waits for the popups", AppHost.unityMessages().isEmpty());
		// A back press while popups show neither closes the list nor releases the login messages.
		host.back();
		assertTrue("back keeps the popup list", AppHost.unityMessages().isEmpty());
		// The JSON holds level_product_json as an escaped string, which the SDK is expected to
		// store as the parsed array checked at 571.
		String answer = "{\"code\":1,\"response\":{\"level_product_json\":\"[{\\\"level\\\":10}]\"}}";
		// Calls the popup page's JavaScript bridge directly, as the page's script would, with the
		// answer URI-encoded.
		Object bridge = shadowOf((WebView) popups.getChildAt(0)).getJavascriptInterface("pgmpsdk_bridge");
		java.lang.reflect.Method webViewResponse = bridge.getClass().getMethod("webViewResponse", String.class, String.class, String.class);
		// Lets the call through even if the bridge's class is not public.
		webViewResponse.setAccessible(true);
		webViewResponse.invoke(bridge, "webview_response_level_product_json", Uri.encode(answer), "0");
		host.idle();
		assertEquals("[{\"level\":10}]", Pgmp2Sdk.getInstance().getLoginVO().getLevelProductJson().toJSONString());
		host.tap("ibtnPopupListClose");
		// Closing popup 2, the last one, releases the guid and token messages.
		assertEquals(2, AppHost.unityMessages().size());

		host.tap("ibtnWebViewClose");
		guestLogin(host);
		popups = (WebView) host.top().findViewById(R.id.webViewPopupList);
		// Only popup 2 comes back, because popup 1 was hidden for today.
		assertEquals(1, popups.getChildCount());
		assertTrue(((WebView) popups.getChildAt(0)).getUrl().endsWith("popup.jsp?seq=2"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void loginListenerAtOnceWithTheCallbackOption() {
		((JSONObject) host.server.getGame().get("game_option_map")).put("android_callback_login_listener", 1L);
		main = host.launch();
		guestLogin(host);
		assertEquals(2, AppHost.unityMessages().size());
		assertNotNull(host.top().findViewById(R.id.webViewPopupList));
		host.tap("ibtnPopupListClose");
		host.tap("ibtnPopupListClose");
		assertEquals("called once", 2, AppHost.unityMessages().size());
	}

	@Test
	public void googleLoginMakesAGoogleMember() {
		// The account is added before login, so AppHost answers the account chooser with RESULT_OK
		// instead of RESULT_CANCELED.
		host.addGoogleAccount("player@example.com");
		main = host.launch();
		login(host, "btnLoginGoogle");
		// 8 is the idsort this test expects for the Google login.
		assertEquals(8, Pgmp2Sdk.getInstance().getLoginVO().getIdsort());
		assertEquals("player@example.com", Pgmp2Sdk.getInstance().getLoginVO().getEmail());
		host.tap("ibtnPopupListClose");
		host.tap("ibtnPopupListClose");
		String guid = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
		assertEquals("LoginBackGuid(" + guid + ")", AppHost.unityMessages().get(0));
	}

	@Test
	public void googleLoginWithoutAccountTakesTheSignInPath() {
		main = host.launch();
		recordEvents();
		login(host, "btnLoginGoogle");
		// With no Google account, AppHost cancels the chooser and records its intent in
		// otherIntents. The login screen stays on top and no login happens.
		assertTrue(host.otherIntents.get(0).getAction().contains("CHOOSE_ACCOUNT"));
		assertEquals(Arrays.asList("no login close"), events);
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
		assertTrue(host.top() instanceof Pgmp2FragmentActivity);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void blockedOrDeletedAccountGetsItsPageAndNoLogin() {
		host.addGoogleAccount("blocked@example.com");
		main = host.launch();
		recordEvents();
		login(host, "btnLoginGoogle");
		// The server's data lists this email as blocked, so its block page is shown instead of a
		// login.
		assertTrue(webPage(host).contains("/pgp4/block_member.jsp?appno=68"));
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
		host.tap("ibtnWebViewClose");
		assertEquals(Arrays.asList("no login close"), events);

		((JSONArray) host.server.getData().get("blocked_emails")).clear();
		((JSONArray) host.server.getData().get("deleted_emails")).add("blocked@example.com");
		// With the email moved from the blocked list to the deleted list, the same login shows the
		// delete page.
		login(host, "btnLoginGoogle");
		assertTrue(webPage(host).contains("/pgp4/delete_member.jsp?appno=68"));
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
	}

	@Test
	public void closingTheLoginScreenTellsHowFarThePlayerCame() {
		main = host.launch();
		main.Login();
		host.idle();
		host.tap("chkBoxLoginAgree");
		// The player agreed but closes without logging in. The login screen comes back with the
		// agreement box hidden.
		host.tap("ibtnLoginClose");
		assertNotNull("MainActivity opens login again after the first agreement", host.top().findViewById(R.id.btnLoginGuest));
		assertEquals(View.GONE, host.top().findViewById(R.id.chkBoxLoginAgree).getVisibility());

		// Recording starts only now, so only the back press on the reopened screen is seen, and it
		// gives "no login close".
		recordEvents();
		host.back();
		assertEquals(Arrays.asList("no login close"), events);
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
	}

	@Test
	public void closingWithoutAgreeing() {
		main = host.launch();
		recordEvents();
		main.Login();
		host.idle();
		// A guest tap before agreeing does not log in; closing afterwards gives "no agree close"
		// and returns to MainActivity.
		host.tap("btnLoginGuest");
		assertFalse("no login before the agreement", Pgmp2Sdk.getInstance().isLogined());
		host.tap("ibtnLoginClose");
		assertEquals(Arrays.asList("no agree close"), events);
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void untickingWithdrawsTheAgreement() {
		main = host.launch();
		main.Login();
		host.idle();
		host.tap("chkBoxLoginAgree");
		// The second tap unticks the box, so the guest tap below is refused with the
		// agree-required toast.
		host.tap("chkBoxLoginAgree");
		host.tap("btnLoginGuest");
		assertEquals(PgpLink.getLanguageString().getLogin_agree_require_message(), AppHost.lastToast());
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
		host.tap("chkBoxLoginAgree");
		host.tap("btnLoginGuest");
		assertTrue(Pgmp2Sdk.getInstance().isLogined());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void googleLoginWithAnotherGamesAppIdSaysSo() {
		((JSONObject) host.server.getGame().get("google_api_map")).put("games_app_id", "111111111111");
		main = host.launch();
		login(host, "btnLoginGoogle");
		assertEquals(PgpLink.getLanguageString().getGoogle_invalid_appid_message(), AppHost.lastToast());
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void checkGameShowsTheCheckPage() {
		// With check_game set to 1, Login opens the check page at once instead of the login
		// screen, and closing that page gives "check close".
		host.server.getGame().put("check_game", 1L);
		main = host.launch();
		recordEvents();
		main.Login();
		host.idle();
		assertTrue(webPage(host).contains("/pgp4/check_game.jsp?appno=68"));
		host.tap("ibtnWebViewClose");
		assertEquals(Arrays.asList("check close"), events);
	}

	@Test
	public void getUserInfoStartsLoginWhenLoggedOut() {
		main = host.launch();
		// getUserInfo while logged out opens the login screen, and no server token is held.
		main.getUserInfo();
		host.idle();
		assertNotNull(host.top().findViewById(R.id.btnLoginGuest));
		assertNull(main.getServerCheckTokenData());
	}
}
