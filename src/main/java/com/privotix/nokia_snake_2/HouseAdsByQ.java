/*
 * Builds and shows a two-button dialog straight from the constructor, keeping no reference to it.
 * The positive button starts an ACTION_VIEW intent for a market search URI, the negative button
 * cancels, and the caller's flag decides whether back and outside touches may also cancel it.
 */
package com.privotix.nokia_snake_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The publisher's own ad: a dialog recommending its other games, with a button that opens the
 * store search for them.
 */
public class HouseAdsByQ {

	public HouseAdsByQ(final Activity activity, final boolean cancelable) {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.houseAdTitle))
				.setMessage(activity.getString(R.string.houseAdMessage))
				.setCancelable(cancelable)
				.setPositiveButton(activity.getString(R.string.houseAdShow),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://search?q=pub:Sample+Studio"));
								activity.startActivity(intent);
							}
						})
				.setNegativeButton(activity.getString(R.string.closeButton),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								// cancel() dismisses and also fires any cancel listener; none is
								// set here, so it acts as a plain dismiss.
								dialog.cancel();
							}
						}).show();
	}
}
