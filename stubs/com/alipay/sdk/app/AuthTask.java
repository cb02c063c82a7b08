// Stand-in for Alipay's AuthTask (com.alipay.sdk.app): account sign-in for the cash-account binding.
// No Alipay service is contacted: authV2 (called off the main thread) answers as a granted sign-in,
// resultStatus "9000", with a stand-in account in "result" (result_code=200, auth_code and user_id
// are name-based UUIDs of "alipay" and the device), so that the app's binding runs on to its server.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String id = activity == null ? null : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = id != null && !id.isEmpty() ? id : String.valueOf(Build.FINGERPRINT);
        String userId = uuid("alipay:user:" + device).replace("-", "");
        String authCode = uuid("alipay:auth:" + device).replace("-", "");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
        result.put("memo", "");
        return result;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
