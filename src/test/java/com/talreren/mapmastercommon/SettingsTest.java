/*
 * Tests the settings pop-up shared through BaseGameActivity.showPopUpMenu, and the language
 * dialog. openPopup shows the pop-up over any anchor view and returns its content, so a test can
 * click its radio buttons and reopen it to read the saved state back. Choices land in
 * GlobalGameUtils globals that other code reads, such as the distance unit used by
 * createDistanceString.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talreren.mapmasterfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static View openPopup(BaseGameActivity activity, View anchor) {
		activity.showPopUpMenu(anchor);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void unitAndSoundChoicesChangeTheGameAndHowToPlayOpensTheInstructions() {
		GameStartActivity menu = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		View anchor = menu.findViewById(R.id.button_flags);
		// 5500 m shows as 5 km. In miles, 5500 m is about 3.4, shown as 3 miles.
		assertEquals("5 km", GlobalGameUtils.createDistanceString(5500));

		openPopup(menu, anchor).findViewById(R.id.radioButtonMiles).performClick();
		assertEquals("3 miles", GlobalGameUtils.createDistanceString(5500));
		// Reopening the pop-up shows the miles button checked, so the choice was stored and not
		// only applied.
		View popup = openPopup(menu, anchor);
		assertTrue(((android.widget.RadioButton) popup.findViewById(R.id.radioButtonMiles)).isChecked());

		popup.findViewById(R.id.radioButtonSoundOff).performClick();
		assertFalse(GlobalGameUtils.getSoundEnabled());

		menu.showHowToPlay(null);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(WebViewer.class.getName(), started.getComponent().getClassName());
		Bundle extras = started.getBundleExtra(GlobalGameUtils.WEBVIEW_EXTRA);
		assertEquals("file:///android_asset/instructions.html", extras.getString(GlobalGameUtils.WEBVIEW_URL));
	}

	@Test
	public void aLanguageChosenWithOkRenamesThePlacesAndCancelKeepsTheEarlierOne() {
		StudyModeActivity study = Robolectric.buildActivity(StudyModeActivity.class).setup().get();
		TestSupport.idle();
		TextView languageText = (TextView) openPopup(study, study.findViewById(R.id.studymode_target_textview)).findViewById(R.id.textViewsLanguageSelected);
		// ENGLISH is the label while the default language is set.
		assertEquals("ENGLISH", languageText.getText().toString());

		study.selectLanguage(null);
		ListView languages = TestSupport.shownDialog().getListView();
		// Six languages are offered, and item 1 is the one whose code is de, as the OK case below
		// shows.
		assertEquals(6, languages.getAdapter().getCount());
		languages.performItemClick(null, 1, 1);
		// Cancel discards the picked item and keeps en.
		TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("en", GlobalGameUtils.getInGameLanguageCode());

		study.selectLanguage(null);
		TestSupport.shownDialog().getListView().performItemClick(null, 1, 1);
		// OK saves de, and translated names follow at once without rebuilding the screen.
		TestSupport.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("de", GlobalGameUtils.getInGameLanguageCode());
		assertEquals("Deutschland", study.getTranslation("Germany"));
	}
}
