// Stand-in for Samsung IAP's OnPaymentListener (Samsung in-app purchase library, not served by any
// registry): told how a payment ended (error code 0 = paid, with its purchase).
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
    void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
