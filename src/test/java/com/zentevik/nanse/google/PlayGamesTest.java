/*
 * Tests achievements and leaderboards through the GoogleServiceObj from PgpLink. launchSignedIn
 * adds a Google account before launch, so calls run at once. Results are read back from Games
 * state keyed by account and id, and from the Play Games logs kept by host.server. The
 * google_api_map in the server's game data switches features and holds the games app id.
 */
package com.zentevik.nanse.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pgmp2sdk.AppDataUtils;
import com.gardetor.android.ui.sdk.pgmp2sdk.snsApi.lib.GoogleServiceObj;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.List;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.android.util.SharedPreferencesUtils;

/** Google Play Games achievements and leaderboards through GoogleServiceObj. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	private static final String EMAIL = "gamer@example.com";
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
	 * The account is added before launch, so sign-in is done by the time the service is returned.
	 */
	private GoogleServiceObj launchSignedIn() {
		host.addGoogleAccount(EMAIL);
		host.launch();
		return PgpLink.getGoogleService();
	}

	@SuppressWarnings("unchecked")
	private JSONObject googleApiMap() {
		return (JSONObject) host.server.getGame().get("google_api_map");
	}

	private List<JSONObject> logs() {
		return host.server.getPlayGamesLogs();
	}

	@Test
	public void unlockIsKeptLoggedAndCountedUpToTheMaximum() throws Exception {
		GoogleServiceObj googleService = launchSignedIn();
		googleService.googleAchievementsUnlockByArray(new String[]{"ach_1"});
		host.idle();
		// The test expects -1 as the state of an unlocked achievement.
		assertEquals(Integer.valueOf(-1), Games.getAchievementState(EMAIL, "ach_1"));
		assertEquals("unlock", logs().get(0).get("method"));
		assertEquals("ach_1", logs().get(0).get("id"));
		assertEquals(EMAIL, logs().get(0).get("email"));

		for (int i = 0; i < 3; i++) {
			googleService.googleAchievementsUnlockByArray(new String[]{"ach_1"});
			host.idle();
		}
		// Four unlock calls give three logs: once the count has reached its maximum, the call is
		// not sent again.
		assertEquals("the fourth unlock is skipped", 3, logs().size());
		String personId = googleService.getGoogleCurrentPerson().getId();
		// The counter is stored per person, under a key holding 68 and the person id.
		String saved = SharedPreferencesUtils.getInstance().read("gpg_achievements_unlock_68_" + personId, host.app);
		// The stored value does not show the id in plain text; decrypting it gives a count of 4,
		// so all four calls were counted although only three were logged.
		assertTrue(!saved.contains("ach_1"));
		assertEquals(4L, ((Number) AppDataUtils.decryptJson(saved).get("ach_1")).longValue());
	}

	@Test
	public void incrementAndScoreAreKeptAndLogged() {
		GoogleServiceObj googleService = launchSignedIn();
		googleService.googleAchievementsIncrementByArray(new String[]{"ach_2"}, new int[]{5});
		host.idle();
		googleService.googleLeaderBoardsSubmitScore("lb_1", 1200);
		host.idle();
		assertEquals(Integer.valueOf(5), Games.getAchievementState(EMAIL, "ach_2"));
		assertEquals(Long.valueOf(1200), Games.getBestScore(EMAIL, "lb_1"));
		assertEquals("increment", logs().get(0).get("method"));
		// JSON numbers come back as Long, hence 5L and 1200L.
		assertEquals(5L, logs().get(0).get("steps"));
		assertEquals("submitscore", logs().get(1).get("method"));
		assertEquals(1200L, logs().get(1).get("score"));
	}

	@Test
	public void gamesScreensStartForRequest5001() {
		GoogleServiceObj googleService = launchSignedIn();
		googleService.openGoogleAchievements();
		host.idle();
		googleService.openGoogleLeaderBoards("lb_1");
		host.idle();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, host.otherIntents.get(0).getAction());
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, host.otherIntents.get(1).getAction());
		assertEquals("lb_1", host.otherIntents.get(1).getStringExtra("leaderboardId"));
		// Both Games screens are started for result with request code 5001; the leaderboard id
		// travels in the "leaderboardId" extra.
		assertEquals(Integer.valueOf(5001), host.otherRequestCodes.get(0));
		assertEquals(Integer.valueOf(5001), host.otherRequestCodes.get(1));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void switchedOffOrMismatchedGamesShowToasts() {
		// Switched off before launch; the unlock then only shows the "this game does not use
		// achievements" toast.
		googleApiMap().put("use_achievements", 0L);
		GoogleServiceObj googleService = launchSignedIn();
		googleService.googleAchievementsUnlockByArray(new String[]{"ach_1"});
		host.idle();
		assertEquals("업적 기능을 사용하지 않는 게임입니다.", AppHost.lastToast());

		// After a different app id is set, init runs again so the new value is read; the submit
		// then shows the "app ID does not match" toast.
		googleApiMap().put("games_app_id", "111111111111");
		PgpLink.init(host.top(), ((MainActivity) host.top()).GoogleZhengShi, "1");
		PgpLink.getGoogleService().googleLeaderBoardsSubmitScore("lb_1", 10);
		host.idle();
		assertEquals("구글 게임 앱 ID가 일치하지 않습니다.", AppHost.lastToast());
		assertTrue(logs().isEmpty());
		// Null because neither call ever reached Games.
		assertNull(Games.getAchievementState(EMAIL, "ach_1"));
	}

	@Test
	public void withoutAnAccountTheCallWaitsForTheSignIn() {
		host.launch();
		PgpLink.getGoogleService().googleAchievementsUnlockByArray(new String[]{"ach_3"});
		// Running the main looper alone logs nothing: the unlock waits for an account.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs().isEmpty());
		host.addGoogleAccount(EMAIL);
		host.idle();
		// Adding the account then starts the account chooser with request code 9001, and the
		// waiting unlock completes.
		assertEquals(ConnectionResult.ACTION_CHOOSE_ACCOUNT, host.otherIntents.get(0).getAction());
		assertEquals(Integer.valueOf(9001), host.otherRequestCodes.get(0));
		assertEquals(Integer.valueOf(-1), Games.getAchievementState(EMAIL, "ach_3"));
		assertEquals("unlock", logs().get(0).get("method"));
	}
}
