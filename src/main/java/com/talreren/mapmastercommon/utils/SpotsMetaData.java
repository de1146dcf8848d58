/*
 * Describes a group of spots by continent, spot type and size, and joins the first two into a
 * lookup key.
 */
package com.talreren.mapmastercommon.utils;

public class SpotsMetaData {
    private String continent;
    private String spotType;
    private int size;

    public String getContinent() {
        return continent;
    }

    /**
     * With continent europe and spot type capital, the key is europe_capital; a null part appears
     * as the text null.
     */
    public String getKey() {
        return continent + "_" + spotType;
    }

    public int getSize() {
        return size;
    }

    public String getSpotType() {
        return spotType;
    }

    public SpotsMetaData(String continent, String spotType, int size) {
        this.continent = continent;
        this.spotType = spotType;
        this.size = size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a
        // SpotsMetaData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SpotsMetaData other = (SpotsMetaData) obj;
        // continent and spotType are compared null-safely, and size must match too.
        if (continent == null) {
            if (other.continent != null) {
                return false;
            }
        } else if (!continent.equals(other.continent)) {
            return false;
        }
        if (size != other.size) {
            return false;
        }

        if (spotType == null) {
            return other.spotType == null;
        } else return spotType.equals(other.spotType);
    }

    @Override
    public String toString() {
        return "SpotsMetaData [continent=" + continent + ", spotType=" + spotType + ", size=" + size
                + "]";
    }
}
