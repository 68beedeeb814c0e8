package com.privotix.nokia_snake_2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game as the launcher does and drives it through its keypad, ticks and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class SnakeTestBase {
	protected ActivityController<NokiaSnake2Activity> controller;
	protected NokiaSnake2Activity activity;

	@Before
	public void knowMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void finish() {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	protected NokiaSnake2Activity start() {
		finish();
		ShadowDialog.reset();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.privotix.nokia_snake_2");
		controller = Robolectric.buildActivity(NokiaSnake2Activity.class, launcher).setup()
				.windowFocusChanged(true);
		activity = controller.get();
		idle();
		return activity;
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses keypad key 1..9 by touching the middle of its cell. */
	protected void tap(int key) {
		View grid = activity.findViewById(R.id.buttonsLayout);
		float x = ((key - 1) % 3 + 0.5f) * grid.getWidth() / 3;
		float y = ((key - 1) / 3 + 0.5f) * grid.getHeight() / 3;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Runs the game's posted ticks until the condition holds; false after eight seconds. */
	protected static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** Runs the game's posted ticks for this long. */
	protected static void runFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	protected Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected List<?> snake() {
		return (List<?>) field(activity, "snakeList");
	}

	/** Row and column of a snake, food or bonus block. */
	protected int[] cell(Object block) {
		return new int[] { (Integer) field(block, "x"), (Integer) field(block, "y") };
	}

	/** The head's cell; one that stepped off the board counts as the cell it wraps to. */
	protected int[] head() {
		int[] head = cell(snake().get(0));
		return new int[] { (head[0] + 9) % 9, (head[1] + 20) % 20 };
	}

	protected Object liveFood() {
		List<?> food = (List<?>) field(activity, "foodList");
		return food.get(food.size() - 1);
	}

	private Object lastMove() {
		List<?> moves = (List<?>) field(activity, "snakeMoves");
		return moves.get(moves.size() - 1);
	}

	/**
	 * One steering step toward the cell: rightward along rows, then the shorter way up or down its
	 * column. Runs up or down stay under five cells, so the snake never meets itself.
	 */
	protected void steerTowards(int[] target) {
		int[] head = head();
		int up = (head[0] - target[0] + 9) % 9;
		int y = (Integer) field(lastMove(), "y");
		if (y != 0 && (head[1] != target[1] || (y == 1 ? up : (9 - up) % 9) > 4)) {
			tap(6);
		} else if (y == 0 && head[1] == target[1] && up != 0) {
			tap(up <= 4 ? 2 : 8);
		}
	}

	/** Steers the running snake onto the live food and waits until it grows. */
	protected void eatFood() {
		int size = snake().size();
		assertTrue(waitFor(() -> {
			steerTowards(cell(liveFood()));
			return snake().size() > size;
		}));
	}

	/** Turns three times the same way, so the head runs into the body. */
	protected void runIntoBody() {
		int x = (Integer) field(lastMove(), "x"), y = (Integer) field(lastMove(), "y");
		int[] keys = { 6, 2, 4, 8 };
		int heading = x == 1 ? 0 : y == 1 ? 1 : x == -1 ? 2 : 3;
		for (int i = 1; i <= 3; i++) {
			tap(keys[(heading + i) % 4]);
		}
	}

	/** Runs the game until its game-over dialog shows, and returns that dialog. */
	protected AlertDialog gameOverDialog() {
		String title = activity.getString(R.string.gameOverTitle);
		assertTrue(waitFor(() -> dialog(title) != null));
		return (AlertDialog) dialog(title);
	}

	/** The showing dialog with this title or message, or null. */
	protected static Dialog dialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && (text.contentEquals(String.valueOf(shadowOf(d).getTitle()))
					|| d instanceof AlertDialog
							&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))) {
				return d;
			}
		}
		return null;
	}
}
