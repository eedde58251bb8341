package com.solbelix.devices.serialport;

/**
 * Stand-in for the barcode/QR scanner on the scan port: it sends each code a run or a test gives
 * it, ended by a carriage return, and takes the app's command frames without answering.
 */
public class ScannerDevice extends SerialDevice {

    public void scan(String code) {
        send((code + "\r").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    protected void onReceive(byte[] data) {
    }
}
