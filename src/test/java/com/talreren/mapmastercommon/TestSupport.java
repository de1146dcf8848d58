package com.talreren.mapmastercommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.talreren.mapmastercommon.views.ClickGameView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: running the main looper, reading screens and pressing dialog buttons. */
final class TestSupport {

	private TestSupport() {
	}

	/** The stand-ins keep their state in static fields, which outlive one test. */
	static void resetStandIns() {
		GoogleSignIn.setLastSignedInAccount(null);
		// Both are cleared, so a test that needs a sign-in or a purchase sets it after this call.
		BillingClient.clearPurchases();
	}

	static void idle() {
		// Runs all work queued on the main looper so posted UI updates and dialogs take effect
		// before a test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Texts of visible, non-empty TextViews in tree order. A hidden view drops its whole subtree,
	 * as on screen.
	 */
	static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	static AlertDialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog is kept after it closes, so isShowing, not null alone, decides whether
		// one is up.
		assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
		// The cast fails if the showing dialog is not an AlertDialog.
		return (AlertDialog) dialog;
	}

	static String dialogText() {
		// Joined with newlines in tree order, so the first visible text comes first, which the
		// turn checks match with startsWith.
		return String.join("\n", visibleTexts(shownDialog().getWindow().getDecorView()));
	}

	/** A finger's tap on the place: the map is moved to centre it, then its centre is tapped. */
	static void tap(ClickGameView map, Spot place) {
		map.setStartSpot(place);
		// Drained between centring and tapping so the map has moved before the touch lands.
		idle();
		long now = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f;
		// Down and up at the same point and time make a tap, not a drag or a long press.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The drawable an ImageView shows, by its resource id. */
	static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int drawable(String name) {
		// Looks drawables up by name in the app package. getIdentifier gives 0 for an unknown
		// name, so a typo makes the assert compare against 0.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.talreren.mapmasterfree");
	}

	/** The places of one type in a place file, by name. */
	static Map<String, Spot> places(int xml, String type) {
		Map<String, Spot> byName = new HashMap<>();
		for (Spot spot : new SpotGenerator().generateSpotsListForOneSpotType(RuntimeEnvironment.getApplication().getResources().getXml(xml), type)) {
			// A later place with the same name replaces an earlier one.
			byName.put(spot.getName(), spot);
		}
		return byName;
	}

	/** Presses one of the showing dialog's buttons, e.g. AlertDialog.BUTTON_POSITIVE. */
	static void press(int whichButton) {
		// getButton gives null when the dialog has no such button, so the click then throws.
		shownDialog().getButton(whichButton).performClick();
		idle();
	}
}
