// Stand-in for the game SDK's AddCoinResultBean (com.vallavan.lib.leto.mgc.bean): the server's answer to
// a coin credit (MGCApiUtil.addCoin), Gson field names.
package com.vallavan.lib.leto.mgc.bean;

public class AddCoinResultBean {
    public int add_coins;
}
