/*
 * Runs a timed map quiz in which each round names a target place, the player taps a spot on the
 * map and confirms it with the pin button before a 20-second countdown runs out, and a correct
 * pick scores a bonus that shrinks with the time used. onCreate builds the places either from the
 * launching intent's setup bundle (one player, ten rounds) or, without that bundle, from shared
 * preferences (several players taking turns over the same places). Dialog buttons, the pin and
 * next buttons and the timer handler drive play by calling advanceStep with a step number: 0
 * starts the game, 5 starts a player's turn, 1 scores a pick, 2 moves on, 3 resumes after a pause,
 * 4 quits and 6 handles a timeout. A background thread ticks the countdown view and posts a
 * message when time runs out. stopCountdown cancels that thread and any queued timeout, and the
 * handler drops timeouts from a thread that is no longer current.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.talreren.mapmastercommon.utils.SpotCoordinates;
import com.talreren.mapmastercommon.utils.SpotScore;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.views.ClickGameView;
import com.talreren.mapmastercommon.views.CountDownView;
import com.talreren.mapmasterfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ui.MapListAdapter;
import ui.SpotSelectListener;
import ui.ZoomChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Class implementing Time Attack game.
 *
 */
public class TimeAttackGamePlayActivity extends GameServicesActivity implements
		ZoomChangeListener, SpotSelectListener {

	/**
	 * Dialog ids passed to showGameDialog; the pause dialog (10) and the quit dialog (11) are used
	 * as bare numbers in its switch.
	 */
	private static final int GAME_INFO_DIALOG = 13;

	private static final int GAME_OVER_DIALOG = 12;

	private static final int SHOW_RESULT_DIALOG = 14;

	private static final int PLAY_ROUND_DIALOG = 9;

	/**
	 * Round length in milliseconds; it also sets the countdown start, the bonus formula and the
	 * seconds shown in the info dialog (20).
	 */
	private static final int TIME_LIMIT = 20000;

	/**
	 * Every place loaded for this game; roundSpots is a prefix of it, and the pre-zoomed spots map
	 * is built from all of it.
	 */
	private List<Spot> allSpots;

	private AdView adView;

	/**
	 * Player whose turn it is; stays null until step 0 picks the first player.
	 */
	private SpotScore currentPlayer;

	private Spot currentSpot;

	/**
	 * Filled in only when a single-player game ends, then read by the game-over dialog.
	 */
	private int hitCount = 0;

	private Handler handler;

	private boolean isMultiPlayer = false;

	private boolean isNewHighScore = false;

	/**
	 * Walks roundSpots one round at a time; a new iterator is made for each player in a
	 * multi-player game.
	 */
	private ListIterator<Spot> roundIterator;

	/**
	 * Kept in creation order during play and sorted only when the final score list is built.
	 */
	private ArrayList<SpotScore> players;

	/**
	 * Single-player only: the total score needed to master the map.
	 */
	private int pointLimit;

	private Animation zoomOutAnimation;

	/**
	 * Targets whose round ended with a wrong pick; in a multi-player game it is not reset between
	 * players.
	 */
	private List<Spot> missedSpots;

	private String selectedGame;

	private int selectedLevel;

	private int roundCount;

	private int playerCount;

	/**
	 * Last spot the player tapped, set by onSpotSelected and compared with currentSpot in step 1.
	 */
	private Spot selectedSpot;

	private CountDownView countDownView;

	private ImageView pinButton;

	private ImageView pinDisabledButton;

	private ImageView targetFlagIcon;

	private ImageView nextButton;

	private ClickGameView gameView;

	/**
	 * Zero-based index of the current round; the round label shows it plus one.
	 */
	private int roundIndex = 0;

	private TextView targetText;

	private TextView scoreText;

	private TextView roundText;

	private TextView scoreInfoText;

	private List<Spot> roundSpots;

	/**
	 * roundStopTime and roundStartTime are wall-clock milliseconds; their difference is the time
	 * used, which feeds the bonus.
	 */
	private long roundStopTime;

	private long roundStartTime;

	/**
	 * Milliseconds left when the activity was paused, or 0 when no countdown was running; onResume
	 * shows the pause dialog only when it is positive.
	 */
	private int savedTimeLeft;

	/**
	 * The running countdown thread or null; it also serves as the token that timeout messages must
	 * match in the handler.
	 */
	private Thread countdownThread;

	/**
	 * Sorts players in place by SpotScore's own ordering, then makes one row map per player keyed
	 * by the names the multi-player game-over adapter binds: the pin level number as text and
	 * "name: total score".
	 */
	private ArrayList buildScoreList() {
		ArrayList list = new ArrayList();

		Collections.sort(players);
		for (SpotScore p : (ArrayList<SpotScore>) players) {
			HashMap item = new HashMap();
			item.put("gamescore_player_pin", p.getLevelNumber() + "");
			item.put("gamescore_text", p.getName() + ": " + p.getTotalScore());
			list.add(item);
		}

		return list;
	}

	/**
	 * Maximum score used as the mastery limit; for example medium with 10 spots gives 10 * 1600 =
	 * 16000, and easy or any other level gives 1500 per spot.
	 */
	private int maxPointsForLevel(int level, int nrOfSpots) {

		if (level == GlobalGameUtils.LEVEL_MEDIUM) {
			return nrOfSpots * 1600;
		} else if (level == GlobalGameUtils.LEVEL_HARD) {
			return nrOfSpots * 1700;
		} else {
			return nrOfSpots * 1500;
		}
	}

	/**
	 * Example: a pick confirmed 7350 ms after the start gives (20000 - 7350) / 10 = 1265 points;
	 * 20000 ms or more gives 0.
	 */
	private int remainingTimeBonus() {
		// one point for every 10 ms left of the time limit
		int tm = (int) (roundStopTime - roundStartTime);
		int p = (TIME_LIMIT - tm) / 10;
		return p <= 0 ? 0 : p;
	}

	private void resetRoundViews() {
		targetText.setText("");
		scoreInfoText.setText("");
		scoreText.setText("");
		roundText.setText("");
		countDownView.reset();
		targetFlagIcon.setVisibility(View.GONE);
	}

	/**
	 * One row per place from the start of roundSpots up to the last occurrence of currentSpot, so
	 * only rounds already reached appear, in round order. The icon is a drawable id as text: plain
	 * ok in a game with more than one player, otherwise cancel for a missed place and selected ok
	 * for a hit.
	 */
	private ArrayList buildVisitedPlacesList() {
		ArrayList list = new ArrayList();

		int idx = roundSpots.lastIndexOf(currentSpot);
		List<Spot> p = roundSpots.subList(0, idx + 1);
		for (Iterator<Spot> i = p.iterator(); i.hasNext(); ) {
			Spot s = i.next();
			HashMap item = new HashMap();
			item.put("visitedplaces_correct_icon", isMultiPlayer
				&& playerCount != 1 ? "" + R.drawable.mm_btn_ok
					: missedSpots.contains(s) ? "" + R.drawable.mm_btn_cancel
							: "" + R.drawable.mm_btn_ok_selected);
			item.put("visitedplaces_text", "" + getTranslation(s.getName()));
			list.add(item);
		}

		return list;

	}

	/**
	 * Despite the name, returns how many shuffled places stay on the map: over 30 places gives
	 * easy 20 and medium 25, 14 or fewer gives easy 10 and medium 12, between gives easy 10 and
	 * medium 15, and any other level keeps them all. Example: 40 places on medium keeps 25.
	 */
	private int loadPlayersCountLimit(List places, int level) {

		if (places.size() > 30) {
			if (level == GlobalGameUtils.LEVEL_EASY) {
				return 20;
			} else if (level == GlobalGameUtils.LEVEL_MEDIUM) {
				return 25;
			} else {
				return places.size();
			}
		} else if (places.size() <= 14) {
			if (level == GlobalGameUtils.LEVEL_EASY) {
				return 10;
			} else if (level == GlobalGameUtils.LEVEL_MEDIUM) {
				return 12;
			} else {
				return places.size();
			}
		} else {
			if (level == GlobalGameUtils.LEVEL_EASY) {
				return 10;
			} else if (level == GlobalGameUtils.LEVEL_MEDIUM) {
				return 15;
			} else {
				return places.size();
			}
		}

	}

	/**
	 * Single state machine for a game; each step number is reached from one kind of event, named
	 * in the cases below.
	 */
	private void advanceStep(int step) {
		switch (step) {
			// Reached from the info dialog's OK: selects the first player and sets its pin on the
			// map; multi-player waits for the ready dialog, single player starts round one at
			// once.
			case 0 :

				resetRoundViews();

				currentPlayer = players.get(0);
				gameView
					.setupPlayer(currentPlayer
						.getLevelNumber(), SpotCoordinates
						.getSpotForType(selectedGame));

				if (isMultiPlayer) {
					showGameDialog(PLAY_ROUND_DIALOG);
				} else {
					// open first challenge place
					showNextSpot();
					scoreText.setText("0");
					roundText.setText(roundIndex + 1 + " / " + roundCount);
					startCountdown(TIME_LIMIT, TIME_LIMIT);
				}
				break;

			// Reached from the ready dialog's OK at the start of each player's turn.
			case 5:
				// round start

				// The pin waits for a pick, also when the previous player's last round left the
				// next button on.
				showActiveButton(pinDisabledButton);
				showNextSpot();
				scoreText.setText("0");
				roundText.setText(roundIndex + 1 + " / " + roundCount);
				startCountdown(TIME_LIMIT, TIME_LIMIT);

				break;
			case 1 :
				// pin button pressed, check if user has selected the correct
				// place
				stopCountdown();
				int tBonus;
				// Three outcomes: correct pick inside the time scores the bonus; correct pick with
				// no time left scores nothing; a wrong pick, or no pick, is a miss. tBonus is
				// assigned only when the pick is correct, because && short-circuits.
				if (currentSpot.equals(selectedSpot)
					&& (tBonus = remainingTimeBonus()) > 0) {
					// points for remaining time
					currentPlayer
						.scoreByLongElapsed(tBonus);
					// Elapsed seconds for display, e.g. 7350 ms shows 7.35.
					double s = (roundStopTime - roundStartTime) / 1000.0;
					scoreInfoText.setText("" + s + " s = " + 
						currentPlayer.getTotalPoints()
						+ " points");
					scoreText.setText(""
						+ currentPlayer.getTotalScore());
					scoreText.startAnimation(zoomOutAnimation);
					GlobalGameUtils.playHitSound();

					// check for speed achievements
					publishAchievements(Achievements
						.getSpeedAchievements(this, currentPlayer));
					gameView.showSpotLocation(currentSpot, currentPlayer
						.getCategory());

				} else if (currentSpot.equals(selectedSpot)) {
					// Correct place but a zero bonus, which is the case when this step follows the
					// timeout dialog, since stopCountdown then records a stop time at least 20 s
					// after the start.
					scoreInfoText.setText(getString(R.string.times_up)
						+ " = 0 points");
					GlobalGameUtils.playMissSound();
					gameView.showSpotLocation(currentSpot, currentPlayer
						.getCategory());

				} else {
					// Missed place: recorded for the results list and marked on the map instead of
					// revealing the target.
					scoreInfoText.setText("Miss = 0 points");
					// if miss, add to missed places;
					missedSpots.add(currentSpot);
					gameView.markMissedSpot(currentSpot);
					GlobalGameUtils.playMissSound();
				}
				// The next button replaces the pin so the round can only move on through step 2.
				showActiveButton(nextButton);
				break;

			case 2 :
				// next button pressed (> go to next spot challenge)
				stopCountdown();
				gameView.clearSelection();
				roundIndex++;
				// Ends the turn when the round count is reached or the iterator runs out,
				// whichever comes first.
				if (roundIndex < roundCount && roundIterator.hasNext()) {
					showActiveButton(pinDisabledButton);
					roundText
						.setText((roundIndex + 1) + " / "
							+ roundCount);
					startCountdown(TIME_LIMIT, TIME_LIMIT);
					showNextSpot();
				} else if (isMultiPlayer) {
					// Multi-player end of turn: the player's index, checked against the list size,
					// selects the next player, who replays the same roundSpots from the first
					// round; when the check fails the game is over.
					int p = currentPlayer.getIndex();
					int l = players.size();
					resetRoundViews();
					if (p < l) {
						currentPlayer = players
							.get(currentPlayer
								.getIndex());
						gameView
							.setupPlayer(currentPlayer
								.getLevelNumber(), SpotCoordinates
								.getSpotForType(selectedGame));

						roundIndex = 0;
						roundIterator = roundSpots.listIterator();
						showGameDialog(PLAY_ROUND_DIALOG);
					} else {
						showGameDialog(GAME_OVER_DIALOG);
					}
				} else {
					resetRoundViews();
					// show result
					hitCount = roundSpots.size()
						- missedSpots.size();
					// Single-player end: hits are rounds minus misses, e.g. 10 - 3 = 7, and
					// saveScore reports whether this is a new high score for the game-over dialog.
					isNewHighScore = GlobalGameUtils
						.saveScore(selectedGame, selectedLevel,
							currentPlayer.getTotalScore(),
								hitCount, roundSpots.size());
					publishScoreToLeaderBoard(selectedGame, selectedLevel,
							currentPlayer.getTotalScore());
					showGameDialog(GAME_OVER_DIALOG);
				}
				break;
			case 3 :
				// resume countdown after pause, from the time left on the countdown view, which a
				// second pause while the dialog shows keeps
				startCountdown(TIME_LIMIT, countDownView.getMsLeft());
				break;
			case 4 :
				// user selected quit option
				stopCountdown();
				finish();
				break;
			// Reached only through the handler when the countdown expires; the result dialog's OK
			// runs step 1, which scores whatever spot is selected.
			case 6 :
				// handle timer finished
				showGameDialog(SHOW_RESULT_DIALOG);
				break;
		}

	}

	/**
	 * Players are numbered 1 to playerCount; each takes its name from the colour array at i - 1
	 * and its pin image from the pin type prefix plus that number. Showing the info dialog here
	 * starts the flow, so this must run after everything else in onCreate.
	 */
	private void loadPlayers() {
		players = new ArrayList<>();
		String[] playerNames = getResources()
			.getStringArray(R.array.player_colors);
		for (int i = 1; i <= playerCount; i++) {
			String nmeID = GlobalGameUtils.loadPinTypeImageName() + i;
			int pinImg = this.loadImageResource(nmeID);
			SpotScore p = new SpotScore(playerNames[i - 1], i, pinImg);
			players.add(p);
		}
		showGameDialog(GAME_INFO_DIALOG);
	}

	/**
	 * Makes exactly one of the three buttons visible; any other view passed in changes nothing.
	 */
	private void showActiveButton(ImageView b) {

		if (b.equals(pinDisabledButton)) {
			pinDisabledButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			pinButton.setVisibility(View.GONE);
		} else
			if (b.equals(pinButton)) {
				pinDisabledButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				pinButton.setVisibility(View.VISIBLE);
			} else if (b.equals(nextButton)) {
				pinDisabledButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
				pinButton.setVisibility(View.GONE);
			}
	}

	/**
	 * Advances the round iterator, so the caller must know another place remains. A flag resource
	 * id of 0 means no flag exists and the icon is hidden.
	 */
	private void showNextSpot() {
		currentSpot = roundIterator.next();
		targetText.setText(getTranslation(currentSpot.getName()));
		scoreInfoText.setText("");

		int fghID = FlagsUtil.loadFlagResource(this, currentSpot
			.getName());
		if (fghID != 0) {
			Bitmap fghImg = BitmapFactory.decodeResource(getResources(),
				fghID);
			targetFlagIcon.setImageBitmap(fghImg);
			targetFlagIcon.setVisibility(View.VISIBLE);
		} else {
			targetFlagIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new dialog on each call; most positive buttons feed advanceStep, so the dialog
	 * shown decides which step runs next.
	 */
	protected void showGameDialog(int id) {
		AlertDialog dialog = new AlertDialog(this,
			R.style.mapmaster_dialog_theme) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			}
		};
		// Returning true consumes the search key so it cannot act on the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// disable search key presses for dialog
				if (keyCode == KeyEvent.KEYCODE_SEARCH
					&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});

		// Not cancelable, so back cannot dismiss it and play continues only through its buttons.
		dialog.setCancelable(false);
		View layout;
		TextView vw;
		switch (id) {
			case GAME_INFO_DIALOG :
				String title = getString(R.string.info_time_attack_title);
				LayoutInflater infoInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) infoInflater.inflate(
					R.layout.dialogtimeattackgameinfolayout, null);
				// Multi-player hides the mastery limit and the targets-on-map rows and shows the
				// player count instead.
				if (isMultiPlayer) {
					vw = (TextView) layout
						.findViewById(R.id.time_attack_nr_of_players_text);
					vw.setText("" + players.size());
					layout
						.findViewById(
							R.id.time_attack_layout_mapmasterlimit).setVisibility(
							View.GONE);
					layout.findViewById(
						R.id.time_attack_targets_nr_of_targets_on_map_text)
						.setVisibility(View.GONE);
					vw = (TextView) layout
						.findViewById(R.id.time_attack_target_max_points_text);
					vw.setText(""
						+ getString(R.string.info_max_points) + " "
						+ "2000");
				} else {
					vw = (TextView) layout
						.findViewById(R.id.time_attack_mapmasterlimit_text);
					vw.setText(pointLimit + " points");
					layout.findViewById(R.id.time_attack_layout_nr_of_players)
						.setVisibility(View.GONE);
					vw = (TextView) layout
						.findViewById(R.id.time_attack_targets_nr_of_targets_on_map_text);
					vw.setText("Targets on map:" + allSpots.size());
					vw = (TextView) layout
						.findViewById(R.id.time_attack_target_max_points_text);
					vw.setText(""
						+ getString(R.string.info_max_points) + " "
						+ "2000");
				}
				vw = (TextView) layout
					.findViewById(R.id.time_attack_time_limit_text);
				vw.setText(""
					+ (TIME_LIMIT / 1000) + "" + getString(R.string.time_limit_seconds));
				vw = (TextView) layout
					.findViewById(R.id.time_attack_targets_nr_of_targets_text);
				vw.setText("Targets to hit:" + roundCount);
				dialog.setCustomTitle(createDialogTitleWithText(title,
					getString(R.string.info_time_attack_tip)));
				dialog.setView(layout);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							advanceStep(0);
						}
					});
				break;
			// Ready dialog for the current player, titled with their name and pin.
			case PLAY_ROUND_DIALOG :
				String pTitle = currentPlayer.getName()
					+ " "
					+ getString(R.string.player);
				dialog.setCustomTitle(createDialogTitleWithImage(pTitle,
					currentPlayer.getLevelNumber()));
				dialog.setTitle("ARE YOU READY");
				layout = createDialogText("Get ready for " + roundCount
					+ " rounds");
				dialog.setView(layout);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							advanceStep(5);
						}
					});
				break;
			// Pause dialog shown by onResume; resume runs step 3, which restarts the countdown
			// from the time left on the view.
			case 10 :
				layout = createDialogText("Click button to resume game");
				dialog.setCustomTitle(createDialogTitle(getString(R.string.game_paused)));
				dialog.setView(layout);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.resume),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							advanceStep(3);
						}
					});
				break;
			// Quit confirmation; the countdown is not stopped while it is open, and No only closes
			// the dialog.
			case 11 :
				layout = createDialogText(getString(R.string.sure_you_want_to_quit));
				dialog.setView(layout);
				dialog
					.setCustomTitle(createDialogTitle(getString(R.string.quit)));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							advanceStep(4);
						}
					});
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				break;
			// Timeout dialog; it holds the round until the player chooses to see the result.
			case SHOW_RESULT_DIALOG :
				layout = createDialogText("Click OK to see target location");
				dialog
					.setCustomTitle(createDialogTitle(getString(R.string.times_up)));
				dialog.setView(layout);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							advanceStep(1);
						}
					});
				break;
			// Final dialog: single player gets a header with score, hits and optional mastery and
			// high-score banners, plus the visited places list; multi-player gets the sorted score
			// list.
			case GAME_OVER_DIALOG :
				if (currentPlayer == null) {
					finish();
				}
				if (!isMultiPlayer) {
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					layout = (LinearLayout) li.inflate(
						R.layout.dialoggameoverchallangelayout, null);
					vw = (TextView) layout
						.findViewById(R.id.gameover_score_text);
					vw.setText(getString(R.string.score)
						+ currentPlayer.getTotalScore());
					vw = (TextView) layout.findViewById(R.id.gameover_hits_text);
					vw.setText(getString(R.string.hits) + hitCount);
					// check if user has mastered the map
					if (currentPlayer.getTotalScore() >= pointLimit) {
						// Mastered when the total reaches pointLimit, e.g. 16000 on medium over 10
						// rounds, an average of 1600 bonus points per round.
						publishAchievement(Achievements
							.getSpotAchievementTitle(this, selectedGame,
								selectedLevel));
						GlobalGameUtils.saveChallangeMastered(selectedGame,
							selectedLevel);
						layout
							.findViewById(
								R.id.gameover_mapmaster_layout).setVisibility(
								View.VISIBLE);
					}
					if (isNewHighScore) {
						layout
							.findViewById(
								R.id.gameover_highscore_layout).setVisibility(
								View.VISIBLE);
					}
					dialog.setCustomTitle(layout);

				} else {
					title = getString(R.string.game_over_final_scores);
					dialog.setCustomTitle(createDialogTitle(title));
				}

				if (isMultiPlayer) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					layout = (LinearLayout) inflater.inflate(R.layout.defaultlistlayout, null);
					ListView lv = (ListView) layout
						.findViewById(R.id.default_list_layout);
					ArrayList scoreList = buildScoreList();
					MapListAdapter adapter = new MapListAdapter(this,
						scoreList, R.layout.listitemgamescore, new String[]{
							"gamescore_player_pin", "gamescore_text"},
							new int[]{R.id.gamescore_player_pin,
							R.id.gamescore_text});

					lv.setAdapter(adapter);
					dialog.setView(layout);
					dialog.setTitle("GAME OVER");
				} else {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					layout = (LinearLayout) inflater.inflate(R.layout.defaultlistlayout, null);

					ListView lv = (ListView) layout
						.findViewById(R.id.default_list_layout);

					ArrayList selectionList = buildVisitedPlacesList();
					MapListAdapter adapter = new MapListAdapter(this,
						selectionList, R.layout.listitemvisitedplace,
							new String[]{"visitedplaces_correct_icon",
							"visitedplaces_text"}, new int[]{
								R.id.visitedplaces_correct_icon,
							R.id.visitedplaces_text});

					lv.setDividerHeight(1);
					lv.setAdapter(adapter);

					lv
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView parent,
									View itemView, int index, long id) {
								// The row index maps straight into roundSpots because
								// buildVisitedPlacesList builds its rows from the start of
								// roundSpots in order.
								Spot s = roundSpots.get(index);
								viewMoreSpotInfo(s);
							}
						});
					dialog.setView(layout);
				}
				dialog.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The calling activity is told that the game ended normally.
							setResult(GAME_FINISHED_RESPONSE_CODE);
							finish();
						}
					});
				break;
		}
		dialog.show();

	}

	/**
	 * A timeLimitMS of 0 starts nothing; msLeft below the limit resumes a partly used round.
	 */
	public void startCountdown(int timeLimitMS, int msLeft) {

		if (timeLimitMS != 0) {
			// Time already used (limit less msLeft, e.g. before a pause) counts as elapsed.
			roundStartTime = System.currentTimeMillis() - (timeLimitMS - msLeft);
			countDownView.setTimeLimitMS(timeLimitMS);
			countDownView.setMsLeft(msLeft);
			// Each tick sleeps one second and then takes 1000 ms off the view, so a full round is
			// 20 ticks; at zero it posts message 6 carrying the thread itself.
			countdownThread = new Thread() {
				public void run() {
					try {

						while (countDownView.getMsLeft() > 0) {
							Thread.sleep(1000);
							countDownView.decreaseMsLeft(1000);
						}
						// timer finished
						handler.sendMessage(Message.obtain(handler, 6, this));
					} catch (InterruptedException ex) {
					}
				}
			};
			countdownThread.setName("time-attack-countdown-thread");
			countdownThread.start();
		}
	}

	/**
	 * Queued timeouts are removed first, then the stop time used by remainingTimeBonus is
	 * recorded; the interrupt ends the thread's sleep quietly, and clearing the field makes the
	 * handler ignore any message the old thread still posts.
	 */
	public void stopCountdown() {
		handler.removeMessages(6);
		roundStopTime = System.currentTimeMillis();
		if (countdownThread != null && countdownThread.isAlive()) {
			countdownThread.interrupt();
		}
		countdownThread = null;
	}

	/**
	 * Any tap on a spot enables the pin button for confirming it.
	 */
	@Override
	public void onSpotSelected(Spot s) {
		showActiveButton(pinButton);
		selectedSpot = s;
	}

	/**
	 * Lights the indicator for the current zoom level among views named time_attack_zoomlevel_2 to
	 * _6; a name with no matching id is skipped.
	 */
	@Override
	public void onZoomLevelChanged(int currentZoomLevel, boolean lastLevel) {
		for (int i = 2; i <= 6; i++) {
			int id = getResources().getIdentifier(
				"time_attack_zoomlevel_" + i, "id", getPackageName());
			if (id != 0) {
				ImageView vw = (ImageView) findViewById(id);
				vw
					.setImageResource(i == currentZoomLevel
						? R.drawable.mm_zoom_level_active
							: R.drawable.mm_zoom_level_inactive);
			}
		}
	}

	/**
	 * Back navigation asks for quit confirmation rather than leaving directly.
	 */
	@Override
	public void backNavPressed(View view) {
		showGameDialog(11);
	}

	@Override
	public void languageChanged() {
		if (super.loadTranslations()) {
			publishLanguageEvent();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// try to sign in if we haven't done so yet
		super.tryAutoSignIn();

		setContentView(R.layout.timeattackgameviewlayout);
		// Ads load only while full version features are locked; adView stays null otherwise, which
		// onDestroy checks.
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
			adView = (AdView)findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // Start loading the ad in the background.
	        adView.loadAd(adRequest);
	        adView.setVisibility(View.VISIBLE);
		}
		boolean hasSelectedLanguage = super.loadTranslations();

		if (hasSelectedLanguage) {
			publishLanguageEvent();
		}

		targetText = (TextView) findViewById(R.id.time_attack_target_textview);
		scoreInfoText = (TextView) findViewById(R.id.time_attack_textview_score_info);
		pinDisabledButton = (ImageView) findViewById(R.id.time_attack_pin_disabled_button);
		pinButton = (ImageView) findViewById(R.id.time_attack_pin_button);
		nextButton = (ImageView) findViewById(R.id.time_attack_next_button);
		targetFlagIcon = (ImageView) findViewById(R.id.time_attack_target_flag_icon);
		countDownView = (CountDownView) findViewById(R.id.time_attack_countdownview);
		scoreText = (TextView) findViewById(R.id.time_attack_score_text);
		roundText = (TextView) findViewById(R.id.time_attack_round_text);
		zoomOutAnimation = AnimationUtils
			.loadAnimation(this, R.anim.zoom_out_animation);

		gameView = (ClickGameView) findViewById(R.id.time_attack_gameview);
		gameView.setGameViewZoomLevelChangesListener(this);
		gameView.setClickGameViewListener(this);

		Bundle extras = getIntent().getBundleExtra("com.talreren.mapmastercommon.game_setup");

		// No setup bundle means a multi-player game, configured from the default shared
		// preferences.
		if (extras == null) {
			// multi player game
			isMultiPlayer = true;
			SharedPreferences mapPref = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
			playerCount = Integer.parseInt(mapPref.getString(
					PreferenceKeys.PLAYER_COUNT, PreferenceKeys.DEFAULT_PLAYER_COUNT));
			roundCount = Integer.parseInt(mapPref.getString(
					PreferenceKeys.ROUND_COUNT, PreferenceKeys.DEFAULT_ROUND_COUNT));
			allSpots = getSpotGenerator()
					.generateSpotsListFromPrefs(
						getResources().getXml(R.xml.timeattackplaces),
						mapPref.getAll());
			// Shuffling before taking the prefix gives each game a random set and order of rounds.
			Collections.shuffle(allSpots);

			if (roundCount > allSpots.size()) {
				roundCount = allSpots.size();
			}

			// if the given nr of rounds is bigger than the number of spots
			// on the map, use all of them..
			roundSpots = allSpots.subList(0, roundCount);
			gameView.setPreZoomedSpotsMap(getSpotGenerator()
				.generatePreZoomedSpotsMap(
					GlobalGameUtils.getMapType(), allSpots));
			roundIterator = roundSpots.listIterator();
			missedSpots = new ArrayList<>();

		} else {
			// single player game
			isMultiPlayer = false;
			selectedGame = extras.getString("selected_game");
			selectedLevel = extras.getInt("selected_level");
			roundCount = 10; // 10 places
			List<Spot> spots = getSpotGenerator().generateSpotsListForOneSpotType(
			getResources().getXml(R.xml.timeattackplaces),
				selectedGame);
			Collections.shuffle(spots);

			// Single player: e.g. 40 places on easy keeps 20 on the map, and the first 10 of those
			// are the rounds.
			int nrOfSpots = loadPlayersCountLimit(spots, selectedLevel);
			allSpots = spots.subList(0, nrOfSpots);
			roundSpots = allSpots.subList(0, roundCount);
			gameView.setPreZoomedSpotsMap(getSpotGenerator()
				.generatePreZoomedSpotsMap(
					GlobalGameUtils.getMapType(), allSpots));
			roundIterator = roundSpots.listIterator();
			// nr of players
			playerCount = 1;
			missedSpots = new ArrayList<>();
			pointLimit = maxPointsForLevel(selectedLevel, roundCount);

		}
		// Created in onCreate on the main thread, so timeouts from the countdown thread are
		// handled there and advanceStep runs on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A timeout arriving while the activity closes is ignored so no dialog is shown on
				// a finishing window; so is one from a countdown stopped after it posted.
				if (!isFinishing() && msg.obj == countdownThread) {
					advanceStep(6);
				}
			}
		};

		// load players
		loadPlayers();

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
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			showGameDialog(11);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown counts as ended when there is no thread, it has finished, or it was
		// interrupted; then nothing is saved and no pause dialog follows.
		boolean countdownEnded = countdownThread == null
			|| !countdownThread.isAlive() || countdownThread.isInterrupted();
		savedTimeLeft = (countdownEnded) ? 0 : countDownView.getMsLeft();
		stopCountdown();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// show game paused dialog
		if (savedTimeLeft > 0) {
			showGameDialog(10);
		}
	}

	/**
	 * The game view's resources are released whenever the activity leaves the screen.
	 */
	@Override
	protected void onStop() {
		gameView.releaseResources();
		super.onStop();
	}

	@Override
	public void refreshView() {
		super.refreshView();
	}

	@Override
	public void showPopUpMenu(View view) {
		super.showPopUpMenuMinimum(view);
	}

	@Override
	public void signInFailed() {
		// not used in this class
	}

	@Override
	public void signInSuccess() {
		// not used in this class
	}

	/**
	 * The pre-zoomed spots map depends on the map type, so it is rebuilt after toggling.
	 */
	public void swithMapType(View view) {
		if (gameView != null) {
			gameView.toggleMapType();
			gameView.setPreZoomedSpotsMap(getSpotGenerator()
				.generatePreZoomedSpotsMap(
					GlobalGameUtils.getMapType(), allSpots));
		}
	}

	/**
	 * Next and pin buttons map directly to steps 2 and 1.
	 */
	public void timeAttackNextButtonPressed(View view) {
		advanceStep(2);
	}

	public void timeAttackPinButtonPressed(View view) {
		advanceStep(1);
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

}
