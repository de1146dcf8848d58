/*
 * Abstract per-Context icon size; create returns TieredMemoryCacheSizer because isAvailable always
 * returns true.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

public abstract class IconSize {

    public abstract int getSize(Context context);

    public static boolean isAvailable() {
        return true;
    }

    public static IconSize create() {
        return isAvailable() ? new TieredMemoryCacheSizer() : new FixedIconSize();
    }
}
