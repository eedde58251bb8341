/*
 * Holds a router reply: a status code, a message and a ServiceModel payload.
 */
package com.brirafen.dynetlib.bean.router

class RouterResponse<T> {
    var code: Int? = null
    var message: String? = null
    var data: ServiceModel? = null
}
