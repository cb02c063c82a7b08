// Stand-in for Huawei's PushReceiver (com.huawei.hms.support.api.push): a broadcast receiver that
// hands the intents of the push service on to its callbacks. Intents (as Android would deliver them):
//   ACTION_TOKEN  "com.huawei.android.push.intent.REGISTRATION": extra "device_token" (String or
//                 UTF-8 bytes) -> onToken(context, token, extras)
//   ACTION_MSG    "com.huawei.android.push.intent.RECEIVE": extra "msg_data" (bytes or String)
//                 -> onPushMsg(context, bytes, extras)
//   ACTION_STATE  "com.huawei.intent.action.PUSH_STATE": extra "push_state" (boolean)
//                 -> onPushState(context, state)
//   ACTION_EVENT  "com.huawei.android.push.intent.CLICK": extra "event_type" (an Event name, default
//                 NOTIFICATION_OPENED) -> onEvent(context, event, extras)
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MSG = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, text(extras.get("device_token")), extras);
        } else if (ACTION_MSG.equals(action)) {
            Object data = extras.get("msg_data");
            byte[] bytes = data instanceof byte[] ? (byte[]) data : text(data).getBytes(StandardCharsets.UTF_8);
            onPushMsg(context, bytes, extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, extras.getBoolean("push_state"));
        } else if (ACTION_EVENT.equals(action)) {
            String type = extras.getString("event_type");
            onEvent(context, type == null ? Event.NOTIFICATION_OPENED : Event.valueOf(type), extras);
        }
    }

    private static String text(Object value) {
        if (value instanceof byte[]) return new String((byte[]) value, StandardCharsets.UTF_8);
        return value == null ? "" : value.toString();
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
