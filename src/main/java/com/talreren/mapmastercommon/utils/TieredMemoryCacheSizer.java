/*
 * Picks a size from the device's per-app memory class in megabytes, as reported by
 * ActivityManager. The bounds 16, 24, 32, 48 and 64 are inclusive, so a class of 48 gives 96 and
 * anything above 64 gives 240.
 */
package com.talreren.mapmastercommon.utils;

import android.app.ActivityManager;
import android.content.Context;

public class TieredMemoryCacheSizer extends IconSize {
    @Override
    public int getSize(Context context) {
        int memoryClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int size;
        // Each tier raises the size by 24 until the top tier, which jumps to 240.
        if (memoryClass <= 16) {
            size = 24;
        } else {
            if (memoryClass <= 24) {
                size = 48;
            } else {
                if (memoryClass <= 32) {
                    size = 72;
                } else {
                    if (memoryClass <= 48) {
                        size = 96;
                    } else {
                        if (memoryClass <= 64) {
                            size = 120;
                        } else {
                            size = 240;
                        }
                    }
                }
            }
        }

        return size;
    }
}
