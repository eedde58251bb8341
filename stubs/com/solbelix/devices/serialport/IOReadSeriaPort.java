package com.solbelix.devices.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the serial-port library's port (native open of a /dev/tty* file at a baud rate).
 * It opens the simulated device attached at the port's path ({@link SerialDevice#attach}) and
 * fails as an absent port does when none is.
 */
public class IOReadSeriaPort implements BaseIOInterface {
    private SerialDevice device;

    public IOReadSeriaPort(File file, int baudRate, int flags, int dataBits, int stopBits, int parity) throws IOException {
        device = SerialDevice.at(file.getPath());
        if (device == null) {
            throw new IOException("cannot open serial port " + file.getPath());
        }
    }

    public void closeDevice() {
        device = null;
    }

    @Override
    public void clearBuffer() {
        if (device != null) device.clear();
    }

    @Override
    public void sendData(byte[] data, int length) {
        if (device == null) return;
        byte[] bytes = new byte[length];
        System.arraycopy(data, 0, bytes, 0, length);
        device.onReceive(bytes);
    }

    @Override
    public int recvData(byte[] buffer, int offset) {
        return device == null ? 0 : device.read(buffer, offset, buffer.length - offset);
    }

    public InputStream getInputStream() {
        final SerialDevice d = device;
        if (d == null) return null;
        return new InputStream() {
            @Override
            public int read() {
                byte[] one = new byte[1];
                return d.read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return d.read(b, off, len);
            }

            @Override
            public int available() {
                return d.available();
            }
        };
    }
}
