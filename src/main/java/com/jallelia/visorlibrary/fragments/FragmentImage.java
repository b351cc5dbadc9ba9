/*
 * Hosts an ImageBoardView for a single ImageData, following the same lifecycle as the gigapixel
 * fragment without hotspots, modes or a tile URL builder. The data comes from the saved state or
 * the arguments, and the view matrix is saved as nine floats and given back to the board when the
 * view is created again. The board's download callbacks show and hide a progress panel through
 * mUiHandler, and the board is disposed on configuration change before it is initialized again,
 * when the activity finishes, and in onDestroy.
 */
package com.jallelia.visorlibrary.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

public class FragmentImage extends Fragment implements IImageBoardActionListener {

    public static String PARAM_EXTRA_DATA = "data";
    public static String PARAM_EXTRA_MATRIX = "matrix";
    private ImageData mImageData = null;
    private ImageBoardView mCtrlImageBoardView = null;
    private FrameLayout mFlProgress = null;
    /**
     * Bound to the looper of the thread that constructed the fragment; the progress panel changes
     * run there.
     */
    private Handler mUiHandler = new Handler();

    public FragmentImage() {

    }

    public static FragmentImage newInstance(ImageData data) {
        FragmentImage oFragment = new FragmentImage();
        Bundle oArguments = new Bundle();
        oArguments.putParcelable(PARAM_EXTRA_DATA, data);
        oFragment.setArguments(oArguments);
        return oFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments from newInstance.
        if (savedInstanceState != null) {
            mImageData = savedInstanceState.getParcelable(PARAM_EXTRA_DATA);
        } else {
            mImageData = getArguments().getParcelable(PARAM_EXTRA_DATA);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PARAM_EXTRA_DATA, mImageData);
        // getCurrentMatrix1 supplies the matrix that onCreateView later restores through
        // setImageMatrix; nothing is saved before the view exists.
        if (mCtrlImageBoardView != null) {
            float[] values = new float[9];
            mCtrlImageBoardView.getCurrentMatrix1().getValues(values);
            outState.putFloatArray(PARAM_EXTRA_MATRIX, values);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCtrlImageBoardView != null) {
            // Unlike the gigapixel fragment, the whole board is disposed, not only its bitmaps,
            // before initialize runs again with the same data.
            mCtrlImageBoardView.dispose();
            mCtrlImageBoardView.initialize(mImageData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Here dispose runs at once rather than after a delay; onDestroy disposes the board again.
        if (getActivity().isFinishing()) {
            if (mCtrlImageBoardView != null) {
                mCtrlImageBoardView.dispose();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View oView = inflater.inflate(R.layout.fragment_image, container, false);
        oView.setBackgroundColor(Color.BLUE);
        mCtrlImageBoardView = (ImageBoardView) oView.findViewById(R.id.ctrlBoardView);
        mCtrlImageBoardView.setBackgroundColor(Color.RED);
        mCtrlImageBoardView.setActionListener(this);
        // Missing matrix values leave the identity Matrix, which is also used on first creation.
        if (savedInstanceState != null) {
            float[] values = savedInstanceState.getFloatArray(PARAM_EXTRA_MATRIX);
            Matrix matrix = new Matrix();
            if (values != null) {
                matrix.setValues(values);
            }
            mCtrlImageBoardView.setImageMatrix(matrix);
        } else {
            mCtrlImageBoardView.setImageMatrix(new Matrix());
        }
        mCtrlImageBoardView.initialize(mImageData);
        mFlProgress = (FrameLayout) oView.findViewById(R.id.flProgress);
        mFlProgress.setVisibility(View.GONE);
        return oView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCtrlImageBoardView != null) {
            mCtrlImageBoardView.dispose();
        }
    }

    @Override
    public void onStartImagesInternetDownload() {
        // The thread only posts the change, so setVisibility itself runs on mUiHandler's thread.
        if (mFlProgress.getVisibility() != View.VISIBLE) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mFlProgress.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onEndImagesInternetDownload() {
        // The panel starts GONE, which is not INVISIBLE, so the first end callback still hides it
        // as INVISIBLE.
        if (mFlProgress.getVisibility() != View.INVISIBLE) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mFlProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Centering and drag callbacks are accepted with no action.
     */
    @Override
    public void onStartCentering() {

    }

    @Override
    public void onEndCentering() {

    }

    @Override
    public void onCentering(float fScolBar, PointF pVisorOffset) {

    }

    /**
     * Returns no bitmap.
     */
    @Override
    public Bitmap getScreenShot() {
        return null;
    }

    @Override
    public void onDragEndEvent(float fScolBar, PointF pVisorOffset) {

    }

}
