/*
 * Describes a named map location with display options; equality and hashing use only name, helper,
 * latitude and longitude. Instances come either from the no-argument constructor plus setters,
 * where coordinates arrive as strings, or from the coordinate constructor used for clicked
 * positions.
 */
package com.talreren.mapmastercommon.utils;

import java.math.BigDecimal;
import java.util.Objects;

public class Spot {
    /**
     * Layout values are only stored and printed here.
     */
    public enum SpotLayout {
        a, b, l, r
    }

    /**
     * The fields other than layout are package-private, so ZoomedSpot can read them.
     */
    String name;
    String helper;
    String nameOnMap;
    double latitude;
    double longitude;
    private SpotLayout layout = SpotLayout.a;
    boolean includeHelper = false;
    boolean nameOnFlag = false;

    public Spot() {
    }

    public Spot(double latitude, double longitude) {
        this.name = "clicked_spot";
        // ROUND_UP rounds away from zero at four decimals, so 12.34561 becomes 12.3457 and
        // -12.34561 becomes -12.3457. BigDecimal takes the exact binary value, so 0.1, stored just
        // above one tenth, becomes 0.1001.
        this.latitude = new BigDecimal(latitude).setScale(4, BigDecimal.ROUND_UP).doubleValue();
        this.longitude = new BigDecimal(longitude).setScale(4, BigDecimal.ROUND_UP).doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o)
            return true;
        // instanceof lets a ZoomedSpot equal a plain Spot with the same four fields.
        if (!(o instanceof Spot))
            return false;
        Spot spot = (Spot) o;
        // Double.compare treats NaN as equal to itself but 0.0 and -0.0 as different; layout,
        // nameOnMap and the flags are not compared.
        if (Double.compare(spot.getLongitude(), getLongitude()) == 0) {
            if (Double.compare(spot.getLatitude(), getLatitude()) == 0) {
                if (Objects.equals(getName(), spot.getName())) {
                    if (Objects.equals(getHelper(), spot.getHelper()))
                        result = true;
                    else
                        result = false;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent.
        return Objects.hash(getName(), getHelper(), getLongitude(), getLatitude());
    }

    @Override
    public String toString() {
        return "Spot{" +
                "layout=" + layout +
                ", name='" + name + '\'' +
                ", helper='" + helper + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", includeHelper=" + includeHelper +
                ", nameOnFlag=" + nameOnFlag +
                ", nameOnMap='" + nameOnMap + '\'' +
                '}';
    }

    public String getHelper() {
        return helper;
    }

    public double getLatitude() {
        return latitude;
    }

    public SpotLayout getLayout() {
        return layout;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getNameOnMap() {
        return nameOnMap;
    }

    public boolean isIncludeHelper() {
        return includeHelper;
    }

    public boolean isNameOnFlag() {
        return nameOnFlag;
    }

    public void setHelper(String helper) {
        this.helper = helper;
    }

    public void setIncludeHelper(boolean includeHelper) {
        this.includeHelper = includeHelper;
    }

    /**
     * The string is parsed as-is, without the four-decimal rounding the constructor applies; a
     * malformed string throws NumberFormatException and null throws NullPointerException.
     */
    public void setLatitude(String latitude) {
        this.latitude = Double.parseDouble(latitude);
    }

    public void setLayout(SpotLayout layout) {
        this.layout = layout;
    }

    public void setLongitude(String longitude) {
        this.longitude = Double.parseDouble(longitude);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameOnFlag(boolean nameOnFlag) {
        this.nameOnFlag = nameOnFlag;
    }

    public void setNameOnMap(String nameOnMap) {
        this.nameOnMap = nameOnMap;
    }
}
