/*
 * Reports zoom steps from a two-finger pinch: when a second pointer goes down, the detector
 * records the starting span and enters state 1, and later moves compare the current span with that
 * start.
 */
package com.talreren.mapmastercommon.utils;

import android.view.MotionEvent;

public class PinchGestureDetector extends ZoomGestureDetector {
    private double currentSpan;
    private double initialSpan;

    /**
     * Distance in pixels between the first two pointers; callers must ensure at least two are
     * down.
     */
    private double getPointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    // Returns 2 when the pointers spread apart, 3 when they pinch together,
    // 5 when a pointer is lifted and 4 otherwise. State 1 marks a pinch in progress.
    @Override
    public int onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action)
        {
            default:
                break;

            case MotionEvent.ACTION_MOVE:
                if (state == 1)
                {
                    // An initialSpan of 0 means this pinch has already reported a step, so further
                    // moves are ignored until another pointer goes down.
                    if (event.getPointerCount() < 2 || initialSpan == 0.0)
                    {
                        break;
                    }
                    currentSpan = getPointerDistance(event);
                    // A change of 100 pixels or more in either direction counts; from a start of
                    // 200, a span of 310 returns 2 and a span of 95 returns 3.
                    if (currentSpan - initialSpan >= 100)
                    {
                        initialSpan = 0.0;
                        return 2;
                    }
                    if (currentSpan - initialSpan <= -100)
                    {
                        initialSpan = 0.0;
                        return 3;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2)
                {
                    initialSpan = getPointerDistance(event);
                    setState(1);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The state stays at 1 here; only initialSpan blocks repeated reports.
                return 5;
        }
        return 4;
    }
}
