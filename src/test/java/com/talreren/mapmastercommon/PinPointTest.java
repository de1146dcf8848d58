/*
 * Exercises the pin-point game from the select screen through play to the game-over dialog, plus
 * the local multiplayer game that reuses PinPointGamePlayActivity. startChallenge builds the game
 * from a setup Bundle in the intent and dismisses the opening dialog. move then confirms the pin
 * at the map's current position, so a test steers hits and misses by moving the map with
 * setStartSpot before each move. Saved scores, mastery and level choices are read back through
 * GlobalGameUtils.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.views.GameView;
import com.talreren.mapmasterfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinPointTest {

	@Before
	public void setUp() {
		TestSupport.resetStandIns();
	}

	/**
	 * The dialog shown at start must be dismissed before any move. The looper is idled first so
	 * that posted startup work has shown it; otherwise press fails the showing-dialog assertion in
	 * shownDialog.
	 */
	private static PinPointGamePlayActivity startChallenge(String challenge, int level) {
		Bundle setup = new Bundle();
		setup.putString(GlobalGameUtils.GAME_KEY, challenge);
		setup.putInt(GlobalGameUtils.LEVEL_KEY, level);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinPointGamePlayActivity.class).putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, setup);
		PinPointGamePlayActivity game = Robolectric.buildActivity(PinPointGamePlayActivity.class, intent).setup().get();
		TestSupport.idle();
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		return game;
	}

	/** Confirms the pin where the map stands, then moves on. */
	private static void move(PinPointGamePlayActivity game) {
		game.findViewById(R.id.gameview_move_made_button).performClick();
		// The second click dismisses the result shown after each move. The idle that follows lets
		// the next round, or the game-over dialog, appear.
		game.findViewById(R.id.game_view_player_result_viewed_button).performClick();
		TestSupport.idle();
	}

	@Test
	public void selectScreenSavesTheLevelShowsEachChallengesStateAndStartsTheChosenOne() {
		// Mastery is saved for level 1 only. At the level first shown, Europe's icon is the plain
		// mm_europe_0; after switching to level 1 it becomes the mastered variant with the _m
		// suffix.
		GlobalGameUtils.saveChallangeMastered("europe_capital", 1);
		PinPointSelectsActivity select = Robolectric.buildActivity(PinPointSelectsActivity.class).setup().get();
		assertEquals(TestSupport.drawable("mm_europe_0"), TestSupport.imageOf(select, R.id.EuropeChallengeIcon));

		select.selectLevel(select.findViewById(R.id.pinpoint_medium_level_title));
		assertEquals(1, GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameMode.PINPOINT));
		assertEquals(TestSupport.drawable("mm_europe_1_m"), TestSupport.imageOf(select, R.id.EuropeChallengeIcon));
		// Mountains has no mastery saved, so at level 1 it keeps the plain level-1 icon.
		assertEquals(TestSupport.drawable("mm_global_mountain_1"), TestSupport.imageOf(select, R.id.MountainsChallengeIcon));

		// The Oceania button starts the game for a result with request code 76. The setup Bundle
		// carries the challenge key and the level just chosen.
		select.findViewById(R.id.ButtonMasterOceania).performClick();
		ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(76, started.requestCode);
		Bundle setup = started.intent.getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA);
		assertEquals("oceania_capital", setup.getString(GlobalGameUtils.GAME_KEY));
		assertEquals(1, setup.getInt(GlobalGameUtils.LEVEL_KEY));

		// saveScore is given score 3200, 40 hits and a total of 44. The first of the six rows in
		// the capitals stats list formats them as its gamescore_text entry.
		GlobalGameUtils.saveScore("europe_capital", 1, 3200, 40, 44);
		select.showCapitalStats(null);
		ListView stats = (ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout);
		assertEquals(6, stats.getAdapter().getCount());
		assertEquals("Score: 3200\nHits: 40 of 44", ((Map<?, ?>) stats.getAdapter().getItem(0)).get("gamescore_text"));
	}

	@Test
	public void aChallengePlayedToItsEndSavesScoreHitsAndMastery() {
		// setUp clears this account again, so only this test plays signed in.
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("Player"));
		PinPointGamePlayActivity game = startChallenge("oceania_capital", 0);
		Map<String, Spot> capitals = TestSupport.places(R.xml.pinpointplaces, "capital");
		GameView map = (GameView) game.findViewById(R.id.gameview_gameview);
		// Oceania has 14 capitals. Moving the map onto each target's own coordinates before
		// confirming makes every one of the 14 moves a hit.
		for (int round = 0; round < 14; round++) {
			String target = ((TextView) game.findViewById(R.id.gameview_target_textview)).getText().toString();
			map.setStartSpot(capitals.get(target));
			move(game);
		}
		String gameOver = TestSupport.dialogText();
		assertTrue(gameOver, gameOver.contains("Hits: 14"));
		assertTrue(GlobalGameUtils.isChallangeMastered("oceania_capital", 0));
		assertEquals(14, GlobalGameUtils.loadHits("oceania_capital", 0));
		// At least 500 points per hit: 14 hits give a floor of 14 × 500 = 7000.
		assertTrue(GlobalGameUtils.loadScore("oceania_capital", 0) >= 14 * 500);
		assertTrue(AchievementsClient.getUnlocked().contains(game.getString(R.string.achievement_capitals_oceania_easy)));
		assertEquals(GlobalGameUtils.loadScore("oceania_capital", 0), (long) LeaderboardsClient.getBestScores().get(game.getString(R.string.leaderboard_capitals_oceania_easy)));

		// The game-over dialog lists one row per visited place. A hit row carries the id of the
		// selected OK drawable, as a string, in its visitedplaces_correct_icon entry.
		ListView visited = (ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout);
		assertEquals(14, visited.getAdapter().getCount());
		assertEquals("" + R.drawable.mm_btn_ok_selected, ((Map<?, ?>) visited.getAdapter().getItem(0)).get("visitedplaces_correct_icon"));
		// Tapping a visited place opens it in WebViewer.
		visited.performItemClick(null, 0, 0);
		assertEquals(WebViewer.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// Pressing OK sets result code 75 for the caller and finishes the game activity.
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(75, shadowOf(game).getResultCode());
		assertTrue(game.isFinishing());
	}

	@Test
	public void runningOutOfPinsEndsTheChallengeEarlyWithoutMastery() {
		PinPointGamePlayActivity game = startChallenge("oceania_capital", 0);
		int rounds = 0;
		// Every capital is far from where the map starts, so each move misses and costs a pin.
		do {
			// The dialog check runs after each move, so the count includes the move that ended the
			// game. Five misses use up the pins, leaving five visited rows, each marked with the
			// cancel icon.
			move(game);
			rounds++;
		} while (!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, rounds);
		assertFalse(GlobalGameUtils.isChallangeMastered("oceania_capital", 0));
		// The mastery section of the game-over dialog is hidden because the challenge was not
		// mastered.
		assertEquals(View.GONE, TestSupport.shownDialog().findViewById(R.id.gameover_mapmaster_layout).getVisibility());
		ListView visited = (ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout);
		assertEquals(5, visited.getAdapter().getCount());
		assertEquals("" + R.drawable.mm_btn_cancel, ((Map<?, ?>) visited.getAdapter().getItem(0)).get("visitedplaces_correct_icon"));
	}

	@Test
	public void theSelectScreenShowsTheAdAfterAGameAndEveryTenthTimeAsksForAReview() {
		PinPointSelectsActivity select = Robolectric.buildActivity(PinPointSelectsActivity.class).setup().get();
		TestSupport.idle();
		int adsShown = InterstitialAd.getShownCount();
		select.findViewById(R.id.ButtonMasterEurope).performClick();
		// Handing the select screen result code 75 from the started game makes it show one
		// interstitial ad.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, 75, null);
		assertEquals(adsShown + 1, InterstitialAd.getShownCount());

		// Eight more calls count games two to nine, so the game that follows is the tenth.
		for (int game = 2; game < 10; game++) {
			GlobalGameUtils.shouldShowReviewDialog();
		}
		// An ad is loaded again so one is ready. Yet after the tenth game the shown count stays
		// the same and a review dialog appears instead, whose OK button opens the app's store
		// page.
		select.loadFullScreenAdd();
		TestSupport.idle();
		select.findViewById(R.id.ButtonMasterEurope).performClick();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, 75, null);
		assertEquals(adsShown + 1, InterstitialAd.getShownCount());
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.talreren.mapmasterfree", shadowOf(select).getNextStartedActivity().getDataString());
	}

	@Test
	public void theCustomGameLetsThePlayersTakeTurnsAndShowsTheRoundScores() {
		MultiplayerSetupStartActivity multiplayer = Robolectric.buildActivity(MultiplayerSetupStartActivity.class).setup().get();
		// The local pin-point button opens MultiplayerLocalSetupActivity, which hosts
		// PinpointSetupFragment. The player count starts at its default, and the round count is
		// set to 2 before the game starts.
		multiplayer.findViewById(R.id.button_local_pinpoint_layout).performClick();
		MultiplayerLocalSetupActivity setup = Robolectric.buildActivity(MultiplayerLocalSetupActivity.class, shadowOf(multiplayer).getNextStartedActivity()).setup().get();
		TestSupport.idle();
		assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PinpointSetupFragment);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setup);
		assertEquals(PinpointSetupFragment.PLAYER_COUNT_DEFAULT, prefs.getString(PinpointSetupFragment.PLAYER_COUNT_KEY, null));
		prefs.edit().putString(PinpointSetupFragment.ROUND_COUNT_KEY, "2").commit();

		setup.startCustGame(null);
		Intent started = shadowOf(setup).getNextStartedActivity();
		// Unlike startChallenge, a custom game carries no challenge setup Bundle.
		assertNull(started.getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA));
		PinPointGamePlayActivity game = Robolectric.buildActivity(PinPointGamePlayActivity.class, started).setup().get();
		TestSupport.idle();
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		// Two rounds of two players each. Every turn opens with a dialog naming the player, then
		// one move. After both turns, a round-score dialog lists two rows; after the last round,
		// the final-scores dialog lists them too.
		for (int round = 1; round <= 2; round++) {
			for (String player : new String[] { "Red", "Blue" }) {
				assertTrue(TestSupport.dialogText().startsWith(player));
				TestSupport.press(AlertDialog.BUTTON_POSITIVE);
				move(game);
			}
			assertTrue(TestSupport.dialogText().contains(game.getString(R.string.scores_for_round) + " " + round));
			assertEquals(2, ((ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout)).getAdapter().getCount());
			TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		}
		assertTrue(TestSupport.dialogText().contains(game.getString(R.string.game_over_final_scores)));
		assertEquals(2, ((ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout)).getAdapter().getCount());
	}

	@Test
	public void theCustomGameWithNoPlaceTypeOnStartsNothing() {
		Bundle type = new Bundle();
		type.putString(GlobalGameUtils.MULTIPLAYER_GAME_TYPE, GlobalGameUtils.GameMode.PINPOINT.name());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplayerLocalSetupActivity.class).putExtra(GlobalGameUtils.MULTIPLAYER_GAME_SETUP_EXTRA, type);
		MultiplayerLocalSetupActivity setup = Robolectric.buildActivity(MultiplayerLocalSetupActivity.class, intent).setup().get();
		TestSupport.idle();
		// Only europe_capital is switched off here. The test expects that to leave no place type
		// on, so startCustGame shows error_message_places and starts no activity.
		PreferenceManager.getDefaultSharedPreferences(setup).edit().putBoolean("europe_capital", false).commit();

		setup.startCustGame(null);
		assertEquals(setup.getString(R.string.error_message_places), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setup).getNextStartedActivity());
	}
}
