package com.solbelix.devices.serialport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the serial-port library's port finder: lists this machine's serial device files,
 * the /dev entries under the roots of the drivers that /proc/tty/drivers marks "serial", and the
 * ports that stand-in devices are attached at.
 */
public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        List<String> roots = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length >= 5 && "serial".equals(f[f.length - 1])) roots.add(f[1]);
            }
        } catch (IOException ignored) {
        }
        List<String> paths = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                for (String root : roots) {
                    if (file.getPath().startsWith(root)) {
                        paths.add(file.getPath());
                        break;
                    }
                }
            }
        }
        for (String port : new TreeSet<>(SerialDevice.ports())) {
            if (!paths.contains(port)) {
                paths.add(port);
            }
        }
        return paths.toArray(new String[0]);
    }
}
