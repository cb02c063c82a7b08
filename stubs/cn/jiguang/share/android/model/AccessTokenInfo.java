// Stand-in for JShare's AccessTokenInfo (cn.jiguang.share.android.model): the answer of authorize.
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {
    private final String token;
    private final String openid;

    public AccessTokenInfo(String token, String openid, String originData) {
        super(originData);
        this.token = token;
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
