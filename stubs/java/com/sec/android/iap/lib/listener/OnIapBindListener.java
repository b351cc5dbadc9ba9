// Stand-in for Samsung IAP's OnIapBindListener (Samsung in-app purchase library, not served by any
// registry): told whether the store's service could be bound (0 = bound).
package com.sec.android.iap.lib.listener;

public interface OnIapBindListener {
    void onBindIapFinished(int result);
}
