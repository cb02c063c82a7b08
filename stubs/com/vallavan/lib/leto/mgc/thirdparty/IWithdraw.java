// Stand-in for the game SDK's IWithdraw (com.vallavan.lib.leto.mgc.thirdparty): the host's own withdraw
// screen for the game coins.
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

public interface IWithdraw {
    void requestWithdraw(Context context, WithdrawRequest request);
}
