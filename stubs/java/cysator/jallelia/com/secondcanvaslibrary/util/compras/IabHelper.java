// Stand-in for the Play in-app billing v3 client's IabHelper (Google's sample client, not served by
// any registry): an empty store that answers unpaid. It sells nothing, the user owns nothing and
// every purchase flow fails, unless a test's own call to setNextPurchaseSucceeds puts one product
// on sale; buying that product then succeeds and the store reports it owned until it is consumed.
// Results of asynchronous calls are posted to the main looper.
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, PurchaseGoogle purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, InventoryGoogle inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(PurchaseGoogle purchase, IabResult result);
    }

    // The store's one product on sale (null: none), its price and whether the user owns it.
    private static String sSkuOnSale;
    private static String sPrice;
    private static boolean sOwned;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Test only, never called by the app: the store sells sku at price, and a purchase flow for it
     * succeeds (once: the user owns it afterwards). A null sku empties the store again.
     */
    public static synchronized void setNextPurchaseSucceeds(String sku, String price) {
        sSkuOnSale = sku;
        sPrice = price;
        sOwned = false;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(() -> listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void dispose() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        final IabResult result;
        final PurchaseGoogle purchase;
        synchronized (IabHelper.class) {
            if (sku.equals(sSkuOnSale) && !sOwned) {
                sOwned = true;
                result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success");
                purchase = new PurchaseGoogle(sku);
            } else if (sku.equals(sSkuOnSale)) {
                result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned");
                purchase = null;
            } else {
                result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku);
                purchase = null;
            }
        }
        if (listener != null) {
            mHandler.post(() -> listener.onIabPurchaseFinished(result, purchase));
        }
    }

    /** The store's answer for the given products: those it sells and those the user owns. */
    public InventoryGoogle queryInventory(boolean querySkuDetails, List<String> moreSkus) {
        InventoryGoogle inventory = new InventoryGoogle();
        synchronized (IabHelper.class) {
            if (sSkuOnSale != null) {
                if (sOwned) {
                    inventory.addPurchase(new PurchaseGoogle(sSkuOnSale));
                }
                if (querySkuDetails && moreSkus != null && moreSkus.contains(sSkuOnSale)) {
                    inventory.addSkuDetails(sSkuOnSale, new SkuDetails(sPrice));
                }
            }
        }
        return inventory;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            final InventoryGoogle inventory = queryInventory(querySkuDetails, moreSkus);
            mHandler.post(() -> listener.onQueryInventoryFinished(
                    new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
        }).start();
    }

    public void consumeAsync(final PurchaseGoogle purchase, final OnConsumeFinishedListener listener) {
        final IabResult result;
        synchronized (IabHelper.class) {
            if (purchase.mSku.equals(sSkuOnSale) && sOwned) {
                sOwned = false;
                result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku);
            } else {
                result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.mSku);
            }
        }
        if (listener != null) {
            mHandler.post(() -> listener.onConsumeFinished(purchase, result));
        }
    }

    /** No store screen is ever started, so no activity result is the store's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
