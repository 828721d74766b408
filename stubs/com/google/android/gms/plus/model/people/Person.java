/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the signed-in person, made from the account; toString() is the person as JSON (id,
 * displayName, email).
 */
package com.google.android.gms.plus.model.people;

public interface Person {
	String getId();

	String getDisplayName();
}
