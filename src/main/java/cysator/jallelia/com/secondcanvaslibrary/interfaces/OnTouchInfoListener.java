/*
 * Callback contract for passing a MotionEvent on to another handler.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.view.MotionEvent;

public interface OnTouchInfoListener {
    void dispatchVisorTouchEvent(MotionEvent event);
}
