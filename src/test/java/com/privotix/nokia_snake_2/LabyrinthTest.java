/*
 * Picks a labyrinth through labirynthPref before start(), steers the head into one of its walls
 * and checks the cell where the round ended.
 */
package com.privotix.nokia_snake_2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The walls that are drawn are the walls that end the game. */
public class LabyrinthTest extends SnakeTestBase {

	/**
	 * Waits until the head reaches the given row and column, where a negative value matches any,
	 * then presses the key.
	 */
	private void steerWhen(int row, int column, int key) {
		assertTrue(waitFor(() -> (row < 0 || head()[0] == row)
				&& (column < 0 || head()[1] == column)));
		tap(key);
	}

	private void assertGameOverAt(int row, int column) {
		gameOverDialog();
		assertArrayEquals(new int[] { row, column }, head());
	}

	@Test
	public void labyrinthThreeWallOnColumnTwelveStartsAtRowFour() {
		prefs().edit().putString("labirynthPref", "3").commit();
		start();
		tap(6);
		steerWhen(5, 10, 2);
		tap(6);
		assertGameOverAt(4, 12);
	}

	@Test
	public void labyrinthFiveTopWallReachesColumnSixteen() {
		prefs().edit().putString("labirynthPref", "5").commit();
		start();
		tap(6);
		steerWhen(4, 10, 2);
		steerWhen(2, -1, 6);
		steerWhen(-1, 16, 2);
		assertGameOverAt(0, 16);
	}
}
