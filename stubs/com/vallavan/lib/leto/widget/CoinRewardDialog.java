// Stand-in for the game SDK's CoinRewardDialog (com.vallavan.lib.leto.widget): tells the user the coins a
// reward gave: a message, "+N 金币" and an OK button.
package com.vallavan.lib.leto.widget;

import android.app.AlertDialog;
import android.content.Context;

public class CoinRewardDialog {
    private final Context context;
    private int coin;
    private String message = "";

    public CoinRewardDialog(Context context) {
        this.context = context;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(message).setMessage("+" + coin + " 金币").setPositiveButton("确定", null).show();
    }
}
