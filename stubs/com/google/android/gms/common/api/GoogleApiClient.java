/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the connection. The signed-in account is the device's first AccountManager account of type
 * com.google; connect() answers on the main looper with onConnected when there is one, else with
 * onConnectionFailed and a sign-in-required ConnectionResult that has a resolution.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection is settled by the device's accounts alone, not through Google Play services, and
 * onConnectionSuspended is never called.
 */
public class GoogleApiClient {
	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final List<String> apiNames;
	private boolean connected = false;
	private boolean connecting = false;
	private String accountName = null;

	private GoogleApiClient(Builder builder) {
		this.context = builder.context;
		this.connectionCallbacks = builder.connectionCallbacks;
		this.failedListeners = builder.failedListeners;
		this.apiNames = builder.apiNames;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public String getAccountName() {
		return connected ? accountName : null;
	}

	public boolean hasApi(Api<?> api) {
		return apiNames.contains(api.getName());
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) return;
				connecting = false;
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
				if (accounts.length > 0) {
					accountName = accounts[0].name;
					connected = true;
					Log.i("GoogleApiClient", "connected " + accountName + " " + apiNames);
					for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks))
						callbacks.onConnected(null);
				} else {
					Log.i("GoogleApiClient", "sign-in required");
					for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners))
						listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, true));
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
		accountName = null;
	}

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<String> apiNames = new ArrayList<String>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * The options are ignored here, while the real client passes them to the API it adds.
		 */
		public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
			apiNames.add(api.getName());
			return this;
		}

		public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
			apiNames.add(api.getName());
			return this;
		}

		/**
		 * The scope is dropped, unlike the real builder, which asks for each added scope at
		 * sign-in.
		 */
		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder setViewForPopups(View view) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
