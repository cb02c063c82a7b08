// Stand-in for the game SDK's IPayListener (com.vallavan.lib.leto.api.payment): the result of a game's
// payment through the pay component.
package com.vallavan.lib.leto.api.payment;

public interface IPayListener {
}
