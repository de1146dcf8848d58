/*
 * Turns a SpotScore and a spot-type key into localized achievement titles, read from string
 * resources through the supplied Context. Three list methods check the score's category and
 * compare one of its category counts against exact thresholds. A title is added only when a count
 * equals a threshold, so a count of 7 yields nothing even though it has passed 5.
 * getSpotAchievementTitle works apart from the others: it maps a SpotGenerator key plus a level
 * from 0 to 2 to a single title. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmasterfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods, which callers reach through the class name rather than an instance.
 */
public abstract class Achievements {

    /**
     * Only a score in category 2 can yield a title, taken from getCategoryCount(2) and matched
     * against 5, 10, 15 and 20. A count of 12, or any other category, returns an empty list rather
     * than null; the raw list holds Strings.
     */
    public static List getSuperFastFlagAchievements(Context context, SpotScore spotScore) {
        List list = new ArrayList();
        if (spotScore.getCategory() == 2) {
            int count = spotScore.getCategoryCount(2);
            // The else-if chain adds at most one title per call, since the count can equal only
            // one threshold.
            if (count == 5) {
                list.add(context.getString(R.string.achievement_5_super_fast_answers_in_one_flag_game));
            } else if (count == 10) {
                list.add(context.getString(R.string.achievement_10_super_fast_answers_in_one_flag_game));
            } else if (count == 15) {
                list.add(context.getString(R.string.achievement_15_super_fast_answers_in_one_flag_game));
            } else if (count == 20) {
                list.add(context.getString(R.string.achievement_perfect_game_only_super_fast_flag_answers));
            }
        }
        // Always a new list, possibly empty.
        return list;
    }

    /**
     * Builds a fresh 57-entry map on every call (19 spot-type keys times levels 0, 1 and 2),
     * resolving every resource string before the single lookup.
     */
    public static String getSpotAchievementTitle(Context context, String spotType, int spotTypeLevel) {
        Map<String, String> map = new HashMap<>();
        // Keys join the constant and the level with no separator, so EUROPE_CAPITAL_KEY with level
        // 0 becomes europe_capital0. The lookup on the return line must build keys the same way.
        map.put(SpotGenerator.EUROPE_CAPITAL_KEY + 0, context.getString(R.string.achievement_capitals_europe_easy));
        map.put(SpotGenerator.EUROPE_CAPITAL_KEY + 1, context.getString(R.string.achievement_capitals_europe_medium));
        map.put(SpotGenerator.EUROPE_CAPITAL_KEY + 2, context.getString(R.string.achievement_capitals_europe_hard));
        map.put(SpotGenerator.ASIA_CAPITAL_KEY + 0, context.getString(R.string.achievement_capitals_asia_easy));
        map.put(SpotGenerator.ASIA_CAPITAL_KEY + 1, context.getString(R.string.achievement_capitals_asia_medium));
        map.put(SpotGenerator.ASIA_CAPITAL_KEY + 2, context.getString(R.string.achievement_capitals_asia_hard));
        map.put(SpotGenerator.NORTHAMERICA_STATE_CAPITAL_KEY + 0, context.getString(R.string.achievement_state_capitals_us_easy));
        map.put(SpotGenerator.NORTHAMERICA_STATE_CAPITAL_KEY + 1, context.getString(R.string.achievement_state_capitals_us_medium));
        map.put(SpotGenerator.NORTHAMERICA_STATE_CAPITAL_KEY + 2, context.getString(R.string.achievement_state_capitals_us_hard));
        map.put(SpotGenerator.AMERICAS_CAPITAL_KEY + 0, context.getString(R.string.achievement_capitals_americas_easy));
        map.put(SpotGenerator.AMERICAS_CAPITAL_KEY + 1, context.getString(R.string.achievement_capitals_americas_medium));
        map.put(SpotGenerator.AMERICAS_CAPITAL_KEY + 2, context.getString(R.string.achievement_capitals_americas_hard));
        map.put(SpotGenerator.AFRICA_CAPITAL_KEY + 0, context.getString(R.string.achievement_capitals_africa_easy));
        map.put(SpotGenerator.AFRICA_CAPITAL_KEY + 1, context.getString(R.string.achievement_capitals_africa_medium));
        map.put(SpotGenerator.AFRICA_CAPITAL_KEY + 2, context.getString(R.string.achievement_capitals_africa_hard));
        map.put(SpotGenerator.OCEANIA_CAPITAL_KEY + 0, context.getString(R.string.achievement_capitals_oceania_easy));
        map.put(SpotGenerator.OCEANIA_CAPITAL_KEY + 1, context.getString(R.string.achievement_capitals_oceania_medium));
        map.put(SpotGenerator.OCEANIA_CAPITAL_KEY + 2, context.getString(R.string.achievement_capitals_oceania_hard));
        map.put(SpotGenerator.NORTHAMERICA_LARGECITY_KEY + 0, context.getString(R.string.achievement_40_us_cities_easy));
        map.put(SpotGenerator.NORTHAMERICA_LARGECITY_KEY + 1, context.getString(R.string.achievement_40_us_cities_medium));
        map.put(SpotGenerator.NORTHAMERICA_LARGECITY_KEY + 2, context.getString(R.string.achievement_40_us_cities_hard));
        map.put(SpotGenerator.GLOBAL_FAMOUS_SPOT_KEY + 0, context.getString(R.string.achievement_famous_places_easy));
        map.put(SpotGenerator.GLOBAL_FAMOUS_SPOT_KEY + 1, context.getString(R.string.achievement_famous_places_medium));
        map.put(SpotGenerator.GLOBAL_FAMOUS_SPOT_KEY + 2, context.getString(R.string.achievement_famous_places_hard));
        map.put(SpotGenerator.GLOBAL_MOUNTAIN_KEY + 0, context.getString(R.string.achievement_mountains_easy));
        map.put(SpotGenerator.GLOBAL_MOUNTAIN_KEY + 1, context.getString(R.string.achievement_mountains_medium));
        map.put(SpotGenerator.GLOBAL_MOUNTAIN_KEY + 2, context.getString(R.string.achievement_mountains_hard));
        // The time attack types share the map with the pinpoint challenge keys; their constant
        // values all differ from those keys, so no entry overwrites another.
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_RIVERS + 0, context.getString(R.string.achievement_rivers_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_RIVERS + 1, context.getString(R.string.achievement_rivers_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_RIVERS + 2, context.getString(R.string.achievement_rivers_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_LAKES + 0, context.getString(R.string.achievement_lakes_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_LAKES + 1, context.getString(R.string.achievement_lakes_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_LAKES + 2, context.getString(R.string.achievement_lakes_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_MOUNTAIN_RANGES + 0, context.getString(R.string.achievement_mountain_ranges_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_MOUNTAIN_RANGES + 1, context.getString(R.string.achievement_mountain_ranges_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_MOUNTAIN_RANGES + 2, context.getString(R.string.achievement_mountain_ranges_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_ISLANDS + 0, context.getString(R.string.achievement_islands_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_ISLANDS + 1, context.getString(R.string.achievement_islands_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_ISLANDS + 2, context.getString(R.string.achievement_islands_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_EUROPE_COUNTRY + 0, context.getString(R.string.achievement_countries_europe_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_EUROPE_COUNTRY + 1, context.getString(R.string.achievement_countries_europe_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_EUROPE_COUNTRY + 2, context.getString(R.string.achievement_countries_europe_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_ASIA_COUNTRY + 0, context.getString(R.string.achievement_countries_asia_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_ASIA_COUNTRY + 1, context.getString(R.string.achievement_countries_asia_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_ASIA_COUNTRY + 2, context.getString(R.string.achievement_countries_asia_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_US_STATE + 0, context.getString(R.string.achievement_us_states_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_US_STATE + 1, context.getString(R.string.achievement_us_states_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_US_STATE + 2, context.getString(R.string.achievement_us_states_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_AMERICAS_COUNTRY + 0, context.getString(R.string.achievement_countries_americas_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_AMERICAS_COUNTRY + 1, context.getString(R.string.achievement_countries_americas_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_AMERICAS_COUNTRY + 2, context.getString(R.string.achievement_countries_americas_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_AFRICA_COUNTRY + 0, context.getString(R.string.achievement_countries_africa_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_AFRICA_COUNTRY + 1, context.getString(R.string.achievement_countries_africa_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_AFRICA_COUNTRY + 2, context.getString(R.string.achievement_countries_africa_hard));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_OCEANIA_COUNTRY + 0, context.getString(R.string.achievement_countries_oceania_easy));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_OCEANIA_COUNTRY + 1, context.getString(R.string.achievement_countries_oceania_medium));
        map.put(SpotGenerator.TIME_ATTACK_SPOT_TYPE_OCEANIA_COUNTRY + 2, context.getString(R.string.achievement_countries_oceania_hard));
        // river with level 2 looks up river2 and yields the hard rivers title. Any pair without an
        // entry, such as level 3 or an unknown type, returns null, and a null spotType is
        // concatenated as the text null and also misses.
        return map.get((spotType + spotTypeLevel));
    }

    /**
     * Collects the score titles reached by one SpotScore. Unlike the single-chain methods,
     * category 2 can add up to three titles here, one from each of the independent checks below.
     */
    public static List getScoreAchievements(Context context, SpotScore spotScore) {
        List list = new ArrayList();
        if (spotScore.getCategory() == 2) {
            // The in-a-row titles read getCategoryCount(3), not the count used for the per-game
            // titles. Counts 2 to 5 each map to one title; 6 or more add none.
            int count = spotScore.getCategoryCount(3);
            if (count == 2) {
                list.add(context.getString(R.string.achievement_2_perfect_scores_in_a_row));
            } else if (count == 3) {
                list.add(context.getString(R.string.achievement_3_perfect_scores_in_a_row));
            } else if (count == 4) {
                list.add(context.getString(R.string.achievement_4_perfect_scores_in_a_row));
            } else if (count == 5) {
                list.add(context.getString(R.string.achievement_5_perfect_scores_in_a_row));
            }

            // A second, separate chain: a score with getCategoryCount(3) of 3 and
            // getCategoryCount(2) of 10 gets both the 3-in-a-row title and the 10-per-game title.
            int countPerfect = spotScore.getCategoryCount(2);
            if (countPerfect == 5) {
                list.add(context.getString(R.string.achievement_5_perfect_scores_in_one_game));
            } else if (countPerfect == 10) {
                list.add(context.getString(R.string.achievement_10_perfect_scores_in_one_game));
            } else if (countPerfect == 15) {
                list.add(context.getString(R.string.achievement_15_perfect_scores_in_one_game));
            }

            // Divides the position by 1000 and compares the result with zero. Under integer
            // division any value from 0 to 999 qualifies, since 999/1000 is 0 and 1000/1000 is 1.
            if (((spotScore.getPosition()) / 1000) == 0) {
                list.add(context.getString(R.string.achievement_spot_on));
            }
        }
        // Checked after the category-2 block with its own if; it reads getCategoryCount(1) against
        // 10, 20 and 30.
        if (spotScore.getCategory() == 1) {
            int count = spotScore.getCategoryCount(1);
            if (count == 10) {
                list.add(context.getString(R.string.achievement_10_excellent_scores_in_one_game));
            } else if (count == 20) {
                list.add(context.getString(R.string.achievement_20_excellent_scores_in_one_game));
            } else if (count == 30) {
                list.add(context.getString(R.string.achievement_30_excellent_scores_in_one_game));
            }
        }
        return list;
    }

    /**
     * Follows the same pattern for speed: category 2 reads getCategoryCount(2) and category 1
     * reads getCategoryCount(1), both against 2, 4 and 6. A category-2 count of 5 earns the flag
     * title from getSuperFastFlagAchievements but nothing here, while a count of 4 earns only this
     * method's title.
     */
    public static List getSpeedAchievements(Context context, SpotScore spotScore) {
        List list = new ArrayList();
        if (spotScore.getCategory() == 2) {
            int count = spotScore.getCategoryCount(2);
            if (count == 2) {
                list.add(context.getString(R.string.achievement_2_super_fast_answers_in_one_game));
            } else if (count == 4) {
                list.add(context.getString(R.string.achievement_4_super_fast_answers_in_one_game));
            } else if (count == 6) {
                list.add(context.getString(R.string.achievement_6_super_fast_answers_in_one_game));
            }
        }
        if (spotScore.getCategory() == 1) {
            int count = spotScore.getCategoryCount(1);
            if (count == 2) {
                list.add(context.getString(R.string.achievement_2_fast_answers_in_one_game));
            } else if (count == 4) {
                list.add(context.getString(R.string.achievement_4_fast_answers_in_one_game));
            } else if (count == 6) {
                list.add(context.getString(R.string.achievement_6_fast_answers_in_one_game));
            }
        }
        return list;
    }

}
