/*
 * A process-wide instance holds one synchronized map of Typeface objects. loadTypeface fills it
 * from assets on the calling thread. loadTypefaceAsync fills it from an extracted font under the
 * app's ttf directory, first downloading and unpacking the archive when no extracted file exists.
 * Both loaders check the map first, so a key stays loaded once it is cached. putTypeface and
 * getTypeface read and write the same map directly.
 */
package com.quavatro.cyvozo.resourcemanage.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 字体缓存，支持assets、本地文件、网络三种方式加载。
 * 如果是网络，查看本地是否已下载；未下载的，先下载到ttf目录并解压，然后加载、缓存；已下载的，直接加载、缓存。
 */
public class TypefaceCache {
    /**
     * The field is volatile so that the double-checked lazy creation in getInstance hands other
     * threads a fully built instance.
     */
    private static volatile TypefaceCache instance;
    /**
     * Keyed by asset path or by download URL; a synchronized map, shared by the sync and async paths.
     */
    private Map<String, Typeface> typefaces = Collections.synchronizedMap(new HashMap<>());

    public static TypefaceCache getInstance() {
        if(instance == null) {
            synchronized (TypefaceCache.class) {
                if(instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the ttf directory up front so downloads have a folder to land in. The constructor is
     * public, so a separately created instance gets its own map.
     */
    public TypefaceCache() {
        ensureFontDir();
    }


    private void ensureFontDir() {
        String fontDir = getFontDir();
        File file = new File(fontDir);
        if (!file.exists()) file.mkdirs();
    }

    private String getFontDir() {
        // Resolves to the FileDirs app directory plus "ttf/". The download target and the
        // extracted-font lookup both use this folder.
        return FileDirs.getAppDir() + "ttf" + File.separator;
    }


    /**
     * Returns null for an empty name, or on a cache miss when assets is null. A cached entry is
     * returned even when assets is null.
     */
    public Typeface loadTypeface(AssetManager assets, String typeface) {
        if (TextUtils.isEmpty(typeface)) return null;

        Typeface tf = typefaces.get(typeface);
        if (tf != null) return tf;

        if (assets == null) return null;

        tf = Typeface.createFromAsset(assets, typeface);

        if(tf != null) cacheTypeface(typeface, tf);

        return tf;
    }

    public Observable<Typeface> loadTypefaceAsync(String url) {

        // A cache hit completes at once with the stored Typeface and touches no files.
        Typeface tf = typefaces.get(url);
        if(tf != null) return Observable.just(tf);

        final String fontDir = getFontDir();
        // The stem from fileNameFromUrl names both the download file and the extraction folder. A
        // later call therefore finds the unpacked font at fontDir plus that stem.
        String fileName = fileNameFromUrl(url);

        String fileUrl = findFirstFile(new File(fontDir + fileName));
        if (!TextUtils.isEmpty(fileUrl)) {
            // This branch sets no schedulers, so the font is created on the subscribing thread.
            // Any error is replaced by a single null item.
            return Observable.just(fileUrl)
                    .map(Typeface::createFromFile)
                    .doOnNext(new Action1<Typeface>() {
                        @Override
                        public void call(Typeface tf) {
                            cacheLoaded(tf);
                        }

                        public void cacheLoaded(Typeface tf) {
                            typefaces.put(url, tf);
                        }
                    })
                    .onErrorReturn(error -> nullOnErrorFallback(error));
        } else {
            // Asks Downloader to save the archive as fontDir plus the stem, which
            // extractDownloadedFile then renames and unpacks.
            ReqDonwloadParam param = new ReqDonwloadParam(url);
            param.folder = fontDir;
            param.fileName = fileName;

            // The chain goes from download task to extracted font path to Typeface, drops null
            // typefaces, then caches under url. Errors become one null emission. Work runs on the
            // io scheduler, and results arrive on the Android main thread.
            return Downloader.download(param)
                    .map(e -> extractDownloadedFile(e))
                    .map(Typeface::createFromFile)
                    .filter(new Func1<Typeface, Boolean>() {
                        @Override
                        public Boolean call(Typeface typeface) {
                            return typeface != null;
                        }
                    })
                    .doOnNext(new Action1<Typeface>() {
                        @Override
                        public void call(Typeface tf) {
                            cacheLoaded(tf);
                        }

                        public void cacheLoaded(Typeface tf) {
                            typefaces.put(url, tf);
                        }
                    })
                    .onErrorReturn(error -> nullOnError(error))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    ;
        }
    }

    // 下载得到的是zip包：改名为.zip后解压到同名目录，返回其中第一个文件
    private String extractDownloadedFile(DownloadTask task) {
        // Example: for the stem bold, the downloaded file is renamed to folder plus "bold.zip" and
        // unpacked into folder plus "bold", and the first plain file there is returned. If the
        // rename fails, nothing is unpacked and the lookup sees whatever the folder already holds.
        File zip = new File(task.getFilePath());
        File newZip = new File(task.getFolder() + task.getFileName() + ".zip");
        File folder = new File(task.getFolder() + task.getFileName());
        try {
            if (zip.renameTo(newZip)) {
                ZipUtils.unzip(newZip.getAbsolutePath(), folder.getAbsolutePath());
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly extracted folder so a later call does not take a half-written file
            // as the font and skip the download. The rethrown RuntimeException reaches
            // onErrorReturn, which emits null.
            deleteRecursively(folder);
            throw new RuntimeException(e);
        }
        return findFirstFile(folder);
    }

    /**
     * Deletes the children depth-first before the node itself, because File.delete removes only
     * empty directories. listFiles returns null for a plain file, which ends the recursion.
     */
    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    /**
     * Returns the absolute path of the first non-directory child, in File.listFiles order, which
     * is not sorted. Returns null when the path is missing, is not a listable directory, or holds
     * only subdirectories.
     */
    private String findFirstFile(File fontFile) {
        if (fontFile.exists()) {
            File[] files = fontFile.listFiles();
            if (files == null) return null;
            for (File file : files) {
                if (!file.isDirectory()) return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * For http URLs, keeps the text between the last slash and the last dot, so a URL ending in
     * /fonts/bold.zip gives bold. A dot before the last slash, as in a host name, is ignored and
     * the stem runs to the end. Other strings drop only the extension and keep any directory part,
     * so fonts/bold.ttf gives fonts/bold. Null or empty input gives the empty string.
     */
    private String fileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (url.startsWith("http")) {
            int index1 = url.lastIndexOf("/");
            int index2 = url.lastIndexOf(".");
            if (index2 == -1 || index2 < index1) index2 = url.length();

            return url.substring(index1 + 1, index2);
        } else {
            int index = url.lastIndexOf(".");
            if (index == -1) index = url.length();
            return url.substring(0, index);
        }
    }

    /**
     * Both fallbacks turn any stream error into a null Typeface, so subscribers get a null item
     * instead of onError.
     */
    private static Typeface nullOnError(Throwable throwable) {
        return null;
    }

    private static Typeface nullOnErrorFallback(Throwable throwable) {
        return null;
    }

    private void cacheTypeface(String url, Typeface typeface) {
        typefaces.put(url, typeface);
    }

    /**
     * Stores or replaces the entry for url without touching disk. getTypeface only reads the map
     * and returns null on a miss.
     */
    public void putTypeface(String url, Typeface typeface) {
        typefaces.put(url, typeface);
    }

    public Typeface getTypeface(String url) {
        return typefaces.get(url);
    }
}
