/*
 * Holds the Android Context and the monitor output path that the other monitors read through
 * MonitorFactory, and derives the app's data directories from that Context. bindContext must run
 * before getDataDir or getExternalDataDir, which dereference the stored Context.
 */
package com.quavatro.cyvozo.monitor.impl;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.monitor.api.MonitorContext;
import com.quavatro.cyvozo.monitor.model.MonitorConstants;

import java.io.File;

public class MonitorContextImpl implements MonitorContext {
    private Context mContext;
    private String mMonitorPath;

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void bindContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null?");
        }
        this.mContext = context;
    }

    @Override
    public String getMonitorPath() {
        return mMonitorPath;
    }

    @Override
    public void setMonitorPath(String mPath) {
        // Null or empty paths are ignored and any earlier path is kept; a new path has its
        // directories created when missing, before it is stored.
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        File mFile = new File(mPath);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        this.mMonitorPath = mPath;
    }

    @Override
    public String getDataDir() {
        String dataDir = null;
        File path = mContext.getFilesDir();
        if (path != null) {
            // The parent of the files directory is used as the app data root, and when it is
            // absent the constant default path is returned.
            File parent = path.getParentFile();
            if (parent != null && parent.exists()) {
                dataDir = parent.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(dataDir)) {
            return MonitorConstants.getDefaultDataPath();
        } else {
            return dataDir;
        }
    }

    @Override
    public String getExternalDataDir() {
        File f = mContext.getExternalCacheDir();
        File path = null;
        if (f != null) {
            // Parent of the external cache directory; the method gives null when that cache
            // directory is unavailable or its parent does not exist.
            path = f.getParentFile();
        }
        if (path != null && path.exists()) {
            return path.getAbsolutePath();
        } else {
            return null;
        }
    }
}
