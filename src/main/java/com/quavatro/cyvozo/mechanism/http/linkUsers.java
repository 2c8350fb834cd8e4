package com.quavatro.cyvozo.mechanism.http;

/**
 * Address checks for the values requests send about the device.
 */
public class linkUsers {

    /** True for a dotted IPv4 address: four numbers from 0 to 255. */
    public static boolean isValidIp(String host) {
        if (host == null) {
            return false;
        }
        String[] parts = host.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
