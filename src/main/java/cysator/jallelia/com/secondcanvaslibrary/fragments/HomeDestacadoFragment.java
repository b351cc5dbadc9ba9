package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

/**
 * Controlará cada individual destacado que se cargue
 * A {@link Fragment} subclass.
 */
public class HomeDestacadoFragment extends Fragment {

    /**
     * Shows one featured image; a click passes its Destacado to the host's
     * OnDestacadoFragmentListener.
     */
    private static final String ARG_PARAM_DESTACADO = "destacado";

    private Destacado mDestacado;
    private boolean mIsTablet;

    private ImageView mIvDestacado;
    private MainInterfaces.OnDestacadoFragmentListener mListener;


    public HomeDestacadoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param destacado Destacado.
     * @return A new instance of fragment HomeDestacadoFragment.
     */
    public static HomeDestacadoFragment newInstance(Destacado destacado) {
        HomeDestacadoFragment fragment = new HomeDestacadoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_DESTACADO, destacado);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDestacado = getArguments().getParcelable(ARG_PARAM_DESTACADO);
        }

        // Selects whether the tablet URL or the mobile URL of the Destacado is loaded.
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listitem_home_destacados, container, false);

        mIvDestacado = (ImageView) view.findViewById(R.id.ivDestacado);
        FrameLayout flDestacado = (FrameLayout) view.findViewById(R.id.flDestacado);

        // Must run after mIvDestacado is found, because the download targets that view.
        setImageBitmap();

        flDestacado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is cleared in onDetach, so clicks after detaching are ignored.
                if (mListener != null) {
                    mListener.onDestacadoClick(mDestacado);
                }
            }
        });

        return view;
    }

    private void setImageBitmap() {
        FragmentActivity act = getActivity();
        Point screenSize = Helper.getScreenSize(act);
        // Obtener altura de la imagen
        float heightImageDestacado = getHeightDestacadoImage(act, screenSize.x);
        // Obtener URL de la imagen
        String nombreDestacado = mIsTablet ? mDestacado.getcURLTablet() : mDestacado.getcURLMobile();

        // Obtener thumbnail de la imagen destacada
        ThumbnailDownloadTask.download(act, nombreDestacado, mIvDestacado, screenSize.x, Math.round(heightImageDestacado), mIsTablet, true, null);
    }

    /**
     * Obtener la altura de la imagen destacada
     * @param ctx Contexto
     * @param widthScreen Ancho de la pantalla
     * @return Altura de la imagen competente
     */
    public float getHeightDestacadoImage(Context ctx, int widthScreen) {
        Resources res = ctx.getResources();
        // Obtener la altura de la imagen
        float heightDestacado = res.getDimension(R.dimen.img_destacado_height);
        // Obtener el ancho de la imagen
        float widthDestacado = res.getDimension(R.dimen.img_destacado_width);
        // Keeps the ratio of the two dimens. Example: a screen 1080 wide with height 400 and width
        // 1000 gives 1080 * 400 / 1000 = 432.
        return widthScreen * heightDestacado / widthDestacado;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads apply the same check; a host without OnDestacadoFragmentListener
        // throws.
        if (activity instanceof MainInterfaces.OnDestacadoFragmentListener) {
            mListener = (MainInterfaces.OnDestacadoFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnDestacadoInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnDestacadoFragmentListener) {
            mListener = (MainInterfaces.OnDestacadoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDestacadoInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
