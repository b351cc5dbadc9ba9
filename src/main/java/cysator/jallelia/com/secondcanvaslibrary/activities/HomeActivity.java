/*
 * Runs the home screen on top of the side-menu base activity, puts the featured and category
 * fragments into their two containers on first creation, and acts as the listener those fragments
 * and the menu call back into. Each click callback hands off to one of the Helper open methods,
 * for a work, a link, purchases or category info. The category fragment is looked up by its
 * container id whenever it has to refresh: on restart, after restoring purchases and after a
 * favorite is removed. Image recognition runs as a separate activity started for a result, and the
 * id it returns opens that work.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.augmentedimages.AugmentedImageActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeCategoriasFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeDestacadosFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Home: destacados y categorias de obras, con el menu lateral.
 */
public class HomeActivity extends BaseMenuActivity implements MainInterfaces.OnDestacadosFragmentListener,
        MainInterfaces.OnDestacadoFragmentListener, MainInterfaces.OnCategoriasAdapterListener, MainInterfaces.OnCategoriasObrasAdapterListener {

    /**
     * Request code for the image recognition activity; onActivityResult only acts on results that
     * carry it.
     */
    public static final int REQUEST_CODE_RECONOCIMIENTO = 1;

    //region Variables
    private View mFlDestacados;
    //endregion

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout inside the menu frame; the view lookups below depend on it having run
        // first.
        setContentViewMenu(R.layout.activity_home, savedInstanceState);

        mFlDestacados = findViewById(R.id.flDestacados);

        // Reconocimiento de imagenes: devuelve la obra encontrada
        ImageButton ibReconocimiento = findViewById(R.id.ibReconocimiento);
        ibReconocimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that the id of the recognized work comes back through
                // onActivityResult.
                startActivityForResult(new Intent(HomeActivity.this, AugmentedImageActivity.class), REQUEST_CODE_RECONOCIMIENTO);
            }
        });

        // Salimos si estamos recreando la activity
        if (savedInstanceState != null) return;

        // Only runs on first creation, because the fragment manager restores both fragments itself
        // after recreation and replacing them again would rebuild them.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flDestacados, HomeDestacadosFragment.newInstance())
                .replace(R.id.flCategorias, HomeCategoriasFragment.newInstance())
                .commit();

        // Obra o compra pedidas al abrir la home (avisos push)
        Bundle extras = getIntent().getExtras();
        // The work id is checked before the purchase id, so if a push intent carries both, only
        // the work opens.
        if (extras != null && extras.containsKey("param_idObra")) {
            Helper.openIntentObra(this, extras.getInt("param_idObra"), false, false, null);
        } else if (extras != null && extras.containsKey("param_idCompra")) {
            Helper.openIntentCompras(this, null, extras.getInt("param_idCompra"), false, null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Los favoritos y las compras pueden haber cambiado en la ficha o en compras
        getCategoriasFragment().updateCategorias();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_RECONOCIMIENTO && resultCode == RESULT_OK && data != null) {
            // If the result has no id extra, -1 is passed to openIntentObra.
            Helper.openIntentObra(this, data.getIntExtra(AugmentedImageActivity.PARAM_ID_OBRA_FOUNDED, -1), false, false, null);
        }
    }

    //endregion

    //region Metodos propios

    private HomeCategoriasFragment getCategoriasFragment() {
        // Returns null when no fragment is in flCategorias; the callers dereference it directly,
        // so they depend on the fragment added in onCreate.
        return (HomeCategoriasFragment) getSupportFragmentManager().findFragmentById(R.id.flCategorias);
    }
    //endregion

    //region Menu

    @Override
    public void onMenuRestaurarCompraClick() {
        // Las obras y sus iconos de compra dependen de las compras restauradas
        getCategoriasFragment().updateCategorias();
    }
    //endregion

    //region Destacados

    @Override
    public void onDestacadosHasItems(boolean hasDestacados) {
        // GONE rather than INVISIBLE, so an empty featured block takes no space above the
        // categories.
        mFlDestacados.setVisibility(hasDestacados ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestacadoClick(Destacado destacado) {
        // A featured item whose type matches none of these cases opens nothing.
        switch (destacado.getnCodTipo()) {
            case Obra:
                // nCodigo is stored as text; a value that is not an integer makes parseInt throw
                // NumberFormatException. The same holds for the pack case.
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

    /**
     * While a list of works is being dragged, true locks the drawer closed so the drag cannot open
     * the menu; false unlocks it again.
     */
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
        // The removed id is not passed on; the fragment's updateFavoritos receives this activity
        // instead.
        getCategoriasFragment().updateFavoritos(this);
    }
    //endregion
}
