// Stand-in for the Google Play services client: the sign-in service is not reached here, so
// connect() always succeeds and tells the registered callbacks; disconnect() ends the session.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final ArrayList<ConnectionCallbacks> callbacks;
	private boolean connected = false;

	private GoogleApiClient(final ArrayList<ConnectionCallbacks> callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Connects and calls onConnected before returning; the real connect() is asynchronous and may
	 * fail.
	 */
	public void connect() {
		connected = true;
		for (ConnectionCallbacks callback : callbacks) {
			callback.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static class Builder {
		private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(final Context context) {
		}

		public Builder addConnectionCallbacks(final ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/**
		 * The listener is dropped here, unlike in the real client.
		 */
		public Builder addOnConnectionFailedListener(final OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(final Api api) {
			return this;
		}

		public Builder addScope(final Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}
}
