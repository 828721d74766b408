/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the account of a connected client; clearing the default account forgets the sign-in.
 */
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {
	public String getAccountName(GoogleApiClient client) {
		return client.getAccountName();
	}

	public void clearDefaultAccount(GoogleApiClient client) {
		Log.i("GoogleApiClient", "clearDefaultAccount " + client.getAccountName());
		client.disconnect();
	}
}
