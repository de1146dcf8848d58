/*
 * Converts between latitude/longitude and pixel positions on a square Web Mercator map of
 * 256·2^scale pixels. It also draws circles around a Spot as rings of pixel points, measures
 * great-circle distance and builds tile keys; latLngToTile and tileToSpot both size the map
 * through getMapSize.
 */
package com.talreren.mapmastercommon.utils;

public abstract class MercatorProjection {
    private static double clamp(double x, double min, double max) {
        return Math.min(Math.max(x, min), max);
    }

    /**
     * Walks bearings 0 to 360 degrees with the spherical destination-point formula, so index 360
     * repeats index 0 and closes the ring; radius is in metres along the sphere.
     */
    public static TilePoint[] circlePoints(Spot spot, int radius, int map_scale) {
        double latRadians = spot.getLatitude() * Math.PI / 180d;
        double lngRadians = spot.getLongitude() * Math.PI / 180d;
        // The equatorial radius in metres, used as the radius of a sphere.
        double earthRadius = 6378137d;
        double sinLat;
        double cosLat;
        double sinDistance;
        double cosDistance;
        double lat;
        double lng;
        double d = Float.valueOf(radius) / earthRadius;
        TilePoint[] points = new TilePoint[361];
        for (int i = 0; i <= 360; i++) {
            double bearing = i * Math.PI / 180d;
            sinLat = Math.sin(latRadians);
            cosLat = Math.cos(latRadians);
            sinDistance = Math.sin(d);
            cosDistance = Math.cos(d);
            lat = Math.asin(sinLat * cosDistance + cosLat * sinDistance * Math.cos(bearing));
            lng = lngRadians + Math.atan2(Math.sin(bearing) * sinDistance * cosLat, cosDistance - sinLat * Math.sin(lat));
            points[i] = latLngToTile(lat * 180d / Math.PI, lng * 180d / Math.PI, map_scale);
        }
        return points;
    }

    /**
     * Uses the spherical law of cosines in float precision and truncates to whole metres; if
     * rounding pushes the cosine sum above 1, acos yields NaN and the int cast returns 0.
     */
    public static int distanceMeters(Spot latLng1, Spot latLng2) {
        // Dividing by 57.295647 turns degrees into radians.
        float lat1 = (float) latLng1.getLatitude() / 57.295647F;
        float long1 = (float) (latLng1.getLongitude() / 57.295647F);
        float lat2 = (float) (latLng2.getLatitude() / 57.295647F);
        float long2 = (float) (latLng2.getLongitude() / 57.295647F);
        float earthRadius = 6378137f;
        return (int) ((float) Math.acos(Math.cos(lat1) * Math.cos(long1) * Math.cos(lat2) * Math.cos(long2) + Math.cos(lat1) * Math.sin(long1) * Math.cos(lat2) * Math.sin(long2) + Math.sin(lat1) * Math.sin(lat2)) * earthRadius);
    }

    private static TilePoint latLngToTile(double latitude, double longitude, int mapScale) {
        // Latitudes are clamped to the Mercator limit where the map becomes square, and y runs
        // from 0 at the top to 1 at the bottom; latitude 0 gives y = 0.5.
        double latitude_max = 85.05112878d;
        double clat = clamp(latitude, -latitude_max, latitude_max);
        double clon = clamp(longitude, -180d, 180d);
        double x = (clon + 180.0) / 360.0;
        double sinLatitude = Math.sin(clat * Math.PI / 180d);
        double y = 1.0 - (0.5 - Math.log((1 - sinLatitude) / (sinLatitude + 1)) / (4 * Math.PI));
        double map_size = getMapSize(mapScale);
        // x is rounded to the nearest pixel while y is truncated; at scale 0, longitude 0 gives
        // 128.5, which truncates to 128.
        return new TilePoint((int) (x * map_size + 0.5), (int) (y * map_size));
    }

    public static TilePoint spotToTile(Spot spot, int mapScale) {
        return latLngToTile(spot.getLatitude(), spot.getLongitude(), mapScale);
    }

    public static int getMapSize(int mapScale) {
        return (int) Math.pow(2.0, mapScale) * 256;
    }

    /**
     * Inverse of latLngToTile: pixels are first clamped into the map, and the result goes through
     * the Spot constructor, which rounds to four decimals; y at half the map size gives latitude
     * 0.
     */
    public static Spot tileToSpot(int x, int y, int mapScale) {
        double map_size = getMapSize(mapScale);
        x = (int) clamp(x, 0, map_size - 1);
        y = (int) clamp(y, 0, map_size - 1);
        double xx = x / map_size - 0.5;
        double yy = 0.5 - (y / map_size);
        double latitude = 90.0 - 360 *  Math.atan(Math.exp(-yy * 2 * Math.PI)) / Math.PI;
        double longitude = 360 * xx;
        return new Spot(latitude, longitude);
    }

    /**
     * Groups pixels into 256-pixel tiles; symbol m, x 600, y 300 and scale 2 give m2x2y1.
     */
    public static String tileKey(String symbol, int x, int y, int mapScale) {
        int tileX = x / 256;
        int tileY = y / 256;
        return symbol + mapScale + "x" + tileX + "y" + tileY;
    }
}
