// Stand-in for the game SDK's IThirdpartyCoinListener (com.vallavan.lib.leto.mgc.thirdparty): the host's direct coin credit; kept by LetoEvents.
package com.vallavan.lib.leto.mgc.thirdparty;

public interface IThirdpartyCoinListener {
}
