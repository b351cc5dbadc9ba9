/*
 * Shows a tiled gigapixel image in a GigapixelBoardView and keeps an optional MapaGigapixel
 * minimap in step with it. Setup data comes from the arguments or the saved state. onCreateView
 * wires touch handling, restores the view matrix, and installs a callback that turns each tile
 * request into a local or remote source. The board starts invisible and fades in when the
 * full-screen animation starts. When that animation ends, the minimap is loaded from the captured
 * level 0 tile, and each later pan, centering or travelling redraws the minimap's viewport
 * rectangle. The host activity receives touch, tap and download events through
 * OnVisorGigapixelFragmentListener and drives the board through the IGigapixelOperations methods.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.controls.FadeView;
import com.jallelia.visorlibrary.controls.GigapixelBoardView;
import com.jallelia.visorlibrary.controls.MapaGigapixel;
import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardActionListener;
import com.jallelia.visorlibrary.interfaces.IMapaGigapixelListener;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IGigapixelOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Acts as the board's action listener and as the host's control surface, so board callbacks and
 * host commands meet here in the shared view and minimap fields.
 */
public class VisorGigapixelFragment extends Fragment implements IGigapixelBoardActionListener, OnTouchInfoListener, IGigapixelOperations {

    /**
     * These keys are used both for the creation arguments and for the saved instance state, so one
     * set of names serves both restore paths.
     */
    private static final String PARAM_EXTRA_SHOW_GIGAPIXEL = "showGigapixel";
    private static final String PARAM_EXTRA_DISABLE_HOME_ZOOM = "disableHomeZoom";
    /**
     * Preload level passed to initialize when the view is first created.
     */
    private static final int PRELOAD_LEVEL = 3;

    /**
     * Key for the 9-float view matrix saved in onSaveInstanceState and read back in onCreateView.
     */
    public static String PARAM_EXTRA_DATA = "data";
    public static String PARAM_EXTRA_MATRIX = "matrix";

    private GigapixelBoardView mCtrlGigapixelBoardView;
    private GigapixelData mGigapixelData = null;
    private GestureDetector mGesture;
    private MainInterfaces.OnVisorGigapixelFragmentListener mListener;
    private MapaGigapixel mCtrlMapaGigapixel;
    private boolean mShowMapaGigapixel = false;
    private boolean mDisableHomeZoom = false;
    /**
     * Clone of the level 0, column 0, row 0 tile, captured when the board first requests it and
     * later handed to the minimap as its image; stays null until that request happens.
     */
    private FileToDownload mFileToDownload;
    private boolean mIsTablet;
    private FadeView mFadeView;

    /**
     * Packs the data and both flags into arguments so that onCreate can read them when it finds no
     * saved state; building the fragment any other way leaves getArguments null in onCreate.
     */
    public static VisorGigapixelFragment newInstance(GigapixelData data, boolean showMapaGigapixel, boolean disableHomeZoom) {
        VisorGigapixelFragment fragment = new VisorGigapixelFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_EXTRA_DATA, data);
        args.putBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, showMapaGigapixel);
        args.putBoolean(PARAM_EXTRA_DISABLE_HOME_ZOOM, disableHomeZoom);
        fragment.setArguments(args);
        return fragment;
    }

    public VisorGigapixelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments, so values restored after recreation replace the ones
        // passed to newInstance.
        if (savedInstanceState != null) {
            mGigapixelData = savedInstanceState.getParcelable(PARAM_EXTRA_DATA);
            mShowMapaGigapixel = savedInstanceState.getBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, false);
            mDisableHomeZoom = savedInstanceState.getBoolean(PARAM_EXTRA_DISABLE_HOME_ZOOM, false);
        } else {
            mGigapixelData = getArguments().getParcelable(PARAM_EXTRA_DATA);
            mShowMapaGigapixel = getArguments().getBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, false);
            mDisableHomeZoom = getArguments().getBoolean(PARAM_EXTRA_DISABLE_HOME_ZOOM, false);
        }

        mIsTablet = getResources().getBoolean(R.bool.isTablet);

        // All gesture callbacks here return false; the detector only observes events so that the
        // double tap and the confirmed single tap can trigger actions.
        mGesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // A double tap reports its down, moves and up here, so filtering on ACTION_UP
                // makes the zoom run once, on release of the second tap.
                if (e.getActionMasked() != MotionEvent.ACTION_UP)
                    return false;

                if (mCtrlGigapixelBoardView != null) {
                    // Coordinates are truncated to whole pixels before they reach doubleZoom.
                    PointF point = new PointF((int) e.getX(), (int) e.getY());
                    mCtrlGigapixelBoardView.doubleZoom(point);
                }

                if (mListener != null)
                    mListener.onVisorGigapixelDoubleTapGesture();

                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                if (mListener != null)
                    mListener.onVisorGigapixelTapGesture();

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PARAM_EXTRA_DATA, mGigapixelData);
        outState.putBoolean(PARAM_EXTRA_SHOW_GIGAPIXEL, mShowMapaGigapixel);
        outState.putBoolean(PARAM_EXTRA_DISABLE_HOME_ZOOM, mDisableHomeZoom);

        if (mCtrlGigapixelBoardView != null) {
            // The matrix is flattened into its 9 values because Matrix itself cannot go into a
            // Bundle; onCreateView rebuilds it with setValues.
            float[] matrix = new float[9];
            mCtrlGigapixelBoardView.getCurrentMatrix().getValues(matrix);
            outState.putFloatArray(PARAM_EXTRA_MATRIX, matrix);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Para actualizar el padding del tablero cuando se hace girar el dispositivo
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.disposeAllBitmaps();
            // Tile bitmaps are released before initialize reloads the board for the new
            // dimensions.
            mCtrlGigapixelBoardView.initialize(mGigapixelData, Constantes.GIGAPIXEL_LEVEL_PRELOAD, !mDisableHomeZoom);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visor_gigapixel, container, false);
        final RelativeLayout.LayoutParams lp;
        final Activity act = getActivity();

        // Below Android N the whole fragment view is drawn on a hardware layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mCtrlGigapixelBoardView = (GigapixelBoardView) rootView.findViewById(R.id.ctrlGigapixelBoardView);

        mFadeView = (FadeView) rootView.findViewById(R.id.viewFade);

        mCtrlGigapixelBoardView.setFadeView(mFadeView);

        // Tracks the finger's travelled path length since ACTION_DOWN, so the host is told about
        // movement only after a real drag and not after jitter.
        mCtrlGigapixelBoardView.setOnTouchListener(new View.OnTouchListener() {
            private float xPrec;
            private float yPrec;
            private double total;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the detector reports the event as handled, the distance tracking below is
                // skipped for that event.
                if (mGesture.onTouchEvent(event))
                    return true;

                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    xPrec = event.getX();
                    yPrec = event.getY();
                    total = 0;
                    if (mListener != null)
                        mListener.onVisorGigapixelTouchDown();
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    float xMov = event.getX();
                    float yMov = event.getY();

                    // Adds the straight-line step between consecutive move events, e.g. from (0,0)
                    // to (3,4) adds 5 px, so a curved drag counts its full path and not just its
                    // net displacement.
                    double actual = Math.sqrt((xMov - xPrec) * (xMov - xPrec) + (yMov - yPrec) * (yMov - yPrec));
                    total += actual;
                    xPrec = event.getX();
                    yPrec = event.getY();

                    // Once the running total passes 30 dp, every further move event notifies the
                    // host, until the next ACTION_DOWN resets the total.
                    if (total > Helper.dpToPx(getActivity(), 30)) {
                        if (mListener != null)
                            mListener.onVisorGigapixelTouchMove();
                    }

                    // The minimap rectangle is redrawn on every move, whether or not the threshold
                    // was passed.
                    drawRectangleMapa();
                }

                // Returning false lets the board view's own onTouchEvent still receive the event
                // and do the panning and zooming.
                return false;
            }
        });

        mCtrlGigapixelBoardView.setActionListener(VisorGigapixelFragment.this);

        // A saved matrix restores the previous pan and zoom; with no saved array, or on first
        // creation, the identity matrix is used.
        if (savedInstanceState != null) {
            float[] matrix = savedInstanceState.getFloatArray(PARAM_EXTRA_MATRIX);
            Matrix m = new Matrix();
            if (matrix != null) {
                m.setValues(matrix);
            }
            mCtrlGigapixelBoardView.setMatrix(m);
        } else
            mCtrlGigapixelBoardView.setMatrix(new Matrix());

        // The minimap is looked up only when the flag is set, so mCtrlMapaGigapixel stays null
        // otherwise and every later minimap call is skipped.
        if (mShowMapaGigapixel) {
            mCtrlMapaGigapixel = (MapaGigapixel) rootView.findViewById(R.id.ctrlMapaGigapixel);
            lp = (RelativeLayout.LayoutParams) mCtrlMapaGigapixel.getLayoutParams();

            // Places the minimap below the action bar with an extra 25 dp gap.
            int margin = Helper.getActionBarHeight(act) +
                    Helper.dpToPx(act, 25.0F);

            lp.topMargin = margin;

            mCtrlMapaGigapixel.setLayoutParams(lp);

        }

        mCtrlGigapixelBoardView.initialize(mGigapixelData, PRELOAD_LEVEL, !mDisableHomeZoom);

        //Oculto el gigapixel
        mCtrlGigapixelBoardView.setAlpha(0);

        // Resolves each tile into a FileToDownload named level_column_row.jpg under the data's
        // base URL, checking local copies before falling back to the remote URL.
        mCtrlGigapixelBoardView.setDownloaderBitmapListener(new IDownloaderBitmap() {
            @Override
            public FileToDownload getUrlBitmap(FileToDownload info, int level, int column, int row) {
                final FragmentActivity activity = getActivity();

                // Returns null when the fragment is detached, since every lookup below needs a
                // context.
                if (activity != null) {

                    // Spaces are escaped before the tile name is appended; for a base of "tiles/a
                    // b/" and level 2, column 1, row 3 the URL becomes "tiles/a%20b/2_1_3.jpg" and
                    // uri becomes "2_1_3.jpg".
                    String url = info.getUrl().replace(" ", "%20");
                    url = url.concat(String.format(Locale.getDefault(), "%d_%d_%d.jpg", level, column, row));
                    String uri = url.substring(url.lastIndexOf('/') + 1);

                    FileToDownload tile;
                    String dir = GestorRecursos.getPathDir(activity, false);

                    // Lookup order: a cached copy keyed by the full URL, then an asset with the
                    // tile's file name, then that file name in the app's resource directory, and
                    // otherwise the remote URL alone.
                    if (com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(activity, url))
                        tile = new FileToDownload(url, null);
                    else if (com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(activity, uri))
                        tile = new FileToDownload(url, "file:///android_asset/".concat(uri));
                    else if (com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(dir, uri)) {
                        String fileUri = GestorRecursos.getPathFile(activity, uri, false);
                        tile = new FileToDownload(url, fileUri);
                    } else
                        tile = new FileToDownload(url, null);

                    //Guardo una copia del tile 0_0_0 para usarla como imagen del mapa
                    if (column == 0 && row == 0 && level == 0)
                        mFileToDownload = tile.clone();

                    return tile;
                }

                return null;
            }
        });
        return rootView;
    }

    /**
     * Reads the current scale and origin from the board's live matrix; the travelling callbacks
     * use the overload below directly with the values the animation reports.
     */
    private void drawRectangleMapa() {
        Matrix matrix = mCtrlGigapixelBoardView.getCurrentMatrix();
        float scale = com.jallelia.visorlibrary.util.Helper.getScaleFactor(matrix);
        PointF point = com.jallelia.visorlibrary.util.Helper.getOriginPoint(matrix);
        drawRectangleMapa(scale, point);
    }

    /**
     * Projects the visible part of the picture onto the minimap. For example, with a 1000 px
     * picture at scale 2 (2000 px scaled), an origin x of -500, a 1000 px wide view and a 200 px
     * wide minimap, xPercInit is -0.25, so left is 50, and widthPercPictureCanvas is 0.5, so right
     * is 150. Nothing is drawn until the minimap reports it is ready.
     */
    private void drawRectangleMapa(float scale, PointF point) {
        if (mCtrlMapaGigapixel != null && mCtrlMapaGigapixel.isMapaGigapixelReady()) {
            float widthPictureScaled = mCtrlGigapixelBoardView.getWidthPicture() * scale;
            float heightPictureScaled = mCtrlGigapixelBoardView.getHeightPicture() * scale;

            float xPercInit = point.x / widthPictureScaled;
            float yPercInit = point.y / heightPictureScaled;

            float widthPercPictureCanvas = mCtrlGigapixelBoardView.getWidth() / widthPictureScaled;
            float heightPercPictureCanvas = mCtrlGigapixelBoardView.getHeight() / heightPictureScaled;

            float widthMapa = mCtrlMapaGigapixel.getWidth();
            float heightMapa = mCtrlMapaGigapixel.getHeight();

            Rect rect = new Rect();
            // The sign is flipped because the origin comes from the matrix translation: moving the
            // picture left gives a negative origin and moves the rectangle right.
            rect.left = -(int) (widthMapa * xPercInit);
            rect.top = -(int) (heightMapa * yPercInit);
            rect.right = (int) (rect.left + widthMapa * widthPercPictureCanvas);
            rect.bottom = (int) (rect.top + heightMapa * heightPercPictureCanvas);
            mCtrlMapaGigapixel.drawRectangle(rect);
        }
    }

    /**
     * A null alignment falls back to CENTER on both axes before the board animates toward the
     * hotspot.
     */
    @Override
    public void executeTravelling(Hotspot hotspot, int timeGo, Enumerations.TravellingHorizontalAlign hAlign,
                                  Enumerations.TravellingVerticalAlign vAlign, final OnActionTravellingListener listener) {

        if (hAlign == null)
            hAlign = Enumerations.TravellingHorizontalAlign.CENTER;

        if (vAlign == null)
            vAlign = Enumerations.TravellingVerticalAlign.CENTER;

        if (mCtrlGigapixelBoardView != null) {
            // Wraps the caller's listener so the minimap follows the animation frame by frame,
            // then settles on the final matrix at the end; the caller's own onTravelling is not
            // forwarded.
            mCtrlGigapixelBoardView.executeTravelling(hotspot, timeGo, hAlign, vAlign, new OnActionTravellingListener() {
                @Override
                public void onStartTravelling() {

                    if (listener != null)
                        listener.onStartTravelling();
                }

                @Override
                public void onTravelling(float currentScaleFactor, PointF currentPoint) {
                    drawRectangleMapa(currentScaleFactor, currentPoint);
                }

                @Override
                public void onEndTravelling() {
                    drawRectangleMapa();

                    if (listener != null)
                        listener.onEndTravelling();
                }
            });
        }
    }

    public void refreshGigapixel() {
        mCtrlGigapixelBoardView.refresh();
    }

    /**
     * Same wrapping as the hotspot overload, but it travels to an explicit point and zoom, and it
     * calls the board without checking it for null.
     */
    @Override
    public void executeTravelling(PointF destPoint, float destZoom, int timeGo, Enumerations.TravellingHorizontalAlign hAlign,
                                  Enumerations.TravellingVerticalAlign vAlign, final OnActionTravellingListener listener) {
        if (hAlign == null)
            hAlign = Enumerations.TravellingHorizontalAlign.CENTER;

        if (vAlign == null)
            vAlign = Enumerations.TravellingVerticalAlign.CENTER;

        mCtrlGigapixelBoardView.executeTravelling(destPoint, destZoom, timeGo, hAlign, vAlign, new OnActionTravellingListener() {
            @Override
            public void onStartTravelling() {

                if (listener != null)
                    listener.onStartTravelling();
            }

            @Override
            public void onTravelling(float currentScaleFactor, PointF currentPoint) {
                drawRectangleMapa(currentScaleFactor, currentPoint);
            }

            @Override
            public void onEndTravelling() {
                drawRectangleMapa();

                if (listener != null)
                    listener.onEndTravelling();
            }
        });
    }

    @Override
    public void stopCurrentTravelling() {
        mCtrlGigapixelBoardView.stopCurrentTravelling();
        // The rectangle is redrawn from the matrix where the animation stopped, since no end
        // callback supplies it.
        drawRectangleMapa();
    }

    @Override
    public void executeMode(Mode modo) {
        mCtrlGigapixelBoardView.updateModeGigapixel(modo);
        // invalidate forces a redraw so the new mode shows at once.
        mCtrlGigapixelBoardView.invalidate();
    }

    @Override
    public Matrix getCurrentMatrix() {
        return mCtrlGigapixelBoardView.getCurrentMatrix();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The board's resources are released here, when the fragment is destroyed, and not when
        // its view goes away.
        if (mCtrlGigapixelBoardView != null)
            mCtrlGigapixelBoardView.dispose();
    }

    @Override
    public void onStartImagesInternetDownload() {
        //Aviso al listener de que comienza la descarga de imágenes
        if (mListener != null)
            mListener.onGigapixelInternetDownloadImagesStarted();
    }

    @Override
    public void onEndImagesInternetDownload() {
        //Aviso al listener de que termina la descarga de imágenes
        if (mListener != null)
            mListener.onGigapixelInternetDownloadImagesEnd();
    }

    @Override
    public void onStartCentering() {

    }

    @Override
    public void onDragEndEvent(float xVelocity, PointF currentPoint) {

    }

    /**
     * Redraws from the live matrix rather than from the reported scale and point.
     */
    @Override
    public void onCentering(float currentScaleFactor, PointF currentPoint) {
        drawRectangleMapa();
    }

    @Override
    public void onStartScalingAnimation() {

    }

    /**
     * Fades the board, hidden since onCreateView, to full opacity, and tells the host only once
     * the fade has finished.
     */
    @Override
    public void onStartFullScreenAnimation() {
        mCtrlGigapixelBoardView.animate().alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null)
                    mListener.onVisorGigapixelStartFullScreenAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onEndScalingAnimation() {

    }

    /**
     * The minimap is only set up after the full-screen animation ends, using the level 0 tile
     * captured by the tile callback by then.
     */
    @Override
    public void onEndFullScreenAnimation() {
        if (mListener != null)
            mListener.onVisorGigapixelEndFullScreenAnimation();

        if (mCtrlMapaGigapixel != null) {
            mCtrlMapaGigapixel.setMapaGigapixelListener(new IMapaGigapixelListener() {
                @Override
                public void onReadyToDraw() {
                    mCtrlMapaGigapixel.setBackgroundResource(R.drawable.border_mapa_gigapixel);
                    drawRectangleMapa();
                }
            });
            mCtrlMapaGigapixel.setURLImage(mGigapixelData, mFileToDownload, mIsTablet);
        }
    }

    @Override
    public void onEndCentering() {
        drawRectangleMapa();
    }

    @Override
    public void setCustomPaddingBottom(int paddingBottom) {
        if (mCtrlGigapixelBoardView != null)
            mCtrlGigapixelBoardView.setCustomPaddingBottom(paddingBottom);
    }

    @Override
    public void setCustomPaddingRight(int paddingRight) {
        if (mCtrlGigapixelBoardView != null)
            mCtrlGigapixelBoardView.setCustomPaddingRight(paddingRight);
    }

    /**
     * Both custom paddings are zeroed before centering, so centerPostZoom works on the full view
     * area.
     */
    @Override
    public void removeCustomPaddingsAndCenter(float factorZoom) {
        if (mCtrlGigapixelBoardView != null) {
            mCtrlGigapixelBoardView.setCustomPaddingRight(0);
            mCtrlGigapixelBoardView.setCustomPaddingBottom(0);
            mCtrlGigapixelBoardView.centerPostZoom(factorZoom);
        }
    }

    @Override
    public void setVisibleMapaGigapixel(boolean visible) {

        // Starts from the opposite opacity and fades to the target over 300 ms; calls made before
        // the minimap exists or is ready do nothing.
        if (mCtrlMapaGigapixel != null && mCtrlMapaGigapixel.isMapaGigapixelReady()) {
            mCtrlMapaGigapixel.setAlpha(visible ? 0 : 1);
            mCtrlMapaGigapixel.animate().setDuration(300L).alpha(visible ? 1 : 0);
        }

    }

    /**
     * Feeds touch events forwarded from outside the fragment's view to the gesture detector;
     * events it does not handle go on to the board, and any move also notifies the host.
     */
    @Override
    public void dispatchVisorTouchEvent(MotionEvent event) {
        if (!mGesture.onTouchEvent(event)) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)
                mListener.onVisorGigapixelTouchMove();

            if (mCtrlGigapixelBoardView != null) {
                mCtrlGigapixelBoardView.onTouchEvent(event);
            }
        }
    }

    /**
     * Both attach overloads insist that the host implement OnVisorGigapixelFragmentListener and
     * throw a RuntimeException otherwise.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnVisorGigapixelFragmentListener) {
            mListener = (MainInterfaces.OnVisorGigapixelFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnVisorGigapixelFragmentListener");
        }
    }

    /**
     * Context-based variant of the check above; whichever overload runs stores the same listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnVisorGigapixelFragmentListener) {
            mListener = (MainInterfaces.OnVisorGigapixelFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVisorGigapixelFragmentListener");
        }
    }

    /**
     * Renders the board view's current state into a Bitmap through Helper.loadBitmapFromView.
     */
    @Override
    public Bitmap getScreenShot() {
        return Helper.loadBitmapFromView(mCtrlGigapixelBoardView);
    }
}
