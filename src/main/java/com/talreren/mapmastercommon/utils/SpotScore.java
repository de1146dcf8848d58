/*
 * Scores a player's answers one at a time and keeps a running total. Each scoring call sets
 * points, a bonus and a category from 0 (lowest) to 2 (highest), adds points plus bonus to
 * totalScore and bumps that category's count. Key 3 of categoryCounts holds the current streak of
 * top-category answers, and instances sort by totalScore, highest first.
 */
package com.talreren.mapmastercommon.utils;

import android.util.SparseIntArray;

public class SpotScore implements Comparable {
    private String name;
    private int index;
    private int levelNumber;
    private Spot location;
    private int position;
    private int bonus;
    private int category;
    private int points;
    private SparseIntArray categoryCounts;
    private int totalScore = 0;

    private void incrementBonusStreak() {
        int bonusStreak;
        // category still holds the previous answer's category because callers update it
        // afterwards, so three top answers in a row give streaks 1, 2, 3; a fresh instance starts
        // at category 0, so its first top answer gives 1.
        if (category == 2)
            bonusStreak = categoryCounts.get(3) + 1;
        else
            bonusStreak = 1;

        categoryCounts.put(3, bonusStreak);
    }

    private void incrementCategoryCount() {
        int count = categoryCounts.get(category) + 1;
        categoryCounts.put(category, count);
    }

    private void resetBonusStreak() {
        categoryCounts.put(3, 0);
    }

    public void scoreByElapsed(int elapsedMs) {
        points = elapsedMs;
        bonus = 0;
        // Larger values score better; values below 700 leave the streak unchanged, unlike the
        // other scoring methods.
        if (elapsedMs >= 800) {
            incrementBonusStreak();
            category = 2;
            bonus = 100;
        } else if (elapsedMs >= 700) {
            category = 1;
            bonus = 50;

            resetBonusStreak();
        } else {
            category = 0;
        }
        totalScore = totalScore + points + bonus;
        incrementCategoryCount();
    }

    /**
     * Works in whole kilometres by truncation: an initial 800000 and a remaining 15500 give 800 -
     * 15 = 785 points. Since 15 km is within 20, the bonus doubles that and totalScore grows by
     * 1570. Returns points without the bonus.
     */
    public int scoreByDistance(int remainingDistanceMeters, int initialDistanceMeters) {
        int initialDistanceKilometers = initialDistanceMeters / 1000;
        int remainingDistanceKilometers = remainingDistanceMeters / 1000;

        points = initialDistanceKilometers - remainingDistanceKilometers;
        bonus = 0;
        // A remaining distance larger than the initial one scores 0 rather than a negative value.
        if (points < 0)
            points = 0;

        if (remainingDistanceKilometers <= 20) {
            incrementBonusStreak();
            category = 2;
            bonus = points;
        } else if (remainingDistanceKilometers <= 100) {
            category = 1;
            bonus = 100;
            resetBonusStreak();
        } else {
            category = 0;
            resetBonusStreak();
        }
        totalScore = totalScore + points + bonus;
        incrementCategoryCount();

        return points;
    }

    /**
     * Same scheme as scoreByElapsed but with thresholds 1800 and 1700, and every non-top answer
     * resets the streak.
     */
    public void scoreByLongElapsed(int elapsedMs) {
        points = elapsedMs;
        bonus = 0;
        if (elapsedMs >= 1800) {
            incrementBonusStreak();
            category = 2;
            bonus = 100;
        } else {
            if (elapsedMs >= 1700) {
                category = 1;
                bonus = 50;
            } else {
                category = 0;
            }
            resetBonusStreak();
        }
        totalScore = totalScore + points + bonus;
        incrementCategoryCount();
    }

    /**
     * Orders higher totals first, so sorting a list puts the leader at index 0.
     */
    public int compareByTotal(SpotScore other) {
        int ownTotal = totalScore;
        int otherTotal = other.totalScore;
        int result;
        if (ownTotal > otherTotal)
            result = -1;
        else if (ownTotal < otherTotal)
            result = 1;
        else
            result = 0;
        return result;
    }

    public int getBonus() {
        return bonus;
    }

    public int getPosition() {
        return position;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Covers only the latest answer, whereas getTotalScore is cumulative.
     */
    public int getTotalPoints() {
        return points + bonus;
    }

    public int getCategory() {
        return category;
    }

    public Spot getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getCategoryCount(int category) {
        return categoryCounts.get(category);
    }

    public int getTotalScore() {
        return totalScore;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setLocation(Spot location) {
        this.location = location;
    }

    public SpotScore(String name, int index, int level) {
        categoryCounts = new SparseIntArray();
        this.name = name;
        this.index = index;
        this.levelNumber = level;

        // Seeds all four keys with 0; SparseIntArray.get already returns 0 for absent keys.
        categoryCounts.put(0, 0);
        categoryCounts.put(1, 0);
        categoryCounts.put(2, 0);
        categoryCounts.put(3, 0);
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a SpotScore.
        return compareByTotal((SpotScore) o);
    }
}
