package com.zalratec.hailiangxs.utils

/** The ad, code and resource helpers callers name CodeChecker live in FunUtils. */
typealias CodeChecker = FunUtils
