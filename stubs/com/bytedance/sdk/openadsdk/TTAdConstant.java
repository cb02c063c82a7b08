// Stand-in for Pangle's TTAdConstant (com.bytedance.sdk.openadsdk): interaction types of an ad. The
// placeholder ads open no landing page and start no download; they report the browser type.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
