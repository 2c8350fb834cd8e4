// Stand-in for Meishe's NvsAssetPackageManager (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

import java.io.File;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IO = 3;

    /** The package's id (its file name without extension) goes into packageId. */
    public int installAssetPackage(String path, String license, int type, boolean sync, StringBuilder packageId) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return ASSET_PACKAGE_MANAGER_ERROR_IO;
        }
        String name = file.getName();
        int dot = name.indexOf('.');
        if (packageId != null) {
            packageId.setLength(0);
            packageId.append(dot > 0 ? name.substring(0, dot) : name);
        }
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }
}
