// Stand-in for the game SDK's UserCoinUpdatedEvent (com.pelnefen.game.base.event): EventBus event, the
// shared coin balance (MGCSharedModel.myCoin) changed.
package com.pelnefen.game.base.event;

public class UserCoinUpdatedEvent {
}
