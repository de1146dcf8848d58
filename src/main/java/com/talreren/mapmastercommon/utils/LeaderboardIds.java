/*
 * Resolves the leaderboard id string for a game level and a difficulty. Each call builds a map
 * whose keys are a level name plus a digit 0, 1 or 2, each pointing at the easy, medium or hard
 * leaderboard string resource, and then looks up the joined key. Unknown levels or digits yield
 * null rather than an error.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmasterfree.R;

import java.util.HashMap;
import java.util.Map;

public abstract class LeaderboardIds {
    /**
     * level is a type string such as europe_capital, and points is used only as the 0, 1 or 2
     * suffix of the key; for example, level river with points 1 gives key river1 and the medium
     * rivers leaderboard.
     */
    public static String getLeaderboardId(Context context, String level, int points) {
        // The map is rebuilt on every call, so each call performs 57 resource lookups; nothing is
        // cached between calls.
        Map<String, String> leaderboardMap = new HashMap<>();
        // Continental capital levels come first, one entry per difficulty digit; the digit is
        // appended as a string literal, so keys read europe_capital0, europe_capital1 and
        // europe_capital2.
        leaderboardMap.put("europe_capital" + "0",
                context.getString(R.string.leaderboard_capitals_europe_easy));
        leaderboardMap.put("europe_capital" + "1",
                context.getString(R.string.leaderboard_capitals_europe_medium));
        leaderboardMap.put("europe_capital" + "2",
                context.getString(R.string.leaderboard_capitals_europe_hard));
        leaderboardMap.put("asia_capital" + "0",
                context.getString(R.string.leaderboard_capitals_asia_easy));
        leaderboardMap.put("asia_capital" + "1",
                context.getString(R.string.leaderboard_capitals_asia_medium));
        leaderboardMap.put("asia_capital" + "2",
                context.getString(R.string.leaderboard_capitals_asia_hard));
        // The northamerica_state_capital level is served by the US state-capital leaderboards, not
        // by a North America capitals board.
        leaderboardMap.put("northamerica_state_capital" + "0",
                context.getString(R.string.leaderboard_state_capitals_us_easy));
        leaderboardMap.put("northamerica_state_capital" + "1",
                context.getString(R.string.leaderboard_state_capitals_us_medium));
        leaderboardMap.put("northamerica_state_capital" + "2",
                context.getString(R.string.leaderboard_state_capitals_us_hard));
        leaderboardMap.put("americas_capital" + "0",
                context.getString(R.string.leaderboard_capitals_americas_easy));
        leaderboardMap.put("americas_capital" + "1",
                context.getString(R.string.leaderboard_capitals_americas_medium));
        leaderboardMap.put("americas_capital" + "2",
                context.getString(R.string.leaderboard_capitals_americas_hard));
        leaderboardMap.put("africa_capital" + "0",
                context.getString(R.string.leaderboard_capitals_africa_easy));
        leaderboardMap.put("africa_capital" + "1",
                context.getString(R.string.leaderboard_capitals_africa_medium));
        leaderboardMap.put("africa_capital" + "2",
                context.getString(R.string.leaderboard_capitals_africa_hard));
        leaderboardMap.put("oceania_capital" + "0",
                context.getString(R.string.leaderboard_capitals_oceania_easy));
        leaderboardMap.put("oceania_capital" + "1",
                context.getString(R.string.leaderboard_capitals_oceania_medium));
        leaderboardMap.put("oceania_capital" + "2",
                context.getString(R.string.leaderboard_capitals_oceania_hard));
        // northamerica_largecity maps to the leaderboards whose resource names refer to 40 US
        // cities.
        leaderboardMap.put("northamerica_largecity" + "0",
                context.getString(R.string.leaderboard_40_us_cities_easy));
        leaderboardMap.put("northamerica_largecity" + "1",
                context.getString(R.string.leaderboard_40_us_cities_medium));
        leaderboardMap.put("northamerica_largecity" + "2",
                context.getString(R.string.leaderboard_40_us_cities_hard));
        // Global levels keep their global_ prefix in the key, for example global_famousspot0 for
        // the easy famous-places board.
        leaderboardMap.put("global_famousspot" + "0",
                context.getString(R.string.leaderboard_famous_places_easy));
        leaderboardMap.put("global_famousspot" + "1",
                context.getString(R.string.leaderboard_famous_places_medium));
        leaderboardMap.put("global_famousspot" + "2",
                context.getString(R.string.leaderboard_famous_places_hard));
        leaderboardMap.put("global_mountain" + "0",
                context.getString(R.string.leaderboard_mountains_easy));
        leaderboardMap.put("global_mountain" + "1",
                context.getString(R.string.leaderboard_mountains_medium));
        leaderboardMap.put("global_mountain" + "2",
                context.getString(R.string.leaderboard_mountains_hard));
        // River, lake, range and island levels have no region prefix, so their keys are the bare
        // word plus the digit, such as lake2; range resolves to the mountain-ranges boards.
        leaderboardMap.put("river" + "0",
                context.getString(R.string.leaderboard_rivers_easy));
        leaderboardMap.put("river" + "1",
                context.getString(R.string.leaderboard_rivers_medium));
        leaderboardMap.put("river" + "2",
                context.getString(R.string.leaderboard_rivers_hard));
        leaderboardMap.put("lake" + "0",
                context.getString(R.string.leaderboard_lakes_easy));
        leaderboardMap.put("lake" + "1",
                context.getString(R.string.leaderboard_lakes_medium));
        leaderboardMap.put("lake" + "2",
                context.getString(R.string.leaderboard_lakes_hard));
        leaderboardMap.put("range" + "0",
                context.getString(R.string.leaderboard_mountain_ranges_easy));
        leaderboardMap.put("range" + "1",
                context.getString(R.string.leaderboard_mountain_ranges_medium));
        leaderboardMap.put("range" + "2",
                context.getString(R.string.leaderboard_mountain_ranges_hard));
        leaderboardMap.put("island" + "0",
                context.getString(R.string.leaderboard_islands_easy));
        leaderboardMap.put("island" + "1",
                context.getString(R.string.leaderboard_islands_medium));
        leaderboardMap.put("island" + "2",
                context.getString(R.string.leaderboard_islands_hard));
        // Country levels mirror the capital levels per continent, except that North America uses
        // us_state instead of a northamerica prefix.
        leaderboardMap.put("europe_country" + "0",
                context.getString(R.string.leaderboard_countries_europe_easy));
        leaderboardMap.put("europe_country" + "1",
                context.getString(R.string.leaderboard_countries_europe_medium));
        leaderboardMap.put("europe_country" + "2",
                context.getString(R.string.leaderboard_countries_europe_hard));
        leaderboardMap.put("asia_country" + "0",
                context.getString(R.string.leaderboard_countries_asia_easy));
        leaderboardMap.put("asia_country" + "1",
                context.getString(R.string.leaderboard_countries_asia_medium));
        leaderboardMap.put("asia_country" + "2",
                context.getString(R.string.leaderboard_countries_asia_hard));
        // us_state pairs with the US states leaderboards; it is the only country-style key without
        // a continent name.
        leaderboardMap.put("us_state" + "0",
                context.getString(R.string.leaderboard_us_states_easy));
        leaderboardMap.put("us_state" + "1",
                context.getString(R.string.leaderboard_us_states_medium));
        leaderboardMap.put("us_state" + "2",
                context.getString(R.string.leaderboard_us_states_hard));
        leaderboardMap.put("americas_country" + "0",
                context.getString(R.string.leaderboard_countries_americas_easy));
        leaderboardMap.put("americas_country" + "1",
                context.getString(R.string.leaderboard_countries_americas_medium));
        leaderboardMap.put("americas_country" + "2",
                context.getString(R.string.leaderboard_countries_americas_hard));
        leaderboardMap.put("africa_country" + "0",
                context.getString(R.string.leaderboard_countries_africa_easy));
        leaderboardMap.put("africa_country" + "1",
                context.getString(R.string.leaderboard_countries_africa_medium));
        leaderboardMap.put("africa_country" + "2",
                context.getString(R.string.leaderboard_countries_africa_hard));
        leaderboardMap.put("oceania_country" + "0",
                context.getString(R.string.leaderboard_countries_oceania_easy));
        leaderboardMap.put("oceania_country" + "1",
                context.getString(R.string.leaderboard_countries_oceania_medium));
        leaderboardMap.put("oceania_country" + "2",
                context.getString(R.string.leaderboard_countries_oceania_hard));

        // String concatenation writes the int as decimal digits, so points outside 0 to 2, such as
        // 3 or -1, give keys like island3 or island-1 that are absent from the map. No level name
        // ends in a digit, so a key never matches a different level.
        String key = level + points;
        // HashMap.get returns null for an absent key, so callers receive null for an unknown level
        // or difficulty, including a null level, which becomes the text null plus the digit.
        return leaderboardMap.get(key);
    }
}
