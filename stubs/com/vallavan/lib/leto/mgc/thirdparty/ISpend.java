// Stand-in for the game SDK's ISpend (com.vallavan.lib.leto.mgc.thirdparty): the host's coin spending; kept by LetoEvents.
package com.vallavan.lib.leto.mgc.thirdparty;

public interface ISpend {
}
