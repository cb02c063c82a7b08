// Stand-in for the game SDK's IExchange (com.vallavan.lib.leto.mgc.thirdparty): the host's coin exchange; kept by LetoEvents.
package com.vallavan.lib.leto.mgc.thirdparty;

public interface IExchange {
}
