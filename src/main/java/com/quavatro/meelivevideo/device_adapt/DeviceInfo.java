/*
 * Static helpers that each return one name=value query fragment with a URL-encoded device value;
 * the fragments carry no &, so whoever joins them must add it.
 */
package com.quavatro.meelivevideo.device_adapt;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.net.URLEncoder;

public class DeviceInfo {
    public DeviceInfo() { }

    static String getCpuInfo() { // 设备CPU
        String cpu_info = "cpu_info=";
        cpu_info += toURLEncoded(CpuInfo.getInstance().getHardware());
        String cpuinfo = "";
        cpuinfo += cpu_info;
        return cpuinfo;
    }

    static String getGPUArch() { // 设备GPU
        String gpu_arch = "req_gpu_arch=";
        gpu_arch += toURLEncoded(SDKToolkit.getHardwareString());
        return gpu_arch;
    }

    /**
     * Manufacturer and model are trimmed and joined with no separator; for example, ABC and X1
     * give ABCX1.
     */
    static String getUA() { // UA
        String ua = "req_ua=";
        ua += toURLEncoded(android.os.Build.MANUFACTURER.trim()
                + android.os.Build.MODEL.trim());
        return ua;
    }

    static String getDevModel() { // 设备型号
        String dev_model = "dev_model=";
        dev_model += toURLEncoded(android.os.Build.MODEL);
        return dev_model;
    }

    /**
     * Same value as getDevModel, under the req_dev_model key.
     */
    static String getReqDevModel() {
        String req_dev_model = "req_dev_model=";
        req_dev_model += toURLEncoded(android.os.Build.MODEL);
        return req_dev_model;
    }

    /**
     * URLEncoder uses form encoding, so a space becomes +; null, empty and failing input all give
     * an empty value.
     */
    private static String toURLEncoded(String value) { // 对参数进行转码
        if (value == null || value.equals("")) {
            return "";
        }

        try {
            String text = new String(value.getBytes(), "UTF-8");
            text = URLEncoder.encode(text, "UTF-8");
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
