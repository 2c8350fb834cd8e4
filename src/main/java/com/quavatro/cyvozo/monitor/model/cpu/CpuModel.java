/*
 * One CPU sample tied to a page, with a background flag, core count, temperature and optional
 * usage details. toString writes a header with page, time and flag, then core count and
 * temperature, then the nested CpuInfo text.
 */
package com.quavatro.cyvozo.monitor.model.cpu;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CpuModel implements Serializable {

    public long recordTime;
    public String page;
    public boolean isBackground;

    public int coreSize;        // 核数
    public CpuInfo cpuInfo;    // 占用

    public double temperature;      // 温度 摄氏度

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // recordTime is read as epoch milliseconds; "hh" is the 12-hour field with no AM/PM
        // marker, so 13:05 prints as 01:05, in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time = format.format(new Date(recordTime));
        sb.append("CpuInfo(");
        sb.append(page);
        sb.append("|");
        sb.append(time);
        sb.append("|");
        sb.append(isBackground);
        sb.append("):\n");
        sb.append("\tCoreSize\t");
        sb.append(coreSize);
        sb.append("核\n");

        sb.append("\tTemperature\t");
        sb.append(temperature);
        sb.append("°C\n");

        // A null cpuInfo omits the whole Detail section rather than printing "null".
        if(cpuInfo!=null){
            sb.append("\tDetail:\n");
            sb.append(cpuInfo.toString());
        }

        return sb.toString();
    }
}
