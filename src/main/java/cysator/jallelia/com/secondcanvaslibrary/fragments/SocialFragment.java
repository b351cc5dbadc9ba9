/*
 * Shows a list of apps that can share an image, plus an optional offline entry, and hands the
 * user's choice to the host activity. newInstance packs the share data into the fragment
 * arguments; onActivityCreated then calls init, which reads them back, wires the back button and
 * starts a cursor loader. The loader queries the work's attachments on a background thread through
 * the shared mDataBase, and onLoadFinished sums attachment, gigapixel and model sizes to decide
 * whether the offline entry appears, then closes the cursor and the database. configListView
 * builds the entries on a worker thread and posts the adapter to the UI, and clicks go to
 * openOffLine or sendInformation, which call back into the activity through the two listener
 * interfaces.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.SocialAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.controls.ControlBarraTituloSuperior;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.AdjuntosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class SocialFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Id under which the attachments loader is registered in init and matched in onLoadFinished;
     * the loader is destroyed again after its first result.
     */
    private final static int IDX_LOADER_ADJUNTOS_OBRA = 1;

    /**
     * Target passed to sendInformation; Other carries an ActivityInfo from the chooser list, while
     * Facebook and Twitter use the message or hashtag chosen there.
     */
    private enum Provider {Facebook, Twitter, Other };

    /**
     * Argument keys written by newInstance and read back by init; the public ones can also be used
     * by other classes to read the same bundle.
     */
    private static final String PARAM_EXTRA_URL_IMAGEN_COMPARTIR = "imgSocial";
    private static final String PARAM_EXTRA_TEXTO_COMPARTIR = "textoSocial";
    private static final String PARAM_EXTRA_HASHTAG = "hashtag";
    public static final String PARAM_EXTRA_IDOBRA = "idObra";
    public static final String PARAM_EXTRA_GIGAPIXEL = "gigapixelObj";
    public static final String PARAM_EXTRA_MODELO = "modeloObj";
    private static final String PARAM_EXTRA_ADD_STORYTELLING = "addStorytelling";

    /**
     * Share data copied from the arguments in init and read by sendInformation when an entry is
     * clicked.
     */
    private String mUrlImagen;
    private String mMensaje;
    private String mHashTag;
    /**
     * mIdObra selects the attachments query, while mGigapixel and mModelo only feed the size total
     * in onLoadFinished.
     */
    private int mIdObra;
    private Gigapixel mGigapixel;
    private Modelo mModelo;

    /**
     * Passed to AdjuntosDBHelper.getQuery together with mIdObra, so it changes which rows the
     * loader returns.
     */
    private boolean mAddStoryTelling;

    private static final String TAG = SocialFragment.class.getName();

    private ProgressDialog mDialogSending;

    private ListView mListview;

    /**
     * Opened on the loader's background thread the first time it is null and closed in
     * onLoadFinished once the cursor has been read.
     */
    private SQLiteDatabase mDataBase;

    /**
     * Covering panel made visible in init and hidden only after the adapter is attached, so the
     * list is not shown while it is still being built.
     */
    private FrameLayout mPanelVelo;

    /**
     * Read from the isTablet boolean resource and passed to getAdjuntosObj and to each size helper
     * in onLoadFinished.
     */
    private boolean mIsTablet;

    /**
     * Callback the host activity may implement; onClose is called when the back button is pressed
     * and when sendInformation finds the image file missing. If the activity does not implement
     * it, nothing happens.
     */
    public interface OnCloseClickListener {
        public void onClose();
    }

    /**
     * Callbacks on the host activity that carry out the share; every call site checks instanceof
     * first, so with an activity that lacks it clicks do nothing.
     */
    public interface OnActionListener {
        public void onOpenFacebook(String mensaje, String imagen, String hashTag);
        public void onOpenTwitter(String mensaje, String imagen, String hashTag);
        public void onOpenApplication(String mensaje, String imagen, ActivityInfo activityInfo,
                    String name);
        public void onOpenOffLine();
    }

    /**
     * Builds a CursorLoader with no URI and overrides loadInBackground to run a raw SQLite query
     * instead; id and args are ignored. The StaticFieldLeak suppression covers the anonymous
     * loader holding the context and the fragment.
     */
    @NonNull
    @Override
    @SuppressLint("Override")
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context context = getActivity();
        @SuppressLint("StaticFieldLeak") Loader loader = new CursorLoader(context, null, null, null, null, null) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                DBHelper dbHelper = null;
                try {
                    // If the database name or helper cannot be created, the IOException is
                    // swallowed, dbHelper stays null and the loader delivers a null cursor.
                    String dbName = DBHelper.getDBName(context);
                    dbHelper = new DBHelper(context, dbName);
                } catch (IOException e) {
                }

                if (dbHelper != null) {
                    if (mDataBase == null) {
                        mDataBase = dbHelper.getReadableDatabase();
                    }

                    // The query text depends on the work id and the storytelling flag, both set in
                    // init before initLoader is called.
                    String query = AdjuntosDBHelper.getQuery(mIdObra, mAddStoryTelling);
                    cursor = mDataBase.rawQuery(query, null);
                }
                return cursor;
            }
        };
        return loader;
    }

    /**
     * Decides whether the offline entry is shown: sizes of the attachment rows, the gigapixel
     * levels and the model images are summed, and any non-zero total enables it. For example
     * partial totals 0, 0 and 5 give 5 and an offline row, while all zeros give none. Afterwards
     * the loader is destroyed so its cursor is not delivered again, and the database opened in
     * loadInBackground is closed.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor adjuntos) {
        Context context = getActivity();
        if (context != null) {
            switch (loader.getId()) {
                case IDX_LOADER_ADJUNTOS_OBRA:
                    int totalObra = Helper.getSizeObra(context,
                            DBHelper.getAdjuntosObj(adjuntos, context, mIsTablet),
                            null, mIsTablet);

                    totalObra += Helper.getSizeNivelesGigapixel(context, mGigapixel,
                            null, mIsTablet);

                    totalObra += Helper.getSizeImagenesModelo(context, mModelo, null,
                            mIsTablet);
                    configListView(totalObra != 0);

                    // Closed once the sizes are computed; the cursor is not kept past this
                    // callback.
                    adjuntos.close();
                    break;
            }
        }
        getLoaderManager().destroyLoader(loader.getId());

        mDataBase.close();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public SocialFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout only when there is a container; with none it returns null, getView() is
     * then null and onActivityCreated skips init.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;

        if (container != null) {
            v = inflater.inflate(R.layout.fragment_social, container, false);
        }

        return  v;
    }

    /**
     * Recibo los datos necesarios a través de los argumentos del fragment
     */
    public static SocialFragment newInstance(String urlImagen, String mensaje,
                                             String hashTag, int idObra, Gigapixel gigapixel,
                                             Modelo modelo, boolean b) {

        // The flag b is stored under the storytelling key and later selects the attachments query;
        // keeping every value in the arguments bundle lets a recreated fragment get them back.
        SocialFragment socialFragment = new SocialFragment();
        Bundle args = new Bundle();

        args.putString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR, urlImagen);
        args.putString(PARAM_EXTRA_TEXTO_COMPARTIR, mensaje);
        args.putString(PARAM_EXTRA_HASHTAG, hashTag);
        args.putInt(PARAM_EXTRA_IDOBRA, idObra);
        args.putParcelable(PARAM_EXTRA_GIGAPIXEL, gigapixel);
        args.putParcelable(PARAM_EXTRA_MODELO, modelo);
        args.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, b);

        socialFragment.setArguments(args);

        return socialFragment;
    }

    /**
     * init runs only here, after the activity exists, because it needs getActivity() for
     * resources, the progress dialog and the loader manager.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        if (v != null) {
            init(savedInstanceState, v);
        }
    }

    /**
     * Fills every field the background query and sendInformation read, then calls initLoader last,
     * so the loader never starts with unset values.
     */
    private void init (Bundle savedInstanceState, View v) {
        Bundle b = getArguments();

        if (b != null) {
            mUrlImagen = b.getString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = b.getString(PARAM_EXTRA_TEXTO_COMPARTIR);
            mHashTag = b.getString(PARAM_EXTRA_HASHTAG);
            mIdObra = b.getInt(PARAM_EXTRA_IDOBRA);
            mAddStoryTelling = b.getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
            mGigapixel = b.getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = b.getParcelable(PARAM_EXTRA_MODELO);
        } else {
            mUrlImagen = getArguments().getString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = getArguments().getString(PARAM_EXTRA_TEXTO_COMPARTIR);
            mHashTag = getArguments().getString(PARAM_EXTRA_HASHTAG);
            mIdObra = getArguments().getInt(PARAM_EXTRA_IDOBRA);
            mAddStoryTelling = getArguments().getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
            mGigapixel = getArguments().getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = getArguments().getParcelable(PARAM_EXTRA_MODELO);
        }

        // getActivity() is expected to be non-null here, which holds while this is reached from
        // onActivityCreated.
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

        final Activity context = getActivity();

        mListview = v.findViewById(R.id.listview);

        mPanelVelo = v.findViewById(R.id.panelVelo);
        mPanelVelo.setVisibility(View.VISIBLE);

        ControlBarraTituloSuperior ctrlBarra = v.findViewById(R.id.ctrlBarraTitulo);
        // Back delegates to the host activity captured at init time.
        ctrlBarra.setOnBackClickListener(new ControlBarraTituloSuperior.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                if (context instanceof SocialFragment.OnCloseClickListener) {
                    ((SocialFragment.OnCloseClickListener) context).onClose();
                }
            }
        });

        mDialogSending = new ProgressDialog(context);
        mDialogSending.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSending.setMessage("Sending Post...");

        // Started last so mIdObra and mAddStoryTelling are already set when loadInBackground reads
        // them.
        getLoaderManager().initLoader(IDX_LOADER_ADJUNTOS_OBRA, null, this);
    }

    /**
     * Builds the share targets on a new thread so querying the package manager and loading labels
     * and icons do not run on the UI thread; only setting the adapter and hiding the panel is
     * posted back to the list view. When showOffLine is true an OffLine entry is placed first.
     */
    private void configListView(final boolean showOffLine) {
        final Activity context = getActivity();

        if (context != null) {
            new Thread(new Runnable() {
                public void run() {
                    PackageManager pm = getActivity().getPackageManager();

                    List<SocialAdapter.CustomResource> infos = new ArrayList<SocialAdapter.CustomResource>();
                    SocialAdapter adapter = new SocialAdapter(getActivity(), infos);


                    // Lists every activity that accepts ACTION_SEND with an image type, then sorts
                    // them by their visible label.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

                    Collections.sort(list,
                            new ResolveInfo.DisplayNameComparator(pm));

                    // Added before the apps, so it becomes the first row.
                    if (showOffLine) {
                        SocialAdapter.CustomResource resource =
                                adapter.new CustomResource();
                        resource.text = "OffLine";
                        resource.drawable = Helper.getDrawable(R.drawable.descarga_android, context);
                        infos.add(resource);
                    }

                    if (context == null) {
                        return;
                    }

                    // Each entry keeps its ActivityInfo so a click can tell the host which app to
                    // open.
                    for (ResolveInfo info : list) {
                        SocialAdapter.CustomResource resource =
                                adapter.new CustomResource();
                        resource.text = info.loadLabel(pm).toString();
                        resource.drawable = info.loadIcon(pm);
                        resource.activityInfo = info.activityInfo;

                        infos.add(resource);
                    }

                    // Define Listeners
                    mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            SocialAdapter.CustomResource item = adapter.getItem(position);

                            // The choice is made by label text, not by position: any entry whose
                            // label contains offline in any letter case goes to openOffLine, and
                            // other rows pass their ActivityInfo and label to sendInformation as
                            // Provider.Other.
                            if (item.text.toLowerCase().contains("offline")) {
                                SocialFragment.this.openOffLine();
                            } else {
                                SocialFragment.this.sendInformation(Provider.Other,
                                        item.activityInfo, item.text);
                            }
                        }
                    });

                    // Skips the UI update when the activity is finishing or destroyed; otherwise
                    // setAdapter and hiding the panel run on the list view's thread through post.
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        mListview.post(new Runnable() {
                            @Override
                            public void run() {
                                mListview.setAdapter(adapter);
                                mPanelVelo.setVisibility(View.GONE);
                            }
                        });
                    }


                 }
            }).start();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Forwards to the host's onOpenOffLine; does nothing without an activity or if the activity
     * does not implement OnActionListener.
     */
    public void openOffLine() {
        FragmentActivity context = getActivity();

        if (context != null && context instanceof SocialFragment.OnActionListener) {
            ((SocialFragment.OnActionListener) context).onOpenOffLine();
        }
    }

    /**
     * Checks the image before sharing: with a non-empty path whose file exists it calls the
     * matching OnActionListener method, and with a missing file it calls onClose. An empty path
     * calls onClose for Facebook and Twitter but does nothing for Other. Any exception is logged
     * and not rethrown.
     */
    public void sendInformation(Provider provider, ActivityInfo activityInfo, String title) {
        FragmentActivity context = getActivity();

        if (context != null) {

            try {
                // Other passes the message, image path, chosen app and its label straight to
                // onOpenApplication.
                if (provider == Provider.Other) {
                    if (!TextUtils.isEmpty(mUrlImagen)) {
                        if (GestorRecursos.existsFile(context, null, mUrlImagen)) {
                            if (context instanceof SocialFragment.OnActionListener) {
                                ((SocialFragment.OnActionListener) context).onOpenApplication(mMensaje,
                                        mUrlImagen, activityInfo, title);
                            }
                        } else {
                            if (context instanceof SocialFragment.OnCloseClickListener) {
                                ((SocialFragment.OnCloseClickListener) context).onClose();
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(mUrlImagen)) {
                    if (GestorRecursos.existsFile(context, null, mUrlImagen)) {
                        // The text falls back to the hashtag only for Twitter: with an empty
                        // message and hashtag #art, Twitter gets #art and Facebook gets null.
                        String mensaje = null;
                        if (!TextUtils.isEmpty(mMensaje)) {
                            mensaje = mMensaje;
                        } else if (!TextUtils.isEmpty(mHashTag)
                                && provider == Provider.Twitter) {
                            mensaje = mHashTag;
                        }

                        // For both providers the chosen text goes in the hashTag argument, and the
                        // mensaje argument is null.
                        if (provider == Provider.Facebook) {
                            if (context instanceof SocialFragment.OnActionListener) {
                                ((SocialFragment.OnActionListener) context).onOpenFacebook(null,
                                        mUrlImagen, mensaje);
                            }
                        } else if (provider == Provider.Twitter) {
                            if (context instanceof SocialFragment.OnActionListener) {
                                ((SocialFragment.OnActionListener) context).onOpenTwitter(null,
                                        mUrlImagen, mensaje);
                            }
                        }

                    } else {
                        if (context instanceof SocialFragment.OnCloseClickListener) {
                            ((SocialFragment.OnCloseClickListener) context).onClose();
                        }
                    }
                } else {
                    if (context instanceof SocialFragment.OnCloseClickListener) {
                        ((SocialFragment.OnCloseClickListener) context).onClose();
                    }
                }

            } catch (Exception e) {

                // Log.e gets an empty string when the exception has no message.
                String msg;
                if (e.getMessage() != null && !e.getMessage().equals("")) {
                    msg = e.getMessage();
                } else {
                    msg = "";
                }

                Log.e(TAG, msg, e);
            }
        }
    }

}
