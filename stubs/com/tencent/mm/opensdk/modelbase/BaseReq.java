// Stand-in for WeChat OpenSDK's BaseReq (com.tencent.mm.opensdk.modelbase): a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here; OpenSDK's BaseReq carries transaction, openId, getType and checkArgs.
 */
public abstract class BaseReq {
}
