/*
 * Combines the device storage summary with per-directory records. toString prints the summary,
 * then a "User Total" summed from the directory sizes, then a detail table built from each
 * record's own toString.
 */
package com.quavatro.cyvozo.monitor.model.storage;

import com.quavatro.cyvozo.monitor.utils.FileSizeUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class StorageModel implements Serializable {

    public PhoneStorageInfo phoneStorageInfo;   //整个手机存储区域占用
    public ArrayList<AppStorageInfo> appStorageInfos;     //各个文件夹 （包括外置存储区域）占用

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // phoneStorageInfo must be non-null; it is dereferenced here and its sizeType is used for
        // all totals below.
        sb.append(phoneStorageInfo.toString());

        if(appStorageInfos!=null){
            long totalSize = 0;
            for(AppStorageInfo info:appStorageInfos){
                // Compound assignment casts each step back to long, truncating as it goes: 0 +=
                // 1.7 gives 1, then += 2.6 gives 3.
                totalSize += info.dirOrFileSize;
            }
            // The truncated sum is converted back to bytes using the summary's sizeType, not each
            // record's, then formatted into a readable string.
            long totalSize_byte = FileSizeUtils.getBytesTotal(totalSize,phoneStorageInfo.sizeType);
            String totalSizeDesc = FileSizeUtils.formatFileSize(totalSize_byte);
            sb.append("User Total: ");
            sb.append(totalSizeDesc);
            sb.append("\n");
        }

        if(appStorageInfos!=null){
            sb.append("Storage Detail (Unit is "+FileSizeUtils.getUnitByType(phoneStorageInfo.sizeType)+")\n");
            sb.append("\tDirName\tDirSize\tDesc\n");
            for(AppStorageInfo info:appStorageInfos){
                sb.append(info.toString());
            }
        }

        return sb.toString();
    }
}
