/*
 * Starts the menu the way the launcher would and checks the first-start flow. The first start
 * shows the game services info dialog, and declining it clears the first-start flag. A later start
 * with an account already signed in shows no new dialog and comes up signed in.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.talreren.mapmasterfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Before
	public void setUp() {
		TestSupport.resetStandIns();
	}

	private GameStartActivity startFromLauncher() {
		// The intent comes from the package manager, so the test also checks that the manifest
		// names GameStartActivity as the launcher screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talreren.mapmasterfree");
		assertEquals(GameStartActivity.class.getName(), launch.getComponent().getClassName());
		GameStartActivity activity = Robolectric.buildActivity(GameStartActivity.class, launch).setup().get();
		// Idling lets dialogs posted during setup appear before the test looks for them.
		TestSupport.idle();
		return activity;
	}

	@Test
	public void firstStartAsksToSignInAndLaterStartsSignInByThemselves() {
		// The manifest's application ran its onCreate before the screen.
		assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalGameUtilsConfig);
		assertEquals("com.talreren.mapmasterfree", GlobalGameUtils.getAppPackageName());

		GameStartActivity first = startFromLauncher();
		assertTrue(TestSupport.dialogText().contains(first.getString(R.string.google_game_info_dialog_text)));
		TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(GlobalGameUtils.isFirstTimeStartup());
		first.finish();

		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount("Player"));
		// The dialog count is taken before the second start to prove that this start adds none.
		int dialogsBefore = ShadowDialog.getShownDialogs().size();
		GameStartActivity second = startFromLauncher();
		assertEquals(dialogsBefore, ShadowDialog.getShownDialogs().size());
		assertEquals(View.VISIBLE, second.findViewById(R.id.button_achievements).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.button_sign_in).getVisibility());
	}
}
