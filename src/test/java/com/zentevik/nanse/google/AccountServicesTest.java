/*
 * Drives the app under Robolectric through AppHost, tapping views by id or by label. It checks the
 * SDK state, the Unity messages and the fake server after logout, the CS center, the Naver cafe
 * and the guest-to-Google upgrade. Each test starts a fresh host and MainActivity and stops it
 * afterwards. The two helpers log in and then close every popup and the after-login notice, so
 * each test begins on the main activity with a member logged in.
 */
package com.zentevik.nanse.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout, CS center, quick menu, Naver cafe and the guest → Google upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {
	private AppHost host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void loginToTheNotice() {
		LoginTest.guestLogin(host);
		while (host.top().findViewById(R.id.ibtnPopupListClose) != null) host.tap("ibtnPopupListClose");
		// Once the popups are closed the after-login notice page remains, and it is closed here.
		host.tap("ibtnWebViewClose");
	}

	private void googleLoginToTheNotice(String email) {
		host.addGoogleAccount(email);
		LoginTest.login(host, "btnLoginGoogle");
		while (host.top().findViewById(R.id.ibtnPopupListClose) != null) host.tap("ibtnPopupListClose");
		host.tap("ibtnWebViewClose");
	}

	@Test
	public void logoutYesEndsTheLogin() {
		loginToTheNotice();
		String guid = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
		main.loginOut();
		host.idle();
		host.tap("예");
		// Index 2 is the third Unity message, the first one sent after the two that login sends.
		assertEquals("SDKLoginOut()", AppHost.unityMessages().get(2));
		assertNull(main.getServerCheckTokenData());
		// The member record on the server must lose its token, not only the local copy.
		assertNull("the server ended the token", host.server.getMember(guid).get("token"));
		main.Login();
		host.idle();
		assertNotNull("the next Login asks again", host.top().findViewById(R.id.btnLoginGuest));
	}

	@Test
	public void logoutNoKeepsTheLogin() {
		loginToTheNotice();
		main.loginOut();
		host.idle();
		host.tap("아니오");
		assertTrue(Pgmp2Sdk.getInstance().isLogined());
		assertTrue(host.top() instanceof MainActivity);
		// Answering no must add no Unity message beyond the two from login.
		assertEquals(2, AppHost.unityMessages().size());
	}

	@Test
	public void googleMemberLogoutSignsOutOfGoogle() {
		googleLoginToTheNotice("player@example.com");
		main.loginOut();
		host.idle();
		host.tap("예");
		// Logging out a Google member must clear the default account and also sign out of the
		// games service.
		assertTrue(MainActivityJobsTest.logged("GoogleApiClient", "clearDefaultAccount player@example.com"));
		assertTrue(MainActivityJobsTest.logged("GoogleApiClient", "Games.signOut"));
		assertFalse(Pgmp2Sdk.getInstance().isLogined());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void csCenterOpensForTheMember() {
		loginToTheNotice();
		String guid = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
		main.openService();
		host.idle();
		// The same CS center page, with appno 68 and the member's guid, must open from
		// openService, from getUserInfo and from the quick menu's Help.
		assertTrue(LoginTest.webPage(host).endsWith("/pgp4/cs_center.jsp?appno=68&guid=" + guid));
		host.tap("ibtnWebViewClose");
		main.getUserInfo();
		host.idle();
		assertTrue(LoginTest.webPage(host).endsWith("/pgp4/cs_center.jsp?appno=68&guid=" + guid));
		host.tap("ibtnWebViewClose");
		host.tap("Help");
		assertTrue("the quick menu", LoginTest.webPage(host).endsWith("/pgp4/cs_center.jsp?appno=68&guid=" + guid));
	}

	@Test
	public void naverCafeAppAndWidget() {
		main.openNaverCafeApp();
		host.idle();
		Intent cafe = host.otherIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, cafe.getAction());
		// The app intent and the widget's Cafe button must both open the same cafe address with
		// ACTION_VIEW.
		assertEquals("https://cafe.example/nanse", cafe.getDataString());
		main.showNaverCafePlugWidget();
		host.idle();
		assertTrue(host.tap("Cafe"));
		assertEquals("https://cafe.example/nanse", host.otherIntents.get(1).getDataString());
	}

	@Test
	public void guestUpgradeMakesAGoogleMember() {
		loginToTheNotice();
		String guid = Pgmp2Sdk.getInstance().getLoginVO().getGuid();
		host.addGoogleAccount("upgrade@example.com");
		main.openService();
		host.idle();
		host.tap("btnWebViewGoogleUpgrade");
		// The upgrade turns idsort into 8 while keeping the guid, so the same member record is
		// upgraded and not replaced.
		assertEquals(8, Pgmp2Sdk.getInstance().getLoginVO().getIdsort());
		assertEquals(guid, Pgmp2Sdk.getInstance().getLoginVO().getGuid());
		assertNotNull(host.dialog());
		host.tap("OK");
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void upgradeToABlockedAccountIsRefused() {
		loginToTheNotice();
		String token = Pgmp2Sdk.getInstance().getServerCheckTokenData();
		host.addGoogleAccount("blocked@example.com");
		main.openService();
		host.idle();
		host.tap("btnWebViewGoogleUpgrade");
		// A refused upgrade shows no dialog and leaves the guest's idsort 0 and its token as they
		// were.
		assertTrue(AppHost.lastToast().endsWith("This Google account is blocked or deleted."));
		assertNull(host.dialog());
		assertEquals(0, Pgmp2Sdk.getInstance().getLoginVO().getIdsort());
		assertEquals(token, Pgmp2Sdk.getInstance().getServerCheckTokenData());
	}

	@Test
	public void upgradeToAGoogleIdInUseShowsTheServerMessage() {
		googleLoginToTheNotice("taken@example.com");
		main.loginOut();
		host.idle();
		host.tap("예");
		loginToTheNotice();
		// The count is taken after the first logout, so the assertion below measures only the
		// sign-out that the refused upgrade causes.
		int signOuts = MainActivityJobsTest.countLogs("GoogleApiClient", "clearDefaultAccount taken@example.com");
		main.openService();
		host.idle();
		host.tap("btnWebViewGoogleUpgrade");
		assertEquals(0, Pgmp2Sdk.getInstance().getLoginVO().getIdsort());
		assertTrue(AppHost.lastToast().endsWith("This Google account is already linked to another member."));
		assertEquals("signed out again", signOuts + 1, MainActivityJobsTest.countLogs("GoogleApiClient", "clearDefaultAccount taken@example.com"));
		assertTrue(host.top() instanceof MainActivity);
	}
}
