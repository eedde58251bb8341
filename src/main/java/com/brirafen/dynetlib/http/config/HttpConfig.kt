package com.brirafen.dynetlib.http.config

import java.io.File

/**
 * Process-wide mutable settings shared by all callers.
 */
object HttpConfig {

    var debugEnabled: Boolean = false

    var releaseEnabled: Boolean = false

    /** The app's own cache folder, where release builds keep the response cache. */
    var cacheDir: File? = null

    var serverHost: String = ""

}
