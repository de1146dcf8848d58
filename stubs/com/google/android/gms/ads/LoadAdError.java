/* Stand-in for the Google Mobile Ads SDK (not served by any registry): it shows no real ads; it only lets the screens run. */
package com.google.android.gms.ads;

public class LoadAdError {
}
