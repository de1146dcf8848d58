/*
 * Runs a timed quiz in which the player picks the right flag for a named place out of four.
 * onCreate reads the game setup from the intent, shuffles the category's spots and takes the first
 * 10 or 20 as rounds. initPlayer then shows an info dialog, and its OK starts play. Each round,
 * nextRound shows the target name and four flags; a flag tap or a countdown expiry goes through
 * handleAction, which scores, colours the flags and enables the next button. A background thread
 * ticks the CountDownView once a second and posts time-up to timerHandler on the main thread.
 * After the last round the score is saved and a game-over dialog lists hits and misses.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talreren.mapmastercommon.utils.Achievements;
import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotScore;
import com.talreren.mapmastercommon.views.CountDownView;
import com.talreren.mapmastercommon.views.GameView;
import com.talreren.mapmasterfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import ui.MapListAdapter;
import ui.ZoomChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class FlagsGamePlayActivity extends GameServicesActivity implements View.OnClickListener, ZoomChangeListener {

	private AdView adView;

	private TextView targetText;
	private TextView scoreInfoText;
	private CountDownView countDownView;
	private TextView scoreText;
	private Animation zoomAnimation;
	private TextView roundText;

	private LinearLayout bottomLayout;
	/**
	 * The four flag image views in layout order; correctIndex and selectedIndex are positions 0 to
	 * 3 in this list.
	 */
	private List<ImageView> flagViews;

	private ImageView nextButton;
	private ImageView nextButtonDisabled;

	/**
	 * Every spot of the chosen category, shuffled once in onCreate; it is also the pool that decoy
	 * flags are drawn from.
	 */
	private List<Spot> allSpots;
	/**
	 * A subList view over the first roundCount entries of allSpots, so allSpots must not be
	 * structurally changed after it is taken; rounds walk it through spotIterator.
	 */
	private List<Spot> playedSpots;
	private Spot currentSpot;
	private int correctIndex;
	private int selectedIndex;
	/**
	 * Targets answered wrongly or timed out; they give the hit count at game over and the cross
	 * icons in the result list.
	 */
	private List<Spot> missedSpots;
	private int roundCount;
	/**
	 * Zero-based round counter; it is shown to the player as roundIndex + 1.
	 */
	private int roundIndex = 0;

	private String gameName;
	private int level;
	/**
	 * Score needed to mark the level mastered, from calcMaxPoints; for example, 10 rounds give
	 * 8000.
	 */
	private int maxPoints;
	private SpotScore gameScore;
	/**
	 * Result of GlobalGameUtils.saveScore at game over; it reveals the high score banner.
	 */
	private boolean highScore = false;
	private int hits = 0;
	private ListIterator<Spot> spotIterator;

	// TIMER VARIABLES
	private long startTime;
	/**
	 * Set by every stopCountdown call; stopTime - startTime is the answer time in milliseconds
	 * that scoring uses.
	 */
	private long stopTime;
	private Thread countdownThread;
	/**
	 * Milliseconds left when the activity paused, or 0 if no live countdown was running; onResume
	 * shows the pause dialog only when it is positive.
	 */
	private int pausedTimeLeft;
	private Handler timerHandler;

	/**
	 * Gates flag taps in onClick: set true when a round is ready and false once it is answered or
	 * timed out, so a second tap cannot score the same round again.
	 */
	private synchronized void setAnswering(boolean answering) {
		this.answering = answering;
	}

	private boolean answering = true;
	private GameView gameView;

	/**
	 * Dialog ids for showGameDialog.
	 */
	static final int BUTTON_SWITCH_PAUSE = 10;
	static final int BUTTON_SWITCH_QUIT = 11;
	static final int BUTTON_SWITCH_GAME_OVER = 12;
	static final int BUTTON_SWITCH_GAME_INFO = 13;
	static final int BUTTON_SWITCH_TIME_UP = 14;

	/**
	 * Action codes for handleAction; BUTTON_SWITCH_TIME_GAME_UP_RESULT is also the Message.what
	 * value that the countdown thread posts.
	 */
	static final int BUTTON_SWITCH_START = 0;
	static final int BUTTON_SWITCH_TARGET_LOOKUP = 1;
	static final int BUTTON_SWITCH_NEXT = 2;
	static final int BUTTON_SWITCH_RESUME = 3;
	static final int BUTTON_SWITCH_QUIT_RESULT = 4;
	static final int BUTTON_SWITCH_TIME_GAME_UP_RESULT = 6;

	/**
	 * Shows the game dialog for the given dialog id
	 */

	@SuppressWarnings("unchecked")
	protected void showGameDialog(int dialogId) {

		// Builds one dialog per call, in the app's dialog theme, and fills it according to
		// dialogId; a dialogId with no matching case shows an empty dialog.
		final AlertDialog alert = new AlertDialog(FlagsGamePlayActivity.this, R.style.mapmaster_dialog_theme) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			}
		};
		// Consumes only a first, non-repeated search key press; every other key gets the dialog's
		// default handling.
		alert.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
					return true;
				} else
					return false;
			}
		});

		// Non-cancelable, so the back key cannot close it; play continues only through its
		// buttons.
		alert.setCancelable(false);

		switch (dialogId) {
			// Shown by onResume when a countdown was cut short; its button restarts the countdown
			// from the time left on the view.
			case BUTTON_SWITCH_PAUSE:
				String pauseButtonText = getString(R.string.resume);

				alert.setCustomTitle(this.createDialogTitle(this.getString(R.string.game_paused)));
				alert.setView(this.createDialogText("Click button to resume game"));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, pauseButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								handleAction(FlagsGamePlayActivity.BUTTON_SWITCH_RESUME);
							}
						});
				break;

			case BUTTON_SWITCH_QUIT:
				alert.setView(this.createDialogText(this.getString(R.string.sure_you_want_to_quit)));
				alert.setCustomTitle(createDialogTitle(this.getString(R.string.quit)));

				alert.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								handleAction(BUTTON_SWITCH_QUIT_RESULT);
							}
						});
				// No closes only the dialog; the countdown is not stopped while this dialog shows,
				// so round time keeps running.
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				break;

			case BUTTON_SWITCH_TIME_UP:
				alert.setCustomTitle(this.createDialogTitle(this.getString(R.string.times_up)));
				alert.setView(this.createDialogText("Click OK to see target location"));
				String targetLookupButtonText = this.getString(R.string.ok);
				alert.setButton(AlertDialog.BUTTON_POSITIVE, targetLookupButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Runs the same scoring path as a flag tap, using whatever selectedIndex
						// holds.
						handleAction(BUTTON_SWITCH_TARGET_LOOKUP);
					}
				});
				break;

			case BUTTON_SWITCH_GAME_OVER:
				if (gameScore == null)
					this.finish();

				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialoggameoverchallangelayout, null);

				TextView score = (TextView) layout.findViewById(R.id.gameover_score_text);
				score.setText(this.getString(R.string.score) + gameScore.getTotalScore());

				TextView hitsView = (TextView) layout.findViewById(R.id.gameover_hits_text);
				hitsView.setText(this.getString(R.string.hits) + hits);

				// Reaching maxPoints records the level as mastered and reveals the mastered
				// banner; with 20 rounds the bar is 16000.
				if (gameScore.getTotalScore() >= maxPoints) {
					GlobalGameUtils.saveChallangeMastered(gameName, level);
					layout.findViewById(R.id.gameover_mapmaster_layout).setVisibility(View.VISIBLE);
				}

				if (highScore) {
					layout.findViewById(R.id.gameover_highscore_layout).setVisibility(View.VISIBLE);
				}

				alert.setCustomTitle(layout);

				LinearLayout defaultLayout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.defaultlistlayout, null);
				ListView returnedList = (ListView) defaultLayout.findViewById(R.id.default_list_layout);

				// One row per played round, in playedSpots order, so a list position is also an
				// index into playedSpots.
				ArrayList hitsData = buildVisitedPlacesList();
				MapListAdapter adapter = new MapListAdapter(this, hitsData, R.layout.listitemvisitedplace, new String[] { "visitedplaces_correct_icon", "visitedplaces_text" }, new int[] { R.id.visitedplaces_correct_icon, R.id.visitedplaces_text });

				returnedList.setDividerHeight(1);
				returnedList.setAdapter(adapter);
				returnedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView parent, View view, int position, long id) {
						Spot clickedSpot = playedSpots.get(position);
						FlagsGamePlayActivity.this.viewMoreSpotInfo(clickedSpot);
					}
				});

				alert.setView(defaultLayout);
				// Returns GAME_FINISHED_RESPONSE_CODE to the calling activity before closing.
				alert.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						FlagsGamePlayActivity.this.setResult(GAME_FINISHED_RESPONSE_CODE);
						FlagsGamePlayActivity.this.finish();
					}
				});
				break;

			// Shows the rules that this class applies in code: the mastered limit, 1000 points at
			// most per target, 10 seconds per flag and the round count; OK starts the first round.
			case BUTTON_SWITCH_GAME_INFO:
				String titleText = this.getString(R.string.button_flags);
				String infoText = this.getString(R.string.info_flags_tip);

				LayoutInflater infoInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout infoLayout = (LinearLayout) infoInflater.inflate(R.layout.dialogflagsgameinfolayout, null);

				TextView limitText = (TextView) infoLayout.findViewById(R.id.flags_mapmasterlimit_text);
				limitText.setText(maxPoints + " points");

				TextView maxPointsText = (TextView) infoLayout.findViewById(R.id.flags_target_max_points_text);
				maxPointsText.setText(this.getString(R.string.info_max_points) + " " + 1000);

				TextView timeLimitText = (TextView) infoLayout.findViewById(R.id.flags_time_limit_text);
				timeLimitText.setText(10 + this.getString(R.string.time_limit_seconds));

				TextView nrOfTargets = (TextView) infoLayout.findViewById(R.id.flags_targets_nr_of_targets_text);
				nrOfTargets.setText("Number of flags:" + roundCount);

				alert.setCustomTitle(this.createDialogTitleWithText(titleText, infoText));
				alert.setView(infoLayout);

				alert.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						handleAction(BUTTON_SWITCH_START);
					}
				});
				break;
		}
		alert.show();
	}

	private void initPlayer() {
		String[] colors = this.getResources().getStringArray(R.array.player_colors);
		// Creates the single player's score with the first configured colour and a pin drawable
		// chosen by pin type, then opens the info dialog; play waits for its OK.
		gameScore = GlobalGameUtils.PinType.PUSHPIN.equals(GlobalGameUtils.getPinType()) ? new SpotScore(colors[0], 1, R.drawable.mm_pin_push_1) : new SpotScore(colors[0], 1, R.drawable.mm_pin_1);
		this.showGameDialog(BUTTON_SWITCH_GAME_INFO);
	}

	/**
	 * Builds the adapter rows for playedSpots up to and including the last occurrence of
	 * currentSpot, which at game over is every round played. If currentSpot is not in the list,
	 * lastIndexOf gives -1 and the list is empty.
	 */
	private ArrayList buildVisitedPlacesList() {
		ArrayList hitsData = new ArrayList();

		int indexOfSpot = this.playedSpots.lastIndexOf(currentSpot);
		List<Spot> returnedSpots = this.playedSpots.subList(0, indexOfSpot + 1);
		for (Iterator<Spot> iterator = returnedSpots.iterator(); iterator.hasNext();) {

			Map<String, String> map = new HashMap<String, String>();
			Spot nextSpot = iterator.next();

			// The icon is a drawable id stored as a string: the cancel icon for missed spots and
			// the ok icon for all others.
			map.put("visitedplaces_correct_icon", missedSpots.contains(nextSpot) ? "" + R.drawable.mm_btn_cancel : "" + R.drawable.mm_btn_ok_selected);
			map.put("visitedplaces_text", "" + this.getTranslation(nextSpot.getName()));

			hitsData.add(map);
		}
		return hitsData;
	}

	/**
	 * Swaps two image views; only nextButton has a click listener, so taps on the disabled image
	 * do nothing.
	 */
	private void setNextButtonEnabled(boolean nextButtonEnabled) {
		if (nextButtonEnabled) {
			nextButton.setVisibility(View.VISIBLE);
			nextButtonDisabled.setVisibility(View.GONE);
		} else {
			nextButtonDisabled.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Depends only on flagsForChallange at 800 per flag: 10 gives 8000 and 20 gives 16000.
	 */
	private int calcMaxPoints(int userSelectedFlags, int flagsForChallange) {
		return flagsForChallange * 800;
	}

	private void clearFlagBackgrounds() {
		for (int i = 0; i < flagViews.size(); i++) {
			flagViews.get(i).setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void clearInfoTexts() {
		targetText.setText("");
		scoreInfoText.setText("");
		scoreText.setText("");
		roundText.setText("");
		countDownView.reset();
	}

	@Override
	public void backNavPressed(View v) {
		this.showGameDialog(BUTTON_SWITCH_QUIT);
	}

	@Override
	public void languageChanged() {
		if (loadTranslations()) {
			publishLanguageEvent();
		}
	}

	/**
	 * For example, startCountdown(10000, 4000) puts startTime 6000 ms in the past and sets the
	 * view to 4000 ms left.
	 */
	public void startCountdown(int timeLimitMS, int timeToUse) {

		// A limit of 0 disables the countdown entirely and leaves startTime unchanged. The time
		// already used (limit less timeToUse, e.g. before a pause) counts as elapsed.
		if (timeLimitMS != 0) {
			startTime = System.currentTimeMillis() - (timeLimitMS - timeToUse);
			countDownView.setTimeLimitMS(timeLimitMS);
			countDownView.setMsLeft(timeToUse);

			// The thread reads and decrements the view every second and passes itself as msg.obj,
			// so that timerHandler can tell whether it is still the current countdown. An
			// interrupt ends the loop without posting.
			countdownThread = new Thread() {
				public void run() {
					try {

						// Count down one second at a time
						while (countDownView.getMsLeft() > 0) {
							Thread.sleep(1000);
							countDownView.decreaseMsLeft(1000);
						}

						// Time is up, notify timerHandler with BUTTON_SWITCH_TIME_GAME_UP_RESULT
						timerHandler.sendMessage(Message.obtain(timerHandler, BUTTON_SWITCH_TIME_GAME_UP_RESULT, this));

					} catch (InterruptedException e) {
					}
				}
			};
			countdownThread.setName("time-attack-countdown-thread");
			countdownThread.start();
		}
	}

	/**
	 * Removes any queued time-up message, records stopTime and interrupts the thread. Clearing
	 * countdownThread makes the handler drop any message that was posted late. It can be called
	 * when no countdown runs, which still updates stopTime.
	 */
	public void stopCountdown() {

		timerHandler.removeMessages(BUTTON_SWITCH_TIME_GAME_UP_RESULT);
		stopTime = System.currentTimeMillis();

		if (countdownThread != null && countdownThread.isAlive()) {
			countdownThread.interrupt();
		}
		countdownThread = null;
	}

	public void zoomIn(View view) {
		if (gameView != null) {
			gameView.zoomIn();
		}
	}

	public void zoomOut(View view) {
		if (gameView != null) {
			gameView.zoomOut();
		}
	}

	@Override
	public void onZoomLevelChanged(int zoomLevel, boolean canZoomIn) {
	}

	@Override
	public void onClick(View v) {
		int action;
		if (v.equals(nextButton)) {
			action = BUTTON_SWITCH_NEXT;
		} else if (answering && flagViews.contains(v)) {

			// Finds the tapped view's position; it becomes selectedIndex for the scoring in
			// handleAction.
			for (int i = 0; i < flagViews.size(); i++) {
				if (flagViews.get(i).equals(v)) {
					selectedIndex = i;
				}
			}

			action = BUTTON_SWITCH_TARGET_LOOKUP;
		} else {
			return;
		}
		handleAction(action);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.flagsgameviewlayout);
		super.tryAutoSignIn();

		// Ads load and show only while full version features are locked.
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {

			this.adView = (AdView) this.findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			this.adView.loadAd(adRequest);
			this.adView.setVisibility(View.VISIBLE);
		}

		if (loadTranslations()) {
			publishLanguageEvent();
		}

		targetText = (TextView) findViewById(R.id.flags_target_textview);
		scoreInfoText = (TextView) findViewById(R.id.flags_textview_score_info);

		countDownView = (CountDownView) findViewById(R.id.flags_countdownview);
		scoreText = (TextView) findViewById(R.id.flags_score_text);
		roundText = (TextView) findViewById(R.id.flags_round_text);

		this.zoomAnimation = AnimationUtils.loadAnimation(FlagsGamePlayActivity.this, R.anim.zoom_out_animation);

		gameView = (GameView) findViewById(R.id.flags_gameview);
		gameView.setGameViewZoomLevelChangesListener(this);

		bottomLayout = (LinearLayout) findViewById(R.id.flags_bottom_layout);
		// The add order fixes indices 0 to 3, which nextRound fills and correctIndex refers to.
		flagViews = new ArrayList<>();
		flagViews.add((ImageView) findViewById(R.id.flags_flag1));
		flagViews.add((ImageView) findViewById(R.id.flags_flag2));
		flagViews.add((ImageView) findViewById(R.id.flags_flag3));
		flagViews.add((ImageView) findViewById(R.id.flags_flag4));

		for (Iterator<ImageView> it = flagViews.iterator(); it.hasNext();) {
			it.next().setOnClickListener(FlagsGamePlayActivity.this);
		}

		nextButton = (ImageView) findViewById(R.id.flags_next_button);
		nextButton.setOnClickListener(FlagsGamePlayActivity.this);
		nextButtonDisabled = (ImageView) findViewById(R.id.flags_next_button_disabled);

		// Read the game setup and create list with targets for specified spot category

		Bundle bundle = this.getIntent().getBundleExtra("com.talreren.mapmastercommon.game_setup");
		gameName = bundle.getString("selected_game");
		String spotCategory = bundle.getString("selected_game_spots");
		level = bundle.getInt("selected_level");

		// flags_world merges the five continent categories; any other value is used as a single
		// category name in the places XML.
		if (spotCategory.equals("flags_world")) {

			List categoryList = new ArrayList();
			categoryList.add("europe_country");
			categoryList.add("asia_country");
			categoryList.add("americas_country");
			categoryList.add("africa_country");
			categoryList.add("oceania_country");
			allSpots = this.getSpotGenerator().generateSpotsListForMultipleSpotType(this.getResources().getXml(R.xml.timeattackplaces), categoryList);
		} else {
			allSpots = this.getSpotGenerator().generateSpotsListForOneSpotType(this.getResources().getXml(R.xml.timeattackplaces), spotCategory);
		}
		// The shuffle decides both which spots become rounds and their order. subList needs
		// allSpots to hold at least roundCount spots.
		Collections.shuffle(allSpots);
		roundCount = this.getRoundCountForSpots(allSpots);
		playedSpots = allSpots.subList(0, roundCount);
		spotIterator = playedSpots.listIterator();

		// The map only displays the target pin; the player answers by tapping flags, not the map.
		this.gameView.setInputEnabled(false);
		this.gameView.clearMapType();

		missedSpots = new ArrayList<>();
		maxPoints = calcMaxPoints(level, roundCount);

		// Created in onCreate on the main thread, so handleMessage runs where views may be
		// updated.
		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A time-up arriving while the activity is finishing, or posted by a countdown that
				// was stopped in the meantime, is dropped.
				if (!FlagsGamePlayActivity.this.isFinishing() && msg.obj == countdownThread) {
					handleAction(BUTTON_SWITCH_TIME_GAME_UP_RESULT);
				}
			}
		};

		// Called last, because the info dialog and the START action use the views, spot lists and
		// handler set up above.
		initPlayer();
	}

	private int getRoundCountForSpots(List spots) {
		// Categories of up to 20 spots play 10 rounds and larger ones 20; for example, 20 spots
		// give 10 rounds and 21 give 20.
		return spots.size() <= 20 ? 10 : 20;
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation through the quit dialog instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showGameDialog(BUTTON_SWITCH_QUIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Keep track of time remaining
		pausedTimeLeft = (countdownThread != null && countdownThread.isAlive() && !countdownThread.isInterrupted()) ? countDownView.getMsLeft() : 0;

		// Stops the thread so that time does not run while the activity is in the background;
		// pausedTimeLeft keeps the time left.
		this.stopCountdown();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The countdown stays stopped until the player presses resume in the dialog. Resuming
		// continues from the time left on the countdown view rather than a full 10 seconds.
		if (pausedTimeLeft > 0) {
			this.showGameDialog(BUTTON_SWITCH_PAUSE);
		}
	}

	@Override
	protected void onStop() {
		// Tiles are released on every stop; onCreate is not run again on restart.
		gameView.recycleTiles();
		super.onStop();
	}

	/**
	 * Central state machine for the round flow; dialogs, taps and the timer handler all route
	 * through here.
	 */
	private void handleAction(int actionCode) {

		int elapsed;

		switch (actionCode) {
			case BUTTON_SWITCH_START:
				this.clearInfoTexts();
				bottomLayout.setVisibility(View.VISIBLE);
				setNextButtonEnabled(false);
				// The first round loads before the countdown starts, and the score label is reset
				// to 0.
				this.nextRound();
				scoreText.setText("0");
				roundText.setText((roundIndex + 1) + " / " + roundCount);
				this.startCountdown(10000, 10000);
				break;

			case BUTTON_SWITCH_TARGET_LOOKUP:
				// Answering is closed first so further taps are ignored, and the countdown is
				// stopped so that stopTime is fixed before scoring reads it.
				this.setAnswering(false);
				this.stopCountdown();

				if (selectedIndex == correctIndex) {

					elapsed = getRemainingTimeScore();

					flagViews.get(selectedIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_correct_flag));

					// A correct answer that reached the 10 s limit scores nothing but is not added
					// to missedSpots, so it counts as a hit.
					if (elapsed > 0) {
						gameScore.scoreByElapsed(elapsed);

						String speedInfo;
						// gameScore's category picks the speed label shown before the time.
						if (gameScore.getCategory() == 1) {
							speedInfo = "Fast: ";
						} else if (gameScore.getCategory() == 2) {
							speedInfo = "Super Fast: ";
						} else {
							speedInfo = "";
						}

						if (gameScore.getBonus() > 0) {
							// The time is shown in seconds with a decimal part; for example, 3250
							// ms is shown as 3.25 s.
							scoreInfoText.setText(speedInfo + (stopTime - startTime) / 1000.0 + " s = " + gameScore.getPoints() + "+" + gameScore.getBonus());
						} else {
							scoreInfoText.setText(speedInfo + (stopTime - startTime) / 1000.0 + " s = " + gameScore.getPoints());
						}
						scoreText.setText("" + gameScore.getTotalScore());
						scoreText.startAnimation(zoomAnimation);
						GlobalGameUtils.playHitSound();

						publishAchievements(Achievements.getSuperFastFlagAchievements(this, gameScore));
					} else {
						scoreInfoText.setText(this.getString(R.string.times_up) + " = " + 0 + " points");
						GlobalGameUtils.playMissSound();
					}
				} else {
					// A wrong pick marks both the chosen flag and the correct one, and the target
					// is recorded as missed.
					flagViews.get(selectedIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_wrong_flag));
					flagViews.get(correctIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_correct_flag));
					scoreInfoText.setText("Miss = 0 points");
					missedSpots.add(currentSpot);
					GlobalGameUtils.playMissSound();
				}
				setNextButtonEnabled(true);
				break;

			case BUTTON_SWITCH_NEXT:
				this.stopCountdown();
				setNextButtonEnabled(false);
				this.gameView.stopTargetAnimation();
				roundIndex++;
				// The game ends once roundIndex reaches roundCount or the iterator runs out. For
				// example, 10 played with 3 missed gives 7 hits.
				if (roundIndex >= roundCount || !spotIterator.hasNext()) {
					this.clearInfoTexts();

					hits = playedSpots.size() - missedSpots.size();
					highScore = GlobalGameUtils.saveScore(gameName, level, gameScore.getTotalScore(), hits, playedSpots.size());
					this.showGameDialog(BUTTON_SWITCH_GAME_OVER);
				} else {
					roundText.setText((roundIndex + 1) + " / " + roundCount);
					// The countdown starts before nextRound decodes the flag images, so that
					// loading counts toward the answer time.
					this.startCountdown(10000, 10000);
					this.nextRound();
				}
				break;

			case BUTTON_SWITCH_RESUME:
				// Keeps the full 10 second limit for the view, while only the time left at pause
				// is counted down. The view keeps it, also through a second pause while the dialog
				// shows.
				this.startCountdown(10000, countDownView.getMsLeft());
				break;

			case BUTTON_SWITCH_QUIT_RESULT:
				this.stopCountdown();
				this.finish();
				break;

			// Time-up is handled like a miss but marks only the correct flag, since nothing was
			// selected.
			case BUTTON_SWITCH_TIME_GAME_UP_RESULT:
				this.setAnswering(false);
				flagViews.get(correctIndex).setBackgroundColor(getResources().getColor(R.color.mapmaster_correct_flag));
				scoreInfoText.setText("Times up = 0 points");
				missedSpots.add(currentSpot);
				GlobalGameUtils.playMissSound();
				setNextButtonEnabled(true);
				break;
		}
	}

	private int getRemainingTimeScore() {
		// Turns the milliseconds left into points: for example, an answer at 3250 ms gives (10000
		// - 3250) / 10 = 675, and at 10000 ms or later it gives 0. The result ranges from 0 to
		// 1000.
		int elapsed = (10000 - (int) (stopTime - startTime)) / 10;
		if (elapsed <= 0) {
			elapsed = 0;
		}
		return elapsed;
	}

	@Override
	public void refreshView() {

		super.refreshView();
	}

	/*
	 * (non-Javadoc)
	 * @see com.talreren.mapmastercommon.GameServicesActivity#showPopUpMenu(android.view.View)
	 */

	@Override
	public void showPopUpMenu(View v) {
		super.showPopUpMenuMinimum(v);
	}

	/**
	 * Advances to the next target and deals four flags: the target plus three distinct decoys from
	 * anywhere in allSpots. Callers check spotIterator.hasNext() before calling it, and allSpots
	 * needs at least four spots.
	 */
	private void nextRound() {

		// The new target to be found
		this.clearFlagBackgrounds();
		currentSpot = spotIterator.next();

		int indexOfCurrentSpot = allSpots.indexOf(currentSpot);

		// Get a list of indexes from 0 to allSpots.size()-1 excluding the index of the new target
		List indexList = new ArrayList();
		for (int i = 0; i < allSpots.size(); i++) {
			indexList.add(Integer.valueOf(i));
		}
		// Removes by value, not by position, because the argument is an Integer object.
		indexList.remove(Integer.valueOf(indexOfCurrentSpot));

		// Shuffle list and pick first three random flags and add the new target, then
		// shuffle again to avoid that the new target always have the highest index in the list
		Collections.shuffle(indexList);
		List localFlagList = indexList.subList(0, 3);
		// Adding to the subList inserts into the backing list at position 3, so localFlagList then
		// holds four entries and only those four are shuffled.
		localFlagList.add(indexOfCurrentSpot);
		Collections.shuffle(localFlagList);

		// Load flag images for the current 4 flags
		for (int i = 0; i < 4; i++) {

			int targetToUse = ((Integer) localFlagList.get(i)).intValue();
			Spot flagSpot = allSpots.get(targetToUse);

			// correctIndex is found by comparing each dealt spot with the target after the
			// shuffle.
			if (flagSpot.equals(currentSpot)) {
				correctIndex = i;
			}

			// Load flag image
			int resId = FlagsUtil.loadFlagResourceRemoveNameOnFlags(this, flagSpot.getName(), flagSpot.isNameOnFlag());
			// A zero resource id is skipped, which leaves that view showing its previous bitmap.
			if (resId != 0) {
				flagViews.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
			}
		}

		gameView.setupPinAtSpot(currentSpot);

		targetText.setText(this.getTranslation(currentSpot.getName()));
		scoreInfoText.setText("");
		// Answering reopens only after the flags and the pin are set up, so taps cannot score a
		// half-loaded round.
		this.setAnswering(true);
	}

	@Override
	protected void signInFailed() {
		// No need for actions
	}

	@Override
	protected void signInSuccess() {
		// No need for actions
	}
}
