/*
 * Shows a text push message. The request comes from saved state or the launch intent, and a JSON
 * source path is built from it. UpdateDBtask downloads and parses that path off the main thread.
 * If the result is non-null, configFragment puts PushTextUpdateFragment into flContent; otherwise
 * the activity just finishes. The fragment's listener either closes the activity or closes it and
 * opens the home screen for the message's getIdObra() value.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.TaskStackBuilder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushRequest;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushTextRequest;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.fragments.PushTextUpdateFragment;
import cysator.jallelia.com.secondcanvaslibrary.httpexecutor.JSONExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Visualiza un mensaje de Push de tipo mensaje de texto
 */


public class PushTextUpdateActivity
        extends AppCompatActivity {

    /**
     * Set in init and written back in onSaveInstanceState under the same "pushRequest" key, so
     * both keys must stay identical.
     */
    private PushRequest mPushRequest = null;

    private final String TAGNAME_PUSHUPDATE = "PushTextUpdate";

    @Override
    public void onCreate(Bundle instanceState) {
        // Runs before super.onCreate so the slide-in applies to this window's entry; 0 leaves the
        // outgoing screen unanimated.
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(instanceState);
        Helper.setStatusBarColor(this);
        setContentView(R.layout.activity_pushdialog_text);
        // Called after setContentView because the fragment it may add goes into flContent from
        // this layout.
        init(instanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pushRequest", mPushRequest);
    }

    private void init(Bundle savedInstanceState) {
        // Saved state takes precedence so a recreated activity keeps the same request; on first
        // launch the intent must carry extras with "pushRequest" or getExtras() fails.
        if (savedInstanceState != null) {
            mPushRequest = savedInstanceState.getParcelable("pushRequest");
        } else {
            mPushRequest = getIntent().getExtras().getParcelable("pushRequest");
        }
        String languagePreference = SettingsHelperDB.getLanguage(this);
        // Both the stored language and the push id must be non-empty to build a path; otherwise
        // nothing is shown and the activity closes.
        if (!TextUtils.isEmpty(languagePreference) && !TextUtils.isEmpty(mPushRequest.getId())) {
            // Example: with parameter value P, id "42" and language "es", the source is P +
            // "42_es.json".
            String src =
                    DBHelper.getParamValue(this, "ruta_push") + mPushRequest.getId() + "_" + languagePreference + ".json";
            new UpdateDBtask().execute(src);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_bottom_top_in, R.anim.slide_top_bottom_out);

    }

    /**
     * Non-static inner task: it uses the activity as the JSONExecutor context and calls its finish
     * and configFragment.
     */
    class UpdateDBtask
            extends AsyncTask<String, Void, PushTextRequest> {

        @Override
        protected PushTextRequest doInBackground(String... params) {
            PushTextRequest response = null;
            String src = params[0];
            JSONExecutor jsonExecutor = new JSONExecutor(src, PushTextUpdateActivity.this);
            try {
                // An IOException leaves response null, which onPostExecute treats the same as no
                // message.
                response = (PushTextRequest) jsonExecutor.execute(src, PushTextRequest.class);

            } catch (IOException ex) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(PushTextRequest objPushText) {
            super.onPostExecute(objPushText);
            if (objPushText != null) {
                configFragment(objPushText);
            } else {
                finish();
            }
        }
    }

    private void configFragment(final PushTextRequest param) {

        FragmentManager fm = getSupportFragmentManager();
        // The download can finish after the activity is torn down; a destroyed fragment manager
        // cannot accept transactions.
        if (fm.isDestroyed()) {
            return;
        }
        fm.executePendingTransactions();
        PushTextUpdateFragment fragment = PushTextUpdateFragment.newInstance(param);
        fragment.setOnPushUpdateListener(new PushTextUpdateFragment.OnPushUpdateListener() {
            @Override
            public void onCancel(Fragment fragment) {
                finish();
            }

            @Override
            public void onDetails() {
                // The activity is finished first, then the home intent for param.getIdObra() is
                // launched through a TaskStackBuilder.
                finish();
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(PushTextUpdateActivity.this);
                taskStackBuilder.addNextIntent(Helper.getIntentHome(PushTextUpdateActivity.this,
                        param.getIdObra(),
                        null));
                taskStackBuilder.startActivities();
            }
        });
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.flContent, fragment, TAGNAME_PUSHUPDATE);
        // onPostExecute may run after onSaveInstanceState, when a plain commit would throw
        // IllegalStateException.
        ft.commitAllowingStateLoss();

    }

}
