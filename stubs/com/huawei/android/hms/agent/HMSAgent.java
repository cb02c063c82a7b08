// Stand-in for Huawei's HMSAgent (com.huawei.android.hms.agent): connects to no HMS service. connect
// and Push.getToken answer as a successful local call would, result 0 on the main looper; no token
// is registered or delivered (the app's PushReceiver is driven by the intents Android would deliver).
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        // Always true and nothing is set up here, while HMSAgent's own init prepares its
        // connection and can return false.
        return true;
    }

    public static void destroy() {
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        if (handler == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(0);
            }
        });
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            if (handler == null) return;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(0);
                }
            });
        }
    }
}
