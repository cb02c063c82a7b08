// Stand-in for the game SDK's ISignin (com.vallavan.lib.leto.mgc.thirdparty): the host's sign-in reward; kept by LetoEvents.
package com.vallavan.lib.leto.mgc.thirdparty;

public interface ISignin {
}
