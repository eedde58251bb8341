package com.brirafen.dynetlib.http.config

/**
 * Process-wide mutable settings shared by all callers.
 */
object HttpConfig {

    var debugEnabled: Boolean = false

    var releaseEnabled: Boolean = false

    var serverHost: String = ""

}
