package com.talreren.mapmastercommon.utils;

import android.view.MotionEvent;

public class PinchGestureDetector extends ZoomGestureDetector {
    private double currentSpan;
    private double initialSpan;

    private double getPointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    // Returns 2 when the pointers spread apart, 3 when they pinch together,
    // 5 when a pointer is lifted and 4 otherwise. State 1 marks a pinch in progress.
    @Override
    public int onTouchEvent(MotionEvent motionevent) {
        // Masks off the pointer index bits so the action is one of the MotionEvent action codes.
        int action = motionevent.getAction() & 255;
        switch (action)
        {
            default:
                break;

            case 2: // ACTION_MOVE
                if (state == 1)
                {
                    // A span of 0 marks a gesture already reported; later moves report nothing
                    // until a new pointer goes down.
                    if (motionevent.getPointerCount() < 2 || initialSpan == 0.0D)
                    {
                        break;
                    }
                    currentSpan = getPointerDistance(motionevent);
                    // The span must change by at least 100 pixels; clearing initialSpan means one
                    // gesture yields only one zoom result.
                    if (currentSpan - initialSpan >= 100D)
                    {
                        initialSpan = 0.0D;
                        return 2;
                    }
                    if (currentSpan - initialSpan <= -100D)
                    {
                        initialSpan = 0.0D;
                        return 3;
                    }
                }
                break;

            case 5: // ACTION_POINTER_DOWN
                // Records the starting distance between the first two pointers and arms the pinch
                // state.
                if (motionevent.getPointerCount() >= 2)
                {
                    initialSpan = getPointerDistance(motionevent);
                    setState(1);
                }
                break;

            case 6: // ACTION_POINTER_UP
                return 5;
        }
        return 4;
    }
}
