package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.ControlBarraTituloSuperior;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MenuFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Activities con el menu lateral (Home, Museo, Mapas): el MenuFragment en un NavigationView
 * dentro del DrawerLayout, que abre el boton de la barra de titulo.
 */
public abstract class BaseMenuActivity extends AppCompatActivity implements MainInterfaces.OnHomeMenuFragment {

    //region Variables
    protected DrawerLayout mDrawerLayout;
    //endregion

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
    //endregion

    //region Metodos propios

    /**
     * Muestra el layout (dlMain, nvMenu con flMenu, ctrlBarraTitulo) con el menu lateral
     * y el titulo recibido en titleParam.
     */
    protected void setContentViewMenu(int layoutResID, Bundle savedInstanceState) {
        setContentView(layoutResID);

        mDrawerLayout = findViewById(R.id.dlMain);
        Helper.setWidthSideMenu(this, (NavigationView) findViewById(R.id.nvMenu), false);

        ControlBarraTituloSuperior ctrlBarra = findViewById(R.id.ctrlBarraTitulo);
        if (getIntent().hasExtra("titleParam")) {
            ctrlBarra.setTitulo(getIntent().getStringExtra("titleParam"));
        }
        ctrlBarra.setOnBackClickListener(new ControlBarraTituloSuperior.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flMenu, new MenuFragment())
                .commit();
    }
    //endregion

    //region Menu

    @Override
    public void onMenuItemClick(Enumeraciones.MenuItems item, String actionBarTitle) {
        mDrawerLayout.closeDrawers();
        Helper.openIntentMenu(item, this, actionBarTitle, null);
    }

    @Override
    public void onMenuLanguageClick(Enumeraciones.Idiomas idioma) {
        // Se vuelve a la home con la base de datos del idioma elegido
        SettingsHelperDB.saveLanguage(this, idioma.Value());
        finish();
        Helper.openIntentHome(this, null, null, null);
    }

    @Override
    public void onMenuRestaurarCompraClick() {
    }

    @Override
    public void onMenuSocialClick(MenuEnlace enlace) {
        Helper.openIntentEnlace(this, enlace.getcEnlace(), null);
    }

    @Override
    public void onMenuStartSocialScroll() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    @Override
    public void onMenuEndSocialScroll() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    //endregion
}
