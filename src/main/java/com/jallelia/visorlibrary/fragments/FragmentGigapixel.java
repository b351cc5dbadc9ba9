/*
 * Hosts a GigapixelBoardView in a fragment and feeds it the gigapixel data, hotspots and modes
 * handed to newInstance. onCreate takes these from the saved state when there is one, otherwise
 * from the arguments. onCreateView builds the board with the saved view matrix, a tile URL builder
 * and the button handlers, and onSaveInstanceState writes the data and the current matrix back.
 * The board calls back through IGigapixelBoardActionListener, and the download callbacks show or
 * hide a progress panel on the handler's thread. The board is disposed when the activity finishes
 * and again in onDestroy.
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
import android.widget.Button;
import android.widget.FrameLayout;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.controls.GigapixelBoardView;
import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardActionListener;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.util.Locale;

public class FragmentGigapixel extends Fragment implements
        IGigapixelBoardActionListener {

    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState; the matrix key is
     * written only on save and read only in onCreateView.
     */
    public static String PARAM_EXTRA_DATA = "data";
    public static String PARAM_EXTRA_HOTSPOTS = "hotspots";
    public static String PARAM_EXTRA_MODES = "modos";
    public static String PARAM_EXTRA_MATRIX = "matrix";
    private GigapixelData mGigapixelData = null;
    private Hotspot[] mHotspots = null;
    private Mode[] mModes = null;
    private GigapixelBoardView mCtrlGigapixelBoardView = null;
    private FrameLayout mFlProgress = null;
    private Button mBtnTravelling1, mBtnTravelling2, mBtnTravelling3,
            mBtnTravelling4, mBtnTravelling5;
    private Button mBtnModo1, mBtnModo2, mBtnModo3;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructed the fragment; the progress panel and the delayed dispose run there.
     */
    private Handler mUiHandler = new Handler();

    public FragmentGigapixel() {

    }

    /**
     * Packs the three values into the arguments bundle, which onCreate reads when there is no
     * saved state; any array may be null, and the button handlers check for that.
     */
    public static FragmentGigapixel newInstance(GigapixelData data,
                                                Hotspot[] hotspots, Mode[] modes) {
        FragmentGigapixel oFragment = new FragmentGigapixel();
        Bundle oArguments = new Bundle();
        oArguments.putParcelable(PARAM_EXTRA_DATA, data);
        oArguments.putParcelableArray(PARAM_EXTRA_MODES, modes);
        oArguments.putParcelableArray(PARAM_EXTRA_HOTSPOTS, hotspots);
        oFragment.setArguments(oArguments);
        return oFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so values written by onSaveInstanceState are the
        // ones used after recreation.
        if (savedInstanceState != null) {
            mGigapixelData = savedInstanceState.getParcelable(PARAM_EXTRA_DATA);
            mHotspots = (Hotspot[]) savedInstanceState
                    .getParcelableArray(PARAM_EXTRA_HOTSPOTS);
            mModes = (Mode[]) savedInstanceState
                    .getParcelableArray(PARAM_EXTRA_MODES);
        } else {
            mGigapixelData = getArguments().getParcelable(PARAM_EXTRA_DATA);
            mHotspots = (Hotspot[]) getArguments().getParcelableArray(
                    PARAM_EXTRA_HOTSPOTS);
            mModes = (Mode[]) getArguments()
                    .getParcelableArray(PARAM_EXTRA_MODES);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PARAM_EXTRA_DATA, mGigapixelData);
        outState.putParcelableArray(PARAM_EXTRA_HOTSPOTS, mHotspots);
        // The matrix is saved only once the view exists; its nine values are the 3x3 Matrix read
        // with getValues.
        if (mCtrlGigapixelBoardView != null) {
            float[] values = new float[9];
            mCtrlGigapixelBoardView.getCurrentMatrix().getValues(values);
            outState.putFloatArray(PARAM_EXTRA_MATRIX, values);
        }
        outState.putParcelableArray(PARAM_EXTRA_MODES, mModes);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Frees the board's bitmaps and initializes it again with the same data and level as
        // onCreateView, but with false as the last flag; it is skipped while no view has been
        // created.
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.disposeAllBitmaps();
            mCtrlGigapixelBoardView
                    .initialize(mGigapixelData, 2, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when the activity is finishing is the board disposed, 500 ms later on mUiHandler;
        // onDestroy also calls dispose, so the board can receive it twice.
        if (getActivity().isFinishing()) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCtrlGigapixelBoardView != null) {
                        mCtrlGigapixelBoardView.dispose();
                    }
                }
            }, 500);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View oView = inflater.inflate(R.layout.fragment_gigapixel, container,
                false);
        oView.setBackgroundColor(Color.BLUE);
        mCtrlGigapixelBoardView = (GigapixelBoardView) oView
                .findViewById(R.id.ctrlBoardView);
        mCtrlGigapixelBoardView.setBackgroundColor(Color.RED);
        mCtrlGigapixelBoardView.setActionListener(this);
        // A saved state without matrix values, or no saved state at all, gives the board an
        // identity Matrix; otherwise the nine saved values are restored before initialize is
        // called.
        if (savedInstanceState != null) {
            float[] values = savedInstanceState
                    .getFloatArray(PARAM_EXTRA_MATRIX);
            Matrix matrix = new Matrix();
            if (values != null) {
                matrix.setValues(values);
            }
            mCtrlGigapixelBoardView.setMatrix(matrix);
        } else {
            mCtrlGigapixelBoardView.setMatrix(new Matrix());
        }
        mCtrlGigapixelBoardView.initialize(mGigapixelData, 2,
                true);
        mCtrlGigapixelBoardView
                .setDownloaderBitmapListener(new IDownloaderBitmap() {

                    // Builds a tile's remote and local names from the base entry. Spaces in the
                    // base URL become %20 and "level_col_row.jpg" is appended. For example, base
                    // "a b/", level 3, col 4 and row 5 give "a%20b/3_4_5.jpg", and the local path
                    // is the base local path plus "3_4_5.jpg". If the URL has no '/', lastIndexOf
                    // returns -1, so the whole URL becomes the file name.
                    @Override
                    public FileToDownload getUrlBitmap(FileToDownload file,
                                                       int nLevel, int nCol, int nRow) {
                        // Tile URL: base URL + "level_col_row.jpg"; local path keeps the tile file name
                        String sUrlFinal = file.getUrl()
                                .replace(" ", "%20")
                                .concat(String.format(Locale.getDefault(),
                                        "%d_%d_%d.jpg", nLevel, nCol, nRow));
                        String sLocalPathImage = file.getPathLocal()
                                .concat(sUrlFinal
                                        .substring(sUrlFinal.lastIndexOf('/') + 1));
                        return new FileToDownload(sUrlFinal, sLocalPathImage);
                    }
                });
        mFlProgress = (FrameLayout) oView.findViewById(R.id.flProgress);
        // Starts GONE; the download callbacks switch it between VISIBLE and INVISIBLE.
        mFlProgress.setVisibility(View.GONE);
        mBtnTravelling1 = (Button) oView.findViewById(R.id.btnTravelling1);
        mBtnTravelling2 = (Button) oView.findViewById(R.id.btnTravelling2);
        mBtnTravelling3 = (Button) oView.findViewById(R.id.btnTravelling3);
        mBtnTravelling4 = (Button) oView.findViewById(R.id.btnTravelling4);
        mBtnTravelling5 = (Button) oView.findViewById(R.id.btnTravelling5);
        mBtnModo1 = (Button) oView.findViewById(R.id.btnModo1);
        mBtnModo2 = (Button) oView.findViewById(R.id.btnModo2);
        mBtnModo3 = (Button) oView.findViewById(R.id.btnModo3);
        // The travelling handlers are attached only when hotspots exist. Button n plays hotspot
        // n-1 only when the array has at least n entries, so with 3 hotspots buttons 4 and 5 do
        // nothing.
        if (mHotspots != null) {
            mBtnTravelling1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mHotspots.length >= 1) executeTravelling(mHotspots[0]);
                }
            });

            mBtnTravelling2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mHotspots.length >= 2) executeTravelling(mHotspots[1]);
                }
            });
            mBtnTravelling3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mHotspots.length >= 3) executeTravelling(mHotspots[2]);
                }
            });
            mBtnTravelling4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mHotspots.length >= 4) executeTravelling(mHotspots[3]);
                }
            });
            mBtnTravelling5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mHotspots.length >= 5) executeTravelling(mHotspots[4]);
                }
            });
        }
        // The mode handlers test for null at click time, so they are attached even when there are
        // no modes.
        mBtnModo1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mModes != null && mModes.length >= 1) {
                    executeMode(mModes[0]);
                }

            }
        });
        mBtnModo2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mModes != null && mModes.length >= 2) {
                    executeMode(mModes[1]);
                }
            }
        });
        mBtnModo3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return oView;
    }

    /**
     * Passes the hotspot to the board with 1500f, centre alignment on both axes and null as the
     * last argument; it needs onCreateView to have run.
     */
    public void executeTravelling(Hotspot hotspot) {
        mCtrlGigapixelBoardView.executeTravelling(hotspot, 1500f, Enumerations.TravellingHorizontalAlign.CENTER, Enumerations.TravellingVerticalAlign.CENTER, null);
    }

    private void executeMode(Mode mode) {
        mCtrlGigapixelBoardView.updateModeGigapixel(mode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.dispose();
        }
    }

    /**
     * Starts a thread that only posts to mUiHandler, so setVisibility runs on the handler's
     * thread. The visibility check runs on the caller's thread, before the post, so two quick
     * calls can both post.
     */
    @Override
    public void onStartImagesInternetDownload() {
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
        // The panel is GONE at first, which also differs from INVISIBLE, so the first end callback
        // turns it INVISIBLE and every later show/hide toggles between VISIBLE and INVISIBLE.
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
     * These centering, animation, drag and map callbacks are accepted with no action.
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

    @Override
    public void onStartFullScreenAnimation() {

    }

    @Override
    public void onEndFullScreenAnimation() {

    }

    @Override
    public void onStartScalingAnimation() {

    }

    @Override
    public void onEndScalingAnimation() {

    }

    @Override
    public void onDragEndEvent(float fScolBar, PointF pVisorOffset) {

    }

    @Override
    public void removeCustomPaddingsAndCenter(float fVisorOffsets) {

    }

    /**
     * The padding is passed on to the board; the call is dropped while no view has been created.
     */
    @Override
    public void setCustomPaddingRight(int nPadding) {
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.setCustomPaddingRight(nPadding);
        }
    }

    @Override
    public void setCustomPaddingBottom(int pCustomPaddingBottom) {
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.setCustomPaddingBottom(pCustomPaddingBottom);
        }
    }

    @Override
    public void setVisibleMapaGigapixel(boolean isMapa) {

    }

    /**
     * Returns no bitmap.
     */
    @Override
    public Bitmap getScreenShot() {
        return null;
    }

}
