/*
 * Defines a class with no state or behaviour; each instance carries no data beyond its type.
 */
package com.zalratec.hailiangxs.bean

class RefreshCoinEvent
