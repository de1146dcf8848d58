/*
 * Tests the time-attack game: the select screen, single-player play, pausing and the local
 * multiplayer game. startEurope builds TimeAttackGamePlayActivity for European countries at level
 * 0 and dismisses its opening dialog. answer taps a place through TestSupport.tap, confirms it
 * with the pin button and returns the score line, and timeAttackNextButtonPressed moves to the
 * next round. Targets are looked up by name in the countries map, so answering the shown target is
 * a hit and any other place a miss.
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

import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.views.ClickGameView;
import com.talreren.mapmasterfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeAttackTest {

	/**
	 * Built per test instance from timeattackplaces. A target's text must match a place name
	 * exactly for the lookup to find its spot.
	 */
	private final Map<String, Spot> countries = TestSupport.places(R.xml.timeattackplaces, "europe_country");

	@Before
	public void setUp() {
		TestSupport.resetStandIns();
	}

	private static String target(TimeAttackGamePlayActivity game) {
		return ((TextView) game.findViewById(R.id.time_attack_target_textview)).getText().toString();
	}

	/** Taps the place, presses the pin button and returns the score info. */
	private String answer(TimeAttackGamePlayActivity game, Spot place) {
		TestSupport.tap((ClickGameView) game.findViewById(R.id.time_attack_gameview), place);
		// The pin button must be visible after the tap; otherwise the selection did not register.
		assertEquals(View.VISIBLE, game.findViewById(R.id.time_attack_pin_button).getVisibility());
		game.timeAttackPinButtonPressed(null);
		return ((TextView) game.findViewById(R.id.time_attack_textview_score_info)).getText().toString();
	}

	@Test
	public void selectScreenSavesTheLevelShowsEachCategorysStateAndStartsTheChosenOne() {
		GlobalGameUtils.saveChallangeMastered("river", 2);
		TimeAttackSelectActivity select = Robolectric.buildActivity(TimeAttackSelectActivity.class).setup().get();
		// Mastery saved at level 2 shows the mastered river icon once the hard level is chosen.
		select.selectLevel(select.findViewById(R.id.timeattack_hard_level_title));
		assertEquals(2, GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameMode.TIMEATTACK));
		assertEquals(TestSupport.drawable("mm_river_2_m"), TestSupport.imageOf(select, R.id.ButtonTimeAttackRiversIcon));

		// The lakes button starts the game for a result with the lake key in its setup Bundle.
		select.findViewById(R.id.ButtonTimeAttackLakes).performClick();
		ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(TimeAttackGamePlayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("lake", started.intent.getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA).getString(GlobalGameUtils.GAME_KEY));

		select.showTimeAttackLandmarksStats(null);
		// The landmarks stats dialog lists four rows.
		assertEquals(4, ((ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout)).getAdapter().getCount());
	}

	/** Starts the European countries game at level 0 and its first round. */
	private static ActivityController<TimeAttackGamePlayActivity> startEurope() {
		Bundle setup = new Bundle();
		setup.putString(GlobalGameUtils.GAME_KEY, "europe_country");
		setup.putInt(GlobalGameUtils.LEVEL_KEY, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeAttackGamePlayActivity.class).putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, setup);
		ActivityController<TimeAttackGamePlayActivity> controller = Robolectric.buildActivity(TimeAttackGamePlayActivity.class, intent).setup();
		TestSupport.idle();
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		return controller;
	}

	@Test
	public void theRightPlaceScoresByTheTimeLeftAnotherIsAMissAndTenRoundsEndTheGame() {
		TimeAttackGamePlayActivity game = startEurope().get();

		// first is kept to answer the second round as well. The test relies on the second target
		// differing from it, which makes that answer a miss.
		Spot first = countries.get(target(game));
		assertTrue(answer(game, first).endsWith(" points"));
		int score = Integer.parseInt(((TextView) game.findViewById(R.id.time_attack_score_text)).getText().toString());
		// Answered at once: nearly all of the 20 seconds are left, which is super fast.
		assertTrue("score " + score, score > 1900 && score <= 2100);
		game.timeAttackNextButtonPressed(null);

		assertEquals("Miss = 0 points", answer(game, first));
		game.timeAttackNextButtonPressed(null);
		// Rounds 3 to 10 are answered correctly, so 9 of the 10 rounds are hits and the game ends
		// after round 10.
		for (int round = 3; round <= 10; round++) {
			answer(game, countries.get(target(game)));
			game.timeAttackNextButtonPressed(null);
		}

		assertTrue(TestSupport.dialogText().contains("Hits: 9"));
		// Nine hits at just under 2000 points each come to about 17000, well over 15000.
		assertTrue(GlobalGameUtils.loadScore("europe_country", 0) > 15000);
		assertTrue(GlobalGameUtils.isChallangeMastered("europe_country", 0));
		ListView visited = (ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout);
		assertEquals(10, visited.getAdapter().getCount());
		// Row 1 is the missed second round, marked with the cancel icon.
		assertEquals("" + R.drawable.mm_btn_cancel, ((Map<?, ?>) visited.getAdapter().getItem(1)).get("visitedplaces_correct_icon"));
		visited.performItemClick(null, 1, 1);
		assertEquals(WebViewer.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		// Closing the game-over dialog sets result code 75, as in the pin-point game.
		assertEquals(75, shadowOf(game).getResultCode());
	}

	@Test
	public void theTimeUsedBeforeAPauseStillCountsAfterResuming() throws InterruptedException {
		ActivityController<TimeAttackGamePlayActivity> controller = startEurope();
		TimeAttackGamePlayActivity game = controller.get();
		// The countdown ticks once, then the app goes to the background and comes back.
		Thread.sleep(1500);
		// Pausing and resuming raises the game_paused dialog, which must be dismissed before
		// answering.
		controller.pause().resume();
		assertTrue(TestSupport.dialogText().contains(game.getString(R.string.game_paused)));
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);

		String info = answer(game, countries.get(target(game)));
		// The score line begins with the seconds used, followed by " s = ". Dropping everything
		// from there leaves that number, which must be at least 1 if the time before the pause was
		// kept.
		assertTrue(info, Double.parseDouble(info.replaceAll(" s = .*", "")) >= 1);
	}

	@Test
	public void inTheCustomGameEveryPlayerGetsTheSamePlacesInTurn() {
		MultiplayerSetupStartActivity multiplayer = Robolectric.buildActivity(MultiplayerSetupStartActivity.class).setup().get();
		multiplayer.findViewById(R.id.button_local_timeattack_layout).performClick();
		MultiplayerLocalSetupActivity setup = Robolectric.buildActivity(MultiplayerLocalSetupActivity.class, shadowOf(multiplayer).getNextStartedActivity()).setup().get();
		TestSupport.idle();
		// The time-attack setup hosts PreferenceKeys as its fragment. europe_country is on by
		// default, so the three rounds below draw from the countries map.
		assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PreferenceKeys);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setup);
		assertTrue(prefs.getBoolean("europe_country", false));
		prefs.edit().putString(PreferenceKeys.ROUND_COUNT, "3").commit();

		setup.startCustGame(null);
		TimeAttackGamePlayActivity game = Robolectric.buildActivity(TimeAttackGamePlayActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		TestSupport.idle();
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		List<List<String>> targets = new ArrayList<>();
		// Each player's turn starts with a dialog naming them, then three rounds. The targets seen
		// in each turn are collected for comparison.
		for (String player : new String[] { "Red", "Blue" }) {
			assertTrue(TestSupport.dialogText().startsWith(player));
			TestSupport.press(AlertDialog.BUTTON_POSITIVE);
			List<String> names = new ArrayList<>();
			for (int round = 0; round < 3; round++) {
				names.add(target(game));
				answer(game, countries.get(target(game)));
				game.timeAttackNextButtonPressed(null);
			}
			targets.add(names);
		}
		// Equal lists mean both players got the same places in the same order.
		assertEquals(targets.get(0), targets.get(1));
		assertTrue(TestSupport.dialogText().contains(game.getString(R.string.game_over_final_scores)));
		// The final-scores dialog lists one row per player.
		assertEquals(2, ((ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout)).getAdapter().getCount());
	}
}
