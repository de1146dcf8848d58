/*
 * Checks the game-services side of the menu under Robolectric. Signed out, the menu offers
 * sign-in, and asking for the leaderboards asks to sign in first. Signed in, it shows
 * achievements, opens their screen, counts a played-game event for the in-game language, and goes
 * back to signed out after signing out.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.talreren.mapmasterfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	@Before
	public void setUp() {
		TestSupport.resetStandIns();
		GlobalGameUtils.setFirstTimeStartup();
	}

	@Test
	public void signedOutTheMenuOffersSignInAndLeaderboardsAskForIt() {
		GameStartActivity menu = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.button_sign_in).getVisibility());
		// The achievements button is hidden until an account is known.
		assertEquals(View.GONE, menu.findViewById(R.id.button_achievements).getVisibility());

		menu.viewAllLeaderBoards(null);
		assertTrue(TestSupport.dialogText().contains(menu.getString(R.string.sign_in_required)));
		// Signing in opens the sign-in screen; nobody signs in there, so the menu stays signed out.
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		Intent signIn = shadowOf(menu).getNextStartedActivityForResult().intent;
		// A canceled result with empty data and one with null data must both leave the sign-in
		// button showing.
		shadowOf(menu).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, new Intent());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.button_sign_in).getVisibility());
		// A sign-in screen closed without any result data fails the same way.
		shadowOf(menu).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.button_sign_in).getVisibility());
	}

	@Test
	public void signedInTheMenuShowsAchievementsAndGamesCountTheLanguage() {
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("Player"));
		GameStartActivity menu = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		// With an account already set, clicking sign-in ends with the button hidden.
		menu.findViewById(R.id.button_sign_in).performClick();
		assertEquals(View.GONE, menu.findViewById(R.id.button_sign_in).getVisibility());
		menu.findViewById(R.id.button_achievements).performClick();
		assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());

		GlobalGameUtils.setInGameLanguageCode(GlobalGameUtils.SWEDISH_LANGUAGE_CODE);
		String event = menu.getString(R.string.event_sv_game_played);
		// Before the first event the count may be missing, and it is then taken as 0.
		Integer before = EventsClient.getCounts().get(event);
		Intent flags = new Intent(menu, FlagsGamePlayActivity.class);
		Bundle setup = new Bundle();
		setup.putString("selected_game", "flags_europe_country");
		setup.putString("selected_game_spots", "europe_country");
		flags.putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, setup);
		Robolectric.buildActivity(FlagsGamePlayActivity.class, flags).setup();
		// Creating the game activity adds exactly one to the Swedish played-game event.
		assertEquals((before == null ? 0 : before) + 1, (int) EventsClient.getCounts().get(event));

		// Signing out from the settings ends the game services.
		menu.startSignOut(null);
		assertNull(GoogleSignIn.getLastSignedInAccount(menu));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.button_sign_in).getVisibility());
	}
}
