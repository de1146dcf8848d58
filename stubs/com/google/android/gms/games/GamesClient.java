/* Stand-in for the Google sign-in and game services (not served by any registry): it signs nobody in by itself, only a test's own call sets a signed-in account; unlocks, scores and events are kept in memory. */
package com.google.android.gms.games;

import android.view.View;

/** No popups are shown, so where they would go is not kept. */
public class GamesClient {
    public void setGravityForPopups(int gravity) {
    }

    public void setViewForPopups(View view) {
    }
}
