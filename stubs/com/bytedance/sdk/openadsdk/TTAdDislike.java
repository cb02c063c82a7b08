// Stand-in for Pangle's TTAdDislike (com.bytedance.sdk.openadsdk): the "not interested" callback. The
// placeholder ads call onSelected when their close mark is clicked.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
