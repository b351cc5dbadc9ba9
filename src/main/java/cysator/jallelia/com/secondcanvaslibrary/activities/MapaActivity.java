package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MapaFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Planos del museo, con el menu lateral.
 */
public class MapaActivity extends BaseMenuActivity implements MainInterfaces.OnMapaFragmentListener {

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewMenu(R.layout.activity_menu_content, savedInstanceState);

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, MapaFragment.newInstance(getIdMapa(), null))
                .commit();
    }

    /**
     * Plano pedido al abrir la activity (null: el primero)
     */
    private Integer getIdMapa() {
        return getIntent().hasExtra("idMapa") ? getIntent().getIntExtra("idMapa", -1) : null;
    }
    //endregion

    @Override
    public void onMapaHotSpotClick(int idObra) {
        Helper.openIntentObra(this, idObra, false, false, null);
    }
}
