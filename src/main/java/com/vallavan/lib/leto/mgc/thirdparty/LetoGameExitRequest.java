/*
 * Abstract request, where each subclass decides how notifyExitResult delivers an exit result.
 */
package com.vallavan.lib.leto.mgc.thirdparty;

import androidx.annotation.Keep;

@Keep
public abstract class LetoGameExitRequest extends ThirdpartyRequest {
    public abstract void notifyExitResult(LetoGameExitResult response);
}
