/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the achievements of the signed-in player.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Achievements {
	PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id);

	void increment(GoogleApiClient client, String id, int numSteps);

	Intent getAchievementsIntent(GoogleApiClient client);

	interface UpdateAchievementResult extends Result {
	}
}
