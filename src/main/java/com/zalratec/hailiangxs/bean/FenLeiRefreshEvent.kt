/*
 * Has no fields, so only its type tells it apart from other events.
 */
package com.zalratec.hailiangxs.bean

class FenLeiRefreshEvent
