/*
 * Single-method callback that receives one result of type T.
 */
package com.brirafen.dynetlib.http.listener

interface ValueCallback<T> {

    fun onResult(result: T)

}
