package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MuseoFragment;

/**
 * Datos del museo, con el menu lateral.
 */
public class MuseoActivity extends BaseMenuActivity {

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewMenu(R.layout.activity_menu_content, savedInstanceState);

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, MuseoFragment.newInstance())
                .commit();
    }
    //endregion
}
