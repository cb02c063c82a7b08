// Stand-in for the game SDK's ClickGuard (com.vallavan.lib.leto.widget): a click listener that ignores a
// second click within 500 ms of the last one it handled.
package com.vallavan.lib.leto.widget;

import android.os.SystemClock;
import android.view.View;

public class ClickGuard {
    public abstract static class GuardedOnClickListener implements View.OnClickListener {
        private long last;

        @Override
        public final void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (last != 0 && now - last < 500) return;
            last = now;
            onClicked();
        }

        public abstract boolean onClicked();
    }
}
