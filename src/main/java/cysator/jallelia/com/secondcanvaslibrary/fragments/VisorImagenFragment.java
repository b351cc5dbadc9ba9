package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Shows an ImageBoardView and forwards its download events and single taps to the host activity.
 * The host must implement OnVisorImagenFragmentListener.
 */
public class VisorImagenFragment extends Fragment implements IImageBoardActionListener, OnTouchInfoListener {

    //parametro para recibir la configuración para generar la imagen
    private static String PARAM_EXTRA_DATA = "data";

    /**
     * Holds the 9 floats of the control's 3x3 matrix, saved so position, rotation and zoom survive
     * recreation.
     */
    private static final String PARAM_EXTRA_MATRIX = "matrix";

    private MainInterfaces.OnVisorImagenFragmentListener mListener;

    //objeto control que contiene las diferentes vistas para cargar una imagen.
    private ImageBoardView mCtrlImageBoardView;

    //información que sirve para la descarga y generación de bitmaps.
    private ImageData mImageData = null;

    //encargado de detectar el tap sobre la imagen
    private GestureDetector mGesture;

    //handler para liberar los recursos con retardo al pausar.
    private Handler mUiHandler = new Handler();

    public static VisorImagenFragment newInstance(ImageData _data) {

        VisorImagenFragment fragment = new VisorImagenFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_EXTRA_DATA, _data);
        fragment.setArguments(args);
        return fragment;

    }

    public VisorImagenFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //si tenemos una instancia previa, recuperamos y guardamos el estado de la imagen.
        if (savedInstanceState != null) {

            // Saved state wins over the arguments. Without saved state, the arguments must exist,
            // so the fragment has to be built through newInstance.
            mImageData = savedInstanceState.getParcelable(PARAM_EXTRA_DATA);

        } else {

            mImageData = getArguments().getParcelable(PARAM_EXTRA_DATA);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putParcelable(PARAM_EXTRA_DATA, mImageData);

        //guardamos información númerica que indica la posición, rotación, zoom de la imagen
        if (mCtrlImageBoardView != null) {

            // Matrix.getValues fills exactly 9 entries, so the array needs at least that size.
            float mMatrixValues[] = new float[9];
            mCtrlImageBoardView.getCurrentMatrix1().getValues(mMatrixValues);
            outState.putFloatArray(PARAM_EXTRA_MATRIX, mMatrixValues);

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
            // The control is rebuilt from the same ImageData for the new configuration. The image
            // matrix is not reset here.
            mCtrlImageBoardView.dispose();
            mCtrlImageBoardView.initialize(mImageData);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        final Activity activity = getActivity();
        // The activity is captured at pause time, so the check after 500 ms applies to the
        // activity that was paused. Resources are released only when that activity is finishing,
        // not on an ordinary pause.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    if (mCtrlImageBoardView != null) {
                        mCtrlImageBoardView.dispose();
                    }
                }
            }
        }, 500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //fragment_visor_image contiene un control ImageBoardView que a su vez contiene vistas específicas, para generar la imagen.
        View view = inflater.inflate(R.layout.fragment_visor_image, container, false);
        view.setBackgroundColor(Color.BLACK);
        mCtrlImageBoardView = (ImageBoardView) view.findViewById(R.id.ctrlImageBoardView);
        mCtrlImageBoardView.setActionListener(this);

        //si el control tiene información previa, recuperamos propiedades de posición, rotación y zoom de la instancia anterior.
        if (savedInstanceState != null) {

            //Guardamos en values la matriz correspondiente al ImageView, en la que almacenamos las cordenadas correspondientes a posición, rotación y zoom.
            float[] values = savedInstanceState.getFloatArray(PARAM_EXTRA_MATRIX);

            // If the view did not exist when state was saved, no array was stored and the identity
            // matrix is used.
            Matrix matrix = new Matrix();
            if (values != null) {
                matrix.setValues(values);
            }

            //Configuramos el matrix obtenido en el ImageView
            mCtrlImageBoardView.setImageMatrix(matrix);

        } else {

            mCtrlImageBoardView.setImageMatrix(new Matrix());

        }

        //inicialización del control y generación de la imagen.
        mCtrlImageBoardView.initialize(mImageData);

        // GestureDetector que notifica el tap sobre la imagen al listener
        mGesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            // Every callback except the tap confirmation returns false. This lets the touch
            // listener usually report events as unhandled, so the control still handles pan and
            // zoom itself.
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                if (mListener != null) {
                    mListener.onVisorImagenTapGesture();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });

        //asignación del gestureDetector al control.
        mCtrlImageBoardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the ImageBoardView run its own touch handling after the
                // detector has seen the event.
                return mGesture.onTouchEvent(event);
            }
        });

        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads check the host, so a host without the listener fails as soon as
        // it attaches.
        if (activity instanceof MainInterfaces.OnVisorImagenFragmentListener) {
            mListener = (MainInterfaces.OnVisorImagenFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnVisorImagenFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainInterfaces.OnVisorImagenFragmentListener) {
            mListener = (MainInterfaces.OnVisorImagenFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVisorImagenFragmentListener");
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        //liberación de recursos de las vistas por medio del ciclo de vida.

        if (mCtrlImageBoardView != null) {
            // The delayed dispose from onPause can also have run, so dispose may be called more
            // than once on the same control.
            mCtrlImageBoardView.dispose();
        }

    }

    /**
     * implementaciones de la interface con el imageBoardView los cuales se encargando de pasar los datos de un fragment al otro por medio de la actividad principal.
     **/

    @Override
    public void onStartImagesInternetDownload() {
        if (mListener != null) {
            mListener.onImagenInternetDownloadImagesStarted();
        }
    }

    @Override
    public void onEndImagesInternetDownload() {
        if (mListener != null) {
            mListener.onImagenInternetDownloadImagesEnd();
        }
    }

    /**
     * Drag and centering callbacks are received but deliberately ignored by this fragment.
     */
    @Override
    public void onDragEndEvent(final float _distance, final PointF _point) {

    }

    @Override
    public void onStartCentering() {

    }

    @Override
    public void onCentering(final float currentDistanceToCenterSquare, final PointF centerOfSquare) {

    }

    @Override
    public void onEndCentering() {

    }

    @Override
    public Bitmap getScreenShot() {
        return Helper.loadBitmapFromView(mCtrlImageBoardView);
    }

    @Override
    public void dispatchVisorTouchEvent(MotionEvent event) {
        // The detector sees every event first, and the control gets it only when the detector did
        // not consume it. Requires onCreateView to have run, since mGesture is created there.
        if (!mGesture.onTouchEvent(event)) {
            if (mCtrlImageBoardView != null) {
                mCtrlImageBoardView.onTouchEvent(event);
            }
        }
    }

}
