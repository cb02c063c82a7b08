// Stand-in for JShare's BaseResponseInfo (cn.jiguang.share.android.model): a sign-in answer, with
// the platform's raw data (here a JSON text of the stand-in account).
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
    private final String originData;

    public BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }
}
