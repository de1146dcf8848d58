/*
 * Resolves the launcher activity by class name, builds it through its full start, and then walks
 * its window to print the visible texts and render the screen into one bitmap. Each dialog still
 * showing is drawn centred over the screen in the same bitmap. Nothing is asserted, so the output
 * is the printed text and the PNG.
 */
package com.talreren.mapmastercommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would: the activity the manifest names for MAIN/LAUNCHER, under
 * the manifest's application. Prints the texts on screen and writes target/screenshot.png.
 * Run by the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idling runs the posted work, so dialogs shown at startup exist before the capture.
		shadowOf(activity.getMainLooper()).idle();

		System.out.println("Application: " + activity.getApplication().getClass().getName());
		System.out.println("Screen: " + launcher.getName());
		View screen = activity.getWindow().getDecorView();
		TestSupport.visibleTexts(screen).forEach(text -> System.out.println("  " + text));

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// Only dialogs still showing are drawn, because dismissed ones also stay in the shown
		// list.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View dialogView = dialog.getWindow().getDecorView();
				System.out.println("Dialog:");
				TestSupport.visibleTexts(dialogView).forEach(text -> System.out.println("  " + text));
				canvas.save();
				// The translation centres the dialog on the screen bitmap; for example, a 480 px
				// screen and a 400 px dialog give an offset of 40. save and restore undo the
				// translation before the next dialog.
				canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
				dialogView.draw(canvas);
				canvas.restore();
			}
		}
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
