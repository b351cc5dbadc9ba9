// Stand-in for Google's Instance ID (play-services-iid, not served by any registry): no push
// server can be reached, so the token of a sender is made here from the sender id and the app.
package com.google.android.gms.iid;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class InstanceID {

    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** The token that lets authorizedEntity (a sender id) reach this app: "senderId-packageName". */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) {
            throw new IOException("INVALID_SENDER");
        }
        return authorizedEntity + "-" + mContext.getPackageName();
    }
}
