package com.zalratec.hailiangxs.bean

/**
 * Declares a class without properties or logic, constructed with no arguments.
 */
class UpdateBookFlagEvent
