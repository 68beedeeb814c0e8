/*
 * Checks the dialogs the activity raises on its own: the rate prompt, the house ad, the cookie
 * notice and the interstitial. Shared preferences survive between start() calls within one test,
 * so start counts and the cookie flag carry over.
 */
package com.privotix.nokia_snake_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class DialogsTest extends SnakeTestBase {

	/**
	 * Runs the main looper after the click so the button's started activity or preference write is
	 * visible to the next assertion.
	 */
	private void click(String title, int button) {
		((AlertDialog) dialog(title)).getButton(button).performClick();
		idle();
	}

	@Test
	public void ratePromptOnTheThirdStartAndThreeStartsAfterLater() {
		for (int n = 1; n <= 7; n++) {
			start();
			String title = activity.getString(R.string.rateRequest);
			// Shown only on starts 3 and 6: choosing later (neutral) on start 3 defers it by three
			// starts, and after accepting on start 6 it is absent on start 7.
			assertEquals("start " + n, n == 3 || n == 6, dialog(title) != null);
			if (n == 3) {
				click(title, DialogInterface.BUTTON_NEUTRAL);
			} else if (n == 6) {
				click(title, DialogInterface.BUTTON_POSITIVE);
				assertEquals("market://details?id=com.privotix.nokia_snake_2",
						shadowOf(activity).getNextStartedActivity().getDataString());
			}
		}
	}

	@Test
	public void houseAdFromTheThirdStartOpensThePublishersGames() {
		for (int n = 1; n <= 3; n++) {
			start();
			assertEquals("start " + n, n == 3,
					dialog(activity.getString(R.string.houseAdTitle)) != null);
		}
		click(activity.getString(R.string.houseAdTitle), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://search?q=pub:Sample+Studio",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void cookieNoticeGoesAwayAfterOk() {
		start();
		String title = activity.getString(R.string.cookieInfoTitle);
		assertNotNull(dialog(title));
		click(title, DialogInterface.BUTTON_POSITIVE);
		start();
		assertNull(dialog(title));
	}

	@Test
	public void interstitialPreparedAtStartIsShownAfterAGameOver() {
		start();
		// Start only requests an ad; the stub logs only on show(), so nothing is logged yet.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		tap(6);
		runIntoBody();
		gameOverDialog();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
