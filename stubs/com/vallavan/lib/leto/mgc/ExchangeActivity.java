// Stand-in for the game SDK's ExchangeActivity (com.vallavan.lib.leto.mgc): the coin exchange page.
package com.vallavan.lib.leto.mgc;

import android.content.Context;

import com.vallavan.lib.minigame.StandInPageActivity;

public class ExchangeActivity extends StandInPageActivity {
    public static void start(Context context) {
        open(context, ExchangeActivity.class, "金币兑换", null);
    }
}
