// Stand-in for the game SDK's IMintage (com.vallavan.lib.leto.mgc.thirdparty): the host credits coins
// itself; answers through request.notifyMintageResult.
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

public interface IMintage {
    void requestMintage(Context context, MintageRequest request);
}
