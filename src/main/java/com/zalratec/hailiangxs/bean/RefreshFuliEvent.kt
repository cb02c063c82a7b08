/*
 * Declares an empty class whose instances differ from one another only by identity, never by
 * content.
 */
package com.zalratec.hailiangxs.bean

class RefreshFuliEvent
