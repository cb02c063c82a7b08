// Stand-in for the game SDK's PushAppBean (com.vallavan.lib.leto.api.adpush.bean): one entry of the
// pushed-app history: package and when it was last pushed (Gson field names).
package com.vallavan.lib.leto.api.adpush.bean;

public class PushAppBean {
    public String packageName;
    public long pushTime;
}
