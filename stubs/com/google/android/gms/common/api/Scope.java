/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * a named OAuth scope.
 */
package com.google.android.gms.common.api;

public final class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
