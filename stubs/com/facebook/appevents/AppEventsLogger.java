/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (an ad and analytics
 * service, not rebuilt): each activation, purchase and event is logged with Log.i.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Application application) {
		Log.i(TAG, "activateApp " + application.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
		Log.i(TAG, "logPurchase " + amount + " " + currency.getCurrencyCode() + " " + params);
	}

	public void logEvent(String eventName, Bundle params) {
		Log.i(TAG, "logEvent " + eventName + " " + params);
	}
}
