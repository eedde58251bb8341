/*
 * Marker interface with no members, which DyIotLink implements.
 */
package com.brirafen.dynetlib.iot.callback

interface IotListener {

}
