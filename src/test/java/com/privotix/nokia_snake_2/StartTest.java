/*
 * Checks a freshly launched game: zero score, the board's drawing view, a five-block snake with
 * one food, default settings written, and the ad row shown only while a network is active.
 */
package com.privotix.nokia_snake_2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends SnakeTestBase {

	@Test
	public void firstStartShowsBoardWithSnakeAndFoodAndStoresDefaults() {
		start();
		assertEquals("0000", ((TextView) activity.findViewById(R.id.scoreTV)).getText().toString());
		ViewGroup board = activity.findViewById(R.id.okienko);
		assertTrue(board.getChildAt(0) instanceof NokiaSnake2Activity.canvasView);
		assertEquals(5, snake().size());
		assertEquals(1, ((List<?>) field(activity, "foodList")).size());
		// Reading with false as the fallback proves these defaults were written to preferences as
		// true at first start.
		assertTrue(prefs().getBoolean("enableGameSounds", false));
		assertTrue(prefs().getBoolean("vibrate", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ads).getVisibility());
		// The game waits for the first tap.
		int[] before = head();
		runFor(500);
		assertArrayEquals(before, head());
	}

	@Test
	public void adRowIsHiddenWhenOffline() {
		// With no active network the ad row is set to GONE, so it takes no space in the layout.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.ads).getVisibility());
	}
}
