// Stand-in for Huawei HMSAgent's ConnectHandler (com.huawei.android.hms.agent.common.handler).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int result);
}
