package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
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
import com.talreren.mapmastercommon.utils.MercatorProjection;
import com.talreren.mapmastercommon.utils.QuestionConfig;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.talreren.mapmastercommon.utils.SpotScore;
import com.talreren.mapmastercommon.utils.SpotsMetaData;
import com.talreren.mapmastercommon.views.CountDownView;
import com.talreren.mapmastercommon.views.GameView;
import com.talreren.mapmasterfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import ui.MapListAdapter;
import ui.ZoomChangeListener;

/**
 * The core activity for the actual game. Handles all the gaming animations and
 * logic. For each turn the user will be choose a point on a map. the distance
 * from this point to the target will be used to calculate the score. there are
 * several game modes available. to spice things off can the game be set so that
 * target points must be visible within a certain time limit
 * 
 */
public class PinPointGamePlayActivity extends GameServicesActivity
		implements
			View.OnClickListener,
			ZoomChangeListener {

	private TextView targetText, targetHelperText; // the texts explaining the
													// target
	private ImageView flagIcon;
	private ImageView moveButton, playerResultButton, roundResultButton; // used
																			// for
																			// controlling
																			// the
																			// game
																			// flow
	private CountDownView countDownView; // the count down clock
	private GameView gameView;
	private TextView scoreText, livesText, roundText; 
	private Animation zoomAnimation; // used when animating the score

	private boolean inputEnabled = true; // flag to handle button enabling and
											// disabling
	private boolean showHelp;
	private ArrayList<SpotScore> players; // holds all the players
	private SpotScore currentPlayer; // the currently active player
	private int gameMode; // 0 = ordinary game, 1 = challenge
	private int playerCount; // number of players 1 is also valid
	private int timeLimitMs;
	private int targetDiameter; // diameter of the target
	private int roundCount;
	private int roundIndex; // the number of the current round
	private List<Spot> spots; // the randomly generated targets
	private ListIterator<Spot> spotIterator;
	private Spot startSpot; // if all players have to start of the same spot on
							// the map
	private Spot targetSpot;

	private List<Spot> visitedSpots;

	private QuestionConfig challenge;
	private SpotGenerator spotGenerator;
	private AdView adView;

	private Handler handler; // handles the count down clock
	private Thread countdownThread;
	private int pausedTimeLeftMs;

	// Actions handled by handleAction.
	private final static int SHOW_ACTION_COMPLETED = 0;
	private final static int MOVE_ACTION = 1;
	private final static int SHOW_PLAYER_RESULT = 2;
	private final static int SHOW_ROUND_RESULT = 3;
	private final static int SHOW_NEXT_ROUND = 4;
	private final static int SHOW_ROUND_RESULT_ONMAP = 5;
	private final static int PREMOVE_ACTION = 6;
	private final static int SHOW_QUIT = 8;
	private final static int RESUME_GAME = 11;
	private final static int COUNTDOWN_TIME_UP = 12;

	// Dialogs shown by showGameDialog.
	private final static int DIALOG_GET_READY = 0;
	private final static int PRESS_BACK_QUESTION = 1;
	private final static int DIALOG_ROUND_SCORES = 2;
	private final static int SHOW_GAME_OVER = 3;
	private final static int DIALOG_TIMES_UP = 5;
	private final static int SHOW_GAME_PAUSED = 6;
	private final static int SHOW_GAME_INFO = 8;

	/**
	 * Loops through all authenticated Players (humans or robots) and creates a
	 * scorelist based on each players total score.
	 * 
	 * @return a sorted mapped adapted list
	 */
	private ArrayList buildGameScoreList() {

		ArrayList list = new ArrayList();
		// This sorts the shared players list in place using SpotScore's natural ordering, so the
		// list order changes after the final scores are built.
		Collections.sort(players);
		Iterator<SpotScore> itr = players.iterator();
		while (itr.hasNext()) {
			final SpotScore p = itr.next();
			HashMap map = new HashMap();
			map.put("gamescore_player_pin", p.getLevelNumber() + "");
			// Challenge mode shows the score and hits; normal mode shows each player's name and
			// total.
			map.put("gamescore_text", gameMode == 1
					? getString(R.string.score) + " " + p.getTotalScore()
							+ "\n" + getString(R.string.hits) + " "
							+ challenge.getHits() + " / " + roundCount
					: p.getName() + ": " + p.getTotalScore());
			list.add(map);
		}
		return list;
	}

	/**
	 * Builds a list of all the players with scores for the current
	 * round.
	 * 
	 * @return
	 */
	private ArrayList buildRoundScoreList() {

		ArrayList list = new ArrayList();
		Iterator<SpotScore> itr = players.iterator();

		while (itr.hasNext()) {
			final SpotScore p = itr.next();
			HashMap map = new HashMap();
			map.put("roundscore_player_pin", p.getLevelNumber() + "");
			map.put("roundscore_text", p.getName() + ": " + p.getTotalPoints());
			map.put("roundscore_distance", getString(R.string.distance_to_target)
					+ " " + GlobalGameUtils.createDistanceString(p.getPosition()));
			map.put("roundscore_total_score", "" + p.getTotalScore());
			list.add(map);
		}
		return list;
	}

	private void clearTargetText() {

		targetText.setText("");
		targetHelperText.setText("");
	}

	/**
	 * Collect a list of all the place names which has already been visited in
	 * the game. used when showing the game over dialog
	 * 
	 * @return
	 */
	private ArrayList buildVisitedPlacesList() {

		ArrayList list = new ArrayList();
		// The list is limited to the spots up to and including the current target. subList's end
		// index is exclusive, hence the +1. If targetSpot is not in spots, lastIndexOf returns -1
		// and the list is empty.
		int currentIndex = spots.lastIndexOf(targetSpot);
		Iterator<Spot> itr = spots.subList(0, currentIndex + 1).iterator();

		while (itr.hasNext()) {
			Spot s = itr.next();
			HashMap map = new HashMap();
			map.put("visitedplaces_correct_icon",
					gameMode == 1 || playerCount == 1
							? visitedSpots.contains(s)
									? "" + R.drawable.mm_btn_cancel
									: "" + R.drawable.mm_btn_ok_selected
							: "" + R.drawable.mm_btn_ok);
			map.put("visitedplaces_text", getTranslation(s.getName()) + "");
			list.add(map);
		}
		return list;
	}

	/**
	 * Handles all the game logic. Everything that happens in the game after a
	 * buttons have been push or a challenge ends will be handled here.
	 * 
	 * @param action - an integer representing the action to be perfored
	 */
	private void handleAction(int action) {

		switch (action) {

			case PREMOVE_ACTION : {// show the target to the current player
									// and start the clock
				updateTargetView();
				scoreText.setText("" + currentPlayer.getTotalScore());
				roundText.setText(roundIndex + 1 + " / " + roundCount);
				showActiveButton(moveButton);
				startCountdown(timeLimitMs, timeLimitMs);
				break;
			}
			case COUNTDOWN_TIME_UP : { // the action if time runs out and
										// the time limit is exceeded.
				gameView.setInputEnabled(false);
				showGameDialog(DIALOG_TIMES_UP);
				break;
			}
			case MOVE_ACTION : { // triggered when the user confirms the
									// marker on the map
				stopCountdown();
				final Spot location = gameView.getMove();

				currentPlayer.setLocation(location);
				final int position = MercatorProjection.distanceMeters(location, targetSpot);

				currentPlayer.setPosition(position);
				final int points = currentPlayer.scoreByDistance(position, targetDiameter);
				// In challenge mode a miss (zero or fewer points) costs one pin, and a hit counts
				// toward the hits total.
				if (gameMode == 1 && points <= 0) { // a miss in challenge mode
													// decrements the remaining pins
					challenge.decrementRemaining();
					livesText.setText(getString(R.string.game_view_challange_pins_text)
							+ " " + challenge.getRemaining());
				} else if (gameMode == 1 && points > 0) { // a hit
					challenge.incrementHits();
					publishAchievements(Achievements.getScoreAchievements(this, currentPlayer));
				}
				updateDistanceText(true);
				gameView.setInputEnabled(true);
				gameView.showTarget(targetSpot, currentPlayer, targetDiameter);

				if (points > 0) {
					GlobalGameUtils.playHitSound();
					scoreText.setText(currentPlayer.getTotalScore() + "");
					scoreText.startAnimation(zoomAnimation);

				} else {
					GlobalGameUtils.playMissSound();

					// Only misses are recorded. buildVisitedPlacesList() uses
					// visitedSpots.contains() to choose the icon shown for each place.
					if (playerCount == 1) { // in solo mode the player gets an
											// overview of all the places marked
											// as
											// hit/missed at the end of the game.
						visitedSpots.add(targetSpot);

					}
				}
				showActiveButton(playerResultButton);
				break;
			}
			case SHOW_PLAYER_RESULT : { // advance to the next player or
										// finish the round
				scoreText.setText("");
				roundText.setText("");
				livesText.setText("");
				clearTargetText();
				gameView.stopTargetAnimation();
				// Players are created numbered from 1, and the lookup below treats
				// currentPlayer.getIndex() as the list position of the next player. While that
				// value is below players.size(), another player still has to move this round;
				// otherwise the round is over.
				if (currentPlayer.getIndex() < players.size()) {
					countDownView.reset();
					gameView.setStartSpot(startSpot);
					currentPlayer = players.get(currentPlayer.getIndex());
					gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
					showGameDialog(DIALOG_GET_READY);
				} else { // last player has moved
					// roundIndex is zero-based and is advanced here, before the end-of-game
					// checks. The round label adds 1 for display; for example, after the first
					// round it reads "2 / 5".
					roundIndex++; // update the round pointer
					currentPlayer = players.get(0);
					if (playerCount != 1) {
						countDownView.reset();
						gameView.setStartSpot(startSpot);
						showGameDialog(DIALOG_ROUND_SCORES);
					} else {
						if (gameMode == 0) //normal mode
							roundText.setText(roundIndex + 1 + " / " + roundCount);
						else { //challenge mode
							livesText.setText(getString(R.string.game_view_challange_pins_text)
									+ " " + challenge.getRemaining());
							roundText.setText(roundIndex + 1 + " / " + roundCount);
						}
						// In solo play the game ends once every round has been played. In
						// challenge mode the game also ends when no pins are left.
						if (roundIndex >= roundCount) { // last round
							countDownView.reset();
							roundText.setText("");
							livesText.setText("");
							if (gameMode == 1)
								publishScoreToLeaderBoard(challenge.getType(),
										challenge.getDifficulty(),
										currentPlayer.getTotalScore());
							showGameDialog(SHOW_GAME_OVER);
						} else if (gameMode == 1 && challenge.getRemaining() <= 0) { //out of pins in challenge mode
							countDownView.reset();
							roundText.setText("");
							livesText.setText("");
							challenge.setHintUsed(GlobalGameUtils.saveScore(
									challenge.getType(), challenge.getDifficulty(),
									currentPlayer.getTotalScore(), challenge.getHits(),
									roundCount));
							publishScoreToLeaderBoard(challenge.getType(),
									challenge.getDifficulty(),
									currentPlayer.getTotalScore());
							showGameDialog(SHOW_GAME_OVER);
							GlobalGameUtils.playGameOverSound();
						} else { // still moves left or pins left in challenge mode
							// Each round takes the next spot from the iterator. spots must
							// therefore hold at least roundCount entries, or next() throws
							// NoSuchElementException.
							targetSpot = spotIterator.next();
							gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
							updateTargetView();
							scoreText.setText("" + currentPlayer.getTotalScore());
							showActiveButton(moveButton);
							startCountdown(timeLimitMs, timeLimitMs);
						}
					}
				}
				break;
			}
			case SHOW_NEXT_ROUND : { // proceed to next round.
				// roundIndex has already been advanced by SHOW_PLAYER_RESULT, so this test decides
				// whether another round remains.
				if (roundIndex < roundCount) {
					clearTargetText();
					targetSpot = spotIterator.next();
					gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
					showGameDialog(DIALOG_GET_READY);
				} else {// finished all rounds display game over
					countDownView.reset();
					showGameDialog(SHOW_GAME_OVER);
				}
				break;
			}
			case SHOW_ROUND_RESULT_ONMAP : {
				updateDistanceText(false);
				scoreText.setText("");
				showActiveButton(roundResultButton);
				gameView.showTargets(targetSpot, players, targetDiameter);
				break;
			}
			case SHOW_ROUND_RESULT : { // will display the round result of
										// all the players.
				clearTargetText();
				showActiveButton(moveButton);
				gameView.stopTargetAnimation();
				showGameDialog(DIALOG_ROUND_SCORES);
				break;
			}
			case SHOW_ACTION_COMPLETED : {// start of the game: first player
											// and first target
				currentPlayer = players.get(0);
				targetSpot = spotIterator.next();
				gameView.setStartSpot(startSpot);
				gameView.setPlayerAndResetMapAtStartSpot(currentPlayer);
				if (playerCount <= 1) {
					updateTargetView();
					scoreText.setText("" + currentPlayer.getTotalScore());
					startCountdown(timeLimitMs, timeLimitMs);
				} else
					showGameDialog(DIALOG_GET_READY);
				break;
			}
			// The countdown restarts with the full limit but from the time that was left when
			// paused; for example, limit 30000 with 12000 left. The countdown view keeps it, also
			// through a second pause while the dialog shows.
			case RESUME_GAME : { // continue the countdown where it was paused
				startCountdown(timeLimitMs, countDownView.getMsLeft());
				break;
			}
			case SHOW_QUIT : {
				stopCountdown();
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	}

	/**
	 * Creates all the players and also populates the player image for the
	 * marker. After creating all the players the game info dialog is shown.
	 */
	private void loadPlayers() {

		players = new ArrayList<>();
		final Resources resourceFactory = getResources();
		String colors[] = resourceFactory.getStringArray(R.array.player_colors);

		final int size = playerCount;
		SpotScore spotScore;
		for (int i = 1; i <= size; i++) {
			// Marker images are looked up by the pin type name plus the player number, counting
			// from 1. The player_colors array needs at least playerCount entries.
			int markerId = loadImageResource(GlobalGameUtils.loadPinTypeImageName() + i);
			spotScore = new SpotScore(colors[i - 1], i, markerId);
			players.add(spotScore);
		}
		showGameDialog(SHOW_GAME_INFO);
	}

	private synchronized void setInputEnabled(boolean b){
		inputEnabled = b;
	}
	
	/**
	 * Based on which state the game is in a different action button will be
	 * shown to the user.
	 */
	private void showActiveButton(ImageView button) {

		// Exactly one of the three flow buttons is visible at a time. Showing any of them also
		// re-enables input.
		if (button.equals(moveButton)) {
			moveButton.setVisibility(View.VISIBLE);
			playerResultButton.setVisibility(View.GONE);
			roundResultButton.setVisibility(View.GONE);
		} else if (button.equals(playerResultButton)) {
			moveButton.setVisibility(View.GONE);
			playerResultButton.setVisibility(View.VISIBLE);
			roundResultButton.setVisibility(View.GONE);
		} else if (button.equals(roundResultButton)) {
			moveButton.setVisibility(View.GONE);
			playerResultButton.setVisibility(View.GONE);
			roundResultButton.setVisibility(View.VISIBLE);
		}
		setInputEnabled(true);
	}

	/**
	 * Updates the target view. with a new target name and optionally a helper
	 * name or a flag.
	 */
	private void updateTargetView() {

		targetText.setText(getTranslation(targetSpot.getName()));
		if (showHelp) {
			targetHelperText.setText(getTranslation(targetSpot.getHelper()));
			int flagID = FlagsUtil.loadFlagResource(this, targetSpot.getHelper());
			if (flagID != 0) {
				flagIcon.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), flagID));
				flagIcon.setVisibility(View.VISIBLE);
			}
		} else {
			targetHelperText.setText("");
		}
	}

	/**
	 * Used to display the current players distance to the target.
	 * 
	 * @param showDist, whether or not to display the distance to target. (not
	 *            when all players are shown)
	 */
	private void updateDistanceText(boolean showDist) {

		flagIcon.setVisibility(View.GONE);
		targetText.setText(getTranslation(targetSpot.getName()));
		targetHelperText
				.setText(showDist
						? (getString(R.string.distance_to_target)
								+ " " + GlobalGameUtils.createDistanceString(currentPlayer
										.getPosition()))
						: "");
	}

	/**
	 * Creates and shows various dialogs used during the game. a bunch of
	 * different game dialogs created based on the type of game (normal or
	 * challenge mode) and the actual game state
	 * 
	 * @param dialogType the dialog to show
	 * 
	 */
	protected void showGameDialog(int dialogType) {

		final AlertDialog gameDialog = new AlertDialog(this,
				R.style.mapmaster_dialog_theme) {

			@Override
			protected void onCreate(Bundle savedInstanceState) {

				super.onCreate(savedInstanceState);
			}
		};

		gameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Only the first press of the search key is consumed. All other keys, including
				// further search key repeats, pass through.
				return (keyCode == KeyEvent.KEYCODE_SEARCH && event
						.getRepeatCount() == 0);
			}
		});
		// These dialogs cannot be dismissed by cancelling, so the game only moves on through their
		// buttons.
		gameDialog.setCancelable(false);
		switch (dialogType) {

			case PRESS_BACK_QUESTION : {
				gameDialog.setCustomTitle(createDialogTitle(getString(R.string.quit)));
				gameDialog.setView(createDialogText(getString(R.string.sure_you_want_to_quit)));
				gameDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.yes), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								handleAction(SHOW_QUIT);
							}
						});
				gameDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						getString(R.string.no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();

							}

						});
				break;
			}
			case SHOW_GAME_INFO : {
				String title = getString(R.string.info_pinpoit_game_title);
				LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.dialogpinpointgameinfolayout, null);

				// A limit of 0 is shown as "no time limit". Otherwise the milliseconds are shown
				// in whole seconds, so 30000 appears as 30.
				if (timeLimitMs == 0) {
					((TextView) layout.findViewById(R.id.time_limit_text))
							.setText(getString(R.string.no_time_limit));
				} else {
					((TextView) layout.findViewById(R.id.time_limit_text))
							.setText(timeLimitMs / 1000
									+ getString(R.string.time_limit_seconds));
				}

				if (gameMode == 1) {
					((TextView) layout.findViewById(R.id.nr_of_pins_title))
							.setText(getString(R.string.info_nr_of_pins));
					((TextView) layout.findViewById(R.id.nr_of_pins_text))
							.setText("X "+ challenge.getRemaining());
				} else {
					((TextView) layout.findViewById(R.id.nr_of_pins_title))
							.setText(getString(R.string.info_nr_of_players));
					((TextView) layout.findViewById(R.id.nr_of_pins_text))
							.setText(playerCount + "");
				}

				((TextView) layout.findViewById(R.id.target_zone_nr_of_targets_text))
						.setText(getString(R.string.info_nr_of_targets)
								+ " " + roundCount);
				((TextView) layout
						.findViewById(R.id.target_zone_diameter_text))
						.setText(getString(R.string.info_target_diameter)
								+ " "
								+ GlobalGameUtils
										.createDistanceString(targetDiameter));
				((TextView) layout
						.findViewById(R.id.target_zone_max_points_text))
						.setText(getString(R.string.info_max_points)
								+ " " + (targetDiameter / 1000));
				gameDialog.setCustomTitle(createDialogTitleWithText(title,
						getString(R.string.info_pinpoint_game_tip)));
				gameDialog.setView(layout);
				gameDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								handleAction(SHOW_ACTION_COMPLETED);
							}

						});
				break;
			}
			case SHOW_GAME_OVER : {
				if (gameMode == 1) {
					if (currentPlayer == null || challenge == null)
						finish();
					LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.dialoggameoverchallangelayout,
									null);
					((TextView) layout.findViewById(R.id.gameover_score_text))
							.setText(getString(R.string.score)
									+ currentPlayer.getTotalScore());
					((TextView) layout.findViewById(R.id.gameover_hits_text))
							.setText(getString(R.string.hits)
									+ challenge.getHits());
					// The game counts as a completed challenge only when every round was played,
					// not when it ended because the pins ran out.
					if (gameMode == 1 && roundIndex >= roundCount) { //challenge completed
						publishAchievement(Achievements.getSpotAchievementTitle(this, challenge.getType(), challenge.getDifficulty()));
						GlobalGameUtils.saveChallangeMastered(
								challenge.getType(), challenge.getDifficulty());
						challenge.setHintUsed(GlobalGameUtils.saveScore(
								challenge.getType(), challenge.getDifficulty(),
								currentPlayer.getTotalScore(),
								challenge.getHits(), roundCount));
						layout.findViewById(R.id.gameover_mapmaster_layout)
								.setVisibility(View.VISIBLE);
					}
					if (challenge.isHintUsed()) {
						layout.findViewById(
								R.id.gameover_highscore_layout).setVisibility(
								View.VISIBLE);
					}
					gameDialog.setCustomTitle(layout);
					layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.defaultlistlayout, null);
					ListView vplvw = (ListView) layout
							.findViewById(R.id.default_list_layout);
					ArrayList vpList = buildVisitedPlacesList();
					MapListAdapter vpadapter = new MapListAdapter(this,
							vpList,
							R.layout.listitemvisitedplace,
							new String[]{"visitedplaces_correct_icon",
									"visitedplaces_text"}, new int[]{
									R.id.visitedplaces_correct_icon,
									R.id.visitedplaces_text});
					vplvw.setDividerHeight(1);
					vplvw.setAdapter(vpadapter);
					vplvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView lv, View v, int pos,
								long id) {

							// The list rows start at spots index 0, so the row position can be
							// used directly as an index into spots.
							Spot spot = spots.get(pos);
							viewMoreSpotInfo(spot);
						}

					});
					gameDialog.setView(layout);
					gameDialog.setButton(AlertDialog.BUTTON_POSITIVE,
							getString(R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									setResult(GAME_FINISHED_RESPONSE_CODE);
									finish();
								}

							});
				} else {
					gameDialog.setCustomTitle(createDialogTitle(getString(R.string.game_over_final_scores)));
					LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.defaultlistlayout, null);
					ListView vplvw = (ListView) layout
							.findViewById(R.id.default_list_layout);
					ArrayList vpList = buildGameScoreList();
					MapListAdapter adapter = new MapListAdapter(this, vpList,
							R.layout.listitemgamescore, new String[]{
									"gamescore_player_pin", "gamescore_text"},
							new int[]{R.id.gamescore_player_pin,
									R.id.gamescore_text});
					vplvw.setAdapter(adapter);
					gameDialog.setView(layout);
					gameDialog.setButton(AlertDialog.BUTTON_POSITIVE,
							getString(R.string.ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									setResult(GAME_FINISHED_RESPONSE_CODE);
									finish();

								}

							});
				}
				break;
			}
			case DIALOG_ROUND_SCORES : {
				gameDialog.setCustomTitle(createDialogTitle(getString(R.string.scores_for_round)
						+ " " + roundIndex));
				LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.defaultlistlayout, null);
				ListView lstView = (ListView) layout
						.findViewById(R.id.default_list_layout);
				ArrayList playerscoreList = buildRoundScoreList();
				MapListAdapter adapter = new MapListAdapter(this,
						playerscoreList, R.layout.listitemroundscore,
						new String[]{"roundscore_player_pin",
								"roundscore_text", "roundscore_distance",
								"roundscore_total_score"},
						new int[]{R.id.roundscore_player_pin,
								R.id.roundscore_text, R.id.roundscore_distance,
								R.id.roundscore_total_score});
				lstView.setAdapter(adapter);
				gameDialog.setView(layout);
				// After the last round the button reads OK; it still leads to SHOW_NEXT_ROUND,
				// which then shows the game-over dialog.
				gameDialog.setButton(
						AlertDialog.BUTTON_POSITIVE,
						roundIndex >= roundCount
								? getString(R.string.ok)
								: getString(R.string.next_round),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								handleAction(SHOW_NEXT_ROUND);
							}

						});
				// The neutral button that shows the results on the map is offered only when there
				// is more than one player.
				if (players.size() > 1) {
					gameDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
							getString(R.string.show_results_on_map),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									handleAction(SHOW_ROUND_RESULT_ONMAP);
								}

							});
				}
				break;
			}
			case DIALOG_GET_READY : {
				gameDialog
						.setCustomTitle(createDialogTitleWithImage(currentPlayer
								.getName()
								+ " "
								+ getString(R.string.player), currentPlayer
								.getLevelNumber()));
				gameDialog.setView(createDialogText(getString(R.string.get_ready)
						+ " " + (roundIndex + 1)));
				gameDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								handleAction(PREMOVE_ACTION);
							}

						});
				break;
			}
			case DIALOG_TIMES_UP : {
				gameDialog.setCustomTitle(createDialogTitle(getString(R.string.times_up)));
				gameDialog.setView(createDialogText("Pin will be placed at current location"));
				gameDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								handleAction(MOVE_ACTION);
							}
						});
				break;
			}
			case SHOW_GAME_PAUSED : {
				gameDialog.setCustomTitle(createDialogTitle(getString(R.string.game_paused)));
				gameDialog.setView(createDialogText("Click button to resume game"));
				gameDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.resume), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								handleAction(RESUME_GAME);
							}
						});
				break;
			}
		}
		gameDialog.show();
	}

	public void startCountdown(int timelimitMS, int currentTimeMS) {
		// A limit of 0 means the game has no time limit. No thread is started, and countdownThread
		// keeps its old value.
		if (timelimitMS != 0) {
			countDownView.setTimeLimitMS(timelimitMS);
			countDownView.setMsLeft(currentTimeMS);
			// The thread ticks in whole seconds. With a 30000 ms limit it sleeps 30 times before
			// posting COUNTDOWN_TIME_UP. A remainder that is not a multiple of 1000 still ends the
			// loop once getMsLeft() drops to zero or below. An interrupt from stopCountdown() ends
			// the thread without posting anything.
			countdownThread = new Thread() {
				@Override
				public void run() {
					try {
						while (countDownView.getMsLeft() > 0) {
							Thread.sleep(1000);
							countDownView.decreaseMsLeft(1000);
						}
						handler.sendMessage(Message.obtain(handler,
								COUNTDOWN_TIME_UP, this));
					} catch (InterruptedException e) {
					}
				}
			};
			countdownThread.setName("countdown-thread");
			countdownThread.start();
		}
	}

	public void stopCountdown() {
		// Drop any time-up message the countdown thread has already queued. Otherwise a move made
		// just as the clock expires could be followed by a stray time-up dialog.
		handler.removeMessages(COUNTDOWN_TIME_UP);
		if (countdownThread != null && countdownThread.isAlive()) {
			countdownThread.interrupt();
		}
		countdownThread = null;
	}

	/**
	 * If the user zooms in the map then this method changes the pins on the
	 * zoom bar
	 */
	@Override
	public void onZoomLevelChanged(int zoomLevel, boolean isPinchZoom) {

		int resId;
		// Zoom pins exist for levels 2 to 6. An id that is not found in the layout is skipped.
		for (int i = 2; i <= 6; i++) {
			String id = "gameview_zoomlevel_" + i;
			resId = getResources().getIdentifier(id, "id", getPackageName());
			if (resId != 0) {
				ImageView zoomPin = ((ImageView) findViewById(resId));
				zoomPin.setImageResource(i == zoomLevel
						? R.drawable.mm_zoom_level_active
						: R.drawable.mm_zoom_level_inactive);
			}
		}
	}

	@Override
	public void backNavPressed(View view) {

		showGameDialog(PRESS_BACK_QUESTION);

	}

	@Override
	public void languageChanged() {

		if (loadTranslations())
			publishLanguageEvent();
	}

	@Override
	public void onClick(View v) {

		// Input is switched off at the start of every handled click so that a double tap cannot
		// trigger an action twice. showActiveButton() switches it back on.
		if (inputEnabled) {
			setInputEnabled(false);
			if (v.equals(moveButton)) {
				// If the map is still animating, the tap is dropped and input is enabled again.
				if (gameView.isAnimationFinished())
					handleAction(MOVE_ACTION);
				else
					setInputEnabled(true);
			} else if (v.equals(playerResultButton)) {
				handleAction(SHOW_PLAYER_RESULT);
			} else if (v.equals(roundResultButton)) {
				handleAction(SHOW_ROUND_RESULT);
			}
		}
	}

	/**
	 * Handles a new orientation for the device. when the user has chosen a new
	 * rotation for the device. Standard method.
	 * 
	 * @param Configuration newConfig - the new screen configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/*
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		super.tryAutoSignIn();
		setContentView(R.layout.pinpointgameviewlayout);

		// Banner ads are loaded and shown only when full-version features are locked.
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) { // free version
			adView = (AdView) this.findViewById(R.id.adView);
			// Request for Ads
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			// Load ads into Banner Ads
			adView.loadAd(adRequest);

			adView.setVisibility(View.VISIBLE);
		}

		if (loadTranslations())
			publishLanguageEvent();
		spotGenerator = getSpotGenerator();
		// Spots to include from an earlier game are cleared before this game adds its own
		// selection.
		spotGenerator.clearSpotsToInclude();

		moveButton = (ImageView) findViewById(R.id.gameview_move_made_button);
		moveButton.setOnClickListener(this);
		playerResultButton = (ImageView) findViewById(R.id.game_view_player_result_viewed_button);
		playerResultButton.setOnClickListener(this);
		roundResultButton = (ImageView) findViewById(R.id.game_view_round_result_viewed_button);
		roundResultButton.setOnClickListener(this);

		gameView = (GameView) findViewById(R.id.gameview_gameview);
		gameView.setGameViewZoomLevelChangesListener(this);

		targetText = (TextView) findViewById(R.id.gameview_target_textview);
		targetHelperText = (TextView) findViewById(R.id.gameview_target_textview_helper);
		flagIcon = (ImageView) findViewById(R.id.gamview_flag_icon);
		countDownView = (CountDownView) findViewById(R.id.gameview_countdownview);

		scoreText = (TextView) findViewById(R.id.gameview_score_text);
		livesText = (TextView) findViewById(R.id.gameview_lifes_text);
		roundText = (TextView) findViewById(R.id.gameview_round_text);

		zoomAnimation = AnimationUtils.loadAnimation(this,
				R.anim.zoom_out_animation);

		Intent callingIntent = getIntent();
		Bundle gameData = callingIntent
				.getBundleExtra("com.talreren.mapmastercommon.game_setup");
		if (gameData == null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			playerCount = Integer.parseInt(prefs.getString(
					PinpointSetupFragment.PLAYER_COUNT_KEY,
					PinpointSetupFragment.PLAYER_COUNT_DEFAULT));
			// The setting is stored in seconds and converted to milliseconds; for example, "30"
			// becomes 30000. A value of 0 disables the countdown.
			timeLimitMs = Integer
					.parseInt(prefs.getString(
							PinpointSetupFragment.TIME_LIMIT_KEY,
							PinpointSetupFragment.TIME_LIMIT_DEFAULT)) * 1000;
			roundCount = Integer.parseInt(prefs.getString(
					PinpointSetupFragment.ROUND_COUNT_KEY,
					PinpointSetupFragment.ROUND_COUNT_DEFAULT));
			targetDiameter = Integer
					.parseInt(prefs
							.getString(
									PinpointSetupFragment.TARGET_DIAMETER_KEY,
									PinpointSetupFragment.TARGET_DIAMETER_DEFAULT));
			showHelp = prefs.getBoolean("show_help",
					true);

			spotGenerator.addSpotsToInclude(prefs.getAll());
			Resources res = getResources();
			XmlResourceParser xmlPlaces = res.getXml(R.xml.pinpointplaces);
			spots = spotGenerator.generateRandomSpots(xmlPlaces, roundCount);
			spotIterator = spots.listIterator();
			// In normal mode there is no shared start spot.
			startSpot = null;
			gameMode = 0;
			roundText.setText((roundIndex + 1) + " / " + roundCount);
			livesText.setVisibility(View.GONE);
			findViewById(R.id.gameview_lifes_image).setVisibility(View.GONE);
		} else { // if it is challage game mode;
			// Challenges are always played by a single player.
			playerCount = 1;
			int level = gameData.getInt("selected_level");
			String countryId = gameData.getString("selected_game");
			challenge = new QuestionConfig(countryId, level);
			startSpot = challenge.getCenter();
			timeLimitMs = challenge.getTimeLimit();
			targetDiameter = challenge.getDistance();
			// In challenge mode the helper text is shown only when the challenge is timed.
			showHelp = challenge.isTimed();
			// A challenge has one round for every spot in the selected country, so every place in
			// it gets asked once.
			roundCount = ((SpotsMetaData) spotGenerator.getAllSpotsMetaData().get(countryId)).getSize();
			spotGenerator.addSpotsToInclude(countryId);
			Resources res = getResources();
			XmlResourceParser xmlPlaces = res.getXml(R.xml.pinpointplaces);
			spots = spotGenerator.generateRandomSpots(xmlPlaces, roundCount);
			spotIterator = spots.listIterator();
			livesText.setText(getString(R.string.game_view_challange_pins_text)
					+ " " + challenge.getRemaining());
			roundText.setText("1 / " + roundCount);
			gameMode = 1; // challange mode
		}

		visitedSpots = new ArrayList<>();
		handler = new Handler() {

			@Override
			public void handleMessage(final Message message) {
				// The time-up message is ignored once the activity is finishing. It is also
				// ignored while input is disabled, meaning a button action is already being
				// handled, so a move and a time-up cannot both run for the same turn. A time-up
				// posted by a countdown that was stopped in the meantime is dropped too.
				if (!isFinishing() && message.obj == countdownThread) {
					// If still alive, then take action.
					if (inputEnabled) {
						setInputEnabled(false);
						handleAction(COUNTDOWN_TIME_UP);
					}
				}	
			}
		};
		// The round counter is reset before the players are loaded and the info dialog is shown.
		// The game then starts from that dialog's OK button.
		roundIndex = 0;
		loadPlayers();
	}

	@Override
	protected void onDestroy() {

		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	/**
	 * Overridden when the back key is pushed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showGameDialog(PRESS_BACK_QUESTION);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Called when the Activity is paused. Remembers the remaining countdown
	 * time and stops the countdown.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		
		// Read the time left before stopCountdown() runs, because that call clears
		// countdownThread. Only a running, uninterrupted countdown leaves a value above zero, so
		// onResume() offers the pause dialog only when a timed turn was actually in progress.
		pausedTimeLeftMs = (countdownThread != null && countdownThread.isAlive() && !countdownThread.isInterrupted()) ? countDownView.getMsLeft() : 0 ;
		stopCountdown();
	}

	/**
	 * Called when the Activity is restarted after being stopped. Standard method.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Restores the state of the activity. Standard method.
	 * 
	 * @param savedInstanceState
	 *            the Bundle containing the field values.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Called when the system detects that this Activity is now visible. Standard method.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The pause dialog is shown only if onPause() recorded time left; resuming continues from
		// that remainder.
		if(pausedTimeLeftMs > 0)
			showGameDialog(SHOW_GAME_PAUSED);
		
	}

	/**
	 * Stores the state of the activity. Standard method.
	 * 
	 * @param savedInstanceState
	 *            the Bundle to contain the field values.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Called when the Activity starts. all android activities pass through all the stages in their lifecycle. Standard method.
	 */
	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * Called when the Activity is stopped.
	 */
	@Override
	protected void onStop() {
		// The map tiles are released when the activity stops.
		gameView.recycleTiles();
		super.onStop();
	}

	@Override
	public void showPopUpMenu(final View view) {
		super.showPopUpMenuMinimum(view);
	}

	public void swithMapType(View view) {

		if (gameView != null) {
			gameView.toggleMapType();
		}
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
	public void signInFailed() {
		

	}

	@Override
	public void signInSuccess() {}

}
