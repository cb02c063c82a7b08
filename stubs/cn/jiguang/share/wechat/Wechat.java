// Stand-in for JShare's Wechat platform (cn.jiguang.share.wechat): its name.
package cn.jiguang.share.wechat;

public final class Wechat {
    public static final String Name = "Wechat";

    private Wechat() {
    }
}
