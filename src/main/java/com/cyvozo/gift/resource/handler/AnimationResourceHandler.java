package com.cyvozo.gift.resource.handler;

import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListenerAdapter;
import com.cyvozo.gift.spine.callback.CompletionCallback;
import com.cyvozo.gift.spine.entity.BaseGiftExtraModel;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;

/**
 * Fetches the animation zip of a full-screen gift into the folder of its kind, unpacked under the
 * hash of its URL: the place the full-screen presenter looks for it.
 */
public class AnimationResourceHandler {

    /** The folder of a gift resource kind (GiftResourceModel's type numbers), without a trailing separator. */
    public static String getDirForGiftType(int type) {
        String name;
        switch (type) {
            case 1:
                name = "spine";
                break;
            case 2:
                name = "webp";
                break;
            case 3:
                name = "face";
                break;
            case 5:
                name = "sensetime";
                break;
            case 6:
                name = "svga";
                break;
            case 7:
                name = "spine3d";
                break;
            default:
                name = "gift";
                break;
        }
        String root = FileDirs.getGiftResourceDir();
        if (!root.endsWith(File.separator)) {
            root = root + File.separator;
        }
        return root + name;
    }

    /** Downloads and unpacks the gift's zip; the callback runs once it is in place. */
    public void loadGiftResource(BaseGiftExtraModel model, final CompletionCallback callback) {
        if (model == null || model.zip_url == null) {
            return;
        }
        ResourceDownloadBuilder builder = ResourceDownloadBuilder.createForeground(model.zip_url, null);
        builder.setPriority(1);
        builder.setUnzip(true);
        builder.setFolder(getDirForGiftType(model.type));
        builder.setFileName(FileHashing.hashString(model.zip_url));
        builder.setMd5(model.md5);
        builder.setListener(new DownloadListenerAdapter() {
            @Override
            public void onComplete(String url, DLInfo info) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        ResourceManager.getInstance().startDownload(builder);
    }
}
