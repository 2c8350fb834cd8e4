/*
 * Reads the channel id, app key and channel name from the name of a zip entry inside the installed
 * base APK and caches the result. Each getter calls ensureLoaded, which runs loadChannelInfo under
 * double-checked locking on the volatile cache. loadChannelInfo goes through readFromApk,
 * findEntries and parseChannelInfo. It falls back to ChannelInfo2.DEFAULT when the entry is
 * missing or malformed, has an empty field, or an exception is thrown.
 */
package com.quavatro.cyvozo.channelconfig.impl;

import android.app.Application;
import android.text.TextUtils;

import com.quavatro.cyvozo.channelconfig.model.ChannelInfo2;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelInfoLoader {
    private Application application;
    private volatile ChannelInfo2 cachedInfo;

    public ChannelInfoLoader(Application application) {
        this.application = application;
    }

    public String getChannelId() {
        ensureLoaded();
        return cachedInfo.getChannelId();
    }

    public String getAppKey() {
        ensureLoaded();
        return cachedInfo.getAppKey();
    }

    public String getChannelName() {
        ensureLoaded();
        return cachedInfo.getChannelName();
    }

    private void ensureLoaded() {
        if(cachedInfo == null) {
            synchronized (this) {
                if(cachedInfo == null) {
                    cachedInfo = loadChannelInfo();
                }
            }
        }
    }

    private ChannelInfo2 loadChannelInfo() {
        ChannelInfo2 info = ChannelInfo2.DEFAULT;
        try {
            ChannelInfo2 channelInfo = readFromApk();
            // A partly filled entry is rejected as a whole rather than mixed with default fields.
            if (!isValid(channelInfo)) {
                return info;
            }
            info = channelInfo;
            IKLog.verbose("从apk中读取到渠道信息 info: %s", info);
        } catch (Exception e) {
            // Failures thrown out of readFromApk are swallowed here and leave the default in
            // place.
            e.printStackTrace();
        }
        return info;
    }

    private boolean isValid(ChannelInfo2 channelInfo2) {
        return channelInfo2 != null &&
                !TextUtils.isEmpty(channelInfo2.getChannelId()) &&
                !TextUtils.isEmpty(channelInfo2.getChannelName()) &&
                !TextUtils.isEmpty(channelInfo2.getAppKey());
    }

    private ChannelInfo2 readFromApk() {
        ChannelInfo2 info;
        String baseApk = application.getApplicationInfo().sourceDir;
        IKLog.verbose("从apk: %s", baseApk);
        // Only the first match of the single prefix is used. If nothing matched, index 0 holds
        // null and parseChannelInfo returns null.
        info = parseChannelInfo(findEntries(baseApk, new String[]{"META-INF/channel_"})[APK_ENTRIE_IDX]);
        return info;
    }

    private static final int APK_ENTRIE_IDX = 0;

    // The entry name carries three values separated by ';' after the "META-INF/channel_" prefix
    private ChannelInfo2 parseChannelInfo(String entry) {
        if (!TextUtils.isEmpty(entry)) {
            // 17 is the length of the prefix "META-INF/channel_". For
            // "META-INF/channel_123;abc;store" this leaves "123;abc;store", which gives id 123,
            // key abc and name store; any fourth field is ignored.
            entry = entry.substring(17);
        }
        // A null entry yields an empty array and so a null result. Because split drops trailing
        // empty fields, "123;abc;" has only two fields and also gives null.
        String[] infoArr = entry == null ? new String[0] : entry.split(";");
        ChannelInfo2 info = null;
        if(infoArr.length >= 3) {
            final String channelId = infoArr[0];
            final String channelKey = infoArr[1];
            final String channelName = infoArr[2];
            // ChannelInfo2 takes the name first, then the id, then the key, unlike their order in
            // the entry name.
            info = new ChannelInfo2(channelName, channelId, channelKey);
        }
        return info;
    }

    /**
     * Finds, for each prefix, the name of the first entry in the zip file that starts with it.
     *
     * @param zipFile       String containing the path to the zip file
     * @param namesToFind   Array of name prefixes to match zip entry names with
     * @return The matching entry names, in the order of the prefixes; a slot stays null if nothing matched
     */
    private String[] findEntries(String zipFile, String []namesToFind)  {
        String[] foundEntries = new String[namesToFind.length];
        ZipFile archive = null;
        try {
            archive = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> enumeration = archive.entries();
            int cntFoundEntries = 0;
            while (enumeration.hasMoreElements()) {
                ZipEntry e = (ZipEntry) enumeration.nextElement();
                if(e == null) {
                    continue;
                }
                final String entryName = e.getName();
                for(int i = 0; i < namesToFind.length; i ++) {
                    // Each slot is filled only once, so the first entry in archive order wins, and
                    // the break stops one entry from filling two slots.
                    if(TextUtils.isEmpty(foundEntries[i])
                            && entryName.startsWith(namesToFind[i])) {
                        foundEntries[i] = entryName;
                        cntFoundEntries ++;
                        break;
                    }
                }
                // Scanning stops as soon as every prefix has a match. An IOException instead
                // leaves unmatched slots null and still returns the array.
                if(cntFoundEntries == namesToFind.length) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(archive);
        }
        return foundEntries;
    }

    private void closeQuietly(ZipFile zipFile) {
        if(zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                IKLog.errorWithThrowable(e, "关闭ZipFile发生异常");
            }
        }
    }
}
