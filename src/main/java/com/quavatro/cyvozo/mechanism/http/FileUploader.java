package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.wellara.core.framework.ServiceLocator;

/**
 * Uploads a local file (a picture, a voice clip) as the body of a POST to the host table's
 * IMAGE_UPLOAD URL with the atom params; the callback hears the answer on the main thread.
 */
public final class FileUploader {

    private FileUploader() {
    }

    public static void upload(String filePath, FileUploadDispatcher.UploadCallback callback,
                              FileUploadDispatcher.ProgressListener progressListener) {
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        String url = serviceApi == null ? "" : serviceApi.lookup("IMAGE_UPLOAD");
        FileUploadDispatcher dispatcher = FileUploadDispatcher.getInstance();
        dispatcher.setProgressListener(progressListener);
        dispatcher.dispatch(callback, HttpUrlUtils.appendParams(url, HttpUrlUtils.buildParams(url)), filePath);
    }
}
