/*
 * Callback that gets either a success value or an error code with a message.
 */
package com.brirafen.dynetlib.http.listener

interface ResultListener<T>{
    
    fun onSuccess(data: T)

    fun onError2(code: Int, msg: String)
    
}
