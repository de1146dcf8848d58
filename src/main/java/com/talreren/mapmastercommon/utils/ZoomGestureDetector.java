/*
 * Base for touch detectors that report zoom steps, with an int state shared by subclasses;
 * create() always returns a PinchGestureDetector because isMultiTouchSupported returns true.
 */
package com.talreren.mapmastercommon.utils;

import android.view.MotionEvent;

public abstract class ZoomGestureDetector {
    /**
     * Stays 0 until a subclass sets it; PinchGestureDetector sets 1.
     */
    protected int state;

    public static ZoomGestureDetector create() {
        return isMultiTouchSupported() ? new PinchGestureDetector() : new SingleTouchGestureDetector();
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public abstract int onTouchEvent(MotionEvent event);

    public static boolean isMultiTouchSupported() {
        return true;
    }
}
