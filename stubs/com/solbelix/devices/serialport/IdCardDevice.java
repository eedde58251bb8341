package com.solbelix.devices.serialport;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ID-card reader on the card port: when a run or a test lays a card on it, it
 * sends the card as one line "name|number|photo file\n".
 */
public class IdCardDevice extends SerialDevice {

    public void present(String name, String number, String photoPath) {
        send((name + "|" + number + "|" + photoPath + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void onReceive(byte[] data) {
    }
}
