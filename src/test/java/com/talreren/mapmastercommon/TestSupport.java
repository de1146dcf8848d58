package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: running the main looper, reading screens and pressing dialog buttons. */
final class TestSupport {

	private TestSupport() {
	}

	/** The stand-ins keep their state in static fields, which outlive one test. */
	static void resetStandIns() {
		GoogleSignIn.setLastSignedInAccount(null);
		BillingClient.clearPurchases();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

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
		assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
		return (AlertDialog) dialog;
	}

	static String dialogText() {
		return String.join("\n", visibleTexts(shownDialog().getWindow().getDecorView()));
	}

	/** Presses one of the showing dialog's buttons, e.g. AlertDialog.BUTTON_POSITIVE. */
	static void press(int whichButton) {
		shownDialog().getButton(whichButton).performClick();
		idle();
	}
}
