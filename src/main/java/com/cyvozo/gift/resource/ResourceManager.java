package com.cyvozo.gift.resource;

import android.text.TextUtils;

import com.cyvozo.gift.resource.download.DownloadManager;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.handler.AnimationResourceHandler;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;

/**
 * Downloaded resources by category: each category has a folder under the resource download
 * folder, and a resource is stored there under its URL's hash. The spine and SVGA handlers fetch
 * the animation zips of full-screen gifts.
 */
public final class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    private final AnimationResourceHandler spineHandler = new AnimationResourceHandler();
    private final AnimationResourceHandler svgaHandler = new AnimationResourceHandler();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /** The category's folder, ending with a separator; a null category is the download folder. */
    public String getCategoryDir(String category) {
        String root = FileDirs.getV2ResourceDownDir();
        if (!root.endsWith(File.separator)) {
            root = root + File.separator;
        }
        return TextUtils.isEmpty(category) ? root : root + category + File.separator;
    }

    /** Where the resource of url is (or will be) stored in the category. */
    public String getResourcePath(String category, String url) {
        return getCategoryDir(category) + FileHashing.hashString(url);
    }

    public boolean isResourceCached(String category, String url) {
        return !TextUtils.isEmpty(url) && new File(getResourcePath(category, url)).exists();
    }

    /** Queues the download; a foreground one goes first. */
    public void startDownload(ResourceDownloadBuilder builder) {
        if (builder == null) {
            return;
        }
        DLInfo info = builder.build();
        if (builder.isBackground()) {
            DownloadManager.getInstance().startDownload(info, builder.getListener());
        } else {
            DownloadManager.getInstance().startDownloadFirst(info, builder.getListener());
        }
    }

    public AnimationResourceHandler getSpineHandler() {
        return spineHandler;
    }

    public AnimationResourceHandler getSvgaHandler() {
        return svgaHandler;
    }
}
