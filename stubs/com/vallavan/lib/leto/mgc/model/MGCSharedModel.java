// Stand-in for the game SDK's MGCSharedModel (com.vallavan.lib.leto.mgc.model): the coin state shared by
// the SDK's screens: balance, coins per yuan, exchange type, host coin/withdraw switches, rewarded
// videos left today. The server's benefit settings that would fill it can't be had: defaults stay.
package com.vallavan.lib.leto.mgc.model;

public class MGCSharedModel {
    public static int myCoin;
    public static int coinRmbRatio = 10000;
    public static int coinExchageType = 1;
    public static boolean thirdpartyCoin;
    public static boolean thirdpartyWithdraw;
    public static int leftVideoTimes;
}
