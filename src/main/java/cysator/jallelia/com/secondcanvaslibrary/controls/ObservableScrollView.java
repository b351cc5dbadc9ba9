/*
 * A ScrollView that passes every change of scroll position to one optional listener and can stop
 * responding to touch. When scrolling is disabled, both touch handlers return false without
 * calling ScrollView, so drags are not taken as scrolls. Calls such as scrollTo still move the
 * view and still notify the listener.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView que avisa de los cambios de scroll y permite desactivar el scroll
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollViewListener mOnScrollViewListener;
    /**
     * This is true by default. It affects only touch input.
     */
    private boolean mScrollingEnabled = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        mOnScrollViewListener = onScrollViewListener;
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional. It is called after super, so the view's scroll position is
        // already updated when the listener reads it.
        if (mOnScrollViewListener != null) {
            mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, super is skipped, so ScrollView never records the drag start
        // and never takes the gesture from its children.
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also means the view does not claim the touch stream, so later events of
        // that gesture are not delivered to it.
        return mScrollingEnabled && super.onTouchEvent(ev);
    }

    /**
     * Interface para avisar de los cambios de scroll
     */
    public interface OnScrollViewListener {
        void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt);
    }
}
