// Stand-in for Pangle's TTAdManager (com.bytedance.sdk.openadsdk): creates the ad loader; asks for
// no permission.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new StubAdNative(context);
    }

    /**
     * Empty in this stub, while Pangle's version requests the SDK's runtime permissions.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
