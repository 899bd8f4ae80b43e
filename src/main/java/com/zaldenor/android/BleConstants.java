package com.zaldenor.android;

import java.util.UUID;

/**
 * Constants of the toys' Bluetooth LE link.
 *
 * All characteristics sit in one service:
 * - COMMAND (write): [cmd, arg1, arg2], each one unsigned byte
 *   CMD_VIBRATE [0x01, speed, mode], CMD_MODE [0x02, strength, mode], CMD_MOTION [0x03, 1 on / 0 off].
 * - INFO (read): [device id, firmware version].
 * - BATTERY (read, notify): [level 0..100, status]; status STATUS_LOW means too low to run.
 * - SENSOR (read, notify): x, y, z acceleration, each a little-endian int16 in 0.01 m/s².
 */
public class BleConstants {
    /** Names of the toys the scan lists; a device is listed when its name contains one of them. */
    public static final String[] SCAN_FILTER = {"SenseTube", "SenseBand", "LovaVibe"};
    /** How long one scan runs, in milliseconds. */
    public static final long SCAN_PERIOD = 10000;

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID INFO_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID SENSOR_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /** Client characteristic configuration descriptor, written to switch notifications on. */
    public static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final byte CMD_VIBRATE = 0x01;
    public static final byte CMD_MODE = 0x02;
    public static final byte CMD_MOTION = 0x03;

    public static final int STATUS_LOW = 1;
}
