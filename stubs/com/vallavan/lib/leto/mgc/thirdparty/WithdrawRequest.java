// Stand-in for the game SDK's WithdrawRequest (com.vallavan.lib.leto.mgc.thirdparty): asks the host to
// open its withdraw screen for the synced user.
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

public class WithdrawRequest extends ThirdpartyRequest {
    public WithdrawRequest(Context context) {
        super(context);
    }
}
