package com.quavatro.cyvozo.network.upload;

import com.quavatro.cyvozo.network.http.HttpClientHolder;
import com.quavatro.cyvozo.network.http.response.UploadResult;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import rx.Observable;

/**
 * Uploads a file as the body of a request when the returned Observable is subscribed; the listener
 * hears the progress, then the answer or the failure.
 */
public final class UploadClient {
    private static final int CHUNK = 8 * 1024;

    private UploadClient() {
    }

    public static Observable<UploadResult> upload(UploadListener listener, ReqUploadParam param) {
        return Observable.fromCallable(() -> {
            UploadItem item = new UploadItem(param.requestUrl, param.taskTag, param.file.length());
            if (listener != null) {
                listener.onAdd(item);
            }
            Request.Builder builder = new Request.Builder().url(param.requestUrl)
                    .method(param.method, new FileBody(param, item, listener));
            for (Map.Entry<String, String> header : param.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            try (Response response = HttpClientHolder.getClient().newCall(builder.build()).execute()) {
                UploadResult result = new UploadResult(param, response.isSuccessful(),
                        response.body() == null ? "" : response.body().string());
                if (listener != null) {
                    listener.onFinish(result);
                }
                return result;
            } catch (IOException | RuntimeException e) {
                if (listener != null) {
                    listener.onError(item, param.requestUrl, e);
                }
                throw e;
            }
        });
    }

    /** The file's bytes, reporting the share sent after each chunk. */
    private static final class FileBody extends RequestBody {
        private final ReqUploadParam param;
        private final UploadItem item;
        private final UploadListener listener;

        FileBody(ReqUploadParam param, UploadItem item, UploadListener listener) {
            this.param = param;
            this.item = item;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            String type = param.getHeaders().get("Content-Type");
            return MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public long contentLength() {
            return item.getSize();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long sent = 0;
            try (Source source = Okio.source(param.file)) {
                long read;
                while ((read = source.read(sink.buffer(), CHUNK)) != -1) {
                    sink.flush();
                    sent += read;
                    item.setProgress(item.getSize() == 0 ? 1f : (float) sent / item.getSize());
                    if (listener != null) {
                        listener.onProgress(item);
                    }
                }
            }
        }
    }
}
