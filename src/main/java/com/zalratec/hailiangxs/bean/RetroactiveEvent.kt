/*
 * Declares a stateless class; code receiving an instance can only check its type.
 */
package com.zalratec.hailiangxs.bean

class RetroactiveEvent
