// Stand-in for the game SDK's WithdrawActivity (com.vallavan.lib.leto.mgc): the coin withdraw page.
package com.vallavan.lib.leto.mgc;

import android.content.Context;

import com.vallavan.lib.minigame.StandInPageActivity;

public class WithdrawActivity extends StandInPageActivity {
    public static void start(Context context) {
        open(context, WithdrawActivity.class, "提现", null);
    }
}
