// Stand-in for a Google Play services API handle, named only.
package com.google.android.gms.common.api;

public class Api {
	private final String name;

	public Api(final String name) {
		this.name = name;
	}
}
