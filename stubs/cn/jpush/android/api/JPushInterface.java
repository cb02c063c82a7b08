// Stand-in for JPush's JPushInterface (cn.jpush.android.api): registers nothing and delivers nothing
// by itself (the app's JPushReceiver is driven by the intents Android would deliver). setAlias
// answers as a successful local call would: gotResult(0, alias, null) on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    /**
     * This body is empty, as is stopPush, where JPush would set the channel or stop its push
     * service.
     */
    public static void setChannel(Context context, String channel) {
    }

    public static void stopPush(Context context) {
    }
}
