// Stand-in for Samsung IAP's SamsungIapHelper (Samsung in-app purchase library, not served by any
// registry): an empty store. Binding succeeds, the store sells nothing and nothing was bought, so
// every payment fails. Results of asynchronous calls are posted to the main looper.
package com.sec.android.iap.lib.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.iap.lib.listener.OnIapBindListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

public class SamsungIapHelper {

    private static final int IAP_ERROR_ITEM_NOT_FOUND = -1002;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SamsungIapHelper() {
    }

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return new SamsungIapHelper();
    }

    public void bindIapService(final OnIapBindListener listener) {
        mHandler.post(() -> listener.onBindIapFinished(0));
    }

    /** Initialises the bound store; errorVo receives the outcome. */
    public void init(ErrorVo errorVo) {
        errorVo.setErrorCode(0);
    }

    public void dispose() {
    }

    /** The items of the group on sale between two positions: none. */
    public Bundle getItemList(String itemGroupId, int startNum, int endNum, String itemType) {
        return emptyAnswer();
    }

    /** The items of the group bought between two dates (yyyyMMdd): none. */
    public Bundle getItemsInbox(String itemGroupId, int startNum, int endNum, String startDate, String endDate) {
        return emptyAnswer();
    }

    public void startPayment(String itemGroupId, String itemId, boolean showSuccessDialog,
                             final OnPaymentListener listener) {
        if (listener == null) {
            return;
        }
        final ErrorVo errorVo = new ErrorVo();
        errorVo.setErrorCode(IAP_ERROR_ITEM_NOT_FOUND);
        mHandler.post(() -> listener.onPayment(errorVo, null));
    }

    private Bundle emptyAnswer() {
        Bundle answer = new Bundle();
        answer.putInt("STATUS_CODE", 0);
        answer.putStringArrayList("RESULT_LIST", new ArrayList<String>());
        return answer;
    }
}
