package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.augmentedimages.AugmentedImageActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.ControlBarraTituloSuperior;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeCategoriasFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeDestacadosFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MenuFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Home: destacados y categorias de obras, con el menu lateral.
 */
public class HomeActivity extends AppCompatActivity implements MainInterfaces.OnHomeMenuFragment,
        MainInterfaces.OnDestacadosFragmentListener, MainInterfaces.OnDestacadoFragmentListener,
        MainInterfaces.OnCategoriasAdapterListener, MainInterfaces.OnCategoriasObrasAdapterListener {

    public static final int REQUEST_CODE_RECONOCIMIENTO = 1;

    //region Variables
    private DrawerLayout mDrawerLayout;
    private View mFlDestacados;
    //endregion

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);
        setContentView(R.layout.activity_home);

        mDrawerLayout = findViewById(R.id.dlMain);
        mFlDestacados = findViewById(R.id.flDestacados);
        Helper.setWidthSideMenu(this, (NavigationView) findViewById(R.id.nvMenu), false);

        ControlBarraTituloSuperior ctrlBarra = findViewById(R.id.ctrlBarraTitulo);
        ctrlBarra.setOnBackClickListener(new ControlBarraTituloSuperior.OnBackClickListener() {
            @Override
            public void onBackClicked() {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Reconocimiento de imagenes: devuelve la obra encontrada
        ImageButton ibReconocimiento = findViewById(R.id.ibReconocimiento);
        ibReconocimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HomeActivity.this, AugmentedImageActivity.class), REQUEST_CODE_RECONOCIMIENTO);
            }
        });

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flMenu, new MenuFragment())
                .replace(R.id.flDestacados, HomeDestacadosFragment.newInstance())
                .replace(R.id.flCategorias, HomeCategoriasFragment.newInstance())
                .commit();

        // Obra o compra pedidas al abrir la home (avisos push)
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("param_idObra")) {
            Helper.openIntentObra(this, extras.getInt("param_idObra"), false, false, null);
        } else if (extras != null && extras.containsKey("param_idCompra")) {
            Helper.openIntentCompras(this, null, extras.getInt("param_idCompra"), false, null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Los favoritos pueden haber cambiado en la ficha
        getCategoriasFragment().updateFavoritos(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_RECONOCIMIENTO && resultCode == RESULT_OK && data != null) {
            Helper.openIntentObra(this, data.getIntExtra(AugmentedImageActivity.PARAM_ID_OBRA_FOUNDED, -1), false, false, null);
        }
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

    private HomeCategoriasFragment getCategoriasFragment() {
        return (HomeCategoriasFragment) getSupportFragmentManager().findFragmentById(R.id.flCategorias);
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
        // Se recarga la home con la base de datos del idioma elegido
        SettingsHelperDB.saveLanguage(this, idioma.Value());
        finish();
        Helper.openIntentHome(this, null, null, null);
    }

    @Override
    public void onMenuRestaurarCompraClick() {
        HomeCategoriasFragment categorias = getCategoriasFragment();
        categorias.updateComprasCategorias();
        categorias.updateFavoritos(this);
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

    //region Destacados

    @Override
    public void onDestacadosHasItems(boolean hasDestacados) {
        mFlDestacados.setVisibility(hasDestacados ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestacadoClick(Destacado destacado) {
        switch (destacado.getnCodTipo()) {
            case Obra:
                Helper.openIntentObra(this, Integer.parseInt(destacado.getnCodigo()), false, false, null);
                break;
            case Url:
                Helper.openIntentEnlace(this, destacado.getcEnlace(), null);
                break;
            case Pack:
                Helper.openIntentCompras(this, null, Integer.parseInt(destacado.getnCodigo()), false, null);
                break;
        }
    }
    //endregion

    //region Categorias

    @Override
    public void onInfoClick(InfoObra infoObra, String nombre) {
        Helper.openIntentInfoObra(this, infoObra, nombre, null);
    }

    @Override
    public void onObrasTouchMoving(boolean enabled) {
        // Mientras se arrastra una lista de obras no se abre el menu
        mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onCategoriaClick(int idObra) {
        Helper.openIntentObra(this, idObra, false, false, null);
    }

    @Override
    public void onRemoveFavoritoClick(int idObra) {
        getCategoriasFragment().updateFavoritos(this);
    }
    //endregion
}
