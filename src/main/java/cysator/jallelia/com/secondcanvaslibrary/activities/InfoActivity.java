/*
 * Shows the info for one home category as a single fragment in the window's content root, sliding
 * in from the bottom and out to the bottom. The InfoObra arrives as the Parcelable extra
 * "paramInfo", and its title, together with the "paramCodColeccion" extra, is sent as a visit
 * statistic. The fragment closes the activity through the close callback.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeInfoFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutorFirebase;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Informacion de una categoria de la home.
 */
public class InfoActivity extends AppCompatActivity implements MainInterfaces.OnInfoObraFragmentListener {

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the slide-up animation applies to this activity's
        // entrance.
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        // Requires the launching intent to carry extras with "paramInfo"; info.getTitulo() below
        // dereferences the result.
        InfoObra info = getIntent().getExtras().getParcelable("paramInfo");
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, HomeInfoFragment.newInstance(info))
                .commit();

        // Because of the early return above, the visit is recorded once, not again on each
        // recreation.
        EstadisticasExecutorFirebase.getEstadisticasExecutor().sendEstadisticaCollectionInfoVisit(this,
                info.getTitulo(), getIntent().getStringExtra("paramCodColeccion"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit animation is set when pausing so that it applies when finish() closes the
        // screen.
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }
    //endregion

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }
}
