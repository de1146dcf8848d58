/* Stand-in for the Google Mobile Ads SDK (not served by any registry): it shows no real ads; it only lets the screens run. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
