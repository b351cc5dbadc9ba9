// Stand-in for Samsung IAP's PurchaseVo (Samsung in-app purchase library, not served by any
// registry): a finished payment. The stand-in store sells nothing, so none is ever made.
package com.sec.android.iap.lib.vo;

public class PurchaseVo {
}
