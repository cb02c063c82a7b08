// Stand-in for the game SDK's PayResultBean (com.vallavan.lib.leto.api.bean): a game's pay order, handed
// to the pay component (LetoComponent.startPay).
package com.vallavan.lib.leto.api.bean;

public class PayResultBean {
}
