package com.solbelix.devices.serialport;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the hardware at the far end of a serial port. A run or a test attaches one at a
 * port path (the path the settings name, e.g. com_main_board) and reaches it again by that path.
 */
public abstract class SerialDevice {
    private static final Map<String, SerialDevice> DEVICES = new ConcurrentHashMap<>();

    public static void attach(String portPath, SerialDevice device) {
        DEVICES.put(portPath, device);
    }

    public static void detach(String portPath) {
        DEVICES.remove(portPath);
    }

    public static SerialDevice at(String portPath) {
        return DEVICES.get(portPath);
    }

    /** The port paths that devices are attached at. */
    static Set<String> ports() {
        return DEVICES.keySet();
    }

    private byte[] pending = new byte[0];

    /** Bytes the app wrote to the port. */
    protected abstract void onReceive(byte[] data);

    /** Bytes the device sends to the app. */
    protected synchronized void send(byte[] data) {
        byte[] all = new byte[pending.length + data.length];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(data, 0, all, pending.length, data.length);
        pending = all;
    }

    synchronized int read(byte[] buffer, int offset, int length) {
        int n = Math.min(Math.max(length, 0), pending.length);
        System.arraycopy(pending, 0, buffer, offset, n);
        byte[] rest = new byte[pending.length - n];
        System.arraycopy(pending, n, rest, 0, rest.length);
        pending = rest;
        return n;
    }

    synchronized int available() {
        return pending.length;
    }

    synchronized void clear() {
        pending = new byte[0];
    }
}
