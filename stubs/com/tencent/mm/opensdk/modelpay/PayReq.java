// Stand-in for WeChat OpenSDK's PayReq (com.tencent.mm.opensdk.modelpay): a payment request, with
// the order fields the app fills from its server's order.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * This stub has only the order fields; OpenSDK's PayReq also has extData and signType.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
