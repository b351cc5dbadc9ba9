/*
 * Shows a pushed text notice, with title and body, in a view that slides in from the bottom, plus
 * a close icon that reports back through OnPushUpdateListener. The PushTextRequest is read from
 * the arguments on first creation and from the saved state after recreation, in both cases under
 * the "pushRequest" key.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushTextRequest;

public class PushTextUpdateFragment extends Fragment {

    private PushTextRequest mPushRequest = null;
    private OnPushUpdateListener onPushUpdateListener = null;

    /**
     * Host callbacks; the close icon calls onCancel and passes this fragment, so the host knows
     * which one to remove.
     */
    public interface OnPushUpdateListener {
        void onDetails();
        void onCancel(Fragment fragment);
    }

    public void setOnPushUpdateListener(OnPushUpdateListener onPushUpdateListener) {
        this.onPushUpdateListener = onPushUpdateListener;
    }

    public PushTextUpdateFragment(){}

    /**
     * The request is stored as a Parcelable argument, so the framework keeps it when it recreates
     * the fragment.
     */
    public static PushTextUpdateFragment newInstance(PushTextRequest push) {
        PushTextUpdateFragment fragment = new PushTextUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pushRequest", push);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pushtexto, container, false);
        this.init(view, savedInstanceState);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that init checks first.
        outState.putParcelable("pushRequest", mPushRequest);
    }

    private void init(View view, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        // Saved state takes precedence over arguments. Without saved state, the arguments must
        // exist, as they do when the fragment is created through newInstance.
        if (savedInstanceState != null) {
            mPushRequest = savedInstanceState.getParcelable("pushRequest");
        } else {
            mPushRequest = getArguments().getParcelable("pushRequest");
        }

        // ***************************************************
        // OBTENER CONTROLES de la vista
        // ***************************************************

        TextView tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
        TextView tvDescripcion = (TextView) view.findViewById(R.id.tvDescripcion);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

        tvDescripcion.setText(mPushRequest.getTexto());
        tvTitulo.setText(mPushRequest.getTitulo());

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on close does nothing if no listener has been set.
                if (onPushUpdateListener != null) {
                    onPushUpdateListener.onCancel(PushTextUpdateFragment.this);
                }
            }
        });

        // Aplico la animacion
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_top_in);

        // The slide-in animation runs on the whole inflated view each time it is created.
        view.startAnimation(anim);
    }

}
