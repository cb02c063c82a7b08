// Stand-in for the game SDK's ILetoInviteListener (com.vallavan.lib.leto.listener): the host's invite entry; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoInviteListener {
}
