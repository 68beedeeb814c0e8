// Stand-in for a Google Play services OAuth scope, named only.
package com.google.android.gms.common.api;

public class Scope {
	private final String uri;

	public Scope(final String uri) {
		this.uri = uri;
	}
}
