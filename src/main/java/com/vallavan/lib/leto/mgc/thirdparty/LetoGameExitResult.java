/*
 * Result carrying one integer status, which stays zero until setStatus changes it, on top of the
 * base result.
 */
package com.vallavan.lib.leto.mgc.thirdparty;

import androidx.annotation.Keep;

@Keep
public class LetoGameExitResult extends ThirdpartyResult {
    private int _status = 0;

    public LetoGameExitResult() {
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        this._status = status;
    }
}
