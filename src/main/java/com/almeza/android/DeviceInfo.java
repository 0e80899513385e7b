package com.almeza.android;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;

/**
 * Hardware identifiers for DeviceTool.getDeviceID.
 */
public final class DeviceInfo {

    /**
     * The Wi-Fi interface's MAC address as text, or 02:00:00:00:00:00 when none can be read.
     */
    public static String getMac(Activity activity) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null && address.length > 0) {
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The value of the Serial line in /proc/cpuinfo, or "" when there is none.
     */
    public static String getCPUSerial() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
