/*
 * Copies the five constructor arguments into private, capitalised fields in the init block; the
 * class declares no accessors, so those fields are reached only by field name, for example through
 * reflection.
 */
package com.brirafen.dynetlib.bean.router

class ServiceRequest(appId: String?, station: String?, user: String?, version: String?, channel: String?) {
    private var AppId: String? = null
    private var Station: String? = null
    private var User: String? = null
    private var Version: String? = null
    private var Channel: String? = null

    init {
        AppId = appId
        Station = station
        User = user
        Version = version
        Channel = channel
    }
}
