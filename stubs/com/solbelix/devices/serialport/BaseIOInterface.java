package com.solbelix.devices.serialport;

/**
 * Stand-in for the serial-port library's I/O interface (a port that sends and receives bytes).
 */
public interface BaseIOInterface {
    /** Drops the bytes received and not read yet. */
    void clearBuffer();

    void sendData(byte[] data, int length);

    /** Reads what has arrived into buffer from offset on; returns the count, 0 when none. */
    int recvData(byte[] buffer, int offset);
}
