/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the Plus API, its scope, people and account.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	public static final class PlusOptions implements Api.ApiOptions.HasOptions {
		private PlusOptions() {}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
