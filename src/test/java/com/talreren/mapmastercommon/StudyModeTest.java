/*
 * Tests study mode, where the player taps places on a ClickGameView to read about them.
 * TestSupport.tap centres the map on a place's coordinates and taps the centre, so a test selects
 * a known place read from the place XML files. The detail texts, flag and info button then reflect
 * that place, while the zoom and map type controls update the zoom bar images and the saved map
 * type.
 */
package com.talreren.mapmastercommon;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.views.ClickGameView;
import com.talreren.mapmasterfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyModeTest {

	private static String text(StudyModeActivity study, int id) {
		return ((TextView) study.findViewById(id)).getText().toString();
	}

	@Test
	public void aTappedPlaceShowsItsDetailsAndItsArticle() {
		StudyModeActivity study = Robolectric.buildActivity(StudyModeActivity.class).setup().get();
		TestSupport.idle();
		ClickGameView map = (ClickGameView) study.findViewById(R.id.studymode_gameview);
		Spot paris = TestSupport.places(R.xml.pinpointplaces, "capital").get("Paris");

		TestSupport.tap(map, paris);
		assertEquals("Paris", text(study, R.id.studymode_target_textview));
		assertEquals("France", text(study, R.id.studymode_target_textview_helper));
		// A capital shows its flag icon; the river picked below shows none.
		assertEquals(View.VISIBLE, study.findViewById(R.id.studymode_flag_icon).getVisibility());
		assertEquals("Latitude: " + paris.getLatitude(), text(study, R.id.studymode_latitude));
		assertEquals(R.drawable.mm_button_info_on, TestSupport.imageOf(study, R.id.studymode_info_button));
		// With a place selected, the info action opens a web view whose URL ends with the place
		// name.
		study.openMoreInfoAboutSpot(null);
		assertTrue(shadowOf(study).getNextStartedActivity().getBundleExtra(GlobalGameUtils.WEBVIEW_EXTRA).getString(GlobalGameUtils.WEBVIEW_URL).endsWith("/Paris"));

		// Another category replaces the places and clears the details.
		((Spinner) study.findViewById(R.id.study_mode_spottype_spinner)).setSelection(7);
		TestSupport.idle();
		assertEquals(study.getString(R.string.click_location), text(study, R.id.studymode_target_textview));
		// The Danube is read from timeattackplaces so it can be tapped under the new category.
		TestSupport.tap(map, TestSupport.places(R.xml.timeattackplaces, "river").get("Danube"));
		assertEquals("Danube", text(study, R.id.studymode_target_textview));
		assertEquals(View.GONE, study.findViewById(R.id.studymode_flag_icon).getVisibility());
	}

	@Test
	public void theZoomBarFollowsTheZoomAndTheMapTypeSwitches() {
		StudyModeActivity study = Robolectric.buildActivity(StudyModeActivity.class).setup().get();
		TestSupport.idle();
		// Each zoom step moves the single active marker in the zoom bar. After five zoom-outs
		// marker 2 is active; one zoom-in turns it inactive and marker 3 active.
		for (int i = 0; i < 5; i++) {
			study.zoomOut(null);
		}
		assertEquals(R.drawable.mm_zoom_level_active, TestSupport.imageOf(study, R.id.studymode_zoomlevel_2));
		study.zoomIn(null);
		assertEquals(R.drawable.mm_zoom_level_inactive, TestSupport.imageOf(study, R.id.studymode_zoomlevel_2));
		assertEquals(R.drawable.mm_zoom_level_active, TestSupport.imageOf(study, R.id.studymode_zoomlevel_3));

		// One switch from the map type set at start gives the political type.
		study.swithMapType(null);
		assertEquals(GlobalGameUtils.MAP_TYPE_POLITICAL, GlobalGameUtils.getMapType());
	}
}
