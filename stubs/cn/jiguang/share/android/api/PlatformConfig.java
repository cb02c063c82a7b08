// Stand-in for JShare's PlatformConfig (cn.jiguang.share.android.api): the platforms' app ids and
// keys, kept but never sent anywhere.
package cn.jiguang.share.android.api;

public class PlatformConfig {
    String qqAppId;
    String wechatAppId;

    /**
     * This drops appKey, as setWechat drops appSecret, while JShare keeps both.
     */
    public PlatformConfig setQQ(String appId, String appKey) {
        qqAppId = appId;
        return this;
    }

    public PlatformConfig setWechat(String appId, String appSecret) {
        wechatAppId = appId;
        return this;
    }
}
