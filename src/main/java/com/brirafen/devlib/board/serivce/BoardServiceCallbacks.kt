/*
 * Supplies the port names, baud rate, port number, box ids, server URL and reporting flag that
 * BaseBoardService reads, plus its notice and report hooks.
 */
package com.brirafen.devlib.board.serivce

interface BoardServiceCallbacks {
    val thirdPortName: String?
    val boxIds: String?
    fun logReport(url: String, startTime: Long, endTime: Long, status: Int, result: String)
    fun showNotice(title: String, category: String, content: String)
    val mainPortName: String?
    fun isEnabled(): Boolean
    val serverUrl: String
    val baudRate: Int
    val portNumber: Int
    val secondPortName: String?
}
