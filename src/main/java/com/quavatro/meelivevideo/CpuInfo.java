package com.quavatro.meelivevideo;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * The device's CPU as /proc/cpuinfo describes it, read once.
 */
public final class CpuInfo {
    private static final CpuInfo INSTANCE = new CpuInfo();
    private String hardware = "";
    private String processor = "";
    private String features = "";

    private CpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("Hardware")) {
                    hardware = value;
                } else if (processor.isEmpty() && (key.equals("Processor") || key.equals("model name"))) {
                    processor = value;
                } else if (features.isEmpty() && (key.equals("Features") || key.equals("flags"))) {
                    features = value;
                }
            }
        } catch (IOException ignored) {
        }
        if (hardware.isEmpty()) {
            hardware = String.valueOf(Build.HARDWARE);
        }
    }

    public static CpuInfo getInstance() {
        return INSTANCE;
    }

    public String getHardware() {
        return hardware;
    }

    /** Hardware, processor and core count in one line, for reports. */
    public String getInfomation() {
        return hardware + "|" + processor + "|" + Runtime.getRuntime().availableProcessors();
    }

    /** NEON (asimd on 64-bit ARM) is there. */
    public boolean isSupportNEON() {
        String f = features.toLowerCase(Locale.ROOT);
        return f.contains("neon") || f.contains("asimd");
    }
}
