// Stand-in for the game SDK's IAdCallback (com.pelnefen.game.base.ad.net): the answer of an ad request.
package com.pelnefen.game.base.ad.net;

import java.util.List;

public interface IAdCallback<T> {
    void onSuccess(List<T> listData);

    void onFail(int code, String msg);
}
