/*
 * Sets up the free build: after the base setup it initialises MobileAds, then stores the package
 * name, marks the build as not full version and enables in-app review.
 */
package com.talreren.mapmastercommon;

import androidx.annotation.Keep;

import com.google.android.gms.ads.MobileAds;

@Keep
public class GlobalGameUtilsConfig extends GlobalGameUtils {

    private final static String PACKAGE_NAME = "com.talreren.mapmasterfree";
	
	private final static boolean IS_FULL_VERSION = false;

	@Override
	public void onCreate() {
		super.onCreate();

		MobileAds.initialize(this);

		setAppPackageName(PACKAGE_NAME);
		setIsFullVersion(IS_FULL_VERSION);
		setInAppReviewEnabled(true);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
