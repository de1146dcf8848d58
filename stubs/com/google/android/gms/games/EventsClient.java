/* Stand-in for the Google sign-in and game services (not served by any registry): it signs nobody in by itself, only a test's own call sets a signed-in account; unlocks, scores and events are kept in memory. */
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

public class EventsClient {
    /**
     * Static: every client shares these counts.
     */
    private static final Map<String, Integer> counts = new HashMap<>();

    public static Map<String, Integer> getCounts() {
        return counts;
    }

    public void increment(String eventId, int amount) {
        Integer count = counts.get(eventId);
        counts.put(eventId, (count == null ? 0 : count) + amount);
    }
}
