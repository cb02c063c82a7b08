// Stand-in for JShare's WechatMoments platform (cn.jiguang.share.wechat): its name.
package cn.jiguang.share.wechat;

public final class WechatMoments {
    public static final String Name = "WechatMoments";

    private WechatMoments() {
    }
}
