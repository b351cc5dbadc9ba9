// Stand-in for Samsung IAP's ItemVo (Samsung in-app purchase library, not served by any registry):
// an item the store sells, read from the JSON the store answers with.
package com.sec.android.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemVo {

    private String mItemId;
    private String mItemPriceString;

    public ItemVo(String json) {
        try {
            JSONObject item = new JSONObject(json);
            mItemId = item.optString("mItemId", null);
            mItemPriceString = item.optString("mItemPriceString", null);
        } catch (JSONException e) {
            mItemId = null;
        }
    }

    public String getItemId() {
        return mItemId;
    }

    public String getItemPriceString() {
        return mItemPriceString;
    }
}
