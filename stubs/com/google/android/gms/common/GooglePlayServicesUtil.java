/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the text of an error code.
 */
package com.google.android.gms.common;

public class GooglePlayServicesUtil {
	public static String getErrorString(int errorCode) {
		switch (errorCode) {
			case ConnectionResult.SIGN_IN_REQUIRED : return "SIGN_IN_REQUIRED";
			default : return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
		}
	}
}
