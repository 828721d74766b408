/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the result of a call.
 */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
