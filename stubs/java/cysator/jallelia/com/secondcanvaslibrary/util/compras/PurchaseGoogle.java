// Stand-in for the Play in-app billing v3 client's Purchase (Google's sample client, here named
// PurchaseGoogle; not served by any registry): a product the user owns.
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

/**
 * No getSku() here, unlike the sample client's Purchase.
 */
public class PurchaseGoogle {

    final String mSku;

    PurchaseGoogle(String sku) {
        mSku = sku;
    }
}
