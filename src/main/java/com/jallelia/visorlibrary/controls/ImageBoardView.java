package com.jallelia.visorlibrary.controls;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IImageBoard;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageBoardView extends BaseImageViewBoardView implements  IDisposable, IImageBoard {

    private static final String TAG = ImageBoardView.class.getCanonicalName();

    private IImageBoardActionListener actionListener;
    private ImageBoardPresenter mImageBoardPresenter;
    private volatile AtomicBoolean mIsMoving = new AtomicBoolean(false);

    public ImageBoardView(Context context) {
        super(context);
        init();
    }

    public ImageBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setActionListener(IImageBoardActionListener actionListener){
        this.actionListener = actionListener;
    }

    @Override
    public float getWidthPicture() {
        return mImageBoardPresenter.getBitmapWidth();
    }

    @Override
    public float getHeightPicture() {
        return mImageBoardPresenter.getBitmapHeight();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        post(runnable);
    }

    @Override
    public void onZoomEndEvent(float scale, PointF point) {
        mImageBoardPresenter.centerPostZoom(scale, point, true);
        Log.d(TAG, "onZoomEndEvent");
        Log.d(TAG, "scale=" + String.valueOf(scale));
        Log.d(TAG, "origin=" + String.valueOf(point.x) + "," + String.valueOf(point.y));
    }

    @Override
    public void setImage(final Bitmap bimap, boolean erase) {
        if (erase) {
            setAlpha(0f);
            final ImageView self = this;
            animate().alpha(1.0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setImageBitmap(bimap);
                    self.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    self.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            setImageBitmap(bimap);
        }
    }

    @Override
    public void onTouchDownEvent() {
        mImageBoardPresenter.cancelAnimations();
    }

    @Override
    public void onDragEndEvent(float relativeAbsoluteX, PointF pRelativePointValue) {
        if (actionListener != null)
        actionListener.onDragEndEvent(relativeAbsoluteX, new PointF(pRelativePointValue.x, pRelativePointValue.y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mIsMoving.get())
            return super.onTouchEvent(event);
        return true;
    }

    private void init() {
        if (isInEditMode())
            return;
        mImageBoardPresenter = new ImageBoardPresenter(getContext(), this);
    }

    @Override
    public void dispose() {
        if (mImageBoardPresenter != null) {
            mImageBoardPresenter.cancelAnimations();
            mImageBoardPresenter.dispose();
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    @Override
    public void startImageDownload(boolean todoSilenty) {
        if (actionListener != null && !todoSilenty)
            actionListener.onStartImagesInternetDownload();
    }

    @Override
    public void endImageDownload(boolean todoSilenty) {
        if (actionListener != null && !todoSilenty)
            actionListener.onEndImagesInternetDownload();
    }

    @Override
    public void onStartCentering() {
        if (actionListener != null)
            actionListener.onStartCentering();
    }

    @Override
    public void onCentering(float scale, PointF origin) {
        if (actionListener != null)
            actionListener.onCentering(scale, new PointF(origin.x, origin.y));
    }

    @Override
    public void onEndCentering() {
        if (actionListener != null)
            actionListener.onEndCentering();
    }

    @Override
    public void initialize(final ImageData imageData) {
        post(new Runnable() {
            @Override
            public void run() {
                mImageBoardPresenter.initialize(imageData.getUrl(), imageData.getMethodToDownload());
            }
        });
    }

    @Override
    public Matrix getCurrentMatrix1() {
        return getImageMatrix();
    }

    @Override
    public void setCurrentMatrix1(final Matrix matrix) {
        post(new Runnable() {
            @Override
            public void run() {
                setImageMatrix(matrix);
            }
        });
    }

    @Override
    public float getMaxScale() {
        return 1.0f;
    }

    @Override
    public void needInvalidate() {
        invalidate();
    }

    @Override
    public void needPostInvalidate() {
        postInvalidate();
    }

    @Override
    public void IsMoving(boolean isMoving) {
        mIsMoving.set(isMoving);
    }
}
