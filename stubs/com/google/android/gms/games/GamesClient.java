/* Stand-in for the Google sign-in and game services (not served by any registry): it signs nobody in by itself, only a test's own call sets a signed-in account; unlocks, scores and events are kept in memory. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private static int gravityForPopups;
    private static View viewForPopups;

    public void setGravityForPopups(int gravity) {
        gravityForPopups = gravity;
    }

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
