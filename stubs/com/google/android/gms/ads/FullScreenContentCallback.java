/* Stand-in for the Google Mobile Ads full-screen content callback (not served by any registry): onAdDismissedFullScreenContent() is called when the shown ad is dismissed. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
