package com.solbelix.devices.serialport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the lock boards behind one board port. Each desk (board address) has its number of
 * locks (at most 32) whose doors it keeps open or closed, and a jammed lock fails to open; it
 * answers the command frames (header 408096, length byte, command, desk and box less one, CRC16
 * MODBUS high byte first) in the reply frames the app parses:
 * 01 open a cell (AA), 02 desk door states (BB, '0' = open, '1' = shut or no lock at that position),
 * 03 door state (CC), 04 write a code (DD, for the boards' locks only), 05 desk query (EE: locks less
 * one), 0B desk cells (E0: a bit for each lock), 08 address and 09/0A desk checks. Switch commands
 * (lights, sound, power) get no answer. Frames for other desks or with a bad CRC are not answered.
 */
public class LockBoardDevice extends SerialDevice {
    private final Map<Integer, boolean[]> doors = new HashMap<>();
    private final Set<Integer> jammed = new HashSet<>();

    /** The boards' desks, each with its number of locks (desk number to locks). */
    public LockBoardDevice(Map<Integer, Integer> locks) {
        locks.forEach((desk, count) -> doors.put(desk, new boolean[count + 1]));
    }

    public synchronized boolean isDoorOpen(int deskNo, int boxNo) {
        return doors.get(deskNo)[boxNo];
    }

    /** A user shuts the door (a test or a run calls it). */
    public synchronized void closeDoor(int deskNo, int boxNo) {
        doors.get(deskNo)[boxNo] = false;
    }

    /** That cell's lock fails to open from now on (a run calls it). */
    public synchronized void jam(int deskNo, int boxNo) {
        jammed.add(deskNo * 100 + boxNo);
    }

    @Override
    protected synchronized void onReceive(byte[] f) {
        if (f.length < 9 || (f[0] & 0xFF) != 0x40 || (f[1] & 0xFF) != 0x80 || (f[2] & 0xFF) != 0x96
                || f.length != (f[3] & 0xFF) + 6 || crc(f, f.length - 2) != (((f[f.length - 2] & 0xFF) << 8) | (f[f.length - 1] & 0xFF))) {
            return;
        }
        int cmd = f[4] & 0xFF, a = f[5] & 0xFF, b = f[6] & 0xFF;
        boolean[] desk = doors.get(a + 1);
        boolean cell = desk != null && b + 1 >= 1 && b + 1 < desk.length;
        switch (cmd) {
            case 0x01:
                if (desk == null) return;
                boolean opens = cell && !jammed.contains((a + 1) * 100 + b + 1);
                if (opens) desk[b + 1] = true;
                reply(0xAA, a, b, opens ? 0xFF : 0x00);
                break;
            case 0x02:
                if (desk == null) return;
                int[] w = {0xFF, 0xFF, 0xFF, 0xFF};
                for (int box = 1; box < desk.length; box++) {
                    if (desk[box]) w[(box - 1) / 8] &= ~(0x80 >> ((box - 1) % 8));
                }
                reply(0xBB, 0x06, 0x01, a, w[0], w[1], w[2], w[3]);
                break;
            case 0x03:
                if (desk == null || !cell) return;
                reply(0xCC, a, b, desk[b + 1] ? 1 : 0);
                break;
            case 0x04:
                // a code is written to a lock of the boards; past their last lock nothing answers
                if (b + 1 > doors.values().stream().mapToInt(locks -> locks.length - 1).sum()) return;
                reply(0xDD, 0x00, b, 0xFF);
                break;
            case 0x05:
                if (desk == null) return;
                reply(0xEE, a, 0x00, desk.length - 2);
                break;
            case 0x0B:
                if (desk == null) return;
                int[] locks = new int[4];
                for (int box = 1; box < desk.length; box++) locks[(box - 1) / 8] |= 0x80 >> ((box - 1) % 8);
                reply(0xE0, a, 0x00, 0x00, locks[0], locks[1], locks[2], locks[3]);
                break;
            case 0x08:
            case 0x09:
            case 0x0A:
                if (desk == null) return;
                if (cmd == 0x08) reply(cmd, a, 0x00, 0x00, 0x00);
                else reply(cmd, a, 0x00);
                break;
            default:
                break;
        }
    }

    private void reply(int... payload) {
        byte[] r = new byte[payload.length + 6];
        r[0] = 0x40;
        r[1] = (byte) 0x80;
        r[2] = (byte) 0x96;
        r[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) r[4 + i] = (byte) payload[i];
        int c = crc(r, r.length - 2);
        r[r.length - 2] = (byte) (c >> 8);
        r[r.length - 1] = (byte) c;
        send(r);
    }

    private static int crc(byte[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }
}
