/*
 * Covers the options menu, the settings screen round trip and Play Games sign-in. Menu clicks go
 * through the activity shadow, and their effects are read back as the activities they start.
 */
package com.privotix.nokia_snake_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class MenuTest extends SnakeTestBase {

	/**
	 * Pops the next started intent, so each call reads the one started by the click just before
	 * it.
	 */
	private String nextStarted() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void optionsKeyOpensTheMenuWithStoreAndLeaderboardItems() {
		start();
		// The opened options menu is attached as a window, so the last window is searched for the
		// settings item.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		activity.findViewById(R.id.contextMenuButton).performClick();
		idle();
		List<View> views = windows.getViews();
		ArrayList<View> items = new ArrayList<>();
		views.get(views.size() - 1).findViewsWithText(items,
				activity.getString(R.string.settingsMenu), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, items.size());
		shadowOf(activity).clickMenuItem(R.id.rateAppMenu);
		assertEquals("market://details?id=com.privotix.nokia_snake_2", nextStarted());
		shadowOf(activity).clickMenuItem(R.id.showAnother);
		assertEquals("market://search?q=pub:Sample+Studio", nextStarted());
		shadowOf(activity).clickMenuItem(R.id.highScoresMenu);
		assertEquals(activity.getString(R.string.leaderboard_id), shadowOf(activity)
				.getNextStartedActivityForResult().intent.getStringExtra("leaderboardId"));
	}

	@Test
	public void settingsChosenOnTheSettingsScreenApplyOnReturnWithANewRound() {
		start();
		tap(6);
		assertTrue(waitFor(() -> head()[1] == 11));
		shadowOf(activity).clickMenuItem(R.id.settingsMenu);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The game is paused and stopped while settings show and restarted afterwards, as when a
		// user leaves and comes back.
		controller.pause().stop();
		ActivityController<settingsActivity> settings = Robolectric
				.buildActivity(settingsActivity.class, intent).setup();
		((ListPreference) settings.get().findPreference("labirynthPref")).setValue("1");
		((ListPreference) settings.get().findPreference("choosedPhone")).setValue("3");
		((ListPreference) settings.get().findPreference("updates_interval")).setValue("50");
		settings.pause().stop().destroy();
		controller.restart().resume();

		// On return, phone choice 3 sets background_5190, interval 50 becomes snakeSpeed, and the
		// new round has put the head back in column 9.
		assertEquals(R.drawable.background_5190, shadowOf(((ImageView) activity
				.findViewById(R.id.mainLayout)).getDrawable()).getCreatedFromResId());
		assertEquals(50, field(activity, "snakeSpeed"));
		assertEquals(9, head()[1]);
		// Under labyrinth 1, turning up from the restart cell ends the round with the head on row
		// 0.
		tap(2);
		gameOverDialog();
		assertEquals(0, head()[0]);
	}

	@Test
	public void signInConnectsOnStartAndHandlesFailuresAndResults() {
		start();
		GoogleApiClient client = (GoogleApiClient) field(activity, "mGoogleApiClient");
		// The client connects as the activity starts and is disconnected when the activity stops.
		assertTrue(client.isConnected());
		controller.pause().stop();
		assertFalse(client.isConnected());
		controller.restart().resume();
		assertTrue(client.isConnected());

		String error = activity.getString(R.string.signin_other_error);
		// Error 4 with no resolution makes the helper show the fallback sign-in error alert.
		activity.onConnectionFailed(new ConnectionResult(4, null));
		assertNotNull(dialog(error));
		dialog(error).dismiss();
		// 9001 is the sign-in request code; a cancelled result shows the same error again.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertNotNull(dialog(error));
		client.disconnect();
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(client.isConnected());

		start();
		// With a resolution, the helper starts its PendingIntent for a result under 9001 instead
		// of showing an alert.
		activity.onConnectionFailed(new ConnectionResult(4, PendingIntent.getActivity(activity,
				0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE)));
		assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
	}
}
