/*
 * Serializable settings for one network diagnosis: a CPU-stage switch, ping count and interval,
 * and target lists for ping, traceroute, HTTP download and upload, and bandwidth measurement, each
 * with a readable toString.
 */
package com.quavatro.cyvozo.diagnosecomponent.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetworkDiagnoseConfig implements Serializable {

    /**
     * NetworkDiagnoser runs the CPU frequency stage only when this equals 1; any other value,
     * including the default 0, skips it.
     */
    public int cpu_freq;
    /** 网卡数据检测间隔 */
    public int nic_speed_interval;
    /** ping 的次数 */
    public int ping_times;
    /** ping的时间间隔 */
    public int ping_interval;

    /**
     * Each list starts empty rather than null, and NetworkDiagnoser drops null or empty entries
     * before using them.
     */
    public List<String> ping_list = new ArrayList<>();
    public List<String> trace_route_list = new ArrayList<>();
    public List<HttpList> http_download_list = new ArrayList<>();
    public List<HttpList> http_upload_list = new ArrayList<>();
    public List<String> iperf_list = new ArrayList<>();

    /**
     * Must be Serializable as well, because the outer config holds lists of it and is serialized
     * with them. The three limits are passed unchanged to the inspector's downloadFile.
     */
    public static class HttpList implements Serializable {
        public String url;
        public int max_speed;
        public int max_data_size;
        public int max_duration;

        @Override
        public String toString() {
            return "HttpList{" +
                    "url='" + url + '\'' +
                    ", max_speed=" + max_speed +
                    ", max_data_size=" + max_data_size +
                    ", max_duration=" + max_duration +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "NetworkDiagnoseConfig{" +
                "cpu_freq=" + cpu_freq +
                ", nic_speed_interval=" + nic_speed_interval +
                ", ping_times=" + ping_times +
                ", ping_interval=" + ping_interval +
                ", ping_list=" + ping_list +
                ", trace_route_list=" + trace_route_list +
                ", http_download_list=" + http_download_list +
                ", http_upload_list=" + http_upload_list +
                ", iperf_list=" + iperf_list +
                '}';
    }
}
