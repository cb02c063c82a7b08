// Stand-in for the game SDK's PushAdBean (com.pelnefen.game.base.ad.bean.mgc): one pushed app of the
// push-app ad policy (Gson field names): app_type 1 download, 2 open installed; active hours.
package com.pelnefen.game.base.ad.bean.mgc;

public class PushAdBean {
    public String packagename;
    public int app_type;
    public String app_download_url;
    public int mgcad_interval_day;
    public int[] app_abled_time = new int[0];
}
