package com.quavatro.cyvozo.business.push.platform.registation;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's maker and system build, as the push registration reports them (the "rom" param) and
 * as it picks the maker's push channel.
 */
public class BuildProps {

    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static Map<String, String> getRomInfo() {
        Map<String, String> rom = new LinkedHashMap<>();
        rom.put("manufacturer", Build.MANUFACTURER);
        rom.put("brand", Build.BRAND);
        rom.put("model", Build.MODEL);
        rom.put("display", Build.DISPLAY);
        rom.put("incremental", Build.VERSION.INCREMENTAL);
        rom.put("release", Build.VERSION.RELEASE);
        rom.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return rom;
    }
}
