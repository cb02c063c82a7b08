// Stand-in for the game SDK's NotchSupportBase (com.vallavan.lib.leto.utils.notch.base): base of a vendor's
// notch detection.
package com.vallavan.lib.leto.utils.notch.base;

import android.view.Window;

public abstract class NotchSupportBase {
    public abstract boolean hasNotch(Window window);

    public abstract int getNotchHeight(Window window);

    public abstract boolean hasNotchMeta(Window window);
}
