/*
 * Holds up to maxEntries bitmaps by key in least-recently-used order; when an insertion goes past
 * the limit, the eldest bitmap is recycled and its entry dropped.
 */
package com.talreren.mapmastercommon.utils;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache extends LinkedHashMap<String, Bitmap>  {

    private final int maxEntries;

    public BitmapLruCache(final int maxEntries) {
        // Access order (true) means a get() also refreshes an entry.
        super(maxEntries + 1, 1.1f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(final Map.Entry<String, Bitmap> eldest) {
        if (size() > maxEntries) {
            Bitmap bitmap = eldest.getValue();
            bitmap.recycle();
        }
        return size() > maxEntries;
    }
}
