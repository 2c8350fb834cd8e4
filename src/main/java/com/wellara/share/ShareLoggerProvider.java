package com.wellara.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.wellara.share.util.ImageLoader2;
import com.wellara.share.util.Logger;

/**
 * The share library's set-up: the app builds one (platform clients, image fetcher, log adapter)
 * and installs it; the library reads its logger and WeChat client from the installed one.
 */
public class ShareLoggerProvider {
    /** The logger while logging is off: it drops everything. */
    private static final Logger SILENT = new Logger() {
    };

    private static volatile ShareLoggerProvider installed;

    public Context context;
    public boolean enabled;
    public Tencent tencent;
    public IWXAPI weCat;
    public ImageLoader2 imageFetcher;
    public Logger logAdapter;

    public static void install(ShareLoggerProvider provider) {
        installed = provider;
    }

    /** Android's log until a set-up is installed; then its adapter, or nothing while it is off. */
    public static Logger getLogger() {
        ShareLoggerProvider provider = installed;
        if (provider == null) {
            return Logger.DEFAULT;
        }
        if (!provider.enabled) {
            return SILENT;
        }
        return provider.logAdapter != null ? provider.logAdapter : Logger.DEFAULT;
    }

    public static ImageLoader2 getImageFetcher() {
        ShareLoggerProvider provider = installed;
        return provider == null ? null : provider.imageFetcher;
    }

    public static Tencent getTencent() {
        ShareLoggerProvider provider = installed;
        return provider == null ? null : provider.tencent;
    }

    public static IWXAPI getWXApi() {
        ShareLoggerProvider provider = installed;
        return provider == null ? null : provider.weCat;
    }
}
