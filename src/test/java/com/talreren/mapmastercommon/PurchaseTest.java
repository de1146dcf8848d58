/*
 * Tests how the upgrade purchase decides whether the menu's upgrade banner and a game screen's ad
 * view show. setUp clears BillingClient's static purchases. Calling recordPurchase before
 * startMenu makes the purchase found at start; recording it after start and then clicking the
 * banner covers buying from the banner.
 */
package com.talreren.mapmastercommon;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.talreren.mapmasterfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void setUp() {
		TestSupport.resetStandIns();
		GlobalGameUtils.setFirstTimeStartup();
	}

	private static GameStartActivity startMenu() {
		GameStartActivity menu = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		TestSupport.idle();
		return menu;
	}

	@Test
	public void anUnpaidPurchaseLeavesTheBannerAndTheAds() {
		GameStartActivity menu = startMenu();
		View banner = menu.findViewById(R.id.upgrade_banner_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// With nothing recorded, the purchase flow ends with the cancelled toast, so the banner
		// stays and the features remain locked.
		banner.performClick();
		TestSupport.idle();
		assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(GlobalGameUtils.isFullVersionFeaturesLocked());

		StudyModeActivity game = Robolectric.buildActivity(StudyModeActivity.class).setup().get();
		// StudyModeActivity follows the same locked state, so its ad view still shows.
		assertEquals(View.VISIBLE, game.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void aRecordedPurchaseUnlocksTheFullVersion() {
		BillingClient.recordPurchase("mapmaster_upgrade");
		GameStartActivity menu = startMenu();
		assertEquals(View.GONE, menu.findViewById(R.id.upgrade_banner_layout).getVisibility());
		assertFalse(GlobalGameUtils.isFullVersionFeaturesLocked());

		StudyModeActivity game = Robolectric.buildActivity(StudyModeActivity.class).setup().get();
		// The unlocked state carries to other screens, hiding the study mode ad view.
		assertEquals(View.GONE, game.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void aPurchaseMadeFromTheBannerUnlocksAtOnce() {
		GameStartActivity menu = startMenu();
		BillingClient.recordPurchase("mapmaster_upgrade");
		// The purchase is found as soon as the banner's flow runs, so the banner hides without
		// restarting the menu.
		menu.findViewById(R.id.upgrade_banner_layout).performClick();
		TestSupport.idle();
		assertEquals(View.GONE, menu.findViewById(R.id.upgrade_banner_layout).getVisibility());
		assertFalse(GlobalGameUtils.isFullVersionFeaturesLocked());
	}
}
