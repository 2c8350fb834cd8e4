package com.quavatro.cyvozo.dynamiccomponent.api;

import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;

/**
 * 动态功能模块配置静态
 */
public class DynamicConfig {

    // 服务器下发数据的目录路径
    public static final String SERVER_ISSUED_WATER_URL = StoragePaths.getLicenseDir() + "server_issued_water";
}
