/*
 * Shows one HTML text read from the app's local SQLite database, with a close button and an
 * optional upper-cased title taken from the arguments. The loader starts in onCreate. Its
 * background load opens the database, runs the about query and keeps the database handle in a
 * field, so that onLoadFinished can close it after reading. The first column of the first row is
 * parsed as HTML on a worker thread and posted to the description view, and then the loader is
 * destroyed. Close clicks go to the host, which must implement the listener interface checked in
 * onAttach.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.AboutDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainInterfaces.OnAboutObraFragmentListener} interface
 * to handle interaction events.
 */
public class AboutFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static String ARG_PARAM_TITLE = "paramAboutTitle";

    /**
     * Loader id used when starting the loader and, through loader.getId(), when destroying it.
     */
    private final int IDX_LOADER = 1;

    private ImageView mIvClose;
    private TextView mTvDescripcion;

    private MainInterfaces.OnAboutObraFragmentListener mListener;

    /**
     * Set on the loader's background thread and closed on the main thread in onLoadFinished.
     */
    private SQLiteDatabase mDataBase;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the title under ARG_PARAM_TITLE. A null or empty title leaves the toolbar title as
     * the layout defines it.
     */
    public static AboutFragment newInstance(String paramTitle) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TITLE, paramTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the callbacks routes the load through onCreateLoader and onLoadFinished.
        getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        mIvClose = (ImageView) view.findViewById(R.id.ivClose);
        // Clears any color filter on the close icon's drawable.
        mIvClose.getDrawable().setColorFilter(null);

        mTvDescripcion = (TextView) view.findViewById(R.id.tvDescripcion);
        // Lets links inside the HTML text respond to taps.
        mTvDescripcion.setMovementMethod(LinkMovementMethod.getInstance());

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onCloseFragmentInteraction();
                }
            }
        });

        //titulo filtro
        if (getArguments() != null) {
            String paramsString = getArguments().getString(ARG_PARAM_TITLE);
            if (!TextUtils.isEmpty(paramsString)) {
                ((TextView) view.findViewById(R.id.toolbar_title)).setText(paramsString.toUpperCase(Locale.getDefault()));
            }
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Context overload below does the same check at every API level; this Activity
        // overload repeats it only below API level M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof MainInterfaces.OnAboutObraFragmentListener) {
                mListener = (MainInterfaces.OnAboutObraFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnAboutObraFragmentListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof MainInterfaces.OnAboutObraFragmentListener) {
            mListener = (MainInterfaces.OnAboutObraFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAboutObraFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        final Context context = getActivity();
        // The CursorLoader gets no content URI. Overriding loadInBackground replaces the
        // content-resolver query with a direct SQLite query.
        return new CursorLoader(context, null, null, null, null, null) {
            @Override
            public Cursor loadInBackground() {
                DBHelper dbHelper = null;
                // If building the helper throws IOException, the exception is dropped and the load
                // returns a null cursor, which onLoadFinished skips.
                try {
                    dbHelper = new DBHelper(context, DBHelper.getDBName(context));
                } catch (IOException e) {
                }

                if (dbHelper != null) {
                    mDataBase = dbHelper.getReadableDatabase();
                    return mDataBase.rawQuery(AboutDBHelper.getQuery(), null);
                }

                return null;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        Context context = getActivity();
        if (context != null) {
            // moveToFirst returns false for an empty result, so an empty query leaves the
            // description as laid out.
            if (data != null && !data.isClosed() && data.moveToFirst()) {
                final String htmlText = data.getString(0);
                // The string is copied out of the cursor before the thread starts, so closing the
                // cursor right after start does not affect the parse. Html.fromHtml runs on this
                // worker thread, and only setText is posted back to the view's UI thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Spanned toHtml = Html.fromHtml(htmlText);
                        if (!AboutFragment.this.isDetached() || !AboutFragment.this.isRemoving()) {
                            mTvDescripcion.post(new Runnable() {
                                @Override
                                public void run() {
                                    mTvDescripcion.setText(toHtml);
                                }
                            });
                        }
                    }
                });
                thread.start();

                data.close();
            }

            if (mDataBase != null) {
                mDataBase.close();
            }
            // Destroying the loader after one delivery stops it from delivering the now-closed
            // cursor again.
            getLoaderManager().destroyLoader(loader.getId());
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
