// Stand-in for GDT's AdError (com.qq.e.comm.util): the error the GDT stand-ins give for a slot id
// they have no ad for (see com.bytedance.sdk.openadsdk.StubAdView for the rule).
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
