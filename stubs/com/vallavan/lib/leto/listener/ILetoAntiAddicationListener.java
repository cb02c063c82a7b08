// Stand-in for the game SDK's ILetoAntiAddicationListener (com.vallavan.lib.leto.listener): the host's anti-addiction (real-name) handling; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoAntiAddicationListener {
}
