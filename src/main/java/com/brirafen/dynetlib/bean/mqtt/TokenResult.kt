/*
 * Wraps a single nullable token string in a mutable data class.
 */
package com.brirafen.dynetlib.bean.mqtt

data class TokenResult(
    var token: String?
)
