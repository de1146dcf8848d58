/*
 * Ignores all touch input and always returns 4, the no-step result of the pinch detector.
 */
package com.talreren.mapmastercommon.utils;

import android.view.MotionEvent;

public class SingleTouchGestureDetector extends ZoomGestureDetector {
    @Override
    public int onTouchEvent(MotionEvent event) {
        return 4;
    }
}
