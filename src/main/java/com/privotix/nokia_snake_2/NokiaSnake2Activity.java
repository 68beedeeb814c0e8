/*
 * Runs a grid snake game in one activity: a board of 20 columns by 9 rows, an optional wall maze
 * picked in preferences, food, timed two-cell bonuses, and a score that is saved and sent to a
 * Games leaderboard when the snake hits itself or a wall. Touches on a 3×3 key area queue
 * direction requests in snakeMoves. A java.util.Timer fires gameLoop every snakeSpeed ms; it moves
 * to the UI thread, uses one queued move, shifts the body, handles eating and bonuses, and
 * invalidates canvasView. canvasView.onDraw turns grid cells into pixels and draws the bonus, the
 * snake, the food and the maze outlines. Lists, flags and score are shared by the touch handlers,
 * the tick and the drawing, all of which run on the UI thread, and the Timer has to be recreated
 * after every cancel.
 */
package com.privotix.nokia_snake_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the connection callbacks for the GoogleApiClient built in onCreate; the client connects
 * in onStart and disconnects in onStop.
 */
public class NokiaSnake2Activity extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private AdView adMob;
	private LinearLayout mainLayout, scoresLayout;
	private LinearLayout buttonsLayout;
	/**
	 * Stays null until the window first gains focus, because onWindowFocusChanged creates it only
	 * once layout sizes exist; code that invalidates it relies on that having happened.
	 */
	private canvasView snakeCanvas;
	private static final String TAG = "ClassicSnake";
	private SharedPreferences prefs;
	private ImageView backgroundLayout;
	private InterstitialAd interstitial;
	private Context context;
	/**
	 * Replaced with a new Timer each time play resumes, because a cancelled java.util.Timer cannot
	 * schedule more tasks; onCreate creates one so that the early cancel calls have a target.
	 */
	private Timer timer;
	private int score = 0;
	/**
	 * firstStart stays true until onWindowFocusChanged builds the canvas. gameOver is set by
	 * either collision path and cleared when the board is reset.
	 */
	private boolean firstStart = true, gameOver = false;
	/**
	 * The board has matrixWidth columns and matrixHeight rows. A snakeBlock's x is its row (0 to
	 * 8) and its y is its column (0 to 19). snakeSpeed is the tick period in ms and is overwritten
	 * by loadPrefs. vibTime is the key-press vibration, either 30 ms or 0.
	 */
	private int matrixWidth = 20, matrixHeight = 9, snakeSpeed = 300, vibTime;
	private Vibrator vibe;
	private MediaPlayer buttonPlayer, gameOverPlayer, foodEatenPlayer,
			bestScorePlayer;
	private Random rndm = new Random();
	/**
	 * Size of one key in the 3×3 touch grid. It is set on first focus from the laid-out
	 * buttonsLayout and used by buttonsList to hit-test touches.
	 */
	private static float buttonHeight, buttonWidth;
	private TextView scoreTV, timeElapsedTV;
	/**
	 * isFiveButtonActive lets the centre key queue a downward move. The two sound flags gate every
	 * start() call on the media players.
	 */
	private boolean isFiveButtonActive = true, areGameSoundsEnabled = true,
			areButtonsSoundsEnabled = true;
	/**
	 * Makes onDraw rebuild the maze outlines once, on its first run, when blockWidth and
	 * blockHeight finally hold real sizes.
	 */
	private boolean firstDraw = true;
	/**
	 * padding is the fraction of a cell left empty along block edges, wciecie is the notch depth
	 * in straight body segments, and blockWidth and blockHeight are the pixels per cell computed
	 * in onDraw.
	 */
	private float padding = (float) 0.25, wciecie = (float) 0.24,
			blockWidth, blockHeight;
	// labirynt param
	private ArrayList<point[]> labirynthList;
	/**
	 * whenAddBonus is how many foods must be eaten, while no bonus is showing, before a bonus
	 * spawns; cachedCount counts them and returns to 0 when a bonus appears. eatPoints is the
	 * score per food, set from the speed in loadPrefs. whichBonus, 0 to 4, selects one of
	 * canvasView's bonus outlines.
	 */
	private int whenAddBonus = 5, cachedCount = 0, eatPoints, whichBonus;
	/**
	 * gamePaused is true whenever no tick task is scheduled. settingsExecuted is set when the
	 * settings screen opens, so that onRestart resets the game. drawBonus says whether a bonus is
	 * on the board.
	 */
	private boolean gamePaused = false, settingsExecuted = false,
			drawBonus = false;
	/**
	 * howLongBonus is the number of ticks a bonus lasts. bonusElapsed counts down from it and
	 * multiplies eatPoints when the bonus is eaten.
	 */
	private int howLongBonus = 20, bonusElapsed = 0;
	/**
	 * Wall cells used for collisions, with x as the column and y as the row, which is the reverse
	 * of snakeBlock. A maze with no walls still holds one cell far off the board, so the loops in
	 * addFood and addBonus that reset their retry flag run at least once.
	 */
	private ArrayList<labirynthCell> labirynth = new ArrayList<labirynthCell>();
	/**
	 * Index 0 of snakeList is the head and the last index is the tail. Only the last element of
	 * foodList is live food. Earlier elements are eaten food that stays listed and drawn until the
	 * tail reaches that cell, and then gameLoop removes it.
	 */
	private ArrayList<snakeBlock> snakeList = new ArrayList<snakeBlock>(),
			foodList = new ArrayList<snakeBlock>();
	/**
	 * The bonus covers its own cell and the cell to its right (column y+1). initiateSnake sets it
	 * to (0,0) before any real bonus exists.
	 */
	private snakeBlock snakeBonus;
	/**
	 * Queue of requested moves as (horizontal delta, vertical delta with 1 meaning up): (1,0)
	 * right, (-1,0) left, (0,1) up, (0,-1) down. gameLoop uses index 0 and removes it only while
	 * more moves wait, so the newest request persists.
	 */
	private ArrayList<snakeMvs> snakeMoves = new ArrayList<snakeMvs>();
	private int snakeColor = Color.parseColor("#43484B"), foodColor = Color
			.parseColor("#43484B");
	/**
	 * Order matters: setBtnsListeners reaches the menu button and the context-menu button by
	 * indexes 9 and 10.
	 */
	private int[] btnsArray = { R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8,
			R.id.button9, R.id.buttonMenu, R.id.contextMenuButton };

	// google services param
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request code passed to the sign-in resolution and matched again in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Prevents a second resolution from starting while one is already running.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * mAutoStartSignInFlow lets the first connection failure start sign-in resolution without a
	 * click; onConnectionFailed clears it after one use.
	 */
	private boolean mSignInClicked = false, mAutoStartSignInFlow = true;
	boolean showedSmartExit = false;
	private InterstitialAdsController adMobInterstitialLoader;
	boolean aa = false;

	/**
	 * Sets up in a fixed order: views and fonts, sounds and listeners, ads, first-run defaults and
	 * launch counting, loadPrefs, a fresh Timer, then initiateSnake. initiateSnake needs prefs,
	 * the score views and the maze that loadPrefs loads. The canvas is built later, on first
	 * focus. The game starts paused, so the first direction press starts it through resumeGame.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// preparing ad's
		adMobInterstitialLoader = new InterstitialAdsController(
				NokiaSnake2Activity.this);

		// google analytics
		startGoogleAnalytics();

		// google services
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();

		// Must come before every findViewById below, which would otherwise return null.
		setContentView(R.layout.main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		context = this;
		mainLayout = (LinearLayout) findViewById(R.id.okienko);
		scoresLayout = (LinearLayout) findViewById(R.id.scoresLayout);
		backgroundLayout = (ImageView) findViewById(R.id.mainLayout);
		buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		scoreTV = (TextView) findViewById(R.id.scoreTV);
		timeElapsedTV = (TextView) findViewById(R.id.timeElapsedTV);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/dice.ttf");
		scoreTV.setTypeface(typeFace);
		timeElapsedTV.setTypeface(typeFace);

		// button listeners
		setBtnsListeners();

		// Lets the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		buttonPlayer = MediaPlayer.create(this, R.raw.button);
		gameOverPlayer = MediaPlayer.create(this, R.raw.game_over);
		bestScorePlayer = MediaPlayer.create(this, R.raw.best_score);
		foodEatenPlayer = MediaPlayer.create(this, R.raw.food_eat);

		// Direction input comes from touch coordinates on the whole buttonsLayout, which
		// buttonsList hit-tests against a 3×3 grid.
		buttonsLayout.setOnTouchListener(buttonsListener);

		// adds layout
		final LinearLayout ads = (LinearLayout) findViewById(R.id.ads);
		adMob = (AdView) findViewById(R.id.adMob);
		AdRequest adRequestmob = new AdRequest.Builder().build();
		adMob.loadAd(adRequestmob);

		// hiding add's if there is no inet connection
		if (isConnected() == false) {
			ads.setVisibility(View.GONE);
		}
		// A cell at -1000, -1000 never matches a board cell, so labirynth is not empty before
		// loadPrefs replaces it.
		labirynth.add(new labirynthCell(-1000, -1000));

		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// The first launch writes the default preferences once; the firstRun flag stops this from
		// happening again. The rating threshold starts at 2.
		if (prefs.getBoolean("firstRun", false) == false) {
			prefs.edit().putBoolean("enableGameSounds", true).commit();
			prefs.edit().putBoolean("enableButtonsSounds", true).commit();
			prefs.edit().putBoolean("vibrate", true).commit();
			prefs.edit().putBoolean("firstRun", true).commit();
			prefs.edit().putInt("whenShowRateDialog", 2).commit();
			prefs.edit().putInt("whenShowRateDialog2", 7).commit();
		}

		// Shows the rating dialog when the launch counter equals the threshold. Trace: launches 1
		// and 2 raise loadCount to 1 and then 2, and launch 3 reads 2 == 2 and shows the dialog.
		// "Later" raises the threshold by 3, to 5, so the dialog shows again on launch 6.
		if (prefs.getInt("loadCount", 0) == prefs.getInt("whenShowRateDialog",
				0)) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.rateRequest))
					.setMessage(
							context.getString(R.string.rateRequestSummary))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							// Opens the app's store listing with an ACTION_VIEW intent and leaves
							// the threshold as it is, so the rising loadCount does not equal it
							// again.
							final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.privotix.nokia_snake_2"));
							startActivity(intent);
						}
					})
					.setNegativeButton(context.getString(R.string.neverButton), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							// Only closes the dialog; because the threshold is not raised,
							// equality with the growing counter does not recur.
							dialog.cancel();
						}
					})
					.setNeutralButton(context.getString(R.string.laterButton), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							prefs.edit().putInt("whenShowRateDialog",
									(prefs.getInt("whenShowRateDialog", 0) + 3))
									.commit();
						}
					}).show();

			// The counter is incremented on both branches, so every onCreate counts as one launch.
			prefs.edit()
					.putInt("loadCount", prefs.getInt("loadCount", 0) + 1)
					.commit();
		} else {
			prefs.edit()
					.putInt("loadCount", prefs.getInt("loadCount", 0) + 1)
					.commit();
		}

		// Read after the increment, so this holds from the third launch onward.
		if (prefs.getInt("loadCount", 0) > 2) {
			new HouseAdsByQ(NokiaSnake2Activity.this, true);
		}

		// loadPrefs must run before initiateSnake, because it sets the maze cells that addFood
		// checks and the speed-derived scoring.
		loadPrefs();
		timer = new Timer();
		// The game starts paused, so resumeGame will schedule the first tick.
		gamePaused = true;
		initiateSnake();

		new CookieInfoDialog(NokiaSnake2Activity.this);

		// preparind interstitial ad
		adMobInterstitialLoader.loadAd();

	}

	/**
	 * Creates an analytics tracker for the given property ID and turns on advertising-ID
	 * collection and automatic activity tracking. The tracker is not stored anywhere.
	 */
	private void startGoogleAnalytics() {
		Tracker tracker = GoogleAnalytics.getInstance(
				NokiaSnake2Activity.this).newTracker("UA-XXXXXXXX-X");
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
	}

	/**
	 * Draws random cells until one is accepted, then appends it as the new live food. A candidate
	 * is rejected when it matches a snake block or a maze cell, or when it falls in the 2×2 area
	 * that starts at snakeBonus. The maze test swaps axes because labirynthCell stores the column
	 * in x. The retry flag is cleared only inside the maze loop, and snakeBonus must be non-null;
	 * initiateSnake sets it before its first call here.
	 */
	private void addFood() {
		int x = 0, y = 0;
		boolean over = true;
		while (over) {
			// x is a row in 0..8 and y is a column in 0..19, matching the snakeBlock layout.
			x = rndm.nextInt(matrixHeight);
			y = rndm.nextInt(matrixWidth);

			for (int i = 0; i < snakeList.size(); i++) {
				if (x == snakeList.get(i).getX()
						&& y == snakeList.get(i).getY()) {
					over = true;
					break;
				} else {
					for (int j = 0; j < labirynth.size(); j++) {

						if (y == labirynth.get(j).x
								&& x == labirynth.get(j).y) {
							over = true;
							break;
						} else {
							over = false;
						}
					}

				}

			}

			// Keeps food off the bonus row, the row below it, the bonus column and the column
			// after it. With the initial bonus at (0,0), the cells (0,0), (0,1), (1,0) and (1,1)
			// are rejected.
			if ((x == snakeBonus.getX() || x == snakeBonus.getX() + 1)
					&& (y == snakeBonus.getY() || y == snakeBonus.getY() + 1)) {
				over = true;
			}

		}
		foodList.add(new snakeBlock(x, y));

	}

	/**
	 * Picks a spot for the two-cell bonus. The column is drawn from 0..matrixWidth-2 (0 to 18), so
	 * column y+1 stays on the board. A candidate is retried when either of its cells hits a snake
	 * block, a maze cell, or the live food at the end of foodList. The caller sets drawBonus and
	 * whichBonus afterwards.
	 */
	private void addBonus() {
		int x = 0, y = 0;
		boolean over = true;
		while (over) {
			x = rndm.nextInt(matrixHeight);
			y = rndm.nextInt(matrixWidth - 1);

			for (int i = 0; i < snakeList.size(); i++) {
				if (x == snakeList.get(i).getX()
						&& (y == snakeList.get(i).getY() || y + 1 == snakeList
								.get(i).getY())) {
					over = true;
					break;
				} else {
					for (int j = 0; j < labirynth.size(); j++) {

						if (x == labirynth.get(j).y
								&& (y == labirynth.get(j).x || y + 1 == labirynth
										.get(j).x)) {
							over = true;
							break;
						} else {
							over = false;
						}
					}

				}

			}

			if (x == foodList.get(foodList.size() - 1).getX()
					&& (y == foodList.get(foodList.size() - 1).getY() || y + 1 == foodList
							.get(foodList.size() - 1).getY())) {
				over = true;
			}

		}
		snakeBonus = new snakeBlock(x, y);

	}

	/**
	 * Walks from the tail down to index 1. Each block is first tested against the head for a
	 * self-collision, then takes the direction and position of the block ahead of it, so every
	 * block moves into the cell its predecessor held before this call. The head is not moved here;
	 * afterwards index 1 holds the old head position, which gameLoop steps from.
	 */
	private void moveSnake() {

		int listSize = snakeList.size();
		for (int i = listSize - 1; i >= 1; i--) {
			// A body block on the head's cell ends the game: the timer stops, the game is flagged
			// paused and over, the phone vibrates for 800 ms, the score is submitted if signed in,
			// and the result dialog opens.
			if (detectCollission(snakeList.get(i), snakeList.get(0))) {
				if (areGameSoundsEnabled) {
					gameOverPlayer.start();
				}
				Log.d("Collision", "Game Over!!!");
				timer.cancel();
				gamePaused = true;
				gameOver = true;
				vibe.vibrate(800);
				if (mGoogleApiClient.isConnected()) {
					Games.Leaderboards.submitScore(mGoogleApiClient,
							context.getString(R.string.leaderboard_id),
							score);
				}
				// Compares against the stored best before score is reset below, and plays the
				// best-score sound only when the record is broken.
				if (score > prefs.getInt("bestScore", 0)) {
					if (areGameSoundsEnabled) {
						bestScorePlayer.start();
					}
					prefs.edit().putInt("bestScore", score).commit();
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				// The message string is built at this point, so it shows the final score even
				// though score is zeroed a few lines later.
				builder
						.setTitle(context.getString(R.string.gameOverTitle))
						.setMessage(
								context.getString(R.string.yourScore)
										+ " "
										+ Integer.toString(score)
										+ "\n\n"
										+ context
												.getString(R.string.showScoreQuestion))
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										// Opens the leaderboard only when the client is connected;
										// otherwise "Yes" simply closes the dialog.
										if (mGoogleApiClient.isConnected()) {
											startActivityForResult(
													Games.Leaderboards
															.getLeaderboardIntent(
																	mGoogleApiClient,
																	context.getString(R.string.leaderboard_id)),
													123456);
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {

										dialog.cancel();
									}
								}).show();
				// Only the score is cleared here; the board stays as it ended until resumeGame or
				// the menu button calls initiateSnake.
				score = 0;
				adMobInterstitialLoader.loadAd();

			} else {
				snakeList.get(i).setDirection(snakeList.get(i - 1).direction);

			}
			snakeList.get(i).setXY(snakeList.get(i - 1).getX(),
					snakeList.get(i - 1).getY());

		}

	}

	/**
	 * Makes all eleven listed buttons transparent with color 0 and attaches click handlers only to
	 * the menu button and the context-menu button.
	 */
	public void setBtnsListeners() {
		Button[] btns = new Button[btnsArray.length];
		for (int i = 0; i < btns.length; i++) {
			btns[i] = (Button) findViewById(btnsArray[i]);
			btns[i].setBackgroundColor(0);
		}

		// Toggles pause using the state captured before any change: if the game was running it
		// stops, and if it was paused a new Timer starts ticking after 100 ms, then every
		// snakeSpeed ms. After a game over the board is reset first, and because the game was
		// already paused, the same press starts the new round.
		btns[9].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				boolean gp = gamePaused;
				timer.cancel();
				if (gameOver) {
					initiateSnake();
					gameOver = false;
				}
				if (gp == false) {
					timer.cancel();
					gamePaused = true;
				} else {
					gamePaused = false;
					timer = new Timer();
					timer.schedule(new gameLoop(), 100, snakeSpeed);
				}
				vibe.vibrate(vibTime);

			}
		});

		// Opens the options menu that onCreateOptionsMenu inflates.
		btns[10].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vibe.vibrate(vibTime);
				NokiaSnake2Activity.this.openOptionsMenu();
			}
		});

	}

	/**
	 * Handles only the first finger down and any additional finger down; ACTION_MASK strips the
	 * pointer-index bits from the action. Returning true for those events keeps the rest of the
	 * gesture coming to this listener, and other actions return false.
	 */
	View.OnTouchListener buttonsListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean process = false;
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				buttonsList(event, 0);
				process = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				buttonsList(event, 1);
				process = true;
				break;
			}
			return process;
		}
	};

	/**
	 * Maps a touch point onto a 3×3 grid of buttonWidth by buttonHeight keys and queues a
	 * direction. The straight keys queue their direction unless it reverses the last queued move,
	 * and the corner keys use changeDirections to turn onto the other axis. Every press plays the
	 * key sound and vibrates. An accepted straight move, and any corner press, also calls
	 * resumeGame, so pressing a direction starts a paused game.
	 */
	private void buttonsList(MotionEvent ev, int pointerindex) {
		if (areButtonsSoundsEnabled) {
			buttonPlayer.start();
		}
		float x = ev.getX(pointerindex);
		float y = ev.getY(pointerindex);
		if (y >= 0 && y < buttonHeight) { // pierwszy rzad
			if (x >= 0 && x < buttonWidth) {
				// Top-left key: turns left when the last move is vertical and up when it is
				// horizontal. For example, while heading right (1,0), this queues (0,1).
				changeDirections(-1, 0, 0, 1);
				vibe.vibrate(vibTime);

				resumeGame();
			} else if (x >= buttonWidth && x < buttonWidth * 2) {
				// Queues up unless the last queued move is down, which blocks an instant reversal
				// into the body.
				if (snakeMoves.get(snakeMoves.size() - 1).y != -1) {
					snakeMoves.add(new snakeMvs(0, 1));
					resumeGame();
				}
				vibe.vibrate(vibTime);

			}
			// Uses <= so a touch on the far right edge of the layout still counts as the third
			// column.
			if (x >= buttonWidth * 2 && x <= buttonWidth * 3) {
				changeDirections(1, 0, 0, 1);
				vibe.vibrate(vibTime);

				resumeGame();
			}
		} else if (y >= buttonHeight && y < buttonHeight * 2) { // 2 rząd
			if (x >= 0 && x < buttonWidth) {
				if (snakeMoves.get(snakeMoves.size() - 1).x != 1) {
					snakeMoves.add(new snakeMvs(-1, 0));
					resumeGame();
				}
				vibe.vibrate(vibTime);

			} else if (x >= buttonWidth && x < buttonWidth * 2) {
				// The centre key queues a downward move, like the bottom-middle key, but only when
				// isFiveButtonActive is set.
				if (isFiveButtonActive
						&& snakeMoves.get(snakeMoves.size() - 1).y != 1) {
					snakeMoves.add(new snakeMvs(0, -1));
					resumeGame();
				}
				vibe.vibrate(vibTime);
			}
			if (x >= buttonWidth * 2 && x <= buttonWidth * 3) {
				if (snakeMoves.get(snakeMoves.size() - 1).x != -1) {
					snakeMoves.add(new snakeMvs(1, 0));
					resumeGame();
				}
				vibe.vibrate(vibTime);
			}

		} else if (y >= buttonHeight * 2 && y <= buttonHeight * 3) { // 3 rząd
			if (x >= 0 && x < buttonWidth) {
				// Bottom-left key: turns left when the last move is vertical and down when it is
				// horizontal. The bottom-right key below does the same with right.
				changeDirections(-1, 0, 0, -1);
				vibe.vibrate(vibTime);

				resumeGame();
			} else if (x >= buttonWidth && x < buttonWidth * 2) {

				if (snakeMoves.get(snakeMoves.size() - 1).y != 1) {
					snakeMoves.add(new snakeMvs(0, -1));
					resumeGame();
				}
				vibe.vibrate(vibTime);
			}
			if (x >= buttonWidth * 2 && x <= buttonWidth * 3) {
				changeDirections(1, 0, 0, -1);
				vibe.vibrate(vibTime);
				resumeGame();

			}
		}
	}

	/**
	 * Does nothing unless the game is paused. After a game over it only resets and redraws the
	 * board, leaving the game paused so the next press starts it; otherwise it schedules a fresh
	 * Timer.
	 */
	private void resumeGame() {
		if (gamePaused) {
			if (gameOver) {
				initiateSnake();
				snakeCanvas.invalidate();
				gameOver = false;
			} else {
				timer.cancel();
				gamePaused = false;
				timer = new Timer();
				timer.schedule(new gameLoop(), 100, snakeSpeed);
			}

		}
	}

	/**
	 * Resets to a five-block snake, head first, with each block one column left of the one before
	 * it and all blocks facing right (direction 1). The starting row and column depend on the
	 * maze; by default the head is at row 4, column 9 and the tail at column 5. The move queue is
	 * seeded with right, so the first tick keeps going right. snakeBonus is set before addFood,
	 * which reads it.
	 */
	private void initiateSnake() {

		snakeList.clear();
		String labir = prefs.getString("labirynthPref", "0");
		if (labir.equals("2")) {
			snakeList.add(new snakeBlock(4, 7, 1));
			snakeList.add(new snakeBlock(4, 6, 1));
			snakeList.add(new snakeBlock(4, 5, 1));
			snakeList.add(new snakeBlock(4, 4, 1));
			snakeList.add(new snakeBlock(4, 3, 1));
		} else if (labir.equals("3")) {
			snakeList.add(new snakeBlock(5, 7, 1));
			snakeList.add(new snakeBlock(5, 6, 1));
			snakeList.add(new snakeBlock(5, 5, 1));
			snakeList.add(new snakeBlock(5, 4, 1));
			snakeList.add(new snakeBlock(5, 3, 1));
		} else if (labir.equals("4")) {
			snakeList.add(new snakeBlock(7, 10, 1));
			snakeList.add(new snakeBlock(7, 9, 1));
			snakeList.add(new snakeBlock(7, 8, 1));
			snakeList.add(new snakeBlock(7, 7, 1));
			snakeList.add(new snakeBlock(7, 6, 1));
		} else if (labir.equals("5")) {
			snakeList.add(new snakeBlock(4, 12, 1));
			snakeList.add(new snakeBlock(4, 11, 1));
			snakeList.add(new snakeBlock(4, 10, 1));
			snakeList.add(new snakeBlock(4, 9, 1));
			snakeList.add(new snakeBlock(4, 8, 1));
		}

		else {

			snakeList.add(new snakeBlock(4, 9, 1));
			snakeList.add(new snakeBlock(4, 8, 1));
			snakeList.add(new snakeBlock(4, 7, 1));
			snakeList.add(new snakeBlock(4, 6, 1));
			snakeList.add(new snakeBlock(4, 5, 1));

		}

		snakeMoves.clear();
		snakeMoves.add(new snakeMvs(1, 0));
		foodList.clear();
		cachedCount = 0;
		score = 0;
		// A full bonus timer with drawBonus cleared means no bonus is on the board at the start.
		bonusElapsed = howLongBonus;
		drawBonus = false;
		timeElapsedTV.setText("");
		scoreTV.setText("0000");
		snakeBonus = new snakeBlock(0, 0);
		addFood();
	}

	/**
	 * A cell on the board with x as the row and y as the column. direction uses 0 left, 1 right, 2
	 * up and 3 down, as gameLoop assigns; the two-argument constructor leaves it at Java's default
	 * of 0. It is used for snake blocks, food and the bonus.
	 */
	private class snakeBlock {
		private int x, y, direction;

		public snakeBlock(final int x, final int y) {
			this.x = x;
			this.y = y;
		}

		public snakeBlock(final int x, final int y, final int dir) {
			this.x = x;
			this.y = y;
			this.direction = dir;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public void setX(final int x) {
			this.x = x;
		}

		public void setY(final int y) {
			this.y = y;
		}

		public void setXY(final int x, final int y) {
			this.x = x;
			this.y = y;
		}

		public void setDirection(final int dir) {
			this.direction = dir;
		}

	}

	/**
	 * A maze wall cell with x as the column and y as the row, the reverse of snakeBlock, so every
	 * comparison crosses the fields.
	 */
	private class labirynthCell {
		int x, y;

		public labirynthCell(int x, int y) {

			this.x = x;
			this.y = y;
		}

	}

	/**
	 * A vertex of a drawn outline. xx and yy are offsets inside a cell in cell units (horizontal,
	 * vertical), and x and y are pixels. Both the constructor and change anchor the vertex at row
	 * X, column Y: x = (Y + xx) * blockWidth and y = (X + yy) * blockHeight. With blockWidth 34.2
	 * and blockHeight 40, offset (0.25, 0.75) at row 4, column 9 gives (316.35, 190).
	 */
	private class point {
		public float xx, yy, x, y;

		public void change(final int X, final int Y) {
			this.x = (Y + xx) * blockWidth;
			this.y = (X + yy) * blockHeight;
		}

		point(final int X, final int Y, final float x, final float y) {
			this.xx = x;
			this.yy = y;
			// Uses the block sizes at construction time, so points built before the first draw
			// land at 0 until change runs or the list is rebuilt.
			this.x = (Y + x) * blockWidth;
			this.y = (X + y) * blockHeight;
		}
	}

	/**
	 * A move request with x as the horizontal step (+1 right) and y as the vertical step (+1 up,
	 * which lowers the row).
	 */
	private class snakeMvs {

		int x, y;

		public snakeMvs(final int x, final int y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Builds the wall outlines for the maze named in labirynthPref as closed polygons in cell
	 * units, inset by padding so each wall sits inside its cells. Pixel positions use the block
	 * sizes at call time, which is why onDraw calls this again on its first draw. Maze "0" and
	 * unrecognised values give an empty list. Collisions use getLabirynth instead, so a change to
	 * a maze means editing both methods.
	 */
	private ArrayList<point[]> getLabirynthList() {
		ArrayList<point[]> output = new ArrayList<point[]>();
		String labir = prefs.getString("labirynthPref", "0");
		if (labir.equals("0")) {
			output.clear();
		} else if (labir.equals("1")) {
			point[] bp1 = new point[4];
			// Maze 1's first outline runs from (0.25, 0.25) to (19.75, 0.75) in cells, a strip
			// over the top row that matches the row-0 cells in getLabirynth.
			bp1[0] = new point(0, 0, padding, padding);
			bp1[1] = new point(0, 0, matrixWidth - padding, padding);
			bp1[2] = new point(0, 0, matrixWidth - padding, 1 - padding);
			bp1[3] = new point(0, 0, padding, 1 - padding);
			point[] bp2 = new point[5];
			bp2[0] = new point(0, 0, padding, matrixHeight - 1 + padding);
			bp2[1] = new point(0, 0, matrixWidth - padding, matrixHeight - 1
					+ padding);
			bp2[2] = new point(0, 0, matrixWidth - padding, matrixHeight
					- padding);
			bp2[3] = new point(0, 0, padding, matrixHeight - padding);
			bp2[4] = new point(0, 0, padding, matrixHeight - 1 + padding);
			point[] bp3 = new point[5];
			bp3[0] = new point(0, 0, padding, padding);
			bp3[1] = new point(0, 0, 1 - padding, padding);
			bp3[2] = new point(0, 0, 1 - padding, matrixHeight - padding);
			bp3[3] = new point(0, 0, padding, matrixHeight - padding);
			bp3[4] = new point(0, 0, padding, padding);
			point[] bp4 = new point[5];
			bp4[0] = new point(0, 0, matrixWidth - 1 + padding, padding);
			bp4[1] = new point(0, 0, matrixWidth - padding, padding);
			bp4[2] = new point(0, 0, matrixWidth - padding, matrixHeight
					- padding);
			bp4[3] = new point(0, 0, matrixWidth - 1 + padding, matrixHeight
					- padding);
			bp4[4] = new point(0, 0, matrixWidth - 1 + padding, padding);

			output.add(bp1);
			output.add(bp2);
			output.add(bp3);
			output.add(bp4);
		} else if (labir.equals("2")) {
			point[] bp1 = new point[6];
			bp1[0] = new point(0, 0, padding, padding);
			bp1[1] = new point(0, 0, 2 - padding, padding);
			bp1[2] = new point(0, 0, 2 - padding, 1 - padding);
			bp1[3] = new point(0, 0, 1 - padding, 1 - padding);
			bp1[4] = new point(0, 0, 1 - padding, 2 - padding);
			bp1[5] = new point(0, 0, padding, 2 - padding);
			point[] bp2 = new point[6];
			bp2[0] = new point(0, 0, matrixWidth - 2 + padding, padding);
			bp2[1] = new point(0, 0, matrixWidth - padding, padding);
			bp2[2] = new point(0, 0, matrixWidth - padding, 2 - padding);
			bp2[3] = new point(0, 0, matrixWidth - 1 + padding, 2 - padding);
			bp2[4] = new point(0, 0, matrixWidth - 1 + padding, 1 - padding);
			bp2[5] = new point(0, 0, matrixWidth - 2 + padding, 1 - padding);
			point[] bp3 = new point[6];
			bp3[0] = new point(0, 0, padding, matrixHeight - 2 + padding);
			bp3[1] = new point(0, 0, 1 - padding, matrixHeight - 2 + padding);
			bp3[2] = new point(0, 0, 1 - padding, matrixHeight - 1 + padding);
			bp3[3] = new point(0, 0, 2 - padding, matrixHeight - 1 + padding);
			bp3[4] = new point(0, 0, 2 - padding, matrixHeight - padding);
			bp3[5] = new point(0, 0, padding, matrixHeight - padding);
			point[] bp4 = new point[6];
			bp4[0] = new point(0, 0, matrixWidth - 1 + padding, matrixHeight
					- 2 + padding);
			bp4[1] = new point(0, 0, matrixWidth - padding, matrixHeight - 2
					+ padding);
			bp4[2] = new point(0, 0, matrixWidth - padding, matrixHeight
					- padding);
			bp4[3] = new point(0, 0, matrixWidth - 2 + padding, matrixHeight
					- padding);
			bp4[4] = new point(0, 0, matrixWidth - 2 + padding, matrixHeight
					- 1 + padding);
			bp4[5] = new point(0, 0, matrixWidth - 1 + padding, matrixHeight
					- 1 + padding);
			point[] bp5 = new point[4];
			// Anchored at row 3, column 8, this strip spans columns 8.25 to 12.75, covering the
			// wall cells at columns 8 to 12 in row 3; bp6 does the same for row 5.
			bp5[0] = new point(3, 8, padding, padding);
			bp5[1] = new point(3, 8, 5 - padding, padding);
			bp5[2] = new point(3, 8, 5 - padding, 1 - padding);
			bp5[3] = new point(3, 8, padding, 1 - padding);

			point[] bp6 = new point[4];
			bp6[0] = new point(5, 8, padding, padding);
			bp6[1] = new point(5, 8, 5 - padding, padding);
			bp6[2] = new point(5, 8, 5 - padding, 1 - padding);
			bp6[3] = new point(5, 8, padding, 1 - padding);

			output.add(bp1);
			output.add(bp2);
			output.add(bp3);
			output.add(bp4);
			output.add(bp5);
			output.add(bp6);
		} else if (labir.equals("3")) {
			point[] bp1 = new point[4];
			bp1[0] = new point(0, 8, padding, padding);
			bp1[1] = new point(0, 8, 1 - padding, padding);
			bp1[2] = new point(0, 8, 1 - padding, 5 - padding);
			bp1[3] = new point(0, 8, padding, 5 - padding);
			
			point[] bp2 = new point[4];
			bp2[0] = new point(2, 11, padding, padding);
			bp2[1] = new point(2, 11, 9 - padding, padding);
			bp2[2] = new point(2, 11, 9 - padding, 1 - padding);
			bp2[3] = new point(2, 11, padding, 1 - padding);
			
			point[] bp3 = new point[4];
			bp3[0] = new point(matrixHeight - 3, 0, padding, padding);
			bp3[1] = new point(matrixHeight - 3, 0, 10 - padding, padding);
			bp3[2] = new point(matrixHeight - 3, 0, 10 - padding, 1 - padding);
			bp3[3] = new point(matrixHeight - 3, 0, padding, 1 - padding);
			
			point[] bp4 = new point[4];
			bp4[0] = new point(4, 12, padding, padding);
			bp4[1] = new point(4, 12, 1 - padding, padding);
			bp4[2] = new point(4, 12, 1 - padding, 5 - padding);
			bp4[3] = new point(4, 12, padding, 5 - padding);
			

			output.add(bp1);
			output.add(bp2);
			output.add(bp3);
			output.add(bp4);
		} else if (labir.equals("4")) {
			point[] bp1 = new point[8];
			bp1[0] = new point(0, 0, padding, 4 - padding);
			bp1[1] = new point(0, 0, padding, padding);
			bp1[2] = new point(0, 0, matrixWidth - padding, padding);
			bp1[3] = new point(0, 0, matrixWidth - padding, 4 - padding);
			bp1[4] = new point(0, 0, matrixWidth - 1 + padding, 4 - padding);
			bp1[5] = new point(0, 0, matrixWidth - 1 + padding, 1 - padding);
			bp1[6] = new point(0, 0, 1 - padding, 1 - padding);
			bp1[7] = new point(0, 0, 1 - padding, 4 - padding);
			
			point[] bp2 = new point[8];
			bp2[0] = new point(5, 0, padding, padding);
			bp2[1] = new point(5, 0, padding, 4 - padding);
			bp2[2] = new point(5, 0, matrixWidth - padding, 4 -padding);
			bp2[3] = new point(5, 0, matrixWidth - padding, padding);
			bp2[4] = new point(5, 0, matrixWidth - 1 + padding, padding);
			bp2[5] = new point(5, 0, matrixWidth - 1 + padding, 3 + padding);
			bp2[6] = new point(5, 0, 1 - padding, 3+ padding);
			bp2[7] = new point(5, 0, 1- padding, padding);
			point[] bp3 = new point[4];
			bp3[0] = new point(2, 7, padding, padding);
			bp3[1] = new point(2, 7, 1 - padding, padding);
			bp3[2] = new point(2, 7, 1 -padding, 5 - padding);
			bp3[3] = new point(2, 7, padding, 5 - padding);
			
			point[] bp4 = new point[4];
			bp4[0] = new point(2, 12, padding, padding);
			bp4[1] = new point(2, 12, 1 - padding, padding);
			bp4[2] = new point(2, 12, 1 -padding, 5 - padding);
			bp4[3] = new point(2, 12, padding, 5 - padding);
			
			output.add(bp1);
			output.add(bp2);
			output.add(bp3);
			output.add(bp4);
		} else if (labir.equals("5")) {
			point[] bp1 = new point[6];
			bp1[0] = new point(0, 0, padding, padding);
			bp1[1] = new point(0, 0, 3 - padding, padding);
			bp1[2] = new point(0, 0, 3 - padding, 1 - padding);
			bp1[3] = new point(0, 0, 1 - padding, 1 - padding);
			bp1[4] = new point(0, 0, 1 - padding, 2 - padding);
			bp1[5] = new point(0, 0, padding, 2 - padding);
			point[] bp2 = new point[10];
			bp2[0] = new point(0, 5, padding, padding);
			bp2[1] = new point(0, 5, 12 - padding, padding);
			bp2[2] = new point(0, 5, 12 - padding, 1 - padding);
			bp2[3] = new point(0, 5, 4 - padding, 1 - padding);
			bp2[4] = new point(0, 5, 4 - padding, 4 - padding);
			// The negative offset reaches five columns left of anchor column 5, so this edge
			// starts at column 0.
			bp2[5] = new point(0, 5, -5 + padding, 4 - padding);
			bp2[6] = new point(0, 5, -5 + padding, 3 + padding);
			bp2[7] = new point(0, 5, 3 + padding, 3 + padding);
			bp2[8] = new point(0, 5, 3 + padding, 1 - padding);
			bp2[9] = new point(0, 5, padding, 1 - padding);

			point[] bp3 = new point[4];
			bp3[0] = new point(3, 11, padding, padding);
			bp3[1] = new point(3, 11, 9 - padding, padding);
			bp3[2] = new point(3, 11, 9 - padding, 1 - padding);
			bp3[3] = new point(3, 11, padding, 1 - padding);
			point[] bp4 = new point[8];
			bp4[0] = new point(6, 0, padding, padding);
			bp4[1] = new point(6, 0, matrixWidth - padding, padding);
			bp4[2] = new point(6, 0, matrixWidth - padding, 1 - padding);
			bp4[3] = new point(6, 0, 12 - padding, 1 - padding);
			bp4[4] = new point(6, 0, 12 - padding, 3 - padding);
			bp4[5] = new point(6, 0, 11 + padding, 3 - padding);
			bp4[6] = new point(6, 0, 11 + padding, 1 - padding);
			bp4[7] = new point(6, 0, padding, 1 - padding);
			output.add(bp1);
			output.add(bp2);
			output.add(bp3);
			output.add(bp4);
		}
		return output;

	}

	/**
	 * Returns the collision cells for the maze named in labirynthPref, as (column, row). Maze "0"
	 * yields only the off-board cell, and unrecognised values yield an empty list. It also empties
	 * labirynthList, which loadPrefs then fills again right after.
	 */
	private ArrayList<labirynthCell> getLabirynth() {
		ArrayList<labirynthCell> output = new ArrayList<labirynthCell>();
		labirynthList = new ArrayList<point[]>();
		String labir = prefs.getString("labirynthPref", "0");
		if (labir.equals("0")) {
			output.add(new labirynthCell(-1000, -1000));
		}

		// labirynth 1
		else if (labir.equals("1")) {

			// The border is built row by row and column by column, adding 2×20 + 2×9 = 58 entries.
			// The corners appear twice, which is harmless because the cells are only tested for a
			// match.
			for (int i = 0; i < matrixWidth; i++) {
				output.add(new labirynthCell(i, 0));
				output.add(new labirynthCell(i, matrixHeight - 1));
			}
			for (int i = 0; i < matrixHeight; i++) {
				output.add(new labirynthCell(0, i));
				output.add(new labirynthCell(matrixWidth - 1, i));
			}

		}

		// labirynth 2
		else if (labir.equals("2")) {

			// Two horizontal bars across columns 8 to 12, on rows 3 and 5.
			for (int i = 0; i < 5; i++) {
				output.add(new labirynthCell(i + 8, 3));
				output.add(new labirynthCell(i + 8, 5));
			}

			output.add(new labirynthCell(0, 0));
			output.add(new labirynthCell(0, 1));
			output.add(new labirynthCell(1, 0));

			output.add(new labirynthCell(0, matrixHeight - 2));
			output.add(new labirynthCell(0, matrixHeight - 1));
			output.add(new labirynthCell(1, matrixHeight - 1));

			output.add(new labirynthCell(matrixWidth - 1, 0));
			output.add(new labirynthCell(matrixWidth - 2, 0));
			output.add(new labirynthCell(matrixWidth - 1, 1));

			output.add(new labirynthCell(matrixWidth - 1, matrixHeight - 2));
			output.add(new labirynthCell(matrixWidth - 1, matrixHeight - 1));
			output.add(new labirynthCell(matrixWidth - 2, matrixHeight - 1));

		}

		// labirynth 3
		else if (labir.equals("3")) {

			for (int i = 0; i < 9; i++) {
				output.add(new labirynthCell(i + 11, 2));
				output.add(new labirynthCell(i, 6));
			}
			output.add(new labirynthCell(9, 6));
			for (int i = 0; i < 5; i++) {
				output.add(new labirynthCell(8, i));
				output.add(new labirynthCell(12, i + 4));
			}

		}

		// labirynth 4
		else if (labir.equals("4")) {
			for (int i = 0; i < matrixWidth; i++) {
				output.add(new labirynthCell(i, 0));
				output.add(new labirynthCell(i, matrixHeight - 1));
			}
			// The side walls cover rows 0 to 3 and 5 to 8 on columns 0 and 19, leaving row 4 open
			// at both edges.
			for (int i = 0; i < 4; i++) {
				output.add(new labirynthCell(0, i));
				output.add(new labirynthCell(0, i + 5));
				output.add(new labirynthCell(matrixWidth - 1, i));
				output.add(new labirynthCell(matrixWidth - 1, i + 5));
			}
			for (int i = 0; i < 5; i++) {
				output.add(new labirynthCell(7, i + 2));
				output.add(new labirynthCell(12, i + 2));
			}
		}

		// labirynth 5
		else if (labir.equals("5")) {

			output.add(new labirynthCell(0, 0));
			output.add(new labirynthCell(0, 1));
			output.add(new labirynthCell(1, 0));
			output.add(new labirynthCell(2, 0));
			for (int i = 0; i < 12; i++) {
				output.add(new labirynthCell(i + 5, 0));
			}
			for (int i = 0; i < 9; i++) {
				output.add(new labirynthCell(i, 3));
				output.add(new labirynthCell(i + 11, 3));
			}
			for (int i = 0; i < matrixWidth; i++) {
				output.add(new labirynthCell(i, 6));
			}
			output.add(new labirynthCell(8, 1));
			output.add(new labirynthCell(8, 2));
			output.add(new labirynthCell(11, 7));
			output.add(new labirynthCell(11, 8));

		}

		return output;
	}

	/**
	 * Draws the whole board on each invalidate. The outline arrays are built once as fields, and
	 * each is anchored to its cell with point.change right before use, so only their offsets
	 * matter and their pixel fields are rewritten on every draw.
	 */
	public class canvasView extends View {

		Path path = new Path();

		/**
		 * Bonus outlines bp1 to bp5 are each two cells wide (offsets 0 to 2) and one cell high,
		 * covering the bonus cell and the one to its right; whichBonus selects one.
		 */
		point[] bp1 = { new point(0, 0, 0, 1), new point(0, 0, 0, (float) 0.3),
				new point(0, 0, (float) 0.5, (float) 0.3),
				new point(0, 0, (float) 0.5, 0),
				new point(0, 0, (float) 1.5, 0),
				new point(0, 0, (float) 1.5, (float) 0.3),
				new point(0, 0, 2, (float) 0.3), new point(0, 0, 2, 1),
				new point(0, 0, (float) 1.8, 1),
				new point(0, 0, (float) 1.8, (float) 0.5),
				new point(0, 0, (float) 1.5, (float) 0.5),
				new point(0, 0, (float) 1.5, 1),
				new point(0, 0, (float) 1.25, 1),
				new point(0, 0, (float) 1.25, (float) 0.6),
				new point(0, 0, (float) 0.75, (float) 0.6),
				new point(0, 0, (float) 0.75, 1),
				new point(0, 0, (float) 0.5, 1),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, (float) 0.2, (float) 0.5),
				new point(0, 0, (float) 0.2, 1), new point(0, 0, 0, 1) };

		point[] bp2 = { new point(0, 0, 0, (float) 0.8),
				new point(0, 0, 0, (float) 0.2),
				new point(0, 0, (float) 0.2, (float) 0.2),
				new point(0, 0, (float) 0.2, 0),
				new point(0, 0, (float) 0.6, 0),
				new point(0, 0, (float) 0.6, (float) 0.2),
				new point(0, 0, (float) 0.8, (float) 0.2),
				new point(0, 0, (float) 0.8, 0),
				new point(0, 0, (float) 1.1, 0),
				new point(0, 0, (float) 1.1, (float) 0.2),
				new point(0, 0, (float) 1.4, (float) 0.2),
				new point(0, 0, (float) 1.4, 0), new point(0, 0, (float) 1.6, 0),
				new point(0, 0, (float) 1.6, (float) 0.2),
				new point(0, 0, (float) 1.8, (float) 0.2),
				new point(0, 0, (float) 1.8, (float) 0.5), new point(0, 0, 2, (float) 0.5),
				new point(0, 0, 2, (float) 0.8),
				new point(0, 0, (float) 1.6, (float) 0.8),
				new point(0, 0, (float) 1.6, 1), new point(0, 0, (float) 1.4, 1),
				new point(0, 0, (float) 1.4, (float) 0.8),
				new point(0, 0, (float) 0.7, (float) 0.8),
				new point(0, 0, (float) 0.7, 1),
				new point(0, 0, (float) 0.5, 1),
				new point(0, 0, (float) 0.5, (float) 0.8),
				new point(0, 0, 0, (float) 0.8) };

		point[] bp3 = { new point(0, 0, 0, 0), new point(0, 0, (float) 0.5, 0),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, 1, (float) 0.5),
				new point(0, 0, 1, (float) 0.25),
				new point(0, 0, (float) 1.22, (float) 0.25),
				new point(0, 0, (float) 1.22, 0),
				new point(0, 0, (float) 1.44, 0),
				new point(0, 0, (float) 1.44, (float) 0.25),
				new point(0, 0, (float) 1.66, (float) 0.25),
				new point(0, 0, (float) 1.66, (float) 0.5),
				new point(0, 0, 2, (float) 0.5),
				new point(0, 0, 2, (float) 0.75),
				new point(0, 0, (float) 1.66, (float) 0.75),
				new point(0, 0, (float) 1.66, 1),
				new point(0, 0, (float) 1.44, 1),
				new point(0, 0, (float) 1.44, (float) 0.75),
				new point(0, 0, (float) 1.22, (float) 0.75),
				new point(0, 0, (float) 1.22, 1), new point(0, 0, 1, 1),
				new point(0, 0, 1, (float) 0.75), new point(0, 0, (float) 0.5, (float) 0.75),
				new point(0, 0, (float) 0.5, (float) 0.5), new point(0, 0, 0, (float) 0.5),
				new point(0, 0, 0, 0) };

		point[] bp4 = { new point(0, 0, 0, (float) 0.5),
				new point(0, 0, (float) 0.33, (float) 0.5),
				new point(0, 0, (float) 0.33, (float) 0.25),
				new point(0, 0, (float) 0.5, (float) 0.25),
				new point(0, 0, (float) 0.5, 0),
				new point(0, 0, (float) 1.2, 0),
				new point(0, 0, (float) 1.2, (float) 0.25),
				new point(0, 0, (float) 1.37, (float) 0.25),
				new point(0, 0, (float) 1.37, (float) 0.5),
				new point(0, 0, (float) 1.7, (float) 0.5),
				new point(0, 0, (float) 1.7, (float) 0.25),
				new point(0, 0, 2, (float) 0.25),
				new point(0, 0, 2, (float) 0.75),
				new point(0, 0, (float) 1.7, (float) 0.75),
				new point(0, 0, (float) 1.7, 1),
				new point(0, 0, (float) 0.33, 1),
				new point(0, 0, (float) 0.33, (float) 0.75),
				new point(0, 0, 0, (float) 0.75),
				new point(0, 0, 0, (float) 0.5) };

		point[] bp5 = { new point(0, 0, 0, (float) 0.1),
				new point(0, 0, (float) 0.33, (float) 0.1),
				new point(0, 0, (float) 0.33, (float) 0.4),
				new point(0, 0, 2, (float) 0.4), new point(0, 0, 2, (float) 0.75),
				new point(0, 0, (float) 1.85, (float) 0.75),
				new point(0, 0, (float) 1.85, 1),
				new point(0, 0, (float) 1.66, 1),
				new point(0, 0, (float) 1.66, (float) 0.75),
				new point(0, 0, (float) 1.4, (float) 0.75),
				new point(0, 0, (float) 1.4, 1),
				new point(0, 0, (float) 1.21, 1),
				new point(0, 0, (float) 1.21, (float) 0.75),
				new point(0, 0, (float) 0.96, (float) 0.75),
				new point(0, 0, (float) 0.96, 1),
				new point(0, 0, (float) 0.77, 1),
				new point(0, 0, (float) 0.77, (float) 0.75),
				new point(0, 0, (float) 0.33, (float) 0.75),
				new point(0, 0, 0, (float) 0.75),
				new point(0, 0, (float) 0.77, (float) 0.75),
				new point(0, 0, (float) 0.52, (float) 0.75),
				new point(0, 0, (float) 0.52, 1),
				new point(0, 0, (float) 0.33, 1),
				new point(0, 0, (float) 0.33, (float) 0.75),
				new point(0, 0, 0, (float) 0.75), new point(0, 0, 0, 0) };

		// snake head shapes, one per direction
		point[] pointss = { new point(0, 0, padding, padding),
				new point(0, 0, padding, 1 - padding),
				new point(0, 0, 1, 1 - padding),
				new point(0, 0, 1, (float) 0.5),
				new point(0, 0, (float) 0.7, (float) 0.5),
				new point(0, 0, (float) 0.7, -0),
				new point(0, 0, 1, 0),
				new point(0, 0, 1, padding),
				new point(0, 0, padding, padding) };

		/**
		 * Chosen in onDraw for direction 3. pointss is used for 0, pointss3 for 1 and pointss2 for
		 * 2, so the array suffixes do not match the direction codes.
		 */
		point[] pointss1 = { new point(0, 0, padding, 0),
				new point(0, 0, padding, 1 - padding),
				new point(0, 0, 1 - padding, 1 - padding),
				new point(0, 0, 1 - padding, 0), new point(0, 0, 1, 0),
				new point(0, 0, 1, (float) 0.3),
				new point(0, 0, (float) 0.5, (float) 0.3),
				new point(0, 0, (float) 0.5, 0), new point(0, 0, padding, 0) };

		point[] pointss2 = { new point(0, 0, 0, (float) 0.7),
				new point(0, 0, 0, 1), new point(0, 0, padding, 1),
				new point(0, 0, padding, padding),
				new point(0, 0, 1 - padding, padding),
				new point(0, 0, 1 - padding, 1), new point(0, 0, (float) 0.5, 1),
				new point(0, 0, (float) 0.5, (float) 0.7),
				new point(0, 0, 0, (float) 0.7) };

		point[] pointss3 = { new point(0, 0, 0, -0),
				new point(0, 0, (float) 0.3, -0), new point(0, 0, (float) 0.3, 0),
				new point(0, 0, (float) 0.3, (float) 0.5),
				new point(0, 0, 0, (float) 0.5),
				new point(0, 0, 0, 1 - padding),
				new point(0, 0, 1 - padding, 1 - padding),
				new point(0, 0, 1 - padding, padding),
				new point(0, 0, 0, padding),
				new point(0, 0, 0, (float) 0.5 * -(1 - 2 * padding)) };

		/**
		 * Body segments for direction 0: variants 1 and 2 are the two corners makeCorner can
		 * detect, and variant 3 is the straight piece. The Prawo, Gora and Dol sets follow the
		 * same pattern for directions 1, 2 and 3.
		 */
		point[] pointsLewo1 = { new point(0, 0, padding, 0),
				new point(0, 0, padding, (float) 0.5),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, 1 - padding, padding), new point(0, 0, 1, padding),
				new point(0, 0, 1, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 1 - padding, padding),
				new point(0, 0, 1 - padding, 0), new point(0, 0, padding, 0) };

		point[] pointsLewo2 = { new point(0, 0, padding, (float) 0.5),
				new point(0, 0, padding, 1), new point(0, 0, 1 - padding, 1),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 1, padding),
				new point(0, 0, 1, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, padding, (float) 0.5) };
		point[] pointsLewo3 = { new point(0, 0, 0, padding),
				new point(0, 0, 0, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 1, padding), new point(0, 0, 1, 1 - padding),
				new point(0, 0, 1 - wciecie, 1 - padding),
				new point(0, 0, 1 - wciecie, (float) 0.5),
				new point(0, 0, wciecie, (float) 0.5),
				new point(0, 0, wciecie, padding), new point(0, 0, 0, padding) };

		point[] pointsPrawo1 = { new point(0, 0, 0, padding),
				new point(0, 0, 0, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, padding, padding), new point(0, 0, padding, 0),
				new point(0, 0, 1 - padding, 0),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, padding, (float) 0.5),
				new point(0, 0, padding, padding), new point(0, 0, 0, padding) };
		point[] pointsPrawo2 = { new point(0, 0, 0, padding),
				new point(0, 0, 0, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, 1 - padding, 1),
				new point(0, 0, padding, 1), new point(0, 0, padding, (float) 0.5),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 0, padding) };
		point[] pointsPrawo3 = { new point(0, 0, 0, padding),
				new point(0, 0, 0, 1 - padding),
				new point(0, 0, wciecie, 1 - padding),
				new point(0, 0, wciecie, (float) 0.5),
				new point(0, 0, 1 - wciecie, (float) 0.5),
				new point(0, 0, 1 - wciecie, padding), new point(0, 0, 1, padding),
				new point(0, 0, 1, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 0, padding) };
		point[] pointsGora1 = { new point(0, 0, 0, padding),
				new point(0, 0, 0, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, 1 - padding, 1),
				new point(0, 0, padding, 1),
				new point(0, 0, padding, (float) 0.5),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 0, padding) };

		point[] pointsGora2 = { new point(0, 0, padding, (float) 0.5),
				new point(0, 0, padding, 1), new point(0, 0, 1 - padding, 1),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 1, padding),
				new point(0, 0, 1, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, (float) 0.5),
				new point(0, 0, padding, (float) 0.5) };
		point[] pointsGora3 = { new point(0, 0, padding, 0),
				new point(0, 0, 1 - padding, 0),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, padding, (float) 0.5),
				new point(0, 0, padding, 1),
				new point(0, 0, 1 - padding, 1),
				new point(0, 0, 1 - padding, 1 - wciecie),
				new point(0, 0, (float) 0.5, 1 - wciecie),
				new point(0, 0, (float) 0.5, wciecie),
				new point(0, 0, padding, wciecie), new point(0, 0, padding, 0) };

		point[] pointsDol1 = { new point(0, 0, padding, 0),
				new point(0, 0, padding, (float) 0.5),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, 1 - padding, padding), new point(0, 0, 1, padding),
				new point(0, 0, 1, 1 - padding), new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, 1 - padding, padding),
				new point(0, 0, 1 - padding, 0), new point(0, 0, padding, 0) };

		point[] pointsDol2 = { new point(0, 0, 0, padding),
				new point(0, 0, 0, 1 - padding),
				new point(0, 0, (float) 0.5, 1 - padding),
				new point(0, 0, (float) 0.5, padding),
				new point(0, 0, padding, padding), new point(0, 0, padding, 0),
				new point(0, 0, 1 - padding, 0),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, padding, (float) 0.5),
				new point(0, 0, padding, padding), new point(0, 0, 0, padding) };
		point[] pointsDol3 = { new point(0, 0, padding, 0),
				new point(0, 0, 1 - padding, 0),
				new point(0, 0, 1 - padding, wciecie),
				new point(0, 0, (float) 0.5, wciecie),
				new point(0, 0, (float) 0.5, 1 - wciecie),
				new point(0, 0, padding, 1 - wciecie),
				new point(0, 0, padding, 1), new point(0, 0, 1 - padding, 1),
				new point(0, 0, 1 - padding, (float) 0.5),
				new point(0, 0, padding, (float) 0.5),
				new point(0, 0, padding, 0) };

		/**
		 * One Paint is shared by every shape; its color is switched between snakeColor and
		 * foodColor while drawing.
		 */
		private Paint paint = new Paint();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, 0);

		public canvasView(final Context context) {
			super(context);
		}

		/**
		 * Resizes the canvas on every draw to a box 1.9 times as wide as mainLayout is tall, then
		 * derives the cell size. For example, a height of 360 px gives a width of 684, blockHeight
		 * 40 and blockWidth 34.2. It then draws the bonus, the tail rectangle, the head, the
		 * middle segments, the food and the maze outlines, in that order.
		 */
		@Override
		protected void onDraw(final Canvas canvas) {
			super.onDraw(canvas);
			final float scnHeight = mainLayout.getHeight();
			int scnWidth = (int) (1.9 * scnHeight);
			LinearLayout.LayoutParams canvasParams = new LinearLayout.LayoutParams(scnWidth,
					(int) scnHeight);
			snakeCanvas.setLayoutParams(canvasParams);
			blockHeight = scnHeight / matrixHeight;
			blockWidth = (float) scnWidth / matrixWidth;

			// Gives the score row the canvas width and sizes both texts from that row's height.
			scoresLayout.setLayoutParams(new LinearLayout.LayoutParams(scnWidth,
					scoresLayout.getHeight()));
			scoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					scoresLayout.getHeight() * 1.2F);
			timeElapsedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) (scoresLayout.getHeight() * 0.6) * 1.2F);

			paint.setColor(snakeColor);
			int X = snakeBonus.getX();
			int Y = snakeBonus.getY();
			float left, top, right, bottom;
			point[] myPath = new point[0];
			path.reset();

			// The bonus outline is anchored at snakeBonus's row and column.
			if (drawBonus) {

				switch (whichBonus) {
				case 0:
					for (int i = 0; i < bp1.length; i++) {
						bp1[i].change(X, Y);
					}
					myPath = bp1;
					break;
				case 1:
					for (int i = 0; i < bp2.length; i++) {
						bp2[i].change(X, Y);
					}
					myPath = bp2;
					break;
				case 2:
					for (int i = 0; i < bp3.length; i++) {
						bp3[i].change(X, Y);
					}
					myPath = bp3;
					break;
				case 3:
					for (int i = 0; i < bp4.length; i++) {
						bp4[i].change(X, Y);
					}
					myPath = bp4;
					break;
				case 4:
					for (int i = 0; i < bp5.length; i++) {
						bp5[i].change(X, Y);
					}
					myPath = bp5;
					break;

				}
				path.moveTo(myPath[0].x, myPath[0].y);
				for (int k = 1; k < myPath.length; k++) {
					path.lineTo(myPath[k].x, myPath[k].y);
				}
				canvas.drawPath(path, paint);
			}
			X = snakeList.get(0).getX();
			Y = snakeList.get(0).getY();
			paint.setColor(snakeColor);
			float leftInset = padding, topInset = padding, rightInset = padding,
					bottomInset = padding;

			// Draws the tail as a rectangle inset by padding on every side except the one its
			// direction clears: 0 left, 1 right, 2 top, 3 bottom. A tail facing right at row 4,
			// column 5 with cells of 34.2 × 40 spans left 179.55, right 205.2, top 170 and bottom
			// 190.
			int size = snakeList.size() - 1;
			switch (snakeList.get(size).direction) {
			case 0:
				leftInset = 0;
				break;
			case 1:
				rightInset = 0;
				break;
			case 2:
				topInset = 0;
				break;
			case 3:
				bottomInset = 0;
			}
			left = (snakeList.get(size).getY() + leftInset) * blockWidth;
			top = (snakeList.get(size).getX() + topInset) * blockHeight;
			right = (snakeList.get(size).getY() + 1 - rightInset) * blockWidth;
			bottom = (snakeList.get(size).getX() + 1 - bottomInset) * blockHeight;

			canvas.drawRect(left, top, right, bottom, paint);

			// Picks the head outline from the head's direction code.
			switch (snakeList.get(0).direction) {
			case 0:
				for (int i = 0; i < pointss.length; i++) {
					pointss[i].change(X, Y);
				}
				myPath = pointss;
				break;
			case 1:

				for (int i = 0; i < pointss3.length; i++) {
					pointss3[i].change(X, Y);
				}
				myPath = pointss3;
				break;
			case 2:
				for (int i = 0; i < pointss2.length; i++) {
					pointss2[i].change(X, Y);
				}
				myPath = pointss2;
				break;
			case 3:
				for (int i = 0; i < pointss1.length; i++) {
					pointss1[i].change(X, Y);
				}
				myPath = pointss1;
				break;

			}
			path.moveTo(myPath[0].x, myPath[0].y);
			for (int i = 1; i < myPath.length; i++) {
				path.lineTo(myPath[i].x, myPath[i].y);
			}
			canvas.drawPath(path, paint);

			// Draws the middle blocks, indexes 1 to size-2; the head and tail were drawn above.
			for (int i = 1; i < snakeList.size() - 1; i++) {

				X = snakeList.get(i).getX();
				Y = snakeList.get(i).getY();
				switch (snakeList.get(i).direction) {
				case 0:
					// Corner test for a block heading left: if the block ahead is one row up and
					// the block behind is one column to the right, pointsLewo1 is used.
					if (makeCorner(i, snakeList.get(i), -1, 0, 0, 1)) {
						for (int j = 0; j < pointsLewo1.length; j++) {
							pointsLewo1[j].change(X, Y);
						}
						myPath = pointsLewo1;
					} else if (makeCorner(i, snakeList.get(i), 1, 0, 0, 1)) {
						for (int j = 0; j < pointsLewo2.length; j++) {
							pointsLewo2[j].change(X, Y);
						}
						myPath = pointsLewo2;
					} else {
						for (int j = 0; j < pointsLewo3.length; j++) {
							pointsLewo3[j].change(X, Y);
						}
						myPath = pointsLewo3;
					}

					break;
				case 1:
					if (makeCorner(i, snakeList.get(i), -1, 0, 0, -1)) {
						for (int j = 0; j < pointsPrawo1.length; j++) {
							pointsPrawo1[j].change(X, Y);
						}
						myPath = pointsPrawo1;
					} else if (makeCorner(i, snakeList.get(i), 1, 0, 0, -1)) {
						for (int j = 0; j < pointsPrawo2.length; j++) {
							pointsPrawo2[j].change(X, Y);
						}
						myPath = pointsPrawo2;
					} else {
						for (int j = 0; j < pointsPrawo3.length; j++) {
							pointsPrawo3[j].change(X, Y);
						}
						myPath = pointsPrawo3;
					}
					break;
				case 2:
					if (makeCorner(i, snakeList.get(i), 0, -1, 1, 0)) {
						for (int j = 0; j < pointsGora1.length; j++) {
							pointsGora1[j].change(X, Y);
						}
						myPath = pointsGora1;
					} else if (makeCorner(i, snakeList.get(i), 0, 1, 1, 0)) {
						for (int j = 0; j < pointsGora2.length; j++) {
							pointsGora2[j].change(X, Y);
						}
						myPath = pointsGora2;
					} else {
						for (int j = 0; j < pointsGora3.length; j++) {
							pointsGora3[j].change(X, Y);
						}
						myPath = pointsGora3;
					}
					break;
				case 3:
					if (makeCorner(i, snakeList.get(i), 0, 1, -1, 0)) {
						for (int j = 0; j < pointsDol1.length; j++) {
							pointsDol1[j].change(X, Y);
						}
						myPath = pointsDol1;
					} else if (makeCorner(i, snakeList.get(i), 0, -1, -1, 0)) {
						for (int j = 0; j < pointsDol2.length; j++) {
							pointsDol2[j].change(X, Y);
						}
						myPath = pointsDol2;
					} else {
						for (int j = 0; j < pointsDol3.length; j++) {
							pointsDol3[j].change(X, Y);
						}
						myPath = pointsDol3;
					}
					break;
				}
				path.reset();
				path.moveTo(myPath[0].x, myPath[0].y);
				for (int k = 1; k < myPath.length; k++) {

					path.lineTo(myPath[k].x, myPath[k].y);
				}
				canvas.drawPath(path, paint);

			}

			for (int g = 0; g < foodList.size(); g++) {
				drawFood(foodList.get(g).getX(), foodList.get(g).getY(), paint,
						canvas);
			}

			// labirynt
			if (firstDraw) {
				// Rebuilt only once here; after that, loadPrefs in onRestart rebuilds it, by which
				// time the block sizes are known.
				labirynthList = getLabirynthList();
				firstDraw = false;
			}
			for (int i = 0; i < labirynthList.size(); i++) {
				myPath = labirynthList.get(i);
				path.reset();
				path.moveTo(myPath[0].x, myPath[0].y);
				for (int j = 1; j < myPath.length; j++) {
					Log.d("DD", Float.toString(myPath[j].x) + "    "
							+ Float.toString(myPath[j].y));
					path.lineTo(myPath[j].x, myPath[j].y);
				}
				canvas.drawPath(path, paint);
			}

		}

		@Override
		protected void onMeasure(final int widthMeasureSpec,
				final int heightMeasureSpec) {

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Tells whether middle block ktory bends in a given way. The block ahead (ktory-1) must sit at
	 * sb's row + addX and column + addY. The block behind (ktory+1) must match sb's column +
	 * addY1, or be in the first or last column, and must match sb's row + addX1, or be in the
	 * first or last row. The head and tail indexes return false. Example: sb at (4,9) with addX -1
	 * and addY 0 needs the block ahead at (3,9).
	 */
	private boolean makeCorner(final int ktory, final snakeBlock sb,
			final int addX, final int addY, final int addX1, final int addY1) {
		boolean output = false;
		if (ktory > 0 && ktory < snakeList.size() - 1) {
			if (snakeList.get(ktory - 1).y == (sb.getY() + addY)
					&& snakeList.get(ktory - 1).x == (sb.getX() + addX)) {
				if (snakeList.get(ktory + 1).y == (sb.getY() + addY1)
						|| snakeList.get(ktory + 1).y == 0
						|| snakeList.get(ktory + 1).y == matrixWidth - 1) {
					if (snakeList.get(ktory + 1).x == (sb.getX() + addX1)
							|| snakeList.get(ktory + 1).x == 0
							|| snakeList.get(ktory + 1).x == matrixHeight - 1) {
						output = true;
					}
				}
			}
		}
		return output;
	}

	/**
	 * Draws food as four rectangles arranged like a plus with an empty centre: the cell is cut
	 * into thirds, and each arm's outer end is inset by a ninth of the cell. With blockWidth 34.2,
	 * a third is 11.4, so the top arm spans from column start + 11.4 to column start + 22.8.
	 */
	private void drawFood(final int X, final int Y, final Paint paint,
			final Canvas canvas) {
		float wid = blockWidth / 3;
		float heig = blockHeight / 3;
		float top[] = { X * blockHeight + heig / 3, X * blockHeight + heig,
				X * blockHeight + heig, X * blockHeight + 2 * heig };

		float left[] = { Y * blockWidth + wid, Y * blockWidth + wid / 3,
				Y * blockWidth + 2 * wid, Y * blockWidth + wid };

		float right[] = { Y * blockWidth + 2 * wid, Y * blockWidth + wid,
				Y * blockWidth + 3 * wid - wid / 3, Y * blockWidth + 2 * wid };

		float bottom[] = { X * blockHeight + heig, X * blockHeight + 2 * heig,
				X * blockHeight + 2 * heig, X * blockHeight + 3 * heig - heig / 3 };

		paint.setColor(foodColor);
		for (int i = 0; i < top.length; i++) {
			canvas.drawRect(left[i], top[i], right[i], bottom[i], paint);
		}
	}

	/**
	 * Reloads preferences whenever the activity comes back. The board is reset only if the
	 * settings screen was opened, because the maze and starting position may have changed.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadPrefs();
		if (settingsExecuted) {
			initiateSnake();
			settingsExecuted = false;
		}
	}

	/**
	 * The timer thread only posts each tick to the UI thread, so game state is changed on the same
	 * thread that draws it and handles touches.
	 */
	class gameLoop extends TimerTask {
		@Override
		public final void run() {

			NokiaSnake2Activity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The tail position is saved before the body shifts, so eating can add a block
					// back where the tail used to be.
					int listSize = snakeList.size();
					int lastBlockX = snakeList.get(listSize - 1).getX();
					int lastBlockY = snakeList.get(listSize - 1).getY();
					snakeBlock head = snakeList.get(0);
					// Removes the move used on the last tick only while another move is waiting,
					// so the latest requested direction stays in force.
					if (snakeMoves.size() > 1) {
						snakeMoves.remove(0);
					}
					// The head was stepped at the end of the previous tick and may be one cell off
					// the board, so it wraps to the opposite edge; for example, column 20 becomes
					// column 0. Only one axis is checked per tick, and each move changes only one
					// axis.
					if (head.getX() >= matrixHeight) {
						head.setX(0);
					} else if (head.getX() < 0) {
						head.setX(matrixHeight - 1);
					} else if (head.getY() >= matrixWidth) {
						head.setY(0);
					} else if (head.getY() < 0) {
						head.setY(matrixWidth - 1);
					}

					// Compares the head's row with the cell's y and its column with the cell's x.
					for (int j = 0; j < labirynth.size(); j++) {
						if (detectCollission(snakeList.get(0),
								labirynth.get(j).y, labirynth.get(j).x)) {
							if (areGameSoundsEnabled) {
								gameOverPlayer.start();
							}

							timer.cancel();
							gamePaused = true;
							gameOver = true;
							vibe.vibrate(800);
							if (mGoogleApiClient.isConnected()) {
								Games.Leaderboards.submitScore(
										mGoogleApiClient,
										context.getString(R.string.leaderboard_id),
										score);
							}
							if (score > prefs.getInt("bestScore", 0)) {
								if (areGameSoundsEnabled) {
									bestScorePlayer.start();
								}
								prefs.edit().putInt("bestScore", score)
										.commit();
							}
							final AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder
									.setTitle(
										context.getString(R.string.gameOverTitle))
									.setMessage(
											context.getString(R.string.yourScore)
													+ " "
													+ Integer
															.toString(score)
													+ "\n\n"
													+ context
															.getString(R.string.showScoreQuestion))
									.setCancelable(false)
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int which) {
													if (mGoogleApiClient.isConnected()) {
														startActivityForResult(
																Games.Leaderboards
																		.getLeaderboardIntent(
																				mGoogleApiClient,
																				context.getString(R.string.leaderboard_id)),
																123456);
													}
												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int which) {

													dialog.cancel();
												}
											}).show();
							score = 0;
							adMobInterstitialLoader.loadAd();

						}
					}
					// The body shifts even after a wall hit on this tick.
					moveSnake();
					if (gameOver == false) {
						// Only the last food in the list is live; earlier entries were already
						// eaten.
						if (detectCollission(
								foodList.get(foodList.size() - 1),
								snakeList.get(0))) {
							if (areGameSoundsEnabled) {
								foodEatenPlayer.start();
							}
							// The added block takes the old tail cell saved at the start of the
							// tick, so the snake grows by one.
							snakeList.add(new snakeBlock(lastBlockX,
									lastBlockY));
							score += eatPoints;
							scoreTV.setText(String.format("%04d", score));
							Log.d("Score", Integer.toString(score));
							// Foods count toward the next bonus only while no bonus is showing.
							if (drawBonus == false) {
								cachedCount += 1;
							}
							addFood();
						}

						// Counts the bonus down from 20 and shows the remaining ticks. Once it
						// reaches 0, the next tick hides the bonus and refills the timer, so a
						// bonus lasts about 21 ticks.
						if (drawBonus) {
							if (bonusElapsed <= 0) {
								bonusElapsed = howLongBonus;
								drawBonus = false;
								timeElapsedTV.setText("");

							} else {
								bonusElapsed -= 1;
								timeElapsedTV.setText(String.format("%02d",
										bonusElapsed));
							}
						}

						// The bonus is hit if the head is on its cell or on the cell to its right.
						if (drawBonus
								&& (detectCollission(snakeBonus,
										snakeList.get(0)) || detectCollission(
										snakeList.get(0), snakeBonus.getX(),
										snakeBonus.getY() + 1))) {
							if (areGameSoundsEnabled) {
								foodEatenPlayer.start();
							}
							snakeList.add(new snakeBlock(lastBlockX,
									lastBlockY));
							timeElapsedTV.setText("");
							drawBonus = false;
							// The bonus pays eatPoints times the ticks left; for example,
							// eatPoints 7 with 12 ticks left adds 84.
							score = score + eatPoints * bonusElapsed;
							scoreTV.setText(String.format("%04d", score));
							bonusElapsed = howLongBonus;
						}

						// With whenAddBonus at 5, every fifth food eaten while no bonus is up
						// spawns a new one with a random outline.
						if (cachedCount == whenAddBonus) {

							cachedCount = 0;
							addBonus();
							drawBonus = true;
							whichBonus = rndm.nextInt(5);

						}
						// Drops the oldest food entry once the tail reaches its cell, which ends
						// the drawing of that eaten food.
						if (detectCollission(foodList.get(0),
								snakeList.get(snakeList.size() - 1))) {

							foodList.remove(0);
						}

						// The redraw runs after this runnable returns, so it already shows the
						// head position set below.
						snakeCanvas.invalidate();

						// Converts the current move into the head's direction code, which is used
						// to choose the head outline.
						int dirX = snakeMoves.get(0).x, dirY = snakeMoves
								.get(0).y;
						if (dirX == -1) {
							head.setDirection(0);
						} else if (dirX == 1) {
							head.setDirection(1);
						} else if (dirY == 1) {
							head.setDirection(2);
						} else if (dirY == -1) {
							head.setDirection(3);
						}

						// The tail takes the direction of the block ahead of it, which decides the
						// side of the tail rectangle left open.
						snakeList.get(snakeList.size() - 1).setDirection(
								snakeList.get(snakeList.size() - 2).direction);
						// Steps the new head from block 1, which holds the old head position after
						// moveSnake: the row drops by the vertical step and the column rises by
						// the horizontal step. From (4,9), up (0,1) gives (3,9) and right (1,0)
						// gives (4,10). The result may be off the board, and the next tick wraps
						// it.
						head.setXY(snakeList.get(1).getX() - snakeMoves.get(0).y,
								snakeList.get(1).getY() + snakeMoves.get(0).x);
					}
				}

			});
		}
	}

	/**
	 * Turns onto the other axis relative to the last queued move: (X1,Y1) is queued after a
	 * vertical move and (X2,Y2) after a horizontal one. With (-1,0,0,1), heading up queues left
	 * and heading right queues up.
	 */
	private void changeDirections(final int X1, final int Y1, final int X2,
			final int Y2) {
		if ((snakeMoves.get(snakeMoves.size() - 1).y != 0)
				&& (snakeMoves.get(snakeMoves.size() - 1).x == 0)) {
			snakeMoves.add(new snakeMvs(X1, Y1));
		} else if ((snakeMoves.get(snakeMoves.size() - 1).x != 0)
				&& (snakeMoves.get(snakeMoves.size() - 1).y == 0)) {
			snakeMoves.add(new snakeMvs(X2, Y2));
		}
	}

	/**
	 * True when both blocks occupy the same row and column.
	 */
	private boolean detectCollission(final snakeBlock b1, final snakeBlock b2) {
		return (b1.getX() == b2.getX() && b1.getY() == b2.getY());
	}

	/**
	 * Matches a block against row X and column Y given separately, as used for maze cells and the
	 * bonus's second cell.
	 */
	private boolean detectCollission(final snakeBlock b1, final int X,
			final int Y) {
		return (b1.getX() == X) && (b1.getY() == Y);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private boolean isConnected() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs its body only on the first focus, when layout heights and widths are known. That is
	 * when it sizes the score texts, adds the canvas and measures the key grid. The key size uses
	 * integer division before it is stored as a float, so a 301 px tall layout gives keys 100 px
	 * high.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		if (firstStart) {
			scoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					scoresLayout.getHeight() * 1.2F);
			timeElapsedTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) (scoresLayout.getHeight() * 0.6) * 1.2F);
			snakeCanvas = new canvasView(this);
			snakeCanvas.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.addView(snakeCanvas);
			firstStart = false;
			buttonHeight = buttonsLayout.getHeight() / 3;
			buttonWidth = buttonsLayout.getWidth() / 3;
		}
	}

	/**
	 * Leaving the screen stops the ticks and marks the game paused, so a key press or the menu
	 * button is needed to continue.
	 */
	@Override
	protected void onStop() {
		timer.cancel();
		gamePaused = true;

		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		super.onStop();

	}

	/**
	 * Copies preferences into fields and rebuilds both maze lists. The speed preference is parsed
	 * with Integer.parseInt, which throws on a non-numeric string, and the score per food comes
	 * from the speed.
	 */
	private void loadPrefs() {
		if (prefs.getBoolean("vibrate", true)) {
			vibTime = 30;
		} else {
			vibTime = 0;
		}
		labirynth = getLabirynth();
		labirynthList = getLabirynthList();
		isFiveButtonActive = prefs.getBoolean("disableFive", false);
		areGameSoundsEnabled = prefs.getBoolean("enableGameSounds", false);
		areButtonsSoundsEnabled = prefs.getBoolean("enableButtonsSounds", false);
		snakeSpeed = Integer
				.parseInt(prefs.getString("updates_interval", "170"));
		// eatPoints = 11 - (snakeSpeed - 50) / 30 with integer division: 170 ms gives 7, 300 ms
		// gives 3 and 50 ms gives 11.
		eatPoints = 11 - (snakeSpeed - 50) / 30;

		// Picks one of three background images from the choosedPhone preference, with "1", "2" or
		// any other value.
		String whichPhone = prefs.getString("choosedPhone", "1");
		if (whichPhone.equals("1"))
			backgroundLayout.setImageResource(R.drawable.background_3310);
		else if (whichPhone.equals("2"))
			backgroundLayout.setImageResource(R.drawable.background_3210);
		else
			backgroundLayout.setImageResource(R.drawable.background_5190);

	}

	// Context Menu
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Opening settings sets settingsExecuted, so onRestart rebuilds the game. The leaderboard
		// opens only while signed in.
		boolean result = true;
		if (item.getItemId() == R.id.settingsMenu) {
			final Intent intent = new Intent(this, settingsActivity.class);
			startActivity(intent);
			settingsExecuted = true;
		} else if (item.getItemId() == R.id.highScoresMenu) {
			if (mGoogleApiClient.isConnected()) {
				startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(mGoogleApiClient,
								context.getString(R.string.leaderboard_id)),
						123456);
			}
		} else if (item.getItemId() == R.id.rateAppMenu) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.privotix.nokia_snake_2"));
			startActivity(intent);
		} else if (item.getItemId() == R.id.showAnother) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:Sample+Studio"));
			startActivity(intent);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

	/**
	 * Releases the four media players; nothing may start them after this point.
	 */
	@Override
	protected void onDestroy() {
		buttonPlayer.release();
		gameOverPlayer.release();
		bestScorePlayer.release();
		foodEatenPlayer.release();
		super.onDestroy();
	}

	/**
	 * Handles only the sign-in result: success connects again, and any other result shows an
	 * error. Both outcomes clear the resolution flags so that a later failure can be handled.
	 */
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case RC_SIGN_IN:
			Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
					+ resultCode + ", intent=" + intent);
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this, requestCode,
						resultCode, R.string.signin_other_error);
			}
			break;
		}
	}

	/**
	 * Connects each time the activity becomes visible; onStop disconnects it.
	 */
	@Override
	public void onStart() {
		mGoogleApiClient.connect();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Ignores a failure while a resolution is already in progress. Otherwise it starts a
	 * resolution only when sign-in was clicked or the automatic first attempt is still unused, and
	 * clears both flags before doing so.
	 */
	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);

		if (mResolvingConnectionFailure) {
			Log.d(TAG,
					"onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}

		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = BaseGameUtils
					.resolveConnectionFailure(this, mGoogleApiClient,
							connectionResult, RC_SIGN_IN,
							getString(R.string.signin_other_error));
		}

	}

	@Override
	public void onConnected(final Bundle bundle) {
		Log.d(TAG, "onConnected() called. Sign in successful!");
	}

	/**
	 * Reconnects straight away after a suspension.
	 */
	@Override
	public void onConnectionSuspended(final int cause) {
		Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
		mGoogleApiClient.connect();
	}

}
