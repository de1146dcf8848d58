/* Stand-in for the Google sign-in and game services (not served by any registry): it signs nobody in by itself, only a test's own call sets a signed-in account; unlocks, scores and events are kept in memory. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    /**
     * Static: shared by all clients and accounts, never cleared.
     */
    private static final Set<String> unlocked = new LinkedHashSet<>();

    public static Set<String> getUnlocked() {
        return unlocked;
    }

    public void unlock(String achievementId) {
        unlocked.add(achievementId);
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent(ACTION_VIEW_ACHIEVEMENTS));
    }
}
