// Replacement for the sign-in helper of the Play Games samples, which no registry serves, written
// from its two callers: it starts a sign-in fix when the failure has one, else shows the error.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	public static boolean resolveConnectionFailure(final Activity activity,
			final GoogleApiClient client, final ConnectionResult result, final int requestCode,
			final String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				client.connect();
				return false;
			}
		}
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(final Activity activity, final int requestCode,
			final int actResp, final int errorDescription) {
		showAlert(activity, activity.getString(errorDescription));
	}

	private static void showAlert(final Activity activity, final String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).show();
	}
}
