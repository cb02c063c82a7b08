/*
 * Subscriber with no overrides, so every event falls to LoggingSubscriber's handling.
 */
package com.zalratec.hailiangxs.page.read.pageloader

import com.zalratec.hailiangxs.net.LoggingSubscriber

class EmptyCallback : LoggingSubscriber<Any>()
