package com.belvonix.core.sdk.utils;

public class CheckUtils {
    /**
     * 字节数组转十六进制文本，每个字节两位，以空格分隔
     */
    public static StringBuilder byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return sb;
        }
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xff));
        }
        return sb;
    }
}
