/*
 * IconSize whose getSize ignores the Context and always returns 24.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

public class FixedIconSize extends IconSize {

    @Override
    public int getSize(Context context) {
        return 24;
    }

}
