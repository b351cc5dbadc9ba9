// Stand-in for Samsung IAP's InboxVo (Samsung in-app purchase library, not served by any
// registry): an item the user has bought, read from the JSON the store answers with.
package com.sec.android.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxVo {

    private String mItemId;

    public InboxVo(String json) {
        try {
            mItemId = new JSONObject(json).optString("mItemId", null);
        } catch (JSONException e) {
            mItemId = null;
        }
    }

    public String getItemId() {
        return mItemId;
    }
}
