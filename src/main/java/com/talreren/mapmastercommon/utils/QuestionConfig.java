/*
 * Holds the setup and running counters of one question round. The constructor picks a remaining
 * count, a distance and a map center from the type string, then narrows the distance and sets time
 * limits from the difficulty. Callers then update hits, remaining and the hint flag as play goes
 * on.
 */
package com.talreren.mapmastercommon.utils;

public class QuestionConfig {
    private Spot center;
    private int difficulty;
    private int distance = 0;
    private boolean hintUsed = false;
    private int hits = 0;
    private int remaining = 0;
    private int timeLimit = 0;
    private boolean timed = true;
    private String type;

    public void incrementHits() {
        hits++;
    }

    public String getType() {
        return type;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public Spot getCenter() {
        return center;
    }

    public int getHits() {
        return hits;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getDistance() {
        return distance;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public boolean isHintUsed() {
        return hintUsed;
    }

    public boolean isTimed() {
        return timed;
    }

    /**
     * There is no lower bound, so remaining can go below zero.
     */
    public void decrementRemaining() {
        remaining--;
    }

    public void setHintUsed(boolean hintUsed) {
        this.hintUsed = hintUsed;
    }

    public QuestionConfig(String type, int difficulty) {

        this.difficulty = difficulty;
        this.type = type;

        // type must be non-null. Centers for the listed types equal those of
        // SpotCoordinates.getSpotForType, but unlisted types such as europe_country get the origin
        // here, unlike there.
        if (type.equals("asia_capital")) {
            remaining = 8;
            distance = 800000;
            center = new Spot(34.5971d, 76.2891d);
        } else if (type.equals("northamerica_state_capital")) {
            remaining = 8;
            distance = 600000;
            center = new Spot(38.8226d, -100.5469d);
        } else if (type.equals("americas_capital")) {
            remaining = 8;
            distance = 600000;
            center = new Spot(15.7643d, -79.7357d);
        } else if (type.equals("oceania_capital")) {
            remaining = 5;
            distance = 600000;
            center = new Spot(-9.6225d, 133.418d);
        } else if (type.equals("africa_capital")) {
            remaining = 10;
            distance = 800000;
            center = new Spot(12.5546d, 17.754d);
        } else if (type.equals("global_famousspot")) {
            remaining = 8;
            distance = 600000;
            center = new Spot(0, 0);
        } else if (type.equals("europe_capital")) {
            remaining = 6;
            distance = 600000;
            center = new Spot(55.6666d, 13.35d);
        } else if (type.equals("northamerica_largecity")) {
            remaining = 8;
            distance = 600000;
            center = new Spot(38.8226d, -100.5469d);
        } else if (type.equals("global_mountain")) {
            remaining = 5;
            distance = 600000;
            center = new Spot(0d, 0d);
        } else {
            remaining = 6;
            distance = 600000;
            center = new Spot(0d, 0d);
        }

        // Harder levels shrink the distance: asia_capital at difficulty 2 ends with 800000 -
        // 400000 = 400000, and a 600000 type ends with 200000. Any difficulty other than 0, 1 or 2
        // keeps timeLimit 0, timed true and the unreduced distance.
        if (difficulty == 0) {
            timeLimit = 25000;
            timed = true;
        } else if (difficulty == 1) {
            timeLimit = 20000;
            timed = true;
            distance -= 200000;
        } else if (difficulty == 2) {
            timeLimit = 15000;
            // Difficulty 2 turns timing off even though timeLimit is still set to 15000.
            timed = false;
            distance -= 400000;
        }
    }
}
