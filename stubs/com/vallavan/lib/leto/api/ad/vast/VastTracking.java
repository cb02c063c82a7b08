// Stand-in for the game SDK's VastTracking (com.vallavan.lib.leto.api.ad.vast): one <Tracking> element of
// a VAST linear ad: its event name and URL.
package com.vallavan.lib.leto.api.ad.vast;

public class VastTracking {
    public String event;
    public String url;

    public String getEvent() {
        return event;
    }
}
