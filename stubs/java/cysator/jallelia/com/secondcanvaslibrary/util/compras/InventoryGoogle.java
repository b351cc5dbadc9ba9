// Stand-in for the Play in-app billing v3 client's Inventory (Google's sample client, here named
// InventoryGoogle; not served by any registry): the products the store sells and those the user
// owns, by product id.
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the sample client's hasPurchase(), hasDetails() and erasePurchase().
 */
public class InventoryGoogle {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, PurchaseGoogle> mPurchaseMap = new HashMap<>();

    InventoryGoogle() {
    }

    /** The product as the store sells it, or null when the store does not sell it. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** The user's purchase of the product, or null when the user does not own it. */
    public PurchaseGoogle getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(String sku, SkuDetails details) {
        mSkuMap.put(sku, details);
    }

    void addPurchase(PurchaseGoogle purchase) {
        mPurchaseMap.put(purchase.mSku, purchase);
    }
}
