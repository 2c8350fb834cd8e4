/*
 * Downloads a url into a FileCache on one background thread and reports the resulting path to a
 * listener. load answers at once from an existing cache file. Otherwise enqueue pushes a task onto
 * a stack shared with LoaderThread and wakes it, starting the thread on first use. The thread pops
 * the newest task and downloads it into a temporary file. It then moves that file to the final
 * cache name and calls the listener on that thread with the path, or with an empty string on
 * failure. The cache field must be non-null before load is called.
 */
package com.quavatro.cyvozo.common.fileloader;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

/**
 * 主要是对String加任务队列处理
 */
public abstract class FileLoader {
    protected FileCache cache;
    protected LoaderThread loaderThread = new LoaderThread();
    private TaskQueue taskQueue= new TaskQueue();

    /**
     * 加载资源文件
     *
     * @param url 资源地址
     */
    public void load(String url, OnFileLoadListener listener) {
        File f = cache.getCacheFile(url);
        if (f != null && f.exists()) {
            IKLog.verbose("loadGif:gifFile:文件已经存在" + f.getAbsolutePath());
            if (listener != null) {
                // Called on the caller's thread here, whereas downloaded files are reported on the
                // loader thread.
                listener.onFileLoadComplete(f.getAbsolutePath());
            }
            return;
        }
        enqueue(url, listener);
    }

    private void enqueue(String url, OnFileLoadListener listener) {
        try {
            LoadTask task = new LoadTask(url, listener);
            synchronized (taskQueue.tasks) {
                // Dropping earlier pending tasks for this url means only the newest listener for
                // it is called.
                taskQueue.removeTasksByUrl(url);
                taskQueue.tasks.push(task);
                taskQueue.tasks.notifyAll();
            }
            // Starting only from NEW keeps a later enqueue from calling start twice, which throws
            // IllegalThreadStateException.
            if(loaderThread.getState() == Thread.State.NEW){
                loaderThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存资源文件到本地缓存
     *
     * @param url 资源文件地址
     * @return 文件保存路径
     */
    private String download(String url) {
        // Writing to the temp name first and moving it afterwards means load's exists check never
        // sees a half-written file.
        File tmpFile = cache.getTempFile(url);
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(tmpFile);
            copyStream(is, os);
            os.close();
            FileUtils2.renameInDirectory(cache.getCacheDirPath(), cache.getTempFileName(url), cache.getFileName(url), true);
            return new File(cache.getCacheDirPath() + File.separator + cache.getFileName(url)).getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure ends here, including the RuntimeException from copyStream, so listeners
            // receive an empty string rather than a path.
            return "";
        }
    }

    private static void copyStream(InputStream is, OutputStream os) {
        try {
            // DirUtils.copyStream reports a failed read or write by returning false, not by
            // throwing.
            if (!DirUtils.copyStream(is, os)) {
                throw new IOException("copy did not complete");
            }
        } catch (Exception e) {
            IKLog.errorWithThrowable(e, "copyStream 发生异常");
            throw new RuntimeException(e);
        }
    }

    //创建文件缓存
    protected abstract FileCache createCache(Context context);

    /**
     * 后台下载线程，依次处理任务队列
     */
    public class LoaderThread extends Thread {
        protected LoaderThread() {
        }

        @Override
        public void run() {
            try {
                // The loop ends in two ways: Thread.interrupted, which also clears the flag,
                // reports an interrupt between tasks, or wait is interrupted and the catch below
                // runs.
                do {
                    // The size check happens under the lock, so a push cannot slip in between the
                    // check and wait.
                    synchronized (taskQueue.tasks) {
                        if (taskQueue.tasks.size() == 0) {
                            taskQueue.tasks.wait();
                        }
                    }
                    // Rechecked because wait can return with the stack still empty, and popping an
                    // empty Stack throws.
                    if (taskQueue.tasks.size() != 0) {
                        LoadTask client;
                        synchronized (taskQueue.tasks) {
                            client = taskQueue.tasks.pop();
                        }
                        // The download runs outside the lock so enqueue can keep adding tasks
                        // meanwhile.
                        String path = download(client.url);

                        if (client.listener != null) {
                            try {
                                client.listener.onFileLoadComplete(path);
                            } catch (RuntimeException e) {
                                IKLog.errorWithThrowable(e, "onFileLoadComplete 发生异常");
                            }
                        }
                    }
                } while (!Thread.interrupted());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static class LoadTask {
        public String url;
        public OnFileLoadListener listener;

        LoadTask(String u, OnFileLoadListener l) {
            url = u;
            listener = l;
        }
    }

    private static class TaskQueue {
        private final Stack<LoadTask> tasks = new Stack<>();

        public void removeTasksByUrl(String url) {
            if (tasks.size() <= 0) {
                return;
            }
            // The index advances only when nothing was removed, because a removal shifts the next
            // task into slot i.
            for (int i = 0; i < tasks.size(); ) {
                LoadTask task = tasks.get(i);
                if (task != null) {
                    if (task.url.equals(url)) {
                        tasks.remove(i);
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    public interface OnFileLoadListener {
        public void onFileLoadComplete(String path);
    }
}
