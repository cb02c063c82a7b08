// Stand-in for the game SDK's ILetoCustomerServiceListener (com.vallavan.lib.leto.listener): the host's customer-service entry; kept by LetoEvents.
package com.vallavan.lib.leto.listener;

public interface ILetoCustomerServiceListener {
}
