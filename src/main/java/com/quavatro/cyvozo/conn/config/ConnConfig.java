/*
 * Holds the long-connection configuration as Gson fills it from the API response, and turns its
 * raw lists into the maps and address lists that the rest of the config package stores. UA
 * addresses and per-slot SA addresses go through transIpList2RemoteSocketAddrs, which parses each
 * "host:port" string, drops entries that fail and shuffles the rest. Backup URLs and HTTP-DNS ip
 * lists are regrouped into maps without any parsing. Each getter rebuilds its result from the
 * fields on every call, so callers get new collections each time.
 */
package com.quavatro.cyvozo.conn.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.wellara.conn.core.address.ConnAddress;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 长连接的配置数据
 */
public class ConnConfig extends BaseModel implements ProguardKeep {
    // UA地址
    @SerializedName("uaip")
    public List<String> uaip;
    // SA地址
    @SerializedName("slot_saip")
    public List<SaHost> slot_saip;

    /**
     * The timeout and interval fields are plain ints, so a key missing from the JSON leaves 0, and
     * ConnTimeouts.applyConfig saves that value as it is.
     */
    @SerializedName("uaconnect_timeout")
    public int uaconnect_timeout;

    @SerializedName("saconnect_timeout")
    public int saconnect_timeout;

    @SerializedName("sa_backup_connect_timeout")
    public int sa_backup_connect_timeout;

    @SerializedName("sa_backup_readtimeout")
    public int sa_backup_readtimeout;

    @SerializedName("heartbeat_interval")
    public int heartbeat_interval;

    @SerializedName("handshake_timeout")
    public int handshake_timeout;

    @SerializedName("ua_login_timeout")
    public int ua_login_timeout;

    @SerializedName("subscribe_timeout")
    public int subscribe_timeout;

    @SerializedName("httpdns_hostnames")
    public List<Httpdns> httpdns_hostnames;

    @SerializedName("httpdns_connect_timeout")
    public int httpdns_connect_timeout;

    @SerializedName("httpdns_refresh_timeout")
    public int httpdns_refresh_timeout;

    @SerializedName("httpdns_switch")
    public boolean httpdns_switch;

    /**
     * Maps each slot to its parsed, shuffled addresses. A slot whose ip list is empty or has no
     * parseable entry is left out rather than mapped to an empty list, so saving this map never
     * blanks a slot. If two entries share a slot number, the later one in slot_saip wins.
     */
    Map<Integer, List<ConnAddress>> getSaSlotHost() {
        if (CollectionUtils.isEmpty(slot_saip)) {
            return Collections.emptyMap();
        }
        HashMap<Integer, List<ConnAddress>> result = new HashMap<>();
        for (SaHost host : slot_saip) {
            List<ConnAddress> hosts = transIpList2RemoteSocketAddrs(host.ip);
            if (CollectionUtils.isEmpty(hosts)) {
                continue;
            }
            result.put(host.slot, hosts);
        }

        return result;
    }

    /**
     * Same grouping as getSaSlotHost but for backup_uri, which is passed through unparsed; slots
     * with no backup URLs are skipped.
     */
    public Map<Integer, List<String>> getSaBackupSlotUrl() {
        if (CollectionUtils.isEmpty(slot_saip)) {
            return Collections.emptyMap();
        }
        HashMap<Integer, List<String>> result = new HashMap<>();
        for (SaHost host : slot_saip) {
            List<String> backupUri = host.backup_uri;
            if (CollectionUtils.isEmpty(backupUri)) {
                continue;
            }
            result.put(host.slot, backupUri);
        }
        return result;
    }

    /**
     * Keys each HTTP-DNS hostname to its ip list as given; entries with an empty list are skipped,
     * and a repeated hostname keeps its last list.
     */
    public Map<String, List<String>> getHostName() {
        if (CollectionUtils.isEmpty(httpdns_hostnames)) {
            return Collections.emptyMap();
        }
        HashMap<String, List<String>> result = new HashMap<>();
        for (Httpdns host : httpdns_hostnames) {
            List<String> hosts = host.ip;
            if (CollectionUtils.isEmpty(hosts)) {
                continue;
            }
            result.put(host.hostname, hosts);
        }

        return result;
    }


    /**
     * Parsed again on each call, so two calls return the same addresses in possibly different
     * orders.
     */
    public List<ConnAddress> getUaHost() {
        return transIpList2RemoteSocketAddrs(uaip);
    }

    private List<ConnAddress> transIpList2RemoteSocketAddrs(List<String> ips) {
        if (CollectionUtils.isEmpty(ips)) {
            return Collections.emptyList();
        }
        ArrayList<ConnAddress> result = new ArrayList<>(ips.size());
        for (String ipPort : ips) {
            ConnAddress remoteSocketAddr = trans2RemoteSocketAddr(ipPort);
            if (remoteSocketAddr != null) {
                result.add(remoteSocketAddr);
            }
        }
        Collections.shuffle(result);
        return result;
    }

    /**
     * 将api返回的字符串转换成ConnAddress，格式为 $HOST:$PORT
     */
    private static ConnAddress trans2RemoteSocketAddr(String ipPort) {
        // Splitting on ':' means a value with more than one colon, such as an IPv6 literal, gives
        // more than two parts and is rejected; split also drops trailing empty parts, so "host:"
        // gives one part and is rejected too.
        String[] split = ipPort.split(":");
        if (split.length != 2) {
            return null;
        }
        try {
            // A non-numeric port such as "h:abc" throws NumberFormatException and yields null;
            // ":80" passes the split but yields null at the empty-host check.
            int port = Integer.parseInt(split[1]);
            String host = split[0];
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            return new ConnAddress(host, port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "ConnConfig{"
                + "uaip="
                + uaip
                + ", slot_saip="
                + slot_saip
                + ", uaconnect_timeout="
                + uaconnect_timeout
                + ", saconnect_timeout="
                + saconnect_timeout
                + ", sa_backup_connect_timeout="
                + sa_backup_connect_timeout
                + ", sa_backup_readtimeout="
                + sa_backup_readtimeout
                + ", heartbeat_interval="
                + heartbeat_interval
                + ", handshake_timeout="
                + handshake_timeout
                + ", ua_login_timeout="
                + ua_login_timeout
                + ", subscribe_timeout="
                + subscribe_timeout
                + ", httpdns_hostnames="
                + httpdns_hostnames
                + ", httpdns_connect_timeout="
                + httpdns_connect_timeout
                + ", httpdns_refresh_timeout="
                + httpdns_refresh_timeout
                + ", httpdns_switch="
                + httpdns_switch
                + '}';
    }

    public static class SaHost implements ProguardKeep {
        @SerializedName("slot")
        public int slot;

        @SerializedName("ip")
        public List<String> ip;

        @SerializedName("backup_uri")
        public List<String> backup_uri;

        @Override
        public String toString() {
            return "SaHost{"
                    + "slot="
                    + slot
                    + ", ip="
                    + ip
                    + ", backup_uri="
                    + backup_uri
                    + '}';
        }
    }

    public static class Httpdns implements ProguardKeep {
        @SerializedName("hostname")
        public String hostname;

        @SerializedName("ip")
        public List<String> ip;

        @Override
        public String toString() {
            return "Httpdns{" +
                    "hostname=" + hostname +
                    ", ip=" + ip +
                    '}';
        }
    }
}
