/*
 * Defines a class with no members, so creating one needs no arguments and yields no data.
 */
package com.zalratec.hailiangxs.bean

class RefreshUserInfoEvent
