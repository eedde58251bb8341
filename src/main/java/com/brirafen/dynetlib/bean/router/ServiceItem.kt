/*
 * Describes one service entry by its name, kind, address and version.
 */
package com.brirafen.dynetlib.bean.router

class ServiceItem {
    var name: String? = null
    var kind: String? = null
    var address: String? = null
    var version: String? = null
}
