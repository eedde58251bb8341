/*
 * Callback pair that receives either a result or an error code with its message.
 */
package com.brirafen.dynetlib.iot.callback

interface IotResultListener<T> {

    fun onSuccess(result:T)

    fun onError2(code:Int,msg:String)

}
