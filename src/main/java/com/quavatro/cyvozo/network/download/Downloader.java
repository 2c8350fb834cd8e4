package com.quavatro.cyvozo.network.download;

import android.text.TextUtils;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.HttpClientHolder;
import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads a URL into a file (the param's folder and name; by default the app's cache folder
 * "download" and the URL's last path segment).
 */
public final class Downloader {
    private static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();
    private static final Map<String, Call> CALLS = new ConcurrentHashMap<>();

    private Downloader() {
    }

    public static Observable<DownloadTask> download(ReqDonwloadParam param) {
        return download(null, param);
    }

    /** The download is made when the Observable is subscribed; it emits the finished task. */
    public static Observable<DownloadTask> download(DownloadListener listener, ReqDonwloadParam param) {
        return Observable.fromCallable(() -> run(listener, param)).subscribeOn(Schedulers.io());
    }

    /** A download that starts when start() is called. */
    public static Start create(DownloadListener listener, ReqDonwloadParam param) {
        return () -> download(listener, param).subscribe(task -> { }, error -> { });
    }

    public interface Start {
        void start();
    }

    /** The task of the URL, or else the task that downloads into that file path. */
    public static DownloadTask getTask(String url) {
        if (url == null) {
            return null;
        }
        DownloadTask task = TASKS.get(url);
        if (task != null) {
            return task;
        }
        for (DownloadTask each : TASKS.values()) {
            if (url.equals(each.getFilePath())) {
                return each;
            }
        }
        return null;
    }

    /** Every download started since the app started, finished or not. */
    public static List<DownloadTask> getTasks() {
        return new ArrayList<>(TASKS.values());
    }

    public static void cancel(String url) {
        DownloadTask task = getTask(url);
        if (task != null) {
            task.cancelled = true;
        }
        Call call = url == null ? null : CALLS.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    private static DownloadTask run(DownloadListener listener, ReqDonwloadParam param) throws IOException {
        DownloadTask task = new DownloadTask(param.url, folderOf(param), nameOf(param));
        task.setInfo(param);
        TASKS.put(param.url, task);
        if (listener != null) {
            listener.onStart(param.url);
        }
        task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        File dest = new File(task.getFilePath());
        File tmp = new File(dest.getPath() + ".part");
        try (Response response = newCall(param.url).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + param.url);
            }
            File folder = dest.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            long total = body.contentLength();
            long received = 0;
            byte[] buffer = new byte[8 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(tmp.toPath())) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.cancelled) {
                        throw new IOException("cancelled: " + param.url);
                    }
                    out.write(buffer, 0, read);
                    received += read;
                    task.setDownloadLength(received);
                    if (total > 0) {
                        task.setProgress((float) received / total);
                        if (listener != null) {
                            listener.onProgress(task);
                        }
                    }
                }
            }
            Files.move(tmp.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.setProgress(1f);
            task.setStatus(DownloadTask.STATUS_COMPLETED);
            if (listener != null) {
                listener.onFinish(task);
            }
            return task;
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            task.setStatus(DownloadTask.STATUS_FAILED);
            if (listener != null) {
                listener.onError(task, e.getMessage(), e);
            }
            throw e;
        } finally {
            CALLS.remove(param.url);
        }
    }

    private static Call newCall(String url) {
        Call call = HttpClientHolder.getClient().newCall(new Request.Builder().url(url).build());
        CALLS.put(url, call);
        return call;
    }

    private static String folderOf(ReqDonwloadParam param) {
        if (!TextUtils.isEmpty(param.folder)) {
            return param.folder.endsWith(File.separator) ? param.folder : param.folder + File.separator;
        }
        File cache = ServiceLocator.getInstance().getContext().getCacheDir();
        return new File(cache, "download").getPath() + File.separator;
    }

    private static String nameOf(ReqDonwloadParam param) {
        if (!TextUtils.isEmpty(param.fileName)) {
            return param.fileName;
        }
        String path = android.net.Uri.parse(param.url).getLastPathSegment();
        return TextUtils.isEmpty(path) ? String.valueOf(param.url.hashCode()) : path;
    }
}
