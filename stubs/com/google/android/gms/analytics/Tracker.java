// Stand-in for a Google Analytics tracker: it keeps the two switches the app sets and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
	private boolean advertisingIdCollection, autoActivityTracking;

	public void enableAdvertisingIdCollection(final boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void enableAutoActivityTracking(final boolean enabled) {
		autoActivityTracking = enabled;
	}
}
