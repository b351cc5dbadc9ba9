package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.controls.ImageViewZoom1;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IModelo3dOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Shows a 3D model as a frame sequence in ImageViewZoom1 and mirrors the current frame into
 * mImgToSpin. The host must implement OnVisorModeloFragmentListener.
 */
public class VisorModeloFragment extends Fragment implements IModelo3dOperations, OnTouchInfoListener {

    //parametro para recibir la configuración para generar el modelo
    private static String PARAM_EXTRA_MODELO = "data";

    //Panel que se mostrara en caso de una carga de modelos
    private View mPanelVelo;

    //imágen por donde puede interactuar con los gestos para el modeos 3d
    private ImageViewZoom1 mImgToZoom;

    //imágen para mostrar al instante los cambios de posición de un modelo 3d
    //Esta imagen se le fija la posición y tamaño de la mImgToZoom de acuerdo a los diferentes estados de esta.
    private ImageView mImgToSpin;
    /**
     * Stays null until the first load finishes in equalizeImageDimensions. Until then
     * setFullScreen does nothing.
     */
    Matrix mSavedMatrix = null;

    //Layout principal de la vista contiene a todas las vistas para visualizar el modelo 3d.
    private FrameLayout mFlMain;

    //vista de la vista para ocultar el último frame para mostrar el contenido.
    private FrameLayout mFlMain2Fade;

    //información necesaria para poder generar el modelo 3d.
    private Modelo mModelo;

    private Handler mHandler;

    //determina si estamos en una tableta.
    private boolean mIsTablet;

    //método de comunicación entre fragments por medio de la actividad principal.
    private MainInterfaces.OnVisorModeloFragmentListener mListener;

    public static VisorModeloFragment newInstance(Modelo _data) {

        VisorModeloFragment fragment = new VisorModeloFragment();
        Bundle args = new Bundle();
        args.putParcelable(VisorModeloFragment.PARAM_EXTRA_MODELO, _data);
        fragment.setArguments(args);
        return fragment;

    }

    public VisorModeloFragment() {
        // The no-argument Handler binds to the looper of the thread that builds the fragment.
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init finds its views through getView(), so it runs here, after onCreateView has produced
        // the layout.
        init(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a container no view is created.
        if (container == null) {
            return null;
        }

        //formulario principal, utilizado para poder girar el objeto 3d.
        return inflater.inflate(R.layout.fragment_visor_modelo, container, false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //guardamos en caso de que se deba recrear el fragment, solo guardamos la información del modelo 3D.
        outState.putParcelable(PARAM_EXTRA_MODELO, mModelo);

    }

    /**
     * métodos del ciclo de vida.
     */

    @Override
    public void onDetach() {
        super.onDetach();
        // finish also runs from onDestroyView. The recycled and null checks let it run twice
        // without recycling a bitmap again.
        finish();
    }

    private void finish() {

        //se realiza la liberación de recursos para los gestos y el uso de memoria.
        if (mImgToSpin != null) {

            Drawable drawable = mImgToSpin.getDrawable();
            if (drawable != null) {

                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The image is detached before recycling, so the view never draws a
                        // recycled bitmap.
                        mImgToSpin.setImageDrawable(null);
                        bitmap.recycle();
                    }
                } else {
                    mImgToSpin.setImageDrawable(null);
                }

            }

        }

        //dispose global de todas las subvistas del objeto.
        if (mImgToZoom != null) {
            mImgToZoom.dispose();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        finish();
    }

    /**
     * Inicialización de las propiedades de la vista.
     */
    private void init(Bundle savedInstanceState) {

        //recuperamos la información almacenada previamente.
        if (savedInstanceState != null) {
            // Saved state wins over the arguments. Without saved state, the arguments must come
            // from newInstance.
            mModelo = savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);
        } else {
            mModelo = getArguments().getParcelable(PARAM_EXTRA_MODELO);
        }

        //inicialización de variables generales.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);

        //referencia hacia la vista velo para mostrar u ocultar el panel.
        mPanelVelo = getView().findViewById(R.id.panelVelo);

        //referencia hacia el imageView reflejo del zoom para hacer girar el modelo.
        mImgToSpin = (ImageView) getView().findViewById(R.id.imgToShow);

        //reemplazamos el color de fondo del panel principal de la vista.
        mFlMain = (FrameLayout) getView().findViewById(R.id.flMain);
        if (!TextUtils.isEmpty(mModelo.getcBackground())) {
            // Color.parseColor throws IllegalArgumentException on an unrecognised colour string. A
            // null or empty value falls back to black.
            mFlMain.setBackgroundColor(Color.parseColor(mModelo.getcBackground()));
        } else {
            mFlMain.setBackgroundColor(Color.BLACK);
        }

        //inicialización de la capa para el efecto de fade, se aplicará sobre el segundo layout principal del fragment, debajo se encontraran las imagenes.
        mFlMain2Fade = (FrameLayout) getView().findViewById(R.id.flMain2Fade);
        // Starts transparent and fades to opaque over 1000 ms in onLoadFinished.
        mFlMain2Fade.setAlpha(0);

        //configuración de los gestos y de la carga del modelo 3D.
        mImgToZoom = (ImageViewZoom1) getView().findViewById(R.id.imgToZoom);
        mImgToZoom.setOnCustomGestureListener(new ImageViewZoom1.OnCustomGestureListener() {

            @Override
            public void onTap() {
                if (mListener != null) {
                    mListener.onVisorModeloTapGesture();
                }
            }

            @Override
            public void onLoadModelError() {

                mImgToZoom.dispose();

                if (mListener != null) {
                    mListener.onVisorModeloLoadModelError();
                }

                // The toast is posted, and the activity is looked up when it runs, because the
                // fragment may have been detached by then.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Activity activity = getActivity();
                        if (activity != null) {
                            Toast.makeText(activity, getResources().getString(R.string.ErrorConexion), Toast.LENGTH_LONG).show();
                        }

                    }
                });


            }

            @Override
            public void onLoadFinished(Bitmap _bitmap) {

                //ocultamos el panel negro velo.
                mPanelVelo.setVisibility(View.GONE);

                //mostramos la imagen al usuario
                mImgToSpin.setImageBitmap(_bitmap);

                //se calcula el valor proporcional para que la imagen ocupe todo el ancho o el alto.
                equalizeImageDimensions();

                //animase el panel flmainfade.
                mFlMain2Fade.animate().alpha(1f).setDuration(1000).start();

                if (mListener != null) {
                    mListener.onVisorModeloLoadFinished();
                }


            }

            @Override
            public void onStartSpin(Bitmap bitmap) {

                //Mostramos la imagen de trabajo durante el giro
                mImgToSpin.setVisibility(View.VISIBLE);
                // mImgToSpin starts GONE in init and becomes visible only here.
                mImgToSpin.setImageBitmap(bitmap);

            }

            @Override
            public void onEndSpin() {

                //limpiamos la imagen de trabajo.
                mImgToSpin.setImageBitmap(null);

            }

            @Override
            public void onStartCenterTouchSpin() {

                //mostramos el velo de espera.
                mPanelVelo.setVisibility(View.VISIBLE);

            }

            @Override
            public void onEndCenterTouchSpin() {

                //ocultamos el velo de espera.
                mPanelVelo.setVisibility(View.GONE);

            }

            @Override
            public void onStartTravelling() {
                mPanelVelo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEndTravelling() {
                mPanelVelo.setVisibility(View.GONE);
            }

        });

        mPanelVelo.setVisibility(View.VISIBLE);
        mImgToSpin.setVisibility(View.GONE);
        mImgToZoom.mBCorreccionOffDrag = false;
        // The frame source is the object URL followed directly by the image pattern, with
        // getnFrames() frames.
        mImgToZoom.init(mIsTablet, mModelo.getcUrlObjeto().concat(mModelo.getcPatronImagenes()), mModelo.getnFrames());


    }

    /**
     * Métodos de la interface IModelo3dOperations.
     **/

    @Override
    public void executeTravelling(Integer _position, float _velocity, float _acceleration, float _desacceleration) {
        //Habilitamos panel velo para evitar que el usuario toque el objeto mientras se realiza el travel.
        mPanelVelo.setVisibility(View.VISIBLE);
        // The veil raised here is hidden again in onEndTravelling.
        mImgToZoom.makeTravelling(_position, _velocity, _acceleration, _desacceleration);
    }

    public Bitmap getScreenShot() {
        return Helper.loadBitmapFromView(mImgToZoom);
    }

    public void setFullScreen(final boolean _isFullscreen) {

        //apply matrix to spin & zoom, remember saved matrix it's corrected matrix
        if (mSavedMatrix != null) {

            int mStatusBarHeight = Helper.getStatusBarHeight(getActivity());

            if (_isFullscreen) {
                // postTranslate changes mSavedMatrix in place, so the offset accumulates. With a
                // 24 px status bar, true then false returns to the start, but true twice leaves a
                // 48 px shift.
                mSavedMatrix.postTranslate(0, mStatusBarHeight);
            } else {
                mSavedMatrix.postTranslate(0, -mStatusBarHeight);
            }

            mImgToSpin.setImageMatrix(mSavedMatrix);
            mImgToZoom.setFullScreen(_isFullscreen);

        }


    }

    /**
     * métodos protegidos y utilidades
     **/

    private void equalizeImageDimensions() {

        Activity activity = getActivity();
        if (activity != null) {

            //Para poder trabajar seguro con la imagen debemos conocer cuanto nos esta deformando la escala inicial, para esto se compara con la matrix de la imagen de zoom.
            ImageView mSpin1 = mImgToSpin;
            ImageViewZoom1 mSourceImgToZoom = mImgToZoom;

            // Both views must hold BitmapDrawables here. Any other drawable type makes these casts
            // throw ClassCastException.
            final BitmapDrawable mSpinDrawable = (BitmapDrawable) mSpin1.getDrawable();
            Bitmap mSpinBitmap = mSpinDrawable.getBitmap();
            final BitmapDrawable mZoomDrawable = (BitmapDrawable) mSourceImgToZoom.getDrawable();
            Bitmap mZoomBitmap = mZoomDrawable.getBitmap();

            mSavedMatrix = correctZoom(activity, mSourceImgToZoom.getImageMatrix(), mSpinBitmap, mZoomBitmap.getWidth(), mZoomBitmap.getHeight());
            mImgToSpin.setImageMatrix(mSavedMatrix);

        }

    }

    /**
     * Builds a matrix that shows the spin bitmap at the displayed size and offset of the zoom
     * image. Returns null if the context, the bitmap or the matrix is null.
     */
    private Matrix correctZoom(Context _activity, Matrix matrixZoom, Bitmap bitmapSpin, int bitmapZoomWidth, int bitmapZoomHeight) {
        //IF "IN=null" RETURN "OUT=null";
        if (_activity == null || bitmapSpin == null || matrixZoom == null) {
            return null;
        }

        Matrix seteoImg = new Matrix();

        //get matrix values
        float[] values = new float[9];
        matrixZoom.getValues(values);
        //get Matrix zoom.
        float currentDiffX = values[Matrix.MTRANS_X];
        float currentDiffY = values[Matrix.MTRANS_Y];
        // Displayed size of the zoom image. For example, a scale of 0.5 on a 2000x1500 bitmap
        // gives 1000x750.
        float currentScaleX = values[Matrix.MSCALE_X] * bitmapZoomWidth;
        float currentScaleY = values[Matrix.MSCALE_Y] * bitmapZoomHeight;

        int mStatusBarHeight = Helper.getStatusBarHeight(_activity);
        float mXScale = currentScaleX / bitmapSpin.getWidth();
        float mYScale = currentScaleY / (bitmapSpin.getHeight() - mStatusBarHeight);
        // The smaller factor keeps the aspect ratio. With a 1000x824 spin bitmap and a 24 px
        // status bar, mXScale is 1.0 and mYScale is 750/800 = 0.9375, so 0.9375 is used.
        float mCalculatedScale = mXScale <= mYScale ? mXScale : mYScale;
        seteoImg.postScale(mCalculatedScale, mCalculatedScale);

        Log.i("VisorModeloFragment", "correctZoom: mXScale " + mXScale + ",mYScale " + mYScale);
        // The translation is applied after the scale, so the offset is not scaled.
        seteoImg.postTranslate(currentDiffX, currentDiffY);//seteo mismas coordenadas que ON

        //Equalize to match source
        return seteoImg;

    }

    //comprobamos que el padre implemente el listener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof MainInterfaces.OnVisorModeloFragmentListener) {
            mListener = (MainInterfaces.OnVisorModeloFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnVisorModeloFragmentListener");
        }

    }

    //comprobamos que el padre implemente el listener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainInterfaces.OnVisorModeloFragmentListener) {
            mListener = (MainInterfaces.OnVisorModeloFragmentListener) context;
        } else {

            throw new RuntimeException(context.toString()
                    + " must implement OnVisorModeloFragmentListener");

        }

    }

    @Override
    public void dispatchVisorTouchEvent(MotionEvent event) {
        if (mImgToZoom != null) {
            // Every event goes straight to the zoom view, which does its own gesture detection.
            mImgToZoom.onTouchEvent(event);
        }
    }

}
