// Stand-in for the game SDK's ThirdpartyResult (com.vallavan.lib.leto.mgc.thirdparty): base of the host's
// answer to a request; error code 0 is success.
package com.vallavan.lib.leto.mgc.thirdparty;

public class ThirdpartyResult {
    private int _errCode;

    public int getErrCode() {
        return _errCode;
    }

    public void setErrCode(int errCode) {
        _errCode = errCode;
    }
}
