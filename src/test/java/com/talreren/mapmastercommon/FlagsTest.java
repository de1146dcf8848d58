/*
 * Plays the flags game under Robolectric: the select screen, a whole Oceania game, and a pause in
 * the middle of a round. Each test starts by resetting the shared state that TestSupport keeps.
 * The helpers find the right flag by comparing the shown bitmaps with the one FlagsUtil picks for
 * the target, so the tests answer correctly without knowing which slot the game used. startOceania
 * builds the game from the same kind of setup bundle the select screen sends, and confirms the
 * starting dialog before it returns.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmasterfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes decoded bitmaps hold real pixels, so sameAs really compares the
 * flags.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlagsTest {

	/**
	 * The four answer image views, slots 0 to 3 in order.
	 */
	private static final int[] FLAGS = { R.id.flags_flag1, R.id.flags_flag2, R.id.flags_flag3, R.id.flags_flag4 };
	/**
	 * The places of the oceania_country group, keyed by name, so the target label can be turned
	 * back into its Spot.
	 */
	private final Map<String, Spot> countries = TestSupport.places(R.xml.timeattackplaces, "oceania_country");

	@Before
	public void setUp() {
		TestSupport.resetStandIns();
	}

	private static Bitmap shown(FlagsGamePlayActivity game, int slot) {
		return ((BitmapDrawable) ((ImageView) game.findViewById(FLAGS[slot])).getDrawable()).getBitmap();
	}

	/** The slot that shows the target's flag; the four flags are the target's and three others. */
	private int targetSlot(FlagsGamePlayActivity game) {
		Spot target = countries.get(((TextView) game.findViewById(R.id.flags_target_textview)).getText().toString());
		// This applies the same name-on-flag rule as the game, so a flag that carries its place's
		// name is compared as its no-name variant.
		int flag = FlagsUtil.loadFlagResourceRemoveNameOnFlags(game, target.getName(), target.isNameOnFlag());
		Bitmap expected = BitmapFactory.decodeResource(game.getResources(), flag);
		int found = -1;
		// Besides finding the target, it asserts that all four shown flags differ and that exactly
		// one of them equals the target's flag.
		for (int slot = 0; slot < 4; slot++) {
			for (int other = slot + 1; other < 4; other++) {
				assertFalse(shown(game, slot).sameAs(shown(game, other)));
			}
			if (shown(game, slot).sameAs(expected)) {
				assertEquals(-1, found);
				found = slot;
			}
		}
		assertTrue(found >= 0);
		return found;
	}

	/** Starts the Oceania flags game and its first round. */
	private static ActivityController<FlagsGamePlayActivity> startOceania() {
		Bundle setup = new Bundle();
		setup.putString(GlobalGameUtils.GAME_KEY, "flags_oceania_country");
		setup.putString(GlobalGameUtils.GAME_KEY_SPOTS, "oceania_country");
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FlagsGamePlayActivity.class).putExtra(GlobalGameUtils.GAME_SETUP_EXTRA, setup);
		ActivityController<FlagsGamePlayActivity> controller = Robolectric.buildActivity(FlagsGamePlayActivity.class, intent).setup();
		// Idling lets the work posted during setup run, so the start dialog is showing, and its
		// positive button starts the first round.
		TestSupport.idle();
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		return controller;
	}

	private static int background(FlagsGamePlayActivity game, int slot) {
		return ((ColorDrawable) game.findViewById(FLAGS[slot]).getBackground()).getColor();
	}

	@Test
	public void selectScreenShowsEachCategorysStateAndStartsItsGame() {
		// Marking flags_world as mastered at level 0 must switch its icon to the mastered
		// drawable.
		GlobalGameUtils.saveChallangeMastered("flags_world", 0);
		FlagsSelectActivity select = Robolectric.buildActivity(FlagsSelectActivity.class).setup().get();
		assertEquals(TestSupport.drawable("mm_world_0_m"), TestSupport.imageOf(select, R.id.ButtonFlagsWorldIcon));

		select.findViewById(R.id.ButtonFlagsUsStates).performClick();
		// The game is started for a result, which is how the select screen later gets the game's
		// result code.
		ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
		Bundle setup = started.intent.getBundleExtra(GlobalGameUtils.GAME_SETUP_EXTRA);
		assertEquals("flags_us_states", setup.getString(GlobalGameUtils.GAME_KEY));
		assertEquals("us_state", setup.getString(GlobalGameUtils.GAME_KEY_SPOTS));

		select.showFlagsCountriesStateStats(null);
		assertEquals(7, ((ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout)).getAdapter().getCount());
	}

	@Test
	public void theRightFlagScoresAWrongOneIsAMissAndTheLastRoundSavesTheGame() {
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("Player"));
		FlagsGamePlayActivity game = startOceania().get();
		int green = game.getResources().getColor(R.color.mapmaster_correct_flag);
		int red = game.getResources().getColor(R.color.mapmaster_wrong_flag);

		int right = targetSlot(game);
		// The next slot modulo 4 is always a different slot; for example, right 3 gives wrong 0.
		int wrong = (right + 1) % 4;
		game.findViewById(FLAGS[wrong]).performClick();
		assertEquals("Miss = 0 points", ((TextView) game.findViewById(R.id.flags_textview_score_info)).getText().toString());
		assertEquals(red, background(game, wrong));
		assertEquals(green, background(game, right));
		game.findViewById(R.id.flags_next_button).performClick();

		// Rounds 2 to 10 are each answered right at once, so a ten-round game ends with 9 hits.
		for (int round = 2; round <= 10; round++) {
			int slot = targetSlot(game);
			game.findViewById(FLAGS[slot]).performClick();
			assertEquals(green, background(game, slot));
			game.findViewById(R.id.flags_next_button).performClick();
		}
		// Nine answers at once, each nearly 1000 points and the super fast bonus.
		int score = GlobalGameUtils.loadScore("flags_oceania_country", 0);
		// The upper bound of 9 × 1100 allows each right answer at most 100 bonus points. The lower
		// bound needs the bonus to make up for any points lost to time.
		assertTrue("score " + score, score > 9 * 1000 && score <= 9 * 1100);
		assertEquals(9, GlobalGameUtils.loadHits("flags_oceania_country", 0));
		assertTrue(GlobalGameUtils.isChallangeMastered("flags_oceania_country", 0));
		assertTrue(AchievementsClient.getUnlocked().contains(game.getString(R.string.achievement_5_super_fast_answers_in_one_flag_game)));

		ListView visited = (ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout);
		// Row 0 is the missed first round and row 1 the second round, answered right; the icons
		// are drawable ids stored as text.
		assertEquals("" + R.drawable.mm_btn_cancel, ((Map<?, ?>) visited.getAdapter().getItem(0)).get("visitedplaces_correct_icon"));
		assertEquals("" + R.drawable.mm_btn_ok_selected, ((Map<?, ?>) visited.getAdapter().getItem(1)).get("visitedplaces_correct_icon"));
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		// Pressing the final dialog's button ends the game with result code 75 for the select
		// screen.
		assertEquals(75, shadowOf(game).getResultCode());
	}

	@Test
	public void theTimeUsedBeforeAPauseStillCountsAfterResuming() throws InterruptedException {
		ActivityController<FlagsGamePlayActivity> controller = startOceania();
		FlagsGamePlayActivity game = controller.get();
		// The countdown ticks once, then the app goes to the background and comes back.
		Thread.sleep(1500);
		// Pausing and resuming must bring up the paused dialog, and its button continues the same
		// round.
		controller.pause().resume();
		assertTrue(TestSupport.dialogText().contains(game.getString(R.string.game_paused)));
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);

		game.findViewById(FLAGS[targetSlot(game)]).performClick();
		String info = ((TextView) game.findViewById(R.id.flags_textview_score_info)).getText().toString();
		// The regex takes the seconds figure in front of " s = " in the score text. At least 1
		// second shows that the time used before the pause was kept.
		assertTrue(info, Double.parseDouble(info.replaceAll(".*?([0-9.]+) s = .*", "$1")) >= 1);
	}
}
