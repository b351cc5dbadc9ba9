// Stand-in for Samsung IAP's ErrorVo (Samsung in-app purchase library, not served by any registry):
// the outcome of a call to the store (error code 0 = none).
package com.sec.android.iap.lib.vo;

public class ErrorVo {

    private int mErrorCode;

    public ErrorVo() {
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
