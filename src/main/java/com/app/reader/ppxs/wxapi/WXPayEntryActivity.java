/*
 * The WeChat SDK starts this activity with a payment result. The SDK parses the launching intent
 * and calls back onResp, which passes only the error code on.
 */
package com.app.reader.ppxs.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalratec.hailiangxs.utils.ThirdInfoUtils;

/**
 * 微信支付结果页：WeChat opens "application id + .wxapi.WXPayEntryActivity" with a payment's answer,
 * which goes on to ThirdInfoUtils.wxPayCode (it checks the order with the server and closes this page).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createWXAPI gets no app id here; handleIntent decodes this intent and calls onReq or
        // onResp on this activity.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored; this page acts only on responses.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ThirdInfoUtils.INSTANCE.wxPayCode(this, resp.errCode);
    }
}
