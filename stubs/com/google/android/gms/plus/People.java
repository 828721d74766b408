/*
 * Stand-in for Google Play services (sign-in, Plus and Games; a sign-in service, not rebuilt):
 * the current person of a connected client, made from its account name.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import org.json.simple.JSONObject;

public class People {
	public Person getCurrentPerson(GoogleApiClient client) {
		final String email = client.getAccountName();
		if (email == null) return null;
		return new Person() {
			@Override
			public String getId() {
				return String.valueOf(Math.abs((long) email.toLowerCase().hashCode()));
			}

			@Override
			public String getDisplayName() {
				return email.substring(0, Math.max(email.indexOf('@'), 0));
			}

			@SuppressWarnings("unchecked")
			@Override
			public String toString() {
				JSONObject json = new JSONObject();
				json.put("id", getId());
				json.put("displayName", getDisplayName());
				json.put("email", email);
				return json.toJSONString();
			}
		};
	}
}
