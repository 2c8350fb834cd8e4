/*
 * Size record for a directory or file, with a per-file size map in bytes. toString prints one line
 * per map entry: name, size converted to the sizeType unit, and a readable size string; the name
 * and total fields are not printed.
 */
package com.quavatro.cyvozo.monitor.model.storage;

import com.quavatro.cyvozo.monitor.utils.FileSizeUtils;

import java.io.Serializable;
import java.util.HashMap;

public class AppStorageInfo implements Serializable {

    public String dirOrFileName;     //目录或文件夹名字
    public double dirOrFileSize;     //目录或文件大小
    public int sizeType;
    public HashMap<String,Long> fileList;   //目录列表下所有文件大小

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null map yields an empty string; HashMap order is unspecified, so line order can vary
        // between calls.
        if(fileList!=null){
            for(String fileName:fileList.keySet()){
                // Map values must be non-null, since longValue is called on each directly.
                long fileSize_long = fileList.get(fileName).longValue();
                double fileSize_s = FileSizeUtils.formatFileSize(fileSize_long,sizeType);
                String fileSizeDesc = FileSizeUtils.formatFileSize(fileSize_long);
                sb.append("\t");
                sb.append(fileName);
                sb.append("\t");
                sb.append(fileSize_s);
                sb.append("\t");
                sb.append(fileSizeDesc);
                sb.append("\n");
            }
        }

        return sb.toString();
    }
}
