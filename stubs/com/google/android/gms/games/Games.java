/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the Games API. Achievements and leaderboards are kept in memory per account: an unlock marks
 * unlocked, an increment adds steps, a score keeps the best; the two screens are Intents.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress lives only in static maps in this process, unlike Play Games, which keeps it on its
 * servers. getAchievementState and getBestScore have no counterpart in the real class.
 */
public final class Games {
	public static final Api<GamesOptions> API = new Api<GamesOptions>("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";

	/** account + "/" + id -> unlocked (-1) or steps, and best scores. */
	private static final Map<String, Integer> achievementStates = new HashMap<String, Integer>();
	private static final Map<String, Long> bestScores = new HashMap<String, Long>();

	public static final Achievements Achievements = new Achievements() {
		@Override
		public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
			final Status status = new Status(signedIn(client) ? 0 : 4);
			if (status.isSuccess()) achievementStates.put(key(client, id), -1);
			return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
				@Override
				public Status getStatus() {
					return status;
				}
			});
		}

		@Override
		public void increment(GoogleApiClient client, String id, int numSteps) {
			if (!signedIn(client)) return;
			Integer steps = achievementStates.get(key(client, id));
			achievementStates.put(key(client, id), (steps == null ? 0 : steps) + numSteps);
		}

		@Override
		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("account", client.getAccountName());
		}
	};

	public static final Leaderboards Leaderboards = new Leaderboards() {
		@Override
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			if (!signedIn(client)) return;
			Long best = bestScores.get(key(client, leaderboardId));
			if (best == null || score > best) bestScores.put(key(client, leaderboardId), score);
		}

		@Override
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("account", client.getAccountName()).putExtra("leaderboardId", leaderboardId);
		}
	};

	public static PendingResult<Status> signOut(GoogleApiClient client) {
		Log.i("GoogleApiClient", "Games.signOut " + client.getAccountName());
		client.disconnect();
		return new PendingResult<Status>(new Status(0));
	}

	/** The steps of an achievement, or -1 when it is unlocked; null when untouched. */
	public static Integer getAchievementState(String accountName, String id) {
		return achievementStates.get(accountName + "/" + id);
	}

	public static Long getBestScore(String accountName, String leaderboardId) {
		return bestScores.get(accountName + "/" + leaderboardId);
	}

	private static boolean signedIn(GoogleApiClient client) {
		return client != null && client.isConnected() && client.hasApi(API);
	}

	private static String key(GoogleApiClient client, String id) {
		return client.getAccountName() + "/" + id;
	}

	public static final class GamesOptions implements Api.ApiOptions.NotRequiredOptions {
		private GamesOptions() {}
	}
}
