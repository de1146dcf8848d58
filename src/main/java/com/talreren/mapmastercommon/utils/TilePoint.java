package com.talreren.mapmastercommon.utils;

/**
 * A point in world pixels at one zoom level, as MercatorProjection projects it.
 */
public class TilePoint {
    /**
     * Final fields, so a projected point never changes.
     */
    private final int x;
    private final int y;

    public TilePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
