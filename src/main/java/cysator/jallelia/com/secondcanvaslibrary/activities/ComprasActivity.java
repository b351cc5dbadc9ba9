/*
 * Purchase screen for a work or a pack. A ComprasFragment lists the products, and this activity
 * talks to the current market through HelperCompras. Prices load only after both the market setup
 * has succeeded (mBillingPreparado) and the fragment has handed over its product map through
 * updatePreciosProducts; whichever happens second runs loadPrecios. loadPrecios fills each
 * Compra's price and bought flag on a background thread. A purchase goes through the Google Play
 * or the other market's helper according to Constantes.MARKETACTUAL, and a success marks the
 * product bought in the fragment on the UI thread.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.fragments.ComprasFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.BillingSamsungHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.HelperCompras;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.IabHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.IabResult;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventoryGoogle;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventorySamsung;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.PurchaseGoogle;

/**
 * Muestra las compras de una obra o de un pack y gestiona su pago en el market actual.
 */
public class ComprasActivity extends AppCompatActivity implements MainInterfaces.OnComprasFragmentListener {
    private static final String TAG = ComprasActivity.class.getCanonicalName();
    /**
     * Request code for the Google Play purchase flow; its result comes back through
     * onActivityResult to the helper.
     */
    private static final int REQUEST_CODE_COMPRA = 10001;

    //region Variables
    private ComprasFragment mComprasFragment = null;
    /**
     * Created in configCompras on every create and disposed in onDestroy.
     */
    private HelperCompras mHelperCompras = null;
    /**
     * Its keys are sent to the market as the product list; it stays null until the fragment calls
     * updatePreciosProducts.
     */
    private LinkedHashMap<String, Compra> mCompras = null;
    /**
     * Set only by a successful market setup; loadPrecios returns at once while it is false.
     */
    private boolean mBillingPreparado = false;
    //endregion

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);
        setContentView(R.layout.activity_compras);

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // A missing extra gives a null Integer, which newInstance receives as is; the ternary
            // boxes getInt, so null does not throw here.
            Integer idObra = extras != null && extras.containsKey(ComprasFragment.PARAM_EXTRA_IDOBRA) ? extras.getInt(ComprasFragment.PARAM_EXTRA_IDOBRA) : null;
            Integer idCompra = extras != null && extras.containsKey(ComprasFragment.PARAM_EXTRA_IDCOMPRA) ? extras.getInt(ComprasFragment.PARAM_EXTRA_IDCOMPRA) : null;

            mComprasFragment = ComprasFragment.newInstance(idObra, idCompra);
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, mComprasFragment).commit();
        } else {
            // After recreation the restored fragment is looked up again, so calls from this
            // activity reach the live instance and not a lost one.
            mComprasFragment = (ComprasFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
        }

        // Runs on every create, including recreation, because the helper belongs to this activity
        // instance and the old one was disposed in onDestroy.
        configCompras();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelperCompras != null) {
            mHelperCompras.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first; a result it does not claim, or one arriving with no
        // helper, goes to the default handling.
        if (mHelperCompras == null || !mHelperCompras.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

    //region Metodos propios

    /**
     * Prepara el market actual; con el market listo se piden los precios de las compras
     */
    private void configCompras() {
        // Anonymous subclass: when the other market's library is missing, a long toast tells the
        // user and the download of that library is started.
        mHelperCompras = new HelperCompras(this) {
            @Override
            public void libraryIsNotInstalled() {
                Toast.makeText(ComprasActivity.this, getResources().getString(R.string.LibreriaSamsungNoInstalada), Toast.LENGTH_LONG).show();
                BillingSamsungHelper.downloadSamsungLibrary(ComprasActivity.this);
            }
        };
        mHelperCompras.initHelpers(new ICompras() {
            @Override
            public void dealWithIabSetupSuccess() {
                // The flag must be set before loadPrecios, whose first check would otherwise
                // return without loading.
                mBillingPreparado = true;
                loadPrecios();
            }

            @Override
            public void dealWithIabSetupFailure() {
                // On failure the flag stays false, so later updatePreciosProducts calls also load
                // no prices.
                Log.d(TAG, "Market no disponible");
            }
        });
    }

    /**
     * Consulta el inventario fuera del hilo principal y pasa precios y compras hechas a la lista
     */
    private void loadPrecios() {
        // Both inputs must be ready; for example, if the product map arrives before setup
        // succeeds, this returns and the setup callback calls it again.
        if (!mBillingPreparado || mCompras == null) {
            return;
        }
        // The thread works on the map captured here, so a later updatePreciosProducts that
        // replaces mCompras does not change the map being filled.
        final LinkedHashMap<String, Compra> compras = mCompras;
        new Thread(new Runnable() {
            public void run() {
                ArrayList<String> productos = new ArrayList<>(compras.keySet());
                // The market was set when the application started; Google Play prices come from
                // getPrice, the other market's from getItemPriceString.
                if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay) {
                    InventoryGoogle inventory = mHelperCompras.getInventoryGoogle(productos);
                    // A null inventory returns at once: no price changes and no fragment update.
                    if (inventory == null) return;
                    for (Compra compra : compras.values()) {
                        String codigo = compra.getcCodCompraProducto();
                        // Products the market does not know keep their price and bought flag; for
                        // known ones, bought is true only when the inventory holds a purchase for
                        // that code.
                        if (inventory.getSkuDetails(codigo) != null) {
                            compra.setcPrecio(inventory.getSkuDetails(codigo).getPrice());
                            compra.setbComprado(inventory.getPurchase(codigo) != null);
                        }
                    }
                } else {
                    InventorySamsung inventory = mHelperCompras.getInventorySamsung(productos);
                    if (inventory == null) return;
                    for (Compra compra : compras.values()) {
                        String codigo = compra.getcCodCompraProducto();
                        if (inventory.getSkuDetails(codigo) != null) {
                            compra.setcPrecio(inventory.getSkuDetails(codigo).getItemPriceString());
                            compra.setbComprado(inventory.getPurchase(codigo) != null);
                        }
                    }
                }
                // The fragment gets the same map object, with prices and flags now written into
                // its Compra entries.
                if (mComprasFragment != null) {
                    mComprasFragment.UpdatePreciosRecyclerView(compras);
                }
            }
        }).start();
    }

    private void compraOk(final String codigo) {
        // Posts the fragment update to the UI thread, whatever thread the purchase callback ran
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mComprasFragment != null) {
                    mComprasFragment.updateCompraOk(ComprasActivity.this, codigo);
                }
            }
        });
    }
    //endregion

    //region MainInterfaces.OnComprasFragmentListener

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }

    @Override
    public void onCompraClick(final String _codigo) {
        if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay) {
            // The Google Play flow finishes through onActivityResult with REQUEST_CODE_COMPRA; a
            // failed result is only logged and the list stays as it was.
            mHelperCompras.purchaseItemGoogle(_codigo, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, PurchaseGoogle purchase) {
                    if (result.isSuccess()) {
                        compraOk(_codigo);
                    } else {
                        Log.d(TAG, "Error purchasing: " + result);
                    }
                }
            }, REQUEST_CODE_COMPRA);
        } else {
            mHelperCompras.purchaseItemSamsung(_codigo, new OnPaymentListener() {
                @Override
                public void onPayment(ErrorVo _errorVo, PurchaseVo _purchaseVo) {
                    // Success here means an error object is present with code 0; a null error
                    // object or any other code leaves the product unmarked.
                    if (_errorVo != null && _errorVo.getErrorCode() == 0) {
                        compraOk(_codigo);
                    }
                }
            });
        }
    }

    @Override
    public void updatePreciosProducts(LinkedHashMap<String, Compra> _preciosProducts) {
        // Storing the map and calling loadPrecios covers the case where setup has already
        // succeeded; otherwise the setup callback loads the prices later.
        mCompras = _preciosProducts;
        loadPrecios();
    }
    //endregion
}
