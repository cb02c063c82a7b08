// Stand-in for the game SDK's MgcAdDotRequestBean (com.pelnefen.game.base.ad.bean): the fields of an ad
// exposure/click dot, serialized with Gson into the dot URL.
package com.pelnefen.game.base.ad.bean;

public class MgcAdDotRequestBean {
    public String ad_app_id;
    public String ad_posId;
    public int pt;
    public String gameid;
    public String pack;
    public String gameagentid;
    public int origin;
    public String mobile;
    public String guid;
    public String code;
    public String macid;
    public String androidid;
    public String ua;
    public String imei;
    public String device_id;
    public String mac;
    public String network;
    public String userua;
    public String local_ip;
    public int ad_op;
}
