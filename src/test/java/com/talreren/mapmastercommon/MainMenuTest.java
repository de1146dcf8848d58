/*
 * Drives the start menu inside Robolectric: setUp clears the static sign-in account and recorded
 * purchases, marks a first-time startup, builds a fresh GameStartActivity and runs the main
 * looper. Each test then clicks the menu's views and reads what followed: the activity it started,
 * the toast it raised or the dialog it showed.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.talreren.mapmasterfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private GameStartActivity menu;

	@Before
	public void setUp() {
		TestSupport.resetStandIns();
		GlobalGameUtils.setFirstTimeStartup();
		menu = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		// Work the menu posts to the main looper during setup would otherwise still be pending
		// when the test looks.
		TestSupport.idle();
	}

	@Test
	public void eachGameButtonOpensItsScreen() {
		int[] buttons = { R.id.button_start_pinpoint_game, R.id.button_start_time_attack_game, R.id.button_flags,
				R.id.button_start_multiplayer_game, R.id.button_start_study_mode };
		Class<?>[] screens = { PinPointSelectsActivity.class, TimeAttackSelectActivity.class, FlagsSelectActivity.class,
				MultiplayerSetupStartActivity.class, StudyModeActivity.class };
		// Buttons and screens are paired by index, so both arrays must keep the same order and
		// length. getNextStartedActivity removes each intent it returns, so every click is checked
		// against its own start.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void moreListsItsOptionsShowsAboutAndSaysWhenNoAppOpensALink() {
		// The More dialog offers four options: item 0 tries to open a link and item 3 shows the
		// about text.
		menu.showMoreDialog(null);
		ListView options = (ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout);
		assertEquals(4, options.getAdapter().getCount());

		// Nothing here handles the store's address.
		shadowOf(menu.getApplication()).checkActivities(true);
		// With checkActivities on, no activity resolves the link, so the menu shows the
		// intent_error toast instead of starting anything.
		options.performItemClick(null, 0, 0);
		assertEquals(menu.getString(R.string.intent_error), ShadowToast.getTextOfLatestToast());

		// The first dialog is gone after its item was tapped, so it is opened again to reach the
		// about option.
		menu.showMoreDialog(null);
		((ListView) TestSupport.shownDialog().findViewById(R.id.default_list_layout)).performItemClick(null, 3, 3);
		assertTrue(TestSupport.dialogText().contains(menu.getString(R.string.about_text)));
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
	}
}
