// Stand-in for the game SDK's IAuthRequestListener (com.vallavan.lib.leto.mgc.thirdparty): the host's answer to a game's auth request; kept by LetoEvents.
package com.vallavan.lib.leto.mgc.thirdparty;

public interface IAuthRequestListener {
}
