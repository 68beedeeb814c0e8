/*
 * Shows a consent notice from the constructor unless the default shared preference
 * cookieInfoAccepted is true; an absent key counts as false. Only the OK button sets that flag,
 * and the dialog cannot be cancelled, so each new construction shows the notice again until OK is
 * pressed.
 */
package com.privotix.nokia_snake_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Tells that the app, its ads and analytics use cookies, until the notice is accepted with OK.
 */
public class CookieInfoDialog {

	public CookieInfoDialog(final Activity activity) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean("cookieInfoAccepted", false)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.cookieInfoTitle))
				.setMessage(activity.getString(R.string.cookieInfoMessage))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						// commit() writes synchronously, so even a construction right after this
						// already reads true.
						prefs.edit().putBoolean("cookieInfoAccepted", true).commit();
					}
				}).show();
	}
}
