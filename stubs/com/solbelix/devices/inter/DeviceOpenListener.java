package com.solbelix.devices.inter;

/**
 * Stand-in for the device library's open callback: whether the device opened.
 */
public interface DeviceOpenListener {
    void onResult(boolean success);
}
