/*
 * Device and app storage figures: app cache, data and code sizes in bytes, and total, available,
 * cache and files sizes kept both as numbers in the sizeType unit and as readable strings.
 * toString needs the monitor context for Android's Formatter, and prints the byte sizes first,
 * then a table of the four sized items.
 */
package com.quavatro.cyvozo.monitor.model.storage;

import android.content.Context;
import android.text.format.Formatter;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.utils.FileSizeUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PhoneStorageInfo implements Serializable {

    public long appCacheSize ; //安装包cache大小
    public long appDataSize ;//数据文件大小
    public long appCodeSize ;//代码占用的内存

    public double totalSize;
    public String totalSizeDesc;//以合理的形式，显示路径总大小
    public double availableSize;//以合理的形式，显示路径可用大小
    public String availableSizeDesc;
    public double cacheSize;//以合理的形式，显示路径cache大小
    public String cacheSizeDesc;
    public double filesSize;//以合理的形式，显示路径files大小
    public String filesSizeDesc;
    public int sizeType;

    @Override
    public String toString() {
        // Throws if the monitor context is unavailable, since Formatter needs a Context.
        Context context = MonitorFactory.getMonitorContext().getContext();
        StringBuilder sb = new StringBuilder();
        sb.append("StorageInfo:\n");
        sb.append("\tCacheSize:");
        sb.append("\t");
        // Formatter.formatFileSize picks a readable unit for the byte count on its own, unlike the
        // table below, which uses sizeType.
        sb.append(Formatter.formatFileSize(context,appCacheSize));
        sb.append("\n");
        sb.append("\tDataSize:");
        sb.append("\t");
        sb.append(Formatter.formatFileSize(context,appDataSize));
        sb.append("\n");
        sb.append("\tCodeSize:");
        sb.append("\t");
        sb.append(Formatter.formatFileSize(context,appCodeSize));
        sb.append("\n");

        // Table header names the unit chosen by sizeType, matching the numbers in the last column.
        sb.append("\tItem\tDesc\tUnit(");
        sb.append(FileSizeUtils.getUnitByType(sizeType));
        sb.append(")\n");
        try{
            // "#0.00" always shows two decimals and at least one integer digit, for example 0.5
            // prints "0.50" and 1.006 prints "1.01".
            DecimalFormat df = new DecimalFormat("#0.00");
            // new BigDecimal(double) rejects NaN or infinity; all four are built before any row is
            // added, so such a value drops the whole table.
            BigDecimal total = new BigDecimal(totalSize);
            BigDecimal avail = new BigDecimal(availableSize);
            BigDecimal cache = new BigDecimal(cacheSize);
            BigDecimal files = new BigDecimal(filesSize);

            sb.append("\tTotal Size:");
            sb.append("\t");
            sb.append(totalSizeDesc);
            sb.append("\t");
            sb.append(df.format(total));
            sb.append("\n");
            sb.append("\tAvail Size:");
            sb.append("\t");
            sb.append(availableSizeDesc);
            sb.append("\t");
            sb.append(df.format(avail));
            sb.append("\n");
            sb.append("\tCache Size:");
            sb.append("\t");
            sb.append(cacheSizeDesc);
            sb.append("\t");
            sb.append(df.format(cache));
            sb.append("\n");

            sb.append("\tFiles Size:");
            sb.append("\t");
            sb.append(filesSizeDesc);
            sb.append("\t");
            sb.append(df.format(files));
            sb.append("\n");
        }catch (Exception e){
            e.printStackTrace();
        }

        return sb.toString();
    }
}
