/*
 * Shows the title and description of an InfoObra passed in as a Parcelable argument, with a close
 * icon that reports to the host activity. newInstance stores the object in the arguments, onCreate
 * reads it back, and onCreateView fills the views from it. The host must implement
 * OnInfoObraFragmentListener, or attaching throws.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeInfoFragment extends Fragment {

    /**
     * Arguments key for the InfoObra parcel; newInstance writes it and onCreate reads it.
     */
    public static final String ARG_PARAM_INFO = "infoParam";

    private InfoObra mParamInfo;

    private MainInterfaces.OnInfoObraFragmentListener mListener;

    private ImageView mIvClose;
    private TextView mTvTitulo;
    private TextView mTvDescripcion;

    public HomeInfoFragment() {
        // Required empty public constructor
    }
    public static HomeInfoFragment newInstance(InfoObra pParamInfo) {
        HomeInfoFragment fragment = new HomeInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_INFO, pParamInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamInfo = getArguments().getParcelable(ARG_PARAM_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        fillControls(view);
        return view;
    }

    /**
     * Expects mParamInfo to be set, as it is when the fragment comes from newInstance; mParamInfo
     * is used here without a null check.
     */
    private void fillControls(View pView){
        mIvClose = (ImageView) pView.findViewById(R.id.ivClose);
        mTvTitulo = (TextView)pView.findViewById(R.id.tvTitulo);
        mTvDescripcion = (TextView)pView.findViewById(R.id.tvDescripcion);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The listener is null after onDetach, so a late click does nothing.
            if(mListener != null){
                mListener.onCloseFragmentInteraction();
            }
            }
        });

        // An empty title leaves the title view with its layout text; otherwise the title is
        // upper-cased in the default locale.
        if(!TextUtils.isEmpty(mParamInfo.getTitulo()))
            mTvTitulo.setText(mParamInfo.getTitulo().toUpperCase());
        mTvDescripcion.setText(mParamInfo.getTexto());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this overload sets the listener; on newer versions the check leaves that to
        // onAttach(Context).
        if(Build.VERSION.SDK_INT < 23){
            if (activity instanceof MainInterfaces.OnInfoObraFragmentListener) {
                mListener = (MainInterfaces.OnInfoObraFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnInfoObraFragmentListener");
            }
        }

    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnInfoObraFragmentListener) {
            mListener = (MainInterfaces.OnInfoObraFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInfoObraFragmentListener");
        }
    }

    /**
     * Clears the listener so the fragment no longer holds a reference to the host after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
