/*
 * Fourteen mutable, nullable string properties in a data class, so equals, hashCode and copy cover
 * every field.
 */
package com.brirafen.dynetlib.bean.mqtt

data class PropertyBean(
    var Cpu: String?,
    var Ram: String?,
    var Rom: String?,
    var Hdd: String?,
    var P: String?,
    var H: String?,
    var Net: String?,
    var Cam: String?,
    var Scan: String?,
    var SD: String?,
    var L: String?,
    var V: String?,
    var T: String?,
    var Version: String?
)
