// Stand-in for Alipay's PayTask (com.alipay.sdk.app). Billing is not rebuilt: payV2 (called off the
// main thread) answers as a payment the user cancelled, resultStatus "6001". Only a test may set
// answerPaid: then it answers "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test-only switch: answer payments as paid. */
    public static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", answerPaid ? "" : "用户取消");
        return result;
    }
}
