/*
 * A Spot that also caches one TilePoint per zoom level, keyed by the zoom int.
 */
package com.talreren.mapmastercommon.utils;

import android.util.SparseArray;

public class ZoomedSpot extends Spot {
    SparseArray<TilePoint> pointsByZoom = new SparseArray<>();

    /**
     * Returns null for a zoom with nothing stored.
     */
    public TilePoint getPointsForZoom(int zoom) {
        return pointsByZoom.get(zoom);
    }

    public void putPointsForZoom(int zoom, TilePoint tilePoint) {
        // append is fastest for increasing zooms and replaces the point when the zoom is already
        // present.
        pointsByZoom.append(zoom, tilePoint);
    }

    /**
     * Prints the cached points but omits layout and nameOnMap; the cache plays no part in equals
     * or hashCode.
     */
    @Override
    public String toString() {
        return "PreZoomedSpot{" +
                "zoomLevelPoints=" + pointsByZoom +
                ", name='" + name + '\'' +
                ", helper='" + helper + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", includeHelper=" + includeHelper +
                ", nameOnFlag=" + nameOnFlag +
                '}';
    }
}
