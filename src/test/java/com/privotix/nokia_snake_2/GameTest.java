/*
 * Plays rounds through the touch keypad and reads the snake, food, score and flags from the
 * activity's private fields. Keys steer like a phone keypad, 2 up, 8 down, 4 left and 6 right, and
 * head() gives the head as row then column, so most checks wait for a row or column to change.
 */
package com.privotix.nokia_snake_2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class GameTest extends SnakeTestBase {

	private String score() {
		return ((TextView) activity.findViewById(R.id.scoreTV)).getText().toString();
	}

	@Test
	public void keypadStartsTheGameAndSteersWithoutReversing() {
		start();
		// With default settings key 5 sets no direction: 300 ms later the head is at row 4, column
		// 9, while the key sound plays and the phone vibrates for 30 ms.
		tap(5);
		runFor(300);
		assertArrayEquals(new int[] { 4, 9 }, head());
		assertTrue(((MediaPlayer) field(activity, "buttonPlayer")).isPlaying());
		assertEquals(30, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		tap(2);
		assertTrue(waitFor(() -> head()[0] == 3));
		assertEquals(9, head()[1]);
		// 8 would reverse the upward run, so it is ignored and the head keeps rising to row 2.
		tap(8);
		assertTrue(waitFor(() -> head()[0] == 2));
		assertEquals(9, head()[1]);
		tap(9);
		assertTrue(waitFor(() -> head()[1] == 10));
		assertEquals(2, head()[0]);
	}

	@Test
	public void keyFiveSteersDownAndKeysStaySilentAsSet() {
		prefs().edit().putBoolean("firstRun", true).putBoolean("disableFive", true)
				.putBoolean("enableButtonsSounds", false).putBoolean("vibrate", false).commit();
		start();
		tap(5);
		assertTrue(waitFor(() -> head()[0] == 5));
		assertFalse(((MediaPlayer) field(activity, "buttonPlayer")).isPlaying());
		assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
	}

	@Test
	public void eatingFoodGrowsTheSnakeAndScoresBySpeed() {
		start();
		tap(6);
		eatFood();
		assertEquals(6, snake().size());
		assertEquals("0007", score());
	}

	@Test
	public void runningIntoTheBodyEndsTheRoundAndTheNextKeysStartAnother() {
		((Map<?, ?>) field(Games.Leaderboards, "bestScores")).clear();
		start();
		tap(6);
		eatFood();
		runIntoBody();
		AlertDialog over = gameOverDialog();
		int scored = Integer.parseInt(score());
		assertTrue(String.valueOf(shadowOf(over).getMessage()).contains(" " + scored + "\n"));
		assertEquals(scored, prefs().getInt("bestScore", 0));
		over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(activity.getString(R.string.leaderboard_id), board.getStringExtra("leaderboardId"));
		// The positive button opens the leaderboard for a result, and its score extra shows that
		// this round's score was submitted.
		assertEquals(scored, board.getLongExtra("score", -1));

		// After a game over the first tap only resets the round to 0000 and five blocks; the snake
		// stays still until the next tap moves it one column right.
		tap(6);
		idle();
		assertEquals("0000", score());
		assertEquals(5, snake().size());
		int[] reset = head();
		runFor(400);
		assertArrayEquals(reset, head());
		tap(6);
		assertTrue(waitFor(() -> head()[1] == reset[1] + 1));
	}

	@Test
	public void bestScoreFromAnEarlierStartIsNotLoweredByALowerScore() {
		// A round that ends before any food is eaten scores 0, which must not replace the stored
		// best of 7.
		prefs().edit().putInt("bestScore", 7).commit();
		start();
		tap(6);
		runIntoBody();
		gameOverDialog();
		assertEquals(7, prefs().getInt("bestScore", 0));
	}

	@Test
	public void pauseKeyStopsAndResumesTheSnakeAndRestartsAfterAGameOver() {
		start();
		tap(6);
		eatFood();
		activity.findViewById(R.id.buttonMenu).performClick();
		int[] paused = head();
		runFor(500);
		assertArrayEquals(paused, head());
		activity.findViewById(R.id.buttonMenu).performClick();
		assertTrue(waitFor(() -> !Arrays.equals(paused, head())));

		runIntoBody();
		gameOverDialog().dismiss();
		// Once the round is over, the pause key starts a new one that moves right at once, without
		// a tap.
		activity.findViewById(R.id.buttonMenu).performClick();
		assertEquals("0000", score());
		assertEquals(5, snake().size());
		assertTrue(waitFor(() -> head()[1] == 10));
	}

	@Test
	public void everyFifthFoodPutsABonusPayingPointsTimesTicksLeftOrExpiring() {
		// At an interval of 110 each food is worth 9 points, which the arithmetic below relies on.
		prefs().edit().putString("updates_interval", "110").commit();
		start();
		tap(6);
		for (int i = 0; i < 5; i++) {
			eatFood();
		}
		int[] bonus = cell(field(activity, "snakeBonus"));
		int before = Integer.parseInt(score()), size = snake().size();
		int[] ticksLeft = { 20 }, foods = { 0 };
		Object[] food = { liveFood() };
		TextView timer = activity.findViewById(R.id.timeElapsedTV);
		// Each pass counts foods eaten on the way, keeps the last countdown shown and steers
		// toward the bonus, until drawBonus turns false.
		assertTrue(waitFor(() -> {
			if (liveFood() != food[0]) {
				foods[0]++;
				food[0] = liveFood();
			}
			if (timer.length() > 0) {
				ticksLeft[0] = Integer.parseInt(timer.getText().toString());
			}
			steerTowards(bonus);
			return !(Boolean) field(activity, "drawBonus");
		}));
		int paid = Integer.parseInt(score()) - before - 9 * foods[0];
		// An eaten bonus adds one block beyond the foods and pays 9 per tick left, less one: a
		// last timer reading of 12 gives 9 × 11 = 99.
		if (snake().size() == size + foods[0] + 1) {
			assertEquals(9 * (ticksLeft[0] - 1), paid);
		} else {
			assertEquals(size + foods[0], snake().size());
			assertEquals(0, ticksLeft[0]);
			assertEquals(0, paid);
		}
	}

	@Test
	public void afterLeavingTheGameStaysPausedUntilATap() {
		start();
		tap(6);
		assertTrue(waitFor(() -> head()[1] == 10));
		controller.pause().stop();
		controller.restart().resume();
		int[] back = head();
		runFor(500);
		assertArrayEquals(back, head());
		tap(6);
		assertTrue(waitFor(() -> head()[1] == back[1] + 1));
	}
}
