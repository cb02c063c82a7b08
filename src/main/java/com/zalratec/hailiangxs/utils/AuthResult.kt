/*
 * Parses a sign-in answer. The map fills the three raw fields, then the result string is split
 * into its key=value parts to fill the rest.
 */
package com.zalratec.hailiangxs.utils

/**
 * Alipay sign-in answer: resultStatus, memo and result from the map; resultCode, authCode and
 * userId from the "&"-separated result. removeBrackets strips the quotes around each value.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null
    var resultCode: String? = null
    var authCode: String? = null
    var userId: String? = null

    init {
        // Unknown keys are ignored, and a null map leaves every field null.
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
        // Keys match by prefix, and a later part with the same key overwrites an earlier one. A
        // part without "=" gives an empty value. For example, auth_code="ab" gives ab with
        // removeBrackets and "ab" without it.
        result?.split("&")?.forEach { part ->
            val value = part.substringAfter("=", "").let { if (removeBrackets) it.removeSurrounding("\"") else it }
            when {
                part.startsWith("result_code") -> resultCode = value
                part.startsWith("auth_code") -> authCode = value
                part.startsWith("user_id") -> userId = value
            }
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
