/*
 * DyRequestApi calls onReset on reset() and onUrlChanged on each base URL switch.
 */
package com.brirafen.dynetlib.http.url

interface UrlListener {

    fun onReset()

    fun onUrlChanged(newUrl: String)
}
