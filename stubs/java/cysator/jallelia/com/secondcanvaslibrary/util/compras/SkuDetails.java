// Stand-in for the Play in-app billing v3 client's SkuDetails (Google's sample client, not served by
// any registry): a product the store sells, with its price as the store shows it.
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

public class SkuDetails {

    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
