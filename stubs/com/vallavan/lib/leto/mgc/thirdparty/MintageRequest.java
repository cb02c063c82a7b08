// Stand-in for the game SDK's MintageRequest (com.vallavan.lib.leto.mgc.thirdparty): asks the host to
// credit coins for a game (type: why, e.g. 15 a rewarded video); the host answers notifyMintageResult.
package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

public abstract class MintageRequest extends ThirdpartyRequest {
    private final int _type;
    private final String _gameId;
    private final int _coin;

    public MintageRequest(Context context, int type, String gameId, int coin) {
        super(context);
        _type = type;
        _gameId = gameId;
        _coin = coin;
    }

    public int getType() {
        return _type;
    }

    public String getGameId() {
        return _gameId;
    }

    public int getCoin() {
        return _coin;
    }

    public abstract void notifyMintageResult(MintageResult result);
}
