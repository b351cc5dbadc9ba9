/*
 * A touch listener that calls onLeftToRightSwipe when a finger lifts more than 100 px to the right
 * of where it went down and the move was more horizontal than vertical. That hook is empty here.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.view.MotionEvent;
import android.view.View;

/**
 * Detecta el gesto de deslizar horizontalmente sobre una vista
 */
public class OnSwipeGestureListener implements View.OnTouchListener {

    private static final int MIN_DISTANCE = 100;

    private float mDownX;
    private float mDownY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = motionEvent.getX();
                mDownY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = motionEvent.getX() - mDownX;
                float deltaY = motionEvent.getY() - mDownY;
                // For example, down at (50,300) and up at (200,340) gives deltaX 150, which is
                // more than 100 and more than 40, so the swipe fires. A leftward move gives a
                // negative deltaX and never fires.
                if (deltaX > MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
                    onLeftToRightSwipe(view);
                }
                break;
        }
        // This always returns false, so the view's own handling still runs. ACTION_UP arrives here
        // only if the view itself consumes ACTION_DOWN, for example when it is clickable.
        return false;
    }

    public void onLeftToRightSwipe(View view) {
    }
}
