/*
 * Chooses a map center for a target type, pairing each region's capital and country types on one
 * point.
 */
package com.talreren.mapmastercommon.utils;

public abstract class SpotCoordinates {
    public static Spot getSpotForType(String targetType) {
        // Each result is built through the rounding constructor, so coordinates keep at most four
        // decimals.
        Spot spot = new Spot(0d, 0d);
        // null and any unlisted type, such as river or global_mountain, get the origin (0, 0).
        if (targetType == null) return spot;

        if ("europe_capital".equals(targetType) || "europe_country".equals(targetType)) {
            spot = new Spot(55.6666d, 13.35d);
        } else if ("asia_capital".equals(targetType) || "asia_country".equals(targetType)) {
            spot = new Spot(34.5971d, 76.2891d);
        } else if ("northamerica_state_capital".equals(targetType) || "us_state".equals(targetType) ||
                "northamerica_largecity".equals(targetType)) {
            // North America covers state capitals, US states and large cities alike.
            spot = new Spot(38.8226d, -100.5469d);
        } else if ("americas_capital".equals(targetType) || "americas_country".equals(targetType)) {
            spot = new Spot(15.7643d, -79.7357d);
        } else if ("oceania_capital".equals(targetType) || "oceania_country".equals(targetType)) {
            spot = new Spot(-9.6225d, 133.418d);
        } else if ("africa_capital".equals(targetType) || "africa_country".equals(targetType)) {
            spot = new Spot(12.5546d, 17.754d);
        }
        return spot;
    }
}
