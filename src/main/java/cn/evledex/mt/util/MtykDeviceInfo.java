package cn.evledex.mt.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识 dmId：首次生成后保存在本地，之后保持不变
 */
public class MtykDeviceInfo {
    private static MtykDeviceInfo instance;
    private final String dmId;

    private MtykDeviceInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mt_sdk", Context.MODE_PRIVATE);
        String id = sp.getString("dm_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("dm_id", id).apply();
        }
        dmId = id;
    }

    public static synchronized MtykDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MtykDeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getDmId() {
        return dmId;
    }
}
