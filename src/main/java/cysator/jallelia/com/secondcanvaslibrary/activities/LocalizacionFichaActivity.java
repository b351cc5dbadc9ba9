/*
 * Shows where a work sits on a museum plan, opened from the work's detail page. The title bar
 * takes its text from the "titleParam" extra, and its back button finishes the activity.
 * MapaFragment receives optional plan and work ids built from the extras. A tap on a hotspot opens
 * that work's detail.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.controls.ControlBarraTituloSuperior;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MapaFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Localizacion de una obra en su plano (desde la ficha).
 */
public class LocalizacionFichaActivity extends AppCompatActivity implements MainInterfaces.OnMapaFragmentListener {

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the slide-up entrance animation is used.
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);
        setContentView(R.layout.activity_localizacion_ficha);

        ControlBarraTituloSuperior ctrlBarra = findViewById(R.id.ctrlBarraTitulo);
        ctrlBarra.setTitulo(getIntent().getStringExtra("titleParam"));
        ctrlBarra.setOnBackClickListener(new ControlBarraTituloSuperior.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                finish();
            }
        });

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        Bundle extras = getIntent().getExtras();
        // A missing key becomes null instead of 0. For example, extras holding only idObra=12 give
        // MapaFragment.newInstance(null, 12).
        Integer idMapa = extras.containsKey("idMapa") ? extras.getInt("idMapa") : null;
        Integer idObra = extras.containsKey("idObra") ? extras.getInt("idObra") : null;

        // Skipped on recreation, where the fragment manager puts back the existing MapaFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, MapaFragment.newInstance(idMapa, idObra))
                .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exit animation set on pause, so finish() from the back button slides the screen down.
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }
    //endregion

    @Override
    public void onMapaHotSpotClick(int idObra) {
        Helper.openIntentObra(this, idObra, false, false, null);
    }
}
