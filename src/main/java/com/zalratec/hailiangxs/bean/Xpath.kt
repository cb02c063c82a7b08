package com.zalratec.hailiangxs.bean

/**
 * A source site choice of the chapter error report
 */
class Xpath
