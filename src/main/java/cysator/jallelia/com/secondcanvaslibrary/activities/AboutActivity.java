/*
 * Shows the credits screen. It places an AboutFragment, built from the titleParam extra, in the
 * activity's content view. It finishes itself when that fragment reports a close. It slides up
 * from the bottom on entry and sets a downward slide when paused.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.AboutFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Creditos de la aplicacion.
 */
public class AboutActivity extends AppCompatActivity implements MainInterfaces.OnAboutObraFragmentListener {

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The second argument 0 keeps the screen underneath still while this one slides in.
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        // Runs only on a first create; after recreation the fragment manager restores the fragment
        // itself, and replacing it again would drop its saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, AboutFragment.newInstance(getIntent().getStringExtra("titleParam")))
                .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the downward exit slide for the transition under way when the activity pauses, such
        // as the one that follows finish().
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }
    //endregion

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }
}
