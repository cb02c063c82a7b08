// Stand-in for the game SDK's IMGCMessageListener (com.vallavan.lib.leto.api.mgc): receives one named
// message of the game center (LetoEvents.onMGCMessage).
package com.vallavan.lib.leto.api.mgc;

public interface IMGCMessageListener {
    void onMGCMessageReceived(String message, Object data);
}
