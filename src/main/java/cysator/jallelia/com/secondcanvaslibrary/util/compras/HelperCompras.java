/*
 * Chooses and drives the store-specific billing helper selected by Constantes.MARKETACTUAL. Google
 * Play gets BillingGoogleHelper. Both Samsung store values get BillingSamsungHelper when the
 * Samsung IAP package is installed; otherwise the subclass's libraryIsNotInstalled runs.
 * initHelpers must run before the purchase and inventory methods, which do nothing or return null
 * while the matching helper is null. Samsung calls also need a non-empty product group id read
 * from DBHelper. Exceptions from the helpers are logged, not rethrown.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.iap.lib.listener.OnPaymentListener;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;

public abstract class HelperCompras {
    private static final String TAG = "cysator.jallelia.com.secondcanvaslibrary.util.compras.HelperCompras";
    Activity mContext = null;

    private BillingGoogleHelper mBillingHelper = null;
    private BillingSamsungHelper mSamsungBillingHelper = null;

    public HelperCompras(Activity context) {
        mContext = context;
    }

    /**
     * Disposes helpers left from a previous call before creating new ones. For a market value
     * other than the three checked, no new helper is created.
     */
    public void initHelpers(ICompras util) {
        if (mBillingHelper != null) {
            mBillingHelper.disposeBillingHelper();
        }

        if (mSamsungBillingHelper != null) {
            mSamsungBillingHelper.disposeBillingHelper();
        }

        if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay) {
            mBillingHelper = new BillingGoogleHelper(mContext, util);
        } else if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2) {
            try
            {
                // Only builds the Samsung helper when the IAP package is present; otherwise the
                // subclass decides what to do.
                if(BillingSamsungHelper.verifySamsungLibrary(mContext)){
                    mSamsungBillingHelper = new BillingSamsungHelper(mContext, util);
                }
                else{
                    libraryIsNotInstalled();
                }
            }catch(ActivityNotFoundException e){
                // If the check throws ActivityNotFoundException, a toast is shown first and then
                // the same libraryIsNotInstalled hook runs.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.LibreriaSamsungNoInstalada), Toast.LENGTH_LONG).show();
                libraryIsNotInstalled();
            }
        }
    }


    public void purchaseItemSamsung(String itemID, OnPaymentListener paymentListener) {
        // Does nothing without a Samsung helper or a stored group id; the outcome reaches
        // paymentListener.
        if (mSamsungBillingHelper != null) {
            try {
                String groupIDSamsung = DBHelper.getGroupIDSamsungInApp(mContext);//Se necesita tener el ID del grupo de productos dentro del market
                if (!TextUtils.isEmpty(groupIDSamsung))
                    mSamsungBillingHelper.purchaseItemAsync(groupIDSamsung, itemID, paymentListener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
            }
        }
    }


    public void purchaseItemGoogle(String itemID,
                                   IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener,
                                   int requestCode) {
        // The result reaches purchaseFinishedListener only after the hosting activity passes its
        // activity result to handleActivityResult.
        if (mBillingHelper != null) {
            try {
                mBillingHelper.purchaseItemAsync(itemID, purchaseFinishedListener, requestCode);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
            }
        }
    }

    /**
     * Runs the Google query on the calling thread. Returns null without a Google helper or on
     * failure.
     */
    public InventoryGoogle getInventoryGoogle(ArrayList<String> itemIDs) {
        InventoryGoogle inventario = null;
        if (mBillingHelper != null) {
            try {
                inventario = mBillingHelper.getInventory(itemIDs);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
                inventario = null;
            }
        }
        return inventario;
    }

    public InventorySamsung getInventorySamsung(ArrayList<String> itemIDs) {
        InventorySamsung inventario = null;

        // The group id is read before the helper check. The result is null for an empty id, a
        // missing helper or an exception.
        String groupIDSamsung = DBHelper.getGroupIDSamsungInApp(mContext);
        if (!TextUtils.isEmpty(groupIDSamsung))
            if (mSamsungBillingHelper != null) {
                try {
                    inventario = mSamsungBillingHelper.getInventory(groupIDSamsung, itemIDs);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
                    inventario = null;
                }
            }

        return inventario;
    }

    /**
     * Disposes at most one helper: the Google one when present, otherwise the Samsung one.
     */
    public void dispose() {
        if (mBillingHelper != null) {
            mBillingHelper.disposeBillingHelper();
        } else if (mSamsungBillingHelper != null) {
            mSamsungBillingHelper.disposeBillingHelper();
        }
    }

    /**
     * Only the Google flow uses activity results; with no Google helper this returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBillingHelper != null) {
            return mBillingHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Called by initHelpers when the Samsung IAP package is not installed or the check throws
     * ActivityNotFoundException.
     */
    public abstract void libraryIsNotInstalled();
}
