/*
 * A scroll view that lets the content be pulled past its top edge by a fixed, density-scaled
 * distance and allows no overscroll once the view is scrolled down. Each constructor stores the
 * context and computes that pixel limit. overScrollBy picks the vertical limit from the current
 * scrollY, passes it to an optional listener, then hands it to the superclass. Unconsumed nested
 * flings are run by the view itself when overscroll mode is ALWAYS.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

/**
 * Clase ScrollView que incluye el efecto de rebote tipo iOS
 */
public class BounceScrollView extends ObservableScrollView {
    /**
     * Base overscroll distance in density-independent units; initBounceScrollView converts it to
     * pixels once.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 150;

    private OnBounceScrollViewListener mOnBounceScrollViewListener;
    private int mMaxYOverscrollDistance;
    private Context mContext;

    public void setOnBounceScrollViewListener(OnBounceScrollViewListener onBounceScrollViewListener) {
        mOnBounceScrollViewListener = onBounceScrollViewListener;
    }

    public BounceScrollView(Context context) {
        super(context);
        this.mContext = context;
        initBounceScrollView();
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initBounceScrollView();
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initBounceScrollView();
    }

    /**
     * Runs after super in each constructor. For example, density 2.0 gives (int)(2.0 * 150) = 300
     * px, and density 1.5 gives 225.
     */
    private void initBounceScrollView() {
        //Aplicar la densidad de píxeles de la superficie al valor máximo de scroll
        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float density = metrics.density;

        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    /**
     * Only logs and never calls super, so the inherited handling of a child's focus request,
     * including any scrolling to the focused child, is skipped.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        Log.i("BounceScrollView","requestChildFocus: ");
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        Log.i("SCROLLING","overScrollBy: scrollY=" + scrollY);

        // At or above the top edge, the vertical limit becomes mMaxYOverscrollDistance in place of
        // the caller's maxOverScrollY. Once the view is scrolled down the limit is 0, so there is
        // no bounce past the bottom.
        if(scrollY <= 0) {
            if(mOnBounceScrollViewListener != null) {
                //Si se requiere redibujar la vista. El valor de rebote(bounce) es constante
                mOnBounceScrollViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
            }

            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
        }
        else
        {
            if(mOnBounceScrollViewListener != null) {
                //Si se requiere redibujar la vista. El valor de rebote(bounce) es constante
                mOnBounceScrollViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
            }
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        Log.i("SCROLLING", "onOverScroll. scrollY="+scrollY+",clampedY="+clampedY);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Only when overscroll mode is ALWAYS and the fling wasn't consumed does the view fling
        // itself with the vertical velocity, truncated to int, and report the fling as handled.
        if ((getOverScrollMode() == OVER_SCROLL_ALWAYS) && consumed == false ) {
            Log.i("SCROLLING", "dispatchNestedFling 1");
            fling( (int) velocityY);
            return true;
        } else {
            Log.i("SCROLLING", "dispatchNestedFling 2");
            return super.dispatchNestedFling(velocityX, velocityY, consumed);
        }
    }

    /**
     * Interface para gestionar el overScrollBy en el scroll
     */
    public interface OnBounceScrollViewListener {
        public void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) ;
    }
}
