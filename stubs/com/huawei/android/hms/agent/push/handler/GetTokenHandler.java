// Stand-in for Huawei HMSAgent's GetTokenHandler (com.huawei.android.hms.agent.push.handler).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int result);
}
