package com.example.diyi.util.startup;

import com.example.diyi.BaseApplication;

import app.serial.SerialDriver;

/**
 * Start-up work run from BaseApplication.onCreate: sets up the device driver (lock boards, scanner,
 * ID-card reader, camera) once for the process.
 */
public class AppInitHelper {

    public static void init() {
        SerialDriver.Companion.initialize(BaseApplication.getInstance(), false);
    }
}
