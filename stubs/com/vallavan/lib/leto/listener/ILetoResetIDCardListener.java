// Stand-in for the game SDK's ILetoResetIDCardListener (com.vallavan.lib.leto.listener): the host's reset of real-name data; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoResetIDCardListener {
}
