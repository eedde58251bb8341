/*
 * Groups a list of service entries with the ip, city, province, rule and station values they come
 * with.
 */
package com.brirafen.dynetlib.bean.router

class ServiceModel {
    var services: Array<ServiceItem>? = null
    var ip: String? = null
    var city: String? = null
    var province: String? = null
    var rule: String? = null
    var station: String? = null
}
