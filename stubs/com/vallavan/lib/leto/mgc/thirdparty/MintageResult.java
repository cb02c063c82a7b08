// Stand-in for the game SDK's MintageResult (com.vallavan.lib.leto.mgc.thirdparty): the host's answer to
// a MintageRequest: the coins credited.
package com.vallavan.lib.leto.mgc.thirdparty;

public class MintageResult extends ThirdpartyResult {
    private int _coin;

    public int getCoin() {
        return _coin;
    }

    public void setCoin(int coin) {
        _coin = coin;
    }
}
