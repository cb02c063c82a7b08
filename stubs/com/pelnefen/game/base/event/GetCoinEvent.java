// Stand-in for the game SDK's GetCoinEvent (com.pelnefen.game.base.event): EventBus event, the user got
// coins, coin views reload the balance.
package com.pelnefen.game.base.event;

public class GetCoinEvent {
}
