// Stand-in for WeChat OpenSDK's BaseResp (com.tencent.mm.opensdk.modelbase): WeChat's answer to a
// request; errCode 0 = done, -1 = failed, -2 = cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    /**
     * Only errCode here; OpenSDK's abstract BaseResp also has errStr, transaction, openId and
     * getType.
     */
    public int errCode;
}
